/*
 * Builds GET URLs for the user, friend, rank and achievement endpoints by adding query parameters
 * to fixed base addresses. Arguments are concatenated as given, with no URL encoding. Where a
 * method does not check an argument, null becomes the text "null" in the URL.
 */
package com.nornetia.gamelive.net2;

/**
 * function:网络连接请求拼装类
 *
 */
public final class ApiUrls {
	public static final String getUserProfileUrl(String userId,
			boolean needMsgCount) {
		String url = "http://api.service.example/user.php?action=profile";
		// Only null leaves out the userid here. An empty string still produces "&userid=" with
		// nothing after it, whereas getFriendListUrl skips empty ids as well.
		if (userId != null)
			url = "http://api.service.example/user.php?action=profile&userid="
					+ userId;
		// Example: getUserProfileUrl("42", true) yields
		// ...action=profile&userid=42&needmsgcount=1.
		if (needMsgCount) {
			url += "&needmsgcount=1";
		}
		return url;
	}

	public static final String getFriendListUrl(String userId) {
		String url = "http://api.service.example/friend.php?action=friendlist";
		if (userId != null && userId.length() != 0) {
			url = "http://api.service.example/friend.php?action=friendlist&userid="
					+ userId;
		}
		return url;
	}

	public static final String getMyFriendRankUrl(String playerId,
			String rankId, String legacyplayid) {
		// playerId fills the gameid parameter, rankId fills configid, and legacyplayid fills
		// userid.
		return "http://api.service.example/rank.php?action=myfrienddata&gameid="
				+ playerId
				+ "&configid="
				+ rankId
				+ "&userid=" + legacyplayid;
	}

	public static final String getAddRankDataUrl(String playerId, String rankId, String legacyplayid,
			String value) {
		return "http://api.service.example/rank.php?action=addrankdata&gameid="
				+ playerId
				+ "&configid="
				+ rankId
				+ "&userid="
				+ legacyplayid
				+ "&val=" + value;

	}

	public static String getRankDataUrl(String playerId, String rankId,
			String legacyplayid, String top, String count) {
		// top is sent as page and count as pagenum.
		return "http://api.service.example/rank.php?action=rankdata&gameid="
				+ playerId
				+ "&configid="
				+ rankId
				+ "&userid="
				+ legacyplayid
				+ "&page=" + top + "&pagenum=" + count;
	}
    
    public static final String getRankDataDayUrl(String playerId, String rankId, String legacyplayid,
            String top, String count) {
        // The parameters match getRankDataUrl, and only the action differs; the weekly variant
        // below follows the same pattern.
        return "http://api.service.example/rank.php?action=rankdataday&gameid="
                + playerId
                + "&configid="
                + rankId
                + "&userid="
                + legacyplayid
                + "&page=" + top + "&pagenum=" + count;

    }
    
    public static final String getRankDataWeekUrl(String playerId, String rankId, String legacyplayid,
            String top, String count) {
        return "http://api.service.example/rank.php?action=rankdataweek&gameid="
                + playerId
                + "&configid="
                + rankId
                + "&userid="
                + legacyplayid
                + "&page=" + top + "&pagenum=" + count;

    }
    public static final String getGameAchievementUrl(String gameId,String achievementId,String legacyplayid) {
        // The achievement id goes out under the parameter name acheid.
        return "http://api.service.example/usergame.php?action=getgameach&gameid="
                + gameId
                + "&acheid="
                + achievementId
                + "&userid="
                + legacyplayid;
    }
    
}
