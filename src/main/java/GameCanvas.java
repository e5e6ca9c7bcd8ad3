import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * keypad: 2468 | 5
 */
class GameCanvas extends Canvas implements GameConstants, CommandListener {

 public Game game = null;
 public static long timeoutMs = 200L;

 public static int softKeyLeft = 6;
 public static int softKeyRight = 7;
 private static boolean audioEnabled = true;
 public static boolean fullMode = true;
 public static boolean testMode = false;
 public static RecordScores record = null;
 public static boolean assetsReady = false;
 public static Hashtable imageCache = new Hashtable();
 public boolean initialized = false;
 private Hashtable frameTable = new Hashtable();
 public Graphics graphics = null;
 public Font font = null;
 private static int fontIndex = 0;
 private static int fontWidth = 0;
 public static int fontHeight = 0;
 private static int lineHeights[] = new int[3];
 private static int lineWidths[] = new int[3];
 private static int nearestIndex = 0;
 private static int secondIndex = 2;
 public static boolean paused = false;
 public static int pauseCount = 0;
 public static int pauseStart = 0;
 private static AudioState audio = new AudioState();
 private Command leftCommand = null;
 private Command rightCommand = null;
 public boolean dirty = false;
 public static boolean inCommand = false;
 public static boolean running = false;

 /**
  * Any exception here is swallowed, so a bad SOFTKEY value leaves the default key codes in place.
  */
 public GameCanvas(Game midlet) {
  try {
   this.game = midlet;
   setFullScreenMode(true);
   // check test mode
   String temp;
   temp = readProperty("IS_TEST_MODE");
   if (temp != null && temp.equals("true")) {
    testMode = true;
   }
   // software keys
   temp = readProperty("SOFTKEY_L");
   if (temp != null) {
    softKeyLeft = Integer.parseInt(temp);
   }
   temp = readProperty("SOFTKEY_R");
   if (temp != null) {
    softKeyRight = Integer.parseInt(temp);
   }
   // Outside full mode the soft keys are driven by commands, and these codes are what
   // commandAction feeds to keyPressed.
   if (!fullMode) {
    setCommandListener(this);
    softKeyRight = 100;
    softKeyLeft = 101;
   }
   // computeLayout only measures the fonts; graphics is not set until the first paint.
   computeLayout();
  }
  catch (Exception e) {
  }
 }

 private String readProperty(String pStr) {
  return game.getAppProperty(pStr);
 }

 public final void loadFirstScreen() {
  loadImages(screenImages[0]);
  assetsReady = true;
 }

 /**
  * Runs at most once; initialized is set only after every sprite sheet parses, so a failure lets a
  * later call retry.
  */
 public final void loadFrames() {
  if (initialized) {
   return;
  }
  String spec[];
  int frameW = 0, frameH = 0;
  int frameCol = 0, frameRow = 0;
  Image img = null;
  try {
   for (int i = 0; i < spriteSpecs.length; ++i) {
    spec = splitCsv(spriteSpecs[i]);
    loadImages(new String[]{spec[0]});
    frameCol = Integer.parseInt(spec[1]);
    frameRow = Integer.parseInt(spec[2]);
    // get frame width
    frameW = imageWidth(spec[0]) / frameCol;
    // get frame height
    frameH = imageHeight(spec[0]) / frameRow;
    // put to frame table
    // w, h, cols, rows
    frameTable.put(spec[0], new int[]{frameW, frameH, frameCol, frameRow});
    String spImg[] = {spec[0]};
    try {
     for (int j = 0; j < spImg.length; ++j) {
      // The sheet is dropped from the cache after measuring, so drawFrame reloads it from the jar
      // on first draw.
      if ((img = (Image) imageCache.get(spImg[j] + ".png")) != null) {
       imageCache.remove(spImg[j] + ".png");
      }
     }
    }
    catch (Exception e) {
    }
   }
   initialized = true;
  }
  catch (Exception e) {
  }
 }

 /**
  * Images are cached under the name plus ".png" and loaded only when absent; a failed load stops
  * the loop and leaves the rest unloaded.
  */
 public static void loadImages(String imgName[]) {
  try {
   for (int x = 0; x < imgName.length; x++) {
    if (imageCache.get(imgName[x] + ".png") == null) {
     imageCache.put(imgName[x] + ".png", Image.createImage("/images/" + imgName[x] + ".png"));
    }
   }
  }
  catch (Exception e) {
  }
 }

 /**
  * set music
  * @param index int
  */
 public final void playMusic(int index) {
  playMidi(index, 1);
 }

 /**
  * playMidi
  * @param index int
  * @param time int
  */
 public static void playMidi(int index, int time) {
  // Music plays only when audio is enabled and the first summary entry of the saved record is
  // non-zero; record must be set before the first call.
  if (!audioEnabled || record.summary[0] == 0) {
   return;
  }
  audio.newPlayer(index, time);
 }

 /**
  * stop midi
  */
 public static void stopMidi() {
  audio.clearPlayer();
 }

 /**
  * paint
  * @param g Graphics
  */
 public void paint(Graphics g) {
  graphics = g;
  paintContent();
 }

 /**
  * paintContent
  */
 public void paintContent() {
 }

 public final void refresh() {
  repaint();
 }

 /**
  * setColor
  * @param color int
  */
 protected final void setColor(int color) {
  // Splits a packed 0xRRGGBB value, so 0x336699 gives red 51, green 102, blue 153.
  graphics.setColor(color >> 16 & 255, color >> 8 & 255, color & 255);
 }

 /**
  * Measures all three font sizes, then picks the size whose line height is nearest to
  * lineHeightTargets[0] and the one nearest to lineHeightTargets[1].
  */
 private void computeLayout() {
  for (int i = 0; i < 3; ++i) {
   setFontSize(i);
  }
  int minDiff = 100;
  int minDiffSecond = 100;
  // Scanning from the largest size down with a strict less-than means a tie keeps the larger size.
  for (int i = lineHeights.length - 1; i >= 0; --i) {
   int diff = Math.abs(lineHeights[i] - lineHeightTargets[0]);
   if (diff < minDiff) {
    minDiff = diff;
    nearestIndex = i;
   }
   diff = Math.abs(lineHeights[i] - lineHeightTargets[1]);
   if (diff < minDiffSecond) {
    minDiffSecond = diff;
    secondIndex = i;
   }
  }
  // When both picks match, they are moved apart, and the second falls back to the first if its
  // glyph is over 2 pixels wider than charWidthTargets[1].
  if (nearestIndex == secondIndex) {
   if (nearestIndex >= 1) {
    nearestIndex--;
   }
   else {
    secondIndex++;
   }
   if (lineWidths[secondIndex] - charWidthTargets[1] > 2) {
    secondIndex = nearestIndex;
   }
  }
 }

 /**
  * setFont
  * @param pI int
  */
 protected final void setFontSize(int pI) {
  fontIndex = pI;
  int pSize = 0;
  switch (pI) {
   case 0:
    pSize = Font.SIZE_SMALL;
    break;
   case 1:
    pSize = Font.SIZE_MEDIUM;
    break;
   case 2:
    pSize = Font.SIZE_LARGE;
    break;
  }
  // pI outside 0 to 2 leaves pSize at 0, which is Font.SIZE_MEDIUM.
  font = Font.getFont(0, 0, pSize);
  if (graphics != null) {
   graphics.setFont(font);
  }
  fontHeight = font.getHeight();
  // Width of one CJK ideograph is used as the nominal character width.
  fontWidth = font.stringWidth("\u4e2d");
  lineHeights[pI] = fontHeight;
  lineWidths[pI] = fontWidth;
 }

 /**
  * draw text
  * @param text String
  * @param pX int
  * @param pY int
  */
 private void drawText(String text, int pX, int pY) {
  drawMultiline(text, pX, pY, -1, -1);
 }

 /**
  * draw colored text
  * @param text String
  * @param pX int
  * @param pY int
  * @param pColor int
  */
 protected final void drawTextColor(String text, int pX, int pY,
                                    int pColor) {
  drawMultiline(text, pX, pY, pColor, -1);
 }

 /**
  * drawMultiline
  * @param text String
  * @param pX int
  * @param pY int
  * @param pColor int
  * @param pDstColor int
  */
 private void drawMultiline(String text, int pX, int pY,
                            int pColor, int pDstColor) {
  try {
   // Reapplies the current font because another call may have changed the Graphics font.
   setFontSize(fontIndex);
   int enterPos = 0;
   String lineStr = null;
   if (pColor != -1) {
    setColor(pColor);
   }
   // '#' separates lines
   while ( (enterPos = text.indexOf('#')) != -1) {
    lineStr = text.substring(0, enterPos);
    graphics.drawString(lineStr, pX, pY, Graphics.TOP | Graphics.LEFT);
    text = text.substring(enterPos + 1);
    pY += fontHeight;
   }
   graphics.drawString(text, pX, pY, Graphics.TOP | Graphics.LEFT);
  }
  catch (Exception e) {
  }
 }

 /**
  * drawOutlinedText
  * @param pStr String
  * @param pX int
  * @param pY int
  * @param pColor int
  * @param pDstColor int
  */
 protected final void drawOutlinedText(String pStr, int pX, int pY,
                                       int pColor, int pDstColor) {
  // Eight copies offset by one pixel form a pColor outline, then the text is drawn on top in
  // pDstColor.
  setColor(pColor);
  drawText(pStr, pX - 1, pY - 1);
  drawText(pStr, pX + 1, pY - 1);
  drawText(pStr, pX - 1, pY + 1);
  drawText(pStr, pX + 1, pY + 1);
  drawText(pStr, pX - 1, pY);
  drawText(pStr, pX + 1, pY);
  drawText(pStr, pX, pY - 1);
  drawText(pStr, pX, pY + 1);
  setColor(pDstColor);
  drawText(pStr, pX, pY);
 }

 /**
  * drawImage
  * @param pName String
  * @param pX int
  * @param pY int
  */
 protected final void drawImageAt(String pName, int pX, int pY) {
  try {
   Image img = null;
   // Loads on a cache miss; if the load fails img stays null and the draw error is caught and
   // printed.
   if ((img = (Image) imageCache.get(pName + ".png")) == null) {
    loadImages(new String[]{pName});
    img = (Image) imageCache.get(pName + ".png");
   }
   graphics.drawImage(img, pX, pY, Graphics.TOP | Graphics.LEFT);
  }
  catch (Exception e) {
   System.out.println("drawImage0 err:" + pName + " " + e.toString());
  }
 }

 /**
  * drawCenteredText
  * @param pBmp String
  * @param pY int
  * @return int
  */
 public final int drawCenteredText(String pBmp, int pY) {
  try {
   // Returns the left x used, or -1 if the image cannot be measured.
   int sx = (getWidth() - imageWidth(pBmp)) / 2;
   drawImageAt(pBmp, sx, pY);
   return sx;
  }
  catch (Exception e) {
  }
  return -1;
 }

 /**
  * Returns {x, y} of the top-left corner, or null on failure.
  */
 public final int[] drawCenteredBoth(String pBmp) {
  try {
   int pos[] = new int[]{
               (getWidth() - imageWidth(pBmp)) / 2,
               (getHeight() - imageHeight(pBmp)) / 2};
   drawImageAt(pBmp, pos[0], pos[1]);
   return pos;
  }
  catch (Exception e) {
  }
  return null;
 }

 /**
  * imageWidth
  * @param pName String
  * @return int
  */
 public final int imageWidth(String pName) {
  Image img = null;
  // A missing image leaves img null, so this throws NullPointerException to the caller.
  if ((img = (Image) imageCache.get(pName + ".png")) == null) {
   loadImages(new String[]{pName});
   img = (Image) imageCache.get(pName + ".png");
  }
  return img.getWidth();
 }

 /**
  * imageHeight
  * @param pName String
  * @return int
  */
 public final int imageHeight(String pName) {
  Image img = null;
  if ((img = (Image) imageCache.get(pName + ".png")) == null) {
   loadImages(new String[]{pName});
   img = (Image) imageCache.get(pName + ".png");
  }
  return img.getHeight();
 }

 /**
  * drawCenteredFrame
  * @param fname String
  * @param pY int
  * @param index int
  * @return int
  */
 protected final int drawCenteredFrame(String fname, int pY, int index) {
  int pX = 0;
  // The name must already be in frameTable from loadFrames, otherwise this throws.
  int fdim[] = (int[]) frameTable.get(fname);
  pX = (getWidth() - fdim[0]) / 2;
  drawFrame(fname, pX, pY, index);
  return pX;
 }

 /**
  * drawFrame
  * @param fname String
  * @param pX int
  * @param pY int
  * @param index int
  */
 protected final void drawFrame(String fname, int pX, int pY,
                                int index) {
  try {
   int fdim[] = (int[]) frameTable.get(fname);
   int frameW = fdim[0];
   int frameH = fdim[1];
   // Frames are numbered row by row, so index 7 in a 3-column sheet is column 1, row 2.
   int col = index % fdim[2];
   int row = index / fdim[2];
   // The clip exposes one frame while the whole sheet is drawn shifted, then is reset to the full
   // canvas.
   graphics.setClip(pX, pY, frameW, frameH);
   drawImageAt(fname, pX - col * frameW, pY - row * frameH);
   graphics.setClip(0, 0, getWidth(), getHeight());
  }
  catch (Exception e) {
   System.out.println("drawFrameImage err:" + e.toString());
  }
 }

 /**
  * frameWidth
  * @param fname String
  * @return int
  */
 public final int frameWidth(String fname) {
  int fdim[] = (int[]) frameTable.get(fname);
  return fdim[0];
 }

 /**
  * frameHeight
  * @param fname String
  * @return int
  */
 public final int frameHeight(String fname) {
  int fdim[] = (int[]) frameTable.get(fname);
  return fdim[1];
 }

 /**
  * splitCSV
  * @param csv String
  * @return String[]
  */
 public static String[] splitCsv(String csv) {
  // No quoting or trimming: "a,,b" gives {"a", "", "b"} and an empty string gives {""}.
  final char sep = ',';
  String str = csv;
  int count = 0;
  for (int i = 0; i < str.length(); ++i) {
   if (str.charAt(i) == sep) {
    ++count;
   }
  }
  String[] csvArray = new String[count + 1];
  String s1 = str;
  for (int i = 0; i <= count; ++i) {
   int index = s1.indexOf(sep);
   if (index == -1) {
    index = s1.length();
   }
   csvArray[i] = s1.substring(0, index);
   if (i != count) {
    s1 = s1.substring(index + 1);
   }
  }
  return csvArray;
 }

 /**
  * commandAction
  * @param command Command
  * @param displayable Displayable
  */
 public void commandAction(Command command, Displayable displayable) {
  // inCommand is true only while the synthetic key press runs.
  inCommand = true;
  // Swapped on purpose: the left command sends the right soft key code and the right command sends
  // the left one.
  if (!fullMode && command == leftCommand) {
   clearRightCommand();
   clearLeftCommand();
   keyPressed(softKeyRight);
  }
  if (!fullMode && command == rightCommand) {
   clearRightCommand();
   clearLeftCommand();
   keyPressed(softKeyLeft);
  }
  inCommand = false;
 }

 /**
  * set left command
  * @param command String
  */
 public final void setLeftCommand(String command) {
  clearLeftCommand();
  leftCommand = new Command(command, Command.OK, 1);
  addCommand(leftCommand);
 }

 /**
  * setRightCommand
  * @param command String
  */
 public final void setRightCommand(String command) {
  clearRightCommand();
  rightCommand = new Command(command, Command.EXIT, 1);
  addCommand(rightCommand);
 }

 /**
  * clearLeftCommand
  */
 public final void clearLeftCommand() {
  if (leftCommand != null) {
   removeCommand(leftCommand);
   leftCommand = null;
  }
 }

 /**
  * clearRightCommand
  */
 public final void clearRightCommand() {
  if (rightCommand != null) {
   removeCommand(rightCommand);
   rightCommand = null;
  }
 }

 /**
  * getGameAction
  * @param keyCode int
  * @return int
  */
 public int getGameAction(int keyCode) {
  // Number keys 2, 4, 5, 6, 8 are forced to directions and fire; other keys use the platform
  // mapping, or 0 if it throws.
  switch (keyCode) {
   case KEY_NUM2:
    return UP;
   case KEY_NUM4:
    return LEFT;
   case KEY_NUM5:
    return FIRE;
   case KEY_NUM6:
    return RIGHT;
   case KEY_NUM8:
    return DOWN;
   default:
    int res = 0;
    try {
     res = super.getGameAction(keyCode);
    }
    catch (Exception e) {
    }
    return res;
  }
 }
}
