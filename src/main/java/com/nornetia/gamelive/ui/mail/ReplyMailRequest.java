package com.nornetia.gamelive.ui.mail;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.util.ToastHelper;

import java.util.ArrayList;
import java.util.Map;

final class ReplyMailRequest extends BaseRequest
{
	final ReadMailClickListener owner;

	ReplyMailRequest(ReadMailClickListener paramReadMailClickListener, String paramString1, String paramString2, ArrayList paramArrayList)
	{
		super(paramReadMailClickListener.activity, paramString1, paramString2, paramArrayList);
		this.owner = paramReadMailClickListener;
	}

	@Override
	protected final void onSuccess(Map paramMap)
	{
		// The list reloads before the confirmation, and the screen stays open, unlike sending a
		// new mail.
		this.owner.activity.loadReplyList();
		ToastHelper.showToast(this.owner.activity, R.string.gl_sendmailprompt);
	}
}
