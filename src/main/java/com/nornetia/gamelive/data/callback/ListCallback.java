/*
 * Callback receiving a list result, or onFailure on error.
 */
package com.nornetia.gamelive.data.callback;

import java.util.List;

public interface ListCallback extends Callback
{
    void onListResult(List list);
}
