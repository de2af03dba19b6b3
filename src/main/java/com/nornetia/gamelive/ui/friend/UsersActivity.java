/*
 * Shows a friend list, either the signed-in user's or another user's named in the intent, with
 * avatar, level, last-played game and online mark per row. loadData starts the user-stats request
 * and the chained friends, last-game and status requests, whose results fill entries, gameInfos
 * and friendFlags here before getView draws rows. For the own list a menu item turns on edit mode,
 * where row checkboxes write into selectionMap and the delete button removes the checked users.
 * The static helpers give the task and listener classes in this package access to the list,
 * messages and requests.
 */
package com.nornetia.gamelive.ui.friend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.base.list.BaseAdvertAdapterActivity;
import com.nornetia.gamelive.config.Config;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.cache.CacheStore;
import com.nornetia.gamelive.model.Game;
import com.nornetia.gamelive.model.Status;
import com.nornetia.gamelive.model.User;
import com.nornetia.gamelive.network.RequestConstant;
import com.nornetia.gamelive.ui.profile.ProfileActivity;
import com.nornetia.gamelive.util.FriendStatusCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件描述：好友列表的activity。
 */
public class UsersActivity extends BaseAdvertAdapterActivity implements AdapterView.OnItemClickListener{
	
	/**查找好友的面板。*/
	private View findFriendPanel;
	
	/**好友的logo。*/
	private ImageView logo;

	/**好友的标签。*/
	private View myFriendPanel;
	
	private Button deleteButton;
	
	CheckBox selectAllCheckBox;

	/**
	 * True while rows show checkboxes; set by UsersMenuItemListener, cleared by resetEditMode, and
	 * it blocks opening profiles and the find-friend screen.
	 */
	boolean editMode = false;

	TextView selectAllTitle;

	View deletePanel;

	View guidePanel;

	/**
	 * Set by DeleteFriendsTask; the next onRefresh leaves edit mode, rebuilds the selection and
	 * clears the flag.
	 */
	boolean needsReload = false;

	/**
	 * Checked state per user of the current entries; keys come from clearSelection or selectAll,
	 * and getSelectedUsers relies on them.
	 */
	Map<User,Boolean> selectionMap = new HashMap<User, Boolean>();
	
	/**用户的id。*/
	String profileUserId;
	
	/**用户的昵称。*/
	String profileNickname;
	
	/**
	 * Last-played games from LoadLastGameTask, matched to rows by user id; null until that reply
	 * arrives.
	 */
	List<Game> gameInfos;
	
	/**
	 * Statuses from LoadUsersOnlineTask; while null, refreshFriendStatus marks every user offline.
	 */
	List<Status> friendFlags;

	/**
	 * Touches only the row views now attached to the list, each cast to RelativeLayout with the
	 * checkbox as a direct child.
	 */
	static void setCheckboxesChecked(UsersActivity usersActivity, boolean checked){
		int viewCount = usersActivity.listView.getChildCount();
		for (int i = 0; i < viewCount; i++) {
			RelativeLayout layoutItem = (RelativeLayout) usersActivity.listView.getChildAt(i);
			int childCount = layoutItem.getChildCount();
			for (int j = 0; j < childCount; j++) {
				View view = layoutItem.getChildAt(j);
				if (view instanceof CheckBox) {
					((CheckBox) view).setChecked(checked);
				}
			}
		}
	}

	/** 删除好友后清除这些好友的缓存以及好友列表的请求缓存。 */
	static void removeUsers(ArrayList list) {
		for (User user : (ArrayList<User>) list) {
			FriendStatusCache.removeFriend(user.getUserid());
		}
		CacheStore.remove("http://api.service.example/friend.php?action=friendlist");
	}

	/**
	 * Keeps the order of entries; each entry needs a key in selectionMap because the looked-up
	 * Boolean is unboxed.
	 */
	static ArrayList<User> getSelectedUsers(UsersActivity usersActivity) {
		ArrayList<User> list = new ArrayList<User>();
		for (User user : (ArrayList<User>) usersActivity.entries) {
			if (usersActivity.selectionMap.get(user)) {
				list.add(user);
			}
		}
		return list;
	}

	/** 按照好友状态列表设置每个好友的在线标记。 */
	static void refreshFriendStatus(UsersActivity usersActivity) {
		for (User user : (ArrayList<User>) usersActivity.entries) {
			String userId = user.getUserid();
			Status found = null;
			if (usersActivity.friendFlags != null) {
				for (Status status : usersActivity.friendFlags) {
					if (userId.equals(status.getUserid())) {
						found = status;
						break;
					}
				}
			}
			// Only a matching status equal to "1" marks online; no match, another value or null
			// friendFlags gives "0".
			if (found != null && "1".equals(found.getStatus())) {
				user.setOnline("1");
				continue;
			}
			user.setOnline("0");
		}
	}

	/**
	 * These static helpers let the task and listener classes reach members inherited from the base
	 * activity.
	 */
	static void sendMessage(UsersActivity usersActivity, int what) {
		usersActivity.sendMessage(what);
	}

	static void startRequest(UsersActivity usersActivity, BaseActivity.Request request) {
		usersActivity.sendRequest(request);
	}

	/**
	 * Runs the base class loadData rather than this class's override, which would restart the
	 * request chain.
	 */
	static void superLoadData(UsersActivity usersActivity) {
		usersActivity.superLoadData();
	}

	static List getDisplayList(UsersActivity usersActivity) {
		return usersActivity.items;
	}

	static ArrayList<User> getFriendList(UsersActivity usersActivity) {
		return (ArrayList<User>) usersActivity.entries;
	}

	static void setFriendList(UsersActivity usersActivity, ArrayList list) {
		usersActivity.entries = list;
	}

	final void setCheckBoxesVisibility(int visibility) {
		int viewCount = listView.getChildCount();
		for (int i = 0; i < viewCount; i++) {
			RelativeLayout layoutItem = (RelativeLayout) listView.getChildAt(i);
			int childCount = layoutItem.getChildCount();
			for (int j = 0; j < childCount; j++) {
				View view = layoutItem.getChildAt(j);
				if (view instanceof CheckBox) {
					((CheckBox) view).setVisibility(visibility);
				}
			}
		}
	}
	
	/**
	 * Matches by view id rather than type, since the online mark is an ImageView just like the
	 * avatar.
	 */
	final void setOnlineIconsVisibility(int visibility){
		int viewCount = listView.getChildCount();
		for (int i = 0; i < viewCount; i++) {
			RelativeLayout layoutItem = (RelativeLayout) listView.getChildAt(i);
			int childCount = layoutItem.getChildCount();
			for (int j = 0; j < childCount; j++) {
				View view = layoutItem.getChildAt(j);
				if (view.getId() == R.id.gl_list_onoffline) {
					view.setVisibility(visibility);
				}
			}
		}
	}

	/**
	 * Reverses UsersMenuItemListener's changes on the rows now shown; rows drawn later follow
	 * editMode in getView.
	 */
	private void resetEditMode() {
		selectAllCheckBox.setChecked(false);
		deletePanel.setVisibility(View.GONE);
		selectAllCheckBox.setVisibility(View.GONE);
		selectAllTitle.setVisibility(View.GONE);
		setOnlineIconsVisibility(View.VISIBLE);
		setCheckBoxesVisibility(View.GONE);
		guidePanel.setVisibility(View.VISIBLE);
		editMode = false;
	}

	/**
	 * Rebuilds the map from the current entries, all false, so users no longer listed lose
	 * their entries.
	 */
	final void clearSelection() {
		selectionMap.clear();
		for (User user : (ArrayList<User>) entries) {
			selectionMap.put(user, false);
		}
	}

	/**
	 * One UsersClickListener shared by the find panel, the delete button and the select-all
	 * checkbox.
	 */
	private View.OnClickListener clickListener = new UsersClickListener(this);

	/**
	 * Outside edit mode a tap opens that friend's profile with id and nickname; in edit mode
	 * selection goes through the checkbox instead.
	 */
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if (!editMode) {
			User user = (User) items.get(position);
			Intent intent = new Intent(this, ProfileActivity.class);
			intent.putExtra(Config.USER_ID, user.getUserid());
			intent.putExtra(Config.USER_PROFILE_NICKNAME, user.getNickname());
			startActivity(intent);
		}
	}

	@Override
	protected final View getView(int index, View view) {
		if (index > items.size()) {
			view = null;
		} else {
			ViewHolder holder;
			// Rows are recycled: a view is inflated and its children cached in a ViewHolder tag
			// only when none is passed in.
			if (view == null) {
				view = inflater.inflate(R.layout.gl_list_item_user, null, false);
				holder = new ViewHolder();
				holder.icon = (ImageView) view.findViewById(R.id.gl_icon);
				holder.label = (TextView) view.findViewById(R.id.gl_label);
				holder.level = (TextView) view.findViewById(R.id.level);
				holder.online = (ImageView) view.findViewById(R.id.gl_list_onoffline);
				holder.select = (CheckBox) view.findViewById(R.id.checkbox_select_mail);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			if (items.size() > index) {
				User user = (User) items.get(index);
				holder.label.setText(user.getNickname());
				
				String friendId = user.getUserid();
				String gameName = "";
				// Takes the first game with this user's id; an empty name selects the plain level
				// text.
				if(gameInfos != null){
				for(Game game : gameInfos){
					if(friendId.equals(game.getUserid())){
						gameName = game.getName();
						break;
					}
				}
				}
				if("".equals(gameName)){
					holder.level.setText(getString(R.string.gl_level) + user.getLevel());
				}else{
					// For level 12 with a game, the text is the level label, "12 ", the
					// recent-game label and the game name in black via Html.fromHtml.
					String levelStr = getString(R.string.gl_level) + user.getLevel()+" ";
					String recentGameStr = getString(R.string.gl_friend_recent_game);
					holder.level.setText(Html.fromHtml(levelStr + recentGameStr + " <font color='#000000'>" + gameName + "</font>"));
				}
				
				Bitmap streamBitmap;
				
				user.getUserid();
				String avatarUrl = user.getAvatarUrl();
				user.getAvatarType();
				streamBitmap  = loadBitmap(1, avatarUrl);
				
				holder.icon.setImageBitmap(streamBitmap);
				if (user.getOnline().equals("1")) {
					holder.online.setImageResource(R.drawable.gl_alt_online_14x14);
				} else {
					holder.online.setImageResource(R.drawable.gl_alt_offline_14x14);
				}

				// Recycled views keep their old visibility, so both states are set on every call.
				if (editMode) {
					holder.select.setVisibility(View.VISIBLE);
					holder.online.setVisibility(View.GONE);
				} else {
					holder.select.setVisibility(View.GONE);
					holder.online.setVisibility(View.VISIBLE);
				}

				holder.select.setTag(user);
				// The listener is replaced before setChecked, so restoring the state writes to
				// this row's user and not to the user a recycled view showed before.
				holder.select.setOnCheckedChangeListener(new FriendCheckedListener(this, user));

				if (selectionMap.containsKey(user)) {
					if (selectionMap.get(user)) {
						holder.select.setChecked(true);
					} else {
						holder.select.setChecked(false);
					}
				}
			}
		}
		return view;
	}

	private class ViewHolder {
		ImageView icon;
		TextView label;
		TextView level;
		ImageView online;
		CheckBox select;
	}

	@Override
	protected final void onHandleMessage(Message msg) {
		// Base handling runs first; only 10001, sent by LoadUsersTask when the own list is empty,
		// adds the recommendation dialog.
		super.onHandleMessage(msg);
		switch (msg.what) {
		case 10001:
			RandomRecommendDialog2 randomRecommendDialog2 = new RandomRecommendDialog2(this);
			randomRecommendDialog2.show();
			break;
		}

	}

	@Override
	protected final void loadData() {
		 // Clears current entries and sends message 1 before requesting; the friend-list address
		 // depends on whether profileUserId is the signed-in user.
		 entries.clear();
		 sendMessage(1); 
		String url = GameLive.getUserId().equals(profileUserId) ? "http://api.service.example/friend.php?action=friendlist" : RequestConstant.getUserFriends(profileUserId);
		sendRequest(new LoadUsersTask(this, url, CacheEntry.createDefault()));
		
		// The stats request is independent of the list chain and only fills messageCount.
		String friendinviteUrl = "http://api.service.example/user.php?action=datanum&userid="+ GameLive.getUserId();
		sendRequest(new LoadUserStatsTask(this, friendinviteUrl));
	}

	/**
	 * 当列表刷新需要进行的动作。
	 */
	@Override
	protected final void onRefresh() {
		super.onRefresh();
		// needsReload is used once: edit mode is left and selectionMap is rebuilt from entries,
		// then the flag is cleared.
		if (needsReload) {
			resetEditMode();
			clearSelection();
			needsReload = false;
		}
		//刷新运位置右上角显示的消息条数。
		if (this.messageCount != 0) {
			msgCountText = messageCount + "";
			msgCountView.setText(msgCountText);
			msgCountView.setVisibility(View.VISIBLE);
		} else {
			msgCountText = "0";
			msgCountView.setText(msgCountText);
			msgCountView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Changes only the model; the caller updates visible checkboxes with setCheckboxesChecked.
	 */
	static void selectAll(UsersActivity usersActivity, boolean selected) {
		for (User user : (ArrayList<User>) usersActivity.entries) {
			usersActivity.selectionMap.put(user, selected);
		}
	}

	/**
	 * Sum of counters from LoadUserStatsTask, shown by onRefresh.
	 */
	int messageCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		guidePanel = findViewById(R.id.gl_guide_panel);

		listView.setOnItemClickListener(this);
		profileUserId = intent.getStringExtra(Config.USER_ID);
		listView.setOnItemClickListener(this);

		profileNickname = intent.getStringExtra(Config.USER_PROFILE_NICKNAME);
		findFriendPanel = findViewById(R.id.gl_find_find_panel);

		findFriendPanel.setOnClickListener(clickListener);

		logo = (ImageView) findViewById(R.id.logo);

		myFriendPanel = findViewById(R.id.gl_myfriend);

		// Own list: no title and the find panel is shown. Another user's list: the title uses
		// their nickname or a default, and the find, logo and my-friend panels are hidden.
		if (GameLive.getUserId().equals(profileUserId)) {
			titleView.setVisibility(View.GONE);
			findFriendPanel.setVisibility(View.VISIBLE);
		} else {
			if (profileNickname == null) {
				titleView.setText(R.string.gl_myfriend);
			} else {
				titleView.setText(profileNickname + getString(R.string.gl_othersfriend));
			}
			findFriendPanel.setVisibility(View.GONE);
			logo.setVisibility(View.GONE);
			myFriendPanel.setVisibility(View.GONE);
		}
		deletePanel = findViewById(R.id.gl_delete_panel);
		deleteButton = (Button) findViewById(R.id.gl_btn_delete_friends);

		deleteButton.setOnClickListener(clickListener);

		selectAllCheckBox = (CheckBox) findViewById(R.id.gl_checkbox_select_all);
		selectAllCheckBox.setOnClickListener(clickListener);

		selectAllTitle = (TextView) findViewById(R.id.gl_txt_select_all_title);

		setupAdvert(3, false);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Only the own list gets the delete menu item, so edit mode can't be entered for another
		// user's friends.
		if (GameLive.getUserId().equals(profileUserId)) {
			MenuItem deleteFriendMenu = menu.add(getString(R.string.gl_deletefriendmenu));
			deleteFriendMenu.setIcon(R.drawable.gl_menu_delete_48x48);
			deleteFriendMenu.setOnMenuItemClickListener(new UsersMenuItemListener(this));
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back in edit mode leaves edit mode and clears the selection instead of closing the
			// screen; returning true consumes the key.
			if (editMode) {
				resetEditMode();
				clearSelection();
				editMode = false;
				selectAllCheckBox.setVisibility(View.GONE);
				selectAllTitle.setVisibility(View.GONE);
				result = true;
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Private bridge so the static helper can call the base loadData.
	 */
	private void superLoadData() {
		super.loadData();
	}
}
