/*
 * Second step of the profile load: started by ProfileInfoRequest after the profile arrives, it
 * parses the friend and game counts into profileStats and then calls ProfileActivity.access$6900.
 */
package com.nornetia.gamelive.ui.profile;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.model.ProfileInfo;
import com.nornetia.gamelive.json.JsonUtil;

import java.util.Map;

final class ProfileDataNumRequest extends BaseRequest
{
  final ProfileInfoRequest parent;

  ProfileDataNumRequest(ProfileInfoRequest infoRequest, String url)
  {
    super(infoRequest.activity, url);
    parent = infoRequest;
  }

  @Override
  protected final void onSuccess(Map map)
  {
    parent.activity.profileStats = ((ProfileInfo)JsonUtil.parseObject(map.get("data").toString(), ProfileInfo.class));
    ProfileActivity.access$6900(parent.activity);
  }
}
