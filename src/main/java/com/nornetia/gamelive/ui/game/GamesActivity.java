/*
 * Lists a user's games and opens the game, achievements or leaderboards screen for the one tapped,
 * with the target chosen by mode. loadData requests the game list for userId. GamesListTask fills
 * entries and drops games that do not fit the mode; when another user's achievements are shown, it
 * also loads the current user's games into gameList before refresh. getView shows either developer
 * or unlock counts, and for another user's achievements a "me" and an "other" progress column. A
 * header row from initHeaderView shifts list positions by one, which onItemClick corrects.
 */
package com.nornetia.gamelive.ui.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.base.list.BaseAdapterActivity;
import com.nornetia.gamelive.config.Config;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.Game;
import com.nornetia.gamelive.ui.achievement.AchievementsActivity;
import com.nornetia.gamelive.ui.leaderboard.LeaderboardsActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class GamesActivity extends BaseAdapterActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * User whose games are listed; null or equal to GameLive.getUserId() means the current user's
	 * own list.
	 */
	String userId;

	/**
	 * A layout resource id used as a mode tag: gl_achievements, gl_leaderboards, gl_game or
	 * gl_profile, defaulting to gl_game when the intent has no Config.ACTIVITY extra.
	 */
	int mode;

	// 该变量在显示用户成就的时候用于标识该用户名称
	private String otherUserName;

	/**
	 * The current user's own games, loaded only when another user's achievements are shown;
	 * findGameById reads it to fill the "me" column.
	 */
	ArrayList gameList;

	private RelativeLayout headerLayout;

	private TextView meTextView;

	private TextView otherTextView;

	private ImageView headerImage;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.nornetia.gamelive.base.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView.setOnItemClickListener(this);

		Intent intent = getIntent();
		userId = intent.getStringExtra(Config.USER_ID);
		mode = intent.getIntExtra(Config.ACTIVITY,
				R.layout.gl_game);
		otherUserName = intent
				.getStringExtra(Config.USER_PROFILE_NICKNAME);

		titleView.setText(R.string.gl_gamebox);

		// The header with the "me" and other-user labels appears only for another user's
		// achievements; every other case hides it.
		if (userId == null || userId.equals(GameLive.getUserId())) {

			hideHeaderViews();
		} else {

			if (R.layout.gl_achievements == mode) {
				titleView.setText(R.string.gl_achievements);
				meTextView.setVisibility(View.VISIBLE);
				otherTextView.setText(otherUserName);
				otherTextView.setVisibility(View.VISIBLE);
			} else {
				hideHeaderViews();
			}
		}

	}

	/**
	 * Reads the fields set by initHeaderView, so that method must have run before onCreate gets
	 * here.
	 */
	private void hideHeaderViews() {

		meTextView.setVisibility(View.GONE);
		otherTextView.setVisibility(View.GONE);
		headerImage.setVisibility(View.GONE);
		headerLayout.setVisibility(View.GONE);
	}

	@Override
	protected void initHeaderView() {
		// Inflated without a parent and added as a list header, so it takes list position 0 and
		// each game's position is its index in items plus one.
		View view = inflater.inflate(R.layout.gl_games_header, null, false);
		headerLayout = (RelativeLayout) view.findViewById(R.id.gl_games_header);
		meTextView = (TextView) view.findViewById(R.id.txt_games_header_me);
		otherTextView = (TextView) view
				.findViewById(R.id.txt_games_header_other);
		headerImage = (ImageView) view.findViewById(R.id.gl_games_header_img);
		((ListView) listView).addHeaderView(headerLayout);
	}

	/**
	 * 成就列表只保留已解锁成就的游戏
	 */
	void filterAchievementGames() {
		ArrayList list = entries;
		// Walks backwards because list and entries are the same list: removing index i shifts only
		// later, already visited elements. E.g. unlocked counts "0","3","0" leave only the game
		// with "3".
		for (int i = list.size() - 1; i >= 0; i--) {
			Game game = (Game) list.get(i);
			if (game.getUnlockedCount().equals("0")) {
				entries.remove(game);
			}
		}
	}

	/**
	 * 排行榜列表只保留有排行榜的游戏
	 */
	void filterLeaderboardGames() {
		ArrayList list = entries;
		for (int i = list.size() - 1; i >= 0; i--) {
			Game game = (Game) list.get(i);
			if (game.getLeaderboardCount().equals("0")) {
				entries.remove(game);
			}
		}
	}

	ArrayList getItems() {
		return items;
	}

	ArrayList getEntries() {
		return entries;
	}

	void setEntries(ArrayList games) {
		entries = games;
	}

	void submitRequest(BaseActivity.Request request) {
		sendRequest(request);
	}

	void refresh() {
		sendMessage(1);
	}

	private class ViewHolder {
		ImageView icon;
		TextView label;
		TextView developer;
		ImageView more;
		TextView me;
		TextView other;
		View line;
	}

	@Override
	protected View getView(int position, View view) {
		ViewHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.gl_list_game_achievement,
					null, false);

			holder = new ViewHolder();

			holder.icon = (ImageView) view.findViewById(R.id.gl_icon);
			holder.label = (TextView) view.findViewById(R.id.gl_label);
			holder.developer = (TextView) view
					.findViewById(R.id.developer);
			holder.me = (TextView) view
					.findViewById(R.id.me);
			holder.other = (TextView) view
					.findViewById(R.id.other);
			holder.line = view.findViewById(R.id.gl_game_achi);
			holder.more = (ImageView) view.findViewById(R.id.gl_image_more);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		Game app = (Game) items.get(position);

		holder.icon.setImageBitmap(this.loadBitmap(
				2,
				app.getIcon()));
		holder.label.setText(app.getName());

		// 如果是我的成就则显示“共解锁n个/共n个”
		if ((userId == null || userId.equals(GameLive.getUserId()))
				&& R.layout.gl_achievements == mode) {
			// For the current user's own achievements the second line reads head, unlocked,
			// middle, total, tail; e.g. 3 unlocked of 10 gives head + "3" + middle + "10" + tail.
			holder.developer
					.setText(this.getString(R.string.gl_achievement_unlock_head)
							+ app.getUnlockedCount()
							+ this
									.getString(R.string.gl_achievement_unlock_middle)
							+ app.getAchievementCount()
							+ this
									.getString(R.string.gl_achievement_unlock_tail));
		} else {
			holder.developer.setText(app.getDeveloper());
		}

		// 如果不是我则显示“我xx/xx”
		if (userId != null && !userId.equals(GameLive.getUserId())) {
			// 如果是成就列表模式
			if (R.layout.gl_achievements == mode) {
				// 在我的游戏集合里根据gameid找出对应的游戏
				Game inGame = findGameById(app.getGameid());
				// Resets a recycled row first, so only rows where the current user lacks the game
				// end up clickable; setting itemClickListener below makes the view clickable
				// again.
				holder.me.setOnClickListener(null);
				holder.me.setClickable(false);
				// 如果是“我”没有安装这个游戏，则显示“下载”按钮
				if (inGame == null) {
					// GamesItemClickListener reads the game id from this tag and opens that game
					// for the current user.
					holder.me.setOnClickListener(itemClickListener);
					holder.me
							.setBackgroundResource(R.drawable.gl_download);
					holder.me.setText("");
					holder.me.setTag(app.getGameid());
				}
				// 如果是“我”安装了有成就的游戏
				else if ("1".equals(inGame.getAllAchieved())) {
					holder.me
							.setBackgroundResource(R.drawable.gl_allachievements);
					holder.me.setText("");
				}
				// 如果是“我”安装了无成就的游戏
				else {
					holder.me.setBackgroundDrawable(null);
					holder.me.setText(inGame.getAchievementProgress());
				}
				// 如果是“其他人”安装了有成就的游戏
				if ("1".equals(app.getAllAchieved())) {
					holder.other
							.setBackgroundResource(R.drawable.gl_allachievements);
					holder.other.setText("");
				}
				// 如果是“其他人”安装了无成就的游戏
				else {
					holder.other.setBackgroundDrawable(null);
					holder.other.setText(app.getAchievementProgress());
				}

				holder.me.setVisibility(View.VISIBLE);
				holder.other.setVisibility(View.VISIBLE);
				holder.more.setVisibility(View.GONE);
			}
		} else {
			holder.other.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	protected void loadData() {
		// Requests the game list of userId with a cache entry of timeout 3600000; GamesListTask
		// handles the reply.
		sendRequest(new GamesListTask(this,
				"http://api.service.example/usergame.php?action=gamelist&userid="
						+ userId, CacheEntry
						.withTimeout(3600000L)));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AdapterView$OnItemClickListener#onItemClick(android.
	 * widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView adapterview, View view, int position, long id) {
		Intent intent = null;
		// Maps mode to the screen to open; gl_game and gl_profile both open GameActivity.
		switch (mode) {
		case R.layout.gl_achievements:
			intent = new Intent(this, AchievementsActivity.class);
			break;
		case R.layout.gl_game:
		case R.layout.gl_profile:
			intent = new Intent(this, GameActivity.class);
			break;
		case R.layout.gl_leaderboards:
			intent = new Intent(this, LeaderboardsActivity.class);
			break;
		default:
			break;
		}
		// Position 0 is the header row, so taps there do nothing, and a tap at position p uses
		// items entry p - 1; e.g. the first game sits at position 1.
		if (position != 0) {
			intent.putExtra(Config.GAME_ID,
					((Game) items.get(position - 1)).getGameid());
			intent.putExtra(Config.USER_ID, userId);
			intent.putExtra(Config.USER_PROFILE_NICKNAME,
					this.otherUserName);
			intent.putExtra(Config.GAME_NAME,
					((Game) items.get(position - 1)).getName());
			startActivity(intent);
		}
	}

	/**
	 * 在我的游戏集合里根据gameid找出对应的游戏
	 */
	private Game findGameById(String gameId) {
		Game inGame = null;
		// Returns null when gameList has not loaded or holds no game with this id; getView treats
		// null as not installed and shows the download button.
		if (gameList != null) {
			for (Iterator iterator = gameList.iterator(); iterator.hasNext();) {
				Game game = (Game) iterator.next();
				if (game.getGameid().equals(gameId)) {
					inGame = game;
					return inGame;
				}
			}
		}
		return inGame;
	}

	/**
	 * 点击“下载”进入游戏页面
	 */
	private View.OnClickListener itemClickListener = new GamesItemClickListener(this);
}
