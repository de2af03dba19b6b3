/*
 * Loads the nearby users for the map into the activity's mEntries and asks the activity to show
 * them when any were returned.
 */
package com.nornetia.gamelive.ui.lbs;

import java.util.ArrayList;
import java.util.Map;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.entity.NearbyUser;

final class LocationMapUserListTask extends BaseRequest {
	final LocationMapActivity activity;
	final boolean refreshFlag;

	LocationMapUserListTask(LocationMapActivity act, String url, String type, ArrayList params, boolean refreshFl) {
		super(act, url, type, params);
		this.activity = act;
		this.refreshFlag = refreshFl;
	}

	@Override
	protected final void onSuccess(Map result) {
		activity.mEntries.clear();
		activity.mEntries = (ArrayList) JsonUtil.parseList(result.get("data").toString(), NearbyUser.class);
		// An empty list leaves the screen unchanged whether or not refreshFlag is set; only a
		// non-empty list is posted for display.
		if (refreshFlag && activity.mEntries.size() == 0) return;
		if (activity.mEntries.size() > 0) {
			LocationMapActivity.postShowUsers(activity);
            return;
		}
	}
}
