/*
 * Loads the profile's main record and drives the rest of the profile load. It stores the Profile
 * and refreshes, then chains a ProfileDataNumRequest for stats. Unless profileType is 3, it also
 * starts the game feed at page 1.
 */
package com.nornetia.gamelive.ui.profile;

import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.Profile;
import com.nornetia.gamelive.network.RequestConstant;
import com.nornetia.gamelive.util.JsonUtils;

import java.util.Map;

class ProfileInfoRequest extends BaseActivity.Request {
	

		final ProfileActivity profileActivity;

		ProfileInfoRequest(ProfileActivity profileActivity, String url, CacheEntry cacheEntry) {
			profileActivity.super(url, cacheEntry);	
			this.profileActivity = profileActivity;
		}

		@Override
		protected void onSuccess(Map<?, ?> data) {
			profileActivity.profile = JsonUtils.bindData(data.get("data"), Profile.class);
			profileActivity.refreshContent(1);
			
			profileActivity.submitRequest(new ProfileDataNumRequest(this, RequestConstant.getProfileNumData(profileActivity.userId)));
			
			// profileType is read statically here; type 3 profiles get no game feed.
			if (ProfileActivity.profileType != 3){
				//加载游戏动态列表
				profileActivity.gamePage = 1;
				profileActivity.loadGameFeeds(profileActivity.gamePage);
			}
		}
	}
