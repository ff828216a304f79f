package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class Background {

	/* Screen Dimensions */
	int height;
	int width;

	Image image ;
	private String [] backgroundPaths = {"/res/game/bg_1.png","/res/game/bg_2.png","/res/game/bg_3.png"};
	
	/**
	 * imageIndex indexes backgroundPaths, so it must be 0 to 2; the loaded image is stretched to the
	 * full screen size.
	 */
	public Background(int screenHeight, int screenWidth, int imageIndex)
	{
		height = screenHeight;
		width = screenWidth;
		
		try{
			image = Image.createImage(backgroundPaths[imageIndex]);
			image = ImageScaler.scale(image, width, height);
		}catch(IOException e){
			e.printStackTrace();
		}
	}

	
}
