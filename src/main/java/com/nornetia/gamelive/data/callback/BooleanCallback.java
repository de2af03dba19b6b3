/*
 * Callback receiving a boolean outcome, or onFailure from Callback.
 */
package com.nornetia.gamelive.data.callback;

public interface BooleanCallback extends Callback
{
    void onResult(boolean result);
}
