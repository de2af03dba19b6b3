/*
 * Dialog that shows the text to share, with a send button and a cancel button. The text comes from
 * setContent if one was given. Otherwise it is built from a GameInfo: the one passed in, or else
 * the session's current one. It is the share message, with the description added when wanted.
 * Setters must be called before the first show(): onCreate reads the send listener, the text and
 * the title flag once, and later changes don't reach the views.
 */
package com.nornetia.gamelive.ui.external;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.model.GameInfo;
import com.nornetia.gamelive.util.SessionInfoHolder;

public final class ShareContentDialog extends Dialog
    implements android.view.View.OnClickListener
{
    public ShareContentDialog(Context context)
    {
        super(context, R.style.gl_dialog_share);
        content = null;
        gameInfo = null;
        // Both flags start true: the description is appended and the general share title is used
        // until disableTitleMode is called.
        withGameDesc = true;
        withGameTitle = true;
        inflater = LayoutInflater.from(context);
    }

    public final void disableTitleMode()
    {
        withGameTitle = false;
    }

    public final String getShareText()
    {
        String shareText;
        // Explicit content takes priority and skips both the GameInfo lookup and the description.
        if (content != null)
        {
            shareText = content;
        } else
        {
            GameInfo gameinfo;
            if (gameInfo != null)
                gameinfo = gameInfo;
            else
                gameinfo = SessionInfoHolder.getCurrentInfo();
            StringBuffer stringbuffer = new StringBuffer();
            stringbuffer.append(gameinfo.getShareMessage());
            // A share message "Play X" with description "Fun" gives "Play X\n\nFun". An empty
            // description leaves just "Play X".
            if (withGameDesc)
            {
                String description = gameinfo.getDescription();
                if (!description.equals(""))
                {
                    stringbuffer.append("\n");
                    stringbuffer.append("\n");
                    stringbuffer.append(description);
                }
            }
            shareText = stringbuffer.toString();
        }
        return shareText;
    }

    public final void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.gl_btn_share_cancel: 
            dismiss();
            break;
        }
    }

    protected final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(inflater.inflate(R.layout.gl_sharegame_dialog, null));
        sendButton = (Button)findViewById(R.id.gl_btn_share_send);
        cancelButton = (Button)findViewById(R.id.gl_btn_share_cancel);
        contentView = (TextView)findViewById(R.id.gl_txt_share_content);
        titleView = (TextView)findViewById(R.id.gl_dialog_title);
        // Whatever listener was set before the dialog was first shown is wired here; without one,
        // send does nothing.
        sendButton.setOnClickListener(sendListener);
        cancelButton.setOnClickListener(this);
        contentView.setText(getShareText());
        int i;
        // With withGameTitle true, the title is gl_findfriend_share_dialog_title; after
        // disableTitleMode it is gl_findfriend_sina_share_dialog_title.
        if (withGameTitle)
            i = R.string.gl_findfriend_share_dialog_title;
        else
            i = R.string.gl_findfriend_sina_share_dialog_title;
        titleView.setText(i);
    }

    public final void setContent(String content)
    {
        this.content = content;
    }

    public final void setGameInfo(GameInfo gameinfo)
    {
        gameInfo = gameinfo;
    }

    public final void setSendListener(android.view.View.OnClickListener onclicklistener)
    {
        sendListener = onclicklistener;
    }

    public final void setWithGameDesc(boolean withGameDesc)
    {
        this.withGameDesc = withGameDesc;
    }

    private Button sendButton;
    private Button cancelButton;
    private TextView contentView;
    private TextView titleView;
    private android.view.View.OnClickListener sendListener;
    private boolean withGameDesc;
    private boolean withGameTitle;
    private GameInfo gameInfo;
    private String content;
    private LayoutInflater inflater;
}
