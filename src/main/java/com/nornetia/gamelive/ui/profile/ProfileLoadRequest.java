/*
 * Loads the current user's profile for EditprofileActivity. The "data" field is parsed into a
 * ProfileInfo and stored in userProfile, then access$3900 sends message 1 to the activity.
 */
package com.nornetia.gamelive.ui.profile;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.model.ProfileInfo;
import com.nornetia.gamelive.json.JsonUtil;

import java.util.Map;

final class ProfileLoadRequest extends BaseRequest
{
  final EditprofileActivity activity;

  ProfileLoadRequest(EditprofileActivity profileActivity, String url)
  {
    super(profileActivity, url);
    activity = profileActivity;
  }

  @Override
  protected final void onSuccess(Map map)
  {
    activity.userProfile = ((ProfileInfo)JsonUtil.parseObject(map.get("data").toString(), ProfileInfo.class));
    EditprofileActivity.access$3900(activity);
  }
}
