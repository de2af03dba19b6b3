package com.nornetia.gamelive.base.list;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.nornetia.gamelive.base.BaseActivity;

/**
 * 分组列表(android:id/list为ExpandableListView)页面的基类
 */
public abstract class BaseExpandableListActivity extends BaseActivity {

	/** 标题 */
	protected TextView d_3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		d_3 = titleView;
	}

	/** 设置列表的adapter */
	protected final void a(ExpandableListAdapter adapter) {
		((ExpandableListView) findViewById(android.R.id.list)).setAdapter(adapter);
	}

	/** 在后台执行请求 */
	protected final void a(Runnable request) {
		runInBackground(request);
	}

	/** 取得头像，type同loadBitmap */
	protected final Bitmap a(int type, String userId, String avatar, String sex) {
		return loadBitmap(type, avatar);
	}

	/** 发送消息 */
	protected final void c(int what) {
		sendMessage(what);
	}

	/** 处理其它消息 */
	protected void a(Message msg) {
	}

	/** 刷新(消息1) */
	protected void f() {
	}

	@Override
	protected final void onHandleMessage(Message msg) {
		a(msg);
	}

	@Override
	protected final void onRefresh() {
		f();
	}
}
