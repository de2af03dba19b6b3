package com.belromex.game.latale.small;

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

/**
 * The 480x320 game's activity, started by the launcher with SMALL_VERSION set. Key, touch and
 * screen state are static and shared by the whole process. instance is set in onCreate and
 * cleared in exitGame.
 */
public class MainActivity extends Activity {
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

	/**
	 * Set by handler message 1 (back from a game) and cleared by message 0, before shutdownGame.
	 */
	public static boolean isGameLoaded;

	public static boolean isCharge;

	public static boolean unlockActive;

	static int holdFrames = 0;
	static int hintResId;
	static String hintText = null;
	static int messageResId;
	static String messageText;
	static int pendingMessageId;

	public static int screenWidth;

	public static int screenHeight;

	public static WindowsView windowsView;

	public static GameScreen gameCore;

	public static cGame game;

	public static AssetManager assetManager;

	public static Resources resources;

	public static PackageInfo packageInfo;

	static int touchX;

	static int touchY;

	static int pressedKeys;

	static int keyDownMask;

	static int keyResetMask;

	static int keyState;

	static int currentKeyState;

	static int repeatCount;

	static int lastKeyState;

	static int keyUpMask;

	static int prevPressedKeys;

	public static MainActivity instance = null;

	public static boolean isSmallVersion = false;

	EditText usernameInput;

	EditText passwordInput;

	TextView usernameLabel;

	TextView passwordLabel;

	EditText numberInput;

	Toast toast;

	ProgressDialog progressDialog;

	static boolean isActive = true;

	static boolean focusLost = false;

	static int savedSceneId = -1;

	public static void setActive(boolean active) {
		isActive = active;
	}

	/**
	 * True while any bit of keyMask is held as of the last updateKeyState call, not the raw state
	 * that key events update.
	 */
	public static boolean isKeyHeld(int keyMask) {
		return (currentKeyState & keyMask) != 0;
	}

	/**
	 * True only on the frame after the key went down. The next updateKeyState clears it.
	 */
	public static boolean isKeyPressed(int keyMask) {
		return (pressedKeys & keyMask) != 0;
	}

	public static void resetHint() {
		hintResId = R.string.pass04;
		hintText = null;
	}

	/**
	 * The text for the next handler message 6. A text hint is shown in place of hintResId.
	 */
	public static void setToastText(String text) {
		hintText = text;
	}

	public static void setToastText(int resId) {
		hintResId = resId;
		hintText = null;
	}

	/**
	 * Stores the code and posts message 14, so reportEvent runs on the handler's thread. Only one
	 * code is kept: a second call before the message runs overwrites the first. instance must be
	 * set.
	 */
	public static void requestUnlock(int code) {
		pendingMessageId = code;
		MainActivity.instance.handler.sendEmptyMessage(14);
	}

	/**
	 * Frees the loaded game's map resources when one was loaded, and builds the main menu view
	 * that handler messages 0 and 1 set as content.
	 */
	public static void shutdownGame() {
		if (isGameLoaded) {
			GameScreen.releaseResources();
		}
		windowsView = new WindowsView(instance, null);
		GameDataFiles.collectGarbage();
	}

	/**
	 * Does nothing unless GameLive reports a login. CallBack only prints the outcome.
	 */
	public static void reportEvent(int eventId) {
		if (GameLive.isLogin()) {
			new GLAchievementImpl("" + eventId).unlock(new CallBack());
		}
	}

	/**
	 * Opens the charge screen through handler message 7.
	 */
	public static void SMSCharge() {
		MainActivity.instance.handler.sendEmptyMessage(7);
	}

	// Maps an Android key code to the game's key bit mask.
	private static int mapKeyCode(int keyCode) {
		int keyMask = 0;

		// Cases are Android KeyEvent codes. Unlisted keys map to 0 and change no state. The
		// direction pad and center keys each set two bits.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			keyMask = IKey.KEY_SELECT;
			break;

		case KeyEvent.KEYCODE_BACK:
			// Back yields a bit only when this channel flag is set. Otherwise it maps to 0, though
			// onKeyDown still consumes it.
			if (Config2.hasFlag(32768)) {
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

	public static void clearWindowsView() {
		windowsView = null;
		GameDataFiles.collectGarbage();
	}

	// Called once per frame: latches the keys pressed and released since the last frame.
	public static void updateKeyState() {
		// Here pressedKeys still holds the previous frame's presses, so holdFrames restarts
		// whenever a key went down and then counts frames.
		if (pressedKeys != 0) {
			prevPressedKeys = pressedKeys;
			holdFrames = 0;
		}

		holdFrames += 1;

		// repeatCount counts frames with unchanged held keys. Going from no key to a key gives -1,
		// then 0, 1, 2 on the following frames.
		if (currentKeyState != keyState)
			repeatCount = -1;

		if (currentKeyState != 0)
			repeatCount += 1;

		currentKeyState = keyState;

		// Presses and releases collected since the last call are visible for exactly one frame. A
		// key tapped and released within one frame still shows in pressedKeys.
		pressedKeys = keyDownMask;

		lastKeyState = keyUpMask;

		keyDownMask = 0;
		keyUpMask = 0;
	}

	public static boolean hasAnyKeyHeld() {
		// Mask 131071 covers bits 0–16 only.
		return (currentKeyState & 131071) != 0;
	}

	/**
	 * Clears every raw and latched mask, so no key reads as held or pressed until new events
	 * arrive.
	 */
	public static void resetKeyState() {
		keyState = 0;
		currentKeyState = 0;
		pressedKeys = 0;
		lastKeyState = 0;
		keyDownMask = 0;
		keyUpMask = 0;
		keyResetMask = 0;
	}

	public static void submitScore() {
		if (GameLive.isLogin()) {
			new GLLeaderboardImpl("48").submitScore("10",
					new CallBackRank());
		}
	}

	public MainActivity() {
		this.handler = new MainHandler(this);
	}

	public final void exitGame() {
		if (VersionChecker.hasResource) {
			Bulletin.reportLogin(1);
			SoundManager.stopAll();
			SoundManager.releasePlayers();
			// The handler is reached through instance, so this message is sent before instance is
			// cleared. System.exit ends the process right after finish.
			instance.handler.sendEmptyMessage(10);
		}
		instance = null;
		finish();
		System.exit(0);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Orientation 2 is landscape and 1 is portrait. Both branches do the same.
		if (getResources().getConfiguration().orientation == 2) {
			Log2.stop();
		} else if (getResources().getConfiguration().orientation == 1) {
			Log2.stop();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		Log2.stop();
		super.onCreate(savedInstanceState);
		// 横屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// The launching intent must carry extras, or getExtras() returns null and this throws. A
		// missing SMALL_VERSION key reads as false.
		isSmallVersion = getIntent().getExtras().getBoolean("SMALL_VERSION");

		instance = this;
		Display mDisplay = getWindowManager().getDefaultDisplay();
		screenWidth = mDisplay.getWidth();
		screenHeight = mDisplay.getHeight();
		// Forces width to be the longer side whatever the display's current rotation, so 320x480
		// becomes 480x320.
		if (screenHeight > screenWidth) {
			int temp = screenHeight;
			screenHeight = screenWidth;
			screenWidth = temp;
		}

		gameCore = new GameScreen();
		game = new cGame();

		// 去掉窗体标题和设置全屏
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must run before any content view is set. setContentView happens later, in handler
		// message 0.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		GameLive.registerGame("YOUR_GAMELIVE_GAME_ID", "YOUR_GAMELIVE_APP_KEY");
		resources = getResources();
		try {
			packageInfo = getPackageManager()
					.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		assetManager = instance.getAssets();
		Prefs.init(this);
		// The shortcut broadcast is sent once. The stored flag suppresses it on later launches.
		if (!Prefs.getBoolean("KEY_CREATE_SHORT_CUT")) {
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

			Prefs.putTrue("KEY_CREATE_SHORT_CUT");
		}

		GameDataFiles.initStorageDir();
		Prefs.initDataDir();
		VersionChecker.check();

		// Depends on screenHeight, so it must follow the swap above.
		Config2.init(screenHeight);

		SoundManager.initPlayers();

		// Posted, not called, so the layout is built after onCreate returns.
		instance.handler.sendEmptyMessage(0);
	}

	protected void onDestroy() {
		Log2.stop();
		super.onDestroy();
		isActive = false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		// Volume keys 24 and 25 return false, so the system still adjusts the volume. Other keys
		// are consumed even when they map to 0 or the game is paused.
		if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (GameController.ready == false) {
				int keyMask = mapKeyCode(keyCode);
				// keyDownMask collects every press since the last frame.
				keyDownMask |= keyMask;
				keyState |= keyMask;
			}
		} else {
			result = false;
		}
		return result;
	}

	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// Long presses and multiple-key events are consumed with no game effect.
		String str = "Long" + keyCode;
		Log2.start();
		return true;
	}

	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		String str = "Long" + keyCode + "repeat" + repeatCount;
		Log2.start();
		return true;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;

		if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (GameController.ready == false) {
				int keyMask = mapKeyCode(keyCode);
				// Released bits leave keyState at once but stay in keyUpMask until the next frame.
				keyUpMask |= keyMask;
				keyState = (keyState & ~keyUpMask);
			}
		} else {
			result = false;
		}
		return result;
	}

	protected void onPause() {
		Log2.stop();
		super.onPause();
	}

	protected void onRestart() {
		Log2.stop();
		super.onRestart();
	}

	protected void onResume() {
		Log2.stop();
		super.onResume();
	}

	protected void onSaveInstanceState(Bundle outState) {
		Log2.stop();
		super.onSaveInstanceState(outState);
	}

	protected void onStart() {
		Log2.stop();
		super.onStart();
	}

	protected void onStop() {
		Log2.stop();
		super.onStop();
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Touches are ignored while the game is between loading steps. The event is always
		// consumed.
		if (GameController.ready == false) {
			touchX = Math.round(event.getX());
			touchY = Math.round(event.getY());
			GameController.handleTouch(event);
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
			// focusLost makes a gain without a prior loss, or a second loss, do nothing.
			if (focusLost) {
				focusLost = false;
				if (GameScreen.gameState != null) {
					GameScreen.gameState.actionDone = true;
				}
				// -1 means no music was playing at focus loss, so nothing resumes.
				if (savedSceneId != -1) {
					SoundEffects.playEffect(savedSceneId);
				}
			}
		} else if (!focusLost) {
			focusLost = true;
			// Losing focus pauses and opens the menu only in GameScreen state 6.
			if (GameScreen.gameState2 == 6) {
				GameScreen.paused = true;
				GameScreen.switchState(8);
				GameScreen.gameState.mode = 0;
				GameController.switchScreen(4);
			}
			if (SoundManager.isBgmPlaying()) {
				// The track id is saved before stopping so that focus gain can resume it.
				savedSceneId = SoundEffects.muted;
				SoundManager.stopAll();
			} else {
				savedSceneId = -1;
			}
		}
	}

	Handler handler;
}
