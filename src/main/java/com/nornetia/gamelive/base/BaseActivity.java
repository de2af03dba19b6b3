/*
 * Serves as the common base for GameLive screens: it loads a layout picked from the subclass name,
 * adds a centred spinner and a tab bar, and runs network work on a shared pool of 10 threads.
 * Request and Download run on that pool, count themselves in pendingRequests and reach the UI only
 * through handler messages that ActivityHandler decodes. Lifecycle callbacks keep the resumed flag
 * current, and background work checks it to skip callbacks and dialogs once the screen leaves the
 * foreground. Static fields such as resources, currentTab and the placeholder bitmaps are shared
 * by every screen and set up by the first onCreate.
 */
package com.nornetia.gamelive.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLiveCore;
import com.nornetia.gamelive.constant.StorageDirs;
import com.nornetia.gamelive.crash.CrashReporter;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.cache.CacheStore;
import com.nornetia.gamelive.log.Logger;
import com.nornetia.gamelive.network.HttpConnecter;
import com.nornetia.gamelive.ui.AboutActivity;
import com.nornetia.gamelive.ui.HomeRedirector;
import com.nornetia.gamelive.ui.profile.EditprofileActivity;
import com.nornetia.gamelive.util.FileNameUtil;
import com.nornetia.gamelive.util.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;

/**
 * 基类
 */
public abstract class BaseActivity extends Activity {
	/**
	 * Shared by every screen; bindTabs shows it as the unread badge unless it is null, empty or
	 * "0".
	 */
	protected static String msgCountText;
	public static LayoutInflater inflater;
	private static Resources resources;
	private static String packageName;
	/**
	 * Index of the highlighted tab, 0 home to 4 messages, kept across screens: TabClickListener
	 * writes it and bindTabs reapplies it.
	 */
	static int currentTab = 0;
	/**
	 * One pool for all screens; further tasks queue while all 10 threads are busy.
	 */
	private static ExecutorService threadPool = Executors.newFixedThreadPool(10);
	/**
	 * Shown by dialog 200; a failed Request overwrites it with the network error text first.
	 */
	static String errorMessage = "Error";
	/**
	 * Placeholder bitmaps keyed by the resource id as a String, returned by loadBitmap while an
	 * image is missing or cannot be decoded.
	 */
	private static HashMap drawableCache = null;

	/**
	 * Returns at once; the command runs on a pool thread and must post any view work through a
	 * handler.
	 */
	public static void runInBackground(Runnable command) {
		threadPool.execute(command);
	}

	public final void sendRequest(Runnable request) {
		runInBackground(request);
	}

	/**
	 * Reads the static resources, so it works only after some screen's onCreate has run.
	 */
	protected static Drawable loadDrawable(int id) {
		return resources.getDrawable(id);
	}

	protected static void onPreload() {
	}

	protected TextView msgCountView;
	private long lastClickTime;
	protected TextView titleView;
	private String className;
	private int layoutId;
	private ImageButton homeTab;
	private ImageButton nearTab;
	private ImageButton friendsTab;
	private ImageButton gamesTab;
	private ImageButton messagesTab;
	private TextView closeButton;
	ProgressBar progressBar;

	/**
	 * Requests in flight for this screen; changes happen under a lock on the activity, and message
	 * 3 hides the spinner only at zero.
	 */
	volatile int pendingRequests = 0; // 可以用原子类
	/**
	 * Written by lifecycle callbacks on the UI thread and read by worker threads before starting
	 * work, calling back or posting dialogs.
	 */
	boolean resumed = true; // 是否处于前台，可获取到焦点
	/**
	 * Decoded images keyed by absolute file path; recycled in onDestroy.
	 */
	private HashMap bitmapMap = new HashMap();
	/**
	 * Once set it stays set, so every later onStart calls loadData again.
	 */
	private boolean needsRefresh = false;
	private boolean initialized = false;
	boolean dismissed = false;
	/**
	 * Built while the activity is constructed, so messages from worker threads are handled on that
	 * thread's looper.
	 */
	Handler handler = new ActivityHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the first screen fills the statics and installs CrashReporter as the default
		// handler for uncaught exceptions.
		if (resources == null) {
			resources = getResources();
			inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
			packageName = getPackageName();
			final Thread.UncaughtExceptionHandler reporter = new CrashReporter(getApplicationContext());
			Thread.setDefaultUncaughtExceptionHandler(reporter);
		}
		if (drawableCache == null) {
			drawableCache = new HashMap(5);
			drawableCache.put(String.valueOf(R.drawable.gl_ic_item),
					BitmapFactory.decodeResource(getResources(), R.drawable.gl_ic_item));
			drawableCache.put(String.valueOf(R.drawable.gl_ic_game),
					BitmapFactory.decodeResource(getResources(), R.drawable.gl_ic_game));
			drawableCache.put(String.valueOf(R.drawable.gl_ic_achievement),
					BitmapFactory.decodeResource(getResources(), R.drawable.gl_ic_achievement));
			drawableCache.put(String.valueOf(R.drawable.gl_ic_leaderboard),
					BitmapFactory.decodeResource(getResources(), R.drawable.gl_ic_leaderboard));
			drawableCache.put(String.valueOf(R.drawable.gl_ic_face),
					BitmapFactory.decodeResource(getResources(), R.drawable.gl_ic_face));
		}
		// The layout must be set before the spinner is laid over it and before onNoData looks up
		// views in it.
		readIntent();
		progressBar = new ProgressBar(this);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		// Stays hidden until message 0 arrives with arg1 0.
		addContentView(progressBar, layoutParams);
		progressBar.setVisibility(View.INVISIBLE);
		onNoData();
	}

	/**
	 * Background HTTP call run through sendRequest: it shows the spinner, takes a cached body or
	 * fetches one, parses a JSON reply and routes it to onSuccess or onFailure. Both callbacks run
	 * on the pool thread.
	 */
	public class Request implements Runnable {
		/**
		 * Shorter constructors default to "get", no form fields, cancelable true and no delay.
		 */
		private String method = "get";
		private String uri;
		private ArrayList<NameValuePair> formparams = new ArrayList<NameValuePair>();
		private boolean cancelable;
		private long delayMillis;
		private CacheEntry config = null;

		public Request(final String url) {
			this(url, "get", null);
		}

		public Request(final String url, CacheEntry cacheEntry) {
			this(url, "get", null);
			this.config = cacheEntry;
		}

		public Request(String url, String method, ArrayList<NameValuePair> formparams) {
			this(url, method, formparams, true);
		}

		public Request(String url, String method, ArrayList<NameValuePair> formparams, boolean cancelable) {
			this(url, method, formparams, cancelable, 0L);
		}

		/**
		 * Posts message 2 with arg1 100 and no DialogInfo, so dialog 100 shows the reply's title
		 * and message.
		 */
		protected void onFailure(final Map<?, ?> map) {
			handler.sendMessage(handler.obtainMessage(2, 100, 200));
		}

		protected void onSuccess(final Map<?, ?> map) {

		}

		public Request(String url, String method, ArrayList<NameValuePair> formparams, boolean cancelable,
				long delayMillis) {
			this.uri = url;
			this.method = method;
			this.formparams = formparams;
			this.cancelable = cancelable;
			this.delayMillis = delayMillis;
		}

		@Override
		public void run() {
			// Started while the screen is paused or stopped, a Request does nothing at all, not
			// even count itself.
			if (resumed) { // 若当前页面处于前台
				// Cancelable requests show the spinner after 500 ms; the other path sends arg1 1,
				// which ActivityHandler ignores, so no spinner appears.
				if (cancelable) {
					postDelayedMessage(0, 500L); // 500毫秒后打开
				} else {
					handler.sendMessageDelayed(handler.obtainMessage(0, 1, 1), 100L);
				}
				// Every path below decrements once before sending message 3, so the count returns
				// to its old value on success or failure.
				synchronized (BaseActivity.this) { pendingRequests++; }
				if (delayMillis > 0) {
					try {
						Thread.sleep(delayMillis);
					} catch (InterruptedException ignored) {
					}
				}
				// A cached body for the same uri skips the network.
				String cacheContent = CacheStore.get(uri);
				String content = cacheContent;
				if (content == null) {
					try {
						// Method names match exactly; any other value leaves content null and
						// takes the server-error path.
						if (method.equals("get")) {
							content = HttpConnecter.get(uri);
						} else if (method.equals("post")) {
							content = HttpConnecter.post(uri, formparams);
						}
					} catch (IOException ex) {
						// errorMessage is set before message 2 with arg1 200, so dialog 200 shows
						// the network error text.
						synchronized (BaseActivity.this) { pendingRequests--; }
						errorMessage = getResources().getString(R.string.gl_networkerrorinfo);
						if (resumed) {
							handler.sendMessage(handler.obtainMessage(2, 200, 200));
						}
						sendMessage(3);
						return;
					}
				}
				// With no body in the foreground, the server-error dialog is posted; in the
				// background the error text becomes content and the checks below continue.
				if (content == null) {
					content = getResources().getString(R.string.gl_servererror);
					if (resumed) {
						// failed
						sendMessage(4); // server error
						synchronized (BaseActivity.this) { pendingRequests--; }
						sendMessage(3);// hide loading tips
						return;
					}
				}
				// Only a body starting with { and ending with } is parsed; anything else counts as
				// a server error.
				if (content.startsWith("{") && content.endsWith("}")) {
					Map map = JsonUtils.bindDataToModel(content);
					String code = (String) map.get("code");
					// Stored before the callbacks so dialog 100 from onFailure shows this reply's
					// title and message.
					dialogTitle = (String) map.get("title");
					dialogMessage = (String) map.get("message");
					// A code such as "100" or "1001" counts as success; any other code goes to
					// onFailure.
					if (code.startsWith("100")) {
						if (this.config != null) {
						}
						if (resumed) {
							onSuccess(map); // 成功的回调方法
						}
					} else { // !code.startsWith("100")
						if (resumed) {
							onFailure(map);
						}
					}
				} else { // not json
					if (resumed) {
						sendMessage(4); // server error
					}
				}
				synchronized (BaseActivity.this) { pendingRequests--; }
				sendMessage(3); // hide loading tips
			} // if (resumed) 若当前页面处于前台
		}
	}

	/**
	 * Fetches one file on the pool; on reported success, with the screen still in the foreground,
	 * message 1 calls onRefresh. Exceptions are dropped.
	 */
	public class Download implements Runnable {
		private File file;
		private String uri;

		public Download(File file, String uri) {
			this.file = file;
			this.uri = uri;
		}

		@Override
		public void run() {
			if (resumed) {
				try {
					if (HttpConnecter.download(file, uri)) {
						if (resumed) {
							sendMessage(1);
						}
					}
				} catch (Exception ignored) {
				}
			}
		}
	}

	protected final void scheduleRefresh() {
		handler.sendMessageDelayed(handler.obtainMessage(0, 1, 1), 100L);
	}

	/**
	 * Picks a folder by type (0 achievements, 1 portraits, 2 icons, 3 leaderboards) and a file
	 * name from the url. A file on disk is decoded once and then served from bitmapMap; a missing
	 * file starts an ImageDownloadTask on the shared pool and the type's placeholder is returned
	 * for now.
	 */
	public final Bitmap loadBitmap(int type, String url) {
		final String filename = FileNameUtil.getFileName(url);
		File file = null;
		switch (type) {
		case 0:
			file = new File(StorageDirs.achievementsDir, filename);
			break;
		case 1:
			file = new File(StorageDirs.portraitsDir, filename);
			break;
		case 2: {
			file = new File(StorageDirs.iconsDir, filename);
		}
			break;
		case 3:
			file = new File(StorageDirs.leaderboardsDir, filename);
			break;
		}
		Bitmap result = null;
		if (file.exists() && file.isFile()) {
			Map imageCache = Collections.synchronizedMap(bitmapMap);
			String absolutePath = file.getAbsolutePath();
			if (!imageCache.containsKey(absolutePath)) {
				Bitmap image = null;
				try {
					image = BitmapFactory.decodeFile(absolutePath);
				} catch (OutOfMemoryError ex) {
					ex.printStackTrace();
				}
				// A null decode or OutOfMemoryError returns the generic placeholder after a GC and
				// a 300 ms pause, uncached, so the next call tries the file again.
				if (image == null) {
					System.gc();
					try {
						Thread.sleep(300L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return (Bitmap) drawableCache.get(String.valueOf(R.drawable.gl_ic_item));
				}
				imageCache.put(absolutePath, image);
			}
			result = (Bitmap) imageCache.get(absolutePath);
		} else {
			switch (type) {
			case 2:
				ImageDownloadTask gameIconDownloadTask = new ImageDownloadTask(this, file, url);
				threadPool.execute(gameIconDownloadTask);
				result = (Bitmap) drawableCache.get(String.valueOf(R.drawable.gl_ic_game));
				break;
			case 0:
				ImageDownloadTask achievementDownloadTask = new ImageDownloadTask(this, file, url);
				threadPool.execute(achievementDownloadTask);
				result = (Bitmap) drawableCache.get(String.valueOf(R.drawable.gl_ic_achievement));
				break;
			case 3:
				ImageDownloadTask leaderboardDownloadTask = new ImageDownloadTask(this, file, url);
				threadPool.execute(leaderboardDownloadTask);
				result = (Bitmap) drawableCache.get(String.valueOf(R.drawable.gl_ic_leaderboard));
				break;
			case 1:
				ImageDownloadTask portraitDownloadTask = new ImageDownloadTask(this, file, url);
				threadPool.execute(portraitDownloadTask);
				result = (Bitmap) drawableCache.get(String.valueOf(R.drawable.gl_ic_face));
				break;
			default:
				result = (Bitmap) drawableCache.get(String.valueOf(R.drawable.gl_ic_item));
				break;
			}
		}
		return result;
	}

	protected final void markNeedsRefresh() {
		needsRefresh = true;
	}

	protected final void postDelayedMessage(int what, long delayMillis) {
		handler.sendMessageDelayed(handler.obtainMessage(what), delayMillis);
	}

	protected void onHandleMessage(Message what) {

	}

	/**
	 * Message 2 without DialogInfo makes ActivityHandler call showDialog(dialogId).
	 */
	protected final void postDialog(int dialogId) {
		handler.sendMessage(handler.obtainMessage(2, dialogId, 200));
	}

	/**
	 * Safe to call from worker threads; 1 refreshes, 3 hides the spinner, 4 shows the server
	 * error.
	 */
	public final void sendMessage(int msgId) {
		handler.sendMessage(handler.obtainMessage(msgId));
	}

	/**
	 * True for 500 ms after onStart sets lastClickTime; a click 300 ms after the start gives 300 <
	 * 500 and is ignored.
	 */
	public final boolean isFreezed() {
		return System.currentTimeMillis() - lastClickTime < 500L;
	}

	/**
	 * 每个Activity依据自己的类名进行inflate相应的layout 或 进行更详细和复杂的操作
	 */
	protected void readIntent() {
		Logger.log("GameLive", "Class Name " + getClass().getSimpleName());
		className = getClass().getSimpleName();
		// "HomeActivity" has 12 characters; minus the 8 of "activity" leaves 4, so the layout
		// looked up is gl_home.
		int nameLength = className.length() - "activity".length();
		layoutId = resources.getIdentifier("gl_" + className.toLowerCase(Locale.ENGLISH).substring(0, nameLength),
				"layout", packageName);
		// A failed setContentView, as when no layout matched, is only logged.
		try {
			setContentView(layoutId);
		} catch (Exception ignored) {
			Logger.log("GameLive", "No Layout Resource!");
		}
	}

	/**
	 * 未登录时回到游戏，由游戏登录
	 */
	final void login() {
		HomeRedirector.returnHome(this);
	}

	/**
	 * Called by onStart on the first start and after markNeedsRefresh.
	 */
	protected void loadData() {

	}

	protected void onRefresh() {// override this method in sub-Activity
	}

	/**
	 * The layout must hold the tab buttons, gl_msg_count, android.R.id.title and R.id.close, as
	 * each lookup is used without a null check.
	 */
	protected void onNoData() {
		bindTabs();
		titleView = (TextView) findViewById(android.R.id.title);
		titleView.setText(getTitle());
		closeButton = (TextView) findViewById(R.id.close);
		closeButton.setOnClickListener(clickListener);
	}

	protected void bindTabs() {
		homeTab = (ImageButton) findViewById(R.id.tab_home);
		homeTab.setOnClickListener(clickListener);
		nearTab = (ImageButton) findViewById(R.id.tab_near);
		nearTab.setOnClickListener(clickListener);
		friendsTab = (ImageButton) findViewById(R.id.tab_friends);
		friendsTab.setOnClickListener(clickListener);
		gamesTab = (ImageButton) findViewById(R.id.tab_games);
		gamesTab.setOnClickListener(clickListener);
		messagesTab = (ImageButton) findViewById(R.id.tab_messages);
		messagesTab.setOnClickListener(clickListener);
		msgCountView = (TextView) this.findViewById(R.id.gl_msg_count);
		msgCountView.setOnClickListener(clickListener);
		if (msgCountText == null || "".equals(msgCountText) || "0".equals(msgCountText)) {
			msgCountView.setVisibility(View.GONE);
		} else {
			msgCountView.setText(msgCountText);
			msgCountView.setVisibility(View.VISIBLE);
		}
		selectTab(currentTab);
	}

	/**
	 * Tabs 0 and 3 clear the other tabs' backgrounds; 1, 2 and 4 only highlight their own tab.
	 */
	protected final void selectTab(int tab) {
		currentTab = tab;
		switch (tab) {
		case 1:
			nearTab.setBackgroundResource(R.drawable.gl_tab_hover);
			break;
		case 2:
			friendsTab.setBackgroundResource(R.drawable.gl_tab_hover);
			break;
		case 3:
			homeTab.setBackgroundDrawable(null);
			nearTab.setBackgroundDrawable(null);
			friendsTab.setBackgroundDrawable(null);
			gamesTab.setBackgroundResource(R.drawable.gl_tab_hover);
			messagesTab.setBackgroundDrawable(null);
			break;
		case 4:
			messagesTab.setBackgroundResource(R.drawable.gl_tab_hover);
			break;
		case 0:
			homeTab.setBackgroundResource(R.drawable.gl_tab_hover);
			nearTab.setBackgroundDrawable(null);
			friendsTab.setBackgroundDrawable(null);
			gamesTab.setBackgroundDrawable(null);
			messagesTab.setBackgroundDrawable(null);
			break;
		}
	}

	private View.OnClickListener clickListener = new TabClickListener(this);

	/**
	 * Placed in obj of message 2, it makes ActivityHandler show a one-off dialog with this text
	 * instead of a managed dialog.
	 */
	public class DialogInfo {
		public String title;
		public String message;

		public DialogInfo(String title, String message) {
			this.title = title;
			this.message = message;
		}
	}

	/**
	 * Written by Request.run on a pool thread and read on the UI thread when dialog 100 is built.
	 */
	String dialogTitle;
	String dialogMessage;

	/**
	 * Builds managed dialogs: 200 shows errorMessage, 100 the last reply's title and message, and
	 * any other id a fallback alert.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder;
		AlertDialog dialog;
		switch (id) {
		case 200:
			builder = new AlertDialog.Builder(this).setIcon(resources.getDrawable(android.R.drawable.ic_dialog_alert))
					.setMessage(errorMessage).setPositiveButton(android.R.string.ok, null);
			dialog = builder.create();
			break;
		case 100:
			builder = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info).setTitle(dialogTitle)
					.setMessage(dialogMessage).setPositiveButton(android.R.string.ok, null);
			dialog = builder.create();
			break;
		default:
			builder = new AlertDialog.Builder(this).setIcon(resources.getDrawable(android.R.drawable.ic_dialog_alert))
					.setTitle("No Such Dialog").setMessage("Oops").setPositiveButton(android.R.string.ok, null);
			dialog = builder.create();
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Removing the dialog once it is dismissed forces onCreateDialog next time, so the text is
		// rebuilt from the current fields instead of reusing an old dialog.
		final int dialogId = id;
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				removeDialog(dialogId);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		if (GameLiveCore.isLogin()) {
			final MenuInflater menuInflater = getMenuInflater();
			menuInflater.inflate(R.menu.gl_main_menu, menu);
		}
		return true;
	}

	/**
	 * Recycles only this screen's bitmaps; the static placeholders stay because all screens share
	 * them.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (Object value : bitmapMap.values()) {
			Bitmap bitmap = (Bitmap) value;
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		bitmapMap.clear();
		bitmapMap = null;
		homeTab = null;
		nearTab = null;
		friendsTab = null;
		gamesTab = null;
		messagesTab = null;
		closeButton = null;
		msgCountView = null;
		titleView = null;
		System.gc();
		Logger.log("GameLive", "onDestroy " + className);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		case R.id.menu_exit:
			HomeRedirector.returnHome(this);
			break;
		case R.id.menu_setting:
			startActivityForResult(new Intent(this, EditprofileActivity.class), 0);
			break;
		case R.id.menu_about:
			startActivityForResult(new Intent(this, AboutActivity.class), 0);
			break;
		}
		return false;
	}

	/**
	 * Clearing resumed makes queued work skip and running work stop calling back or posting
	 * dialogs; onStop does the same.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		Logger.log("GameLive", "onPause " + className);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		Logger.log("GameLive", "onResume " + className);
	}

	/**
	 * With no game id, user id or session id the screen finishes. resumed is set before onResume
	 * so work started by loadData is not skipped, and the 500 ms click freeze restarts.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (GameLiveCore.getGameId() != null || GameLiveCore.getUserId() != null || GameLiveCore.getUserSid() != null) {
			resumed = true;
			Logger.log("GameLive", "onStart " + className);
			if (!initialized) {
				loadData();
				initialized = true;
			} else if (needsRefresh) {
				loadData();
			}
			lastClickTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		resumed = false;
		Logger.log("GameLive", "onStop " + className);
	}
}
