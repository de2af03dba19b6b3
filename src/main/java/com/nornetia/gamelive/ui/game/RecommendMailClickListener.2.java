/*
 * Forwards a tap on the send button of the recommendation mail screen to
 * GameRecommendMailActivity.sendMail; other view ids are ignored.
 */
package com.nornetia.gamelive.ui.game;

import android.view.View;

import com.belromex.game.latale.R;

final class RecommendMailClickListener implements View.OnClickListener {

    RecommendMailClickListener(GameRecommendMailActivity gamerecommendmailactivity) {
        activity = gamerecommendmailactivity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.gl_btn_send_mail: {// 发送
                GameRecommendMailActivity.sendMail(activity);
            }
            break;
        }
    }

    final GameRecommendMailActivity activity;
}
