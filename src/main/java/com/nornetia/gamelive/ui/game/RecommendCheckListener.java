/*
 * Records one friend's checkbox state into GameRecommendActivity.checkedStates.
 */
package com.nornetia.gamelive.ui.game;

import android.widget.CompoundButton;

import com.nornetia.gamelive.model.User;

class RecommendCheckListener implements CompoundButton.OnCheckedChangeListener {
	final GameRecommendActivity activity;
	final User user;

	public RecommendCheckListener(
			GameRecommendActivity activity, User user) {
		super();
		this.activity = activity;
		this.user = user;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only updates friends already put there by prepareCheckedStates; an unknown user adds no
		// key.
		if (activity.checkedStates.containsKey(user)) {
			activity.checkedStates.put(user, isChecked);
		}
	}
}
