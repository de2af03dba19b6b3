package com.dradalio.main;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	private TaskTouchListener touchListener;

	CancelClickListener(TaskTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
