package com.nornetia.gamelive.ui.home;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLiveCore;
import com.nornetia.gamelive.base.list.BaseAdapterActivity;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.cache2.CacheLoader;
import com.nornetia.gamelive.drawable.TabButtonGroup;
import com.nornetia.gamelive.model.FeedItem;
import com.nornetia.gamelive.model.GameInfo;
import com.nornetia.gamelive.model.ProfileInfo;
import com.nornetia.gamelive.net2.ApiUrls;
import com.nornetia.gamelive.network.RequestConstant;
import com.nornetia.gamelive.offline.OfflineDataOperator;
import com.nornetia.gamelive.util.HardwareInfoUtil;
import com.nornetia.gamelive.util.TimestampFormatter;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * 游戏圈首页：我的资料、当前游戏、好友的游戏动态与全部动态
 */
public class HomeActivity extends BaseAdapterActivity {

	/** 本进程中第一次打开首页 */
	static boolean firstLaunch = true;

	ProfileInfo profileInfo;
	/** 当前游戏 */
	GameInfo friendInfo;
	ArrayList gameFeeds = new ArrayList();
	ArrayList allFeeds = new ArrayList();
	/** 已取得的动态，即列表的entries */
	ArrayList feedEntries = entries;
	/** 1 游戏动态，2 全部动态 */
	int feedMode = 1;
	int gameFeedPage = 1;
	int allFeedPage = 1;
	boolean hasMoreGames;
	boolean hasMoreAll;
	/** 0 游戏动态页签，1 全部动态页签 */
	int resumedCount;
	int unreadCount;
	TabButtonGroup feedTabSwitcher;

	private ImageView avatarView;
	private TextView nicknameView;
	private TextView moodView;
	private ImageView gameIconView;
	private TextView gameNameView;
	private TextView footerText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View.OnClickListener clickListener = new HomeClickListener(this);
		titleView.setText(R.string.gl_gamelive);
		findViewById(R.id.close).setOnClickListener(clickListener);
		findViewById(R.id.gl_myprofile_panel).setOnClickListener(clickListener);
		findViewById(R.id.game).setOnClickListener(clickListener);
		findViewById(R.id.button_achievements).setOnClickListener(clickListener);
		findViewById(R.id.button_leaderboards).setOnClickListener(clickListener);
		avatarView = (ImageView) findViewById(R.id.gl_icon);
		nicknameView = (TextView) findViewById(R.id.nickname);
		moodView = (TextView) findViewById(R.id.status);
		gameIconView = (ImageView) findViewById(R.id.gl_game_icon);
		gameNameView = (TextView) findViewById(R.id.gamename);
		Button feedGamesButton = (Button) findViewById(R.id.btn_feed_games);
		feedGamesButton.setOnClickListener(clickListener);
		Button feedAllButton = (Button) findViewById(R.id.btn_feed_all);
		feedAllButton.setOnClickListener(clickListener);
		feedTabSwitcher = new TabButtonGroup(this);
		feedTabSwitcher.add(feedGamesButton);
		feedTabSwitcher.add(feedAllButton);
		feedTabSwitcher.hit(0);
		View footerView = inflater.inflate(R.layout.gl_home_list_foot, null, false);
		footerText = (TextView) footerView.findViewById(R.id.gl_list_footer);
		footerText.setOnClickListener(clickListener);
		((ListView) listView).addFooterView(footerView);
		selectTab(0);
	}

	@Override
	protected void loadData() {
		sendRequest(new HomeInfoRequest(this, ApiUrls.getUserProfileUrl(null, true), CacheEntry.createDefault()));
	}

	final boolean isBusy() {
		return isFreezed();
	}

	static void submitTask(Runnable task) {
		runInBackground(task);
	}

	@Override
	protected View getView(int position, View convertView) {
		HomeViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gl_list_item_feed, null, false);
			holder = new HomeViewHolder(this, (byte) 0);
			holder.icon = (ImageView) convertView.findViewById(R.id.gl_icon);
			holder.title = (TextView) convertView.findViewById(R.id.gl_label);
			holder.detail = (TextView) convertView.findViewById(R.id.content);
			holder.subtitle = (TextView) convertView.findViewById(R.id.date);
			convertView.setTag(holder);
		} else {
			holder = (HomeViewHolder) convertView.getTag();
		}
		FeedItem feed = (FeedItem) items.get(position);
		holder.icon.setImageBitmap(loadBitmap(1, feed.getIcon()));
		holder.title.setText(feed.getTitle());
		holder.detail.setText(Html.fromHtml(feed.getContent()));
		holder.subtitle.setText(TimestampFormatter.format(feed.getCreateTime()));
		return convertView;
	}

	/** 显示我的资料 */
	void showProfile() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				avatarView.setImageBitmap(loadBitmap(1, profileInfo.getAvatarUrl()));
				nicknameView.setText(profileInfo.getNickname());
				moodView.setText(profileInfo.getMood());
			}
		});
	}

	/** 显示当前游戏 */
	void showGame() {
		if (friendInfo == null) {
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				gameIconView.setImageBitmap(loadBitmap(2, friendInfo.getIconUrl()));
				gameNameView.setText(friendInfo.getName());
			}
		});
	}

	/** 取未读的消息、邀请与通知数 */
	void loadUnreadCount() {
		submitTask(new ScoreRequest(this, RequestConstant.getProfileNumData(GameLiveCore.getUserId())));
	}

	/** 显示未读数 */
	void showUnreadCount() {
		msgCountText = String.valueOf(unreadCount);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				msgCountView.setText(msgCountText);
				msgCountView.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
			}
		});
	}

	/** 上传手机信息 */
	void uploadHardwareInfo() {
		ArrayList params = new ArrayList();
		for (Map.Entry<String, String> entry : HardwareInfoUtil.getHardwareInfo(this).entrySet()) {
			params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		submitTask(new HomeSubmitTask(this, RequestConstant.uploadPhoneInfo(), "post", params));
		firstLaunch = false;
	}

	/** 重新发送离线时保存的成就与积分 */
	static void resendOfflineData() {
		new OfflineDataOperator().upgrade();
	}

	static void resendCachedData() {
		new CacheLoader().load();
	}

	/** 游戏动态的第page页 */
	void loadGameFeeds(int page) {
		submitTask(new GameFeedPageRequest(this, RequestConstant.getFriendsGamesFeeds(page), CacheEntry.createDefault()));
	}

	/** 全部动态的第page页 */
	void loadAllFeeds(int page) {
		submitTask(new AllFeedPageRequest(this, RequestConstant.getFriendsAllFeeds(page), CacheEntry.createDefault()));
	}

	/** 切换动态页签时清空列表 */
	void clearFeeds() {
		feedEntries.clear();
		sendMessage(1);
	}

	/** 按是否还有下一页设置列表尾 */
	void updateFooter() {
		final boolean hasMore = feedMode == 1 ? hasMoreGames : hasMoreAll;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (hasMore) {
					footerText.setText(R.string.gl_more);
					footerText.setTextColor(getResources().getColor(R.color.gl_text_color_black));
				} else {
					footerText.setText(R.string.gl_havenofeed);
					footerText.setTextColor(getResources().getColor(R.color.gl_text_color_gray));
				}
			}
		});
	}
}
