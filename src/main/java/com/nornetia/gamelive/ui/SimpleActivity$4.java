/*
 * Menu click handler that submits a random score to leaderboard "1" and reports the outcome
 * through ScoreCallBack.
 */
package com.nornetia.gamelive.ui;

import android.view.MenuItem;

import com.nornetia.gamelive.api.GLLeaderboard;
import com.nornetia.gamelive.api.impl.GLLeaderboardImpl;

import java.util.Random;

class SimpleActivity$4
  implements MenuItem.OnMenuItemClickListener
{
  final SimpleActivity activity;

  SimpleActivity$4(SimpleActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onMenuItemClick(MenuItem menuItem)
  {
    GLLeaderboard lead=new GLLeaderboardImpl("1");
    // nextInt(100) yields 0 to 99. For example, 42 is sent as the string "42".
    int score=new Random().nextInt(100);
    lead.submitScore(""+score, activity.new ScoreCallBack());
    
    return true;
  }
}
