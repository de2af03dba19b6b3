/*
 * Queries about the current user: friends, games, profile and new-message count. Each one first
 * checks that a user id is set and fails with "No current user info." if not. It then passes a
 * RequestConstant path and the callback to a user or game invoker.
 */
package com.nornetia.gamelive.api.impl;

import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.api.GLUser;
import com.nornetia.gamelive.api.callback.GLGameListCB;
import com.nornetia.gamelive.api.callback.GLUserCB;
import com.nornetia.gamelive.api.callback.GLUserListCB;
import com.nornetia.gamelive.api.util.GLGameInvoker;
import com.nornetia.gamelive.api.util.GLUserInvoker;
import com.nornetia.gamelive.network.RequestConstant;

/**
 * 用户实现类
 */
public class GLUserImpl extends GLUser {
	@Override
	public void getMyFriends(GLUserListCB callback) {
		if (GameLive.getUserId() == null) {
			callback.onFailure("No current user info.");
			return;
		}
		GLUserInvoker.invokeForUserList(callback, RequestConstant.getUserFriends(GameLive.getUserId()));
	}

	@Override
	public void getMyGames(GLGameListCB callback) {
		if (GameLive.getUserId() == null) {
			callback.onFailure("No current user info.");
			return;
		}
		GLGameInvoker.invokeForGameList(callback, RequestConstant.getUserGames(GameLive.getUserId()));
	}

	@Override
	public void getLoginUser(GLUserCB callback) {
		if (GameLive.getUserId() == null) {
			callback.onFailure("No current user info.");
			return;
		}
		// The profile path takes no user id, yet the user-id presence check above still applies.
		GLUserInvoker.invokeForLoginUserInfo(callback, RequestConstant.getMyProfile());
	}

	@Override
	public void getNewMessageCount(GLUserCB callback) {
		if (GameLive.getUserId() == null) {
			callback.onFailure("No current user info.");
			return;
		}
		GLUserInvoker.invokeForLoginUserMessageCount(callback, RequestConstant.getProfileNumData(GameLive.getUserId()));
	}

}
