package com.belromex.game.latale.large;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.belromex.game.latale.host.Host;
import com.belromex.game.latale.host.Play;
import com.belromex.game.latale.host.SurfaceShadow;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.game.GameServer;

/** The large version from its launcher: the version check, the logos, the sound question, the menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartJobsTest {

    private Host host;

    /** Starts the launcher on a w x h screen, as the home screen does. */
    private void launch(int w, int h) throws InterruptedException {
        GameThreads.joinPreload(); // a closed process's preload would not run on into the next one
        GameScreen.shutdownRequested = false; // which a new process does not hold
        Host.screen(w, h);
        host = new Host();
        host.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.belromex.game.latale.main.startActivity")
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Lets frames pass until the menu thread reaches the state, at most 200. */
    private void reach(int state) {
        for (int i = 0; i < 200 && (MainActivity.windowsView == null || MainActivity.windowsView.getContext() != host.current()
                || MainActivity.windowsView.drawThread == null || MainActivity.windowsView.drawThread.gameState != state); i++) {
            host.frames(1);
        }
        assertEquals(state, MainActivity.windowsView.drawThread.gameState);
    }

    @BeforeClass
    public static void servers() {
        Play.servers();
    }

    @After
    public void close() throws InterruptedException {
        if (host != null) {
            host.close();
        }
        GameThreads.joinPreload();
    }

    @Test
    public void unsupportedSizeWarnsAndItsExitEndsTheApp() throws InterruptedException {
        launch(800, 600);
        reach(0);
        host.frames(5);
        assertFalse(VersionChecker.hasResource);
        host.tap(800 - 130 + 57, 600 - 75 + 32);
        for (int i = 0; i < 100 && host.exitStatus == null; i++) {
            host.frames(1);
        }
        assertNotNull(host.exitStatus);
    }

    @Test
    public void yesToSoundTurnsMusicOnAndLeadsToTheMenu() throws InterruptedException {
        launch(800, 480);
        reach(2);
        host.frames(10);
        host.tap(343, 297);
        host.frames(10);
        reach(3);
        assertEquals(1, GameScreen.configBytes[0]);
        assertEquals(1, GameScreen.configBytes[1]);
        host.frames(20);
        host.tap(400, 240);
        reach(4);
    }

    @Test
    public void noToSoundTurnsMusicOff() throws InterruptedException {
        launch(800, 480);
        reach(2);
        host.frames(10);
        host.tap(465, 296);
        host.frames(10);
        reach(3);
        assertEquals(0, GameScreen.configBytes[0]);
        assertEquals(0, GameScreen.configBytes[1]);
    }

    /** A private field of the menu thread. */
    private static Object menu(String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = GameLoopThread.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(MainActivity.windowsView.drawThread);
    }

    /** From the launcher to the main menu, answering yes to sound and skipping the splash. */
    private void toMenu() throws Exception {
        launch(800, 480);
        reach(2);
        host.frames(10);
        host.tap(343, 297);
        reach(3);
        host.frames(20);
        host.tap(400, 240);
        reach(4);
        for (int i = 0; i < 200 && (int) menu("menuState") != 2; i++) {
            host.frames(1);
        }
        assertEquals(2, menu("menuState"));
        host.frames(5);
    }

    /** Slides the menu's carousel one step with the shoulder key (L1 or R1) and lets it settle. */
    private void slide(String key) throws Exception {
        int front = ((int[]) menu("slotItems"))[5];
        host.key(key);
        // The slide has ended once another item stands in front (the slots empty while it runs).
        for (int i = 0; i < 60 && ((int) menu("menuPhase") != 0 || (int) menu("panelState") != 0
                || ((int[]) menu("slotItems"))[5] == front || ((int[]) menu("slotItems"))[5] == -1); i++) {
            host.frames(1);
        }
        host.frames(5);
    }

    @Test
    public void optionsAreKeptAcrossARestart() throws Exception {
        toMenu();
        slide("BUTTON_L1");
        slide("BUTTON_L1");
        assertEquals(2, menu("currentPanel"));
        // The panel takes one key a frame: each move waits until the cursor has moved, then the confirm.
        for (String key : new String[] {"DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_RIGHT"}) {
            int row = (int) menu("cursorRow");
            int col = (int) menu("cursorCol");
            host.key(key);
            for (int i = 0; i < 60 && (int) menu("cursorRow") == row && (int) menu("cursorCol") == col; i++) {
                host.frames(1);
            }
        }
        host.key("DPAD_CENTER");
        for (int i = 0; i < 60 && GameScreen.configBytes[3] != 0; i++) {
            host.frames(1);
        }
        host.frames(2);
        assertEquals(0, GameScreen.configBytes[3]);
        host.close();
        GameScreen.configBytes[3] = 1; // a new process has not the old one's settings in memory
        toMenu();
        assertEquals(0, GameScreen.configBytes[3]);
    }

    @Test
    public void moreGamesOpensTheRecommendList() throws Exception {
        toMenu();
        slide("BUTTON_R1");
        slide("BUTTON_R1");
        assertEquals(4, ((int[]) menu("slotItems"))[5]);
        host.key("DPAD_CENTER");
        host.frames(5);
        for (int i = 0; i < 100 && !(host.current() instanceof com.quararex.sdw.woa.recommend.PublicSoftWareListActivity); i++) {
            host.frames(1);
        }
        assertTrue(host.current() instanceof com.quararex.sdw.woa.recommend.PublicSoftWareListActivity);
    }

    @Test
    public void exitFromTheMenuSendsItsReportAndEndsTheApp() throws Exception {
        GameServer server = GameServer.start();
        toMenu();
        slide("BUTTON_R1");
        host.key("DPAD_CENTER");
        host.frames(10);
        host.tap(147, 392);
        for (int i = 0; i < 100 && host.exitStatus == null; i++) {
            host.frames(1);
        }
        assertEquals(Integer.valueOf(0), host.exitStatus);
        for (int i = 0; i < 100 && !"1".equals(server.params.get(server.paths.lastIndexOf("/latale/stat/login-log")).get("command")); i++) {
            Thread.sleep(62);
        }
        assertEquals("1", server.params.get(server.paths.lastIndexOf("/latale/stat/login-log")).get("command"));
    }

    @Test
    public void aKeyTheGameDoesNotMapChangesNothing() throws Exception {
        toMenu();
        int[] slots = ((int[]) menu("slotItems")).clone();
        host.key("A");
        host.frames(10);
        assertEquals(java.util.Arrays.toString(slots), java.util.Arrays.toString((int[]) menu("slotItems")));
        assertEquals(-1, menu("currentPanel"));
        assertEquals(4, MainActivity.windowsView.drawThread.gameState);
    }
}
