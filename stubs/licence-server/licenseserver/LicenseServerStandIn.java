package licenseserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the private licence server, which can't be had here: a small HTTP server on
 * 127.0.0.1 at a free port that takes a POSTed licence token at /license and always refuses it,
 * with status 200 and {"header":{"ret_code":2001,"reason":"..."}}. Other paths answer 404.
 */
public final class LicenseServerStandIn {
    public static final int REFUSED = 2001;
    private final HttpServer server;

    public LicenseServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/license", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                in.readAllBytes();
            }
            byte[] body = ("{\"header\":{\"ret_code\":" + REFUSED
                    + ",\"reason\":\"this stand-in server issues no licence\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The URL of a path on this server, e.g. "/license". */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }
}
