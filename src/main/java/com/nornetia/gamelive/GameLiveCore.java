package com.nornetia.gamelive;

import com.nornetia.gamelive.achievement.task.HttpRequestTask;
import com.nornetia.gamelive.achievement.task.TaskExecutor;

/**
 * GameLive静态类，登陆成功后需要使用到的静态值
 * 
 * 通过{@link #registerGame(String, String)}方法提供游戏ID和游戏密钥。
 */
public final class GameLiveCore {
	/** 登录状态与游戏注册都存放在{@link GameLive}中，两者共用一份 */
	
	/**
	 * 退出登录，提供退出登录的功能
	 */
	public static void logout() {
		// Only the login flag is cleared; the user id, sid and game registration stay as they are.
		GameLive.setLogin(false);
		TaskExecutor.execute(new HttpRequestTask("http://api.game.example/logout.php"));
	}

	/**
	 * 注册游戏ID和密钥
	 * 
	 * @param _gameId 游戏ID
	 * @param _secretKey 游戏密钥
	 */
	public static void registerGame(String _gameId, String _secretKey) {
		// Both values are checked before either is stored, so a failed call changes nothing.
		if (_gameId == null || _secretKey == null) {
			throw new IllegalArgumentException(
					"Game id or Game secret key is null.");
		}
		GameLive.registerGame(_gameId, _secretKey);
	}

	/**
	 * 获取当前登录的用户ID
	 * 
	 * @return 当前登录的用户ID
	 */
	public static String getUserId() {
		return GameLive.getUserId();
	}

	/**
	 * 获取当前登录的用户sid
	 * 
	 * @return 当前登录的用户sid
	 */
	public static String getUserSid() {
		return GameLive.getUserSid();
	}

	/**
	 * 获取当前游戏ID
	 * 
	 * @return 当前游戏ID
	 */
	public static String getGameId() {
		return GameLive.getGameId();
	}

	/**
	 * 获取当前游戏密钥
	 * 
	 * @return 当前游戏密钥
	 */
	public static String getSecretKey() {
		return GameLive.getSecretKey();
	}
	
	/**
	 * 查看当前用户是否已经登陆
	 * 
	 * @return 当前用户是否己登陆
	 */
	public static boolean isLogin() {
		return GameLive.isLogin();
	}
}
