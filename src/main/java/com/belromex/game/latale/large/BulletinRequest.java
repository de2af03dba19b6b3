/*
 * Fetches the bulletin and, when the response parses as JSON holding a "bulletin" object, copies
 * its title and content into GameStatistics' static fields.
 */
package com.belromex.game.latale.large;

import org.json.JSONException;
import org.json.JSONObject;

final class BulletinRequest
        extends HttpRequestTask {
    BulletinRequest(String url) {
        super(url);
    }

    protected final void onSuccess(String response) {
        super.onSuccess(response);
        JSONObject bulletinObject = null;
        try {
            // Malformed JSON is logged and leaves both bulletin fields untouched instead of
            // failing the request.
            JSONObject str = new JSONObject(response);
            bulletinObject = str;
        } catch (JSONException ex) {
            ex.printStackTrace();
            bulletinObject = null;
        }
        if (bulletinObject != null)
            bulletinObject = bulletinObject.optJSONObject("bulletin");
        if (bulletinObject != null) {
            // A missing key yields null, so a bulletin without a title clears any title stored
            // earlier.
            GameStatistics.bulletinTitle = bulletinObject.optString("title", null);
            GameStatistics.bulletinContent = bulletinObject.optString("content", null);
        }
    }

    protected final void onFailure(String errorMsg) {
        super.onFailure(errorMsg);
    }
}
