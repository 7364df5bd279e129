package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Runs a charge: asks the user with a MessageCanvas, then sends it to the billing service through
 * HttpLoader. A charge that is paid is stored as the "pay" flag of Config, and is not asked for
 * again.
 */
public final class DisplayInitializer implements PayResult {

    static final String CHARGE_URL = "http://billing.example/charge";

    private final Display display;

    public DisplayInitializer(MIDlet midlet) {
        this.display = Display.getDisplay(midlet);
    }

    /**
     * Blocks until the user has answered and the charge is done, so it is called off the event
     * thread. The screen shown before is shown again afterwards.
     */
    public final byte pay(String fee) {
        if (Config.isEnabled("pay")) {
            return 0;
        }
        Displayable before = this.display.getCurrent();
        GameCore core = new GameCore();
        MessageCanvas prompt = new MessageCanvas(core, "本次服务需支付" + fee + "元，确定支付吗？", "确定", "取消");
        this.display.setCurrent(prompt);
        synchronized (core) {
            while (!core.ready) {
                try {
                    core.wait();
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        byte result = cancelled;
        if (core.ready && core.choice != GameCore.cancelChoice) {
            prompt.show("正在计费，请稍候……");
            prompt.repaint();
            result = charge(fee);
        }
        this.display.setCurrent(before);
        return result;
    }

    /**
     * The service answers "paid", "review" or anything else for unpaid; no answer is a failure.
     */
    private static byte charge(String fee) {
        HttpLoader loader = new HttpLoader();
        loader.setPostData(fee.getBytes());
        loader.fetch(CHARGE_URL, true, 0);
        String answer = loader.getResponseText();
        if ("paid".equals(answer)) {
            Response.saveRecord("pay", "true");
            return success;
        }
        return "review".equals(answer) ? underReview : failed;
    }
}
