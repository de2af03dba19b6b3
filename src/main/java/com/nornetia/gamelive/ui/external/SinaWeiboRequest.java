/*
 * Posts to Sina Weibo through BaseRequest and reports the result through SinaWeiboActivity's
 * static hooks. The response map is passed only to the base failure handling.
 */
package com.nornetia.gamelive.ui.external;

import java.util.ArrayList;
import java.util.Map;

import com.nornetia.gamelive.base.BaseRequest;

final class SinaWeiboRequest extends BaseRequest
{
     SinaWeiboRequest(SinaWeiboActivity sinaweiboactivity, String s, String s1, ArrayList arraylist)
    {
        super(sinaweiboactivity, s, s1, arraylist);
        activity = sinaweiboactivity;
    }

    @Override
    protected final void onSuccess(Map map)
    {
        SinaWeiboActivity.onPostSuccess(activity);
    }
    
    @Override
    protected final void onFailure(Map map)
    {
        // Base failure handling runs before the activity is told, so its effects come first.
        super.onFailure(map);
        SinaWeiboActivity.onPostFailure(activity);
    }
    
    final SinaWeiboActivity activity;
}
