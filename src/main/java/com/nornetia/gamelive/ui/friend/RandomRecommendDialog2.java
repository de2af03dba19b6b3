/*
 * Dialog for random friend recommendation, styled with the share dialog theme. Its layout is
 * inflated in onCreate, and its confirm and cancel buttons are wired to two listener classes that
 * hold a reference back to this dialog.
 */
package com.nornetia.gamelive.ui.friend;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Button;

import com.belromex.game.latale.R;

public final class RandomRecommendDialog2 extends Dialog {

    private LayoutInflater inflater;
    private Button confirmButton;
    private Button cancelButton;

    public RandomRecommendDialog2(Context context) {
        super(context, R.style.gl_dialog_share);
        // The inflater is created here but used in onCreate, which runs when the dialog is first
        // shown.
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(inflater.inflate(R.layout.gl_randomrecommend_dialog, null));
        confirmButton = (Button) findViewById(R.id.gl_btn_confirm);
        cancelButton = (Button) findViewById(R.id.gl_btn_cancel);
        confirmButton.setOnClickListener(new RandomConfirmClickListener(this));
        cancelButton.setOnClickListener(new RandomCancelClickListener(this));
    }

}
