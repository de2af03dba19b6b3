/*
 * Compose screen for sending a mail to a chosen friend. SendMailsClickListener handles the send,
 * add-friend and close buttons. The friend picked in SelectFriendActivity comes back through
 * onActivityResult into userId and nickname, which the listener then uses to address the mail. Of
 * the inherited adapter hooks, getView returns null and onNoData does nothing.
 */
package com.nornetia.gamelive.ui.mail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.list.BaseAdapterActivity;
import com.nornetia.gamelive.constant.StorageDirs;

public class SendMailsActivity extends BaseAdapterActivity {
	private TextView closeView;
	private TextView friendView;
	private Button sendButton;
	private Button addFriendButton;
	EditText contentEdit;
	
	/**
	 * Request code for the friend picker; SendMailsClickListener starts SelectFriendActivity with
	 * this same value, 100.
	 */
	private final int requestCode = 100;
	/**
	 * Recipient id; while it is empty, the send button shows a warning instead of sending.
	 */
	String userId = "";
	String nickname = "";
	private String sentTargetLabel = "";

	@Override
	protected final View getView(int position, View convertView) {
		return null;
	}


	protected final void clearData() {
		entries.clear();
	}


	protected final void clearInput() {
		contentEdit.setText("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for request 100 is used. data is read without a null check, so
		// a RESULT_OK result must carry an intent.
		if (requestCode == this.requestCode && resultCode == RESULT_OK) {
			userId = data.getStringExtra(StorageDirs.userIdKey);
			nickname = data.getStringExtra(StorageDirs.userProfileNicknameKey);
			// With a nickname, the view shows the sent-target label followed by the nickname;
			// otherwise it shows only the label.
			if (nickname != null && nickname.length() > 0) {
				friendView.setText(sentTargetLabel + nickname);
			} else {
				friendView.setText("" + sentTargetLabel);
			}
		}
	}

	@Override
	protected final void onNoData() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.titleView = (TextView)findViewById(android.R.id.title);
		this.titleView.setText(R.string.gl_mail);
		this.sendButton = (Button) this.findViewById(R.id.gl_btn_send_mail);
		this.sendButton.setOnClickListener(clickListener);
		this.addFriendButton = (Button) this
				.findViewById(R.id.gl_btn_sendmails_add_friend);
		this.addFriendButton.setOnClickListener(clickListener);
		sentTargetLabel = this.getString(R.string.gl_senttarget);
		this.friendView = (TextView) this
				.findViewById(R.id.gl_edit_sendmails_friend);
		// On a fresh instance nickname is still empty at this point, so the friend view's text is
		// left unchanged.
		if (nickname != null && nickname.length() > 0) {
			this.friendView.setText(nickname);
		}
		contentEdit = (EditText)findViewById(R.id.gl_edit_readmail_replymailcontent);
		this.closeView = (TextView) this.findViewById(R.id.close);
		this.closeView.setOnClickListener(clickListener);
	}

	/**
	 * Field initializers run when the activity object is constructed, before onCreate, so this
	 * listener already exists when the buttons are wired.
	 */
	private View.OnClickListener clickListener = new SendMailsClickListener(this);
}
