/*
 * Click handler for the notices screen's select-all box and delete button. Select-all applies the
 * box's state to visible rows and to checkedMap. Delete shows a toast when nothing is checked;
 * otherwise it joins the notice ids with commas and submits a DeleteNoticesRequest carrying the
 * checked list, which it removes on success.
 */
package com.nornetia.gamelive.ui.mail;

import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.model.Notification;
import com.nornetia.gamelive.network.RequestConstant;
import com.nornetia.gamelive.util.ToastUtil;

import java.util.ArrayList;

class ReadNoticesClickListener implements View.OnClickListener {

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkbox_select_notice:
			// Both calls are needed: the first updates rows on screen, the second updates the map
			// that getView reads for the remaining rows.
			activity.setCheckBoxesChecked(activity.selectAllCheckBox.isChecked());
			activity.setAllItemsChecked(activity.selectAllCheckBox.isChecked());
			break;
		case R.id.gl_btn_delete_notice:
			ArrayList<Notification> noticeList = activity
							.getCheckedNotices();
			if (noticeList.size() == 0) {
				ToastUtil.showMessage(
								activity,
								R.string.gl_system_notice_delete_toast_no_choose);
			} else {
				String ids = "";
				for (Notification notice : noticeList) {
					// A comma is added only before the second and later ids, so notices 7 and 9
					// give "7,9".
					if (ids != "")
						ids = ids + ",";
					ids = ids + notice.getNoticeid();
				}
				activity.submitRequest(new DeleteNoticesRequest(this, RequestConstant
						.deleteSystemNotices(ids), noticeList));
			}
		}
	}

	final ReadNoticesActivity activity;

	ReadNoticesClickListener(ReadNoticesActivity activity) {
		this.activity = activity;
	}
}
