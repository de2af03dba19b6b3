/*
 * Grid view that shows one page of avatar portraits out of a shared object list. Each constructor
 * runs the same setup: fill-parent layout, no spacing, grey background, and a GridAdapter that
 * reads this view's fields directly. Callers fill mGridObjects, choose the page with
 * setPageLayout, then call refresh to redraw; recycleBitmaps frees each cached bitmap and drops
 * the cache. The inner adapter pages the same way but reads Avatar items and the Config portraits
 * directory.
 */
package com.nornetia.gamelive.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.config.Config;
import com.nornetia.gamelive.model.Avatar;
import com.nornetia.gamelive.util.FileNameUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class ViewFlowGridView extends GridView {

	// decoded portraits, keyed by absolute file path
	HashMap bitmapCache = new HashMap();
	Context context;
	private GridAdapter gridAdapter;
	/**
	 * Whole, unpaged list; adapters pick a page's slice of it by offset.
	 */
	public ArrayList mGridObjects = new ArrayList();
	private WeakHashMap weakCache = new WeakHashMap();

	/**
	 * Zero-based page number; the page starts at pageIndex * pageRow * pageColumn, so page 2 of a
	 * 3 by 4 grid starts at 24.
	 */
	int pageIndex = 0;
	public int pageRow = 3;
	public int pageColumn = 4;
	/**
	 * Pixel size for newly created cells; each cell is 10 pixels shorter than the row height.
	 */
	public int pageColumnWidth = 150;
	public int pageRowHeight = 150;

	public ViewFlowGridView(Context context) {
		super(context);
		initView(context);
	}

	public ViewFlowGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ViewFlowGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Runs after super in every constructor, so the adapter is set before the view is used.
	 */
	private void initView(Context context) {
		this.context = context;
		// Field initializers have already run here, so the list is new and empty and stays empty.
		if (mGridObjects == null) {
			mGridObjects = new ArrayList();
		} else if (mGridObjects.size() > 0) {
			mGridObjects.clear();
		}

		this.setLayoutParams(new android.view.ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		this.setHorizontalSpacing(0);
		this.setVerticalSpacing(0);
		this.setGravity(Gravity.CENTER);
		this.setBackgroundColor(0xFF808080);

		gridAdapter = new GridAdapter(this);
		this.setAdapter(gridAdapter);
	}

	/**
	 * Only redraws; changes to mGridObjects or the page layout show up through this.
	 */
	public final void refresh() {
		gridAdapter.notifyDataSetChanged();
	}

	/**
	 * Sets fields only: nothing redraws until refresh, and cells already built keep their old size
	 * because getView sizes only new views.
	 */
	public final void setPageLayout(int pageIndex, int pageRow, int pageColumn,
			int pageColumnWidth, int pageRowHeight) {
		this.pageIndex = pageIndex;
		this.pageRow = pageRow;
		this.pageColumn = pageColumn;
		this.pageColumnWidth = pageColumnWidth;
		this.pageRowHeight = pageRowHeight;
	}

	/**
	 * Recycles each cached bitmap, skipping nulls left by failed decodes, then clears the map and
	 * sets it to null, so a second call does nothing.
	 */
	public final void recycleBitmaps() {
		if (bitmapCache != null) {
			Iterator iter = bitmapCache.values().iterator();
			while (iter.hasNext()) {
				final Bitmap bitmap = (Bitmap) iter.next();
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			bitmapCache.clear();
			bitmapCache = null;
		}
	}

	/**
	 * Shows the avatars of the current page only.
	 */
	public class MyGridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Same page arithmetic as GridAdapter.getCount.
			int count = mGridObjects.size() - (pageIndex * pageRow * pageColumn);
			if (count >= (pageRow * pageColumn)) {
				count = pageRow * pageColumn;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			if (mGridObjects.size() > position)
				return mGridObjects.get(pageIndex * pageRow * pageColumn
						+ position);
			else
				return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView portraitView;
			if (convertView == null) {
				// if it's not recycled, initialize some attributes
				portraitView = new ImageView(context);
				portraitView.setLayoutParams(new GridView.LayoutParams(
						pageColumnWidth, pageRowHeight - 10));
				portraitView.setAdjustViewBounds(false);
				portraitView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				portraitView.setPadding(8, 8, 8, 8);
			} else {
				portraitView = (ImageView) convertView;
			}

			// Items here must be Avatar, while GridAdapter reads StringPair, so one list can't
			// serve both adapters.
			Avatar avatar = (Avatar)mGridObjects.get(pageIndex * pageRow * pageColumn + position);
			portraitView.setTag(avatar);
			
			// The file name comes from the avatar's URL and is looked up in Config.FILE_PORTRAITS
			// rather than StorageDirs.portraitsDir.
			File portrait = new File(Config.FILE_PORTRAITS, FileNameUtil.getFileName(avatar.getUrl()));
			
			if (portrait.exists() && portrait.isFile()) {
				String imageFile = portrait.getAbsolutePath();
				
				// Shares the outer grid's cache, so both adapters reuse bitmaps keyed by absolute
				// path.
				Map<String, Bitmap> imageCache = Collections.synchronizedMap(bitmapCache);
				if (imageCache.containsKey(imageFile)) {
					portraitView.setImageBitmap(imageCache.get(imageFile));
				} else {
					try {
						Bitmap bitmap = BitmapFactory.decodeFile(imageFile);
						imageCache.put(imageFile, bitmap);
						portraitView.setImageBitmap(bitmap);
					} catch (OutOfMemoryError e) {
						portraitView.setImageResource(R.drawable.gl_ic_face);
					}
				}
			} else {
				portraitView.setImageResource(R.drawable.gl_ic_face);
			}
			
			return portraitView;
		}
	}
}
