/*
 * Wraps android.util.Log under the tag Latale, with each call gated by debugMode, which is false,
 * so only error writes to the log. It also keeps named millisecond timers and forwards method
 * tracing to android.os.Debug.
 */
package com.belromex.game.latale.small;

import android.util.Log;

import java.util.HashMap;

public class Debug {

	/**
	 * A compile-time false constant: every branch it guards is skipped, and error is the one
	 * logging method not guarded by it.
	 */
	private static final boolean debugMode = false;
	private static final String tag = "Latale";
	
	
	
	public static void debug(String msg) {
		if (debugMode) {
			Log.d(tag,msg);
		}
	}
	
	public static void debug(String tag,String msg) {
		if (debugMode) {
			Log.d(tag,msg);
		}
	}
	
	public static void warning(String tag,String msg) {
		if (debugMode) {
			Log.w(tag,msg);
		}
	}
	
	public static void warning(String msg) {
		if (debugMode) {
			Log.w(tag,msg);
		}
	}
	
	public static void print(String msg) {
		if (debugMode) {
			Log.i(tag,msg);
		}
	}
	
	public static void error(String msg) {
		Log.e(tag,msg);
		// The Exception is never thrown; its printed stack trace only shows where error was called
		// from.
		Exception ex = new Exception(msg);
		ex.printStackTrace();
	}
	
	public static void verbose(String tag,String msg) {
		if (debugMode) {
			Log.v(tag,msg);
		}
	}

	public static void verbose(String msg) {
		if (debugMode) {
			Log.v(tag,msg);
		}
	}
	
	public static void forceExit() {
		// Ends the whole process at once with status 0.
		System.exit(0);
	}

	public static void printStackTrace(Exception ex) {
		if (debugMode) {
			ex.printStackTrace();
		}
	}
	
	public static void plog(String s) {
	}
	
	public static void plog(int s) {
		plog(""+s);
	}

	static int screenPosX = 0;
	static int screenPosY = 0;

	static int mapPosX = 0;
	static int mapPosY = 0;

	/**
	 * Per key, holds a start time after initTimer and the elapsed time after endTimer.
	 */
	static HashMap<String, Long> mTimers = new HashMap<String, Long>();

	static void DrawDebugInfo(Graphics g) {
	}

	static void startMethodTracing(String file) {
		android.os.Debug.startMethodTracing(file);
	}
	
	static void stopMethodTracing() {
		android.os.Debug.stopMethodTracing();
	}
	
	public static void endTimer(String key) {
		if (mTimers.containsKey(key)) {
			long tstart = mTimers.get(key);
			long duration = System.currentTimeMillis() - tstart;
			// The start time is overwritten by the duration, so initTimer must run again before
			// the next endTimer on this key.
			mTimers.put(key, duration);
			Debug.debug(key + " " + duration);
		} else {
			Debug.debug("no initTimer");
		}
	}
	
	public static void initTimer(String key) {
		// Restarting an existing key drops its old value first.
		if (mTimers.containsKey(key)) {
			mTimers.remove(key);
		}
		long tstart = System.currentTimeMillis();
		mTimers.put(key, tstart);
	}
}
