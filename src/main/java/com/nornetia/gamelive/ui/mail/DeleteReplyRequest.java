/*
 * Handles the success reply to a delete of the checked mails. It shows a toast, then closes the
 * screen if every listed mail was deleted; otherwise it drops those mails from the list, flags a
 * select-mode reset and reloads the list.
 */
package com.nornetia.gamelive.ui.mail;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.model.Message;
import com.nornetia.gamelive.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

class DeleteReplyRequest extends BaseActivity.Request
{
    final ArrayList mails;

    DeleteReplyRequest(ReadMailClickListener owner, String uri, ArrayList mails)
    {
      // Request is an inner class of BaseActivity, so the enclosing activity instance is supplied
      // through this qualified super call.
      owner.activity.super(uri);
      this.owner = owner;
      this.mails = mails;
    }

    @Override
    protected void onSuccess(Map<?, ?> responseMap)
    {
      ToastUtil.showMessage(owner.activity, R.string.gl_deletemailprompt);

      // Sizes are compared, so deleting 3 of 3 mails finishes the activity instead of leaving an
      // empty list.
      if (this.mails.size() == ReadMailActivity.getMailList(owner.activity).size())
      {
        owner.activity.finish();
      }
      else
      {
        Iterator iterator = this.mails.iterator();
        while (iterator.hasNext())
        {
          Message mail = (Message)iterator.next();
          // The mails come from getSelectedMails, which takes them from this same list.
          ReadMailActivity.getMailList(owner.activity).remove(mail);
        }
        // Makes the next onRefresh leave select mode and rebuild checkedStates for the mails
        // that remain.
        owner.activity.pendingReset = true;
        ReadMailActivity.reloadList(owner.activity);
      }
    }
    
    final ReadMailClickListener owner;
  }
