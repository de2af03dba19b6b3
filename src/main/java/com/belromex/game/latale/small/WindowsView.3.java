package com.belromex.game.latale.small;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class WindowsView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Each game state handler follows an event cycle: event 0 initialises and switches to running,
     * event 1 runs every frame, and event 2 moves to the next state. paint draws only while
     * eventState is 1.
     */
    class WindowsViewThread extends Thread implements IAnimationID, IKey, ISound, IMainMenuDef {
        TScreen introduceScreen;
        TButton nextPageAnim;
        private boolean DEBUG_TOUCH_BUTTON = false;
        private boolean DEBUG_FPS = false;
        private boolean EFFECT_BLUER = false;

        private int cameraCenterX;
        private int cameraCenterY;
        private int colorFG;
        private int colorBG;
        private Paint mPaint;
        public Canvas C;
        private int cursorCol;

        private int colorBGLoad;

        private int colorBGIntroGame;

        private int loadStep;
        private Rect rectFullScreen;
        public int SCREEN_WIDTH;
        public int SCREEN_HEIGHT;
        public int SCREEN_HALF_WIDTH;
        public int SCREEN_HALF_HEIGHT;

        public int curState;
        public int eventState;

        public Bitmap imgBox[];
        private int tileIndex;
        private int[] tileData;

        private int TILE_WIDTH;
        private int TILE_HEIGHT;
        private int TILE_MAP_WIDTH;
        private int TILE_MAP_HEIGHT;
        private int VIEW_LEFT;
        private int VIEW_TOP;
        private int VIEW_WIDTH;
        private int VIEW_HEIGHT;

        private int state_splash;

        private int[] splash_girl_movePos;
        private int state_splashAnim;
        private int gamelogo_scale;
        private int gamelogoCurPosX;
        private int gamelogoCurPosY;

        public final int LOADING_BAR_WIDTH;
        private AnimationPlayer[] animPlayer;
        public final int LOADING_BAR_OFFSET_X;
        public final int LOADING_BAR_OFFSET_Y;
        public final int LOADING_TOTORO_POS_Y_OFFSET;
        private Rect clipRect1;
        private Rect clipRect2;
        private int[] blurEffectValue;
        private int blurCurEffect;
        private int blurMapX;
        private int blurMapY;

        private Canvas canvas_blurMap;

        private int volumeLevel;

        private int logoState = 0;

        private int stateIntroduction = 0;

        public long s_fps;
        public Graphics s_g;

        private void state_GS_INTRO_GAME(int event) {
            switch (event) {
                case 0:
                    // The first page is loaded here. While a page is shown, the run step loads the
                    // next page's image, so it is ready when stateIntroduction advances.
                    loadImage(31, "comic001.png");
                    introduceScreen = new TScreen(6);
                    nextPageAnim = new TButton(17, 627, 436, 165, 43);
                    TSystem.setCurScreen(6);
                    setEventRUN();
                    break;
                case 1:

                    // This colour is what paint uses for the full-screen fill, because mPaint is
                    // shared between update and paint.
                    setColor(colorBGIntroGame);


                    switch (stateIntroduction) {
                        case 0:
                            loadImage(32, "comic002.png");
                            if (TSystem.IsTouchKeyRelease(17) || TSystem.IsPhysicsKeyRelease(1048608)) {
                                stateIntroduction++;
                            }
                            break;
                        case 1:
                            loadImage(33, "comic003.png");
                            if (TSystem.IsTouchKeyRelease(17) || TSystem.IsPhysicsKeyRelease(1048608)) {
                                stateIntroduction++;
                            }
                            break;
                        case 2:
                            loadImage(34, "comic004.png");
                            if (TSystem.IsTouchKeyRelease(17) || TSystem.IsPhysicsKeyRelease(1048608)) {
                                stateIntroduction++;
                            }
                            break;
                        // Page 3 shows the last image, and releasing the key here leaves the
                        // introduction for state 5.
                        case 3:
                            if (TSystem.IsTouchKeyRelease(17) || TSystem.IsPhysicsKeyRelease(1048608)) {
                                setEventEXIT();
                            }
                            break;
                    }
                    break;
                case 2:
                    setGameState(5);
                    break;
                default:
                    break;
            }
        }


        private void state_GS_LOAD_MAINMENU(int event) {
            switch (event) {
                case 0:
                    initLoadRes();
                    cGame.tip_init();
                    loadImage(4, "gamelogo.png");
                    setEventRUN();
                    break;
                case 1:
                    updateLoad();
                    break;
                case 2:
                    setGameState(4);
                    break;
                default:
                    break;
            }
        }


        /**
         * One init step runs per frame. Only steps 0 to 7 do work, and steps 8 to 49 only advance
         * the loading bar.
         */
        private void updateLoad() {
            setColor(colorBGLoad);
            switch (loadStep) {
                case INIT_SCROLLMAP:
                    initSplashScrollMap();
                    break;
                case INIT_LOGO:
                    initSplashLogo();
                    break;
                case INIT_STAR:
                    initSplashStar();
                    break;
                case INIT_CLOUD:
                    initSplashCloud();
                    break;
                case INIT_RAINBOW:
                    initMainMenuRainbow();
                    break;
                case PLAY_MENU_BAR:
                    initMenuPanel();
                    break;
                case SET_ROUNDCAM:
                    // The camera is centred on the last (x, y) pair of pathPoint, so the array
                    // needs at least two entries by this step.
                    cameraCenterX = pathPoint[pathPoint.length - 2];
                    cameraCenterY = pathPoint[pathPoint.length - 1];

                    cameraX = cameraCenterX - (VIEW_WIDTH >> 1);
                    cameraY = cameraCenterY - (VIEW_HEIGHT >> 1);
                    initMainMemuItem();
                    break;
                case INIT_VOL_SOUND:
                    // 100 / 4 is 25, so the stored volume is turned into a level by integer
                    // division. A volume of 60 gives level 2.
                    volumeLevel = SoundPlayer.m_nVolume / (int) (100 / 4);
                    break;
                default:
                    break;
            }
            loadStep++;
            // The music starts only on the frame where loadStep first equals loadStepMax. The exit
            // check below uses >= so it still fires if loadStep is already past the limit.
            if (loadStep == loadStepMax) {
                SoundPlayer.Sound_BGM(1);
            }
            if (loadStep >= loadStepMax) {
                setEventEXIT();
            }
        }

        public void drawLoad() {
            // loadStep + 1 makes the bar show progress on the very first frame, and multiplying
            // before dividing keeps the fraction. With a width of 400, step 0 gives 8 pixels and
            // step 50 gives 408, which the clamp cuts back to 400.
            int loadbarWidth = (LOADING_BAR_WIDTH * (loadStep + 1) / loadStepMax);
            if (loadbarWidth > LOADING_BAR_WIDTH) {
                loadbarWidth = LOADING_BAR_WIDTH;
            }

            //draw tip
            cGame.tipDrawInLoading(s_g);

            animPlayer[1].draw(s_g, LOADING_BAR_OFFSET_X + loadbarWidth, LOADING_BAR_OFFSET_Y + LOADING_TOTORO_POS_Y_OFFSET, (byte) 0);

            animPlayer[1].update();

            animPlayer[2].draw(s_g, SCREEN_HALF_WIDTH, LOADING_BAR_OFFSET_Y, (byte) 0);
            animPlayer[2].update();

            // the shine layer is clipped to the filled part of the bar
            s_g.setClip(0, 0, LOADING_BAR_OFFSET_X + loadbarWidth, SCREEN_HEIGHT);
            animPlayer[3].draw(s_g, SCREEN_HALF_WIDTH, LOADING_BAR_OFFSET_Y, (byte) 0);
            animPlayer[3].update();
            // The clip goes back to the full screen so nothing drawn later is limited to the bar.
            s_g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        }

        private void setColor(int color) {
            mPaint.setColor(color);
        }

        private void paint(Canvas canvas) {
            C = canvas;
            if (eventState == 1) {
                // The background is filled only for these states. State 0 is filled only while
                // ValidateVersion has no resource yet, which is also the only time it draws
                // anything.
                if (curState != -1 && (curState == 0 && !ValidateVersion.s_hasResource || curState == 1 || curState == 2
                        || curState == 3 || curState == 4 || curState == 7 || curState == 6)) {
                    C.drawRect(rectFullScreen, mPaint);
                }
                switch (curState) {
                    case 0:
                        if (!ValidateVersion.s_hasResource) {
                            ValidateVersion.paint(s_g);
                        }
                        break;
                    case 1:
                        switch (logoState) {
                            case 0:
                                drawImage(0, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT, 4);
                                break;
                            case 1:
                                drawImage(1, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT, 4);
                                break;
                            case 2:
                                drawImage(2, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT, 4);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 2:
                        menuPanelPlayer.setAction(13);
                        menuPanelPlayer.draw(s_g, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT, (byte) 0);
                        askSoundOK.paint(s_g, SCREEN_HALF_WIDTH - 108, SCREEN_HALF_HEIGHT + 36);
                        askSoundNO.paint(s_g, SCREEN_HALF_WIDTH + 15, SCREEN_HALF_HEIGHT + 36);
                        if (cursorCol == 0) {
                            // The cursor offsets match the OK and NO button positions, so
                            // cursorCol 0 puts it on OK and any other value puts it on NO.
                            cursorPlayer.draw(s_g, SCREEN_HALF_WIDTH - 108, SCREEN_HALF_HEIGHT + 36, (byte) 0);
                        } else {
                            cursorPlayer.draw(s_g, SCREEN_HALF_WIDTH + 15, SCREEN_HALF_HEIGHT + 36, (byte) 0);
                        }
                        cursorPlayer.update();
                        break;
                    case 3:
                        if (state_splashAnim != 0) {
                            drawMap(cameraX, cameraY);
                        }
                        switch (state_splash) {
                            case 0:
                                switch (state_splashAnim) {
                                    case 0:
                                        if (EFFECT_BLUER && blurCurEffect < 3) {
                                            drawImage(blurCurEffect + 13, blurMapX, blurMapY, 0);
                                        }
                                        draw_Telescope();
                                        break;
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                        drawImage(5, splash_girl_movePos[0], splash_girl_movePos[1], 0);
                                        drawImage(6, splash_girl_movePos[2], splash_girl_movePos[3], 0);
                                        drawImage(7, splash_girl_movePos[4], splash_girl_movePos[5], 0);
                                        drawImage(8, splash_girl_movePos[6], splash_girl_movePos[7], 0);
                                        draw_Telescope();
                                        break;
                                    case 5:
                                        drawZoomImg(imgBox[4], gamelogoCurPosX, gamelogoCurPosY, gamelogo_scale);
                                        draw_SpreadOval();
                                        break;
                                    case 6:
                                        drawSplashStar();
                                        drawImage(4, 20, 10, 0);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 1:
                                draw_Telescope();
                                break;
                            case 2:
                                drawSplashStar();
                                drawImage(4, 20, 10, 0);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 4:
                        drawMap(cameraX, cameraY);
                        drawSplashStar();
                        drawImage(4, 20, 10, 0);
                        drawSplashCloud();
                        drawRainbow();
                        drawMenuItem();
                        if (ChannelManager.isChannel(32768)) {
                            animPlayer[4].draw(s_g, 0, 0, (byte) 0);
                            animPlayer[5].draw(s_g, SCREEN_WIDTH, 0, (byte) 0);
                        }
                        break;
                    case 6:
                        switch (stateIntroduction) {
                            case 0:
                                drawImage(31, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT, 4);
                                break;
                            case 1:
                                drawImage(32, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT, 4);
                                break;
                            case 2:
                                drawImage(33, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT, 4);
                                break;
                            case 3:
                                drawImage(34, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT, 4);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 7:
                        drawLoad();
                        break;
                    case 9:
                        drawNewVersion();
                        break;
                    case 10:
                        drawAbout();
                        break;
                    case 11:
                        drawMap(cameraX, cameraY);
                        drawSplashStar();
                        drawImage(4, 20, 10, 0);
                        drawSplashCloud();
                        drawRainbow();
                        drawMenuItem();
                        Util.fillRectAlpha(s_g, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, -1324873720);
                        AccountManager.paint(s_g);
                        break;
                    default:
                        break;
                }
                if (curState != -1 && curState != 0) {
                    if (DEBUG_FPS) {
                        setColor(colorFG);
                        C.drawText("" + s_fps, 10.0F, 10.0F, mPaint);
                    }
                    if (DEBUG_TOUCH_BUTTON) {
                        TSystem.debug(C);
                    }
                }
                // The paint colour is reset because the FPS text changes the shared paint colour.
                resetPaint();
            }
        }

        private void resetPaint() {
            setColor(colorBG);
        }

        private void drawRainbow() {
            s_g.drawRegion(imgBox[16], 0, 0, getImageWidth(16), rainbowStrechHeight, 0, SCREEN_WIDTH, 20, 24);
        }

        private void updateRainbow() {
            // The rainbow grows 15 rows per call and stops at the full image height, and
            // drawRainbow shows only the rows reached so far.
            rainbowStrechHeight += 15;
            if (rainbowStrechHeight >= getImageHeight(16)) {
                rainbowStrechHeight = getImageHeight(16);
            }
        }

        // four quarter images stretched over the screen with the telescope frame on top
        private void draw_Telescope() {
            C.drawBitmap(imgBox[27], null, new Rect(0, 0, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT), null);
            C.drawBitmap(imgBox[28], null, new Rect(SCREEN_HALF_WIDTH, 0, SCREEN_WIDTH, SCREEN_HALF_HEIGHT), null);
            C.drawBitmap(imgBox[29], null, new Rect(0, SCREEN_HALF_HEIGHT, SCREEN_HALF_WIDTH, SCREEN_HEIGHT), null);
            C.drawBitmap(imgBox[30], null, new Rect(SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT, SCREEN_WIDTH, SCREEN_HEIGHT),
                    null);
            drawImage(3, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT, 4);
        }

        // draws the tiles of the tile map that fall inside the view at the given camera position
        private void drawMap(int viewX, int viewY) {
            // Java division truncates toward zero, so a negative viewY is shifted one tile further
            // up while the visible tile range is worked out. It is added back before the screen
            // offsets are computed. With TILE_HEIGHT 32, a viewY of -10 becomes -42 for the range,
            // and ty0 is clamped to 0 either way.
            if (viewY < 0) {
                viewY -= TILE_HEIGHT;
            }
            int tx0 = viewX / TILE_WIDTH;
            int ty0 = viewY / TILE_HEIGHT;
            // This is the inclusive index of the last tile touched by the view. With VIEW_WIDTH
            // 480, viewX 0 and TILE_WIDTH 32, it is 479 / 32 = 14, so columns 0 to 14 are drawn.
            int tx1 = (VIEW_WIDTH + viewX - 1) / TILE_WIDTH;
            int ty1 = (VIEW_HEIGHT + viewY - 1) / TILE_HEIGHT;
            // The clamps keep the tile range inside the map so the tileData lookup below stays in
            // bounds when the view reaches past the map edges.
            if (tx0 < 0) {
                tx0 = 0;
            }
            if (ty0 < 0) {
                ty0 = 0;
            }
            if (tx1 >= TILE_MAP_WIDTH) {
                tx1 = TILE_MAP_WIDTH - 1;
            }
            if (ty1 >= TILE_MAP_HEIGHT) {
                ty1 = TILE_MAP_HEIGHT - 1;
            }
            if (viewY < 0) {
                viewY += TILE_HEIGHT;
            }
            // When the camera sits inside a tile, the first column starts left of the view. With
            // TILE_WIDTH 32 and viewX 40, tx0 is 1 and screenX is 32 - 40 = -8, and drawRegion
            // trims those 8 pixels.
            int screenX = TILE_WIDTH * tx0 - viewX;
            for (int x = tx0; x <= tx1; x++) {
                int screenY = TILE_HEIGHT * ty0 - viewY + VIEW_TOP;
                for (int y = ty0; y <= ty1; y++) {
                    // tileData is row-major, TILE_MAP_WIDTH entries per row, and each entry is an
                    // index into imgBox.
                    tileIndex = tileData[TILE_MAP_WIDTH * y + x];
                    drawRegion(imgBox[tileIndex], 0, 0, TILE_WIDTH, TILE_HEIGHT, screenX, screenY);
                    screenY += TILE_HEIGHT;
                }
                screenX += TILE_WIDTH;
            }
        }

        // renders a part of the map into an off-screen bitmap and builds three blurred copies of it
        private void initSplashBlurMap() {
            blurMapX = 149;
            blurMapY = 76;
            blurEffectValue = new int[3];
            blurEffectValue[0] = 40;
            blurEffectValue[1] = 20;
            blurEffectValue[2] = 10;
            // drawMap draws to C and reads the VIEW_* fields, so both are saved here, redirected
            // to the off-screen bitmap, and restored right after. Any draw between the swap and
            // the restore lands in imgBox[12].
            int old_VIEW_LEFT = VIEW_LEFT;
            int old_VIEW_TOP = VIEW_TOP;
            int old_VIEW_WIDTH = VIEW_WIDTH;
            int old_VIEW_HEIGHT = VIEW_HEIGHT;
            Canvas old_mainCanvas = C;
            imgBox[12] = Bitmap.createBitmap(1169, 576, Bitmap.Config.ARGB_4444);
            canvas_blurMap = new Canvas(imgBox[12]);
            VIEW_LEFT = 0;
            VIEW_TOP = 0;
            VIEW_WIDTH = 1169;
            VIEW_HEIGHT = 576;
            int blurCamerCenterX = 842;
            int blurCamerCenterY = 842;
            // The camera is centred on (842, 842), so the top-left is 842 - 584 = 258 across and
            // 842 - 288 = 554 down.
            int blurCamerX = blurCamerCenterX - (VIEW_WIDTH >> 1);
            int blurCamerY = blurCamerCenterY - (VIEW_HEIGHT >> 1);
            C = canvas_blurMap;
            drawMap(blurCamerX, blurCamerY);
            C = old_mainCanvas;
            VIEW_LEFT = old_VIEW_LEFT;
            VIEW_TOP = old_VIEW_TOP;
            VIEW_WIDTH = old_VIEW_WIDTH;
            VIEW_HEIGHT = old_VIEW_HEIGHT;
            blurCurEffect = 0;
            int imgWidth = getImageWidth(12);
            int imgHeight = getImageHeight(12);
            for (int i = 0; i < 3; i++) {
                // The pixels are re-read from the unblurred imgBox[12] on every pass, so each copy
                // is blurred once from the plain map rather than stacking blurs. Each pass
                // allocates 1169 * 576 ints.
                int[] blurArea = new int[imgWidth * imgHeight];
                imgBox[12].getPixels(blurArea, 0, imgWidth, 0, 0, imgWidth, imgHeight);
                WholeBlurRGBImage(blurArea, imgWidth, imgHeight, blurEffectValue[i]);
                // The copies land in imgBox[13] to imgBox[15] with strengths 40, 20 and 10, and
                // paint picks one with blurCurEffect + 13 while blurCurEffect is below 3.
                imgBox[i + 13] = Bitmap.createBitmap(blurArea, imgWidth, imgHeight, Bitmap.Config.ARGB_4444);
            }
        }

        // shifts negative source or destination offsets before copying the region
        public void drawRegion(Bitmap bitmap, int x_src, int y_src, int width, int height, int x_dst, int y_dst) {
            // A negative destination moves the source start by the same amount and shrinks the
            // copied size. A destination x of -5 reads from 5 pixels further right and copies 5
            // fewer pixels. Negative source offsets are handled the same way in reverse.
            if (x_dst < 0) {
                x_src -= x_dst;
                width += x_dst;
                x_dst = 0;
            }
            if (y_dst < 0) {
                y_src -= y_dst;
                height += y_dst;
                y_dst = 0;
            }
            if (x_src < 0) {
                x_dst -= x_src;
                width += x_src;
                x_src = 0;
            }
            if (y_src < 0) {
                y_dst -= y_src;
                height += y_src;
                y_src = 0;
            }
            clipRect1.set(x_src, y_src, x_src + width, y_src + height);
            clipRect2.set(x_dst, y_dst, x_dst + width, y_dst + height);
            C.drawBitmap(bitmap, clipRect1, clipRect2, null);
        }

        public void drawZoomImg(Bitmap bitmap, int x, int y, int zoom) {
            if (zoom >= 0 || zoom < bitmap.getWidth() || zoom < bitmap.getWidth() && zoom < bitmap.getHeight()) {
                clipRect1.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // zoom is added in pixels to both width and height, with the top-left corner
                // fixed. A zoom of 20 on a 100x50 bitmap draws it at 120x70.
                clipRect2.set(x, y, bitmap.getWidth() + zoom + x, bitmap.getHeight() + zoom + y);
                C.drawBitmap(bitmap, clipRect1, clipRect2, null);
            }
        }

        // a negative scale size keeps the bitmap's own size
        public void drawScaleImg(Bitmap bitmap, int x, int y, int scaleWidth, int scaleHeight, Paint paintScale) {
            int drawWidth = scaleWidth < 0 ? bitmap.getWidth() : scaleWidth;
            int drawHeight = scaleHeight < 0 ? bitmap.getHeight() : scaleHeight;
            clipRect1.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            clipRect2.set(x, y, x + drawWidth, y + drawHeight);
            C.drawBitmap(bitmap, clipRect1, clipRect2, paintScale);
        }

        private void state_GS_INIT(int event) {
            switch (event) {
                case 0:
                    initGame();
                    setEventRUN();
                    break;
                case 1:
                    if (ValidateVersion.s_hasResource) {
                        setEventEXIT();
                        break;
                    }
                    ValidateVersion.update();
                    break;
                case 2:
                    // Coming back to the main menu skips ahead to state 7, the loading screen, and
                    // otherwise play continues with the logo state 1.
                    if (MainActivity.isBackToMainMenu) {
                        setGameState(7);
                        break;
                    }
                    setGameState(1);
                    break;
                default:
                    break;
            }
        }

        private static final int INIT_SCROLLMAP = 0;
        private static final int INIT_LOGO = 1;
        private static final int INIT_STAR = 2;
        private static final int INIT_CLOUD = 3;
        private static final int INIT_RAINBOW = 4;
        private static final int PLAY_MENU_BAR = 5;
        private static final int SET_ROUNDCAM = 6;
        private static final int INIT_VOL_SOUND = 7;

        private static final int loadStepMax = 50;

        private TButton askSoundOK;
        private TButton askSoundNO;

        private int rainbowStrechHeight;

        private AnimationPlayer menuPanelPlayer;
        private AnimationPlayer cursorPlayer;

        private int cameraX;
        private int cameraY;
        private int pathPoint[];
    }


}
