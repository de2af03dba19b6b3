/*
 * Checks a server for a newer build, downloads the APK to external storage and hands it to the
 * system installer. firstLanunch stores the running version code on first run or after an upgrade,
 * and otherwise fetches the server's version text in the background to set hasNewVersion and
 * apk_size. A GameInstaller thread then runs the step that switchState chose before start(): a
 * status check, or the download and install. Status and progress live in static fields that other
 * threads poll.
 */
package com.belromex.game.latale.large;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GameInstaller extends Thread {
	public static String message;
	public static int apk_size;
	public static int hasDownloadSize;
	public static final int NONE = -1;
	public static final int STATE_UPDATE = 0;
	public static final int STATE_DOWNLOAD = 1;
	/**
	 * Read once by run(). It defaults to 0, which is STATE_UPDATE, so switchState must be called
	 * before start() to download.
	 */
	private int currenState;
	public static final int DOWNLOAD_DOWNLOADING = 3;
	public static final int DOWNLOAD_SUCCESS = 4;
	public static final int DOWNLOAD_FAIL = 5;
	/**
	 * Update and download results both go into installerVersionCode. The values 0 to 5 are
	 * distinct, and -1, set at load and by the constructor, means no result yet.
	 */
	public static final int UPDATE_CONNECT_FAIL = 0;
	public static final int UPDATE_NOVERSION = 1;
	public static final int UPDATE_CONNECTTED = 2;
	public static final String SERVER_TEXT_URL1 = "http://203.0.113.17:8080/latale/updateVersion_m.txt";
	public static final String SERVER_TEXT_URL = "http://203.0.113.17:8080/latale/updateVersion_l.txt";
	public static final String SERVER_APK_URL = "http://203.0.113.17:8080/latale/Latale_l.apk";
	public static final String SERVER_APK_URL1 = "http://203.0.113.17:8080/latale/Latale_m.apk";
	public static final int STREAM_MAX_LENGTH = 2048;
	public static final String APKVERSION = "ver=";
	public static final String APKSIZE = "size=";

	public static boolean hasNewVersion = false;
	static int installerVersionCode = -1;
	private static final File apkPath = Environment
			.getExternalStorageDirectory();
	private static final String apkFile = "Latale.apk";
	private static final File saveAPK = new File(apkPath, apkFile);

	public static void firstLanunch() {
		int apkVersion = DeviceManager.getVersionCode();
		int oldVerion = SaveManager.SP_getInt("KEY_HELP_VERSION_SHOWN");
		Debug.debug("to del" + oldVerion + "/" + apkVersion);
		// -1 is taken to mean that no version is recorded, so a first launch only stores the
		// current code. After an upgrade the saved APK is stale, so it is deleted.
		if (oldVerion == -1) {
			SaveManager.SP_putInt("KEY_HELP_VERSION_SHOWN", apkVersion);
		} else if (oldVerion < apkVersion) {
			if (saveAPK.exists()) {
				Debug.debug("del");
				saveAPK.delete();
			}
			SaveManager.SP_putInt("KEY_HELP_VERSION_SHOWN", apkVersion);
		}else{
			hasNewVersion();
		}
	}


	private static void hasNewVersion() {
		String serverText = SERVER_TEXT_URL;
		if (MainActivity.screenHeight==320){
			serverText = SERVER_TEXT_URL1;
		}
		

		Request req = new Request(serverText) {
			protected void onSuccess(String text) {
					super.onSuccess(text);
					// For text such as ver=12size=345678, start becomes 4 and end becomes 6,
					// giving version 12. The size is everything after size=, trimmed, here 345678.
					int start = text.indexOf(APKVERSION) + APKVERSION.length();
					int end = text.indexOf(APKSIZE);

					int dataVersion = Integer.parseInt(text.substring(start,
							end));
					int apkVersion = DeviceManager.getVersionCode();
					GameInstaller.hasNewVersion = (dataVersion > apkVersion);
					start = text.indexOf(APKSIZE) + APKSIZE.length();
					GameInstaller.apk_size = Integer.parseInt(text
							.substring(start).trim());

				}

				protected void onFailure(String msg) {
					GameInstaller.installerVersionCode = UPDATE_CONNECT_FAIL;
					super.onFailure(msg);
				}
			};
			// The request runs on its own thread, so hasNewVersion and apk_size are set some time
			// after this method returns.
			new Thread(req).start();
		}

		public GameInstaller() {
			installerVersionCode = -1;
			hasDownloadSize = 0;
			setName("download Thread");

		}

		void switchState(int state){
			currenState = state;
		}

		public void run() {
			switch(currenState){
			case  STATE_UPDATE:
				checkUpdata();
				break;
			case STATE_DOWNLOAD:
				checkDownload();
				break;
			}
		}

		private void checkUpdata() {
			if (hasNewVersion) {
				installerVersionCode = UPDATE_CONNECTTED;
			} else {
				installerVersionCode = UPDATE_NOVERSION;
			}
		}

		private void checkDownload() {
			// A saved file whose length equals the advertised apk_size is installed without
			// downloading again. Any other leftover file is deleted before a fresh download.
			if (saveAPK.exists()) {
				if (saveAPK.length()== apk_size) {
					installerVersionCode = DOWNLOAD_SUCCESS;
					install();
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
				message = "\ufffd\ufffd\ufffd\u0633\ufffd\ufffd?\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0630\u6c7e\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
			}
		}

		/**
		 * Streams the APK in 2048-byte chunks into the saved file and adds each chunk to
		 * hasDownloadSize as progress. Returns true only if the stream reached its end; a null
		 * stream or an I/O error is caught and gives false.
		 */
		private boolean download() {
			DataInputStream dataIn = null;
			FileOutputStream dataOut = null;
			boolean hasDownloadVersion = false;
			try {
				if (!saveAPK.exists()) {
					saveAPK.createNewFile();
				}
				String serverAPK = SERVER_APK_URL;
				if (MainActivity.screenHeight==320){
					serverAPK = SERVER_APK_URL1;
				}
				

				HttpClient localHttpClient = new HttpClient();
				dataIn = localHttpClient.getDataInputStream(serverAPK);
				dataOut = new FileOutputStream(saveAPK);
				byte[] data = new byte[STREAM_MAX_LENGTH];
				int len;
				while ((len = dataIn.read(data)) != -1) {
					hasDownloadSize += len;
					dataOut.write(data, 0, len);
				}
				hasDownloadVersion = true;
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				try {
					if (dataIn != null) {
						dataIn.close();
					}
					if (dataOut != null) {
						dataOut.close();
					}
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
			return hasDownloadVersion;

		}

		/**
		 * Opens the saved file with a VIEW intent typed as an Android package archive, which the
		 * system routes to its installer, then exits the game.
		 */
		private static void install() {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri uri = Uri
			.fromFile(new File(apkPath, apkFile));
			intent
			.setDataAndType(uri,
			"application/vnd.android.package-archive");
			MainActivity.instance.startActivity(intent);
			MainActivity.instance.exitGame();
		}
	}
