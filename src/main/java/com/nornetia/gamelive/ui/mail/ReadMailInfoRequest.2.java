/*
 * Loads the mails shown on the reading screen. If any of them carries a game, it starts a
 * GameInfoRequest for those games; otherwise it calls an activity helper directly.
 */
package com.nornetia.gamelive.ui.mail;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.MailInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

final class ReadMailInfoRequest extends BaseRequest
{
	final ReadMailActivity activity;

	ReadMailInfoRequest(ReadMailActivity paramReadMailActivity, String paramString)
	{
		super(paramReadMailActivity, paramString);
		this.activity = paramReadMailActivity;
	}

	@Override
	protected final void onSuccess(Map paramMap)
	{
		this.activity.dataList.clear();
		this.activity.dataList = ((ArrayList)JsonUtil.parseList(paramMap.get("data").toString(), MailInfo.class));
		String strGameIds = "";
		Iterator itMail = this.activity.dataList.iterator();
		while (itMail.hasNext())
		{
			MailInfo mail = (MailInfo)itMail.next();
			// Only type "1" mails add a game id, and getType() must not return null. Two type "1"
			// mails with game ids 10 and 12 plus one type "2" mail give "10,12".
			if (mail.getType().equals("1"))
			{
				if (strGameIds != "") strGameIds = strGameIds + ",";
				strGameIds = strGameIds + mail.getGameId();
			}
		}
		// With no game ids, the game info request is skipped.
		if ("".equals(strGameIds))
		{
			ReadMailActivity.access$6300(this.activity);
			return;
		}
		this.activity.executeRequest(new GameInfoRequest(this, "http://api.games.example/game.php?action=gameinfo&gameid=" + strGameIds));
	}
}
