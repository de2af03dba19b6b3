/*
 * Shows players near the current user and lets the user invite them or open their profiles.
 * Loading either posts the device position first and then searches, or searches at once when
 * location is off. The search task replaces entries, then requests recent games and then friend
 * status for the listed ids, and finally posts message 1. Rows are bound in getView from entries
 * and recentGames. The static helpers give the listener and request classes access to the
 * activity's state.
 */
package com.nornetia.gamelive.ui.lbs;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLiveCore;
import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.base.list.BaseAdvertAdapterActivity;
import com.nornetia.gamelive.constant.StorageDirs;
import com.nornetia.gamelive.model.FriendGameInfo;
import com.nornetia.gamelive.model.GameInfo;
import com.nornetia.gamelive.ui.profile.ProfileActivity;
import com.nornetia.gamelive.util.FriendStatusCache;
import com.nornetia.gamelive.util.LocationHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Lists players near the current user. Rows come from entries, which FindfriendUserListTask
 * fills. Tapping a row opens that player's profile.
 */
public class FindfriendNearbyActivity extends BaseAdvertAdapterActivity implements AdapterView.OnItemClickListener {
	/**
	 * Recent-game records for the listed users, set by the search task. While it is null, rows
	 * show only the level.
	 */
	List recentGames;
	/**
	 * User ids checked by isInvited. A row whose id is in this list shows the invited label
	 * instead of the add button.
	 */
	final ArrayList invitedUserIds = new ArrayList();

	private ImageView changeButton;
	private TextView closeButton;
	/**
	 * One listener shared by the close, change and add-button clicks, which dispatches on view id.
	 */
	private View.OnClickListener clickListener = new FindfriendClickListener(this);

	/**
	 * Posts a searchUser form with the game and user ids. The prompt flag tells the result task
	 * whether an empty result should open the no-location dialog.
	 */
	private void searchNearbyUsers(boolean prompt) {
		ArrayList formparams = new ArrayList(3);
		formparams.add(new BasicNameValuePair("action", "searchUser"));
		formparams.add(new BasicNameValuePair("gameid", GameLiveCore.getGameId()));
		formparams.add(new BasicNameValuePair("userid", GameLiveCore.getUserId()));
		sendRequest(new FindfriendUserListTask(this, "https://api.service.example/lbs.php", "post", formparams, prompt));
	}

	// Package-level access for the listener and request classes of this screen
	static void refreshList(FindfriendNearbyActivity activity) {
		activity.sendMessage(1);
	}

	static void showNoLocationDialog(FindfriendNearbyActivity activity) {
		// Message 10001 is handled in onHandleMessage below, where it shows the no-location
		// dialog.
		activity.sendMessage(10001);
	}

	static void searchWithoutPrompt(FindfriendNearbyActivity activity) {
		activity.searchNearbyUsers(false);
	}

	static void submitRequest(FindfriendNearbyActivity activity, BaseActivity.Request request) {
		activity.sendRequest(request);
	}

	static List getUserList(FindfriendNearbyActivity activity) {
		return activity.entries;
	}

	static void setUserList(FindfriendNearbyActivity activity, ArrayList list) {
		activity.entries = list;
	}

	/**
	 * Scans invitedUserIds in order and returns true on the first equal id. It returns false when
	 * the list is empty or nothing matches.
	 */
	private boolean isInvited(String userId) {
		boolean invited = false;
		Iterator iterator = invitedUserIds.iterator();
		while (true)
			if (!iterator.hasNext()) {
				return invited;
			} else {
				if (userId.equals(((String) iterator.next())))
					return invited = true;
			}
	}

	/**
	 * Picks a last-known fix from GPS or network and reports it with setPosition.
	 * FindfriendNearbyRefreshTask then runs the search after the post succeeds. With neither fix,
	 * the search runs at once without a prompt.
	 */
	private void reportLocation() {
		Location location = LocationHelper.getLocationByGPS(this);
		Location backupLocation = LocationHelper.getLocationByNetwork(this);
		if (location == null && backupLocation == null) {
			searchNearbyUsers(false);
		} else {
			// Use the most recent of the two known locations
			if (location != null && backupLocation != null) {
				// For example, a GPS fix at time 1000 and a network fix at time 2000 picks the
				// network fix, while equal times keep the GPS fix.
				if (location.getTime() < backupLocation.getTime())
					location = backupLocation;
			} else if (location == null) {
				location = backupLocation;
			}
			if (location != null) {
				ArrayList formparams = new ArrayList(2);
				// Builds a one-element JSON array. For example, user 42 in game 1 at 31.2, 121.5 gives
				// [{"gameid":1,"userid":42,"latitude":31.2,"longitude":121.5}] .
				String json = "[{\"gameid\":" + GameLiveCore.getGameId() + ",\"userid\":" + GameLiveCore.getUserId()
						+ ",\"latitude\":" + location.getLatitude() + ",\"longitude\":" + location.getLongitude() + "}] ";
				formparams.add(new BasicNameValuePair("action", "setPosition"));
				formparams.add(new BasicNameValuePair("pdata", json));
				sendRequest(new FindfriendNearbyRefreshTask(this, "https://api.service.example/lbs.php", "post", formparams));
			}
		}
	}

	@Override
	protected final View getView(int position, View convertView) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gl_list_item_findfriendnearby, null, false);
			viewHolder = new ViewHolder();
			viewHolder.icon = ((ImageView) convertView.findViewById(R.id.gl_icon));
			viewHolder.label = ((TextView) convertView.findViewById(R.id.gl_label));
			viewHolder.level = ((TextView) convertView.findViewById(R.id.level));
			viewHolder.add = ((ImageButton) convertView.findViewById(R.id.button_add_friend));
			viewHolder.invited = ((TextView) convertView.findViewById(R.id.invited));
			viewHolder.meter = ((TextView) convertView.findViewById(R.id.meter));
			viewHolder.direction = ((TextView) convertView.findViewById(R.id.direction));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		FriendGameInfo info = (FriendGameInfo) entries.get(position);
		ImageView localImageView = viewHolder.icon;
		info.getUserId();
		String avatar = info.getAvatarUrl();
		info.getGender();
		localImageView.setImageBitmap(loadBitmap(1, avatar));
		viewHolder.label.setText(info.getNickname());
		String uid = info.getUserId();
		String lastGameName = "";
		// Takes the first recent-game record whose user id matches this row. A null list or no
		// match leaves lastGameName empty, so the row shows only the level.
		if (recentGames != null) {
			Iterator iterator = recentGames.iterator();
			GameInfo gameInfo = null;
			do {
				if (!iterator.hasNext()) {
					break;
				}
				gameInfo = (GameInfo) iterator.next();
				String gameUid = gameInfo.getUserId();
				if (uid.equals(gameUid)) {
					lastGameName = gameInfo.getGameName();
					break;
				}
			}
			while (gameInfo != null);
		}
		if ("".equals(lastGameName))
			viewHolder.level.setText(getString(R.string.gl_level) + info.getLevel());
		else
			viewHolder.level.setText(Html.fromHtml(getString(R.string.gl_level) + info.getLevel()
					+ " " + getString(R.string.gl_friend_recent_game)
					+ " <font color='#000000'>" + TextUtils.htmlEncode(lastGameName) + "</font>"));
		viewHolder.meter.setText(info.getDistance() + getString(R.string.gl_findfriend_nearby_meter));
		viewHolder.direction.setText(info.getDirection());
		// Invited rows hide the add button. Other rows get the user id as the button tag, which
		// FindfriendClickListener reads, and an icon that shows whether the user is already a
		// friend.
		if (isInvited(info.getUserId())) {
			viewHolder.add.setVisibility(View.GONE);
			viewHolder.invited.setVisibility(View.VISIBLE);
		} else {
			viewHolder.invited.setVisibility(View.GONE);
			viewHolder.add.setVisibility(View.VISIBLE);
			viewHolder.add.setTag(info.getUserId());
			viewHolder.add.setOnClickListener(clickListener);
			if (FriendStatusCache.isFriend(info.getUserId()))
				viewHolder.add.setBackgroundDrawable(loadDrawable(R.drawable.gl_friend_44x44));
			else
				viewHolder.add.setBackgroundDrawable(loadDrawable(R.drawable.gl_add_44x44));
			// Keeps the button from taking focus, so the row itself still reaches onItemClick.
			viewHolder.add.setFocusable(false);
		}
		return convertView;
	}

	@Override
	protected final void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
			default:
				return;
			case 10001:
		}
		NoLocationServiceDialog dialog = new NoLocationServiceDialog(this);
		dialog.setOpenListener(new FindfriendDialogClickListener(this, dialog));
		dialog.show();
	}

	@Override
	protected final void loadData() {
		super.loadData();
		if (!LocationHelper.isLocationEnabled((Context) this))
			searchNearbyUsers(true);
		else
			reportLocation();
	}

	@Override
	protected final void onNoData() {
		super.onNoData();
		closeButton = (TextView) findViewById(R.id.close);
		closeButton.setOnClickListener(clickListener);
		changeButton = (ImageView) findViewById(R.id.change);
		changeButton.setBackgroundResource(R.drawable.gl_map);
		changeButton.setOnClickListener(clickListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
			default:
				return;
			case RESULT_CANCELED:
		}
		reportLocation();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView.setOnItemClickListener(this);
		// The location service started here is stopped in onDestroy.
		LocationHelper.startLocationService(this);
		setupAdvert(2, false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocationHelper.stopLocationService(this);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// position indexes entries directly.
		FriendGameInfo info = (FriendGameInfo) entries.get(position);
		// Opens the tapped player's profile, passing the user id and nickname under the
		// StorageDirs keys.
		Intent intent = new Intent(this, ProfileActivity.class);
		intent.putExtra(StorageDirs.userIdKey, info.getUserId());
		intent.putExtra(StorageDirs.userProfileNicknameKey, info.getNickname());
		startActivity(intent);
	}

	/**
	 * Holds a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	private class ViewHolder {
		ImageView icon;
		TextView label;
		TextView level;
		ImageButton add;
		TextView invited;
		TextView meter;
		TextView direction;
	}

}
