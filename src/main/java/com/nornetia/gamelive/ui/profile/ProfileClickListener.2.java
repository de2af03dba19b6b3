/*
 * Routes taps on the profile header, feed tabs and list footer of ProfileActivity: most buttons
 * open another screen with the viewed user's id and name, add-friend posts an invitation, and the
 * tab and footer buttons drive feed paging. Every tap is ignored until activity.profile has been
 * loaded. It reads and writes the activity's tab state (feedTab, feedMode) and its two page
 * counters directly.
 */
package com.nornetia.gamelive.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.belromex.game.latale.R;
import com.belromex.game.latale.main.startActivity;
import com.belromex.game.latale.small.MainActivity;
import com.nornetia.gamelive.constant.Constants;
import com.nornetia.gamelive.cache.CacheStore;
import com.nornetia.gamelive.ui.friend.UsersActivity;
import com.nornetia.gamelive.ui.game.GamesActivity;
import com.nornetia.gamelive.ui.mail.MailBoxActivity;
import com.nornetia.gamelive.ui.mail.ReadMailActivity;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

final class ProfileClickListener
  implements View.OnClickListener
{
  final ProfileActivity activity;

  ProfileClickListener(ProfileActivity profileActivity)
  {
    activity = profileActivity;
  }

  @Override
  public final void onClick(View view)
  {
    // Null until ProfileInfoRequest succeeds, so taps made while the page loads do nothing.
    if (activity.profile != null)
      switch (view.getId())
      {
      case R.id.gl_icon:
        // Portrait and mood are editable only on one's own profile (profileMode 1).
        if (1 == ProfileActivity.profileMode)
        {
          Intent intent = new Intent(activity, EditPortraitActivity.class);
          activity.startActivityForResult(intent, 0);
        }
        break;
      case R.id.status:
        if (1 == ProfileActivity.profileMode)
        {
          Intent intent = new Intent(activity, EditMoodActivity.class);
          activity.startActivityForResult(intent, 0);
        }
        break;
      case R.id.button_mails:
        // One's own profile opens the mailbox; a friend's (mode 2) opens a mail screen addressed
        // to that userId; strangers get nothing.
        if (1 == ProfileActivity.profileMode)
        {
          Intent intent = new Intent(activity, MailBoxActivity.class);
          activity.startActivity(intent);
        }
        else if (2 == ProfileActivity.profileMode)
        {
          Intent intent = new Intent(activity, ReadMailActivity.class);
          intent.putExtra(Constants.EXTRA_USER_ID, activity.userId);
          activity.startActivity(intent);
        }
        break;
      case R.id.button_addfriends:
      {
        // The invitation is a POST with a single empty content parameter; the user id travels in
        // the URL.
        ArrayList params = new ArrayList(1);
        params.add(new BasicNameValuePair("content", ""));
        ProfileActivity.executeRequest(new AddFriendRequest(this, "http://gateway.example/friend.php?action=sendinvite&f_userid=" + activity.userId, "post", params));
        break;
      }
      case R.id.button_mygames:
      {
        // Games, achievements and leaderboards all open GamesActivity and differ only in the
        // EXTRA_LAYOUT passed; leaderboards takes the name from userNickname, the others from the
        // loaded profile.
        Intent intent = new Intent(activity, GamesActivity.class);
        intent.putExtra(Constants.EXTRA_USER_ID, activity.userId);
        intent.putExtra(Constants.EXTRA_USER_NAME, activity.profile.getNickname());
        intent.putExtra(Constants.EXTRA_LAYOUT, R.layout.gl_profile);
        activity.startActivity(intent);
        break;
      }
      case R.id.button_friendsinfo:
      {
        Intent intent = new Intent(activity, UsersActivity.class);
        intent.putExtra(Constants.EXTRA_USER_ID, activity.userId);
        intent.putExtra(Constants.EXTRA_USER_NAME, activity.profile.getNickname());
        activity.startActivity(intent);
        break;
      }
      case R.id.button_achievements:
      {
        Intent intent = new Intent(activity, GamesActivity.class);
        intent.putExtra(Constants.EXTRA_USER_ID, activity.userId);
        intent.putExtra(Constants.EXTRA_USER_NAME, activity.profile.getNickname());
        intent.putExtra(Constants.EXTRA_LAYOUT, R.layout.gl_achievements);
        activity.startActivity(intent);
        break;
      }
      case R.id.button_leaderboards:
      {
        Intent intent = new Intent(activity, GamesActivity.class);
        intent.putExtra(Constants.EXTRA_USER_ID, activity.userId);
        intent.putExtra(Constants.EXTRA_USER_NAME, activity.userNickname);
        intent.putExtra(Constants.EXTRA_LAYOUT, R.layout.gl_leaderboards);
        activity.startActivity(intent);
        break;
      }
      case R.id.gl_button_mailbox:
      {
        Intent intent = new Intent(activity, EditprofileActivity.class);
        activity.startActivityForResult(intent, 0);
        break;
      }
      case R.id.gl_home_in_game:
      {
        Context context = activity;
        String userId = activity.userId;
        // The whole CacheStore is cleared before switching to the game screen;
        // startActivity.isSmall picks which MainActivity to open.
        CacheStore.clear();
        if (startActivity.isSmall)
        {
          Intent intent = new Intent(context, MainActivity.class);
          intent.putExtra(Constants.EXTRA_USER_ID, userId);
          intent.setFlags(67108864);
          context.startActivity(intent);
        }
        else
        {
          Intent intent = new Intent(context, com.belromex.game.latale.large.MainActivity.class);
          intent.putExtra(Constants.EXTRA_USER_ID, userId);
          intent.setFlags(67108864);
          context.startActivity(intent);
        }
        break;
      }
      case R.id.pro_btn_feed_games:
        // The tab highlight moves on every tap, but the feed reloads only when the tab actually
        // changes, so a repeated tap costs no request.
        activity.feedTabs.selectTab(0);
        if (activity.feedTab == 1)
        {
          activity.feedTab = 0;
          activity.feedMode = 1;
          ProfileActivity.access$5600(activity);
          // profileLoaded is passed unchanged; only the footer tap advances it.
          ProfileActivity.access$5000(activity, activity.profileLoaded);
        }
        break;
      case R.id.pro_btn_feed_all:
        activity.feedTabs.selectTab(1);
        if (activity.feedTab == 0)
        {
          activity.feedTab = 1;
          activity.feedMode = 2;
          ProfileActivity.access$5800(activity);
          ProfileActivity.access$5300(activity, activity.numbersLoaded);
        }
        break;
      case R.id.gl_list_footer:
        // load the next page of the current feed
        if (activity.feedMode == 1)
        {
          if (activity.hasMoreGameFeeds)
          {
            // The counter is advanced before the call: from its initial 0, the first tap passes 1
            // and the next passes 2. In games mode the break ends the case whether or not a call
            // was made.
            activity.profileLoaded++;
            ProfileActivity.access$5000(activity, activity.profileLoaded);
          }
          break;
        }
        if ((activity.feedMode == 2) && (activity.hasMoreAllFeeds))
        {
          // Same for the all feed, with numbersLoaded and access$5300.
          activity.numbersLoaded++;
          ProfileActivity.access$5300(activity, activity.numbersLoaded);
        }
        break;
      default:
        break;
      }
  }
}
