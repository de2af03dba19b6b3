/*
 * Supplies images for Html-rendered notice text from files kept in StorageDirs.noticesDir, named
 * by FileNameUtil from the image URL. A file that exists is loaded as a Drawable. A missing file
 * starts an ImageDownloadTask that writes to that same path, and null is returned.
 */
package com.nornetia.gamelive.ui.game;

import android.graphics.drawable.Drawable;

import com.nornetia.gamelive.base.ImageDownloadTask;
import com.nornetia.gamelive.util.FileNameUtil;
import com.nornetia.gamelive.constant.StorageDirs;

import java.io.File;
import java.net.URL;

final class NoticeImageGetter
    implements android.text.Html.ImageGetter
{

    NoticeImageGetter(GameNoticesActivity gamenoticesactivity)
    {
        super();
        activity = gamenoticesactivity;
    }

    @Override
    public final Drawable getDrawable(String source)
    {
        Drawable drawable;
        try
        {
            // A malformed source throws here, and the catch turns it into a null result.
            URL url = new URL(source);
            File file = new File(StorageDirs.noticesDir, FileNameUtil.getFileName(url.toString()));
            if(!file.exists())
            {
                // not cached yet: start the download and show nothing for now
                GameNoticesActivity.submitTask(new ImageDownloadTask(activity, file, url.toString()));
                drawable = null;
            } else
            {
                drawable = Drawable.createFromPath(file.getAbsolutePath());
            }
        }
        catch(Exception exception)
        {
            drawable = null;
        }
        if(drawable != null)
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    final GameNoticesActivity activity;
}
