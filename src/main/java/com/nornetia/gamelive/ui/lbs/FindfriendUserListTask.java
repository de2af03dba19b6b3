/*
 * Handles the reply to the nearby-user search by replacing the activity's entries with the parsed
 * data list. With the prompt flag set and no users, it shows the no-location dialog. With other
 * empty results it posts a refresh. Otherwise it chains two requests for the listed ids, recent
 * games and then friend status, and posts the refresh after the second succeeds.
 */
package com.nornetia.gamelive.ui.lbs;

import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.FriendGameInfo;
import com.nornetia.gamelive.model.GameInfo;
import com.nornetia.gamelive.network.RequestConstant;
import com.nornetia.gamelive.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class FindfriendUserListTask extends BaseActivity.Request {
	final FindfriendNearbyActivity activity;
	/**
	 * Set when the search ran with location off. An empty result then opens the no-location dialog
	 * instead of refreshing.
	 */
	final boolean openLocationPrompt;
	
	FindfriendUserListTask(FindfriendNearbyActivity activity, String url, String method, ArrayList params, boolean openLocationPrompt)
	{
		activity.super(url, method, params);
		this.activity = activity;
		this.openLocationPrompt = openLocationPrompt;
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	@Override
	protected void onSuccess(Map param1Map) {
		FindfriendNearbyActivity.getUserList(activity).clear();
		FindfriendNearbyActivity.setUserList(activity, (ArrayList) JsonUtils.bindDataList(param1Map.get("data"), FriendGameInfo.class));
		if ((openLocationPrompt) && (FindfriendNearbyActivity.getUserList(activity).size() == 0)) {
			FindfriendNearbyActivity.showNoLocationDialog(activity);
		} else if (FindfriendNearbyActivity.getUserList(activity).size() > 0) {
			// Joins the ids with commas; for example, users 7, 9 and 12 give 7,9,12. The
			// empty-string check leaves out a comma before the first id.
			String userIds = "";
			for (FriendGameInfo user : (List<FriendGameInfo>) FindfriendNearbyActivity.getUserList(activity)) {
				if (userIds != "")
					userIds += ",";
				userIds += user.getUserId();
			}
			final String userIdString = userIds;
			FindfriendNearbyActivity.submitRequest(activity, activity.new Request(RequestConstant.getLastPlayGames(userIdString), CacheEntry.createDefault()) {
				@SuppressWarnings("rawtypes")
				@Override
				protected void onSuccess(Map param2Map) {
					// recentGames is set before friend status is requested, so the rows bound
					// after the final refresh can show recent game names.
					activity.recentGames = (ArrayList) JsonUtils.bindDataList(param2Map.get("data"), GameInfo.class);
					FindfriendNearbyActivity.submitRequest(activity, activity.new Request(RequestConstant.getFriendStatus(userIdString), CacheEntry.createDefault()) {
						@Override
						protected void onSuccess(Map param3Map) {
							FindfriendNearbyActivity.refreshList(activity);
						}
					});
				}
			});
		} else {
			FindfriendNearbyActivity.refreshList(activity);
		}
	}
}
