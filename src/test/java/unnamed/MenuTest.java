/*
 * Drives the menu through the emulator. Fire shows the game canvas, which must reach state 0
 * before back returns to the menu; this is done twice with the same menu and game objects. Then
 * down and fire turn sound off, and the test checks the stored "Off" and what reload reads back. A
 * second fire stores "On".
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.key;
import static unnamed.Emulator.waitFor;

import com.sensiblemobiles.BulbShooter.BulbShooter;
import com.sensiblemobiles.BulbShooter.MenuCanvas;
import com.sensiblemobiles.BulbShooter.Storage;

import org.junit.Test;

public class MenuTest {

    @Test
    public void playShowsTheGameAndBackReturnsToTheMenuWhereSoundIsStored() throws Exception {
        Emulator.start();
        MenuCanvas menu = BulbShooter.midlet.mainCanvas;
        key(-5);
        BulbGameCanvas game = BulbGameCanvas.instance;
        waitFor(() -> BulbShooter.display.getCurrent() == game);
        waitFor(() -> BulbGameCanvas.state == 0);
        key(-7);
        waitFor(() -> BulbShooter.display.getCurrent() == menu);
        key(-5);
        waitFor(() -> BulbShooter.display.getCurrent() == game);
        waitFor(() -> BulbGameCanvas.state == 0);
        key(-7);
        waitFor(() -> BulbShooter.display.getCurrent() == menu);

        // The emulator runs with in-memory RMS, so nothing is stored yet and sound starts on.
        assertTrue(MenuCanvas.soundOn);
        key(-2);
        key(-5);
        assertEquals("Off", Storage.get(MenuCanvas.soundSettingKey));
        // choose has already flipped soundOn; reload checks that the stored text gives the same
        // value.
        menu.reload();
        assertFalse(MenuCanvas.soundOn);
        // The selection is still on the sound item, so fire toggles the setting back.
        key(-5);
        assertEquals("On", Storage.get(MenuCanvas.soundSettingKey));
        assertTrue(MenuCanvas.soundOn);
    }
}
