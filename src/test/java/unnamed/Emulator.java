package unnamed;

import static org.junit.Assert.assertTrue;

import com.sensiblemobiles.BulbShooter.BulbShooter;
import com.sensiblemobiles.BulbShooter.MenuCanvas;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's headless mode at 240x400 (once a test JVM: surefire
 * gives each test class its own) and drives the current screen through the emulator's event queue.
 */
final class Emulator {

    static void start(String... more) throws Exception {
        // --rms memory keeps record stores in memory, so each test class starts with nothing
        // stored. --usesystemclassloader loads the game with the test's class loader, so the
        // statics the tests read are the game's own.
        String[] args = {"--usesystemclassloader", "--rms", "memory", "--resizableDevice", "240", "400",
            "com.sensiblemobiles.BulbShooter.BulbShooter"};
        String[] all = new String[args.length + more.length];
        System.arraycopy(args, 0, all, 0, args.length);
        System.arraycopy(more, 0, all, args.length, more.length);
        Headless.main(all);
        // Once the menu is current, startApp has run and the statics are set.
        waitFor(() -> BulbShooter.display != null && BulbShooter.display.getCurrent() instanceof MenuCanvas);
    }

    static void key(int keyCode) throws InterruptedException {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
        // sync makes the key's handling finish before the caller checks any state.
        sync();
    }

    static void tap(int x, int y) throws InterruptedException {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.pointerPressed(x, y);
        display.pointerReleased(x, y);
        sync();
    }

    /** From the menu: Play, then past the intro text to the level selector. */
    static void toLevelSelector() throws InterruptedException {
        key(-5);
        // Waits out the loading bar until state 0, where -2 moves past the intro text.
        waitFor(() -> BulbShooter.display.getCurrent() == BulbGameCanvas.instance && BulbGameCanvas.state == 0);
        key(-2);
    }

    /** Back to the menu, Play, and the level that the keys select from the one picked before. */
    static void backToLevel(int... keys) throws InterruptedException {
        // -7 is back. From play or the title it goes to the menu.
        key(-7);
        waitFor(() -> BulbShooter.display.getCurrent() == BulbShooter.midlet.mainCanvas);
        key(-5);
        waitFor(() -> BulbShooter.display.getCurrent() == BulbGameCanvas.instance && BulbGameCanvas.state == 0);
        for (int keyCode : keys) {
            key(keyCode);
        }
        // Fire opens the selected level's help, and -1 leaves it for play.
        key(-5);
        key(-1);
    }

    /** Turns the launcher to frame, 0 far left to 14 far right. */
    static void aim(int frame) throws InterruptedException {
        // frame must be 0 to 14, or the loop never ends.
        while (BulbGameCanvas.instance.launcher.frame != frame) {
            key(BulbGameCanvas.instance.launcher.frame > frame ? -3 : -4);
        }
    }

    /** A private field of the game canvas. */
    static Object field(String name) {
        try {
            // getDeclaredField finds only fields declared in BulbGameCanvas itself, not inherited
            // ones.
            Field field = BulbGameCanvas.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(BulbGameCanvas.instance);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The colour at x, y of a frame of the game canvas. */
    static int pixel(int x, int y) throws InterruptedException {
        Image screen = Image.createImage(240, 400);
        // Painted on the event thread into an off-screen image, in turn with the game's own
        // paints.
        BulbShooter.display.callSerially(() -> BulbGameCanvas.instance.paint(screen.getGraphics()));
        // Waits for the paint above before reading the pixel.
        sync();
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }

    /** Waits until the events queued so far have been handled. */
    static void sync() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // callSerially runs after the events already queued, so the countdown marks them as
        // handled.
        BulbShooter.display.callSerially(done::countDown);
        // Fails if the queue does not drain within 5 s.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 30 s.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
