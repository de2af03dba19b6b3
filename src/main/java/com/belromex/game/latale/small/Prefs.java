/*
 * A static wrapper over the default SharedPreferences, plus file lookups in a data directory. init
 * must run before any get or put call, and initDataDir before fileExists or readFirstLine; while
 * the data directory is null, those methods resolve names against the process working directory.
 * Integer reads default to -1, boolean reads default to false, and writes commit synchronously.
 */
package com.belromex.game.latale.small;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class Prefs {
	private static SharedPreferences prefs;
	private static File dataDir;

	public static int getInt(String key) {
		return prefs.getInt(key, -1);
	}

	static final void initDataDir() {
		// Chooses the same directory as Bulletin.saveBalance, so the balance file it writes is
		// found here.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dataDir = new File("/sdcard/studio/app/latale");
		} else {
			dataDir = MainActivity.instance.getFilesDir();
		}

		if (!dataDir.exists()) {
			dataDir.mkdirs();
		}
	}

	public static void init(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void putInt3(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	public static void putTrue(String key) {
		prefs.edit().putBoolean(key, true).commit();
	}

	static final boolean fileExists(String file) {
		return new File(dataDir, file).exists();
	}

	/**
	 * Returns null when the file is missing or empty, or when any exception occurs; otherwise it
	 * returns the first line decoded as UTF-8, without its terminator.
	 */
	static java.lang.String readFirstLine(String file) {
		BufferedReader reader = null;
		InputStreamReader isr = null;
		FileInputStream inputStream = null;
		String str = null;

		try {
			File file2 = new File(dataDir, file);
			if (!file2.exists()) {
				return str;
			} else {
				inputStream = new FileInputStream(file2);
				isr = new InputStreamReader(inputStream, "UTF-8");
				reader = new BufferedReader(isr);
				str = reader.readLine();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				if (isr != null) {
					isr.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return str;
	}
}
