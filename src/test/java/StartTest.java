/*
 * With an empty store, the logo screen waits until LEFT sets summary[0] to 1. FIRE then goes on to
 * the menu, by which time the canvas is initialized and has measured its line heights.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void firstRunAsksForSoundThenSplashOpensMenu() throws Exception {
        Phone.start(false);
        Phone.waitFor(() -> Phone.num("loopCount") > 10, 10000);
        assertEquals("an empty store waits on the logo for the sound choice", 0, Phone.num("runMode"));
        Phone.press(Phone.LEFT);
        Phone.waitFor(() -> Phone.summary(0) == 1, 2000);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(2);
        assertEquals(true, Phone.get("initialized"));
        int[] lineHeights = (int[]) Phone.get("lineHeights");
        assertTrue("the canvas measures its three font sizes", lineHeights[0] > 0 && lineHeights[2] > lineHeights[0]);
    }
}
