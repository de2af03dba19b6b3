package com.belromex.game.latale.large;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.belromex.game.latale.host.Host;
import com.belromex.game.latale.host.SurfaceShadow;
import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.ui.home.HomeActivity;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.LocalNet;
import stubs.game.GameServer;
import stubs.gamelive.GameLiveServer;

/** The large version's online and app jobs (reports, update, about, community, focus), from its launcher at 800x480. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineJobsTest {

    private Host host;
    private GameServer server;

    @Before
    public void servers() {
        LocalNet.start();
        server = GameServer.start();
        // What an earlier start left in this process's statics.
        GameStatistics.bulletinTitle = null;
        ApkUpdateThread.hasUpdate = false;
    }

    @After
    public void close() throws InterruptedException {
        if (host != null) {
            host.close();
        }
        GameThreads.joinPreload();
    }

    private void launch() throws InterruptedException {
        GameThreads.joinPreload(); // a closed process's preload would not run on into the next one
        GameScreen.shutdownRequested = false; // which a new process does not hold
        Host.screen(800, 480);
        host = new Host();
        host.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.belromex.game.latale.main.startActivity")
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    private void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            host.frames(1);
        }
        assertTrue(done.call());
    }

    private int menuState() {
        return MainActivity.windowsView == null || MainActivity.windowsView.getContext() != host.current()
                || MainActivity.windowsView.drawThread == null ? -1 : MainActivity.windowsView.drawThread.gameState;
    }

    /** The parameters of the last request whose path ends so. */
    private Map<String, String> last(String pathEnd) {
        for (int i = server.paths.size() - 1; i >= 0; i--) {
            if (server.paths.get(i).endsWith(pathEnd)) {
                return server.params.get(i);
            }
        }
        return null;
    }

    @Test
    public void theFirstStartReportsActivationAndLoginAndFetchesTheBulletinTheNextOnlyLogsIn() throws Exception {
        server.bulletinTitle = "Maintenance";
        launch();
        await(() -> menuState() == 2 && server.count("/stat/activate") == 1 && "Maintenance".equals(GameStatistics.bulletinTitle));
        Map<String, String> activate = last("/stat/activate");
        assertEquals("L" + MainActivity.packageInfo.versionCode, activate.get("version"));
        assertEquals("0", activate.get("type"));
        assertEquals("0", activate.get("channel"));
        assertEquals("0", last("/stat/login-log").get("command"));
        assertEquals(1, server.count("/bulletin/latest"));
        await(() -> GameStorage.getInt("KEY_HELP_VERSION_SHOWN") == MainActivity.packageInfo.versionCode);
        host.close();
        GameStatistics.bulletinTitle = null;
        launch();
        await(() -> menuState() == 2 && server.count("/stat/login-log") == 2 && server.count("/bulletin/latest") == 2
                && "Maintenance".equals(GameStatistics.bulletinTitle));
        assertEquals(1, server.count("/stat/activate"));
    }

    @Test
    public void aServerThatDoesNotAnswerLeavesTheGamePlaying() throws Exception {
        LocalNet.Site closing = (exchange, path, params) -> {
            throw new java.io.IOException("no answer");
        };
        LocalNet.serve("203.0.113.10/latale", closing);
        LocalNet.serve("203.0.113.17/latale", (exchange, path, params) -> LocalNet.reply(exchange, 500, "text/plain", ""));
        toMenu();
        assertNull(GameStatistics.bulletinTitle);
        assertFalse(ApkUpdateThread.hasUpdate);
    }

    /** From the launcher (music on) through New game, the hero setup, the skipped tutorial and the intro to map 2, as FieldJobsTest goes. */
    private void toField() throws Exception {
        launch();
        await(() -> menuState() == 2);
        host.frames(10);
        host.tap(343, 297);
        await(() -> menuState() == 3);
        host.frames(20);
        host.tap(400, 240);
        await(() -> menuState() == 4);
        for (int i = 0; i < 20 && GameScreen.state != 5; i++) {
            host.frames(5);
            host.key("DPAD_CENTER");
        }
        await(() -> GameScreen.state == 11);
        host.tap(400 + 234 + 40, 240 + 66 + 40);
        await(() -> GameScreen.currentScript == 205);
        host.key("DPAD_RIGHT");
        // The intro's text (centre key) leads on to the field of map 2.
        for (int i = 0; i < 100 && !(GameScreen.state == 6 && GameScreen.currentStage == 2); i++) {
            host.frames(5);
            if (GameScreen.state == 7) {
                host.key("DPAD_CENTER");
            }
        }
        assertEquals(2, GameScreen.currentStage);
    }

    @Test
    public void focusLostInTheFieldPausesTheGameAndItsMusicFocusBackResumesTheMusic() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        toField();
        await(() -> SoundManager.isBgmPlaying());
        int track = SoundManager.currentBgmId;
        // A window over the game's (a call, a system dialog) takes the focus.
        android.app.Dialog dialog = new android.app.AlertDialog.Builder(host.current()).setMessage("call").show();
        host.frames(2);
        assertTrue(GameScreen.paused);
        assertEquals(8, GameScreen.state);
        assertFalse(SoundManager.isBgmPlaying());
        int frame = CanvasView.s_currentFrame;
        host.frames(10);
        assertEquals(frame, CanvasView.s_currentFrame);
        dialog.dismiss();
        host.frames(2);
        assertTrue(SoundManager.isBgmPlaying());
        await(() -> CanvasView.s_currentFrame > frame);
        assertEquals(track, SoundManager.currentBgmId);
        assertEquals(8, GameScreen.state);
    }

    /** Slides the menu's carousel one step with the shoulder key and lets it settle. */
    private void slide(String key) throws Exception {
        java.lang.reflect.Field phase = GameLoopThread.class.getDeclaredField("menuPhase");
        java.lang.reflect.Field slots = GameLoopThread.class.getDeclaredField("slotItems");
        phase.setAccessible(true);
        slots.setAccessible(true);
        int front = ((int[]) slots.get(MainActivity.windowsView.drawThread))[5];
        host.key(key);
        // The slide has ended once another item stands in front (the slots empty while it runs).
        for (int i = 0; i < 60 && (phase.getInt(MainActivity.windowsView.drawThread) != 0
                || ((int[]) slots.get(MainActivity.windowsView.drawThread))[5] == front
                || ((int[]) slots.get(MainActivity.windowsView.drawThread))[5] == -1); i++) {
            host.frames(1);
        }
        host.frames(5);
    }

    /** From the menu, the community entry (item 3, three slides away) with the saved account alice. */
    private void enterCommunity() throws Exception {
        toMenu();
        // The entry reads the account the game saved (the files dir while no card is mounted).
        try (java.io.FileWriter out = new java.io.FileWriter(new java.io.File(host.current().getFilesDir(), "account.dat"))) {
            out.write("{\"username\":\"alice\",\"password\":\"pw\",\"autologin\":true,\"login\":true}\n");
        }
        for (int i = 0; i < 3; i++) {
            slide("BUTTON_R1");
        }
        host.key("DPAD_CENTER");
    }

    @Test
    public void theCommunityEntryLogsTheSavedAccountInAndOpensTheHomeThenOpensItStraightAway() throws Exception {
        GameLiveServer gameLive = GameLiveServer.start();
        GameLive.setLogin(false);
        int sessions = gameLive.sessions.size();
        enterCommunity();
        MainActivity game = MainActivity.instance;
        await(() -> host.current() instanceof HomeActivity);
        assertTrue(GameLive.isLogin());
        assertEquals(sessions + 1, gameLive.sessions.size());
        // The hub's close, once its page has loaded: back to the running game (singleTask), not to a second one.
        android.view.View close = host.current().findViewById(com.belromex.game.latale.R.id.close);
        await(() -> {
            close.performClick();
            return host.current() instanceof MainActivity;
        });
        await(() -> menuState() == 4);
        assertSame(game, host.current());
        assertSame(game, MainActivity.instance);
        host.frames(5);
        host.key("DPAD_CENTER");
        await(() -> host.current() instanceof HomeActivity);
        assertEquals(sessions + 1, gameLive.sessions.size());
    }

    @Test
    public void aLoginGameLiveDoesNotAnswerStillOpensTheHomeLoggedOut() throws Exception {
        GameLiveServer gameLive = GameLiveServer.start();
        java.util.concurrent.CountDownLatch looked = new java.util.concurrent.CountDownLatch(1);
        LocalNet.serve("server.example", (exchange, path, params) -> {
            if (path.endsWith("oalogin.php")) {
                try {
                    looked.await(20, java.util.concurrent.TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                throw new java.io.IOException("no answer");
            }
            gameLive.handle(exchange, path, params);
        });
        GameLive.setLogin(false);
        enterCommunity();
        // While the login waits for its answer, the waiting screen shows the login sprite 157 at its place.
        await(() -> LoginScreen.state == 5 && LoginScreen.step == 0);
        host.frames(3);
        android.graphics.Bitmap alone = android.graphics.Bitmap.createBitmap(800, 480, android.graphics.Bitmap.Config.ARGB_8888);
        GameScreen.sprites[157].draw(new BitmapPainter(alone), 400 - 35, 309);
        assertEquals(alone.getPixel(370, 314), host.picture().getPixel(370, 314));
        looked.countDown();
        await(() -> host.current() instanceof HomeActivity);
        assertFalse(GameLive.isLogin());
        assertFalse(LoginScreen.inputHandler.isLoginGL());
    }

    /** Launcher, sound question (no), splash, to the main menu's rest. */
    private void toMenu() throws Exception {
        launch();
        await(() -> menuState() == 2);
        host.frames(10);
        host.tap(465, 296);
        await(() -> menuState() == 3);
        host.frames(20);
        host.tap(400, 240);
        await(() -> menuState() == 4);
        host.frames(40);
        await(() -> (int) menu("menuState") == 2);
    }

    private static Object menu(String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = GameLoopThread.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(MainActivity.windowsView.drawThread);
    }

    /**
     * The version screen (menu state 10). No menu item leads to it in this channel (see the
     * README): the test enters the state as setGameState does.
     */
    @Test
    public void theVersionScreenShowsTheAppsVersionNameAndItsButtonReturnsToTheMenu() throws Exception {
        toMenu();
        MainActivity.windowsView.drawThread.setGameState(10);
        // The menu thread may be inside its frame: its state 4 then clears the entering phase again.
        java.lang.reflect.Field entering = GameLoopThread.class.getDeclaredField("entering");
        entering.setAccessible(true);
        for (int i = 0; i < 5 && menu("versionText") == null; i++) {
            host.frames(2);
            entering.setBoolean(MainActivity.windowsView.drawThread, menu("versionText") == null);
        }
        await(() -> menu("versionText") != null);
        assertTrue(((String) menu("versionText")).contains(MainActivity.packageInfo.versionName));
        host.frames(2);
        host.tap(800 - 100 + 10, 480 - 50 + 10);
        await(() -> menuState() == 4);
    }

    /** To the menu, where the start's check has found the stand-in's newer version, and its update panel (4) slid in. */
    private void openUpdatePanel() throws Exception {
        toMenu();
        await(() -> ApkUpdateThread.hasUpdate && server.count("/updateVersion_l.txt") == 1);
        // The options item (whose confirm does nothing) in front, then panel 4 in place of its panel.
        slide("BUTTON_L1");
        slide("BUTTON_L1");
        slideInUpdatePanel();
    }

    private void slideInUpdatePanel() throws Exception {
        java.lang.reflect.Method slide = GameLoopThread.class.getDeclaredMethod("startTransition", int.class, boolean.class);
        slide.setAccessible(true);
        slide.invoke(MainActivity.windowsView.drawThread, 4, true);
        await(() -> (int) menu("panelState") == 0 && (int) menu("currentPanel") == 4);
    }

    /**
     * The update: the game's own check finds the stand-in's newer version; the update panel's yes
     * (panel 4, which no menu item opens in this channel: the test slides it in as the menu does)
     * downloads the package and starts its installer, then ends the app.
     */
    @Test
    public void aNewerVersionIsDownloadedAndItsInstallerStarted() throws Exception {
        server.updateVersion = 13;
        server.updatePackage = new byte[] {'P', 'K', 3, 4, 1, 2, 3};
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        java.io.PrintStream out = System.out;
        // The host prints each intent that names no component (the system's installer).
        System.setOut(new java.io.PrintStream(new java.io.OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                printed.write(b);
            }
        }, true));
        try {
            openUpdatePanel();
            host.key("DPAD_CENTER");
            for (int i = 0; i < 200 && host.exitStatus == null; i++) {
                host.frames(1);
            }
            assertEquals(Integer.valueOf(0), host.exitStatus);
        } finally {
            System.setOut(out);
        }
        assertEquals(7, ApkUpdateThread.downloadedBytes);
        Intent installer = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String asked = installer != null ? installer.toString() : printed.toString();
        assertTrue(asked, asked.contains("act=android.intent.action.VIEW") && asked.contains("typ=application/vnd.android.package-archive"));
    }

    @Test
    public void aDownloadThatFailsOrNoNewerVersionShowsItsMessageAndReturnsToTheMenu() throws Exception {
        server.updateVersion = 13;
        LocalNet.serve("203.0.113.17/latale", (exchange, path, params) -> {
            if (path.endsWith(".apk")) {
                throw new java.io.IOException("no answer");
            }
            server.handle(exchange, path, params);
        });
        assertNull(new HttpClient().getDataInputStream("http://203.0.113.17:8080/latale/Latale_l.apk"));
        openUpdatePanel();
        host.key("DPAD_CENTER");
        await(() -> (int) menu("loadState") == 5);
        host.key("DPAD_CENTER");
        await(() -> menuState() == 4);
        assertNull(host.exitStatus);
        // The next check (the next start's) finds no newer version.
        server.updateVersion = 12;
        ApkUpdateThread.checkUpdate();
        await(() -> !ApkUpdateThread.hasUpdate);
        slideInUpdatePanel();
        host.key("DPAD_CENTER");
        await(() -> (int) menu("loadState") == 4);
        host.key("DPAD_CENTER");
        await(() -> menuState() == 4);
    }
}
