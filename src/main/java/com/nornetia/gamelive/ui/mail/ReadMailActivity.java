/*
 * Shows a list of mails, lets the user send a reply, and offers a select mode for checking and
 * deleting mails. loadData starts a ReadMailInfoRequest, which fills entries and may chain a
 * GameInfoRequest for recommended games; each path ends in reloadList, which redraws rows through
 * getView. checkedStates holds one flag per mail: the menu listener resets it on entering select
 * mode, the row check boxes write it, and the delete click reads it through getSelectedMails. The
 * static helpers give the listener and request classes access to members the activity inherits.
 */
package com.nornetia.gamelive.ui.mail;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseActivity;
import com.nornetia.gamelive.base.list.BaseAdapterActivity;
import com.nornetia.gamelive.constant.StorageDirs;
import com.nornetia.gamelive.model.Game;
import com.nornetia.gamelive.model.Message;
import com.nornetia.gamelive.util.TimestampFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 该界面提供给用户查看来往的消息（数据和游戏推荐），回复消息，选择消息，删除消息的功能。<br>
 */
public class ReadMailActivity extends BaseAdapterActivity
{
  //查看消息回复列表
  final void loadReplyList()
  {
    // userId is read from the launching Intent in onCreate; on success ReadMailInfoRequest
    // replaces entries with the returned mails.
    sendRequest(new ReadMailInfoRequest(this,
      "http://api.mailservice.example/message.php?action=replylist&f_userid=" + userId));
  }

  private Game findGameInfo(String dataId)
  {
    // Linear search by id. It returns null while gameInfos is still empty or when no game matches,
    // and getView then hides the recommendation panel.
    Iterator iterator = gameInfos.iterator();
    while (iterator.hasNext())
    {
      Game gameInfo = (Game)iterator.next();
      if (gameInfo.getId().equals(dataId))
        return gameInfo;
    }
    return null;
  }

  // Checks or unchecks every check box currently shown in the list
  static void setCheckBoxesChecked(ReadMailActivity activity, boolean checked)
  {
    // Only rows currently attached to listView are visited; rows bound later take their checked
    // state from checkedStates in getView.
    int panelCount = activity.listView.getChildCount();
    for (int i = 0; i < panelCount; i++)
    {
      // The cast requires each row's root to be a RelativeLayout, and only its direct children are
      // searched for a CheckBox.
      RelativeLayout panel = (RelativeLayout)activity.listView.getChildAt(i);
      int childCount = panel.getChildCount();
      for (int j = 0; j < childCount; j++)
      {
        View child = panel.getChildAt(j);
        if ((child instanceof CheckBox))
        	((CheckBox)child).setChecked(checked);
      }
    }
  }

  /**
   * Writes the flag for every mail in entries, including rows not on screen, which the view walk
   * in setCheckBoxesChecked cannot reach.
   */
  static void setAllMailsChecked(ReadMailActivity activity, boolean checked)
  {
    Iterator iterator = activity.entries.iterator();
    while (iterator.hasNext())
    {
      Message mail = (Message)iterator.next();
      activity.checkedStates.put(mail, Boolean.valueOf(checked));
    }
  }

  /**
   * Returns the mails marked true, in entries order, or an empty list. Every mail in entries
   * must have an entry in checkedStates; a missing key gives null, and unboxing it throws
   * NullPointerException.
   */
  static ArrayList getSelectedMails(ReadMailActivity activity)
  {
    ArrayList selectedMails = new ArrayList();
    Iterator iterator = activity.entries.iterator();
    while (iterator.hasNext())
    {
      Message mail = (Message)iterator.next();
      if (((Boolean)activity.checkedStates.get(mail)).booleanValue())
        selectedMails.add(mail);
    }
    return selectedMails;
  }

  // The following give the listener and request classes access to inherited members
  static void runRequest(ReadMailActivity activity, BaseActivity.Request request)
  {
    activity.sendRequest(request);
  }

  static void reloadList(ReadMailActivity activity)
  {
    activity.refreshList(1);
  }

  static ArrayList getMailList(ReadMailActivity activity)
  {
    return activity.entries;
  }

  static void setMailList(ReadMailActivity activity, ArrayList mailList)
  {
    activity.entries = mailList;
  }
  
  /**
   * Like setCheckBoxesChecked, this changes only attached rows; getView applies selectMode to rows
   * it binds later.
   */
  final void setCheckBoxVisibility(int visibility)
  {
    int panelCount = this.listView.getChildCount();
    for (int i = 0; i < panelCount; i++)
    {
      RelativeLayout panel = (RelativeLayout)this.listView.getChildAt(i);
      int childCount = panel.getChildCount();
      for (int j = 0; j < childCount; j++)
      {
        View child = panel.getChildAt(j);
        if ((child instanceof CheckBox))
        	((CheckBox)child).setVisibility(visibility);
      }
    }
  }
  
  /**
   * Returns the screen to send mode. It is used after a successful delete, through pendingReset,
   * and when back is pressed in select mode.
   */
  private void resetPanels()
  {
    this.selectMailCheckBox.setChecked(false);
    this.sendMailPanel.setVisibility(View.VISIBLE);
    this.deleteMailPanel.setVisibility(View.GONE);
    this.selectMailPanel.setVisibility(View.GONE);
    setCheckBoxVisibility(View.GONE);
    this.guidePanel.setVisibility(View.VISIBLE);
    this.selectMode = false;
  }

  /**
   * Rebuilds the map so that each mail in entries maps to false and keys from an earlier list are
   * dropped. getSelectedMails relies on this.
   */
  final void resetCheckedStates()
  {
    this.checkedStates.clear();
    Iterator iterator = entries.iterator();
    while (iterator.hasNext())
    {
      Message mail = (Message)iterator.next();
      this.checkedStates.put(mail, Boolean.valueOf(false));
    }
  }

  @Override
  protected final View getView(int position, View contentDisplayView)
  {
    ViewHolder viewHolder;
    if (contentDisplayView == null)
    {
      // A row is inflated only when there is no view to recycle; its child views are looked up
      // once and kept in the row's tag.
      contentDisplayView = this.inflater.inflate(R.layout.gl_list_item_readmail, null, false);

      viewHolder = new ViewHolder();
      viewHolder.msgPanelLeft = 
			  ((RelativeLayout)contentDisplayView.findViewById(R.id.gl_readmail_content_left));
      viewHolder.msgPanelRight = 
			  ((RelativeLayout)contentDisplayView.findViewById(R.id.gl_readmail_content_right));
      viewHolder.gameRecommendPanelLeft = 
			  ((RelativeLayout)contentDisplayView.findViewById(R.id.gl_readmail_content_left_gamerecommend));
      viewHolder.gameIcon = 
			  ((ImageView)contentDisplayView.findViewById(R.id.gl_icon));
      viewHolder.gameName = 
			  ((TextView)contentDisplayView.findViewById(R.id.gl_txt_gamerecommendmail_name));
      viewHolder.gameDesc = 
			  ((TextView)contentDisplayView.findViewById(R.id.gl_txt_gamerecommendmail_desc));
      viewHolder.dateLeft = 
			  ((TextView)contentDisplayView.findViewById(R.id.mailbox_send_date_left));
      viewHolder.contentLeft = 
			  ((TextView)contentDisplayView.findViewById(R.id.gl_readmail_content_left_msg));
      viewHolder.dateRight = 
			  ((TextView)contentDisplayView.findViewById(R.id.mailbox_send_date_right));
      viewHolder.contentRight = 
			  ((TextView)contentDisplayView.findViewById(R.id.content_right));
      viewHolder.select = 
			  ((CheckBox)contentDisplayView.findViewById(R.id.gl_checkbox_readmail_selectall));

      contentDisplayView.setTag(viewHolder);
    }
    else
    {
      viewHolder = (ViewHolder)contentDisplayView.getTag();
    }
    // The row's mail comes from items, while the selection helpers walk entries.
    Message mail = (Message)items.get(position);

    // Mails whose sender is userId go in the left panel with the sender name; all others go in the
    // right panel with the gl_me prefix, passed through Html.fromHtml.
    if (mail.getSenderId().equals(userId))
    {
      viewHolder.dateLeft.setText(TimestampFormatter.format(mail.getSendTime()));
      viewHolder.contentLeft.setText(mail.getSenderName() + "：" + mail.getContent());
      viewHolder.msgPanelLeft.setVisibility(View.VISIBLE);
      viewHolder.dateLeft.setVisibility(View.VISIBLE);
      viewHolder.msgPanelRight.setVisibility(View.GONE);
      viewHolder.select.setTag(mail);

      // Type "1" marks a game recommendation, whose data id is looked up among the games that
      // GameInfoRequest loaded.
      if (mail.getType().equals("1"))
      {
        Game gameInfo = findGameInfo(mail.getData_id());
        if (gameInfo != null)
        {
          ImageView gameIcon = viewHolder.gameIcon;
          gameInfo.getId();
          gameIcon.setImageBitmap(loadBitmap(2, gameInfo.getIconUrl()));
          // The game id tag is read by ReadMailClickListener to open GameActivity for that game.
          viewHolder.gameIcon.setTag(gameInfo.getId());
          viewHolder.gameIcon.setOnClickListener(this.clickListener);
          viewHolder.gameName.setText(gameInfo.getName());
          viewHolder.gameDesc.setText(gameInfo.getDescription());
          viewHolder.gameRecommendPanelLeft.setVisibility(View.VISIBLE);
        }
        else
        {
          viewHolder.gameRecommendPanelLeft.setVisibility(View.GONE);
        }
      }
      else
      {
        viewHolder.gameRecommendPanelLeft.setVisibility(View.GONE);
      }

      // Visibility is set on every bind because a recycled row may come from either mode.
      if (this.selectMode)
        viewHolder.select.setVisibility(View.VISIBLE);
      else
    	  viewHolder.select.setVisibility(View.GONE);
    }
    else
    {
      viewHolder.dateRight.setText(TimestampFormatter.format(mail.getSendTime()));
      viewHolder.contentRight.setText(Html.fromHtml(
        getString(R.string.gl_me) + "：" + mail.getContent()));
      viewHolder.msgPanelRight.setVisibility(View.VISIBLE);
      viewHolder.msgPanelLeft.setVisibility(View.GONE);
      viewHolder.dateLeft.setVisibility(View.GONE);
      viewHolder.gameRecommendPanelLeft.setVisibility(View.GONE);
      // The right margin is set on every bind, 80 in select mode and 8 otherwise, because a
      // recycled row may carry either value.
      RelativeLayout.LayoutParams layoutParams = 
        (RelativeLayout.LayoutParams)viewHolder.msgPanelRight.getLayoutParams();

      if (this.selectMode)
      {
        viewHolder.select.setVisibility(View.VISIBLE);
        layoutParams.rightMargin = 80;
      }
      else
      {
        viewHolder.select.setVisibility(View.GONE);
        layoutParams.rightMargin = 8;
      }
      viewHolder.msgPanelRight.setLayoutParams(layoutParams);
    }
    // A new listener is attached before the checked state is restored. The setChecked calls below
    // therefore write to this mail's flag, not to the flag of the mail the recycled view showed
    // before.
    viewHolder.select.setOnCheckedChangeListener(
      new ReadMailCheckedChangeListener(this, mail));
    // With no key for the mail, the box keeps whatever checked state the recycled view had.
    if (this.checkedStates.containsKey(mail))
    {
      if (((Boolean)this.checkedStates.get(mail)).booleanValue())
        viewHolder.select.setChecked(true);
      else
    	  viewHolder.select.setChecked(false);
    }
    return contentDisplayView;
  }

  @Override
  protected final void loadData()
  {
    loadReplyList();
  }

  @Override
  protected final void onRefresh()
  {
    super.onRefresh();
    // Each refresh empties the reply box and unchecks the attached check boxes.
    this.replyContent.setText("");
    int panelCount = this.listView.getChildCount();
    for (int i = 0; i < panelCount; i++)
    {
      RelativeLayout panel = (RelativeLayout)this.listView.getChildAt(i);
      int childCount = panel.getChildCount();
      for (int j = 0; j < childCount; j++)
      {
        View child = panel.getChildAt(j);
        if ((child instanceof CheckBox))
        {
          CheckBox cb = (CheckBox)child;
          // Unchecking fires each box's ReadMailCheckedChangeListener, which sets false for the
          // mails in attached rows only.
          if (cb.isChecked())
        	  cb.setChecked(false);
        }
      }
    }
    // The full reset runs only after DeleteReplyRequest removed mails, so that checkedStates drops
    // their keys and holds a false for each remaining mail.
    if (this.pendingReset)
    {
      resetPanels();
      resetCheckedStates();
      this.pendingReset = false;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // userId is set before super.onCreate, so it is already available if the base class loads data
    // during creation.
    Intent intent = getIntent();
    userId = intent.getStringExtra(StorageDirs.userIdKey);
    super.onCreate(savedInstanceState);

    super.titleView.setText(R.string.gl_mail);

    this.selectMailCheckBox = 
    	(CheckBox)findViewById(R.id.checkbox_select_mail);
    // One shared ReadMailClickListener handles these buttons and the game icons, telling them
    // apart by view id.
    this.selectMailCheckBox.setOnClickListener(this.clickListener);

    this.deleteButton = (Button)findViewById(R.id.gl_btn_delete_mail);
    this.deleteButton.setOnClickListener(this.clickListener);

    this.sendButton = ((Button)findViewById(R.id.gl_btn_send_mail));
    this.sendButton.setOnClickListener(this.clickListener);

    this.replyContent = 
    	((EditText)findViewById(R.id.gl_edit_readmail_replymailcontent));

    this.sendMailPanel = 
      ((RelativeLayout)findViewById(R.id.gl_readmail_sendmail_panel));

    this.selectMailPanel = 
      ((RelativeLayout)findViewById(R.id.gl_readmail_selectmail_panel));

    this.deleteMailPanel = 
      ((RelativeLayout)findViewById(R.id.gl_readmail_deletemail_panel));

    this.guidePanel = findViewById(R.id.gl_guide_panel);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    super.onCreateOptionsMenu(menu);
    MenuItem deleteMenuItem = menu.add(getString(R.string.gl_delete));
    deleteMenuItem.setIcon(R.drawable.gl_menu_delete_48x48);
    // Picking this item enters select mode through ReadMailMenuListener.
    deleteMenuItem.setOnMenuItemClickListener(new ReadMailMenuListener(this));
    return true;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      // In select mode, back leaves select mode and consumes the key; otherwise the default back
      // handling runs.
      if (this.selectMode)
      {
        this.resetPanels();
        this.resetCheckedStates();
        this.selectMode = false;
        refreshList(1);
      }
      else
      {
        return super.onKeyDown(keyCode, event);
      }
    }
    else
    {
      return super.onKeyDown(keyCode, event);
    }
    return true;
  }

  /**
   * Holds a row's child views in the row's tag, so recycled rows skip findViewById.
   */
  private class ViewHolder
  {
    RelativeLayout msgPanelLeft;
    RelativeLayout msgPanelRight;

    RelativeLayout gameRecommendPanelLeft;
    ImageView gameIcon;
    TextView gameName;
    TextView gameDesc;

    TextView dateLeft;
    TextView contentLeft;
    TextView dateRight;
    TextView contentRight;
    CheckBox select;

    private ViewHolder()
    {
    }
  }

  
  CheckBox selectMailCheckBox;
  RelativeLayout sendMailPanel;
  RelativeLayout deleteMailPanel;
  RelativeLayout selectMailPanel;
  private Button deleteButton;
  private Button sendButton;
  EditText replyContent;
  /**
   * Replaced by GameInfoRequest; empty until that request succeeds, so recommendation panels stay
   * hidden until then.
   */
  ArrayList gameInfos = new ArrayList();
  String userId;
  /**
   * True from the delete menu item until back is pressed or a delete succeeds; getView reads it to
   * show the row check boxes.
   */
  boolean selectMode = false;
  /**
   * Set by DeleteReplyRequest and cleared in onRefresh.
   */
  boolean pendingReset = false;
  View guidePanel;

  /**
   * Message to Boolean checked flag. Its keys should cover entries, as getSelectedMails requires.
   */
  Map checkedStates = new HashMap();
  private View.OnClickListener clickListener = new ReadMailClickListener(this);
}
