/*
 * Tracks the group screen's spinner: every selection records its position, and a change of push
 * position switches the pushes shown.
 */
package com.nornetia.gamelive.ui.game;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class GroupSpinnerListener implements AdapterView.OnItemSelectedListener {

    GroupSpinnerListener(GameGroupActivity gamegroupactivity) {
        activity = gamegroupactivity;
    }

    @Override
    public final void onItemSelected(AdapterView adapterview, View view, int position, long id) {
        activity.selectedIndex = position;
        // Only a TextView item with a tag carries a push position. The tag must be a String or the
        // cast fails, and selecting the current position again does not reload.
        if (view instanceof TextView && view.getTag() != null) {
            String pushPosition = (String) view.getTag();
               if (!pushPosition.equals(activity.pushPosition)) {
                   GameGroupActivity.switchPushes(activity, pushPosition);
               }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterview) {
    }

    final GameGroupActivity activity;
}
