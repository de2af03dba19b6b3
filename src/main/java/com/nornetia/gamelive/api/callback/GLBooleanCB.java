/*
 * Callback for a yes/no result, with the inherited string-based failure.
 */
package com.nornetia.gamelive.api.callback;

/**
 * 布尔结果回调
 * <p/>
 */
public interface GLBooleanCB extends GLAPICallback {
    void onSuccess(boolean b);
}
