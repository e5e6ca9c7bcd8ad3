/*
 * UP from the start item wraps to the last item, which ends the MIDlet and leaves the record store
 * field null.
 */
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ExitTest {
    @Test
    public void exitClosesTheRecordStoreAndEndsTheMidlet() throws Exception {
        Phone.startAtMenu(false);
        Phone.press(Phone.UP, Phone.FIRE);
        Phone.waitFor(() -> Phone.display().getCurrent() != Phone.canvas, 5000);
        assertNull(Phone.get("record.store"));
    }
}
