/*
 * Send-button handler for the share board's dialog. It only closes the dialog, and does so through
 * ShareBoardActivity.
 */
package com.nornetia.gamelive.ui.external;

import android.view.View;

final class ShareDialogClickListener implements View.OnClickListener
{
    private ShareDialogClickListener(ShareBoardActivity shareboardactivity)
    {
        super();
        activity = shareboardactivity;
    }

    ShareDialogClickListener(ShareBoardActivity shareboardactivity, byte byte0)
    {
        this(shareboardactivity);
    }

    public final void onClick(View view)
    {
        // Acts only while the dialog exists and is showing, so repeated clicks after dismissal are
        // ignored.
        if (activity.shareDialog != null && activity.shareDialog.isShowing())
            ShareBoardActivity.dismissShareDialog(activity);
    }
    
    final ShareBoardActivity activity;
}
