/*
 * Three DOWNs from start open help, screen 4, whose pages turn with RIGHT and LEFT and close with
 * the right soft key. DOWN and FIRE then open screen 9, which FIRE closes.
 */
import org.junit.Test;

public class HelpAboutTest {
    @Test
    public void helpTurnsBetweenTwoPagesAndAboutReturnsToTheMenu() throws Exception {
        Phone.startAtMenu(false);
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        Phone.waitForScreen(4);
        Phone.press(Phone.RIGHT);
        Phone.waitFor(() -> Phone.num("helpPage") == 1, 2000);
        Phone.press(Phone.LEFT);
        Phone.waitFor(() -> Phone.num("helpPage") == 0, 2000);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(2);
        Phone.press(Phone.DOWN, Phone.FIRE);
        Phone.waitForScreen(9);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(2);
    }
}
