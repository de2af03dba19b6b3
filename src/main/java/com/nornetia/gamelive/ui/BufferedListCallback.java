/*
 * Turns a list result into one short toast of each GameLiveTask's method, or a fixed failure text.
 */
package com.nornetia.gamelive.ui;

import com.nornetia.gamelive.data.GameLiveTask;
import com.nornetia.gamelive.data.callback.ListCallback;
import com.nornetia.gamelive.util.ToastHelper;

import java.util.List;

final class BufferedListCallback
	implements ListCallback {

	final SimpleActivity	activity;

	private BufferedListCallback(SimpleActivity activity) {
		this.activity = activity;
	}

	BufferedListCallback(SimpleActivity activity, byte ignored) {
		this(activity);
	}

	@Override
	public final void onFailure() {
		ToastHelper.showShortToast(this.activity, "execute failure.");
	}

	@Override
	public final void onListResult(List list) {
		StringBuffer tips = new StringBuffer();
		// Each method is followed by a space, so methods a and b give "a b "; an empty list toasts
		// an empty string.
		for (GameLiveTask task : (List<GameLiveTask>) list) {
			tips.append(task.method);
			tips.append(" ");
		}
		ToastHelper.showShortToast(this.activity, tips.toString());
	}
}
