/*
 * Handles clicks in MoreGameActivity: the install panel opens the game's install link and records
 * the game as last played, and the close button finishes the activity.
 */
package com.nornetia.gamelive.ui.unlogin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.cache.CacheEntry;

final class MoreGameClickListener
  implements View.OnClickListener
{
  final MoreGameActivity activity;

  MoreGameClickListener(MoreGameActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    // A click on any other view id falls through the switch and does nothing.
    switch (v.getId())
    {
    case R.id.gl_game_install_panel:
      Context context = this.activity;
      String url = this.activity.game.getInstallUrl();
      // With an empty install URL no link is opened, but the last-played request below is still
      // sent.
      if (!"".equals(url)) {
        Uri uri = Uri.parse(url);
        context.startActivity(new Intent("android.intent.action.VIEW", uri));
      }
      MoreGameActivity.startRequest(new LastPlayGameRequest(this, "http://api.play-hub.example/usergame.php?" + "action=setlastplaygame&gameid=" + this.activity.gameId, CacheEntry.withTimeout(3600000L)));
      break;
    case R.id.close:
      this.activity.finish();
      break;
    }
  }
}
