/*
 * Callback receiving a loaded list, or onFailure from Callback.
 */
package com.nornetia.gamelive.data.callback;

import java.util.List;

public interface ArrayCallback extends Callback
{
    void onListLoaded(List list);
}
