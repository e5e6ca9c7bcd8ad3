/*
 * Plays the rock game in test mode. The test aims the swinging hook at a rock, casts until one
 * comes back, and checks the score and the rock count. It then buys and uses the time tool and the
 * bomb. Eight * presses move it to level 2, which adds time, before the clock ends the game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class RockGameTest {
    @Test
    public void theHookBringsRocksTheShopSellsToolsAndLevelUpAddsTime() throws Exception {
        Phone.startAtMenu(true);
        Phone.press('7', '7', '7', '7', '7', '7', Phone.FIRE, Phone.LEFT, Phone.FIRE, Phone.FIRE);
        Phone.waitForScreen(8);
        assertEquals(2, Phone.num("gameType"));
        Phone.waitFor(() -> Phone.num("status") == 2, 10000);
        int rocks = ((Vector) Phone.get("vRocks")).size();
        int[] rockScores = (int[]) Phone.get("rockScores");
        int score;
        long end = System.currentTimeMillis() + 60000;
        do {
            score = cast();
            Phone.waitFor(() -> Phone.num("hookState") != 1, 10000);
        } while (Phone.num("hookState") != 2 && System.currentTimeMillis() < end);
        // caughtRock counts from 1, hence the - 1 when indexing rockScores.
        assertEquals(score + rockScores[Phone.num("caughtRock") - 1], Phone.num("score"));
        assertEquals(rocks - 1, ((Vector) Phone.get("vRocks")).size());
        Phone.press('*', '*');
        // the shop: the cursor starts on the bomb, one down is the time tool (100)
        Phone.press(Phone.SOFT_LEFT, Phone.DOWN, Phone.FIRE);
        Phone.waitFor(() -> Phone.num("activeTool") == 1, 2000);
        int time = Phone.num("timeLeft");
        Phone.press('#');
        Phone.waitFor(() -> Phone.num("activeTool") == -1, 2000);
        // A lower bound rather than equality leaves room for the clock to tick between the two
        // reads.
        assertTrue(Phone.num("timeLeft") >= time + 14);
        // the bomb blows up the rock on the retracting hook, which comes back empty
        Phone.press(Phone.SOFT_LEFT, Phone.FIRE);
        Phone.waitFor(() -> Phone.num("activeTool") == 0, 2000);
        Phone.waitFor(() -> Phone.num("hookState") == 0, 10000);
        int left = rocksLeft();
        do {
            cast();
            Phone.waitFor(() -> Phone.num("caughtRock") > 0 || Phone.num("hookState") == 0, 10000);
        } while (Phone.num("caughtRock") == 0 && System.currentTimeMillis() < end);
        Phone.press('#');
        Phone.waitFor(() -> !(Boolean) Phone.get("bombFlying") && Phone.num("hookState") == 0, 10000);
        // The bomb removes the hooked rock, so the rope is back at its base length and rockCounts
        // holds one rock fewer.
        assertEquals(Phone.num("ropeBaseLength"), Phone.num("ropeLength"));
        assertEquals(left - 1, rocksLeft());
        for (int i = 0; i < 8; i++) {
            Phone.press('*');
        }
        Phone.waitFor(() -> Phone.num("status") == 7, 2000);
        int before = Phone.num("timeLeft");
        Phone.waitFor(() -> Phone.num("status") == 2, 10000);
        assertEquals(2, Phone.num("patientLevel"));
        assertTrue(Phone.num("timeLeft") >= before + 39);
        Phone.set("timeLeft", 1);
        Phone.waitFor(() -> Phone.num("status") == 4, 15000);
    }

    /** Like a player, casts when the swinging hook points at a rock; returns the score before. */
    private static int cast() throws Exception {
        int[] anchor = (int[]) Phone.get("ropeAnchor");
        Phone.waitFor(() -> Phone.num("hookState") == 0, 10000);
        Object rock = ((Vector) Phone.get("vRocks")).firstElement();
        // The angle runs from the rope anchor to the rock's corner plus 8 on each axis, the middle
        // of a 16 by 16 rock, with y pointing down the screen.
        double angle = Math.toDegrees(Math.atan2(Phone.num(rock, "y") + 8 - anchor[1], Phone.num(rock, "x") + 8 - anchor[0]));
        // Takes swing index 0 at 156 degrees and 11 degrees per step. A rock straight below at 90
        // degrees gives round(66 / 11) = 6.
        int aim = (int) Math.round((156 - angle) / 11);
        Phone.waitFor(() -> Phone.num("swingIndex") == aim, 10000);
        int score = Phone.num("score");
        Phone.press(Phone.FIRE);
        return score;
    }

    private static int rocksLeft() {
        int left = 0;
        for (int count : (int[]) Phone.get("rockCounts")) {
            left += count;
        }
        return left;
    }
}
