/*
 * Loads the user's profile into the edit screen: on success it stores the parsed Profile through
 * access$002 and then calls access$100 with 1.
 */
package com.nornetia.gamelive.ui.profile;

import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.model.Profile;
import com.nornetia.gamelive.util.JsonUtils;

import java.util.Map;

class EditprofileActivity$2 extends BaseActivity.Request
{
  final EditprofileActivity this$0;

  EditprofileActivity$2(EditprofileActivity activity, String url)
  {
    activity.super(url);
    this$0 = activity;
  }

  @Override
  protected void onSuccess(Map<?, ?> map)
  {
    EditprofileActivity.access$002(this$0, JsonUtils.bindData(map.get("data"), Profile.class));
    EditprofileActivity.access$100(this$0, 1);
  }
}
