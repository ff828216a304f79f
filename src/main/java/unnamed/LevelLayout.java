package unnamed;

/**
 * The ball's spawn point (its top-left corner) for each launcher frame in the 240x400 layout: the
 * launcher's muzzle, 32 px from its pivot at (120, 390), from 170 degrees (frame 0, far left)
 * through straight up (frame 7) to 10 degrees (frame 14, far right).
 */
public final class LevelLayout {

    /**
     * Indexed by launcher frame 0 to 14. Both tables must stay 15 long, matching the sprite's
     * frames.
     */
    static int[] xOffsets = {83, 85, 88, 92, 97, 103, 109, 115, 121, 127, 133, 138, 142, 145, 147};
    /**
     * Mirrored about frame 7, the highest point, because the angles mirror around straight up.
     */
    static int[] yOffsets = {379, 373, 368, 363, 359, 356, 354, 353, 354, 356, 359, 363, 368, 373, 379};
}
