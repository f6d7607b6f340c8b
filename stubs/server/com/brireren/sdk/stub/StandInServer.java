package com.brireren.sdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for the SDK's account and pay service, which can't be had here. It runs on a free
 * 127.0.0.1 port, checks every request's sign with the app key, and keeps accounts, sessions
 * (cookie "sid"), SMS codes (the "phone inbox" that a test or the example reads), real-name state,
 * bound phones and orders in memory. Its settings are the public fields, given by its caller.
 */
public class StandInServer {
    public String appKey = "xm_demo_app_key";
    public String channel = "xm_channel";
    public int silenceLogin = 0;
    public String placementId = "";
    public String updateMsg = "";
    public String updateUrl = "";
    public int needIdCard = 0;
    public int idCardCanGame = 0;
    public List<String> payWays = new ArrayList<>(Arrays.asList("alipay", "wechat"));

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, String> passwords = new HashMap<>(); // account -> password
    private final Map<String, String> userIds = new HashMap<>(); // account -> user id
    private final Map<String, String> sessions = new HashMap<>(); // sid -> account
    private final Map<String, String> phones = new HashMap<>(); // phone -> account
    private final Map<String, String> inbox = new HashMap<>(); // phone -> last code sent
    private final Set<String> realNamed = new HashSet<>();
    private final Map<String, JSONObject> orders = new HashMap<>(); // order id -> order

    public StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void addAccount(String account, String password) {
        passwords.put(account, password);
        userIds.put(account, String.valueOf(10000 + userIds.size()));
    }

    /** The last SMS code sent to the phone, as the player would read it. */
    public synchronized String inbox(String phone) {
        return inbox.get(phone);
    }

    public synchronized JSONObject order(String orderId) {
        return orders.get(orderId);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            respond(exchange);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void respond(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        Object answer;
        String setCookie = null;
        try {
            if (path.equals("/pay/page")) {
                send(exchange, "text/html", "<html><body>wechat pay: " + exchange.getRequestURI().getQuery() + "</body></html>");
                return;
            }
            JSONObject req = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String account = sessions.get(cookie(exchange));
            if (!signOf(req).equals(req.optString("sign"))) {
                answer = "签名错误";
            } else if (!path.equals("/sdk/init") && !tokens.contains(req.optString("token"))) {
                answer = 2;
            } else if (path.equals("/user/login") || path.equals("/user/register")) {
                String name = req.optString("username");
                boolean isNew = path.equals("/user/register");
                if (isNew) {
                    do {
                        name = "xm" + (100000 + random.nextInt(900000));
                    } while (passwords.containsKey(name));
                    addAccount(name, new BigInteger(40, random).toString(36));
                }
                String password = passwords.get(name);
                if (password == null || !(isNew || password.equals(req.optString("password")))) {
                    answer = "账号或密码错误";
                } else {
                    String sid = new BigInteger(80, random).toString(36);
                    sessions.put(sid, name);
                    setCookie = "sid=" + sid + "; Path=/";
                    answer = loginData(name, isNew);
                }
            } else if (path.startsWith("/user/reset")) {
                answer = reset(path, req);
            } else if (account == null && !path.equals("/sdk/init")) {
                answer = "请先登录";
            } else {
                answer = call(path, req, account);
            }
        } catch (Exception e) {
            answer = "服务器错误：" + e;
        }
        JSONObject body = new JSONObject();
        if (answer instanceof String) {
            body.put("errno", 0).put("msg", answer);
        } else if (answer instanceof Integer) {
            body.put("errno", answer);
        } else {
            body.put("errno", 1).put("data", answer);
        }
        if (setCookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", setCookie);
        }
        send(exchange, "application/json", body.toString());
    }

    /** Calls of a logged-in session, and init. A String answer is an error message. */
    private Object call(String path, JSONObject req, String account) throws Exception {
        String phone = req.optString("phone");
        switch (path) {
            case "/sdk/init":
                String token = new BigInteger(80, random).toString(36);
                tokens.add(token);
                return new JSONObject().put("token", token).put("sdk_flag", channel)
                        .put("is_silence_login", silenceLogin)
                        .put("ad_params", new JSONObject().put("topon_placementId", placementId))
                        .put("is_update", updateUrl.isEmpty() ? 0 : 1)
                        .put("update_msg", updateMsg).put("update_url", updateUrl);
            case "/user/realName":
                if (req.optString("name").isEmpty() || req.optString("id_card").isEmpty()) {
                    return "姓名和身份证号不能为空";
                }
                realNamed.add(account);
                return new JSONObject();
            case "/user/bindingCode":
                if (phone.isEmpty() || phones.containsKey(phone)) {
                    return phone.isEmpty() ? "请输入手机号" : "该手机号已绑定";
                }
                return sendCode(phone);
            case "/user/bindingPhone":
                if (phones.containsKey(phone) || !codeMatches(req)) {
                    return phones.containsKey(phone) ? "该手机号已绑定" : "验证码错误";
                }
                phones.put(phone, account);
                inbox.remove(phone);
                return new JSONObject();
            case "/pay/status":
                return new JSONObject().put("need_id_card", needIdCard(account));
            case "/pay/list":
                return new JSONArray(payWays);
            case "/pay/order":
            case "/pay/wxOrder":
                String orderId = "xm" + (orders.size() + 1);
                JSONObject order = new JSONObject().put("order_id", orderId).put("account", account)
                        .put("cp_order_id", req.opt("cp_order_id")).put("money", req.optInt("money"))
                        .put("pay_type", req.optString("pay_type"));
                orders.put(orderId, order);
                return path.equals("/pay/order")
                        ? new JSONObject().put("order_id", orderId).put("orderInfo", "order_id=" + orderId + "&money=" + order.get("money"))
                        : new JSONObject().put("order_id", orderId).put("url", url() + "/pay/page?order_id=" + orderId);
            default:
                return "未知接口：" + path;
        }
    }

    /** Reset by a bound phone: needs no session. */
    private Object reset(String path, JSONObject req) throws Exception {
        String phone = req.optString("phone");
        if (!phones.containsKey(phone)) {
            return "该手机号未绑定账号";
        }
        if (path.equals("/user/resetCode")) {
            return sendCode(phone);
        }
        if (!codeMatches(req) || req.optString("password").isEmpty()) {
            return codeMatches(req) ? "请输入新密码" : "验证码错误";
        }
        passwords.put(phones.get(phone), req.optString("password"));
        inbox.remove(phone);
        return new JSONObject();
    }

    private JSONObject sendCode(String phone) {
        inbox.put(phone, String.valueOf(100000 + random.nextInt(900000)));
        return new JSONObject();
    }

    private boolean codeMatches(JSONObject req) {
        String code = inbox.get(req.optString("phone"));
        return code != null && code.equals(req.optString("code"));
    }

    private int needIdCard(String account) {
        return realNamed.contains(account) ? 0 : needIdCard;
    }

    private JSONObject loginData(String account, boolean isNew) throws Exception {
        String userId = userIds.get(account);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject data = new JSONObject().put("user_id", userId).put("user_name", account)
                .put("sdk_flag", channel).put("timestamp", timestamp)
                .put("sign", md5(userId + timestamp + appKey))
                .put("need_id_card", needIdCard(account))
                .put("id_card_can_game", idCardCanGame);
        return isNew ? data.put("is_new", 1).put("password", passwords.get(account)) : data;
    }

    /** Values sorted by key, then the app key, MD5 in lower-case hex. */
    private String signOf(JSONObject req) throws Exception {
        TreeSet<String> keys = new TreeSet<>();
        req.keys().forEachRemaining(keys::add);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (!key.equals("sign")) {
                sb.append(req.get(key));
            }
        }
        return md5(sb + appKey);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static String cookie(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        for (String part : header == null ? new String[0] : header.split(";")) {
            if (part.trim().startsWith("sid=")) {
                return part.trim().substring(4);
            }
        }
        return "";
    }

    private static void send(HttpExchange exchange, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
