// Stand-in for the billing service, which can't be had here: a small HTTP server on loopback
// that answers every charge "unpaid". HttpLoader reaches it when the wap.gateway property points
// at it. Start it with: java stubs/BillingStandIn.java [port]   (the port is 8580 by default)

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class BillingStandIn {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8580;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI()
                    + " for " + exchange.getRequestHeaders().getFirst("X-Online-Host") + ": unpaid");
            exchange.getRequestBody().readAllBytes();
            byte[] answer = "unpaid".getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/plain");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        System.out.println("billing stand-in on " + server.getAddress());
    }
}
