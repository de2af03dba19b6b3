/*
 * A single click handler for the location map screen that dispatches on the clicked view's id. It
 * returns home, switches to FindfriendNearbyActivity, resets item views, opens a user's profile,
 * starts a game screen, or passes map item clicks back to the activity. Any id not listed is
 * ignored.
 */
package com.nornetia.gamelive.ui.lbs;

import android.content.Intent;
import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLiveCore;
import com.nornetia.gamelive.constant.StorageDirs;
import com.nornetia.gamelive.entity.NearbyUser;
import com.nornetia.gamelive.ui.HomeRedirector;
import com.nornetia.gamelive.ui.game.GameActivity;
import com.nornetia.gamelive.ui.profile.ProfileActivity;

final class LocationMapClickListener implements android.view.View.OnClickListener {
    final LocationMapActivity activity;

    LocationMapClickListener(LocationMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        switch (view.getId()) {

        case R.id.close:
            HomeRedirector.returnHome(activity);
            break;

        case R.id.change:
            intent = new Intent(activity, FindfriendNearbyActivity.class);
            activity.startActivity(intent);
            break;

        case R.id.gl_map_all_container:
            activity.resetItemViews();
            break;

        case R.id.gl_map_detail_container_left:
        case R.id.gl_icon:
            intent = new Intent(activity, ProfileActivity.class);
            // The view's tag must hold the row's index into mEntries as text; a tag that is not a
            // number throws NumberFormatException.
            NearbyUser fgi = (NearbyUser) activity.mEntries.get(Integer.parseInt(view.getTag().toString()));
            intent.putExtra(StorageDirs.userIdKey, fgi.getUserId());
            intent.putExtra(StorageDirs.userProfileNicknameKey, fgi.getNickname());
            activity.startActivity(intent);
            break;

        case R.id.button_add_friend:
            // The tag carries a game id. Nothing happens when the tag is absent or is the literal
            // text "null"; otherwise the current user's id is sent along with it.
            if (view.getTag() != null && !"null".equals(view.getTag().toString())) {
	            intent = new Intent(activity, GameActivity.class);
	            intent.putExtra(StorageDirs.userIdKey, GameLiveCore.getUserId());
	            intent.putExtra(StorageDirs.gameIdKey, view.getTag().toString());
	            activity.startActivity(intent);
            }
            break;
        case R.id.gl_mapItem: //mapItem
        	activity.mapItemClick(view);
            break;
        }
    }


}
