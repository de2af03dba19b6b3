/*
 * Forwards the result of an achievement unlock request to the caller's callback. When the request
 * fails or returns false, it stores the achievement through AchievementUnlock.persist and reports
 * that save result instead.
 */
package com.nornetia.gamelive.achievement;

import com.nornetia.gamelive.data.callback.BooleanCallback;

/**
 * 成就解锁请求回调
 */
final class UnlockCallback implements BooleanCallback {
	
	final AchievementUnlock owner;

	private BooleanCallback callback;

	public UnlockCallback(final AchievementUnlock owner, final BooleanCallback bc) {
		this.owner = owner;
		this.callback = bc;
	}

	/**
	 * 请求失败 --> 保存到本地缓存
	 */
	@Override
	public final void onFailure() {
		boolean isPersitSuccess = this.owner.persist();
		// The caller cannot tell a locally cached unlock from a server-confirmed one, since both
		// report true.
		if (this.callback != null) this.callback.onResult(isPersitSuccess);
	}

	/**
	 * 请求结果, 失败时保存到本地缓存
	 */
	@Override
	public final void onResult(final boolean success) {
		if (success) {
			if (this.callback != null) {
				this.callback.onResult(success);
			}
		} else {
			boolean isPersitSuccess = this.owner.persist();
			if (this.callback != null) this.callback.onResult(isPersitSuccess);
		}
	}
}
