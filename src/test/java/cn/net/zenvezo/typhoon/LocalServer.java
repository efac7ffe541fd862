/*
 * Starts an HTTP server on a free loopback port that records each request URI and answers every
 * request with status 200 and the same body. It sets http.proxyHost and http.proxyPort so plain
 * HTTP through Java's URL classes goes to this server. close clears both properties and stops the
 * server, so the class is used with try-with-resources.
 */
package cn.net.zenvezo.typhoon;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A server on 127.0.0.1 that Java's proxy settings point at, so the code's own URLs reach it. */
final class LocalServer implements AutoCloseable {
    /**
     * Copy-on-write because the server's handler thread adds entries while the test thread reads
     * them.
     */
    final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    LocalServer(byte[] body) throws IOException {
        // Port 0 lets the system choose a free port, which is read back below for the proxy
        // setting; a backlog of 0 means the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Through a proxy the request URI is the whole absolute URL, so tests compare it with
            // the URL the code asked for.
            requests.add(exchange.getRequestURI().toString());
            // An empty body is sent with length -1, meaning no body follows; 0 would instead mean
            // a chunked body.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @Override
    public void close() {
        // Clearing the proxy first keeps later tests from sending traffic to a stopped port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }
}
