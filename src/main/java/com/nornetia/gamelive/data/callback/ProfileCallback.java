/*
 * Callback receiving a ProfileRequest as its result, or onFailure.
 */
package com.nornetia.gamelive.data.callback;

import com.nornetia.gamelive.data.ProfileRequest;

public interface ProfileCallback extends Callback
{
    void onProfile(ProfileRequest request);
}
