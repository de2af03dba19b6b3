/*
 * Loads the achievement configuration list for the current game by passing the caller's callback
 * and a request address built from the game id to ListRequests.fetchList.
 */
package com.nornetia.gamelive.achievement;

import com.nornetia.gamelive.GameLiveCore;
import com.nornetia.gamelive.data.ListRequest;
import com.nornetia.gamelive.data.callback.ListCallback;
import com.nornetia.gamelive.request.ListRequests;

/**
 * 取得成就信息
 */
public final class AchievementConfigFetcher extends ListRequest {

	/**
	 * 获取成就信息
	 */
	@Override
	public final void loadList(final ListCallback lc) {
		ListRequests.fetchList(lc, "http://api.service.example/game.php?action=achconfig&gameid=" + GameLiveCore.getGameId());
	}

}
