package com.sensiblemobiles.BulbShooter;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: it shows the main menu, which starts the game.
 */
public class BulbShooter extends MIDlet {

    public static BulbShooter midlet;
    public static Display display;
    public static boolean isRFWP;
    /**
     * 2 while the game canvas paints; 1 would hand the overlay's actions to the full-screen ad.
     */
    public int fulladSkipAction;
    public MenuCanvas mainCanvas;

    protected void startApp() {
        midlet = this;
        display = Display.getDisplay(this);
        // startApp runs again after every resume, so the menu is built only once and the same
        // instance is shown again.
        if (mainCanvas == null) {
            mainCanvas = new MenuCanvas(this);
        }
        display.setCurrent(mainCanvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void callMainCanvas() {
        display.setCurrent(mainCanvas);
    }

    public static boolean isNokiaAsha501() {
        String platform = System.getProperty("microedition.platform");
        // The property may be absent and give null; any platform string that starts with
        // "Nokia501" matches.
        return platform != null && platform.startsWith("Nokia501");
    }
}
