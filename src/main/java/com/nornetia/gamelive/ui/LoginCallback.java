/*
 * Reports a profile result as a toast: the gl_welcomeinfo string, a comma and the profile's uid,
 * or a fixed login-failure text.
 */
package com.nornetia.gamelive.ui;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.data.ProfileRequest;
import com.nornetia.gamelive.data.callback.ProfileCallback;
import com.nornetia.gamelive.util.ToastHelper;

final class LoginCallback
	implements ProfileCallback {

	final SimpleActivity	activity;

	private LoginCallback(SimpleActivity activity) {
		this.activity = activity;
	}

	LoginCallback(SimpleActivity activity, byte ignored) {
		this(activity);
	}

	@Override
	public final void onFailure() {
		ToastHelper.showShortToast(this.activity, "login failure.");
	}

	@Override
	public final void onProfile(ProfileRequest profile) {
		// With gl_welcomeinfo "Welcome" and uid "42", the toast reads "Welcome, 42!".
		ToastHelper.showShortToast(this.activity, this.activity
				.getString(R.string.gl_welcomeinfo) + ", " + profile.uid + "!");
	}
}
