/*
 * Click handler for the portrait picker grid. The clicked ImageView's tag carries the Avatar,
 * whose id is posted as the "content" parameter to the modify-avatar URL through a
 * PortraitSaveRequest.
 */
package com.nornetia.gamelive.ui.profile;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.nornetia.gamelive.model.Avatar;
import com.nornetia.gamelive.network.RequestConstant;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class PortraitItemClickListener implements AdapterView.OnItemClickListener {

	final EditPortraitActivity portraitActivity;

	PortraitItemClickListener(EditPortraitActivity activity) {
		this.portraitActivity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicks on null or non-ImageView cells are ignored, since only ImageView tags are read as
		// Avatar.
		if ((view == null) || (!(view instanceof ImageView)))
			return;
		// The cast requires the adapter to have set an Avatar as the tag; any other tag type
		// throws ClassCastException.
		Avatar avatar = (Avatar) view.getTag();

		ArrayList<NameValuePair> postParameters = new ArrayList<>(1);
		postParameters.add(new BasicNameValuePair(
				"content", avatar.getAvatarid()));
		EditPortraitActivity.savePortrait(
				this.portraitActivity,
				new PortraitSaveRequest(this, RequestConstant
						.modifyAvatar(), "post",
						postParameters));
	} 
}
