/*
 * Fetches data for the logged-in user, a data-count profile and the friend list, both through
 * StatRequests. Each method first checks for a user id. When there is none, it calls onFailure on
 * the callback at once and makes no request.
 */
package com.nornetia.gamelive.achievement;

import com.nornetia.gamelive.GameLiveCore;
import com.nornetia.gamelive.data.ProfileRequest;
import com.nornetia.gamelive.data.callback.ArrayCallback;
import com.nornetia.gamelive.data.callback.ProfileCallback;
import com.nornetia.gamelive.net2.ApiUrls;
import com.nornetia.gamelive.request.StatRequests;

/*
* 获取用户信息
*/
public final class UserDataFetcher extends ProfileRequest {

	/**
     * 获取用户信息数量
     * @param callback 用户信息回调
     */
	@Override
	public final void fetchProfile(final ProfileCallback callback) {
		if (GameLiveCore.getUserId() == null) {
			// The callback must not be null here, since onFailure is called on it directly.
			callback.onFailure();
		} else {
			StatRequests.fetchStat(callback, "http://api.service.example/user.php?action=datanum&userid=" + GameLiveCore.getUserId());
		}
	}

	/**
	 * 获取好友列表
	 * @param callback 回调
	 */
	@Override
	public final void fetchItems(final ArrayCallback callback) {
		if (GameLiveCore.getUserId() == null) {
			callback.onFailure();
		} else {
			StatRequests.fetchStatList(callback, ApiUrls.getFriendListUrl(GameLiveCore.getUserId()));
		}
	}
	
}
