package com.dradalio.main;

import android.widget.TextView;

final class UiTextUpdater implements Runnable {
    private final TextView textView;

    UiTextUpdater(ItemTextRunnable updater,TextView textView) {
        this.textView = textView;
    }

    public final void run() {
        textView.setText(ApkDownloader.statusText);
    }
}
