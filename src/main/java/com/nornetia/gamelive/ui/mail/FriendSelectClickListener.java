/*
 * Handles the confirm and close buttons of the friend picker. Confirm collects the checked
 * friends; with none it shows a warning toast and stays open. Otherwise it joins their ids and
 * nicknames into two comma strings, puts them on the activity's own intent, returns that intent as
 * RESULT_OK and finishes. Close hands the activity to CommonOperation.exitGameLive.
 */
package com.nornetia.gamelive.ui.mail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.config.Config;
import com.nornetia.gamelive.model.User;
import com.nornetia.gamelive.ui.CommonOperation;
import com.nornetia.gamelive.util.ToastUtil;

import java.util.ArrayList;

class FriendSelectClickListener implements View.OnClickListener {

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                ArrayList<User> userIdList = activity
                        .getSelectedFriends();
                if (userIdList.size() == 0) {
                    ToastUtil.showMessage(activity,
                            R.string.gl_gamerecommendwarning);
                    break;
                }
                // Every id and every nickname is followed by a comma, so friends 12 and 34 give
                // "12,34," with a trailing comma; the nickname string has the same shape and
                // order.
                String userIds = "";
                String nickNames = "";
                for (User userInfo : userIdList) {
                    userIds = userIds + userInfo.getUserid();
                    userIds = userIds + ",";
                    nickNames = nickNames
                            + userInfo.getNickname();
                    nickNames = nickNames + ",";
                }
                Intent intent = activity.getIntent();
                intent.putExtra(Config.USER_ID, userIds);
                intent.putExtra(Config.USER_PROFILE_NICKNAME, nickNames);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                break;
            case R.id.close:
                CommonOperation
                        .exitGameLive(activity);
        }
    }

    final SelectFriendActivity activity;

    FriendSelectClickListener(SelectFriendActivity activity) {
        this.activity = activity;
    }
}
