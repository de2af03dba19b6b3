/*
 * Screen for changing the user's nickname. Save posts the edited nickname, and NicknameSaveRequest
 * handles the reply by finishing the screen.
 */
package com.nornetia.gamelive.ui.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseActivity;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class EditNicknameActivity extends BaseActivity {
	private Button saveButton;
	EditText nicknameEdit;

	private View.OnClickListener clickListener = new NicknameSaveClickListener(this);

	static void sendNickname(EditNicknameActivity activity) {
		String content = activity.nicknameEdit.getText().toString();
		// The nickname goes under the same "content" key that the mood screen uses, so the two
		// requests differ only in their URL.
		ArrayList postParameters = new ArrayList(1);
		postParameters.add(new BasicNameValuePair("content", content));
		activity.sendRequest(new NicknameSaveRequest(activity, "http://api.service.example/user.php?action=modifyprofile&mtype=nickname", "post", postParameters));
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		titleView.setText(R.string.gl_modifynickname);
		
		this.saveButton = ((Button) findViewById(R.id.gl_btn_save_nickname));
		// The listener is attached before nicknameEdit is looked up. It only reads that field when
		// clicked, so the order does no harm.
		this.saveButton.setOnClickListener(this.clickListener);
		this.nicknameEdit = ((EditText) findViewById(R.id.gl_edit_nickname_content));
		
	}
}
