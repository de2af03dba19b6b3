/*
 * Lists system notices and lets the user delete them. loadData sends a LoadNoticesRequest that
 * fills the list, and getView renders each notice's HTML through NoticeImageGetter. The options
 * menu enters edit mode, where checkedMap maps each Notification to its checked flag. Row check
 * boxes and the select-all box drive that map, and the delete button sends a DeleteNoticesRequest.
 * After a delete succeeds, needsReload is set, and the next onRefresh leaves edit mode and clears
 * the selection.
 */
package com.nornetia.gamelive.ui.mail;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.base.list.BaseAdapterActivity;
import com.nornetia.gamelive.model.Notification;
import com.nornetia.gamelive.ui.widget.GameTagHandler;
import com.nornetia.gamelive.util.FileNameUtil;
import com.nornetia.gamelive.util.TimestampFormatter;
import com.nornetia.gamelive.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 读取系统通知Activity
 */
public class ReadNoticesActivity extends BaseAdapterActivity {

	RelativeLayout deletePanel;
	CheckBox selectAllCheckBox;
	Button deleteButton;
	View guidePanel;
	/**
	 * Read by getView so that rows created or recycled later match the current mode; the
	 * visibility helpers only reach rows already on screen.
	 */
	boolean editMode = false;
	boolean needsReload = false;
	private class ViewHolder {
		TextView title;
		TextView date;
		TextView notice;
		CheckBox select;
	}

	/**
	 * Message code posted by LoadNoticesRequest when no notices came back.
	 */
	private final int emptyNoticeCode = 101;
	/**
	 * Keys are Notification objects and values Boolean; rebuilt by resetCheckedMap and set
	 * wholesale by setAllItemsChecked.
	 */
	Map checkedMap = new HashMap();

	private View.OnClickListener clickListener = new ReadNoticesClickListener(
			this);

	/**
	 * Only walks rows attached to the list view, so off-screen rows are not touched here.
	 * setAllItemsChecked updates checkedMap so that getView checks those rows when they appear.
	 * Every row root is cast to RelativeLayout.
	 */
	final void setCheckBoxesChecked(boolean checked) {
		int childCount = listView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			RelativeLayout layout = (RelativeLayout) listView.getChildAt(i);
			int count = layout.getChildCount();
			for (int j = 0; j < count; j++) {
				View childView = layout.getChildAt(j);
				if (childView instanceof CheckBox) {
					((CheckBox) childView).setChecked(checked);
				}
			}
		}
	}

	// Local file name under which a notice image is cached
	static String toFileName(String url) {
		return FileNameUtil.getFileName(url);
	}

	/**
	 * Every notice in entries must have a key in checkedMap, as resetCheckedMap ensures; the
	 * returned list keeps the order of entries.
	 */
	final ArrayList getCheckedNotices() {
		ArrayList list = new ArrayList();
		for (Notification noticeInfo : (ArrayList<Notification>) entries) {
			if ((Boolean) checkedMap.get(noticeInfo)) {
				list.add(noticeInfo);
			}
		}
		return list;
	}

	final void setAllItemsChecked(boolean checked) {
		for (Notification noticeInfo : (ArrayList<Notification>) entries) {
			checkedMap.put(noticeInfo, checked);
		}
	}

	// Give the listener and request classes of this package access to inherited members
	final ArrayList getNoticeItems() {
		return entries;
	}

	final void setNoticeItems(ArrayList list) {
		entries = list;
	}

	final void submitRequest(BaseActivity.Request request) {
		sendRequest(request);
	}

	final void startDownload(BaseActivity.Download download) {
		sendRequest(download);
	}

	final void setCheckBoxesVisibility(int visibility) {
		int childCount = listView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			RelativeLayout layout = (RelativeLayout) listView.getChildAt(i);
			int count = layout.getChildCount();
			for (int j = 0; j < count; j++) {
				View childView = layout.getChildAt(j);
				if (childView instanceof CheckBox) {
					((CheckBox) childView).setVisibility(visibility);
				}
			}
		}
	}

	/**
	 * Unchecks select-all and hides the delete controls and row check boxes; checkedMap is left as
	 * is, so callers reset it separately.
	 */
	private void exitEditMode() {
		selectAllCheckBox.setChecked(false);
		deletePanel.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);
		setCheckBoxesVisibility(View.GONE);
		guidePanel.setVisibility(View.VISIBLE);
		editMode = false;
	}

	/**
	 * Marks every current notice unchecked and drops keys for notices no longer in the list.
	 */
	final void resetCheckedMap() {
		checkedMap.clear();
		for (Notification noticeInfo : (ArrayList<Notification>) entries) {
			checkedMap.put(noticeInfo, false);
		}
	}

	@Override
	protected final View getView(int position, View convertView) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gl_list_item_sysnotice, null, false);
			holder = new ViewHolder();
			holder.title = ((TextView) (convertView
					.findViewById(R.id.gl_item_gamenotice_title)));
			holder.date = ((TextView) (convertView.findViewById(R.id.date)));
			holder.notice = ((TextView) (convertView
					.findViewById(R.id.gl_item_gamenotice_content)));
			holder.select = ((CheckBox) (convertView
					.findViewById(R.id.checkbox_select_notice)));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Notification noticeInfo = ((Notification) items
				.get(position));
		holder.title.setText(noticeInfo.getTitle());

		holder.date.setText(TimestampFormatter.format(noticeInfo.getDate()));
		// Content is HTML: images come from imageGetter, custom tags go to GameTagHandler, and
		// LinkMovementMethod makes its links clickable.
		holder.notice.setText(Html.fromHtml(noticeInfo.getContent(), imageGetter, new GameTagHandler(this)));
		holder.notice.setClickable(true);
		holder.notice.setMovementMethod(LinkMovementMethod.getInstance());
		if (editMode) {
			holder.select.setVisibility(View.VISIBLE);
			holder.date.setVisibility(View.GONE);
		} else {
			holder.select.setVisibility(View.GONE);
			holder.date.setVisibility(View.VISIBLE);
		}
		holder.select.setTag(noticeInfo);
		// The listener is replaced before setChecked below, so the change it fires writes to this
		// row's notice rather than to the notice the recycled view showed before.
		holder.select
				.setOnCheckedChangeListener(new NoticeCheckedListener(this, noticeInfo));
		if (checkedMap.containsKey(noticeInfo)) {
			if (((Boolean) checkedMap.get(noticeInfo)).booleanValue())
				holder.select.setChecked(true);
			else {
				holder.select.setChecked(false);
			}
		}
		return convertView;
	}

	@Override
	protected final void onHandleMessage(Message msg) {
		// The base class sees every message first; only code 101 adds the no-notices toast here.
		super.onHandleMessage(msg);
		switch (msg.what) {
		case emptyNoticeCode:
			ToastHelper.showShortToast(this, getString(R.string.gl_nonotice));
			break;
		}
	}

	@Override
	protected final void loadData() {
		sendRequest(new LoadNoticesRequest(this,
				"http://api.service.example/message.php?action=notice&type=0"));
	}

	@Override
	protected final void onRefresh() {
		super.onRefresh();
		// Set by DeleteNoticesRequest, so this reset runs once after each successful delete.
		if (needsReload) {
			exitEditMode();
			resetCheckedMap();
			needsReload = false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		deletePanel = (RelativeLayout) findViewById(R.id.gl_readnotice_delete_panel);
		selectAllCheckBox = ((CheckBox) findViewById(R.id.checkbox_select_notice));
		selectAllCheckBox.setOnClickListener(clickListener);
		deleteButton = ((Button) findViewById(R.id.gl_btn_delete_notice));
		deleteButton.setOnClickListener(clickListener);
		titleView.setText(R.string.gl_system_notice_title);
		guidePanel = findViewById(R.id.gl_guide_panel);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The single menu item enters edit mode through EditModeMenuListener2.
		MenuItem menuItem = menu.add(getString(R.string.gl_delete));
		menuItem.setIcon(R.drawable.gl_menu_delete_48x48);
		menuItem.setOnMenuItemClickListener(new EditModeMenuListener2(this));
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In edit mode, Back only leaves edit mode and returns true, so the activity stays
			// open.
			if (editMode) {
				exitEditMode();
				resetCheckedMap();
				editMode = false;
				result = true;
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private Html.ImageGetter imageGetter = new NoticeImageGetter(this);
}
