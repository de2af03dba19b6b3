package com.nornetia.gamelive.ui.mail;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLiveCore;
import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.base.list.BaseAdvertAdapterActivity;
import com.nornetia.gamelive.cache.CacheStore;
import com.nornetia.gamelive.constant.StorageDirs;
import com.nornetia.gamelive.model.Message;
import com.nornetia.gamelive.model.Profile;
import com.nornetia.gamelive.net2.ApiUrls;
import com.nornetia.gamelive.util.FriendStatusCache;
import com.nornetia.gamelive.util.TimestampFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 收件箱
 * 
 */
public class MailBoxActivity extends BaseAdvertAdapterActivity implements AdapterView.OnItemClickListener {
	/**
	 * Every loaded Message needs a Boolean entry in selectionMap, seeded by clearSelection.
	 * getDeleteMails unboxes the value, and MailCheckedChangeListener ignores mails without one.
	 */
	private TextView closeButton;

	private class ViewHolder {
		ImageView icon;
		TextView label;
		CheckBox select;
		TextView msg;
		TextView date;
		ImageView online; // 在线状态
		ImageView newMail; // 未读
	}

	CheckBox selectMailCheckBox;// 全选按钮

	TextView selectMailText;// 全选

	Button deleteButton;// 删除按钮

	Profile profile;// 用户信息

	boolean editMode = false;
	boolean needsReload = false;
	/**
	 * Must differ from the what value 1 passed to requestUpdate, so only this message shows the
	 * list again.
	 */
	private final int refreshWhat = 100;
	
	ImageView writeMailIcon;
	View guidePanel;
	private TextView friendInviteCountText;
	private RelativeLayout friendInviteLayout;
	private TextView systemMessageCountText;
	private RelativeLayout systemMessageLayout;
	Map selectionMap = new HashMap();

	// 勾选或取消列表中的所有复选框
	void setAllChecked(boolean checked) {
		// Only rows currently attached to the list are touched; rows bound later take their state
		// from selectionMap in getView. Each row is cast to RelativeLayout.
		int myCount = listView.getChildCount();

		for (int i = 0; i < myCount; i++) {
			RelativeLayout relativeLayout = (RelativeLayout) listView.getChildAt(i);
			int n = relativeLayout.getChildCount();

			for (int j = 0; j < n; j++) {
				View v = relativeLayout.getChildAt(j);
				if (v instanceof CheckBox) {
					((CheckBox) v).setChecked(checked);
				}
			}
		}
	}

	// 把所有邮件的选中状态设为同一个值
	void setAllSelected(boolean selected) {
		for (Message mail : (ArrayList<Message>) entries) {
			selectionMap.put(mail, selected);
		}
	}

	// 取出选中的要删除的邮件
	ArrayList<Message> getDeleteMails() {
		ArrayList<Message> list = new ArrayList<Message>();

		for (Message mail : (ArrayList<Message>) entries) {
			if ((Boolean) selectionMap.get(mail)) {
				list.add(mail);
			}
		}
		return list;
	}

	final void setCheckBoxesVisibility(int visibility) {
		int myCount = listView.getChildCount();

		for (int i = 0; i < myCount; i++) {
			RelativeLayout relativeLayout = (RelativeLayout) listView.getChildAt(i);
			int n = relativeLayout.getChildCount();

			for (int j = 0; j < n; j++) {
				View v = relativeLayout.getChildAt(j);
				if (v instanceof CheckBox) {
					((CheckBox) v).setVisibility(visibility);
				}
			}
		}
	}

	final void setOnlineIconVisibility(int visibility) {
		int myCount = listView.getChildCount();

		for (int i = 0; i < myCount; i++) {
			RelativeLayout relativeLayout = (RelativeLayout) listView.getChildAt(i);
			int n = relativeLayout.getChildCount();

			for (int j = 0; j < n; j++) {
				View v = relativeLayout.getChildAt(j);
				if (v.getId() == R.id.gl_list_onoffline) {
					v.setVisibility(visibility);
				}
			}
		}
	}

	final void clearSelection() {
		// Clearing first drops mails that are no longer loaded, then every loaded mail gets FALSE.
		selectionMap.clear();

		for (Message mail : (ArrayList<Message>) entries) {
			selectionMap.put(mail, Boolean.FALSE);
		}
	}

	/**
	 * Reverses EditModeMenuListener. The selection is not cleared here; callers do that.
	 */
	private void exitEditMode() {
		selectMailCheckBox.setChecked(false);
		selectMailCheckBox.setVisibility(View.GONE);
		selectMailText.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);

		setCheckBoxesVisibility(View.GONE);
		setOnlineIconVisibility(View.VISIBLE);
		
		writeMailIcon.setVisibility(View.VISIBLE);
		guidePanel.setVisibility(View.VISIBLE);
		
		editMode = false;
	}

	// 供同包的监听器和请求回调访问基类成员
	void removeMail(Message mail) {
		items.remove(mail);
	}

	void clearMails() {
		items.clear();
	}

	void setLoadedMails(ArrayList mails) {
		entries = mails;
	}

	void requestUpdate(int what) {
		sendMessage(what);
	}

	void submitRequest(BaseActivity.Request request) {
		sendRequest(request);
	}

	int unreadCount = 0;

	@Override
	protected final View getView(int position, View convertView) {
		ViewHolder viewHolder;// 视图容器

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gl_list_item_mailbox, null, false);
			viewHolder = new ViewHolder();
			viewHolder.icon = ((ImageView) convertView.findViewById(R.id.gl_icon));
			viewHolder.label = ((TextView) convertView.findViewById(R.id.gl_label));
			viewHolder.select = (CheckBox) convertView.findViewById(R.id.checkbox_select_mail);
			viewHolder.msg = (TextView) convertView.findViewById(R.id.mailbox_msg);
			viewHolder.date = (TextView) convertView.findViewById(R.id.mailbox_send_date);
			viewHolder.online = (ImageView) convertView.findViewById(R.id.gl_list_onoffline);
			viewHolder.newMail = (ImageView) convertView.findViewById(R.id.gl_list_new_mail);

			convertView.setTag(viewHolder);// 绑定ViewHolder对象
		} else {
			viewHolder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
		}
		// 设置数据显示
		if (position < items.size()) {
			Message mi = (Message) items.get(position);

			viewHolder.icon.setImageBitmap(loadBitmap(1, mi.getAvatarUrl()));
			
			viewHolder.label.setText(mi.getSenderName());
			viewHolder.select.setTag(mi);
			viewHolder.msg.setText(mi.getContent());

			viewHolder.date.setText(TimestampFormatter.format(mi.getSendTime()));
			
			// An unread value of "0" means read; any other value, including null, shows the
			// new-mail icon.
			if ("0".equals(mi.getUnread())) {
				viewHolder.newMail.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.newMail.setVisibility(View.VISIBLE);
			}
			
			if (FriendStatusCache.isOnline(mi.getSenderId())) {
				viewHolder.online.setImageResource(R.drawable.gl_alt_online_14x14);
			} else {
				viewHolder.online.setImageResource(R.drawable.gl_alt_offline_14x14);
			}

			// Edit mode overrides the icons set above: the checkbox is shown, and the online and
			// new-mail icons are hidden.
			if(editMode )
			{
				viewHolder.select.setVisibility(View.VISIBLE);
				viewHolder.online.setVisibility(View.GONE);
				viewHolder.newMail.setVisibility(View.GONE);
			}
			else
			{
				viewHolder.select.setVisibility(View.GONE);
				viewHolder.online.setVisibility(View.VISIBLE);
				if( !"0".equals(mi.getUnread()) )
				{
					viewHolder.newMail.setVisibility(View.VISIBLE);
				}
			}
			
			// The listener is replaced before setChecked, so the change writes to this row's mail
			// and not to the mail a recycled row held before.
			viewHolder.select.setOnCheckedChangeListener(new MailCheckedChangeListener(this, mi));

			if( selectionMap.containsKey(mi) ) {
				if( ((Boolean) selectionMap.get(mi)).booleanValue() ) {
					viewHolder.select.setChecked(true);
				} else {
					viewHolder.select.setChecked(false);
				}
			}
		}

		return convertView;
	}

	@Override
	protected final void onHandleMessage(android.os.Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		// Shows the list again after onResume hid it.
		case refreshWhat:
			((ListView) listView).setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	// 取收件箱列表
	@Override
	protected final void loadData() {
		super.loadData();

		// 用户的未读消息，好友邀请，系统消息条数
		sendRequest(new MailBoxInfoRequest(this, "http://api.service.example/user.php?action=datanum&userid=" + GameLiveCore.getUserId()));
		// This request replaces the loaded mails. The info request above fills profile and
		// unreadCount. Both callbacks send update 1.
		sendRequest(new MailListRequest(this, "http://api.service.example/message.php?action=input"));
	}

	@Override
	protected final void onRefresh() {
		super.onRefresh();

		if (profile != null) {
			// An empty or "0" invite count hides the row; the click listener checks the same rule.
			if ("".equals(profile.getFriendinvitenum()) || "0".equals(profile.getFriendinvitenum())) {
				friendInviteLayout.setVisibility(View.GONE);
			} else {
				friendInviteLayout.setVisibility(View.VISIBLE);
				friendInviteCountText.setText(Html.fromHtml(getString(R.string.gl_friend_invite_prompt_head) + "<font color='#FF8000'> ( " + profile.getFriendinvitenum() + " ) </font>"
						+ getString(R.string.gl_friend_invite_prompt_tail)));
			}

			systemMessageCountText.setText(Html.fromHtml(getString(R.string.gl_system_notice_prompt_head) + "<font color='#FF8000'> ( " + profile.getSysnoticenum() + " ) </font>"
					+ getString(R.string.gl_system_notice_prompt_tail)));
		}

		// Set after a successful delete: leave edit mode and reseed the selection for the
		// remaining mails.
		if( needsReload ) {
			exitEditMode();
			clearSelection();
			needsReload = false;
		}
		
		// Shows the list 5 ms later through refreshWhat.
		postDelayedMessage(refreshWhat, 5L);
		
		// unreadCount sums mails, notices and invites. At zero the badge is INVISIBLE, so it keeps
		// its layout space.
		if( unreadCount != 0 ) {
			msgCountText = "" + unreadCount;
			msgCountView.setText(msgCountText);
			msgCountView.setVisibility(View.VISIBLE);
		} else {
			msgCountText = "" + unreadCount;
			msgCountView.setText(msgCountText);
			msgCountView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected final void onNoData() {
		super.onNoData();
		
		closeButton = (TextView) findViewById(R.id.close);
		closeButton.setOnClickListener(clickListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onResume hides the list until a load shows it, so every start reloads.
		markNeedsRefresh();

		listView.setOnItemClickListener(this);
		
		guidePanel = findViewById(R.id.gl_guide_panel);

		selectMailCheckBox = (CheckBox) findViewById(R.id.checkbox_select_mail);
		selectMailCheckBox.setOnClickListener(clickListener);
		selectMailText = (TextView) findViewById(R.id.txt_select_mail);
		
		deleteButton = (Button) findViewById(R.id.gl_btn_delete_mail);
		deleteButton.setOnClickListener(clickListener);
		
		friendInviteCountText = (TextView) findViewById(R.id.gl_friend_invite_count);
		friendInviteLayout = (RelativeLayout) findViewById(R.id.gl_friend_invite);
		friendInviteLayout.setOnClickListener(clickListener);

		systemMessageCountText = (TextView) findViewById(R.id.gl_system_message_count);
		systemMessageLayout = (RelativeLayout) findViewById(R.id.gl_system_message);
		systemMessageLayout.setOnClickListener(clickListener);
		
		writeMailIcon = (ImageView) findViewById(R.id.gl_write_mail_icon);
		writeMailIcon.setOnClickListener(clickListener);

		setupAdvert(5, false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuItem deleteMenuItem = menu.add(getString(R.string.gl_delete));
		deleteMenuItem.setIcon(R.drawable.gl_menu_delete_48x48);
		// This menu item only enters edit mode; the delete button sends the delete request.
		deleteMenuItem.setOnMenuItemClickListener(new EditModeMenuListener(this));
		
		return true;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		if (!editMode) {
			// pos indexes items directly.
			Message mi = (Message) items.get(pos);

			// 刷新用户信息，导航栏上的未读消息提示
			if( !"0".equals(mi.getUnread()) ) {
				// Opening an unread mail changes the unread count, so both cached profile variants
				// are dropped and fetched again.
				CacheStore.remove(ApiUrls.getUserProfileUrl(null, true));
				CacheStore.remove(ApiUrls.getUserProfileUrl(null, false));
			}

			Intent intent = new Intent(this, ReadMailActivity.class);
			intent.putExtra(StorageDirs.userIdKey, mi.getSenderId());
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In edit mode Back only leaves edit mode and consumes the key; the activity stays
			// open.
			if (editMode) {
				exitEditMode();
				
				clearSelection();
				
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
	
    @Override
    protected void onResume()
    {
    	// The list stays hidden until the delayed refreshWhat from updateHeader shows it again.
    	super.onResume();
    	((ListView) listView).setVisibility(View.INVISIBLE);
    }
    
	/**
	 * Field initializers run when the activity is constructed, so this is set before onCreate and
	 * initTitle use it.
	 */
	private View.OnClickListener clickListener = new MailBoxClickListener(this);
}
