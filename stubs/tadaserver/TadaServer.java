// Stand-in for the Tada game server: a loopback HTTP server answering the app's Apis endpoints from its own state.
package tadaserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves POST {@code /app/api/user/<endpoint>} (form-encoded, or multipart for uploadUserProfileImage) with
 * {@code {"error", "error_code", "message", "data"}}, and GET {@code /uploads/<name>} and {@code /media/ad.mp4}.
 */
public final class TadaServer {
    static final String API = "/app/api/user/";

    /** A parsed request: form fields (or multipart text parts), headers and the multipart file part "image". */
    static final class Request {
        final Map<String, String> fields = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();
        byte[] file;

        String field(String name) {
            String v = fields.get(name);
            return v == null ? "" : v;
        }

        String header(String name) {
            String v = headers.get(name.toLowerCase());
            return v == null ? "" : v;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Game game;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final byte[] adVideo = makeAdVideo();

    private TadaServer(Duration week) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pool = Executors.newFixedThreadPool(4);
        game = new Game("http://127.0.0.1:" + http.getAddress().getPort() + "/", week.toMillis());
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on a free loopback port, with weeks of seven days. */
    public static TadaServer start() {
        return start(Duration.ofDays(7));
    }

    /** Starts a server whose award weeks last {@code week} (a short week lets a test see the weekly reset). */
    public static TadaServer start(Duration week) {
        try {
            return new TadaServer(week);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the Tada server", e);
        }
    }

    /** "http://127.0.0.1:port/app/api/user/", the value for the app's tada.baseUrl property. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + API;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        TadaServer server = start();
        System.out.println(server.baseUrl());
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.startsWith(API) && method.equals("POST")) {
                Request r = parse(ex);
                Game.Reply reply = game.handle(path.substring(API.length()), r);
                if (reply == null) {
                    sendJson(ex, 404, new Game.Reply(404, "Unknown endpoint " + path, null));
                } else {
                    sendJson(ex, 200, reply);
                }
            } else if (method.equals("GET") && path.startsWith("/uploads/")) {
                byte[] image = game.upload(path.substring("/uploads/".length()));
                if (image == null) sendJson(ex, 404, new Game.Reply(404, "No such picture", null));
                else send(ex, 200, "image/jpeg", image);
            } else if (method.equals("GET") && path.equals("/media/ad.mp4")) {
                send(ex, 200, "video/mp4", adVideo);
            } else {
                sendJson(ex, 404, new Game.Reply(404, "Not found: " + method + " " + path, null));
            }
        } catch (RuntimeException e) {
            sendJson(ex, 500, new Game.Reply(500, "Server error: " + e, null));
        } finally {
            ex.close();
        }
    }

    private void sendJson(HttpExchange ex, int status, Game.Reply reply) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("error", reply.code != Game.OK && reply.code != Game.SOCIAL_REGISTERED);
        body.put("error_code", reply.code);
        body.put("message", reply.message);
        if (reply.data != null) body.put("data", reply.data);
        send(ex, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- request parsing ----

    private static Request parse(HttpExchange ex) throws IOException {
        Request r = new Request();
        ex.getRequestHeaders().forEach((k, v) -> r.headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = r.header("content-type");
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(r, body, boundary(type));
        } else {
            parseForm(r, new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private static void parseForm(Request r, String body) {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            r.fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String boundary(String contentType) {
        for (String param : contentType.split(";")) {
            String p = param.trim();
            if (p.startsWith("boundary=")) return p.substring("boundary=".length()).replace("\"", "");
        }
        return "";
    }

    /** Text parts become fields; the part named "image" is the uploaded file. Bytes map 1:1 through ISO-8859-1. */
    private static void parseMultipart(Request r, byte[] body, String boundary) {
        if (boundary.isEmpty()) return;
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = all.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (all.startsWith("--", start)) break; // closing delimiter
            int next = all.indexOf("\r\n" + delimiter, start);
            if (next < 0) break;
            String part = all.substring(start + 2, next); // skip the CRLF after the delimiter
            int split = part.indexOf("\r\n\r\n");
            if (split >= 0) {
                String head = part.substring(0, split);
                byte[] content = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
                String name = partName(head);
                if (name.equals("image")) {
                    r.file = content;
                } else if (!name.isEmpty()) {
                    r.fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    private static String partName(String head) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) continue;
            int i = line.indexOf(" name=\"");
            if (i >= 0) return line.substring(i + 7, line.indexOf('"', i + 7));
        }
        return "";
    }

    /** The ad's "video": a small MP4 file-type header followed by filler bytes. */
    private static byte[] makeAdVideo() {
        byte[] video = new byte[4096];
        byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(head, 0, video, 0, head.length);
        return video;
    }
}
