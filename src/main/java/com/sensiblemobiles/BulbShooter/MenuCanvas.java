/*
 * Draws a two-item menu over a scaled background and turns keys or taps into Play or a sound
 * toggle. The constructor also fills shared statics that other classes read: touch support, the
 * overlay image, the ad manager and the sound flag from Storage. Play creates a BulbGameCanvas
 * when BulbGameCanvas.instance is null, sets its state to loading and shows
 * BulbGameCanvas.instance. Sound flips soundOn and stores "On" or "Off" under soundSettingKey.
 */
package com.sensiblemobiles.BulbShooter;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AdManager;
import unnamed.BulbGameCanvas;
import unnamed.ImageScaler;

/**
 * The main menu: Play, and Sound On/Off. Up and down choose, fire selects; a tap selects an item.
 */
public final class MenuCanvas extends Canvas {

    public static String soundSettingKey = "sound";
    public static Image overlayImage;
    public static boolean soundOn;
    public static boolean touchScreen;
    public static AdManager fullAd;

    private static final int ITEM_HEIGHT = 40;
    private BulbShooter midlet;
    private Image background;
    private int selected;

    public MenuCanvas(BulbShooter midlet) {
        setFullScreenMode(true);
        this.midlet = midlet;
        // Read once here and kept static for other screens to check.
        touchScreen = hasPointerEvents();
        fullAd = new AdManager(midlet);
        try {
            overlayImage = Image.createImage("/res/menu/overlay.png");
            background = ImageScaler.scale(Image.createImage("/res/game/bg_1.png"), getWidth(), getHeight());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        reload();
    }

    /** Reads the stored sound setting again and repaints. */
    public void reload() {
        // Any stored value other than "Off", in any case, means sound on, including the "" of an
        // empty store.
        soundOn = !Storage.get(soundSettingKey).equalsIgnoreCase("Off");
        repaint();
    }

    protected void paint(Graphics g) {
        g.drawImage(background, getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
        // Item 0 is Play; item 1 is the sound item, whose label follows soundOn.
        for (int i = 0; i < 2; i++) {
            g.setColor(i == selected ? 0xF6FF00 : 0xffffff);
            String item = i == 0 ? "Play" : soundOn ? "Sound On" : "Sound Off";
            g.drawString(item, getWidth() / 2, itemTop(i) + ITEM_HEIGHT / 2, Graphics.BASELINE | Graphics.HCENTER);
        }
    }

    protected void keyPressed(int keyCode) {
        // Up picks Play and down picks the sound item, with no wrap-around, so pressing again
        // leaves the selection where it is.
        if (keyCode == -1) {
            selected = 0;
        } else if (keyCode == -2) {
            selected = 1;
        } else if (keyCode == -5) {
            choose();
        }
        repaint();
    }

    protected void pointerPressed(int x, int y) {
        for (int i = 0; i < 2; i++) {
            // A tap outside both bands changes nothing but still repaints.
            if (y >= itemTop(i) && y < itemTop(i) + ITEM_HEIGHT) {
                selected = i;
                choose();
            }
        }
        repaint();
    }

    private int itemTop(int item) {
        // Items are 40 px bands starting a third of the way down; on a 400 px screen Play covers y
        // 133 to 172 and the sound item y 173 to 212.
        return getHeight() / 3 + item * ITEM_HEIGHT;
    }

    /** Play shows the one game canvas from its loading bar; Sound flips and stores the setting. */
    private void choose() {
        if (selected == 0) {
            if (BulbGameCanvas.instance == null) {
                new BulbGameCanvas(midlet);
            }
            BulbGameCanvas.state = BulbGameCanvas.STATE_LOADING;
            BulbShooter.display.setCurrent(BulbGameCanvas.instance);
        } else {
            soundOn = !soundOn;
            Storage.set(soundSettingKey, soundOn ? "On" : "Off");
        }
    }
}
