/*
 * Lists the device's contacts that have an 11-digit mobile number starting with 1, lets the user
 * tick them one by one or all at once, and texts a share message to each ticked number. loadData
 * reads the contacts provider into entries and rebuilds checkedStates with every entry set to
 * false. getView binds each row and keeps its checkbox and its map entry in step. The notify
 * button opens a ShareGameDialog only if some entry is ticked. The dialog's send button
 * (SendListener) walks checkedStates, sends one SMS per ticked number and closes the page. The
 * share content comes from the launching intent, which onCreate reads before any click can happen.
 */
package com.nornetia.gamelive.ui.external;

import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.list.BaseAdapterActivity;
import com.nornetia.gamelive.model.Game;
import com.nornetia.gamelive.ui.CommonOperation;
import com.nornetia.gamelive.util.ToastHelper;
import com.nornetia.gamelive.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 本地电话通讯录页面.
 */
public class LocalContactsActivity extends BaseAdapterActivity {

	/**
	 * Its click applies the box's current checked state to every loaded entry, not only the
	 * visible ones.
	 */
	CheckBox selectAllBox;
	private Button notifyButton;
	private TextView closeView;
	ShareGameDialog shareDialog;
	/**
	 * Set from the "sharetext" extra and preferred over shareGame, which onCreate builds only when
	 * this extra is absent.
	 */
	String shareText = null;
	Game shareGame;
	/**
	 * Attention: Even if its value is set to true ,the items sequence in
	 * {@link #checkedStates} maybe change by HashMap rule
	 */
	Map checkedStates = new HashMap<Contract, Boolean>();
	private OnClickListener clickListener = new OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_phone_notify:
					// Becomes true at the first entry whose value is true, and the loop stops
					// there because one ticked contact is enough to open the dialog.
					Boolean tag = false;
					Set<Entry<Contract, Boolean>> checkedItems = checkedStates.entrySet();
					Iterator i = checkedItems.iterator();
					while (i.hasNext()) {
						Map.Entry entry = (Map.Entry) i.next();
						Contract key = (Contract) entry.getKey();
						if ((Boolean) entry.getValue()) {
							tag = true;
							break;
						}
					}					
					if(tag){
						// A new dialog is built on each press and replaces the field that
						// SendListener checks.
						shareDialog = new ShareGameDialog(LocalContactsActivity.this, R.style.gl_dialog_share);
						if (shareText != null) {
							shareDialog.setShareText(shareText);
						} else {
							if (shareGame != null) {
								shareDialog.setShareGame(shareGame);
							}
							//游戏描述是否已选、已复制成分享文字
							shareDialog.setIsWithGameDesc(false);
						}
						shareDialog.setSendListener(new SendListener());
						shareDialog.show();
					}else{
						ToastUtil.showMessage(LocalContactsActivity.this, R.string.gl_gamerecommendwarning);
					}
					break;
				case R.id.btn_selectall:
					// Visible rows are changed first, and their listeners write into
					// checkedStates. The next call then covers entries whose rows are off screen
					// or not yet created, so dropping either call leaves some rows or some entries
					// out of step.
					setCheckBoxesChecked(LocalContactsActivity.this,selectAllBox.isChecked());
					setCheckedStates(LocalContactsActivity.this,selectAllBox.isChecked());
					break;
				case R.id.close:
					CommonOperation.exitGameLive(LocalContactsActivity.this);
					break;
				default:
					break;
			}

		}

	};

	/**
	 * Text longer than 70 characters goes through divideMessage, and each part is sent with its
	 * own sendTextMessage call in the order returned. Every call passes the same sentIntent.
	 * Shorter text is sent as a single message.
	 */
	private static void sendSms(LocalContactsActivity activity, String number, String content) {
		SmsManager manager = SmsManager.getDefault();
		PendingIntent sentIntent = PendingIntent.getBroadcast(activity, 0, new Intent(), 0);
		// 超过70个字符时拆分成多条短信发送
		if (content.length() > 70) {
			Iterator<String> parts = manager.divideMessage(content).iterator();
			while (parts.hasNext()) {
				manager.sendTextMessage(number, null, parts.next(), sentIntent, null);
			}
		} else {
			manager.sendTextMessage(number, null, content, sentIntent, null);
		}
	}

	/**
	 * Reaches only the rows currently attached to listView. It expects each row root to be a
	 * RelativeLayout with the checkbox as a direct child.
	 */
	private static void setCheckBoxesChecked(LocalContactsActivity activity, boolean checked) {
		int childCount = activity.listView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			RelativeLayout item = (RelativeLayout) activity.listView.getChildAt(i);
			int itemChildCount = item.getChildCount();
			for (int j = 0; j < itemChildCount; j++) {
				View child = item.getChildAt(j);
				if (child instanceof CheckBox) {
					((CheckBox) child).setChecked(checked);
				}
			}
		}
	}

	/**
	 * Splits on "-" and joins the pieces, so "123-456-7890" becomes "1234567890". Spaces, "+" and
	 * other characters are kept.
	 */
	private static String removeDashes(String number) {
		String[] numbers = number.split("-");
		String rtnString = "";
		int len = numbers.length;
		for (int i = 0; i < len; i++) {
			rtnString += numbers[i];
		}
		return rtnString;

	}

	/**
	 * Writes the value for every loaded entry, whether or not its row exists.
	 */
	private static void setCheckedStates(LocalContactsActivity activity, boolean checked) {
		for (Contract it : (ArrayList<Contract>) activity.entries) {
			activity.checkedStates.put(it, checked);
		}
	}

	/**
	 * Contract does not override equals or hashCode, so map keys match by identity. The map is
	 * therefore cleared and reseeded from the current entries after each load.
	 */
	private void resetChecked() {
		checkedStates.clear();
		for (Contract it : (ArrayList<Contract>) entries) {
			checkedStates.put(it, false);
		}
	}

	@Override
	protected final View getView(int position, View convertView) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gl_list_item_phone, null, false);

			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Contract contact = (Contract) items.get(position);
		String name = contact.getName();
		// Names longer than 6 characters are cut to their first 6, so "Alexandrina" shows as
		// "Alexan". The number is always shown in full.
		if (name.length() > 6) {
			name = name.substring(0, 6);
		}
		holder.name.setText(name);
		holder.number.setText(contact.getNumber());
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.btn_check);
		checkBox.setTag(contact);
		// The listener is replaced before the state is restored below. As a result, the setChecked
		// calls on a recycled row write the current contact's own value back and cannot alter the
		// contact the row showed before.
		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {				
				// The containsKey guard stops the map from gaining contacts that are outside the
				// loaded set.
				if (checkedStates.containsKey(contact)) {
					checkedStates.put(contact, isChecked);
				}
			}
		});
		// A row whose contact is missing from the map keeps whatever checked state the recycled
		// view had.
		if (checkedStates.containsKey(contact)) {
			if ((Boolean) checkedStates.get(contact)) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
		}
		return convertView;
	}

	@Override
	protected final void loadData() {
		entries.clear();
		// Matches are gathered here and assigned to entries only after the cursor has been fully
		// read.
		ArrayList<Contract> list = new ArrayList<Contract>();

		Uri uri = ContactsContract.Contacts.CONTENT_URI;
		Cursor cur = this.getContentResolver().query(uri, null, null, null, null);
		while (cur.moveToNext()) {
			HashMap map = new HashMap();

			// contact name
			String group = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			map.put("ItemTitle", group);

			String contactId = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
			// 有电话号码
			if (cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)).compareTo("1") == 0) {

				Cursor phones = this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
				while (phones.moveToNext()) {
					Contract info = new Contract();
					String memberName = group;
					info.name = memberName;
					String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					// 联系人电话种类
					String phoneType = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

					map.put("ItemText", phoneNumber);
					String phoneNo = removeDashes(phoneNumber);

					info.number = phoneNo;

					// 手机号：1开头的11位数字
					String mobile = "^[1][0-9]{10}$";
					// Only numbers that are exactly 11 digits starting with 1 after dash removal
					// are kept: "12345678901" passes, while a 10-digit number or one containing
					// spaces fails.
					boolean istel = Pattern.compile(mobile).matcher(phoneNo).find();
					if (istel) {
						list.add(info);
					}
				}
				phones.close();

			} else {
				Contract info = new Contract();
				String memberName = group;
				info.name = memberName;
				info.number = "";
			}

		}
		cur.close();
		entries = list;
		if (entries.size() == 0) {
			ToastHelper.showToast(this, R.string.gl_noaddress_prompt);
		}
		// Reseeds the checked states against the new Contract objects before the base class is
		// told, through message 1, that loading is done.
		resetChecked();

		sendMessage(1);
	}

	@Override
	protected final void onRefresh() {
		super.onRefresh();
	}


	protected final void onListEmpty() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The text extra wins; the game is built only when both the "gametip" and "gamedesc"
		// extras are present, and otherwise the dialog gets neither.
		shareText = getIntent().getStringExtra("sharetext");
		if (shareText == null) {
			String title = getIntent().getStringExtra("gametip");
			String desc = getIntent().getStringExtra("gamedesc");
			if (title != null && desc != null) {
				shareGame = new Game();
				shareGame.setInvitetip(title);
				shareGame.setIntro(desc);
			}
		}
		notifyButton = (Button) findViewById(R.id.btn_phone_notify);
		selectAllBox = (CheckBox) findViewById(R.id.btn_selectall);
		titleView = (TextView) findViewById(android.R.id.title);
		titleView.setText(R.string.gl_selectfriend);
		closeView = (TextView) findViewById(R.id.close);
		closeView.setOnClickListener(clickListener);
		notifyButton.setOnClickListener(clickListener);
		selectAllBox.setOnClickListener(clickListener);
	}

	class SendListener implements OnClickListener {

		public void onClick(View v) {		
			// Sends only while the dialog created by the notify button is still showing.
			if (shareDialog != null && shareDialog.isShowing()) {
				Set<Entry<Contract, Boolean>> checkedItems = checkedStates.entrySet();
				Iterator i = checkedItems.iterator();
				while (i.hasNext()) {
					Map.Entry entry = (Map.Entry) i.next();
					Contract con = (Contract) entry.getKey();
					if ((Boolean) entry.getValue()) {
						// Content is read from the dialog for each ticked number, and numbers are
						// visited in HashMap order.
						sendSms(LocalContactsActivity.this, con.getNumber(), shareDialog.getShareContent());
					}
				}				
				// Dismissal, the completion toast and finish follow as soon as the send calls
				// return, without waiting for any sent result.
				shareDialog.dismiss();
				ToastUtil.showMessage(LocalContactsActivity.this, R.string.gl_sentcomplete);
				finish();
			}
		}

	}

	private class ViewHolder {
		TextView name;
		TextView number;
	}

	/**
	 * Row model holding a display name and a dash-free number; the private constructor means only
	 * this activity creates instances.
	 */
	class Contract {
		private String name;
		private String number;

		private Contract() {
		}

		public String getName() {
			return name;
		}

		public String getNumber() {
			return number;
		}

	}
}
