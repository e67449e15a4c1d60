package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the interstitial/banner ad server (media.ads.example) on 127.0.0.1. It answers:
 * /mobile.php?key=... the register reply (data/register.xml, URL templates pointing back here) for a
 * publisher key that has an ad list, else 403; /ads?key=...&amp;format=... the key's ad list
 * (data/lists/&lt;key&gt;.xml), or the banner list (data/banner.xml) when format is "mma"; /track?...
 * a tracking URL, kept in the log that hits() returns; any other path a file of data/ (VAST,
 * HTML page, media). "${base}" in served XML and HTML becomes this server's base URL. The data
 * folder is stubs/adserver/data, or the system property adserver.data.
 */
public final class AdServer {
    private static HttpServer server = null;
    private static String base = null;
    private static final List<String> hits = new ArrayList<String>();
    private static final File data = new File(System.getProperty("adserver.data", "stubs/adserver/data"));

    /**
     * Starts the server once and points the SDK's register URL (system property smmsdk.server) at it.
     *
     * @return its base URL
     */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            base = "http://127.0.0.1:" + server.getAddress().getPort();
            server.createContext("/", AdServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        System.setProperty("smmsdk.server", base);
        return base;
    }

    /**
     * The tracking URLs called so far, oldest first.
     */
    public static List<String> hits() {
        synchronized (hits) {
            return new ArrayList<String>(hits);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String key = query.get("key");
        File file = null;
        if (path.equals("/mobile.php")) {
            file = key != null && list(key).isFile() ? new File(data, "register.xml") : null;
        } else if (path.equals("/ads")) {
            file = "mma".equals(query.get("format")) ? new File(data, "banner.xml") : key != null ? list(key) : null;
        } else if (path.equals("/track")) {
            synchronized (hits) {
                hits.add(exchange.getRequestURI().toString());
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        } else if (!path.contains("..")) {
            file = new File(data, path);
        }
        byte[] body;
        int code = 200;
        if (file == null || !file.isFile()) {
            code = path.equals("/mobile.php") ? 403 : 404;
            body = "unknown".getBytes(StandardCharsets.UTF_8);
        } else {
            body = Files.readAllBytes(file.toPath());
            if (file.getName().endsWith(".xml") || file.getName().endsWith(".html")) {
                body = new String(body, StandardCharsets.UTF_8).replace("${base}", base).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static File list(String key) {
        return new File(data, "lists/" + key.replaceAll("[^A-Za-z0-9_-]", "") + ".xml");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    values.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }
}
