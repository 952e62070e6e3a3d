// Stand-in for the app's own server, which cannot be had here: a small HTTP server on 127.0.0.1
// that the JVM's proxy settings (http.proxyHost / http.proxyPort) point the app at. It receives
// each request with the full URL in its request line; an HTTPS request comes through a tunnel that
// https.proxyHost / https.proxyPort point at, to the same answers served over TLS with a key made
// for the app's hosts, which the JVM's trust store holds. It answers by host and path in the reply shape
// of framework/server/BaseCallModel (success, msg, obj, attributes), and computes each reply from
// the request and the data file stubs/standin/server/data.json.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AppServer {

    /** One request as the handlers see it: its parameters from the query and a form body. */
    interface Route {
        Reply answer(Map<String, String> params);
    }

    /** The reply shape that BaseCallModel reads. */
    static final class Reply {
        final boolean success;
        final String msg;
        final Object obj;
        final Object attributes;

        Reply(boolean success, String msg, Object obj, Object attributes) {
            this.success = success;
            this.msg = msg;
            this.obj = obj;
            this.attributes = attributes;
        }

        static Reply ok(Object obj) {
            return new Reply(true, "", obj, null);
        }

        static Reply fail(String code) {
            return new Reply(false, code, null, null);
        }

        /** A file's bytes, sent as they are. */
        static Reply file(byte[] bytes) {
            return new Reply(true, "", bytes, null);
        }

        String toJson() {
            JSONObject json = new JSONObject(true);
            json.put("success", success);
            json.put("msg", msg);
            json.put("obj", obj);
            json.put("attributes", attributes);
            return json.toJSONString();
        }
    }

    /** The hosts that the app calls over HTTPS, which the stand-in's certificate names. */
    private static final String SECURE_HOSTS = "SAN=dns:api.example,dns:m.edu-app.example";
    private static final String STORE_PASSWORD = "standin";
    private static SSLContext tls;

    private final HttpServer server;
    private final HttpsServer secure;
    /** Where HTTPS requests ask for their tunnel (CONNECT) to the secure side. */
    private final ServerSocket tunnel;
    private final JSONObject data;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** The file parts of the request being answered, by their names (requests are answered one at a time). */
    final Map<String, byte[]> uploads = new LinkedHashMap<>();
    /** Files that requests uploaded, by the "host/path" where they are served. */
    final Map<String, byte[]> files = new LinkedHashMap<>();

    public AppServer() throws IOException {
        try (InputStream in = AppServer.class.getResourceAsStream("data.json")) {
            data = JSON.parseObject(read(in));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        secure = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(tls()));
        secure.createContext("/", this::handle);
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        addRoutes();
    }

    /**
     * The key and certificate of the secure side, made by the JDK's keytool in a file of the temporary
     * folder that the JVM's trust store is pointed at. The JVMs that run the tests share the file:
     * one that finds it made uses it, and one made at the same time is dropped.
     */
    private static synchronized SSLContext tls() throws IOException {
        if (tls == null) {
            File store = new File(System.getProperty("java.io.tmpdir"), "standin-" + Integer.toHexString(SECURE_HOSTS.hashCode()) + ".p12");
            try {
                if (!store.exists()) {
                    File made = File.createTempFile("standin", ".p12");
                    made.delete();
                    Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                            "-genkeypair", "-keyalg", "EC", "-alias", "standin", "-dname", "CN=standin", "-ext", SECURE_HOSTS,
                            "-validity", "3650", "-storetype", "PKCS12", "-keystore", made.getPath(),
                            "-storepass", STORE_PASSWORD).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                    if (keytool.waitFor() != 0) {
                        throw new IOException("keytool could not make the stand-in's key");
                    }
                    try {
                        // a link is made whole and never replaces a file that another JVM made first
                        Files.createLink(store.toPath(), made.toPath());
                    } catch (FileAlreadyExistsException madeFirst) {
                        // the other JVM's key serves
                    }
                    made.delete();
                }
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(store)) {
                    keys.load(in, STORE_PASSWORD.toCharArray());
                }
                KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagers.init(keys, STORE_PASSWORD.toCharArray());
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(keyManagers.getKeyManagers(), null, null);
                tls = context;
            } catch (InterruptedException | GeneralSecurityException e) {
                throw new IOException(e);
            }
            System.setProperty("javax.net.ssl.trustStore", store.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        return tls;
    }

    JSONArray list(String name) {
        return data.getJSONArray(name);
    }

    JSONObject object(String name) {
        return data.getJSONObject(name);
    }

    /** Answers requests to "host/path" with the route. */
    void route(String hostAndPath, Route route) {
        routes.put(hostAndPath, route);
    }

    /** The user that the request names by its user id (userId, uid or RW_UserId), or null. */
    JSONObject user(Map<String, String> params) {
        for (String key : new String[]{"userId", "uid", "RW_UserId"}) {
            JSONObject user = params.get(key) == null ? null : find("users", "uid", params.get(key));
            if (user != null) {
                return user;
            }
        }
        return null;
    }

    /** The first item of a list whose field has the value, or null. */
    JSONObject find(String name, String field, String value) {
        for (Object item : list(name)) {
            if (String.valueOf(((JSONObject) item).get(field)).equals(value)) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    private void addRoutes() {
        // a guest's shelf opens the first book
        routes.put("api.example/phone/getDefaultBookId", params -> {
            JSONObject obj = new JSONObject();
            obj.put("bookId", list("books").getJSONObject(0).getString("id"));
            return Reply.ok(obj);
        });
        routes.put("api.example/phone/getExpandBookDetail", params -> {
            JSONObject book = find("books", "id", params.get("bookId"));
            return book == null ? Reply.fail("not_exists") : Reply.ok(book);
        });
        // the units of a book, each with its sections
        routes.put("api.example/phone/getStudyCatalogs", params -> {
            JSONArray units = new JSONArray();
            for (Object unit : filter("catalogs", "bookId", params.get("bookId"))) {
                JSONObject copy = new JSONObject((JSONObject) unit);
                copy.put("children", filter("catalogs", "pid", copy.getString("id")));
                if (copy.getIntValue("depth") == 1) {
                    units.add(copy);
                }
            }
            return Reply.ok(units);
        });
        // the learning pages of one section of the catalogue, or the readings of an outside-reading chapter
        routes.put("api.example/phone/getStudySections", params -> {
            JSONArray sections = filter("sections", "nodeId", params.get("nodeId"));
            sections.addAll(filter("readingSections", "nodeId", params.get("nodeId")));
            return Reply.ok(sections);
        });
        routes.put("api.example/phone/getExpandPagerTabs", params -> Reply.ok(list("expandTabs")));
        // the items of a channel, each with the count of its comments
        routes.put("api.example/phone/getExpandPagerList", params -> {
            JSONArray items = new JSONArray();
            for (Object item : filter("expandItems", "channel", params.get("typeId"))) {
                JSONObject copy = new JSONObject(true);
                copy.putAll((JSONObject) item);
                copy.put("posts", filter("expandComments", "targetId", copy.getString("id")).size());
                items.add(copy);
            }
            return page(items, params.get("pageId"), params.get("pageSize"));
        });
        routes.put("api.example/phone/getEbookPagerTabs", params -> Reply.ok(list("ebookTabs")));
        routes.put("api.example/phone/getEbookPagerList", params -> page(
                filter("ebookItems", "tab", params.get("lastId")), params.get("pageIndex"), params.get("pageSize")));
        // each area's requests
        AccountRoutes.add(this);
        StudyRoutes.add(this);
        ExerciseRoutes.add(this);
        HomeworkRoutes.add(this);
        MoneyRoutes.add(this);
        ContentRoutes.add(this);
        ExpandRoutes.add(this);
        HostRoutes.add(this);
    }

    /** The items of a list whose field has the value. */
    JSONArray filter(String name, String field, String value) {
        JSONArray out = new JSONArray();
        for (Object item : list(name)) {
            if (String.valueOf(((JSONObject) item).get(field)).equals(value)) {
                out.add(item);
            }
        }
        return out;
    }

    /** A zip entry of a fixed time, so that each request for a file built in memory gets the same bytes. */
    static java.util.zip.ZipEntry zipEntry(String name) {
        java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry(name);
        entry.setTime(0);
        return entry;
    }

    /** One page (numbered from 1) of the items, with the total and the page count. */
    static Reply page(JSONArray items, String pageText, String sizeText) {
        int size = sizeText == null ? 10 : Math.max(1, Integer.parseInt(sizeText));
        int page = pageText == null ? 1 : Math.max(1, Integer.parseInt(pageText));
        JSONArray slice = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
            slice.add(items.get(i));
        }
        JSONObject obj = new JSONObject(true);
        obj.put("total", items.size());
        obj.put("pageCount", (items.size() + size - 1) / size);
        obj.put("list", slice);
        return Reply.ok(obj);
    }

    /** Starts the server and points the JVM's HTTP and HTTPS proxies at it. */
    public void start() {
        server.start();
        secure.start();
        Thread accept = new Thread(this::acceptTunnels, "standin-tunnel");
        accept.setDaemon(true);
        accept.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        close(tunnel);
        server.stop(0);
        secure.stop(0);
    }

    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                Thread connect = new Thread(() -> connect(client), "standin-tunnel");
                connect.setDaemon(true);
                connect.start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    /** Answers a CONNECT with 200 and then joins the client to the secure side, both ways, until one closes. */
    private void connect(Socket client) {
        try {
            InputStream in = client.getInputStream();
            for (int last = 0; last != 0x0d0a0d0a; ) {
                int b = in.read();
                if (b < 0) {
                    close(client);
                    return;
                }
                last = last << 8 | b;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Socket side = new Socket(InetAddress.getLoopbackAddress(), secure.getAddress().getPort());
            Thread back = new Thread(() -> copy(side, client), "standin-tunnel");
            back.setDaemon(true);
            back.start();
            copy(client, side);
        } catch (IOException e) {
            close(client);
        }
    }

    private static void copy(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) >= 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException closed) {
            // the other way closed both
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /** "METHOD host/path params" of every request so far, in order, with " over TLS" after one that came by HTTPS. */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        String path = uri.getPath().replaceAll("/+", "/");
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(uri.getRawQuery(), params);
        byte[] bytes = bytes(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        uploads.clear();
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(bytes, StandardCharsets.UTF_8), params);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            // the text parts by their names; a file part by its name with its file name, its bytes in uploads
            String body = new String(bytes, StandardCharsets.ISO_8859_1);
            for (String part : body.split("--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"))) {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile(
                        "name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?[^\\n]*\\n(?:[^\\n]*\\n)*?\\r?\\n").matcher(part);
                if (m.find()) {
                    String content = part.substring(m.end()).replaceFirst("\\r?\\n\\z", "");
                    if (m.group(3) != null) {
                        uploads.put(m.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
                    }
                    String value = m.group(3) != null ? m.group(3) : content;
                    params.merge(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8),
                            (a, b) -> a + "," + b);
                }
            }
        }
        requests.add(exchange.getRequestMethod() + " " + host + path + " " + params
                + (exchange instanceof HttpsExchange ? " over TLS" : ""));
        if (files.containsKey(host + path)) {
            send(exchange, "image/png", files.get(host + path));
            return;
        }
        if (path.matches(".*\\.(png|jpg|jpeg)$")) {
            image(exchange, path);
            return;
        }
        Route route = routes.get(host + path);
        Reply answer = route == null ? Reply.fail("not_exists") : route.answer(params);
        // a reply whose obj is bytes is a file (txt, mp3, zip...): sent as it is
        byte[] reply = answer.obj instanceof byte[] ? (byte[]) answer.obj : answer.toJson().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer.obj instanceof byte[] ? "application/octet-stream"
                : "application/json;charset=UTF-8");
        // a file's part that a Range asks for, with the file's whole length in its Content-Range
        java.util.regex.Matcher range = java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)")
                .matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
        int status = 200;
        if (answer.obj instanceof byte[] && range.matches() && Long.parseLong(range.group(1)) < reply.length) {
            int from = Integer.parseInt(range.group(1));
            int to = range.group(2).isEmpty() ? reply.length - 1 : (int) Math.min(reply.length - 1, Long.parseLong(range.group(2)));
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + reply.length);
            reply = java.util.Arrays.copyOfRange(reply, from, to + 1);
            status = 206;
        }
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** Any picture the data names: a small one-colour PNG, its colour taken from the path. */
    private static void image(HttpExchange exchange, String path) throws IOException {
        int rgb = path.hashCode() & 0xFFFFFF | 0x404040;
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 16; y++) {
            raw.write(0);
            for (int x = 0; x < 16; x++) {
                raw.write(rgb >> 16 & 0xFF);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(13).putInt(16).putInt(16);
        header.put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream deflate = new java.util.zip.DeflaterOutputStream(zipped)) {
            deflate.write(raw.toByteArray());
        }
        chunk(png, crc, "IHDR", header.array());
        chunk(png, crc, "IDAT", zipped.toByteArray());
        chunk(png, crc, "IEND", new byte[0]);
        send(exchange, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void chunk(ByteArrayOutputStream png, java.util.zip.CRC32 crc, String type, byte[] body)
            throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        png.write(java.nio.ByteBuffer.allocate(4).putInt(body.length).array());
        png.write(name);
        png.write(body);
        crc.reset();
        crc.update(name);
        crc.update(body);
        png.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }

    private static String read(InputStream in) throws IOException {
        return new String(bytes(in), StandardCharsets.UTF_8);
    }

    private static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
