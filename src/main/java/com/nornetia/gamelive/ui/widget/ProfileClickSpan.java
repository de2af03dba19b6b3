/*
 * Clickable text span that opens ProfileActivity for the user id named in a user_<id> tag, passing
 * the localized gl_player string as the profile nickname and starting it from the tag handler's
 * context.
 */
package com.nornetia.gamelive.ui.widget;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.constant.StorageDirs;
import com.nornetia.gamelive.ui.profile.ProfileActivity;

final class ProfileClickSpan extends ClickableSpan implements View.OnClickListener{
	
	private String userId = "";
	final GameTagHandler tagHandler;

	/**
	 * constructor
	 */
	public ProfileClickSpan(GameTagHandler tagHandler, String userId) {
		this.tagHandler = tagHandler;
		this.userId = userId;
	}
	
	/**
	 * override
	 */
	@Override
	public final void onClick(View widget) {
		Intent intent = new Intent(this.tagHandler.context, ProfileActivity.class);
		intent.putExtra(StorageDirs.userIdKey, this.userId);
		// Every profile link gets the same generic nickname, not the user's own.
		intent.putExtra(StorageDirs.userProfileNicknameKey, this.tagHandler.context.getString(R.string.gl_player));
    	this.tagHandler.context.startActivity(intent);
	};
}
