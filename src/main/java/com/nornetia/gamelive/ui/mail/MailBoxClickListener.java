package com.nornetia.gamelive.ui.mail;

import android.content.Intent;
import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.model.Message;
import com.nornetia.gamelive.network.RequestConstant;
import com.nornetia.gamelive.ui.CommonOperation;
import com.nornetia.gamelive.ui.friend.FriendInvitationActivity;
import com.nornetia.gamelive.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * Handles every view MailBoxActivity registers. In edit mode, taps that open other screens are
 * ignored.
 */
class MailBoxClickListener implements View.OnClickListener {

	MailBoxClickListener(MailBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case (R.id.close): {
			CommonOperation.exitGameLive(activity);
			break;
		}
		case (R.id.gl_write_mail_icon): {
			if( !activity.editMode ) {
				Intent intent = new Intent(activity, SendMailsActivity.class);
				activity.startActivity(intent);
			}
			break;
		}
		case (R.id.gl_btn_delete_mail): {
			// Snapshot of the selected mails; the success callback removes these same objects.
			final ArrayList<Message> delMails = activity.getDeleteMails();

			// When nothing is selected, only a prompt is shown and no request is sent.
			if (delMails.size() == 0) {
				ToastUtil.showMessage(activity, R.string.gl_selectdeletemailprompt);
			} else {
				// Ids are joined with commas, e.g. ids 12 and 15 give "12,15".
				String messageIdList = "";
				for (Message message : delMails) {
					if (messageIdList != "") {
						messageIdList += ",";
					}
					messageIdList += message.getMessageid();
				}

				activity.submitRequest(activity.new Request(RequestConstant.deleteInputBox(messageIdList)) {
					@Override
					protected void onSuccess(Map<?,?> data) {
						ToastUtil.showMessage(activity, R.string.gl_deletemailprompt);

						for (Message message : delMails) {
							activity.removeMail(message);
						}
						// Makes the next updateHeader leave edit mode and reseed the selection.
						activity.needsReload = true;

						activity.requestUpdate(1);
					}
				});
			}
			break;
		}
		case (R.id.checkbox_select_mail): {
			// Checks the attached rows, then marks every loaded mail, including rows not on
			// screen.
			activity.setAllChecked(activity.selectMailCheckBox.isChecked());
			activity.setAllSelected(activity.selectMailCheckBox.isChecked());
			break;
		}
		case (R.id.gl_friend_invite): {
			// Same empty-or-"0" rule that hides the invite row in updateHeader.
			if( !activity.editMode && !"".equals(activity.profile.getFriendinvitenum()) && !"0".equals(activity.profile.getFriendinvitenum()) ) {
				Intent intent = new Intent(activity, FriendInvitationActivity.class);
				activity.startActivity(intent);
			}
			break;
		}
		case (R.id.gl_system_message): {
			if( !activity.editMode ) {
				Intent intent = new Intent(activity, ReadNoticesActivity.class);
				activity.startActivity(intent);
			}
			break;
		}
		default:
			break;
		}
	}

	private final MailBoxActivity activity;

}
