/*
 * Handles taps on advert items and shares the scrolled flag with AdvertTouchListener so that a
 * drag is not taken as a click. For a logged-in user, the AdvertInfo tag of the tapped ImageButton
 * picks the target: a non-empty game id opens GameActivity with the game and user ids, and
 * otherwise a non-empty link is opened with a view intent.
 */
package com.nornetia.gamelive.drawable;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;

import com.nornetia.gamelive.GameLiveCore;
import com.nornetia.gamelive.constant.StorageDirs;
import com.nornetia.gamelive.model.AdvertInfo;
import com.nornetia.gamelive.ui.game.GameActivity;

final class AdvertItemClickListener implements View.OnClickListener {
    
    final AdvertView advertView;
    
    AdvertItemClickListener(AdvertView av) {
        
        this.advertView = av;
    }
    
    @Override
    public final void onClick(View v) {
        
        // AdvertTouchListener sets this flag when the finger moved past the touch slop, so a swipe
        // ends here without navigating.
        if (advertView.scrolled)
            return;
        if (v instanceof ImageButton) {
            if (!GameLiveCore.isLogin()) {
                Activity activity = advertView.activity;
            }
            else {
                AdvertInfo info = (AdvertInfo)v.getTag();
                
                String gid = info.getGameId();
                String lnk = info.getLink();
                // The game id wins over the link; when both are null or empty, nothing is started.
                if (gid != null && gid.length() > 0) {
                    Intent intent = new Intent(advertView.activity,GameActivity.class);
                    intent.putExtra(StorageDirs.gameIdKey, gid);
                    intent.putExtra(StorageDirs.userIdKey, GameLiveCore.getUserId());
                    advertView.activity.startActivity(intent);
                }
                else if (lnk != null && lnk.length() > 0) {
                    Uri uri = Uri.parse(lnk);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    advertView.activity.startActivity(intent);
                }
            }
        }
    }
}
