/*
 * Stand-in for the login/pay SDK's server (sign-in, billing, game data), which is not rebuilt: a
 * plain HTTP server on 127.0.0.1, started in the same JVM by the start runner and the tests.
 * Requests come as the SDK sends them (POST, body = Base64 of 3DES of the JSON parameters) and are
 * answered in its envelope {"code":200,"data":"<Base64 3DES of {code,msg,data}>","errorMessage":"",
 * "extras":{}}; both directions go through the SDK's own DesCipher. Accounts, tokens, SMS codes
 * and orders live in memory. No order is ever reported paid. A GET gets a plain HTML page, or under
 * /update/ the app update package (Range supported). Crash reports (/log/error) are kept in received.
 * The ads SDK's calls are plain: its red-packet POST /ad/hb (JSON, kept in received), the promo app
 * list GET /ad/apps, their icons /ad/icon/N.png (a solid PNG made here) and APKs /ad/apk/NAME.
 */
package sdkserver;

import com.fenterex.DesCipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SdkServer {
    /** One request as received: its path and its decrypted parameters. */
    public static final class Received {
        public final String path;
        public final Map<String, String> params;

        Received(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }

    /** Every POST received, in order. */
    public static final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());
    /** The last SMS code sent to each phone. */
    public static final Map<String, String> smsCodes = Collections.synchronizedMap(new HashMap<String, String>());

    // Set by tests; reset() restores these defaults.
    /** Echoed in each login reply (force the phone binding / the real-name step / the choice page). */
    public static volatile int phoneForce, idcardForce, choose;
    /** Login replies ask for the phone binding (sdk-bind-phone) or the real-name step (sdk-idcard) while the user lacks it. */
    public static volatile boolean askPhone, askIdcard;
    /** Page paths (e.g. "/h5/news") that login replies list as notices, as popup pages (a window entry each), as the real-name page (h5 id_card). */
    public static final List<String> notices = new CopyOnWriteArrayList<>(), windows = new CopyOnWriteArrayList<>();
    public static volatile String idCardPage = "";
    /** Keys merged into the init reply's data (e.g. "update", "sdk_mode", "ad_switch"). */
    public static volatile JSONObject initExtra;
    /** The init reply carries text that is no JSON. */
    public static volatile boolean initGarbage;
    /** The app update package, served to a GET of /update/NAME (a Range "bytes=N-" gets the rest, 206). */
    public static volatile byte[] updateFile;
    /** Milliseconds to wait after each 4 KB of the update package (so that a download can be stopped midway). */
    public static volatile int updatePause;
    /** Red packets left to open (each POST /ad/hb opens one while any are left), and the balance they came to, in fen. */
    public static volatile int redPackets, redPacketBalance;
    /** The promo app list: how many apps, and the seconds between icon changes ("rt"). Their APK is updateFile. */
    public static volatile int promoApps = 2, promoRotate = 300;

    private static final DesCipher cipher = new DesCipher();
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, JSONObject> users = new LinkedHashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, String> openIds = new HashMap<>();
    private static final Map<String, Map<String, String>> orders = new HashMap<>();
    private static int nextUid = 100001;
    private static int nextOrder = 1;
    private static HttpServer server;

    /** Starts serving on 127.0.0.1:port; does nothing when already running. */
    public static synchronized void start(int port) {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", SdkServer::handle);
        server.start();
        System.out.println("SdkServer: listening on 127.0.0.1:" + port);
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Forgets accounts, codes, orders and received requests, and restores the test settings. */
    public static synchronized void reset() {
        received.clear();
        smsCodes.clear();
        users.clear();
        tokens.clear();
        openIds.clear();
        orders.clear();
        phoneForce = idcardForce = choose = 0;
        askPhone = askIdcard = initGarbage = false;
        initExtra = null;
        notices.clear();
        windows.clear();
        idCardPage = "";
        updateFile = null;
        updatePause = 0;
        redPackets = redPacketBalance = 0;
        promoApps = 2;
        promoRotate = 300;
    }

    /**
     * The init reply's default "extra": the ad configuration (ads = the networks with their app and
     * slot ids, events = the settings of each trigger id, config = the global settings, whose weights
     * "y" take the networks in turn for every format; "ads_off"
     * and "float" are left out). Tests change a copy and set it through initExtra.
     */
    public static JSONObject adConfig() throws JSONException {
        JSONArray ads = new JSONArray();
        String[][] networks = {{"tt", "5100001", "887"}, {"ks", "5200002", "520"}, {"tx", "1100003", "710"}};
        for (String[] n : networks) {
            JSONObject network = new JSONObject().put("t", n[0]).put("aid", n[1]);
            for (int slot = 1; slot <= 6; slot++) {
                network.put(String.valueOf(slot), n[2] + "00" + slot);
            }
            ads.put(network);
        }
        JSONObject events = new JSONObject()
                .put("500", new JSONObject().put("s", 1))
                .put("501", new JSONObject().put("s", 2).put("t", 60).put("a", "bottom").put("w", -1).put("m", 0))
                .put("502", new JSONObject().put("s", 3))
                .put("503", new JSONObject().put("s", 4))
                .put("504", new JSONObject().put("s", 3))
                .put("505", new JSONObject().put("s", 5))
                .put("506", new JSONObject().put("s", 6).put("a", "center").put("w", 300).put("m", 10))
                .put("507", new JSONObject().put("s", 6).put("c", 3))
                .put("508", new JSONObject().put("s", 4).put("t", 120).put("c", 5))
                .put("509", new JSONObject().put("s", 5).put("t", 300).put("c", 5));
        JSONObject weights = new JSONObject();
        for (int position = 1; position <= 6; position++) {
            weights.put(String.valueOf(position), new JSONArray("[0,1,2]"));
        }
        JSONObject config = new JSONObject().put("y", weights);
        return new JSONObject().put("ads", ads).put("events", events).put("config", config);
    }

    /** The parameters of each request received on this path (e.g. "/user/login"), in order. */
    public static List<Map<String, String>> requests(String path) {
        List<Map<String, String>> list = new ArrayList<>();
        synchronized (received) {
            for (Received r : received) {
                if (r.path.equals(path)) {
                    list.add(r.params);
                }
            }
        }
        return list;
    }

    /** A copy of the account with this uid or phone, null if none. */
    public static synchronized JSONObject account(String uidOrPhone) {
        JSONObject user = find(uidOrPhone);
        return user == null ? null : copy(user);
    }

    /** Registers an account as an earlier install would have; returns its uid (the account name). */
    public static synchronized String register(String password) throws JSONException {
        return newUser(password, "").getString("uid");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = exchange.getRequestHeaders().getFirst("Host");
        String reply;
        String type = "text/html; charset=utf-8";
        if ((path.startsWith("/update/") || path.startsWith("/ad/apk/")) && updateFile != null) {
            serveUpdate(exchange, path, updateFile);
            return;
        }
        if (path.matches("/ad/icon/\\d+\\.png")) {
            serveIcon(exchange, Integer.parseInt(path.replaceAll("\\D", "")));
            return;
        }
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                type = "application/json; charset=utf-8";
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                reply = path.equals("/ad/hb") ? redPacket(path, new JSONObject(body)) : envelope(path, body, host);
            } else {
                reply = path.equals("/ad/apps") ? promoList("http://" + host) : page(path, query(exchange.getRequestURI().getRawQuery()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new JSONObject().toString();
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Sends the update package, or its rest from a Range; the GET is kept in received with its Range as "range". */
    private static void serveUpdate(HttpExchange exchange, String path, byte[] file) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        Map<String, String> params = new HashMap<>();
        params.put("range", range == null ? "" : range);
        received.add(new Received(path, params));
        int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.replaceAll("\\D", "")) : 0;
        if (from >= file.length && from > 0) {
            exchange.sendResponseHeaders(416, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
        }
        exchange.sendResponseHeaders(from > 0 ? HttpURLConnection.HTTP_PARTIAL : HttpURLConnection.HTTP_OK, file.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = from; i < file.length; i += 4096) {
                out.write(file, i, Math.min(4096, file.length - i));
                out.flush();
                if (updatePause > 0) {
                    try {
                        Thread.sleep(updatePause);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }

    /** Opens one red packet while any are left: the amount drawn (1-100 fen), the balance and the packets left ("times"). */
    private static synchronized String redPacket(String path, JSONObject request) throws JSONException {
        Map<String, String> params = new LinkedHashMap<>();
        for (Iterator<String> keys = request.keys(); keys.hasNext(); ) {
            String key = keys.next();
            params.put(key, request.optString(key));
        }
        received.add(new Received(path, params));
        JSONObject data = new JSONObject();
        if (redPackets > 0) {
            redPackets--;
            int draw = 1 + random.nextInt(100);
            redPacketBalance += draw;
            data.put("draw_money", draw);
        }
        return reply(0, "ok", data.put("hbmoney", redPacketBalance).put("times", redPackets));
    }

    /** {"l": "<JSON array text of the apps>", "rt": seconds}; app N has the icon /ad/icon/N.png and the APK /ad/apk/appN.apk. */
    private static String promoList(String base) throws JSONException {
        JSONArray apps = new JSONArray();
        for (int n = 1; n <= promoApps; n++) {
            apps.put(new JSONObject().put("pn", "com.example.promo" + n).put("dt", "开始下载 应用" + n).put("an", "应用" + n)
                    .put("vn", "1." + n).put("du", base + "/ad/apk/app" + n + ".apk").put("i", base + "/ad/icon/" + n + ".png"));
        }
        return new JSONObject().put("l", apps.toString()).put("rt", promoRotate).toString();
    }

    /** A 48x48 PNG of one colour per app: 1 red, 2 green, 3 blue, then again. */
    private static void serveIcon(HttpExchange exchange, int n) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color[] {Color.BLUE, Color.RED, Color.GREEN}[n % 3]);
        g.fillRect(0, 0, 48, 48);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private static String envelope(String path, String body, String host) throws JSONException {
        JSONObject envelope = new JSONObject().put("errorMessage", "").put("extras", new JSONObject());
        String plain = cipher.decrypt(body);
        Map<String, String> params = new LinkedHashMap<>();
        try {
            JSONObject json = new JSONObject(plain);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, json.optString(key));
            }
        } catch (Exception e) {
            return envelope.put("code", 400).put("data", "").put("errorMessage", "请求无法解密").toString();
        }
        received.add(new Received(path, params));
        return envelope.put("code", 200).put("data", cipher.encrypt(answer(path, params, "http://" + host))).toString();
    }

    private static synchronized String answer(String path, Map<String, String> params, String base) throws JSONException {
        JSONObject user = tokens.containsKey(params.get("token")) ? users.get(tokens.get(params.get("token"))) : null;
        String phone = params.get("phone");
        switch (path) {
            case "/sdk/init":
                if (initGarbage) {
                    return "<html>busy</html>";
                }
                JSONObject data = new JSONObject().put("sdk_mode", 0).put("ad_switch", 1).put("pay_min", 0).put("extra", adConfig());
                if (initExtra != null) {
                    for (Iterator<String> keys = initExtra.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        data.put(key, initExtra.get(key));
                    }
                }
                return reply(0, "ok", data);
            case "/user/login":
                user = find(params.get("account"));
                if (user == null) {
                    return reply(1, "账号不存在!", null);
                }
                return user.optString("pwd").equals(params.get("password")) ? login(user, base) : reply(1, "密码错误!", null);
            case "/user/register":
                if (empty(params.get("password"))) {
                    return reply(1, "请输入密码", null);
                }
                return login(newUser(params.get("password"), ""), base);
            case "/user/sms-code":
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return reply(1, "手机号格式错误", null);
                }
                if (params.containsKey("token") && user == null) {
                    return reply(1, "请先登录", null);
                }
                String code = String.format("%04d", random.nextInt(10000));
                smsCodes.put(phone, code);
                System.out.println("SdkServer: SMS code for " + phone + ": " + code);
                return reply(0, "验证码已发送", null);
            case "/user/sms-login":
                if (!checkCode(phone, params.get("code"))) {
                    return reply(1, "验证码错误", null);
                }
                user = find(phone);
                return login(user != null ? user : newUser(randomPassword(), phone), base);
            case "/user/bind-phone":
                if (user == null) {
                    return reply(1, "请先登录", null);
                }
                if (find(phone) != null && find(phone) != user) {
                    return reply(1, "该手机号已绑定其他账号", null);
                }
                if (!checkCode(phone, params.get("code"))) {
                    return reply(1, "验证码错误", null);
                }
                user.put("phone", phone);
                return reply(0, "绑定成功", null);
            case "/user/real-name":
                if (user == null) {
                    return reply(1, "请先登录", null);
                }
                String idcard = params.get("idcard");
                if (empty(params.get("name")) || idcard == null || !idcard.matches("\\d{17}[\\dXx]")) {
                    return reply(1, "请输入正确的姓名和身份证号", null);
                }
                user.put("idcard", idcard);
                return reply(0, "认证成功", null);
            case "/user/third-login":
                String openId = params.get("open_id");
                if (empty(openId)) {
                    return reply(1, "缺少 open_id", null);
                }
                if (!openIds.containsKey(openId)) {
                    openIds.put(openId, newUser(randomPassword(), "").getString("uid"));
                }
                return login(users.get(openIds.get(openId)), base);
            case "/pay/order":
                if (user == null) {
                    return reply(1, "请先登录", null);
                }
                String osn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextOrder++);
                orders.put(osn, params);
                return reply(0, "ok", new JSONObject().put("trade_url", base + "/h5/pay?osn=" + osn)
                        .put("window", new JSONArray()).put("id_card", "").put("osn", osn).put("puid", user.getString("uid")));
            default: // role and online-time reports, order/pay/ad-event/crash logs: kept in received
                return reply(0, "ok", null);
        }
    }

    /** The login reply: the user with a new token, the pages of this server, the pending steps. */
    private static String login(JSONObject user, String base) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        user.put("token", token);
        tokens.put(token, user.getString("uid"));
        StringBuilder pages = new StringBuilder();
        if (askPhone && empty(user.optString("phone"))) {
            pages.append(base).append("/h5/sdk-bind-phone");
        }
        if (askIdcard && empty(user.optString("idcard"))) {
            pages.append(pages.length() > 0 ? "|" : "").append(base).append("/h5/sdk-idcard");
        }
        JSONArray window = new JSONArray();
        if (pages.length() > 0) {
            window.put(base + "/h5/window?urls=" + Base64.getEncoder().encodeToString(pages.toString().getBytes(StandardCharsets.UTF_8)));
        }
        JSONArray notice = new JSONArray();
        for (String page : notices) {
            notice.put(base + page);
        }
        for (String page : windows) {
            window.put(base + "/h5/window?urls=" + Base64.getEncoder().encodeToString((base + page).getBytes(StandardCharsets.UTF_8)));
        }
        JSONObject h5 = new JSONObject().put("my_index", base + "/h5/user").put("gift_index", base + "/h5/gift")
                .put("more_index", base + "/h5/more").put("id_card", empty(idCardPage) ? "" : base + idCardPage);
        JSONObject url = new JSONObject().put("notice", notice).put("h5", h5).put("window", window);
        return reply(0, "登录成功", new JSONObject().put("user", copy(user)).put("url", url)
                .put("phone_force", phoneForce).put("idcard_force", idcardForce).put("choose", choose));
    }

    private static JSONObject newUser(String password, String phone) throws JSONException {
        String uid = String.valueOf(nextUid++);
        JSONObject user = new JSONObject().put("uid", uid).put("phone", phone).put("token", "").put("nick_name", "玩家" + uid)
                .put("idcard", "").put("money", 0).put("gm_switch", "0").put("more_switch", "0").put("gift_switch", "0")
                .put("pwd", password);
        users.put(uid, user);
        return user;
    }

    private static JSONObject find(String uidOrPhone) {
        if (empty(uidOrPhone)) {
            return null;
        }
        for (JSONObject user : users.values()) {
            if (uidOrPhone.equals(user.optString("uid")) || uidOrPhone.equals(user.optString("phone"))) {
                return user;
            }
        }
        return null;
    }

    /** A sent code is good once. */
    private static boolean checkCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private static String randomPassword() {
        return String.format("%08d", random.nextInt(100000000));
    }

    private static String reply(int code, String msg, JSONObject data) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).put("data", data == null ? new JSONObject() : data).toString();
    }

    private static String page(String path, Map<String, String> query) {
        String title = path.substring(path.lastIndexOf('/') + 1);
        String line = "Stand-in page of the SDK server: " + path;
        Map<String, String> order;
        synchronized (SdkServer.class) {
            order = orders.get(query.get("osn"));
        }
        if (path.equals("/h5/pay")) {
            line = order == null ? "订单不存在" : "订单 " + query.get("osn") + " 金额 " + order.get("dmoney") + ": 未支付";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + line.replace("<", "&lt;") + "</p></body></html>";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static JSONObject copy(JSONObject json) {
        try {
            return new JSONObject(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
