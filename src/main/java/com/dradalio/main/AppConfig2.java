package com.dradalio.main;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告平台的配置与会话：应用标识、服务器地址、设备信息；创建时上报启动，exit()上报结束。
 */
final class AppConfig2 {
	// 服务器地址（占位主机，经由系统的HTTP代理设置到达）
	static String serverUrl = "http://ad.adhost.example";
	static String adBaseUrl = serverUrl;
	static String apiUrl = "http://api.adhost.example";
	static String actionBaseUrl = apiUrl;
	static String webUrl = "http://www.adhost.example";

	static Context context;
	static DeviceInfo deviceInfo;
	static String appId;
	static String appListId;
	static String appListIded;
	static String marketListId;
	static Boolean running = false;
	static boolean enabled = true;
	static int adIndex = 0;
	static String cachedAds;
	static String cachedResponse;
	static boolean needsRefresh;
	static boolean indexWrapped;
	// 服务器返回"false"时关闭通知广告、全屏广告
	static String notifyValue = "true";
	static String adFull = "true";

	DownloadDatabase database;
	String actionData;

	AppConfig2(Context con) {
		context = con;
		deviceInfo = new DeviceInfo(con);
		try {
			if ("false".endsWith(AppConnect.appid_a)) {
				Bundle bundle = con.getPackageManager().getApplicationInfo(
						con.getPackageName(), PackageManager.GET_META_DATA).metaData;
				appId = bundle.get("JUZI_APPID").toString();
				Object market = bundle.get("MARKET_ID");
				marketListId = market == null ? "juzi" : market.toString();
			} else {
				appId = AppConnect.appid_a;
				marketListId = AppConnect.marketid_a;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		appListId = appId;
		appListIded = appId;
		// SD卡上的缓存与下载记录目录
		if (DeviceInfo.getSdCardPath() != "null") {
			new File(DeviceInfo.getSdCardPath() + "/JuZiAD").mkdirs();
		}
		new Thread(new InitRequestTask(this)).start();
		new Thread(new ActionRequestTask(this)).start();
	}

	final void exit() {
		new Thread(new FinalizeRequestTask(this)).start();
	}

	// 生成启动(init)或结束请求串，结束时带上使用时长（秒）
	final JSONObject buildRequest(boolean init) {
		JSONObject data = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			data.put("app_list_id", appListId);
			data.put("market_list_id", marketListId);
			data.put("usrdata", AppConnect.usrdate);
			data.put("imei", deviceInfo.imei);
			data.put("imsi", deviceInfo.imsi);
			data.put("sdk", deviceInfo.sdkVersion);
			data.put("release", deviceInfo.osRelease);
			data.put("brand", deviceInfo.brand);
			data.put("model", deviceInfo.model);
			data.put("stropt", deviceInfo.screenSize);
			data.put("nettype", deviceInfo.networkType);
			if (!init) {
				data.put("time", (System.currentTimeMillis() - AppConnect.appcountTime) / 1000);
			}
			json.put("data", data);
		} catch (JSONException e) {
		}
		return json;
	}
}
