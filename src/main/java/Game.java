/*
 * Entry point: startApp creates the Display and the canvas once and shows the canvas; after
 * pauseApp, the next startApp only clears the paused flag and returns, leaving the current screen
 * as it was.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Game extends MIDlet {

 private SheepGameCanvas canvas = null;
 private static Display display = null;
 private static boolean paused = false;

 protected void startApp() {
  if (paused) {
   paused = false;
   return;
  }

  if (display == null) {
   display = Display.getDisplay(this);
  }
  if (canvas == null) {
   canvas = new SheepGameCanvas(this);
  }
  display.setCurrent(canvas);
 }

 protected void pauseApp() {
  paused = true;
 }

 protected void destroyApp(boolean unconditional) {
  notifyDestroyed();
 }
}
