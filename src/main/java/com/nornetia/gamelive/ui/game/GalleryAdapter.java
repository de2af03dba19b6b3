/*
 * Supplies a Gallery with one ImageView per stored picture path, loading each picture from the
 * local pictures directory and sizing it to the activity's screen width. Paths are collected with
 * clearPaths and addPath, getCount reports how many there are, and getView builds or reuses the
 * views. When a file is absent or cannot be decoded, getView falls back to the game icon drawable.
 * The view tag records whether a view has been given a decoded bitmap.
 */
package com.nornetia.gamelive.ui.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.constant.StorageDirs;

import java.io.File;
import java.util.ArrayList;

final class GalleryAdapter extends BaseAdapter {
    /**
     * Holds picture URLs or paths; getView uses only the file name part, as given by
     * GameActivity.fileNameOf, to find the file on disk.
     */
    public ArrayList          imagePaths;
    final GameActivity activity;

    Context          context;

    public GalleryAdapter(GameActivity gameActivity, Context ctx) {
        super();
        imagePaths = new ArrayList();
        activity = gameActivity;
        context = ctx;
        clearPaths();
    }

    public final void clearPaths() {
        // The list is recreated if it was set to null from outside, since the field is public.
        if (imagePaths == null) {
            imagePaths = new ArrayList();
        }
        if (imagePaths.size() > 0) {
            imagePaths.clear();
        }
    }

    public final void addPath(String s) {
        imagePaths.add(s);
    }

    @Override
    public final int getCount() {
        return imagePaths.size();
    }

    @Override
    public final Object getItem(int i) {
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return 0L;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        ImageView imageView;
        // A new view starts with tag 0, meaning no bitmap has been shown in it yet.
        if (view == null) {
            imageView = new ImageView(context);
            imageView.setTag(0);
        } else {
            imageView = (ImageView) view;
        }

            // Only views with a null or 0 tag try to load a file; any other tag, such as 1 on a
            // reused view, takes the placeholder branch below.
            if (imageView.getTag() == null || ((Integer)imageView.getTag()).intValue() == 0) {
                File file = new File(StorageDirs.picsDir, GameActivity.fileNameOf((String) imagePaths.get(i)));
                    if (file.exists()) {
                        try {
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                                imageView.setPadding(5, 5, 5, 5);
                                imageView.setTag(1);
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                // The height keeps the bitmap's aspect ratio at full screen width
                                // using integer math, then both sides lose 8. For screenWidth 480
                                // and an 800 by 600 bitmap, the height is 480*600/800 = 360, so
                                // the view is 472 by 352.
                                imageView.setLayoutParams(new Gallery.LayoutParams(activity.screenWidth - 8,(activity.screenWidth * bitmap.getHeight() / bitmap.getWidth()) - 8));
                            } else {
                                imageView.setImageResource(R.drawable.gl_ic_game);
                                imageView.setPadding(5, 5, 5, 5);
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                imageView.setLayoutParams(new Gallery.LayoutParams(activity.screenWidth - 8, activity.screenWidth - 8));
                            }
                        } catch (OutOfMemoryError outofmemoryerror) {
                            // On OutOfMemoryError the view is returned with no image and no layout
                            // params, and its tag is still 0.
                            outofmemoryerror.printStackTrace();
                        }
                    } else {
                        imageView.setImageResource(R.drawable.gl_ic_game);
                            imageView.setPadding(5, 5, 5, 5);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            imageView.setLayoutParams(new Gallery.LayoutParams(activity.screenWidth - 8, activity.screenWidth - 8));
                    }
            } else {
                // The placeholder is square, screenWidth - 8 on each side.
                imageView.setImageResource(R.drawable.gl_ic_game);
                imageView.setPadding(5, 5, 5, 5);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(new Gallery.LayoutParams(activity.screenWidth - 8, activity.screenWidth - 8));
            }

        return imageView;
    }
}
