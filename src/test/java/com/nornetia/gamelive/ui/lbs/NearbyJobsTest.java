package com.nornetia.gamelive.ui.lbs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GL;
import com.nornetia.gamelive.entity.NearbyUser;
import com.nornetia.gamelive.model.FriendGameInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import stubs.gamelive.GameLiveServer;

/** Nearby players on the map and as a list, after posting this phone's position. */
@RunWith(RobolectricTestRunner.class)
public class NearbyJobsTest {

    @Test
    public void postsMyPositionAndShowsPlayersNearbyOnTheMapAndInTheList() throws Exception {
        GameLiveServer server = GL.start();
        GL.login("alice");
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(locations);
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.906);
        here.setLongitude(116.408);
        here.setTime(System.currentTimeMillis());
        shadow.simulateLocation(here);

        LocationMapActivity map = GL.open(LocationMapActivity.class);
        GL.await(() -> server.users.get("10001").lat != null && map.mEntries.size() > 0);
        assertEquals(39.906, server.users.get("10001").lat, 1e-9);
        assertEquals("10002", ((NearbyUser) map.mEntries.get(0)).getUserId());

        GL.click(map, R.id.change);
        FindfriendNearbyActivity list = Robolectric.buildActivity(FindfriendNearbyActivity.class,
                shadowOf(map).getNextStartedActivity()).setup().get();
        GL.await(() -> list.items.size() == 2);
        assertEquals("Bob", ((FriendGameInfo) list.items.get(0)).getNickname());
    }
}
