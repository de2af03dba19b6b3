/*
 * First step of loading a profile: it parses the user record into activity.profile, calls
 * access$6800, then chains the count request and, unless profileMode is 3, calls access$5000 with
 * 1.
 */
package com.nornetia.gamelive.ui.profile;

import com.nornetia.gamelive.base.BaseRequest;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.ProfileInfo;
import com.nornetia.gamelive.json.JsonUtil;

import java.util.Map;

final class ProfileInfoRequest extends BaseRequest
{
  final ProfileActivity activity;

  ProfileInfoRequest(ProfileActivity profileActivity, String url, CacheEntry cacheEntry)
  {
    super(profileActivity, url, cacheEntry);
    activity = profileActivity;
  }

  @Override
  protected final void onSuccess(Map map)
  {
    activity.profile = ((ProfileInfo)JsonUtil.parseObject(map.get("data").toString(), ProfileInfo.class));
    ProfileActivity.access$6800(activity);
    // The count request starts only after this reply, so in this flow profileStats is set after
    // profile.
    ProfileActivity.executeRequest(new ProfileDataNumRequest(this, "http://gateway.example/user.php?action=datanum&userid=" + activity.userId));
    if (ProfileActivity.profileMode != 3)
      ProfileActivity.access$5000(activity, 1);
  }
}
