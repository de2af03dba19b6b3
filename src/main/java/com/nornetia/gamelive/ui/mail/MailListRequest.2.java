/*
 * Fetches the mailbox's mail list, parses the response's data field into MailInfo objects, hands
 * the list to the activity and then calls an activity helper.
 */
package com.nornetia.gamelive.ui.mail;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.MailInfo;

import java.util.ArrayList;
import java.util.Map;

final class MailListRequest extends BaseRequest
{
	final MailBoxActivity activity;

	MailListRequest(MailBoxActivity paramMailBoxActivity, String paramString)
	{
		super(paramMailBoxActivity, paramString);
		this.activity = paramMailBoxActivity;
	}

	@Override
	protected final void onSuccess(Map paramMap)
	{
		// The old list is emptied before the field is replaced, so any holder of the previous list
		// object sees it empty.
		this.activity.dataList.clear();
		this.activity.dataList = ((ArrayList)JsonUtil.parseList(paramMap.get("data").toString(), MailInfo.class));
		MailBoxActivity.access$5300(this.activity);
	}
}
