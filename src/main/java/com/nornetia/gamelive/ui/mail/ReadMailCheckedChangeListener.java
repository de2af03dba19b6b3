/*
 * Writes a row check box's new state to checkedStates for the mail the row showed when it was
 * bound. Mails without a key are ignored, so this listener never adds a key.
 */
package com.nornetia.gamelive.ui.mail;

import android.widget.CompoundButton;

import com.nornetia.gamelive.model.Message;

class ReadMailCheckedChangeListener implements CompoundButton.OnCheckedChangeListener
{
	final ReadMailActivity activity;
	final Message mail;

    ReadMailCheckedChangeListener(ReadMailActivity activity, Message mail)
    {
    	this.activity = activity;
        this.mail = mail;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
    {
      if (activity.checkedStates.containsKey(mail))
        activity.checkedStates.put(mail, Boolean.valueOf(isChecked));
    }
}
