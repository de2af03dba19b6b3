/*
 * Handles one page of the all-activity feed. The parsed Feed items are appended to the profile's
 * shown list, the more-pages flag is set, and the content is refreshed.
 */
package com.nornetia.gamelive.ui.profile;

import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.Feed;
import com.nornetia.gamelive.util.JsonUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Feed - 全部动态请求
 */
class FeedAllRequest extends BaseActivity.Request {

		final ProfileActivity profileActivity;

		FeedAllRequest(ProfileActivity profileActivity, String url, CacheEntry cacheEntry) {
			profileActivity.super(url, cacheEntry);	
			this.profileActivity = profileActivity;
		}

		@Override
		protected void onSuccess(Map<?, ?> data) {
			profileActivity.allFeeds.clear();
			// allFeeds is replaced by this page, while its items are appended to getShownItems
			// rather than replacing them.
			profileActivity.allFeeds = (ArrayList) JsonUtils.bindDataList(data.get("data"), Feed.class);
			if (!profileActivity.allFeeds.isEmpty()){
				profileActivity.getShownItems().addAll(profileActivity.allFeeds);
			}
			// 设置加载更多标志
			if (profileActivity.allFeeds.size() >= 10) {
				profileActivity.hasMoreAllFeeds = true;
            } else {
            	profileActivity.hasMoreAllFeeds = false;
            }
			profileActivity.refreshContent(1);
		}
	}
