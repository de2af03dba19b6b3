/*
 * Shows one leaderboard for three periods (today, this week, all time) as an expandable list with
 * a friends group and an everyone group, each added only when it has rows, plus a pinned row for
 * the first entry of that period's personal list. Loading runs as a chain through messages:
 * loadRankings posts a code, handleMessage sends a request, and each Request subclass stores its
 * list in a field here and posts the next code, ending with message 1. groupTitles and
 * groupChildren are shared by those callbacks, the period buttons and MyAdapter, and must stay
 * index-aligned. A period whose three lists are already held is rebuilt from the fields without
 * new requests.
 */
package com.nornetia.gamelive.ui.leaderboard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.list.BaseExpandableListActivity;
import com.nornetia.gamelive.constant.StorageDirs;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.Ranking;
import com.nornetia.gamelive.model.Ranking;
import com.nornetia.gamelive.net2.ApiUrls;
import com.nornetia.gamelive.ui.profile.ProfileActivity;
import com.nornetia.gamelive.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardBackupActivity extends BaseExpandableListActivity implements
        View.OnClickListener {
    
    /**
     * 今日
     */
    private Button btn_leaderboard_today = null;
    
    /**
     * 本周
     */
    private Button        btn_leaderboard_week = null;
    
    /**
     * 全部
     */
    private Button btn_leaderboard_all = null;
    
    /**
     * 列表
     */
    private ExpandableListView listView;
    /**
     * Reads groupTitles and groupChildren directly, so after they change it only shows the new
     * groups once refresh notifies it.
     */
    private MyAdapter adapter;
    
    /**
     * 排行榜id
     */
    private String leaderboardId;
    
    /**
     * 排行榜名称
     */
    private String leaderboardName;
    
    /**
     * 游戏id
     */
    private String gameId;
    
    /**
     * 我的id
     */
    private String userId;
    
    /**
     * 我的名称
     */
    private String userNickname;
    
    /**
     * The pinned my-rank row, filled by message 900070 from the first entry of currentList and
     * shown or hidden by refresh.
     */
    private RelativeLayout myRankLayout;
    private ImageView myRankIcon;
    private TextView myRankNickname;
    private TextView myRankRank;
    private TextView myRankScore;
    
    /**
     * 今日排名
     */
    List todayRanking;
    /**
     * 本周排名
     */
    List weekRanking;
    /**
     * 全部排名
     */
    List allRanking;
    /**
     * 今日好友
     */
    List todayFriends;
    /**
     * 本周好友
     */
    List weekFriends;
    /**
     * 全部好友
     */
    List allFriends;
    /**
     * 今日
     */
    List todayAll;
    /**
     * 本周
     */
    List weekAll;
    /**
     * 全部
     */
    List allAll;
    
    /**
     * 当前显示的我的排名
     */
    List currentList;
    
    /**
     * The layout is gl_leaderboard_backup, not the gl_leaderboardbackup that the class name gives.
     */
    @Override
    protected void readIntent() {
        super.readIntent();
        // The findViewById calls in onCreate run after super.onCreate returns and need this layout
        // to be set by then.
        setContentView(R.layout.gl_leaderboard_backup);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // All three period buttons share this activity as click listener; onClick tells them apart
        // by view id.
        btn_leaderboard_today = (Button) findViewById(R.id.btn_leaderboard_today);
        btn_leaderboard_today.setOnClickListener(this);
        btn_leaderboard_week = (Button) findViewById(R.id.btn_leaderboard_week);
        btn_leaderboard_week.setOnClickListener(this);
        btn_leaderboard_all = (Button) findViewById(R.id.btn_leaderboard_all);
        btn_leaderboard_all.setOnClickListener(this);
        
        Intent intent = getIntent();
        
        // Every request URL in handleMessage is built from these extras.
        userId = intent.getStringExtra(StorageDirs.userIdKey);
        gameId = intent.getStringExtra(StorageDirs.gameIdKey);
        leaderboardId = intent.getStringExtra(StorageDirs.leaderboardIdKey);
        leaderboardName = intent.getStringExtra(StorageDirs.leaderboardNameKey);

        d_3.setText(leaderboardName);
        
        adapter = new MyAdapter();
        setListAdapter(adapter);

        // Kept for expanding groups in refresh and for hiding the list while a period reloads.
        listView = (ExpandableListView) findViewById(android.R.id.list);
        // Removes the default indicator; getGroupView sets its own down or up arrow instead.
        listView.setGroupIndicator(null);
        
        // Uses the same view ids as a ranking row in getChildView, with a different background.
        myRankLayout = (RelativeLayout) findViewById(R.id.myrank);
        myRankLayout.setBackgroundResource(R.drawable.gl_list_item_bg_mine);
        myRankLayout.setGravity(Gravity.CENTER_VERTICAL);
        myRankIcon = (ImageView) myRankLayout.findViewById(R.id.gl_icon);
        myRankNickname = (TextView) myRankLayout.findViewById(R.id.nickname);
        myRankRank = (TextView) myRankLayout.findViewById(R.id.rank);
        myRankScore = (TextView) myRankLayout.findViewById(R.id.score);
        
        // Starts on the all-time period, and the all-time button is marked selected below to
        // match.
        loadRankings(3);
        
        btn_leaderboard_all.setSelected(true);
    }
    
    /**
     * Maps a period to the code that starts its chain: 1 is today (900063), 2 is this week
     * (900066), 3 is all time (900069); any other value posts nothing.
     */
    private void loadRankings(int type){
        switch (type) {
            case 1:
                sendMessage(900063);
                break;
            
            case 2:
                sendMessage(900066);
                break;
            
            case 3:
                sendMessage(900069);
                break;

            default:
                break;
        }
    }

    @Override
    protected final void handleMessage(Message msg) {

        // For today, 900063 sends the personal request, whose callback posts 900070 and 900061;
        // 900061 sends the friends request, whose callback posts 900062; 900062 sends the everyone
        // request, whose callback posts 1. This week runs 900066, 900064, 900065 and all time runs
        // 900069, 900067, 900068 the same way, so the friends group is always appended before the
        // everyone group.
        switch (msg.what) {
        
            // 今日我的排名
            case 900063:
                // Passes the user id with two null arguments, giving the personal list whose first
                // entry fills the my-rank row.
                sendRequest(new LeaderboardBackupActivity$1(this, ApiUrls.getRankDataDayUrl(gameId,
                                leaderboardId, userId, null, null), CacheEntry
                                .createDefault()));
                break;
        
            // 本周我的排名
            case 900066:
                sendRequest(new LeaderboardBackupActivity$4(this, ApiUrls.getRankDataWeekUrl(gameId,
                                leaderboardId, userId, null, null), CacheEntry
                                .createDefault()));
                
                break;
        
            // 全部我的排名
            case 900069:
                sendRequest(new LeaderboardBackupActivity$7(this, ApiUrls.getRankDataUrl(gameId, leaderboardId,
                                userId, null, null), CacheEntry.createDefault()));
                break;
        
            // 今日好友
            case 900061:
                // The today and this-week friend queries are built by hand here rather than
                // through ApiUrls; the all-time friend query uses ApiUrls.getMyFriendRankUrl.
                sendRequest(new LeaderboardBackupActivity$2(this,
                                "http://api.leaderboard.example/rank.php?action=myfrienddataday&gameid=" + gameId
                                + "&configid=" + leaderboardId + "&userid=" + userId, CacheEntry.createDefault()));
                break;
        
            // 今日全部
            case 900062:
                // Passes no user id and the arguments "1" and "20", the same pair used for the
                // week and all-time everyone queries.
                sendRequest(new LeaderboardBackupActivity$3(this, ApiUrls.getRankDataDayUrl(gameId,
                                leaderboardId, null, "1", "20"), CacheEntry
                                .createDefault()));
                break;
        
            // 本周好友
            case 900064:
                sendRequest(new LeaderboardBackupActivity$5(this,
                                "http://api.leaderboard.example/rank.php?action=myfrienddataweek&gameid=" + gameId
                                + "&configid=" + leaderboardId + "&userid=" + userId, CacheEntry.createDefault()));
                break;
        
            // 本周全部
            case 900065:
                sendRequest(new LeaderboardBackupActivity$6(this, ApiUrls.getRankDataWeekUrl(gameId,
                                leaderboardId, null, "1", "20"), CacheEntry
                                .createDefault()));
                break;
        
            // 全部好友
            case 900067:
                sendRequest(new LeaderboardBackupActivity$8(this, ApiUrls.getMyFriendRankUrl(gameId,
                                leaderboardId, userId), CacheEntry.createDefault()));
                break;
        
            // 全部
            case 900068:
                sendRequest(new LeaderboardBackupActivity$9(this, ApiUrls.getRankDataUrl(gameId, leaderboardId,
                                null, "1", "20"), CacheEntry.createDefault()));
                break;

            // 刷新我的排名
            case 900070:
                // currentList is the personal list of the period last loaded or selected; only its
                // first entry is shown, and an empty list leaves the row's previous contents in
                // place.
                if(!currentList.isEmpty()){
                    ((Ranking)currentList.get(0)).getUserid();
                    String iconUrl = ((Ranking)currentList.get(0)).getAvatar();
                    ((Ranking)currentList.get(0)).getSex();
                    // The row icon comes from loadBitmap with the avatar URL alone, while list
                    // rows use loadAvatar with user id, avatar and sex.
                    Bitmap bmp = loadBitmap(1, iconUrl);
                    String nickname = ((Ranking)currentList.get(0)).getNickname();
                    String rank = ((Ranking)currentList.get(0)).getRank();
                    String points = ((Ranking)currentList.get(0)).getPoints();
                    myRankIcon.setImageBitmap(bmp);
                    myRankNickname.setText(nickname);
                    myRankRank.setText(rank);
                    myRankScore.setText(points);
                }
                break;
            
            default:
                break;
        }
        
    }
    
    /**
     * Titles of the groups now shown; the title at index i belongs to the rows at index i of
     * groupChildren.
     */
    ArrayList groupTitles = new ArrayList();
    
    /**
     * Each element is the ArrayList of Ranking rows for the group whose title has the same index
     * in groupTitles.
     */
    ArrayList groupChildren = new ArrayList();
    
    /**
     * Appends a title and its rows together so both lists grow in step, which MyAdapter and
     * onChildClick depend on; the adapter is not notified here, refresh does that.
     */
    final synchronized void addDataToList(String title, ArrayList data) {
        groupTitles.add(title);
        groupChildren.add(data);
    }

    @Override
    protected final void refresh() {
        // Picks up the groups added since the last clear, then shows the list that onClick hid
        // with INVISIBLE.
        adapter.notifyDataSetChanged();
        listView.setVisibility(View.VISIBLE);

        // Both lists are empty only when neither the friends list nor the everyone list had rows,
        // because addDataToList is skipped for empty lists.
        if (groupTitles.isEmpty() && groupChildren.isEmpty()) {
            ToastUtil.showMessage(LeaderboardBackupActivity.this, R.string.gl_noleaderboards);
        }

        // Keeps the first personal entry's nickname for the my-rank click; with no personal entry
        // the row is GONE, so that click cannot happen.
        if(!currentList.isEmpty()) {
            userNickname = ((Ranking)currentList.get(0)).getNickname();

            myRankLayout.setVisibility(View.VISIBLE);
            myRankLayout.setOnClickListener(this);
        }else{
            myRankLayout.setVisibility(View.GONE);
        }

        // Expands every group, e.g. with friends and everyone groups present, positions 0 and 1
        // are expanded.
        int count = groupTitles.size();
        for (int i = 0; i < count; ++i) {
            listView.expandGroup(i);
        }
    }
    

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                    int childPosition, long id) {
        // Looks up the tapped row only when both indexes fall inside the current groups; otherwise
        // no profile opens.
        if(groupChildren.size() > groupPosition
                        && ((ArrayList)groupChildren.get(groupPosition))
                                        .size() > childPosition){
            Ranking someone = (Ranking)((ArrayList)groupChildren.get(groupPosition))
                    .get(childPosition);
            // Opens the tapped player's profile with their user id and nickname as extras.
            Intent profile_intent = new Intent(
                    LeaderboardBackupActivity.this, ProfileActivity.class);
            profile_intent.putExtra(
                    StorageDirs.userIdKey,
                    someone.getUserid());
            profile_intent.putExtra(
                    StorageDirs.userProfileNicknameKey,
                    someone.getNickname());
            startActivity(profile_intent);
        }
        // Returns true whether or not a profile opened, so the click counts as handled.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_leaderboard_today:
                // Hides the list until refresh shows it again, and empties the groups so the new
                // period does not append to the old one's.
                listView.setVisibility(View.INVISIBLE);
                clearGroups();
                // Reuses the stored lists only when all three for today are non-null; otherwise
                // the whole today chain is requested again. The reuse path adds the groups in the
                // chain's friends-then-everyone order and posts the same 900070 and 1 that the
                // chain would.
                if(todayRanking != null && todayFriends != null && todayAll != null){
                    currentList = todayRanking;
                    if(todayFriends.size() > 0)
                        addDataToList(getString(R.string.gl_friendleaderboard), (ArrayList)todayFriends);
                    if(todayAll.size() > 0)
                        addDataToList(getString(R.string.gl_allleaderboard), (ArrayList)todayAll);
                    sendMessage(900070);
                    sendMessage(1);
                }else{
                    loadRankings(1);
                }
                // Exactly one period button is marked selected, before any new data arrives.
                btn_leaderboard_today.setSelected(true);
                btn_leaderboard_week.setSelected(false);
                btn_leaderboard_all.setSelected(false);
                break;
            
            case R.id.btn_leaderboard_week:
                listView.setVisibility(View.INVISIBLE);
                clearGroups();
                // Same reuse-or-reload choice as for today, using the three week lists and chain
                // 2.
                if(weekRanking != null && weekFriends != null && weekAll != null){
                    currentList = weekRanking;
                    if(weekFriends.size() > 0)
                        addDataToList(getString(R.string.gl_friendleaderboard), (ArrayList)weekFriends);
                    if(weekAll.size() > 0)
                        addDataToList(getString(R.string.gl_allleaderboard), (ArrayList)weekAll);
                    sendMessage(900070);
                    sendMessage(1);
                }else{
                    loadRankings(2);
                }
                btn_leaderboard_today.setSelected(false);
                btn_leaderboard_week.setSelected(true);
                btn_leaderboard_all.setSelected(false);
                break;
            
            case R.id.btn_leaderboard_all:
                listView.setVisibility(View.INVISIBLE);
                clearGroups();
                // Same reuse-or-reload choice as for today, using the three all-time lists and
                // chain 3.
                if(allRanking != null && allFriends != null && allAll != null){
                    currentList = allRanking;
                    if(allFriends.size() > 0)
                        addDataToList(getString(R.string.gl_friendleaderboard), (ArrayList)allFriends);
                    if(allAll.size() > 0)
                        addDataToList(getString(R.string.gl_allleaderboard), (ArrayList)allAll);
                    sendMessage(900070);
                    sendMessage(1);
                }else{
                    loadRankings(3);
                }
                btn_leaderboard_today.setSelected(false);
                btn_leaderboard_week.setSelected(false);
                btn_leaderboard_all.setSelected(true);
                break;
                
            // The my-rank row opens the current user's own profile, using userId from the intent
            // and the nickname refresh took from currentList.
            case R.id.myrank:
                Intent profile_intent = new Intent(this, ProfileActivity.class);
                profile_intent.putExtra(
                        StorageDirs.userIdKey,
                        userId);
                profile_intent.putExtra(
                        StorageDirs.userProfileNicknameKey,
                        userNickname);
                startActivity(profile_intent);
                break;
            default:
                break;
        }
    }
    
    /**
     * Empties both group lists, keeping them aligned; the adapter only sees the change when
     * refresh runs.
     */
    private void clearGroups(){
        if (groupTitles != null && !groupTitles.isEmpty()) {
            groupTitles.clear();
        }
        if (groupChildren != null && !groupChildren.isEmpty()) {
            groupChildren.clear();
        }
    }
    
    /**
     * Group rows fill only icon and nickname; ranking rows fill all four fields.
     */
    private class ViewHolder {
        public ImageView icon;
        public TextView score;
        public TextView nickname;
        public TextView rank;
    }
    
    /**
     * Reads the shared lists on every call, counting groups by groupTitles and rows by
     * groupChildren, so the two must have the same size.
     */
    class MyAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return groupTitles.size();
        }
        
        @Override
        public int getChildrenCount(int groupPosition) {
            // No bounds check here, so groupPosition must be below the size of groupChildren.
            return ((ArrayList)groupChildren.get(groupPosition)).size();
        }
        
        @Override
        public Object getGroup(int groupPosition) {
            return groupTitles.get(groupPosition);
        }
        
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return ((ArrayList)groupChildren.get(groupPosition))
                            .get(childPosition);
        }
        
        @Override
        public long getGroupId(int groupPosition) {
            // Ids are positions: a group's id is its index and a row's id is its index within the
            // group.
            return groupPosition;
        }
        
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }
        
        @Override
        public boolean hasStableIds() {
            return true;
        }
        
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
        
        /**
         * Inflates gl_list_separator only when no recycled view is given and keeps its views in a
         * ViewHolder tag; the arrow and title are set on every call.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                        View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                                R.layout.gl_list_separator, null, false);
                holder = new ViewHolder();
                holder.icon = ((ImageView)convertView
                                .findViewById(R.id.gl_group_icon));
                holder.nickname = ((TextView)convertView
                                .findViewById(R.id.gl_group_text));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            // Down arrow when expanded and up arrow when collapsed, replacing the indicator that
            // onCreate switched off.
            if (isExpanded) {
                holder.icon
                                .setBackgroundResource(R.drawable.gl_arrow_down_14x14);
            } else {
                holder.icon
                                .setBackgroundResource(R.drawable.gl_arrow_up_14x14);
            }
            // A position past the current titles leaves the recycled view's old title in place.
            if (groupTitles.size() > groupPosition) {
                holder.nickname.setText((CharSequence)groupTitles.get(groupPosition));
            }
            return convertView;
        }
        
        /**
         * Reuses views through a ViewHolder tag as the group view does, but with the ranking row
         * layout.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition,
                        boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                                R.layout.gl_list_item_ranking, null, false);
                holder = new ViewHolder();
                holder.icon = ((ImageView)convertView
                                .findViewById(R.id.gl_icon));
                holder.score = (TextView)convertView.findViewById(R.id.score);
                holder.nickname = (TextView)convertView
                                .findViewById(R.id.nickname);
                holder.rank = (TextView)convertView.findViewById(R.id.rank);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            
            // Out-of-range positions leave the recycled row showing its previous player.
            if (groupChildren.size() > groupPosition
                            && ((ArrayList)groupChildren.get(groupPosition))
                                            .size() > childPosition) {
                Ranking ranking = ((ArrayList<Ranking>)groupChildren
                                .get(groupPosition)).get(childPosition);
                // Each row's avatar comes from loadAvatar with the player's user id, avatar and
                // sex; score, nickname and rank are copied as text.
                Bitmap face = loadAvatar(1, ranking.getUserid(),
                                ranking.getAvatar(), ranking.getSex());
                holder.icon.setImageBitmap(face);
                holder.score.setText(ranking.getPoints());
                holder.nickname.setText(ranking.getNickname());
                holder.rank.setText(ranking.getRank());

            }
            return convertView;
        }
    }
}
