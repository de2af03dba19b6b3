/*
 * Shows a list of user profiles in one of three modes: name search, random suggestions, or players
 * of the current game. The mode comes from an Intent extra that holds the string form of a button
 * id. Random and name-search results fill entries and then send LOAD_ONLINESTATUS_OK. Its handler
 * fetches each user's last game into friendList, and FindfriendByNameGamesRequest then makes a
 * friend-status request before sending message 1. By-game results send message 1 directly. getView
 * builds each row from the profile, friendList, addedIds and FriendStatusCache, and one shared
 * click listener handles the search button and every row's add button.
 */
package com.nornetia.gamelive.ui.friend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.base.list.BaseAdapterActivity;
import com.nornetia.gamelive.constant.StorageDirs;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.Game;
import com.nornetia.gamelive.model.Profile;
import com.nornetia.gamelive.ui.profile.ProfileActivity;
import com.nornetia.gamelive.util.FriendStatusCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 查找好友列表页面
 * 
 *
 */
public class FindfriendByNameActivity extends BaseAdapterActivity implements
		AdapterView.OnItemClickListener {
	private Button searchButton;
	private LinearLayout filterWidget;
	/**
	 * Package-private because FindfriendByNameClickListener reads the keyword from it and clears
	 * it after sending a search.
	 */
	EditText searchInput;
	/**
	 * Holds String.valueOf of btn_findfriend_byname, btn_findfriend_random or
	 * btn_findfriend_bygame, and every mode check compares against that form. A missing extra
	 * leaves it null, so those mode.equals calls throw.
	 */
	private String mode;
	private TextView resultHint;
	/**
	 * One instance serves both the search button and every row's add button, and it tells them
	 * apart by view id.
	 */
	private View.OnClickListener clickListener = new FindfriendByNameClickListener(
			this);
	/**
	 * User ids whose friend request succeeded on this screen, added by the click listener and read
	 * by isAdded; they survive list reloads but belong to this activity instance only.
	 */
	final ArrayList addedIds = new ArrayList();

	/**
	 * Sent after a user list arrives, to start the last-game lookup; the click listener and
	 * FindfriendByNameUsersRequest send the literal 95599 because this constant is private.
	 */
	private final static int LOAD_ONLINESTATUS_OK = 95599;

	@Override
	protected final View getView(int position, View convertView) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = this.inflater
					.inflate(R.layout.gl_list_item_findfriendbyname, null,
							false);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.gl_icon);
			viewHolder.label = (TextView) convertView
					.findViewById(R.id.gl_label);
			viewHolder.level = (TextView) convertView
					.findViewById(R.id.level);
			viewHolder.add = (ImageButton) convertView
					.findViewById(R.id.button_add_friend);
			viewHolder.invited = (TextView) convertView
					.findViewById(R.id.invited);
			viewHolder.myself = (TextView) convertView
					.findViewById(R.id.myself);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Profile info = (Profile) items.get(position);
		viewHolder.icon.setImageBitmap(loadBitmap(1,
				info.getAvatar()));
		viewHolder.label.setText(info.getNickname());
		// In random mode, a common-friend count other than "" or "0" replaces the level line; for
		// example, count 3 gives the level label, the head text, 3 and the tail text. Every other
		// case falls through to the level and recent-game text.
		if (this.mode.equals(String
				.valueOf(R.id.btn_findfriend_random))
				&& !info.getCommonFriendCount().equals("")
				&& !info.getCommonFriendCount().equals("0")) {
			viewHolder.level.setText(getString(R.string.gl_level)
					+ " " + getString(R.string.gl_common_friend_head)
					+ info.getCommonFriendCount()
					+ getString(R.string.gl_common_friend_tail));
		} else {
			// Only FindfriendByNameGamesRequest fills friendList, and by-game mode never sends it,
			// so in that mode this is always "" and only the level is shown.
			String game_name = getRecentGame(info.getUserId());
			if ("".equals(game_name)) {
				viewHolder.level.setText(getString(R.string.gl_level)
						+ info.getLevel());
			} else {
				// Html.fromHtml lets the game name show in black inside the same TextView as the
				// level.
				viewHolder.level
						.setText(Html
								.fromHtml(getString(R.string.gl_level)
										+ info.getLevel()
										+ " "
										+ getString(R.string.gl_friend_recent_game)
										+ " <font color='#000000'>" + game_name
										+ "</font>"));
			}

		}

		// An already-invited id shows the invited label before the self check runs, and only the
		// last branch wires up the add button.
		if (isAdded(info.getUserId())) {
			viewHolder.add.setVisibility(View.GONE);
			viewHolder.invited.setVisibility(View.VISIBLE);
			viewHolder.myself.setVisibility(View.GONE);
		} else if (info.getUserId().equals(GameLive.getUserId())) {
			viewHolder.add.setVisibility(View.GONE);
			viewHolder.invited.setVisibility(View.GONE);
			viewHolder.myself.setVisibility(View.VISIBLE);

		} else {
			viewHolder.invited.setVisibility(View.GONE);
			viewHolder.myself.setVisibility(View.GONE);
			viewHolder.add.setVisibility(View.VISIBLE);
			// The listener reads this tag back with getTag().toString() as the id to befriend.
			viewHolder.add.setTag(info.getUserId());
			viewHolder.add.setOnClickListener(this.clickListener);

			// Existing friends still get a visible, clickable button with the friend icon; the
			// listener only shows a toast for them.
			if (FriendStatusCache.isFriend(info.getUserId())) {
				viewHolder.add
						.setBackgroundDrawable(loadDrawable(R.drawable.gl_friend_44x44));
			} else {
				viewHolder.add
						.setBackgroundDrawable(loadDrawable(R.drawable.gl_add_44x44));
			}
			// A non-focusable child button lets the ListView row itself still receive item clicks.
			viewHolder.add.setFocusable(false);
		}

		return convertView;
	}

	/**
	 * Linear scan of addedIds; a duplicate id does no harm because the first match returns.
	 */
	private boolean isAdded(final String id) {
		for (String addedId : (ArrayList<String>) addedIds) {
			if (id.equals(addedId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the game name of the first Game in friendList whose user id matches, or "" when the
	 * list is null or has no match.
	 */
	private String getRecentGame(final String id) {
		if (this.friendList != null) {
			Iterator iterator = friendList.iterator();
			Game info = null;
			while (iterator.hasNext()) {
				info = (Game) iterator.next();
				if (id.equals(info.getUserId())) {
					return info.getGameName();
				}
			}
		}

		return "";
	}

	/**
	 * Last-game records for the current entries; null until FindfriendByNameGamesRequest succeeds.
	 */
	List friendList;

	@Override
	protected final void loadData() {
		// Name-search mode loads nothing here; its results come only from the search button.
		if (this.mode.equals(String
				.valueOf(R.id.btn_findfriend_random))) {
			Request request = new FindfriendByNameUsersRequest(this,
					"http://api.social.example/user.php?action=pushuser");
			sendRequest(request);
		} else if (this.mode.equals(String
				.valueOf(R.id.btn_findfriend_bygame))) {
			// The by-game request asks for page 1 with 20 players and allows a cached reply within
			// a timeout of 60000.
			Request request = new FindfriendByNameCacheRequest(this,
					"http://api.social.example/game.php?action=playuser&gameid="
							+ GameLive.getGameId()
							+ "&page=1&pagenum=20",
							CacheEntry.withTimeout(60000L));
			sendRequest(request);
		}
	}

	@Override
	protected final void onRefresh() {
		super.onRefresh();
		// The result hint shows only when there are items, and only name-search mode keeps it and
		// the search widget; the other two modes hide both.
		this.resultHint.setVisibility(items.isEmpty() ? View.GONE
				: View.VISIBLE);
		if (this.mode.equals(String
				.valueOf(R.id.btn_findfriend_byname))) {
			this.titleView.setText(R.string.gl_findfriendbyname);
		} else if (this.mode.equals(String
				.valueOf(R.id.btn_findfriend_random))) {
			this.titleView.setText(R.string.gl_findfriendbyramdom);
			this.filterWidget.setVisibility(View.GONE);
			this.resultHint.setVisibility(View.GONE);
		} else if (this.mode.equals(String
				.valueOf(R.id.btn_findfriend_bygame))) {
			this.titleView.setText(R.string.gl_findfriendbygame_title);
			this.filterWidget.setVisibility(View.GONE);
			this.resultHint.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Mode is read before super.onCreate, so loadData, onRefresh and getView, which all call
		// mode.equals, do not see null if the base class reaches them during creation.
		this.mode = getIntent().getStringExtra(StorageDirs.activityKey);
		super.onCreate(savedInstanceState);
		this.resultHint = ((TextView) findViewById(R.id.gl_findfriend_result));
		this.listView.setOnItemClickListener(this);
		this.searchButton = ((Button) findViewById(R.id.btn_findfriendbyname));
		this.searchInput = ((EditText) findViewById(R.id.edit_findfriendbyname));
		this.searchButton.setOnClickListener(this.clickListener);
		filterWidget = (LinearLayout) findViewById(R.id.gl_findfriend_widget);
		sendMessage(1);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Opens the tapped user's profile, passing both the id and the nickname.
		Profile info = (Profile) items.get(position);
		Intent intent = new Intent(this, ProfileActivity.class);
		intent.putExtra(StorageDirs.userIdKey, info.getUserId());
		intent.putExtra(StorageDirs.userProfileNicknameKey, info.getNickname());
		startActivity(intent);

	}

	@Override
	protected final void onHandleMessage(Message message) {
		switch (message.what) {
		case LOAD_ONLINESTATUS_OK:
			// An empty list skips the lookup and sends message 1 at once, as when a name search
			// finds no one.
			if (entries.size() > 0) {
				// Joins the ids with commas: ids 7, 12 and 30 give "7,12,30". The first id gets no
				// leading comma because userIds is still empty then.
				String userIds = "";
				Iterator iterator = entries.iterator();
				while (iterator.hasNext()) {
					Profile info = (Profile) iterator.next();
					if (userIds != "") {
						userIds = userIds + ",";
					}
					userIds = userIds + info.getUserId();
				}
				// The joined ids go into the URL and also to the request, which reuses them for
				// the friend-status call.
				Request request = new FindfriendByNameGamesRequest(this,
						"http://api.social.example/usergame.php?action=userlastgame&userids=" + userIds,
						CacheEntry.createDefault(), userIds);
				sendRequest(request);
			} else {
				sendMessage(1);
			}
			break;

		}
	}

	/**
	 * Keeps a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		ImageView icon;
		TextView label;
		TextView level;
		ImageButton add;
		TextView myself;
		TextView invited;
	}
}
