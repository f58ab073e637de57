/*
 * Stand-in for the app's web server (GlobalData.BASE_URL), which can't be reached here. It serves
 * the app's endpoints under any base path on this machine's loopback, computed from a data file
 * of matches: api/up_matches.php, api/exp_matches.php, firebase/insert-token.php and
 * detail/webview-content.php, and the files beside the data file (the images it names with "/").
 * Usage: java stubserver.WebServer PORT DATA_FILE
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves canned match data over HTTP on the loopback address. The constructor loads the whole JSON
 * array once, binds the socket and starts the server, and one handler at "/" takes every request.
 * `handle` chooses a route by the path's suffix, so any base path reaches the same endpoint. Paths
 * that match no endpoint are read as files from the data file's folder. `tokenRequests` is
 * thread-safe, so a test can read it while the server threads add to it.
 */
public class WebServer {
    /** The query of each insert-token request, in the order they came. */
    public final List<String> tokenRequests = new CopyOnWriteArrayList<>();
    private final HttpServer http;
    private final JsonArray matches;
    private final File folder;

    public WebServer(int port, File dataFile) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8)) {
            matches = new JsonParser().parse(reader).getAsJsonArray();
        }
        // Made absolute first, so that a bare file name such as "matches.json" still has a parent
        // folder rather than null.
        folder = dataFile.getAbsoluteFile().getParentFile();
        // Port 0 lets the system pick a free port, and `getPort` then reports the port actually
        // bound. A backlog of 0 means the system default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        // With a port argument of 0, the printed line shows the port that was actually chosen.
        WebServer server = new WebServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Serving " + args[1] + " on http://127.0.0.1:" + server.getPort() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        if (path.endsWith("/api/up_matches.php") || path.endsWith("/api/exp_matches.php")) {
            // The suffix picks the feed. For example, "/v1/api/exp_matches.php" gives
            // expired=true, while "/v1/api/up_matches.php" gives false.
            send(exchange, 200, "application/json", feed(path.endsWith("/exp_matches.php"), host).toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith("/firebase/insert-token.php")) {
            // Stored raw and undecoded. It is null when the request has no query.
            tokenRequests.add(query);
            send(exchange, 200, "application/json", "{\"success\":1}".getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith("/detail/webview-content.php")) {
            // A missing id gives null, which equals no post_id, so `find` returns null and the
            // request gets 404.
            JsonObject match = find(param(query, "id"));
            if (match == null) {
                send(exchange, 404, "text/plain", "No such match".getBytes(StandardCharsets.UTF_8));
            } else {
                String page = "<html><body><h1>" + match.get("team_1_name").getAsString() + " vs " + match.get("team_2_name").getAsString()
                        + "</h1><p>" + match.get("series_name").getAsString() + ", " + match.get("start_time").getAsString()
                        + "</p><p>By " + match.getAsJsonObject("author").get("name").getAsString() + "</p></body></html>";
                send(exchange, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
            }
        } else {
            File file = new File(folder, path);
            if (file.isFile()) {
                send(exchange, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** The matches that are (or are not) "expired", with their image paths made into URLs on this server. */
    private JsonObject feed(boolean expired, String host) {
        JsonArray posts = new JsonArray();
        for (JsonElement element : matches) {
            // Copied so that `url` leaves the loaded paths relative, and each request then builds
            // URLs from its own Host header.
            JsonObject match = element.getAsJsonObject().deepCopy();
            // Compares two booleans. A "live" match with expired=false gives false==false, so it
            // goes into the upcoming feed.
            if ("expired".equals(match.get("match_status").getAsString()) == expired) {
                url(match, "team_1_image", host);
                url(match, "team_2_image", host);
                url(match.getAsJsonObject("author"), "avatar", host);
                posts.add(match);
            }
        }
        JsonObject feed = new JsonObject();
        // With no matches the reply is {}, with no "post_data" key at all.
        if (posts.size() > 0) {
            feed.add("post_data", posts);
        }
        return feed;
    }

    private static void url(JsonObject object, String key, String host) {
        String value = object.get(key).getAsString();
        if (value.startsWith("/")) {
            object.addProperty(key, host + value);
        }
    }

    private JsonObject find(String id) {
        for (JsonElement element : matches) {
            // The first match whose post_id is equal wins. The stored object is returned, not a
            // copy.
            if (element.getAsJsonObject().get("post_id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                // The "=" in the test keeps a key such as "idx" from matching "id". Only the first
                // occurrence counts, and "+" decodes to a space.
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // An empty file gives length 0, which HttpExchange takes to mean a chunked body of unknown
        // length.
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
