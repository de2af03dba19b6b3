/*
 * Composes a message to one user. onCreate takes the recipient id and nickname from the intent and
 * shows the nickname; the send button calls sendMail through SendMailClickListener. sendMail posts
 * the typed text as a single "content" form field to a URL that embeds the recipient id, and
 * SendMailRequest closes the screen once the request succeeds.
 */
package com.nornetia.gamelive.ui.mail;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.constant.StorageDirs;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 发送短信的Activity
 */
public class SendMailActivity extends BaseActivity {

	EditText contentEdit;

	String userId;

	private String toName;

	private Button sendButton;

	private TextView toText;

	private View.OnClickListener clickListener = new SendMailClickListener(
					this);

	final void sendMail() {
		// Capacity 1 because the request body carries only the content field.
		ArrayList list = new ArrayList(1);
		list.add(new BasicNameValuePair("content", contentEdit.getText().toString()));
		sendRequest(new SendMailRequest(this,
				"http://api.service.example/message.php?action=sendmsg&f_userid=" + userId + "&type=usermsg",
				"post", list));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = getIntent().getStringExtra(StorageDirs.userIdKey);
		toName = getIntent().getStringExtra(StorageDirs.userProfileNicknameKey);
		titleView.setText(R.string.gl_mail);
		sendButton = ((Button) findViewById(R.id.gl_btn_send_mail));
		sendButton.setOnClickListener(clickListener);
		contentEdit = ((EditText) findViewById(R.id.gl_edit_send_mail_content));
		toText = ((TextView) findViewById(R.id.gl_txt_send_mail_to));
		toText.setText(toName);
	}

}
