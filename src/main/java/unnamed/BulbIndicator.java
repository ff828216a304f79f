package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A target: a bulb hanging from its holder. kind 0, 1, 2 is large, medium, small. The holder is
 * two thirds of the bulb's width, so both are centred on x.
 */
public final class BulbIndicator {

    int posX, posY;
    boolean visible = true;
    Sprite holderSprite, bulbSprite;
    /** [0] is the bulb, which the shatter effect splits. */
    Image[] bulbImages;

    public BulbIndicator(int x, int y, int screenWidth, int screenHeight, int kind) {
        // Bulb width by kind is 15, 12 and 9 percent of the screen width. At 240 wide that gives
        // 36, 28 and 21 px.
        int bulbWidth = ImageScaler.percent(screenWidth, 15 - 3 * kind);
        try {
            // The holder is two thirds of the bulb's width and half of it high: 24 by 18 for a 36
            // px bulb.
            Image holder = ImageScaler.scale(Image.createImage("/res/game/holder.png"), bulbWidth * 2 / 3, bulbWidth / 2);
            holderSprite = new Sprite(holder);
            bulbImages = new Image[]{ImageScaler.scale(Image.createImage("/res/game/bulb.png"), bulbWidth, bulbWidth * 4 / 3)};
            bulbSprite = new Sprite(bulbImages[0]);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // This is the holder's left edge, with the holder centred on x. A 36 px bulb at x 100
        // gives 88.
        posX = x - bulbWidth / 3;
        posY = y;
    }
}
