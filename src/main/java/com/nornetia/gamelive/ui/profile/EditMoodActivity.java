/*
 * Screen for changing the user's mood text. The save button posts the edited text to the server,
 * and MoodSaveRequest handles the reply.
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

public class EditMoodActivity extends BaseActivity {
	private Button saveButton;
	EditText contentEdit;

	/**
	 * The listener is built at construction and attached to the save button in onCreate.
	 */
	private View.OnClickListener clickListener = new MoodSaveClickListener(this);

	static void sendMood(EditMoodActivity activity) {
		String content = activity.contentEdit.getText().toString();
		// The text is sent as a single "content" form field in a POST.
		ArrayList postParameters = new ArrayList(1);
		postParameters.add(new BasicNameValuePair("content", content));
		activity.sendRequest(new MoodSaveRequest(activity, "http://api.service.example/user.php?action=sendmood", "post", postParameters));
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// titleView is inherited and is set only after super.onCreate has run.
		titleView.setText(R.string.gl_changemood);
		
		this.saveButton = ((Button) findViewById(R.id.gl_btn_save_mood));
		this.saveButton.setOnClickListener(this.clickListener);
		this.contentEdit = ((EditText) findViewById(R.id.gl_edit_mood_content));
	}
}
