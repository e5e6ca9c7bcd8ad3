/*
 * Toggling the sound item stores 1 as the first setting, and RIGHT stores 0 again. With sound off
 * a game leaves the audio player null. Turning it on from the menu, whose index starts on
 * continue, and continuing creates a player.
 */
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SoundTest {
    @Test
    public void soundItemTogglesTheSavedSettingAndMusicPlaysOnlyWhenOn() throws Exception {
        Phone.startAtMenu(false);
        Object audio = Phone.get("audio");
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        Phone.waitFor(() -> Phone.storedSummary().equals("1,0,0,0,0"), 2000);
        Phone.press(Phone.RIGHT);
        Phone.waitFor(() -> Phone.storedSummary().equals("0,0,0,0,0"), 2000);
        // the menu's start opens the character select; FIRE twice more starts a game and its music
        Phone.press(Phone.UP, Phone.UP, Phone.FIRE, Phone.FIRE, Phone.FIRE);
        Phone.waitForScreen(8);
        Phone.waitFor(() -> Phone.num("status") == 2, 10000);
        assertNull(Phone.read(audio, "player"));
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitForScreen(2);
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.UP, Phone.UP, Phone.UP, Phone.FIRE);
        Phone.waitForScreen(8);
        Phone.waitFor(() -> Phone.read(audio, "player") != null, 5000);
    }
}
