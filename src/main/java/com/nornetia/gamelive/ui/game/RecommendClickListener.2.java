/*
 * Handles clicks on GameRecommendActivity, of which only the confirm button does anything. It
 * takes the list from access$3700 and shows a warning toast when that list is empty. Otherwise it
 * joins the FriendInfo user ids with commas and opens GameRecommendMailActivity with those ids
 * plus the activity's game id, name, icon and description. It then finishes the recommend screen.
 */
package com.nornetia.gamelive.ui.game;

import android.content.Intent;
import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.constant.StorageDirs;
import com.nornetia.gamelive.model.FriendInfo;
import com.nornetia.gamelive.util.ToastHelper;

import java.util.ArrayList;

final class RecommendClickListener
    implements android.view.View.OnClickListener
{

    RecommendClickListener(GameRecommendActivity gamerecommendactivity)
    {
        super();
        activity = gamerecommendactivity;
    }

    @Override
    public final void onClick(View view)
    {
        switch(view.getId())
        {
        case R.id.confirm:
        {
            ArrayList arraylist = GameRecommendActivity.access$3700(activity);
            if(arraylist.size() == 0)
            {
                ToastHelper.showToast(activity, R.string.gl_gamerecommendwarning);
                break;
            }
            String s = "";
            java.util.Iterator iterator1;
            // A comma goes before every id except the first, so ids 12 and 34 give "12,34".
            for(iterator1 = arraylist.iterator(); iterator1.hasNext(); s = (new StringBuilder()).append(s).append(((FriendInfo)iterator1.next()).getUserId()).toString())
                if(s != "")
                    s = (new StringBuilder()).append(s).append(",").toString();

            Intent intent = new Intent(activity, GameRecommendMailActivity.class);
            intent.putExtra(StorageDirs.userIdKey, s);
            intent.putExtra(StorageDirs.gameIdKey, activity.gameId);
            intent.putExtra(StorageDirs.gameNameKey, activity.gameName);
            intent.putExtra(StorageDirs.gameIconKey, activity.gameIcon);
            intent.putExtra(StorageDirs.gameDescKey, activity.gameDesc);
            activity.startActivity(intent);
            // Because this screen is finished here, going back from the mail screen does not
            // return to it.
            activity.finish();
            break;
        }
        default:
            break;
        }
    }

    final GameRecommendActivity activity;
}
