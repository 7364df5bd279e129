package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import com.valroto.fisher.GameMidlet;
import com.valroto.fisher.MenuScreen;

/**
 * The canvas the game is shown on. Its thread runs the game loop: the screen's update, then a
 * paint through its paintContent, every AppResources frame delay.
 */
public final class MainCanvas extends Canvas implements Runnable {

    private static MenuScreen screen = null;

    private boolean paused = false;

    public MainCanvas(GameMidlet midlet) {
        setFullScreenMode(true);
    }

    public static void setScreen(MenuScreen menuScreen) {
        screen = menuScreen;
    }

    public static void exit() {
        GameMidlet.exitGame();
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    public final void run() {
        while (true) {
            if (!this.paused) {
                // Keys are handled under the same lock, so a key never lands in the middle of an
                // update.
                synchronized (screen) {
                    screen.update();
                }
                repaint();
                serviceRepaints();
            }
            try {
                Thread.sleep(AppResources.getInstance().frameDelay);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected final void paint(Graphics g) {
        screen.paintContent(g);
    }

    protected final void showNotify() {
        this.paused = false;
    }

    /**
     * Turns a key code into the mask the screens test: bit n for keypad n, 10 to 14 for the up,
     * down, left, right and fire game actions, 15 and 16 for the left and right soft keys, 18 for
     * '*'.
     */
    protected final void keyPressed(int keyCode) {
        int mask = 0;
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            mask = 1 << (keyCode - KEY_NUM0);
        } else if (keyCode == KeyCodes.leftSoftKey) {
            mask = 1 << 15;
        } else if (keyCode == KeyCodes.rightSoftKey) {
            mask = 1 << 16;
        } else if (keyCode == KEY_STAR) {
            mask = 1 << 18;
        } else {
            switch (getGameAction(keyCode)) {
            case UP:
                mask = 1 << 10;
                break;
            case DOWN:
                mask = 1 << 11;
                break;
            case LEFT:
                mask = 1 << 12;
                break;
            case RIGHT:
                mask = 1 << 13;
                break;
            case FIRE:
                mask = 1 << 14;
                break;
            }
        }
        synchronized (screen) {
            if (!screen.onKey(mask)) {
                screen.handleKey(mask);
            }
        }
    }
}
