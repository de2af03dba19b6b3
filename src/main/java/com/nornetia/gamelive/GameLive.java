package com.nornetia.gamelive;

import com.nornetia.gamelive.api.impl.network.GLRequest;
import com.nornetia.gamelive.api.impl.network.GLRequestExecutor;
import com.nornetia.gamelive.network.RequestConstant;

public class GameLive {

	/**
	 * GameLive 版本号
	 */
	public static final String VERSION = "0.0.1.8";
	/**
	 * GameLive 标识
	 */
	public static final String GAME_LIVE_ID = "gamelive";

	/**
	 * 存储当前登录的用户ID
	 */
	private static String userId = null;
	/**
	 * 存储当前登录的用户的sid
	 */
	private static String userSid = null;
	/**
	 * 存储游戏的ID
	 */
	private static String gameId = null;
	/**
	 * 存储游戏的密钥
	 */
	private static String secretKey = null;
	/**
	 * 当前用户是否已经登录
	 */
	public static boolean login = false;

	/**
	 * 设置游戏ID与游戏密钥
	 * 
	 * @param _gameId
	 *            游戏ID
	 * @param _secretKey
	 *            游戏密钥
	 */
	public static void registerGame(String _gameId, String _secretKey) {
		// Both values are checked before either is stored, so a rejected call leaves the earlier
		// registration intact.
		if (_gameId == null || _secretKey == null) {
			throw new IllegalArgumentException(
					"Game id or Game secret key is null.");
		}
		gameId = _gameId;
		secretKey = _secretKey;
	}

	/**
	 * 退出游戏圈
	 */
	public static void exitGameLive() {
		// The flag is cleared before the request is queued, so isLogin() reports false at once,
		// whatever the request's outcome. The user id and sid are kept.
		login = false;
		GLRequestExecutor.doAsync(new GLRequest(RequestConstant.logout()));
	}

	/**
	 * 获取当前登录的用户ID
	 * 
	 * @return 当前登录的用户ID
	 */
	public static String getUserId() {
		return userId;
	}

	/**
	 * 获取当前登录的用户sid
	 * 
	 * @return 当前登录的用户sid
	 */
	public static String getUserSid() {
		return userSid;
	}

	/**
	 * 获取当前游戏ID
	 * 
	 * @return 当前游戏ID
	 */
	public static String getGameId() {
		return gameId;
	}

	/**
	 * 获取当前游戏密钥
	 * 
	 * @return 当前游戏密钥
	 */
	public static String getSecretKey() {
		return secretKey;
	}

	/**
	 * 设置当前用户id
	 * 
	 * @param userId
	 *            当前登陆用户id
	 */
	public static void setUserId(String userId) {
		// All state here is static and shared across the whole process.
		GameLive.userId = userId;
	}

	/**
	 * 设置当前用户sid
	 * 
	 * @param userSid
	 *            当前登陆用户sid
	 */
	public static void setUserSid(String userSid) {
		GameLive.userSid = userSid;
	}

	/**
	 * 设置当前用户是否登陆
	 * 
	 * @param login
	 *            当前用户是否已经登陆
	 */
	public static void setLogin(boolean login) {
		// Same effect as writing the public login field directly.
		GameLive.login = login;
	}

	/**
	 * 查看当前用户是否已经登陆
	 * 
	 * @return 当前用户是否己登陆
	 */
	public static boolean isLogin() {
		return GameLive.login;
	}
}
