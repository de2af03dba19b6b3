package com.quararex.sdw.woa.recommend.adapter;

import android.view.View;

import com.quararex.sdw.woa.recommend.detail2.Downloader2;

final class DownloadClickListener
    implements android.view.View.OnClickListener
{

    DownloadClickListener(SoftListAdapter softlistadapter, String s, int i, int j, String s1)
    {
        adapter = softlistadapter;
        pkgName = s;
        actionType = i;
        position = j;
        appId = s1;
    }

    @Override
    public final void onClick(View view)
    {
        String s = pkgName;
        Downloader2.startDownload(actionType, s, adapter.listKey, position, appId, adapter.activity, adapter.handler);
    }

    final SoftListAdapter adapter;
    final String appId;
    final int actionType;
    final int position;
    final String pkgName;
}
