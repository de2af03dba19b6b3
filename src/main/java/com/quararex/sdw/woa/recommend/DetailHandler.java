package com.quararex.sdw.woa.recommend;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.quararex.sdw.woa.recommend.detail2.DrawableLoadTask;
import com.quararex.sdw.woa.recommend.detail2.ImageLoader;

/**
 * Fills the detail screen from appInfo on code 2 and rebuilds the screenshot gallery on code 4.
 */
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
            // Nothing is shown unless appInfo has arrived; a null appInfo leaves the screen as it
            // was.
            activity.showContent();
            String s = (new StringBuilder()).append("http://mobile.store.example").append(activity.appInfo.getIconUrl()).toString();
            // A non-null return is used at once; otherwise ImageLoadListener sets the icon when
            // loading finishes.
            Drawable drawable1 = ImageLoader.loadDrawable(s, new ImageLoadListener(this));
            if (drawable1 != null)
                activity.appIconView.setImageDrawable(drawable1);
            String s1 = (new StringBuilder()).append("\u4E0B\u8F7D\u91CF:").append(activity.appInfo.getDownloadCount()).toString();
            SoftWareDetailActivity.setTextIfPresent(activity.appDownNumView, s1);
            String s2 = activity.appInfo.getPackageName();
            SoftWareDetailActivity.setTextIfPresent(activity.titleView, s2);
            String s20 = activity.appInfo.getPackageName();
            SoftWareDetailActivity.setTextIfPresent(activity.appNameView, s20);
            String s3 = activity.appInfo.getVersionName();
            SoftWareDetailActivity.setTextIfPresent(activity.appAuthorView, s3);
            String s4 = activity.appInfo.getDescription();
            // Line breaks are removed so the description reads as one run of text; getDescription
            // must not return null.
            String s5 = s4.replaceAll("\r", "");
            String s6 = s5.replaceAll("\n", "");
            SoftWareDetailActivity.setTextIfPresent(activity.appDescView, s6);
            String s7 = activity.appInfo.getDeveloper();
            SoftWareDetailActivity.setTextIfPresent(activity.appCreateTimeView, s7);
            String s8 = activity.appInfo.getVersion();
            SoftWareDetailActivity.setTextIfPresent(activity.appVersionView, s8);
            String s9 = activity.appInfo.getAppName();
            SoftWareDetailActivity.setTextIfPresent(activity.appSizeView, s9);
            String s10 = activity.appInfo.getLastUpdate();
            SoftWareDetailActivity.setTextIfPresent(activity.appLanguageView, s10);
            String s11 = activity.appInfo.getScreenshots();
            int i = activity.appInfo.getRank();
            // The rank is copied into needRotate before the screenshots load.
            activity.needRotate = i;
            // One load task runs for each entry. "a;b" gives imageCount 2; a trailing ";" adds
            // nothing, but an empty string still gives one task.
            String as[] = s11.split(";");
            activity.imageCount = as.length;
            int j = as.length;
            int k = 0;
            while(k < j)
            {
                String s14 = (new StringBuilder()).append("http://mobile.store.example").append(as[k]).toString();
                DrawableLoadTask drawableloadtask = new DrawableLoadTask();
                // Each task is stored in tasks before it starts, so the activity holds every
                // running load.
                activity.tasks.add(drawableloadtask);
                drawableloadtask.execute(activity, s14);
                k++;
            }
            activity.refreshDownloadButton();
            // The click listener is attached only after appInfo is set, so a click can always read
            // it.
            activity.downloadButton.setOnClickListener(new DetailClickListener(this));
            break;
        }
        case 4:
        {
            // refresh the screenshot gallery
            activity.gallery.setAdapter(new GalleryAdapter(activity, activity));
            // Selects the middle image: with 5 images the selection is index 2. The second adapter
            // is read only for its count, which comes from the same images list.
            activity.gallery.setSelection((new GalleryAdapter(activity, activity)).getCount() / 2);
            break;
        }
        default:
            break;
        }
    }

    final SoftWareDetailActivity activity;
}
