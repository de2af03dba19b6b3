/*
 * Clears the shared ad state: the cached ads, the shown count and the refresh flag. When the
 * network is up, it then sends a Base64-encoded finalize request built by buildRequest(false) and
 * ignores the reply.
 */
package com.dradalio.main;

final class FinalizeRequestTask implements Runnable {
	private AppConfig2 config;

	FinalizeRequestTask(AppConfig2 config) {
		this.config = config;
	}

	@Override
	public final void run() {

		try {

			// The reset runs before the network check, so it applies even offline.
			AppConfig2.cachedAds = null;
			TheAdVirtualGoods.shownCount = 0;
			AppConfig2.needsRefresh = true;
			// 判断网络是否有效
			if (DeviceInfo.isNetworkAvailable(AppConfig2.context)) {
				String json = config.buildRequest(false).toString();
				ApiClient.fetchUrl(AppConfig2.apiUrl + "/idva/finalize/"
						+ Base64.encode(json.getBytes()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
