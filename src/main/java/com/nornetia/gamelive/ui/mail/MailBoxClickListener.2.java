/*
 * Routes clicks on the mailbox screen by view id. Close returns home, the select-all checkbox
 * updates the selection and its label, and delete sends the selected mail ids to the server
 * through DeleteMailsRequest. The notices, invitation and write-mail entries open their screens,
 * but do nothing while the activity is in edit mode.
 */
package com.nornetia.gamelive.ui.mail;

import android.content.Intent;
import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.model.MailInfo;
import com.nornetia.gamelive.ui.HomeRedirector;
import com.nornetia.gamelive.ui.friend.FriendInvitationActivity;
import com.nornetia.gamelive.util.ToastHelper;

import java.util.ArrayList;
import java.util.Iterator;

final class MailBoxClickListener
	implements View.OnClickListener
{
	final MailBoxActivity activity;

	MailBoxClickListener(MailBoxActivity paramMailBoxActivity)
	{
		this.activity = paramMailBoxActivity;
	}

	@Override
	public final void onClick(View paramView)
	{
		Intent intent = null;
		switch (paramView.getId())
		{
			case R.id.close:
				HomeRedirector.returnHome(this.activity);
				break;
			case R.id.checkbox_select_mail:
				// The selection is set from the checkbox state first, then the button label is
				// updated from the same state.
				this.activity.setSelectedState(this.activity.selectMailCheckBox.isChecked());
				this.activity.changeSelectBtnText(this.activity.selectMailCheckBox.isChecked());
				break;
			case R.id.gl_btn_delete_mail:
				ArrayList deleteMails = this.activity.getSelectedMails();
				// With nothing selected, only a prompt toast is shown and no request is sent.
				if (deleteMails.size() == 0)
				{
					ToastHelper.showToast(this.activity, R.string.gl_selectdeletemailprompt);
					return;
				}
				// Ids are joined with commas, with no comma before the first, so selected ids 7
				// and 9 give "7,9".
				String strMailIds = "";
				Iterator itMail = deleteMails.iterator();
				while (itMail.hasNext()) {
					MailInfo mail = (MailInfo)itMail.next();
					if (strMailIds != "")
						strMailIds = strMailIds + ",";
					strMailIds = strMailIds + mail.getId();
				}
				this.activity.executeRequest(new DeleteMailsRequest(this, "http://api.games.example/message.php?action=delmsg&type=input&id=" + strMailIds, deleteMails));
				return;
			case R.id.gl_system_message:
				if (this.activity.editMode) return;
				intent = new Intent(this.activity, ReadNoticesActivity.class);
				this.activity.startActivity(intent);
				break;
			case R.id.gl_friend_invite:
				// The invitation screen opens only outside edit mode and only when the invite
				// count is neither empty nor "0".
				if ((this.activity.editMode) || ( "".equals(this.activity.profile.getInviteCount())) || ("0".equals(this.activity.profile.getInviteCount())))
					break;
				intent = new Intent(this.activity, FriendInvitationActivity.class);
				this.activity.startActivity(intent);
				break;
			case R.id.gl_write_mail_icon:
				if (this.activity.editMode) return;
				intent = new Intent(this.activity, SendMailsActivity.class);
				this.activity.startActivity(intent);
				break;
		}
	}
}
