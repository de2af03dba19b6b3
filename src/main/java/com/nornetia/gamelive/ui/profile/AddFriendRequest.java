/*
 * Posts a friend-add request for the viewed profile. On success it shows a confirmation toast on
 * the profile screen. ProfileClickListener builds and submits it.
 */
package com.nornetia.gamelive.ui.profile;

import com.nornetia.gamelive.base.BaseActivity;
import com.belromex.game.latale.R;
import com.nornetia.gamelive.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;

class AddFriendRequest extends BaseActivity.Request {
		final ProfileClickListener profileClickListener;

		AddFriendRequest(ProfileClickListener profileClickListener, String url, String method,
				ArrayList<NameValuePair> nvps) {
			// Request is an inner class of BaseActivity, so the enclosing activity instance must
			// be supplied.
			profileClickListener.profileActivity.super(url, method, nvps);
			this.profileClickListener = profileClickListener;
		}

		@Override
		protected void onSuccess(Map<?, ?> data) {
			ToastUtil.showMessage(profileClickListener.profileActivity, R.string.gl_addfriendprompt);
		}
	}
