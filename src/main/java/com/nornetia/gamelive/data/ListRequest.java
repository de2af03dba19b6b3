/*
 * Base for loading a list delivered through a ListCallback.
 */
package com.nornetia.gamelive.data;

import com.nornetia.gamelive.data.callback.ListCallback;

public abstract class ListRequest
{
    public abstract void loadList(ListCallback cb);
}
