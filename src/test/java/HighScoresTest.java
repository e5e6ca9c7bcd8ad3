/*
 * One DOWN and FIRE open the ranking screen on table 2. RIGHT and LEFT step through tables 0 to 3
 * with wrap-around, so 3 goes to 0 and back, and FIRE returns to the menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HighScoresTest {
    @Test
    public void rankingStepsThroughTheFourTablesAndFireGoesBack() throws Exception {
        Phone.startAtMenu(false);
        Phone.press(Phone.DOWN, Phone.FIRE);
        Phone.waitForScreen(3);
        assertEquals(2, Phone.num("rankLevel"));
        Phone.press(Phone.RIGHT);
        Phone.waitFor(() -> Phone.num("rankLevel") == 3, 2000);
        Phone.press(Phone.RIGHT);
        Phone.waitFor(() -> Phone.num("rankLevel") == 0, 2000);
        Phone.press(Phone.LEFT);
        Phone.waitFor(() -> Phone.num("rankLevel") == 3, 2000);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(2);
    }
}
