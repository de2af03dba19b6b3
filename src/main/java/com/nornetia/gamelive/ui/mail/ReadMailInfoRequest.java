/*
 * Handles the reply-list response. It replaces the activity's mail list with Message objects bound
 * from data, then collects the data ids of type "1" mails into a comma-separated string. With no
 * such mails it reloads the list at once; otherwise it chains a GameInfoRequest for those ids, and
 * that request reloads the list on success.
 */
package com.nornetia.gamelive.ui.mail;

import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.model.Message;
import com.nornetia.gamelive.network.RequestConstant;
import com.nornetia.gamelive.util.JsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

class ReadMailInfoRequest extends BaseActivity.Request
{
	ReadMailInfoRequest(ReadMailActivity activity, String uri)
    {
        activity.super(uri);
        this.activity = activity;
    }

	@Override
	protected void onSuccess(Map<?, ?> responseMap)
    {
        ReadMailActivity.getMailList(activity).clear();
        ReadMailActivity.setMailList(activity, (ArrayList) JsonUtils.bindDataList(responseMap
                .get("data"), Message.class));
        // Mails of types 1, 0 and 1 with data ids 5, 8 and 6 give "5,6"; with no type "1" mails
        // the string stays empty.
        String gameIds = "";
        Iterator iterator = ReadMailActivity.getMailList(activity).iterator();
        do
        {
            if (!iterator.hasNext())
                break;
            Message message = (Message) iterator.next();
            if (message.getType().equals("1"))
            {
                if (gameIds != "")
                    gameIds += ",";
                gameIds = gameIds + message.getData_id();
            }
        } while (true);
        // An empty id string means no game lookup is needed, so the list is redrawn straight away.
        if ("".equals(gameIds))
            ReadMailActivity.reloadList(activity);
        else
            ReadMailActivity.runRequest(activity,
                    new GameInfoRequest(this, RequestConstant
                            .getGameInfosWithoutCheckInstall(gameIds)));
    }

    final ReadMailActivity activity;
}
