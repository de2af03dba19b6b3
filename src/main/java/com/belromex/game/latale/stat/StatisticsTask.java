/*
 * Gathers device identifiers through StatisticsUtil, sends them as GET parameters to a fixed
 * statistics endpoint, and returns the reply's errno, errcode and content fields as a map.
 * StatisticsUtil.report starts it.
 */
package com.belromex.game.latale.stat;

import android.content.Context;
import android.util.Log;

import com.quararex.sdw.woa.recommend.detail2.BaseTask;
import com.quararex.sdw.woa.recommend.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class StatisticsTask extends BaseTask {
	private static final String TAG = StatisticsTask.class.getSimpleName();
	
	public StatisticsTask(Context appCtx) {
        super(appCtx);
    }

	@Override
	protected Map<String, Object> doInBackground(Object... arg) {
		// Parameters are the channel, IMSI, IMEI and Android id, each read from the task's
		// context.
		HttpUtil httpUtil = new HttpUtil(context);
		httpUtil.addParams("channel", StatisticsUtil.getChannel(context));
		httpUtil.addParams("imsi", StatisticsUtil.getImsi(context));
		httpUtil.addParams("imei", StatisticsUtil.getImei(context));
		httpUtil.addParams("id", StatisticsUtil.getAndroidId(context));
        return process(httpUtil.doGetRequest("http://203.0.113.10:8080/statserver/hnews/savejsonChannelUpload.do"));
	}
	
	/**
	 * Copies the three response keys into a new map and logs them; a key missing from the reply
	 * yields a null value.
	 */
	private Map<String, Object> process(Map<String, String> props) {	    
	    Map<String, Object> mapData = new HashMap<String, Object>();
	    mapData.put("errno", props.get("errno"));
	    mapData.put("errcode", props.get("errcode"));
	    mapData.put("content", props.get("content"));
	    
	    Log.d(TAG, "errno=" + props.get("errno"));
	    Log.d(TAG, "errcode=" + props.get("errcode"));
	    Log.d(TAG, "content=" + props.get("content"));

	    return mapData;
	}
}
