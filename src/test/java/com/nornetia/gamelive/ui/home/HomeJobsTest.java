package com.nornetia.gamelive.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GL;
import com.nornetia.gamelive.api.impl.GLAchievementImpl;
import com.nornetia.gamelive.api.impl.GLLeaderboardImpl;
import com.nornetia.gamelive.model.FeedItem;
import com.nornetia.gamelive.util.FriendStatusCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.gamelive.GameLiveServer;

/** The home hub: what it shows, what it resends after a login, and its error paths (its way back to the game: GameLoginTest). */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private GameLiveServer server;

    @Before
    public void setUp() {
        server = GL.start();
        HomeActivity.firstLaunch = true;
    }

    @Test
    public void unlocksAndScoresMadeOfflineReachTheServerAfterTheLogin() throws Exception {
        new GLAchievementImpl("88").unlock(null);
        new GLLeaderboardImpl("49").submitScore("77", null);
        assertFalse(server.requests.contains("rank.php:addrankdata"));

        GL.login("alice");
        GL.open(HomeActivity.class);
        GL.await(() -> server.users.get("10001").unlocked.containsKey(GL.GAME + "/88"));
        GL.await(() -> server.scores.stream().anyMatch(s -> s.user.equals("10001") && s.board.equals("49") && s.value == 77));
        GL.await(() -> server.hardwareReports.size() == 1);
        Thread.sleep(300);
        assertEquals(1, server.requests.stream().filter("rank.php:addrankdata"::equals).count());
        assertEquals(1, server.requests.stream().filter("usergame.php:getgameach"::equals).count());
    }

    @Test
    public void showsMyProfileFriendsOnlineFeedsAndUnreadCount() throws Exception {
        server.users.get("10001").mood = "Ready";
        GL.login("alice");
        HomeActivity home = GL.open(HomeActivity.class);
        TextView unread = (TextView) home.findViewById(R.id.gl_msg_count);
        // The count is asked for after the profile and the game are shown (the shown count may be an earlier screen's).
        GL.await(() -> home.unreadCount == 3);
        GL.await(() -> "3".equals(unread.getText().toString()));
        assertEquals("Alice", ((TextView) home.findViewById(R.id.nickname)).getText().toString());
        assertEquals("Ready", ((TextView) home.findViewById(R.id.status)).getText().toString());
        assertEquals("Hero Quest", ((TextView) home.findViewById(R.id.gamename)).getText().toString());
        GL.await(() -> FriendStatusCache.isOnline("10002"));
        assertFalse(FriendStatusCache.isOnline("10003"));
        GL.await(() -> home.items.size() == 1);
        assertEquals("Bob unlocked Achievement 80", ((FeedItem) home.items.get(0)).getTitle());
        home.entries.add(new FeedItem()); // a page request's pool thread adds it; the list shows it at its refresh
        home.listView.requestLayout();
        home.listView.layout(0, 0, home.listView.getWidth(), home.listView.getHeight());

        GL.click(home, R.id.btn_feed_all);
        GL.await(() -> home.items.size() == 2);
    }

    @Test
    public void eachFeedTabComesBackAtItsFirstPageAfterPaging() throws Exception {
        GL.login("bob");
        for (int i = 0; i < 10; i++) {
            new GLLeaderboardImpl("48").submitScore(String.valueOf(i), null);
        }
        GL.login("alice");
        HomeActivity home = GL.open(HomeActivity.class);
        GL.await(() -> home.items.size() == 10);
        GL.click(home, R.id.gl_list_footer);
        GL.await(() -> home.items.size() == 11);
        GL.click(home, R.id.btn_feed_all);
        GL.await(() -> home.items.size() == 10);
        GL.click(home, R.id.gl_list_footer);
        GL.await(() -> home.items.size() == 12);
        GL.click(home, R.id.btn_feed_games);
        GL.await(() -> home.items.size() == 10);
        GL.click(home, R.id.btn_feed_all);
        GL.await(() -> home.items.size() == 10);
    }

    @Test
    public void aFailureCodeShowsItsTitleAndMessage() throws Exception {
        GL.login("alice");
        server.sessions.clear();
        HomeActivity home = GL.open(HomeActivity.class);
        GL.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error", shadowOf(dialog).getTitle().toString());
        assertEquals("Please log in first.", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void aReplyThatIsNotJsonShowsTheServerError() throws Exception {
        GL.login("alice");
        server.maintenance = "<html>down for maintenance</html>";
        HomeActivity home = GL.open(HomeActivity.class);
        GL.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(home.getString(R.string.gl_servererror),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
