/*
 * Drives the detail screen from messages: 2 fills the views from appInfo and starts the icon and
 * screenshot loads, and 4 rebuilds the screenshot gallery. Relative paths from SoftWareDetail are
 * joined to one fixed host prefix before loading, and the download button gets its listener only
 * once the data is shown.
 */
package com.quararex.sdw.woa.recommend;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.quararex.sdw.woa.recommend.detail2.DrawableLoadTask;
import com.quararex.sdw.woa.recommend.detail2.ImageLoader;

final class DetailHandler extends Handler
{

    DetailHandler(SoftWareDetailActivity softwaredetailactivity)
    {
        super();
        activity = softwaredetailactivity;
    }

    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
        case 2:
        {
            // detail data has arrived: fill in the views and start loading the screenshots
            if (activity.appInfo == null || activity.appInfo.equals(""))
                break;
            activity.showContent();
            String iconUrl = (new StringBuilder()).append("http://mobile.store.example").append(activity.appInfo.getIconUrl()).toString();
            // A non-null result is used at once; ImageLoadListener is also given to the loader and
            // sets the icon through its callback.
            Drawable icon = ImageLoader.loadDrawable(iconUrl, new ImageLoadListener(this));
            if (icon != null)
                activity.appIconView.setImageDrawable(icon);
            SoftWareDetailActivity.setTextIfPresent(activity.appDownNumView, (new StringBuilder()).append("\u4E0B\u8F7D\u91CF:").append(activity.appInfo.getDownloadCount()).toString());
            SoftWareDetailActivity.setTextIfPresent(activity.titleView, activity.appInfo.getPackageName());
            SoftWareDetailActivity.setTextIfPresent(activity.appNameView, activity.appInfo.getPackageName());
            SoftWareDetailActivity.setTextIfPresent(activity.appAuthorView, activity.appInfo.getVersionName());
            // Description must be non-null; carriage returns and line feeds are removed, so
            // multi-line text shows as one run.
            SoftWareDetailActivity.setTextIfPresent(activity.appDescView, activity.appInfo.getDescription().replaceAll("\r", "").replaceAll("\n", ""));
            SoftWareDetailActivity.setTextIfPresent(activity.appCreateTimeView, activity.appInfo.getDeveloper());
            SoftWareDetailActivity.setTextIfPresent(activity.appVersionView, activity.appInfo.getVersion());
            SoftWareDetailActivity.setTextIfPresent(activity.appSizeView, activity.appInfo.getAppName());
            SoftWareDetailActivity.setTextIfPresent(activity.appLanguageView, activity.appInfo.getLastUpdate());
            String screenshots = activity.appInfo.getScreenshots();
            activity.needRotate = activity.appInfo.getRank();
            // Screenshots must be non-null. Java's split drops trailing empties, so "a.png;b.png;"
            // gives 2 paths and imageCount 2, while an empty string gives 1 empty path and a load
            // of the bare prefix.
            String screenshotPaths[] = screenshots.split(";");
            activity.imageCount = screenshotPaths.length;
            int j = screenshotPaths.length;
            int k = 0;
            while(k < j)
            {
                String screenshotUrl = (new StringBuilder()).append("http://mobile.store.example").append(screenshotPaths[k]).toString();
                DrawableLoadTask drawableloadtask = new DrawableLoadTask();
                // Each task is added to activity.tasks before execute, so the activity holds every
                // load it has started.
                activity.tasks.add(drawableloadtask);
                drawableloadtask.execute(activity, screenshotUrl);
                k++;
            }
            activity.refreshDownloadButton();
            activity.downloadButton.setOnClickListener(new DetailClickListener(this));
            break;
        }
        case 4:
        {
            // refresh the screenshot gallery
            activity.gallery.setAdapter(new GalleryAdapter(activity, activity));
            // Centres the selection: a second adapter over the same images list gives a count of 5
            // and index 2, or a count of 4 and index 2.
            activity.gallery.setSelection((new GalleryAdapter(activity, activity)).getCount() / 2);
            break;
        }
        default:
            break;
        }
    }

    final SoftWareDetailActivity activity;
}
