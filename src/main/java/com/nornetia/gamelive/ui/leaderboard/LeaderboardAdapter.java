/*
 * Feeds an expandable list from two parallel structures on the activity: groupTitles gives one
 * title per group, and childLists gives, at the same index, the list of RankingItem rows for that
 * group. Group and child views are built from separate layouts but share the
 * LeaderboardBackupViewHolder type, which is stored in each view's tag so recycled views skip the
 * lookups. The two structures must stay the same length, since group counts come from groupTitles
 * while child access indexes childLists.
 */
package com.nornetia.gamelive.ui.leaderboard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.model.RankingItem;

import java.util.ArrayList;

final class LeaderboardAdapter extends BaseExpandableListAdapter {
	
    final LeaderboardBackupActivity activity;

    LeaderboardAdapter(LeaderboardBackupActivity activity) {
        this.activity = activity;
    }


    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        // There is no bounds check here, so an index past childLists or past the group's list
        // throws IndexOutOfBoundsException.
        return ((ArrayList) this.activity.childLists.get(groupPosition)).get(childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, so a child id is unique only within its own group.
        return (long) childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LeaderboardBackupViewHolder holder;
        if (convertView == null) {
            // The row is inflated with no parent and not attached, leaving the list to attach it.
            // The holder caches the four views so a recycled row skips findViewById.
            convertView = LeaderboardBackupActivity.inflater.inflate(R.layout.gl_list_item_ranking, (ViewGroup) null, false);
            holder = new LeaderboardBackupViewHolder(this.activity, (byte) 0);
            holder.iconView = (ImageView) convertView.findViewById(R.id.gl_icon);
            holder.scoreView = (TextView) convertView.findViewById(R.id.score);
            holder.nameView = (TextView) convertView.findViewById(R.id.nickname);
            holder.rankView = (TextView) convertView.findViewById(R.id.rank);
            convertView.setTag(holder);
        } else {
            holder = (LeaderboardBackupViewHolder) convertView.getTag();
        }

        // Guards against stale positions. When either the group or the child index is out of
        // range, the recycled view is returned with its old contents.
        if (this.activity.childLists.size() > groupPosition && ((ArrayList) this.activity.childLists.get(groupPosition)).size() > childPosition) {
            RankingItem item = (RankingItem) ((ArrayList) this.activity.childLists.get(groupPosition)).get(childPosition);
            item.getUserId();
            String iconUrl = item.getIconUrl();
            item.getIconId();
            // The bitmap comes from access$3700 on the activity, using the item's icon URL.
            holder.iconView.setImageBitmap(LeaderboardBackupActivity.access$3700(this.activity, iconUrl));
            holder.scoreView.setText(item.getScore());
            holder.nameView.setText(item.getNickname());
            holder.rankView.setText(item.getRank());
        }

        return convertView;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        // Throws if groupPosition is not a valid index into childLists, even though getGroupCount
        // counts groupTitles.
        return ((ArrayList) this.activity.childLists.get(groupPosition)).size();
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return this.activity.groupTitles.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return this.activity.groupTitles.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }

    /**
     *
     * @param groupPosition 组的位置
     * @param isExpanded 组是否展开
     * @param convertView 可复用的View
     * @param parent 父View
     * @return
     */
    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LeaderboardBackupViewHolder holder;
        //convertView 保存上次使用的view
        if(convertView == null){
            convertView = LeaderboardBackupActivity.inflater.inflate(R.layout.gl_list_separator, (ViewGroup) null, false);
            holder = new LeaderboardBackupViewHolder(this.activity, (byte) 0);
            // Group holders set only iconView and nameView, so rankView and scoreView stay null
            // for these views.
            holder.iconView = (ImageView) convertView.findViewById(R.id.gl_group_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.gl_group_text);
            convertView.setTag(holder);
        }else{
            holder = (LeaderboardBackupViewHolder)convertView.getTag();
        }

        // Expanded groups show the down arrow and collapsed ones the up arrow. The arrow is set on
        // every call because the view may be recycled from a group in the other state.
        if (isExpanded) {
            holder.iconView.setBackgroundResource(R.drawable.gl_arrow_down_14x14);
        } else {
            holder.iconView.setBackgroundResource(R.drawable.gl_arrow_up_14x14);
        }
        if (this.activity.groupTitles.size() > groupPosition) {
            holder.nameView.setText((CharSequence) this.activity.groupTitles.get(groupPosition));
        }

        return convertView;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
