package com.belromex.game.latale.small;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.belromex.game.latale.host.Host;
import com.belromex.game.latale.host.SurfaceShadow;
import com.belromex.game.latale.main.startActivity;
import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.ui.home.HomeActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.LocalNet;
import stubs.game.GameServer;
import stubs.gamelive.GameLiveServer;

/** The small version's online and app jobs (about, login, update, reports), each from the launcher at 480x320. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineJobsTest {

    static GameServer server;
    Host host;

    /** Plays the game's server addresses with site (the stand-in: server). */
    private static void serveGame(LocalNet.Site site) {
        for (String address : new String[] {"203.0.113.1", "203.0.113.10", "203.0.113.17"}) {
            LocalNet.serve(address + "/latale", site);
        }
    }

    @BeforeClass
    public static void servers() {
        LocalNet.start();
        server = GameServer.start();
    }

    @Before
    public void media() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Ends the run as the process would: the game's loop and its load thread stop, the activities close and the music stops with them. */
    @After
    public void close() throws InterruptedException {
        GameThreads.stop();
        host.close();
        SoundManager.stopAll();
    }

    /** A file in the game's data folder (the files dir while no card is mounted), read before the assets. */
    private static void dataFile(String name, String text) throws IOException {
        try (FileWriter out = new FileWriter(new File(RuntimeEnvironment.getApplication().getFilesDir(), name))) {
            out.write(text);
        }
    }

    private void launch() {
        Host.screen(480, 320);
        host = new Host();
        host.start(new Intent(RuntimeEnvironment.getApplication(), startActivity.class)
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        until(() -> host.current() instanceof MainActivity && MainActivity.windowsView != null
                && MainActivity.windowsView.renderThread != null, 100);
    }

    private void until(BooleanSupplier condition, int max) {
        for (int i = 0; i < max && !condition.getAsBoolean(); i++) {
            host.frames(1);
        }
        assertTrue("not reached in " + max + " frames", condition.getAsBoolean());
    }

    private static GameLoopThread loop() {
        return MainActivity.windowsView.renderThread;
    }

    private static Object menu(String name) {
        try {
            java.lang.reflect.Field f = GameLoopThread.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(loop());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** From the launcher through the sound question (no) and a tap past the splash, to the main menu. */
    private void toMainMenu() {
        launch();
        until(() -> loop().gameState == 2 && loop().subState == 1, 1000);
        host.key("DPAD_RIGHT");
        host.frames(3);
        host.key("DPAD_CENTER");
        until(() -> loop().gameState == 3 && (int) menu("mapStep") > 0, 100); // the splash takes a tap from then on
        host.tap(240, 160);
        until(() -> loop().gameState == 4 && (int) menu("menuPhase") == 2, 1000);
    }

    /** Turns the main menu's ring back (BUTTON_R1) until the item is in front. */
    private void toItem(int item) {
        while (((int[]) menu("menuSlots"))[5] != item) {
            int front = ((int[]) menu("menuSlots"))[5];
            host.key("BUTTON_R1");
            until(() -> (int) menu("menuMode") == 0 && ((int[]) menu("menuSlots"))[5] != front && ((int[]) menu("menuSlots"))[5] != -1, 60);
        }
    }

    @Test
    public void aboutShowsTheVersionOnATelecomChannel() throws IOException {
        dataFile("dc.property", "CHANNEL=2\n");
        try {
            toMainMenu();
            toItem(4);
            host.key("DPAD_CENTER");
            until(() -> loop().gameState == 10 && loop().stepShow, 20);
            assertTrue((String) menu("versionText"), ((String) menu("versionText")).contains("1.0.12"));
            host.key("DPAD_CENTER");
            until(() -> loop().gameState == 4, 20);
        } finally {
            new File(RuntimeEnvironment.getApplication().getFilesDir(), "dc.property").delete();
        }
    }

    @Test
    public void communityEntryLogsTheSavedAccountInAndOpensTheHub() throws IOException {
        GameLiveServer gameLive = GameLiveServer.start();
        GameLive.setLogin(false);
        dataFile("account.dat", "{\"username\":\"erin\",\"password\":\"pw\",\"autologin\":true,\"login\":true}\n");
        try {
            toMainMenu();
            toItem(3);
            host.key("DPAD_CENTER");
            until(() -> host.current() instanceof HomeActivity, 100);
            assertTrue(GameLive.isLogin());
            assertEquals("erin", gameLive.users.get(GameLive.getUserId()).login);
            assertEquals(GameLive.getUserId(), gameLive.sessions.get(GameLive.getUserSid()));
            assertEquals(4, loop().gameState);
        } finally {
            new File(RuntimeEnvironment.getApplication().getFilesDir(), "account.dat").delete();
        }
    }

    @Test
    public void aNewerVersionOnTheServerIsDownloadedAndHandedToTheInstaller() throws Exception {
        server.updateVersion = 13;
        try {
            toMainMenu();
            toItem(4);
            until(() -> (int) menu("viewState") == 4 && (boolean) menu("panelButtonsActive"), 60);
            host.key("DPAD_CENTER");
            // The game's threads download and install on their own; the main looper stays still
            // meanwhile, so the installer's intent is left for the test to read.
            for (int i = 0; i < 200 && host.exitStatus == null; i++) {
                Thread.sleep(50);
            }
            assertEquals(Integer.valueOf(0), host.exitStatus);
            Intent install = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue(install.getData().getPath().endsWith("/Latale.apk"));
            assertArrayEquals(server.updatePackage, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
            assertEquals(1, server.count("/Latale_m.apk"));
        } finally {
            server.updateVersion = 0;
            ApkUpdater.hasUpdate = false; // the app ended: a new process starts without it
        }
    }

    /** The parameters of the first request to a path ending with end made since request number from. */
    private static java.util.Map<String, String> request(int from, String end) {
        for (int i = from; i < server.paths.size(); i++) {
            if (server.paths.get(i).endsWith(end)) {
                return server.params.get(i);
            }
        }
        return null;
    }

    @Test
    public void theFirstStartReportsActivationAndLoginAndReadsTheBulletin() {
        int from = server.paths.size();
        server.bulletinTitle = "Maintenance";
        launch();
        until(() -> loop().gameState == 2 && "Maintenance".equals(Bulletin.bulletinTitle)
                && request(from, "/stat/activate") != null && request(from, "/stat/login-log") != null, 1000);
        assertEquals("Welcome", Bulletin.bulletinContent);
        assertEquals("0", request(from, "/stat/login-log").get("command"));
        assertEquals("0", request(from, "/stat/activate").get("type"));
        assertEquals("M12", request(from, "/stat/activate").get("version"));
        assertEquals("0", request(from, "/stat/activate").get("channel"));
    }

    @Test
    public void serversThatDoNotAnswerLeaveTheGamePlaying() throws IOException {
        GameLiveServer gameLive = GameLiveServer.start();
        LocalNet.Site silent = (exchange, path, query) -> exchange.close();
        serveGame(silent);
        for (String address : GameLiveServer.HOSTS) {
            LocalNet.serve(address, silent);
        }
        Bulletin.bulletinTitle = null;
        GameLive.setLogin(false);
        dataFile("account.dat", "{\"username\":\"erin\",\"password\":\"pw\",\"autologin\":true,\"login\":true}\n");
        try {
            toMainMenu();
            toItem(3);
            host.key("DPAD_CENTER");
            until(() -> host.current() instanceof HomeActivity, 100);
            assertEquals(4, loop().gameState);
            assertFalse(GameLive.isLogin());
            assertEquals(null, Bulletin.bulletinTitle);
            assertFalse(ApkUpdater.hasUpdate);
        } finally {
            new File(RuntimeEnvironment.getApplication().getFilesDir(), "account.dat").delete();
            serveGame(server);
            for (String address : GameLiveServer.HOSTS) {
                LocalNet.serve(address, gameLive);
            }
        }
    }

    @Test
    public void aDownloadTheServerDropsEndsInTheFailureNoteAndOkLeadsBack() throws Exception {
        byte[] offered = server.updatePackage;
        server.updateVersion = 13;
        server.updatePackage = new byte[] {'P', 'K', 3, 4, 0}; // not the size of a package left by an earlier download
        serveGame((exchange, path, query) -> {
            if (path.endsWith(".apk")) {
                exchange.close();
            } else {
                server.handle(exchange, path, query);
            }
        });
        try {
            toMainMenu();
            toItem(4);
            until(() -> (int) menu("viewState") == 4 && (boolean) menu("panelButtonsActive"), 60);
            host.key("DPAD_CENTER");
            until(() -> (int) menu("updateStep") == 5, 100);
            host.key("DPAD_CENTER");
            until(() -> loop().gameState == 4, 20);
            assertEquals(null, host.exitStatus);
        } finally {
            server.updateVersion = 0;
            server.updatePackage = offered;
            ApkUpdater.hasUpdate = false;
            serveGame(server);
        }
    }
}
