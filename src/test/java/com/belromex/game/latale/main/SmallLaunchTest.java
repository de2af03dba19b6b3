package com.belromex.game.latale.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.belromex.game.latale.R;
import com.belromex.game.latale.host.Host;
import com.belromex.game.latale.host.SurfaceShadow;
import com.belromex.game.latale.small.GameThreads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Job 1 of the small version: a 480x320 screen gets the launcher's logo, then the small game. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmallLaunchTest {

    @Test
    public void smallScreenShowsLogoThenStartsSmallVersion() throws InterruptedException {
        Host.screen(480, 320);
        Host host = new Host();
        try {
            Activity launcher = host.start(new Intent(RuntimeEnvironment.getApplication(), startActivity.class)
                    .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
            assertTrue(startActivity.isSmall);
            Bitmap logo = host.picture();
            int background = RuntimeEnvironment.getApplication().getColor(R.color.LOGO1_BG);
            assertEquals(background, logo.getPixel(5, 5));
            assertNotEquals(background, logo.getPixel(240, 160));

            host.frames(30);
            Activity game = host.current();
            assertTrue(launcher.isFinishing());
            assertEquals(com.belromex.game.latale.small.MainActivity.class, game.getClass());
            assertTrue(game.getIntent().getBooleanExtra("SMALL_VERSION", false));
            assertTrue(com.belromex.game.latale.small.MainActivity.isSmallVersion);
        } finally {
            GameThreads.stop();
            host.close();
        }
    }
}
