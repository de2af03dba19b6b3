package com.nornetia.gamelive.ui.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLiveCore;
import com.nornetia.gamelive.base.list.BaseAdapterActivity;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.config.Config;
import com.nornetia.gamelive.model.GameInfo;
import com.nornetia.gamelive.network.RequestConstant;
import com.nornetia.gamelive.ui.unlogin.MoreGameActivity;

import java.util.ArrayList;

/**
 * 游戏群：顶部是推荐分类的滚动条(gallery)，下面是所选分类推荐的游戏
 */
public class GameGroupActivity extends BaseAdapterActivity implements AdapterView.OnItemClickListener {

	Gallery gallery;
	private GameGroupGalleryAdapter galleryAdapter;
	/** 推荐分类 */
	ArrayList pushes = new ArrayList();
	/** 当前分类 */
	String pushPosition = "";
	int selectedIndex;
	/** "game"表示从游戏中打开 */
	String source;
	/** 未读的通知、推荐与邀请数 */
	int badgeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		source = getIntent().getStringExtra("source");
		if (source == null) {
			source = "";
		}
		titleView.setText(R.string.gl_gamebox);
		findViewById(R.id.close).setOnClickListener(new GroupCloseClickListener(this));
		gallery = (Gallery) findViewById(R.id.gallery);
		galleryAdapter = new GameGroupGalleryAdapter(this, this);
		gallery.setAdapter(galleryAdapter);
		gallery.setOnItemSelectedListener(new GroupSpinnerListener(this));
		listView.setOnItemClickListener(this);
		selectTab(3);
	}

	@Override
	protected void loadData() {
		sendRequest(new GameGroupListRequest(this, RequestConstant.getPushList(), CacheEntry.createDefault()));
		if (GameLiveCore.isLogin()) {
			sendRequest(new GroupStatsTask(this, RequestConstant.getProfileNumData(GameLiveCore.getUserId())));
		}
	}

	/** 显示已取得的推荐分类 */
	void showPushes() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				galleryAdapter.items = pushes;
				GameGroupGalleryAdapter.access$3800(galleryAdapter);
				galleryAdapter.notifyDataSetChanged();
			}
		});
	}

	static void switchPushes(GameGroupActivity activity, String position) {
		activity.pushPosition = position;
		activity.sendRequest(new GameGroupEntriesRequest(activity, RequestConstant.getRecommendGames(position),
				CacheEntry.createDefault()));
	}

	static void clearBadgeCount(GameGroupActivity activity) {
		activity.badgeCount = 0;
	}

	static void updateBadge(final GameGroupActivity activity) {
		msgCountText = String.valueOf(activity.badgeCount);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.msgCountView.setText(msgCountText);
				activity.msgCountView.setVisibility(activity.badgeCount > 0 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	protected View getView(int position, View convertView) {
		GameGroupViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gl_list_item_gamegroup, null, false);
			holder = new GameGroupViewHolder(this, (byte) 0);
			holder.icon = (ImageView) convertView.findViewById(R.id.gl_icon);
			holder.title = (TextView) convertView.findViewById(R.id.gl_label);
			holder.subtitle = (TextView) convertView.findViewById(R.id.developer);
			convertView.setTag(holder);
		} else {
			holder = (GameGroupViewHolder) convertView.getTag();
		}
		GameInfo game = (GameInfo) items.get(position);
		holder.icon.setImageBitmap(loadBitmap(2, game.getIconUrl()));
		holder.title.setText(game.getName());
		holder.subtitle.setText(game.getDescription());
		return convertView;
	}

	/**
	 * 登录后打开游戏页，未登录时打开游戏详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GameInfo game = (GameInfo) items.get(position);
		Intent intent;
		if (GameLiveCore.isLogin()) {
			intent = new Intent(this, GameActivity.class);
			intent.putExtra(Config.GAME_ID, game.getAppId());
			intent.putExtra(Config.USER_ID, GameLiveCore.getUserId());
		} else {
			intent = new Intent(this, MoreGameActivity.class);
			intent.putExtra(Config.GAME_ID, game.getAppId());
		}
		startActivity(intent);
	}
}
