/*
 * Handles one page of the game feed in the same way as the all-activity feed. It writes gameFeeds
 * and hasMoreGameFeeds on the profile activity and then refreshes.
 */
package com.nornetia.gamelive.ui.profile;

import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.Feed;
import com.nornetia.gamelive.util.JsonUtils;

import java.util.ArrayList;
import java.util.Map;

class FeedGamesRequest extends BaseActivity.Request {

		final ProfileActivity profileActivity;

		FeedGamesRequest(ProfileActivity profileActivity, String url, CacheEntry cacheEntry) {
			profileActivity.super(url, cacheEntry);	
			this.profileActivity = profileActivity;
		}

		@Override
		protected void onSuccess(Map<?, ?> data) {
			profileActivity.gameFeeds.clear();
			// gameFeeds is replaced by this page; its items are appended to getShownItems, not
			// substituted.
			profileActivity.gameFeeds = (ArrayList) JsonUtils.bindDataList(data.get("data"), Feed.class);
			if (!profileActivity.gameFeeds.isEmpty()){
				profileActivity.getShownItems().addAll(profileActivity.gameFeeds);
			}
			// 设置加载更多标志
			if (profileActivity.gameFeeds.size() >= 10) {
				profileActivity.hasMoreGameFeeds = true;
            } else {
            	profileActivity.hasMoreGameFeeds = false;
            }
			profileActivity.refreshContent(1);
		}
	}
