package com.nornetia.gamelive.ui.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GL;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import stubs.gamelive.GameLiveServer;

/** Sharing to Sina Weibo and inviting Renren friends through the login pages of the GameLive server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShareJobsTest.PageTitleShadow.class)
public class ShareJobsTest {

    /** Test host: a WebView whose title is the loaded page's title, fetched through the JVM's proxy setting. */
    @Implements(WebView.class)
    public static class PageTitleShadow extends ShadowWebView {
        @Implementation
        @Override
        protected String getTitle() {
            try (InputStream in = new URL(getLastLoadedUrl()).openStream()) {
                Matcher m = Pattern.compile("<title>(.*)</title>").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                return m.find() ? m.group(1) : null;
            } catch (java.io.IOException e) {
                return null;
            }
        }
    }

    private GameLiveServer server;

    @Before
    public void setUp() throws Exception {
        server = GL.start();
        GL.login("alice");
    }

    /** Ends the page load as the WebView does. */
    private static void pageFinished(Activity screen) {
        WebView web = (WebView) screen.findViewById(R.id.gl_mywebview);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void sharesToSinaWeiboAfterItsLoginPage() throws Exception {
        SinaWeiboActivity sina = GL.open(SinaWeiboActivity.class, "content", "I play Hero Quest");
        pageFinished(sina);
        GL.await(() -> sina.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sina).getResultCode());
        String[] post = server.weiboPosts.get(0);
        assertEquals("10001", post[0]);
        assertEquals(server.users.get("10001").weiboToken, post[1]);
        assertEquals("I play Hero Quest", post[2]);
    }

    @Test
    public void invitesRenrenFriendsAfterItsLoginPage() throws Exception {
        RenrenLoginActivity login = GL.open(RenrenLoginActivity.class, "gametip", "Come and play Hero Quest!",
                "gamedesc", "An action role-playing game.");
        pageFinished(login);
        GL.await(() -> login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertTrue(server.renren.containsKey(next.getStringExtra("renrensid")));

        RenrenFriendsActivity friends = Robolectric.buildActivity(RenrenFriendsActivity.class, next).setup().get();
        GL.await(() -> friends.items.size() == 3);
        GL.click(friends, R.id.gl_checkbox_select_all);
        GL.click(friends, R.id.btn_renren_next);
        ShadowDialog.getLatestDialog().findViewById(R.id.gl_btn_share_send).performClick();
        GL.await(() -> friends.isFinishing());
        String[] message = server.renrenMessages.get(0);
        assertEquals("rr101,rr102,rr103", message[1]);
        assertTrue(message[2].startsWith("Come and play Hero Quest!"));
    }
}
