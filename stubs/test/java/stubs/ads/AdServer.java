package stubs.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dradalio.main.AppConnect;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.LocalNet;

/**
 * Stand-in for the ad / offer-wall platform's servers (ad, api and web hosts of the SDK's config),
 * played on LocalNet. Requests are GET <base><path><Base64 of {"data":{...}}>; replies are plain
 * text, or Base64 of JSON where the SDK decodes them. It keeps the user's points balance (from 0)
 * and every request it got, and serves a banner ad, a notification ad, the goods list, plain HTML
 * wall pages, an icon and a downloadable file (with Range).
 */
public final class AdServer implements LocalNet.Site {

    public static final String AD_HOST = "ad.adhost.example";
    public static final String API_HOST = "api.adhost.example";
    public static final String WEB_HOST = "www.adhost.example";
    public static final String ICON_URL = "http://" + WEB_HOST + "/upload/ad/icon.png";
    public static final String APK_URL = "http://" + WEB_HOST + "/upload/app/game.apk";
    public static final String AD_TARGET = "http://" + WEB_HOST + "/ad/1";
    public static final String PAY_LINK = "http://" + WEB_HOST + "/id/tt1?key=order1";

    /** One request: its path (up to the Base64 part) and the decoded "data" object, if any. */
    public static final class Request {
        public final String path;
        public final JSONObject data;

        Request(String path, JSONObject data) {
            this.path = path;
            this.data = data;
        }
    }

    public int balance;
    /** Reply to /idva/action/: "000" takes the action, anything else refuses it. */
    public String actionReply = "000";
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    public final byte[] apk = new byte[96 * 1024];
    /** Pause between 4 KB chunks of the download, so a test can pause it midway. */
    public long chunkDelayMs = 15;

    public static AdServer start() {
        AdServer server = new AdServer();
        for (int i = 0; i < server.apk.length; i++) {
            server.apk[i] = (byte) i;
        }
        LocalNet.serve(AD_HOST, server);
        LocalNet.serve(API_HOST, server);
        LocalNet.serve(WEB_HOST, server);
        // the device reaches it over WIFI
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        return server;
    }

    /**
     * Drops the SDK's AppConnect singleton, so that the next getInstance starts a new session. The
     * dropped one loses its connection first: else the GC's later call of its finalize(), which
     * ends a session, would destroy the ads and send a finalize report in whatever test runs then.
     */
    public static void newSession() {
        Object old = ReflectionHelpers.getStaticField(AppConnect.class, "instance");
        if (old != null) {
            ReflectionHelpers.setField(old, "connection", null);
        }
        ReflectionHelpers.setStaticField(AppConnect.class, "instance", null);
    }

    /** Runs the main looper until condition holds (10 s at most); the SDK works on its own threads. */
    public static boolean await(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    public synchronized int count(String path) {
        int n = 0;
        for (Request r : requests) {
            if (r.path.equals(path)) {
                n++;
            }
        }
        return n;
    }

    public Request last(String path) {
        Request found = null;
        for (Request r : requests) {
            if (r.path.equals(path)) {
                found = r;
            }
        }
        return found;
    }

    @Override
    public void handle(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        if (path.startsWith("/upload/")) {
            requests.add(new Request(path, null));
            if (path.endsWith(".png")) {
                LocalNet.reply(exchange, 200, "image/png", icon());
            } else {
                download(exchange);
            }
            return;
        }
        String[] parts = path.split("/", 4);
        String base = parts.length > 2 ? "/" + parts[1] + "/" + parts[2] + "/" : path;
        JSONObject data = null;
        if (parts.length > 3) {
            try {
                data = new JSONObject(new String(Base64.getDecoder().decode(parts[3]), StandardCharsets.UTF_8))
                        .getJSONObject("data");
            } catch (Exception e) {
                data = null;
            }
        }
        requests.add(new Request(base, data));
        switch (base) {
            case "/adva/bannerva/":
                encoded(exchange, "{\"adtime\":\"20\",\"data\":[{\"ad_id\":\"1\",\"ad_name\":\"Banner ad\","
                        + "\"ad_icon\":\"" + ICON_URL + "\",\"ad_type\":\"0\",\"ad_targeturl\":\"" + AD_TARGET + "\","
                        + "\"ad_desc\":\"Banner text\",\"ad_style\":\"null\"}]}");
                break;
            case "/adva/notification/":
                encoded(exchange, "{\"data\":{\"ad_name\":\"Notice ad\",\"ad_tag\":\"New game\","
                        + "\"ad_desc\":\"Notice text\",\"ad_targeturl\":\"" + AD_TARGET + "\"}}");
                break;
            case "/idva/init/":
                encoded(exchange, "{\"updateurl\":\"\",\"notifiy\":\"true\",\"adfull\":\"true\"}");
                break;
            case "/idva/action/":
                plain(exchange, actionReply);
                break;
            case "/adva/usrinfo/":
                plain(exchange, String.valueOf(balance));
                break;
            case "/idva/chgmnyva/":
                encoded(exchange, "{\"message\":\"" + spend(data.optInt("money")) + "\"}");
                break;
            case "/idva/goods/":
                encoded(exchange, "{\"data\":[{\"goods_id\":\"g1\",\"goods_name\":\"Sword\",\"goods_icon\":\""
                        + ICON_URL + "\",\"goods_price\":30,\"goods_url\":\"http://" + WEB_HOST + "/goods/g1\"},"
                        + "{\"goods_id\":\"g2\",\"goods_name\":\"Shield\",\"goods_icon\":\"" + ICON_URL
                        + "\",\"goods_price\":20,\"goods_url\":\"http://" + WEB_HOST + "/goods/g2\"}]}");
                break;
            case "/adva/wallva/":
            case "/adva/wallself/":
            case "/adva/featureva/":
            case "/adva/alipay/":
            case "/idva/Login/":
            case "/idva/Feedback/":
                LocalNet.reply(exchange, 200, "text/html; charset=utf-8", "<html><body><h1>" + base
                        + "</h1><a href=\"" + APK_URL + "\">game.apk</a> <a href=\"" + PAY_LINK
                        + "\">pay</a></body></html>");
                break;
            default:
                plain(exchange, "000");
        }
    }

    /** The icon: a small solid picture, the app's own placeholder art. */
    private static byte[] icon() throws IOException {
        try (java.io.InputStream in = AdServer.class.getClassLoader().getResourceAsStream("adimage/log.png")) {
            return in.readAllBytes();
        }
    }

    private synchronized String spend(int money) {
        if (money > balance) {
            return "Lackofbalance";
        }
        balance -= money;
        return "Success";
    }

    private static void plain(HttpExchange exchange, String text) throws IOException {
        LocalNet.reply(exchange, 200, "text/plain; charset=utf-8", text);
    }

    private static void encoded(HttpExchange exchange, String json) throws IOException {
        plain(exchange, Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
    }

    private void download(HttpExchange exchange) throws IOException {
        int from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            from = Integer.parseInt(range.substring(6, range.indexOf('-')));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        // Sent chunked: a pause disconnects, and the JVM's HttpURLConnection then closes a chunked connection at once,
        // as Android's does; a short fixed-length body it drains in the background, and the paused thread reads on.
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = from; i < apk.length; i += 4096) {
                out.write(apk, i, Math.min(4096, apk.length - i));
                out.flush();
                try {
                    Thread.sleep(chunkDelayMs);
                } catch (InterruptedException e) {
                    return;
                }
            }
        } catch (IOException e) {
            // the client paused and closed the connection
        }
    }
}
