/*
 * Runs, on its own thread, either an update check or the download and install of a newer APK kept
 * in external storage. checkForUpdate compares the version stored in Prefs with the installed
 * versionCode. After an upgrade it deletes the stale APK; otherwise it starts a VersionCheckTask,
 * which fills hasUpdate and remoteSize. In mode 0, run turns hasUpdate into a status. In mode 1 it
 * reuses a cached APK of the right size or downloads a fresh one, then opens the installer.
 * Progress, status and error text are kept in static fields shared with other threads.
 */
package com.belromex.game.latale.small;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ApkUpdater extends Thread {
	public static String errorMessage;
	public static boolean hasUpdate = false;
	/**
	 * Expected APK length, set by VersionCheckTask and compared with the local file's length in
	 * run.
	 */
	public static int remoteSize;
	/**
	 * Grows by each chunk read in downloadApk, so its value is the byte count written so far.
	 */
	public static int downloadedBytes;
	static int status = -1;// 0：网络错误
	private int mode;// 0：检查有无更新；1：下载安装包
	private static final File storageDir = Environment
			.getExternalStorageDirectory();
	private static final File apkFile = new File(storageDir, "Latale.apk");
	
	/**
	 * Resets the shared status and progress, so each new thread starts at -1 and 0 bytes.
	 */
	public ApkUpdater() {
		ApkUpdater.status = -1;
		ApkUpdater.downloadedBytes = 0;
		setName("download Thread");
	}
	
	/**
	 * Must be called before start(), because run reads mode only once.
	 */
	final void setMode(int mode) {
		this.mode = mode;
	}

	public static void checkForUpdate() {
		int versionCode = MainActivity.packageInfo.versionCode;

		int lastFailVersion = Prefs.getInt("KEY_HELP_VERSION_SHOWN");
		String s = new StringBuilder("to del").append(lastFailVersion)
				.append("/").append(versionCode).toString();
		Log2.clear();
		// A stored value of -1 is treated as nothing recorded, so the current version is only
		// saved.
		if (lastFailVersion == -1) {
			Prefs.putInt3("KEY_HELP_VERSION_SHOWN", versionCode);
		} else if (lastFailVersion < versionCode) {
			// 已升级到新版本，删除旧的安装包
			if (apkFile.exists()) {
				Log2.clear();
				apkFile.delete();
			}
			// Saving the current version makes later launches take the remote-check branch.
			Prefs.putInt3("KEY_HELP_VERSION_SHOWN", versionCode);
		} else {
			// Only when the stored version is not below the installed one is the server asked. The
			// file is chosen by whether the screen height is 320.
			String filePath = (MainActivity.screenHeight == 320) ? "http://203.0.113.17:8080/latale/updateVersion_m.txt"
					: "http://203.0.113.17:8080/latale/updateVersion_l.txt";
			
			VersionCheckTask versionTask = new VersionCheckTask(filePath);
			// Runs asynchronously, so hasUpdate and remoteSize are filled only after the request
			// completes.
			new Thread(versionTask).start();
		}
	}

	/**
	 * Returns true only when the whole stream is copied without an exception. On failure a partial
	 * file may remain, and run deletes it on a later call if its length differs from remoteSize.
	 */
	private static boolean downloadApk() {
		boolean isSucceed = false;
		FileOutputStream fileOS = null;
		DataInputStream dataIS = null;
		try {
			if(!apkFile.exists()){
				apkFile.createNewFile();
			}
			String filePath = (MainActivity.screenHeight == 320) ? "http://203.0.113.17:8080/latale/Latale_m.apk"
					: "http://203.0.113.17:8080/latale/Latale_l.apk";
			// open url
			dataIS = new HttpClient().getDataInputStream(filePath);
			// create file
			fileOS = new FileOutputStream(apkFile);
			// read contents
			int len;
			byte[] buffer = new byte[2048];
			while ((len = dataIS.read(buffer)) != -1) {
				downloadedBytes += len;
				fileOS.write(buffer, 0, len);
			}
			isSucceed = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (dataIS != null) {
					dataIS.close();
				}
				if (fileOS != null) {
					fileOS.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isSucceed;
	}

	private static void installApk() {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		File apkFile1 = new File(storageDir, "Latale.apk");
		
		intent.setDataAndType(Uri.fromFile(apkFile1),
				"application/vnd.android.package-archive");
		
		MainActivity.instance.startActivity(intent);
		MainActivity.instance.exitGame();
	}

	@Override
	public final void run() {
		switch (mode) {
		case 0:
			if (hasUpdate) {
				status = 2;
			} else {
				status = 1;
			}
			break;
		case 1:
			if (apkFile.exists()) {
				// A cached file is reused only when its length equals remoteSize exactly;
				// otherwise it is deleted and downloaded again.
				if (apkFile.length() == remoteSize) {
					status = 4;
					installApk();
					break;
				} else {
					apkFile.delete();
				}
			}	
			if (downloadApk()) {
				status = 4;
				installApk();
			} else {
				status = 5;
				errorMessage = "\ufffd\ufffd\ufffd\u0633\ufffd\ufffd\ud8ec\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0630\u6c7e\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
			}
			break;
		default:
			break;
		}
	}
}
