package com.nornetia.gamelive.ui.external;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class SinaWeiboWebViewClient extends WebViewClient
{
    final SinaWeiboActivity activity;
    private boolean shareSent;

     SinaWeiboWebViewClient(SinaWeiboActivity sinaweiboactivity)
    {
        super();
        activity = sinaweiboactivity;
    }

    public final void onPageFinished(WebView webview, String s)
    {
        if (webview != null && webview.getUrl() != null)
        {
            activity.sendMessage(3);
            String s1 = webview.getTitle();
            // The same "200" title check as the Renren client, but no session id is taken from the
            // title.
            if (!shareSent && s1 != null && s1.contains("200"))
            {
                shareSent = true;
                activity.sendMessage(10001);
            }
        }
        super.onPageFinished(webview, s);
    }

    public final boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        // Every link is loaded in this same WebView.
        webview.loadUrl(s);
        return super.shouldOverrideUrlLoading(webview, s);
    }
}
