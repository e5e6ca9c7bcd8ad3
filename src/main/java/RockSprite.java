/**
 * Draws a rock image at a fixed point with a collision box inset 3 pixels on each side; only kind
 * 5 moves. That rock cycles through three states in update: 0 slides sideways for a timed spell, 1
 * slides vertically until it reaches a height limit, and 2 stands still for a timed spell before
 * it picks 0 or 1 at random.
 */
public final class RockSprite implements GameConstants {

 private int state = 0;
 private SheepGameCanvas canvas;
 private int x;
 private int y;
 public int kind;
 private String imageName = null;
 private int animPeriod = 0;
 private int direction = -1;
 private int dx = 0;
 private int dy = 0;
 private int timer = 0;
 private int frame = 0;
 private int bounds[];
 private int insetX = 3;
 private int insetY = 3;
 private boolean alive = true;

 public RockSprite(SheepGameCanvas modGameCanvas, int pX, int pY, int pType) {
  canvas = modGameCanvas;
  x = pX;
  y = pY;
  kind = pType;
  imageName = "m3_rock" + kind;
  // Kind 5 starts standing (state 2); direction is still -1, so setDirection matches no case and
  // dx and dy stay 0.
  if (kind == 5) {
   setState(2);
  }

  // The collision box is inset on every side.
  bounds = new int[]{x + insetX, y + insetY, canvas.
                     imageWidth(imageName) -
                     2 * insetX, canvas.imageHeight(imageName) -
                     2 * insetY};
 }

 private void setState(int pState) {
  state = pState;
  frame = 0;
  switch (pState) {
   case 0:
    // It moves away from its nearer side at half the image width per update: from the left half it
    // goes right (0), and from the right half it goes left (180).
    if (x <= canvas.getWidth() / 2) {
     setDirection(canvas.imageWidth(imageName) / 2, 0);
    }
    else {
     setDirection(canvas.imageWidth(imageName) / 2, 180);
    }
    timer = canvas.randomInt(10, 14);
    animPeriod = 8;
    break;
   case 1:
    // From the top two thirds it moves down (90), and from the lower third it moves up (270); with
    // a height of 300 the split is at y 200. No timer is set, because update ends this state by
    // position.
    if (y <= (canvas.getHeight() << 1) / 3) {
     setDirection(canvas.imageHeight(imageName) / 2, 90);
    }
    else {
     setDirection(canvas.imageHeight(imageName) / 2, 270);
    }
    animPeriod = 8;
    break;
   case 2:
    setDirection(0, direction);
    animPeriod = 4;
    timer = canvas.randomInt(8, 12);
    break;
  }
 }

 private void setDirection(int pSpeed, int pDir) {
  direction = pDir;
  switch (pDir) {
   case 0:
    dx = pSpeed;
    dy = 0;
    break;
   case 90:
    dx = 0;
    dy = pSpeed;
    break;
   case 180:
    dx = -pSpeed;
    dy = 0;
    break;
   case 270:
    dx = 0;
    dy = -pSpeed;
    break;
  }
 }

 public final void draw() {
  if (!alive) {
   return;
  }
  // Only kind 5 moves or animates, and it flickers between two images while canvas.status is 2.
  if (kind == 5 && canvas.status == 2) {
   // frame resets on each setState, and animPeriod is 4 while the rock stands, so rock6 shows on
   // every fourth update.
   if (frame % animPeriod == 0) {
    imageName = "m3_rock6";
   }
   else {
    imageName = "m3_rock5";
   }
  }
  canvas.drawImageAt(imageName, x, y);
 }

 public final void update() {
  if (kind != 5) {
   // do nothing
  }
  else {
   if (state == 1) {
    // Stops when it rises back into the top two thirds, or when y passes the bottom minus a random
    // number of half rock5 heights.
    if (y <= (canvas.getHeight() << 1) / 3 && dy < 0 ||
        y > canvas.getHeight() - (canvas.randomInt(0, 3) *
                                  canvas.imageHeight("m3_rock5") / 2)) {
     setState(2);
    }
   }
   if (state == 0 && timer == 0) {
    setState(2);
   }
   if (state == 2 && timer == 0) {
    // In the top two thirds a roll below 70 picks vertical; otherwise a new roll above 70 does,
    // and if neither does it goes sideways.
    if (y <= (canvas.getHeight() << 1) / 3 && canvas.randomInt(1, 100) < 70 ||
        canvas.randomInt(1, 100) > 70) {
     setState(1);
    }
    else {
     setState(0);
    }
   }
   x += dx;
   y += dy;
   bounds[0] = x + insetX;
   bounds[1] = y + insetY;
   if (timer > 0) {
    --timer;
   }
   ++frame;
  }
 }

 protected final boolean collidesWith(RockSprite pObj) {
  return overlaps(pObj.bounds);
 }

 /**
  * pStat is {x, y, width, height}; the strict comparisons mean boxes that only touch at an edge do
  * not overlap.
  */
 protected final boolean overlaps(int pStat[]) {
  return
          pStat[0] < bounds[0] + bounds[2] &&
          bounds[0] < pStat[0] + pStat[2] &&
          pStat[1] < bounds[1] + bounds[3] &&
          bounds[1] < pStat[1] + pStat[3];
 }
}
