/*
 * Stand-in for the game's servers, which cannot be reached from here: one small HTTP server (JDK
 * only) for the Mi login (/partner/xiaomi/login), the user check (/checkUser), the pay init
 * (/iapXiaomi/init) and the web pay page (/webpay).
 * Run on its own: java -cp target/classes gameserver.GameServer [port]   (default 8089)
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class GameServer {
    public static final int DEFAULT_PORT = 8089;
    /** itemCode -> price in yuan */
    private static final Map<String, Integer> ITEMS = Map.of("gem_60", 6, "gem_300", 30, "gift_web", 68);
    /** items paid on the web pay page */
    private static final Set<String> WEB_PAY_ITEMS = Set.of("gift_web");

    private final HttpServer server;
    /** passport -> "t|ck" of the login that issued it */
    private final Map<String, String> issued = new ConcurrentHashMap<>();
    private final AtomicLong orders = new AtomicLong(System.currentTimeMillis());

    private GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/partner/xiaomi/login", exchange -> reply(exchange, login(form(exchange))));
        server.createContext("/checkUser", exchange -> reply(exchange, checkUser(query(exchange))));
        server.createContext("/iapXiaomi/init", exchange -> reply(exchange, payInit(form(exchange), exchange)));
        server.createContext("/webpay", exchange -> reply(exchange, "<html><body><h3>Web pay</h3><p>"
                + query(exchange).get("order") + "</p>"
                + "<button onclick=\"Callback.wechatpay()\">wechat pay</button>"
                + "<button onclick=\"Callback.close()\">close</button></body></html>"));
        server.start();
    }

    public static GameServer start(int port) throws IOException {
        GameServer gameServer = new GameServer(port);
        System.out.println("game server stand-in on http://127.0.0.1:" + port);
        return gameServer;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
    }

    private String login(Map<String, String> form) {
        String uid = form.get("uid");
        if (isEmpty(form.get("session")) || isEmpty(uid)) {
            return "{\"code\":\"1401\",\"msg\":\"session and uid are required\"}";
        }
        String passport = "mi" + uid;
        String t = String.valueOf(System.currentTimeMillis() / 1000);
        String ck = UUID.randomUUID().toString().replace("-", "");
        issued.put(passport, t + "|" + ck);
        return "{\"code\":\"1400\",\"toGameInfo\":{\"passport\":\"" + passport + "\",\"sitecode\":\""
                + form.get("siteCode") + "\",\"t\":\"" + t + "\",\"ck\":\"" + ck + "\",\"gameCode\":\""
                + form.get("gameCode") + "\"}}";
    }

    private String checkUser(Map<String, String> query) {
        String login = issued.get(String.valueOf(query.get("passport")));
        return login != null && login.equals(query.get("t") + "|" + query.get("ck")) ? "SUCCESS" : "FAIL";
    }

    private String payInit(Map<String, String> form, HttpExchange exchange) {
        String item = form.get("itemCode");
        Integer price = ITEMS.get(String.valueOf(item));
        if (price == null) {
            return "{\"code\":\"1002\",\"msg\":\"unknown item " + item + "\"}";
        }
        String orderId = "LP" + orders.incrementAndGet();
        if (WEB_PAY_ITEMS.contains(item)) {
            return "{\"code\":\"1000\",\"otpyl\":\"http://" + exchange.getRequestHeaders().getFirst("Host")
                    + "/webpay?order=" + orderId + "\"}";
        }
        return "{\"code\":\"1000\",\"lunplayOrderId\":\"" + orderId + "\",\"amount\":" + price + "}";
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        return decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        return decode(exchange.getRequestURI().getRawQuery());
    }

    private static Map<String, String> decode(String pairs) {
        Map<String, String> map = new HashMap<>();
        if (pairs == null) {
            return map;
        }
        for (String pair : pairs.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        System.out.println("game server " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + body);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body.startsWith("<") ? "text/html; charset=utf-8"
                : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
