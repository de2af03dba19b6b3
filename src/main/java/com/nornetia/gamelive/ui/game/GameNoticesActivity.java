package com.nornetia.gamelive.ui.game;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.list.BaseAdapterActivity;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.config.Config;
import com.nornetia.gamelive.model.GameInfo;
import com.nornetia.gamelive.network.RequestConstant;

import java.util.ArrayList;

/**
 * 一个游戏的全部公告，公告中的图片下载后显示
 */
public class GameNoticesActivity extends BaseAdapterActivity {

	ArrayList notices = new ArrayList();
	private String gameIcon;
	private final NoticeImageGetter imageGetter = new NoticeImageGetter(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameIcon = getIntent().getStringExtra(Config.GAME_ICON);
		titleView.setText(R.string.gl_gamenotice);
	}

	@Override
	protected void loadData() {
		sendRequest(new GameNoticesRequest(this,
				RequestConstant.getGameNotice(getIntent().getStringExtra(Config.GAME_ID)), CacheEntry.createDefault()));
	}

	static void submitTask(Runnable task) {
		runInBackground(task);
	}

	/** 显示已取得的公告 */
	void showNotices() {
		entries = notices;
		sendMessage(1);
	}

	@Override
	protected View getView(int position, View convertView) {
		NoticeViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gl_list_item_gamenotice, null, false);
			holder = new NoticeViewHolder(this, (byte) 0);
			holder.icon = (ImageView) convertView.findViewById(R.id.gl_icon);
			holder.title = (TextView) convertView.findViewById(R.id.gl_item_gamenotice_title);
			holder.subtitle = (TextView) convertView.findViewById(R.id.gl_label);
			holder.detail = (TextView) convertView.findViewById(R.id.gl_item_gamenotice_content);
			convertView.setTag(holder);
		} else {
			holder = (NoticeViewHolder) convertView.getTag();
		}
		GameInfo notice = (GameInfo) items.get(position);
		holder.icon.setImageBitmap(loadBitmap(2, gameIcon));
		holder.title.setText(notice.getTitle());
		holder.subtitle.setText(notice.getName());
		holder.detail.setText(Html.fromHtml(notice.getDescription(), imageGetter, null));
		return convertView;
	}
}
