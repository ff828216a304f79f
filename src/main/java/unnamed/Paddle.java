package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The paddle that turns a falling ball back up. Only paint places its sprite.
 */
public final class Paddle {

    Sprite sprite;
    int x, y, maxX;

    public Paddle(int screenWidth, int screenHeight) {
        try {
            sprite = new Sprite(Image.createImage("/res/game/paddle.png"));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // maxX keeps the whole paddle on screen. With 240 px and a 60 px paddle, maxX is 180 and x
        // starts at 90.
        maxX = screenWidth - sprite.getWidth();
        x = maxX / 2;
        // Drawn two heights above y, it lies on the bottom edge, below the launcher's muzzle.
        y = screenHeight + sprite.getHeight();
    }
}
