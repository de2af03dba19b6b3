/*
 * Hosts a full-size WebView that loads a page under AppConfig2.serverUrl. The constructor chooses
 * the path: a given ad, the ad wall, or a given operation and id. The last path segment carries
 * device and app identifiers as Base64-encoded JSON from buildParams. initViews stacks the
 * WebView, a centered spinner and a status label, and passes this layout and those views to its
 * view client, chrome client and download listener. It also exposes a "juziwall" JavaScript
 * interface. Helper methods show a download notification and check whether a package is installed.
 */
package com.dradalio.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.android.app.IAlixPay;

import org.json.JSONException;
import org.json.JSONObject;

public class WebLayout extends RelativeLayout {
	private String url;
	private LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);

	private LayoutParams layoutParams = new LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

	protected IAlixPay mIAlixPay = null;
	Integer counter = new Integer(0);
	String sourceUrl;
	String foodStyle = "0";
	protected ServiceConnection mIAlixPayConnection = new WebLayoutAlixPayConnection(
			this);
	String title;
	PendingIntent pendingIntent;
	Notification notification;
	NotificationManager notificationManager;
	Context context;
	String statusCode = "0";
	WebView mWebView;

	public WebLayout(Context context, String adId) {
		super(context);
		this.context = context;
		// Runs before buildParams, which reads static fields of AppConnect and AppConfig2 to fill
		// in the request JSON.
		AppConnect.getInstance(context);
		// E.g. adId "123" yields serverUrl + "/adva/123/" + Base64 of {"data":{...}}.
		url = AppConfig2.serverUrl + "/adva/" + adId + "/"
				+ Base64.encode(buildParams().toString().getBytes());
		initViews(context);
	}

	public WebLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		attrs.getAttributeValue("http://schemas.android.com/apk/res/"
				+ context.getPackageName(), "content");
		AppConnect.getInstance(context);
		url = AppConfig2.serverUrl + "/adva/wallva/"
				+ Base64.encode(buildParams().toString().getBytes());
		initViews(context);
	}

	public WebLayout(Context context, String adId, String operate) {
		super(context);
		this.context = context;
		AppConnect.getInstance(context);
		url = AppConfig2.serverUrl + "/" + operate + "/" + adId + "/"
				+ Base64.encode(buildParams().toString().getBytes());
		initViews(context);
	}

	public WebLayout(Context context) {
		super(context);
		this.context = context;
		AppConnect.getInstance(context);
		url = AppConfig2.serverUrl + "/adva/wallva/"
				+ Base64.encode(buildParams().toString().getBytes());
		initViews(context);
	}

	// 在通知栏显示下载通知，点击后打开下载界面
	void showNotification(String tickerText, String contentTitle,
			String contentText) {
		Intent intent = new Intent();
		intent.setClass(context, DownLing.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		pendingIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification = new Notification();
		notification.icon = android.R.drawable.ic_menu_upload_you_tube;
		notification.tickerText = tickerText;
		notification.setLatestEventInfo(context, contentTitle, contentText,
				pendingIntent);
		notificationManager.notify(0, notification);
	}

	// 判断指定包名的应用是否已安装
	boolean isInstalled(String packageName) {
		for (PackageInfo info : context.getPackageManager()
				.getInstalledPackages(0)) {
			if (info.packageName.equalsIgnoreCase(packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A JSONException is swallowed, so the returned object may lack some fields; all fields are
	 * nested under "data".
	 */
	private static JSONObject buildParams() {
		JSONObject content = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			content.put("app_list_id", AppConfig2.appListId);
			content.put("imei", AppConfig2.deviceInfo.imei);
			content.put("imsi", AppConfig2.deviceInfo.imsi);
			content.put("market_list_id", AppConfig2.marketListId);
			content.put("usrdata", AppConnect.usrdate);
			content.put("nettype", AppConfig2.deviceInfo.networkType);
			data.put("data", content);
		} catch (JSONException e) {
		}

		return data;
	}

	private void initViews(final Context context) {
		RelativeLayout rl = new RelativeLayout(context);
		rl.setLayoutParams(layoutParams);
		rl.setGravity(Gravity.CENTER);

		RelativeLayout progressTextLayout = new RelativeLayout(context);
		progressTextLayout.setLayoutParams(layoutParams);
		progressTextLayout.setGravity(Gravity.CENTER);
		final TextView progressText = new TextView(context);
		progressText.setGravity(Gravity.CENTER);
		progressText.setTextColor(Color.BLACK);
		progressText.setVisibility(View.VISIBLE);
		progressTextLayout.addView(progressText);

		final ProgressBar mProgressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleLarge);
		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mProgressBar.setLayoutParams(progressParams);
		mProgressBar.setVisibility(View.VISIBLE);

		mWebView = new WebView(context);
		mWebView.setLayoutParams(new LinearLayout.LayoutParams(
				(ViewGroup.MarginLayoutParams) webParams));
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Wall pages are served from the WebView cache when available and fetched from the network
		// otherwise.
		if (url != null && url.contains("wallva")) {
			mWebView.getSettings()
					.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		JuZiUrl juziUrl = new JuZiUrl(mWebView, context);
		// Page scripts reach JuZiUrl as the global object juziwall.
		mWebView.addJavascriptInterface(juziUrl, "juziwall");
		mWebView.loadUrl(url);
		mWebView.setVerticalScrollbarOverlay(true);
		mWebView.setWebViewClient(new WebLayoutViewClient(this, context,
				mProgressBar, progressText));
		mWebView.setWebChromeClient(new WebLayoutChromeClient(this,
				progressText));

		mWebView.setDownloadListener(new WebLayoutDownloadListener(this,
				context));
		// Added in this order so the spinner and status text draw on top of the WebView.
		rl.addView(mWebView);
		rl.addView(mProgressBar);
		rl.addView(progressTextLayout);
		addView(rl);
	}

}
