/*
 * In test mode, six presses of a digit flip its flag: 1 maps to flag 0 and 9 to flag 3. Five 1s,
 * then six 9s, then one more 1 still set flag 0, so a digit's count survives other digits.
 */
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class TestModeTest {
    @Test
    public void sixPressesOfADigitToggleItsDebugFlag() throws Exception {
        Phone.startAtMenu(true);
        boolean[] flags = (boolean[]) Phone.get("cheatActive");
        Phone.press('1', '1', '1', '1', '1', '9', '9', '9', '9', '9', '9');
        Phone.waitFor(() -> flags[3], 2000);
        assertFalse("five presses are not enough", flags[0]);
        Phone.press('1');
        Phone.waitFor(() -> flags[0], 2000);
        Phone.press('9', '9', '9', '9', '9', '9');
        Phone.waitFor(() -> !flags[3], 2000);
    }
}
