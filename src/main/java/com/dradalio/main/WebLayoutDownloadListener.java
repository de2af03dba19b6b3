/*
 * Handles file downloads started from WebLayout's WebView, using a supplied Context for toasts and
 * the downloader. When no download is running, it announces the download, derives a file name from
 * the URL and starts an ApkDownloader with the layout's foodStyle. Otherwise it asks the user to
 * pause the current download and posts a download-manager notification.
 */
package com.dradalio.main;

import android.content.Context;
import android.webkit.DownloadListener;
import android.widget.Toast;

import java.io.File;
import java.net.URLDecoder;

final class WebLayoutDownloadListener implements DownloadListener {
	private WebLayout layout;
	private final Context context;

	WebLayoutDownloadListener(WebLayout layout, Context context) {
		this.layout = layout;
		this.context = context;
	}

	// 下载事件监听器
	@Override
	public final void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {

		new StringBuilder("userAgent = ").append(userAgent);
		new StringBuilder("contentDisposition =").append(contentDisposition)
				.append("=");
		new StringBuilder("contentLength = ").append(contentLength);
		new StringBuilder("url = ").append(url);

		if (!ApkDownloader.isDownloading) {
			// Only the exact plugin file URL gets the payment-service toast; every other URL gets
			// the generic message.
			if (url.contains(AppConfig2.webUrl
					+ "/upload/app/alipay_plugin231_0901.apk")) {
				Toast.makeText(context.getApplicationContext(), "正在加载支付宝服务",
						1000).show();

			} else {
				Toast.makeText(context.getApplicationContext(), "开始下载", 1000)
						.show();
			}
			// Takes the last path segment up to its first "apk", restores "apk", URL-decodes it
			// and keeps only the final name. For example, "x/a%20b.apk?z" gives "a b.apk", and a
			// null URL gives "".
			String fileName = url != null ? new File(URLDecoder.decode(url.substring(
					url.lastIndexOf("/") + 1).split("apk")[0]
					+ "apk")).getName() : "";
			new ApkDownloader().startDownload(context, url, fileName,
					contentLength, layout.foodStyle, true);

		} else {

			Toast.makeText(context.getApplicationContext(), "请先暂停当前下载文件",
					1000).show();
			layout.showNotification("下载管理", "下载管理",
					"点击查看");
		}
	}
}
