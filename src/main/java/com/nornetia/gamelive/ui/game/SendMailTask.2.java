/*
 * Sends a recommendation mail as an inner Request of the mail activity; on success it shows a
 * confirmation toast and closes the screen.
 */
package com.nornetia.gamelive.ui.game;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

class SendMailTask extends BaseActivity.Request {

	final GameRecommendMailActivity activity;

	SendMailTask(GameRecommendMailActivity activity, String requestUrl,
			String requestMethod, ArrayList<BasicNameValuePair> params) {
		// The qualified super call makes the given activity the enclosing instance of
		// BaseActivity.Request.
		activity.super(requestUrl, requestMethod, params);
		this.activity = activity;
	}

	@Override
	protected void onSuccess(Map<?, ?> data) {
		ToastUtil.showMessage(activity, R.string.gl_sentmailcontent);
		activity.finish();
	}
}
