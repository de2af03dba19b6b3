/*
 * Turns Downloader2 callbacks, which arrive on the download thread, into UI work by posting
 * NotificationTask, ProgressTask and CompletionTask to the given handler. The handler runs posts
 * in order on one Looper, so the notification is built before any progress update uses it. The
 * object holds the state those tasks share. position is both the notification id and the slot in
 * the detailCache array for tag. onNameReady and onFailed update the caches directly on the
 * download thread.
 */
package com.quararex.sdw.woa.recommend.detail2;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Handler;

import com.quararex.sdw.woa.recommend.util2.RecommendConstants;

/**
 * 下载进度显示通知类
 * @see 实现下载进度监听接口，并进行相应相应事件的处理
 */
final class DownloadNotifier implements DownloadListener2 {
	int position;

	String tag;

	String fileName;

	int fileSize;

	private long lastProgressTime = -1;

	Handler handler;

	Activity activity;

	NotificationManager notificationManager;

	Notification notification;

	public DownloadNotifier(int position, String tag, Activity activity,
			Handler handler) {
		this.position = position;
		this.handler = handler;
		this.activity = activity;
		this.tag = tag;
	}
	/**
	 * 下载开始时触发 使用handler来通知
	 */
	@Override
	public final void onStart() {
		handler.post(new NotificationTask(this));
	}
	/**
	 * 下载完成时触发 使用handler来通知
	 */
	@Override
	public final void onComplete(int size) {
		RecommendConstants.pendingList.remove(fileName);
		handler.post(new CompletionTask(this, size));
	}
	/**
	 * 下载进度改变时触发 使用handler来通知
	 */
	@Override
	public final void onProgress(int progress, int size) {
		// Limits updates to one post per second, and the first call always posts; calls at 0, 400
		// and 1000 ms post only at 0 and 1000.
		if (lastProgressTime == -1
				|| System.currentTimeMillis() - lastProgressTime >= 1000) {
			handler.post(new ProgressTask(this, size, progress));
			lastProgressTime = System.currentTimeMillis();
		}
	}
	/**
	 * 获取到文件大小和文件名时触发 记录文件名到缓存中
	 */
	@Override
	public final void onNameReady(int length, String fileName) {
		this.fileSize = length;
		this.fileName = fileName;
		if (RecommendConstants.detailCache.get("" + tag) == null) {
			String[] str = new String[20];
			str[position] = fileName;
			RecommendConstants.detailCache.put("" + tag, str);

		} else {
			((String[]) RecommendConstants.detailCache.get("" + tag))[position] = fileName;
		}
	}

	@Override
	public void onFailed() {
		String fileNameTemp = ((String[]) RecommendConstants.detailCache
				.get("" + tag))[position];
		notificationManager.cancel(position);
		fileName = null;
		if (RecommendConstants.pendingList != null && fileNameTemp != null) {
			RecommendConstants.pendingList.remove(fileNameTemp);
		}

	}
}
