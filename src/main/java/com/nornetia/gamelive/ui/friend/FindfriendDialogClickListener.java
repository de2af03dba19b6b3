/*
 * Send button handler for the find-friend share dialog: it calls FindfriendActivity.sendSinaWeibo
 * only while that dialog exists and is visible, so a tap after dismissal does nothing.
 */
package com.nornetia.gamelive.ui.friend;

import android.view.View;

final class FindfriendDialogClickListener implements View.OnClickListener {

    final FindfriendActivity activity;

    FindfriendDialogClickListener(FindfriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.sinaShareDialog != null && activity.sinaShareDialog.isShowing()) {
            FindfriendActivity.sendSinaWeibo(activity);
        }
    }

}
