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
    final String fileName;
    final  Activity activity;
    final Handler handler;
    final String tag;
    final String recommendation;

    DownloadStarter(int position,String fileName,Activity activity,Handler handler,String tag,String recommendation){
        this.position = position;
        this.fileName = fileName;
        this.activity = activity;
        this.handler = handler;
        this.tag = tag;
        this.recommendation = recommendation;
    }

    @Override
    public final void run() {
        DownloadNotifier notifier = new DownloadNotifier(position,
                fileName, activity, handler);
        (new Downloader2(notifier))
                .download(tag+"?appid="+fileName + "&appreco=" + recommendation);
    }
}
