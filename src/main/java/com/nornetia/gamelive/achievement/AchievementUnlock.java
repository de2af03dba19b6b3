/*
 * Unlocks one achievement. A logged-in player's unlock goes to the server with UnlockCallback as
 * listener; otherwise the id is appended to the local achievement cache through persist, the same
 * path UnlockCallback falls back to.
 */
package com.nornetia.gamelive.achievement;

import com.nornetia.gamelive.GameLiveCore;
import com.nornetia.gamelive.achievement.cache.AchievementCache;
import com.nornetia.gamelive.achievement.cache.CacheStore;
import com.nornetia.gamelive.data.GameLiveTask;
import com.nornetia.gamelive.data.callback.BooleanCallback;
import com.nornetia.gamelive.net2.ApiUrls;
import com.nornetia.gamelive.request.BooleanRequests;

import java.util.ArrayList;
import java.util.List;

/**
 * 玩家成就记录项
 */
public final class AchievementUnlock extends GameLiveTask {

	public AchievementUnlock(final String achievementId) {
		// The inherited url field holds the achievement id, not an address; execute and persist
		// both read it.
		this.url = achievementId;
	}

	/**
	 * 成就持久化 (保存进缓存)
	 * @return 执行结果 true --> 保存成功 ; false --> 保存失败
	 */
	final boolean persist() {
		CacheStore cache = new AchievementCache();
		
		//获取已解锁成就列表
		List arrayList = cache.load();
		// A missing or unreadable cache makes load return null, so the file is then rewritten
		// holding only this id.
		if (arrayList == null) {
			arrayList = new ArrayList(1);
		}
		
		//添加新的已解锁成就记录
		arrayList.add(this.url);
		//保存更新后的成就列表
		return cache.save(arrayList);
	}
	
	/**
	 * 解锁成就: 已登录时提交到服务器, 否则保存到本地缓存
	 */
	@Override
	public final void execute(final BooleanCallback bc) {
		if (GameLiveCore.isLogin()) {
			BooleanRequests.fetchBoolean(new UnlockCallback(this, bc), ApiUrls.getGameAchievementUrl(GameLiveCore.getGameId(), this.url, GameLiveCore.getUserId()));
			
		} else {
			boolean isPersitSuccess = this.persist();
			// A null callback is allowed, and the save result is then dropped.
			if (bc != null) bc.onResult(isPersitSuccess);
		}
	}
}
