/*
 * Shows the chosen game and a text box, and posts the text as a game recommendation message. The
 * recipients and game details come from the intent extras set by RecommendClickListener. The send
 * button reaches sendMail through RecommendMailClickListener, and SendMailTask closes the screen
 * once the post succeeds.
 */
package com.nornetia.gamelive.ui.game;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.config.Config;
import com.nornetia.gamelive.util.ToastUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class GameRecommendMailActivity extends BaseActivity {

	/**
	 * Comma-separated user ids, e.g. "12,34", built by RecommendClickListener and sent as the
	 * f_userid query parameter.
	 */
	String targetUserId;

	String gameId;

	private String gameName;

	private String gameDesc;

	private String gameIcon;

	private Button sendButton;

	EditText contentEditText;

	private TextView nameView;

	private TextView descView;

	private ImageView iconView;

	private View.OnClickListener sendClickListener = new RecommendMailClickListener(
			this);

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.nornetia.gamelive.base.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		targetUserId = getIntent().getStringExtra(Config.USER_ID);
		gameId = getIntent().getStringExtra(Config.GAME_ID);
		gameName = getIntent().getStringExtra(Config.GAME_NAME);
		gameIcon = getIntent().getStringExtra(Config.GAME_ICON);
		gameDesc = getIntent().getStringExtra(Config.GAME_DESC);
		titleView.setText(R.string.gl_games);
		sendButton = (Button) findViewById(R.id.gl_btn_send_mail);
		sendButton.setOnClickListener(sendClickListener);

		contentEditText = (EditText) findViewById(R.id.gl_edit_gamerecommendmail_mailcontent);
		iconView = (ImageView) findViewById(R.id.gl_icon);
		iconView.setImageBitmap(
				loadBitmap(2, gameIcon));
		nameView = (TextView) findViewById(R.id.gl_txt_gamerecommendmail_name);
		nameView.setText(gameName);
		descView = (TextView) findViewById(R.id.gl_txt_gamerecommendmail_desc);
		descView.setText(gameDesc);
		sendMessage(1);
	}

	/**
	 * 发送推荐邮件，内容为空时提示
	 */
	void sendMail() {
		// Any non-empty text is sent, spaces included; an empty box only shows a toast and sends
		// nothing.
		if (contentEditText.getText().length() > 0) {
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(1);
			params.add(new BasicNameValuePair("content", contentEditText
					.getText().toString()));
			// The text goes in the POST body as the single "content" pair, while recipients and
			// game travel in the URL; the "post" argument and the list are passed on to
			// SendMailTask.
			sendRequest(new SendMailTask(this,
					"http://api.service.example/message.php?action=sendpushgame&f_userid="
							+ targetUserId + "&gameid=" + gameId, "post",
					params));
		} else {
			ToastUtil.showMessage(this, R.string.gl_nullmailcontent);
		}
	}

}
