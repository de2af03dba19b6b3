/*
 * Failure hook shared by the array, boolean, list and profile callbacks.
 */
package com.nornetia.gamelive.data.callback;

public interface Callback
{
    void onFailure();
}
