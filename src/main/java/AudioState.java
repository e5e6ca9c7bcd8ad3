/*
 * Plays one MIDI track at a time through one static Player shared by all instances; newPlayer
 * closes the previous player first, and exceptions are added to status with an "a:" or "b:" prefix
 * rather than thrown.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class AudioState implements GameConstants {

 static Player player = null;
 public String status = "";

 public void newPlayer(int index, int loopCount) {

  try {
   if (player != null) {
    player.close();
    player = null;
   }
   // Index picks from audioNames, so index 1 loads /audio/gameover.mid.
   player = Manager.createPlayer(getClass().getResourceAsStream("/audio/" + audioNames[index] + ".mid"),
                                 "audio/midi");
   player.setLoopCount(loopCount);
   player.start();
  }
  catch (Exception e) {
   status += ("a:" + e.getMessage());
  }

 }

 public void clearPlayer() {
  try {
   if (player.getState() == Player.STARTED) {
    player.stop();
   }
   player.deallocate();
  }
  catch (Exception e) {
   status += ("b:" + e.getMessage());
  }
 }
}
