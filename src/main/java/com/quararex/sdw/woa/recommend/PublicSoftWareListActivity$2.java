/*
 * Item-click listener for the software list. It opens SoftWareDetailActivity for the tapped row
 * and passes the row's install state, app id, position and the activity's category as intent
 * extras.
 */
package com.quararex.sdw.woa.recommend;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.quararex.sdw.woa.recommend.util.Constants;

class PublicSoftWareListActivity$2
    implements android.widget.AdapterView.OnItemClickListener
{
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Intent intent = new Intent(activity,SoftWareDetailActivity.class);
		// The state is read from the Constants.listCategorys entry at the same position, so that
		// list must follow the row order shown.
		int softstate = Constants.listCategorys.get(""+activity.category).get(position).getSoftstate();
		TextView appidview  = (TextView)v.findViewById(R.id.appAuthor);//作者来存放appid。尽量不使目用作者
		// The app id is read from the tag on the row's appAuthor view, so each row's view must
		// carry that tag before it can be clicked.
		String appid = appidview.getTag().toString();
		//设置状态
		intent.putExtra("softstate", softstate);
		intent.putExtra("appid", appid);
		intent.putExtra("position", position);
		// SoftWareDetailActivity reads these same keys back: softstate, appid, position and tag.
		intent.putExtra("tag", activity.category);
		activity.startActivity(intent);
	}
 
    PublicSoftWareListActivity$2(PublicSoftWareListActivity publicsoftwarelistactivity)
    {
        activity=publicsoftwarelistactivity;
    }

    final PublicSoftWareListActivity activity;
}
