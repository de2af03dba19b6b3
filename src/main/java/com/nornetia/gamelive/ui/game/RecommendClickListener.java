/*
 * Turns the confirm tap into the mail screen: it collects the checked friends, joins their ids,
 * and starts GameRecommendMailActivity with the ids and the game details.
 */
package com.nornetia.gamelive.ui.game;

import android.content.Intent;
import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.config.Config;
import com.nornetia.gamelive.model.User;
import com.nornetia.gamelive.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;

class RecommendClickListener implements View.OnClickListener {
	final GameRecommendActivity activity;

	public RecommendClickListener(GameRecommendActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			ArrayList<User> selectedFriends = activity.getSelectedFriends();
			String selectedUserIds = "";
			// With nobody checked, a warning toast is shown and the screen stays open.
			if (selectedFriends.size() == 0) {
				ToastUtil.showMessage(activity, R.string.gl_gamerecommendwarning);
				return;
			}
			for (Iterator iterator = selectedFriends.iterator(); iterator
					.hasNext();) {
				User app = (User) iterator.next();
				// A comma goes before every id but the first, so users 12 and 34 give "12,34".
				if (selectedUserIds != "")
					selectedUserIds += ",";
				selectedUserIds += app.getUserid();
			}
			Intent intent = new Intent(activity, GameRecommendMailActivity.class);
			intent.putExtra(Config.USER_ID, selectedUserIds);
			intent.putExtra(Config.GAME_ID, activity.gameId);
			intent.putExtra(Config.GAME_NAME, activity.gameName);
			intent.putExtra(Config.GAME_ICON, activity.gameIcon);
			intent.putExtra(Config.GAME_DESC, activity.gameDesc);
			activity.startActivity(intent);
			// Finishing removes the selection screen, so going back from the mail screen skips it.
			activity.finish();
			break;
		default:
			break;
		}

	}

}
