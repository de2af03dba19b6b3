/*
 * Fetches the recommended-app list for one category id and rebuilds the shared cache from it.
 * runTask runs in the background through doInBackground. It stores the ResultCallback from
 * args[0], posts the app's version code and the id to the list endpoint, and hands the response
 * map to parseResponse. parseResponse checks errno and errcode, then turns each AppDataList entry
 * into a SoftWareDetail. Each one is appended to RecommendConstants.softCache under the category
 * id, and its index there is the position that DownloadNotifier and NotificationTask use. A server
 * error instead posts a message to FailureHandler, which shows a toast.
 */
package com.quararex.sdw.woa.recommend.detail2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quararex.sdw.woa.recommend.callback.ResultCallback;
import com.quararex.sdw.woa.recommend.detail.SoftWareDetail;
import com.quararex.sdw.woa.recommend.util2.AppUtils;
import com.quararex.sdw.woa.recommend.util2.HttpRequest;
import com.quararex.sdw.woa.recommend.util2.RecommendConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取推荐软件列表的任务
 * 
 * @see 请求网络并将软件列表解析到缓存中
 */
public final class AppListTask extends BaseTask {
	/**
	 * Key under which the parsed list is cached in softCache, and the AppID request parameter.
	 */
	private String categoryId;

	/**
	 * Created during construction, so the FailureHandler binds to the constructing thread's
	 * Looper; AppListTask must be built on a thread that has one, such as the UI thread, and the
	 * toast shows there.
	 */
	private Handler handler = new FailureHandler(this);

	public AppListTask(final Context context, final String appid) {
		super(context);
		this.categoryId = appid;
	}

	
	/**
	 * Expects the map from HttpRequest.send, with String values under errno, errcode and content.
	 * The returned map has error 1 unless every entry parsed, and it is empty on a server error.
	 */
	private Map parseResponse(Map response) {
		String errno = (String) response.get("errno");
		String errcode = (String) response.get("errcode");
		String content = (String) response.get("content");
		Map map = new HashMap();
		// Treats the response as failed when errno is anything but 0 or any errcode is present;
		// what 4 is the only code FailureHandler acts on.
		if (!errno.equalsIgnoreCase("0") || errcode != null) {// 判断网络获取数据结果是否正确
			Message failureMessage = new Message();
			failureMessage.what = 4;
			handler.sendMessage(failureMessage);
		} else {
			// Stores the single character at index 11 of the raw content as the global category
			// id; content shorter than 12 characters throws here.
			String type = content.substring(11, 12);
			RecommendConstants.categoryId = type;
			map.put("name", "MSG_SoftCategoryList_Arrive");
			map.put("error", 1);
			if (!errno.equals("0")) {
				map.put("errMsg", content);
				map.put("errcode", errcode);
			} else {
				JSONObject json = null;
				try {
					json = new JSONObject(content);
				} catch (Exception e) {
					e.printStackTrace();
					return map;
				}
				// Reuses and empties the cached list for this category when one exists, so a
				// refetch replaces the old entries instead of adding to them; list index i matches
				// AppDataList index i.
				ArrayList<SoftWareDetail> al = (ArrayList<SoftWareDetail>) RecommendConstants.softCache
						.get("" + categoryId);
				if (al == null) {
					RecommendConstants.softCache.put("" + categoryId,
							new ArrayList<SoftWareDetail>());
				} else
					al.clear();

				try {
					JSONArray jsonContent = json.getJSONArray("AppDataList");

					Integer length = jsonContent.length();
					for (int i = 0; i < length.intValue(); i++) {
						JSONObject tempJson = jsonContent.getJSONObject(i);
						if (tempJson != null) {
							SoftWareDetail sftwaredata = new SoftWareDetail();
							// Each key feeds the setter it is paired with here, and readers rely
							// on these pairings: NotificationTask shows getPackageName (from
							// appName) and parses getDownloadUrl (from appid) as a number.
							sftwaredata.setDescription(tempJson
									.getString("appDesc"));
							sftwaredata.setDownloadUrl(tempJson
									.getString("appid"));

							sftwaredata.setPackageName(tempJson
									.getString("appName"));
							sftwaredata.setScreenshots(tempJson
									.getString("appPicturePath"));
							sftwaredata.setChangeLog(tempJson
									.getString("appRatingLevel"));
							sftwaredata.setAppName(tempJson
									.getString("appSize"));
							sftwaredata.setAuthor(tempJson
									.getString("appSortNO"));
							sftwaredata.setPermissions(tempJson
									.getString("appState"));
							sftwaredata.setVersion(tempJson
									.getString("appVersion"));
							sftwaredata.setIconUrl(tempJson
									.getString("appIconPath"));
							sftwaredata.setFileSize(tempJson
									.getString("appPkgName"));
							sftwaredata.setCategory(tempJson
									.getString("appPkgVersionName"));
							sftwaredata.setLanguage(tempJson
									.getString("appPkgVersionCode"));
							sftwaredata.setLastUpdate(tempJson
									.getString("appLanguage"));
							sftwaredata.setAppId(tempJson.getString("appDownPath"));
							sftwaredata.setDeveloper(tempJson
									.getString("appCreateTime"));
							sftwaredata.setMinOsVersion(tempJson
									.getString("appscreenshoturl"));
							sftwaredata.setDownloadCount(tempJson
									.getString("appDownNum"));
							sftwaredata.setRating(tempJson.getString("appType"));
							sftwaredata.setVersionName(tempJson
									.getString("appauthor"));
							((ArrayList<SoftWareDetail>) RecommendConstants.softCache
									.get("" + categoryId)).add(sftwaredata);

						}
					}
					// The listener gets this same map instance; error is still 1 during the call
					// and becomes 0 only after it returns.
					notifyResult(map);
				} catch (Exception e) {
					e.printStackTrace();
					return map;
				}
				map.put("error", 0);
			}
		}
		return map;
	}

	@Override
	protected final Map runTask(Object... args) {

		// args[0] must be the ResultCallback; it is stored in the inherited listener field.
		listener = (ResultCallback) args[0];
		HttpRequest httpReq = new HttpRequest(context);
		new AppUtils(context);
		httpReq.addParam("versioncode", (new StringBuilder()).append(
				AppUtils.getVersionCode(context, "com.quararex.sdw.woa.recommend"))
				.toString());

		httpReq.addParam("AppID", (new StringBuilder())
				.append(categoryId).toString());

		// Blocks on the network, so runTask must stay off the UI thread.
		Map result = httpReq
				.send("http://woa.example/WirelessOA/api/appmore/applikelist");
		return parseResponse(result);
	}

	@Override
	protected final Object doInBackground(Object[] params) {

		return runTask(params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		 super.onPostExecute(result);
	}

}
