/*
 * Posts a reply built by ReadMailClickListener. On success it reloads the activity's reply list,
 * then shows a sent toast.
 */
package com.nornetia.gamelive.ui.mail;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.util.ToastHelper;

import java.util.ArrayList;
import java.util.Map;

final class ReplyMailRequest extends BaseRequest
{
	final ReadMailClickListener owner;

	ReplyMailRequest(ReadMailClickListener listener, String url, String method, ArrayList formparams)
	{
		// The URL, method and form parameters go straight to BaseRequest, with the listener's
		// activity as the request's activity.
		super(listener.activity, url, method, formparams);
		this.owner = listener;
	}

	@Override
	protected final void onSuccess(Map map)
	{
		this.owner.activity.loadReplyList();
		ToastHelper.showToast(this.owner.activity, R.string.gl_sendmailprompt);
	}
}
