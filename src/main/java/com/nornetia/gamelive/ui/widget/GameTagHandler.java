/*
 * Turns custom HTML tags of the form game_<id>, leaderboard_<id> and user_<id> into clickable
 * spans when used as an Html tag handler. On an opening tag it records the current text length and
 * the id after the prefix; on the closing tag it spans the text in between and attaches the
 * matching click span, which launches an activity through this handler's context. Only one start
 * and one id are held at a time, so nested tags of these kinds overwrite each other's.
 */
package com.nornetia.gamelive.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;

import org.xml.sax.XMLReader;

public final class GameTagHandler implements Html.TagHandler {
	
	private int spanStart = 0;
	private int spanEnd = 0;
	private String tagName = "";
	Context context;

	/**
	 * constructor
	 */
    public GameTagHandler(Context context) {
    	this.context = context;
	}
	
	/**
	 * interlface TagHandler's implement method
	 */
	@Override
	public final void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

		// The prefix is matched case-insensitively, but the id is cut from the tag as given.
		if(tag.toLowerCase().startsWith("game_")){
			if(opening) {
				this.spanStart = output.length();
				this.tagName = tag.substring(5);
			} else {
				this.spanEnd = output.length();
				// An empty id, as from a bare "game_" tag, adds no span.
				if(!this.tagName.isEmpty()) {
					output.setSpan(new GameClickSpan(this, this.tagName), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
	    } else if(tag.toLowerCase().startsWith("leaderboard_")){
	    	if(opening) {
				this.spanStart = output.length();
				this.tagName = tag.substring(12);
			} else {
				this.spanEnd = output.length();
				if(!this.tagName.isEmpty()) {
					output.setSpan(new LeaderboardClickSpan(this, this.tagName), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
	    } else if(tag.toLowerCase().startsWith("user_")){
	    	if(opening) {
				this.spanStart = output.length();
				this.tagName = tag.substring(5);
			} else {
				this.spanEnd = output.length();
				if(!this.tagName.isEmpty()) {
					output.setSpan(new ProfileClickSpan(this, this.tagName), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
	    }
	}
}
