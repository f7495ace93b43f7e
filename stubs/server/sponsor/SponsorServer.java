/*
 * Answers every path with a file under stubs/server/files; any other path gets a 404 with no body,
 * and everything but .png is typed as JSON.
 */
package sponsor;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the sponsor-list server: serves stubs/server/files (the JSON list and its images) on
 * localhost:8765, where ApiConfig.DATA_URL points.
 */
public class SponsorServer {

    private static HttpServer server;

    public static void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/", exchange -> {
            Path file = Paths.get("stubs/server/files", exchange.getRequestURI().getPath()).normalize();
            boolean found = file.startsWith("stubs/server/files") && Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", file.toString().endsWith(".png") ? "image/png" : "application/json");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public static void stop() {
        server.stop(0);
    }
}
