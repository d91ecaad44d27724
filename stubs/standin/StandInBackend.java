package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the servers the app talks to, which can't be had here: the shop's own API (default host,
 * envelope {errorcode, errormsg, data}), the WooCommerce "w2w" store (under /store, raw JSON, session in the
 * w2w_session parameter), the model host (under /model/), Tencent COS object storage (under /cos/) and the
 * product/banner images (under /img/). One small HTTP server on 127.0.0.1:18080; its state is kept in memory,
 * seeded from /standin/seed.json, and every answer is computed from what it holds and what it was sent.
 */
public final class StandInBackend {

    static final int PORT = 18080;
    static final String BASE = "http://127.0.0.1:" + PORT;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    static final Random RANDOM = new Random();

    private static StandInBackend running;
    static Map<String, Object> seed;
    static Db db;

    private final HttpServer server;

    private StandInBackend(HttpServer server) {
        this.server = server;
    }

    /** Starts the backend on 127.0.0.1:18080, or returns the one already running in this JVM. */
    public static synchronized StandInBackend start() {
        if (running != null) return running;
        try {
            reset();
            // a server started by this class under another class loader (e.g. another test sandbox) is taken over
            Object prev = System.getProperties().get(StandInBackend.class.getName());
            HttpServer s;
            if (prev instanceof HttpServer) {
                s = (HttpServer) prev;
                s.removeContext("/");
            } else {
                s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
                // started from a daemon thread, so that the server's dispatcher thread doesn't keep the JVM alive
                Thread t = new Thread(s::start);
                t.setDaemon(true);
                t.start();
                t.join();
                System.getProperties().put(StandInBackend.class.getName(), s);
            }
            s.createContext("/", StandInBackend::serve);
            running = new StandInBackend(s);
            return running;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in backend could not start", e);
        }
    }

    public synchronized void stop() {
        server.stop(0);
        System.getProperties().remove(StandInBackend.class.getName());
        synchronized (StandInBackend.class) {
            if (running == this) running = null;
        }
    }

    /** Drops everything the backend was sent and goes back to the seed. */
    public static synchronized void reset() {
        try (InputStream in = StandInBackend.class.getResourceAsStream("/standin/seed.json")) {
            seed = map(GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class));
        } catch (Exception e) {
            throw new IllegalStateException("seed /standin/seed.json not readable", e);
        }
        db = new Db(seed);
    }

    // ---- calls for tests: read what the backend "sent", move state on -------------------------------------

    /** The SMS code last "sent" to this phone, or null. */
    public static synchronized String smsCode(String phone) {
        return db.sms.get(phone);
    }

    /** The text of the graphic captcha last handed out. */
    public static synchronized String captchaCode() {
        return db.lastCaptcha;
    }

    /** The user the backend holds with this phone or user name (a copy of its fields), or null. */
    public static synchronized Map<String, Object> user(String phoneOrName) {
        Map<String, Object> u = db.findUser(phoneOrName);
        return u == null ? null : new LinkedHashMap<>(u);
    }

    /** Sets a shop order's status (e.g. "processing" as if paid, "shipped", "completed", "return-approved"). */
    public static synchronized void setOrderStatus(String orderId, String status) {
        Shop.setStatus(db.orders.get(orderId), status);
    }

    /** The id of the latest shop order, or null. */
    public static synchronized String lastOrderId() {
        return db.orders.isEmpty() ? null : new ArrayList<>(db.orders.keySet()).get(db.orders.size() - 1);
    }

    /** A shop order as the backend holds it (a copy of its fields), or null. */
    public static synchronized Map<String, Object> order(String orderId) {
        Map<String, Object> o = db.orders.get(orderId);
        return o == null ? null : new LinkedHashMap<>(o);
    }

    /** The reviews of a product, newest first (copies). */
    public static synchronized List<Map<String, Object>> reviews(String productId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> v : Shop.reviewsOf(productId)) out.add(new LinkedHashMap<>(v));
        return out;
    }

    /** Marks an idle order as paid (process 10103), as the payment service would. */
    public static synchronized void setIdleOrderPaid(String orderNo) {
        Idle.paid(db.idleOrders.get(orderNo));
    }

    /** The order number of the latest idle order, or null. */
    public static synchronized String lastIdleOrderNo() {
        return db.idleOrders.isEmpty() ? null : new ArrayList<>(db.idleOrders.keySet()).get(db.idleOrders.size() - 1);
    }

    /** Lists a new product in the shop (in a category and, if signType > 0, under that sign type); its id. */
    public static synchronized String addProduct(String name, double price, int category, int signType) {
        String id = db.nextId();
        db.products.put(id, m("id", id, "name", name, "categories", new ArrayList<>(List.of(category)), "price", price,
                "regular_price", price, "stock", 10, "total_sales", 0, "images", 1, "tags", new ArrayList<>(),
                "date_created", date(now()), "pre_orders_availability_datetime", 0L));
        for (Map<String, Object> t : maps(seed.get("signTypes"))) {
            if (integer(t.get("id")) == signType) list(t.get("products")).add(id);
        }
        return id;
    }

    /** The bytes stored for an uploaded object (path as in /cos/<bucket>/<path>), or null. */
    public static synchronized byte[] upload(String cosPath) {
        return db.files.get(cosPath.startsWith("/") ? cosPath : "/" + cosPath);
    }

    /** The feedback the backend was sent (copies: member_id, email, content, itime), oldest first. */
    public static synchronized List<Map<String, Object>> feedback() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : db.feedback) out.add(new LinkedHashMap<>(f));
        return out;
    }

    // ---- HTTP plumbing ------------------------------------------------------------------------------------

    private static void serve(HttpExchange ex) {
        try {
            Req r = read(ex);
            Object res;
            synchronized (StandInBackend.class) {
                res = route(r);
            }
            if (res instanceof Out) {
                Out o = (Out) res;
                send(ex, o.status, o.type, o.body);
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(res).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static Object route(Req r) {
        String p = r.path;
        try {
            if (p.startsWith("/store/")) {
                r.path = p.substring("/store".length());
                try {
                    Object o = Shop.store(r);
                    return o != null ? o : notFound(r);
                } catch (Fail f) {
                    return new Out(f.status, "application/json; charset=utf-8", GSON.toJson(m("code", "w2w_error",
                            "message", f.getMessage(), "data", m("status", f.status))).getBytes(StandardCharsets.UTF_8));
                }
            }
            if (p.startsWith("/model/")) return Member.model(r, p.substring("/model/".length()));
            if (p.startsWith("/cos/") && !p.equals("/cos/get")) return cos(r);
            if (p.startsWith("/img/")) return new Out(200, "image/png", Png.tile(p));
            if (p.startsWith("/page/")) {
                Map<String, Object> page = map(map(seed.get("pages")).get(p.substring("/page/".length())));
                if (page == null) return notFound(r);
                return new Out(200, "text/html; charset=utf-8", ("<html><body><h3>" + page.get("scname") + "</h3>"
                        + page.get("content") + "</body></html>").getBytes(StandardCharsets.UTF_8));
            }
            Object o = Member.handle(r);
            if (o == null) o = Shop.handle(r);
            if (o == null) o = Idle.handle(r);
            return o != null ? o : notFound(r);
        } catch (Fail f) {
            return m("errorcode", f.code, "errormsg", f.getMessage());
        }
    }

    private static Out notFound(Req r) {
        System.err.println("stand-in backend: no route for " + r.method + " " + r.path);
        return new Out(404, "application/json", GSON.toJson(m("code", "rest_no_route", "message", "no route: "
                + r.path)).getBytes(StandardCharsets.UTF_8));
    }

    /** Tencent COS stand-in: PUT stores the bytes, GET serves them back. */
    private static Object cos(Req r) {
        String key = r.path.substring("/cos".length());
        if ("PUT".equals(r.method) || "POST".equals(r.method)) {
            db.files.put(key, r.body);
            return new Out(200, "application/xml", new byte[0]);
        }
        byte[] b = db.files.get(key);
        if (b == null) return new Out(404, "text/plain", "NoSuchKey".getBytes(StandardCharsets.UTF_8));
        return new Out(200, key.endsWith(".png") ? "image/png" : key.endsWith(".gif") ? "image/gif" : "image/jpeg", b);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    private static Req read(HttpExchange ex) throws Exception {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        r.headers = ex.getRequestHeaders();
        parseForm(ex.getRequestURI().getRawQuery(), r.p);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ex.getRequestBody().transferTo(bo);
        r.body = bo.toByteArray();
        String type = String.valueOf(r.headers.getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(r, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (r.body.length > 0 && !r.path.startsWith("/cos/")) {
            parseForm(new String(r.body, StandardCharsets.UTF_8), r.p);
        }
        return r;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            if (!k.isEmpty()) into.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(Req r, String boundary) {
        byte[] b = r.body;
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2;
            int next = indexOf(b, sep, start);
            if (next < 0 || start >= b.length) break;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(b, headEnd + 4, next - 2);
            String name = attr(head, "name"), file = attr(head, "filename");
            if (file != null) {
                r.files.add(new Object[]{name, file, data});
            } else if (name != null) {
                r.p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = head.indexOf('"', i) + 1;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (b[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- shared helpers ------------------------------------------------------------------------------------

    /** A request: its path on the host it was sent to and its parameters (query, form or multipart fields). */
    static final class Req {
        String method, path;
        Headers headers;
        byte[] body;
        final Map<String, String> p = new HashMap<>();
        /** Uploaded files: {field name, file name, bytes}. */
        final List<Object[]> files = new ArrayList<>();

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k) {
            return (int) d(k);
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        boolean b(String k) {
            return "true".equals(s(k)) || "1".equals(s(k));
        }

        boolean has(String k) {
            return !s(k).isEmpty();
        }

        /** The logged-in user from a token or w2w_session, sent as a parameter or a header; else null. */
        Map<String, Object> user() {
            for (String k : new String[]{"w2w_session", "token", "Authorization"}) {
                for (String v : new String[]{p.get(k), headers.getFirst(k)}) {
                    if (v == null) continue;
                    String id = db.sessions.get(v.replace("Bearer ", "").trim());
                    if (id != null && db.users.containsKey(id)) return db.users.get(id);
                }
            }
            return null;
        }

        Map<String, Object> login() {
            Map<String, Object> u = user();
            if (u == null) throw new Fail(10001, 401, "登录已失效，请重新登录");
            return u;
        }
    }

    /** A failure: errorcode/errormsg on the default host, an HTTP error status on the store host. */
    static final class Fail extends RuntimeException {
        final int code, status;

        Fail(int code, int status, String msg) {
            super(msg);
            this.code = code;
            this.status = status;
        }

        Fail(String msg) {
            this(1, 400, msg);
        }
    }

    /** A non-JSON answer. */
    static final class Out {
        final int status;
        final String type;
        final byte[] body;

        Out(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static Map<String, Object> ok(Object data) {
        return m("errorcode", 0, "errormsg", "", "data", data == null ? new LinkedHashMap<>() : data);
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return o == null ? new ArrayList<>() : (List<Object>) o;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> maps(Object o) {
        return o == null ? new ArrayList<>() : (List<Map<String, Object>>) o;
    }

    static String str(Object o) {
        if (o == null) return "";
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return String.valueOf(o);
    }

    static double num(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        try {
            return Double.parseDouble(str(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int integer(Object o) {
        return (int) num(o);
    }

    /** An id sent as "12" or "12.0" (the app stringifies Gson's Doubles). */
    static String id(String s) {
        return str(num(s.trim()));
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String fmt(double v) {
        return String.format(java.util.Locale.US, "%.2f", v);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    static String img(String key) {
        return BASE + "/img/" + key + ".png";
    }

    /** One page of a list, with the app's pageInfo {curPage, pageCount, total}. */
    static Map<String, Object> page(List<?> all, int page, int per) {
        if (page < 1) page = 1;
        if (per < 1) per = 10;
        int from = Math.min(all.size(), (page - 1) * per);
        return m("pageInfo", m("curPage", page, "pageCount", Math.max(1, (all.size() + per - 1) / per),
                "total", all.size(), "pageSize", per),
                "result", new ArrayList<>(all.subList(from, Math.min(all.size(), from + per))));
    }

    static <T> List<T> slice(List<T> all, int page, int per) {
        if (page < 1) page = 1;
        if (per < 1) per = 10;
        int from = Math.min(all.size(), (page - 1) * per);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + per)));
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    static String key() {
        return Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
    }

    /** Small PNG images made in code: plain tiles for catalog images, digits for the captcha. */
    static final class Png {

        static byte[] tile(String name) {
            int h = name.hashCode();
            int rgb = 0x808080 | (h & 0x7f7f7f);
            int[][] px = new int[64][64];
            for (int[] row : px) java.util.Arrays.fill(row, rgb);
            return encode(px);
        }

        // seven segments a..g of each digit, as bits
        private static final int[] SEG = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};

        static byte[] digits(String text) {
            int w = 20 + 24 * text.length(), hgt = 40;
            int[][] px = new int[hgt][w];
            for (int[] row : px) java.util.Arrays.fill(row, 0xf0f0f0);
            for (int c = 0; c < text.length(); c++) {
                int s = SEG[text.charAt(c) - '0'], x = 12 + 24 * c, y = 6;
                int[][] r = {{x, y, 14, 3}, {x + 12, y, 3, 14}, {x + 12, y + 13, 3, 15}, {x, y + 25, 14, 3},
                        {x, y + 13, 3, 15}, {x, y, 3, 14}, {x, y + 12, 14, 3}};
                for (int k = 0; k < 7; k++) {
                    if ((s & (1 << k)) == 0) continue;
                    for (int yy = r[k][1]; yy < r[k][1] + r[k][3]; yy++)
                        for (int xx = r[k][0]; xx < r[k][0] + r[k][2]; xx++) px[yy][xx] = 0x203060;
                }
            }
            return encode(px);
        }

        static byte[] encode(int[][] px) {
            try {
                int h = px.length, w = px[0].length;
                ByteArrayOutputStream raw = new ByteArrayOutputStream();
                try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                    for (int[] row : px) {
                        z.write(0);
                        for (int c : row) {
                            z.write(c >> 16);
                            z.write(c >> 8);
                            z.write(c);
                        }
                    }
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
                chunk(out, "IHDR", new byte[]{(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                        (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
                chunk(out, "IDAT", raw.toByteArray());
                chunk(out, "IEND", new byte[0]);
                return out.toByteArray();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }

        private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
            int n = data.length;
            out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
            byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
            out.write(t);
            out.write(data);
            CRC32 crc = new CRC32();
            crc.update(t);
            crc.update(data);
            long c = crc.getValue();
            out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
        }
    }
}
