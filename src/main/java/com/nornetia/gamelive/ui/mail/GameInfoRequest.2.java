/*
 * Second step of loading the reading screen. It fetches game details for the ids collected by
 * ReadMailInfoRequest, stores them on the activity and then calls an activity helper.
 */
package com.nornetia.gamelive.ui.mail;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.GameInfo;

import java.util.ArrayList;
import java.util.Map;

final class GameInfoRequest extends BaseRequest
{
	final ReadMailInfoRequest owner;

	GameInfoRequest(ReadMailInfoRequest paramReadMailInfoRequest, String paramString)
	{
		super(paramReadMailInfoRequest.activity, paramString);
		this.owner = paramReadMailInfoRequest;
	}

	@Override
	protected final void onSuccess(Map paramMap)
	{
		// Clearing first empties the old list object for anyone still holding it; the field is
		// then pointed at the newly parsed list.
		this.owner.activity.gameInfos.clear();
		this.owner.activity.gameInfos = ((ArrayList)JsonUtil.parseList(paramMap.get("data").toString(), GameInfo.class));
		ReadMailActivity.access$6500(this.owner.activity);
	}
}
