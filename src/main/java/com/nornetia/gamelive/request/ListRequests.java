package com.nornetia.gamelive.request;

import com.nornetia.gamelive.achievement.task.TaskExecutor;
import com.nornetia.gamelive.data.callback.ListCallback;

public final class ListRequests {

    /**
     * Queues a list request for the URL on the task executor; results arrive through the callback.
     */
    public static void fetchList(ListCallback callback, String url) {
        TaskExecutor.execute(new ListRequest(url, callback));
    }

}
