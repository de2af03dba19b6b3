package com.nornetia.gamelive.ui.game;

import android.content.Intent;
import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.config.Config;

class GamesItemClickListener implements View.OnClickListener {

	final GamesActivity activity;

	public GamesItemClickListener(GamesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.me:
			Intent intent = new Intent(activity,
					GameActivity.class);
			// The game id comes from the tag set in getView. The game is opened for the current
			// user, not the user being viewed.
			intent.putExtra(Config.GAME_ID, v.getTag().toString());
			intent.putExtra(Config.USER_ID, GameLive.getUserId());
			activity.startActivity(intent);
			break;
		default:
			break;
		}

	}

}
