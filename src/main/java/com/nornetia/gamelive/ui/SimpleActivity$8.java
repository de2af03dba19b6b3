/*
 * Menu click handler that opens GLScoreRankingUI with a one-entry map, key "1" and value "88", and
 * consumes the click.
 */
package com.nornetia.gamelive.ui;

import android.view.MenuItem;

import com.nornetia.gamelive.api.ui.GLScoreRankingUI;

import java.util.HashMap;

class SimpleActivity$8
  implements MenuItem.OnMenuItemClickListener
{
  final SimpleActivity activity;

  SimpleActivity$8(SimpleActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onMenuItemClick(MenuItem menuItem)
  {
    // The initial capacity of 1 matches the single entry put below.
    HashMap<String,String> hashMap = new HashMap<String,String>(1);
    hashMap.put("1", "88");
    GLScoreRankingUI.show(activity, hashMap);
    return true;
  }
}
