package unnamed;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpServer;

/**
 * Runs a MIDlet in MicroEmulator without a window, sends it keys, and reads the state that the
 * program keeps private.
 */
public final class Host {

    public static void start(String midlet) throws Exception {
        Headless.main(new String[]{"--appclassloader", "system", midlet});
        waitFor(() -> current() != null);
    }

    public static Displayable current() {
        return MIDletBridge.getMIDletAccess() == null || MIDletBridge.getMIDletAccess().getDisplayAccess() == null
                ? null : MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }

    /** Presses each key on the current canvas, as the host does, and returns once it is handled. */
    public static void key(int... keyCodes) throws Exception {
        Method keyPressed = Canvas.class.getDeclaredMethod("keyPressed", int.class);
        keyPressed.setAccessible(true);
        for (int keyCode : keyCodes) {
            keyPressed.invoke(current(), keyCode);
        }
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /** Waits up to 10 s for the condition, failing with an AssertionError after that. */
    public static void waitFor(Condition condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (condition.holds()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met in time");
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Object owner, String name) throws Exception {
        return (T) field(owner, name).get(owner instanceof Class ? null : owner);
    }

    public static void set(Object owner, String name, Object value) throws Exception {
        field(owner, name).set(owner instanceof Class ? null : owner, value);
    }

    private static Field field(Object owner, String name) throws Exception {
        for (Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** A billing service on loopback that answers every charge with the body of answer[0]. */
    public static HttpServer billing(String[] answer, String[] onlineHost) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            onlineHost[0] = exchange.getRequestHeaders().getFirst("X-Online-Host");
            exchange.getRequestBody().readAllBytes();
            byte[] body = answer[0].getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("wap.gateway", "127.0.0.1:" + server.getAddress().getPort());
        return server;
    }
}
