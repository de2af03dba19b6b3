/*
 * Lets the user pick friends from their friend list, with those whose ids arrived in the launching
 * intent pre-checked. onCreate reads that id string, and loadData sends a FriendListRequest whose
 * success fills the list and rebuilds checkedMap through updateCheckedMap. Each row's check box
 * writes into checkedMap through FriendCheckedListener. The confirm button reads the map back
 * through getSelectedFriends to return the choice.
 */
package com.nornetia.gamelive.ui.mail;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.list.BaseAdapterActivity;
import com.nornetia.gamelive.constant.StorageDirs;
import com.nornetia.gamelive.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择好友的Activity
 */
public class SelectFriendActivity extends BaseAdapterActivity {

	/**
	 * Comma-separated user ids from the intent; when null or empty, nobody is pre-checked.
	 */
	String selectedIds = "";

	/**
	 * Keys are User objects and values Boolean; updateCheckedMap gives every friend in entries a
	 * key.
	 */
	Map checkedMap = new HashMap();

	String separator = ",";
	
	private class ViewHolder {
		ImageView icon;
		TextView label;
		TextView level;
		CheckBox choose;
	}

	private Button confirmButton;

	private TextView closeButton;

	private View.OnClickListener clickListener = new FriendSelectClickListener(
					this);

	/**
	 * Relies on every friend having a key in checkedMap; the result keeps the list order.
	 */
	final ArrayList getSelectedFriends() {
		ArrayList list = new ArrayList();
		for (User friend : (ArrayList<User>) entries) {
			if ((Boolean) checkedMap.get(friend)) {
				list.add(friend);
			}
		}
		return list;
	}

	// Pre-checks the friends whose ids are in the comma-separated list passed to this screen
	final void updateCheckedMap() {
		checkedMap.clear();
		for (User friend : (ArrayList<User>) entries) {
			if (selectedIds != null && selectedIds.length() > 0) {
				// Wrapping both sides in separators makes the match exact per id. With selectedIds
				// "12,34,", the string ",12,34,," contains ",34,", so friend 34 is checked, while
				// friend 3 looks for ",3," and stays unchecked.
				if ((separator + selectedIds + separator).indexOf(separator + friend.getUserid() + separator) < 0
						&& !selectedIds.startsWith(friend.getUserid() + separator)) {
					checkedMap.put(friend, Boolean.FALSE);
					continue;
				}
				checkedMap.put(friend, Boolean.TRUE);
				continue;
			}
			// Without any passed-in ids every friend starts unchecked.
			checkedMap.put(friend, Boolean.FALSE);
		}
	}

	// Give the listener and request classes of this package access to inherited members
	final void setFriendList(ArrayList list) {
		entries = list;
	}

	@Override
	protected final View getView(int position, View convertView) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gl_list_item_selectfriend, null, false);
			holder = new ViewHolder();
			holder.icon = ((ImageView) (convertView.findViewById(R.id.gl_icon)));
			holder.label = ((TextView) (convertView.findViewById(R.id.gl_label)));
			holder.level = ((TextView) (convertView.findViewById(R.id.level)));
			holder.choose = ((CheckBox) (convertView
							.findViewById(R.id.checkbox_select_friend)));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		User friendinfo = ((User) items
						.get(position));
		String fileDir = friendinfo.getUserid();
		String fileName = friendinfo.getIconUrl();
		String localFile = friendinfo.getIconName();
		// The row shows the friend's icon as a bitmap built from the icon URL.
		holder.icon.setImageBitmap(loadBitmap(1, fileName));

		holder.label.setText(friendinfo.getNickname());
		holder.level.setText(getString(R.string.gl_level)
						+ friendinfo.getLevel());
		holder.choose.setVisibility(View.VISIBLE);
		holder.choose.setTag(friendinfo.getUserid());
		// The listener is replaced before setChecked below, so the change it fires updates this
		// row's friend rather than the one the recycled view showed before.
		holder.choose
						.setOnCheckedChangeListener(new FriendCheckedListener(this,
										friendinfo));
		if (checkedMap.containsKey(friendinfo)) {
			if (((Boolean) checkedMap.get(friendinfo)).booleanValue())
				holder.choose.setChecked(true);
			else {
				holder.choose.setChecked(false);
			}
		}
		return convertView;
	}

	@Override
	protected final void loadData() {
		sendRequest(new FriendListRequest(this, "http://api.service.example/friend.php?action=friendlist"));
	}


	protected final void onRetry() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so the ids are in place before any creation code the base
		// class runs.
		selectedIds = getIntent().getStringExtra(StorageDirs.userIdKey);
		super.onCreate(savedInstanceState);

		// The title view is looked up by the platform title id on this screen.
		titleView = ((TextView) findViewById(android.R.id.title));
		titleView.setText(getString(R.string.gl_selectfriend));
		confirmButton = ((Button) findViewById(R.id.confirm));
		confirmButton.setOnClickListener(clickListener);
		closeButton = ((TextView) findViewById(R.id.close));
		closeButton.setOnClickListener(clickListener);
	}

}
