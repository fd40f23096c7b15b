// Stand-in for the wallet back end (outside code): a small in-memory HTTP server the app's beans talk to on 127.0.0.1.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * The stand-in wallet server. Plain JDK {@code com.sun.net.httpserver}, state in memory, answers computed from
 * what is sent and from that state.
 *
 * <h3>Use (tests and the start command)</h3>
 * <pre>
 *   WalletServer server = WalletServer.start(0);     // free port; registers every area's endpoints
 *   // start() also sets System property "wallet.host" to server.getBaseUrl(), which HostConfig reads
 *   ... run the app ...
 *   server.stop();
 * </pre>
 *
 * <h3>Adding an area's endpoints</h3>
 * Write ONE file {@code stubs/standin/<Area>Endpoints.java} with
 * <pre>
 *   public final class LifeEndpoints {
 *       public static void register(WalletServer s) {
 *           s.on("/walletloan/misc/app_config", req -> {
 *               JSONObject c = new JSONObject();
 *               c.put("md5", req.param("md5"));           // computed from what is sent ...
 *               return c;                                  // ... becomes {"ret":0,"msg":"","content":c}
 *           });
 *           s.on("/walletloan/user/updateuserinfo", req -> {
 *               JSONObject user = s.requireUser(req);     // ret 5003 when not logged in
 *               if (req.param("user_nickname").isEmpty()) throw new WalletServer.Fail(1001, "empty nickname");
 *               user.put("user_nickname", req.param("user_nickname"));
 *               return null;                               // content {} 
 *           });
 *       }
 *   }
 * </pre>
 * {@link #start(int)} calls {@code standin.<Area>Endpoints.register(WalletServer)} for every name in {@link #AREAS}
 * whose class exists; add your area's name there if it is missing.
 * <ul>
 * <li>{@link #on(String, Handler)}: path without host/query. A path ending in {@code *} matches every path with that
 *     prefix (longest wins). Any method (GET/POST) reaches the handler.</li>
 * <li>The handler's result is the envelope's {@code content}: a JSONObject, JSONArray, Map, Collection, String, number,
 *     or null (= {}). Return a {@link Raw} to send bytes as they are (files, APKs, non-envelope JSON).
 *     Throw {@link Fail}(ret, msg) for an error envelope {@code {"ret":ret,"msg":msg}}; any other exception gives
 *     ret 500.</li>
 * <li>{@link Request}: {@code param(name)} ("" when absent), {@code params} (query string + form body, or the
 *     top-level fields of a JSON body), {@code json} (JSON body or null), {@code body}, {@code headers},
 *     {@code cookie(name)}, {@code path}, {@code method}.</li>
 * <li>State: {@link #state(String, Object)} gets or creates a named shared object (e.g. a JSONArray of payees);
 *     {@link #state} is the raw map. Login: {@link #user(Request)} (null when signed out),
 *     {@link #requireUser(Request)} (ret 5003 when signed out or expired), {@link #expireSessions()};
 *     {@link #md5(String)} for the md5/fingerprint fields. {@link #data(String)} reads a content file from the class path
 *     ({@code /standin/data/<name>}) or from {@code stubs/standin/data/<name>}.</li>
 * <li>{@link #calls(String)} lists the requests a path received, for tests.</li>
 * </ul>
 */
public class WalletServer {

    /** Areas whose {@code standin.<Area>Endpoints} class is registered at start, if present. */
    public static final String[] AREAS = {"Core", "Home", "Life", "Services", "Wallet", "Liveness", "Soter", "Stats"};

    /** Session-expired ret code, as the app reads it. */
    public static final int RET_SESSION_EXPIRED = 5003;

    /** An endpoint: returns the content of the reply. */
    public interface Handler {
        Object handle(Request req) throws Exception;
    }

    /** Thrown by a handler for an error envelope. */
    public static class Fail extends Exception {
        public final int ret;

        public Fail(int ret, String msg) {
            super(msg);
            this.ret = ret;
        }
    }

    /** A reply sent as it is (no envelope). */
    public static class Raw {
        public final int status;
        public final String contentType;
        public final byte[] bytes;

        public Raw(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** One received request. */
    public static class Request {
        public String method;
        public String path;
        public String query;
        public String body;
        /** The body as sent (binary bodies: soter packets, multipart uploads). */
        public byte[] bytes;
        public JSONObject json;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final Map<String, String> headers = new LinkedHashMap<String, String>();

        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public String header(String name) {
            String v = headers.get(name.toLowerCase());
            return v == null ? "" : v;
        }

        public String cookie(String name) {
            for (String part : header("Cookie").split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0 && part.substring(0, eq).trim().equals(name)) {
                    return part.substring(eq + 1).trim();
                }
            }
            return "";
        }
    }

    private HttpServer http;
    private final Map<String, Handler> routes = new ConcurrentHashMap<String, Handler>();
    private final Map<String, List<Request>> calls = new ConcurrentHashMap<String, List<Request>>();
    /** Shared in-memory state of all areas. */
    public final Map<String, Object> state = new ConcurrentHashMap<String, Object>();
    private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
    private final java.util.Set<String> expired = new java.util.HashSet<String>();

    /** Starts on 127.0.0.1:port (0 = free port), registers the areas and sets System property "wallet.host". */
    public static WalletServer start(int port) throws IOException {
        WalletServer s = new WalletServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::serve);
        s.http.setExecutor(Executors.newCachedThreadPool());
        for (String area : AREAS) {
            try {
                Class.forName("standin." + area + "Endpoints").getMethod("register", WalletServer.class)
                        .invoke(null, s);
            } catch (ClassNotFoundException e) {
                // area has no endpoints yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("registering " + area + "Endpoints", e);
            }
        }
        s.http.start();
        System.setProperty("wallet.host", s.getBaseUrl());
        return s;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        System.clearProperty("wallet.host");
    }

    /** Registers (or replaces) the handler of a path; see the class javadoc. */
    public WalletServer on(String path, Handler handler) {
        routes.put(path, handler);
        return this;
    }

    /** Gets the named state object, putting {@code initial} first when there is none. */
    @SuppressWarnings("unchecked")
    public <T> T state(String key, T initial) {
        Object old = ((ConcurrentHashMap<String, Object>) state).putIfAbsent(key, initial);
        return (T) (old == null ? initial : old);
    }

    /**
     * The session a request carries: the app's "atbc" parameter (its encrypted login cookie), else a BDUSS cookie or
     * "bduss" parameter; "" when it carries none.
     */
    public static String sessionToken(Request req) {
        String t = req.param("atbc");
        if (t.isEmpty()) {
            t = req.cookie("BDUSS");
        }
        return t.isEmpty() ? req.param("bduss") : t;
    }

    /**
     * The user of the request's session, made on its first use (uid, user_name, user_nickname, user_photo, auth_state,
     * auth_name, has_policy, mobile); null when the request carries no session or its session has expired. Areas
     * may add fields to the record; it is kept across requests.
     */
    public synchronized JSONObject user(Request req) {
        String token = sessionToken(req);
        if (token.isEmpty() || expired.contains(token)) {
            return null;
        }
        JSONObject u = users.get(token);
        if (u == null) {
            try {
                String uid = String.valueOf(1000000 + (token.hashCode() & 0xfffffff) % 9000000);
                u = new JSONObject();
                u.put("uid", uid);
                u.put("user_name", "user" + uid.substring(uid.length() - 4));
                u.put("user_nickname", "user" + uid.substring(uid.length() - 4));
                u.put("user_photo", getBaseUrl() + "/standin/media/avatar_" + uid + ".png");
                u.put("mobile", "138" + uid.substring(uid.length() - 4) + "0000");
                u.put("auth_state", 0);
                u.put("auth_name", "");
                u.put("has_policy", 0);
                users.put(token, u);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return u;
    }

    /** The request's user; throws Fail(5003) when it carries no session or its session expired. */
    public JSONObject requireUser(Request req) throws Fail {
        JSONObject u = user(req);
        if (u == null) {
            throw new Fail(RET_SESSION_EXPIRED, "session expired, please log in again");
        }
        return u;
    }

    /** Expires every session seen so far: their next requests get ret 5003 (a new login brings a new session). */
    public synchronized void expireSessions() {
        expired.addAll(users.keySet());
        users.clear();
    }

    /** Lower-case hex MD5 of the text (UTF-8). */
    public static String md5(String text) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Requests a path has received so far. */
    public List<Request> calls(String path) {
        List<Request> l = calls.get(path);
        return l == null ? new ArrayList<Request>() : new ArrayList<Request>(l);
    }

    /** Reads a content file from the class path (/standin/data/name) or stubs/standin/data/name; null if none. */
    public String data(String name) throws IOException {
        InputStream in = WalletServer.class.getResourceAsStream("/standin/data/" + name);
        if (in == null) {
            java.io.File f = new java.io.File("stubs/standin/data/" + name);
            if (!f.exists()) {
                return null;
            }
            in = new java.io.FileInputStream(f);
        }
        return new String(readAll(in), "UTF-8");
    }

    private void serve(HttpExchange ex) throws IOException {
        Request req = new Request();
        Object reply;
        try {
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getPath();
            req.query = ex.getRequestURI().getRawQuery();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                req.headers.put(h.getKey().toLowerCase(), h.getValue().isEmpty() ? "" : h.getValue().get(0));
            }
            byte[] raw = readAll(ex.getRequestBody());
            req.bytes = raw;
            String charset = charsetOf(req.header("Content-Type"));
            if (!req.header("Content-Type").toLowerCase().contains("charset=")) {
                // the wallet beans name their form encoding in "ie" / "_ie" (utf-8 or gbk)
                Map<String, String> latin = new LinkedHashMap<String, String>();
                parseForm(req.query, "ISO-8859-1", latin);
                String text = new String(raw, "ISO-8859-1");
                if (!text.trim().startsWith("{")) {
                    parseForm(text, "ISO-8859-1", latin);
                }
                String ie = latin.containsKey("_ie") ? latin.get("_ie") : latin.get("ie");
                if (ie != null && Charset.isSupported(ie)) {
                    charset = ie;
                }
            }
            req.body = new String(raw, charset);
            parseForm(req.query, charset, req.params);
            String trimmed = req.body.trim();
            if (trimmed.startsWith("{")) {
                req.json = new JSONObject(new JSONTokener(trimmed));
                for (Iterator<String> it = req.json.keys(); it.hasNext(); ) {
                    String k = it.next();
                    req.params.put(k, String.valueOf(req.json.get(k)));
                }
            } else {
                parseForm(req.body, charset, req.params);
            }
            List<Request> l = calls.get(req.path);
            if (l == null) {
                calls.put(req.path, l = new java.util.concurrent.CopyOnWriteArrayList<Request>());
            }
            l.add(req);
            Handler h = route(req.path);
            if (h == null) {
                reply = new Raw(404, "text/plain", ("no stand-in endpoint " + req.path).getBytes("UTF-8"));
            } else {
                reply = envelope(0, "", toJson(h.handle(req)));
            }
        } catch (Fail f) {
            reply = envelope(f.ret, f.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            reply = envelope(500, String.valueOf(e), null);
        }
        Raw raw = reply instanceof Raw ? (Raw) reply
                : new Raw(200, "application/json;charset=utf-8", reply.toString().getBytes("UTF-8"));
        ex.getResponseHeaders().set("Content-Type", raw.contentType);
        ex.sendResponseHeaders(raw.status, raw.bytes.length == 0 ? -1 : raw.bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(raw.bytes);
        out.close();
    }

    private Handler route(String path) {
        Handler h = routes.get(path);
        if (h != null) {
            return h;
        }
        String best = null;
        for (String p : routes.keySet()) {
            if (p.endsWith("*") && path.startsWith(p.substring(0, p.length() - 1))
                    && (best == null || p.length() > best.length())) {
                best = p;
            }
        }
        return best == null ? null : routes.get(best);
    }

    private static Object envelope(int ret, String msg, Object content) {
        if (content instanceof Raw) {
            return content;
        }
        try {
            JSONObject o = new JSONObject();
            o.put("ret", ret);
            o.put("msg", msg == null ? "" : msg);
            if (ret == 0) {
                o.put("content", content == null ? new JSONObject() : content);
            }
            return o;
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Turns Maps/Collections into org.json values; other values pass through. */
    @SuppressWarnings("unchecked")
    public static Object toJson(Object v) throws Exception {
        if (v instanceof Map) {
            JSONObject o = new JSONObject();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                o.put(e.getKey(), toJson(e.getValue()));
            }
            return o;
        }
        if (v instanceof Collection) {
            JSONArray a = new JSONArray();
            for (Object x : (Collection<Object>) v) {
                a.put(toJson(x));
            }
            return a;
        }
        return v;
    }

    private static String charsetOf(String contentType) {
        int i = contentType.toLowerCase().indexOf("charset=");
        if (i >= 0) {
            String cs = contentType.substring(i + 8).split(";")[0].trim();
            if (Charset.isSupported(cs)) {
                return cs;
            }
        }
        return "UTF-8";
    }

    private static void parseForm(String s, String charset, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, charset), URLDecoder.decode(v, charset));
            } catch (IllegalArgumentException e) {
                // a binary body (multipart, soter packet) is no form: the pair is skipped
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
