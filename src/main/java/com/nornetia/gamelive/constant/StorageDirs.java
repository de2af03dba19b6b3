/*
 * Gives the same folder layout and key strings as Config under different names; AdvertView reads
 * advertDir to find advert images that have already been downloaded.
 */
package com.nornetia.gamelive.constant;

import android.os.Environment;

import java.io.File;

public final class StorageDirs {

	/**
	 * Resolved once at class loading; each folder below is a child of localDir, which sits inside
	 * this root.
	 */
	public final static File sdcard = Environment.getExternalStorageDirectory();

	public final static File localDir = new File(sdcard, "gamelive");

	public final static File achievementsDir = new File(localDir, "images/achievements");

	public final static File leaderboardsDir = new File(localDir, "images/leaderboards");

	public final static File portraitsDir = new File(localDir, "images/portraits");

	public final static File iconsDir = new File(localDir, "images/icons");

	public final static File picsDir = new File(localDir, "images/pics");

	public final static File advertDir = new File(localDir, "images/adv");

	public final static File noticesDir = new File(localDir, "images/notices");

	/**
	 * Plain static fields rather than constants, so a reassignment affects every later reader.
	 */
	public static String gameIdKey = "GAME_ID";

	public static String gameNameKey = "GAME_NAME";

	public static String gameIconKey = "GAME_ICON";

	public static String gameDescKey = "GAME_DESC";

	public static String userIdKey = "USER_ID";

	public static String userProfileNicknameKey = "USER_PROFILE_NICKNAME";

	public static String leaderboardIdKey = "LEADERBOARD_ID";

	public static String leaderboardNameKey = "LEADERBOARD_NAME";

	public static String activityKey = "ACTIVITY";

}
