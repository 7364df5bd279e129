package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A cast net, in screen coordinates. State 0: flying to the target; 1: landed, the one frame in
 * which getArea gives the box where fish are hit, so each cast hits each fish at most once; 2:
 * lying open; 3: done.
 */
public final class CastEffect extends BaseSprite {

    private static final int FLIGHT_FRAMES = 4;
    private static final int OPEN_FRAMES = 5;

    private int type;
    private int originX;
    private int originY;
    private int targetX;
    private int targetY;

    /**
     * type 0 is the rod's net, 1 the big net of item 0 and 2 the net of item 2; each is larger
     * than the one before.
     */
    public CastEffect(int type) {
        this.type = type;
        int side = 30 + 15 * type;
        this.size = new int[]{0, 0, side, side};
    }

    public final void setOrigin(int x, int y) {
        this.originX = x;
        this.originY = y;
        this.x = x;
        this.y = y;
    }

    public final void castTo(int x, int y) {
        this.targetX = x;
        this.targetY = y;
        this.state = 0;
        this.timer = 0;
    }

    public final void update() {
        this.timer++;
        if (this.state == 0) {
            this.x = this.originX + (this.targetX - this.originX) * this.timer / FLIGHT_FRAMES;
            this.y = this.originY + (this.targetY - this.originY) * this.timer / FLIGHT_FRAMES;
            if (this.timer >= FLIGHT_FRAMES) {
                this.size[0] = this.x - this.size[2] / 2;
                this.size[1] = this.y - this.size[3] / 2;
                this.state = 1;
                this.timer = 0;
            }
        } else if (this.state == 1) {
            this.state = 2;
        } else if (this.state == 2 && this.timer >= OPEN_FRAMES) {
            this.state = 3;
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0xffffff);
        if (this.state == 0) {
            g.drawLine(this.originX, this.originY, this.x, this.y);
            g.drawArc(this.x - 4, this.y - 4, 8, 8, 0, 360);
        } else {
            // The open net: its box with a cross of lines through it.
            g.drawRect(this.size[0], this.size[1], this.size[2], this.size[3]);
            g.drawLine(this.size[0], this.y, this.size[0] + this.size[2], this.y);
            g.drawLine(this.x, this.size[1], this.x, this.size[1] + this.size[3]);
        }
    }

    public final int getType() {
        return this.type;
    }

    public final int getState() {
        return this.state;
    }

    public final int[] getArea() {
        return this.state == 1 ? this.size : null;
    }
}
