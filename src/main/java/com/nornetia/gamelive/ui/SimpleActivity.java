/*
 * Full-screen activity with a GameLive button and an options menu whose items call GameLive APIs
 * and UI screens. onCreate registers the game with GameLiveCore, wires the button to HomeActivity
 * and creates a LoginCallback. Menu items are wired to listener classes that take this activity.
 * Those listeners pass results back to the inner callback classes, which report each outcome as a
 * toast on this activity. Pressing Back logs out of GameLiveCore and closes the screen.
 */
package com.nornetia.gamelive.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLiveCore;
import com.nornetia.gamelive.api.GLAchievement;
import com.nornetia.gamelive.api.GLUser;
import com.nornetia.gamelive.api.callback.GLAchievementListCB;
import com.nornetia.gamelive.api.callback.GLBooleanCB;
import com.nornetia.gamelive.api.callback.GLUserCB;
import com.nornetia.gamelive.api.callback.GLUserListCB;
import com.nornetia.gamelive.ui.home.HomeActivity;
import com.nornetia.gamelive.util.ToastUtil;

import java.util.List;

/**
 * 简单Activity
 */
public class SimpleActivity extends Activity implements View.OnClickListener {
    /**
     * The image in the layout that opens HomeActivity when clicked.
     */
    private ImageView gameLiveButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Window features must be requested before setContentView. Android rejects
		 // requestWindowFeature once content has been added.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);  
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,   
		    WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(R.layout.gl_simple);
        // Registers with game id "1" and the given key before any menu action can call the API.
        GameLiveCore.registerGame("1", "YOUR_GAME_SECRET_KEY");
        
        
        gameLiveButton = (ImageView)findViewById(R.id.gamelive);
        gameLiveButton.setOnClickListener(this);
        
        // The LoginCallback is built with this activity, but the reference is not stored.
        new LoginCallback(this, (byte) 0);
	}
    
	@Override
	public void onClick(View view) {
		// Only the GameLive button is handled. Clicks from other views fall through without
		// action.
		switch(view.getId()) {
			case R.id.gamelive:
			    Intent intent = new Intent(SimpleActivity.this, HomeActivity.class);
			    startActivity(intent);
			    break;
		}
	}
	
	/**
	 * Reports an achievement list as one toast of names, each followed by a space. An empty list
	 * produces an empty toast.
	 */
	class AchievementCallBack implements GLAchievementListCB {
    	@Override
    	public void onFailure(String message) {
    		// The failure message from the API is not shown; every failure gives the same text.
    		ToastUtil.showMessage(SimpleActivity.this, "execute failure.");
    	}

    	@Override
    	public void onSuccess(List<GLAchievement> achievements) {
    		StringBuffer sb = new StringBuffer();
    		for(GLAchievement ach : achievements) {
    			sb.append(ach.name);
    			sb.append(" ");
    		}
    		
    		ToastUtil.showMessage(SimpleActivity.this, sb.toString());
    	}
    }
    
	/**
	 * A success callback carrying false shows the same text as onFailure, so the user cannot tell
	 * the two cases apart.
	 */
	class ScoreCallBack implements GLBooleanCB {
	
		@Override
		public void onFailure(String message) {
			ToastUtil.showMessage(SimpleActivity.this, "execute failure.");
		}

		@Override
		public void onSuccess(boolean success) {
			if(success) {
				ToastUtil.showMessage(SimpleActivity.this, "execute success.");
			} else {
				ToastUtil.showMessage(SimpleActivity.this, "execute failure.");
			}
			
		}
	}
	
	/**
	 * Same reporting rules as ScoreCallBack, used for achievement unlock results.
	 */
	class UnlockCallBack implements GLBooleanCB {

		@Override
		public void onFailure(String message) {
			ToastUtil.showMessage(SimpleActivity.this, "execute failure.");
		}

		@Override
		public void onSuccess(boolean success) {
			if(success) {
				ToastUtil.showMessage(SimpleActivity.this, "execute success.");
			} else {
				ToastUtil.showMessage(SimpleActivity.this, "execute failure.");
			}
			
		}

	}
	
	/**
	 * Joins the returned user names into a single toast, with a space after each name.
	 */
	class FriendsCallBack implements GLUserListCB {

		@Override
		public void onFailure(String message) {
			ToastUtil.showMessage(SimpleActivity.this, "execute failure.");
		}

		@Override
		public void onSuccess(List<GLUser> users) {
			StringBuffer sb = new StringBuffer();
			for(GLUser user : users) {
				sb.append(user.name);
				sb.append(" ");
			}
			
			ToastUtil.showMessage(SimpleActivity.this, sb.toString());
		}

	}
    
	/**
	 * Shows the newMsgCount field of the returned user, or a generic text on failure.
	 */
	class UserNewMsgCB implements GLUserCB {

	 
		@Override
		public void onFailure(String message) { 		
			ToastUtil.showMessage(SimpleActivity.this, "Request failure.");
		}

 

		@Override
		public void onSuccess(GLUser user) { 
			ToastUtil.showMessage(SimpleActivity.this, "Your new message count is " + user.newMsgCount + "!");
		}

	}
	
	/**
	 * Greets the logged-in user by combining a welcome string resource with the user's name.
	 */
	private class LoginUserCB implements GLUserCB {


		@Override
		public void onFailure(String message) {
			ToastUtil.showMessage(SimpleActivity.this, "login failure.");
		}
 

		@Override
		public void onSuccess(GLUser user) { 
			ToastUtil.showMessage(SimpleActivity.this, getString(R.string.gl_welcomeinfo) + ", " + user.name + "!");
		}
		
	}	
	
	/**
	 * Builds three submenus. Each item gets a listener constructed with this activity, so results
	 * can be shown here. Returning true makes the menu display.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    
	    SubMenu comapi = menu.addSubMenu("api");
        comapi.add(getString(R.string.gl_getfriendlistaddtionmenu)).setOnMenuItemClickListener(new FriendListMenuListener(this));
        comapi.add(getString(R.string.gl_getachievementaddtionmenu)).setOnMenuItemClickListener(new AchievementMenuListener(this));
        comapi.add(getString(R.string.gl_unlocktheachievementaddtionmenu)).setOnMenuItemClickListener(new LoadTopRequestMenuListener(this));
        comapi.add(getString(R.string.gl_uploadscoreaddtionmenu)).setOnMenuItemClickListener(new RandomScoreMenuListener(this));
        comapi.add(getString(R.string.gl_getnewmessagecount)).setOnMenuItemClickListener(new FetchInfoMenuListener(this));
        
	    SubMenu woa = menu.addSubMenu("woa");
	    woa.add("Login UI").setOnMenuItemClickListener(new NoopMenuListener(this));
	    woa.add("Charge UI").setOnMenuItemClickListener(new IdleMenuListener(this));
        
        SubMenu ui = menu.addSubMenu("uis");
	    ui.add("Leaderboards UI").setOnMenuItemClickListener(new OpenScoreRankingsMenuListener(this));
	    ui.add("Leaderboard UI").setOnMenuItemClickListener(new OpenScoreDetailMenuListener(this));
	    ui.add("More Game UI").setOnMenuItemClickListener(new GameGroupMenuListener(this));
	    
	    return true;
	}
	
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	     if (keyCode == KeyEvent.KEYCODE_BACK){
	    	 // Back logs out of GameLiveCore before finishing the activity. Returning true
	    	 // consumes the key so the default back handling does not also run.
	    	 GameLiveCore.logout();
	         this.finish(); 
	         return true;
	     }
	    // Any other key goes to the default Activity handling.
	    return super.onKeyDown(keyCode, event);  
	}
}
