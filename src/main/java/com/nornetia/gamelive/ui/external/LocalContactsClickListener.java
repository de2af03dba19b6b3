/*
 * Handles clicks on the local contacts screen by view id. Close returns home, and select-all
 * pushes the select-all box state outward. Notify opens a share dialog whose send button is
 * handled by SendContactsListener.
 */
package com.nornetia.gamelive.ui.external;

import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.ui.HomeRedirector;
import com.nornetia.gamelive.util.ToastHelper;

import java.util.Map;

final class LocalContactsClickListener implements View.OnClickListener {
	final LocalContactsActivity activity;

	LocalContactsClickListener(LocalContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
			case R.id.close:
				HomeRedirector.returnHome(activity);
				return;
			case R.id.btn_selectall:
				activity.setAllChecked(activity.selectAllBox.isChecked());
				activity.setAllContactsChecked(activity.selectAllBox.isChecked());
				return;
			case R.id.btn_phone_notify:
				// The notify button needs at least one true value in checkedStates; with an empty
				// map or every contact unchecked, it shows a warning toast and opens no dialog.
				boolean isChecked = false;
				for (Map.Entry<ContactInfo, Boolean> entry : activity.checkedStates.entrySet()) {
					if (entry.getValue()) {
						isChecked = true;
						break;
					}
				}

				if (!isChecked) {
					ToastHelper.showToast(activity, R.string.gl_gamerecommendwarning);
					return;
				}

				activity.shareDialog = new ShareContentDialog(activity);
				// Explicit share text wins; otherwise the dialog builds its content from shareGame
				// when one is set, with the game description turned off.
				if (activity.shareText != null) {
					activity.shareDialog.setContent(activity.shareText);
				} else {
					if (activity.shareGame != null) {
						activity.shareDialog.setGameInfo(activity.shareGame);
					}

					activity.shareDialog.setWithGameDesc(false);
				}

				activity.shareDialog.setSendListener(new SendContactsListener(activity, (byte) 0));
				activity.shareDialog.show();
				return;
		}
	}
}
