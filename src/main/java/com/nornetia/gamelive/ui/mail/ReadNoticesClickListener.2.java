/*
 * Handles the notice screen's delete button and select-all checkbox. The button sends a delete
 * request for the checked notices, and the checkbox toggles every row's check.
 */
package com.nornetia.gamelive.ui.mail;

import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.model.Notice;
import com.nornetia.gamelive.util.ToastHelper;

import java.util.ArrayList;
import java.util.Iterator;

final class ReadNoticesClickListener implements View.OnClickListener {
	final ReadNoticesActivity activity;

	ReadNoticesClickListener(ReadNoticesActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.gl_btn_delete_notice:
			ArrayList localArrayList = ReadNoticesActivity.getCheckedNotices(activity);
			// If no notices are checked, a prompt toast is shown and no request is sent.
			if (localArrayList.size() == 0) {
				 ToastHelper.showToast(this.activity, R.string.gl_system_notice_delete_toast_no_choose);
				return;
			}
			String str = "";
			Iterator<Notice> localIterator = localArrayList.iterator();
			
			while (localIterator.hasNext()) {
				Notice notice = (Notice) localIterator.next();
				// str is still the initial empty literal only before the first id, so commas fall
				// between ids: ids 4 and 9 give "4,9".
				if (str != "")
		        	str = str + ",";
		        str = str + notice.getId();
			}
			StringBuilder sb = new StringBuilder();
			sb.append("http://api.service.example/message.php?action=delmsg&type=notice&id=").append(str);
			
			// The checked list is passed along so the request can drop those notices locally after
			// the server confirms.
			ReadNoticesActivity.execute(new DeleteNoticesRequest(this,
					sb.toString(), localArrayList));
			break;
		case R.id.checkbox_select_notice:
			// Both calls take the select-all box's new state, checking or clearing every row and
			// setting the delete button to match.
			ReadNoticesActivity.setAllChecked(activity, this.activity.selectAllCheckBox.isChecked());
			ReadNoticesActivity.updateDeleteButton(activity, this.activity.selectAllCheckBox.isChecked());
			break;
		}
	}
}
