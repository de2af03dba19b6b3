/*
 * Records the last played game; it defines no result handling of its own and takes its context
 * from the click listener's activity.
 */
package com.nornetia.gamelive.ui.game;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.cache.CacheEntry;

final class SetLastPlayTask extends BaseRequest {

    final GameActivityClickListener listener;

    SetLastPlayTask(GameActivityClickListener gameActivityClickListener, String url, CacheEntry cacheentry) {
        super(gameActivityClickListener.activity, url, cacheentry);
        listener = gameActivityClickListener;
    }
}
