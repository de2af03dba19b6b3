/*
 * RelativeLayout that shows a rotating set of advert images in a SafeViewFlipper, with a row of
 * page indicator buttons in a footer. bind(activity) must come first: it looks up the flipper, the
 * footer and the enclosing advert view by id and installs a default 1000 ms slide. applyConfig may
 * then replace the animation and the flip interval. setAdverts builds one ImageButton for each
 * advert whose image file already exists in StorageDirs.advertDir, caches decoded bitmaps by path
 * and starts flipping when there are two or more pages. onRefreshFoot highlights the indicator of
 * the shown page, and recycle frees the cached bitmaps.
 */
package com.nornetia.gamelive.drawable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.api.ui.GLLoginUI;
import com.nornetia.gamelive.config.Config;
import com.nornetia.gamelive.constant.StorageDirs;
import com.nornetia.gamelive.model.AdvertConfig;
import com.nornetia.gamelive.model.AdvertInfo;
import com.nornetia.gamelive.ui.game.GameActivity;
import com.nornetia.gamelive.util.FileNameUtil;
import com.nornetia.gamelive.util.SafeViewFlipper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AdvertView extends RelativeLayout {

    /*
     * Flip animation codes.
     */
    private static final int LEFT_TO_RIGHT = 1;
    private static final int RIGHT_TO_LEFT = 2;
    private static final int TOP_TO_BOTTOM = 3;
    private static final int BOTTOM_TO_TOP = 4;
    private static final int TOP_TO_BOTTOM_BETTER = 5;
    private static final int BOTTOM_TO_TOP_BETTER = 6;
    private static final int FADE = 7;

    /**
     * Found by id in bind, so it may be this view or another instance in the same layout;
     * setAdverts can make it visible and hide makes it gone.
     */
    AdvertView advertView;
    SafeViewFlipper mViewFlipper;
    LinearLayout footer;
    Activity activity;
    Context context;
    /**
     * Raw list of AdvertInfo; setAdverts replaces this reference with the caller's list when the
     * sizes differ, so later changes to that list show up here.
     */
    public ArrayList adverts = new ArrayList();
    /**
     * Maps an image file's absolute path to its decoded Bitmap; recycle empties it and sets it to
     * null, so recycle should be the last call on this view.
     */
    private HashMap bitmapCache = new HashMap();


    /**
     * Both constructors are the layout-inflation forms; the stored context is used to create child
     * buttons and to load resources.
     */
    public AdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AdvertView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Created with shareInterpolator false; it reports that it changes the transformation matrix
     * but never the view's bounds.
     */
    private static class CustomAnimationSet extends AnimationSet {

        public CustomAnimationSet() {
            super(false);
        }

        @Override
        public boolean willChangeTransformationMatrix() {
            return true;
        }

        @Override
        public boolean willChangeBounds() {
            return false;
        }
    }

    /**
     * setFlipAnimation assigns only the pair for the chosen case, but the listener blocks at its
     * end test both pairs for null, so a pair left from an earlier call gets a fresh listener as
     * well.
     */
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    private AnimationSet inAnimationSet;
    private AnimationSet outAnimationSet;

    /**
     * Builds the in and out animations for a direction code with a duration in milliseconds and
     * installs them on the flipper, so mViewFlipper must already be set by bind.
     * TranslateAnimation arguments run fromX, toX, fromY, toY, here as fractions of the view's own
     * size. In this case the new page moves from x = 1.0 (one width to the right) to 0 while the
     * old one moves from 0 to -1.0, so content visibly travels from right to left.
     */
    private void setFlipAnimation(int directionCode, int duration) {
        switch (directionCode) {
            case LEFT_TO_RIGHT:
                inAnimationSet = new CustomAnimationSet();
                inAnimationSet.setInterpolator(new AccelerateInterpolator());
                inAnimationSet.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f));
                inAnimationSet.setDuration(duration);

                outAnimationSet = new CustomAnimationSet();
                outAnimationSet.setInterpolator(new AccelerateInterpolator());
                outAnimationSet.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f));
                outAnimationSet.setDuration(duration);

                mViewFlipper.setInAnimation(inAnimationSet);
                mViewFlipper.setOutAnimation(outAnimationSet);
                break;

            // The new page enters from one width to the left (-1) and the old one leaves to the
            // right (+1), so content travels left to right.
            case RIGHT_TO_LEFT:
                inAnimationSet = new CustomAnimationSet();
                inAnimationSet.setInterpolator(new AccelerateInterpolator());
                inAnimationSet.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f));
                inAnimationSet.setDuration(duration);

                outAnimationSet = new CustomAnimationSet();
                outAnimationSet.setInterpolator(new AccelerateInterpolator());
                outAnimationSet.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, +1f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f));
                outAnimationSet.setDuration(duration);

                mViewFlipper.setInAnimation(inAnimationSet);
                mViewFlipper.setOutAnimation(outAnimationSet);
                break;

            // The new page rises from one height below (+1) to 0, while the out animation goes
            // from 0 to 0, so the old page does not move and only disappears when the flipper
            // hides it. No key in directionCodes maps to this code.
            case TOP_TO_BOTTOM:
                inAnimationSet = new CustomAnimationSet();
                inAnimationSet.setInterpolator(new AccelerateInterpolator());
                inAnimationSet.addAnimation(new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, +1f,
                        Animation.RELATIVE_TO_SELF, 0.0f));
                inAnimationSet.setDuration(duration);

                outAnimationSet = new CustomAnimationSet();
                outAnimationSet.setInterpolator(new AccelerateInterpolator());
                outAnimationSet
                        .addAnimation(new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                Animation.RELATIVE_TO_SELF, 0.0f));
                outAnimationSet.setDuration(duration);
                outAnimationSet.setStartTime(500);

                mViewFlipper.setInAnimation(inAnimationSet);
                mViewFlipper.setOutAnimation(outAnimationSet);
                break;


            // Mapped from "up": the new page rises from one height below, and the old page moves
            // from 0 to -1, up and out of view.
            case BOTTOM_TO_TOP:
                inAnimationSet = new CustomAnimationSet();
                inAnimationSet.setInterpolator(new AccelerateInterpolator());
                inAnimationSet.addAnimation(new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, +1f,
                        Animation.RELATIVE_TO_SELF, 0.0f));
                inAnimationSet.setDuration(duration);

                outAnimationSet = new CustomAnimationSet();
                outAnimationSet.setInterpolator(new AccelerateInterpolator());
                outAnimationSet
                        .addAnimation(new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                Animation.RELATIVE_TO_SELF, -1f));
                outAnimationSet.setDuration(duration);

                mViewFlipper.setInAnimation(inAnimationSet);
                mViewFlipper.setOutAnimation(outAnimationSet);
                break;

            // The new page drops in from one height above (-1), and the old page stays in place;
            // no key in directionCodes maps to this code.
            case TOP_TO_BOTTOM_BETTER:
                inAnimationSet = new CustomAnimationSet();
                inAnimationSet.setInterpolator(new AccelerateInterpolator());
                inAnimationSet.addAnimation(new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, -1f,
                        Animation.RELATIVE_TO_SELF, 0f));
                inAnimationSet.setDuration(duration);

                outAnimationSet = new CustomAnimationSet();
                outAnimationSet.setInterpolator(new AccelerateInterpolator());
                outAnimationSet
                        .addAnimation(new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                Animation.RELATIVE_TO_SELF, 0.0f));
                outAnimationSet.setDuration(duration);

                mViewFlipper.setInAnimation(inAnimationSet);
                mViewFlipper.setOutAnimation(outAnimationSet);
                break;

            // Mapped from "down": the new page drops in from one height above, and the old page
            // slides from 0 to +1, down and out of view.
            case BOTTOM_TO_TOP_BETTER:
                inAnimationSet = new CustomAnimationSet();
                inAnimationSet.setInterpolator(new AccelerateInterpolator());
                inAnimationSet.addAnimation(new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, -1f,
                        Animation.RELATIVE_TO_SELF, 0.0f));
                inAnimationSet.setDuration(duration);

                outAnimationSet = new CustomAnimationSet();
                outAnimationSet.setInterpolator(new AccelerateInterpolator());
                outAnimationSet
                        .addAnimation(new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                Animation.RELATIVE_TO_SELF, +1f));
                outAnimationSet.setDuration(duration);

                mViewFlipper.setInAnimation(inAnimationSet);
                mViewFlipper.setOutAnimation(outAnimationSet);
                break;

            // Uses the platform fade_in and fade_out animations, stretched to the given duration.
            case FADE:
                fadeInAnimation = AnimationUtils.loadAnimation(this.getContext(), android.R.anim.fade_in);
                fadeOutAnimation = AnimationUtils.loadAnimation(this.getContext(), android.R.anim.fade_out);
                fadeInAnimation.setDuration(duration);
                fadeOutAnimation.setDuration(duration);
                mViewFlipper.setInAnimation(fadeInAnimation);
                mViewFlipper.setOutAnimation(fadeOutAnimation);
                break;

            // Any unknown code falls back to the same fade as FADE.
            default:
                fadeInAnimation = AnimationUtils.loadAnimation(this.getContext(), android.R.anim.fade_in);
                fadeOutAnimation = AnimationUtils.loadAnimation(this.getContext(), android.R.anim.fade_out);
                fadeInAnimation.setDuration(duration);
                fadeOutAnimation.setDuration(duration);
                mViewFlipper.setInAnimation(fadeInAnimation);
                mViewFlipper.setOutAnimation(fadeOutAnimation);
                break;
        }
        // When the old page finishes leaving, the flipper has already moved to its new child, so
        // the footer is refreshed then to highlight the new page.
        if (outAnimationSet != null) {
            outAnimationSet.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    onRefreshFoot();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {

                }
            });
        }
        if (fadeOutAnimation != null) {
            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    onRefreshFoot();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {

                }
            });
        }
    }

    /**
     * Does nothing before bind or while the footer is hidden. Each indicator button carries its
     * page index as a tag (set in setAdverts), and the one equal to the flipper's displayed child
     * gets the selected drawable. Example: with three indicators and displayed child 1, the second
     * button is selected and the first and third show the plain indicator.
     */
    public final void onRefreshFoot() {
        if (mViewFlipper == null || footer == null) {
            return;
        }
        if (footer.getVisibility() == VISIBLE) {
            int page = mViewFlipper.getDisplayedChild();
            int count = footer.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = footer.getChildAt(i);
                if (v instanceof ImageButton) {
                    int n = (Integer) footer.getChildAt(i).getTag();
                    if (n == page) {
                        ((ImageButton) v).setImageResource(R.drawable.gl_indicator_selected);
                    } else {
                        ((ImageButton) v).setImageResource(R.drawable.gl_indicator);
                    }
                }
            }
        }
    }

    /**
     * Maps the direction string from AdvertConfig to a flip code: "left" gives LEFT_TO_RIGHT, "up"
     * gives BOTTOM_TO_TOP and "down" gives BOTTOM_TO_TOP_BETTER. applyConfig treats any other
     * string, or null, as FADE.
     */
    public static HashMap directionCodes = new HashMap();

    static {
        directionCodes.put("left", LEFT_TO_RIGHT);
        directionCodes.put("right", RIGHT_TO_LEFT);
        directionCodes.put("up", BOTTOM_TO_TOP);
        directionCodes.put("down", BOTTOM_TO_TOP_BETTER);
        directionCodes.put("fade", FADE);
    }

    /**
     * Must run before setAdverts, applyConfig or onRefreshFoot can do their work, and the
     * activity's layout must contain all three ids. It installs a default left slide of 1000 ms
     * and empties the advert list. setAnimateFirstView(false) makes the first page appear without
     * its in animation.
     */
    public final void bind(Activity activity) {
        this.activity = activity;
        advertView = (AdvertView) activity.findViewById(R.id.gl_advert_view);
        mViewFlipper = (SafeViewFlipper) activity.findViewById(R.id.gl_advert_flipper);
        footer = (LinearLayout) activity.findViewById(R.id.gl_advert_view_foot);

        setFlipAnimation(LEFT_TO_RIGHT, 1000);
        adverts.clear();
        mViewFlipper.setAnimateFirstView(false);
    }

    /**
     * Duration and interval are parsed as milliseconds, and parseInt throws NumberFormatException
     * on null or non-numeric text. Example: direction "up", duration "800" and interval "5000"
     * give an 800 ms upward slide every 5000 ms.
     */
    public final void applyConfig(AdvertConfig config) {
        int duration = Integer.parseInt(config.getDuration());
        int interval = Integer.parseInt(config.getInterval());
        String direction = config.getDirection();

        int code = directionCodes.containsKey(direction) ? (Integer) directionCodes.get(direction) : FADE;
        setFlipAnimation(code, duration);
        mViewFlipper.setFlipInterval(interval);
    }

    /**
     * Raw screen coordinates of the last press and the latest move. touchSlop is a 10-pixel
     * threshold, and scrolled is shared by every advert button.
     */
    float downX = 0;
    float downY = 0;
    float moveX = 0;
    float moveY = 0;
    float touchSlop = 10;
    boolean scrolled = false;

    /**
     * Returns false so that the button's normal click handling still runs; clickListener then
     * ignores the click if scrolled was set. Example: a press at (100, 50) that moves to (108, 55)
     * differs by 8 and 5, within the 10-pixel slop, so it still counts as a tap, while a move to
     * (115, 50) marks it as a scroll.
     */
    private OnTouchListener touchListener = new OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    scrolled = false;
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveX = event.getRawX();
                    moveY = event.getRawY();
                    if (Math.abs(moveX - downX) > touchSlop || Math.abs(moveY - downY) > touchSlop) {
                        scrolled = true;
                    }
                    break;
                default:
                    break;
            }
            return false;
        }

    };

    /**
     * The tag is the AdvertInfo set in setAdverts. A user who is not logged in gets the login UI
     * instead. Otherwise a non-empty game id opens GameActivity and takes priority over the URL, a
     * non-empty URL is opened with ACTION_VIEW, and an advert with neither does nothing.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!scrolled) {
                if (v instanceof ImageButton) {
                    if (!GameLive.isLogin()) {
                        GLLoginUI.show(activity, null, true);
                    } else {
                        AdvertInfo adv = (AdvertInfo) v.getTag();
                        String gameId = adv.getGameid();
                        String url = adv.getUrl();
                        if (gameId != null && gameId.length() > 0) {
                            Intent gameIntent = new Intent(activity, GameActivity.class);
                            gameIntent.putExtra(Config.GAME_ID, gameId);
                            gameIntent.putExtra(Config.USER_ID, GameLive.getUserId());
                            activity.startActivity(gameIntent);
                        } else if (url != null && url.length() > 0) {
                            Uri uri = Uri.parse(url);
                            Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
                            activity.startActivity(viewIntent);
                        }
                    }
                }
            }
        }
    };

    /**
     * Requires bind first. The list is swapped only when its size changes, and pages are rebuilt
     * only when the flipper's child count differs from the list size. Example: after a first call
     * with three adverts whose images all exist, the flipper holds three children. A second call
     * with a different three-advert list matches on both counts, so neither the list nor the pages
     * change. If one image is missing, the child count stays below the list size and every call
     * rebuilds.
     */
    public final void setAdverts(ArrayList advs) {
        if (adverts.size() != advs.size()) {
            adverts.clear();
            mViewFlipper.removeAllViews();
            footer.removeAllViews();
            adverts = advs;
        }

        if (mViewFlipper.getChildCount() != adverts.size()) {
            mViewFlipper.removeAllViews();
            footer.removeAllViews();

            for (int i = 0; i < adverts.size(); i++) {
                AdvertInfo adv = (AdvertInfo) adverts.get(i);

                // The file name comes from the advert's image URL; an advert whose file is not yet
                // in advertDir gets neither a page nor an indicator.
                File img = new File(StorageDirs.advertDir, FileNameUtil.getFileName(adv.getImageUrl()));
                if (img.exists()) {
                    File imgFile = new File(StorageDirs.advertDir, FileNameUtil.getFileName(adv.getImageUrl()));

                    if (imgFile.exists()) {
                        ImageButton iv = new ImageButton(context);
                        iv.setPadding(0, 0, 0, 0);
                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        iv.setTag(adv);
                        iv.setOnClickListener(clickListener);
                        iv.setOnTouchListener(touchListener);

                        /*
                         * Get Bitmap from cache first, and create the Bitmap if not found.
                         */

                        Map cache = Collections.synchronizedMap(bitmapCache);
                        // Keying by absolute path means adverts that share an image file decode it
                        // only once.
                        String key = imgFile.getAbsolutePath();
                        if (cache.containsKey(key)) {
                            Bitmap b = (Bitmap) cache.get(key);
                            iv.setImageBitmap(b);
                            mViewFlipper.addView(iv);
                        } else {
                            // If decoding runs out of memory, the error is printed and this advert
                            // is added no page in the flipper.
                            try {

                                Bitmap b = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                                cache.put(imgFile.getAbsolutePath(), b);
                                iv.setImageBitmap(b);
                                mViewFlipper.addView(iv);
                            } catch (OutOfMemoryError err) {
                                err.printStackTrace();
                            }

                        }
                    }
                    // Indicators are built only if the footer is already visible, so showFooter
                    // must be called before setAdverts for them to appear.
                    if (footer != null && footer.getVisibility() == View.VISIBLE) {
                        ImageButton button = new ImageButton(context);

                        Drawable d = context.getResources().getDrawable(R.drawable.gl_indicator);
                        button.setImageDrawable(d);
                        button.setBackgroundColor(Color.TRANSPARENT);
                        button.setPadding(0, 0, 0, 0);
                        // The tag is read back by onRefreshFoot; index is copied to a final local
                        // so the anonymous listener can capture it.
                        button.setTag(i);
                        final int index = i;
                        button.setOnClickListener(new OnClickListener() {


                            public void onClick(View v) {
                                mViewFlipper.setDisplayedChild(index);
                            }


                        });
                        // Each indicator is its drawable's intrinsic width plus 5 pixels wide and
                        // fills the footer's height.
                        footer.addView(button, d.getIntrinsicWidth() + 5, ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                }
            }
        }
        // Reveals the enclosing advert view only while this view is not visible and at least one
        // page exists.
        if (getVisibility() != VISIBLE) {
            if (mViewFlipper.getChildCount() > 0) {
                if (advertView != null && advertView.getVisibility() != VISIBLE) {
                    advertView.setVisibility(View.VISIBLE);
                }
            }
        }
        // A single page stays still; flipping starts only with two or more pages.
        if (mViewFlipper.getChildCount() > 1) {
            if (mViewFlipper != null) {
                mViewFlipper.startFlipping();
            }
        }
        // Highlights the indicator for whichever page is currently shown after any rebuild.
        onRefreshFoot();
    }

    /**
     * Footer visibility controls both whether setAdverts builds indicators and whether
     * onRefreshFoot updates them.
     */
    public final void showFooter() {
        if (footer != null) {
            footer.setVisibility(VISIBLE);
        }
    }

    /**
     * Does nothing before bind, because advertView is null until then.
     */
    public final void hide() {
        if (advertView != null) {
            if (View.GONE != advertView.getVisibility()) {
                advertView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Recycles every cached bitmap that is not already recycled, then empties the cache and nulls
     * it; a second call finds null and does nothing.
     */
    public final void recycle() {
        if (bitmapCache != null) {
            Iterator e = bitmapCache.values().iterator();
            while (e.hasNext()) {
                Bitmap bitmap = (Bitmap) e.next();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            bitmapCache.clear();
            bitmapCache = null;
        }

    }
}
