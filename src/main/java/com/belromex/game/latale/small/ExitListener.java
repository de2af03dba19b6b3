package com.belromex.game.latale.small;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 退出事件监听类
 * 处理Activity的退出操作
 */
final class ExitListener implements DialogInterface.OnClickListener {

	/** 外部类引用 */
	final ErrorDialog owner;
	/** 上下文对象 */
	final Context context;
	
	/**
	 * 构造函数
	 * @param owner 外部类对象
	 * @param context 上下文
	 */
	ExitListener(final ErrorDialog owner, final Context context) {

		this.owner = owner;
		this.context = context;
	}

	/**
	 * 点击事件处理方法
	 * @param arg0 对话框实例
	 * @param arg1 按钮ID
	 */
	@Override
	public final void onClick(final DialogInterface arg0, final int arg1) {

		// Read at click time, not at construction, so it follows changes made after the dialog is
		// shown.
		boolean flag = ErrorDialog.finishOnClose;
		if (flag) {
			// context must be an Activity or this cast throws.
			Activity activity = (Activity)context;
			activity.finish();
		}

	}

}
