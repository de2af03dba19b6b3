/*
 * Fetches notices for ReadNoticesActivity and replaces its notices with the parsed data array.
 */
package com.nornetia.gamelive.ui.mail;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.json.JsonListParser;
import com.nornetia.gamelive.model.Notice;

import java.util.ArrayList;
import java.util.Map;

final class LoadNoticesRequest extends BaseRequest {
	final ReadNoticesActivity activity;

	LoadNoticesRequest(ReadNoticesActivity activity, String strUrl) {
		super(activity, strUrl);
		this.activity = activity;
	}

	@Override
	protected final void onSuccess(Map jsonObj) {
		activity.notices = (ArrayList) JsonListParser.parseList(jsonObj.get("data").toString(),
				Notice.class);
		// An empty result shows the empty-notice state, and the list is refreshed in either case.
		if (activity.notices.size() == 0) {
			ReadNoticesActivity.showEmptyNotice(activity);
		}
		ReadNoticesActivity.refreshList(activity);
	}
}
