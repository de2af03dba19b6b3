/*
 * Confirm button of the random-recommend dialog: it closes the dialog and opens
 * FindfriendByNameActivity in random mode, passing the random button's id as a string just as the
 * find-friend screen does.
 */
package com.nornetia.gamelive.ui.friend;

import android.content.Intent;
import android.view.View;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.constant.StorageDirs;

final class RandomConfirmClickListener implements View.OnClickListener {

    final RandomRecommendDialog2 dialog;

    RandomConfirmClickListener(RandomRecommendDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        Intent intent = new Intent(dialog.getContext(), FindfriendByNameActivity.class);
        intent.putExtra(StorageDirs.activityKey, String.valueOf(R.id.btn_findfriend_random));
        dialog.getContext().startActivity(intent);
    }

}
