package com.nornetia.gamelive.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.belromex.game.latale.host.Host;
import com.nornetia.gamelive.GL;
import com.nornetia.gamelive.crash.CrashReporter;
import com.nornetia.gamelive.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import stubs.gamelive.GameLiveServer;

/** The about screen from the options menu, and the crash report the SDK sends before the process ends. */
@RunWith(RobolectricTestRunner.class)
public class AboutAndCrashTest {

    @Test
    public void theOptionsMenuOpensTheAboutScreen() throws Exception {
        GL.start();
        GL.login("alice");
        HomeActivity home = GL.open(HomeActivity.class);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_about));
        Intent about = shadowOf(home).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("GameLive V.0.0.1.8", ((TextView) screen.findViewById(R.id.gl_version_info)).getText().toString());
    }

    @Test
    public void anUncaughtExceptionIsReportedThenTheProcessEnds() throws Exception {
        GameLiveServer server = GL.start();
        Host host = new Host();
        try {
            new CrashReporter(RuntimeEnvironment.getApplication())
                    .uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } catch (Host.Exit exit) {
            assertEquals(0, exit.status);
        } finally {
            host.close();
        }
        assertEquals(Integer.valueOf(0), host.exitStatus);
        GL.await(() -> server.crashReports.size() == 1);
        assertTrue(server.crashReports.get(0).get("error_content").startsWith("boom"));
        assertEquals("0.0.1.8", server.crashReports.get(0).get("client_version"));
    }
}
