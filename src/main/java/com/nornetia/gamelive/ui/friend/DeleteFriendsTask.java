/*
 * Finishes a friend removal started by the delete button: on success it shows a prompt, removes
 * each selected user from the displayed items, drops their cached data, and sets needsReload
 * before sending message 1.
 */
package com.nornetia.gamelive.ui.friend;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.model.User;
import com.nornetia.gamelive.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class DeleteFriendsTask extends BaseActivity.Request {
	final UsersClickListener parent;
	final ArrayList selectedUsers;

	DeleteFriendsTask(UsersClickListener listener, String urlString, ArrayList userList){
		// Request is an inner class of the activity, so this qualified super call binds the
		// request to the listener's activity.
		listener.activity.super(urlString);
		parent = listener;
		this.selectedUsers = userList;
	}

	@Override
	protected void onSuccess(Map<?, ?> results) {
		ToastUtil.showMessage(parent.activity, R.string.gl_removefriendprompt);
		List storage = UsersActivity.getDisplayList(parent.activity);
		Iterator<User> itrSelection = selectedUsers.iterator();
		while(itrSelection.hasNext()){
			User user = itrSelection.next();
			storage.remove(user);
		}

		UsersActivity.removeUsers(selectedUsers);
		parent.activity.needsReload = true;
		UsersActivity.sendMessage(parent.activity, 1);
	}
}
