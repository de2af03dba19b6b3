/*
 * Feed item click handler. On one's own profile (profileType 1) with the games tab active, the
 * clicked feed's custom content is sent to ShareBoardActivity as "sharetext".
 */
package com.nornetia.gamelive.ui.profile;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.nornetia.gamelive.model.Feed;
import com.nornetia.gamelive.ui.external.ShareBoardActivity;

class ProfileItemClickListener implements AdapterView.OnItemClickListener{

	final ProfileActivity profileActivity;
	
	ProfileItemClickListener(ProfileActivity profileActivity) {
		super();
		this.profileActivity = profileActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 列表第一项为头部视图
		position--;
		// After the shift, a header click gives -1 and is skipped. For example, the first feed row
		// at list position 1 maps to index 0 in getShownItems.
		if (position >= 0 && profileActivity.getShownItems().size() > position){
			Feed feed = (Feed)profileActivity.getShownItems().get(position);
			if (1 == profileActivity.profileType && profileActivity.feedTab == 0) {
				String shareFeedText = feed.getCustomcontent();
				Intent intent = new Intent(profileActivity, ShareBoardActivity.class);
				intent.putExtra("sharetext", shareFeedText);
				profileActivity.startActivity(intent);
			}
		}
	}
	}
