package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the network the app talks to: one HTTP server on 127.0.0.1. It sets the JVM's
 * http.proxyHost/http.proxyPort to itself, so every request the app makes to a named server
 * (203.0.113.x, *.example, ...) arrives here with its absolute URL, and is handed to the stand-in
 * server that plays that host. Nothing leaves this machine.
 */
public final class LocalNet {

    /** One stand-in server: answers the requests for the hosts it was registered under. */
    public interface Site {
        void handle(HttpExchange exchange, String path, Map<String, String> params) throws IOException;
    }

    private static HttpServer server;
    private static final Map<String, Site> sites = new ConcurrentHashMap<>();

    private LocalNet() {
    }

    /**
     * Plays host (a name or address, without port) with site; starts the server on first use. A
     * key "host/segment" plays only the paths under that first segment of the host.
     */
    public static synchronized void serve(String host, Site site) {
        start();
        sites.put(host, site);
    }

    public static synchronized int start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.setExecutor(Executors.newCachedThreadPool());
            server.createContext("/", LocalNet::dispatch);
            server.start();
        }
        // Set on every start: a test run may have put the JVM's properties back since the last.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server.getAddress().getPort();
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                host = exchange.getRequestHeaders().getFirst("Host");
                host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            }
            String path = uri.getRawPath();
            int slash = path.indexOf('/', 1);
            Site site = sites.get(host + (slash < 0 ? path : path.substring(0, slash)));
            if (site == null) {
                site = sites.get(host);
            }
            if (site == null) {
                reply(exchange, 502, "text/plain", "no stand-in for " + host);
                return;
            }
            site.handle(exchange, path, params(exchange));
        } finally {
            exchange.close();
        }
    }

    /** The query's parameters, then a url-encoded form body's, decoded as UTF-8. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if ("POST".equals(exchange.getRequestMethod()) && type != null
                && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body(exchange), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public static byte[] body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    public static void reply(HttpExchange exchange, int code, String type, String body) throws IOException {
        reply(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
