package com.belromex.game.latale.large;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;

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
    public void close() throws InterruptedException {
        if (host != null) {
            host.close();
        }
        GameThreads.joinPreload(); // its phases would run on into the next test
    }

    /** Lets frames pass until the menu thread reaches the state, at most 200. */
    private void reachMenu(int state) {
        for (int i = 0; i < 200 && (MainActivity.windowsView == null || MainActivity.windowsView.getContext() != host.current()
                || MainActivity.windowsView.drawThread == null || MainActivity.windowsView.drawThread.gameState != state); i++) {
            host.frames(1);
        }
        assertEquals(state, MainActivity.windowsView.drawThread.gameState);
    }

    /** Lets frames pass until the game screen reaches the state, at most 400. */
    private void reachGame(int state) {
        for (int i = 0; i < 400 && GameScreen.state != state; i++) {
            host.frames(1);
        }
        assertEquals(state, GameScreen.state);
    }

    /** From the launcher through the sound question (no) and the splash to New game on the menu. */
    private void newGame() {
        GameScreen.shutdownRequested = false; // a new process's load waits for its own preload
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

    /** New game, hero setup's confirm and the tutorial question's right key: the intro map's script runs. */
    private void intro() {
        newGame();
        reachGame(11);
        host.tap(400 + 234 + 40, 240 + 66 + 40);
        for (int i = 0; i < 100 && GameScreen.currentScript != 205; i++) {
            host.frames(1);
        }
        host.key("DPAD_RIGHT");
        reachGame(7);
    }

    /** Lets frames pass until the field of the map runs (state 6), at most 400; a script's text (state 7) gets the centre key. */
    private void reachMap(int map) {
        for (int i = 0; i < 400 && (GameScreen.state != 6 || GameScreen.currentStage != map); i++) {
            host.frames(1);
            if (GameScreen.state == 7 && i % 5 == 0) {
                host.key("DPAD_CENTER");
            }
        }
        assertEquals(map, GameScreen.currentStage);
        assertEquals(6, GameScreen.state);
    }

    /** Presses down (after 5 frames each) until the hero takes the portal it stands on, at most 20 times. */
    private void takePortal() {
        int map = GameScreen.currentStage;
        for (int i = 0; i < 20 && GameScreen.state == 6 && GameScreen.currentStage == map && GameScreen.player.state != 14; i++) {
            host.frames(5);
            host.key("DPAD_DOWN");
        }
    }

    /** Presses left or right until the hero stands within 8 pixels of x. */
    private void walkTo(int x) {
        for (int i = 0; i < 150 && Math.abs(GameScreen.player.subObjectPos - x) > 8; i++) {
            host.key(GameScreen.player.subObjectPos > x ? "DPAD_LEFT" : "DPAD_RIGHT");
        }
    }

    /** The living monster of the map nearest to the hero. */
    private static Mob nearestMonster() {
        Mob found = null;
        for (Mob[] group : GameScreen.animGroups) {
            for (int i = 0; group != null && i < group.length; i++) {
                if (group[i] != null && group[i].hp > 0 && (found == null
                        || Math.abs(group[i].x - GameScreen.player.subObjectPos) < Math.abs(found.x - GameScreen.player.subObjectPos))) {
                    found = group[i];
                }
            }
        }
        return found;
    }

    @Test
    public void newGameLoadsHeroSetupWhoseChoiceIsSavedAndTheIntroMapLoads() {
        newGame();
        reachGame(11);
        assertEquals(1, GameScreen.currentStage);
        assertEquals(0, GameScreen.textTable.bodyType);
        // The body's right arrow (actor 111), then the confirm button (actor 103).
        host.tap(400 + 21 + 29, 240 - 123 + 29);
        host.frames(2);
        for (int i = 0; i < 100 && GameScreen.textTable.bodyType != 1; i++) {
            host.frames(1);
        }
        assertEquals(1, GameScreen.textTable.bodyType);
        host.tap(400 + 234 + 40, 240 + 66 + 40);
        host.frames(2);
        reachGame(9);
        assertEquals(1, GameScreen.configBytes[5]);
        // The tutorial question: right skips it and the transition heads for the intro map 121.
        for (int i = 0; i < 100 && GameScreen.currentScript != 205; i++) {
            host.frames(1);
        }
        assertEquals(205, GameScreen.currentScript);
        // Its near-black text stands on map 1's sky, dimmed behind it: still light enough to read it on.
        host.frames(2);
        assertTrue(Color.luminance(host.picture().getPixel(100, 250)) > 0.15f);
        host.key("DPAD_RIGHT");
        host.frames(2);
        for (int i = 0; i < 100 && GameScreen.nextStage != 121; i++) {
            host.frames(1);
        }
        assertEquals(121, GameScreen.nextStage);
        // The intro map's script starts (state 7).
        reachGame(7);
        assertEquals(121, GameScreen.currentStage);
    }

    @Test
    public void theIntroLeadsToMap2WhereTheHeroMovesByKeysAndTouchAndItsPortalLeadsToMap3AndBack() {
        intro();
        reachMap(2);
        // The hero enters map 2 on its portal: down takes it to map 3, whose portal leads back.
        takePortal();
        reachMap(3);
        takePortal();
        reachMap(2);
        int x = GameScreen.player.subObjectPos;
        int camera = GameScreen.cameraX2;
        for (int i = 0; i < 10; i++) {
            host.key("DPAD_LEFT");
        }
        assertTrue(GameScreen.player.subObjectPos < x - 50);
        assertTrue(GameScreen.cameraX2 < camera);
        // The field, painted at half the screen's size, is scaled over the whole screen: its ground reaches the bottom.
        assertTrue(host.picture().getPixel(200, 470) != 0xff000000);
        // The pad's left area at the bottom left of the screen.
        x = GameScreen.player.subObjectPos;
        // A press is taken once the last release has been read: a frame after each tap.
        for (int i = 0; i < 10 && GameScreen.player.subObjectPos >= x; i++) {
            host.tap(45, 420);
            host.frames(1);
        }
        assertTrue(GameScreen.player.subObjectPos < x);
    }

    @Test
    public void theHintOfMap2ScrollsOffTheTopAndIsDroppedWithItsBar() {
        intro();
        reachMap(2);
        // Entering the map picks a hint; it runs left from the right edge and is dropped once its bar has shrunk away.
        assertNotNull(GameScreen.textTable.label);
        for (int i = 0; i < 1000 && GameScreen.textTable.label != null; i++) {
            host.frames(1);
        }
        assertNull(GameScreen.textTable.label);
    }

    @Test
    public void theNpcGivesItsQuestThenTheHeroKillsASlimeForItsDropAndExperienceAndIsRevivedAfterDying() {
        intro();
        reachMap(2);
        // The NPC stands at x 640; the centre key talks, its first choice gives quest 1.
        walkTo(640);
        host.frames(5);
        host.key("DPAD_CENTER");
        reachGame(7);
        reachMap(2);
        assertTrue(CharacterStats.cells[0][0].enabled);
        assertEquals(0, CharacterStats.cells[0][0].count);
        // Talking again registers the open quest no second time.
        host.frames(20);
        host.key("DPAD_CENTER");
        reachGame(7);
        reachMap(2);
        assertFalse(CharacterStats.cells[0][1].enabled);
        // Hit the nearest slime until it dies.
        Mob slime = nearestMonster();
        int life = slime.hp;
        int exp = GameScreen.inventory.expCounters[0];
        boolean hurt = false;
        for (int i = 0; i < 300 && slime.hp > 0; i++) {
            int dx = slime.x - GameScreen.player.subObjectPos;
            host.key(dx < -30 ? "DPAD_LEFT" : dx > 30 ? "DPAD_RIGHT" : "DPAD_CENTER");
            hurt |= slime.hp > 0 && slime.hp < life;
        }
        assertTrue(hurt);
        assertEquals(0, slime.hp);
        assertEquals(8, slime.state);
        assertTrue(GameScreen.inventory.expCounters[0] > exp);
        // With the quest open it drops the quest item (type 28); walking over it takes it.
        Mob drop = GameScreen.actorHeads[1];
        while (drop != null && drop.type != 28) {
            drop = drop.next;
        }
        assertNotNull(drop);
        walkTo(drop.x);
        for (int i = 0; i < 100 && CharacterStats.ownedSkills[2][0].kind == 0; i++) {
            host.frames(1);
        }
        assertEquals(10, CharacterStats.ownedSkills[2][0].kind);
        assertEquals(1, CharacterStats.ownedSkills[2][0].count);
        // With one life point left, a slime provoked by one blow kills the hero; the stage revives it.
        GameScreen.inventory.statTable[0].first = 1;
        for (int i = 0; i < 600 && GameScreen.player.state < 13; i++) {
            Mob next = nearestMonster();
            int dx = next.x - GameScreen.player.subObjectPos;
            if (GameScreen.player.state < 12 && Math.abs(dx) > 30) {
                host.key(dx < 0 ? "DPAD_LEFT" : "DPAD_RIGHT");
            } else if (next.hp == life) {
                host.key("DPAD_CENTER");
            } else {
                host.frames(1);
            }
        }
        assertEquals(13, GameScreen.player.state);
        assertEquals(0, GameScreen.inventory.statTable[0].first);
        // Its death scene ends in the revival question (script 200); its first choice (centre) revives it on map 2.
        for (int i = 0; i < 200 && GameScreen.currentScript != 200; i++) {
            host.frames(1);
        }
        assertEquals(200, GameScreen.currentScript);
        host.frames(5);
        host.key("DPAD_CENTER");
        reachMap(2);
        assertTrue(GameScreen.inventory.statTable[0].first > 0);
    }

    @Test
    public void aKeyReleasedAsAnotherIsPressedInOneFrameDoesNotStayHeld() {
        intro();
        reachMap(2);
        // Left is pressed and released and right pressed before the next frame; then right is released.
        MainActivity.instance.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
        MainActivity.instance.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, null);
        MainActivity.instance.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        host.frames(1);
        MainActivity.instance.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        host.frames(5);
        int x = GameScreen.player.subObjectPos;
        host.frames(10);
        assertEquals(x, GameScreen.player.subObjectPos);
    }
}
