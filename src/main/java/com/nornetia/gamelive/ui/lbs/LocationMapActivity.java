/*
 * Shows nearby players as markers on a zoomable grid map. loadData starts the work: without
 * location it posts 10001 for the settings dialog and still searches users; otherwise
 * updatePosition uploads the newest fix. Search results land in mEntries through request
 * callbacks, which post 10002 so onHandleMessage lays out one marker per entry. Tapping a marker
 * runs mapItemClick, which fills and places the single shared detail panel. zoomLevel stays
 * between 1 and 6, travels with each search and steps the grid's cell count.
 */
package com.nornetia.gamelive.ui.lbs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLiveCore;
import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.constant.StorageDirs;
import com.nornetia.gamelive.entity.NearbyUser;
import com.nornetia.gamelive.log.Logger;
import com.nornetia.gamelive.ui.profile.ProfileActivity;
import com.nornetia.gamelive.util.LocationHelper;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 游戏内附近的人地图
 * 
 */
public class LocationMapActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private final ArrayList extraEntries = new ArrayList();
	
	private GridLineView mapView;
	/**
	 * Ranges from 1 to 6, where 1 is the most enlarged view; each zoom button moves it one step.
	 */
	private int zoomLevel = 1;// 当前缩放级别
	private Location currentLocation = null;
	/**
	 * Sum written by the unread-count callback, hence package access; onRefresh shows it on the
	 * badge.
	 */
	int unreadCount = 0;
	
	private ImageView changeButton;
	private TextView closeButton;

	/**
	 * Entries now on the map, replaced wholesale by the search callback; marker tags (20000 +
	 * index) and the detail panel's tags are positions in this list.
	 */
	protected ArrayList mEntries = new ArrayList(1);
	/**
	 * One listener instance serves the markers, the detail panel, the map container and the close
	 * and change buttons.
	 */
	private View.OnClickListener itemClickListener = new LocationMapClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Started here and stopped in onDestroy, so location updates follow this activity's
		// lifetime.
		LocationHelper.startLocationService(this);

		// 地图处理
		RelativeLayout rlContainer = (RelativeLayout) this
				.findViewById(R.id.gl_map_all_container);
		LinearLayout mapFlow = (LinearLayout) findViewById(R.id.gl_mapflow);
		int w = this.getWindowManager().getDefaultDisplay().getWidth();
		int h = this.getWindowManager().getDefaultDisplay().getHeight();
		// Alpha 30 of 255 makes this layout's background mostly transparent.
		mapFlow.getBackground().setAlpha(30);

		rlContainer.setOnClickListener(itemClickListener);
		this.mapView = new GridLineView(this, w, h);
		// Index 0 puts the grid first among the container's children, so it draws behind them.
		rlContainer.addView(mapView, 0);
		// addView has already assigned default params, so they can be edited in place to make the
		// grid fill the container.
		ViewGroup.LayoutParams pms = this.mapView.getLayoutParams();
		pms.height = LinearLayout.LayoutParams.FILL_PARENT;
		pms.width = LinearLayout.LayoutParams.FILL_PARENT;
		this.mapView.setLayoutParams(pms);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_CANCELED is acted on, for any request code, and it retries the position
		// upload; other results are ignored.
		switch (resultCode) {
		case RESULT_CANCELED:
			this.updatePosition();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocationHelper.stopLocationService(this);
	}

	private class MapPosition {
		int x;
		int y;

	}

	// 放大地图
	public void enlargemap(View v) {
		// At level 1 this only sets the grid to 12 cells and shows the disabled enlarge icon, with
		// no redraw or search. Otherwise the cells shrink by 1.5, the level drops by one and users
		// are searched again.
		if (this.zoomLevel <= 1) {
			this.mapView.cellCount = 12;
			((ImageButton) v).setImageResource(R.drawable.gl_add_no);
		} else {
			// Rounding steps back through the values reducemap produces: 40 becomes 27, then 18,
			// then 12.
			this.mapView.cellCount = (int) Math.round(this.mapView.cellCount / 1.5);
			this.mapView.buildGrid();
			this.mapView.postInvalidate();
			((ImageButton) this.findViewById(R.id.gl_viewflow_reduce))
					.setImageResource(R.drawable.gl_reduce);
			((ImageButton) v).setImageResource(R.drawable.gl_enlarge);
			// 同步地图上的头像
			this.zoomLevel--;
			loadUsers(false);
		}
	}

	// 缩小地图
	public void reducemap(View v) {
		// At level 6 only the disabled reduce icon is shown; the grid and users stay as they are.
		if (this.zoomLevel >= 6) {
			((ImageButton) v).setImageResource(R.drawable.gl_reduce_no);
		} else {
			((ImageButton) this.findViewById(R.id.gl_viewflow_add))
					.setImageResource(R.drawable.gl_enlarge);
			((ImageButton) v).setImageResource(R.drawable.gl_reduce);
			// Raised before loadUsers so the search carries the new level.
			this.zoomLevel++;
			// 同步地图上的头像
			LocationMapActivity.this.loadUsers(false);
			// Truncating growth from 12 gives 18, 27, 40 (from 40.5), 60 and 90 over five steps.
			this.mapView.cellCount = (int) (this.mapView.cellCount * 1.5);
			this.mapView.buildGrid();
			this.mapView.postInvalidate();
		}
	}

	/**
	 * process messages
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected final void onHandleMessage(Message msg) {
		// 10002 rebuilds the markers from mEntries and 10001 shows the no-location dialog; other
		// codes are ignored here.
		switch (msg.what) {
		case 10002:
			// 清除所有上一次的头像，重新加载
			RelativeLayout mapItemContainer = (RelativeLayout) findViewById(R.id.gl_map_item_container);
			View mapDetailView = findViewById(R.id.gl_map_detail_container);
			// removeAllViews also drops the shared detail panel, which lives in the same
			// container, so it is added back before the markers and then hidden by resetItemViews.
			mapItemContainer.removeAllViews();
			mapItemContainer.addView(mapDetailView);
			resetItemViews();
			for (int j = 0; j < this.mEntries.size(); j++) {
				NearbyUser user = (NearbyUser) this.mEntries.get(j);
				View mapItem = inflater.inflate(
						R.layout.gl_friendnearby_onmap, null, false);
				// Tag 20000 + index lets mapItemClick recover the entry and findViewWithTag find
				// the marker; entry 3 gets 20003.
				mapItem.setTag(20000 + j);// 设置标签
				RelativeLayout mapItemCon = (RelativeLayout) this
						.findViewById(R.id.gl_map_item_container);
				mapItemCon.addView(mapItem);
				mapItem.setOnClickListener(this.itemClickListener);
				// Type 1 keeps the layout's default images and any other type gets the people
				// point and arrow; a non-numeric type throws NumberFormatException.
				if (Integer.parseInt(user.getUserType()) != 1) { 
					((ImageView)mapItem.findViewById(R.id.gl_img02)).setImageResource(R.drawable.gl_peoplepoint);
					((ImageView)mapItem.findViewById(R.id.gl_img03)).setImageResource(R.drawable.gl_lbs_peoplearrow);
				}
				// The cast holds because the RelativeLayout gave the new child its own params type
				// during addView.
				RelativeLayout.LayoutParams pms = (RelativeLayout.LayoutParams) mapItem
						.getLayoutParams();

				MapPosition mapPosition = new MapPosition();
				int windowwidth = LocationMapActivity.this.getWindowManager()
						.getDefaultDisplay().getWidth();
				// mapX spans the screen width less 20 pixels on each side, and mapY spans a square
				// whose height is the screen width. On a 480-pixel screen, mapX 0.5 gives 20 + 0.5
				// × 440 = 240 and mapY 0.25 gives 120. If parsing fails, any coordinate not yet
				// set stays 0.
				double mapItemX = 0;
				double mapItemY = 0;
				try {
					mapItemX = Double.parseDouble(user.getMapX())
							* (windowwidth - 40) + 20;
					mapItemY = Double.parseDouble(user.getMapY()) * windowwidth;
				} catch (Exception e) {

				}
				// Adding (height − width) / 2 centres that square vertically in the container; the
				// marker is then moved so its horizontal centre and bottom edge meet the point,
				// with further fixed shifts of 13 pixels left and 9 up.
				pms.setMargins((int) (mapItemX - mapItem.getWidth() / 2)
						- 13,
						(int) (mapItemY + (mapItemCon.getHeight() - mapItemCon
								.getWidth()) / 2 - (mapItem.getHeight())) - 9,
						0, 0);
				pms.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				pms.width = LinearLayout.LayoutParams.WRAP_CONTENT;
				mapItem.setLayoutParams(pms);// 使被定位的view调整新的参数
			}
			break;
		case 10001:
			// 沒有獲取到位置信息，叫用戶打開他的訪問權限
			NoLocationServiceDialog2 noLocationServiceDialog = new NoLocationServiceDialog2(
					this);
			noLocationServiceDialog
					.setOpenListener(new LocationMapDialogClickListener(this,noLocationServiceDialog));
			noLocationServiceDialog.show();
			break;
		}
	}

	public void mapItemClick(View v) {
		// A marker's arrow holds its open state: invisible means closed, so the click opens the
		// detail panel for this entry, while visible means open, so the click closes it.
		View arrow = v.findViewById(R.id.gl_img03);
		// Tag 20003 gives detailIndex 3, the entry's position in mEntries.
		int detailIndex = (Integer) v.getTag() - 20000;
		if (arrow.getVisibility() == View.INVISIBLE) { // 可见详细视图
			// 1.改变所有菜单的集合为不可见
			// 2.修改当前视图的ui，显示好友图标，用户名，距离，时间
			// 3.显示当前视图
			// 4.用户点击头像显示用户详细的新界面，和添加聊天按钮查看按钮
			RelativeLayout mapItemCon = (RelativeLayout) this
					.findViewById(R.id.gl_map_item_container);
			// Every arrow is hidden first so only the clicked marker ends up with a visible one.
			for (int j = 0; j < this.mEntries.size(); j++) {
				View mapItem = mapItemCon.findViewWithTag(20000 + j);
				if (mapItem != null
						&& mapItem.findViewById(R.id.gl_img03) != null) {
					mapItem.findViewById(R.id.gl_img03).setVisibility(
							View.INVISIBLE);
				}
			}
			View detailView = this
					.findViewById(R.id.gl_map_detail_container);
			// 2.修改当前视图的ui，显示好友图标，用户名，距离，时间
			ViewHolder itemViewHolder = new ViewHolder();
			itemViewHolder.icon = (ImageButton) detailView
					.findViewById(R.id.gl_icon);
			itemViewHolder.label = (TextView) detailView
					.findViewById(R.id.gl_label);
			itemViewHolder.add = (ImageButton) detailView
					.findViewById(R.id.button_add_friend);
			itemViewHolder.meter = (TextView) detailView
					.findViewById(R.id.meter);
			itemViewHolder.direction = (TextView) detailView
					.findViewById(R.id.direction);

			detailView.setTag(detailIndex + 30000 );

			NearbyUser user = (NearbyUser) this.mEntries.get(detailIndex);
			
			// Type 1 gets the orange border and any other type the grey one, matching the marker
			// images chosen in onHandleMessage.
			if (Integer.parseInt(user.getUserType()) == 1) {
				detailView
						.setBackgroundResource(R.drawable.gl_drawable_orange_border_shape_bg);
			} else { 
				detailView
						.setBackgroundResource(R.drawable.gl_drawable_grey_border_shape_bg);
			}
			View touch = detailView.findViewById(R.id.gl_map_detail_container_left);
			user.getUserId();
			String iconUrl = user.getIconUrl();
			user.getIconKey();
			itemViewHolder.icon
					.setImageBitmap(this.loadBitmap(1, iconUrl));
			// The left area and the avatar carry the plain index, without the 20000 offset, so the
			// click handler can look the entry up in mEntries directly.
			touch.setTag(detailIndex);
			touch.setOnClickListener(this.itemClickListener);
			itemViewHolder.icon.setTag(detailIndex);
			itemViewHolder.icon.setOnClickListener(this.itemClickListener);

			itemViewHolder.label.setText(user.getNickname());
			itemViewHolder.meter.setText(user.getDistance()
					+ this.getString(R.string.gl_findfriend_nearby_meter)
					+ " " 
					+ this.getString(R.string.gl_map_label_play));
			itemViewHolder.direction.setText(this
					.getString(R.string.gl_map_label_position)
					+ " "
					+ user.getPosition());
			// The add button is wired only for a user with a game id, which its tag then carries.
			if (user.getGameId() != null) {
				itemViewHolder.add.setTag(user.getGameId());
				itemViewHolder.add.setOnClickListener(this.itemClickListener);
				user.getGameIconKey();
				itemViewHolder.add.setImageBitmap(this.loadBitmap(2, user.getGameIconUrl()));
			}
			detailView.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams pms = (RelativeLayout.LayoutParams) detailView
					.getLayoutParams();
			// The panel's left margin depends on which third of the screen the marker centre falls
			// in. On a 720-pixel screen the thirds split at 240 and 480, so a centre at 300 gives
			// 60, and one at 500 puts the panel 10 pixels from the right edge using its current
			// width. A centre at 200, or exactly 240, keeps 10. The panel's top sits 74 pixels
			// above the marker's top.
			int itemLeft = v.getLeft() ;// 点中的元素位置
			itemLeft += v.getWidth() / 2;//
			int leftTmp = 10;// 默认
			int mapWidth = this.getWindowManager().getDefaultDisplay()
					.getWidth(); // 获取当前屏幕宽度
			if (itemLeft > mapWidth / 3 && itemLeft < mapWidth * 2 / 3) {// 中间元素
				leftTmp = 60;
			}else if (itemLeft >= mapWidth * 2 / 3) {// 右边元素
				leftTmp = mapWidth - 10 - detailView.getWidth();
			}
			pms.setMargins(
					leftTmp,
					v.getTop() - 74, 0, 0);
			// The panel and the clicked marker are both raised so other markers do not draw over
			// them.
			detailView.bringToFront();
			arrow.setVisibility(View.VISIBLE);// 当前箭头可见
			mapItemCon.bringChildToFront(v);
		} else {// 隐藏详细视图
			arrow.setVisibility(View.INVISIBLE);
			View detailView = this
					.findViewById(R.id.gl_map_detail_container);
			detailView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 关闭其他打开的view视图
	 */
	final void resetItemViews() {
		((ImageView) this.findViewById(R.id.gl_lbs_round_view))
				.setVisibility(View.INVISIBLE);
		// Hides the round view, the detail panel and each marker arrow; markers or arrows that are
		// not found are skipped.
		this.findViewById(R.id.gl_map_detail_container).setVisibility(
				View.INVISIBLE);
		RelativeLayout mapItemCon = (RelativeLayout) this
				.findViewById(R.id.gl_map_item_container);
		View mapItem;
		for (int j = 0; j < this.mEntries.size(); j++) {
			mapItem = mapItemCon.findViewWithTag(20000 + j);
			if (mapItem != null
					&& mapItem.findViewById(R.id.gl_img03) != null) {
				mapItem.findViewById(R.id.gl_img03).setVisibility(
						View.INVISIBLE);
			}
		}
	}

	/**
	 * Holds the detail panel's views for one fill; mapItemClick builds a fresh one per click.
	 */
	private class ViewHolder {
		TextView label;// 名字文本框
		TextView meter;// 距离文本框
		TextView direction;
		ImageButton icon; // 头像
		ImageButton add; // 添加按钮
	}

	@Override
	protected final void onRefresh() {
		super.onRefresh();

		// A non-zero sum, negative included, is shown on the badge; zero stores "0" and hides the
		// badge.
		if (this.unreadCount != 0) {
			msgCountText = this.unreadCount + "";
			msgCountView.setText(msgCountText);
			msgCountView.setVisibility(View.VISIBLE); // 使可见
		} else {
			msgCountText = "0";
			msgCountView.setText(msgCountText);
			msgCountView.setVisibility(View.INVISIBLE);

		}
	}

	@Override
	protected final void onNoData() {
		super.onNoData();
		this.closeButton = (TextView) this
				.findViewById(R.id.close);
		closeButton.setOnClickListener(itemClickListener);
		this.changeButton = (ImageView) this
				.findViewById(R.id.change);
		changeButton.setBackgroundResource(R.drawable.gl_list);
		changeButton.setOnClickListener(itemClickListener);
	}

	/**
	 * initialize the data
	 */
	@Override
	protected final void loadData() {
		// With location disabled, message 10001 asks for the settings dialog while users are still
		// searched with the prompt flag set; otherwise the newest fix is uploaded. The
		// unread-count request is sent in both cases.
		if (!LocationHelper.isLocationEnabled(this)) {
			Logger.log("GameLive ", "88888888");
			this.sendMessage(10001);
			loadUsers(true);
		} else {
			// 1.获取自己当前坐标
			Logger.log("GameLive ", "1updatePosition");
			updatePosition();
		}

		// 同步数据
		LocationMapUserInfoTask runnable = new LocationMapUserInfoTask(this,  "http://api.example/user.php?action=datanum"+"&userid="+GameLiveCore.getUserId());
		sendRequest(runnable);
	}

	private void loadUsers(boolean openLocationPrompt) {
		// The search form carries the action, game id, user id and current zoom level;
		// openLocationPrompt only travels to the list callback.
		ArrayList params = new ArrayList(3);
		params.add(new BasicNameValuePair("action", "searchUser"));
		params.add(new BasicNameValuePair("gameid", GameLiveCore.getGameId()));
		params.add(new BasicNameValuePair("userid", GameLiveCore.getUserId()));
		params.add(new BasicNameValuePair("zoom", Integer.toString(this.zoomLevel)));
		sendRequest(new LocationMapUserListTask(this, "http://api.example/lbs.php", "post", params, openLocationPrompt));
	}

	/**
	 * These static helpers let the request callbacks reach the activity: resetting the count,
	 * posting message 1 after the count changes, searching users again, and posting 10002 to
	 * redraw the markers.
	 */
	static int clearUnreadCount(LocationMapActivity activity) {
		activity.unreadCount = 0;
		return 0;
	}

	static void postUnreadCountUpdate(LocationMapActivity activity) {
		activity.sendMessage(1);
	}

	static void reloadUsers(LocationMapActivity activity) {
		activity.loadUsers(false);
	}

	static void postShowUsers(LocationMapActivity activity) {
		activity.sendMessage(10002);
	}

	// 上报自己的位置，取不到位置时直接加载附近的人
	private void updatePosition() {
		Logger.log("GameLive", "updatePosition---");
		// With no fix from either provider, users are searched without an upload. With two fixes,
		// the later timestamp wins and a tie goes to GPS: GPS at 1000 ms and network at 900 ms
		// picks GPS.
		Location gpsLocation = LocationHelper.getLocationByGPS(this);
		Location networkLocation = LocationHelper.getLocationByNetwork(this);
		if (gpsLocation == null && networkLocation == null) {
			loadUsers(false);
		} else {
			// 取较新的位置
			if (gpsLocation != null && networkLocation != null) {
				if (gpsLocation.getTime() >= networkLocation.getTime()) {
					this.currentLocation = gpsLocation;
				} else {
					this.currentLocation = networkLocation;
				}
			} else if (gpsLocation != null) {
				this.currentLocation = gpsLocation;
			} else if (networkLocation != null) {
				this.currentLocation = networkLocation;
			}
			if (this.currentLocation != null) {
				ArrayList params = new ArrayList(2);
				Logger.log("GameLive ", "setPosition--------"
						+ this.currentLocation.getLatitude() + ":"
						+ this.currentLocation.getLongitude());
				// pdata is a one-element JSON array with gameid fixed at 1; the user id is
				// inserted without quotes, so it appears as a bare JSON value.
				String pdata = "[{\"gameid\":1,\"userid\":" + GameLiveCore.getUserId()
						+ ",\"latitude\":" + this.currentLocation.getLatitude()
						+ ",\"longitude\":" + this.currentLocation.getLongitude() + "}] ";
				params.add(new BasicNameValuePair("action", "setPosition"));
				params.add(new BasicNameValuePair("pdata", pdata));
				sendRequest(new LocationMapRefreshTask(this, "http://api.example/lbs.php", "post", params));
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android
	 * .widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// Opens the profile of the tapped entry; position must index into mEntries.
		NearbyUser user = (NearbyUser) this.mEntries.get(position);
		Intent intent = new Intent(this, ProfileActivity.class);
		intent.putExtra(
				StorageDirs.userIdKey,
				user.getUserId());
		intent.putExtra(
				StorageDirs.userProfileNicknameKey,
				user.getNickname());
		this.startActivity(intent);
	}	

	/**
	 * 地图相关
	 */
	private static class GridBackView extends View { 
		private Paint mPaint = new Paint();
		/**
		 * Default drawing area, used only by the constructor that takes no sizes.
		 */
		float SIZEX = 450;
		float SIZEY = 550;
		private static final int X = 0;
		private static final int Y = 1; 
		public int SEGS = 12; // 水平方向格数

		public GridBackView(Context context, int x, int y) {
			super(context);
			this.SIZEX = x;
			this.SIZEY = y;
			buildPoints();
		}

		public GridBackView(Context context) {
			super(context);
			buildPoints();
		}

		/**
		 * Vertical lines sit every width / SEGS pixels, and horizontal ones use the same spacing
		 * down the height. Each line is stored as four floats (x0, y0, x1, y1), the layout
		 * drawLines expects. With 450 × 550 and 12 segments the spacing is 37.5 and SEGY is 14, so
		 * 13 vertical plus 15 horizontal lines fill (12 + 2 + 14) × 4 = 112 floats.
		 */
		public void buildPoints() {
			float inc = SIZEX / SEGS;

			int SEGY = (int) (SIZEY / inc);
			float x = 0f;
			float y = 0f;

			int count = (SEGS + 2 + SEGY);
			count *= 2;

			mPts = new float[count * 2];
			
			for (int index = 0; index <= SEGS; index++) {
				mPts[(index * 4) + X] = x;
				mPts[(index * 4) + Y] = 0;

				mPts[(index * 4) + X + 2] = x;
				mPts[(index * 4) + Y + 2] = SIZEY;
				x += inc;
			}

			// 水平多少线
			for (int index = SEGS + 1; index <= SEGS + SEGY + 1; index++) {
				mPts[(index * 4) + X] = 0;
				mPts[(index * 4) + Y] = y;

				mPts[(index * 4) + X + 2] = SIZEX;
				mPts[(index * 4) + Y + 2] = y;
				y += inc;
			}

		}

		private float[] mPts;

		/**
		 * Redraw all the points
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			Paint paint = this.mPaint;

			canvas.drawColor(Color.parseColor("#ffffcc"));
			paint.setColor(Color.parseColor("#ebded0"));
			// Stroke width 0 draws one-pixel hairlines.
			paint.setStrokeWidth(0);
			canvas.drawLines(mPts, mPaint);
		}
		
	}

}
