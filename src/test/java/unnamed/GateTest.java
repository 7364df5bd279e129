/*
 * Runs JMIDlet against Host.billing on loopback and switches the reply through answer[0]. An
 * "unpaid" reply, after two left-soft presses through the MessageCanvas prompt, shows the failure
 * outcome on the gate, leaves unlocked false and creates no game canvas. A "paid" reply brings up
 * the game canvas and sets unlocked.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;
import com.valroto.fisher.GameMidlet;

/**
 * JMIDlet shows its GameCanvas until the game is bought, and starts the game once it is.
 */
public class GateTest {

    @Test
    public void gameStartsOnlyOncePaid() throws Exception {
        String[] answer = {"unpaid"};
        HttpServer server = Host.billing(answer, new String[1]);
        try {
            Host.start("unnamed.JMIDlet");
            GameCanvas gate = (GameCanvas) Host.current();
            Host.key(KeyCodes.leftSoftKey);
            Host.waitFor(() -> Host.current() instanceof MessageCanvas);
            Host.key(KeyCodes.leftSoftKey);
            Host.waitFor(() -> Host.<String>get(gate, "outcome").length() > 0);
            assertEquals("购买失败，请稍后再试", Host.get(gate, "outcome"));
            assertFalse(JMIDlet.unlocked);
            assertNull(GameMidlet.getGameCanvas());

            answer[0] = "paid";
            Host.key(KeyCodes.leftSoftKey);
            Host.waitFor(() -> Host.current() instanceof MessageCanvas);
            Host.key(KeyCodes.leftSoftKey);
            Host.waitFor(() -> GameMidlet.getGameCanvas() != null && Host.current() == GameMidlet.getGameCanvas());
            assertTrue(JMIDlet.unlocked);

            // The flag is cleared by hand, and building a JMIDlet with no key presses sets it back
            // to true.
            JMIDlet.unlocked = false;
            new JMIDlet();
            assertTrue(JMIDlet.unlocked);
        } finally {
            server.stop(0);
        }
    }
}
