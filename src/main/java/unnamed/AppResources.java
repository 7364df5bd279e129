/*
 * Holds the game's process-wide settings in one lazily created instance: the screen size read from
 * a full-screen canvas, a small system font, the help and about texts, a record store name, and
 * the frame delay that MainCanvas's loop sleeps for. The AudioPlayer is static and made only by
 * enableSound, so getAudio returns null until then. initScreen and initFont must run before the
 * size and font getters give anything but 0 and null.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import com.valroto.fisher.PlayerData;

/**
 * The game's settings: screen size, font, texts, the record store's name and its one AudioPlayer.
 */
public final class AppResources {

    /**
     * Created on the first getInstance call; every later call returns this same object.
     */
    private static AppResources instance = null;

    /**
     * A second enableSound keeps the existing player instead of making another.
     */
    private static AudioPlayer audio = null;

    /**
     * Both stay 0 until initScreen runs, and so do the centre and edge getters built on them.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    private Font font = null;
    private boolean vibration = false;
    private boolean help = false;
    private boolean about = false;
    private boolean moreGames = false;
    /**
     * Both default to "", so their getters give an empty string, not null, before the setters run.
     */
    private String rulesText = "";
    private String introText = "";
    private String recordStoreName = null;
    // Milliseconds between two frames of MainCanvas's loop.
    int frameDelay = 100;

    public static AppResources getInstance() {
        if (instance == null) {
            instance = new AppResources();
        }
        return instance;
    }

    public static AudioPlayer getAudio() {
        return audio;
    }

    /**
     * Reads the size of a full-screen canvas, the size the game draws at.
     */
    public final void initScreen() {
        // This canvas is never shown; it exists only so full-screen mode can be set and its size
        // read.
        Canvas canvas = new Canvas() {
            protected void paint(Graphics g) {
            }
        };
        // Set before reading the size, since without full-screen mode the size may leave out the
        // title and soft-key areas.
        canvas.setFullScreenMode(true);
        this.screenWidth = canvas.getWidth();
        this.screenHeight = canvas.getHeight();
    }

    public final int getScreenWidth() {
        return this.screenWidth;
    }

    public final int getScreenHeight() {
        return this.screenHeight;
    }

    public final int getCenterX() {
        // Integer division: a width of 241 gives 120.
        return this.screenWidth / 2;
    }

    public final int getRightEdge() {
        return this.screenWidth;
    }

    public final int getBottomY() {
        return this.screenHeight;
    }

    public final void initFont() {
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    public final Font getFont() {
        return this.font;
    }

    public final void enableSound() {
        if (audio == null) {
            audio = new AudioPlayer();
        }
    }

    public final void enableVibration() {
        this.vibration = true;
    }

    public final void enableHelp() {
        this.help = true;
    }

    public final void enableAbout() {
        this.about = true;
    }

    public final void enableMoreGames() {
        this.moreGames = true;
    }

    public final void setHelpText(String text) {
        this.rulesText = text;
    }

    public final String getRulesText() {
        return this.rulesText;
    }

    public final void setAboutText(String text) {
        this.introText = text;
    }

    public final String getIntroText() {
        return this.introText;
    }

    public final void setRecordStoreName(String name) {
        this.recordStoreName = name;
    }

    public final String getRecordStoreName() {
        return this.recordStoreName;
    }

    /**
     * Reads the saved progress from the record store named by setRecordStoreName.
     */
    public final void loadSettings() {
        PlayerData.load();
    }

    public final void applyGraphicsSettings(int frameDelay) {
        // MainCanvas.run reads this field before each sleep, so the new rate applies from the next
        // frame.
        this.frameDelay = frameDelay;
    }
}
