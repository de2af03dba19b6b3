package com.belromex.game.latale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void pinnedIdsResolveAsTheGameReadsThem() {
        Resources r = RuntimeEnvironment.getApplication().getResources();
        // The game loads its 2513 texts by arithmetic from R.string.start, holes included.
        assertEquals("start", r.getString(R.string.start));
        assertEquals(r.getString(R.string.Memu0000), r.getString(R.string.start + (R.string.Memu0000 - R.string.start)));
        assertNotNull(r.getString(R.string.start + 2512));
        assertNotNull(BitmapFactory.decodeResource(r, R.drawable.icon));
        assertNotNull(LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.main, null));
        assertEquals("LOGO1_BG", r.getResourceEntryName(R.color.LOGO1_BG));
    }
}
