package com.nornetia.gamelive.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.belromex.game.latale.host.Host;
import com.nornetia.gamelive.GL;
import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.api.ui.GLMoreGamesUI;
import com.nornetia.gamelive.config.Config;
import com.nornetia.gamelive.model.GameInfo;
import com.nornetia.gamelive.model.User;
import com.nornetia.gamelive.ui.achievement.AchievementsActivity;
import com.nornetia.gamelive.ui.leaderboard.LeaderboardsActivity;
import com.nornetia.gamelive.ui.unlogin.MoreGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.gamelive.GameLiveServer;

/** A game's page, recommending it, and the more-games group. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {

    private GameLiveServer server;

    @Before
    public void setUp() throws Exception {
        server = GL.start();
        GL.login("alice");
    }

    @Test
    public void showsTheGamesInfoPicturesNoticesAndPlayers() throws Exception {
        GameActivity page = GL.open(GameActivity.class, Config.GAME_ID, "3", Config.USER_ID, "10001");
        TextView name = (TextView) page.findViewById(R.id.gl_game_recommand_name);
        GL.await(() -> page.gameInfoLoaded && page.noticesLoaded && "Puzzle Land".equals(name.getText().toString()));
        GL.await(() -> page.similarGames.size() == 1);

        GameActivity hero = GL.open(GameActivity.class, Config.GAME_ID, GL.GAME, Config.USER_ID, "10001");
        GL.await(() -> hero.gameInfoLoaded && hero.noticesLoaded && hero.notices.size() == 1);
        GL.click(hero, R.id.gl_btn_game_friend_player);
        GL.await(() -> hero.items.size() == 2 && hero.games != null);
        // A player row gives the player's unlocked count and the game's achievement count (Bob: 2 of 20).
        int bob = "10002".equals(((User) hero.items.get(0)).getUserid()) ? 0 : 1;
        String level = ((TextView) hero.getView(bob, null).findViewById(R.id.level)).getText().toString();
        assertTrue(level, level.endsWith(hero.getString(R.string.gl_achievement_unlock_head) + "2"
                + hero.getString(R.string.gl_achievement_unlock_middle) + "20" + hero.getString(R.string.gl_achievement_unlock_tail)));
        GL.click(hero, R.id.gl_btn_game_all_player);
        GL.await(() -> hero.items.size() == 1 && "10004".equals(((User) hero.items.get(0)).getUserid()));
    }

    /** The game page's notice, achievements and leaderboards, tapped at 800x480. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGamePageOpensItsNoticesAchievementsAndLeaderboards() throws Exception {
        Host.screen(800, 480);
        Host host = new Host();
        try {
            host.start(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                    .putExtra(Config.GAME_ID, GL.GAME).putExtra(Config.USER_ID, "10001"));
            String[] ways = {"summer", "achievements", "leaderboards"};
            Class<?>[] opens = {GameNoticesActivity.class, AchievementsActivity.class, LeaderboardsActivity.class};
            for (int i = 0; i < ways.length; i++) {
                GL.tap(host, ways[i]);
                Class<?> opened = opens[i];
                GL.await(host, () -> opened.isInstance(host.current()));
                if (i == 0) {
                    GL.await(host, () -> ((GameNoticesActivity) host.current()).items.size() == 1);
                }
                host.key("BACK");
            }
        } finally {
            host.close();
        }
    }

    @Test
    public void recommendsTheGameToAFriendByMail() throws Exception {
        GameRecommendActivity pick = GL.open(GameRecommendActivity.class, Config.GAME_ID, "3", Config.GAME_NAME, "Puzzle Land",
                Config.GAME_ICON, GameLiveServer.STATIC + "game/3.png", Config.GAME_DESC, "Falling blocks.");
        GL.await(() -> pick.items.size() == 2);
        View row = pick.listView.getAdapter().getView(1, null, pick.listView);
        ((CheckBox) row.findViewById(R.id.checkbox_select_friend)).setChecked(true);
        GL.click(pick, R.id.confirm);
        Intent next = shadowOf(pick).getNextStartedActivity();
        String friend = ((User) pick.items.get(1)).getUserid();
        assertEquals(friend, next.getStringExtra(Config.USER_ID));

        GameRecommendMailActivity mail = Robolectric.buildActivity(GameRecommendMailActivity.class, next).setup().get();
        ((EditText) mail.findViewById(R.id.gl_edit_gamerecommendmail_mailcontent)).setText("Try it");
        GL.click(mail, R.id.gl_btn_send_mail);
        GL.await(() -> mail.isFinishing());
        assertTrue(server.mails.stream().anyMatch(m -> m.to.equals(friend) && m.type.equals("1") && m.dataId.equals("3")));
    }

    @Test
    public void moreGamesListsTheGroupsGames() throws Exception {
        GameActivity starter = Robolectric.buildActivity(GameActivity.class).get();
        GLMoreGamesUI.show(starter);
        GameGroupActivity group = Robolectric.buildActivity(GameGroupActivity.class,
                shadowOf(starter).getNextStartedActivity()).setup().get();
        GL.await(() -> group.pushes.size() == 2 && group.items.size() > 0);
        assertEquals("Hero Quest", ((GameInfo) group.items.get(0)).getName());
        shadowOf(group.listView).performItemClick(0);
        assertEquals(GameActivity.class.getName(), shadowOf(group).getNextStartedActivity().getComponent().getClassName());
    }

    /** Drawing the downloaded pictures needs native graphics (and java.io opened to Robolectric). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsAGamesDetailWithoutALogin() throws Exception {
        GameLive.setLogin(false);
        GameGroupActivity group = GL.open(GameGroupActivity.class);
        GL.await(() -> group.items.size() > 0);
        shadowOf(group.listView).performItemClick(0);
        MoreGameActivity detail = Robolectric.buildActivity(MoreGameActivity.class,
                shadowOf(group).getNextStartedActivity()).setup().get();
        TextView name = (TextView) detail.findViewById(R.id.gl_game_recommand_name);
        GL.await(() -> "Hero Quest".equals(name.getText().toString()));
    }
}
