/*
 * Edit-profile screen for the current user. loadData fetches the profile via ProfileLoadRequest,
 * which stores it in userProfile and sends message 1; onRefresh then fills the avatar, nickname
 * and mood views. ProfileEditClickListener opens the editor screens for result. After any
 * successful edit, onActivityResult removes the cached entries for both forms of the profile URL.
 */
package com.nornetia.gamelive.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.cache.CacheStore;
import com.nornetia.gamelive.model.ProfileInfo;
import com.nornetia.gamelive.net2.ApiUrls;

public class EditprofileActivity extends BaseActivity
{
  private ImageView   avatarView;
  private TextView    nicknameView;
  private TextView    moodView;
  private View         portraitButton;
  private View         moodButton;
  private View         nicknameButton;
  private TextView    namePromptView;
  /**
   * Null until ProfileLoadRequest succeeds; onRefresh and the click listener both do nothing while
   * it is null.
   */
  ProfileInfo         userProfile;

  private View.OnClickListener clickListener = new ProfileEditClickListener(this);

  /**
   * Sends message 1, which ProfileLoadRequest triggers right after storing userProfile.
   */
  static void access$3900(EditprofileActivity activity) {
    activity.sendMessage(1);
  }

  @Override
  protected final void loadData() {
    // The false flag selects one of the two profile URL forms; onActivityResult clears the cache
    // for both.
    String url = ApiUrls.getUserProfileUrl(null, false);
    sendRequest(new ProfileLoadRequest(this, url));
  }

  @Override
  protected final void onRefresh() {
    super.onRefresh();
    if (userProfile == null) {
      return;
    }
    userProfile.getUserId();
    String avatarUrl = userProfile.getAvatarUrl();
    userProfile.getAvatarType();
    avatarView.setImageBitmap(loadBitmap(1, avatarUrl));
    moodView.setText(userProfile.getMood());
    nicknameView.setText(userProfile.getNickname());
    // "0" means the nickname may still be changed
    if (userProfile.getNicknameChanged().equals("0")) {
      nicknameButton.setVisibility(View.VISIBLE);
      namePromptView.setVisibility(View.VISIBLE);
    } 
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request code 1 is the nickname editor, so a RESULT_OK from it hides the nickname edit
    // controls at once, without waiting for a reload.
    if ((requestCode == 1) && (resultCode == RESULT_OK)) {
      nicknameButton.setVisibility(View.GONE);
      namePromptView.setVisibility(View.GONE);
    }
    
    // Any successful edit removes both cached forms of the profile URL; other result codes leave
    // the cache untouched.
    switch (resultCode) {
      case RESULT_OK:
        CacheStore.remove(ApiUrls.getUserProfileUrl(null, true));
        CacheStore.remove(ApiUrls.getUserProfileUrl(null, false));
        break;
      default:
        return;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    titleView.setText(R.string.gl_edit);
    
    portraitButton = findViewById(R.id.gl_btn_modify_portrait);
    portraitButton.setOnClickListener(clickListener);
    nicknameButton = findViewById(R.id.gl_text_modify_nickname);
    nicknameButton.setOnClickListener(clickListener);
    moodButton = findViewById(R.id.gl_text_modify_info);
    moodButton.setOnClickListener(clickListener);

    avatarView = (ImageView) findViewById(R.id.gl_icon);
    nicknameView = (TextView) findViewById(R.id.gl_mynickname);
    namePromptView = (TextView) findViewById(R.id.gl_txt_modify_name_prompt);
    moodView = (TextView) findViewById(R.id.gl_mymood);
  }
}
