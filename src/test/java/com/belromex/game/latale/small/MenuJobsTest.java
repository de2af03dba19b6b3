package com.belromex.game.latale.small;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.belromex.game.latale.charge.ChargeActivity;

import com.belromex.game.latale.host.Host;
import com.belromex.game.latale.host.SurfaceShadow;
import com.belromex.game.latale.main.startActivity;
import com.quararex.sdw.woa.recommend.PublicSoftWareListActivity;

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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubs.LocalNet;
import stubs.game.GameServer;

/** The small version's in-game menus, save and shop, as the player reaches them in the field at 480x320. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuJobsTest {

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

    /** Ends the run as the process would: the game's loops stop, the activities close and the music stops with them. */
    @After
    public void close() throws InterruptedException {
        GameThreads.stop();
        host.close();
        SoundManager.stopAll();
        GameScreen.frameIndex = 0; // a new process starts the game's loading count afresh
        GameScreen.resourcesLoaded = false; // and loads the title menu's resources again
        GameScreen.uiSprites = null; // and holds none of a game's pictures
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

    /** From the launcher through New game into the game's own title menu, on its backdrop map. */
    private void toTitleMenu() {
        Host.screen(480, 320);
        host = new Host();
        host.start(new Intent(RuntimeEnvironment.getApplication(), startActivity.class)
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        until(() -> host.current() instanceof MainActivity && MainActivity.windowsView != null
                && MainActivity.windowsView.renderThread != null, 100);
        until(() -> loop().gameState == 2 && loop().subState == 1, 1000);
        host.key("DPAD_CENTER");
        until(() -> loop().gameState == 3 && (int) ReflectionHelpers.getField(loop(), "mapStep") > 0, 100); // the splash takes a tap from then on
        host.tap(240, 160);
        until(() -> loop().gameState == 4 && loop().subState == 1, 1000);
        for (int i = 0; i < 40 && MainActivity.windowsView != null && loop().gameState == 4; i++) {
            host.frames(5);
            host.key("DPAD_CENTER");
        }
        until(() -> GameScreen.gameState2 == 2, 1000);
        host.tap(170, 200);
        until(() -> GameScreen.gameState2 == 3, 20);
        host.frames(3);
        host.tap(170, 200);
        until(() -> GameScreen.gameState2 == 4, 20);
        until(() -> !GameThreads.loading(), 1000);
    }

    /** From the title menu through New game, the tutorial question (skipped) and the intro into the field. */
    private void toField() {
        toTitleMenu();
        press("DPAD_CENTER");
        if (GameScreen.menu.state == 10) {
            press("DPAD_RIGHT");
            press("DPAD_CENTER");
        }
        press("DPAD_RIGHT");
        press("DPAD_CENTER");
        until(() -> GameScreen.contactFlag == 205, 1000);
        host.key("DPAD_RIGHT");
        for (int i = 0; i < 200 && GameScreen.gameState2 != 6; i++) {
            host.frames(5);
            if (GameScreen.gameState2 == 7) {
                host.key("DPAD_CENTER");
            }
        }
    }

    /** Whether a pixel of the picture shows the colour, give or take the scaling's blending. */
    private static boolean near(int pixel, int rgb) {
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((pixel >> shift & 0xff) - (rgb >> shift & 0xff)) > 12) {
                return false;
            }
        }
        return true;
    }

    /** A key, then frames until the game's loop has run 4 of its own since (keys sent within one of its frames merge), or it paused. */
    private void press(String key) {
        int frame = GameThreads.gameFrames();
        host.key(key);
        host.frames(3);
        until(() -> GameThreads.gameFrames() - frame >= 4 || MainActivity.focusLost, 1000);
    }

    /** The box a sprite group's first frame covers, drawn at x, y: left, top, right, bottom. */
    private static int[] box(SpriteSet sprites, int group, int x, int y) {
        int block = sprites.groupRefs[group][0] - sprites.spriteCount;
        int[] box = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
        for (int part = 0; part < sprites.partCounts[block]; part++) {
            int sprite = sprites.partSpriteIds[block][part];
            box[0] = Math.min(box[0], x + sprites.partX[block][part]);
            box[1] = Math.min(box[1], y + sprites.partY[block][part]);
            box[2] = Math.max(box[2], x + sprites.partX[block][part] + sprites.spriteWidth[sprite]);
            box[3] = Math.max(box[3], y + sprites.partY[block][part] + sprites.spriteHeight[sprite]);
        }
        return box;
    }

    @Test
    public void inGameMenusShowTheirPagesEquippingAWeaponRaisesAttackAndMoreGamesOpensTheList() {
        toField();
        press("MENU");
        assertEquals(8, GameScreen.gameState2);
        MenuScreen menu = GameScreen.gameState;
        assertEquals(0, menu.mode);
        // On each tab the cursor stands around the open tab's face, which the tab's frame draws.
        for (int tab = 0; tab < 7; tab++) {
            int[] cursor = box(menu.background, menu.animState[2], menu.animState[0], menu.animState[1]);
            int[] face = box(menu.background, menu.animState[2] + menu.mode + 1, 0, 0);
            assertTrue(cursor[0] <= face[0] && cursor[1] <= face[1] && cursor[2] >= face[2] && cursor[3] >= face[3]);
            press("DPAD_RIGHT");
        }
        press("DPAD_RIGHT");
        press("DPAD_RIGHT");
        assertEquals(2, menu.mode);
        press("DPAD_CENTER");
        assertEquals(1, menu.phase);
        // The bag's first cell holds weapon 20 (the intro's gift); the hero wields weapon 0.
        assertEquals(20, PlayerStats.gridSlots[0][0].m_nIndex);
        int attack = GameScreen.inventory.magicA();
        press("DPAD_CENTER");
        assertEquals(20, PlayerStats.unitSlots[1].m_nIndex);
        assertEquals(0, PlayerStats.gridSlots[0][0].m_nIndex);
        assertTrue(GameScreen.inventory.magicA() > attack);
        // Skills, quests and the pet each show their tab; the system tab's options page turns the music off.
        press("MENU");
        for (int mode = 3; mode <= 6; mode++) {
            press("DPAD_RIGHT");
            assertEquals(mode, menu.mode);
        }
        // The tabs wrap after the system tab, both ways.
        press("DPAD_RIGHT");
        assertEquals(0, menu.mode);
        press("DPAD_LEFT");
        assertEquals(6, menu.mode);
        press("DPAD_CENTER");
        press("DPAD_DOWN");
        press("DPAD_DOWN");
        press("DPAD_CENTER");
        assertEquals(6, menu.phase);
        assertEquals(3, menu.slot);
        press("DPAD_LEFT");
        assertEquals(0, GameScreen.saveData[0]);
        press("MENU");
        assertEquals(0, GameDataFiles.readDataFile(0)[0]);
        // More games: the system page's first entry opens the recommend list.
        press("DPAD_UP");
        press("DPAD_UP");
        press("DPAD_CENTER");
        assertTrue(host.current() instanceof PublicSoftWareListActivity);
    }

    @Test
    public void menuFromTheHelpListGoesBackToTheSystemListAtHelp() {
        toField();
        MenuScreen menu = GameScreen.gameState;
        // The system tab's list; its second row, HELP, opens the help list.
        press("MENU");
        press("DPAD_LEFT");
        press("DPAD_CENTER");
        press("DPAD_DOWN");
        press("DPAD_CENTER");
        assertEquals(6, menu.phase);
        assertEquals(2, menu.slot);
        press("MENU");
        assertEquals(1, menu.phase);
        assertEquals(6, menu.mode);
        assertEquals(1, menu.cursor);
        // The hollow red cursor stands beside the HELP row.
        assertTrue(near(host.picture().getPixel(175, 169), 0xe62828));
    }

    @Test
    public void focusLostInTheFieldPausesGameAndMusicAndFocusBackResumesThem() {
        toField();
        assertTrue(SoundManager.isBgmPlaying());
        MainActivity game = (MainActivity) host.current();
        game.onWindowFocusChanged(false);
        assertEquals(8, GameScreen.gameState2);
        assertTrue(GameScreen.paused);
        assertTrue(!SoundManager.isBgmPlaying());
        host.frames(2);
        int ticks = GameScreen.stageCounter;
        host.frames(20);
        assertEquals(ticks, GameScreen.stageCounter);
        game.onWindowFocusChanged(true);
        assertTrue(SoundManager.isBgmPlaying());
        until(() -> GameScreen.stageCounter != ticks, 40);
        press("MENU");
        assertEquals(6, GameScreen.gameState2);
        assertTrue(!GameScreen.paused);
        // The map's colour paints its sky each frame: nothing of the closed menu stays there.
        assertTrue(near(host.picture().getPixel(200, 120), GameScreen.musicId2 << 16 | GameScreen.soundId << 8 | GameScreen.shopIndex));
    }
    @Test
    public void theTitleMenusOptionsPageShowsItsRowsAndLeavingItSavesTheChangeAndItsHelpPagesThroughItsTopics() {
        toTitleMenu();
        for (int i = 0; i < 3; i++) {
            press("DPAD_DOWN");
        }
        // The cursor beside the row is a black arrow with a white rim, whatever the backdrop map's colour.
        int[] cursor = GameScreen.menu.animState;
        android.graphics.Bitmap list = host.picture();
        assertTrue(near(list.getPixel(cursor[0] + 1, cursor[1] + 5), 0x000000));
        assertTrue(near(list.getPixel(cursor[0] - 1, cursor[1] + 5), 0xffffff));
        press("DPAD_CENTER");
        assertEquals(13, GameScreen.menu.state);
        byte music = GameScreen.settings[0];
        press("DPAD_RIGHT");
        // The rows' black labels stand on the page's light panel, beside the last row's ON/OFF state.
        android.graphics.Bitmap seen = host.picture();
        assertTrue(near(seen.getPixel(166, 118), 0xf4ead0));
        assertTrue(near(seen.getPixel(272, 191), GameScreen.settings[3] == 1 ? 0x5ab95a : 0xb9b9b9));
        press("MENU");
        assertEquals(3, GameScreen.menu.state);
        assertEquals((music + 1) & 1, GameDataFiles.readDataFile(0)[0]);
        // Help: the page key turns the page that the help page draws (its second list), and a topic opens from it.
        press("DPAD_UP");
        press("DPAD_CENTER");
        assertEquals(12, GameScreen.menu.state);
        press("DPAD_RIGHT");
        assertEquals(1, GameScreen.menu.subState);
        press("DPAD_CENTER");
        assertEquals(28, GameScreen.menu.state);
        // Back to the list, whose exit row asks; YES ends the app, before any game was loaded.
        press("MENU");
        press("MENU");
        press("DPAD_DOWN");
        press("DPAD_DOWN");
        press("DPAD_CENTER");
        assertEquals(14, GameScreen.menu.state);
        press("DPAD_LEFT");
        host.key("DPAD_CENTER");
        until(() -> host.exitStatus != null, 100);
        assertEquals(Integer.valueOf(0), host.exitStatus);
    }

    @Test
    public void theTitleMenusExitPageShowsItsCursorBesideTheAnswerItSelects() {
        toTitleMenu();
        press("DPAD_UP");
        press("DPAD_CENTER");
        MenuScreen menu = GameScreen.menu;
        assertEquals(14, menu.state);
        // It opens on NO; LEFT moves to YES. The answer's word stands on the arrow's line, left of its tip.
        for (int answer = 1; answer >= 0; answer--) {
            if (answer == 0) {
                press("DPAD_LEFT");
            }
            assertEquals(answer, menu.cursor);
            int x = menu.originX + menu.animState[0];
            int y = menu.originY - 34 + menu.animState[1];
            android.graphics.Bitmap seen = host.picture();
            boolean word = false;
            for (int i = x - 6; i < x - 1; i++) {
                for (int j = y; j < y + 10; j++) {
                    word |= near(seen.getPixel(i, j), 0x000000);
                }
            }
            assertTrue(word);
            assertTrue(near(seen.getPixel(x, y + 5), 0x000000) && near(seen.getPixel(x, y + 1), 0xf4ead0));
        }
    }

    @Test
    public void savedGameComesBackWithContinueFromTheMainMenu() {
        toField();
        MenuScreen menu = GameScreen.gameState;
        // Wield weapon 20 from the bag, then the system tab's save (entry 4) and its confirm.
        press("MENU");
        press("DPAD_RIGHT");
        press("DPAD_RIGHT");
        press("DPAD_CENTER");
        press("DPAD_CENTER");
        press("MENU");
        for (int i = 0; i < 4; i++) {
            press("DPAD_RIGHT");
        }
        press("DPAD_CENTER");
        for (int i = 0; i < 4; i++) {
            press("DPAD_DOWN");
        }
        press("DPAD_CENTER");
        assertEquals(6, menu.slot);
        press("DPAD_CENTER");
        assertEquals(26, menu.slot);
        press("DPAD_CENTER");
        // Entry 3 leaves for the main menu.
        press("DPAD_UP");
        press("DPAD_CENTER");
        press("DPAD_CENTER");
        // The main menu stands on one of its backdrop maps, with its rows, the confirm spent.
        until(() -> GameScreen.gameState2 == 4 && GameScreen.currentStage != 2, 400);
        android.graphics.Bitmap rows = host.picture();
        assertEquals(0, GameScreen.menu.state);
        assertTrue(near(rows.getPixel(168, 140), 0x001cad) && near(rows.getPixel(168, 224), 0xad0000));
        // A new process would not hold these: Continue must read them back from the save.
        PlayerStats.unitSlots[1].m_nIndex = 0;
        PlayerStats.gridSlots[0][0].m_nIndex = 20;
        assertEquals(1, GameScreen.menu.cursor);
        press("DPAD_CENTER");
        press("DPAD_CENTER");
        until(() -> GameScreen.gameState2 == 6, 1000);
        assertEquals(2, GameScreen.currentStage);
        assertEquals(20, PlayerStats.unitSlots[1].m_nIndex);
        assertEquals(0, PlayerStats.gridSlots[0][0].m_nIndex);
        assertEquals(40, PlayerStats.gridSlots[0][1].m_nIndex);
    }
    /** A tap in the middle of the button of that id on the current touch screen. */
    private void touch(int id) {
        for (Object o : GameController.currentScreen.sprites) {
            GameSprite b = (GameSprite) o;
            if (b.id == id) {
                host.tap(b.x + b.width / 2, b.y + b.height / 2);
                host.frames(3);
                return;
            }
        }
        throw new AssertionError("no button " + id + " on screen " + GameController.currentScreen.id);
    }

    @Test
    public void aCashItemWithTooFewPointsSendsThePlayerToTheChargeScreen() {
        // A device on Wi-Fi: the charge screen's offer wall reads the network's type name.
        android.net.NetworkInfo wifi = ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(wifi);
        toField();
        press("MENU");
        touch(117);
        assertEquals(15, GameScreen.gameState.mode);
        // The potions tab's first item is sold for points; the payment stand-ins hold none.
        touch(121);
        touch(124);
        touch(103);
        assertEquals(GameScreen.itemNames[25], ShopScreen.message);
        touch(130);
        touch(138);
        host.frames(5);
        assertTrue(host.current() instanceof ChargeActivity);
    }
    /** Walks the hero (the arrow held, then nudged) to x, talks and waits for the NPC's menu. */
    private void talkTo(int x) {
        for (int i = 0; i < 10 && Math.abs(GameScreen.player.posX - x) > 6; i++) {
            int code = GameScreen.player.posX > x ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
            long t = SystemClock.uptimeMillis();
            host.current().getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
            for (int k = 0; k < (i == 0 ? 300 : 0) && Math.abs(GameScreen.player.posX - x) > 24; k++) {
                host.frames(1);
            }
            host.current().getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(t, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
            host.frames(2);
        }
        press("DPAD_CENTER");
        // The NPC's line: the centre key shows it whole, then its menu of options comes.
        until(() -> GameScreen.actionCode == 7, 20);
        press("DPAD_CENTER");
        until(() -> GameScreen.actionCode == 20, 40);
        host.frames(12);
    }

    @Test
    public void storageKeepsAndGivesBackTheShopTradesForGoldAndTheBoughtPotionRaisesLife() {
        toField();
        // Storage (east of the shop): keep (second option) the bag's first item, weapon 20, then take it back.
        talkTo(896);
        press("DPAD_DOWN");
        press("DPAD_CENTER");
        assertEquals(22, GameScreen.gameState.mode);
        press("DPAD_CENTER");
        assertEquals(20, PlayerStats.spareGrid[0][0].m_nIndex);
        assertEquals(40, PlayerStats.gridSlots[0][0].m_nIndex);
        press("DPAD_CENTER");
        press("MENU");
        press("DPAD_DOWN");
        press("DPAD_CENTER");
        assertEquals(23, GameScreen.gameState.mode);
        press("DPAD_CENTER");
        assertEquals(0, PlayerStats.spareGrid[0][0].m_nNum);
        assertEquals(20, PlayerStats.gridSlots[0][1].m_nIndex);
        press("DPAD_CENTER");
        press("MENU");
        press("DPAD_DOWN");
        press("DPAD_CENTER");
        until(() -> GameScreen.gameState2 == 6, 40);
        // The shop: sell (third option) the bag's two weapons for a fifth of their price each.
        talkTo(640);
        // Its line stays on under the choice box, whose first row, the chosen one, holds the first label.
        assertTrue(GameScreen.dialogMode != 0 && GameScreen.currentText != null);
        android.graphics.Bitmap seen = host.picture();
        boolean label = false;
        for (int x = 228; x < 292 && !label; x++) {
            for (int y = 134; y < 143 && !label; y++) {
                label = (seen.getPixel(x, y) & 0xe0e0e0) == 0xe0e0e0;
            }
        }
        assertTrue(label);
        assertTrue(near(seen.getPixel(224, 186), 0x1e2230) && near(seen.getPixel(224, 140), 0x465a96));
        press("DPAD_DOWN");
        press("DPAD_DOWN");
        press("DPAD_CENTER");
        assertEquals(20, GameScreen.gameState.mode);
        for (int i = 0; i < 2; i++) {
            press("DPAD_CENTER");
            press("DPAD_CENTER");
        }
        assertEquals(2 * (GameScreen.armItems[20].m_nPrice / 5), PlayerStats.tempCount);
        assertEquals(0, PlayerStats.gridSlots[0][0].m_nNum);
        // Buy (second option) its first potion, the stock's fourth item.
        press("MENU");
        press("DPAD_UP");
        press("DPAD_CENTER");
        assertEquals(21, GameScreen.gameState.mode);
        for (int i = 0; i < 3; i++) {
            press("DPAD_RIGHT");
        }
        press("DPAD_CENTER");
        press("DPAD_CENTER");
        assertEquals(2 * (GameScreen.armItems[20].m_nPrice / 5) - GameScreen.npcTable[0].m_nPrice, PlayerStats.tempCount);
        assertEquals(4, PlayerStats.gridSlots[1][0].m_nType);
        assertEquals(1, PlayerStats.gridSlots[1][0].m_nNum);
        // Leave, let the slimes west of here hurt the hero, then drink the potion from the bag's second page.
        press("MENU");
        press("DPAD_DOWN");
        press("DPAD_DOWN");
        press("DPAD_CENTER");
        until(() -> GameScreen.gameState2 == 6, 40);
        int full = GameScreen.inventory.statSlots[0].width;
        long t = SystemClock.uptimeMillis();
        host.current().getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, 0));
        for (int i = 0; i < 400 && GameScreen.inventory.statSlots[0].width >= full; i++) {
            host.frames(1);
        }
        host.current().getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(t, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT, 0));
        press("MENU");
        int hurt = GameScreen.inventory.statSlots[0].width;
        assertTrue(hurt < full);
        press("DPAD_RIGHT");
        press("DPAD_RIGHT");
        press("BUTTON_R1");
        assertEquals(1, GameScreen.gameState.page);
        press("DPAD_CENTER");
        press("DPAD_CENTER");
        assertTrue(GameScreen.inventory.statSlots[0].width > hurt);
        assertEquals(0, PlayerStats.gridSlots[1][0].m_nNum);
    }

    @Test
    public void aSaveWithAnotherQuestCountStillContinuesIntoTheField() {
        toField();
        // Saved as a version with one quest fewer wrote it: the system tab's save and its confirm.
        press("MENU");
        for (int i = 0; i < 6; i++) {
            press("DPAD_RIGHT");
        }
        press("DPAD_CENTER");
        for (int i = 0; i < 4; i++) {
            press("DPAD_DOWN");
        }
        press("DPAD_CENTER");
        GameScreen.itemCount2--;
        press("DPAD_CENTER");
        GameScreen.itemCount2++;
        assertEquals(26, GameScreen.gameState.slot);
        press("DPAD_CENTER");
        press("DPAD_UP");
        press("DPAD_CENTER");
        press("DPAD_CENTER");
        until(() -> GameScreen.gameState2 == 4 && GameScreen.currentStage != 2, 400);
        press("DPAD_CENTER");
        press("DPAD_CENTER");
        until(() -> GameScreen.gameState2 == 6, 400);
        assertEquals(2, GameScreen.currentStage);
    }

    @Test
    public void takingPotionsOntoAStackNearTheCapLeavesTheRestInStorage() {
        toField();
        PlayerStats.spareGrid[0][0].Item_setItem(4, 0, 60, 0);
        PlayerStats.gridSlots[1][0].Item_setItem(4, 0, 200, 0);
        talkTo(896);
        press("DPAD_DOWN");
        press("DPAD_DOWN");
        press("DPAD_CENTER");
        assertEquals(23, GameScreen.gameState.mode);
        press("DPAD_CENTER");
        assertEquals(250, PlayerStats.gridSlots[1][0].m_nNum);
        assertEquals(10, PlayerStats.spareGrid[0][0].m_nNum);
    }
}
