/*
 * Wraps Android info logging behind a static flag that starts false, so logInfo writes nothing
 * while the flag stays false.
 */
package com.gartaro.engine.log;

import android.util.Log;

public final class Logger {
	private static boolean enabled = false;
	private static float fps = 0; 	
	private static boolean showFps = true;
	private static String version = "1.0.0";
	
	public final static void logInfo(String tag, String message) {
		if(enabled) {
			Log.i(tag, message);
		}
	}
}
