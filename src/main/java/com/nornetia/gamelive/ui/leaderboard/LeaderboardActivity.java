/*
 * Shows one leaderboard of a game: a header row built from the my* views, and a list that switches
 * between a friend ranking and the top twenty. onCreate reads the ids from the intent and posts
 * 900067. Each tab's message sends a request that stores currentRankings and posts 900070 to fill
 * the header. That request then posts a second message whose request replaces entries, sets
 * dataLoaded and posts message 1. Rows come from items in getView and onItemClick, and the header
 * click uses the nickname onRefresh took from element 0.
 */
package com.nornetia.gamelive.ui.leaderboard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.list.BaseAdvertAdapterActivity;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.constant.StorageDirs;
import com.nornetia.gamelive.model.RankingItem;
import com.nornetia.gamelive.net2.ApiUrls;
import com.nornetia.gamelive.ui.profile.ProfileActivity;
import com.nornetia.gamelive.util.ToastHelper;

import java.util.List;

/**
 * 游戏排行榜
 * 
 */
public class LeaderboardActivity extends BaseAdvertAdapterActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	/**
	 * Read from the intent in onCreate; passed into the ranking URLs and to the profile opened
	 * from the header.
	 */
	private String userId;
	private String gameId;
	/**
	 * Identifies this leaderboard in every ranking URL built in onHandleMessage.
	 */
	private String leaderboardId;
	private String leaderboardName;
    /**
     * Nickname of element 0 of currentRankings, captured in onRefresh; stays null until a refresh
     * sees a non-empty list.
     */
    private String myNickname;
    private TextView myRankView;
    private TextView myScoreView;
    private ImageView myIcon;
    private TextView myNicknameView;
    /**
     * Header row: hidden for an empty currentRankings, shown and clickable for a non-empty one,
     * left as it is while the list is null.
     */
    private RelativeLayout myRankLayout;
    /**
     * Stays false until a list request has replaced entries, so updateList does not report an
     * empty leaderboard before the first list response arrives.
     */
    boolean dataLoaded = false;

	/**
	 * After any tab click one tab is selected and the other not; the selection picks the message a
	 * click posts and whether getView draws badges.
	 */
	private Button friendTabButton;
	private Button allTabButton;

	@Override
	protected final void onRefresh() {
        // The base refresh runs first; the toast and header visibility are applied on top of it.
        super.onRefresh();
        if(dataLoaded && items.isEmpty()){
            ToastHelper.showToast(this, R.string.gl_noleaderboards);
        }
        // A null list skips both branches, so the header keeps whatever visibility it had.
        if(currentRankings != null){
            if (!currentRankings.isEmpty()) {
                myNickname = ((RankingItem) currentRankings.get(0)).getNickname();
                myRankLayout.setVisibility(View.VISIBLE);
                myRankLayout.setOnClickListener(this);
            } else {
                myRankLayout.setVisibility(View.GONE);
            }
        }
	}

	@Override
	protected final void loadData() {
		super.loadData();
	}

	@Override
	protected final void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		// Two chains: 900067 leads to 900070 then 900066 (friend list), and 900069 leads to 900070
		// then 900068 (top twenty). Both list requests end by posting message 1.
		switch (msg.what) {
           case 900069: // 加载总排名
               // Fetches rankings for userId with no range; the response only feeds
               // currentRankings and the header, then continues with 900068.
               sendRequest(new RankingRefreshRequest(this,
                       ApiUrls.getRankDataUrl(gameId,leaderboardId,userId,null,null),
                       CacheEntry.createDefault()));
               break;
           case 900067: // 加载好友排名
               // Same URL as 900069; the only difference is the follow-up message, 900066 instead
               // of 900068.
               sendRequest(new RankingSyncRequest(this,
                       ApiUrls.getRankDataUrl(gameId,leaderboardId,userId,null,null),
                       CacheEntry.createDefault()));
               break;
           case 900068: // 加载前20名
               // Passes no userId and the arguments "1" and "20" to fetch the top twenty, which
               // replace the list contents.
               sendRequest(new FriendRankingRefreshRequest(this,
                       ApiUrls.getRankDataUrl(gameId,leaderboardId,null,"1","20"),
                       CacheEntry.createDefault()));
               break;
           case 900066: // 加载好友排名列表
               // Friend ranking for userId; its response replaces the list contents.
               sendRequest(new FriendRankingRequest(this,
                       ApiUrls.getMyFriendRankUrl(gameId,leaderboardId,userId),
                       CacheEntry.createDefault()));
               break;
           case 900070: // 更新我的排名
               // Each request shown sets currentRankings just before posting 900070; an empty list
               // leaves the header texts unchanged.
               if(!currentRankings.isEmpty()){
                   ((RankingItem)currentRankings.get(0)).getUserId();
                   String picId = ((RankingItem)currentRankings.get(0)).getPicId();
                   ((RankingItem)currentRankings.get(0)).getPicRev();

                   // Bitmap kind 1 with the picture id, the same call getView uses for row icons.
                   Bitmap bitmap = loadBitmap(1,picId);
                   String nickname = ((RankingItem) currentRankings.get(0)).getNickname();
                   String rank = ((RankingItem) currentRankings.get(0)).getRank();
                   String score = ((RankingItem) currentRankings.get(0)).getScore();

                   myIcon.setImageBitmap(bitmap);
                   myNicknameView.setText(nickname);
                   // Rank text is the head string, the rank and the tail string joined directly;
                   // rank "3" gives head + "3" + tail.
                   myRankView.setText(getString(R.string.gl_leaderboard_rank_text_head) + rank + getString(R.string.gl_leaderboard_rank_text_tail));
                   myScoreView.setText(score);
               }
               break;
		}
	}



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_leaderboard_friend:
                // Taps on the tab that is already selected are ignored, so a reload happens only
                // on a real switch.
                if (!friendTabButton.isSelected()) {
                    friendTabButton.setSelected(true);
                    allTabButton.setSelected(false);

                    friendTabButton.setTextColor(Color.parseColor(getString(R.color.gl_text_color_white)));
                    allTabButton.setTextColor(Color.parseColor(getString(R.color.gl_text_color_gray)));

                    // Reloads the rankings and then the friend list.
                    sendMessage(900067);
                }
                break;
            case R.id.btn_leaderboard_all:
                if (!allTabButton.isSelected()) {
                    friendTabButton.setSelected(false);
                    allTabButton.setSelected(true);

                    friendTabButton.setTextColor(Color.parseColor(getString(R.color.gl_text_color_gray)));
                    allTabButton.setTextColor(Color.parseColor(getString(R.color.gl_text_color_white)));

                    // Reloads the rankings and then the top twenty.
                    sendMessage(900069);
                }
                break;
            case R.id.myrank:
                // Opens the profile of userId from the intent, with the nickname onRefresh took
                // from element 0.
                Intent intent = new Intent(this, ProfileActivity.class);
                intent.putExtra(StorageDirs.userIdKey, userId);
                intent.putExtra(StorageDirs.userProfileNicknameKey, myNickname);
                startActivity(intent);
                break;
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        friendTabButton = (Button)findViewById(R.id.btn_leaderboard_friend);
        friendTabButton.setOnClickListener(this);
        allTabButton = (Button)findViewById(R.id.btn_leaderboard_all);
        allTabButton.setOnClickListener(this);

        // Row taps are routed to onItemClick.
        listView.setOnItemClickListener(this);

        //获取用户信息
        Intent intent = getIntent();
        // These four extras are the ones LeaderboardsActivity.onItemClick puts.
        userId = intent.getStringExtra(StorageDirs.userIdKey);
        gameId = intent.getStringExtra(StorageDirs.gameIdKey);
        leaderboardId = intent.getStringExtra(StorageDirs.leaderboardIdKey);
        leaderboardName = intent.getStringExtra(StorageDirs.leaderboardNameKey);

        titleView.setText(leaderboardName);
        myRankLayout = (RelativeLayout)findViewById(R.id.myrank);
        myRankLayout.setGravity(Gravity.CENTER_VERTICAL);
        myIcon = (ImageView) myRankLayout.findViewById(R.id.gl_icon) ;
        myNicknameView = (TextView) myRankLayout.findViewById(R.id.my_nickname);
        myRankView = (TextView)myRankLayout.findViewById(R.id.my_rank);
        myScoreView = (TextView)myRankLayout.findViewById(R.id.my_score);
        // The first load runs the friend chain. The friend tab is then marked selected, so no
        // badges are drawn and a tap on it does nothing.
        sendMessage(900067);
        friendTabButton.setSelected(true);
        setupAdvert(6,false);
	}

	/**
	 * Reuses convertView through its RankingViewHolder tag. If position is past items, the
	 * view is returned showing whatever it last held.
	 */
	@Override
	protected final View getView(int position, View convertView) {
        RankingViewHolder tag;
        if (convertView == null) {
            // Inflated without a parent; the holder becomes the view's tag so recycled rows skip
            // the findViewById calls.
            convertView = inflater.inflate(R.layout.gl_list_item_ranking, null, false);
            // The byte argument selects RankingViewHolder's package-visible constructor.
            tag = new RankingViewHolder(this, (byte) 0);
            tag.icon = (ImageView) convertView.findViewById(R.id.gl_icon);
            tag.score = (TextView) convertView.findViewById(R.id.score);
            tag.nickname = (TextView) convertView.findViewById(R.id.nickname);
            tag.rank = (TextView) convertView.findViewById(R.id.rank);
            tag.img = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(tag);
        } else {
            tag = (RankingViewHolder) convertView.getTag();
        }

        if(items.size() > position){

            RankingItem rankingItem = (RankingItem)items.get(position);
            rankingItem.getUserId();
            String picId = rankingItem.getPicId();
            rankingItem.getPicRev();
            tag.icon.setImageBitmap( loadBitmap(1,picId));

            tag.score.setText(rankingItem.getScore());
            tag.nickname.setText(rankingItem.getNickname());
            tag.rank.setText(getString(R.string.gl_leaderboard_rank_text_head) + rankingItem.getRank() + getString(R.string.gl_leaderboard_rank_text_tail));
            // Rank text always uses this fixed colour.
            tag.rank.setTextColor(Color.parseColor("#cc3300"));

            // Badges appear only while the all tab is selected.
            if(allTabButton.isSelected()){
                // Ranks are compared as strings. For example, "7" shows gl_leaderboard_no6_10,
                // while "11" or "07" fall through to the else branch and hide the badge.
                if(rankingItem.getRank().equals("1")){
                    tag.img.setImageDrawable(loadDrawable(R.drawable.gl_leaderboard_no1));
                    tag.img.setVisibility(View.VISIBLE);
                }else if(rankingItem.getRank().equals("2")){
                    tag.img.setImageDrawable(loadDrawable(R.drawable.gl_leaderboard_no2));
                    tag.img.setVisibility(View.VISIBLE);
                }else if(rankingItem.getRank().equals("3") || rankingItem.getRank().equals("4") || rankingItem.getRank().equals("5")){
                    tag.img.setImageDrawable(loadDrawable(R.drawable.gl_leaderboard_no3_5));
                    tag.img.setVisibility(View.VISIBLE);
                }else if(rankingItem.getRank().equals("6") || rankingItem.getRank().equals("7") || rankingItem.getRank().equals("8") ||
                        rankingItem.getRank().equals("9") || rankingItem.getRank().equals("10") ){
                    tag.img.setImageDrawable(loadDrawable(R.drawable.gl_leaderboard_no6_10));
                    tag.img.setVisibility(View.VISIBLE);
                }else{
                    // Clearing and hiding are needed because a recycled row may still carry a
                    // badge from an earlier item.
                    tag.img.setImageDrawable(null);
                    tag.img.setVisibility(View.GONE);
                }
            }else{
                // The same reset on the friend tab, for rows recycled from the all tab.
                tag.img.setImageDrawable(null);
                tag.img.setVisibility(View.GONE);
            }

        }
        return convertView;
	}

    /**
     * Set by each ranking response shown, just before 900070; element 0 drives the header, and it
     * is null until the first such response.
     */
    List currentRankings;
    /**
     * After each of those responses it names the same list object as currentRankings.
     */
    List fetchedRankings;

    private class ViewHolder {
        ImageView icon;
        TextView rank;
        ImageView img;
        TextView score;
        TextView nickname;
    }

    /**
     * Opens the tapped player's profile. An index past items is ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        if(items.size() > index){
            RankingItem rankingItem = (RankingItem)items.get(index);

            // Unlike the header click, this passes the tapped row's own userId and nickname.
            Intent intent = new Intent(this, ProfileActivity.class);
            intent.putExtra(StorageDirs.userIdKey, rankingItem.getUserId());
            intent.putExtra(StorageDirs.userProfileNicknameKey, rankingItem.getNickname());
            startActivity(intent);

        }
    }
}
