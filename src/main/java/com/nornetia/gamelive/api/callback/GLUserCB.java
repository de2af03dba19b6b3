/*
 * Callback that delivers a single user, or an error string on failure.
 */
package com.nornetia.gamelive.api.callback;

import com.nornetia.gamelive.api.GLUser;

/**
 * 用户回调
 * <p/>
 */
public interface GLUserCB extends GLAPICallback {

    void onSuccess(GLUser user);
}
