package com.belromex.game.latale.large;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.belromex.game.latale.charge.ChargeActivity;
import com.belromex.game.latale.host.Host;
import com.belromex.game.latale.host.SurfaceShadow;

import java.io.File;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubs.LocalNet;
import stubs.game.GameServer;

/** The large version's in-game menus, save and Continue, shop, as the player reaches them in the field. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuJobsTest {

    private static GameServer server;
    private Host host;

    @BeforeClass
    public static void servers() {
        LocalNet.start();
        server = GameServer.start();
    }

    @After
    public void close() throws InterruptedException {
        if (host != null) {
            host.close();
        }
        GameThreads.joinPreload(); // its phases would run on into the next test
    }

    /** Lets frames pass until the game screen reaches the state, at most 400. */
    private void reachGame(int state) {
        for (int i = 0; i < 400 && GameScreen.state != state; i++) {
            host.frames(1);
        }
        assertEquals(state, GameScreen.state);
    }

    /** From the launcher through the sound question (no) and the splash to New game on the main menu. */
    private void newGame() {
        GameScreen.shutdownRequested = false; // a new process's load waits for its own preload
        Host.screen(800, 480);
        host = new Host();
        host.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.belromex.game.latale.main.startActivity")
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        for (int i = 0; i < 200 && (MainActivity.windowsView == null || MainActivity.windowsView.drawThread == null
                || MainActivity.windowsView.drawThread.gameState < 2); i++) {
            host.frames(1);
        }
        host.frames(10);
        host.tap(465, 296);
        for (int i = 0; i < 200 && MainActivity.windowsView.drawThread.gameState != 3; i++) {
            host.frames(1);
        }
        host.frames(30);
        host.tap(400, 240);
        for (int i = 0; i < 20 && GameScreen.state != 5; i++) {
            host.frames(5);
            host.key("DPAD_CENTER");
        }
    }

    /** New game through hero setup, the tutorial question (skipped) and the intro's script to the field of map 2. */
    private void field() {
        newGame();
        reachGame(11);
        host.tap(400 + 234 + 40, 240 + 66 + 40);
        for (int i = 0; i < 100 && GameScreen.currentScript != 205; i++) {
            host.frames(1);
        }
        host.key("DPAD_RIGHT");
        for (int i = 0; i < 400 && !(GameScreen.state == 6 && GameScreen.currentStage == 2); i++) {
            host.frames(1);
            if (GameScreen.state == 7 && i % 5 == 0) {
                host.key("DPAD_CENTER");
            }
        }
        assertEquals(2, GameScreen.currentStage);
        reachGame(6);
        host.frames(10);
    }

    /** Walks to the NPC standing at x, talks and waits for its menu of options (script command 20). */
    private void talkTo(int x) {
        for (int i = 0; i < 150 && Math.abs(GameScreen.player.subObjectPos - x) > 8; i++) {
            host.key(GameScreen.player.subObjectPos > x ? "DPAD_LEFT" : "DPAD_RIGHT");
        }
        host.key("DPAD_CENTER");
        for (int i = 0; i < 60 && GameScreen.subState2 != 20; i++) {
            host.frames(1);
            if (GameScreen.state == 7 && i % 10 == 5) {
                host.key("DPAD_CENTER");
            }
        }
        host.frames(12);
        // The menu ignores keys for its first 10 frames.
        for (int i = 0; i < 60 && (GameScreen.subState != 1 || GameScreen.hitCount > 0); i++) {
            host.frames(1);
        }
        host.frames(1);
    }

    /** In the NPC's menu of options, moves the cursor with the key and confirms, each once the game has taken the last. */
    private void choose(String key, int menuType) {
        for (int i = 0; i < 60 && GameScreen.subState2 != 20; i++) {
            host.frames(1);
        }
        int slot = GameScreen.textTable.slot;
        host.key(key);
        for (int i = 0; i < 60 && GameScreen.textTable.slot == slot; i++) {
            host.frames(1);
        }
        host.key("DPAD_CENTER");
        for (int i = 0; i < 60 && GameScreen.textTable.menuType != menuType; i++) {
            host.frames(1);
        }
        assertEquals(menuType, GameScreen.textTable.menuType);
    }

    /** A private field of the menu thread. */
    private static Object menu(String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = GameLoopThread.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(MainActivity.windowsView.drawThread);
    }

    /** MENU in the field opens the in-game menu (state 8) on its status page. */
    private void openMenu() {
        for (int i = 0; i < 10 && GameScreen.state != 8; i++) {
            host.key("MENU");
            host.frames(3);
        }
        assertEquals(8, GameScreen.state);
    }

    /** The actor of that id on the current screen. */
    private static Actor actor(int id) {
        Screen screen = GameEngine.currentScreen;
        for (Object o : screen.actors) {
            Actor a = (Actor) o;
            if (a.typeId == id) {
                return a;
            }
        }
        throw new AssertionError("no actor " + id + " on screen " + screen.id);
    }

    /** A tap on the actor of that id on the current screen, in the middle of its rectangle. */
    private void touch(int id) {
        Actor a = actor(id);
        host.tap(a.x + a.width / 2, a.y + a.height / 2);
        host.frames(3);
    }

    @Test
    public void inGameMenusShowEachPageAndEquippingABagWeaponRaisesAttack() {
        field();
        openMenu();
        assertEquals(0, GameScreen.textTable.menuType);
        // The bag page's first item opens its detail dialog: its HOTKEY button stands out of its panel (beside OK).
        touch(2);
        touch(20);
        Actor ok = actor(45);
        Actor hotkey = actor(46);
        int y = hotkey.y + hotkey.height / 2;
        android.graphics.Bitmap detail = host.picture();
        assertTrue(detail.getPixel(hotkey.x + hotkey.width / 2, y) != detail.getPixel((ok.x + ok.width + hotkey.x) / 2, y));
        touch(7);
        // Equip page, weapon slot, the bag's first item (the class-2 weapon 20 a new hero carries), equip.
        int attack = GameScreen.inventory.getAttackPower();
        touch(1);
        assertEquals(1, GameScreen.textTable.menuType);
        touch(12);
        assertEquals(14, GameScreen.textTable.menuType);
        touch(20);
        touch(45);
        assertEquals(1, GameScreen.textTable.menuType);
        assertEquals(20, CharacterStats.reserveSkills[1].index);
        assertEquals(0, CharacterStats.ownedSkills[0][0].index);
        assertEquals(2, GameScreen.player.zone);
        assertTrue(GameScreen.inventory.getAttackPower() > attack);
        // Quest list, skills, pet and options pages; the options' sound page turns the music off.
        int[][] pages = {{4, 3}, {3, 4}, {5, 5}, {6, 6}};
        for (int[] page : pages) {
            touch(page[0]);
            assertEquals(page[1], GameScreen.textTable.menuType);
        }
        // Help: its pages are counted, a topic of the second page opens (its page is kept, the text is paged), then back to the options.
        touch(74);
        assertEquals(2, GameScreen.textTable.backdropOffsets[2][11]);
        touch(105);
        touch(89);
        assertEquals(18, GameScreen.textTable.frame);
        assertEquals(1, GameScreen.textTable.fill);
        touch(7);
        touch(7);
        touch(75);
        touch(96);
        assertEquals(0, GameScreen.configBytes[0]);
        touch(7);
        touch(7);
        assertEquals(6, GameScreen.state);
        // The map's colour paints its sky each frame: nothing of the closed menu stays there.
        int sky = GameScreen.fillRed << 16 | GameScreen.fillGreen << 8 | GameScreen.fillBlue;
        assertEquals(sky & 0xf8f8f8, host.picture().getPixel(400, 200) & 0xf8f8f8);
    }

    @Test
    public void aCashItemWithTooFewPointsSendsThePlayerToTheChargeScreen() {
        field();
        // A device on Wi-Fi: the charge screen's offer wall reads the network's type name.
        android.net.NetworkInfo wifi = ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(wifi);
        openMenu();
        touch(117);
        assertEquals(15, GameScreen.textTable.menuType);
        // The cash tab's first item (gold for points), its buy button: no points (the payment stand-ins answer unpaid).
        touch(121);
        touch(124);
        touch(103);
        assertEquals(GameScreen.dialogTexts[25], ItemShop.message);
        assertEquals(0, CharacterStats.lastEventId);
        touch(130);
        touch(138);
        host.frames(5);
        for (int i = 0; i < 100 && !(host.current() instanceof ChargeActivity); i++) {
            host.frames(1);
        }
        assertTrue(host.current() instanceof ChargeActivity);
    }

    @Test
    public void saveLeaveToTheMenuAndContinueBringBackTheHeroMapAndGold() throws Exception {
        field();
        openMenu();
        // The shop's gift tab (it opens on it) pays the level-1 gift: 100 gold.
        touch(117);
        touch(133);
        assertEquals(100, CharacterStats.lastEventId);
        touch(130);
        touch(139);
        assertEquals(0, GameScreen.textTable.menuType);
        int x = GameScreen.player.subObjectPos;
        touch(6);
        touch(77);
        touch(103);
        assertEquals(26, GameScreen.textTable.frame);
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        assertTrue(new File(files, "0.dat").exists() && new File(files, "7.dat").exists());
        touch(103);
        // Back to the main menu without saving again.
        touch(76);
        touch(103);
        touch(104);
        for (int i = 0; i < 200 && (MainActivity.windowsView == null || MainActivity.windowsView.drawThread == null
                || (int) menu("menuState") != 2 || ((int[]) menu("slotItems"))[5] != 1 || (int) menu("menuPhase") != 0); i++) {
            host.frames(1);
        }
        host.frames(5);
        assertEquals(1, ((int[]) menu("slotItems"))[5]);
        // What a new process would not hold in memory.
        GameScreen.currentStage = 0;
        CharacterStats.lastEventId = 0;
        host.key("DPAD_CENTER");
        reachGame(6);
        assertEquals(2, GameScreen.currentStage);
        assertEquals(x, GameScreen.player.subObjectPos);
        assertEquals(100, CharacterStats.lastEventId);
    }

    @Test
    public void shopsBuyAndSellForGoldAndTheBoughtPotionRaisesLife() {
        field();
        openMenu();
        // The level-1 gift (100 gold) buys the first weapon on the in-game shop's weapons tab.
        touch(117);
        touch(133);
        touch(130);
        touch(118);
        touch(124);
        int records = server.count("/stat/buy-record");
        touch(103);
        assertEquals(0, CharacterStats.lastEventId);
        assertEquals(0, CharacterStats.ownedSkills[0][2].index);
        for (int i = 0; i < 200 && server.count("/stat/buy-record") == records; i++) {
            host.frames(1);
        }
        assertEquals("0", server.params.get(server.paths.lastIndexOf("/latale/stat/buy-record")).get("itemIndex"));
        touch(130);
        touch(139);
        touch(7);
        reachGame(6);
        // The NPC's menu: its line stays on under the choice box, whose chosen row (the first) holds the first label.
        talkTo(640);
        assertTrue(GameScreen.animPaused != 0 && GameScreen.currentText != null);
        android.graphics.Bitmap seen = host.picture();
        int row = seen.getPixel(368, 200);
        assertTrue(Integer.toHexString(row), (row & 0xff) > 120 && (row >> 16 & 0xff) < 100);
        boolean label = false;
        for (int x = 374; x < 470 && !label; x++) {
            for (int y = 190; y < 204 && !label; y++) {
                label = (seen.getPixel(x, y) & 0xe0e0e0) == 0xe0e0e0;
            }
        }
        assertTrue(label);
        // With no gold left the NPC's shop (second option) refuses its first potion.
        choose("DPAD_DOWN", 21);
        touch(23);
        touch(130);
        assertEquals(6, GameScreen.textTable.mode);
        assertEquals(0, CharacterStats.ownedSkills[1][0].count);
        touch(103);
        touch(7);
        touch(7);
        choose("DPAD_DOWN", 20);
        // Sell (third option) the bag's first two weapons, a fifth of their price each.
        touch(20);
        touch(130);
        touch(20);
        touch(130);
        assertEquals(2 * GameScreen.armorItems[20].price / 5, CharacterStats.lastEventId);
        assertEquals(0, CharacterStats.ownedSkills[0][0].index);
        assertEquals(0, CharacterStats.ownedSkills[0][1].count);
        // Buy (second option) the NPC's first potion.
        touch(7);
        choose("DPAD_UP", 21);
        touch(23);
        touch(130);
        assertEquals(40 - GameScreen.portionItems[0].price, CharacterStats.lastEventId);
        assertEquals(4, CharacterStats.ownedSkills[1][0].kind);
        assertEquals(1, CharacterStats.ownedSkills[1][0].count);
        // Leave the NPC, let the slimes west of it hurt the hero, then use the potion from the bag.
        touch(7);
        host.key("MENU");
        reachGame(6);
        int full = GameScreen.inventory.statTable[0].first;
        for (int i = 0; i < 300 && GameScreen.inventory.statTable[0].first >= full; i++) {
            if (GameScreen.player.subObjectPos > 300) {
                host.key("DPAD_LEFT");
            } else {
                host.frames(1);
            }
        }
        int hurt = GameScreen.inventory.statTable[0].first;
        openMenu();
        touch(2);
        touch(18);
        touch(20);
        touch(45);
        assertTrue(hurt < full);
        assertTrue(GameScreen.inventory.statTable[0].first > hurt);
        assertEquals(0, CharacterStats.ownedSkills[1][0].count);
    }

    @Test
    public void storageKeepsAnItemAndGivesItBack() {
        field();
        // The storage NPC's menu: keep (second option) the bag's first item, the class-2 weapon.
        talkTo(896);
        choose("DPAD_DOWN", 22);
        touch(20);
        touch(45);
        assertEquals(20, CharacterStats.skillBank[0][0].index);
        assertEquals(1, CharacterStats.skillBank[0][0].count);
        assertEquals(40, CharacterStats.ownedSkills[0][0].index);
        touch(103);
        // Take (third option) it back.
        touch(7);
        choose("DPAD_DOWN", 23);
        touch(20);
        touch(45);
        assertEquals(0, CharacterStats.skillBank[0][0].count);
        assertEquals(20, CharacterStats.ownedSkills[0][1].index);
        assertEquals(1, CharacterStats.ownedSkills[0][1].count);
    }
}
