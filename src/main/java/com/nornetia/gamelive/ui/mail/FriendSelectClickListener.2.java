/*
 * Handles the friend picker's close and confirm buttons. Close goes home, and confirm returns the
 * checked friends' ids and nicknames to the caller as comma-joined strings.
 */
package com.nornetia.gamelive.ui.mail;

import android.content.Intent;
import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.constant.StorageDirs;
import com.nornetia.gamelive.model.Friend;
import com.nornetia.gamelive.ui.HomeRedirector;
import com.nornetia.gamelive.util.ToastHelper;

import java.util.ArrayList;
import java.util.Iterator;

final class FriendSelectClickListener implements View.OnClickListener {
	final SelectFriendActivity activity;

	FriendSelectClickListener(SelectFriendActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View paramView) {
		switch (paramView.getId()) {
		default:
			break;

		case R.id.close:
			HomeRedirector.returnHome(activity);
			break;
		case R.id.confirm:
			ArrayList localArrayList = SelectFriendActivity
					.getCheckedFriends(activity);
			// With nothing checked, a warning toast is shown and the screen stays open.
			if (localArrayList.size() == 0) {
				ToastHelper.showToast(this.activity, R.string.gl_gamerecommendwarning);
				return;
			}

			// A comma follows every id, so ids 12 and 30 give "12,30,".
			String str = "";
			Iterator localIterator = localArrayList.iterator();
			while (localIterator.hasNext()) {
				Friend friend = (Friend) localIterator.next();
				str = str + friend.getUserId();
				str = str + ",";
			}
			Intent localIntent = activity.getIntent();
			localIntent.putExtra(StorageDirs.userIdKey, str);

			// Nicknames are joined the same way and in the same order as the ids, so position n in
			// both strings refers to the same friend.
			String str2 = "";
			Iterator localIterator2 = localArrayList.iterator();
			while (localIterator2.hasNext()) {
				Friend friend2 = (Friend) localIterator2.next();

				str2 = str2 + friend2.getNickname();
				str2 += ",";
			}
			// getIntent hands back the same Intent each time, so both extras ride on the intent
			// passed to setResult. The -1 there equals Activity.RESULT_OK.
			Intent localIntent2 = activity.getIntent();
			localIntent2.putExtra(StorageDirs.userProfileNicknameKey, str2);

			activity.setResult(-1, localIntent);
			activity.finish();
		}
	}
}
