package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static standin.StandInBackend.*;

/**
 * Stand-in backend (see StandInBackend), the idle (second-hand) market on the default host: items, favourites
 * and wants, sellers, orders with their process (10101 unpaid, 10103 paid, 10105 shipped, 10107 done; status
 * 0 closed, 1 active, 5 refunding), refunds, and the express-company look-ups.
 */
final class Idle {

    static Object handle(Req r) {
        Db db = StandInBackend.db;
        Map<String, Object> u, it, o;
        String path = r.path;
        switch (path) {
            case "/xz-product/product-list":
                return ok(m("productList", listOrNull(items(r, null), r)));
            case "/xz-member/index": {
                Map<String, Object> seller = db.users.get(id(r.s("member_id")));
                if (seller == null) throw new Fail("用户不存在");
                List<Map<String, Object>> mine = items(r, str(seller.get("id")));
                return ok(m("memberDetail", seller(seller), "productList", listOrNull(mine, r)));
            }
            case "/xz-member/detail": {
                Map<String, Object> seller = db.users.get(id(r.s("member_id")));
                if (seller == null) throw new Fail("用户不存在");
                return ok(m("memberDetail", seller(seller)));
            }
            case "/xz-product/product-detail": {
                it = item(r.s("id"));
                it.put("clicks", integer(it.get("clicks")) + 1);
                return ok(m("productDetail", json(it, r.user())));
            }
            case "/xz-product/edit-product-data": {
                u = r.login();
                it = item(r.s("id"));
                String kind = "want".equals(r.s("type")) ? "idle_want" : "idle_collect";
                List<Object> l = list(u.get(kind));
                if ("idle_want".equals(kind)) {
                    if (!l.contains(it.get("id"))) l.add(0, it.get("id"));
                } else if (!l.remove(it.get("id"))) {
                    l.add(0, it.get("id"));
                }
                return ok(m("isMemberCollect", list(u.get("idle_collect")).contains(it.get("id"))));
            }
            case "/mc-product-data/collect": {
                u = r.login();
                List<Object> out = new ArrayList<>();
                for (Object id : list(u.get("idle_collect"))) {
                    Map<String, Object> x = db.idleItems.get(str(id));
                    if (x != null && !Boolean.TRUE.equals(x.get("deleted"))) {
                        out.add(m("id", integer(x.get("id")), "type", "collect", "productDetail", json(x, u)));
                    }
                }
                return ok(m("memberProductDataList", out.isEmpty() ? null : page(out, r.i("page"), r.i("per_page"))));
            }
            case "/mc-xz-product/index": {
                u = r.login();
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> x : db.idleItems.values()) {
                    if (x.get("sell_mid").equals(u.get("id")) && !Boolean.TRUE.equals(x.get("deleted"))) out.add(0, json(x, u));
                }
                int buy = 0, sell = 0;
                for (Map<String, Object> x : db.idleOrders.values()) {
                    if (x.get("buy_mid").equals(u.get("id")) && !Boolean.TRUE.equals(x.get("deleted_buyer"))) buy++;
                    if (x.get("sell_mid").equals(u.get("id")) && !Boolean.TRUE.equals(x.get("deleted_seller"))) sell++;
                }
                return ok(m("productList", out.isEmpty() ? null : page(out, r.i("page"), r.i("per_page")),
                        "buy_order_count", buy, "sell_order_count", sell));
            }
            case "/mc-xz-product/product-add-post": {
                u = r.login();
                it = m("id", db.nextId(), "sell_mid", u.get("id"), "itime", now(), "stock", 1, "clicks", 0,
                        "images", new ArrayList<>(), "type_id", "");
                edit(r, it);
                db.idleItems.put(str(it.get("id")), it);
                db.task(u, "publish_idle");
                return ok(m("product_id", it.get("id")));
            }
            case "/mc-xz-product/product-delete":
                it = own(r.login(), r.s("id"));
                it.put("deleted", true);
                return ok(null);
            case "/xz-order/submit-order":
                return submit(r, r.login());
            case "/xz-order/get-order-wechat-app-payment-config":
            case "/xz-order/get-order-alipay-payment-app-config": {
                u = r.login();
                o = order(r.s("order_nos"), u, true);
                if (integer(o.get("status")) != 1 || integer(o.get("process")) != 10101) throw new Fail("订单当前状态不可支付");
                if (num(o.get("over_time")) < now()) throw new Fail("订单已超时关闭");
                return ok(m("paymentConfig", Shop.payment(path.contains("wechat"), str(o.get("order_no")),
                        num(o.get("payment_price")))));
            }
            case "/mc-xz-buy-order/index":
            case "/mc-xz-sell-order/index": {
                u = r.login();
                boolean buyer = path.contains("buy");
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> x : db.idleOrders.values()) {
                    if (!x.get(buyer ? "buy_mid" : "sell_mid").equals(u.get("id"))) continue;
                    if (Boolean.TRUE.equals(x.get(buyer ? "deleted_buyer" : "deleted_seller"))) continue;
                    String want = r.s("process");
                    if (want.equals("refund") || want.equals("5")) {
                        if (integer(x.get("status")) != 5) continue;
                    } else if (want.equals("0")) {
                        if (integer(x.get("status")) != 0) continue;
                    } else if (!want.isEmpty() && (integer(x.get("status")) != 1 || !want.equals(str(x.get("process"))))) {
                        continue;
                    }
                    out.add(0, orderJson(x));
                }
                return ok(m("orderList", out.isEmpty() ? null : page(out, r.i("page"), r.i("per_page"))));
            }
            case "/mc-xz-buy-order/detail":
            case "/mc-xz-sell-order/detail": {
                o = order(r.s("order_no"), r.login(), path.contains("buy"));
                Map<String, Object> refund = map(o.get("refund"));
                return ok(m("orderDetail", orderJson(o), "orderLog", o.get("logs"),
                        "orderRefundDetail", refund == null ? null : refundJson(refund)));
            }
            case "/express-company/index":
                return ok(m("expressCompanyList", seed.get("logistics")));
            case "/express-company/autonumber": {
                // the company is told by the number's form (pattern); none when no company uses that form
                List<Object> found = new ArrayList<>();
                for (Map<String, Object> c : maps(seed.get("logistics"))) {
                    if (r.s("num").matches(str(c.get("pattern")))) found.add(m("comCode", c.get("code"), "name", c.get("company_name")));
                }
                return ok(m("result", found));
            }
            case "/express-company/query": {
                Map<String, Object> s = shipment(r.s("num"));
                Map<String, Object> c = company(s);
                List<Object> steps = new ArrayList<>();
                if (s != null) {
                    steps.add(m("time", date(integer(s.get("time"))), "status", "已揽收", "context", c.get("company_name")
                            + "已揽收快件，运单号 " + r.s("num"), "areaCode", "", "areaName", ""));
                }
                return ok(m("expressCompanyDetail", c, "result", m("com", c.get("code"), "nu", r.s("num"),
                        "status", s == null ? 0 : 200, "data", steps)));
            }
        }
        int q = path.indexOf('?');
        String base = q < 0 ? path : path.substring(0, q);
        if (base.equals("/mc-xz-product/product-edit-post")) {
            it = own(r.login(), r.s("id"));
            edit(r, it);
            return ok(m("product_id", it.get("id")));
        }
        if (base.startsWith("/mc-xz-buy-order/") || base.startsWith("/mc-xz-sell-order/")) return step(r, base, r.login());
        return null;
    }

    // ---- items ----

    static Map<String, Object> item(String id) {
        Map<String, Object> it = StandInBackend.db.idleItems.get(id(id));
        if (it == null || Boolean.TRUE.equals(it.get("deleted"))) throw new Fail("商品不存在或已删除");
        return it;
    }

    static Map<String, Object> own(Map<String, Object> u, String id) {
        Map<String, Object> it = item(id);
        if (!it.get("sell_mid").equals(u.get("id"))) throw new Fail("只能修改自己发布的闲置");
        return it;
    }

    /** Applies what the publish / edit form sent: text, price, postage, images added, reordered or removed. */
    static void edit(Req r, Map<String, Object> it) {
        if (r.has("content")) it.put("content", r.s("content"));
        else if (!it.containsKey("content")) throw new Fail("请输入描述宝贝的相关信息！");
        if (r.has("price")) {
            if (r.d("price") <= 0) throw new Fail("请输入正确的商品价格！");
            it.put("price", money(r.d("price")));
        } else if (!it.containsKey("price")) throw new Fail("请输入正确的商品价格！");
        if (r.has("freight")) it.put("freight", money(Math.max(0, r.d("freight"))));
        it.putIfAbsent("freight", 0.0);
        if (r.has("type_id")) it.put("type_id", r.s("type_id"));
        List<Map<String, Object>> imgs = maps(it.get("images"));
        for (Map<String, Object> d : json(r.s("delete_images_json"))) imgs.removeIf(x -> str(x.get("id")).equals(str(d.get("id"))));
        for (Map<String, Object> e : json(r.s("edit_images_json"))) {
            for (Map<String, Object> x : imgs) if (str(x.get("id")).equals(str(e.get("id")))) x.put("order_by", integer(e.get("order_by")));
        }
        for (Map<String, Object> a : json(r.s("add_images_json"))) {
            imgs.add(m("id", integer(StandInBackend.db.nextId()), "path", str(a.get("path")), "url", url(str(a.get("path"))),
                    "order_by", integer(a.get("order_by"))));
        }
        imgs.sort(Comparator.comparingInt(x -> integer(x.get("order_by"))));
    }

    static List<Map<String, Object>> json(String s) {
        return s.isEmpty() ? new ArrayList<>() : maps(GSON.fromJson(s, List.class));
    }

    /** The URL of an uploaded object given its path ("temp/..."), as the COS stand-in stored it. */
    static String url(String path) {
        for (String k : StandInBackend.db.files.keySet()) if (k.endsWith("/" + path)) return BASE + "/cos" + k;
        return path.startsWith("http") ? path : BASE + "/cos/" + path;
    }

    static List<Object> urls(String addImagesJson) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : json(addImagesJson)) out.add(url(str(a.get("path"))));
        return out;
    }

    /** Items on sale, filtered as the lists ask (type, free shipping, keywords; a seller's by stock), sorted. */
    static List<Map<String, Object>> items(Req r, String seller) {
        Db db = StandInBackend.db;
        List<Map<String, Object>> out = new ArrayList<>();
        List<String> types = new ArrayList<>();
        for (String t : r.s("type_id").split(",")) if (!t.isEmpty()) types.add(id(t));
        for (Map<String, Object> it : db.idleItems.values()) {
            if (Boolean.TRUE.equals(it.get("deleted"))) continue;
            int stock = integer(it.get("stock"));
            if (seller != null) {
                if (!seller.equals(it.get("sell_mid"))) continue;
                if (r.has("stock_status") && ("1".equals(r.s("stock_status")) != stock > 0)) continue;
            } else if (stock <= 0) continue;
            if (!types.isEmpty() && !inTypes(types, str(it.get("type_id")))) continue;
            if (r.has("free_shipping") && num(it.get("freight")) > 0) continue;
            if (r.has("keywords") && !str(it.get("content")).toLowerCase().contains(r.s("keywords").toLowerCase())) continue;
            out.add(0, it);
        }
        String by = r.s("order_by");
        Comparator<Map<String, Object>> c = null;
        if (by.startsWith("price")) c = Comparator.comparingDouble(x -> num(x.get("price")));
        else if (by.startsWith("time")) c = Comparator.comparingDouble(x -> num(x.get("itime")));
        else if (by.startsWith("popularity")) c = Comparator.comparingDouble(x -> num(x.get("clicks")));
        else if (by.startsWith("sales")) c = Comparator.comparingDouble(x -> num(x.get("sold")));
        if (c != null) out.sort(by.endsWith("_asc") ? c : c.reversed());
        return out;
    }

    /** Whether the item's category is one of the types asked for or lies below one of them. */
    static boolean inTypes(List<String> types, String type) {
        for (String k = type; !k.isEmpty() && !"0".equals(k); ) {
            if (types.contains(k)) return true;
            Map<String, Object> c = StandInBackend.db.category(k);
            k = c == null ? "" : str(c.get("parent"));
        }
        return false;
    }

    static Map<String, Object> listOrNull(List<Map<String, Object>> items, Req r) {
        if (items.isEmpty()) return null;
        Map<String, Object> u = r.user();
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> it : items) out.add(json(it, u));
        return page(out, r.i("page"), r.i("per_page"));
    }

    /** The item as the app's IdleProductModel. */
    static Map<String, Object> json(Map<String, Object> it, Map<String, Object> u) {
        Db db = StandInBackend.db;
        int wants = 0, collects = 0;
        for (Map<String, Object> x : db.users.values()) {
            if (list(x.get("idle_want")).contains(it.get("id"))) wants++;
            if (list(x.get("idle_collect")).contains(it.get("id"))) collects++;
        }
        List<Object> imgs = new ArrayList<>();
        for (Map<String, Object> i : maps(it.get("images"))) imgs.add(m("id", i.get("id"), "url", i.get("url"), "path", i.get("path")));
        Map<String, Object> cat = db.category(str(it.get("type_id")));
        Map<String, Object> seller = db.users.get(str(it.get("sell_mid")));
        return m("id", it.get("id"), "type_id", it.get("type_id"), "content", it.get("content"),
                "price", num(it.get("price")), "freight", num(it.get("freight")), "stock", integer(it.get("stock")),
                "clicks", integer(it.get("clicks")), "wants", wants, "collectCount", collects,
                "isMemberCollect", u != null && list(u.get("idle_collect")).contains(it.get("id")),
                "sell_mid", it.get("sell_mid"), "itime", it.get("itime"),
                "productImgUrl", imgs.isEmpty() ? "" : map(imgs.get(0)).get("url"), "productImgsUrl", imgs,
                "categories", m("name", cat == null ? "闲置" : cat.get("name"), "slug", cat == null ? "idle" : "cat-"
                        + cat.get("id"), "term_id", str(it.get("type_id"))),
                "memberDetail", seller == null ? null : seller(seller));
    }

    /** A seller as IdleMemberDetailModel / IdleSellerInfo: counts of items on sale and sold. */
    static Map<String, Object> seller(Map<String, Object> s) {
        int onSale = 0, sold = 0, all = 0;
        for (Map<String, Object> it : StandInBackend.db.idleItems.values()) {
            if (!it.get("sell_mid").equals(s.get("id")) || Boolean.TRUE.equals(it.get("deleted"))) continue;
            all++;
            if (integer(it.get("stock")) > 0) onSale++;
            else sold++;
        }
        Map<String, Object> j = StandInBackend.db.publicUser(s);
        j.put("product_count", onSale);
        j.put("sales_count", sold);
        j.put("all_product_count", all);
        j.put("instock_product_count", onSale);
        j.put("outstock_product_count", sold);
        return j;
    }

    // ---- orders ----

    static Object submit(Req r, Map<String, Object> u) {
        Db db = StandInBackend.db;
        Map<String, Object> rec = map(GSON.fromJson(r.s("recipient").isEmpty() ? "{}" : r.s("recipient"), Map.class));
        if (str(rec.get("first_name")).isEmpty() || str(rec.get("phone")).isEmpty()) throw new Fail("请选择收货地址");
        List<Object> numbers = new ArrayList<>();
        Map<String, Object> groups = map(GSON.fromJson(r.s("items").isEmpty() ? "{}" : r.s("items"), Map.class));
        for (Object g : groups.values()) {
            for (Map<String, Object> si : maps(map(g).get("shop_items"))) {
                Map<String, Object> it = item(str(si.get("product_id")));
                int qty = Math.max(1, integer(si.get("qty")));
                if (it.get("sell_mid").equals(u.get("id"))) throw new Fail("不能购买自己发布的闲置");
                if (integer(it.get("stock")) < qty) throw new Fail("宝贝已卖出");
                it.put("stock", integer(it.get("stock")) - qty);
                String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + db.nextId();
                double price = num(it.get("price")) * qty, freight = num(it.get("freight"));
                Map<String, Object> o = m("id", db.nextId(), "order_no", no, "buy_mid", u.get("id"),
                        "sell_mid", it.get("sell_mid"), "status", 1, "process", 10101, "qty", qty,
                        "total", money(price), "freight", freight, "payment_price", money(price + freight),
                        "payment_time", 0, "itime", now(), "over_time", now() + 30 * 60,
                        "first_name", str(rec.get("first_name")), "phone", str(rec.get("phone")),
                        "state", str(rec.get("state")), "city", str(rec.get("city")), "country", str(rec.get("country")),
                        "address_1", str(rec.get("address_1")), "logistics_no", "", "logistics_code", "",
                        "product_id", it.get("id"), "logs", new ArrayList<>(), "refund", null, "refunds", new ArrayList<>());
                log(o, u, "买家已下单");
                db.idleOrders.put(no, o);
                numbers.add(no);
            }
        }
        if (numbers.isEmpty()) throw new Fail("请选择要购买的宝贝");
        return ok(m("order_no", numbers));
    }

    /** The order, as seen by its buyer (buyer == true) or its seller. */
    static Map<String, Object> order(String no, Map<String, Object> u, boolean buyer) {
        Map<String, Object> o = StandInBackend.db.idleOrders.get(no);
        if (o == null || !u.get("id").equals(o.get(buyer ? "buy_mid" : "sell_mid"))) throw new Fail("订单不存在");
        return o;
    }

    static void log(Map<String, Object> o, Map<String, Object> u, String remark) {
        maps(o.get("logs")).add(0, m("id", StandInBackend.db.nextId(), "itime", now(), "mid", u == null ? "0" : u.get("id"),
                "order_id", o.get("id"), "process", str(o.get("process")), "remark", remark));
    }

    static void expect(Map<String, Object> o, int status, int process, String msg) {
        if (integer(o.get("status")) != status || (process != 0 && integer(o.get("process")) != process)) throw new Fail(msg);
    }

    /** Marks the order paid (what the payment service reports): the money waits, frozen, with the seller. */
    static void paid(Map<String, Object> o) {
        if (o == null) throw new IllegalArgumentException("no such idle order");
        expect(o, 1, 10101, "订单当前状态不可支付");
        o.put("process", 10103);
        o.put("payment_time", now());
        Map<String, Object> seller = StandInBackend.db.users.get(str(o.get("sell_mid")));
        Map<String, Object> f = map(seller.get("fund"));
        f.put("frozen", money(num(f.get("frozen")) + num(o.get("payment_price"))));
        log(o, StandInBackend.db.users.get(str(o.get("buy_mid"))), "买家已付款");
    }

    /** The buyer's and seller's steps on an order and its refund (paths with ?order_no= or ?refund_id=). */
    static Object step(Req r, String path, Map<String, Object> u) {
        Db db = StandInBackend.db;
        boolean buyer = path.startsWith("/mc-xz-buy-order/");
        String action = path.substring(path.lastIndexOf('/') + 1);
        if (action.startsWith("order-refund-")) {
            Map<String, Object> o = null;
            for (Map<String, Object> x : db.idleOrders.values()) {
                Map<String, Object> rf = map(x.get("refund"));
                if (rf != null && str(rf.get("id")).equals(r.has("refund_id") ? r.s("refund_id") : r.s("refundId"))) o = x;
            }
            if (o == null || !u.get("id").equals(o.get(buyer ? "buy_mid" : "sell_mid"))) {
                if (!"order-refund-post".equals(action)) throw new Fail("退款申请不存在");
            } else {
                refundStep(r, action, buyer, o, map(o.get("refund")), u);
                // the intervention screen reads the reply as HttpData<Void>: no data at all
                return action.endsWith("interfere-post") ? m("errorcode", 0, "errormsg", "") : ok(null);
            }
        }
        Map<String, Object> o = order(r.s("order_no"), u, buyer);
        Map<String, Object> seller = db.users.get(str(o.get("sell_mid")));
        Map<String, Object> f = map(seller.get("fund"));
        switch (action) {
            case "cancel-order-post": {
                expect(o, 1, 10101, "订单当前状态不能取消");
                o.put("status", 0);
                Map<String, Object> it = db.idleItems.get(str(o.get("product_id")));
                if (it != null) it.put("stock", integer(it.get("stock")) + integer(o.get("qty")));
                log(o, u, "买家取消订单，交易关闭");
                break;
            }
            case "order-change-price-post":
                expect(o, 1, 10101, "买家付款前才能修改价格");
                if (r.d("new_price") <= 0 || r.d("new_freight") < 0) throw new Fail("请输入正确的价格！");
                o.put("total", money(r.d("new_price")));
                o.put("freight", money(r.d("new_freight")));
                o.put("payment_price", money(r.d("new_price") + r.d("new_freight")));
                log(o, u, "卖家修改价格为 ¥" + fmt(num(o.get("payment_price"))));
                break;
            case "order-delivery-post":
                expect(o, 1, 10103, "订单当前状态不能发货");
                if ("1".equals(r.s("delivery_type")) && r.s("logistics_no").isEmpty()) throw new Fail("请输入发货物流订单号！");
                o.put("process", 10105);
                o.put("logistics_no", r.s("logistics_no"));
                o.put("logistics_code", r.s("logistics_code"));
                o.put("ship_time", now());
                o.put("over_time", now() + 10 * 86400);
                log(o, u, "卖家已发货");
                break;
            case "order-recipient-post": {
                expect(o, 1, 10105, "订单当前状态不能确认收货");
                o.put("process", 10107);
                double pay = num(o.get("payment_price"));
                f.put("frozen", money(num(f.get("frozen")) - pay));
                f.put("available", money(num(f.get("available")) + pay));
                Member.tally(seller, pay, "闲置订单收入", "get");
                Map<String, Object> it = db.idleItems.get(str(o.get("product_id")));
                if (it != null) it.put("sold", integer(it.get("sold")) + integer(o.get("qty")));
                log(o, u, "买家确认收货，交易结束");
                break;
            }
            case "order-delete":
                if (integer(o.get("status")) != 0 && integer(o.get("process")) != 10107) throw new Fail("订单未结束，不能删除");
                o.put(buyer ? "deleted_buyer" : "deleted_seller", true);
                break;
            case "order-refund-post": {
                if (integer(o.get("status")) != 1 || (integer(o.get("process")) != 10103 && integer(o.get("process")) != 10105))
                    throw new Fail("订单当前状态不能申请退款");
                if (r.s("content").isEmpty()) throw new Fail("请选择退货原因！");
                double money = r.has("money") ? money(r.d("money")) : num(o.get("payment_price"));
                if (money <= 0 || money > num(o.get("payment_price"))) throw new Fail("退款金额不正确");
                Map<String, Object> rf = m("id", db.nextId(), "order_id", o.get("id"), "type", r.i("type"), "process", 0,
                        "name", "APPLY", "money", money, "content", r.s("content"), "remark", r.s("remark"),
                        "itime", now(), "images", urls(r.s("add_images_json")), "logs", new ArrayList<>(),
                        "logistics_no", "");
                o.put("refund", rf);
                o.put("status", 5);
                refundLog(rf, 0, "买家申请" + (r.i("type") == 0 ? "仅退款" : "退货退款") + "：" + r.s("content"),
                        list(rf.get("images")));
                log(o, u, "买家申请退款");
                break;
            }
            default:
                throw new Fail("不支持的操作");
        }
        return ok(null);
    }

    static void refundStep(Req r, String action, boolean buyer, Map<String, Object> o, Map<String, Object> rf,
                           Map<String, Object> u) {
        String name = str(rf.get("name"));
        switch (action) {
            case "order-refund-cancel-post":
                if ("COMPLETE".equals(name)) throw new Fail("退款已完成");
                rf.put("name", "CANCEL");
                maps(o.get("refunds")).add(rf);
                o.put("refund", null);
                o.put("status", 1);
                log(o, u, "买家撤销退款申请");
                break;
            case "order-refund-delivery-post":
                if (!"AGREE".equals(name)) throw new Fail("卖家同意退货后才能填写退货物流");
                if (r.s("logistics_no").isEmpty()) throw new Fail("请输入退货物流订单号！");
                rf.put("logistics_no", r.s("logistics_no"));
                rf.put("logistics_code", r.s("logistics_code"));
                rf.put("ship_time", now());
                rf.put("name", "DELIVERY");
                refundLog(rf, 3, "买家已填写退货物流单号：" + r.s("logistics_no"), List.of());
                break;
            case "order-refund-agree-post":
                if (!List.of("APPLY", "REJECT", "BUYER_INTERFERE", "SELLER_INTERFERE").contains(name))
                    throw new Fail("退款申请当前状态不能同意");
                if (integer(rf.get("type")) == 1) {
                    Map<String, Object> rec = map(GSON.fromJson(r.s("recipient").isEmpty() ? "{}" : r.s("recipient"), Map.class));
                    if (str(rec.get("first_name")).isEmpty()) throw new Fail("请选择退货地址！");
                    for (String k : new String[]{"first_name", "phone", "state", "city", "country", "address_1", "address_2"}) {
                        rf.put(k, str(rec.get(k)));
                    }
                    rf.put("name", "AGREE");
                    refundLog(rf, 2, "卖家同意退款", List.of());
                    log(o, u, "卖家同意退款，等待买家退货");
                } else {
                    refundLog(rf, 2, "卖家同意退款", List.of());
                    complete(o, rf, u);
                }
                break;
            case "order-refund-recipient-post":
                if (!"DELIVERY".equals(name)) throw new Fail("买家尚未退货");
                complete(o, rf, u);
                break;
            case "order-refund-reject-post":
                if (!List.of("APPLY", "BUYER_INTERFERE", "SELLER_INTERFERE").contains(name)) throw new Fail("退款申请当前状态不能拒绝");
                if (r.s("content").isEmpty()) throw new Fail("请选择拒绝退款理由！");
                rf.put("name", "REJECT");
                refundLog(rf, 1, "卖家拒绝退款：" + r.s("content") + (r.has("remark") ? "，" + r.s("remark") : ""),
                        urls(r.s("add_images_json")));
                log(o, u, "卖家拒绝退款");
                break;
            case "order-refund-interfere-post":
                if ("COMPLETE".equals(name)) throw new Fail("退款已完成");
                if (r.s("content").isEmpty()) throw new Fail("请选择拒绝退款理由！");
                rf.put("name", buyer ? "BUYER_INTERFERE" : "SELLER_INTERFERE");
                refundLog(rf, 4, (buyer ? "买家" : "卖家") + "申请平台介入：" + r.s("content")
                        + (r.has("remark") ? "，" + r.s("remark") : ""), urls(r.s("add_images_json")));
                log(o, u, "平台介入处理中");
                break;
            default:
                throw new Fail("不支持的操作");
        }
    }

    /** The refund is done: money back to the buyer, the rest (if any) to the seller, the order closed. */
    static void complete(Map<String, Object> o, Map<String, Object> rf, Map<String, Object> u) {
        Map<String, Object> seller = StandInBackend.db.users.get(str(o.get("sell_mid")));
        Map<String, Object> f = map(seller.get("fund"));
        double pay = num(o.get("payment_price")), back = num(rf.get("money"));
        f.put("frozen", money(num(f.get("frozen")) - pay));
        if (pay > back) {
            f.put("available", money(num(f.get("available")) + pay - back));
            Member.tally(seller, money(pay - back), "闲置订单收入", "get");
        }
        Map<String, Object> it = StandInBackend.db.idleItems.get(str(o.get("product_id")));
        if (it != null) it.put("stock", integer(it.get("stock")) + integer(o.get("qty")));
        rf.put("name", "COMPLETE");
        refundLog(rf, 5, "退款成功 ¥" + fmt(back), List.of());
        o.put("status", 0);
        log(o, u, "退款成功，交易结束");
    }

    static void refundLog(Map<String, Object> rf, int process, String remark, List<Object> images) {
        maps(rf.get("logs")).add(0, m("id", StandInBackend.db.nextId(), "refund_id", rf.get("id"), "remark", remark,
                "itime", now(), "process", process, "refundImgsUrl", images));
    }

    static Map<String, Object> orderJson(Map<String, Object> o) {
        Db db = StandInBackend.db;
        Map<String, Object> it = db.idleItems.get(str(o.get("product_id")));
        Map<String, Object> buyer = db.users.get(str(o.get("buy_mid"))), seller = db.users.get(str(o.get("sell_mid")));
        String title = it == null ? "" : str(it.get("content"));
        String image = it == null ? "" : str(json(it, null).get("productImgUrl"));
        int status = integer(o.get("status")), process = integer(o.get("process"));
        return m("id", o.get("id"), "order_no", o.get("order_no"), "status", status, "process", process,
                "orderStatusDetail", m("name", status == 0 ? "closed" : status == 5 ? "refund" : "active"),
                "processDetail", m("now_steps", str(process), "buy_cancel", process == 10101 && status == 1,
                        "next_over_time", o.get("over_time")),
                "total", o.get("total"), "freight", o.get("freight"), "qty", o.get("qty"),
                "payment_price", o.get("payment_price"), "payment_time", o.get("payment_time"),
                "over_time", o.get("over_time"), "itime", o.get("itime"), "buy_mid", o.get("buy_mid"),
                "sell_mid", o.get("sell_mid"), "first_name", o.get("first_name"), "phone", o.get("phone"),
                "state", o.get("state"), "city", o.get("city"), "country", o.get("country"),
                "address_1", o.get("address_1"), "logistics_no", o.get("logistics_no"),
                "buyerDetail", buyer == null ? null : db.publicUser(buyer),
                "sellerDetail", seller == null ? null : db.publicUser(seller),
                "orderItems", List.of(m("id", o.get("id"), "order_id", o.get("id"), "product_id", o.get("product_id"),
                        "product_title", title, "productImgUrl", image, "product_img", image,
                        "product_unit", num(o.get("total")) / integer(o.get("qty")), "unit",
                        num(o.get("total")) / integer(o.get("qty")), "qty", o.get("qty"), "freight", o.get("freight"))));
    }

    static Map<String, Object> refundJson(Map<String, Object> rf) {
        Map<String, Object> j = m("id", rf.get("id"), "order_id", rf.get("order_id"), "type", rf.get("type"),
                "process", rf.get("process"), "money", rf.get("money"), "content", rf.get("content"),
                "remark", rf.get("remark"), "itime", rf.get("itime"), "logistics_no", rf.get("logistics_no"),
                "refundImgsUrl", rf.get("images"), "orderRefundProcessDetail", m("name", rf.get("name")),
                "orderRefundLog", rf.get("logs"));
        for (String k : new String[]{"first_name", "phone", "state", "city", "country", "address_1", "address_2"}) {
            j.put(k, str(rf.get(k)));
        }
        j.put("last_name", "");
        return j;
    }

    /** The shipment with this tracking number (an idle order's or a return's): its company code and time. */
    static Map<String, Object> shipment(String no) {
        for (Map<String, Object> o : StandInBackend.db.idleOrders.values()) {
            if (no.equals(o.get("logistics_no"))) return m("code", o.get("logistics_code"), "time", o.get("ship_time"));
            Map<String, Object> rf = map(o.get("refund"));
            if (rf != null && no.equals(rf.get("logistics_no"))) return m("code", rf.get("logistics_code"), "time", rf.get("ship_time"));
        }
        return null;
    }

    static Map<String, Object> company(Map<String, Object> shipment) {
        List<Map<String, Object>> all = maps(seed.get("logistics"));
        for (Map<String, Object> c : all) if (shipment != null && str(c.get("code")).equals(shipment.get("code"))) return c;
        return all.get(0);
    }
}
