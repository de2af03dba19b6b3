package com.dradalio.main;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.File;

final class TaskTouchListener implements View.OnTouchListener {
	DownLing downLing;
	private final int position;
	private final View rowView;

	TaskTouchListener(DownLing downLing, int position, View v) {
		this.downLing = downLing;
		this.position = position;
		this.rowView = v;
	}

	public final boolean onTouch(View view, MotionEvent event) {
		boolean isContinue = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_CANCEL:
			rowView.setBackgroundDrawable(DrawableFactory.createGradientDrawable(
					AdColors.COLOR_OFF_WHITE, 1, 128, 0.7F,
					AdColors.COLOR_WHITE, false, downLing.zeroCorners));
			downLing.adapter.notifyDataSetChanged();
			break;
		case MotionEvent.ACTION_DOWN:
			downLing.state = 0;
			rowView.setBackgroundDrawable(DrawableFactory.createGradientDrawable(
					AdColors.COLOR_YELLOW, 128, 16, 0.7F,
					AdColors.COLOR_WHITE, true, downLing.zeroCorners));
			downLing.adapter.notifyDataSetChanged();
			break;
		case MotionEvent.ACTION_MOVE:
			downLing.state++;
			// after 15 move events the row counts as held and offers deletion
			if (downLing.state == 15 & downLing.apkNames[position] != null) {
				new AlertDialog.Builder(downLing.activity).setMessage("是否删除该文件")
						.setPositiveButton("确定",
								new DeleteConfirmListener(this, position))
						.setNegativeButton("取消", new CancelClickListener(this))
						.show();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (downLing.state < 15) {
				
				if ((!ApkDownloader.isDownloading) & downLing.apkNames[position] != null) {
					ApkDownloader taskDownloader = new ApkDownloader();
					downLing.position = position;
					taskDownloader.startDownload(downLing.activity,
							downLing.downloadUrls[position],
							downLing.apkNames[position],
							downLing.totalLengths[position],
							downLing.appIds[position],false);
					downLing.adapter.notifyDataSetChanged();
				} else if (downLing.position == position) {
					if (ApkDownloader.connection != null) {
						ApkDownloader.connection.disconnect();
					}
					ApkDownloader.isDownloading = false;
					File path=new File(DeviceInfo.getSdCardPath()+"/JuZiAD/JuZiDown.db");
					downLing.downloadDbHelper=new DownloadDatabase(path);
					downLing.downloadDbHelper.deleteRecord(ApkDownloader.apkName);
					downLing.downloadDbHelper.insertRecord(ApkDownloader.apkName, downLing.totalLengths[position], 
							downLing.apkNames[position], downLing.downloadUrls[position], 
							downLing.statuses[position], downLing.appIds[position]);
					downLing.downloadDbHelper.close();
					downLing.adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(downLing.getApplicationContext(),
							"请先暂停当前下载文件", 1000).show();
				}
			}
			break;
		default:
			break;
		}
		return isContinue;
	}
}
