/*
 * Loads the friend list for SelectFriendActivity, replaces its friends with the parsed data array,
 * then redraws the list and its check states.
 */
package com.nornetia.gamelive.ui.mail;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.json.JsonListParser;
import com.nornetia.gamelive.model.Friend;

import java.util.ArrayList;
import java.util.Map;

final class FriendListRequest extends BaseRequest {
	final SelectFriendActivity activity;

	FriendListRequest(SelectFriendActivity activity, String strUrl) {
		super(activity, strUrl);
		this.activity = activity;
	}

	@Override
	protected final void onSuccess(Map jsonObj) {
		// The old list is emptied before the field is pointed at the newly parsed one, so anything
		// still holding the old reference sees it empty.
		this.activity.friends.clear();
		// Expects the response map to carry a "data" entry whose text is a JSON list of friends.
		this.activity.friends = (ArrayList) JsonListParser.parseList(jsonObj.get("data")
				.toString(), Friend.class);
		SelectFriendActivity.refreshFriendList(activity);
		SelectFriendActivity.refreshCheckedState(activity);
	}
}
