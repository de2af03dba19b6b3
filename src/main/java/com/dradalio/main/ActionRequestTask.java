/*
 * Sends a stored action record to the server on a worker thread. When the network is up, it opens
 * the download database on external storage and reads the "act" entry. It then Base64-encodes a
 * JSON form of that entry into the request path and deletes the entry only when the server replies
 * "000". The database is closed in the finally block whether the request succeeds or throws.
 */
package com.dradalio.main;

import java.io.File;

final class ActionRequestTask implements Runnable {
	private AppConfig2 config;

	ActionRequestTask(AppConfig2 config) {
		this.config = config;
	}

	@Override
	public final void run() {
		try {
			// 判断网络是否有效
			if (DeviceInfo.isNetworkAvailable(AppConfig2.context)) {
				File db = new File(DeviceInfo.getSdCardPath()
						+ "/JuZiAD/JuZiDown.db");
				config.database = new DownloadDatabase(db);
				try {

				config.actionData = config.database.getFileLength("act");
				new StringBuilder("actdata ======").append(config.actionData)
						.append("=");
				// A null value or "0" means nothing is pending, so no request is sent.
				if (config.actionData != null && !config.actionData.equals("0")) {
					String json = DownloadRecord.buildActionJson(config.actionData).toString();
					String url = AppConfig2.apiUrl + "/idva/action/"
							+ Base64.encode(json.getBytes());
					String reply = ApiClient.fetchUrl(url);
					new StringBuilder("ActionRequest = ")
							.append(reply);

					// Any other reply, including null, keeps the record so a later run sends it
					// again.
					if ("000".equals(reply)) {
						config.database.deleteRecord("act");
					}
					new StringBuilder("josn = ").append(url);
				}
				} finally {
					config.database.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
