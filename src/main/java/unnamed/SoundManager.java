package unnamed;

import com.sensiblemobiles.BulbShooter.BulbShooter;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Plays the game's sound effects. Mode 1 plays them through an MMAPI player.
 */
public final class SoundManager implements PlayerListener {

    int mode = 1;
    Player player;

    public SoundManager(BulbShooter midlet) {
    }

    /** Plays p from its start; a null player (no sound) is skipped. */
    public void playSound(int id, Player p) {
        // A missing sound is skipped silently and does not stop the game.
        if (p == null) {
            return;
        }
        try {
            // Stopping and rewinding first makes a sound that is still playing start again from
            // the beginning.
            p.stop();
            p.setMediaTime(0);
            p.start();
        } catch (MediaException ex) {
            ex.printStackTrace();
        }
    }

    public void playerUpdate(Player player, String event, Object eventData) {
    }
}
