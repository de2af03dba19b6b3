/*
 * Callback for a list of achievements; failures come through the inherited string-based onFailure.
 */
package com.nornetia.gamelive.api.callback;

import com.nornetia.gamelive.api.GLAchievement;

import java.util.List;

/**
 * 成就列表回调
 * <p/>
 */
public interface GLAchievementListCB extends GLAPICallback {

    void onSuccess(List<GLAchievement> achievements);
}
