/*
 * Click listener for a row's download button. It captures the row's values when the row is bound.
 * On click it passes them, with the adapter's list key, activity and handler, to
 * Downloader2.startDownload.
 */
package com.quararex.sdw.woa.recommend.adapter;

import android.view.View;

import com.quararex.sdw.woa.recommend.detail2.Downloader2;

final class DownloadClickListener
    implements android.view.View.OnClickListener
{

    /**
     * Values are fixed per listener, so each rebind of a recycled row installs a fresh listener.
     */
    DownloadClickListener(SoftListAdapter softlistadapter, String downloadUrl, int actionType, int position, String appId)
    {
        adapter = softlistadapter;
        this.downloadUrl = downloadUrl;
        this.actionType = actionType;
        this.position = position;
        this.appId = appId;
    }

    @Override
    public final void onClick(View view)
    {
        Downloader2.startDownload(actionType, downloadUrl, adapter.listKey, position, appId, adapter.activity, adapter.handler);
    }

    final SoftListAdapter adapter;
    final String appId;
    final int actionType;
    final int position;
    final String downloadUrl;
}
