/*
 * Logging helpers; only error() does anything, the rest have empty bodies.
 */
package com.belromex.game.latale.small;

import android.util.Log;

import java.util.HashMap;

public final class Log2 {

	static HashMap registry = new HashMap();

	public static void clear() {

	}

	public static void error(String message) {
		Log.e("Latale", message);
		// The new exception's stack trace shows where error() was called.
		Exception e = new Exception(message);
		e.printStackTrace();
	}

	public static void start() {

	}

	public static void stop() {

	}

	public static void release() {

	}

	static void setup() {

	}
}
