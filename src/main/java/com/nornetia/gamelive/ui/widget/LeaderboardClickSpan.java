/*
 * Clickable text span that opens LeaderboardActivity for one leaderboard id, taken from a
 * leaderboard_<id> tag. It passes the current game and user ids from GameLiveCore, the leaderboard
 * id and the localized gl_leaderboards string as the leaderboard name, then starts the activity
 * from the tag handler's context.
 */
package com.nornetia.gamelive.ui.widget;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLiveCore;
import com.nornetia.gamelive.constant.StorageDirs;
import com.nornetia.gamelive.ui.leaderboard.LeaderboardActivity;

final class LeaderboardClickSpan extends ClickableSpan implements View.OnClickListener{

	private String leaderboardId = "";
	final GameTagHandler tagHandler;

	/**
	 * constructor
	 */
	public LeaderboardClickSpan(GameTagHandler tagHandler, String leaderboardId) {
		this.tagHandler = tagHandler;
		this.leaderboardId = leaderboardId;
	}
	
	/**
	 * override
	 */
	@Override
	public final void onClick(final View widget) {
		Intent intent = new Intent(this.tagHandler.context, LeaderboardActivity.class);
		intent.putExtra(StorageDirs.gameIdKey, GameLiveCore.getGameId());
		intent.putExtra(StorageDirs.userIdKey, GameLiveCore.getUserId());
		intent.putExtra(StorageDirs.leaderboardIdKey, this.leaderboardId);
		// The name is the same fixed string for every leaderboard link.
		intent.putExtra(StorageDirs.leaderboardNameKey, this.tagHandler.context.getString(R.string.gl_leaderboards));
    	this.tagHandler.context.startActivity(intent);
	};
}
