/*
 * Handles the two buttons of the search-by-name screen. The search button hides the keyboard,
 * sends a keyword search whose reply SearchUsersTask handles, and clears the input. The add button
 * reads the target user id from the view tag and either refuses with a toast (the current user, or
 * someone FriendStatusCache already marks as a friend) or sends an invitation through
 * SendInviteTask.
 */
package com.nornetia.gamelive.ui.friend;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLiveCore;
import com.nornetia.gamelive.util.FriendStatusCache;
import com.nornetia.gamelive.util.ToastHelper;
import com.nornetia.gamelive.util.UrlUtil;

final class FindfriendByNameClickListener implements View.OnClickListener {

    final FindfriendByNameActivity activity;

    FindfriendByNameClickListener(FindfriendByNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        String query;
        String userId;
        switch (view.getId()) {
            case R.id.btn_findfriendbyname: // 搜索好友按钮
                // Input made only of whitespace becomes an empty keyword, and the search is still
                // sent.
                query = activity.searchInput.getText().toString().trim();
                // hide the soft keyboard
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                activity.sendRequest(new SearchUsersTask(this,
                        "http://api.socialgame.example/user.php?action=searchuser&keywords="
                        + UrlUtil.encode(query)));
                // The field is cleared only after the keyword has been read and the request built,
                // so the query is not lost.
                activity.searchInput.getText().clear();
                activity.searchInput.clearFocus();
                break;
            case R.id.button_add_friend: // 添加好友按钮
                // Each add button must carry the target user id as its tag.
                userId = view.getTag().toString();
                if (GameLiveCore.getUserId().equals(userId)) { // 自己
                    ToastHelper.showToast(activity, R.string.gl_ismyselfprompt);
                } else if (FriendStatusCache.isFriend(userId)) { // 是好友
                    ToastHelper.showToast(activity, R.string.gl_isfriendprompt);
                } else { // 添加好友
                    activity.sendRequest(new SendInviteTask(this,
                            "http://api.socialgame.example/friend.php?action=sendinvite&f_userid=" + userId, userId));
                }
                break;
        }
    }

}
