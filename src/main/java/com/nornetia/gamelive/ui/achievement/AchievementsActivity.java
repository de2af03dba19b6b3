/*
 * Shows a game's achievements in a list with a header row, for the current user or, when
 * ownerUserId names someone else, beside that user's unlock state. onCreate reads the intent
 * extras and sets header and title; loadData sends an AchievementListRequest, whose success fills
 * entries and may chain an UnlockedAchievementsRequest that fills unlockedAchievements. Both paths
 * end in refreshList, and getView draws each row from its own unlock flag plus, for a visitor, a
 * lookup in unlockedAchievements. Tapping a row toggles its intro.
 */
package com.nornetia.gamelive.ui.achievement;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLiveCore;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.constant.StorageDirs;
import com.nornetia.gamelive.base.list.BaseAdvertAdapterActivity;
import com.nornetia.gamelive.model.AchievementItem;

import java.util.Iterator;
import java.util.ArrayList;

/**
 * 成就列表
 */
public class AchievementsActivity
    extends BaseAdvertAdapterActivity
    implements AdapterView.OnItemClickListener {
    
    /**
     * Whose achievements are shown; null or equal to GameLiveCore.getUserId() means the current
     * user's own list, and only then is the second column hidden.
     */
    String ownerUserId;
    
    String gameId;
    
    private String ownerNickname;
    
    private String gameName;
    
    /**
     * Raw list of AchievementItem the owner has unlocked; stays null until the second request
     * succeeds, and rows meanwhile show the owner's column as locked.
     */
    ArrayList unlockedAchievements;
    
    /**
     * 第一列 自己（我，xxx)
     */
    private TextView meHeaderText;
    
    /**
     * 第二列 别人 (昵称, 别人)
     */
    private TextView otherHeaderText;
    
    private class ViewHolder {

        ImageView icon;
        
        TextView label;
        
        TextView intro;
        
        TextView me;
        
        TextView other;
    }
    
    // Lets the request callbacks of this package refresh the list.
    static void refreshAfterListLoaded(AchievementsActivity activity) {
        activity.refreshList(1);
    }
    
    static void refreshAfterUnlockedLoaded(AchievementsActivity activity) {
        activity.refreshList(1);
    }
    
    @Override
    protected final View getView(int position, View view) {
        
        AchievementViewHolder holder = null;
        
        // A new row is inflated only when no recycled view is passed; its holder is kept in the
        // tag and reused for later rows.
        if (view == null) {
            view = inflater.inflate(R.layout.gl_list_item_achievement, null, false);
            holder = new AchievementViewHolder(this, (byte) 0);
            
            holder.icon = (ImageView)view.findViewById(R.id.gl_icon);
            holder.label = (TextView)view.findViewById(R.id.gl_label);
            holder.meStatus = (TextView)view.findViewById(R.id.me);
            holder.otherStatus = (TextView)view.findViewById(R.id.other);
            holder.intro = (TextView)view.findViewById(R.id.intro);
            
            view.setTag(holder);
        } else {
            holder = (AchievementViewHolder)view.getTag();
        }
        
        AchievementItem item = (AchievementItem) items.get(position);
        item.getId();
        
        //bind data
        
        Bitmap image = loadBitmap(0, item.getIconUrl());
        holder.icon.setImageBitmap(image);
        holder.label.setText(item.getName());
        holder.intro.setText(item.getIntro());
        holder.intro.setSingleLine(true);
        
        // Comparing against the literal avoids a NullPointerException when the flag is null; any
        // value other than "1" shows the lock icon.
        if ("1".equals(item.getUnlockFlag())) {
            holder.meStatus.setBackgroundResource(R.drawable.gl_unlock_33x42);
            holder.meStatus.setText(item.getBadgeText());
        } else {
            holder.meStatus.setBackgroundResource(R.drawable.gl_lock_33x42);
            holder.meStatus.setText(item.getBadgeText());
        }
        
        // The second column appears only when a different user's list is shown, using the same
        // visitor test as onCreate's header.
        if (ownerUserId != null && !ownerUserId.equals(GameLiveCore.getUserId())) {
            holder.otherStatus.setVisibility(View.VISIBLE);
            
           //默认设置为没有解锁

            String id = item.getId();
            boolean unlocked = false;
            
            if (unlockedAchievements != null) {
                // Linear scan by id for each row; with 20 items and 5 unlocked entries, drawing
                // every row costs up to 100 comparisons.
                for (Iterator iterator = unlockedAchievements.iterator(); iterator.hasNext();) {
                    AchievementItem unlockedAchievement = (AchievementItem) iterator.next();
                    if (unlockedAchievement.getId().equals(id)) {
                        // 解锁状态
                        unlocked = true;
                        break;
                    }
                }
            }
            
            if (unlocked) {
                holder.otherStatus.setBackgroundResource(R.drawable.gl_unlock_33x42);
                holder.otherStatus.setText(item.getBadgeText());
            } else {
                holder.otherStatus.setBackgroundResource(R.drawable.gl_lock_33x42);
                holder.otherStatus.setText(item.getBadgeText());
            }
        } else {
            holder.otherStatus.setVisibility(View.GONE);
        }
        
        return view;
    }
    
    @Override
    protected final void loadData() {
        super.loadData();
        
        //获取成就列表
        StringBuilder builder = new StringBuilder();
        // This request carries the current user's id and the game id; the owner's id is only sent
        // by the chained request.
        builder.append("http://api.service.example/usergame.php?action=gameachlist&unlock=0")
				.append("&gameid=").append(this.gameId)
				.append("&userid=").append(GameLiveCore.getUserId());
		sendRequest(new AchievementListRequest(this, builder.toString(),
				CacheEntry.createDefault()));
    }
    
    @Override
    protected final void initHeaderView() {
        
        View headerView = inflater.inflate(R.layout.gl_achievements_header, null, false);//添加头部标题栏
        
        ListView list = (ListView) listView;
        // The header becomes the list's first row; its text views are kept so onCreate can show or
        // hide them.
        list.addHeaderView(headerView);
        
        meHeaderText = (TextView)headerView.findViewById(R.id.txt_achieventments_header_me);
        otherHeaderText = (TextView)headerView.findViewById(R.id.txt_achieventments_header_other);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        Intent intent = getIntent();
        ownerUserId = intent.getStringExtra(StorageDirs.userIdKey);
        gameId = intent.getStringExtra(StorageDirs.gameIdKey);
        ownerNickname = intent.getStringExtra(StorageDirs.userProfileNicknameKey);
        gameName =  intent.getStringExtra(StorageDirs.gameNameKey);
        
        super.onCreate(savedInstanceState);
        listView.setOnItemClickListener(this);
        
        // Visitor case: both header columns show, the second labelled with the owner's nickname;
        // otherwise both are hidden.
        if (ownerUserId != null && !ownerUserId.equals(GameLiveCore.getUserId())) {//对比为访客 显示别人成就（不点亮)
            //Set header
            meHeaderText.setVisibility(View.VISIBLE);
            otherHeaderText.setText(this.ownerNickname);
            otherHeaderText.setVisibility(View.VISIBLE);
        } else {
            meHeaderText.setVisibility(View.GONE);
            otherHeaderText.setVisibility(View.GONE);
        }
        // A missing gameName extra concatenates as "null" in front of the title string.
        titleView.setText(gameName + getString(R.string.gl_game_achievements));//游戏成就列表标题
        
        setupAdvert(7, false);
    }
    
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        // The header row carries no holder tag, so the null check skips taps on it.
        AchievementViewHolder holder = (AchievementViewHolder)view.getTag();
        if (holder != null) {
            // A one-line intro is expanded; any other count collapses it, so an intro laid out on
            // 3 lines goes back to one.
            if (holder.intro.getLineCount() == 1) {
                holder.intro.setSingleLine(false);
            } else {
                holder.intro.setSingleLine(true);
            }
        }
    }
}
