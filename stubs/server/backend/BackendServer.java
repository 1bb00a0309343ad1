/*
 * Stand-in for the app's backend server, which can't be had: a small working replacement on the
 * JDK's HTTP server, listening on loopback at the host, port and path of the setting yfb.mainUrl
 * (default http://127.0.0.1:8089/yfb). /app/* answer {"success":true,"data":...} or
 * {"success":false,"message":"..."}; /web/* are plain HTML pages; other paths serve the files it
 * wrote (QRPATH/coupon_<id>.png, upload/head_...). Its data lives in memory (Store), seeded from
 * seed.json; SMS codes are printed, as no SMS gateway exists.
 *
 * Java API:
 *   start()   starts it once; later calls do nothing.
 *   reset()   reseeds all data from seed.json and forgets the SMS codes.
 *   store()   the data, whose public members are:
 *     data                      the tables users, cards, stations, trucks, coupons, messages, points,
 *                               orders, payments, forums, comments (JSONArrays of JSONObjects with
 *                               the app's entity field names), oilTypes (city to its oil list) and
 *                               version (versionCode, versionName; downloadUrl may be set).
 *     table(name)               one of those tables.
 *     find(table, key, value)   its first record whose key equals value, or null.
 *     code(phone), codes        the last SMS code made for a phone.
 *     files                     the folder holding uploads and QR images.
 *   main(args)  runs it alone until killed.
 */
package backend;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer implements HttpHandler {

    private static HttpServer server;
    private static Store store;
    private final String root;

    private BackendServer(String root) {
        this.root = root;
    }

    public static synchronized void start() {
        if (server != null) return;
        String mainUrl = System.getProperty("yfb.mainUrl", "http://127.0.0.1:8089/yfb");
        URI uri = URI.create(mainUrl);
        try {
            store = new Store(mainUrl);
            server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
            server.createContext(uri.getPath().isEmpty() ? "/" : uri.getPath(), new BackendServer(uri.getPath()));
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r);
                t.setDaemon(true);
                return t;
            }));
            // started from a daemon thread, so its dispatcher is one too and never holds the JVM open
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void reset() {
        start();
        store.reset();
    }

    public static Store store() {
        start();
        return store;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Backend at " + System.getProperty("yfb.mainUrl", "http://127.0.0.1:8089/yfb"));
        Thread.currentThread().join();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(root.length());
        Map<String, Object> p = params(ex);
        String type = "application/json; charset=utf-8";
        int status = 200;
        byte[] body;
        synchronized (store) {
            if (path.startsWith("/app/") || path.equals("/web/comment.jsp") && p.containsKey("forumId")) {
                body = answer(path.startsWith("/app/") ? path.substring(5) : "comment", p);
            } else if (path.startsWith("/web/")) {
                type = "text/html; charset=utf-8";
                body = store.web(path.substring(5), p, "POST".equals(ex.getRequestMethod())).getBytes(StandardCharsets.UTF_8);
            } else {
                File file = new File(store.files, path);
                if (!path.contains("..") && file.isFile()) {
                    type = path.endsWith(".png") ? "image/png" : "application/octet-stream";
                    body = Files.readAllBytes(file.toPath());
                } else {
                    status = 404;
                    body = "not found".getBytes(StandardCharsets.UTF_8);
                }
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static byte[] answer(String name, Map<String, Object> p) {
        JSONObject answer = new JSONObject(true);
        try {
            Object data = store.api(name, p);
            answer.put("success", true);
            if (data != null) answer.put("data", data);
        } catch (RuntimeException e) {
            if (!(e instanceof Store.Fail)) e.printStackTrace();
            answer.put("success", false);
            answer.put("message", e instanceof Store.Fail ? e.getMessage() : "服务器错误: " + e);
        }
        return answer.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    /** The query's and the body's params: form fields as text, a file part as its bytes plus name + "Name". */
    private static Map<String, Object> params(HttpExchange ex) throws IOException {
        Map<String, Object> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] in = readAll(ex.getRequestBody());
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/")) {
            String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : new String(in, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
                int head = part.indexOf("\r\n\r\n");
                String name = attribute(part, "name"), file = attribute(part, "filename");
                if (head < 0 || name == null) continue;
                byte[] value = part.substring(head + 4, Math.max(head + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
                p.put(name, file == null ? new String(value, StandardCharsets.UTF_8) : value);
                if (file != null) p.put(name + "Name", file);
            }
        } else {
            form(new String(in, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static String attribute(String part, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(part.substring(0, Math.max(0, part.indexOf("\r\n\r\n"))));
        return m.find() ? m.group(1) : null;
    }

    private static void form(String text, Map<String, Object> p) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
