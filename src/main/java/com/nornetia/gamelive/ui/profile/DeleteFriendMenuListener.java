/*
 * Menu-item handler that submits a remove-friend request for the profile currently shown;
 * DeleteFriendRequest closes the screen once it succeeds.
 */
package com.nornetia.gamelive.ui.profile;

import android.view.MenuItem;

import com.nornetia.gamelive.network.RequestConstant;

class DeleteFriendMenuListener implements MenuItem.OnMenuItemClickListener {

	final ProfileActivity profileActivity;
	
	DeleteFriendMenuListener(ProfileActivity profileActivity) {
		super();
		this.profileActivity = profileActivity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		profileActivity.submitRequest(new DeleteFriendRequest(this, RequestConstant.removeFriend(profileActivity.userId)));
		// Returning true marks the click as consumed.
		return true;
	}
	}
