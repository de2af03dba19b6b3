package com.nornetia.gamelive.ui.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.belromex.game.latale.R;
import com.belromex.game.latale.host.Host;
import com.nornetia.gamelive.GL;
import com.nornetia.gamelive.config.Config;
import com.nornetia.gamelive.constant.StorageDirs;
import com.nornetia.gamelive.model.Profile;
import com.nornetia.gamelive.network.HttpConnecter;
import com.nornetia.gamelive.network.RequestConstant;
import com.nornetia.gamelive.ui.external.LocalContactsActivity;
import com.nornetia.gamelive.ui.external.RenrenLoginActivity;
import com.nornetia.gamelive.ui.external.ShareContentDialog;
import com.nornetia.gamelive.ui.home.HomeActivity;
import com.nornetia.gamelive.util.FriendStatusCache;
import com.nornetia.gamelive.util.GameInfoCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.gamelive.GameLiveServer;

/** Finding friends by name and at random, deleting friends, and inviting phone contacts by SMS. */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {

    private GameLiveServer server;

    @Before
    public void setUp() throws Exception {
        server = GL.start();
        GL.login("alice");
    }

    /** The phone's contacts: one mobile number, one landline. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor people = new MatrixCursor(new String[] {ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
                people.addRow(new Object[] {"1", "Li Lei", "1"});
                people.addRow(new Object[] {"2", "Office", "1"});
                return people;
            }
            MatrixCursor phones = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE});
            phones.addRow(new Object[] {selection.endsWith("= 1") ? "139-1234-5678" : "010-8888888", "2"});
            return phones;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static List<String> names(FindfriendByNameActivity screen) {
        List<String> names = new ArrayList<>();
        for (Object o : screen.items) {
            names.add(((Profile) o).getNickname());
        }
        return names;
    }

    /** At 480x320 a found user's ADD button, 48 dp high, is tapped where it shows; the row then reads invited, and her own row among the game's players myself. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void findsUsersByNameAndInvitesOne() throws Exception {
        Host.screen(480, 320);
        Host host = new Host();
        try {
            FindfriendByNameActivity find = (FindfriendByNameActivity) host.start(new Intent(RuntimeEnvironment.getApplication(),
                    FindfriendByNameActivity.class).putExtra(StorageDirs.activityKey, String.valueOf(R.id.btn_findfriend_byname)));
            ((EditText) find.findViewById(R.id.edit_findfriendbyname)).setText("eri");
            GL.tap(host, R.id.btn_findfriendbyname);
            GL.await(host, () -> find.items.size() == 1 && find.listView.getChildCount() == 1);
            assertEquals("Erin", names(find).get(0));
            assertTrue(find.findViewById(R.id.button_add_friend).getHeight() >= 48 * find.getResources().getDisplayMetrics().density);
            GL.tap(host, R.id.button_add_friend);
            GL.await(host, () -> server.users.get("10005").invitesFrom.contains("10001"));
            GL.await(host, () -> GL.worded(find.listView.getChildAt(0), R.id.invited));
            // Once Alice has played this game, its players' list holds her own row, which reads its myself word.
            HttpConnecter.get(RequestConstant.setLastPlayGame());
            FindfriendByNameActivity players = (FindfriendByNameActivity) host.start(new Intent(RuntimeEnvironment.getApplication(),
                    FindfriendByNameActivity.class).putExtra(StorageDirs.activityKey, String.valueOf(R.id.btn_findfriend_bygame)));
            GL.await(host, () -> players.listView.getChildCount() > 0);
            assertEquals("Alice", names(players).get(0));
            GL.await(host, () -> GL.worded(players.listView.getChildAt(0), R.id.myself));
        } finally {
            host.close();
        }
    }

    /** At 480x320, once the home has loaded Alice's friends, the search marks Bob a friend: a tap on his FRIEND says so and sends nothing. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void searchMarksTheFriendsTheHomeLoaded() throws Exception {
        Host.screen(480, 320);
        Host host = new Host();
        try {
            host.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
            GL.await(host, () -> FriendStatusCache.isFriend("10002"));
            FindfriendByNameActivity find = (FindfriendByNameActivity) host.start(new Intent(RuntimeEnvironment.getApplication(),
                    FindfriendByNameActivity.class).putExtra(StorageDirs.activityKey, String.valueOf(R.id.btn_findfriend_byname)));
            ((EditText) find.findViewById(R.id.edit_findfriendbyname)).setText("bob");
            GL.tap(host, R.id.btn_findfriendbyname);
            GL.await(host, () -> find.listView.getChildCount() == 1);
            GL.tapFirstRow(host, find.listView, "Bob", R.id.button_add_friend);
            GL.await(host, () -> find.getString(R.string.gl_isfriendprompt).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(server.requests.contains("friend.php:sendinvite"));
        } finally {
            host.close();
        }
    }

    @Test
    public void recommendsUsersAtRandomWhoAreNotFriends() throws Exception {
        FindfriendByNameActivity random = GL.open(FindfriendByNameActivity.class, StorageDirs.activityKey,
                String.valueOf(R.id.btn_findfriend_random));
        GL.await(() -> random.items.size() == 2);
        assertTrue(names(random).containsAll(List.of("Dave", "Erin")));
    }

    /** My friends list's way into finding friends, and each way there, tapped at 800x480. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myFriendsListLeadsToEachWayOfFindingFriends() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Host.screen(800, 480);
        Host host = new Host();
        try {
            // The hub first (its game is what the find-friend screen shares), then its friends tab's list.
            host.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
            GL.await(host, () -> GameInfoCache.getCurrentGame() != null);
            host.start(new Intent(RuntimeEnvironment.getApplication(), UsersActivity.class).putExtra(Config.USER_ID, "10001"));
            GL.tap(host, "find friend");
            GL.await(host, () -> host.current() instanceof FindfriendActivity);
            String[] ways = {"by name", "random", host.current().getString(R.string.gl_findfriendbygame), "by renren", "by contacts"};
            Class<?>[] opens = {FindfriendByNameActivity.class, FindfriendByNameActivity.class, FindfriendByNameActivity.class,
                RenrenLoginActivity.class, LocalContactsActivity.class};
            int[] modes = {R.id.btn_findfriend_byname, R.id.btn_findfriend_random, R.id.btn_findfriend_bygame, 0, 0};
            for (int i = 0; i < ways.length; i++) {
                GL.tap(host, ways[i]);
                Class<?> opened = opens[i];
                GL.await(host, () -> opened.isInstance(host.current()));
                if (modes[i] != 0) {
                    assertEquals(String.valueOf(modes[i]), host.current().getIntent().getStringExtra(Config.ACTIVITY));
                }
                host.key("BACK");
            }
            GL.tap(host, "by sina");
            GL.await(host, () -> ShadowDialog.getLatestDialog() instanceof ShareContentDialog && ShadowDialog.getLatestDialog().isShowing());
            // Its title shows whole above its text and buttons; cancel closes it, send posts the text.
            assertTrue(GL.above(host, host.current().getString(R.string.gl_findfriend_sina_share_dialog_title), "Come and play", "share send"));
            GL.tap(host, "share cancel");
            GL.await(host, () -> !ShadowDialog.getLatestDialog().isShowing());
            server.users.get("10001").weiboToken = "sina10001";
            GL.tap(host, "by sina");
            GL.tap(host, "share send");
            GL.await(host, () -> server.weiboPosts.size() == 1);
        } finally {
            host.close();
        }
    }

    /** Delete mode, as the friends list's menu item opens it. */
    private static void deleteMode(UsersActivity friends) {
        RoboMenu menu = new RoboMenu(friends);
        friends.onCreateOptionsMenu(menu);
        ((RoboMenuItem) menu.findMenuItem(friends.getString(R.string.gl_deletefriendmenu))).click();
    }

    /** At 480x320 the first friend's name shows beside his tick box, tapped to delete him; select all deletes the rest. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void deletesFriends() throws Exception {
        Host.screen(480, 320);
        Host host = new Host();
        try {
            UsersActivity friends = (UsersActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), UsersActivity.class)
                    .putExtra(Config.USER_ID, "10001"));
            GL.await(host, () -> friends.items.size() == 2 && friends.listView.getChildCount() > 0);
            deleteMode(friends);
            GL.tapFirstRow(host, friends.listView, "Bob", R.id.checkbox_select_mail);
            GL.tap(host, "delete friends");
            GL.await(host, () -> !friends.editMode);
            assertEquals(Set.of("10003"), server.users.get("10001").friends);
            deleteMode(friends);
            GL.tap(host, "checkbox select all");
            GL.tap(host, "delete friends");
            GL.await(host, () -> !friends.editMode);
            assertTrue(server.users.get("10001").friends.isEmpty());
            assertEquals(0, friends.listView.getAdapter().getCount());
        } finally {
            host.close();
        }
    }

    /** At 480x320 the contacts screen's title comes first; select-all, notify and the dialog's send are tapped where they show. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void invitesPhoneContactsBySms() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Host.screen(480, 320);
        Host host = new Host();
        try {
            HomeActivity home = (HomeActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
            GL.await(host, () -> home.items.size() > 0 && GameInfoCache.getCurrentGame() != null);
            LocalContactsActivity contacts = (LocalContactsActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), LocalContactsActivity.class));
            assertEquals(1, contacts.items.size());
            assertTrue(GL.above(host, contacts.getString(R.string.gl_selectfriend), "phone notify"));
            GL.tap(host, "selectall");
            GL.tap(host, "phone notify");
            GL.tap(host, "share send");
            assertEquals("13912345678", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
            assertTrue(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().startsWith("Come and play Hero Quest!"));
        } finally {
            host.close();
        }
    }
}
