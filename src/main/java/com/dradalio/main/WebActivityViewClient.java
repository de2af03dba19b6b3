/*
 * Keeps the activity's WebView inside the app and routes special links. Page start shows and
 * raises the progress widgets and records the URL in sourceUrl, and page finish hides them. A load
 * error replaces the page with a built-in network-failure notice. shouldOverrideUrlLoading handles
 * back, close and payment links itself and loads every other URL in the same WebView. It always
 * returns true, so no external browser opens.
 */
package com.dradalio.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alipay.android.app.IAlixPay;

final class WebActivityViewClient extends WebViewClient {
	private final ProgressBar progressBar;
	private final TextView progressText;
	WebActivity activity;

	WebActivityViewClient(WebActivity activity, ProgressBar progressBar,
			TextView progressText) {
		this.activity = activity;
		this.progressBar = progressBar;
		this.progressText = progressText;
	}

	// Webview加载完成
	@Override
	public final void onPageFinished(WebView view, final String url) {
		progressBar.setVisibility(View.GONE);
		progressText.setVisibility(View.GONE);
	}

	// Webview开始加载
	@Override
	public final void onPageStarted(WebView view, final String url,
			Bitmap favicon) {
		progressBar.setVisibility(View.VISIBLE);
		progressText.setVisibility(View.VISIBLE);
		progressBar.bringToFront();
		// sourceUrl tracks the page now loading, so it is updated before the load finishes.
		activity.sourceUrl = url;
	}

	// 处理HTTP请求错误时回调的方法
	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// The notice's body onclick navigates to a "/closejzimg.rar" address, which the close
		// branch of shouldOverrideUrlLoading matches.
		String Error = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\"><head> <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><title>网络链接失败，请检查网络</title> <style type=\"text/css\">  body { margin-left: 0px; margin-top: 0px;margin-right: 0px;margin-bottom: 0px; font-family:\\5fae\\8f6f\\96c5\\9ed1, \\5b8b\\4f53;} body,td,th {font-size: 12px;} </style></head><body onclick='document.location=\"http://i.adhost.example/closejzimg.rar\"'><div style=\" -moz-border-radius:15px; border-radius:15px; border:3px solid #A2A2A2; margin:10px; background:#4e4e4e;\"><div style=\"clear:both;\"></div><div style=\"font-size:20px; color:#FFF; font-weight:bold; text-align:center;\"><p>网络链接失败，请检查网络</p></div></body> </html>";
		activity.mWebView.loadDataWithBaseURL("", Error, "text/html", "utf-8",
				"");
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	// 重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		String weburl = url;

		new StringBuilder("weburl = ").append(weburl);

		// URLs containing "wall" drop the cache so those pages are fetched fresh.
		if (weburl.contains("wall")) {
			view.clearCache(true);
		}
		// Mode 0 is WebSettings.LOAD_DEFAULT and is set again on every navigation.
		activity.mWebView.getSettings().setCacheMode(0);

		if (weburl.contains("/backwall.rar")) {
			// These marker URLs are never loaded; they only trigger back navigation or closing.
			view.goBack();
		} else if (weburl.contains("/closejzimg.rar")) {
			activity.finish();
		} else if (weburl.contains(AppConfig2.webUrl + "/id/tt")) {

			// Without the payment app, the plugin APK URL is loaded instead, and no payment
			// starts.
			boolean flag = activity.isPackageInstalled(
					"com.alipay.android.app");
			if (!flag) {
				view.loadUrl(AppConfig2.webUrl + "/upload/app/alipay_plugin231_0901.apk");
				return true;
			}
			// The key is the text after the last "key=", so "...?id=3&key=ab12" gives "ab12".
			// Without "key=", the whole URL is used.
			String temp[] = weburl.split("key=");
			String key = temp[(temp.length - 1)];

			// The service is bound only when no interface is held. The pay thread then waits on
			// the counter until the connection callback fills the interface in.
			if (activity.mIAlixPay == null) {
				activity.bindService(
						new Intent(IAlixPay.class.getName()).setPackage("com.alipay.android.app"),
						activity.mIAlixPayConnection, Context.BIND_AUTO_CREATE);
			}
			String orderInfo = new OrderInfoBuilder(key).build();

			Thread payThread = new Thread(new WebActivityAlixPayRunnable(this,
					orderInfo));
			payThread.start();

		} else {
			// A "#juzi=" part sets foodStyle to the text after its last "@", so "#juzi=x@y" gives
			// "y". The download listener passes this value to ApkDownloader.
			if (weburl.contains("#juzi=")) {
				String temp[] = weburl.split("#juzi=");
				String temp1[] = temp[(temp.length - 1)].split("@");
				activity.foodStyle = temp1[(temp1.length - 1)];
			}
			view.loadUrl(weburl);

		}

		return true;

	}

}
