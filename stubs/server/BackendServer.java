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
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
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
        OPEN.put(BaseNetWorkAllApi.APP_getSmType, req -> ok("成功", store.get("smTypeList").deepCopy()));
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
        // the circles (activity/circle): circle, members' roles, posts, orders; payments stay unpaid
        ROUTES.put(BaseNetWorkAllApi.APP_MY_CIRCLE_LIST, BackendServer::myCircles);
        ROUTES.put(BaseNetWorkAllApi.APP_CIRCLE_DETAIL, req -> circleReply(req, c -> ok("成功", circleView(c, req.user))));
        ROUTES.put(BaseNetWorkAllApi.APP_GET_CIRCLE_BROWSER, req -> circleReply(req, BackendServer::browse));
        ROUTES.put(BaseNetWorkAllApi.APP_CIRCLE_NOTICE_READ, req -> circleReply(req, c -> markNotice(c, uid(req), true)));
        ROUTES.put(BaseNetWorkAllApi.APP_CIRCLE_NOTICE_SAVE, req -> circleReply(req, c -> saveNotice(req, c)));
        ROUTES.put(BaseNetWorkAllApi.APP_UNLOCK_WCHAT_STATUS, req -> circleReply(req, c -> wechatStatus(req, c)));
        ROUTES.put(BaseNetWorkAllApi.APP_CIRCLE_WECHAT_PAY, req -> circleReply(req, c -> order(req, c, "wechat", null)));
        ROUTES.put(BaseNetWorkAllApi.APP_CIRCLE_DYNAMIC_PAY, req -> dynamicReply(req, (c, d) -> order(req, c, "trends", d)));
        ROUTES.put(BaseNetWorkAllApi.APP_CIRCLE_DYNAMIC_LIST, req -> circleReply(req, c -> dynamics(req, c)));
        ROUTES.put(BaseNetWorkAllApi.APP_CIRCLE_DYNAMIC_LAUD, req -> dynamicReply(req, (c, d) -> laud(req, d, true)));
        ROUTES.put(BaseNetWorkAllApi.APP_CIRCLE_DYNAMIC_UNLAUD, req -> dynamicReply(req, (c, d) -> laud(req, d, false)));
        ROUTES.put(BaseNetWorkAllApi.APP_CIRCLE_DYNAMIC_TOP, req -> dynamicReply(req, (c, d) -> mark(req, c, d, "isTop")));
        ROUTES.put(BaseNetWorkAllApi.APP_CIRCLE_DYNAMIC_ESSENCE, req -> dynamicReply(req, (c, d) -> mark(req, c, d, "isEssence")));
        ROUTES.put(BaseNetWorkAllApi.APP_CIRCLE_DYNAMIC_DELETE, req -> dynamicReply(req, (c, d) -> deleteDynamic(req, c, d)));
        ROUTES.put(BaseNetWorkAllApi.APP_CIRCLE_DYNAMIC_TAB, req -> circleReply(req, BackendServer::topics));
        ROUTES.put(BaseNetWorkAllApi.APP_CIRCLE_RELEASE_DYNAMIC, req -> circleReply(req, c -> release(req, c)));
        ROUTES.put(BaseNetWorkAllApi.APP_GET_CIRCLE_TAB, req -> ok("成功", store.get("circleTags").deepCopy()));
        ROUTES.put(BaseNetWorkAllApi.APP_CIRCLE_UPDATE, req -> circleReply(req, c -> updateCircle(req, c)));
        ROUTES.put(BaseNetWorkAllApi.APP_CIRCLE_PROFILE_SAVE, req -> circleReply(req, c -> saveCircleProfile(req, c)));
        ROUTES.put(BaseNetWorkAllApi.APP_CIRCLE_GUARD_MODIFY, req -> circleReply(req, c -> modifyGuard(req, c)));
        ROUTES.put(BaseNetWorkAllApi.APP_CIRCLE_VERIFY_CODE, BackendServer::verifyCode);
        ROUTES.put(BaseNetWorkAllApi.APP_CIRCLE_QUIT, req -> circleReply(req, c -> quitCircle(req, c)));
        ROUTES.put(BaseNetWorkAllApi.CIRCLE_STATISTICS, req -> circleReply(req, c -> circleStatistics(req, c)));
        ROUTES.put(BaseNetWorkAllApi.APP_CIRCLE_ORDER_LIST, req -> circleReply(req, c -> circleOrders(req, c)));
        ROUTES.put(BaseNetWorkAllApi.APP_CIRCLE_SIGN_IN_INFO, req -> circleReply(req, c -> signInInfo(req, c)));
        ROUTES.put(BaseNetWorkAllApi.APP_CIRCLE_ONLINE_USERS, req -> circleReply(req, c -> onlineUsers(req, c)));
        ROUTES.put(BaseNetWorkAllApi.APP_AUTH_LIST, BackendServer::authList);
        ROUTES.put(BaseNetWorkAllApi.APP_UPLOAD, BackendServer::upload);
        ROUTES.put(BaseNetWorkAllApi.APP_carAuth, req -> submitAuth(req, "CAR_AUTH", "carBrand", "image", "image2"));
        ROUTES.put(BaseNetWorkAllApi.APP_eduAuth, req -> submitAuth(req, "EDU_AUTH", "school", "education", "image", "image2"));
        ROUTES.put(BaseNetWorkAllApi.APP_houseAuth, req -> submitAuth(req, "HOUSE_AUTH", "image", "image2"));
        ROUTES.put(BaseNetWorkAllApi.APP_realNameAuth, req -> submitAuth(req, "REAL_NAME_AUTH", "name", "idCard"));
        ROUTES.put(BaseNetWorkAllApi.APP_VIP_LIST, BackendServer::vipList);
        ROUTES.put(BaseNetWorkAllApi.APP_openVip, BackendServer::openVip);
        ROUTES.put(BaseNetWorkAllApi.APP_GIFT_LIST, BackendServer::giftList);
        ROUTES.put(BaseNetWorkAllApi.APP_SEND_GIFT, BackendServer::sendGift);
        ROUTES.put(BaseNetWorkAllApi.APP_RANK_LIST, BackendServer::rankList);
        ROUTES.put(BaseNetWorkAllApi.APP_HOT_DYNAMIC_LIST, BackendServer::hotDynamics);
        ROUTES.put(BaseNetWorkAllApi.APP_beckoningGift, BackendServer::beckoningGift);
        ROUTES.put(BaseNetWorkAllApi.APP_DYNAMIC_LIKE, req -> likeDynamic(req, true));
        ROUTES.put(BaseNetWorkAllApi.APP_DYNAMIC_UNLIKE, req -> likeDynamic(req, false));
        ROUTES.put(BaseNetWorkAllApi.APP_DYNAMIC_NOTIFICATION, BackendServer::dynamicNotification);
        ROUTES.put(BaseNetWorkAllApi.APP_ARTICLE_LIST, BackendServer::articleList);
        ROUTES.put(BaseNetWorkAllApi.APP_DESTINY_POOL_MSG, BackendServer::destinyPoolMsg);
        ROUTES.put(BaseNetWorkAllApi.APP_DESTINY_POOL_CATCH, BackendServer::destinyPoolCatch);
        // the profile editor (EditDataActivity and its child screens)
        ROUTES.put(BaseNetWorkAllApi.APP_getShengao, req -> ok("成功", store.get("shengaoList").deepCopy()));
        ROUTES.put(BaseNetWorkAllApi.APP_getTizhong, req -> ok("成功", store.get("tizhongList").deepCopy()));
        ROUTES.put(BaseNetWorkAllApi.APP_getNianShouRu, req -> ok("成功", store.get("nianshouruList").deepCopy()));
        ROUTES.put(BaseNetWorkAllApi.APP_getZhiYe, req -> ok("成功", store.get("zhiyeList").deepCopy()));
        ROUTES.put(BaseNetWorkAllApi.APP_upshengao, req -> option(req, "shengaoList", "shengao"));
        ROUTES.put(BaseNetWorkAllApi.APP_uptizhong, req -> option(req, "tizhongList", "tizhong"));
        ROUTES.put(BaseNetWorkAllApi.APP_upnianshouru, req -> option(req, "nianshouruList", "nianshouru"));
        ROUTES.put(BaseNetWorkAllApi.APP_upzhiye, BackendServer::upZhiye);
        ROUTES.put(BaseNetWorkAllApi.APP_saveaddress, BackendServer::saveAddress);
        ROUTES.put(BaseNetWorkAllApi.APP_upxingxiang, req -> set(req, "xingxiang", req.get("pic")));
        ROUTES.put(BaseNetWorkAllApi.APP_delxxpic, BackendServer::delPic);
        ROUTES.put(BaseNetWorkAllApi.APP_UPPIC_NEW, req -> set(req, "pic", req.get("image")));
        ROUTES.put(BaseNetWorkAllApi.APP_upbirthday, req -> set(req, "birthday", req.get("birthday")));
        ROUTES.put(BaseNetWorkAllApi.APP_upsex, req -> set(req, "sex", req.get("sex")));
        ROUTES.put(BaseNetWorkAllApi.APP_upnick, req -> set(req, "nick", req.get("nick")));
        ROUTES.put(BaseNetWorkAllApi.APP_upmysign, req -> set(req, "mysign", req.get("mysign")));
        ROUTES.put(BaseNetWorkAllApi.APP_upbiaoqian, req -> set(req, "biaoqianname", req.get("biaoqianname")));
        ROUTES.put(BaseNetWorkAllApi.APP_updateSm, req -> set(req, "definition", req.get("definition")));
        ROUTES.put(BaseNetWorkAllApi.APP_updateVideo, BackendServer::updateVideo);
        ROUTES.put(BaseNetWorkAllApi.APP_voiceAuth, BackendServer::voiceAuth);
        // the personal page (PersonalDetailsActivity)
        ROUTES.put(BaseNetWorkAllApi.APP_lookTinfo, BackendServer::lookTinfo);
        ROUTES.put(BaseNetWorkAllApi.APP_appguanzhuandfensi, BackendServer::follow);
        ROUTES.put(BaseNetWorkAllApi.APP_USERCHATSTATUS, BackendServer::chatStatus);
        ROUTES.put(BaseNetWorkAllApi.isHAVEBALANCE, BackendServer::haveBalance);
        ROUTES.put(BaseNetWorkAllApi.APP_whetherToMatchInTheVideo, BackendServer::videoMatch);
        // the groups (viewmodel.GroupViewModel): circles seen as groups
        ROUTES.put(BaseNetWorkAllApi.GROUP_INFO, req -> groupReply(req, "shortId", c -> groupInfo(req, c)));
        ROUTES.put(BaseNetWorkAllApi.GROUP_PREVIEW, req -> groupReply(req, "groupId", c -> groupPreview(req, c)));
        ROUTES.put(BaseNetWorkAllApi.GROUP_FREE_JOIN, req -> groupReply(req, "shortId", c -> freeJoin(req, c)));
        ROUTES.put(BaseNetWorkAllApi.GROUP_PAY_JOIN, req -> groupReply(req, "shortId", c -> payJoin(req, c)));
        ROUTES.put(BaseNetWorkAllApi.GROUP_QUIT, req -> groupReply(req, "groupId", c -> groupQuit(req, c)));
        ROUTES.put(BaseNetWorkAllApi.GROUP_APPLY_LIST, req -> groupReply(req, "groupId", c -> applyList(req, c)));
        ROUTES.put(BaseNetWorkAllApi.GROUP_AUDIT, req -> groupReply(req, "groupId", c -> audit(req, c)));
        ROUTES.put(BaseNetWorkAllApi.GROUP_APPLY_COUNT, req -> groupReply(req, "groupId", BackendServer::applyCount));
        ROUTES.put(BaseNetWorkAllApi.GROUP_STATISTICS, req -> groupReply(req, "societyId", c -> groupStatistics(req, c)));
        ROUTES.put(BaseNetWorkAllApi.APPLY_GROUP_INFO_MODIFY, req -> groupReply(req, "groupId", c -> modifyGroup(req, c)));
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

    /** Not synchronized: HttpServer.stop waits for a request in flight, which waits for the store's lock. */
    public static void stop() {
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
                String name = head.replaceAll("(?s).*?name=\"([^\"]*)\".*", "$1");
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
        JsonObject p = user.getAsJsonObject("profile");
        // The authentications are always sent: an empty list when the user has none.
        if (!p.has("userAuthDtoList")) p.add("userAuthDtoList", new JsonArray());
        return p;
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

    // ---- authentications: the rows of authKinds, each with the state of the user's record in
    // profile.userAuthDtoList (0 none, 1 under review, 2 done) ----

    static JsonObject authRecord(JsonObject user, String kind) {
        for (JsonElement r : profile(user).getAsJsonArray("userAuthDtoList")) {
            if (kind.equals(r.getAsJsonObject().get("authNameEn").getAsString())) return r.getAsJsonObject();
        }
        return null;
    }

    static JsonObject authList(Req req) {
        JsonArray list = new JsonArray();
        for (JsonElement k : store.getAsJsonArray("authKinds")) {
            JsonObject row = k.getAsJsonObject().deepCopy();
            JsonObject record = authRecord(req.user, row.get("authNameEn").getAsString());
            row.addProperty("status", record == null ? 0 : record.get("status").getAsInt());
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok("成功", data);
    }

    static JsonObject upload(Req req) {
        String url = req.get("files");
        if (!url.startsWith("{base}/files/")) return answer(1, "请选择要上传的文件", null);
        JsonObject file = new JsonObject();
        file.addProperty("name", url.substring("{base}/files/".length()));
        file.addProperty("url", url);
        JsonArray data = new JsonArray();
        data.add(file);
        return ok("上传成功", data);
    }

    /** A new record under review with the given fields; images must name uploaded files. */
    static JsonObject submitAuth(Req req, String kind, String... fields) {
        JsonObject record = authRecord(req.user, kind);
        if (record != null && record.get("status").getAsInt() == 1) return answer(1, "认证审核中，请勿重复提交", null);
        if (record != null && record.get("status").getAsInt() == 2) return answer(1, "已认证，无需重复提交", null);
        JsonObject added = new JsonObject();
        added.addProperty("authNameEn", kind);
        added.addProperty("status", 1);
        for (String field : fields) {
            if (req.get(field).isEmpty()) return answer(1, "请填写完整的认证信息", null);
            if (field.startsWith("image") && !FILES.containsKey(req.get(field))) return answer(1, "证件照片未上传成功，请重新上传", null);
            added.addProperty(field, req.get(field));
        }
        if (record != null) profile(req.user).getAsJsonArray("userAuthDtoList").remove(record);
        profile(req.user).getAsJsonArray("userAuthDtoList").add(added);
        return ok("提交成功，请等待审核", null);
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
        for (JsonElement o : store.getAsJsonArray("circleOrders")) {
            if (o.getAsJsonObject().get("orderNo").getAsString().equals(orderNo)) o.getAsJsonObject().addProperty("paid", true);
            if (o.getAsJsonObject().get("orderNo").getAsString().equals(orderNo) && "join".equals(o.getAsJsonObject().get("type").getAsString())) joinPaid(o.getAsJsonObject());
        }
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

    // ---- the profile editor ----

    /** Sets one profile field; the reply carries the whole profile, as APP_getMessage does. */
    static JsonObject set(Req req, String field, String value) {
        profile(req.user).addProperty(field, value);
        return ok("保存成功", profile(req.user).deepCopy());
    }

    /** Saves the shown value of the option (of the store's list) whose id was sent. */
    static JsonObject option(Req req, String list, String field) {
        for (JsonElement o : store.getAsJsonArray(list)) {
            if (o.getAsJsonObject().get("id").getAsString().equals(req.get(field))) {
                return set(req, field, o.getAsJsonObject().get("value").getAsString());
            }
        }
        return answer(1, "请选择", null);
    }

    static JsonObject upZhiye(Req req) {
        String name = "";
        for (JsonElement group : store.getAsJsonArray("zhiyeList")) {
            for (JsonElement job : group.getAsJsonObject().getAsJsonArray("zhiyeList")) {
                if (job.getAsJsonObject().get("code").getAsString().equals(req.get("zhiyecode"))) {
                    name = job.getAsJsonObject().get("name").getAsString();
                }
            }
        }
        return set(req, "zhiyename", name);
    }

    /** The address shown is the city and area of the ids sent (the app's assets/city.json); none clears it. */
    static JsonObject saveAddress(Req req) {
        String address = "";
        try {
            JsonObject cities = JsonParser.parseString(Files.readString(Paths.get("src/main/assets/city.json"))).getAsJsonObject();
            for (JsonElement p : cities.getAsJsonObject("data").getAsJsonArray("list")) {
                for (JsonElement c : p.getAsJsonObject().getAsJsonArray("citiesList")) {
                    for (JsonElement a : c.getAsJsonObject().getAsJsonArray("areaList")) {
                        if (a.getAsJsonObject().get("id").getAsString().equals(req.get("areaId"))
                                && c.getAsJsonObject().get("cityid").getAsString().equals(req.get("cityid"))) {
                            address = c.getAsJsonObject().get("name").getAsString() + a.getAsJsonObject().get("name").getAsString();
                        }
                    }
                }
            }
        } catch (IOException e) {
            return answer(1, e.getMessage(), null);
        }
        return set(req, "address", address);
    }

    static JsonObject delPic(Req req) {
        java.util.List<String> pics = new java.util.ArrayList<>(java.util.Arrays.asList(profile(req.user).get("xingxiang").getAsString().split(",")));
        if (!pics.remove(req.get("pic"))) return answer(1, "照片不存在", null);
        return set(req, "xingxiang", String.join(",", pics));
    }

    /** A new video waits for review (videostate 0); removing it leaves none (1). */
    static JsonObject updateVideo(Req req) {
        profile(req.user).addProperty("videostate", req.get("video").isEmpty() ? 1 : 0);
        return set(req, "video", req.get("video"));
    }

    /** The voice signature goes to review: VOICE auth status 1. */
    static JsonObject voiceAuth(Req req) {
        JsonObject voice = new JsonObject();
        voice.addProperty("voiceUrl", req.get("voiceUrl"));
        voice.addProperty("seconds", Integer.parseInt(req.get("seconds")));
        profile(req.user).add("signatureDto", voice);
        JsonArray auths = profile(req.user).getAsJsonArray("userAuthDtoList");
        JsonObject auth = null;
        for (JsonElement a : auths) if ("VOICE".equals(a.getAsJsonObject().get("authNameEn").getAsString())) auth = a.getAsJsonObject();
        if (auth == null) {
            auth = new JsonObject();
            auth.addProperty("authNameEn", "VOICE");
            auths.add(auth);
        }
        auth.addProperty("status", 1);
        return ok("已提交审核", null);
    }

    // ---- the main screen's lists: rank, posts ("dynamics") with their likes and comments ----

    static int age(JsonObject profile) {
        return Period.between(LocalDate.parse(profile.get("birthday").getAsString()), LocalDate.now()).getYears();
    }

    /** An int field, 0 when absent. */
    static int intOf(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    /** rankType "0" women by charm, "3" men by charm, "1" everyone by wealth (spent), "5" everyone by charm; highest first. */
    static JsonObject rankList(Req req) {
        String type = req.get("rankType");
        List<JsonObject> users = new ArrayList<>();
        for (JsonElement u : store.getAsJsonArray("users")) {
            int sex = profile(u.getAsJsonObject()).get("sex").getAsInt();
            if (!(type.equals("0") && sex != 2 || type.equals("3") && sex != 1)) users.add(u.getAsJsonObject());
        }
        boolean wealth = type.equals("1");
        users.sort(Comparator.comparingInt(u -> -(wealth ? intOf(u, "wealth") : intOf(profile(u), "charmvalue"))));
        JsonArray data = new JsonArray();
        for (JsonObject u : users) {
            JsonObject p = profile(u), row = new JsonObject();
            row.add("userId", p.get("id"));
            for (String k : new String[]{"nick", "pic", "sex", "medal"}) row.add(k, p.get(k));
            row.add("mySign", p.get("mysign"));
            row.addProperty("yearOld", age(p));
            row.addProperty("totalMoney", wealth ? intOf(u, "wealth") : intOf(p, "charmvalue"));
            row.addProperty("totalMeiLi", intOf(p, "charmvalue"));
            JsonObject voice = p.getAsJsonObject("signatureDto");
            if (voice != null && "2".equals(voice.get("status").getAsString())) {
                row.add("voiceSignature", voice.get("voiceUrl"));
                row.add("voiceSignatureSeconds", voice.get("seconds"));
            }
            data.add(row);
        }
        return ok("成功", data);
    }

    static List<JsonObject> newestFirst() {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement d : store.getAsJsonArray("dynamics")) posts.add(d.getAsJsonObject());
        posts.sort(Comparator.comparing((JsonObject d) -> d.get("fabuTime").getAsString()).reversed());
        return posts;
    }

    static JsonObject like(JsonObject post, JsonElement userId) {
        for (JsonElement l : post.getAsJsonArray("likes")) {
            if (l.getAsJsonObject().get("userId").equals(userId)) return l.getAsJsonObject();
        }
        return null;
    }

    /** The feed: every post, newest first, with its author and whether the viewer liked it and greeted its author. */
    static JsonObject hotDynamics(Req req) {
        JsonElement me = profile(req.user).get("id");
        JsonArray beckoned = req.user.has("beckoned") ? req.user.getAsJsonArray("beckoned") : new JsonArray();
        JsonArray data = new JsonArray();
        for (JsonObject d : newestFirst()) {
            JsonObject p = profile(userBy("id", d.get("userId").getAsString())), row = new JsonObject();
            for (String k : new String[]{"id", "type", "message", "imageType", "seconds", "videoCover", "city", "lon", "fabuTime"}) row.add(k, d.get(k));
            for (String k : new String[]{"pic", "sex", "nick", "tizhong", "shengao", "zhiyename", "medal", "onlinestatus", "tengxuncode"}) row.add(k, p.get(k));
            row.add("userid", d.get("userId"));
            row.add("imageList", d.get("images"));
            row.add("toushi", p.get("headWear"));
            row.addProperty("age", age(p));
            row.addProperty("isVip", "1".equals(p.getAsJsonObject("vipMap").get("isVip").getAsString()) ? 1 : 0);
            row.addProperty("isBeckoning", beckoned.contains(d.get("userId")) ? 1 : 0);
            row.addProperty("dzstate", like(d, me) != null ? 1 : 0);
            row.addProperty("givenum", d.getAsJsonArray("likes").size());
            row.addProperty("commentnum", d.getAsJsonArray("comments").size());
            data.add(row);
        }
        return ok("成功", data);
    }

    /** The greeting gift (the store's beckoningGiftId) to a user, once each; the reply names its animation. */
    static JsonObject beckoningGift(Req req) {
        JsonObject other = userBy("id", req.get("userid"));
        if (other == null) return answer(1, "用户不存在", null);
        if (!req.user.has("beckoned")) req.user.add("beckoned", new JsonArray());
        JsonArray beckoned = req.user.getAsJsonArray("beckoned");
        if (beckoned.contains(profile(other).get("id"))) return answer(1, "已经心动过了", null);
        beckoned.add(profile(other).get("id"));
        JsonObject data = new JsonObject();
        for (JsonElement g : store.getAsJsonArray("gifts")) {
            if (g.getAsJsonObject().get("id").equals(store.get("beckoningGiftId"))) data.add("svgaaddress", g.getAsJsonObject().get("svgaUrl"));
        }
        return ok("心动成功", data);
    }

    /** Likes (or takes back the like of) post dynamicId; the reply is its like count. */
    static JsonObject likeDynamic(Req req, boolean on) {
        JsonObject post = null;
        for (JsonObject d : newestFirst()) {
            if (d.get("id").getAsString().equals(req.get("dynamicId"))) post = d;
        }
        if (post == null) return answer(1, "动态不存在", null);
        JsonElement me = profile(req.user).get("id");
        JsonObject mine = like(post, me);
        if (on == (mine != null)) return answer(1, on ? "已经点过赞了" : "还没有点赞", null);
        JsonArray likes = post.getAsJsonArray("likes");
        if (on) {
            JsonObject l = new JsonObject();
            l.add("userId", me);
            l.addProperty("createtime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            likes.add(l);
        } else {
            likes.remove(mine);
        }
        return ok(on ? "点赞成功" : "已取消点赞", new JsonPrimitive(likes.size()));
    }

    /** The comments or likes others left on a post, each with its author's nick and picture. */
    static JsonArray notes(JsonObject post, String kind, JsonElement me) {
        JsonArray list = new JsonArray();
        for (JsonElement e : post.getAsJsonArray(kind)) {
            JsonObject note = e.getAsJsonObject().deepCopy();
            if (note.get("userId").equals(me)) continue;
            JsonObject p = profile(userBy("id", note.get("userId").getAsString()));
            note.add("dynamicid", post.get("id"));
            note.add("nick", p.get("nick"));
            note.add("pic", p.get("pic"));
            list.add(note);
        }
        return list;
    }

    /** The user's posts that others commented on or liked, newest first, each with its pictures (imageUrls). */
    static JsonObject dynamicNotification(Req req) {
        JsonElement me = profile(req.user).get("id");
        JsonArray data = new JsonArray();
        for (JsonObject d : newestFirst()) {
            if (!d.get("userId").equals(me)) continue;
            List<String> images = new ArrayList<>();
            if (d.get("imageType").getAsInt() == 1) d.getAsJsonArray("images").forEach(i -> images.add(i.getAsString()));
            JsonObject post = new JsonObject();
            post.addProperty("imageUrls", String.join(",", images));
            post.add("commentList", notes(d, "comments", me));
            post.add("dianzanList", notes(d, "likes", me));
            if (post.getAsJsonArray("commentList").size() + post.getAsJsonArray("dianzanList").size() > 0) data.add(post);
        }
        return ok("成功", data);
    }

    /** One user's posts (otherId; everyone's when empty), newest first, page by pageSize; action 1 where the viewer liked. */
    static JsonObject articleList(Req req) {
        JsonElement me = profile(req.user).get("id");
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject d : newestFirst()) {
            if (req.get("otherId").isEmpty() || d.get("userId").getAsString().equals(req.get("otherId"))) posts.add(d);
        }
        int size = Integer.parseInt(req.get("pageSize")), from = (Integer.parseInt(req.get("page")) - 1) * size;
        JsonArray data = new JsonArray();
        for (JsonObject d : posts.subList(Math.min(from, posts.size()), Math.min(from + size, posts.size()))) {
            JsonObject row = new JsonObject();
            row.add("id", d.get("id"));
            row.add("content", d.get("message"));
            row.add("createTime", d.get("fabuTime"));
            row.addProperty("laudCount", d.getAsJsonArray("likes").size());
            row.addProperty("action", like(d, me) != null ? 1 : 0);
            data.add(row);
        }
        return ok("成功", data);
    }

    // ---- the destiny pool: the messages users left there ("destinyPool", each of a type) and the catches
    // made ("destinyMatches": who caught whom, oldest first) ----

    static JsonElement nick(JsonElement userId) {
        return profile(userBy("id", userId.getAsString())).get("nick");
    }

    /** The catches for the barrage, newest first, as nick pairs. */
    static JsonObject destinyPoolMsg(Req req) {
        JsonArray matches = store.getAsJsonArray("destinyMatches"), data = new JsonArray();
        for (int i = matches.size() - 1; i >= 0; i--) {
            JsonObject row = new JsonObject();
            row.add("userNick", nick(matches.get(i).getAsJsonObject().get("userId")));
            row.add("otherNick", nick(matches.get(i).getAsJsonObject().get("otherId")));
            data.add(row);
        }
        return ok("成功", data);
    }

    /** Catches the next message of the given type that someone else left, and records the catch. */
    static JsonObject destinyPoolCatch(Req req) {
        JsonElement me = profile(req.user).get("id");
        List<JsonObject> entries = new ArrayList<>();
        for (JsonElement e : store.getAsJsonArray("destinyPool")) {
            JsonObject entry = e.getAsJsonObject();
            if (!entry.get("userId").equals(me) && entry.get("type").getAsString().equals(req.get("type"))) entries.add(entry);
        }
        if (entries.isEmpty()) return answer(1, "缘分池里暂时没有缘分", null);
        JsonArray matches = store.getAsJsonArray("destinyMatches");
        JsonObject entry = entries.get(matches.size() % entries.size()), p = profile(userBy("id", entry.get("userId").getAsString()));
        JsonObject match = new JsonObject(), data = new JsonObject();
        match.add("userId", me);
        match.add("otherId", entry.get("userId"));
        matches.add(match);
        data.add("userid", entry.get("userId"));
        data.add("nick", p.get("nick"));
        data.add("pic", p.get("pic"));
        data.add("image", entry.get("image"));
        data.add("message", entry.get("message"));
        return ok("成功", data);
    }

    // ---- the circles: store "circles" (each with its members: role, join time, notice read mark),
    // "circleDynamics" (posts with who liked them), "circleOrders" (paid: false until paid) ----

    static int uid(Req req) {
        return profile(req.user).get("id").getAsInt();
    }

    static JsonObject byId(String list, String id) {
        for (JsonElement e : store.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject member(JsonObject circle, int userId) {
        for (JsonElement m : circle.getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("userId").getAsInt() == userId) return m.getAsJsonObject();
        }
        return null;
    }

    /** The user's role in the circle: 1 member, 2 owner, 3 admin, 4 partner; 0 not a member. */
    static int role(JsonObject circle, int userId) {
        JsonObject m = member(circle, userId);
        return m == null ? 0 : m.get("role").getAsInt();
    }

    static JsonObject circleReply(Req req, java.util.function.Function<JsonObject, JsonObject> handler) {
        JsonObject circle = byId("circles", req.get("groupId").isEmpty() ? req.get("id") : req.get("groupId"));
        return circle == null ? answer(1, "圈子不存在", null) : handler.apply(circle);
    }

    static JsonObject dynamicReply(Req req, java.util.function.BiFunction<JsonObject, JsonObject, JsonObject> handler) {
        JsonObject d = byId("circleDynamics", req.get("dynamicId"));
        if (d == null) return answer(1, "帖子不存在", null);
        return handler.apply(byId("circles", d.get("groupId").getAsString()), d);
    }

    static boolean paid(int userId, String type, String key, String value) {
        for (JsonElement e : store.getAsJsonArray("circleOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("paid").getAsBoolean() && o.get("userId").getAsInt() == userId && o.get("type").getAsString().equals(type)
                    && o.get(key).getAsString().equals(value)) return true;
        }
        return false;
    }

    static java.util.List<JsonObject> postsOf(JsonObject circle) {
        java.util.List<JsonObject> posts = new java.util.ArrayList<>();
        for (JsonElement e : store.getAsJsonArray("circleDynamics")) {
            if (e.getAsJsonObject().get("groupId").getAsInt() == circle.get("id").getAsInt()) posts.add(e.getAsJsonObject());
        }
        return posts;
    }

    /** The circle as its viewer sees it: role, join time, unread notice, counts, the owner's nick. */
    static JsonObject circleView(JsonObject circle, JsonObject viewer) {
        JsonObject view = circle.deepCopy();
        view.remove("members");
        int me = profile(viewer).get("id").getAsInt();
        JsonObject m = member(circle, me);
        view.addProperty("role", m == null ? 0 : m.get("role").getAsInt());
        view.addProperty("joinTime", m == null ? "" : m.get("joinTime").getAsString());
        boolean notice = !(circle.get("noticeTitle").getAsString() + circle.get("noticeContent").getAsString()).isEmpty();
        view.addProperty("isUpNotice", m != null && notice && !m.get("noticeRead").getAsBoolean() ? 1 : 0);
        view.addProperty("userNum", circle.getAsJsonArray("members").size());
        view.addProperty("trendsNum", postsOf(circle).size());
        LocalDate created = LocalDate.parse(circle.get("createTime").getAsString().substring(0, 10));
        view.addProperty("createDay", java.time.temporal.ChronoUnit.DAYS.between(created, LocalDate.now()) + 1);
        view.addProperty("userNick", profile(userBy("id", circle.get("userId").getAsString())).get("nick").getAsString());
        return view;
    }

    static JsonObject myCircles(Req req) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.getAsJsonArray("circles")) {
            if (role(e.getAsJsonObject(), uid(req)) > 0) list.add(circleView(e.getAsJsonObject(), req.user));
        }
        return ok("成功", list);
    }

    /** Counts a visit. */
    static JsonObject browse(JsonObject circle) {
        circle.addProperty("browse", circle.get("browse").getAsInt() + 1);
        return ok("成功", null);
    }

    static JsonObject markNotice(JsonObject circle, int userId, boolean read) {
        JsonObject m = member(circle, userId);
        if (m == null) return answer(1, "你不在该圈子中", null);
        m.addProperty("noticeRead", read);
        return ok("成功", null);
    }

    /** A new notice is unread again for everyone but its writer. */
    static JsonObject saveNotice(Req req, JsonObject circle) {
        if (role(circle, uid(req)) < 2) return answer(1, "没有权限", null);
        circle.addProperty("noticeTitle", req.get("noticeTitle"));
        circle.addProperty("noticeContent", req.get("noticeContent"));
        for (JsonElement m : circle.getAsJsonArray("members")) {
            m.getAsJsonObject().addProperty("noticeRead", m.getAsJsonObject().get("userId").getAsInt() == uid(req));
        }
        return ok("公告更新成功", null);
    }

    static JsonObject wechatStatus(Req req, JsonObject circle) {
        JsonObject data = new JsonObject();
        boolean bought = circle.get("userId").getAsInt() == uid(req) || paid(uid(req), "wechat", "groupId", circle.get("id").getAsString());
        data.addProperty("isBuyWechat", bought ? 1 : 0);
        return ok("成功", data);
    }

    /**
     * An unpaid order (the owner's WeChat, or a paid post) and what the app needs to pay it: payType 2
     * the Alipay order string, 1 a WeChat app request, 4 a WeChat page. Only payOrder pays it.
     */
    static JsonObject order(Req req, JsonObject circle, String type, JsonObject post) {
        JsonArray orders = store.getAsJsonArray("circleOrders");
        JsonObject o = new JsonObject();
        String no = "C" + System.currentTimeMillis() + orders.size();
        o.addProperty("id", orders.size() + 1);
        o.addProperty("orderNo", no);
        o.addProperty("groupId", circle.get("id").getAsInt());
        o.addProperty("userId", uid(req));
        o.addProperty("type", type);
        o.addProperty("dynamicId", post == null ? 0 : post.get("id").getAsInt());
        o.addProperty("title", post == null ? "解锁微信" : "付费帖子");
        o.addProperty("money", post == null ? circle.get("wechatNumMoney").getAsString() : post.get("moneyNum").getAsString());
        o.addProperty("createTime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        o.addProperty("paid", false);
        orders.add(o);
        if ("2".equals(req.get("payType"))) {
            return ok("成功", new JsonPrimitive("app_id=stand-in&method=alipay.trade.app.pay&out_trade_no=" + no
                    + "&total_amount=" + o.get("money").getAsString()));
        }
        if (!"4".equals(req.get("payType"))) return ok("成功", wxPayRequest(no));
        JsonObject pay = new JsonObject();
        pay.addProperty("mwebUrl", "{base}/html/wxpay_h5.html?orderNo=" + no);
        return ok("成功", pay);
    }

    /** What the WeChat app needs to pay a circle order (the stand-in signs nothing). */
    static JsonObject wxPayRequest(String no) {
        JsonObject pay = new JsonObject();
        pay.addProperty("partnerid", "stand-in");
        pay.addProperty("prepayid", no);
        pay.addProperty("package", "Sign=WXPay");
        pay.addProperty("noncestr", Long.toHexString(System.nanoTime()));
        pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        pay.addProperty("sign", "unsigned");
        return pay;
    }

    static JsonObject dynamicView(JsonObject d, int viewer) {
        JsonObject view = d.deepCopy();
        view.remove("laudUsers");
        JsonObject author = profile(userBy("id", d.get("userId").getAsString()));
        view.add("nick", author.get("nick"));
        view.add("pic", author.get("pic"));
        view.addProperty("action", d.getAsJsonArray("laudUsers").contains(new JsonPrimitive(viewer)) ? 1 : 0);
        view.addProperty("laudCount", d.getAsJsonArray("laudUsers").size());
        boolean bought = d.get("userId").getAsInt() == viewer || paid(viewer, "trends", "dynamicId", d.get("id").getAsString());
        view.addProperty("isBuy", bought ? 1 : 0);
        return view;
    }

    /** A page of the circle's posts of a topic ("" or 全部: all), topped ones first, newest first. */
    static JsonObject dynamics(Req req, JsonObject circle) {
        String label = req.get("trendsLabel");
        java.util.List<JsonObject> posts = postsOf(circle);
        posts.removeIf(d -> !label.isEmpty() && !label.equals("全部") && !label.equals(d.get("trendsLabel").getAsString()));
        posts.sort(java.util.Comparator.comparing((JsonObject d) -> -d.get("isTop").getAsInt()).thenComparing(d -> -d.get("id").getAsInt()));
        int page = Integer.parseInt(req.get("page")), size = Integer.parseInt(req.get("pageSize"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(posts.size(), page * size); i++) list.add(dynamicView(posts.get(i), uid(req)));
        return ok("成功", list);
    }

    static JsonObject laud(Req req, JsonObject d, boolean on) {
        JsonArray users = d.getAsJsonArray("laudUsers");
        JsonPrimitive me = new JsonPrimitive(uid(req));
        if (on == users.contains(me)) return answer(1, on ? "已经点过赞了" : "还没有点赞", null);
        if (on) users.add(me);
        else users.remove(me);
        return ok(on ? "点赞成功" : "已取消点赞", new JsonPrimitive(on ? 1 : 0));
    }

    /** isTop or isEssence: 2 set, 1 not; the owner's call. */
    static JsonObject mark(Req req, JsonObject circle, JsonObject d, String field) {
        if (role(circle, uid(req)) != 2) return answer(1, "只有圈主可以操作", null);
        d.addProperty(field, Integer.parseInt(req.get(field)));
        return ok("操作成功", null);
    }

    static JsonObject deleteDynamic(Req req, JsonObject circle, JsonObject d) {
        int r = role(circle, uid(req));
        if (d.get("userId").getAsInt() != uid(req) && r != 2 && r != 3) return answer(1, "只能删除自己的帖子", null);
        store.getAsJsonArray("circleDynamics").remove(d);
        return ok("删除成功", null);
    }

    /** The topics of the circle's posts; 签到 too while sign-in is on. */
    static JsonObject topics(JsonObject circle) {
        JsonArray list = new JsonArray();
        java.util.List<String> names = new java.util.ArrayList<>(java.util.Arrays.asList(circle.get("trendsLabel").getAsString().split(",")));
        if (circle.get("isSignLook").getAsInt() == 1) names.add("签到");
        for (String name : names) {
            if (name.isEmpty() || name.equals("全部")) continue;
            JsonObject tab = new JsonObject();
            tab.addProperty("content", name);
            list.add(tab);
        }
        return ok("成功", list);
    }

    /** Whether the role may post: limits 1 everyone, 2 the owner, 3 and partners, 4 and admins too. */
    static boolean mayPost(int role, int limit) {
        return role == 2 || limit == 1 || (limit == 3 && role == 4) || (limit == 4 && (role == 4 || role == 3));
    }

    /** A new post; a post of the topic 签到 is the day's sign-in; lon may name a circle to post to as well. */
    static JsonObject release(Req req, JsonObject circle) {
        int me = uid(req), r = role(circle, me);
        boolean pay = "1".equals(req.get("isMoney"));
        if (r == 0) return answer(1, "你不在该圈子中", null);
        if (!mayPost(r, circle.get(pay ? "trendsPayLimits" : "trendsFreeLimits").getAsInt())) return answer(1, "没有发帖权限", null);
        if (req.get("content").isEmpty() && req.get("image").isEmpty() && req.get("video").isEmpty() && req.get("voice").isEmpty()) {
            return answer(1, "请输入提交内容", null);
        }
        String today = LocalDate.now().toString();
        if (circle.get("isOneDay").getAsInt() == 1 && r != 2) {
            for (JsonObject d : postsOf(circle)) {
                if (d.get("userId").getAsInt() == me && d.get("createTime").getAsString().startsWith(today)) return answer(1, "每天只能发布一条", null);
            }
        }
        JsonObject sync = byId("circles", req.get("lon"));
        for (JsonObject target : sync != null && sync != circle && role(sync, me) > 0 ? new JsonObject[]{circle, sync} : new JsonObject[]{circle}) {
            JsonArray all = store.getAsJsonArray("circleDynamics");
            JsonObject d = new JsonObject();
            int id = 0;
            for (JsonElement e : all) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
            d.addProperty("id", id + 1);
            d.addProperty("groupId", target.get("id").getAsInt());
            d.addProperty("userId", me);
            for (String f : new String[]{"title", "content", "image", "video", "voice", "trendsLabel", "position", "moneyNum", "isMoneyimageNum"}) {
                d.addProperty(f, req.get(f));
            }
            for (String f : new String[]{"videoTime", "voiceTime", "multimediaType", "isMoney", "isMoneyVideo", "isMoneyimage", "isMoneyvoice"}) {
                d.addProperty(f, req.get(f).isEmpty() ? 0 : Integer.parseInt(req.get(f)));
            }
            d.addProperty("createTime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            d.addProperty("isTop", 1);
            d.addProperty("isEssence", 1);
            d.add("laudUsers", new JsonArray());
            all.add(d);
        }
        return ok("发布成功", null);
    }

    /** The switches and posting limits the managers set (from the whole circle sent back). */
    static JsonObject updateCircle(Req req, JsonObject circle) {
        if (role(circle, uid(req)) < 2) return answer(1, "没有权限", null);
        for (String f : new String[]{"isShare", "isExplicit", "isOnlineLook", "isSignLook", "trendsFreeLimits", "trendsPayLimits", "isOneDay"}) {
            if (!req.get(f).isEmpty()) circle.addProperty(f, Integer.parseInt(req.get(f)));
        }
        return ok("修改成功", circleView(circle, req.user));
    }

    static JsonObject saveCircleProfile(Req req, JsonObject circle) {
        if (role(circle, uid(req)) < 2) return answer(1, "没有权限", null);
        if (req.get("minGroupName").isEmpty()) return answer(1, "请输入圈子名称", null);
        for (String f : new String[]{"minGroupName", "content", "groupClass", "groupHeads", "groupCoverImage", "trendsLabel", "moneyNum"}) {
            if (req.params.containsKey(f)) circle.addProperty(f, req.get(f));
        }
        for (String f : new String[]{"isMoney", "trendsLimits", "isOneDay", "isLookWechat"}) {
            if (!req.get(f).isEmpty()) circle.addProperty(f, Integer.parseInt(req.get(f)));
        }
        return ok("保存成功", null);
    }

    static JsonObject modifyGuard(Req req, JsonObject circle) {
        if (role(circle, uid(req)) < 2) return answer(1, "没有权限", null);
        circle.addProperty("guardState", Integer.parseInt(req.get("guardState")));
        for (String f : new String[]{"vipMonth", "vipYear", "vipEternity"}) circle.addProperty(f, req.get(f));
        return ok("修改成功", null);
    }

    /** The code that "goes" to the user's phone is kept with the user (smsCode). */
    static JsonObject verifyCode(Req req) {
        String code = String.format("%06d", new java.util.Random().nextInt(1000000));
        req.user.addProperty("smsCode", code);
        String phone = req.user.get("phone").getAsString();
        return ok("验证码已发送至" + phone.substring(0, 3) + "****" + phone.substring(7), null);
    }

    /** A member leaves; the owner dissolves the circle, with the code sent to the phone. */
    static JsonObject quitCircle(Req req, JsonObject circle) {
        int r = role(circle, uid(req));
        if (r == 0) return answer(1, "你不在该圈子中", null);
        if (r != 2) {
            circle.getAsJsonArray("members").remove(member(circle, uid(req)));
            return ok("已退出圈子", null);
        }
        if (!req.user.has("smsCode") || !req.user.get("smsCode").getAsString().equals(req.get("code"))) return answer(1, "验证码错误", null);
        req.user.remove("smsCode");
        store.getAsJsonArray("circles").remove(circle);
        postsOf(circle).forEach(d -> store.getAsJsonArray("circleDynamics").remove(d));
        return ok("圈子已解散", null);
    }

    static java.util.List<JsonObject> paidOrders(JsonObject circle) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement e : store.getAsJsonArray("circleOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("paid").getAsBoolean() && o.get("groupId").getAsInt() == circle.get("id").getAsInt()) list.add(o);
        }
        return list;
    }

    /** The owner's income: all, by kind, yesterday's and the last seven days'. */
    static JsonObject circleStatistics(Req req, JsonObject circle) {
        if (role(circle, uid(req)) != 2) return answer(1, "只有圈主可以查看", null);
        Map<String, java.math.BigDecimal> sums = new HashMap<>();
        java.util.Set<Integer> payers = new java.util.HashSet<>();
        LocalDate today = LocalDate.now();
        for (JsonObject o : paidOrders(circle)) {
            java.math.BigDecimal money = new java.math.BigDecimal(o.get("money").getAsString());
            LocalDate day = LocalDate.parse(o.get("createTime").getAsString().substring(0, 10));
            payers.add(o.get("userId").getAsInt());
            for (String key : new String[]{"all", o.get("type").getAsString(), day.equals(today.minusDays(1)) ? "yesterday" : "",
                    day.isAfter(today.minusDays(8)) && day.isBefore(today) ? "sevenDay" : ""}) {
                sums.merge(key, money, java.math.BigDecimal::add);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("allPayUser", String.valueOf(payers.size()));
        String[][] fields = {{"allMoney", "all"}, {"allGuardMoney", "guard"}, {"allTrendsMoney", "trends"}, {"allWechatMoney", "wechat"},
                {"allVipMoney", "vip"}, {"allDiaMoney", "diamond"}, {"allJoinOtherMoney", "joinOther"}, {"yesterdayMoney", "yesterday"},
                {"sevenDayMoney", "sevenDay"}};
        for (String[] f : fields) data.addProperty(f[0], sums.getOrDefault(f[1], java.math.BigDecimal.ZERO).setScale(2).toPlainString());
        return ok("成功", data);
    }

    /** The circle's paid orders, newest first, for the owner and partners. */
    static JsonObject circleOrders(Req req, JsonObject circle) {
        int r = role(circle, uid(req));
        if (r != 2 && r != 4) return answer(1, "没有权限", null);
        java.util.List<JsonObject> orders = paidOrders(circle);
        java.util.Collections.reverse(orders);
        int page = Integer.parseInt(req.get("page")), size = Integer.parseInt(req.get("pageSize"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(orders.size(), page * size); i++) {
            JsonObject row = orders.get(i).deepCopy();
            JsonObject buyer = profile(userBy("id", row.get("userId").getAsString()));
            row.add("nick", buyer.get("nick"));
            row.add("pic", buyer.get("pic"));
            list.add(row);
        }
        return ok("成功", list);
    }

    /** Sign-ins are the posts of the topic 签到: the viewer's days, today's count; isSign 1 = not yet today. */
    static JsonObject signInInfo(Req req, JsonObject circle) {
        java.util.Set<String> mine = new java.util.HashSet<>();
        java.util.Set<Integer> todays = new java.util.HashSet<>();
        String today = LocalDate.now().toString();
        for (JsonObject d : postsOf(circle)) {
            if (!"签到".equals(d.get("trendsLabel").getAsString())) continue;
            String day = d.get("createTime").getAsString().substring(0, 10);
            if (d.get("userId").getAsInt() == uid(req)) mine.add(day);
            if (day.equals(today)) todays.add(d.get("userId").getAsInt());
        }
        int row = 0;
        for (LocalDate day = mine.contains(today) ? LocalDate.now() : LocalDate.now().minusDays(1); mine.contains(day.toString()); day = day.minusDays(1)) row++;
        JsonObject data = new JsonObject();
        data.addProperty("isSign", circle.get("isSignLook").getAsInt() == 1 && role(circle, uid(req)) > 0 && !mine.contains(today) ? 1 : 0);
        data.addProperty("signDays", mine.size());
        data.addProperty("continuousDays", row);
        data.addProperty("todaySignNum", todays.size());
        data.addProperty("memberNum", circle.getAsJsonArray("members").size());
        return ok("成功", data);
    }

    /** A page of the members whose profile says online. */
    static JsonObject onlineUsers(Req req, JsonObject circle) {
        java.util.List<JsonObject> online = new java.util.ArrayList<>();
        for (JsonElement m : circle.getAsJsonArray("members")) {
            JsonObject p = profile(userBy("id", m.getAsJsonObject().get("userId").getAsString()));
            if (p.get("onlinestatus").getAsInt() == 1) online.add(p);
        }
        int page = Integer.parseInt(req.get("page")), size = Integer.parseInt(req.get("pageSize"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(online.size(), page * size); i++) {
            JsonObject u = new JsonObject();
            u.add("userId", online.get(i).get("id"));
            u.add("nick", online.get(i).get("nick"));
            u.add("pic", online.get(i).get("pic"));
            list.add(u);
        }
        return ok("成功", list);
    }

    // ---- the personal page ----

    static int idOf(JsonObject user) {
        return profile(user).get("id").getAsInt();
    }

    /** What user from set about user to (store "relations": follow, remark, hidden posts, stealth); kept when keep. */
    static JsonObject relation(int from, int to, boolean keep) {
        for (JsonElement e : store.getAsJsonArray("relations")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("userId").getAsInt() == from && r.get("toUserId").getAsInt() == to) return r;
        }
        JsonObject r = JsonParser.parseString("{\"follow\": 0, \"remark\": \"\", \"notDongtaiState\": 0, \"isinvisible\": 0}").getAsJsonObject();
        r.addProperty("userId", from);
        r.addProperty("toUserId", to);
        if (keep) store.getAsJsonArray("relations").add(r);
        return r;
    }

    /** A user's page for the viewer: the public profile, the age, the viewer's relation to the user, the user's circle. */
    static JsonObject lookTinfo(Req req) {
        JsonObject user = userBy("id", req.get("userid"));
        if (user == null) return answer(1, "用户不存在", null);
        JsonObject p = profile(user);
        JsonObject data = new JsonObject();
        for (String key : new String[]{"id", "pic", "sex", "nick", "tengxuncode", "usercode", "onlinestatus", "xingxiang", "mysign",
                "biaoqianname", "vipMap", "diamonds", "definition", "video", "videostate"}) {
            if (p.has(key)) data.add(key, p.get(key).deepCopy());
        }
        data.add("region", p.get("address"));
        data.addProperty("age", String.valueOf(age(p)));
        // The voice signature shows once it passed review (status 2); a new recording's VOICE verification decides.
        JsonObject voice = p.has("signatureDto") ? p.getAsJsonObject("signatureDto").deepCopy() : JsonParser.parseString("{\"voiceUrl\": \"\", \"seconds\": 0}").getAsJsonObject();
        if (!voice.has("status")) voice.addProperty("status", "0");
        for (JsonElement a : p.getAsJsonArray("userAuthDtoList")) {
            if ("VOICE".equals(a.getAsJsonObject().get("authNameEn").getAsString())) voice.addProperty("status", a.getAsJsonObject().get("status").getAsString());
        }
        data.add("signatureDto", voice);
        int me = idOf(req.user);
        int them = p.get("id").getAsInt();
        JsonObject rel = relation(me, them, false);
        data.addProperty("guanzhuState", me == them ? 0 : rel.get("follow").getAsInt() == 1 ? 1 : 2);
        data.add("bgbeizhu", rel.get("remark"));
        data.add("notDongtaiState", rel.get("notDongtaiState"));
        data.add("isinvisible", rel.get("isinvisible"));
        // The first circle the user is in; isJoin 1 when the viewer is not in it yet.
        for (JsonElement e : store.has("circles") ? store.getAsJsonArray("circles") : new JsonArray()) {
            JsonObject circle = e.getAsJsonObject();
            boolean userIn = false, viewerIn = false;
            for (JsonElement m : circle.getAsJsonArray("members")) {
                userIn |= m.getAsJsonObject().get("userId").getAsInt() == them;
                viewerIn |= m.getAsJsonObject().get("userId").getAsInt() == me;
            }
            if (!userIn) continue;
            int posts = 0;
            for (JsonElement d : store.has("circleDynamics") ? store.getAsJsonArray("circleDynamics") : new JsonArray()) {
                if (d.getAsJsonObject().get("groupId").getAsInt() == circle.get("id").getAsInt()) posts++;
            }
            data.addProperty("minGroupId", circle.get("id").getAsString());
            data.add("minGroupName", circle.get("minGroupName"));
            data.add("groupHeads", circle.get("groupHeads"));
            data.addProperty("trendsNum", posts);
            data.addProperty("isJoin", viewerIn ? 0 : 1);
            break;
        }
        return ok("成功", data);
    }

    /** leixing 1 follows userid, 2 unfollows; the follow and fan counts move with it. */
    static JsonObject follow(Req req) {
        JsonObject other = userBy("id", req.get("userid"));
        if (other == null) return answer(1, "用户不存在", null);
        if (other == req.user) return answer(1, "不能关注自己", null);
        int follow = "1".equals(req.get("leixing")) ? 1 : 0;
        JsonObject rel = relation(idOf(req.user), idOf(other), true);
        if (rel.get("follow").getAsInt() != follow) {
            rel.addProperty("follow", follow);
            int step = follow == 1 ? 1 : -1;
            profile(req.user).addProperty("guanzhu", intOf(profile(req.user), "guanzhu") + step);
            profile(other).addProperty("fansnum", intOf(profile(other), "fansnum") + step);
        }
        return ok(follow == 1 ? "关注成功" : "已取消关注", null);
    }

    /** The other user of a chat, named by IM id or by user id. */
    static JsonObject chatPartner(String id) {
        JsonObject other = userBy("tengxuncode", id);
        return other != null ? other : userBy("id", id);
    }

    /** Whether the viewer may chat with toUserId: not when blocked; 1002 when the viewer's diamonds are below that user's price of a message (minimgmoney). */
    static JsonObject chatStatus(Req req) {
        JsonObject other = chatPartner(req.get("toUserId"));
        if (other == null) return answer(1, "用户不存在", null);
        if (other.getAsJsonArray("blacklist").contains(profile(req.user).get("id"))) return answer(1, "对方已将你拉黑", null);
        if (intOf(profile(req.user), "diamonds") < intOf(profile(other), "minimgmoney")) return answer(1002, "余额不足，请充值", null);
        return ok("成功", null);
    }

    /** What the viewer can afford with tengxuncode's user: the free minutes, a minute of video (free or paid) and of voice ("1" yes, "0" no). */
    static JsonObject haveBalance(Req req) {
        JsonObject other = userBy("tengxuncode", req.get("tengxuncode"));
        if (other == null) return answer(1, "用户不存在", null);
        int diamonds = profile(req.user).get("diamonds").getAsInt();
        int free = req.user.get("freetime").getAsInt();
        JsonObject data = new JsonObject();
        data.addProperty("free", free);
        data.addProperty("isEnoughVideo", free > 0 || diamonds >= other.get("videoPrice").getAsInt() ? "1" : "0");
        data.addProperty("isEnoughVoice", diamonds >= other.get("voicePrice").getAsInt() ? "1" : "0");
        return ok("成功", data);
    }

    /** Invites txCode's user to a video call with the viewer (kept in "matchInvites"; that user's app hears of it through IM). */
    static JsonObject videoMatch(Req req) {
        JsonObject other = userBy("tengxuncode", req.get("txCode"));
        if (other == null) return answer(1, "用户不存在", null);
        JsonObject invite = new JsonObject();
        invite.add("from", profile(req.user).get("tengxuncode"));
        invite.addProperty("to", req.get("txCode"));
        store.getAsJsonArray("matchInvites").add(invite);
        return ok("已发出视频邀请，请等待对方接听", null);
    }

    // ---- the groups (viewmodel.GroupViewModel): a group is a circle seen as a group (the server's
    // "society"), found by its id or shortId. "groupApplies" are its join applications (status 3
    // waiting, 1 allowed, 2 rejected, 5 cancelled). isMoney 2: joining costs nanMoney for men,
    // nvMoney for women (moneyNum where unset); paid joins are "join" circleOrders, unpaid ----

    static JsonObject groupReply(Req req, String key, java.util.function.Function<JsonObject, JsonObject> handler) {
        for (JsonElement e : store.getAsJsonArray("circles")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("id").getAsString().equals(req.get(key)) || c.get("shortId").getAsString().equals(req.get(key))) return handler.apply(c);
        }
        return answer(1, "圈子不存在", null);
    }

    static String price(JsonObject circle, String field) {
        return circle.has(field) ? circle.get(field).getAsString() : circle.get("moneyNum").getAsString();
    }

    /** What joining costs the user: nothing when the group is free or the user's sex is neither 1 nor 2. */
    static String joinPrice(JsonObject circle, JsonObject user) {
        int sex = profile(user).get("sex").getAsInt();
        if (circle.get("isMoney").getAsInt() != 2 || (sex != 1 && sex != 2)) return "0";
        String p = price(circle, sex == 1 ? "nanMoney" : "nvMoney");
        return p.isEmpty() ? "0" : p;
    }

    static String now() {
        return java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' ');
    }

    static JsonObject application(JsonObject circle, int userId) {
        for (JsonElement e : store.getAsJsonArray("groupApplies")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("groupId").getAsInt() == circle.get("id").getAsInt() && a.get("userId").getAsInt() == userId) return a;
        }
        return null;
    }

    static void addMember(JsonObject circle, int userId, int role) {
        JsonObject m = new JsonObject();
        m.addProperty("userId", userId);
        m.addProperty("role", role);
        m.addProperty("joinTime", now());
        m.addProperty("noticeRead", false);
        circle.getAsJsonArray("members").add(m);
    }

    static JsonObject groupInfo(Req req, JsonObject circle) {
        JsonObject view = circleView(circle, req.user);
        view.addProperty("isJoin", role(circle, uid(req)) > 0 ? 2 : 1);
        view.addProperty("nanMoney", price(circle, "nanMoney"));
        view.addProperty("nvMoney", price(circle, "nvMoney"));
        return ok("成功", view);
    }

    /** The members, the prize pool with the visits, sign-ins and members online, and a page of sign-ins (posts of 签到). */
    static JsonObject groupPreview(Req req, JsonObject circle) {
        JsonArray users = new JsonArray(), signs = new JsonArray();
        int online = 0;
        for (JsonElement m : circle.getAsJsonArray("members")) {
            JsonObject p = profile(userBy("id", m.getAsJsonObject().get("userId").getAsString())), u = new JsonObject();
            for (String f : new String[]{"nick", "pic", "onlinestatus"}) u.add(f, p.get(f));
            u.add("userId", p.get("id"));
            users.add(u);
            if (p.get("onlinestatus").getAsInt() == 1) online++;
        }
        java.util.List<JsonObject> all = new java.util.ArrayList<>();
        for (JsonObject d : postsOf(circle)) if ("签到".equals(d.get("trendsLabel").getAsString())) all.add(d);
        int page = Integer.parseInt(req.get("page")), size = Integer.parseInt(req.get("pageSize"));
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            JsonObject p = profile(userBy("id", all.get(i).get("userId").getAsString())), s = new JsonObject();
            s.add("userId", p.get("id"));
            s.add("nick", p.get("nick"));
            s.add("pic", p.get("pic"));
            s.add("createTime", all.get(i).get("createTime"));
            signs.add(s);
        }
        JsonObject data = new JsonObject();
        data.add("allGroupUser", users);
        if (circle.has("jackpot")) {
            JsonObject jp = circle.getAsJsonObject("jackpot").deepCopy();
            jp.add("visitNum", circle.get("browse"));
            jp.addProperty("signinNum", all.size());
            jp.addProperty("onlineNum", online);
            data.add("rongMinGroupJackpot", jp);
        }
        data.add("signInList", signs);
        return ok("成功", data);
    }

    /** A free join takes effect at once, as an allowed application. */
    static JsonObject freeJoin(Req req, JsonObject circle) {
        if (role(circle, uid(req)) > 0) return answer(1, "你已在该圈子中", null);
        if (Double.parseDouble(joinPrice(circle, req.user)) > 0) return answer(1, "该圈子需付费加入", null);
        join(circle, uid(req));
        return ok("加入成功", null);
    }

    /** The user joins as a member, recorded as an allowed application. */
    static void join(JsonObject circle, int userId) {
        if (member(circle, userId) == null) addMember(circle, userId, 1);
        JsonObject a = application(circle, userId);
        if (a == null) {
            a = new JsonObject();
            a.addProperty("groupId", circle.get("id").getAsInt());
            a.addProperty("userId", userId);
            a.addProperty("role", 1);
            store.getAsJsonArray("groupApplies").add(a);
        }
        a.addProperty("status", 1);
        a.addProperty("createTime", now());
    }

    /** payOrder's notice that a "join" order was paid: its user joins. */
    static void joinPaid(JsonObject order) {
        JsonObject circle = byId("circles", order.get("groupId").getAsString());
        if (circle != null) join(circle, order.get("userId").getAsInt());
    }

    /** An unpaid "join" order and what pays it: payType 1 an Alipay order string, 2 a WeChat app request. */
    static JsonObject payJoin(Req req, JsonObject circle) {
        String money = joinPrice(circle, req.user);
        if (role(circle, uid(req)) > 0) return answer(1, "你已在该圈子中", null);
        if (Double.parseDouble(money) <= 0) return answer(1, "该圈子可免费加入", null);
        JsonArray orders = store.getAsJsonArray("circleOrders");
        JsonObject o = new JsonObject();
        String no = "J" + System.currentTimeMillis() + orders.size();
        o.addProperty("id", orders.size() + 1);
        o.addProperty("orderNo", no);
        o.addProperty("groupId", circle.get("id").getAsInt());
        o.addProperty("userId", uid(req));
        o.addProperty("type", "join");
        o.addProperty("dynamicId", 0);
        o.addProperty("title", "加入圈子");
        o.addProperty("money", money);
        o.addProperty("createTime", now());
        o.addProperty("paid", false);
        orders.add(o);
        if ("1".equals(req.get("payType"))) {
            return ok("成功", new JsonPrimitive("app_id=stand-in&method=alipay.trade.app.pay&out_trade_no=" + no + "&total_amount=" + money));
        }
        return ok("成功", wxPayRequest(no));
    }

    static JsonObject groupQuit(Req req, JsonObject circle) {
        int r = role(circle, uid(req));
        if (r == 0) return answer(1, "你不在该圈子中", null);
        if (r == 2) return answer(1, "圈主不能退出圈子", null);
        circle.getAsJsonArray("members").remove(member(circle, uid(req)));
        return ok("已退出圈子", null);
    }

    /** A page of the applications, newest first, for the owner and admins. */
    static JsonObject applyList(Req req, JsonObject circle) {
        int r = role(circle, uid(req));
        if (r != 2 && r != 3) return answer(1, "没有权限", null);
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement e : store.getAsJsonArray("groupApplies")) {
            if (e.getAsJsonObject().get("groupId").getAsInt() == circle.get("id").getAsInt()) list.add(0, e.getAsJsonObject());
        }
        int page = Integer.parseInt(req.get("page")), size = Integer.parseInt(req.get("pageSize"));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            JsonObject row = list.get(i).deepCopy(), p = profile(userBy("id", row.get("userId").getAsString()));
            row.add("nick", p.get("nick"));
            row.add("pic", p.get("pic"));
            rows.add(row);
        }
        return ok("成功", rows);
    }

    /** Sets an application's status; allowed makes the user a member with the role sent, any other status takes membership away. */
    static JsonObject audit(Req req, JsonObject circle) {
        int r = role(circle, uid(req)), user = Integer.parseInt(req.get("userId"));
        if (r != 2 && r != 3) return answer(1, "没有权限", null);
        JsonObject a = application(circle, user);
        if (a == null) return answer(1, "申请不存在", null);
        a.addProperty("status", Integer.parseInt(req.get("status")));
        JsonObject m = member(circle, user);
        if (a.get("status").getAsInt() == 1 && m == null) addMember(circle, user, Math.max(1, Integer.parseInt(req.get("role"))));
        if (a.get("status").getAsInt() != 1 && m != null && m.get("role").getAsInt() != 2) circle.getAsJsonArray("members").remove(m);
        return ok("操作成功", null);
    }

    static JsonObject applyCount(JsonObject circle) {
        int n = 0;
        for (JsonElement e : store.getAsJsonArray("groupApplies")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("groupId").getAsInt() == circle.get("id").getAsInt() && a.get("status").getAsInt() == 3) n++;
        }
        return ok("成功", new JsonPrimitive(n));
    }

    /** The owner's figures: payers, members, paid joins (direct sales), other income, yesterday's and the last seven days'. */
    static JsonObject groupStatistics(Req req, JsonObject circle) {
        if (role(circle, uid(req)) != 2) return answer(1, "只有圈主可以查看", null);
        java.math.BigDecimal direct = java.math.BigDecimal.ZERO, other = direct, yesterday = direct, seven = direct;
        java.util.Set<Integer> payers = new java.util.HashSet<>();
        LocalDate today = LocalDate.now();
        for (JsonObject o : paidOrders(circle)) {
            java.math.BigDecimal money = new java.math.BigDecimal(o.get("money").getAsString());
            LocalDate day = LocalDate.parse(o.get("createTime").getAsString().substring(0, 10));
            payers.add(o.get("userId").getAsInt());
            if ("join".equals(o.get("type").getAsString())) direct = direct.add(money);
            else other = other.add(money);
            if (day.equals(today.minusDays(1))) yesterday = yesterday.add(money);
            if (day.isAfter(today.minusDays(8)) && day.isBefore(today)) seven = seven.add(money);
        }
        JsonObject data = new JsonObject();
        data.addProperty("allPayUser", String.valueOf(payers.size()));
        data.addProperty("userNum", String.valueOf(circle.getAsJsonArray("members").size()));
        data.addProperty("directSaleMoney", direct.setScale(2).toPlainString());
        data.addProperty("disMoney", other.setScale(2).toPlainString());
        data.addProperty("yesterdayMoneyBySociety", yesterday.setScale(2).toPlainString());
        data.addProperty("sevenDayMoneyBySociety", seven.setScale(2).toPlainString());
        return ok("成功", data);
    }

    /** The owner's or an admin's edit of name, intro, avatar, join mode and prices. */
    static JsonObject modifyGroup(Req req, JsonObject circle) {
        if (role(circle, uid(req)) < 2) return answer(1, "没有权限", null);
        for (String f : new String[]{"minGroupName", "content", "groupHeads", "nanMoney", "nvMoney"}) circle.addProperty(f, req.get(f));
        circle.addProperty("isMoney", Integer.parseInt(req.get("isMoney")));
        return ok("修改成功", null);
    }
}
