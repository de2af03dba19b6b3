/*
 * Runs the same two-step load as AchievementListRequest, but as a BaseActivity.Request inner
 * class: it fills entries from the data entry, refreshes when the viewer owns the list, and
 * otherwise sends a second request for the owner's unlocked achievements whose success stores them
 * and refreshes.
 */
package com.nornetia.gamelive.ui.achievement;

import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.Achievement;
import com.nornetia.gamelive.network.RequestConstant;
import com.nornetia.gamelive.util.JsonUtils;

import java.util.ArrayList;
import java.util.Map;

class GameAchievementsRequest extends BaseActivity.Request {
	final AchievementsActivity activity;

	GameAchievementsRequest(AchievementsActivity activity, String url, CacheEntry cacheEntry) {
		// Request is a non-static inner class of BaseActivity, so the qualified super call makes
		// this activity its enclosing instance.
		activity.super(url, cacheEntry);
		this.activity = activity;
	}

	@Override
	protected void onSuccess(Map<?, ?> map) {
		this.activity.entries.clear();
		this.activity.entries = ((ArrayList) JsonUtils
				.bindDataList(map.get("data"), Achievement.class));
		if ((this.activity.ownerUserId == null)
				|| (this.activity.ownerUserId.equals(GameLive
						.getUserId()))) {
			this.activity.refreshList(1);
		} else {
			requestUnlockedAchievements();
		}
	}

	/**
	 * 第二步 获取用户已经解锁的成就列表（即点亮的成就列表）
	 */
	private void requestUnlockedAchievements() {
		String url = RequestConstant.getUserUnlockAchievementsInGame(
				this.activity.ownerUserId, this.activity.gameId);
		// The anonymous subclass reaches the activity through GameAchievementsRequest.this, the
		// request that created it.
		BaseActivity.Request unlockAchievementsRequest = this.activity
				.new Request(url, CacheEntry.createDefault()) {//用户已经解锁的成就列表
					@Override
					protected void onSuccess(Map<?, ?> data) {
						GameAchievementsRequest.this.activity.unlockedAchievements =
								(ArrayList) JsonUtils.bindDataList(data.get("data"),
										Achievement.class);
						GameAchievementsRequest.this.activity.refreshList(1);
					}
				};
		this.activity.sendRequest(unlockAchievementsRequest);
	}
}
