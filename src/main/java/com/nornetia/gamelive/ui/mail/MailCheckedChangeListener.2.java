/*
 * Records a row checkbox change for one mail in the mailbox activity's selection map.
 */
package com.nornetia.gamelive.ui.mail;

import android.widget.CompoundButton;

import com.nornetia.gamelive.model.MailInfo;

final class MailCheckedChangeListener
	implements CompoundButton.OnCheckedChangeListener
{
	final MailBoxActivity activity;
	final MailInfo mail;

	MailCheckedChangeListener(MailBoxActivity paramMailBoxActivity, MailInfo paramMailInfo)
	{
		this.activity = paramMailBoxActivity;
		this.mail = paramMailInfo;
	}

	@Override
	public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
	{
		// Only mails already keyed in selectionMap are updated. A change for any other mail adds
		// no entry, so the map's keys decide which mails can be selected.
		if (this.activity.selectionMap.containsKey(this.mail))
			this.activity.selectionMap.put(this.mail, Boolean.valueOf(paramBoolean));
	}
}
