/*
 * Request that sends a message with the given method and parameters for SendMailActivity, and on
 * success shows a sent toast and closes the activity.
 */
package com.nornetia.gamelive.ui.mail;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

class SendMailRequest extends BaseActivity.Request {
    SendMailRequest(SendMailActivity activity, String url, String method,
                    ArrayList params) {
        // Request is an inner class of BaseActivity, hence the call qualified by the enclosing
        // activity.
        activity.super(url, method, params);
        this.activity = activity;
    }

    private final SendMailActivity activity;

    @Override
    protected void onSuccess(Map<?, ?> map) {
        ToastUtil.showMessage(activity, R.string.gl_sendmailprompt);
        activity.finish();
    }
}
