/*
 * Handles clicks on the tab bar, unread badge and close button of a BaseActivity screen. A
 * logged-out user is sent back to the game except for the games tab and close; otherwise clicks
 * during the 500 ms freeze are ignored, and the rest record the tab and open its screen or close
 * GameLive.
 */
package com.nornetia.gamelive.base;

import android.content.Intent;
import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.config.Config;
import com.nornetia.gamelive.ui.CommonOperation;
import com.nornetia.gamelive.ui.friend.UsersActivity;
import com.nornetia.gamelive.ui.game.GameGroupActivity;
import com.nornetia.gamelive.ui.home.HomeActivity;
import com.nornetia.gamelive.ui.lbs.LocationMapActivity;
import com.nornetia.gamelive.ui.mail.MailBoxActivity;

class TabClickListener implements View.OnClickListener {
	final BaseActivity activity;

	TabClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Only the games tab and close work without login; every other click redirects home so the
		// game can sign in.
		if (!GameLive.isLogin() && viewId != R.id.tab_games && viewId != R.id.close) {
			activity.login();
		} else if (!activity.isFreezed()) {
			switch (viewId) {
				case R.id.tab_home:
					// Each tab writes currentTab first so the new screen's bindTabs highlights it;
					// CLEAR_TOP brings an existing instance forward and closes screens above it.
					BaseActivity.currentTab = 0;
					Intent intent = new Intent(activity, HomeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
					break;
				case R.id.tab_near:
					BaseActivity.currentTab = 1;
					Intent nearIntent = new Intent(activity, LocationMapActivity.class);
					nearIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(nearIntent);
					break;
				case R.id.tab_friends:
					BaseActivity.currentTab = 2;
					Intent friendsIntent = new Intent(activity, UsersActivity.class);
					friendsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					friendsIntent.putExtra(Config.USER_ID, GameLive.getUserId());
					activity.startActivity(friendsIntent);
					break;
				case R.id.tab_games:
					BaseActivity.currentTab = 3;
					Intent gamesIntent = new Intent(activity, GameGroupActivity.class);
					gamesIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					gamesIntent.putExtra(Config.ACTIVITY, R.layout.gl_tab);
					activity.startActivity(gamesIntent);
					break;
				case R.id.tab_messages:
				// The unread badge acts like the messages tab.
				case R.id.gl_msg_count:
					BaseActivity.currentTab = 4;
					Intent messagesIntent = new Intent(activity, MailBoxActivity.class);
					messagesIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(messagesIntent);
					break;
				case R.id.close:
					CommonOperation.exitGameLive(activity);
					break;
			}
		}
	}
}
