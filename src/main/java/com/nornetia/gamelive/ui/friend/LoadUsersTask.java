/*
 * First step of the friend-list load chain started by loadData: replaces the activity's entries
 * with the returned users and, if there are any, requests their last-played games, which in turn
 * starts the status request. With no friends it ends the load at once.
 */
package com.nornetia.gamelive.ui.friend;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.User;
import com.nornetia.gamelive.network.RequestConstant;
import com.nornetia.gamelive.util.JsonUtils;
import com.nornetia.gamelive.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class LoadUsersTask extends BaseActivity.Request {

	final UsersActivity activity;

	LoadUsersTask(UsersActivity activity, String urlString, CacheEntry cacheEntry) {
		activity.super(urlString, cacheEntry);
		this.activity = activity;
	}

	@Override
	protected void onSuccess(Map<?, ?> results) {
		UsersActivity.getFriendList(activity).clear();
		UsersActivity.setFriendList(activity, (ArrayList) JsonUtils.bindDataList(results.get("data"), User.class));

		List<User> myFriends = UsersActivity.getFriendList(activity);
		if (myFriends.size() > 0) {
			// Ids are joined with commas and no trailing comma, e.g. users 7, 9 and 12 give
			// "7,9,12"; the empty start value marks the first pass.
			String userIdStrings = "";
			Iterator<User> userItr = myFriends.iterator();
			while (userItr.hasNext()) {
				User fi = userItr.next();
				if (userIdStrings != "") {
					userIdStrings = userIdStrings + ",";
				}
				userIdStrings = userIdStrings + fi.getUserid();
			}

			final String friendIds = userIdStrings;

			UsersActivity.startRequest(activity ,new LoadLastGameTask(this, RequestConstant.getLastPlayGames(userIdStrings), CacheEntry
					.createDefault(), friendIds));

		} else {
			UsersActivity.superLoadData(activity);
			// An empty own list sends 10001, which makes onHandleMessage show
			// RandomRecommendDialog2; an empty list of another user shows a no-friends toast.
			if (GameLive.getUserId().equals(activity.profileUserId)) {
				UsersActivity.sendMessage(activity ,10001);
			} else {
				ToastUtil.showMessage(activity, R.string.gl_friend_no_friend);
			}
		}
	}
}
