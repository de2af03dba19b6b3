/*
 * Sends a mail for SendMailActivity using the given URL, method and form parameters. On success it
 * shows a toast and closes the screen.
 */
package com.nornetia.gamelive.ui.mail;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.util.ToastHelper;

import java.util.ArrayList;
import java.util.Map;

final class SendMailRequest extends BaseRequest
{
	final SendMailActivity activity;

	SendMailRequest(SendMailActivity paramSendMailActivity, String paramString1, String paramString2, ArrayList paramArrayList)
	{
		super(paramSendMailActivity, paramString1, paramString2, paramArrayList);
		this.activity = paramSendMailActivity;
	}

	@Override
	protected final void onSuccess(Map paramMap)
	{
		ToastHelper.showToast(this.activity, R.string.gl_sendmailprompt);
		// Finishing closes the compose screen only after the server has confirmed the send.
		this.activity.finish();
	}
}
