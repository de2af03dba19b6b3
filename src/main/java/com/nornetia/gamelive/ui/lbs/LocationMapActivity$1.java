/*
 * Dispatches clicks on the nearby-users map by view id. Close exits, change opens the
 * nearby-friends list, and the avatar and left side of the detail panel open a profile. A marker
 * toggles its detail panel, the add button launches a game, and a tap on the map background closes
 * any open details. Unknown ids do nothing.
 */
package com.nornetia.gamelive.ui.lbs;

import android.content.Intent;
import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.config.Config;
import com.nornetia.gamelive.model.Lbsuser;
import com.nornetia.gamelive.ui.CommonOperation;
import com.nornetia.gamelive.ui.game.GameActivity;
import com.nornetia.gamelive.ui.profile.ProfileActivity;

class LocationMapActivity$1 implements android.view.View.OnClickListener {
    
    final LocationMapActivity activity;
    
    LocationMapActivity$1(LocationMapActivity locationmapactivity) {
        this.activity = locationmapactivity;
    }
    
    @Override
    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
		case R.id.change:
			// Close and change share one case, so the id is checked again to pick the branch.
			if (v.getId() == R.id.close) {
				CommonOperation.exitGameLive(this.activity);
			} else {
				Intent intent = new Intent(this.activity, FindfriendNearbyActivity.class);
				this.activity.startActivity(intent);
			}
			break;
		case R.id.gl_icon: {
			Intent intent = new Intent(this.activity, ProfileActivity.class);
			// The tag is the entry's index in mEntries, set as an Integer in mapItemClick; tag 3
			// opens the profile of the fourth entry.
			Lbsuser user = (Lbsuser) this.activity.mEntries
					.get(Integer
							.parseInt(v.getTag().toString()));
			intent.putExtra(Config.USER_ID,
					user.getUserid());
			intent.putExtra(Config.USER_PROFILE_NICKNAME,
					user.getNickname());
			this.activity.startActivity(intent);
		}
			break;
		case R.id.gl_map_detail_container_left: {
			Intent intent = new Intent(this.activity, ProfileActivity.class);
			Lbsuser user = (Lbsuser) this.activity.mEntries
					.get(Integer
							.parseInt(v.getTag().toString()));
			intent.putExtra(Config.USER_ID,
					user.getUserid());
			intent.putExtra(Config.USER_PROFILE_NICKNAME,
					user.getNickname());
			this.activity.startActivity(intent);
		}
			break;
		case R.id.gl_mapItem:
			this.activity.mapItemClick(v);
			break;
		case R.id.button_add_friend:
			if (v.getTag() != null) {
				// The tag holds a game id; a missing tag or the text "null" means there is no
				// game, so the click is ignored.
				if (!"null".equals(v.getTag().toString())) {
					Intent intent = new Intent(
							this.activity,
							GameActivity.class);
					intent.putExtra(Config.USER_ID,
							GameLive.getUserId());
					intent.putExtra(Config.GAME_ID, v.getTag()
							.toString());
					this.activity.startActivity(intent);
				}
			}
			break;
		case R.id.gl_map_all_container:
			this.activity.resetItemViews();
			break;
		}
	}
}
