/*
 * HTTP task that reads a profile from the response's data entry and reports a single number: the
 * sum of its first, second and third values. The sum is delivered as the type string of a new
 * UserDataFetcher.
 */
package com.nornetia.gamelive.request;

import com.nornetia.gamelive.data.ProfileRequest;
import com.nornetia.gamelive.achievement.UserDataFetcher;
import com.nornetia.gamelive.achievement.task.HttpRequestTask;
import com.nornetia.gamelive.data.callback.ProfileCallback;
import com.nornetia.gamelive.json.JsonUtil;
import com.nornetia.gamelive.model.ProfileInfo;

import java.util.Map;

final class StatRequest extends HttpRequestTask {

    final ProfileCallback callback;

    StatRequest(String url, ProfileCallback callback) {
        super(url);
        this.callback = callback;
    }

    @Override
    protected final void onFailure() {
        callback.onFailure();
    }

    @Override
    protected final void onSuccess(Map map) {
        ProfileInfo profileInfo = (ProfileInfo) JsonUtil.parseObject(map.get("data").toString(), ProfileInfo.class);
        // sum of the three values; unparsable values count as zero
        int type = 0;
        try {
            // Each value is parsed in its own try block, so one bad value does not lose the
            // others. For example, "3", "x" and "5" give "8". A null value also throws
            // NumberFormatException, so it counts as zero.
            type += Integer.parseInt(profileInfo.getFirstValue());
        } catch (NumberFormatException ignored) {

        }

        try {
            type += Integer.parseInt(profileInfo.getSecondValue());
        } catch (NumberFormatException ignored) {

        }

        try {
            type += Integer.parseInt(profileInfo.getThirdValue());
        } catch (NumberFormatException ignored) {

        }

        // Only type is set on this request; no other field is filled in here.
        ProfileRequest profileRequest = new UserDataFetcher();
        profileRequest.type = String.valueOf(type);
        callback.onProfile(profileRequest);

    }
}
