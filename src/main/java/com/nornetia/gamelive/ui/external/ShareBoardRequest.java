/*
 * Turns the outcome of the share request into a message to ShareBoardActivity, 20001 on success
 * and 20002 on failure. Both outcomes are then handled in its onHandleMessage.
 */
package com.nornetia.gamelive.ui.external;

import com.nornetia.gamelive.base.BaseActivity;

import java.util.ArrayList;
import java.util.Map;

class ShareBoardRequest extends BaseActivity.Request {
	final ShareBoardActivity activity;
	ShareBoardRequest(ShareBoardActivity activity, String url, String method, ArrayList params) {
		activity.super(url, method, params);
		this.activity = activity;
	}


		@Override
		protected void onSuccess(Map<?, ?> response){
			activity.sendMessage(20001);
		}

		/**
		 * 响应错误事件
		 */
		@Override
		protected void onFailure(Map<?, ?> response) {
			activity.sendMessage(20002);

		}
}
