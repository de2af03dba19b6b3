/*
 * Passes the server's answer for a score submission on to the caller's callback. When the request
 * fails or reports false, it saves the score in the local cache through ScoreSubmitter.submitScore
 * and reports that save result.
 */
package com.nornetia.gamelive.achievement;

import com.nornetia.gamelive.data.callback.BooleanCallback;

/**
 * 积分提交回调
 */
final class ScoreCallback implements BooleanCallback {

	final ScoreSubmitter owner;

	private BooleanCallback callback;

	private String value;

	public ScoreCallback(final ScoreSubmitter owner, final BooleanCallback callback, final String value) {
		this.owner = owner;
		this.callback = callback;
		this.value = value;
	}

	/**
	 * 积分提交失败 --> 保存到本地缓存
	 */
	@Override
	public final void onFailure() {
		// True here means stored locally, not accepted by the server.
		boolean saveResult = this.owner.submitScore(this.value);
		if (this.callback != null) this.callback.onResult(saveResult);
	}

	/**
	 * 积分提交结果, 失败时保存到本地缓存
	 */
	@Override
	public final void onResult(final boolean success) {
		if (success) {
			if (this.callback != null) {
				this.callback.onResult(success);
			}
		} else {
			boolean saveResult = this.owner.submitScore(this.value);
			if (this.callback != null) this.callback.onResult(saveResult);
		}
	}

}
