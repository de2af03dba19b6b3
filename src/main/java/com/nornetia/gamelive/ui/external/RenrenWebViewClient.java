/*
 * Watches page loads in the Renren login WebView and reports them to RenrenLoginActivity. Each
 * finished page with a URL posts message 3. The first page whose title contains "200" also stores
 * a session id into activity.renrenSid and posts message 10001.
 */
package com.nornetia.gamelive.ui.external;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class RenrenWebViewClient extends WebViewClient
{
     RenrenWebViewClient(RenrenLoginActivity renrenloginactivity)
    {
        super();
        activity = renrenloginactivity;
    }

    public final void onPageFinished(WebView webview, String url)
    {
        if (webview != null && webview.getUrl() != null)
        {
            // Posted on every finished page that has a URL, not only on the first one.
            activity.sendMessage(3);
            String title = webview.getTitle();
            // a title containing "200" carries the session id after its first four characters
            if (!loginSent && title != null && title.contains("200"))
            {
                loginSent = true;
                // For a title of "200:abcd", renrenSid becomes "abcd".
                activity.renrenSid = title.substring(4);
                activity.sendMessage(10001);
            }
        }
        super.onPageFinished(webview, url);
    }

    public final boolean shouldOverrideUrlLoading(WebView webview, String url)
    {
        // The link is loaded into this same WebView; the base result is then returned.
        webview.loadUrl(url);
        return super.shouldOverrideUrlLoading(webview, url);
    }
    
    final RenrenLoginActivity activity;
    /**
     * Set on the first matching title, so renrenSid and message 10001 happen at most once for each
     * client instance.
     */
    private boolean loginSent;
}
