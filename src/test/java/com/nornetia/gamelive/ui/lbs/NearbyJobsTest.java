package com.nornetia.gamelive.ui.lbs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.belromex.game.latale.R;
import com.belromex.game.latale.host.Host;
import com.nornetia.gamelive.GL;
import com.nornetia.gamelive.entity.NearbyUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.gamelive.GameLiveServer;

/** Nearby players on the map and as a list, after posting this phone's position. */
@RunWith(RobolectricTestRunner.class)
public class NearbyJobsTest {

    /** At 480x320 the list's first row shows the player's name whole beside his ADD, tapped to invite him. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void postsMyPositionAndShowsPlayersNearbyOnTheMapAndInTheList() throws Exception {
        GameLiveServer server = GL.start();
        GL.login("alice");
        GL.position(39.906, 116.408);

        Host.screen(480, 320);
        Host host = new Host();
        try {
            LocationMapActivity map = (LocationMapActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), LocationMapActivity.class));
            GL.await(host, () -> server.users.get("10001").lat != null && map.mEntries.size() > 0);
            assertEquals(39.906, server.users.get("10001").lat, 1e-9);
            assertEquals("10002", ((NearbyUser) map.mEntries.get(0)).getUserId());

            // Dave, no friend yet, comes nearer than Bob: the list shows him first.
            server.users.get("10004").lat = 39.906;
            server.users.get("10004").lon = 116.4082;
            GL.tap(host, R.id.change);
            GL.await(host, () -> host.current() instanceof FindfriendNearbyActivity
                    && ((FindfriendNearbyActivity) host.current()).items.size() == 3);
            FindfriendNearbyActivity list = (FindfriendNearbyActivity) host.current();
            GL.tapFirstRow(host, list.listView, "Dave", R.id.button_add_friend);
            GL.await(host, () -> server.users.get("10004").invitesFrom.contains("10001"));
            GL.await(host, () -> GL.worded(list.listView.getChildAt(0), R.id.invited));
        } finally {
            host.close();
        }
    }
}
