// Stand-in for FunnyVideo's own PHP server, which can't be had: the same endpoints, on the data in
// stubs/server/ (config.json, videos.json newest last, comments.json, placeholder.png). Comments and
// contact messages sent to it are kept while it runs. The app's URLs stay as written: the JVM's
// http.proxyHost/http.proxyPort point them at this server, and https.proxyHost/https.proxyPort at its
// CONNECT tunnel, which ends the TLS with a key for config-host.example made by the JDK's keytool
// (see useAsProxy).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FunnyVideoServer {
    private static final int PAGE = 20;
    private static final File DATA = new File("stubs/server");
    private static final String TLS_HOST = "config-host.example";
    private static final char[] PASSWORD = "stand-in".toCharArray();
    private static KeyStore keys;

    private final HttpServer http;
    private final ServerSocket tunnel;
    private final SSLContext tls;
    private volatile JSONObject config;
    private final List<JSONObject> videos = new ArrayList<>();
    private final JSONObject comments;
    private final List<Map<String, String>> messages = new ArrayList<>();
    private final byte[] placeholder;

    private FunnyVideoServer() throws IOException, JSONException, GeneralSecurityException {
        config = new JSONObject(read("config.json"));
        JSONArray all = new JSONArray(read("videos.json"));
        for (int i = all.length() - 1; i >= 0; i--) {
            videos.add(all.getJSONObject(i));
        }
        comments = new JSONObject(read("comments.json"));
        placeholder = Files.readAllBytes(new File(DATA, "placeholder.png").toPath());

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/funnyvideo/query_info_config.php", json(params -> config == null
                ? new JSONObject().put("success", 0) : list("hai", List.of(config))));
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

        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys(), PASSWORD);
        tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        tunnel = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
    }

    /** Starts a server on a free loopback port, and its tunnel on another. */
    public static FunnyVideoServer start() throws IOException, JSONException, GeneralSecurityException {
        FunnyVideoServer server = new FunnyVideoServer();
        server.http.start();
        startDaemon(server::acceptTunnels, "stand-in tunnel");
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /**
     * Sends this JVM's HTTP and HTTPS traffic, the app's requests, to this server, and has the JVM trust
     * its key, as a device would with its certificate installed.
     */
    public void useAsProxy() throws GeneralSecurityException, IOException {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", Integer.toString(tunnel.getLocalPort()));
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry(TLS_HOST, keys().getCertificate(TLS_HOST));
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
    }

    /** Clears the config, as an empty config table would: the config endpoint answers success 0. */
    public void clearConfig() {
        config = null;
    }

    public void stop() {
        http.stop(0);
        try {
            tunnel.close();
        } catch (IOException e) {
            // already closed
        }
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

    /** The key and certificate for TLS_HOST, made once a run by the JDK's keytool. */
    private static synchronized KeyStore keys() throws IOException, GeneralSecurityException {
        if (keys == null) {
            File file = File.createTempFile("funnyvideo-stand-in", ".p12");
            file.delete();
            file.deleteOnExit();
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-keystore", file.getPath(), "-storetype", "PKCS12",
                    "-storepass", new String(PASSWORD), "-alias", TLS_HOST, "-keyalg", "EC",
                    "-dname", "CN=" + TLS_HOST, "-ext", "san=dns:" + TLS_HOST, "-validity", "2")
                    .redirectErrorStream(true).start();
            String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            try {
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool: " + output);
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                store.load(in, PASSWORD);
            }
            keys = store;
        }
        return keys;
    }

    private void acceptTunnels() {
        while (true) {
            try {
                Socket app = tunnel.accept();
                startDaemon(() -> connect(app), "stand-in tunnel connection");
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers the app's CONNECT, ends its TLS and hands the plain HTTP inside to this server. */
    private void connect(Socket app) {
        try (Socket socket = app; Socket plain = new Socket(InetAddress.getLoopbackAddress(), getPort())) {
            InputStream in = socket.getInputStream();
            int last = 0;
            while (last != 0x0d0a0d0a) {
                int c = in.read();
                if (c < 0) {
                    return;
                }
                last = (last << 8) | c;
            }
            socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n"
                    .getBytes(StandardCharsets.US_ASCII));
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(socket, null, socket.getPort(), true);
            secure.setUseClientMode(false);
            InputStream fromApp = secure.getInputStream();
            OutputStream toServer = plain.getOutputStream();
            startDaemon(() -> pipe(fromApp, toServer, plain), "stand-in tunnel up");
            pipe(plain.getInputStream(), secure.getOutputStream(), secure);
        } catch (IOException e) {
            // the app or the server hung up
        }
    }

    private static void startDaemon(Runnable work, String name) {
        Thread thread = new Thread(work, name);
        thread.setDaemon(true);
        thread.start();
    }

    /** Copies until the end of in, then closes the other side's socket. */
    private static void pipe(InputStream in, OutputStream out, Socket close) {
        try {
            in.transferTo(out);
        } catch (IOException e) {
            // the other side hung up
        }
        try {
            close.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
    }
}
