/*
 * First step of the home load. It parses the profile and shows it. If friendInfo is not yet known
 * it submits GameInfoRequest; otherwise it shows the game, loads the unread count and sends
 * message 1 itself. It always starts FriendListRequest, which in turn starts the game feed. On
 * first launch it also uploads hardware info and resends offline and cached data.
 */
package com.nornetia.gamelive.ui.home;

import com.nornetia.gamelive.GameLiveCore;
import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.ProfileInfo;
import com.nornetia.gamelive.cache.CacheEntry;

import java.util.Map;

final class HomeInfoRequest extends BaseRequest
{

    HomeInfoRequest(HomeActivity homeactivity, String url, CacheEntry cacheentry)
    {
        super(homeactivity, url, cacheentry);
        activity = homeactivity;
    }

    @Override
    protected final void onSuccess(Map map)
    {
        activity.profileInfo = (ProfileInfo)JsonUtil.parseObject(map.get("data").toString(), ProfileInfo.class);
        activity.showProfile();
        if(activity.friendInfo == null)
        {
            StringBuilder stringbuilder = (new StringBuilder()).append("http://api.play.example/game.php?action=gameinfo&gameid=");
            String gameId = GameLiveCore.getGameId();
            CacheEntry cacheentry = CacheEntry.withTimeout(0x36ee80L);
            HomeActivity.submitTask(new GameInfoRequest(this, stringbuilder.append(gameId).toString(), cacheentry));
        } else
        {
            activity.showGame();
            activity.loadUnreadCount();
            activity.sendMessage(1);
        }
        // The friend list is requested on both branches, so the feed load does not depend on
        // whether game info had to be fetched.
        CacheEntry cacheentry1 = CacheEntry.createDefault();
        HomeActivity.submitTask(new FriendListRequest(this, "http://api.play.example/friend.php?action=friendlist", cacheentry1));
        if(HomeActivity.firstLaunch)
        {
            activity.uploadHardwareInfo();
            HomeActivity.resendOfflineData();
            HomeActivity.resendCachedData();
        }
    }

    final HomeActivity activity;
}
