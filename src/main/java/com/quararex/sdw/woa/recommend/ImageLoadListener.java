/*
 * Puts the asynchronously loaded app icon into the detail activity's icon view; the URL argument
 * is not used.
 */
package com.quararex.sdw.woa.recommend;

import android.graphics.drawable.Drawable;

import com.quararex.sdw.woa.recommend.detail2.ImageCallback;

final class ImageLoadListener
    implements ImageCallback
{

    ImageLoadListener(DetailHandler detailhandler)
    {
        this.detailHandler = detailhandler;
    }

    public final void onImageLoaded(Drawable drawable, String url)
    {
        this.detailHandler.activity.appIconView.setImageDrawable(drawable);
    }

    final DetailHandler detailHandler;
}
