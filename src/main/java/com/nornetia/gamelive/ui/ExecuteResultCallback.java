/*
 * Maps a boolean result to a short success or failure toast on the given activity; onFailure and a
 * false result show the same text.
 */
package com.nornetia.gamelive.ui;

import com.nornetia.gamelive.data.callback.BooleanCallback;
import com.nornetia.gamelive.util.ToastHelper;

final class ExecuteResultCallback
	implements BooleanCallback {

	final SimpleActivity	activity;

	private ExecuteResultCallback(SimpleActivity activity) {
		this.activity = activity;
	}

	/**
	 * The byte argument is not read; this constructor only forwards the activity to the private
	 * one.
	 */
	ExecuteResultCallback(SimpleActivity activity, byte ignored) {
		this(activity);
	}

	@Override
	public final void onFailure() {
		ToastHelper.showShortToast(this.activity, "execute failure.");
	}

	@Override
	public final void onResult(boolean result) {
		if (result) {
			ToastHelper.showShortToast(this.activity, "execute success.");
		} else {
			ToastHelper.showShortToast(this.activity, "execute failure.");
		}
	}
}
