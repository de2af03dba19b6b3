/*
 * Base AsyncTask whose doInBackground delegates to runTask, which subclasses override. Results
 * reach a ResultCallback through notifyResult, and a null listener simply skips delivery.
 */
package com.quararex.sdw.woa.recommend.detail2;

import android.content.Context;
import android.os.AsyncTask;

import com.quararex.sdw.woa.recommend.callback.ResultCallback;

import java.util.Map;

public class BaseTask extends AsyncTask
{

    public BaseTask(Context context1)
    {
        listener = null;
        // Keeps the application context, which outlives any single activity.
        context = context1.getApplicationContext();
    }

    protected Map runTask(Object... aobj)
    {
        return null;
    }

    protected final void notifyResult(Map map)
    {
        if(listener != null)
            listener.onResult(map);
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        return runTask(aobj);
    }

    protected ResultCallback listener;
    protected Context context;
}
