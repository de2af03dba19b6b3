/*
 * Feeds the activity's gallery a strip of title TextViews that seems endless. access$3800 turns
 * the items list into a views list, repeating items so that at least 10 views exist, and selects
 * position 500. getCount then reports 1000 positions, and getView maps each position onto one of
 * those views by modulo and styles the selected one. Items must be filled before access$3800 runs,
 * and views must hold at least one view before getView is called, since its modulo divides by the
 * view count.
 */
package com.nornetia.gamelive.ui.game;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.model.GalleryItem;

import java.util.ArrayList;

final class GameGroupGalleryAdapter extends BaseAdapter
{

    public GameGroupGalleryAdapter(GameGroupActivity gamegroupactivity, Context context)
    {
        super();
        activity = gamegroupactivity;
        minCount = 10;
        maxCount = 1000;
        centerIndex = 500;
        items = new ArrayList();
        views = new ArrayList();
        this.context = context;
        if(items != null)
            items.clear();
        if(views != null)
            views.clear();
    }

    static void access$3800(GameGroupGalleryAdapter adapter)
    {
        // Views are built only when the two list counts differ; either way the gallery is then
        // moved to position 500.
        if(adapter.items != null && adapter.views != null && adapter.items.size() != adapter.views.size())
        {
            int size;
            int step = size = adapter.items.size();
            // repeat the items until there are at least 10 views
            for(; size < 10; size += step) { }
            for(int i = 0; i < size; i++)
            {
                TextView textview = (TextView)GameGroupActivity.inflater.inflate(R.layout.gl_gallery_item_textview, null, false)
                        .findViewById(R.id.gl_gallery_item_textview);
                GalleryItem galleryitem = (GalleryItem)adapter.items.get(i % adapter.items.size());
                textview.setText(galleryitem.getTitle());
                textview.setTag(galleryitem.getId());
                adapter.views.add(textview);
            }
        }
        // Position 500 is the middle of the 1000 positions getCount reports, which leaves room to
        // scroll both ways.
        adapter.activity.gallery.setSelection(500);
    }

    @Override
    public final int getCount()
    {
        // An empty items list reports no positions; otherwise the count is a fixed 1000, far more
        // than the built views, which getView reuses by modulo.
        return items.size() <= 0 ? 0 : 1000;
    }

    @Override
    public final Object getItem(int i)
    {
        return Integer.valueOf(i);
    }

    @Override
    public final long getItemId(int i)
    {
        return i;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // Positions wrap onto the built views: with 12 views, position 505 shows view 1.
        View itemView = (View)views.get(position % views.size());
        if(itemView != null)
        {
            TextView textview = (TextView)itemView;
            // Only the view at the gallery's selected position gets the white color and size 18;
            // every other view gets size 16 and the other color.
            if(activity.gallery.getSelectedItemPosition() == position)
            {
                textview.setTextColor(activity.getResources().getColor(R.color.gl_text_color_white));
                textview.setTextSize(18F);
            } else
            {
                textview.setTextColor(-4473925);
                textview.setTextSize(16F);
            }
        }
        int selected = activity.gallery.getSelectedItemPosition();
        int viewCount = views.size();
        // When the selection comes within one view count of either end, it is moved back near the
        // middle. With 10 views, selection 3 becomes 503, which still maps to view 3.
        if(selected < viewCount || selected + viewCount > 1000)
            activity.gallery.setSelection((selected % viewCount + 500));
        return itemView;
    }

    final GameGroupActivity activity;
    ArrayList items;
    ArrayList views;
    private final int minCount;
    private final int maxCount;
    private final int centerIndex;
    private Context context;
}
