/*
 * Base for a request that carries its URL, method, body, sid and token and reports a boolean
 * outcome.
 */
package com.nornetia.gamelive.data;

import com.nornetia.gamelive.data.callback.BooleanCallback;

public abstract class GameLiveTask
{
    public String url;
    public String method;
    public String body;
    public String sid;
    public String token;

    public abstract void execute(BooleanCallback cb);
}
