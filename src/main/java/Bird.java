/**
 * Animates one of four bird slots that lay eggs and moves each egg along a fixed path toward the
 * sheep. The canvas calls update every game tick: state 1 plays the laying frames and puts one egg
 * in eggs[2], then states 2 and 0 idle. Every cycle game ticks the eggs array shifts one step;
 * draw shows entries 3 to 7, entry 6 can be caught, and an uncaught type-0 egg in entry 7 costs a
 * life. totalEggs and cycle are static, so every bird shares them.
 */
public final class Bird implements GameConstants {

 private SheepGameCanvas canvas;
 private int slot = 0;
 private int half = 0;
 public int state = 0;
 private int tick = 0;
 private int phaseEnd = 0;
 private static int totalEggs = 0;
 private int frame = 0;
 private int frameDivisor = 2;
 static int cycle = 3;
 private int eggSpeed = -1;
 private static int catchPositions[] = new int[]{6, 0, 8, 2};
 private int eggs[] = new int[birdPaths[0].length + 3];
 private int catchChance = 80;

 public Bird(SheepGameCanvas mod_game_canvas, int pSlot) {
  canvas = mod_game_canvas;
  slot = pSlot;
  // Slots 0 and 1 give half 0, and slots 2 and 3 give half 1; half picks the birdPaths set and the
  // frame pair half*2 and half*2+1.
  half = slot / 2;
  frame = half << 1;
 }

 public final void reset() {
  int i = 0;
  for (i = 0; i < eggs.length; ++i) {
   eggs[i] = -1;
  }
  totalEggs = 0;
  cycle = 3;
 }

 public final void setState(int pState) {
  state = pState;
  tick = 0;
  switch (pState) {
   case 0:
    frame = half << 1;
    break;
   case 1:
    frame = (half << 1) + 1;
    eggSpeed = 1;
    break;
   case 2:
    frame = (half << 1) + 1;
    break;
  }
 }

 public final void update() {
  int phase = 0;
  switch (state) {
   case 0:
    break;
   case 1:
    // With cycle 3 and frameDivisor 2, ticks 0-2 show frame half*2 and ticks 3-5 show half*2+1; at
    // tick 6 (3*2*eggSpeed 1) the egg is laid.
    frame = (half << 1) + (tick / cycle % frameDivisor);
    if (tick >= cycle * frameDivisor * eggSpeed) {
     phaseEnd = 1;
     while (phase < phaseEnd) {
      // A roll below catchChance (80) gives egg type 0; otherwise the type comes from randomInt(1,
      // 3).
      eggs[2 - phase] = canvas.randomInt(1, 100) < catchChance ? 0 : canvas.randomInt(1, 3);
      ++totalEggs;
      ++phase;
     }
     setState(2);
    }
    break;
   case 2:
    if (tick >= cycle * phaseEnd) {
     setState(0);
    }
    break;
  }
  if (canvas.gameTick % cycle == cycle - 1) {
   for (phase = eggs.length - 1; phase >= 1; --phase) {
    eggs[phase] = eggs[phase - 1];
    eggs[phase - 1] = -1;
   }
  }
  // An egg reaching slot 6 while the sheep stands at this slot's catch position is caught and
  // handed to the canvas.
  if (eggs[6] != -1 && catchPositions[slot] == canvas.sheepPos) {
   canvas.catchTimer = 2;
   canvas.catchState = 1;
   canvas.sheepFrame = 1;
   canvas.caughtType = eggs[6];
   canvas.scorePosIndex = canvas.sheepPos;
   canvas.scoreColumn = canvas.sheepFacing;
   eggs[6] = -1;
  }
  // The shift above runs on the same tick as this check, so each egg in entry 7 is checked exactly
  // once before it is pushed out.
  if (eggs[7] == 0 && canvas.gameTick % cycle == cycle - 1) {
   --canvas.playerLife;
   if (canvas.playerLife <= 0) {
    canvas.inGame = false;
    canvas.playerLife = 0;
   }
  }
  ++tick;
 }

 public final void draw() {
  canvas.drawFrame("m1_bird", eggSlots[slot][0], eggSlots[slot][1], frame);
  for (int pass = 3; pass < 8; ++pass) {
   if (eggs[pass] != -1) {
    canvas.drawFrame("m1_egg", eggSlots[slot][0] + birdPaths[half][pass - 3][0], eggSlots[slot][1] + birdPaths[half][pass - 3][1], eggs[pass] * 3 + birdPaths[half][pass - 3][2]);
   }
  }
 }
}
