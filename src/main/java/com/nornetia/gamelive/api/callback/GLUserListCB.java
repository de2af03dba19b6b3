/*
 * Callback that delivers a list of users, or an error string on failure.
 */
package com.nornetia.gamelive.api.callback;

import com.nornetia.gamelive.api.GLUser;

import java.util.List;

/**
 * 用户列表回调
 * <p/>
 */
public interface GLUserListCB extends GLAPICallback {

    void onSuccess(List<GLUser> users);
}
