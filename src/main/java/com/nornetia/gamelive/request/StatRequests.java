/*
 * Entry points for stat requests. fetchStat queues a single profile-stat request and fetchStatList
 * queues a friend-list request; both run on the task executor and deliver their results to the
 * given callback.
 */
package com.nornetia.gamelive.request;

import com.nornetia.gamelive.achievement.task.TaskExecutor;
import com.nornetia.gamelive.data.callback.ArrayCallback;
import com.nornetia.gamelive.data.callback.ProfileCallback;

public final class StatRequests {

    public static void fetchStat(ProfileCallback callback, String url) {
        TaskExecutor.execute(new StatRequest(url, callback));
    }

    public static void fetchStatList(ArrayCallback callback, String url) {
        TaskExecutor.execute(new StatListRequest(url, callback));
    }

}
