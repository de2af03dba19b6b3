package com.nornetia.gamelive.ui.leaderboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GL;
import com.nornetia.gamelive.api.impl.GLLeaderboardImpl;
import com.nornetia.gamelive.api.ui.GLScoreRankingUI;
import com.nornetia.gamelive.constant.StorageDirs;
import com.nornetia.gamelive.model.Ranking;
import com.nornetia.gamelive.model.RankingItem;
import com.nornetia.gamelive.ui.achievement.AchievementsActivity;
import com.nornetia.gamelive.ui.home.HomeActivity;
import com.nornetia.gamelive.ui.unlogin.ScoreRankingActivity;
import com.nornetia.gamelive.ui.unlogin.ScoreRankingsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.gamelive.GameLiveServer;

/** Leaderboards and achievements of a game, rankings by friends and all players and by period, and rankings without a login. */
@RunWith(RobolectricTestRunner.class)
public class RankingJobsTest {

    private GameLiveServer server;

    @Before
    public void setUp() {
        server = GL.start();
    }

    private static Object[] board() {
        return new Object[] {StorageDirs.gameIdKey, GL.GAME, StorageDirs.userIdKey, "10001",
            StorageDirs.leaderboardIdKey, "48", StorageDirs.leaderboardNameKey, "Startups"};
    }

    private static List<String> users(List<?> rankings) {
        List<String> ids = new ArrayList<>();
        for (Object r : rankings) {
            ids.add(r instanceof Ranking ? ((Ranking) r).getUserid() : ((RankingItem) r).getUserId());
        }
        return ids;
    }

    @Test
    public void aSubmittedScoreRanksAmongFriendsAndAllWithMyRank() throws Exception {
        GL.login("alice");
        new GLLeaderboardImpl("48").submitScore("25", null);
        GL.await(() -> server.scores.size() == 4);

        LeaderboardActivity board = GL.open(LeaderboardActivity.class, board());
        GL.await(() -> board.items.size() == 3);
        assertEquals(List.of("10002", "10001", "10003"), users(board.items));
        TextView myRank = (TextView) board.findViewById(R.id.my_rank);
        assertTrue(myRank.getText().toString().contains("2"));
        assertEquals("25", ((TextView) board.findViewById(R.id.my_score)).getText().toString());
        GL.click(board, R.id.btn_leaderboard_all);
        GL.await(() -> board.items.size() == 4);
        assertEquals(List.of("10002", "10001", "10003", "10004"), users(board.items));
    }

    @Test
    public void theBoardByPeriodRanksTodayTheWeekAndAllTime() throws Exception {
        GL.login("alice");
        new GLLeaderboardImpl("48").submitScore("25", null);
        GL.await(() -> server.scores.size() == 4);

        LeaderboardBackupActivity board = GL.open(LeaderboardBackupActivity.class, board());
        GL.await(() -> board.groupChildren.size() == 2);
        assertEquals(List.of("10002", "10001", "10003", "10004"), users((List<?>) board.groupChildren.get(1)));
        TextView myRank = (TextView) board.findViewById(R.id.myrank).findViewById(R.id.rank);
        assertEquals("2", myRank.getText().toString());
        GL.click(board, R.id.btn_leaderboard_week);
        GL.await(() -> board.groupChildren.size() == 2);
        List<String> week = users((List<?>) board.groupChildren.get(1));
        assertTrue(week.contains("10004") && !week.contains("10002"));
        GL.click(board, R.id.btn_leaderboard_today);
        GL.await(() -> board.groupChildren.size() == 2);
        List<String> today = users((List<?>) board.groupChildren.get(1));
        assertTrue(today.contains("10001") && !today.contains("10004"));
        assertEquals(String.valueOf(today.indexOf("10001") + 1), myRank.getText().toString());
    }

    @Test
    public void listsTheGamesAchievementsAndLeaderboards() throws Exception {
        GL.login("alice");
        AchievementsActivity achievements = GL.open(AchievementsActivity.class, StorageDirs.gameIdKey, GL.GAME,
                StorageDirs.userIdKey, "10001", StorageDirs.gameNameKey, "Hero Quest");
        GL.await(() -> achievements.items.size() == 20);
        LeaderboardsActivity boards = GL.open(LeaderboardsActivity.class, StorageDirs.gameIdKey, GL.GAME,
                StorageDirs.userIdKey, "10001", StorageDirs.gameNameKey, "Hero Quest");
        GL.await(() -> boards.items.size() == 2);
        shadowOf(boards.listView).performItemClick(0);
        Intent one = shadowOf(boards).getNextStartedActivity();
        assertEquals("48", one.getStringExtra(StorageDirs.leaderboardIdKey));
    }

    @Test
    public void showsScoresWithoutALogin() throws Exception {
        HomeActivity starter = Robolectric.buildActivity(HomeActivity.class).get();
        HashMap<String, String> mine = new HashMap<>();
        mine.put("48", "12");
        GLScoreRankingUI.show(starter, mine);
        ScoreRankingsActivity boards = Robolectric.buildActivity(ScoreRankingsActivity.class,
                shadowOf(starter).getNextStartedActivity()).setup().get();
        GL.await(() -> boards.items.size() == 2);
        shadowOf(boards.listView).performItemClick(0);
        Intent one = shadowOf(boards).getNextStartedActivity();
        assertEquals("12", one.getStringExtra("score"));
        ScoreRankingActivity ranking = Robolectric.buildActivity(ScoreRankingActivity.class, one).setup().get();
        GL.await(() -> ranking.items.size() == 3);
        assertEquals(List.of("10002", "10003", "10004"), users(ranking.items));
    }

    @Test
    public void tappingMyRankOpensMyProfile() throws Exception {
        GL.login("alice");
        new GLLeaderboardImpl("48").submitScore("25", null);
        GL.await(() -> server.scores.size() == 4);
        LeaderboardActivity board = GL.open(LeaderboardActivity.class, board());
        GL.await(() -> board.items.size() == 3);
        GL.click(board, R.id.myrank);
        Intent profile = shadowOf(board).getNextStartedActivity();
        assertEquals("10001", profile.getStringExtra(StorageDirs.userIdKey));
    }
}
