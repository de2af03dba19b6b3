/*
 * Leaderboard operations for one leaderboard id. Two queries fetch rankings for all players or for
 * the current user's friends. A third submits a score, following the same pattern as achievement
 * unlocking. When not logged in, or when the server call fails or answers false, the score is
 * appended to offline storage as a record of leaderboard id and score, and the callback gets
 * whether that save worked.
 */
package com.nornetia.gamelive.api.impl;

import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.api.GLLeaderboard;
import com.nornetia.gamelive.api.callback.GLBooleanCB;
import com.nornetia.gamelive.api.callback.GLRankingListCB;
import com.nornetia.gamelive.api.impl.offline.OfflineSupport;
import com.nornetia.gamelive.api.impl.offline.RankingScoreOfflineSupport;
import com.nornetia.gamelive.api.util.GLRankingInvoker;
import com.nornetia.gamelive.api.util.GLResultInvoker;
import com.nornetia.gamelive.network.RequestConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜实现类
 */
public class GLLeaderboardImpl extends GLLeaderboard {

	/**
	 * Holds one ranking entry, with both the score and the user id kept as strings.
	 */
	public static class GLRanking {
		public String score;
		public String userId;
	}

	public GLLeaderboardImpl(String id) {
		this.id = id;
	}

	@Override
	public void getUsersRankings(String maxCount, GLRankingListCB callback) {
		if (GameLive.getUserId() == null) {
			callback.onFailure("No current user info.");
			return;
		}
		// The literal "1" and maxCount go into the request path as strings, alongside the game,
		// leaderboard and user ids.
		GLRankingInvoker.invokeForRankingList(callback, RequestConstant.getAllplayersRankingInGame(
				GameLive.getGameId(), this.id, GameLive.getUserId(), "1", maxCount));
	}

	@Override
	public void getFriendsRankings(GLRankingListCB callback) {
		if (GameLive.getUserId() == null) {
			callback.onFailure("No current user info.");
			return;
		}
		GLRankingInvoker.invokeForRankingList(callback,
				RequestConstant.getFriendsRankingInGame(GameLive.getGameId(), this.id, GameLive.getUserId()));
	}

	@Override
	public void submitScore(String score, GLBooleanCB cb) {
		// Submission is gated on login state, unlike the ranking queries, which check only that a
		// user id is present.
		if (!GameLive.isLogin()) {
			boolean result = saveOffline(score);
			if (cb != null) {
				cb.onSuccess(result);
			}
			return;
		}
		GLResultInvoker.invokeForResult(new CallBack(cb, score),
				RequestConstant.updateScore(GameLive.getGameId(), this.id, GameLive.getUserId(), score));
	}

	private boolean saveOffline(String score) {
		// The class-level lock serializes the load-append-save of the shared score list across all
		// leaderboard instances.
		synchronized (GLLeaderboardImpl.class) {
			OfflineSupport support = new RankingScoreOfflineSupport();
			List<Object> scoreRdList = support.load();
			if (scoreRdList == null) {
				scoreRdList = new ArrayList<Object>(1);
			}
			RankingScoreOfflineSupport.ScoreRecord rd = new RankingScoreOfflineSupport.ScoreRecord();
			rd.leaderboardId = this.id;
			rd.score = score;
			// Every submission adds a new record, so two offline scores for the same leaderboard
			// are both kept; none is replaced or compared.
			scoreRdList.add(rd);

			boolean result = support.save(scoreRdList);
			return result;
		}
	}

	/**
	 * Keeps the score so that a failed or rejected online submission can still be saved offline.
	 */
	private class CallBack implements GLBooleanCB {

		private GLBooleanCB cb;

		private String score;

		public CallBack(GLBooleanCB cb, String score) {
			this.cb = cb;
			this.score = score;
		}

		@Override
		public void onFailure(String exceptionMessage) {
			boolean result = saveOffline(score);
			if (cb != null) {
				cb.onSuccess(result);
			}
		}

		@Override
		public void onSuccess(boolean result) {
			if (result) {
				if (cb != null) {
					cb.onSuccess(result);
				}
			} else {
				boolean r = saveOffline(score);
				if (cb != null) {
					cb.onSuccess(r);
				}
			}
		}
	}

}
