package com.belromex.game.latale.small;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.util.Random;
import com.belromex.game.latale.R;
import android.graphics.Matrix;
import android.graphics.Color;
import android.content.Intent;
import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.api.ui.GLMoreGamesUI;
import com.nornetia.gamelive.ui.home.HomeActivity;
import android.graphics.BitmapFactory;
import java.io.IOException;
import java.io.InputStream;


/**
 * Surface view that registers itself as its own holder callback and owns at most one GameLoopThread
 * per surface lifetime. The thread is created when the surface appears and, unless
 * MainActivity.isActive is set, joined and dropped when it goes.
 */
public class WindowsView
        extends SurfaceView
        implements SurfaceHolder.Callback
{
    public GameLoopThread renderThread;
    private boolean initialized = false;
    SurfaceHolder surfaceHolder;

    public WindowsView(Context context, AttributeSet set) {
        super(context, set);
        // Publishes this instance through a static field before any surface exists. A view
        // constructed later replaces it there.
        MainActivity.windowsView = this;
        surfaceHolder = getHolder();
        // Registering in the constructor is what delivers surfaceCreated and surfaceDestroyed;
        // without it the render thread is never started.
        surfaceHolder.addCallback(this);
        initialized = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int i, int i1, int i2) {
        GameLoopThread thread = this.renderThread;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Start the render thread only once per surface lifetime
        if (renderThread == null) {
            // These writes happen before start(), so Java's start() ordering guarantees the new
            // thread sees paused cleared and running set from its first instruction.
            MainActivity.focusLost = false;
            MainActivity.setActive(true);
            renderThread = new GameLoopThread(this);
            renderThread.start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Unless the thread is to be kept, wait for it to finish and drop it
        if (!MainActivity.isActive) {
            // join() has no timeout and nothing here clears the running flag, so this blocks the
            // calling thread until the render thread ends on its own.
            if (renderThread.isAlive()) {
                try {
                    renderThread.join();
                } catch (InterruptedException e) {
                    // An interrupt only ends the wait early; the reference below is still dropped.
                    e.printStackTrace();
                }
            }
            // Clearing the field makes the next surfaceCreated build a fresh thread.
            renderThread = null;
        }
    }

    /**
     * Non-static inner thread holding the menu, splash, logo and option-screen state. Because it
     * is an inner class, an instance exists only through an enclosing WindowsView, whose resources
     * it reads at construction.
     */
    /**
		 * Every dimension field below reads from r, so r has to be declared first; it comes from
		 * the enclosing view.
		 */
    /**
		 * Declared after SCREEN_WIDTH and SCREEN_HEIGHT so it sees their loaded values rather than
		 * 0.
		 */
    /** 当前游戏场景状态 */
    /** 前游戏场景状态  */
    /** 场景事件 */
    //地图移动速度
    //女孩移动速度
    //椭圆扩散效果速度
    //游戏logo移动速度
    //主菜单item移动速度
    //主菜单面板移动速度
    //星星个数
    //云朵个数
    //加速
    //彩虹初始位置高度
    //彩虹当前位置高度偏移
    //item状态初始化
    //item状态开始
    //item状态已经全部显示，可操作
    //logo闪烁时间间隔
    //ms
    //ms
    //加速到匀速所需的帧数
    //item移动的最大匀速度
    //可触控滑动的最大值
    /**
		 * One sixth of the touch range; e.g. a 300 range gives 50.
		 */
    //最后item多移动值
    //可触控滑动的最小值
    //最后一个item位置
    //item 缩放宽
    //item 缩放高
    //item 缩放宽
    //item 缩放高
    //菜单面板状态
    //物体首次进入渐变程度
    //菜单面板类型
    /* 音量控制框 */
    //音量区域宽度
    //随着音量移动坐标x
    //随着音量移动坐标y
    //随着音量移动坐标x偏移
    /** 振动控制框 */
    //sensor控制
    /** 退出游戏框 */
    //exit控制
    /** 加载内容, 共8步*/
    /** 加载总个数*/
    /** 图片锚点 */
    /** 加载进度条 */
    /**
		 * Shift binds looser than subtraction, so this is (SCREEN_WIDTH - LOADING_BAR_WIDTH) >> 1,
		 * which centres the bar; e.g. 480 wide with a 320 bar gives 80.
		 */
    /** 日志输出类型 */
    /** 定点数运算 */
    /**
		 * Must stay below math_fixedPointBase, because fields initialise in textual order; with
		 * base 8 this is 256, the fixed-point value of 1.
		 */
    // curState starts at -1, so moving to state 0 here always passes the change check and
    // raises the init event for the first update.
    // While paused the frame counters do not advance and nothing is updated or
    // drawn.
    // Pause for longer while paused
    //当前时间
    // Sleep for the remaining frame tick delay
    //逻辑
    //绘制
    // Drawing and unlockCanvasAndPost happen only for a canvas that was actually
    // locked, keeping lock and post paired.
    //错误捕获,线程异常不退出、画布异常等
    /** 请求线程退出并等待其结束 */
    // Blocks until run() returns. If the wait is interrupted, the exception is dropped
    // and this returns before the thread has finished.
    /**
		 * 窗体大小改变
		 * @param w
		 * @param h
		 */
    /**
		 * 日志
		 * 
		 * @param type
		 * @param str
		 */
    // An unknown type prints nothing.
    /**
		 * 游戏状态设置
		 * @param nextState 目标状态
		 */
    // Asking for the current state only logs a warning and does not re-run that state's
    // init event.
    // The per-state frame count restarts at 0 on every state change; s_totalFrame
    // keeps counting.
    /**
		 * 初始事件
		 */
    /**
		 * 运行事件
		 */
    /**
		 * 退出事件
		 */
    /**
		 * 事件检测
		 */
    // Init wins over run and run wins over exit. If no flag is set, eventState keeps its
    // previous value.
    /**
		 * 场景更新
		 */
    // Keys are refreshed before the state handler runs, so handlers see this frame's
    // input.
    // States 5 and 8 both exit: resources are destroyed, the run loop is told to stop
    // after this frame, and message 2 goes to the activity's handler.
    // 退出游戏
    // States 9 and 11 ignore eventState. Any state not listed does nothing.
    /**
     * Each game state handler follows an event cycle: event 0 initialises and switches to running,
     * event 1 runs every frame, and event 2 moves to the next state. paint draws only while
     * eventState is 1.
     */
    // The first page is loaded here. While a page is shown, the run step loads the
    // next page's image, so it is ready when stateIntroduction advances.
    // This colour is what paint uses for the full-screen fill, because mPaint is
    // shared between update and paint.
    // Page 3 shows the last image, and releasing the key here leaves the
    // introduction for state 5.
    /**
         * One init step runs per frame. Only steps 0 to 7 do work, and steps 8 to 49 only advance
         * the loading bar.
         */
    // The camera is centred on the last (x, y) pair of pathPoint, so the array
    // needs at least two entries by this step.
    // 100 / 4 is 25, so the stored volume is turned into a level by integer
    // division. A volume of 60 gives level 2.
    // The music starts only on the frame where loadStep first equals loadStepMax. The exit
    // check below uses >= so it still fires if loadStep is already past the limit.
    // loadStep + 1 makes the bar show progress on the very first frame, and multiplying
    // before dividing keeps the fraction. With a width of 400, step 0 gives 8 pixels and
    // step 50 gives 408, which the clamp cuts back to 400.
    //draw tip
    // the shine layer is clipped to the filled part of the bar
    // The clip goes back to the full screen so nothing drawn later is limited to the bar.
    // The background is filled only for these states. State 0 is filled only while
    // ValidateVersion has no resource yet, which is also the only time it draws
    // anything.
    // The cursor offsets match the OK and NO button positions, so
    // cursorCol 0 puts it on OK and any other value puts it on NO.
    // The paint colour is reset because the FPS text changes the shared paint colour.
    // The rainbow grows 15 rows per call and stops at the full image height, and
    // drawRainbow shows only the rows reached so far.
    // four quarter images stretched over the screen with the telescope frame on top
    // draws the tiles of the tile map that fall inside the view at the given camera position
    // Java division truncates toward zero, so a negative viewY is shifted one tile further
    // up while the visible tile range is worked out. It is added back before the screen
    // offsets are computed. With TILE_HEIGHT 32, a viewY of -10 becomes -42 for the range,
    // and ty0 is clamped to 0 either way.
    // This is the inclusive index of the last tile touched by the view. With VIEW_WIDTH
    // 480, viewX 0 and TILE_WIDTH 32, it is 479 / 32 = 14, so columns 0 to 14 are drawn.
    // The clamps keep the tile range inside the map so the tileData lookup below stays in
    // bounds when the view reaches past the map edges.
    // When the camera sits inside a tile, the first column starts left of the view. With
    // TILE_WIDTH 32 and viewX 40, tx0 is 1 and screenX is 32 - 40 = -8, and drawRegion
    // trims those 8 pixels.
    // tileData is row-major, TILE_MAP_WIDTH entries per row, and each entry is an
    // index into imgBox.
    // renders a part of the map into an off-screen bitmap and builds three blurred copies of it
    // drawMap draws to C and reads the VIEW_* fields, so both are saved here, redirected
    // to the off-screen bitmap, and restored right after. Any draw between the swap and
    // the restore lands in imgBox[12].
    // The camera is centred on (842, 842), so the top-left is 842 - 584 = 258 across and
    // 842 - 288 = 554 down.
    // The pixels are re-read from the unblurred imgBox[12] on every pass, so each copy
    // is blurred once from the plain map rather than stacking blurs. Each pass
    // allocates 1169 * 576 ints.
    // The copies land in imgBox[13] to imgBox[15] with strengths 40, 20 and 10, and
    // paint picks one with blurCurEffect + 13 while blurCurEffect is below 3.
    // shifts negative source or destination offsets before copying the region
    // A negative destination moves the source start by the same amount and shrinks the
    // copied size. A destination x of -5 reads from 5 pixels further right and copies 5
    // fewer pixels. Negative source offsets are handled the same way in reverse.
    // zoom is added in pixels to both width and height, with the top-left corner
    // fixed. A zoom of 20 on a 100x50 bitmap draws it at 120x70.
    // a negative scale size keeps the bitmap's own size
    // Coming back to the main menu skips ahead to state 7, the loading screen, and
    // otherwise play continues with the logo state 1.
    // ////////////////// SCREEN PART //////////////////
    // //////////////////////////// LOGO SCREEN ////////////////////////////////
    // Screen
    // //////////////////////////// ASK SOUND SCREEN ////////////////////////////
    // Screen
    // //////////////////////////// SPLASH SCREEN
    // Screen
    // Control
    // Image
    // Structure map.
    // Viewing part infomation.
    // Blur map.
    // Fix point.
    // Image part girl :)
    // Image spread oval.
    // Image logo
    // Rainbow image.
    // Image cloud.
    // Ask sound cursor.
    // //////////////////////////////////////////////////////////////////////
    // //////////////////////////// METHOD
    // //////////////////////////////////////////////////////////////////////
    // Channels 12 and 16 show three logos starting from state 0; every other channel
    // starts at state 1 and leaves slot 0 unloaded.
    // Splash assets are loaded here so they are ready by the time the logos finish.
    // Load the game resources in the background while the logos are shown.
    // Each logo stays up until its LOGO_TIME has passed since logoTime. Then
    // logoTime restarts for the next logo.
    // The loadLogo flags make these loads run only on the first frame of each
    // logo.
    // The ask-sound buttons are built here, so GS_ASK_SOUND must not run before
    // the third logo has shown at least one frame.
    // Next state is 2, the ask-sound screen.
    // The buttons sit 36 pixels below the screen centre. OK is 108 pixels left of centre
    // and NO is 15 pixels right of it.
    // Control.
    // cursorCol is clamped to 0 (yes) and 1 (no), so repeated presses at either
    // end do nothing.
    // The confirm key picks whichever answer the cursor is on.
    // Ids 12 and 13 match the TButton ids given to askSoundOK and askSoundNO.
    // Both answers save the same 64-length option array; only entries 0 and 1
    // differ. Only "yes" starts the background music.
    // Next state is 3, the splash.
    // A 1600x960 map of 800x480 tiles gives a 2x2 grid, one tile per image in slots 23 to
    // 26.
    // The first pair in pathPoint is where the camera starts.
    // The camera's top-left corner is the centre minus half the view. For example, centre
    // (400,240) with an 800x480 view gives (0,0).
    // These are x,y pairs, one pair per girl, for four girls. Girl 3 starts at y = -100,
    // above the top edge.
    // setup default value of splash girl position.
    // This must run after the arrays above are allocated.
    // The resource array needs at least four entries: left, top, right, bottom.
    // The scale rises by 10 per frame in splash stage 5, so it reaches 0 after 10 frames.
    // Slot 28 is a horizontal mirror of slot 27, slot 29 is the mirror turned 180 degrees,
    // and slot 30 is slot 27 turned 180 degrees. All three need slot 27 loaded first.
    // Cloud i keeps its x at index 2i and its y at index 2i+1.
    // Init telescope.
    // Update screen.
    // Skip the splash on touch once the animation has started.
    // A girl that is idle with an idle count of 2 waits
    // TIME_INTERVAL_FLASH before moving again. Any other idle girl moves
    // on at once. The later stages repeat this rule for each girl.
    // Stage 2 animates girls 3 and 1, stage 3 girls 1 to 3, and stage 4 all
    // four. Each stage advances only when every girl in it is done.
    // Update oval effect.
    // Update GAME LOGO
    // Positions are shifted into fixed point for approach. The logo moves
    // toward (20,10), and the resulting velocity is shifted back to whole
    // pixels.
    // Splash state 2 exits on the next frame.
    // The camera centre pans toward the next path point.
    // On arrival the camera snaps so that the end point is centred, which
    // removes any leftover rounding error.
    // Free the splash images, except the game logo.
    // Next state is 4.
    //graphics
    ///////////////////   game state related variables   ///////////////////////
    //view related
    //animation
    //camera
    //menu
    //menu panel
    //skip flag
    //new version
    // On a return to the main menu nothing is re-initialised. skipSplash is cleared,
    // so only the first entry can take the full splash setup.
    // animPlayer[4] and [5] exist only on this channel, because initMenuPanel creates
    // them under the same check.
    // A key release plays the press action once, and when it ends the player falls
    // back to its idle action.
    // Starting a new game clears the continue flag and goes to state 5. Any other exit
    // goes to state 8.
    // Players are created only once, and later calls keep the existing ones.
    // The wrap width is three quarters of the screen. For example, an 800-wide screen
    // gives 600.
    // setColor also sets alpha to opaque, so the alpha must be set after it.
    // installerVersionCode drives the steps. 0 starts the first download and 1 waits for
    // its result. From 1, code 2 starts the second download (state 3), code 1 leads to 4
    // and code 0 leads to 2. In state 3, code 4 leads to 6 and code 5 leads to 5. Button
    // 28 is hidden in initNewVersion and shown only on entering states 2, 4 and 5, the
    // ones that read it.
    // wait for the first download, then start the second one
    // join() blocks this game thread until the first download ends. If it is
    // interrupted, the second download is still started.
    // Returning to state 0 makes the next entry start a fresh download.
    // Integer percentage, truncated. For example, 512000 of 2048000 bytes gives 25.
    // apk_size must be nonzero before this state is drawn.
    // outlined percentage text
    // Drawn last so the colour-6 text sits above the four offset copies.
    // camera starts centered on the last path point
    // The camera holds the top-left corner, half a view back from the centre. For example,
    // a centre of 800 with VIEW_WIDTH 480 gives cameraX 560.
    // Two entries per item, interleaved as item i at i*2 and i*2+1.
    // -1 marks an empty slot, and isALLArrived stays false while any slot is empty.
    // itemScale needs at least two entries and itemAlpha at least one.
    /**
		 * True only when all six slots hold an item and that item has moved. A slot value indexes
		 * bItemMoved, so it must be 0..5. A duplicate value is counted once per slot.
		 */
    /**
         * Next unused index into itemBoxInitPool, from 0 to 6.
         */
    /**
         * Item id held in each of the six slots, or -1 when the slot is empty. The ids also serve
         * as touch key ids.
         */
    /**
         * Current x,y of each item, indexed by item id * 2.
         */
    /**
         * Target slot of each item, or -1 when it has nowhere to go.
         */
    /**
         * Per item, true once its last move has finished; a new target is only set while this is
         * true.
         */
    /**
         * Advances the main menu by one step per call. State 0 moves to 1 on the next call, state
         * 1 drops the items into their slots, and state 2 handles scrolling, item selection and
         * the open panel.
         */
    // The drop-in ends only when isALLArrived reports true; only then are the
    // buttons and the panel built and state 2 entered.
    // With a saved game, the first arrival scrolls one step as if slot 4 had
    // been tapped. Later arrivals open the panel for the item already in slot
    // 5.
    // Item DOWN
    // Each of the six pool entries is handed out once and then
    // marked -1, so the drop-in stops feeding after six items.
    // A new item always starts at slot 0's position and heads
    // for slot 1.
    // An item only gets a new target once bItemMoved shows that its
    // last move has finished.
    // Item rolling
    // Positions and speed are lifted into fixed point before approach is
    // called. With a base of 8 and a SPEED_MENU_ITEM of 6, the last two
    // speed arguments are 768 and 1536.
    // The destination slot must be filled before itemDestBox and
    // itemBox[i] are cleared, because both lookups go through
    // itemBox[i]; reordering these lines loses the item.
    // m_vX and m_vY are in fixed point, so they are shifted back down
    // before being added to the pixel positions.
    // Alpha
    // Box Item UP, Stand By, Box Item DOWN
    // The labeled break leaves the whole menu switch, so neither
    // scrolling nor the panel is updated on this call.
    // Slot 5 is the selectable slot, and the item id stored there is
    // also the touch key id tested. Physical key 1048608 acts on it
    // too.
    // Not logged in yet: go to the account screen
    // The screen is hidden as soon as a scroll starts; case 1 shows it
    // again after the last step.
    // When the tapped slot's itemScrollBox entry is not 0, 1 or 3,
    // the panel is toggled and the break leaves the scrollState
    // switch. Otherwise an open panel is closed before scrolling.
    // Items scrolling
    // Once all steps are done, the panel for the item now in slot 5 flies
    // in, input resumes and the cursor returns to row 0, column 0.
    // Direction 1 moves the items down and direction 2 moves them up.
    // The panel is handled in the same call as the scroll state above, after it.
    // State 0 reads panel input; state 1 runs its fly animation.
    // Panel 0 is only live with a saved game. Yes (touch 20, or
    // confirm on column 0) starts a new game; No (touch 21, or
    // column 1) continues the saved one.
    // Key 262160 moves the cursor back and 524352 moves it
    // forward, wrapping between columns 0 and 1. Confirm
    // 1048608 picks the column under the cursor.
    // Yes tears down this thread's state, clears the running flag
    // and closes the activity, in that order. No only closes the
    // panel.
    // Yes stops the music, hides the screen and switches to game
    // state 9. No closes the panel.
    // 关闭BGM
    // 隐藏屏幕
    // 初始化新版本状态
    // The options panel has five rows, 0 to 4, wrapping vertically.
    // Left and right change the volume on row 2 and the column on
    // every other row.
    // Row 2 is the volume slider
    // Volume stays in 1..4, and the player volume is
    // volumeLevel * 25, so levels 1..4 give 25, 50, 75 and
    // 100. Every change is written to option byte 2 and
    // saved at once.
    // Confirm acts only on rows 0, 1 and 3; row 2 is changed
    // with left and right.
    // The option bytes are 0 music, 1 sound effects, 2 volume and
    // 3 vibration. Each change saves cGame.m_nOption at once with
    // a length argument of 64.
    // Animations 15 and 16 mark Yes as chosen, and 14 and 17
    // mark No. The shake buttons use 10/11 and 9/12 the same
    // way.
    // Each release moves the volume one step toward the side
    // of the ball it ended on, whatever the distance. A
    // release exactly on the ball changes nothing, but the
    // value is still saved.
    // 移动子菜单
    // 物品移动中...
    // 是否需要开始游戏
    // 是否显示cursor...
    //-------------------------------------------------------
    //-------------------------------------------------------
    //--------------------------------------------------------------------------
    //  menuPanel..
    // true = 飞出来，false =飞进去...
    // 0:不在动画中,1:在飞出或飞进的动画中...
    // 当前菜单坐标
    // 即将到达位置的panelX
    // 即将到达位置的panelY
    //------------------------------------------------------
    //  六个菜单物品滚动
    //---------------------------------------------------------------------
    //  音量大小
    //-------------------------------------------------------------------------------------------------------
    // Volumes 1 to 4 step the ball 35 px right along y = 321 (x = 208 + 35 *
    // (volume - 1), so volume 3 gives 278). Any other value keeps the previous
    // position.
    // isStartGame tells the code after exit whether a new game or a continued one
    // was chosen.
    //-----------------------------------------------------------------------------------------------
    // 改变菜单界面的显示状态...
    // Requests are ignored while a panel is animating (state 1), so a second tap
    // cannot reverse a half-finished slide.
    // 具体如何飞入或飞出的接口
    // A type of -1 still hides every button but starts no animation, so a menu
    // item without a panel leaves the screen bare.
    // Flying out slides from x = -180, off the left edge, to 205; flying
    // in runs the same path backwards.
    // 隐藏所有按钮...
    // Buttons appear only after the panel has fully arrived and only when
    // it flew out. Type 3 shows no buttons and leaves the cursor hidden.
    // Case 4 is never produced by getMenuPanelType.
    // 根据物品类型获取菜单类型...
    // Box types 1 and 3, unknown types, and box 0 without a saved game all give
    // -1, meaning no panel.
    // 移动中...
    // 检查菜单飞出的位置是否到达
    // Positions are shifted into fixed point before approach and the step is
    // shifted back out; the slow and fast speeds are half and full
    // SPEED_MENU_PANEL. Only X is moved, so menuPanelY and menuCurPanelY must
    // already match.
    // On arrival X snaps exactly to the target, so any overshoot from the
    // last fixed-point step is dropped.
    // The step is read from m_vX after approach returns, so it uses whatever
    // velocity m_vX holds at this point.
    // 滚动物品...
    // A zero or negative count is raised to 1, so every call scrolls at least one
    // slot.
    // 更新boxArray
    // itemScrollBox keeps the current order for the scroll. itemBox is reset
    // to -1 in every slot.
    // 设置每一次的变化坐标...
    // Box values are item ids that index the (x, y) pairs in moveCurrentPos
    // and itemCurScale, so those arrays need two entries per id. Direction 1
    // starts the last item at the first position; any other direction starts
    // the first item at the bottom.
    // 手指滑动...
    // 设置移动方向...
    // 如果距离低于最小距离,则回弹...
    // 只回弹
    // A swipe whose end is lower on screen than its start scrolls in direction
    // 1.
    // 更新boxArray
    // 确定移动次数
    // This caps the button's own distanceY, not a local copy.
    // With an offset of 50, a 120 px swipe gives 2 steps; any swipe
    // shorter than one offset still gives 1.
    // 给每次移动一个变化的比例
    // 设置每一次的变化坐标...
    // 按键滚动...
    // 设置移动方向...
    // Key 2 scrolls in direction 1 and key 8 in direction 2. Each release
    // moves exactly one slot, at the slow speed.
    // 更新boxArray
    // 给每次移动一个变化的比例
    // 设置每一次的变化坐标...
    /**
	 * Drives a six-slot rotating item list. moveItemDown and moveItemUP each shift every item by
	 * one slot per step, with wraparound, until itemMoveTimes steps are done.
	 */
    /**
		 * Item id held by each of the six slots, or -1 while that slot's incoming item is still in
		 * motion.
		 */
    /**
		 * Snapshot of itemBox taken when a step starts. Entry i is the item that began the step in
		 * slot i.
		 */
    /**
		 * moveCurrentPos and itemCurScale hold an x,y pair per item id at id*2 and id*2+1.
		 * itemCurAlpha holds one value per id.
		 */
    /**
		 * itemBoxPos and itemScale hold an x,y pair per slot at slot*2 and slot*2+1, so slot 5
		 * uses indexes 10 and 11. itemAlpha holds one value per slot.
		 */
    /**
		 * Number of fraction bits. Positions and speeds are shifted left by it before approach,
		 * and positions advance by m_vX and m_vY shifted right by it.
		 */
    /**
		 * Advances one frame of the downward rotation: slot i moves to i+1, and the item in slot 5
		 * wraps round to slot 0. Does nothing when itemMoveTimes is zero or less.
		 */
    // A new step starts only after the previous one ended with lastItemArrived set.
    // All six slots must hold item ids, not -1, because each id is used as an
    // array index below.
    // The wrapping item jumps to the first position with alpha 30 and travels from
    // there to slot 0, so it does not cross the list.
    // An entry whose target slot is still -1 has not arrived yet. Once it arrives
    // it fills that slot, and later frames no longer move it.
    // The shift happens before the halving, e.g. with
    // math_fixedPointBase 8 and itemAccelera 4 the two speed arguments
    // are 512 and 1024.
    // isItemArrived only carries this call's result, so it is
    // cleared at once.
    // Scale grows by 3 in x and 1 in y, and alpha by 2, per frame.
    // The check comes before the add, so a value can overshoot for
    // one frame: with a target of 100, 99 becomes 102 and is
    // clamped to 100 on the next frame.
    // Arrival of the item from slot 4 or from slot 0 ends the
    // whole step, even if other items are still moving.
    // Ending a step snaps every item to its target slot, position, scale and alpha
    // and passes the final values to TSystem.setBtn, so items still in motion jump
    // the rest of the way.
    // While a step runs, itemAccelera rises by 1 every MAX_ACCELERA_FRAME_COUNT + 1
    // frames up to MAX_ITEM_MOVE_ACCELERA. It is not reset between steps here.
    /**
		 * Mirror of moveItemDown: slot i moves to i-1, and the item in slot 0 wraps round to slot
		 * 5.
		 */
    // The wrapping item starts from the bottom position with alpha 30 and travels
    // to slot 5.
    // In this direction scale and alpha shrink toward the target
    // and are clamped once they reach it or fall below it.
    // Only the arrival of the item from slot 1 ends the step in
    // this direction.
    ///////////////////////////////////////////////////////////////////////
    // MENU [STATE_MAIN_MENU]
    ///////////////////////////////////////////////////////////////////////
    /**
		 * A call that restarts the timer only records the current time and returns false. After a
		 * true result, the next call rearms it, so each further true costs one extra call plus the
		 * full interval.
		 */
    /**
		 * 各个菜单按钮当前的缩放宽高
		 * index*2 starts at 0
		 */
    /**
		 * EFFECT FOR BUTTON SCALE STATE_MAIN_MENU_DRAW
		 */
    /**
		 * 透明值
		 */
    /**
		 * the img about button to draw the main menu
		 */
    /**
		 * DRAWING STATE_MAIN_MENU_PIC
		 */
    /**
		 * DRAWING STATE_MAIN_MENU_PIC 记录各个按钮的xy坐标
		 * index*2 starts at 0
		 * 
		 */
    /**
		 * the current positions of the menu items
		 */
    /**
		 * “更多游戏”按钮图片
		 */
    // 控制声音固定点的动画播放器
    // A type of -1 means no panel is drawn. The panel starts off-screen on the left at x
    // -180.
    // do not paint
    /**
		 * Each button's x follows the panel's current x, offset from 211. For example, at the
		 * start x of -180 the exit OK button sits at -180 - 211 + 97 = -294. The buttons must
		 * already exist, so this runs only after initMainMenuTButton.
		 */
    // create Screen
    // Buttons 0 to 5 take position pairs in reverse order (button 0 uses
    // itemBoxPos[10..11]) but scale pairs in forward order. Both arrays need at least 12
    // entries.
    // This full-screen button is created before the panel buttons.
    // 游戏结束YES
    // 震动YES
    // 震动NO
    // Each YES/NO pair starts in the animation matching the saved option: index 3 is
    // shake, 0 is music and 1 is sound effects.
    // 音乐YES
    // 音乐NO
    // Sound
    // 效果YES
    // 效果NO
    // 音量
    // Each volume level moves the ball 35 pixels to the right of 173, so level 2 puts it
    // at 243.
    // clear the database
    // 清空数据YES
    // 清空数据NO
    // check new version
    // 检查新版本YES
    // 检查新版本NO
    // The "more games" button and its image exist only on this channel. drawMenuItem
    // checks for null before painting it.
    // 仅此渠道显示“更多游戏”按钮
    // 更多游戏按钮
    // The screen made active here is the one created above. Every button then starts
    // hidden.
    // Positions are shifted into fixed point for approach. The step it leaves in m_vX/m_vY
    // is shifted back down before it is added, so any fraction is dropped on each frame.
    /**
		 * State 0 waits, 1 starts a move, 2 moves and 3 is done. Since resetSplashGirls sets the
		 * idle count to 1, the first arrival raises it to 2 and goes idle, and the second arrival
		 * ends in state 3. That makes one trip out and one trip back.
		 */
    /**
		 * A direction of -1, as set by resetSplashGirls, falls into the else branch like 1, so the
		 * first move always goes from start to end.
		 */
    // Four girls are hard-coded here, so each per-girl array needs 4 entries and each
    // position array needs 8.
    // The show point advances before the girls are reset to their start positions.
    // 挂机加载，提示信息绘制
    // When the server supplies a non-empty title, the title and content are drawn instead
    // of the local tip. Both use the same origin and differ only in the last argument.
    //不为空，则从服务器取数据绘图
    // draw tip
    // draw tip
    // The local tip is taken from text entries starting at 2458, offset by tipIndex.
    // draw tip
    // draw the menu items, the extra buttons and the open panel
    // Items are drawn from 5 down to 0, so item 0 ends up on top. Any item whose x or y is
    // not positive is skipped.
    // Alpha applies only while an item is narrower than 94 and scrolling is active.
    // Otherwise the item is drawn fully opaque.
    // 更多游戏按钮
    //识别哪一个panel需要被绘制
    /* NONE */
    // The cursor is drawn at the buttons' bound coordinates, not at their animDx.
    // 音量固定点
    // Rows 0, 1 and 3 are music, sound effects and shake, each 8 pixels above its
    // buttons. Row 2 is the volume row and has a single cursor position.
    // 音量行
    // grow the item's current scale toward its target, clamping when it passes it
    // A point past the last pair leaves moveEnd_X and moveEnd_Y unchanged. pathPoint
    // stores x,y pairs, so half its length is the number of points.
    // Only the shake setting is read back, from byte 3 of the saved data. When no data is
    // loaded, shake defaults to on.
    // 读取已存储的震动设置
    // 默认开启震动
    //============================================================
    //========================= CLASS ============================
    //============================================================
    //====================== DATA MEMBER =========================
    /**
         * x,y pairs, one per cloud.
         */
    //screen background
    //optional component: font, line, optional image/box(status bar...)
    /**
         * Number of fraction bits used by the fixed-point helpers and by updateSplashMap.
         */
    //========================= METHOD ===========================
    // Blacks out everything outside spreadOval_rect1.
    // The copy is grown instead, so spreadOval_rect1 itself is left unchanged.
    // Paints 65 oval strokes outward from spreadOval_rect1, each 3 px wide and grown 2 px
    // per side, so they overlap without gaps. This blackens the corners of the rectangle
    // outside its oval, up to 130 px past its edge.
    /**
         * Each call widens spreadOval_rect1 by SPEED_SPREAD_OVAL on every side, so its width and
         * height grow by twice that.
         */
    /**
         * m_vX/m_vY are fixed-point. The shift drops the fraction and floors, so with 8 fraction
         * bits a velocity of -1 moves -1 px per call while 255 moves 0.
         */
    // The camera is the top-left corner of a VIEW_WIDTH x VIEW_HEIGHT view centred on the
    // camera centre.
    //screen background
    //optional component: font, line, optional image/box(status bar...)
    // getDimension returns a float converted by the resource's unit; the cast drops any
    // fraction.
    // Image IDs index these arrays and must be below 35.
    // Continue is offered only when the save file exists and option slot 10 is not -1.
    /**
         * The counter stops at 2, so isBlurMap is true only for the first two updates after
         * blurCurEffect was 0.
         */
    /**
         * input is a row-major w*h array blurred in place. The first pass runs along each of the h
         * rows with stride 1, and the second runs down each of the w columns with stride w.
         */
    /**
         * In-place box blur along one direction. There are extLoop lines of intLoop pixels each,
         * and each pixel becomes the average of a window of 2*blurDegree+1 pixels. Lines start
         * extInc apart, and pixels within a line are intInc apart. blurDegree must be smaller than
         * intLoop, or the mirrored index leaves the buffer.
         */
    // The line is copied first so every average reads original values, not pixels
    // already written in this pass.
    //input是读取整个原图像数据值，该函数用于把input的一行或一列复制给buffer，在读取列数据时用到intInc
    //intLoop表示行或列的长度，ptr是原图像像素的初始位置
    // Edges are mirrored. With intLoop 10, index -1 reads 1, index 10 reads 9
    // and index 11 reads 8.
    // Each of the four bytes is summed and averaged separately.
    // The top byte is masked after the shift because >> sign-extends.
    /**
         * Strided gather: result[i] = soure[start + i*intInc] for each i below intLoop.
         */
    /**
         * Clouds use image IDs 9 to 11, with their x,y pairs in posSplashCloud. A cloud re-enters
         * at the right edge at a random height once its right edge has passed the left of the
         * screen. An unloaded image has width 0 and wraps as soon as x goes negative.
         */
    // Stars are confined to the top half of the screen.
    /**
         * All stars share animPlayer[0], and update runs after each star is drawn, so it is called
         * SPLASH_STAR_NUM times per redraw.
         */
    /**
         * For to > from, returns a value from "from" to to-1. When they are equal, returns to
         * without drawing from s_rand.
         */
    //============ DRAW METHOD FOR IMAGE & STRING ================
    // Loads only into an empty slot, so a second call with another name keeps the first
    // bitmap until freeImg.
    // pivot: 1 = top-right, 2 = bottom-left, 3 = bottom-right, 4 = center, otherwise top-left
    // pivot: 1 = top-right, 2 = bottom-left, 3 = bottom-right, 4 = center, otherwise top-left
    // A slot never loaded, or already freed, is logged and skipped.
    /**
         * Sizes are zeroed with the bitmap so cached widths do not outlive it.
         */
    // Null text draws nothing.
    /**
         * Sets m_vX/m_vY to speed scaled along the direction to the target. Once the distance on
         * the allowed axes is within approachDis, it returns true instead. A disabled axis, or one
         * already at zero offset, keeps its previous velocity. The current position is not changed
         * here.
         */
    // With a non-negative approachDis this test also keeps dis from being zero in the
    // divisions below.
    // Shifts one bit past the fraction bits, adds 1 and halves, so the quotient is rounded
    // to nearest. With 8 fraction bits, a=1 and b=3 give ((512/3)+1)>>1 = 85, against an
    // exact 85.33. A zero b throws ArithmeticException.
    // Adding half of s_math_F_1 before the shift rounds the product to nearest when
    // s_math_F_1 equals 1 << math_fixedPointBase. The long operands keep the product from
    // overflowing.
    // Computes (246*max + 102*min) >> 8, about 0.96*max + 0.40*min, as an estimate of the
    // Euclidean length. For x=3, y=4 it gives (984 + 306) >> 8 = 5. Magnitudes must stay
    // below 2^23 so max << 8 fits in an int.
    /**
         * Releases what the thread holds. Each field is nulled after release so a second call
         * skips it.
         */
    // moreGame and buttonMoreGame are released only when ChannelManager.isChannel(12).
    // These two are dropped without destroy().
    // Sound stops last, after images and buttons are released.
    class WindowsViewThread extends Thread implements IAnimationID, IKey, ISound, IMainMenuDef {
        private static final int ANIM_PLAYER_LEFTUP = 4;
        private static final int ANIM_PLAYER_RIGHTUP = 5;
        private static final int ANIM_PLAYER_TOTORO = 1;
        private static final int ANIM_PLAYER_TOTORO_LOAD1 = 2;
        private static final int ANIM_PLAYER_TOTORO_LOAD2 = 3;
        private static final int BUTTON_ANIM_NEXT_PAGE = 17;
        private static final int BUTTON_ASKSOUND_NO = 13;
        private static final int BUTTON_ASKSOUND_YES = 12;
        private static final int BUTTON_CHECK_NEW_VERSION_NO = 27;
        private static final int BUTTON_CHECK_NEW_VERSION_YES = 26;
        private static final int BUTTON_GAME_LIVE_MOREGAME = 32;
        private static final int BUTTON_MUSIC_NO = 23;
        private static final int BUTTON_MUSIC_VOLUME = 15;
        private static final int BUTTON_MUSIC_YES = 22;
        private static final int BUTTON_NEW_VERSION_BACK = 28;
        private static final int BUTTON_SFX_NO = 25;
        private static final int BUTTON_SFX_VOLUME = 16;
        private static final int BUTTON_SFX_YES = 24;
        private static final int BUTTON_SKIP_SPLASH = 14;
        private static final int BUTTON_TENCENT_ACHIEVEMENT = 31;
        private static final int BUTTON_TENCENT_GAME_CENTER = 30;
        /**
         * Values of curState, oldState and eventState-driven screens; 0 through 12, each used
         * once.
         */
        public static final int GS_ABOUT = 10;
        public static final int GS_ASK_SOUND = 2;
        public static final int GS_CONTINUE_GAME = 8;
        public static final int GS_GAME_LIVE = 12;
        public static final int GS_INIT = 0;
        public static final int GS_INTRO_GAME = 6;
        public static final int GS_LOAD_MAINMENU = 7;
        public static final int GS_LOGIN_GAME_LIVE = 11;
        public static final int GS_LOGO = 1;
        public static final int GS_MAIN_MENU = 4;
        public static final int GS_NEW_VESION = 9;
        public static final int GS_SPLASH = 3;
        public static final int GS_START_GAME = 5;
        private static final int ID_MOVEMENT_GIRL_1 = 0;
        private static final int ID_MOVEMENT_GIRL_2 = 1;
        private static final int ID_MOVEMENT_GIRL_3 = 2;
        private static final int ID_MOVEMENT_GIRL_4 = 3;
        /**
         * Image IDs index imgBox, imgWidth and imgHeight and run contiguously from 0 (LOGO1) to 34
         * (INTRO4).
         */
        public static final int IMAGE_ID_BLUR_EFFECT1 = 13;
        public static final int IMAGE_ID_BLUR_EFFECT2 = 14;
        public static final int IMAGE_ID_BLUR_EFFECT3 = 15;
        public static final int IMAGE_ID_BLUR_MAP = 12;
        public static final int IMAGE_ID_CLOUD1 = 9;
        public static final int IMAGE_ID_CLOUD2 = 10;
        public static final int IMAGE_ID_CLOUD3 = 11;
        /**
         * Both IMAGE_ID_END and IMAGE_MAX_NUM equal 35, the count of IDs 0..34. A new image would
         * take ID 35, and both values must then move to 36.
         */
        public static final int IMAGE_ID_END = 35;
        public static final int IMAGE_ID_FRONT_SIGHT = 3;
        public static final int IMAGE_ID_GAME_LOGO = 4;
        public static final int IMAGE_ID_GIRL1 = 5;
        public static final int IMAGE_ID_GIRL2 = 6;
        public static final int IMAGE_ID_GIRL3 = 7;
        public static final int IMAGE_ID_GIRL4 = 8;
        public static final int IMAGE_ID_INTRO1 = 31;
        public static final int IMAGE_ID_INTRO2 = 32;
        public static final int IMAGE_ID_INTRO3 = 33;
        public static final int IMAGE_ID_INTRO4 = 34;
        public static final int IMAGE_ID_LOGO1 = 0;
        public static final int IMAGE_ID_LOGO2 = 1;
        public static final int IMAGE_ID_LOGO3 = 2;
        public static final int IMAGE_ID_MENUITEM_ABOUT = 21;
        public static final int IMAGE_ID_MENUITEM_CONTINUE = 18;
        public static final int IMAGE_ID_MENUITEM_EXIT = 22;
        public static final int IMAGE_ID_MENUITEM_NEWGAME = 17;
        public static final int IMAGE_ID_MENUITEM_OPTION = 19;
        public static final int IMAGE_ID_MENUITEM_RANK = 20;
        public static final int IMAGE_ID_RAINBOW = 16;
        public static final int IMAGE_ID_SPLASH_TILE1 = 23;
        public static final int IMAGE_ID_SPLASH_TILE2 = 24;
        public static final int IMAGE_ID_SPLASH_TILE3 = 25;
        public static final int IMAGE_ID_SPLASH_TILE4 = 26;
        public static final int IMAGE_ID_TELESCOPE1 = 27;
        public static final int IMAGE_ID_TELESCOPE2 = 28;
        public static final int IMAGE_ID_TELESCOPE3 = 29;
        public static final int IMAGE_ID_TELESCOPE4 = 30;
        public static final int IMAGE_MAX_NUM = 35;
        /**
         * -1 marks an empty slot; the empty sentinels for panel state and panel type below use the
         * same value.
         */
        private static final int ITEM_BOX_NULL = -1;
        private static final int ITEM_MOVE_DOWN = 1;
        private static final int ITEM_MOVE_UP = 2;
        private static final int ITEM_STATE_ANIM_EXPLOSION = 2;
        private static final int ITEM_STATE_AUTO_SCROLL = 1;
        private static final int ITEM_STATE_IDEL = 0;
        private static final int LOGO_STATE_1 = 0;
        private static final int LOGO_STATE_2 = 1;
        private static final int LOGO_STATE_3 = 2;
        private static final int MAIN_MENU_BTN_CLEAR_DB_NO = 21;
        private static final int MAIN_MENU_BTN_CLEAR_DB_YES = 20;
        private static final int MAIN_MENU_BTN_EXIT_NO = 9;
        private static final int MAIN_MENU_BTN_EXIT_OK = 8;
        private static final int MAIN_MENU_BTN_SENSOR_NO = 19;
        private static final int MAIN_MENU_BTN_SENSOR_YES = 18;
        private static final int MAIN_MENU_BTN_SHAKE_NO = 11;
        private static final int MAIN_MENU_BTN_SHAKE_YES = 10;
        private static final int MAIN_MENU_MOREGAME = 29;
        /**
         * Six slots cover the ANIM_PLAYER_* IDs 1 through 5; slot 0 has no named ID.
         */
        private static final int MAX_ANIMPLAYER_NUM = 6;
        private static final int MENUPANEL_STATE_ANIM_FLY = 1;
        private static final int MENUPANEL_STATE_EMPTY = -1;
        private static final int MENUPANEL_STATE_IDEL = 0;
        private static final int MENU_ITEM_ABOUT = 4;
        private static final int MENU_ITEM_CONTINUE = 1;
        private static final int MENU_ITEM_EXIT = 5;
        /**
         * Count of MENU_ITEM_* values 0 through 5, usable as an array length.
         */
        private static final int MENU_ITEM_MAX = 6;
        private static final int MENU_ITEM_NEW_GAME = 0;
        private static final int MENU_ITEM_OPTION = 2;
        private static final int MENU_ITEM_RANK = 3;
        private static final int MENU_PANEL_TYPE_ABOUT = 3;
        private static final int MENU_PANEL_TYPE_EMPTY = -1;
        private static final int MENU_PANEL_TYPE_NEWGAME = 0;
        private static final int MENU_PANEL_TYPE_NEWVERSION = 4;
        private static final int MENU_PANEL_TYPE_OPTION = 2;
        private static final int MENU_PANEL_TYPE_QUITGAME = 1;
        private static final int MENU_SCROLL_ITEM_BTN = 7;
        /**
         * New-version check outcomes. INIT is 0, and the two failure states are 2 and 5.
         */
        private static final int NEW_VERSION_STATE_CONNECT_FAIL = 2;
        private static final int NEW_VERSION_STATE_DOWNLOAD_FAIL = 5;
        private static final int NEW_VERSION_STATE_INIT = 0;
        private static final int NEW_VERSION_STATE_LOADING = 3;
        private static final int NEW_VERSION_STATE_NOT_FIND = 4;
        private static final int NEW_VERSION_STATE_SEARCH = 1;
        private static final int NEW_VERSION_STATE_SUCCESSED = 6;
        /**
         * Offsets inside an x,y pair: 0 for x, 1 for y.
         */
        private static final int POS_X = 0;
        private static final int POS_Y = 1;
        private static final int SPLASH_ANIM_1 = 0;
        private static final int SPLASH_ANIM_2 = 1;
        private static final int SPLASH_ANIM_3 = 2;
        private static final int SPLASH_ANIM_4 = 3;
        private static final int SPLASH_ANIM_5 = 4;
        private static final int SPLASH_ANIM_6 = 5;
        private static final int SPLASH_ANIM_7 = 6;
        /**
         * SPLASH_GIRLS_IDLE..END (0..3) and SPLASH_GIRLS_MOVE_* (-1..1) overlap in value. They
         * must never be stored in the same field or compared with each other.
         * SPLASH_GIRLS_IDLE_TIMES is a count, not a state.
         */
        private static final int SPLASH_GIRLS_END = 3;
        private static final int SPLASH_GIRLS_IDLE = 0;
        private static final int SPLASH_GIRLS_IDLE_TIMES = 2;
        private static final int SPLASH_GIRLS_MOVE = 2;
        private static final int SPLASH_GIRLS_MOVE_BACK = 1;
        private static final int SPLASH_GIRLS_MOVE_FORWARD = 0;
        private static final int SPLASH_GIRLS_MOVE_REST = -1;
        private static final int SPLASH_GIRLS_READY = 1;
        /**
         * Four girls match ID_MOVEMENT_GIRL_1..4 (0..3) and IMAGE_ID_GIRL1..4 (5..8). For girl
         * index i, the image ID is i + 5, for example girl 2 uses image 7.
         */
        private static final int SPLASH_GIRL_NUM = 4;
        private static final int SPLASH_STATE_ANIM = 0;
        private static final int SPLASH_STATE_END = 2;
        private static final int SPLASH_STATE_MOVEMENT = 1;
        private static final int SPRITE_SPLASH_STAR = 0;
        public Canvas C;
        private long LOGO_TIME_1;
        private long LOGO_TIME_2;
        private long LOGO_TIME_3;
        private int MAP_HEIGHT;
        private int MAP_WIDTH;
        private int SPLASH_STAR_AREA_BOTTOM;
        private int SPLASH_STAR_AREA_LEFT;
        private int SPLASH_STAR_AREA_RIGHT;
        private int SPLASH_STAR_AREA_TOP;
        private int TILE_HEIGHT;
        private int TILE_MAP_HEIGHT;
        private int TILE_MAP_WIDTH;
        private int TILE_WIDTH;
        private int VIEW_HEIGHT;
        // Viewing part infomation.
        private int VIEW_LEFT;
        private int VIEW_TOP;
        ///////////////////   game state related variables   ///////////////////////
        private int VIEW_WIDTH; //view related
        private String aboutText;
		private int acceleraFrameCount = 0;
        private AnimationPlayer[] animPlayer; //animation
        Animation animTotoro;
        private TButton askSoundNO;
        private TButton askSoundOK;
        /**
         * Per item, true once its last move has finished; a new target is only set while this is
         * true.
         */
        private boolean[] bItemMoved;
        private int blurCurEffect;
        private int[] blurEffectValue;
        private int blurMapX;
        private int blurMapY;
        /**
         * Next unused index into itemBoxInitPool, from 0 to 6.
         */
        private int boxInitPoolIndex;
        private TButton buttonAboutBack;
        private TButton buttonCheckNewVersionNo;
        private TButton buttonCheckNewVersionYes;
        private TButton buttonClearDBNo;
        private TButton buttonClearDBYes;
        private TButton buttonMoreGame;
        //-------------------------------------------------------
        private TButton buttonMoveItem;
        private TButton buttonNewVersionBack;
        private TButton buttonVolume;
        private int cameraCenterX;
        private int cameraCenterY;
        //camera
        private int cameraX;
        private int cameraY;
        private Canvas canvas_blurMap;
        private int colorBG; //screen background
        private int colorBGAskSound;
        private int colorBGIntroGame;
        private int colorBGLoad;
        private int colorBGLogo1;
        private int colorBGLogo2;
        private int colorBGLogo3;
        private int colorFG; //optional component: font, line, optional image/box(status bar...)
        // Ask sound cursor.
        private int cursorCol;
        private AnimationPlayer cursorPlayer;
        private int cursorRow;
        GameInstaller download;
        private int gamelogoCurPosX;
        private int gamelogoCurPosY;
        private boolean gamelogo_Arrive;
        private int gamelogo_scale;
        // Image
        /**
		 * the img about button to draw the main menu
		 */
        public Bitmap[] imgBox;
        public int[] imgHeight;
        public int[] imgWidth;
        TScreen introduceScreen;
        private boolean isArriveEnd;
        private boolean isFirstTimeContinue = true;
        private boolean isItemArrived = false;
        private boolean isShowCursor; // 是否显示cursor...
        // 是否需要开始游戏
        private boolean isStartGame;
        public boolean isStateExit;
        public boolean isStateInit;
        public boolean isStateRun;
        // 物品移动中...
        private int itemAccelera;
        private int[] itemAlpha;
        /**
         * Item id held in each of the six slots, or -1 when the slot is empty. The ids also serve
         * as touch key ids.
         */
        /**
		 * Item id held by each of the six slots, or -1 while that slot's incoming item is still in
		 * motion.
		 */
        /**
		 * DRAWING STATE_MAIN_MENU_PIC
		 */
        private int[] itemBox;
        private int[] itemBoxInitPool;
        /**
		 * itemBoxPos and itemScale hold an x,y pair per slot at slot*2 and slot*2+1, so slot 5
		 * uses indexes 10 and 11. itemAlpha holds one value per slot.
		 */
        /**
		 * DRAWING STATE_MAIN_MENU_PIC 记录各个按钮的xy坐标
		 * index*2 starts at 0
		 * 
		 */
        private int[] itemBoxPos;
        /**
		 * 透明值
		 */
        private int[] itemCurAlpha;
        /**
		 * 各个菜单按钮当前的缩放宽高
		 * index*2 starts at 0
		 */
        private int[] itemCurScale;
        /**
         * Target slot of each item, or -1 when it has nowhere to go.
         */
        private int[] itemDestBox;
		private int itemMoveActualTimes = 0;
        private int itemMoveDirection;
        private int itemMoveTimes;
        /**
		 * EFFECT FOR BUTTON SCALE STATE_MAIN_MENU_DRAW
		 */
        private int[] itemScale;
        /**
		 * Snapshot of itemBox taken when a step starts. Entry i is the item that began the step in
		 * slot i.
		 */
        private int[] itemScrollBox;
		private boolean lastItemArrived = false;
        private int loadStep;
        private int logoState = 0;
        private long logoTime;
        private Paint mPaint;
        private TButton mSFX_NO;
        private TButton mSFX_YES;
        public long m_frameCoheranceTimer;
        public long m_frameCoheranceTimerSTART;
        // Fix point.
        // ////////////////////////////////
        public int m_vX;
        public int m_vY;
        private TButton mainMenuExitNO;
        private TButton mainMenuExitOK;
        private TButton mainMenuSensorNO;
        private TButton mainMenuSensorYES;
        private TButton mainMenuShakeNO;
        private TButton mainMenuShakeYES;
        private int[] mapData;
        private int menuCurPanelX;
        private int menuCurPanelY; // 当前菜单坐标
        private int menuItemState;
        //menu
        private Animation menuPanel;
        //--------------------------------------------------------------------------
        //  menuPanel..
        private boolean menuPanelCurFlyOut = false; // true = 飞出来，false =飞进去...
        private AnimationPlayer menuPanelPlayer; //menu panel
        private int menuPanelX; // 即将到达位置的panelX
        private int menuPanelY; // 即将到达位置的panelY
        /**
		 * “更多游戏”按钮图片
		 */
        private Image moreGame;
        /**
         * Current x,y of each item, indexed by item id * 2.
         */
        // 移动子菜单
        /**
		 * moveCurrentPos and itemCurScale hold an x,y pair per item id at id*2 and id*2+1.
		 * itemCurAlpha holds one value per id.
		 */
        /**
		 * the current positions of the menu items
		 */
        private int[] moveCurrentPos;
        public int moveEnd_X;
        public int moveEnd_Y;
        private TButton musicNO;
        private TButton musicYES;
        private int newVersionState;
        TButton nextPageAnim;
        private int nextShowPoint;
        private Paint paintItem;
        // Image spread oval.
        private Paint paint_FillBlack;
        private Paint paint_Oval;
        private int[] pathPoint;
        // Image cloud.
        /**
         * x,y pairs, one per cloud.
         */
        private int[] posSplashCloud;
        private int[] posSplashStar;
        // Rainbow image.
        private int rainbowStrechHeight;
        private Rect rectFullScreen;
        private Image s_QQAchievement;
        private Image s_QQGameCenter;
        private TButton s_buttonGameLive;
        private TButton s_buttonQQAchievement;
        private TButton s_buttonQQGameCenter;
        public int s_currentFrame;
        public long s_fps;
        public int s_fpsFrame;
        public Graphics s_g; //graphics
        private Image s_imgGameLive;
        public Random s_rand;
        public int s_totalFrame;
        private TScreen screenAbout;
        //new version
        private TScreen screenNewVersion;
        private int scrollItemButtonID;
        private int scrollState;
        //skip flag
        private boolean skipSplash;
        // Control
        private TButton splashSkipBtn;
        private int[] splash_girlIDLETimes;
        private int[] splash_girlMoveDirection;
        private int[] splash_girlState;
        // Image part girl :)
        private int[] splash_girl_destPos;
        private int[] splash_girl_endPos;
        private boolean[] splash_girl_moveArrive;
        private int[] splash_girl_movePos;
        private int[] splash_girl_startPos;
        private RectF spreadOval_rect1;
        private RectF spreadOval_rect2;
        private int stateIntroduction = 0;
        private int state_splash;
        private int state_splashAnim;
        // //////////////////////////// ASK SOUND SCREEN ////////////////////////////
        // Screen
        private TScreen tScreenAskSound;
        // //////////////////////////// SPLASH SCREEN
        // Screen
        //============================================================
        //====================== DATA MEMBER =========================
        //============================================================
        private TScreen tScreenSplash;
        private int[] tileData;
        private int tileIndex;
        private long time_interval;
        private int tipIndex;
        //---------------------------------------------------------------------
        //  音量大小
        private int volumeBallDx;
        private int volumeBallDy;
        private AnimationPlayer volumeBallPlayer; // 控制声音固定点的动画播放器
        /**
         * Debug and effect switches, all off by default.
         */
        private boolean DEBUG_TOUCH_BUTTON = false;
        private boolean DEBUG_FPS = false;
        // ////////////////// SCREEN PART //////////////////
        private boolean EFFECT_BLUER = false;
        /**
         * Field initializers run during construction, so the enclosing view must already be
         * attached to its Context here.
         */
        /**
		 * Every dimension field below reads from r, so r has to be declared first; it comes from
		 * the enclosing view.
		 */
        private Resources r = WindowsView.this.getResources();
        /**
         * Blank finals: each must be assigned exactly once on every constructor path of this class
         * before the constructor returns, or the class does not compile.
         */
		/** 图片锚点 */
		public final int IMAGE_ANCHOR_TOPLEFT = 0;
		public final int IMAGE_ANCHOR_TOPRIGHT = 1;
		public final int IMAGE_ANCHOR_BOTTOMLEFT = 2;
		public final int IMAGE_ANCHOR_BOTTOMRIGHT = 3;
		public final int IMAGE_ANCHOR_CENTER = 4;
		// Structure map.
		public int SCREEN_WIDTH=(int)r.getDimension(R.dimen.SCREEN_WIDTH);
		public int SCREEN_HEIGHT=(int)r.getDimension(R.dimen.SCREEN_HEIGHT);
		/**
		 * Declared after SCREEN_WIDTH and SCREEN_HEIGHT so it sees their loaded values rather than
		 * 0.
		 */
		public int SCREEN_HALF_WIDTH=SCREEN_WIDTH >>1;
		public int SCREEN_HALF_HEIGHT=SCREEN_HEIGHT >>1;
        /**
         * curState and oldState hold GS_* values.
         */
		/** 当前游戏场景状态 */
		public int curState = -1;
		/** 前游戏场景状态  */
		public int oldState = -1;
		/** 场景事件 */
		public int eventState = -1;
		public final int EVENT_INIT = 0;
		public final int EVENT_RUN = 1;
		public final int EVENT_EXIT = 2;
		// //////////////////////////// LOGO SCREEN ////////////////////////////////
		// Screen
		private boolean loadLogo1=true;
	    private boolean loadLogo2=true;
	    private boolean loadLogo3=true;
        /**
         * Per-frame movement speeds, fixed once per instance.
         */
	    private final int SPEED_MAP=(int)r.getDimension(R.dimen.SPEED_MOVE_SPLASH_MAP);;//地图移动速度
		private final int SPEED_GIRLS=(int)r.getDimension(R.dimen.SPEED_MOVE_SPLASH_GIRLS);//女孩移动速度
		private final int SPEED_SPREAD_OVAL=(int)r.getDimension(R.dimen.SPEED_MOVE_SPLASH_SPREAD_OVAL_EFFECT);//椭圆扩散效果速度
		// Image logo
		private final int SPEED_GAME_LOGO=(int)r.getDimension(R.dimen.SPEED_MOVE_SPLASH_GAME_LOGO);//游戏logo移动速度
		private final int SPEED_MENU_ITEM=(int)r.getDimension(R.dimen.SPEED_MOVE_MAINMENU_ITEM);//主菜单item移动速度
		private final int SPEED_MENU_PANEL=(int)r.getDimension(R.dimen.SPEED_MOVE_MAINMENU_PANEL);//主菜单面板移动速度
		//------------------------------------------------------
		//  六个菜单物品滚动
		private final int SPEED_LOW_SLIDING_MENU_ITEM=(int)r.getDimension(R.dimen.SPEED_LOW_SLIDING_MENU_ITEM);
		private final int SPEED_MIDDLE_SLIDING_MENU_ITEM=(int)r.getDimension(R.dimen.SPEED_MIDDLE_SLIDING_MENU_ITEM);
		private final int SPEED_HIGH_SLIDING_MENU_ITEM=(int)r.getDimension(R.dimen.SPEED_HIGH_SLIDING_MENU_ITEM);
		private Rect  clipRect1=new Rect();
		private Rect  clipRect2=new Rect();
		private final int SPLASH_STAR_NUM=(int)r.getDimension(R.dimen.SPLASH_STAR_NUMBER);//星星个数
		private final int SPLASH_CLOUD_NUM=3;//云朵个数
		private final int SPLASH_CLOUD_MOVE_INCREASE=(int)r.getDimension(R.dimen.SPLASH_CLOUD_SPEED);//加速
		private final int RAINBOW_INIT_H=40;//彩虹初始位置高度
		private final int RAINBOW_OFFSET_H=15;//彩虹当前位置高度偏移
		private final int MENU_ITEM_INIT=0;//item状态初始化
		private final int MENU_ITEM_SHOW=1;//item状态开始
		private final int MENU_ITEM_RUN=2;//item状态已经全部显示，可操作
        /**
         * Set when a timed sequence should restart its clock.
         */
		///////////////////////////////////////////////////////////////////////
		// MENU [STATE_MAIN_MENU]
		///////////////////////////////////////////////////////////////////////
		private boolean isRestartTime=true;
        /**
         * Interval constants are longs so they can be compared directly with millisecond
         * timestamps such as logoTime.
         */
		//logo闪烁时间间隔
		public final long TIME_INTERVAL_FLASH=(long)r.getDimension(R.dimen.TIME_INTERVAL_FLASH); //ms
		// Blur map.
		public final long TIME_INTERVAL_BLUR_MAP=(long)r.getDimension(R.dimen.TIME_INTERVAL_BLUR_EFFECT); //ms
        /**
         * Limits for flick scrolling of the menu items: acceleration frames, maximum acceleration,
         * and touch distance thresholds.
         */
		//加速到匀速所需的帧数
		private final int MAX_ACCELERA_FRAME_COUNT=(int)r.getDimension(R.dimen.MAX_SPEED_ACCELERA_SPLASH_ITEM_MOVE_FRAME_COUNT);
		private final int MAX_ITEM_MOVE_ACCELERA=(int)r.getDimension(R.dimen.SPEED_ACCELERA_SPLASH_ITEM_MAX);//item移动的最大匀速度	
		private final int MAX_TOUCH_DISTANCE_MOVE_ITEM=(int)r.getDimension(R.dimen.MAX_TOUCH_AREA_WIDTH);//可触控滑动的最大值
		/**
		 * One sixth of the touch range; e.g. a 300 range gives 50.
		 */
		private final int OFFSET_TOUCH_DISTANCE_MOVE_ITEM=MAX_TOUCH_DISTANCE_MOVE_ITEM/6;//最后item多移动值
		private final int MIN_DISTANCE_MOVE_ITEM=(int)r.getDimension(R.dimen.MIN_TOUCH_AREA_HEIGHT);//可触控滑动的最小值
        /**
         * Position and scale of the first and bottom menu item slots; intermediate items take
         * values between the two.
         */
		private final int ITEM_BOTTOM_POS_X=(int)r.getDimension(R.dimen.MAINMENU_LAST_ITEM_DISAPPEAR_X);//最后一个item位置
		private final int ITEM_BOTTOM_POS_Y=SCREEN_HEIGHT+(int)r.getDimension(R.dimen.MAINMENU_LAST_ITEM_DISAPPEAR_OFFSET_Y);
		private final int ITEM_BOTTOM_SCALE_X=(int)r.getDimension(R.dimen.MAINMENU_LAST_ITEM_DISAPPEAR_SCALE_WIDTH);//item 缩放宽
		private final int ITEM_BOTTOM_SCALE_Y=(int)r.getDimension(R.dimen.MAINMENU_LAST_ITEM_DISAPPEAR_SCALE_HEIGHT);//item 缩放高
		private final int ITEM_FIRST_POS_X=SCREEN_WIDTH+(int)r.getDimension(R.dimen.MAINMENU_FIRST_ITEM_DISAPPEAR_OFFSET_X);
		private final int ITEM_FIRST_POS_Y=(int)r.getDimension(R.dimen.MAINMENU_FIRST_ITEM_DISAPPEAR_Y);
		private final int ITEM_FIRST_SCALE_X=(int)r.getDimension(R.dimen.MAINMENU_FIRST_ITEM_DISAPPEAR_SCALE_WIDTH);//item 缩放宽
		private final int ITEM_FIRST_SCALE_Y=(int)r.getDimension(R.dimen.MAINMENU_FIRST_ITEM_DISAPPEAR_SCALE_HEIGHT);//item 缩放高
		private int menuPanelState=-1;//菜单面板状态 // 0:不在动画中,1:在飞出或飞进的动画中...
		private final int ITEM_FIRST_ALPHA=30;//物体首次进入渐变程度
		private int menuPanelType=-1;//菜单面板类型
		/* 音量控制框 */
		private final int MUSIC_VOLUME_AREA_WIDTH=(int)r.getDimension(R.dimen.VOLUME_AREA_WIDTH);//音量区域宽度
		private final int MUSIC_VOLUME_BOX_X=(int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_TOUCH_AREA_X);
		private final int MUSIC_VOLUME_BOX_Y=(int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_TOUCH_AREA_Y);
		private final int MUSIC_VOLUME_BOX_W=(int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_TOUCH_AREA_WIDTH);
		private final int MUSIC_VOLUME_BOX_H=(int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_TOUCH_AREA_HEIGHT);
        /**
         * Volume slider bounds are mutable, unlike the fixed box constants above them.
         */
		private int MUSIC_VOLUME_LIMIT_X=(int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_LIMIT_X);
		private int MUSIC_VOLUME_LIMIT_Y=(int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_LIMIT_Y);
		private int MUSIC_VOLUME_LIMIT_W=(int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_LIMIT_W);
		private int MUSIC_VOLUME_LIMIT_H=(int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_LIMIT_H);
		private int MUSIC_VOLUME_BUTTON_PX=(int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_BUTTON_X);;//随着音量移动坐标x
		private int MUSIC_VOLUME_BUTTON_PY=(int)r.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_BUTTON_Y);//随着音量移动坐标y
		private int MUSIC_VOLUME_BUTTON_OFFSET_X=205-MUSIC_VOLUME_BUTTON_PX;//随着音量移动坐标x偏移
		/** 振动控制框 */
		//sensor控制
		private final int SENSOR_YES_BOX_DX=(int)r.getDimension(R.dimen.MAINMENU_OPTION_SENSOR_YES_DX);
		private final int SENSOR_YES_BOX_DY=(int)r.getDimension(R.dimen.MAINMENU_OPTION_SENSOR_YES_DY);
		private final int SENSOR_NO_BOX_DX=(int)r.getDimension(R.dimen.MAINMENU_OPTION_SENSOR_NO_DX);
		private final int SENSOR_NO_BOX_DY=(int)r.getDimension(R.dimen.MAINMENU_OPTION_SENSOR_NO_DY);
		private final int SHAKE_YES_BOX_DX=(int)r.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_YES_DX);
		private final int SHAKE_YES_BOX_DY=(int)r.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_YES_DY);
		private final int SHAKE_NO_BOX_DX=(int)r.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_NO_DX);
		private final int SHAKE_NO_BOX_DY=(int)r.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_NO_DY);
		/** 退出游戏框 */
		//exit控制
		private final int EXIT_YES_BOX_DX=(int)r.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_YES_DX);
		private final int EXIT_YES_BOX_DY=(int)r.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_YES_DY);
		private final int EXIT_NO_BOX_DX=(int)r.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_NO_DX);
		private final int EXIT_NO_BOX_DY=(int)r.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_NO_DY);
        /**
         * LOAD_STEP_0..7 are the loading stages and LOAD_COUNT is the number of stages; loadStep
         * advances through them.
         */
		/** 加载内容, 共8步*/
		private final int LOAD_STEP_0=0;
		private final int LOAD_STEP_1=1;
		private final int LOAD_STEP_2=2;
		private final int LOAD_STEP_3=3;
		private final int LOAD_STEP_4=4;
		private final int LOAD_STEP_5=5;
		private final int LOAD_STEP_6=6;
		private final int LOAD_STEP_7=7;
		/** 加载总个数*/
		private final int LOAD_COUNT=50;
        /**
         * Loading bar geometry in pixels.
         */
		/** 加载进度条 */
		public final int LOADING_BAR_WIDTH=(int)r.getDimension(R.dimen.MAINMENU_LOAD_BAR_WIDTH);
		/**
		 * Shift binds looser than subtraction, so this is (SCREEN_WIDTH - LOADING_BAR_WIDTH) >> 1,
		 * which centres the bar; e.g. 480 wide with a 320 bar gives 80.
		 */
		public final int LOADING_BAR_OFFSET_X=SCREEN_WIDTH-LOADING_BAR_WIDTH>>1;
		public final int LOADING_BAR_OFFSET_Y=SCREEN_HEIGHT+(int)r.getDimension(R.dimen.MAINMENU_LOAD_BAR_OFFSET_Y);
		public final int LOADING_TOTORO_POS_Y_OFFSET=(int)r.getDimension(R.dimen.MAINMENU_LOAD_ANIM_OFFSET_Y);
	
		private int volumeLevel = 1;
		private int anmID=0;
		/** 日志输出类型 */
		private final int LOG_TYPE_ERROR=0;
		private final int LOG_TYPE_WARNING=1;
		private final int LOG_TYPE_LOG=2;
		private final int INTRODUCTION_ANIM_1=0;
		private final int INTRODUCTION_ANIM_2=1;
		private final int INTRODUCTION_ANIM_3=2;
		private final int INTRODUCTION_ANIM_4=3;
		/** 定点数运算 */
		//-------------------------------------------------------
		/**
		 * Number of fraction bits. Positions and speeds are shifted left by it before approach,
		 * and positions advance by m_vX and m_vY shifted right by it.
		 */
		/**
         * Number of fraction bits used by the fixed-point helpers and by updateSplashMap.
         */
		public int math_fixedPointBase = 8;
		/**
		 * Must stay below math_fixedPointBase, because fields initialise in textual order; with
		 * base 8 this is 256, the fixed-point value of 1.
		 */
		final int s_math_F_1 = 1 << math_fixedPointBase;
		
		
		WindowsViewThread()
		{
			this.setName("WindowsThread");
			// curState starts at -1, so moving to state 0 here always passes the change check and
			// raises the init event for the first update.
			setGameState(0);
		}
		@Override
		public void run()
		{
			SurfaceHolder surfaceHolder=getHolder();
			while (MainActivity.isActive)
			{
				try
				{
					// While paused the frame counters do not advance and nothing is updated or
					// drawn.
					if (MainActivity.focusLost)
					{
						// Pause for longer while paused
						Thread.sleep(1000);
						continue;
					}
					long curTime = System.currentTimeMillis();//当前时间
					s_fpsFrame++;
					s_currentFrame++;
					s_totalFrame++;
					// Sleep for the remaining frame tick delay
					Thread.sleep(Math.max(1L, 62L - (curTime - m_frameCoheranceTimer)));
					m_frameCoheranceTimer = System.currentTimeMillis();
					//逻辑
					update();
					//绘制
					Canvas canvas = surfaceHolder.lockCanvas();
					if (s_g == null)
					{
						s_g = new Graphics(canvas, null);
					}
					else
					{
						s_g.canvas = canvas;
					}
					// Drawing and unlockCanvasAndPost happen only for a canvas that was actually
					// locked, keeping lock and post paired.
					if (canvas != null)
					{
						try
						{
							paint(canvas);
							Debug.DrawDebugInfo(s_g);
						}
						finally
						{
							surfaceHolder.unlockCanvasAndPost(canvas);
						}
					}
				}
				//错误捕获,线程异常不退出、画布异常等
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		private boolean done;
		/** 请求线程退出并等待其结束 */
		public void requestExitAndWait()
		{
			done = true;
			try
			{
				// Blocks until run() returns. If the wait is interrupted, the exception is dropped
				// and this returns before the thread has finished.
				join();
			}
			catch (InterruptedException ex)
			{
			}
		}
		/**
		 * 窗体大小改变
		 * @param w
		 * @param h
		 */
		public void onWindowResize(int w, int h)
		{
		}
		
		/**
		 * 日志
		 * 
		 * @param type
		 * @param str
		 */
		private void log(int type, String str)
		{
			// An unknown type prints nothing.
			switch (type)
			{
				case LOG_TYPE_ERROR:
					System.out.println("ERROR: " + str);
					break;
				case LOG_TYPE_WARNING:
					System.out.println("WARNING: " + str);
					break;
				case LOG_TYPE_LOG:
					System.out.println("LOG: " + str);
					break;
			}

		}
		
		/**
		 * 游戏状态设置
		 * @param nextState 目标状态
		 */
		public void setGameState(int nextState)
		{
			// Asking for the current state only logs a warning and does not re-run that state's
			// init event.
			if (nextState != curState)
			{
				oldState = curState;
				curState = nextState;
				setEventINIT();
				// The per-state frame count restarts at 0 on every state change; s_totalFrame
				// keeps counting.
				s_currentFrame=0;
				log(this.LOG_TYPE_LOG, "setGameState current state: " + curState);
			}
			else
			{
				log(this.LOG_TYPE_WARNING, "setGameState the nextState the same as current state!");
			}
		}
		
		/**
		 * 初始事件
		 */
		private void setEventINIT()
		{
			isStateInit = true;
			isStateRun = false;
			isStateExit = false;
		}
		/**
		 * 运行事件
		 */
		public void setEventRUN()
		{
			isStateInit = false;
			isStateRun = true;
			isStateExit = false;
		}
		/**
		 * 退出事件
		 */
		private void setEventEXIT()
		{
			isStateInit = false;
			isStateRun = false;
			isStateExit = true;
		}
		/**
		 * 事件检测
		 */
		private void eventCheck()
		{
			// Init wins over run and run wins over exit. If no flag is set, eventState keeps its
			// previous value.
			if (isStateInit)
			{
				eventState = EVENT_INIT;
			}
			else if (isStateRun)
			{
				eventState = EVENT_RUN;
			}
			else if (isStateExit)
			{
				eventState = EVENT_EXIT;
			}
		}
		/**
		 * 场景更新
		 */
		private void update()
		{
			// Keys are refreshed before the state handler runs, so handlers see this frame's
			// input.
			TSystem.updateKey();
			eventCheck();
			switch (curState)
			{

				case 0:
					state_GS_INIT(eventState);
					break;
				case 1:
					state_GS_LOGO(eventState);
					break;
				case 2:
					state_GS_ASK_SOUND(eventState);
					break;
				case 3:
					state_GS_SPLASH(eventState);
					break;
				case 4:
					state_GS_MAIN_MENU(eventState);
					break;
				case 5:
				// States 5 and 8 both exit: resources are destroyed, the run loop is told to stop
				// after this frame, and message 2 goes to the activity's handler.
				case 8:
					// 退出游戏
					destroy();
					MainActivity.setActive(false);
					MainActivity.instance.handler.sendEmptyMessage(2);
					break;
				case 6:
					state_GS_INTRO_GAME(eventState);
					break;
				case 7:
					state_GS_LOAD_MAINMENU(eventState);
					break;
				// States 9 and 11 ignore eventState. Any state not listed does nothing.
				case 9:
					updateNewVersion();
					break;
				case 10:
					state_GS_ABOUT(eventState);
					break;
				case 11:
					AccountManager.update();
					break;
			}
		}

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
                    volumeLevel = SoundPlayer.m_nVolume / (100 / 4);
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
                    if (MainActivity.isGameLoaded) {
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

		// //////////////////////////////////////////////////////////////////////
		// //////////////////////////// METHOD
		// //////////////////////////////////////////////////////////////////////
		private void state_GS_LOGO(int event) {
			switch (event) {
			case 0:

				// Channels 12 and 16 show three logos starting from state 0; every other channel
				// starts at state 1 and leaves slot 0 unloaded.
				if (ChannelManager.isChannel(12)) {
					logoState = 0;
					loadImage(0, "dxlogo.png");
					loadImage(1, "logo2_small.png");
					loadImage(2, "logo3.png");
				} else if (ChannelManager.isChannel(16)) {
					logoState = 0;
					loadImage(0, "logo2_small.png");
					loadImage(1, "logo3.png");
					loadImage(2, "ggg_logo.png");
				} else {
					logoState = 1;
					loadImage(1, "logo2_small.png");
					loadImage(2, "logo3.png");
				}

				// Splash assets are loaded here so they are ready by the time the logos finish.
				initSplash();
				logoTime = System.currentTimeMillis();
				setEventRUN();

				// Load the game resources in the background while the logos are shown.
				Thread loadGameThread = new Thread() {
					@Override
					public void run() {
						for (int i = 0; i < 11; i++)
							MainActivity.game.gameLogoLoading(i);
					}
				};
				loadGameThread.start();
				break;

			case 1:
				switch (logoState) {
				case 0:
					setColor(colorBGLogo1);

					if (loadLogo1) {
						loadLogo1 = false;
					}

					// Each logo stays up until its LOGO_TIME has passed since logoTime. Then
					// logoTime restarts for the next logo.
					if (System.currentTimeMillis() - logoTime > LOGO_TIME_1) {
						setColor(colorBGLogo2);
						logoState = 1;
						logoTime = System.currentTimeMillis();
						break;
					}
					break;

				case 1:
					setColor(colorBGLogo2);

					// The loadLogo flags make these loads run only on the first frame of each
					// logo.
					if (loadLogo2) {
						loadLogo2 = false;

						if (EFFECT_BLUER) {
							initSplashBlurMap();
						}

						cGame.loadLoginRes();
					}

					if (System.currentTimeMillis() - logoTime > LOGO_TIME_2) {
						setColor(colorBGLogo3);
						logoState = 2;
						logoTime = System.currentTimeMillis();
					}
					break;

				case 2:
					setColor(colorBGLogo3);

					// The ask-sound buttons are built here, so GS_ASK_SOUND must not run before
					// the third logo has shown at least one frame.
					if (loadLogo3) {
						loadLogo3 = false;

						initAskSoundScreen();

						initOption();
					}
					if (System.currentTimeMillis() - logoTime > LOGO_TIME_3) {
						setEventEXIT();
						logoTime = System.currentTimeMillis();
					}
					break;

				default:
					break;
				}
				break;

			case 2:
				freeImg(0);
				freeImg(1);
				freeImg(2);

				// Next state is 2, the ask-sound screen.
				setGameState(2);
				break;
			}
		}

		private void initAskSoundScreen() {
			initMenuPanel();

			tScreenAskSound = new TScreen(2);

			askSoundOK = new TButton(12);
			// The buttons sit 36 pixels below the screen centre. OK is 108 pixels left of centre
			// and NO is 15 pixels right of it.
			askSoundOK.bindingAnim(menuPanel, 5, 6, (SCREEN_HALF_WIDTH - 108), (SCREEN_HALF_HEIGHT + 36));

			askSoundNO = new TButton(13);
			askSoundNO.bindingAnim(menuPanel, 7, 8, (SCREEN_HALF_WIDTH + 15), (SCREEN_HALF_HEIGHT + 36));
		}

		private void state_GS_ASK_SOUND(int event) {
			switch (event) {
			case 0:
				TSystem.setCurScreen(2);
				setEventRUN();
				break;
			case 1:
				setColor(colorBGAskSound);

				boolean isSoundYes, isSoundNo;
				isSoundYes = isSoundNo = false;

				// Control.
				if (TSystem.IsPhysicsKeyRelease(262160)) {
					// cursorCol is clamped to 0 (yes) and 1 (no), so repeated presses at either
					// end do nothing.
					if (--cursorCol < 0)
						cursorCol = 0;
				} else if (TSystem.IsPhysicsKeyRelease(524352)) {
					if (++cursorCol > 1)
						cursorCol = 1;
				}

				// The confirm key picks whichever answer the cursor is on.
				if (TSystem.IsPhysicsKeyRelease(1048608)) {
					if (cursorCol == 0) {
						isSoundYes = true;
						isSoundNo = false;
					} else {
						isSoundYes = false;
						isSoundNo = true;
					}
				}

				// Ids 12 and 13 match the TButton ids given to askSoundOK and askSoundNO.
				if (TSystem.isPressedAnim(12) || isSoundYes) {
					cursorCol = 0;
					cGame.m_nOption[0] = 1;
					cGame.m_nOption[1] = 1;
					cGame.m_nOption[2] = 4;
					// Both answers save the same 64-length option array; only entries 0 and 1
					// differ. Only "yes" starts the background music.
					Util.Util_FileSave(0, cGame.m_nOption, 64);

					SoundPlayer.Sound_setVolume(100);
					SoundPlayer.Sound_BGM(1);

					setEventEXIT();
				} else if (TSystem.isPressedAnim(13) || isSoundNo) {
					cursorCol = 1;
					cGame.m_nOption[0] = 0;
					cGame.m_nOption[1] = 0;
					cGame.m_nOption[2] = 4;
					Util.Util_FileSave(0, cGame.m_nOption, 64);

					SoundPlayer.Sound_setVolume(100);

					setEventEXIT();
				}
				break;
			case 2:
				TSystem.remove(2);

				tScreenAskSound = null;
				askSoundOK = null;
				askSoundNO = null;

				// Next state is 3, the splash.
				setGameState(3);
				break;
			}
		}

		private void initSplashScrollMap() {
			loadImage(23, "splashmap1.png");
			loadImage(24, "splashmap2.png");
			loadImage(25, "splashmap3.png");
			loadImage(26, "splashmap4.png");

			pathPoint = r.getIntArray(R.array.SPLASH_MAP_POINT);
			mapData = new int[] { 23, 24, 25, 26 };

			nextShowPoint = 0;
			getNextMoveEndPoint(nextShowPoint);

			// A 1600x960 map of 800x480 tiles gives a 2x2 grid, one tile per image in slots 23 to
			// 26.
			MAP_WIDTH = 1600;
			MAP_HEIGHT = 960;

			TILE_WIDTH = 800;
			TILE_HEIGHT = 480;

			tileData = new int[mapData.length];

			for (int i = 0; i < mapData.length; i++)
				tileData[i] = mapData[i];

			VIEW_LEFT = 0;
			VIEW_TOP = 0;
			VIEW_WIDTH = SCREEN_WIDTH;
			VIEW_HEIGHT = SCREEN_HEIGHT;

			// The first pair in pathPoint is where the camera starts.
			cameraCenterX = pathPoint[0];
			cameraCenterY = pathPoint[1];

			// The camera's top-left corner is the centre minus half the view. For example, centre
			// (400,240) with an 800x480 view gives (0,0).
			cameraX = cameraCenterX - (VIEW_WIDTH >> 1);
			cameraY = cameraCenterY - (VIEW_HEIGHT >> 1);

			TILE_MAP_WIDTH = MAP_WIDTH / TILE_WIDTH;
			TILE_MAP_HEIGHT = MAP_HEIGHT / TILE_HEIGHT;
		}

		private void initSplashGirls() {
			loadImage(5, "splash_girl1.png");
			loadImage(6, "splash_girl2.png");
			loadImage(7, "splash_girl3.png");
			loadImage(8, "splash_girl4.png");

			// These are x,y pairs, one pair per girl, for four girls. Girl 3 starts at y = -100,
			// above the top edge.
			splash_girl_startPos = new int[] { 0, 340, 351, 405, 602, 356, 400, -100 };
			splash_girl_endPos = new int[] { 138, 103, 294, 233, 446, 224, 400, 100 };

			splash_girl_movePos = new int[8];
			splash_girl_destPos = new int[8];

			splash_girl_moveArrive = new boolean[4];
			splash_girlIDLETimes = new int[4];
			splash_girlState = new int[4];
			splash_girlMoveDirection = new int[4];

			// setup default value of splash girl position.
			{
				// This must run after the arrays above are allocated.
				resetSplashGirls();
			}
		}

		private void initSplashOvalEffect() {
			int[] oval = r.getIntArray(R.array.SPLASH_SPREAD_OVAL_RECT);

			paint_FillBlack = new Paint();
			paint_Oval = new Paint();

			spreadOval_rect1 = new RectF();
			spreadOval_rect2 = new RectF();

			// The resource array needs at least four entries: left, top, right, bottom.
			spreadOval_rect1.left = oval[0];
			spreadOval_rect1.top = oval[1];
			spreadOval_rect1.right = oval[2];
			spreadOval_rect1.bottom = oval[3];
		}

		private void initSplashLogo() {
			loadImage(4, "gamelogo.png");

			gamelogoCurPosX = 283;
			gamelogoCurPosY = 132;
			// The scale rises by 10 per frame in splash stage 5, so it reaches 0 after 10 frames.
			gamelogo_scale = -100;
		}

		private void initMainMenuRainbow() {
			loadImage(16, "rainbow.png");

			rainbowStrechHeight = 40;
		}

		private void initSplashTelescope() {
			loadImage(27, "telescope.png");

			Matrix m = new Matrix();

			// Slot 28 is a horizontal mirror of slot 27, slot 29 is the mirror turned 180 degrees,
			// and slot 30 is slot 27 turned 180 degrees. All three need slot 27 loaded first.
			m.postScale(-1, 1);
			imgBox[28] = Bitmap.createBitmap(imgBox[27], 0, 0, getImageWidth(27), getImageHeight(27), m, true);

			m.reset();
			m.postScale(-1, 1);
			m.postRotate(180);
			imgBox[29] = Bitmap.createBitmap(imgBox[27], 0, 0, getImageWidth(27), getImageHeight(27), m, true);

			m.reset();
			m.postRotate(180);
			imgBox[30] = Bitmap.createBitmap(imgBox[27], 0, 0, getImageWidth(27), getImageHeight(27), m, true);

			loadImage(3, "front_sight.png");
		}

		private void initSplashCloud() {
			loadImage(9, "splash_clound1.png");
			loadImage(10, "splash_clound2.png");
			loadImage(11, "splash_clound3.png");

			posSplashCloud = new int[6];

			for (int i = 0; i < 3; i++) {
				// Cloud i keeps its x at index 2i and its y at index 2i+1.
				posSplashCloud[(i << 1) + 0] = rand(0, SCREEN_WIDTH);
				posSplashCloud[(i << 1) + 1] = rand(0, SCREEN_HEIGHT);
			}
		}

		private void initSplash() {
			initSplashScrollMap();
			initSplashTelescope();// Init telescope.
			initSplashGirls();
			initSplashOvalEffect();
			initSplashLogo();

			initSplashStar();
			initSplashCloud();
		}

		private void state_GS_SPLASH(int event) {
			switch (event) {
			case 0:
				tScreenSplash = new TScreen(3);
				splashSkipBtn = new TButton(14, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

				// Update screen.
				TSystem.setCurScreen(3);
				state_splash = 0;
				state_splashAnim = 0;

				setEventRUN();
				break;

			case 1:
				// Skip the splash on touch once the animation has started.
				if (TSystem.IsTouchKeyRelease(14) && state_splashAnim > 0) {
					skipSplash = true;
					setEventEXIT();
					break;
				}
				switch (state_splash) {
				case 0:
					switch (state_splashAnim) {
					case 0:
						if (EFFECT_BLUER) {
							if (isBlurMap()) {
								if (isTime(TIME_INTERVAL_BLUR_MAP)) {
									updateSplashBlurMap();
								}
							} else {
								if (isTime(TIME_INTERVAL_FLASH)) {
									changeState_splashAnim(1);
								}
							}

						} else {
							changeState_splashAnim(1);
						}
						break;

					case 1:
						if (isGirlsAnimDone(0)) {
							changeState_splashAnim(2);
						} else {
							// A girl that is idle with an idle count of 2 waits
							// TIME_INTERVAL_FLASH before moving again. Any other idle girl moves
							// on at once. The later stages repeat this rule for each girl.
							if (isGirlsIdle(0) && splash_girlIDLETimes[0] == 2) {
								if (isTime(TIME_INTERVAL_FLASH)) {
									setGirlsState(0, 1);
								}
							} else if (isGirlsIdle(0)) {
								setGirlsState(0, 1);
							}
							update_girls(0);
						}
						break;

					case 2:
						// Stage 2 animates girls 3 and 1, stage 3 girls 1 to 3, and stage 4 all
						// four. Each stage advances only when every girl in it is done.
						if (isGirlsAnimDone(3) && isGirlsAnimDone(1)) {
							changeState_splashAnim(3);
						} else {
							if (isGirlsIdle(3)) {
								if (isGirlsIdle(3) && splash_girlIDLETimes[3] == 2) {
									if (isGirlsIdle(1)) {
										if (isGirlsIdle(1) && splash_girlIDLETimes[1] == 2) {
											if (isTime(TIME_INTERVAL_FLASH)) {
												setGirlsState(3, 1);
												setGirlsState(1, 1);
											}
										} else {
											setGirlsState(1, 1);
										}
									}
								} else {
									setGirlsState(3, 1);
								}
							}

							update_girls(3);
							update_girls(1);
						}
						break;

					case 3:
						if (isGirlsAnimDone(1) && isGirlsAnimDone(2) && isGirlsAnimDone(3)) {
							changeState_splashAnim(4);
						} else {
							if (isGirlsIdle(1)) {
								if (isGirlsIdle(1) && splash_girlIDLETimes[1] == 2) {
									if (isTime(TIME_INTERVAL_FLASH)) {
										setGirlsState(1, 1);
									}
								} else {
									setGirlsState(1, 1);
								}
							}
							if (isGirlsIdle(2)) {
								if (isGirlsIdle(2) && splash_girlIDLETimes[2] == 2) {
									if (isTime(TIME_INTERVAL_FLASH)) {
										setGirlsState(2, 1);
									}
								} else {
									setGirlsState(2, 1);
								}
							}
							if (isGirlsIdle(3)) {
								if (isGirlsIdle(3) && splash_girlIDLETimes[3] == 2) {
									if (isTime(TIME_INTERVAL_FLASH)) {
										setGirlsState(3, 1);
									}
								} else {
									setGirlsState(3, 1);
								}
							}
							update_girls(1);
							update_girls(2);
							update_girls(3);
						}
						break;

					case 4:
						if (isGirlsAnimDone(0) && isGirlsAnimDone(1) && isGirlsAnimDone(2) && isGirlsAnimDone(3)) {
							changeState_splashAnim(5);
						} else {
							if (isGirlsIdle(0)) {
								if (isGirlsIdle(0) && splash_girlIDLETimes[0] == 2) {
									if (isTime(TIME_INTERVAL_FLASH)) {
										setGirlsState(0, 1);
									}
								} else {
									setGirlsState(0, 1);
								}
							}
							if (isGirlsIdle(1)) {
								if (isGirlsIdle(1) && splash_girlIDLETimes[1] == 2) {
									if (isTime(TIME_INTERVAL_FLASH)) {
										setGirlsState(1, 1);
									}
								} else {
									setGirlsState(1, 1);
								}
							}
							if (isGirlsIdle(2)) {
								if (isGirlsIdle(2) && splash_girlIDLETimes[2] == 2) {
									if (isTime(TIME_INTERVAL_FLASH)) {
										setGirlsState(2, 1);
									}
								} else {
									setGirlsState(2, 1);
								}
							}
							if (isGirlsIdle(3)) {
								if (isGirlsIdle(3) && splash_girlIDLETimes[3] == 2) {
									if (isTime(TIME_INTERVAL_FLASH)) {
										setGirlsState(3, 1);
									}
								} else {
									setGirlsState(3, 1);
								}
							}
							update_girls(0);
							update_girls(1);
							update_girls(2);
							update_girls(3);
						}
						break;

					case 5:
						// Update oval effect.
						updateSplashOvalEffect();

						// Update GAME LOGO
						gamelogo_scale += 10;
						if (gamelogo_scale >= 0) {
							gamelogo_scale = 0;
						}
						// Positions are shifted into fixed point for approach. The logo moves
						// toward (20,10), and the resulting velocity is shifted back to whole
						// pixels.
						gamelogo_Arrive = approach(gamelogoCurPosX << math_fixedPointBase, gamelogoCurPosY << math_fixedPointBase, 20 << math_fixedPointBase,
								10 << math_fixedPointBase, (SPEED_GAME_LOGO << math_fixedPointBase) >> 1, SPEED_GAME_LOGO << math_fixedPointBase, true, true);
						if (gamelogo_Arrive) {
							state_splashAnim = 6;
						} else {
							gamelogoCurPosX += m_vX >> math_fixedPointBase;
							gamelogoCurPosY += m_vY >> math_fixedPointBase;
						}
						break;

					case 6:
						// Splash state 2 exits on the next frame.
						state_splash = 2;
						break;
					}
					break;

				case 1:
					getNextMoveEndPoint(nextShowPoint);

					// The camera centre pans toward the next path point.
					isArriveEnd = approach(cameraCenterX << math_fixedPointBase, cameraCenterY << math_fixedPointBase, moveEnd_X << math_fixedPointBase, moveEnd_Y
							<< math_fixedPointBase, (SPEED_MAP << math_fixedPointBase) >> 1, SPEED_MAP << math_fixedPointBase, true, true);

					if (isArriveEnd) {
						state_splash = 0;

						// On arrival the camera snaps so that the end point is centred, which
						// removes any leftover rounding error.
						cameraX = moveEnd_X - (VIEW_WIDTH >> 1);
						cameraY = moveEnd_Y - (VIEW_HEIGHT >> 1);
					} else {
						updateSplashMap();
					}
					break;

				case 2:
					setEventEXIT();
					break;
				}
				break;

			case 2:
				TSystem.remove(3);

				tScreenSplash = null;
				splashSkipBtn = null;

				// Free the splash images, except the game logo.
				for (int i = 3; i < 9; i++) {
					if (i != 4)
						freeImg(i);
				}

				// Next state is 4.
				setGameState(4);
				break;
			}
		}

		private void state_GS_MAIN_MENU(int event)
		{
			switch (event)
			{
			case 0:
				
				// On a return to the main menu nothing is re-initialised. skipSplash is cleared,
				// so only the first entry can take the full splash setup.
				if (!MainActivity.isGameLoaded){
					if(skipSplash) {skipSplash=false;initMainMenu2();}
					else      		 {skipSplash=false;initMainMenu1();}
				
					if(GameInstaller.hasNewVersion) 
					{
						MainActivity.setToastText(R.string.pass04);
						MainActivity.instance.handler.sendEmptyMessage(6);
					}
				}
				setEventRUN();
				break;

			case 1:
				updateSplashCloud();
				updateRainbow();
				updateMenuItem();	
				
				// animPlayer[4] and [5] exist only on this channel, because initMenuPanel creates
				// them under the same check.
				if(ChannelManager.isChannel(32768))
				{
					// A key release plays the press action once, and when it ends the player falls
					// back to its idle action.
					if(TSystem.IsPhysicsKeyRelease(2)) {animPlayer[4].setAction(3);}
					else if(animPlayer[4].isEnd()) {animPlayer[4].setAction(2);}
					animPlayer[4].update();
					if(TSystem.IsPhysicsKeyRelease(8)) {animPlayer[5].setAction(1);}
					else if(animPlayer[5].isEnd()) {animPlayer[5].setAction(0);}
					animPlayer[5].update();
				}
				break;

			// Starting a new game clears the continue flag and goes to state 5. Any other exit
			// goes to state 8.
			case 2:
				TSystem.remove(4);
				if(isStartGame)
				{
					cGame.s_isContinueGame=false;
					isStartGame=false;
					setGameState(5);
				}
				else setGameState(8);
				break;
			}
		}

		@SuppressWarnings("deprecation")
		private void initLoadRes(){
			if(animTotoro==null) animTotoro= new Animation(r.getString(R.string.MAINMENU_LOADING_AINMATION));
			// Players are created only once, and later calls keep the existing ones.
			if(animPlayer[1]==null) {animPlayer[1]=new AnimationPlayer(animTotoro,0,true,false);}
			if(animPlayer[2]==null) {animPlayer[2]=new AnimationPlayer(animTotoro,1,true,false);}
			if(animPlayer[3]==null) {animPlayer[3]=new AnimationPlayer(animTotoro,2);	}
			
			animTotoro=null;
		}
		private void state_GS_ABOUT(int event)
		{
			switch (event)
			{
			case 0:

				aboutText=cGame.s_Text[69].replace("X.X.X", DeviceManager.getVersionName());
				// The wrap width is three quarters of the screen. For example, an 800-wide screen
				// gives 600.
				cGame.Wraptext(aboutText, SCREEN_HALF_WIDTH+(SCREEN_HALF_WIDTH>>1), cGame.PIC_FONT_BIG);
		
				screenAbout= new TScreen(10);
				buttonAboutBack=new TButton(28);
				buttonAboutBack.bindingAnim(menuPanel,5,6, SCREEN_WIDTH-100, SCREEN_HEIGHT-50);
				TSystem.setCurScreen(10);
				setEventRUN();
				break;

			case 1:
				if((TSystem.IsTouchKeyRelease(28)) || (TSystem.IsPhysicsKeyRelease(1048608)))
				{
					setEventEXIT();
				}
				break;

			case 2:	
				menuItemState = 2;
				setGameState(4);     
				TSystem.setCurScreen(4);
				TSystem.setScreenShow(4);

				setEventRUN();
				break;
			}
		}
		private void drawAbout()
		{
			if(isStateRun)
			{
				mPaint.setColor(Color.BLACK);
				mPaint.setStyle(Paint.Style.FILL);
				// setColor also sets alpha to opaque, so the alpha must be set after it.
				mPaint.setAlpha(100);

				C.drawRect(rectFullScreen, mPaint);        

				cGame.Graphics_drawCharLines(s_g,aboutText, SCREEN_WIDTH>>3, 20, 26, 4,cGame.PIC_FONT_BIG,1);

				buttonAboutBack.paint(s_g, SCREEN_WIDTH-100, SCREEN_HEIGHT-50);
			}
		}
		
		private void initNewVersion()
		{  
			screenNewVersion=new TScreen(9);

			buttonNewVersionBack=new TButton(28);
			buttonNewVersionBack.bindingAnim(menuPanel,5,6,(SCREEN_WIDTH>>1)-50, 270);

			TSystem.setCurScreen(9);	
			TSystem.setBtnHide(28);		      
		}

		private void updateNewVersion()
		{
			// installerVersionCode drives the steps. 0 starts the first download and 1 waits for
			// its result. From 1, code 2 starts the second download (state 3), code 1 leads to 4
			// and code 0 leads to 2. In state 3, code 4 leads to 6 and code 5 leads to 5. Button
			// 28 is hidden in initNewVersion and shown only on entering states 2, 4 and 5, the
			// ones that read it.
			switch(newVersionState)
			{
			case 0:
				download=new GameInstaller();
				download.switchState(0);
				download.start();
				newVersionState=1;
				break;
			case 1:
				if(GameInstaller.installerVersionCode==2)
				{
					// wait for the first download, then start the second one
					newVersionState=3;
					// join() blocks this game thread until the first download ends. If it is
					// interrupted, the second download is still started.
					if(download.isAlive())
					{
						try
						{
							download.join();
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
					download=null;
					download=new GameInstaller();
					download.switchState(1);
					download.start();
				}
				else if(GameInstaller.installerVersionCode==1) {newVersionState=4;TSystem.setBtnShow(28);}
				else if(GameInstaller.installerVersionCode==0) {newVersionState=2;TSystem.setBtnShow(28);}
				break;   
			case 2:
			case 4:
			case 5:
				if((TSystem.IsTouchKeyRelease(28)) || (TSystem.IsPhysicsKeyRelease(1048608)))
				{
					menuItemState=2;
					setGameState(4);     
					TSystem.setCurScreen(4);
					TSystem.setScreenShow(4);

					setEventRUN();
					// Returning to state 0 makes the next entry start a fresh download.
					resetNewVersion();
				}
				break;
			case 3:
				if(GameInstaller.installerVersionCode==4) {newVersionState=6;}
				else if(GameInstaller.installerVersionCode==5) {newVersionState=5;TSystem.setBtnShow(28);}
				break;
			}
		}
		private void drawNewVersion()
		{
			mPaint.setColor(Color.BLACK);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setAlpha(50);
			C.drawRect(rectFullScreen, mPaint);

			switch(newVersionState)
			{
			case 1:
				menuPanelPlayer.setAction(24);
				menuPanelPlayer.draw(s_g, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT,(byte) 0);
				animPlayer[1].draw(s_g, SCREEN_HALF_WIDTH, 290,(byte) 0);
				animPlayer[1].update();
				break;   
			case 2:
				menuPanelPlayer.setAction(28);
				menuPanelPlayer.draw(s_g, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT,(byte) 0);
				buttonNewVersionBack.paint(s_g, (SCREEN_WIDTH>>1)-50, 270);
				break;
			case 3:
				menuPanelPlayer.setAction(25);
				menuPanelPlayer.draw(s_g, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT,(byte) 0);           
				animPlayer[1].draw(s_g, SCREEN_HALF_WIDTH, 290,(byte) 0);
				animPlayer[1].update();

				// Integer percentage, truncated. For example, 512000 of 2048000 bytes gives 25.
				// apk_size must be nonzero before this state is drawn.
				int s=GameInstaller.hasDownloadSize*100/GameInstaller.apk_size;
				String temp= s + " %";
				int x=SCREEN_WIDTH>>1;
				int y=315;

				// outlined percentage text
				drawString(temp, x-1, y,1 , cGame.PIC_FONT_BIG,0);
				drawString(temp, x+1, y,1 , cGame.PIC_FONT_BIG,0);
				drawString(temp, x, y-1,1 , cGame.PIC_FONT_BIG,0);
				drawString(temp, x, y+1,1 , cGame.PIC_FONT_BIG,0);
				// Drawn last so the colour-6 text sits above the four offset copies.
				drawString(temp, x, y,1 , cGame.PIC_FONT_BIG,6);
				break;
			case 4:			
				menuPanelPlayer.setAction(26);
				menuPanelPlayer.draw(s_g, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT,(byte) 0);
				buttonNewVersionBack.paint(s_g, (SCREEN_WIDTH>>1)-50, 270);
				break;
			case 5:
				menuPanelPlayer.setAction(27);
				menuPanelPlayer.draw(s_g, SCREEN_HALF_WIDTH, SCREEN_HALF_HEIGHT,(byte) 0);       
				buttonNewVersionBack.paint(s_g, (SCREEN_WIDTH>>1)-50, 270);          	
				break;
			}
		}

		private void resetNewVersion()
		{
			newVersionState=0;
		}
 
		private void initMainMenu1()
		{ 
			initMainMenuRainbow();
			initMainMemuItem();
			initLoadRes();
		}

		private void initMainMenu2()
		{
			initSplashScrollMap();
			initSplashLogo();
			initSplashStar();
			initSplashCloud();
			initMainMenuRainbow();
			initMenuPanel();
			// camera starts centered on the last path point
			cameraCenterX=pathPoint[pathPoint.length-2];
			cameraCenterY=pathPoint[pathPoint.length-1];
			// The camera holds the top-left corner, half a view back from the centre. For example,
			// a centre of 800 with VIEW_WIDTH 480 gives cameraX 560.
			cameraX=cameraCenterX-(VIEW_WIDTH>>1);
			cameraY=cameraCenterY-(VIEW_HEIGHT>>1);
			initMainMemuItem();
			initLoadRes();
		}

		private void initMenuPanel()
		{
			menuPanel=new Animation();
			menuPanel.load(r.getString(R.string.MAINMENU_PANEL));
			menuPanelPlayer=new AnimationPlayer(menuPanel);
			menuPanelPlayer.setAction(0);
			menuPanelPlayer.setPlayMode(true);
			menuPanelPlayer.play();
			cursorPlayer=new AnimationPlayer(menuPanel);
			cursorPlayer.setAction(18);
			cursorPlayer.setPlayMode(true);
			cursorPlayer.play();
			volumeBallPlayer=new AnimationPlayer(menuPanel);
			volumeBallPlayer.setAction(4);
			volumeBallPlayer.setPlayMode(true);
			volumeBallPlayer.play();
			if(ChannelManager.isChannel(32768))
			{
				Animation animbutton=new Animation(r.getString(R.string.MAINMENU_BUTTON));
				if(animPlayer[4]==null) {animPlayer[4]=new AnimationPlayer(animbutton,2);}
				if(animPlayer[5]==null) {animPlayer[5]=new AnimationPlayer(animbutton,0);}
			}
		}

		private void initMainMemuItem()
		{
			loadImage(17,"menuitem_newgame.png");
			loadImage(18,"menuitem_continue.png");
			loadImage(19,"menuitem_option.png");
			loadImage(20,"menuitem_store.png");
			loadImage(21,"menuitem_about.png");
			loadImage(22,"menuitem_exit.png");
			itemBoxPos=r.getIntArray(R.array.MAINMENU_ITEM_XY);
			itemScale=r.getIntArray(R.array.MAINMENU_ITEM_SCALE);
			itemBoxInitPool=new int[]{0,1,2,3,4,5};
			boxInitPoolIndex=0;
			isItemArrived=false;
			itemBox=new int[6];
			itemScrollBox=new int[6];
			itemDestBox=new int[6];
			bItemMoved=new boolean[6];
			// Two entries per item, interleaved as item i at i*2 and i*2+1.
			moveCurrentPos=new int[12];
			itemCurScale=new int[12];
			itemAlpha=r.getIntArray(R.array.MAINMENU_ITEM_ALPHA);
			itemCurAlpha=new int[6];
			for(int i=0;i<6;i++)
			{
				// -1 marks an empty slot, and isALLArrived stays false while any slot is empty.
				itemBox[i]=-1;
				itemScrollBox[i]=-1;
				itemDestBox[i]=-1;
				bItemMoved[i]=false;
				// itemScale needs at least two entries and itemAlpha at least one.
				itemCurScale[i*2+0]=itemScale[0];
				itemCurScale[i*2+1]=itemScale[1];
				itemCurAlpha[i]=itemAlpha[0];
			}
			paintItem=new Paint();
		}

		/**
		 * True only when all six slots hold an item and that item has moved. A slot value indexes
		 * bItemMoved, so it must be 0..5. A duplicate value is counted once per slot.
		 */
		private boolean isALLArrived() 
		{
			int cnt = 0;
			for (int i = 5; i >= 0; i--) 
			{
				if (itemBox[i] == -1) return false;
				if (bItemMoved[itemBox[i]])	cnt++;
			}
			return cnt == 6;
		}

        /**
         * Advances the main menu by one step per call. State 0 moves to 1 on the next call, state
         * 1 drops the items into their slots, and state 2 handles scrolling, item selection and
         * the open panel.
         */
        private void updateMenuItem() {
            menuItemSwitch:
            switch (menuItemState) {
                case 0:
                    menuItemState = 1;
                    break;
                case 1:
                    // The drop-in ends only when isALLArrived reports true; only then are the
                    // buttons and the panel built and state 2 entered.
                    if (isALLArrived()) {
                        initMainMenuTButton();
                        initMainMenuPanel();

                        menuItemState = 2;
                        // With a saved game, the first arrival scrolls one step as if slot 4 had
                        // been tapped. Later arrivals open the panel for the item already in slot
                        // 5.
                        if (cGame.s_isContinueGame) {
                            if (isFirstTimeContinue) {
                                isFirstTimeContinue = false;

                                scrollItemButtonID = 4;
                                setItemMoveTimes(1, 1);
                                scrollState = 1;
                            } else {
                                menuPanelType = getMenuPanelType(itemBox[5]);
                                setMenuPanelFly(menuPanelType, true);
                            }
                        }
                    } else {
                        // Item DOWN
                        for (int i = 4; i >= 0; i--) {
                            if (i == 0) {
                                if (itemBox[0] == -1) {
                                    // Each of the six pool entries is handed out once and then
                                    // marked -1, so the drop-in stops feeding after six items.
                                    if (boxInitPoolIndex < 6) {
                                        itemBox[0] = itemBoxInitPool[boxInitPoolIndex];
                                        itemBoxInitPool[boxInitPoolIndex] = -1;
                                        boxInitPoolIndex++;

                                        // A new item always starts at slot 0's position and heads
                                        // for slot 1.
                                        itemDestBox[itemBox[0]] = 1;
                                        bItemMoved[itemBox[0]] = false;
                                        moveCurrentPos[itemBox[0] * 2 + 0] = itemBoxPos[0];
                                        moveCurrentPos[itemBox[0] * 2 + 1] = itemBoxPos[1];
                                    }
                                } else if (itemBox[i] != -1 && itemBox[i] == 5 - i) {
                                    itemDestBox[itemBox[i]] = -1;
                                    bItemMoved[itemBox[i]] = true;
                                    itemCurScale[itemBox[i] * 2 + 0] = itemScale[i * 2 + 0];
                                    itemCurScale[itemBox[i] * 2 + 1] = itemScale[i * 2 + 1];
                                    itemCurAlpha[itemBox[i]] = itemAlpha[i];
                                }
                            } else {
                                // An item only gets a new target once bItemMoved shows that its
                                // last move has finished.
                                if (itemBox[i + 1] == -1) {
                                    if (itemBox[i] != -1 && bItemMoved[itemBox[i]]) {
                                        itemDestBox[itemBox[i]] = i + 1;
                                        bItemMoved[itemBox[i]] = false;
                                    }
                                } else if (itemBox[i] != -1 && itemBox[i] != 5 - i) {
                                    if (bItemMoved[itemBox[i]]) {
                                        itemDestBox[itemBox[i]] = i + 1;
                                        bItemMoved[itemBox[i]] = false;
                                    }
                                }
                            }
                        }

                        // Item rolling
                        for (int i = 5; i >= 0; i--) {
                            if (itemBox[i] == -1 || itemDestBox[itemBox[i]] == -1)
                                continue;

                            // Positions and speed are lifted into fixed point before approach is
                            // called. With a base of 8 and a SPEED_MENU_ITEM of 6, the last two
                            // speed arguments are 768 and 1536.
                            isItemArrived = approach(moveCurrentPos[itemBox[i] * 2 + 0] << math_fixedPointBase, moveCurrentPos[itemBox[i] * 2 + 1] << math_fixedPointBase,
                                    itemBoxPos[itemDestBox[itemBox[i]] * 2 + 0] << math_fixedPointBase, itemBoxPos[itemDestBox[itemBox[i]] * 2 + 1] << math_fixedPointBase,
                                    (SPEED_MENU_ITEM << math_fixedPointBase) >> 1, SPEED_MENU_ITEM << math_fixedPointBase, true, true);

                            if (isItemArrived) {
                                bItemMoved[itemBox[i]] = isItemArrived;
                                isItemArrived = false;
                                moveCurrentPos[itemBox[i] * 2 + 0] = itemBoxPos[itemDestBox[itemBox[i]] * 2 + 0];
                                moveCurrentPos[itemBox[i] * 2 + 1] = itemBoxPos[itemDestBox[itemBox[i]] * 2 + 1];
                                itemCurAlpha[itemBox[i]] = itemAlpha[itemDestBox[itemBox[i]]];
                                // The destination slot must be filled before itemDestBox and
                                // itemBox[i] are cleared, because both lookups go through
                                // itemBox[i]; reordering these lines loses the item.
                                itemBox[itemDestBox[itemBox[i]]] = itemBox[i];
                                itemDestBox[itemBox[i]] = -1;
                                itemBox[i] = -1;
                            } else {
                                // m_vX and m_vY are in fixed point, so they are shifted back down
                                // before being added to the pixel positions.
                                moveCurrentPos[itemBox[i] * 2 + 0] += m_vX >> math_fixedPointBase;
                                moveCurrentPos[itemBox[i] * 2 + 1] += m_vY >> math_fixedPointBase;
                                updateItemScale(i);

                                // Alpha
                                if (itemCurAlpha[itemBox[i]] >= itemAlpha[i]) {
                                    itemCurAlpha[itemBox[i]] = itemAlpha[i];
                                } else {
                                    itemCurAlpha[itemBox[i]] += 2;
                                }
                            }
                        }
                    }
                    break;
                case 2:
                    // Box Item UP, Stand By, Box Item DOWN
                    switch (scrollState) {
                        case 0:

                            if (ChannelManager.isChannel(12)) {
                                if (TSystem.IsTouchKeyRelease(29)) {
                                    MainActivity.instance.handler.sendEmptyMessage(11);
                                    // The labeled break leaves the whole menu switch, so neither
                                    // scrolling nor the panel is updated on this call.
                                    break menuItemSwitch;
                                }
                            }

                            if (TSystem.IsTouchKeyRelease(32)) {
                                GLMoreGamesUI.show(MainActivity.instance);
                                break menuItemSwitch;
                            }

                            if (TSystem.IsPhysicsKeyRelease(2) || TSystem.IsPhysicsKeyRelease(8)) {
                                initItemMove_SupportKey();

                                if (itemMoveTimes > 0) {
                                    if (menuPanelCurFlyOut) {
                                        setMenuPanelFly(menuPanelType, false);
                                    }
                                    scrollState = 1;
                                }
                            } else if (TSystem.IsTouchKeyRelease(7)) {
                                initItemMove();

                                if (itemMoveTimes > 0) {
                                    if (menuPanelCurFlyOut) {
                                        setMenuPanelFly(menuPanelType, false);
                                    }
                                    scrollState = 1;
                                }
                            } else {
                                scrollItemButtonID = -1;
                                // Slot 5 is the selectable slot, and the item id stored there is
                                // also the touch key id tested. Physical key 1048608 acts on it
                                // too.
                                if (itemBox[5] != -1 && (TSystem.IsTouchKeyRelease(itemBox[5]) || TSystem.IsPhysicsKeyRelease(1048608))) {
                                    scrollItemButtonID = 5;
                                    if (itemBox[5] == 1) {

                                        if (TSystem.IsTouchKeyRelease(itemBox[5]) || TSystem.IsPhysicsKeyRelease(1048608)) {
                                            continueGame();
                                        }
                                    } else if (itemBox[5] == 0) {
                                        if (cGame.s_isContinueGame) {

                                            if (TSystem.IsTouchKeyRelease(itemBox[5])) {
                                                changeMenuPanelFly();
                                            }

                                        } else {
                                            if (TSystem.IsTouchKeyRelease(itemBox[5]) || TSystem.IsPhysicsKeyRelease(1048608)) {
                                                startGame();
                                            }
                                        }
                                    } else if (itemBox[5] != 2 && itemBox[5] != 3 && itemBox[5] != 5) {
                                        if (itemBox[5] == 4) {
                                            if (ChannelManager.isChannel(12)) {
                                                setGameState(10);
                                            }
                                        } else if (TSystem.IsTouchKeyRelease(itemBox[5]) || TSystem.IsPhysicsKeyRelease(1048608)) {
                                            changeMenuPanelFly();
                                        }
                                    } else if (itemBox[5] == 3 && (TSystem.IsTouchKeyRelease(itemBox[5]) || TSystem.IsPhysicsKeyRelease(1048608))) {
                                        if (GameLive.isLogin()) {
                                            MainActivity.instance.startActivity(new Intent(MainActivity.instance, HomeActivity.class));
                                        } else {
                                            // Not logged in yet: go to the account screen
                                            AccountManager.init();
                                            AccountManager.isCallFromMenu = true;
                                            setGameState(11);
                                            setEventRUN();
                                        }
                                    }
                                } else if (itemBox[4] != -1 && TSystem.IsTouchKeyRelease(itemBox[4])) {
                                    scrollItemButtonID = 4;
                                    setItemMoveTimes(1, 1);
                                    scrollState = 1;
                                } else if (itemBox[3] != -1 && TSystem.IsTouchKeyRelease(itemBox[3])) {
                                    scrollItemButtonID = 3;
                                    setItemMoveTimes(2, 1);
                                    scrollState = 1;
                                } else if (itemBox[2] != -1 && TSystem.IsTouchKeyRelease(itemBox[2])) {
                                    scrollItemButtonID = 2;
                                    setItemMoveTimes(3, 1);
                                    scrollState = 1;
                                } else if (itemBox[1] != -1 && TSystem.IsTouchKeyRelease(itemBox[1])) {
                                    scrollItemButtonID = 1;
                                    setItemMoveTimes(4, 1);
                                    scrollState = 1;
                                } else if (itemBox[0] != -1 && TSystem.IsTouchKeyRelease(itemBox[0])) {
                                    scrollItemButtonID = 0;
                                    setItemMoveTimes(5, 1);
                                    scrollState = 1;
                                }
                            }

                            // The screen is hidden as soon as a scroll starts; case 1 shows it
                            // again after the last step.
                            if (scrollState == 1) {
                                TSystem.setScreenHide();
                                if (scrollItemButtonID > -1) {
                                    // When the tapped slot's itemScrollBox entry is not 0, 1 or 3,
                                    // the panel is toggled and the break leaves the scrollState
                                    // switch. Otherwise an open panel is closed before scrolling.
                                    if (itemScrollBox[scrollItemButtonID] != 0 && itemScrollBox[scrollItemButtonID] != 1 && itemScrollBox[scrollItemButtonID] != 3) {
                                        changeMenuPanelFly();
                                        break;
                                    } else {
                                        if (menuPanelCurFlyOut) {
                                            setMenuPanelFly(menuPanelType, false);
                                        }
                                    }
                                }
                            }
                            break;

                        // Items scrolling
                        case 1:
                            // Once all steps are done, the panel for the item now in slot 5 flies
                            // in, input resumes and the cursor returns to row 0, column 0.
                            if (itemMoveActualTimes >= itemMoveTimes) {
                                menuPanelType = getMenuPanelType(itemBox[5]);
                                setMenuPanelFly(menuPanelType, true);

                                scrollState = 0;
                                TSystem.setScreenShow();
                                cursorRow = 0;
                                cursorCol = 0;
                                break;
                            }

                            // Direction 1 moves the items down and direction 2 moves them up.
                            switch (itemMoveDirection) {
                                case 1:
                                    moveItemDown();
                                    break;
                                case 2:
                                    moveItemUP();
                                    break;
                            }
                            break;
                    }

                    // The panel is handled in the same call as the scroll state above, after it.
                    // State 0 reads panel input; state 1 runs its fly animation.
                    switch (menuPanelState) {
                        case 0:
                            switch (menuPanelType) {
                                case 0:

                                    // Panel 0 is only live with a saved game. Yes (touch 20, or
                                    // confirm on column 0) starts a new game; No (touch 21, or
                                    // column 1) continues the saved one.
                                    boolean isClearDBYes = false;
                                    boolean isClearDBNo = false;

                                    if (cGame.s_isContinueGame) {
                                        // Key 262160 moves the cursor back and 524352 moves it
                                        // forward, wrapping between columns 0 and 1. Confirm
                                        // 1048608 picks the column under the cursor.
                                        if (TSystem.IsPhysicsKeyRelease(262160)) {
                                            cursorCol--;
                                            if (cursorCol < 0) {
                                                cursorCol = 1;
                                            }
                                        } else if (TSystem.IsPhysicsKeyRelease(524352)) {
                                            cursorCol++;
                                            if (cursorCol > 1) {
                                                cursorCol = 0;
                                            }
                                        } else {
                                            if (TSystem.IsPhysicsKeyRelease(1048608)) {
                                                if (cursorCol == 0) {
                                                    isClearDBYes = true;
                                                    isClearDBNo = false;
                                                } else {
                                                    isClearDBYes = false;
                                                    isClearDBNo = true;
                                                }
                                            }
                                        }

                                        if (TSystem.IsTouchKeyRelease(20) || isClearDBYes) {
                                            cursorCol = 0;
                                            startGame();
                                        } else if (TSystem.IsTouchKeyRelease(21) || isClearDBNo) {
                                            cursorCol = 1;
                                            continueGame();
                                        }
                                    }
                                    break;
                                case 1:
                                    boolean isExitYes = false;
                                    boolean isExitNo = false;

                                    if (TSystem.IsPhysicsKeyRelease(262160)) {
                                        cursorCol--;
                                        if (cursorCol < 0) {
                                            cursorCol = 1;
                                        }

                                    } else if (TSystem.IsPhysicsKeyRelease(524352)) {
                                        cursorCol++;
                                        if (cursorCol > 1) {
                                            cursorCol = 0;
                                        }
                                    } else {
                                        if (TSystem.IsPhysicsKeyRelease(1048608)) {
                                            if (cursorCol == 0) {
                                                isExitYes = true;
                                                isExitNo = false;
                                            } else {
                                                isExitYes = false;
                                                isExitNo = true;
                                            }
                                        }
                                    }

                                    // Yes tears down this thread's state, clears the running flag
                                    // and closes the activity, in that order. No only closes the
                                    // panel.
                                    if (TSystem.IsTouchKeyRelease(8) || isExitYes) {
                                        cursorCol = 0;

                                        destroy();
                                        MainActivity.setActive(false);
                                        MainActivity.instance.exitGame();

                                    } else if (TSystem.IsTouchKeyRelease(9) || isExitNo) {
                                        cursorCol = 1;
                                        changeMenuPanelFly();
                                    }
                                    break;
                                case 4:
                                    boolean isCheckNewVersionYes = false;
                                    boolean isCheckNewVersionNo = false;

                                    if (TSystem.IsPhysicsKeyRelease(262160)) {
                                        cursorCol--;
                                        if (cursorCol < 0) {
                                            cursorCol = 1;
                                        }
                                    } else if (TSystem.IsPhysicsKeyRelease(524352)) {
                                        cursorCol++;
                                        if (cursorCol > 1) {
                                            cursorCol = 0;
                                        }
                                    } else {
                                        if (TSystem.IsPhysicsKeyRelease(1048608)) {
                                            if (cursorCol == 0) {
                                                isCheckNewVersionYes = true;
                                                isCheckNewVersionNo = false;
                                            } else {
                                                isCheckNewVersionYes = false;
                                                isCheckNewVersionNo = true;
                                            }
                                        }
                                    }

                                    // Yes stops the music, hides the screen and switches to game
                                    // state 9. No closes the panel.
                                    if (TSystem.IsTouchKeyRelease(26) || isCheckNewVersionYes) {
                                        cursorCol = 0;

                                        // 关闭BGM
                                        Sound.stop();

                                        // 隐藏屏幕
                                        TSystem.setScreenHide(4);

                                        // 初始化新版本状态
                                        initNewVersion();

                                        setGameState(9);
                                        setEventRUN();
                                    } else if (TSystem.IsTouchKeyRelease(27) || isCheckNewVersionNo) {
                                        cursorCol = 1;
                                        changeMenuPanelFly();
                                    }
                                    break;
                                // The options panel has five rows, 0 to 4, wrapping vertically.
                                // Left and right change the volume on row 2 and the column on
                                // every other row.
                                case 2:
                                    boolean isShakeYes = false;
                                    boolean isShakeNo = false;

                                    boolean isMusicYes = false;
                                    boolean isMusicNo = false;

                                    boolean isSFX_Yes = false;
                                    boolean isSFX_No = false;

                                    if (TSystem.IsPhysicsKeyRelease(65540)) {
                                        cursorRow--;
                                        if (cursorRow < 0) {
                                            cursorRow = 4;
                                        }
                                    } else if (TSystem.IsPhysicsKeyRelease(131328)) {
                                        cursorRow++;
                                        if (cursorRow > 4) {
                                            cursorRow = 0;
                                        }
                                    } else if (TSystem.IsPhysicsKeyRelease(262160)) {
                                        // Row 2 is the volume slider
                                        if (cursorRow == 2) {
                                            // Volume stays in 1..4, and the player volume is
                                            // volumeLevel * 25, so levels 1..4 give 25, 50, 75 and
                                            // 100. Every change is written to option byte 2 and
                                            // saved at once.
                                            volumeLevel--;
                                            if (volumeLevel < 1) {
                                                volumeLevel = 1;
                                            }

                                            updateVolumeBall(volumeLevel);

                                            SoundPlayer.Sound_setVolume(volumeLevel * 25);
                                            cGame.m_nOption[0x02] = (byte) volumeLevel;
                                            Util.Util_FileSave(0, cGame.m_nOption, 64);
                                        } else {
                                            cursorCol--;
                                            if (cursorCol < 0) {
                                                cursorCol = 1;
                                            }
                                        }
                                    } else if (TSystem.IsPhysicsKeyRelease(524352)) {
                                        if (cursorRow == 2) {
                                            volumeLevel++;
                                            if (volumeLevel > 4) {
                                                volumeLevel = 4;
                                            }

                                            updateVolumeBall(volumeLevel);
                                            SoundPlayer.Sound_setVolume(volumeLevel * 25);
                                            cGame.m_nOption[0x02] = (byte) volumeLevel;
                                            Util.Util_FileSave(0, cGame.m_nOption, 64);
                                        } else {
                                            cursorCol++;
                                            if (cursorCol > 1) {
                                                cursorCol = 0;
                                            }
                                        }
                                    } else {
                                        // Confirm acts only on rows 0, 1 and 3; row 2 is changed
                                        // with left and right.
                                        if (TSystem.IsPhysicsKeyRelease(1048608)) {
                                            switch (cursorRow) {
                                                case 0:
                                                    if (cursorCol == 0) {
                                                        isMusicYes = true;
                                                        isMusicNo = false;
                                                    } else {
                                                        isMusicYes = false;
                                                        isMusicNo = true;
                                                    }
                                                    break;
                                                case 1:
                                                    if (cursorCol == 0) {
                                                        isSFX_Yes = true;
                                                        isSFX_No = false;
                                                    } else {
                                                        isSFX_Yes = false;
                                                        isSFX_No = true;
                                                    }
                                                    break;
                                                case 3:
                                                    if (cursorCol == 0) {
                                                        isShakeYes = true;
                                                        isShakeNo = false;
                                                    } else {
                                                        isShakeYes = false;
                                                        isShakeNo = true;
                                                    }
                                                    break;
                                            }
                                        }
                                    }

                                    // The option bytes are 0 music, 1 sound effects, 2 volume and
                                    // 3 vibration. Each change saves cGame.m_nOption at once with
                                    // a length argument of 64.
                                    if (TSystem.IsTouchKeyRelease(22) || isMusicYes) {
                                        cursorRow = 0;
                                        cursorCol = 0;

                                        // Animations 15 and 16 mark Yes as chosen, and 14 and 17
                                        // mark No. The shake buttons use 10/11 and 9/12 the same
                                        // way.
                                        musicYES.setAnim(15);
                                        musicNO.setAnim(16);

                                        cGame.m_nOption[0x00] = 1;
                                        Util.Util_FileSave(0, cGame.m_nOption, 64);
                                        SoundPlayer.Sound_BGM(1);
                                    } else if (TSystem.IsTouchKeyRelease(23) || isMusicNo) {
                                        cursorRow = 0;
                                        cursorCol = 1;

                                        musicYES.setAnim(14);
                                        musicNO.setAnim(17);

                                        cGame.m_nOption[0x00] = 0;
                                        Util.Util_FileSave(0, cGame.m_nOption, 64);
                                        SoundPlayer.Sound_Stop();
                                    } else if (TSystem.IsTouchKeyRelease(24) || isSFX_Yes) {
                                        cursorRow = 1;
                                        cursorCol = 0;

                                        mSFX_YES.setAnim(15);
                                        mSFX_NO.setAnim(16);

                                        cGame.m_nOption[0x01] = 1;
                                        Util.Util_FileSave(0, cGame.m_nOption, 64);
                                    } else if (TSystem.IsTouchKeyRelease(25) || isSFX_No) {
                                        cursorRow = 1;
                                        cursorCol = 1;

                                        mSFX_YES.setAnim(14);
                                        mSFX_NO.setAnim(17);

                                        cGame.m_nOption[0x01] = 0;
                                        Util.Util_FileSave(0, cGame.m_nOption, 64);
                                        Sound.stopSFX();
                                    } else if (TSystem.IsTouchKeyRelease(15)) {

                                        cursorRow = 2;
                                        cursorCol = 0;

                                        // Each release moves the volume one step toward the side
                                        // of the ball it ended on, whatever the distance. A
                                        // release exactly on the ball changes nothing, but the
                                        // value is still saved.
                                        if (buttonVolume.touchEndX > volumeBallDx) {
                                            volumeLevel++;
                                            if (volumeLevel > 4) {
                                                volumeLevel = 4;
                                            }
                                        } else if (buttonVolume.touchEndX < volumeBallDx) {
                                            volumeLevel--;
                                            if (volumeLevel < 1) {
                                                volumeLevel = 1;
                                            }
                                        }

                                        updateVolumeBall(volumeLevel);
                                        SoundPlayer.Sound_setVolume(volumeLevel * 25);
                                        cGame.m_nOption[0x02] = (byte) volumeLevel;
                                        Util.Util_FileSave(0, cGame.m_nOption, 64);
                                    } else if (TSystem.IsTouchKeyRelease(10) || isShakeYes) {
                                        cursorRow = 3;
                                        cursorCol = 0;

                                        cGame.m_nOption[0x03] = 1;
                                        DeviceManager.setVibrator(300L);

                                        mainMenuShakeYES.setAnim(10);
                                        mainMenuShakeNO.setAnim(11);

                                        Util.Util_FileSave(0, cGame.m_nOption, 64);
                                    } else if (TSystem.IsTouchKeyRelease(11) || isShakeNo) {
                                        cursorRow = 3;
                                        cursorCol = 1;

                                        mainMenuShakeYES.setAnim(9);
                                        mainMenuShakeNO.setAnim(12);

                                        cGame.m_nOption[0x03] = 0;
                                        Util.Util_FileSave(0, cGame.m_nOption, 64);
                                    }
                                    break;
                            }
                            break;
                        case 1:
                            menuPanelFly(menuPanelType);
                            break;
                    }
                    break;
            }
        }
				
				
//-------------------------------------------------------------------------------------------------------
				private  void updateVolumeBall(int _volume)
				{
					// Volumes 1 to 4 step the ball 35 px right along y = 321 (x = 208 + 35 *
					// (volume - 1), so volume 3 gives 278). Any other value keeps the previous
					// position.
					switch (_volume)
					{
					case 1:
						volumeBallDx = 208;
						volumeBallDy = 321;
						break;
					
					case 2:
						volumeBallDx = 243;
						volumeBallDy = 321;
						break;
						
					case 3:
						volumeBallDx = 278;
						volumeBallDy = 321;
						break;
						
					case 4:
						volumeBallDx = 313;
						volumeBallDy = 321;
						break;
					}
					
				}

				private void startGame()
				{
					// isStartGame tells the code after exit whether a new game or a continued one
					// was chosen.
					isStartGame = true;
					setEventEXIT();
				}
				
				private void continueGame()
				{
					isStartGame = false;
					setEventEXIT();
				}
				
//-----------------------------------------------------------------------------------------------						
				// 改变菜单界面的显示状态...
				private void changeMenuPanelFly()
				{
					// Requests are ignored while a panel is animating (state 1), so a second tap
					// cannot reverse a half-finished slide.
					if (menuPanelState == 0)
					{
						if (menuPanelCurFlyOut)
						{
							setMenuPanelFly(menuPanelType, false);
						}
						else
						{
							setMenuPanelFly(menuPanelType, true);
						}

					}
				}
				
				// 具体如何飞入或飞出的接口
				private void setMenuPanelFly(int _type,boolean _isFlyOut)
				{
					
					setALLButtonHide();
					// A type of -1 still hides every button but starts no animation, so a menu
					// item without a panel leaves the screen bare.
					if (_type != -1)
					{
						menuPanelType = _type;
						menuPanelState = 1;
						menuPanelCurFlyOut = _isFlyOut;
						
						if (_isFlyOut)
						{
							// Flying out slides from x = -180, off the left edge, to 205; flying
							// in runs the same path backwards.
							menuCurPanelX = -180;
							menuPanelX = 205;
						}
						else
						{
							menuCurPanelX = 205;
							menuPanelX = -180;
						}

						moveOptionButton();
					}
				}
				
				// 隐藏所有按钮...
				private void setALLButtonHide()
				{
					TSystem.setBtnHide(mainMenuShakeYES );  
					TSystem.setBtnHide(mainMenuShakeNO);        
					TSystem.setBtnHide(musicYES);           
					TSystem.setBtnHide(musicNO);            
					TSystem.setBtnHide(mSFX_YES);           
					TSystem.setBtnHide(mSFX_NO);            
					TSystem.setBtnHide(mainMenuExitOK);     
					TSystem.setBtnHide(mainMenuExitNO);  
					TSystem.setBtnHide(buttonVolume);
					TSystem.setBtnHide(buttonClearDBYes);   
					TSystem.setBtnHide(buttonClearDBNo);    
					TSystem.setBtnHide(buttonCheckNewVersionYes);
					TSystem.setBtnHide(buttonCheckNewVersionNo );
					isShowCursor = false;

				}
				
				private void menuPanelFly(int _type)
				{
					if (_type != -1)
					{
						if (moveMenuPanel())
						{
							menuPanelState = 0;
							// Buttons appear only after the panel has fully arrived and only when
							// it flew out. Type 3 shows no buttons and leaves the cursor hidden.
							// Case 4 is never produced by getMenuPanelType.
							setALLButtonHide();

							if (menuPanelCurFlyOut)
							{
								switch (_type)
								{
								case 0:
								
									
									isShowCursor = true;
									TSystem.setBtnShow(buttonClearDBYes);
									TSystem.setBtnShow(buttonClearDBNo);
									break;
									
								case 1:
								
									isShowCursor = true;
									TSystem.setBtnShow(mainMenuExitOK);
									TSystem.setBtnShow(mainMenuExitNO);
									break;
									
								case 2:
									isShowCursor = true;
									TSystem.setBtnShow(mainMenuShakeYES );    
									TSystem.setBtnShow(mainMenuShakeNO );
									TSystem.setBtnShow(musicYES);   
									TSystem.setBtnShow(musicNO);      
									TSystem.setBtnShow(mSFX_YES  );    
									TSystem.setBtnShow(mSFX_NO);     
									TSystem.setBtnShow(buttonVolume);
									
									break;
									
								case 4:
									
									isShowCursor = true;
									TSystem.setBtnShow(buttonCheckNewVersionYes  );
									TSystem.setBtnShow(buttonCheckNewVersionNo  );
									break;
								}
							}
						}
						moveOptionButton();
					}
				}
				
				// 根据物品类型获取菜单类型...
				private int getMenuPanelType(int _inBoxType)
				{
					// Box types 1 and 3, unknown types, and box 0 without a saved game all give
					// -1, meaning no panel.
					int type = -1;

					switch (_inBoxType)
					{
					case 0:
			
						if (cGame.s_isContinueGame)
						{
							type = 0;
						}
						else
						{
							type = -1;
						}
						break;
						
					case 1:
						type = -1;
						break;
					case 2:
						type = 2;
						break;
					case 3:
						type = -1;
						break;
						
					case 4:
						type = 3;
						break;
						
					case 5:
						type = 1;
						break;

					}
					return type;
				}
				
				// 移动中...
				// 检查菜单飞出的位置是否到达
				private boolean moveMenuPanel()
				{
					// Positions are shifted into fixed point before approach and the step is
					// shifted back out; the slow and fast speeds are half and full
					// SPEED_MENU_PANEL. Only X is moved, so menuPanelY and menuCurPanelY must
					// already match.
					boolean isPanelArrived = approach(menuCurPanelX << math_fixedPointBase, menuCurPanelY << math_fixedPointBase,
							 menuPanelX << math_fixedPointBase, menuPanelY << math_fixedPointBase, 
							 SPEED_MENU_PANEL << math_fixedPointBase >> 1, SPEED_MENU_PANEL << math_fixedPointBase, true, false);
				
					 if  (isPanelArrived) 
					 {
						 // On arrival X snaps exactly to the target, so any overshoot from the
						 // last fixed-point step is dropped.
						 menuCurPanelX = menuPanelX;
					 }
					 else
					 {
						 // The step is read from m_vX after approach returns, so it uses whatever
						 // velocity m_vX holds at this point.
						 menuCurPanelX += m_vX >> math_fixedPointBase;
					 }
					 
					 return isPanelArrived;
				}
				
				
				// 滚动物品...
				private void setItemMoveTimes(int _times,int _direction)
				{
					itemMoveTimes = _times;
					// A zero or negative count is raised to 1, so every call scrolls at least one
					// slot.
					if (itemMoveTimes <= 0)
					{
						itemMoveTimes = 1;
					}
				
					itemMoveDirection = _direction;
				
					switch (itemMoveTimes)
					{
						case 1: itemAccelera = SPEED_LOW_SLIDING_MENU_ITEM;    break;
						case 2: itemAccelera = SPEED_MIDDLE_SLIDING_MENU_ITEM; break;
						default: itemAccelera = SPEED_HIGH_SLIDING_MENU_ITEM;  break;
					}
					
					itemMoveActualTimes = 0;
					lastItemArrived = false;
							 
					// 更新boxArray
					for (int i = 0; i < 6; i++)
					{
						// itemScrollBox keeps the current order for the scroll. itemBox is reset
						// to -1 in every slot.
						itemScrollBox[i] = itemBox[i];
						itemBox[i] = -1;
					}
					
					// 设置每一次的变化坐标...
					if (itemMoveDirection  == 1 )
					{
						// Box values are item ids that index the (x, y) pairs in moveCurrentPos
						// and itemCurScale, so those arrays need two entries per id. Direction 1
						// starts the last item at the first position; any other direction starts
						// the first item at the bottom.
						moveCurrentPos  [itemScrollBox[5] * 2 + 0] = ITEM_FIRST_POS_X;
						moveCurrentPos  [itemScrollBox[5] * 2 + 1] = ITEM_FIRST_POS_Y;
						itemCurScale    [itemScrollBox[5] * 2 + 0] = ITEM_FIRST_SCALE_X;
						itemCurScale    [itemScrollBox[5] * 2 + 1] = ITEM_FIRST_SCALE_Y;
					}
					else
					{
						moveCurrentPos  [itemScrollBox[0] * 2 + 0] = ITEM_BOTTOM_POS_X;
						moveCurrentPos  [itemScrollBox[0] * 2 + 1] = ITEM_BOTTOM_POS_Y;
						itemCurScale    [itemScrollBox[0] * 2 + 0] = ITEM_BOTTOM_SCALE_X;
						itemCurScale    [itemScrollBox[0] * 2 + 1] = ITEM_BOTTOM_SCALE_Y;
					}
				}
				
				// 手指滑动...
				private void initItemMove()
				{
					
					// 设置移动方向...
					itemMoveDirection = 0;
				
					// 如果距离低于最小距离,则回弹...
					if (buttonMoveItem.distanceY < MIN_DISTANCE_MOVE_ITEM)
					{
						// 只回弹
						itemMoveActualTimes = 0;
						itemMoveTimes = 0;
					}
					else if (itemMoveActualTimes >= itemMoveTimes  && buttonMoveItem.distanceY > 0)
					{
						// A swipe whose end is lower on screen than its start scrolls in direction
						// 1.
						if (buttonMoveItem.touchEndY > buttonMoveItem.touchStartY)
						{
							itemMoveDirection = 1;
						}
						else
						{
							itemMoveDirection = 2;						
						}
						
						// 更新boxArray
						for (int i = 0; i < 6; i++)
						{
							itemScrollBox[i] = itemBox[i];
							itemBox[i] = -1;
						}
						
						// 确定移动次数
						if (buttonMoveItem.distanceY > 0)
						{
							if (buttonMoveItem.distanceY > MAX_TOUCH_DISTANCE_MOVE_ITEM)
							{
								// This caps the button's own distanceY, not a local copy.
								buttonMoveItem.distanceY = MAX_TOUCH_DISTANCE_MOVE_ITEM;
							}
							// With an offset of 50, a 120 px swipe gives 2 steps; any swipe
							// shorter than one offset still gives 1.
							itemMoveTimes = buttonMoveItem.distanceY / OFFSET_TOUCH_DISTANCE_MOVE_ITEM;
							if (itemMoveTimes <= 0)
							{
								itemMoveTimes = 1;
							}
						}
						
						// 给每次移动一个变化的比例
						
						switch (itemMoveTimes)
						{
						case 0:
						case 1: itemAccelera = SPEED_LOW_SLIDING_MENU_ITEM;    break;
						case 2: itemAccelera = SPEED_MIDDLE_SLIDING_MENU_ITEM; break;
						default: itemAccelera = SPEED_HIGH_SLIDING_MENU_ITEM;  break;
						}
						
						itemMoveActualTimes = 0;
						lastItemArrived = false;
	
						// 设置每一次的变化坐标...
						if (itemMoveDirection  == 1 )
						{
							moveCurrentPos  [itemScrollBox[5] * 2 + 0] = ITEM_FIRST_POS_X;
							moveCurrentPos  [itemScrollBox[5] * 2 + 1] = ITEM_FIRST_POS_Y;
							itemCurScale    [itemScrollBox[5] * 2 + 0] = ITEM_FIRST_SCALE_X;
							itemCurScale    [itemScrollBox[5] * 2 + 1] = ITEM_FIRST_SCALE_Y;
							itemCurAlpha    [itemScrollBox[5] ] = 30;
						}
						else
						{
							moveCurrentPos  [itemScrollBox[0] * 2 + 0] = ITEM_BOTTOM_POS_X;
							moveCurrentPos  [itemScrollBox[0] * 2 + 1] = ITEM_BOTTOM_POS_Y;
							itemCurScale    [itemScrollBox[0] * 2 + 0] = ITEM_BOTTOM_SCALE_X;
							itemCurScale    [itemScrollBox[0] * 2 + 1] = ITEM_BOTTOM_SCALE_Y;
							itemCurAlpha    [itemScrollBox[0]] = 30;
						}
					}
				
				}
				
				// 按键滚动...
				private void initItemMove_SupportKey()
				{
					
					// 设置移动方向...
					itemMoveDirection = 0;
				
					if (itemMoveActualTimes >= itemMoveTimes)
					{
						// Key 2 scrolls in direction 1 and key 8 in direction 2. Each release
						// moves exactly one slot, at the slow speed.
						if (TSystem.IsPhysicsKeyRelease(2))
						{
							itemMoveDirection = 1;
							itemMoveTimes = 1;
						}
						else if (TSystem.IsPhysicsKeyRelease(8))
						{
							itemMoveDirection = 2;
							itemMoveTimes = 1;
						}
						
						// 更新boxArray
						for (int i = 0; i < 6; i++)
						{
							itemScrollBox[i] = itemBox[i];
							itemBox[i] = -1;
						}
						
						
						// 给每次移动一个变化的比例
						
						switch (itemMoveTimes)
						{
						case 0:
						case 1: itemAccelera = SPEED_LOW_SLIDING_MENU_ITEM;    break;
						case 2: itemAccelera = SPEED_MIDDLE_SLIDING_MENU_ITEM; break;
						default: itemAccelera = SPEED_HIGH_SLIDING_MENU_ITEM;  break;
						}
						
						itemMoveActualTimes = 0;
						lastItemArrived = false;
	
						// 设置每一次的变化坐标...
						if (itemMoveDirection  == 1 )
						{
							moveCurrentPos  [itemScrollBox[5] * 2 + 0] = ITEM_FIRST_POS_X;
							moveCurrentPos  [itemScrollBox[5] * 2 + 1] = ITEM_FIRST_POS_Y;
							itemCurScale    [itemScrollBox[5] * 2 + 0] = ITEM_FIRST_SCALE_X;
							itemCurScale    [itemScrollBox[5] * 2 + 1] = ITEM_FIRST_SCALE_Y;
							itemCurAlpha    [itemScrollBox[5] ] = 30;
						}
						else
						{
							moveCurrentPos  [itemScrollBox[0] * 2 + 0] = ITEM_BOTTOM_POS_X;
							moveCurrentPos  [itemScrollBox[0] * 2 + 1] = ITEM_BOTTOM_POS_Y;
							itemCurScale    [itemScrollBox[0] * 2 + 0] = ITEM_BOTTOM_SCALE_X;
							itemCurScale    [itemScrollBox[0] * 2 + 1] = ITEM_BOTTOM_SCALE_Y;
							itemCurAlpha    [itemScrollBox[0]] = 30;
						}
					}
					
				}

		/**
		 * Advances one frame of the downward rotation: slot i moves to i+1, and the item in slot 5
		 * wraps round to slot 0. Does nothing when itemMoveTimes is zero or less.
		 */
		private void moveItemDown() {
			if (itemMoveTimes > 0) {
				// A new step starts only after the previous one ended with lastItemArrived set.
				if (lastItemArrived == true
						&& itemMoveActualTimes < itemMoveTimes) {
					lastItemArrived = false;

					// All six slots must hold item ids, not -1, because each id is used as an
					// array index below.
					for (int i = 0; i < 6; i++) {
						itemScrollBox[i] = itemBox[i];
						itemBox[i] = -1;
					}

					// The wrapping item jumps to the first position with alpha 30 and travels from
					// there to slot 0, so it does not cross the list.
					moveCurrentPos[itemScrollBox[5] * 2 + 0] = ITEM_FIRST_POS_X;
					moveCurrentPos[itemScrollBox[5] * 2 + 1] = ITEM_FIRST_POS_Y;
					itemCurScale[itemScrollBox[5] * 2 + 0] = ITEM_FIRST_SCALE_X;
					itemCurScale[itemScrollBox[5] * 2 + 1] = ITEM_FIRST_SCALE_Y;
					itemCurAlpha[itemScrollBox[5]] = 30;

				}

				if (itemMoveActualTimes < itemMoveTimes) {
					int i;
					// An entry whose target slot is still -1 has not arrived yet. Once it arrives
					// it fills that slot, and later frames no longer move it.
					for (i = 5; i >= 0; i--) {
						if (i == 5) {
							if (itemBox[0] == -1) {
								// The shift happens before the halving, e.g. with
								// math_fixedPointBase 8 and itemAccelera 4 the two speed arguments
								// are 512 and 1024.
								isItemArrived = approach(
										moveCurrentPos[itemScrollBox[i] * 2 + 0] << math_fixedPointBase,
										moveCurrentPos[itemScrollBox[i] * 2 + 1] << math_fixedPointBase,
										itemBoxPos[0] << math_fixedPointBase,
										itemBoxPos[1] << math_fixedPointBase,
										itemAccelera << math_fixedPointBase >> 1,
										itemAccelera << math_fixedPointBase,
										true, true);
								if (isItemArrived == true) {
									// isItemArrived only carries this call's result, so it is
									// cleared at once.
									isItemArrived = false;
									moveCurrentPos[itemScrollBox[i] * 2 + 0] = itemBoxPos[0];
									moveCurrentPos[itemScrollBox[i] * 2 + 1] = itemBoxPos[1];
									itemBox[0] = itemScrollBox[i];
									itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[0];
									itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[1];
									itemCurAlpha[itemScrollBox[i]] = itemAlpha[0];
								} else {
									moveCurrentPos[itemScrollBox[i] * 2 + 0] += m_vX >> math_fixedPointBase;
									moveCurrentPos[itemScrollBox[i] * 2 + 1] += m_vY >> math_fixedPointBase;
									// Scale grows by 3 in x and 1 in y, and alpha by 2, per frame.
									// The check comes before the add, so a value can overshoot for
									// one frame: with a target of 100, 99 becomes 102 and is
									// clamped to 100 on the next frame.
									if (itemCurScale[itemScrollBox[i] * 2 + 0] > itemScale[0]) {
										itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[0];
									} else {
										itemCurScale[itemScrollBox[i] * 2 + 0] += 3;
									}
									if (itemCurScale[itemScrollBox[i] * 2 + 1] > itemScale[1]) {
										itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[1];
									} else {
										itemCurScale[itemScrollBox[i] * 2 + 1] += 1;
									}
									if (itemCurAlpha[itemScrollBox[i]] > itemAlpha[0]) {
										itemCurAlpha[itemScrollBox[i]] = itemAlpha[0];
									} else {
										itemCurAlpha[itemScrollBox[i]] += 2;
									}
								}
							}
						} else {
							if (itemBox[i + 1] == -1) {
								isItemArrived = approach(
										moveCurrentPos[itemScrollBox[i] * 2 + 0] << math_fixedPointBase,
										moveCurrentPos[itemScrollBox[i] * 2 + 1] << math_fixedPointBase,
										itemBoxPos[(i + 1) * 2 + 0] << math_fixedPointBase,
										itemBoxPos[(i + 1) * 2 + 1] << math_fixedPointBase,
										itemAccelera << math_fixedPointBase >> 1,
										itemAccelera << math_fixedPointBase,
										true, true);
								if (isItemArrived == true) {
									isItemArrived = false;
									// Arrival of the item from slot 4 or from slot 0 ends the
									// whole step, even if other items are still moving.
									if (i == 4) {
										moveCurrentPos[itemScrollBox[i] * 2 + 0] = itemBoxPos[(i + 1) * 2 + 0];
										moveCurrentPos[itemScrollBox[i] * 2 + 1] = itemBoxPos[(i + 1) * 2 + 1];
										itemBox[i + 1] = itemScrollBox[i];
										lastItemArrived = true;
										itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[(i + 1) * 2 + 0];
										itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[(i + 1) * 2 + 1];
										itemCurAlpha[itemScrollBox[i]] = itemAlpha[i + 1];
									} else if (i == 0) {
										moveCurrentPos[itemScrollBox[i] * 2 + 0] = itemBoxPos[(i + 1) * 2 + 0];
										moveCurrentPos[itemScrollBox[i] * 2 + 1] = itemBoxPos[(i + 1) * 2 + 1];
										itemBox[i + 1] = itemScrollBox[i];
										lastItemArrived = true;
										itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[(i + 1) * 2 + 0];
										itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[(i + 1) * 2 + 1];
										itemCurAlpha[itemScrollBox[i]] = itemAlpha[i + 1];
									} else {
										moveCurrentPos[itemScrollBox[i] * 2 + 0] = itemBoxPos[(i + 1) * 2 + 0];
										moveCurrentPos[itemScrollBox[i] * 2 + 1] = itemBoxPos[(i + 1) * 2 + 1];
										itemBox[i + 1] = itemScrollBox[i];
										itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[(i + 1) * 2 + 0];
										itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[(i + 1) * 2 + 1];
										itemCurAlpha[itemScrollBox[i]] = itemAlpha[i + 1];
									}
								} else {
									moveCurrentPos[itemScrollBox[i] * 2 + 0] += m_vX >> math_fixedPointBase;
									moveCurrentPos[itemScrollBox[i] * 2 + 1] += m_vY >> math_fixedPointBase;
									if (itemCurScale[itemScrollBox[i] * 2 + 0] > itemScale[(i + 1) * 2 + 0]) {
										itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[(i + 1) * 2 + 0];
									} else {
										itemCurScale[itemScrollBox[i] * 2 + 0] += 3;
									}
									if (itemCurScale[itemScrollBox[i] * 2 + 1] > itemScale[(i + 1) * 2 + 1]) {
										itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[(i + 1) * 2 + 1];
									} else {
										itemCurScale[itemScrollBox[i] * 2 + 1] += 1;
									}
									if (itemCurAlpha[itemScrollBox[i]] > itemAlpha[i + 1]) {
										itemCurAlpha[itemScrollBox[i]] = itemAlpha[i + 1];
									} else {
										itemCurAlpha[itemScrollBox[i]] += 2;
									}
								}
							}
						}
					}
					// Ending a step snaps every item to its target slot, position, scale and alpha
					// and passes the final values to TSystem.setBtn, so items still in motion jump
					// the rest of the way.
					if (lastItemArrived == true) {
						itemMoveActualTimes++;
						moveCurrentPos[itemScrollBox[5] * 2 + 0] = itemBoxPos[0];
						moveCurrentPos[itemScrollBox[5] * 2 + 1] = itemBoxPos[1];
						itemBox[0] = itemScrollBox[5];
						itemCurScale[itemScrollBox[5] * 2 + 0] = itemScale[0];
						itemCurScale[itemScrollBox[5] * 2 + 1] = itemScale[1];
						itemCurAlpha[itemScrollBox[5]] = itemAlpha[0];

						for (i = 4; i >= 0; i--) {
							itemBox[i + 1] = itemScrollBox[i];
							moveCurrentPos[itemScrollBox[i] * 2 + 0] = itemBoxPos[(i + 1) * 2 + 0];
							moveCurrentPos[itemScrollBox[i] * 2 + 1] = itemBoxPos[(i + 1) * 2 + 1];
							itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[(i + 1) * 2 + 0];
							itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[(i + 1) * 2 + 1];
							itemCurAlpha[itemScrollBox[i]] = itemAlpha[i + 1];
							TSystem.setBtn(itemBox[i + 1],
									moveCurrentPos[itemBox[i + 1] * 2 + 0],
									moveCurrentPos[itemBox[i + 1] * 2 + 1],
									itemCurScale[itemBox[i + 1] * 2 + 0],
									itemCurScale[itemBox[i + 1] * 2 + 1]);
						}
						itemBox[0] = itemScrollBox[5];
						TSystem.setBtn(itemBox[0], moveCurrentPos[itemBox[0] * 2 + 0],
								moveCurrentPos[itemBox[0] * 2 + 1],
								itemCurScale[itemBox[0] * 2 + 0],
								itemCurScale[itemBox[0] * 2 + 1]);
					}
				}

				// While a step runs, itemAccelera rises by 1 every MAX_ACCELERA_FRAME_COUNT + 1
				// frames up to MAX_ITEM_MOVE_ACCELERA. It is not reset between steps here.
				if (lastItemArrived == false
						&& itemMoveActualTimes < itemMoveTimes) {
					if (itemAccelera < MAX_ITEM_MOVE_ACCELERA) {
						if (acceleraFrameCount < MAX_ACCELERA_FRAME_COUNT)
							acceleraFrameCount++;
						else
						{
							acceleraFrameCount = 0;
							itemAccelera++;
						}
					} else
						itemAccelera = MAX_ITEM_MOVE_ACCELERA;
				}
			}
		}

		/**
		 * Mirror of moveItemDown: slot i moves to i-1, and the item in slot 0 wraps round to slot
		 * 5.
		 */
		private void moveItemUP() {
			if (itemMoveTimes > 0) {
				if (lastItemArrived == true
						&& itemMoveActualTimes < itemMoveTimes) {
					lastItemArrived = false;

					for (int i = 0; i < 6; i++) {
						itemScrollBox[i] = itemBox[i];
						itemBox[i] = -1;
					}

					// The wrapping item starts from the bottom position with alpha 30 and travels
					// to slot 5.
					moveCurrentPos[itemScrollBox[0] * 2 + 0] = ITEM_BOTTOM_POS_X;
					moveCurrentPos[itemScrollBox[0] * 2 + 1] = ITEM_BOTTOM_POS_Y;
					itemCurScale[itemScrollBox[0] * 2 + 0] = ITEM_BOTTOM_SCALE_X;
					itemCurScale[itemScrollBox[0] * 2 + 1] = ITEM_BOTTOM_SCALE_Y;
					itemCurAlpha[itemScrollBox[0]] = 30;

				}

				if (itemMoveActualTimes < itemMoveTimes) {
					int i;

					for (i = 0; i < 6; i++) {
						if (i == 0) {
							if (itemBox[5] == -1) {
								isItemArrived = approach(
										moveCurrentPos[itemScrollBox[i] * 2 + 0] << math_fixedPointBase,
										moveCurrentPos[itemScrollBox[i] * 2 + 1] << math_fixedPointBase,
										itemBoxPos[10] << math_fixedPointBase,
										itemBoxPos[11] << math_fixedPointBase,
										itemAccelera << math_fixedPointBase >> 1,
										itemAccelera << math_fixedPointBase,
										true, true);
								if (isItemArrived == true) {
									isItemArrived = false;
									moveCurrentPos[itemScrollBox[i] * 2 + 0] = itemBoxPos[10];
									moveCurrentPos[itemScrollBox[i] * 2 + 1] = itemBoxPos[11];
									itemBox[5] = itemScrollBox[i];
									itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[10];
									itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[11];
									itemCurAlpha[itemScrollBox[i]] = itemAlpha[5];
								} else {
									moveCurrentPos[itemScrollBox[i] * 2 + 0] += m_vX >> math_fixedPointBase;
									moveCurrentPos[itemScrollBox[i] * 2 + 1] += m_vY >> math_fixedPointBase;
									// In this direction scale and alpha shrink toward the target
									// and are clamped once they reach it or fall below it.
									if (itemCurScale[itemScrollBox[i] * 2 + 0] <= itemScale[10]) {
										itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[10];
									} else {
										itemCurScale[itemScrollBox[i] * 2 + 0] -= 3;
									}
									if (itemCurScale[itemScrollBox[i] * 2 + 1] <= itemScale[11]) {
										itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[11];
									} else {
										itemCurScale[itemScrollBox[i] * 2 + 1] -= 1;
									}
									if (itemCurAlpha[itemScrollBox[i]] <= itemAlpha[5]) {
										itemCurAlpha[itemScrollBox[i]] = itemAlpha[5];
									} else {
										itemCurAlpha[itemScrollBox[i]] -= 2;
									}
								}
							}
						} else {
							if (itemBox[i - 1] == -1) {
								isItemArrived = approach(
										moveCurrentPos[itemScrollBox[i] * 2 + 0] << math_fixedPointBase,
										moveCurrentPos[itemScrollBox[i] * 2 + 1] << math_fixedPointBase,
										itemBoxPos[(i - 1) * 2 + 0] << math_fixedPointBase,
										itemBoxPos[(i - 1) * 2 + 1] << math_fixedPointBase,
										itemAccelera << math_fixedPointBase >> 1,
										itemAccelera << math_fixedPointBase,
										true, true);
								if (isItemArrived == true) {
									isItemArrived = false;
									// Only the arrival of the item from slot 1 ends the step in
									// this direction.
									if (i == 1) {
										moveCurrentPos[itemScrollBox[i] * 2 + 0] = itemBoxPos[(i - 1) * 2 + 0];
										moveCurrentPos[itemScrollBox[i] * 2 + 1] = itemBoxPos[(i - 1) * 2 + 1];
										itemBox[i - 1] = itemScrollBox[i];
										lastItemArrived = true;
										itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[(i - 1) * 2 + 0];
										itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[(i - 1) * 2 + 1];
										itemCurAlpha[itemScrollBox[i]] = itemAlpha[i - 1];
									} else if (i == 5) {
										moveCurrentPos[itemScrollBox[i] * 2 + 0] = itemBoxPos[(i - 1) * 2 + 0];
										moveCurrentPos[itemScrollBox[i] * 2 + 1] = itemBoxPos[(i - 1) * 2 + 1];
										itemBox[i - 1] = itemScrollBox[i];
										itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[(i - 1) * 2 + 0];
										itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[(i - 1) * 2 + 1];
										itemCurAlpha[itemScrollBox[i]] = itemAlpha[i - 1];
									} else {
										moveCurrentPos[itemScrollBox[i] * 2 + 0] = itemBoxPos[(i - 1) * 2 + 0];
										moveCurrentPos[itemScrollBox[i] * 2 + 1] = itemBoxPos[(i - 1) * 2 + 1];
										itemBox[i - 1] = itemScrollBox[i];
										itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[(i - 1) * 2 + 0];
										itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[(i - 1) * 2 + 1];
										itemCurAlpha[itemScrollBox[i]] = itemAlpha[i - 1];
									}
								} else {
									moveCurrentPos[itemScrollBox[i] * 2 + 0] += m_vX >> math_fixedPointBase;
									moveCurrentPos[itemScrollBox[i] * 2 + 1] += m_vY >> math_fixedPointBase;
									if (itemCurScale[itemScrollBox[i] * 2 + 0] <= itemScale[(i - 1) * 2 + 0]) {
										itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[(i - 1) * 2 + 0];
									} else {
										itemCurScale[itemScrollBox[i] * 2 + 0] -= 3;
									}
									if (itemCurScale[itemScrollBox[i] * 2 + 1] <= itemScale[(i - 1) * 2 + 1]) {
										itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[(i - 1) * 2 + 1];
									} else {
										itemCurScale[itemScrollBox[i] * 2 + 1] -= 1;
									}
									if (itemCurAlpha[itemScrollBox[i]] <= itemAlpha[i - 1]) {
										itemCurAlpha[itemScrollBox[i]] = itemAlpha[i - 1];
									} else {
										itemCurAlpha[itemScrollBox[i]] -= 2;
									}
								}
							}

						}
					}
					if (lastItemArrived == true) {
						itemMoveActualTimes++;
						moveCurrentPos[itemScrollBox[0] * 2 + 0] = itemBoxPos[10];
						moveCurrentPos[itemScrollBox[0] * 2 + 1] = itemBoxPos[11];
						itemBox[5] = itemScrollBox[0];
						itemCurScale[itemScrollBox[0] * 2 + 0] = itemScale[10];
						itemCurScale[itemScrollBox[0] * 2 + 1] = itemScale[11];
						itemCurAlpha[itemScrollBox[0]] = itemAlpha[5];

						for (i = 1; i < 6; i++) {
							itemBox[i - 1] = itemScrollBox[i];
							moveCurrentPos[itemScrollBox[i] * 2 + 0] = itemBoxPos[(i - 1) * 2 + 0];
							moveCurrentPos[itemScrollBox[i] * 2 + 1] = itemBoxPos[(i - 1) * 2 + 1];
							itemCurScale[itemScrollBox[i] * 2 + 0] = itemScale[(i - 1) * 2 + 0];
							itemCurScale[itemScrollBox[i] * 2 + 1] = itemScale[(i - 1) * 2 + 1];
							itemCurAlpha[itemScrollBox[i]] = itemAlpha[i - 1];
							TSystem.setBtn(itemBox[i - 1],
									moveCurrentPos[itemBox[i - 1] * 2 + 0],
									moveCurrentPos[itemBox[i - 1] * 2 + 1],
									itemCurScale[itemBox[i - 1] * 2 + 0],
									itemCurScale[itemBox[i - 1] * 2 + 1]);
						}

						itemBox[5] = itemScrollBox[0];
						TSystem.setBtn(itemBox[5], moveCurrentPos[itemBox[5] * 2 + 0],
								moveCurrentPos[itemBox[5] * 2 + 1],
								itemCurScale[itemBox[5] * 2 + 0],
								itemCurScale[itemBox[5] * 2 + 1]);
					}
				}

				if (!lastItemArrived && itemMoveActualTimes < itemMoveTimes) {
					if (itemAccelera < MAX_ITEM_MOVE_ACCELERA) {
						if (acceleraFrameCount < MAX_ACCELERA_FRAME_COUNT)
							acceleraFrameCount++;
						else
						{
							acceleraFrameCount = 0;
							itemAccelera++;
						}
					} else
						itemAccelera = MAX_ITEM_MOVE_ACCELERA;
				}
			}
		}
		/**
		 * A call that restarts the timer only records the current time and returns false. After a
		 * true result, the next call rearms it, so each further true costs one extra call plus the
		 * full interval.
		 */
		private boolean isTime(long time) {
			boolean flag = false;
			if (isRestartTime) {
				time_interval = System.currentTimeMillis();
				isRestartTime = false;
			} else {
				if (System.currentTimeMillis()- time_interval >= time) {
					isRestartTime = true;
					flag = true;
				}
			}
			return flag;
		}
		private void initMainMenuPanel() {
			menuCurPanelX = -180;
			menuCurPanelY = 344;
			menuPanelX = 205;
			menuPanelY = 344; 
			// A type of -1 means no panel is drawn. The panel starts off-screen on the left at x
			// -180.
			menuPanelType = -1; // do not paint
			moveOptionButton();
		}

		/**
		 * Each button's x follows the panel's current x, offset from 211. For example, at the
		 * start x of -180 the exit OK button sits at -180 - 211 + 97 = -294. The buttons must
		 * already exist, so this runs only after initMainMenuTButton.
		 */
		private void moveOptionButton() {
			mainMenuExitOK.animDx = menuCurPanelX - 211 + 97;
			mainMenuExitNO.animDx = menuCurPanelX - 211 + 218;
			mainMenuShakeYES.animDx = menuCurPanelX - 211 + 185;
			mainMenuShakeNO.animDx = menuCurPanelX - 211 + 265;
			musicYES.animDx = menuCurPanelX - 211 + 185;
			musicNO.animDx = menuCurPanelX - 211 + 265;
			mSFX_YES.animDx = menuCurPanelX - 211 + 185;
			mSFX_NO.animDx = menuCurPanelX - 211 + 265;
			buttonClearDBYes.animDx = menuCurPanelX - 211 + 97;
			buttonClearDBNo.animDx = menuCurPanelX - 211 + 218;
			buttonCheckNewVersionYes.animDx = menuCurPanelX - 211 + 97;
			buttonCheckNewVersionNo.animDx = menuCurPanelX - 211 + 218;
		}

		private void initMainMenuTButton() {
			new TScreen(4); // create Screen
			// Buttons 0 to 5 take position pairs in reverse order (button 0 uses
			// itemBoxPos[10..11]) but scale pairs in forward order. Both arrays need at least 12
			// entries.
			new TButton(0, itemBoxPos[10], itemBoxPos[11], itemCurScale[0], itemCurScale[1]);
			new TButton(1, itemBoxPos[8], itemBoxPos[9], itemCurScale[2], itemCurScale[3]);
			new TButton(2, itemBoxPos[6], itemBoxPos[7], itemCurScale[4], itemCurScale[5]);
			new TButton(3, itemBoxPos[4], itemBoxPos[5], itemCurScale[6], itemCurScale[7]);
			new TButton(4, itemBoxPos[2], itemBoxPos[3], itemCurScale[8], itemCurScale[9]);
			new TButton(5, itemBoxPos[0], itemBoxPos[1], itemCurScale[10], itemCurScale[11]);
			// This full-screen button is created before the panel buttons.
			buttonMoveItem = new TButton(7, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			buttonMoveItem.setRight(0);
			mainMenuExitOK = new TButton(8); // 游戏结束YES
			mainMenuExitOK.bindingAnim(menuPanel, 5, 6, 97, 372);
			mainMenuExitNO = new TButton(9);
			mainMenuExitNO.bindingAnim(menuPanel, 7, 8, 218, 372);
			mainMenuShakeYES = new TButton(10); // 震动YES
			mainMenuShakeYES.bindingAnim(menuPanel, 9, 9, 185, 373);
			mainMenuShakeNO = new TButton(11); // 震动NO
			mainMenuShakeNO.bindingAnim(menuPanel, 11, 11, 265, 373);
			// Each YES/NO pair starts in the animation matching the saved option: index 3 is
			// shake, 0 is music and 1 is sound effects.
			if (cGame.m_nOption[3] == 1) {
				mainMenuShakeYES.setAnim(10);
				mainMenuShakeNO.setAnim(11);
			} else {
				mainMenuShakeYES.setAnim(9);
				mainMenuShakeNO.setAnim(12);
			}

			musicYES = new TButton(22); // 音乐YES
			musicYES.bindingAnim(menuPanel, 14, 14, 185, 188);
			musicNO = new TButton(23); // 音乐NO
			musicNO.bindingAnim(menuPanel, 16, 16, 265, 188);
			if (cGame.m_nOption[0] == 1) {
				musicYES.setAnim(15);
				musicNO.setAnim(16);
			} else {
				musicYES.setAnim(14);
				musicNO.setAnim(17);
			}

			// Sound
			mSFX_YES = new TButton(24); // 效果YES
			mSFX_YES.bindingAnim(menuPanel, 14, 14, 185, 250);
			mSFX_NO = new TButton(25); // 效果NO
			mSFX_NO.bindingAnim(menuPanel, 16, 16, 265, 250);
			if (cGame.m_nOption[1] == 1) {
				mSFX_YES.setAnim(15);
				mSFX_NO.setAnim(16);
			} else {
				mSFX_YES.setAnim(14);
				mSFX_NO.setAnim(17);
			}

			buttonVolume = new TButton(15, 0, 278, MUSIC_VOLUME_BOX_W, MUSIC_VOLUME_BOX_H); // 音量
			// Each volume level moves the ball 35 pixels to the right of 173, so level 2 puts it
			// at 243.
			volumeBallDx = volumeLevel * 35 + 173;
			volumeBallDy = 321;
			// clear the database
			buttonClearDBYes = new TButton(20); // 清空数据YES
			buttonClearDBYes.bindingAnim(menuPanel, 5, 6, 97, 372);
			buttonClearDBNo = new TButton(21); // 清空数据NO
			buttonClearDBNo.bindingAnim(menuPanel, 7, 8, 218, 372);
			// check new version
			buttonCheckNewVersionYes = new TButton(26); // 检查新版本YES
			buttonCheckNewVersionYes.bindingAnim(menuPanel, 5, 6, 97, 372);
			buttonCheckNewVersionNo = new TButton(27); // 检查新版本NO
			buttonCheckNewVersionNo.bindingAnim(menuPanel, 7, 8, 218, 372);

			// The "more games" button and its image exist only on this channel. drawMenuItem
			// checks for null before painting it.
			if (ChannelManager.isChannel(12))// 仅此渠道显示“更多游戏”按钮
			{
				buttonMoreGame = new TButton(29);
				moreGame = Image.createImage("more.png");
				buttonMoreGame.bindingImage(moreGame, cGame.SCREEN_WIDTH - 143, cGame.SCREEN_HEIGHT - (52 + 25));
			}

			// 更多游戏按钮
			s_buttonGameLive = new TButton(32);
			s_imgGameLive = Image.createImage("glmoregame.png");
			s_buttonGameLive.bindingImage(s_imgGameLive, cGame.SCREEN_WIDTH - (67 + 89), cGame.SCREEN_HEIGHT - (46 + 25));

			// The screen made active here is the one created above. Every button then starts
			// hidden.
			TSystem.setCurScreen(4);
			setALLButtonHide();
		}

		private boolean update_MoveGirls(int girl) {

			// Positions are shifted into fixed point for approach. The step it leaves in m_vX/m_vY
			// is shifted back down before it is added, so any fraction is dropped on each frame.
			splash_girl_moveArrive[girl] = approach(splash_girl_movePos[(girl * 2) + 0] << math_fixedPointBase, splash_girl_movePos[(girl * 2) + 1] << math_fixedPointBase, splash_girl_destPos[(girl * 2) + 0] << math_fixedPointBase, splash_girl_destPos[(girl * 2) + 1]
					<< math_fixedPointBase, (SPEED_GIRLS << math_fixedPointBase) >> 1, SPEED_GIRLS << math_fixedPointBase, true, true);
			if (!splash_girl_moveArrive[girl]) {
				splash_girl_movePos[(girl * 2) + 0] += m_vX >> math_fixedPointBase;
				splash_girl_movePos[(girl * 2) + 1] += m_vY >> math_fixedPointBase;
				return false;
			}
			return true;
		}

		private boolean isGirlsAnimDone(int girl) {
			return (splash_girlState[girl] == 3);
		}

		private boolean isGirlsIdle(int girl) {
			return (splash_girlState[girl] == 0);
		}

		private void setGirlsState(int girl, int state) {
			splash_girlState[girl] = state;
			if (state == 2) {
				setGirlsMove(girl);
			}
		}

		/**
		 * State 0 waits, 1 starts a move, 2 moves and 3 is done. Since resetSplashGirls sets the
		 * idle count to 1, the first arrival raises it to 2 and goes idle, and the second arrival
		 * ends in state 3. That makes one trip out and one trip back.
		 */
		private void update_girls(int girl) {
			int sState = splash_girlState[girl];
			boolean isDone;
			switch (sState) {
			case 0:
				break;

			case 1:
				setGirlsState(girl, 2);
				break;

			case 2:
				isDone = update_MoveGirls(girl);
				if (isDone) {
					if (splash_girlIDLETimes[girl] == 2) {
						setGirlsState(girl, 3);
						return;
					} else {
						splash_girlIDLETimes[girl] = splash_girlIDLETimes[girl] + 1;
						setGirlsState(girl, 0);
					}
				}
				break;

			default:
				break;
			}
		}

		private int getGirlsMoveDirect(int girl) {
			return splash_girlMoveDirection[girl];
		}

		/**
		 * A direction of -1, as set by resetSplashGirls, falls into the else branch like 1, so the
		 * first move always goes from start to end.
		 */
		private void setGirlsMove(int girl) {
			if (splash_girlMoveDirection[girl] == 0) {
				splash_girlMoveDirection[girl] = 1;
			} else if (splash_girlMoveDirection[girl] == 1) {
				splash_girlMoveDirection[girl] = 0;
			} else {
				splash_girlMoveDirection[girl] = 0;
			}
			if (splash_girlMoveDirection[girl] == 0) {
				splash_girl_movePos[(girl * 2) + 0] = splash_girl_startPos[(girl * 2) + 0];
				splash_girl_movePos[(girl * 2) + 1] = splash_girl_startPos[(girl * 2) + 1];
				splash_girl_destPos[(girl * 2) + 0] = splash_girl_endPos[(girl * 2) + 0];
				splash_girl_destPos[(girl * 2) + 1] = splash_girl_endPos[(girl * 2) + 1];
			} else {
				splash_girl_destPos[(girl * 2) + 0] = splash_girl_startPos[(girl * 2) + 0];
				splash_girl_destPos[(girl * 2) + 1] = splash_girl_startPos[(girl * 2) + 1];
			}
		}

		private void initSplashGirlsMove(int girl) {
			splash_girl_movePos[(girl * 2) + 0] = splash_girl_startPos[(girl * 2) + 0];
			splash_girl_movePos[(girl * 2) + 1] = splash_girl_startPos[(girl * 2) + 1];
			splash_girl_destPos[(girl * 2) + 0] = splash_girl_endPos[(girl * 2) + 0];
			splash_girl_destPos[(girl * 2) + 1] = splash_girl_endPos[(girl * 2) + 1];
		}

		private void resetSplashGirls() {
			// Four girls are hard-coded here, so each per-girl array needs 4 entries and each
			// position array needs 8.
			for (int girl = 0; girl < 4; girl++) {
				splash_girl_moveArrive[girl] = false;

				splash_girlState[girl] = 0;

				splash_girlIDLETimes[girl] = 1;
				splash_girlMoveDirection[girl] = -1;
				initSplashGirlsMove(girl);
			}
		}

		private void changeState_splashAnim(int animState) {
			// The show point advances before the girls are reset to their start positions.
			nextShowPoint++;

			state_splash = 1;
			state_splashAnim = animState;
			resetSplashGirls();

		}
		// 挂机加载，提示信息绘制
		public void tipDrawInLoading(Graphics g) {
			String str;
			// When the server supplies a non-empty title, the title and content are drawn instead
			// of the local tip. Both use the same origin and differ only in the last argument.
			if(ServerManager.s_message_AD_Title != null && !ServerManager.s_message_AD_Title.equals("")){
				//不为空，则从服务器取数据绘图
				str = ServerManager.s_message_AD_Title;
				cGame.Wraptext(str, 234, cGame.PIC_FONT_BIG);
				// draw tip
				cGame.Graphics_drawCharLines(g, str, SCREEN_HALF_WIDTH - 218, SCREEN_HALF_HEIGHT - 61, 26, 1, cGame.PIC_FONT_BIG, 2);
				
				str = ServerManager.s_message_AD_Content;
				cGame.Wraptext(str, 234, cGame.PIC_FONT_BIG);
				// draw tip
				cGame.Graphics_drawCharLines(g, str, SCREEN_HALF_WIDTH - 218, SCREEN_HALF_HEIGHT - 61, 26, 1, cGame.PIC_FONT_BIG, 0);
			}else {
				// The local tip is taken from text entries starting at 2458, offset by tipIndex.
				str = cGame.s_Text[2458 + tipIndex];
				cGame.Wraptext(str, 234, cGame.PIC_FONT_BIG);
				// draw tip
				cGame.Graphics_drawCharLines(g, str, SCREEN_HALF_WIDTH - 218, SCREEN_HALF_HEIGHT - 61, 26, 1, cGame.PIC_FONT_BIG, 0);
			}

		}
		// draw the menu items, the extra buttons and the open panel
		private void drawMenuItem() {

			// Items are drawn from 5 down to 0, so item 0 ends up on top. Any item whose x or y is
			// not positive is skipped.
			for (int i = 5; i >= 0; --i) {
				if (moveCurrentPos[(i * 2) + 0] <= 0 || moveCurrentPos[(i * 2) + 1] <= 0) {
					continue;
				}

				// Alpha applies only while an item is narrower than 94 and scrolling is active.
				// Otherwise the item is drawn fully opaque.
				if (itemCurScale[(i * 2) + 0] < (94) && scrollState != 0) {
					paintItem.setAlpha(itemCurAlpha[i]);
				} else {
					paintItem.setAlpha(255);
				}
				drawScaleImg(imgBox[17 + i], moveCurrentPos[(i * 2) + 0], 
						moveCurrentPos[(i * 2) + 1], itemCurScale[(i * 2) + 0], 
						itemCurScale[(i * 2) + 1], paintItem);
			}

			if (ChannelManager.isChannel(12) && buttonMoreGame != null) {
				buttonMoreGame.paint(s_g);
			}

			// 更多游戏按钮
			if (s_buttonGameLive != null) {
				s_buttonGameLive.paint(s_g);	
			}
			
			//识别哪一个panel需要被绘制
			if (menuPanelType > -1 /* NONE */) {
				switch (menuPanelType) {
				case 0:
					menuPanelPlayer.setAction(0);
					menuPanelPlayer.draw(s_g, menuCurPanelX, menuCurPanelY, (byte) 0);
					 
					buttonClearDBYes.paint(s_g,  buttonClearDBYes.animDx, 
							buttonClearDBYes.animDy);
					buttonClearDBNo.paint(s_g, 
							 buttonClearDBNo.animDx, buttonClearDBNo.animDy);
					
					// The cursor is drawn at the buttons' bound coordinates, not at their animDx.
					if (isShowCursor) {
						if (cursorCol == 0)
							cursorPlayer.draw(s_g, 97, 372, (byte) 0);
						else
							cursorPlayer.draw(s_g, 218, 372, (byte) 0);
						cursorPlayer.update();
					}
					break;
				case 1:
					menuPanelPlayer.setAction(1);
					menuPanelPlayer.draw(s_g, menuCurPanelX, menuCurPanelY, (byte) 0);
					 
					mainMenuExitOK.paint(s_g, 
							 mainMenuExitOK.animDx, mainMenuExitOK.animDy);					
					mainMenuExitNO.paint(s_g,  mainMenuExitNO.animDx, 
							 mainMenuExitNO.animDy);
					if (isShowCursor) {
						if (cursorCol == 0)
							cursorPlayer.draw(s_g, 97, 372, (byte) 0);
						else
							cursorPlayer.draw(s_g, 218, 372, (byte) 0);
						cursorPlayer.update();
					}
					break;

				case 2:
					menuPanelPlayer.setAction(2);
					menuPanelPlayer.draw(s_g, menuCurPanelX, menuCurPanelY, (byte) 0);
					 
					mainMenuShakeYES.paint(s_g, 
							 mainMenuShakeYES.animDx, mainMenuShakeYES.animDy);
					mainMenuShakeNO.paint(s_g, 
							mainMenuShakeNO.animDx, mainMenuShakeNO.animDy);
					
					musicYES.paint(s_g, 
							musicYES.animDx, musicYES.animDy);
					musicNO.paint(s_g, 
							musicNO.animDx, musicNO.animDy);
					
					mSFX_YES.paint(s_g, 
							mSFX_YES.animDx, mSFX_YES.animDy);
					mSFX_NO.paint(s_g, 
							mSFX_NO.animDx, mSFX_NO.animDy);
					
					// 音量固定点
					if (isShowCursor) {
						volumeBallPlayer.draw(s_g, volumeBallDx, volumeBallDy, (byte) 0);
					}

					// Rows 0, 1 and 3 are music, sound effects and shake, each 8 pixels above its
					// buttons. Row 2 is the volume row and has a single cursor position.
					switch (cursorRow) {
					case 0:
						if (isShowCursor) {
							if (cursorCol == 0)
								cursorPlayer.draw(s_g, 155, 180, (byte) 0);
							else
								cursorPlayer.draw(s_g, 235, 180, (byte) 0);
							cursorPlayer.update();
						}
						break;
					case 1:
						if (isShowCursor) {
							if (cursorCol == 0)
								cursorPlayer.draw(s_g, 155, 242, (byte) 0);
							else
								cursorPlayer.draw(s_g, 235, 242, (byte) 0);
							cursorPlayer.update();
						}
						break;
					case 2:
						// 音量行
						if (isShowCursor) {
							cursorPlayer.draw(s_g, 98, 303, (byte) 0);
							cursorPlayer.update();
						}
						break;
					case 3:
						if (isShowCursor) {
							if (cursorCol == 0)
								cursorPlayer.draw(s_g, 155, 365, (byte) 0);
							else
								cursorPlayer.draw(s_g, 235, 365, (byte) 0);
							cursorPlayer.update();
						}
						break;

					default:
						break;
					}
					break;
				case 3:
					if (!ChannelManager.isChannel(12)) {
						menuPanelPlayer.setAction(3);
						menuPanelPlayer.draw(s_g, menuCurPanelX, menuCurPanelY, (byte) 0);
					}

					break;
					
				case 4:					
					menuPanelPlayer.setAction(23);
					menuPanelPlayer.draw(s_g, menuCurPanelX, menuCurPanelY, (byte) 0);
					 
					buttonCheckNewVersionYes.paint(s_g, 
							buttonCheckNewVersionYes.animDx, buttonCheckNewVersionYes.animDy);					
					buttonCheckNewVersionNo.paint(s_g, 
							buttonCheckNewVersionNo.animDx, buttonCheckNewVersionNo.animDy);
					if (isShowCursor) {
						if (cursorCol == 0)
							cursorPlayer.draw(s_g, 97, 372, (byte) 0);
						else
							cursorPlayer.draw(s_g, 218, 372, (byte) 0);
						cursorPlayer.update();
					}
					break;

				default:
					break;
				}
			}
		}

		// grow the item's current scale toward its target, clamping when it passes it
		private void updateItemScale(int i) {
			if (itemCurScale[(itemBox[i] * 2) + 0] > itemScale[(i * 2) + 0]) {
				itemCurScale[(itemBox[i] * 2) + 0] = itemScale[(i * 2) + 0];
			} else {
				itemCurScale[(itemBox[i] * 2) + 0] += 3; 
			}
			if (itemCurScale[(itemBox[i] * 2) + 1] > itemScale[(i * 2) + 1]) {
				itemCurScale[(itemBox[i] * 2) + 1] = itemScale[(i * 2) + 1];
			} else {
				itemCurScale[(itemBox[i] * 2) + 1]++;
			}

		}

		private void getNextMoveEndPoint(int point) {

			// A point past the last pair leaves moveEnd_X and moveEnd_Y unchanged. pathPoint
			// stores x,y pairs, so half its length is the number of points.
			if (point < (pathPoint.length >> 1)) {
				moveEnd_X = pathPoint[point * 2];
				moveEnd_Y = pathPoint[point * 2 + 1];
			}

		}

		private void initOption() {

			// Only the shake setting is read back, from byte 3 of the saved data. When no data is
			// loaded, shake defaults to on.
			byte[] data = Util.Util_FileLoad(0);
			if (data != null)// 读取已存储的震动设置
			{
				cGame.m_nOption[3] = (byte) (data[3] & 0xff);
			} else// 默认开启震动
			{
				cGame.m_nOption[3] = 1;
			}
		}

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
            SCREEN_WIDTH = MainActivity.screenWidth;
            SCREEN_HEIGHT = MainActivity.screenHeight;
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
                InputStream is = Util.GetResourceAsStream(name);
                try {
                    imgBox[imgID] = BitmapFactory.decodeStream(is);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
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
        }};}
