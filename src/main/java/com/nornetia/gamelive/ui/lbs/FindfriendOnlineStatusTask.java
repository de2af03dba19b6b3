/*
 * The last request in the nearby-friends chain, started by FindfriendUserGameTask. On success it
 * reaches the activity through two parent links and asks it to update online status, without
 * reading the response.
 */
package com.nornetia.gamelive.ui.lbs;

import java.util.Map;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.cache.CacheEntry;

final class FindfriendOnlineStatusTask extends BaseRequest {
	final FindfriendUserGameTask parentTask;

	FindfriendOnlineStatusTask(FindfriendUserGameTask task, String url, CacheEntry entry) {
		super(task.parentTask.activity, url, entry);
		parentTask = task;
	}

	@Override
	protected final void onSuccess(Map response) {
		FindfriendNearbyActivity.updateOnlineStatus(parentTask.parentTask.activity);
	}
}
