/*
 * Runs on the handler thread when a download starts and builds the ongoing download notification
 * from the app's cached SoftWareDetail. It reads the entry at owner.position in the softCache list
 * stored under owner.tag. tag must therefore be the category id that AppListTask cached the list
 * under. It stores the manager and notification on the DownloadNotifier for ProgressTask and
 * CompletionTask to reuse.
 */
package com.quararex.sdw.woa.recommend.detail2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.belromex.game.latale.R;
import com.quararex.sdw.woa.recommend.SoftWareDetailActivity;
import com.quararex.sdw.woa.recommend.detail.SoftWareDetail;
import com.quararex.sdw.woa.recommend.util2.RecommendConstants;

import java.util.ArrayList;

/**
 * 下载开始时任务处理类
 * @see 实现notification来通知
 */
final class NotificationTask implements Runnable {
	final DownloadNotifier owner;

	NotificationTask(DownloadNotifier owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		SoftWareDetail softData = ((ArrayList<SoftWareDetail>) RecommendConstants.softCache.get(""+owner.tag))
				.get(owner.position);
		
		
		
		owner.notificationManager = (NotificationManager) owner.activity
				.getSystemService(Context.NOTIFICATION_SERVICE);

		long when = System.currentTimeMillis();
		owner.notification = new Notification(
				android.R.drawable.stat_sys_download, "正在下载中", when);

		RemoteViews views = new RemoteViews(owner.activity.getPackageName(),
				R.layout.sdw_recommend_notification);
		owner.notification.icon = android.R.drawable.stat_sys_download;

		// FLAG_ONGOING_EVENT stops the user from clearing the notification; CompletionTask or
		// onFailed cancels it by position.
		owner.notification.flags |= Notification.FLAG_ONGOING_EVENT;

		owner.notification.contentView = views;

		// getPackageName holds the appName value from the list JSON, so this shows the app's
		// display name.
		owner.notification.contentView.setTextViewText(R.id.txAppName,
				softData.getPackageName());

		Intent notificationIntent = new Intent(owner.activity,
				SoftWareDetailActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.putExtra("softstate", softData.getSoftState());

		notificationIntent.putExtra("appid", softData.getDownloadUrl());
		notificationIntent.putExtra("position", owner.position);
		notificationIntent.putExtra("tag", owner.tag);
		// The request code is the app id parsed as an int, so each app gets its own PendingIntent
		// under FLAG_UPDATE_CURRENT; a non-numeric id throws NumberFormatException.
		PendingIntent contentIntent = PendingIntent.getActivity(owner.activity,
				Integer.parseInt(softData.getDownloadUrl()), notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		owner.notification.contentIntent = contentIntent;

		owner.notificationManager.notify(owner.position, owner.notification);
	}
}
