/*
 * Fetches details of recommended games. On success it replaces the activity's gameInfos with Game
 * objects bound from the response's data field, then reloads the list so getView can fill in the
 * recommendation panels.
 */
package com.nornetia.gamelive.ui.mail;

import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.model.Game;
import com.nornetia.gamelive.util.JsonUtils;

import java.util.ArrayList;
import java.util.Map;

class GameInfoRequest extends BaseActivity.Request
{
    GameInfoRequest(ReadMailInfoRequest owner, String uri)
    {
        owner.activity.super(uri);
        this.owner = owner;
    }

	@Override
	@SuppressWarnings("unchecked")
    protected void onSuccess(Map<?, ?> responseMap)
    {
        owner.activity.gameInfos.clear();
        owner.activity.gameInfos = (ArrayList) JsonUtils.bindDataList(responseMap
                .get("data"), Game.class);
        ReadMailActivity.reloadList(owner.activity);
    }

    final ReadMailInfoRequest owner;
}
