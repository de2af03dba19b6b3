package com.nornetia.gamelive.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GL;
import com.nornetia.gamelive.config.Config;
import com.nornetia.gamelive.network.HttpConnecter;
import com.nornetia.gamelive.network.RequestConstant;
import com.nornetia.gamelive.ui.friend.FriendInvitationActivity;
import com.nornetia.gamelive.ui.game.GamesActivity;
import com.nornetia.gamelive.ui.home.HomeActivity;
import com.nornetia.gamelive.util.FriendStatusCache;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import stubs.gamelive.GameLiveServer;

/** Profiles, games lists, friends and invitations, and editing my profile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    private GameLiveServer server;

    @Before
    public void setUp() throws Exception {
        server = GL.start();
        GL.login("alice");
    }

    @Test
    public void showsProfilesAndGamesOfMeAndOfAnother() throws Exception {
        ProfileActivity me = GL.open(ProfileActivity.class, Config.USER_ID, "10001", Config.USER_PROFILE_NICKNAME, "Alice");
        GL.await(() -> me.profile != null);
        assertEquals("Alice", me.profile.getNickname());
        assertEquals(1, ProfileActivity.profileType);
        ProfileActivity other = GL.open(ProfileActivity.class, Config.USER_ID, "10005", Config.USER_PROFILE_NICKNAME, "Erin");
        GL.await(() -> other.profile != null);
        assertEquals("Erin", other.profile.getNickname());
        assertEquals(3, ProfileActivity.profileType);

        GamesActivity mine = GL.open(GamesActivity.class, Config.USER_ID, "10001", Config.ACTIVITY, R.layout.gl_profile);
        GamesActivity carols = GL.open(GamesActivity.class, Config.USER_ID, "10003", Config.USER_PROFILE_NICKNAME, "Carol");
        GL.await(() -> carols.items.size() == 2);
        assertEquals(0, mine.items.size());
    }

    @Test
    public void addsAFriendAndDeletesOne() throws Exception {
        ProfileActivity erin = GL.open(ProfileActivity.class, Config.USER_ID, "10005", Config.USER_PROFILE_NICKNAME, "Erin");
        GL.await(() -> erin.profile != null);
        GL.click(erin, R.id.button_addfriends);
        GL.await(() -> server.users.get("10005").invitesFrom.contains("10001"));

        HomeActivity home = GL.open(HomeActivity.class);
        GL.await(() -> home.items.size() > 0 && FriendStatusCache.isFriend("10002"));
        ProfileActivity bob = GL.open(ProfileActivity.class, Config.USER_ID, "10002", Config.USER_PROFILE_NICKNAME, "Bob");
        GL.await(() -> bob.profile != null && bob.items.size() == 1);
        assertEquals(2, ProfileActivity.profileType);
        RoboMenu menu = new RoboMenu(bob);
        bob.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (bob.getString(R.string.gl_deletefriend).equals(menu.getItem(i).getTitle().toString())) {
                ((RoboMenuItem) menu.getItem(i)).click();
            }
        }
        GL.await(() -> bob.isFinishing());
        assertFalse(server.users.get("10001").friends.contains("10002"));
    }

    @Test
    public void acceptsAndRefusesInvitations() throws Exception {
        server.users.get("10001").invitesFrom.add("10005");
        FriendInvitationActivity invitations = GL.open(FriendInvitationActivity.class);
        GL.await(() -> invitations.items.size() == 2);
        View dave = invitations.listView.getAdapter().getView(0, null, invitations.listView);
        dave.findViewById(R.id.friend_invite_agree).performClick();
        GL.await(() -> invitations.items.size() == 1);
        View erin = invitations.listView.getAdapter().getView(0, null, invitations.listView);
        erin.findViewById(R.id.friend_invite_disagree).performClick();
        GL.await(() -> invitations.items.isEmpty());
        assertTrue(server.users.get("10001").friends.contains("10004"));
        assertFalse(server.users.get("10001").friends.contains("10005"));
    }

    @Test
    public void editsMoodNicknameAndAvatar() throws Exception {
        EditMoodActivity mood = GL.open(EditMoodActivity.class);
        ((EditText) mood.findViewById(R.id.gl_edit_mood_content)).setText("Happy");
        GL.click(mood, R.id.gl_btn_save_mood);
        GL.await(() -> mood.isFinishing());
        assertEquals("Happy", server.users.get("10001").mood);

        EditNicknameActivity nickname = GL.open(EditNicknameActivity.class);
        ((EditText) nickname.findViewById(R.id.gl_edit_nickname_content)).setText("Ally");
        GL.click(nickname, R.id.gl_btn_save_nickname);
        GL.await(() -> nickname.isFinishing());
        assertEquals("Ally", server.users.get("10001").nickname);

        EditPortraitActivity portrait = GL.open(EditPortraitActivity.class);
        GL.await(() -> portrait.adapter.items.size() > 0 && ((GridView) portrait.adapter.items.get(0)).getChildCount() > 2);
        GridView page = (GridView) portrait.adapter.items.get(0);
        page.performItemClick(page.getChildAt(2), 2, 2);
        GL.await(() -> portrait.isFinishing());
        assertEquals("3", server.users.get("10001").avatar);
    }

    @Test
    public void editScreenShowsANicknameChangedBefore() throws Exception {
        server.users.get("10001").nicknameChanged = true;
        EditprofileActivity edit = GL.open(EditprofileActivity.class);
        GL.await(() -> "Alice".equals(((TextView) edit.findViewById(R.id.gl_mynickname)).getText().toString()));
    }

    @Test
    public void myProfileOpenedAfterANonFriendsHasItsMoreRow() throws Exception {
        GL.open(ProfileActivity.class, Config.USER_ID, "10005", Config.USER_PROFILE_NICKNAME, "Erin");
        ProfileActivity me = GL.open(ProfileActivity.class, Config.USER_ID, "10001", Config.USER_PROFILE_NICKNAME, "Alice");
        assertEquals(1, ((ListView) me.listView).getFooterViewsCount());
    }

    @Test
    public void moreBelowTheFirstGamesPageShowsTheNextPage() throws Exception {
        for (int i = 1; i <= 12; i++) {
            HttpConnecter.get(RequestConstant.updateScore(GL.GAME, "48", "10001", String.valueOf(i)));
        }
        ProfileActivity me = GL.open(ProfileActivity.class, Config.USER_ID, "10001", Config.USER_PROFILE_NICKNAME, "Alice");
        GL.await(() -> me.items.size() == 10);
        GL.click(me, R.id.gl_list_footer);
        GL.await(() -> me.items.size() == 12);
    }

    /** At 800x480 the portraits take two pages; after next, the marker stands on the second dot. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w800dp-h480dp-land-mdpi")
    public void thePortraitPagesMarkerFollowsNext() throws Exception {
        EditPortraitActivity portrait = GL.open(EditPortraitActivity.class);
        GL.await(() -> portrait.adapter.items.size() == 2);
        GL.click(portrait, R.id.gl_viewflow_btn_next);
        List<Float> drawnAt = new ArrayList<>();
        portrait.findViewById(R.id.gl_viewflowindic).draw(new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                drawnAt.add(left);
            }
        });
        assertEquals(drawnAt.get(1), drawnAt.get(2));
    }
}
