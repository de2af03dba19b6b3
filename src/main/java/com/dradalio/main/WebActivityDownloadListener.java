/*
 * Handles file downloads started from the activity's WebView. When no download is running, it
 * shows a toast, derives a file name from the URL and starts an ApkDownloader with the activity's
 * current foodStyle. Otherwise it asks the user to pause the current download and posts a
 * download-manager notification.
 */
package com.dradalio.main;

import android.webkit.DownloadListener;
import android.widget.Toast;

import java.io.File;
import java.net.URLDecoder;

final class WebActivityDownloadListener implements DownloadListener {
	private WebActivity activity;

	WebActivityDownloadListener(WebActivity activity) {
		this.activity = activity;
	}

	//下载事件监听器
	@Override
	public final void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {

		new StringBuilder("userAgent = ").append(userAgent);
		new StringBuilder("contentDisposition =").append(contentDisposition).append("=");
		new StringBuilder("contentLength = ").append(contentLength);
		new StringBuilder("url = ").append(url);

		// The static ApkDownloader flag allows one download at a time.
		if (!ApkDownloader.isDownloading) {
			if (url
					.contains(AppConfig2.webUrl
							+ "/upload/app/alipay_plugin")) {
				Toast.makeText(activity.getApplicationContext(), "正在加载支付宝服务",
						1000).show();

			} else {
				Toast.makeText(activity.getApplicationContext(),
						"开始下载", 1000).show();
			}
			String fileName = "";

			if (url != null) {

				// The name is the last path segment cut at its first "apk", with "apk" put back
				// and then URL-decoded. For example, ".../my%20game.apk?v=2" becomes "my%20game.",
				// then "my%20game.apk", then "my game.apk".
				fileName = url.substring(url.lastIndexOf("/") + 1)
						.split("apk")[0];

				// getName drops any directory part produced by decoding; "a%2Fb.apk" decodes to
				// "a/b.apk" and yields "b.apk".
				fileName = new File(URLDecoder.decode(fileName + "apk"))
						.getName();

			}
			new StringBuilder("fileName = ").append(fileName);

			new ApkDownloader().startDownload(activity.instance, url,
					fileName, contentLength, activity.foodStyle, true);

		} else {

			Toast.makeText(activity.getApplicationContext(), "请先暂停当前下载文件",
					1000).show();
			activity.showNotification("下载管理", "下载管理",
					"点击查看");

		}
	}

}
