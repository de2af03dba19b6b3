/*
 * Click handler that sends the message when the send button is pressed and ignores clicks on any
 * other view.
 */
package com.nornetia.gamelive.ui.mail;

import android.view.View;

import com.belromex.game.latale.R;

class SendMailClickListener implements View.OnClickListener {

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gl_btn_send_mail:
                activity.sendMail();
        }
    }

    final SendMailActivity activity;

    SendMailClickListener(SendMailActivity activity) {
        this.activity = activity;
    }
}
