/*
 * Submits a score for one leaderboard key. Logged-in players send it to the server with
 * ScoreCallback as listener; others have it appended to the local score cache. submitScore is that
 * local path, and ScoreCallback also uses it when the server request fails.
 */
package com.nornetia.gamelive.achievement;

import com.nornetia.gamelive.GameLiveCore;
import com.nornetia.gamelive.achievement.cache.CacheStore;
import com.nornetia.gamelive.achievement.cache.ScoreCache;
import com.nornetia.gamelive.achievement.cache.ScoreEntry;
import com.nornetia.gamelive.data.StringRequest;
import com.nornetia.gamelive.data.callback.BooleanCallback;
import com.nornetia.gamelive.net2.ApiUrls;
import com.nornetia.gamelive.request.BooleanRequests;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交用户积分
 */
public final class ScoreSubmitter extends StringRequest {

	/**
	 * 构造函数
	 * @param key
	 */
	public ScoreSubmitter(final String key) {
		// The inherited key becomes part of the rank request and the id of each cached ScoreEntry.
		this.key = key;
	}

	/**
	 * 向缓存更新积分数据
	 * @param score
	 * @return 操作执行结果 true --> 积分保存成功 ； false -->积分保存失败
	 */
	final boolean submitScore(final String score) {
		CacheStore cache = new ScoreCache();
		
		//读取已经保存的积分列表
		List arrayList = cache.load();
		if (arrayList == null) {
			arrayList = new ArrayList(1);
		}
		
		//更新积分列表
		ScoreEntry entry = new ScoreEntry();
		entry.id = this.key;
		entry.value = score;
		// Entries are appended, not replaced, so the same key can appear several times in the
		// cache.
		arrayList.add(entry);
		
		//保存更新后的积分列表
		return cache.save(arrayList);
	}

	/**
	 * 提交得分
	 */
	@Override
	public final void submit(final String score, final BooleanCallback bc) {
		if (GameLiveCore.isLogin()) {
			BooleanRequests.fetchBoolean(new ScoreCallback(this, bc, score), ApiUrls.getAddRankDataUrl(GameLiveCore.getGameId(), this.key, GameLiveCore.getUserId(), score));
		} else {
			// A missing or unreadable cache file makes load return null, so the rewritten file
			// then holds only this score.
			boolean submitScoreResult = this.submitScore(score);
			if (bc != null) bc.onResult(submitScoreResult);
		}
	}
}
