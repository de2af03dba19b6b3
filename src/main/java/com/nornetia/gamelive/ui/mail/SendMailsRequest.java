package com.nornetia.gamelive.ui.mail;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.util.ToastHelper;

import java.util.ArrayList;
import java.util.Map;

/**
 * Success callback for a send from SendMailsClickListener. It reaches the activity through the
 * listener, shows the sent prompt and finishes the screen.
 */
final class SendMailsRequest extends BaseRequest
{
	final SendMailsClickListener owner;

	SendMailsRequest(SendMailsClickListener paramSendMailsClickListener, String paramString1, String paramString2, ArrayList paramArrayList)
	{
		super(paramSendMailsClickListener.activity, paramString1, paramString2, paramArrayList);
		this.owner = paramSendMailsClickListener;
	}

	@Override
	protected final void onSuccess(Map paramMap)
	{
		ToastHelper.showToast(this.owner.activity, R.string.gl_sendmailprompt);
		this.owner.activity.finish();
	}
}
