/*
 * Turns a loaded list of ProfileRequest objects into one short toast of their uids, or a fixed
 * failure text.
 */
package com.nornetia.gamelive.ui;

import com.nornetia.gamelive.data.ProfileRequest;
import com.nornetia.gamelive.data.callback.ArrayCallback;
import com.nornetia.gamelive.util.ToastHelper;

import java.util.List;

final class MessageListCallback
	implements ArrayCallback {

	final SimpleActivity	activity;

	private MessageListCallback(SimpleActivity activity) {
		this.activity = activity;
	}

	MessageListCallback(SimpleActivity activity, byte ignored) {
		this(activity);
	}

	@Override
	public final void onFailure() {
		ToastHelper.showShortToast(this.activity, "execute failure.");
	}

	@Override
	public final void onListLoaded(List list) {
		StringBuffer tips = new StringBuffer();
		// The raw list is cast unchecked; uids 7 and 9 give "7 9 " with a trailing space, and an
		// empty list toasts an empty string.
		for (ProfileRequest profile : (List<ProfileRequest>) list) {
			tips.append(profile.uid);
			tips.append(" ");
		}
		ToastHelper.showShortToast(this.activity, tips.toString());
	}
}
