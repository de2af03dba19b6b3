/*
 * Runs the base success handling for a completed activation request and then starts the update
 * check; failures only defer to the base class.
 */
package com.belromex.game.latale.large;

final class ActivateRequest
        extends HttpRequestTask {

    ActivateRequest(String url) {
        super(url);
    }

    protected final void onSuccess(String response) {
        super.onSuccess(response);
        ApkUpdateThread.checkUpdate();
    }

    protected final void onFailure(String errorMsg) {
        super.onFailure(errorMsg);
    }
}
