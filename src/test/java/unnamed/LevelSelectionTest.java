package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Emulator.key;
import static unnamed.Emulator.tap;

import org.junit.Test;

public class LevelSelectionTest {

    @Test
    public void anUnlockedLevelStartsAndALockedOneDoesNot() throws Exception {
        Emulator.start();
        Emulator.toLevelSelector();
        // The selector: level 1 open, 2 to 20 locked. Its cells are 48 px wide from y 152.
        key(-4);
        key(-5);
        assertEquals(0, BulbGameCanvas.state);
        tap(70, 170);
        assertEquals(0, BulbGameCanvas.state);
        tap(20, 170);
        assertEquals(7, BulbGameCanvas.state);
        key(-1);
        assertEquals(1, BulbGameCanvas.state);
    }
}
