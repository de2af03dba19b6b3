package com.belromex.game.latale.small;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import org.robolectric.util.ReflectionHelpers;

import stubs.LocalNet;
import stubs.game.GameServer;

/** The small version's field jobs, as the player reaches them from the launcher at 480x320. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FieldJobsTest {

    Host host;

    @BeforeClass
    public static void servers() {
        LocalNet.start();
        GameServer.start();
    }

    @Before
    public void media() {
        GameScreen.frameIndex = 0; // the load step, which a new process starts at 0
        GameScreen.resourcesLoaded = false; // a new process loads them again before the title menu
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void close() throws InterruptedException {
        GameThreads.stop();
        host.close();
        SoundManager.stopAll();
    }

    /** Lets frames pass until the condition holds; fails after max frames. */
    private void until(BooleanSupplier condition, int max) {
        for (int i = 0; i < max && !condition.getAsBoolean(); i++) {
            host.frames(1);
        }
        assertTrue("not reached in " + max + " frames", condition.getAsBoolean());
    }

    /** A key, then frames until the game's loop has run 4 of its own since (keys sent within one of its frames merge). */
    private void press(String key) {
        int frame = GameThreads.gameFrames();
        host.key(key);
        host.frames(3);
        until(() -> GameThreads.gameFrames() - frame >= 4, 1000);
    }

    private View window() {
        return host.current().getWindow().getDecorView();
    }

    /** Holds the key down while frames pass until the condition holds (at most max frames), then lets it go. */
    private void holdUntil(int code, BooleanSupplier condition, int max) {
        long t = SystemClock.uptimeMillis();
        window().dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
        for (int i = 0; i < max && !condition.getAsBoolean(); i++) {
            host.frames(1);
        }
        window().dispatchKeyEvent(new KeyEvent(t, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
        host.frames(2);
    }

    /** A finger held on (x, y) for the frames. */
    private void touch(int x, int y, int frames) {
        long t = SystemClock.uptimeMillis();
        window().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        host.frames(frames);
        window().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        host.frames(2);
    }

    /** Walks the hero until it stands within reach of x (the keys are held, then tapped). */
    private void walkTo(int x) {
        for (int i = 0; i < 10 && Math.abs(GameScreen.player.posX - x) > 6; i++) {
            int code = GameScreen.player.posX > x ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
            holdUntil(code, () -> Math.abs(GameScreen.player.posX - x) <= 24, i == 0 ? 200 : 0);
        }
    }

    /**
     * From the launcher through the menus' sound question and splash to the game's own title menu,
     * its New game, and hero setup (the menu's state 40).
     */
    private void heroSetup() {
        Host.screen(480, 320);
        host = new Host();
        host.start(new Intent(RuntimeEnvironment.getApplication(), startActivity.class)
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        until(() -> host.current() instanceof MainActivity && MainActivity.windowsView != null
                && MainActivity.windowsView.renderThread != null, 100);
        GameLoopThread loop = MainActivity.windowsView.renderThread;
        until(() -> loop.gameState == 2 && loop.subState == 1, 1000);
        host.key("DPAD_CENTER");
        until(() -> loop.gameState == 3 && (int) ReflectionHelpers.getField(loop, "mapStep") > 0, 100); // the splash takes a tap from then on
        host.tap(240, 160);
        until(() -> loop.gameState == 4 && loop.subState == 1, 1000);
        // New game is the front item once the menu's ring has settled.
        for (int i = 0; i < 40 && loop.gameState == 4; i++) {
            host.frames(5);
            host.key("DPAD_CENTER");
        }
        // The game view repeats its own logos and sound question (yes) before its title menu.
        until(() -> GameScreen.gameState2 == 2, 1000);
        host.tap(170, 200);
        until(() -> GameScreen.gameState2 == 3, 20);
        host.frames(3);
        host.tap(170, 200);
        until(() -> GameScreen.gameState2 == 4, 20);
        until(() -> !GameThreads.loading(), 1000);
        assertTrue(java.util.Arrays.asList(19, 25, 41, 57, 71, 77, 91, 98).contains(GameScreen.currentStage)); // a backdrop map
        host.key("DPAD_CENTER");
        until(() -> GameScreen.menu.state == 40, 20);
    }

    /** Hero setup confirmed, then the tutorial question skipped: the intro map 121 and its script. */
    private void toIntro() {
        heroSetup();
        host.key("DPAD_CENTER");
        until(() -> GameScreen.contactFlag == 205, 1000);
        host.key("DPAD_RIGHT");
        until(() -> GameScreen.currentStage == 121 && GameScreen.gameState2 == 7, 1000);
    }

    /** The intro's line read on: its end leads to the field, map 2. */
    private void toField() {
        toIntro();
        for (int i = 0; i < 200 && GameScreen.gameState2 != 6; i++) {
            host.frames(5);
            if (GameScreen.gameState2 == 7) {
                host.key("DPAD_CENTER");
            }
        }
        assertEquals(6, GameScreen.gameState2);
    }

    @Test
    public void newGameSetsUpTheHeroLoadsAndStartsTheIntro() {
        heroSetup();
        // The body row toggles the body; confirm saves the look and loads the game.
        press("DPAD_RIGHT");
        assertEquals(1, GameScreen.menu.avatar[0]);
        host.key("DPAD_CENTER");
        until(() -> GameScreen.gameState2 == 5, 20);
        assertEquals(1, GameDataFiles.readDataFile(0)[5]);
        // Loading ends on map 1 with the tutorial question; right skips it for the intro map.
        until(() -> GameScreen.contactFlag == 205, 1000);
        assertEquals(1, GameScreen.currentStage);
        host.key("DPAD_RIGHT");
        until(() -> GameScreen.currentStage == 121 && GameScreen.gameState2 == 7, 1000);
    }

    @Test
    public void tutorialQuestionsLeftKeyKeepsTheHeroOnMapOne() {
        heroSetup();
        host.key("DPAD_CENTER");
        until(() -> GameScreen.contactFlag == 205, 1000);
        host.key("DPAD_LEFT");
        until(() -> GameScreen.gameState2 == 6, 20);
        assertEquals(1, GameScreen.currentStage);
    }

    @Test
    public void heroWalksByKeysAndTouchTheCameraFollowsAndThePortalLeadsOn() {
        toField();
        assertEquals(2, GameScreen.currentStage);
        int x = GameScreen.player.posX;
        int camera = GameScreen.cameraX2;
        holdUntil(KeyEvent.KEYCODE_DPAD_LEFT, () -> GameScreen.player.posX < x - 100, 60);
        assertTrue(GameScreen.cameraX2 < camera);
        // The pad's left arrow, held on the screen.
        int x2 = GameScreen.player.posX;
        touch(18, 260, 10);
        assertTrue(GameScreen.player.posX < x2);
        // Back at the portal (column 70), down enters it: map 3.
        walkTo(1128);
        for (int i = 0; i < 3 && GameScreen.gameState2 == 6; i++) {
            host.key("DPAD_DOWN");
            host.frames(3);
        }
        until(() -> GameScreen.currentStage == 3 && GameScreen.gameState2 == 6, 1000);
    }

    @Test
    public void theHintOfMap2ScrollsOffTheTopAndIsDroppedWithItsBand() {
        toField();
        // Entering the map picks a hint; it runs in from the right edge, 2 pixels a frame, and is
        // dropped once it has left and its band has shrunk away.
        assertTrue(GameScreen.gameState.title != null);
        int frame = GameThreads.gameFrames();
        until(() -> GameScreen.gameState.title == null, 3000);
        assertTrue(GameThreads.gameFrames() - frame > 100);
    }

    /** The map's walking monsters (the group of type 11): the slimes. */
    private static Monster[] slimes() {
        for (int k = 0; k < GameScreen.slotCount; k++) {
            if (GameScreen.actorCodes[k] == 11) {
                return GameScreen.actorGrid[k];
            }
        }
        return null;
    }

    /** Whether an item of the kind lies in the field's item list. */
    private static boolean dropped(int kind) {
        for (Monster m = GameScreen.actorChain[1]; m != null; m = m.next) {
            if (m.type == kind) {
                return true;
            }
        }
        return false;
    }

    /**
     * The NPC's script gives quest 1 (three slime drops); while it is open a slime hit to death
     * drops its quest item (28) and gives experience.
     */
    @Test
    public void npcGivesItsQuestAndASlimeHitToDeathDropsItsItemAndGivesExperience() {
        toField();
        walkTo(640);
        host.key("DPAD_CENTER");
        until(() -> GameScreen.gameState2 == 7, 20);
        // The script's menu (talk first), its lines, the quest, its end.
        for (int i = 0; i < 60 && GameScreen.gameState2 != 6; i++) {
            host.frames(5);
            if (GameScreen.gameState2 == 7) {
                host.key("DPAD_CENTER");
            }
        }
        assertEquals(6, GameScreen.gameState2);
        assertTrue(PlayerStats.battleGrid[0][0].m_bQuest);
        assertEquals(0, PlayerStats.battleGrid[0][0].m_nQuestNum);

        Monster slime = slimes()[2];
        int life = slime.hp;
        int exp = GameScreen.inventory.timers[0];
        boolean hurt = false;
        boolean drop = false;
        for (int i = 0; i < 80 && slime.state != 8; i++) {
            int x = slime.x;
            if (Math.abs(GameScreen.player.posX - x) > 30) {
                walkTo(x + 20);
            } else {
                holdUntil(GameScreen.player.posX > x ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, () -> true, 0);
                host.key("DPAD_CENTER");
                host.frames(3);
            }
            hurt |= slime.hp > 0 && slime.hp < life;
            drop |= dropped(28);
        }
        assertTrue(hurt);
        assertEquals(8, slime.state);
        until(() -> GameScreen.inventory.timers[0] > exp, 20);
        assertTrue(drop || dropped(28));
        // The drop lies behind the NPC's marker in the item list; it is picked up or fades away.
        until(() -> !dropped(28), 400);
        // Its three items in the bag when the quest is set to 3: it is done at once (4).
        Item held = PlayerStats.gridSlots[2][0];
        held.m_nType = 10;
        held.m_nIndex = 0;
        held.m_nNum = 3;
        ReflectionHelpers.callStaticMethod(GameScreen.class, "handleTaskUpdate",
                ReflectionHelpers.ClassParameter.from(byte[].class, new byte[] {1, 3}),
                ReflectionHelpers.ClassParameter.from(int.class, 0));
        assertEquals(4, GameScreen.inBuffer[0]);
    }

    @Test
    public void deadHeroIsRevivedInTownButNotByAnItemHeLacks() {
        toField();
        // A monster's lethal hit.
        GameScreen.player.takeDamage(GameScreen.inventory.statSlots[0].width, false, false);
        until(() -> GameScreen.contactFlag == 200 && GameScreen.actionCode != 8, 200);
        assertEquals(0, GameScreen.inventory.statSlots[0].width);
        // The second choice needs a revival item, which a new hero lacks: a message, the prompt stays.
        press("DPAD_DOWN");
        press("DPAD_CENTER");
        host.frames(2);
        assertEquals(200, GameScreen.contactFlag);
        assertEquals(24, GameScreen.player.state);
        until(() -> GameScreen.actionCode != 8, 100);
        // The first choice revives the hero in town, map 2, with his life back.
        press("DPAD_UP");
        host.key("DPAD_CENTER");
        until(() -> GameScreen.gameState2 == 6, 1000);
        assertEquals(2, GameScreen.currentStage);
        assertEquals(0, GameScreen.player.state);
        assertTrue(GameScreen.inventory.statSlots[0].width > 0);
    }
}
