/*
 * Loads one obstacle image chosen by index, scales it to one of three sizes relative to the screen
 * width, and wraps it in a single-frame sprite. paint() draws that sprite horizontally centred on
 * x, shifted a further 5 px left, with its top at y.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Obstacle {
	
	private String obstaclePaths[] = {
			"/res/game/obstacles/1.png",
            "/res/game/obstacles/3.png",
            "/res/game/obstacles/4.png",
            "/res/game/obstacles/6.png",
            "/res/game/obstacles/7.png",
            "/res/game/obstacles/8.png",
            "/res/game/obstacles/9.png",
            "/res/game/obstacles/12.png",
            "/res/game/obstacles/13.png",
            "/res/game/obstacles/14.png",
            "/res/game/obstacles/16.png",
            "/res/game/obstacles/18.png",
            "/res/game/obstacles/19.png",
            "/res/game/obstacles/tube.png",
            "/res/game/obstacles/10.png",
            "/res/game/obstacles/11.png",
            "/res/game/obstacles/15.png",
            "/res/game/obstacles/17.png",
	};
	
	
    Image image;
    private Image scaledImages[];
    Sprite sprite;
    int x;
    int y;
    private int screenWidth;
    private int height,width;
    private double scaledDouble;
    
    public Obstacle(int screenW, int screenH, int posX, int posY, int obstacleIndex, int obstacleSize){
    	
    	screenWidth = screenW;    	    
    	// There are three slots, one per size, but only one is filled for each obstacle.
    	scaledImages = new Image[3];
        x = posX;
        y = posY;
        // Size 0 width is 41.7% of the screen width, and height adds 20%: a 240 px screen gives
        // 100 by 120.
        scaledDouble = (screenWidth * 41.7)/100;
        width = (int) scaledDouble ;
        height = width + (width * 20)/100;
        try {

            image = Image.createImage(obstaclePaths[obstacleIndex]);

            if(obstacleSize == 0){
                scaledImages[0] = ImageScaler.scale(image, width, height);
            }else if(obstacleSize == 1){
                // Size 1 uses 29.2%: a 240 px screen gives 70 wide and 84 high.
                scaledDouble = (screenWidth * 29.2)/ 100;
                width = (int) scaledDouble;
                height = width + (width * 20)/100;
                scaledImages[1] = ImageScaler.scale(image, width, height);
            }else if(obstacleSize == 2){
                // Size 2 uses 20.9%: a 240 px screen gives 50 wide and 60 high.
                scaledDouble = (screenWidth * 20.9)/100;
                width = (int) scaledDouble;
                height = width + (width * 20)/100;
                scaledImages[2] = ImageScaler.scale(image, width, height);
            }
            // obstacleSize must be 0 to 2, because only the slot matching it is filled and then
            // read here.
            sprite = new Sprite(scaledImages[obstacleSize],scaledImages[obstacleSize].getWidth(),scaledImages[obstacleSize].getHeight());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
    public final void paint(Graphics g){

    	// For example, a 100 px wide sprite at x 120 is drawn from 120 - 50 - 5 = 65.
    	sprite.setPosition(x-sprite.getWidth()/2-5, y);
        sprite.paint(g);
    }

    
}
