import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ModeJobTest {
    @Test
    public void leftOrRightOnStartSwitchesEndlessAndLevelModeAndKeepsIt() throws Exception {
        Phone.startAtMenu(false);
        Phone.press(Phone.LEFT);
        Phone.waitFor(() -> Phone.summary(2) == 1, 2000);
        assertEquals("0,0,1,0,0", new String(RecordStore.openRecordStore("MiniStore", false).getRecord(8)));
        Phone.press(Phone.RIGHT);
        Phone.waitFor(() -> Phone.summary(2) == 0, 2000);
        assertEquals("0,0,0,0,0", new String(RecordStore.openRecordStore("MiniStore", false).getRecord(8)));
    }
}
