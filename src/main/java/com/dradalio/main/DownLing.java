/*
 * Activity that lists the downloaded APK files for the current app id as a download manager
 * screen. loadDownloads lists the file names in the SD-card download folder and, for each name,
 * reads four values from an on-card database into parallel arrays that share the file list's
 * index. onCreate loads that data and the icons, then builds a title bar and a ListView whose
 * adapter is built over this activity. onStop reloads the arrays and refreshes the adapter, and
 * row views get touch listeners and worker threads through the two package-level helpers.
 */
package com.dradalio.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class DownLing extends Activity {
	
	RelativeLayout.LayoutParams fullParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
	private RelativeLayout.LayoutParams wrapParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams fillLinearParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);
	/**
	 * Eight-value corner arrays. zeroCorners is the one passed to the title bar's gradient below.
	 */
	float[] zeroCorners = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
	float[] fiveCorners = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
	float[] cornerSetA = new float[] { 5, 5, 5, 5, 0, 0, 0, 0 };
	float[] cornerSetB = new float[] { 0, 0, 0, 0, 5, 5, 5, 5 };
	
	int position = 0;
	/**
	 * Number of entries in the download folder. Every parallel array is allocated with this
	 * length.
	 */
	int fileCount = 0;
	int state = 0;
	
	String[] statuses;
	String[] apkNames;
	String[] downloadUrls;
	String[] appIds;
	long[] totalLengths;
	BaseAdapter adapter;

	Handler handler = new Handler();
	/**
	 * Set to this activity in onCreate.
	 */
	DownLing activity;
	
	private DownloadDatabase downloadDb;
	DownloadDatabase downloadDbHelper;

	private ListView listView;
	
	AdLauncher pauseIcon;
	AdLauncher playIcon;
	AdLauncher finishIcon;

	public DownLing() {
		float[] leftCorners = new float[] { 5, 5, 0, 0, 0, 0, 5, 5 };
		float[] rightCorners = new float[] { 0, 0, 5, 5, 5, 5, 0, 0 };
	}

	/**
	 * The listener gets the row index and view, which tie the touch to one entry in the parallel
	 * arrays.
	 */
	void setItemTouchListener(View view, int index) {
		view.setOnTouchListener(new TaskTouchListener(this, index, view));
	}

	/**
	 * Each call starts a separate thread for the given text view.
	 */
	void startItemThread(TextView view) {
		new Thread(new ItemTextRunnable(this, view)).start();
	}
	
	final void loadDownloads() {
		// getSdCardPath reports a missing card as the text "null". In that case a toast is shown,
		// ApkDownloader.isDownloading is cleared, and the arrays keep their previous contents.
		if (DeviceInfo.getSdCardPath() == "null") {
			Toast.makeText(getApplicationContext(), "请插入SD卡", 1000).show();
			ApkDownloader.isDownloading = false;
		} else {
			File sdCardAppDir = new File(DeviceInfo.getSdCardPath()
					+ "/JuZiAD");
			File downloadDbFile = new File(DeviceInfo.getSdCardPath()
					+ "/JuZiAD/JuZiDown.db");
			// The folder and an empty database file are created before the database is opened on
			// that file.
			if (!sdCardAppDir.exists()) {
				sdCardAppDir.mkdirs();
			}
			if (!downloadDbFile.exists()) {
				try {
					downloadDbFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Without an app id the activity finishes. With one, the early return below keeps
			// finish from running.
			if (AppConfig2.appId != null) {
				downloadDb = new DownloadDatabase(downloadDbFile);

				File downloadsDir = new File(DeviceInfo.getSdCardPath()
						+ "/JuZiDownloads/" + AppConfig2.appId);
				// list returns null when the folder is missing or unreadable. Replacing null with
				// an empty array gives zero rows instead of a crash.
				String[] fileNames = downloadsDir.list();
				if (fileNames == null) {
					fileNames = new String[0];
				}
				fileCount = fileNames.length;
				statuses = new String[fileCount];
				apkNames = new String[fileCount];
				downloadUrls = new String[fileCount];
				totalLengths = new long[fileCount];
				appIds = new String[fileCount];

				// Each name is cut at its first ".apk" to get the key used for all four lookups.
				// For example, "game.apk.tmp" gives the key "game" and the name "game.apk", while
				// "notes.txt" gives the key "notes.txt" and the name "notes.txt.apk".
				for (int i = fileCount - 1; i >= 0; i--) {
					apkNames[i] = fileNames[i].split("\\.apk")[0] + ".apk";
					downloadUrls[i] = downloadDb.getIsFinish(fileNames[i]
							.split("\\.apk")[0]);
					statuses[i] = downloadDb.getFileLength(fileNames[i]
							.split("\\.apk")[0]);
					totalLengths[i] = downloadDb.getAdLength(fileNames[i]
							.split("\\.apk")[0]);
					appIds[i] = downloadDb.getAppId(fileNames[i].split("\\.apk")[0]);
				}
				// The database is closed once every row is read. A reload opens a new instance.
				downloadDb.close();
				return;
			}
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		activity = this;
		
		// Runs before the adapter is built, so the arrays exist when the list first asks for rows.
		loadDownloads();
		try {
			// Only the pause icon is guarded against reloading. If an icon fails to load, the
			// IOException skips every icon after it, leaving them null.
			if (pauseIcon == null){
				pauseIcon=AdLauncher.fromResource("adimage/puse.png");
			}
			playIcon=AdLauncher.fromResource("adimage/play.png");
			finishIcon=AdLauncher.fromResource("adimage/finish.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		LinearLayout rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(fillLinearParams);
		
		rootLayout.setBackgroundColor(-2960430);

	
		RelativeLayout titleBar = new RelativeLayout(this);
		titleBar.setLayoutParams(wrapParams);
		// The title bar keeps square corners because zeroCorners is passed.
		titleBar.setBackgroundDrawable(DrawableFactory
				.createGradientDrawable(-16161870, 32, 64, 1.0F,
						AdColors.COLOR_GRAY, false,
						zeroCorners));
		titleBar.setGravity(Gravity.CENTER);
		
		TextView titleView = new TextView(this);
		titleView.setTextSize(16);
		titleView.setText("下载管理");
		titleView.setTextColor(AdColors.COLOR_WHITE);
		titleView.setPadding(5, 8, 5, 8);
		titleBar.addView(titleView);
		rootLayout.addView(titleBar);
		
		LinearLayout spacer = new LinearLayout(this);
		spacer.setPadding(0, 5, 0, 0);
		rootLayout.addView(spacer);
		
		listView = new ListView(this);
		adapter = new TaskListAdapter(this);
		listView.setPadding(5, 5, 5, 5);
		listView.setHorizontalScrollBarEnabled(true);
		listView.setAdapter(adapter);
		// A zero divider height removes the lines between rows.
		listView.setDividerHeight(0);
		rootLayout.addView(listView);
			
		this.setContentView(rootLayout);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	} 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
	
		return super.onKeyDown(keyCode, msg);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Unregisters the install receiver left by ApkDownloader when the user returns. An error
		// from unregistering is printed, and the field is cleared either way.
		if (ApkDownloader.installReceiver!= null) {
			try {
				unregisterReceiver(ApkDownloader.installReceiver); /**注销广播**/
			} catch (Exception e) {
				e.printStackTrace();
			}
			ApkDownloader.installReceiver = null;
		}
	}
	
	@Override
	protected void onStop() {

		super.onStop();
		// adapter is null until onCreate builds it. After that, each stop re-reads the folder and
		// database so the rows are current when the screen is shown again.
		if (adapter!=null) {
			loadDownloads();
			adapter.notifyDataSetChanged();
		}
	}
	
}
