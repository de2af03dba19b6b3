package com.nornetia.gamelive;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.belromex.game.latale.host.Host;

import com.nornetia.gamelive.cache.CacheStore;
import com.nornetia.gamelive.model.Auth;
import com.nornetia.gamelive.network.HttpConnecter;
import com.nornetia.gamelive.network.RequestConstant;
import com.nornetia.gamelive.util.FriendStatusCache;
import com.nornetia.gamelive.util.GameInfoCache;
import com.nornetia.gamelive.util.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import stubs.gamelive.GameLiveServer;

/** Test helper: the stand-in server, the game's registration and the SDK's login, and waiting for the SDK's threads. */
public final class GL {

    public static final String GAME = "YOUR_GAMELIVE_GAME_ID";

    private GL() {
    }

    /**
     * A fresh stand-in server, the game registered as the game registers it, nobody logged in, no friends' status
     * or current game held from an earlier home screen, and no crash reporter left as the JVM's handler.
     */
    public static GameLiveServer start() {
        Thread.setDefaultUncaughtExceptionHandler(null);
        FriendStatusCache.init(new ArrayList(), new ArrayList());
        GameInfoCache.setCurrentGame(null);
        GameLiveServer server = GameLiveServer.start();
        GameLive.registerGame(GAME, "YOUR_GAMELIVE_APP_KEY");
        GameLive.setLogin(false);
        GameLive.setUserId(null);
        GameLive.setUserSid(null);
        CacheStore.clear();
        return server;
    }

    /** Logs in the way the game's LoginGameLive does: oalogin.php, its Auth, then GameLive's state. */
    public static void login(String name) throws IOException {
        Map<?, ?> reply = JsonUtils.bindDataToModel(HttpConnecter.get(RequestConstant.login("1", "1", "1", name, name)));
        Auth auth = JsonUtils.bindData(reply.get("data"), Auth.class);
        GameLive.setUserSid(auth.getSid());
        GameLive.setUserId(auth.getUserid());
        GameLive.setLogin(true);
    }

    /** Opens a screen with the extras given as name, value pairs; the crash reporter it installs (it ends the JVM) is taken out again. */
    public static <T extends Activity> T open(Class<T> screen, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        Thread.UncaughtExceptionHandler uncaught = Thread.getDefaultUncaughtExceptionHandler();
        T opened = Robolectric.buildActivity(screen, intent).setup().get();
        Thread.setDefaultUncaughtExceptionHandler(uncaught);
        return opened;
    }

    /** Clicks the view of the screen; a screen takes no click in the first 500 ms after it starts. */
    public static void click(Activity screen, int id) throws InterruptedException {
        Thread.sleep(510);
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the SDK answers on its own threads). */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the middle of the word in the top window (a dialog, or the top screen), as a finger does, once the word
     * shows whole and the screen takes taps (500 ms after it starts).
     */
    public static void tap(Host host, String word) {
        tap(host, see(host, word));
    }

    /** The text view of the top window that holds the word, once it shows whole (500 ms at least after a screen starts). */
    public static View see(Host host, String word) {
        host.frames(9);
        View shown = null;
        for (int i = 0; i < 200 && (shown = find(host.top(), word)) == null; i++) {
            host.frames(1);
        }
        assertNotNull(word + " is not whole on the screen", shown);
        return shown;
    }

    /** Whether each word shows whole in the top window, each above the next. */
    public static boolean above(Host host, String... words) {
        int[] at = new int[2];
        int top = Integer.MIN_VALUE;
        for (String word : words) {
            see(host, word).getLocationInWindow(at);
            if (at[1] <= top) {
                return false;
            }
            top = at[1];
        }
        return true;
    }

    /** Taps the middle of the view in the top window (a tab, whose picture carries its word), which must show whole. */
    public static void tap(Host host, int id) {
        host.frames(9);
        tap(host, host.top().findViewById(id));
    }

    /** Taps the middle of the view in the top window (a tab, or a list row's own tick box), which must show whole. */
    public static void tap(Host host, View shown) {
        if (!whole(shown)) {
            fail(shown.getResources().getResourceEntryName(shown.getId()) + " is not whole on the screen");
        }
        Rect place = new Rect();
        shown.getGlobalVisibleRect(place);
        Rect window = Host.place(shown.getRootView());
        host.tap(window.left + place.centerX(), window.top + place.centerY());
    }

    /** Taps the first row's own control (its tick box, its ADD), which must show whole, and checks the row's name shows whole beside it. */
    public static void tapFirstRow(Host host, ViewGroup list, String name, int control) {
        host.frames(9);
        View row = list.getChildAt(0);
        tap(host, row.findViewById(control));
        TextView label = row.findViewById(R.id.gl_label);
        assertTrue(label.getText().toString().equals(name) && whole(label));
    }

    /** Whether the row's label has its word and shows it whole. */
    public static boolean worded(View row, int label) {
        TextView text = row.findViewById(label);
        return text.length() > 0 && whole(text);
    }

    /** Whether the view shows, not scrolled or clipped in part, with its text's lines whole inside it. */
    public static boolean whole(View view) {
        Rect place = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(place) || place.width() != view.getWidth() || place.height() != view.getHeight()) {
            return false;
        }
        TextView text = view instanceof TextView ? (TextView) view : null;
        return text == null || text.getLayout() == null
                || text.getLayout().getHeight() <= text.getHeight() - text.getCompoundPaddingTop() - text.getCompoundPaddingBottom();
    }

    /** The text view that holds the word and shows whole. */
    private static View find(View view, String word) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(word) && whole(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), word);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Gives the phone a GPS fix at the position, as the map's location listener receives it. */
    public static void position(double latitude, double longitude) {
        ShadowLocationManager locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        locations.simulateLocation(here);
    }

    /** Lets the host's frames pass until the condition holds (the SDK answers on its own threads). */
    public static void await(Host host, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            host.frames(1);
        }
        assertTrue(condition.call());
    }
}
