package com.quararex.sdw.woa.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.quararex.sdw.woa.recommend.detail2.Downloader2;
import com.quararex.sdw.woa.recommend.util2.RecommendConstants;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.LocalNet;
import stubs.recommend.RecommendServer;

@RunWith(RobolectricTestRunner.class)
public class RecommendJobsTest {

    /** The category the game's "more games" entries send in the intent flags. */
    private static final int MORE_GAMES = 800000256;

    private RecommendServer server;

    @BeforeClass
    public static void localNet() {
        LocalNet.start();
    }

    @Before
    public void setUp() {
        RecommendConstants.softCache.clear();
        RecommendConstants.detailCache.clear();
        RecommendConstants.pendingList.clear();
        server = new RecommendServer().start();
        server.apps.clear();
        server.add("101", "" + MORE_GAMES, "Alpha", "com.game.alpha", "1.0", "Alpha Studio");
        server.add("102", "" + MORE_GAMES, "Beta", "com.game.beta", "2.0", "Beta Studio");
        server.add("103", "" + MORE_GAMES, "Gamma", "com.game.gamma", "3.0", "Gamma Studio");
        server.add("201", "7", "Other", "com.other", "1.0", "Other Studio");
        install("com.game.beta", "2.0");
        install("com.game.gamma", "2.5");
    }

    @Test
    public void listShowsTheCategorysAppsWithTheirInstallState() {
        PublicSoftWareListActivity list = openList();

        assertEquals(3, list.listView.getAdapter().getCount());
        assertEquals(View.GONE, list.loadingView.getVisibility());
        assertEquals("" + MORE_GAMES, request("list", false)[1]);
        assertRow(list, 0, "Alpha", "download");
        assertRow(list, 1, "Beta", "installed");
        assertRow(list, 2, "Gamma", "update");
        assertEquals("Alpha Studio", ((TextView) row(list, 0).findViewById(R.id.appAuthor)).getText().toString());
    }

    @Test
    public void rowOpensTheDetailPageWhoseButtonDownloadsTheApp() {
        RecommendServer.App alpha = server.apps.get(0);
        alpha.desc = "Line one\nline two";
        alpha.imgType = "1";
        PublicSoftWareListActivity list = openList();
        list.listView.performItemClick(row(list, 0), 0, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(SoftWareDetailActivity.class.getName(), intent.getComponent().getClassName());

        SoftWareDetailActivity detail = Robolectric.buildActivity(SoftWareDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.gallery.getAdapter() != null && detail.appIconView.getDrawable() != null);

        assertEquals(View.VISIBLE, detail.findViewById(R.id.content).getVisibility());
        assertEquals("Alpha", detail.titleView.getText().toString());
        assertEquals("Alpha", detail.appNameView.getText().toString());
        assertEquals("Alpha Studio", detail.appAuthorView.getText().toString());
        assertEquals("Line oneline two", detail.appDescView.getText().toString());
        assertEquals(alpha.size, detail.appSizeView.getText().toString());
        assertEquals(alpha.version, detail.appVersionView.getText().toString());
        assertEquals(alpha.created, detail.appCreateTimeView.getText().toString());
        assertEquals(alpha.language, detail.appLanguageView.getText().toString());
        assertTrue(detail.appDownNumView.getText().toString().endsWith(":" + alpha.downNum));
        assertEquals(2, detail.gallery.getAdapter().getCount());
        // appImgType 1: the 120x200 screenshots are shown turned to 200x120.
        Drawable shot = ((ImageView) detail.gallery.getAdapter().getView(0, null, detail.gallery)).getDrawable();
        assertEquals(200, shot.getIntrinsicWidth());
        assertEquals(120, shot.getIntrinsicHeight());
        assertEquals("download", detail.downloadButton.getText().toString());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // On both of the game's screens the button shows, and it is tapped where it shows.
        View window = detail.getWindow().getDecorView();
        int[] at = new int[2];
        for (int[] screen : new int[][] {{480, 320}, {800, 480}}) {
            window.measure(View.MeasureSpec.makeMeasureSpec(screen[0], View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(screen[1], View.MeasureSpec.EXACTLY));
            window.layout(0, 0, screen[0], screen[1]);
            detail.downloadButton.getLocationInWindow(at);
            assertTrue(detail.downloadButton.getHeight() > 0 && at[1] >= 0
                    && at[1] + detail.downloadButton.getHeight() <= screen[1]);
        }
        float x = at[0] + detail.downloadButton.getWidth() / 2f, y = at[1] + detail.downloadButton.getHeight() / 2f;
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(detail).getNextStartedActivity().getAction());
        String[] request = request("download", true);
        assertEquals("/apk/com.game.alpha.apk", request[1]);
        assertEquals("101", request[3]);
    }

    @Test
    public void detailWithoutImageTypeIsShown() {
        server.apps.get(0).imgType = null;
        PublicSoftWareListActivity list = openList();
        list.listView.performItemClick(row(list, 0), 0, 0);
        SoftWareDetailActivity detail = Robolectric.buildActivity(SoftWareDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        waitFor(() -> detail.findViewById(R.id.content).getVisibility() == View.VISIBLE);

        assertEquals("Alpha", detail.titleView.getText().toString());
    }

    @Test
    public void everyTapOnADownloadedAppOpensTheInstaller() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File apk = new File(Environment.getExternalStorageDirectory(), "sdwoa/com.game.alpha.apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        PublicSoftWareListActivity list = openList();

        // The row past the first twenty of a long list.
        for (int tap = 0; tap < 2; tap++) {
            Downloader2.startDownload(0, server.apps.get(0).downPath(), "" + MORE_GAMES, 20, "101", list, list.handler);
            Intent installer = shadowOf(list).getNextStartedActivity();
            assertNotNull("tap " + tap, installer);
            assertEquals(Uri.fromFile(apk).getPath(), installer.getData().getPath());
        }
        assertEquals(0, server.count("download"));
    }

    @Test
    public void downloadShowsProgressThenOpensTheInstallerOnce() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CountDownLatch release = new CountDownLatch(1);
        server.holdDownloads = release;
        PublicSoftWareListActivity list = openList();
        Button button = (Button) row(list, 0).findViewById(R.id.downloadbutton);
        NotificationManager notifications = (NotificationManager) list.getSystemService(Context.NOTIFICATION_SERVICE);

        button.performClick();
        waitFor(() -> progress(notifications) != null && progress(notifications).getProgress() > 0);
        ProgressBar bar = progress(notifications);
        assertEquals(5000, bar.getMax());
        assertTrue(bar.getProgress() < 5000);
        button.performClick();
        release.countDown();
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);

        Intent installer = shadowOf(list).getNextStartedActivity();
        File apk = new File(Environment.getExternalStorageDirectory(), "sdwoa/com.game.alpha.apk");
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(Uri.fromFile(apk).getPath(), installer.getData().getPath());
        assertEquals(5000, apk.length());
        assertFalse(new File(apk.getPath() + ".xxx").exists());
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(1, server.count("download"));
        String[] request = request("download", true);
        assertEquals("/apk/com.game.alpha.apk", request[1]);
        assertEquals("" + MORE_GAMES, request[2]);
        assertEquals("101", request[3]);

        // The file is there now: a new tap opens the installer at once.
        button.performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(list).getNextStartedActivity().getAction());
        assertEquals(1, server.count("download"));
    }

    @Test
    public void installingOrRemovingAPackageRefreshesTheRows() {
        PublicSoftWareListActivity list = openList();
        assertRow(list, 0, "Alpha", "download");

        install("com.game.alpha", "1.0");
        list.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.game.alpha")));
        relayout(list);
        assertRow(list, 0, "Alpha", "installed");

        shadowOf(list.getPackageManager()).removePackage("com.game.beta");
        list.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.game.beta")));
        relayout(list);
        assertRow(list, 1, "Beta", "download");
    }

    @Test
    public void unreachableServerLeavesTheListEmpty() {
        LocalNet.serve("woa.example", (exchange, path, params) -> {
            throw new IOException("connection reset");
        });
        PublicSoftWareListActivity list = launchList();
        waitFor(() -> ShadowToast.shownToastCount() > 0);

        assertNull(list.listView.getAdapter());
        assertEquals(View.VISIBLE, list.loadingView.getVisibility());
        assertNull(RecommendConstants.softCache.get("" + MORE_GAMES));
    }

    @Test
    public void packageChangeBeforeAnyDataArrivedKeepsTheScreensOpen() {
        for (String host : new String[] {"woa.example", "oa-service.example"}) {
            LocalNet.serve(host, (exchange, path, params) -> {
                throw new IOException("connection reset");
            });
        }
        PublicSoftWareListActivity list = launchList();
        SoftWareDetailActivity detail = Robolectric.buildActivity(SoftWareDetailActivity.class,
                new Intent().putExtra("appid", "101")).setup().get();
        waitFor(() -> ShadowToast.shownToastCount() > 1);

        install("com.game.alpha", "1.0");
        list.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.game.alpha")));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(list.listView.getAdapter());
        assertEquals(View.GONE, detail.findViewById(R.id.content).getVisibility());
    }

    private PublicSoftWareListActivity launchList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicSoftWareListActivity.class);
        intent.addFlags(MORE_GAMES);
        return Robolectric.buildActivity(PublicSoftWareListActivity.class, intent).setup().get();
    }

    private PublicSoftWareListActivity openList() {
        PublicSoftWareListActivity list = launchList();
        waitFor(() -> list.listView.getAdapter() != null);
        relayout(list);
        return list;
    }

    private static void relayout(PublicSoftWareListActivity list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView view = list.listView;
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    private static View row(PublicSoftWareListActivity list, int position) {
        return list.listView.getChildAt(position - list.listView.getFirstVisiblePosition());
    }

    private static void assertRow(PublicSoftWareListActivity list, int position, String title, String state) {
        View row = row(list, position);
        assertNotNull("row " + position, row);
        assertEquals(title, ((TextView) row.findViewById(R.id.softitem)).getText().toString());
        assertEquals(state, ((Button) row.findViewById(R.id.downloadbutton)).getText().toString());
    }

    /** The first or last request of a kind: the list's icons are fetched on a pool of their own meanwhile. */
    private String[] request(String kind, boolean last) {
        String[] found = null;
        for (String[] r : server.requests) {
            if (r[0].equals(kind) && (last || found == null)) {
                found = r;
            }
        }
        return found;
    }

    private static ProgressBar progress(NotificationManager notifications) {
        if (shadowOf(notifications).size() == 0) {
            return null;
        }
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        View view = notification.contentView.apply(RuntimeEnvironment.getApplication(), null);
        return (ProgressBar) view.findViewById(R.id.progressBar);
    }

    private static void install(String pkg, String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Runs the main looper until the condition holds; background threads do the network work meanwhile. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
