/*
 * Handles clicks on the game detail screen. Close finishes the activity. The install panel passes
 * the game's down url to CommonOperation.gotoGameDownload and sends an installGame request for the
 * game id, using the base Request behaviour.
 */
package com.nornetia.gamelive.ui.unlogin;

import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.network.RequestConstant;
import com.nornetia.gamelive.ui.CommonOperation;

class MoreGameClickListener implements View.OnClickListener {
  final MoreGameActivity activity;

MoreGameClickListener(MoreGameActivity activity){
  this.activity = activity;
}

@Override
public void onClick(View view)
{
  switch (view.getId())
  {
  default:
    return;
  case R.id.close:
      activity.finish();
    return;
  case R.id.gl_game_install_panel:
      // Expects activity.game to be set, which happens only after a detail response with at least
      // one game.
      CommonOperation.gotoGameDownload(activity, activity.game.getDown_url());
      MoreGameActivity.sendRequest(activity, activity.new Request(RequestConstant.installGame(activity.gameId), CacheEntry.withTimeout(3600000L))
      {
      });
    }
}
}
