/*
 * Shows one game's detail screen: it loads the game record and its notices, then fills a scrolling
 * list header with icon, rating, links, share buttons and a notice ticker. The two loads in
 * loadData run as cached backend requests whose success handlers store results in fields and post
 * message 1; onRefresh then redraws from those fields, so it must tolerate any of them still being
 * null. When the game's isinstall flag is "1" the list shows players with per-player achievement
 * counts; otherwise a gallery of up to four downloaded screenshots is shown instead. Sharing to
 * the microblog goes through ShareGameDialog, a post request, and messages 20001 and 20002.
 */
package com.nornetia.gamelive.ui.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.base.list.BaseAdapterActivity;
import com.nornetia.gamelive.comparator.UserOnlineComparator;
import com.nornetia.gamelive.config.Config;
import com.nornetia.gamelive.drawable.TabButtonGroup;
import com.nornetia.gamelive.cache.CacheEntry;
import com.nornetia.gamelive.model.Game;
import com.nornetia.gamelive.model.User;
import com.nornetia.gamelive.network.RequestConstant;
import com.nornetia.gamelive.ui.CommonOperation;
import com.nornetia.gamelive.ui.achievement.AchievementsActivity;
import com.nornetia.gamelive.ui.external.LocalContactsActivity;
import com.nornetia.gamelive.ui.external.RenrenLoginActivity;
import com.nornetia.gamelive.ui.external.ShareGameDialog;
import com.nornetia.gamelive.ui.external.SinaWeiboActivity;
import com.nornetia.gamelive.ui.leaderboard.LeaderboardsActivity;
import com.nornetia.gamelive.ui.profile.ProfileActivity;
import com.nornetia.gamelive.util.AniFlipperView;
import com.nornetia.gamelive.util.FileNameUtil;
import com.nornetia.gamelive.util.JsonUtils;
import com.nornetia.gamelive.util.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * List screen built on BaseAdapterActivity: the header and footer come from initHeaderView, rows
 * from getView, and list taps arrive in onItemClick.
 */
public class GameActivity extends BaseAdapterActivity implements AdapterView.OnItemClickListener {
	
	/**
	 * Tapped to open the download page; onRefresh hides it on every refresh.
	 */
	private View installPanel;
	private View proGamePanel;
	private View picPanel;
	/**
	 * The loaded game record; it stays null until GameInfoTask succeeds, and the click listener
	 * ignores every tap while it is null.
	 */
	Game game;
	/**
	 * Per-player achievement stats from AchievementStatsTask, searched by findGameById when a
	 * player row is drawn.
	 */
	ArrayList games;
	/**
	 * Notice records; only their intro text is shown, scrolled by noticeFlipper.
	 */
	ArrayList notices;
	String gameId;
	String userId;
	String userNickname;
	private View noticeContainer;
	
	private ImageView gameIconView;
	private TextView developerText;
	private TextView noticeText;
	private TextView gameNameText;
	private TextView gameDescText;
	private ImageView homepageImage;

	private TextView achievementsButton;
	private TextView leaderboardsButton;
	private ImageView sinaShareButton;
	private ImageView renrenShareButton;
	private ImageView addressShareButton;
	private ImageView gameliveShareButton;
	private RatingBar ratingBar;
	
	private FlowAdapter galleryAdapter;
	private Gallery gallery;
	private LinearLayout galleryFoot;
	
	private ImageView galleryImage1,galleryImage2, galleryImage3,galleryImage4;
	
	private Button friendPlayerButton; 
	private Button allPlayerButton; 
	
	/**
	 * The list view is made visible only after both this flag and noticesLoaded are true.
	 */
	boolean gameInfoLoaded;
	boolean noticesLoaded;
	
	TabButtonGroup tabBar = null;
	/** gallery */
	ArrayList similarGames = new ArrayList();
	/**
	 * Screen size in pixels, read in readIntent; the gallery sizes its images from screenWidth.
	 */
	int screenWidth = 0;
	private int screenHeight = 0;
	
	private TextView footerText;
	private AniFlipperView noticeFlipper;
	private View footerView;
	private View recommendHeader;
	ShareGameDialog shareDialog;
	/**
	 * One listener shared by every clickable header view; it dispatches on the view id.
	 */
	private View.OnClickListener clickListener = new GameActivityClickListener(this);	/**
	 * readIntentExtras
	 */
	@Override
	protected final void readIntent() {

		// The base class reads its own extras first, then this screen takes the game id and the
		// viewing user's id and nickname.
		super.readIntent();
		
		gameId = getIntent().getStringExtra(Config.GAME_ID);
		userId = getIntent().getStringExtra(Config.USER_ID);
		userNickname = getIntent().getStringExtra(Config.USER_PROFILE_NICKNAME);
		
		// The display metrics are read here so screenWidth is set before the gallery adapter
		// builds any image view.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
	
	@Override
	protected final void loadData() {
		
		// The game info is cached for one hour (3600000 ms) and the notices for one day (86400000
		// ms); the two requests run independently and either may finish first.
		sendRequest(new GameInfoTask("http://backend.example/game.php?action=gameinfo&gameid=" + gameId + "&checkinstall=1",CacheEntry.withTimeout(3600000L)));
		sendRequest(new GameTagsTask("http://backend.example/game.php?action=gamenotice&gameid=" + gameId,CacheEntry.withTimeout(86400000L)));
	}
	
	/**
	 * Returns the first stats record whose user id matches, or null when no stats are loaded yet
	 * or no record matches.
	 */
	private Game findGameById(String userId){
		if(games!=null){
			for(Game game : (ArrayList<Game>)games){
				if(game.getUserid().equals(userId)){
					return game;
				}
			}
		}
		return null;
		
	}
	
	/**
	 * refreshViews
	 */
	@Override
	protected final void onRefresh() {
		
		super.onRefresh();  
		
		// Keeps the list hidden until both the game info and the notices have arrived.
		if( gameInfoLoaded && noticesLoaded ){
			listView.setVisibility(View.VISIBLE);
		}
		
		//game
		if(game!=null){
			// Cache slot 2 is used for the game icon; player avatars in getView use slot 1.
			gameIconView.setImageBitmap(loadBitmap(2, game.getIcon()));
			gameNameText.setText(game.getName());
			developerText.setText(game.getDeveloper());
			
			titleView.setText(game.getName());
			
			if(game.getPrice().equals("$0.00")){
				getString(R.string.gl_pricefree);
			}
			// Converts the score to the bar's scale by halving it, so "7" gives 3.5 stars; an
			// empty or unparsable score keeps the default of 3.0.
			float rating = 3.0f;
			if (!("".equals(game.getScore()))) {
				try {
					rating = Float.parseFloat(game.getScore() ) / 2;
				} catch (NumberFormatException e) {
				}
			}
			ratingBar.setRating(rating);
			// The homepage icon is only ever made visible here; an empty site URL leaves it in its
			// layout state.
			if(!"".equals(game.getSite_url())){
				homepageImage.setVisibility(View.VISIBLE);
			}
			gameDescText.setText(game.getIntro());
			installPanel.setVisibility(View.GONE);
			installPanel.setOnClickListener(clickListener);
			// The notice label is hidden while notices are still null or came back empty.
			if( notices==null || notices.isEmpty() ){
				noticeText.setVisibility(View.GONE);
			} else {
				noticeText.setVisibility(View.VISIBLE);
				noticeText.setText(getString(R.string.gl_notice));
			}
			
			// An isinstall value of "1" selects the player-list layout; any other value selects
			// the screenshot gallery.
			if (game.getIsinstall().equals("1")) {
				proGamePanel.setVisibility(View.VISIBLE);
				picPanel.setVisibility(View.GONE);
				// list
				footerText.setVisibility(View.VISIBLE);
				footerView.setVisibility(View.VISIBLE);
				recommendHeader.setVisibility(View.VISIBLE);
				// When items is null the else branch runs, so the "no friends playing" text
				// appears only for a loaded but empty list.
				if(items!=null&&items.isEmpty()){
					footerText.setText(getString(R.string.gl_nofriendplay));
					footerText.setVisibility(View.VISIBLE);
				} else {
					footerText.setVisibility(View.GONE);
				}
			} else {
				proGamePanel.setVisibility(View.GONE);
				footerText.setVisibility(View.GONE);
				footerView.setVisibility(View.GONE);
				recommendHeader.setVisibility(View.GONE);
				// The gallery stays hidden until the pictures request has filled similarGames.
				if (similarGames.size() > 0) {
					// The pages are rebuilt only when the count changed, so repeated refreshes do
					// not add duplicate images or indicators.
					if( similarGames.size()!=galleryAdapter.getCount() ){
						galleryAdapter.initPages();
						galleryFoot.removeAllViews();
						// At most four pictures are shown: with 6 similar games the default branch
						// adds the first four and indicators 0 to 3, and with 2 it adds two images
						// and two indicators.
						switch(similarGames.size()){
						case 1:
							galleryAdapter.addImgs(((Game)similarGames.get(0)).getPic());
							addGalleryIndicator(0);
							break;
						case 2:
							galleryAdapter.addImgs(((Game)similarGames.get(0)).getPic());
							galleryAdapter.addImgs(((Game)similarGames.get(1)).getPic());
							addGalleryIndicator(0);
							addGalleryIndicator(1);
							break;
						case 3:
							galleryAdapter.addImgs(((Game)similarGames.get(0)).getPic());
							galleryAdapter.addImgs(((Game)similarGames.get(1)).getPic());
							galleryAdapter.addImgs(((Game)similarGames.get(2)).getPic());
							addGalleryIndicator(0);
							addGalleryIndicator(1);
							addGalleryIndicator(2);
							break;
						default:
							galleryAdapter.addImgs(((Game)similarGames.get(0)).getPic());
							galleryAdapter.addImgs(((Game)similarGames.get(1)).getPic());
							galleryAdapter.addImgs(((Game)similarGames.get(2)).getPic());
							galleryAdapter.addImgs(((Game)similarGames.get(3)).getPic());
							addGalleryIndicator(0);
							addGalleryIndicator(1);
							addGalleryIndicator(2);
							addGalleryIndicator(3);
							break;
						}
					}
					// Called even when the pages were not rebuilt, so image views refresh after
					// new downloads land on disk.
					galleryAdapter.notifyDataSetChanged();
					picPanel.setVisibility(View.VISIBLE);
				}
			}
		}
		
		//notices
		if( notices!=null ){
			// An empty notice list hides the whole notice container; a null list leaves it as it
			// was.
			if( notices.size()>0 ){
				ArrayList infos = new ArrayList();
				for(Game info : (ArrayList<Game>)notices){
					infos.add(info.getIntro());
				}
				// The flipper is stopped before new texts are set, and only then restarted.
				noticeFlipper.stopScrolling();
				noticeFlipper.setScrollConfig(getWindowManager(), infos);
				noticeFlipper.startScrolling();
				noticeContainer.setVisibility(View.VISIBLE);
			} else {
				noticeContainer.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Builds the list header and footer and binds the header views
	 */
	@Override
	protected final void initHeaderView() {
		// The header is added before the footer, which puts the header at list position 0 and
		// shifts player rows by one.
		View header = inflater.inflate(R.layout.gl_game_header, null, false);
		((ListView) listView).addHeaderView(header);
		((ListView) listView).setHeaderDividersEnabled(false);
		footerView = inflater.inflate(R.layout.gl_home_list_foot, null, false);
		footerView.setVisibility(View.VISIBLE);
		footerText = (TextView) footerView.findViewById(R.id.gl_list_footer);
		((ListView) listView).addFooterView(footerView);
		((ListView) listView).setFooterDividersEnabled(false);
		// Views inside the header are looked up on the header view; the others use the
		// activity-wide findViewById.
		noticeContainer = header.findViewById(R.id.gl_game_notice);
		noticeFlipper = (AniFlipperView) header.findViewById(R.id.gamenotice);
		noticeFlipper.setOnClickListener(clickListener);
		recommendHeader = header.findViewById(R.id.gl_game_recommand_header_panel);
		gameIconView = (ImageView) findViewById(R.id.gl_icon);
		gameNameText = (TextView) findViewById(R.id.gl_game_recommand_name);
		developerText = (TextView) findViewById(R.id.gl_game_recomand_developer);
		developerText.setOnClickListener(clickListener);
		gameDescText = (TextView) findViewById(R.id.gamedesc);
		installPanel = findViewById(R.id.gl_game_install_panel);
		proGamePanel = findViewById(R.id.gl_pro_game_panel);
		homepageImage = (ImageView) header.findViewById(R.id.gl_game_recomand_homepage_img);
		homepageImage.setOnClickListener(clickListener);
		ratingBar = (RatingBar) header.findViewById(R.id.gl_game_rating_bar);
		achievementsButton = (TextView) findViewById(R.id.button_achievements);
		achievementsButton.setOnClickListener(clickListener);
		leaderboardsButton = (TextView) findViewById(R.id.button_leaderboards);
		leaderboardsButton.setOnClickListener(clickListener);
		sinaShareButton = (ImageView) header.findViewById(R.id.gl_game_btn_share_sina);
		sinaShareButton.setOnClickListener(clickListener);
		renrenShareButton = (ImageView) header.findViewById(R.id.gl_game_btn_share_renren);
		renrenShareButton.setOnClickListener(clickListener);
		addressShareButton = (ImageView) header.findViewById(R.id.gl_game_btn_share_address);
		addressShareButton.setOnClickListener(clickListener);
		gameliveShareButton = (ImageView) header.findViewById(R.id.gl_game_btn_share_gamelive);
		gameliveShareButton.setOnClickListener(clickListener);
		noticeText = (TextView) header.findViewById(R.id.gl_model_game_notice);
		picPanel = findViewById(R.id.gl_game_pic_panel);
		gallery = (Gallery) header.findViewById(R.id.gl_game_gallery);
		// The adapter starts empty; onRefresh fills it once the similar games have loaded.
		galleryAdapter = new FlowAdapter(this);
		gallery.setAdapter(galleryAdapter);
		gallery.getSelectedItemPosition();
		galleryFoot = (LinearLayout) header.findViewById(R.id.gl_game_gallery_foot);
		// Every selection change, including losing selection, redraws the indicator dots to match.
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				onRefreshGalleryFoot();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				onRefreshGalleryFoot();
			}
		});
		galleryImage1 = (ImageView) header.findViewById(R.id.gl_img01);
		galleryImage2 = (ImageView) header.findViewById(R.id.gl_img01);
		galleryImage3 = (ImageView) header.findViewById(R.id.gl_img01);
		galleryImage4 = (ImageView) header.findViewById(R.id.gl_img01);
		friendPlayerButton = (Button) header.findViewById(R.id.gl_btn_game_friend_player);
		friendPlayerButton.setOnClickListener(clickListener);
		allPlayerButton = (Button) header.findViewById(R.id.gl_btn_game_all_player);
		allPlayerButton.setOnClickListener(clickListener);
		// The two player tabs form one group; index 0 is the friends tab and index 1 is the
		// all-players tab.
		tabBar = new TabButtonGroup(this);
		tabBar.setDefaultPaddingLeft();
		tabBar.setDefaultDrawablePadding();
		tabBar.add(friendPlayerButton);
		tabBar.add(allPlayerButton);
		tabBar.hit(0);
	}
	
	/**
	 * Appends the current local date and time in angle brackets to the dialog's text; shareDialog
	 * must not be null when this runs.
	 */
	final String buildShareText(){
		return shareDialog.getShareContent() + " <" +
		new Date().toLocaleString() + 
		">";
	}
	
	void loadFriendPlayers() {
		// Player lists are cached for one minute (60000 ms) and ask for the first page of 20. Type
		// 1 is items and type 2 is all players.
		sendRequest(new GameFriendsTask("http://backend.example/game.php?action=playuser&gameid=" + gameId
				+ "&page=1&pagenum=20&type=1", CacheEntry.withTimeout(60000L)));
	}
	
	void loadAllPlayers() {
		sendRequest(new GameAllPlayersTask("http://backend.example/game.php?action=playuser&gameid=" + gameId
				+ "&page=1&pagenum=20&type=2", CacheEntry.withTimeout(60000L)));
	}
	
	/**
	 * Requests the achievement statistics of the listed players for this game
	 */
	void loadAchievementStats() {
		// Joins the ids of all loaded entries with commas, so users 5 and 9 give "5,9".
		String ids = "";
		for (User user : (ArrayList<User>) entries) {
			if (ids != "") {
				ids = ids + ",";
			}
			ids = ids + user.getUserid();
		}
		// Only reached after a player list has loaded, which happens only once game is set, so
		// game.getGameid() has a value here.
		sendRequest(new AchievementStatsTask("http://backend.example/usergame.php?action=gameachstat&userids=" + ids
				+ "&gameid=" + game.getGameid(), CacheEntry.createDefault()));
	}
	
	/**
	 * Posts the share text as a single "content" form field; success and failure are routed
	 * through GameRefreshTask to messages 20001 and 20002.
	 */
	void sendShareToWeibo() {
		ArrayList list = new ArrayList(1);
		list.add(new BasicNameValuePair("content", buildShareText()));
		sendRequest(new GameRefreshTask("http://backend.example/user.php?action=sendweibo", "post", list));
	}
	
	/**
	 * Adapter for the screenshot gallery; it holds picture URLs and loads each one from its hashed
	 * file name in the local games picture folder.
	 */
	private class FlowAdapter extends BaseAdapter {
		
        Context context;

        /**
         * URLs in display order; a gallery position indexes straight into this list.
         */
        public  ArrayList<String>  mImgFiles = new ArrayList<String>();
              
        public FlowAdapter(Context context) {
        	
            this.context = context;
            
            initPages();
        }
       

        /**
         * 清空图片地址
         */
        public void initPages(){
        	
        	// Empties the list in place so the adapter keeps the same list object.
        	if ( mImgFiles == null ) {
        		mImgFiles = new ArrayList<String>();
        	}
        	
        	if(mImgFiles.size() > 0){
        		mImgFiles.clear();
        	}
        }
        
        /**
         * 图片地址集合
         * @param path
         */
        public void addImgs(String path){
        	// Duplicate URLs are kept, so adding one twice shows it twice.
        	mImgFiles.add(path);
        }
        
        @Override
		public int getCount() {
        	
			return mImgFiles.size();
		}

		@Override
		public Object getItem(int position) {
			
			return null;
		}

		@Override
		public long getItemId(int position) {
			
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// The view tag marks load state: 0 means no picture has been placed yet, 1 means a
			// decoded bitmap is shown.
			ImageView mImage = null;
			
			// A new view starts with tag 0, so the first pass tries to load its picture.
			if (convertView == null) {
				
	                mImage = new ImageView(this.context);
	                mImage.setTag(0);
	                
	          } else {
	                
	        	  	mImage = (ImageView) convertView;
	          }
			
			 // A recycled view that already shows a bitmap (tag 1) falls to the last branch and is
			 // set back to the placeholder.
			 if ( mImage.getTag() == null ||((Integer)mImage.getTag())==0 ) {
				  // The file name is the hash of the URL, the same name GameInfoTask uses when it
				  // downloads the picture.
				  File file = new File(Config.FILE_PIC_GAMES,FileNameUtil.hash(mImgFiles.get(position)));
				  if (file.exists()) {
					  try{
						  Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
						  // A file that does not decode shows the placeholder as a square of
						  // screenWidth-8 and keeps tag 0, so a later pass can retry it.
						  if (bitmap == null) {
							  mImage.setImageResource(R.drawable.gl_ic_game);
							  mImage.setPadding(5, 5, 5,5);
							  mImage.setScaleType(ImageView.ScaleType.FIT_XY);
							  mImage.setLayoutParams(new Gallery.LayoutParams(screenWidth-8,screenWidth-8));
							  return mImage;
						  }
						  mImage.setImageBitmap(bitmap);
						  mImage.setPadding(5, 5, 5,5);
						  mImage.setTag(1);
						  mImage.setScaleType(ImageView.ScaleType.FIT_XY);
						  // Keeps the picture's aspect ratio at the screen width: on a 480 px
						  // screen a 320x240 bitmap gets width 472 and height 240*480/320-8 = 352;
						  // the multiply happens before the integer divide.
						  mImage.setLayoutParams(new Gallery.LayoutParams(screenWidth-8,bitmap.getHeight()*screenWidth/bitmap.getWidth()-8));
					  }catch (OutOfMemoryError e) {
						  e.printStackTrace();
					  }
				  } else {
					  mImage.setImageResource(R.drawable.gl_ic_game);
					  mImage.setPadding(5, 5, 5,5);
					  mImage.setScaleType(ImageView.ScaleType.FIT_XY);
					  mImage.setLayoutParams(new Gallery.LayoutParams(screenWidth-8,screenWidth-8));
				  }
			  } else {
				  // Placeholder path for recycled views that were already loaded.
				  mImage.setImageResource(R.drawable.gl_ic_game);
				  mImage.setPadding(5, 5, 5,5);
				  mImage.setScaleType(ImageView.ScaleType.FIT_XY);
				  mImage.setLayoutParams(new Gallery.LayoutParams(screenWidth-8,screenWidth-8));
			  }
			
			return mImage;
		}

		          
    }
	
	/**
	 * Only runs while the indicator strip is visible; each dot's Integer tag is its page index and
	 * is compared with the gallery's selected position.
	 */
	public final void onRefreshGalleryFoot() {
		if( gallery!=null && galleryFoot!=null && galleryFoot.getVisibility()==View.VISIBLE ){
			int select = gallery.getSelectedItemPosition();
			
			int curTabCount = galleryFoot.getChildCount();
			for (int i = 0; i < curTabCount; i++) {
				ImageButton button = ((ImageButton) galleryFoot.getChildAt(i));
				if (button instanceof ImageButton) {
					// The tag was set by addGalleryIndicator, so every child here carries an
					// Integer.
					if( ((Integer)galleryFoot.getChildAt(i).getTag()).intValue()==select ){
						button.setImageResource(R.drawable.gl_indicator_selected);
					} else {
						button.setImageResource(R.drawable.gl_indicator);
					}
				}
			}
		}
	}

	/**
	 * Adds one indicator dot tagged with its page index; nothing is added while the strip is not
	 * visible.
	 */
	private void addGalleryIndicator(int index) {
		if( galleryFoot!=null && galleryFoot.getVisibility()==View.VISIBLE ){
			ImageButton addButton = new ImageButton(this);
			final Drawable drawable = getResources().getDrawable(R.drawable.gl_indicator);
			addButton.setImageDrawable(drawable);
			addButton.setBackgroundColor(Color.TRANSPARENT);
			addButton.setTag(Integer.valueOf(index));
			addButton.setPadding(0, 0, 0, 0);
			// Each dot's width is the drawable's own width plus 5 px of spacing, at the strip's
			// full height.
			galleryFoot.addView(addButton, drawable.getIntrinsicWidth()+5, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}
	/**
	 * Handler Message
	 * @param msg
	 */
	@Override
	protected final void onHandleMessage(Message msg) {
	
		// Only the two sharing results are handled here; other message codes fall through
		// unhandled in this method.
		switch ( msg.what ) {
		
		// 20001 follows a successful share post: close the dialog if still open and confirm with a
		// toast.
		case 20001:
			if( shareDialog!=null && shareDialog.isShowing() ){
				shareDialog.dismiss();
			}
			ToastHelper.showShortToast(this, getString(R.string.gl_findfriend_sina_send_success));
			break;
		
		// 20002 follows a failed post: the dialog closes and SinaWeiboActivity is opened with the
		// same text, its result coming back with request code 0.
		case 20002:
			if( shareDialog!=null && shareDialog.isShowing() ){
				shareDialog.dismiss();
			}
			Intent intent = new Intent(this,SinaWeiboActivity.class);
			intent.putExtra("content", buildShareText());
			startActivityForResult(intent, 0x0000);
			break;
			
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the one used for SinaWeiboActivity in onHandleMessage.
		switch( requestCode ){
		case 0x0000:
			switch( resultCode ){
			// A result of -2 reports the send failed; RESULT_OK reports it went out; any other
			// code shows nothing.
			case -2:
				ToastHelper.showShortToast(this, getString(R.string.gl_findfriend_sina_send_failure));
				break;
			case Activity.RESULT_OK:
				ToastHelper.showShortToast(this, getString(R.string.gl_findfriend_sina_send_success));
				break;
			}
			break;
		}
	}
	
	/**
	 * Send button of the share dialog; it posts only while the dialog is still showing.
	 */
	class SendListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if( shareDialog!=null && shareDialog.isShowing() ){
				sendShareToWeibo();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		
		// Clears the title until onRefresh sets the game name.
		titleView.setText("");
		
		// List taps go to onItemClick, which maps positions past the header to player rows.
		listView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Position 0 is the header added in initViews, so list position n maps to items index
		// n-1. Positions past items.size(), such as the footer, are ignored.
		if( position <= items.size() && position > 0 ){
			User user = (User)items.get(position-1);
			Intent intent = new Intent(this, ProfileActivity.class);
			intent.putExtra(Config.USER_ID, user.getUserid());
			intent.putExtra(Config.USER_PROFILE_NICKNAME, user.getNickname());
			startActivity(intent);
		}
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		// Each resume highlights the items tab again. It does not reload the players.
		tabBar.hit(0);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Dropping the dialog reference makes later share messages skip the dismiss step and stops
		// SendListener from posting.
		shareDialog = null;
		// The ticker is stopped while the screen is not visible; onRefresh restarts it when
		// notices are set again.
		if( noticeFlipper!=null){
			noticeFlipper.stopScrolling();
		}
	}
	
	/**
	 * Holds the activity explicitly and reaches every field through it.
	 */
	private class GameActivityClickListener implements View.OnClickListener {
		final GameActivity activity;
		GameActivityClickListener(GameActivity activity){
			this.activity = activity;
		}
		@Override
		public void onClick(View v) {
			// Every button depends on the game record, so taps before GameInfoTask succeeds do
			// nothing.
			if( activity.game==null ){
				return;
			}
			switch( v.getId() ){
			// Opens the download page for the game's download URL, then sends the install request
			// built for this game id, cached for one hour, with no response handling of its own.
			case R.id.gl_game_install_panel:
				CommonOperation.gotoGameDownload(activity,
						activity.game.getDown_url());
				activity.sendRequest(activity.new Request(
						RequestConstant.installGame(activity.gameId),
						CacheEntry.withTimeout(3600000L)) {
				});
				break;
				
			case R.id.gl_game_recomand_developer:
			case R.id.gl_game_recomand_homepage_img:
				// Developer name and homepage icon share one action; an empty site URL makes both
				// do nothing.
				if (!("".equals(activity.game.getSite_url()))) {
					Uri uri = Uri.parse(activity.game.getSite_url());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					activity.startActivity(intent);
				}
				break;
				
			case R.id.gl_game_btn_share_sina:
				// A new dialog is built on each tap, configured to include the game description
				// but not its title.
				activity.shareDialog = new ShareGameDialog(activity, R.style.gl_dialog_share);
				activity.shareDialog.setShareGame(activity.game);	
				activity.shareDialog.setIsWithGameDesc(true);
				activity.shareDialog.setIsWithGameTitle(false);
				activity.shareDialog.setSendListener(activity.new SendListener());
				activity.shareDialog.show();
				break;
				
			case R.id.gl_game_btn_share_renren:
				Intent renrenPost = new Intent(activity, RenrenLoginActivity.class);
				renrenPost.putExtra("gametip", activity.game.getInvitetip());
				renrenPost.putExtra("gamedesc", activity.game.getIntro());
				activity.startActivity(renrenPost);
				break;
				
			case R.id.gl_game_btn_share_address:
				Intent contactsIntent = new Intent(activity,LocalContactsActivity.class);
				contactsIntent.putExtra("gametip", activity.game.getInvitetip());
				contactsIntent.putExtra("gamedesc", activity.game.getIntro());
				activity.startActivity(contactsIntent);
				break;
			case R.id.gl_game_btn_share_gamelive:
				Intent recommendIntent = new Intent(activity, GameRecommendActivity.class);
				recommendIntent.putExtra(Config.GAME_ID, activity.gameId);
				recommendIntent.putExtra(Config.GAME_NAME,activity.game.getName());
				recommendIntent.putExtra(Config.GAME_ICON, activity.game.getIcon());
				recommendIntent.putExtra(Config.GAME_DESC, activity.game.getIntro());
				activity.startActivity(recommendIntent);
				break;
				
			case R.id.button_achievements:
				Intent achievements = new Intent(activity,
						AchievementsActivity.class);
				achievements.putExtra(Config.GAME_ID, activity.gameId);
				achievements.putExtra(Config.GAME_NAME, activity.game.getName());
				achievements.putExtra(Config.USER_ID, activity.userId);
				achievements.putExtra(Config.USER_PROFILE_NICKNAME, activity.userNickname);
				activity.startActivity(achievements);
				break;
				
			case R.id.button_leaderboards:
				Intent leaderboards = new Intent(activity,
						LeaderboardsActivity.class);
				leaderboards.putExtra(Config.GAME_ID, activity.gameId);
				leaderboards.putExtra(Config.USER_ID, GameLive.getUserId());
				leaderboards.putExtra(Config.GAME_NAME, activity.game.getName());
				activity.startActivity(leaderboards);
				break;
				
			case R.id.gamenotice:
				Intent intent = new Intent(activity, GameNoticesActivity.class);
				intent.putExtra(Config.GAME_ID, activity.gameId);
				intent.putExtra(Config.GAME_ICON, activity.game.getIcon());
				activity.startActivity(intent);
				break;
				
			// The tab is highlighted first and the list reloads after; both tabs write entries, so
			// the last response wins.
			case R.id.gl_btn_game_friend_player:
				activity.tabBar.hit(0);
				activity.loadFriendPlayers();
				break;
				
			case R.id.gl_btn_game_all_player:
				activity.tabBar.hit(1);
				activity.loadAllPlayers();
				break;
			}
		}

	}
	
	/**
	 * 
	 *（游戏信息请求）	
	 */
	private class GameInfoTask extends Request {
		
		public GameInfoTask(String url, CacheEntry config) {
			
			super(url,config);
		}
		@Override
		protected void onSuccess(Map<?,?> data) {

			// Only the first record of the response is used; an empty result keeps any earlier
			// game.
			ArrayList infos = (ArrayList)JsonUtils.bindDataList(data.get("data"), Game.class);	
			if( infos.size()>0 ){
				game = (Game)infos.get(0);
			}
			// Games not marked installed fetch their screenshot pictures, also cached for one
			// hour.
			if ( game!=null && !game.getIsinstall().equals("1") ) {
				sendRequest(new Request(RequestConstant.getGamePictures(gameId),CacheEntry.withTimeout(3600000L)) {
					@Override
					protected void onSuccess(Map<?,?> data) {
						// The old list is cleared and then replaced with the newly bound one.
						similarGames.clear();
						similarGames = (ArrayList)JsonUtils.bindDataList(data.get("data"), Game.class);	
						for( Game info : (ArrayList<Game>)similarGames ){
							// Entries with an empty picture URL are skipped; missing files are
							// downloaded, and files already present post message 1 right away so
							// the gallery can draw them.
							if( !info.getPic().equals("") ){
								File file = new File( Config.FILE_PIC_GAMES,FileNameUtil.hash(info.getPic()) );
								if( !file.exists() ){
									sendRequest(new Download(file, info.getPic()));
								} else {
									//downloaded success
									sendMessage(1);
								}
							}
						}
					}
				});
			}
			// The flag is set and message 1 posted whether or not a game was found, so the list
			// can still become visible.
			gameInfoLoaded = true;
			sendMessage(1);
			// Installed games load the friends tab straight away, matching the tab highlighted in
			// initHeaderView.
			if( game!=null && game.getIsinstall().equals("1") ){
				loadFriendPlayers();
			}
		}
	}
	
	/**
	 * 
	 *（游戏公告请求）
	 */
	private class GameTagsTask extends Request {
		
		public GameTagsTask(String url, CacheEntry config) {
			
			super(url,config);
		}
		
		@Override
		protected void onSuccess(Map<?,?> data) {
			// Notices are stored as Game records; only their intro field is read later.
			notices = (ArrayList)JsonUtils.bindDataList(data.get("data"), Game.class);	
			noticesLoaded = true;
			sendMessage(1);
		}
	}
	
	/**
	 * 
	 *（朋友关系请求）	
	 */
	private class GameFriendsTask extends Request {
		
		public GameFriendsTask(String url, CacheEntry config) {
			
			super(url,config);
		}
		@Override
		protected void onSuccess(Map<?,?> data) {
			// Players are sorted by UserOnlineComparator before message 1 is posted.
			entries = (ArrayList)JsonUtils.bindDataList(data.get("data"), User.class);	
			Collections.sort(entries,new UserOnlineComparator());	
			sendMessage(1);
			// Achievement stats are requested only when there is at least one player, so the id
			// list is never empty.
			if( entries.size()>0 ){
				loadAchievementStats();
			}
		}
	}
	
	/**
	 * 
	 *（所有玩家请求）
	 */
	private class GameAllPlayersTask extends Request {
		
		public GameAllPlayersTask(String url, CacheEntry config) {
			
			super(url,config);
		}
		@Override
		protected void onSuccess(Map<?,?> data) {
			// Both tabs write the same entries list, so whichever response arrives last is the
			// one shown.
			entries = (ArrayList)JsonUtils.bindDataList(data.get("data"), User.class);	
			Collections.sort(entries,new UserOnlineComparator());	
			sendMessage(1);
			if( entries.size()>0 ){
				loadAchievementStats();
			}
		}
	}
	
	/**
	 * 
	 *（玩家成就统计请求）
	 */
	private class AchievementStatsTask extends Request {
		
		public AchievementStatsTask(String url, CacheEntry config) {
			
			super(url,config);
		}
		@Override
		protected void onSuccess(Map<?,?> data) {
			// Replaces all stats at once; rows look players up here by user id.
			games = (ArrayList)JsonUtils.bindDataList(data.get("data"), Game.class);	
			sendMessage(1);
		}
	}
	
	/**
	 * 游戏介绍分享的数据请求
	 *
	 */
	private class GameRefreshTask extends Request {
		
		/**
		 * The second argument is passed through to the base Request as "post", the method used by
		 * sendShareToWeibo.
		 */
		public GameRefreshTask(String url, String filename, ArrayList keywordList) {
			
			super(url, filename, keywordList);
		}

		@Override
		protected void onSuccess(Map<?,?> data) {
			// Success and failure are both handed to onHandleMessage so the dialog is handled on
			// the message path.
			sendMessage(20001);
		}
		
		@Override
		protected void onFailure(Map<?,?> data) {
			sendMessage(20002);
		}
	}

	
	/**
	 * Caches a player row's views in the row's tag so recycled rows skip the lookups.
	 */
	private class ViewHolder {
		
		ImageView icon;
		
		ImageView isonline;
		
		TextView label; 
		
		TextView level;
	}
	@Override
	protected final View getView(int position, View view) {
		ViewHolder holder;
		
		// New rows are inflated and tagged with a holder; recycled rows reuse the stored holder.
		if( view == null ){
			
			view = inflater.inflate(R.layout.gl_list_game_friends, null, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.gl_icon);
			holder.label = (TextView) view.findViewById(R.id.gl_label);
			holder.level = (TextView) view.findViewById(R.id.level);
			holder.isonline = (ImageView) view.findViewById(R.id.gl_list_onoffline);
			view.setTag(holder);
		} else {
			holder = (ViewHolder)view.getTag();
		}
		
		// Positions beyond the items list return the view without filling it.
		if( items.size()>position ){
			User model = (User)items.get(position);
			//头像信息
			holder.icon.setImageBitmap(loadBitmap(1,model.getAvatar()));
			//用户名
			holder.label.setText(model.getNickname());
			//等级
			String tag = getString(R.string.gl_level)+model.getLevel();
			// The achievement part is added only when a stats record exists for this player;
			// otherwise the row shows just the level.
			Game game = findGameById(model.getUserid());
			if( game!=null ){
				tag += " "+getString(R.string.gl_achievement_unlock_head)+
						findGameById(model.getUserid()).getUnlockedCount()+
						getString(R.string.gl_achievement_unlock_middle)+
						findGameById(model.getUserid()).getAchievementCount()+
						getString(R.string.gl_achievement_unlock_tail); 
			}
			holder.level.setText(tag);
			
			// An online value of "1" shows the online icon; any other value shows offline.
			if( model.getOnline().equals("1")){
				holder.isonline.setImageResource(R.drawable.gl_alt_online_14x14);
			} else {
				holder.isonline.setImageResource(R.drawable.gl_alt_offline_14x14);
			}
		}
		return view;
		
	}
	
}
