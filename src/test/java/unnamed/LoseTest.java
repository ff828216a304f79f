package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.aim;
import static unnamed.Emulator.backToLevel;
import static unnamed.Emulator.key;
import static unnamed.Emulator.tap;
import static unnamed.Emulator.waitFor;

import com.sensiblemobiles.BulbShooter.BulbShooter;
import com.sensiblemobiles.BulbShooter.MenuCanvas;
import com.sensiblemobiles.BulbShooter.Storage;

import org.junit.Test;

public class LoseTest {

    @Test
    public void missedShotsFailTheLevelWhichIsRetriedOrLeft() throws Exception {
        Emulator.start();
        MenuCanvas menu = BulbShooter.midlet.mainCanvas;
        Emulator.toLevelSelector();
        key(-5);
        key(-1);
        aim(5);
        missUntilFailed();
        // Failing the level still stores a score, here 0.
        assertEquals("0", Storage.get("highScore"));
        // -6 retries the level from the failed screen.
        key(-6);
        assertEquals(1, BulbGameCanvas.state);
        missUntilFailed();
        // the try again button, bottom left
        tap(20, 390);
        assertEquals(1, BulbGameCanvas.state);
        missUntilFailed();
        // -7 from the failed screen goes to the title, state 0.
        key(-7);
        assertEquals(0, BulbGameCanvas.state);
        // Back from the title goes to the menu, then Play and level 1 again.
        backToLevel();
        assertEquals(1, BulbGameCanvas.state);
        // Back during play goes to the menu too.
        key(-7);
        waitFor(() -> BulbShooter.display.getCurrent() == menu);
    }

    /** Fires the launcher's shot, which misses, whenever no ball flies, until the level fails. */
    private static void missUntilFailed() throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (BulbGameCanvas.state != 2) {
            // Until the level fails (state 2), only states 1 and 3 may appear.
            assertTrue(BulbGameCanvas.state == 1 || BulbGameCanvas.state == 3);
            assertTrue("timed out", System.currentTimeMillis() < end);
            key(-5);
            // Gives the shot time to fly before firing again.
            Thread.sleep(100);
        }
    }
}
