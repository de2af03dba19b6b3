/*
 * Click handler for FindfriendActivity's six buttons. Name, random and by-game all open
 * FindfriendByNameActivity and pass the clicked button's id as a string, so that screen can tell
 * the modes apart. Renren and contacts start their activities with no extras. Sina builds and
 * shows the share dialog and stores it on the activity for later callbacks.
 */
package com.nornetia.gamelive.ui.friend;

import android.content.Intent;
import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.config.Config;
import com.nornetia.gamelive.ui.external.LocalContactsActivity;
import com.nornetia.gamelive.ui.external.RenrenLoginActivity;
import com.nornetia.gamelive.ui.external.ShareContentDialog;

class FindfriendNavListener implements View.OnClickListener {
	final FindfriendActivity activity;

	FindfriendNavListener(FindfriendActivity findfriendactivity) {
		activity = findfriendactivity;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_findfriend_byname:
			// 根据昵称搜索朋友列表
			Intent byNameIntent = new Intent(activity,
					FindfriendByNameActivity.class);
			// The extra is the decimal string of the resource id, so the receiver must compare it
			// against String.valueOf of the same id.
			byNameIntent.putExtra(Config.ACTIVITY,
					String.valueOf(R.id.btn_findfriend_byname));
			activity.startActivity(byNameIntent);
			break;
		case R.id.btn_findfriend_random:
			Intent byRandomIntent = new Intent(activity,
					FindfriendByNameActivity.class);
			byRandomIntent.putExtra(Config.ACTIVITY,
					String.valueOf(R.id.btn_findfriend_random));
			activity.startActivity(byRandomIntent);
			break;
		case R.id.btn_findfriend_byrenren:
			Intent byRenRenIntent = new Intent(activity,
					RenrenLoginActivity.class);
			// No "sharetext" extra is passed here, unlike the share board's Renren button.
			activity.startActivity(byRenRenIntent);
			break;
		case R.id.btn_findfriend_bysina:
			// No setContent call, so the dialog's text comes from the session's GameInfo.
			ShareContentDialog shareGameDialog = new ShareContentDialog(activity);
			activity.sinaShareDialog = shareGameDialog;
			// Set explicitly even though a new dialog already starts with this flag true.
			activity.sinaShareDialog.setWithGameDesc(true);
			activity.sinaShareDialog.disableTitleMode();
			// The listener is an inner instance tied to this activity, so its send goes through
			// sendSinaWeibo on the same screen.
			activity.sinaShareDialog.setSendListener(activity.new SendListener());
			activity.sinaShareDialog.show();
			break;
		case R.id.btn_findfriend_bycontacts:
			Intent byLocalIntent = new Intent(activity,
					LocalContactsActivity.class);
			activity.startActivity(byLocalIntent);
			break;
		case R.id.btn_findfriend_bygame:
			Intent byGameIntent = new Intent(activity,
					FindfriendByNameActivity.class);
			byGameIntent.putExtra(Config.ACTIVITY,
					String.valueOf(R.id.btn_findfriend_bygame));
			activity.startActivity(byGameIntent);
			break;
		}
	}
}
