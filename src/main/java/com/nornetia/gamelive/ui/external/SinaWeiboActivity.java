/*
 * Logs the user in through a web page keyed by the user's sid, then posts the content passed in
 * the intent. The web client posts 10001 when the page title signals success, and the handler then
 * sends the post. The post's outcome, 10002 or 10003, sets RESULT_OK or -2 and finishes, and
 * ShareBoardActivity reads that code in onActivityResult.
 */
package com.nornetia.gamelive.ui.external;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLiveCore;
import com.nornetia.gamelive.base.BaseActivity;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class SinaWeiboActivity extends BaseActivity {
	private WebView webView;
	private String content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The caller builds this text, including its timestamp.
		content = getIntent().getStringExtra("content");

		webView = (WebView) findViewById(R.id.gl_mywebview);


		WebSettings webSettings = webView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new SinaWeiboWebViewClient(this));
		webView.setWebChromeClient(new SinaWeiboChromeClient(this));
		webView.setHorizontalScrollBarEnabled(true);
		webView.setVerticalScrollBarEnabled(true);
		webView.loadUrl("http://api.social-game.example/weibo_login.php?sid=" + GameLiveCore.getUserSid());
		webView.setVisibility(View.VISIBLE);
		webView.requestFocus();
		postDelayedMessage(0, 500);
	}
	@Override
	protected final void loadData(){
	}

	@Override
	protected final void onHandleMessage(Message msg)
	{
		switch(msg.what) {
			case 10001:
				ArrayList params = new ArrayList(1);
				params.add(new BasicNameValuePair("content", content));
				// The request reports back through messages 10002 and 10003 instead of setting a
				// result itself.
				sendRequest(new BaseActivity.Request("http://api.social-game.example/user.php?action=sendweibo", "post", params) {
					@Override
					protected void onSuccess(Map<?, ?> response) {
						sendMessage(10002);
					}

					@Override
					protected void onFailure(Map<?, ?> response) {
						super.onFailure(response);
						sendMessage(10003);
					}
				});
				// The web view is hidden as soon as the post is sent, so the login page is no
				// longer shown while the request runs.
				webView.setVisibility(View.GONE);
				break;
			case 10002:
				// The launching intent is returned as the result data; the caller checks only the
				// result code.
				setResult(RESULT_OK, getIntent());
				finish();
				break;
			case 10003:
				// -2 matches the failure case that ShareBoardActivity checks.
				setResult(-2, getIntent());
				finish();
				break;
		}
	}

	final class MyWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			view.loadUrl(url);
			return super.shouldOverrideUrlLoading(view, url);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			if(view!=null && view.getUrl()!=null) {
				sendMessage(3);
				String mTitle = view.getTitle();
				// a title containing "200" marks a successful login
				if(mTitle!=null && mTitle.contains("200")) {
					// Nothing is read from the title here; only the success marker matters.
					sendMessage(10001);
				}
			}
			super.onPageFinished(view, url);
		}

	}

	final class MyWebChromeClient extends WebChromeClient{
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result){
			result.confirm();
			return true;
		}

		@Override
		public void onCloseWindow(WebView window) {
			// Closing the window from page script ends the activity without setting a result, so
			// the caller shows neither toast.
			finish();
		}
	}
}
