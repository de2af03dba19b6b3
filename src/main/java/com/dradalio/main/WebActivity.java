/*
 * Full-screen activity that shows the URL from the "responseURL" extra in a WebView, stacked under
 * a centered progress spinner and a message text. The WebView runs JavaScript, exposes a JuZiUrl
 * bridge named juziwall, and passes page loading, progress and downloads to helper clients that
 * receive this activity, the spinner and the message text. The back key steps back through web
 * history only when sourceUrl is set, contains neither "featureva" nor "wallva", and a network is
 * available; otherwise it closes the activity. onResume reloads the start URL and unregisters any
 * pending download receiver.
 */
package com.dradalio.main;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.android.app.IAlixPay;

public class WebActivity extends Activity{
	
	/**
	 * Set to this activity in onCreate.
	 */
	WebActivity instance;
	private String responseUrl;

	private LinearLayout.LayoutParams fullParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);
	private RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

	WebView mWebView;
	NotificationManager notificationManager;
	String foodStyle="0";
	PendingIntent pendingIntent;
	Notification notification;
	/**
	 * Not assigned by this class's own methods. While it is null, a back press that reaches the
	 * history check finishes the activity.
	 */
	String sourceUrl;
	
	public IAlixPay mIAlixPay = null;
	/**
	 * Initial count of zero. This class never changes it.
	 */
	Integer counter=new Integer(0);

	public WebActivity() {
		new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Posts with id 0, so each call replaces the previous notification. Tapping it opens DownLing
	 * as a new task without stacking a second copy on top, and FLAG_UPDATE_CURRENT lets an
	 * existing pending intent take this intent's extras.
	 */
	void showNotification(String tickerText, String title, String content) {
		Intent intent = new Intent();
		intent.setClass(this, DownLing.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification = new Notification();
		notification.icon = android.R.drawable.ic_menu_upload_you_tube;
		notification.tickerText = tickerText;
		notification.setLatestEventInfo(this, title, content, pendingIntent);
		notificationManager.notify(0, notification);
	}

	/**
	 * Compares every installed package name ignoring case and stops at the first match.
	 */
	boolean isPackageInstalled(String packageName) {
		new StringBuilder("InstalledPackages = ").append(packageName);
		for (PackageInfo info : getPackageManager().getInstalledPackages(0)) {
			if (info.packageName.equalsIgnoreCase(packageName)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Callers must start this activity with extras. Without any extras, getExtras returns null
		// and this line throws, and a missing key only gives a null URL.
		responseUrl = this.getIntent().getExtras().getString("responseURL");
		// Must run before setContentView, which is called at the end of onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		instance = this;

		RelativeLayout wholelayout = new RelativeLayout(this);
		wholelayout.setLayoutParams(relativeParams);
		wholelayout.setGravity(Gravity.CENTER);
		
        //错误信息显示层
        RelativeLayout progressTextLayout = new RelativeLayout(this);
        progressTextLayout.setLayoutParams(relativeParams);
        progressTextLayout.setGravity(Gravity.CENTER);
        final TextView progressText = new TextView(this);
        progressText.setGravity(Gravity.CENTER);
        progressText.setTextColor(Color.BLACK);
        progressText.setVisibility(View.VISIBLE);
        progressTextLayout.addView(progressText);
        
		//加载层
		final ProgressBar progressbar = new ProgressBar(this, null,
				android.R.attr.progressBarStyleLarge);
		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressbar.setLayoutParams(progressParams);
		progressbar.setVisibility(View.VISIBLE);

		//webview主层
		mWebView = new WebView(this);
		mWebView.setLayoutParams(new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) fullParams));
		mWebView.setBackgroundColor(AdColors.COLOR_LIGHT_GRAY);
		mWebView.getSettings().setAllowFileAccess(true);
		// JavaScript must be on for page scripts to reach the juziwall bridge added below.
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		if(responseUrl!=null){
			// Pages whose URL contains "wallva" are served from cache when a copy exists and go to
			// the network only on a miss.
			if(responseUrl.contains("wallva") ){
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
		}
		
		// Page scripts call the JuZiUrl methods through the global object juziwall.
		mWebView.addJavascriptInterface(new JuZiUrl(mWebView,this), "juziwall");
		mWebView.loadUrl(responseUrl);
		new StringBuilder("weburl = ") .append(responseUrl);
		mWebView.setVerticalScrollbarOverlay(true);
		// The view client gets the spinner and the message text, and the chrome client gets the
		// message text.
		mWebView.setWebViewClient(new WebActivityViewClient(WebActivity.this,progressbar,progressText));
		mWebView.setWebChromeClient(new WebActivityChromeClient(WebActivity.this, progressText));
		mWebView.setDownloadListener(new WebActivityDownloadListener(WebActivity.this));

		
		// The order of the adds sets the stacking: the WebView is at the bottom, then the spinner,
		// then the message layer on top.
		wholelayout.addView(mWebView);
		wholelayout.addView(progressbar);
		wholelayout.addView(progressTextLayout);
		setContentView(wholelayout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Adds a refresh item whose listener is built with this activity.
		menu.add(0, Menu.FIRST + 1, 5, "刷新").setIcon(
				android.R.drawable.ic_input_get).setOnMenuItemClickListener(
				new ReloadMenuClickListener(this));
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView when the activity is destroyed. The null check covers an onCreate
		// that stopped before building it.
		if(mWebView!=null){
			mWebView.destroy();
		}
	}
	
	/**
	 * Payment service connection object, built with this activity and kept for binding.
	 */
	protected ServiceConnection mIAlixPayConnection= new WebActivityAlixPayConnection(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The back key is handled here only when the WebView has history. Otherwise the default
		// key handling runs and its result is returned.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (WebActivity.this.mWebView.canGoBack())){
			result = true;
			if(sourceUrl!=null){
				// The non-short-circuit & evaluates all three conditions, so the network check
				// runs even when a URL test has already failed.
				if(!sourceUrl.contains("featureva") & !sourceUrl.contains("wallva") & 
						DeviceInfo.isNetworkAvailable(this)){
					this.mWebView.goBack();
				}else{
					finish();
				}
			}
			else
			{
				finish();
			}
			
		}
		else
			result = super.onKeyDown(keyCode, event);
		
		return result;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the start URL on every resume, including the first one right after onCreate's
		// load, so the page starts over whenever the user returns.
		if(responseUrl!=null && mWebView != null){
			mWebView.loadUrl(responseUrl);
		}
		// Unregisters the receiver ApkDownloader left pending. An error is printed, and the field
		// is cleared either way so it is not unregistered twice.
		if (ApkDownloader.pendingReceiver != null) {
			try {
				unregisterReceiver(ApkDownloader.pendingReceiver); /**注销广播**/
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			ApkDownloader.pendingReceiver = null;
		}
	
	}

}
