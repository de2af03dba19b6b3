/*
 * Handles clicks for the select-all checkbox, the find-friend panel and the delete button, chosen
 * by the clicked view's id.
 */
package com.nornetia.gamelive.ui.friend;

import android.content.Intent;
import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.config.Config;
import com.nornetia.gamelive.model.User;
import com.nornetia.gamelive.network.RequestConstant;
import com.nornetia.gamelive.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 文件描述：好友页面的监听
 * 
 */
class UsersClickListener implements View.OnClickListener {

	UsersActivity activity;

	UsersClickListener(UsersActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.gl_checkbox_select_all:
			// Updates the model for every entry, then the checkboxes of rows now shown; rows built
			// later take their state from selectionMap in getView.
			UsersActivity.selectAll(activity, activity.selectAllCheckBox.isChecked());
			UsersActivity.setCheckboxesChecked(activity, activity.selectAllCheckBox.isChecked());
			break;
		case R.id.gl_find_find_panel:
			// Opening the search screen is blocked while rows are being selected for removal.
			if (!activity.editMode) {
				Intent intent = new Intent(activity, FindfriendActivity.class);
				intent.putExtra(Config.USER_PROFILE_NICKNAME, activity.profileNickname);
				activity.startActivity(intent);
			}
			break;
		case R.id.gl_btn_delete_friends:
			ArrayList<User> users = UsersActivity.getSelectedUsers(activity);
			// With nothing checked a prompt is shown and no request is sent; otherwise the ids are
			// comma-joined, e.g. "4,8", and the list goes to DeleteFriendsTask for cleanup on
			// success.
			if (users.size() == 0) {
				ToastUtil.showMessage(activity ,R.string.gl_selectdeletefriendprompt);
			} else {
				String userIdsString = "";
				Iterator<User> itrUser = users.iterator();
				while (itrUser.hasNext()) {
					User curUser = itrUser.next();
					if (userIdsString != "") {
						userIdsString = userIdsString + ",";
					}
					userIdsString = userIdsString + curUser.getUserid();
				}
				UsersActivity.startRequest(activity ,new DeleteFriendsTask(this, RequestConstant.removeFriend(userIdsString), users));
			}
			break;

		}
	}
}
