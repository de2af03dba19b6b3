package com.dradalio.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 虚拟物品墙：从服务器取物品列表（/idva/goods/，Base64的{"data":[{goods_id,goods_name,goods_icon,
 * goods_price,goods_url}]}），显示图标与价格；选中物品后可用积分购买或打开详情页。
 */
public class TheAdVirtualGoods extends Activity implements Runnable,
		View.OnClickListener, DialogInterface.OnClickListener {
	static int shownCount;
	static boolean icnplay;

	Context context;
	View buyButton, detailButton;
	String detailUrl;
	float[] density;
	boolean goodsLoaded;
	JSONArray goods;
	int selected = -1;

	private GoodsHandler handler;
	private Bitmap[] icons;
	private LinearLayout listLayout;
	private ProgressBar progressBar;
	private TextView messageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		shownCount++;
		icnplay = false;
		float r = 5 * getResources().getDisplayMetrics().density;
		density = new float[] { r, r, r, r, r, r, r, r };

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(AdColors.COLOR_LIGHT_GRAY);

		TextView title = new TextView(this);
		title.setText("虚拟物品");
		title.setTextSize(16);
		title.setTextColor(AdColors.COLOR_WHITE);
		title.setGravity(Gravity.CENTER);
		title.setPadding(5, 8, 5, 8);
		title.setBackgroundColor(AdColors.COLOR_DARK_ORANGE);
		root.addView(title);

		progressBar = new ProgressBar(this);
		root.addView(progressBar);
		messageView = new TextView(this);
		messageView.setTextColor(AdColors.COLOR_GRAY);
		messageView.setVisibility(View.GONE);
		root.addView(messageView);

		ScrollView scrollView = new ScrollView(this);
		listLayout = new LinearLayout(this);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(listLayout);
		root.addView(scrollView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0, 1));

		LinearLayout buttons = new LinearLayout(this);
		buttons.setGravity(Gravity.CENTER);
		buyButton = newButton("购买");
		buyButton.setOnTouchListener(new BuyPromptTouchListener(this));
		detailButton = newButton("详情");
		detailButton.setOnTouchListener(new OpenPageTouchListener(this));
		buttons.addView(buyButton);
		buttons.addView(detailButton);
		root.addView(buttons);
		setContentView(root);

		handler = new GoodsHandler(this);
		new Thread(this).start();
	}

	private TextView newButton(String text) {
		TextView button = new TextView(this);
		button.setText(text);
		button.setTextColor(AdColors.COLOR_WHITE);
		button.setPadding(30, 10, 30, 10);
		button.setBackgroundDrawable(DrawableFactory.createGradientDrawable(
				AdColors.COLOR_ORANGE, 32, 64, 1.0F, AdColors.COLOR_BLUE_GRAY,
				false, density));
		button.setEnabled(false);
		return button;
	}

	// 取物品列表（子线程）
	@Override
	public void run() {
		String reply = ApiClient.getData("goods");
		try {
			goods = new JSONObject(new String(Base64.decode(reply)))
					.getJSONArray("data");
			handler.sendEmptyMessage(1);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		}
	}

	// 显示物品列表
	void showGoods() {
		icons = new Bitmap[goods.length()];
		for (int i = 0; i < goods.length(); i++) {
			JSONObject item = goods.optJSONObject(i);
			LinearLayout row = new LinearLayout(this);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(5, 5, 5, 5);
			row.setTag(i);
			row.setOnClickListener(this);
			ImageView icon = new ImageView(this);
			row.addView(icon, new LinearLayout.LayoutParams(48, 48));
			TextView name = new TextView(this);
			name.setTextColor(-16777216);
			name.setPadding(10, 0, 0, 0);
			name.setText(item.optString("goods_name") + "  "
					+ item.optInt("goods_price"));
			row.addView(name);
			listLayout.addView(row);
		}
	}

	// 下载物品图标（子线程），第一次取图只写入缓存时再取一次
	void loadIcons() {
		GoodsImageLoader loader = new GoodsImageLoader();
		for (int i = 0; i < icons.length && !icnplay; i++) {
			String url = goods.optJSONObject(i).optString("goods_icon");
			icons[i] = loader.getBitmap(url, context);
			if (icons[i] == null && !icnplay) {
				icons[i] = loader.getBitmap(url, context);
			}
		}
		handler.sendEmptyMessage(3);
	}

	// 隐藏加载进度，加载失败时显示提示
	void hideProgress() {
		progressBar.setVisibility(View.GONE);
		if (!goodsLoaded) {
			messageView.setText("网络链接失败，请检查网络");
			messageView.setVisibility(View.VISIBLE);
		}
	}

	void showIcons() {
		for (int i = 0; i < icons.length && i < listLayout.getChildCount(); i++) {
			if (icons[i] != null) {
				View row = listLayout.getChildAt(i);
				((ImageView) ((LinearLayout) row).getChildAt(0))
						.setImageBitmap(icons[i]);
			}
		}
	}

	void showConfirm(String message) {
		new AlertDialog.Builder(this).setMessage(message)
				.setPositiveButton("确定", this).setNegativeButton("取消", null)
				.show();
	}

	// 选中物品
	@Override
	public void onClick(View view) {
		selected = (Integer) view.getTag();
		detailUrl = goods.optJSONObject(selected).optString("goods_url");
		for (int i = 0; i < listLayout.getChildCount(); i++) {
			listLayout.getChildAt(i).setBackgroundColor(
					i == selected ? AdColors.COLOR_LIGHT_YELLOW : 0);
		}
		buyButton.setEnabled(true);
		detailButton.setEnabled(true);
	}

	// 确认购买
	@Override
	public void onClick(DialogInterface dialog, int which) {
		new Thread(new BuyGoodsRunnable(this, new ProgressDialog(this))).start();
	}

	@Override
	protected void onDestroy() {
		icnplay = true;
		super.onDestroy();
	}
}
