/*
 * Callback that puts an asynchronously loaded icon into the list row whose image view is tagged
 * with the icon URL.
 */
package com.quararex.sdw.woa.recommend.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.quararex.sdw.woa.recommend.detail2.ImageCallback;

final class IconLoadListener
    implements ImageCallback
{

    public IconLoadListener(SoftListAdapter softlistadapter, ListView listview1)
    {
        adapter = softlistadapter;
        listView = listview1;
    }

    @Override
    public final void onImageLoaded(Drawable drawable, String url)
    {
        // The lookup finds nothing when the row has scrolled off or been rebound to another URL,
        // and the drawable is then dropped.
        ImageView imageview = (ImageView)listView.findViewWithTag(url);
        if(imageview != null)
        {
            imageview.setImageDrawable(drawable);
        }
    }

    final SoftListAdapter adapter;
    ListView listView;
}
