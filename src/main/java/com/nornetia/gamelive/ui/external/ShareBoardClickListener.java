/*
 * Routes the share board's three buttons. The contacts and Renren buttons start their activities
 * and pass the board's shareText along. The Sina button builds a fresh ShareContentDialog, keeps
 * it in activity.shareDialog and shows it. Any other view id is ignored.
 */
package com.nornetia.gamelive.ui.external;

import android.content.Intent;
import android.view.View;

import com.belromex.game.latale.R;

final class ShareBoardClickListener implements View.OnClickListener
{
     ShareBoardClickListener(ShareBoardActivity shareboardactivity)
    {
        super();
        activity = shareboardactivity;
    }

    public final void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.btn_findfriend_bycontacts:
            {
                Intent intent = new Intent(activity, LocalContactsActivity.class);
                // Both started activities read the text under the key "sharetext".
                intent.putExtra("sharetext", activity.shareText);
                activity.startActivity(intent);
            }
            return;
        case R.id.btn_findfriend_bysina:
            {
                // A new dialog is made on each click and replaces the previous reference, so later
                // callbacks only see the latest one.
                activity.shareDialog = new ShareContentDialog(activity);
                // A non-null content makes getShareText return it unchanged; if shareText is null,
                // the dialog falls back to the game's share message.
                activity.shareDialog.setContent(activity.shareText);
                activity.shareDialog.disableTitleMode();
                // The send button only dismisses the dialog through ShareBoardActivity; see
                // ShareDialogClickListener.
                activity.shareDialog.setSendListener(new ShareDialogClickListener(activity, (byte) 0));
                activity.shareDialog.show();
            }
            return;
        case R.id.btn_findfriend_byrenren:
            {
                Intent intent = new Intent(activity, RenrenLoginActivity.class);
                intent.putExtra("sharetext", activity.shareText);
                activity.startActivity(intent);
            }
            return;
        default:
            return;
        }
    }
    
    final ShareBoardActivity activity;
}
