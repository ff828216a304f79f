/*
 * Parses a level resource into a rows-by-cols grid of ints, filling cells in reading order from
 * each run of decimal digits.
 */
package com.sensiblemobiles.BulbShooter;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a level file: rows lines of cols whole numbers, separated by white space.
 */
public final class LevelLoader {

    public int[][] load(String path, int rows, int cols) {
        int[][] grid = new int[rows][cols];
        try {
            InputStream in = getClass().getResourceAsStream(path);
            int cell = 0;
            // -1 means no digit run is in progress, so a lone 0 still counts as a number.
            int value = -1;
            int c;
            do {
                c = in.read();
                if (c >= '0' && c <= '9') {
                    // For the text "12 " the value goes -1, 1, 12, and the space then stores 12.
                    value = (value < 0 ? 0 : value * 10) + c - '0';
                } else if (value >= 0) {
                    // Numbers beyond rows*cols are counted but dropped, and cells with no number
                    // stay 0.
                    if (cell < rows * cols) {
                        grid[cell / cols][cell % cols] = value;
                    }
                    cell++;
                    value = -1;
                }
            } while (c != -1);
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return grid;
    }
}
