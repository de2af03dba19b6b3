package com.nornetia.gamelive.network.auth;

/**
 * 鉴权常量类
 *
 * @ClassName: AuthConstants
 * @Description:定义与鉴权, 相关的常量类
 */
public class AuthConstants {
	/**
	 * 请求头版本号
	 */
	public static String REQUEST_HEADER_VERSION = "GAMELIVE-VERSION";
	
	/**
	 * 请求头用户登录后的 sessionID
	 */
	public static String REQUEST_HEADER_SID = "SID";

	/**
	 * 请求头游戏ID
	 */
	public static String REQUEST_HEADER_GAME_ID = "GAME-ID";

	/**
	 * 请求头随机数
	 */
	public static String REQUEST_HEADER_GAME_SEED = "GAME-SEED";

	/**
	 * 请求头签名
	 */
	public static String REQUEST_HEADER_GAME_SKEY = "GAME-SKEY";

}
