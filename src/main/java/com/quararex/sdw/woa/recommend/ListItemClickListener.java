/*
 * Opens SoftWareDetailActivity for a tapped list row, passing its soft state, app id, position and
 * the list's category as intent extras.
 */
package com.quararex.sdw.woa.recommend;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.quararex.sdw.woa.recommend.detail.SoftWareDetail;
import com.quararex.sdw.woa.recommend.util2.RecommendConstants;

import java.util.ArrayList;

final class ListItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    ListItemClickListener(PublicSoftWareListActivity publicsoftwarelistactivity)
    {
        this.activity = publicsoftwarelistactivity;
    }

    public final void onItemClick(AdapterView adapterview, View view, int position, long l)
    {
        Intent intent = new Intent(this.activity, SoftWareDetailActivity.class);
        // The cache key is the category turned into a string, and position must index that
        // category's cached list.
        int softState = ((SoftWareDetail)((ArrayList) RecommendConstants.softCache.get((new StringBuilder()).append(this.activity.category).toString())).get(position)).getSoftState();
        // The app id comes from the tag on the row's appAuthor TextView, not from the cache, so
        // the row binding must set that tag.
        String appId = ((TextView)view.findViewById(R.id.appAuthor)).getTag().toString();
        intent.putExtra("softstate", softState);
        intent.putExtra("appid", appId);
        intent.putExtra("position", position);
        // The category is stored under the key "tag", while position is the raw list index used
        // for the cache lookup above.
        intent.putExtra("tag", this.activity.category);
        this.activity.startActivity(intent);
    }

    final PublicSoftWareListActivity activity;
}
