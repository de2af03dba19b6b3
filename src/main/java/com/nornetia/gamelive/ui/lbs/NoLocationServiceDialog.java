/*
 * Dialog telling the user that location is unavailable, with an open button whose listener the
 * caller supplies and a cancel button that dismisses it. The layout is inflated with the inflater
 * taken from the constructor's context.
 */
package com.nornetia.gamelive.ui.lbs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.belromex.game.latale.R;

public class NoLocationServiceDialog extends Dialog implements
		View.OnClickListener {
	private LayoutInflater inflater;

	private Button openButton;

	private Button cancelButton;

	private View.OnClickListener openListener = null;

	public NoLocationServiceDialog(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
	}

	public NoLocationServiceDialog(Context context, int theme) {
		super(context, theme);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Call this before the dialog is first shown: onCreate copies the listener onto the button
	 * once, so a later call does not reach it, and with none set the button gets null.
	 */
	public void setOpenListener(View.OnClickListener openListner) {
		this.openListener = openListner;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(inflater.inflate(R.layout.gl_nolocationservice_dialog, null));

		openButton = (Button) this.findViewById(R.id.gl_btn_nolocation_open);
		cancelButton = (Button) this.findViewById(R.id.gl_btn_nolocation_cancel);

		openButton.setOnClickListener(openListener);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.gl_btn_nolocation_cancel:
			this.dismiss();
			break;
		}
	}
}
