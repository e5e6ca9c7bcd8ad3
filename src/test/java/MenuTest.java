/*
 * The menu starts on item 1. DOWN twice reaches 3, and UP three times goes to 2, then 1, then past
 * item 0 round to 6.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuTest {
    @Test
    public void upAndDownMoveOverItemsAndAHeldKeyRepeats() throws Exception {
        Phone.startAtMenu(false);
        assertEquals(1, Phone.num("menuIndex"));
        Phone.press(Phone.DOWN, Phone.DOWN);
        Phone.waitFor(() -> Phone.num("menuIndex") == 3, 2000);
        Phone.press(Phone.UP, Phone.UP, Phone.UP);
        // "continue" is skipped while there is no game to return to
        Phone.waitFor(() -> Phone.num("menuIndex") == 6, 2000);
        // No release follows, so only the canvas's own key repeat can carry the index from 6 back
        // to 3.
        Phone.display().keyPressed(Phone.DOWN);
        Phone.waitFor(() -> Phone.num("menuIndex") == 3, 5000);
        Phone.display().keyReleased(Phone.DOWN);
    }
}
