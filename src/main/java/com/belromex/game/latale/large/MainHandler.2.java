/*
 * Performs MainActivity UI work chosen by the integer in Message.what: swapping the content
 * layout, showing or hiding login fields through LoginScreen, showing toasts and error or progress
 * dialogs, and launching other activities. It shares state with the activity through its view,
 * toast and progress-dialog fields, and through MainActivity static fields. Those static fields
 * must be set before the matching code is sent, for example passwordHint or passwordHintId before
 * 6 and errorMessage or errorCode before 8. Codes outside 0 to 14 do nothing.
 */
package com.belromex.game.latale.large;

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

/**
 * Android Handler for MainActivity to do UI operation, eg: get control,
 * loadview and so on
 */
final class MainHandler extends Handler {

    /** Activity associated with the handler */
    final MainActivity activity;

    MainHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // Codes 0 and 1 differ only in the gameStarted flag they set and in code 1 also loading
        // the login animations.
        case 0:
            MainActivity.gameStarted = false;
            activity.releaseGame();
            // reload windows to show UI
            activity.setContentView(R.layout.windows_view);
            // setContentView replaces the view tree, so each input field is looked up again in the
            // new layout and starts hidden.
            activity.usernameInput = (EditText) activity.findViewById(R.id.username);
            activity.usernameInput.setVisibility(View.INVISIBLE);
            activity.passwordInput = (EditText) activity.findViewById(R.id.password);
            activity.passwordInput.setVisibility(View.INVISIBLE);
            activity.usernameLabel = (TextView) activity.findViewById(R.id.LabelUserName);
            activity.usernameLabel.setVisibility(View.INVISIBLE);
            activity.passwordLabel = (TextView) activity.findViewById(R.id.LabelPassWord);
            activity.passwordLabel.setVisibility(View.INVISIBLE);
            activity.numberInput = (EditText) activity.findViewById(R.id.inputnum);
            activity.numberInput.setVisibility(View.INVISIBLE);

            // LoginScreen gets the fresh views so that later codes 3, 4, 5, 12 and 13 act on the
            // current layout rather than a discarded one.
            LoginScreen.bindViews(activity.usernameInput, activity.passwordInput, activity.numberInput, activity.usernameLabel,
                    activity.passwordLabel);
            break;
        case 1:
            MainActivity.gameStarted = true;
            activity.releaseGame();
            GameScreen.loadLoginAnimations();
            // reload windows to show UI
            activity.setContentView(R.layout.windows_view);
            activity.usernameInput = (EditText) activity.findViewById(R.id.username);
            activity.usernameInput.setVisibility(View.INVISIBLE);
            activity.passwordInput = (EditText) activity.findViewById(R.id.password);
            activity.passwordInput.setVisibility(View.INVISIBLE);
            activity.usernameLabel = (TextView) activity.findViewById(R.id.LabelUserName);
            activity.usernameLabel.setVisibility(View.INVISIBLE);
            activity.passwordLabel = (TextView) activity.findViewById(R.id.LabelPassWord);
            activity.passwordLabel.setVisibility(View.INVISIBLE);
            activity.numberInput = (EditText) activity.findViewById(R.id.inputnum);
            activity.numberInput.setVisibility(View.INVISIBLE);

            LoginScreen.bindViews(activity.usernameInput, activity.passwordInput, activity.numberInput, activity.usernameLabel,
                    activity.passwordLabel);
            break;
        case 2: // game view
            // The windows view is released before the game layout is set; isSmallVersion chooses
            // between the small and large layouts.
            activity.releaseWindowsView();
            if (MainActivity.isSmallVersion) {
                activity.setContentView(R.layout.main_small);
            } else {
                activity.setContentView(R.layout.main_large);
            }
            activity.usernameInput = (EditText) activity.findViewById(R.id.username);
            activity.usernameInput.setVisibility(View.INVISIBLE);
            activity.passwordInput = (EditText) activity.findViewById(R.id.password);
            activity.passwordInput.setVisibility(View.INVISIBLE);
            activity.usernameLabel = (TextView) activity.findViewById(R.id.LabelUserName);
            activity.usernameLabel.setVisibility(View.INVISIBLE);
            activity.passwordLabel = (TextView) activity.findViewById(R.id.LabelPassWord);
            activity.passwordLabel.setVisibility(View.INVISIBLE);
            activity.numberInput = (EditText) activity.findViewById(R.id.inputnum);
            activity.numberInput.setVisibility(View.INVISIBLE);

            LoginScreen.bindViews(activity.usernameInput, activity.passwordInput, activity.numberInput, activity.usernameLabel,
                    activity.passwordLabel);
            break;
        case 3:
            LoginScreen.showFields();
            break;
        case 4:
            LoginScreen.hideFields();
            break;
        case 5:
            LoginScreen.hideFields();
            LoginScreen.reset();
            break;
        case 6:
            // Cancelling the earlier toast makes a new hint replace it instead of queuing behind
            // it.
            if (activity.toast != null) {
                activity.toast.cancel();
            }
            // A passwordHint string takes priority; only when it is null is the resource id
            // passwordHintId shown.
            if (MainActivity.passwordHint == null) {
                activity.toast = Toast.makeText(MainActivity.instance, MainActivity.passwordHintId, Toast.LENGTH_LONG);
            } else {
                activity.toast = Toast.makeText(MainActivity.instance, MainActivity.passwordHint, Toast.LENGTH_LONG);
            }
            activity.toast.show();
            break;
        case 7:// start charge activity
            // The charge screen opens with a fade-in and fade-out transition instead of the
            // default animation.
            activity.startActivity(new Intent(MainActivity.instance, ChargeActivity.class));
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            break;
        case 8:
            // Both branches use the NewMenu03 title. When errorMessage is null, errorCode is
            // treated as a string resource id and its text is shown instead.
            if (MainActivity.errorMessage == null) {
                new ErrorDialog().show(MainActivity.instance,
                        MainActivity.s_Resources.getString(R.string.NewMenu03),
                        MainActivity.s_Resources.getString(MainActivity.errorCode));
            } else {
                new ErrorDialog().show(MainActivity.instance, MainActivity.s_Resources.getString(R.string.NewMenu03),
                        MainActivity.errorMessage);
            }
            break;
        case 9:
            // Dismissing any existing dialog first means the activity holds at most one progress
            // dialog at a time.
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
                activity.progressDialog = null;
            }
            activity.progressDialog = ProgressDialog.show(MainActivity.instance,
                    MainActivity.s_Resources.getString(R.string.NewMenu04), null);
            break;
        case 10:
            // Code 10 only closes the dialog opened by code 9, and does nothing if none is
            // showing.
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
                activity.progressDialog = null;
            }
            break;
        case 11: // go to wap
            // Opens a fixed address with whichever app handles the view intent.
            Uri uri = Uri.parse("http://wapgame.189.cn");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(it);
            break;
        case 12:
            LoginScreen.showInputField();
            break;
        case 13:
            LoginScreen.hideInputField();
            break;
        case 14:
            // Passes the code stored in pendingUnlockCode, which must be set before code 14 is
            // sent.
            MainActivity.unlock(MainActivity.pendingUnlockCode);
            break;
        default:
            break;
        }
    }
}
