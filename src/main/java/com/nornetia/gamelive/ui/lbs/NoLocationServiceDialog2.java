/*
 * A dialog shown when location service is off, with an open button and a cancel button. The dialog
 * handles the cancel button itself and only dismisses. The open button gets whatever listener was
 * passed to setOpenListener.
 */
package com.nornetia.gamelive.ui.lbs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.belromex.game.latale.R;

public final class NoLocationServiceDialog2 extends Dialog implements
		android.view.View.OnClickListener {
	private LayoutInflater  inflater;
	private Button          openButton;
	private Button          cancelButton;

	private View.OnClickListener openListener;

	public NoLocationServiceDialog2(Context context) {
		super(context, R.style.gl_dialog_share);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Call this before the dialog is first shown, because onCreate copies the listener onto the
	 * button once; a later call does not reach the button.
	 */
	public final void setOpenListener(View.OnClickListener l) {
		openListener = l;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.gl_btn_nolocation_cancel:
			this.dismiss();
			break;
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(inflater.inflate(R.layout.gl_nolocationservice_dialog,
				null));

		openButton = (Button) findViewById(R.id.gl_btn_nolocation_open);
		cancelButton = (Button) findViewById(R.id.gl_btn_nolocation_cancel);
		openButton.setOnClickListener(openListener);
		cancelButton.setOnClickListener(this);
	}
}
