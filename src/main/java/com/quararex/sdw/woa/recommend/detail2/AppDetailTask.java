/*
 * Fetches the detail record of one app in the background and hands it to a ResultCallback, which
 * execute must receive as its first argument. runTask posts the app id to a fixed endpoint through
 * HttpRequest. parseResponse turns the reply into a map holding a SoftWareDetail and calls
 * notifyResult from the worker thread, so the callback runs off the main thread. A failed reply
 * instead sends message 5 to DetailHandler, which shows a toast. The handler binds to the looper
 * of the thread that constructs the task, so construction belongs on a looper thread such as the
 * main thread.
 */
package com.quararex.sdw.woa.recommend.detail2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quararex.sdw.woa.recommend.callback.ResultCallback;
import com.quararex.sdw.woa.recommend.detail.SoftWareDetail;
import com.quararex.sdw.woa.recommend.util2.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AppDetailTask extends BaseTask
{

    public AppDetailTask(Context context, String s)
    {
        super(context);
        handler = new DetailHandler(this);
        appId = s;
    }

    /**
     * errno is dereferenced first, so it must be present. Success means errno "0" with no errcode.
     * The result map starts with error 1 and reaches error 0 only when parsing finishes without an
     * exception. An exception returns the map as it stands, still with error 1.
     */
    private Map parseResponse(Map map)
    {
        String s = (String)map.get("errno");
        String s1 = (String)map.get("errcode");
        String s2 = (String)map.get("content");
        HashMap hashmap = new HashMap();
        if(s.equalsIgnoreCase("0") && s1 == null){
        	hashmap.put("name", "MSG_SoftCategoryList_Arrive");
        	hashmap.put("error", Integer.valueOf(1));
        	if (!s.equals("0")) {
	            hashmap.put("errMsg", s2);
	            hashmap.put("errcode", s1);
        	} else {

	            try {
	                JSONObject detailJsonObj;
	                // content is itself JSON. Its AppDataDetail value is a nested JSON string,
	                // parsed separately after its newlines are removed.
	                detailJsonObj = new JSONObject(s2);
	                if(detailJsonObj.has("AppDataDetail"))
	                {
	                    JSONObject appDetailobj;
	                    if(detailJsonObj.has("AppDataDetail"))
	                    {
	                        appDetailobj = new JSONObject(detailJsonObj.getString("AppDataDetail").replace("\n", ""));
	                    } else
	                    {
	                        appDetailobj = null;
	                    }
	                    // Each field below takes its key with newlines stripped, or null when the
	                    // key is absent. The pairing is exactly as written: for instance,
	                    // appPkgName goes to setFileSize and appPkgVersionName to setCategory,
	                    // which SoftListAdapter passes on as package name and version name.
	                    SoftWareDetail softwaredetail = new SoftWareDetail();
	                    softwaredetail.setDescription(appDetailobj.has("appDesc") ? appDetailobj.getString("appDesc").replace("\n", "") : null);
	                    softwaredetail.setDownloadUrl(appDetailobj.has("appid") ? appDetailobj.getString("appid").replace("\n", "") : null);
	                    softwaredetail.setPackageName(appDetailobj.has("appName") ? appDetailobj.getString("appName").replace("\n", "") : null);
	                    softwaredetail.setScreenshots(appDetailobj.has("appPicturePath") ? appDetailobj.getString("appPicturePath").replace("\n", "") : null);
	                    softwaredetail.setChangeLog(appDetailobj.has("appRatingLevel") ? appDetailobj.getString("appRatingLevel").replace("\n", "") : null);
	                    softwaredetail.setAppName(appDetailobj.has("appSize") ? appDetailobj.getString("appSize").replace("\n", "") : null);
	                    softwaredetail.setAuthor(appDetailobj.has("appSortNO") ? appDetailobj.getString("appSortNO").replace("\n", "") : null);
	                    softwaredetail.setPermissions(appDetailobj.has("appState") ? appDetailobj.getString("appState").replace("\n", "") : null);
	                    softwaredetail.setVersion(appDetailobj.has("appVersion") ? appDetailobj.getString("appVersion").replace("\n", "") : null);
	                    softwaredetail.setIconUrl(appDetailobj.has("appIconPath") ? appDetailobj.getString("appIconPath").replace("\n", "") : null);
	                    softwaredetail.setFileSize(appDetailobj.has("appPkgName") ? appDetailobj.getString("appPkgName").replace("\n", "") : null);
	                    softwaredetail.setCategory(appDetailobj.has("appPkgVersionName") ? appDetailobj.getString("appPkgVersionName").replace("\n", "") : null);
	                    softwaredetail.setLanguage(appDetailobj.has("appPkgVersionCode") ? appDetailobj.getString("appPkgVersionCode").replace("\n", "") : null);
	                    softwaredetail.setLastUpdate(appDetailobj.has("appLanguage") ? appDetailobj.getString("appLanguage").replace("\n", "") : null);
	                    softwaredetail.setAppId(appDetailobj.has("appDownPath") ? appDetailobj.getString("appDownPath").replace("\n", "") : null);
	                    softwaredetail.setDeveloper(appDetailobj.has("appCreateTime") ? appDetailobj.getString("appCreateTime").replace("\n", "") : null);
	                    softwaredetail.setMinOsVersion(appDetailobj.has("appscreenshoturl") ? appDetailobj.getString("appscreenshoturl").replace("\n", "") : null);
	                    softwaredetail.setDownloadCount(appDetailobj.has("appDownNum") ? appDetailobj.getString("appDownNum").replace("\n", "") : null);
	                    softwaredetail.setRating(appDetailobj.has("appType") ? appDetailobj.getString("appType").replace("\n", "") : null);
	                    softwaredetail.setVersionName(appDetailobj.has("appauthor") ? appDetailobj.getString("appauthor").replace("\n", "") : null);
	                    // appImgType must parse as a decimal int. A missing key hands null to
	                    // Integer.valueOf, which throws NumberFormatException just as non-numeric
	                    // text does. Either way, only the rank setter is skipped.
	                    try {
	                        softwaredetail.setRank(Integer.valueOf(appDetailobj.has("appImgType") ? appDetailobj.getString("appImgType").replace("\n", "") : null).intValue());
	                    } catch (NumberFormatException numberformatexception) {
	                        numberformatexception.printStackTrace();
	                    }
	                    // softDetail is added only when AppDataDetail exists; without it the
	                    // callback still receives the map, just without a detail.
	                    hashmap.put("softDetail", softwaredetail);
	                }
	                // An exception thrown inside the callback is also caught below and returns the
	                // map.
	                notifyResult(hashmap);
	            }
	            catch(Exception exception)
	            {
	                exception.printStackTrace();
	                return hashmap;
	            }

	            hashmap.put("error",Integer.valueOf(0));
        	}
        } else {
        	// The toast has to be shown on the handler's thread, so the worker only posts message
        	// 5. It then returns an empty map without notifying the listener.
        	Message m = new Message();
        	m.what = 5;
        	handler.sendMessage(m);
        }
        return hashmap;
    }

    @Override
    protected final Map runTask(Object... aobj)
    {
        // The cast throws ClassCastException unless the first execute argument is a
        // ResultCallback. It is stored before the request so that notifyResult can reach it.
        listener = (ResultCallback)aobj[0];
        HttpRequest httprequest = new HttpRequest(context);
        httprequest.addParam("AppID", appId);
        // Called on the worker thread; the map the request returns goes straight to parseResponse.
        return parseResponse(httprequest.request("http://oa-service.example/WirelessOA/api/appmore/appdetail"));
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        return runTask(aobj);
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        super.onPostExecute(obj);
    }

    private String appId;
    private Handler handler;
}
