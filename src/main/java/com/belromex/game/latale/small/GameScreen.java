package com.belromex.game.latale.small;

public final class GameScreen {
	public static int cameraX;
	public static int fieldB;
	public static int charCount;
	public static int cameraY;
	public static Animator[] sprites;
	public static int frameIndex;
	public static int bossHeight;
	public static int cursorY;
	static short[] flags;
	static short slotCount;
	static short bonusCount;
	static short bossSpawnCount;
	static short groupTypeCount;
	static short animState;
	static short mapFlag;
	static Monster[] actorChain;
	static Monster activeSprite;
	static Monster backgroundSprite;
	static short currentLevel;
	public static int screenWidth;
	static short layerCount;
	static short[][] mapTiles;
	static short[][] tileFlags;
	static BitmapImage2[][][] tileImages;
	public static int mapWidth;
	public static int mapHeight;
	public static int mapPixelWidth;
	public static int mapHeight2;
	public static int screenWidth2;
	public static int screenHeight;
	public static int cameraX2;
	public static int cameraY2;
	public static int itemCount;
	public static int maxScrollX;
	public static int heroLevel;
	public static int cameraOffset;
	public static int centerX;
	public static int centerY;
	public static int curHp;
	public static int deadZoneBottom;
	public static int clipRight;
	public static int attackPower;
	public static int pendingX;
	public static int pendingY;
	static short musicId;
	static short armorId;
	static short[] itemIcons;
	static short[] itemCounts;
	static short[] extraIds;
	static short groupCount;
	static SpriteSet[] actions;
	static int[] itemIds;
	static short[] spriteIds;
	static short[] animationFrames;
	static short[] buffTimers;
	static int[] damageTable;
	static String currentItemName;
	static int bgY;
	static int bgShift;
	static int bgParam;
	static BitmapImage2 backgroundImage;
	static BitmapImage2 foregroundImage;
	static int anchorX;
	static int cameraY3;
	static int fadeAlpha;
	static int hotspotY;
	static short musicId2;
	static short soundId;
	static short shopIndex;
	static short menuIndex;
	public static int screenHeight2;
	static int battleState;
	static int battleRound;
	static int subState;
	static int actionCode;
	static int attackCount;
	static int actorIndex;
	static int freeSlotRow;
	static int freeSlotCol;
	static int selectedIndex;
	static int counter;
	static int choiceCount;
	static int cacheCount;
	static int dialogIndex;
	static int dialogLines;
	static int choiceIndex;
	static int idleTimer;
	static int loadSlot;
	static int questStage;
	static int eventId;
	static int bossPhase;
	static int respawnTimer;
	static int hitCount;
	static int loadIndex;
	static short comboTimer;
	static short comboLevel;
	static short comboCounter;
	static int currentStage;
	static int nextMapId;
	static int actorCount;
	static int hitIndex;
	static short[] cursorOffsets;
	static Monster[][] layerObjects;
	static int actorIndex2;
	static int activeSlot;
	static int activeGroup;
	static int activeCount;
	static int activeCount2;
	static short[] groupSizes;
	static Monster[][] actorGrid;
	static Monster cursorSprite;
	static Monster borderSprite;
	static SpriteSet bgmPlayer;
	static boolean paused;
	static boolean followEnabled;
	static boolean dirty;
	static boolean closeAfterTick;
	static boolean paused2;
	static boolean cameraLocked;
	static BattleCell activeDialog;
	public static int centerX2;
	public static PlayerController camera;
	public static PlayerState cacheSet;
	public static ByteHolder soundManager;
	public static TileRef resourceLoader;
	static int cursorOffsetX;
	static int cursorOffsetY;
	public static boolean networkReady;
	static MenuScreen gameState;
	static Item2[] animTables;
	static Item2[] armItems;
	static Item2[] shieldItems;
	static Item2[] questTable;
	static Item2[] npcTable;
	static Item2[] foodItems;
	static Item2[] mopItems;
	static Item2[] etcItems;
	static byte[] dialogBytes;
	static byte[] loadBuffer;
	static String[] dialogTexts;
	static String currentText;
	static BitmapImage2 currentImage;
	static boolean musicLoaded;
	static boolean attackSuppressed;
	static boolean hasCheckedItem;
	static byte[][] cellFlags;
	static int contactFlag;
	static int confirmCount;
	static int eventSlot;
	static int dragX;
	static int cellsPerRow;
	static int eventCount;
	static String currentText2;
	static String hintText;
	static String debugText;
	static int animFrame;
	static int animLoops;
	static int animDelay;
	public static int[] stageScores;
	public static int[] stageTimes;
	static PlayerStats inventory;
	public static PlayerController player;
	public static int centerY2;
	static int hudPosY;
	static int hudOffset;
	static int activeBuffs;
	static int[][] buffTimers2;
	static String[] messages;
	static String currentMessage;
	static int hintActive;
	static int hintTimer;
	static int hintDuration;
	static int menuCount;
	static int[] counters;
	static int messageMode;
	static int hintPhase;
	static short[] frameTimers;
	static boolean dialogActive;
	public static int menuX;
	public static boolean inputLocked;
	private static int cachedCenterX;
	private static int cachedCenterY;
	static Item2[] bagSlots;
	static Item2[] bankSlots;
	static Item2[] skillAItems;
	static Item2[] craftSlots;
	static Item2[] itemDefs;
	static Item2[] itemDefs2;
	static BitmapImage2 icon;
	static short itemCount2;
	static byte[] inBuffer;
	static byte[] itemCounts2;
	static int lastTextWidth;
	static BitmapImage2 banner;
	static BitmapImage2 cursorImage;
	public static int centerX3;
	private static int resourceId;
	private static byte[] keyBuffer;
	public static int designHeight;
	public static int bottomY;
	public static int designCenterY;
	public static int viewWidth;
	public static int viewHeight;
	public static CanvasPainter canvas;
	public static BitmapImage2[] uiSprites;
	static GameScreen instance;
	public static int frameCount;
	public static int gameState2;
	public static int cursorSlot;
	public static boolean paused3;
	public static int hpBarWidth;
	public static int lastUpdateMs;
	public static int mapGrid;
	public static String[] itemNames;
	public static boolean audioEnabled = true;
	public static boolean debugMode = false;
	public static boolean cheatsEnabled = false;
	static byte[] saveData = new byte[64];
	public static boolean hasSound = true;
	public static boolean hasSaved = false;
	static short[] keyStates = new short[4];
	static short[] slotShorts = new short[12];
	static short[] animSlots = new short[2];
	static Monster[] actorPool = new Monster[2];
	static short[] layerIds = new short[4];
	static short[][] spriteFrames = new short[4][];
	static int[] hpBars = new int[3];
	static short[] shortBuffer = new short[3];
	static int[] cursorPos = new int[2];
	public static int[][] palettes = new int[2][];
	static int[] attrTable = new int[3];
	static int[] objectSlots = new int[13];
	public static boolean godMode = false;
	public static boolean hasUnlock = false;
	public static boolean hasRanking = false;
	static boolean isDragging = false;
	static boolean isFlicking = false;
	static boolean isZooming = false;
	static boolean effectPending = false;
	public static int textColor = 0;
	public static int godModeColor = 1;
	public static int fontCount = 2;
	public static BitmapFont[] fonts = new BitmapFont[2];
	public static final String[] fontSizeNames = new String[] { "FL12", "FL24" };
	static byte[] paletteA = new byte[3];
	static byte[] paletteB = new byte[3];
	static byte[] paletteC = new byte[3];
	static byte[] paletteD = new byte[3];
	static boolean wasPlaying = false;
	static final int[] screenFlags = new int[] { '\u0001', '\u0001', 0, 0, 0, 0 };
	public static final char[] punctuationChars = new char[] { '\uff01', '\u3002', '\uff05', '\uff1f',
			'\uff1a', '\uff0c', '\u3001', '.', '!', ':' };
	static final byte[] charSpacing = new byte[] { 0x4, 0x4, 0x4 };
	static boolean cancelPending = false;
	static boolean confirmPending = false;
	private int dragStartX;
	private long dragStartTime;
	private int dragDeltaX;
	private int dragDeltaY;
	private long lastTapTime;
	private int drawX;
	private int drawY;
	private int lastTapY;
	private int itemIndex;
	private int mapId;
	ApkUpdater view;
	private int dragState = 0;
	boolean hasFocus = false;
	boolean isLoading = false;

	protected GameScreen() {
		screenWidth = MainActivity.screenWidth;
		screenHeight2 = MainActivity.screenHeight;
		centerX2 = screenWidth >> 1;
		centerY2 = screenHeight2 >> 1;
		centerX3 = 480;
		designHeight = 320;
		bottomY = centerX3 >> 1;
		designCenterY = designHeight >> 1;
		viewWidth = centerX3;
		viewHeight = designHeight;
		instance = this;
	}

	/**
	 * Render the HUD timer. Stages 103..111 show two clock panels; other
	 * stages show a single timer at the menu origin.
	 */
	private static void drawTimePanel() {
		SpriteSet digits = camera.digitSprites;
		int setIndex = 0;
		int baseX = gameState.originX;

		// Stage 102 is in the clock range but draws nothing.
		if (currentStage >= 102 && currentStage <= 111) {
			if (currentStage == 102) {
				return;
			}

			int elapsed = charCount;
			int panelX = viewWidth - 115;
			int panelY = hudOffset + 9;

			// Fill the gap between the two panels with a slice of the banner.
			canvas.drawImageRegion(banner, banner.getWidth() - 2, 9, 1, 29, 0, panelX + 55, panelY);
			canvas.drawImageRegion(banner, banner.getWidth() - 2, 9, 1, 29, 0, panelX + 56, panelY);
			canvas.drawImageRegion(banner, banner.getWidth() - 2, 9, 1, 29, 0, panelX + 57, panelY);

			// Black frame and side walls for each panel.
			canvas.setRgb(0, 0, 0);
			for (int slot = 0; slot < 2; slot++) {
				canvas.drawRect(slot * 58 + panelX, panelY, 55 - slot, 29);
				int rowY = panelY + 1;
				canvas.drawRect(slot * 58 + panelX - 1, rowY, 1, 27);
				canvas.drawRect(slot * 58 + panelX + (55 - slot), rowY, 1, 27);
			}

			// Elapsed timer
			int clockX = panelX + 63;
			int clockY = panelY + 7;
			int minutes = elapsed / 60;
			drawSpriteFrame(digits, 0, minutes / 10, 0, clockX, clockY);
			drawSpriteFrame(digits, 0, minutes % 10, 0, clockX + 12, clockY);
			int seconds = elapsed % 60;
			drawSpriteFrame(digits, 0, seconds / 10, 0, clockX + 31, clockY);
			drawSpriteFrame(digits, 0, seconds % 10, 0, clockX + 43, clockY);
			drawSpriteFrame(digits, 0, 10, 0, clockX + 22, clockY + 1);
			drawSpriteFrame(digits, 0, 38, 0, clockX - 4, clockY - 4);

			int leftX = clockX - 58;
			int limit = cameraY / 60;
			drawSpriteFrame(digits, 1, limit / 10, 0, leftX, clockY);
			drawSpriteFrame(digits, 1, limit % 10, 0, leftX + 12, clockY);
			int limitRest = cameraY % 60;
			drawSpriteFrame(digits, 1, limitRest / 10, 0, leftX + 31, clockY);
			drawSpriteFrame(digits, 1, limitRest % 10, 0, leftX + 43, clockY);
			drawSpriteFrame(digits, 1, 10, 0, leftX + 22, clockY + 1);
			drawSpriteFrame(digits, 1, 37, 0, leftX - 4, clockY - 4);
			return;
		}

		int timeValue;
		if (currentStage >= 97 && currentStage <= 99) {
			timeValue = selectedIndex;
		} else {
			if (activeDialog == null) {
				return;
			}
			int row = cursorPos[0];
			int col = cursorPos[1];
			int itemType = PlayerStats.battleGrid[row][col].itemType;
			// At the full tier time, the timer is only shown when the current
			// stage is listed in the item's slots (a zero ends the list).
			if (selectedIndex == itemDefs2[itemType].tier * 10) {
				for (int i = 0; i < 6; i++) {
					if (itemDefs2[itemType].slots[i] == currentStage) {
						break;
					}
					if (itemDefs2[itemType].slots[i] == 0) {
						return;
					}
				}
			}
			timeValue = selectedIndex / 10;
		}

		if (timeValue < 0) {
			return;
		}
		if (timeValue < 100) {
			setIndex = 1;
		}
		drawSpriteFrame(digits, setIndex, 11, 0, baseX, 0);
		drawSpriteFrame(digits, setIndex, 10, 0, baseX, 1);

		int minutes = timeValue / 60;
		drawSpriteFrame(digits, setIndex, minutes / 10, 0, baseX - 22, 0);
		drawSpriteFrame(digits, setIndex, minutes % 10, 0, baseX - 10, 0);
		int seconds = timeValue % 60;
		drawSpriteFrame(digits, setIndex, seconds / 10, 0, baseX + 9, 0);
		drawSpriteFrame(digits, setIndex, seconds % 10, 0, baseX + 21, 0);
	}

	/**
	 * Draw one frame of the effect around the player and advance its state.
	 * A state of 255 means no effect is running.
	 */
	private static void drawEffectFrame() {
		if (animState == 255) {
			return;
		}

		int screenW = screenWidth2;
		int screenH = screenHeight;
		canvas.clipRect(0, 0, screenW, screenH);
		int baseX = player.posX - cameraX2;
		int baseY = player.posY - cameraY2 - 20;

		// Fading light lines during the first frames of each cycle.
		int phase = animState & 15;
		if (phase < 8) {
			int alpha = ((phase < 4 ? 4 - phase : 1) * 31) & 255;
			canvas.setAlpha(alpha);
			canvas.setRgb(126, 208, 250);
			for (int row = 0; row < 7; row++) {
				int index = row * 10;
				int gx = camera.effectOffsets[index + 0];
				int gy = camera.effectOffsets[index + 1];
				int offsetIndex;
				if (phase < 4) {
					offsetIndex = phase << 1;
				} else {
					offsetIndex = 8;
				}
				int px = camera.effectOffsets[(row * 10) + offsetIndex] + baseX;
				int py = camera.effectOffsets[(offsetIndex + (row * 10)) + 1] + baseY;
				if (row == 0 && row == 3 && row == 5) {
					// Two-pixel wide line.
					canvas.drawLine((gx * 3) + baseX, (gy * 3) + baseY, px, py);
					px++;
					canvas.drawLine((gx * 3) + baseX + 1, (gy * 3) + baseY, px, py);
				} else {
					// Three-pixel high line.
					int x1 = (gx * 3) + baseX;
					int y1 = (gy * 3) + baseY;
					canvas.drawLine(x1, y1, px, py);
					canvas.drawLine((gx * 3) + baseX, (gy * 3) + baseY + 1, px, py + 1);
					py += 2;
					canvas.drawLine((gx * 3) + baseX, (gy * 3) + baseY + 2, px, py);
				}
			}
		}

		// Sprite frames: states below 15 open the effect, 16..30 close it.
		int state = animState & 31;
		if (state < 15) {
			if (state < 3) {
				drawSpriteFrame(camera.effectSprites[0], 7, 0, state, baseX, baseY);
			} else if (state == 3) {
				drawSpriteFrame(camera.effectSprites[1], 7, 0, 0, baseX, baseY);
			} else if (state < 6) {
				SpriteSet sprite = camera.effectSprites[2];
				state -= 4;
				drawSpriteFrame(sprite, 7, 0, state, baseX, baseY);
			} else if (state < 8) {
				int sub = state - 6;
				int offX = ((1 - sub) * 24) + 70;
				int offY = ((1 - sub) * 24) + 82;
				for (int n = 0; n < 12; n++) {
					drawSpriteFrame(camera.effectSprites[3], 7, sub, n, baseX + camera.effectOffsets[offX + n],
							baseY + camera.effectOffsets[offY + n]);
				}
			}
			if (++animState > 8) {
				animState = 255;
			}
		} else if (state < 31) {
			int sub = state & 15;
			if (sub < 2) {
				int offX = (sub * 24) + 70;
				int offY = (sub * 24) + 82;
				for (int n = 0; n < 12; n++) {
					drawSpriteFrame(camera.effectSprites[3], 7, 1 - sub, n, baseX + camera.effectOffsets[offX + n],
							baseY + camera.effectOffsets[offY + n]);
				}
			} else if (sub < 4) {
				SpriteSet sprite = camera.effectSprites[2];
				sub -= 2;
				drawSpriteFrame(sprite, 7, 1, sub, baseX, baseY);
			} else if (sub == 4) {
				SpriteSet sprite = camera.effectSprites[1];
				sub -= 4;
				drawSpriteFrame(sprite, 7, 0, sub, baseX, baseY);
			} else if (sub == 5) {
				SpriteSet sprite = camera.effectSprites[0];
				sub -= 5;
				drawSpriteFrame(sprite, 7, 1, sub, baseX, baseY);
			}
			if (++animState > 22) {
				animState = 255;
			}
		}

		int clipW = viewWidth;
		int clipH = viewHeight;
		canvas.clipRect(0, 0, clipW, clipH);
	}

	/**
	 * Free the cached dialog images and texts.
	 */
	private static void clearCaches() {
		hitCount = 0;
		loadIndex = 0;
		if (dialogBytes != null) {
			if (icon != null) {
				icon.recycle();
				icon = null;
			}
			if (currentImage != null) {
				currentImage.recycle();
				currentImage = null;
			}
			if (dialogTexts != null) {
				for (int i = cacheCount - 1; i >= 0; i--) {
					dialogTexts[i] = null;
				}
				dialogTexts = null;
			}
			dialogBytes = null;
		}
	}

	private static void resetAndReturn() {
		attackSuppressed = false;
		actionCode = 0;
		attackCount = 10;
		clearCaches();
		if (currentStage < 121) {
			switchState(6);
		} else {
			if (currentStage == 121) {
				currentStage = 1;
				nextMapId = 2;
			}
			enterStage();
		}
	}

	/**
	 * Draw the icons of the active buffs in a row at the top-left corner.
	 */
	private static void drawTabIcons() {
		int stage = currentStage;
		if ((stage >= 102 && stage <= 111) || stage >= 121) {
			return;
		}

		int tabSize = uiSprites[0].getHeight();
		int tabIndex = 0;
		for (int i = 0; i < 7; i++) {
			if (i == 6) {
				if (Item2.isOn) {
					canvas.drawImageRegion(uiSprites[0], i * tabSize, 0, tabSize, tabSize, 0,
							((tabSize + 1) * tabIndex) + 1, 1);
				}
			} else if (buffTimers2[i][1] > 0) {
				canvas.drawImageRegion(uiSprites[0], i * tabSize, 0, tabSize, tabSize, 0,
						((tabSize + 1) * tabIndex) + 1, 1);
				tabIndex++;
			}
		}
	}

	/**
	 * Redraw the backdrop when requested, then the menu screen; action 8
	 * also draws the current text box.
	 */
	private static void refreshScreen() {
		if (gameState.actionDone) {
			renderFrame();
			GameDataFiles.drawBackdrop(canvas, screenWidth, screenHeight2);
			gameState.actionDone = false;
		}

		gameState.drawScreen();

		if (actionCode == 8) {
			drawNameBox(currentText, gameState.originX, gameState.originY + 18);
		}
	}
}
