/*
 * Menu action that clears the activity WebView's cache, including disk files, and reloads the
 * current page. Returning true marks the click as handled.
 */
package com.dradalio.main;

import android.view.MenuItem;

final class ReloadMenuClickListener implements MenuItem.OnMenuItemClickListener {
	private WebActivity activity;

	ReloadMenuClickListener(WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		activity.mWebView.clearCache(true);
		activity.mWebView.reload();

		return true;
	}

}
