/*
 * Routes each button on the find-friend screen to its destination. Contacts and the external login
 * open their own activities; the random, by-name and by-game buttons all open
 * FindfriendByNameActivity and pass their own view id as a string under StorageDirs.activityKey,
 * so the opened screen receives which button launched it. The share button builds a dialog instead
 * of starting an activity.
 */
package com.nornetia.gamelive.ui.friend;

import android.content.Intent;
import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.constant.StorageDirs;
import com.nornetia.gamelive.ui.external.LocalContactsActivity;
import com.nornetia.gamelive.ui.external.RenrenLoginActivity;
import com.nornetia.gamelive.ui.external.ShareContentDialog;

final class FindfriendClickListener implements View.OnClickListener {

    final FindfriendActivity activity;

    FindfriendClickListener(FindfriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_findfriend_bycontacts: // 外部好友-通讯录
                intent = new Intent(activity, LocalContactsActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.btn_findfriend_random: // 手气不错
                intent = new Intent(activity, FindfriendByNameActivity.class);
                // The id travels as a string, so the receiving screen must parse or compare it as
                // text.
                intent.putExtra(StorageDirs.activityKey, String.valueOf(R.id.btn_findfriend_random));
                activity.startActivity(intent);
                break;
            case R.id.btn_findfriend_byrenren: // 外部好友-人人
                intent = new Intent(activity, RenrenLoginActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.btn_findfriend_bysina: // 外部好友-新浪微博
                // A new dialog is built on each tap and kept on the activity, where
                // FindfriendDialogClickListener later checks that it is still showing before
                // sending.
                activity.sinaShareDialog = new ShareContentDialog(activity);
                activity.sinaShareDialog.setWithGameDesc(true);
                activity.sinaShareDialog.disableTitleMode();
                activity.sinaShareDialog.setSendListener(new FindfriendDialogClickListener(activity));
                activity.sinaShareDialog.show();
                break;
            case R.id.btn_findfriend_byname: // 分类查找-按昵称找
                intent = new Intent(activity, FindfriendByNameActivity.class);
                intent.putExtra(StorageDirs.activityKey, String.valueOf(R.id.btn_findfriend_byname));
                activity.startActivity(intent);
                break;
            case R.id.btn_findfriend_bygame: // 分类查找-按游戏找
                intent = new Intent(activity, FindfriendByNameActivity.class);
                intent.putExtra(StorageDirs.activityKey, String.valueOf(R.id.btn_findfriend_bygame));
                activity.startActivity(intent);
                break;
        }
    }

}
