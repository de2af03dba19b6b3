/*
 * Handles the reply to a remove-friend call: on success it drops the friend from local data, shows
 * a toast and closes the profile screen.
 */
package com.nornetia.gamelive.ui.profile;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.util.ToastUtil;

import java.util.Map;

class DeleteFriendRequest extends BaseActivity.Request {

		final DeleteFriendMenuListener deleteFriendMenuListener;

		DeleteFriendRequest(DeleteFriendMenuListener deleteFriendMenuListener, String url) {
			deleteFriendMenuListener.profileActivity.super(url);
			this.deleteFriendMenuListener = deleteFriendMenuListener;
		}

		@Override
		protected void onSuccess(Map<?, ?> data) {
			// Local state is updated before finish() closes the screen, using the same userId the
			// remove URL was built from.
			deleteFriendMenuListener.profileActivity.removeFriendLocal(deleteFriendMenuListener.profileActivity.userId);
			ToastUtil.showMessage(deleteFriendMenuListener.profileActivity, R.string.gl_removefriendprompt);
			deleteFriendMenuListener.profileActivity.finish();
		}
	}
