/*
 * Game entry point. At construction it reads the "pay" flag from Config once and stores it in the
 * static unlocked. Lifecycle calls reach GameMidlet only when that flag is set. When the flag is
 * not set, it builds a 240x320 GameCanvas instead.
 */
package unnamed;

import com.valroto.fisher.GameMidlet;

import javax.microedition.lcdui.Display;

public class JMIDlet extends GameMidlet {
	public static boolean unlocked = false;

	public JMIDlet() {
		// The game itself only runs once the "pay" flag is set
		if(unlocked = Config.isEnabled("pay")) {
			return;
		} else {
			new GameCanvas(Display.getDisplay(this), this, 240, 320);
		}
	}
	
	public void startApp() {
		if (unlocked)
			super.startApp();
	}

	public void pauseApp() {
		if (unlocked)
			super.pauseApp();
	}

	public void destroyApp(boolean unconditional) {
		if (unlocked)
			super.destroyApp(unconditional);
		// Runs whether or not unlocked is set, so the MIDlet always reports itself destroyed.
		notifyDestroyed();
	}
}
