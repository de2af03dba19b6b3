/*
 * Builds and shows an AlertDialog with a title, a centred message in a vertical layout and a
 * single negative button, which finishes the calling Activity when asked to.
 */
package com.belromex.game.latale.small;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Dialog {

	/**
	 * Static, so it holds the flag from the latest showDialog call, and every open dialog's button
	 * reads that same value.
	 */
	public static boolean isFinish = false;

	public void showDialog(Context mcontext, String titlestr, String tipstr) {
		showDialog(mcontext, titlestr, tipstr, false);
	}

	public void showDialog(final Context mcontext, String titlestr,
			String tipstr, boolean isfinishActivity) {
		isFinish = isfinishActivity;
		LinearLayout ll = new LinearLayout(mcontext);
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(lps);
		ll.setOrientation(LinearLayout.VERTICAL);
		final AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
		builder.setTitle(titlestr);
		TextView tip = new TextView(mcontext);
		tip.setGravity(Gravity.CENTER);
		tip.setText(tipstr);
		tip.setPadding(2, 20, 2, 20);
		ll.addView(tip);
		builder.setView(ll);

		// The builder is not kept; show creates and displays the dialog, and the button listener
		// is its only follow-up action.
		builder.setNegativeButton("\u0237\ufffd\ufffd", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// mcontext must be an Activity whenever the flag is set, or the cast fails.
				if (isFinish) {
					Activity activity = (Activity) mcontext;
					activity.finish();
				}
			}
		});
		builder.show();
	}

}
