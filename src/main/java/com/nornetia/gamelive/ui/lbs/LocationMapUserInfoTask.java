/*
 * Fetches the user's profile and turns its new message, notice and request counts into an unread
 * total on LocationMapActivity, then asks the activity to post the update.
 */
package com.nornetia.gamelive.ui.lbs;

import java.util.Map;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.ProfileInfo;

final class LocationMapUserInfoTask extends BaseRequest {
	final LocationMapActivity activity;

	LocationMapUserInfoTask(LocationMapActivity act, String url) {
		super(act, url);
		activity = act;
	}

	@Override
	protected final void onSuccess(Map response) {
		ProfileInfo info = (ProfileInfo) JsonUtil.parseObject(response.get("data").toString(), ProfileInfo.class);
		LocationMapActivity.clearUnreadCount(activity);
		// Each count is parsed on its own, so a missing or non-numeric value adds nothing; for
		// example "2", null and "3" add 5.
		try {
			activity.unreadCount += Integer.parseInt(info.getNewMessageCount());
		} catch (NumberFormatException e) {}
		try {
			activity.unreadCount += Integer.parseInt(info.getNewNoticeCount());
		} catch (NumberFormatException e) {}
		try {
			activity.unreadCount += Integer.parseInt(info.getNewRequestCount());
		} catch (NumberFormatException e) {}
		LocationMapActivity.postUnreadCountUpdate(activity);
	}
}
