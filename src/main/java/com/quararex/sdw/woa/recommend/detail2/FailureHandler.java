/*
 * Shows a short toast for message what 4, which AppListTask.parseResponse sends when the server
 * reports an error; other codes are ignored.
 */
package com.quararex.sdw.woa.recommend.detail2;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/** 网络失败后handler
 */
final class FailureHandler extends Handler {
	final AppListTask owner;

	FailureHandler(AppListTask owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 4:
			Toast.makeText(owner.context, "获取网络数据失败", Toast.LENGTH_SHORT)
					.show();
			break;

		default:
			break;
		}
		super.handleMessage(msg);
	}
}
