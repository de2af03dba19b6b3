/*
 * Builds request URLs for a game-social HTTP service as plain strings. Each static method appends
 * its query parameters to a fixed host and path and returns the result without sending anything.
 * Several methods read the current game id, user id or session id from GameLive on each call, so
 * their output depends on that shared state at that moment. Arguments are joined verbatim by
 * string concatenation, so a null argument becomes the literal text "null" and characters in a
 * value pass through unchanged. A few builders add optional parameters or fall back to a default
 * page size.
 */
package com.nornetia.gamelive.network;

import com.nornetia.gamelive.GameLive;

/**
 * Has only static builders and no fields, so callers need no instance and every call produces a
 * new string.
 */
public class RequestConstant {
	
	/**
	 * Parameter order in the URL differs from the argument order: numaccount comes first, then
	 * productid, authenticid, ptaccount and loginname.
	 */
	public static final String login(String productid,String authenticid,String numaccount, String ptAccount, String loginName) {
		return "http://server.example/oalogin.php?numaccount=" + numaccount + "&productid=" + productid + "&authenticid=" + authenticid + "&ptaccount=" + ptAccount + "&loginname=" + loginName;
	}
	
	public static final String setLastPlayGame() {
		// The game id is read from GameLive.getGameId() on each call, so the URL reflects whatever
		// that getter returns at that moment rather than a value fixed when the class loads.
		return "http://server.example/usergame.php?action=setlastplaygame&gameid=" + GameLive.getGameId();
	}
	
	/**
	 * Sends the same setlastplaygame action as setLastPlayGame, but with a caller-supplied id in
	 * place of GameLive.getGameId().
	 */
	public static final String installGame(String gameId) {
		return "http://server.example/usergame.php?action=setlastplaygame&gameid=" + gameId;
	}
    
    public static final String logout() {
    	return "http://server.example/logout.php";
    }
    
    public static final String getMyGames() {
    	return "http://server.example/usergame.php?action=gamelist";
    }
    
    public static final String getUserGames(String userId) {
    	return "http://server.example/usergame.php?action=gamelist&userid="+userId;
    }
    
    public static final String getRecommendGames(String position) {
    	return "http://server.example/game.php?action=push&position="+position;
    }
   
    public static final String getAdvert() {
    	// Fixed at position 1, so getAdvertByType("1") returns an identical string.
    	return "http://server.example/adv.php?action=getadv&position=1";
    }
    
    public static final String getAdvertByType(String type) {
    	return "http://server.example/adv.php?action=getadv&position="+type;
    }
    
    public static final String getAdvertInfo() {
    	return "http://server.example/adv.php?action=getcfg";
    }
    
    public static final String getPushList() {
    	return "http://server.example/game.php?action=pushcate";
    }

    public static final String getAllFriendPlayGames() {
    	return "http://server.example/usergame.php?action=allfriendgamelist"; 
    }

    public static final String getGameInfo(String gameId) {
        // Adds checkinstall=1; getGameInfosWithoutCheckInstall and getGameInfoById build the same
        // gameinfo request without that flag.
        return "http://server.example/game.php?action=gameinfo&gameid="+gameId+"&checkinstall=1";
    }
    
    public static final String getGameInfosWithoutCheckInstall(String gameIds) {
        return "http://server.example/game.php?action=gameinfo&gameid="+gameIds;
    }
    
    public static final String getUserUnlockAchievementsInGame(String userId, String gameId) {
    	return "http://server.example/usergame.php?action=gameachlist&unlock=1&userid="+userId+"&gameid="+gameId;
    }

    public static final String getLeaderboards(String gameId) {
        return "http://server.example/rank.php?action=gameconfig&gameid="+gameId;
    }

    public static final String getMyProfileWithMsgCount() {
        // Passing null as userId makes getProfile omit the userid parameter, so the URL is the
        // bare profile request plus needmsgcount=1.
        return getProfile(null,true);
    }

    public static final String getMyProfile() {
        // Uses the current user id from GameLive and no message count; if that id is null the URL
        // has no userid parameter, the same as getProfile(null, false).
        return getProfile(GameLive.getUserId(),false);
    }
    
    /**
     * Starts from the base profile URL and appends each optional parameter only when requested,
     * userid first and needmsgcount second. For example getProfile("42", true) gives
     * ...action=profile&userid=42&needmsgcount=1, while getProfile(null, false) gives just
     * ...action=profile.
     */
    public static final String getProfile(String userId,boolean needmsgcount) {
    	String uri = "http://server.example/user.php?action=profile";

    	if (userId != null) {
    		uri += "&userid="+userId;
    	}

    	if (needmsgcount) {
    		uri += "&needmsgcount=1";
    	}

        return uri;
    }

    public static final String getFeeds(String userId) {
        // Unlike the paged feed builders below, this sends no page number and no type; only the
        // page size of 10 is fixed.
        return "http://server.example/action.php?action=my&userid="+ userId+"&pagenum=10";
    }

    /**
     * Differs from getFriendsAllFeeds only in type=999 versus type=1. The index is rendered with
     * String.valueOf, so pageindex 3 gives page=3&pagenum=10, and the user id comes from GameLive
     * at call time.
     */
    public static final String getFriendsGamesFeeds(int pageindex) {
        return "http://server.example/action.php?action=myfriend&type=999&userid="+GameLive.getUserId()+"&page="+String.valueOf(pageindex)+"&pagenum=10";
    }

    public static final String getFriendsAllFeeds(int pageindex) {
        return "http://server.example/action.php?action=myfriend&type=1&userid="+GameLive.getUserId()+"&page="+String.valueOf(pageindex)+"&pagenum=10";
    }
    
    /**
     * Same shape as the friends feeds but with action=my and an explicit user id; the page size
     * stays 10.
     */
    public static final String getSomebodyGamesFeeds(int pageindex,String userId) {
        return "http://server.example/action.php?action=my&type=999&userid="+userId+"&page="+String.valueOf(pageindex)+"&pagenum=10";
    }

    public static final String getSomebodyAllFeeds(int pageindex,String userId) {
        return "http://server.example/action.php?action=my&type=1&userid="+userId+"&page="+String.valueOf(pageindex)+"&pagenum=10";
    }

    /**
     * The three friend-ranking builders differ only in the action suffix (day, week or none);
     * leaderboardId is sent as configid.
     */
    public static final String getFriendsRankingInGameToday(String gameId, String leaderboardId, String userId) {
        return "http://server.example/rank.php?action=myfrienddataday&gameid="+gameId+"&configid="+leaderboardId+"&userid="+userId;
    }
    
    public static final String getFriendsRankingInGameWeek(String gameId, String leaderboardId,  String userId) {
        return "http://server.example/rank.php?action=myfrienddataweek&gameid="+gameId+"&configid="+leaderboardId+"&userid="+userId;
    }
    
    public static final String getFriendsRankingInGame(String gameId, String leaderboardId,  String userId) {
        return "http://server.example/rank.php?action=myfrienddata&gameid="+gameId+"&configid="+leaderboardId+"&userid="+userId;
    }
    
    /**
     * page and pagenum are strings passed through unchanged, so the caller supplies both; no
     * default applies here, unlike the player-list builders below.
     */
    public static final String getAllplayersRankingInGameToday(String gameId, String leaderboardId, String userId, String page, String pagenum) {
        return "http://server.example/rank.php?action=rankdataday&gameid="+gameId+"&configid="+leaderboardId+"&userid="+userId+"&page="+page+"&pagenum="+pagenum;
    }
    
    public static final String getAllplayersRankingInGameWeek(String gameId, String leaderboardId, String userId, String page, String pagenum) {
        return "http://server.example/rank.php?action=rankdataweek&gameid="+gameId+"&configid="+leaderboardId+"&userid="+userId+"&page="+page+"&pagenum="+pagenum;
    }

    public static String getAllplayersRankingInGame(String gameId, String leaderboardId, String userId, String page, String pagenum) { 
        return "http://server.example/rank.php?action=rankdata&gameid="+gameId+"&configid="+leaderboardId+"&userid="+userId+"&page="+page+"&pagenum="+pagenum;
    }

    public static final String getFriendsInGame(String gameId, String userId) {
        return "http://server.example/usergame.php?action=playuserfriend&gameid="+gameId+"&userid="+userId;
    }

    public static final String getAllplayersInGame(String gameId, String maxCount) {
        // Defaults the page size to 20. A non-null, non-empty maxCount replaces it as given, so
        // "50" yields pagenum=50 while null or "" yields pagenum=20. The page is always 1.
        String count = "20";

        if (maxCount != null && maxCount.length() != 0) {
            count = maxCount;
        }

        return "http://server.example/game.php?action=playuser&gameid="+gameId+"&page=1&pagenum="+count;
    }

    public static final String getOtherplayersInGame(String gameId, String maxCount) {
        String count = "20";

        if (maxCount != null && maxCount.length() != 0) {
            count = maxCount;
        }

        // Same default-count rule as getAllplayersInGame, with type=2 added;
        // getFriendplayersInGame uses type=1 instead.
        return "http://server.example/game.php?action=playuser&gameid="+gameId+"&page=1&pagenum="+count+"&type=2";
    }

    public static final String getFriendplayersInGame(String gameId, String maxCount) {
        String count = "20";

        if (maxCount != null && maxCount.length() != 0) {
            count = maxCount;
        }

        return "http://server.example/game.php?action=playuser&gameid="+gameId+"&page=1&pagenum="+count+"&type=1";
    }
    
    public static final String getGameInfoById(String gameId) {
        return "http://server.example/game.php?action=gameinfo&gameid="+gameId;
    }
    
    public static final String getMyFriends() {
        return "http://server.example/friend.php?action=friendlist";
    }

    public static final String getUserFriends(String userId) {
        // A null or empty userId leaves the URL identical to getMyFriends; otherwise the id is
        // appended as userid.
        String ret =  "http://server.example/friend.php?action=friendlist";
        if (userId != null && userId.length() != 0) {
            ret +="&userid=" + userId;
        }
        return ret;
    }

    public static final String findFriendByName(String keyword) {
    	return "http://server.example/user.php?action=searchuser&keywords="+ keyword;
    }

    public static final String findFriendByRandom() {
        return "http://server.example/user.php?action=pushuser";
    }

    public static final String addFriend(String friendUserId) {
    	return "http://server.example/friend.php?action=sendinvite&f_userid=" + friendUserId;
    }

    public static final String removeFriend(String friendUserId) {
    	return "http://server.example/friend.php?action=delfriend&f_userid=" + friendUserId;
    } 
    
    public static final String agreeFriendInvite(String friendUserId) {
    	return "http://server.example/friend.php?action=agreeinvite&f_userid=" + friendUserId;
    }
    
    public static final String disagreeFriendInvite(String friendUserId) {
    	return "http://server.example/friend.php?action=disagreeinvite&f_userid="+friendUserId;
    }
    
    public static final String getFriendInvitation() {
        return "http://server.example/message.php?action=invite";
    }

    public static final String getSystemNotices() {
        return "http://server.example/message.php?action=notice&type=0";
    }

    /**
     * noticeIds is inserted as a single id value, so any list format within it is the caller's to
     * build.
     */
    public static final String deleteSystemNotices(String noticeIds) {
    	return "http://server.example/message.php?action=delmsg&type=notice&id="+noticeIds;
    }

    public static final String getInputMessages() {
        return "http://server.example/message.php?action=input";
    }

    public static final String deleteReplyMessage(String messageIds) {
    	return "http://server.example/message.php?action=delmsg&type=reply&id="+messageIds;
    }

    public static final String deleteInputBox(String messageIds) {
    	return "http://server.example/message.php?action=delmsg&type=input&id="+messageIds;
    }
    
    public static final String sendMessage(String friendUserId) {
    	// type=usermsg follows f_userid. The message text itself is not part of this URL.
    	String ret = "http://server.example/message.php?action=sendmsg&f_userid="+friendUserId+"&type=usermsg";
    	return ret;
    }
    
    public static final String sendPushGameMail(String friendUserId, String gameId) {
    	return "http://server.example/message.php?action=sendpushgame&f_userid="+friendUserId+"&gameid="+gameId;
    }
    
    public static final String getFriendMessages(String userId) {
        return "http://server.example/message.php?action=replylist&f_userid=" + userId;
    }

    public static final String modifyMood() {
        return "http://server.example/user.php?action=sendmood";
    }
    
    public static final String modifyNickname() {
        return "http://server.example/user.php?action=modifyprofile&mtype=nickname";
    }

    public static final String modifyAvatar() {
    	return "http://server.example/user.php?action=modifyprofile&mtype=avatar";
    }

    public static final String getGameNotice(String gameId) {
    	return "http://server.example/game.php?action=gamenotice&gameid="+gameId;
    }

    public static final String recommendGameToFriend(String gameId, String friendIds) {
    	// Produces the same URL as sendPushGameMail, though gameId is the first argument here; it
    	// still lands in the gameid parameter and friendIds in f_userid.
    	return "http://server.example/message.php?action=sendpushgame&f_userid="+friendIds+"&gameid="+gameId;
    }
    
    public static final String getRecommendGameMails() {
    	return "http://server.example/message.php?action=pushgame";
    }
    
    public static final String getRecommendGameMail(String mailId) {
    	return "http://server.example/message.php?action=pushgame&id="+mailId;
    }

    public static final String deleteRecommendGameMail(String mailId) {
    	return "http://server.example/message.php?action=delmsg&type=pushgame&id="+mailId;
    }

    public static final String getAvailableAvatars() {
    	return "http://server.example/misc.php?action=avatarlist";
    }
    
    public static final String getFriendStatus(String friendIds) {
    	return "http://server.example/status.php?action=isonline&userid=" + friendIds;
    }
    
    public static final String getLastPlayGames(String friendIds) {
    	return "http://server.example/usergame.php?action=userlastgame&userids=" + friendIds;
    	
    }
    public static final String getAchievementList(String gameId) {
    		return  "http://server.example/game.php?action=achconfig&gameid=" + gameId;
    }
    public static final String getMyAchievementList(String gameId) {
		// The user id is read from GameLive on each call. unlock=0 distinguishes this from
		// getUserUnlockAchievementsInGame, which sends unlock=1 and takes the user id as an
		// argument.
		return  "http://server.example/usergame.php?action=gameachlist&unlock=0&gameid=" + gameId + "&userid=" + GameLive.getUserId();
    }
    
    public static final String getAchievementById(String gameId, String achId) {
		return  "http://server.example/game.php?action=achconfig&gameid="+gameId+"&achid="+achId;
    }
    
    public static final String getGamePictures(String mGameId) {
    	return "http://server.example/game.php?&action=getgamepic&gameid="+mGameId;
    }
    
    public static final String unlockAchievement(String gameId, String achId, String userId) {
    	return  "http://server.example/usergame.php?action=getgameach&gameid="+gameId+"&acheid="+achId+"&userid="+userId;
    }
    
    public static final String updateScore(String gameId, String leaderboardId, String userId, String score) {
        // score is sent as the val parameter in string form, after gameId, leaderboardId (as
        // configid) and userId.
        return  "http://server.example/rank.php?action=addrankdata&gameid="+gameId+"&configid="+leaderboardId+"&userid="+userId+"&val="+score;
    }
    
    public static final String getProfileNumData(String mUserId) {
    	return "http://server.example/user.php?action=datanum&userid=" + mUserId;
    }
    
    public static final String uploadPhoneInfo() {
    	return "http://server.example/misc.php?action=hardware";
    }
    
    public static final String uploadPhoneException() {
    	return "http://server.example/misc.php?action=client_exception";
    }
    
    public static final String getSinaWeiboLoginUri() {
    	// The session id from GameLive.getUserSid() is placed in the sid query parameter on each
    	// call.
    	return "http://server.example/weibo_login.php?sid=" + GameLive.getUserSid();
    }
    
    public static final String getSinaWeiboPostUri() {
    	return "http://server.example/user.php?action=sendweibo";
    }
    
    public static final String checkUserInGame(String userId, String gameId) {
    	return "http://server.example/usergame.php?action=playstatus&gameid="+gameId+"&userid="+userId;
    }
    
    public static final String getRenrenLoginUri() {
    	return "http://server.example/renren_login.php";
    }
    
    public static final String getRenrenFriends(String renrenSid) {
    	// renrenSid is sent as the access_token parameter, and getRenrenPostUri does the same
    	// before appending ids.
    	return "http://server.example/misc.php?action=renrenfriendlist&access_token=" + renrenSid;
    }
    
    public static final String getRenrenPostUri(String renrenSid, String ids) {
		return  "http://server.example/misc.php?action=renrenmessage&access_token="+renrenSid+"&ids="+ids;
    }
    
    public static final String getLbsUri() {
    	return "http://server.example/lbs.php";
    }    
    
    public static final String getPlayersGameAchStats(String gameid, String ids) {
        // userids comes before gameid in this URL, and ids is passed as one value.
        return "http://server.example/usergame.php?action=gameachstat&userids=" + ids + "&gameid=" + gameid ;
    }
}
