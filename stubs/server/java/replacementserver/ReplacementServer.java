// Stand-in replacement for the app's backend server, written from the app's callers (design/SERVER-CONTRACT.md).
package replacementserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

/** Pages at /APP/<page> and /API/WeiChatLogin.aspx, dispatched on the form argument action. */
public class ReplacementServer {
    private static final String LAST_MODIFIED = "Wed, 01 Jan 2020 00:00:00 GMT";
    private static final Map<String, String> PAGES = new HashMap<>(); // action -> path
    /** A test may stall the link: while this latch is closed, a video stops half way. */
    public static volatile CountDownLatch stall;
    static {
        String[] t = {"appLogin.aspx", "0x1000 0x1011 0x1015 0x1016 0xc003 0xc004", "appReg.aspx", "0x1010 0xc002",
                "appChange.aspx", "0x1012 0x1013", "appCollect.aspx", "0xf001 0xf002 0xf003", "getAppList.aspx", "0xa001",
                "appClass.aspx", "0xa003 0xa004 0xa005 0xd004 0xfb01", "appBoundCard.aspx", "0xfa01",
                "sendCode.aspx", "0xc001", "getErgeList.aspx", "0xd001", "getGushiList.aspx", "0xd002",
                "getDaidList.aspx", "0xd003", "selectSource.aspx", "0xfb02", "getZTList.aspx", "0xd005",
                "appVersion.aspx", "0xdb01", "getTuijian.aspx", "0xff00", "CheckWxBindEM.aspx", "0x1101",
                "appWxMobileBang.aspx", "0x1102", "appWxEmailBang.aspx", "0x1103", "WxSendCode.aspx", "0x1105"};
        for (int i = 0; i < t.length; i += 2) for (String a : t[i + 1].split(" ")) PAGES.put(a, "/APP/" + t[i]);
        PAGES.put("0x1100", "/API/WeiChatLogin.aspx");
    }

    private static final ArrayDeque<String> LOG = new ArrayDeque<>();
    private final HttpServer _http;
    private final ExecutorService _pool;
    private final String _base;
    private final Catalogue _catalogue;
    private final Accounts _accounts;

    private ReplacementServer(int port, Path stateFile) throws IOException {
        _http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        _base = "http://127.0.0.1:" + _http.getAddress().getPort() + "/";
        try {
            _catalogue = new Catalogue(findCatalogue(), _base);
            _accounts = new Accounts(_catalogue, _base, stateFile);
        } catch (IOException | RuntimeException e) {
            _http.stop(0);
            throw e;
        }
        _pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "replacementserver");
            t.setDaemon(true);
            return t;
        });
        _http.setExecutor(_pool);
        _http.createContext("/", this::handle);
        _http.start();
    }

    /** args[0] = port (default 18080), optional args[1] = file that keeps the accounts across restarts. */
    public static void main(String[] args) throws IOException {
        ReplacementServer s = new ReplacementServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080,
                args.length > 1 ? Paths.get(args[1]) : null);
        log("replacement server at " + s.base());
    }

    /** In-process start (port 0 = any free port); accounts live in memory only. */
    public static ReplacementServer start(int port) throws IOException {
        return new ReplacementServer(port, null);
    }

    public void stop() {
        _http.stop(0);
        _pool.shutdownNow();
    }

    public String base() {
        return _base;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), title;
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/APP/") || path.startsWith("/API/")) {
                q.putAll(form(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
                String action = q.getOrDefault("action", "");
                Map<String, Object> r = null;
                if (path.equals(PAGES.get(action))) {
                    r = _accounts.handle(action, q);
                    if (r == null) r = _catalogue.handle(action, q);
                }
                if (r == null) r = st(2, "resultTips", "unknown action " + action + " on " + path);
                log(action + " " + path.substring(5) + " -> state " + r.get("state"));
                send(ex, 200, "application/json; charset=utf-8", json(r).getBytes(UTF_8));
            } else if (path.matches("/files/img/\\d{1,9}\\.png")) {
                file(ex, _catalogue.image(Integer.parseInt(path.substring(11, path.length() - 4))), "image/png");
            } else if (path.matches("/files/video/\\d{1,9}\\.mp4")) {
                file(ex, _catalogue.videoBytes(Integer.parseInt(path.substring(13, path.length() - 4))), "video/mp4");
            } else if (path.equals("/activate")) {
                String m = _accounts.activate(q.getOrDefault("key", ""));
                html(ex, m == null ? 404 : 200, esc(m == null ? "链接无效。" : m));
            } else if (path.equals("/mailbox")) {
                String to = q.getOrDefault("to", "");
                StringBuilder sb = new StringBuilder("<h1>" + esc(to) + "</h1>");
                for (String l : _accounts.mailbox(to))
                    sb.append("<p><a href=\"").append(esc(l)).append("\">").append(esc(l)).append("</a></p>");
                html(ex, 200, sb.toString());
            } else if (path.startsWith("/page/") && (title = _catalogue.pageTitle(path.substring(6))) != null) {
                html(ex, 200, "<h1>" + esc(title) + "</h1>");
            } else {
                html(ex, 404, "not found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** Whole file, or 206 + Content-Range for a single Range (end clamped to the last byte). */
    private static void file(HttpExchange ex, byte[] b, String type) throws IOException {
        if (b == null) {
            html(ex, 404, "not found");
            return;
        }
        Headers h = ex.getResponseHeaders();
        h.set("Last-Modified", LAST_MODIFIED);
        h.set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.matches("bytes=(\\d{1,18}-\\d{0,18}|-\\d{1,18})")) {
            send(ex, 200, type, b);
            return;
        }
        String[] ab = range.substring(6).split("-", -1);
        long last = b.length - 1, from, to;
        if (ab[0].isEmpty()) {
            from = b.length - Math.min(b.length, Long.parseLong(ab[1]));
            to = last;
        } else {
            from = Long.parseLong(ab[0]);
            to = ab[1].isEmpty() ? last : Math.min(last, Long.parseLong(ab[1]));
        }
        if (from >= b.length) {
            h.set("Content-Range", "bytes */" + b.length);
            send(ex, 416, type, new byte[0]);
            return;
        }
        if (from > to) {
            send(ex, 200, type, b);
            return;
        }
        h.set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
        send(ex, 206, type, Arrays.copyOfRange(b, (int) from, (int) to + 1));
    }

    private static void html(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, "text/html; charset=utf-8",
                ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>").getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
        } else {
            ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            CountDownLatch l = type.startsWith("video") ? stall : null;
            int half = l == null ? 0 : body.length / 2;
            ex.getResponseBody().write(body, 0, half);
            ex.getResponseBody().flush();
            try {
                if (l != null) l.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ex.getResponseBody().write(body, half, body.length - half);
        }
    }

    /** Form body or query, e.g. "user=kid&" (Volley ends every pair with '&'), decoded as UTF-8. */
    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null) for (String p : s.split("&")) {
            int i = p.indexOf('=');
            if (!p.isEmpty()) m.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), UTF_8),
                    i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), UTF_8));
        }
        return m;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> st(int state, Object... kv) {
        Map<String, Object> m = obj("state", state);
        m.putAll(obj(kv));
        return m;
    }

    /** Maps, lists, numbers and strings; null is written as "" (the app's getString would read "null"). */
    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        json(sb, o);
        return sb.toString();
    }

    private static void json(StringBuilder sb, Object o) {
        String sep = "";
        if (o instanceof Map) {
            sb.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                sb.append(sep);
                json(sb, String.valueOf(e.getKey()));
                sb.append(':');
                json(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            for (Object e : (List<?>) o) {
                sb.append(sep);
                json(sb, e);
                sep = ",";
            }
            sb.append(']');
        } else if (o instanceof Number) {
            sb.append(o);
        } else {
            sb.append('"');
            for (char c : (o == null ? "" : o.toString()).toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c == '\n') sb.append("\\n");
                else if (c == '\r') sb.append("\\r");
                else if (c == '\t') sb.append("\\t");
                else if (c < 0x20 || c == 0x2028 || c == 0x2029) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static synchronized void log(String line) {
        System.out.println(line);
        System.out.flush();
        LOG.add(line);
        if (LOG.size() > 200) LOG.remove();
    }

    /** What follows start in the latest log line that begins with it (a code, a link), or null. */
    public static synchronized String lastLog(String start) {
        for (Iterator<String> i = LOG.descendingIterator(); i.hasNext(); ) {
            String l = i.next();
            if (l.startsWith(start)) return l.substring(start.length());
        }
        return null;
    }

    /** -Dgoldedu.catalogue, else stubs/server/catalogue.txt (or catalogue.txt) above the classes or the working directory. */
    private static Path findCatalogue() throws IOException {
        String p = System.getProperty("goldedu.catalogue");
        if (p != null) return Paths.get(p);
        List<Path> starts = new ArrayList<>();
        try {
            starts.add(Paths.get(ReplacementServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception e) {
            // no code source: the working directory alone
        }
        starts.add(Paths.get("").toAbsolutePath());
        for (Path s : starts)
            for (Path d = s; d != null; d = d.getParent())
                for (String c : new String[]{"stubs/server/catalogue.txt", "catalogue.txt"})
                    if (Files.isRegularFile(d.resolve(c))) return d.resolve(c);
        throw new FileNotFoundException("catalogue.txt (set -Dgoldedu.catalogue)");
    }
}
