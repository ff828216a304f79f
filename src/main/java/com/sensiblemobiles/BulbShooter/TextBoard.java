package com.sensiblemobiles.BulbShooter;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text wrapped at spaces inside a box, drawn in the caller's colour.
 */
public final class TextBoard {

    private int x, y, width, height;
    private String text = "";

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** Draws as many whole lines as fit in the box, each as many words as fit in its width. */
    public void paint(Graphics g) {
        Font font = g.getFont();
        int lineY = y;
        int start = 0;
        // Stops at the end of the text, or when the next line would cross the box's bottom. The
        // rest of the text is not drawn.
        while (start < text.length() && lineY + font.getHeight() <= y + height) {
            // The first word always goes on the line, even when it is wider than the box, so every
            // pass consumes text.
            int end = wordEnd(start);
            // Each test measures from start to the end of the following word, spaces included.
            while (end < text.length() && font.substringWidth(text, start, wordEnd(end + 1) - start) <= width) {
                end = wordEnd(end + 1);
            }
            g.drawSubstring(text, start, end - start, x, lineY, Graphics.TOP | Graphics.LEFT);
            lineY += font.getHeight();
            // +1 skips the space at the break. At the end of the text this moves past the length
            // and ends the loop.
            start = end + 1;
        }
    }

    private int wordEnd(int from) {
        int end = text.indexOf(' ', from);
        return end < 0 ? text.length() : end;
    }
}
