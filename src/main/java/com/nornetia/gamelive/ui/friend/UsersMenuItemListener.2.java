/*
 * Menu action that switches the friends screen into edit mode: it shows the delete panel and
 * select-all controls, refreshes the delete button and find panel, clears any earlier selection,
 * hides the guide, and redraws the list.
 */
package com.nornetia.gamelive.ui.friend;

import android.view.MenuItem;
import android.view.View;

final class UsersMenuItemListener implements android.view.MenuItem.OnMenuItemClickListener {

    final UsersActivity activity;

    UsersMenuItemListener(UsersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        activity.enterEditMode();
        activity.deletePanel.setVisibility(View.VISIBLE);
        activity.selectAllCheckBox.setVisibility(View.VISIBLE);
        activity.selectAllTitle.setVisibility(View.VISIBLE);
        activity.updateDeleteButton();
        activity.updateFindPanel();
        activity.clearSelection();
        activity.guidePanel.setVisibility(View.GONE);
        activity.notifyListChanged();
        // Returning true marks the menu click as consumed.
        return true;
    }

}
