package com.belromex.game.latale.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.belromex.game.latale.R;

/**
 * The app's launcher: shows the logo, then starts the version that fits the screen. A screen whose
 * shorter side is 480 or more gets the large version (800x480), a smaller one the small version
 * (480x320).
 */
public class startActivity extends Activity {

    /** True when the small version was started; the GameLive screens return to it. */
    public static boolean isSmall = false;

    /** How long the logo shows before the game starts, in milliseconds. */
    static final int LOGO_TIME = 1500;

    LaunchHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Display display = getWindowManager().getDefaultDisplay();
        isSmall = Math.min(display.getWidth(), display.getHeight()) < 480;
        handler = new LaunchHandler(this);
        handler.sendEmptyMessage(3);
        handler.sendEmptyMessageDelayed(isSmall ? 2 : 1, LOGO_TIME);
    }

    public void showLogo() {
        setContentView(R.layout.main);
    }
}
