/*
 * Lists pending friend invitations as Notification rows, each showing the sender's avatar,
 * nickname and message with agree and disagree buttons. loadData fetches the list through
 * FriendInvitationListRequest, which fills entries and sends message 1. InvitationClickListener
 * answers the buttons and then fetches the list again. Tapping a row outside the buttons opens the
 * sender's profile.
 */
package com.nornetia.gamelive.ui.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.list.BaseAdapterActivity;
import com.nornetia.gamelive.constant.StorageDirs;
import com.nornetia.gamelive.model.Notification;
import com.nornetia.gamelive.ui.profile.ProfileActivity;

/**
 * 好友邀请页面
 * 
 *
 */
public class FriendInvitationActivity extends
		BaseAdapterActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * One listener serves every row's agree and disagree buttons and tells them apart by view id.
	 */
	private View.OnClickListener clickListener = new InvitationClickListener(this);

	@Override
	protected final View getView(int position, View convertView) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = this.inflater
					.inflate(R.layout.gl_list_item_friendinvitation,
							null, false);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.gl_icon);
			viewHolder.label = (TextView) convertView
					.findViewById(R.id.gl_label);
			viewHolder.msg = (TextView) convertView
					.findViewById(R.id.friend_invite_msg);
			viewHolder.agree = (ImageButton) convertView
					.findViewById(R.id.friend_invite_agree);
			viewHolder.disagree = (ImageButton) convertView
					.findViewById(R.id.friend_invite_disagree);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Notification info = (Notification) items
				.get(position);
		viewHolder.icon.setImageBitmap(loadBitmap(
				1, info.getSenderAvatar()));
		viewHolder.label.setText(info.getSenderNickname());
		viewHolder.msg.setText(info.getContent());
		// Both buttons carry the sender id as their tag, which the listener sends to the server;
		// the tag is reset on every bind, so a recycled row never keeps the previous sender.
		viewHolder.agree
				.setOnClickListener(this.clickListener);
		viewHolder.agree.setTag(info.getSenderId());
		// Non-focusable buttons let the row itself still receive item clicks.
		viewHolder.agree.setFocusable(false);
		viewHolder.disagree
				.setOnClickListener(this.clickListener);
		viewHolder.disagree.setTag(info.getSenderId());
		viewHolder.disagree.setFocusable(false);
		return convertView;
	}

	@Override
	protected final void loadData() {
		Request request = new FriendInvitationListRequest(this,
				"http://api.social.example/message.php?action=invite");
		sendRequest(request);
	}

	@Override
	protected final void onRefresh() {
		super.onRefresh();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.listView.setOnItemClickListener(this);
		this.titleView.setText(R.string.gl_friendinvitetitle);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Notification info = (Notification) items
				.get(position);
		Intent intent = new Intent(this, ProfileActivity.class);
		intent.putExtra(StorageDirs.userIdKey, info.getSenderId());
		intent.putExtra(StorageDirs.userProfileNicknameKey, info.getSenderNickname());
		startActivity(intent);

	}

	/**
	 * Keeps a row's views in the row tag, so recycled rows skip the lookups.
	 */
	private class ViewHolder {
		ImageView icon;
		TextView label;
		TextView msg;
		ImageButton agree;
		ImageButton disagree;
	}

}
