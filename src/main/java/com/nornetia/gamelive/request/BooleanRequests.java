package com.nornetia.gamelive.request;

import com.nornetia.gamelive.achievement.task.TaskExecutor;
import com.nornetia.gamelive.data.callback.BooleanCallback;

public final class BooleanRequests {

    /**
     * Wraps the URL and callback in a boolean request and hands it to the task executor.
     */
    public static void fetchBoolean(BooleanCallback callback, String url) {
        TaskExecutor.execute(new BooleanRequest(url, callback));
    }
}
