/*
 * Sends the mail posted by SendMailsClickListener. On success it shows a sent toast and finishes
 * the compose activity.
 */
package com.nornetia.gamelive.ui.mail;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.util.ToastHelper;

import java.util.ArrayList;
import java.util.Map;

final class SendMailsRequest extends BaseRequest
{
	final SendMailsClickListener owner;

	SendMailsRequest(SendMailsClickListener listener, String url, String method, ArrayList formparams)
	{
		// The listener's activity becomes the request's activity, and the URL, method and form
		// parameters go straight to BaseRequest.
		super(listener.activity, url, method, formparams);
		this.owner = listener;
	}

	@Override
	protected final void onSuccess(Map map)
	{
		ToastHelper.showToast(this.owner.activity, R.string.gl_sendmailprompt);
		this.owner.activity.finish();
	}
}
