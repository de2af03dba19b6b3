package com.nornetia.gamelive.ui.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.belromex.game.latale.host.Host;
import com.nornetia.gamelive.GL;
import com.nornetia.gamelive.constant.StorageDirs;
import com.nornetia.gamelive.model.Message;
import com.nornetia.gamelive.ui.friend.FriendInvitationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import stubs.gamelive.GameLiveServer;

/** Mail: inbox, a conversation, replies, new mail to picked friends, deleting; system notices. */
@RunWith(RobolectricTestRunner.class)
public class MailJobsTest {

    private GameLiveServer server;

    @Before
    public void setUp() throws Exception {
        server = GL.start();
        GL.login("alice");
    }

    @Test
    public void readsAConversationAndReplies() throws Exception {
        MailBoxActivity box = GL.open(MailBoxActivity.class);
        GL.await(() -> box.items.size() == 1);
        Thread.sleep(510);
        shadowOf(box.listView).performItemClick(0);
        Intent open = shadowOf(box).getNextStartedActivity();
        assertEquals(ReadMailActivity.class.getName(), open.getComponent().getClassName());

        ReadMailActivity talk = Robolectric.buildActivity(ReadMailActivity.class, open).setup().get();
        GL.await(() -> talk.items.size() == 1);
        String friend = open.getStringExtra(StorageDirs.userIdKey);
        ((EditText) talk.findViewById(R.id.gl_edit_readmail_replymailcontent)).setText("See you there");
        GL.click(talk, R.id.gl_btn_send_mail);
        GL.await(() -> server.mails.stream().anyMatch(m -> m.from.equals("10001") && m.to.equals(friend)
                && m.content.equals("See you there")));
        GL.await(() -> talk.items.size() == 2);
    }

    /** The inbox's rows that open invitations, notices and a conversation, tapped at 800x480; each return reloads it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theInboxOpensInvitationsNoticesAndAConversationAndShowsItsRowsAgainOnEachReturn() throws Exception {
        Host.screen(800, 480);
        Host host = new Host();
        try {
            MailBoxActivity box = (MailBoxActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), MailBoxActivity.class));
            TextView unread = (TextView) box.findViewById(R.id.gl_msg_count);
            String[] rows = {box.getString(R.string.gl_friend_invite_prompt_head), box.getString(R.string.gl_system_notice_prompt_head),
                "Hi Alice, join me!"};
            Class<?>[] opens = {FriendInvitationActivity.class, ReadNoticesActivity.class, ReadMailActivity.class};
            for (int i = 0; i < rows.length; i++) {
                GL.await(host, () -> box.listView.isShown() && box.listView.getChildCount() == 1);
                GL.tap(host, rows[i]);
                Class<?> opened = opens[i];
                GL.await(host, () -> opened.isInstance(host.current()));
                host.key("BACK");
            }
            // Bob's mail and the notice are read now; the invitation is still to answer.
            GL.await(host, () -> box.listView.isShown() && box.listView.getChildCount() == 1 && "1".equals(unread.getText().toString()));
        } finally {
            host.close();
        }
    }

    /** Deleting one mail of a conversation that keeps others ends the delete selection. */
    @Test
    public void deletingSomeMailsOfAConversationLeavesSelectMode() throws Exception {
        ReadMailActivity talk = GL.open(ReadMailActivity.class, StorageDirs.userIdKey, "10002");
        GL.await(() -> talk.items.size() == 1);
        ((EditText) talk.findViewById(R.id.gl_edit_readmail_replymailcontent)).setText("See you there");
        GL.click(talk, R.id.gl_btn_send_mail);
        GL.await(() -> talk.items.size() == 2);
        RoboMenu menu = new RoboMenu(talk);
        talk.onCreateOptionsMenu(menu);
        ((RoboMenuItem) menu.findMenuItem(talk.getString(R.string.gl_delete))).click();
        View row = talk.listView.getAdapter().getView(0, null, talk.listView);
        ((CheckBox) row.findViewById(R.id.gl_checkbox_readmail_selectall)).setChecked(true);
        GL.click(talk, R.id.gl_btn_delete_mail);
        GL.await(() -> talk.items.size() == 1);
        assertTrue(!talk.selectMode && talk.sendMailPanel.getVisibility() == View.VISIBLE);
    }

    @Test
    public void writesToPickedFriends() throws Exception {
        SendMailsActivity write = GL.open(SendMailsActivity.class);
        GL.click(write, R.id.gl_btn_sendmails_add_friend);
        Intent pickIntent = shadowOf(write).getNextStartedActivityForResult().intent;
        SelectFriendActivity pick = Robolectric.buildActivity(SelectFriendActivity.class, pickIntent).setup().get();
        GL.await(() -> pick.items.size() == 2);
        for (int i = 0; i < 2; i++) {
            View row = pick.listView.getAdapter().getView(i, null, pick.listView);
            ((CheckBox) row.findViewById(R.id.checkbox_select_friend)).setChecked(true);
        }
        GL.click(pick, R.id.confirm);
        shadowOf(write).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());

        ((EditText) write.findViewById(R.id.gl_edit_readmail_replymailcontent)).setText("Party tonight");
        GL.click(write, R.id.gl_btn_send_mail);
        GL.await(() -> server.mails.stream().filter(m -> m.content.equals("Party tonight")).count() == 2);
    }

    /** At 480x320 the sender's name shows beside the mail's tick box, tapped to delete the mail. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void deletesMailsFromTheInbox() throws Exception {
        Host.screen(480, 320);
        Host host = new Host();
        try {
            MailBoxActivity box = (MailBoxActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), MailBoxActivity.class));
            GL.await(host, () -> box.items.size() == 1 && box.listView.getChildCount() == 1);
            RoboMenu menu = new RoboMenu(box);
            box.onCreateOptionsMenu(menu);
            ((RoboMenuItem) menu.findMenuItem(box.getString(R.string.gl_delete))).click();
            GL.tapFirstRow(host, box.listView, "Bob", R.id.checkbox_select_mail);
            GL.tap(host, "delete mail");
            GL.await(host, () -> !box.editMode);
            assertEquals(0, box.listView.getAdapter().getCount());
            assertTrue(server.mails.stream().filter(m -> m.to.equals("10001") && m.type.equals("0")).allMatch(m -> m.hiddenFor.contains("10001")));
        } finally {
            host.close();
        }
    }

    @Test
    public void readsAndDeletesSystemNotices() throws Exception {
        ReadNoticesActivity notices = GL.open(ReadNoticesActivity.class);
        GL.await(() -> notices.items.size() == 1);
        RoboMenu menu = new RoboMenu(notices);
        notices.onCreateOptionsMenu(menu);
        ((RoboMenuItem) menu.findMenuItem(notices.getString(R.string.gl_delete))).click();
        GL.click(notices, R.id.checkbox_select_notice);
        GL.click(notices, R.id.gl_btn_delete_notice);
        GL.await(() -> notices.items.isEmpty());
        assertTrue(server.notices.isEmpty());
    }
}
