/*
 * Supplies images for notice HTML from a local cache under Config.FILE_PIC_NOTICE. If the cached
 * file is missing, it starts a download to that file and returns null, so the image stays absent
 * until the notice is rendered again. A malformed source or any other exception also yields null.
 */
package com.nornetia.gamelive.ui.mail;

import android.graphics.drawable.Drawable;

import com.nornetia.gamelive.config.Config;

import java.io.File;
import java.net.URL;

class NoticeImageGetter
				implements android.text.Html.ImageGetter {

	public Drawable getDrawable(String source) {
		Drawable drawable;
		drawable = null;
		try {
			URL url = new URL(source);
			String realpath = ReadNoticesActivity.toFileName(url.toString());
			File file = new File(Config.FILE_PIC_NOTICE, realpath);
			if (!file.exists()) {
				activity.startDownload(activity.new Download(
								file, url.toString()));
				return null;
			}
			drawable = Drawable.createFromPath(file.getAbsolutePath());
		} catch (Exception exception) {
			return drawable;
		}
		if (drawable != null) {
			// Html needs bounds on the drawable; without them the image is drawn at zero size.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		}
		return drawable;
	}

	final ReadNoticesActivity activity;

	NoticeImageGetter(ReadNoticesActivity activity) {
		this.activity = activity;
	}
}
