package unnamed;

/**
 * One straight piece of the ball's trail.
 */
public final class TrailSegment {

    int startX, startY, endX, endY;

    /**
     * Overwrites all four ends, so one object can be reused for each piece.
     */
    public void set(int startX, int startY, int endX, int endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }
}
