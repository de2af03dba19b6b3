package com.dradalio.main;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class TaskListAdapter extends BaseAdapter {
	private DownLing downLing;

	TaskListAdapter(DownLing downLing) {
		this.downLing = downLing;
	}

	public final int getCount() {
		return downLing.fileCount;
	}

	public final Object getItem(int index) {
		return null;
	}

	public final long getItemId(int index) {
		return 0;
	}

	public final View getView(int index, View view, ViewGroup parent) {
		RelativeLayout rowView = new RelativeLayout(downLing.activity);
		if (downLing.fileCount == 1) {
			rowView.setBackgroundDrawable(DrawableFactory.createSolidDrawable(
					AdColors.COLOR_WHITE, 0.0F, Color.BLACK, downLing.fiveCorners));
		} else {
			if ((index + 2) % 2 == 0) {
				if (index == 0) {
					rowView.setBackgroundDrawable(DrawableFactory.createSolidDrawable(
							AdColors.COLOR_WHITE, 0.0F, Color.BLACK, downLing.cornerSetA));
				} else {
					if (index == downLing.fileCount - 1) {
						rowView.setBackgroundDrawable(DrawableFactory.createSolidDrawable(
								AdColors.COLOR_WHITE, 0.0F, Color.BLACK, downLing.cornerSetB));
					} else{
						rowView.setBackgroundColor(AdColors.COLOR_WHITE);
					}
				}
			} else{
				if (index == downLing.fileCount - 1) {
					rowView.setBackgroundDrawable(DrawableFactory.createSolidDrawable(
							-3942938, 0.0F, Color.BLACK, downLing.cornerSetB));
				} else{
					rowView.setBackgroundColor(-3942938);
				}
			}
		}
		downLing.setItemTouchListener(rowView, index);

		LinearLayout mainLayout = new LinearLayout(downLing.activity);
		mainLayout.setOrientation(LinearLayout.HORIZONTAL);
		mainLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		ImageView imageView = new ImageView(downLing.activity);
		imageView.setImageBitmap(downLing.pauseIcon.getBitmap());
		imageView.setLayoutParams(new LinearLayout.LayoutParams(65, 65));
		imageView.setPadding(10, 10, 10, 10);
		mainLayout.addView(imageView);

		LinearLayout textLayout = new LinearLayout(downLing.activity);
		textLayout.setOrientation(LinearLayout.VERTICAL);

		TextView taskTitle = new TextView(downLing.activity);
		taskTitle.setTextSize(12F);
		taskTitle.setTextColor(AdColors.COLOR_GRAY);
		taskTitle.setText("\u4efb\u52a1" + (index + 1));
		taskTitle.setPadding(0, 5, 0, 0);
		textLayout.addView(taskTitle);

		TextView apkName = new TextView(downLing.activity);
		apkName.setTextSize(15F);
		apkName.setTextColor(Color.BLACK);
		apkName.setPadding(0, 0, 10, 0);
		apkName.setText(downLing.apkNames[index]);
		apkName.setLines(2);
		textLayout.addView(apkName);

		TextView statusText = new TextView(downLing.activity);
		statusText.setTextSize(13F);
		statusText.setTextColor(AdColors.COLOR_GRAY);
		statusText.setText(downLing.statuses[index]);
		statusText.setPadding(0, 0, 0, 5);
		textLayout.addView(statusText);

		if (downLing.apkNames[index] != null) {
			if (downLing.apkNames[index].equals(new StringBuilder(
					String.valueOf(ApkDownloader.apkName)).append(".apk")
					.toString())) {
				downLing.position = index;
				downLing.startItemThread(statusText);
				if (ApkDownloader.isDownloading) {
					imageView.setImageBitmap(downLing.playIcon.getBitmap());
				} else if (downLing.statuses[index] != null) {
					if (downLing.statuses[index].equals("已完成")) {
						imageView.setImageBitmap(downLing.finishIcon.getBitmap());
					} else {
						imageView.setImageBitmap(downLing.pauseIcon.getBitmap());
					}
				}
				statusText.setTextColor(AdColors.COLOR_RED);
			} else {
				statusText.setTextColor(AdColors.COLOR_GRAY);
				if (downLing.statuses[index] != null) {
					if (downLing.statuses[index].equals("已完成")) {
						imageView.setImageBitmap(downLing.finishIcon.getBitmap());
					} else {
						imageView.setImageBitmap(downLing.pauseIcon.getBitmap());
					}
				}
			}
		}
		mainLayout.addView(textLayout);
		rowView.addView(mainLayout);

		RelativeLayout rightLayout = new RelativeLayout(downLing.activity);
		rightLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		rightLayout.setLayoutParams(downLing.fullParams);
		rowView.addView(rightLayout);
		return rowView;
	}
}
