package com.nornetia.gamelive.base.list;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.nornetia.gamelive.base.BaseActivity;

/**
 * 分组列表(android:id/list为ExpandableListView)页面的基类
 */
public abstract class BaseExpandableListActivity extends BaseActivity implements ExpandableListView.OnChildClickListener {

	/** 标题 */
	protected TextView d_3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		d_3 = titleView;
	}

	/** 设置列表的adapter */
	protected final void setListAdapter(ExpandableListAdapter adapter) {
		ExpandableListView listView = (ExpandableListView) findViewById(android.R.id.list);
		listView.setAdapter(adapter);
		listView.setOnChildClickListener(this);
	}

	/** 取得头像，type同loadBitmap */
	protected final Bitmap loadAvatar(int type, String userId, String avatar, String sex) {
		return loadBitmap(type, avatar);
	}

	/** 处理其它消息 */
	protected void handleMessage(Message msg) {
	}

	/** 刷新(消息1) */
	protected void refresh() {
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		return false;
	}

	@Override
	protected final void onHandleMessage(Message msg) {
		handleMessage(msg);
	}

	@Override
	protected final void onRefresh() {
		refresh();
	}
}
