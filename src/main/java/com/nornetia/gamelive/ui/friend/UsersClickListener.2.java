/*
 * Handles the friends screen's buttons: the find panel opens FindfriendActivity with the profile
 * nickname unless edit mode is on, select-all pushes its checkbox state to every row, and delete
 * sends the selected friend ids in one request handled by DeleteFriendsTask.
 */
package com.nornetia.gamelive.ui.friend;

import android.content.Intent;
import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.constant.StorageDirs;
import com.nornetia.gamelive.model.FriendInfo;
import com.nornetia.gamelive.util.ToastHelper;

import java.util.ArrayList;

final class UsersClickListener implements View.OnClickListener {

    final UsersActivity activity;

    UsersClickListener(UsersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.gl_find_find_panel: // 查找好友面板
                if (!activity.editMode) {
                    Intent intent = new Intent(activity, FindfriendActivity.class);
                    intent.putExtra(StorageDirs.userProfileNicknameKey, activity.profileNickname);
                    activity.startActivity(intent);
                }
                break;
            case R.id.gl_checkbox_select_all: // 全选
                // Both calls read the checkbox after Android has already toggled it, so they get
                // its new state.
                activity.setAllChecked(activity.selectAllCheckBox.isChecked());
                activity.updateSelectAllState(activity.selectAllCheckBox.isChecked());
                break;
            case R.id.gl_btn_delete_friends: // 删除好友
                ArrayList<FriendInfo> selectFriends = activity.getSelectedFriends();
                if (selectFriends.size() == 0) { // 未选择好友
                    ToastHelper.showToast(activity, R.string.gl_selectdeletefriendprompt);
                } else { // 生成好友ID列表
                    // Same joining as the list load: selected friends 1, 2 and 3 give "1,2,3", and
                    // the first id gets no comma.
                    String friendIds = "";
                    for (FriendInfo friend : selectFriends) {
                        if (friendIds != "") {
                            friendIds += ",";
                        }
                        friendIds += friend.getId();
                    }
                    // The selected list itself is handed over, so the task removes exactly these
                    // friends once the server agrees.
                    activity.startRequest(new DeleteFriendsTask(this,
                            "http://api.socialgame.example/friend.php?action=delfriend&f_userid=" + friendIds,
                            selectFriends));
                }
                break;
        }
    }

}
