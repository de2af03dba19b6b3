/*
 * Routes clicks on HomeActivity. Achievements, leaderboards, the game and the user's own profile
 * open their screens with the core game and user ids. The list footer loads the next feed page,
 * two tab buttons switch between the game feed and the all feed, and close leaves through
 * HomeRedirector. feedMode picks which feed the footer pages. hasMoreGames and hasMoreAll, set by
 * GameFeedPageRequest and AllFeedPageRequest, decide whether a further page is requested.
 */
package com.nornetia.gamelive.ui.home;

import android.content.Intent;
import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLiveCore;
import com.nornetia.gamelive.constant.StorageDirs;
import com.nornetia.gamelive.ui.HomeRedirector;
import com.nornetia.gamelive.ui.achievement.AchievementsActivity;
import com.nornetia.gamelive.ui.game.GameActivity;
import com.nornetia.gamelive.ui.leaderboard.LeaderboardsActivity;
import com.nornetia.gamelive.ui.profile.ProfileActivity;

final class HomeClickListener
    implements android.view.View.OnClickListener
{

    HomeClickListener(HomeActivity homeactivity)
    {
        super();
        activity = homeactivity;
    }

    @Override
    public final void onClick(View view)
    {
        // All clicks are ignored while the activity is busy. Clicks other than close are also
        // ignored until both friendInfo and profileInfo are loaded, since several branches below read them.
        if((activity.friendInfo == null || activity.profileInfo == null) && view.getId() != R.id.close
            || activity.isBusy())
            return;
        switch(view.getId())
        {
        case R.id.button_achievements:
        {
            Intent achievementsIntent = new Intent(activity, AchievementsActivity.class);
            achievementsIntent.putExtra(StorageDirs.gameIdKey, GameLiveCore.getGameId());
            achievementsIntent.putExtra(StorageDirs.gameNameKey, activity.friendInfo.getName());
            achievementsIntent.putExtra(StorageDirs.userIdKey, GameLiveCore.getUserId());
            activity.startActivity(achievementsIntent);
            break;
        }
        case R.id.button_leaderboards:
        {
            Intent leaderboardsIntent = new Intent(activity, LeaderboardsActivity.class);
            leaderboardsIntent.putExtra(StorageDirs.gameIdKey, GameLiveCore.getGameId());
            leaderboardsIntent.putExtra(StorageDirs.userIdKey, GameLiveCore.getUserId());
            leaderboardsIntent.putExtra(StorageDirs.gameNameKey, activity.friendInfo.getName());
            activity.startActivity(leaderboardsIntent);
            break;
        }
        case R.id.gl_list_footer:
            // load the next page of the feed that is shown
            if(activity.feedMode == 1)
            {
                if(activity.hasMoreGames)
                {
                    // Example: in mode 1 with hasMoreGames true and gameFeedPage 2, page 3 is
                    // loaded; with hasMoreGames false nothing is loaded.
                    activity.gameFeedPage = 1 + activity.gameFeedPage;
                    activity.loadGameFeeds(activity.gameFeedPage);
                }
                break;
            }
            // Mode 2 pages the all feed in the same way; any other mode does nothing.
            if(activity.feedMode == 2 && activity.hasMoreAll)
            {
                activity.allFeedPage = 1 + activity.allFeedPage;
                activity.loadAllFeeds(activity.allFeedPage);
            }
            break;
        case R.id.game:
        {
            Intent intent = new Intent(activity, GameActivity.class);
            intent.putExtra(StorageDirs.gameIdKey, GameLiveCore.getGameId());
            intent.putExtra(StorageDirs.userIdKey, GameLiveCore.getUserId());
            activity.startActivity(intent);
            break;
        }
        case R.id.gl_myprofile_panel:
        {
            Intent profileIntent = new Intent(activity, ProfileActivity.class);
            profileIntent.putExtra(StorageDirs.userIdKey, GameLiveCore.getUserId());
            profileIntent.putExtra(StorageDirs.userProfileNicknameKey, activity.profileInfo.getNickname());
            activity.startActivity(profileIntent);
            break;
        }
        case R.id.btn_feed_games:
            // The tab switcher is hit on every press, but the feed is reloaded only when the other
            // tab was the active one.
            activity.feedTabSwitcher.hit(0);
            // resumedCount 0 marks the game tab as active and 1 the all tab, so pressing the tab
            // that is already active skips the reload.
            if(activity.resumedCount == 1)
            {
                activity.resumedCount = 0;
                activity.feedMode = 1;
                // The shared feed entries are cleared first, so items from the other tab do not
                // stay mixed into the list.
                activity.clearFeeds();
                // Switching tabs reloads that tab from page one.
                activity.gameFeedPage = 1;
                activity.loadGameFeeds(activity.gameFeedPage);
            }
            break;
        case R.id.btn_feed_all:
            activity.feedTabSwitcher.hit(1);
            if(activity.resumedCount == 0)
            {
                activity.resumedCount = 1;
                activity.feedMode = 2;
                activity.clearFeeds();
                activity.allFeedPage = 1;
                activity.loadAllFeeds(activity.allFeedPage);
            }
            break;
        case R.id.close:
            // Close is the only button that works before profile and game info have loaded, though
            // it is still ignored while the activity is busy.
            HomeRedirector.returnHome(activity);
            break;
        default:
            break;
        }
    }

    final HomeActivity activity;
}
