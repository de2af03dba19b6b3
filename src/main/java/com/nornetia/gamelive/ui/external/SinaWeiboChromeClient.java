/*
 * Chrome client for the Sina Weibo WebView. It closes SinaWeiboActivity when the page closes its
 * window, and it accepts JavaScript alerts without showing them.
 */
package com.nornetia.gamelive.ui.external;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class SinaWeiboChromeClient extends WebChromeClient
{
    final SinaWeiboActivity activity;

     SinaWeiboChromeClient(SinaWeiboActivity sinaweiboactivity)
    {
        super();
        activity = sinaweiboactivity;
    }

    /**
     * A script's window.close() ends the whole activity, not just the WebView.
     */
    public final void onCloseWindow(WebView webview)
    {
        activity.finish();
    }

    public final boolean onJsAlert(WebView webview, String url, String message, JsResult jsresult)
    {
        // The alert is confirmed so the script resumes; true marks it as handled, so no dialog
        // appears.
        jsresult.confirm();
        return true;
    }
}
