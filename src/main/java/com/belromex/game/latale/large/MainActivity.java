/*
 * Hosts the game's single Android activity and exposes its state through static fields that the
 * rest of the game reads and writes. onCreate forces landscape, records the screen size, builds
 * the GameScreen, and initialises storage, sound and channel settings. It then posts message 0 so
 * MainHandler installs the first layout on the main thread. Key callbacks collect press and
 * release bits between frames, and advanceKeyState, called once per frame, turns them into held,
 * newly pressed and released masks. Achievement unlocks and a leaderboard submission go through
 * GameLive only when logged in. Focus changes pause play and stop or resume the music.
 */
package com.belromex.game.latale.large;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belromex.game.latale.R;
import com.belromex.game.latale.main.startActivity;
import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.api.callback.GLBooleanCB;
import com.nornetia.gamelive.api.impl.GLAchievementImpl;
import com.nornetia.gamelive.api.impl.GLLeaderboardImpl;

import java.util.concurrent.locks.ReentrantLock;

public class MainActivity extends Activity {
	/**
	 * Result handler for achievement unlocks; it only prints the outcome to standard output.
	 */
	private static class CallBack implements GLBooleanCB {

		@Override
		public void onFailure(String error) {
			System.out.println("execute failure.");
		}

		@Override
		public void onSuccess(boolean result) {
			System.out.println("execute result: " + result);
		}
	}

	/**
	 * Result handler for the leaderboard submission in reportStartup; it only prints the outcome.
	 */
	private static class CallBackRank implements GLBooleanCB {
		@Override
		public void onFailure(String error) {
			System.out.println("execute failure.");
		}

		@Override
		public void onSuccess(boolean result) {
			System.out.println("execute result: " + result);
		}
	}

	public static boolean isBackToMainMenu;

	/**
	 * Counts advanceKeyState calls since the frame that last exposed a new press: the call after
	 * that frame resets it to 0 and adds 1, giving 1.
	 */
	static int holdFrames = 0;
	/**
	 * When passwordHint is null, MainHandler case 6 shows the string resource passwordHintId
	 * instead; clearPasswordHint restores that fallback.
	 */
	static int passwordHintId;
	static String passwordHint = null;
	/**
	 * Read by MainHandler case 8 as a string resource id, and used only when errorMessage is null.
	 */
	static int errorCode;
	static String errorMessage;
	/**
	 * Single slot read by MainHandler case 14; a second queueUnlock before that message runs
	 * replaces the first code.
	 */
	static int pendingUnlockCode;

	public static int screenWidth;

	public static int screenHeight;

	public static WindowsView windowsView;

	public static GameScreen gameEngine;

	public static AssetManager assetManager;

	public static boolean gameStarted;

	public static Resources s_Resources;

	public static PackageInfo packageInfo;

	static int touchX;

	static int touchY;

	/**
	 * Keys first pressed during the previous frame, copied from keyDownMask by advanceKeyState and
	 * tested by isPendingKey.
	 */
	static int pendingKeyState;

	/**
	 * Bits OR-ed in by onKeyDown since the last advanceKeyState, which clears it.
	 */
	static int keyDownMask;

	static int keyResetMask;

	/**
	 * Live set of keys down, updated at once by onKeyDown and onKeyUp.
	 */
	static int keyState;

	/**
	 * Frame-stable copy of keyState taken in advanceKeyState, so all checks within one frame
	 * agree; tested by isKeyHeld and hasKeyInput.
	 */
	static int currentKeyState;

	/**
	 * Frames the same non-zero key set has stayed held: -1 on the frame it changes, then 0, 1, and
	 * so on while it is unchanged.
	 */
	static int repeatCount;

	/**
	 * Keys released during the previous frame, copied from keyUpMask.
	 */
	static int lastKeyState;

	/**
	 * Bits OR-ed in by onKeyUp since the last advanceKeyState, which clears it.
	 */
	static int keyUpMask;

	/**
	 * Last non-zero pendingKeyState, kept after the one-frame pending mask has cleared.
	 */
	static int prevPendingKeyState;

	public static MainActivity instance = null;

	public static boolean isSmallVersion = false;

	public static ReentrantLock lock = new ReentrantLock();

	EditText usernameInput;

	EditText passwordInput;

	TextView usernameLabel;

	TextView passwordLabel;

	EditText numberInput;

	Toast toast;

	ProgressDialog progressDialog;

	static boolean isAlive = true;

	/**
	 * Makes onWindowFocusChanged act once per loss and once per regain, even if focus callbacks
	 * repeat.
	 */
	static boolean focusLost = false;

	/**
	 * BGM id that was stopped when focus was lost, or -1 when no music was playing then.
	 */
	static int savedSceneId = -1;

	/** True while the in-game charge menu is open. */
	public static boolean menuShown;

	public static void setAlive(boolean alive) {
		isAlive = alive;
	}

	public static boolean isKeyHeld(int keyMask) {
		return (currentKeyState & keyMask) != 0;
	}

	public static void clearState() {
	}

	public static boolean isPendingKey(int keyMask) {
		return (pendingKeyState & keyMask) != 0;
	}

	public static void clearPasswordHint() {
		passwordHintId = R.string.pass04;
		passwordHint = null;
	}

	public static void queueUnlock(int code) {
		// Sends message 14 so the unlock runs through MainHandler; instance must already be set,
		// which onCreate does.
		pendingUnlockCode = code;
		MainActivity.instance.handler.sendEmptyMessage(14);
	}

	/**
	 * Stand-in for the SMS billing request: this build has no SMS billing service, so no SMS is
	 * sent and nothing is bought.
	 */
	public static void requestPurchase() {
	}

	public static void releaseGame() {
		if (gameStarted) {
			// GameScreen resources are released only once gameStarted is set; gcAndSleep runs
			// either way.
			GameScreen.releaseResources2();
		}
		DataFileManager.gcAndSleep();
	}

	/**
	 * Does nothing unless GameLive.isLogin() returns true. CallBack only prints the outcome.
	 */
	public static void unlock(int eventId) {
		if (GameLive.isLogin()) {
			// The achievement id is the event number as a decimal string, so unlock(12) unlocks id
			// "12".
			new GLAchievementImpl("" + eventId)
					.unlock(new CallBack());
		}
	}

	// Maps an Android key code to the game's key bit mask.
	private static int mapKeyCode(int keyCode) {
		// Codes with no case, and BACK when the channel flag is unset, map to 0, so the key event
		// is consumed but sets no bits.
		int keyMask = 0;

		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			keyMask = IKey.KEY_SELECT;
			break;

		case KeyEvent.KEYCODE_BACK:
			if (ChannelConfig.hasFlag(32768)) {
				keyMask = IKey.KEY_POUND;
			}
			break;

		case KeyEvent.KEYCODE_DPAD_UP:
			keyMask = IKey.KEY_UP;
			break;

		case KeyEvent.KEYCODE_MENU:
			keyMask = IKey.KEY_CLR;
			break;

		case KeyEvent.KEYCODE_DPAD_LEFT:
			keyMask = IKey.KEY_LEFT;
			break;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			keyMask = IKey.KEY_RIGHT;
			break;

		case KeyEvent.KEYCODE_DPAD_DOWN:
			keyMask = IKey.KEY_DOWN;
			break;

		case KeyEvent.KEYCODE_BUTTON_START:
			keyMask = IKey.KEY_7;
			break;

		case KeyEvent.KEYCODE_BUTTON_X:
			keyMask = IKey.KEY_STAR;
			break;

		case KeyEvent.KEYCODE_BUTTON_L1:
			keyMask = IKey.KEY_1;
			break;

		case KeyEvent.KEYCODE_BUTTON_Y:
			keyMask = IKey.KEY_0;
			break;

		case KeyEvent.KEYCODE_BUTTON_R1:
			keyMask = IKey.KEY_3;
			break;

		case KeyEvent.KEYCODE_BUTTON_SELECT:
			keyMask = IKey.KEY_9;
			break;
		}
		return keyMask;
	}

	public static void releaseWindowsView() {
		windowsView = null;
		DataFileManager.gcAndSleep();
	}

	// Called once per frame: latches the keys pressed and released since the last frame.
	public static void advanceKeyState() {
		// Here pendingKeyState still holds the previous frame's presses, before it is overwritten
		// below.
		if (pendingKeyState != 0) {
			prevPendingKeyState = pendingKeyState;
			holdFrames = 0;
		}

		holdFrames += 1;

		// Compares last frame's held set with the live one. Example: pressing K with nothing held
		// gives -1 here and no increment, because the old set was 0. The next unchanged frame
		// gives 0, then 1.
		if (currentKeyState != keyState)
			repeatCount = -1;

		if (currentKeyState != 0)
			repeatCount += 1;

		currentKeyState = keyState;

		// Presses and releases collected since the last call become visible for exactly one frame.
		// The collectors are then cleared so the next frame starts empty.
		pendingKeyState = keyDownMask;

		lastKeyState = keyUpMask;

		keyDownMask = 0;
		keyUpMask = 0;
	}

	public static boolean hasKeyInput() {
		return (currentKeyState & 131071) != 0;
	}

	public static void resetKeyState() {
		// Clears the collectors as well as the latched masks, so no press made before the reset
		// surfaces on the next frame.
		keyState = 0;
		currentKeyState = 0;
		pendingKeyState = 0;
		lastKeyState = 0;
		keyDownMask = 0;
		keyUpMask = 0;
		keyResetMask = 0;
	}

	public static void reportStartup() {
		if (GameLive.isLogin()) {
			new GLLeaderboardImpl("48").submitScore("10",
					new CallBackRank());
		}
	}

	public MainActivity() {
		// MainHandler is bound to the looper of the thread that constructs the activity, the main
		// thread, so every numbered message runs there.
		this.handler = new MainHandler(this);
	}

	public final void exitGame() {
		// Cleanup and message 10, which dismisses the progress dialog, run only when
		// VersionChecker.hasResource is set; the process then exits in both cases.
		if (VersionChecker.hasResource) {
			GameStatistics.reportLogin(1);
			GameScreen.releaseSprites2();
			SoundManager.stopAll();
			SoundManager.release2();
			instance.handler.sendEmptyMessage(10);
		}
		instance = null;
		finish();
		System.exit(0);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			DebugLog.stop();
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			DebugLog.stop();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		DebugLog.stop();
		super.onCreate(savedInstanceState);
		// 横屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Read from the launching intent's extras; MainHandler case 2 uses it to pick the small or
		// large game layout.
		isSmallVersion = getIntent().getExtras().getBoolean("SMALL_VERSION");

		// Set before anything below that reaches the activity through instance, such as getAssets
		// and the final handler message.
		instance = this;
		Display mDisplay = getWindowManager().getDefaultDisplay();
		screenWidth = mDisplay.getWidth();
		screenHeight = mDisplay.getHeight();
		// Width is made the longer side to match landscape; for example, a 480x800 report becomes
		// screenWidth 800 and screenHeight 480.
		if (screenHeight > screenWidth) {
			int temp = screenHeight;
			screenHeight = screenWidth;
			screenWidth = temp;
		}

		gameEngine = new GameScreen();

		// 去掉窗体标题和设置全屏
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must run before any content view is set, and that happens later in MainHandler, not
		// here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		GameLive.registerGame("YOUR_GAMELIVE_GAME_ID", "YOUR_GAMELIVE_APP_KEY");
		s_Resources = getResources();
		try {
			packageInfo = getPackageManager()
					.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		assetManager = instance.getAssets();
		GameStorage.init(this);
		// The stored flag limits the home-screen shortcut broadcast to launches where the flag is
		// unset; the flag is written right after sending.
		if (!GameStorage.getBoolean("KEY_CREATE_SHORT_CUT")) {
			Intent shortcutIntent = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");

			shortcutIntent.putExtra(
					"android.intent.extra.shortcut.NAME",
					getString(R.string.app_name));
			shortcutIntent.putExtra("duplicate", false);
			Intent intent = new Intent("android.intent.action.MAIN");
			intent.addCategory("android.intent.category.LAUNCHER");
			intent.setComponent(new ComponentName(getPackageName(),
					startActivity.class.getName()));
			shortcutIntent.putExtra(
					"android.intent.extra.shortcut.INTENT", intent);
			Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
					.fromContext(MainActivity.this, R.drawable.icon);
			shortcutIntent
					.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
							iconRes);
			sendBroadcast(shortcutIntent);

			GameStorage.putBoolean2("KEY_CREATE_SHORT_CUT");
		}

		DataFileManager.initDataDir();
		GameStorage.initDataDir();
		VersionChecker.check();

		ChannelConfig.setup(screenHeight);

		SoundManager.init();

		// Layout setup is deferred to MainHandler case 0, which runs after onCreate returns.
		instance.handler.sendEmptyMessage(0);
	}

	protected void onDestroy() {
		DebugLog.stop();
		super.onDestroy();
		isAlive = false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		// Volume keys return false so the system still changes the volume; every other key is
		// consumed, even while paused or unmapped.
		if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (GameEngine.paused == false) {
				int keyMask = mapKeyCode(keyCode);
				// Recorded both in the per-frame press collector and in the live held set.
				keyDownMask |= keyMask;
				keyState |= keyMask;
			}
		} else {
			result = false;
		}
		return result;
	}

	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		String str = "Long" + keyCode;
		DebugLog.start();
		return true;
	}

	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		String str = "Long" + keyCode + "repeat" + repeatCount;
		DebugLog.start();
		return true;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;

		if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (GameEngine.paused == false) {
				int keyMask = mapKeyCode(keyCode);
				keyUpMask |= keyMask;
				// Removes every key released since the last frame from the live set, not only the
				// key from this event.
				keyState = (keyState & ~keyUpMask);
			}
		} else {
			result = false;
		}
		return result;
	}

	protected void onPause() {
		DebugLog.stop();
		super.onPause();
	}

	protected void onRestart() {
		DebugLog.stop();
		super.onRestart();
	}

	protected void onResume() {
		DebugLog.stop();
		super.onResume();
	}

	protected void onSaveInstanceState(Bundle outState) {
		DebugLog.stop();
		super.onSaveInstanceState(outState);
	}

	protected void onStart() {
		DebugLog.stop();
		super.onStart();
	}

	protected void onStop() {
		DebugLog.stop();
		super.onStop();
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (GameEngine.paused == false) {
			// Coordinates are rounded and stored only while the engine is not paused; the event is
			// consumed in every case.
			touchX = Math.round(event.getX());
			touchY = Math.round(event.getY());
			GameEngine.onTouchEvent(event);
		}
		return true;
	}

	public boolean onTrackballEvent(MotionEvent event) {
		event.getX();
		event.getY();
		event.getAction();
		return true;
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// Music resumes only if a track id was saved when focus was lost.
			if (focusLost) {
				focusLost = false;
				if (GameScreen.textTable != null) {
					GameScreen.textTable.dirty = true;
				}
				if (savedSceneId != -1) {
					SoundManager2.playTrack(savedSceneId);
				}
			}
		} else if (!focusLost) {
			focusLost = true;
			// Play is paused only when focus is lost in GameScreen state 6; in other states music
			// is still stopped but no pause is made.
			if (GameScreen.state == 6) {
				GameScreen.paused = true;
				GameScreen.switchState(8);
				GameScreen.textTable.menuType = 0;
				GameEngine.switchScreen(6);
			}
			// The playing BGM id is kept so that regaining focus can restart it through
			// SoundManager2.
			if (SoundManager.isBgmPlaying()) {
				savedSceneId = SoundManager.currentBgmId;
				SoundManager.stopAll();
			} else {
				savedSceneId = -1;
			}
		}
	}

	/**
	 * Created in the constructor; onCreate, exitGame and queueUnlock post numbered messages to it
	 * through instance.
	 */
	Handler handler;
}
