/*
 * Menu click handler that opens GameGroupActivity from the owning activity, tagging the intent
 * with source "game", and returns true to consume the click.
 */
package com.nornetia.gamelive.ui;

import android.content.Intent;
import android.view.MenuItem;

import com.nornetia.gamelive.ui.game.GameGroupActivity;

final class GameGroupMenuListener
  implements MenuItem.OnMenuItemClickListener
{
  final SimpleActivity activity;

  GameGroupMenuListener(SimpleActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem menuItem)
  {
    Intent intent = new Intent(activity, GameGroupActivity.class);
    intent.putExtra("source", "game");
    activity.startActivity(intent);
    return true;
  }
}
