package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Stand-in for the app's backend, which can't be had here: the main API (user, cash, order,
 * goods, collect, cart, search, banner routes), the rank API (index.php?m=wwpapi&c=...) and the
 * Weibo user-info call, all on one local HTTP port. Replies use the envelope {code, msg, data}
 * (Weibo's has none). Users, SMS codes, tokens, favourites, cart, orders, Alipay binding, balance
 * and feedback are kept in memory while it runs; goods, menus, banners, classes and ranks come
 * from data.json. Each SMS code it "sends" is printed, as a gateway would deliver it.
 */
public class StubServer {

    public static final int CODE_NOT_SIGNED_IN = 100001;
    public static final int CODE_SMS_ALREADY_SENT = 313;
    public static final int CODE_BAD_REQUEST = 400;
    public static final int CODE_BAD_SMS_CODE = 1002;
    public static final int CODE_MOBILE_TAKEN = 1003;
    public static final int CODE_LOW_BALANCE = 1005;
    public static final int CODE_NO_ALIPAY = 1006;

    private static final long SMS_RESEND_MILLIS = 60_000;

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private HttpServer http;
    private String base;
    private JsonObject data;

    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, Sms> smsCodes = new HashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private long nextUserId = 1001;
    private long nextItemId = 1;

    /** A user, as user/info returns it, with what it keeps beside. */
    static class User {
        long id;
        String mobile = "";
        String nickname = "";
        String avatar = "";
        String money;
        String non_money = "0.00";
        String all_money;
        String wx_id = "";
        String wb_id = "";
        String taobao_id = "";
        String zfb_id = "";
        transient Map<String, String> aliInfo = new HashMap<>();
        transient List<JsonObject> favorites = new ArrayList<>();
        transient List<JsonObject> follows = new ArrayList<>();
        transient List<JsonObject> cart = new ArrayList<>();
        transient List<JsonObject> orders = new ArrayList<>();
        transient List<String> cashApplied = new ArrayList<>();
    }

    static class Sms {
        String code;
        long sentAt;
    }

    /** Starts on 127.0.0.1 at the given port (0: any free port). */
    public StubServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        data = loadData(base);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    /** scheme://host:port of the server. */
    public String getBaseUrl() {
        return base;
    }

    /** host:port, the form the app's host settings take. */
    public String getHost() {
        return base.substring("http://".length());
    }

    /** The last code sent to a mobile, as the person holding that phone would read it. */
    public synchronized String lastSmsCode(String mobile) {
        Sms sms = smsCodes.get(mobile);
        return sms == null ? null : sms.code;
    }

    public synchronized List<Map<String, String>> getFeedback() {
        return new ArrayList<>(feedback);
    }

    private static JsonObject loadData(String base) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("data.json")) {
            String text = new String(readAll(in), StandardCharsets.UTF_8).replace("{server}", base);
            return JsonParser.parseString(text).getAsJsonObject();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void handle(HttpExchange ex) throws IOException {
        String reply;
        String type = "application/json; charset=utf-8";
        try {
            Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                params.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            }
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                send(ex, "image/png", PNG);
                return;
            }
            synchronized (this) {
                User user = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("authorization")));
                reply = route(path.substring(1), params, user);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = fail(500, "server error: " + e);
        }
        send(ex, type, reply.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private String ok(Object payload) {
        JsonObject env = new JsonObject();
        env.addProperty("code", 200);
        env.addProperty("msg", "success");
        env.add("data", payload instanceof JsonElement ? (JsonElement) payload : gson.toJsonTree(payload));
        return env.toString();
    }

    private static String fail(int code, String msg) {
        JsonObject env = new JsonObject();
        env.addProperty("code", code);
        env.addProperty("msg", msg);
        return env.toString();
    }

    private String route(String path, Map<String, String> p, User user) {
        if (path.equals("e/extend/api/index.php")) {
            return rank(p);
        }
        if (path.equals("2/users/show.json")) {
            return weiboUser(p);
        }
        switch (path) {
            case "user/send_code":
                return sendCode(p.get("mobile"));
            case "user/login_by_mobile":
                return loginByMobile(p.get("mobile"), p.get("code"));
            case "user/login_by_wx":
                return socialLogin("wx", p.get("unionid"), p.get("nickname"), p.get("avatar"));
            case "user/login_by_wb":
                return socialLogin("wb", p.get("id"), p.get("screen_name"), p.get("profile_image_url"));
            case "user/login_by_tb":
                return socialLogin("tb", p.get("userId"), p.get("userNick"), null);
            case "mgc/privacy_content":
                JsonObject privacy = new JsonObject();
                privacy.addProperty("content", data.get("privacy_content").getAsString());
                return ok(privacy);
            case "home/menus":
                return ok(data.get("menus"));
            case "home/banner":
                return ok(data.get("banner"));
            case "home/banner_model":
                return ok(data.get("banner_model"));
            case "coupon/menu":
                return ok(data.get("coupon_menu"));
            case "search/hot":
                return ok(data.get("hot_words"));
            case "suggestion/question":
                return ok(data.get("feedback_questions"));
            case "cash/points":
                return ok(data.get("withdraw_points"));
            case "goods/info":
                int sub = toInt(p.get("sub_menu_id"));
                return ok(page(goods(g -> g.get("sub_menu_id").getAsInt() == sub), p));
            case "coupon/goods":
            case "home/coupon_search":
                String keyword = p.getOrDefault("keyword", "").trim();
                return ok(page(goods(g -> matches(g, keyword)), p));
            case "home/jd_url":
                return jdUrl(p.get("click_url"));
            case "suggestion/feedback":
                return sendFeedback(p, user);
            default:
                break;
        }
        if (user == null) {
            return fail(CODE_NOT_SIGNED_IN, "请先登录");
        }
        switch (path) {
            case "user/info":
                return ok(user);
            case "user/bind_mobile":
                return bindMobile(user, p.get("mobile"), p.get("code"));
            case "user/change_mobile":
                return bindMobile(user, p.get("mobile"), p.get("code"));
            case "user/unbind_mobile":
                return unbindMobile(user, p.get("mobile"), p.get("code"));
            case "user/bind_wx":
                return bindSocial(user, "wx", p.get("unionid"), p.get("nickname"), p.get("avatar"));
            case "user/bind_wb":
                return bindSocial(user, "wb", p.get("id"), p.get("screen_name"), p.get("profile_image_url"));
            case "user/bind_tb":
                return bindSocial(user, "tb", p.get("userId"), p.get("userNick"), null);
            case "cash/info":
                return cashInfo(user);
            case "cash/bind_ali":
                return bindAlipay(user, p);
            case "cash/apply":
                return applyCash(user, p.get("money"));
            case "order/upload":
                return uploadOrder(user, toInt(p.get("platform")), p.get("branch"));
            case "order/detail":
                int status = toInt(p.get("status"));
                List<JsonObject> orders = new ArrayList<>();
                for (JsonObject order : user.orders) {
                    if (status == 4 || order.get("status").getAsInt() == status) {
                        orders.add(order);
                    }
                }
                // no orders on the page: no data, which the app reads as "无订单数据"
                JsonArray ordersPage = page(orders, p);
                return ok(ordersPage.size() > 0 ? ordersPage : com.google.gson.JsonNull.INSTANCE);
            case "collect/do":
                return collect(user.favorites, p);
            case "collect/cancel":
                return uncollect(user.favorites, p.get("collect_id"));
            case "collect/detail":
                return ok(page(user.favorites, p));
            case "collect/num":
                return collectNum(user, p.get("goods_id"), toInt(p.get("platform")));
            case "follow/do":
                return collect(user.follows, p);
            case "follow/cancel":
                return uncollect(user.follows, p.get("collect_id"));
            case "follow/detail":
                return ok(page(user.follows, p));
            case "cars/do":
                return collect(user.cart, p);
            case "cars/cancel":
                return uncollect(user.cart, p.get("car_ids"));
            case "cars/detail":
                return ok(page(user.cart, p));
            default:
                return fail(404, "no route " + path);
        }
    }

    // ---------------------------------------------------------------- users

    private static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    private String sendCode(String mobile) {
        if (!isMobile(mobile)) {
            return fail(CODE_BAD_REQUEST, "手机号格式错误");
        }
        Sms last = smsCodes.get(mobile);
        long now = System.currentTimeMillis();
        if (last != null && now - last.sentAt < SMS_RESEND_MILLIS) {
            return fail(CODE_SMS_ALREADY_SENT, "验证码已发送，请稍后再试");
        }
        Sms sms = new Sms();
        sms.code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        sms.sentAt = now;
        smsCodes.put(mobile, sms);
        System.out.println("[stub SMS] to " + mobile + ": 验证码 " + sms.code);
        return ok(new JsonObject());
    }

    /** Checks and uses up the code sent to a mobile. */
    private boolean checkCode(String mobile, String code) {
        Sms sms = smsCodes.get(mobile);
        if (sms == null || code == null || !sms.code.equals(code)) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    private User newUser(String nickname) {
        User user = new User();
        user.id = nextUserId++;
        user.nickname = nickname == null ? "" : nickname;
        user.money = data.get("new_user_money").getAsString();
        user.all_money = user.money;
        users.put(user.id, user);
        return user;
    }

    private String token(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        return ok(result);
    }

    private User findBy(java.util.function.Function<User, String> field, String value) {
        for (User user : users.values()) {
            if (value != null && !value.isEmpty() && value.equals(field.apply(user))) {
                return user;
            }
        }
        return null;
    }

    private String loginByMobile(String mobile, String code) {
        if (!isMobile(mobile)) {
            return fail(CODE_BAD_REQUEST, "手机号格式错误");
        }
        if (!checkCode(mobile, code)) {
            return fail(CODE_BAD_SMS_CODE, "验证码错误");
        }
        User user = findBy(u -> u.mobile, mobile);
        if (user == null) {
            user = newUser("用户" + mobile.substring(7));
            user.mobile = mobile;
        }
        return token(user);
    }

    private static String socialId(User user, String platform) {
        return platform.equals("wx") ? user.wx_id : platform.equals("wb") ? user.wb_id : user.taobao_id;
    }

    private static void setSocialId(User user, String platform, String id) {
        if (platform.equals("wx")) {
            user.wx_id = id;
        } else if (platform.equals("wb")) {
            user.wb_id = id;
        } else {
            user.taobao_id = id;
        }
    }

    private String socialLogin(String platform, String id, String nickname, String avatar) {
        if (id == null || id.isEmpty()) {
            return fail(CODE_BAD_REQUEST, "缺少账号信息");
        }
        User user = findBy(u -> socialId(u, platform), id);
        if (user == null) {
            user = newUser(nickname);
            setSocialId(user, platform, id);
            user.avatar = avatar == null ? "" : avatar;
        }
        return token(user);
    }

    private String bindSocial(User user, String platform, String id, String nickname, String avatar) {
        if (id == null || id.isEmpty()) {
            return fail(CODE_BAD_REQUEST, "缺少账号信息");
        }
        User other = findBy(u -> socialId(u, platform), id);
        if (other != null && other != user) {
            return fail(CODE_MOBILE_TAKEN, "该账号已绑定其他用户");
        }
        setSocialId(user, platform, id);
        if (user.nickname.isEmpty() && nickname != null) {
            user.nickname = nickname;
        }
        if (user.avatar.isEmpty() && avatar != null) {
            user.avatar = avatar;
        }
        return ok(new JsonObject());
    }

    /** Binds a mobile, or changes it to a new one: the code must be the one sent to it. */
    private String bindMobile(User user, String mobile, String code) {
        if (!isMobile(mobile)) {
            return fail(CODE_BAD_REQUEST, "手机号格式错误");
        }
        User other = findBy(u -> u.mobile, mobile);
        if (other != null && other != user) {
            return fail(CODE_MOBILE_TAKEN, "该手机号已绑定其他账号");
        }
        if (!checkCode(mobile, code)) {
            return fail(CODE_BAD_SMS_CODE, "验证码错误");
        }
        user.mobile = mobile;
        return ok(new JsonObject());
    }

    private String unbindMobile(User user, String mobile, String code) {
        if (user.mobile.isEmpty() || !user.mobile.equals(mobile)) {
            return fail(CODE_BAD_REQUEST, "未绑定该手机号");
        }
        if (!checkCode(mobile, code)) {
            return fail(CODE_BAD_SMS_CODE, "验证码错误");
        }
        user.mobile = "";
        return ok(new JsonObject());
    }

    private String weiboUser(Map<String, String> p) {
        JsonObject result = new JsonObject();
        String uid = p.get("uid");
        // Any access_token and uid that are not empty pass this check. The name and picture are
        // built from the uid. Weibo itself checks the token and returns the account's own profile.
        if (p.get("access_token") == null || p.get("access_token").isEmpty() || uid == null || uid.isEmpty()) {
            result.addProperty("error", "invalid_access_token");
            result.addProperty("error_code", 21332);
            return result.toString();
        }
        result.addProperty("id", uid);
        result.addProperty("screen_name", "微博用户" + uid);
        result.addProperty("gender", "m");
        result.addProperty("profile_image_url", base + "/img/weibo_" + uid + ".png");
        return result.toString();
    }

    // ---------------------------------------------------------------- cash, orders, feedback

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private String cashInfo(User user) {
        JsonObject info = new JsonObject();
        info.addProperty("money", user.money);
        JsonObject ali = new JsonObject();
        for (Map.Entry<String, String> entry : user.aliInfo.entrySet()) {
            ali.addProperty(entry.getKey(), entry.getValue());
        }
        info.add("ali_info", ali);
        info.add("content", data.get("withdraw_rules"));
        return ok(info);
    }

    private String bindAlipay(User user, Map<String, String> p) {
        for (String key : new String[]{"account", "truename", "idcard"}) {
            if (p.get(key) == null || p.get(key).trim().isEmpty()) {
                return fail(CODE_BAD_REQUEST, "请填写完整的支付宝信息");
            }
            user.aliInfo.put(key, p.get(key).trim());
        }
        user.zfb_id = user.aliInfo.get("account");
        return ok(new JsonObject());
    }

    private String applyCash(User user, String amount) {
        double value;
        try {
            value = Double.parseDouble(amount);
        } catch (RuntimeException e) {
            return fail(CODE_BAD_REQUEST, "提现金额错误");
        }
        if (value <= 0) {
            return fail(CODE_BAD_REQUEST, "提现金额错误");
        }
        if (user.zfb_id.isEmpty()) {
            return fail(CODE_NO_ALIPAY, "请先绑定支付宝");
        }
        double balance = Double.parseDouble(user.money);
        if (value > balance + 1e-9) {
            return fail(CODE_LOW_BALANCE, "余额不足");
        }
        user.money = money(balance - value);
        user.cashApplied.add(money(value));
        return ok(new JsonObject());
    }

    private String uploadOrder(User user, int platform, String branch) {
        if (branch == null || branch.trim().isEmpty() || (platform != 1 && platform != 2)) {
            return fail(CODE_BAD_REQUEST, "请填写订单号");
        }
        for (JsonObject order : user.orders) {
            if (order.get("branch").getAsString().equals(branch.trim())) {
                return fail(CODE_BAD_REQUEST, "该订单已上传");
            }
        }
        JsonObject order = new JsonObject();
        order.addProperty("id", nextItemId++);
        order.addProperty("branch", branch.trim());
        order.addProperty("platform", platform);
        order.addProperty("skuName", (platform == 1 ? "淘宝订单 " : "京东订单 ") + branch.trim());
        order.addProperty("welfarePrice", "0.00");
        order.addProperty("status", 1);
        JsonObject info = new JsonObject();
        if (platform == 1) {
            info.addProperty("alipay_total_price", "0.00");
            info.addProperty("pay_price", "0.00");
            info.addProperty("item_img", "");
        } else {
            info.addProperty("actualCosPrice", 0);
            info.addProperty("actualFee", 0);
        }
        order.addProperty("info", info.toString());
        user.orders.add(0, order);
        return ok(new JsonObject());
    }

    private String sendFeedback(Map<String, String> p, User user) {
        String content = p.get("content");
        if (content == null || content.trim().isEmpty()) {
            return fail(CODE_BAD_REQUEST, "请填写反馈内容");
        }
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("user", user == null ? "" : String.valueOf(user.id));
        entry.put("question_id", p.getOrDefault("question_id", ""));
        entry.put("content", content);
        feedback.add(entry);
        return ok(new JsonObject());
    }

    // ---------------------------------------------------------------- goods, favourites, cart

    private List<JsonObject> goods(Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("goods")) {
            if (filter.test(element.getAsJsonObject())) {
                list.add(element.getAsJsonObject());
            }
        }
        return list;
    }

    private static boolean matches(JsonObject good, String keyword) {
        if (keyword.isEmpty()) {
            return true;
        }
        for (String key : new String[]{"title", "skuName", "subTitle", "nick"}) {
            if (good.has(key) && good.get(key).getAsString().contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /** One page: page counts from 1 (0 is taken as 1), offset is the page size. */
    private static JsonArray page(List<JsonObject> list, Map<String, String> p) {
        int size = Math.max(1, toInt(p.getOrDefault("offset", "20")));
        int from = (Math.max(1, toInt(p.getOrDefault("page", "1"))) - 1) * size;
        JsonArray array = new JsonArray();
        for (int i = from; i < Math.min(list.size(), from + size); i++) {
            array.add(list.get(i));
        }
        return array;
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private String collect(List<JsonObject> list, Map<String, String> p) {
        String goodsId = p.get("goods_id");
        String info = p.get("info");
        if (goodsId == null || goodsId.isEmpty() || info == null || info.isEmpty()) {
            return fail(CODE_BAD_REQUEST, "缺少商品信息");
        }
        int platform = toInt(p.get("platform"));
        for (JsonObject item : list) {
            if (item.get("goods_id").getAsString().equals(goodsId) && item.get("platform").getAsInt() == platform) {
                return ok(new JsonObject());
            }
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", nextItemId++);
        item.addProperty("goods_id", goodsId);
        item.addProperty("platform", platform);
        item.addProperty("info", info);
        list.add(0, item);
        return ok(new JsonObject());
    }

    private String uncollect(List<JsonObject> list, String ids) {
        if (ids == null || ids.isEmpty()) {
            return fail(CODE_BAD_REQUEST, "缺少ID");
        }
        List<String> wanted = java.util.Arrays.asList(ids.split(","));
        list.removeIf(item -> wanted.contains(item.get("id").getAsString()));
        return ok(new JsonObject());
    }

    private String collectNum(User user, String goodsId, int platform) {
        JsonObject status = new JsonObject();
        int num = 0;
        long collectId = 0;
        for (User other : users.values()) {
            for (JsonObject item : other.favorites) {
                if (item.get("goods_id").getAsString().equals(goodsId) && item.get("platform").getAsInt() == platform) {
                    num++;
                    if (other == user) {
                        collectId = item.get("id").getAsLong();
                    }
                }
            }
        }
        status.addProperty("num", num);
        status.addProperty("is_collect", collectId != 0 ? 1 : 0);
        status.addProperty("collect_id", collectId);
        return ok(status);
    }

    private String jdUrl(String clickUrl) {
        if (clickUrl == null || clickUrl.isEmpty()) {
            return fail(CODE_BAD_REQUEST, "缺少商品链接");
        }
        JsonObject result = new JsonObject();
        result.addProperty("clickURL", "https://union-click.jd.rankserver.example/jump?to="
                + URLEncoder.encode(clickUrl, StandardCharsets.UTF_8));
        return ok(result);
    }

    // ---------------------------------------------------------------- rank API

    private String rank(Map<String, String> p) {
        String c = p.getOrDefault("c", "");
        JsonArray ranks = data.getAsJsonArray("ranks");
        switch (c) {
            case "getclass":
                return ok(data.get("classes"));
            case "getrankbyclass": {
                JsonArray modules = new JsonArray();
                JsonArray names = data.getAsJsonArray("module_names");
                for (int style = 1; style >= 0; style--) {
                    JsonArray list = new JsonArray();
                    for (JsonElement element : ranks) {
                        JsonObject rank = element.getAsJsonObject();
                        if (rank.get("classid").getAsString().equals(p.get("classid")) && rank.get("style").getAsInt() == style) {
                            JsonObject item = new JsonObject();
                            for (String key : new String[]{"rankName", "rankNameSub", "rankImg", "rankType", "rankId"}) {
                                item.add(key, rank.get(key));
                            }
                            list.add(item);
                        }
                    }
                    if (list.size() > 0) {
                        JsonObject module = new JsonObject();
                        module.add("name", names.get(1 - style));
                        module.addProperty("style", style);
                        module.add("list", list);
                        modules.add(module);
                    }
                }
                return ok(modules);
            }
            case "rankinfo":
                for (JsonElement element : ranks) {
                    JsonObject rank = element.getAsJsonObject();
                    if (rank.get("rankId").getAsString().equals(p.get("rankId"))
                            && rank.get("rankType").getAsString().equals(p.get("rankType"))) {
                        return ok(rank);
                    }
                }
                return fail(CODE_BAD_REQUEST, "榜单不存在");
            case "search": {
                String q = p.getOrDefault("q", "").trim();
                if (q.isEmpty()) {
                    return fail(CODE_BAD_REQUEST, "请输入关键词");
                }
                JsonArray found = new JsonArray();
                for (JsonElement element : ranks) {
                    JsonObject rank = element.getAsJsonObject();
                    boolean hit = rank.get("rankName").getAsString().contains(q);
                    for (JsonElement brand : rank.getAsJsonArray("mainRank")) {
                        hit |= brand.getAsJsonObject().get("title").getAsString().contains(q);
                    }
                    if (hit) {
                        JsonObject item = new JsonObject();
                        item.add("name", rank.get("rankName"));
                        item.add("pic", rank.get("rankImg"));
                        item.add("rankType", rank.get("rankType"));
                        item.add("rankId", rank.get("rankId"));
                        found.add(item);
                    }
                }
                JsonObject result = new JsonObject();
                result.add("rankList", found);
                return ok(result);
            }
            default:
                return fail(404, "no rank call " + c);
        }
    }

    /** A 1x1 grey PNG for every image URL in the data. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNoaGgAAAMEAYFL09IQAAAAAElFTkSuQmCC");

    /** Runs the server by itself: java stubserver.StubServer [port]. */
    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("stub server at " + server.getBaseUrl());
    }
}
