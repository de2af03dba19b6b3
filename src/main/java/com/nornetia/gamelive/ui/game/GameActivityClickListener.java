/*
 * Routes clicks on the game detail screen to actions on the shared GameActivity. These open the
 * game's homepage or install URL in a browser, switch the player tabs and load their lists, or
 * start the events, achievements, leaderboards and sharing screens with the game's id, name, icon
 * or description as extras. Nothing happens until the activity's game has been loaded. The Sina
 * share button builds a dialog and stores it on the activity so that a ShareDialogClickListener
 * can later dismiss it.
 */
package com.nornetia.gamelive.ui.game;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLiveCore;
import com.nornetia.gamelive.constant.StorageDirs;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.ui.achievement.AchievementsActivity;
import com.nornetia.gamelive.ui.external.LocalContactsActivity;
import com.nornetia.gamelive.ui.external.RenrenLoginActivity;
import com.nornetia.gamelive.ui.external.ShareContentDialog;
import com.nornetia.gamelive.ui.leaderboard.LeaderboardsActivity;

final class GameActivityClickListener implements View.OnClickListener {

    final GameActivity activity;

    GameActivityClickListener(GameActivity gameActivity) {
        activity = gameActivity;
    }

    @Override
    public final void onClick(View v) {
        // Every branch reads activity.game, so clicks made before the game info arrives are
        // ignored.
        if (activity.game == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.gl_game_recomand_developer:
            case R.id.gl_game_recomand_homepage_img:// img
                // An empty homepage URL means there is nothing to open.
                if (!"".equals(activity.game.getHomepageUrl())) {
                    Uri b_uri = Uri.parse(activity.game.getHomepageUrl());
                    Intent b_web = new Intent(Intent.ACTION_VIEW, b_uri);
                    activity.startActivity(b_web);
                }
                break;
            case R.id.gl_game_install_panel: {
                Context c = activity;
                String url = activity.game.getInstallUrl();
                if (!"".equals(url)) {
                    Uri uri = Uri.parse(url);
                    c.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }

                // The last-played record is sent even when the install URL is empty. The game id
                // is appended to the query string, so gameId 42 gives gameid=42.
                GameActivity.executeTask(new SetLastPlayTask(this,
                        "http://api.games.example/usergame.php?action=setlastplaygame&gameid="
                                .concat(String.valueOf(activity.gameId)),
                        CacheEntry.withTimeout(3600000L)));
                break;
            }

            case R.id.gl_btn_game_all_player:
                // Tab index 1 is the all-players tab and 0 the friends tab; the tab is selected
                // before its list is requested.
                activity.tabBar.selectTab(1);
                GameActivity.loadAllPlayers(activity);
                break;
            case R.id.gl_btn_game_friend_player:
                activity.tabBar.selectTab(0);
                GameActivity.loadFriendPlayers(activity);
                break;

            // 赛事
            case R.id.gamenotice: {
                Intent i = new Intent(activity, GameNoticesActivity.class);
                i.putExtra(StorageDirs.USER_GAME_ID, activity.gameId);
                i.putExtra(StorageDirs.GAME_LOGO, activity.game.getIcon());
                activity.startActivity(i);
            }
            break;

            // 成就
            case R.id.button_achievements: {
                Intent i = new Intent(activity, AchievementsActivity.class);
                i.putExtra(StorageDirs.USER_GAME_ID, activity.gameId);
                i.putExtra(StorageDirs.GAME_NAME, activity.game.getName());
                // The achievements screen gets the user shown on this screen, while the
                // leaderboards screen below gets the logged-in user from GameLiveCore.
                i.putExtra(StorageDirs.USER_ID, activity.userId);
                i.putExtra(StorageDirs.USER_PROFILE_NICKNAME, activity.userNickname);
                activity.startActivity(i);
            }
            break;
            // 排行榜
            case R.id.button_leaderboards: {
                Intent i = new Intent(activity, LeaderboardsActivity.class);
                i.putExtra(StorageDirs.USER_GAME_ID, activity.gameId);
                i.putExtra(StorageDirs.USER_ID, GameLiveCore.getUserId());
                i.putExtra(StorageDirs.GAME_NAME, activity.game.getName());
                activity.startActivity(i);
            }
            break;
            case R.id.gl_game_btn_share_address: {
                Intent i = new Intent(activity, LocalContactsActivity.class);
                // These two share screens receive the tip and description under the literal keys
                // "gametip" and "gamedesc" rather than StorageDirs constants.
                i.putExtra("gametip", activity.game.getTip());
                i.putExtra("gamedesc", activity.game.getDesc());
                activity.startActivity(i);
            }
            break; // 地址本推荐
            case R.id.gl_game_btn_share_renren: {
                Intent i = new Intent(activity, RenrenLoginActivity.class);
                i.putExtra("gametip", activity.game.getTip());
                i.putExtra("gamedesc", activity.game.getDesc());
                activity.startActivity(i);
            }
            break; // 人人网推荐
            case R.id.gl_game_btn_share_sina: {
                // Each click creates a new dialog that replaces any earlier one. It is kept on the
                // activity because ShareDialogClickListener checks and dismisses
                // activity.shareDialog.
                activity.shareDialog = new ShareContentDialog(activity);
                activity.shareDialog.setGameInfo(activity.game);
                activity.shareDialog.setWithGameDesc(true);
                activity.shareDialog.disableTitleMode();
                activity.shareDialog.setSendListener(new ShareDialogClickListener(activity, (byte) 0));
                activity.shareDialog.show();
            }
            break; // 微博分享
            case R.id.gl_game_btn_share_gamelive: {
                Intent i = new Intent(activity, GameRecommendActivity.class);
                i.putExtra(StorageDirs.USER_GAME_ID, activity.gameId);
                i.putExtra(StorageDirs.GAME_NAME, activity.game.getName());
                i.putExtra(StorageDirs.GAME_LOGO, activity.game.getIcon());// 取图标icon而不是pic
                i.putExtra(StorageDirs.GAME_DESC, activity.game.getDesc());
                activity.startActivity(i);
            }
        }
    }

}
