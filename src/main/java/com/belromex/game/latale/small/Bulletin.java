/*
 * Holds bulletin text that BulletinRequest fills in, sends device statistics, and deducts costs
 * from a balance kept in a file. shouldShowHelp compares the stored help version with the
 * installed versionCode and records the outcome in versionState, which reportActivation sends as
 * its type parameter, so shouldShowHelp should run first. Each report method builds a GET URL,
 * starts an HttpTask subclass on a new thread and returns at once without waiting for a response.
 */
package com.belromex.game.latale.small;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class Bulletin {
	/**
	 * Written by BulletinRequest on its worker thread; null when the response's bulletin object
	 * lacks the field.
	 */
	public static String bulletinTitle;
	public static String bulletinContent;
	private static int versionState;

	/**
	 * The cost is amount times 600 when type is 12, otherwise amount times 200; e.g. type 12 and
	 * amount 3 against a balance of 2000 cost 1800 and write "200". A shortfall returns -106112
	 * without touching the file, success returns 0, and write errors are rethrown as a
	 * RuntimeException.
	 */
	public static int saveBalance(int type, final int amount) {
		final int countMoney = LoginManager.loadBalance();
		int price = type == 12 ? 600 : 200;
		int cost = amount * price;
		if (countMoney < cost) {
			return -106112;
		}
		final int result = countMoney - cost;
		byte balance[] = String.valueOf(result).getBytes();
		File dataDir;
		// Same directory rule as Prefs.initDataDir: the external path when storage is mounted,
		// otherwise the app's internal files directory.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dataDir = new File("/sdcard/studio/app/latale");
		} else {
			dataDir = MainActivity.instance.getFilesDir();
		}
		if (!dataDir.exists()) {
			dataDir.mkdirs();
		}
		try {
			File balanceFile = new File(dataDir, "balance.gl");
			if (!balanceFile.exists()) {
				balanceFile.createNewFile();
			}
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(balanceFile);
				fileOutputStream.write(balance);
			} finally {
				fileOutputStream.close();
			}
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public static void reportActivation() {
		String imei = ((TelephonyManager) MainActivity.instance.getSystemService(Context.TELEPHONY_SERVICE))
				.getDeviceId();

		StringBuilder url = new StringBuilder();
		url.append("http://203.0.113.17/latale/stat/activate?account=&imei=");
		url.append(imei);
		url.append("&version=");
		// The version tag is "M" for a screen height of 320 and "L" otherwise, followed by
		// versionCode.
		url.append(MainActivity.screenHeight == 320 ? "M" : "L");
		url.append(MainActivity.packageInfo.versionCode);
		url.append(Config2.buildQuery());
		url.append("&type=");
		// Stays 0 until shouldShowHelp assigns it.
		url.append(versionState);
		url.append("&brand=");
		url.append(Build.MANUFACTURER.trim().replace(" ", "_"));
		url.append("&ua=");
		url.append(Build.DEVICE);

		Runnable runnable = new ActivationRequest(url.toString());
		new Thread(runnable).start();
	}

	public static void reportLogin(int loginType) {
		String imei = ((TelephonyManager) MainActivity.instance.getSystemService(Context.TELEPHONY_SERVICE))
				.getDeviceId();

		StringBuilder url = new StringBuilder();
		url.append("http://203.0.113.17/latale/stat/login-log?account=&imei=");
		url.append(imei);
		url.append("&command=");
		// Login types other than 0 and 1 leave the command parameter empty.
		if (loginType == 0) {
			url.append("0");
		} else if (loginType == 1) {
			url.append("1");
		}

		Runnable runnable = new HttpTask(url.toString());
		new Thread(runnable).start();
	}

	public static boolean shouldShowHelp() {
		boolean flag = true;

		Log2.clear();

		// -1 is Prefs.getInt's default for a key never stored, so this branch is the first run;
		// Prefs.init must have run before this.
		if (Prefs.getInt("KEY_HELP_VERSION_SHOWN") == -1) {
			versionState = 0;
		} else if (Prefs.getInt("KEY_HELP_VERSION_SHOWN") < MainActivity.packageInfo.versionCode) {
			versionState = 1;
		} else {
			flag = false;
		}

		return flag;
	}
}
