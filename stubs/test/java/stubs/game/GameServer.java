package stubs.game;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.LocalNet;

/**
 * Stand-in for the game's own server (203.0.113.x), not a rebuild of it: it records the
 * statistics the two versions report (stat/activate, login-log, user-activity, buy-record),
 * serves the bulletin it holds, the code of a PC item held for an account, and the update files
 * (updateVersion_l.txt / _m.txt giving the version it holds, Latale_l.apk / _m.apk as bytes).
 */
public final class GameServer implements LocalNet.Site {

    /** Every request that reached the server: its path and decoded parameters. */
    public final List<String> paths = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> params = new CopyOnWriteArrayList<>();

    public volatile String bulletinTitle = "Notice";
    public volatile String bulletinContent = "Welcome";
    /** Code of the PC item waiting for the account, or "-1" for none. */
    public volatile String pcItemCode = "-1";
    /** Version code of the package offered for update, and its bytes. */
    public volatile int updateVersion = 0;
    public volatile byte[] updatePackage = new byte[] {'P', 'K', 3, 4};

    /** Starts the server on the game's addresses. */
    public static GameServer start() {
        GameServer server = new GameServer();
        for (String host : new String[] {"203.0.113.1", "203.0.113.10", "203.0.113.17"}) {
            LocalNet.serve(host + "/latale", server);
        }
        return server;
    }

    /** How many requests had a path ending with the given one. */
    public int count(String pathEnd) {
        int n = 0;
        for (String p : paths) {
            if (p.endsWith(pathEnd)) {
                n++;
            }
        }
        return n;
    }

    @Override
    public void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        paths.add(path);
        params.add(query);
        if (path.startsWith("/latale/stat/")) {
            LocalNet.reply(exchange, 200, "application/json", "{\"result\":0}");
        } else if (path.equals("/latale/bulletin/latest")) {
            LocalNet.reply(exchange, 200, "application/json", "{\"result\":0,\"bulletin\":{\"title\":\""
                    + bulletinTitle + "\",\"content\":\"" + bulletinContent + "\"}}");
        } else if (path.equals("/latale/misc/get-pc-item-code")) {
            LocalNet.reply(exchange, 200, "application/json", "{\"code\":\"" + pcItemCode + "\"}");
        } else if (path.matches("/latale/updateVersion_[lm]\\.txt")) {
            LocalNet.reply(exchange, 200, "text/plain", "ver=" + updateVersion + "size=" + updatePackage.length);
        } else if (path.matches("/latale/Latale_[lm]\\.apk")) {
            LocalNet.reply(exchange, 200, "application/vnd.android.package-archive", updatePackage);
        } else {
            LocalNet.reply(exchange, 404, "text/plain", "not found");
        }
    }
}
