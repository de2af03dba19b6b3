package com.belromex.game.latale.host;

import android.content.Intent;
import android.os.Environment;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.LocalNet;
import stubs.game.GameServer;
import stubs.gamelive.GameLiveServer;
import stubs.recommend.RecommendServer;

/**
 * The start command (host part, test side): runs the app from its launcher under Robolectric with
 * the stand-in servers of stubs/ on 127.0.0.1, plays the input steps, and saves what the player
 * sees after each step as target/play/NN-step.png.
 * <pre>
 * mvn -B -q test -Dtest=Play -Dplay.screen=800x480 -Dplay.input="wait:40 tap:400,240 key:DPAD_CENTER wait:20"
 * </pre>
 * Steps: wait:N lets N frames pass; tap:X,Y touches the screen; key:NAME presses KeyEvent.KEYCODE_NAME.
 * play.start names the activity started first, as the home screen starts a launcher; play.update is the version
 * code the game's server offers for update (0, none, unless given).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SurfaceShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

    @BeforeClass
    public static void servers() {
        LocalNet.start();
        // play.update offers that version code for update (the app's own is the manifest's versionCode).
        GameServer.start().updateVersion = Integer.getInteger("play.update", 0);
        GameLiveServer.start();
        new RecommendServer().start();
    }

    @Test
    public void play() throws Exception {
        stubs.ads.AdServer.start();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // A player's device has its SD card in (the recommend list's downloads go there).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String[] size = System.getProperty("play.screen", "800x480").split("x");
        Host.screen(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
        String start = System.getProperty("play.start", "com.belromex.game.latale.main.startActivity");
        File dir = new File("target/play");
        Host host = new Host();
        try {
            host.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), start)
                    .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
            host.save(new File(dir, "00-start.png"));
            String[] steps = System.getProperty("play.input", "wait:20 wait:20 wait:20").trim().split("\\s+");
            for (int i = 0; i < steps.length && host.exitStatus == null && host.current() != null; i++) {
                String[] step = steps[i].split(":", 2);
                if (step[0].equals("wait")) {
                    host.frames(Integer.parseInt(step[1]));
                } else if (step[0].equals("tap")) {
                    String[] xy = step[1].split(",");
                    host.tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
                } else if (step[0].equals("key")) {
                    host.key(step[1]);
                } else {
                    throw new IllegalArgumentException("unknown step " + steps[i]);
                }
                host.save(new File(dir, String.format("%02d-%s.png", i + 1, steps[i].replaceAll("[^A-Za-z0-9]+", "_"))));
            }
            // An activity the app started in the call that ended it is left unstarted: it is named here.
            Intent started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            System.out.println("play: " + (host.exitStatus != null ? "the app called System.exit(" + host.exitStatus + ")"
                    + (started != null ? " after it started " + started.getAction() + " " + started.getDataString()
                    + " (" + started.getType() + ")" : "")
                    : host.current() == null ? "every activity finished" : "on " + host.current().getClass().getName())
                    + "; pictures in " + dir.getAbsolutePath());
        } finally {
            host.close();
        }
    }
}
