/**
 * Constant tables that game classes use unqualified by implementing this interface: screen
 * coordinates and offsets, score and level tables, and resource names for images, sprite sheets
 * and MIDI tracks. Several tables are indexed in parallel, such as eggSlots and birdPaths by Bird.
 * Each spriteSpecs entry is split on commas, so "m1_egg,3,4" gives frames one third of the image
 * wide and one quarter high.
 */
public interface GameConstants {

 /**
  * GameCanvas.computeLayout picks the font sizes whose line heights are nearest
  * lineHeightTargets[0] and [1], and drops the second pick if its glyph is more than 2 pixels
  * wider than charWidthTargets[1].
  */
 int[] charWidthTargets = {16, 18};
 int[] lineHeightTargets = {20, 22};
 int[] soundFrameX = {0, 19};
 int[] soundSize = {27, 14};
 int[] menuPos = {64, 55};
 int[] menuSheepPos = {0, 118};
 int[] fenceSteps = {27, -21, 14, 19, 27, 27, 47};
 int[] cowOffset = {63, 21};
 int[] pigOffset = {77, 61};
 int[] rankScoreOffset = {44, 43};
 int[] rank0ScoreOffset = {49, 103};
 int[][] selectImagePos = {
         {17, 77},
         {19, 141},
         {96, 142}
 };
 int[][] selectBoardPos = {
         {14, 74},
         {14, 138},
         {91, 138}
 };
 int[][] selectSheepPos = {
         {91, 68},
         {70, 58},
         {99, 74,
         110, 120}
 };
 int[] passScoreOffset = {77, 3};
 int[] arrowOffset = {76, -7};
 /**
  * Thirty values in ten rows of three; from row to row the first column rises by 12, the second by
  * 2 and the third by 60.
  */
 int[] levelTargets = {
         356, 571, 780,
         368, 573, 840,
         380, 575, 900,
         392, 577, 960,
         404, 579, 1020,
         416, 581, 1080,
         428, 583, 1140,
         440, 585, 1200,
         452, 587, 1260,
         464, 589, 1320
 };
 int[] outcomePoints = {
         0, 6000, 8000};
 int[] rankScores = {
         4000, 10200, 15000, 20500
 };
 int[][] levelScoreConfig = {
         {
         350, 470, 20}, {
         500, 520, 20}, {
         750, 1350, 20}
 };
 int[] eggScores = {
         10, 0, 100, 25
 };
 int[] woodScores = {
         15, 30, 50
 };
 int[] rockScores = {
         150, 300, 75, 0, 500
 };
 int[] board3TitleOffset = {6, 1};
 int[] board3NumberOffset = {45, 4};
 int[] scoreTitlePos = {16, 101, 1};
 int[] scoreNumberPos = {54, 122, 4};
 int[] board2TitleOffset = {4, 1};
 int[] board2NumberOffset = {40, 4};
 /**
  * Bird origin for each bird slot; slots 0 and 1 share x 0 and slots 2 and 3 share x 119, which
  * matches half = slot / 2 in Bird.
  */
 int[][] eggSlots = {
         {0, 26},
         {0, 96},
         {119, 26},
         {119, 96}
 };
 int[] birdShadowOffset = {18, 22, 49};
 /**
  * For each half, five egg positions {dx, dy, column} relative to eggSlots. Bird draws egg type t
  * at frame t*3+column of m1_egg, so a type-2 egg at the third position of half 0 is frame 6 at
  * offset (29, 52). The five rows also make Bird.eggs eight entries long.
  */
 int[][][] birdPaths = {
         {
                 {18, 39, 0},
                 {22, 46, 1},
                 {29, 52, 0},
                 {33, 67, 1},
                 {33, 82, 2}
         },
         {
                 {24, 38, 1},
                 {23, 46, 0},
                 {13, 51, 1},
                 {9, 66, 1},
                 {9, 81, 2}}
 };
 int[][] eggOffsets = {
         {2, 38},
         {62, 38}
 };
 int[][] sheepPositions = {
         {30, 122, 0},
         {47, 122, 6},
         {64, 122, 3},
         {47, 99, 8},
         {47, 87, 7},
         {47, 77, 8},
         {32, 51, 0},
         {47, 51, 6},
         {62, 51, 3}};
 int[] bombOffsets = {-2, 42, 20};
 int[] popupOffsets = {2, 47, 30, 36};
 int[] chairPos = {57, 124};
 int[] lifeIconLayout = {12, 3, 12};
 int[] woodSheepPos = {6, 67};
 int[] woodPos = {86, 88};
 int[] rockSheepPos = {59, 11};
 int[] carPos = {70, 57};
 int[] ropeAnchor = {88, 65};
 int[] toolPrices = {25, 100, 250, 500};
 int[] toolListOffset = {39, 43};
 int[] toolArrowOffset = {101, 29};
 int[][] rockDistanceRanges = {
         {8, 13},
         {10, 14},
         {4, 14},
         {5, 10},
         {8, 12}};
 int[][] rockCountTable = {
         {0, 4, 10, 2, 0},
         {1, 4, 8, 3, 0},
         {3, 3, 6, 3, 1},
         {2, 4, 6, 3, 2},
         {2, 5, 4, 4, 2},
         {3, 3, 4, 4, 3},
         {4, 3, 5, 4, 2},
         {4, 4, 5, 4, 1},
         {3, 3, 4, 4, 4},
         {2, 5, 3, 5, 4},
         {3, 4, 6, 5, 1},
         {2, 4, 6, 5, 2},
         {4, 3, 5, 5, 3},
         {4, 3, 4, 5, 4},
         {3, 4, 4, 5, 4},
         {3, 5, 4, 5, 4},
         {2, 4, 5, 6, 5},
         {6, 3, 4, 6, 4},
         {3, 3, 6, 7, 5},
         {5, 2, 6, 7, 5}
 };
 int[] overScoreOffset = {68, 3};
 int[] overLayout = {10, 5, 5};
 int[][][] outcomeSpriteOffsets = {
         {
                 {20, 28}, {26, 28}, {32, 28}, {38, 28}},
         {
                 {36, 38}, {33, 40}, {22, 16}, {26, 18}},
         {
                 {78, 50}, {83, 45}, {85, 35}, {74, 28}
         }
 };
 // MIDI resource names under /audio/
 String[] audioNames = {"bg", "gameover", "splash", "start"};
 // sprite sheets: name,columns,rows
 String[] spriteSpecs = {"no,12,1", "no1,10,1", "word1,1,3", "word2,1,5", "word3,1,4", "title,1,5", "board8,3,3",
                        "story,1,3", "over2,1,3", "m1_bird,4,1", "m1_birdw,2,1", "m1_egg,3,4", "m1_sheep,3,3",
                        "m2_sheep,2,5", "m2_wood,2,3", "m3_sheep,2,2", "m3_car,2,1", "m3_catch,13,1",
                        "m3_toolw,1,4", "m3_tools,1,4"};
 /**
  * Ten groups of image base names; loadImages reads each one from /images/<name>.png and caches it
  * under the name plus ".png", and loadFirstScreen loads group 0.
  */
 String[][] screenImages = {
         {"0logo", "0sound"},
         {"1splash"},
         {"bg", "top", "menu", "m1_sheep", "board5", "menu1", "menu2"},
         {"no", "bg", "rank", "rank1", "word3"},
         {"help1", "help2", "bg"},
         {"board6", "board7", "select1", "select2", "select3", "m1_sheep", "m2_sheep",
                         "m3_sheep", "m3_car"},
         {"bg", "practice", "over1", "word1", "word2", "board9", "m3_arr"},
         {"bg", "board8", "story", "master"},
         {"no", "board1", "board2", "go"},
         {"about"}
 };
}
