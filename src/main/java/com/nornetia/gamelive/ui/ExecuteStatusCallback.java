/*
 * Shows a success toast for a true result and the same failure text for a false result or
 * onFailure, on the stored activity.
 */
package com.nornetia.gamelive.ui;

import com.nornetia.gamelive.data.callback.BooleanCallback;
import com.nornetia.gamelive.util.ToastHelper;

final class ExecuteStatusCallback
	implements BooleanCallback {
	
	final SimpleActivity	activity;

	private ExecuteStatusCallback(SimpleActivity activity) {
		this.activity = activity;
	}

	/**
	 * Only this package-visible constructor can be called from other classes; its byte argument is
	 * not read.
	 */
	ExecuteStatusCallback(SimpleActivity activity, byte ignored) {
		this(activity);
	}

	@Override
	public final void onFailure() {
		ToastHelper
				.showShortToast(this.activity, "execute failure.");
	}

	@Override
	public final void onResult(boolean result) {
		if (result) {
			ToastHelper.showShortToast(this.activity, "execute success.");
		} else {
			ToastHelper
					.showShortToast(this.activity, "execute failure.");
		}
	}
}
