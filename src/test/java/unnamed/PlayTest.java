package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.aim;
import static unnamed.Emulator.backToLevel;
import static unnamed.Emulator.key;
import static unnamed.Emulator.waitFor;

import com.sensiblemobiles.BulbShooter.LevelSelector;
import com.sensiblemobiles.BulbShooter.MenuCanvas;

import org.junit.Test;

public class PlayTest {

    @Test
    public void aStraightShotWinsLevelOneAndLevelTwoBegins() throws Exception {
        Emulator.start();
        // Checked right after start and before any key, so this pins the sound flag's starting
        // value.
        assertTrue(MenuCanvas.soundOn);
        Emulator.toLevelSelector();
        key(-5);
        key(-1);
        assertEquals(1, BulbGameCanvas.state);
        aim(7);
        key(-5);
        // Back as soon as the bulb breaks: level 1 again starts with no ball and is not cleared.
        waitFor(() -> (Boolean) Emulator.field("levelCleared"));
        backToLevel();
        key(-4);
        assertEquals(8, BulbGameCanvas.instance.launcher.frame);
        // The three-second pause lets any pending transition run; state and saved level must stay
        // unchanged, so backing out after the bulb broke neither won nor saved the level.
        Thread.sleep(3000);
        assertEquals(1, BulbGameCanvas.state);
        assertEquals(1, LevelSelector.getSavedLevel());
        aim(7);
        key(-5);
        waitFor(() -> BulbGameCanvas.state == 4);
        // Read once state 4 is seen, so saving level two must be done by then.
        assertEquals(2, LevelSelector.getSavedLevel());
        waitFor(() -> BulbGameCanvas.state == 7);
        // The same key that opened level one from the selector returns play to state 1.
        key(-1);
        assertEquals(1, BulbGameCanvas.state);
    }
}
