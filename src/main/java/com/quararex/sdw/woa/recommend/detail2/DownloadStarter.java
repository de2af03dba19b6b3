/*
 * Runnable that Downloader2.startDownload starts on a new thread; it pairs a DownloadNotifier with
 * a Downloader2 and runs the blocking download there.
 */
package com.quararex.sdw.woa.recommend.detail2;

import android.app.Activity;
import android.os.Handler;

/**
 * 开始下载
 * @see 实现thread开始下载
 *
 */
final class DownloadStarter implements Runnable {
    final int position;
    final String tag;
    final  Activity activity;
    final Handler handler;
    final String downloadUrl;
    final String recommendation;

    DownloadStarter(int position,String tag,Activity activity,Handler handler,String downloadUrl,String recommendation){
        this.position = position;
        this.tag = tag;
        this.activity = activity;
        this.handler = handler;
        this.downloadUrl = downloadUrl;
        this.recommendation = recommendation;
    }

    @Override
    public final void run() {
        // The query always adds a '?', which resolveFileName needs to cut the name out of the URL:
        // base/app.apk plus ?appid=... gives app.apk.
        DownloadNotifier notifier = new DownloadNotifier(position,
                tag, activity, handler);
        (new Downloader2(notifier))
                .download(downloadUrl+"?appid="+tag + "&appreco=" + recommendation);
    }
}
