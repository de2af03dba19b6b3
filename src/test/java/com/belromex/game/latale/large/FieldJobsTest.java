package com.belromex.game.latale.large;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.belromex.game.latale.host.Host;
import com.belromex.game.latale.host.SurfaceShadow;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.LocalNet;
import stubs.game.GameServer;

/** The large version's field jobs, as the player reaches them from the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FieldJobsTest {

    private Host host;

    @BeforeClass
    public static void servers() {
        LocalNet.start();
        GameServer.start();
    }

    @After
    public void close() {
        if (host != null) {
            host.close();
        }
    }

    /** Lets frames pass until the menu thread reaches the state, at most 200. */
    private void reachMenu(int state) {
        for (int i = 0; i < 200 && (MainActivity.windowsView == null || MainActivity.windowsView.getContext() != host.current()
                || MainActivity.windowsView.drawThread == null || MainActivity.windowsView.drawThread.gameState != state); i++) {
            host.frames(1);
        }
        assertEquals(state, MainActivity.windowsView.drawThread.gameState);
    }

    /** Lets frames pass until the game screen reaches the state, at most 200. */
    private void reachGame(int state) {
        for (int i = 0; i < 200 && GameScreen.state != state; i++) {
            host.frames(1);
        }
        assertEquals(state, GameScreen.state);
    }

    /** From the launcher through the sound question (no) and the splash to New game on the menu. */
    private void newGame() {
        Host.screen(800, 480);
        host = new Host();
        host.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.belromex.game.latale.main.startActivity")
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        reachMenu(2);
        host.frames(10);
        host.tap(465, 296);
        reachMenu(3);
        host.frames(20);
        host.tap(400, 240);
        reachMenu(4);
        // New game is the front item once the menu's intro has placed all six.
        for (int i = 0; i < 20 && GameScreen.state != 5; i++) {
            host.frames(5);
            host.key("DPAD_CENTER");
        }
    }

    @Test
    public void newGameLoadsHeroSetupWhoseChoiceIsSavedAndTheIntroMapLoads() {
        newGame();
        reachGame(11);
        assertEquals(1, GameScreen.currentEvent);
        assertEquals(0, GameScreen.textTable.bodyType);
        // The body's right arrow (actor 111), then the confirm button (actor 103).
        host.tap(400 + 21 + 29, 240 - 123 + 29);
        host.frames(2);
        assertEquals(1, GameScreen.textTable.bodyType);
        host.tap(400 + 234 + 40, 240 + 66 + 40);
        host.frames(2);
        assertEquals(9, GameScreen.state);
        assertEquals(1, GameScreen.configBytes[5]);
        // The tutorial question: right skips it and the transition heads for the intro map 121.
        for (int i = 0; i < 100 && GameScreen.currentScript != 205; i++) {
            host.frames(1);
        }
        assertEquals(205, GameScreen.currentScript);
        host.key("DPAD_RIGHT");
        host.frames(2);
        assertEquals(121, GameScreen.attackPhase);
        reachGame(6);
        assertEquals(121, GameScreen.currentEvent);
    }
}
