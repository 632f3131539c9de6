// Stands in for the SDK's platform servers (login, pay, gift, message, ad and config APIs): one
// in-memory server on 127.0.0.1:80 (http) and :443 (https) that every host of the code points to
// through stubs/hosts. It routes by path, keeps its state in memory and does not check signatures.
package com.evrovan.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    static final String BASE = "http://gamesdk.evrovan.com";
    static final String IMG = BASE + "/stub/img.png";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Random RND = new Random();

    static class User {
        long id; String name, pwd, sessionKey, refreshToken, sgid, mobile = "", scoinPwd, portrait = IMG, qq, email;
        int type; long scoin = 100, walletFen = 5000, lastLogin; boolean authed;
        List<Map<String, Object>> vouchers = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> gifts = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> taos = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
        List<String> devices = new ArrayList<String>();
    }

    static class Order {
        String id, channel, product, appData; long uid, time; int fen; boolean paid;
    }

    interface H { Object handle(Map<String, String> p) throws Exception; }

    static final Map<String, H> ROUTES = new HashMap<String, H>();
    static final Map<String, User> USERS = new HashMap<String, User>();
    static final Map<Long, User> USERS_BY_ID = new HashMap<Long, User>();
    static final Map<String, String> SMS = new HashMap<String, String>();
    static final Map<String, String> CAPTCHAS = new HashMap<String, String>();
    static final Map<String, String> ONE_CLICK = new HashMap<String, String>();
    static final Map<String, Integer> LOGIN_FAILS = new HashMap<String, Integer>();
    static final Map<String, Order> ORDERS = new LinkedHashMap<String, Order>();
    static final Map<String, Object> INIT_CONFIG = new LinkedHashMap<String, Object>();
    static final Map<String, String> FORUM_APPS = new HashMap<String, String>();
    static final Map<String, String> PUSH_CLIENTS = new HashMap<String, String>();
    static final List<String> PVS = new ArrayList<String>();
    static boolean push;
    static long nextId = 100001;
    static int latestVersionCode, adPushType; static boolean forceUpdate, deviceRegisterFails;
    static String lastCaptcha, lastOrderId, rsaPub, smsSender;
    static final Map<String, String> NEXT_BODY = new HashMap<String, String>();
    static HttpServer http; static HttpsServer https;

    // ---------- lifecycle and test hooks ----------

    public static synchronized void start() {
        if (http != null) return;
        System.setProperty("java.awt.headless", "true"); // captcha pictures are drawn without a display
        try {
            http = HttpServer.create(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"), 80), 50);
            http.createContext("/", HANDLER);
            http.start();
            String ks = System.getProperty("stub.keystore");
            if (ks != null) {
                KeyStore store = KeyStore.getInstance("JKS");
                InputStream in = new FileInputStream(ks);
                store.load(in, "changeit".toCharArray());
                in.close();
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(store, "changeit".toCharArray());
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                https = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"), 443), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                https.createContext("/", HANDLER);
                https.start();
            }
        } catch (Exception e) {
            throw new RuntimeException("stand-in server could not start", e);
        }
    }

    public static synchronized String lastSmsCode(String phone) { return SMS.get(phone); }
    public static synchronized String lastCaptchaCode() { return lastCaptcha; }
    public static synchronized String lastOrderId() { return lastOrderId; }
    public static synchronized void markPaid(String orderId) { ORDERS.get(orderId).paid = true; }
    public static synchronized void addUser(String name, String password) { newUser(name, pwd(password), 1); }
    /** The phone the next one-click login SMS comes from (else a new random number). */
    public static synchronized void setSmsSender(String mobile) { smsSender = mobile; }
    public static synchronized boolean isAuthed(String name) { return USERS.get(key(name)).authed; }
    public static synchronized void setScoin(String name, long count) { USERS.get(key(name)).scoin = count; }
    public static synchronized long scoin(String name) { return USERS.get(key(name)).scoin; }
    /** Marks every voucher of the user used, as a payment elsewhere would. */
    public static synchronized int vouchersLeft(String name) {
        int n = 0;
        for (Map<String, Object> v : USERS.get(key(name)).vouchers) if ("1".equals(v.get("flag"))) n++;
        return n;
    }
    public static synchronized void useVouchers(String name) { for (Map<String, Object> v : USERS.get(key(name)).vouchers) v.put("flag", "0"); }
    public static synchronized void setInitConfig(String key, Object value) { INIT_CONFIG.put(key, value); }
    public static synchronized void setUpdate(int versionCode, boolean force) { latestVersionCode = versionCode; forceUpdate = force; }
    public static synchronized void setForceUpdate(boolean force) { setUpdate(force ? Integer.MAX_VALUE : 0, force); }
    public static synchronized void setDeviceRegistrationFails(boolean fails) { deviceRegisterFails = fails; }
    public static synchronized String addOrder(String name, String product, int fen, boolean paid) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("productName", product);
        p.put("amount", String.valueOf(fen));
        Order o = order(USERS.get(key(name)), p, "alipay");
        o.paid = paid;
        return o.id;
    }
    public static synchronized void addGift(String name, String giftId) {
        User u = USERS.get(key(name));
        Map<String, String> p = new HashMap<String, String>();
        p.put("userId", String.valueOf(u.id));
        p.put("sessionKey", u.sessionKey);
        p.put("giftId", giftId);
        giftCode(p, false);
    }
    public static synchronized int unreadMessages(String name) {
        int unread = 0;
        for (Map<String, Object> msg : USERS.get(key(name)).messages) if (Integer.valueOf(0).equals(msg.get("readFlag"))) unread++;
        return unread;
    }
    /** pushType of the notice and spot ads: 0 shown on every float-menu creation, 1 at most once a day. */
    public static synchronized void setAdPushType(int pushType) { adPushType = pushType; }
    public static synchronized void addForumApp(String appKey, String appSecret) { FORUM_APPS.put(appKey, appSecret); }
    public static synchronized void setPush(boolean enabled) { push = enabled; }
    public static synchronized String pushClientId(String deviceId) { return PUSH_CLIENTS.get(deviceId); }
    public static synchronized List<String> pvs() { return new ArrayList<String>(PVS); }
    /** The next request to this path gets this raw body instead of its endpoint's answer. */
    public static synchronized void answerNext(String path, String body) { NEXT_BODY.put(path, body); }

    // ---------- transport ----------

    static final HttpHandler HANDLER = new HttpHandler() {
        public void handle(HttpExchange ex) {
            try {
                Map<String, String> p = new HashMap<String, String>();
                parse(ex.getRequestURI().getRawQuery(), p);
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = ex.getRequestBody();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type == null || type.contains("urlencoded")) {
                    parse(body.toString("UTF-8"), p);
                } else if (type.startsWith("multipart/form-data")) {
                    // text fields only; the uploaded file itself is not kept
                    String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
                    for (String part : body.toString("ISO-8859-1").split(Pattern.quote(boundary))) {
                        int h = part.indexOf("\r\n\r\n");
                        Matcher name = Pattern.compile("name=\"([^\"]+)\"").matcher(part);
                        if (h > 0 && name.find() && !part.substring(0, h).contains("filename=")) {
                            String v = part.substring(h + 4, Math.max(h + 4, part.length() - 2));
                            p.put(name.group(1), new String(v.getBytes("ISO-8859-1"), "UTF-8"));
                        }
                    }
                }
                String path = ex.getRequestURI().getPath();
                Object out;
                synchronized (StubServer.class) {
                    out = NEXT_BODY.containsKey(path) ? NEXT_BODY.remove(path) : route(path, p);
                }
                if (out instanceof String && ((String) out).startsWith("redirect:")) {
                    ex.getResponseHeaders().set("Location", ((String) out).substring(9));
                    ex.sendResponseHeaders(302, -1);
                    ex.close();
                    return;
                }
                int status = 200;
                if (out instanceof Object[]) { status = (Integer) ((Object[]) out)[0]; out = ((Object[]) out)[1]; }
                if (out == null) {
                    status = 404;
                    out = fail(404, "no such endpoint: " + path);
                }
                byte[] bytes;
                String ct = "application/json; charset=utf-8";
                if (out instanceof byte[]) {
                    bytes = (byte[]) out;
                    ct = path.endsWith(".gif") ? "image/gif" : "image/png";
                } else {
                    String s = out instanceof String ? (String) out : GSON.toJson(out);
                    if (s.startsWith("<")) ct = "text/html; charset=utf-8";
                    bytes = s.getBytes("UTF-8");
                }
                ex.getResponseHeaders().set("Content-Type", ct);
                ex.sendResponseHeaders(status, bytes.length);
                OutputStream os = ex.getResponseBody();
                if (path.endsWith(".apk")) {
                    // a game package comes in slices, so that its download shows progress
                    for (int i = 0; i < bytes.length; i += bytes.length / 8) {
                        os.write(bytes, i, Math.min(bytes.length / 8, bytes.length - i));
                        os.flush();
                        Thread.sleep(150);
                    }
                } else {
                    os.write(bytes);
                }
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
                ex.close();
            }
        }
    };

    static void parse(String s, Map<String, String> p) throws Exception {
        if (s == null || s.length() == 0) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    static Object route(String path, Map<String, String> p) throws Exception {
        H h = ROUTES.get(path);
        if (h != null) return h.handle(p);
        String l = path.toLowerCase();
        if (l.endsWith(".gif")) return png();
        if (l.endsWith(".png") || l.endsWith(".jpg")) return png();
        // A game package here is 256 KiB of zero bytes. A real APK is a ZIP archive, so this
        // download cannot be opened or installed as an app.
        if (l.endsWith(".apk")) return new byte[256 * 1024];
        if (l.endsWith(".html") || l.endsWith(".do") || !l.startsWith("/api/")) return page(path, p);
        return null;
    }

    // ---------- JSON helpers ----------

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static List<Object> list(Object... items) { return new ArrayList<Object>(Arrays.asList(items)); }

    /** Envelope B of the SDK requests. */
    static Map<String, Object> b(int code, String msg, Object data) {
        Map<String, Object> r = m("code", code, "msg", msg);
        if (data != null) r.put("data", data);
        return r;
    }
    static Map<String, Object> ok(Object data) { return b(0, "success", data == null ? m() : data); }
    static Map<String, Object> fail(int code, String msg) { return b(code, msg, null); }

    /** Envelope A of the older requests. */
    static Map<String, Object> a(Object result) { return m("result", result); }
    static Map<String, Object> aFail(int code, String msg) { return m("error", m("code", code, "msg", msg, "message", msg)); }

    static Map<String, Object> page(List<?> items, String pageNo, int size) {
        int no = pageNo == null ? 1 : Integer.parseInt(pageNo);
        int from = Math.min((no - 1) * size, items.size());
        return m("pageList", items.subList(from, Math.min(from + size, items.size())),
                "totalPage", (long) Math.max(1, (items.size() + size - 1) / size));
    }

    // ---------- state helpers ----------

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String pwd(String p) {
        try {
            return p == null ? null : p.matches("[0-9a-fA-F]{32}") ? p.toLowerCase() : md5(p);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String key(String name) {
        int at = name.indexOf('@');
        return (at > 0 ? name.substring(0, at) : name).toLowerCase();
    }

    static String code(int digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) sb.append(RND.nextInt(10));
        return sb.toString();
    }

    static User newUser(String name, String pwdMd5, int type) {
        User u = new User();
        u.id = nextId++;
        u.name = name;
        u.pwd = pwdMd5;
        u.type = type;
        u.sgid = "sg" + u.id;
        if (name.matches("1\\d{10}")) u.mobile = name;
        long expire = System.currentTimeMillis() + 30L * 24 * 3600 * 1000;
        u.vouchers.add(m("id", "v" + u.id + "1", "quanId", "q" + u.id + "1", "amount", "5", "condAmount", "10",
                "expireTime", String.valueOf(expire), "flag", "1", "quanDes", "满10元减5元"));
        u.vouchers.add(m("id", "v" + u.id + "2", "quanId", "q" + u.id + "2", "amount", "10", "condAmount", "50",
                "expireTime", String.valueOf(expire), "flag", "1", "quanDes", "满50元减10元"));
        u.messages.add(m("id", u.id + "01", "createTime", date(System.currentTimeMillis()), "readFlag", 0,
                "title", "欢迎加入", "content", "欢迎您，" + name + "！", "action", 0));
        u.messages.add(m("id", u.id + "02", "createTime", date(System.currentTimeMillis()), "readFlag", 0,
                "title", "新手礼包", "content", "新手礼包已开放领取。", "action", 0));
        USERS.put(key(name), u);
        USERS_BY_ID.put(u.id, u);
        return u;
    }

    /** The user the request's id and session key name, or null. */
    static User user(Map<String, String> p) {
        String id = first(p, "userId", "uid", "user_id");
        String session = first(p, "sessionKey", "session_key");
        User u = id == null || !id.matches("\\d+") ? null : USERS_BY_ID.get(Long.valueOf(id));
        return u != null && u.sessionKey != null && u.sessionKey.equals(session) ? u : null;
    }

    static String first(Map<String, String> p, String... names) {
        for (String n : names) if (p.get(n) != null) return p.get(n);
        return null;
    }

    static Map<String, Object> userInfo(User u) {
        return m("email", u.name, "mobile", u.mobile, "secMobile", u.mobile, "nickName", u.name, "portrait", u.portrait,
                "authed", u.authed);
    }

    /** Starts a session: the login answer the login requests read. */
    static Map<String, Object> session(User u, String deviceId) {
        u.sessionKey = "sk" + u.id + "_" + code(8);
        u.refreshToken = "rt" + u.id + "_" + code(8);
        u.lastLogin = System.currentTimeMillis();
        if (deviceId != null && !u.devices.contains(deviceId)) u.devices.add(deviceId);
        return m("userId", u.id, "username", u.name, "sessionKey", u.sessionKey, "refreshToken", u.refreshToken,
                "expiredTime", u.lastLogin + 30L * 24 * 3600 * 1000, "sgid", u.sgid, "password", u.pwd,
                "userInfo", userInfo(u));
    }

    static Map<String, Object> captcha() {
        String id = "c" + code(10);
        lastCaptcha = code(4);
        CAPTCHAS.put(id, lastCaptcha);
        return m("captchaId", id, "captchaToken", id, "url", BASE + "/stub/captcha.png?id=" + id);
    }

    static boolean captchaOk(String id, String text) {
        return id != null && text != null && text.equalsIgnoreCase(CAPTCHAS.remove(id));
    }

    static boolean smsOk(String mobile, String code) {
        return mobile != null && code != null && code.equals(SMS.get(mobile));
    }

    static Map<String, Object> issueSms(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) return fail(1, "手机号格式不正确");
        // The code is only kept in SMS, where lastSmsCode and the verifying routes read it. Unlike
        // a real SMS code service, no text message is sent.
        SMS.put(mobile, code(6));
        return ok(null);
    }

    static byte[] png() throws Exception { return png(null); }

    /** A blank picture, or the text in black on white large enough to read (a captcha's code). */
    static byte[] png(String text) throws Exception {
        BufferedImage img = new BufferedImage(text == null ? 8 : 100, text == null ? 8 : 36, BufferedImage.TYPE_INT_RGB);
        if (text != null) {
            Graphics2D g = img.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 100, 36);
            g.setColor(Color.BLACK);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
            g.drawString(text, 18, 27);
            g.dispose();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A time as the screens print it: "yyyy-MM-dd HH:mm:ss", or the given pattern. */
    static String date(long millis, String pattern) { return new SimpleDateFormat(pattern).format(new Date(millis)); }
    static String date(long millis) { return date(millis, "yyyy-MM-dd HH:mm:ss"); }

    // ---------- pay ----------

    static Order order(User u, Map<String, String> p, String channel) {
        Order o = new Order();
        o.id = "O" + System.currentTimeMillis() + code(4);
        o.uid = u.id;
        o.channel = channel;
        o.product = first(p, "productName", "product_name") == null ? "游戏币" : first(p, "productName", "product_name");
        o.appData = first(p, "appData", "app_data");
        String amount = p.get("amount");
        o.fen = amount == null || !amount.matches("\\d+") ? 0 : Integer.parseInt(amount);
        o.time = System.currentTimeMillis();
        ORDERS.put(o.id, o);
        lastOrderId = o.id;
        return o;
    }

    /** Takes the voucher named by the coupon parameter; false when it is unknown or used. */
    static boolean takeVoucher(User u, Map<String, String> p) {
        String coupon = p.get("coupon");
        if (coupon == null || coupon.length() == 0) return true;
        for (Map<String, Object> v : u.vouchers) {
            if (coupon.equals(v.get("quanId")) && "1".equals(v.get("flag"))) {
                v.put("flag", "0");
                return true;
            }
        }
        return false;
    }

    /** An order paid through an outside channel: B envelope, data.orderId and data.params. */
    static Object payB(Map<String, String> p, String channel) {
        User u = user(p);
        if (u == null) return fail(1, "请重新登录");
        if (!takeVoucher(u, p)) return fail(3005, "优惠券无效或已使用");
        Order o = order(u, p, channel);
        return ok(m("orderId", o.id, "params", "orderId=" + o.id + "&channel=" + channel + "&amount=" + o.fen,
                "appData", o.appData == null ? "" : o.appData));
    }

    /** An outside channel's order whose params is a JSON string with the plugin's one key. */
    static Object payJson(Object r, String key, String prefix) {
        Map<String, Object> d = (Map<String, Object>) ((Map<String, Object>) r).get("data");
        if (d != null) d.put("params", GSON.toJson(m(key, prefix + d.get("orderId"))));
        return r;
    }

    /** Same in envelope A for the older pay requests. */
    static Object payA(Map<String, String> p, String channel) {
        User u = user(p);
        if (u == null) return aFail(1, "请重新登录");
        if (!takeVoucher(u, p)) return aFail(3005, "优惠券无效或已使用");
        Order o = order(u, p, channel);
        String params = "orderId=" + o.id + "&channel=" + channel;
        return a(m("orderId", o.id, "order_id", o.id, "params", params, "alipay_param", params, "url_params", params,
                "url", BASE + "/stub/wap?orderId=" + o.id, "app_data", o.appData == null ? "" : o.appData));
    }

    static Object payOrder(Map<String, String> p, String channel, String urlPrefix) throws Exception {
        User u = user(p);
        if (u == null) return fail(1, "请重新登录");
        Order o = order(u, p, channel);
        String params = urlPrefix != null ? urlPrefix + o.id : Base64.getEncoder().encodeToString(png());
        return ok(m("orderId", o.id, "params", params));
    }

    static Object payStatus(Map<String, String> p) {
        Order o = ORDERS.get(p.get("orderId"));
        if (o == null) return fail(1, "订单不存在");
        return ok(m("orderId", o.id, "status", o.paid ? 20 : 10));
    }

    static List<Object> records(User u, Boolean paid) {
        List<Object> r = new ArrayList<Object>();
        for (Order o : ORDERS.values()) {
            if (o.uid != u.id || (paid != null && o.paid != paid)) continue;
            r.add(m("oid", o.id, "status", o.paid ? "1" : "0", "money", String.valueOf(o.fen / 100), "gname", "示例游戏",
                    "pname", o.product, "amount", String.valueOf(o.fen / 100), "sname", o.channel,
                    "update_time", date(o.time)));
        }
        return r;
    }

    // ---------- small data ----------

    static Map<String, Object> game(int i) {
        return m("appId", "g" + i, "gid", String.valueOf(1000 + i), "name", "推荐游戏" + i, "icon", IMG, "category", "休闲",
                "score", "4.5", "quantity", "1000", "recommend", "好玩", "downloadUrl", BASE + "/stub/game" + i + ".apk",
                "packageName", "com.example.game" + i, "updateTime", "2016-01-01", "size", 1024L * 1024 * i,
                "version", "1.0", "detailUrl", BASE + "/stub/game" + i + ".html", "wapDownloadUrl", BASE + "/stub/game" + i + ".apk",
                "apkUrl", "", "type", 0);
    }

    static Map<String, Object> ad(String title) {
        return m("id", "1", "title", title, "content", title + "内容", "tip", "查看", "url", BASE + "/stub/ad.html", "img", IMG,
                "type", 1, "pushType", adPushType, "beginTime", 0L, "endTime", System.currentTimeMillis() + 86400000L);
    }

    /** Hands the user a code for the gift and keeps it with the claimed gifts, or with the tao codes. */
    static Object giftCode(Map<String, String> p, boolean tao) {
        User u = user(p);
        if (u == null) return fail(1, "请重新登录");
        String giftId = p.get("giftId");
        String c = "GC" + u.id + code(6);
        Map<String, Object> g = m("id", "h" + c, "uid", String.valueOf(u.id), "giftId", giftId, "mobile", u.mobile,
                "gid", "1000", "platform", "android", "game", game(1), "appId", "g1", "giftName", "礼包" + giftId,
                "createTime", System.currentTimeMillis(), "expired", false,
                "expiredTime", System.currentTimeMillis() + 86400000L * 30, "giftCodeList", list(m("giftCode", c)));
        (tao ? u.taos : u.gifts).add(0, g);
        return ok(m("code", c));
    }

    static Object giftHistory(Map<String, String> p, boolean tao) {
        User u = user(p);
        if (u == null) return fail(1, "请重新登录");
        List<Object> r = new ArrayList<Object>(tao ? u.taos : u.gifts);
        return ok(page(r, p.get("pageNo"), p.get("pageSize") == null ? 10 : Integer.parseInt(p.get("pageSize"))));
    }

    static Object page(String path, Map<String, String> p) {
        if (path.startsWith("/feedback")) {
            User u = user(p);
            StringBuilder sb = new StringBuilder("<html><body><h3>反馈记录</h3>");
            if (u != null) for (Map<String, Object> f : u.feedback) sb.append("<p>").append(f.get("content")).append("</p>");
            return sb.append("</body></html>").toString();
        }
        return "<html><body><p>" + path + "</p></body></html>";
    }

    // ---------- the endpoints ----------

    static void route(String paths, H h) {
        for (String path : paths.split(",")) ROUTES.put(path, h);
    }

    static {
        INIT_CONFIG.put("payment", m("payType", "peak", "hideChannel", ""));
        INIT_CONFIG.put("tips", list(m("channel", "alipay", "tip", "支付宝支付")));
        INIT_CONFIG.put("float", m("hideChannel", ""));
        INIT_CONFIG.put("menuInfo", list());
        INIT_CONFIG.put("authNeed", false);
        INIT_CONFIG.put("isAuthForce", false);

        // init
        route("/api/v2/device/register", new H() { public Object handle(Map<String, String> p) {
            if (deviceRegisterFails) return fail(2, "设备注册失败");
            return ok(m("deviceId", "dev" + code(12), "seq", code(8)));
        }});
        route("/api/v2/app/initConfig", new H() { public Object handle(Map<String, String> p) {
            return ok(INIT_CONFIG);
        }});
        route("/api/v2/app/smsnumber", new H() { public Object handle(Map<String, String> p) {
            return ok(m("num", "1069000000"));
        }});
        route("/api/v2/preheat/get", new H() { public Object handle(Map<String, String> p) {
            return ok(m("pageList", list()));
        }});
        route("/api/v2/app/checkUpdate", new H() { public Object handle(Map<String, String> p) {
            String vc = p.get("versionCode");
            boolean should = latestVersionCode > (vc == null || !vc.matches("\\d+") ? 0 : Integer.parseInt(vc));
            return ok(m("shouldUpdate", should, "versionName", should ? "9.9" : "", "versionCode", latestVersionCode,
                    "downloadUrl", BASE + "/stub/game-update.apk", "updateInfo", "修复已知问题", "isForceUpdate", should && forceUpdate,
                    "checksum", "", "incrementalUpdates", false));
        }});
        route("/api/v1/push/sgpush/client_id", new H() { public Object handle(Map<String, String> p) {
            if (p.get("deviceId") == null || p.get("client_id") == null) return m("code", 400, "msg", "参数错误");
            PUSH_CLIENTS.put(p.get("deviceId"), p.get("client_id"));
            return m("code", 200, "msg", "ok", "data", "ok");
        }});
        route("/api/v1/app/configPayment", new H() { public Object handle(Map<String, String> p) {
            return m("result", m("push", push));
        }});

        // captchas and SMS codes
        route("/api/v2/captcha/get", new H() { public Object handle(Map<String, String> p) {
            return ok(captcha());
        }});
        route("/api/v2/register/sms/captcha,/api/v2/register/sendCaptcha", new H() { public Object handle(Map<String, String> p) {
            return issueSms(p.get("mobile"));
        }});
        route("/api/v1/user/getCaptcha", new H() { public Object handle(Map<String, String> p) {
            Map<String, Object> r = issueSms(p.get("mobile"));
            return r.get("code").equals(0) ? a("验证码已发送") : aFail(1, (String) r.get("msg"));
        }});
        route("/api/v2.2/login/sms/captcha", new H() { public Object handle(Map<String, String> p) {
            if (!captchaOk(p.get("captchaToken"), p.get("captcha"))) return b(6, "请输入图片验证码", captcha());
            return issueSms(p.get("mobile"));
        }});
        route("/stub/captcha.png", new H() { public Object handle(Map<String, String> p) throws Exception {
            return CAPTCHAS.containsKey(p.get("id")) ? png(CAPTCHAS.get(p.get("id"))) : png();
        }});

        // registration
        route("/api/v2/register/checkuname", new H() { public Object handle(Map<String, String> p) {
            String name = p.get("username");
            if (name == null || !name.matches("[A-Za-z0-9_.@-]{4,32}")) return fail(1, "用户名格式不正确");
            if (USERS.containsKey(key(name))) return fail(1002, "用户名已被占用");
            return ok(m("username", name));
        }});
        route("/api/v1/register/passport/suggest", new H() { public Object handle(Map<String, String> p) {
            String name;
            do { name = "sg" + code(8); } while (USERS.containsKey(name));
            if (!captchaOk(p.get("captchaId"), p.get("captcha"))) return aFail(6, "验证码错误");
            if (p.get("password") == null || p.get("password").length() == 0) return aFail(1, "密码不能为空");
            newUser(name, pwd(p.get("password")), 1);
            return a(name);
        }});
        route("/api/v2/register/passport", new H() { public Object handle(Map<String, String> p) {
            String name = p.get("username");
            if (p.containsKey("captchaId") && !captchaOk(p.get("captchaId"), p.get("captcha"))) return b(6, "验证码错误", captcha());
            if (name == null || p.get("password") == null) return fail(1, "用户名或密码不能为空");
            if (USERS.containsKey(key(name))) return fail(1002, "用户名已被占用");
            newUser(name, pwd(p.get("password")), 1);
            return ok(null);
        }});
        route("/api/v2/register/sms", new H() { public Object handle(Map<String, String> p) {
            String mobile = p.get("mobile");
            if (!smsOk(mobile, p.get("captcha"))) return fail(1, "短信验证码错误");
            if (USERS.containsKey(key(mobile))) return fail(1004, "该手机号已注册");
            newUser(mobile, pwd(p.get("password")), 5);
            return ok(m("email", mobile));
        }});
        route("/api/v2/register/checkresult", new H() { public Object handle(Map<String, String> p) {
            String content = p.get("content");
            if (content == null) return fail(1, "短信内容为空");
            String known = ONE_CLICK.get(content);
            if (known != null) return fail(1004, known);
            // the number the login SMS came from; a number already registered logs in with its password
            String name = smsSender != null ? smsSender : "13" + code(9);
            smsSender = null;
            ONE_CLICK.put(content, name);
            if (USERS.containsKey(key(name))) return fail(1004, name);
            String password = code(8);
            newUser(name, pwd(password), 5);
            return ok(m("email", name, "password", password));
        }});

        // login
        route("/api/v2.2/login/passport", new H() { public Object handle(Map<String, String> p) {
            String name = p.get("username");
            String k = name == null ? "" : key(name);
            // from the third wrong password on, a name logs in only with a captcha
            boolean needCaptcha = LOGIN_FAILS.containsKey(k) && LOGIN_FAILS.get(k) >= 3;
            if ((needCaptcha || p.containsKey("captchaId")) && !captchaOk(p.get("captchaId"), p.get("captcha"))) {
                return b(6, "请输入验证码", captcha());
            }
            User u = name == null ? null : USERS.get(k);
            if (u == null || !u.pwd.equals(pwd(p.get("password")))) {
                LOGIN_FAILS.put(k, LOGIN_FAILS.containsKey(k) ? LOGIN_FAILS.get(k) + 1 : 1);
                return fail(1, "用户名或密码错误");
            }
            LOGIN_FAILS.remove(k);
            return ok(session(u, p.get("deviceId")));
        }});
        route("/api/v2.2/login/sms", new H() { public Object handle(Map<String, String> p) {
            String mobile = p.get("mobile");
            if (!smsOk(mobile, p.get("captcha"))) return fail(1, "短信验证码错误");
            SMS.remove(mobile);
            User u = USERS.get(key(mobile));
            if (u == null) u = newUser(mobile, pwd(code(8)), 5);
            return ok(session(u, p.get("deviceId")));
        }});
        route("/api/v2/login/refreshSessionKey", new H() { public Object handle(Map<String, String> p) {
            User u = user(p);
            if (u == null || !u.refreshToken.equals(p.get("refreshToken"))) return fail(1, "登录已失效，请重新登录");
            return ok(session(u, p.get("deviceId")));
        }});
        route("/api/v2/device/userInfo", new H() { public Object handle(Map<String, String> p) {
            List<Object> r = new ArrayList<Object>();
            for (User u : USERS_BY_ID.values()) {
                if (u.devices.contains(p.get("deviceId"))) r.add(m("type", u.type, "email", u.name, "lastLoginTime", u.lastLogin));
            }
            return ok(m("result", r));
        }});
        route("/api/v2/login/record", new H() { public Object handle(Map<String, String> p) {
            return ok(null);
        }});
        route("/api/v2/login/3rd/v2", new H() { public Object handle(Map<String, String> p) {
            return ok(m("loginUrl", BASE + "/stub/3rd/authorize?provider=" + p.get("3rd")));
        }});
        route("/stub/3rd/authorize", new H() { public Object handle(Map<String, String> p) {
            return "redirect:" + BASE + "/api/v2/login/3rd/callback?provider=" + p.get("provider") + "&sgid=3rd" + code(10);
        }});
        route("/api/v2/login/3rd/callback", new H() { public Object handle(Map<String, String> p) {
            return m("code", 0, "data", m("sgid", p.get("sgid")));
        }});
        route("/api/v2/login/3rd/login", new H() { public Object handle(Map<String, String> p) {
            String sgid = p.get("sgid");
            if (sgid == null) return fail(1, "第三方登录失败");
            User u = USERS.get(key(sgid));
            if (u == null) u = newUser(sgid, pwd(code(8)), 2);
            u.sgid = sgid;
            return ok(session(u, p.get("deviceId")));
        }});

        // account
        route("/api/v2/user/survey", new H() { public Object handle(Map<String, String> p) {
            User u = user(p);
            if (u == null) return fail(1, "请重新登录");
            int unread = 0, quan = 0;
            for (Map<String, Object> msg : u.messages) if (Integer.valueOf(0).equals(msg.get("readFlag"))) unread++;
            for (Map<String, Object> v : u.vouchers) if ("1".equals(v.get("flag"))) quan++;
            return ok(m("scoinCount", String.valueOf(u.scoin), "msgCount", String.valueOf(unread), "quanCount", String.valueOf(quan),
                    "portrait", u.portrait, "secMobile", u.mobile, "authed", u.authed));
        }});
        route("/api/v2/register/phone", new H() { public Object handle(Map<String, String> p) {
            User u = user(p);
            if (u == null) return fail(1, "请重新登录");
            if (!u.pwd.equals(pwd(p.get("password")))) return fail(1, "密码错误");
            if (!smsOk(p.get("mobile"), p.get("captcha"))) return fail(1, "短信验证码错误");
            u.mobile = p.get("mobile");
            return ok(null);
        }});
        route("/api/v1/user/contactinfo", new H() { public Object handle(Map<String, String> p) {
            User u = user(p);
            // fields never set are left out
            return u == null ? aFail(1, "请重新登录") : a(m("mobile", u.mobile.length() == 0 ? null : u.mobile, "qq", u.qq, "email", u.email));
        }});
        route("/api/v1/user/updateContactinfo", new H() { public Object handle(Map<String, String> p) {
            User u = user(p);
            if (u == null) return aFail(1, "请重新登录");
            if (!smsOk(p.get("mobile"), p.get("captcha_code"))) return aFail(1, "短信验证码错误");
            u.mobile = p.get("mobile");
            if (p.get("qq") != null) u.qq = p.get("qq");
            if (p.get("email") != null) u.email = p.get("email");
            return m("error", m("code", 200, "msg", "修改成功"), "result", "修改成功");
        }});
        route("/api/v2/user/authInfo", new H() { public Object handle(Map<String, String> p) {
            User u = user(p);
            if (u == null) return fail(1, "请重新登录");
            String num = p.get("certNum");
            if (p.get("realName") == null || p.get("realName").length() == 0 || num == null || !num.matches("\\d{17}[0-9Xx]")) {
                return fail(1, "姓名或证件号码不正确");
            }
            u.authed = true;
            return ok(null);
        }});
        route("/api/v2/user/portrait", new H() { public Object handle(Map<String, String> p) {
            User u = user(p);
            if (u == null) return fail(1, "请重新登录");
            // HANDLER drops the uploaded file part. So, unlike a server that stores the picture,
            // the new URL falls through route to the blank 8 by 8 PNG that any unknown .png path
            // gets.
            u.portrait = BASE + "/stub/portrait" + u.id + ".png";
            return ok(m("portrait", u.portrait));
        }});

        // messages
        route("/api/v2/msg/list", new H() { public Object handle(Map<String, String> p) {
            User u = user(p);
            return u == null ? fail(1, "请重新登录") : ok(page(u.messages, p.get("pageNo"), 10));
        }});
        route("/api/v2/msg/read", new H() { public Object handle(Map<String, String> p) {
            User u = user(p);
            if (u == null) return fail(1, "请重新登录");
            List<String> ids = Arrays.asList(String.valueOf(p.get("msgIds")).split(","));
            for (Map<String, Object> msg : new ArrayList<Map<String, Object>>(u.messages)) {
                if (ids.contains(msg.get("id"))) msg.put("readFlag", 1);
            }
            return ok(null);
        }});

        // S-coin, wallet, vouchers
        route("/api/v2/payment/scoin/mygold", new H() { public Object handle(Map<String, String> p) {
            User u = user(p);
            return u == null ? fail(1, "请重新登录") : ok(m("scoinCount", u.scoin, "pwd", u.scoinPwd != null));
        }});
        route("/api/v2/payment/scoin/setPassword", new H() { public Object handle(Map<String, String> p) {
            User u = user(p);
            if (u == null) return fail(1, "请重新登录");
            if (p.get("password") == null) return fail(1, "密码不能为空");
            u.scoinPwd = pwd(p.get("password"));
            return ok(null);
        }});
        route("/api/v2/payment/scoin", new H() { public Object handle(Map<String, String> p) {
            User u = user(p);
            if (u == null) return fail(1, "请重新登录");
            if (u.scoinPwd == null || !u.scoinPwd.equals(pwd(p.get("password")))) return fail(3013, "支付密码错误");
            Order o = order(u, p, "scoin");
            if (o.fen / 100 > u.scoin) {
                ORDERS.remove(o.id);
                return fail(3014, "搜狗币余额不足");
            }
            u.scoin -= o.fen / 100;
            o.paid = true;
            return ok(m("orderId", o.id));
        }});
        route("/api/v1/pyw/getBalance,/api/v1/pyw/msg", new H() { public Object handle(Map<String, String> p) {
            User u = user(p);
            if (u == null) return aFail(1, "请重新登录");
            int count = 0;
            for (Order o : ORDERS.values()) if (o.uid == u.id && "wallet".equals(o.channel)) count++;
            return a(m("money", String.valueOf(u.walletFen / 100.0), "count", String.valueOf(count)));
        }});
        route("/api/v1/pyw/history", new H() { public Object handle(Map<String, String> p) {
            User u = user(p);
            if (u == null) return aFail(1, "请重新登录");
            List<Object> r = new ArrayList<Object>();
            for (Order o : ORDERS.values()) {
                if (o.uid == u.id && "wallet".equals(o.channel)) {
                    r.add(m("create_time", String.valueOf(o.time), "money", String.valueOf(o.fen / 100), "type", "2"));
                }
            }
            return a(r);
        }});
        route("/api/v1/pyw/scoin", new H() { public Object handle(Map<String, String> p) {
            User u = user(p);
            if (u == null) return aFail(1, "请重新登录");
            Order o = order(u, p, "wallet");
            if (o.fen > u.walletFen) {
                ORDERS.remove(o.id);
                return aFail(3001, "钱包余额不足");
            }
            u.walletFen -= o.fen;
            o.paid = true;
            return a(m("orderId", o.id));
        }});
        route("/api/v2/quan/list", new H() { public Object handle(Map<String, String> p) {
            User u = user(p);
            return u == null ? fail(1, "请重新登录") : ok(page(u.vouchers, p.get("pageNo"), 10));
        }});
        route("/api/v2/quan/conlist", new H() { public Object handle(Map<String, String> p) {
            User u = user(p);
            if (u == null) return fail(1, "请重新登录");
            String amount = p.get("amount");
            double yuan = amount == null || !amount.matches("\\d+(\\.\\d+)?") ? 0 : Double.parseDouble(amount);
            List<Object> r = new ArrayList<Object>();
            for (Map<String, Object> v : u.vouchers) {
                if ("1".equals(v.get("flag")) && Integer.parseInt((String) v.get("condAmount")) <= yuan) r.add(v);
            }
            return ok(m("pageList", r, "totalPage", 1L));
        }});

        // pay channels
        route("/api/v2/payment/alipay", new H() { public Object handle(Map<String, String> p) {
            Map<String, Object> r = (Map<String, Object>) payB(p, "alipay");
            Map<String, Object> d = (Map<String, Object>) r.get("data");
            // the Alipay order string: 13 fields, the signature ones last
            if (d != null) d.put("params", "partner=\"2088000000000000\"&seller_id=\"pay@example.com\"&out_trade_no=\"" + d.get("orderId")
                    + "\"&subject=\"" + ORDERS.get(d.get("orderId")).product + "\"&body=\"game\"&total_fee=\""
                    + ORDERS.get(d.get("orderId")).fen / 100.0 + "\"&notify_url=\"" + BASE + "/stub/notify\"&sign=\"stub\"&sign_type=\"RSA\""
                    + "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"");
            // The sign field is the fixed word stub, unlike a real Alipay order string, whose sign
            // is an RSA signature over the other fields. The PayTask stub never checks it.
            return r;
        }});
        route("/api/v2/payment/unionpay", new H() { public Object handle(Map<String, String> p) {
            Map<String, Object> r = (Map<String, Object>) payB(p, "unionpay");
            Map<String, Object> d = (Map<String, Object>) r.get("data");
            // the UnionPay trade number (TN) in a JSON string
            if (d != null) d.put("params", GSON.toJson(m("orderInfo", "tn" + d.get("orderId"))));
            return r;
        }});
        route("/api/v2/payment/weixin", new H() { public Object handle(Map<String, String> p) {
            return payJson(payB(p, "weixin"), "orderInfo", "wx");
        }});
        route("/api/v2.2/payment/weixinAWFT", new H() { public Object handle(Map<String, String> p) {
            return payJson(payB(p, "weixin_wft"), "token_id", "tk");
        }});
        route("/api/v2/payment/qrcode/weixin,/api/v2/payment/qrcode/alipay", new H() { public Object handle(Map<String, String> p) throws Exception {
            return payOrder(p, "qrcode", null);
        }});
        route("/api/v2/payment/weixinH5", new H() { public Object handle(Map<String, String> p) throws Exception {
            return payOrder(p, "weixin_h5", BASE + "/stub/h5pay?orderId=");
        }});
        route("/api/v2/payment/status", new H() { public Object handle(Map<String, String> p) { return payStatus(p); }});
        route("/api/v1/payment/alipay_wap", new H() { public Object handle(Map<String, String> p) { return payA(p, "alipay_wap"); }});
        route("/api/v1/payment/mo9", new H() { public Object handle(Map<String, String> p) { return payA(p, "mo9"); }});
        route("/api/v1/payment/recharge_card", new H() { public Object handle(Map<String, String> p) { return payA(p, "card"); }});
        route("/api/v1/payment/midaspay", new H() { public Object handle(Map<String, String> p) { return payA(p, "midas"); }});
        route("/api/v1/payment/tenpay", new H() { public Object handle(Map<String, String> p) {
            Object r = payA(p, "tenpay");
            Map<String, Object> result = (Map<String, Object>) ((Map<String, Object>) r).get("result");
            if (result != null) result.put("params", m("bargainor_id", "1900000109", "token_id", "tk" + result.get("order_id")));
            return r;
        }});
        route("/api/v1/app/configMDS", new H() { public Object handle(Map<String, String> p) {
            return a(m("offerid", "1450000000"));
        }});
        route("/api/v1/app/rsa_pub", new H() { public Object handle(Map<String, String> p) throws Exception {
            if (rsaPub == null) {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(1024);
                rsaPub = Base64.getEncoder().encodeToString(g.generateKeyPair().getPublic().getEncoded());
            }
            return a(rsaPub);
        }});
        route("/api/v2/payment/history", new H() { public Object handle(Map<String, String> p) {
            User u = user(p);
            return u == null ? fail(1, "请重新登录") : ok(m("pageList", records(u, !"2".equals(p.get("type")))));
        }});
        route("/api/v2/payment/historyAll", new H() { public Object handle(Map<String, String> p) {
            User u = user(p);
            return u == null ? aFail(1, "请重新登录") : a(records(u, null));
        }});

        // gifts
        route("/api/v2/gift/history", new H() { public Object handle(Map<String, String> p) { return giftHistory(p, false); }});
        route("/api/v2/gift/tao/get", new H() { public Object handle(Map<String, String> p) { return giftCode(p, true); }});
        route("/api/v2/gift/tao/history", new H() { public Object handle(Map<String, String> p) { return giftHistory(p, true); }});
        route("/api/v1/gift/list", new H() { public Object handle(Map<String, String> p) {
            User u = user(p);
            List<Object> r = new ArrayList<Object>();
            for (int i = 1; i <= 3; i++) {
                int has = 0;
                if (u != null) for (Map<String, Object> g : u.gifts) if (("gift" + i).equals(g.get("giftId"))) has++;
                r.add(m("appId", "1000", "expiredAt", String.valueOf(System.currentTimeMillis() + 86400000L * 30), "desc",
                        "礼包内容" + i, "id", "gift" + i, "name", "礼包" + i, "countTotal", "100", "countDrawed", String.valueOf(10 * i + has),
                        "usage", "进入游戏兑换", "userHas", String.valueOf(has)));
            }
            return m("content", r, "app", m("name", "示例游戏", "packageName", "com.example.game", "icon", IMG));
        }});
        route("/api/v1/gift/getCode", new H() { public Object handle(Map<String, String> p) {
            User u = user(p);
            if (u == null) return aFail(1, "请重新登录");
            p.put("giftId", p.get("gift_id"));
            Map<String, Object> r = (Map<String, Object>) giftCode(p, false);
            String c = (String) ((Map<String, Object>) r.get("data")).get("code");
            return a(m("code", "0", "data", c));
        }});
        route("/api/v1/gift/history", new H() { public Object handle(Map<String, String> p) {
            User u = user(p);
            if (u == null) return aFail(1, "请重新登录");
            List<Object> r = new ArrayList<Object>();
            for (Map<String, Object> g : u.gifts) {
                r.add(m("expiredTime", date((Long) g.get("expiredTime"), "yyyy-MM-dd"), "giftName", g.get("giftName"),
                        "giftCode", ((Map<String, Object>) ((List<?>) g.get("giftCodeList")).get(0)).get("giftCode"),
                        "app", m("name", "示例游戏", "icon", IMG)));
            }
            return a(r);
        }});

        // content: games, ads, banners, events
        route("/api/v2/activity/ranking,/api/v2/activity/recommend", new H() { public Object handle(Map<String, String> p) {
            return ok(m("result", list(game(1), game(2), game(3))));
        }});
        route("/api/v1/game/recommendList", new H() { public Object handle(Map<String, String> p) {
            List<Object> r = new ArrayList<Object>();
            for (int i = 1; i <= 3; i++) {
                r.add(m("gid", String.valueOf(1000 + i), "name", "推荐游戏" + i, "downloadUrl", BASE + "/stub/game" + i + ".apk",
                        "desc", "好玩的游戏", "icon", IMG, "image", IMG, "package", "com.example.game" + i, "stars", "4",
                        "size", "1024", "updateTime", "2016-01-01", "version", "1.0", "category", "休闲", "developer", "示例"));
            }
            return m("contents", r);
        }});
        route("/api/v2/activity/recent", new H() { public Object handle(Map<String, String> p) {
            return ok(m("result", list(m("id", "e1", "image", IMG, "title", "开服活动", "summary", "登录送好礼", "type", "1",
                    "url", BASE + "/stub/event1.html"), m("id", "e2", "image", IMG, "title", "充值返利", "summary", "充值送礼券",
                    "type", "1", "url", BASE + "/stub/event2.html"), m("id", "e3", "image", IMG, "title", "新服预约",
                    "summary", "预约领礼包", "type", "1", "url", BASE + "/stub/event3.html"))));
        }});
        route("/api/v2/ad/notice", new H() { public Object handle(Map<String, String> p) { return ok(m("result", ad("公告"))); }});
        route("/api/v2/ad/advertisement", new H() { public Object handle(Map<String, String> p) { return ok(m("result", ad("推荐"))); }});
        route("/api/v2/ad/exit", new H() { public Object handle(Map<String, String> p) { return ok(m("result", ad("退出推荐"))); }});
        route("/api/v2/ad/banner", new H() { public Object handle(Map<String, String> p) { return ok(m("result", ad("横幅"))); }});
        route("/api/v2/ad/list", new H() { public Object handle(Map<String, String> p) {
            return ok(m("result", list(m("pushType", "2", "tip", "开服活动", "title", "新服开启", "img", "",
                    "content", "<b>登录送好礼</b>", "url", BASE + "/stub/event1.html"))));
        }});

        // forum single sign-on: call_token = base64(app_key:time:nonce) "." urlsafe-base64(sha1(that:app_secret))
        route("/apiv1/union/app-login", new H() { public Object handle(Map<String, String> p) throws Exception {
            String token = p.get("call_token"), key = p.get("app_key");
            String secret = key == null ? null : FORUM_APPS.get(key);
            int dot = token == null ? -1 : token.indexOf('.');
            if (secret == null || dot < 0 || p.get("thirdpart_user_id") == null) return new Object[] {401, m("error", "invalid app")};
            String head = new String(Base64.getMimeDecoder().decode(token.substring(0, dot).replace('-', '+').replace('_', '/')), "UTF-8");
            String sign = Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest((head + ":" + secret).getBytes("UTF-8")));
            if (!head.startsWith(key + ":") || !sign.equals(token.substring(dot + 1))) return new Object[] {401, m("error", "invalid call_token")};
            return "kz_" + p.get("thirdpart_user_id") + "_" + code(8);
        }});
        route("/pv.gif", new H() { public Object handle(Map<String, String> p) throws Exception {
            PVS.add(p.get("pcode") + "/" + p.get("module"));
            return png();
        }});

        // feedback
        route("/api/v1/feedback/submit", new H() { public Object handle(Map<String, String> p) {
            User u = user(p);
            if (u == null) return aFail(1, "请重新登录");
            String content = p.get("content");
            if (content == null || content.trim().length() == 0) return aFail(1, "反馈内容不能为空");
            u.feedback.add(0, m("content", content, "contact", p.get("contact"), "replies", list("感谢您的反馈，我们会尽快处理。")));
            return a(m());
        }});
        route("/api/v1/feedback/list", new H() { public Object handle(Map<String, String> p) {
            User u = user(p);
            return u == null ? aFail(1, "请重新登录") : a(u.feedback);
        }});
    }
}
