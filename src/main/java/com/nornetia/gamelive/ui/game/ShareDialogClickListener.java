/*
 * Dismisses the game screen's share dialog when clicked, but only if the dialog exists and is
 * showing; the byte constructor argument is ignored.
 */
package com.nornetia.gamelive.ui.game;

import android.view.View;

final class ShareDialogClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        if (activity.shareDialog != null && activity.shareDialog.isShowing()) {
            GameActivity.dismissShareDialog(activity);
        }
    }

    final GameActivity activity;

    private ShareDialogClickListener(GameActivity gameActivity) {
        activity = gameActivity;
    }

    ShareDialogClickListener(GameActivity gameActivity, byte b) {
        this(gameActivity);
    }

}
