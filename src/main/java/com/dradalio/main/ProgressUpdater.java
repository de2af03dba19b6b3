/*
 * Runs on the downloader's handler once per downloaded chunk and refreshes the notification at
 * most once every 2000 ms, using the shared downloader.time stamp. For example, 524288 of 1048576
 * bytes is shown as "512KB/1024KB".
 */
package com.dradalio.main;

final class ProgressUpdater implements Runnable {
	private DownloadRunnable downloadRunnable;

	ProgressUpdater(DownloadRunnable downloadRunnable) {
		this.downloadRunnable = downloadRunnable;
	}

	public final void run() {
		try {
			long tmpTime = System.currentTimeMillis();
			if (tmpTime - downloadRunnable.downloader.time > 2000) {
				downloadRunnable.downloader.time = System.currentTimeMillis();
				ApkDownloader.statusText = Integer
						.toString(downloadRunnable.downloader.downloadedBytes / 1024)
						+ "KB/"
						+ Long.toString(downloadRunnable.downloader.totalLength / 1024) + "KB";
				downloadRunnable.downloader.showNotification("正在下载",
						downloadRunnable.downloader.fileName,
						ApkDownloader.statusText);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
