/*
 * In test mode the game is started through screens 5 and 7, where RIGHT sets summary[1] to 1 and
 * picks the wood game. 120 presses of * raise patientLevel to 20.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EndlessModeTest {
    @Test
    public void characterSelectStoryGameLevelsAndOverScreen() throws Exception {
        Phone.startAtMenu(true);
        Phone.press('7', '7', '7', '7', '7', '7', Phone.FIRE);
        Phone.waitForScreen(5);
        Phone.press(Phone.RIGHT);
        Phone.waitFor(() -> Phone.summary(1) == 1, 2000);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(7);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(8);
        assertEquals("the wood game", 1, Phone.num("gameType"));
        Phone.waitFor(() -> Phone.num("status") == 2, 10000);
        for (int i = 0; i < 120; i++) {
            Phone.press('*');
        }
        Phone.waitFor(() -> Phone.num("patientLevel") == 20, 5000);
        int score = Phone.num("score");
        // With one second left, the game clock ends the round quickly, and the final score must
        // fill the best slot of table 1.
        Phone.set("timeLeft", 1);
        Phone.waitFor(() -> Phone.num("status") == 4, 15000);
        assertEquals(score, ((int[][]) Phone.get("record.scores"))[1][0]);
        Phone.press(Phone.FIRE);
        Phone.waitFor(() -> Phone.num("status") == 1 && Phone.num("score") == 0, 5000);
    }
}
