package com.belromex.game.latale.gamelive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.provider.ContactsContract;
import android.view.View;

import com.belromex.game.latale.R;
import com.belromex.game.latale.host.Host;
import com.belromex.game.latale.host.SurfaceShadow;
import com.belromex.game.latale.large.LoginScreen;
import com.belromex.game.latale.large.MainActivity;
import com.belromex.game.latale.small.LoginManager;
import com.nornetia.gamelive.GL;
import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.ui.external.LocalContactsActivity;
import com.nornetia.gamelive.ui.friend.FindfriendActivity;
import com.nornetia.gamelive.ui.friend.FindfriendByNameActivity;
import com.nornetia.gamelive.ui.friend.FriendJobsTest;
import com.nornetia.gamelive.ui.friend.UsersActivity;
import com.nornetia.gamelive.ui.home.HomeActivity;
import com.nornetia.gamelive.ui.mail.MailBoxActivity;
import com.nornetia.gamelive.ui.profile.ProfileActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.LocalNet;
import stubs.game.GameServer;
import stubs.gamelive.GameLiveServer;

/** The game's login (large and small versions, from the launcher) logs the saved account in to GameLive; the game's hooks reach it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameLoginTest {

    /** Starts the game from its launcher and waits for its menu thread's sound question (state 2). */
    private static GameLiveServer startGame(Host host) throws Exception {
        LocalNet.start();
        GameServer.start();
        GameLiveServer server = GameLiveServer.start();
        GameLive.setLogin(false);
        Host.screen(800, 480);
        host.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.belromex.game.latale.main.startActivity")
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Field state = Class.forName("com.belromex.game.latale.large.GameLoopThread").getField("gameState");
        state.setAccessible(true);
        await(host, () -> MainActivity.windowsView != null && menu() != null && state.getInt(menu()) == 2);
        return server;
    }

    /** The account the game saved, in its data dir (files dir while no card is mounted). */
    private static void saveAccount(String json) throws IOException {
        try (FileWriter out = new FileWriter(new File(MainActivity.instance.getFilesDir(), "account.dat"))) {
            out.write(json + "\n");
        }
    }

    /** The menu's thread, whose class is the package's own. */
    private static Object menu() {
        return MainActivity.windowsView.drawThread;
    }

    /** The main menu (state 4), then what its community entry does while nobody is logged in. */
    private static void enterCommunity(Host host) throws Exception {
        Method setGameState = menu().getClass().getMethod("setGameState", int.class);
        setGameState.setAccessible(true);
        setGameState.invoke(menu(), 4);
        host.frames(20);
        LoginScreen.loadAccount();
        LoginScreen.autoEnter = true;
        Method enterRunPhase = menu().getClass().getMethod("enterRunPhase");
        enterRunPhase.setAccessible(true);
        setGameState.invoke(menu(), 11);
        enterRunPhase.invoke(menu());
    }

    private static void await(Host host, java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            host.frames(1);
        }
        assertTrue(done.call());
    }

    /** The community entry leaves GameLive logged in and its login flags set; the next class starts as a fresh game. */
    @After
    public void loggedOut() {
        GameLive.setLogin(false);
        LoginScreen.autoEnter = false;
        LoginManager.listenerReady = false;
    }

    @Test
    public void theSavedLoginLogsInToGameLiveAndOpensTheHub() throws Exception {
        Host host = new Host();
        try {
            GameLiveServer server = startGame(host);
            saveAccount("{\"username\":\"alice\",\"password\":\"pw\",\"autologin\":true,\"login\":true}");
            enterCommunity(host);
            await(host, () -> host.current() instanceof HomeActivity);
            assertTrue(GameLive.isLogin());
            assertEquals("10001", GameLive.getUserId());
            assertEquals("10001", server.sessions.get(GameLive.getUserSid()));
            assertTrue(LoginScreen.inputHandler.isLoginGL());
            // The ways back to the running game from my profile, tapped as a player does: its close, then its game row.
            MainActivity game = MainActivity.instance;
            GL.tap(host, "Alice");
            await(host, () -> host.current() instanceof ProfileActivity);
            GL.tap(host, "close");
            await(host, () -> host.current() == game);
            enterCommunity(host);
            await(host, () -> host.current() instanceof HomeActivity);
            GL.tap(host, "Alice");
            await(host, () -> host.current() instanceof ProfileActivity);
            GL.tap(host, "back to game");
            await(host, () -> host.current() == game);
        } finally {
            host.close();
        }
    }

    @Test
    public void withoutASavedLoginNobodyIsLoggedIn() throws Exception {
        Host host = new Host();
        try {
            GameLiveServer server = startGame(host);
            saveAccount("{\"username\":\"alice\",\"password\":\"pw\",\"autologin\":true,\"login\":false}");
            enterCommunity(host);
            await(host, () -> host.current() instanceof HomeActivity);
            assertFalse(GameLive.isLogin());
            assertFalse(server.sessions.containsValue("10001"));
        } finally {
            host.close();
        }
    }

    @Test
    public void theGamesUnlockAndStartupScoreReachTheServerWhenLoggedIn() throws Exception {
        Host host = new Host();
        try {
            GameLiveServer server = startGame(host);
            saveAccount("{\"username\":\"alice\",\"password\":\"pw\",\"autologin\":true,\"login\":true}");
            enterCommunity(host);
            await(host, () -> GameLive.isLogin());
            MainActivity.queueUnlock(85);
            MainActivity.reportStartup();
            GameLiveServer.User alice = server.users.get("10001");
            await(host, () -> alice.unlocked.containsKey(GameLive.getGameId() + "/85")
                    && server.scores.stream().anyMatch(s -> s.user.equals("10001") && s.board.equals("48") && s.value == 10));
        } finally {
            host.close();
        }
    }

    @Test
    public void theSmallGamesSavedLoginLogsInToGameLive() throws Exception {
        Host host = new Host();
        try {
            LocalNet.start();
            GameServer.start();
            GameLiveServer server = GameLiveServer.start();
            GameLive.setLogin(false);
            Host.screen(480, 320);
            host.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.belromex.game.latale.main.startActivity")
                    .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
            Class<?> type = Class.forName("com.belromex.game.latale.small.GameLoopThread");
            Field state = type.getField("gameState");
            state.setAccessible(true);
            await(host, () -> com.belromex.game.latale.small.MainActivity.windowsView != null
                    && com.belromex.game.latale.small.MainActivity.windowsView.renderThread != null
                    && state.getInt(com.belromex.game.latale.small.MainActivity.windowsView.renderThread) == 2);
            Object menu = com.belromex.game.latale.small.MainActivity.windowsView.renderThread;
            try (FileWriter out = new FileWriter(new File(com.belromex.game.latale.small.MainActivity.instance.getFilesDir(), "account.dat"))) {
                out.write("{\"username\":\"bob\",\"password\":\"pw\",\"autologin\":true,\"login\":true}\n");
            }
            Method setGameState = type.getDeclaredMethod("setGameState", int.class);
            setGameState.setAccessible(true);
            setGameState.invoke(menu, 4);
            host.frames(20);
            // The menu's community entry while nobody is logged in.
            LoginManager.loadAccount();
            LoginManager.listenerReady = true;
            setGameState.invoke(menu, 11);
            for (String phase : new String[] {"stepRun", "stepShow", "stepFinish"}) {
                Field flag = type.getField(phase);
                flag.setAccessible(true);
                flag.setBoolean(menu, phase.equals("stepShow"));
            }
            await(host, () -> GameLive.isLogin());
            assertEquals("10002", server.sessions.get(GameLive.getUserSid()));
            assertTrue(LoginManager.listener.isLoginGL());
            // At 480x320 the hub's, the friends list's and the inbox's tab bars, the way to find friends, the last of its
            // ways (below the others: scrolled to) and the contacts screen's close, below its title, are on the screen,
            // tapped as a player does; that close goes back to the running game.
            Object game = com.belromex.game.latale.small.MainActivity.instance;
            await(host, () -> host.current() instanceof HomeActivity);
            GL.tap(host, R.id.tab_friends);
            await(host, () -> host.current() instanceof UsersActivity);
            GL.tap(host, R.id.tab_messages);
            await(host, () -> host.current() instanceof MailBoxActivity);
            GL.tap(host, R.id.tab_friends);
            await(host, () -> host.current() instanceof UsersActivity);
            GL.tap(host, "find friend");
            await(host, () -> host.current() instanceof FindfriendActivity);
            View last = host.current().findViewById(R.id.btn_findfriend_bygame);
            last.requestRectangleOnScreen(new Rect(0, 0, last.getWidth(), last.getHeight()), true);
            GL.tap(host, host.current().getString(R.string.gl_findfriendbygame));
            await(host, () -> host.current() instanceof FindfriendByNameActivity);
            host.key("BACK");
            await(host, () -> host.current() instanceof FindfriendActivity);
            Robolectric.setupContentProvider(FriendJobsTest.Contacts.class, ContactsContract.AUTHORITY);
            GL.tap(host, "by contacts");
            await(host, () -> host.current() instanceof LocalContactsActivity);
            assertTrue(GL.above(host, host.current().getString(R.string.gl_selectfriend), "phone notify"));
            GL.tap(host, "close");
            await(host, () -> host.current() == game);
        } finally {
            host.close();
        }
    }
}
