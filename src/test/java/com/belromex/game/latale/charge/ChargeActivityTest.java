package com.belromex.game.latale.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.dradalio.main.AppConnect;
import com.dradalio.main.WebActivity;
import com.yeepay.android.plugin.YeepayPlugin;
import com.yeepay.android.plugin.YeepayUtils;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import stubs.ads.AdServer;

@RunWith(RobolectricTestRunner.class)
public class ChargeActivityTest {

    private AdServer server;

    @Before
    public void setUp() {
        server = AdServer.start();
        AdServer.newSession();
    }

    private static int balance() {
        return ReflectionHelpers.<Integer>callStaticMethod(BalanceStore.class, "loadBalance");
    }

    @Test
    public void opensWithThreeBuyButtonsAndTheFreeEntry() {
        ChargeActivity activity = Robolectric.buildActivity(ChargeActivity.class).setup().get();
        for (int id : new int[] {R.id.btn_buy1, R.id.btn_buy2, R.id.btn_buy3, R.id.btn_click}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.free_entry).getVisibility());
    }

    @Test
    public void yeepayStartsWithTheOrderAnswersUnpaidAndAddsNothing() {
        ChargeActivity activity = Robolectric.buildActivity(ChargeActivity.class).setup().get();
        activity.findViewById(R.id.btn_buy2).performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(YeepayPlugin.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(ChargeUnit.PAY_2000, started.requestCode);
        Intent order = started.intent;
        assertEquals("5.00", order.getStringExtra("amount"));
        assertEquals("paycode2000", order.getStringExtra("productName"));
        String signed = order.getStringExtra("requestId") + "$5.00$paycode2000$" + order.getStringExtra("time");
        assertEquals(YeepayUtils.hmacSign(signed, ""), order.getStringExtra("hmac"));

        YeepayPlugin plugin = Robolectric.buildActivity(YeepayPlugin.class, order).setup().get();
        TextView screen = (TextView) ((android.view.ViewGroup) plugin.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(screen.getText().toString().endsWith("unpaid"));
        plugin.finish();
        shadowOf(activity).receiveResult(order, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(plugin).getResultCode());
        assertEquals(0, balance());
    }

    @Test
    public void aPaidAnswerAddsThePointsOfTheOption() {
        ChargeActivity activity = Robolectric.buildActivity(ChargeActivity.class).setup().get();
        activity.findViewById(R.id.btn_buy1).performClick();
        Intent order = shadowOf(activity).getNextStartedActivityForResult().intent;
        // the test plays a plugin that was paid
        Intent paid = new Intent().putExtra("requestId", order.getStringExtra("requestId"))
                .putExtra("amount", order.getStringExtra("amount")).putExtra("returnCode", "1");
        shadowOf(activity).receiveResult(order, Activity.RESULT_OK, paid);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(ChargeUnit.PAY_200, balance());
    }

    @Test
    public void freeEntryOpensTheOfferWall() {
        ChargeActivity activity = Robolectric.buildActivity(ChargeActivity.class).setup().get();
        activity.findViewById(R.id.btn_click).performClick();
        Intent wall = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), wall.getComponent().getClassName());
        String url = wall.getStringExtra("responseURL");
        assertTrue(url, url.startsWith("http://" + AdServer.AD_HOST + "/adva/wallva/"));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, wall).setup().get();
        assertEquals(url, shadowOf(ReflectionHelpers.<android.webkit.WebView>getField(page, "mWebView")).getLastLoadedUrl());
    }

    @Test
    public void offerWallPointsGoIntoTheBalance() {
        server.balance = 250;
        Robolectric.buildActivity(ChargeActivity.class).setup();
        assertEquals(250, balance());
        assertEquals(0, server.balance);

        Robolectric.buildActivity(ChargeActivity.class).setup();
        assertEquals(250, balance());
        assertEquals(1, server.count("/idva/chgmnyva/"));
    }

    @Test
    public void unreachableServerGivesTheErrorTextAndLeavesTheBalance() throws Exception {
        String port = System.getProperty("http.proxyPort");
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(closed));
        try {
            server.balance = 40;
            ChargeActivity activity = Robolectric.buildActivity(ChargeActivity.class).setup().get();
            assertEquals("Error:linkexceptional", AppConnect.getInstance(activity).getPoints());
            assertEquals(0, balance());
            assertEquals(40, server.balance);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}
