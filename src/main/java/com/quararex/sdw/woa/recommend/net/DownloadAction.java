/*
 * Reports one download's lifecycle through a status-bar notification and hands the finished
 * package to the system installer. The downloader calls onStart, onConnectSuccess, onProgress and
 * then onFinish or onFail. Notification work is posted to the supplied handler, so onStart's
 * runnable must run before the other callbacks use nm and mNotification. mPosition serves three
 * roles: the index into the tag's software list in Constants.listCategorys, the notification id,
 * and the slot in the tag's Constants.filenames array.
 */
package com.quararex.sdw.woa.recommend.net;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.RemoteViews;

import com.belromex.game.latale.R;
import com.quararex.sdw.woa.recommend.SoftWareDetailActivity;
import com.quararex.sdw.woa.recommend.bin.SoftWare;
import com.quararex.sdw.woa.recommend.util.Constants;

import java.io.File;
import java.util.Arrays;

class DownloadAction implements Downloader.IDownloadAction {

	private int mTotalSize;
	/**
	 * -1 means no progress refresh has been posted yet, so the first onProgress call always posts
	 * one.
	 */
	private long mTimeCount = -1;

	/**
	 * Set by onConnectSuccess; onFinish expects the partial file at /sdcard/sdwoa/<name>.xxx.
	 */
	private String mFileName;
	Notification mNotification;
	private int mPosition;
	NotificationManager nm;
	Handler handler;
	Activity activity;
	String mTag;

	public DownloadAction(int position, String tag, Activity activity,
			Handler handler) {
		this.mPosition = position;
		this.handler = handler;
		this.activity = activity;
		mTag = tag;
	}

	@Override
	public void onStart() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The tag's list must hold more than mPosition entries here, or get throws on the
				// handler's thread.
				SoftWare soft = Constants.listCategorys.get("" + mTag).get(
						mPosition);
				nm = (NotificationManager) activity
						.getSystemService(Activity.NOTIFICATION_SERVICE);
				long when = System.currentTimeMillis();

				mNotification = new Notification(
						android.R.drawable.stat_sys_download, "正在下载中", when);

				RemoteViews mRemoteViews = new RemoteViews(
						activity.getPackageName(),
						R.layout.sdw_recommend_notification);
				mNotification.icon = android.R.drawable.stat_sys_download;
				mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
				mNotification.contentView = mRemoteViews;

				mNotification.contentView
						.setTextViewText(R.id.txAppName, soft.getAppName());

				Intent intent = new Intent(activity,
						SoftWareDetailActivity.class);

				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				int softstate = soft.getSoftstate();
				intent.putExtra("softstate", softstate);
				intent.putExtra("appid", soft.getAppid());
				intent.putExtra("position", mPosition);
				intent.putExtra("tag", mTag);

				// The app id, parsed as an int, is the request code, so each app keeps its own
				// PendingIntent and FLAG_UPDATE_CURRENT refreshes its extras; a non-numeric id
				// throws NumberFormatException.
				PendingIntent contentIntent = PendingIntent.getActivity(
						activity, Integer.parseInt(soft.getAppid()), intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				mNotification.contentIntent = contentIntent;
				nm.notify(mPosition, mNotification);
			}
		});

	}

	@Override
	public void onProgress(final int downloadedSize, final int totalSize) {
		// Refresh the notification at most once per second
		if (mTimeCount == -1 || System.currentTimeMillis() - mTimeCount >= 1000) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mNotification.contentView.setProgressBar(R.id.progressBar,
							totalSize, downloadedSize, false);
					nm.notify(mPosition, mNotification);
				}
			});

			// Stamped when a refresh is posted, so calls at 0 ms, 400 ms and 1000 ms post only the
			// first and the last.
			mTimeCount = System.currentTimeMillis();
		}
	}

	@Override
	public void onFinish(final int downloadedSize) {
		// Done on the calling thread, before the notification work is posted.
		Constants.downloading.remove(mFileName);
		handler.post(new Runnable() {
			@Override
			public void run() {

				nm.cancel(mPosition);

				// Installs only when the count reported here equals the size from
				// onConnectSuccess, e.g. 5000 of 5000 bytes.
				if (mTotalSize == downloadedSize) {
					File apkFile = new File("/sdcard/sdwoa/" + mFileName
							+ ".xxx");
					if (apkFile != null && mFileName != null) {
						apkFile.renameTo(new File(new File("/sdcard/sdwoa/"),
								mFileName));
						apkFile.delete();

						// ACTION_VIEW with the APK MIME type hands the renamed file to the package
						// installer.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(
								Uri.parse("file:///sdcard/sdwoa/" + mFileName),
								"application/vnd.android.package-archive");
						activity.startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	public void onConnectSuccess(int totalFileSize, String filename) {
		mTotalSize = totalFileSize;
		mFileName = filename;

		String[] filenames = Constants.filenames.get("" + mTag);
		if (filenames == null || filenames.length <= mPosition) {
			// A missing array starts with max(20, position+1) slots; a short one grows to exactly
			// position+1, e.g. length 5 at position 7 becomes 8.
			filenames = filenames == null ? new String[Math.max(20,
					mPosition + 1)] : Arrays.copyOf(filenames, mPosition + 1);
			filenames[mPosition] = filename;
			Constants.filenames.put("" + mTag, filenames);
		} else {
			Constants.filenames.get("" + mTag)[mPosition] = filename;
		}

	}

	@Override
	public void onFail() {
		String[] filenames = Constants.filenames.get("" + mTag);
		// The name comes from the shared array, as stored by onConnectSuccess, not from mFileName.
		String filename = filenames != null && mPosition < filenames.length
				? filenames[mPosition] : null;
		nm.cancel(mPosition);
		mFileName = null;
		if (Constants.downloading != null && filename != null) {
			Constants.downloading.remove(filename);
		}
	}

}
