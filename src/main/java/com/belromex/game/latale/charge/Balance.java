/*
 * Keeps a point balance as decimal text on the first line of one file. The file lives in a fixed
 * external-storage directory when storage is mounted, and in the app's internal files directory
 * otherwise. init must run before the first call made while storage is unmounted, because that
 * path reads the stored context. The balance methods and helpers synchronize on the class, so an
 * addBalance read-modify-write can't interleave with another one.
 */
package com.belromex.game.latale.charge;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class Balance {

	/**
	 * Set by init; it is read only when external storage isn't mounted, to reach the internal
	 * files directory.
	 */
	private static Context sAppContext;

	private static final String SDCARD_FILE = "/sdcard/snda/sdw/latale";

	private static final String BALANCE_FILE = "balance.gl";

	public static void init(Context context) {
		sAppContext = context.getApplicationContext();
	}

	public static Context getAppContext() {
		return sAppContext;
	}

	/**
	 * Reads, adds and rewrites under the class lock. Example: the file holds 150, so
	 * addBalance(200) writes "350". A missing file counts as 0, so the first call writes just the
	 * amount.
	 */
	public synchronized static void addBalance(int amount) {
		Integer point = loadBalance();
		saveData(BALANCE_FILE, Integer.valueOf(point + amount).toString()
				.getBytes());
	}

	public synchronized static Integer getBalance() {
		return loadBalance();
	}

	/**
	 * Picks the directory by the storage state at this moment and creates it if absent. It then
	 * overwrites the whole file with data. IO failures are rethrown unchecked, so they reach the
	 * caller instead of being swallowed.
	 */
	private synchronized static void saveData(String fileName, byte[] data) {
		File saveFilePath;
		String externalStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
			saveFilePath = new File(SDCARD_FILE);
		} else {
			saveFilePath = sAppContext.getFilesDir();
		}
		if (!saveFilePath.exists()) {
			saveFilePath.mkdirs();
		}
		FileOutputStream outputStream = null;
		try {
			File saveFile = new File(saveFilePath, fileName);
			if (!saveFile.exists()) {
				saveFile.createNewFile();
			}
			try {
				outputStream = new FileOutputStream(saveFile);
				outputStream.write(data);
			} finally {
				outputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Looks in the directory saveData would pick right now. A value written while storage was in
	 * the other state is therefore not found here. Only the first line is parsed: a missing file
	 * or an empty line gives 0, and text that isn't an integer makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	private synchronized static Integer loadBalance() {
		Integer amount = 0;
		File loadFilePath;
		String externalStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
			loadFilePath = new File(SDCARD_FILE);
		} else {
			loadFilePath = sAppContext.getFilesDir();
		}

		if (!loadFilePath.exists()) {
			loadFilePath.mkdirs();
		}
		File saveFile = new File(loadFilePath, BALANCE_FILE);

		if (saveFile.exists()) {
			try {
				BufferedReader reader = new BufferedReader(new FileReader(
						saveFile));
				try {
					String line = reader.readLine();
					if (line != null && line.length() > 0) {
						amount = Integer.valueOf(line);
					}
				} finally {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}

		return amount;
	}

}
