/*
 * Stand-in for the Leyo game server (the real one cannot be had here), for tests and the example.
 * It keeps its state in memory and reads the rest (app secret, redeem codes and their rewards,
 * the redeem-code switch, params per platform) from the class path resource /leyo-server-data.json
 * (stubs/leyo-server-data.json). It listens on 127.0.0.1 only and answers the calls of
 * the game server's contract (shared/leyo-server-api.md), always HTTP 200 with {"status", "message", "data"}:
 *   /api/v1.index/token (login), /api/v1.index/params, /api/v1.index/online,
 *   /api/v1.user/saveFile, getFile (GET, query user_id), logout, ads, purchase, custom_event,
 *   /api/v1.Code/checkOpen, /api/v1.Code/sub,
 *   /api/v1.payment/createOrder, verifyOrder, failOrder, cost, queryOrder.
 * Every call but login and params needs an X-LEYO-TOKEN issued at login (else status 401).
 * Tests read the state through received(path), orderState(orderId) and seed it with putPaidOrder(...).
 */
package gameserver;

import android.util.Log;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServerStandIn {

    private static final String TAG = "GameServer";

    /** One payment order: state is "created", "paid", "failed" or "consumed". */
    private static final class Order {
        final String uid, productId;
        final double price;
        String state = "created", sign = "";
        Order(String uid, String productId, double price) { this.uid = uid; this.productId = productId; this.price = price; }
    }

    /** A failure answer: status and short message. */
    private static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    private final HttpServer server;
    private final JSONObject config;
    private final Map<String, Integer> uidsByUserId = new HashMap<>();
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, String> files = new HashMap<>();
    private final Map<String, List<JSONObject>> received = new HashMap<>();
    private final Map<String, Set<String>> usedCodes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int nextUid = 10001;
    private int orderSeq = 0;

    private GameServerStandIn(int port) throws IOException, JSONException {
        try (InputStream in = GameServerStandIn.class.getResourceAsStream("/leyo-server-data.json")) {
            if (in == null) throw new IOException("leyo-server-data.json is not on the class path");
            config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
    }

    public static GameServerStandIn start(int port) {
        try {
            GameServerStandIn standIn = new GameServerStandIn(port);
            standIn.server.start();
            return standIn;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot start the game server stand-in on port " + port, e);
        }
    }

    /** hostUrl like "http://127.0.0.1:18733": only its port is used. */
    public static GameServerStandIn start(String hostUrl) {
        int port = URI.create(hostUrl).getPort();
        if (port < 0) throw new IllegalArgumentException("no port in " + hostUrl);
        return start(port);
    }

    public void stop() {
        server.stop(0);
    }

    // ---- state for tests ----

    /** The JSON bodies (for GET: the query) of the calls answered on this path, in order. */
    public synchronized List<JSONObject> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, List.of()));
    }

    public synchronized String orderState(String orderId) {
        Order order = orders.get(orderId);
        return order == null ? null : order.state;
    }

    /** Seeds an order that is paid and not consumed; returns its order id. */
    public synchronized String putPaidOrder(int uid, String productId, double price, String signature) {
        String orderId = newOrderId();
        Order order = new Order(String.valueOf(uid), productId, price);
        order.state = "paid";
        order.sign = signature;
        orders.put(orderId, order);
        return orderId;
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        JSONObject body = new JSONObject();
        int status;
        String message = "success";
        Object data = new JSONObject();
        try {
            body = "GET".equals(method) ? parseQuery(exchange.getRequestURI().getRawQuery()) : parseBody(exchange);
            synchronized (this) {
                received.computeIfAbsent(path, p -> new ArrayList<>()).add(body);
                data = answer(path, body, exchange);
            }
            status = 200;
        } catch (Fail f) {
            status = f.status;
            message = f.getMessage();
        } catch (Exception e) {
            status = 500;
            message = "server error: " + e;
        }
        JSONObject reply = new JSONObject();
        try {
            reply.put("status", status).put("message", message).put("data", data);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        Log.i(TAG, method + " " + path + " " + body + " -> " + status);
    }

    /** Answers one call (state lock held); returns its data or throws Fail. */
    private Object answer(String path, JSONObject body, HttpExchange exchange) throws Fail, JSONException {
        if (!path.equals("/api/v1.index/token") && !path.equals("/api/v1.index/params")
                && !tokens.contains(exchange.getRequestHeaders().getFirst("X-LEYO-TOKEN"))) {
            throw new Fail(401, "token invalid");
        }
        String userId = body.optString("user_id", "");
        String uid = body.optString("uid", "");
        switch (path) {
            case "/api/v1.index/token": return login(userId);
            case "/api/v1.index/params": return params(body, exchange);
            case "/api/v1.user/saveFile": files.put(userId, body.optString("data", "")); return new JSONObject();
            case "/api/v1.user/getFile":
                if (!files.containsKey(userId)) throw new Fail(404, "no game data");
                return new JSONObject().put("data", files.get(userId));
            case "/api/v1.user/logout": files.remove(userId); return new JSONObject();
            case "/api/v1.index/online":
            case "/api/v1.user/ads":
            case "/api/v1.user/purchase":
            case "/api/v1.user/custom_event": return new JSONObject(); // recorded above
            case "/api/v1.Code/checkOpen": return new JSONObject().put("is_open", config.optInt("is_open", 0));
            case "/api/v1.Code/sub": {
                String code = body.optString("code", "");
                JSONObject codes = config.getJSONObject("codes");
                if (!codes.has(code)) throw new Fail(404, "redeem code does not exist");
                if (!usedCodes.computeIfAbsent(uid, u -> new HashSet<>()).add(code)) throw new Fail(400, "redeem code already used");
                return codes.getString(code);
            }
            case "/api/v1.payment/createOrder": {
                String orderId = newOrderId();
                orders.put(orderId, new Order(uid, body.optString("product_id", ""), body.optDouble("price", 0)));
                return new JSONObject().put("order_id", orderId);
            }
            case "/api/v1.payment/verifyOrder": {
                Order order = order(body);
                order.state = "paid";
                order.sign = body.optString("signature", "");
                return new JSONObject();
            }
            case "/api/v1.payment/failOrder": order(body).state = "failed"; return new JSONObject();
            case "/api/v1.payment/cost": order(body).state = "consumed"; return new JSONObject();
            case "/api/v1.payment/queryOrder": {
                JSONArray list = new JSONArray();
                for (Map.Entry<String, Order> e : orders.entrySet()) {
                    Order o = e.getValue();
                    if (o.uid.equals(uid) && o.state.equals("paid")) {
                        list.put(new JSONObject().put("product_id", o.productId).put("order_id", e.getKey())
                                .put("amount", o.price).put("sign", o.sign));
                    }
                }
                return list;
            }
            default: throw new Fail(404, "unknown api " + path);
        }
    }

    private JSONObject login(String userId) throws JSONException {
        if (userId.isEmpty()) {
            do {
                userId = "ly" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            } while (uidsByUserId.containsKey(userId));
        }
        Integer uid = uidsByUserId.get(userId);
        if (uid == null) {
            uid = nextUid++;
            uidsByUserId.put(userId, uid);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        return new JSONObject().put("uid", uid).put("user_id", userId).put("token", token)
                .put("server_time", System.currentTimeMillis() / 1000).put("is_ban", 0);
    }

    private Object params(JSONObject body, HttpExchange exchange) throws Fail, JSONException {
        String appId = exchange.getRequestHeaders().getFirst("X-LEYO-APP-ID");
        String version = exchange.getRequestHeaders().getFirst("X-LEYO-VERSION");
        String platform = body.optString("platform", "");
        String timestamp = body.optString("timestamp", "");
        String userId = body.optString("user_id", "");
        String secret = config.getString("app_secret");
        String signStr = userId.isEmpty()
                ? String.format("appid=%s&platform=%s&timestamp=%s&version=%s%s", appId, platform, timestamp, version, secret)
                : String.format("appid=%s&platform=%s&timestamp=%s&user_id=%s&version=%s%s", appId, platform, timestamp, userId, version, secret);
        if (!md5(signStr).equals(body.optString("sign", ""))) throw new Fail(403, "sign error");
        JSONObject p = config.getJSONObject("params").optJSONObject(platform);
        return p == null ? "" : p;
    }

    private Order order(JSONObject body) throws Fail {
        Order order = orders.get(body.optString("order_id", ""));
        if (order == null) throw new Fail(404, "order does not exist");
        return order;
    }

    private String newOrderId() {
        return "LYO" + System.currentTimeMillis() + String.format("%04d", ++orderSeq);
    }

    private static JSONObject parseBody(HttpExchange exchange) throws IOException, Fail {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        try {
            return text.isEmpty() ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            throw new Fail(400, "body is not JSON");
        }
    }

    private static JSONObject parseQuery(String rawQuery) throws JSONException {
        JSONObject query = new JSONObject();
        if (rawQuery == null || rawQuery.isEmpty()) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
