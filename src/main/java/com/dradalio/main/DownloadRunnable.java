/*
 * Downloads an APK over HTTP into a ".temp" file next to filePath, resuming from the temp file's
 * current length with a Range header. When the download finishes it does several things: it
 * records the file as complete in the SQLite download database, renames the temp file to filePath,
 * opens the package installer and registers an install receiver. Progress goes to the downloader's
 * handler as ProgressUpdater tasks. State is shared through static fields on ApkDownloader:
 * connection, isDownloading, apkName and statusText. The read loop stops once isDownloading is
 * false, which keeps the partial temp file and shows a paused notification.
 */
package com.dradalio.main;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

final class DownloadRunnable implements Runnable {
	DownloadRunnable(ApkDownloader downloader, String filePath, String downloadUrl) {
		this.downloader = downloader;
		this.filePath = filePath;
		this.downloadUrl = downloadUrl;
	}

	final ApkDownloader downloader;
	private final String filePath;
	private final String downloadUrl;
	/**
	 * Set only after a completed download, so the finally block does not show the paused
	 * notification for it.
	 */
	private boolean over;

	public final void run() {
		ApkDownloader.connection = null;
		over = false;

		// True means resume from the existing temp file; after a first-attempt timeout it turns
		// false, so the second attempt deletes the temp file and fetches the whole file without a
		// Range header.
		boolean recreateFlag = true;
		// At most two attempts; the second runs only when the first ends in an exception whose
		// text contains "Timeout".
		for (int i = 0; i < 2; i++) {
			try {
				if (!recreateFlag) {
					File file = new File(filePath.concat(".temp"));
					file.delete();
				}

				RandomAccessFile output = new RandomAccessFile(filePath
						.concat(".temp"), "rwd");
				long tmpSize = output.length();
				// A temp file longer than the expected total cannot be resumed, so it is deleted
				// and a fresh background task is started instead of continuing this loop.
				if (tmpSize > downloader.totalLength) {
					File file = new File(filePath.concat(".temp"));
					file.delete();
					// 再次下载
					downloader.startBackgroundTask(filePath, downloadUrl);
					break;
				}

				String url = downloadUrl.replaceAll(" ", "%20");
				downloader.url = new URL(url);

				// 设置代理
				if (AppConfig2.deviceInfo.proxyType == 2) {
					Proxy proxy = new Proxy(Proxy.Type.HTTP,
							new InetSocketAddress("10.0.0.172", 80));
					ApkDownloader.connection = (HttpURLConnection) downloader.url
							.openConnection(proxy);
				} else if (AppConfig2.deviceInfo.proxyType == 8) {
					Proxy proxy = new Proxy(Proxy.Type.HTTP,
							new InetSocketAddress("10.0.0.200", 80));
					ApkDownloader.connection = (HttpURLConnection) downloader.url
							.openConnection(proxy);
				} else {
					ApkDownloader.connection = (HttpURLConnection) downloader.url
							.openConnection();
				}

				ApkDownloader.connection.setRequestMethod("GET");
				ApkDownloader.connection.setConnectTimeout(20000);
				// Asks only for the missing bytes, e.g. a 4096-byte temp file and a total of 10000
				// give "bytes=4096-10000".
				if (recreateFlag == true) {
					ApkDownloader.connection.setRequestProperty("RANGE", "bytes="
							+ tmpSize + "-" + downloader.totalLength);
				}

				InputStream istream = ApkDownloader.connection.getInputStream();
				byte buffer[] = new byte[downloader.bufferSize];
				// Only a 206 reply appends after the bytes already on disk; any other status means
				// the full body came back, so writing restarts at offset 0.
				output.seek(ApkDownloader.connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL ? tmpSize : 0);

				downloader.time = System.currentTimeMillis();

				while (true) {
					int bytesRead = istream.read(buffer);
					// Ending because isDownloading turned false skips the completion block below
					// and leaves the temp file for a later resume.
					if (bytesRead == -1 || ApkDownloader.isDownloading == false) {
						break;
					}

					output.write(buffer, 0, bytesRead);
					// Counts the whole temp file, including bytes kept from an earlier attempt, so
					// progress stays correct after a resume.
					downloader.downloadedBytes = (int) output.length();

					// A task is posted for every chunk; ProgressUpdater decides whether enough
					// time has passed to refresh the notification.
					downloader.handler.post(new ProgressUpdater(this));
				}

				output.close();
				istream.close();

				if (ApkDownloader.isDownloading == true) {
					File downloadFile = new File(DeviceInfo.getSdCardPath()
							+ "/JuZiAD/JuZiDown.db");
					downloader.cacheDatabase = new DownloadDatabase(
							downloadFile);
					// The app id is read before the old record is deleted so that the replacement
					// row marked as finished keeps it.
					String appId = downloader.cacheDatabase
							.getAppId(ApkDownloader.apkName);
					downloader.cacheDatabase.deleteRecord(ApkDownloader.apkName);
					downloader.cacheDatabase.insertRecord(
							ApkDownloader.apkName, downloader.totalLength,
							downloader.fileName, downloadUrl, "已完成",
							appId);
					downloader.cacheDatabase.close();
					// 显示通知
					downloader.showNotification("正在下载", downloader.fileName,
							"已完成");

					File tempFile = new File(filePath.concat(".temp"));
					File apkFile = new File(filePath);
					tempFile.renameTo(apkFile);

					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setDataAndType(
							Uri.fromFile(new File(downloader.filePath)),
							"application/vnd.android.package-archive");
					ApkDownloader.context.startActivity(intent);

					// Both branches register a DownloadRecord for the same apkName; silentInstall
					// only decides which static field keeps the receiver.
					if (downloader.silentInstall) {
						ApkDownloader.pendingReceiver = new DownloadRecord(
								ApkDownloader.apkName);
						ApkDownloader.registerInstallReceiver(ApkDownloader.pendingReceiver);
					} else {
						ApkDownloader.installReceiver = new DownloadRecord(
								ApkDownloader.apkName);
						ApkDownloader.registerInstallReceiver(ApkDownloader.installReceiver);
					}

					ApkDownloader.isDownloading = false;
					over = true;
					break;
				}
			} catch (Exception e) {
				String message = e.toString();

				// e.toString() starts with the exception class name, so a "Timeout" match is found
				// after index 0; only the first attempt retries.
				if (message.indexOf("Timeout") > 0 && i == 0) {
					recreateFlag = false;
					e.printStackTrace();

					continue;
				}

				ApkDownloader.isDownloading = false;
				break;
			} finally {
				// Runs on every exit from an attempt, including the retry continue, so each
				// connection is disconnected before the next one opens.
				if (ApkDownloader.connection != null) {
					ApkDownloader.connection.disconnect();
				}

				// 显示通知（暂停）
				if (!ApkDownloader.isDownloading & !over) {
					if (ApkDownloader.statusText == null) {
						ApkDownloader.statusText = "";
					}

					downloader.showNotification("暂停", downloader.fileName,
							ApkDownloader.statusText.concat("(暂停中)"));
				}
			}
		}
	}
}
