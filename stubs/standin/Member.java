package standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInBackend.*;

/**
 * Stand-in backend (see StandInBackend), default host: account and login, settings, content and config, points,
 * wallet, help, card collecting and security codes, IM signature; and the model host.
 */
final class Member {

    static Object handle(Req r) {
        Db db = StandInBackend.db;
        Map<String, Object> u;
        switch (r.path) {
            // ---- account ----
            case "/auth/init-token":
                return ok(m("token", key()));
            case "/auth/send-code-captcha": {
                String code = digits(4);
                db.captchas.put(r.s("token"), code);
                db.lastCaptcha = code;
                return new Out(200, "image/png", Png.digits(code));
            }
            case "/auth/send-code/": {
                String phone = r.s("mobile");
                if (!phone.matches("1\\d{10}")) throw new Fail("手机号格式不正确");
                String captcha = db.captchas.get(r.s("token"));
                if (captcha != null && !captcha.equals(r.s("captcha"))) throw new Fail("图形验证码错误");
                db.captchas.remove(r.s("token"));
                db.sms.put(phone, digits(6));
                return ok(null);
            }
            case "/auth/sms-authorize-register-login": {
                String phone = r.s("mobile");
                checkSms(phone, r.s("mobile_code"));
                u = db.findUser(phone);
                if (u == null) u = db.newUser(null, phone);
                return ok(db.session(u));
            }
            case "/auth/password-login": {
                u = db.findUser(r.s("username"));
                if (u == null || str(u.get("password")).isEmpty() || !u.get("password").equals(r.s("password")))
                    throw new Fail("账号或密码错误");
                return ok(db.session(u));
            }
            case "/auth/app-wechat-authorize-register-login":
            case "/auth/app-alipay-authorize-register-login": {
                String kind = r.path.contains("wechat") ? "wechat" : "alipay";
                for (Map<String, Object> x : db.users.values()) {
                    Map<String, Object> b = map(x.get(kind));
                    if (b != null && r.s("code").equals(str(b.get("openid")))) {
                        Map<String, Object> s = db.session(x);
                        return ok(m("login_status", true, "token", s.get("token"), "w2w_session", s.get("w2w_session"),
                                "loginMemberDetail", db.userJson(x)));
                    }
                }
                if (r.s("code").isEmpty()) throw new Fail("授权失败");
                return ok(m("login_status", false, "token", r.s("token"), "w2w_session", ""));
            }
            case "/auth/alipay-auth-info":
                return ok(m("url", "apiname=com.alipay.account.auth&app_id=2021000000000000&biz_type=openservice"
                        + "&method=alipay.open.auth.sdk.code.get&product_id=APP_FAST_LOGIN&scope=kuaijie&sign_type=RSA2"
                        + "&target_id=" + key()));
            case "/auth/delete-account":
                u = r.login();
                db.dropSessions(u);
                db.users.remove(str(u.get("id")));
                return ok(null);
            case "/mcenter/index":
                return ok(userInfo(r.login()));
            case "/mcenter/member-level":
                return ok(seed.get("levels"));
            case "/mcenter/member-sign": {
                u = r.login();
                String today = LocalDate.now().toString();
                if (today.equals(u.get("last_sign"))) throw new Fail("今日已签到");
                int days = LocalDate.now().minusDays(1).toString().equals(u.get("last_sign"))
                        ? integer(u.get("sign_days")) % 7 + 1 : 1;
                u.put("sign_days", days);
                u.put("last_sign", today);
                db.points(u, integer(map(maps(seed.get("signGifts")).get(days - 1)).get("counts")), "每日签到");
                db.task(u, "sign");
                return ok(m("sign_days", days));
            }
            case "/mcenter/points-records": {
                u = r.login();
                List<Object> in = new ArrayList<>();
                for (Map<String, Object> p : maps(u.get("pointLog"))) {
                    String d = str(p.get("date")).substring(0, 10);
                    if ((!r.has("start_date") || d.compareTo(r.s("start_date")) >= 0)
                            && (!r.has("end_date") || d.compareTo(r.s("end_date")) <= 0)) in.add(p);
                }
                return ok(m("pointsRecordsList", page(in, r.i("page"), r.i("pagesize"))));
            }
            case "/mc-seting/member-change-mobile-check-post":
                u = r.login();
                if (!r.s("mobile").equals(u.get("phone"))) throw new Fail("手机号与当前绑定的手机号不一致");
                checkSms(r.s("mobile"), r.s("mobile_code"));
                u.put("phone_checked", true);
                return ok(null);
            case "/mc-seting/member-change-mobile-post": {
                u = r.login();
                String phone = r.s("mobile");
                if (!str(u.get("phone")).isEmpty() && (!r.s("old_mobile").equals(u.get("phone"))
                        || !Boolean.TRUE.equals(u.get("phone_checked")))) throw new Fail("请先验证原手机号");
                Map<String, Object> other = db.findUser(phone);
                if (other != null && other != u) throw new Fail("该手机号已被其他账号绑定");
                checkSms(phone, r.s("mobile_code"));
                u.put("phone", phone);
                u.remove("phone_checked");
                return ok(null);
            }
            case "/mc-seting/member-change-password-post":
                u = r.login();
                if (!r.s("mobile").equals(u.get("phone"))) throw new Fail("手机号与当前绑定的手机号不一致");
                if (r.s("new_password").isEmpty()) throw new Fail("请输入新密码");
                if (!r.s("new_password").equals(r.s("new_password2"))) throw new Fail("两次输入的密码不一致");
                checkSms(r.s("mobile"), r.s("mobile_code"));
                u.put("password", r.s("new_password"));
                return ok(null);
            case "/mc-seting/member-wechat-bind-post":
            case "/mc-seting/member-alipay-bind-post":
                u = r.login();
                if (r.s("code").isEmpty()) throw new Fail("授权失败");
                u.put(r.path.contains("wechat") ? "wechat" : "alipay", m("openid", r.s("code"),
                        "nickname", u.get("first_name"), "img", u.get("avatar_url")));
                return ok(null);
            case "/mc-seting/member-wechat-un-bind-post":
            case "/mc-seting/member-alipay-un-bind-post":
                u = r.login();
                u.put(r.path.contains("wechat") ? "wechat" : "alipay", null);
                return ok(null);

            // ---- content and config ----
            case "/home/get-config-text": {
                Object v = map(seed.get("config")).get(r.s("name"));
                if (v == null) throw new Fail("配置不存在");
                return ok(m("name", r.s("name"), "config_value", v instanceof String ? v : GSON.toJson(v)));
            }
            case "/single/detail": {
                Map<String, Object> page = map(map(seed.get("pages")).get(r.s("name")));
                if (page == null) throw new Fail("页面不存在");
                return ok(m("singleDetail", m("name", r.s("name"), "scname", page.get("scname"), "content",
                        page.get("content"))));
            }
            case "/home/get-upload-url":
                return ok(m("upload_url", img(r.s("name"))));
            case "/mc-feedback/feedback-add-post":
                u = r.login();
                if (r.s("email").isEmpty() || r.s("content").isEmpty()) throw new Fail("请填写邮箱和反馈内容");
                db.feedback.add(m("member_id", u.get("id"), "email", r.s("email"), "content", r.s("content"),
                        "itime", now()));
                return ok(null);
            case "/article/problem": {
                List<Object> types = new ArrayList<>(), in = new ArrayList<>();
                for (Map<String, Object> t : maps(seed.get("questionTypes"))) types.add(t);
                for (Map<String, Object> q : maps(seed.get("questions"))) {
                    if (!r.has("type_name") || r.s("type_name").equals(q.get("type_name"))) in.add(q);
                }
                return ok(m("articleType", types, "articleList", page(in, r.i("page"), 10)));
            }
            case "/article/normal-problem": {
                List<Object> in = new ArrayList<>();
                for (Map<String, Object> q : maps(seed.get("questions"))) if (Boolean.TRUE.equals(q.get("normal"))) in.add(q);
                return ok(m("articleList", page(in, r.i("page"), 10)));
            }
            case "/cos/get":
                r.login();
                return m("credentials", m("tmpSecretId", "standin-" + key(), "tmpSecretKey", key(),
                        "sessionToken", key()), "startTime", now(), "expiredTime", now() + 1800,
                        "expiration", date(now() + 1800), "requestId", key());
            case "/mc-im/check-im-reg-account-import":
                r.login();
                return ok(null);
            case "/mc-im/get-user-sig":
                u = r.login();
                return ok(m("userSig", "sig-" + u.get("id") + "-" + key()));

            // ---- points tasks ----
            case "/mc-activity/points-task-list":
                return ok(m("activityTaskList", tasks(r.login())));
            case "/mc-activity/receive-member-activity-task-rewards": {
                u = r.login();
                for (Map<String, Object> t : tasks(u)) {
                    Map<String, Object> d = map(t.get("memberActivityTaskDetail"));
                    if (!str(d.get("id")).equals(id(r.s("id")))) continue;
                    if (!"completed".equals(d.get("process"))) throw new Fail("任务未完成或奖励已领取");
                    map(map(u.get("tasks")).get(Db.taskKey(seedTask(str(t.get("id")))))).put("received", true);
                    db.points(u, integer(t.get("give_counts")), "完成任务：" + t.get("title"));
                    return ok(null);
                }
                throw new Fail("任务不存在");
            }

            // ---- wallet ----
            case "/mc-fund/index":
                u = r.login();
                return ok(m("fee_config", num(seed.get("withdrawFee")), "memberFundAmountDetail", fund(u),
                        "memberFundTallyList", page(list(u.get("tallies")), r.i("page"), r.i("per_page"))));
            case "/mc-fund/withdraw-list":
                u = r.login();
                return ok(m("memberFundAmountDetail", fund(u),
                        "memberWithdrawList", page(list(u.get("withdrawals")), r.i("page"), r.i("per_page"))));
            case "/mc-fund/withdraw-post": {
                u = r.login();
                double amount = money(r.d("amount"));
                Map<String, Object> f = map(u.get("fund"));
                if (u.get("alipay") == null) throw new Fail("请先绑定支付宝账号");
                if (amount <= 0) throw new Fail("请输入正确的提现金额");
                if (amount > num(f.get("available"))) throw new Fail("可提现余额不足");
                if (amount > 200) throw new Fail("每日提现金额限￥200");
                double fee = money(amount * num(seed.get("withdrawFee")));
                f.put("available", money(num(f.get("available")) - amount));
                f.put("withdraw", money(num(f.get("withdraw")) + amount));
                maps(u.get("withdrawals")).add(0, m("id", db.nextId(), "money", amount, "fee", fee, "itime", now(),
                        "status", 1, "type", r.i("withdraw_type"), "commonStatusDetail", m("scname", "申请中"),
                        "memberFundWithdrawTypeDetail", m("scname", "提现到支付宝")));
                tally(u, amount, "提现", "pay");
                return ok(null);
            }
        }
        if (r.path.startsWith("/collection-card/")) return cards(r);
        return null;
    }

    static void checkSms(String phone, String code) {
        Db db = StandInBackend.db;
        if (code.isEmpty() || !code.equals(db.sms.get(phone))) throw new Fail("验证码错误或已失效");
        db.sms.remove(phone);
    }

    static Map<String, Object> userInfo(Map<String, Object> u) {
        String phone = str(u.get("phone"));
        List<Object> days = new ArrayList<>();
        int i = 1;
        for (Map<String, Object> g : maps(seed.get("signGifts"))) days.add(m("day", i++, "gift", g));
        boolean today = LocalDate.now().toString().equals(u.get("last_sign"));
        boolean streak = today || LocalDate.now().minusDays(1).toString().equals(u.get("last_sign"));
        return m("login_member_id", u.get("id"), "loginMemberDetail", StandInBackend.db.userJson(u),
                "memberPointsRecordsCount", earned(u),
                "memberSignDetail", m("sign_days", streak ? u.get("sign_days") : 0, "today_sign_status", today),
                "signList", days,
                "socialPhoneDetail", phone.isEmpty() ? null : m("id", u.get("id"), "user_id", u.get("id"),
                        "phone", phone, "code", "86"),
                "socialWechatDetail", u.get("wechat") == null ? m() : u.get("wechat"),
                "socialAlipayDetail", u.get("alipay") == null ? m() : u.get("alipay"));
    }

    /** The points a user has earned in all (what the levels measure): what is left plus what was spent. */
    static int earned(Map<String, Object> u) {
        int n = integer(u.get("points"));
        for (Map<String, Object> p : maps(u.get("pointLog"))) n -= Math.min(0, integer(p.get("amount")));
        return n;
    }

    static List<Map<String, Object>> tasks(Map<String, Object> u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : maps(seed.get("tasks"))) {
            Map<String, Object> st = map(map(u.get("tasks")).get(Db.taskKey(t)));
            int done = st == null ? 0 : integer(st.get("done")), need = integer(t.get("required_counts"));
            String process = st != null && Boolean.TRUE.equals(st.get("received")) ? "received"
                    : done >= need ? "completed" : "ongoing";
            out.add(m("id", str(t.get("id")), "title", t.get("title"), "remark", t.get("remark"),
                    "task_type", t.get("task_type"), "give_counts", integer(t.get("give_counts")),
                    "memberActivityTaskDetail", m("id", integer(t.get("id")), "task_id", integer(t.get("id")),
                            "process", process, "completed_counts", Math.min(done, need), "required_counts", need)));
        }
        return out;
    }

    static Map<String, Object> seedTask(String id) {
        for (Map<String, Object> t : maps(seed.get("tasks"))) if (str(t.get("id")).equals(id)) return t;
        return null;
    }

    static Map<String, Object> fund(Map<String, Object> u) {
        Map<String, Object> f = map(u.get("fund"));
        return m("id", u.get("id"), "member_id", u.get("id"), "available_amount", f.get("available"),
                "frozen_amount", f.get("frozen"), "withdraw_amount", f.get("withdraw"));
    }

    /** A line in the user's fund flow; method "get" for money in. */
    static void tally(Map<String, Object> u, double amount, String title, String method) {
        maps(u.get("tallies")).add(0, m("id", StandInBackend.db.nextId(), "amount", amount,
                "balance", map(u.get("fund")).get("available"), "itime", now(), "type", "get".equals(method) ? 1 : 2,
                "memberFundTallyTypeDetail", m("scname", title, "method", method)));
    }

    // ---- card collecting and security codes ----

    static Object cards(Req r) {
        Db db = StandInBackend.db;
        Map<String, Object> u;
        switch (r.path) {
            case "/collection-card/index":
                return ok(m("bannerList", banners("card")));
            case "/collection-card/categories": {
                List<Object> out = new ArrayList<>();
                String inc = "," + r.s("include").replace(".0", "") + ",";
                for (Map<String, Object> c : db.categoryList()) {
                    if (r.has("parent") && integer(c.get("parent")) != r.i("parent")) continue;
                    if (!"false".equals(r.s("hide_empty")) && integer(c.get("count")) == 0) continue;
                    if (r.has("include") && !inc.contains("," + c.get("id") + ",")) continue;
                    if (r.has("search") && !str(c.get("name")).contains(r.s("search"))) continue;
                    out.add(c);
                }
                return ok(m("categories", slice(out, r.i("page"), r.has("per_page") ? r.i("per_page") : 100)));
            }
            case "/collection-card/product-list": {
                u = r.user();
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> p : Shop.query(r, u)) out.add(card(p, u));
                return ok(m("productList", slice(out, r.i("page"), r.i("per_page"))));
            }
            case "/collection-card/statistics": {
                u = r.user();
                int lit = 0;
                Map<String, Object> first = null;
                for (Map<String, Object> p : db.products.values()) {
                    if (!db.inCategory(p, id(r.s("category"))) || u == null || cardsOf(u, str(p.get("id"))).isEmpty())
                        continue;
                    lit++;
                    if (first == null) first = card(p, u);
                }
                return ok(m("lighted_cards_count", lit, "firstCardDetail", first));
            }
            case "/collection-card/product-detail": {
                u = r.user();
                Map<String, Object> p = db.products.get(id(r.s("id")));
                if (p == null) throw new Fail("卡片不存在");
                int members = 0;
                for (Map<String, Object> x : db.users.values()) if (!cardsOf(x, str(p.get("id"))).isEmpty()) members++;
                return ok(m("productDetail", card(p, u), "lighted_member_count", members));
            }
            case "/collection-card/light-up-post": {
                u = r.login();
                Map<String, Object> c = db.codes.get(r.s("code"));
                if (c == null) throw new Fail("防伪码不存在，请检查后重新输入");
                if (c.get("lit_by") != null) throw new Fail("该防伪码已被点亮");
                Map<String, Object> p = db.light(u, c);
                db.task(u, "lighted_card");
                return ok(m("fw", fw(c, p), "productDetail", card(p, u)));
            }
            case "/collection-card/fw": {
                Map<String, Object> c = db.codes.get(r.s("code"));
                if (c == null) return ok(m("fw", m("code", 1, "status", 404, "data", null)));
                maps(c.get("queries")).add(m("time", date(now())));
                Map<String, Object> p = db.products.get(str(c.get("product")));
                return ok(m("fw", fw(c, p), "productDetail", Shop.product(p, r.user())));
            }
            case "/collection-card/member-lighted-cards": {
                u = r.login();
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> p : db.products.values()) {
                    if (cardsOf(u, str(p.get("id"))).isEmpty()) continue;
                    if (r.has("search") && !str(p.get("name")).contains(r.s("search"))) continue;
                    out.add(card(p, u));
                }
                return ok(m("memberCollectedCount", counts(u), "memberLightedCards",
                        slice(out, r.i("page"), r.i("per_page"))));
            }
            case "/collection-card/collected-categories": {
                u = r.login();
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> c : db.categoryList()) if (completed(u, str(c.get("id")))) out.add(c);
                return ok(m("collectedCategories", out, "memberCollectedCount", counts(u)));
            }
            case "/collection-card/rank": {
                u = r.user();
                List<Map<String, Object>> rank = new ArrayList<>();
                for (Map<String, Object> x : db.users.values()) {
                    Map<String, Object> c = counts(x);
                    if (integer(c.get("total_card_count")) > 0) {
                        rank.add(m("memberDetail", db.publicUser(x), "total_card_count", c.get("total_card_count"),
                                "category_count", c.get("category_count")));
                    }
                }
                rank.sort((a, b) -> integer(b.get("total_card_count")) - integer(a.get("total_card_count")));
                return ok(m("rankMemberList", rank, "memberCollectedCount", u == null ? null : counts(u)));
            }
            case "/collection-card/donate-points":
                r.login();
                return ok(m("point", num(seed.get("giftPointsPerCard"))));
            case "/collection-card/member-collection-card-donate-post": {
                u = r.login();
                Map<String, Object> to = db.users.get(r.s("receiver_id").replaceFirst("^0+", ""));
                if (to == null || !r.s("mobile").equals(to.get("phone"))) throw new Fail("转赠对象的ID号或手机号不正确");
                if (to == u) throw new Fail("不能转赠给自己");
                List<Map<String, Object>> moving = new ArrayList<>();
                for (String cid : r.s("car_ids").split(",")) {
                    for (Map<String, Object> c : maps(u.get("cards"))) if (str(c.get("id")).equals(id(cid))) moving.add(c);
                }
                if (moving.isEmpty()) throw new Fail("请选择要赠送的卡片！");
                int cost = (int) Math.round(num(seed.get("giftPointsPerCard")) * moving.size());
                if (integer(u.get("points")) < cost) throw new Fail("积分不足，转赠需要" + cost + "积分");
                db.points(u, -cost, "转赠卡片");
                String logId = db.nextId();
                List<Object> items = new ArrayList<>();
                for (Map<String, Object> c : moving) {
                    maps(u.get("cards")).remove(c);
                    c.put("member_id", integer(to.get("id")));
                    maps(to.get("cards")).add(c);
                    db.codes.get(str(c.get("code"))).put("lit_by", to.get("id"));
                    items.add(m("id", str(c.get("id")), "member_id", u.get("id"), "receiver_id", to.get("id"),
                            "mobile", to.get("phone"), "product_id", str(c.get("product_id")), "sku", c.get("sku"),
                            "code", c.get("code"), "category_id", str(c.get("category_id")), "log_id", logId,
                            "productDetail", Shop.product(db.products.get(str(c.get("product_id"))), null)));
                }
                Map<String, Object> log = m("id", logId, "member_id", u.get("id"), "receiver_id", to.get("id"),
                        "mobile", to.get("phone"), "itime", now(), "memberCollectionCardDonateLogItems", items);
                db.gifts.add(0, log);
                return ok(m("memberCollectionCardDonateLogDetail", log));
            }
            case "/collection-card/member-collection-card-donate-log": {
                u = r.login();
                List<Object> mine = new ArrayList<>();
                for (Map<String, Object> g : db.gifts) {
                    if (u.get("id").equals(g.get("member_id")) || u.get("id").equals(g.get("receiver_id"))) mine.add(g);
                }
                return ok(m("memberCollectionCardDonateLogList", page(mine, r.i("page"), r.i("pagesize"))));
            }
        }
        return null;
    }

    static List<Map<String, Object>> cardsOf(Map<String, Object> u, String productId) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (u == null) return out;
        for (Map<String, Object> c : maps(u.get("cards"))) if (str(c.get("product_id")).equals(productId)) out.add(c);
        return out;
    }

    /** A card: the product with the user's lit cards of it. */
    static Map<String, Object> card(Map<String, Object> p, Map<String, Object> u) {
        Map<String, Object> out = Shop.product(p, u);
        out.put("memberCollectionCardList", cardsOf(u, str(p.get("id"))));
        return out;
    }

    static boolean completed(Map<String, Object> u, String cat) {
        int n = 0;
        for (Map<String, Object> p : StandInBackend.db.products.values()) {
            if (!StandInBackend.db.inCategory(p, cat)) continue;
            if (cardsOf(u, str(p.get("id"))).isEmpty()) return false;
            n++;
        }
        return n > 0 && StandInBackend.db.category(cat) != null
                && !"0".equals(str(StandInBackend.db.category(cat).get("parent")));
    }

    static Map<String, Object> counts(Map<String, Object> u) {
        int cards = 0, cats = 0;
        for (Map<String, Object> p : StandInBackend.db.products.values()) if (!cardsOf(u, str(p.get("id"))).isEmpty()) cards++;
        for (Map<String, Object> c : StandInBackend.db.categories) if (completed(u, str(c.get("id")))) cats++;
        return m("total_card_count", cards, "category_count", cats);
    }

    static Map<String, Object> fw(Map<String, Object> c, Map<String, Object> p) {
        List<Object> his = list(c.get("queries"));
        return m("code", 0, "status", 200, "data", m("codedata", c.get("code"), "hisQueryCount", his.size(),
                "hisRecords", his, "proCode", "SKU" + p.get("id"), "proName", p.get("name"), "queryIndex", his.size()));
    }

    static List<Object> banners(String where) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> b : maps(map(seed.get("banners")).get(where))) {
            out.add(m("adImgUrl", img(str(b.get("image"))), "android_url", b.get("link")));
        }
        return out;
    }

    // ---- model host ----

    static Object model(Req r, String path) {
        if ("json_data.json".equals(path)) return seed.get("model");
        if (path.isEmpty() || path.endsWith(".html")) {
            // the preview page: the app puts the chosen parts in its #fragment, read by the page's script
            return new Out(200, "text/html; charset=utf-8", "<html><body><div id=\"model\"></div></body></html>"
                    .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return new Out(200, "image/png", Png.tile(path));
    }
}
