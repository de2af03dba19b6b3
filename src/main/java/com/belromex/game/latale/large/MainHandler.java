/*
 * Runs UI work for MainActivity on the main thread, chosen by the numeric code of each posted
 * message. Codes 0 to 2 install a layout, fetch its five account input widgets, hide them and pass
 * them to AccountManager. Codes 3 to 5, 12 and 13 drive AccountManager's login views. The other
 * codes show a toast, an error dialog or a progress dialog, dismiss that dialog, open the charge
 * screen or a web page, or run a queued achievement unlock. Message data comes from MainActivity's
 * static fields, which are set before the message is sent.
 */
package com.belromex.game.latale.large;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belromex.game.latale.R;
import com.belromex.game.latale.charge.ChargeActivity;

class MainHandler extends Handler {
	final MainActivity activity;

	MainHandler(final MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	public void handleMessage(final Message msg) {
		switch (msg.what) {
		// Main menu after startup; unlike case 1, it clears isBackToMainMenu and loads no login
		// resources.
		case 0:
			MainActivity.isBackToMainMenu = false;
			activity.initMainMenu();
			activity.setContentView(R.layout.windows_view);
			// Widget references are looked up again after each setContentView, because the earlier
			// ones belong to the replaced layout.
			activity.usernameInput = (EditText) activity.findViewById(R.id.username);
			// Visibility 4 is View.INVISIBLE: the widgets keep their layout space but stay hidden
			// until AccountManager shows them.
			activity.usernameInput.setVisibility(4);
			activity.passwordInput = (EditText) activity.findViewById(R.id.password);
			activity.passwordInput.setVisibility(4);
			activity.usernameLabel = (TextView) activity.findViewById(R.id.LabelUserName);
			activity.usernameLabel.setVisibility(4);
			activity.passwordLabel = (TextView) activity.findViewById(R.id.LabelPassWord);
			activity.passwordLabel.setVisibility(4);
			activity.numberInput = (EditText) activity.findViewById(R.id.inputnum);
			activity.numberInput.setVisibility(4);
			AccountManager.setView(activity.usernameInput, activity.passwordInput, activity.numberInput,
					activity.usernameLabel, activity.passwordLabel);
			break;
		case 1:
			// Return to the main menu; this case also loads the login resources before the layout
			// is set.
			MainActivity.isBackToMainMenu = true;
			activity.initMainMenu();
			cGame.loadLoginRes();
			activity.setContentView(R.layout.windows_view);
			activity.usernameInput = (EditText) activity.findViewById(R.id.username);
			activity.usernameInput.setVisibility(4);
			activity.passwordInput = (EditText) activity.findViewById(R.id.password);
			activity.passwordInput.setVisibility(4);
			activity.usernameLabel = (TextView) activity.findViewById(R.id.LabelUserName);
			activity.usernameLabel.setVisibility(4);
			activity.passwordLabel = (TextView) activity.findViewById(R.id.LabelPassWord);
			activity.passwordLabel.setVisibility(4);
			activity.numberInput = (EditText) activity.findViewById(R.id.inputnum);
			activity.numberInput.setVisibility(4);
			AccountManager.setView(activity.usernameInput, activity.passwordInput, activity.numberInput,
					activity.usernameLabel, activity.passwordLabel);
			break;
		case 2:
			// Entering play, the layout is chosen by the SMALL_VERSION flag read in onCreate.
			activity.initGame();
			if (MainActivity.isSmallVersion) {
				activity.setContentView(R.layout.main_small);
			} else {
				activity.setContentView(R.layout.main_large);
			}
			activity.usernameInput = (EditText) activity.findViewById(R.id.username);
			activity.usernameInput.setVisibility(4);
			activity.passwordInput = (EditText) activity.findViewById(R.id.password);
			activity.passwordInput.setVisibility(4);
			activity.usernameLabel = (TextView) activity.findViewById(R.id.LabelUserName);
			activity.usernameLabel.setVisibility(4);
			activity.passwordLabel = (TextView) activity.findViewById(R.id.LabelPassWord);
			activity.passwordLabel.setVisibility(4);
			activity.numberInput = (EditText) activity.findViewById(R.id.inputnum);
			activity.numberInput.setVisibility(4);
			AccountManager.setView(activity.usernameInput, activity.passwordInput, activity.numberInput,
					activity.usernameLabel, activity.passwordLabel);
			break;
		case 3:
			AccountManager.STATE_LOGIN_setText();
			break;
		case 4:
			AccountManager.STATE_LOGIN_invisible();
			break;
		case 5:
			AccountManager.STATE_LOGIN_invisible();
			AccountManager.destroy();
			break;
		case 6:
			// Cancels the previous toast so repeated hints replace each other instead of queueing
			// up.
			if (activity.toast != null) {
				activity.toast.cancel();
			}
			// A custom hint string takes priority; otherwise the resource id in passwordHintId is
			// shown.
			if (MainActivity.passwordHint == null) {
				activity.toast = Toast.makeText(MainActivity.instance, MainActivity.passwordHintId,
						Toast.LENGTH_LONG);
			} else {
				activity.toast = Toast.makeText(MainActivity.instance, MainActivity.passwordHint, Toast.LENGTH_LONG);
			}
			activity.toast.show();
			break;
		case 7:
			activity.startActivity(new Intent(MainActivity.instance, ChargeActivity.class));
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case 8:
			// The dialog body is errorMessage if set, else the string resource whose id is
			// errorCode; the title is the same in both branches.
			if (MainActivity.errorMessage == null) {
				new Dialog().showDialog(MainActivity.instance, MainActivity.s_Resources.getString(R.string.NewMenu03),
						MainActivity.s_Resources.getString(MainActivity.errorCode));
			} else {
				new Dialog().showDialog(MainActivity.instance, MainActivity.s_Resources.getString(R.string.NewMenu03),
						MainActivity.errorMessage);
			}
			break;
		case 9:
			// Any earlier progress dialog is dismissed first, so at most one is held in the field
			// and case 10 can close it.
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
				activity.progressDialog = null;
			}
			activity.progressDialog = ProgressDialog.show(MainActivity.instance,
					MainActivity.s_Resources.getString(R.string.NewMenu04), null);
			break;
		case 10:
			// The null check lets this run when no dialog is showing, for example from exitGame.
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
				activity.progressDialog = null;
			}
			break;
		case 11:
			// Opens a fixed web address through an ACTION_VIEW intent, handled by whichever app
			// the system picks.
			Uri uri = Uri.parse("http://wapgame.189.cn");
			Intent intent = new Intent("android.intent.action.VIEW", uri);
			activity.startActivity(intent);
			break;
		case 12:
			AccountManager.STATE_LOGIN_SECURITY_setText();
			break;
		case 13:
			AccountManager.STATE_LOGIN_SECURITY_invisible();
			break;
		case 14:
			// Uses the code that queueUnlock stored just before sending this message.
			MainActivity.unlock(MainActivity.pendingUnlockCode);
			break;
		// Unknown codes are ignored.
		default:
			break;
		}
	}
}
