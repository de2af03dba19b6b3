/*
 * Send-button handler for the contacts share dialog. While the dialog is showing, it texts the
 * dialog's share text to the phone of each checked contact. It then dismisses the dialog, shows a
 * completion toast and finishes the activity.
 */
package com.nornetia.gamelive.ui.external;

import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.util.ToastHelper;

import java.util.Map;

final class SendContactsListener implements View.OnClickListener {

	final LocalContactsActivity activity;

	private SendContactsListener(LocalContactsActivity activity) {
		this.activity = activity;
	}

	// the byte parameter only distinguishes this constructor from the private one
	SendContactsListener(LocalContactsActivity activity, byte tag) {
		this(activity);
	}

	@Override
	public final void onClick(View v) {
		if (activity.shareDialog != null && activity.shareDialog.isShowing()) {
			for (Map.Entry<ContactInfo, Boolean> entry : activity.checkedStates.entrySet()) {
				ContactInfo key = entry.getKey();
				// Unchecked contacts are skipped; the toast and finish still happen when none are
				// checked.
				if (entry.getValue()) {
					activity.sendShareSms(key.getPhone(), activity.shareDialog.getShareText());
				}
			}
			activity.shareDialog.dismiss();

			ToastHelper.showToast(activity, R.string.gl_sentcomplete);
			activity.finish();
		}
	}
}
