/*
 * The second step of the nearby-friends chain. FindfriendUserListTask starts it with the
 * comma-separated user ids; it stores each user's last game on the activity and then starts the
 * online-status request.
 */
package com.nornetia.gamelive.ui.lbs;

import java.util.ArrayList;
import java.util.Map;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.GameInfo;

final class FindfriendUserGameTask extends BaseRequest {
	final FindfriendUserListTask parentTask;
	final String userIds;

	FindfriendUserGameTask(FindfriendUserListTask task, String url, CacheEntry entry, String uids) {
		super(task.activity, url, entry);
		parentTask = task;
		userIds = uids;
	}

	@Override
	protected final void onSuccess(Map response) {
		parentTask.activity.recentGames = (ArrayList) JsonUtil.parseList(response.get("data").toString(), GameInfo.class);
		// The id string from the list step is reused for the status query, so both requests cover
		// the same users in the same order.
		FindfriendNearbyActivity.startRequest(new FindfriendOnlineStatusTask(this, "http://api.service.example/status.php?action=isonline&userid=" + userIds, CacheEntry.createDefault()));
	}
}
