package com.belromex.game.latale.small;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.belromex.game.latale.host.Host;
import com.belromex.game.latale.host.SurfaceShadow;
import com.belromex.game.latale.main.startActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.LocalNet;
import stubs.game.GameServer;

/**
 * The small version's jobs, each as the player reaches it: the launcher starts the game on a
 * small screen, and the host gives it frames, taps and keys.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmallJobsTest {

    static GameServer server;
    Host host;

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

    /** Starts the launcher on a w x h screen and waits for the small game's loop to run. */
    private void launch(int w, int h) {
        Host.screen(w, h);
        host = new Host();
        host.start(new Intent(RuntimeEnvironment.getApplication(), startActivity.class)
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        until(() -> host.current() instanceof MainActivity && MainActivity.windowsView != null
                && MainActivity.windowsView.renderThread != null, 100);
    }

    /** Lets frames pass until the condition holds; fails after max frames. */
    private void until(BooleanSupplier condition, int max) {
        for (int i = 0; i < max && !condition.getAsBoolean(); i++) {
            host.frames(1);
        }
        assertTrue("not reached in " + max + " frames", condition.getAsBoolean());
    }

    private static GameLoopThread loop() {
        return MainActivity.windowsView.renderThread;
    }

    /** A field of the menu loop that the game keeps private. */
    private static Object menu(String name) {
        try {
            java.lang.reflect.Field f = GameLoopThread.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(loop());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** From the launcher through the sound question (yes) and a tap past the splash, to the main menu. */
    private void toMainMenu() {
        launch(480, 320);
        until(() -> loop().gameState == 2 && loop().subState == 1, 1000);
        host.key("DPAD_CENTER");
        until(() -> loop().gameState == 3 && (int) menu("mapStep") > 0, 100); // the splash takes a tap from then on
        host.tap(240, 160);
        until(() -> loop().gameState == 4 && (int) menu("menuPhase") == 2, 1000);
    }

    /** A key, then frames until the game's loop has run 4 of its own since (keys sent within one of its frames merge). */
    private void press(String key) {
        int frame = loop().frameCounter;
        host.key(key);
        host.frames(3);
        until(() -> loop().frameCounter - frame >= 4, 1000);
    }

    /** Turns the main menu's ring by the key (BUTTON_L1 forward, BUTTON_R1 back) until the item is in front. */
    private void toItem(String key, int item) {
        while (((int[]) menu("menuSlots"))[5] != item) {
            int front = ((int[]) menu("menuSlots"))[5];
            host.key(key);
            until(() -> (int) menu("menuMode") == 0 && ((int[]) menu("menuSlots"))[5] != front && ((int[]) menu("menuSlots"))[5] != -1, 60);
        }
    }

    @Test
    public void optionsAreSavedAndVibrationIsReadBackAtTheNextStart() throws InterruptedException {
        toMainMenu();
        toItem("BUTTON_L1", 2);
        until(() -> (int) menu("viewState") == 2 && (boolean) menu("panelButtonsActive"), 60);
        press("DPAD_DOWN");
        press("DPAD_DOWN");
        press("DPAD_RIGHT");
        press("DPAD_DOWN");
        press("DPAD_RIGHT");
        press("DPAD_CENTER");
        byte[] record = GameDataFiles.readDataFile(0);
        assertEquals(2, record[2]);
        assertEquals(0, record[3]);
        assertEquals(50, SoundEffects.soundEnabled);

        close();
        GameScreen.settings[3] = 1; // a new process would not hold the last run's value
        launch(480, 320);
        until(() -> loop().gameState == 2, 1000);
        assertEquals(0, GameScreen.settings[3]);
    }

    @Test
    public void aboutPanelOpensFromTheMenu() {
        toMainMenu();
        toItem("BUTTON_R1", 4);
        until(() -> (int) menu("viewState") == 3, 60);
    }

    @Test
    public void exitFromTheMenuReportsAndEnds() throws InterruptedException {
        toMainMenu();
        toItem("BUTTON_R1", 5);
        until(() -> (int) menu("viewState") == 1 && (boolean) menu("panelButtonsActive"), 60);
        Activity game = host.current();
        int reports = server.count("/stat/login-log");
        host.key("DPAD_CENTER");
        until(() -> host.exitStatus != null, 100);
        assertEquals(Integer.valueOf(0), host.exitStatus);
        assertTrue(game.isFinishing());
        for (int i = 0; i < 100 && (server.count("/stat/login-log") == reports || server.params.size() < server.paths.size()); i++) {
            Thread.sleep(50);
        }
        assertEquals("1", server.params.get(server.paths.lastIndexOf("/latale/stat/login-log")).get("command"));
    }

    @Test
    public void unmappedKeyChangesNothingInTheMenu() {
        toMainMenu();
        int[] slots = ((int[]) menu("menuSlots")).clone();
        press("A");
        assertEquals(4, loop().gameState);
        assertEquals(-1, (int) menu("viewState"));
        assertTrue(java.util.Arrays.equals(slots, (int[]) menu("menuSlots")));
    }

    @Test
    public void unsupportedSizeShowsVersionErrorAndItsButtonExits() {
        launch(640, 360);
        until(() -> loop().gameState == 0 && loop().subState == 1, 40);
        host.frames(5);
        assertEquals(0, loop().gameState);
        assertTrue(!VersionChecker.hasResource);

        host.tap(640 - 70, 360 - 40);
        until(() -> host.exitStatus != null, 100);
        assertEquals(Integer.valueOf(0), host.exitStatus);
    }

    @Test
    public void soundYesTurnsMusicOnThenSplashLeadsToMainMenu() {
        launch(480, 320);
        until(() -> loop().gameState == 2 && loop().subState == 1, 1000);
        host.key("DPAD_CENTER");
        until(() -> loop().gameState == 3, 20);
        assertEquals(1, GameDataFiles.readDataFile(0)[0]);
        assertTrue(SoundManager.isBgmPlaying());
        until(() -> loop().gameState == 4, 1500);
    }

    @Test
    public void soundNoKeepsMusicOff() {
        launch(480, 320);
        until(() -> loop().gameState == 2 && loop().subState == 1, 1000);
        press("DPAD_RIGHT");
        host.key("DPAD_CENTER");
        until(() -> loop().gameState == 3, 20);
        assertEquals(0, GameDataFiles.readDataFile(0)[0]);
        until(() -> loop().gameState == 3 && (int) menu("mapStep") > 0, 100);
        host.tap(240, 160);
        until(() -> loop().gameState == 4, 1000);
        assertTrue(!SoundManager.isBgmPlaying());
    }

    @Test
    public void aKeyLetGoBeforeTheNextFrameIsNotHeldOnceTheNextKeyIsLetGo() {
        toMainMenu();
        View view = host.current().getWindow().getDecorView();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        host.frames(3);
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(0, MainActivity.keyState);
    }
}
