/*
 * Parses the bulletin response as JSON and copies bulletin.title and bulletin.content into
 * Bulletin's static fields.
 */
package com.belromex.game.latale.small;

import org.json.JSONException;
import org.json.JSONObject;

final class BulletinRequest extends HttpTask {

	BulletinRequest(String url) {
		super(url);
	}

	@Override
	protected final void onSuccess(String responseData) {
		super.onSuccess(responseData);

		JSONObject object = null;
		try {
			object = new JSONObject(responseData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A parse failure or a missing "bulletin" object leaves the previous title and content
		// unchanged; a missing key inside the object stores null.
		if (object != null) {
			object = object.optJSONObject("bulletin");
		}
		if (object != null) {
			Bulletin.bulletinTitle = object.optString("title", null);
			Bulletin.bulletinContent = object.optString("content", null);
		}
	}

	@Override
	protected final void onFail(String exception) {
		super.onFail(exception);
	}
}
