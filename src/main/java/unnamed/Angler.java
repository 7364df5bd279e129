/*
 * Models the player's fishing sprite. It turns and steps with number keys inside a fixed world
 * area, aims a dotted line whose length is the rod reach, and launches cast effects that damage
 * fish. steer moves it, catchFish either shortens the aim to the nearest fish or applies the
 * active cast's area to the fish list, tick advances the cast and drops it when done, and paint
 * draws aim or cast plus the sprite. World positions become screen positions by subtracting the
 * shared Background scroll offsets. hitCount is the shared state here: catchFish and nextLevel set
 * it, while the cast methods, tip getters, paint and computeHitBox read it.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.valroto.fisher.GameConfig;
import com.valroto.fisher.GameScene;
import com.valroto.fisher.PlayerData;

public final class Angler extends BaseSprite {

    /**
     * Identity table from direction index to frame column; computeHitBox switches on it, so its
     * cases follow direction indices 0 to 7.
     */
    private final static byte[] directionFrames = {0, 1, 2, 3, 4, 5, 6, 7};
    /**
     * Indexed by keypad digit 0 to 9. Digits set in the static block map to directions 1 to 7, and
     * every other digit stays 0, the upward direction, so a key outside 0 to 9 would overflow the
     * array.
     */
    private final static byte[] keyDirection = new byte[10];

    private static final int UP = 0;
    /**
     * Reused by computeHitBox on every call, so its contents are replaced each time it is rebuilt.
     */
    private Vector<int[]> hitBoxes = new Vector();
    /**
     * Reach in steps: the aim line length, the cast target distance and the number of hit boxes.
     * catchFish resets it to the rod's reach and may then shorten it.
     */
    private int hitCount = 5;
    /**
     * Row of GameConfig.rodStats for the current rod.
     */
    private int level = 0;
    /**
     * Spent by castLight; it is only raised from outside through setEnergy.
     */
    private int energy = 0;

    static {
        //数字键到方向的映射
        keyDirection[3] = 1;
        keyDirection[6] = 2;
        keyDirection[9] = 3;
        keyDirection[8] = 4;
        keyDirection[7] = 5;
        keyDirection[4] = 6;
        keyDirection[1] = 7;
    }

    private GameScene game = null;

    private CastEffect activeCast;

    public Angler(GameScene game) {
        this.game = game;
        Image image = GfxUtil.loadImage("/firsh.png");
        this.frameHeight = image.getHeight();
        // The image is a strip of eight equal frames, one per direction, so each frame is one
        // eighth of its width.
        this.frameWidth = image.getWidth() / 8;
        if (size == null) {
            size = new int[4];
        }
        //宽、高
        this.size[2] = 10;
        this.size[3] = 10;
    }

    public final void reset() {
        // Starts 30 left of the screen centre at y 180, facing direction 0.
        this.x = (AppResources.getInstance().getScreenWidth() >> 1) - 30;
        this.y = 180;
        this.direction = UP;
        this.setDirection(directionFrames[direction]);
    }

    public final void steer(int key) {
        //如果没有朝向该方向
        if (this.direction != keyDirection[key]) {
            this.setDirection(directionFrames[keyDirection[key]]);
            this.direction = keyDirection[key];
        } else {
            this.x += directions[this.direction][0];
            this.y += directions[this.direction][1];

            // Keeps the position within x 10 to 290 and y 10 to 340; for example x 5 becomes 10
            // and y 355 becomes 340.
            if (this.x - 10 < 0) {
                this.x = 10;
            } else if (this.x > 290) {
                this.x = 290;
            }
            if (this.y - 10 < 0) {
                this.y = 10;
            } else if (this.y > 340) {
                this.y = 340;
            }
        }
    }

    public final int getX() {
        return this.x;
    }


    public final void setEnergy(int energy) {
        this.energy = energy;
    }

    public final int getTipX() {
        // The tip is the end of the aim: position plus hitCount steps, so with an x step of 3 and
        // hitCount 5 the tip lies 15 to the right.
        return this.x + directions[this.direction][0] * hitCount;
    }

    public final int getTipY() {
        return this.y + directions[this.direction][1] * hitCount;
    }

    public final void paint(Graphics graphics) {
        //精灵x坐标减去背景滚动坐标
        int sx = this.x - Background.scrollX;
        //精灵y坐标减去背景滚动坐标
        int sy = this.y - Background.scrollY;
        //tip
        if (activeCast == null) {
            // While no cast is active, the aim is drawn as a dotted red line to the tip plus a
            // small ring there.
            graphics.setColor(0xff0000);
            graphics.setStrokeStyle(Graphics.DOTTED);
            graphics.drawLine(sx, sy, sx + directions[direction][0] * hitCount, sy + directions[direction][1] * hitCount);
            graphics.setStrokeStyle(Graphics.SOLID);
            int w = 10;
            // When random returns 1 the ring is drawn with diameter 6 instead of 10, so it pulses
            // from frame to frame.
            int num = GfxUtil.random(0, 1);
            if (num == 1) {
                w = 6;
            }
            graphics.drawRoundRect(sx + directions[direction][0] * hitCount - w / 2, sy + directions[direction][1] * hitCount - w / 2, w, w, w, w);
        } else {
            activeCast.paint(graphics);
        }
        // The frame column comes from getDirection(). The sprite is drawn last, so it sits on top
        // of the aim line or the cast.
        GfxUtil.drawRegion(graphics, GfxUtil.loadImage("/firsh.png"), this.frameWidth * getDirection(), 0, this.frameWidth, this.frameHeight, 0, sx, sy, 3);
    }

    public final int getY() {
        return this.y;
    }

    public final void tick() {
        //如果技能有效
        if (activeCast != null) {
            activeCast.update();
            //判断技能状态，结束就不计算了
            if (activeCast.getState() == 3) {
                // State 3 marks a finished cast. Dropping it switches catchFish back to aiming and
                // lets castLight start another.
                activeCast = null;
            }
        }
    }

    public final void catchFish(Vector fish) {
        //如果没有正在释放的技能
        if (activeCast == null) {
            // Aiming mode: full reach is restored first, so the line can grow again once a fish
            // moves away.
            hitCount = GameConfig.rodStats[level][0];
            Vector<int[]> tempVector = (activeCast == null) ? computeHitBox() : null;
            if (tempVector != null && tempVector.size() != 0 && fish != null && fish.size() != 0) {
                // Boxes are checked nearest first. The first one touching any fish cuts the reach
                // to its index plus one; for example, reach 5 with a fish in box 2 leaves hitCount
                // 3.
                for (int i = 0; i < tempVector.size(); i++) {
                    int[] bounds = tempVector.elementAt(i);
                    for (Enumeration<?> enumeration = fish.elements(); enumeration.hasMoreElements(); ) {
                        Sprite fish2 = (Sprite) enumeration.nextElement();
                        if (GfxUtil.intersects(bounds, fish2.getBounds())) {
                            this.hitCount = i + 1;
                            return;
                        }
                    }
                }
            }
            return;
        }
        // Cast mode: fish must be a non-null vector here, and only fish overlapping the cast's
        // area take damage.
        int[] blastArea = activeCast.getArea();
        if (blastArea != null) {
            // Power is the rod's second stat for a type 0 cast and the item power for types 1 and
            // 2.
            int hitEnergy = GameConfig.rodStats[level][1];
            if (activeCast.getType() == 1) {
                hitEnergy = GameConfig.itemPowers[0];
            } else if (activeCast.getType() == 2) {
                hitEnergy = GameConfig.itemPowers[1];
            }
            for (int i = 0, size = fish.size(); i < size; i++) {
                Sprite fish3 = (Sprite) fish.elementAt(i);
                // Dead fish are removed in place. Stepping i and size back keeps the following
                // fish from being skipped.
                if (fish3.isDead()) {
                    fish.removeElement(fish3);
                    i--;
                    size--;
                } else if (GfxUtil.intersects(blastArea, fish3.size)) {
                    int earnedEnergy = fish3.hit(hitEnergy);
                    // A positive return from hit counts as a catch, and that value is added to the
                    // game score.
                    if (earnedEnergy > 0) {
                        fish3.onCaught();
                        this.game.addScore(earnedEnergy);
                    }
                }
            }
        }

    }

    public final int getLevel() {
        return level;
    }

    public final int getEnergy() {
        return energy;
    }

    public final boolean castLight() {
        // Only the light cast costs energy, the rod's fourth stat, and with too little energy it
        // returns false. While a cast is active it returns true without starting another.
        if (activeCast == null) {
            if (GameConfig.rodStats[level][3] > energy) {
                return false;
            }
            energy -= GameConfig.rodStats[level][3];
            activeCast = new CastEffect(0);
            activeCast.setDirection(this.getDirection());

            // The cast works in screen coordinates: its origin is the sprite and its target is the
            // current tip.
            int sx = this.x - Background.scrollX;
            int sy = this.y - Background.scrollY;
            this.activeCast.setOrigin(sx, sy);
            //进行投射
            this.activeCast.castTo(sx + this.directions[this.direction][0] * this.hitCount, sy + this.directions[this.direction][1] * this.hitCount);
        }
        return true;
    }

    public final boolean castHeavy() {
        // Heavy and deep casts replace any active cast and take no energy here.
        activeCast = new CastEffect(1);
        activeCast.setDirection(this.getDirection());
        int sx = this.x - Background.scrollX;
        int sy = this.y - Background.scrollY;
        activeCast.setOrigin(sx, sy);
        //进行投射
        activeCast.castTo(sx + this.directions[this.direction][0] * this.hitCount, sy + this.directions[this.direction][1] * this.hitCount);
        return true;
    }

    public final boolean castDeep() {
        activeCast = new CastEffect(2);
        activeCast.setDirection(this.getDirection());
        //画布coordinate
        int sx = this.x - Background.scrollX;
        int sy = this.y - Background.scrollY;
        activeCast.setOrigin(sx, sy);
        //进行投射
        activeCast.castTo(sx + this.directions[this.direction][0] * this.hitCount, sy + this.directions[this.direction][1] * this.hitCount);
        return true;
    }

    public final void nextLevel() {
        int next;
        do {
            // Steps to the next rod whose unlocked flag is non-zero, wrapping through the modulo.
            // With 4 rods and unlocked flags 1,0,0,1, level 1 skips 2 and lands on 3, and from 3
            // the next index is 0.
            next = (++level) % GameConfig.rodStats.length;
        } while (PlayerData.load().getUnlockedRods()[next] == 0);
        level = next;
        // Reach follows the new rod at once.
        hitCount = GameConfig.rodStats[level][0];
    }

    private Vector<int[]> computeHitBox() {
        if (activeCast == null) {
            hitBoxes.removeAllElements();
            // One box per step from 0 to hitCount minus 1, so step 0 covers the sprite's own
            // position.
            for (int hitLength = 0; hitLength < hitCount; hitLength++) {
                int[] hitRect = new int[4];
                hitRect[2] = size[2];
                hitRect[3] = size[3];
                // Each case anchors the box on the side the direction points to. Case 0 centres it
                // horizontally above the point, case 2 places it right and centred vertically,
                // case 4 centres it below, case 6 places it left and centred vertically, and odd
                // cases sit in the matching diagonal corner.
                switch (directionFrames[direction]) {
                    case 0:
                        hitRect[0] = (((x - Background.scrollX) + (directions[direction][0] * hitLength)) - (size[2] / 2));
                        hitRect[1] = (((y - Background.scrollY) + (directions[direction][1] * hitLength)) - size[3]);
                        break;
                    case 1:
                        hitRect[0] = ((x - Background.scrollX) + (directions[direction][0] * hitLength));
                        hitRect[1] = (((y - Background.scrollY) + (directions[direction][1] * hitLength)) - size[3]);
                        break;
                    case 2:
                        hitRect[0] = ((x - Background.scrollX) + (directions[direction][0] * hitLength));
                        hitRect[1] = (((y - Background.scrollY) + (directions[direction][1] * hitLength)) - (size[3] / 2));
                        break;
                    case 3:
                        hitRect[0] = ((x - Background.scrollX) + (directions[direction][0] * hitLength));
                        hitRect[1] = ((y - Background.scrollY) + (directions[direction][1] * hitLength));
                        break;
                    case 4:
                        hitRect[0] = (((x - Background.scrollX) + (directions[direction][0] * hitLength)) - (size[2] / 2));
                        hitRect[1] = ((y - Background.scrollY) + (directions[direction][1] * hitLength));
                        break;
                    case 5:
                        hitRect[0] = (((x - Background.scrollX) + (directions[direction][0] * hitLength)) - size[2]);
                        hitRect[1] = ((y - Background.scrollY) + (directions[direction][1] * hitLength));
                        break;
                    case 6:
                        hitRect[0] = (((x - Background.scrollX) + (directions[direction][0] * hitLength)) - size[2]);
                        hitRect[1] = (((y - Background.scrollY) + (directions[direction][1] * hitLength)) - (size[3] / 2));
                        break;
                    case 7:
                        hitRect[0] = (((x - Background.scrollX) + (directions[direction][0] * hitLength)) - size[2]);
                        hitRect[1] = (((y - Background.scrollY) + (directions[direction][1] * hitLength)) - size[3]);
                        break;
                }
                hitBoxes.addElement(hitRect);
            }
            return hitBoxes;
        }
        return null;
    }
}
