/*
 * Clickable text span that opens GameActivity for one game id, passing that id and the current
 * user id from GameLiveCore as extras, and starting it from the tag handler's context.
 */
package com.nornetia.gamelive.ui.widget;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.nornetia.gamelive.GameLiveCore;
import com.nornetia.gamelive.constant.StorageDirs;
import com.nornetia.gamelive.ui.game.GameActivity;

final class GameClickSpan extends ClickableSpan implements View.OnClickListener{
	
	private String gameId = "";
	final GameTagHandler tagHandler;

	/**
	 * constructor
	 */
	public GameClickSpan(GameTagHandler tagHandler, String gameId) {
		this.tagHandler = tagHandler;
		// The id is the tag name after the "game_" prefix, cut out by GameTagHandler.
		this.gameId = gameId;
	}

	/**
	 * override
	 */
	@Override
	public final void onClick(View widget) {
		Intent intent = new Intent(this.tagHandler.context, GameActivity.class);
		intent.putExtra(StorageDirs.gameIdKey, this.gameId);
		intent.putExtra(StorageDirs.userIdKey, GameLiveCore.getUserId());
    	this.tagHandler.context.startActivity(intent);	
	}
}
