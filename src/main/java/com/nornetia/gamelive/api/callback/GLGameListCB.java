/*
 * Callback that delivers a list of games or an error message.
 */
package com.nornetia.gamelive.api.callback;

import com.nornetia.gamelive.api.GLGame;

import java.util.List;

/**
 * 游戏列表回调
 * <p/>
 */
public interface GLGameListCB extends GLAPICallback {

    void onSuccess(List<GLGame> games);
}
