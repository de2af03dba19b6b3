package com.belromex.game.latale.small;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belromex.game.latale.R;

import java.util.Random;

public class WindowsView extends SurfaceView implements SurfaceHolder.Callback {

    //============================================================
    //========================= CLASS ============================
    //============================================================

    class WindowsViewThread extends Thread
            implements IAnimationID, IKey, ISound, IMainMenuDef {

        private Resources r = WindowsView.this.getResources();

        public Random s_rand;
        public int m_vX, m_vY;
        private int cameraX, cameraY;
        private int cameraCenterX, cameraCenterY;

        private int VIEW_WIDTH, VIEW_HEIGHT;

        private final int SPEED_SPREAD_OVAL;

        private final int SPLASH_STAR_NUM;
        private int SPLASH_STAR_AREA_LEFT, SPLASH_STAR_AREA_RIGHT, SPLASH_STAR_AREA_TOP, SPLASH_STAR_AREA_BOTTOM;
        private final int SPLASH_CLOUD_MOVE_INCREASE;

        private long LOGO_TIME_1, LOGO_TIME_2, LOGO_TIME_3;
        //============================================================
        //====================== DATA MEMBER =========================
        //============================================================

        private TScreen tScreenSplash;
        private TScreen tScreenAskSound;
        private TButton askSoundOK;
        private TButton askSoundNO;
        private TButton splashSkipBtn;

        private TButton mSFX_YES;
        private TButton mSFX_NO;
        private TButton musicYES;
        private TButton musicNO;

        private TButton mainMenuExitOK;
        private TButton mainMenuExitNO;

        private TButton mainMenuShakeYES;
        private TButton mainMenuShakeNO;

        private TButton buttonMoveItem;
        private TButton buttonVolume;

        private TButton buttonClearDBYes;
        private TButton buttonClearDBNo;

        private TButton buttonCheckNewVersionYes;
        private TButton buttonCheckNewVersionNo;

        private TButton buttonMoreGame;

        private AnimationPlayer animPlayer[];
        private Animation menuPanel;

        private Image moreGame;

        public Graphics s_g;
        public Bitmap imgBox[];
        public int[] imgWidth;
        public int[] imgHeight;
        private Rect rectFullScreen;
        private Paint mPaint;
        private int[] posSplashStar;
        /**
         * x,y pairs, one per cloud.
         */
        private int[] posSplashCloud;
        private int blurCurEffect;
        private Paint paint_Oval;
        private Paint paint_FillBlack;
        private RectF spreadOval_rect1;
        private RectF spreadOval_rect2;
        private boolean isFirstTimeContinue;
        public Canvas C;

        private int colorBG;     //screen background
        private int colorFG;     //optional component: font, line, optional image/box(status bar...)
        private int colorBGLogo1;
        private int colorBGLogo2;
        private int colorBGLogo3;
        private int colorBGAskSound;
        private int colorBGLoad;
        private int colorBGIntroGame;

        public int SCREEN_WIDTH;
        public int SCREEN_HEIGHT;
        public int SCREEN_HALF_WIDTH;
        public int SCREEN_HALF_HEIGHT;

        /**
         * Number of fraction bits used by the fixed-point helpers and by updateSplashMap.
         */
        public int math_fixedPointBase;
        final int s_math_F_1;

        //============================================================
        //========================= METHOD ===========================
        //============================================================

        private void draw_SpreadOval() {

            paint_FillBlack.setColor(Color.BLACK);
            paint_FillBlack.setStyle(Paint.Style.FILL);

            paint_Oval.setColor(Color.BLACK);
            paint_Oval.setStyle(Paint.Style.STROKE);
            paint_Oval.setStrokeWidth(1);

            // Blacks out everything outside spreadOval_rect1.
            C.drawRect(0, 0, spreadOval_rect1.left, SCREEN_HEIGHT, paint_FillBlack);
            C.drawRect(spreadOval_rect1.right, 0, SCREEN_WIDTH, SCREEN_HEIGHT, paint_FillBlack);
            C.drawRect(spreadOval_rect1.left, 0, spreadOval_rect1.right, spreadOval_rect1.top, paint_FillBlack);
            C.drawRect(spreadOval_rect1.left, spreadOval_rect1.bottom, spreadOval_rect1.right, SCREEN_HEIGHT, paint_FillBlack);

            // The copy is grown instead, so spreadOval_rect1 itself is left unchanged.
            spreadOval_rect2.left = spreadOval_rect1.left;
            spreadOval_rect2.top = spreadOval_rect1.top;
            spreadOval_rect2.right = spreadOval_rect1.right;
            spreadOval_rect2.bottom = spreadOval_rect1.bottom;

            // Paints 65 oval strokes outward from spreadOval_rect1, each 3 px wide and grown 2 px
            // per side, so they overlap without gaps. This blackens the corners of the rectangle
            // outside its oval, up to 130 px past its edge.
            paint_Oval.setStrokeWidth(3);
            int incremental = 2;
            for (int i = 0; i < 64 + 1; i++) {
                spreadOval_rect2.left = spreadOval_rect2.left - incremental;
                spreadOval_rect2.top = spreadOval_rect2.top - incremental;
                spreadOval_rect2.right = spreadOval_rect2.right + incremental;
                spreadOval_rect2.bottom = spreadOval_rect2.bottom + incremental;

                C.drawOval(spreadOval_rect2, paint_Oval);
            }

        }

        /**
         * Each call widens spreadOval_rect1 by SPEED_SPREAD_OVAL on every side, so its width and
         * height grow by twice that.
         */
        private void updateSplashOvalEffect() {

            spreadOval_rect1.left = spreadOval_rect1.left - SPEED_SPREAD_OVAL;
            spreadOval_rect1.top = spreadOval_rect1.top - SPEED_SPREAD_OVAL;
            spreadOval_rect1.right = spreadOval_rect1.right + SPEED_SPREAD_OVAL;
            spreadOval_rect1.bottom = spreadOval_rect1.bottom + SPEED_SPREAD_OVAL;

        }

        /**
         * m_vX/m_vY are fixed-point. The shift drops the fraction and floors, so with 8 fraction
         * bits a velocity of -1 moves -1 px per call while 255 moves 0.
         */
        private void updateSplashMap() {
            cameraCenterX += (m_vX >> math_fixedPointBase);
            cameraCenterY += (m_vY >> math_fixedPointBase);

            // The camera is the top-left corner of a VIEW_WIDTH x VIEW_HEIGHT view centred on the
            // camera centre.
            cameraX = (cameraCenterX - (VIEW_WIDTH >> 1));
            cameraY = (cameraCenterY - (VIEW_HEIGHT >> 1));
        }

        private void initGame() {
            SCREEN_WIDTH = MainActivity.displayWidth;
            SCREEN_HEIGHT = MainActivity.displayHeight;
            SCREEN_HALF_WIDTH = (SCREEN_WIDTH >> 1);
            SCREEN_HALF_HEIGHT = (SCREEN_HEIGHT >> 1);

            rectFullScreen = new Rect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            mPaint = new Paint();

            colorBG = r.getColor(R.color.BACKGROUND);     //screen background
            colorFG = r.getColor(R.color.FOREGROUND);     //optional component: font, line, optional image/box(status bar...)
            colorBGLogo1 = r.getColor(R.color.LOGO1_BG);
            colorBGLogo2 = r.getColor(R.color.LOGO2_BG);
            colorBGLogo3 = r.getColor(R.color.LOGO3_BG);
            colorBGAskSound = r.getColor(R.color.ASK_SOUND_BG);
            colorBGLoad = r.getColor(R.color.LOAD_BG);
            colorBGIntroGame = r.getColor(R.color.INTRO_GAME_BG);

            // getDimension returns a float converted by the resource's unit; the cast drops any
            // fraction.
            LOGO_TIME_1 = (long) r.getDimension(R.dimen.LOGO1_SHOW_TIME);
            LOGO_TIME_2 = (long) r.getDimension(R.dimen.LOGO2_SHOW_TIME);
            LOGO_TIME_3 = (long) r.getDimension(R.dimen.LOGO3_SHOW_TIME);

            s_rand = new Random(System.currentTimeMillis());
            // Image IDs index these arrays and must be below 35.
            imgBox = new Bitmap[35];
            imgWidth = new int[35];
            imgHeight = new int[35];

            animPlayer = new AnimationPlayer[6];

            // Continue is offered only when the save file exists and option slot 10 is not -1.
            cGame.s_isContinueGame = Util.Util_isFileExist("7.dat") && (cGame.m_nOption[10] != -1);
            if (cGame.s_isContinueGame) {
                isFirstTimeContinue = true;
            } else {
                isFirstTimeContinue = false;
            }
        }

        /**
         * The counter stops at 2, so isBlurMap is true only for the first two updates after
         * blurCurEffect was 0.
         */
        public void updateSplashBlurMap() {
            blurCurEffect++;
            if (blurCurEffect >= 3) {
                blurCurEffect = 2;
            }
        }

        public boolean isBlurMap() {
            return (blurCurEffect < 2);
        }

        /**
         * input is a row-major w*h array blurred in place. The first pass runs along each of the h
         * rows with stride 1, and the second runs down each of the w columns with stride w.
         */
        public void WholeBlurRGBImage(int input[], int w, int h, int blurDegree) {

            BlurRGBImage(input, h, w, w, 1, blurDegree);
            BlurRGBImage(input, w, h, 1, w, blurDegree);

        }

        /**
         * In-place box blur along one direction. There are extLoop lines of intLoop pixels each,
         * and each pixel becomes the average of a window of 2*blurDegree+1 pixels. Lines start
         * extInc apart, and pixels within a line are intInc apart. blurDegree must be smaller than
         * intLoop, or the mirrored index leaves the buffer.
         */
        public void BlurRGBImage(int input[], int extLoop, int intLoop, int extInc, int intInc, int blurDegree) {
            int ptrStart = 0;
            int[] buffer = new int[intLoop];
            int pixelNum = (blurDegree << 1) + 1;

            for (int i = 0; i < extLoop; i++) {
                int ptr = ptrStart, pos = 0, aSum, rSum, gSum, bSum;

                // The line is copied first so every average reads original values, not pixels
                // already written in this pass.
                ArrayCopy(input, ptr, intInc, buffer, intLoop);
                //input是读取整个原图像数据值，该函数用于把input的一行或一列复制给buffer，在读取列数据时用到intInc
                //intLoop表示行或列的长度，ptr是原图像像素的初始位置
                for (int ii = 0; ii < intLoop; ii++) {
                    aSum = rSum = gSum = bSum = 0;

                    for (int x = -blurDegree; x <= blurDegree; x++) {
                        int n = pos + x;

                        // Edges are mirrored. With intLoop 10, index -1 reads 1, index 10 reads 9
                        // and index 11 reads 8.
                        if (n < 0) {
                            n = -n;
                        } else if (n >= intLoop) {
                            n = intLoop - (n - intLoop) - 1;
                        }

                        // Each of the four bytes is summed and averaged separately.
                        aSum += (buffer[n] & 0x000000ff);
                        rSum += (buffer[n] & 0x0000ff00) >> 8;
                        gSum += (buffer[n] & 0x00ff0000) >> 16;
                        // The top byte is masked after the shift because >> sign-extends.
                        bSum += (buffer[n] & 0xff000000) >> 24 & 0xff;
                    }

                    input[ptr] = aSum / pixelNum;
                    input[ptr] |= rSum / pixelNum << 8;
                    input[ptr] |= gSum / pixelNum << 16;
                    input[ptr] |= bSum / pixelNum << 24;
                    pos++;
                    ptr += intInc;

                }

                ptrStart += extInc;

            }

        }

        /**
         * Strided gather: result[i] = soure[start + i*intInc] for each i below intLoop.
         */
        public void ArrayCopy(int soure[], int start, int intInc, int result[], int intLoop) {

            for (int i = 0; i < intLoop; i++) {
                result[i] = soure[start];
                start += intInc;
            }
        }

        /**
         * Clouds use image IDs 9 to 11, with their x,y pairs in posSplashCloud. A cloud re-enters
         * at the right edge at a random height once its right edge has passed the left of the
         * screen. An unloaded image has width 0 and wraps as soon as x goes negative.
         */
        private void updateSplashCloud() {
            for (int i = 0; i < 3; i++) {
                int cloudWidth = getImageWidth(i + 9);
                if (posSplashCloud[i * 2 + 0] + cloudWidth < 0) {
                    posSplashCloud[i * 2 + 0] = SCREEN_WIDTH;
                    posSplashCloud[i * 2 + 1] = rand(0, SCREEN_HEIGHT);
                } else {
                    posSplashCloud[i * 2 + 0] -= SPLASH_CLOUD_MOVE_INCREASE;
                }
            }
        }

        private void drawSplashCloud() {

            for (int i = 0; i < 3; i++) {
                drawImage(i + 9, posSplashCloud[i * 2 + 0], posSplashCloud[i * 2 + 1], 0);
            }

        }

        private void initSplashStar() {

            Animation starAnim;
            starAnim = new Animation(r.getString(R.string.MAINMENU_STAR_EFFECT));
            animPlayer[0] = new AnimationPlayer(starAnim);
            animPlayer[0].setPlayMode(true);
            animPlayer[0].play();

            SPLASH_STAR_AREA_LEFT = 0;
            SPLASH_STAR_AREA_RIGHT = SCREEN_WIDTH;
            SPLASH_STAR_AREA_TOP = 0;
            // Stars are confined to the top half of the screen.
            SPLASH_STAR_AREA_BOTTOM = SCREEN_HALF_HEIGHT;

            posSplashStar = new int[SPLASH_STAR_NUM * 2];
            for (int i = 0; i < SPLASH_STAR_NUM; i++) {
                posSplashStar[i * 2 + 0] = rand(SPLASH_STAR_AREA_LEFT, SPLASH_STAR_AREA_RIGHT);
                posSplashStar[i * 2 + 1] = rand(SPLASH_STAR_AREA_TOP, SPLASH_STAR_AREA_BOTTOM);
            }

        }

        /**
         * All stars share animPlayer[0], and update runs after each star is drawn, so it is called
         * SPLASH_STAR_NUM times per redraw.
         */
        private void drawSplashStar() {

            for (int i = 0; i < SPLASH_STAR_NUM; i++) {
                animPlayer[0].draw(s_g, posSplashStar[i * 2 + 0], posSplashStar[i * 2 + 1], (byte) 0);
                animPlayer[0].update();
            }
        }

        /**
         * For to > from, returns a value from "from" to to-1. When they are equal, returns to
         * without drawing from s_rand.
         */
        public int rand(int from, int to) {
            int result = to;

            if (to != from) {
                int _rand;

                _rand = s_rand.nextInt();
                if (_rand < 0) {
                    _rand *= -1;
                }

                result = from + _rand % (to - from);
            }

            return result;
        }

        //============================================================
        //============ DRAW METHOD FOR IMAGE & STRING ================
        //============================================================

        private void loadImage(int imgID, String name) {
            // Loads only into an empty slot, so a second call with another name keeps the first
            // bitmap until freeImg.
            if (imgBox[imgID] == null) {
                imgBox[imgID] = (Bitmap) BitmapFactory.decodeStream(Util.GetResourceAsStream(name));
                if (imgBox[imgID] == null) System.out.println("ERROR: imgBox[" + imgID + "] is null.");
                imgWidth[imgID] = imgBox[imgID].getWidth();
                imgHeight[imgID] = imgBox[imgID].getHeight();
            }

        }

        private Bitmap getImg(int imgID) {
            return imgBox[imgID];
        }

        private int getImageWidth(int imgID) {
            return imgWidth[imgID];
        }

        private int getImageHeight(int imgID) {
            return imgHeight[imgID];
        }

        // pivot: 1 = top-right, 2 = bottom-left, 3 = bottom-right, 4 = center, otherwise top-left
        private void drawImage(Bitmap src, int x, int y, int pivot) {
            switch (pivot) {
                case 1:
                    x -= src.getWidth();
                    break;
                case 2:
                    y -= src.getHeight();
                    break;
                case 3:
                    y -= src.getHeight();
                    x -= src.getWidth();
                    break;
                case 4:
                    y -= src.getHeight() >> 1;
                    x -= src.getWidth() >> 1;
                    break;
                default:
                    break;
            }

            C.drawBitmap(src, x, y, null);
        }

        // pivot: 1 = top-right, 2 = bottom-left, 3 = bottom-right, 4 = center, otherwise top-left
        private void drawImage(int imgID, int x, int y, int pivot) {
            // A slot never loaded, or already freed, is logged and skipped.
            if (getImg(imgID) == null) {
                log(0, "drawImg, imgID:" + imgID + " null!");
                return;
            }

            switch (pivot) {
                case 1:
                    x -= getImageWidth(imgID);
                    break;
                case 2:
                    y -= getImageHeight(imgID);
                    break;
                case 3:
                    y -= getImageHeight(imgID);
                    x -= getImageWidth(imgID);
                    break;
                case 4:
                    y -= getImageHeight(imgID) >> 1;
                    x -= getImageWidth(imgID) >> 1;
                    break;
                default:
                    break;
            }

            C.drawBitmap(getImg(imgID), x, y, null);
        }

        /**
         * Sizes are zeroed with the bitmap so cached widths do not outlive it.
         */
        private void freeImg(int imgID) {
            if (imgBox[imgID] != null) {
                imgBox[imgID].recycle();
                imgBox[imgID] = null;
                imgWidth[imgID] = 0;
                imgHeight[imgID] = 0;
            }
        }

        private void drawString(String text, int x, int y, int anchor, int FONT_MODE, int textColor) {
            // Null text draws nothing.
            if (text != null)
                cGame.drawText(s_g, text, 0, text.length(), x, y, anchor, FONT_MODE, textColor);

        }

        /**
         * Sets m_vX/m_vY to speed scaled along the direction to the target. Once the distance on
         * the allowed axes is within approachDis, it returns true instead. A disabled axis, or one
         * already at zero offset, keeps its previous velocity. The current position is not changed
         * here.
         */
        private boolean approach(int curX, int curY, int desX, int desY, int speed, int approachDis, boolean allowX_moving, boolean allowY_moving) {
            boolean isStop = false;
            int x, y, dis;
            x = desX - curX;
            y = desY - curY;
            dis = fastDistance(allowX_moving ? x : 0, allowY_moving ? y : 0);

            // With a non-negative approachDis this test also keeps dis from being zero in the
            // divisions below.
            if (dis <= approachDis) {
                isStop = true;
            } else {
                if ((x != 0) && (allowX_moving == true)) {
                    m_vX = (Math_FixedPoint_Divide(Math_FixedPoint_Multiply(speed, x), dis));
                }

                if ((y != 0) && (allowY_moving == true)) {
                    m_vY = (Math_FixedPoint_Divide(Math_FixedPoint_Multiply(speed, y), dis));
                }
            }

            return isStop;
        }

        private int Math_FixedPoint_Divide(int a, int b) {
            // Shifts one bit past the fraction bits, adds 1 and halves, so the quotient is rounded
            // to nearest. With 8 fraction bits, a=1 and b=3 give ((512/3)+1)>>1 = 85, against an
            // exact 85.33. A zero b throws ArithmeticException.
            return (int) ((((long) (a)) << math_fixedPointBase << 1) / (b) + 1) >> 1;
        }

        private int Math_FixedPoint_Multiply(int a, int b) {
            // Adding half of s_math_F_1 before the shift rounds the product to nearest when
            // s_math_F_1 equals 1 << math_fixedPointBase. The long operands keep the product from
            // overflowing.
            return (int) (((long) (a) * (long) (b) + (long) (s_math_F_1 >> 1)) >> math_fixedPointBase);
        }

        public final int fastDistance(int x, int y) {
            int min, max;
            if (x < 0) x = -x;
            if (y < 0) y = -y;


            if (x < y) {
                min = x;
                max = y;
            } else {
                min = y;
                max = x;
            }

            // Computes (246*max + 102*min) >> 8, about 0.96*max + 0.40*min, as an estimate of the
            // Euclidean length. For x=3, y=4 it gives (984 + 306) >> 8 = 5. Magnitudes must stay
            // below 2^23 so max << 8 fits in an int.
            return ((max << 8) + (max << 3) - (max << 4) - (max << 1) +
                    (min << 7) - (min << 5) + (min << 3) - (min << 1)) >> 8;
        }

        /**
         * Releases what the thread holds. Each field is nulled after release so a second call
         * skips it.
         */
        public void destroy() {

            int i;

            if (animPlayer != null) {
                for (i = 0; i < animPlayer.length; i++) {
                    if (animPlayer[i] != null) {
                        animPlayer[i].destroy();
                        animPlayer[i] = null;
                    }
                }
                animPlayer = null;
            }

            if (menuPanel != null) {
                menuPanel.destroy();
                menuPanel = null;
            }


            if (imgBox != null) {
                for (i = 0; i < imgBox.length; i++) {
                    if (imgBox[i] != null) {
                        imgBox[i].recycle();
                        imgBox[i] = null;
                    }
                }
                imgBox = null;
            }

            TSystem.destroy();

            if (askSoundOK != null) {
                askSoundOK.destroy();
                askSoundOK = null;
            }

            if (askSoundNO != null) {
                askSoundNO.destroy();
                askSoundNO = null;
            }

            if (mainMenuExitOK != null) {
                mainMenuExitOK.destroy();
                mainMenuExitOK = null;
            }

            if (mainMenuExitNO != null) {
                mainMenuExitNO.destroy();
                mainMenuExitNO = null;
            }

            if (mainMenuShakeYES != null) {
                mainMenuShakeYES.destroy();
                mainMenuShakeYES = null;
            }

            if (mainMenuShakeNO != null) {
                mainMenuShakeNO.destroy();
                mainMenuShakeNO = null;
            }


            // moreGame and buttonMoreGame are released only when ChannelManager.isChannel(12).
            if (ChannelManager.isChannel(12)) {
                if (moreGame != null) {
                    moreGame.destroy();
                    moreGame = null;
                }

                if (buttonMoreGame != null) {
                    buttonMoreGame.destroy();
                    buttonMoreGame = null;
                }
            }

            if (musicYES != null) {
                musicYES.destroy();
                musicYES = null;
            }

            if (musicNO != null) {
                musicNO.destroy();
                musicNO = null;
            }

            if (mSFX_YES != null) {
                mSFX_YES.destroy();
                mSFX_YES = null;
            }

            if (mSFX_NO != null) {
                mSFX_NO.destroy();
                mSFX_NO = null;
            }

            if (buttonCheckNewVersionYes != null) {
                buttonCheckNewVersionYes.destroy();
                buttonCheckNewVersionYes = null;
            }

            if (buttonCheckNewVersionNo != null) {
                buttonCheckNewVersionNo.destroy();
                buttonCheckNewVersionNo = null;
            }

            // These two are dropped without destroy().
            splashSkipBtn = null;
            buttonMoveItem = null;
            if (buttonVolume != null) {
                buttonVolume.destroy();
                buttonVolume = null;
            }

            if (buttonClearDBYes != null) {
                buttonClearDBYes.destroy();
                buttonClearDBYes = null;
            }

            if (buttonClearDBNo != null) {
                buttonClearDBNo.destroy();
                buttonClearDBNo = null;
            }

            tScreenAskSound = null;
            tScreenSplash = null;
            // Sound stops last, after images and buttons are released.
            Sound.stop();
        }
    }

}
