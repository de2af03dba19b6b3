/*
 * Second step of the friend-list load chain: stores the friends' last-played games on the activity
 * for getView, then requests online statuses for the same comma-joined ids.
 */
package com.nornetia.gamelive.ui.friend;

import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.Game;
import com.nornetia.gamelive.network.RequestConstant;
import com.nornetia.gamelive.util.JsonUtils;

import java.util.ArrayList;
import java.util.Map;

class LoadLastGameTask extends BaseActivity.Request{

	final LoadUsersTask parent;
	final String friendIds;

	LoadLastGameTask(LoadUsersTask listener, String urlString, CacheEntry cacheEntry, String ids){
		listener.activity.super(urlString, cacheEntry);
		parent = listener;
		friendIds = ids;
	}

	@Override
	protected void onSuccess(Map<?, ?> results){
		parent.activity.gameInfos = (ArrayList) JsonUtils.bindDataList(results.get("data"), Game.class);
	

	 // The next request starts only after gameInfos is set; LoadUsersOnlineTask reaches the
	 // activity through this task's parent.
	 UsersActivity.startRequest(parent.activity, new LoadUsersOnlineTask(this, RequestConstant.getFriendStatus(friendIds), CacheEntry
			.createDefault())); 
	}
}
