/*
 * Handles the SendMailsActivity buttons. Add-friend opens SelectFriendActivity with the current
 * recipient. Send checks the recipient and the text and posts the mail through SendMailsRequest,
 * and close returns home.
 */
package com.nornetia.gamelive.ui.mail;

import android.content.Intent;
import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.constant.StorageDirs;
import com.nornetia.gamelive.ui.HomeRedirector;
import com.nornetia.gamelive.util.ToastHelper;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

final class SendMailsClickListener
	implements View.OnClickListener
{
	final SendMailsActivity activity;

	SendMailsClickListener(SendMailsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.gl_btn_sendmails_add_friend:
				Intent intent = new Intent(this.activity, SelectFriendActivity.class);
				intent.putExtra(StorageDirs.userIdKey, this.activity.userId);
				intent.putExtra(StorageDirs.userProfileNicknameKey, this.activity.nickname);
				// Request code 100 matches the check in SendMailsActivity.onActivityResult, which
				// stores the picked userId and nickname.
				this.activity.startActivityForResult(intent, 100);
				break;
			case R.id.gl_btn_send_mail:
				// The recipient is checked before the text, so an empty form shows only the
				// recipient warning.
				if (this.activity.userId == null || this.activity.userId.length() <= 0)
				{
					ToastHelper.showToast(this.activity, R.string.gl_gamerecommendwarning);
					return;
				}
				if (this.activity.contentEdit.getText().toString() == null || this.activity.contentEdit.getText().toString().length() <= 0)
				{
					ToastHelper.showToast(this.activity, R.string.gl_nullmailprompt);
					return;
				}
				ArrayList formparams = new ArrayList(1);
				formparams.add(new BasicNameValuePair("content", this.activity.contentEdit.getText().toString()));
				// The content is sent as a single POST field, and the recipient id goes in the
				// URL's f_userid parameter.
				this.activity.sendRequest(new SendMailsRequest(this, "http://api.games.example/message.php?action=sendmsg&f_userid=" + this.activity.userId + "&type=usermsg", "post", formparams));
				break;
			case R.id.close:
				HomeRedirector.returnHome(this.activity);
		}
	}
}
