/*
 * Binds a list of SoftWareDetail entries to rows of the softlist ListView, reusing recycled rows
 * through ViewHolder tags. For each row, getView sets an alternating background and starts the
 * icon load, whose result IconLoadListener matches back by URL tag. It then asks AppUtils for the
 * install state, writes that state into RecommendConstants.softCache under this adapter's list
 * key, and styles the download button to match. The AppUtils built in the constructor fills the
 * shared installed-package list that getInstallState reads, so construction must come before any
 * getView.
 */
package com.quararex.sdw.woa.recommend.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.quararex.sdw.woa.recommend.detail.SoftWareDetail;
import com.quararex.sdw.woa.recommend.detail2.ImageLoader;
import com.quararex.sdw.woa.recommend.util2.AppUtils;
import com.quararex.sdw.woa.recommend.util2.RecommendConstants;

import java.util.ArrayList;
import java.util.List;

public final class SoftListAdapter extends BaseAdapter
{
    int lastPosition;
    /**
     * Key of this list in RecommendConstants.softCache, also passed along with every download
     * click.
     */
    String listKey;
    Activity activity;
    private ListView listView;
    private AppUtils appUtils;
    private ArrayList items;

    public SoftListAdapter(String s, Activity activity1, List list)
    {
        lastPosition = 0;
        itemFlags = new int[20];
        itemChecked = new boolean[20];
        handler = new AdapterHandler(this);
        listKey = s;
        activity = activity1;
        // Found in the activity's own layout, so the activity must already show a view containing
        // R.id.softlist. Icon callbacks search this view by tag.
        listView = (ListView)activity1.findViewById(R.id.softlist);
        // Constructing AppUtils refreshes the static installed-package snapshot that
        // getInstallState reads.
        appUtils = new AppUtils(activity1.getApplicationContext());
        // The caller's list is used directly through a cast, so it must be an ArrayList.
        items = (ArrayList)list;
    }

    /**
     * True as soon as any character lies outside ASCII a–z and A–Z, so digits, spaces, punctuation
     * and non-Latin letters all count. An empty string gives false.
     */
    private static boolean containsNonLetter(String s)
    {
        boolean flag;
        char ac[];
        flag = false;
        ac = s.toCharArray();
        for(int i = 0; i < ac.length; i++)
        {
            if((ac[i] < 'a' || ac[i] > 'z') && (ac[i] < 'A' || ac[i] > 'Z'))
            {
                flag = true;
                break;
            }
        }
        return flag;
    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

    @Override
    public final Object getItem(int i)
    {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i)
    {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        ViewHolder viewholder;
        View view1;
        if(view == null)
        {
            view1 = activity.getLayoutInflater().inflate(R.layout.sdw_recommend_softitem, null);
            viewholder = new ViewHolder();
            viewholder.titleView = (TextView)view1.findViewById(R.id.softitem);
            viewholder.descView = (TextView)view1.findViewById(R.id.appDesc);
            viewholder.authorView = (TextView)view1.findViewById(R.id.appAuthor);
            viewholder.iconView = (ImageView)view1.findViewById(R.id.softicon);
            viewholder.downloadButton = (Button)view1.findViewById(R.id.downloadbutton);
            view1.setTag(viewholder);
        } else
        {
            viewholder = (ViewHolder)view.getTag();
            view1 = view;
        }
        // Odd positions get background1 and even positions background2, e.g. row 0 uses
        // background2 and row 1 background1, giving alternating stripes.
        if(i % 2 == 1)
            view1.setBackgroundResource(R.drawable.sdw_recommend_softlist_item_background1);
        else
            view1.setBackgroundResource(R.drawable.sdw_recommend_softlist_item_background2);
        SoftWareDetail softwaredetail = (SoftWareDetail)getItem(i);
        String iconPath = softwaredetail.getIconUrl();
        // An empty icon path clears the tag and shows the default icon, so a late callback for the
        // row's previous URL can no longer find this view.
        if(!iconPath.equalsIgnoreCase(""))
        {
            // The tag is set before loading so IconLoadListener can find this image view by the
            // full URL. A recycled row overwrites the tag, so callbacks for its old URL stop
            // matching.
            viewholder.iconView.setTag((new StringBuilder()).append("http://mobile.store.example").append(iconPath).toString());
            Drawable drawable = ImageLoader.loadDrawable((new StringBuilder()).append("http://mobile.store.example").append(iconPath).toString(), new IconLoadListener(this, listView));
            // A non-null return is shown at once; otherwise the default icon stays until the
            // listener supplies the image.
            if(drawable != null)
                viewholder.iconView.setImageDrawable(drawable);
            else
                viewholder.iconView.setImageResource(R.drawable.icon);
        } else
        {
            viewholder.iconView.setTag(null);
            viewholder.iconView.setImageResource(R.drawable.icon);
        }
        // The values stored as file size and category are passed as package name and version name.
        // getInstallState returns only 1, 2 or 3, so exactly one button branch below runs. The
        // state is also written into the cached list for this key at the same index, so that list
        // must hold at least i+1 entries.
        int installState = AppUtils.getInstallState(softwaredetail.getFileSize(), softwaredetail.getCategory());
        ((SoftWareDetail)((ArrayList)RecommendConstants.softCache.get((new StringBuilder()).append("").append(listKey).toString())).get(i)).setSoftState(installState);
        if(installState == 1)
        {
            viewholder.downloadButton.setBackgroundResource(R.drawable.sdw_recommend_btn_download_style);
            viewholder.downloadButton.setTextColor(RecommendConstants.darkColor);
            viewholder.downloadButton.setText(R.string.download);
        } else
        if(installState == 2)
        {
            viewholder.downloadButton.setBackgroundResource(R.drawable.sdw_recommend_btn_background_gray_normal);
            viewholder.downloadButton.setTextColor(RecommendConstants.grayColor);
            viewholder.downloadButton.setText(R.string.installed);
        } else
        if(installState == 3)
        {
            viewholder.downloadButton.setBackgroundResource(R.drawable.sdw_recommend_btn_update_style);
            viewholder.downloadButton.setTextColor(RecommendConstants.darkColor);
            viewholder.downloadButton.setText(R.string.update);
        }
        // A new listener on every bind ties the click to this row's current values and position.
        viewholder.downloadButton.setOnClickListener(new DownloadClickListener(this, softwaredetail.getAppId(), installState, i, softwaredetail.getDownloadUrl()));
        viewholder.authorView.setTag(softwaredetail.getDownloadUrl());
        String author = softwaredetail.getVersionName();
        // Text with any non-letter is cut beyond 12 characters to 12 plus "...". Text of letters
        // only is cut beyond 24 characters to 23 plus "...". E.g. "v1.0 by someone" (15
        // characters, has spaces) shows as "v1.0 by some...".
        if(containsNonLetter(author) && author.length() > 12)
            viewholder.authorView.setText((new StringBuilder()).append(author.substring(0, 12)).append("...").toString());
        else
        if(!containsNonLetter(author) && author.length() > 24)
            viewholder.authorView.setText((new StringBuilder()).append(author.substring(0, 23)).append("...").toString());
        else
            viewholder.authorView.setText(author);
        String title = softwaredetail.getPackageName();
        // Titles follow the same rule with limits 8 and 10. E.g. "Hello World" (11 characters, has
        // a space) becomes "Hello Wo...", while "Calculator" (10 letters) stays whole.
        if(containsNonLetter(title) && title.length() > 8)
            viewholder.titleView.setText((new StringBuilder()).append(title.substring(0, 8)).append("...").toString());
        else
        if(!containsNonLetter(title) && title.length() > 10)
            viewholder.titleView.setText((new StringBuilder()).append(title.substring(0, 10)).append("...").toString());
        else
            viewholder.titleView.setText(title);
        viewholder.descView.setText(softwaredetail.getDescription());
        return view1;
    }

    /**
     * One handler shared by all download clicks from this adapter.
     */
    final Handler handler;
    int itemFlags[];
    boolean itemChecked[];
}
