// Stand-in for the game's server (login, bind, unbind, order, delivery, install report, config, GDPR,
// server selection, version update, third-party payment switch, ad params): a small HTTP server on
// 127.0.0.1 that answers from the parameters it is sent and keeps accounts in memory. Requests arrive
// with the original URL's path (SDKConfig.SERVER_URL + path + query) and are routed on its ending.
package gameserver;

import android.util.Log;

import com.facebook.AccessToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GameServer {
    private static final String TAG = "GameServer";

    private static HttpServer server;
    private static final List<String> paths = new ArrayList<String>();
    private static final List<Map<String, String>> params = new ArrayList<Map<String, String>>();
    private static final List<Account> accounts = new ArrayList<Account>();
    private static final Map<String, String> orders = new LinkedHashMap<String, String>();
    private static int latestVersion;
    private static String latestUrl;
    private static boolean thirdPartyPayment;

    private static class Account {
        String id, login, email = "", device, gp, gpName, fb, fbName;
    }

    private GameServer() {
    }

    /** Starts the server on a free port (if not running) with no accounts; the handle's methods are static. */
    public static synchronized GameServer start() {
        if (server == null) {
            paths.clear();
            params.clear();
            accounts.clear();
            orders.clear();
            latestVersion = 0;
            latestUrl = null;
            thirdPartyPayment = false;
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) {
                    serve(exchange);
                }
            });
            server.start();
            Log.d(TAG, "started at " + url());
        }
        return new GameServer();
    }

    public static synchronized String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Params of every request whose path ends with pathSuffix, in arrival order. */
    public static synchronized List<Map<String, String>> requests(String pathSuffix) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (int i = 0; i < paths.size(); i++) {
            if (paths.get(i).endsWith(pathSuffix)) {
                list.add(new LinkedHashMap<String, String>(params.get(i)));
            }
        }
        return list;
    }

    // The Facebook user of the access token, as a server asks Facebook about a token it is sent (here the
    // Facebook stand-in's current token); the business token when the token is not known.
    private static String facebookUser(Map<String, String> p) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token != null && token.getToken().equals(p.get("accessToken")) ? token.getUserId() : p.get("businessToken");
    }

    public static synchronized void setLatestVersion(int versionCode, String url) {
        latestVersion = versionCode;
        latestUrl = url;
    }

    public static synchronized void setThirdPartyPayment(boolean on) {
        thirdPartyPayment = on;
    }

    private static void serve(HttpExchange exchange) {
        try {
            Map<String, String> p = new LinkedHashMap<String, String>();
            parse(exchange.getRequestURI().getRawQuery(), p);
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            parse(body.toString("UTF-8"), p);
            String path = exchange.getRequestURI().getPath();
            String answer;
            synchronized (GameServer.class) {
                paths.add(path);
                params.add(p);
                answer = answer(path, p).toString();
            }
            Log.d(TAG, path + " " + p + " -> " + answer);
            byte[] out = answer.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception e) {
            Log.e(TAG, "serve failed", e);
            exchange.close();
        }
    }

    private static void parse(String s, Map<String, String> p) throws Exception {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            p.put(key, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static JSONObject answer(String path, Map<String, String> p) throws Exception {
        JSONObject data = new JSONObject();
        if (path.endsWith("direct_login/v2")) {
            if (missing(p, "uuid")) return fail("uuid is required");
            Account a = find("device", p.get("uuid"));
            if (a == null) {
                a = create("guest");
                a.device = p.get("uuid");
            }
            return login(a);
        } else if (path.endsWith("google/v2") || path.endsWith("google/v3")) {
            if (missing(p, "uuid")) return fail("google code is required");
            String name = googleName(p.get("uuid"));
            Account a = find("gp", name);
            if (a == null) {
                a = create("gp");
                a.gp = a.gpName = a.email = name;
            }
            return login(a);
        } else if (path.endsWith("facebook/v2") || path.endsWith("facebook/v3")) {
            if (missing(p, "businessToken")) return fail("businessToken is required");
            Account a = find("fb", facebookUser(p));
            if (a == null) {
                a = create("fb");
                a.fb = a.fbName = facebookUser(p);
            }
            return login(a);
        } else if (path.endsWith("get_fb_user_info")) {
            if (missing(p, "businessToken")) return fail("businessToken is required");
            data.put("IS_BINDING", find("fb", facebookUser(p)) != null ? 1 : 0);
        } else if (path.endsWith("unbind_gp/v2") || path.endsWith("unbind_fb/v2")) {
            boolean gp = path.endsWith("unbind_gp/v2");
            if (missing(p, "loginAccount") || missing(p, "bindAccount")) return fail("missing parameters");
            Account a = find("login", p.get("loginAccount"));
            if (a == null || !p.get("bindAccount").equals(gp ? a.gp : a.fb)) return fail("The account is not bound.");
            if (gp) {
                a.gp = null;
            } else {
                a.fb = null;
            }
            return ok("unbind success", profile(a));
        } else if (path.endsWith("bind_gp/v2") || path.endsWith("bind_fb/v2")) {
            boolean gp = path.endsWith("bind_gp/v2");
            if (missing(p, "loginAccount") || missing(p, gp ? "code" : "businessToken")) return fail("missing parameters");
            Account a = find("login", p.get("loginAccount"));
            if (a == null) return fail("unknown account");
            String key = gp ? googleName(p.get("code")) : facebookUser(p);
            Account other = find(gp ? "gp" : "fb", key);
            if (other != null && other != a) return fail("This account is already bound to another game account.");
            if (gp) {
                a.gp = a.gpName = key;
            } else {
                a.fb = key;
                a.fbName = missing(p, "name") ? key : p.get("name");
            }
            return ok("bind success", profile(a));
        } else if (path.endsWith("google_play/submit")) {
            if (missing(p, "productId")) return fail("productId is required");
            if (missing(p, "loginAccount") || find("login", p.get("loginAccount")) == null) return fail("unknown account");
            String orderId = "GP" + System.currentTimeMillis() + orders.size();
            orders.put(orderId, p.get("productId"));
            data.put("orderId", orderId).put("productId", p.get("productId"));
        } else if (path.endsWith("google_play/callback")) {
            if (missing(p, "orderId") || !orders.containsKey(p.get("orderId"))) return fail("unknown order");
            data.put("orderId", p.get("orderId")).put("productId", orders.get(p.get("orderId")));
        } else if (path.endsWith("add_server")) {
            if (missing(p, "loginAccount") || missing(p, "serverCode")) return fail("missing parameters");
        } else if (path.endsWith("game_config")) {
            data.put("ANDROID_TERMS_STATE", 1);
        } else if (path.endsWith("gdpr_status")) {
            if (!p.containsKey("state")) return fail("state is required");
        } else if (path.endsWith("version_update")) {
            if (missing(p, "versionCode")) return fail("versionCode is required");
            boolean newer = latestUrl != null && latestVersion > Integer.parseInt(p.get("versionCode"));
            data.put("UPDATE", newer ? 1 : 0);
            if (latestUrl != null) data.put("DOWNLOAD_URL", latestUrl); // the store page, newer or not
        } else if (path.endsWith("third_payment")) {
            data.put("THIRD_PAYMENT", thirdPartyPayment ? 1 : 0);
        } else if (!path.endsWith("installInfo") && !path.endsWith("index.php")) {
            return fail("unknown path " + path);
        }
        return ok("success", data);
    }

    private static boolean missing(Map<String, String> p, String key) {
        return p.get(key) == null || p.get(key).isEmpty();
    }

    // the Google sign-in stand-in makes codes "<account name>:<random hex>"
    private static String googleName(String code) {
        int i = code.lastIndexOf(':');
        return i < 0 ? code : code.substring(0, i);
    }

    private static Account find(String field, String value) {
        for (Account a : accounts) {
            String v = field.equals("device") ? a.device : field.equals("gp") ? a.gp : field.equals("fb") ? a.fb : a.login;
            if (value.equals(v)) return a;
        }
        return null;
    }

    private static Account create(String prefix) {
        Account a = new Account();
        a.id = String.valueOf(10001 + accounts.size());
        a.login = prefix + a.id;
        accounts.add(a);
        return a;
    }

    private static JSONObject login(Account a) throws Exception {
        return ok("login success", profile(a).put("GAME_TOKEN", UUID.randomUUID().toString().replace("-", "")));
    }

    private static JSONObject profile(Account a) throws Exception {
        return new JSONObject().put("ID", a.id).put("LOGIN_ACCOUNT", a.login).put("EMAIL", a.email)
                .put("TIMESTAMP", String.valueOf(System.currentTimeMillis() / 1000))
                .put("BINDING_USER", a.fb != null ? a.fbName : "").put("IS_BINDING", a.fb != null ? 1 : 0)
                .put("IS_BIND_GP", a.gp != null ? 1 : 0).put("GP_NAME", a.gp != null ? a.gpName : "")
                .put("GP_ACCOUNT", a.gp != null ? a.gp : "")
                .put("IS_BIND_FB", a.fb != null ? 1 : 0).put("FB_NAME", a.fb != null ? a.fbName : "")
                .put("FB_ACCOUNT", a.fb != null ? a.fb : "");
    }

    private static JSONObject ok(String msg, JSONObject data) throws Exception {
        return new JSONObject().put("result", 1).put("msg", msg).put("data", data);
    }

    private static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("result", 0).put("msg", msg).put("data", new JSONObject());
    }
}
