/*
 * Runs UI work for a MainActivity, with the work chosen by the message's what code from 0 to 14;
 * other codes do nothing. Most cases read static state on MainActivity (flags, hint and message
 * text or resource ids, the instance and resources), so callers set that state before sending the
 * message. Case 2 inflates a layout and binds its login views to LoginManager, while codes 3, 4,
 * 5, 12 and 13 call LoginManager's field methods. Codes 9 and 10 share the activity's
 * progressDialog field.
 */
package com.belromex.game.latale.small;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belromex.game.latale.R;
import com.belromex.game.latale.charge.ChargeActivity;

final class MainHandler extends Handler {
	
	/**
	 * The activity whose content, toast and progress dialog the cases read and replace.
	 */
	final MainActivity activity;

	MainHandler(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: // '\0'
			// Cases 0 and 1 differ in the loaded flag they set before shutdownGame, and only case
			// 1 checks windowsView for null before swapping the view.
			MainActivity.isGameLoaded = false;
			MainActivity.shutdownGame();
			activity.setContentView(MainActivity.windowsView);
			break;

		case 1: // '\001'
			MainActivity.isGameLoaded = true;
			MainActivity.shutdownGame();
			if (MainActivity.windowsView != null)
				activity.setContentView(MainActivity.windowsView);
			break;

		case 2: // '\002'
			// Clears the stored windows view, then inflates the small or large layout according to
			// isSmallVersion.
			MainActivity.clearWindowsView();
			if (MainActivity.isSmallVersion) {
				activity.setContentView(R.layout.main_small);
			} else {
				activity.setContentView(R.layout.main_large);
			}
			// Each login view is looked up in the new layout and hidden; the lookups must follow
			// setContentView or findViewById would search the old content.
			activity.usernameInput = (EditText)activity.findViewById(R.id.username);
			activity.usernameInput.setVisibility(View.INVISIBLE);
			activity.passwordInput = (EditText)activity.findViewById(R.id.password);
			activity.passwordInput.setVisibility(View.INVISIBLE);
			activity.usernameLabel = (TextView)activity.findViewById(R.id.LabelUserName);
			activity.usernameLabel.setVisibility(View.INVISIBLE);
			activity.passwordLabel = (TextView)activity.findViewById(R.id.LabelPassWord);
			activity.passwordLabel.setVisibility(View.INVISIBLE);
			activity.numberInput = (EditText)activity.findViewById(R.id.inputnum);
			activity.numberInput.setVisibility(View.INVISIBLE);
			LoginManager.bindViews(activity.usernameInput, activity.passwordInput, 
					activity.numberInput, activity.usernameLabel, activity.passwordLabel);
			break;

		case 3: // '\003'
			LoginManager.showFields();
			break;

		case 4: // '\004'
			LoginManager.hideFields();
			break;

		case 5: // '\005'
			// Hides the fields before resetting the login state.
			LoginManager.hideFields();
			LoginManager.resetLogin();
			break;

		case 6: // '\006'
			// Cancels any toast still showing so the new hint replaces it instead of waiting
			// behind it.
			if (activity.toast != null)
				activity.toast.cancel();
			// A non-null hintText wins; otherwise the resource id hintResId supplies the text.
			if (MainActivity.hintText == null)
				activity.toast = Toast.makeText(MainActivity.instance, 
						MainActivity.hintResId, Toast.LENGTH_LONG);
			else
				activity.toast = Toast.makeText(MainActivity.instance, 
						MainActivity.hintText, Toast.LENGTH_LONG);
			activity.toast.show();
			break;

		case 7: // '\007'
			activity.startActivity(new Intent(MainActivity.instance, ChargeActivity.class));
			activity.overridePendingTransition(
					android.R.anim.fade_in, android.R.anim.fade_out);
			break;

		case 8: // '\b'
			// The dialog body comes from messageText when set, else from the messageResId string;
			// the title is the same string resource in both branches.
			if (MainActivity.messageText == null)
				new ErrorDialog().show(MainActivity.instance, 
						MainActivity.resources.getString(R.string.NewMenu03), 
						MainActivity.resources.getString(MainActivity.messageResId));
			else
				new ErrorDialog().show(
						MainActivity.instance, 
						MainActivity.resources.getString(R.string.NewMenu03), 
						MainActivity.messageText);
			break;

		case 9: // '\t'
			// Dismisses an existing dialog first so the field never holds two at once.
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
				activity.progressDialog = null;
			}
			activity.progressDialog = ProgressDialog.show(
					MainActivity.instance, MainActivity.resources.getString(R.string.NewMenu04), null);
			break;

		case 10: // '\n'
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
				activity.progressDialog = null;
			}
			break;

		case 11: // '\013'
		{
			Uri uri = Uri.parse("http://wapgame.189.cn");
			// Opens the fixed address in whatever app handles a VIEW intent.
			Intent intent = new Intent("android.intent.action.VIEW", uri);
			activity.startActivity(intent);
		}
		break;

		case 12: // '\f'
			LoginManager.showInput();
			break;

		case 13: // '\r'
			LoginManager.clearInput();
			break;
			
		case 14: // '\016'
			// Forwards the id stored in pendingMessageId, so that value must be set before this
			// code is sent.
			MainActivity.reportEvent(MainActivity.pendingMessageId);
			break;
		}
	}
}
