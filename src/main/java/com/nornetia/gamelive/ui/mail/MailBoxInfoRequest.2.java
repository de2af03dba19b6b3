/*
 * Loads the user's profile for the mailbox screen and stores it on the activity. It calls one
 * activity helper, adds the message, notice and invite counts to the activity's unread total, and
 * then calls another helper.
 */
package com.nornetia.gamelive.ui.mail;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.ProfileInfo;

import java.util.Map;

final class MailBoxInfoRequest extends BaseRequest
{
	final MailBoxActivity activity;

	MailBoxInfoRequest(MailBoxActivity paramMailBoxActivity, String paramString)
	{
		super(paramMailBoxActivity, paramString);
		this.activity = paramMailBoxActivity;
	}

	@Override
	protected final void onSuccess(Map paramMap)
	{
		this.activity.profile = ((ProfileInfo)JsonUtil.parseObject(paramMap.get("data").toString(), ProfileInfo.class));
		MailBoxActivity.access$5000(this.activity);
		// Each count is added to the unread total; unparsable values are skipped.
		try
		{
			// The total is added to, not reset: with counts "3", "x" and "2" it grows by 5 on top
			// of whatever it already held. A null count also lands in the catch, because
			// parseInt(null) throws NumberFormatException.
			int i1 = Integer.parseInt(this.activity.profile.getMessageCount());
			this.activity.unreadCount = (i1 + this.activity.unreadCount);
		}
		catch (NumberFormatException localNumberFormatException1)
		{
		}
		try
		{
			int j1 = Integer.parseInt(this.activity.profile.getNoticeCount());
			this.activity.unreadCount = (j1 + this.activity.unreadCount);
		}
		catch (NumberFormatException localNumberFormatException2)
		{
		}
		try
		{
			int k1 = Integer.parseInt(this.activity.profile.getInviteCount());
			this.activity.unreadCount = (k1 + this.activity.unreadCount);
		}
		catch (NumberFormatException localNumberFormatException3)
		{
		}
		MailBoxActivity.access$5100(this.activity);
	}
}
