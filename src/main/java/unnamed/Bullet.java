/*
 * Holds a bullet's position, size, direction flags and a single-frame sprite built from one bullet
 * image.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Bullet {
     Sprite sprite;
     int x,y,speedX,speedY;
     int size;
     private Image image;
     int screenWidth;
     /**
      * A new bullet starts moving up; the other direction flags default to false.
      */
     boolean movingUp=true;
     boolean movingLeft,movingRight,movingDown;
    
    public Bullet(int screenW, int screenH, int x, int y){
    	   	
    	screenWidth = screenW;
    	this.x = x;
    	this.y = y;
    
        // 6% of the screen width, e.g. 240 px gives 14.
        this.size = (screenW * 6)/100;

       try {
           image = Image.createImage("/res/game/bullet.png");

           sprite = new Sprite(image,image.getWidth(),image.getHeight());

       } catch (IOException ex) {
           // If loading fails, sprite stays null.
           ex.printStackTrace();
       }

    }

}
