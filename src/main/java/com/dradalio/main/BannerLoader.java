/*
 * Fetches banner data for one ad list and hands one chosen entry to its BannerView. The
 * constructor records itself as the static instance and loads at once on the calling thread, which
 * can block there. loadAd waits for device info, builds a Base64-encoded JSON request, reuses
 * AppConfig2.cachedResponse when it is set, and retries every 30 seconds while the fetch returns
 * null. Entries in the decoded data array are taken in turn through AppConfig2.adIndex. The
 * server's adtime value sets AdManager's refresh interval.
 */
package com.dradalio.main;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class BannerLoader {
	private Context context;		//广告调用的上下文
	private BannerView bannerView;	//广告条显示View
	private String uri = "";
	private String response;
	private String listId;
	
	private static DeviceInfo deviceInfo = null;    //设备信息查询接口
	private static int dataCount =0;							  //返回的广告数量
	public static BannerLoader instance; 			  //广告条调用接口
	public static int shownCount ;									  //广告条展示次数
	private static int lastDataLength = 0;
	
	public BannerLoader(Context context, String listId) {
		this.context = context;
		instance = this;
		this.listId = listId;
		bannerView = new BannerView();
		loadAd();
	}
	
	/**
	 * Returns the whole response body with its line breaks removed. It returns null when the
	 * network is unavailable or any step throws, and loadAd treats null as a reason to retry.
	 */
	private static String httpGet(String requestUri, Context context) {
		HttpURLConnection connection = null;
		String response = null;
		if (DeviceInfo.isNetworkAvailable(context)) {
			try {
				URL url = new URL(requestUri);
				// Device proxy types 2 and 8 send the request through fixed HTTP proxies on port
				// 80; any other type connects directly.
				if(AppConfig2.deviceInfo.proxyType==2) {
					Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80));
					connection = (HttpURLConnection)url.openConnection(proxy);
				}else if(AppConfig2.deviceInfo.proxyType==8){
					Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.200", 80));
					connection = (HttpURLConnection)url.openConnection(proxy);
				} else {
					connection = (HttpURLConnection)url.openConnection();
				}
				connection.setConnectTimeout(5*1000);
				connection.connect();
				InputStream is = connection.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(is,"UTF-8"));
				String tmpStr = br.readLine();
				StringBuffer sb = new StringBuffer();
				for(int i = 1;tmpStr != null;i++) {
					sb.append(tmpStr);
					tmpStr = br.readLine();
				}
				response = sb.toString();			
				br.close();
				is.close();				
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				if(connection != null)
					connection.disconnect();
			}
		}
		return response;
	}
    
	//生成广告条请求串
	private static JSONObject buildRequestJson() {
		// Wraps the network type, app and market list ids, IMEI, IMSI and user data under a "data"
		// key. A JSONException is swallowed, which can leave the object without "data".
		JSONObject json = new JSONObject();
		JSONObject request = new JSONObject();
		try {
			request.put("nettype", deviceInfo.networkType);
			request.put("app_list_id", AdManager.appId);
			request.put("imei", deviceInfo.imei);
			request.put("imsi", deviceInfo.imsi);
			request.put("market_list_id", AdManager.marketId);
			request.put("usrdata",AppConnect.usrdate);
			json.put("data", request);
		} catch (JSONException e) {}
		return json;
	}
    	//加载广告条内容
	public final void loadAd() {
		int adCounter = shownCount ;
		// This forces a fresh fetch each time the show count reaches a multiple of the last array
		// length. For example, with 5 entries, show 10 gives 10 % 5 == 0, so the cache is cleared.
		if(adCounter!=0 && adCounter%lastDataLength==0){
			AppConfig2.cachedResponse=null;
		}
		// If device info is not ready, this waits 2 s once and then builds its own DeviceInfo.
		if(AppConfig2.deviceInfo==null){
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			if(AppConfig2.deviceInfo==null){
				deviceInfo=new DeviceInfo(context);
			} else {
				deviceInfo = AppConfig2.deviceInfo;
			}
		} else {
			deviceInfo = AppConfig2.deviceInfo;
		}
		uri = AppConfig2.adBaseUrl + "/adva/bannerva/" + Base64.encode(buildRequestJson().toString().getBytes());
		new StringBuilder("aduri = ").append(uri);
		// A cached response skips the network, so the same payload serves several rotations.
		if (AppConfig2.cachedResponse == null) {
			response = httpGet(uri, context);
			AppConfig2.cachedResponse=response;
		} else {
			response = AppConfig2.cachedResponse;
		}
		// This blocks the calling thread, retrying every 30 s until a response arrives or ads are
		// disabled.
		while (response == null && AppConfig2.enabled) {
			try {
				Thread.sleep(30000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			response = httpGet(uri, context);
			AppConfig2.cachedResponse = response;
		}
		if (AppConfig2.enabled && response != null && !response.equals("nodata")) {
			String str = null;
			try {
				str = new String(Base64.decode(response));
			} catch (Exception e) {
				e.printStackTrace();
			}
			new StringBuilder("AdText = ").append(str);
			// The decoded texts "001" and "002" are not parsed; they only clear the cache so the
			// next load refetches.
			if(str != null && !(str.equals("001")||str.equals("002"))) {
				try {
					JSONObject json1  = new JSONObject(str);
					JSONArray jsonArray = json1.getJSONArray("data");
					dataCount = jsonArray.length();
					// An index left from an earlier, longer array is reset to 0 before use.
					if (AppConfig2.adIndex < 0 || AppConfig2.adIndex >= dataCount) {
						AppConfig2.adIndex = 0;
					}
					JSONObject json = (JSONObject) jsonArray.get(AppConfig2.adIndex);
					// The show counter restarts after 30, so it runs 1..31 and the modulo check
					// above keeps working.
					if(shownCount > 30){
						shownCount = 0;
					}
					shownCount++;
					new StringBuilder("notadplayshu =").append(shownCount);
					if (AdManager.refreshEnabled) {
						int count = dataCount;
					} else {
						int count = dataCount;
					}
					lastDataLength = dataCount;
					// Advances round-robin. For example, with 3 entries, showing index 2 resets it
					// to 0 and sets indexWrapped.
					if(AppConfig2.adIndex == dataCount-1){
						AppConfig2.adIndex = 0;
						AppConfig2.indexWrapped=true;
					}else{
						AppConfig2.adIndex++;
					}
					new StringBuilder("adtime ========================= ").append(json1);
					bannerView.setAdData(context,
							json.getString("ad_id"),
							listId,
							json.getString("ad_name"),
							json.getString("ad_icon"),
							json.getString("ad_type"),
							json.getString("ad_targeturl"),
							json.getString("ad_desc"),
							json.getString("ad_style"));
					// A missing or non-numeric adtime throws after the banner is already set, and
					// the catch below still clears the cache.
					AdManager.setRefreshInterval(new Integer(json1.getString("adtime")));
					new StringBuilder("adtime ========================= ").append(new Integer(json1.getString("adtime")));
				} catch (JSONException e) {
					e.printStackTrace();
					// Clearing the cache on a parse failure makes the next load fetch again
					// instead of reusing the bad payload.
					AppConfig2.cachedResponse=null;
				} catch (NumberFormatException e) {
					e.printStackTrace();
					AppConfig2.cachedResponse=null;
				}
			} else if (str != null) {
				AppConfig2.cachedResponse=null;
			}
		}
	}
    
	/**
	 * Any exception from stopping the banner is caught and only printed.
	 */
	public final void stop() {
		try {
			if(bannerView!=null)bannerView.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
}
