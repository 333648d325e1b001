// Stand-in for the two servers the app signs in and bills through, which can't be had here: the
// union server (form POSTs under /union/) and the channel platform (/v2/sdk/api, RSA-encrypted
// JSON). One small HTTP server on 127.0.0.1:18080 that speaks their protocol as the app does and
// answers from what it was sent: accounts, tokens, SMS codes, orders and logs live in memory. As a
// billing stand-in it leaves every order unpaid; only test code may call setPaid(true).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

public class StandInServer {
    public static final int PORT = 18080;
    public static final String BASE = "http://127.0.0.1:" + PORT;
    /** The private half of the key pair whose public half the app encrypts requests with. */
    private static final String SERVER_PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAJr1bEv2zML/iT1yF0+Fj466Kj08fFnbh9R7FjR5"
            + "46Pn9Hy6QJOKXUzYoowQkmmL+O4yItTeDlNmZDkGMEFa+d6Vs6OYPyNuS0Rlo1ORCwRE6ou5p+HYPmnM5eZb0M7P"
            + "fe3mds9qWxOOwycwM1TSdd6dkog+4b7kkOQQ/tkzWdnbAgMBAAECgYAO1VZ4ERh5xB9dj+nWVWkwFvcLJJqcuWyP"
            + "tPajsFVPr9kSBXxAA1s6C3TH5qA1VU5PcuItsVH6vs7yPHrrDqvjcZPmwFkEx+vrOqdBv5FSv531ECfs++jsdyic"
            + "SQo6JfbkVebU+L0CBWmw8AZHwj9cs2iNIkjm7DpvJZd+TLDdZQJBAOtgZLQ1ixNUfULn0j6AB7oC6MrztNi/BRRj"
            + "gEr7mqp5Wtbo7Vwn05/ow/cWO4bBTiyxWztu4TmH0AxikbBGNi8CQQCoiTglxA41Bq+weYEqlyJKhimhWvzAQE/D"
            + "YZeuLrSI3rGXrZhLc6HFHqSGdCCuOlSL16qKiZD3g0dPkQAx7RgVAkEAn4GHPQg74zGSYVCwDWK92bQ3BbH5kBiC"
            + "3LpBKo8u1O/AO3tFvvnOU8NtaXhLhppg27Ck3rXZMx9yQbJagFZUSQJAM+8M2T5f7mEgFG5sqhYmX/aVr34dMpTe"
            + "v2M8XVVRFnghG49HxcBdEiQOKMxyIZ4h3XHYwJYBkPPoLpGNENVxvQJAGyL5pRdi3rkU620ROJeY11IeZ/o+uZ/n"
            + "B78G6fnRbzqSmDE61DOsm9jA7ezCwPMX3Bt29me5pcUli861MVq1Sw==";
    /** The public half of the key pair whose private half the app decrypts replies with. */
    private static final String CLIENT_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnPp5Yyezmchl/HAnAmiIJ0aqAXjmAzsu8NVELhEfHH+VIr1h1"
            + "cNEUts+HXoMdllLfIR1pmBwJPl+84Czs+FKRBI0JfCDJjC7zBejT0KI64Ij3dr1P6erJXW+EO5TkYtC3AdF5H7Rm"
            + "+g9xs7GFNkGiegZug8PqJZUQYai7OIBdjQIDAQAB";
    /** Each game's key on the platform, as the app's params give it. */
    private static final Map<String, String> APP_KEYS = new HashMap<>();
    /** The union app key, as the app's params give it. */
    private static final String UNION_APP_KEY = "local-union-key";
    private static final int DOWNLOAD_SIZE = 64 * 1024;
    private static final int MESSAGE_COUNT = 13;

    static {
        APP_KEYS.put("1001", "local-app-key");
    }

    private static StandInServer running;
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger inFlight = new AtomicInteger();
    private volatile long lastActivity;

    // Platform state.
    static class Account {
        String uid, userName, password, token, sign, mobile = "", realName = "", cardId = "", nickName = "", headImgUrl = "";
        boolean auth, couponUsed;
    }

    private final Map<String, Account> byName = new HashMap<>();
    private final Map<String, Account> byUid = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final List<JSONObject> errorLogs = new ArrayList<>();
    private int nextUid = 10001;
    private int nextOrder = 1;
    private volatile boolean paid;
    /** The hot fix offered at init (action 129), when one was given. */
    private volatile byte[] hotfix;
    private volatile String hotfixVersion = "";
    // Union state.
    private final Map<String, Integer> unionUsers = new HashMap<>();
    private final Map<Integer, String> unionTokens = new HashMap<>();
    private final Map<String, JSONObject> unionOrders = new HashMap<>();
    private final List<Map<String, String>> collected = new ArrayList<>();

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
        server.createContext("/", exchange -> {
            inFlight.incrementAndGet();
            try {
                route(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
            } finally {
                lastActivity = System.currentTimeMillis();
                inFlight.decrementAndGet();
            }
        });
        server.start();
    }

    /**
     * Starts the server once per process; later calls get the running one.
     */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            running = new StandInServer();
        }
        return running;
    }

    /** Forgets every account, code, order and log. */
    public synchronized void reset() {
        byName.clear(); byUid.clear(); smsCodes.clear(); orders.clear(); errorLogs.clear();
        unionUsers.clear(); unionTokens.clear(); unionOrders.clear(); collected.clear();
        paid = false;
        hotfix = null;
        hotfixVersion = "";
    }

    /** Whether no request is being answered and none was for a short while. */
    public boolean isQuiet() {
        return inFlight.get() == 0 && System.currentTimeMillis() - lastActivity > 150;
    }

    /** Test code only: whether the pay page pays the order. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** Offers this file as the hot fix of that version from now on. */
    public void offerHotfix(byte[] file, String version) {
        hotfixVersion = version;
        hotfix = file;
    }

    public synchronized String smsCodeFor(String mobile) {
        return smsCodes.get(mobile);
    }

    public synchronized List<JSONObject> errorLogs() {
        return new ArrayList<>(errorLogs);
    }

    public synchronized List<JSONObject> orders() {
        return new ArrayList<>(orders.values());
    }

    public synchronized List<JSONObject> unionOrders() {
        return new ArrayList<>(unionOrders.values());
    }

    public synchronized List<Map<String, String>> collected() {
        return new ArrayList<>(collected);
    }

    // ---------------------------------------------------------------- routing

    private void route(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/union/")) {
            union(ex, path.substring("/union/".length()));
        } else if (path.endsWith("/v2/sdk/api")) {
            platform(ex);
        } else if (path.equals("/pay/page")) {
            payPage(ex);
        } else if (path.startsWith("/files/")) {
            download(ex);
        } else {
            String title = path.startsWith("/PayBack/") ? path.substring(9) : path;
            send(ex, 200, "text/html; charset=utf-8", ("<html><head><title>" + title + "</title></head><body>" + title + "</body></html>").getBytes("UTF-8"));
        }
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    private static String sortedPairs(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getKey().equals("sign")) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    private String newToken() {
        return new java.math.BigInteger(128, random).toString(16);
    }

    // ---------------------------------------------------------------- union server

    private void union(HttpExchange ex, String api) throws Exception {
        Map<String, String> p = new HashMap<>();
        for (String pair : new String(readBody(ex), "UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        JSONObject reply = new JSONObject();
        if (!md5(sortedPairs(p) + UNION_APP_KEY).equals(p.get("sign"))) {
            reply.put("result", false).put("msg", "sign error");
        } else {
            synchronized (this) {
                unionApi(api, p, reply);
            }
        }
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes("UTF-8"));
    }

    private void unionApi(String api, Map<String, String> p, JSONObject reply) throws Exception {
        reply.put("result", true);
        switch (api) {
            case "basic/init":
                reply.put("uploadLogSwitch", "1").put("uploadLogTimeout", "10");
                break;
            case "user/getToken": {
                JSONObject ext = new JSONObject(p.get("extension"));
                Account a = byUid.get(ext.optString("uid"));
                if (a == null || !a.sign.equals(ext.optString("sign"))) {
                    reply.put("result", false).put("msg", "登录校验失败");
                    break;
                }
                Integer userId = unionUsers.get(a.uid);
                if (userId == null) {
                    userId = 100 + unionUsers.size() + 1;
                    unionUsers.put(a.uid, userId);
                }
                String token = newToken();
                unionTokens.put(userId, token);
                reply.put("data", new JSONObject().put("userId", userId).put("token", token).put("extension", JSONObject.NULL));
                break;
            }
            case "pay/getOrder": {
                if (!unionTokens.containsKey(Integer.valueOf(p.get("userId")))) {
                    reply.put("result", false).put("msg", "用户未登录");
                    break;
                }
                String orderNo = "U" + (unionOrders.size() + 1);
                unionOrders.put(orderNo, new JSONObject(p).put("orderNo", orderNo));
                reply.put("data", new JSONObject().put("orderNo", orderNo).put("extension", p.get("extension")));
                break;
            }
            case "pay/payChannelType":
                if (!unionOrders.containsKey(p.get("orderNo"))) {
                    reply.put("result", false).put("msg", "订单不存在");
                } else {
                    reply.put("data", new JSONObject().put("change", 0));
                }
                break;
            case "basic/getUserAddr":
                collected.add(p);
                break;
            case "app/systemErrorLog":
                errorLogs.add(new JSONObject(p));
                break;
            default:
                reply.put("result", false).put("msg", "unknown api " + api);
        }
    }

    // ---------------------------------------------------------------- platform

    private void platform(HttpExchange ex) throws Exception {
        JSONObject body = new JSONObject(new String(readBody(ex), "UTF-8"));
        int action = Integer.parseInt(body.getString("action"));
        JSONObject params = new JSONObject(new String(rsa(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(body.getString("data")), 128), "UTF-8"));
        Map<String, String> p = new HashMap<>();
        for (Iterator<String> it = params.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!params.isNull(k)) p.put(k, params.getString(k));
        }
        JSONObject reply = new JSONObject();
        String appKey = APP_KEYS.get(p.get("appId"));
        if (appKey == null || !md5(sortedPairs(p) + appKey).equals(p.get("sign"))) {
            reply.put("result", 1).put("msg", "签名错误");
        } else {
            synchronized (this) {
                try {
                    reply.put("result", 0).put("data", platformApi(action, p));
                } catch (Refused r) {
                    reply = new JSONObject().put("result", 1).put("msg", r.getMessage());
                }
            }
        }
        byte[] cipher = rsa(Cipher.ENCRYPT_MODE, reply.toString().getBytes("UTF-8"), 117);
        send(ex, 200, "application/json; charset=utf-8",
                new JSONObject().put("data", Base64.getEncoder().encodeToString(cipher)).toString().getBytes("UTF-8"));
    }

    static class Refused extends Exception {
        Refused(String msg) {
            super(msg);
        }
    }

    private static byte[] rsa(int mode, byte[] in, int block) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        KeyFactory kf = KeyFactory.getInstance("RSA");
        if (mode == Cipher.DECRYPT_MODE) {
            cipher.init(mode, kf.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(SERVER_PRIVATE_KEY))));
        } else {
            cipher.init(mode, kf.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(CLIENT_PUBLIC_KEY))));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int off = 0; off < in.length; off += block) {
            out.write(cipher.doFinal(in, off, Math.min(block, in.length - off)));
        }
        return out.toByteArray();
    }

    private Account create(String userName, String password) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.userName = userName;
        a.password = password;
        byName.put(userName, a);
        byUid.put(a.uid, a);
        return a;
    }

    /** Signs the account in: a new token and a new sign for the union server to check. */
    private JSONObject session(Account a) throws Exception {
        a.token = newToken();
        a.sign = md5(a.uid + ":" + a.token);
        return new JSONObject().put("uid", a.uid).put("userName", a.userName).put("token", a.token).put("sign", a.sign)
                .put("timeSpan", System.currentTimeMillis()).put("isBindPhone", !a.mobile.isEmpty()).put("isAuth", a.auth)
                .put("isShowAuth", false).put("realName", a.realName).put("cardID", a.cardId).put("score", "0")
                .put("isMember", 0).put("levelId", "0").put("levelName", "").put("nickName", a.nickName).put("headImgUrl", a.headImgUrl);
    }

    private Account user(Map<String, String> p) throws Refused {
        Account a = byUid.get(p.get("uid"));
        if (a == null) throw new Refused("用户不存在");
        return a;
    }

    private void checkCode(String mobile, String code) throws Refused {
        if (mobile == null || code == null || !code.equals(smsCodes.get(mobile))) throw new Refused("验证码错误");
        smsCodes.remove(mobile);
    }

    private static JSONObject menu(String name, String param) throws Exception {
        return new JSONObject().put("menuIcoin", BASE + "/static/" + param.replace('/', '_') + ".png").put("menuName", name)
                .put("contentPara", param).put("contentType", 1).put("msgCount", param.equals("/news/center") ? MESSAGE_COUNT : 0)
                .put("webPageHeight", 600).put("webPageWidth", 900);
    }

    private JSONObject payTypes(Account a) throws Exception {
        JSONArray types = new JSONArray()
                .put(new JSONObject().put("payFlag", "1").put("sortOrder", 2).put("payName", "支付宝").put("iconUrl", BASE + "/static/alipay.png"))
                .put(new JSONObject().put("payFlag", "2").put("sortOrder", 1).put("payName", "微信支付").put("iconUrl", BASE + "/static/weixin.png"));
        JSONObject coupon = a.couponUsed
                ? new JSONObject().put("desc", "").put("parValue", "0").put("couponUserId", "0").put("nextCouponDesc", "")
                : new JSONObject().put("desc", "新手代金券").put("parValue", "1").put("couponUserId", "C" + a.uid).put("nextCouponDesc", "首次充值可用1元代金券");
        return new JSONObject().put("payTypeList", types).put("payCoupon", coupon);
    }

    private Object platformApi(int action, Map<String, String> p) throws Exception {
        switch (action) {
            case 101:
                return new JSONObject().put("isFastLogin", 0).put("isShowDock", 1)
                        .put("menuList", new JSONArray().put(menu("客服", "/custom/center")).put(menu("用户中心", "/user/center"))
                                .put(menu("消息", "/news/center")).put(menu("游戏推荐", "/app/recommend")).put(menu("实名认证", "/user/certification")))
                        .put("loginLoadingTime", 0).put("userAgreeUrl", BASE + "/web/agreement").put("websiteUrl", BASE + "/web/site")
                        .put("appDes", "").put("appUrl", "").put("appVer", "1.0").put("appType", 1)
                        .put("userCenterUrl", BASE + "/web/usercenter").put("qqService", "800800800").put("telService", "4008008000")
                        .put("descService", "客服工作时间 9:00-18:00").put("uploadLogSwitch", "1").put("uploadLogTimeout", 10);
            case 102: {
                if (byName.containsKey(p.get("userName"))) throw new Refused("用户名已存在");
                return session(create(p.get("userName"), p.get("password")));
            }
            case 103: {
                Account a = byName.get(p.get("userName"));
                if (a == null) throw new Refused("用户不存在");
                if (!a.password.equals(p.get("password"))) throw new Refused("密码错误");
                return session(a);
            }
            case 104:
                return session(create("guest" + nextUid, newToken().substring(0, 8)));
            case 105: {
                checkCode(p.get("mobile"), p.get("code"));
                Account a = null;
                for (Account x : byUid.values()) if (x.mobile.equals(p.get("mobile"))) a = x;
                if (a == null) {
                    a = create("m" + p.get("mobile"), newToken().substring(0, 8));
                    a.mobile = p.get("mobile");
                }
                return session(a);
            }
            case 106:
            case 153: {
                String name = action == 106 ? "wx_" + md5(p.get("code")).substring(0, 10) : "qq_" + p.get("openid");
                Account a = byName.containsKey(name) ? byName.get(name) : create(name, newToken());
                if (action == 153) {
                    a.nickName = p.get("nickname");
                    a.headImgUrl = p.get("headImgUrl");
                }
                return session(a);
            }
            case 107: {
                Account a = byName.get(p.get("userName"));
                if (a == null || a.token == null || !a.token.equals(p.get("token"))) throw new Refused("登录已过期，请重新登录");
                return session(a);
            }
            case 108: {
                Account a = user(p);
                checkCode(p.get("mobile"), p.get("code"));
                a.mobile = p.get("mobile");
                return new JSONObject();
            }
            case 109: {
                Account a = user(p);
                if (!p.get("token").equals(a.token)) throw new Refused("登录已过期，请重新登录");
                a.password = p.get("newPwd");
                return session(a);
            }
            case 110: {
                Account a = byName.get(p.get("userName"));
                if (a == null) throw new Refused("用户不存在");
                return new JSONObject().put("isBindPhone", !a.mobile.isEmpty()).put("mobile", a.mobile);
            }
            case 111: {
                Account a = user(p);
                if (!a.mobile.equals(p.get("mobile"))) throw new Refused("不是当前绑定的手机号");
                checkCode(p.get("mobile"), p.get("code"));
                smsCodes.put("verified:" + a.uid, p.get("mobile"));
                return new JSONObject();
            }
            case 112: {
                Account a = user(p);
                if (!a.mobile.equals(smsCodes.get("verified:" + a.uid)) || !a.mobile.equals(p.get("oldMobile"))) throw new Refused("请先验证原手机");
                checkCode(p.get("newMobile"), p.get("newCode"));
                smsCodes.remove("verified:" + a.uid);
                a.mobile = p.get("newMobile");
                return new JSONObject();
            }
            case 113: {
                Account a = byName.get(p.get("userName"));
                if (a == null) throw new Refused("用户不存在");
                checkCode(a.mobile, p.get("code"));
                a.password = p.get("newPwd");
                return session(a);
            }
            case 114: {
                String mobile = p.get("mobile");
                if (mobile == null || !mobile.matches("1\\d{10}")) throw new Refused("手机号码格式不正确");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(mobile, code);
                System.out.println("SMS to " + mobile + ": " + code);
                return new JSONObject();
            }
            case 115:
                return new JSONObject().put("adList", new JSONArray());
            case 116:
                return payTypes(user(p));
            case 117: {
                Account a = user(p);
                double money = Double.parseDouble(p.get("money"));
                double coupon = 0;
                String couponId = p.get("couponUserId");
                if (couponId != null && !a.couponUsed && couponId.equals("C" + a.uid)) {
                    coupon = 1;
                    a.couponUsed = true;
                }
                String sn = "MM" + (nextOrder++);
                orders.put(sn, new JSONObject().put("orderSn", sn).put("uid", a.uid).put("payMoney", String.valueOf(money - coupon))
                        .put("couponMoney", String.valueOf(coupon)).put("createDate", new java.util.Date().toString())
                        .put("payStatus", "0").put("subject", p.get("subject")).put("billNo", p.get("billNo")));
                return new JSONObject().put("orderSn", sn).put("needPay", money - coupon > 0).put("payUrl", BASE + "/pay/page?orderSn=" + sn);
            }
            case 121: {
                Account a = user(p);
                if (p.get("realName") == null || p.get("realName").isEmpty() || p.get("idCardNo") == null || !p.get("idCardNo").matches("\\d{17}[\\dXx]")) {
                    throw new Refused("身份信息不正确");
                }
                a.realName = p.get("realName");
                a.cardId = p.get("idCardNo");
                a.auth = true;
                return new JSONObject();
            }
            case 123: {
                user(p);
                return ((JSONObject) platformApi(101, p)).getJSONArray("menuList");
            }
            case 124: {
                user(p);
                int page = Integer.parseInt(p.get("pageIndex")), size = Integer.parseInt(p.get("pageSize"));
                JSONArray items = new JSONArray();
                for (int i = (page - 1) * size; i < Math.min(page * size, MESSAGE_COUNT); i++) {
                    items.put(new JSONObject().put("url", BASE + "/web/news/" + (i + 1)).put("title", "系统消息 " + (i + 1))
                            .put("isNew", 1).put("createDate", "2026-12-" + String.format("%02d", 1 + i)));
                }
                return new JSONObject().put("totalItems", MESSAGE_COUNT).put("currentPage", page).put("itemsPrePage", size)
                        .put("totalPages", (MESSAGE_COUNT + size - 1) / size).put("items", items);
            }
            case 128: {
                JSONArray games = new JSONArray();
                for (int i = 1; i <= 3; i++) {
                    games.put(new JSONObject().put("gameName", "推荐游戏" + i).put("iconUrl", BASE + "/static/game" + i + ".png")
                            .put("gameDesc", "好玩的游戏" + i).put("gameSize", DOWNLOAD_SIZE).put("gameType", "休闲")
                            .put("downUrl", BASE + "/files/game" + i + ".apk"));
                }
                return new JSONObject().put("totalItems", 3).put("currentPage", 1).put("itemsPrePage", 10).put("totalPages", 1).put("items", games);
            }
            case 129:
                return new JSONObject().put("url", hotfix == null ? "" : BASE + "/files/fix.dex").put("ver", hotfixVersion);
            case 132: {
                Account a = user(p);
                JSONArray list = new JSONArray();
                for (JSONObject o : orders.values()) {
                    if (o.getString("uid").equals(a.uid) && o.getString("payStatus").equals("0")) list.put(o);
                }
                return list;
            }
            case 155: {
                Account a = user(p);
                if (p.get("payFlag") == null) {
                    return new JSONObject().put("isChoice", 0).put("payTypesRespModel", payTypes(a));
                }
                JSONObject order = (JSONObject) platformApi(117, p);
                return new JSONObject().put("isChoice", 1).put("createOrderRespModel",
                        new JSONObject().put("payUrl", order.getString("payUrl")).put("extraInfo", String.valueOf(p.get("extraInfo"))).put("sign", md5(order.getString("orderSn"))));
            }
            case 207:
                errorLogs.add(new JSONObject(p));
                return new JSONObject();
            default:
                throw new Refused("unknown action " + action);
        }
    }

    // ---------------------------------------------------------------- pages and files

    private void payPage(HttpExchange ex) throws Exception {
        String sn = ex.getRequestURI().getQuery().replace("orderSn=", "");
        JSONObject order;
        synchronized (this) {
            order = orders.get(sn);
            if (order != null && paid) order.put("payStatus", "1");
        }
        ex.getResponseHeaders().set("Location", BASE + (order != null && paid ? "/PayBack/Success?orderSn=" : "/PayBack/Fail?orderSn=") + sn);
        send(ex, 302, "text/html", new byte[0]);
    }

    /** A made-up file of DOWNLOAD_SIZE bytes; a Range request gets the rest from its start. */
    private void download(HttpExchange ex) throws IOException {
        byte[] file = hotfix;
        if (file == null || !ex.getRequestURI().getPath().equals("/files/fix.dex")) {
            file = new byte[DOWNLOAD_SIZE];
            new java.util.Random(ex.getRequestURI().getPath().hashCode()).nextBytes(file);
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
        }
        byte[] part = java.util.Arrays.copyOfRange(file, Math.min(from, file.length), file.length);
        send(ex, from > 0 ? 206 : 200, "application/vnd.android.package-archive", part);
    }
}
