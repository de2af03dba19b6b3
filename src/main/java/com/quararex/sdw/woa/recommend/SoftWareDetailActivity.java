/*
 * Detail screen for one recommended app, opened with appid, tag, softstate and position extras.
 * onCreate only binds views and reads those extras. onResume starts an AppDetailTask while appInfo
 * is still null, and its DetailDataCallback leads to DetailHandler, which renders the details and
 * starts the screenshot loads. Each screenshot comes back through onImageLoaded, which may rotate
 * it and keeps it as a SoftReference in images; message 4 is sent once images reaches imageCount.
 * Package events recompute softState and restyle the download button, and onDestroy cancels tasks,
 * recycles bitmaps and unregisters the receiver.
 */
package com.quararex.sdw.woa.recommend;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.quararex.sdw.woa.recommend.detail.SoftWareDetail;
import com.quararex.sdw.woa.recommend.detail2.AppDetailTask;
import com.quararex.sdw.woa.recommend.detail2.DrawableLoadTask;
import com.quararex.sdw.woa.recommend.detail2.ImageCallback;
import com.quararex.sdw.woa.recommend.receiver.PackageChangeListener;
import com.quararex.sdw.woa.recommend.receiver.PackageInfoReceiver;
import com.quararex.sdw.woa.recommend.util2.AppUtils;
import com.quararex.sdw.woa.recommend.util2.RecommendConstants;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class SoftWareDetailActivity extends Activity implements View.OnClickListener,
		ImageCallback, PackageChangeListener {
	
	/**
	 * Views filled from the details by the handler; they are package-private so the handler
	 * classes can reach them.
	 */
	TextView titleView;
	TextView appNameView;
	TextView appDownNumView;
	TextView appDescView;
	TextView appAuthorView;
	TextView appCreateTimeView;
	TextView appVersionView;
	TextView appSizeView;
	TextView appLanguageView;
	
	/**
	 * Labels that showContent makes visible once the details arrive.
	 */
	private TextView detailDescView;
	private TextView detailCreateTimeView;
	private TextView detailVersionView;
	private TextView detailSizeView;
	private TextView detailLanguageView;

	Gallery gallery;
	ImageView appIconView;
	private Button backButton;
    private LinearLayout loadingLayout;
    private LinearLayout contentLayout;
	Button downloadButton;
	/**
	 * Null until the detail callback sets it; onResume and both package callbacks test it.
	 */
	SoftWareDetail appInfo;
	private String appId;
	private PackageInfoReceiver receiver;
	String tag;
	NotificationManager notificationManager;

	/**
	 * 1 is not installed, 2 installed and 3 upgradable, as handled in refreshDownloadButton; it
	 * defaults to 2 when the intent has no extra.
	 */
	int softState;
	int position;

	/**
	 * Screen size in pixels, which ImageAdapter uses to pick the gallery item width.
	 */
	int screenHeight;
	int screenWidth;
	/**
	 * Passed to Downloader.checkDownload; this class never assigns it after initialization.
	 */
	boolean isRequesting = false;

	/**
	 * Screenshot tasks started by the handler; onDestroy casts each one to DrawableLoadTask to
	 * cancel it.
	 */
	ArrayList tasks = new ArrayList();

	/**
	 * Expected screenshot count and rotation flag, both set by the handler from the details before
	 * any image task starts; needRotate 0 means no rotation.
	 */
	int imageCount;
	int needRotate;
	private AppDetailTask detailTask = null;
	/**
	 * Loaded screenshots, each held as a SoftReference to a Drawable; ImageAdapter reads them by
	 * index.
	 */
	ArrayList images = new ArrayList();

	/**
	 * Created when the field is initialized, so callbacks can send to it from the start.
	 */
	Handler handler = new DetailHandler(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}

	}
	
	  @Override
	  public final void onImageLoaded(Drawable imageDrawable, String url)
		{
			if(images!=null)
			{
				// With needRotate 0 the drawable is stored unchanged, null included.
				if(needRotate==0)
				{
					images.add(new SoftReference(imageDrawable));
				}
				else
				{
					if(imageDrawable!=null)
					{
						Bitmap tmp=null;
						try{
							if(imageDrawable!=null)
							{
								// Draws the drawable into a bitmap at its intrinsic size:
								// ARGB_8888 when it is not opaque, the smaller RGB_565 when it is.
								tmp = Bitmap.createBitmap(imageDrawable.getIntrinsicWidth(), imageDrawable.getIntrinsicHeight(), imageDrawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
						        Canvas canvas = new Canvas(tmp);
						        imageDrawable.setBounds(0, 0, imageDrawable.getIntrinsicWidth(), imageDrawable.getIntrinsicHeight());
						        imageDrawable.draw(canvas);
							}
					        if(tmp!=null)
					        {
					        int w = tmp.getWidth();
					        int h = tmp.getHeight();
					        Matrix matrix = new Matrix();
					        // Rotates 90 degrees counterclockwise, so a 300x500 image becomes
					        // 500x300.
					        matrix.postRotate(-90F);
					        Bitmap bmpRotate = Bitmap.createBitmap(tmp, 0, 0, w, h, matrix, true);
					        imageDrawable = new BitmapDrawable(bmpRotate);
					        // The temporary bitmap is recycled once the rotated copy exists.
					        tmp.recycle();
					        }
						        
							}
							catch(OutOfMemoryError e)
						    {
						            // On out-of-memory, imageDrawable has not been replaced yet,
						            // so the unrotated drawable is kept and a collection is
						            // requested.
						            System.gc();
						    }
						}
					// The image is stored whether or not rotation succeeded, so the count can
					// still reach imageCount.
					images.add(new SoftReference(imageDrawable));
				}
				// Equality means message 4 is sent once, when the last expected image arrives; for
				// example, with imageCount 3 the third callback sends it.
				if(images.size()==imageCount)
				{
					Message msg = new Message();
					msg.what = 4;
					handler.sendMessage(msg);
				}

			}

		}
	  /**
     * 包安装完成时调用
     */
    @Override
    public final void onPackageInstalled() {
        // Events before the details load are ignored, and the intent's softstate is kept.
        if (appInfo == null) {
            return;
        }
        // An AppUtils is constructed before the static getInstallState call, and the instance is
        // not kept.
        new AppUtils(this);
        // Install state is recomputed from the detail's file size and category, then shown on the
        // button.
        softState = AppUtils.getInstallState(appInfo.getFileSize(), appInfo.getCategory());
        refreshDownloadButton();
    }
    
    /**
     * 包卸载称完毕时调用
     */
    @Override
    public final void onPackageRemoved() {
        if (appInfo == null) {
            return;
        }
        new AppUtils(this);
        softState = AppUtils.getInstallState(appInfo.getFileSize(), appInfo.getCategory());
        refreshDownloadButton();
    }
    
    public final void showContent() {
    	// Swaps the loading layout for the content and makes the download button, count, labels
    	// and icon visible.
    	loadingLayout.setVisibility(View.GONE);
    	contentLayout.setVisibility(View.VISIBLE);
    	downloadButton.setVisibility(View.VISIBLE);
        appDownNumView.setVisibility(View.VISIBLE);
        detailDescView.setVisibility(View.VISIBLE);
        detailCreateTimeView.setVisibility(View.VISIBLE);
        detailVersionView.setVisibility(View.VISIBLE);
        detailSizeView.setVisibility(View.VISIBLE);
        detailLanguageView.setVisibility(View.VISIBLE);
        appIconView.setVisibility(View.VISIBLE);
    }
	
	/**
     * 刷新下载按钮。用于软件的安装、下载、卸载过程中
     */
    public final void refreshDownloadButton() {
        // Any softState other than 1, 2 or 3 leaves the button's look unchanged.
        if (softState == 1) { //未安装
            downloadButton.setBackgroundResource(R.drawable.sdw_recommend_btn_download_style);
            downloadButton.setTextColor(RecommendConstants.darkColor);
            downloadButton.setText(R.string.download);
        } else if (softState == 2) { //已安装
        	downloadButton.setBackgroundResource(R.drawable.sdw_recommend_btn_background_gray_normal);
            downloadButton.setTextColor(RecommendConstants.grayColor);
        	downloadButton.setText(R.string.installed);
        } else if (softState == 3) { //可升级
            downloadButton.setBackgroundResource(R.drawable.sdw_recommend_btn_update_style);
            downloadButton.setTextColor(RecommendConstants.darkColor);
            downloadButton.setText(R.string.update);
        }
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sdw_recommend_soft_detail);
        loadingLayout = (LinearLayout)findViewById(R.id.ssloading);
        contentLayout = (LinearLayout)findViewById(R.id.content);
        // Loading is shown and content hidden until the details arrive.
        loadingLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
		receiver = new PackageInfoReceiver(this);
        // Paired with the unregisterReceiver call in onDestroy.
        PackageInfoReceiver.register(this, receiver);
		appId = getIntent().getStringExtra("appid");
		tag = getIntent().getStringExtra("tag");
		// A missing softstate defaults to 2, installed, and a missing position to 0.
		softState = getIntent().getIntExtra("softstate", 2);
		position  =  getIntent().getIntExtra("position", 0);
		
		titleView = (TextView)findViewById(R.id.titleNameView);
		appNameView = (TextView) findViewById(R.id.appNameTextView);
		appDownNumView = (TextView) findViewById(R.id.appDownNumTextView);
		appDescView = (TextView) findViewById(R.id.appDescTextView);
		appAuthorView = (TextView) findViewById(R.id.appauthorTextView);
		appCreateTimeView = (TextView) findViewById(R.id.appCreateTimeTextView);
		appVersionView = (TextView) findViewById(R.id.appVersionTextView);
		appSizeView = (TextView) findViewById(R.id.appSizeTextView);
		appLanguageView = (TextView) findViewById(R.id.appLanguageTextView);
		//下面要显示出来
		detailDescView = (TextView) findViewById(R.id.descTextView);
		detailCreateTimeView = (TextView) findViewById(R.id.createTimeTextView);
		detailVersionView = (TextView) findViewById(R.id.versionTextView);
		detailSizeView = (TextView) findViewById(R.id.sizeTextView);
		detailLanguageView = (TextView) findViewById(R.id.languageTextView);
		
		gallery = (Gallery) findViewById(R.id.gallery);
		
		appIconView = (ImageView)findViewById(R.id.appIconImageView);
		downloadButton = (Button)findViewById(R.id.downloadButton);
		
		backButton = (Button)findViewById(R.id.back);
		backButton.setOnClickListener(this);

		// Kept for Downloader.checkDownload in the download click handler.
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		DisplayMetrics dm = getResources().getDisplayMetrics(); 
		// Raw pixel size, which ImageAdapter compares exactly against 240x320 and 320x480.
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;

	}

	@Override
	protected void onDestroy() {
		// Cancels the detail task and every screenshot task before the images are freed.
		if (detailTask != null) {
			detailTask.cancel(true);
		}
		for (int i = 0; i < tasks.size(); i++) {
			((DrawableLoadTask) tasks.get(i)).cancel(true);

		}
		if (images != null) {
			for (int i = 0; i < images.size(); i++) {
				Drawable tempDrawable = (Drawable) ((SoftReference) images
						.get(i)).get();
				// A cleared soft reference returns null and fails instanceof, so it is skipped;
				// bitmaps that are already recycled are not recycled again.
				if (tempDrawable instanceof BitmapDrawable) {
					BitmapDrawable bitmapDrawable = (BitmapDrawable) tempDrawable;
					if (bitmapDrawable != null) {
						if (!bitmapDrawable.getBitmap().isRecycled()) {
							bitmapDrawable.getBitmap().recycle();
						}
					}
				}
			}
			images.clear();
		}
		tasks.clear();
		System.gc();
		super.onDestroy();
		// Unregisters after super.onDestroy, matching the registration in onCreate.
		unregisterReceiver(receiver);
	}

	//text为空或为"null"时，不修改内容
	static void setTextIfPresent(TextView textView,String text){
		// Skips null, empty and the literal "null", so a missing value keeps the layout's text;
		// for example, "1.0" is set but "null" is not.
		if(!TextUtils.isEmpty(text)&&!text.equals("")&&!text.equals("null")){
			textView.setText(text);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume until details arrive, so each such resume starts another
		// AppDetailTask, and detailTask then refers to the newest one.
		if (appInfo == null) {
			detailTask = new AppDetailTask(this,
					appId);
			detailTask.execute(new DetailDataCallback(this));
		}
	}

	/**
	 * Gallery adapter over images: the count is the list size, and item and id are both the
	 * position.
	 */
	public class ImageAdapter extends BaseAdapter {
		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return images.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// The SoftReference may have been cleared, which gives a null drawable and an empty
			// image.
			Drawable  drawable =(Drawable)((SoftReference) images.get(position)).get();
			ImageView image;
			// Reuses the view the gallery offers back when there is one.
			if (convertView == null) {
				image = new ImageView(mContext);
			} else {
				image = (ImageView) convertView;
			}
			image.setImageDrawable(drawable);
			image.setAdjustViewBounds(true);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			// Width follows the exact screen size: 85 pixels on 240x320, 100 on 320x480 and 185 on
			// any other, with the height wrapping the image.
			if(screenWidth==240&&screenHeight==320){
				image.setLayoutParams(new Gallery.LayoutParams(85, ViewGroup.LayoutParams.WRAP_CONTENT));
			}else if(screenWidth==320&&screenHeight==480){
				image.setLayoutParams(new Gallery.LayoutParams(100, ViewGroup.LayoutParams.WRAP_CONTENT));
			}else {
				image.setLayoutParams(new Gallery.LayoutParams(185, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			
			return image;
		}

		private Context mContext;

	}
}
