/*
 * Starts the download of the app shown on the detail screen when its button is clicked, passing
 * the activity's state, position, tag and handler to Downloader2.
 */
package com.quararex.sdw.woa.recommend;

import android.view.View;

import com.quararex.sdw.woa.recommend.detail2.Downloader2;

final class DetailClickListener
    implements android.view.View.OnClickListener
{

    DetailClickListener(DetailHandler detailhandler)
    {
        this.detailHandler = detailhandler;
    }

    public final void onClick(View view)
    {
        // Reads appInfo at click time; DetailHandler attaches this listener only after it has
        // checked that appInfo is non-null.
        Downloader2.startDownload(this.detailHandler.activity.softState, this.detailHandler.activity.appInfo.getAppId(), this.detailHandler.activity.tag, this.detailHandler.activity.position, this.detailHandler.activity.appInfo.getDownloadUrl(), this.detailHandler.activity, this.detailHandler.activity.handler);
    }

    final DetailHandler detailHandler;
}
