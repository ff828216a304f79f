package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static unnamed.Emulator.key;
import static unnamed.Emulator.pixel;
import static unnamed.Emulator.tap;

import com.sensiblemobiles.BulbShooter.LevelSelector;

import org.junit.Test;

public class LevelSelectionTest {

    @Test
    public void anUnlockedLevelStartsAndALockedOneDoesNot() throws Exception {
        Emulator.start();
        LevelSelector.saveLevel(2);
        Emulator.toLevelSelector();
        // The selector: levels 1 and 2 open, 3 to 20 locked. Its cells are 48 px wide from y 152.
        key(-4);
        key(-4);
        key(-5);
        assertEquals(0, BulbGameCanvas.state);
        // x 120 is the third cell, 96 to 144, in the first row from y 152: level 3, locked.
        tap(120, 170);
        assertEquals(0, BulbGameCanvas.state);
        // x 70 is the second cell: level 2, unlocked, so its help shows (state 7). -1 then starts
        // play.
        tap(70, 170);
        assertEquals(7, BulbGameCanvas.state);
        key(-1);
        assertEquals(1, BulbGameCanvas.state);
        // Level 2 picked first has its glass ball, from x 65 to 165 and y 40 to 160.
        assertNotEquals(pixel(5, 150), pixel(70, 150));
    }
}
