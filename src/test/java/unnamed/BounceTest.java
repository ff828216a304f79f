package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.aim;
import static unnamed.Emulator.backToLevel;
import static unnamed.Emulator.key;
import static unnamed.Emulator.pixel;
import static unnamed.Emulator.waitFor;

import com.sensiblemobiles.BulbShooter.LevelSelector;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class BounceTest {

    @Test
    public void theBallTurnsOnlyAtWhatIsDrawnAndOnceAtAHolder() throws Exception {
        Emulator.start();
        // Unlocks levels 1 to 20, so the key moves below can reach any of them.
        LevelSelector.saveLevel(20);
        Emulator.toLevelSelector();
        // Level 1 has no paddle: once falling from the ceiling, a frame-5 shot never rises again.
        key(-5);
        key(-1);
        aim(5);
        key(-5);
        boolean fell = false;
        for (int[] frame : flight()) {
            // fell stays true once the ball has moved down in any frame.
            fell |= frame[2] == 0;
            assertFalse(fell && frame[2] == 1);
        }
        // Level 7 has two holders: a frame-2 shot is turned sideways once, not on three frames in a row.
        backToLevel(-2, -4);
        aim(2);
        key(-5);
        List<int[]> frames = flight();
        // Starts at 2 so each check spans three frames. A flag flipping on two frames in a row
        // would mean a repeated turn.
        for (int i = 2; i < frames.size(); i++) {
            assertFalse(frames.get(i - 2)[3] != frames.get(i - 1)[3] && frames.get(i - 1)[3] != frames.get(i)[3]);
        }
        // It breaks both bulbs: level 8's help follows.
        waitFor(() -> BulbGameCanvas.state == 7);
        // Level 12 draws its second spinner at the left, from x 0 to 70 and y 70 to 154.
        backToLevel(-2);
        // Compares the spinner's area with the empty right side at the same height.
        assertNotEquals(pixel(235, 150), pixel(5, 150));
        // Level 16 draws its paddle at the bottom, from x 90 to 150; level 1 after it has none.
        backToLevel(-4, -4, -4, -4);
        assertNotEquals(pixel(5, 395), pixel(95, 395));
        backToLevel(-1, -1, -1);
        assertEquals(pixel(5, 395), pixel(95, 395));
    }

    /** The ball's x, y, upward and leftward flags, a row a frame, from the shot until it is lost. */
    private static List<int[]> flight() throws Exception {
        List<int[]> frames = new ArrayList<>();
        Bullet ball;
        // A 30 s cap, so a ball that is never lost fails the test.
        long end = System.currentTimeMillis() + 30000;
        do {
            ball = (Bullet) Emulator.field("ball");
            int[] last = frames.isEmpty() ? null : frames.get(frames.size() - 1);
            // A row is added only when the ball has moved, so polling faster than the frame timer
            // adds no duplicates.
            if (ball != null && (last == null || last[0] != ball.x || last[1] != ball.y)) {
                frames.add(new int[]{ball.x, ball.y, ball.movingUp ? 1 : 0, ball.movingLeft ? 1 : 0});
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        } while (ball != null || frames.isEmpty());
        return frames;
    }
}
