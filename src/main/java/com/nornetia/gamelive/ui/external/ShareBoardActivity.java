/*
 * Offers three share routes for the intent's share text: a dialog that posts it through a server
 * request, a login screen that leads to a friend list, or the local contacts screen. The posting
 * route reports back through messages 20001 and 20002. On failure it starts SinaWeiboActivity for
 * a result.
 */
package com.nornetia.gamelive.ui.external;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.util.ToastHelper;

import java.util.ArrayList;
import java.util.Date;

import org.apache.http.message.BasicNameValuePair;

public class ShareBoardActivity extends BaseActivity {

	private RelativeLayout btnBySina;
	private RelativeLayout btnByRenren;
	private RelativeLayout btnByContacts;
	/**
	 * A new dialog is made on each click of the first route. The send listener and the message
	 * handler act on it only while it is showing.
	 */
	ShareGameDialog shareDialog;
	String shareText;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		shareText = getIntent().getStringExtra("sharetext");

		titleView.setText(R.string.gl_findfriend_share_dialog_title);

		btnBySina = (RelativeLayout) findViewById(R.id.btn_findfriend_bysina);
		btnBySina.setOnClickListener(clickListener);
		btnByRenren = (RelativeLayout) findViewById(R.id.btn_findfriend_byrenren);
		btnByRenren.setOnClickListener(clickListener);
		btnByContacts = (RelativeLayout) findViewById(R.id.btn_findfriend_bycontacts);
		btnByContacts.setOnClickListener(clickListener);
	}

	/**
	 * Assigned in a field initializer, so it already exists when onCreate attaches it to the three
	 * buttons.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
				case R.id.btn_findfriend_bysina:
					shareDialog = new ShareGameDialog(ShareBoardActivity.this, R.style.gl_dialog_share);
					shareDialog.setShareText(shareText);
					shareDialog.setIsWithGameTitle(false);
					shareDialog.setSendListener(new SendListener());
					shareDialog.show();
					break;
				case R.id.btn_findfriend_byrenren:
					intent = new Intent(ShareBoardActivity.this, RenrenLoginActivity.class);
					intent.putExtra("sharetext", shareText);
					startActivity(intent);
					break;
				case R.id.btn_findfriend_bycontacts:
					intent = new Intent(ShareBoardActivity.this, LocalContactsActivity.class);
					intent.putExtra("sharetext", shareText);
					startActivity(intent);
					break;
			}
		}

	};

	class SendListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (shareDialog != null && shareDialog.isShowing()) {
				sendWeibo();
			}
		}
	}

	private void sendWeibo() {
		ArrayList params = new ArrayList(1);
		params.add(new BasicNameValuePair("content", getShareContent()));
		sendRequest(new ShareBoardRequest(this, "http://api.social-game.example/user.php?action=sendweibo", "post", params));
	}

	final String getShareContent() {
		// Each call appends the current local time in angle brackets. The text handed to
		// SinaWeiboActivity after a failure therefore carries a newer stamp than the post that
		// failed.
		return shareDialog.getShareContent() + " <" + new Date().toLocaleString() + ">";
	}

	@Override
	protected final void onHandleMessage(Message msg) {
		switch (msg.what) {
			case 20001://新浪分享成功时得到的消息
				if (shareDialog != null && shareDialog.isShowing()) {
					shareDialog.dismiss();
				}
				ToastHelper.showShortToast(this, getString(R.string.gl_findfriend_sina_send_success));
				break;
			case 20002://新浪分享失败时得到的消息
				if (shareDialog != null && shareDialog.isShowing()) {
					shareDialog.dismiss();
				}
				// SinaWeiboActivity logs in through a web page and retries the post; request code
				// 0 matches the case in onActivityResult.
				Intent intent = new Intent(this, SinaWeiboActivity.class);
				intent.putExtra("content", getShareContent());
				startActivityForResult(intent, 0);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch(requestCode) {
			case 0:{
				switch(resultCode) {
					// -2 is the code SinaWeiboActivity sets when its retry fails. RESULT_OK also
					// closes this screen. Any other code, such as a back press that sets no
					// result, shows nothing.
					case -2:{
						ToastHelper.showShortToast(this, getString(R.string.gl_findfriend_sina_send_failure));
						break;
					}
					case RESULT_OK:{
						ToastHelper.showShortToast(this, getString(R.string.gl_findfriend_sina_send_success));
						finish();
						break;
					}
				}
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		shareDialog = null;
	}
}
