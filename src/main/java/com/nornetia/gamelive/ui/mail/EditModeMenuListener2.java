/*
 * Menu-item handler that switches the notices screen into edit mode: it shows the delete controls
 * and row check boxes, hides the guide panel, and marks every notice unchecked by rebuilding
 * checkedMap.
 */
package com.nornetia.gamelive.ui.mail;

import android.view.MenuItem;
import android.view.View;

class EditModeMenuListener2 implements MenuItem.OnMenuItemClickListener {
    public boolean onMenuItemClick(MenuItem item) {
        activity.editMode = true;
        activity.deletePanel.setVisibility(View.VISIBLE);
        activity.deleteButton.setVisibility(View.VISIBLE);
        activity.setCheckBoxesVisibility(View.VISIBLE);
        activity.guidePanel.setVisibility(View.GONE);
        activity.resetCheckedMap();
        return true;
    }

    final ReadNoticesActivity activity;

    EditModeMenuListener2(ReadNoticesActivity activity) {
        this.activity = activity;
    }
}
