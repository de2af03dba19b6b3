/*
 * Holds the owning mailbox activity and the views of one mail list row, with no behavior of its
 * own; the constructor that takes a byte ignores it and calls the private one.
 */
package com.nornetia.gamelive.ui.mail;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class MailBoxViewHolder
{
	final MailBoxActivity activity;
	TextView titleView;
	TextView contentView;
	TextView timeView;
	ImageView iconView;
	ImageView statusIcon;
	CheckBox checkBox;
	ImageView arrowView;
	
	private MailBoxViewHolder(MailBoxActivity activity)
	{
		this.activity = activity;
	}

	// Package-visible constructor used by the activity.
	MailBoxViewHolder(MailBoxActivity activity, byte unused)
	{
		this(activity);
	}
}
