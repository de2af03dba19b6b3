package com.nornetia.gamelive.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import com.nornetia.gamelive.ui.game.GameGroupActivity;

final class GameGroupMenuListener
  implements MenuItem.OnMenuItemClickListener
{
  final SimpleActivity activity;

  GameGroupMenuListener(SimpleActivity paramSimpleActivity)
  {
    activity = paramSimpleActivity;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem paramMenuItem)
  {
    Activity localSimpleActivity = activity;
    Intent localIntent = new Intent(localSimpleActivity, GameGroupActivity.class);
    // GameGroupActivity receives the extra "source" set to "game". Returning true consumes the
    // click, so no other handler sees it.
    localIntent.putExtra("source", "game");
    localSimpleActivity.startActivity(localIntent);
    return true;
  }
}
