/*
 * The first step of the nearby-friends chain. It parses the nearby user list into the activity,
 * then either shows an empty state or requests those users' last games, which in turn leads to the
 * online-status request.
 */
package com.nornetia.gamelive.ui.lbs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.FriendGameInfo;
import com.nornetia.gamelive.cache.CacheEntry;

final class FindfriendUserListTask extends BaseRequest {
	final FindfriendNearbyActivity activity;
	final boolean showEmptyTip;

	FindfriendUserListTask(FindfriendNearbyActivity act, String url, String type, ArrayList params, boolean showTip) {
		super(act, url, type, params);
		this.activity = act;
		this.showEmptyTip = showTip;
	}

	@Override
	protected final void onSuccess(Map response) {
		activity.nearbyUsers.clear();
		activity.nearbyUsers = (ArrayList) JsonUtil.parseList(response.get("data").toString(), FriendGameInfo.class);
		// With showEmptyTip set, an empty list shows the no-users state and stops here. Without
		// it, the same empty list falls through to showNoRecentGames below.
		if (showEmptyTip && activity.nearbyUsers.size() == 0) {
			FindfriendNearbyActivity.showNoUsers(activity);
			return;
		}
		if (activity.nearbyUsers.size() > 0) {
			// comma-separated ids of all nearby users
			String uids = "";
			Iterator iter = activity.nearbyUsers.iterator();
			FriendGameInfo fgi;
			while (iter.hasNext()) {
				fgi = (FriendGameInfo) iter.next();
				// A comma goes before every id except the first, so ids 7, 9 and 12 give "7,9,12".
				if (uids != "") uids += ",";
				uids += fgi.getUserId();
			}
			FindfriendNearbyActivity.startRequest(new FindfriendUserGameTask(this, "http://api.service.example/usergame.php?action=userlastgame&userids=" + uids, CacheEntry.createDefault(), uids));
		} else {
			FindfriendNearbyActivity.showNoRecentGames(activity);
		}
	}
}
