/*
 * Loads leaderboards through the activity's static accessors. It clears the current items, binds
 * the response's "data" to Leaderboard objects and stores them, then shows a toast when no
 * leaderboards exist and shows page 1.
 */
package com.nornetia.gamelive.ui.unlogin;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.model.Leaderboard;
import com.nornetia.gamelive.util.JsonUtils;
import com.nornetia.gamelive.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

class ScoreRankingsListRequest extends BaseActivity.Request
{
  final ScoreRankingsActivity activity;

  ScoreRankingsListRequest(ScoreRankingsActivity activity, String url)
  {
    // Request is an inner class of BaseActivity, so this qualified constructor call passes the
    // activity as its enclosing instance.
    activity.super(url);
    this.activity = activity;
  }

  @Override
  protected void onSuccess(Map<?, ?> results)
  {
    ScoreRankingsActivity.getItems(this.activity).clear();
    ArrayList items = (ArrayList)JsonUtils.bindDataList(results.get("data"), Leaderboard.class);
    ScoreRankingsActivity.setItems(this.activity, items);
    if (ScoreRankingsActivity.getLeaderboards(this.activity).isEmpty())
      ToastUtil.showMessage(this.activity, R.string.gl_setnoleaderloard);
    ScoreRankingsActivity.showPage(this.activity, 1);
  }
}
