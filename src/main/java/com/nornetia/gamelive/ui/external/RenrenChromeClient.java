/*
 * Bridges JavaScript alerts from the Renren login page: each alert is confirmed at once and
 * reported as handled, so no alert box is shown.
 */
package com.nornetia.gamelive.ui.external;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class RenrenChromeClient extends WebChromeClient
{
    final RenrenLoginActivity activity;

    RenrenChromeClient(RenrenLoginActivity renrenloginactivity)
    {
        super();
        activity = renrenloginactivity;
    }

    public final boolean onJsAlert(WebView webview, String url, String message, JsResult jsresult)
    {
        // Confirming resolves the page's alert call so its script continues; returning true tells
        // the WebView not to show its own dialog.
        jsresult.confirm();
        return true;
    }
}
