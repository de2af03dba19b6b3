/*
 * Lists the games the server returns and opens MoreGameActivity for the tapped one. loadData sends
 * a MoreGamesRequest whose response replaces the entries list through the static bridges. getView
 * renders each game's name, developer and icon from items, recycling rows through a ViewHolder
 * kept in the row's tag.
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
import com.nornetia.gamelive.base.list.BaseAdapterActivity;
import com.nornetia.gamelive.config.Config;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.Game;

import java.util.ArrayList;

public class MoreGamesActivity extends BaseAdapterActivity
  implements AdapterView.OnItemClickListener {
	private TextView         closeButton;
	 private View.OnClickListener  closeListener    = new MoreGamesClickListener(this);

	   // Bridges for the request class, which cannot reach the protected base members
	   static ArrayList getItems(MoreGamesActivity activity)
	   {
	     return activity.entries;
	   }

	   static void setItems(MoreGamesActivity activity, ArrayList list)
	   {
	     activity.entries = list;
	   }

	   static void sendMessage(MoreGamesActivity activity, int what)
	   {
	     activity.sendMessage(what);
	   }

	   @Override
	   protected final View getView(int position, View convertView)
	   {
	     ViewHolder viewHolder;
	     // A fresh row is inflated and its child views are cached in a ViewHolder stored as the
	     // tag. A recycled row reuses that holder, so findViewById runs once per row view.
	     if (convertView == null)
	     {
	       convertView = this.inflater.inflate(R.layout.gl_list_item_game_unlogin, null, false);
	       viewHolder = new ViewHolder();
	       viewHolder.icon = ((ImageView)convertView.findViewById(R.id.gl_icon));
	       viewHolder.gamename = ((TextView)convertView.findViewById(R.id.gamename));
	       viewHolder.gameinfo = ((TextView)convertView.findViewById(R.id.gameinfo));
	       convertView.setTag(viewHolder);
	     }
	     else
	     {
	       viewHolder = (ViewHolder)convertView.getTag();
	     }
	     Game game = (Game)this.items.get(position);
	     viewHolder.gamename.setText(game.getName());
	     viewHolder.gameinfo.setText(game.getDeveloper());
	     viewHolder.icon.setImageBitmap(loadBitmap(2, game.getIcon()));
	     return convertView;
	   }

	   @Override
	   protected final void loadData()
	   {
	     // The request URL is fixed and carries no game id, and its cache timeout is larger than
	     // the one the detail screen passes.
	     sendRequest(new MoreGamesRequest(this, "http://api.service.example/game.php?action=push&position=" + "1", CacheEntry
	    	        .withTimeout(86400000L)));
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
	   public void onCreate(Bundle savedInstanceState)
	   {
	     super.onCreate(savedInstanceState);
	     // listView comes from BaseAdapterActivity, and this activity handles its item taps
	     // itself.
	     this.listView.setOnItemClickListener(this);
	     closeButton = (TextView) findViewById(R.id.close);
	     closeButton.setOnClickListener(closeListener);
	   }

	   @Override
	   public boolean onCreateOptionsMenu(Menu menu)
	   {
	     return false;
	   }

	   @Override
	   public void onItemClick(AdapterView parent, View view, int position, long id)
	   {
		   // The tapped position indexes items, the same list getView draws from.
		   Game game = (Game)this.items.get(position);
	       String gameId = game.getId();
	       Intent intent = new Intent(this, MoreGameActivity.class);
	       // The id goes under Config.GAME_ID, the same key MoreGameActivity.readIntent reads.
	       intent.putExtra(Config.GAME_ID, gameId);
	       startActivity(intent);
	   }

	   /**
	    * Holds one row's child views so recycled rows skip the lookups.
	    */
	   private class ViewHolder
	   {
	      TextView gamename;
	      ImageView icon;
	      TextView gameinfo;
	   }
}
