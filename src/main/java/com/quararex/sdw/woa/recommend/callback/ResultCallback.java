/*
 * Base for asynchronous result listeners; each subclass receives its results as one untyped Map.
 */
package com.quararex.sdw.woa.recommend.callback;

import java.util.Map;

public abstract class ResultCallback
{

    public ResultCallback()
    {
    }

    public abstract void onResult(Map map);
}
