/*
 * Shows a login page in a WebView and waits for the page title to signal success. The web client
 * then stores the sid cut from the title and posts message 10001. The handler for that message
 * opens RenrenFriendsActivity with the sid and the share extras and closes this screen.
 */
package com.nornetia.gamelive.ui.external;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseActivity;

public class RenrenLoginActivity extends BaseActivity {
	private WebView webView;


	/**
	 * These three values are read from the launching intent and passed on unchanged to the friends
	 * screen.
	 */
	private String gameTip;
	private String gameDesc;
	private String shareText=null;

	/**
	 * Set by the web client before it posts 10001, so the handler always reads it after the
	 * assignment.
	 */
	String renrenSid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		gameTip = getIntent().getStringExtra("gametip");
		gameDesc = getIntent().getStringExtra("gamedesc");
		shareText = getIntent().getStringExtra("sharetext");

		webView = (WebView) findViewById(R.id.gl_mywebview);


		WebSettings webSettings = webView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new RenrenWebViewClient(this));
		webView.setWebChromeClient(new RenrenChromeClient(this));
		webView.setHorizontalScrollBarEnabled(true);
		webView.setVerticalScrollBarEnabled(true);
		webView.loadUrl("http://api.social-game.example/renren_login.php");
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
				Intent intent = new Intent(this,RenrenFriendsActivity.class);
				intent.putExtra("renrensid", renrenSid);
				//传递分享文字
				intent.putExtra("gametip", gameTip);
				intent.putExtra("gamedesc", gameDesc);
				intent.putExtra("sharetext", shareText);
				startActivity(intent);
				// finish() takes the login page off the back stack, so going back from the friend
				// list does not return to it.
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
				// a title containing "200" marks a successful login; the sid follows the first four characters
				if(mTitle!=null && mTitle.contains("200")) {
					// substring(4) drops exactly four characters, whatever they are; for the title
					// "abcd200x" the sid becomes "200x".
					renrenSid=mTitle.substring(4);
					sendMessage(10001);
				}
			}
			super.onPageFinished(view, url);
		}

	}

	final class MyWebChromeClient extends WebChromeClient{
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result){
			// Confirms every alert at once and returns true, so the page's alerts never show a
			// dialog.
			result.confirm();
			return true;
		}
	}
}
