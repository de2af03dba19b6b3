/*
 * Lists a game's leaderboards and opens ScoreRankingActivity for the one tapped. loadData sends
 * ScoreRankingsRequest for the current game id, and that request's success path calls
 * loadFirstPage, which refreshes to page 1. getView then binds each LeaderboardItem's icon and
 * name into a recycled row. Scores passed in through the "scores" extra are forwarded, one per
 * leaderboard, when an item is clicked.
 */
package com.nornetia.gamelive.ui.unlogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLiveCore;
import com.nornetia.gamelive.base.list.BaseAdapterActivity;
import com.nornetia.gamelive.model.LeaderboardItem;
import com.nornetia.gamelive.constant.StorageDirs;

import java.io.Serializable;
import java.util.HashMap;

public class ScoreRankingsActivity
  extends BaseAdapterActivity
  implements AdapterView.OnItemClickListener
{
  private TextView closeButton;
  /**
   * Maps a leaderboard id to its score text; it stays null unless the starting intent carried a
   * "scores" extra.
   */
  private HashMap scores;

  private class ViewHolder
  {
    ImageView icon;
    TextView label;
  }

  // Lets the list request show the first page once its data has arrived.
  static void loadFirstPage(ScoreRankingsActivity activity)
  {
    activity.refreshList(1);
  }

  @Override
  protected final View getView(int position, View view)
  {
    ScoreRankingsViewHolder viewHolder;
    // A new row is inflated and its child views are cached in a holder stored as the view's tag; a
    // recycled row reuses that holder instead of looking its views up again.
    if (view == null)
    {
      view = this.inflater.inflate(R.layout.gl_list_item_leaderboard, null, false);
      viewHolder = new ScoreRankingsViewHolder(this, (byte) 0);
      viewHolder.icon = ((ImageView)view.findViewById(R.id.gl_icon));
      viewHolder.label = ((TextView)view.findViewById(R.id.gl_label));
      view.setTag(viewHolder);
    }
    else
    {
      viewHolder = (ScoreRankingsViewHolder)view.getTag();
    }
    LeaderboardItem item = (LeaderboardItem)this.items.get(position);
    item.getId();
    String url = item.getIconUrl();
    viewHolder.icon.setImageBitmap(loadBitmap(3, url));
    viewHolder.label.setText(item.getName());
    return view;
  }


  protected final void onListReset()
  {
  }

  @Override
  protected final void loadData()
  {
    String url = "http://api.play-hub.example/rank.php?action=gameconfig&gameid=" + GameLiveCore.getGameId();
    sendRequest(new ScoreRankingsRequest(this, url));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.listView.setOnItemClickListener(this);
    this.closeButton = ((TextView)findViewById(R.id.close));
    // closeListener is set by its field initializer during construction, before onCreate runs, so
    // it is already non-null here.
    this.closeButton.setOnClickListener(this.closeListener);
    Serializable serializable = getIntent().getSerializableExtra("scores");
    if (serializable != null)
      this.scores = ((HashMap)serializable);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // Returning false keeps the activity from showing an options menu.
    return false;
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    Intent intent = new Intent(this, ScoreRankingActivity.class);
    String leaderboardId = ((LeaderboardItem)this.items.get(position)).getId();
    intent.putExtra("id", leaderboardId);
    intent.putExtra(StorageDirs.leaderboardNameKey, ((LeaderboardItem)this.items.get(position)).getName());
    // The "score" extra is added only when scores were supplied; a leaderboard id missing from the
    // map puts a null score.
    if (this.scores != null)
      intent.putExtra("score", (String)this.scores.get(leaderboardId));
    startActivity(intent);
  }

  private View.OnClickListener closeListener = new ScoreRankingsClickListener(this);
}
