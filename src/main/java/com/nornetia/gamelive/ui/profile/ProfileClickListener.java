/*
 * Click handler for the whole profile screen. Every click is ignored until profileActivity.profile
 * has loaded. The view id then decides whether to launch another screen, submit a friend request,
 * or switch the feed tab and page. Actions for one's own profile check profileType 1, and the mail
 * button also handles type 2. Feed paging relies on feedMode (1 games, 2 all), the hasMore flags
 * set by FeedGamesRequest and FeedAllRequest, and a page counter per feed.
 */
package com.nornetia.gamelive.ui.profile;

import android.content.Intent;
import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.config.Config;
import com.nornetia.gamelive.network.RequestConstant;
import com.nornetia.gamelive.ui.CommonOperation;
import com.nornetia.gamelive.ui.friend.UsersActivity;
import com.nornetia.gamelive.ui.game.GamesActivity;
import com.nornetia.gamelive.ui.mail.MailBoxActivity;
import com.nornetia.gamelive.ui.mail.ReadMailActivity;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class ProfileClickListener implements View.OnClickListener {

	final ProfileActivity profileActivity;
	
	ProfileClickListener(ProfileActivity profileActivity) {
		super();
		this.profileActivity = profileActivity;
	}

	@Override
	public void onClick(View v) {
		// profile is set by ProfileInfoRequest, and several branches below read its nickname, so
		// this guard also prevents a null dereference.
		if (profileActivity.profile != null) {
			Intent intent;
			switch (v.getId()) {
				case R.id.gl_icon:
					if (profileActivity.profileType == 1) {
						intent = new Intent(profileActivity, EditPortraitActivity.class);
				 		profileActivity.startActivityForResult(intent, 0);
					}
					
					break;
				case R.id.gl_button_mailbox:
					intent = new Intent(profileActivity, EditprofileActivity.class);
					profileActivity.startActivityForResult(intent, 0);
					break;
				case R.id.button_achievements:
					intent = new Intent(profileActivity, GamesActivity.class);
					intent.putExtra(Config.USER_ID, profileActivity.userId);
					intent.putExtra(Config.USER_PROFILE_NICKNAME,  profileActivity.profile.getNickname());
					intent.putExtra(Config.ACTIVITY, R.layout.gl_achievements);
					profileActivity.startActivity(intent);
					break;
				case R.id.button_leaderboards:
					intent = new Intent(profileActivity, GamesActivity.class);
					intent.putExtra(Config.USER_ID, profileActivity.userId);
					// Unlike the other GamesActivity launches, this one passes
					// profileActivity.userNickname rather than profile.getNickname().
					intent.putExtra(Config.USER_PROFILE_NICKNAME, profileActivity.userNickname);
					intent.putExtra(Config.ACTIVITY, R.layout.gl_leaderboards);
					profileActivity.startActivity(intent);
					break;
				case R.id.gl_list_footer:
					// The footer loads the next page of the active feed only when the last
					// response was full. For example, feedMode 1 with gamePage 2 and
					// hasMoreGameFeeds true requests page 3.
					if (profileActivity.feedMode == 1) {
						if (profileActivity.hasMoreGameFeeds) {
							profileActivity.gamePage ++;
							profileActivity.loadGameFeeds(profileActivity.gamePage);
					  }
					} else if (profileActivity.feedMode == 2) {
						if (profileActivity.hasMoreAllFeeds){
							profileActivity.allPage ++;
							profileActivity.loadAllFeeds(profileActivity.allPage);
						}
					}
					break;
					
				case R.id.status:
					if (profileActivity.profileType == 1){
						Intent intentMood = new Intent(profileActivity, EditMoodActivity.class);
				 		profileActivity.startActivityForResult(intentMood, 0);
					}
						break;
				case R.id.button_mails:
					if (profileActivity.profileType == 1){
						intent = new Intent(profileActivity, MailBoxActivity.class);
						profileActivity.startActivity(intent);

					} else if (profileActivity.profileType == 2){
						intent = new Intent(profileActivity, ReadMailActivity.class);
						intent.putExtra(Config.USER_ID, profileActivity.userId);
						profileActivity.startActivity(intent);
					}
					
					break;
				case R.id.button_addfriends: {
					ArrayList<NameValuePair> nvpsLogin = new ArrayList<NameValuePair>(1);
					// The add-friend POST carries a single "content" parameter with an empty
					// value.
					nvpsLogin.add(new BasicNameValuePair("content", ""));
					profileActivity.submitRequest(new AddFriendRequest(this, RequestConstant.addFriend(profileActivity.userId), "post", nvpsLogin));
				}
					break;
				case R.id.gl_home_in_game:
					CommonOperation.backToHomeInGame(profileActivity, profileActivity.userId);
					break;
				case R.id.button_friendsinfo: 
					intent = new Intent(profileActivity, UsersActivity.class);
					intent.putExtra(Config.USER_ID, profileActivity.userId);
					intent.putExtra(Config.USER_PROFILE_NICKNAME, profileActivity.profile.getNickname());
					profileActivity.startActivity(intent);
					break;
				case R.id.button_mygames:
					intent = new Intent(profileActivity, GamesActivity.class);
					intent.putExtra(Config.USER_ID, profileActivity.userId);
					intent.putExtra(Config.USER_PROFILE_NICKNAME, profileActivity.profile.getNickname());
					// The GamesActivity launches differ mainly in the layout id passed as
					// Config.ACTIVITY.
					intent.putExtra(Config.ACTIVITY, R.layout.gl_profile);
					profileActivity.startActivity(intent);
					break;
				case R.id.pro_btn_feed_games:
					// The tab highlight updates on every click, but the feed reloads only when
					// switching from the other tab (feedTab 1). That switch resets gamePage to 1
					// and sets feedMode 1.
					profileActivity.feedTabs.hit(0);
			    if (profileActivity.feedTab == 1) {
			    	profileActivity.feedTab = 0;
			            profileActivity.feedMode = 1;
			            profileActivity.gamePage = 1;
				    profileActivity.loadGameFeeds(profileActivity.gamePage);
					}
					break;
				case R.id.pro_btn_feed_all:
					// Mirrors the games tab: switching from tab 0 sets feedMode 2 and restarts the
					// all feed at page 1.
					profileActivity.feedTabs.hit(1);
					if (profileActivity.feedTab == 0) {
						profileActivity.feedTab = 1;
			            profileActivity.feedMode = 2;
					 	profileActivity.allPage = 1;
				        profileActivity.loadAllFeeds(profileActivity.allPage);
				   	}
					break;
				default:
					break;
			}
		}
	}
}
