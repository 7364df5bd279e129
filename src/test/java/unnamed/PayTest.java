/*
 * Runs FeePayMain's start command against a billing server from Host.billing on loopback. The
 * server replies with answer[0] and records the X-Online-Host header in onlineHost. The MIDlet and
 * its TextBox are looked up once for the class. After each test the "pay" record store is deleted
 * and wap.gateway is pointed back at the server, so neither a paid result nor a moved gateway
 * carries into the next test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;

/**
 * FeePayMain's "开始计费" against a billing service of the test's own on loopback.
 */
public class PayTest {

    /**
     * These arrays are shared with the server's handler; any test that changes answer restores
     * "unpaid" in finally.
     */
    static final String[] answer = {"unpaid"};
    static final String[] onlineHost = {null};
    static HttpServer server;
    static CommandListener midlet;
    static TextBox box;

    @BeforeClass
    public static void startDemo() throws Exception {
        server = Host.billing(answer, onlineHost);
        Host.start("com.dorreto.payment.control.FeePayMain");
        midlet = (CommandListener) MIDletBridge.getCurrentMIDlet();
        box = (TextBox) Host.current();
    }

    @AfterClass
    public static void stopService() {
        server.stop(0);
    }

    @After
    public void forgetThePayment() throws Exception {
        if (Config.isEnabled("pay")) {
            RecordStore.deleteRecordStore("pay");
        }
        System.setProperty("wap.gateway", "127.0.0.1:" + server.getAddress().getPort());
    }

    /** Runs "开始计费", answers the prompt with the key, and returns what the box shows. */
    private String charge(int key) throws Exception {
        box.setString("");
        midlet.commandAction((Command) Host.get(midlet, "startCommand"), box);
        if (key != 0) {
            Host.waitFor(() -> Host.current() instanceof MessageCanvas);
            Host.key(key);
        }
        Host.waitFor(() -> box.getString().length() > 0 && Host.current() == box);
        return box.getString();
    }

    @Test
    public void chargeIsCancelledOrFailsUnpaid() throws Exception {
        assertEquals("result: 用户取消计费。结束使用产品。", charge(KeyCodes.rightSoftKey));
        assertEquals("result: 计费执行失败。退出重试或提示联系客服。", charge(KeyCodes.leftSoftKey));
        // The loader sends the request to the gateway but names billing.example in the
        // X-Online-Host header.
        assertEquals("billing.example", onlineHost[0]);
    }

    @Test
    public void paidOnceThenNoChargeIsNeeded() throws Exception {
        answer[0] = "paid";
        try {
            assertEquals("result: 计费成功完成。进入使用产品。", charge(KeyCodes.leftSoftKey));
            // Once the charge is recorded as paid, a second run shows no prompt and reports that
            // no charge is needed.
            assertEquals("result: 不需计费 。进入使用产品", charge(0));
        } finally {
            answer[0] = "unpaid";
        }
    }

    @Test
    public void reviewAnswerSaysTheGameIsUnderReview() throws Exception {
        answer[0] = "review";
        try {
            assertEquals("result: 不用计费，游戏未审核通过，游戏正在维护中……", charge(KeyCodes.leftSoftKey));
        } finally {
            answer[0] = "unpaid";
        }
    }

    /**
     * Every /charge request is answered with a 302 back to CHARGE_URL. The loader gives up after
     * the fourth request, and the result is the failure text. The context is removed afterwards so
     * "/" answers again.
     */
    @Test
    public void redirectLoopGivesUpOnTheFourthRequestAndFails() throws Exception {
        int[] requests = {0};
        HttpContext loop = server.createContext("/charge", exchange -> {
            requests[0]++;
            exchange.getRequestBody().readAllBytes();
            exchange.getResponseHeaders().set("Location", DisplayInitializer.CHARGE_URL);
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        try {
            assertEquals("result: 计费执行失败。退出重试或提示联系客服。", charge(KeyCodes.leftSoftKey));
            assertEquals(4, requests[0]);
        } finally {
            server.removeContext(loop);
        }
    }

    @Test
    public void loaderOnAThreadShowsProgressUntilTheFetchEnds() throws Exception {
        // The loader runs as a Runnable on its own thread while fetch runs here; join waits at
        // most 1 s. After that the gauge must be full and labelled as done.
        HttpLoader loader = new HttpLoader();
        Thread progress = new Thread(loader);
        progress.start();
        loader.fetch(DisplayInitializer.CHARGE_URL, true, 0);
        progress.join(1000);
        Gauge gauge = Host.get(loader, "gauge");
        assertEquals(gauge.getMaxValue(), gauge.getValue());
        assertEquals("已经完成", gauge.getLabel());
    }

    @Test
    public void gatewayWhereNothingListensFails() throws Exception {
        // Binding and then closing a port leaves nothing listening there, so the charge fails and
        // the server never sees a request, leaving onlineHost null.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = closed.getLocalPort();
        closed.close();
        System.setProperty("wap.gateway", "127.0.0.1:" + port);
        onlineHost[0] = null;
        assertEquals("result: 计费执行失败。退出重试或提示联系客服。", charge(KeyCodes.leftSoftKey));
        assertEquals(null, onlineHost[0]);
    }
}
