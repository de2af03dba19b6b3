package com.nornetia.gamelive.base.list;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.nornetia.gamelive.base.BaseActivity;

import java.util.ArrayList;

/**
 * 列表页面的基类：布局中的android:id/list，请求得到的entries在刷新(消息1)时显示为items
 * (items是entries的副本，后台线程改entries不动显示中的列表；从items中删除的条目刷新时也从entries中删除)
 */
public abstract class BaseAdapterActivity extends BaseActivity {

	public AdapterView listView;

	/** 显示中的条目 */
	public ArrayList items = new ArrayList();

	/** 请求得到的条目 */
	public ArrayList entries = new ArrayList();

	/** 上次刷新时显示的条目 */
	private ArrayList shown = new ArrayList();

	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return BaseAdapterActivity.this.getView(position, convertView);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = (AdapterView) findViewById(android.R.id.list);
		initHeaderView();
		listView.setAdapter((ListAdapter) adapter);
	}

	/**
	 * 在设置adapter之前加入列表头
	 */
	protected void initHeaderView() {
	}

	protected abstract View getView(int position, View convertView);

	@Override
	protected void onRefresh() {
		shown.removeAll(items);
		entries.removeAll(shown);
		items = new ArrayList(entries);
		shown = new ArrayList(items);
		adapter.notifyDataSetChanged();
	}

	public void refreshList(int what) {
		sendMessage(what);
	}
}
