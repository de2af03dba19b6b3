/*
 * Turns a tap on a feed row into a share action: only on one's own profile (profileMode 1) with
 * the games tab selected does it open ShareBoardActivity with the row's share text.
 */
package com.nornetia.gamelive.ui.profile;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.nornetia.gamelive.model.FeedItem;
import com.nornetia.gamelive.ui.external.ShareBoardActivity;

final class ProfileItemClickListener
  implements AdapterView.OnItemClickListener
{
  final ProfileActivity activity;

  ProfileItemClickListener(ProfileActivity profileActivity)
  {
    activity = profileActivity;
  }

  @Override
  public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
  {
    // position 0 is the list header
    int index = position - 1;
    // Example: position 3 gives index 2; a header tap gives -1, and any index at or beyond
    // feedItemList.size() is ignored as well.
    if ((index >= 0) && (activity.feedItemList.size() > index))
    {
      FeedItem feedItem = (FeedItem)activity.feedItemList.get(index);
      if ((1 == ProfileActivity.profileMode) && (activity.feedTab == 0))
      {
        String shareText = feedItem.getShareText();
        Intent intent = new Intent(activity, ShareBoardActivity.class);
        intent.putExtra("sharetext", shareText);
        activity.startActivity(intent);
      }
    }
  }
}
