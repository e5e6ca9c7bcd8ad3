/*
 * Plays level mode in test mode, where LEFT on start selects levels. Four * presses pass level 1,
 * and the clock ends level 2 with a pass graded 4 that is saved in table 3. With the saved level
 * forced to 29, continue plays it until all_clear.
 */
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.Test;

public class LevelModeTest {
    @Test
    public void levelScreenNewPassSaveGradeContinueAndAllClear() throws Exception {
        Phone.startAtMenu(true);
        Phone.press('7', '7', '7', '7', '7', '7', Phone.LEFT, Phone.FIRE);
        Phone.waitForScreen(6);
        assertEquals(false, Phone.get("levelPass"));
        Phone.press(Phone.DOWN, Phone.FIRE);
        Phone.waitForScreen(8);
        assertEquals("level 1 is the egg game", 0, Phone.num("gameType"));
        Phone.waitFor(() -> Phone.num("status") == 2, 10000);
        Phone.press('*', '*', '*', '*');
        Phone.waitFor(() -> Phone.num("status") == 5 && "pass".equals(Phone.get("cmdMsg")), 2000);
        // summary[3] and summary[4] reach 1 and 400 once the next level, a game of type 1, has
        // begun.
        Phone.waitFor(() -> Phone.num("gameType") == 1 && Phone.summary(3) == 1 && Phone.summary(4) == 400, 15000);
        // the clock ends level 2: the result screen grades the score, and its "continue" plays the
        // saved level, here the last one
        Phone.waitFor(() -> Phone.num("status") == 2, 10000);
        Phone.set("timeLeft", 1);
        Phone.waitForScreen(6);
        assertEquals(true, Phone.get("levelPass"));
        assertEquals("under the lowest grade's score", 4, Phone.num("resultRank"));
        assertEquals(400, ((int[][]) Phone.get("record.scores"))[3][0]);
        Object record = Phone.get("record");
        // setSummary is reached by reflection because the record's class comes from the host's
        // MIDlet class loader. Storing 29 in summary[3] makes continue start level id 29.
        Method setSummary = record.getClass().getMethod("setSummary", int.class, int.class);
        setSummary.setAccessible(true);
        setSummary.invoke(record, 3, 29);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(8);
        assertEquals(29, Phone.num("levelid"));
        Phone.waitFor(() -> Phone.num("status") == 2, 10000);
        for (int i = 0; i < 14; i++) {
            Phone.press('*');
        }
        Phone.waitFor(() -> "all_clear".equals(Phone.get("cmdMsg")), 2000);
        Phone.waitForScreen(6);
        assertEquals(true, Phone.get("levelPass"));
        assertEquals(0, Phone.num("resultRank"));
        assertEquals(Phone.num("score"), ((int[][]) Phone.get("record.scores"))[3][0]);
    }
}
