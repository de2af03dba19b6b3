/*
 * Runs the game's front end on its own thread: a loop paced to about one frame every 62 ms reads
 * input, advances a state machine keyed by gameState, then draws the matching scene onto the
 * surface canvas. Each state passes through an entering, an updating and an exiting phase,
 * signalled by three boolean flags that setGameState and the state handlers toggle, and run maps
 * them to statePhase before dispatching. The states run from start-up checks through logos, a
 * sound prompt, a scrolling splash intro and a six-item rotating main menu, with side states for
 * comic pages, loading, update download, version info and login. Images live in a shared bitmaps
 * table with fixed slot ids, filled by loadImage and emptied by releaseImage or destroy. Movement
 * everywhere goes through moveTowards, which leaves its per-frame step in moveDeltaX and
 * moveDeltaY for the caller to apply.
 */
package com.belromex.game.latale.large;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Vibrator;
import android.view.SurfaceHolder;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.ui.home.HomeActivity;
import com.quararex.sdw.woa.recommend.PublicSoftWareListActivity;

import java.util.Random;

/**
 * Game loop thread.
 */
final class GameLoopThread extends Thread {

	/** Bitmap painter. */
	public BitmapPainter painter;

	/** Draw graphics. */
	public Canvas drawCanvas;

	/** Windows view. */
	final WindowsView view;

	/**
	 * Constructor.
	 * 
	 * @param view the view
	 */
	GameLoopThread(WindowsView view) {
		this.view = view;
		// Every tuning value below comes from a dimension resource; getDimension returns a float,
		// so the casts truncate toward zero, and values used as times are compared in milliseconds
		// against currentTimeMillis.
		resources = this.view.getResources();

		indexZero = 0;
		indexOne = 1;
		indexTwo = 2;
		indexThree = 3;
		indexFour = 4;

		// These sizes only seed the fields; the entering phase of state 0 replaces them with the
		// activity's measured screen size and recomputes the centre.
		screenWidth = (int) resources.getDimension(R.dimen.SCREEN_WIDTH);
		screenHeight = (int) resources.getDimension(R.dimen.SCREEN_HEIGHT);

		// Halving by shift: a width of 800 gives centerX 400.
		centerX = screenWidth >> 1;
		centerY = screenHeight >> 1;

		// Starting at -1 makes the setGameState(0) call at the end of the constructor count as a
		// real change, so state 0 begins in its entering phase.
		gameState = -1;
		previousState = -1;
		statePhase = -1;

		phaseInit = 0;
		phaseRun = 1;
		phaseExit = 2;

		// Each flag guards one-time setup on the first running frame of the matching logo step;
		// the second and third steps do real work there.
		logo1Start = true;
		logo2Start = true;
		logo3Start = true;

		// Speeds are in pixels per frame; callers shift them by fixedShift before handing them to
		// moveTowards.
		splashMapSpeed = (int) resources
				.getDimension(R.dimen.SPEED_MOVE_SPLASH_MAP);
		splashGirlsSpeed = (int) resources
				.getDimension(R.dimen.SPEED_MOVE_SPLASH_GIRLS);
		splashSpreadSpeed = (int) resources
				.getDimension(R.dimen.SPEED_MOVE_SPLASH_SPREAD_OVAL_EFFECT);
		splashLogoSpeed = (int) resources
				.getDimension(R.dimen.SPEED_MOVE_SPLASH_GAME_LOGO);

		mainMenuItemSpeed = (int) resources
				.getDimension(R.dimen.SPEED_MOVE_MAINMENU_ITEM);
		mainMenuPanelSpeed = (int) resources
				.getDimension(R.dimen.SPEED_MOVE_MAINMENU_PANEL);

		// setPlayMode and the swipe and key handlers choose among these by slide step count: one
		// step slow, two middle, three or more high.
		slowMenuItemSpeed = (int) resources
				.getDimension(R.dimen.SPEED_LOW_SLIDING_MENU_ITEM);
		middleMenuItemSpeed = (int) resources
				.getDimension(R.dimen.SPEED_MIDDLE_SLIDING_MENU_ITEM);
		highMenuItemSpeed = (int) resources
				.getDimension(R.dimen.SPEED_HIGH_SLIDING_MENU_ITEM);

		srcRect = new Rect();
		dstRect = new Rect();

		starCount = (int) resources.getDimension(R.dimen.SPLASH_STAR_NUMBER);

		// Three cloud layers, drawn from image slots 9 to 11.
		cloudCount = 3;
		cloudSpeed = (int) resources
				.getDimension(R.dimen.SPLASH_CLOUD_SPEED);

		// rainbowStartOffset is the starting logoScroll whenever the rainbow image is loaded.
		rainbowStartOffset = 40;
		rainbowStepSize = 15;

		stateStart = 0;
		stateMid = 1;
		stateEnd = 2;

		// Armed means the next hasElapsed call starts a new interval instead of testing one.
		timerArmed = true;

		flashIntervalMs = (long) resources
				.getDimension(R.dimen.TIME_INTERVAL_FLASH);
		blurIntervalMs = (long) resources
				.getDimension(R.dimen.TIME_INTERVAL_BLUR_EFFECT);

		// maxAccelFrames is how many frames a slide waits between speed increases; maxMenuSpeed
		// caps that growth.
		maxAccelFrames = (int) resources
				.getDimension(R.dimen.MAX_SPEED_ACCELERA_SPLASH_ITEM_MOVE_FRAME_COUNT);
		maxMenuSpeed = (int) resources
				.getDimension(R.dimen.SPEED_ACCELERA_SPLASH_ITEM_MAX);

		// A swipe's length is clamped to maxTouchAreaWidth and divided by touchCellWidth to get
		// the slide steps, so at most six result: with a maximum of 300, cells are 50 wide and a
		// 175-pixel swipe gives 3 steps.
		maxTouchAreaWidth = (int) resources
				.getDimension(R.dimen.MAX_TOUCH_AREA_WIDTH);
		touchCellWidth = maxTouchAreaWidth / 6;
		minTouchAreaHeight = (int) resources
				.getDimension(R.dimen.MIN_TOUCH_AREA_HEIGHT);

		// Hide points are where an item leaving the menu jumps before sliding back in: slide-up
		// items start from the last-item point, measured from the bottom edge, slide-down items
		// from the first-item point, measured from the right edge, each with its own start size.
		lastItemHideX = (int) resources
				.getDimension(R.dimen.MAINMENU_LAST_ITEM_DISAPPEAR_X);
		lastItemHideY = screenHeight
				+ (int) resources
						.getDimension(R.dimen.MAINMENU_LAST_ITEM_DISAPPEAR_OFFSET_Y);
		lastItemHideScaleW = (int) resources
				.getDimension(R.dimen.MAINMENU_LAST_ITEM_DISAPPEAR_SCALE_WIDTH);
		lastItemHideScaleH = (int) resources
				.getDimension(R.dimen.MAINMENU_LAST_ITEM_DISAPPEAR_SCALE_HEIGHT);

		firstItemHideX = screenWidth
				+ (int) resources
						.getDimension(R.dimen.MAINMENU_FIRST_ITEM_DISAPPEAR_OFFSET_X);
		firstItemHideY = (int) resources
				.getDimension(R.dimen.MAINMENU_FIRST_ITEM_DISAPPEAR_Y);
		firstItemHideScaleW = (int) resources
				.getDimension(R.dimen.MAINMENU_FIRST_ITEM_DISAPPEAR_SCALE_WIDTH);
		firstItemHideScaleH = (int) resources
				.getDimension(R.dimen.MAINMENU_FIRST_ITEM_DISAPPEAR_SCALE_HEIGHT);

		// -1 for panelState and currentPanel means no panel is shown or moving. itemFadeSpeed is
		// used as an alpha value, given to an item when it jumps to a hide point.
		panelState = -1;
		itemFadeSpeed = 30;
		currentPanel = -1;

		volumeAreaWidth = (int) resources.getDimension(R.dimen.VOLUME_AREA_WIDTH);

		volumeTouchX = (int) resources.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_TOUCH_AREA_X);
		volumeTouchY = (int) resources.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_TOUCH_AREA_Y);
		volumeTouchW = (int) resources.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_TOUCH_AREA_WIDTH);
		volumeTouchH = (int) resources.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_TOUCH_AREA_HEIGHT);
		volumeLimitX = (int) resources.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_LIMIT_X);
		volumeLimitY = (int) resources.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_LIMIT_Y);
		volumeLimitW = (int) resources.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_LIMIT_W);
		volumeLimitH = (int) resources.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_LIMIT_H);

		volumeButtonX = (int) resources.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_BUTTON_X);
		volumeButtonY = (int) resources.getDimension(R.dimen.MAINMENU_OPTION_MUSIC_VOLUME_BUTTON_Y);
		volumeButtonRange = 205 - volumeButtonX;

		sensorYesDx = (int) resources.getDimension(R.dimen.MAINMENU_OPTION_SENSOR_YES_DX);
		sensorYesDy = (int) resources.getDimension(R.dimen.MAINMENU_OPTION_SENSOR_YES_DY);
		sensorNoDx = (int) resources.getDimension(R.dimen.MAINMENU_OPTION_SENSOR_NO_DX);
		sensorNoDy = (int) resources.getDimension(R.dimen.MAINMENU_OPTION_SENSOR_NO_DY);
		vibrateYesDx = (int) resources.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_YES_DX);
		vibrateYesDy = (int) resources.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_YES_DY);
		vibrateNoDx = (int) resources.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_NO_DX);
		vibrateNoDy = (int) resources.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_NO_DY);
		shakeYesDx = (int) resources.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_YES_DX);
		shakeYesDy = (int) resources.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_YES_DY);
		shakeNoDx = (int) resources.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_NO_DX);
		shakeNoDy = (int) resources.getDimension(R.dimen.MAINMENU_OPTION_SHAKE_NO_DY);

		optionIndex0 = 0;
		optionIndex1 = 1;
		optionIndex2 = 2;
		optionIndex3 = 3;
		optionIndex4 = 4;
		optionIndex5 = 5;
		optionIndex6 = 6;
		optionIndex7 = 7;

		// The loading state runs loadLimit frames; only steps 0 to 7 do work, the rest advance the
		// bar. loadBarX centres the bar because - binds tighter than >>: (800 - 400) >> 1 = 200.
		loadLimit = 50;
		loadBarWidth = (int) resources.getDimension(R.dimen.MAINMENU_LOAD_BAR_WIDTH);
		loadBarX = screenWidth - loadBarWidth >> 1;
		loadBarY = screenHeight + (int) resources.getDimension(R.dimen.MAINMENU_LOAD_BAR_OFFSET_Y);
		loadAnimY = (int) resources.getDimension(R.dimen.MAINMENU_LOAD_ANIM_OFFSET_Y);

		// Volume is kept as a level from 1 to 4 and applied as level * 25 percent.
		volumeLevel = 1;
		flagA = 0;

		choiceA0 = 0;
		choiceA1 = 1;
		choiceA2 = 2;

		choiceB0 = 0;
		choiceB1 = 1;
		choiceB2 = 2;
		choiceB3 = 3;

		// 8-bit fixed point: fixedOne is 256; coordinates are shifted left by 8 before moveTowards
		// and its steps shifted right by 8 before use.
		fixedShift = 8;
		fixedOne = 1 << fixedShift;

		initialized = false;

		// setGameState raises the entering flag, so the first run iteration performs state 0's
		// setup.
		setName("WindowsThread");
		setGameState(0);
	}

	/**
	 * Draw map tiles.
	 * 
	 * @param startX start x
	 * @param startY start y
	 */
	private void drawMapTiles(int startX, int startY) {
		// Draws the part of the tile grid seen by a view whose world-space top-left corner is
		// (startX, startY), placed at screen y viewY. Integer division truncates toward zero, so a
		// negative startY is first pushed down one tile so the row range is computed from the
		// lower value, then restored before positions are computed. Example with 800-pixel tiles
		// and an 800-wide view: startX 500 gives columns 0 to (800 + 500 - 1) / 800 = 1, and
		// column 0 is drawn at x -500.
		if (startY < 0) {
			startY -= tileHeight;
		}

		int startCol = startX / tileWidth;
		int startRow = startY / tileHeight;
		int endCol = (viewWidth + startX - 1) / tileWidth;
		int endRow = (viewHeight + startY - 1) / tileHeight;

		// Clamping keeps the range inside the grid, so a view past the world edge simply draws
		// fewer tiles.
		if (startCol < 0) {
			startCol = 0;
		}

		if (startRow < 0) {
			startRow = 0;
		}

		if (endCol >= tileCols) {
			endCol = tileCols - 1;
		}

		if (endRow >= tileRows) {
			endRow = tileRows - 1;
		}

		if (startY < 0) {
			startY += tileHeight;
		}

		// drawX is negative when the view starts inside a tile; each column then adds tileWidth.
		int drawX = tileWidth * startCol - startX;

		for (int i = startCol; i <= endCol; i++) {
			int drawY = tileHeight * startRow - startY + viewY;

			for (int row = startRow; row <= endRow; row++) {
				// tileIds is row-major: the tile at column i of row r is entry tileCols * r + i.
				currentTileId = tileIds[tileCols * row + i];

				Bitmap tile = bitmaps[currentTileId];
				int srcX = 0;
				int srcY = 0;
				int tileW = tileWidth;
				int tileH = tileHeight;

				int left = drawX;
				int top = drawY;

				// The part left of or above the screen is cut from the source rather than drawn at
				// a negative position: with drawX -500 and an 800-wide tile, source x 500 to 800
				// is drawn at screen x 0 with width 300. Overhang on the right and bottom is left
				// to the canvas clip.
				if (drawX < 0) {
					srcX = 0 - drawX;
					tileW += drawX;
					left = 0;
				}

				if (drawY < 0) {
					srcY = 0 - drawY;
					tileH += drawY;
					top = 0;
				}

				if (srcX < 0) {
					left = 0 - srcX;
					tileW += srcX;
					srcX = 0;
				}

				if (srcY < 0) {
					top -= srcY;
					tileH += srcY;
					srcY = 0;
				}

				// srcRect and dstRect are shared fields reused for every tile, so nothing is
				// allocated per tile.
				srcRect.set(srcX, srcY, srcX + tileW, srcY + tileH);
				dstRect.set(left, top, tileW + left, tileH + top);
				drawCanvas.drawBitmap(tile, srcRect, dstRect, null);

				drawY += tileHeight;
			}

			drawX += tileWidth;
		}
	}

	/**
	 * Draw image at position.
	 * 
	 * @param imgID image id
	 * @param x x
	 * @param y y
	 * @param anchor anchor
	 */
	private void drawImage(int imgID, int x, int y, int anchor) {
		// The anchor shifts the point by the image size: 0 treats it as the top-left, 1 as the
		// right edge, 2 as the bottom edge, 3 as the bottom-right corner and 4 as the centre. A
		// 200 x 100 image at (400, 240) with anchor 4 is drawn from (300, 190). An empty slot is
		// logged and skipped, and any other anchor value acts like 0.
		if (bitmaps[imgID] == null) {
			printLog(0, "drawImg, imgID:" + imgID + " null!");
		} else {
			switch (anchor) {
			case 1:
				x -= bitmapWidths[imgID];
				break;
			case 2:
				y -= bitmapHeights[imgID];
				break;
			case 3:
				y -= bitmapHeights[imgID];
				x -= bitmapWidths[imgID];
				break;
			case 4:
				y -= bitmapHeights[imgID] >> 1;
				x -= bitmapWidths[imgID] >> 1;
				break;
			}

			drawCanvas.drawBitmap(bitmaps[imgID], x, y, null);
		}
	}

	/**
	 * Print log message.
	 * 
	 * @param type message type
	 * @param msg message
	 */
	private static void printLog(int type, String msg) {
		// Types 0, 1 and 2 print an error, warning or log line on standard output; any other type
		// prints nothing.
		switch (type) {
		case 0:
			System.out.println("ERROR: " + msg);
			break;
		case 1:
			System.out.println("WARNING: " + msg);
			break;
		case 2:
			System.out.println("LOG: " + msg);
			break;
		}
	}

	/**
	 * Start sliding a menu panel in or out.
	 * 
	 * @param index panel index
	 * @param reverse true to slide the panel in
	 */
	private void startTransition(int index, boolean reverse) {
		// Clearing the buttons first keeps every panel button disabled while a panel moves; the
		// slide-in arrival in updateMenu enables the ones for its panel. An index of -1 leaves the
		// panel fields untouched. Sliding in runs x from -180 to 205, sliding out the reverse, and
		// slideRight records which is in effect so finishTransition can toggle it.
		clearButtons();
		if (index != -1) {
			currentPanel = index;
			panelState = 1;
			slideRight = reverse;

			if (reverse) {
				panelX = -180;
				panelTargetX = 205;
			} else {
				panelX = 205;
				panelTargetX = -180;
			}

			// Moves the button offsets at once so they start from the panel's new x.
			updateButtonPositions();
		}
	}

	/**
	 * Box blur along lines of pixels.
	 * 
	 * @param pixels pixel array
	 * @param lines number of lines
	 * @param length pixels per line
	 * @param lineStride index step between lines
	 * @param pixelStride index step between pixels of a line
	 * @param radius blur radius
	 */
	private static void blurPixels(int[] pixels, int lines, int length,
			int lineStride, int pixelStride, int radius) {
		// One-dimensional box blur applied separately along each of the given lines; the caller
		// runs it once along rows and once along columns for a two-dimensional blur. Each line is
		// copied into source first so every output averages unblurred neighbours. Each channel
		// becomes the mean of 2 * radius + 1 samples, so radius 10 averages 21 pixels.
		int lineStart = 0;
		int[] source = new int[length];
		int divisor = (radius << 1) + 1;

		for (int line = 0; line < lines; line++) {
			int readIndex = lineStart;

			for (int i = 0; i < length; i++) {
				source[i] = pixels[readIndex];
				readIndex += pixelStride;
			}

			int center = 0;
			int writeIndex = lineStart;

			for (int i = 0; i < length; i++) {
				int sumB = 0;
				int sumG = 0;
				int sumR = 0;
				int sumA = 0;

				for (int k = -radius; k <= radius; k++) {
					int pos = center + k;

					// mirror at the edges
					if (pos < 0) {
						pos = -pos;
					} else if (pos >= length) {
						// Past the end, the sample is reflected about the last pixel: for length
						// 100, position 102 reads 97. The reflection is applied once, so radius
						// must stay below length for the index to stay in range.
						pos = length - (pos - length) - 1;
					}

					sumB += source[pos] & 0x000000FF;
					sumG += (source[pos] & 0x0000FF00) >> 8;
					sumR += (source[pos] & 0x00FF0000) >> 16;
					// The arithmetic shift copies the sign bit for pixels with high alpha, so the
					// mask trims the value back to 0..255.
					sumA += (source[pos] & 0xFF000000) >> 24 & 0x000000FF;
				}

				// Channels are put back in ARGB order; each average is at most 255, so no channel
				// spills into its neighbour.
				pixels[writeIndex] = sumB / divisor;
				pixels[writeIndex] |= (sumG / divisor) << 8;
				pixels[writeIndex] |= (sumR / divisor) << 16;
				pixels[writeIndex] |= (sumA / divisor) << 24;

				center++;
				writeIndex += pixelStride;
			}

			lineStart += lineStride;
		}
	}

	/**
	 * Move towards target by speed.
	 * 
	 * @param startX start x
	 * @param startY start y
	 * @param endX end x
	 * @param endY end y
	 * @param speed speed value
	 * @param threshold threshold
	 * @param flag also move on y
	 * @return true if arrived
	 */
	private boolean moveTowards(int startX, int startY, int endX, int endY,
			int speed, int threshold, boolean flag) {
		// Estimates the distance to the target and, unless it is within threshold, writes the step
		// for one call into moveDeltaX and moveDeltaY in the callers' fixed point. Callers pass
		// coordinates shifted by fixedShift, half the nominal speed as the step and the full speed
		// as the threshold, then add the deltas shifted back. With flag false the y difference is
		// ignored, which the horizontal panel slide relies on. A delta is written only when its
		// axis difference is non-zero, so otherwise it keeps the value from an earlier call.
		int dx = endX - startX;
		int dy = endY - startY;

		int major = flag ? dy : 0;
		int minor = dx < 0 ? -dx : dx;

		if (major < 0) {
			major = -dy;
		}

		// After the swap, major holds the larger of |dx| and |dy|, which the estimate weights more
		// heavily.
		if (minor >= major) {
			int temp = major;
			major = minor;
			minor = temp;
		}

		// approximated distance, about 0.96 * major + 0.40 * minor
		int distance = (major << 8) + (major << 3) - (major << 4) - (major << 1) + (minor << 7) - (minor << 5)
				+ (minor << 3) - (minor << 1) >> 8;

		// Worked example with fixed-point inputs: dx of 100 pixels (25600) and dy 0 give major
		// 25600 and minor 0, so distance is 25600 * 246 / 256 = 24600. With threshold 1024
		// (nominal speed 4) the target counts as reached once the estimate is four pixels or less;
		// the deltas are left untouched on arrival.
		if (distance <= threshold) {
			return true;
		}

		if (dx != 0) {
			// The step is dx * speed / distance, rounded: the product is rounded to whole fixed
			// units and rescaled, doubled, divided, then incremented and halved. Continuing with
			// speed 512: 25600 * 512 rounds to 51200, doubled and divided by 24600 gives 1065, and
			// (1065 + 1) >> 1 = 533, about 2.08 pixels, of which callers keep 2 after shifting.
			// The long arithmetic keeps the product from overflowing int for large distances.
			moveDeltaX = (int) (((long) (int) ((long) dx * speed + (fixedOne >> 1) >> fixedShift) << fixedShift << 1)
					/ distance + 1L) >> 1;
		}

		if (dy != 0 && flag) {
			moveDeltaY = (int) (((long) (int) ((long) speed * dy + (fixedOne >> 1) >> fixedShift) << fixedShift << 1)
					/ distance + 1L) >> 1;
		}

		return false;
	}

	/**
	 * Check if elapsed time since start.
	 * 
	 * @param interval interval ms
	 * @return true if elapsed
	 */
	private boolean hasElapsed(long interval) {
		// One timer serves every caller. The call that finds it armed records the start time and
		// returns false; later calls return true once interval milliseconds have passed, re-arming
		// it. With interval 500 and calls at 1000, 1400 and 1510, only the last returns true, and
		// the call after that starts a new interval.
		if (timerArmed) {
			timerStart = System.currentTimeMillis();
			timerArmed = false;
		} else if (System.currentTimeMillis() - timerStart >= interval) {
			timerArmed = true;
			return true;
		}

		return false;
	}

	/**
	 * Draw the rainbow strip.
	 */
	private void drawLoadBar() {
		// logoScroll is raised by 15 per running frame of state 4 and capped at the height of
		// image 16, so the value passed here grows over the menu's first frames and then stays
		// fixed.
		painter.drawRegion(bitmaps[16], 0, 0,
				bitmapWidths[16], logoScroll, 0, screenWidth, 20, 24);
	}

	/**
	 * Update splash scene.
	 * 
	 * @param phase scene phase
	 */
	private void updateScene(int phase) {
		// Drives the splash intro of state 3 for the phase run passes in. Phase 0 builds the
		// overlay screen and a full-screen actor 14 used as a skip area. Phase 1 alternates
		// between animating items (introPhase 0, steps 0 to 6) and scrolling the map to the next
		// splash point (introPhase 1); each finished step bumps splashIndex and hands over to a
		// scroll, which returns to introPhase 0 at the next step. Phase 2 frees the splash images
		// and moves on to the menu, state 4.
		switch (phase) {
		case 0:
			overlayScreen = new Screen(3);
			fadeActor = new Actor(14, 0, 0, screenWidth,
					screenHeight);
			GameEngine.switchScreen(3);
			introPhase = 0;
			introStep = 0;

			entering = false;
			updating = true;
			exiting = false;
			break;
		case 1:
			// A tap on the skip area ends the intro, though not during step 0. reloadPending tells
			// state 4's entering phase to set up the splash map, logo, stars, clouds and panels
			// itself.
			if (GameEngine.isActorReleasing(14) && introStep > 0) {
				reloadPending = true;
				entering = false;
				updating = false;
				exiting = true;
			} else {
				switch (introPhase) {
				case 0:
					switch (introStep) {
					case 0:
						// Step 0: with hint images, blinkCount advances once per blur interval,
						// showing blurred images 13, 14 and then 15, and after a further flash
						// interval the intro moves on; without them the step ends at once.
						if (hasHint) {
							if (blinkCount < 2) {
								if (hasElapsed(blurIntervalMs)) {
									blinkCount++;
									if (blinkCount >= 3) {
										blinkCount = 2;
									}
								}
							} else if (hasElapsed(flashIntervalMs)) {
								splashIndex++;
								introPhase = 1;
								introStep = 1;
								resetSplashItems();
							}
						} else {
							splashIndex++;
							introPhase = 1;
							introStep = 1;
							resetSplashItems();
						}
						break;
					case 1:
						// Step 1 animates item 0 alone. An item makes two trips: out from its
						// start to its end position, a pause of flashIntervalMs while idle at step
						// 2, then back to its start; state 3 marks the finished return.
						if (spriteState[0] == 3) {
							splashIndex++;
							introPhase = 1;
							introStep = 2;
							resetSplashItems();
						} else {
							if (spriteState[0] == 0 && spriteStep[0] == 2) {
								if (hasElapsed(flashIntervalMs)) {
									setItemState(0, 1);
								}
							} else if (spriteState[0] == 0) {
								setItemState(0, 1);
							}
							updateSplashItem(0);
						}
						break;
					case 2:
						// Step 2 staggers items 3 and 1: item 3 starts first, item 1 starts only
						// once item 3 is paused at step 2, and both begin their return together
						// after item 1 has paused too and the flash interval has passed.
						if (spriteState[3] == 3 && spriteState[1] == 3) {
							splashIndex++;
							introPhase = 1;
							introStep = 3;
							resetSplashItems();
						} else {
							if (spriteState[3] == 0) {
								if (spriteState[3] == 0 && spriteStep[3] == 2) {
									if (spriteState[1] == 0) {
										if (spriteState[1] == 0
												&& spriteStep[1] == 2) {
											if (hasElapsed(flashIntervalMs)) {
												setItemState(3, 1);
												setItemState(1, 1);
											}
										} else {
											setItemState(1, 1);
										}
									}
								} else {
									setItemState(3, 1);
								}
							}
							updateSplashItem(3);
							updateSplashItem(1);
						}
						break;
					case 3:
						if (spriteState[1] == 3 && spriteState[2] == 3
								&& spriteState[3] == 3) {
							splashIndex++;
							introPhase = 1;
							introStep = 4;
							resetSplashItems();
						} else {
							// The condition reduces to: the item is idle and either has not yet
							// made its outbound trip or hasElapsed reports the pause is over.
							// Since && short-circuits, hasElapsed is consulted only for paused
							// items, and because it re-arms on success, items paused at the same
							// time are released one interval apart in the order tested.
							if (spriteState[1] == 0
									&& ((spriteState[1] != 0)
											|| (spriteStep[1] != 2) || hasElapsed(flashIntervalMs))) {
								setItemState(1, 1);
							}
							if (spriteState[2] == 0
									&& ((spriteState[2] != 0)
											|| (spriteStep[2] != 2) || hasElapsed(flashIntervalMs))) {
								setItemState(2, 1);
							}
							if (spriteState[3] == 0
									&& ((spriteState[3] != 0)
											|| (spriteStep[3] != 2) || hasElapsed(flashIntervalMs))) {
								setItemState(3, 1);
							}
							updateSplashItem(1);
							updateSplashItem(2);
							updateSplashItem(3);
						}
						break;
					case 4:
						if (spriteState[0] == 3 && spriteState[1] == 3
								&& spriteState[2] == 3 && spriteState[3] == 3) {
							splashIndex++;
							introPhase = 1;
							introStep = 5;
							resetSplashItems();
						} else {
							// Same rule for all four items: they start together from reset, and
							// items paused together return one flash interval apart, item 0 first.
							if (spriteState[0] == 0
									&& ((spriteState[0] != 0)
											|| (spriteStep[0] != 2) || hasElapsed(flashIntervalMs))) {
								setItemState(0, 1);
							}
							if (spriteState[1] == 0
									&& ((spriteState[1] != 0)
											|| (spriteStep[1] != 2) || hasElapsed(flashIntervalMs))) {
								setItemState(1, 1);
							}
							if (spriteState[2] == 0
									&& ((spriteState[2] != 0)
											|| (spriteStep[2] != 2) || hasElapsed(flashIntervalMs))) {
								setItemState(2, 1);
							}
							if (spriteState[3] == 0
									&& ((spriteState[3] != 0)
											|| (spriteStep[3] != 2) || hasElapsed(flashIntervalMs))) {
								setItemState(3, 1);
							}
							updateSplashItem(0);
							updateSplashItem(1);
							updateSplashItem(2);
							updateSplashItem(3);
						}
						break;
					case 5:
						// Step 5 opens the spotlight: the oval grows by splashSpreadSpeed on every
						// side each frame, the logo's size offset climbs from -100 to 0 in steps
						// of 10, and the logo moves toward (20, 10).
						spreadOval.left -= splashSpreadSpeed;
						spreadOval.top -= splashSpreadSpeed;
						spreadOval.right += splashSpreadSpeed;
						spreadOval.bottom += splashSpreadSpeed;

						logoOffsetY += 10;
						if (logoOffsetY >= 0) {
							logoOffsetY = 0;
						}

						spotlightDone = moveTowards(logoX << fixedShift,
								logoY << fixedShift, 20 << fixedShift,
								10 << fixedShift, splashLogoSpeed << fixedShift >> 1,
								splashLogoSpeed << fixedShift, true);
						// The logo is not snapped on arrival; step 6 and the later draws place it
						// at (20, 10) directly.
						if (spotlightDone) {
							introStep = 6;
						} else {
							logoX += moveDeltaX >> fixedShift;
							logoY += moveDeltaY >> fixedShift;
						}
						break;
					case 6:
						introPhase = 2;
						break;
					}
					break;
				case 1:
					// Scroll phase: the target is the splash point for splashIndex; once within
					// the threshold the draw origin is snapped so the target sits at the view
					// centre, e.g. target (842, 600) with an 800 x 480 view gives origin (442,
					// 360).
					setSplashPoint(splashIndex);
					arrived = moveTowards(scrollX << fixedShift,
							scrollY << fixedShift, targetX << fixedShift,
							targetY << fixedShift, splashMapSpeed << fixedShift >> 1,
							splashMapSpeed << fixedShift, true);
					if (arrived) {
						introPhase = 0;
						scrollDrawX = targetX - (viewWidth >> 1);
						scrollDrawY = targetY - (viewHeight >> 1);
					} else {
						// scrollX and scrollY are the world point at the view centre; the draw
						// origin is that point minus half the view.
						scrollX += moveDeltaX >> fixedShift;
						scrollY += moveDeltaY >> fixedShift;
						scrollDrawX = scrollX - (viewWidth >> 1);
						scrollDrawY = scrollY - (viewHeight >> 1);
					}
					break;
				case 2:
					entering = false;
					updating = false;
					exiting = true;
					break;
				}
			}
			break;
		case 2:
			// Image 4, the game logo, is kept because the menu draws it; slots 3 and 5 to 8 are
			// released.
			GameEngine.removeScreen(3);
			overlayScreen = null;
			fadeActor = null;

			for (int i = 3; i < 9; i++) {
				if (i != 4) {
					releaseImage(i);
				}
			}
			setGameState(4);
			break;
		}
	}

	/**
	 * Set sprite state.
	 * 
	 * @param index index
	 * @param state sprite state
	 */
	private void setItemState(int index, int state) {
		// Entering state 2 toggles the direction flag, and the -1 left by resetSplashItems becomes
		// 0. Direction 0 restarts the item at its start aimed at its end position; direction 1
		// aims it back at the start from where it stands. Other states are only recorded.
		spriteState[index] = state;

		if (state == 2) {
			if (spriteFlip[index] == 0) {
				spriteFlip[index] = 1;
			} else {
				spriteFlip[index] = 0;
			}

			if (spriteFlip[index] == 0) {
				spriteCur[(index << 1) + 0] = spriteStart[(index << 1) + 0];
				spriteCur[(index << 1) + 1] = spriteStart[(index << 1) + 1];
				spriteTarget[(index << 1) + 0] = spriteEnd[(index << 1) + 0];
				spriteTarget[(index << 1) + 1] = spriteEnd[(index << 1) + 1];
			} else {
				spriteTarget[(index << 1) + 0] = spriteStart[(index << 1) + 0];
				spriteTarget[(index << 1) + 1] = spriteStart[(index << 1) + 1];
			}
		}
	}

	/**
	 * Load image from file.
	 * 
	 * @param index image id
	 * @param file file name
	 */
	private void loadImage(int index, String file) {
		// Loads only into an empty slot, so repeated calls, such as the comic pages requested
		// every frame, decode once. The image is read through DataFileManager's stream. If
		// decoding gives null the error is printed and the size lookup then throws, which run's
		// catch reports before going on with the next frame.
		if (bitmaps[index] == null) {
			bitmaps[index] = BitmapFactory.decodeStream(DataFileManager
					.openStream(file));
			if (bitmaps[index] == null) {
				System.out.println("ERROR: imgBox[" + index + "] is null.");
			}
			bitmapWidths[index] = bitmaps[index].getWidth();
			bitmapHeights[index] = bitmaps[index].getHeight();
		}
	}

	/**
	 * Draw the telescope view with its front sight.
	 */
	private void drawSplashBackground() {
		// Fills the screen with four copies of the telescope frame, one stretched over each
		// quarter: slot 27 as loaded at top-left, 28 mirrored left-right at top-right, 29 mirrored
		// then turned 180 degrees, which flips it top-bottom, at bottom-left, and 30 turned 180
		// degrees at bottom-right. The front sight is then centred on top.
		drawCanvas.drawBitmap(bitmaps[27], null, new Rect(0, 0, centerX, centerY), null);
		drawCanvas.drawBitmap(bitmaps[28], null, new Rect(centerX, 0, screenWidth, centerY), null);
		drawCanvas.drawBitmap(bitmaps[29], null, new Rect(0, centerY, centerX, screenHeight), null);
		drawCanvas.drawBitmap(bitmaps[30], null, new Rect(centerX, centerY, screenWidth, screenHeight), null);
		drawImage(3, centerX, centerY, 4);
	}

	/**
	 * Set volume knob position by volume level.
	 * 
	 * @param index volume level
	 */
	private void setMenuCursorPosition(int index) {
		// Knob x follows 173 + 35 * level, the same formula the menu setup uses: level 3 gives
		// 278. Levels outside 1 to 4 leave the knob where it was.
		switch (index) {
		case 1:
			volumeKnobX = 208;
			volumeKnobY = 321;
			break;
		case 2:
			volumeKnobX = 243;
			volumeKnobY = 321;
			break;
		case 3:
			volumeKnobX = 278;
			volumeKnobY = 321;
			break;
		case 4:
			volumeKnobX = 313;
			volumeKnobY = 321;
			break;
		}
	}

	/**
	 * Map menu item to panel id.
	 * 
	 * @param index menu item
	 * @return panel id or -1
	 */
	private static int mapMenuIndex(int index) {
		// Turns the item in the front slot into the panel it opens: item 2 (menuitem_option.png)
		// opens the options panel 2, item 5 (menuitem_exit.png) the exit panel 1, and item 0 opens
		// panel 0 only in debug mode. Every other item gives -1, which startTransition treats as
		// no panel.
		int result = -1;
		switch (index) {
		case 0:
			if (GameScreen.debugMode) {
				result = 0;
			}
			break;
		case 2:
			result = 2;
			break;
		case 5:
			result = 1;
			break;
		}
		return result;
	}

	/**
	 * Initialize splash blur images.
	 */
	private void initSplashImages() {
		// Builds the blurred hint images for intro step 0. A 1169 x 576 region of the splash map
		// centred on world point (842, 842) is drawn into slot 12 by pointing drawCanvas and the
		// view fields, which drawMapTiles reads, at an offscreen canvas and restoring them
		// afterwards; the tile setup from loadSplashAssets must already exist. Three copies are
		// then blurred with radii 40, 20 and 10 into slots 13 to 15, so the intro shows the map
		// coming into focus.
		hintX = 149;
		hintY = 76;
		blurRadii = new int[3];
		blurRadii[0] = 40;
		blurRadii[1] = 20;
		blurRadii[2] = 10;

		int prevScrollX = viewX;
		int prevScrollY = viewY;
		int prevViewW = viewWidth;
		int prevViewH = viewHeight;
		Canvas prevCanvas = drawCanvas;

		bitmaps[12] = Bitmap.createBitmap(1169, 576, Bitmap.Config.ARGB_4444);
		offscreenCanvas = new Canvas(bitmaps[12]);

		viewX = 0;
		viewY = 0;
		viewWidth = 1169;
		viewHeight = 576;

		// The view's top-left corner is the centre minus half the size: 842 - 584 = 258 across,
		// 842 - 288 = 554 down.
		int mapX = 842 - (viewWidth >> 1);
		int mapY = 842 - (viewHeight >> 1);
		drawCanvas = offscreenCanvas;

		drawMapTiles(mapX, mapY);

		drawCanvas = prevCanvas;
		viewX = prevScrollX;
		viewY = prevScrollY;
		viewWidth = prevViewW;
		viewHeight = prevViewH;

		blinkCount = 0;
		int w = bitmapWidths[12];
		int h = bitmapHeights[12];

		for (int i = 0; i < 3; i++) {
			// Each pass reads fresh pixels from slot 12, so each radius is applied to the sharp
			// image rather than stacked: rows first, then columns with a stride of w.
			int[] pixels = new int[w * h];
			bitmaps[12].getPixels(pixels, 0, w, 0, 0, w, h);
			blurPixels(pixels, h, w, w, 1, blurRadii[i]);
			blurPixels(pixels, w, h, 1, w, blurRadii[i]);
			bitmaps[13 + i] = Bitmap.createBitmap(pixels, w, h,
					Bitmap.Config.ARGB_4444);
		}
	}

	/**
	 * Load splash images and setup tiles.
	 */
	private void loadSplashAssets() {
		// Sets up the splash world as a 2 x 2 grid of 800 x 480 tiles covering 1600 x 960, with
		// images 23 to 26 in row-major order: 23 top-left, 24 top-right, 25 bottom-left, 26
		// bottom-right. splashPoints holds x, y pairs, and the scroll starts centred on the first
		// pair, so point (400, 240) on an 800 x 480 screen gives a draw origin of (0, 0).
		loadImage(23, "splashmap1.png");
		loadImage(24, "splashmap2.png");
		loadImage(25, "splashmap3.png");
		loadImage(26, "splashmap4.png");

		splashPoints = resources.getIntArray(R.array.SPLASH_MAP_POINT);
		splashImageIds = new int[4];
		for (int i = 0; i < splashImageIds.length; i++) {
			splashImageIds[i] = i + 23;
		}

		splashIndex = 0;
		setSplashPoint(splashIndex);

		worldWidth = 1600;
		worldHeight = 960;
		tileWidth = 800;
		tileHeight = 480;
		tileIds = new int[splashImageIds.length];
		for (int i = 0; i < splashImageIds.length; i++) {
			tileIds[i] = splashImageIds[i];
		}

		viewX = 0;
		viewY = 0;
		viewWidth = screenWidth;
		viewHeight = screenHeight;

		scrollX = splashPoints[0];
		scrollY = splashPoints[1];
		scrollDrawX = scrollX - (viewWidth >> 1);
		scrollDrawY = scrollY - (viewHeight >> 1);

		// tileCols and tileRows both come to 2; drawMapTiles clamps its column and row ranges
		// against them.
		tileCols = worldWidth / tileWidth;
		tileRows = worldHeight / tileHeight;
	}

	/**
	 * Start sliding the menu items forward by a number of steps.
	 * 
	 * @param speed number of steps
	 */
	private void setPlayMode(int speed) {
		// Starts a forward slide of the given number of steps, in which each item moves one slot
		// up per step and the item in slot 5 wraps to slot 0. The tap handlers pass 5 minus the
		// tapped slot, so the tapped item ends in the front slot 5: a tap on slot 2 slides three
		// steps. Values below 1 become 1, and the step count picks the slow, middle or high
		// starting speed.
		slideSteps = speed;
		if (slideSteps <= 0) {
			slideSteps = 1;
		}

		slideDir = 1;
		switch (slideSteps) {
		case 1:
			menuSpeed = slowMenuItemSpeed;
			break;
		case 2:
			menuSpeed = middleMenuItemSpeed;
			break;
		default:
			menuSpeed = highMenuItemSpeed;
			break;
		}

		slideStep = 0;
		slidePending = false;

		// slotItems is emptied and refilled as items reach their new slots during
		// updateMenuSlideDown; prevSlotItems keeps the order the slide starts from.
		for (int i = 0; i < 6; i++) {
			prevSlotItems[i] = slotItems[i];
			slotItems[i] = -1;
		}

		if (slideDir == 1) {
			// The item leaving the front jumps to the first-item hide point with its hide size,
			// then slides from there into slot 0.
			menuItemXY[(prevSlotItems[5] << 1) + 0] = firstItemHideX;
			menuItemXY[(prevSlotItems[5] << 1) + 1] = firstItemHideY;
			menuItemSize[(prevSlotItems[5] << 1) + 0] = firstItemHideScaleW;
			menuItemSize[(prevSlotItems[5] << 1) + 1] = firstItemHideScaleH;
		} else {
			menuItemXY[(prevSlotItems[0] << 1) + 0] = lastItemHideX;
			menuItemXY[(prevSlotItems[0] << 1) + 1] = lastItemHideY;
			menuItemSize[(prevSlotItems[0] << 1) + 0] = lastItemHideScaleW;
			menuItemSize[(prevSlotItems[0] << 1) + 1] = lastItemHideScaleH;
		}
	}

	/**
	 * Initialize cloud layers.
	 */
	private void initClouds() {
		// Places each cloud at a random point inside the screen: the absolute value of a random
		// int modulo the width or height, e.g. 1234567 % 800 = 167. A zero dimension leaves that
		// coordinate at 0.
		loadImage(9, "splash_clound1.png");
		loadImage(10, "splash_clound2.png");
		loadImage(11, "splash_clound3.png");

		cloudPos = new int[cloudCount << 1];
		for (int i = 0; i < cloudCount; i++) {
			int x = screenWidth;
			if (x != 0) {
				int rand = random.nextInt();
				if (rand < 0) {
					rand *= -1;
				}
				x = rand % x;
			}
			cloudPos[(i << 1) + 0] = x;

			int y = screenHeight;
			if (y != 0) {
				int rand = random.nextInt();
				if (rand < 0) {
					rand *= -1;
				}
				y = rand % y;
			}
			cloudPos[(i << 1) + 1] = y;
		}
	}

	/**
	 * Set splash point values.
	 * 
	 * @param index point index
	 */
	private void setSplashPoint(int index) {
		// Reads pair index from the flat x, y array; an index past the last pair leaves the
		// previous target in place, so later increments of splashIndex keep aiming at the last
		// point.
		if (index < splashPoints.length >> 1) {
			targetX = splashPoints[index * 2 + 0];
			targetY = splashPoints[index * 2 + 1];
		}
	}

	/**
	 * Load loading screen animations.
	 */
	private void loadMenuPanels() {
		// Creates the three loading animations in animator slots 1 to 3 from the loading sprite
		// data, each only when its slot is empty, and clears loadingData afterwards.
		if (loadingData == null) {
			loadingData = new SpriteData(resources.getString(R.string.MAINMENU_LOADING_AINMATION));
		}

		if (animators[1] == null) {
			animators[1] = new SpriteAnimator(loadingData, 0, true, false);
		}
		if (animators[2] == null) {
			animators[2] = new SpriteAnimator(loadingData, 1, true, false);
		}
		if (animators[3] == null) {
			animators[3] = new SpriteAnimator(loadingData, 2);
		}
		loadingData = null;
	}

	/**
	 * Update splash item position and animation.
	 * 
	 * @param index item index
	 */
	private void updateSplashItem(int index) {
		// Advances one splash item per frame. State 1 becomes state 2 through setItemState, which
		// fixes the target. In state 2 the item moves at splashGirlsSpeed; arriving after its
		// first trip it goes idle at step 2 and waits for the caller, arriving after its second
		// trip it is done (state 3). Idle and done items are left alone.
		boolean flag = true;

		switch (spriteState[index]) {
		case 1:
			setItemState(index, 2);
			break;
		case 2:
			spriteDone[index] = moveTowards(spriteCur[(index << 1) + 0] << fixedShift,
					spriteCur[(index << 1) + 1] << fixedShift,
					spriteTarget[(index << 1) + 0] << fixedShift,
					spriteTarget[(index << 1) + 1] << fixedShift,
					splashGirlsSpeed << fixedShift >> 1,
					splashGirlsSpeed << fixedShift, true);
			if (!spriteDone[index]) {
				spriteCur[(index << 1) + 0] += moveDeltaX >> fixedShift;
				spriteCur[(index << 1) + 1] += moveDeltaY >> fixedShift;
				flag = false;
			}

			if (flag) {
				if (spriteStep[index] == 2) {
					setItemState(index, 3);
				} else {
					spriteStep[index] += 1;
					setItemState(index, 0);
				}
			}
			break;
		}
	}

	/**
	 * Initialize menu panel.
	 */
	private void initPanels() {
		// Parses the main menu panel sprite data and creates the panel, cursor and volume knob
		// animators on sequences 0, 18 and 4, all looping. It runs in several states and creates
		// new objects on each call. With channel flag 32768 it also creates the two button
		// animators in slots 4 and 5, keeping them if already present.
		panelData = new SpriteData();
		panelData.loadFile(resources.getString(R.string.MAINMENU_PANEL));
		panelSprite = new SpriteAnimator(panelData);
		panelSprite.setSequence(0);
		panelSprite.looping = true;
		panelSprite.reset();

		cursorSprite = new SpriteAnimator(panelData);
		cursorSprite.setSequence(18);
		cursorSprite.looping = true;
		cursorSprite.reset();

		volumeKnobSprite = new SpriteAnimator(panelData);
		volumeKnobSprite.setSequence(4);
		volumeKnobSprite.looping = true;
		volumeKnobSprite.reset();

		if (ChannelConfig.hasFlag(32768)) {
			SpriteData menuData = new SpriteData(
					resources.getString(R.string.MAINMENU_BUTTON));

			if (animators[4] == null) {
				animators[4] = new SpriteAnimator(menuData, 2);
			}

			if (animators[5] == null) {
				animators[5] = new SpriteAnimator(menuData, 0);
			}
		}
	}

	/**
	 * Release image resource.
	 * 
	 * @param index image id
	 */
	private void releaseImage(int index) {
		// Recycles the bitmap and zeroes its size, leaving the slot empty so loadImage will decode
		// it again.
		if (bitmaps[index] != null) {
			bitmaps[index].recycle();
			bitmaps[index] = null;
			bitmapWidths[index] = 0;
			bitmapHeights[index] = 0;
		}
	}

	/**
	 * Initialize menu items (images and layout).
	 */
	private void initMenuItems() {
		// Loads the six menu item images into slots 17 to 22; item id i is drawn from image 17 +
		// i. menuItemPos lists six slot positions as x, y pairs, with slot 5 the front slot that
		// selection acts on. Per-item arrays (menuItemXY, menuItemSize, menuItemTarget,
		// menuItemDone, menuAlphas) are indexed by item id, while slotItems and prevSlotItems map
		// each slot to the item in it, -1 when empty. menuSlots is the queue of item ids handed
		// out in order during the opening animation.
		loadImage(17, "menuitem_newgame.png");
		loadImage(18, "menuitem_continue.png");
		loadImage(19, "menuitem_option.png");
		loadImage(20, "menuitem_store.png");
		loadImage(21, "menuitem_moregame.png");
		loadImage(22, "menuitem_exit.png");

		menuItemPos = resources.getIntArray(R.array.MAINMENU_ITEM_XY);
		menuItemScale = resources.getIntArray(R.array.MAINMENU_ITEM_SCALE);

		menuSlots = new int[6];
		for (int i = 0; i < menuSlots.length; i++) {
			menuSlots[i] = i;
		}

		nextSlot = 0;
		itemArrived = false;

		slotItems = new int[6];
		prevSlotItems = new int[6];
		menuItemTarget = new int[6];
		menuItemDone = new boolean[6];
		menuItemXY = new int[12];
		menuItemSize = new int[12];
		menuAlphaTargets = resources.getIntArray(R.array.MAINMENU_ITEM_ALPHA);
		menuAlphas = new int[6];

		for (int i = 0; i < slotItems.length; i++) {
			slotItems[i] = -1;
			prevSlotItems[i] = -1;
			menuItemTarget[i] = -1;
			menuItemDone[i] = false;
			menuItemSize[(i << 1) + 0] = menuItemScale[0];
			menuItemSize[(i << 1) + 1] = menuItemScale[1];
			menuAlphas[i] = menuAlphaTargets[0];
		}

		menuPaint = new Paint();
	}

	/**
	 * Update menu state machine.
	 */
	private void updateMenu() {
		// Runs the main menu on each running frame of state 4. menuState 1 plays the opening
		// animation that fills the slots, then builds the touch actors and panel buttons;
		// menuState 2 handles input in two menu phases, 0 waiting for a choice and 1 animating a
		// slide, and then runs the panel machine: sliding a panel (panelState 1) or handling the
		// buttons of a shown one (panelState 0).
		menu: switch (menuState) {
		case 0:
			menuState = 1;
			break;
		case 1: {
			boolean menuReady = false;
			int readyCount = 0;

			// The menu is ready when all six slots hold an item whose move is done.
			for (int i = 5; i >= 0; i--) {
				if (slotItems[i] != -1) {
					if (menuItemDone[slotItems[i]]) {
						readyCount++;
					}
				} else {
					menuReady = false;
					break;
				}
			}

			if (readyCount == 6) {
				menuReady = true;
			}

			if (menuReady) {
				// Actor ids 0 to 5 equal the item ids, and each is placed over the slot its item
				// now occupies, so isActorReleasing(slotItems[s]) asks whether the item in slot s
				// was tapped; the slide code keeps these bounds current through setActorBounds.
				new Screen(4);
				new Actor(0, menuItemPos[10], menuItemPos[11],
						menuItemSize[0], menuItemSize[1]);
				new Actor(1, menuItemPos[8], menuItemPos[9], menuItemSize[2],
						menuItemSize[3]);
				new Actor(2, menuItemPos[6], menuItemPos[7], menuItemSize[4],
						menuItemSize[5]);
				new Actor(3, menuItemPos[4], menuItemPos[5], menuItemSize[6],
						menuItemSize[7]);
				new Actor(4, menuItemPos[2], menuItemPos[3], menuItemSize[8],
						menuItemSize[9]);
				new Actor(5, menuItemPos[0], menuItemPos[1], menuItemSize[10],
						menuItemSize[11]);

				// A full-screen actor 7 captures swipes; its moveDeltaY is read as the swipe
				// length.
				slideArea = new Actor(7, 0, 0, screenWidth, screenHeight);
				slideArea.priority = 0;

				// Confirm and cancel buttons share the positions x 97 and 218 at y 372 across
				// panels 0, 1 and 4; updateButtonPositions shifts their x with the panel.
				panel1Left = new Actor(8);
				panel1Left.init(panelData, 5, 6, 97, 372);
				panel1Right = new Actor(9);
				panel1Right.init(panelData, 7, 8, 218, 372);

				vibrateYes = new Actor(10);
				vibrateYes.init(panelData, 9, 9, 185, 373);
				vibrateNo = new Actor(11);
				vibrateNo.init(panelData, 11, 11, 265, 373);

				// As the option handlers save them, configBytes index 0 holds background music, 1
				// sound effects, 2 the volume level and 3 vibration; each yes and no pair shows
				// the animation pair matching the stored value.
				if (GameScreen.configBytes[3] == 1) {
					vibrateYes.setAnimation(10);
					vibrateNo.setAnimation(11);
				} else {
					vibrateYes.setAnimation(9);
					vibrateNo.setAnimation(12);
				}

				bgmYes = new Actor(22);
				bgmYes.init(panelData, 14, 14, 185, 188);
				bgmNo = new Actor(23);
				bgmNo.init(panelData, 16, 16, 265, 188);

				if (GameScreen.configBytes[0] == 1) {
					bgmYes.setAnimation(15);
					bgmNo.setAnimation(16);
				} else {
					bgmYes.setAnimation(14);
					bgmNo.setAnimation(17);
				}

				sfxYes = new Actor(24);
				sfxYes.init(panelData, 14, 14, 185, 250);
				sfxNo = new Actor(25);
				sfxNo.init(panelData, 16, 16, 265, 250);

				if (GameScreen.configBytes[1] == 1) {
					sfxYes.setAnimation(15);
					sfxNo.setAnimation(16);
				} else {
					sfxYes.setAnimation(14);
					sfxNo.setAnimation(17);
				}

				volumeSlider = new Actor(15, 0, 278, volumeTouchW, volumeTouchH);
				// Same knob formula as setMenuCursorPosition: level 4 gives x 313.
				volumeKnobX = volumeLevel * 35 + 173;
				volumeKnobY = 321;

				panel0Left = new Actor(20);
				panel0Left.init(panelData, 5, 6, 97, 372);
				panel0Right = new Actor(21);
				panel0Right.init(panelData, 7, 8, 218, 372);

				panel4Left = new Actor(26);
				panel4Left.init(panelData, 5, 6, 97, 372);
				panel4Right = new Actor(27);
				panel4Right.init(panelData, 7, 8, 218, 372);

				if (ChannelConfig.hasFlag(12)) {
					moreButton = new Actor(29);
					moreTexture = Texture.loadFromPath("more.png");
					moreButton.setImage(moreTexture,
							GameScreen.screenWidth - 143,
							GameScreen.screenHeight - 77);
				}

				// The panel starts off-screen at x -180 with no panel chosen, and its buttons stay
				// disabled until a panel finishes sliding in.
				GameEngine.switchScreen(4);
				clearButtons();
				panelX = -180;
				panelY = 344;
				panelTargetX = 205;
				panelTargetY = 344;
				currentPanel = -1;
				updateButtonPositions();

				menuState = 2;
				// In debug mode the first entry after start slides one step so item 1, resting in
				// slot 4, comes to the front; later entries open the front item's panel directly.
				if (GameScreen.debugMode) {
					if (resumeFromSave) {
						resumeFromSave = false;
						selectedOption = 4;
						setPlayMode(1);
						menuPhase = 1;
					} else {
						currentPanel = mapMenuIndex(slotItems[5]);
						startTransition(currentPanel, true);
					}
				}
			} else {
				// Opening animation, walking slots 4 down to 0: an empty slot 0 takes the next
				// item from the queue and aims it at slot 1, a done item aims at the next slot up
				// when that slot is free, and an item sitting in slot 5 - id, its resting slot, is
				// marked done with no target. The result is item k resting in slot 5 - k, with
				// item 0 at the front.
				for (int i = 4; i >= 0; i--) {
					if (i == 0) {
						if (slotItems[0] == -1) {
							if (nextSlot < menuSlots.length) {
								slotItems[0] = menuSlots[nextSlot];
								menuSlots[nextSlot] = -1;
								nextSlot++;

								menuItemTarget[slotItems[0]] = 1;
								menuItemDone[slotItems[0]] = false;
								menuItemXY[(slotItems[0] << 1) + 0] = menuItemPos[0];
								menuItemXY[(slotItems[0] << 1) + 1] = menuItemPos[1];
							}
						} else {
							if (slotItems[i] != -1
									&& slotItems[i] == 5 - i) {
								menuItemTarget[slotItems[i]] = -1;
								menuItemDone[slotItems[i]] = true;
								menuItemSize[(slotItems[i] << 1) + 0] = menuItemScale[(i << 1) + 0];
								menuItemSize[(slotItems[i] << 1) + 0] = menuItemScale[(i << 1) + 0];
								menuAlphas[slotItems[i]] = menuAlphaTargets[i];
							}
						}
					} else if (slotItems[i + 1] == -1) {
						if (slotItems[i] != -1 && menuItemDone[slotItems[i]]) {
							menuItemTarget[slotItems[i]] = i + 1;
							menuItemDone[slotItems[i]] = false;
						}
					} else if (slotItems[i] != -1
							&& (slotItems[i] != 5 - i)
							&& menuItemDone[slotItems[i]]) {
						menuItemTarget[slotItems[i]] = i + 1;
						menuItemDone[slotItems[i]] = false;
					}
				}

				// Moves each item with a target; on arrival it snaps to the slot position, takes
				// that slot's alpha and moves from its old slot into the target slot.
				for (int i = 5; i >= 0; i--) {
					if (slotItems[i] != -1 && menuItemTarget[slotItems[i]] != -1) {
						itemArrived = moveTowards(menuItemXY[(slotItems[i] << 1) + 0] << fixedShift,
										menuItemXY[(slotItems[i] << 1) + 1] << fixedShift,
										menuItemPos[(menuItemTarget[slotItems[i]] << 1) + 0] << fixedShift,
										menuItemPos[(menuItemTarget[slotItems[i]] << 1) + 1] << fixedShift,
										mainMenuItemSpeed << fixedShift >> 1,
										mainMenuItemSpeed << fixedShift, true);

						if (itemArrived) {
							menuItemDone[slotItems[i]] = itemArrived;
							itemArrived = false;
							menuItemXY[(slotItems[i] << 1) + 0] = menuItemPos[(menuItemTarget[slotItems[i]] << 1) + 0];
							menuItemXY[(slotItems[i] << 1) + 1] = menuItemPos[(menuItemTarget[slotItems[i]] << 1) + 1];
							menuAlphas[slotItems[i]] = menuAlphaTargets[menuItemTarget[slotItems[i]]];

							slotItems[menuItemTarget[slotItems[i]]] = slotItems[i];
							menuItemTarget[slotItems[i]] = -1;
							slotItems[i] = -1;
						} else {
							menuItemXY[(slotItems[i] << 1) + 0] += moveDeltaX >> fixedShift;
							menuItemXY[(slotItems[i] << 1) + 1] += moveDeltaY >> fixedShift;

							// While travelling, width grows by 3, height by 1 and alpha by 2 per
							// frame, each capped at the value for the slot being left.
							if (menuItemSize[(slotItems[i] << 1) + 0] > menuItemScale[(i << 1) + 0]) {
								menuItemSize[(slotItems[i] << 1) + 0] = menuItemScale[(i << 1) + 0];
							} else {
								menuItemSize[(slotItems[i] << 1) + 0] += 3;
							}

							if (menuItemSize[(slotItems[i] << 1) + 1] > menuItemScale[(i << 1) + 1]) {
								menuItemSize[(slotItems[i] << 1) + 1] = menuItemScale[(i << 1) + 1];
							} else {
								menuItemSize[(slotItems[i] << 1) + 1]++;
							}

							if (menuAlphas[slotItems[i]] >= menuAlphaTargets[i]) {
								menuAlphas[slotItems[i]] = menuAlphaTargets[i];
							} else {
								menuAlphas[slotItems[i]] += 2;
							}
						}
					}
				}
			}
			break;
		}
		case 2:
			switch (menuPhase) {
			case 0:
				// Tapping the extra button (actor 29, created only with channel flag 12) posts
				// message 11 to the activity handler and skips the rest of the menu update this
				// frame.
				if (ChannelConfig.hasFlag(12) && GameEngine.isActorReleasing(29)) {
					MainActivity.instance.handler.sendEmptyMessage(11);
					break menu;
				}

				// Key code 2 starts a one-step forward slide and key code 8 a one-step backward
				// slide, but only once the previous slide has finished; a shown panel slides out
				// first.
				if (GameEngine.isHardKeyDown(2)
						|| GameEngine.isHardKeyDown(8)) {
					slideDir = 0;

					if (slideStep >= slideSteps) {
						if (GameEngine.isHardKeyDown(2)) {
							slideDir = 1;
							slideSteps = 1;
						} else if (GameEngine.isHardKeyDown(8)) {
							slideDir = 2;
							slideSteps = 1;
						}

						for (int i = 0; i < 6; i++) {
							prevSlotItems[i] = slotItems[i];
							slotItems[i] = -1;
						}

						switch (slideSteps) {
						case 0:
						case 1:
							menuSpeed = slowMenuItemSpeed;
							break;
						case 2:
							menuSpeed = middleMenuItemSpeed;
							break;
						default:
							menuSpeed = highMenuItemSpeed;
							break;
						}

						slideStep = 0;
						slidePending = false;

						// The item that wraps around jumps to its hide point with the hide size
						// and the hide alpha, then slides in from there.
						if (slideDir == 1) {
							menuItemXY[(prevSlotItems[5] << 1) + 0] = firstItemHideX;
							menuItemXY[(prevSlotItems[5] << 1) + 1] = firstItemHideY;
							menuItemSize[(prevSlotItems[5] << 1) + 0] = firstItemHideScaleW;
							menuItemSize[(prevSlotItems[5] << 1) + 1] = firstItemHideScaleH;
							menuAlphas[prevSlotItems[5]] = itemFadeSpeed;
						} else {
							menuItemXY[(prevSlotItems[0] << 1) + 0] = lastItemHideX;
							menuItemXY[(prevSlotItems[0] << 1) + 1] = lastItemHideY;
							menuItemSize[(prevSlotItems[0] << 1) + 0] = lastItemHideScaleW;
							menuItemSize[(prevSlotItems[0] << 1) + 1] = lastItemHideScaleH;
							menuAlphas[prevSlotItems[0]] = itemFadeSpeed;
						}
					}

					if (slideSteps > 0) {
						if (slideRight) {
							startTransition(currentPanel, false);
						}

						menuPhase = 1;
					}
				} else {
					if (GameEngine.isActorReleasing(7)) {
						slideDir = 0;

						// Swipes shorter than minTouchAreaHeight are ignored. Longer ones get
						// direction 1 when slideArea.targetY exceeds slideArea.prevY and direction
						// 2 otherwise, and their step count from the length as touchCellWidth
						// describes.
						if (slideArea.moveDeltaY < minTouchAreaHeight) {
							slideStep = 0;
							slideSteps = 0;
						} else if (slideStep >= slideSteps && slideArea.moveDeltaY > 0) {
							if (slideArea.targetY > slideArea.prevY) {
								slideDir = 1;
							} else {
								slideDir = 2;
							}

							for (int i = 0; i < 6; i++) {
								prevSlotItems[i] = slotItems[i];
								slotItems[i] = -1;
							}

							if (slideArea.moveDeltaY > 0) {
								if (slideArea.moveDeltaY > maxTouchAreaWidth) {
									slideArea.moveDeltaY = maxTouchAreaWidth;
								}

								slideSteps = slideArea.moveDeltaY / touchCellWidth;
								if (slideSteps <= 0) {
									slideSteps = 1;
								}
							}

							switch (slideSteps) {
							case 0:
							case 1:
								menuSpeed = slowMenuItemSpeed;
								break;
							case 2:
								menuSpeed = middleMenuItemSpeed;
								break;
							default:
								menuSpeed = highMenuItemSpeed;
								break;
							}

							slideStep = 0;
							slidePending = false;

							if (slideDir == 1) {
								menuItemXY[(prevSlotItems[5] << 1) + 0] = firstItemHideX;
								menuItemXY[(prevSlotItems[5] << 1) + 1] = firstItemHideY;
								menuItemSize[(prevSlotItems[5] << 1) + 0] = firstItemHideScaleW;
								menuItemSize[(prevSlotItems[5] << 1) + 1] = firstItemHideScaleH;
								menuAlphas[prevSlotItems[5]] = 30;
							} else {
								menuItemXY[(prevSlotItems[0] << 1) + 0] = lastItemHideX;
								menuItemXY[(prevSlotItems[0] << 1) + 1] = lastItemHideY;
								menuItemSize[(prevSlotItems[0] << 1) + 0] = lastItemHideScaleW;
								menuItemSize[(prevSlotItems[0] << 1) + 1] = lastItemHideScaleH;
								menuAlphas[prevSlotItems[0]] = 30;
							}
						}

						if (slideSteps > 0) {
							if (slideRight) {
								startTransition(currentPanel, false);
							}

							menuPhase = 1;
						}
					} else {
						selectedOption = -1;

						// A tap on the front item, or the confirm key, acts on that item: item 1
						// leaves the menu with startNewGame false, item 0 with startNewGame true
						// (or toggles panel 0 in debug mode), item 3 starts another activity when
						// logged in and otherwise loads the stored account and switches to the
						// login state 11, and item 4 starts another activity. Items 2 and 5 get
						// their panels opened when they arrive at the front.
						if (slotItems[5] != -1
								&& (GameEngine.isActorReleasing(slotItems[5])
										|| GameEngine.isHardKeyDown(1048608))) {
							selectedOption = 5;

							if (slotItems[5] == 1) {
								if (GameEngine.isActorReleasing(slotItems[5])
										|| GameEngine.isHardKeyDown(1048608)) {
									startNewGame = false;
									entering = false;
									updating = false;
									exiting = true;
								}
							} else if (slotItems[5] == 0) {
								if (GameScreen.debugMode) {
									if (GameEngine.isActorReleasing(slotItems[5])) {
										finishTransition();
									}
								} else {
									if (GameEngine.isActorReleasing(slotItems[5])
											|| GameEngine.isHardKeyDown(1048608)) {
										startNewGame = true;
										entering = false;
										updating = false;
										exiting = true;
									}
								}
							} else if (slotItems[5] == 2
									|| slotItems[5] == 3
									|| slotItems[5] == 5) {
								if (slotItems[5] == 3) {
									if (GameEngine.isActorReleasing(slotItems[5])
											|| GameEngine.isHardKeyDown(1048608)) {
										if (GameLive.isLogin()) {
											MainActivity.instance
													.startActivity(new Intent(
															MainActivity.instance,
															HomeActivity.class));
										} else {
											LoginScreen.loadAccount();
											LoginScreen.autoEnter = true;
											setGameState(11);
											entering = false;
											updating = true;
											exiting = false;
										}
									}
								}
							} else if (slotItems[5] == 4) {
								Intent intent = new Intent(
										MainActivity.instance,
										PublicSoftWareListActivity.class);
								intent.addFlags(800000256);
								MainActivity.instance.startActivity(intent);
							} else {
								if (GameEngine.isActorReleasing(slotItems[5])
										|| GameEngine.isHardKeyDown(1048608)) {
									finishTransition();
								}
							}
						} else if (slotItems[4] != -1
								&& GameEngine.isActorReleasing(slotItems[4])) {
							selectedOption = 4;
							setPlayMode(1);
							menuPhase = 1;
						} else if (slotItems[3] != -1
								&& GameEngine.isActorReleasing(slotItems[3])) {
							selectedOption = 3;
							setPlayMode(2);
							menuPhase = 1;
						} else if (slotItems[2] != -1
								&& GameEngine.isActorReleasing(slotItems[2])) {
							selectedOption = 2;
							setPlayMode(3);
							menuPhase = 1;
						} else if (slotItems[1] != -1
								&& GameEngine.isActorReleasing(slotItems[1])) {
							selectedOption = 1;
							setPlayMode(4);
							menuPhase = 1;
						} else if (slotItems[0] != -1
								&& GameEngine.isActorReleasing(slotItems[0])) {
							selectedOption = 0;
							setPlayMode(5);
							menuPhase = 1;
						}
					}
				}

				// For a tap-started slide, resetInput clears input so the tap is not handled
				// again. If the chosen item is 0, 1 or 3, none of which opens a panel outside
				// debug mode, a shown panel slides out; otherwise finishTransition toggles the
				// current panel.
				if (menuPhase == 1) {
					GameEngine.resetInput();
					if (selectedOption >= 0) {
						if (prevSlotItems[selectedOption] == 0
								|| prevSlotItems[selectedOption] == 1
								|| prevSlotItems[selectedOption] == 3) {
							if (slideRight) {
								startTransition(currentPanel, false);
							}
						} else {
							finishTransition();
						}
					}
				}
				break;
			case 1:
				// When all steps are done the new front item's panel slides in (none for items
				// without one), input returns to phase 0 and the panel cursor resets.
				if (slideStep >= slideSteps) {
					currentPanel = mapMenuIndex(slotItems[5]);
					startTransition(currentPanel, true);
					menuPhase = 0;
					GameEngine.resumeScreen();
					cursorRow = 0;
					cursorCol = 0;
				} else {
					switch (slideDir) {
					case 1:
						updateMenuSlideDown();
						break;
					case 2:
						updateMenuSlideUp();
						break;
					}
				}
				break;
			}

			switch (panelState) {
			case 0:
				switch (currentPanel) {
				// Panel 0 starts a new game through actor 20 or the confirm key on the left
				// column, and leaves with startNewGame false through actor 21 or the right column;
				// both go through state 4's exit phase.
				case 0:
					if (GameScreen.debugMode) {
						boolean confirm = false;
						boolean cancel = false;

						// 262160: left, 524352: right, 1048608: confirm
						if (GameEngine.isHardKeyDown(262160)) {
							// Left and right wrap the cursor between columns 0 and 1; the confirm
							// key picks the column under the cursor.
							cursorCol--;
							if (cursorCol < 0) {
								cursorCol = 1;
							}
						} else if (GameEngine.isHardKeyDown(524352)) {
							cursorCol++;
							if (cursorCol > 1) {
								cursorCol = 0;
							}
						} else if (GameEngine.isHardKeyDown(1048608)) {
							if (cursorCol == 0) {
								confirm = true;
								cancel = false;
							} else {
								confirm = false;
								cancel = true;
							}
						}

						if (GameEngine.isActorReleasing(20) || confirm) {
							cursorCol = 0;
							startNewGame = true;
							entering = false;
							updating = false;
							exiting = true;
						} else if (GameEngine.isActorReleasing(21)
								|| cancel) {
							cursorCol = 1;
							startNewGame = false;
							entering = false;
							updating = false;
							exiting = true;
						}
					}
					break;
				case 1: {
					boolean confirm = false;
					boolean cancel = false;

					if (GameEngine.isHardKeyDown(262160)) {
						cursorCol--;
						if (cursorCol < 0) {
							cursorCol = 1;
						}
					} else if (GameEngine.isHardKeyDown(524352)) {
						cursorCol++;
						if (cursorCol > 1) {
							cursorCol = 0;
						}
					} else if (GameEngine.isHardKeyDown(1048608)) {
						if (cursorCol == 0) {
							confirm = true;
							cancel = false;
						} else {
							confirm = false;
							cancel = true;
						}
					}

					// Confirming the exit panel frees all resources and asks the activity to exit;
					// cancel slides the panel out.
					if (GameEngine.isActorReleasing(8) || confirm) {
						cursorCol = 0;

						destroy();
						MainActivity.setAlive(false);
						MainActivity.instance.exitGame();
					} else if (GameEngine.isActorReleasing(9)
							|| cancel) {
						cursorCol = 1;
						finishTransition();
					}
					break;
				}
				case 2: {
					boolean bgmOn = false;
					boolean bgmOff = false;
					boolean sfxOn = false;
					boolean sfxOff = false;
					boolean vibrateOn = false;
					boolean vibrateOff = false;

					// 65540: up, 131328: down
					if (GameEngine.isHardKeyDown(65540)) {
						// Up and down wrap through rows 0 to 4; on row 2, left and right change
						// the volume instead of the column.
						cursorRow--;
						if (cursorRow < 0) {
							cursorRow = 4;
						}
					} else if (GameEngine.isHardKeyDown(131328)) {
						cursorRow++;
						if (cursorRow > 4) {
							cursorRow = 0;
						}
					} else if (GameEngine.isHardKeyDown(262160)) {
						if (cursorRow == 2) {
							// Volume stays within 1 to 4 and is applied to music and effects as
							// level * 25, so 3 gives 75; the level goes into configBytes[2] and
							// save slot 0 is written at once.
							volumeLevel--;
							if (volumeLevel <= 0) {
								volumeLevel = 1;
							}

							setMenuCursorPosition(volumeLevel);
							SoundManager.setBgmVolume(SoundManager2.soundEnabled = volumeLevel * 25);
							SoundManager.setSfxVolume(SoundManager2.soundEnabled);
							GameScreen.configBytes[2] = (byte) volumeLevel;
							DataFileManager.saveSlot(0, GameScreen.configBytes, 64);
						} else {
							cursorCol--;
							if (cursorCol < 0) {
								cursorCol = 1;
							}
						}
					} else if (GameEngine.isHardKeyDown(524352)) {
						if (cursorRow == 2) {
							volumeLevel++;

							if (volumeLevel > 4) {
								volumeLevel = 4;
							}
							setMenuCursorPosition(volumeLevel);
							SoundManager.setBgmVolume(SoundManager2.soundEnabled = volumeLevel * 25);
							SoundManager.setSfxVolume(SoundManager2.soundEnabled);
							GameScreen.configBytes[2] = (byte) volumeLevel;
							DataFileManager.saveSlot(0, GameScreen.configBytes, 64);
						} else {
							cursorCol++;
							if (cursorCol > 1) {
								cursorCol = 0;
							}
						}
					} else if (GameEngine.isHardKeyDown(1048608)) {
						// The confirm key turns the cursor row into one of the yes or no actions
						// below, with column 0 meaning yes and column 1 no.
						switch (cursorRow) {
						case 0:
							if (cursorCol == 0) {
								bgmOn = true;
								bgmOff = false;
							} else {
								bgmOn = false;
								bgmOff = true;
							}
							break;
						case 1:
							if (cursorCol == 0) {
								sfxOn = true;
								sfxOff = false;
							} else {
								sfxOn = false;
								sfxOff = true;
							}
							break;
						case 3:
							if (cursorCol == 0) {
								vibrateOn = true;
								vibrateOff = false;
							} else {
								vibrateOn = false;
								vibrateOff = true;
							}
							break;
						}
					}

					// Each choice updates the pair's animations, records the setting in
					// configBytes and saves slot 0 right away; turning music on starts track 1,
					// turning it off stops all sound, and turning effects off stops effects.
					if (GameEngine.isActorReleasing(22) || bgmOn) {
						cursorRow = 0;
						cursorCol = 0;
						bgmYes.setAnimation(15);
						bgmNo.setAnimation(16);

						GameScreen.configBytes[0] = 1;
						DataFileManager.saveSlot(0, GameScreen.configBytes, 64);
						SoundManager2.playTrack(1);
					} else if (GameEngine.isActorReleasing(23)
							|| bgmOff) {
						cursorRow = 0;
						cursorCol = 1;
						bgmYes.setAnimation(14);
						bgmNo.setAnimation(17);

						GameScreen.configBytes[0] = 0;
						DataFileManager.saveSlot(0, GameScreen.configBytes, 64);
						SoundManager.stopAll();
					} else if (GameEngine.isActorReleasing(24)
							|| sfxOn) {
						cursorRow = 1;
						cursorCol = 0;
						sfxYes.setAnimation(15);
						sfxNo.setAnimation(16);

						GameScreen.configBytes[1] = 1;
						DataFileManager.saveSlot(0, GameScreen.configBytes, 64);
					} else if (GameEngine.isActorReleasing(25)
							|| sfxOff) {
						cursorRow = 1;
						cursorCol = 1;
						sfxYes.setAnimation(14);
						sfxNo.setAnimation(17);

						GameScreen.configBytes[1] = 0;
						DataFileManager.saveSlot(0, GameScreen.configBytes, 64);
						SoundManager.stopSfx();
					} else if (GameEngine.isActorReleasing(15)) {
						cursorRow = 2;
						cursorCol = 0;

						// A tap on the slider moves the volume one level toward the side of the
						// knob that was touched, not to the touched point.
						if (volumeSlider.targetX > volumeKnobX) {
							volumeLevel++;
							if (volumeLevel > 4) {
								volumeLevel = 4;
							}
						} else if (volumeSlider.targetX < volumeKnobX) {
							volumeLevel--;
							if (volumeLevel <= 0) {
								volumeLevel = 1;
							}
						}

						setMenuCursorPosition(volumeLevel);
						SoundManager.setBgmVolume(SoundManager2.soundEnabled = volumeLevel * 25);
						SoundManager.setSfxVolume(SoundManager2.soundEnabled);
						GameScreen.configBytes[2] = (byte) volumeLevel;
						DataFileManager.saveSlot(0, GameScreen.configBytes, 64);
					} else if (GameEngine.isActorReleasing(10) || vibrateOn) {
						cursorRow = 4;
						cursorCol = 0;
						// The device vibrates for 300 ms when vibration is switched on.
						GameScreen.configBytes[3] = 1;

						if (GameScreen.configBytes[3] != 0) {
							((Vibrator) MainActivity.instance
									.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300L);
						}

						vibrateYes.setAnimation(10);
						vibrateNo.setAnimation(11);
						DataFileManager.saveSlot(0, GameScreen.configBytes, 64);
					} else if (GameEngine.isActorReleasing(11) || vibrateOff) {
						cursorRow = 4;
						cursorCol = 1;

						vibrateYes.setAnimation(9);
						vibrateNo.setAnimation(12);

						GameScreen.configBytes[3] = 0;
						DataFileManager.saveSlot(0, GameScreen.configBytes, 64);
					}
					break;
				}
				case 4: {
					boolean confirm = false;
					boolean cancel = false;

					if (GameEngine.isHardKeyDown(262160)) {
						cursorCol--;
						if (cursorCol < 0) {
							cursorCol = 1;
						}
					} else if (GameEngine.isHardKeyDown(524352)) {
						cursorCol++;
						if (cursorCol > 1) {
							cursorCol = 0;
						}
					} else if (GameEngine.isHardKeyDown(1048608)) {
						if (cursorCol == 0) {
							confirm = true;
							cancel = false;
						} else {
							confirm = false;
							cancel = true;
						}
					}

					// Confirming panel 4 pauses the menu, overlays update screen 9 with its button
					// actor 28 and hands control to state 9, which returns to the menu without
					// running state 4's entering phase.
					if (GameEngine.isActorReleasing(26) || confirm) {
						cursorCol = 0;
						SoundManager.stopAll();
						GameEngine.pauseMenu();

						loadingScreen = new Screen(9);
						loadingButton = new Actor(28);
						loadingButton.init(panelData, 5, 6,
								(screenWidth >> 1) - 50, 270);
						GameEngine.switchScreen(9);
						GameEngine.disableSpecial();
						setGameState(9);

						entering = false;
						updating = true;
						exiting = false;
					} else if (GameEngine.isActorReleasing(27)
							|| cancel) {
						cursorCol = 1;
						finishTransition();
					}
					break;
				}
				}
				break;
			case 1: {
				int panel = currentPanel;
				if (panel != -1) {
					// flag false makes moveTowards consider only x, so the panel slides
					// horizontally at mainMenuPanelSpeed.
					boolean arrivedPanel = moveTowards(
							panelX << fixedShift, panelY << fixedShift,
							panelTargetX << fixedShift,
							panelTargetY << fixedShift, mainMenuPanelSpeed
									<< fixedShift >> 1, mainMenuPanelSpeed
									<< fixedShift, false);
					if (arrivedPanel) {
						panelX = panelTargetX;
					} else {
						panelX += moveDeltaX >> fixedShift;
					}

					// At rest, the buttons of a panel that slid in are enabled and panelVisible
					// lets the cursor be drawn; a panel that slid out leaves all buttons disabled.
					if (arrivedPanel) {
						panelState = 0;
						clearButtons();

						if (slideRight) {
							switch (panel) {
							case 0:
								panelVisible = true;
								GameEngine.enableActor(panel0Left);
								GameEngine.enableActor(panel0Right);
								break;
							case 1:
								panelVisible = true;
								GameEngine.enableActor(panel1Left);
								GameEngine.enableActor(panel1Right);
								break;
							case 2:
								panelVisible = true;
								GameEngine.enableActor(vibrateYes);
								GameEngine.enableActor(vibrateNo);
								GameEngine.enableActor(bgmYes);
								GameEngine.enableActor(bgmNo);
								GameEngine.enableActor(sfxYes);
								GameEngine.enableActor(sfxNo);
								GameEngine.enableActor(volumeSlider);
								break;
							case 4:
								panelVisible = true;
								GameEngine.enableActor(panel4Left);
								GameEngine.enableActor(panel4Right);
								break;
							}
						}
					}

					// Runs on every frame of the slide so the buttons move with the panel.
					updateButtonPositions();
				}
				break;
			}
			}
			break;
		}
	}

	/**
	 * Toggle the current panel open or closed.
	 */
	private void finishTransition() {
		// Does nothing while a panel is moving; otherwise slides the current panel out if it is
		// in, or back in if it is out.
		if (panelState == 0) {
			if (slideRight) {
				startTransition(currentPanel, false);
			} else {
				startTransition(currentPanel, true);
			}
		}
	}

	/**
	 * Clear all panel buttons.
	 */
	private void clearButtons() {
		// Disables all thirteen panel buttons whichever panel is shown.
		GameEngine.disableActor(vibrateYes);
		GameEngine.disableActor(vibrateNo);
		GameEngine.disableActor(bgmYes);
		GameEngine.disableActor(bgmNo);
		GameEngine.disableActor(sfxYes);
		GameEngine.disableActor(sfxNo);
		GameEngine.disableActor(panel1Left);
		GameEngine.disableActor(panel1Right);
		GameEngine.disableActor(volumeSlider);
		GameEngine.disableActor(panel0Left);
		GameEngine.disableActor(panel0Right);
		GameEngine.disableActor(panel4Left);
		GameEngine.disableActor(panel4Right);
		panelVisible = false;
	}

	/**
	 * Update menu slide down transition.
	 */
	private void updateMenuSlideDown() {
		// Runs one frame of a forward slide: every item moves from slot i to slot i + 1 and the
		// item in slot 5 wraps to slot 0, coming in from the first-item hide point. All items
		// travel together because the destination slots start empty, and an item stops once its
		// destination has been filled. When the item bound for slot 5 or slot 1 arrives,
		// slidePending ends the step: everything snaps to its new slot and the actor bounds are
		// updated. The next frame takes a fresh snapshot and starts another step until slideSteps
		// are done.
		if (slideSteps > 0) {
			if (slidePending && slideStep < slideSteps) {
				slidePending = false;
				for (int i = 0; i < 6; i++) {
					prevSlotItems[i] = slotItems[i];
					slotItems[i] = -1;
				}

				// Each new step sends the front item to its hide point again so it can wrap
				// around.
				menuItemXY[(prevSlotItems[5] << 1) + 0] = firstItemHideX;
				menuItemXY[(prevSlotItems[5] << 1) + 1] = firstItemHideY;
				menuItemSize[(prevSlotItems[5] << 1) + 0] = firstItemHideScaleW;
				menuItemSize[(prevSlotItems[5] << 1) + 1] = firstItemHideScaleH;
				menuAlphas[prevSlotItems[5]] = itemFadeSpeed;
			}

			if (slideStep < slideSteps) {
				for (int i = 5; i >= 0; i--) {
					if (i == 5) {
						if (slotItems[0] == -1) {
							itemArrived = moveTowards(menuItemXY[(prevSlotItems[i] << 1) + 0] << fixedShift,
											menuItemXY[(prevSlotItems[i] << 1) + 1] << fixedShift,
											menuItemPos[0] << fixedShift,
											menuItemPos[1] << fixedShift,
											menuSpeed << fixedShift >> 1,
											menuSpeed << fixedShift, true);
							if (itemArrived) {
								itemArrived = false;

								menuItemXY[(prevSlotItems[i] << 1) + 0] = menuItemPos[0];
								menuItemXY[(prevSlotItems[i] << 1) + 1] = menuItemPos[1];
								slotItems[0] = prevSlotItems[i];
								menuItemSize[(prevSlotItems[i] << 1) + 0] = menuItemScale[0];
								menuItemSize[(prevSlotItems[i] << 1) + 1] = menuItemScale[1];
								menuAlphas[prevSlotItems[i]] = menuAlphaTargets[0];
							} else {
								menuItemXY[(prevSlotItems[i] << 1) + 0] += moveDeltaX >> fixedShift;
								menuItemXY[(prevSlotItems[i] << 1) + 1] += moveDeltaY >> fixedShift;

								if (menuItemSize[(prevSlotItems[i] << 1) + 0] > menuItemScale[0]) {
									menuItemSize[(prevSlotItems[i] << 1) + 0] = menuItemScale[0];
								} else {
									menuItemSize[(prevSlotItems[i] << 1) + 0] += 3;
								}

								if (menuItemSize[(prevSlotItems[i] << 1) + 1] > menuItemScale[1]) {
									menuItemSize[(prevSlotItems[i] << 1) + 1] = menuItemScale[1];
								} else {
									menuItemSize[(prevSlotItems[i] << 1) + 1]++;
								}

								if (menuAlphas[prevSlotItems[i]] > menuAlphaTargets[0]) {
									menuAlphas[prevSlotItems[i]] = menuAlphaTargets[0];
								} else {
									menuAlphas[prevSlotItems[i]] += 2;
								}
							}
						}
					} else if (slotItems[i + 1] == -1) {
						// (i + 1 << 1) parses as (i + 1) << 1 because + binds tighter than <<,
						// giving the x index of slot i + 1; for i = 2 that is entry 6.
						itemArrived = moveTowards(menuItemXY[(prevSlotItems[i] << 1) + 0] << fixedShift,
										menuItemXY[(prevSlotItems[i] << 1) + 1] << fixedShift,
										menuItemPos[(i + 1 << 1) + 0] << fixedShift,
										menuItemPos[(i + 1 << 1) + 1] << fixedShift,
										menuSpeed << fixedShift >> 1,
										menuSpeed << fixedShift, true);
						if (itemArrived) {
							itemArrived = false;

							if (i == 4) {
								menuItemXY[(prevSlotItems[i] << 1) + 0] = menuItemPos[(i + 1 << 1) + 0];
								menuItemXY[(prevSlotItems[i] << 1) + 1] = menuItemPos[(i + 1 << 1) + 1];
								slotItems[i + 1] = prevSlotItems[i];
								slidePending = true;
								menuItemSize[(prevSlotItems[i] << 1) + 0] = menuItemScale[(i + 1 << 1) + 0];
								menuItemSize[(prevSlotItems[i] << 1) + 1] = menuItemScale[(i + 1 << 1) + 1];
								menuAlphas[prevSlotItems[i]] = menuAlphaTargets[i + 1];
							} else if (i == 0) {
								menuItemXY[(prevSlotItems[i] << 1) + 0] = menuItemPos[(i + 1 << 1) + 0];
								menuItemXY[(prevSlotItems[i] << 1) + 1] = menuItemPos[(i + 1 << 1) + 1];
								slotItems[i + 1] = prevSlotItems[i];
								slidePending = true;
								menuItemSize[(prevSlotItems[i] << 1) + 0] = menuItemScale[(i + 1 << 1) + 0];
								menuItemSize[(prevSlotItems[i] << 1) + 1] = menuItemScale[(i + 1 << 1) + 1];
								menuAlphas[prevSlotItems[i]] = menuAlphaTargets[i + 1];
							} else {
								menuItemXY[(prevSlotItems[i] << 1) + 0] = menuItemPos[(i + 1 << 1) + 0];
								menuItemXY[(prevSlotItems[i] << 1) + 1] = menuItemPos[(i + 1 << 1) + 1];
								slotItems[i + 1] = prevSlotItems[i];
								menuItemSize[(prevSlotItems[i] << 1) + 0] = menuItemScale[(i + 1 << 1) + 0];
								menuItemSize[(prevSlotItems[i] << 1) + 1] = menuItemScale[(i + 1 << 1) + 1];
								menuAlphas[prevSlotItems[i]] = menuAlphaTargets[i + 1];
							}
						} else {
							menuItemXY[(prevSlotItems[i] << 1) + 0] += moveDeltaX >> fixedShift;
							menuItemXY[(prevSlotItems[i] << 1) + 1] += moveDeltaY >> fixedShift;

							// Width grows by 3, height by 1 and alpha by 2 per frame, each capped
							// at the destination slot's value.
							if (menuItemSize[(prevSlotItems[i] << 1) + 0] > menuItemScale[(i + 1 << 1) + 0]) {
								menuItemSize[(prevSlotItems[i] << 1) + 0] = menuItemScale[(i + 1 << 1) + 0];
							} else {
								menuItemSize[(prevSlotItems[i] << 1) + 0] += 3;
							}

							if (menuItemSize[(prevSlotItems[i] << 1) + 1] > menuItemScale[(i + 1 << 1) + 1]) {
								menuItemSize[(prevSlotItems[i] << 1) + 1] = menuItemScale[(i + 1 << 1) + 1];
							} else {
								menuItemSize[(prevSlotItems[i] << 1) + 1]++;
							}

							if (menuAlphas[prevSlotItems[i]] > menuAlphaTargets[i + 1]) {
								menuAlphas[prevSlotItems[i]] = menuAlphaTargets[i + 1];
							} else {
								menuAlphas[prevSlotItems[i]] += 2;
							}
						}
					}
				}

				// The snap places every item at its destination even if it was still travelling,
				// so each step ends with a consistent layout and touch bounds.
				if (slidePending) {
					slideStep += 1;

					menuItemXY[(prevSlotItems[5] << 1) + 0] = menuItemPos[0];
					menuItemXY[(prevSlotItems[5] << 1) + 1] = menuItemPos[1];
					slotItems[0] = prevSlotItems[5];
					menuItemSize[(prevSlotItems[5] << 1) + 0] = menuItemScale[0];
					menuItemSize[(prevSlotItems[5] << 1) + 1] = menuItemScale[1];
					menuAlphas[prevSlotItems[5]] = menuAlphaTargets[0];

					for (int i = 4; i >= 0; i--) {
						slotItems[i + 1] = prevSlotItems[i];
						menuItemXY[(prevSlotItems[i] << 1) + 0] = menuItemPos[(i + 1 << 1) + 0];
						menuItemXY[(prevSlotItems[i] << 1) + 1] = menuItemPos[(i + 1 << 1) + 1];
						menuItemSize[(prevSlotItems[i] << 1) + 0] = menuItemScale[(i + 1 << 1) + 0];
						menuItemSize[(prevSlotItems[i] << 1) + 1] = menuItemScale[(i + 1 << 1) + 1];
						menuAlphas[prevSlotItems[i]] = menuAlphaTargets[i + 1];

						GameEngine.setActorBounds(slotItems[i + 1],
								menuItemXY[(slotItems[i + 1] << 1) + 0],
								menuItemXY[(slotItems[i + 1] << 1) + 1],
								menuItemSize[(slotItems[i + 1] << 1) + 0],
								menuItemSize[(slotItems[i + 1] << 1) + 1]);
					}

					slotItems[0] = prevSlotItems[5];
					GameEngine.setActorBounds(slotItems[0],
							menuItemXY[(slotItems[0] << 1) + 0],
							menuItemXY[(slotItems[0] << 1) + 1],
							menuItemSize[(slotItems[0] << 1) + 0],
							menuItemSize[(slotItems[0] << 1) + 1]);
				}
			}

			// While a step is in progress the speed rises by one every maxAccelFrames + 1 frames,
			// up to maxMenuSpeed: with maxAccelFrames 3 the counter runs 1, 2, 3 and the fourth
			// frame adds 1.
			if (!slidePending && slideStep < slideSteps) {
				if (menuSpeed < maxMenuSpeed) {
					if (accelCounter < maxAccelFrames) {
						accelCounter++;
					} else {
						accelCounter = 0;
						menuSpeed++;
					}
				} else {
					menuSpeed = maxMenuSpeed;
				}
			}
		}
	}

	/**
	 * Update menu slide up transition.
	 */
	private void updateMenuSlideUp() {
		// Mirror of updateMenuSlideDown for the backward slide: every item moves from slot i to
		// slot i - 1 and the item in slot 0 wraps to slot 5, entering from the last-item hide
		// point. Width shrinks by 3, height by 1 and alpha by 2 per frame down to the destination
		// slot's values. A step completes when the item bound for slot 0 arrives, after which
		// everything snaps and the actor bounds are refreshed.
		if (slideSteps > 0) {
			if (slidePending && slideStep < slideSteps) {
				slidePending = false;
				for (int i = 0; i < 6; i++) {
					prevSlotItems[i] = slotItems[i];
					slotItems[i] = -1;
				}

				menuItemXY[(prevSlotItems[0] << 1) + 0] = lastItemHideX;
				menuItemXY[(prevSlotItems[0] << 1) + 1] = lastItemHideY;
				menuItemSize[(prevSlotItems[0] << 1) + 0] = lastItemHideScaleW;
				menuItemSize[(prevSlotItems[0] << 1) + 1] = lastItemHideScaleH;
				menuAlphas[prevSlotItems[0]] = itemFadeSpeed;
			}

			if (slideStep < slideSteps) {
				for (int i = 0; i < 6; i++) {
					if (i == 0) {
						if (slotItems[5] == -1) {
							itemArrived = moveTowards(menuItemXY[(prevSlotItems[i] << 1) + 0] << fixedShift,
											menuItemXY[(prevSlotItems[i] << 1) + 1] << fixedShift,
											menuItemPos[10] << fixedShift,
											menuItemPos[11] << fixedShift,
											menuSpeed << fixedShift >> 1,
											menuSpeed << fixedShift, true);
							if (itemArrived) {
								itemArrived = false;

								menuItemXY[(prevSlotItems[i] << 1) + 0] = menuItemPos[10];
								menuItemXY[(prevSlotItems[i] << 1) + 1] = menuItemPos[11];
								slotItems[5] = prevSlotItems[i];
								menuItemSize[(prevSlotItems[i] << 1) + 0] = menuItemScale[10];
								menuItemSize[(prevSlotItems[i] << 1) + 1] = menuItemScale[11];
								menuAlphas[prevSlotItems[i]] = menuAlphaTargets[5];
							} else {
								menuItemXY[(prevSlotItems[i] << 1) + 0] += moveDeltaX >> fixedShift;
								menuItemXY[(prevSlotItems[i] << 1) + 1] += moveDeltaY >> fixedShift;
								if (menuItemSize[(prevSlotItems[i] << 1) + 0] <= menuItemScale[10]) {
									menuItemSize[(prevSlotItems[i] << 1) + 0] = menuItemScale[10];
								} else {
									menuItemSize[(prevSlotItems[i] << 1) + 0] -= 3;
								}

								if (menuItemSize[(prevSlotItems[i] << 1) + 1] <= menuItemScale[11]) {
									menuItemSize[(prevSlotItems[i] << 1) + 1] = menuItemScale[11];
								} else {
									menuItemSize[(prevSlotItems[i] << 1) + 1]--;
								}

								if (menuAlphas[prevSlotItems[i]] <= menuAlphaTargets[5]) {
									menuAlphas[prevSlotItems[i]] = menuAlphaTargets[5];
								} else {
									menuAlphas[prevSlotItems[i]] -= 2;
								}
							}
						}
					} else if (slotItems[i - 1] == -1) {
						itemArrived = moveTowards(menuItemXY[(prevSlotItems[i] << 1) + 0] << fixedShift,
										menuItemXY[(prevSlotItems[i] << 1) + 1] << fixedShift,
										menuItemPos[(i - 1 << 1) + 0] << fixedShift,
										menuItemPos[(i - 1 << 1) + 1] << fixedShift,
										menuSpeed << fixedShift >> 1,
										menuSpeed << fixedShift, true);
						if (itemArrived) {
							itemArrived = false;

							if (i == 1) {
								menuItemXY[(prevSlotItems[i] << 1) + 0] = menuItemPos[(i - 1 << 1) + 0];
								menuItemXY[(prevSlotItems[i] << 1) + 1] = menuItemPos[(i - 1 << 1) + 1];
								slotItems[i - 1] = prevSlotItems[i];
								slidePending = true;
								menuItemSize[(prevSlotItems[i] << 1) + 0] = menuItemScale[(i - 1 << 1) + 0];
								menuItemSize[(prevSlotItems[i] << 1) + 1] = menuItemScale[(i - 1 << 1) + 1];
								menuAlphas[prevSlotItems[i]] = menuAlphaTargets[i - 1];
							} else if (i == 5) {
								menuItemXY[(prevSlotItems[i] << 1) + 0] = menuItemPos[(i - 1 << 1) + 0];
								menuItemXY[(prevSlotItems[i] << 1) + 1] = menuItemPos[(i - 1 << 1) + 1];
								slotItems[i - 1] = prevSlotItems[i];
								menuItemSize[(prevSlotItems[i] << 1) + 0] = menuItemScale[(i - 1 << 1) + 0];
								menuItemSize[(prevSlotItems[i] << 1) + 1] = menuItemScale[(i - 1 << 1) + 1];
								menuAlphas[prevSlotItems[i]] = menuAlphaTargets[i - 1];
							} else {
								menuItemXY[(prevSlotItems[i] << 1) + 0] = menuItemPos[(i - 1 << 1) + 0];
								menuItemXY[(prevSlotItems[i] << 1) + 1] = menuItemPos[(i - 1 << 1) + 1];
								slotItems[i - 1] = prevSlotItems[i];
								menuItemSize[(prevSlotItems[i] << 1) + 0] = menuItemScale[(i - 1 << 1) + 0];
								menuItemSize[(prevSlotItems[i] << 1) + 1] = menuItemScale[(i - 1 << 1) + 1];
								menuAlphas[prevSlotItems[i]] = menuAlphaTargets[i - 1];
							}
						} else {
							menuItemXY[(prevSlotItems[i] << 1) + 0] += moveDeltaX >> fixedShift;
							menuItemXY[(prevSlotItems[i] << 1) + 1] += moveDeltaY >> fixedShift;
							if (menuItemSize[(prevSlotItems[i] << 1) + 0] <= menuItemScale[(i - 1 << 1) + 0]) {
								menuItemSize[(prevSlotItems[i] << 1) + 0] = menuItemScale[(i - 1 << 1) + 0];
							} else {
								menuItemSize[(prevSlotItems[i] << 1) + 0] -= 3;
							}

							if (menuItemSize[(prevSlotItems[i] << 1) + 1] <= menuItemScale[(i - 1 << 1) + 1]) {
								menuItemSize[(prevSlotItems[i] << 1) + 1] = menuItemScale[(i - 1 << 1) + 1];
							} else {
								menuItemSize[(prevSlotItems[i] << 1) + 1]--;
							}

							if (menuAlphas[prevSlotItems[i]] <= menuAlphaTargets[i - 1]) {
								menuAlphas[prevSlotItems[i]] = menuAlphaTargets[i - 1];
							} else {
								menuAlphas[prevSlotItems[i]] -= 2;
							}
						}
					}
				}

				if (slidePending) {
					slideStep += 1;

					menuItemXY[(prevSlotItems[0] << 1) + 0] = menuItemPos[10];
					menuItemXY[(prevSlotItems[0] << 1) + 1] = menuItemPos[11];
					slotItems[5] = prevSlotItems[0];
					menuItemSize[(prevSlotItems[0] << 1) + 0] = menuItemScale[10];
					menuItemSize[(prevSlotItems[0] << 1) + 1] = menuItemScale[11];
					menuAlphas[prevSlotItems[0]] = menuAlphaTargets[5];

					for (int i = 1; i < 6; i++) {
						slotItems[i - 1] = prevSlotItems[i];
						menuItemXY[(prevSlotItems[i] << 1) + 0] = menuItemPos[(i - 1 << 1) + 0];
						menuItemXY[(prevSlotItems[i] << 1) + 1] = menuItemPos[(i - 1 << 1) + 1];
						menuItemSize[(prevSlotItems[i] << 1) + 0] = menuItemScale[(i - 1 << 1) + 0];
						menuItemSize[(prevSlotItems[i] << 1) + 1] = menuItemScale[(i - 1 << 1) + 1];
						menuAlphas[prevSlotItems[i]] = menuAlphaTargets[i - 1];

						GameEngine.setActorBounds(slotItems[i - 1],
								menuItemXY[(slotItems[i - 1] << 1) + 0],
								menuItemXY[(slotItems[i - 1] << 1) + 1],
								menuItemSize[(slotItems[i - 1] << 1) + 0],
								menuItemSize[(slotItems[i - 1] << 1) + 1]);
					}

					slotItems[5] = prevSlotItems[0];
					GameEngine.setActorBounds(slotItems[5],
							menuItemXY[(slotItems[5] << 1) + 0],
							menuItemXY[(slotItems[5] << 1) + 1],
							menuItemSize[(slotItems[5] << 1) + 0],
							menuItemSize[(slotItems[5] << 1) + 1]);
				}
			}

			if (!slidePending && slideStep < slideSteps) {
				if (menuSpeed < maxMenuSpeed) {
					if (accelCounter < maxAccelFrames) {
						accelCounter++;
					} else {
						accelCounter = 0;
						menuSpeed++;
					}
				} else {
					menuSpeed = maxMenuSpeed;
				}
			}
		}
	}

	/**
	 * Draw main menu items and panels.
	 */
	private void drawMenu() {
		// Draws the six items in item-id order from 5 down to 0 using each item's position, size
		// and alpha, then the extra button, then the current panel with its buttons and, once the
		// panel has slid in, the cursor. Items at a non-positive x or y are skipped.
		for (int i = 5; i >= 0; i--) {
			if (menuItemXY[(i << 1) + 0] > 0
					&& menuItemXY[(i << 1) + 1] > 0) {
				// Item alpha applies only while menuPhase is not 0 and the item is narrower than
				// 94; otherwise items are drawn opaque.
				if (menuItemSize[(i << 1) + 0] < 94 && menuPhase != 0) {
					menuPaint.setAlpha(menuAlphas[i]);
				} else {
					menuPaint.setAlpha(255);
				}

				Bitmap src = bitmaps[i + 17];
				int x = menuItemXY[(i << 1) + 0];
				int y = menuItemXY[(i << 1) + 1];
				int dstW = menuItemSize[(i << 1) + 0];
				int dstH = menuItemSize[(i << 1) + 1];
				Paint paint = menuPaint;

				// A negative size falls back to the image's own size.
				if (dstW < 0) {
					dstW = src.getWidth();
				}
				if (dstH < 0) {
					dstH = src.getHeight();
				}

				srcRect.set(0, 0, src.getWidth(), src.getHeight());
				dstRect.set(x, y, dstW + x, dstH + y);
				drawCanvas.drawBitmap(src, srcRect, dstRect, paint);
			}
		}

		// The extra button is drawn only with channel flag 12, where it is created.
		if (ChannelConfig.hasFlag(12) && moreButton != null) {
			moreButton.draw(painter);
		}

		if (currentPanel >= 0) {
			switch (currentPanel) {
			case 0:
				panelSprite.setSequence(0);
				panelSprite.draw(painter, panelX, panelY);

				panel0Left.drawAt(painter, panel0Left.offsetX,
						panel0Left.offsetY);
				panel0Right.drawAt(painter, panel0Right.offsetX,
						panel0Right.offsetY);

				if (panelVisible) {
					if (cursorCol == 0) {
						cursorSprite.draw(painter, 97, 372);
					} else {
						cursorSprite.draw(painter, 218, 372);
					}

					cursorSprite.update();
				}
				break;
			case 1:
				panelSprite.setSequence(1);
				panelSprite.draw(painter, panelX, panelY);

				panel1Left.drawAt(painter, panel1Left.offsetX,
						panel1Left.offsetY);
				panel1Right.drawAt(painter, panel1Right.offsetX,
						panel1Right.offsetY);

				if (panelVisible) {
					if (cursorCol == 0) {
						cursorSprite.draw(painter, 97, 372);
					} else {
						cursorSprite.draw(painter, 218, 372);
					}

					cursorSprite.update();
				}
				break;
			case 2:
				panelSprite.setSequence(2);
				panelSprite.draw(painter, panelX, panelY);

				vibrateYes.drawAt(painter, vibrateYes.offsetX,
						vibrateYes.offsetY);
				vibrateNo.drawAt(painter, vibrateNo.offsetX,
						vibrateNo.offsetY);
				bgmYes.drawAt(painter, bgmYes.offsetX, bgmYes.offsetY);
				bgmNo.drawAt(painter, bgmNo.offsetX, bgmNo.offsetY);
				sfxYes.drawAt(painter, sfxYes.offsetX, sfxYes.offsetY);
				sfxNo.drawAt(painter, sfxNo.offsetX, sfxNo.offsetY);

				if (panelVisible) {
					volumeKnobSprite.draw(painter, volumeKnobX, volumeKnobY);
				}

				// Options panel cursor positions: rows 0, 1 and 3 have yes and no columns at x 155
				// and 235, and row 2 points at the volume slider.
				switch (cursorRow) {
				case 0:
					if (panelVisible) {
						if (cursorCol == 0) {
							cursorSprite.draw(painter, 155, 180);
						} else {
							cursorSprite.draw(painter, 235, 180);
						}
						cursorSprite.update();
					}
					break;
				case 1:
					if (panelVisible) {
						if (cursorCol == 0) {
							cursorSprite.draw(painter, 155, 242);
						} else {
							cursorSprite.draw(painter, 235, 242);
						}
						cursorSprite.update();
					}
					break;
				case 2:
					if (panelVisible) {
						cursorSprite.draw(painter, 98, 303);
						cursorSprite.update();
					}
					break;
				case 3:
					if (panelVisible) {
						if (cursorCol == 0) {
							cursorSprite.draw(painter, 155, 365);
						} else {
							cursorSprite.draw(painter, 235, 365);
						}
						cursorSprite.update();
					}
					break;
				}
				break;
			case 3:
				if (!ChannelConfig.hasFlag(12)) {
					panelSprite.setSequence(3);
					panelSprite.draw(painter, panelX, panelY);
				}
				break;
			case 4:
				panelSprite.setSequence(23);
				panelSprite.draw(painter, panelX, panelY);

				panel4Left.drawAt(painter, panel4Left.offsetX,
						panel4Left.offsetY);
				panel4Right.drawAt(painter, panel4Right.offsetX,
						panel4Right.offsetY);

				if (panelVisible) {
					if (cursorCol == 0) {
						cursorSprite.draw(painter, 97, 372);
					} else {
						cursorSprite.draw(painter, 218, 372);
					}

					cursorSprite.update();
				}
				break;
			}
		}
	}

	/**
	 * Update button positions from panel X.
	 */
	private void updateButtonPositions() {
		// Each button keeps a fixed offset from the panel: x = panelX - 211 + its resting
		// position. With the panel at rest at 205 a button placed at 97 sits at 91; with the panel
		// hidden at -180 it is at -294, off the screen. Only x changes; y stays as set by init.
		panel1Left.offsetX = (panelX - 205 - 6 + 97);
		panel1Right.offsetX = (panelX - 205 - 6 + 218);

		vibrateYes.offsetX = (panelX - 205 - 6 + 185);
		vibrateNo.offsetX = (panelX - 205 - 6 + 265);
		bgmYes.offsetX = (panelX - 205 - 6 + 185);
		bgmNo.offsetX = (panelX - 205 - 6 + 265);
		sfxYes.offsetX = (panelX - 205 - 6 + 185);
		sfxNo.offsetX = (panelX - 205 - 6 + 265);

		panel0Left.offsetX = (panelX - 205 - 6 + 97);
		panel0Right.offsetX = (panelX - 205 - 6 + 218);

		panel4Left.offsetX = (panelX - 205 - 6 + 97);
		panel4Right.offsetX = (panelX - 205 - 6 + 218);
	}

	/**
	 * Resets all splash items.
	 */
	private void resetSplashItems() {
		// Returns all four splash items to idle at their start positions, aimed at their end
		// positions, with step 1 and direction -1 so the next setItemState(i, 2) sends them
		// outward.
		for (int i = 0; i < 4; i++) {
			spriteDone[i] = false;
			spriteState[i] = 0;
			spriteStep[i] = 1;
			spriteFlip[i] = -1;

			spriteCur[(i << 1) + 0] = spriteStart[(i << 1) + 0];
			spriteCur[(i << 1) + 1] = spriteStart[(i << 1) + 1];
			spriteTarget[(i << 1) + 0] = spriteEnd[(i << 1) + 0];
			spriteTarget[(i << 1) + 1] = spriteEnd[(i << 1) + 1];
		}
	}

	/**
	 * Draws the Spotlight
	 */
	private void drawSpotlight() {
		// Blacks out the screen around the spotlight: four rectangles cover everything outside the
		// oval's bounding box, then 65 stroked ovals 3 pixels wide, each 2 pixels larger on every
		// side than the last, cover a band up to 130 pixels outside the oval, including the
		// corners between the oval and its box.
		bgPaint.setColor(0xff000000);
		bgPaint.setStyle(Paint.Style.FILL);
		strokePaint.setColor(0xff000000);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(1);

		drawCanvas.drawRect(0, 0, spreadOval.left, screenHeight, bgPaint);
		drawCanvas.drawRect(spreadOval.right, 0, screenWidth, screenHeight, bgPaint);
		drawCanvas.drawRect(spreadOval.left, 0, spreadOval.right, spreadOval.top, bgPaint);
		drawCanvas.drawRect(spreadOval.left, spreadOval.bottom, spreadOval.right, screenHeight,
				bgPaint);

		spreadOvalTmp.left = spreadOval.left;
		spreadOvalTmp.top = spreadOval.top;
		spreadOvalTmp.right = spreadOval.right;
		spreadOvalTmp.bottom = spreadOval.bottom;

		strokePaint.setStrokeWidth(3);
		int i = 0;
		while (i < 65) {
			spreadOvalTmp.left -= 2.0f;
			spreadOvalTmp.top -= 2.0f;
			spreadOvalTmp.right += 2.0f;
			spreadOvalTmp.bottom += 2.0F;
			drawCanvas.drawOval(spreadOvalTmp, strokePaint);
			i++;
		}
	}

	/**
	 * Updates the Clouds Position
	 */
	private void updateClouds() {
		// Moves each cloud left by cloudSpeed per frame; once it has passed fully beyond the left
		// edge it restarts at the right edge at a new random height.
		for (int i = 0; i < cloudCount; i++) {
			if (bitmapWidths[9 + i] + cloudPos[(i << 1) + 0] < 0) {
				cloudPos[(i << 1) + 0] = screenWidth;
				int y = screenHeight;
				if (y != 0) {
					int rand = random.nextInt();
					if (rand < 0) {
						rand *= -1;
					}
					y = rand % y;
				}
				cloudPos[(i << 1) + 1] = y;
			} else {
				cloudPos[(i << 1) + 0] -= cloudSpeed;
			}
		}
	}

	/**
	 * Draws the Clouds
	 */
	private void drawClouds() {
		for (int i = 0; i < cloudCount; i++) {
			drawImage(9 + i, cloudPos[(i << 1) + 0], cloudPos[(i << 1) + 1], 0);
		}
	}

	/**
	 * Initializes the Stars
	 */
	private void initStars() {
		// All stars share one looping animator in slot 0 and are scattered at random over the
		// upper half of the screen: x from 0 up to screenWidth and y from 0 up to centerY, both
		// upper bounds excluded.
		SpriteData starsData = new SpriteData(resources.getString(R.string.MAINMENU_STAR_EFFECT));
		animators[0] = new SpriteAnimator(starsData);
		animators[0].looping = true;
		animators[0].reset();

		starMinX = 0;
		starMaxX = screenWidth;
		starMinY = 0;
		starMaxY = centerY;
		starPos = new int[starCount * 2];
		for (int i = 0; i < starCount; i++) {
			int x = starMaxX;
			if (x != starMinX) {
				int rand = random.nextInt();
				if (rand < 0) {
					rand *= -1;
				}
				x = rand % (x - starMinX) + starMinX;
			}
			starPos[(i << 1) + 0] = x;

			int y = starMaxY;
			if (y != starMinY) {
				int rand = random.nextInt();
				if (rand < 0) {
					rand *= -1;
				}
				y = rand % (y - starMinY) + starMinY;
			}
			starPos[(i << 1) + 1] = y;
		}
	}

	/**
	 * Draws the Stars
	 */
	private void drawStars() {
		// update runs after each star rather than once per frame, so consecutive stars are drawn
		// at different points of the shared animation.
		for (int i = 0; i < starCount; i++) {
			animators[0].draw(this.painter, starPos[(i << 1) + 0],
					starPos[(i << 1) + 1]);
			animators[0].update();
		}
	}

	/** Splash was skipped, menu assets still have to be loaded. */
	private boolean reloadPending;

	/** Draw the debug overlay. */
	private boolean resetDebug = false;

	/** Show debug value flag. */
	private boolean showDebugValue = false;

	/** Use the blurred hint images on the splash. */
	private boolean hasHint = false;

	/** Windows resources. */
	private Resources resources;

	public final int indexZero;
	public final int indexOne;
	public final int indexTwo;
	public final int indexThree;
	public final int indexFour;

	public int screenWidth;
	public int screenHeight;

	/** Screen center x. */
	public int centerX;

	/** Screen center y. */
	public int centerY;

	/**
	 * Game state ids as run dispatches them: 0 start-up and version check, 1 logos, 2 sound
	 * prompt, 3 splash intro, 4 main menu, 5 and 8 leaving the menu, 6 comic pages, 7 loading, 9
	 * update download, 10 version info, 11 login.
	 */
	public int gameState;

	/**
	 * Set by setGameState to the state being left.
	 */
	public int previousState;

	/** Game state phase, 0=entering, 1=updating, 2=exiting. */
	public int statePhase;

	public final int phaseInit;
	public final int phaseRun;
	public final int phaseExit;

	private boolean logo1Start;
	private boolean logo2Start;
	private boolean logo3Start;

	/**
	 * Pixels per frame before the fixed-point shift; moveTowards callers pass half of each as the
	 * step and the full value as the arrival threshold.
	 */
	private final int splashMapSpeed;
	private final int splashGirlsSpeed;
	private final int splashSpreadSpeed;
	private final int splashLogoSpeed;

	private final int mainMenuItemSpeed;
	private final int mainMenuPanelSpeed;

	private final int slowMenuItemSpeed;
	private final int middleMenuItemSpeed;
	private final int highMenuItemSpeed;

	/** Background color. */
	private int bgColor;

	/** Foreground (text) color. */
	private int fgColor;

	/** Logo background 1 color. */
	private int logo1Color;

	/** Logo background 2 color. */
	private int logo2Color;

	/** Logo background 3 color. */
	private int logo3Color;

	/** Ask sound background color. */
	private int askSoundColor;

	/** Loading background color. */
	private int loadColor;

	/** Intro game background color. */
	private int introColor;

	/** Logo 1 show time (ms). */
	private long logo1Time;

	/** Logo 2 show time (ms). */
	private long logo2Time;

	/** Logo 3 show time (ms). */
	private long logo3Time;

	/** Random number. */
	public Random random;

	/** All bitmaps. */
	public Bitmap[] bitmaps;

	/** Bitmap widths. */
	public int[] bitmapWidths;

	/** Bitmap heights. */
	public int[] bitmapHeights;

	/** Splash phase: 0=animate items, 1=scroll map, 2=done. */
	private int introPhase;

	/** Current step in phase. */
	private int introStep;

	/** Sprite state: 0=idle, 1=start, 2=moving, 3=done. */
	private int[] spriteState;

	/** Sprite start positions, x and y pairs. */
	private int[] spriteStart;

	/** Sprite end positions, x and y pairs. */
	private int[] spriteEnd;

	/** Sprite current positions. */
	private int[] spriteCur;

	/** Sprite target positions. */
	private int[] spriteTarget;

	/** Sprite arrived flags. */
	private boolean[] spriteDone;

	/** Sprite move count. */
	private int[] spriteStep;

	/** Sprite move direction. */
	private int[] spriteFlip;

	/**
	 * Flat x, y pairs of world points the intro scrolls between; splashIndex selects the pair.
	 */
	private int[] splashPoints;
	private int[] splashImageIds;
	private int splashIndex;
	/**
	 * World, tile and grid sizes read by drawMapTiles, set by loadSplashAssets.
	 */
	private int worldWidth;
	private int worldHeight;
	private int tileWidth;
	private int tileHeight;
	private int tileCols;
	private int tileRows;
	/**
	 * Image slot for each tile, in row-major order.
	 */
	private int[] tileIds;

	/** Current scroll view x. */
	private int viewX;

	/** Current scroll view y. */
	private int viewY;

	/** View width. */
	private int viewWidth;

	/** View height. */
	private int viewHeight;

	/** Current scroll x. */
	private int scrollX;

	/** Current scroll y. */
	private int scrollY;

	/** Scroll draw x. */
	private int scrollDrawX;

	/** Scroll draw y. */
	private int scrollDrawY;

	/** Current splash tile id. */
	private int currentTileId;

	/** Scroll target x. */
	public int targetX;

	/** Scroll target y. */
	public int targetY;

	/** Last step along x, fixed point. */
	public int moveDeltaX;

	/** Last step along y, fixed point. */
	public int moveDeltaY;

	/** Fixed point shift. */
	public int fixedShift;

	/** Fixed point one. */
	final int fixedOne;

	/** Scroll arrived at target. */
	private boolean arrived;

	/** Debug value. */
	public long debugValue;

	/** Last frame time. */
	public long lastFrameTime;

	/**
	 * Pause lengths in milliseconds: flash for the item pauses and the end of step 0, blur for
	 * each hint image.
	 */
	public final long flashIntervalMs;
	public final long blurIntervalMs;

	/** Full screen rectangle. */
	private Rect screenRect;

	/** Background paint. */
	private Paint paint;

	/**
	 * Scratch rectangles shared by drawMapTiles, drawMenu and the logo drawing in run; each use
	 * sets them fully before drawing.
	 */
	private Rect srcRect;

	private Rect dstRect;

	/** Game initialize flag. */
	private boolean initialized;

	/** Star positions array. */
	private int[] starPos;

	/** Number of stars. */
	private final int starCount;

	/** Number of clouds. */
	private final int cloudCount;

	/** Clouds positions array. */
	private int[] cloudPos;

	/** Star effect min x. */
	private int starMinX;

	/** Star effect max x. */
	private int starMaxX;

	/** Star effect min y. */
	private int starMinY;

	/** Star effect max y. */
	private int starMaxY;

	/** Blur radius. */
	private int[] blurRadii;

	/** Hint position x. */
	private int hintX;

	/** Hint position y. */
	private int hintY;

	/** Blur count. */
	private int blinkCount;

	/** Cloud speed. */
	private final int cloudSpeed;

	/** Spreading oval temporary. */
	private RectF spreadOvalTmp;
	/** Spreading oval. */
	private RectF spreadOval;
	/** Spreading oval fill background. */
	private Paint bgPaint;
	/** Spreading oval outside stroke paint. */
	private Paint strokePaint;

	/** Game logo draw x. */
	private int logoX;

	/** Game logo draw y. */
	private int logoY;

	/** Game logo size offset. */
	private int logoOffsetY;

	/** Spotlight spreading. */
	private boolean spotlightDone;

	/** Rainbow vertical scroll. */
	private int logoScroll;

	/** Rainbow start offset. */
	private final int rainbowStartOffset;

	/** Rainbow step size. */
	private final int rainbowStepSize;

	private final int stateStart;

	private final int stateMid;

	private final int stateEnd;

	/** Timer armed. */
	private boolean timerArmed;

	/** Timer start time. */
	private long timerStart;

	/** Canvas for the splash blur source. */
	private Canvas offscreenCanvas;

	/** Max touch area width. */
	private final int maxTouchAreaWidth;

	/** Menu item move speed accelerate frame count. */
	private final int maxAccelFrames;

	/** Menu item move speed accelerate max speed. */
	private final int maxMenuSpeed;

	/** Menu item slot positions. */
	private int[] menuItemPos;

	/** Menu item id. */
	private int[] menuSlots;

	/** Next menu item index. */
	private int nextSlot;

	/** A slide step has completed. */
	private boolean slidePending;

	/** Touch length per slide step. */
	private final int touchCellWidth;

	/** Min touch area height. */
	private final int minTouchAreaHeight;

	/** Last item disappear from menu, x. */
	private final int lastItemHideX;

	/** Last item disappear from menu, y. */
	private final int lastItemHideY;

	/** Last item disappear from menu, width. */
	private final int lastItemHideScaleW;

	/** Last item disappear from menu, height. */
	private final int lastItemHideScaleH;

	/** First item disappear from menu, x. */
	private final int firstItemHideX;

	/** First item disappear from menu, y. */
	private final int firstItemHideY;

	/** First item disappear from menu, width. */
	private final int firstItemHideScaleW;

	/** First item disappear from menu, height. */
	private final int firstItemHideScaleH;

	/** Alpha of a hidden menu item. */
	private final int itemFadeSpeed;

	/** Panel state: 0=shown, 1=sliding. */
	private int panelState;

	/** Current panel index. */
	private int currentPanel;

	/** Panel x. */
	private int panelX;

	/** Panel y. */
	private int panelY;

	/** Panel target x. */
	private int panelTargetX;

	/** Panel target y. */
	private int panelTargetY;

	/** Volume slider area width. */
	private final int volumeAreaWidth;

	/** Volume touch area x. */
	private final int volumeTouchX;

	/** Volume touch area y. */
	private final int volumeTouchY;

	/** Volume touch area width. */
	private final int volumeTouchW;

	/** Volume touch area height. */
	private final int volumeTouchH;

	private int volumeLimitX;

	private int volumeLimitY;

	private int volumeLimitW;

	private int volumeLimitH;

	private int volumeButtonX;

	private int volumeButtonY;

	private int volumeButtonRange;

	private final int sensorYesDx;

	private final int sensorYesDy;

	private final int sensorNoDx;

	private final int sensorNoDy;

	private final int vibrateYesDx;

	private final int vibrateYesDy;

	private final int vibrateNoDx;

	private final int vibrateNoDy;

	private final int shakeYesDx;

	private final int shakeYesDy;

	private final int shakeNoDx;

	private final int shakeNoDy;

	private final int optionIndex0;

	private final int optionIndex1;

	private final int optionIndex2;

	private final int optionIndex3;

	private final int optionIndex4;

	private final int optionIndex5;

	private final int optionIndex6;

	private final int optionIndex7;

	/** Loading step. */
	private int loadStep;

	/** Number of loading steps. */
	private final int loadLimit;

	/**
	 * Loading bar geometry: x centres the bar, y is measured from the bottom edge of the screen,
	 * and the animation offset is added to y for the marker that follows the bar's end.
	 */
	public final int loadBarWidth;

	public final int loadBarX;

	public final int loadBarY;

	public final int loadAnimY;

	/** Volume knob x. */
	private int volumeKnobX;

	/** Volume knob y. */
	private int volumeKnobY;

	/** Volume value 1~4. */
	private int volumeLevel;

	private int flagA;

	private final int choiceA0;

	private final int choiceA1;

	private final int choiceA2;

	private final int choiceB0;

	private final int choiceB1;

	private final int choiceB2;

	private final int choiceB3;

	/** Cursor row. */
	private int cursorRow;

	/** Cursor column. */
	private int cursorCol;

	/** Logo index. */
	private int logoStep;

	/** Logo start time. */
	private long phaseStartTime;

	/** Frames since the state changed. */
	public int frameCounter;

	/** Draw frame counter. */
	public int drawCount;

	/** Tick frame counter. */
	public int tickCount;

	/** Shared animators. */
	private SpriteAnimator[] animators;

	/** Menu panel sprite data. */
	private SpriteData panelData;

	/** Loading animation sprite data. */
	SpriteData loadingData;

	/** Panel sprite. */
	private SpriteAnimator panelSprite;

	/** Cursor sprite animation. */
	private SpriteAnimator cursorSprite;

	/** Volume knob sprite animation. */
	private SpriteAnimator volumeKnobSprite;

	/** Slide touch region. */
	private Actor slideArea;

	/** Slide direction. */
	private int slideDir;

	/** Slide steps done. */
	private int slideStep;

	/** Slide steps to do. */
	private int slideSteps;

	/** Open the saved game entry once after start. */
	private boolean resumeFromSave;

	/** Menu slot order. */
	private int[] slotItems;

	/** Previous menu slot order. */
	private int[] prevSlotItems;

	/** Current menu slide speed. */
	private int menuSpeed;

	/** Acceleration frame counter. */
	private int accelCounter;

	/** Selected option id. */
	private int selectedOption;

	/** Menu item target slot, for moving. */
	private int[] menuItemTarget;

	/** Menu item move done flag for every item. */
	private boolean[] menuItemDone;

	/** Menu item position. */
	private int[] menuItemXY;

	/** Menu item size, width * height. */
	private int[] menuItemSize;

	/** True if arrived target. */
	private boolean itemArrived;

	/**
	 * Size pairs per slot, alpha targets per slot, and the current alpha of each item.
	 */
	private int[] menuItemScale;

	private int[] menuAlphaTargets;

	private int[] menuAlphas;

	/** Menu state 0: prepare animation. */
	private int menuState;

	/** Menu inner step. */
	private int menuPhase;

	/** Menu paint. */
	private Paint menuPaint;

	/** Comic page index. */
	private int comicPage;

	/** Splash skip area. */
	private Actor fadeActor;

	/** Splash screen. */
	private Screen overlayScreen;

	/** Comic screen. */
	Screen comicScreen;

	/** Comic button. */
	Actor comicButton;

	/** Update thread. */
	ApkUpdateThread updateThread;

	/** Update dialog state. */
	private int loadState;

	/** Update screen. */
	private Screen loadingScreen;

	/** Update button. */
	private Actor loadingButton;

	/** Version screen. */
	private Screen versionScreen;

	/** Version button. */
	private Actor versionButton;

	/** Version description text. */
	private String versionText;

	/** Panel buttons are active. */
	private boolean panelVisible;

	/** Panel is shown or sliding in. */
	private boolean slideRight;

	/**
	 * Panel buttons created when the menu becomes ready, with actor ids: panel 0 uses 20 and 21,
	 * panel 1 uses 8 and 9, the options panel 10, 11 and 22 to 25 plus slider 15, panel 4 uses 26
	 * and 27, and the extra button 29.
	 */
	private Actor panel0Left;
	private Actor panel0Right;
	private Actor panel1Left;
	private Actor panel1Right;
	private Actor vibrateYes;
	private Actor vibrateNo;
	private Actor bgmYes;
	private Actor bgmNo;
	private Actor sfxYes;
	private Actor sfxNo;
	private Actor volumeSlider;
	private Actor panel4Left;
	private Actor panel4Right;
	private Actor moreButton;
	private Texture moreTexture;
	/**
	 * Sound prompt screen and its yes and no buttons, actor ids 12 and 13, built on the third logo
	 * step.
	 */
	private Screen askSoundScreen;
	private Actor soundYesButton;
	private Actor soundNoButton;

	/** Start new game flag. */
	private boolean startNewGame;

	/** Game state: run. */
	public boolean updating;

	/** Game state: init. */
	public boolean entering;

	/** Game state: exit. */
	public boolean exiting;

	/**
	 * Switch the current state to its running phase.
	 */
	public final void enterRunPhase() {
		// Sets the flags so the next loop iteration runs the current state's running phase.
		entering = false;
		updating = true;
		exiting = false;
	}

	/**
	 * Switch to new game state.
	 * 
	 * @param state new state id
	 */
	public final void setGameState(int state) {
		// Records the previous state, raises only the entering flag and restarts frameCounter, so
		// the next loop iteration runs the new state's setup. Asking for the current state only
		// logs a warning and leaves the phase flags alone. Several callers set the flags again
		// right after, to skip the entering phase.
		if (state != gameState) {
			previousState = gameState;
			gameState = state;

			entering = true;
			updating = false;
			exiting = false;

			frameCounter = 0;

			printLog(2, "setGameState current state: " + gameState);
		} else {
			printLog(1, "setGameState the nextState the same as current state!");
		}
	}

	/**
	 * Release all resources.
	 */
	public final void destroy() {
		// Frees what this thread holds: animators are disposed, the panel sprite data released and
		// every bitmap recycled, then the engine's screens cleared, the actor fields dropped, most
		// after an update call, and all sound stopped. bitmaps and animators end up null, so code
		// that loads or draws images must not run afterwards; both callers mark the activity not
		// alive right after.
		if (animators != null) {
			for (int i = 0; i < animators.length; i++) {
				if (animators[i] != null) {
					animators[i].dispose();
					animators[i] = null;
				}
			}
			animators = null;
		}

		if (panelData != null) {
			panelData.release();
			panelData = null;
		}

		if (bitmaps != null) {
			for (int i = 0; i < bitmaps.length; i++) {
				if (bitmaps[i] != null) {
					bitmaps[i].recycle();
					bitmaps[i] = null;
				}
			}
			bitmaps = null;
		}

		GameEngine.clearScreens();

		if (soundYesButton != null) {
			soundYesButton.update();
			soundYesButton = null;
		}
		if (soundNoButton != null) {
			soundNoButton.update();
			soundNoButton = null;
		}

		if (panel1Left != null) {
			panel1Left.update();
			panel1Left = null;
		}
		if (panel1Right != null) {
			panel1Right.update();
			panel1Right = null;
		}

		if (vibrateYes != null) {
			vibrateYes.update();
			vibrateYes = null;
		}
		if (vibrateNo != null) {
			vibrateNo.update();
			vibrateNo = null;
		}

		// The extra texture and button exist only with channel flag 12, matching where they are
		// created.
		if (ChannelConfig.hasFlag(12)) {
			if (moreTexture != null) {
				moreTexture.recycle();
				moreTexture = null;
			}

			if (moreButton != null) {
				moreButton.update();
				moreButton = null;
			}
		}

		if (bgmYes != null) {
			bgmYes.update();
			bgmYes = null;
		}
		if (bgmNo != null) {
			bgmNo.update();
			bgmNo = null;
		}
		if (sfxYes != null) {
			sfxYes.update();
			sfxYes = null;
		}
		if (sfxNo != null) {
			sfxNo.update();
			sfxNo = null;
		}

		if (panel4Left != null) {
			panel4Left.update();
			panel4Left = null;
		}
		if (panel4Right != null) {
			panel4Right.update();
			panel4Right = null;
		}

		fadeActor = null;
		slideArea = null;

		if (volumeSlider != null) {
			volumeSlider.update();
			volumeSlider = null;
		}
		if (panel0Left != null) {
			panel0Left.update();
			panel0Left = null;
		}
		if (panel0Right != null) {
			panel0Right.update();
			panel0Right = null;
		}

		askSoundScreen = null;
		overlayScreen = null;

		SoundManager.stopAll();
	}

	/**
	 * Main loop.
	 */
	@Override
	public final void run() {
		// Loops while the activity is alive. Each frame reads input, turns the entering, updating
		// and exiting flags into statePhase, runs the current state's logic, then locks the
		// surface canvas and draws that state. An exception anywhere in a frame is printed and the
		// loop goes on with the next frame.
		SurfaceHolder sh = view.surfaceHolder;

		while (MainActivity.isAlive) {
			try {
				// While the activity has lost focus the loop only sleeps, a second at a time,
				// without updating or drawing.
				if (MainActivity.focusLost) {
					Thread.sleep(1000L);
				} else {
					long currentTime = System.currentTimeMillis();
					tickCount++;
					frameCounter++;
					drawCount++;

					// Frames are paced to about 62 ms: if the previous frame ended 20 ms before
					// this one began, the thread sleeps 42 ms, and it always sleeps at least 1 ms.
					Thread.sleep(Math.max(1L, 62L
							- (currentTime - lastFrameTime)));
					lastFrameTime = System.currentTimeMillis();

					GameEngine.updateInput();

					// The first flag set wins; if none is set, statePhase keeps its last value.
					if (entering) {
						statePhase = 0;
					} else if (updating) {
						statePhase = 1;
					} else if (exiting) {
						statePhase = 2;
					}

					switch (gameState) {
					case 0:
						switch (statePhase) {
						case 0: {
							// Start-up: the screen size now comes from the activity, replacing the
							// resource values, and the image, size and animator tables are
							// allocated with 35 and 6 slots.
							screenWidth = MainActivity.screenWidth;
							screenHeight = MainActivity.screenHeight;

							centerX = screenWidth >> 1;
							centerY = screenHeight >> 1;
							screenRect = new Rect(0, 0, screenWidth,
									screenHeight);
							paint = new Paint();

							bgColor = resources
									.getColor(R.color.BACKGROUND);
							fgColor = resources
									.getColor(R.color.FOREGROUND);
							logo1Color = resources.getColor(R.color.LOGO1_BG);
							logo2Color = resources.getColor(R.color.LOGO2_BG);
							logo3Color = resources.getColor(R.color.LOGO3_BG);
							askSoundColor = resources
									.getColor(R.color.ASK_SOUND_BG);
							loadColor = resources.getColor(R.color.LOAD_BG);
							introColor = resources
									.getColor(R.color.INTRO_GAME_BG);

							logo1Time = (long) resources
									.getDimension(R.dimen.LOGO1_SHOW_TIME);
							logo2Time = (long) resources
									.getDimension(R.dimen.LOGO2_SHOW_TIME);
							logo3Time = (long) resources
									.getDimension(R.dimen.LOGO3_SHOW_TIME);

							random = new Random(System.currentTimeMillis());
							bitmaps = new Bitmap[35];
							bitmapWidths = new int[35];
							bitmapHeights = new int[35];
							animators = new SpriteAnimator[6];

							// Debug mode, which also sets resumeFromSave, needs data file 7.dat
							// and configBytes[10] other than -1.
							boolean isDebugMode = (DataFileManager
									.fileExists("7.dat") && GameScreen.configBytes[10] != -1);
							GameScreen.debugMode = isDebugMode;

							if (isDebugMode) {
								resumeFromSave = true;
							} else {
								resumeFromSave = false;
							}

							entering = false;
							updating = true;
							exiting = false;
							break;
						}
						case 1:
							// The start-up state calls VersionChecker.dismiss each frame until
							// VersionChecker.hasResource is set, and then exits.
							if (VersionChecker.hasResource) {
								entering = false;
								updating = false;
								exiting = true;
								break;
							}
							VersionChecker.dismiss();
							break;
						case 2:
							// A game already under way goes to loading (state 7); otherwise the
							// logos (state 1) play first.
							if (MainActivity.gameStarted) {
								setGameState(7);
							} else {
								setGameState(1);
							}
							break;
						default:
							break;
						}
						break;
					case 1:
						switch (statePhase) {
						case 0: {
							// Channel flags pick the logo set: flag 12 and flag 16 show three
							// logos from step 0, otherwise the sequence starts at step 1 with two.
							if (ChannelConfig.hasFlag(12)) {
								logoStep = 0;
								loadImage(0, "dxlogo.png");
								loadImage(1, "logo2.png");
								loadImage(2, "logo3.png");
							} else if (ChannelConfig.hasFlag(16)) {
								logoStep = 0;
								loadImage(0, "logo2.png");
								loadImage(1, "logo3.png");
								loadImage(2, "ggg_logo.png");
							} else {
								logoStep = 1;
								loadImage(1, "logo2.png");
								loadImage(2, "logo3.png");
							}

							// The splash intro assets are loaded here, while the logos show, so
							// state 3 can begin at once.
							loadSplashAssets();

							loadImage(27, "telescope.png");
							Matrix matrix = new Matrix();

							// The mirrored and rotated copies of the telescope image let
							// drawSplashBackground build a symmetric frame from one file.
							matrix.postScale(-1.0F, 1.0F);
							bitmaps[28] = Bitmap.createBitmap(bitmaps[27], 0,
									0, bitmapWidths[27], bitmapHeights[27],
									matrix, true);
							matrix.reset();
							matrix.postScale(-1.0F, 1.0F);
							matrix.postRotate(180.0F);
							bitmaps[29] = Bitmap.createBitmap(bitmaps[27], 0,
									0, bitmapWidths[27], bitmapHeights[27],
									matrix, true);
							matrix.reset();
							matrix.postRotate(180.0F);
							bitmaps[30] = Bitmap.createBitmap(bitmaps[27], 0,
									0, bitmapWidths[27], bitmapHeights[27],
									matrix, true);

							loadImage(3, "front_sight.png");

							loadImage(5, "splash_girl1.png");
							loadImage(6, "splash_girl2.png");
							loadImage(7, "splash_girl3.png");
							loadImage(8, "splash_girl4.png");

							// Start and end x, y pairs for the four splash item images, slots 5 to
							// 8 in item order; item 3 starts at y -100.
							spriteStart = new int[] { 0, 340, 351, 405, 602, 356, 400, -100 };
							spriteEnd = new int[] { 138, 103, 294, 233, 446, 224, 400, 100 };

							spriteCur = new int[8];
							spriteTarget = new int[8];
							spriteDone = new boolean[4];
							spriteStep = new int[4];
							spriteState = new int[4];
							spriteFlip = new int[4];

							resetSplashItems();

							int[] spreadRect = resources
									.getIntArray(R.array.SPLASH_SPREAD_OVAL_RECT);

							bgPaint = new Paint();
							strokePaint = new Paint();
							spreadOval = new RectF();
							spreadOvalTmp = new RectF();

							// The spotlight oval starts at a rectangle from resources and grows
							// outward during intro step 5.
							spreadOval.left = spreadRect[0];
							spreadOval.top = spreadRect[1];
							spreadOval.right = spreadRect[2];
							spreadOval.bottom = spreadRect[3];

							loadImage(4, "gamelogo.png");

							logoX = 283;
							logoY = 132;
							logoOffsetY = -100;

							initStars();
							initClouds();

							phaseStartTime = System.currentTimeMillis();
							entering = false;
							updating = true;
							exiting = false;

							// PreloadThread receives this thread and runs alongside the logos.
							new PreloadThread(this).start();
							break;
						}
						case 1: {
							int color;
							// Each logo shows for its configured time measured from
							// phaseStartTime, then the next starts; the colour set here fills the
							// background in the draw pass.
							switch (logoStep) {
							case 0:
								color = logo1Color;
								paint.setColor(color);

								if (logo1Start) {
									logo1Start = false;
								}

								if (System.currentTimeMillis() - phaseStartTime > logo1Time) {
									color = logo2Color;
									paint.setColor(color);

									logoStep = 1;
									phaseStartTime = System.currentTimeMillis();
								}
								break;
							case 1:
								color = logo2Color;
								paint.setColor(color);

								// The second logo's first frame builds the blurred hint images
								// when enabled and calls GameScreen.reloadState.
								if (logo2Start) {
									logo2Start = false;

									if (hasHint) {
										initSplashImages();
									}

									GameScreen.reloadState();
								}

								if (System.currentTimeMillis() - phaseStartTime > logo2Time) {
									color = logo3Color;
									paint.setColor(color);

									logoStep = 2;
									phaseStartTime = System.currentTimeMillis();
								}
								break;
							case 2:
								color = logo3Color;
								paint.setColor(color);

								// The third logo's first frame prepares the menu panels and the
								// sound prompt screen, and reads the vibrate setting from data
								// file 0, using 1 when no data comes back.
								if (logo3Start) {
									logo3Start = false;
									initPanels();

									askSoundScreen = new Screen(2);
									soundYesButton = new Actor(12);
									soundYesButton.init(panelData, 5, 6, centerX
											- 108, centerY + 36);

									soundNoButton = new Actor(13);
									soundNoButton.init(panelData, 7, 8, centerX
											+ 15, centerY + 36);

									byte[] data = DataFileManager
											.readDataFile(0);
									if (data != null) {
										GameScreen.configBytes[3] = (byte) (data[3] & 0xff);
									} else {
										GameScreen.configBytes[3] = 1;
									}
								}

								// When the third logo's time is up the state exits, freeing the
								// logo images and moving to the sound prompt.
								if (System.currentTimeMillis() - phaseStartTime > logo3Time) {
									entering = false;
									updating = false;
									exiting = true;
									phaseStartTime = System.currentTimeMillis();
								}
								break;
							}
							break;
						}
						case 2:
							releaseImage(0);
							releaseImage(1);
							releaseImage(2);
							setGameState(2);
							break;
						default:
							break;
						}
						break;
					case 2:
						switch (statePhase) {
						case 0:
							GameEngine.switchScreen(2);

							entering = false;
							updating = true;
							exiting = false;
							break;
						case 1: {
							paint.setColor(askSoundColor);

							boolean confirmYes = false;
							boolean confirmNo = false;

							// Unlike the menu panels, left and right here clamp at columns 0 and 1
							// instead of wrapping.
							if (GameEngine.isHardKeyDown(262160)) {
								cursorCol--;
								if (cursorCol < 0) {
									cursorCol = 0;
								}
							} else if (GameEngine.isHardKeyDown(524352)) {
								cursorCol++;
								if (cursorCol > 1) {
									cursorCol = 1;
								}
							}

							if (GameEngine.isHardKeyDown(1048608)) {
								if (cursorCol == 0) {
									confirmYes = true;
								} else {
									confirmYes = false;
									confirmNo = true;
								}
							}

							// Yes turns music and effects on; no turns both off. Either way the
							// volume level is set to 4 and 100 percent and the settings are saved
							// to slot 0; only yes starts track 1.
							if (GameEngine.waitForAnimation(12) || confirmYes) {
								cursorCol = 0;
								GameScreen.configBytes[0] = 1;
								GameScreen.configBytes[1] = 1;
								GameScreen.configBytes[2] = 4;
								DataFileManager.saveSlot(0, GameScreen.configBytes, 64);
								SoundManager2.soundEnabled = 100;
								SoundManager.setBgmVolume(100);
								SoundManager.setSfxVolume(SoundManager2.soundEnabled);
								SoundManager2.playTrack(1);

								entering = false;
								updating = false;
								exiting = true;
							} else if (GameEngine.waitForAnimation(13)
									|| confirmNo) {
								cursorCol = 1;
								GameScreen.configBytes[0] = 0;
								GameScreen.configBytes[1] = 0;
								GameScreen.configBytes[2] = 4;
								DataFileManager.saveSlot(0, GameScreen.configBytes, 64);
								SoundManager2.soundEnabled = 100;
								SoundManager.setBgmVolume(100);
								SoundManager.setSfxVolume(SoundManager2.soundEnabled);

								entering = false;
								updating = false;
								exiting = true;
							}
							break;
						}
						case 2:
							// Leaving the prompt drops its screen and buttons and starts the
							// splash intro.
							GameEngine.removeScreen(2);
							askSoundScreen = null;
							soundYesButton = null;
							soundNoButton = null;
							setGameState(3);
							break;
						default:
							break;
						}
						break;
					case 3:
						updateScene(statePhase);
						break;
					case 4:
						switch (statePhase) {
						case 0:
							if (!MainActivity.gameStarted) {
								// After a skipped intro the splash map, logo, stars, clouds and
								// panels are set up again and the scroll is placed on the last
								// splash point before the menu items are created; otherwise only
								// the rainbow, items and loading animations are added. When the
								// game was already started, state 7 has loaded all of this and
								// nothing is loaded here.
								if (reloadPending) {
									reloadPending = false;
									loadSplashAssets();
									loadImage(4, "gamelogo.png");

									logoX = 283;
									logoY = 132;
									logoOffsetY = -100;

									initStars();
									initClouds();
									loadImage(16, "rainbow.png");

									logoScroll = rainbowStartOffset;

									initPanels();

									scrollX = splashPoints[splashPoints.length - 2];
									scrollY = splashPoints[splashPoints.length - 1];
									scrollDrawX = scrollX - (viewWidth >> 1);
									scrollDrawY = scrollY - (viewHeight >> 1);
									initMenuItems();
									loadMenuPanels();
								} else {
									reloadPending = false;

									loadImage(16, "rainbow.png");
									logoScroll = rainbowStartOffset;
									initMenuItems();
									loadMenuPanels();
								}

								// When an update is available the password hint is cleared and
								// message 6 is posted to the activity handler.
								if (ApkUpdateThread.hasUpdate) {
									MainActivity.clearPasswordHint();
									MainActivity.instance.handler.sendEmptyMessage(6);
								}
							}

							entering = false;
							updating = true;
							exiting = false;
							break;
						case 1:
							updateClouds();

							// The rainbow strip value grows by 15 per frame up to the image's
							// height.
							logoScroll += 15;
							if (logoScroll >= bitmapHeights[16]) {
								logoScroll = bitmapHeights[16];
							}

							updateMenu();

							// With channel flag 32768 the two button animators show their pressed
							// sequence while key 2 or 8 is held and return to idle once that
							// sequence finishes.
							if (ChannelConfig.hasFlag(32768)) {
								if (GameEngine.isHardKeyDown(2)) {
									animators[4].setSequence(3);
								} else if (animators[4].finished) {
									animators[4].setSequence(2);
								}
								animators[4].update();

								if (GameEngine.isHardKeyDown(8)) {
									animators[5].setSequence(1);
								} else if (animators[5].finished) {
									animators[5].setSequence(0);
								}

								animators[5].update();
							}
							break;
						case 2:
							GameEngine.removeScreen(4);

							// A new game clears debug mode and goes to state 5, otherwise to state
							// 8; both free this thread's resources and post message 2 to the
							// activity.
							if (startNewGame) {
								GameScreen.debugMode = false;
								startNewGame = false;
								setGameState(5);
							} else {
								setGameState(8);
							}
							break;
						default:
							break;
						}
						break;
					case 5:
					case 8:
						destroy();
						MainActivity.setAlive(false);
						MainActivity.instance.handler.sendEmptyMessage(2);
						break;
					case 6:
						switch (statePhase) {
						case 0:
							loadImage(31, "comic001.png");
							comicScreen = new Screen(6);
							comicButton = new Actor(17, 627, 436, 165, 43);

							GameEngine.switchScreen(6);

							entering = false;
							updating = true;
							exiting = false;
							break;
						case 1:
							paint.setColor(introColor);
							// Each comic page loads the next page's image while shown, and confirm
							// or a tap on actor 17 turns the page; loadImage skips filled slots,
							// so repeating this every frame decodes once. After the fourth page
							// the state exits to state 5.
							switch (comicPage) {
							case 0:
								loadImage(32, "comic002.png");
								if (GameEngine.isActorReleasing(17)
										|| GameEngine.isHardKeyDown(1048608)) {
									comicPage = 1;
								}
								break;
							case 1:
								loadImage(33, "comic003.png");
								if (GameEngine.isActorReleasing(17)
										|| GameEngine.isHardKeyDown(1048608)) {
									comicPage = 2;
								}
								break;
							case 2:
								loadImage(34, "comic004.png");
								if (GameEngine.isActorReleasing(17)
										|| GameEngine.isHardKeyDown(1048608)) {
									comicPage = 3;
								}
								break;
							case 3:
								if (GameEngine.isActorReleasing(17)
										|| GameEngine.isHardKeyDown(1048608)) {
									entering = false;
									updating = false;
									exiting = true;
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
						break;
					case 7:
						switch (statePhase) {
						// Loading first creates the loading animations it draws, reads the
						// selected stage and loads the logo.
						case 0:
							loadMenuPanels();

							GameScreen.readSelectedStage();
							loadImage(4, "gamelogo.png");

							entering = false;
							updating = true;
							exiting = false;
							break;
						case 1:
							paint.setColor(loadColor);
							// Loading does one step of work per frame for steps 0 to 7 and then
							// only advances until loadLimit, so with limit 50 the bar fills over
							// 50 frames.
							switch (loadStep) {
							case 0:
								loadSplashAssets();
								break;
							case 1:
								loadImage(4, "gamelogo.png");

								logoX = 283;
								logoY = 132;
								logoOffsetY = -100;
								break;
							case 2:
								initStars();
								break;
							case 3:
								initClouds();
								break;
							case 4:
								loadImage(16, "rainbow.png");
								logoScroll = rainbowStartOffset;
								break;
							case 5:
								initPanels();
								break;
							case 6:
								scrollX = splashPoints[splashPoints.length - 2];
								scrollY = splashPoints[splashPoints.length - 1];
								scrollDrawX = scrollX - (viewWidth >> 1);
								scrollDrawY = scrollY - (viewHeight >> 1);
								initMenuItems();
								break;
							case 7:
								// Recovers the volume level from the percentage: 75 gives 3.
								volumeLevel = SoundManager2.soundEnabled / 25;
								break;
							}

							loadStep++;
							// Track 1 starts once, on the frame loadStep reaches the limit.
							if (loadStep == loadLimit) {
								SoundManager2.playTrack(1);
							}

							if (loadStep >= loadLimit) {
								entering = false;
								updating = false;
								exiting = true;
							}
							break;
						case 2:
							setGameState(4);
							break;
						default:
							break;
						}
						break;
					case 9:
						// The update download state runs on loadState instead of statePhase: 0
						// starts the check thread, 1 waits for its status, 3 follows a download,
						// and 2, 4 and 5 show a result with a button back to the menu.
						// ApkUpdateThread.status is read as the worker thread sets it.
						switch (loadState) {
						case 0:
							updateThread = new ApkUpdateThread();
							updateThread.setTaskType(0);
							updateThread.start();
							loadState = 1;
							break;
						case 1:
							// Status 2 replaces the check thread, after joining it, with a
							// download thread; statuses 1 and 0 lead to result screens 4 and 2.
							if (ApkUpdateThread.status == 2) {
								loadState = 3;

								if (updateThread.isAlive()) {
									try {
										updateThread.join();
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}

								updateThread = null;
								updateThread = new ApkUpdateThread();
								updateThread.setTaskType(1);
								updateThread.start();
							} else if (ApkUpdateThread.status == 1) {
								loadState = 4;
								GameEngine.enableSpecial();
							} else if (ApkUpdateThread.status == 0) {
								loadState = 2;
								GameEngine.enableSpecial();
							}
							break;
						case 2:
						case 4:
						case 5:
							if (GameEngine.isActorReleasing(28)
									|| GameEngine.isHardKeyDown(1048608)) {
								// Returning to the menu calls setGameState(4) and then sets the
								// updating flag directly, so state 4's entering phase, which would
								// load assets again, is skipped; menuState 2 resumes input
								// handling.
								menuState = 2;
								setGameState(4);
								GameEngine.switchScreen(4);
								GameEngine.resumeMenu();

								entering = false;
								updating = true;
								exiting = false;
								loadState = 0;
							}
							break;
						case 3:
							if (ApkUpdateThread.status == 4) {
								loadState = 6;
							} else if (ApkUpdateThread.status == 5) {
								loadState = 5;
								GameEngine.enableSpecial();
							}
							break;
						default:
							break;
						}
						break;
					case 10:
						switch (statePhase) {
						case 0:
							// Dialog text 69 has its X.X.X placeholder replaced by the installed
							// version name and is wrapped to one and a half times centerX.
							versionText = GameScreen.dialogTexts[69].replace("X.X.X",
									MainActivity.packageInfo.versionName);

							GameScreen.wrapText(versionText, centerX + (centerX >> 1),
									GameScreen.secondFont);
							versionScreen = new Screen(10);

							versionButton = new Actor(28);
							versionButton.init(panelData, 5, 6, screenWidth
									- 100, screenHeight - 50);

							GameEngine.switchScreen(10);

							entering = false;
							updating = true;
							exiting = false;
							break;
						case 1:
							if (GameEngine.isActorReleasing(28)
									|| GameEngine.isHardKeyDown(1048608)) {
								entering = false;
								updating = false;
								exiting = true;
							}
							break;
						case 2:
							menuState = 2;
							setGameState(4);
							GameEngine.switchScreen(4);
							GameEngine.resumeMenu();

							entering = false;
							updating = true;
							exiting = false;
							break;
						default:
							break;
						}
						break;
					case 11:
						LoginScreen.handleState();
						break;
					}

					// The painter is created once and then pointed at each new canvas. When
					// lockCanvas gives null the frame is not drawn.
					Canvas canvas = sh.lockCanvas();
					if (painter == null) {
						painter = new BitmapPainter(canvas, null);
					} else {
						painter.canvas = canvas;
					}

					// The finally block unlocks and posts the canvas even if drawing throws.
					if (canvas != null) {
						try {
						drawCanvas = canvas;

						// Only running-phase frames draw; entering and exiting frames lock and
						// post the canvas without drawing on it.
						if (statePhase == 1) {
							// The states listed here start with a full-screen fill in paint's
							// current colour, which the state's update set this frame.
							if (gameState != -1
									&& ((gameState == 0 && !VersionChecker.hasResource)
											|| gameState == 1 || gameState == 2
											|| gameState == 3 || gameState == 4
											|| gameState == 7 || gameState == 6)) {
								drawCanvas.drawRect(screenRect, paint);
							}

							switch (gameState) {
							case 0:
								if (!VersionChecker.hasResource) {
									VersionChecker.drawMessage(painter);
								}
								break;
							case 1:
								switch (logoStep) {
								case 0:
									drawImage(0, centerX, centerY, 4);
									break;
								case 1:
									drawImage(1, centerX, centerY, 4);
									break;
								case 2:
									drawImage(2, centerX, centerY, 4);
									break;
								}
								break;
							case 2:
								panelSprite.setSequence(13);
								panelSprite.draw(painter, centerX, centerY);

								soundYesButton.drawAt(painter, centerX - 108,
										centerY + 36);
								soundNoButton.drawAt(painter, centerX + 15,
										centerY + 36);

								if (cursorCol == 0) {
									cursorSprite.draw(painter, centerX - 108,
											centerY + 36);
								} else {
									cursorSprite.draw(painter, centerX + 15,
											centerY + 36);
								}
								cursorSprite.update();
								break;
							case 3:
								// Step 0 draws the hint image and frame without the map; later
								// steps draw the map behind.
								if (introStep != 0) {
									drawMapTiles(scrollDrawX, scrollDrawY);
								}

								switch (introPhase) {
								case 0:
									switch (introStep) {
									case 0:
										if (hasHint && blinkCount < 3) {
											drawImage(13 + blinkCount,
													hintX, hintY, 0);
										}

										drawSplashBackground();
										break;
									case 1:
									case 2:
									case 3:
									case 4:
										drawImage(5, spriteCur[0],
												spriteCur[1], 0);
										drawImage(6, spriteCur[2],
												spriteCur[3], 0);
										drawImage(7, spriteCur[4],
												spriteCur[5], 0);
										drawImage(8, spriteCur[6],
												spriteCur[7], 0);

										drawSplashBackground();
										break;
									case 5: {
										Bitmap image = bitmaps[4];
										int drawX = logoX;
										int drawY = logoY;
										int offset = logoOffsetY;

										// The logo is drawn enlarged by logoOffsetY in both
										// directions; that offset rises from -100 to 0, so the
										// logo grows by 10 pixels per frame to full size.
										if (offset >= 0
												|| offset < image.getWidth()
												|| (offset < image.getWidth() && offset < image
														.getHeight())) {
											srcRect.set(0, 0, image.getWidth(),
													image.getHeight());
											dstRect.set(drawX, drawY, image
													.getWidth()
													+ offset + drawX, offset
													+ image.getHeight()
													+ drawY);
											drawCanvas.drawBitmap(image, srcRect,
													dstRect, null);
										}

										drawSpotlight();
										break;
									}
									case 6:
										drawStars();
										drawImage(4, 20, 10, 0);
										break;
									}
									break;
								case 1:
									drawSplashBackground();
									break;
								case 2:
									drawStars();
									drawImage(4, 20, 10, 0);
									break;
								}
								break;
							case 4:
								drawMapTiles(scrollDrawX, scrollDrawY);
								drawStars();
								drawImage(4, 20, 10, 0);
								drawClouds();
								drawLoadBar();
								drawMenu();

								if (ChannelConfig.hasFlag(32768)) {
									animators[4].draw(painter, 0, 0);
									animators[5].draw(painter, screenWidth, 0);
								}
								break;
							case 6:
								switch (comicPage) {
								case 0:
									drawImage(31, centerX, centerY, 4);
									break;
								case 1:
									drawImage(32, centerX, centerY, 4);
									break;
								case 2:
									drawImage(33, centerX, centerY, 4);
									break;
								case 3:
									drawImage(34, centerX, centerY, 4);
									break;
								}
								break;
							case 7: {
								// Bar width is loadBarWidth * (loadStep + 1) / loadLimit, capped
								// at full width: a 400 bar at step 24 of 50 gives 200. The marker
								// animation follows the bar's right end, and a clip limits
								// animation 3 to the filled part before the full clip is restored.
								int barWidth = loadBarWidth * (loadStep + 1) / loadLimit;
								if (barWidth > loadBarWidth) {
									barWidth = loadBarWidth;
								}

								GameScreen.drawNameLabels(painter);
								animators[1].draw(painter, loadBarX + barWidth,
										loadBarY + loadAnimY);
								animators[1].update();
								animators[2].draw(painter, centerX, loadBarY);
								animators[2].update();

								painter.setClip(0, 0, barWidth + loadBarX,
										screenHeight);
								animators[3].draw(painter, centerX, loadBarY);
								animators[3].update();
								painter.setClip(0, 0, screenWidth,
										screenHeight);
								break;
							}
							case 9:
								// Black at alpha 50 dims the menu behind the dialog; the
								// setColor(bgColor) at the end of the pass replaces the alpha
								// along with the colour.
								paint.setColor(0xff000000);
								paint.setStyle(Paint.Style.FILL);
								paint.setAlpha(50);
								drawCanvas.drawRect(screenRect, paint);
								switch (loadState) {
								case 1:
									panelSprite.setSequence(24);
									panelSprite.draw(painter, centerX, centerY);
									animators[1].draw(painter, centerX, 290);
									animators[1].update();
									break;
								case 2:
									panelSprite.setSequence(28);
									panelSprite.draw(painter, centerX, centerY);
									loadingButton.drawAt(painter,
											(screenWidth >> 1) - 50, 270);
									break;
								case 3: {
									panelSprite.setSequence(25);
									panelSprite.draw(painter, centerX, centerY);
									animators[1].draw(painter, centerX, 290);
									animators[1].update();

									// Progress as a whole percentage: 512000 of 2048000 bytes
									// gives 25 %.
									String text = ApkUpdateThread.downloadedBytes * 100 / ApkUpdateThread.fileSize
											+ " %";

									// outlined text: four offset copies, then the text itself
									int textX = screenWidth >> 1;
									GameScreen.drawLabel(painter, text, text
											.length(), textX - 1, 315, 1,
											GameScreen.secondFont, 0);
									GameScreen.drawLabel(painter, text, text
											.length(), textX + 1, 315, 1,
											GameScreen.secondFont, 0);
									GameScreen.drawLabel(painter, text, text
											.length(), textX, 314, 1,
											GameScreen.secondFont, 0);
									GameScreen.drawLabel(painter, text, text
											.length(), textX, 316, 1,
											GameScreen.secondFont, 0);
									GameScreen.drawLabel(painter, text, text
											.length(), textX, 315, 1,
											GameScreen.secondFont, 6);
									break;
								}
								case 4:
									panelSprite.setSequence(26);
									panelSprite.draw(painter, centerX, centerY);
									loadingButton.drawAt(painter,
											(screenWidth >> 1) - 50, 270);
									break;
								case 5:
									panelSprite.setSequence(27);
									panelSprite.draw(painter, centerX, centerY);
									loadingButton.drawAt(painter,
											(screenWidth >> 1) - 50, 270);
									break;
								}
								break;
							case 10:
								if (updating) {
									paint.setColor(0xff000000);
									paint.setStyle(Paint.Style.FILL);
									paint.setAlpha(100);
									drawCanvas.drawRect(screenRect, paint);

									int x = screenWidth >> 3;
									GameScreen.drawWrappedText(painter, versionText,
											x, 20, 26, 4, GameScreen.secondFont, 1);
									versionButton.drawAt(painter,
											screenWidth - 100,
											screenHeight - 50);
								}
								break;
							case 11:
								drawMapTiles(scrollDrawX, scrollDrawY);
								drawStars();
								drawImage(4, 20, 10, 0);
								drawClouds();
								drawLoadBar();
								drawMenu();
								DataFileManager.fillScreen(painter,
										screenWidth, screenHeight);
								LoginScreen.draw(painter);
								break;
							}

							// Debug overlays are skipped in states -1 and 0.
							if (gameState != -1 && gameState != 0) {
								if (showDebugValue) {
									paint.setColor(fgColor);
									drawCanvas.drawText("" + debugValue,
											10.0F, 10.0F, paint);
								}

								if (resetDebug) {
									GameEngine.reset();
								}
							}
							// The paint goes back to the background colour after each drawn frame.
							paint.setColor(bgColor);
						}
						FrameEvents.frameDrawn();
						} finally {
							sh.unlockCanvasAndPost(canvas);
						}
					}
				}
			} catch (Exception exception) {
				// Printing and continuing keeps one failing frame from ending the loop.
				exception.printStackTrace();
			}
		}
	}

}
