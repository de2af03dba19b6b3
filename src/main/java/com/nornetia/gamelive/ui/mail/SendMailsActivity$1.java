/*
 * Click handler for the send screen that works through the activity's access$ helpers. The value
 * from access$000 serves as the recipient id, access$100 supplies the text field, access$200 runs
 * an inline Request, and access$300 supplies the nickname. Sending needs a non-empty recipient and
 * non-empty text, close exits through CommonOperation, and the add-friend button opens
 * SelectFriendActivity.
 */
package com.nornetia.gamelive.ui.mail;

import android.content.Intent;
import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.config.Config;
import com.nornetia.gamelive.network.RequestConstant;
import com.nornetia.gamelive.ui.CommonOperation;
import com.nornetia.gamelive.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class SendMailsActivity$1
  implements View.OnClickListener
{
  final SendMailsActivity activity;

  SendMailsActivity$1(SendMailsActivity paramSendMailsActivity)
  {
    this.activity = paramSendMailsActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    case R.id.gl_btn_send_mail:
	// Without a recipient, only a warning toast is shown.
	if ((SendMailsActivity.access$000(this.activity) == null) || (SendMailsActivity.access$000(this.activity).length() < 1)) {
		ToastUtil.showMessage(this.activity, R.string.gl_gamerecommendwarning);
		return;
	}
	if ((SendMailsActivity.access$100(this.activity).getText().toString() != null) && (SendMailsActivity.access$100(this.activity).getText().toString().length() >= 1)) {
		ArrayList<NameValuePair> formparams = new ArrayList<NameValuePair>(1);
		formparams.add(new BasicNameValuePair("content", SendMailsActivity.access$100(this.activity).getText().toString()));
		// The anonymous Request posts the content field to the sendMessage URL for the recipient.
		// On success it shows a toast and finishes the activity.
		SendMailsActivity.access$200(this.activity, this.activity.new Request(RequestConstant.sendMessage(SendMailsActivity.access$000(this.activity)), "post", formparams) {
			@Override
			protected void onSuccess(Map<?, ?> paramMap)
			{
				ToastUtil.showMessage(activity, R.string.gl_sendmailprompt);
				activity.finish();
			}
		});
	}
	else
	{
		ToastUtil.showMessage(activity, R.string.gl_nullmailprompt);
	}
	break;
    case R.id.close:
	CommonOperation.exitGameLive(this.activity);
	break;
    case R.id.gl_btn_sendmails_add_friend:
	  Intent intent = new Intent(activity, SelectFriendActivity.class);
	  intent.putExtra(Config.USER_ID, SendMailsActivity.access$000(activity));
	  intent.putExtra(Config.USER_PROFILE_NICKNAME, SendMailsActivity.access$300(activity));
	  // Request code 100 is the same value SendMailsActivity.onActivityResult checks before
	  // reading the chosen friend.
	  this.activity.startActivityForResult(intent, 100);
	break;
    default:
	break;
    }
  }
}
