/*
 * Prints each callback outcome to standard output: a fixed line on failure, or the boolean result
 * appended to a prefix.
 */
package com.belromex.game.latale.small;

import com.nornetia.gamelive.data.callback.BooleanCallback;

final class ExecuteLogger implements BooleanCallback {

	private ExecuteLogger() {
	}

	/**
	 * The byte argument is ignored; this only delegates to the private constructor.
	 */
	ExecuteLogger(byte unused) {
		this();
	}

	@Override
	public final void onFailure() {
		System.out.println("execute failure.");
	}

	@Override
	public final void onResult(boolean flag) {
		System.out.println((new StringBuilder("execute result: ")).append(flag).toString());
	}

}
