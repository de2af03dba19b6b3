/*
 * Fetches one tag's recommended-app list over HTTP on a background thread and turns the JSON reply
 * into SoftWare objects stored in Constants.listCategorys under that tag. doInBackground sends the
 * installed version code and the tag as query parameters. process then checks the reply's errno
 * and errcode. A failure posts message 4 to the handler, which shows a short toast. Success
 * records an update tag, fills the list and runs the callback with a result map.
 */
package com.quararex.sdw.woa.recommend.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.sdw.woa.recommend.bin.SoftWare;
import com.quararex.sdw.woa.recommend.callback.CallBack;
import com.quararex.sdw.woa.recommend.util.AppUtil;
import com.quararex.sdw.woa.recommend.util.Constants;
import com.quararex.sdw.woa.recommend.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSoftWareCategoryListTask extends HttpAsyncTask {

	private String mTag;

	public GetSoftWareCategoryListTask(Context context, String tag) {
		super(context);
		this.mTag = tag;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Map<String, Object> doInBackground(Object... params) {

		// The first argument to execute must be the CallBack that receives the result map.
		mObjCallBack = (CallBack) params[0];

		HttpUtil httpRequest = new HttpUtil(mAppCtx);
		AppUtil appUtil = new AppUtil(mAppCtx);
		int versioncode = appUtil.getSDKVersion(mAppCtx,
				"com.quararex.sdw.woa.recommend");
		httpRequest.addParams("versioncode", versioncode + "");
		httpRequest.addParams("AppID", mTag + "");

		Map<String, String> httpResponse = null;

		httpResponse = httpRequest
				.doGetRequest("http://api.example/WirelessOA/api/appmore/applikelist");

		return process(httpResponse);
	}

	/**
	 * Created when the task is built, so it binds to that thread's looper and the toast is shown
	 * there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				Toast.makeText(mAppCtx, "获取网络数据失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}

	};

	@SuppressWarnings("unchecked")
	private Map<String, Object> process(Map<String, String> map) {
		Map<String, String> resultMap = (Map<String, String>) map;
		String strErrno = resultMap.get("errno");
		String strErrcode = resultMap.get("errcode");
		String strResponse = resultMap.get("content");

		Map<String, Object> mapData = new HashMap<String, Object>();

		// Any errno other than 0, or any errcode present, counts as failure and returns an empty
		// map.
		if (!strErrno.equalsIgnoreCase("0") || strErrcode != null) {
			Message message = new Message();
			message.what = 4;
			handler.sendMessage(message);
		} else {
			// Keeps the single character at index 11 of the raw body; a body shorter than 12
			// characters throws.
			String updatecode = strResponse.substring(11, 12);
			Constants.updatetag = updatecode;
			mapData.put("name", "MSG_SoftCategoryList_Arrive");
			// error stays 1 unless every entry parses; each early return below hands back the map
			// with error 1.
			mapData.put("error", 1);

			if (!strErrno.equals("0")) {
				mapData.put("errMsg", strResponse);
				mapData.put("errcode", strErrcode);
			} else {
				JSONObject jsonObject;

				try {
					jsonObject = new JSONObject(strResponse);
				} catch (Exception e) {
					e.printStackTrace();
					return mapData;
				}

				// An existing list is cleared in place rather than replaced, so holders of it,
				// indexed by position, see the new entries.
				ArrayList<SoftWare> softs = Constants.listCategorys.get(""
						+ mTag);
				if (softs == null) {
					Constants.listCategorys.put("" + mTag,
							new ArrayList<SoftWare>());
				} else {
					softs.clear();
				}
				try {
					JSONArray jArray = jsonObject.getJSONArray("AppDataList");
					Integer count = jArray.length();
					JSONObject appJson = null;
					for (int i = 0; i < count; i++) {
						appJson = jArray.getJSONObject(i);
						if (appJson != null) {
							SoftWare soft = new SoftWare();
							// getString throws on any missing key, which stops the loop at that
							// entry and leaves the entries already added in the list.
							soft.setAppDesc(appJson.getString("appDesc"));
							soft.setAppid(appJson.getString("appid"));
							soft.setAppName(appJson.getString("appName"));
							soft.setAppPicturePath(appJson
									.getString("appPicturePath"));
							soft.setAppRatingLevel(appJson
									.getString("appRatingLevel"));
							soft.setAppSize(appJson.getString("appSize"));
							soft.setAppSortNO(appJson.getString("appSortNO"));
							soft.setAppState(appJson.getString("appState"));
							soft.setAppVersion(appJson.getString("appVersion"));
							soft.setAppIconPath(appJson
									.getString("appIconPath"));
							soft.setAppPkgName(appJson.getString("appPkgName"));
							soft.setAppPkgVersionName(appJson
									.getString("appPkgVersionName"));
							soft.setAppPkgVersionCode(appJson
									.getString("appPkgVersionCode"));
							soft.setAppLanguage(appJson
									.getString("appLanguage"));
							soft.setAppDownPath(appJson
									.getString("appDownPath"));
							soft.setAppCreateTime(appJson
									.getString("appCreateTime"));
							soft.setAppscreenshoturl(appJson
									.getString("appscreenshoturl"));
							soft.setAppDownNum(appJson.getString("appDownNum"));
							soft.setAppType(appJson.getString("appType"));
							soft.setAppauthor(appJson.getString("appauthor"));

							Constants.listCategorys.get("" + mTag).add(soft);
						}

					}

					// The callback runs with error still 1 in the map; it is set to 0 only
					// afterwards.
					doCallback(mapData);
				} catch (Exception e) {
					e.printStackTrace();
					return mapData;
				}

				mapData.put("error", 0);
			}
		}
		return mapData;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
}
