/*
 * Shows an alert with a title, a centered, padded message and a single negative button. When the
 * latest call passed _isFinish true, pressing the button finishes the Activity given as the
 * context. Because isFinish is static and read at click time, the most recent call decides what
 * every open dialog's button does.
 */
package com.belromex.game.latale.large;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Dialog {
	public static boolean isFinish = false;

	public void showDialog(final Context context, String titleName, String message) {
		// The two-argument form never finishes the activity.
		showDialog(context, titleName, message, false);
	}

	public void showDialog(final Context context, String titleName, String message, boolean _isFinish) {
		isFinish = _isFinish;
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(titleName);

		TextView txtId = new TextView(context);
		txtId.setGravity(Gravity.CENTER);
		txtId.setText(message);
		// The padding is 2 on the left and right and 20 on the top and bottom.
		txtId.setPadding(2, 20, 2, 20);
		linearLayout.addView(txtId);

		dialog.setView(linearLayout);

		dialog.setNegativeButton("\u0237\ufffd\ufffd", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				if (isFinish) {
					// The context must be an Activity whenever isFinish is true, or this cast
					// throws ClassCastException.
					Activity activity = (Activity) context;
					activity.finish();
				}
			}
		});

		dialog.show();
	}
}
