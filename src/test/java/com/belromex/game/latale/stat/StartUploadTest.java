package com.belromex.game.latale.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.belromex.game.latale.App;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.recommend.RecommendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartUploadTest.DeviceApp.class)
public class StartUploadTest {

    /** The game's App on a device with a SIM, the servers up before it starts. */
    public static class DeviceApp extends App {
        static RecommendServer server;

        @Override
        public void onCreate() {
            TelephonyManager phone = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(phone).setDeviceId("356938035643809");
            shadowOf(phone).setSubscriberId("460001234567890");
            Settings.System.putString(getContentResolver(), Settings.System.ANDROID_ID, "a1b2c3d4");
            server = new RecommendServer().start();
            super.onCreate();
        }
    }

    /** This device's uploads: an app started by an earlier test may still upload to this server. */
    private static List<Map<String, String>> mine(List<Map<String, String>> uploads) {
        return uploads.stream().filter(u -> "356938035643809".equals(u.get("imei"))).collect(Collectors.toList());
    }

    @Test
    public void startSendsTheDeviceFieldsOnceToEachServer() throws InterruptedException {
        RecommendServer server = DeviceApp.server;
        long end = System.currentTimeMillis() + 20000;
        while (mine(server.statUploads).isEmpty() || mine(server.recommendUploads).isEmpty()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        Thread.sleep(200);

        assertEquals(1, mine(server.statUploads).size());
        assertEquals(1, mine(server.recommendUploads).size());
        Map<String, String> stat = mine(server.statUploads).get(0);
        assertEquals("local-channel", stat.get("channel"));
        assertEquals("460001234567890", stat.get("imsi"));
        assertEquals("356938035643809", stat.get("imei"));
        assertEquals("a1b2c3d4", stat.get("id"));
        Map<String, String> recommend = mine(server.recommendUploads).get(0);
        assertEquals("local-channel", recommend.get("channel"));
        assertEquals("460001234567890", recommend.get("imsi"));
        assertEquals("356938035643809", recommend.get("imei"));
        assertEquals("a1b2c3d4", recommend.get(""));
    }
}
