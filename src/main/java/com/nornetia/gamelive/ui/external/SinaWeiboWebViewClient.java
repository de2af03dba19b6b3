/*
 * Tracks page loads in the Sina Weibo WebView. Each finished page with a URL posts message 3 to
 * SinaWeiboActivity. The first page whose title contains "200" posts message 10001 once. No data
 * is taken from the title.
 */
package com.nornetia.gamelive.ui.external;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class SinaWeiboWebViewClient extends WebViewClient
{
    final SinaWeiboActivity activity;
    /**
     * Guards message 10001 so later matching pages don't post it again.
     */
    private boolean shareSent;

     SinaWeiboWebViewClient(SinaWeiboActivity sinaweiboactivity)
    {
        super();
        activity = sinaweiboactivity;
    }

    public final void onPageFinished(WebView webview, String url)
    {
        if (webview != null && webview.getUrl() != null)
        {
            // Posted for every finished page that has a URL, whatever its title.
            activity.sendMessage(3);
            String title = webview.getTitle();
            if (!shareSent && title != null && title.contains("200"))
            {
                shareSent = true;
                activity.sendMessage(10001);
            }
        }
        super.onPageFinished(webview, url);
    }

    public final boolean shouldOverrideUrlLoading(WebView webview, String url)
    {
        // Keeps navigation inside this WebView by loading the link here before returning the base
        // result.
        webview.loadUrl(url);
        return super.shouldOverrideUrlLoading(webview, url);
    }
}
