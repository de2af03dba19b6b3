package stubs.gamelive;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubs.LocalNet;

/**
 * Stand-in for the GameLive social server, played on LocalNet (127.0.0.1) under every host the
 * SDK names. It is not a rebuild of that server: it keeps users, sessions, friends, invitations,
 * games with achievements and leaderboards, scores, mail, notices, feeds and positions in memory,
 * and answers each action (the *.php paths with their action parameter) from what was sent, in
 * one envelope {"code","message","title","data"}; "1000" is success. Every API request must carry
 * GAME-SKEY = md5(md5(secret key + GAME-SEED)) for the game in GAME-ID, else the answer is "2001".
 * The Sina/Renren login pages answer with a title "200 token"; /static/... serves solid PNGs.
 * Every row carries each name the SDK's two model dialects read for that value.
 */
public final class GameLiveServer implements LocalNet.Site {

    public static final String[] HOSTS = {"server.example", "api.service.example", "api.example", "api.game.example",
        "api.games.example", "api.leaderboard.example", "api.mailservice.example", "api.play-hub.example",
        "api.play.example", "api.sns.example", "api.social-game.example", "api.social.example",
        "api.socialgame.example", "backend.example", "gateway.example", "rankservice.example"};
    public static final String STATIC = "http://api.service.example/static/";
    public static final String OK = "1000";

    /** One account. */
    public static final class User {
        public final String id, login;
        public String nickname, mood = "", sex = "1", avatar = "1", weiboToken;
        public int level = 1;
        public boolean nicknameChanged;
        public Double lat, lon;
        public final Set<String> friends = new LinkedHashSet<>();
        /** Users whose friend invitation waits for this one's answer, oldest first. */
        public final List<String> invitesFrom = new ArrayList<>();
        /** Game id to the time it was last played. */
        public final Map<String, Long> played = new LinkedHashMap<>();
        /** "gameid/achid" to the time it was unlocked. */
        public final Map<String, Long> unlocked = new LinkedHashMap<>();

        User(String id, String login, String nickname) {
            this.id = id;
            this.login = login;
            this.nickname = nickname;
        }
    }

    /** One game: its secret key, achievements (id, name, intro, points), leaderboards (id, name), pictures and notices. */
    public static final class Game {
        public final String id, key, name, developer, price, desc, cate;
        public final Map<String, String[]> achievements = new LinkedHashMap<>();
        public final Map<String, String> boards = new LinkedHashMap<>();
        public final List<String> pics = new ArrayList<>();
        public final List<String[]> notices = new ArrayList<>();

        Game(String id, String key, String name, String developer, String price, String desc, String cate) {
            this.id = id;
            this.key = key;
            this.name = name;
            this.developer = developer;
            this.price = price;
            this.desc = desc;
            this.cate = cate;
        }
    }

    public static final class Score {
        public final String game, board, user;
        public final long value, time;

        Score(String game, String board, String user, long value, long time) {
            this.game = game;
            this.board = board;
            this.user = user;
            this.value = value;
            this.time = time;
        }
    }

    /** A mail between two users; type "1" is a game pushed to the receiver (dataId = game id). */
    public static final class Mail {
        public final String id, from, to, content, type, dataId;
        public final long time;
        public boolean unread = true;
        public final Set<String> hiddenFor = new LinkedHashSet<>();

        Mail(String id, String from, String to, String content, String type, String dataId, long time) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.content = content;
            this.type = type;
            this.dataId = dataId;
            this.time = time;
        }
    }

    public static final class Notice {
        public final String id, to, title, content;
        public final long time;
        public boolean unread = true;

        Notice(String id, String to, String title, String content, long time) {
            this.id = id;
            this.to = to;
            this.title = title;
            this.content = content;
            this.time = time;
        }
    }

    /** A feed entry; game feeds (unlocks, scores) are listed under type 999, all of them under 1. */
    public static final class Feed {
        public final String id, user, game, title, content;
        public final long time;

        Feed(String id, String user, String game, String title, String content, long time) {
            this.id = id;
            this.user = user;
            this.game = game;
            this.title = title;
            this.content = content;
            this.time = time;
        }
    }

    private interface Action {
        Object run(Req r) throws Fail, JSONException;
    }

    private static final class Fail extends Exception {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Game> games = new LinkedHashMap<>();
    /** Session id to user id; a user with a session is online. */
    public final Map<String, String> sessions = new LinkedHashMap<>();
    public final List<Score> scores = new CopyOnWriteArrayList<>();
    public final List<Mail> mails = new CopyOnWriteArrayList<>();
    public final List<Notice> notices = new CopyOnWriteArrayList<>();
    public final List<Feed> feeds = new CopyOnWriteArrayList<>();
    /** Game-group categories (id, title); games are pushed in the group of their cate. */
    public final Map<String, String> groups = new LinkedHashMap<>();
    public final List<String[]> adverts = new ArrayList<>();
    /** Renren access token to the Renren friends (id, name) it sees. */
    public final Map<String, Map<String, String>> renren = new LinkedHashMap<>();
    public final List<Map<String, String>> crashReports = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> hardwareReports = new CopyOnWriteArrayList<>();
    /** Posts sent on: user id, Sina token, text. */
    public final List<String[]> weiboPosts = new CopyOnWriteArrayList<>();
    /** Renren messages: token, friend ids, text. */
    public final List<String[]> renrenMessages = new CopyOnWriteArrayList<>();
    /** While set, every API request is answered with this page instead of JSON (a server behind a maintenance page). */
    public volatile String maintenance;
    /** Every request as "file:action", in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private final Map<String, Action> actions = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 500;

    /** A fresh server with the seed data, played under every host of the SDK. */
    public static GameLiveServer start() {
        GameLiveServer server = new GameLiveServer();
        for (String host : HOSTS) {
            LocalNet.serve(host, server);
        }
        return server;
    }

    /**
     * Seed: the game "YOUR_GAMELIVE_GAME_ID" (key "YOUR_GAMELIVE_APP_KEY", achievements 80..99,
     * boards 48 and 49), the demo game "1" (key "YOUR_GAME_SECRET_KEY"), game "3"; users 10001
     * alice (friends bob and carol, invited by dave, one mail from bob, one push from carol, one
     * notice), 10002 bob (online, session "sid-bob"), 10003 carol, 10004 dave, 10005 erin.
     */
    public GameLiveServer() {
        long now = now();
        groups.put("1", "Hot");
        groups.put("2", "New");
        Game g = game(new Game("YOUR_GAMELIVE_GAME_ID", "YOUR_GAMELIVE_APP_KEY", "Hero Quest", "Studio One", "$0.00",
                "An action role-playing game.", "1"));
        for (int i = 80; i <= 99; i++) {
            g.achievements.put(String.valueOf(i), new String[] {"Achievement " + i, "Reach goal " + i, "10"});
        }
        g.boards.put("48", "Startups");
        g.boards.put("49", "High score");
        g.pics.add(STATIC + "pic/hero-1.png");
        g.pics.add(STATIC + "pic/hero-2.png");
        g.notices.add(new String[] {"1", "Welcome", "The <b>summer</b> event has begun.", String.valueOf(now - 3600)});
        Game demo = game(new Game("1", "YOUR_GAME_SECRET_KEY", "Demo Game", "Studio One", "$0.00", "The SDK demo.", "2"));
        demo.achievements.put("1", new String[] {"First steps", "Start the demo", "5"});
        demo.boards.put("1", "Demo board");
        Game puzzle = game(new Game("3", "PUZZLE_KEY", "Puzzle Land", "Studio Two", "$1.99", "Falling blocks.", "2"));
        puzzle.achievements.put("1", new String[] {"Line", "Clear a line", "5"});
        puzzle.boards.put("7", "Lines");
        puzzle.pics.add(STATIC + "pic/puzzle-1.png");

        User alice = user(new User("10001", "alice", "Alice"));
        User bob = user(new User("10002", "bob", "Bob"));
        User carol = user(new User("10003", "carol", "Carol"));
        User dave = user(new User("10004", "dave", "Dave"));
        User erin = user(new User("10005", "erin", "Erin"));
        alice.sex = "2";
        carol.sex = "2";
        erin.sex = "2";
        befriend(alice, bob);
        befriend(alice, carol);
        befriend(bob, dave);
        alice.invitesFrom.add(dave.id);
        bob.mood = "Playing all day";
        for (User u : new User[] {bob, carol, dave}) {
            u.played.put(g.id, now - 7200);
        }
        carol.played.put(puzzle.id, now - 3600);
        bob.unlocked.put(g.id + "/80", now - 7000);
        bob.unlocked.put(g.id + "/81", now - 6900);
        carol.unlocked.put(g.id + "/80", now - 6000);
        scores.add(new Score(g.id, "48", bob.id, 30, now - 8 * 86400));
        scores.add(new Score(g.id, "48", carol.id, 20, now - 3600));
        scores.add(new Score(g.id, "48", dave.id, 15, now - 2 * 86400));
        feeds.add(new Feed(id(), bob.id, g.id, "Bob unlocked Achievement 80", "in Hero Quest", now - 7000));
        feeds.add(new Feed(id(), carol.id, "", "Carol changed her mood", "Hello", now - 5000));
        mails.add(new Mail(id(), bob.id, alice.id, "Hi Alice, join me!", "0", "", now - 4000));
        mails.add(new Mail(id(), carol.id, alice.id, "Try Puzzle Land", "1", puzzle.id, now - 3000));
        notices.add(new Notice(id(), alice.id, "System", "Welcome to GameLive", now - 2000));
        bob.lat = 39.9052;
        bob.lon = 116.4074;
        carol.lat = 39.9142;
        carol.lon = 116.4174;
        sessions.put("sid-bob", bob.id);
        adverts.add(new String[] {"3", STATIC + "adv/puzzle.png", "http://server.example/game.php?gameid=3"});
        adverts.add(new String[] {g.id, STATIC + "adv/hero.png", ""});
        register();
    }

    private Game game(Game g) {
        games.put(g.id, g);
        return g;
    }

    private User user(User u) {
        users.put(u.id, u);
        return u;
    }

    private static void befriend(User a, User b) {
        a.friends.add(b.id);
        b.friends.add(a.id);
    }

    private String id() {
        return String.valueOf(++nextId);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The user logged in under the session, or null. */
    public User session(String sid) {
        String id = sid == null ? null : sessions.get(sid);
        return id == null ? null : users.get(id);
    }

    public boolean online(String userId) {
        return sessions.containsValue(userId);
    }

    // ---- the protocol ----

    /** The state a request sees: its parameters, its session's user and its game. */
    private final class Req {
        final Map<String, String> p;
        final User me;
        final Game game;

        Req(Map<String, String> p, User me, Game game) {
            this.p = p;
            this.me = me;
            this.game = game;
        }

        /** A parameter; "null" and "" (what the SDK sends for none) count as absent. */
        String get(String name) {
            String v = p.get(name);
            return v == null || v.isEmpty() || v.equals("null") ? null : v;
        }

        String need(String name) throws Fail {
            String v = get(name);
            if (v == null) throw new Fail("3001", "Missing parameter " + name + ".");
            return v;
        }

        User me() throws Fail {
            if (me == null) throw new Fail("2002", "Please log in first.");
            return me;
        }

        /** The user named by the parameter, else the session's. */
        User who(String name) throws Fail {
            String id = get(name);
            return id == null ? me() : user(id);
        }

        User user(String id) throws Fail {
            User u = users.get(id);
            if (u == null) throw new Fail("3002", "No such user " + id + ".");
            return u;
        }

        Game game(String name) throws Fail {
            String id = get(name);
            Game g = id == null ? game : games.get(id);
            if (g == null) throw new Fail("3003", "No such game " + id + ".");
            return g;
        }

        <T> JSONArray page(List<T> all, RowMaker<T> maker) throws JSONException {
            int page = num(get("page"), 1), size = num(get("pagenum"), 20);
            JSONArray out = new JSONArray();
            for (int i = Math.max(0, (page - 1) * size); i < Math.min(all.size(), page * size); i++) {
                out.put(maker.row(all.get(i)));
            }
            return out;
        }
    }

    private interface RowMaker<T> {
        JSONObject row(T t) throws JSONException;
    }

    private static int num(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    @Override
    public void handle(HttpExchange ex, String path, Map<String, String> params) throws IOException {
        if (path == null) {
            LocalNet.reply(ex, 501, "text/plain", "no tunnels here");
            return;
        }
        String file = path.substring(path.lastIndexOf('/') + 1);
        String action = params.getOrDefault("action", "");
        requests.add(file + ":" + action);
        if (path.startsWith("/static/")) {
            image(ex, path);
            return;
        }
        if (maintenance != null) {
            LocalNet.reply(ex, 200, "text/html; charset=utf-8", maintenance);
            return;
        }
        String body;
        synchronized (this) {
            if (file.equals("weibo_login.php") || file.equals("renren_login.php")) {
                LocalNet.reply(ex, 200, "text/html; charset=utf-8", page(file, params));
                return;
            }
            body = answer(ex, file, action, params);
        }
        LocalNet.reply(ex, 200, "application/json; charset=utf-8", body);
    }

    private String answer(HttpExchange ex, String file, String action, Map<String, String> params) {
        JSONObject reply = new JSONObject();
        try {
            try {
                Game game = games.get(ex.getRequestHeaders().getFirst("GAME-ID"));
                String seed = ex.getRequestHeaders().getFirst("GAME-SEED");
                String skey = ex.getRequestHeaders().getFirst("GAME-SKEY");
                if (game == null || seed == null || skey == null || !skey.equalsIgnoreCase(md5(md5(game.key + seed)))) {
                    throw new Fail("2001", "Game authentication failed.");
                }
                Action a = actions.get(file + ":" + action);
                if (a == null) throw new Fail("4004", "Unknown action " + file + ":" + action + ".");
                Object data = a.run(new Req(params, session(ex.getRequestHeaders().getFirst("SID")), game));
                reply.put("code", OK).put("message", "OK").put("title", "").put("data", data == null ? "" : data);
            } catch (Fail f) {
                reply.put("code", f.code).put("message", f.getMessage()).put("title", "Error").put("data", "");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return reply.toString();
    }

    /** Sina binds a token to the session's user; Renren hands out a token that sees a few Renren friends. */
    private String page(String file, Map<String, String> params) {
        String title;
        if (file.equals("weibo_login.php")) {
            User me = session(params.get("sid"));
            if (me == null) {
                title = "403 Forbidden";
            } else {
                me.weiboToken = "sina" + me.id + "x" + id();
                title = "200 " + me.weiboToken;
            }
        } else {
            String token = "renren" + id();
            Map<String, String> friends = new LinkedHashMap<>();
            friends.put("rr101", "Li Lei");
            friends.put("rr102", "Han Meimei");
            friends.put("rr103", "Wang Fang");
            renren.put(token, friends);
            title = "200 " + token;
        }
        return "<html><head><title>" + title + "</title></head><body>" + title + "</body></html>";
    }

    private static void image(HttpExchange ex, String path) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(path.hashCode() | 0x404040).getRGB();
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        LocalNet.reply(ex, 200, "application/octet-stream", png.toByteArray());
    }

    public static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- rows: each value under every name the SDK's models read ----

    private static JSONObject put(JSONObject o, String value, String... names) throws JSONException {
        for (String n : names) o.put(n, value == null ? "" : value);
        return o;
    }

    private JSONObject userRow(User u) throws JSONException {
        JSONObject o = new JSONObject();
        String avatar = STATIC + "avatar/" + u.avatar + ".png";
        String on = online(u.id) ? "1" : "0";
        put(o, u.id, "userid", "userId", "uid", "id", "senderId");
        put(o, u.nickname, "nickname", "nick", "name", "senderName", "senderNickname");
        put(o, String.valueOf(u.level), "level");
        put(o, String.valueOf(u.unlocked.size() * 10), "points");
        put(o, u.sex, "sex", "gender");
        put(o, avatar, "avatar", "avatarUrl", "icon", "iconUrl", "picId", "senderAvatar");
        put(o, "1", "avatarType", "picRev", "iconVersion");
        put(o, u.avatar, "iconId", "iconKey");
        put(o, md5(avatar), "iconName");
        put(o, on, "isonline", "online", "onlineFlag");
        put(o, u.mood, "mood");
        put(o, "", "ext");
        return o;
    }

    private JSONObject gameRow(Game g, User viewer) throws JSONException {
        JSONObject o = new JSONObject();
        String icon = STATIC + "game/" + g.id + ".png";
        put(o, g.id, "gameid", "gameId", "appId", "id", "data_id");
        put(o, g.name, "name", "gameName", "title");
        put(o, icon, "icon", "iconUrl", "gameIconUrl");
        put(o, g.id, "gameIconKey");
        put(o, g.desc, "description", "intro", "desc");
        put(o, "Come and play " + g.name + "!", "shareMessage", "invitetip");
        put(o, g.developer, "developer", "company");
        put(o, g.price, "price");
        put(o, g.pics.isEmpty() ? "" : g.pics.get(0), "pic", "picUrl");
        put(o, "http://dl.example/" + g.id + ".apk", "down_url", "installUrl");
        put(o, "http://www.example/" + g.id, "site_url", "homepageUrl");
        put(o, viewer != null && viewer.played.containsKey(g.id) ? "1" : "0", "isinstall", "installed");
        put(o, String.valueOf(g.achievements.size()), "achievementCount");
        put(o, String.valueOf(g.boards.size()), "leaderboardCount");
        put(o, groups.get(g.cate), "tag");
        if (viewer != null) stats(o, g, viewer);
        return o;
    }

    /** A user's progress in a game. */
    private void stats(JSONObject o, Game g, User u) throws JSONException {
        int done = 0;
        for (String ach : g.achievements.keySet()) {
            if (u.unlocked.containsKey(g.id + "/" + ach)) done++;
        }
        int all = g.achievements.size();
        put(o, String.valueOf(done), "unlockedCount");
        put(o, String.valueOf(all), "achievementCount");
        put(o, all == 0 ? "0" : String.valueOf(done * 100 / all), "achievementProgress");
        put(o, all > 0 && done == all ? "1" : "0", "allAchieved");
        Score best = null;
        for (Score s : scores) {
            if (s.game.equals(g.id) && s.user.equals(u.id) && (best == null || s.value > best.value)) best = s;
        }
        put(o, best == null ? "" : String.valueOf(best.value), "score");
    }

    /** A player row: the user with the game's name and the user's progress in it. */
    private JSONObject playerRow(User u, Game g) throws JSONException {
        JSONObject o = userRow(u);
        put(o, g.id, "gameid", "gameId");
        put(o, g.name, "gameName");
        stats(o, g, u);
        return o;
    }

    private JSONObject profileRow(User u, User viewer) throws JSONException {
        JSONObject o = userRow(u);
        int unreadMail = 0, unreadPush = 0, unreadNotice = 0;
        for (Mail m : mails) {
            if (m.to.equals(u.id) && m.unread && !m.hiddenFor.contains(u.id)) {
                if (m.type.equals("1")) unreadPush++;
                else unreadMail++;
            }
        }
        for (Notice n : notices) {
            if (n.to.equals(u.id) && n.unread) unreadNotice++;
        }
        String invites = String.valueOf(u.invitesFrom.size());
        put(o, String.valueOf(unreadMail), "msgcount", "messageCount", "newMessageCount", "firstValue");
        put(o, invites, "friendinvitenum", "requestCount", "newRequestCount", "inviteCount", "secondValue");
        put(o, String.valueOf(unreadNotice), "sysnoticenum", "noticeCount", "newNoticeCount", "thirdValue");
        put(o, String.valueOf(unreadPush), "pushCount");
        put(o, "0", "rankCount");
        put(o, u.nicknameChanged ? "1" : "0", "nicknameChanged");
        put(o, String.valueOf(u.friends.size()), "friendCount");
        put(o, String.valueOf(u.played.size()), "gameCount");
        int common = 0;
        if (viewer != null && viewer != u) {
            for (String f : u.friends) {
                if (viewer.friends.contains(f)) common++;
            }
        }
        put(o, String.valueOf(common), "commonFriendCount");
        String last = lastGame(u);
        put(o, last == null ? "" : games.get(last).name, "gameName");
        return o;
    }

    private static String lastGame(User u) {
        String last = null;
        long at = Long.MIN_VALUE;
        for (Map.Entry<String, Long> e : u.played.entrySet()) {
            if (e.getValue() >= at) {
                at = e.getValue();
                last = e.getKey();
            }
        }
        return last;
    }

    private JSONObject achRow(Game g, String ach, User u) throws JSONException {
        String[] a = g.achievements.get(ach);
        JSONObject o = new JSONObject();
        put(o, ach, "achid", "id");
        put(o, a[0], "name");
        put(o, a[1], "intro");
        put(o, a[2], "needpoints", "badgeText");
        put(o, STATIC + "ach/" + g.id + "-" + ach + ".png", "icon", "iconUrl");
        put(o, g.id, "appId", "gameid");
        Long at = u == null ? null : u.unlocked.get(g.id + "/" + ach);
        put(o, at == null ? "0" : "1", "unlockFlag", "unlock");
        put(o, at == null ? "" : String.valueOf(at), "unlocktime");
        return o;
    }

    private JSONObject mailRow(Mail m) throws JSONException {
        JSONObject o = userRow(users.get(m.from));
        put(o, m.id, "messageid", "id", "noticeid");
        put(o, m.content, "content", "text");
        put(o, String.valueOf(m.time), "sendTime", "date", "createTime");
        put(o, m.type, "type");
        put(o, m.dataId, "data_id", "gameId", "gameid");
        put(o, m.unread ? "1" : "0", "unread");
        put(o, m.to, "receiverId");
        Game g = games.get(m.dataId);
        if (g != null) put(o, g.name, "gameName", "title");
        return o;
    }

    private JSONObject feedRow(Feed f) throws JSONException {
        JSONObject o = userRow(users.get(f.user));
        put(o, f.id, "id");
        put(o, f.title, "title");
        put(o, f.content, "content", "customcontent");
        put(o, f.title + " " + f.content, "shareText");
        put(o, String.valueOf(f.time), "createTime", "date");
        put(o, f.game, "gameid", "gameId");
        return o;
    }

    // ---- the actions ----

    private void on(String key, Action a) {
        actions.put(key, a);
    }

    private void register() {
        on("oalogin.php:", this::login);
        on("logout.php:", r -> {
            sessions.values().removeIf(r.me().id::equals);
            return null;
        });
        userActions();
        friendActions();
        gameActions();
        rankActions();
        messageActions();
        miscActions();
    }

    /** Logs in the account named by loginname (else ptaccount, numaccount), registering it on first use. */
    private Object login(Req r) throws Fail, JSONException {
        String login = r.get("loginname");
        if (login == null) login = r.get("ptaccount");
        if (login == null) login = r.get("numaccount");
        if (login == null) throw new Fail("2003", "No account given.");
        User u = null;
        for (User each : users.values()) {
            if (each.login.equals(login)) u = each;
        }
        if (u == null) u = user(new User(String.valueOf(10001 + users.size()), login, login));
        String sid = md5(u.id + ":" + random.nextLong());
        sessions.put(sid, u.id);
        return put(put(new JSONObject(), sid, "sid"), u.id, "userid", "userId");
    }

    private void userActions() {
        on("user.php:profile", r -> profileRow(r.who("userid"), r.me));
        on("user.php:datanum", r -> profileRow(r.who("userid"), r.me));
        on("user.php:searchuser", r -> {
            String key = r.need("keywords").toLowerCase();
            JSONArray out = new JSONArray();
            for (User u : users.values()) {
                if (u != r.me && (u.nickname.toLowerCase().contains(key) || u.login.toLowerCase().contains(key))) {
                    out.put(profileRow(u, r.me));
                }
            }
            return out;
        });
        on("user.php:pushuser", r -> {
            User me = r.me();
            List<User> others = new ArrayList<>();
            for (User u : users.values()) {
                if (u != me && !me.friends.contains(u.id)) others.add(u);
            }
            Collections.shuffle(others, random);
            JSONArray out = new JSONArray();
            for (User u : others.subList(0, Math.min(5, others.size()))) out.put(profileRow(u, me));
            return out;
        });
        on("user.php:sendmood", r -> {
            User me = r.me();
            me.mood = r.need("content");
            feeds.add(new Feed(id(), me.id, "", me.nickname + " changed the mood", me.mood, now()));
            return null;
        });
        on("user.php:modifyprofile", r -> {
            User me = r.me();
            String content = r.need("content");
            if ("nickname".equals(r.get("mtype"))) {
                if (me.nicknameChanged) throw new Fail("3010", "The nickname can be changed only once.");
                me.nickname = content;
                me.nicknameChanged = true;
            } else if ("avatar".equals(r.get("mtype"))) {
                if (num(content, 0) < 1 || num(content, 0) > 8) throw new Fail("3011", "No such avatar.");
                me.avatar = content;
            } else {
                throw new Fail("3001", "Unknown mtype.");
            }
            return profileRow(me, me);
        });
        on("user.php:sendweibo", r -> {
            User me = r.me();
            if (me.weiboToken == null) throw new Fail("3020", "Sina Weibo is not bound.");
            weiboPosts.add(new String[] {me.id, me.weiboToken, r.need("content")});
            return null;
        });
        on("status.php:isonline", r -> {
            JSONArray out = new JSONArray();
            for (String id : r.need("userid").split(",")) {
                User u = users.get(id.trim());
                if (u == null) continue;
                String on = online(u.id) ? "1" : "0";
                out.put(put(put(put(new JSONObject(), u.id, "first", "userid", "userId"), on, "second", "isonline",
                        "status"), u.mood, "third"));
            }
            return out;
        });
        on("action.php:my", r -> feeds(r, Collections.singleton(r.who("userid").id)));
        on("action.php:myfriend", r -> feeds(r, r.who("userid").friends));
        on("lbs.php:setPosition", r -> {
            User me = r.me();
            JSONArray data = new JSONArray(r.need("pdata").trim());
            for (int i = 0; i < data.length(); i++) {
                JSONObject p = data.getJSONObject(i);
                if (!me.id.equals(p.optString("userid"))) throw new Fail("3030", "A position of another user.");
                me.lat = p.getDouble("latitude");
                me.lon = p.getDouble("longitude");
            }
            return null;
        });
        on("lbs.php:searchUser", this::nearby);
    }

    private JSONArray feeds(Req r, Set<String> of) throws JSONException {
        boolean gamesOnly = "999".equals(r.get("type"));
        List<Feed> list = new ArrayList<>();
        for (Feed f : feeds) {
            if (of.contains(f.user) && (!gamesOnly || !f.game.isEmpty())) list.add(f);
        }
        list.sort(Comparator.comparingLong((Feed f) -> f.time).reversed());
        return r.page(list, this::feedRow);
    }

    /**
     * Users with a position, nearest first, with their distance in metres and compass direction;
     * with a zoom (1..6) only those inside the map square of half-width 500 m * 2^(zoom-1), with
     * mapX/mapY their place in it as fractions of its width.
     */
    private Object nearby(Req r) throws Fail, JSONException {
        User me = r.me();
        if (me.lat == null) throw new Fail("3031", "Your position is unknown.");
        String zoom = r.get("zoom");
        double half = 500 * Math.pow(2, num(zoom, 1) - 1);
        List<Object[]> found = new ArrayList<>();
        for (User u : users.values()) {
            if (u == me || u.lat == null) continue;
            double dy = (u.lat - me.lat) * 111320, dx = (u.lon - me.lon) * 111320 * Math.cos(Math.toRadians(me.lat));
            if (zoom != null && (Math.abs(dx) > half || Math.abs(dy) > half)) continue;
            found.add(new Object[] {u, dx, dy, Math.sqrt(dx * dx + dy * dy)});
        }
        found.sort(Comparator.comparingDouble(o -> (Double) o[3]));
        JSONArray out = new JSONArray();
        String[] dirs = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
        for (Object[] f : found) {
            User u = (User) f[0];
            double dx = (Double) f[1], dy = (Double) f[2];
            String dir = dirs[(int) Math.round(((Math.toDegrees(Math.atan2(dx, dy)) + 360) % 360) / 45) % 8];
            JSONObject o = userRow(u);
            put(o, String.valueOf(Math.round((Double) f[3])), "distance");
            put(o, dir, "direction", "position");
            put(o, me.friends.contains(u.id) ? "1" : "0", "userType");
            put(o, String.valueOf((dx + half) / (2 * half)), "mapX");
            put(o, String.valueOf((half - dy) / (2 * half)), "mapY");
            String last = lastGame(u);
            if (last != null) {
                put(o, last, "gameId", "gameid");
                put(o, STATIC + "game/" + last + ".png", "gameIconUrl");
                put(o, last, "gameIconKey");
            }
            out.put(o);
        }
        return out;
    }

    private void friendActions() {
        on("friend.php:friendlist", r -> {
            JSONArray out = new JSONArray();
            for (String id : r.who("userid").friends) out.put(profileRow(users.get(id), r.me));
            return out;
        });
        on("friend.php:sendinvite", r -> {
            User me = r.me(), to = r.user(r.need("f_userid"));
            if (to == me || me.friends.contains(to.id)) throw new Fail("3040", "Already friends.");
            if (!to.invitesFrom.contains(me.id)) to.invitesFrom.add(me.id);
            return null;
        });
        on("friend.php:delfriend", r -> {
            User me = r.me();
            boolean any = false;
            for (String id : r.need("f_userid").split(",")) {
                User f = users.get(id.trim());
                if (f != null && me.friends.remove(f.id)) {
                    f.friends.remove(me.id);
                    any = true;
                }
            }
            if (!any) throw new Fail("3041", "Not a friend.");
            return null;
        });
        on("friend.php:agreeinvite", r -> {
            User me = r.me(), from = r.user(r.need("f_userid"));
            if (!me.invitesFrom.remove(from.id)) throw new Fail("3042", "No such invitation.");
            befriend(me, from);
            feeds.add(new Feed(id(), me.id, "", me.nickname + " and " + from.nickname + " are now friends", "", now()));
            return null;
        });
        on("friend.php:disagreeinvite", r -> {
            if (!r.me().invitesFrom.remove(r.need("f_userid"))) throw new Fail("3042", "No such invitation.");
            return null;
        });
    }

    private void gameActions() {
        on("game.php:gameinfo", r -> {
            JSONArray out = new JSONArray();
            for (String id : r.need("gameid").split(",")) {
                Game g = games.get(id.trim());
                if (g != null) out.put(gameRow(g, r.me));
            }
            return out;
        });
        on("game.php:achconfig", r -> {
            Game g = r.game("gameid");
            JSONArray out = new JSONArray();
            for (String ach : g.achievements.keySet()) {
                if (r.get("achid") == null || ach.equals(r.get("achid"))) out.put(achRow(g, ach, null));
            }
            return out;
        });
        on("game.php:playuser", r -> {
            Game g = r.game("gameid");
            String type = r.get("type");
            List<User> list = new ArrayList<>();
            for (User u : users.values()) {
                boolean friend = r.me != null && r.me.friends.contains(u.id);
                if (u.played.containsKey(g.id) && (type == null || type.equals("1") == friend)) list.add(u);
            }
            return r.page(list, u -> playerRow(u, g));
        });
        on("game.php:getgamepic", r -> {
            Game g = r.game("gameid");
            JSONArray out = new JSONArray();
            for (int i = 0; i < g.pics.size(); i++) {
                out.put(put(put(put(new JSONObject(), String.valueOf(i + 1), "id"), g.pics.get(i), "pic", "picUrl", "url"),
                        g.name, "title", "name"));
            }
            return out;
        });
        on("game.php:gamenotice", r -> {
            Game g = r.game("gameid");
            JSONArray out = new JSONArray();
            for (String[] n : g.notices) {
                out.put(put(put(put(put(new JSONObject(), n[0], "id", "noticeid"), n[1], "title", "name"), n[2],
                        "text", "content", "description", "intro"), n[3], "date", "createTime"));
            }
            return out;
        });
        on("game.php:pushcate", r -> {
            JSONArray out = new JSONArray();
            for (Map.Entry<String, String> e : groups.entrySet()) {
                out.put(put(put(new JSONObject(), e.getKey(), "id"), e.getValue(), "title", "name"));
            }
            return out;
        });
        on("game.php:push", r -> {
            String group = r.need("position");
            JSONArray out = new JSONArray();
            for (Game g : games.values()) {
                if (g.cate.equals(group)) out.put(gameRow(g, r.me));
            }
            return out;
        });
        on("adv.php:getadv", r -> {
            JSONArray out = new JSONArray();
            for (String[] a : adverts) {
                out.put(put(put(put(put(new JSONObject(), a[0], "gameid", "gameId"), a[1], "imageUrl"), a[2], "url", "link"),
                        games.get(a[0]).name, "tag"));
            }
            return out;
        });
        on("adv.php:getcfg", r -> put(put(put(new JSONObject(), "left", "direction"), "500", "duration"), "4000", "interval"));
        on("usergame.php:setlastplaygame", r -> {
            r.me().played.put(r.game("gameid").id, now());
            return null;
        });
        on("usergame.php:gamelist", r -> {
            User u = r.who("userid");
            List<String> ids = new ArrayList<>(u.played.keySet());
            ids.sort(Comparator.comparingLong((String id) -> u.played.get(id)).reversed());
            JSONArray out = new JSONArray();
            for (String id : ids) {
                JSONObject o = gameRow(games.get(id), u);
                out.put(put(put(o, u.id, "userid", "userId"), u.nickname, "nickname"));
            }
            return out;
        });
        on("usergame.php:allfriendgamelist", r -> {
            Set<String> ids = new LinkedHashSet<>();
            for (String f : r.me().friends) ids.addAll(users.get(f).played.keySet());
            JSONArray out = new JSONArray();
            for (String id : ids) out.put(gameRow(games.get(id), r.me));
            return out;
        });
        on("usergame.php:playuserfriend", r -> {
            Game g = r.game("gameid");
            JSONArray out = new JSONArray();
            for (String f : r.who("userid").friends) {
                if (users.get(f).played.containsKey(g.id)) out.put(playerRow(users.get(f), g));
            }
            return out;
        });
        on("usergame.php:userlastgame", r -> {
            JSONArray out = new JSONArray();
            for (String id : r.need("userids").split(",")) {
                User u = users.get(id.trim());
                String last = u == null ? null : lastGame(u);
                if (last != null) out.put(put(put(gameRow(games.get(last), u), u.id, "userid", "userId"), u.nickname, "nickname"));
            }
            return out;
        });
        on("usergame.php:playstatus", r -> {
            User u = r.who("userid");
            String played = u.played.containsKey(r.game("gameid").id) ? "1" : "0";
            return put(put(new JSONObject(), played, "status", "isinstall", "installed"), u.id, "userid", "userId");
        });
        on("usergame.php:gameachstat", r -> {
            Game g = r.game("gameid");
            JSONArray out = new JSONArray();
            for (String id : r.need("userids").split(",")) {
                User u = users.get(id.trim());
                if (u != null) out.put(playerRow(u, g));
            }
            return out;
        });
        on("usergame.php:gameachlist", r -> {
            Game g = r.game("gameid");
            User u = r.who("userid");
            boolean unlockedOnly = "1".equals(r.get("unlock"));
            JSONArray out = new JSONArray();
            for (String ach : g.achievements.keySet()) {
                if (!unlockedOnly || u.unlocked.containsKey(g.id + "/" + ach)) out.put(achRow(g, ach, u));
            }
            return out;
        });
        on("usergame.php:getgameach", r -> {
            User me = r.me();
            Game g = r.game("gameid");
            String ach = r.need("acheid");
            if (!g.achievements.containsKey(ach)) throw new Fail("3050", "No such achievement " + ach + ".");
            boolean fresh = !me.unlocked.containsKey(g.id + "/" + ach);
            if (fresh) {
                me.unlocked.put(g.id + "/" + ach, now());
                me.played.putIfAbsent(g.id, now());
                feeds.add(new Feed(id(), me.id, g.id, me.nickname + " unlocked " + g.achievements.get(ach)[0], "in " + g.name, now()));
            }
            return put(achRow(g, ach, me), fresh ? "1" : "0", "newunlock");
        });
    }

    private void rankActions() {
        on("rank.php:gameconfig", r -> {
            Game g = r.game("gameid");
            JSONArray out = new JSONArray();
            for (Map.Entry<String, String> b : g.boards.entrySet()) {
                String icon = STATIC + "board/" + g.id + "-" + b.getKey() + ".png";
                out.put(put(put(put(new JSONObject(), b.getKey(), "rankconfigid", "id", "configid"), b.getValue(), "name"), icon,
                        "icon", "iconUrl", "picUrl"));
            }
            return out;
        });
        on("rank.php:addrankdata", r -> {
            User me = r.me();
            Game g = r.game("gameid");
            String board = r.need("configid");
            if (!g.boards.containsKey(board)) throw new Fail("3060", "No such leaderboard " + board + ".");
            long value;
            try {
                value = Long.parseLong(r.need("val").trim());
            } catch (NumberFormatException e) {
                throw new Fail("3061", "The score is not a number.");
            }
            scores.add(new Score(g.id, board, me.id, value, now()));
            me.played.putIfAbsent(g.id, now());
            feeds.add(new Feed(id(), me.id, g.id, me.nickname + " scored " + value, "on " + g.boards.get(board) + " in " + g.name, now()));
            return null;
        });
        for (String span : new String[] {"", "day", "week"}) {
            on("rank.php:rankdata" + span, r -> {
                List<Object[]> all = ranking(r, span, null);
                if (r.get("page") != null) return r.page(all, this::rankRow);
                String me = r.who("userid").id;
                JSONArray out = new JSONArray();
                for (Object[] row : all) {
                    if (((User) row[0]).id.equals(me)) out.put(rankRow(row));
                }
                return out;
            });
            on("rank.php:myfrienddata" + span, r -> {
                User u = r.who("userid");
                Set<String> who = new LinkedHashSet<>(u.friends);
                who.add(u.id);
                JSONArray out = new JSONArray();
                for (Object[] row : ranking(r, span, who)) out.put(rankRow(row));
                return out;
            });
        }
    }

    /** The board's best score per user since the start of today (day), of the last 7 days (week) or ever, best first: {user, score, rank}. */
    private List<Object[]> ranking(Req r, String span, Set<String> among) throws Fail {
        Game g = r.game("gameid");
        String board = r.need("configid");
        long since = span.isEmpty() ? Long.MIN_VALUE : span.equals("day")
                ? java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond()
                : now() - 7 * 86400;
        Map<String, Score> best = new LinkedHashMap<>();
        for (Score s : scores) {
            if (s.game.equals(g.id) && s.board.equals(board) && s.time >= since && (among == null || among.contains(s.user))) {
                Score b = best.get(s.user);
                if (b == null || s.value > b.value) best.put(s.user, s);
            }
        }
        List<Score> list = new ArrayList<>(best.values());
        list.sort((a, b) -> a.value != b.value ? Long.compare(b.value, a.value) : Long.compare(a.time, b.time));
        List<Object[]> out = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            out.add(new Object[] {users.get(list.get(i).user), list.get(i).value, i + 1});
        }
        return out;
    }

    private JSONObject rankRow(Object[] row) throws JSONException {
        JSONObject o = userRow((User) row[0]);
        put(o, String.valueOf(row[2]), "rank");
        put(o, String.valueOf(row[1]), "score", "points");
        return o;
    }

    private void messageActions() {
        on("message.php:input", r -> {
            User me = r.me();
            Map<String, Mail> latest = new LinkedHashMap<>();
            Map<String, Integer> unread = new HashMap<>();
            for (Mail m : mails) {
                if (m.hiddenFor.contains(me.id) || m.type.equals("1") || !(m.to.equals(me.id) || m.from.equals(me.id))) continue;
                String other = m.to.equals(me.id) ? m.from : m.to;
                latest.put(other, m);
                if (m.to.equals(me.id) && m.unread) unread.merge(other, 1, Integer::sum);
            }
            List<Map.Entry<String, Mail>> list = new ArrayList<>(latest.entrySet());
            list.sort(Comparator.comparingLong((Map.Entry<String, Mail> e) -> e.getValue().time).reversed());
            JSONArray out = new JSONArray();
            for (Map.Entry<String, Mail> e : list) {
                JSONObject o = mailRow(e.getValue());
                JSONObject other = userRow(users.get(e.getKey()));
                for (String k : new String[] {"senderId", "senderName", "senderNickname", "senderAvatar", "avatarUrl", "userid",
                    "userId", "nickname", "isonline", "online"}) {
                    o.put(k, other.get(k));
                }
                out.put(put(o, String.valueOf(unread.getOrDefault(e.getKey(), 0)), "unread"));
            }
            return out;
        });
        on("message.php:replylist", r -> {
            User me = r.me();
            String other = r.user(r.need("f_userid")).id;
            JSONArray out = new JSONArray();
            for (Mail m : mails) {
                if (!m.hiddenFor.contains(me.id) && (m.from.equals(me.id) && m.to.equals(other) || m.from.equals(other) && m.to.equals(me.id))) {
                    out.put(mailRow(m));
                    if (m.to.equals(me.id)) m.unread = false;
                }
            }
            return out;
        });
        on("message.php:sendmsg", r -> {
            User me = r.me();
            String content = r.need("content");
            for (String id : r.need("f_userid").split(",")) {
                mails.add(new Mail(id(), me.id, r.user(id.trim()).id, content, "0", "", now()));
            }
            return null;
        });
        on("message.php:sendpushgame", r -> {
            User me = r.me();
            Game g = r.game("gameid");
            String content = r.get("content") == null ? me.nickname + " recommends " + g.name : r.get("content");
            for (String id : r.need("f_userid").split(",")) {
                mails.add(new Mail(id(), me.id, r.user(id.trim()).id, content, "1", g.id, now()));
            }
            return null;
        });
        on("message.php:pushgame", r -> {
            User me = r.me();
            String one = r.get("id");
            JSONArray out = new JSONArray();
            for (Mail m : mails) {
                if (m.to.equals(me.id) && m.type.equals("1") && !m.hiddenFor.contains(me.id) && (one == null || m.id.equals(one))) {
                    out.put(mailRow(m));
                    if (one != null) m.unread = false;
                }
            }
            return out;
        });
        on("message.php:invite", r -> {
            JSONArray out = new JSONArray();
            for (String id : r.me().invitesFrom) {
                JSONObject o = put(userRow(users.get(id)), id, "noticeid");
                out.put(put(o, users.get(id).nickname + " wants to be your friend", "title", "content"));
            }
            return out;
        });
        on("message.php:notice", r -> {
            JSONArray out = new JSONArray();
            for (Notice n : notices) {
                if (!n.to.equals(r.me().id)) continue;
                JSONObject o = put(put(put(put(new JSONObject(), n.id, "noticeid", "id"), n.title, "title"), n.content, "content", "text"),
                        String.valueOf(n.time), "date", "sendTime");
                put(put(put(o, "0", "senderId"), "GameLive", "senderNickname", "senderName"), STATIC + "avatar/system.png", "senderAvatar");
                out.put(put(o, n.unread ? "1" : "0", "unread"));
                n.unread = false;
            }
            return out;
        });
        on("message.php:delmsg", r -> {
            User me = r.me();
            String type = r.need("type");
            Set<String> ids = new LinkedHashSet<>();
            for (String id : r.need("id").split(",")) ids.add(id.trim());
            int done = 0;
            if (type.equals("notice")) {
                for (Notice n : notices) {
                    if (n.to.equals(me.id) && ids.contains(n.id) && notices.remove(n)) done++;
                }
            } else {
                Set<String> talks = new LinkedHashSet<>();
                for (Mail m : mails) {
                    if (ids.contains(m.id) && (m.to.equals(me.id) || m.from.equals(me.id))) {
                        talks.add(m.to.equals(me.id) ? m.from : m.to);
                        if (!type.equals("input") && m.hiddenFor.add(me.id)) done++;
                    }
                }
                if (type.equals("input")) {
                    // A conversation row stands for every plain mail between the two users.
                    for (Mail m : mails) {
                        String other = m.to.equals(me.id) ? m.from : m.from.equals(me.id) ? m.to : null;
                        if (m.type.equals("0") && talks.contains(other) && m.hiddenFor.add(me.id)) done++;
                    }
                }
            }
            if (done == 0) throw new Fail("3070", "Nothing to delete.");
            return null;
        });
    }

    private void miscActions() {
        on("misc.php:avatarlist", r -> {
            JSONArray out = new JSONArray();
            for (int i = 1; i <= 8; i++) {
                String url = STATIC + "avatar/" + i + ".png";
                out.put(put(put(put(new JSONObject(), String.valueOf(i), "first", "avatarid", "id"), url, "second", "url"),
                        "Avatar " + i, "tag"));
            }
            return out;
        });
        on("misc.php:client_exception", r -> {
            r.need("error_content");
            crashReports.add(r.p);
            return null;
        });
        on("misc.php:hardware", r -> {
            hardwareReports.add(r.p);
            return null;
        });
        on("misc.php:renrenfriendlist", r -> {
            JSONArray out = new JSONArray();
            for (Map.Entry<String, String> f : renrenFriends(r).entrySet()) {
                out.put(put(put(new JSONObject(), f.getKey(), "userid", "userId", "id"), f.getValue(), "name", "nickname"));
            }
            return out;
        });
        on("misc.php:renrenmessage", r -> {
            Map<String, String> friends = renrenFriends(r);
            String ids = r.need("ids");
            for (String id : ids.split(",")) {
                if (!friends.containsKey(id.trim())) throw new Fail("3081", "Not a Renren friend: " + id + ".");
            }
            renrenMessages.add(new String[] {r.get("access_token"), ids, r.need("content")});
            return null;
        });
    }

    private Map<String, String> renrenFriends(Req r) throws Fail {
        Map<String, String> friends = renren.get(r.need("access_token"));
        if (friends == null) throw new Fail("3080", "Renren login expired.");
        return friends;
    }
}
