package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Image scaling helpers, and the launcher at the bottom of the screen: a sprite of 15 frames,
 * 0 aiming far left, 7 straight up and 14 far right.
 */
public final class ImageScaler {

    Sprite sprite;
    /** x is the launcher's centre. */
    int x, y, frame, frameCount;

    /**
     * Takes the screen height before the width, unlike the other constructors.
     */
    public ImageScaler(int screenHeight, int screenWidth, int x, int frame) {
        this.x = x;
        this.frame = frame;
        try {
            Image image = Image.createImage("/res/game/launcher.png");
            // Sprite needs the strip's width to be a whole multiple of the frame width, so the
            // image must split evenly into 15 frames.
            sprite = new Sprite(image, image.getWidth() / 15, image.getHeight());
            frameCount = sprite.getRawFrameCount();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // At the bottom of the 240x400 layout, moved like the ball's spawn point.
        y = 370 + screenHeight - 400;
    }

    /** The image resampled to width by height, nearest pixel, alpha kept. */
    public static Image scale(Image image, int width, int height) {
        int sourceWidth = image.getWidth();
        int sourceHeight = image.getHeight();
        int[] source = new int[sourceWidth * sourceHeight];
        image.getRGB(source, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int[] scaled = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                // Each target pixel takes the source pixel at the same proportion: scaling 100
                // wide to 40, column 10 reads source column 25. Multiplying first keeps the last
                // column inside the source.
                scaled[row * width + col] = source[(row * sourceHeight / height) * sourceWidth + col * sourceWidth / width];
            }
        }
        return Image.createRGBImage(scaled, width, height, true);
    }

    public static int percent(int value, int percent) {
        // Multiplies before dividing so small percentages survive: percent(240, 9) is 21, not 0.
        return value * percent / 100;
    }
}
