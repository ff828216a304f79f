package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Transition {

    // animate the separation(spread) of the images in the grid
    private int spread = 7;

    // rows and columns of the grid
    private int rows = 4, columns = 8;

    // the image used in the transfer section
    private Image image = null;
    private int imageWidth = 0, imageHeight = 0;

    private long duration = 0;
    private long startTime = 0;
    private boolean running = false, finished = false;

    // Constructor
    public Transition(Image image, int spread, int columns, int rows) {

        // animate the separation of the images in the grid
        this.spread = spread;

        // fixed rows and columns of the grid
       
            this.columns = 2;
            this.rows = 2;
        
       
        // image used in the transfer section
        this.image = image;
        this.imageWidth = image.getWidth();
        this.imageHeight = image.getHeight();
    }

    public final void start(long milliseconds) {
        // The duration is always 2000 ms and the argument is ignored.
        this.duration = 2000;
        this.startTime = System.currentTimeMillis();
        this.finished = false;
        this.running = true;
    }
    
    /**
     * The anchor is not used; the static image is drawn with anchor 0 and the tiles with 20
     * (top-left).
     */
    public final void draw(Graphics g,  int x, int y, int anchor) {
        // nothing is drawn once the animation has finished
        if (this.finished) {
            return;
        }

        // if the animation is not running, it just draws the image
        if (!this.running) {
            g.drawImage(image, x, y, 0);
            return;
        }

        // capture the screen clip to avoid messing it up
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();

        // translates the origin of the screen to the position informed
        g.translate(x, y);

        // take the time difference to calculate the animation steps
        long timeChange = System.currentTimeMillis() - this.startTime;

        // total time overflow control
        if (timeChange > this.duration) {
            timeChange = this.duration;
            this.finished = true;
            this.running = false;
        }

        // calculate the position of the image animation
        int translationPosX, translationPosY;
        // Progress runs from 0 to 100, e.g. 500 ms of 2000 gives 25.
        int percent = (int) ((100 * timeChange) / this.duration);
       
      
        // calculate the size and position of the row/column of the spread image
        int w = imageWidth / columns;
        int h = imageHeight / rows;

        // offW and offH centre the spread, so a tile's offset from its home is (its position minus
        // offset) times spread, and tiles move away from the middle.
        int offW = (imageWidth - w) / 2;
        int offH = (imageHeight - h) / 2;
                
        for (int c = 0; c < columns; c++) {
            for (int r = 0; r < rows; r++) {
                                
	                translationPosX = (c * w) + (((c * w) - offW) * spread);
	                translationPosY = (r * h) + (((r * h) - offH) * spread);

                // The full spread offset is scaled by percent, so tiles start in their home cells
                // and reach the full spread at 100.
                translationPosX = (c * w) + (((translationPosX - (c * w)) * percent) / 100);
                translationPosY = (r * h) + (((translationPosY - (r * h)) * percent) / 100);                                                  
                
                // Clipping to one cell lets each draw of the whole image show only that tile's
                // part.
                g.setClip(translationPosX,translationPosY, w, h);
                g.drawImage(image, translationPosX - (c * w), translationPosY - (r * h), 20);

                
            }
        }

        // restores the g translation and clip values to avoid messing with
        // other parts of the program
        g.translate(-x, -y);
        g.setClip(clipX, clipY, clipW, clipH);
    }

}
