// Stand-in for the app's HTTP server (the real one can't be had): JDK HttpServer on 127.0.0.1 serving the app's paths from the host root.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/**
 * Answers the app's HTTP calls from an in-memory Store and listens only on the loopback address,
 * so only clients on the same machine can reach it. Each API call runs under a lock on the store.
 * Files and pages are built on request. Any runtime failure becomes a JSON body with code 500,
 * sent under HTTP status 200.
 */
public class GlassesServer {
    private final HttpServer http;
    private final ExecutorService pool;
    public final Store store = new Store();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private GlassesServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "glasses-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        // Every URL the store hands out, for avatars, banners, firmware and pages, is built on
        // this base, so it points back at this loopback port rather than at a public host.
        store.base = "http://127.0.0.1:" + getPort() + "/";
    }

    /** Starts listening on 127.0.0.1:port (0 = any free port; see getPort()). */
    public static GlassesServer start(int port) {
        try {
            GlassesServer s = new GlassesServer(port);
            s.http.start();
            return s;
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public int getPort() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The server's log: SMS captchas ("SMS to <phone> (register|reset): <code>") and other events. */
    public List<String> log() { return store.log; }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Map<String, String> p = new LinkedHashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), p);
            byte[] body = Store.readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), p, files);
            else if (new String(body, StandardCharsets.UTF_8).trim().startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class).entrySet())
                    if (e.getValue().isJsonPrimitive()) p.put(e.getKey(), e.getValue().getAsString());
            } else parseQuery(new String(body, StandardCharsets.UTF_8), p);
            if (path.startsWith("files/") || path.startsWith("page/")) { serveFile(ex, path); return; }
            Map<String, Object> answer;
            synchronized (store) { answer = store.call(path, p, files); }
            if (answer == null) send(ex, 404, "application/json;charset=UTF-8", gson.toJson(Store.env(404, "接口不存在", null)).getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json;charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 200, "application/json;charset=UTF-8", gson.toJson(Store.env(500, "服务器错误", null)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        String[] part = path.split("/");
        byte[] bytes = null;
        String type = "application/octet-stream";
        synchronized (store) {
            if (part.length == 2 && part[0].equals("page") && store.page(part[1]) != null) {
                bytes = store.page(part[1]).getBytes(StandardCharsets.UTF_8);
                type = "text/html;charset=UTF-8";
            } else if (part.length == 3 && part[1].equals("firmware") && part[2].equals(store.firmwareVersion() + ".zip")) {
                bytes = store.firmwareZip(store.firmwareVersion());
                type = "application/zip";
            } else if (part.length == 3 && part[1].equals("avatar") && store.users.containsKey(part[2]) && store.users.get(part[2]).avatar != null) {
                bytes = store.users.get(part[2]).avatar;
                type = store.users.get(part[2]).avatarType;
            } else if (part.length == 3 && part[1].equals("banner") && part[2].matches("\\d+\\.png")
                    && Integer.parseInt(part[2].replace(".png", "")) < store.content.getAsJsonArray("banners").size()) {
                bytes = banner(store.content.getAsJsonArray("banners").get(Integer.parseInt(part[2].replace(".png", ""))).getAsJsonObject());
                type = "image/png";
            }
        }
        if (bytes == null) send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, type, bytes);
    }

    /** A banner picture: a plain placeholder in the colour server.json gives it. */
    private static byte[] banner(JsonObject b) throws IOException {
        BufferedImage img = new BufferedImage(750, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(b.get("colour").getAsString()));
        g.fillRect(0, 0, 750, 300);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private static void parseQuery(String q, Map<String, String> p) throws IOException {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** Text parts go to p; a file part's bytes go to files[name], its file name to files[name + ".name"]. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split), data = part.substring(split + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=\"")) {
                files.put(name, bytes);
                files.put(name + ".name", head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1").getBytes(StandardCharsets.ISO_8859_1));
            } else p.put(name, new String(bytes, StandardCharsets.UTF_8));
        }
    }
}
