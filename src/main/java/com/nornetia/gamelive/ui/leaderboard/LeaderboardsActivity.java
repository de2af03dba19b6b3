/*
 * Lists the leaderboards of one game and opens LeaderboardActivity for the tapped one. onCreate
 * reads the game id, user id and game name from the intent, and loadData puts the game id into the
 * request URL. getView and onItemClick then read LeaderboardItem rows from items by position.
 */
package com.nornetia.gamelive.ui.leaderboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.list.BaseAdapterActivity;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.constant.StorageDirs;
import com.nornetia.gamelive.model.LeaderboardItem;

/**
 * 游戏排行榜主页
 * 
 */
public class LeaderboardsActivity extends BaseAdapterActivity implements AdapterView.OnItemClickListener{

	private TextView myLeaderboardView;

    /**
     * Only forwarded to LeaderboardActivity when a row is tapped.
     */
    private String userId;

	private String gameId;

    private String myLeaderboardName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        listView.setOnItemClickListener(this);


		//获取用户信息
		Intent intent = getIntent();

        gameId = intent.getStringExtra(StorageDirs.gameIdKey);
        userId = intent.getStringExtra(StorageDirs.userIdKey);
        // Taken from the game name extra and shown as the heading of the user's own leaderboards.
        myLeaderboardName = intent.getStringExtra(StorageDirs.gameNameKey);

		titleView.setText(R.string.gl_leaderboards);

        myLeaderboardView = (TextView) findViewById(R.id.gl_myleadboard);
        // A null or empty name leaves the view's layout text in place.
        if(myLeaderboardName != null && !myLeaderboardName.equals("")){
            myLeaderboardView.setText(myLeaderboardName);
            }
	}
	
	/**
	 * Rows reuse convertView through the ViewHolder tag. Position is assumed to lie within
	 * items.
	 */
	@Override
	protected final View getView(int position, View convertView) {
		ViewHolder holder;
		if(convertView == null){
		    holder = new ViewHolder();
		    convertView = inflater.inflate(R.layout.gl_list_item_leaderboard, null, false);
		    holder.icon = (ImageView) convertView.findViewById(R.id.gl_icon);
		    holder.label = (TextView) convertView.findViewById(R.id.gl_label);
		    convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		LeaderboardItem board = (LeaderboardItem) items.get(position);
		board.getId();
		String picUrl = board.getPicUrl();
		// Bitmap kind 3 with the picture URL, unlike kind 1 used for ranking rows.
		holder.icon.setImageBitmap( loadBitmap(3,picUrl));
		holder.label.setText(board.getName());
		
		return convertView;
	}
	
	private class ViewHolder{
	    ImageView icon;
        TextView label;
    }
	
	@Override
	protected final void loadData() {
	    // gameId is concatenated as is, so a null gameId puts the text "null" into the query.
	    sendRequest(new LeaderboardsCallback(this,
				"http://rankservice.example/rank.php?action=gameconfig&gameid="+gameId,
				CacheEntry.createDefault()));
	}

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id){
        // Passes the four extras that LeaderboardActivity.onCreate reads; the leaderboard id and
        // name come from the tapped item.
        Intent intent = new Intent(LeaderboardsActivity.this, LeaderboardActivity.class);
        intent.putExtra(StorageDirs.gameIdKey, gameId);
        intent.putExtra(StorageDirs.userIdKey, userId);
        intent.putExtra(StorageDirs.leaderboardIdKey, ((LeaderboardItem)items.get(position)).getId());
        intent.putExtra(StorageDirs.leaderboardNameKey, ((LeaderboardItem)items.get(position)).getName());
        startActivity(intent);
    }
}
