/*
 * Finishes a mailbox delete. The click listener builds this request with the selected mails and a
 * delete URL. When the server reports success, it shows a confirmation toast, removes those same
 * mail objects from the activity's entries and then calls two activity helpers.
 */
package com.nornetia.gamelive.ui.mail;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.model.MailInfo;
import com.nornetia.gamelive.util.ToastHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

final class DeleteMailsRequest extends BaseRequest
{
	final MailBoxClickListener owner;
	final ArrayList mails;

	DeleteMailsRequest(MailBoxClickListener paramMailBoxClickListener, String paramString, ArrayList paramArrayList)
	{
		super(paramMailBoxClickListener.activity, paramString);
		this.owner = paramMailBoxClickListener;
		this.mails = paramArrayList;
	}

	@Override
	protected final void onSuccess(Map paramMap)
	{
		ToastHelper.showToast(this.owner.activity, R.string.gl_deletemailprompt);
		// remove(Object) drops the first entry equal to each mail, and a mail no longer in entries
		// is simply skipped.
		Iterator itMail = this.mails.iterator();
		while (itMail.hasNext())
		{
			MailInfo mail = (MailInfo)itMail.next();
			this.owner.activity.entries.remove(mail);
		}
		// These two activity steps run only after every deleted mail has left entries.
		MailBoxActivity.access$4800(this.owner.activity);
		MailBoxActivity.access$4900(this.owner.activity);
	}
}
