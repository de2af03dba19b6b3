/*
 * Shows page load progress as a percentage in the given text view, for example "80%" for 80. The
 * layout argument is not kept.
 */
package com.dradalio.main;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

final class WebLayoutChromeClient extends WebChromeClient {
	private final TextView progressText;

	WebLayoutChromeClient(WebLayout layout, TextView progressText) {

		this.progressText = progressText;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		progressText.setText(newProgress + "%");

		super.onProgressChanged(view, newProgress);
	}

}
