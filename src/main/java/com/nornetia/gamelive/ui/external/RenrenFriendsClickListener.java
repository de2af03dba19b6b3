/*
 * Handles the friend screen's buttons. Next joins the ids of the checked friends into friendIds
 * and opens a share dialog whose send button goes to RenrenFriendsSendListener. Select-all copies
 * the select-all box state outward.
 */
package com.nornetia.gamelive.ui.external;

import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.model.FriendInfo;
import com.nornetia.gamelive.util.ToastHelper;

final class RenrenFriendsClickListener implements View.OnClickListener {
	final RenrenFriendsActivity activity;

	RenrenFriendsClickListener(RenrenFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_renren_next:
				// friendIds is reset on every click so ids from an earlier attempt are not kept.
				// The separator is appended only once friendIds is no longer the empty literal, so
				// for checked ids 7 and 9 the appends are 7, then ",", then 9.
				activity.friendIds = "";

				for (FriendInfo friend : activity.getCheckedFriends()) {
					if (activity.friendIds != "") {
						activity.appendFriendId(",");
					}

					activity.appendFriendId(friend.getId());
				}

				// An empty string here means no friend was checked, so the click stops with a
				// warning toast.
				if (activity.friendIds.equals("")) {
					ToastHelper.showToast(activity, R.string.gl_gamerecommendwarning);
					return;
				}
				activity.shareDialog = new ShareContentDialog(activity);
				if (activity.shareText != null) {
					activity.shareDialog.setContent(activity.shareText);
				} else {
					if (activity.shareGame != null) {
						activity.shareDialog.setGameInfo(activity.shareGame);
					}
					activity.shareDialog.setWithGameDesc(true);
				}
				activity.shareDialog.setSendListener(new RenrenFriendsSendListener(activity, (byte) 0));
				activity.shareDialog.show();
				return;
			case R.id.gl_checkbox_select_all:
				activity.setAllChecked(activity.selectAllBox.isChecked());
				activity.setAllFriendsChecked(activity.selectAllBox.isChecked());
				return;
		}
	}
}
