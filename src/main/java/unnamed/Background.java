/*
 * Draws the map image tiled across the screen and moves the camera that sprites use through the
 * static scrollX and scrollY. After drawing, paint shifts the scroll toward the angler by at most
 * 15 per call and clamps it to a 300 by 360 world. The new offset therefore shows on the next
 * frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Background {


    public static final int screenWidth = AppResources.getInstance().getScreenWidth();
    public static final int screenHeight = AppResources.getInstance().getScreenHeight();
    public static int scrollX = 0;
    public static int scrollY = 0;

    private String imagePath = "";
    private int mapWidth = AppResources.getInstance().getScreenWidth();
    private int scrollLeftEdge = 150;
    private int scrollRightEdge = 150;
    private int scrollTopEdge = 180;
    private int scrollBottomEdge = 180;
    private int mapIndex = 0;


    private Angler angler = null;

    public Background(Angler angler) {
        this.angler = angler;
        // The offsets are static and shared, so a new background resets the camera for every
        // reader.
        scrollX = 0;
        scrollY = 0;
    }

    public final void setMap(int mid) {
        this.mapIndex = mid;
        // Four images cycle, so map 5 uses bj1.
        this.imagePath = "/map/bj" + (this.mapIndex % 4) + ".png";
    }

    public final void paint(Graphics graphics) {
        Image image = GfxUtil.loadImage(this.imagePath);

        // Remainders give the tile offset: with a 120-wide image and scrollX 250, the first tile
        // sits at -10 and the next ones at 110 and 230, until mapWidth is covered.
        int x = scrollX % image.getWidth();
        int y = scrollY % image.getHeight();

        GfxUtil.drawImage(graphics, image, -x, -y, 0);

        // Tiles repeat only horizontally; the vertical offset just shifts the single row up.
        x = -x + image.getWidth();
        while (x < this.mapWidth) {
            GfxUtil.drawImage(graphics, image, x, -y, 0);
            x += image.getWidth();
        }
        int gap = 0;
        // The left and right edges are both 150, so the camera scrolls right while the angler is
        // past x 150 and left while it is before. A gap of 40 still moves only 15.
        if (this.angler.getX() > this.scrollLeftEdge && (gap = this.angler.getX() - this.scrollLeftEdge) != 0) {
            if (gap > 15) {
                gap = 15;
            }
            scrollX += gap;
        }
        if (this.angler.getX() < this.scrollRightEdge && (gap = this.scrollRightEdge - this.angler.getX()) != 0) {
            if (gap > 15) {
                gap = 15;
            }
            scrollX -= gap;
        }
        if (this.angler.getY() > this.scrollBottomEdge
                && (gap = this.angler.getY() - this.scrollBottomEdge) != 0) {
            if (gap > 15) {
                gap = 15;
            }
            scrollY += gap;
        } else if (this.angler.getY() < this.scrollTopEdge
                && (gap = this.scrollTopEdge - this.angler.getY()) != 0) {
            if (gap > 15) {
                gap = 15;
            }
            scrollY -= gap;
        }
        if (scrollX < 0) {
            scrollX = 0;
        }
        // For example, with a 240-wide screen scrollX stays within 0 to 60.
        if (scrollX > 300 - screenWidth) {
            scrollX = 300 - screenWidth;
        }
        if (scrollY < 0) {
            scrollY = 0;
        }
        if (scrollY > 360 - screenHeight) {
            scrollY = 360 - screenHeight;
        }
    }
}
