/*
 * Posts a recommendation message; on success it shows a sent toast and closes the mail screen.
 */
package com.nornetia.gamelive.ui.game;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.util.ToastHelper;

import java.util.ArrayList;
import java.util.Map;

final class SendMailTask extends BaseRequest {

    @Override
    protected final void onSuccess(Map data) {
        ToastHelper.showToast(activity, R.string.gl_sentmailcontent);
        activity.finish();
    }
    
    final GameRecommendMailActivity activity;

    /**
     * Called from sendMail with "post" as postContent and the content pair list as bitmaList.
     */
    SendMailTask(GameRecommendMailActivity gameRecommendMailActivity, String url, String postContent, ArrayList bitmaList) {
        super(gameRecommendMailActivity, url, postContent, bitmaList);
        activity = gameRecommendMailActivity;
    }
}
