/*
 * Base for submitting a string value under key, reporting the outcome through a BooleanCallback.
 */
package com.nornetia.gamelive.data;

import com.nornetia.gamelive.data.callback.BooleanCallback;

public abstract class StringRequest
{
    public String key;
    public abstract void submit(String value, BooleanCallback cb);
}
