package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The rail across the screen at height y, drawn as a piece at each side.
 */
public final class Rail {

    Image image;
    Sprite sprite;
    int x, y, right;

    public Rail(int x, int y, int width) {
        this.x = x;
        this.y = y;
        // Stores the right end, not the width: Rail(10, 50, 220) ends at 230. Both side pieces are
        // placed from x and right.
        right = x + width;
        try {
            image = Image.createImage("/res/game/rail.png");
            sprite = new Sprite(image);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
