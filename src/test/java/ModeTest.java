/*
 * LEFT and RIGHT on the start item set the third stored setting to 1 and back to 0, and each
 * change reaches record 8 at once.
 */
import org.junit.Test;

public class ModeTest {
    @Test
    public void leftOrRightOnStartSwitchesEndlessAndLevelModeAndKeepsIt() throws Exception {
        Phone.startAtMenu(false);
        Phone.press(Phone.LEFT);
        Phone.waitFor(() -> Phone.storedSummary().equals("0,0,1,0,0"), 2000);
        Phone.press(Phone.RIGHT);
        Phone.waitFor(() -> Phone.storedSummary().equals("0,0,0,0,0"), 2000);
    }
}
