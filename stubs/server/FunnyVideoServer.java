// Stand-in for FunnyVideo's own PHP server, which can't be had: the same endpoints, on the data in
// stubs/server/ (config.json, videos.json newest last, comments.json, placeholder.png). Comments and
// contact messages sent to it are kept while it runs. The app's URLs stay as written: the JVM's
// http.proxyHost/http.proxyPort point them at this server (see useAsProxy).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FunnyVideoServer {
    private static final int PAGE = 20;
    private static final File DATA = new File("stubs/server");

    private final HttpServer http;
    private final JSONObject config;
    private final List<JSONObject> videos = new ArrayList<>();
    private final JSONObject comments;
    private final List<Map<String, String>> messages = new ArrayList<>();
    private final byte[] placeholder;

    private FunnyVideoServer() throws IOException, JSONException {
        config = new JSONObject(read("config.json"));
        JSONArray all = new JSONArray(read("videos.json"));
        for (int i = all.length() - 1; i >= 0; i--) {
            videos.add(all.getJSONObject(i));
        }
        comments = new JSONObject(read("comments.json"));
        placeholder = Files.readAllBytes(new File(DATA, "placeholder.png").toPath());

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/funnyvideo/query_info_config.php", json(params -> list("hai", List.of(config))));
        http.createContext("/phimtet/gethai.php", json(params -> page(params, video -> true)));
        http.createContext("/phimtet/select_category.php", json(params -> page(params,
                video -> video.optString("category").equals(params.get("category")))));
        http.createContext("/phimtet/select_title.php", json(params -> page(params,
                video -> params.containsKey("title") && video.optString("title").toLowerCase(Locale.ROOT)
                        .contains(params.get("title").toLowerCase(Locale.ROOT)))));
        http.createContext("/hai/comment/query.php", json(this::queryComments));
        http.createContext("/hai/comment/comment.php", json(this::addComment));
        http.createContext("/hai/contact/contact.php", json(this::addMessage));
        http.createContext("/images/", exchange -> send(exchange, "image/png", placeholder));
    }

    /** Starts a server on a free loopback port. */
    public static FunnyVideoServer start() throws IOException, JSONException {
        FunnyVideoServer server = new FunnyVideoServer();
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** Sends this JVM's plain-HTTP traffic, the app's requests, to this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(getPort()));
    }

    public void stop() {
        http.stop(0);
    }

    /** The contact messages received. */
    public synchronized List<Map<String, String>> getMessages() {
        return new ArrayList<>(messages);
    }

    /** Page "screen" of the videos that match, newest first. */
    private JSONObject page(Map<String, String> params, Predicate<JSONObject> matches) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject video : videos) {
            if (matches.test(video)) {
                found.add(video);
            }
        }
        int from = Math.min(found.size(), PAGE * Math.max(0, parseInt(params.get("screen"))));
        List<JSONObject> page = found.subList(from, Math.min(found.size(), from + PAGE));
        return list("hai", page).put("number_row", page.size());
    }

    private synchronized JSONObject queryComments(Map<String, String> params) throws JSONException {
        JSONArray list = comments.optJSONArray(String.valueOf(params.get("id_content")));
        return new JSONObject().put("success", 1).put("khuyenmai", list == null ? new JSONArray() : list);
    }

    private synchronized JSONObject addComment(Map<String, String> params) throws JSONException {
        String id = params.get("id_content");
        String content = params.get("content");
        if (id == null || content == null || content.trim().isEmpty()) {
            return new JSONObject().put("success", 0);
        }
        if (!comments.has(id)) {
            comments.put(id, new JSONArray());
        }
        comments.getJSONArray(id).put(new JSONObject()
                .put("link_image", params.getOrDefault("link_image", "0"))
                .put("name", params.getOrDefault("name", "Guest"))
                .put("date_comment", LocalDate.now().toString())
                .put("content", content));
        return new JSONObject().put("success", 1);
    }

    private synchronized JSONObject addMessage(Map<String, String> params) throws JSONException {
        String email = params.get("email");
        String content = params.get("content");
        if (email == null || email.isEmpty() || content == null || content.trim().isEmpty()) {
            return new JSONObject().put("success", 0);
        }
        messages.add(params);
        return new JSONObject().put("success", 1);
    }

    private static JSONObject list(String name, List<JSONObject> items) throws JSONException {
        return new JSONObject().put("success", 1).put(name, new JSONArray(items));
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private interface Endpoint {
        JSONObject answer(Map<String, String> params) throws JSONException;
    }

    private static HttpHandler json(Endpoint endpoint) {
        return exchange -> {
            try {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject answer = endpoint.answer(form(body));
                send(exchange, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } catch (JSONException e) {
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            }
        };
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
    }
}
