/*
 * Game-level queries scoped to the current game id: its achievements, its leaderboards and its
 * players, plus, for the current user, friends in the game and unlocked achievements. Each method
 * builds a request path with RequestConstant and hands it, with the callback, to an invoker that
 * performs the call and delivers the resulting list.
 */
package com.nornetia.gamelive.api.impl;

import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.api.GLGame;
import com.nornetia.gamelive.api.callback.GLAchievementListCB;
import com.nornetia.gamelive.api.callback.GLLeaderboardListCB;
import com.nornetia.gamelive.api.callback.GLUserListCB;
import com.nornetia.gamelive.api.util.GLAchievementInvoker;
import com.nornetia.gamelive.api.util.GLLeaderboardInvoker;
import com.nornetia.gamelive.api.util.GLUserInvoker;
import com.nornetia.gamelive.network.RequestConstant;

/**
 * 游戏对象实现类
 */
public class GLGameImpl extends GLGame {

	@Override
	public void getAchievements(GLAchievementListCB callback) {
		GLAchievementInvoker.invokeForAchievementList(callback, RequestConstant.getAchievementList(GameLive.getGameId()));
	}

	@Override
	public void getLeaderboards(GLLeaderboardListCB callback) {
		GLLeaderboardInvoker.invokeForLeaderboardList(callback, RequestConstant.getLeaderboards(GameLive.getGameId()));
	}

	@Override
	public void getPlayersInGame(String num, GLUserListCB callback) {
		// num is passed into the request path unchanged as a string; it is not parsed or
		// range-checked here.
		GLUserInvoker.invokeForUserList(callback, RequestConstant.getAllplayersInGame(GameLive.getGameId(), num));
	}

	@Override
	public void getFriendsInGame(GLUserListCB callback) {
		// Both user-specific queries fail immediately with "No current user info." when no user id
		// is set, without sending a request.
		if (GameLive.getUserId() == null) {
			callback.onFailure("No current user info.");
			return;
		}
		GLUserInvoker.invokeForUserList(callback,
				RequestConstant.getFriendsInGame(GameLive.getGameId(), GameLive.getUserId()));
	}

	@Override
	public void getUnlockAchievementsInGame(GLAchievementListCB callback) {
		if (GameLive.getUserId() == null) {
			callback.onFailure("No current user info.");
			return;
		}
		GLAchievementInvoker.invokeForAchievementList(callback,
				RequestConstant.getUserUnlockAchievementsInGame(GameLive.getUserId(), GameLive.getGameId()));
	}

}
