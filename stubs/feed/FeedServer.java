package feed;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the news, picture and schedule hosts, which can't be reached here: an HTTP server on
 * 127.0.0.1 that the JVM uses as its HTTP proxy. It answers the absolute URL that a proxy receives
 * with the file folder/host/path, and 404 when there is none, so the app's URLs stay as written.
 */
public class FeedServer {

    /**
     * Starts a server for the folder and sets http.proxyHost and http.proxyPort to it.
     */
    public static void proxyTo(Path folder) throws IOException {
        final Path root = folder.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            Path file = uri.getHost() == null ? null : root.resolve(uri.getHost() + uri.getPath()).normalize();
            if (file != null && file.startsWith(root) && Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }
}
