/*
 * Shows a user's profile page: a list header with portrait, mood, level, counts and action
 * buttons, followed by a paged list of feed rows for either the games tab or the all tab. onCreate
 * and onRestart classify the viewer as self, friend or stranger in the static profileType, which
 * decides which buttons, the footer and the feed panel appear. loadData starts ProfileInfoRequest,
 * whose reply chains the stats request. The feed requests append each page to adapterItems and set
 * the hasMore flags that onRefresh turns into footer text, while feedTab and feedMode track the
 * chosen tab.
 */
package com.nornetia.gamelive.ui.profile;

import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLiveCore;
import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.base.list.BaseAdapterActivity;
import com.nornetia.gamelive.config.Config;
import com.nornetia.gamelive.drawable.TabButtonGroup;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.cache.CacheStore;
import com.nornetia.gamelive.model.Feed;
import com.nornetia.gamelive.model.GameInfo;
import com.nornetia.gamelive.model.Profile;
import com.nornetia.gamelive.net2.ApiUrls;
import com.nornetia.gamelive.network.RequestConstant;
import com.nornetia.gamelive.util.FriendStatusCache;
import com.nornetia.gamelive.util.TimestampFormatter;

import java.util.ArrayList;
import java.util.List;

public class ProfileActivity extends BaseAdapterActivity {
	/**
	 * Static, so one value is shared by every ProfileActivity instance; onRestart recomputes it
	 * from this instance's userId before the page is shown again.
	 */
	static int profileType = 0;//个人类型，1为自己的主页，2为好友，3为非好友
	Profile profile;
	Profile profileStats;
	TabButtonGroup feedTabs = null;
	/**
	 * ProfileClickListener increments it on each footer tap in games mode and passes it to
	 * access$5000, and passes it unchanged when switching back to the games tab.
	 */
	int profileLoaded = 0;//个人资料是否已加载
	/**
	 * Likewise incremented on each footer tap in all mode and passed to access$5300, also when
	 * switching to the all tab.
	 */
	int numbersLoaded = 0;//加载“好友”,“游戏”数目	
	/**
	 * Both hasMore flags are set by FeedGamesRequest and FeedAllRequest from the size of the last
	 * page received; onRefresh reads them for the footer text, and the footer tap asks for another
	 * page only while the flag for the current mode is true.
	 */
	boolean hasMoreGameFeeds = true;// “是否有更多游戏动态”标志
	boolean hasMoreAllFeeds = true;// “是否有更多动态”标志
	
	private final int gamesTab = 1;
	private final int allTab = 2;
	
	/**
	 * Holds only the last page received, not the whole list. FeedGamesRequest replaces it on each
	 * response, and the rows live in items.
	 */
	ArrayList gameFeeds = new ArrayList();// 游戏动态 
	ArrayList allFeeds = new ArrayList();// 全部动态 
	/**
	 * onStart resets it to 0 and onResume derives feedMode from it, so the games tab is shown each
	 * time the screen starts again.
	 */
	int feedTab = 0; // 当前tab 0.游戏 1.全部
	int feedMode; // 列表显示 1.游戏 2.全部
	int gamePage; // 游戏动态当前页
	int allPage; // 全部动态当前页
	String userId, userNickname;
	private ImageView portraitView;
	private TextView statusView, levelView;
	private Button achievementsButton, leaderboardsButton, friendsInfoButton, mailsButton, addFriendsButton, mailboxButton;
	private Button myGamesButton;
	private View footerView;
	private View feedPanel;
	private TextView footerText;
	private RelativeLayout inGameLayout; // 游戏活动框架
	private ImageView gameIconView; // 玩家游戏中游戏图标
	private Button feedGamesButton, feedAllButton; //游戏tab, 全部tab
	private GameInfo gameInfo; // 玩家游戏信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// feedPanel, mailsButton and addFriendsButton are used below and are assigned only in
		// initHeaderView, so it must have run by the time super.onCreate returns.
		super.onCreate(savedInstanceState);
		userId = getIntent().getStringExtra(Config.USER_ID);
		userNickname = getIntent().getStringExtra(Config.USER_PROFILE_NICKNAME);
		// Own profile only when the logged-in id equals the intent's USER_ID; otherwise
		// FriendStatusCache decides between friend (2) and stranger (3).
		if (GameLiveCore.getUserId().equals(userId)){
			profileType = 1;
			titleView.setText(userNickname + getResources().getString(R.string.gl_othershome));
			feedPanel.setVisibility(View.VISIBLE);
		} else {
			if (FriendStatusCache.isFriend(userId)){
				profileType = 2;
				mailsButton.setVisibility(View.VISIBLE);
				feedPanel.setVisibility(View.VISIBLE);
			} else {
				profileType = 3;
				addFriendsButton.setVisibility(View.VISIBLE);
			}
			titleView.setText(userNickname + getResources().getString(R.string.gl_othershome));
		}
		
		listView.setOnItemClickListener(itemClickListener);
	}
	
	// 刷新用户头像，自定义状态，信息等数据	
	@Override
	protected final void onRefresh(){
		super.onRefresh();
		// The footer is hidden for strangers; initHeaderView also attaches it to the list only for
		// self or friends.
		if (profileType == 3){
			footerView.setVisibility(View.GONE);
		} else {
			footerView.setVisibility(View.VISIBLE);
		}
		// Footer text for the current tab shows "more" only when rows are shown and the last page
		// was full. Example: games tab with 5 rows but hasMoreGameFeeds false shows the gray
		// no-feed text.
		if (feedMode == 1) {
			if (items.size() > 0 && hasMoreGameFeeds) {
				footerText.setText(getString(R.string.gl_more));
				footerText.setTextColor(getResources().getColor(R.color.gl_text_color_black));
			} else {
				footerText.setText(getString(R.string.gl_havenofeed));
				footerText.setTextColor(getResources().getColor(R.color.gl_text_color_gray));
			}
		} else if (feedMode == 2) {
			if (items.size() > 0 && hasMoreAllFeeds) {
				footerText.setText(getString(R.string.gl_more));
				footerText.setTextColor(getResources().getColor(R.color.gl_text_color_black));
			} else {
				footerText.setText(getString(R.string.gl_havenofeed));
				footerText.setTextColor(getResources().getColor(R.color.gl_text_color_gray));
			}
		}
		// Header fields wait for ProfileInfoRequest; until its reply arrives profile is null and
		// this block is skipped.
		if (profile != null) {
			profile.getUserId();
			String portrait = profile.getIcon();
			profile.getIconVersion();
			portraitView.setImageBitmap(loadBitmap(1, portrait));
			statusView.setText(profile.getMood());
			if (profileType == 1) {
				mailboxButton.setVisibility(View.VISIBLE);
				feedPanel.setVisibility(View.VISIBLE);
			} 
			levelView.setText(getResources().getString(R.string.gl_level) + profile.getLevel());
		}
		if (profileType == 3){
			addFriendsButton.setVisibility(View.VISIBLE);
		}
		if (profileType == 2){
			mailsButton.setVisibility(View.VISIBLE);
			feedPanel.setVisibility(View.VISIBLE);
		}
		// Counts come from ProfileDataNumRequest; an empty count string is shown as 0, inside a
		// colored span built as HTML.
		if (profileStats != null){
			String friendCount = profileStats.getFriendCount();
			if (friendCount.equals("")){
				friendCount = "0";
			}
			friendsInfoButton.setText(Html
				.fromHtml(getResources().getString(R.string.gl_friends)
						+ " ( <font color=\"#ffbb22\">"
						+ friendCount + "</font> ) "));
			
			String gameCount = profileStats.getGameCount();
			if (gameCount.equals("")){
				gameCount = "0";
			}
			myGamesButton.setText(Html
				.fromHtml(getResources().getString(R.string.gl_game)
						+ " ( <font color=\"#ffbb22\">"
						+ gameCount + "</font> ) "));		
		}
		
		// 设置游戏信息
		if (gameInfo != null) {
			gameInfo.getAppId();
			gameIconView.setImageBitmap(loadBitmap(2, gameInfo.getIcon()));
			inGameLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected final void loadData() {
		// Clears entries, then asks for the profile: one's own profile is requested with a null id
		// and the flag true, any other by userId with false.
		entries.clear();
		String url;
		if (profileType == 1){
			url = ApiUrls.getUserProfileUrl(null, true);
		} else {
			url = ApiUrls.getUserProfileUrl(userId, false);
		}
		sendRequest(new ProfileInfoRequest(this, url, CacheEntry.createDefault()));
	}
	
	// 加载游戏动态，第一页时清空列表
	void loadGameFeeds(int page) {
		// Page 1 starts a fresh list by clearing entries and items; higher pages keep the rows
		// already shown.
		if (page == 1) {
			entries.clear();
			items.clear();
		}
		// pagenum=10 in the URL matches the 10-row threshold FeedGamesRequest uses for
		// hasMoreGameFeeds, so changing one needs the other changed.
		sendRequest(new FeedGamesRequest(this,
				"http://api.service.example/action.php?action=my&type=999&userid=" + userId + "&page="
				+ String.valueOf(page) + "&pagenum=10", CacheEntry.withTimeout(3600000L)));
	}
	
	// 加载全部动态，第一页时清空列表
	void loadAllFeeds(int page) {
		if (page == 1) {
			entries.clear();
			items.clear();
		}
		sendRequest(new FeedAllRequest(this,
				"http://api.service.example/action.php?action=my&type=1&userid=" + userId + "&page="
				+ String.valueOf(page) + "&pagenum=10", CacheEntry.withTimeout(3600000L)));
	}
	
	// 删除好友后更新本地好友数据
	void removeFriendLocal(String friendId) {
		// Drops the id from FriendStatusCache and removes the CacheStore entry kept under the
		// friend-list URL.
		FriendStatusCache.removeFriend(friendId);
		CacheStore.remove("http://api.service.example/friend.php?action=friendlist");
	}
	
	// 供同包的监听器和请求类使用
	// The loaded rows: each refresh (message 1) shows them as items on the main thread.
	List getShownItems() {
		return entries;
	}
	
	void submitRequest(BaseActivity.Request request) {
		sendRequest(request);
	}
	
	void refreshContent(int state) {
		refreshList(state);
	}
	
	@Override
	protected final void initHeaderView() {
		// The profile block is a list header, so every list position is one higher than its index
		// in items. ProfileItemClickListener subtracts it.
		View view = inflater.inflate(R.layout.gl_info, null, false);
		((ListView) listView).addHeaderView(view);
		((ListView) listView).setHeaderDividersEnabled(false);
		
		// The footer is inflated for every viewer so footerText exists, but it is attached to the
		// list only for one's own profile or a friend's.
		footerView = inflater.inflate(R.layout.gl_home_list_foot, null, false);
		String headerUserId = getIntent().getStringExtra(Config.USER_ID);
		if (GameLiveCore.getUserId().equals(headerUserId) || FriendStatusCache.isFriend(headerUserId)) {
			((ListView) listView).addFooterView(footerView);
			((ListView) listView).setFooterDividersEnabled(false);
		}
		footerText = (TextView)footerView.findViewById(R.id.gl_list_footer);
		footerText.setOnClickListener(clickListener);
		
		portraitView = (ImageView) view.findViewById(R.id.gl_icon);
		portraitView.setOnClickListener(clickListener);
		statusView = (TextView) view.findViewById(R.id.status);
		statusView.setOnClickListener(clickListener);
		levelView = (TextView) view.findViewById(R.id.level);
		achievementsButton = (Button) view.findViewById(R.id.button_achievements);
		achievementsButton.setOnClickListener(clickListener);
		
		leaderboardsButton = (Button) view.findViewById(R.id.button_leaderboards);
		leaderboardsButton.setText(R.string.gl_leaderboards);
		leaderboardsButton.setOnClickListener(clickListener);
		
		friendsInfoButton = (Button) view.findViewById(R.id.button_friendsinfo);
		friendsInfoButton.setOnClickListener(clickListener);
		mailsButton = (Button) findViewById(R.id.button_mails);
		mailsButton.setOnClickListener(clickListener);
		addFriendsButton = (Button) view.findViewById(R.id.button_addfriends);
		addFriendsButton.setOnClickListener(clickListener);
		mailboxButton = (Button) view.findViewById(R.id.gl_button_mailbox);
		mailboxButton.setOnClickListener(clickListener);
		// 玩家游戏中
		inGameLayout = (RelativeLayout) view.findViewById(R.id.gl_home_in_game);
		inGameLayout.setOnClickListener(clickListener);
		gameIconView = (ImageView) view.findViewById(R.id.gl_game_icon);
		gameIconView.setImageResource(R.drawable.gl_ic_game);
		myGamesButton = (Button) findViewById(R.id.button_mygames);
		myGamesButton.setOnClickListener(clickListener);
		
		feedGamesButton = (Button) view.findViewById(R.id.pro_btn_feed_games);
		feedAllButton = (Button) view.findViewById(R.id.pro_btn_feed_all);
		feedGamesButton.setOnClickListener(clickListener);
		feedAllButton.setOnClickListener(clickListener);
		feedPanel = view.findViewById(R.id.gl_pro_feed_panel);
		// Both feed buttons go into one TabButtonGroup; hit(0) matches the default feedTab of 0.
		feedTabs = new TabButtonGroup(this);
		feedTabs.setDefaultPaddingLeft();
		feedTabs.setDefaultDrawablePadding();
		feedTabs.add(feedGamesButton);
		feedTabs.add(feedAllButton);
		feedTabs.hit(0);
		
	}

	@Override
	protected final View getView(int position, View convertView) {
		// Rows are inflated once and their child views cached in a ViewHolder tag, so recycled
		// rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gl_list_item_feed, null, false);
			convertView.setBackgroundResource(R.drawable.gl_list_bg);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.gl_icon);
			viewHolder.label = (TextView) convertView.findViewById(R.id.gl_label);
			viewHolder.content = (TextView) convertView.findViewById(R.id.content);
			viewHolder.date = (TextView) convertView.findViewById(R.id.date);
			viewHolder.share = (ImageView) convertView.findViewById(R.id.share);
			convertView.setTag(viewHolder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// When the position is past the end of items, the row is returned without new data.
		if (items.size() > position){
			Feed feed = (Feed)items.get(position);
			feed.getUserId();
	  	holder.icon.setImageBitmap(loadBitmap(1, feed.getIcon())); 		
	  	holder.label.setText(feed.getTitle());
			holder.content.setText(Html.fromHtml(feed.getContent()));
			holder.date.setText(TimestampFormatter.format(feed.getCreateTime()));
      // Share is reset to GONE first because a recycled row may still show it; it becomes visible
      // only on one's own profile in the games tab.
      holder.share.setVisibility(View.GONE);
			if (profileType == 1 && feedTab == 0){
				holder.share.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	
	private class ViewHolder {
		ImageView icon; 
		TextView label;
		TextView content;
		TextView date;
		ImageView share;
	}
	
	/**
	 * Created as field initializers, so both listeners exist before onCreate runs and can be
	 * attached in initHeaderView.
	 */
	private final AdapterView.OnItemClickListener itemClickListener = new ProfileItemClickListener(this); 
	
	private final View.OnClickListener clickListener = new ProfileClickListener(this); 

	@Override
	protected void onStart() {
		super.onStart();
		feedTab = 0;// 默认显示 游戏动态 tab列表
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Recomputes the type with the same rules as onCreate, since the static value may have
		// been overwritten by another profile opened meanwhile.
		if (GameLiveCore.getUserId().equals(userId)){
			profileType = 1;
		} else {
			if (FriendStatusCache.isFriend(userId)){
				profileType = 2;
			} else {
				profileType = 3;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onStart each time the screen returns, so the tab highlight and feedMode
		// follow feedTab: 0 gives feedMode 1, anything else 2.
		if (feedTab == 0) {
			feedTabs.hit(0);
			feedMode = 1;
		} else {
			feedTabs.hit(1);
			feedMode = 2;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Delete friend is offered only to friends (type 2); DeleteFriendMenuListener sends the
		// request and DeleteFriendRequest closes the page on success.
		if (profileType == 2) {
			MenuItem deletefriends = menu.add(getString(R.string.gl_deletefriend));
			deletefriends.setIcon(R.drawable.gl_menu_delete_48x48);
			deletefriends
					.setOnMenuItemClickListener(new DeleteFriendMenuListener(this));
		}
		return true;
	}
}
