/*
 * Plays one egg game, game type 0, through the keypad. The test waits for a bird to start laying
 * and moves the sheep to that bird's corner, then checks the catch. It then parks the sheep in the
 * middle and waits for status 4 with no lives left.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EggGameTest {
    @Test
    public void theSheepCatchesAnEggAndMissedEggsCostLivesUntilTheGameEnds() throws Exception {
        Phone.startAtMenu(false);
        Phone.press(Phone.FIRE, Phone.FIRE, Phone.FIRE);
        Phone.waitForScreen(8);
        assertEquals(0, Phone.num("gameType"));
        Phone.waitFor(() -> Phone.num("status") == 2, 10000);
        Object[] birds = (Object[]) Phone.get("birds");
        int score = Phone.num("score");
        int[] layer = new int[1];
        // The lambda writes the laying bird's index into the one-element array. laying returns -1
        // until some bird leaves state 0, so the wait keeps polling until then.
        Phone.waitFor(() -> (layer[0] = laying(birds)) >= 0, 20000);
        // birds 0 and 2 sit up, 1 and 3 down; 0 and 1 on the left
        if (layer[0] % 2 == 0) {
            Phone.press(Phone.UP);
            Phone.waitFor(() -> Phone.num("sheepStep") == 4, 5000);
        }
        Phone.press(layer[0] < 2 ? Phone.LEFT : Phone.RIGHT);
        Phone.waitFor(() -> Phone.num("catchState") == 1, 20000);
        int type = Phone.num("caughtType");
        // Waiting for caughtType to return to -1 lets the catch finish before the score is
        // compared. Types 1 and 3 pass without a higher score.
        Phone.waitFor(() -> Phone.num("caughtType") == -1, 5000);
        assertTrue("a caught egg scores or changes the lives", Phone.num("score") > score || type == 1 || type == 3);
        // standing in the middle the sheep catches nothing, so plain eggs fall and lives run out
        Phone.press(Phone.num("sheepStep") == 4 ? Phone.DOWN : Phone.UP);
        Phone.waitFor(() -> Phone.num("status") == 4, 90000);
        assertEquals(0, Phone.num("playerLife"));
    }

    private static int laying(Object[] birds) {
        for (int i = 0; i < birds.length; i++) {
            if (((Number) Phone.read(birds[i], "state")).intValue() != 0) {
                return i;
            }
        }
        return -1;
    }
}
