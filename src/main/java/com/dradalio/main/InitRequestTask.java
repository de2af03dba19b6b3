/*
 * Performs the startup request. It clears the cached ad state, then sends buildRequest(true)
 * Base64-encoded in the request path. The reply is Base64-decoded into JSON, and its notification
 * and full-ad values go into static config. A non-empty update URL opens WebActivity on that
 * address, and every failure is caught and printed, so the task never throws.
 */
package com.dradalio.main;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

final class InitRequestTask implements Runnable {
	private AppConfig2 config;

	InitRequestTask(AppConfig2 config) {
		this.config = config;
	}

	@Override
	public final void run() {
		try {

			AppConfig2.cachedAds = null;
			TheAdVirtualGoods.shownCount = 0;
			AppConfig2.needsRefresh = true;
			// 判断网络是否有效
			if (DeviceInfo.isNetworkAvailable(AppConfig2.context) == true) {
				String json = config.buildRequest(true).toString();
				String reply = ApiClient.fetchUrl(AppConfig2.apiUrl + "/idva/init/"
						+ Base64.encode(json.getBytes()));
				new StringBuilder("date = ").append(reply);
				if (reply != null) {
					try {

						// An empty reply becomes null, which makes the JSON parse throw, so that
						// case ends in the catch below.
						if (reply.equals("")) {
							reply = null;
						} else {
							reply = new String(Base64.decode(reply));
						}
						JSONObject jobject = new JSONObject(reply);
						// getString throws when a key is absent, which skips the assignments after
						// it.
						String updateurl = jobject.getString("updateurl");
						AppConfig2.notifyValue = jobject.getString("notifiy");
						AppConfig2.adFull = jobject.getString("adfull");

						// Only a non-empty update URL opens the page; an empty string leaves the
						// user where they are.
						if (updateurl != null && !"".equals(updateurl)) {
							Context pcontext = AppConfig2.context;
							Intent intent = new Intent(pcontext,
									WebActivity.class);
							intent.putExtra("responseURL", updateurl);
							pcontext.startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
