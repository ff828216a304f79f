package com.sensiblemobiles.BulbShooter;

import javax.microedition.lcdui.Graphics;

import unnamed.BulbGameCanvas;

/**
 * The level choice on the title screen: two pages, each half of the levels as numbered cells in
 * rows of five. Levels above the saved level are locked and drawn grey.
 */
public final class LevelSelector {

    private static final int COLUMNS = 5;
    private static int savedLevel;
    public int selectedIndex;
    public int page;
    private int screenWidth, screenHeight;
    private int maxLevel, perPage, cell, top;

    /** cols and rows are the level grid's size; the cells are laid out in rows of five. */
    public LevelSelector(int screenWidth, int screenHeight, int cols, int rows, int maxLevel) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.maxLevel = maxLevel;
        // Each page holds half the levels. With 20 levels that is 10 a page, two rows of five.
        perPage = maxLevel / 2;
        cell = screenWidth / COLUMNS;
        // Centres the page's rows vertically. At 240x400 with 20 levels, cell is 48 and top is
        // (400 - 2*48) / 2 = 152.
        top = (screenHeight - (perPage / COLUMNS) * cell) / 2;
    }

    /** The highest unlocked level, 1 when none is stored. */
    public static int getSavedLevel() {
        // 0 means the store has not been read yet. After the first read the value is cached here.
        if (savedLevel == 0) {
            String stored = Storage.get("savedLevel");
            // Levels count from 1, so a stored value of 1 unlocks only the first level.
            savedLevel = stored.length() == 0 ? 1 : Integer.parseInt(stored);
        }
        return savedLevel;
    }

    public static void saveLevel(int level) {
        savedLevel = level;
        Storage.set("savedLevel", "" + level);
    }

    public void paint(Graphics g) {
        g.setColor(0x3C0F01);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(0xffffff);
        g.drawString("Select level", screenWidth / 2, top - 10, Graphics.BOTTOM | Graphics.HCENTER);
        for (int i = page * perPage; i < (page + 1) * perPage; i++) {
            int x = (i % COLUMNS) * cell;
            // i % perPage restarts the rows at the top of each page. x uses i % COLUMNS, which
            // lines up only while perPage is a multiple of five.
            int y = top + ((i % perPage) / COLUMNS) * cell;
            // Index i is level i + 1, so it is unlocked while i is below the saved level.
            g.setColor(i == selectedIndex ? 0xF6FF00 : i < getSavedLevel() ? 0xffffff : 0x808080);
            g.drawRect(x + 2, y + 2, cell - 5, cell - 5);
            // The baseline sits half a font height below the cell's centre, so the number is
            // roughly centred.
            g.drawString("" + (i + 1), x + cell / 2, y + cell / 2 + g.getFont().getHeight() / 2, Graphics.BASELINE | Graphics.HCENTER);
        }
    }

    /** Arrows move the selection across both pages; fire starts the selected level. */
    public void keyPressed(int keyCode) {
        int target = selectedIndex;
        if (keyCode == -3) {
            target--;
        } else if (keyCode == -4) {
            target++;
        } else if (keyCode == -1) {
            target -= COLUMNS;
        } else if (keyCode == -2) {
            target += COLUMNS;
        } else if (keyCode == -5) {
            // Fire leaves target unchanged, so the selection below is not moved.
            start(selectedIndex);
        }
        // Moves before the first or past the last level are ignored. The page follows the
        // selection, so crossing a page boundary turns the page.
        if (target != selectedIndex && target >= 0 && target < maxLevel) {
            selectedIndex = target;
            page = target / perPage;
        }
    }

    /** A tap on a cell of this page selects that level and starts it. */
    public void pointerPressed(int x, int y) {
        int row = (y - top) / cell;
        // y >= top is checked on its own because integer division of a small negative difference
        // gives row 0.
        if (y >= top && row < perPage / COLUMNS && x >= 0 && x < COLUMNS * cell) {
            selectedIndex = page * perPage + row * COLUMNS + x / cell;
            start(selectedIndex);
        }
    }

    /** An unlocked level goes to its help screen, then play; a locked one does nothing. */
    private void start(int index) {
        // index is zero-based and the saved level one-based, so index < saved level means
        // unlocked.
        if (index < getSavedLevel()) {
            BulbGameCanvas.instance.resetLevel();
            BulbGameCanvas.instance.setLevel(index + 1);
            BulbGameCanvas.state = BulbGameCanvas.STATE_HELP;
        }
    }
}
