package unnamed;

import java.util.TimerTask;

/**
 * The game's frame timer: each run advances the tick counters and repaints.
 */
public final class RefreshTask extends TimerTask {

    private final BulbGameCanvas canvas;

    public RefreshTask(BulbGameCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        // The counters advance before the repaint request, so the drawn frame shows this tick.
        canvas.tick();
        canvas.requestRepaint();
    }
}
