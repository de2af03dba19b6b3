/*
 * Records one mail's checkbox state on the reading screen in the activity's checkedStates map.
 */
package com.nornetia.gamelive.ui.mail;

import android.widget.CompoundButton;

import com.nornetia.gamelive.model.MailInfo;

final class ReadMailCheckedChangeListener
  implements CompoundButton.OnCheckedChangeListener
{
  final ReadMailActivity activity;
  final MailInfo mail;

  ReadMailCheckedChangeListener(ReadMailActivity paramReadMailActivity, MailInfo paramMailInfo)
  {
    this.activity = paramReadMailActivity;
    this.mail = paramMailInfo;
  }

  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    // Only mails already in checkedStates are updated; unknown mails add no entry.
    if (this.activity.checkedStates.containsKey(this.mail))
      this.activity.checkedStates.put(this.mail, Boolean.valueOf(paramBoolean));
  }
}
