package com.nornetia.gamelive.ui.unlogin;

import android.view.View;

import com.belromex.game.latale.R;

/**
 * Finishes ScoreRankingActivity when its close button is clicked. Other views are ignored.
 */
class ScoreRankingClickListener implements View.OnClickListener {
	  final ScoreRankingActivity activity;

	ScoreRankingClickListener(ScoreRankingActivity paramActivity){
	  activity = paramActivity;
	}

	@Override
	public void onClick(View paramView)
	{
	  switch (paramView.getId())
	  {
	  default:
	    return;
	  case R.id.close:
	      activity.finish();
	    return;
	    }
	}
}
