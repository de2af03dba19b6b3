/*
 * Adapter whose items are ViewFlowGridView pages: getView hands back the stored grid itself and
 * ignores convertView, so each page view is built by the caller and put into the public items
 * list.
 */
package com.nornetia.gamelive.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public final class ItemListAdapter extends BaseAdapter {

	public ArrayList items = new ArrayList();
	Context context;

	/**
	 * constructor
	 */
	public ItemListAdapter(Context context) {
		this.context = context;
		
    	if(this.items == null) {
			this.items = new ArrayList();
		} else if(this.items.size() > 0) {
			this.items.clear();
		}
	}
	
	/**
	 * get item count
	 */
	@Override
	public final int getCount() {
		return this.items.size();
	}
	
	/**
	 * get item
	 */
	@Override
	public final Object getItem(int position) {
		// Returns the position, not the stored object.
		return position;
	}

	/**
	 * get itemId
	 */
	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	/**
	 * get item view type
	 */
	@Override
	public final int getItemViewType(int eventType) {
		return eventType;
	}

	/**
	 * get view type count
	 */
	@Override
	public final int getViewTypeCount() {
		return this.items.size();
	}
	
	/**
	 * get view
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return (ViewFlowGridView) this.items.get(position);
	}
}
