/*
 * Shows an alert dialog whose body is a centered, padded message in a vertical layout, with one
 * negative button handled by ErrorDialogListener. Each show resets the static exitOnDismiss flag
 * to false, so the listener finishes the activity only if the flag is set to true after show
 * returns.
 */
package com.belromex.game.latale.large;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ErrorDialog {
	public static boolean exitOnDismiss = false;

	public final void show(final Context context, final String title, final String message) {
		exitOnDismiss = false;

		final LinearLayout layout = new LinearLayout(context);
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.VERTICAL);

		final AlertDialog.Builder errorBuilder = new AlertDialog.Builder(context);
		errorBuilder.setTitle(title);

		final TextView messageView = new TextView(context);
		messageView.setGravity(Gravity.CENTER);
		messageView.setText(message);
		messageView.setPadding(2, 20, 2, 20);

		layout.addView(messageView);

		errorBuilder.setView(layout);
		// The listener casts this context to Activity when exitOnDismiss is true, so the context
		// must be an Activity in that case.
		errorBuilder.setNegativeButton("\u0237\ufffd\ufffd", new ErrorDialogListener(this, context));

		errorBuilder.show();
	}
}
