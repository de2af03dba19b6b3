/*
 * Updates the progress bar in the notification that NotificationTask built and reposts it under
 * the same id, so that task must already have run on the same handler.
 */
package com.quararex.sdw.woa.recommend.detail2;

import com.belromex.game.latale.R;

/**
 * 显示下载进度任务
 * @see 实现notification来显示进度
 *
 */
final class ProgressTask implements Runnable {
	final DownloadNotifier owner;

	final int max;

	final int progress;

	ProgressTask(DownloadNotifier owner, int max, int progress) {
		this.owner = owner;
		this.max = max;
		this.progress = progress;
	}

	@Override
	public final void run() {
		owner.notification.contentView.setProgressBar(R.id.progressBar,
				max, progress, false);
		owner.notificationManager.notify(owner.position, owner.notification);
	}
}
