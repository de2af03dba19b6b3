package com.belromex.game.latale.large;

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

public class WindowsView  extends SurfaceView implements SurfaceHolder.Callback {

    class WindowsViewThread extends Thread  implements IAnimationID, IKey, ISound, IMainMenuDef {
        private int colorBG;
        private int colorFG;
        private int colorBGLogo1;
        private int colorBGLogo2;
        private int colorBGLogo3;
        private int colorBGAskSound;
        private int colorBGLoad;
        private int colorBGIntroGame;
        private int VIEW_WIDTH;
        private int VIEW_HEIGHT;
        public int SCREEN_WIDTH;
        public int SCREEN_HEIGHT;
        public int SCREEN_HALF_WIDTH;
        public int SCREEN_HALF_HEIGHT;
        private final int SPEED_SPREAD_OVAL;
        private RectF spreadOval_rect1;
        private RectF spreadOval_rect2;
        private Paint mPaint;
        private Paint paint_Oval;
        private Paint paint_FillBlack;
        private TScreen tScreenSplash;
        private TScreen tScreenAskSound;
        private int cameraCenterX, cameraCenterY;
        private int cameraX, cameraY;
        public int m_vX, m_vY; // velocity of camera
        public int math_fixedPointBase;
        final int s_math_F_1;
        public Canvas C;
        public Graphics s_g;
        private long LOGO_TIME_1;
        private long LOGO_TIME_2;
        private long LOGO_TIME_3;
        private final int SPLASH_STAR_NUM;
        private int SPLASH_STAR_AREA_LEFT;
        private int SPLASH_STAR_AREA_RIGHT;
        private int SPLASH_STAR_AREA_TOP;
        private int SPLASH_STAR_AREA_BOTTOM;
        private int[] posSplashStar;
        private final int SPLASH_CLOUD_MOVE_INCREASE;
        private int[] posSplashCloud;
        private int blurCurEffect;
        public Random s_rand;
        private Image moreGame;
        public Bitmap[] imgBox;
        public int[] imgWidth;
        public int[] imgHeight;
        private AnimationPlayer[] animPlayer;
        private Rect rectFullScreen;
        private Animation menuPanel;
        private Resources r = WindowsView.this.getResources();
        private boolean isFirstTimeContinue;
        private TButton askSoundNO;
        private TButton askSoundOK;
        private TButton buttonCheckNewVersionNo;
        private TButton buttonCheckNewVersionYes;
        private TButton buttonClearDBNo;
        private TButton buttonClearDBYes;
        private TButton buttonMoreGame;
        private TButton buttonMoveItem;
        private TButton buttonVolume;
        private TButton mSFX_NO;
        private TButton mSFX_YES;
        private TButton mainMenuExitNO;
        private TButton mainMenuExitOK;
        private TButton mainMenuShakeNO;
        private TButton mainMenuShakeYES;
        private TButton musicNO;
        private TButton musicYES;
        private TButton splashSkipBtn;
        private void draw_SpreadOval(){
            int incremental = 2;
            paint_FillBlack.setColor(Color.BLACK);
            paint_FillBlack.setStyle(Paint.Style.FILL);
            paint_Oval.setColor(Color.BLACK);
            paint_Oval.setStyle(Paint.Style.STROKE);
            paint_Oval.setStrokeWidth(1);
            // Black out everything outside spreadOval_rect1 before drawing the rings.
            C.drawRect(0, 0, spreadOval_rect1.left, SCREEN_HEIGHT, paint_FillBlack);
            C.drawRect(spreadOval_rect1.right, 0, SCREEN_WIDTH, SCREEN_HEIGHT, paint_FillBlack);
            C.drawRect(spreadOval_rect1.left, 0, spreadOval_rect1.right, spreadOval_rect1.top, paint_FillBlack);
            C.drawRect(spreadOval_rect1.left, spreadOval_rect1.bottom, spreadOval_rect1.right, SCREEN_HEIGHT, paint_FillBlack);

            // Ring geometry starts from a copy, so spreadOval_rect1 stays as
            // updateSplashOvalEffect left it.
            spreadOval_rect2.left = spreadOval_rect1.left;
            spreadOval_rect2.top = spreadOval_rect1.top;
            spreadOval_rect2.right = spreadOval_rect1.right;
            spreadOval_rect2.bottom = spreadOval_rect1.bottom;
            // Rings are 2 px apart but 3 px wide, so the 65 of them overlap into a solid black
            // band reaching 130 px past the rectangle and rounding its corners.
            paint_Oval.setStrokeWidth(3);
            //draw oval with border
            for (int i = 0; i < 65; i++)
            {
                spreadOval_rect2.left -= incremental;
                spreadOval_rect2.top -= incremental;
                spreadOval_rect2.right += incremental;
                spreadOval_rect2.bottom += incremental;
                C.drawOval(spreadOval_rect2, paint_Oval);
            }
        }
        private void updateSplashOvalEffect()
        {
            // Each call widens and heightens the opening by 2 * SPEED_SPREAD_OVAL.
            spreadOval_rect1.left -= SPEED_SPREAD_OVAL;
            spreadOval_rect1.top -= SPEED_SPREAD_OVAL;
            spreadOval_rect1.right += SPEED_SPREAD_OVAL;
            spreadOval_rect1.bottom += SPEED_SPREAD_OVAL;
        }
        private void updateSplashMap(){
            // Velocity is fixed-point, so the shift gives whole pixels. >> floors toward minus
            // infinity: a velocity of -1 still moves one pixel left per call, while +1 does not
            // move at all.
            cameraCenterX += (m_vX >> math_fixedPointBase);
            cameraCenterY += (m_vY >> math_fixedPointBase);

            // Camera origin is the top-left corner, half a view away from the centre.
            cameraX = cameraCenterX - (VIEW_WIDTH >> 1);
            cameraY = cameraCenterY - (VIEW_HEIGHT >> 1);
        }
        private void initGame() {
            SCREEN_WIDTH = MainActivity.displayWidth;
            SCREEN_HEIGHT = MainActivity.displayHeight;
            SCREEN_HALF_WIDTH = SCREEN_WIDTH >> 1;
            SCREEN_HALF_HEIGHT = SCREEN_HEIGHT >> 1;
            rectFullScreen = new Rect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            mPaint = new Paint();
            colorBG = r.getColor(R.color.BACKGROUND);
            colorFG = r.getColor(R.color.FOREGROUND);
            colorBGLogo1 = r.getColor(R.color.LOGO1_BG);
            colorBGLogo2 = r.getColor(R.color.LOGO2_BG);
            colorBGLogo3 = r.getColor(R.color.LOGO3_BG);
            colorBGAskSound = r.getColor(R.color.ASK_SOUND_BG);
            colorBGLoad = r.getColor(R.color.LOAD_BG);
            colorBGIntroGame = r.getColor(R.color.INTRO_GAME_BG);
            // getDimension converts by the resource's unit, so a density-scaled unit would change
            // these times before the cast truncates them.
            LOGO_TIME_1 = (long)r.getDimension(R.dimen.LOGO1_SHOW_TIME);
            LOGO_TIME_2 = (long)r.getDimension(R.dimen.LOGO2_SHOW_TIME);
            LOGO_TIME_3 = (long)r.getDimension(R.dimen.LOGO3_SHOW_TIME);
            s_rand = new Random(System.currentTimeMillis());
            // Image slots 0 to 34 and animation players 0 to 5; indices outside these throw.
            imgBox = new Bitmap[35];
            imgWidth = new int[35];
            imgHeight = new int[35];
            animPlayer = new AnimationPlayer[6];
            // Continuing needs both the save file and option 10 not being -1.
            cGame.s_isContinueGame = Util.Util_isFileExist("7.dat") && cGame.m_nOption[10] != -1;
            if(cGame.s_isContinueGame) isFirstTimeContinue = true;
            else isFirstTimeContinue = false;
        }
        /**
         * The counter saturates at 2, so isBlurMap is true only until the second call.
         */
        public void updateSplashBlurMap(){
            blurCurEffect++;
            if (blurCurEffect >= 3){
                blurCurEffect = 2;
            }
        }
        public boolean isBlurMap(){
            return blurCurEffect<2;
        }
        /**
         * rgb must hold imgWidth * imgHeight pixels in row order; the second pass reads the first
         * pass's output.
         */
        public void WholeBlurRGBImage(int[] rgb, int imgWidth, int imgHeight, int effectValue){
            //Smooth the rows of image from left to right
            BlurRGBImage(rgb, imgHeight, imgWidth, imgWidth, 1, effectValue);

            //Smooth the columns of image from top to down
            BlurRGBImage(rgb, imgWidth, imgHeight, 1 , imgWidth,effectValue);
        }

        /**
         * One box-blur pass over strided lines: extLoop lines of intLoop pixels, line starts
         * extInc apart, pixels intInc apart. Pixels are packed ARGB ints.
         */
        public void BlurRGBImage( int[] data, int extLoop, int intLoop, int extInc, int intInc, int effectValue)
        {
            int rgbTemp, r, g, b, avgR, avgG, avgB, maskPointer, currentPos = 0;
            int[] tempArray = new int[intLoop];

            // Window width, e.g. effectValue 2 averages 5 pixels.
            int maskSize = (effectValue << 1) + 1;

            //We average on mask pixels
            for (int extCnt = 0; extCnt < extLoop; extCnt++)
            {
                int intPointer = currentPos;
                currentPos += extInc;
                // Work from a copy of the row or column, because data is overwritten in place
                // while later pixels still need the original neighbours.
                ArrayCopy(data, intPointer, intInc, tempArray, intLoop);

                maskPointer = 0;
                for (int intCnt = 0; intCnt < intLoop; intCnt++)
                {
                    //Look for new pixel color
                    rgbTemp = r = g = b = 0;

                    for (int i = -effectValue; i <= effectValue; i++)
                    {
                        int curPos = maskPointer + i;
                        if (curPos < 0)
                        {
                            // Mirror past the left end without repeating the edge pixel: position
                            // -2 reads 2.
                            curPos = -curPos;
                        }
                        else if (curPos >= intLoop)
                        {
                            // Mirror past the right end, repeating the edge pixel: with intLoop
                            // 10, position 10 reads 9 and 11 reads 8. effectValue must stay below
                            // intLoop or the mirrored index leaves the array.
                            curPos = intLoop - (curPos - intLoop) - 1;
                        }

                        //Calculate sum
                        rgbTemp += tempArray[curPos] & 0xff; //blue
                        r += (tempArray[curPos] & 0xff00) >> 8; //green
                        g += (tempArray[curPos] & 0xff0000) >> 16; //red
                        // The >> 24 copies the sign bit, so the & 0xff (applied after the shift)
                        // is what keeps alpha in 0..255.
                        b += (tempArray[curPos] & 0xff000000) >> 24 & 0xff; //alpha
                    }

                    //Calculate the pixel color average
                    avgR = rgbTemp / maskSize;
                    avgG = r / maskSize;
                    avgB = g / maskSize;
                    int avgAlpha = b / maskSize;

                    //Save the new pixel
                    data[intPointer] = avgR; //Blue
                    data[intPointer] |= avgG << 8; //Green
                    data[intPointer] |= avgB << 16; //byte Red
                    data[intPointer] |= avgAlpha << 24;  //byte Alpha

                    maskPointer++;
                    intPointer += intInc;
                }
            }
        }

        /**
         * Gathers length values spaced interval apart; sourceData must reach index sourceIndex +
         * (length - 1) * interval.
         */
        public void ArrayCopy(int[] sourceData, int sourceIndex, int interval, int[] destData, int length)
        {
            int destIndex = 0;
            while (destIndex < length)
            {
                destData[destIndex] = sourceData[sourceIndex];
                sourceIndex += interval;
                destIndex++;
            }
        }
        /**
         * posSplashCloud holds x,y pairs for images 9 to 11. A cloud wraps to the right edge at a
         * new random height only once it is fully off the left edge; an unloaded image counts as
         * width 0.
         */
        private void updateSplashCloud() {
            for (int i = 0; i < 3; i++)
            {
                int w = getImageWidth(i + 9);
                if (posSplashCloud[(i * 2) + 0] + w < 0)
                {
                    posSplashCloud[(i * 2) + 0] = SCREEN_WIDTH;
                    posSplashCloud[(i * 2) + 1] = rand(0, SCREEN_HEIGHT);
                }
                else
                {
                    posSplashCloud[(i * 2) + 0] -= SPLASH_CLOUD_MOVE_INCREASE;
                }
            }
        }
        private void drawSplashCloud(){
            for (int i = 0; i < 3; i++)
            {
                drawImage(i + 9, posSplashCloud[(i * 2) + 0], posSplashCloud[(i * 2) + 1], 0);
            }
        }
        private void initSplashStar() {
            Animation starAnim = new Animation(r.getString(R.string.MAINMENU_STAR_EFFECT));
            animPlayer[0] = new AnimationPlayer(starAnim);
            animPlayer[0].setPlayMode(true);
            animPlayer[0].play();
            // star area
            SPLASH_STAR_AREA_LEFT = 0;
            SPLASH_STAR_AREA_RIGHT = SCREEN_WIDTH;
            SPLASH_STAR_AREA_TOP = 0;
            // Stars spawn only in the top half of the screen.
            SPLASH_STAR_AREA_BOTTOM = SCREEN_HALF_HEIGHT;
            // position
            posSplashStar = new int[SPLASH_STAR_NUM * 2];
            for (int i = 0; i < SPLASH_STAR_NUM; ++i)
            {
                posSplashStar[(i * 2) + 0] = rand(SPLASH_STAR_AREA_LEFT, SPLASH_STAR_AREA_RIGHT);
                posSplashStar[(i * 2) + 1] = rand(SPLASH_STAR_AREA_TOP, SPLASH_STAR_AREA_BOTTOM);
            }
        }
        /**
         * One player serves every star and advances after each draw, so neighbouring stars show
         * different frames and the animation moves SPLASH_STAR_NUM frames per call.
         */
        private void drawSplashStar()
        {
            for (int i = 0; i < SPLASH_STAR_NUM; i++)
            {
                animPlayer[0].draw(s_g, posSplashStar[(i * 2) + 0], posSplashStar[(i * 2) + 1], (byte)0);
                animPlayer[0].update();
            }
        }

        /**
         * For m1 > m0 returns a value in [m0, m1); equal bounds return m1 unchanged.
         */
        public int rand(int m0, int m1)
        {
            if (m1 != m0)
            {
                int rnd = s_rand.nextInt();
                if (rnd < 0)
                {
                    rnd *= -1;
                }

                m1 = m0 + (rnd % (m1 - m0));
            }

            return m1;
        }
        /**
         * Loads only into an empty slot, so a reload needs freeImg first. A failed decode leaves
         * the slot null, so the next call tries again.
         */
        private void loadImage(int imgID, String fileImg) {
            if (imgBox[imgID] == null) {
                imgBox[imgID] = BitmapFactory.decodeStream(Util.GetResourceAsStream(fileImg));
                if (imgBox[imgID] == null) {
                    System.out.println("ERROR: imgBox[" + imgID + "] is null.");
                } else {
                    imgWidth[imgID] = imgBox[imgID].getWidth();
                    imgHeight[imgID] = imgBox[imgID].getHeight();
                }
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
        /**
         * Anchor 1 puts the right edge at px, 2 the bottom at py, 3 both, 4 centres the image; any
         * other value draws from the top-left. mImg must not be null.
         */
        private void drawImage(Bitmap mImg, int px, int py, int anchor) {
            switch (anchor) {
                case 1:
                    px -= mImg.getWidth();
                    break;

                case 2:
                    py -= mImg.getHeight();
                    break;

                case 3:
                    py -= mImg.getHeight();
                    px -= mImg.getWidth();
                    break;

                case 4:
                    py -= mImg.getHeight() >> 1;
                    px -= mImg.getWidth() >> 1;
                    break;
            }
            C.drawBitmap(mImg, px, py, null);
        }
        /**
         * Same anchors as above; a missing image is logged and skipped instead of drawn.
         */
        private void drawImage(int imgID, int px, int py, int anchor) {
            if (getImg(imgID) == null) {
                log(0, "drawImg, imgID:" + imgID+" null!");
            } else {
                switch (anchor) {
                    case 1:
                        px -= getImageWidth(imgID);
                        break;

                    case 2:
                        py -= getImageHeight(imgID);
                        break;

                    case 3:
                        py -= getImageHeight(imgID);
                        px -= getImageWidth(imgID);
                        break;

                    case 4:
                        py -= getImageHeight(imgID) >> 1;
                        px -= getImageWidth(imgID) >> 1;
                        break;
                }
                C.drawBitmap(getImg(imgID), px, py, null);
            }
        }
        /**
         * Sizes reset to 0 so width-based layout sees the slot as empty.
         */
        private void freeImg(int imgID) {
            if (imgBox[imgID] != null) {
                imgBox[imgID].recycle();
                imgBox[imgID] = null;
                imgWidth[imgID] = 0;
                imgHeight[imgID] = 0;
            }
        }
        private void drawString(String sText, int x, int y, int anchor, int typeFont, int color) {
            if (sText != null) {
                cGame.drawText(s_g, sText, 0, sText.length(), x, y, anchor, typeFont, color);
            }
        }
        /**
         * Only sets m_vX and m_vY toward the destination, about speed long in total; no position
         * changes here. Once within disA, or for a disabled or zero-delta axis, the old velocity
         * is left as it was.
         */
        private boolean approach(int cur_x, int cur_y, int dest_x, int dest_y, int speed, int disA,
                                 boolean allowX_moving, boolean allowY_moving)
        {
            boolean is_near = false;
            int delta_x = dest_x - cur_x;
            int delta_y = dest_y - cur_y;

            int mag = fastDistance(allowX_moving ? delta_x : 0, allowY_moving ? delta_y : 0);
            if (mag <= disA)
            {
                is_near = true;
            }
            else
            {
                if (delta_x != 0 && allowX_moving)
                {
                    // Reached only when mag exceeds disA, so mag is non-zero whenever disA is not
                    // negative.
                    m_vX = Math_FixedPoint_Divide(Math_FixedPoint_Multiply(speed, delta_x), mag);
                }

                if (delta_y != 0 && allowY_moving)
                {
                    m_vY = Math_FixedPoint_Divide(Math_FixedPoint_Multiply(speed, delta_y), mag);
                }
            }

            return is_near;
        }
        private int Math_FixedPoint_Divide(int a,int b)
        {
            // Shifting one extra bit, adding 1 and halving rounds the quotient. With base 8, 3 /
            // 2: 3 << 9 = 1536, / 2 = 768, + 1 = 769, >> 1 = 384, which is 1.5 in base 8. b of
            // zero throws ArithmeticException.
            long a0 = ((long)a) << math_fixedPointBase << 1;
            long b0 = a0 / (long)b;
            b0 += (long)1;
            return ((int)b0) >> 1;
        }

        //! PRIVATE Multiply(a,b)
        private int Math_FixedPoint_Multiply(int a,int b)
        {
            long a0 = ((long)a) * ((long)b);
            // Adding half of s_math_F_1 before the shift rounds the product instead of truncating
            // it.
            a0 +=  ((long)s_math_F_1 >> 1);

            int c0 = (int)(a0>>math_fixedPointBase);
            return c0;
        }
        /**
         * Example: dx 3, dy 4 gives (246 * 4 + 102 * 3) >> 8 = 1290 >> 8 = 5. The sum overflows
         * once the larger side passes about 8.7 million.
         */
        public final int fastDistance(int  dx,  int dy)  {
            // Ensure dx and dy are both positive.
            if (dx < 0)      dx = -dx;
            if (dy < 0)      dy = -dy;

            // a2 = maximum distance, b2 = minimum distance
            final int a2, b2;

            if (dx < dy) {
                a2 = dy;
                b2 = dx;
            } else {
                a2 = dx;
                b2 = dy;
            }

            // approximate distance without a square root
            return (((a2 << 8) + (a2 << 3) - (a2 << 4) - (a2 << 1)  // = 246 * a2
                    + (b2 << 7) - (b2 << 5) + (b2 << 3) - (b2 << 1))  // = 102 * b2
                    >> 8);  // bit shift by 8 is result of "divide by 256".
        }
        /**
         * Leaves animPlayer and imgBox null, so initGame must run again before any load or draw.
         */
        public void destroy() {

            if (animPlayer != null) {
                for (int i = 0; i < animPlayer.length; i++) {

                    if (animPlayer[i] != null) {
                        animPlayer[i].destroy();
                        animPlayer[i] = null;
                    }
                }
                animPlayer = null;

            }

            if (menuPanel != null) {
                menuPanel.destroy();
                menuPanel=null;
            }

            if (imgBox != null) {
                for (int i = 0; i < imgBox.length; i++) {
                    if (imgBox[i] != null) {
                        imgBox[i].recycle();
                        imgBox[i] = null;
                    }
                }
                imgBox = null;
            }

            TSystem.destroy();
            if(askSoundOK!=null){
                askSoundOK.destroy();
                askSoundOK=null;
            }
            if(askSoundNO!=null){
                askSoundNO.destroy();
                askSoundNO=null;
            }
            if(mainMenuExitOK!=null){
                mainMenuExitOK.destroy();
                mainMenuExitOK=null;
            }
            if(mainMenuExitNO!=null){
                mainMenuExitNO.destroy();
                mainMenuExitNO=null;
            }
            if(mainMenuShakeYES!=null){
                mainMenuShakeYES.destroy();
                mainMenuShakeYES=null;
            }
            if(mainMenuShakeNO!=null){
                mainMenuShakeNO.destroy();
                mainMenuShakeNO=null;
            }
            // moreGame and buttonMoreGame are released only while channel 12 is active.
            if(ChannelManager.isChannel(12)){
                if(moreGame!=null){
                    moreGame.destroy();
                    moreGame=null;
                }
                if(buttonMoreGame!=null){
                    buttonMoreGame.destroy();
                    buttonMoreGame=null;
                }
            }
            if(musicYES!=null){
                musicYES.destroy();
                musicYES=null;
            }
            if(musicNO!=null){
                musicNO.destroy();
                musicNO=null;
            }
            if(mSFX_YES!=null){
                mSFX_YES.destroy();
                mSFX_YES=null;
            }
            if(mSFX_NO!=null){
                mSFX_NO.destroy();
                mSFX_NO=null;
            }
            if(buttonCheckNewVersionYes!=null){
                buttonCheckNewVersionYes.destroy();
                buttonCheckNewVersionYes=null;
            }
            if(buttonCheckNewVersionNo!=null){
                buttonCheckNewVersionNo.destroy();
                buttonCheckNewVersionNo=null;
            }
            splashSkipBtn=null;
            buttonMoveItem=null;
            if(buttonVolume!=null){
                buttonVolume.destroy();
                buttonVolume=null;
            }
            if(buttonClearDBYes!=null){
                buttonClearDBYes.destroy();
                buttonClearDBYes=null;
            }
            if(buttonClearDBNo!=null){
                buttonClearDBNo.destroy();
                buttonClearDBNo=null;
            }
            tScreenAskSound = null;
            tScreenSplash = null;
            Sound.stop();
        }
    }
	
}
