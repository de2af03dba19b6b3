/*
 * Background task started from App at launch. It posts the install channel and device identifiers
 * to a server and returns the server's errno, errcode and content as a new map. BaseTask supplies
 * the context and runs doInBackground off the calling thread.
 */
package com.belromex.game.latale.recommend;

import android.content.Context;
import android.util.Log;

import com.belromex.game.latale.stat.StatisticsUtil;
import com.quararex.sdw.woa.recommend.detail2.BaseTask;
import com.quararex.sdw.woa.recommend.util2.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class RecommendTask extends BaseTask {

    private static final String tag = RecommendTask.class.getSimpleName();

    public RecommendTask(Context context) {
        super(context);
    }

    // Uploads the channel, IMSI and IMEI of the device and returns the server's reply
    @Override
    protected final Map runTask(Object... args) {
        // The identifiers come from StatisticsUtil, which reads them from the same context.
        HttpRequest request = new HttpRequest(context);
        request.addParam("channel", StatisticsUtil.getChannel(context));
        request.addParam("imsi", StatisticsUtil.getImsi(context));
        request.addParam("imei", StatisticsUtil.getImei(context));
        request.addParam("", StatisticsUtil.getAndroidId(context));
        // The reply is read as a map; only three of its keys are copied out below.
        Map rs = request.post("http://203.0.113.10:8080/appserver/hnews/savejsonChannelUpload.do");

        // A key that is missing from the reply is stored as null.
        Map ret = new HashMap();
        ret.put("errno", rs.get("errno"));
        ret.put("errcode", rs.get("errcode"));
        ret.put("content", rs.get("content"));
        Log.d(tag, "errno=" + rs.get("errno"));
        Log.d(tag, "errcode=" + rs.get("errcode"));
        Log.d(tag, "content=" + rs.get("content"));
        return ret;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Passes the execute arguments straight through; runTask doesn't read them.
        return this.runTask(params);
    }

}
