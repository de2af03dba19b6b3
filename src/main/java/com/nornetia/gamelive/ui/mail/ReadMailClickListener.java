/*
 * Dispatches by view id the clicks the activity routes here: the select-all box, a
 * recommendation's game icon, the send button and the delete button. Sending posts the reply text
 * through SendReplyRequest. Deleting gathers the checked mails, joins their message ids and issues
 * a DeleteReplyRequest carrying those mails.
 */
package com.nornetia.gamelive.ui.mail;

import android.content.Intent;
import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.config.Config;
import com.nornetia.gamelive.model.Message;
import com.nornetia.gamelive.network.RequestConstant;
import com.nornetia.gamelive.ui.game.GameActivity;
import com.nornetia.gamelive.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class ReadMailClickListener implements View.OnClickListener
{
    final ReadMailActivity activity;

    ReadMailClickListener(ReadMailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
      switch (view.getId())
      {
	      case R.id.checkbox_select_mail:
	      {
	          // Flags are set for all entries first, then for the attached boxes; those boxes'
	          // listeners write the same value again.
	          ReadMailActivity.setAllMailsChecked(activity, activity.selectMailCheckBox.isChecked());
	          ReadMailActivity.setCheckBoxesChecked(activity, activity.selectMailCheckBox.isChecked());
	          break;
	      }
	      case R.id.gl_icon:
	      {
	        // The tag holds the game id that getView set on the icon.
	        String gameId = view.getTag().toString();
	      	Intent intent = new Intent(activity, GameActivity.class);
	        intent.putExtra(Config.GAME_ID, gameId);
	        intent.putExtra(Config.USER_ID, GameLive.getUserId());
	        activity.startActivity(intent);
	        break;
	      }
	      case R.id.gl_btn_send_mail:
	        // Only an empty box is rejected; text made only of spaces is still sent.
	        if (activity.replyContent.getEditableText().length() == 0)
	        {
	          ToastUtil.showMessage(activity, R.string.gl_nullmailprompt);
	        }
	        else
	        {
            	ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(1);
    	        NameValuePair content = new BasicNameValuePair("content", 
    	                                                        activity.replyContent.getText().toString());
    	    	params.add(content);
    	    	ReadMailActivity.runRequest(activity, new SendReplyRequest(this, RequestConstant.sendMessage(activity.userId), "post", params));
	        }
	        break;
	      case R.id.gl_btn_delete_mail:
	    	ArrayList mails = ReadMailActivity.getSelectedMails(activity);
	        if (mails.size() == 0)
	        {
	          ToastUtil.showMessage(activity, R.string.gl_selectdeletemailprompt);
	        }
	        else
	        {
	        	// Ids are joined with commas, so message ids 7, 9 and 12 give "7,9,12".
	        	String mailIds = "";
	        	Iterator iterator = mails.iterator();
		        while (iterator.hasNext())
		        {
		          Message mail = (Message)iterator.next();
		          if (mailIds != "")
		            mailIds += ",";
		          mailIds = mailIds + mail.getMessageid();
		        }
		        // The mail list is passed along so that the request can remove exactly these mails
		        // once the delete succeeds.
		        ReadMailActivity.runRequest(activity, new DeleteReplyRequest(this, RequestConstant.deleteReplyMessage(mailIds), mails));
	        }
	        break;
        default:
      }
    }
}
