/*
 * Same logging callback as ExecuteLogger, printing a failure line or the boolean result, but
 * builds the line by string concatenation.
 */
package com.belromex.game.latale.small;

import com.nornetia.gamelive.data.callback.BooleanCallback;

final class ExecuteLoggerAlt implements BooleanCallback {

	private ExecuteLoggerAlt() {
	}

	ExecuteLoggerAlt(byte unused) {
		this();
	}

	@Override
	public final void onFailure() {
		System.out.println("execute failure.");
	}

	@Override
	public final void onResult(boolean result) {
		System.out.println("execute result: " + result);
	}

}
