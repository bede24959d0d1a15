// Backend stand-in: the app's server, which can't be had, played by a small HTTP server on
// 127.0.0.1. Its in-memory store is seeded from stubs/server/data.json at each start; every
// endpoint is one handler that reads or changes the store and answers {code, msg, data}.
// A request whose token (header "token", or the form field "token") matches no user gets code 1001.
// To add an endpoint: a path in BaseNetWorkAllApi, a handler method below, one ROUTES.put line.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

public final class BackendServer {
    public static final int DEFAULT_PORT = 18080;

    /** One request: its form (or JSON) fields, the user its token names (null for open endpoints). */
    public static final class Req {
        public final Map<String, String> params;
        public final JsonObject user;

        Req(Map<String, String> params, JsonObject user) {
            this.params = params;
            this.user = user;
        }

        public String get(String key) {
            return params.getOrDefault(key, "");
        }
    }

    interface Handler {
        JsonObject handle(Req req);
    }

    private static final Map<String, Handler> ROUTES = new HashMap<>();
    private static final Map<String, Handler> OPEN = new HashMap<>();
    private static HttpServer server;
    private static JsonObject store;
    /** Files by name, served at /files/NAME: the seeded ones (data.json "files": name -> size) and uploads. */
    private static final Map<String, byte[]> FILES = new HashMap<>();

    static {
        OPEN.put(BaseNetWorkAllApi.APP_LOGIN, BackendServer::login);
        ROUTES.put(BaseNetWorkAllApi.APP_getMessage, BackendServer::getMessage);
        ROUTES.put(BaseNetWorkAllApi.APP_updateWeiZhi, BackendServer::updateWeiZhi);
        ROUTES.put(BaseNetWorkAllApi.APP_getUserSig, BackendServer::getUserSig);
        ROUTES.put(BaseNetWorkAllApi.APP_appversion, BackendServer::appVersion);
        ROUTES.put(BaseNetWorkAllApi.APP_YOUTH_MODE_STATUS, BackendServer::youthModeStatus);
        ROUTES.put(BaseNetWorkAllApi.APP_SIGN_RECORD, BackendServer::signRecord);
        ROUTES.put(BaseNetWorkAllApi.APP_changeAlertStatus, BackendServer::changeAlertStatus);
        ROUTES.put(BaseNetWorkAllApi.APP_qiandao, BackendServer::signIn);
        ROUTES.put(BaseNetWorkAllApi.APP_REPORT_CALL_DURATION, BackendServer::reportCallDuration);
        ROUTES.put(BaseNetWorkAllApi.APP_feeDeduction, BackendServer::feeDeduction);
        ROUTES.put(BaseNetWorkAllApi.APP_ISBLACK, BackendServer::isBlack);
        ROUTES.put(BaseNetWorkAllApi.APP_VIP_LIST, BackendServer::vipList);
        ROUTES.put(BaseNetWorkAllApi.APP_openVip, BackendServer::openVip);
        ROUTES.put(BaseNetWorkAllApi.APP_GIFT_LIST, BackendServer::giftList);
        ROUTES.put(BaseNetWorkAllApi.APP_SEND_GIFT, BackendServer::sendGift);
    }

    /** Starts on 127.0.0.1 (port 0 = a free port) with a fresh store; returns the port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        store = JsonParser.parseString(Files.readString(Paths.get("stubs/server/data.json"))).getAsJsonObject();
        FILES.clear();
        for (Map.Entry<String, JsonElement> f : store.getAsJsonObject("files").entrySet()) {
            FILES.put(f.getKey(), new byte[f.getValue().getAsInt()]);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", BackendServer::serve);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The live store, for tests that set up a state. */
    public static JsonObject store() {
        return store;
    }

    private static void serve(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().startsWith("/files/")) {
            byte[] file = FILES.get(ex.getRequestURI().getPath().substring("/files/".length()));
            ex.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
            if (file != null) ex.getResponseBody().write(file);
            ex.close();
            return;
        }
        if (ex.getRequestURI().getPath().startsWith("/html/")) {
            JsonElement page = store.getAsJsonObject("pages").get(ex.getRequestURI().getPath().substring("/html/".length()));
            byte[] html = page == null ? null : page.getAsString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(html == null ? 404 : 200, html == null ? -1 : html.length);
            if (html != null) ex.getResponseBody().write(html);
            ex.close();
            return;
        }
        JsonObject reply;
        synchronized (BackendServer.class) {
            Map<String, String> params = parseBody(ex);
            String path = ex.getRequestURI().getPath();
            String token = ex.getRequestHeaders().getFirst("token");
            if (token == null || token.isEmpty()) token = params.getOrDefault("token", "");
            JsonObject user = null;
            for (JsonElement u : store.getAsJsonArray("users")) {
                if (token.equals(u.getAsJsonObject().get("token").getAsString())) user = u.getAsJsonObject();
            }
            if (OPEN.containsKey(path)) reply = OPEN.get(path).handle(new Req(params, null));
            else if (!ROUTES.containsKey(path)) reply = answer(404, "no such endpoint: " + path, null);
            else if (user == null) reply = answer(1001, "登录已失效，请重新登录", null);
            else reply = ROUTES.get(path).handle(new Req(params, user));
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        byte[] body = reply.toString().replace("{base}", base).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static Map<String, String> parseBody(HttpExchange ex) throws IOException {
        byte[] bytes = ex.getRequestBody().readAllBytes();
        String body = new String(bytes, StandardCharsets.UTF_8);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> params = new HashMap<>();
        if (type.startsWith("application/json")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else if (type.startsWith("multipart/form-data")) {
            // Text parts become fields; a file part is stored and its field holds the file's URL.
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            String raw = new String(bytes, StandardCharsets.ISO_8859_1);
            for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String value = part.substring(split + 4, part.length() - 2);
                String name = head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
                if (head.contains("filename=\"")) {
                    String file = System.nanoTime() + "-" + head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                    FILES.put(file, value.getBytes(StandardCharsets.ISO_8859_1));
                    params.put(name, "{base}/files/" + file);
                } else {
                    params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) continue;
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    static JsonObject answer(int code, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        if (data != null) reply.add("data", data);
        return reply;
    }

    static JsonObject ok(String msg, JsonElement data) {
        return answer(0, msg, data);
    }

    static JsonObject userBy(String field, String value) {
        for (JsonElement u : store.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            JsonObject holder = user.has(field) ? user : user.getAsJsonObject("profile");
            if (holder.has(field) && holder.get(field).getAsString().equals(value)) return user;
        }
        return null;
    }

    static JsonObject profile(JsonObject user) {
        return user.getAsJsonObject("profile");
    }

    // ---- handlers ----

    static JsonObject login(Req req) {
        JsonObject user = userBy("phone", req.get("phone"));
        if (user == null) return answer(1, "该手机号未注册", null);
        JsonObject data = profile(user).deepCopy();
        data.add("token", user.get("token"));
        return ok("登录成功", data);
    }

    static JsonObject getMessage(Req req) {
        return ok("成功", profile(req.user).deepCopy());
    }

    static JsonObject updateWeiZhi(Req req) {
        profile(req.user).addProperty("lon", req.get("lon"));
        profile(req.user).addProperty("lat", req.get("lat"));
        req.user.addProperty("shi", req.get("shi"));
        return ok("成功", null);
    }

    static JsonObject getUserSig(Req req) {
        return ok("成功", req.user.get("userSig"));
    }

    static JsonObject appVersion(Req req) {
        JsonObject data = store.getAsJsonObject("appVersion").deepCopy();
        int client = req.get("verint").isEmpty() ? 0 : Integer.parseInt(req.get("verint"));
        if (data.get("verint").getAsInt() <= client) data.addProperty("updatestate", 0);
        return ok("成功", data);
    }

    static JsonObject youthModeStatus(Req req) {
        JsonObject data = new JsonObject();
        data.add("youngMode", req.user.get("youngMode"));
        return ok("成功", data);
    }

    /** Consecutive signed days up to today, or up to yesterday when today is unsigned. */
    static int streak(JsonObject user) {
        JsonArray dates = user.getAsJsonArray("signDates");
        LocalDate day = LocalDate.now();
        if (!dates.contains(new JsonPrimitive(day.toString()))) day = day.minusDays(1);
        int n = 0;
        while (dates.contains(new JsonPrimitive(day.toString()))) {
            n++;
            day = day.minusDays(1);
        }
        return n;
    }

    static int reward(int day) {
        JsonArray rewards = store.getAsJsonArray("signRewards");
        return rewards.get((day - 1) % rewards.size()).getAsJsonObject().get("giveDiamonds").getAsInt();
    }

    static JsonObject signRecord(Req req) {
        boolean today = req.user.getAsJsonArray("signDates").contains(new JsonPrimitive(LocalDate.now().toString()));
        JsonObject data = new JsonObject();
        data.addProperty("todaySigned", today ? "1" : "0");
        data.addProperty("onDay", String.valueOf(streak(req.user)));
        data.add("alert", req.user.get("alert"));
        data.add("list", store.getAsJsonArray("signRewards").deepCopy());
        return ok("成功", data);
    }

    static JsonObject changeAlertStatus(Req req) {
        boolean on = "1".equals(req.user.get("alert").getAsString());
        req.user.addProperty("alert", on ? "0" : "1");
        return ok(on ? "签到提醒已关闭" : "签到提醒已开启", req.user.get("alert"));
    }

    static JsonObject signIn(Req req) {
        JsonArray dates = req.user.getAsJsonArray("signDates");
        String today = LocalDate.now().toString();
        if (dates.contains(new JsonPrimitive(today))) return answer(1, "今天已经签到过了", null);
        dates.add(today);
        int day = streak(req.user);
        JsonObject profile = profile(req.user);
        profile.addProperty("diamonds", profile.get("diamonds").getAsInt() + reward(day));
        return ok("签到成功，获得" + reward(day) + "钻石", new JsonPrimitive("明日签到可得" + reward(day + 1) + "钻石"));
    }

    static JsonObject reportCallDuration(Req req) {
        JsonObject call = new JsonObject();
        for (String key : new String[]{"formtxcode", "totxcode", "leixing", "num"}) call.addProperty(key, req.get(key));
        store.getAsJsonArray("calls").add(call);
        int seconds = Integer.parseInt(req.get("num"));
        return ok("本次通话" + seconds / 60 + "分" + seconds % 60 + "秒", null);
    }

    /** Once a minute of a call: a free minute, else the callee's price ("3" video, "2" voice) in diamonds. */
    static JsonObject feeDeduction(Req req) {
        JsonObject other = userBy("tengxuncode", req.get("txCode"));
        if (other == null) return answer(1, "用户不存在", null);
        boolean video = "3".equals(req.get("type"));
        int price = other.get(video ? "videoPrice" : "voicePrice").getAsInt();
        JsonObject profile = profile(req.user);
        int diamonds = profile.get("diamonds").getAsInt();
        int free = req.user.get("freetime").getAsInt();
        if (video && free > 0) req.user.addProperty("freetime", free - 1);
        else if (diamonds >= price) profile.addProperty("diamonds", diamonds - price);
        else return answer(1, "余额不足，请充值", null);
        return ok("扣费成功", null);
    }

    static JsonObject isBlack(Req req) {
        JsonObject other = userBy("tengxuncode", req.get("tengxuncode"));
        if (other == null) return answer(1, "用户不存在", null);
        JsonElement me = profile(req.user).get("id");
        JsonElement them = profile(other).get("id");
        if (other.getAsJsonArray("blacklist").contains(me)) return answer(1, "对方已将你拉黑", null);
        if (req.user.getAsJsonArray("blacklist").contains(them)) return answer(1, "你已将对方拉黑", null);
        JsonObject data = new JsonObject();
        data.add("diamonds", profile(req.user).get("diamonds"));
        data.add("freetime", req.user.get("freetime"));
        data.add("videoPrice", other.get("videoPrice"));
        data.add("voicePrice", other.get("voicePrice"));
        data.add("otherId", them);
        return ok("成功", data);
    }

    static JsonObject vipList(Req req) {
        JsonObject vipMap = profile(req.user).getAsJsonObject("vipMap");
        JsonObject user = new JsonObject();
        user.add("pic", profile(req.user).get("pic"));
        user.add("nick", profile(req.user).get("nick"));
        user.add("isVip", vipMap.get("isVip"));
        user.addProperty("vipEndDate", vipMap.has("vipEndDate") ? vipMap.get("vipEndDate").getAsString() : "");
        JsonObject data = new JsonObject();
        data.add("list", store.getAsJsonArray("vipPlans").deepCopy());
        data.add("user", user);
        return ok("成功", data);
    }

    /** Keeps an unpaid order for a plan and answers what the payType pays it with: "1" WeChat, "4" WeChat H5, "2" Alipay. */
    static JsonObject openVip(Req req) {
        JsonObject plan = null;
        for (JsonElement p : store.getAsJsonArray("vipPlans")) {
            if (p.getAsJsonObject().get("id").getAsString().equals(req.get("id"))) plan = p.getAsJsonObject();
        }
        String payType = req.get("payType");
        if (plan == null) return answer(1, "套餐不存在", null);
        if (!payType.equals("1") && !payType.equals("2") && !payType.equals("4")) return answer(1, "不支持的支付方式", null);
        JsonArray orders = store.getAsJsonArray("orders");
        String orderNo = "VIP" + (orders.size() + 1);
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", orderNo);
        order.add("userId", profile(req.user).get("id"));
        order.add("planId", plan.get("id"));
        order.addProperty("payType", payType);
        order.addProperty("paid", false);
        orders.add(order);
        JsonObject data = new JsonObject();
        if (payType.equals("1")) {
            data.addProperty("partnerid", "stand-in");
            data.addProperty("prepayid", orderNo);
            data.addProperty("package", "Sign=WXPay");
            data.addProperty("noncestr", orderNo);
            data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.addProperty("sign", orderNo);
        } else if (payType.equals("4")) {
            data.addProperty("mwebUrl", "{base}/html/wxpay_h5.html?orderNo=" + orderNo);
        } else {
            data.addProperty("orderString", "out_trade_no=" + orderNo + "&total_amount=" + plan.get("price").getAsString());
        }
        return ok("下单成功", data);
    }

    /**
     * The billing stand-in: the payment provider's notice that an order was paid. The WeChat and
     * Alipay SDKs answer unpaid here, so only a test's own call pays: the user is VIP for the plan's months.
     */
    public static synchronized void payOrder(String orderNo) {
        for (JsonElement o : store.getAsJsonArray("orders")) {
            JsonObject order = o.getAsJsonObject();
            if (!order.get("orderNo").getAsString().equals(orderNo) || order.get("paid").getAsBoolean()) continue;
            order.addProperty("paid", true);
            int months = 0;
            for (JsonElement p : store.getAsJsonArray("vipPlans")) {
                if (p.getAsJsonObject().get("id").equals(order.get("planId"))) months = p.getAsJsonObject().get("num").getAsInt();
            }
            JsonObject vipMap = profile(userBy("id", order.get("userId").getAsString())).getAsJsonObject("vipMap");
            LocalDate from = "1".equals(vipMap.get("isVip").getAsString()) ? LocalDate.parse(vipMap.get("vipEndDate").getAsString()) : LocalDate.now();
            vipMap.addProperty("isVip", "1");
            vipMap.addProperty("vipEndDate", from.plusMonths(months).toString());
        }
    }

    static JsonObject giftList(Req req) {
        JsonObject data = new JsonObject();
        data.add("giftList", store.getAsJsonArray("gifts").deepCopy());
        return ok("成功", data);
    }

    /** The sender pays the gift's price in diamonds; the receiver's charm grows by it. */
    static JsonObject sendGift(Req req) {
        JsonObject gift = null;
        for (JsonElement g : store.getAsJsonArray("gifts")) {
            if (g.getAsJsonObject().get("id").getAsString().equals(req.get("giftId"))) gift = g.getAsJsonObject();
        }
        JsonObject to = userBy("id", req.get("toUserId"));
        if (gift == null || to == null) return answer(1, "礼物或用户不存在", null);
        int price = gift.get("goldmoney").getAsInt();
        JsonObject mine = profile(req.user);
        if (mine.get("diamonds").getAsInt() < price) return answer(1, "余额不足，请充值", null);
        mine.addProperty("diamonds", mine.get("diamonds").getAsInt() - price);
        profile(to).addProperty("charmvalue", profile(to).get("charmvalue").getAsInt() + price);
        return ok("赠送成功", null);
    }
}
