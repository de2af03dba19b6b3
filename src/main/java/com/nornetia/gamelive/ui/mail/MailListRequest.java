package com.nornetia.gamelive.ui.mail;

import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.model.Message;
import com.nornetia.gamelive.util.JsonUtils;

import java.util.ArrayList;
import java.util.Map;

class MailListRequest extends BaseActivity.Request {

	final private MailBoxActivity activity;

	MailListRequest(MailBoxActivity activity, String url) {
		activity.super(url);
		this.activity = activity;
	}

	@Override
	protected void onSuccess(Map<?, ?> data) {
		// Shown items are cleared before the loaded list is replaced; update 1 then redraws the
		// list.
		activity.clearMails();

		// 收件箱数据
		activity.setLoadedMails((ArrayList) JsonUtils
				.bindDataList(data.get("data"), Message.class));

		activity.requestUpdate(1);

	}
}
