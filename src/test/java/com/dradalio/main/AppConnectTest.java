package com.dradalio.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.android.app.IAlixPay;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.ads.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AppConnectTest {

    private AdServer server;
    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        server = AdServer.start();
        app = RuntimeEnvironment.getApplication();
        AdServer.newSession();
        AppConnect.callback = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        AppConnect.adDestroyed();
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void bannerAdShowsTheServersAdAndATapOpensItsTarget() {
        AppConnect.getInstance(activity);
        AdView adView = new AdView(activity);
        activity.setContentView(adView);
        // the ad is added from the main looper before its worker thread sets the ad's touch listener
        assertTrue(AdServer.await(() -> adView.getChildCount() > 0
                && shadowOf(((ViewGroup) adView.getChildAt(0)).getChildAt(0)).getOnTouchListener() != null));

        View ad = ((ViewGroup) adView.getChildAt(0)).getChildAt(0);
        assertNotNull(findText(ad, "Banner ad"));
        assertEquals(1, server.count("/upload/ad/icon.png"));
        long now = SystemClock.uptimeMillis();
        ad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(AdServer.AD_TARGET, opened.getStringExtra("responseURL"));
    }

    @Test
    public void resumedBannerLoadsOnAThreadThatEnds() {
        AppConnect.getInstance(activity);
        AdView adView = new AdView(activity);
        activity.setContentView(adView);
        assertTrue(AdServer.await(() -> adView.getChildCount() > 0));
        AppConnect.adStop();
        AppConnect.adResume();
        assertTrue(AdServer.await(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("juziadend_thread"))));
    }

    @Test
    public void contentRequestReturnsTheServersReply() {
        AppConnect.getInstance(app);
        server.balance = 7;
        assertEquals("7", AdLoader.getInstance().sendRequest(AppConfig2.apiUrl + "/adva/usrinfo/"));
    }

    @Test
    public void notificationAdPostsTheServersAd() {
        AppConnect.getInstance(app).playNotificationAd(app);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(AdServer.await(() -> shadowOf(manager).size() == 1));
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("New game", notification.tickerText.toString());
        Intent target = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AdServer.AD_TARGET, target.getStringExtra("responseURL"));
    }

    private WebActivity openAlipayPage() throws Exception {
        AppConnect.getInstance(activity).showAlipay("10");
        Intent page = shadowOf(activity).getNextStartedActivity();
        String url = page.getStringExtra("responseURL");
        String prefix = "http://" + AdServer.AD_HOST + "/adva/alipay/";
        assertTrue(url, url.startsWith(prefix));
        JSONObject request = new JSONObject(new String(
                java.util.Base64.getDecoder().decode(url.substring(prefix.length())), StandardCharsets.UTF_8));
        assertEquals("10", request.getJSONObject("data").getString("gold"));
        return Robolectric.buildActivity(WebActivity.class, page).setup().get();
    }

    @Test
    public void alipayPayLinkBindsThePluginWhichAnswersUnpaid() throws Exception {
        WebActivity page = openAlipayPage();
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.alipay.android.app";
        shadowOf(app.getPackageManager()).installPackage(plugin);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(IAlixPay.class.getName()).setPackage("com.alipay.android.app"),
                new ComponentName("com.alipay.android.app", "AlixPay"), new IAlixPay.Stub());
        AtomicReference<String> heard = new AtomicReference<>();
        AppConnect.callback = new AppCallback() {
            public void returnIAlixPay(String result) {
                heard.set(result);
            }

            public void closeOffers() {
            }
        };

        shadowOf(page.mWebView).getWebViewClient().shouldOverrideUrlLoading(page.mWebView, AdServer.PAY_LINK);
        assertTrue(AdServer.await(() -> heard.get() != null));
        assertTrue(heard.get(), heard.get().startsWith("resultStatus=unpaid"));
        assertTrue(heard.get(), heard.get().contains("key=order1"));
    }

    @Test
    public void alipayPayLinkWithoutThePluginFetchesIt() throws Exception {
        WebActivity page = openAlipayPage();
        shadowOf(page.mWebView).getWebViewClient().shouldOverrideUrlLoading(page.mWebView, AdServer.PAY_LINK);
        assertEquals(AppConfig2.webUrl + "/upload/app/alipay_plugin231_0901.apk",
                shadowOf(page.mWebView).getLastLoadedUrl());
        // the session's init report comes from its own thread; let it reach this test's server
        AdServer.await(() -> server.count("/idva/init/") == 1);
    }

    @Test
    public void goodsWallListsTheServersGoods() {
        AppConnect.getInstance(activity).showGoodsWall(activity);
        Intent wall = shadowOf(activity).getNextStartedActivityForResult().intent;
        TheAdVirtualGoods goods = Robolectric.buildActivity(TheAdVirtualGoods.class, wall).setup().get();
        LinearLayout list = ReflectionHelpers.getField(goods, "listLayout");
        assertTrue(AdServer.await(() -> list.getChildCount() == 2));
        assertNotNull(findText(list.getChildAt(0), "Sword  30"));
        assertNotNull(findText(list.getChildAt(1), "Shield  20"));
        assertTrue(AdServer.await(() -> ((ImageView) ((LinearLayout) list.getChildAt(1)).getChildAt(0)).getDrawable() != null));
    }

    @Test
    public void buyingAGoodSpendsItsPriceAndSavesIt() throws Exception {
        server.balance = 50;
        AppConnect.getInstance(activity).showGoodsWall(activity);
        Intent wall = shadowOf(activity).getNextStartedActivityForResult().intent;
        TheAdVirtualGoods goods = Robolectric.buildActivity(TheAdVirtualGoods.class, wall).setup().get();
        LinearLayout list = ReflectionHelpers.getField(goods, "listLayout");
        assertTrue(AdServer.await(() -> list.getChildCount() == 2));
        list.getChildAt(0).performClick();
        long now = SystemClock.uptimeMillis();
        goods.buyButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AdServer.await(() -> "购买成功".equals(
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertEquals(1, server.count("/idva/svgoodsdk/"));
        assertEquals(20, server.balance);
        assertEquals("g1", server.last("/idva/svgoodsdk/").data.getJSONArray("goods").getJSONObject(0).getString("goods_id"));
    }

    @Test
    public void sessionSendsInitFinalizeAndActions() throws Exception {
        AppConnect connect = AppConnect.getInstance(app);
        assertTrue(AdServer.await(() -> server.count("/idva/init/") == 1));
        assertEquals("local-app", server.last("/idva/init/").data.getString("app_list_id"));
        assertFalse(server.last("/idva/init/").data.has("time"));

        assertEquals("000", connect.action("7"));
        assertEquals("7", server.last("/idva/usraction/").data.getString("action_id"));

        connect.finalize();
        assertTrue(AdServer.await(() -> server.count("/idva/finalize/") == 1));
        assertTrue(server.last("/idva/finalize/").data.has("time"));
    }

    @Test
    public void refusedInstallReportIsKeptAndSentAtTheNextStart() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppConnect.getInstance(app);
        File dbFile = new File(DeviceInfo.getSdCardPath() + "/JuZiAD/JuZiDown.db");
        DownloadDatabase db = new DownloadDatabase(dbFile);
        db.insertRecord("game", 100, "game.apk", AdServer.APK_URL, "done", "77");
        db.close();
        server.actionReply = "refused";

        ApkDownloader.context = app;
        ApkDownloader.registerInstallReceiver(new DownloadRecord("game"));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        assertTrue(AdServer.await(() -> "77".equals(actionRecord(dbFile))));
        assertEquals("77", server.last("/idva/action/").data.getString("app_list_id"));

        server.actionReply = "000";
        AdServer.newSession();
        AppConnect.getInstance(app);
        assertTrue(AdServer.await(() -> actionRecord(dbFile) == null));
        assertEquals("77", server.last("/idva/action/").data.getString("app_list_id"));
    }

    private static String actionRecord(File dbFile) {
        DownloadDatabase db = new DownloadDatabase(dbFile);
        try {
            return db.getFileLength("act");
        } finally {
            db.close();
        }
    }
}
