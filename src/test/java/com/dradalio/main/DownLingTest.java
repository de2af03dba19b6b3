package com.dradalio.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.ads.AdServer;

@RunWith(RobolectricTestRunner.class)
public class DownLingTest {

    private AdServer server;

    @Before
    public void setUp() {
        server = AdServer.start();
        AdServer.newSession();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static void touch(View row, int action, int times) {
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < times; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
        }
    }

    /** The paused download thread may still write a chunk it read before the tap; wait until it has ended. */
    private static void joinDownloadThread() throws InterruptedException {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : e.getValue()) {
                if (frame.getClassName().equals(DownloadRunnable.class.getName())) {
                    e.getKey().join(10000);
                    break;
                }
            }
        }
    }

    @Test
    public void wallPageDownloadArrivesAndDownLingPausesResumesAndDeletesIt() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppConnect.getInstance(host).showOffers(host);
        WebActivity wall = Robolectric.buildActivity(WebActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        server.chunkDelayMs = 250;
        shadowOf(wall.mWebView).getDownloadListener().onDownloadStart(AdServer.APK_URL, "", "",
                "application/vnd.android.package-archive", server.apk.length);

        File dir = new File(Environment.getExternalStorageDirectory(), "JuZiDownloads/local-app");
        File temp = new File(dir, "game.apk.temp");
        File apk = new File(dir, "game.apk");
        assertTrue(AdServer.await(() -> temp.length() > 0));

        DownLing downLing = Robolectric.buildActivity(DownLing.class).setup().get();
        assertEquals(1, downLing.fileCount);
        assertEquals("game.apk", downLing.apkNames[0]);
        View row = downLing.adapter.getView(0, null, null);

        touch(row, MotionEvent.ACTION_UP, 1);
        assertFalse(ApkDownloader.isDownloading);
        joinDownloadThread();
        long paused = temp.length();
        assertEquals(paused, temp.length());
        assertTrue(paused > 0 && paused < server.apk.length);

        server.chunkDelayMs = 5;
        touch(row, MotionEvent.ACTION_UP, 1);
        assertTrue(AdServer.await(() -> apk.exists() && !ApkDownloader.isDownloading));
        assertArrayEquals(server.apk, Files.readAllBytes(apk.toPath()));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());

        downLing.loadDownloads();
        row = downLing.adapter.getView(0, null, null);
        touch(row, MotionEvent.ACTION_DOWN, 1);
        touch(row, MotionEvent.ACTION_MOVE, 15);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AdServer.await(() -> !apk.exists()));
        assertEquals(0, downLing.fileCount);
    }

    @Test
    public void aFailedDownloadEndsSoTheNextCanStart() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppConnect.getInstance(host);
        new ApkDownloader().startDownload(host, "http://gone.adhost.example/upload/app/game.apk", "game.apk",
                server.apk.length, "1", false);
        assertTrue(AdServer.await(() -> !ApkDownloader.isDownloading));
    }

    @Test
    public void downLingOpensBeforeAnyDownload() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppConnect.getInstance(host);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "JuZiDownloads/local-app").exists());

        DownLing downLing = Robolectric.buildActivity(DownLing.class).setup().get();
        assertEquals(0, downLing.fileCount);
    }
}
