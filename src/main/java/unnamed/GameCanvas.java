package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Shown by JMIDlet while the game is not bought: the left soft key buys it through
 * DisplayInitializer.pay and starts the game once that is paid; the right soft key leaves.
 */
public final class GameCanvas extends Canvas implements Runnable {

    private final JMIDlet midlet;
    private final int width;
    private final int height;
    private String outcome = "";

    public GameCanvas(Display display, MIDlet midlet, int width, int height) {
        this.midlet = (JMIDlet) midlet;
        this.width = width;
        this.height = height;
        setFullScreenMode(true);
        display.setCurrent(this);
    }

    protected final void paint(Graphics g) {
        g.setColor(0x09447C);
        g.fillRect(0, 0, this.width, this.height);
        g.setColor(0xffffff);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.drawString("购买后即可进入游戏", this.width / 2, this.height / 3, Graphics.TOP | Graphics.HCENTER);
        g.drawString(this.outcome, this.width / 2, this.height / 2, Graphics.TOP | Graphics.HCENTER);
        g.drawString("购买", 2, this.height - 2, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString("退出", this.width - 2, this.height - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }

    protected final void keyPressed(int keyCode) {
        if (keyCode == KeyCodes.leftSoftKey) {
            // pay waits for the user's answer, so it runs off the event thread.
            new Thread(this).start();
        } else if (keyCode == KeyCodes.rightSoftKey) {
            this.midlet.destroyApp(true);
        }
    }

    public final void run() {
        byte result = new DisplayInitializer(this.midlet).pay("2");
        if (result == 0 || result == PayResult.success) {
            JMIDlet.unlocked = true;
            this.midlet.startApp();
        } else {
            this.outcome = result == PayResult.cancelled ? "已取消购买" : "购买失败，请稍后再试";
            repaint();
        }
    }
}
