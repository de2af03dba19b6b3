package com.nornetia.gamelive.log;

import android.util.Log;

/**
 * 日志输出，全部写到Android的Log
 */
public final class Logger {

	public static final String TAG = "GameLive";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void println(String msg) {
		Log.d(TAG, msg);
	}
}
