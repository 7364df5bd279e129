package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.valroto.fisher.GameConfig;

/**
 * Drawing, key and random helpers shared by the screens. Images are loaded once and kept until
 * clearCache.
 */
public final class GfxUtil {

    /**
     * Milliseconds between two frames of the game loop, handed to AppResources.applyGraphicsSettings.
     */
    public static int frameDelay = 100;

    private static Hashtable images = new Hashtable();

    private static Random rand = new Random();

    public static Image loadImage(String path) {
        Image image = (Image) images.get(path);
        if (image == null) {
            try {
                image = Image.createImage(path);
            } catch (IOException e) {
                throw new RuntimeException("can't load " + path);
            }
            images.put(path, image);
        }
        return image;
    }

    public static void clearCache() {
        images.clear();
    }

    public static void drawImage(Graphics g, Image image, int x, int y, int anchor) {
        g.drawImage(image, x, y, anchor);
    }

    /**
     * An empty region (a width or height of 0 or less) draws nothing.
     */
    public static void drawRegion(Graphics g, Image image, int srcX, int srcY, int width, int height,
            int transform, int x, int y, int anchor) {
        if (width > 0 && height > 0) {
            g.drawRegion(image, srcX, srcY, width, height, transform, x, y, anchor);
        }
    }

    /**
     * glyphs is a strip of 11 equal glyphs: 0..9, then the one that GameConfig.toDigits puts
     * first.
     */
    public static void drawNumber(Graphics g, Image glyphs, int value, int x, int y, int anchor) {
        int[] digits = GameConfig.toDigits(value);
        int w = glyphs.getWidth() / 11;
        int h = glyphs.getHeight();
        // The anchor places the whole number, so the left edge is found from its full width.
        if ((anchor & Graphics.RIGHT) != 0) {
            x -= w * digits.length;
        } else if ((anchor & Graphics.HCENTER) != 0) {
            x -= w * digits.length / 2;
        }
        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= h;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            y -= h / 2;
        }
        for (int i = 0; i < digits.length; i++) {
            drawRegion(g, glyphs, digits[i] * w, 0, w, h, 0, x + i * w, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public static void fillScreen(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(0, 0, AppResources.getInstance().getScreenWidth(), AppResources.getInstance().getScreenHeight());
    }

    /**
     * Both ends are included: random(0, 1) gives 0 or 1.
     */
    public static int random(int min, int max) {
        return min + Math.abs(rand.nextInt() % (max - min + 1));
    }

    /**
     * a and b are {x, y, w, h} boxes.
     */
    public static boolean intersects(int[] a, int[] b) {
        return a[0] < b[0] + b[2] && b[0] < a[0] + a[2] && a[1] < b[1] + b[3] && b[1] < a[1] + a[3];
    }

    /**
     * True when the key mask has any bit of mask.
     */
    public static boolean isKey(int keyMask, int mask) {
        return (keyMask & mask) != 0;
    }
}
