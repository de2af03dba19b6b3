/*
 * Loads the available avatars. On success the parsed Avatar list replaces allItems on the portrait
 * screen, and message 900067 is posted to it through EditPortraitActivity.postMessage.
 */
package com.nornetia.gamelive.ui.profile;

import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.Avatar;
import com.nornetia.gamelive.util.JsonUtils;

import java.util.ArrayList;
import java.util.Map;

class PortraitListRequest extends BaseActivity.Request { 
	final EditPortraitActivity portraitActivity;

	PortraitListRequest(EditPortraitActivity a, String requestUrl, CacheEntry cacheEntry) {
		a.super(requestUrl, cacheEntry);
		this.portraitActivity = a;
	}

	protected void onSuccess(Map<?, ?> json) {
		this.portraitActivity.allItems.clear();
		this.portraitActivity.allItems = (ArrayList) JsonUtils.bindDataList(json.get("data"), Avatar.class);
		// Posted after allItems is reassigned, so the message handler sees the new list.
		EditPortraitActivity.postMessage(this.portraitActivity,900067);
	}

}
