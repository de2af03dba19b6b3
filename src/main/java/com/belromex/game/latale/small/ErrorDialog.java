/*
 * Shows an alert with a title, a centered message in a vertical layout and a single negative
 * button whose click is handled by ExitListener.
 */
package com.belromex.game.latale.small;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 对话框实现类
 * */
public final class ErrorDialog {

	public static boolean finishOnClose = false;

	/**
	 * 初始化一个对话框用于显示错误信息
	 * 该方法初始化数个UI组件主要包括一个线性布局实例、 对话框实例、 文本框实例
	 * */
	public final void show(Context context, String title, String message) {

		// Reset to false on every show, so the button closes the activity only if finishOnClose is
		// set to true after this call.
		finishOnClose = false;
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(title);
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setText(message);
		textView.setPadding(2, 20, 2, 20);
		linearLayout.addView(textView);
		dialog.setView(linearLayout);
		dialog.setNegativeButton("\u0237\ufffd\ufffd", new ExitListener(this, context));
		dialog.show();
	}

}
