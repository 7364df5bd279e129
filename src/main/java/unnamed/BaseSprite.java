/*
 * Shared state of the game's moving objects: a position, a box in size, a state, frame counters
 * and an index into eight step vectors that run clockwise from up. Subclasses set size, frame and
 * timer in their own update.
 */
package unnamed;

public abstract class BaseSprite {

    /**
     * Ten rows, so kinds run 0..9; Sprite takes column 0 as a kind's strength and column 1 as the
     * value a catch pays.
     */
    static final int[][] levelTable = {
            {1, 10},
            {2, 20},
            {4, 25},
            {6, 50},
            {8, 80},
            {10, 100},
            {15, 120},
            {20, 160},
            {25, 210},
            {50, 420}
    };

    protected int direction = 0;
    protected int timer = 0;
    protected int frame = 0;

    protected int x = 100;
    protected int y = 200;

    //碰撞区域，[2]为宽，[3]为高
    protected int[] size;
    protected int state = 0;
    //八个方向每步的位移
    protected int[][] directions = new int[][]{{0, -10}, {7, -7}, {10, 0}, {7, 7}, {0, 10}, {-7, 7}, {-10, 0}, {-7, -7}};

    protected int frameWidth = 0;

    protected int frameHeight = 0;

    public final int getDirection() {
        return this.direction;
    }

    /**
     * Callers keep direction within 0..7 because it indexes directions.
     */
    public final void setDirection(int direction) {
        this.direction = direction;
    }
}
