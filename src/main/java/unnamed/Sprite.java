package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A fish. Its position is in world coordinates, like Angler's; size holds its box in screen
 * coordinates. levelTable gives each kind its strength and value.
 */
public final class Sprite extends BaseSprite {

    // Frames a caught fish stays in the net before it is dead.
    private static final int CAUGHT_FRAMES = 5;

    private int kind = 0;
    private int strength = 0;
    private int speed = 1;

    public final void setKind(int kind) {
        this.kind = kind;
        this.strength = levelTable[kind][0];
        Image image = GfxUtil.loadImage("/fish/pf" + kind + ".png");
        // Two frames side by side.
        this.frameWidth = image.getWidth() / 2;
        this.frameHeight = image.getHeight();
        this.size = new int[]{0, 0, this.frameWidth, this.frameHeight};
    }

    /**
     * GameScene sets the speed last, so the fish is placed here, just outside the edge of the
     * 300x360 world it swims in from.
     */
    public final void setSpeed(int speed) {
        this.speed = speed;
        int dx = directions[direction][0];
        int dy = directions[direction][1];
        this.x = dx > 0 ? -this.frameWidth / 2 : dx < 0 ? 300 + this.frameWidth / 2 : GfxUtil.random(0, 300);
        this.y = dy > 0 ? -this.frameHeight / 2 : dy < 0 ? 360 + this.frameHeight / 2 : GfxUtil.random(0, 360);
        getBounds();
    }

    /**
     * A swimming fish moves a fifth of a direction step per speed; a caught one stays still.
     */
    public final void update() {
        this.timer++;
        if (this.state == 0) {
            this.x += directions[direction][0] * this.speed / 5;
            this.y += directions[direction][1] * this.speed / 5;
            this.frame = this.timer / 2 % 2;
        }
        getBounds();
    }

    public final void paint(Graphics g) {
        GfxUtil.drawRegion(g, GfxUtil.loadImage("/fish/pf" + this.kind + ".png"), this.frame * this.frameWidth, 0,
                this.frameWidth, this.frameHeight, 0, this.x - Background.scrollX, this.y - Background.scrollY, 3);
    }

    public final int[] getBounds() {
        this.size[0] = this.x - Background.scrollX - this.frameWidth / 2;
        this.size[1] = this.y - Background.scrollY - this.frameHeight / 2;
        return this.size;
    }

    /**
     * Takes power off the strength. Returns the fish's value when that catches it, else 0.
     */
    public final int hit(int power) {
        if (this.state != 0) {
            return 0;
        }
        this.strength -= power;
        return this.strength <= 0 ? levelTable[this.kind][1] : 0;
    }

    public final void onCaught() {
        this.state = 1;
        this.timer = 0;
    }

    public final boolean isDead() {
        return this.state == 1 && this.timer > CAUGHT_FRAMES;
    }

    /**
     * Done once dead or out of the world.
     */
    public final boolean isDone() {
        return isDead() || this.x < -this.frameWidth || this.x > 300 + this.frameWidth
                || this.y < -this.frameHeight || this.y > 360 + this.frameHeight;
    }

    /**
     * Turns to the one of the eight directions that points closest to (tx, ty), in world
     * coordinates.
     */
    public final void attract(int tx, int ty) {
        int best = this.direction;
        int bestDot = Integer.MIN_VALUE;
        for (int d = 0; d < directions.length; d++) {
            int dot = directions[d][0] * (tx - this.x) + directions[d][1] * (ty - this.y);
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        setDirection(best);
    }
}
