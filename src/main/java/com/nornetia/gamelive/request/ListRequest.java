/*
 * HTTP task that turns a successful response into a list of achievement-unlock tasks. The
 * response's data entry is parsed as a JSON list of achievement items, and each item is copied
 * into a new AchievementUnlock carrying its method, body, token and sid. The finished list goes to
 * onListResult. A failed request, or a parse that returns null, goes to onFailure instead.
 */
package com.nornetia.gamelive.request;

import com.nornetia.gamelive.data.GameLiveTask;
import com.nornetia.gamelive.achievement.AchievementUnlock;
import com.nornetia.gamelive.achievement.task.HttpRequestTask;
import com.nornetia.gamelive.data.callback.ListCallback;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.AchievementItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ListRequest extends HttpRequestTask {

    final ListCallback callback;

    ListRequest(String url, ListCallback callback) {
        super(url);
        this.callback = callback;
    }

    @Override
    protected final void onFailure() {
        callback.onFailure();
    }

    @SuppressWarnings({"unchecked"})
    @Override
    protected final void onSuccess(Map map) {
        // Parses the string form of the data entry; a null result from the parse sends the
        // callback to onFailure below.
        List<AchievementItem> achievementItems = (ArrayList<AchievementItem>) JsonUtil.parseList(map.get("data").toString(), AchievementItem.class);
        List<GameLiveTask> allTasks;
        if (achievementItems == null) {
            allTasks = null;
        } else {
            // Sized to the item count. An empty item list yields an empty task list, which still
            // counts as success.
            allTasks = new ArrayList<>(achievementItems.size());
            for (AchievementItem achievementItem : achievementItems) {
                // The app id goes into the constructor, and the remaining request fields are
                // copied one by one.
                GameLiveTask gameLiveTask = new AchievementUnlock(achievementItem.getAppId());
                gameLiveTask.method = achievementItem.getMethod();
                gameLiveTask.body = achievementItem.getBody();
                gameLiveTask.token = achievementItem.getToken();
                gameLiveTask.sid = achievementItem.getSid();
                allTasks.add(gameLiveTask);
            }
        }

        if (allTasks != null)
            callback.onListResult(allTasks);
        else
            callback.onFailure();
    }
}
