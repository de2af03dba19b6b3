/*
 * Sends mail from SendMailActivity when the send button is clicked; clicks on any other view are
 * ignored.
 */
package com.nornetia.gamelive.ui.mail;

import android.view.View;

import com.belromex.game.latale.R;

final class SendMailClickListener
	implements View.OnClickListener
{
	final SendMailActivity activity;

	SendMailClickListener(SendMailActivity paramSendMailActivity)
	{
		this.activity = paramSendMailActivity;
	}

	@Override
	public final void onClick(View paramView)
	{
		switch (paramView.getId())
		{
			case R.id.gl_btn_send_mail:
				this.activity.sendMail();
		}
	}
}
