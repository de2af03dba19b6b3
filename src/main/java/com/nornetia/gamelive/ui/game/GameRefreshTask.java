/*
 * Posts text content and a list of bitmaps for the game screen, then hands the outcome to
 * GameActivity's onRefreshSuccess or onRefreshFailure.
 */
package com.nornetia.gamelive.ui.game;

import com.nornetia.gamelive.base.BaseRequest;

import java.util.ArrayList;
import java.util.Map;

final class GameRefreshTask extends BaseRequest {

    @Override
    protected final void onSuccess(Map map) {
        GameActivity.onRefreshSuccess(activity);
    }

    @Override
    protected final void onFailure(Map map) {
        GameActivity.onRefreshFailure(activity);
    }

    final GameActivity activity;

    GameRefreshTask(GameActivity gameActivity, String url,String postContent, ArrayList bitmapList) {
        super(gameActivity, url, postContent, bitmapList);
        activity = gameActivity;
    }


}
