/*
 * Provides logging and timing helpers under one tag. Every log method except error is gated by the
 * constant debugMode, which is false, so they do nothing. error always logs and also prints the
 * stack of a new exception, which shows the call path. Timers live in a static map of names to
 * values: initTimer stores a start time, and endTimer replaces it with the elapsed milliseconds.
 */
package com.belromex.game.latale.large;

import android.util.Log;

import java.util.HashMap;

/**
 * Simple debug and logging class.
 */

public class Debug {

	private final static String tag = "Latale";

    /**
     * Because this is a compile-time constant, every gated log call is skipped.
     */
    private static final boolean debugMode = false;

    static HashMap<String, Long> mTimers = new HashMap<String, Long>();

	static int screenPosX = 0;
	static int screenPosY = 0;
	static int mapPosX = 0;
	static int mapPosY = 0;

	
	public static void debug(String str) {
        if (debugMode)
		Log.d (tag, str);
	}

	public static void debug(String from, String str) {
        if (debugMode)
		Log.d (tag, from + "--" + str);
    }
	
	public static void warning(String from, String str) {
        if (debugMode)
		Log.w (tag, from + "--" + str);
	}
	
	public static void warning(String str) {
        if (debugMode)
		Log.w (tag, str);
	}
	
	public static void print (final String s) {
        if (debugMode)
		System.out.println (s);
	}
	
	public static void error(String s) {
		Log.e (tag, s);
		
        // Created only so its stack trace shows who called error; it is never thrown.
        Exception e = new Exception(s);
        e.printStackTrace();
	}

	public static void verbose(String from, String str) {
        if (debugMode)
		Log.v (tag, from + ": " + str);
	}
	
	public static void verbose(String str) {
        if (debugMode)
		Log.v (tag, str);
	}
	
	public static void forceExit() {
	    System.exit(0);
	}

	/*
	 * print StackTrace
	 */
	public static void printStackTrace(Exception e) {
        if (debugMode)
		e.printStackTrace();
	}
	
	/** platform log */
	public static void plog(final String s) {
        if (debugMode)
		System.out.println(s);
	}
	
	public static void plog(final int i) {
		plog("" + i);
	}

    static void DrawDebugInfo(Graphics g) {
    }

	static void startMethodTracing(String filename)
	{
		android.os.Debug.startMethodTracing(filename);
	}
	static void stopMethodTracing()
	{
		android.os.Debug.stopMethodTracing();
	}

    /**
     * With a start of 1000 and an end of 1250, the entry becomes 250, so the next measurement
     * needs initTimer again.
     */
    public static void endTimer(String timerName) {
        if (mTimers.containsKey(timerName)) {
            long start = mTimers.get(timerName);
            long end = System.currentTimeMillis();
            long use = end - start;
            mTimers.put(timerName, use);
            debug(timerName + " " + use);
        } else {
            // An unknown timer name only logs, and the map is left unchanged.
            debug("no initTimer");
        }
    }

    public static void initTimer(String timerName) {
        if (mTimers.containsKey(timerName)) {
            mTimers.remove(timerName);
        }
        long start = System.currentTimeMillis();
        mTimers.put(timerName, start);
    }
}
