package com.quararex.sdw.woa.recommend.detail2;

import com.belromex.game.latale.R;

/**
 * 显示下载进度任务
 * @see 实现notification来显示进度
 *
 */
final class ProgressTask implements Runnable {
	final DownloadNotifier owner;

	final int progress;

	final int max;

	ProgressTask(DownloadNotifier owner, int progress, int max) {
		this.owner = owner;
		this.progress = progress;
		this.max = max;
	}

	@Override
	public final void run() {
		owner.notification.contentView.setProgressBar(R.id.progressBar,
				progress, max, false);
		owner.notificationManager.notify(owner.position, owner.notification);
	}
}
