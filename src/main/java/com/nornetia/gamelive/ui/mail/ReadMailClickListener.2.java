/*
 * Routes clicks on the mail reading screen by view id. The game icon opens GameActivity for the
 * game stored in the view's tag, and the send button posts the typed reply through
 * ReplyMailRequest. The select-all checkbox updates the selection, delete sends the selected ids
 * through DeleteReplyRequest, and unknown ids return without doing anything.
 */
package com.nornetia.gamelive.ui.mail;

import android.content.Intent;
import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLiveCore;
import com.nornetia.gamelive.constant.StorageDirs;
import com.nornetia.gamelive.model.MailInfo;
import com.nornetia.gamelive.ui.game.GameActivity;
import com.nornetia.gamelive.util.ToastHelper;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.message.BasicNameValuePair;

final class ReadMailClickListener
  implements View.OnClickListener
{
  final ReadMailActivity activity;

  ReadMailClickListener(ReadMailActivity paramReadMailActivity)
  {
    this.activity = paramReadMailActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    default:
      return;
    case R.id.gl_icon:
		// The icon view must carry a tag whose text is the game id; a null tag would throw here.
		String gameId = paramView.getTag().toString();
	    Intent intent = new Intent(this.activity, GameActivity.class);
	    intent.putExtra(StorageDirs.gameIdKey, gameId);
	    // The current user id from GameLiveCore is passed along with the game id.
	    intent.putExtra(StorageDirs.userIdKey, GameLiveCore.getUserId());
	    activity.startActivity(intent);
		break;
    case R.id.gl_btn_send_mail:
		// An empty reply only triggers a toast, and no request is sent.
		if (this.activity.replyContent.getEditableText().length() == 0)
		{
			ToastHelper.showToast(this.activity, R.string.gl_nullmailprompt);
			return;
		}
		ArrayList paramArrayList = new ArrayList(1);
		paramArrayList.add(new BasicNameValuePair("content", this.activity.replyContent.getText().toString()));
		// The reply is sent as a POST with a single content field, addressed by the activity's
		// userId in the URL.
		this.activity.executeRequest(new ReplyMailRequest(this, "http://api.games.example/message.php?action=sendmsg&f_userid=" + this.activity.userId + "&type=usermsg", "post", paramArrayList));
		break;
    case R.id.checkbox_select_mail:
		this.activity.setSelectedState(this.activity.selectMailCheckBox.isChecked());
		this.activity.changeSelectBtnText(this.activity.selectMailCheckBox.isChecked());
		break;
    case R.id.gl_btn_delete_mail:
		ArrayList deleteMails = this.activity.getSelectedMails();
		// With no mails selected, a toast is shown and nothing is deleted.
		if (deleteMails.size() == 0)
		{
			ToastHelper.showToast(this.activity, R.string.gl_selectdeletemailprompt);
			return;
		}
		// Ids are joined with commas, so 4, 5 and 8 become "4,5,8", and the URL marks them as type
		// reply.
		String strMailIds = "";
		Iterator itMail = deleteMails.iterator();
		while (itMail.hasNext()) {
			MailInfo mail = (MailInfo)itMail.next();
			if (strMailIds != "")
				strMailIds = strMailIds + ",";
			strMailIds = strMailIds + mail.getId();
		}
		this.activity.executeRequest(new DeleteReplyRequest(this, "http://api.games.example/message.php?action=delmsg&type=reply&id=" + strMailIds, deleteMails));
    }
  }
}
