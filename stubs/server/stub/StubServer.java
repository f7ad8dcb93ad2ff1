package stub;

import com.sun.net.httpserver.Headers;

import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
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
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's server (every *.example host of the app, see stubs/hosts).
 * A small HTTP/1.1 listener (keep-alive) with TLS on 127.0.0.1:443 (keystore from the build) and
 * plain on 127.0.0.1:80; hand-written because the JDK's HttpServer reads a target like
 * "//upgrade.php" as an authority and answers 404 itself.
 * Requests are routed by path alone (host ignored, repeated slashes collapsed, spaces trimmed);
 * query string and form body are merged into the params. JSON answers use the envelope
 * {"status":200,"msg":"...","result":...}.
 */
public final class StubServer {

    private static StubServer instance;

    public final Data data;
    public final State state;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Boolean> keyed = new LinkedHashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();
    private ServerSocket https;
    private ServerSocket http;
    private ExecutorService pool;
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();

    private StubServer() {
        data = Data.load();
        state = new State(data);
    }

    private static final String STOP_HANDLE = "stub.server.stop";

    /** Starts the stand-in once per JVM; later calls return the running one. */
    public static synchronized StubServer start() {
        if (instance != null) return instance;
        StubServer s = new StubServer();
        CoreRoutes.register(s);
        AccountRoutes.register(s);
        BookCityRoutes.register(s);
        DetailRoutes.register(s);
        SearchRoutes.register(s);
        ReaderRoutes.register(s);
        PersonalRoutes.register(s);
        PayRoutes.register(s);
        // Robolectric loads these classes once per sandbox: a server of an earlier sandbox still holds
        // the ports, so it is stopped through a JVM-wide handle first.
        for (int attempt = 0; ; attempt++) {
            Object earlier = System.getProperties().get(STOP_HANDLE);
            if (earlier instanceof Runnable) ((Runnable) earlier).run();
            try {
                s.listen();
                break;
            } catch (java.net.BindException e) {
                s.closeListeners();
                if (attempt == 50) throw new RuntimeException("stand-in server failed to start: " + e, e);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    throw new RuntimeException(ie);
                }
            } catch (Exception e) {
                throw new RuntimeException("stand-in server failed to start: " + e, e);
            }
        }
        instance = s;
        System.getProperties().put(STOP_HANDLE, (Runnable) StubServer::stop);
        return s;
    }

    public static StubServer get() {
        return instance;
    }

    /** Stops the listeners (the main() smoke run and the start command use it). */
    public static synchronized void stop() {
        if (instance == null) return;
        for (Socket c : instance.open) closeQuietly(c);
        instance.closeListeners();
        instance.pool.shutdownNow();
        instance = null;
    }

    /** An endpoint whose callers send key + verify: the key is checked before the handler runs. */
    public void on(String path, Handler h) {
        routes.put(norm(path), h);
        keyed.put(norm(path), true);
    }

    /** An endpoint without key/verify (server time, plain GETs). */
    public void open(String path, Handler h) {
        routes.put(norm(path), h);
        keyed.put(norm(path), false);
    }

    /** Every path below the prefix (images, download files, web pages); no key check. */
    public void prefix(String prefix, Handler h) {
        prefixes.put(norm(prefix), h);
    }

    static String norm(String path) {
        String p = path.trim().replaceAll("/+", "/");
        while (p.startsWith("/")) p = p.substring(1);
        return p.trim();
    }

    private void listen() throws Exception {
        String ks = System.getProperty("stub.keystore", "target/stub-server.jks");
        KeyStore store = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(ks)) {
            store.load(in, "stubpass".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "stubpass".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        https = ssl.getServerSocketFactory().createServerSocket();
        http = new ServerSocket();
        https.setReuseAddress(true);
        http.setReuseAddress(true);
        https.bind(new InetSocketAddress(lo, 443), 50);
        http.bind(new InetSocketAddress(lo, 80), 50);
        for (ServerSocket ss : new ServerSocket[]{https, http}) {
            pool.execute(() -> {
                while (!ss.isClosed()) {
                    try {
                        Socket c = ss.accept();
                        pool.execute(() -> connection(c));
                    } catch (Exception e) {
                        if (!ss.isClosed()) e.printStackTrace();
                    }
                }
            });
        }
    }

    /** One connection: requests one after another until the client closes or asks to. */
    private void connection(Socket c) {
        open.add(c);
        try {
            c.setSoTimeout(60000);
            DataInputStream in = new DataInputStream(new BufferedInputStream(c.getInputStream()));
            OutputStream out = new BufferedOutputStream(c.getOutputStream());
            String line;
            while ((line = readLine(in)) != null) {
                if (line.isEmpty()) continue;
                String[] rl = line.split(" +");
                if (rl.length != 3) {
                    send(out, 400, "bad request".getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8", true);
                    return;
                }
                Headers headers = new Headers();
                while (!(line = need(readLine(in))).isEmpty()) {
                    int i = line.indexOf(':');
                    if (i > 0) headers.add(line.substring(0, i).trim(), line.substring(i + 1).trim());
                }
                if ("100-continue".equalsIgnoreCase(headers.getFirst("Expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
                byte[] body;
                String te = headers.getFirst("Transfer-Encoding");
                if (te != null && te.toLowerCase(Locale.ROOT).contains("chunked")) {
                    ByteArrayOutputStream bo = new ByteArrayOutputStream();
                    int n;
                    while ((n = Integer.parseInt(need(readLine(in)).split(";")[0].trim(), 16)) > 0) {
                        byte[] chunk = new byte[n];
                        in.readFully(chunk);
                        bo.write(chunk);
                        need(readLine(in));
                    }
                    while (!need(readLine(in)).isEmpty()) ; // trailers
                    body = bo.toByteArray();
                } else {
                    String cl = headers.getFirst("Content-Length");
                    body = new byte[cl == null ? 0 : Integer.parseInt(cl.trim())];
                    in.readFully(body);
                }
                String conn = headers.getFirst("Connection");
                boolean close = "close".equalsIgnoreCase(conn)
                        || "HTTP/1.0".equals(rl[2]) && !"keep-alive".equalsIgnoreCase(conn);
                serve(rl[0], rl[1], headers, body, out, close);
                out.flush();
                if (close) return;
            }
        } catch (Exception ignored) {
            // client gone, idle timeout or a malformed request: drop the connection
        } finally {
            open.remove(c);
            closeQuietly(c);
        }
    }

    /** A header line in ISO-8859-1 without its CRLF; null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int b;
        while ((b = in.read()) != '\n') {
            if (b < 0) return sb.length() == 0 ? null : sb.toString();
            sb.append((char) b);
        }
        int n = sb.length();
        return n > 0 && sb.charAt(n - 1) == '\r' ? sb.substring(0, n - 1) : sb.toString();
    }

    private static String need(String line) throws EOFException {
        if (line == null) throw new EOFException();
        return line;
    }

    private void closeListeners() {
        closeQuietly(https);
        closeQuietly(http);
    }

    private static void closeQuietly(java.io.Closeable c) {
        try {
            if (c != null) c.close();
        } catch (IOException ignored) {
        }
    }

    private void serve(String method, String raw, Headers headers, byte[] body, OutputStream ex, boolean close)
            throws IOException {
        try {
            // raw: the request target as sent, e.g. "//upgrade.php?x=1"
            int q = raw.indexOf('?');
            String path = norm(URLDecoder.decode((q < 0 ? raw : raw.substring(0, q)).replace("+", "%2B"), "UTF-8"));
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(q < 0 ? null : raw.substring(q + 1), params);
            String ct = headers.getFirst("Content-Type");
            if (body.length > 0 && (ct == null || ct.contains("x-www-form-urlencoded"))) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Req req = new Req(this, method, path, params, headers);
            Handler h = routes.get(path);
            boolean checkKey = h != null && keyed.get(path);
            if (h == null) {
                for (Map.Entry<String, Handler> e : prefixes.entrySet()) {
                    if (path.startsWith(e.getKey())) {
                        h = e.getValue();
                        break;
                    }
                }
            }
            Object out;
            int status = 200;
            String msg = "ok";
            if (h == null) {
                out = new Raw(404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8");
            } else {
                try {
                    synchronized (state) {
                        if (checkKey) req.checkKey();
                        out = h.handle(req);
                    }
                } catch (ApiError e) {
                    status = e.status;
                    msg = e.getMessage();
                    out = e.result;
                }
            }
            if (out instanceof Raw) {
                Raw r = (Raw) out;
                send(ex, r.status, r.body, r.contentType, close);
            } else {
                JSONObject env = new JSONObject();
                env.put("status", status);
                env.put("msg", msg == null ? "" : msg);
                if (out != null || status == 200) env.put("result", out == null ? JSONObject.NULL : out);
                send(ex, 200, env.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8", close);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, 500, String.valueOf(t).getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8", close);
        }
    }

    private static void send(OutputStream out, int code, byte[] body, String type, boolean close) throws IOException {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        String reason = code == 200 ? "OK" : code == 400 ? "Bad Request" : code == 404 ? "Not Found"
                : code == 500 ? "Internal Server Error" : "Status";
        String head = "HTTP/1.1 " + code + " " + reason + "\r\n"
                + "Date: " + f.format(new Date()) + "\r\n"
                + "Content-Type: " + type + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Cache-Control: no-store\r\n"
                + (close ? "Connection: close\r\n" : "") + "\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
    }

    static void parseForm(String s, Map<String, String> into) throws java.io.UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Smoke run: starts the stand-in and keeps it up until the process is stopped. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server up on 127.0.0.1:443 and :80");
        Thread.currentThread().join();
    }
}
