/*
 * HTTP task that reduces every outcome to a boolean: success reports true, failure reports false,
 * and the response map is ignored.
 */
package com.nornetia.gamelive.request;

import com.nornetia.gamelive.achievement.task.HttpRequestTask;
import com.nornetia.gamelive.data.callback.BooleanCallback;

import java.util.Map;

final class BooleanRequest extends HttpRequestTask {

    final BooleanCallback callback;

    BooleanRequest(String url, BooleanCallback callback) {
        super(url);
        this.callback = callback;
    }

    @Override
    protected final void onFailure() {
        // No error detail is passed on; the callback only sees false.
        callback.onResult(false);
    }

    @Override
    protected final void onSuccess(Map map) {
        callback.onResult(true);
    }
}
