/*
 * Last step of the friend-list load chain: stores the statuses as friendFlags, marks each friend
 * online or offline, sorts the friend list with UserOnlineComparator, then sends message 1 and
 * runs the base class's loadData.
 */
package com.nornetia.gamelive.ui.friend;

import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.comparator.UserOnlineComparator;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.Status;
import com.nornetia.gamelive.util.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

class LoadUsersOnlineTask extends BaseActivity.Request{
	final LoadLastGameTask parent;
	LoadUsersOnlineTask(LoadLastGameTask listener, String urlString, CacheEntry cacheEntry){
		// The activity is two levels up, reached through LoadLastGameTask and then its
		// LoadUsersTask.
		listener.parent.activity.super(urlString, cacheEntry);
		parent = listener;
	}
	
	@Override
	protected void onSuccess(Map<?, ?> results){
		ArrayList<Status> myFriendStatuses;
		myFriendStatuses = (ArrayList) JsonUtils.bindDataList(results.get("data"), Status.class);
		parent.parent.activity.friendFlags = myFriendStatuses;

		UsersActivity.refreshFriendStatus(parent.parent.activity);
		Collections.sort(UsersActivity.getFriendList(parent.parent.activity), new UserOnlineComparator());

		UsersActivity.sendMessage(parent.parent.activity, 1);
		UsersActivity.superLoadData(parent.parent.activity);
		}
	}
