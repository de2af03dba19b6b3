/*
 * Fetches the profile's numeric stats after ProfileInfoRequest succeeds, binds them into
 * profileStats and refreshes. It reaches the activity through the ProfileInfoRequest that created
 * it.
 */
package com.nornetia.gamelive.ui.profile;

import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.model.Profile;
import com.nornetia.gamelive.util.JsonUtils;

import java.util.Map;

class ProfileDataNumRequest extends BaseActivity.Request {

		final ProfileInfoRequest profileInfoRequest;

		ProfileDataNumRequest(ProfileInfoRequest profileInfoRequest, String url) {
			profileInfoRequest.profileActivity.super(url);
			this.profileInfoRequest = profileInfoRequest;
		}

		@Override
		protected void onSuccess(Map<?, ?> data) {
			profileInfoRequest.profileActivity.profileStats = JsonUtils.bindData(data.get("data"), Profile.class);
			// This is the second refresh, after the one in ProfileInfoRequest, and runs once the
			// stats arrive.
			profileInfoRequest.profileActivity.refreshContent(1);
		}
	}
