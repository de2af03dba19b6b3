/*
 * Supplies one page of portrait thumbnails from a ViewFlowGridView's shared object list. A page
 * holds pageRow * pageColumn items, starting at pageIndex times that size; each cell is an
 * ImageView sized from the grid's column width and row height and filled with a bitmap decoded
 * from the portraits directory and kept in the grid's bitmap cache, or with a default face image.
 */
package com.nornetia.gamelive.ui.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.constant.StorageDirs;
import com.nornetia.gamelive.model.StringPair;
import com.nornetia.gamelive.util.FileNameUtil;

import java.io.File;
import java.util.Collections;
import java.util.Map;

public final class GridAdapter extends BaseAdapter {

	final ViewFlowGridView gridView;

	/**
	 * constructor
	 * 
	 * @param gridView
	 */
	public GridAdapter(ViewFlowGridView gridView) {
		this.gridView = gridView;
	}
	
	/**
	 * get count
	 */
	@Override
	public final int getCount() {
		// Items left from this page's start, capped at one page: with 3 rows, 4 columns and 20
		// objects, pageIndex 1 gives 20 - 12 = 8, and pageIndex 0 gives 20, capped to 12.
		int count = this.gridView.mGridObjects.size() - this.gridView.pageIndex
				* this.gridView.pageRow * this.gridView.pageColumn;
		if (count >= (this.gridView.pageRow * this.gridView.pageColumn)) {
			count = this.gridView.pageRow * this.gridView.pageColumn;
		}
		return count;
	}
	
	/**
	 * get item
	 */
	@Override
	public final Object getItem(int position) {
		if (this.gridView.mGridObjects.size() > position)
			return this.gridView.mGridObjects.get(this.gridView.pageIndex
					* this.gridView.pageRow * this.gridView.pageColumn + position);
		else
			return null;
	}

	/**
	 * get item id
	 */
	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	/**
	 * get view
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ImageView portraitView;
		if (convertView == null) {
			// if it's not recycled, initialize some attributes
			portraitView = new ImageView(this.gridView.context);
			portraitView.setLayoutParams(new AbsListView.LayoutParams(
					this.gridView.pageColumnWidth, this.gridView.pageRowHeight - 10));

			portraitView.setAdjustViewBounds(false);
			portraitView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			portraitView.setPadding(8, 8, 8, 8);
		} else {
			portraitView = (ImageView) convertView;
		}

		// Items must be StringPair. getSecond() is mapped to a file name under portraitsDir.
		StringPair avatar = (StringPair) this.gridView.mGridObjects.get(this.gridView.pageIndex
				* this.gridView.pageRow * this.gridView.pageColumn + position);
		portraitView.setTag(avatar);

		// FileNameUtil turns getSecond() into a file name, which is looked up in
		// StorageDirs.portraitsDir.
		File portrait = new File(StorageDirs.portraitsDir, FileNameUtil
				.getFileName(avatar.getSecond()));

		if (portrait.exists() && portrait.isFile()) {
			String imageFile = portrait.getAbsolutePath();

			// The wrapper is made on each call over the grid's own map, so decoded bitmaps stay
			// across getView calls until the grid's recycleBitmaps frees them.
			Map<String, Bitmap> imageCache = Collections
					.synchronizedMap(this.gridView.bitmapCache);
			if (imageCache.containsKey(imageFile)) {
				portraitView.setImageBitmap(imageCache.get(imageFile));
			} else {
				try {
					// decodeFile returns null for a file it can't decode, and that null is cached
					// and shown as no image.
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
