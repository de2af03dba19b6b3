/*
 * Second step when viewing another user's achievements: parses the owner's unlocked items into the
 * activity's unlockedAchievements, which getView compares by id, then refreshes the list.
 */
package com.nornetia.gamelive.ui.achievement;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.AchievementItem;

import java.util.ArrayList;
import java.util.Map;

final class UnlockedAchievementsRequest
    extends BaseRequest {
    
    final AchievementListRequest  parent;
    
    UnlockedAchievementsRequest( AchievementListRequest parent, String uri, CacheEntry cacheEntry ) {
        // The request is bound to the same activity as its parent AchievementListRequest.
        super( parent.activity, uri, cacheEntry );
        
        this.parent = parent;
    }
    
    @Override
    protected final void onSuccess( Map map ) {
        parent.activity.unlockedAchievements = (ArrayList) JsonUtil.parseList( map.get( "data" ).toString(), AchievementItem.class );
        AchievementsActivity.refreshAfterUnlockedLoaded( parent.activity );
    }
}
