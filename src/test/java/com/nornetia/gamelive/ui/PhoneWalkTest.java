package com.nornetia.gamelive.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.belromex.game.latale.host.Host;
import com.nornetia.gamelive.GL;
import com.nornetia.gamelive.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.LocalNet;

/**
 * On a phone of 360x740 dp, GameLive's hub (what the game's community entry opens, logged in) and the screens, lists
 * and dialogs that touches lead to from it show each control whole: none 0 px, cut or off the screen, each reached by a touch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneWalkTest {

    @Test
    public void eachControlWithinThreeTouchesOfTheHubShowsWholeAndTakesItsTouch() throws Exception {
        Host.screen(360, 740);
        GL.position(39.906, 116.408);
        LocalNet.start();
        GL.start();
        GL.login("alice");
        Host host = new Host();
        try {
            host.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
            usable(host);
            GL.tap(host, R.id.btn_feed_all);
            GL.tap(host, R.id.btn_feed_games);
            for (int button : new int[] {R.id.gl_myprofile_panel, R.id.game, R.id.button_achievements, R.id.button_leaderboards}) {
                GL.tap(host, button);
                usable(host);
                host.key("BACK");
            }
            // The map of players near the phone's position, and its list.
            GL.tap(host, R.id.tab_near);
            usable(host);
            GL.tap(host, R.id.change);
            usable(host);
            host.key("BACK");
            // My friends, the ways to find more, the dialog that shares to Sina, and one way's list.
            GL.tap(host, R.id.tab_friends);
            usable(host);
            GL.tap(host, "find friend");
            usable(host);
            GL.tap(host, "by sina");
            usable(host);
            host.key("BACK");
            GL.tap(host, "random");
            usable(host);
            host.key("BACK");
            GL.tap(host, R.id.tab_games);
            usable(host);
            // My mail, and the first conversation.
            GL.tap(host, R.id.tab_messages);
            usable(host);
            ListView mails = host.top().findViewById(android.R.id.list);
            GL.await(host, () -> mails.getChildCount() > 0);
            GL.tap(host, mails.getChildAt(0));
            usable(host);
            GL.tap(host, R.id.tab_home);
            usable(host);
            GL.tap(host, R.id.gl_msg_count);
            usable(host);
        } finally {
            host.close();
        }
    }

    /**
     * Fails on a shown control of the top window (a view that takes a touch or shows a word) that is 0 px, cut or off
     * the screen once the screen has settled: a screen that places views as its data arrives gets 60 frames for it.
     */
    private static void usable(Host host) {
        host.frames(20);
        for (int frame = 0; ; frame++) {
            try {
                check(host.top(), host.current().getClass().getSimpleName(), false);
                return;
            } catch (AssertionError fault) {
                if (frame == 60) {
                    throw fault;
                }
                host.frames(1);
            }
        }
    }

    /** Views in a list or scroll view, or players the map places by their position, may lie partly outside. */
    private static void check(View view, String screen, boolean scrolled) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.isClickable() || view instanceof TextView && ((TextView) view).length() > 0) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            Rect place = Host.place(view.getRootView());
            place.offset(at[0], at[1]);
            place.right = place.left + view.getWidth();
            place.bottom = place.top + view.getHeight();
            DisplayMetrics screenSize = view.getResources().getDisplayMetrics();
            String name = (view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName()) + " " + place;
            assertTrue(screen + ": " + name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
            assertTrue(screen + ": " + name + " is off the screen or cut",
                    scrolled || new Rect(0, 0, screenSize.widthPixels, screenSize.heightPixels).contains(place) && GL.whole(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            check(((ViewGroup) view).getChildAt(i), screen, scrolled || view instanceof AdapterView || view instanceof ScrollView
                    || view instanceof HorizontalScrollView || view.getId() == R.id.gl_map_item_container);
        }
    }
}
