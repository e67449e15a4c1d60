// Stand-in for the Dordezo API server that the SDK's PostRequest and *RequestCall classes talk to
// (https://adserver.example/api/...), run on 127.0.0.1 for the tests and the start.
// POST /api/init -> 200 {}, /api/play -> 200 a PlayResponse read from the data file
// dordezo-api/<GameType>.json (beside this file; "{base}" in it becomes this server's address,
// ids are made per play), /api/evaluate, /api/error, /api/tracking -> 204; every reply carries the
// "Timestamp" header. GET /media/<name> serves dordezo-api/media/<name>; GET /track/<event> counts a
// tracking url. It keeps what it was sent, hands each API request to a listener if one is set, and
// answers a refusal (status + reason) when told to.
// Adding a game type = adding <GameType>.json and its media.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

public class DordezoApiServer implements HttpHandler {

    /** The system property SdkConfig.baseUrl is read from. */
    public static final String BASE_URL_PROPERTY = "dordezo.baseUrl";

    private static final File data = new File(System.getProperty("dordezo.data", "stubs/standin/dordezo-api"));
    private static DordezoApiServer instance;

    private final HttpServer server;
    private final String root;
    private final AtomicInteger plays = new AtomicInteger();
    private final Map<String, List<String>> received = new HashMap<>();
    private final Map<String, Deque<Object[]>> refusals = new HashMap<>();
    private volatile String nextGameType = "Block";
    private volatile BiConsumer<String, String> listener;

    private DordezoApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        root = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Starts the server once and points the SDK at it (system property dordezo.baseUrl). */
    public static synchronized DordezoApiServer start() {
        if (instance == null) {
            try {
                instance = new DordezoApiServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(BASE_URL_PROPERTY, instance.getBaseUrl());
        return instance;
    }

    /** The API address PostRequest appends its path to, e.g. http://127.0.0.1:4711/api/. */
    public String getBaseUrl() {
        return root + "/api/";
    }

    /** The game type (data file name, e.g. "Block", "Swap") that the next plays serve. */
    public void setNextGameType(String gameType) {
        nextGameType = gameType;
    }

    /** The next request on path (e.g. "init", "play") is answered with status and {"reason": reason}. */
    public synchronized void refuseNext(String path, int status, String reason) {
        refusals.computeIfAbsent(path, k -> new ArrayDeque<>()).add(new Object[]{status, reason});
    }

    /** The bodies sent to an API path ("init", "evaluate", ...) or the hits of "track/<event>", in order. */
    public synchronized List<String> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, new ArrayList<String>()));
    }

    /** Is handed the path and body of each request to an API path ("init", "evaluate", ...), as it comes in. */
    public void setListener(BiConsumer<String, String> listener) {
        this.listener = listener;
    }

    /** Forgets what was sent and the refusals not yet answered. */
    public synchronized void clear() {
        received.clear();
        refusals.clear();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        exchange.getResponseHeaders().add("Timestamp", String.valueOf(System.currentTimeMillis()));
        if (path.startsWith("/media/")) {
            byte[] media = resource("media/" + path.substring(7));
            reply(exchange, media != null ? 200 : 404, media);
            return;
        }
        String name = path.startsWith("/api/") ? path.substring(5) : path.substring(1);
        String text = new String(body, StandardCharsets.UTF_8);
        Object[] refusal;
        synchronized (this) {
            received.computeIfAbsent(name, k -> new ArrayList<>()).add(text);
            Deque<Object[]> queue = refusals.get(name);
            refusal = queue != null ? queue.poll() : null;
        }
        if (listener != null && path.startsWith("/api/")) {
            listener.accept(name, text);
        }
        if (refusal != null) {
            replyJson(exchange, (Integer) refusal[0], "{\"reason\":\"" + refusal[1] + "\"}");
        } else if (name.equals("init")) {
            replyJson(exchange, 200, "{}");
        } else if (name.equals("play")) {
            byte[] game = resource(nextGameType + ".json");
            if (game == null) {
                replyJson(exchange, 404, "{\"reason\":\"NO_ADS_AVAILABLE\"}");
                return;
            }
            int play = plays.incrementAndGet();
            JsonObject response = JsonParser.parseString(new String(game, StandardCharsets.UTF_8).replace("{base}", root)).getAsJsonObject();
            response.getAsJsonObject("gameDto").addProperty("id", nextGameType + "-game-" + play);
            response.getAsJsonObject("gameResultDto").addProperty("id", nextGameType + "-result-" + play);
            replyJson(exchange, 200, response.toString());
        } else if (name.equals("evaluate") || name.equals("error") || name.equals("tracking") || name.startsWith("track/")) {
            reply(exchange, 204, null);
        } else {
            reply(exchange, 404, null);
        }
    }

    private byte[] resource(String name) throws IOException {
        File file = new File(data, name);
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void replyJson(HttpExchange exchange, int status, String json) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        reply(exchange, status, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }
}
