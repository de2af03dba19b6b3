package stubs.recommend;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubs.LocalNet;

/**
 * Stand-in for the recommend server and the stat server, played on LocalNet (127.0.0.1).
 * It keeps a list of apps and answers the app list of a category (applikelist), an app's detail
 * (appdetail), the icons and screenshots (solid PNGs drawn on request) and the app downloads
 * (the bytes it holds, with their length); it records the two channel uploads.
 */
public final class RecommendServer {

    /** One app the server offers. */
    public static final class App {
        public final String appid, category, name, pkg, versionName, author;
        public String desc = "A game", size = "1.2M", version = "1.0", language = "EN", created = "2012-05-01",
                downNum = "42", imgType = "0";
        public byte[] apk = new byte[5000];

        App(String appid, String category, String name, String pkg, String versionName, String author) {
            this.appid = appid;
            this.category = category;
            this.name = name;
            this.pkg = pkg;
            this.versionName = versionName;
            this.author = author;
        }

        public String icon() {
            return "/icon/" + appid + ".png";
        }

        public String shots() {
            return "/shot/" + appid + "-1.png;/shot/" + appid + "-2.png";
        }

        public String downPath() {
            return "http://dl.example/apk/" + pkg + ".apk";
        }

        JSONObject json() throws JSONException {
            return new JSONObject().put("appDesc", desc).put("appid", appid).put("appName", name)
                    .put("appPicturePath", shots()).put("appRatingLevel", "4").put("appSize", size)
                    .put("appSortNO", "1").put("appState", "1").put("appVersion", version).put("appIconPath", icon())
                    .put("appPkgName", pkg).put("appPkgVersionName", versionName).put("appPkgVersionCode", "1")
                    .put("appLanguage", language).put("appDownPath", downPath()).put("appCreateTime", created)
                    .put("appscreenshoturl", "").put("appDownNum", downNum).put("appType", "game")
                    .put("appauthor", author);
        }
    }

    public final List<App> apps = new CopyOnWriteArrayList<>();
    /** Each recommend-server request as it arrived: its kind ("list", "detail", "image", "download"), then its path or parameters. */
    public final List<String[]> requests = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> statUploads = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> recommendUploads = new CopyOnWriteArrayList<>();
    /** While set, a download sends half its bytes and waits for this latch before the rest. */
    public volatile CountDownLatch holdDownloads;

    /**
     * Plays the recommend hosts and the stat server on LocalNet, offering three seed apps in the
     * category the game's "more games" entries ask for (a test that needs another list clears apps).
     */
    public RecommendServer start() {
        LocalNet.serve("woa.example", this::list);
        LocalNet.serve("oa-service.example", this::detail);
        LocalNet.serve("mobile.store.example", this::image);
        LocalNet.serve("dl.example", this::download);
        LocalNet.serve("203.0.113.10", this::upload);
        seed("901", "Sky Garden", "com.skygarden.game", "1.2", "Cloud Works", "2.4M",
                "Grow a garden on floating islands.\nTrade seeds with your friends.");
        seed("902", "Rocket Miner", "com.rocketminer.game", "2.0", "Deep Space Games", "3.1M",
                "Dig for ore on twenty moons.\nUpgrade your rocket between runs.");
        // The game itself: the list shows it installed.
        seed("903", "Latale", "com.belromex.game.latale", "1.0.12", "Belromex", "8.0M",
                "An action RPG of a hero's travels.\nQuests, monsters and a town to return to.");
        return this;
    }

    private void seed(String appid, String name, String pkg, String version, String author, String size, String desc) {
        App app = add(appid, "800000256", name, pkg, version, author);
        app.version = version;
        app.size = size;
        app.desc = desc;
        app.apk = new byte[2048];
    }

    public App add(String appid, String category, String name, String pkg, String versionName, String author) {
        App app = new App(appid, category, name, pkg, versionName, author);
        apps.add(app);
        return app;
    }

    public int count(String kind) {
        int n = 0;
        for (String[] r : requests) {
            if (r[0].equals(kind)) n++;
        }
        return n;
    }

    private void list(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        requests.add(new String[] {"list", params.get("AppID")});
        JSONArray list = new JSONArray();
        try {
            for (App app : apps) {
                if (app.category.equals(params.get("AppID"))) list.put(app.json());
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        // The client reads the update flag at character 11 of the reply.
        LocalNet.reply(ex, 200, "application/json", "{\"update\":\"0\",\"AppDataList\":" + list + "}");
    }

    private void detail(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        requests.add(new String[] {"detail", params.get("AppID")});
        for (App app : apps) {
            if (app.appid.equals(params.get("AppID"))) {
                try {
                    JSONObject detail = app.json().put("appImgType", app.imgType);
                    LocalNet.reply(ex, 200, "application/json", new JSONObject().put("AppDataDetail", detail).toString());
                } catch (JSONException e) {
                    throw new IOException(e);
                }
                return;
            }
        }
        LocalNet.reply(ex, 404, "text/plain", "no app " + params.get("AppID"));
    }

    private void image(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        requests.add(new String[] {"image", path});
        for (App app : apps) {
            if (path.equals(app.icon()) || (";" + app.shots() + ";").contains(";" + path + ";")) {
                boolean icon = path.equals(app.icon());
                BufferedImage image = new BufferedImage(icon ? 48 : 120, icon ? 48 : 200, BufferedImage.TYPE_INT_RGB);
                int rgb = new Color(path.hashCode() | 0x404040).getRGB();
                for (int y = 0; y < image.getHeight(); y++) {
                    for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, rgb);
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                // Sent untyped: a desktop JVM's URL.getContent() turns an image/png reply into an AWT
                // image source, where Android (and the app) expect the InputStream.
                LocalNet.reply(ex, 200, "application/octet-stream", png.toByteArray());
                return;
            }
        }
        LocalNet.reply(ex, 404, "text/plain", "no image " + path);
    }

    private void download(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        requests.add(new String[] {"download", path, params.get("appid"), params.get("appreco")});
        for (App app : apps) {
            if (app.downPath().endsWith(path)) {
                ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                ex.sendResponseHeaders(200, app.apk.length);
                OutputStream out = ex.getResponseBody();
                int half = app.apk.length / 2;
                out.write(app.apk, 0, half);
                out.flush();
                CountDownLatch hold = holdDownloads;
                try {
                    if (hold != null) hold.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                out.write(app.apk, half, app.apk.length - half);
                out.close();
                return;
            }
        }
        LocalNet.reply(ex, 404, "text/plain", "no file " + path);
    }

    private void upload(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        if (path.equals("/statserver/hnews/savejsonChannelUpload.do")) {
            statUploads.add(params);
        } else if (path.equals("/appserver/hnews/savejsonChannelUpload.do")) {
            recommendUploads.add(params);
        } else {
            LocalNet.reply(ex, 404, "text/plain", "no " + path);
            return;
        }
        LocalNet.reply(ex, 200, "text/plain", "0");
    }
}
