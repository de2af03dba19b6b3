/*
 * Share dialog whose text is either an explicit share text or built from a game's invite tip and
 * intro. onCreate reads the title flag, the text source and the send listener once, when it builds
 * the view, so setters called after the first show are not reflected. Cancel only dismisses, while
 * send goes to the caller's listener.
 */
package com.nornetia.gamelive.ui.external;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.model.Game;
import com.nornetia.gamelive.util.GameInfoCache;

public class ShareGameDialog extends Dialog implements View.OnClickListener {
	private Button mSend;
	private Button mCancel;
	private LayoutInflater factory;

	private TextView mContent;
	private TextView mTitle;
	private View.OnClickListener sendListener;
	/**
	 * Both flags default to true. isWithGameDesc adds the intro, and isWithGameTitle chooses
	 * between two title strings.
	 */
	private boolean isWithGameDesc = true;
	private boolean isWithGameTitle = true;
	private Game shareGame = null;
	private String shareText = null;

	public void setIsWithGameTitle(boolean val) {
		isWithGameTitle = val;
	}

	public void setIsWithGameDesc(boolean val) {
		isWithGameDesc = val;
	}

	public void setSendListener(View.OnClickListener listener) {
		sendListener = listener;
	}

	public void setShareGame(Game game) {
		shareGame = game;
	}


	public void setShareText(String text) {
		shareText = text;
	}

	public ShareGameDialog(Context context) {
		super(context);
		factory = LayoutInflater.from(context);
	}

	public ShareGameDialog(Context context, int theme) {
		super(context, theme);
		factory = LayoutInflater.from(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(factory.inflate(R.layout.gl_sharegame_dialog, null));
		mSend = (Button) findViewById(R.id.gl_btn_share_send);
		mCancel = (Button) findViewById(R.id.gl_btn_share_cancel);
		mContent = (TextView) findViewById(R.id.gl_txt_share_content);
		mTitle = (TextView) findViewById(R.id.gl_dialog_title);
		// With no listener set, this passes null and the send button does nothing.
		mSend.setOnClickListener(sendListener);
		mCancel.setOnClickListener(this);
		mContent.setText(getShareContent());
		mTitle.setText(getTitle());
	}

	public int getTitle() {
		return isWithGameTitle ? R.string.gl_findfriend_share_dialog_title : R.string.gl_findfriend_sina_share_dialog_title;
	}

	public String getShareContent() {

		// A non-null shareText is returned as is, ignoring both flags and any game.
		if (shareText != null) {
			return shareText;
		} else {
			Game target;
			//获取游戏信息
			if (shareGame != null) {
				target = shareGame;
			} else {
				// With no game set, the current game from GameInfoCache is used.
				target = GameInfoCache.getCurrentGame();
			}

			StringBuffer sb = new StringBuffer();
			sb.append(target.getInvitetip());
			// With the description on and a non-empty intro, the result is the tip, a blank line,
			// then the intro: tip "Join me" and intro "A quest" give "Join me\n\nA quest".
			if (isWithGameDesc && !target.getIntro().equals("")) {
				sb.append("\n");
				sb.append("\n");
				sb.append(target.getIntro());
			}

			return sb.toString();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.gl_btn_share_cancel: {
				dismiss();
				break;
			}
		}
	}
}
