/*
 * Fetches the user's Renren friend list from a web service, using an access token passed in the
 * launching intent, and lets the user tick friends. It then posts a share message to the ticked
 * friends through a second request. loadData's request fills entries with User objects and
 * rebuilds checkedStates with every entry set to false, and getView keeps row checkboxes and the
 * map in step. The next button joins the ticked ids into friendIds and opens a ShareGameDialog
 * whose send button calls sendShareRequest. RenrenFriendsRequest reports back with message 20001
 * or 20002, which onHandleMessage turns into closing the page or only dismissing the dialog.
 */
package com.nornetia.gamelive.ui.external;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.base.list.BaseAdapterActivity;
import com.nornetia.gamelive.model.Game;
import com.nornetia.gamelive.model.User;
import com.nornetia.gamelive.util.ToastHelper;
import com.nornetia.gamelive.util.ToastUtil;
import com.nornetia.gamelive.util.JsonUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 人人通讯录页面.
 */
public class RenrenFriendsActivity extends BaseAdapterActivity {

	private Button nextButton;
	CheckBox selectAllBox;
	/**
	 * Comma-separated ids of the ticked friends, rebuilt on each press of next and put into the
	 * share request URL.
	 */
	String friendIds;
	/**
	 * Read from the "renrensid" extra and placed in both request URLs.
	 */
	String accessToken;
	ShareGameDialog shareDialog;
	Game shareGame;	
	Map checkedStates = new HashMap<User, Boolean>();
	String shareText = null;

	private OnClickListener clickListener = new OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_renren_next:
					// Reset before joining so that ids from an earlier press are not repeated.
					friendIds = "";
				
					ArrayList<User>user = getSelectedUsers(RenrenFriendsActivity.this);
					// Ids are joined with commas in entries order, so ticked users with ids 7 and
					// 9 give "7,9".
					for( User userinfo:user){
						if(friendIds!="") {
							friendIds += ",";
						}
						friendIds += userinfo.getUserid();
					}
					
					// An empty result means no friend is ticked, so a warning is shown and no
					// dialog opens.
					if(friendIds.equals("")){
						ToastUtil.showMessage(RenrenFriendsActivity.this, R.string.gl_gamerecommendwarning);
						return;
					}
					shareDialog = new ShareGameDialog(RenrenFriendsActivity.this, R.style.gl_dialog_share);
					if (shareText != null) {
						shareDialog.setShareText(shareText);
					} else {
						if (shareGame != null) {
							shareDialog.setShareGame(shareGame);
						}
						//游戏描述是否已选、已复制成分享文字
						shareDialog.setIsWithGameDesc(true);
					}
					shareDialog.setSendListener(new SendListener());
					shareDialog.show();					
					break;
				case R.id.gl_checkbox_select_all:
					setCheckBoxesChecked(RenrenFriendsActivity.this,selectAllBox.isChecked());
					setCheckedStates(RenrenFriendsActivity.this,selectAllBox.isChecked());
					break;
				default:
					break;
			}

		}

	};

	/**
	 * Returns ticked users in entries order. Every entry must have a value in checkedStates, which
	 * resetChecked provides after each load.
	 */
	private static ArrayList<User> getSelectedUsers(RenrenFriendsActivity activity) {
		ArrayList<User> list = new ArrayList<User>();
		for (User user : (ArrayList<User>) activity.entries) {
			if ((Boolean) activity.checkedStates.get(user)) {
				list.add(user);
			}
		}
		return list;
	}

	/**
	 * Reaches only rows attached to listView; setCheckedStates then covers every entry.
	 */
	private static void setCheckBoxesChecked(RenrenFriendsActivity activity, boolean checked) {
		int childCount = activity.listView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			RelativeLayout item = (RelativeLayout) activity.listView.getChildAt(i);
			int itemChildCount = item.getChildCount();
			for (int j = 0; j < itemChildCount; j++) {
				View child = item.getChildAt(j);
				if (child instanceof CheckBox) {
					((CheckBox) child).setChecked(checked);
				}
			}
		}
	}

	private static void setCheckedStates(RenrenFriendsActivity activity, boolean checked) {
		for (User user : (ArrayList<User>) activity.entries) {
			activity.checkedStates.put(user, checked);
		}
	}

	private static void resetChecked(RenrenFriendsActivity activity) {
		activity.checkedStates.clear();
		for (User user : (ArrayList<User>) activity.entries) {
			activity.checkedStates.put(user, Boolean.FALSE);
		}
	}

	/**
	 * The dialog's current content goes in the POST body as "content", while the token and
	 * friendIds go in the URL. The next button must therefore have filled friendIds before this
	 * runs.
	 */
	private static void sendShareRequest(RenrenFriendsActivity activity) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(1);
		params.add(new BasicNameValuePair("content", activity.shareDialog.getShareContent()));
		activity.sendRequest(new RenrenFriendsRequest(activity,
				"http://api.service.example/misc.php?action=renrenmessage&access_token=" + activity.accessToken + "&ids="
						+ activity.friendIds, "post", params));
	}

	/**
	 * Posted to this activity's own handler, where onHandleMessage acts on it.
	 */
	static void notifySuccess(RenrenFriendsActivity activity) {
		activity.sendMessage(20001);
	}

	static void notifyFailure(RenrenFriendsActivity activity) {
		activity.sendMessage(20002);
	}

	@Override
	protected final View getView(int position, View convertView) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gl_list_item_renren_friends, null, false);
			holder = new ViewHolder();
			holder.label = (TextView) convertView.findViewById(R.id.gl_label);
			holder.select = (CheckBox) convertView.findViewById(R.id.checkbox_select_friends);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final User friend = (User) items.get(position);

		holder.label.setText(friend.getName());
		holder.select.setTag(friend);

		// Set before the state is restored so that restoring a recycled row writes to this friend,
		// not to the friend the row showed before.
		holder.select.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (checkedStates.containsKey(friend)) {
					checkedStates.put(friend, isChecked);
				}
			}
		});
		if (checkedStates.containsKey(friend)) {
			if ((Boolean) checkedStates.get(friend)) {
				holder.select.setChecked(true);
			} else {
				holder.select.setChecked(false);
			}
		}
		return convertView;
	}

	/**
	 * 处理分享发送结果的消息
	 */
	@Override
	protected final void onHandleMessage(Message msg) {

		switch (msg.what) {

			case 20001:
				if (shareDialog != null && shareDialog.isShowing()) {
					shareDialog.dismiss();
				}
				ToastHelper.showShortToast(this, getString(R.string.gl_findfriend_renren_send_success));
				// Hands back the intent the activity was started with, marked RESULT_OK.
				setResult(RESULT_OK, getIntent());
				finish();
				break;

			// On failure the dialog closes but the page stays open with its ticks kept, so next
			// can be pressed again.
			case 20002:
				if (shareDialog != null && shareDialog.isShowing()) {
					shareDialog.dismiss();
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected final void loadData() {
		BaseActivity.Request request = new BaseActivity.Request("http://api.service.example/misc.php?action=renrenfriendlist&access_token=" + accessToken) {

			@SuppressWarnings("unchecked")
			@Override
			protected void onSuccess(Map<?, ?> data) {
				entries.clear();
				// Friends are bound from the "data" value of the response. resetChecked then
				// reseeds the map against the new User objects before message 1 is posted.
				entries = (ArrayList<User>) (JsonUtils.bindDataList(data.get("data"), User.class));
				resetChecked(RenrenFriendsActivity.this);
				sendMessage(1);
			}
		};
		sendRequest(request);
	}

	private class ViewHolder {
		CheckBox select;
		TextView label;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shareText = getIntent().getStringExtra("sharetext");
		if (shareText == null) {
			String title = getIntent().getStringExtra("gametip");
			String desc = getIntent().getStringExtra("gamedesc");
			if (title != null && desc != null) {
				shareGame = new Game();
				shareGame.setInvitetip(title);
				shareGame.setIntro(desc);
			}
		}
		accessToken = getIntent().getStringExtra("renrensid");
		titleView.setText(R.string.gl_selectfriend);
		nextButton = (Button) findViewById(R.id.btn_renren_next);
		nextButton.setOnClickListener(clickListener);

		selectAllBox = (CheckBox) findViewById(R.id.gl_checkbox_select_all);
		selectAllBox.setOnClickListener(clickListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// With the field nulled, SendListener and the message handler skip the dialog after
		// destroy.
		shareDialog = null;
	}
	
	class SendListener implements OnClickListener {
		
		public void onClick(View v) {
				if (shareDialog != null && shareDialog.isShowing()){					
					sendShareRequest(RenrenFriendsActivity.this);
				}		
				
		}

	}

}
