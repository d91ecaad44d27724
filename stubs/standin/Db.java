package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInBackend.*;

/** Stand-in backend state (see StandInBackend): everything it holds, in memory, starting from the seed. */
final class Db {

    final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, String> sms = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>();
    String lastCaptcha;
    final Map<String, byte[]> files = new HashMap<>();
    final List<Map<String, Object>> categories;
    final Map<String, Map<String, Object>> products = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> codes = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    final List<Map<String, Object>> reviews = new ArrayList<>();
    final List<Map<String, Object>> gifts = new ArrayList<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    final Map<String, Map<String, Object>> idleItems = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> idleOrders = new LinkedHashMap<>();
    private int next = 5000;

    Db(Map<String, Object> seed) {
        categories = maps(GSON.fromJson(GSON.toJson(seed.get("categories")), List.class));
        int n = 0;
        for (Map<String, Object> p : maps(GSON.fromJson(GSON.toJson(seed.get("products")), List.class))) {
            p.put("id", str(p.get("id")));
            // listed a day apart, newest last; a pre-sale product ships pre_order_days from now
            p.put("date_created", date(now() - (100 - n++) * 86400L));
            p.put("pre_orders_availability_datetime", p.containsKey("pre_order_days")
                    ? now() + integer(p.get("pre_order_days")) * 86400L : 0L);
            products.put(str(p.get("id")), p);
        }
        for (Map<String, Object> v : maps(seed.get("reviews"))) reviews.add(new LinkedHashMap<>(v));
        for (Map<String, Object> c : maps(seed.get("securityCodes"))) {
            codes.put(str(c.get("code")), m("code", str(c.get("code")), "product", str(c.get("product")), "queries",
                    new ArrayList<>(), "lit_by", null));
        }
        for (Map<String, Object> s : maps(seed.get("users"))) {
            Map<String, Object> u = newUser(str(s.get("id")), str(s.get("phone")));
            u.put("username", str(s.get("username")));
            u.put("password", str(s.get("password")));
            u.put("first_name", str(s.get("first_name")));
            u.put("email", str(s.get("email")));
            u.put("points", integer(s.get("points")));
            map(u.get("fund")).put("available", num(s.get("wallet")));
            u.put("alipay", s.get("alipay"));
            u.put("wechat", s.get("wechat"));
            if (s.get("address") == null) continue; // a member without an address (and without a phone)
            Map<String, Object> a = new LinkedHashMap<>(map(s.get("address")));
            a.put("default", true);
            maps(u.get("addresses")).add(a);
        }
        for (Map<String, Object> l : maps(seed.get("litCards"))) light(users.get(str(l.get("user"))), codes.get(str(l.get("code"))));
        for (Map<String, Object> i : maps(GSON.fromJson(GSON.toJson(seed.get("idleItems")), List.class))) {
            i.put("id", str(i.get("id")));
            i.put("sell_mid", str(i.get("sell_mid")));
            i.put("itime", now() - 3600);
            i.put("images", new ArrayList<>(list(i.get("images"))));
            i.putIfAbsent("type_id", "");
            idleItems.put(str(i.get("id")), i);
        }
    }

    String nextId() {
        return String.valueOf(++next);
    }

    Map<String, Object> newUser(String id, String phone) {
        if (id == null || id.isEmpty()) id = nextId();
        Map<String, Object> u = m("id", id, "username", phone, "password", "", "phone", phone,
                "first_name", phone.isEmpty() ? "用户" + id : "用户" + phone.substring(phone.length() - 4),
                "email", "", "avatar_url", "", "points", 0, "wechat", null, "alipay", null, "sign_days", 0,
                "last_sign", "", "favors", new ArrayList<>(), "cart", new LinkedHashMap<>(), "applied", new ArrayList<>(),
                "coupons", new ArrayList<>(), "addresses", new ArrayList<>(), "cards", new ArrayList<>(),
                "fund", m("available", 0.0, "frozen", 0.0, "withdraw", 0.0), "tallies", new ArrayList<>(),
                "withdrawals", new ArrayList<>(), "pointLog", new ArrayList<>(), "tasks", new HashMap<>(),
                "idle_collect", new ArrayList<>(), "idle_want", new ArrayList<>());
        users.put(id, u);
        return u;
    }

    Map<String, Object> findUser(String key) {
        if (key == null || key.isEmpty()) return null;
        for (Map<String, Object> u : users.values()) {
            if (key.equals(u.get("phone")) || key.equals(u.get("username")) || key.equals(u.get("email"))
                    || key.equals(u.get("id"))) return u;
        }
        return null;
    }

    /** Opens a session for the user: the same string serves as token and w2w_session. */
    Map<String, Object> session(Map<String, Object> u) {
        String token = key(), session = key();
        sessions.put(token, str(u.get("id")));
        sessions.put(session, str(u.get("id")));
        return m("token", token, "w2w_session", session, "session_expire", (int) (now() + 30 * 24 * 3600),
                "user_id", str(u.get("id")));
    }

    void dropSessions(Map<String, Object> u) {
        sessions.values().removeIf(id -> id.equals(u.get("id")));
    }

    /** Lights the card of a security code for the user; returns its product. */
    Map<String, Object> light(Map<String, Object> u, Map<String, Object> c) {
        Map<String, Object> p = products.get(str(c.get("product")));
        c.put("lit_by", u.get("id"));
        maps(u.get("cards")).add(m("id", integer(nextId()), "code", c.get("code"), "collection_time", now(),
                "category_id", integer(list(p.get("categories")).get(0)), "product_id", integer(p.get("id")),
                "member_id", integer(u.get("id")), "sku", "SKU" + p.get("id"), "itime", date(now())));
        return p;
    }

    /** Adds points to a user with a record of why. */
    void points(Map<String, Object> u, int amount, String reason) {
        u.put("points", integer(u.get("points")) + amount);
        maps(u.get("pointLog")).add(0, m("reason", reason, "date", date(now()), "amount", String.valueOf(amount)));
    }

    /** Counts one step of a points task of the given type for the user. */
    void task(Map<String, Object> u, String type) {
        for (Map<String, Object> t : maps(seed.get("tasks"))) {
            if (!type.equals(t.get("task_type"))) continue;
            Map<String, Object> st = map(map(u.get("tasks")).computeIfAbsent(taskKey(t), k -> m("done", 0,
                    "received", false)));
            st.put("done", integer(st.get("done")) + 1);
        }
    }

    /** Where a user's progress on a task is kept: the sign-in task starts again every day. */
    static String taskKey(Map<String, Object> t) {
        return str(t.get("id")) + ("sign".equals(t.get("task_type")) ? "@" + java.time.LocalDate.now() : "");
    }

    /** The user as the app's UserInfoModel. */
    Map<String, Object> userJson(Map<String, Object> u) {
        List<Object> addresses = new ArrayList<>();
        int i = 0;
        for (Map<String, Object> a : maps(u.get("addresses"))) addresses.add(Shop.address(a, i++));
        return m("id", u.get("id"), "username", u.get("username"), "first_name", u.get("first_name"),
                "display_name", u.get("first_name"), "avatar_url", u.get("avatar_url"), "email", u.get("email"),
                "phone", u.get("phone"), "w2w_point_points", u.get("points"),
                "meta_data", List.of(m("key", "w2w_addresses", "value", addresses)));
    }

    /** What other users see of a user. */
    Map<String, Object> publicUser(Map<String, Object> u) {
        return m("id", u.get("id"), "username", u.get("username"), "first_name", u.get("first_name"),
                "display_name", u.get("first_name"), "avatar_url", u.get("avatar_url"), "w2w_point_points", u.get("points"));
    }

    /** Categories with the number of products in each (and below it). */
    List<Map<String, Object>> categoryList() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : categories) {
            int count = 0;
            for (Map<String, Object> p : products.values()) if (inCategory(p, str(c.get("id")))) count++;
            out.add(m("id", integer(c.get("id")), "parent", integer(c.get("parent")), "name", c.get("name"),
                    "slug", "cat-" + str(c.get("id")), "count", count, "image", img("cat" + str(c.get("id")))));
        }
        return out;
    }

    Map<String, Object> category(String id) {
        for (Map<String, Object> c : categories) if (str(c.get("id")).equals(id)) return c;
        return null;
    }

    /** Whether the product is in the category or one below it. */
    boolean inCategory(Map<String, Object> p, String cat) {
        for (Object c : list(p.get("categories"))) {
            for (Object k = str(c); k != null && !"0".equals(k); ) {
                if (cat.equals(k)) return true;
                Map<String, Object> parent = category((String) k);
                k = parent == null ? null : str(parent.get("parent"));
            }
        }
        return false;
    }
}
