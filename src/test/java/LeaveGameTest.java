/*
 * In test mode a game starts and * brings the score to 100. Leaving by the right soft key or by
 * another screen opens the menu on continue, which resumes with score and status kept.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class LeaveGameTest {
    @Test
    public void rightSoftKeyOrHidingOpensTheMenuWhoseContinueResumesTheGame() throws Exception {
        Phone.startAtMenu(true);
        Phone.press('7', '7', '7', '7', '7', '7', Phone.FIRE, Phone.FIRE, Phone.FIRE);
        Phone.waitForScreen(8);
        Phone.waitFor(() -> Phone.num("status") == 2, 10000);
        Phone.press('*', Phone.SOFT_RIGHT);
        Phone.waitForScreen(2);
        assertEquals("continue", 0, Phone.num("menuIndex"));
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(8);
        assertEquals(100, Phone.num("score"));
        assertEquals(2, Phone.num("status"));
        // Another Displayable taking the display hides the canvas, which sends the game to the
        // menu, as the wait for screen 2 checks.
        Phone.display().setCurrent(new Form("another screen"));
        Phone.waitForScreen(2);
        Phone.display().setCurrent((Displayable) Phone.canvas);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(8);
        assertEquals(100, Phone.num("score"));
    }
}
