/*
 * Finishes MoreGamesActivity when the close view is clicked and ignores clicks on any other view.
 */
package com.nornetia.gamelive.ui.unlogin;

import android.view.View;

import com.belromex.game.latale.R;

class MoreGamesClickListener implements View.OnClickListener {
	  final MoreGamesActivity activity;

	MoreGamesClickListener(MoreGamesActivity activity){
	  this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
	  switch (view.getId())
	  {
	  default:
	    return;
	  case R.id.close:
	      activity.finish();
	      break;
	   
	    }
	}
}
