/*
 * Runs on the DownloadNotifier's handler after a download finishes. It removes the progress
 * notification. When the two sizes match, it moves sdwoa/<name>.xxx to its final name and opens
 * that file with the package installer.
 */
package com.quararex.sdw.woa.recommend.detail2;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * 下载完成后任务
 * @see 取消notification并重命名文件
 *
 */
final class CompletionTask implements Runnable {
	final DownloadNotifier owner;

	final int size;

	CompletionTask(DownloadNotifier owner, int size) {
		this.owner = owner;
		this.size = size;
	}

	@Override
	public final void run() {
		owner.notificationManager.cancel(owner.position);
		// Both values come from the same response content length in Downloader2.
		if (owner.fileSize == size) {
			File virtual_file = new File(Environment.getExternalStorageDirectory() + "/sdwoa/" + owner.fileName
					+ ".xxx");
			if (owner.fileName != null) {
				virtual_file.renameTo(new File(new File(Environment.getExternalStorageDirectory(), "sdwoa"),
						owner.fileName));
				virtual_file.delete();

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent
						.setDataAndType(
								Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/sdwoa/"
										+ owner.fileName),
								"application/vnd.android.package-archive");
				owner.activity.startActivity(intent);
			}
		}
	}

}
