package com.sensiblemobiles.BulbShooter;

/**
 * Keeps the best score and its player's name.
 */
public final class HighScores {

    public HighScores(MenuCanvas menu) {
    }

    /** Stores score and name when the score beats the stored "highScore". */
    public void submit(long score, String name, String text) {
        String best = Storage.get("highScore");
        // An empty value means no score is stored yet. Any stored value must parse as a long, or
        // this throws.
        if (best.length() == 0 || score > Long.parseLong(best)) {
            Storage.set("highScore", "" + score);
            Storage.set("highScoreName", name);
        }
    }
}
