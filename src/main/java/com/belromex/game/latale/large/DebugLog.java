/*
 * Groups lifecycle hooks with empty bodies and an error reporter; ChannelConfig.buildQueryString
 * calls start.
 */
package com.belromex.game.latale.large;

import android.util.Log;

import java.util.HashMap;

public final class DebugLog {
	static HashMap entries = new HashMap();

	static void release() {
	}

	public static void start() {
	}

	public static void pause() {
	}

	public static void resume() {
	}

	public static void stop() {
	}

	// Logs an error message and prints a stack trace
	public static void error(final String message) {
		Log.e("Latale", message);
		// The exception is built only to capture the caller's stack and is never thrown.
		new Exception(message).printStackTrace();
	}
}
