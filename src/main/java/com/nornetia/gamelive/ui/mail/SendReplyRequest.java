/*
 * Posts the reply parameters using the given request type. On success it fetches the reply list
 * again, which replaces entries through ReadMailInfoRequest, and shows a sent toast.
 */
package com.nornetia.gamelive.ui.mail;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

class SendReplyRequest extends BaseActivity.Request
{
    final ReadMailClickListener owner;

	SendReplyRequest(ReadMailClickListener owner, String uri, String type, ArrayList params)
    {
        owner.activity.super(uri, type, params);
        this.owner = owner;
    }

    @Override
    protected void onSuccess(Map<?, ?> responseMap)
    {
            owner.activity.loadReplyList();
            ToastUtil.showMessage(owner.activity, R.string.gl_sendmailprompt);
	}
}
