package com.game.stubs;

import com.game.gamesdkdemo.Md5;
import com.game.sdk.dialog.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * STAND-IN for the game platform's sign-in, billing and push server, which is not ours: a plain
 * MockWebServer at Constants.BASE_URL for the tests and the start command. State is kept in memory
 * and every answer is computed from the request; billing answers unpaid unless a test sets paid.
 */
public class PlatformServer extends Dispatcher {
    /** The one app id that the stand-in knows (the app's game_appid), and its game id. */
    public static final String APP_ID = "1001";
    public static final String GAME_ID = "36";

    public volatile boolean activityNew = true;
    public volatile boolean suspension = true;
    /** Billing answers unpaid; only a test's own call may set this. */
    public volatile boolean paid = false;

    private final MockWebServer server = new MockWebServer();
    private final Random random = new Random();
    private final Map<String, String> passwords = new HashMap<>();
    /** alt account name -> its account */
    private final Map<String, String> altOwners = new HashMap<>();
    /** token -> {logged-in name, device id} */
    private final Map<String, String[]> tokens = new HashMap<>();
    /** logged-in name -> the role it submitted */
    public final Map<String, Map<String, String>> roles = new HashMap<>();
    public final List<Map<String, String>> orders = new ArrayList<>();
    /** open heart socket -> {account, device id} */
    private final Map<WebSocket, String[]> hearts = new HashMap<>();

    public void start() throws IOException {
        HttpUrl url = HttpUrl.get(Constants.BASE_URL);
        server.setDispatcher(this);
        server.start(InetAddress.getByName(url.host()), url.port());
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    public int requestCount() {
        return server.getRequestCount();
    }

    public synchronized int openHearts() {
        return hearts.size();
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        Map<String, String> p = form(request.getBody().readUtf8());
        try {
            switch (url.encodedPath()) {
                case "/heart":
                    return heart(tokens.get(url.queryParameter("token")));
                case "/user/login":
                    return login(p.get("username"), p.get("password"), p.get("deviceId"));
                case "/user/token":
                    String[] saved = tokens.get(p.get("token"));
                    return saved == null ? error("The saved login has expired") : loginReply(saved[0], p.get("deviceId"));
                case "/user/random":
                    String name;
                    do {
                        name = "player" + (10000 + random.nextInt(90000));
                    } while (passwords.containsKey(name));
                    return ok(new JSONObject().put("username", name));
                case "/app/info":
                    return APP_ID.equals(p.get("appId")) ? ok(new JSONObject().put("gameId", GAME_ID)) : error("Unknown app id");
                default:
                    return withToken(url.encodedPath(), p);
            }
        } catch (Exception e) {
            return error(e.toString());
        }
    }

    private MockResponse withToken(String path, Map<String, String> p) throws Exception {
        String[] session = tokens.get(p.remove("token"));
        if (session == null) {
            return error("Invalid token, please log in again");
        }
        String account = altOwners.getOrDefault(session[0], session[0]);
        switch (path) {
            case "/activity/status":
                return ok(new JSONObject().put("status", activityNew));
            case "/suspension":
                return ok(new JSONObject().put("suspension", suspension));
            case "/xh/list":
                return ok(new JSONObject().put("xhList", new JSONArray(new String[]{account + "-1", account + "-2"})));
            case "/xh/login":
                String xh = p.get("xhUsername");
                return account.equals(altOwners.get(xh)) ? loginReply(xh, session[1]) : error(xh + " is not an alt account of " + account);
            case "/role/submit":
                roles.put(session[0], p);
                return ok(new JSONObject());
            case "/pay/order":
                p.put("orderId", "order" + (orders.size() + 1));
                p.put("username", session[0]);
                orders.add(p);
                return ok(new JSONObject().put("orderId", p.get("orderId")).put("paid", paid));
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private MockResponse login(String name, String password, String deviceId) throws Exception {
        if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
            return error("Account and password are required");
        }
        String known = passwords.putIfAbsent(name, password);
        if (known == null) {
            altOwners.put(name + "-1", name);
            altOwners.put(name + "-2", name);
        } else if (!known.equals(password)) {
            return error("Wrong password");
        }
        for (Map.Entry<WebSocket, String[]> heart : hearts.entrySet()) {
            if (heart.getValue()[0].equals(name) && !heart.getValue()[1].equals(deviceId)) {
                heart.getKey().send("Your account " + name + " has logged in on another device");
            }
        }
        return loginReply(name, deviceId);
    }

    private MockResponse loginReply(String name, String deviceId) throws Exception {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new String[]{name, deviceId == null ? "" : deviceId});
        long time = System.currentTimeMillis() / 1000;
        return ok(new JSONObject().put("username", name).put("token", token).put("logintime", time)
                .put("sign", Md5.getMD5(name + token + time)));
    }

    private MockResponse heart(String[] session) {
        if (session == null) {
            return new MockResponse().setResponseCode(401);
        }
        String[] owner = {altOwners.getOrDefault(session[0], session[0]), session[1]};
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                synchronized (PlatformServer.this) {
                    hearts.put(webSocket, owner);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                synchronized (PlatformServer.this) {
                    hearts.remove(webSocket);
                }
                webSocket.close(code, null);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                synchronized (PlatformServer.this) {
                    hearts.remove(webSocket);
                }
            }
        });
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static MockResponse ok(JSONObject d) throws Exception {
        return reply(new JSONObject().put("c", 0).put("m", "").put("d", d));
    }

    private static MockResponse error(String message) {
        try {
            return reply(new JSONObject().put("c", 1).put("m", message));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static MockResponse reply(JSONObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }
}
