/*
 * Loads the invitation list. On success it clears items, replaces entries with the Notification
 * list under "data" and sends message 1. The first load and every agree or disagree reply all use
 * it.
 */
package com.nornetia.gamelive.ui.friend;

import java.util.ArrayList;
import java.util.Map;

class FriendInvitationListRequest extends com.nornetia.gamelive.base.BaseActivity.Request {

	final FriendInvitationActivity activity;

	FriendInvitationListRequest(FriendInvitationActivity activity, String url) {
		activity.super(url);
		this.activity = activity;
	}

	@Override
	protected void onSuccess(Map<?, ?> data) {
		activity.items.clear();
		activity.entries = (ArrayList) com.nornetia.gamelive.util.JsonUtils.bindDataList(data.get("data"), com.nornetia.gamelive.model.Notification.class);
		activity.sendMessage(1);
	}
}
