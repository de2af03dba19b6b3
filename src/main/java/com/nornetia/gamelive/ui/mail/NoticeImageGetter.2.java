/*
 * Supplies images for HTML notice bodies from a local cache directory. When an image is not saved
 * yet, it returns null and starts a background download.
 */
package com.nornetia.gamelive.ui.mail;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.nornetia.gamelive.base.ImageDownloadTask;
import com.nornetia.gamelive.constant.StorageDirs;

import java.io.File;
import java.net.URL;

final class NoticeImageGetter implements Html.ImageGetter {
	final ReadNoticesActivity activity;

	NoticeImageGetter(ReadNoticesActivity activity) {
		this.activity = activity;
	}

	public final Drawable getDrawable(String paramString) {
		Drawable localDrawable = null;
		try {
			URL url = new URL(paramString);
			// The cache file is named from the URL through getFileName inside
			// StorageDirs.noticesDir, so a given URL always maps to the same file.
			File imageFile = new File(StorageDirs.noticesDir,
					ReadNoticesActivity.getFileName(url
							.toString()));
			if (!imageFile.exists()) {
				ReadNoticesActivity.execute(new ImageDownloadTask(activity,
						imageFile, url.toString()));
			} else {
				localDrawable = Drawable.createFromPath(imageFile
						.getAbsolutePath());
				// Bounds are set to the image's own size, because Html needs bounds set on the
				// drawable to lay it out.
				localDrawable.setBounds(0, 0,
						localDrawable.getIntrinsicWidth(),
						localDrawable.getIntrinsicHeight());
			}
		} catch (Exception localException) {
			// bad URL or undecodable image: no drawable
		}
		return localDrawable;
	}
}
