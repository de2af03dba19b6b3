/*
 * Holds the owning reading activity and the views of one row on that screen: a checkbox, an icon,
 * several text views and three layouts. It has no behavior of its own; the constructor that takes
 * a byte ignores it and calls the private one.
 */
package com.nornetia.gamelive.ui.mail;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ReadMailViewHolder
{
	final ReadMailActivity activity;
	CheckBox checkBox;
	ImageView iconView;
	TextView titleView;
	TextView subtitleView;
	TextView timeView;
	TextView contentView;
	TextView statusView;
	TextView countView;
	RelativeLayout headerLayout;
	RelativeLayout bodyLayout;
	RelativeLayout footerLayout;

	private ReadMailViewHolder(ReadMailActivity activity)
	{
		this.activity = activity;
	}

	// Package-visible constructor used by the activity.
	ReadMailViewHolder(ReadMailActivity activity, byte unused)
	{
		this(activity);
	}
}
