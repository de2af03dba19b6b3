/*
 * Handles the game list reply for GamesActivity: it replaces entries and filters them by mode. In
 * another user's achievement view it first loads the current user's games into gameList. Each
 * branch ends in exactly one refresh, the nested one only after the second reply, so the "me"
 * column can be drawn from gameList.
 */
package com.nornetia.gamelive.ui.game;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.Game;
import com.nornetia.gamelive.network.RequestConstant;
import com.nornetia.gamelive.util.JsonUtils;

import java.util.ArrayList;
import java.util.Map;

class GamesListTask extends BaseActivity.Request {

	final GamesActivity activity;

	GamesListTask(GamesActivity activity, String requestUrl,
			CacheEntry cacheEntry) {
		activity.super(requestUrl, cacheEntry);
		this.activity = activity;
	}

	@Override
	protected void onSuccess(Map<?, ?> data) {
		// Clears the shown rows before entries are replaced.
		activity.getItems().clear();
		activity.setEntries(
				(ArrayList) JsonUtils.bindDataList(
						data.get("data"), Game.class));

		if (R.layout.gl_achievements == activity.mode) {
			activity.filterAchievementGames();
		} else if (R.layout.gl_leaderboards == activity.mode) {
			activity.filterLeaderboardGames();
		}
		// 如果不是我
		if (activity.userId != null
				&& !activity.userId.equals(GameLive.getUserId())) {
			// 如果是成就列表模式
			if (R.layout.gl_achievements == activity.mode) {
				// 获取我的游戏列表，备用
				if (activity.getEntries().size() > 0) {
					// Skipped when the filter left no games, since there is nothing to compare
					// against.
					activity.submitRequest(activity.new Request(
							RequestConstant.getMyGames(), CacheEntry
									.createDefault()) {
						@Override
						protected void onSuccess(Map<?, ?> data) {
							GamesListTask.this.activity.gameList =
									(ArrayList) JsonUtils.bindDataList(
											data
													.get("data"), Game.class);
							GamesListTask.this.activity.refresh();
						}
					});
				} else {
					activity.refresh();
				}
			} else {
				activity.refresh();
			}
		} else {
			activity.refresh();
		}
	}

}
