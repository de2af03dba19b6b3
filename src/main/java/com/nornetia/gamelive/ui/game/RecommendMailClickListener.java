/*
 * Forwards taps on the send button to GameRecommendMailActivity.sendMail; other views are ignored.
 */
package com.nornetia.gamelive.ui.game;

import android.view.View;

import com.belromex.game.latale.R;

class RecommendMailClickListener implements View.OnClickListener {

	private GameRecommendMailActivity activity;

	public RecommendMailClickListener(GameRecommendMailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gl_btn_send_mail:
			activity.sendMail();
			break;
		default:
			break;
		}
	}

}
