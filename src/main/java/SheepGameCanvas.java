import java.util.Random;
import java.util.Vector;

final class SheepGameCanvas extends GameCanvas implements Runnable {
	// 畫面狀態 0:logo 1:splash 2:選單 3:排行 4:說明 5:選角 6:過關 7:劇情 8:遊戲 9:關於
	private static int runMode = 0;
	/**
	 * Set true on each frame the canvas is shown and cleared after the first hidden frame, so the
	 * jump from the play screen to the menu happens once per hidden period rather than on every
	 * loop pass.
	 */
	private boolean suspended = true;

	/**
	 * run keeps looping only while the current thread is this one, and the constructor starts a
	 * thread only when it is still null, so at most one loop is started across instances.
	 */
	private static Thread loadThread = null;
	/**
	 * Frame counter that setState, startGame, endLevel and several status changes reset to 0; the
	 * timed phases compare it with a duration in ms divided by timeoutMs, e.g. 3500 / 50 = 70
	 * frames.
	 */
	private static int loopCount = 0;
	private static long sleepOffset = 0L;

	/**
	 * keyPressed returns at once while this is false, which blocks input during game over, level
	 * pass and the intro until run sets it back.
	 */
	public boolean inGame = true; // 是否接受按鍵
	/**
	 * Cleared while setState reloads images and while the splash loads frames; run only calls
	 * refresh when this is true and no paint is under way.
	 */
	private boolean backBufferReady = true;
	/**
	 * True for the duration of paintContent, including when it throws, so run does not request a
	 * new frame in the middle of a draw.
	 */
	private boolean isDraw = false;
	private Random rand = new Random(System.currentTimeMillis());
	/**
	 * Zero means not computed yet; the first logo frame centres the logo, a 30 px gap and the
	 * sound image vertically and stores the top here.
	 */
	private int logoImgY = 0;
	/**
	 * Set by paintContent once the splash image has been drawn; run waits for it before starting
	 * the music and loading frames, so the splash is visible during the load.
	 */
	private boolean isFirstRun = false;
	private boolean musicPlaying = false; // the splash music has been started
	private boolean keyHeld = false; // the menu repeats a held key
	/**
	 * The key code and loopCount captured at press time; run repeats UP or DOWN on the menu once
	 * more than two frames have passed since keyHeldSince, then restarts the count.
	 */
	private int heldKey;
	private int keyHeldSince;
	private boolean keyChanged = false; // a key press is being handled
	private boolean commandsShown = false;

	private long tickStartTime = 0L;
	/**
	 * Identity table from menu row to action; handleMenuKey switches on the stored value rather
	 * than on menuIndex itself.
	 */
	private int[] menuItems = null;
	/**
	 * Row 0 is the continue entry, reachable only while canContinue is true; otherwise UP and DOWN
	 * wrap within rows 1 to 6.
	 */
	private int menuIndex = 1;
	private boolean canContinue = false; // 選單可回到遊戲
	private int menuSheepFrame = 0;
	private int menuSheepAnim = 0;
	/**
	 * Each row is a pair of frames that the menu sheep alternates every two loops; run picks a new
	 * row at random every ten loops.
	 */
	private int[][] menuSheepFrames = new int[][] {
	{ 0, 1 }, { 3, 4 }, { 6, 6 }, { 7, 8 } };
	/**
	 * Cycled 0 to 3 on the rank screen: values up to 2 draw a column of scores, 3 draws a single
	 * top score with its rank word. setState resets it to 2.
	 */
	private int rankLevel = 0;
	private int rankPosX;
	private int rankPosY;
	private int rankTitleY;
	private int rank0X;
	private int rank0Y;
	private int rank0TitleY;
	private int helpPage = 0;
	private int storyHeight;
	private int storyY;

	/**
	 * Phase inside the play screen: 0 while startGame sets up, 1 intro slide, 2 playing, 3 end
	 * slide, 4 endless result screen, 5 level pass slide, 6 rock game shop, 7 rock game level-up
	 * slide.
	 */
	public int status = 0;
	private int score = 0;
	/**
	 * A level counts as passed when score - origLevel reaches levelTarget, so only points earned
	 * in the current level count.
	 */
	private int origLevel = 0; // 本關開始時的分數
	private int levelid;
	private int levelMenuIndex = 0; // 過關畫面的選項
	private int levelTarget = 0;
	/**
	 * 0 is the best rank and 4 the worst; it is chosen by comparing score with the ascending
	 * thresholds in rankScores and is shown as a frame of word2.
	 */
	private int resultRank = 0;
	/**
	 * Image id drawn at passY during status 5: "pass", or "all_clear" after the last level, which
	 * is later cleared to "" once read.
	 */
	private String cmdMsg;

	/**
	 * Lives in the egg game, capped at 3 when a life item is caught; the game ends at 0 unless
	 * cheatActive[3] is set.
	 */
	int playerLife = 3;
	/**
	 * Counts only frames spent in status 2, so bird timing and the once-per-second countdown pause
	 * during the intro and overlays.
	 */
	public int gameTick = 0;

	/**
	 * Endless-mode level from 1 to maxLevel; addScore raises it when score reaches needScore and
	 * startGame resets needScore from it.
	 */
	private int patientLevel = 1;
	private int maxLevel = 20;
	private int needScore = 0;
	/**
	 * Points added to the level-up threshold per level, derived in startGame as (end - start) /
	 * steps from levelScoreConfig for the current game.
	 */
	private int levelScoreStep = 0;
	/**
	 * Whole seconds; run decrements it once every 1000 / timeoutMs game ticks, and the combo,
	 * clock tool and level-up bonuses add to it.
	 */
	private int timeLeft; // 剩餘遊戲時間
	/**
	 * Height of the top score board, set once by setState for the menu; the time board is drawn
	 * just below it.
	 */
	private int boardY;
	private int gameType;
	/**
	 * The "go" image slides from its start position toward goTargetX/goTargetY during status 1;
	 * the end, pass and level-up images likewise move toward their own targets, computed once in
	 * setState.
	 */
	private int goX;
	private int goY;
	private int goTargetX;
	private int goTargetY;
	private int gameOverX;
	private int gameOverY;
	private int endTargetX;
	private int endTargetY;
	private int levelUpY;
	private int levelUpTargetY;
	private int passY;
	private int passTargetY;
	/**
	 * Vertical offset that centres a word1 frame inside a board9 tile; zero means it is not
	 * computed yet, which setState checks on entering the menu.
	 */
	private int word1Off;
	/**
	 * One floating text slot: putScore overwrites it, so a newer popup replaces an older one; run
	 * moves it up by half a font height per frame for its six frames.
	 */
	private String popupText;
	private int popupX;
	private int popupY;
	private int popupColor = 0;
	private int popupTimer = 0;
	private String comboText;
	private int comboX;
	private int comboY;
	private int comboColor = 0;
	private int comboTimer = 0;
	/**
	 * Four birds are created fresh by startGame for each egg game, and drawEggGame assumes this
	 * array is filled.
	 */
	private Bird[] birds = null;
	/**
	 * Index into sheepPositions; sheepStep (0 to 4) indexes stepPositions, and at steps 0 and 4
	 * LEFT and RIGHT pick the side positions 0/2 or 6/8 instead.
	 */
	int sheepPos = 0;
	private int sheepStep = 0;
	int sheepFacing = 0;
	/**
	 * 0 idle, 1 catching, 2 hit by a bomb, 3 recovering; catchTimer counts frames in the current
	 * state and run steps 1 to 2 (3 frames) to 3 (4 frames) to 0 for a bomb.
	 */
	public int catchState = 0;
	public int sheepFrame = 0;
	public int catchTimer = 0;
	/**
	 * -1 when nothing is held; 0 and 2 give points from eggScores, 1 costs a life, and 3 gives a
	 * life below 3 lives or points otherwise.
	 */
	public int caughtType = -1;
	public int scorePosIndex = 0;
	public int scoreColumn = 0;
	private boolean movingUp;
	private boolean movingDown;
	/**
	 * Sheep positions reachable by stepping up and down; with speed 1 all five steps are visited,
	 * with larger speeds run clamps to the ends.
	 */
	private int[] stepPositions = new int[] { 1, 3, 4, 5, 7 };
	/**
	 * Steps added to sheepStep per frame while moving; startGame sets it to 1 in endless mode and
	 * from the last column of coldDownList in level mode.
	 */
	private int moveSpeed;
	// {最短出現間隔, 最長出現間隔, 移動速度}
	private int[][] coldDownList = new int[][] { { 10, 30, 1 }, { 10, 28, 1 },
			{ 8, 26, 1 }, { 8, 24, 1 }, { 8, 22, 1 }, { 8, 20, 1 },
			{ 8, 18, 1 }, { 6, 18, 1 }, { 6, 17, 2 }, { 6, 16, 2 },
			{ 5, 15, 2 }, { 5, 14, 2 }, { 5, 13, 2 }, { 4, 12, 2 },
			{ 4, 11, 2 }, { 4, 10, 2 }, { 4, 8, 2 }, { 3, 8, 4 },
			{ 3, 6, 4 }, { 3, 5, 4 } };
	/**
	 * Row by difficultyLevel; the next bird is triggered after a random number of game ticks
	 * between the first two columns, inclusive.
	 */
	private int previousTime = 0;
	/**
	 * A bird is triggered when gameTick equals startCold + nextColdDown; startGame sets 0 and 4,
	 * so the first one comes on tick 4.
	 */
	private int nextColdDown = 0;
	private int startCold = 0;
	/**
	 * 0 to 2, selecting woodScores, the popup colour and the frame pair (woodKind * 2 +
	 * woodFrame); a roll of 1 to 10 gives kind 0 for 1–6, kind 1 for 7–9 and kind 2 for 10.
	 */
	private int woodKind = 1; // 木頭種類
	private int woodFrame = 0;
	private int woodX;
	private int woodY;
	/**
	 * Frames 0 to 3 show the charge, 4 to 6 a successful cut (woodKind + 4), and 7 or 8 a failed
	 * cut (woodKind + 6, only for kinds 1 and 2).
	 */
	private int sheepAnim = 0;
	/**
	 * Frames to hold the cut pose before the next piece of wood: 2 after a cut, 5 after a failed
	 * one.
	 */
	private int chopDelay = 0;
	private int chargeLevel = 0;
	/**
	 * chargeCounter is compared with each point in turn: at counter 0 the level becomes 1, at 1 it
	 * becomes 2, at 4 it becomes 3, and at 10 it would become 4 but is clamped to 3, so a cut
	 * needs level above woodKind.
	 */
	private int[] categorySplitPoints = new int[] { 0, 1, 4, 10 };
	private int chargeCounter = 0;
	/**
	 * Popup colours for the points of each wood kind, indexed by woodKind.
	 */
	private int[] woodScoreColors = new int[] { 6339327, 16750080, 16776960 };
	/**
	 * Successful cuts in a row; reset to 0 by a failed cut and drawn as digits right-aligned to
	 * the screen edge.
	 */
	private int comboCount = 0;
	/**
	 * startGame sets it to 5 plus the level, so the time bonus grows rarer as the game advances.
	 */
	private int combosPerBonus; // 每幾次連擊加時間
	private int comboDigits;
	/**
	 * Half of the m3_catch frame size, computed once in setState; it shifts the hook image so its
	 * centre sits just past the rope end.
	 */
	private int catchHalfW;
	private int catchHalfH;
	private int hookX;
	private int hookY;
	private int catchX;
	private int catchY;
	/**
	 * 0 while the hook is empty, otherwise the kind (1 to 5) of the held rock; it indexes
	 * ropeSpeeds for the pull-back speed and rockCounts and rockScores as kind - 1.
	 */
	private int caughtRock = 0;
	private int caughtRockX;
	/**
	 * swingIndex runs 0 to 12 and back; the angle is 156 - index * 11, so index 0 gives 156, 6
	 * gives 90 and 12 gives 24.
	 */
	private int swingSteps = 13;
	private int swingAngle;
	private int swingIndex;
	private int swingDir;
	private int swingCounter;
	/**
	 * With a delay of 1, counter % delay == delay - 1 holds on every frame, so the hook moves one
	 * swing step per frame.
	 */
	private int swingDelay = 1;
	/**
	 * Rope length at rest; the extension ends once the remaining length over it is within one
	 * step.
	 */
	private int ropeBaseLength = 10;
	private int ropeLength;
	/**
	 * Positive while extending, negative while pulling back, 0 at rest; keyPressed starts an
	 * extension only when hookState is 0.
	 */
	private int ropeSpeed = 0;
	private int ropeEndX;
	private int ropeEndY;
	private int ropeCounter = 0;
	private int ropeDelay = 1;
	// 伸出、炸彈、各種石頭收回、空鉤收回的速度
	private int[] ropeSpeeds = new int[] { 15, 10, 40, 10, 40, 15, 5 };
	/**
	 * 0 swinging, 1 extending or pulling back along a fixed angle, 2 holding a landed rock until
	 * its score popup ends.
	 */
	private int hookState = 0;
	/**
	 * Rocks not yet caught; spawnRocks replaces the whole vector, and the hook removes each rock
	 * it touches.
	 */
	private Vector vRocks = new Vector(); // 石頭
	private int toolCursor = 0;
	/**
	 * One slot per tool; spawnRocks gives each a stock of 1, and the shop skips slots at 0.
	 */
	private int[] toolStock = new int[4];
	/**
	 * -1 when no tool is ready; 0 bomb, 1 adds 15 seconds, 2 starts strengthTimer, 3 adds 5% of
	 * the score. '#' uses it and sets it back to -1.
	 */
	private int activeTool = 0;
	/**
	 * Frames left of the strength effect, 30000 / timeoutMs when started; while above 0 a caught
	 * rock is pulled back at the empty-hook speed.
	 */
	private int strengthTimer = 0;
	/**
	 * While true the bomb travels from the rope anchor along the current angle by ropeSpeeds[1]
	 * per frame; on reaching ropeLength it removes the held rock and the hook returns empty.
	 */
	private boolean bombFlying = false;
	private int bombX;
	private int bombY;
	private int bombDistance;
	/**
	 * Set to 1 when the bomb lands, so the explosion image shows for one frame.
	 */
	private int explosionTimer;
	/**
	 * Rocks left per kind (index kind - 1), filled by spawnRocks; the end check ignores index 3.
	 */
	private int[] rockCounts = new int[5];
	/**
	 * Chooses the header of the level screen: true shows the score and rank, false shows the
	 * story1 panel.
	 */
	private boolean levelPass = false;
	private int difficultyLevel;
	private int overMenuIndex = 0;
	/**
	 * Chosen by endLevel from outcomePoints; the result screen draws a different animation for
	 * each value.
	 */
	private int outcomeType;
	/**
	 * Number of sprites drawn in the result animation for outcomes 0 and 2; run cycles it from 1
	 * to 4 every three frames.
	 */
	private int outcomeFrames;
	/**
	 * Counts presses of '1', '3', '7' and '9' while testMode is set; the sixth press resets the
	 * count and toggles the matching cheatActive flag.
	 */
	private static int[] cheatPresses = new int[4];
	/**
	 * [0] multiplies added points by 10, [1] keeps tool stock when buying, [2] lets '*' add 100
	 * points, [3] stops the game from ending on lives or time.
	 */
	private static boolean[] cheatActive = new boolean[4];

	public SheepGameCanvas(Game m) {
		super(m);
		// The score store is opened before the loop thread starts, since the logo screen reads
		// record.initialized and record.summary.
		record = new RecordScores(this, 4, 5, 3, 2, 5);
		record.open();
		menuItems = new int[] { 0, 1, 2, 3, 4, 5, 6 };
		try {
			// Only the first instance starts a loop; any exception while starting is swallowed and
			// the constructor returns.
			if (loadThread == null) {
				loadThread = new Thread(this);
				loadThread.start();
			}
			return;
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Adds points, shows them as a popup at a spot that depends on the mini-game, then handles
	 * endless level-up and level pass; callers include catches, cuts, landed rocks, the score tool
	 * and the '*' key.
	 */
	private void addScore(int s) {
		s = s * (cheatActive[0] ? 10 : 1);
		score += s;
		// The popup goes above the sheep in the egg game, at the wood in the chopping game, and at
		// the hook in the rock game, where kind 4 shows in red.
		switch (gameType) {
		case 0:
			putScore("+" + s, 0xff9900);
			break;
		case 1:
			putScore("+" + s, woodPos[0], woodSheepPos[1], woodScoreColors[woodKind]);
			break;
		case 2:
			putScore("+" + s, catchX, catchY,
					caughtRock == 4 ? 0xff0000 : 0xff9900);
			break;
		default:
			break;
		}
		// 一般模式升級
		if (patientLevel < maxLevel && score >= needScore && record.summary[2] == 0) {
			// Level-up needs endless mode, a level below maxLevel and the score at or above
			// needScore.
			patientLevel++;
			if (patientLevel > maxLevel)
				patientLevel = maxLevel;
			// The next threshold counts from the current score, not from zero, so each level needs
			// its own new points; were start 100 and step 50, reaching level 3 would need 100 + 2
			// * 50 = 200 more points.
			needScore = score + levelScoreConfig[gameType][0] + (patientLevel - 1)
					* levelScoreStep;
			difficultyLevel = patientLevel - 1;
			// Each game reacts to the new level: the egg game may speed up the sheep and birds,
			// the chopping game raises combosPerBonus and adds 10 seconds, and the rock game
			// resets the hook and starts the level-up slide.
			switch (gameType) {
			case 0:
				moveSpeed = coldDownList[difficultyLevel - 1][2];
				if (moveSpeed == 4) {
					Bird.cycle = 2;
				}
				break;
			case 1:
				combosPerBonus = 5 + patientLevel;
				// 難度增加了，加 10 秒
				putScore("+10s", woodSheepPos[0], woodSheepPos[1], 0xff0000);
				timeLeft += 10;
				break;
			// Returns the hook to rest and enters status 7; run later adds 40 seconds and spawns a
			// new rock field once the slide ends.
			case 2:
				caughtRock = 0;
				hookState = 0;
				strengthTimer = 0;
				ropeLength = ropeBaseLength;
				ropeEndX = ropeAnchor[0];
				ropeEndY = ropeAnchor[1] + ropeLength;
				catchX = ropeAnchor[0] - catchHalfW;
				catchY = ropeAnchor[1] + ropeLength;
				status = 7;
				loopCount = 0;
				break;
			default:
				break;
			}
		}

		// 過關
		if (record.summary[2] == 1 && score - origLevel >= levelTarget) {
			// Starts the pass slide and blocks input; run advances levelid after the slide and
			// either starts the next level or shows the level screen.
			status = 5;
			loopCount = 0;
			int nextLevel = levelid + 1;
			inGame = false;
			// After the last level the score is recorded under entry 3 and the message becomes
			// "all_clear"; the "pass" message is skipped.
			if (nextLevel == levelTargets.length) {
				record.insertScore(3, score);
				cmdMsg = "all_clear";
				return;
			}
			cmdMsg = "pass";
		}
	}

	/**
	 * Places a popup at an exact position, used by the chopping and rock games and the time
	 * bonuses.
	 */
	private void putScore(String s, int x, int y, int c) {
		popupText = s;
		popupTimer = 6;
		popupColor = c;
		popupX = x;
		popupY = y;
	}

	/**
	 * Centres the text horizontally in a column of width popupOffsets[3], offset by
	 * popupOffsets[scoreColumn] from the sheep's current spot, and places it popupOffsets[2] below
	 * the sheep's y.
	 */
	private void putScore(String s, int c) {
		popupText = s;
		popupTimer = 6;
		popupColor = c;
		popupX = sheepPositions[scorePosIndex][0] + popupOffsets[scoreColumn]
				+ (popupOffsets[3] - font.stringWidth(s)) / 2;
		popupY = sheepPositions[scorePosIndex][1] + popupOffsets[2];
	}

	/**
	 * Main loop: each pass handles visibility, runs the logic for runMode, updates shared timers,
	 * requests a repaint and sleeps; an exception in one pass is printed and the loop continues.
	 */
	public final void run() {
		loadFirstScreen();
		long nextTick = System.currentTimeMillis();
		Thread mythread = Thread.currentThread();
		while (mythread == loadThread) {
			try {
				// While hidden the pass does no game logic or sleep; leaving the play screen sets
				// canContinue so the menu offers a return to the game.
				if (!isShown()) {
					// 遊戲中被切出時回到選單
					if (suspended && runMode == 8) {
						canContinue = true;
						menuIndex = 0;
						setState(2);
					}
					suspended = false;
					continue;
				}
				suspended = true;

				switch (runMode) {
				case 0:
					// Computed on the first logo frame only, because 0 marks it as not yet set.
					if (logoImgY == 0) {
						logoImgY = (getHeight() - (imageHeight("0logo") + 30 + imageHeight("0sound"))) / 2;
					}
					// Waits at least 1500 ms worth of frames; with timeoutMs 100 that is 15
					// frames. Once record.initialized is set, the FIRE key moves on instead.
					if (loopCount >= 1500 / (int) timeoutMs && !record.initialized)
						setState(1);
					break;
				case 1:
					// Runs once: starts the music and loads frames with refresh held off, after
					// paintContent has shown the splash.
					if (!musicPlaying && isFirstRun && backBufferReady) {
						tickStartTime = System.currentTimeMillis();
						playMusic(2);
						musicPlaying = true;
						backBufferReady = false;
						loadFrames();
					}
					// Moves on to the menu once initialized and the music have been set,
					// re-enabling refresh.
					if (initialized && musicPlaying
							&& System.currentTimeMillis() - tickStartTime >= 0L) {
						setState(2);
						backBufferReady = true;
					}
					break;
				case 2:
					// Auto-repeat applies to UP and DOWN only, so a held FIRE does not trigger an
					// entry twice.
					if (keyHeld && loopCount - keyHeldSince > 2
							&& (getGameAction(heldKey) == UP || getGameAction(heldKey) == DOWN)) {
						handleMenuKey(heldKey);
						keyHeldSince = loopCount;
					}
					// A new random sheep animation every ten frames, alternating its two frames
					// every two.
					if (loopCount % 10 == 0) {
						menuSheepAnim = randomInt(0, 3);
					}
					menuSheepFrame = menuSheepFrames[menuSheepAnim][loopCount / 2 % 2];
					break;
				case 8:
					switch (gameType) {
					case 0:
						switch (status) {
						case 1:
							// Moves the "go" image right by (width + target) / (1500 / timeoutMs)
							// per frame so it covers the distance in about 1.5 seconds, snaps to
							// the target, then shakes it up and down by 10 px.
							if (goX < goTargetX - (imageWidth("go") + goTargetX) / (1500 / (int) timeoutMs)) {
								goX += (imageWidth("go") + goTargetX) / (1500 / (int) timeoutMs);
							} else if (goX < goTargetX) {
								goX = goTargetX;
							} else if (goX == goTargetX) {
								goY = goTargetY + (loopCount % 3 - 1) * 10; // 來回震
							}
							// Play starts 3500 ms after the intro began, regardless of where the
							// slide is.
							if (loopCount >= 3500 / (int) timeoutMs) {
								status = 2;
								inGame = true;
								playMidi(0, -1);
							}
							break;
						case 2:
							if (catchState <= 1) {
								for (int i = 0; i < birds.length; i++) {
									birds[i].update();
								}
							}
							// 到時間就讓一隻鳥出現
							if (startCold + nextColdDown == gameTick) {
								startCold = gameTick;
								nextColdDown = randomInt(coldDownList[difficultyLevel][0],
										coldDownList[difficultyLevel][1]);
								int ran = randomInt(0, 3);
								if (birds[ran].state == 0) {
									birds[ran].setState(1);
								}
								previousTime = gameTick;
							}

							// A held item is scored here when no catch animation is running; the
							// animated case is scored when the catch timer runs out.
							if (caughtType >= 0 && catchState != 1) {
								switch (caughtType) {
								case 0:
									addScore(eggScores[caughtType]);
									break;
								case 1:
									playerLife--;
									if (playerLife <= 0) {
										if (playerLife == 0) {
											inGame = false;
										}
										playerLife = 0;
									}
									break;
								case 2:
									addScore(eggScores[caughtType]);
									break;
								case 3:
									if (playerLife < 3) {
										putScore("+1 Life", 0xff9900);
										playerLife++;
									} else {
										addScore(eggScores[caughtType]);
									}
									break;
								default:
									break;
								}
								caughtType = -1;
							}

							// 接住後的處理
							if (catchTimer > 0 && catchState > 0) {
								catchTimer--;
								if (catchTimer <= 0) {
									switch (catchState) {
									case 1:
										if (caughtType == 1) { // 接到炸彈
											catchState = 2;
											sheepFrame = 0;
											catchTimer = 3;
											playerLife--;
											if (playerLife <= 0) {
												inGame = false;
											}
											putScore("-1 Life", 0xff0000);
											if (playerLife <= 0) {
												playerLife = 0;
											}
										} else {
											catchState = 0;
											sheepFrame = 0;
											switch (caughtType) {
											case 0:
												addScore(eggScores[caughtType]);
												break;
											case 2:
												addScore(eggScores[caughtType]);
												break;
											case 3:
												if (playerLife < 3) {
													putScore("+1 Life", 0xff9900);
													playerLife++;
												} else {
													addScore(eggScores[caughtType]);
												}
												break;
											default:
												break;
											}
										}
										caughtType = -1;
										break;
									case 2:
										catchState = 3;
										sheepFrame = 2;
										catchTimer = 4;
										break;
									case 3:
										catchState = 0;
										sheepFrame = 0;
										break;
									default:
										break;
									}
								}
							}

							// 往上移動
							if (movingUp) {
								sheepFrame = 0;
								sheepStep += moveSpeed;
								// sheepStep indexes stepPositions, which has 5 entries (0..4).
								// With moveSpeed 2 or 4 the step can overshoot, so it is clamped,
								// the sheep is put at the end unless it stood there already, and
								// movement stops.
								if (sheepStep <= 4) {
									sheepPos = stepPositions[sheepStep];
								} else {
									if (sheepStep - moveSpeed < 4)
										sheepPos = stepPositions[4];
									sheepStep = 4;
									movingUp = false;
								}
							}
							// 往下移動
							if (movingDown) {
								sheepFrame = 0;
								sheepStep -= moveSpeed;
								if (sheepStep >= 0) {
									sheepPos = stepPositions[sheepStep];
								} else {
									if (sheepStep + moveSpeed > 0)
										sheepPos = stepPositions[0];
									sheepStep = 0;
									movingDown = false;
								}
							}

							// Ends the game once lives are used up, unless cheatActive[3] is set.
							if (playerLife <= 0 && !cheatActive[3]) {
								inGame = false;
								endLevel();
							}
							break;
						default:
							break;
						}
						break;
					case 1:
						switch (status) {
						case 1:
							// The "go" image drops from above in steps of a tenth of its total
							// travel, then snaps to the target.
							if (goY < goTargetY) {
								goY += (imageHeight("go") + goTargetY) / 10;
							} else {
								goY = goTargetY;
							}
							if (loopCount >= 3500 / (int) timeoutMs) {
								status = 2;
								inGame = true;
								playMidi(0, -1);
							}
							break;
						case 2:
							// 剩餘時間
							if (timeLeft > 0 && gameTick % (1000 / (int) timeoutMs) == 0) {
								timeLeft--;
								if (timeLeft <= 0)
									inGame = false;
							}
							// While the sheep is in a charge frame the counter rises each frame;
							// passing each split point raises the charge level and the frame
							// shown.
							if (sheepAnim <= 3) {
								// 蓄力
								if (chargeCounter == categorySplitPoints[chargeLevel]) {
									chargeLevel++;
									if (chargeLevel >= categorySplitPoints.length) {
										chargeLevel = categorySplitPoints.length - 1;
									}
									sheepAnim = chargeLevel;
								}
								chargeCounter++;
							} else if (chopDelay > 0) {
								chopDelay--;
							} else {
								// 換下一塊木頭
								if (sheepAnim <= 6) {
									int roll = randomInt(1, 10);
									if (roll <= 6) {
										woodKind = 0;
									} else if (roll <= 9) {
										woodKind = 1;
									} else {
										woodKind = 2;
									}
								}
								woodFrame = 0;
								sheepAnim = 0;
							}
							// Ends the game when time runs out, unless cheatActive[3] is set.
							if (timeLeft <= 0 && !cheatActive[3]) {
								endLevel();
							}
							break;
						default:
							break;
						}
						break;
					case 2:
						switch (status) {
						case 1:
							if (goY < goTargetY) {
								goY += (imageHeight("go") + goTargetY) / 10;
							} else {
								goY = goTargetY;
							}
							if (loopCount >= 3500 / (int) timeoutMs) {
								status = 2;
								inGame = true;
								playMidi(0, -1);
							}
							break;
						case 2:
							if (timeLeft > 0 && gameTick % (1000 / (int) timeoutMs) == 0) {
								timeLeft--;
								if (timeLeft <= 0)
									inGame = false;
							}
							// Rocks update every frame, including while the hook is out.
							for (int i = 0; i < vRocks.size(); i++) {
								RockSprite tr;
								tr = (RockSprite) vRocks.elementAt(i);
								tr.update();
							}
							if (strengthTimer > 0)
								strengthTimer--;
							if (explosionTimer > 0)
								explosionTimer--;
							// 炸彈飛向鉤子
							if (bombFlying) {
								bombDistance += ropeSpeeds[1];
								bombX = ropeAnchor[0] + bombDistance * Trig.cos(swingAngle) / 10000
										- frameWidth("m3_tools") / 2;
								bombY = ropeAnchor[1] + bombDistance * Trig.sin(swingAngle) / 10000
										- frameHeight("m3_tools") / 2;
								if (bombDistance >= ropeLength) {
									bombFlying = false;
									rockCounts[caughtRock - 1]--;
									caughtRock = 0;
									bombDistance = 0;
									explosionTimer = 1;
									ropeSpeed = -ropeSpeeds[6];
									bombX += (frameWidth("m3_tools") - imageWidth("m1_bomb")) / 2;
									bombY += (frameHeight("m3_tools") - imageHeight("m1_bomb")) / 2;
								}
								hookState = 1;
							}
							switch (hookState) {
							case 0:
								// 鉤子擺動
								if (swingCounter % swingDelay == swingDelay - 1) {
									swingIndex += swingDir;
									swingAngle = 156 - swingIndex * 11;
									ropeEndX = ropeAnchor[0] + ropeLength * Trig.cos(swingAngle) / 10000;
									ropeEndY = ropeAnchor[1] + ropeLength * Trig.sin(swingAngle) / 10000;
									catchX = ropeAnchor[0] + (ropeLength + catchHalfW) * Trig.cos(swingAngle) / 10000
											- catchHalfW;
									catchY = ropeAnchor[1] + (ropeLength + catchHalfH) * Trig.sin(swingAngle) / 10000
											- catchHalfH;
									if (swingIndex == swingSteps - 1)
										swingDir = -1;
									if (swingIndex == 0)
										swingDir = 1;
								}
								swingCounter++;
								break;
							case 1:
								// 鉤子伸出或收回
								if (ropeCounter % ropeDelay == ropeDelay - 1) {
									ropeLength += ropeSpeed;
									ropeEndX = ropeAnchor[0] + ropeLength * Trig.cos(swingAngle) / 10000;
									ropeEndY = ropeAnchor[1] + ropeLength * Trig.sin(swingAngle) / 10000;
									hookX = ropeAnchor[0] + (ropeLength + catchHalfW) * Trig.cos(swingAngle) / 10000;
									hookY = ropeAnchor[1] + (ropeLength + catchHalfH) * Trig.sin(swingAngle) / 10000;
									catchX = hookX - catchHalfW;
									catchY = hookY - catchHalfH;
									// Rocks are tested only while extending; the first overlapping
									// rock is taken out of the vector and the hook pulls back at
									// that kind's speed, or the empty-hook speed under the
									// strength tool.
									if (ropeSpeed >= 0) {
										for (int i = 0; i < vRocks.size(); i++) {
											RockSprite tr;
											tr = (RockSprite) vRocks.elementAt(i);
											// 鉤子碰到石頭
											if (tr.overlaps(new int[] {
													catchX, catchY,
													frameWidth("m3_catch"),
													frameHeight("m3_catch") })) {
												caughtRock = tr.kind;
												ropeSpeed = strengthTimer > 0 ? -ropeSpeeds[6]
														: -ropeSpeeds[caughtRock];
												vRocks.removeElement(tr);
												break;
											}
										}
									}
									// An empty hook that reaches the bottom of the screen turns
									// back.
									if (caughtRock == 0
											&& ropeLength >= getHeight() - ropeAnchor[1]) {
										ropeSpeed = -ropeSpeeds[6];
									}
									if (caughtRock > 0) {
										caughtRockX = hookX
												- imageWidth("m3_rock" + caughtRock) / 2;
									}
									// Snaps to the resting length once the remaining excess is
									// within one step; e.g. length 40, base 10 and speed -40 gives
									// 30 ≤ 40. A held rock then scores and waits in state 2.
									if (ropeSpeed < 0
											&& ropeLength - ropeBaseLength <= Math.abs(ropeSpeed)) {
										ropeLength = ropeBaseLength;
										ropeSpeed = 0;
										if (caughtRock > 0) {
											hookState = 2;
											addScore(rockScores[caughtRock - 1]);
										} else {
											hookState = 0;
										}
									}
								}
								ropeCounter++;
								break;
							case 2:
								// addScore set popupTimer to 6 and the end of the pass lowered it
								// to 5, so this runs once on the next frame to refresh the hook
								// drawing.
								if (popupTimer == 5) {
									ropeEndX = ropeAnchor[0] + ropeLength * Trig.cos(swingAngle) / 10000;
									ropeEndY = ropeAnchor[1] + ropeLength * Trig.sin(swingAngle) / 10000;
									hookX = ropeAnchor[0] + (ropeLength + catchHalfW) * Trig.cos(swingAngle) / 10000;
									hookY = ropeAnchor[1] + (ropeLength + catchHalfH) * Trig.sin(swingAngle) / 10000;
									catchX = hookX - catchHalfW;
									catchY = hookY - catchHalfH;
									if (caughtRock > 0) {
										caughtRockX = hookX
												- imageWidth("m3_rock" + caughtRock) / 2;
									}
								}
								// When the popup ends the rock is counted off; in endless mode at
								// maxLevel, clearing every kind except index 3 ends the game.
								if (popupTimer == 0) {
									rockCounts[caughtRock - 1]--;
									// 剩下的石頭（不計第 4 種）
									int livecount = 0;
									for (int i = 0; i < rockCounts.length; i++) {
										if (i != 3) {
											livecount += rockCounts[i];
										}
									}
									if (patientLevel == maxLevel && livecount == 0) {
										endLevel();
									}
									hookState = 0;
									caughtRock = 0;
								}
								break;
							default:
								break;
							}
							if (timeLeft <= 0 && !cheatActive[3]) {
								inGame = false;
								endLevel();
							}
							break;
						default:
							break;
						}
						System.out.println("before end runmode 3");
						break;
					default:
						break;
					}

					// Popups rise by half a font height per frame while their timers run.
					if (popupTimer > 0) {
						popupY -= fontHeight / 2;
						popupTimer--;
					}
					if (comboTimer > 0) {
						comboY -= fontHeight / 2;
						comboTimer--;
					}
					if (status == 2) {
						gameTick++;
					}
					// Result animation for outcomes 0 and 2: one more sprite every three frames,
					// cycling 1 to 4.
					if (status == 4) {
						switch (outcomeType) {
						case 0:
						case 2:
							if (loopCount % 3 == 0)
								outcomeFrames++;
							if (outcomeFrames > 4)
								outcomeFrames = 1;
							break;
						default:
							break;
						}
					}

					if (status == 5) {
						if (passY > passTargetY) {
							// Slides the pass image up by passTargetY / (2000 / timeoutMs) per
							// frame, about two seconds of travel, then snaps.
							passY -= passTargetY / (2000 / (int) timeoutMs);
						} else {
							passY = passTargetY;
						}
						// After 5000 ms worth of frames the next level starts, or, past the last
						// level, the level screen appears with the rank shown.
						if (passY == passTargetY) {
							if (loopCount > 5000 / (int) timeoutMs) {
								levelid++;
								origLevel = score;
								if (levelid < levelTargets.length) {
									startGame();
								} else {
									if (cmdMsg.equals("all_clear")) {
										resultRank = 0;
										cmdMsg = "";
									}
									inGame = true;
									levelPass = true;
									levelMenuIndex = 0;
									setState(6);
								}
							}
						}
					}

					// 結束遊戲
					if (status == 3) {
						// The end image slides up like the pass image; after 4000 ms endless mode
						// shows the result screen and level mode ranks the score and shows the
						// level screen.
						if (gameOverY > endTargetY) {
							gameOverY -= endTargetY / (2000 / (int) timeoutMs);
						} else {
							gameOverY = endTargetY;
						}
						if (loopCount >= 4000 / (int) timeoutMs) {
							inGame = true;
							if (record.summary[2] == 0) {
								loopCount = 0;
								outcomeFrames = 1;
								patientLevel = 1;
								status = 4;
							} else {
								// Thresholds are checked in ascending order, so the first one the
								// score is below picks the rank; a score at or above rankScores[3]
								// gets rank 0.
								if (score < rankScores[0]) {
									resultRank = 4;
								} else if (score < rankScores[1]) {
									resultRank = 3;
								} else if (score < rankScores[2]) {
									resultRank = 2;
								} else if (score < rankScores[3]) {
									resultRank = 1;
								} else {
									resultRank = 0;
								}
								levelPass = true;
								levelMenuIndex = 0;
								setState(6);
							}
						}
					}

					if (status == 7) {
						if (levelUpY > levelUpTargetY) {
							levelUpY -= levelUpTargetY / (2000 / (int) timeoutMs);
						} else {
							levelUpY = levelUpTargetY;
						}
						if (levelUpY == levelUpTargetY) {
							// After the level-up slide the hook is cleared, 40 seconds are added
							// and a new rock field is spawned for the raised level.
							if (loopCount > 5000 / (int) timeoutMs) {
								hookState = 0;
								caughtRock = 0;
								putScore("+" + 40, rockSheepPos[0], carPos[1], 0xff0000);
								timeLeft += 40;
								spawnRocks();
								status = 2;
							}
						}
					}
					break;
				default:
					break;
				}

				// Skips the repaint while setState is swapping images or a paint is still in
				// progress.
				if (backBufferReady && !isDraw) {
					refresh();
				}
				loopCount++;
				nextTick += timeoutMs;
				// Fixed-rate loop: nextTick moves forward by timeoutMs every frame. When the
				// schedule drifts by more than one frame either way, it snaps back to now rather
				// than bursting to catch up. The sleep is clamped to at least 1 ms.
				sleepOffset = nextTick - System.currentTimeMillis();
				if (Math.abs(sleepOffset) > timeoutMs)
					nextTick = System.currentTimeMillis();
				Thread.sleep(Math.max(1L, sleepOffset));

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Draws the current screen from the shared state; it sets isDraw for its duration and clears
	 * it even when drawing throws.
	 */
	public final void paintContent() {
		try {
			isDraw = true;
			switch (runMode) {
			case 0: {
				// The logo draws only once its image is cached; until then a loading message fills
				// the screen.
				if (imageCache.get("0logo.png") != null) {
					setColor(0x000000);
					graphics.fillRect(0, 0, getWidth(), getHeight());
					// Once the score store is ready, a box marks the sound choice: with summary[0]
					// at 1 the box sits at the first option, at 0 it moves right by 55 px.
					if (record.initialized) {
						drawCenteredText("0logo", logoImgY);
						int logoBottom = logoImgY + imageHeight("0logo") + 30;
						int strBarPx = drawCenteredText("0sound", logoBottom);
						setColor(0x00ffff);
						graphics.drawRect(strBarPx
								+ soundFrameX[0]
								+ (record.summary[0] + 1) % 2 * 55,
								logoBottom + soundFrameX[1], soundSize[0],
								soundSize[1]);
						break;
					}
					drawCenteredBoth("0logo");
					break;
				}
				// 圖片尚未載入
				String msg = "資料載入中，請稍候...";
				// The message is centred horizontally and placed at four fifths of the screen
				// height.
				setFontSize(1);
				int msgWidth = font.stringWidth(msg) + 2;
				setColor(0x006699);
				graphics.fillRect(0, 0, getWidth(), getHeight());
				drawTextColor(msg, (getWidth() - msgWidth) / 2,
						(getHeight() << 2) / 5, 0xffffff);
				break;
			}
			case 1:
				// Drawing the splash sets isFirstRun, which lets run start the music and load
				// frames.
				if (imageCache.get("1splash.png") != null) {
					setColor(0x000000);
					graphics.fillRect(0, 0, getWidth(), getHeight());
					drawCenteredBoth("1splash");
					isFirstRun = true;
				}
				break;
			case 2: {
				drawImageAt("bg", 0, 0);
				// 標題
				drawCenteredText("top", 1);
				drawFrame("m1_sheep", menuSheepPos[0], menuSheepPos[1], menuSheepFrame);
				int barnX = menuPos[0];
				int barnY = menuPos[1];

				// The highlight board moves down 20 px per row; without canContinue the clip hides
				// the top 20 px of the menu image, so the continue row is not drawn.
				drawImageAt("board5", barnX + fenceSteps[menuIndex], barnY - 1
						+ menuIndex * 20);

				// 選單（無法繼續時遮住第一項）
				if (!canContinue)
					graphics.setClip(menuPos[0], menuPos[1] + 20, imageWidth("menu"),
							imageHeight("menu") - 20);
				drawImageAt("menu", menuPos[0], menuPos[1]);
				if (!canContinue)
					graphics.setClip(0, 0, getWidth(), getHeight());
				if (record.summary[2] == 1) {
					drawImageAt("menu1", barnX + cowOffset[0], barnY
							+ cowOffset[1]);
				}
				if (record.summary[0] == 0)
					drawImageAt("menu2", barnX + pigOffset[0], barnY
							+ pigOffset[1]);
				break;
			}
			case 3: {
				drawImageAt("bg", 0, 0);
				// 排行榜
				if (rankLevel <= 2) {
					// Ranks 0 to 2 show a column of record.columnCount scores; rank 3 shows one
					// score with its rank word from the same thresholds as resultRank.
					drawTiledBox("board8", rankPosX, rankPosY, imageWidth("rank"),
							imageHeight("rank"), 0);
					drawCenteredBoth("rank");
					drawCenteredText("rank1", rankTitleY);
					drawCenteredFrame("word3", rankPosY + 17, rankLevel);
					for (int i = 0; i < record.columnCount; i++) {
						drawScore(record.scores[rankLevel][i], rankPosX
								+ rankScoreOffset[0], rankPosY + rankScoreOffset[1] + i * 18, 0, false);
					}
					break;
				}
				drawTiledBox("board8", rank0X, rank0Y, imageWidth("rank0"),
						imageHeight("rank0"), 0);
				drawCenteredBoth("rank0");
				drawCenteredText("rank1", rank0TitleY);
				drawCenteredFrame("word3", rank0Y + 17, rankLevel);
				int score_ = record.scores[rankLevel][0];
				int mode_;
				if (score_ < rankScores[0])
					mode_ = 4;
				else if (score_ < rankScores[1])
					mode_ = 3;
				else if (score_ < rankScores[2])
					mode_ = 2;
				else if (score_ < rankScores[3])
					mode_ = 1;
				else
					mode_ = 0;
				drawCenteredFrame("word2", rank0Y + 43, mode_);
				drawScore(score_, rank0X + rank0ScoreOffset[0], rank0Y + rank0ScoreOffset[1],
						0, false);
				break;
			}
			case 4:
				drawImageAt("bg", 0, 0);
				// Each help page is an image id from screenImages for screen 4, picked by
				// helpPage.
				drawCenteredBoth(screenImages[4][helpPage]);
				break;
			case 5:
				drawCharacterSelect();
				break;
			case 6:
				drawLevelScreen();
				break;
			case 7:
				drawImageAt("bg", 0, 0);
				drawTiledBox("board8", 0, storyY, getWidth(), storyHeight, 0);
				drawCenteredText("master", 10);
				drawCenteredFrame("story", storyY, record.summary[1]);
				drawCenteredText("ok", storyY + frameHeight("story") + 10);
				break;
			case 8: {
				switch (gameType) {
				case 0:
					drawEggGame();
					break;
				case 1: {
					drawImageAt("m2_bg", 0, 0);
					drawImageAt("board1", 0, 0);
					drawFrame("title", scoreTitlePos[0], scoreTitlePos[2], 1);
					drawScore(score, scoreNumberPos[0], scoreNumberPos[2], 0, false);
					// The target score is hidden only in endless mode at maxLevel; level mode
					// shows origLevel + levelTarget, endless mode needScore.
					if (record.summary[2] != 0 || patientLevel < maxLevel) {
						drawFrame("title", scoreTitlePos[1], scoreTitlePos[2], 4);
						drawScore(record.summary[2] == 1 ? origLevel
								+ levelTarget : needScore, scoreNumberPos[1], scoreNumberPos[2], 0,
								false);
					}
					// 時間
					drawImageAt("board2", 0, boardY);
					drawFrame("title", board2TitleOffset[0], boardY + board2TitleOffset[1], 2);
					drawScore(timeLeft, board2NumberOffset[0], boardY + board2NumberOffset[1], 0, false);
					// 等級
					int levelBoardY = getHeight() - boardY;
					drawImageAt("board2", 0, levelBoardY);
					drawFrame("title", board2TitleOffset[0], levelBoardY
							+ board2TitleOffset[1], record.summary[2] == 0 ? 3 : 0);
					if (record.summary[2] == 0) {
						if (patientLevel >= maxLevel) {
							drawImageAt("max", board2NumberOffset[0],
									levelBoardY + board2NumberOffset[1]);
						} else
							drawScore(patientLevel, board2NumberOffset[0],
									levelBoardY + board2NumberOffset[1], 0, false);
					} else {
						drawScore(levelid + 1, board2NumberOffset[0], levelBoardY + board2NumberOffset[1],
								0, false);
					}
					// 連擊數
					comboDigits = ("" + comboCount).length();
					drawImageAt("combo", getWidth() - imageWidth("combo") - comboDigits
							* frameWidth("no1"), woodSheepPos[1] - 4);
					drawNumber("no1", comboCount, getWidth(), woodSheepPos[1] - 4, 1, false);
					drawFrame("m2_sheep", woodSheepPos[0], woodSheepPos[1], sheepAnim);
					drawFrame("m2_wood", woodX, woodY, (woodKind << 1) + woodFrame);
					if (status == 1) {
						drawImageAt("go", goX, goY);
					}
					if (status == 3) {
						drawImageAt("the_end", gameOverX, gameOverY);
					}
					break;
				}
				case 2:
					drawRockGame();
					break;
				default:
					break;
				}
				// The popup, combo, pass and level-up texts draw over whichever game is shown.
				if (popupTimer > 0) {
					drawOutlinedText(popupText, popupX, popupY, 0, popupColor);
				}
				if (comboTimer > 0) {
					drawOutlinedText(comboText, comboX, comboY, 0, comboColor);
				}
				if (status == 5) {
					drawCenteredText(cmdMsg, passY);
				}
				if (status == 7) {
					drawCenteredText("levelup", levelUpY);
				}
				// 一般模式結束畫面
				if (status == 4) {
					drawImageAt("bg", 0, 0);
					// The endless result screen draws over the game: the score, the outcome
					// animation and two option boards.
					int over1X = drawCenteredText("over1", overLayout[0]);
					drawScore(score, over1X + overScoreOffset[0] + 30,
							overLayout[0] + overScoreOffset[1], 0, false);
					int outcomeY = overLayout[0] + imageHeight("over1")
							+ overLayout[1];
					int outcomeX = drawCenteredFrame("over2", outcomeY, outcomeType);
					switch (outcomeType) {
					case 0:
						// The outcome 0 and 2 animations draw outcomeFrames sprites from the
						// offsets table; outcome 1 alternates two sprite pairs every three frames.
						for (int i = 0; i < outcomeFrames; i++) {
							drawImageAt("over3", outcomeX + outcomeSpriteOffsets[outcomeType][i][0], outcomeY
									+ outcomeSpriteOffsets[outcomeType][i][1]);
						}
						break;
					case 1:
						drawImageAt("over4", outcomeX
								+ outcomeSpriteOffsets[1][loopCount / 3 % 2][0],
								outcomeY
										+ outcomeSpriteOffsets[1][loopCount / 3 % 2][1]);
						drawImageAt("over5", outcomeX
								+ outcomeSpriteOffsets[1][2 + loopCount / 3 % 2][0],
								outcomeY
										+ outcomeSpriteOffsets[1][2 + loopCount / 3 % 2][1]);
						break;
					case 2:
						for (int i = 0; i < outcomeFrames; i++) {
							drawImageAt(i <= 1 ? "over7" : "over6",
									outcomeX + outcomeSpriteOffsets[outcomeType][i][0], outcomeY
											+ outcomeSpriteOffsets[outcomeType][i][1]);
						}
						break;
					default:
						break;
					}
					// 選框
					int etopbtY = outcomeY + frameHeight("over2")
							+ overLayout[2];
					// The selected option's word is drawn 17 px right of the board's left edge;
					// the others are centred.
					int eD = imageHeight("board9");
					int ex = centerOffset(0, getWidth(), imageWidth("board9"));
					for (int i = 0; i < 2; i++) {
						drawCenteredText("board9", etopbtY + eD * i);
						if (overMenuIndex == i) {
							drawFrame("word1", ex + 17, etopbtY
									+ word1Off + i * eD, i + 1);
						} else {
							drawCenteredFrame("word1", etopbtY + word1Off
									+ i * eD, i + 1);
						}
					}
					drawImageAt("m3_arr", ex + arrowOffset[0], etopbtY
							+ overMenuIndex * eD + arrowOffset[1]);
				}
				break;
			}
			case 9:
				drawImageAt("bg", 0, 0);
				drawCenteredBoth("about");
				break;
			default:
				break;
			}

			// A label in the top-left corner for each active cheat flag, one font line apart.
			if (cheatActive[0]) {
				drawOutlinedText("d1:", 0, 0, 0xffffff, 0);
			}
			if (cheatActive[1]) {
				drawOutlinedText("d3:", 0, fontHeight, 0xffffff, 0);
			}
			if (cheatActive[2]) {
				drawOutlinedText("d7:", 0, fontHeight << 1, 0xffffff, 0);
			}
			if (cheatActive[3]) {
				drawOutlinedText("d9:", 0, fontHeight * 3, 0xffffff, 0);
			}
			isDraw = false;
		} catch (Exception ex) {
			isDraw = false;
		}
	}

	// 過關畫面
	private void drawLevelScreen() {
		// Draws the level screen: a score and rank header after a game, or the story panel from
		// the menu, then three option boards with the selected one shifted and marked by an arrow.
		int topY;
		drawImageAt("bg", 0, 0);
		if (levelPass) {
			drawCenteredText("practice", 0);
			int strY = imageHeight("practice");
			int Cxy = drawCenteredText("over1", strY);
			drawScore(score, Cxy
					+ passScoreOffset[0] + 30, strY + passScoreOffset[1], 0, false);
			int strY2 = strY + imageHeight("over1");
			drawCenteredFrame("word2", strY2, resultRank);
			topY = strY2 + frameHeight("word2") + 5;
		} else {
			drawTiledBox("board8", 0, 10, getWidth(), imageHeight("story1"), 0);
			drawCenteredText("story1", 10);
			topY = 10 + imageHeight("story1") + 5;
		}

		// Boards stack with no gap, so the arrow's y is topY plus the selected index times a board
		// height.
		int boardlen = imageHeight("board9");
		int topx = centerOffset(0, getWidth(), imageWidth("board9"));
		for (int i = 0; i < 3; i++) {
			drawCenteredText("board9", topY + boardlen * i);
			if (levelMenuIndex == i) {
				drawFrame("word1", topx + 17, topY + word1Off + i * boardlen, i);
			} else {
				drawCenteredFrame("word1", topY + word1Off + i * boardlen, i);
			}
		}
		// arrow
		drawImageAt("m3_arr", topx + arrowOffset[0], topY + levelMenuIndex * boardlen + arrowOffset[1]);
	}

	/**
	 * Shows the character chosen by summary[1] (0 to 2) with its sheep frame; the third one also
	 * draws a car, and its board uses board7 while the others use board6.
	 */
	private void drawCharacterSelect() {
		drawImageAt("bg", 0, 0);
		drawCenteredText("top", 1);
		int n = record.summary[1];
		// 主角
		drawFrame("m" + (n + 1) + "_sheep", selectSheepPos[n][0], selectSheepPos[n][1], 0);
		if (n == 2) {
			drawFrame("m3_car", selectSheepPos[n][2], selectSheepPos[n][3], 0);
		}
		for (int i = 0; i < 3; i++) {
			drawImageAt(i == n ? "board7" : "board6", selectBoardPos[i][0], selectBoardPos[i][1]);
			drawImageAt("select" + (i + 1), selectImagePos[i][0], selectImagePos[i][1]);
		}
	}

	// 接蛋遊戲畫面
	private void drawEggGame() {
		// Draws the egg game; any exception ends the frame early without rethrowing.
		try {
			drawImageAt("m1_bg", 0, 0);
			drawImageAt("board1", 0, 0);
			drawFrame("title", scoreTitlePos[0], scoreTitlePos[2], 1);
			drawScore(score, scoreNumberPos[0], scoreNumberPos[2], 0, false);
			if (record.summary[2] != 0 || patientLevel < maxLevel) {
				drawFrame("title", scoreTitlePos[1], scoreTitlePos[2], 4);
				drawScore(record.summary[2] == 1 ? origLevel
						+ levelTarget : needScore, scoreNumberPos[1], scoreNumberPos[2], 0, false);
			}
			int Cxy = drawCenteredText("board2", boardY);
			drawFrame("title", Cxy + board2TitleOffset[0], boardY + board2TitleOffset[1],
					record.summary[2] == 0 ? 3 : 0);
			if (record.summary[2] == 0) {
				if (patientLevel >= maxLevel) {
					drawImageAt("max", Cxy + board2NumberOffset[0], boardY
							+ board2NumberOffset[1]);
				} else
					drawScore(patientLevel, Cxy + board2NumberOffset[0], boardY
							+ board2NumberOffset[1], 0, false);
			} else {
				drawScore(levelid + 1, Cxy + board2NumberOffset[0], boardY + board2NumberOffset[1],
						0, false);
			}
			for (int i = 0; i < birds.length; i++)
				birds[i].draw();
			// Shadows under the first two birds use offset [0] and frame 0, the other two offset
			// [1] and frame 1.
			for (int i = 0; i < birds.length; i++) {
				if (i <= 1) {
					drawFrame("m1_birdw", eggSlots[i][0] + birdShadowOffset[0], eggSlots[i][1]
							+ birdShadowOffset[2], 0);
				} else {
					drawFrame("m1_birdw", eggSlots[i][0] + birdShadowOffset[1], eggSlots[i][1]
							+ birdShadowOffset[2], 1);
				}
			}
			// 椅子
			drawImageAt("m1_chair", chairPos[0], chairPos[1]);
			// Frame 1 of the sheep is the catching pose, so the held item is drawn at an offset
			// for the facing side.
			if (sheepFrame == 1) {
				drawFrame("m1_egg", sheepPositions[sheepPos][0]
						+ eggOffsets[sheepFacing][0],
						sheepPositions[sheepPos][1]
								+ eggOffsets[sheepFacing][1], caughtType * 3 + 1);
			}
			drawFrame("m1_sheep", sheepPositions[sheepPos][0], sheepPositions[sheepPos][1],
					sheepPositions[sheepPos][2] + sheepFrame);
			// The bomb image is shown while the sheep is in the bomb state.
			if (catchState == 2) {
				drawImageAt("m1_bomb", sheepPositions[sheepPos][0] + bombOffsets[sheepFacing],
						sheepPositions[sheepPos][1] + bombOffsets[2]);
			}
			// 生命
			int ELloc = getHeight() - imageHeight("board3");
			drawImageAt("board3", 0, ELloc);
			// One icon per remaining life, spaced lifeIconLayout[2] apart.
			for (int i = 0; i < playerLife; i++) {
				drawImageAt("m1_eggs", lifeIconLayout[0] + i * lifeIconLayout[2], ELloc
						+ lifeIconLayout[1]);
			}
			if (status == 1) {
				drawImageAt("go", goX, goY);
			}
			if (status == 3) {
				drawImageAt("the_end", gameOverX, gameOverY);
			}
			return;
		} catch (Exception ex) {
			return;
		}
	}

	// 釣石頭遊戲畫面
	private void drawRockGame() {
		// Draws the rock game: background, sheep and car, boards, tool slot, rocks, held rock,
		// rope, hook, bomb and overlays.
		drawImageAt("m3_bg", 0, 0);
		// The sheep pose depends on the held rock: kinds 1 and 5 use frame 1, kind 4 alternates
		// frames 2 and 3, and any other kind or no rock uses frame 0.
		if (caughtRock != 1 && caughtRock != 5) {
			if (caughtRock == 4) {
				drawFrame("m3_sheep", rockSheepPos[0], rockSheepPos[1], 2 + gameTick / 2 % 2);
			} else {
				drawFrame("m3_sheep", rockSheepPos[0], rockSheepPos[1], 0);
			}
		} else {
			drawFrame("m3_sheep", rockSheepPos[0], rockSheepPos[1], 1);
		}
		// The car alternates frames while a rock is held.
		drawFrame("m3_car", carPos[0], carPos[1], caughtRock > 0 ? gameTick % 2 : 0);
		// The strength label stays on while more than 20 frames remain, then blinks every other
		// frame.
		if (strengthTimer > 0 && (strengthTimer > 20 || strengthTimer <= 20 && loopCount % 2 == 0)) {
			drawOutlinedText("+STR", carPos[0] + frameWidth("m3_car") + 3, carPos[1],
					0, 0xff9900);
		}

		drawImageAt("board1", 0, 0);
		drawFrame("title", scoreTitlePos[0], scoreTitlePos[2], 1);
		drawScore(score, scoreNumberPos[0], scoreNumberPos[2], 0, false);
		if (record.summary[2] != 0 || patientLevel < maxLevel) {
			drawFrame("title", scoreTitlePos[1], scoreTitlePos[2], 4);
			drawScore(record.summary[2] == 1 ? origLevel
					+ levelTarget : needScore, scoreNumberPos[1], scoreNumberPos[2], 0,
					false);
		}
		// 時間
		drawImageAt("board2", 0, boardY);
		drawFrame("title", board2TitleOffset[0], boardY + board2TitleOffset[1], 2);
		drawScore(timeLeft, board2NumberOffset[0], boardY + board2NumberOffset[1], 0, false);
		// 等級
		int levelBoardY = boardY << 1;
		// The level board sits at twice boardY, below the time board.
		drawImageAt("board3", 0, levelBoardY);
		drawFrame("title", board3TitleOffset[0], levelBoardY + board3TitleOffset[1],
				record.summary[2] == 0 ? 3 : 0);
		if (record.summary[2] == 0) {
			if (patientLevel >= maxLevel) {
				drawImageAt("max", board3NumberOffset[0], levelBoardY + board3NumberOffset[1]);
			} else
				drawScore(patientLevel, board3NumberOffset[0], levelBoardY
						+ board3NumberOffset[1], 0, false);
		} else {
			drawScore(levelid + 1, board3NumberOffset[0], levelBoardY
					+ board3NumberOffset[1], 0, false);
		}

		// The tool board sits at the right edge under the score board and shows the ready tool
		// centred; nothing is shown when activeTool is -1.
		int ToolBoardX = getWidth() - imageWidth("board10");
		drawImageAt("board10", ToolBoardX, imageHeight("board1"));
		// 目前的道具
		if (activeTool >= 0)
			drawFrame("m3_tools", ToolBoardX
					+ (imageWidth("board10") - frameWidth("m3_tools"))
					/ 2, imageHeight("board1")
					+ (imageHeight("board10") - frameHeight("m3_tools"))
					/ 2, activeTool);
		for (int i = 0; i < vRocks.size(); i++) {
			RockSprite tr;
			tr = (RockSprite) vRocks.elementAt(i);
			tr.draw();
		}
		// 鉤住的石頭
		if (caughtRock > 0) {
			// Kind 5 alternates between rock images 5 and 6 and adds rock image 7 centred over it
			// on even frames.
			if (caughtRock == 5) {
				drawImageAt("m3_rock" + (loopCount % 2 == 0 ? 5 : 6), caughtRockX, catchY);
				if (loopCount % 2 == 0) {
					drawImageAt("m3_rock7", caughtRockX
							- (imageWidth("m3_rock7") - imageWidth("m3_rock5")) / 2,
							catchY);
				}
			} else {
				drawImageAt("m3_rock" + caughtRock, caughtRockX, catchY);
			}
		}
		// 繩子
		setColor(0x000000);
		graphics.drawLine(ropeAnchor[0], ropeAnchor[1], ropeEndX, ropeEndY);
		drawFrame("m3_catch", catchX, catchY, swingIndex);
		if (bombFlying) {
			drawFrame("m3_tools", bombX, bombY, 0);
		}
		if (explosionTimer > 0) {
			drawImageAt("m1_bomb", bombX, bombY);
		}
		if (status == 1) {
			drawImageAt("go", goX, goY);
		}

		// 購買道具
		if (status == 6) {
			// The shop overlay lists the four tools 21 px apart; sold-out tools get the greyed
			// frame and the arrow marks toolCursor.
			int[] ToolBoardPos = drawCenteredBoth("m3_tool");
			int toolsPosX = ToolBoardPos[0] + toolListOffset[0];
			for (int i = 0; i < toolStock.length; i++) {
				int ToolBoardY = ToolBoardPos[1] + toolListOffset[1] + i * 21;
				if (toolStock[i] == 0) {
					drawFrame("m3_toolw", toolsPosX, ToolBoardY, i);
				}
				if (toolCursor == i)
					drawImageAt("m3_arr", ToolBoardPos[0]
							+ toolArrowOffset[0], ToolBoardPos[1]
							+ toolArrowOffset[1] + i * 21);
			}
		}
		if (status == 3) {
			drawImageAt("the_end", gameOverX, gameOverY);
		}
	}

	// 以九宮格圖片畫出框
	private void drawTiledBox(String imgID, int x, int y, int width,
			int height, int flag) {
		// Draws a box from a 3x3 tiled image: frames 0 to 8 in row order are corners, edges and
		// centre. Counts are tiles rounded up with at least two per side; a partial last tile is
		// shifted back by xc1 or yc1 so it overlaps and ends exactly at the box edge.
		int xl = imageWidth(imgID) / 3;
		int yl = imageHeight(imgID) / 3;
		// E.g. width 50 with 16 px tiles: xlc = 2, xc1 = 14, xcc = 4, and the right edge tiles
		// start at x + 48 - 14 = x + 34, ending at x + 50.
		int xlc = width % xl;
		int ylc = height % yl;
		int xc1 = xl - xlc;
		int yc1 = yl - ylc;

		int xcc = (xlc == 0) ? width / xl : width / xl + 1;
		int ycc = (ylc == 0) ? height / yl : height / yl + 1;
		if (xcc < 2)
			xcc = 2;
		if (ycc < 2)
			ycc = 2;
		// Loop limits for the first pass: with two or three tiles only one more edge tile is drawn
		// there.
		int xc = xcc < 3 ? xcc - 1 : xcc - 2;
		int yc = ycc < 3 ? ycc - 1 : ycc - 2;

		// backgroud
		setColor(12441443);
		// The inner area is filled before the tiles and again after them with another colour, so
		// the final fill covers any tile drawn inside the border.
		graphics.fillRect(x + xl - 2, y + yl - 2, width - xl * 2 + 4, height - yl * 2 + 4);
		// 上邊與左邊
		for (int i = 0; i < xc; i++)
			for (int j = 0; j < yc; j++) {
				if (i != 0 && j == 0) {
					drawFrame(imgID, x + i * xl, y, 1);
				} else if (i == 0 && j != 0) {
					drawFrame(imgID, x, y + j * yl, 3);
				}
			}

		// H
		if (xcc > 3) {
			// With more than three tiles an extra top or left edge tile is placed next to the far
			// corner; with exactly three the single edge tile is centred.
			drawFrame(imgID, x + xl * xc - (xlc != 0 ? xc1 : 0), y, 1);
		} else if (xcc == 3) {
			drawFrame(imgID, x + (width - xl) / 2, y, 1);
		}
		// V
		if (ycc > 3) {
			drawFrame(imgID, x, y + yl * yc - (ylc != 0 ? yc1 : 0), 3);
		} else if (ycc == 3) {
			drawFrame(imgID, x, y + (height - yl) / 2, 3);
		}
		// 下邊
		int bottomY = y + yl * (ycc - 1) - (ylc != 0 ? yc1 : 0);
		// The bottom edge loop shifts only its last tile back by the partial overlap; the right
		// edge below does the same vertically.
		if (xcc > 3) {
			for (int i = 1; i < xcc - 1; i++) {
				if (xlc == 0)
					drawFrame(imgID, x + i * xl, bottomY, 7);
				else
					drawFrame(imgID, x + i * xl - (i == xcc - 2 ? xc1 : 0), bottomY, 7);
			}
		} else if (xcc == 3) {
			drawFrame(imgID, x + (width - xl) / 2, bottomY, 7);
		}
		// 右邊
		int rightX = x + xl * (xcc - 1) - (xlc != 0 ? xc1 : 0);
		if (ycc > 3) {
			for (int j = 1; j < ycc - 1; j++) {
				if (ylc == 0)
					drawFrame(imgID, rightX, y + j * yl, 5);
				else
					drawFrame(imgID, rightX, y + j * yl - (j == ycc - 2 ? yc1 : 0), 5);
			}
		} else if (ycc == 3) {
			drawFrame(imgID, rightX, y + (height - yl) / 2, 5);
		}
		// 四角
		drawFrame(imgID, rightX, bottomY, 8);
		drawFrame(imgID, x, bottomY, 6);
		drawFrame(imgID, rightX, y, 2);
		drawFrame(imgID, x, y, 0);
		// backgroud
		setColor(16760408);
		// This second fill is the one left visible inside the border.
		graphics.fillRect(x + xl - 2, y + yl - 2, width - xl * 2 + 4, height - yl * 2 + 4);
	}

	/**
	 * Draws the number with the "no" digit strip, left-aligned and with no plus sign; type and
	 * over do not change the output.
	 */
	private void drawScore(int score, int x, int y, int type,
			boolean over) {
		drawNumber("no", score, x, y, 0, false);
	}

	/**
	 * Draws digits from a strip whose frames 0 to 9 are digits, 10 a plus and 11 a minus. With
	 * type 0, x is the left edge; otherwise x is the right edge.
	 */
	private void drawNumber(String imgID, int score, int x, int y, int type,
			boolean len) {
		int scorc = Math.abs(score);

		String dl = "" + scorc;
		int cnt = dl.length(); // 位數
		// 正負號
		if (len || score < 0) {
			// The sign goes at x in left-aligned mode, or one place before the digits in
			// right-aligned mode.
			int ix = (type == 0) ? x : x - (cnt + 1) * frameWidth(imgID);
			if (score < 0) {
				drawFrame(imgID, ix, y, 11);
			} else {
				drawFrame(imgID, ix, y, 10);
			}
		}
		// Digits are drawn from the last one leftward from start; e.g. 305 with 8 px frames and
		// type 0 puts 5 at x + 16, 0 at x + 8 and 3 at x.
		int right = (type == 0) ? x + cnt * frameWidth(imgID) : x;
		// When a sign occupies x in left-aligned mode, the digits shift right by one frame width.
		int start = !len && score >= 0 || type != 0 ? right : right + frameWidth(imgID);
		for (int i = 0; i < cnt; i++) {
			int dig = scorc % 10;
			scorc /= 10;
			drawFrame(imgID, start - (i + 1) * frameWidth(imgID), y, dig);
		}
	}

	/**
	 * Any release ends menu auto-repeat, whichever key was held.
	 */
	protected final void keyReleased(int key) {
		keyHeld = false;
	}

	/**
	 * Handles every key press for the current screen; synchronized, and keyChanged is set for the
	 * duration so a press arriving mid-handler is dropped.
	 */
	protected final synchronized void keyPressed(int key) {
		try {
			// 連按 6 次切換除錯功能
			if (testMode) {
				// Keys are compared with the characters '1', '3', '7' and '9', so only those codes
				// count toward a toggle.
				int keyNum = -1;
				switch (key) {
				case '1':
					keyNum = 0;
					break;
				case '3':
					keyNum = 1;
					break;
				case '7':
					keyNum = 2;
					break;
				case '9':
					keyNum = 3;
					break;
				default:
					break;
				}
				if (keyNum != -1) {
					cheatPresses[keyNum]++;
					if (cheatPresses[keyNum] == 6) {
						cheatPresses[keyNum] = 0;
						cheatActive[keyNum] = !cheatActive[keyNum];
					}
				}
			}

			// This check comes before the inGame test, so '*' adds points even when input is
			// otherwise blocked.
			if (cheatActive[2] && key == '*') {
				addScore(100);
			}

			if (!inGame)
				return;
			// keyChanged blocks re-entry until this handler finishes or fails.
			if (keyChanged)
				return;
			keyChanged = true;

			// Soft keys and presses while a command is showing are not recorded for auto-repeat.
			if (!inCommand && Math.abs(key) != softKeyRight
					&& Math.abs(key) != softKeyLeft) {
				heldKey = key;
				keyHeld = true;
				keyHeldSince = loopCount;
			}
			switch (runMode) {
			case 0:
				// On the logo screen LEFT and RIGHT flip and save the sound setting, and FIRE
				// moves to the splash; keys are ignored until the store is ready.
				if (record.initialized) {
					switch (getGameAction(key)) {
					case LEFT:
					case RIGHT:
						record.summary[0]++;
						record.summary[0] %= 2;
						record.setSummary(0, record.summary[0]);
						break;
					case FIRE:
						setState(1);
						break;
					default:
						break;
					}
				}
				break;

			case 2:
				handleMenuKey(key);
				break;

			case 3:
				// The right soft key and FIRE both return to the menu; LEFT and RIGHT wrap the
				// rank page over 0 to 3, where adding 3 modulo 4 steps back from 0 to 3.
				if (Math.abs(key) == softKeyRight)
					setState(2);
				else
					switch (getGameAction(key)) {
					case FIRE:
						setState(2);
						break;
					case LEFT:
						rankLevel = (rankLevel + 3) % 4;
						break;
					case RIGHT:
						rankLevel = (rankLevel + 1) % 4;
						break;
					default:
						break;
					}
				break;

			case 4:
				if (Math.abs(key) == softKeyRight)
					setState(2);
				else
					switch (getGameAction(key)) {
					case FIRE:
						setState(2);
						break;
					case LEFT:
					case RIGHT:
						// Only two help pages exist, so LEFT and RIGHT both flip between them.
						helpPage = (helpPage + 1) % 2;
						break;
					default:
						break;
					}
				break;

			case 5:
				switch (getGameAction(key)) {
				case UP:
				case LEFT:
					// Adding 3 before the modulo keeps the index non-negative: from 0, -1 + 3 = 2.
					record.summary[1]--;
					record.summary[1] += 3;
					record.summary[1] %= 3;
					break;
				case RIGHT:
				case DOWN:
					record.summary[1]++;
					record.summary[1] %= 3;
					break;
				case FIRE:
					// FIRE saves the chosen character and starts a fresh endless run from the
					// story screen, which starts the game on any key.
					record.setSummary(1, record.summary[1]);
					score = 0;
					origLevel = 0;
					patientLevel = 1;
					setState(7);
					break;
				default:
					break;
				}
				break;

			case 6:
				switch (getGameAction(key)) {
				case UP:
					// The three options wrap: 0 resumes the saved level and score from summary[3]
					// and summary[4], 1 restarts from level 0, 2 returns to the menu.
					levelMenuIndex--;
					levelMenuIndex += 3;
					levelMenuIndex %= 3;
					break;
				case DOWN:
					levelMenuIndex++;
					levelMenuIndex %= 3;
					break;
				case FIRE:
					switch (levelMenuIndex) {
					case 0:
						// 從儲存的關卡繼續
						levelid = record.summary[3];
						score = record.summary[4];
						origLevel = score;
						startGame();
						break;
					case 1:
						levelid = 0;
						score = 0;
						origLevel = 0;
						patientLevel = 1;
						startGame();
						break;
					case 2:
						menuIndex = 1;
						setState(2);
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
				break;

			case 7:
				startGame();
				break;

			case 8:
				switch (gameType) {
				case 0:
					switch (status) {
					case 2:
						// The right soft key pauses to the menu with continue enabled; startGame
						// is not called, so the game state is kept.
						if (Math.abs(key) == softKeyRight) {
							canContinue = true;
							menuIndex = 0;
							setState(2);
							break;
						}
						switch (getGameAction(key)) {
						case UP:
							if (sheepStep < 4) {
								movingUp = true;
								movingDown = false;
							}
							break;
						case LEFT:
							// LEFT and RIGHT set the facing side; at the ends of the steps they
							// also move the sheep to the matching side position.
							sheepFacing = 0;
							if (sheepStep == 0) {
								sheepPos = 0;
							}
							if (sheepStep == 4) {
								sheepPos = 6;
							}
							break;
						case RIGHT:
							sheepFacing = 1;
							if (sheepStep == 0) {
								sheepPos = 2;
							}
							if (sheepStep == 4) {
								sheepPos = 8;
							}
							break;
						case DOWN:
							if (sheepStep > 0) {
								movingDown = true;
								movingUp = false;
							}
							break;
						default:
							break;
						}
						// Any key in play cancels a running catch animation, resetting the sheep
						// to idle.
						catchState = 0;
						sheepFrame = 0;
						catchTimer = 0;
						break;
					default:
						break;
					}
					break;

				case 1:
					switch (status) {
					case 2:
						if (Math.abs(key) == softKeyRight) {
							canContinue = true;
							menuIndex = 0;
							setState(2);
							break;
						}
						switch (getGameAction(key)) {
						case FIRE:
							if (sheepAnim <= 3) {
								// A cut fails when the charge level is not above the wood kind;
								// kind 0 never fails, kind 1 needs level 2 and kind 2 needs level
								// 3.
								if (chargeLevel <= woodKind && woodKind != 0) {
									// 力量不夠，砍不斷
									comboCount = 0;
									sheepAnim = woodKind + 6;
									woodFrame = 10;
									chopDelay = 5;
								} else {
									comboCount++;
									// Every combosPerBonus-th consecutive cut adds 5 seconds.
									// combosPerBonus is at least 5 from startGame and addScore, so
									// the modulo never divides by zero.
									if (comboCount % combosPerBonus == 0) {
										String comboMsg = "combo:+5s";
										comboText = comboMsg;
										comboTimer = 6;
										comboColor = 0xff0000;
										comboX = getWidth() - font.stringWidth(comboMsg);
										comboY = woodSheepPos[1] - fontHeight - 4;
										timeLeft += 5;
									}
									// Points depend on the wood kind; the cut pose uses frame
									// woodKind + 4 and a two-frame hold.
									addScore(woodScores[woodKind]);
									sheepAnim = woodKind + 4;
									woodFrame = 1;
									chopDelay = 2;
								}
								// Every press during a charge resets it, so each cut needs a fresh
								// charge.
								chargeCounter = 0;
								chargeLevel = 0;
							}
							break;
						default:
							break;
						}
						catchState = 0;
						sheepFrame = 0;
						catchTimer = 0;
						break;
					default:
						break;
					}
					break;

				case 2:
					switch (status) {
					case 2:
						if (Math.abs(key) == softKeyRight) {
							canContinue = true;
							menuIndex = 0;
							setState(2);
							break;
						}
						// 開啟道具選單
						if (Math.abs(key) == softKeyLeft) {
							// The left soft key opens the shop with the cursor on the first tool
							// in stock; with none in stock the cursor stays where it was.
							status = 6;
							for (int i = 0; i < toolStock.length; i++) {
								if (toolStock[i] > 0) {
									toolCursor = i;
									break;
								}
							}
							break;
						}
						// 使用道具
						if (key == '#') {
							// '#' uses the ready tool; the bomb is kept until a rock is held, the
							// others apply at once.
							if (activeTool >= 0) {
								switch (activeTool) {
								case 0:
									if (caughtRock > 0) {
										bombFlying = true;
										bombX = ropeAnchor[0] - frameWidth("m3_tools") / 2;
										bombY = ropeAnchor[1];
										activeTool = -1;
									}
									break;
								case 1:
									timeLeft += 15;
									activeTool = -1;
									break;
								case 2:
									// Strength lasts 30 seconds worth of frames.
									strengthTimer = 30000 / (int) timeoutMs;
									activeTool = -1;
									break;
								case 3:
									// Passes 5% of the current score through addScore, so the
									// points multiplier and level checks apply to it.
									addScore(score * 5 / 100);
									activeTool = -1;
									break;
								default:
									break;
								}
							}
							break;
						}
						switch (getGameAction(key)) {
						case FIRE:
							if (hookState == 0) {
								// FIRE starts an extension only from the swinging state.
								ropeSpeed = ropeSpeeds[0];
								hookState = 1;
							}
							break;
						default:
							break;
						}
						break;
					case 6:
						if (Math.abs(key) == softKeyLeft) {
							status = 2;
							break;
						}
						switch (getGameAction(key)) {
						case UP:
							toolCursor--;
							toolCursor += toolStock.length;
							toolCursor %= toolStock.length;
							// After one step, up to three more steps skip sold-out tools; if all
							// four are empty the cursor stops after those steps.
							for (int i = toolStock.length - 1; toolStock[toolCursor] == 0 && i > 0; i--) {
								toolCursor--;
								toolCursor += toolStock.length;
								toolCursor %= toolStock.length;
							}
							break;
						case DOWN:
							toolCursor++;
							toolCursor %= toolStock.length;
							for (int i = toolStock.length - 1; toolStock[toolCursor] == 0 && i > 0; i--) {
								toolCursor++;
								toolCursor %= toolStock.length;
							}
							break;
						case FIRE:
							// Buying needs stock and enough score; the price comes off the score
							// and the tool becomes ready, replacing any unused one.
							if (toolStock[toolCursor] > 0 && score >= toolPrices[toolCursor]) {
								score -= toolPrices[toolCursor];
								if (!cheatActive[1]) {
									toolStock[toolCursor]--;
								}
								activeTool = toolCursor;
								status = 2;
							}
							break;
						default:
							break;
						}
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
				// 結束畫面選項
				if (status == 4) {
					// On the result screen the two options toggle; FIRE on 0 restarts the same
					// game from a score of 0, on 1 it returns to the menu.
					switch (getGameAction(key)) {
					case UP:
					case DOWN:
						overMenuIndex++;
						overMenuIndex %= 2;
						break;
					case FIRE:
						if (overMenuIndex == 0) {
							score = 0;
							startGame();
							break;
						}
						canContinue = false;
						menuIndex = 1;
						setState(2);
						break;
					default:
						break;
					}
				}
				break;

			case 9:
				// Any key leaves the about screen for the menu.
				setState(2);
				break;
			default:
				break;
			}
			keyChanged = false;
			return;
		} catch (Exception ex) {
			keyChanged = false;
			return;
		}
	}

	/**
	 * Moves through the menu and runs the chosen entry; the wrap range is 0 to 6 with canContinue
	 * and 1 to 6 without it.
	 */
	private void handleMenuKey(int keyCode) {
		switch (getGameAction(keyCode)) {
		case UP:
			menuIndex--;
			if (canContinue) {
				if (menuIndex < 0) {
					menuIndex = menuItems.length - 1;
					return;
				}
				break;
			}
			if (menuIndex < 1) {
				menuIndex = menuItems.length - 1;
				return;
			}
			break;
		case DOWN:
			menuIndex++;
			if (canContinue) {
				if (menuIndex >= menuItems.length) {
					menuIndex = 0;
					return;
				}
				break;
			}
			if (menuIndex >= menuItems.length) {
				menuIndex = 1;
				return;
			}
			break;
		case FIRE:
			// Each entry changes screens or toggles a saved setting: 0 resumes the game, 1 starts
			// a game, 2 ranks, 3 sound, 4 help, 5 about, 6 closes the store and exits.
			switch (menuItems[menuIndex]) {
			case 0:
				setState(8);
				return;
			case 1:
				// Endless mode opens the character select, level mode the level screen.
				if (record.summary[2] == 0) {
					setState(5);
					return;
				}
				levelPass = false;
				levelMenuIndex = 0;
				setState(6);
				return;

			case 2:
				setState(3);
				return;

			case 3:
				// Sound toggles between 0 and 1 and is saved; switching it to 0 stops the music.
				record.summary[0]++;
				record.summary[0] %= 2;
				if (record.summary[0] == 0) {
					stopMidi();
				}
				record.setSummary(0, record.summary[0]);
				return;

			case 4:
				setState(4);
				return;

			case 5:
				setState(9);
				return;

			case 6:
				record.close();
				game.destroyApp(true);
				return;
			default:
				return;
			}

		case LEFT:
		case RIGHT:
			// LEFT or RIGHT on the start row switches between endless and level mode, which
			// cancels continue and keeps the cursor on row 1.
			if (menuItems[menuIndex] == 1) {
				record.summary[2]++;
				record.summary[2] %= 2;
				record.setSummary(2, record.summary[2]);
				canContinue = false;
				menuIndex = 1;
			}
			if (menuItems[menuIndex] == 3) {
				record.summary[0]++;
				record.summary[0] %= 2;
				if (record.summary[0] == 0) {
					stopMidi();
				}
				record.setSummary(0, record.summary[0]);
				return;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Resets the shared game state for the chosen mini-game, enters the play screen, and leaves
	 * status 1 so run plays the intro; an exception during setup is printed and the music still
	 * starts.
	 */
	private void startGame() {
		try {
			status = 0;
			timeLeft = 60; // 遊戲時間重設
			gameTick = 0;
			loopCount = 0;
			// Endless mode plays the chosen character's game; level mode cycles through the three
			// games as levelid goes 0, 1, 2, 0, and so on.
			gameType = record.summary[2] == 0 ? record.summary[1] : levelid % 3;
			if (record.summary[2] == 1) {
				// 闖關模式
				passY = getHeight();
				// The level target and difficulty come from levelid: difficulty is 1 + 2 *
				// (levelid / 3), so levels 0–2 use 1 and levels 3–5 use 3.
				levelTarget = levelTargets[levelid];
				difficultyLevel = 1 + (levelid / 3 << 1);
				// Saves the level and the score at its start, so the level screen can resume here.
				if (levelid < levelTargets.length) {
					record.setSummary(3, levelid);
					record.setSummary(4, score);
				}

				switch (gameType) {
				case 0:
					// Level mode takes the sheep speed from the row before difficultyLevel.
					moveSpeed = coldDownList[difficultyLevel - 1][2];
					break;
				case 1:
					// Level mode adds one to combosPerBonus every four levels, starting at 5.
					combosPerBonus = 5 + levelid / 4;
					break;
				default:
					break;
				}
			} else {
				// Endless mode works out the step per level and the first threshold from
				// levelScoreConfig for this game and the current level.
				levelScoreStep = (levelScoreConfig[gameType][1] - levelScoreConfig[gameType][0])
						/ levelScoreConfig[gameType][2];
				needScore = levelScoreConfig[gameType][0] + (patientLevel - 1) * levelScoreStep; // 下一級需要的分數
				difficultyLevel = patientLevel - 1;
				moveSpeed = 1;
				combosPerBonus = 5 + patientLevel;
			}

			// setState runs before the per-game reset, so the layout targets such as goTargetY are
			// computed by the time they are read below.
			setState(8);

			switch (gameType) {
			case 0:
				playerLife = 3;
				sheepFacing = 0;
				sheepStep = 0;
				sheepPos = 1;
				sheepFrame = 0;
				catchState = 0;
				caughtType = -1;
				// The "go" image starts just off the left edge and slides in.
				goX = -imageWidth("go");
				goY = goTargetY;
				gameOverX = endTargetX;
				gameOverY = getHeight();
				previousTime = 0;
				// The first bird is due four ticks into play.
				nextColdDown = 4;
				startCold = 0;
				Bird.cycle = 3;
				// Fresh birds each game, with the shared Bird cycle reset to 3.
				birds = new Bird[4];
				for (int i = 0; i < birds.length; i++) {
					birds[i] = new Bird(this, i);
					birds[i].reset();
				}
				break;
			case 1:
				if (record.summary[2] == 1) {
					// In level mode each level shortens the chopping game by one second from 60.
					timeLeft -= levelid;
				}
				goX = goTargetX;
				goY = -imageHeight("go");
				gameOverX = endTargetX;
				gameOverY = getHeight();
				sheepAnim = 0;
				chargeCounter = 0;
				chargeLevel = 0;
				comboCount = 0;
				woodFrame = 0;
				// The first piece is any kind with equal odds; later pieces follow the weighted
				// roll in run.
				woodKind = randomInt(0, 2);
				woodX = woodPos[0];
				woodY = woodPos[1];
				break;
			case 2:
				goX = goTargetX;
				goY = -imageHeight("go");
				gameOverX = endTargetX;
				gameOverY = getHeight();
				// The hook starts straight at index 6 (angle 90), at rest length, moving toward
				// higher indices.
				swingAngle = 90;
				swingIndex = 6;
				swingDir = 1;
				caughtRock = 0;
				hookState = 0;
				strengthTimer = 0;
				ropeLength = ropeBaseLength;
				ropeEndX = ropeAnchor[0];
				ropeEndY = ropeAnchor[1] + ropeLength;
				catchX = ropeAnchor[0] - catchHalfW;
				catchY = ropeAnchor[1] + ropeLength;
				spawnRocks();
				break;
			default:
				break;
			}
			// Set last so the intro starts only once every field above is ready.
			status = 1;
		} catch (Exception err) {
			System.out.println("initGame err:" + err.toString());
		}
		playMusic(3);
	}

	/**
	 * Builds a new rock field: tool stock is refilled, and for each kind the row of rockCountTable
	 * for the current level gives how many rocks to place.
	 */
	private void spawnRocks() {
		levelUpY = getHeight();
		activeTool = -1;
		for (int i = 0; i < toolStock.length; i++) {
			toolStock[i] = 1;
		}
		vRocks = new Vector();
		// Endless mode uses the row patientLevel - 1; level mode uses 1 + 2 * (levelid / 3), the
		// same value as difficultyLevel.
		int rockRow = record.summary[2] == 0 ? patientLevel - 1 : 1 + (levelid / 3 << 1);
		for (int i = 0; i < rockCountTable[0].length; i++) {
			int tsNum = rockCountTable[rockRow][i];
			rockCounts[i] = tsNum;
			String imgID = "m3_rock" + (i + 1);
			while (tsNum > 0) {
				// A random swing index and a whole number of extension steps put each rock on a
				// spot the hook can reach; the loop keeps drawing until every rock of this kind
				// has been placed.
				int swingStep = randomInt(0, 12);
				int reachSteps = randomInt(rockDistanceRanges[i][0], rockDistanceRanges[i][1]);
				// The same angle formula as the swing, so the rock sits on the line of one swing
				// index.
				int roundN = 156 - swingStep * 11;
				int cWidth = ropeBaseLength + reachSteps * ropeSpeeds[0];
				int rockX1 = ropeAnchor[0] + cWidth * Trig.cos(roundN) / 10000
						- imageWidth(imgID) / 2;
				int rockY1 = ropeAnchor[1] + cWidth * Trig.sin(roundN) / 10000
						- imageHeight(imgID) / 2;
				// 需在可玩範圍內
				if (rockX1 > (-imageWidth(imgID) << 1) / 3
						&& rockX1 < getWidth() - imageWidth(imgID) / 3
						&& rockY1 < getHeight() - imageHeight(imgID) / 3) {
					// A candidate is kept only if it lies mostly on screen and does not collide
					// with a rock already placed; otherwise the loop draws again.
					RockSprite t = new RockSprite(this, rockX1, rockY1, i + 1);
					if (vRocks.size() > 0) {
						boolean isCollision = false;
						for (int j = 0; j < vRocks.size(); j++) {
							if (t.collidesWith((RockSprite) vRocks.elementAt(j))) {
								isCollision = true;
								break;
							}
						}
						if (isCollision)
							continue;
					}
					vRocks.addElement(t);
					tsNum--;
				}
			}
		}
	}

	/**
	 * Starts the end slide, clears continue and records the score; endless mode saves it under the
	 * game type, level mode under entry 3.
	 */
	private void endLevel() {
		status = 3;
		overMenuIndex = 0;
		playMusic(1);
		canContinue = false;
		if (record.summary[2] == 0) {
			record.insertScore(gameType, score);
			// Endless outcome bands: up to outcomePoints[1] is 0, up to outcomePoints[2] is 1,
			// above that 2.
			if (score <= outcomePoints[1]) {
				outcomeType = 0;
			} else if (score <= outcomePoints[2]) {
				outcomeType = 1;
			} else {
				outcomeType = 2;
			}
		} else {
			record.insertScore(3, score);
		}
		loopCount = 0;
	}

	/**
	 * Offset that centres a length inside a span; e.g. start 0, span 240 and length 100 give 70.
	 */
	private static int centerOffset(int outerStart, int outerLength,
			int innerLength) {
		return outerStart + (outerLength - innerLength) / 2;
	}

	/**
	 * Converts each string with Integer.parseInt, so a non-numeric entry throws
	 * NumberFormatException.
	 */
	public static int[] parseIntArray(String[] s) {
		int[] i = new int[s.length];
		for (int a = 0; a < i.length; a++)
			i[a] = Integer.parseInt(s[a]);
		return i;
	}

	/**
	 * Inclusive range: the remainder of nextInt by (high + 1 - low) lies between -(n - 1) and n -
	 * 1, and its absolute value is 0 to n - 1; e.g. randomInt(0, 3) gives 0 to 3.
	 */
	public final int randomInt(int low, int high) {
		return Math.abs(rand.nextInt() % (high + 1 - low)) + low;
	}

	/**
	 * Switches screens: it stops refresh, waits one frame, clears the image cache, loads the new
	 * screen's images, computes layout, and only then sets runMode and re-enables refresh.
	 */
	private void setState(int s) {
		// Re-entering the current screen does nothing, so its images and state stay as they are.
		if (runMode == s)
			return;
		keyHeld = false;
		try {
			backBufferReady = false;
			// Waiting one frame period gives a refresh already under way time to finish before the
			// cache is cleared.
			Thread.sleep(timeoutMs);
			imageCache.clear();
			loadImages(screenImages[s]);
			loopCount = 0;
			switch (s) {
			case 2:
				if (!fullMode && commandsShown) {
					clearLeftCommand();
					clearRightCommand();
					commandsShown = false;
				}
				// Layout values are computed only once, guarded by a zero field, since the screen
				// size and images stay the same.
				if (word1Off == 0) {
					word1Off = centerOffset(0, imageHeight("board9"), frameHeight("word1"));
					boardY = imageHeight("board1");
				}
				break;
			case 3:
				if (rankPosX == 0) {
					rankPosX = centerOffset(0, getWidth(), imageWidth("rank"));
					rankPosY = centerOffset(0, getHeight(), imageHeight("rank"));
					rankTitleY = rankPosY - (imageHeight("rank1") << 1) / 3;
					rank0X = centerOffset(0, getWidth(), imageWidth("rank0"));
					rank0Y = centerOffset(0, getHeight(), imageHeight("rank0"));
					rank0TitleY = rank0Y - (imageHeight("rank1") << 1) / 3;
				}
				// The rank screen opens on page 2.
				rankLevel = 2;
				break;
			case 4:
				helpPage = 0;
				break;
			case 6:
				// The pass target centres the pass image vertically and is computed once.
				if (passTargetY == 0) {
					passTargetY = (getHeight() - imageHeight("pass")) / 2;
				}
				break;
			case 7:
				// The story panel is as tall as one story frame and starts 5 px above the bottom
				// of the master image, which sits 10 px from the top.
				storyHeight = frameHeight("story");
				storyY = 10 + imageHeight("master") - 5;
				break;
			case 8:
				// Without full mode the play screen shows the two soft-key commands, which
				// entering the menu removes again.
				if (!fullMode) {
					commandsShown = true;
					setLeftCommand("回選單");
					setRightCommand("儲存記錄");
				}
				// Returning to a game in progress with sound on restarts the music.
				if (record.summary[0] == 1 && status == 2) {
					playMidi(0, -1);
				}
				// The targets and the ropeSpeeds conversion run on the first entry only;
				// converting again would divide the converted values a second time.
				if (goTargetX == 0) {
					goTargetX = centerOffset(0, getWidth(), imageWidth("go"));
					goTargetY = centerOffset(0, getHeight(), imageHeight("go"));
					endTargetX = centerOffset(0, getWidth(), imageWidth("the_end"));
					endTargetY = centerOffset(0, getHeight(), imageHeight("the_end"));
					levelUpTargetY = centerOffset(0, getHeight(), imageHeight("levelup"));
					catchHalfW = frameWidth("m3_catch") / 2;
					catchHalfH = frameHeight("m3_catch") / 2;
					// 把速度換算成每步的像素
					int hx = getHeight() + frameHeight("m3_catch")
							- ropeAnchor[1] - ropeBaseLength;
					// hx is the hook's full travel from rest to just below the bottom of the
					// screen, and each entry becomes hx divided by the original step count.
					for (int i = 0; i < ropeSpeeds.length; i++) {
						ropeSpeeds[i] = hx / ropeSpeeds[i];
					}
				}
				// Clears auto-repeat so a key held through the screen change does not carry into
				// play.
				keyHeld = false;
				break;
			default:
				break;
			}

			// Refresh is re-enabled and runMode published only after loading succeeds; an
			// exception leaves runMode unchanged.
			backBufferReady = true;
			runMode = s;
			return;
		} catch (Exception ex) {
			System.out.println("setState:" + ex.toString());
			return;
		}
	}

}
