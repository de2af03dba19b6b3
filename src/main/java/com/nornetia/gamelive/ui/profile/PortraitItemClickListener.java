/*
 * Saves the portrait the user taps. The tapped cell's StringPair tag supplies the value posted as
 * "content" through PortraitSaveRequest.
 */
package com.nornetia.gamelive.ui.profile;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.nornetia.gamelive.model.StringPair;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

final class PortraitItemClickListener
  implements AdapterView.OnItemClickListener
{
  final EditPortraitActivity activity;

  PortraitItemClickListener(EditPortraitActivity portraitActivity)
  {
    activity = portraitActivity;
  }

  @Override
  public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
  {
    // Taps with a null view or on anything other than an ImageView are ignored, and the tag is
    // expected to be a StringPair.
    if ((view != null) && ((view instanceof ImageView)))
    {
      StringPair portrait = (StringPair)view.getTag();
      ArrayList params = new ArrayList(1);
      params.add(new BasicNameValuePair("content", portrait.getFirst()));
      // The listener itself is passed in, so the request reaches the activity through it.
      activity.sendRequest(new PortraitSaveRequest(this, "http://gateway.example/user.php?action=modifyprofile&mtype=avatar", "post", params));
    }
  }
}
