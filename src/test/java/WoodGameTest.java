/*
 * Plays the wood game without test mode, pressing FIRE whenever sheepAnim reaches 3. Each chop
 * must add woodScores for the current woodKind and raise comboCount by one. The sixth chop's time
 * bonus allows one second of drift, and setting timeLeft to 1 then ends the game at status 4.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WoodGameTest {
    @Test
    public void chargedChopsScoreCombosAddTimeAndTheClockEndsTheGame() throws Exception {
        Phone.startAtMenu(false);
        Phone.press(Phone.FIRE, Phone.RIGHT, Phone.FIRE, Phone.FIRE);
        Phone.waitForScreen(8);
        assertEquals(1, Phone.num("gameType"));
        Phone.waitFor(() -> Phone.num("status") == 2, 10000);
        int[] woodScores = (int[]) Phone.get("woodScores");
        for (int i = 1; i <= 6; i++) {
            int chop = i;
            Phone.waitFor(() -> Phone.num("sheepAnim") == 3, 5000);
            int score = Phone.num("score");
            int wood = Phone.num("woodKind");
            int time = Phone.num("timeLeft");
            Phone.press(Phone.FIRE);
            Phone.waitFor(() -> Phone.num("comboCount") == chop, 2000);
            assertEquals(score + woodScores[wood], Phone.num("score"));
            if (chop == 6) {
                assertEquals("every sixth chop in a row adds 5 s", time + 5, Phone.num("timeLeft"), 1);
            }
        }
        Phone.set("timeLeft", 1);
        Phone.waitFor(() -> Phone.num("status") == 4, 15000);
    }
}
