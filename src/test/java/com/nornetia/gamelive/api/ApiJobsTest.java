package com.nornetia.gamelive.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.nornetia.gamelive.GL;
import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.GameLiveCore;
import com.nornetia.gamelive.api.callback.GLAPICallback;
import com.nornetia.gamelive.api.callback.GLAchievementListCB;
import com.nornetia.gamelive.api.callback.GLBooleanCB;
import com.nornetia.gamelive.api.callback.GLGameListCB;
import com.nornetia.gamelive.api.callback.GLLeaderboardListCB;
import com.nornetia.gamelive.api.callback.GLRankingListCB;
import com.nornetia.gamelive.api.callback.GLUserCB;
import com.nornetia.gamelive.api.callback.GLUserListCB;
import com.nornetia.gamelive.api.impl.GLAchievementImpl;
import com.nornetia.gamelive.api.impl.GLGameImpl;
import com.nornetia.gamelive.api.impl.GLLeaderboardImpl;
import com.nornetia.gamelive.api.impl.GLUserImpl;
import com.nornetia.gamelive.api.impl.offline.RankingScoreOfflineSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.gamelive.GameLiveServer;

/** The public API's jobs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ApiJobsTest {

    private GameLiveServer server;

    @Before
    public void setUp() {
        server = GL.start();
    }

    /** What a callback got: its value, or an AssertionError carrying the failure's message. */
    private static class Got<T> implements GLAPICallback {
        final CompletableFuture<T> value = new CompletableFuture<>();

        @Override
        public void onFailure(String error) {
            value.completeExceptionally(new AssertionError(error));
        }

        T get() throws Exception {
            return value.get(10, TimeUnit.SECONDS);
        }
    }

    private static class Bool extends Got<Boolean> implements GLBooleanCB {
        @Override
        public void onSuccess(boolean b) {
            value.complete(b);
        }
    }

    private static class Users extends Got<List<GLUser>> implements GLUserListCB, GLUserCB {
        @Override
        public void onSuccess(List<GLUser> users) {
            value.complete(users);
        }

        @Override
        public void onSuccess(GLUser user) {
            value.complete(Arrays.asList(user));
        }
    }

    private static class Games extends Got<List<GLGame>> implements GLGameListCB {
        @Override
        public void onSuccess(List<GLGame> games) {
            value.complete(games);
        }
    }

    private static class Achievements extends Got<List<GLAchievement>> implements GLAchievementListCB {
        @Override
        public void onSuccess(List<GLAchievement> achievements) {
            value.complete(achievements);
        }
    }

    private static class Boards extends Got<List<GLLeaderboard>> implements GLLeaderboardListCB {
        @Override
        public void onSuccess(List<GLLeaderboard> boards) {
            value.complete(boards);
        }
    }

    private static class Rankings extends Got<List<GLLeaderboardImpl.GLRanking>> implements GLRankingListCB {
        @Override
        public void onSuccess(List<GLLeaderboardImpl.GLRanking> rankings) {
            value.complete(rankings);
        }

        String text() throws Exception {
            StringBuilder s = new StringBuilder();
            for (GLLeaderboardImpl.GLRanking r : get()) {
                s.append(r.userId).append('=').append(r.score).append(' ');
            }
            return s.toString().trim();
        }
    }

    @Test
    public void logsInThroughTheLoginRequestAndOut() throws Exception {
        assertFalse(GameLive.isLogin());
        GL.login("alice");
        assertTrue(GameLive.isLogin());
        assertEquals("10001", GameLiveCore.getUserId());
        assertTrue(server.online("10001"));
        assertEquals("10001", server.session(GameLiveCore.getUserSid()).id);

        GameLive.exitGameLive();
        assertFalse(GameLiveCore.isLogin());
        GL.await(() -> !server.online("10001"));
    }

    @Test
    public void unlocksAnAchievementAndSeesItUnlocked() throws Exception {
        GL.login("alice");
        GLAchievementImpl achievement = new GLAchievementImpl("85");
        Bool before = new Bool();
        achievement.isUnlocked(before);
        assertFalse(before.get());

        Bool unlocked = new Bool();
        achievement.unlock(unlocked);
        assertTrue(unlocked.get());
        assertTrue(server.users.get("10001").unlocked.containsKey(GL.GAME + "/85"));
        Bool after = new Bool();
        achievement.isUnlocked(after);
        assertTrue(after.get());
    }

    @Test
    public void submitsAScoreAndRanksItAmongAllAndFriends() throws Exception {
        GL.login("erin");
        Bool sent = new Bool();
        new GLLeaderboardImpl("48").submitScore("25", sent);
        assertTrue(sent.get());

        Rankings all = new Rankings();
        new GLLeaderboardImpl("48").getUsersRankings("10", all);
        assertEquals("10002=30 10005=25 10003=20 10004=15", all.text());
        GL.login("alice");
        Rankings friends = new Rankings();
        new GLLeaderboardImpl("48").getFriendsRankings(friends);
        assertEquals("10002=30 10003=20", friends.text());
    }

    @Test
    public void gameListsReturnWhatTheServerHolds() throws Exception {
        GL.login("alice");
        Achievements achievements = new Achievements();
        new GLGameImpl().getAchievements(achievements);
        assertEquals(20, achievements.get().size());
        assertEquals("Achievement 80", achievements.get().get(0).name);
        Boards boards = new Boards();
        new GLGameImpl().getLeaderboards(boards);
        assertEquals("48 Startups", boards.get().get(0).id + " " + boards.get().get(0).name);
        assertEquals(2, boards.get().size());

        Users players = new Users();
        new GLGameImpl().getPlayersInGame("10", players);
        assertEquals(Arrays.asList("10002", "10003", "10004"), ids(players.get()));
        Users friends = new Users();
        new GLGameImpl().getFriendsInGame(friends);
        assertEquals(Arrays.asList("10002", "10003"), ids(friends.get()));
        new GLAchievementImpl("90").unlock(new Bool());
        Achievements mine = new Achievements();
        GL.await(() -> server.users.get("10001").unlocked.size() == 1);
        new GLGameImpl().getUnlockAchievementsInGame(mine);
        assertEquals("90", mine.get().get(0).id);
    }

    @Test
    public void userListsReturnWhatTheServerHolds() throws Exception {
        GL.login("carol");
        Users friends = new Users();
        new GLUserImpl().getMyFriends(friends);
        assertEquals(Arrays.asList("10001"), ids(friends.get()));
        Games games = new Games();
        new GLUserImpl().getMyGames(games);
        List<String> names = new ArrayList<>();
        for (GLGame g : games.get()) {
            names.add(g.name);
        }
        assertTrue(names.containsAll(Arrays.asList("Hero Quest", "Puzzle Land")));
        Users me = new Users();
        new GLUserImpl().getLoginUser(me);
        assertEquals("Carol", me.get().get(0).name);

        GL.login("alice");
        Users count = new Users();
        new GLUserImpl().getNewMessageCount(count);
        assertEquals("3", count.get().get(0).newMsgCount); // a mail, an invitation, a notice
    }

    @Test
    public void withoutAUserTheListCallsFail() throws Exception {
        Users friends = new Users();
        new GLUserImpl().getMyFriends(friends);
        assertTrue(friends.value.isCompletedExceptionally());
        Rankings all = new Rankings();
        new GLLeaderboardImpl("48").getUsersRankings("10", all);
        assertTrue(all.value.isCompletedExceptionally());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void theScoreQueueReadsBackWhatItWrote() {
        RankingScoreOfflineSupport queue = new RankingScoreOfflineSupport();
        RankingScoreOfflineSupport.ScoreRecord record = new RankingScoreOfflineSupport.ScoreRecord();
        record.leaderboardId = "48";
        record.score = "7";
        assertTrue(queue.save(new ArrayList<Object>(Arrays.asList("not a score", record))));
        List<Object> back = queue.load();
        assertNotNull(back);
        assertEquals(1, back.size());
        assertEquals("7", ((RankingScoreOfflineSupport.ScoreRecord) back.get(0)).score);
        queue.delete();
    }

    private static List<String> ids(List<GLUser> users) {
        List<String> ids = new ArrayList<>();
        for (GLUser u : users) {
            ids.add(u.id);
        }
        return ids;
    }
}
