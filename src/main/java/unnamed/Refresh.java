package unnamed;

import java.util.TimerTask;

/**
 * Repaints a MessageCanvas notice each second until its timeout has passed.
 */
final class Refresh extends TimerTask {

    private final MessageCanvas canvas;

    private int elapsed = 0;

    Refresh(MessageCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        this.canvas.repaint();
        this.elapsed += 1000;
        if (this.elapsed >= MessageCanvas.getTimeout(this.canvas)) {
            cancel();
        }
    }
}
