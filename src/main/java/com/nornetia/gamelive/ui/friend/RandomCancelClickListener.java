/*
 * Cancel button of the random-recommend dialog: it closes the dialog and starts nothing else.
 */
package com.nornetia.gamelive.ui.friend;

import android.view.View;

final class RandomCancelClickListener implements View.OnClickListener {

    final RandomRecommendDialog2 dialog;

    RandomCancelClickListener(RandomRecommendDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }

}
