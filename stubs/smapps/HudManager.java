/*
 * Stand-in for the maker's ad HUD SDK (smapps): the banner bars and the overlay ad around the
 * game screens. It shows no ads: no bars (0 px high), and no overlay, so the game's flow goes on.
 */
package smapps;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class HudManager {

    /** The action that a finished overlay hands to the game's continueFlow. */
    public static int continueAction = 0;

    public static HudManager create(MIDlet midlet, int width, int height, Canvas canvas, HudListener listener, boolean rfwp) {
        return new HudManager();
    }

    public int getTopHeight() {
        return 0;
    }

    public int getBottomHeight() {
        return 0;
    }

    public void setHudVisible(boolean visible) {
    }

    public void setMenuActive(boolean active) {
    }

    public void drawHud(Graphics g, int x, int y) {
    }

    /** Answers whether the overlay ad took the frame: never, as there is none. */
    public boolean drawOverlay(Graphics g) {
        return false;
    }

    public void navigate(boolean up, boolean down) {
    }

    public void handleKey(int keyCode) {
    }

    public void handlePointer(int x, int y) {
    }
}
