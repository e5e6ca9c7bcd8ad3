/*
 * The game's classes run directly in the host, so members are called and fields set without
 * reflection. The tests cover high-score tables and their reopening, randomInt's bounds, the
 * bird's catch and life rules, text colour, and rock overlap boxes.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the games rest on, run in the host with the game's classes as the tests' own. */
public class RulesTest {
    private static SheepGameCanvas canvas;

    @BeforeClass
    public static void startHost() throws Exception {
        // true selects the system class loader, without which the cast to SheepGameCanvas would
        // fail.
        Phone.start(false, true);
        canvas = (SheepGameCanvas) Phone.canvas;
    }

    @Test
    public void recordScoresSortsKeepsTheBestFiveAndSurvivesReopening() {
        RecordScores scores = new RecordScores(canvas, 4, 5, 3, 2, 5);
        scores.open();
        for (int score : new int[] {50, 70, 10, 60, 20}) {
            scores.insertScore(1, score);
        }
        assertArrayEquals(new int[] {70, 60, 50, 20, 10}, scores.scores[1]);
        // A score equal to the lowest entry, 10, is dropped like a lower one, so a score must beat
        // the last entry to get in.
        scores.insertScore(1, 10);
        scores.insertScore(1, 5);
        assertArrayEquals("not above the lowest: dropped", new int[] {70, 60, 50, 20, 10}, scores.scores[1]);
        scores.insertScore(1, 55);
        assertArrayEquals(new int[] {70, 60, 55, 50, 20}, scores.scores[1]);
        scores.setSummary(3, 12);
        scores.close();

        RecordScores reopened = new RecordScores(canvas, 4, 5, 3, 2, 5);
        reopened.open();
        // When the store already exists, open reads the tables and summary back instead of writing
        // them. Table 0 was never filled, so it reads as zeros.
        assertFalse("an existing store is not written again", reopened.initialized);
        assertArrayEquals(new int[] {70, 60, 55, 50, 20}, reopened.scores[1]);
        assertArrayEquals(new int[] {0, 0, 0, 0, 0}, reopened.scores[0]);
        assertEquals(12, reopened.summary[3]);
        reopened.close();
    }

    @Test
    public void randomIntStaysWithinItsBoundsAndReachesBoth() {
        boolean[] seen = new boolean[4];
        for (int i = 0; i < 2000; i++) {
            int r = canvas.randomInt(1, 3);
            assertTrue(r >= 1 && r <= 3);
            seen[r] = true;
        }
        assertTrue(seen[1] && seen[3]);
    }

    @Test
    public void birdHandsACaughtEggToTheCanvasAndMissedPlainEggsCostLives() throws Exception {
        Bird bird = new Bird(canvas, 2); // upper right: caught where the sheep stands at position 8
        bird.reset();
        int[] eggs = (int[]) Phone.read(bird, "eggs");
        // The egg queue stays put, so the egg placed at index 6, slot 7, is the one this update
        // judges.
        canvas.gameTick = 0; // no shift of the queue on this tick
        canvas.sheepPos = 8;
        canvas.sheepFacing = 1;
        eggs[6] = 2;
        bird.update();
        // A type 2 egg reaching the sheep at position 8 is handed over with catch state 1,
        // position 8 and column 1, and its slot is cleared to -1.
        assertEquals(2, canvas.caughtType);
        assertEquals(1, canvas.catchState);
        assertEquals(8, canvas.scorePosIndex);
        assertEquals(1, canvas.scoreColumn);
        assertEquals(-1, eggs[6]);

        canvas.caughtType = -1;
        canvas.sheepPos = 7;
        eggs[6] = 0;
        bird.update();
        assertEquals("elsewhere the sheep catches nothing", -1, canvas.caughtType);

        canvas.playerLife = 2;
        canvas.inGame = true;
        eggs[6] = 1; // a bomb that falls costs nothing
        canvas.gameTick = 2; // the queue shifts on this tick
        bird.update();
        assertEquals(2, canvas.playerLife);
        // a plain egg costs one life while it stays in slot 7, whatever the bird's own clock does
        eggs[6] = 0;
        for (canvas.gameTick = 2; canvas.gameTick < 5; canvas.gameTick++) {
            bird.update();
            bird.setState(0);
        }
        assertEquals(1, canvas.playerLife);
        // A second plain egg takes the last life and also clears inGame.
        eggs[6] = 0;
        canvas.gameTick = 2;
        bird.update();
        assertEquals(0, canvas.playerLife);
        assertFalse(canvas.inGame);
        eggs[6] = 0;
        bird.update();
        assertEquals("lives stop at 0", 0, canvas.playerLife);
    }

    @Test
    public void textTakesItsColourEvenOnOneLine() {
        // Draws on a 40 by 20 off-screen image so the colour left in its Graphics can be read
        // back.
        GameCanvas text = new GameCanvas(canvas.game);
        text.graphics = javax.microedition.lcdui.Image.createImage(40, 20).getGraphics();
        text.drawTextColor("+10", 0, 0, 0xff9900);
        assertEquals(0xff9900, text.graphics.getColor());
    }

    @Test
    public void rocksOverlapOnlyWhenTheirInsetBoxesCross() {
        RockSprite rock = new RockSprite(canvas, 0, 0, 1); // 16 x 16, box {3, 3, 10, 10}
        // The rock's inset box spans x 3 to 12. A box starting at 13 misses and one at 12
        // overlaps. In y, a 5-high box from -2 ends at 2 and misses, and from -1 it reaches 3 and
        // overlaps.
        assertFalse(rock.overlaps(new int[] {13, 3, 5, 5}));
        assertTrue(rock.overlaps(new int[] {12, 3, 5, 5}));
        assertFalse(rock.overlaps(new int[] {3, -2, 5, 5}));
        assertTrue(rock.overlaps(new int[] {3, -1, 5, 5}));
        // Moved right by 10, the second rock's box starts at x 13 and misses. At 9, 9 it starts at
        // 12, 12 and crosses.
        assertFalse(rock.collidesWith(new RockSprite(canvas, 10, 0, 1)));
        assertTrue(rock.collidesWith(new RockSprite(canvas, 9, 9, 1)));
    }
}
