/*
 * When an activation report succeeds, this calls ApkUpdater.checkForUpdate on the request's worker
 * thread. When it fails, it gets only the base handling.
 */
package com.belromex.game.latale.small;

final class ActivationRequest extends HttpTask {

	ActivationRequest(String url) {
		super(url);
	}

	@Override
	protected final void onSuccess(String responseData) {
		super.onSuccess(responseData);
		ApkUpdater.checkForUpdate();
	}

	@Override
	protected final void onFail(String exception) {
		super.onFail(exception);
	}
}
