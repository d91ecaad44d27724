package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInBackend.*;

/**
 * Stand-in backend (see StandInBackend), the shop: catalog, cart and checkout, orders and after-sale, coupons,
 * addresses and reviews. The store host's routes ("/wp-json/w2w/v1/...", raw JSON) and the shop routes of the
 * default host.
 */
final class Shop {

    // ---- default host ----

    static Object handle(Req r) {
        Db db = StandInBackend.db;
        Map<String, Object> u;
        Map<String, Object> o;
        switch (r.path) {
            case "/product/all-categories":
                return ok(m("categories", db.categoryList()));
            case "/product/index":
                return ok(m("bannerList", Member.banners("shop")));
            case "/product/product-detail": {
                Map<String, Object> p = db.products.get(id(r.s("id")));
                if (p == null) throw new Fail("商品不存在或已下架");
                return ok(m("productDetail", product(p, r.user())));
            }
            case "/product/advance-products": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> p : db.products.values()) {
                    if (num(p.get("pre_orders_availability_datetime")) > 0) out.add(product(p, r.user()));
                }
                return ok(m("productList", page(out, r.i("page"), r.i("pagesize"))));
            }
            case "/product/advance-order-date": {
                Map<String, Object> p = db.products.get(id(r.s("id")));
                return ok(m("pre_orders_availability_datetime", p == null ? 0 : p.get("pre_orders_availability_datetime")));
            }
            case "/ad-product/index": {
                List<Map<String, Object>> types = maps(seed.get("signTypes"));
                List<Object> typeList = new ArrayList<>(), items = new ArrayList<>();
                Map<String, Object> type = types.isEmpty() ? null : types.get(0);
                for (Map<String, Object> t : types) {
                    typeList.add(m("id", integer(t.get("id")), "type_name", t.get("type_name"),
                            "type_scname", t.get("type_scname")));
                    if (r.has("type_id") && str(t.get("id")).equals(id(r.s("type_id")))) type = t;
                }
                if (type != null) {
                    for (Object pid : list(type.get("products"))) {
                        Map<String, Object> p = db.products.get(str(pid));
                        Map<String, Object> j = product(p, null);
                        items.add(m("productDetail", m("ID", str(p.get("id")), "post_title", p.get("name"),
                                "images", j.get("images"), "categories", j.get("categories"), "in_stock", j.get("in_stock"),
                                "meta_data", m("_price", fmt(num(p.get("price"))), "total_sales", str(p.get("total_sales"))))));
                    }
                }
                // the app's first request names no page size; its later pages ask for 20
                return ok(m("adProductType", typeList, "adProductList", page(items, r.i("page"),
                        r.i("pagesize") > 0 ? r.i("pagesize") : 20)));
            }
            case "/mc-payment/get-order-wechat-app-payment-config":
            case "/mc-payment/get-order-alipay-payment-app-config": {
                u = r.login();
                o = order(u, r.s("order_id"));
                if (!"pending".equals(o.get("status"))) throw new Fail("订单当前状态不可支付");
                return ok(m("paymentConfig", payment(r.path.contains("wechat"), str(o.get("order_number")),
                        num(o.get("real_total")))));
            }
            case "/mc-order/get-order-detail":
                u = r.user();
                return u == null ? m() : json(order(u, r.s("order_id")));
            case "/mc-order/get-order-refund-list": {
                u = r.user();
                List<Object> out = new ArrayList<>();
                if (u != null) {
                    for (Map<String, Object> x : ordersOf(u)) {
                        if (str(x.get("status")).startsWith("return") || "refunded".equals(x.get("status"))) out.add(json(x));
                    }
                }
                return out;
            }
            case "/mc-order/update-order-shipping-post": {
                u = r.login();
                o = order(u, r.s("orderid"));
                if (!List.of("pending", "processing", "pre-ordered").contains(str(o.get("status"))))
                    throw new Fail("订单已发货，不能修改地址");
                Map<String, Object> a = m("billing_first_name", r.s("first_name"), "billing_phone", r.s("phone"),
                        "billing_address_1", r.s("address_1"), "billing_city", r.s("city"),
                        "billing_state", r.s("state"), "billing_postcode", r.s("postcode"),
                        "billing_country", r.has("country") ? r.s("country") : "CN");
                o.put("billing", billing(a));
                o.put("shipping", billing(a));
                o.put("date_modified", date(now()));
                return json(o);
            }
            case "/mc-order/order-refund-post": {
                u = r.login();
                o = order(u, r.s("orderid"));
                if (!List.of("processing", "pre-ordered", "shipped", "completed").contains(str(o.get("status"))))
                    throw new Fail("该订单当前不能申请售后");
                if (r.s("subject").isEmpty()) throw new Fail("请选择退货原因！");
                String day = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
                o.put("pre_refund_status", o.get("status"));
                meta(o, "ced_rnx_return_product", m(day, m("subject", r.s("subject"), "reason", r.s("reason"),
                        "amount", r.s("amount"), "products", r.s("products"))));
                List<Object> files = list(o.remove("pending_files"));
                if (!files.isEmpty()) meta(o, "ced_rnx_return_attachment", m(day, m("files", files)));
                setStatus(o, "return-requested");
                return json(o);
            }
            case "/mc-order/order-refund-cancel-post": {
                u = r.login();
                o = order(u, r.s("orderid"));
                if (!List.of("return-requested", "return-approved").contains(str(o.get("status"))))
                    throw new Fail("该订单没有进行中的售后");
                maps(o.get("meta_data")).removeIf(x -> str(x.get("key")).startsWith("ced_rnx_return"));
                setStatus(o, str(o.remove("pre_refund_status")));
                return json(o);
            }
            case "/mc-order/get-refund-address": {
                u = r.login();
                o = order(u, r.s("orderid"));
                Map<String, Object> a = map(seed.get("returnAddress"));
                boolean goods = List.of("shipped", "completed").contains(str(o.get("pre_refund_status")));
                return ok(m("need_logistics", goods, "address", a.get("address"), "name", a.get("name"),
                        "mobile", a.get("mobile")));
            }
            case "/mc-order/order-refund-logistics-post": {
                u = r.login();
                o = order(u, r.s("orderid"));
                if (!"return-approved".equals(o.get("status"))) throw new Fail("售后申请尚未通过审核");
                if (r.s("logistics").isEmpty()) throw new Fail("请输入退货物流订单号！");
                meta(o, "ced_rnx_return_logistics", r.s("logistics"));
                return m("id", db.nextId(), "date_created", date(now()), "date_created_gmt", date(now()),
                        "note", "退货物流单号：" + r.s("logistics"), "author", u.get("first_name"));
            }
        }
        return null;
    }

    // ---- store host ----

    static Object store(Req r) {
        Db db = StandInBackend.db;
        String p = r.path.replaceAll("/+$", "");
        Map<String, Object> u;
        if (p.startsWith("/wp-content/")) {
            byte[] b = db.files.get(p);
            return b == null ? null : new Out(200, "image/png", b);
        }
        if (p.equals("/wp-json/w2w/v1/customers/memberinfo")) {
            u = r.user();
            if (u == null) return new Out(200, "application/json", "null".getBytes());
            Map<String, Object> counts = m("pending", 0, "processing", 0, "shipped", 0, "completed", 0);
            for (Map<String, Object> o : ordersOf(u)) counts.computeIfPresent(str(o.get("status")), (k, v) -> (int) v + 1);
            int coupons = 0;
            for (Map<String, Object> c : maps(u.get("coupons"))) if ("notused".equals(couponState(c))) coupons++;
            return m("center", m("my-orders", counts, "personal-data", m("favors", str(list(u.get("favors")).size()),
                    "coupons", str(coupons))));
        }
        switch (p) {
            case "/wp-json/w2w/v1/products":
                return products(r);
            case "/wp-json/w2w/v1/products/categories": {
                List<Object> out = new ArrayList<>();
                List<Map<String, Object>> all = db.categoryList();
                if (r.has("include")) {
                    for (String i : r.s("include").split(",")) {
                        for (Map<String, Object> c : all) if (str(c.get("id")).equals(id(i))) out.add(c);
                    }
                } else {
                    for (Map<String, Object> c : all) {
                        if (r.has("search") && !str(c.get("name")).contains(r.s("search"))) continue;
                        if (!"false".equals(r.s("hide_empty")) && integer(c.get("count")) == 0) continue;
                        out.add(c);
                    }
                }
                return out;
            }
            case "/wp-json/w2w/v1/products/reviews":
                return "GET".equals(r.method) ? reviews(r) : review(r);
            case "/wp-json/w2w/v1/products/reviews/image": {
                r.login();
                for (Map<String, Object> v : db.reviews) {
                    if (!str(v.get("id")).equals(r.s("comment_id"))) continue;
                    for (Object[] f : r.files) list(v.get("images")).add(save("/wp-content/uploads/review-" + v.get("id")
                            + "-" + list(v.get("images")).size() + ext(f), (byte[]) f[2]));
                    return m("success", true);
                }
                throw new Fail("评价不存在");
            }
            case "/wp-json/w2w/v1/customers/favor": {
                u = login(r);
                String id = id(r.s("id"));
                if (!db.products.containsKey(id)) throw new Fail("商品不存在");
                List<Object> favors = list(u.get("favors"));
                boolean in = !favors.remove(id);
                if (in) favors.add(0, id);
                return m("in_favor", in, "success", true);
            }
            case "/wp-json/w2w/v1/customers/profile": {
                u = login(r);
                if (r.has("nickname")) u.put("first_name", r.s("nickname"));
                if (r.has("email")) u.put("email", r.s("email"));
                Map<String, Object> j = db.userJson(u);
                j.put("birthday", r.s("birthday"));
                j.put("sex", r.s("sex"));
                return j;
            }
            case "/wp-json/w2w/v1/customers/profile/avatar": {
                u = login(r);
                if (r.files.isEmpty()) throw new Fail("请选择头像图片");
                Object[] f = r.files.get(0);
                u.put("avatar_url", save("/wp-content/uploads/avatar-" + u.get("id") + "-" + now() + ext(f), (byte[]) f[2]));
                return m("avatar", u.get("avatar_url"));
            }
            case "/wp-json/w2w/v1/customers/address":
                u = login(r);
                if ("GET".equals(r.method)) return addresses(u, null);
                return saveAddress(r, u);
            case "/wp-json/w2w/v1/customers/address/default": {
                u = login(r);
                List<Map<String, Object>> list = maps(u.get("addresses"));
                int i = r.i("id");
                if (i < 0 || i >= list.size()) return addresses(u, "地址不存在");
                for (Map<String, Object> a : list) a.put("default", false);
                list.get(i).put("default", true);
                return addresses(u, null);
            }
            case "/wp-json/w2w/v1/customers/address/delete": {
                u = login(r);
                List<Map<String, Object>> list = maps(u.get("addresses"));
                int i = r.i("id");
                if (i < 0 || i >= list.size()) return addresses(u, "地址不存在");
                boolean def = Boolean.TRUE.equals(list.remove(i).get("default"));
                if (def && !list.isEmpty()) list.get(0).put("default", true);
                return addresses(u, null);
            }
            case "/wp-json/w2w/v1/store/countries":
                return m("country", "CN", "states", seed.get("states"));
            case "/wp-json/w2w/v1/store/coupons": {
                u = r.user();
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> c : maps(seed.get("coupons"))) {
                    Map<String, Object> j = coupon(c, null);
                    j.put("is_receive_limit_reached", u != null && held(u, str(c.get("code"))) != null);
                    out.add(j);
                }
                return out;
            }
            case "/wp-json/w2w/v1/customers/coupon": {
                u = login(r);
                if ("GET".equals(r.method)) {
                    Map<String, Object> out = m("used", new ArrayList<>(), "notused", new ArrayList<>(),
                            "expired", new ArrayList<>());
                    for (Map<String, Object> h : maps(u.get("coupons"))) {
                        list(out.get(couponState(h))).add(coupon(seedCoupon(str(h.get("code"))), h));
                    }
                    return out;
                }
                Map<String, Object> c = seedCoupon(r.s("code"));
                if (c == null) throw new Fail(1, 404, "优惠券不存在");
                if (held(u, r.s("code")) != null) throw new Fail("你已领取过此优惠券");
                maps(u.get("coupons")).add(m("code", r.s("code"), "received", now(), "used", false));
                return ok(coupon(c, held(u, r.s("code"))));
            }
            case "/wp-json/w2w/v1/points/tasks": {
                Map<String, Object> t = map(seed.get("pointsTasks"));
                return m("tasks", t, "total", t.size());
            }
            case "/wp-json/w2w/v1/store/subscribe":
                return m("template_ids", new ArrayList<>());
            case "/wp-json/w2w/v1/cart":
                return cart(login(r), false);
            case "/wp-json/w2w/v1/cart/add": {
                u = login(r);
                Map<String, Object> prod = db.products.get(id(r.s("product_id")));
                if (prod == null) throw new Fail("商品不存在");
                Map<String, Object> items = map(u.get("cart"));
                String key = "k" + prod.get("id");
                int qty = integer(items.containsKey(key) ? map(items.get(key)).get("quantity") : 0)
                        + Math.max(1, r.i("quantity"));
                Map<String, Object> res;
                if (qty > integer(prod.get("stock"))) {
                    res = cart(u, false);
                    list(res.get("errors")).add("「" + prod.get("name") + "」库存不足");
                    return res;
                }
                items.put(key, m("key", key, "product_id", str(prod.get("id")), "quantity", qty));
                return cart(u, false);
            }
            case "/wp-json/w2w/v1/cart/quantity": {
                u = login(r);
                Map<String, Object> it = map(map(u.get("cart")).get(r.s("cart_key")));
                if (it == null) throw new Fail("购物车中没有该商品");
                if (r.i("quantity") <= 0) map(u.get("cart")).remove(r.s("cart_key"));
                else if (r.i("quantity") > integer(db.products.get(str(it.get("product_id"))).get("stock"))) {
                    Map<String, Object> res = cart(u, false);
                    list(res.get("errors")).add("库存不足");
                    return res;
                } else it.put("quantity", r.i("quantity"));
                return cart(u, false);
            }
            case "/wp-json/w2w/v1/cart/delete":
                u = login(r);
                map(u.get("cart")).remove(r.s("cart_key"));
                return cart(u, false);
            case "/wp-json/w2w/v1/cart/shipping":
                return checkout(r, login(r));
            case "/wp-json/w2w/v1/cart/coupon":
            case "/wp-json/w2w/v1/cart/coupon/remove": {
                u = login(r);
                boolean buy = r.has("buynow");
                List<Object> applied = buy ? list(map(u.computeIfAbsent("buynow", k -> m("items", m(), "applied",
                        new ArrayList<>()))).get("applied")) : list(u.get("applied"));
                String code = r.s("coupon_code");
                if (p.endsWith("remove")) {
                    applied.remove(code);
                } else {
                    Map<String, Object> h = held(u, code);
                    if (h == null || !"notused".equals(couponState(h))) throw new Fail("优惠券不可用");
                    Map<String, Object> c = seedCoupon(code);
                    if (subtotal(basket(u, buy)) < num(c.get("minimum_amount")))
                        throw new Fail("未满" + c.get("minimum_amount") + "元，不能使用此优惠券");
                    if (!applied.contains(code)) applied.add(code);
                }
                return checkout(r, u);
            }
            case "/wp-json/w2w/v1/orders":
                u = login(r);
                if ("GET".equals(r.method)) {
                    List<Object> out = new ArrayList<>();
                    for (Map<String, Object> o : ordersOf(u)) {
                        if (!r.has("status") || r.s("status").equals(o.get("status"))) out.add(json(o));
                    }
                    return slice(out, r.i("page"), 10);
                }
                return submit(r, u);
            case "/wp-json/w2w/v1/orders/confirm": {
                u = login(r);
                Map<String, Object> o = order(u, r.s("id"));
                if (!"shipped".equals(o.get("status"))) throw new Fail("订单当前状态不能确认收货");
                setStatus(o, "completed");
                return m("success", true);
            }
            case "/wp-json/w2w/v1/orders/cancel": {
                u = login(r);
                Map<String, Object> o = order(u, r.s("id"));
                if (!"pending".equals(o.get("status"))) throw new Fail("订单当前状态不能取消");
                setStatus(o, "cancelled");
                return m("success", true);
            }
            case "/wp-admin/admin-ajax.php": {
                u = login(r);
                Map<String, Object> o = order(u, r.s("ced_rnx_return_request_order"));
                List<Object> files = list(o.computeIfAbsent("pending_files", k -> new ArrayList<>()));
                for (Object[] f : r.files) {
                    String name = "rma-" + o.get("id") + "-" + files.size() + ext(f);
                    save("/wp-content/attachment/" + name, (byte[]) f[2]);
                    files.add(name);
                }
                return new Out(200, "text/html", "success".getBytes());
            }
        }
        if (p.startsWith("/wp-json/w2w/v1/orders/")) return json(order(login(r), p.substring(p.lastIndexOf('/') + 1)));
        return null;
    }

    static Map<String, Object> login(Req r) {
        return r.login();
    }

    static String save(String path, byte[] bytes) {
        StandInBackend.db.files.put(path, bytes);
        return BASE + "/store" + path;
    }

    static String ext(Object[] f) {
        String n = str(f[1]);
        return n.contains(".") ? n.substring(n.lastIndexOf('.')) : ".jpg";
    }

    // ---- catalog ----

    /** The product as the app's ProductModel, with the user's favourite flag. */
    static Map<String, Object> product(Map<String, Object> p, Map<String, Object> u) {
        Db db = StandInBackend.db;
        String id = str(p.get("id"));
        List<Object> images = new ArrayList<>(), cats = new ArrayList<>();
        for (int i = 1; i <= Math.max(1, integer(p.get("images"))); i++) {
            images.add(m("id", i, "src", img("p" + id + "-" + i), "name", p.get("name")));
        }
        for (Object c : list(p.get("categories"))) {
            Map<String, Object> cat = db.category(str(c));
            cats.add(m("id", integer(c), "name", cat == null ? "" : cat.get("name"), "slug", "cat-" + str(c)));
        }
        int stock = integer(p.get("stock"));
        String desc = str(p.get("short_description"));
        return m("id", integer(id), "name", p.get("name"), "slug", "p-" + id, "type", "simple", "status", "publish",
                "sku", "SKU" + id, "price", num(p.get("price")), "regular_price", fmt(num(p.get("regular_price"))),
                "sale_price", fmt(num(p.get("price"))), "on_sale", num(p.get("regular_price")) > num(p.get("price")),
                "purchasable", stock > 0, "images", images, "categories", cats, "tags", list(p.get("tags")),
                "short_description", desc, "short_description_html", "<p>" + desc + "</p>",
                "short_description_text", desc, "description", str(p.get("description")),
                "description_html", "<p>" + str(p.get("description")) + "</p>",
                "in_stock", stock > 0, "stock", stock, "stock_quantity", stock,
                "stock_status", stock > 0 ? "instock" : "outofstock", "total_sales", integer(p.get("total_sales")),
                "average_rating", rating(id), "rating_count", reviewsOf(id).size(),
                "in_favor", u != null && list(u.get("favors")).contains(id),
                "isAdvanceSale", num(p.get("pre_orders_availability_datetime")) > 0,
                "pre_orders_availability_datetime", (long) num(p.get("pre_orders_availability_datetime")),
                "date_created", p.get("date_created"), "related_ids", new ArrayList<>());
    }

    /** Products matching the list filters the app sends (category, search, exclude, tag, favourites), sorted. */
    static List<Map<String, Object>> query(Req r, Map<String, Object> u) {
        Db db = StandInBackend.db;
        List<Map<String, Object>> out = new ArrayList<>();
        String cat = r.has("category") ? id(r.s("category")) : "0";
        List<String> exclude = new ArrayList<>();
        for (String e : r.s("exclude").split(",")) if (!e.isEmpty()) exclude.add(id(e));
        for (Map<String, Object> p : db.products.values()) {
            if (!"0".equals(cat) && !db.inCategory(p, cat)) continue;
            if (exclude.contains(str(p.get("id")))) continue;
            if (r.has("search") && !str(p.get("name")).toLowerCase().contains(r.s("search").toLowerCase())) continue;
            if (r.has("tag") && !list(p.get("tags")).toString().contains(r.s("tag"))) continue;
            if (r.b("w2w_favor") && (u == null || !list(u.get("favors")).contains(str(p.get("id"))))) continue;
            out.add(p);
        }
        String by = r.s("orderby");
        Comparator<Map<String, Object>> cmp;
        if ("price".equals(by)) cmp = Comparator.comparingDouble(x -> num(x.get("price")));
        else if ("title".equals(by)) cmp = Comparator.comparing(x -> str(x.get("name")));
        else if ("popularity".equals(by)) cmp = Comparator.comparingDouble(x -> num(x.get("total_sales")));
        else if ("rating".equals(by)) cmp = Comparator.comparingDouble(x -> rating(str(x.get("id"))));
        else if ("date".equals(by)) cmp = Comparator.comparing(x -> str(x.get("date_created")));
        else cmp = null;
        if (r.b("w2w_favor") && u != null) {
            List<Object> favors = list(u.get("favors"));
            out.sort(Comparator.comparingInt(x -> favors.indexOf(str(x.get("id")))));
        } else if (cmp != null) {
            out.sort("asc".equals(r.s("order")) ? cmp : cmp.reversed());
        }
        return out;
    }

    static List<Object> products(Req r) {
        Map<String, Object> u = r.user();
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : query(r, u)) out.add(product(p, u));
        return slice(out, r.i("page"), r.has("per_page") ? r.i("per_page") : 10);
    }

    static List<Map<String, Object>> reviewsOf(String productId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> v : StandInBackend.db.reviews) if (productId.equals(str(v.get("product_id")))) out.add(v);
        return out;
    }

    static double rating(String productId) {
        double sum = 0;
        List<Map<String, Object>> l = reviewsOf(productId);
        for (Map<String, Object> v : l) sum += num(v.get("rating"));
        return l.isEmpty() ? 0 : money(sum / l.size());
    }

    static Object reviews(Req r) {
        List<Object> out = new ArrayList<>(reviewsOf(id(r.s("product_id"))));
        return slice(out, r.i("page"), 10);
    }

    static Object review(Req r) {
        Map<String, Object> u = r.login();
        Map<String, Object> o = order(u, r.s("order_id"));
        if (!"completed".equals(o.get("status"))) throw new Fail("订单完成后才能评价");
        if (r.s("comment").isEmpty()) throw new Fail("请输入评论内容！");
        for (Map<String, Object> li : maps(o.get("line_items"))) {
            if (!str(li.get("id")).equals(r.s("line_item_id"))) continue;
            Map<String, Object> v = m("id", StandInBackend.db.nextId(), "product_id", str(li.get("product_id")),
                    "order_id", o.get("id"), "avatar", u.get("avatar_url"), "name", u.get("first_name"),
                    "date_created", date(now()), "rating", Math.max(1, Math.min(5, r.i("rating"))),
                    "review", r.s("comment"), "images", new ArrayList<>());
            StandInBackend.db.reviews.add(0, v);
            li.put("reviewed", true);
            return v;
        }
        throw new Fail("订单中没有该商品");
    }

    // ---- addresses ----

    /** An address as the app's AddressModel (with "default"; "id" is its index in the user's list). */
    static Map<String, Object> address(Map<String, Object> a, int index) {
        Map<String, Object> j = new LinkedHashMap<>(a);
        j.put("id", String.valueOf(index));
        j.put("billing_state", m("id", a.get("billing_state"), "label", stateLabel(str(a.get("billing_state")))));
        j.put("billing_country", m("id", str(a.get("billing_country")).isEmpty() ? "CN" : a.get("billing_country"),
                "label", "中国"));
        j.put("default", Boolean.TRUE.equals(a.get("default")));
        return j;
    }

    static String stateLabel(String id) {
        for (Map<String, Object> s : maps(seed.get("states"))) if (id.equals(s.get("id"))) return str(s.get("label"));
        return id;
    }

    static Map<String, Object> addresses(Map<String, Object> u, String error) {
        List<Object> out = new ArrayList<>();
        int i = 0;
        for (Map<String, Object> a : maps(u.get("addresses"))) out.add(address(a, i++));
        return m("success", error == null, "addresses", out, "errors", error == null ? List.of() : List.of(error));
    }

    static Object saveAddress(Req r, Map<String, Object> u) {
        List<String> errors = new ArrayList<>();
        if (r.s("billing_first_name").isEmpty()) errors.add("请输入收货人姓名！");
        if (r.s("billing_phone").isEmpty()) errors.add("请输入手机号码！");
        if (r.s("billing_state").isEmpty() || r.s("billing_city").isEmpty()) errors.add("请选择所在地区！");
        if (r.s("billing_address_1").isEmpty()) errors.add("请输入详细地址！");
        List<Map<String, Object>> list = maps(u.get("addresses"));
        if (!errors.isEmpty()) return m("success", false, "addresses", addresses(u, null).get("addresses"), "errors", errors);
        Map<String, Object> a;
        if (r.has("id") && r.i("id") >= 0 && r.i("id") < list.size()) {
            a = list.get(r.i("id"));
        } else {
            a = m("default", list.isEmpty());
            list.add(0, a);
        }
        for (String k : new String[]{"billing_first_name", "billing_phone", "billing_city", "billing_postcode",
                "billing_country", "billing_state", "billing_address_1"}) a.put(k, r.s(k));
        return addresses(u, null);
    }

    static Map<String, Object> defaultAddress(Map<String, Object> u) {
        Map<String, Object> first = null;
        for (Map<String, Object> a : maps(u.get("addresses"))) {
            if (first == null) first = a;
            if (Boolean.TRUE.equals(a.get("default"))) return a;
        }
        return first;
    }

    static Map<String, Object> billing(Map<String, Object> a) {
        String state = str(a.get("billing_state"));
        return m("first_name", a.get("billing_first_name"), "last_name", "", "phone", a.get("billing_phone"),
                "address_1", a.get("billing_address_1"), "city", a.get("billing_city"), "state", state,
                "state_label", stateLabel(state), "country", "CN", "country_label", "中国",
                "postcode", a.get("billing_postcode"), "email", "", "company", "");
    }

    // ---- coupons ----

    static Map<String, Object> seedCoupon(String code) {
        for (Map<String, Object> c : maps(seed.get("coupons"))) if (code.equals(c.get("code"))) return c;
        return null;
    }

    static Map<String, Object> held(Map<String, Object> u, String code) {
        for (Map<String, Object> h : maps(u.get("coupons"))) if (code.equals(h.get("code"))) return h;
        return null;
    }

    static String couponState(Map<String, Object> h) {
        if (Boolean.TRUE.equals(h.get("used"))) return "used";
        Map<String, Object> c = seedCoupon(str(h.get("code")));
        return num(h.get("received")) + integer(c.get("days")) * 86400L < now() ? "expired" : "notused";
    }

    /** A coupon as the app's CouponApi.Bean.Coupon; h is the user's copy (validity counted from receipt). */
    static Map<String, Object> coupon(Map<String, Object> c, Map<String, Object> h) {
        long start = h == null ? now() : (long) num(h.get("received"));
        SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        String state = h == null ? "notused" : couponState(h);
        return m("id", integer(c.get("id")), "code", c.get("code"), "amount", str(c.get("amount")),
                "discount_type", c.get("discount_type"), "minimum_amount", str(c.get("minimum_amount")),
                "maximum_amount", "", "description", c.get("description"), "instruction", c.get("instruction"),
                "date_created", date(start), "date_start", new SimpleDateFormat("yyyy.MM.dd").format(new Date(start * 1000)),
                "date_expires", f.format(new Date((start + integer(c.get("days")) * 86400L) * 1000)),
                "is_expired", "expired".equals(state), "is_valid", "notused".equals(state),
                "usage_count", h != null && Boolean.TRUE.equals(h.get("used")) ? 1 : 0, "usage_limit_per_user", 1,
                "receive_limit", 0, "user_receive_limit", 1, "individual_use", false, "free_shipping", false,
                "product_ids", List.of(), "excluded_product_ids", List.of(), "product_categories", List.of(),
                "excluded_product_categories", List.of());
    }

    static double discount(Map<String, Object> c, double subtotal) {
        double amount = num(c.get("amount"));
        if ("percent".equals(c.get("discount_type"))) return money(subtotal * (100 - amount * 10) / 100);
        return Math.min(amount, subtotal);
    }

    // ---- cart and checkout ----

    /** The items being bought: the buy-now basket (buynow) or the cart; entries {product_id, quantity}. */
    static Map<String, Object> basket(Map<String, Object> u, boolean buynow) {
        if (!buynow) return map(u.get("cart"));
        Map<String, Object> b = map(u.get("buynow"));
        return b == null ? new LinkedHashMap<>() : map(b.get("items"));
    }

    static double subtotal(Map<String, Object> items) {
        double s = 0;
        for (Object o : items.values()) {
            Map<String, Object> it = map(o);
            s += num(StandInBackend.db.products.get(str(it.get("product_id"))).get("price")) * integer(it.get("quantity"));
        }
        return money(s);
    }

    /** The cart (or buy-now basket) as the app's ShoppingCartModel, totals computed. */
    static Map<String, Object> cart(Map<String, Object> u, boolean buynow) {
        Db db = StandInBackend.db;
        Map<String, Object> items = basket(u, buynow), lines = new LinkedHashMap<>();
        List<Object> errors = new ArrayList<>();
        int count = 0;
        for (Object o : items.values()) {
            Map<String, Object> it = map(o);
            Map<String, Object> p = db.products.get(str(it.get("product_id")));
            int q = integer(it.get("quantity"));
            double line = money(num(p.get("price")) * q);
            count += q;
            if (q > integer(p.get("stock"))) errors.add("「" + p.get("name") + "」库存不足");
            lines.put(str(it.get("key")), m("key", it.get("key"), "product_id", integer(p.get("id")), "variation_id", 0,
                    "quantity", q, "data_hash", "h" + p.get("id"), "line_subtotal", line, "line_subtotal_tax", 0,
                    "line_tax", 0, "line_total", line, "product", product(p, u)));
        }
        List<Object> applied = buynow ? list(map(u.get("buynow")).get("applied")) : list(u.get("applied"));
        double subtotal = subtotal(items), off = 0;
        Map<String, Object> amounts = new LinkedHashMap<>();
        for (Object code : new ArrayList<>(applied)) {
            Map<String, Object> c = seedCoupon(str(code)), h = held(u, str(code));
            if (c == null || h == null || !"notused".equals(couponState(h)) || subtotal < num(c.get("minimum_amount"))) {
                applied.remove(code);
                continue;
            }
            double d = Math.min(discount(c, subtotal), subtotal - off);
            amounts.put(str(code), d);
            off += d;
        }
        off = money(off);
        return m("cart", lines, "cart_contents_count", count, "cart_subtotal", subtotal, "subtotal_ex_tax", subtotal,
                "discount_cart", off, "coupon_discount_amounts", amounts, "applied_coupons", new ArrayList<>(applied),
                "cart_contents_total", money(subtotal - off), "cart_total", money(subtotal - off),
                "cart_total_ex_shipping", money(subtotal - off), "shipping_total", 0.0, "shipping_tax_total", 0.0,
                "taxes_total", 0.0, "fees", m(), "errors", errors, "needs_shipping", true, "coupons_enabled", true,
                "currency", "CNY", "_wpnonce", u.computeIfAbsent("nonce", k -> key()));
    }

    /** The checkout summary (ConfirmOrderApi.Bean): address, basket with coupons and points, shipping, payment. */
    static Map<String, Object> checkout(Req r, Map<String, Object> u) {
        boolean buynow = r.has("buynow");
        if (r.has("product_id")) {
            Map<String, Object> p = StandInBackend.db.products.get(id(r.s("product_id")));
            if (p == null) throw new Fail("商品不存在");
            u.put("buynow", m("items", m("k" + p.get("id"), m("key", "k" + p.get("id"), "product_id", str(p.get("id")),
                    "quantity", Math.max(1, r.i("quantity")))), "applied", new ArrayList<>()));
            buynow = true;
        }
        if (buynow && u.get("buynow") == null) throw new Fail("请重新选择商品");
        Map<String, Object> cart = cart(u, buynow);
        Map<String, Object> a = r.has("first_name") || r.has("phone") ? m("billing_first_name", r.s("first_name"),
                "billing_phone", r.s("phone"), "billing_address_1", r.s("address_1"), "billing_city", r.s("city"),
                "billing_state", r.s("state"), "billing_postcode", r.s("postcode"), "billing_country",
                r.has("country_id") ? r.s("country_id") : "CN") : defaultAddress(u);
        // points: pointsPerYuan points make one yuan, at most half of what is to pay
        int ratio = integer(seed.get("pointsPerYuan")), have = integer(u.get("points"));
        double toPay = num(cart.get("cart_contents_total"));
        int max = (int) Math.min(have, Math.floor(toPay / 2 * ratio));
        int used = r.has("discount_points") ? (int) Math.min(max, r.d("discount_points")) : max;
        boolean usePoints = r.b("use_points_discount") && max > 0;
        double pointsOff = money((double) used / ratio);
        if (usePoints) cart.put("cart_total", money(toPay - pointsOff));
        List<Object> notused = new ArrayList<>();
        int valid = 0;
        for (Map<String, Object> h : maps(u.get("coupons"))) {
            if (!"notused".equals(couponState(h))) continue;
            Map<String, Object> c = coupon(seedCoupon(str(h.get("code"))), h);
            boolean ok = num(cart.get("cart_subtotal")) >= num(c.get("minimum_amount"));
            c.put("is_valid", ok);
            c.put("selected", list(cart.get("applied_coupons")).contains(h.get("code")));
            if (ok) valid++;
            notused.add(c);
        }
        u.put("checkout_points", usePoints ? used : 0);
        // no address yet: an empty one, which the app asks the user to fill in
        if (a == null) a = m("billing_first_name", "", "billing_phone", "", "billing_address_1", "", "billing_city", "",
                "billing_state", "", "billing_postcode", "", "billing_country", "CN");
        return m("address", address(a, maps(u.get("addresses")).indexOf(a)), "cart", cart,
                "shipping", m("methods", m("id", "free_shipping:1", "instance_id", 1, "label", "包邮", "cost", 0,
                        "method_id", "free_shipping", "shipping_tax", 0, "taxes", List.of()),
                        "chosen_method", "free_shipping:1"),
                "payment", m("methods", List.of(m("id", "wprs-wc-alipay", "title", "支付宝", "description", "",
                        "icon", "", "instructions", ""), m("id", "wprs-wc-wechatpay", "title", "微信支付",
                        "description", "", "icon", "", "instructions", "")), "chosen_method", "wprs-wc-alipay"),
                "coupons", m("valid_count", valid, "applied_count", list(cart.get("applied_coupons")).size(),
                        "notused", notused, "expired", List.of()),
                "points", m("points_name", "积分", "can_use_points", max > 0, "use_points", usePoints,
                        "points_discount", usePoints, "use_points_discount", usePoints, "max_discount_points", max,
                        "points_input", used, "discount_points", usePoints ? used : 0,
                        "discount_amount", pointsOff, "points_needed", 0, "points_buy", false));
    }

    static Object submit(Req r, Map<String, Object> u) {
        Db db = StandInBackend.db;
        boolean buynow = r.has("buynow");
        Map<String, Object> items = basket(u, buynow);
        List<String> errors = new ArrayList<>();
        if (items.isEmpty()) errors.add("没有要结算的商品");
        if (r.s("billing_first_name").isEmpty() || r.s("billing_phone").isEmpty() || r.s("billing_address_1").isEmpty())
            errors.add("请填写完整的收货地址");
        Map<String, Object> cart = cart(u, buynow);
        for (Object e : list(cart.get("errors"))) errors.add(str(e));
        if (!errors.isEmpty()) {
            return m("result", "failure", "order_id", "", "redirect", "",
                    "messages", "<ul class=\"woocommerce-error\"><li>" + String.join("</li><li>", errors) + "</li></ul>");
        }
        String id = db.nextId();
        List<Object> lines = new ArrayList<>();
        int n = 0;
        for (Map<String, Object> line : maps(new ArrayList<>(map(cart.get("cart")).values()))) {
            Map<String, Object> p = map(line.get("product"));
            lines.add(m("id", id + "-" + (++n), "product_id", str(p.get("id")), "name", p.get("name"),
                    "sku", p.get("sku"), "price", p.get("price"), "quantity", line.get("quantity"),
                    "subtotal", line.get("line_subtotal"), "subtotal_tax", 0, "total", line.get("line_total"),
                    "total_tax", 0, "image", m("id", 1, "src", img("p" + p.get("id") + "-1")),
                    "categories", p.get("categories")));
        }
        int points = integer(u.get("checkout_points"));
        double pointsOff = r.b("use_points_discount") ? money((double) points / integer(seed.get("pointsPerYuan"))) : 0;
        if (pointsOff == 0) points = 0;
        double subtotal = num(cart.get("cart_subtotal")), off = num(cart.get("discount_cart"));
        double total = money(subtotal - off - pointsOff);
        String number = new SimpleDateFormat("yyyyMMdd").format(new Date()) + id;
        Map<String, Object> a = m("billing_first_name", r.s("billing_first_name"), "billing_phone", r.s("billing_phone"),
                "billing_address_1", r.s("billing_address_1"), "billing_city", r.s("billing_city"),
                "billing_state", r.s("billing_state"), "billing_postcode", r.s("billing_postcode"));
        boolean pre = false;
        for (Object o : items.values()) {
            pre |= num(db.products.get(str(map(o).get("product_id"))).get("pre_orders_availability_datetime")) > 0;
        }
        Map<String, Object> o = m("id", id, "number", id, "order_number", number, "order_key", "wc_order_" + key(),
                "customer_id", u.get("id"), "status", "pending", "currency", "CNY", "created_via", "checkout",
                "date_created", date(now()), "date_modified", date(now()), "date_paid", null, "date_completed", null,
                "billing", billing(a), "shipping", billing(a), "line_items", lines, "line_items_count", lines.size(),
                "subtotal", subtotal, "discount_total", off, "discount_tax", 0, "shipping_total", 0.0,
                "shipping_tax", 0, "cart_tax", 0, "total_tax", 0, "total", total, "real_total", total,
                "refunded_total", 0, "prices_include_tax", false, "customer_note", r.s("order_comments"),
                "payment_method", r.s("payment_method"), "payment_method_title", "wprs-wc-wechatpay"
                        .equals(r.s("payment_method")) ? "微信支付" : "支付宝", "transaction_id", "",
                "coupons", new ArrayList<>(list(cart.get("applied_coupons"))),
                "fee_lines", points > 0 ? List.of(m("name", "积分抵扣", "total", -pointsOff, "total_abs", pointsOff))
                        : new ArrayList<>(),
                "points", m("discount_points", points > 0 ? String.valueOf(points) : ""),
                "meta_data", new ArrayList<>(List.of(m("key", "w2w_order_number", "value", number))),
                "shipping_lines", List.of(m("method_id", "free_shipping", "method_title", "包邮", "total", "0.00")),
                "pre_order", pre, "pay_url", BASE + "/store/checkout/order-pay/" + id);
        db.orders.put(id, o);
        for (Object code : list(o.get("coupons"))) held(u, str(code)).put("used", true);
        if (points > 0) db.points(u, -points, "订单" + number + "积分抵扣");
        items.clear();
        if (buynow) u.remove("buynow");
        else list(u.get("applied")).clear();
        return m("result", "success", "order_id", id, "messages", "",
                "redirect", BASE + "/store/checkout/order-received/" + id + "/?key=" + o.get("order_key"));
    }

    // ---- orders ----

    static List<Map<String, Object>> ordersOf(Map<String, Object> u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : StandInBackend.db.orders.values()) if (u.get("id").equals(o.get("customer_id"))) out.add(0, o);
        return out;
    }

    static Map<String, Object> order(Map<String, Object> u, String id) {
        Map<String, Object> o = StandInBackend.db.orders.get(id(id));
        if (o == null || !u.get("id").equals(o.get("customer_id"))) throw new Fail(1, 404, "订单不存在");
        return o;
    }

    static final Map<String, String> STATUS = Map.of("pending", "待付款", "processing", "待发货", "pre-ordered", "预售中",
            "shipped", "待收货", "completed", "已完成", "cancelled", "已取消", "return-requested", "售后申请中",
            "return-approved", "售后处理中", "refunded", "已退款");

    /** The order as the app's OrderDetailApi.OrderDetailModel. */
    static Map<String, Object> json(Map<String, Object> o) {
        Map<String, Object> j = new LinkedHashMap<>(o);
        j.remove("pending_files");
        j.put("status_name", STATUS.getOrDefault(str(o.get("status")), str(o.get("status"))));
        return j;
    }

    static void meta(Map<String, Object> o, String key, Object value) {
        List<Map<String, Object>> meta = maps(o.get("meta_data"));
        meta.removeIf(x -> key.equals(x.get("key")));
        meta.add(m("key", key, "value", value));
    }

    /** Moves an order on, doing what the shop does at that step (payment, shipping, completion, refund). */
    static void setStatus(Map<String, Object> o, String status) {
        Db db = StandInBackend.db;
        if (o == null) throw new IllegalArgumentException("no such order");
        Map<String, Object> u = db.users.get(str(o.get("customer_id")));
        String was = str(o.get("status"));
        if ("processing".equals(status) && "pending".equals(was)) {
            if (Boolean.TRUE.equals(o.get("pre_order"))) status = "pre-ordered";
            o.put("date_paid", date(now()));
            o.put("transaction_id", key());
            for (Map<String, Object> li : maps(o.get("line_items"))) {
                Map<String, Object> p = db.products.get(str(li.get("product_id")));
                p.put("stock", integer(p.get("stock")) - integer(li.get("quantity")));
                p.put("total_sales", integer(p.get("total_sales")) + integer(li.get("quantity")));
            }
            String rate = str(map(map(seed.get("pointsTasks")).get("purchase")).get("amount")).replace("%", "");
            int earned = (int) (num(o.get("subtotal")) * num(rate) / 100);
            if (u != null && earned > 0) db.points(u, earned, "购物奖励");
        } else if ("shipped".equals(status) && !"shipped".equals(was)) {
            String no = "SF" + digits(12);
            o.put("shipper", m("code", no, "shipper_name", "顺丰速运", "shipper_slug", "shunfeng",
                    "shipper_icon", img("sf")));
            String d = new SimpleDateFormat("MM-dd").format(new Date()), t = new SimpleDateFormat("HH:mm").format(new Date());
            o.put("shipping_detail", m("order", new ArrayList<>(List.of(m("AcceptStation", "下单", "date", d, "time", t),
                    m("AcceptStation", "发货", "date", d, "time", t))), "shipping", new ArrayList<>(List.of(
                    m("AcceptStation", "【深圳】顺丰速运已收取快件，运单号 " + no, "date", d, "time", t)))));
        } else if ("completed".equals(status)) {
            o.put("date_completed", date(now()));
        } else if ("cancelled".equals(status) && "pending".equals(was)) {
            for (Object code : list(o.get("coupons"))) {
                Map<String, Object> h = u == null ? null : held(u, str(code));
                if (h != null) h.put("used", false);
            }
            int pts = (int) num(map(o.get("points")).get("discount_points"));
            if (u != null && pts > 0) db.points(u, pts, "订单取消返还积分");
        } else if ("return-approved".equals(status)) {
            meta(o, "ced_rnx_return_time", String.valueOf(now() + 7 * 86400));
        } else if ("refunded".equals(status)) {
            o.put("refunded_total", o.get("real_total"));
            int pts = (int) num(map(o.get("points")).get("discount_points"));
            if (u != null && pts > 0) db.points(u, pts, "订单退款返还积分");
        }
        o.put("status", status);
        o.put("date_modified", date(now()));
    }

    /** What a payment SDK is handed for the order: WeChat's pay request fields, or Alipay's order string. */
    static Object payment(boolean wechat, String number, double amount) {
        if (wechat) {
            // In WeChat Pay the prepayid is issued by WeChat's order API, and sign is a signature
            // computed over the other fields. Here both are random keys.
            return m("appid", "wx0000000000000000", "partnerid", "1900000000", "prepayid", "wx" + key(),
                    "package", "Sign=WXPay", "noncestr", key(), "timestamp", now(), "sign", key().toUpperCase());
        }
        // Alipay expects sign to be an RSA2 signature over the order string's other fields. Here
        // it is a random key.
        return "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&sign_type=RSA2&timestamp="
                + date(now()).replace(" ", "+") + "&version=1.0&biz_content={\"out_trade_no\":\"" + number
                + "\",\"total_amount\":\"" + fmt(amount) + "\",\"subject\":\"Funko\"}&sign=" + key();
    }
}
