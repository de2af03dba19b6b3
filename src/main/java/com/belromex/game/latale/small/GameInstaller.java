/*
 * Checks for a newer build of the app on a server, downloads it and hands it to the system
 * installer. firstLanunch compares the version code saved in preferences with the running one. On
 * first run it only records the code. After an upgrade it deletes the leftover package and records
 * the new code. Otherwise it starts a background request that parses the server's version text
 * into the shared statics hasNewVersion and apk_size. A GameInstaller thread is given a state
 * through switchState before start: STATE_UPDATE turns hasNewVersion into an installerVersionCode,
 * and STATE_DOWNLOAD reuses or fetches the package into external storage and then installs it.
 * Results are kept in static fields (installerVersionCode, hasDownloadSize, message) rather than
 * returned.
 */
package com.belromex.game.latale.small;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GameInstaller extends Thread {
	final static public int NONE = -1;
	final static public int STATE_UPDATE = 0;
	public final static int STATE_DOWNLOAD = 1;
	final static public int STREAM_MAX_LENGTH = 2048;
	final static private String apkFile = "Latale.apk";
	final static private File apkPath = Environment
			.getExternalStorageDirectory();

	/**
	 * The downloaded package sits at the root of external storage; install() builds the same path
	 * again from apkPath and apkFile.
	 */
	final static private File saveAPK = new File(apkPath, apkFile);

	/**
	 * Expected package length in bytes, taken from the server text; checkDownload compares the
	 * saved file's length against it.
	 */
	public static int apk_size = 0;
	
	public static boolean hasNewVersion = false;

	/**
	 * Holds NONE or one of the UPDATE_ and DOWNLOAD_ codes below; each new GameInstaller resets it
	 * to NONE.
	 */
	static int installerVersionCode = NONE;

	/**
	 * 更新状态 未获取更新状态或服务连接错误
	 */
	public final static int UPDATE_CONNECT_FAIL = 0;
	/***
	 * 更新状态 服务端无最新版本
	 */
	final static public int UPDATE_NOVERSION = 1;

	/**
	 * 更新状态 服务端已连接 服务端有最新版本
	 */
	final static public int UPDATE_CONNECTTED = 2;

	/***
	 * 下载状态 正在下载
	 */
	final static public int DOWNLOAD_DOWNLOADING = 3;

	/**
	 * 下载状态 下载完成
	 */
	final static public int DOWNLOAD_SUCCESS = 4;

	/**
	 * 下载状态 下载失败
	 */
	final static public int DOWNLOAD_FAIL = 5;
	
	/**
	 * Running byte total, increased by each chunk in download(); only the constructor resets it to
	 * 0.
	 */
	public static int hasDownloadSize = 0;// 已经取到数据的总长度

	public static String message;

	public final static String SERVER_APK_URL = "http://203.0.113.17:8080/latale/Latale_l.apk";
	public final static String SERVER_APK_URL1 ="http://203.0.113.17:8080/latale/Latale_m.apk";

	public final static String SERVER_TEXT_URL ="http://203.0.113.17:8080/latale/updateVersion_l.txt";

	public final static String SERVER_TEXT_URL1 = "http://203.0.113.17:8080/latale/updateVersion_m.txt";

	/**
	 * The server text is read as, for example, "ver=12size=3456789": the version is the text
	 * between these two markers and the size is everything after "size=".
	 */
	public final static String APKVERSION = "ver=";
	public final static String APKSIZE = "size=";
	

	public final static String KEY_HELP_VERSION_SHOWN = "KEY_HELP_VERSION_SHOWN";
	
	/**
	 * A stored value of -1 is treated as first launch, which records the current code and makes no
	 * server check on that run.
	 */
	public static void firstLanunch(){
		int apkVersion = DeviceManager.getVersionCode();
		int oldVerion =SaveManager.SP_getInt(KEY_HELP_VERSION_SHOWN); 
		Debug.debug("to del" + oldVerion + "/" + apkVersion);
		if(oldVerion == -1)
			SaveManager.SP_putInt(KEY_HELP_VERSION_SHOWN, apkVersion);
		else if(oldVerion < apkVersion){
			// A package kept from before the upgrade is removed so that checkDownload cannot find
			// and reinstall it.
			if(saveAPK.exists()){
				Debug.debug("del");
				saveAPK.delete();
			}
			SaveManager.SP_putInt(KEY_HELP_VERSION_SHOWN, apkVersion);
		} else {
			//版本号未升级则判断服务器是否有新版本
			hasNewVersion();
		}
	}
	//判断服务器上是否有新版本
	private static void hasNewVersion(){
		String serverText ;
		// A screen height of exactly 320 selects the _m text, any other height the _l text;
		// download() applies the same rule, so the version text and the package always match.
		if(MainActivity.screenHeight==320 ){
			serverText = SERVER_TEXT_URL1;
		} else{
			serverText = SERVER_TEXT_URL;
		}
		Request req = new Request(serverText) {
			@Override
			protected void onSuccess(String text) {
				super.onSuccess(text);
				// For "ver=12size=3456789": start = 0 + 4 = 4 and end = 6, so substring(4, 6) =
				// "12"; the size then starts at 6 + 5 = 11, giving 3456789.
				int start = text.indexOf(APKVERSION)
						+ APKVERSION.length();
				int end = text.indexOf(APKSIZE);
				int dataVersion = Integer.parseInt(text.substring(start,
						end));
				int apkVersion = DeviceManager.getVersionCode();
				// True only when the server version is strictly greater than the installed one.
				GameInstaller.hasNewVersion = dataVersion>apkVersion;

				start = text.indexOf(APKSIZE) + APKSIZE.length();
				GameInstaller.apk_size = Integer.parseInt(text.substring(start).trim());
			}

			@Override
			protected void onFailure(String msg) {
				// On failure hasNewVersion and apk_size keep their earlier values; only the status
				// code changes.
				GameInstaller.installerVersionCode = UPDATE_CONNECT_FAIL;
				super.onFailure(msg);
			}
		};
		// The request runs on its own thread, so firstLanunch returns at once; a checkUpdata that
		// runs before the reply arrives sees the old hasNewVersion.
		new Thread(req).start();
	}
	
	private int currenState;

	/**
	 * Only reads the flag that hasNewVersion() set; it makes no network call of its own.
	 */
	private void checkUpdata() {
		if (hasNewVersion)
			installerVersionCode = UPDATE_CONNECTTED;
		else
			installerVersionCode = UPDATE_NOVERSION;
	}

	private void checkDownload() {
		if (saveAPK.exists()) {
			// A file whose length equals apk_size counts as complete and is installed without
			// downloading; a file of any other length is deleted and fetched again.
			if (saveAPK.length() == apk_size) {
				installerVersionCode = DOWNLOAD_SUCCESS;
				GameInstaller.install();
				return;
			} else {
				saveAPK.delete();
			}
		}

		if (download()) {
			installerVersionCode = DOWNLOAD_SUCCESS;
			install();
		} else {
			installerVersionCode = DOWNLOAD_FAIL;
			message = "\ufffd\ufffd\ufffd\u0633\ufffd\ufffd\ud8ec\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0630\u6c7e\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
		}
	}

	/**
	 * Streams the package in 2048-byte chunks over saveAPK, replacing its contents. It returns
	 * false when any exception occurs. That includes a null stream from getDataInputStream after a
	 * non-200 reply or a connection error, which throws at the first read. The byte count is not
	 * checked against apk_size here.
	 */
	private boolean download() {
		boolean hasDownloadVersion = true;
		DataInputStream dataIn = null;
		FileOutputStream dataOut = null;
		try {
			if (!saveAPK.exists())
				saveAPK.createNewFile();
			String serverAPK;
			if(MainActivity.screenHeight==320 ){
				serverAPK = SERVER_APK_URL1;
			} else{
				serverAPK = SERVER_APK_URL;
			}
			
			HttpClient localHttpClient = new HttpClient();
			dataIn = localHttpClient.getDataInputStream(serverAPK);
			dataOut = new FileOutputStream(saveAPK);

			byte[] data = new byte[STREAM_MAX_LENGTH];
			int len = 0;
			while ((len = dataIn.read(data)) != -1) {
				hasDownloadSize += len;
				dataOut.write(data, 0, len);
			}
		} catch (Exception e) {
			hasDownloadVersion = false;
			e.printStackTrace();
		} finally {

			// Closing happens in finally, so the stream and the file are released on the failure
			// path as well.
			try {
				if (dataIn != null)
					dataIn.close();
				if (dataOut != null)
					dataOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return hasDownloadVersion;
	}

	/**
	 * Opens the package with ACTION_VIEW and the APK MIME type, which hands it to the system
	 * installer, then exits the game straight away.
	 */
	private static void install() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath, apkFile)),
				"application/vnd.android.package-archive");
		MainActivity.instance.startActivity(intent);
		// 退出程序
		MainActivity.instance.exitGame();
	}

	/**
	 * Resets the shared status for the new thread; currenState stays 0, which is STATE_UPDATE,
	 * unless switchState is called first.
	 */
	public GameInstaller() {
		super();
		installerVersionCode = NONE;
		hasDownloadSize = 0;
		this.setName("download Thread");
	}

	/**
	 * Must be called before start(); run() reads currenState once.
	 */
	void switchState(int state) {
		this.currenState = state;
	}

	@Override
	public void run() {
		// Any state other than the two below makes the thread do nothing.
		switch (currenState) {
		case STATE_UPDATE:
			checkUpdata();
			break;
		case STATE_DOWNLOAD:
			checkDownload();
			break;
		}
	}
}
