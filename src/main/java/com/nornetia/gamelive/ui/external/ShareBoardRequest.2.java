/*
 * Sends a share board request through BaseRequest and passes the outcome to ShareBoardActivity's
 * static hooks. The response map is not read.
 */
package com.nornetia.gamelive.ui.external;

import java.util.ArrayList;
import java.util.Map;

import com.nornetia.gamelive.base.BaseRequest;

final class ShareBoardRequest extends BaseRequest
{
     ShareBoardRequest(ShareBoardActivity shareboardactivity, String s, String s1, ArrayList arraylist)
    {
        super(shareboardactivity, s, s1, arraylist);
        activity = shareboardactivity;
    }

    @Override
    protected final void onSuccess(Map map)
    {
        ShareBoardActivity.onShareSuccess(activity);
    }
    
    @Override
    protected final void onFailure(Map map)
    {
        // Unlike SinaWeiboRequest, the base onFailure is not called first.
        ShareBoardActivity.onShareFailure(activity);
    }
    
    final ShareBoardActivity activity;
}
