/*
 * Sends the delete request for the checked system notices. On success it shows a confirmation
 * toast, removes those notices from the activity's list, sets needsReload so the next refresh
 * leaves edit mode, and posts message 1 to the activity.
 */
package com.nornetia.gamelive.ui.mail;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.model.Notification;
import com.nornetia.gamelive.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

class DeleteNoticesRequest extends BaseActivity.Request {

	@Override
	protected void onSuccess(Map<?, ?> map) {
		ToastUtil.showMessage(parent.activity,
						R.string.gl_system_notice_delete_toast_success);
		Iterator<Notification> iterator = notices.iterator();
		while (iterator.hasNext()) {
			Notification notice = iterator.next();
			parent.activity.getNoticeItems().remove(notice);
		}
		parent.activity.needsReload = true;
		parent.activity.sendMessage(1);
	}

	private final ReadNoticesClickListener parent;

	private final ArrayList notices;

	DeleteNoticesRequest(ReadNoticesClickListener parent, String url,
					ArrayList noticeList) {
		// Request is an inner class of BaseActivity, so its constructor must be called on an
		// enclosing activity instance.
		parent.activity.super(url);
		this.parent = parent;
		this.notices = noticeList;
	}
}
