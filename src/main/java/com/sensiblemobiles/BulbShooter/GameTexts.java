/*
 * Holds the fixed strings for the intro and help screens as public static fields, with no logic of
 * its own.
 */
package com.sensiblemobiles.BulbShooter;

/**
 * The texts of the intro and help screens.
 */
public final class GameTexts {

    /**
     * Built from concatenated literals, so it is one long line that the screen that draws it must
     * wrap itself.
     */
    public static String introText = "Bulb Shooter. Bulbs hang from their holders at the top of the screen. "
            + "Aim the launcher at the bottom and shoot the ball to break every bulb on its holder. "
            + "The ball turns at the walls and at the ceiling, and bounces off the glass balls, the spinners, "
            + "the holders and the paddle. Miss too often and the level is lost. Win a level to open the next one.";

    /**
     * A one-entry array; the entry covers the key and tap controls, how a level is won and how it
     * is left.
     */
    public static String[] helpTexts = {
        "Left and right turn the launcher, or tap the arrows at the sides. "
            + "Fire (Enter) shoots the ball, or tap the screen twice away from the arrows. "
            + "While the ball flies, left and right move the paddle. "
            + "Break every bulb to win the level. Back (right soft key) leaves the level."
    };
}
