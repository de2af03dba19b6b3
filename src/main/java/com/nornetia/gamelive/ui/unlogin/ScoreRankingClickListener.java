/*
 * Finishes ScoreRankingActivity when the close view is clicked and ignores clicks on any other
 * view.
 */
package com.nornetia.gamelive.ui.unlogin;

import android.view.View;

import com.belromex.game.latale.R;

class ScoreRankingClickListener implements View.OnClickListener {
	  final ScoreRankingActivity activity;

	ScoreRankingClickListener(ScoreRankingActivity activity){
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
	    return;
	    }
	}
}
