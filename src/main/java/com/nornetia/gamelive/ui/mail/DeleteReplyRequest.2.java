/*
 * Finishes a delete on the reading screen. After a successful server response it shows a toast,
 * then either closes the screen or removes the deleted mails from dataList and calls two activity
 * helpers.
 */
package com.nornetia.gamelive.ui.mail;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.model.MailInfo;
import com.nornetia.gamelive.util.ToastHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

final class DeleteReplyRequest extends BaseRequest
{
	final ReadMailClickListener owner;
	final ArrayList mails;

	DeleteReplyRequest(ReadMailClickListener paramReadMailClickListener, String paramString, ArrayList paramArrayList)
	{
		super(paramReadMailClickListener.activity, paramString);
		this.owner = paramReadMailClickListener;
		this.mails = paramArrayList;
	}

	@Override
	protected final void onSuccess(Map paramMap)
	{
		ToastHelper.showToast(this.owner.activity, R.string.gl_deletemailprompt);
		// When the deleted count equals the list size, for example 3 selected out of 3 shown, the
		// activity is finished instead of being left with an empty list. Otherwise only the chosen
		// mails are removed.
		if (this.mails.size() == this.owner.activity.dataList.size()) {
			this.owner.activity.finish();
		} else {
			Iterator itMail = this.mails.iterator();
			while (itMail.hasNext())
			{
				MailInfo mail = (MailInfo)itMail.next();
				this.owner.activity.dataList.remove(mail);
			}
			ReadMailActivity.access$5100(this.owner.activity);
			ReadMailActivity.access$5200(this.owner.activity);
		}
	}
}
