/*
 * Supplies the screenshot gallery from the activity's images list, where each entry is a
 * SoftReference to a Drawable; the item and the id are both just the position.
 */
package com.quararex.sdw.woa.recommend;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

public final class GalleryAdapter extends BaseAdapter
{

    public GalleryAdapter(SoftWareDetailActivity softwaredetailactivity, Context context)
    {
        super();
        this.activity = softwaredetailactivity;
        this.context = context;
    }

    public final int getCount()
    {
        return activity.images.size();
    }

    public final Object getItem(int i)
    {
        return Integer.valueOf(i);
    }

    public final long getItemId(int i)
    {
        return i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        // The reference may have been cleared under memory pressure, which gives null and an empty
        // ImageView.
        Drawable drawable = (Drawable)((SoftReference)activity.images.get(i)).get();
        ImageView imageview;
        // A recycled view is reused as an ImageView; a new one is made only when none is given.
        if (view == null)
            imageview = new ImageView(context);
        else
            imageview = (ImageView)view;
        imageview.setImageDrawable(drawable);
        imageview.setAdjustViewBounds(true);
        imageview.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
        // Width in pixels is picked by exact screen size: 240×320 gives 85, 320×480 gives 100, and
        // any other size gives 185; height wraps the content.
        if (activity.screenWidth == 240 && activity.screenHeight == 320)
        {
            imageview.setLayoutParams(new android.widget.Gallery.LayoutParams(85, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else
        if (activity.screenWidth == 320 && activity.screenHeight == 480)
        {
            imageview.setLayoutParams(new android.widget.Gallery.LayoutParams(100, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else
        {
            imageview.setLayoutParams(new android.widget.Gallery.LayoutParams(185, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return imageview;
    }

    final SoftWareDetailActivity activity;
    private Context context;
}
