/*
 * Handler for the detail screen. Message 2 is sent once details arrive: it shows the content,
 * loads the icon, fills the text views, starts one GetSoftImageTask per screenshot path and wires
 * the download button. Message 4 is sent when every screenshot has loaded: it puts them into the
 * gallery. Other codes are ignored.
 */
package com.quararex.sdw.woa.recommend;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quararex.sdw.woa.recommend.net.AsyncImageLoader;
import com.quararex.sdw.woa.recommend.net.Downloader;
import com.quararex.sdw.woa.recommend.net.GetSoftImageTask;

class SoftWareDetailActivity$1 extends Handler
{
    public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			
			// Without details nothing changes, and the loading layout stays on screen.
			if (activity.appInfo != null && !activity.appInfo.equals("")) {
				activity.showContent();
				{	
					String iconPath = activity.appInfo.getAppIconPath();
					// The icon path is appended to the fixed host. loadDrawable may return a
					// drawable at once, which is set below, or hand one to the callback later.
					Drawable drawable = AsyncImageLoader.loadDrawable(
							"http://mobile.recommend.example" + iconPath, new AsyncImageLoader.ImageCallback() {
								public void imageLoaded(Drawable imageDrawable, String imageUrl) {
									activity.appIconView.setImageDrawable(imageDrawable);
								}
							});
					if (drawable != null) {
						activity.appIconView.setImageDrawable(drawable);
					}
				}
				// setTextIfPresent keeps the layout's text for empty or "null" values. The
				// download count always gets its prefix first, so that view is always set.
				SoftWareDetailActivity.setTextIfPresent(activity.appDownNumView, "下载量:"
						+ activity.appInfo.getAppDownNum());
				SoftWareDetailActivity.setTextIfPresent(activity.appNameView, activity.appInfo.getAppName());
				SoftWareDetailActivity.setTextIfPresent(activity.titleView, activity.appInfo.getAppName());

				SoftWareDetailActivity.setTextIfPresent(activity.appAuthorView, activity.appInfo.getAppauthor());
				// Carriage returns and line feeds are removed so the description runs as one line;
				// getAppDesc must return a non-null string here.
				SoftWareDetailActivity.setTextIfPresent(activity.appDescView, activity.appInfo.getAppDesc().replaceAll("\r", "")
						.replaceAll("\n", ""));
				
				SoftWareDetailActivity.setTextIfPresent(activity.appCreateTimeView, activity.appInfo.getAppCreateTime());
				SoftWareDetailActivity.setTextIfPresent(activity.appVersionView, activity.appInfo.getAppVersion());
				SoftWareDetailActivity.setTextIfPresent(activity.appSizeView, activity.appInfo.getAppSize());
				SoftWareDetailActivity.setTextIfPresent(activity.appLanguageView, activity.appInfo.getAppLanguage());
				{
					String picposition = activity.appInfo.getAppPicturePath();
					activity.needRotate = activity.appInfo.getAppImgType();

					// Screenshot paths are separated by semicolons; for example, "a.png;b.png"
					// gives imageCount 2 and two tasks. imageCount is set before any task starts
					// so onImageLoaded can tell when the last image has arrived.
					String picarr[] = picposition.split(";");
					activity.imageCount = picarr.length;
					String arr[];
					int j = (arr = picarr).length;
					for (int k = 0; k < j; k++) {
						String p = arr[k];
						GetSoftImageTask getSoftTask = new GetSoftImageTask(activity, 1);
						// Each task is kept in tasks so that onDestroy can cancel it.
						activity.tasks.add(getSoftTask);
						getSoftTask.execute(new Object[] { activity, "http://mobile.recommend.example" + p });
					}

				}
				// The button starts from softState as passed in the intent or as updated by
				// package events.
				activity.refreshDownloadButton();

				activity.downloadButton.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						String appDownPath = activity.appInfo.getAppDownPath();
						// Fields are read at each click, so a softState changed by a package event
						// is what Downloader sees.
						Downloader.checkDownload(activity.isRequesting, appDownPath,
								activity.notificationManager, activity.softState, activity.appInfo
										.getAppid(), activity, activity.handler);
					}
				});
			}

			break;
		case 4:
			// Both ImageAdapter instances count the same images list, so the selection is its
			// middle; for example, 5 images select index 2.
			activity.gallery.setAdapter(activity.new ImageAdapter(activity));
			activity.gallery.setSelection(activity.new ImageAdapter(activity).getCount() / 2);
			break;
		default:
			break;
		}
	}
    SoftWareDetailActivity$1(SoftWareDetailActivity softwaredetailactivity)
    {
        super();
        activity=softwaredetailactivity;
    }

    final SoftWareDetailActivity activity;
}
