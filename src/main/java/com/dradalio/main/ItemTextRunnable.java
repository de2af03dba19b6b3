package com.dradalio.main;

import android.widget.TextView;

final class ItemTextRunnable implements Runnable {
    private DownLing downLing;
    private final TextView textView;

    ItemTextRunnable(DownLing downLing, TextView textView) {
        this.downLing = downLing;
        this.textView = textView;
    }

    public final void run() {
        while (ApkDownloader.isDownloading) {
            try {
            	downLing.statuses[downLing.position] = ApkDownloader.statusText;
            	downLing.handler.post(new UiTextUpdater(this, textView));
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
    }
}
