/*
 * Toasts the type field of a returned profile inside a fixed message-count sentence, or a fixed
 * request-failure text; FetchInfoMenuListener creates it for a profile fetch.
 */
package com.nornetia.gamelive.ui;

import com.nornetia.gamelive.data.ProfileRequest;
import com.nornetia.gamelive.data.callback.ProfileCallback;
import com.nornetia.gamelive.util.ToastHelper;

final class MessageCountCallback
	implements ProfileCallback {

	final SimpleActivity	activity;

	private MessageCountCallback(SimpleActivity activity) {
		this.activity = activity;
	}

	MessageCountCallback(SimpleActivity activity, byte ignored) {
		this(activity);
	}

	@Override
	public final void onFailure() {
		ToastHelper.showShortToast(activity, "Request failure.");
	}

	@Override
	public final void onProfile(ProfileRequest profile) {
		// A profile whose type is 3 produces "Your new message count is 3!".
		ToastHelper.showShortToast(activity, "Your new message count is "
				+ profile.type + "!");
	}
}
