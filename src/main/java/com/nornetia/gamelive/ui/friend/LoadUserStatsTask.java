/*
 * Fetches the signed-in user's counters and sums them into the activity's messageCount, which
 * onRefresh shows in msgCountView.
 */
package com.nornetia.gamelive.ui.friend;

import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.model.Profile;
import com.nornetia.gamelive.util.JsonUtils;

import java.util.Map;

class LoadUserStatsTask extends BaseActivity.Request {
	final UsersActivity activity;
	LoadUserStatsTask(UsersActivity activity, String urlString) {
		activity.super(urlString);
		this.activity = activity;
	}

	@Override
	protected void onSuccess(Map<?, ?> results) {
		Profile profile = JsonUtils.bindData(results.get("data"), Profile.class);
		// Reset first so repeated loads don't add up. Each counter is parsed on its own, and a
		// missing or non-numeric one is skipped, so "3", "x", "2" gives 5.
		activity.messageCount = 0;
		try {
			activity.messageCount += Integer.parseInt(profile.getMsgcount());
		} catch (NumberFormatException ex) {
		}
		try {
			activity.messageCount += Integer.parseInt(profile.getSysnoticenum());
		} catch (NumberFormatException ex) {
		}
		try {
			activity.messageCount += Integer.parseInt(profile.getFriendinvitenum());
		} catch (NumberFormatException ex) {
		}
		UsersActivity.sendMessage(activity, 1);
	}
}
