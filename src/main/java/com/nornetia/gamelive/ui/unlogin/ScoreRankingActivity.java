/*
 * Shows a score leaderboard as a list, with an optional panel for the player's own score. onCreate
 * reads the leaderboard id, title, score and maximum count from the launching intent, and loadData
 * requests entries for that id. ScoreRankingRequest then replaces the entries list through the
 * static bridges. getView draws each Ranking with its avatar, nickname, score and a rank label
 * whose badge and colour depend on the rank.
 */
package com.nornetia.gamelive.ui.unlogin;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLiveCore;
import com.nornetia.gamelive.base.list.BaseAdapterActivity;
import com.nornetia.gamelive.config.Config;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.Ranking;
import com.nornetia.gamelive.net2.ApiUrls;

import java.util.ArrayList;

public class ScoreRankingActivity extends BaseAdapterActivity
  {
    private TextView closeButton;
    /**
     * Declared here and looked up in onCreate from android.R.id.title.
     */
    private TextView titleView;
    /**
     * Holds the maxCount extra as text, and loadData uses 20 when it is absent.
     */
    private String maxCount;
    private String rankingId;
    /**
     * A non-null score turns on the my-rank panel in onCreate.
     */
    private String score;
    private String title;
    private RelativeLayout myRankLayout;
    private ImageView  myIcon;
    private TextView myNickname;
    private TextView myScore;
    private TextView myRank;
    private View.OnClickListener  closeListener    = new ScoreRankingClickListener(this);

    // Bridges for the request class, which cannot reach the protected base members
    static ArrayList getItems(ScoreRankingActivity activity)
    {
      return activity.entries;
    }

    static void setItems(ScoreRankingActivity activity, ArrayList list)
    {
      activity.entries = list;
    }

    static void sendMessage(ScoreRankingActivity activity, int what)
    {
      activity.sendMessage(what);
    }

    @Override
    protected final View getView(int position, View convertView)
    {
      ViewHolder viewHolder;
      // Rows are recycled through a ViewHolder in the view tag, so child views are looked up only
      // when a row is first inflated.
      if (convertView == null)
      {

        convertView = this.inflater.inflate(R.layout.gl_list_item_ranking, null, false);
        viewHolder = new ViewHolder();
        viewHolder.icon = ((ImageView)convertView.findViewById(R.id.gl_icon));
        viewHolder.score = ((TextView)convertView.findViewById(R.id.score));
        viewHolder.nickname = ((TextView)convertView.findViewById(R.id.nickname));
        viewHolder.rank = ((TextView)convertView.findViewById(R.id.rank));
        viewHolder.img = ((ImageView)convertView.findViewById(R.id.img));
        convertView.setTag(viewHolder);
      }
      else
        viewHolder = (ViewHolder)convertView.getTag();
      Ranking ranking = (Ranking) this.items.get(position);
      viewHolder.icon.setImageBitmap(loadBitmap(1, ranking.getAvatar()));
      viewHolder.score.setText(ranking.getScore());
      viewHolder.nickname.setText(ranking.getNickname());
      // The rank number is placed between a head and a tail string resource.
      viewHolder.rank.setText(getString(R.string.gl_leaderboard_rank_text_head) + ranking.getRank() + getString(R.string.gl_leaderboard_rank_text_tail));
      // Ranks are compared as exact strings. 1 and 2 get their own badges with the same highlight
      // colour, 3 to 5 and 6 to 10 share a badge each with grey text, and any other rank, such as
      // 11, hides the badge. Each branch sets badge, visibility and colour, because a recycled row
      // may still carry the previous row's state.
      if (ranking.getRank().equals("1"))
      {
        viewHolder.img.setImageDrawable(loadDrawable(R.drawable.gl_leaderboard_no1));
        viewHolder.img.setVisibility(View.VISIBLE);
        viewHolder.rank.setTextColor(Color.parseColor("#cc3300"));
      }
      else if (ranking.getRank().equals("2"))
      {
        viewHolder.img.setImageDrawable(loadDrawable(R.drawable.gl_leaderboard_no2));
        viewHolder.img.setVisibility(View.VISIBLE);
        viewHolder.rank.setTextColor(Color.parseColor("#cc3300"));
      }
      else if ((ranking.getRank().equals("3")) || (ranking.getRank().equals("4")) || (ranking.getRank().equals("5")))
      {
        viewHolder.img.setImageDrawable(loadDrawable(R.drawable.gl_leaderboard_no3_5));
        viewHolder.img.setVisibility(View.VISIBLE);
        viewHolder.rank.setTextColor(Color.GRAY);
      }
      else if ((ranking.getRank().equals("6")) || (ranking.getRank().equals("7")) || (ranking.getRank().equals("8")) || (ranking.getRank().equals("9")) || (ranking.getRank().equals("10")))
      {
        viewHolder.img.setImageDrawable(loadDrawable(R.drawable.gl_leaderboard_no6_10));
        viewHolder.img.setVisibility(View.VISIBLE);
        viewHolder.rank.setTextColor(Color.GRAY);
      }
      else
      {
        viewHolder.img.setImageDrawable(null);
        viewHolder.img.setVisibility(View.GONE);
        viewHolder.rank.setTextColor(Color.GRAY);
      }
      return convertView;
    }

    @Override
    protected final void loadData()
    {
        	// count falls back to 20 when the intent had no maxCount extra, and rankingId is the
        	// id extra read in onCreate.
        	String count = maxCount;
        	if(count == null)
        	  count = "20";
        	// Unlike the game screens, this request uses the default cache entry.
        	sendRequest(new ScoreRankingRequest(this,ApiUrls.getRankDataUrl(GameLiveCore.getGameId(), rankingId, null, "1", count), CacheEntry.createDefault()));
     
    }

    @Override
    protected final void onNoData()
    {
    }

    @Override
    protected final void onRefresh()
    {
      super.onRefresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
      super.onCreate(savedInstanceState);
      closeButton = ((TextView)findViewById(R.id.close));
      closeButton.setOnClickListener(this.closeListener);
      titleView = ((TextView)findViewById(android.R.id.title));
      this.score = getIntent().getStringExtra("score");
      this.rankingId = getIntent().getStringExtra("id");
      this.title = getIntent().getStringExtra(Config.LEADERBOARD_NAME);
      this.maxCount = getIntent().getStringExtra("maxCount");
      // Without a leaderboard name extra, the title falls back to a generic ranking string.
      if (this.title == null)
        this.titleView.setText(getString(R.string.gl_unlogin_ranking));
      else
        this.titleView.setText(this.title);
      // The panel shows the passed score with a default face icon, a "me" label and a dash in
      // place of a rank.
      if (this.score != null)
      {
        this.myRankLayout =  (RelativeLayout)findViewById(R.id.myrank);
        this.myRankLayout.setGravity(16);
        this.myIcon = ((ImageView)this.myRankLayout.findViewById(R.id.gl_icon));
        this.myIcon.setImageResource(R.drawable.gl_ic_face);
        this.myNickname = ((TextView)this.myRankLayout.findViewById(R.id.my_nickname));
        this.myNickname.setText(getString(R.string.gl_me));
        this.myRank = ((TextView)this.myRankLayout.findViewById(R.id.my_rank));
        this.myRank.setText("-");
        this.myScore = ((TextView)this.myRankLayout.findViewById(R.id.my_score));
        this.myScore.setText(this.score);
        this.myRankLayout.setVisibility(View.VISIBLE);
      }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
      // Returning false keeps the options menu from being shown.
      return false;
    }

    /**
     * Holds a row's avatar, nickname, score, rank text and badge views.
     */
    private class ViewHolder
    {
       ImageView icon;
       TextView nickname;
       TextView score;
       TextView rank;
       ImageView img;

      ViewHolder()
      {
      }
      
    }
  }
