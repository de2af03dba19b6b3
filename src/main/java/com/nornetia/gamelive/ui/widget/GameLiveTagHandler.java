/*
 * Turns custom HTML tags named game_<id>, leaderboard_<id> and user_<id> into clickable spans that
 * open the game, leaderboard or profile screen. An opening tag records the current output length
 * and the text after the prefix. The matching closing tag wraps the text appended since then in a
 * span carrying that id. The start index and id are single shared fields, so these tags must not
 * nest or interleave.
 */
package com.nornetia.gamelive.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.config.Config;
import com.nornetia.gamelive.ui.game.GameActivity;
import com.nornetia.gamelive.ui.leaderboard.LeaderboardActivity;
import com.nornetia.gamelive.ui.profile.ProfileActivity;

import org.xml.sax.XMLReader;

public class GameLiveTagHandler implements Html.TagHandler {

    private Context mContext;

    /**
     * Output length at the most recent opening tag; shared by all three tag kinds.
     */
    private int startIndex = 0;

    private int stopIndex = 0;

    /**
     * Text after the prefix of the most recent opening tag; a closing tag does not clear it.
     */
    private String id = "";

    /**
     * ClickableSpan's onClick(View) also satisfies View.OnClickListener.
     */
    private class GameSpan extends ClickableSpan implements View.OnClickListener {

        private String mId;

        public GameSpan(String id) {
            mId = id;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(mContext, GameActivity.class);
            intent.putExtra(Config.GAME_ID, mId);
            // The tag supplies the game id; the current user comes from GameLive.
            intent.putExtra(Config.USER_ID, GameLive.getUserId());
            mContext.startActivity(intent);
        }

    }

    private class LeaderboardSpan extends ClickableSpan implements View.OnClickListener {

        private String mId;

        public LeaderboardSpan(String id) {
            mId = id;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(mContext, LeaderboardActivity.class);
            // The game id comes from GameLive, not the tag; the tag supplies only the leaderboard
            // id, and the title is a fixed string resource.
            intent.putExtra(Config.GAME_ID, GameLive.getGameId());
            intent.putExtra(Config.USER_ID, GameLive.getUserId());
            intent.putExtra(Config.LEADERBOARD_ID, mId);
            intent.putExtra(Config.LEADERBOARD_NAME, mContext.getString(R.string.gl_leaderboards));
            mContext.startActivity(intent);
        }

    }

    private class UserSpan extends ClickableSpan implements View.OnClickListener {

        private String mId;

        public UserSpan(String id) {
            mId = id;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(mContext, ProfileActivity.class);
            intent.putExtra(Config.USER_ID, mId);
            // The nickname is a generic string resource, not this user's name.
            intent.putExtra(Config.USER_PROFILE_NICKNAME, mContext.getString(R.string.gl_player));
            mContext.startActivity(intent);
        }

    }

    public GameLiveTagHandler(Context context) {
        mContext = context;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // The prefix match ignores case, so GAME_7 also matches; any other tag is left untouched.
        if (tag.toLowerCase().startsWith("game_")) {
            if (opening) {
                startGame(tag, output, xmlReader);
            } else {
                stopGame(tag, output, xmlReader);
            }
        } else if (tag.toLowerCase().startsWith("leaderboard_")) {
            if (opening) {
                startLeaderboard(tag, output, xmlReader);
            } else {
                stopLeaderboard(tag, output, xmlReader);
            }
        } else if (tag.toLowerCase().startsWith("user_")) {
            if (opening) {
                startUser(tag, output, xmlReader);
            } else {
                stopUser(tag, output, xmlReader);
            }
        }
    }

    public void startGame(String tag, Editable output, XMLReader xmlReader) {
        startIndex = output.length();
        // For tag game_42 the id becomes 42, keeping whatever case the tag arrived in.
        id = tag.substring("game_".length());
    }

    public void stopGame(String tag, Editable output, XMLReader xmlReader) {
        stopIndex = output.length();
        // A bare game_ tag gives an empty id and no span, but its text still appears.
        if (!id.isEmpty()) {
            // Exclusive at both ends, so text inserted later at either edge is not clickable.
            output.setSpan(new GameSpan(id), startIndex, stopIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public void startLeaderboard(String tag, Editable output, XMLReader xmlReader) {
        startIndex = output.length();
        id = tag.substring("leaderboard_".length());
    }

    public void stopLeaderboard(String tag, Editable output, XMLReader xmlReader) {
        stopIndex = output.length();
        if (!id.isEmpty()) {
            output.setSpan(new LeaderboardSpan(id), startIndex, stopIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public void startUser(String tag, Editable output, XMLReader xmlReader) {
        startIndex = output.length();
        id = tag.substring("user_".length());
    }

    public void stopUser(String tag, Editable output, XMLReader xmlReader) {
        stopIndex = output.length();
        if (!id.isEmpty()) {
            // If the tag wrapped no text, start equals stop and the span covers nothing.
            output.setSpan(new UserSpan(id), startIndex, stopIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

}
