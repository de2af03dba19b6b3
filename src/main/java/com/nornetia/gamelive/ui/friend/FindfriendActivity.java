/*
 * Screen for finding friends, with buttons for search by name, random, by game, contacts, Renren
 * and Sina Weibo. FindfriendNavListener handles those clicks. For Sina it opens a
 * ShareContentDialog whose SendListener calls sendSinaWeibo. That method posts the dialog text
 * plus a timestamp as a SinaSendRequest. Success comes back as message 20001, which closes the
 * dialog and shows a toast. Failure comes back as 20002, which closes the dialog and opens
 * SinaWeiboActivity with the text (request code 0). Its result is handled in onActivityResult.
 * loadData caches the session's GameInfo, and onRefresh shows its icon and name on the by-game
 * button.
 */
package com.nornetia.gamelive.ui.friend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLiveCore;
import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.model.GameInfo;
import com.nornetia.gamelive.ui.external.ShareContentDialog;
import com.nornetia.gamelive.ui.external.SinaWeiboActivity;
import com.nornetia.gamelive.util.SessionInfoHolder;
import com.nornetia.gamelive.util.ToastHelper;

import java.util.ArrayList;
import java.util.Date;

import org.apache.http.message.BasicNameValuePair;

public class FindfriendActivity extends BaseActivity {
	private View.OnClickListener clickListener;
	private RelativeLayout byNameButton;
	private RelativeLayout randomButton;
	private RelativeLayout bySinaButton;
	private RelativeLayout byRenrenButton;
	private RelativeLayout byContactsButton;
	private RelativeLayout byGameButton;

	private ImageView gameIcon;
	private TextView gameText;
	private GameInfo gameInfo;
	/**
	 * Set by FindfriendNavListener on each Sina click; read by SendListener and the message
	 * handler, and cleared in onDestroy.
	 */
	ShareContentDialog sinaShareDialog;
	/**
	 * Text of the last request sent; used only when message 20002 arrives after sinaShareDialog
	 * has been cleared.
	 */
	private String lastShareText;

	public FindfriendActivity() {
		clickListener = new FindfriendNavListener(this);
	}

	static void sendSinaWeibo(FindfriendActivity activity) {
		ArrayList list = new ArrayList(1);
		// Stored before sending so that the exact text is still available if the dialog reference
		// is gone when the failure arrives.
		activity.lastShareText = activity.buildShareText();
		list.add(new BasicNameValuePair("content", activity.lastShareText));
		activity.sendRequest(new SinaSendRequest(activity,
				"http://api.sns.example/user.php?action=sendweibo", "post", list));
	}

	static void notifySendSuccess(FindfriendActivity activity) {
		activity.sendMessage(20001);
	}

	static void notifySendFailure(FindfriendActivity activity) {
		activity.sendMessage(20002);
	}

	/**
	 * Needs sinaShareDialog to be set. A dialog text of "Play X" becomes "Play X <" plus the
	 * current date in locale format plus ">", so every call gets a fresh timestamp.
	 */
	final String buildShareText() {
		return sinaShareDialog.getShareText() + " <"
				+ (new Date()).toLocaleString() + ">";
	}

	@Override
	protected final void onHandleMessage(Message message) {
		switch (message.what) {
		default:
			break;

		case 20002:
			// Failure path: the dialog is closed before the fallback screen starts.
			if (sinaShareDialog != null && sinaShareDialog.isShowing())
				sinaShareDialog.dismiss();
			Intent intent = new Intent(this, SinaWeiboActivity.class);
			// While the dialog reference exists, the text is rebuilt with a new timestamp rather
			// than reusing lastShareText.
			intent.putExtra("content", sinaShareDialog != null ? buildShareText() : lastShareText);
			startActivityForResult(intent, 0);
			break;

		case 20001:
			if (sinaShareDialog != null && sinaShareDialog.isShowing())
				sinaShareDialog.dismiss();
			ToastHelper.showShortToast(this,
					getString(R.string.gl_findfriend_sina_send_success));
			break;
		}
	}

	@Override
	protected final void loadData() {
		// Without a current session info, gameInfo stays null and onRefresh leaves the by-game row
		// unchanged.
		if (SessionInfoHolder.getCurrentInfo() != null) {
			gameInfo = SessionInfoHolder.getCurrentInfo();
			sendMessage(1);
		}
	}

	@Override
	protected final void onRefresh() {
		super.onRefresh();
		if (gameInfo != null) {
			ImageView imageview = gameIcon;
			GameLiveCore.getGameId();
			Bitmap bitmap = loadBitmap(2, gameInfo.getIconUrl());
			imageview.setImageBitmap(bitmap);
			gameText.setText((new StringBuilder()).append(gameInfo.getName())
					.append(getString(R.string.gl_findfriendbygame)).toString());
		}
	}

	/**
	 * Only request code 0, the SinaWeiboActivity fallback, is handled. RESULT_OK shows success and
	 * closes this screen; -2 shows the failure toast; other codes do nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0)
			switch (resultCode) {
			default:
				break;

			case -2:
				ToastHelper.showShortToast(this,
						getString(R.string.gl_findfriend_sina_send_failure));
				break;

			case RESULT_OK:
				ToastHelper.showShortToast(this,
						getString(R.string.gl_findfriend_sina_send_success));
				finish();
				break;
			}
	}

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		titleView.setText(R.string.gl_findfriend);
		byNameButton = (RelativeLayout) findViewById(R.id.btn_findfriend_byname);
		byNameButton.setOnClickListener(clickListener);

		randomButton = (RelativeLayout) findViewById(R.id.btn_findfriend_random);
		randomButton.setOnClickListener(clickListener);

		bySinaButton = (RelativeLayout) findViewById(R.id.btn_findfriend_bysina);
		bySinaButton.setOnClickListener(clickListener);

		byRenrenButton = (RelativeLayout) findViewById(R.id.btn_findfriend_byrenren);
		byRenrenButton.setOnClickListener(clickListener);

		byContactsButton = (RelativeLayout) findViewById(R.id.btn_findfriend_bycontacts);
		byContactsButton.setOnClickListener(clickListener);

		byGameButton = (RelativeLayout) findViewById(R.id.btn_findfriend_bygame);
		byGameButton.setOnClickListener(clickListener);

		gameIcon = (ImageView) findViewById(R.id.ic_findfriend_bygame);
		gameText = (TextView) findViewById(R.id.txt_findfriend_bygame);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Clears the dialog reference when the screen is destroyed; the null checks in
		// handleMessage and SendListener rely on this.
		sinaShareDialog = null;
	}

	/**
	 * Inner class bound to this activity; it sends only while the dialog is present and showing,
	 * so clicks after dismissal or destroy are dropped.
	 */
	class SendListener implements View.OnClickListener {

		public void onClick(View v) {
			if (sinaShareDialog != null && sinaShareDialog.isShowing()) {
				sendSinaWeibo(FindfriendActivity.this);
			}
		}
	}
}
