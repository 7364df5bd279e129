package unnamed;

import javax.microedition.lcdui.Graphics;

import com.valroto.fisher.GameMidlet;

/**
 * Base of the game's screens: a splash counted in paints, and the link read from the MIDlet's
 * "url" property.
 */
public abstract class UrlHolder {

    private static final int SPLASH_PAINTS = 20;

    private String url = null;

    private int cursor = 0;

    public final String getUrl() {
        return this.url;
    }

    protected final void loadUrl() {
        this.url = GameMidlet.getInstance().getAppProperty("url");
    }

    /**
     * Any key ends the splash.
     */
    protected final void dispatchKey(int keyMask) {
        this.cursor = SPLASH_PAINTS;
    }

    /**
     * Paints the splash and returns true once it has been shown long enough.
     */
    protected final boolean drawSplash(Graphics g) {
        GfxUtil.fillScreen(g, 0xffffff);
        return ++this.cursor > SPLASH_PAINTS;
    }

    protected final void resetCursor() {
        this.cursor = 0;
    }
}
