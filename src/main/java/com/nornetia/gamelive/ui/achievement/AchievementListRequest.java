/*
 * Handles the achievement list response: stores the parsed AchievementItem list in the activity's
 * entries, then refreshes straight away when the owner is unset or is the current user, or else
 * chains an UnlockedAchievementsRequest whose success does the refresh.
 */
package com.nornetia.gamelive.ui.achievement;

import com.nornetia.gamelive.GameLiveCore;
import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.AchievementItem;

import java.util.ArrayList;
import java.util.Map;

final class AchievementListRequest
    extends BaseRequest {
    
    final AchievementsActivity  activity;
    
    AchievementListRequest( AchievementsActivity activity, String uri, CacheEntry cacheEntry ) {
        super( activity, uri, cacheEntry );
        
        this.activity = activity;
    }
    
    @Override
    protected final void onSuccess( Map map ) {
        // The old list object is emptied before the field points at the parsed one; a response
        // without data fails, as toString() is called on it directly.
        activity.entries.clear();
        activity.entries = (ArrayList) JsonUtil.parseList( map.get( "data" ).toString(), AchievementItem.class );
        
        if ( activity.ownerUserId == null || activity.ownerUserId.equals( GameLiveCore.getUserId() ) ){
            AchievementsActivity.refreshAfterListLoaded( activity );
            
        } else {
            activity.sendRequest( new UnlockedAchievementsRequest( this, 
                    "http://api.service.example/usergame.php?action=gameachlist&unlock=1&userid=" +
                    activity.ownerUserId +
                    "&gameid=" +
                    activity.gameId,
                    CacheEntry.createDefault() ) );
        }
    }
}
