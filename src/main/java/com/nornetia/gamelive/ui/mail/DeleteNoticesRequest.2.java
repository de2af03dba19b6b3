/*
 * Completes a notice deletion. Once the server call built by ReadNoticesClickListener succeeds, it
 * confirms with a toast, drops the deleted notices from the activity's list and leaves edit mode.
 */
package com.nornetia.gamelive.ui.mail;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.model.Notice;
import com.nornetia.gamelive.util.ToastHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

final class DeleteNoticesRequest extends BaseRequest {
	final ReadNoticesClickListener parent;
	final ArrayList notices;

	DeleteNoticesRequest(ReadNoticesClickListener listener, String url,
			ArrayList list) {
		super(listener.activity, url);
		parent = listener;
		notices = list;
	}

	@Override
	protected final void onSuccess(Map map) {
		ToastHelper.showToast(parent.activity, R.string.gl_system_notice_delete_toast_success);
		ArrayList<Notice> localArrayList = notices;
		ReadNoticesActivity noticesActivity = parent.activity;
		// Removal matches each Notice against the activity's current list by equality, and a
		// notice that is already gone is simply not found. The list is trimmed before
		// refreshNotices, so the redraw starts from the reduced list.
		Iterator localIterator = localArrayList.iterator();
		while (localIterator.hasNext()) {
			Notice notice = (Notice) localIterator.next();
			noticesActivity.notices.remove(notice);
		}
		ReadNoticesActivity.refreshNotices(parent.activity);
		ReadNoticesActivity.closeEditMode(parent.activity);
	}
}
