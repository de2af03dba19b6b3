/*
 * Lets the user pick friends to recommend a game to. loadData first fetches the friends who
 * already play the game into installedUsers, and that reply calls requestFriendList. Message
 * 900065 then fetches the friend list, whose reply replaces entries, marks every friend unchecked
 * in checkedStates and calls refresh. getView shows an installed label instead of a checkbox for
 * friends who already play, and RecommendCheckListener keeps checkedStates in step with the boxes.
 * The confirm button hands the checked friends to RecommendClickListener, which opens the mail
 * screen.
 */
package com.nornetia.gamelive.ui.game;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.base.list.BaseAdapterActivity;
import com.nornetia.gamelive.config.Config;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 游戏推荐
 */
public class GameRecommendActivity extends BaseAdapterActivity {

	String gameId;

	String gameName;

	String gameIcon;

	String gameDesc;

	private Button confirmButton;

	/**
	 * Maps each User in entries to Boolean.TRUE or FALSE; filled by prepareCheckedStates and
	 * written only for keys already present.
	 */
	Map checkedStates = new HashMap();

	/**
	 * Friends who already have the game; null until the first request answers, which isInstalled
	 * treats as nobody.
	 */
	ArrayList installedUsers;

	private View.OnClickListener confirmClickListener = new RecommendClickListener(
			this);

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.nornetia.gamelive.base.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		gameId = intent.getStringExtra(Config.GAME_ID);
		gameName = intent.getStringExtra(Config.GAME_NAME);
		gameIcon = intent.getStringExtra(Config.GAME_ICON);
		gameDesc = intent.getStringExtra(Config.GAME_DESC);
		super.onCreate(savedInstanceState);
		titleView.setText(getString(R.string.gl_selectfriend));

		confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(confirmClickListener);
	}

	/**
	 * 检查该好友是否已安装了该游戏
	 */
	private boolean isInstalled(final String userId) {
		// A linear scan that returns true on the first user whose id matches.
		if (installedUsers != null) {
			for (Iterator iterator = installedUsers.iterator(); iterator
					.hasNext();) {
				User user = (User) iterator.next();
				if (user.getUserid().equals(userId)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 返回已勾选的好友
	 */
	ArrayList getSelectedFriends() {
		ArrayList list = new ArrayList();
		// Keeps the order of entries and relies on prepareCheckedStates having put a value for
		// every entry; returns an empty list when none is checked.
		for (User user : (ArrayList<User>) entries) {
			if ((Boolean) checkedStates.get(user)) {
				list.add(user);
			}
		}
		return list;
	}

	/**
	 * 所有好友初始为未勾选
	 */
	void prepareCheckedStates() {
		checkedStates.clear();
		for (User user : (ArrayList<User>) entries) {
			checkedStates.put(user, Boolean.FALSE);
		}
	}

	ArrayList getItems() {
		return items;
	}

	void setFriends(ArrayList friends) {
		entries = friends;
	}

	void requestFriendList() {
		// Handled by the 900065 case in onHandleMessage below, which issues the friend-list
		// request.
		sendMessage(900065);
	}

	void refresh() {
		sendMessage(1);
	}

	private class ViewHolder {
		ImageView icon;
		TextView label;
		TextView level;
		CheckBox choose;
		TextView installed;
	}

	@Override
	protected View getView(int position, View view) {
		ViewHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.gl_list_item_gamerecommend, null,
					false);
			holder = new ViewHolder();

			holder.icon = (ImageView) view.findViewById(R.id.gl_icon);
			holder.label = (TextView) view.findViewById(R.id.gl_label);
			holder.level = (TextView) view.findViewById(R.id.level);
			holder.choose = (CheckBox) view
					.findViewById(R.id.checkbox_select_friend);
			holder.installed = (TextView) view
					.findViewById(R.id.textview_installed_info);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		User app = (User) items.get(position);

		holder.icon.setImageBitmap(this.loadBitmap(
				1,
				app.getIcon()));
		holder.label.setText(app.getName());
		holder.level.setText(getString(R.string.gl_level) + app.getLevel());

		// Friends who already have the game get the label and no checkbox, so they cannot be
		// selected.
		if (isInstalled(app.getUserid())) {
			holder.installed.setVisibility(View.VISIBLE);
			holder.choose.setVisibility(View.GONE);
		} else {
			holder.installed.setVisibility(View.GONE);
			holder.choose.setVisibility(View.VISIBLE);
			holder.choose.setTag(app.getUserid());
		}

		// A new listener is attached before setChecked, so the callback that setChecked triggers
		// writes to this row's user and not to the user a recycled view last showed.
		holder.choose.setOnCheckedChangeListener(new RecommendCheckListener(
				this, app));
		if (checkedStates.containsKey(app)) {
			if ((Boolean) checkedStates.get(app)) {
				holder.choose.setChecked(true);
			} else {
				holder.choose.setChecked(false);
			}
		}
		return view;
	}

	@Override
	protected void onHandleMessage(Message message) {
		switch (message.what) {
		case 900065:
			// 好友列表
			sendRequest(new RecommendRefreshRequest(this,
					"http://api.service.example/friend.php?action=friendlist",
					CacheEntry.createDefault()));
			break;
		}
	}

	@Override
	protected void loadData() {
		// 已安装的用户列表
		sendRequest(new RecommendListRequest(this,
				"http://api.service.example/usergame.php?action=playuserfriend&gameid="
						+ gameId + "&userid=" + GameLive.getUserId()));
	}
}
