/*
 * Success callback for ScoreRankingsActivity.loadData: it replaces the activity's entries with
 * LeaderboardItem objects from the response's "data", shows a toast when none came back, then
 * loads the first page.
 */
package com.nornetia.gamelive.ui.unlogin;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.model.LeaderboardItem;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.util.ToastHelper;

import java.util.ArrayList;
import java.util.Map;

final class ScoreRankingsRequest extends BaseRequest
{
  final ScoreRankingsActivity activity;

  ScoreRankingsRequest(ScoreRankingsActivity activity, String url)
  {
    super(activity, url);
    this.activity = activity;
  }

  @Override
  protected final void onSuccess(Map json) {
    this.activity.entries.clear();
    this.activity.entries = ((ArrayList)JsonUtil.parseList(json.get("data").toString(), LeaderboardItem.class));
    // The toast does not stop the flow; page 1 is still loaded with the empty list.
    if (this.activity.entries.isEmpty())
      ToastHelper.showToast(this.activity, R.string.gl_setnoleaderloard);
    ScoreRankingsActivity.loadFirstPage(this.activity);
  }
}
