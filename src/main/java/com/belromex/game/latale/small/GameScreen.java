package com.belromex.game.latale.small;

import com.belromex.game.latale.R;
import java.io.InputStream;
import android.graphics.Canvas;

public final class GameScreen {
	/**
	 * Game screen: message and banner drawing, the battle HUD, dialog buttons and game state switching.
	 */
	public static int cameraX;
	public static int fieldB;
	public static int charCount;
	public static int cameraY;
	/**
	 * Shared static state for drawing the stage and updating monster groups; every member is static,
	 * so all users see the same camera, sprites and save buffer.
	 */
	public static Animator[] sprites;
	/**
	 * All state is static. advanceLoading moves one step per call, driven by frameIndex.
	 */
	// ============================================================
	//  场景/地图/战斗辅助/怪物 状态数据
	// ============================================================
	public static int frameIndex;
	public static int bossHeight;
	/**
	 * Per-frame update of the map actors, plus the loaders that turn the item .scd resources into the
	 * static Item2 tables. All state is static, so the loaders overwrite the tables on each call.
	 */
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
	static CQuest activeDialog;
	public static int centerX2;
	public static PlayerController camera;
	public static PlayerState pet;
	public static ByteHolder soundManager;
	public static TileRef resourceLoader = new TileRef();
	static int cursorOffsetX;
	static int cursorOffsetY;
	public static boolean networkReady;
	/**
     * Its mode, phase, page, cursor, slot and subState fields decide what states 4 and 8 draw.
     */
	static MenuScreen gameState;
	static Item[] monsterItems;
	static Item[] armItems;
	static Item[] shieldItems;
	static Item[] questTable;
	static Item[] npcTable;
	static Item[] foodItems;
	static Item[] mopItems;
	static Item[] etcItems;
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
	static String textBuffer;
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
	static Item[] optionItems;
	static Item[] skillPItems;
	static Item[] skillAItems;
	static Item[] npcItems;
	static Item[] mapItems;
	static Item[] questItems;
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
	/**
	 * Draws one frame for the current gameState2 and keeps the screen-wide state in statics. Only the
	 * three instance fields belong to a particular screen object.
	 */
	/**  画布  */
	public static CanvasPainter canvas;
	public static BitmapImage2[] uiSprites;
    static GameScreen instance = null;
	public static int frameCount;
	public static int gameState2;
	public static int cursorSlot;
	public static boolean paused3;
	public static int hpBarWidth;
	public static int mpBarWidth;
	public static int expBarWidth;
	public static String[] itemNames;
	public static boolean audioEnabled = true;
	public static boolean debugMode = false;
	public static boolean cheatsEnabled = false;
	/**
     * Bytes 5 to 8 hold body, head, style and colour. They are read only when hasSaved is true.
     */
	static byte[] saveData = new byte[64];
	public static boolean hasSound = true;
	public static boolean hasSaved = false;
	static short[] keyStates = new short[4];
	static short[] slotShorts = new short[12];
	static short[] animSlots = new short[2];
	static Monster[] actorPool = new Monster[2];
	static short[] layerIds = new short[4];
	static short[][] spriteFrames = new short[4][];
	static int[] layerOffsets = new int[3];
	static short[] scrollSpeeds = new short[3];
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
	/**
     * In state 1, chooses which of uiSprites[1..3] is shown.
     */
	private int dragStartX;
	private long dragStartTime;
	/**
     * This field holds the step of updateLoading.
     */
	/**
     * In state 14, selects the update dialog step.
     */
	private int dragDeltaX;
	/**
     * This field holds the page of updateIntro.
     */
	private int dragDeltaY;
	private long lastTapTime;
	private int drawX;
	private int drawY;
	/**
     * This field holds the frame-sequence index of updateIntro.
     */
	private int lastTapY;
	/**
     * Scratch value for state 8, mode 14: holds a position and then a grid index within one frame.
     */
	private int itemIndex;
	private int mapId;
	ApkUpdater view;
	private int dragState = 0;
	boolean hasFocus = false;
	boolean isLoading = false;

	protected GameScreen() {
		screenWidth = MainActivity.screenWidth;
		screenHeight2 = MainActivity.screenHeight;
		centerX = centerX2 = screenWidth >> 1;
		centerY = centerY2 = screenHeight2 >> 1;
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
		SpriteSet digits = camera.buffSprite;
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
			int itemType = PlayerStats.battleGrid[row][col].m_nQuestNum;
			// At the full tier time, the timer is only shown when the current
			// stage is listed in the item's slots (a zero ends the list).
			if (selectedIndex == questItems[itemType].m_nTimeLimit * 10) {
				for (int i = 0; i < 6; i++) {
					if (questItems[itemType].m_nMap[i] == currentStage) {
						break;
					}
					if (questItems[itemType].m_nMap[i] == 0) {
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

		int screenW = viewportWidth;
		int screenH = viewportHeight;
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
				int gx = camera.skillEffectPos[index + 0];
				int gy = camera.skillEffectPos[index + 1];
				int offsetIndex;
				if (phase < 4) {
					offsetIndex = phase << 1;
				} else {
					offsetIndex = 8;
				}
				int px = camera.skillEffectPos[(row * 10) + offsetIndex] + baseX;
				int py = camera.skillEffectPos[(offsetIndex + (row * 10)) + 1] + baseY;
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
				drawSpriteFrame(camera.skillSprites[0], 7, 0, state, baseX, baseY);
			} else if (state == 3) {
				drawSpriteFrame(camera.skillSprites[1], 7, 0, 0, baseX, baseY);
			} else if (state < 6) {
				SpriteSet sprite = camera.skillSprites[2];
				state -= 4;
				drawSpriteFrame(sprite, 7, 0, state, baseX, baseY);
			} else if (state < 8) {
				int sub = state - 6;
				int offX = ((1 - sub) * 24) + 70;
				int offY = ((1 - sub) * 24) + 82;
				for (int n = 0; n < 12; n++) {
					drawSpriteFrame(camera.skillSprites[3], 7, sub, n, baseX + camera.skillEffectPos[offX + n],
							baseY + camera.skillEffectPos[offY + n]);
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
					drawSpriteFrame(camera.skillSprites[3], 7, 1 - sub, n, baseX + camera.skillEffectPos[offX + n],
							baseY + camera.skillEffectPos[offY + n]);
				}
			} else if (sub < 4) {
				SpriteSet sprite = camera.skillSprites[2];
				sub -= 2;
				drawSpriteFrame(sprite, 7, 1, sub, baseX, baseY);
			} else if (sub == 4) {
				SpriteSet sprite = camera.skillSprites[1];
				sub -= 4;
				drawSpriteFrame(sprite, 7, 0, sub, baseX, baseY);
			} else if (sub == 5) {
				SpriteSet sprite = camera.skillSprites[0];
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
		scriptRunning = false;
		actionCode = 0;
		scriptPos = 10;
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
				if (Item2.isUseDoubleEXP) {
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
			drawLabel(currentText, gameState.originX, gameState.originY + 18);
		}
	}

    private void updateState() {
        boolean transition = false;
        eventSlot++;
        // contactFlag 0 to 109 selects a transition effect. Flags 102/103 sweep across the width,
        // 104/105 down the height, 106/107 fill the grid diagonally and 108/109 fill it at random.
        // The parity is checked once the effect ends: even flags enter a stage, odd ones go back
        // to a script or a prompt.
        if (contactFlag <= 101) {
            // Up to 101 the slot advances twice per call, so confirmCount is reached in about half
            // as many frames.
            eventSlot++;
            if (dragX != 0) {
                // A non-zero dragX clamps the slot. An odd flag gets at least dragX; an even flag
                // stops at dragX and ends at once.
                if ((contactFlag & 1) != 0) {
                    if (eventSlot < dragX) {
                        eventSlot = dragX;
                    }
                } else if (eventSlot > dragX) {
                    eventSlot = dragX;
                    transition = true;
                }
            }
            if (eventSlot > confirmCount) {
                transition = true;
            }
        } else if (contactFlag <= 105) {
            if (contactFlag < 104) {
                // The edge is reached once eventSlot * 39 covers the view. With viewWidth 240 that
                // is slot 7, since 7 * 39 = 273.
                if (eventSlot * 39 >= viewWidth) {
                    transition = true;
                }
            } else {
                if (eventSlot * 39 >= viewHeight) {
                    transition = true;
                }
            }
            if (transition) {
                // After the edge is reached, the effect holds for frames. Counting from 0, it ends
                // on the 14th frame at the edge.
                confirmCount++;
                if (confirmCount < 14) {
                    transition = false;
                }
            }
        } else if (contactFlag <= 107) {
            // fills the cell grid diagonal by diagonal
            if (eventSlot == 0) {
                // This branch runs only when the slot was -1 before this call. With an empty grid
                // the branch below also marks just (0,0).
                cellFlags[0][0] = 1;
            } else {
                int col;
                // The next diagonal starts at the first empty cell of row 0. Once row 0 is full it
                // starts at the first empty cell of the last column.
                for (col = 0; col < cellsPerRow && cellFlags[0][col] != 0; col++) {
                }
                int row;
                if (col == cellsPerRow) {
                    col--;
                    for (row = 1; row < eventCount && cellFlags[row][col] != 0; row++) {
                    }
                } else {
                    row = 0;
                }
                // row equal to eventCount means the grid is full. The effect ends on the 9th frame
                // after that.
                if (row == eventCount) {
                    confirmCount++;
                    if (confirmCount > 8) {
                        transition = true;
                    }
                } else {
                    if (col < cellsPerRow) {
                        cellFlags[row][col] = 1;
                        row++;
                        col--;
                        // Each call marks one anti-diagonal, walking down and to the left until it
                        // leaves the grid.
                        while (col >= 0 && row < eventCount) {
                            cellFlags[row][col] = 1;
                            row++;
                            col--;
                        }
                    }
                }
            }
        } else if (contactFlag <= 109) {
            // fills random free cells of the grid
            int numPlaced = 0;
            int trial = 0;
            while (trial < eventCount && !transition) {
                // Masking the sign bit keeps rnd non-negative, so both remainders are valid
                // indices. The same rnd picks both the row and the column.
                int rnd = GameDataFiles.nextRandom() & Integer.MAX_VALUE;
                int trialCol = rnd % cellsPerRow;
                int trialRow = rnd % eventCount;
                // A taken cell moves the probe right, wrapping within the row, for at most
                // cellsPerRow cells.
                for (int attempt = 0; attempt < cellsPerRow; attempt++) {
                    if (cellFlags[trialRow][trialCol] != 0) {
                        trialCol++;
                        if (trialCol >= cellsPerRow) {
                            trialCol = 0;
                        }
                    } else {
                        cellFlags[trialRow][trialCol] = 1;
                        numPlaced++;
                        if (numPlaced > 2) {
                            transition = true;
                        } else {
                            // A successful placement sets trial to -1 so that trial++ brings it
                            // back to 0. The eventCount misses then start again.
                            trial = -1;
                        }
                        break;
                    }
                }
                trial++;
            }
            // The effect ends only after 7 frames in a row that fail to place 3 cells. Placing 3
            // cells resets eventSlot to 0 and cancels the transition.
            if (!transition) {
                if (eventSlot > 6) {
                    transition = true;
                }
            } else {
                eventSlot = 0;
                transition = false;
            }
        } else if (contactFlag == 200) {
            if (actionCode == 8) {
                // This is a timed wait. Keys are ignored while counter is 5 or less. After that a
                // held key ends the wait, and otherwise it ends when counter passes 40. Because of
                // short-circuiting, counter does not advance while a key is held.
                if ((!GameController.isAnyKeyHeld() || counter <= 5) && ++counter <= 40) {
                    return;
                }
                actionCode = 0;
                currentText = null;
                gameState.actionDone = true;
                return;
            }
            if (GameController.isKeyDown(IKey.KEY_DOWN) || GameController.isKeyDown(IKey.KEY_UP)) {
                // Either key mask toggles the two-way choice between 0 and 1.
                confirmCount = (confirmCount + 1) & 1;
            } else if (GameController.isKeyDown(IKey.KEY_SELECT)) {
                if (confirmCount == 0) {
                    if (currentStage >= 97 && currentStage <= 99) {
                        selectedIndex = 0;
                        activeDialog = null;
                    }
                    currentStage = 200;
                    // While saveData[28] is 0, the map follows the highest battleGrid row whose
                    // first item has category 11. Rows 0 to 3 map to 2, 23, 61 and 68, and no
                    // match also gives 2. Handler 202 maps these four values back to pages 0 to 3,
                    // so both tables must change together.
                    if (saveData[28] == 0) {
                        int ti;
                        for (ti = 3; ti >= 0 && questItems[PlayerStats.battleGrid[ti][0].m_nQuestNum].m_nRepeat != 11; ti--) {
                        }
                        if (ti < 0 || ti == 0) {
                            saveData[27] = 2;
                        } else if (ti == 1) {
                            saveData[27] = 23;
                        } else if (ti == 2) {
                            saveData[27] = 61;
                        } else {
                            saveData[27] = 68;
                        }
                    }
                    // A saved 0 falls back to map 2.
                    if (saveData[27] == 0) {
                        nextMapId = 2;
                    } else {
                        nextMapId = saveData[27];
                    }
                    musicId = 55;
                    startEvent(100, 0);
                    eventSlot = 6;
                } else {
                    int ie;
                    // Looks for an item of type 4 with id 43 among the 48 slots of row 1. If none
                    // is found, scene 231 is shown instead.
                    for (ie = 0; ie < 48 && (PlayerStats.gridSlots[1][ie].m_nType != 4 || PlayerStats.gridSlots[1][ie].m_nIndex != 43); ie++) {
                    }
                    if (ie == 48) {
                        showMessage(231, false);
                    } else {
                        Item2.usePortion(1, ie);
                        player.setState(0);
                        startEvent(101, 0);
                        eventSlot = 2;
                        GameDataFiles.saveConfig();
                    }
                }
            }
            return;
        } else if (contactFlag == 201) {
            if (actionCode == 8) {
                if ((!GameController.isAnyKeyHeld() || counter <= 5) && ++counter <= 40) {
                    return;
                }
                actionCode = 0;
                currentText = null;
                startEvent(0, 0);
                switchState(6);
                return;
            }
            if (GameController.isKeyDown(IKey.KEY_DOWN) || GameController.isKeyDown(IKey.KEY_UP)) {
                confirmCount = (confirmCount + 1) & 1;
            } else if (GameController.isKeyDown(IKey.KEY_SELECT)) {
                if (confirmCount == 0) {
                    GameDataFiles.saveConfig();
                    showMessage(32, false);
                }
            } else if (GameController.isKeyDown(IKey.KEY_CLR)) {
                startEvent(0, 0);
                switchState(6);
            }
        } else if (contactFlag == 206) {
            if (actionCode == 8) {
                if ((!GameController.isAnyKeyHeld() || counter <= 5) && ++counter <= 40) {
                    return;
                }
                actionCode = 0;
                currentText = null;
                startEvent(0, 0);
                switchState(6);
                return;
            }
            hasFocus = false;
            if (GameController.isKeyDown(IKey.KEY_LEFT)) {
                hasFocus = true;
                confirmCount = 0;
            } else if (GameController.isKeyDown(IKey.KEY_RIGHT)) {
                hasFocus = true;
                confirmCount = 1;
            }
            if (hasFocus) {
                hasFocus = false;
                if (confirmCount == 0) {
                    int cur = currentStage;
                    int i = 0;
                    while (true) {
                        if (i >= 11) {
                            break;
                        }
                        // Marks the saveBuffer entry whose tileOffsetFor index matches the current
                        // stage. If no index from 0 to 10 matches, nothing is marked but progress
                        // is still saved.
                        if (cur == tileOffsetFor(i)) {
                            PlayerStats.saveBuffer[i] = 1;
                            break;
                        }
                        i++;
                    }
                    GameDataFiles.saveProgress();
                    showMessage(32, false);
                } else {
                    startEvent(0, 0);
                    switchState(6);
                }
            } else if (GameController.isKeyDown(IKey.KEY_CLR)) {
                startEvent(0, 0);
                switchState(6);
            }
        } else if (contactFlag == 203) {
            if (GameController.isKeyDown(IKey.KEY_UP)) {
                confirmCount--;
                if (confirmCount < 0) {
                    // The cursor wraps over indices 0 to 10. These are the same 11 entries as
                    // saveBuffer and tileOffsetFor use in handler 206.
                    confirmCount = 10;
                }
            } else if (GameController.isKeyDown(IKey.KEY_DOWN)) {
                confirmCount++;
                if (confirmCount > 10) {
                    confirmCount = 0;
                }
            } else if (GameController.isKeyDown(IKey.KEY_SELECT)) {

                // Only entries marked 1 in saveBuffer can be chosen. Other entries ignore the
                // confirm key.
                if (PlayerStats.saveBuffer[confirmCount] == 1) {
                    if (dragX == 0) {
                        for (int i = 0; i < 48; i++) {
                            if (PlayerStats.gridSlots[1][i].m_nIndex == 30) {
                                PlayerStats.gridSlots[1][i].m_nNum--;
                                if (PlayerStats.gridSlots[1][i].m_nNum == 0) {
                                    Item2.sortItem(1, i);
                                    break;
                                }
                            }
                        }
                    }
                    // 'g' is 103. For randomBelow results 0 to 3 this picks one of the odd flags
                    // 103, 105, 107 or 109, so the effect ends through the odd branch.
                    contactFlag = (GameDataFiles.randomBelow(4) << 1) + 'g';
                    dragX = 0;
                    int r = tileOffsetFor(confirmCount);

                    currentStage = 0;
                    // Only the low byte of the tile offset becomes the map id.
                    nextMapId = r & 255;
                    musicId = 51;
                    enterStage();
                    SoundEffects.scheduleEffect(27);
                    return;
                }
            } else if (GameController.isKeyDown(IKey.KEY_CLR)) {
                startEvent(0, 0);
                if (paused) {
                    switchState(8);
                } else {
                    switchState(6);
                }
            }
        } else if (contactFlag == 205) {
            hasFocus = false;
            if (GameController.isKeyDown(IKey.KEY_LEFT)) {
                confirmCount = 0;
                hasFocus = true;
            } else if (GameController.isKeyDown(IKey.KEY_RIGHT)) {
                confirmCount = 1;
                hasFocus = true;
            }
            if (hasFocus) {
                hasFocus = false;
                if (confirmCount == 0) {
                    startEvent(0, 0);
                    switchState(6);
                } else {
                    nextMapId = 121;
                    musicId = 55;
                    // 'f' is 102. For results 0 to 3 this picks one of the even flags 102, 104,
                    // 106 or 108, so the effect ends by entering a stage.
                    startEvent(GameDataFiles.randomBelow(4) * 2 + 'f', 0);
                    switchState(9);
                }
            }
        } else if (contactFlag == 202) {
            if (GameController.isKeyDown(IKey.KEY_DOWN) || GameController.isKeyDown(IKey.KEY_UP)) {
                confirmCount = (confirmCount + 1) & 1;
            } else if (GameController.isKeyDown(IKey.KEY_SELECT)) {
                paused = true;
                gameState.actionDone = true;
                gameState.reset();
                if (confirmCount == 0) {
                    gameState.mode = 4;
                } else {
                    gameState.mode = 5;
                }
                gameState.setFrame(0);
                GameController.resetInput();
                gameState.update2();
                gameState.page = 0;
                if (confirmCount == 0) {
                    // ti stays -1 when saveData[28] is non-zero or no row matches. The page then
                    // comes from saveData[27], using the inverse of the table in handler 200.
                    int ti = -1;
                    if (saveData[28] == 0) {
                        for (ti = 3; ti >= 0; ti--) {
                            if (questItems[PlayerStats.battleGrid[ti][0].m_nQuestNum].m_nRepeat == 11) {
                                gameState.page = ti;
                                break;
                            }
                        }
                    }
                    if (ti < 0) {
                        if (saveData[27] == 2) {
                            gameState.page = 0;
                        } else if (saveData[27] == 23) {
                            gameState.page = 1;
                        } else if (saveData[27] == 61) {
                            gameState.page = 2;
                        } else if (saveData[27] == 68) {
                            gameState.page = 3;
                        } else {
                            gameState.page = 0;
                        }
                    }
                }
                switchState(8);
                startEvent(0, 0);
            } else if (GameController.isKeyDown(4227072)) {
                startEvent(0, 0);
                switchState(6);
            }
        } else {
            if (contactFlag == 207) {
                // A confirmCount of 10 or more is a cooldown. It counts up to 20, wraps to 0 and
                // ignores input for those 10 frames.
                if (confirmCount >= 10) {
                    confirmCount++;
                    if (confirmCount == 20) {
                        confirmCount = 0;
                    }
                    return;
                }

                hasFocus = false;

                if (GameController.isKeyDown(IKey.KEY_LEFT)) {
                    hasFocus = true;
                    confirmCount = 0;
                } else if (GameController.isKeyDown(IKey.KEY_RIGHT)) {
                    hasFocus = true;
                    confirmCount = 1;
                }
                if (hasFocus) {
                    hasFocus = false;
                    pet.dataRef.setState(8);
                    if (confirmCount == 0) {
                        PlayerState playerState = pet;
                        // Setup runs only when hitbox is not already one above the target's
                        // level. Confirming the same target again skips it.
                        if (playerState.hitbox - 1 != playerState.dataRef.type) {
                            playerState.saveSlot = buffTimers[playerState.dataRef.kind];
                            playerState.paletteSlot = animationFrames[playerState.dataRef.kind];
                            playerState.hitbox = playerState.dataRef.type + 1;
                            playerState.frame = animationFrames[playerState.dataRef.kind];
                            playerState.moveType = 0;
                            playerState.state = playerState.dataRef.spare;
                            playerState.score = playerState.dataRef.x;
                            playerState.lives = playerState.dataRef.y;
                            playerState.direction = 1;
                            playerState.frameSpeed = 0;
                            playerState.frameTimer = 0;
                            playerState.dirty = player.posX > playerState.dataRef.x;
                            playerState.mode = 1;

                            GameDataFiles.clearInts(pet.bonuses, 16);
                            GameDataFiles.clearInts(pet.equipped, 12);
                            for (int idx = 0; idx < 4; idx++) {
                                Triplet stat = pet.stats[idx];
                                stat.width = 0;
                                stat.height = 0;
                                stat.depth = 0;

                                // Each stat gets its own roll. For example, rnd 13 gives stat 0 a
                                // third of 13 % 8 + 8 = 13 and a first of (13 % 4) * 10 + 40 = 50.
                                final int rnd = GameDataFiles.nextRandom();
                                if (idx == 0) {

                                    pet.stats[0].depth = rnd % 8 + 8;
                                    pet.stats[0].width = (rnd % 4) * 10 + 40;
                                } else if (idx == 1) {

                                    pet.stats[1].depth = rnd % 7 + 4;
                                    pet.stats[1].width = rnd % 11 + 11;
                                } else if (idx == 2) {

                                    pet.stats[2].depth = rnd % 6 + 5;
                                    pet.stats[2].width = rnd % 21 + 30;
                                } else {

                                    pet.stats[3].depth = 0;
                                    pet.stats[3].width = 1;
                                }
                            }
                            playerState.reload();
                        }
                        // Moves the target to x -100, the same parking value updateSprites uses to
                        // hide sprites.
                        playerState.dataRef.x = -100;
                        playerState.kills = 0;
                    }
                    startEvent(0, 0);
                    switchState(6);
                    // The target is cleared last because setMode and the setup above still read
                    // it.
                    pet.dataRef = null;
                    return;
                }
            } else if (contactFlag == 208) {
                hasFocus = false;

                if (GameController.isKeyDown(IKey.KEY_LEFT)) {
                    hasFocus = true;
                    confirmCount = 0;
                } else if (GameController.isKeyDown(IKey.KEY_RIGHT)) {
                    hasFocus = true;
                    confirmCount = 1;
                }
                if (hasFocus) {
                    if (confirmCount == 0) {
                        for (int ie = 0; ie < 48; ie++) {
                            // The scan stops at the first empty slot, so it relies on row 1 being
                            // filled from the front.
                            if (PlayerStats.gridSlots[1][ie].m_nNum == 0) {
                                break;
                            }
                            if (PlayerStats.gridSlots[1][ie].m_nType == 4 && PlayerStats.gridSlots[1][ie].m_nIndex == 44) {
                                Item2.sortItem(1, ie);
                                SoundEffects.scheduleEffect(6);
                                break;
                            }
                        }
                        // saveData[28] is capped at 5. Any non-zero value turns off the
                        // battleGrid-based map choice in handlers 200 and 202.
                        if (saveData[28] < 5) {
                            saveData[28]++;
                        }
                        nextMapId = 2;
                        musicId = (short) 255;
                        startEvent(GameDataFiles.randomBelow(4) * 2 + 'f', 0);
                        switchState(9);
                        SoundEffects.scheduleEffect(6);
                        return;
                    }
                    startEvent(0, 0);
                    switchState(6);
                    return;
                }
            } else if (contactFlag == 209) {
                hasFocus = false;
                if (GameController.isKeyDown(IKey.KEY_LEFT)) {
                    hasFocus = true;
                    confirmCount = 0;
                } else if (GameController.isKeyDown(IKey.KEY_RIGHT)) {
                    hasFocus = true;
                    confirmCount = 1;
                }
                if (hasFocus) {
                    hasFocus = false;
                    if (confirmCount != 0) {
                        if (confirmCount == 1) {
                            PlayerStats.tickCount = PlayerStats.auxCounter;
                            for (int i = 0; i < 4; i++) {
                                // Restores every stage slot. Row lengths are 9, 12, 8 and 8.
                                for (int j = 0; j < (i == 0 ? 9 : i == 1 ? 12 : 8); j++) {
                                    PlayerStats.stageSlots[i][j].m_nNum = PlayerStats.stageSlots[i][j].m_nPrt;
                                }
                            }
                            int party = gameState.page;
                            for (int i = 0; i < (party == 0 ? 9 : party == 1 ? 12 : 8); i++) {
                                Item2.counts[i] = PlayerStats.stageSlots[party][i].m_nNum;
                            }

                            // Extra slots of type 6 whose linked stage slot is 1 are cleared.
                            // Their icons sit at indices 25 to 39.
                            for (int i = 0; i < 15; i++) {
                                if (PlayerStats.extraSlots[i].m_nType == 6) {
                                    if (PlayerStats.stageSlots[PlayerStats.extraSlots[i].m_nIndex][PlayerStats.extraSlots[i].m_nNum].m_nNum == 1) {
                                        PlayerStats.extraSlots[i].init();
                                        if (Item2.icons[i + 25] != null) {
                                            Item2.icons[i + 25] = null;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Both choices step the menu phase back by one.
                    gameState.phase--;
                    gameState.setFrame(0);
                    gameState.animState[3] = 0;
                    gameState.actionDone = true;
                    GameController.switchScreen(4);
                    startEvent(0, 0);
                    switchState(8);
                    return;
                }
            } else if (contactFlag == 210) {
                hasFocus = false;

                if (GameController.isKeyDown(IKey.KEY_LEFT)) {
                    hasFocus = true;
                    confirmCount = 0;
                } else if (GameController.isKeyDown(IKey.KEY_RIGHT)) {
                    hasFocus = true;
                    confirmCount = 1;
                }
                if (hasFocus) {
                    hasFocus = false;
                    if (confirmCount == 0) {
                        PlayerStats.updateSlot(gameState.page, gameState.cursor, 0);
                        Item2.sortItem(gameState.page, gameState.cursor);
                    }
                    GameController.switchScreen(4);
                    startEvent(0, 0);
                    switchState(8);
                }
            }
            return;
        }
        if (transition) {
            // Even flags finish by entering a stage, or by raising prompt 200 when dragX was set
            // while the player is in state 24. Odd flags go to prompt 205 on stage 1, and
            // otherwise go back to the stage script.
            if ((contactFlag & 1) == 0) {
                if (player.state == 24) {
                    if (dragX == 0) {
                        player.setState(0);
                        enterStage();
                    } else {
                        startEvent(200, 10);
                        GameController.switchScreen(5);
                    }
                } else {
                    if (scriptRunning) {
                        scriptRunning = false;
                        actionCode = 0;
                        scriptPos = 10;
                        clearCaches();
                        if (currentStage == 121) {
                            currentStage = 1;
                            nextMapId = 2;
                        }
                    }
                    enterStage();
                }
            } else if (currentStage == 1) {
                startEvent(205, 0);
            } else {
                if (actionCode == 8) {
                    // With counter at 30, the 201 wait lasts about 10 frames, and keys are
                    // honoured at once because counter is already past 5. This return skips the
                    // resets below.
                    counter = 30;
                    startEvent(201, 0);
                    return;
                }
                contactFlag = 0;
                startScript(currentStage, false);
            }
            // These run after startEvent, so the zeroes win over anything startEvent set.
            dragX = 0;
            confirmCount = 0;
            eventSlot = 0;
        }
    }

    private static void updateHero() {
        PlayerController hero = player;
        // Pending states 7 to 9 start an effect. While paused2 is set, the request is dropped
        // instead.
        if (hero.pendingAction >= 7 && hero.pendingAction <= 9) {
            if (paused2) {
                hero.pendingAction = 0;
            } else {
                int offset = hero.pendingAction - 7;
                hero.setState(hero.pendingAction);
                Monster.enqueueEffectSlot(camera.buffSprite, 0, offset + 27, -1, 5, hero.posX, hero.posY, 0);
                // The offset is 0 to 2. updateSprites keeps a kind-5 sprite only while the hero's
                // state equals flags + 7.
                actorPool[0].flags = offset;
                if (hero.state == 8) {
                    SoundEffects.scheduleEffect(4);
                } else {
                    SoundEffects.scheduleEffect(24);
                }
            }
        }
    }

    private static void drawEffects() {
        Monster m = activeSprite;
        while (m != null) {
            // Converts to screen space. Sprites outside the map bounds are skipped.
            int dx = m.x - cameraX2;
            int dy = m.y - cameraY2;
            if (Monster.inMapBounds(dx, dy)) {
                drawSpriteFrame(m.animBank, m.animIndex, m.animId, m.frame, dx, dy);
            }
            m = m.next;
        }
    }

    private static void updateSprites() {
        PlayerController hero = player;
        Monster mon = actorChain[0];
        effectPending = false;
        while (mon != null) {
            PlayerController heroNow = player;
            // A sprite whose animId is out of range is logged and removed. The continue then
            // processes the node that removeFromList returned.
            if (mon.animId >= mon.animBank.groupCounts.length) {
                Log2.error("AAAAAAAAAAAAAA:" + mon.animId + "  >=  " + mon.animBank.groupCounts.length + " " + mon.animBank.stride + " //" + mon.animBank.height);
                mon = Monster.removeFromList(mon, 0);
                continue;
            }
            if (mon.animBank.groupCounts[mon.animId] <= ++mon.frame) {
                mon.frame = 0;
            }
            if (mon.type < 2) {
                mon.x = heroNow.posX;
                mon.y = heroNow.posY;
                // A kind-0 sprite turns into kind 3 once no buffs are active. Kind 3 then expires
                // like any one-shot sprite.
                if (mon.type == 0 && activeBuffs == 0) {
                    mon.type = 3;
                    mon.frame = 0;
                }
            } else if (mon.type != 5) {
                if (mon.type == 16) {
                    mon.y -= 2;
                } else if (mon.type >= 17 && mon.frame > 0) {
                    int prevPoint = heroNow.comboSprite.getFrameMode(mon.animId, mon.frame - 1);
                    int curPoint = heroNow.comboSprite.getFrameMode(mon.animId, mon.frame);
                    mon.y -= 2;
                    if (prevPoint != curPoint) {
                        if (mon.type <= 18) {
                            // Kinds pair up as 17/18, 19/20 and 21/22. phase is 0 for the even
                            // kind of each pair and sets the flag passed to addOrSubtract.
                            int phase = 18 - mon.type;
                            if (prevPoint == 2) {
                                mon.x = GameDataFiles.addOrSubtract(phase != 0, mon.x, 12);
                            } else if (prevPoint == 1) {
                                mon.x = GameDataFiles.addOrSubtract(phase != 0, mon.x, 15);
                            }
                        } else if (mon.type <= 20) {
                            int phase = 20 - mon.type;
                            if (prevPoint == 2) {
                                mon.x = GameDataFiles.addOrSubtract(phase != 0, mon.x, 4);
                            } else if (prevPoint == 1) {
                                mon.x = GameDataFiles.addOrSubtract(phase != 0, mon.x, 5);
                            }
                        } else if (mon.type <= 22) {
                            int phase = 22 - mon.type;
                            if (prevPoint == 2) {
                                mon.x = GameDataFiles.addOrSubtract(phase != 0, mon.x, 9);
                            } else if (prevPoint == 1) {
                                mon.x = GameDataFiles.addOrSubtract(phase != 0, mon.x, 8);
                            }
                        }
                    }
                }
            }
            if (mon == null) {
                break;
            }
            if (mon.type == 4) {
                // Kind 4 lives for 17 frames from timer 0, and only while the hero's animId
                // matches its flags.
                if (mon.turnTimer++ <= 16 && mon.flags == heroNow.animId) {
                    mon = mon.next;
                } else {
                    mon = Monster.removeFromList(mon, 0);
                }
            } else if (mon.type == 5) {
                if (heroNow.state != mon.flags + 7) {
                    mon = Monster.removeFromList(mon, 0);
                } else if (++mon.turnTimer >= 32) {
                    Item2.getDropItem(1, mon.flags + 210);
                    mon = Monster.removeFromList(mon, 0);
                } else {
                    mon = mon.next;
                }
            } else if (mon.type == 6) {
                mon.x = cursorSprite.x;
                // The sprite is drawn 30 pixels above the cursor unless the low nibble of the
                // cursor flags is 3. When the cursor's life runs out, that nibble is cleared and
                // the high nibble kept.
                if ((cursorSprite.flags & 15) == 3) {
                    mon.y = cursorSprite.y;
                } else {
                    mon.y = cursorSprite.y - 30;
                }
                if (cursorSprite.hp == 0) {
                    cursorSprite.flags &= 240;
                    mon = Monster.removeFromList(mon, 0);
                } else {
                    mon = mon.next;
                }
            } else if (mon.type == 7) {
                mon.x = heroNow.posX;
                mon.y = heroNow.posY;
                if (mon.frame < mon.turnTimer++) {
                    mon = Monster.removeFromList(mon, 0);
                } else {
                    mon = mon.next;
                }
            } else {
                if (mon.type == 8 || mon.type == 9) {
                    if (heroNow.attackTimer > 1) {
                        if (heroNow.attackCount == 10) {
                            mon.turnTimer = 0;
                            mon.frame = 0;
                        }
                        // HUD sprites are pinned 50 pixels inside the right edge and 54 pixels
                        // below the top of the view. x -100 hides them.
                        mon.x = cameraX2 + viewWidth - 50;
                        mon.y = cameraY2 + 54;
                        if (mon.frame < mon.turnTimer++) {
                            mon.x = -100;
                        }
                    } else {
                        mon.x = -100;
                    }
                    mon = mon.next;
                } else if (mon.type == 10) {
                    if (heroNow.attackTimer > 1) {
                        if (heroNow.attackCount == 10) {
                            mon.turnTimer = 0;
                            mon.frame = 0;
                        }
                        // Kind 10 shows the ones digit and kind 11 the tens digit, as animId 20
                        // to 29. For example, an attackTimer of 37 gives 27 and 23. The tens digit
                        // appears only from 10 upward.
                        int anim = heroNow.attackTimer % 10 + 20;
                        if (anim > 200) {
                            Log2.error("anm is too larger ... error");
                        }
                        if (mon.animId != anim) {
                            mon.animId = anim;
                            mon.frame = 0;
                        }

                        mon.x = cameraX2 + viewWidth - 50;

                        if (mon.frame < 2) {
                            mon.x -= 61;
                        } else if (mon.frame < 4) {
                            mon.x -= 63;
                        } else {
                            mon.x -= 68;
                        }

                        mon.y = cameraY2 + 54;
                        if (mon.frame < mon.turnTimer++) {
                            mon.x = -100;
                        }
                    } else {
                        mon.x = -100;
                    }
                    mon = mon.next;
                } else if (mon.type == 11) {
                    if (heroNow.attackTimer > 9) {
                        if (heroNow.attackCount == 10) {
                            mon.turnTimer = 0;
                            mon.frame = 0;
                        }
                        int anim = heroNow.attackTimer / 10 + 20;
                        if (anim > 200) {
                            Log2.error("anm is too larger ... error");
                        }
                        if (mon.animId != anim) {
                            mon.animId = anim;
                            mon.frame = 0;
                        }

                        mon.x = cameraX2 + viewWidth - 50;

                        if (mon.frame < 2) {
                            mon.x -= 86;
                        } else if (mon.frame < 4) {
                            mon.x -= 82;
                        } else {
                            mon.x -= 78;
                        }

                        mon.y = cameraY2 + 54;
                        if (mon.frame < mon.turnTimer++) {
                            mon.x = -100;
                        }
                    } else {
                        mon.x = -100;
                    }
                    mon = mon.next;
                } else {
                    if (mon.type == 0 || mon.type == 4) {
                        // Every 4th tick of a kind-0 sprite requests one shared effect. The timer
                        // wraps from 255 to 0.
                        if ((mon.turnTimer & 3) == 0) {
                            effectPending = true;
                        }
                        if (++mon.turnTimer == 255) {
                            mon.turnTimer = 0;
                        }
                    } else if (mon.frame < mon.turnTimer++) {
                        mon = Monster.removeFromList(mon, 0);
                        continue;
                    }
                    mon = mon.next;
                }
            }
        }
        // At most one effect is queued per frame, however many sprites requested it. The variant
        // is 6 to 11 for randomBelow results 0 to 5.
        if (effectPending) {
            Monster.enqueueEffectSlot(hero.effectSprite, 7, GameDataFiles.randomBelow(6) + 6, 0, 3, hero.posX, hero.posY, 0);
        }
    }
  static short mapData;
  static short imageSection;
  static short totalTime;
  static short dialogFrame;
  static short globalTimer;
  static short[] occupancyCount;
  public static int priceTag;
  static short[] stepCounters = new short[4];
  static short[] keyTimers = new short[12];

  /**
   * Advances every actor in actorChain by one frame. Types 24 and 34 to 36 are driven by timers
   * and by inBuffer. Every other type below 50 uses the state field: 0 means lying on the map, 1
   * means rising, 255 means falling off screen.
   */
  private static void updateActors()
  {
    Monster actor = actorChain[1];
    PlayerController player2 = player;
    // Walks the actor list; a removed actor is replaced by the node the removal returns.
    for (effectPending = false; actor != null; ) {
      PlayerController player = GameScreen.player;
      PlayerState pet = GameScreen.pet;
      boolean flag = true;

      // Loops the frame within the current animation group: the frame goes back to 0 once it
      // reaches the group's frame count.
      if (actor.animBank.groupCounts[actor.animId] <= ++actor.frame) {
        actor.frame = 0;
      }

      if (actor.type == 24) {
        if (actor.animId == 25) {
          // The timer is compared before it is incremented, so the switch to animation 26 happens
          // one tick after turnTimer passes frame.
          if (actor.frame < actor.turnTimer++) {
            if (actor.animId != 26) {
              actor.animId = 26;
              actor.frame = 0;
            }
            actor.turnTimer = 0;
          }
        } else if (actor.animId == 26) {
          // Animation 26 stays up for 120 ticks after the switch, then the actor is removed and
          // the pending offsets are cleared.
          if (++actor.turnTimer > 120) {
            pendingX = 0;
            pendingY = 0;
            actor = Monster.removeFromList(actor, 1);
            flag = false;
          }
        } else if (dirty) {
          pendingX = 0;
          pendingY = 0;
          actor = Monster.removeFromList(actor, 1);
          flag = false;
        }
      } else if (actor.type == 34) {
        // For these types turnTimer is used as an index into inBuffer, not as a counter.
        if (inBuffer[actor.turnTimer] == 4) {
          actor.type = 35;
          if (actor.animId != 2) {
            actor.animId = 2;
            actor.frame = 0;
          }
        } else if (inBuffer[actor.turnTimer] != 0 && dialogBytes == null) {
          actor.type = 36;
          if (actor.animId != 4) {
            actor.animId = 4;
            actor.frame = 0;
          }
          actor.frame = 0;
        }
      } else if (actor.type == 35) {
        if (inBuffer[actor.turnTimer] > 4) {
          actor.type = 36;
          if (actor.animId != 4) {
            actor.animId = 4;
            actor.frame = 0;
          }
          actor.frame = 0;
        } else if (inBuffer[actor.turnTimer] == 3) {
          // Moves to type 36 only when this actor's index is among the queued ids.
          for (int i = 0; i < PlayerStats.queuedCount; i++) {
            if (PlayerStats.queuedIds[i] == actor.turnTimer) {
              actor.type = 36;
              if (actor.animId != 4) {
                actor.animId = 4;
                actor.frame = 0;
              }
              actor.frame = 0;
              break;
            }
          }
        }
      } else if (actor.type == 36) {
        // 255 marks an actor with no inBuffer entry, so it is checked before indexing.
        if ((actor.turnTimer != 255) && (inBuffer[actor.turnTimer] == 4)) {
          actor.type = 35;
          if (actor.animId != 2) {
            actor.animId = 2;
            actor.frame = 0;
          }
          actor.frame = 0;
        }
      } else if (actor.type < 50) {
        int i;

        // An item within 6 px of mapHeight2 is removed before it can fall further.
        if ((actor.state == 0) && (actor.y + 6 >= mapHeight2)) {
          actor = Monster.removeFromList(actor, 1);
          flag = false;
        }

        if (flag && (actor.state == 0)) {
          int tile = getTileFlags(actor.x, actor.y);
          if (tile == 18) {
            // Tile 18 snaps y to the middle of the tile above. For y = 40: (40 - 16) & 0xFFF0 =
            // 16, plus 8 gives 24.
            actor.y = (actor.y - 16 & 0xFFF0) + 8;
          } else if (tile < 20) {
            // Tiles below 20 give no footing, so the item drops 6 px per frame.
            actor.y += 6;
          } else {
            // Otherwise the item only moves up, to the middle of its own 16 px row. For y = 35: 32
            // + 8 = 40.
            i = (actor.y & 0xFFF0) + 8;
            if (actor.y < i) {
              actor.y = i;
            }
          }

          if (actor.animId > 3) {
            // Pickup range: the same 16 px row and at most 10 px to either side.
            boolean near = (player.posY >> 4 == actor.y >> 4) && (player.posX >= actor.x - 10) && (player.posX <= actor.x + 10);
            // For animations below 30, the position kept in pet.lives and pet.score can
            // also collect the item.
            if ((actor.animId < 30) && (pet.lives >> 4 == actor.y >> 4) && (pet.score >= actor.x - 10) && (pet.score <= actor.x + 10))
            {
              near = true;
            }

            if (near) {
              if (actor.animId < 30) {
                if (actor.animId != 4) {
                  actor.animId = 4;
                  actor.frame = 0;
                }
                actor.frame = 0;
                actor.turnTimer = 1;
                actor.state = 1;
              } else if (actor.animId < 32) {
                Item2.getDropItem(actor.type - 25, actor.flags);

                // The level and the experience of 40 are set only while experience is 0, so a
                // running value is not restarted.
                int k = 255 + GameDataFiles.randomBelow(4);
                if (pet.experience == 0) {
                  pet.level = k;
                  pet.experience = 40;
                }

                if (actor.animId != 32) {
                  actor.animId = 32;
                  actor.frame = 0;
                }
                actor.turnTimer = 0;
                actor.frame = 0;
              }
            }
          }

          if (actor.animId == 3) {
            if (actor.frame < actor.turnTimer++) {
              int j = actor.animId + 1;
              // This check only logs. The animation still advances.
              if (j > 200) {
                Log2.error("anm is too larger ... error");
              }
              if (actor.animId != j) {
                actor.animId = j;
                actor.frame = 0;
              }
              actor.turnTimer = 0;
              actor.frame = 0;
            }
          } else if ((actor.animId == 4) || (actor.animId == 30)) {
            // The hold time depends on the animation: 64 ticks for animation 4 and 90 ticks for
            // animation 30.
            if (++actor.turnTimer > actor.animId + 60) {
              int j = actor.animId + 1;
              if (j > 200) {
                Log2.error("anm is too larger ... error");
              }
              if (actor.animId != j) {
                actor.animId = j;
                actor.frame = 0;
              }
              actor.turnTimer = 0;
              actor.frame = 0;
            }
          } else if (((actor.animId == 5) || (actor.animId == 31) || (actor.animId == 32)) && (actor.frame < actor.turnTimer++))
          {
            actor = Monster.removeFromList(actor, 1);
            flag = false;
          }

        }

        if (flag && (actor.state != 0)) {
          if (actor.state == 1) {
            // Eases x toward cameraX2 by 1/32 of the gap each frame. A gap of 64 moves it 2 px.
            actor.x += cameraX2 - actor.x >> 5;
            // The rise slows by 2 px each frame: 14, 12, ... 2 over turnTimer 0 to 6, which is 56
            // px in all. After that the state becomes 255.
            actor.y -= 14 - (actor.turnTimer << 1);
            if (12 == actor.turnTimer << 1) {
              actor.turnTimer = 0;
              actor.state = 255;
            }
            // This also runs on the frame that resets the timer, so the falling state starts with
            // turnTimer 1.
            actor.turnTimer += 1;
          } else if (actor.state == 255) {
            // While falling, x closes 1/8 of the gap per frame and y drops 2 × turnTimer px, so
            // the fall speeds up.
            actor.x += cameraX2 - actor.x >> 3;
            actor.y += (actor.turnTimer << 1);
            actor.turnTimer += 1;
            // The drop is granted only once the item leaves the bottom or left edge by more than
            // 20 px.
            if ((actor.y >= cameraY2 + viewportHeight + 20) || (actor.x < cameraX2 - 20))
            {
              Item2.getDropItem(actor.type - 25, actor.flags);

              i = 255 + GameDataFiles.randomBelow(4);
              if (pet.experience == 0) {
                pet.level = i;
                pet.experience = 40;
              }
              actor = Monster.removeFromList(actor, 1);
              flag = false;
            }
          }
        }
      }
      actor = flag ? actor.next : actor;
    }

    if (effectPending)
      Monster.enqueueEffectSlot(player2.effectSprite, 7, 6 + GameDataFiles.randomBelow(6), 0, 3, player2.posX, player2.posY, 0);
  }

  /**
   * Each loader reads a leading unsigned count byte, which allows up to 255 entries. Name and icon
   * strings are stored with a length in 2-byte units, and their bytes are skipped. The display
   * strings are taken by position from itemNames, so itemNames must be filled first. A fixed base
   * offset for each table is added to the entry index.
   */
  private static void loadMonsterItems()
  {
    // A monster record is 40 bytes plus 2 × nameLen.
    byte[] data = GameDataFiles.readResourceBytes("item_j_monster.scd");
    int offset = 0;
    short count = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
    monsterItems = new Item[count];
    for (int i = 0; i < count; i++) {
      monsterItems[i] = new Item();
      short nameLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      monsterItems[i].name = itemNames[(R.string.Item_J_Monster_Name01 + i - R.string.start)];
      offset += (nameLen << 1);
      monsterItems[i].m_nIndex = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      monsterItems[i].nLevel = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      monsterItems[i].nEly = GameDataFiles.readShort(data, offset); offset += 2;
      // The stored power is doubled on load. The same is done for cost below.
      monsterItems[i].nEly = ((short)(monsterItems[i].nEly << 1));
      monsterItems[i].nDetDist = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      monsterItems[i].nAttDist = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      monsterItems[i].nHalf = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      monsterItems[i].nAttFrame = new byte[2];
      monsterItems[i].nAttFrame[0] = GameDataFiles.readByte(data, offset); offset++;
      monsterItems[i].nAttFrame[1] = GameDataFiles.readByte(data, offset); offset++;
      monsterItems[i].nAttMove = new byte[11];
      for (int j = 0; j < 11; j++) { monsterItems[i].nAttMove[j] = GameDataFiles.readByte(data, offset); offset++; }
      monsterItems[i].nWalkMove = new byte[8];
      for (int j3 = 0; j3 < 8; j3++) { monsterItems[i].nWalkMove[j3] = GameDataFiles.readByte(data, offset); offset++; }
      monsterItems[i].nHP = GameDataFiles.readShortValue(data, offset); offset += 2;
      monsterItems[i].nHP = ((short)(monsterItems[i].nHP << 1));
      monsterItems[i].m_nNum = GameDataFiles.readShort(data, offset); offset += 2;
      monsterItems[i].m_nDef = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      monsterItems[i].nDecDmg = GameDataFiles.readShort(data, offset); offset += 2;
      monsterItems[i].nCri = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      monsterItems[i].nHit = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      // The speed byte is read only to advance the offset. Its value is replaced by rarity + 30.
      monsterItems[i].nHit = ((short)(monsterItems[i].nLevel + 30));
      monsterItems[i].nAvoid = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      monsterItems[i].nAvoid = ((short)(monsterItems[i].nAvoid + 5));
      monsterItems[i].nTame = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
    }
  }

  private static void loadArmItems()
  {
    byte[] data = GameDataFiles.readResourceBytes("item_a_arm.scd");
    short count = GameDataFiles.readUnsignedByteAsShort(data, 0);
    armItems = new Item[count];
    int offset = 1;
    for (int i = 0; i < count; i++) {
      armItems[i] = new Item();
      armItems[i].m_nType = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      short nameLen = GameDataFiles.readUnsignedByteAsShort(data, offset);
      armItems[i].name = itemNames[(R.string.Item_A_Arm_Name01 + i - R.string.start)];
      offset += 1 + (nameLen << 1);
      armItems[i].m_nPrice = GameDataFiles.readInt32(data, offset); offset += 4;
      armItems[i].m_nLevel = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      armItems[i].m_nMinAtt = GameDataFiles.readShort(data, offset); offset += 2;
      armItems[i].m_nMaxAtt = GameDataFiles.readShort(data, offset); offset += 2;
      int iconLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      // A zero icon length leaves iconName null and consumes no icon bytes.
      if (iconLen == 0)
        armItems[i].help = null;
      else {
        armItems[i].help = itemNames[(R.string.Item_A_Arm_Help01 + i - R.string.start)];
        offset += (iconLen << 1);
      }
    }
  }

  private static void loadShieldItems()
  {
    byte[] data = GameDataFiles.readResourceBytes("item_b_shield.scd");
    short count = GameDataFiles.readUnsignedByteAsShort(data, 0);
    shieldItems = new Item[count];
    int offset = 1;
    for (int i = 0; i < count; i++) {
      shieldItems[i] = new Item();
      shieldItems[i].m_nType = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      short nameLen = GameDataFiles.readUnsignedByteAsShort(data, offset);
      shieldItems[i].name = itemNames[(R.string.Item_B_Shield_Name01 + i - R.string.start)];
      offset += 1 + (nameLen << 1);
      shieldItems[i].m_nPrice = GameDataFiles.readInt32(data, offset); offset += 4;
      shieldItems[i].m_nLevel = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      shieldItems[i].m_nDef = GameDataFiles.readShort(data, offset); offset += 2;
      int iconLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      // Unlike the arm table, iconName is assigned even when iconLen is 0.
      shieldItems[i].help = itemNames[(R.string.Item_B_Shield_Help01 + i - R.string.start)];
      offset += (iconLen << 1);
    }
  }

  /**
   * Requires loadArmItems to have run and armItems to hold at least 60 + count entries. Otherwise
   * the lookup throws.
   */
  private static void loadSpecialItems()
  {
    byte[] data = GameDataFiles.readResourceBytes("item_c_special.scd");
    short count = GameDataFiles.readUnsignedByteAsShort(data, 0);
    int offset = 1;
    // Special entries extend the arm items starting at index 60.
    for (int i = 60; i < 60 + count; i++) {
      Item curr = armItems[i];
      // Skips one leading byte. Later, nine more bytes are skipped along with the name. A record
      // is 24 bytes plus 2 × nameLen.
      offset++;
      short nameLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      offset += 9 + (nameLen << 1);
      curr.m_nUpdateSkillCode = new int[3];
      curr.m_nUpdateSkillLv = new int[3];
      for (int j = 0; j < 3; j++) {
        // A and B values are interleaved in the file: A0 B0 A1 B1 A2 B2.
        curr.m_nUpdateSkillCode[j] = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
        curr.m_nUpdateSkillLv[j] = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      }
      curr.m_nUpdateState = new int[7];
      for (int j = 0; j < 7; j++)
      {
        curr.m_nUpdateState[j] = GameDataFiles.readUnsignedByteAsShort(data, offset);
        offset++;
      }
    }
  }

  private static void loadStoneItems()
  {
    byte[] data = GameDataFiles.readResourceBytes("item_d_stone.scd");
    short count = GameDataFiles.readUnsignedByteAsShort(data, 0);
    int offset = 1;
    questTable = new Item[count];
    for (int i = 0; i < count; i++) {
      questTable[i] = new Item();
      short nameLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      questTable[i].name = itemNames[(R.string.Item_D_Stone_Name01 + i - R.string.start)];
      offset += (nameLen << 1);
      questTable[i].m_nPrice = GameDataFiles.readInt32(data, offset); offset += 4;
      questTable[i].m_nLevel = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      questTable[i].m_nStat = new int[6];
      for (int j = 0; j < 6; j++) { questTable[i].m_nStat[j] = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++; }
      int iconLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      questTable[i].help = itemNames[(R.string.Item_D_Stone_Help01 + i - R.string.start)];
      offset += (iconLen << 1);
    }
  }

  private static void loadPortionItems()
  {
    byte[] data = GameDataFiles.readResourceBytes("item_e_portion.scd");
    short count = GameDataFiles.readUnsignedByteAsShort(data, 0);
    int offset = 1;
    npcTable = new Item[count];
    for (int i = 0; i < count; i++) {
      npcTable[i] = new Item();
      npcTable[i].m_nPrice = GameDataFiles.readInt32(data, offset); offset += 4;
      // Integer division truncates: a stored price of 100 becomes 33.
      npcTable[i].m_nPrice /= 3;
      npcTable[i].m_nHP = GameDataFiles.readShort(data, offset); offset += 2;
      npcTable[i].m_nSP = GameDataFiles.readShort(data, offset); offset += 2;
      int nameLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      npcTable[i].name = itemNames[(R.string.Item_E_Portion_Name01 + i - R.string.start)];
      offset += (nameLen << 1);
      npcTable[i].m_nLevel = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      int iconLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      npcTable[i].help = itemNames[(R.string.Item_E_Portion_Help01 + i - R.string.start)];
      offset += (iconLen << 1);
    }
  }

  private static void loadFoodItems()
  {
    byte[] data = GameDataFiles.readResourceBytes("item_f_food.scd");
    short count = GameDataFiles.readUnsignedByteAsShort(data, 0);
    int offset = 1;
    foodItems = new Item[count];
    for (int i = 0; i < count; i++) {
      foodItems[i] = new Item();
      foodItems[i].m_nPrice = GameDataFiles.readInt32(data, offset); offset += 4;
      foodItems[i].m_nEffect = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      foodItems[i].m_nTick = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      foodItems[i].m_nTickValue = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      foodItems[i].m_nTickDelay = GameDataFiles.readShort(data, offset); offset += 2;
      int nameLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      foodItems[i].name = itemNames[(R.string.Item_F_Food_Name01 + i - R.string.start)];
      offset += (nameLen << 1);
      foodItems[i].m_nLevel = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      int iconLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      foodItems[i].help = itemNames[(R.string.Item_F_Food_Help01 + i - R.string.start)];
      offset += (iconLen << 1);
    }
  }

  private static void loadMopItems()
  {
    byte[] data = GameDataFiles.readResourceBytes("item_k_mop.scd");
    short count = GameDataFiles.readUnsignedByteAsShort(data, 0);
    int offset = 1;
    mopItems = new Item[count];
    for (int i = 0; i < count; i++) {
      mopItems[i] = new Item();
      short nameLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      mopItems[i].name = itemNames[(R.string.Item_K_Mop_Name01 + i - R.string.start)];
      offset += (nameLen << 1);
      mopItems[i].m_nPrice = GameDataFiles.readInt32(data, offset); offset += 4;
      short iconLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      mopItems[i].help = itemNames[(R.string.Item_K_Mop_Help01 + i - R.string.start)];
      offset += (iconLen << 1);
    }
  }

  private static void loadEtcItems()
  {
    byte[] data = GameDataFiles.readResourceBytes("item_l_etc.scd");
    short count = GameDataFiles.readUnsignedByteAsShort(data, 0);
    int offset = 1;
    etcItems = new Item[count];
    for (int i = 0; i < count; i++) {
      etcItems[i] = new Item();
      etcItems[i].m_nType = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      etcItems[i].m_nPrice = GameDataFiles.readInt32(data, offset); offset += 4;
      int nameLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      etcItems[i].name = itemNames[(R.string.Item_L_Etc_Name01 + i - R.string.start)];
      offset += (nameLen << 1);
      etcItems[i].m_nLevel = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      int iconLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      etcItems[i].help = itemNames[(R.string.Item_L_Etc_Help01 + i - R.string.start)];
      offset += (iconLen << 1);
    }
  }

  private static void loadOptionItems()
  {
    byte[] data = GameDataFiles.readResourceBytes("item_z_option.scd");
    short count = GameDataFiles.readUnsignedByteAsShort(data, 0);
    int offset = 1;
    optionItems = new Item[count];
    for (int i = 0; i < count; i++) {
      optionItems[i] = new Item();
      int nameLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      optionItems[i].name = itemNames[(R.string.Item_Z_Option_Name01 + i - R.string.start)];
      offset += (nameLen << 1);
      int iconLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      optionItems[i].help = itemNames[(R.string.Item_Z_Option_Help01 + i - R.string.start)];
      offset += (iconLen << 1);
      // Each record ends with one maxUse byte followed by ten effect bytes.
      optionItems[i].m_nStatType = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      optionItems[i].m_nStatLevel = new int[10];
      for (int j = 0; j < 10; j++) { optionItems[i].m_nStatLevel[j] = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++; }
    }
  }

  private static void loadSkillPItems()
  {
    byte[] data = GameDataFiles.readResourceBytes("item_g_skill_p.scd");
    short count = GameDataFiles.readUnsignedByteAsShort(data, 0);
    skillPItems = new Item[count];
    int offset = 1;
    for (int i = 0; i < count; i++) {
      skillPItems[i] = new Item();
      int nameLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      skillPItems[i].name = itemNames[(R.string.Item_G_SkillP_Name01 + i - R.string.start)];
      offset += (nameLen << 1);
      int iconLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      skillPItems[i].help = itemNames[(R.string.Item_G_SkillP_Help01 + i - R.string.start)];
      offset += (iconLen << 1);
      skillPItems[i].m_nTypeStat = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      skillPItems[i].m_nStat = new int[10];
      for (int j = 0; j < 10; j++) { skillPItems[i].m_nStat[j] = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++; }
      // When the first value is 1, all ten values are tripled, including the first, which becomes
      // 3.
      if (skillPItems[i].m_nStat[0] == 1)
        for (int j3 = 0; j3 < 10; j3++) skillPItems[i].m_nStat[j3] *= 3;
    }
  }

  private static void loadSkillAItems()
  {
    byte[] data = GameDataFiles.readResourceBytes("item_g_skill_a.scd");
    short count = GameDataFiles.readUnsignedByteAsShort(data, 0);
    int offset = 1;
    skillAItems = new Item[count];
    for (int i = 0; i < count; i++) {
      skillAItems[i] = new Item();
      int nameLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      skillAItems[i].name = itemNames[(R.string.Item_G_SkillA_Name01 + i - R.string.start)];
      offset += (nameLen << 1);
      int iconLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      skillAItems[i].help = itemNames[(R.string.Item_G_SkillA_Help01 + i - R.string.start)];
      offset += (iconLen << 1);
      // Five levels of four bytes each: 20 bytes per entry after the two strings.
      skillAItems[i].m_nStat1 = new int[5][];
      for (int j = 0; j < 5; j++) {
        skillAItems[i].m_nStat1[j] = new int[4];
        for (int j2 = 0; j2 < 4; j2++) { skillAItems[i].m_nStat1[j][j2] = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++; }
      }
    }
  }

  private static void loadNpcItems()
  {
    byte[] data = GameDataFiles.readResourceBytes("item_h_npc.scd");
    short count = GameDataFiles.readUnsignedByteAsShort(data, 0);
    npcItems = new Item[count];
    int offset = 1;
    for (int i = 0; i < count; i++) {
      npcItems[i] = new Item();
      int nameLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      // In this file the first string fills npcName and the second fills name.
      npcItems[i].store = itemNames[(R.string.Item_H_Npc_Store01 + i - R.string.start)];
      offset += (nameLen << 1);
      int iconLen = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      npcItems[i].name = itemNames[(R.string.Item_H_Npc_Name01 + i - R.string.start)];
      offset += (iconLen << 1);
      npcItems[i].m_nItem = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
      // A zero count leaves subItems null rather than an empty array. Each sub-item takes 2 bytes,
      // kindId then param.
      if (npcItems[i].m_nItem != 0) {
        npcItems[i].m_pItem = new Item[npcItems[i].m_nItem];
        for (int j = 0; j < npcItems[i].m_nItem; j++) {
          npcItems[i].m_pItem[j] = new Item();
          npcItems[i].m_pItem[j].m_nType = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
          npcItems[i].m_pItem[j].m_nIndex = GameDataFiles.readUnsignedByteAsShort(data, offset); offset++;
          npcItems[i].m_pItem[j].m_nNum = 1;
          npcItems[i].m_pItem[j].m_nPrt = 0;
        }
      }
      else npcItems[i].m_pItem = null;
    }
  }
    static short objectSectionStart;
    static int[] damageTable2;
    static int linkGroupIdx;
    static int linkGroupCount;
    public static int currentStage2;
    public static boolean assistant_load2 = false;
    static short[] actorCodes = new short[12];

    private static void loadItemTable() {
        short itemCount;
        byte[] data = GameDataFiles.readResourceBytes("item_m_map.scd");
        int pos = 0;
        itemCount = GameDataFiles.readUnsignedByteAsShort(data, pos);
        pos++;
        mapItems = new Item[itemCount];
        for (int i = 0; i < itemCount; i++) {
            mapItems[i] = new Item();
            short itemNameLen = GameDataFiles.readUnsignedByteAsShort(data, pos);
            pos++;
            // the inline name is skipped; the text comes from the string table
            mapItems[i].name = itemNames[R.string.Item_M_Map_Name01 + i - R.string.start];
            // Names are stored as two bytes per character and skipped here.
            pos += itemNameLen * 2;
            mapItems[i].nBGM = GameDataFiles.readUnsignedByteAsShort(data, pos);
            pos++;
        }
    }

    private static void loadQuestTable() {
        short itemCount;
        byte[] data = GameDataFiles.readResourceBytes("item_q_quest.scd");
        int pos = 0;
        itemCount = GameDataFiles.readUnsignedByteAsShort(data, pos);
        pos++;
        itemCount2 = itemCount;
        questItems = new Item[itemCount];
        inBuffer = new byte[itemCount];
        for (int i = 0; i < itemCount; i++) {
            inBuffer[i] = 0;
        }
        itemCounts2 = new byte[itemCount];
        for (int i = 0; i < itemCount; i++) {
            itemCounts2[i] = 0;
        }
        for (int i = 0; i < itemCount; i++) {
            questItems[i] = new Item();

            // Record layout: kind, subKind, description, level, slotType, slotIndex, name, icon,
            // cost, primary (3 bytes), statA and statB (4 bytes each), secondary (3 bytes), then 6
            // params.
            questItems[i].m_nStartNPC = GameDataFiles.readUnsignedByteAsShort(data, pos);
            pos++;
            questItems[i].m_nFinishNPC = GameDataFiles.readUnsignedByteAsShort(data, pos);
            pos++;
            short descLen = GameDataFiles.readUnsignedByteAsShort(data, pos);
            pos++;
            // Descriptions, names and icons come from itemNames at 1850 + i, 1952 + i and 2055 +
            // i.
            questItems[i].map = itemNames[R.string.Item_Q_Quest_Map01 + i - R.string.start];
            pos += descLen * 2;
            questItems[i].m_nLevel = GameDataFiles.readUnsignedByteAsShort(data, pos);
            pos++;
            questItems[i].m_nRepeat = GameDataFiles.readUnsignedByteAsShort(data, pos);
            pos++;
            questItems[i].m_nQuest = GameDataFiles.readUnsignedByteAsShort(data, pos);
            pos++;
            short nameLen = GameDataFiles.readUnsignedByteAsShort(data, pos);
            pos++;
            questItems[i].name = itemNames[R.string.Item_Q_Quest_Name01 + i - R.string.start];
            pos += nameLen * 2;
            short iconLen = GameDataFiles.readUnsignedByteAsShort(data, pos);
            pos++;
            questItems[i].help = itemNames[R.string.Item_Q_Quest_Help01 + i - R.string.start];
            pos += iconLen * 2;
            short costRaw = GameDataFiles.readUnsignedByteAsShort(data, pos);
            pos++;
            // The time limit: a raw 1 stays 1. Any other value is scaled, so 5 becomes 500 and 0 stays 0.
            if (costRaw != 1) {
                questItems[i].m_nTimeLimit = costRaw * 100;
            } else {
                questItems[i].m_nTimeLimit = costRaw;
            }
            questItems[i].m_nConditionItem = new Item();
            questItems[i].m_nConditionItem.m_nType = GameDataFiles.readUnsignedByteAsShort(data, pos);
            pos++;
            questItems[i].m_nConditionItem.m_nIndex = GameDataFiles.readUnsignedByteAsShort(data, pos);
            pos++;
            questItems[i].m_nConditionItem.m_nNum = GameDataFiles.readUnsignedByteAsShort(data, pos);
            pos++;
            questItems[i].m_nExp = GameDataFiles.readInt32(data, pos);
            pos += 4;
            questItems[i].m_nEly = GameDataFiles.readInt32(data, pos);
            pos += 4;
            questItems[i].m_nRewardItem = new Item();
            questItems[i].m_nRewardItem.m_nType = GameDataFiles.readUnsignedByteAsShort(data, pos);
            pos++;
            questItems[i].m_nRewardItem.m_nIndex = GameDataFiles.readUnsignedByteAsShort(data, pos);
            pos++;
            questItems[i].m_nRewardItem.m_nNum = GameDataFiles.readUnsignedByteAsShort(data, pos);
            pos++;
            questItems[i].m_nMap = new int[6];
            for (int i2 = 0; i2 < 6; i2++) {
                questItems[i].m_nMap[i2] = GameDataFiles.readUnsignedByteAsShort(data, pos);
                pos++;
            }
            // slotType 0 starts at a count of 127. Any other slotType starts at 1.
            if (questItems[i].m_nRepeat == 0) {
                itemCounts2[i] = Byte.MAX_VALUE;
            } else {
                itemCounts2[i] = 1;
            }
        }
    }

    static int readStageValues(String name, int[] out, int index) {
        wrapText(name, index, textColor);

        for (int i = 0; i < 10; i++) {
            // out needs at least 10 entries. flags[0] is returned separately.
            out[i] = flags[1 + i];
        }
        return flags[0];
    }

    static int readStageSpaced(String name, int[] out, int index, int span, int step) {
        wrapText(name, index, textColor);
        short count = flags[0];
        int stride = span / step;
        // Returns the last index written, not a count. For example, span 100 and step 10 give
        // stride 10, and count 25 gives last 2, filling out[0..2] from flags[1], flags[21] and
        // flags[41]. A count of 0 still gives last 0 and writes out[0]. If span is below step,
        // stride is 0 and the division throws.
        int last = (count - 1) / stride;
        for (int i = 0; i <= last; i++) {
            out[i] = flags[1 + i * stride * 2];
        }
        return last;
    }

    // Reads one map section; returns the offset after it, or 0 when parsing stops here.
    private static int parseSection(byte[] data, int pos, int sectionIndex) {
        byte[] TU = {0, 10, 5};
        int[] DAMAGE = damageTable;
        short sectionType = GameDataFiles.readUnsignedByteAsShort(data, pos);
        DAMAGE[sectionIndex] = sectionType;
        pos++;
        // While gameState.busy, the first section with type above 4 stops the parse. Its index
        // goes to objectSectionStart and 0 is returned, so nothing after it is read.
        if (gameState.busy && sectionType > 4) {
            objectSectionStart = (short) sectionIndex;
            pos = 0;
        } else {
            // objectSectionStart is set only while it is still 0, so the first section of type 15
            // or above wins. For type 15 it points one past that section.
            if (sectionType >= 15 && objectSectionStart == 0) {
                objectSectionStart = (short) sectionIndex;
                if (sectionType == 15) {
                    objectSectionStart++;
                }
            }
            switch (sectionType) {
                case 1:
                    currentItemName = GameScreen.mapItems[currentStage - 1].name;
                    bgShift = 0;
                    if (currentStage < 121) {
                        bgY = 50;
                    } else {
                        bgY = 0;
                    }
                    int backgroundLayerId = GameDataFiles.readUnsignedByteAsShort(data, pos);
                    pos++;
                    int prevLayerId;
                    if (backgroundLayerId != 255 && backgroundLayerId != 8) {
                        int attempt = 0;
                        // fall back to lower-numbered backgrounds until one loads
                        while (true) {
                            // prevLayerId is taken before the load, so after a successful load it
                            // is one below the loaded id. The loop ends with backgroundImage null
                            // once id 0 has also failed, because prevLayerId is then -1.
                            prevLayerId = backgroundLayerId - 1;

                            String bgname = GameDataFiles.formatIndex3(backgroundLayerId) + "_bg.bm";
                            assistant_load2 = true;
                            attempt++;
                            backgroundImage = loadTile(bgname, attempt);
                            assistant_load2 = false;
                            if (backgroundImage != null || prevLayerId < 0) {
                                break;
                            }
                            backgroundLayerId = prevLayerId;
                        }
                    } else {
                        backgroundImage = null;
                        prevLayerId = backgroundLayerId;
                    }
                    foregroundImage = null;
                    // prevLayerId + 1 is the id of the background that loaded. In the no-image
                    // case it is 256 or 9, so no foreground is loaded. If every fallback failed it
                    // is 0, which gives menuIndex 9. Id 5 gives 10, ids 2 and 3 give 11, and any
                    // other id below 6 gives 9.
                    if ((prevLayerId + 1) < 6) {
                        if ((prevLayerId + 1) == 5) {
                            menuIndex = 10;
                        } else if ((prevLayerId + 1) != 2 && (prevLayerId + 1) != 3) {
                            menuIndex = 9;
                        } else {
                            menuIndex = 11;
                        }
                        foregroundImage = loadTile("100_bg.bm", menuIndex + 1);
                    }
                    bgParam = GameDataFiles.readShort(data, pos);
                    pos += 2;
                    musicId2 = GameDataFiles.readUnsignedByteAsShort(data, pos);
                    pos++;
                    soundId = GameDataFiles.readUnsignedByteAsShort(data, pos);
                    pos++;
                    shopIndex = GameDataFiles.readUnsignedByteAsShort(data, pos);
                    pos++;
                    anchorX = 0;
                    fadeAlpha = 0;
                    // A positive bgParam takes priority. Otherwise background id 8 fades over the
                    // whole map height.
                    if (bgParam > 0) {
                        fadeAlpha = bgParam;
                    } else if (prevLayerId == 8) {
                        fadeAlpha = mapHeight2;
                    }
                    // The area below the background's bottom edge becomes the hotspot. For
                    // example, bgParam 40, a height of 200 and mapHeight2 320 give cameraY3 240
                    // and hotspotY 80. With no image, or an image that reaches the map bottom,
                    // both are 0.
                    if (backgroundImage == null || bgParam + backgroundImage.getHeight() >= mapHeight2) {
                        hotspotY = 0;
                        cameraY3 = 0;
                    } else {
                        cameraY3 = bgParam + backgroundImage.getHeight();
                        hotspotY = mapHeight2 - cameraY3;
                    }
                    break;
                case 3:
                    layerCount = 0;
                    // Only layerIds[0] to layerIds[layerCount - 1] are loaded, so used ids have to
                    // come before any 255 entries.
                    for (int i = 0; i < 4; i++) {
                        layerIds[i] = GameDataFiles.readUnsignedByteAsShort(data, pos);
                        pos++;
                        if (layerIds[i] != 255) {
                            layerCount++;
                        }

                    }
                    tileImages = new BitmapImage2[layerCount][][];
                    for (int i = 0; i < layerCount; ++i) {
                        int tileId = layerIds[i];
                        int attempt = 0;
                        // fall back to lower-numbered tile sets until one loads
                        while (true) {
                            int id = tileId;
                            tileId--;

                            String tilename = GameDataFiles.formatIndex3(id) + "_tile.bm";
                            assistant_load2 = true;
                            attempt++;
                            BitmapImage2 pTmpImg = loadTile(tilename, attempt);
                            assistant_load2 = false;
                            if (pTmpImg != null) {
                                // A tile set is a horizontal strip of 16x16 tiles. For example, a
                                // width of 320 gives 20 tiles. Row 0 holds the crops with
                                // transform 0 and row 1 the same tiles with transform 2.
                                tileImages[i] = new BitmapImage2[2][pTmpImg.getWidth() / 16];
                                for (int j = 0; j < tileImages[i][0].length; ++j) {
                                    tileImages[i][0][j] = BitmapImage2.cropTransformed(pTmpImg, j * 16, 0, 16, 16, 0);
                                    tileImages[i][1][j] = BitmapImage2.cropTransformed(pTmpImg, j * 16, 0, 16, 16, 2);
                                }
                                // The source strip is recycled once cropped, so only the crops
                                // stay usable.
                                pTmpImg.recycle();

                                if (tileImages[i] == null) {
                                    String strTem = "WARRING ***LAYER_TILE*** CLayerTile_pImg[" + i + "] == null, Need load next!";
                                    Log2.release();
                                }
                                break;
                            }
                        }
                    }
                    // Two bytes per cell, row by row: a tile index, then a flag. mapWidth and
                    // mapHeight must be set before this section is read.
                    mapTiles = new short[mapHeight][mapWidth];
                    tileFlags = new short[mapHeight][mapWidth];
                    for (int i = 0; i < mapHeight; i++) {
                        for (int j = 0; j < mapWidth; j++) {
                            mapTiles[i][j] = GameDataFiles.readUnsignedByteAsShort(data, pos);
                            pos++;
                            tileFlags[i][j] = GameDataFiles.readUnsignedByteAsShort(data, pos);
                            pos++;
                        }
                    }
                    if (hotspotY != 0) {
                        // Scans from the tile row at cameraY3 (16-pixel rows, so 240 gives row 15)
                        // and stops at the first row that holds a tile other than 255.
                        for (int i = cameraY3 >> 4; i < mapHeight; i++) {
                            int j = 0;
                            while (true) {
                                if (j < mapWidth) {
                                    if (mapTiles[i][j] != 255) {
                                        break;
                                    }
                                    j++;
                                } else {
                                    break;
                                }
                            }
                            if (j != mapWidth) {
                                break;
                            } else if (j == mapWidth && i == mapHeight) {
                                hotspotY = 0;
                                cameraY3 = 0;
                            }
                        }
                    }
                    return pos;
                case 15:
                    // The player object is reused across maps. animFrame restarts only when the
                    // animation id changes.
                    if (player == null)
                        player = new PlayerController();
                    short playerAnimId = GameDataFiles.readUnsignedByteAsShort(data, pos);
                    pos++;
                    if (player.animId != playerAnimId) {
                        player.animId = playerAnimId;
                        player.animFrame = 0;
                    }
                    player.facingRight = false;
                    player.checkpointX = (player.checkpointY = 0);
                    player.posX = (player.posY = 0);
                    // An animId of 255 means no position follows. The player stays at 0,0 and the
                    // body is just one byte.
                    if (player.animId != 255) {
                        player.checkpointX = GameDataFiles.readShort(data, pos);
                        pos += 2;
                        player.checkpointY = GameDataFiles.readShort(data, pos);
                        pos += 2;
                        player.posX = player.checkpointX;
                        player.posY = player.checkpointY;
                    }

                    return pos;
                case 2:
                case 4:
                case 16:
                    if (sectionType == 4) {
                        hitIndex = actorCount;
                    }
                    // keyStates holds 4 entries, so at most four groups of types 2, 4 and 16 fit.
                    keyStates[actorCount++] = sectionType;
                    cursorOffsets[actorCount - 1] = GameDataFiles.readUnsignedByteAsShort(data, pos);
                    pos++;
                    layerObjects[actorCount - 1] = new Monster[cursorOffsets[actorCount - 1]];
                    switch (sectionType) {
                        case 2:
                            // attrTable keeps, per type, the value cursorOffsetX had when that
                            // group was read.
                            attrTable[0] = cursorOffsetX;
                            break;
                        case 4:
                            attrTable[1] = cursorOffsetX;
                            break;
                        case 16:
                            attrTable[2] = cursorOffsetX;
                            break;
                    }
                    cursorOffsetX++;
                    // Each record is 6 bytes: kind, animation, then x and y as two bytes each.
                    for (int i = 0; i < cursorOffsets[actorCount - 1]; i++) {
                        layerObjects[actorCount - 1][i] = new Monster();
                        layerObjects[actorCount - 1][i].kind = GameDataFiles.readUnsignedByteAsShort(data, pos);
                        pos++;
                        short animId3 = GameDataFiles.readUnsignedByteAsShort(data, pos);
                        // An animation id above 200 is only logged and is still stored.
                        if (animId3 > 200) {
                            Log2.error("anm is too larger ... error");
                        }
                        if (layerObjects[actorCount - 1][i].animId != animId3) {
                            layerObjects[actorCount - 1][i].animId = animId3;
                            layerObjects[actorCount - 1][i].frame = 0;
                        }
                        pos++;
                        layerObjects[actorCount - 1][i].x = GameDataFiles.readShort(data, pos);
                        pos += 2;
                        layerObjects[actorCount - 1][i].y = GameDataFiles.readShort(data, pos);
                        pos += 2;
                        layerObjects[actorCount - 1][i].frame = 0;
                    }
                    if (currentStage == 102) {
                        // objects from index 24 on advance their animation unless their bit is set in saveData[50]
                        for (int i = 24; i < cursorOffsets[actorCount - 1]; i++) {
                            // Only bits 0 to 7 of the byte can be tested. For example, object 26
                            // tests mask 4.
                            if (((1 << (i - 24)) & saveData[50]) == 0) {
                                int animId4 = layerObjects[actorCount - 1][i].animId + 1;
                                if (animId4 > 200) {
                                    Log2.error("anm is too larger ... error");
                                }
                                if (layerObjects[actorCount - 1][i].animId != animId4) {
                                    layerObjects[actorCount - 1][i].animId = animId4;
                                    layerObjects[actorCount - 1][i].frame = 0;
                                }
                            }
                        }
                        return pos;
                    }
                    return pos;
                default:
                    // actorCodes holds 12 entries. A type with no slot is logged and its group is
                    // still parsed.
                    actorCodes[actorIndex2++] = sectionType;
                    switch (sectionType) {
                        case 5:
                            objectSlots[0] = cursorOffsetY;
                            break;
                        case 6:
                            objectSlots[1] = cursorOffsetY;
                            break;
                        case 7:
                            objectSlots[2] = cursorOffsetY;
                            break;
                        case 8:
                            objectSlots[3] = cursorOffsetY;
                            break;
                        case 17:
                            objectSlots[4] = cursorOffsetY;
                            break;
                        case 18:
                            objectSlots[5] = cursorOffsetY;
                            break;
                        case 11:
                            objectSlots[6] = cursorOffsetY;
                            break;
                        case 10:
                            objectSlots[7] = cursorOffsetY;
                            break;
                        case 12:
                            objectSlots[8] = cursorOffsetY;
                            break;
                        case 13:
                            objectSlots[9] = cursorOffsetY;
                            break;
                        case 9:
                            objectSlots[10] = cursorOffsetY;
                            break;
                        case 14:
                            objectSlots[11] = cursorOffsetY;
                            break;
                        case 19:
                            objectSlots[12] = cursorOffsetY;
                            break;
                        default:
                            Log2.error("" + sectionType);
                            break;
                    }
                    cursorOffsetY++;
                    // One roll is drawn per group, before its records are read.
                    int roll = GameDataFiles.randomBelow(100);
                    groupSizes[actorIndex2 - 1] = GameDataFiles.readUnsignedByteAsShort(data, pos);
                    actorGrid[actorIndex2 - 1] = new Monster[groupSizes[actorIndex2 - 1]];
                    pos++;
                    // Each record is 8 bytes: kind, animation, x, y, flags and type.
                    for (int i = 0; i < groupSizes[actorIndex2 - 1]; i++) {
                        actorGrid[actorIndex2 - 1][i] = new Monster();
                        actorGrid[actorIndex2 - 1][i].kind = GameDataFiles.readUnsignedByteAsShort(data, pos);
                        pos++;
                        short mode = GameDataFiles.readUnsignedByteAsShort(data, pos);
                        if (mode > 200) {
                            Log2.error("anm is too larger ... error");
                        }
                        if (actorGrid[actorIndex2 - 1][i].animId != mode) {
                            actorGrid[actorIndex2 - 1][i].animId = mode;
                            actorGrid[actorIndex2 - 1][i].frame = 0;
                        }
                        pos++;
                        actorGrid[actorIndex2 - 1][i].x = GameDataFiles.readShort(data, pos);
                        pos += 2;
                        actorGrid[actorIndex2 - 1][i].y = GameDataFiles.readShort(data, pos);
                        pos += 2;
                        // cooldown and stepCount keep the spawn x and y.
                        actorGrid[actorIndex2 - 1][i].cooldown = actorGrid[actorIndex2 - 1][i].x;
                        actorGrid[actorIndex2 - 1][i].stepCount = actorGrid[actorIndex2 - 1][i].y;
                        actorGrid[actorIndex2 - 1][i].flags = GameDataFiles.readUnsignedByteAsShort(data, pos);
                        pos++;
                        actorGrid[actorIndex2 - 1][i].type = GameDataFiles.readUnsignedByteAsShort(data, pos);
                        pos++;
                        actorGrid[actorIndex2 - 1][i].state = 0;
                        actorGrid[actorIndex2 - 1][i].frame = 0;
                        actorGrid[actorIndex2 - 1][i].hp = 0;
                        actorGrid[actorIndex2 - 1][i].dir = 0;
                        actorGrid[actorIndex2 - 1][i].turnTimer = 0;
                        actorGrid[actorIndex2 - 1][i].facingRight = false;
                        actorGrid[actorIndex2 - 1][i].spare = 128;
                        // An actor spawned below the map bottom starts in state 100.
                        if (actorGrid[actorIndex2 - 1][i].y > mapHeight2) {
                            actorGrid[actorIndex2 - 1][i].state = 100;
                        }
                        // Types 10 to 13 store a one-based type, which is lowered to index
                        // monsterItems. A type of 0 stays 0.
                        if (sectionType >= 10 && sectionType <= 13) {
                            if (actorGrid[actorIndex2 - 1][i].type > 0) {
                                actorGrid[actorIndex2 - 1][i].type--;
                            }
                            actorGrid[actorIndex2 - 1][i].frame = -1;
                            actorGrid[actorIndex2 - 1][i].turnTimer = 253;
                            actorGrid[actorIndex2 - 1][i].hp = monsterItems[actorGrid[actorIndex2 - 1][i].type].nHP;
                            // Flag 128 on types 11 and 12 parks the actor in state 8 at x -100 and
                            // clears the flag.
                            if (actorGrid[actorIndex2 - 1][i].flags == 128 && (sectionType == 11 || sectionType == 12)) {
                                actorGrid[actorIndex2 - 1][i].state = 8;
                                actorGrid[actorIndex2 - 1][i].x = -100;
                                actorGrid[actorIndex2 - 1][i].flags = 0;
                            }
                            if (sectionType == 12) {
                                actorGrid[actorIndex2 - 1][i].turnTimer = 254;
                            } else {
                                actorGrid[actorIndex2 - 1][i].followWallTurn();
                                // stepCount is read again from y after followWallTurn, so it
                                // matches the y that call leaves.
                                actorGrid[actorIndex2 - 1][i].stepCount = actorGrid[actorIndex2 - 1][i].y;
                                if (sectionType == 13) {
                                    linkGroupIdx = (short) (actorIndex2 - 1);
                                    // Only types 50 and 58 set linkGroupCount. Any other type
                                    // leaves the previous value.
                                    if (actorGrid[actorIndex2 - 1][i].type == 50) {
                                        linkGroupCount = 4;
                                    } else if (actorGrid[actorIndex2 - 1][i].type == 58) {
                                        linkGroupCount = 12;
                                    }
                                } else if (roll == 1 && currentStage > 1) {
                                    roll = 0;
                                }
                            }
                            short actionIndex = spriteIds[actorGrid[actorIndex2 - 1][i].kind];
                            // The actor faces right when its animId differs from the first frame
                            // of the frame set currently chosen for its kind.
                            if (actorGrid[actorIndex2 - 1][i].animId - actions[actionIndex].frameTable[animationFrames[actorGrid[actorIndex2 - 1][i].kind]][0] != 0) {
                                actorGrid[actorIndex2 - 1][i].facingRight = true;
                            } else {
                                actorGrid[actorIndex2 - 1][i].facingRight = false;
                            }
                            // An offset above 1 means the animation belongs to another frame set.
                            // If the offset is negative, dir simply keeps the current set.
                            if (actorGrid[actorIndex2 - 1][i].animId - actions[actionIndex].frameTable[animationFrames[actorGrid[actorIndex2 - 1][i].kind]][0] > 1) {
                                // find the frame set whose first frame (or the one after it) matches the animation
                                for (int j = 0; j < actions[actionIndex].frameSetCount; j++) {
                                    if (actorGrid[actorIndex2 - 1][i].animId == actions[actionIndex].frameTable[j][0] || actorGrid[actorIndex2 - 1][i].animId == actions[actionIndex].frameTable[j][0] + 1) {
                                        animationFrames[actorGrid[actorIndex2 - 1][i].kind] = (short) (j & 0xff);
                                        actorGrid[actorIndex2 - 1][i].dir = animationFrames[actorGrid[actorIndex2 - 1][i].kind];
                                        if (actorGrid[actorIndex2 - 1][i].animId - actions[actionIndex].frameTable[animationFrames[actorGrid[actorIndex2 - 1][i].kind]][0] != 0) {
                                            actorGrid[actorIndex2 - 1][i].facingRight = true;
                                        } else {
                                            actorGrid[actorIndex2 - 1][i].facingRight = false;
                                        }
                                        break;
                                    }
                                }
                            } else {
                                actorGrid[actorIndex2 - 1][i].dir = animationFrames[actorGrid[actorIndex2 - 1][i].kind];
                            }
                        } else if (sectionType == 9) {
                            currentLevel = (short) (actorIndex2 - 1);
                            extraIds[i] = (short) getTileFlags(actorGrid[actorIndex2 - 1][i].x, actorGrid[actorIndex2 - 1][i].y);
                            int belowFlags = 0;
                            // If the actor's own tile has flag 0, the tile 16 pixels below is
                            // checked, but only inside the map. It is used only when its flag is
                            // 51.
                            if (extraIds[i] == 0 && actorGrid[actorIndex2 - 1][i].y + 16 < mapHeight2) {
                                belowFlags = getTileFlags(actorGrid[actorIndex2 - 1][i].x, actorGrid[actorIndex2 - 1][i].y + 16);
                                if (belowFlags == 51) {
                                    extraIds[i] = (short) (belowFlags & 0xff);
                                }
                            }
                            if (extraIds[i] == 51) {
                                // The first actor of the group returned by findRecordIndex(5)
                                // selects a saveBuffer entry by its type minus 67. For example,
                                // type 70 selects entry 3.
                                int saveRow = findRecordIndex(5);
                                if (PlayerStats.saveBuffer[actorGrid[saveRow][0].type - 67] == 0) {
                                    PlayerStats.cursorY = actorGrid[saveRow][0].type - 67;
                                    // The flag copied from the tile 16 pixels to the left goes
                                    // into whichever tile held the 51, on the actor's row or the
                                    // row below.
                                    if (belowFlags == 0) {
                                        int tileFlags1 = getTileFlags(actorGrid[actorIndex2 - 1][i].x - 16, actorGrid[actorIndex2 - 1][i].y);
                                        setTileFlag(actorGrid[actorIndex2 - 1][i].x, actorGrid[actorIndex2 - 1][i].y, tileFlags1);
                                    } else {
                                        int tileFlags2 = getTileFlags(actorGrid[actorIndex2 - 1][i].x - 16, actorGrid[actorIndex2 - 1][i].y + 16);
                                        setTileFlag(actorGrid[actorIndex2 - 1][i].x, actorGrid[actorIndex2 - 1][i].y + 16, tileFlags2);
                                    }
                                    if (actorGrid[actorIndex2 - 1][i].animId != 7) {
                                        actorGrid[actorIndex2 - 1][i].animId = 7;
                                        actorGrid[actorIndex2 - 1][i].frame = 0;
                                    }
                                    // When the entry is nonzero, the looked-up actor is moved
                                    // off-screen to x -100 instead.
                                    actorGrid[saveRow][0].type = 78;
                                } else {
                                    actorGrid[saveRow][0].x = -100;
                                }
                            }
                        }
                        if (sectionType >= 11 && sectionType <= 13) {
                            // Rank up to 30 gives spare 0, 31 to 40 gives 1, and anything higher
                            // gives 2. The listed one-based ids then override this with 128.
                            int typeVal = monsterItems[actorGrid[actorIndex2 - 1][i].type].nHalf;
                            if (typeVal <= 30) {
                                actorGrid[actorIndex2 - 1][i].spare = 0;
                            } else if (typeVal <= 40) {
                                actorGrid[actorIndex2 - 1][i].spare = 1;
                            } else {
                                actorGrid[actorIndex2 - 1][i].spare = 2;
                            }
                            int monsterId = actorGrid[actorIndex2 - 1][i].type + 1;
                            if (monsterId >= 77 && monsterId <= 79) {
                                actorGrid[actorIndex2 - 1][i].spare = 128;
                            } else if (monsterId == 18 || monsterId == 25 || monsterId == 31 || (monsterId >= 54 && monsterId <= 56) || monsterId == 83 || monsterId == 84) {
                                actorGrid[actorIndex2 - 1][i].spare = 128;
                            }
                        } else if (sectionType == 5) {
                            // A type 5 actor keeps spare 128 only when its type is 66 or above.
                            if (actorGrid[actorIndex2 - 1][i].type + 1 < 67) {
                                actorGrid[actorIndex2 - 1][i].spare = 0;
                            }
                        }
                        int nextAction = actorGrid[actorIndex2 - 1][i].type;
                        if (sectionType == 7) {
                            if ((nextAction >= 20 && nextAction < 30) || (nextAction >= 40 && nextAction < 60)) {
                                actorGrid[actorIndex2 - 1][i].facingRight = true;
                                // Types 50 to 59 also set the two low bits of animId. For example,
                                // 8 becomes 11.
                                if (nextAction >= 50) {
                                    int animId2 = actorGrid[actorIndex2 - 1][i].animId | 3;
                                    if (animId2 > 200) {
                                        Log2.error("anm is too larger ... error");
                                    }
                                    if (actorGrid[actorIndex2 - 1][i].animId != animId2) {
                                        actorGrid[actorIndex2 - 1][i].animId = animId2;
                                        actorGrid[actorIndex2 - 1][i].frame = 0;
                                    }
                                }
                            }
                        } else if (sectionType == 17) {
                            if (nextAction >= 120 && nextAction < 130) {
                                // For types 120 to 129, a flags value of 0 means facing right. The
                                // flags are cleared afterwards.
                                actorGrid[actorIndex2 - 1][i].facingRight = actorGrid[actorIndex2 - 1][i].flags == 0;
                                actorGrid[actorIndex2 - 1][i].flags = 0;
                            }
                            if (actorGrid[actorIndex2 - 1][i].animId == 1) {
                                // flags has to be 0, 1 or 2 here. TU maps these to turnTimer 0, 10
                                // and 5.
                                actorGrid[actorIndex2 - 1][i].turnTimer = TU[actorGrid[actorIndex2 - 1][i].flags];
                            }
                        }
                    }
                    break;
            }
        }
        return pos;
    }

    public static SpriteSet loadMapData(String monName) {
        SpriteSet entity = new SpriteSet();
        byte[] rawData = GameDataFiles.readResourceBytes(monName + ".msd");
        // Returns null when the .msd resource yields no data.
        if (rawData != null) {
            entity.load(rawData);
        } else {
            entity = null;
        }
        return entity;
    }

    // start/end index pairs filled by wrapText(), lineBreaks[0] holds the line count
    static short[] lineBreaks;
    static short fadeTimer;
    static Monster[] markerHeads;
    public static int cameraMinX;
    public static int cameraMaxX;
    public static int cameraMinY;
    public static int cameraMaxY;
    public static int scrollMarginLeft;
    public static int scrollMarginRight;
    public static int scrollMarginTop;
    public static int scrollMarginBottom;
    static short[] markerModes;
    static short[] markerIds;
    static int messageDelay;
    static int messageScroll;
    static int sceneId;
    public static int sceneState;
    static String messageText;
    static int messageColumn;
    static int messageLine;
    static Item tasks[];
    static short taskCount;
    static byte taskStates[];
    static byte taskRemaining[];
    public static int sceneEvent;
    public static boolean enabled;
    static short groupStates[] = new short[12];
    static short pairSlots[] = new short[2];
    static short spawnFlags[] = new short[3];


    static BitmapImage2 loadTile(String path, int paletteIndex) {
        int width, height;
        BitmapImage2 result;

        GameDataFiles.loadResource(path);
        if(GameDataFiles.resourceBusy) {
            int temp = GameDataFiles.readUnsignedShort();
            width  = GameDataFiles.readUnsignedShort();
            height = GameDataFiles.readUnsignedShort();

            int pixCount = width * height;
            byte pixBuffer[] = new byte[pixCount];
            GameDataFiles.readFully(pixBuffer, pixCount);

            // fill transparent pixels of the listed tiles from the pixels at offset 144
            if(path.indexOf("016_tile.bm") != -1 && paletteIndex == 1) {

                byte bytes[] = {5, 6, 15, 16, 25, 26, 35, 36, 29, 50, 55, 56, 57, 58, 59, 60};

                for(int i = 0; i < 16; i++) {
                    // Each listed entry is a tile column 16 pixels wide. For example, entry 5
                    // patches columns 80 to 95 of the first 16 rows, taking pixels from columns
                    // 144 to 159 of the same rows, and only where the pixel is 0.
                    int pOffest = bytes[i] << 4;
                    int sourcePixelPos = 0;

                    for(int j = 0; j < 16; j++) {
                        int sourcePos2 = sourcePixelPos + 144;
                        for(int k = 0; k < 16; k++) {
                            if(pixBuffer[sourcePixelPos + pOffest + k] == 0) {
                                pixBuffer[sourcePixelPos + pOffest + k] = pixBuffer[sourcePos2 + k];
                            }
                        }
                        sourcePixelPos += width;
                    }
                }
            }

            int color[];

            // A nonzero high nibble in the header word means the file carries its own palettes,
            // with the low nibble giving their count. Otherwise one of the shared palettes is
            // used.
            if((temp & 0xf0) != 0) {
                int numPalettes = GameDataFiles.readUnsignedShort();
                int paletteCount;
                int paletteSize;
                int usedSize;
                int paletteBytesToRead;

                if(paletteIndex == 0) {
                    paletteCount = temp & 0xf;
                    paletteBytesToRead = 0;
                } else {
                    // skip the palettes before the requested one
                    paletteCount = 1;
                    // numPalettes is the entry count of one palette, and each entry takes 3 bytes.
                    // With 16 entries and paletteIndex 3, 96 bytes are skipped and 48 are read.
                    // Index 0 instead reads all the palettes the header lists.
                    paletteBytesToRead = (paletteIndex - 1) * numPalettes * 3;
                }
                paletteSize = (numPalettes * 2 * paletteCount);
                usedSize = (paletteCount * numPalettes * 3);
                byte paletteData[] = new byte[usedSize];
                GameDataFiles.skipBytes(paletteBytesToRead);
                GameDataFiles.readFully(paletteData, usedSize);
                color = new int[paletteSize / 2];
                decodeColors(color, paletteData, numPalettes);
            } else {
                // Indices 7 and up fold back by 7. Because palettes is created with two rows, only
                // 0, 1, 7 and 8 reach a palette. cheatsEnabled overrides the result with palette
                // 0.
                if(paletteIndex >= 7) {
                    paletteIndex -= 7;
                }
                if(cheatsEnabled) {
                    paletteIndex = 0;
                }
                color = palettes[paletteIndex];
            }

            int fin[] = new int[pixCount];
            for(int i = 0; i < pixCount; i++) {
                temp = color[pixBuffer[i] & 0xff];
                // Entries equal to 0xFFFF00FF are skipped and left as 0, which is fully
                // transparent in ARGB. Pixel bytes are read unsigned, so the palette must cover
                // every index the image uses.
                if(temp != -65281) {
                    fin[i] = temp;
                }
            }
            result = BitmapImage2.createFromPixels(fin, width, height);
        } else {
            // Returns null when GameDataFiles.resourceBusy is false after the load.
            result = null;
        }
        return result;
    }

    static String itemLabel(int type, Item item, int index, int state) {
        String result = "";
        // A negative type is replaced by a type chosen from state, with state 10 mapping to type
        // 9. States without a case leave type negative, which yields an empty string, as does any
        // other unlisted type, type 2 included.
        if(type < 0) {
            switch(state) {
                case 0:
                type = 0;
                break;

                case 1:
                type = 1;
                break;

                case 2:
                type = 2;
                break;

                case 3:
                type = 3;
                break;

                case 4:
                type = 4;
                break;

                case 5:
                type = 5;
                break;
                case 10:
                type = 9;
                break;

                case 11:
                type = 11;
                break;

                case 20:
                type = 20;
                break;

                case 21:
                type = 21;
                break;
            }
        }
        switch(type) {

            case 0:
            result = armItems[index].name;
            break;

            case 1:
            result = shieldItems[index].name;
            break;

            case 3:
            result = questTable[index].name;
            break;

            case 4:
            result = npcTable[index].name;
            break;

            case 5:
            result = foodItems[index].name;
            break;

            case 6:
            result = npcItems[index].name;
            break;

            case 7:
            result = npcItems[index].help;
            break;

            case 8:
            // Only type 8 reads item, and it also leaves the level text in currentText. When
            // paused, the companion's level is shown; when dirty, the level is doubled.
            String temp = item.name + gameState.labels2[82];
            String s1;
            if(paused) {
                s1 = pet.direction + "";
                if(pet.direction > 99);
                else if(pet.direction > 9);
            } else if(!dirty) {
                s1 = item.nLevel + "";
                if(item.nLevel > 99);
                else { int dummy = item.nLevel; }
            } else {
                s1 = (item.nLevel << 1) + "";
            }
            currentText = s1;
            result = temp + currentText;
            break;

            case 9:
            result = mopItems[index].name;
            break;

            case 11:
            result = etcItems[index].name;
            break;

            case 20:
            result = gameState.labels2[215] + index;
            break;

            case 21:
            result = gameState.labels2[216] + index;
            break;
        }
        return result;
    }

    static void runPhase(int phase) {
        switch(phase) {

            // Any phase without its own case, including 0, only collects garbage.
            default:
            GameDataFiles.collectGarbage();
            break;

            case 1:
            Bulletin.reportLogin(0);
            if(Bulletin.shouldShowHelp()) {
                Bulletin.reportActivation();
            }
            ApkUpdater.checkForUpdate();
            BulletinRequest request = new BulletinRequest("http://203.0.113.10/latale/bulletin/latest");
            // The request runs on its own thread, so this phase does not wait for it.
            new Thread(request).start();
            break;

            case 2:
            itemNames = new String[2513];
            for(int i = 0; i < 2513; i++) {
                // item name strings are consecutive resources starting at this id
                itemNames[i] = MainActivity.resources.getString(R.string.start + i);
            }
            break;

            case 3:
            BitmapFont.resetCache();
            loadResource(textColor);
            loadResource(godModeColor);
            break;

            case 4:
            GameDataFiles.seedRandom(System.currentTimeMillis());
            loadSaveFiles();

            loadPalettes();
            PlayerStats.initArrays();
            inventory.init();
            Item2.initItems();
            currentText = null;
            currentText2 = null;
            hintText = null;
            animFrame = 0;
            camera = new PlayerController();
            camera.loadResources();
            pet = new PlayerState();
            loadMonsterItems();
            loadArmItems();
            loadShieldItems();
            loadSpecialItems();
            loadStoneItems();
            loadPortionItems();
            loadFoodItems();
            loadMopItems();
            loadEtcItems();
            loadOptionItems();
            loadSkillPItems();
            loadSkillAItems();
            loadNpcItems();
            loadItemTable();
            loadQuestTable();
            banner = loadSprite("ui.bm");
            // Subtraction binds before the shift, so this is half of the spare width. For example,
            // a 320-wide view and a 200-wide banner give 60.
            hudPosY = viewWidth - banner.getWidth() >> 1;
            hudOffset = 0;
            menuCount = 0;
            hintDuration = 0;
            hintTimer = 0;
            hintActive = 0;
            frameTimers = new short[10];
            counters = new int[11];
            messages = new String[10];

            cursorImage = loadTile("ui_face00.bm", 8);
            buffTimers2 = new int[6][2];
            dragX        = 0;
            confirmCount  = 0;
            confirmCount   = 0;
            contactFlag = 0;
            int offsetX = screenWidth % 30;
            int div = screenWidth / 30;
            // Cell counts round up so that a partial 30-pixel cell is covered. A width of 500
            // gives 17 columns, while 480 gives 16. cellFlags is indexed [row][column].
            cellsPerRow = offsetX != 0 ? div + 1 : div;
            offsetX = viewHeight % 30;
            div = viewHeight / 30;
            eventCount = offsetX != 0 ? div + 1 : div;

            cellFlags = new byte[eventCount][cellsPerRow];
            activeDialog = null;
            selectedIndex = 0;
            // gameState (menu) is created only here, so showMessage and itemLabel types 8, 20 and 21 need
            // this phase to have run first.
            menu = gameState = new MenuScreen();
            PlayerStats.cursorX = 0;
            PlayerStats.cursorY = 255;
            PlayerStats.saveBuffer = new byte[11];
            gameState.loadMenuAssets(true);
            keyBuffer = GameDataFiles.readSettingsFile();
            // Without a stored settings file, a zeroed 150-byte buffer is used.
            if(keyBuffer == null) {
                keyBuffer = new byte[150];
            }
            break;

            case 5:
            break;

            case 10:
            resourcesLoaded = true;
            break;
        }
    }

    static final void fillArea(int width, int height) {
        GameDataFiles.drawSprite(canvas, 0, 0, width, height, 0, 3);
    }

    static final void paintAt(int x, int y, int value) {
        GameDataFiles.drawFrame(canvas, x, y, value);
    }

    static final void fillShade(int x, int y, int width, int height, int mode) {
        GameDataFiles.drawSpriteScaled(canvas, x, y, width, height, 0, 0, 0, mode);
    }

    static void showMessage(int textId, boolean openDialog) {
        currentText = gameState.labels2[textId];
        actionCode = 8;
        counter = 0;
        // The banner timer and the timed notice restart for the new text (as setStageName). openDialog also starts
        // event 201 and switches to state 9.
        animDelay = 0;
        animLoops = 0;
        if(openDialog) {
            startEvent(201, 0);
            switchState(9);
        }
    }

    static void drawAllFrames(SpriteSet sprites, int palette, int animation, int x, int y) {
        int frame = 0;
        short frameCount = sprites.groupCounts[animation];
        // The do-while draws frame 0 even when the frame count is 0.
        do {
            if(sprites != null) {
                int index;
                // Palettes above 6 fold back by 7. An index outside 0 to lastPalette keeps the
                // sprite's current palette.
                if(palette > 6) {
                    index = palette - 7;
                } else {
                    index = palette;
                }
                if(index >= 0 && index <= sprites.paletteCount) {
                    sprites.paletteIndex = index;
                }
                sprites.drawFrame(canvas, animation, frame, x, y);
            }
        } while(++frame < frameCount);
    }

    static final void drawSpriteFrame(SpriteSet sprites, int palette, int animation, int frame, int x, int y) {
        if(sprites != null) {
            // Uses the same palette folding and range check as drawAllFrames.
            if(palette > 6) {
                palette -= 7;
            }
            if(palette >= 0 && palette <= sprites.paletteCount) {
                sprites.paletteIndex = palette;
            }
            sprites.drawFrame(canvas, animation, frame, x, y);
        }
    }

    static final void paintImageOn(CanvasPainter g, BitmapImage2 image, int x, int y) {
        g.drawImage(image, x, y, 0);
    }

    static void drawWrappedText(CanvasPainter g, String text, int x, int y, int lineHeight, int anchor, int font, int color) {
        // Uses the lineBreaks left by the latest wrapText call, so that call must have been made
        // on this same text. Only one layout is held at a time.
        if(lineBreaks == null) {
            Log2.error("you must wraptext before drawCharLines");
        } else {
            short lineCount = lineBreaks[0];
            // An out-of-range font index is clamped only for setting the colour.
            int fontIndex = font < 0 ? 0 : font < fontCount ? font : fontCount - 1;
            fonts[fontIndex].setColorIndex(color);
            for(int line = 0; line < lineCount; line++) {
                drawTextRange(g, text, lineBreaks[line * 2 + 1], lineBreaks[line * 2 + 2], x, y + lineHeight * line, anchor, font);
            }
        }
    }

    static final void paintImage(BitmapImage2 image, int x, int y, int anchor) {
        canvas.drawImage(image, x, y, anchor);
    }

    static final void paintRegion(BitmapImage2 image, int x, int y, int width, int height, int srcX, int transform) {
        canvas.drawImageRegion(image, srcX, 0, width, height, transform, x, y);
    }

    /**
     * Fills lineBreaks as [count, start1, end1, start2, end2, ...]. The shared 50-entry array
     * holds at most 24 lines, and more throws. Text must not end with a lone backslash, because
     * the escape reads the next character. maxWidth must exceed the widest character plus its
     * spacing, or that character keeps breaking onto a fresh line.
     */
    static void wrapText(String text, int maxWidth, int font) {
        if(lineBreaks == null) {
            flags = lineBreaks = new short[50];
        }
        int pos = 1;
        int length = text.length();
        int lineStart = 0;
        int lineWidth = 0;
        for(int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            if(ch == '\n') {
                lineBreaks[pos++] = (short) lineStart;
                lineBreaks[pos++] = (short) i;
                lineStart = i + 1;
                lineWidth = 0;
            } else if(ch == '\\') {
                // escaped "\n" also breaks the line
                i++;
                if(text.charAt(i) == 'n') {
                    lineBreaks[pos++] = (short) lineStart;
                    lineBreaks[pos++] = (short) i;
                    lineStart = i + 1;
                    lineWidth = 0;
                }
            } else {
                if(ch != ' ' && ch != '^' && ch != '|' && ch != '~' && ch != '$') {
                    // A visible character costs its glyph width plus 2. Space and ^ | ~ $ cost the
                    // fixed charSpacing entry, which is 4 for every font.
                    lineWidth += fonts[font].getCharAdvance(ch) + 2;
                } else {
                    lineWidth += charSpacing[font];
                }
                if(lineWidth > maxWidth) {
                    // break before this character and measure it again on the next line
                    lineBreaks[pos++] = (short) lineStart;
                    lineBreaks[pos++] = (short) i;
                    lineWidth = 0;
                    lineStart = i--;
                }
            }
        }
        lineBreaks[pos++] = (short) lineStart;
        lineBreaks[pos] = (short) length;
        // With n lines the last end index sits at 2n, so (2n + 1) / 2 gives n. For example,
        // "ab\ncd" yields the pairs (0,2) and (3,5), leaves pos at 4 and stores a count of 2.
        // Empty text still yields one line, (0,0).
        lineBreaks[0] = (short) ((pos + 1) / 2);
    }

    static final void paintText(String text, int x, int y, int anchor) {
        // textColor is passed as the font index here, with style 1.
        int font = textColor;
        if(text != null) {
            drawColoredText(canvas, text, text.length(), x, y, anchor, font, 1);
        }
    }

    static final void paintTextStyled(String text, int x, int y, int anchor, int font, int style) {
        if(text != null) {
            drawColoredText(canvas, text, text.length(), x, y, anchor, font, style);
        }
    }

    static void paintWrappedText(String text, int x, int y, int lineHeight, int anchor, int font, int color) {
        drawWrappedText(canvas, text, x, y, lineHeight, anchor, font, color);
    }

    /**
     * Works on the first group in state 5. It does nothing when there is no such group, or when
     * that group's first actor has type 100 or more. Type 36 is the idle marker. Type 34 is set at
     * a task's startNpc while the task is in state 0. Type 35 is set at its finishNpc in state 4,
     * or in state 3 for kind-2 tasks. target keeps the task index.
     */
    static void updateTaskMarkers(boolean useChain) {
        int group = 0;
        while(group < groupCount) {
            if(actorCodes[group] != 5) {
                group++;
                continue;
            }
            if(actorGrid[group][0].type >= 100) {
                return;
            }
            break;
        }
        if(group != groupCount) {
            Monster marker = null;
            for(int i = 0; i < groupSizes[group]; i++) {
                Monster npc = actorGrid[group][i];
                // Without the chain, a fresh marker is spawned on every NPC tile and its target
                // and owner are set to 255. With the chain, the existing markers from
                // markerHeads[1] are walked in order, so the chain must be at least as long as the
                // group.
                if(!useChain) {
                    Monster.enqueueEffectSlot(actions[0], 7, 4, -1, 36, npc.x, npc.y, 1);
                    marker = actorPool[1];
                    marker.turnTimer = 255;
                    marker.flags = 255;
                } else if(i == 0) {
                    marker = actorChain[1];
                } else {
                    marker = marker.next;
                }
                if(marker.type == 36) {
                    for(int task = 0; task < itemCount2; task++) {
                        if(npc.type == questItems[task].m_nFinishNPC) {
                            if(inBuffer[task] == 4) {
                                marker.type = 35;
                                // Animation and frame are reset only when the animation actually
                                // changes, so calling this every tick does not restart the marker
                                // animation.
                                if(marker.animId != 2) {
                                    marker.animId = 2;
                                    marker.frame = 0;
                                }
                                // Packs the group into the high bits and the NPC index into the
                                // low four bits, so i must stay below 16. For example, group 2 and
                                // NPC 3 give 35.
                                marker.flags = group << 4 | i;
                                marker.turnTimer = task;
                                break;
                            }
                            if(questItems[task].m_nQuest == 2) {
                                if(inBuffer[task] == 3) {
                                    marker.type = 35;
                                    if(marker.animId != 2) {
                                        marker.animId = 2;
                                        marker.frame = 0;
                                    }
                                    marker.flags = group << 4 | i;
                                    marker.turnTimer = task;
                                }
                                // For kind-2 tasks, only state 5 lets the scan go on to the start
                                // check and to later tasks of this NPC.
                                if(inBuffer[task] != 5) {
                                    break;
                                }
                            } else if(inBuffer[task] == 3) {
                                marker.turnTimer = task;
                                break;
                            }
                        }
                        if(npc.type == questItems[task].m_nStartNPC && questItems[task].m_nLevel <= inventory.level && itemCounts2[task] != 0) {
                            if(inBuffer[task] == 0) {
                                // A flagged task is not offered while a dialog is open. The
                                // kind-34 branch below returns such a marker to idle under the
                                // same condition.
                                if(questItems[task].m_nTimeLimit != 0 && activeDialog != null) {
                                    break;
                                }
                                marker.type = 34;
                                if(marker.animId != 3) {
                                    marker.animId = 3;
                                    marker.frame = 0;
                                }
                                marker.flags = group << 4 | i;
                                marker.turnTimer = task;
                                break;
                            }
                            if(inBuffer[task] == 3 || inBuffer[task] == 4) {
                                break;
                            }
                        }
                    }
                } else if(marker.type == 34) {
                    if(activeDialog != null && questItems[marker.turnTimer].m_nTimeLimit != 0) {
                        marker.type = 36;
                        if(marker.animId != 4) {
                            marker.animId = 4;
                            marker.frame = 0;
                        }
                        marker.turnTimer = 0;
                        marker.frame = 0;
                    }
                } else if(marker.type == 35 && questItems[marker.turnTimer].m_nTimeLimit > 0 && inBuffer[marker.turnTimer] >= 4) {
                    marker.type = 36;
                    if(marker.animId != 4) {
                        marker.animId = 4;
                        marker.frame = 0;
                    }
                    marker.turnTimer = 0;
                    marker.frame = 0;
                }
            }
        }
    }

    private static void handleTaskUpdate(byte[] packet, int offset) {
        int bag = 1;
        int slot = 0;
        // packet[offset] is a 1-based task id and packet[offset + 1] is the new state. The state
        // is stored before the grid lookup, so it changes even when no active grid entry matches.
        // Bytes are signed, so ids must lie between 1 and 127.
        inBuffer[packet[offset] - 1] = packet[offset + 1];
        int taskId = packet[offset] - 1;
        PlayerStats.selected = null;
        search:
        for(int row = 0; row < 4; row++) {
            for(int col = 0; col < 10; col++) {
                if(PlayerStats.battleGrid[row][col].m_bQuest && PlayerStats.battleGrid[row][col].m_nQuestNum == taskId) {
                    PlayerStats.selected = PlayerStats.battleGrid[row][col];
                    break search;
                }
            }
        }
        if(PlayerStats.selected != null) {
            if(packet[offset + 1] == 3) {
                if(PlayerStats.selected.m_nQuestType == 1) {
                    CQuest task = PlayerStats.selected;
                    if(task.m_nType > 5) {
                        // Categories above 5 are kept in bag 2, the rest in bag 1.
                        bag = 2;
                    }
                    // Bag slots are packed, so the scan stops at the first empty slot. The task's
                    // itemId is one higher than the matching bag itemId.
                    for(; slot < 48 && PlayerStats.gridSlots[bag][slot].m_nNum > 0; slot++) {
                        if(PlayerStats.gridSlots[bag][slot].m_nType == task.m_nType && PlayerStats.gridSlots[bag][slot].m_nIndex == task.m_nIndex - 1) {
                            PlayerStats.findUnit(task.m_nQuestType, PlayerStats.gridSlots[bag][slot].m_nType, PlayerStats.gridSlots[bag][slot].m_nIndex, PlayerStats.gridSlots[bag][slot].m_nNum);
                            return;
                        }
                    }
                    return;
                }
            } else if(packet[offset + 1] == 5) {
                // Scenes 23 and 68 close their dialog when a task reaches state 5.
                if(currentStage == 23 || currentStage == 68) {
                    updateTraps();
                }
                if(PlayerStats.selected.m_nQuestType == 1) {
                    CQuest task = PlayerStats.selected;
                    if(task.m_nType > 5) {
                        bag = 2;
                    }
                    for(int i = 0; i < 48 && PlayerStats.gridSlots[bag][i].m_nNum > 0; i++) {
                        if(PlayerStats.gridSlots[bag][i].m_nType == task.m_nType && PlayerStats.gridSlots[bag][i].m_nIndex == task.m_nIndex - 1) {
                            // The stack is reduced by the task's count, and the slot is removed
                            // only when the count reaches exactly zero.
                            PlayerStats.gridSlots[bag][i].m_nNum -= task.m_nNum;
                            if(PlayerStats.gridSlots[bag][i].m_nNum == 0) {
                                Item2.sortItem(bag, i);
                            }
                            break;
                        }
                    }
                }
                byte remaining = itemCounts2[packet[offset] - 1];
                // A value of 127 is never decremented; only values from 1 to 126 count down.
                if(remaining > 0 && remaining < 127) {
                    itemCounts2[packet[offset] - 1]--;
                }
                if(itemCounts2[packet[offset] - 1] < 0) {
                    itemCounts2[packet[offset] - 1] = 0;
                }
                PlayerStats.removeUnit((short) (packet[offset] - 1));
                String url = "http://203.0.113.10/latale/stat/user-activity?account=&taskId=" + (packet[offset] - 1);
                ActivationRequest report = new ActivationRequest(url);
                new Thread(report).start();
            }
        }
    }

    // converts 3-byte RGB entries into opaque ARGB colors
    static void decodeColors(int[] colors, byte[] data, int count) {
        int pos = 0;
        for(int i = 0; i < count; i++) {
            byte red = data[pos++];
            byte green = data[pos++];
            byte blue = data[pos++];
            // For example, the bytes 0x12, 0x34, 0x56 give 0xFF123456. data must hold 3 × count
            // bytes.
            colors[i] = (green & 0xff) << 8 | ((red & 0xff) << 16 | 0xff000000) | blue & 0xff;
        }
    }

    private static void placeMarkers() {
        int sourceGroup = -1;
        for(int i = 0; i < groupCount; i++) {
            if(actorCodes[i] == 6) {
                sourceGroup = i;
                break;
            }
        }
        int markerGroup = -1;
        for(int i = 0; i < groupCount; i++) {
            if(actorCodes[i] == 9) {
                markerGroup = i;
                break;
            }
        }
        if(sourceGroup >= 0) {
            int found = 0;
            // Entries 0 and 1 of the source group are never used as spots. The first two spots
            // with useCount 0 receive the two markers and are counted as used, so later calls skip
            // them. With only one free spot, the second marker stays where it was.
            for(int i = 2; i < groupSizes[sourceGroup]; i++) {
                Monster spot = actorGrid[sourceGroup][i];
                if(spot.flags == 0) {
                    if(++found == 1) {
                        spot.flags++;
                        // A state-9 group must exist whenever a free spot is found, since
                        // markerGroup would otherwise be -1 and the index would be out of range.
                        Monster marker = actorGrid[markerGroup][0];
                        if(marker.animId != 1) {
                            marker.animId = 1;
                            marker.frame = 0;
                        }
                        marker.frame = 0;
                        marker.x = spot.x;
                        marker.y = spot.y;
                        setTileFlag(spot.x, spot.y, 55);
                        // Only the last spot of the group gives the first marker mode 2 and id 55.
                        // Earlier spots give mode 1 and id 56.
                        if(i == groupSizes[sourceGroup] - 1) {
                            itemIcons[0] = 2;
                            itemCounts[0] = 55;
                        } else {
                            itemIcons[0] = 1;
                            itemCounts[0] = 56;
                        }
                    } else if(found == 2) {
                        spot.flags++;
                        Monster marker = actorGrid[markerGroup][1];
                        if(marker.animId != 1) {
                            marker.animId = 1;
                            marker.frame = 0;
                        }
                        marker.kind = 1;
                        marker.frame = 0;
                        marker.x = spot.x;
                        marker.y = spot.y;
                        setTileFlag(spot.x, spot.y, 56);
                        itemIcons[1] = 1;
                        itemCounts[1] = 56;
                        return;
                    }
                }
            }
        }
    }

    // keeps the player inside the scroll margins, clamped to the camera bounds
    // The window origin is in posX >> 4 units, offset by 40 and 20 to put the player
    // mid-window. posX 2000 gives 85.
    // A map narrower than 80 or shorter than 40 makes the upper clamp negative, so the
    // origin is clamped to 0 again.
    // The first two entries multiply to the grid size. The grid is skipped with the two
    // leading entries, then two entries are read per stage from stage 1. A 10 by 8 grid at
    // stage 3 reads entries 86 and 87.
    private static void updateCamera() {
        int newX = cameraX2;
        int newY = cameraY2;
        if(followEnabled) {
            // The camera moves only far enough to put the player back on the margin. For example,
            // camera 100, left margin 40 and player at 120 give 80. Horizontal tracking needs
            // followEnabled, while vertical tracking always runs.
            if(player.posX < cameraX2 + deadZoneLeft) {
                newX = player.posX - deadZoneLeft;
            } else if(player.posX > cameraX2 + deadZoneRight) {
                newX = player.posX - deadZoneRight;
            }
            if(newX < minScrollX) {
                newX = minScrollX;
            } else if(newX > maxScrollX) {
                newX = maxScrollX;
            }
            cameraX2 = newX;
        }
        if(player.posY < cameraY2 + deadZoneTop) {
            newY = player.posY - deadZoneTop;
        } else if(player.posY > cameraY2 + deadZoneBottom) {
            newY = player.posY - deadZoneBottom;
        }
        if(newY < minScrollY) {
            newY = minScrollY;
        } else if(newY > maxScrollY) {
            newY = maxScrollY;
        }
        cameraY2 = newY;
    }

    static void updateCamera2() {
        {

            // The window origin is in posX >> 4 units, offset by 40 and 20 to put the player
            // mid-window. posX 2000 gives 85.
            gameState.frames2 = (player.posX >> 4) - 40;
            gameState.count = (player.posY >> 4) - 20;
            if (gameState.frames2 < 0) {
                gameState.frames2 = 0;
            } else if (gameState.frames2 > (mapWidth - 80)) {
                gameState.frames2 = mapWidth - 80;
            }
            if (gameState.count < 0) {
                gameState.count = 0;
            } else if (gameState.count > (mapHeight - 40)) {
                gameState.count = mapHeight - 40;
            }

            // A map narrower than 80 or shorter than 40 makes the upper clamp negative, so the
            // origin is clamped to 0 again.
            if (gameState.frames2 < 0) {
                gameState.frames2 = 0;
            }
            if (gameState.count < 0) {
                gameState.count = 0;
            }
            // The first two entries multiply to the grid size. The grid is skipped with the two
            // leading entries, then two entries are read per stage from stage 1. A 10 by 8 grid at
            // stage 3 reads entries 86 and 87.
            int i = (camera.worldMapData[0] * camera.worldMapData[1]) + 2 + ((currentStage - 1) << 1);

            gameState.flag = camera.worldMapData[i + 0];
            gameState.active3 = camera.worldMapData[i + 1];

        }

    }

    // screen flash effect driven by the low bits of fadeTimer
    private static void drawFade() {
        // The pattern repeats every 32 ticks. Ticks 0–3 and 16–19 draw black with mode 4, ticks 4,
        // 20 and 21 draw black with mode 3, and ticks 5, 6 and 22 draw white with mode 3. All
        // other ticks draw nothing.
        int phase = animState & 0x1f;
        if(phase < 15) {
            if(phase < 4) {
                GameDataFiles.drawSpriteScaled(canvas, 0, 0, viewWidth, viewHeight, 0, 0, 0, 4);
            } else if(phase == 4) {
                GameDataFiles.drawSpriteScaled(canvas, 0, 0, viewWidth, viewHeight, 0, 0, 0, 3);
            } else if(phase < 7) {
                GameDataFiles.drawSpriteScaled(canvas, 0, 0, viewWidth, viewHeight, 255, 255, 255, 3);
            }
        } else if(phase < 31) {
            int step = phase & 0xf;
            if(step < 4) {
                GameDataFiles.drawSpriteScaled(canvas, 0, 0, viewWidth, viewHeight, 0, 0, 0, 4);
            } else if(step < 6) {
                GameDataFiles.drawSpriteScaled(canvas, 0, 0, viewWidth, viewHeight, 0, 0, 0, 3);
            } else if(step == 6) {
                GameDataFiles.drawSpriteScaled(canvas, 0, 0, viewWidth, viewHeight, 255, 255, 255, 3);
            }
        }
    }
    static short[] shortData;
    static short shortValue;
    static BitmapImage2[] assets;
    static int[] intData;
    static byte[][] eventCells;
    static int eventTimer;
    static int eventCursor;
    public static int SCREEN_WIDTH;
    public static int intValue;
    public static boolean flag;

    private static void updateMessages() {
        int o = hudOffset;
        int[] ms = new int[]{12, 8, 8};
        // Message scrolling
        if (hintActive != 0) {
            int mx = (messageMode >= 0) ? hintPhase : 0;
            if (!paused) hintDuration++;
            // Each queued message lasts 45 ticks. hintDuration does not advance while paused, so
            // the message holds still.
            if (hintDuration <= 45) {
                int off = 0, so = 18;
                // Only the last queued message scrolls out. From tick 31 to 45 the band height
                // shrinks as 18 minus (ticks past 31), so at tick 45 it is 18-14=4 pixels.
                if (hintDuration >= 31 && hintTimer == hintActive - 1) {
                    off = hintDuration - 31;
                    so = 18 - off;
                }
                int ch = measureTextWidth(currentMessage = messages[hintTimer], textColor);
                int y = o - off;
                GameDataFiles.drawSpriteScaled(canvas, 0, 0, screenWidth, so, 0, 0, 0, 5);
                // The current message scrolls up while the next one comes in
                if (hintTimer != hintActive - 1 && hintDuration >= 31) {
                    y = hintDuration - 31 + y;
                }
                if (currentMessage != null) {
                    drawColoredText(canvas, currentMessage, currentMessage.length(), screenWidth - 42 - ch, y + 6, 0, textColor, 1);
                }
                if (messageMode == -100) {
                    String extra = messages[9];
                    if (extra != null) {
                        drawColoredText(canvas, extra, extra.length(), 50, y + 1, 0, textColor, 1);
                    }
                    o = hudOffset;
                }
                if (hintTimer != hintActive - 1 && hintDuration >= 31) {
                    // This runs only when hintTimer is not the last index, so hintTimer+1 stays
                    // below hintActive.
                    ch = measureTextWidth(currentMessage = messages[hintTimer + 1], textColor) - 5;
                    if (currentMessage != null) {
                        drawColoredText(canvas, currentMessage, currentMessage.length(), screenWidth - 42 - ch, y + 14 + 1, 0, textColor, 1);
                    }
                }
            }
            // Message animation complete, advance to next
            if (hintDuration == 45) {
                hintDuration = 0;
                // After the last message both the index and the count drop to 0, which switches
                // this whole block off until new messages are queued.
                if (++hintTimer >= hintActive) {
                    hintTimer = hintActive = 0;
                }
                messageMode = 0;
                // Slot 9 carries the extra line drawn only in mode -100, so it is cleared together
                // with the mode.
                messages[9] = null;
            }
        }
        // === Banner text ===
        if (gameState.title != null && dialogBytes == null && (contactFlag < 100 || contactFlag > 109)) {
            // The banner moves left 2 pixels per cameraX. s is the text's right end minus 5, so it
            // turns negative once the text has fully left the screen.
            int X = screenWidth - 30 - (cameraX << 1);
            int s = measureTextWidth(gameState.title, textColor)
                    + X - 5;
            if (s >= 0) {
                GameDataFiles.drawSpriteScaled(canvas, 0, 22, screenWidth, 17, 0, 0, 0, 3);
                String banner = gameState.title;
                if (banner != null) {
                    drawColoredText(canvas, banner, banner.length(), X, 26, 0, textColor, 1);
                }
            } else {
                // After the text is gone the band shrinks by half the overshoot, e.g. s=-10 gives
                // 17-5=12. At s=-36 fh goes below 0 and the banner text is dropped.
                int fh = 17 - (GameDataFiles.absValue(s) >> 1);
                if (fh < 0) {
                    fh = 0;
                    gameState.title = null;
                }
                GameDataFiles.drawSpriteScaled(canvas, 0, 22, screenWidth, fh, 0, 0, 0, 3);
            }
            o = hudOffset;
        }
        // === Message log, drawn with an outline ===
        int m = menuCount;
        int mi = 1, t = 0;
        // Log entries live in slots 1..menuCount, and all of them are drawn this frame even if
        // some expire. Slot 1 sits lowest, e.g. with 3 entries slots 1, 2, 3 are drawn at y 68,
        // 54, 40.
        while (m > 0) {
            // Each entry counts down once per frame. t records the slot after the expiring one,
            // and only while entries remain.
            if (--counters[mi] == 0 && --menuCount > 0) {
                t = mi + 1;
            }
            int y = 40 + ((m - 1) * 14);
            String line = messages[mi];
            if (line != null) {
                // Four copies offset one pixel left, right, up and down, then the centre copy with
                // colour index 6, produce the outline.
                drawColoredText(canvas, line, line.length(), 4, y, 0, textColor, 0);
                drawColoredText(canvas, line, line.length(), 6, y, 0, textColor, 0);
                drawColoredText(canvas, line, line.length(), 5, y - 1, 0, textColor, 0);
                drawColoredText(canvas, line, line.length(), 5, y + 1, 0, textColor, 0);
                drawColoredText(canvas, line, line.length(), 5, y, 0, textColor, 6);
            }
            mi++;
            m--;
        }
        // Advance message queue to fill the freed slot
        if (t != 0) {
            int i = 0;
            // Copies the remaining menuCount entries, starting at slot t, down to slot 1. When
            // every entry has expired menuCount is 0 and nothing moves.
            while (i < menuCount) {
                messages[i + 1] = messages[t + i];
                counters[i + 1] = counters[t + i];
                frameTimers[i + 1] = frameTimers[t + i];
                i++;
            }
        }
        // Cooldowns and buffs freeze while paused or while an event is running.
        if (!paused && contactFlag == 0) {
            int i, j;
            // === Slot cooldowns ===
            for (i = 0; i < 3; i++)
                for (j = 0; j < ms[i]; j++)
                    if (PlayerStats.slotCounts[i][j] != 0)
                        PlayerStats.slotCounts[i][j]--;
            if (PlayerStats.nextId > 0) {
                PlayerStats.nextId--;
            }
            // Buff timers: on expiry clamp the stats back to their limits
            i = 0;
            while (i < 6) {
                if (buffTimers2[i][1] > 0) {
                    if (--buffTimers2[i][1] == 0) {
                        // When a buff runs out, the current attack and defense values are clamped
                        // to what calcAttack() and calcDefense() return now. This keeps the HUD
                        // bars at or below full width.
                        buffTimers2[i][0] = 0;
                        if (inventory.statSlots[0].width > inventory.calcAttack()) {
                            inventory.statSlots[0].width = inventory.calcAttack();
                        }
                        if (inventory.statSlots[1].width > inventory.calcDefense()) {
                            inventory.statSlots[1].width = inventory.calcDefense();
                        }
                        activeBuffs--;
                    }
                }
                i++;
            }
        }
        // === Current item name display ===
        if (bgY > 0) {
            if (--bgY == 0) {
                // bgShift is one-based, and 0 means no pending item. A pending item with status
                // 0 outside 90..100 replaces the text and keeps the box up for another 50 frames.
                if (bgShift > 0) {
                    int etmp = bgShift - 1;
                    if (questItems[etmp].m_nTimeLimit == 0 && (etmp < 90 || etmp > 100)) {
                        currentItemName = gameState.labels2[301]
                                + questItems[etmp].name + gameState.labels2[131];
                        bgY = 50;
                        bgShift = 0;
                    }
                }
            }
            drawSpriteFrame(gameState.background, gameState.spriteIndex,
                    86, 0, bottomY, 35);
            paintTextStyled(currentItemName, bottomY, 44, 1,
                    textColor, 1);
            // While an event runs the decrement is undone, so the name box stays up without
            // counting down.
            if (contactFlag != 0) bgY++;
        }
    }

    /** Updates the HUD sprite frames and bar widths. */
    private static void updateHud() {
        int i;
        // Direction pad frame from the pressed keys
        if (GameController.isActionPressed(65540)) {
            i = 3;
        } else if (GameController.isActionPressed(131328)) {
            i = 7;
        } else if (GameController.isActionPressed(262160)) {
            i = 5;
        } else if (GameController.isActionPressed(524352)) {
            i = 1;
        } else if (GameController.isActionPressed(2)) {
            i = 4;
        } else if (GameController.isActionPressed(8)) {
            i = 2;
        } else {
            i = 0;
        }
        sprites[29].setFrame(i);
        if (cancelPending && (GameController.isKeyDown(IKey.KEY_SELECT)
                || sprites[9].getFrame() != 18 && sprites[9].getFrame() != 19)) {
            i = 7;
        } else if (cancelPending) {
            i = 7;
        } else if (confirmPending && (GameController.isKeyDown(IKey.KEY_SELECT)
                || sprites[9].getFrame() != 20 && sprites[9].getFrame() != 21)) {
            // The confirm frame shows for one update because the flag is cleared here. This method
            // never clears cancelPending, so frame 7 persists.
            i = 6;
            confirmPending = false;
        } else if (confirmPending) {
            i = 6;
            confirmPending = false;
        } else {
            GameController.isKeyDown(IKey.KEY_SELECT);
            i = 5;
        }
        sprites[9].setFrame(i);
        // The bars are scaled to pixel widths, 0..65 for the first two and 0..51 for expBarWidth. For
        // example, 40 of 80 gives 32. A zero divisor throws ArithmeticException.
        hpBarWidth = inventory.statSlots[0].width * 65
                / inventory.calcAttack();
        mpBarWidth = inventory.statSlots[1].width * 65
                / inventory.calcDefense();
        expBarWidth = inventory.timers[1] * 51
                / inventory.timers[2];
        // Sprite 27 plays once. When it finishes, stats are reported and input is released.
        if (inputLocked) {
            sprites[27].advance();
            if (sprites[27].finished) {
                MainActivity.submitScore();
                inputLocked = false;
            }
        }
    }

    private static void drawBattleHud() {
        int i, slotx = screenWidth - 47;
        if (audioEnabled) {
            for (i = 0; i < 5; i++)
                sprites[i + 4].draw(canvas, menuX, (i * 48) + 42);
        }
        // === Quick slots of the current chapter ===
        int ch = player.chapter - 1;
        int firstSlot = ch * 5;
        int firstIcon = firstSlot + 25;
        for (i = 0; i < 5; i++) {
            int sly = (4 - i) * 48;
            if (player.chapter != 0) {
                if (PlayerStats.extraSlots[firstSlot + i].m_nType == 0) {
                    // The continue also skips the state-1 overlay for that slot.
                    continue;
                }
                BitmapImage2 icon = Item2.icons[firstIcon + i];
                canvas.drawImage(icon, slotx, sly + 42, 3);
                // Types 4 and 5 show the stack count of the item they point at in gridSlots[1].
                if (PlayerStats.extraSlots[firstSlot + i].m_nType == 5
                        || PlayerStats.extraSlots[firstSlot + i].m_nType == 4) {
                    Item item = PlayerStats.gridSlots[1][PlayerStats.extraSlots[firstSlot + i].m_nIndex];
                    gameState.drawNumber(slotx + 6, sly + 42 + 6, item.m_nNum, 0);
                }
                if (PlayerStats.extraSlots[firstSlot + i].m_nType == 6) {
                    MenuScreen.drawCooldownArc(slotx, sly + 42, ch + 1, i, true);
                } else {
                    MenuScreen.drawCooldownArc(slotx, sly + 42, ch + 1, i, false);
                }
            }
            if (player.state == 1) {
                GameDataFiles.drawSpriteScaled(canvas, slotx + sly, 60, 18, 18, 0, 0, 0, 3);
            }
        }
        sprites[29].draw(canvas, 5, 215);
        sprites[9].draw(canvas, screenWidth - 92, screenHeight2 - 56);
        sprites[10].draw(canvas, centerX2, screenHeight2 - 24);
        canvas.drawImage(cursorImage, centerX2 + 4, screenHeight2 - 24 - 2, 3);
        sprites[11].draw(canvas, centerX2, screenHeight2 - 24);
        // === Bars clipped to the current values ===
        canvas.clipRect(centerX2 - 97 - hpBarWidth, 0,
                screenWidth, screenHeight2);
        sprites[13].draw(canvas, centerX2 - 97, centerY2 + 131);
        canvas.clipRect(0, 0, centerX2 + 31 + mpBarWidth, screenHeight2);
        sprites[14].draw(canvas, centerX2 + 31, centerY2 + 131);
        canvas.clipRect(0, 0, centerX2 + 18 + expBarWidth, centerY2 + 150);
        sprites[23].draw(canvas, centerX2 + 18, centerY2 + 150);
        // Restores the full-screen clip so later drawing is not cut to the last bar.
        canvas.clipRect(0, 0, screenWidth, screenHeight2);
        // === Level digits ===
        i = inventory.level;
        // Digit frames start at 11, e.g. level 57 uses frame 18 for the ones digit and frame 16
        // for the tens, drawn 2 pixels right and left of centre.
        if (i < 10) {
            sprites[24].setFrame(i + 11);
            sprites[24].draw(canvas, centerX2 - 27, centerY2 + 148);
        } else if (i < 100) {
            int l = (i % 10), m = i / 10;
            sprites[24].setFrame(l + 11);
            sprites[24].draw(canvas, centerX2 - 27 + 2, centerY2 + 148);
            sprites[25].setFrame(m + 11);
            sprites[25].draw(canvas, centerX2 - 27 - 2, centerY2 + 148);
        } else {
            // For three digits, 123 splits into t=1, l=2 and m=3. Ones, tens and hundreds go 4
            // pixels apart, from right to left.
            int t = i / 100;
            i -= t * 100;
            int l = i / 10, m = i % 10;
            sprites[24].setFrame(m + 11);
            sprites[24].draw(canvas, centerX2 - 27 + 4, centerY2 + 148);
            sprites[25].setFrame(l + 11);
            sprites[25].draw(canvas, centerX2 - 27, centerY2 + 148);
            sprites[26].setFrame(t + 11);
            sprites[26].draw(canvas, centerX2 - 27 - 4, centerY2 + 148);
        }
        if (inputLocked) {
            sprites[27].draw(canvas, centerX2, screenHeight2 - 24);
        }
        sprites[15].draw(canvas, centerX2 - 221, centerY2 - 123);
    }

    /**
     * This matches drawBattleHud except for the clips on the first and third bars.
     */
    private static void drawBattleHudMirrored() {
        int i, slotx = screenWidth - 47;
        if (audioEnabled) {
            for (i = 0; i < 5; i++)
                sprites[i + 4].draw(canvas, menuX, (i * 48) + 42);
        }
        // === Quick slots of the current chapter ===
        int ch = player.chapter - 1;
        int firstSlot = ch * 5;
        int firstIcon = firstSlot + 25;
        for (i = 0; i < 5; i++) {
            int sly = (4 - i) * 48;
            if (player.chapter != 0) {
                if (PlayerStats.extraSlots[firstSlot + i].m_nType == 0) {
                    continue;
                }
                BitmapImage2 icon = Item2.icons[firstIcon + i];
                canvas.drawImage(icon, slotx, sly + 42, 3);
                if (PlayerStats.extraSlots[firstSlot + i].m_nType == 5
                        || PlayerStats.extraSlots[firstSlot + i].m_nType == 4) {
                    Item item = PlayerStats.gridSlots[1][PlayerStats.extraSlots[firstSlot + i].m_nIndex];
                    gameState.drawNumber(slotx + 6, sly + 42 + 6, item.m_nNum, 0);
                }
                if (PlayerStats.extraSlots[firstSlot + i].m_nType == 6) {
                    MenuScreen.drawCooldownArc(slotx, sly + 42, ch + 1, i, true);
                } else {
                    MenuScreen.drawCooldownArc(slotx, sly + 42, ch + 1, i, false);
                }
            }
            if (player.state == 1) {
                GameDataFiles.drawSpriteScaled(canvas, slotx + sly, 60, 18, 18, 0, 0, 0, 3);
            }
        }
        sprites[29].draw(canvas, 5, 215);
        sprites[9].draw(canvas, screenWidth - 92, screenHeight2 - 56);
        sprites[10].draw(canvas, centerX2, screenHeight2 - 24);
        canvas.drawImage(cursorImage, centerX2 + 4, screenHeight2 - 24 - 2, 3);
        sprites[11].draw(canvas, centerX2, screenHeight2 - 24);
        // === Bars clipped to the current values ===
        canvas.clipRect(centerX2 - 97 + 65
                - hpBarWidth, 0, screenWidth, screenHeight2);
        sprites[13].draw(canvas, centerX2 - 97, centerY2 + 131);
        canvas.clipRect(0, 0, centerX2 + 31 + mpBarWidth, screenHeight2);
        sprites[14].draw(canvas, centerX2 + 31, centerY2 + 131);
        // Unlike drawBattleHud, this clip spans the full screen height.
        canvas.clipRect(0, 0, centerX2 + 18 + expBarWidth, screenHeight2);
        sprites[23].draw(canvas, centerX2 + 18, centerY2 + 150);
        canvas.clipRect(0, 0, screenWidth, screenHeight2);
        // === Level digits ===
        i = inventory.level;
        if (i < 10) {
            sprites[24].setFrame(i + 11);
            sprites[24].draw(canvas, centerX2 - 27, centerY2 + 148);
        } else if (i < 100) {
            int l = (i % 10), m = i / 10;
            sprites[24].setFrame(l + 11);
            sprites[24].draw(canvas, centerX2 - 27 + 2, centerY2 + 148);
            sprites[25].setFrame(m + 11);
            sprites[25].draw(canvas, centerX2 - 27 - 2, centerY2 + 148);
        } else {
            int t = i / 100;
            i -= t * 100;
            int l = i / 10, m = i % 10;
            sprites[24].setFrame(m + 11);
            sprites[24].draw(canvas, centerX2 - 27 + 4, centerY2 + 148);
            sprites[25].setFrame(l + 11);
            sprites[25].draw(canvas, centerX2 - 27, centerY2 + 148);
            sprites[26].setFrame(t + 11);
            sprites[26].draw(canvas, centerX2 - 27 - 4, centerY2 + 148);
        }
        if (inputLocked) {
            sprites[27].draw(canvas, centerX2, screenHeight2 - 24);
        }
        sprites[15].draw(canvas, centerX2 - 221, centerY2 - 123);
    }

    private static void drawDialogButtons() {
        // Every mode draws the same back and confirm buttons. Modes 20 and 22 add the gauge and
        // frame, and the highlight and cursor appear only when the selected cell holds at least
        // one item.
        switch (gameState.mode) {
            case 20:
                drawArrows(centerX2 - 185, centerY2 + 52);
                drawSelectionMarker(centerX2 + 208, centerY2 - 40);
                drawColoredText(canvas, "返回", "返回".length(), centerX2 + 208 - 12,
                        (centerY2 - 40) - 6, 0, textColor, 1);
                drawSelectionMarker(centerX2 + 208, centerY2 + 25);
                drawColoredText(canvas, "确定", "确定".length(), centerX2 + 208 - 12,
                        (centerY2 + 25) - 6, 0, textColor, 1);
                drawGauge(centerX2 - 32 - 124, (centerY2 - 93) - 16);
                drawFrame(centerX2 + 124, (centerY2 - 93) - 16);
                if (PlayerStats.gridSlots[gameState.page][gameState.cursor].m_nNum > 0) {
                    drawHighlight(centerX2 + 150, (centerY2 + 106) + 20);
                    drawCursor(centerX2 + 150, (centerY2 + 54) + 10);
                }
                break;
            case 21:
                drawArrows(centerX2 - 185, centerY2 + 52);
                drawSelectionMarker(centerX2 + 208, centerY2 - 40);
                drawColoredText(canvas, "返回", "返回".length(), centerX2 + 208 - 12,
                        (centerY2 - 40) - 6, 0, textColor, 1);
                drawSelectionMarker(centerX2 + 208, centerY2 + 25);
                drawColoredText(canvas, "确定", "确定".length(), centerX2 + 208 - 12,
                        (centerY2 + 25) - 6, 0, textColor, 1);
                // The m_nItem check must come first so that m_pItem[cursor] is never read out of
                // range.
                if (gameState.cursor < npcItems[battleRound].m_nItem
                        && npcItems[battleRound].m_pItem[gameState.cursor].m_nNum > 0) {
                    drawHighlight(centerX2 + 150, (centerY2 + 106) + 20);
                    drawCursor(centerX2 + 150, (centerY2 + 54) + 10);
                }
                break;
            case 22:
                drawArrows(centerX2 - 185, centerY2 + 52);
                drawSelectionMarker(centerX2 + 208, centerY2 - 40);
                drawColoredText(canvas, "返回", "返回".length(), centerX2 + 208 - 12,
                        (centerY2 - 40) - 6, 0, textColor, 1);
                drawSelectionMarker(centerX2 + 208, centerY2 + 25);
                drawColoredText(canvas, "确定", "确定".length(), centerX2 + 208 - 12,
                        (centerY2 + 25) - 6, 0, textColor, 1);
                drawGauge(centerX2 - 32 - 124, (centerY2 - 93) - 16);
                drawFrame(centerX2 + 124, (centerY2 - 93) - 16);
                if (PlayerStats.gridSlots[gameState.page][gameState.cursor].m_nNum > 0) {
                    drawHighlight(centerX2 + 150, (centerY2 + 106) + 20);
                    drawCursor(centerX2 + 150, (centerY2 + 54) + 10);
                }
                break;
            case 23:
                drawArrows(centerX2 - 185, centerY2 + 52);
                drawSelectionMarker(centerX2 + 208, centerY2 - 40);
                drawColoredText(canvas, "返回", "返回".length(), centerX2 + 208 - 12,
                        (centerY2 - 40) - 6, 0, textColor, 1);
                drawSelectionMarker(centerX2 + 208, centerY2 + 25);
                drawColoredText(canvas, "确定", "确定".length(), centerX2 + 208 - 12,
                        (centerY2 + 25) - 6, 0, textColor, 1);
                if (PlayerStats.spareGrid[gameState.page][gameState.cursor].m_nNum > 0) {
                    drawHighlight(centerX2 + 150, (centerY2 + 106) + 20);
                    drawCursor(centerX2 + 150, (centerY2 + 54) + 10);
                }
                break;
            default:
                drawArrows(centerX2 - 185, centerY2 + 52);
                drawSelectionMarker(centerX2 + 208, centerY2 - 40);
                drawColoredText(canvas, "返回", "返回".length(), centerX2 + 208 - 12,
                        (centerY2 - 40) - 6, 0, textColor, 1);
                drawSelectionMarker(centerX2 + 208, centerY2 + 25);
                drawColoredText(canvas, "确定", "确定".length(), centerX2 + 208 - 12,
                        (centerY2 + 25) - 6, 0, textColor, 1);
                break;
        }
    }

    static int alignTile(int i, boolean b) {
        // Snaps to 16-pixel tile edges; the 0xfff0 mask also drops bits above 16. For i=37, true
        // gives 32-2=30 (start of this tile minus 2) and false gives 48+2=50 (start of the next
        // tile plus 2).
        return (b ? (i & 0xfff0) - 2 : (i + 16 & 0xfff0) + 2);
    }

    public static void enterScreen() {
        switchState(5);
        frameIndex = 0;
        // This is (screenWidth-400)/2, since the subtraction binds before the shift. For example,
        // 480 gives 40.
        bossHeight = screenWidth - 400 >> 1;
        cursorY = screenHeight2 - 80;
        Background.init();
    }

    static void switchState(int s) {
        String msg = "INFO: ***switchState***. new s_gameState: \"" + s
                + "\" old s_gameState: \"" + gameState2 + "\"";
        Log2.release();
        // The previous state is kept in frameCount before the new one is stored.
        frameCount = gameState2;
        gameState2 = s;
        CanvasView.viewWidth = 0;
        // Only states 6 and 7 also switch the controller screen.
        if (s == 6) {
            GameController.switchScreen(1);
        } else if (s == 7) {
            GameController.switchScreen(3);
        }
    }

    static void startEvent(int eventId, int drag) {
        int i = 0;
        contactFlag = eventId;
        eventSlot = -1;
        confirmCount = 0;
        dragX = drag;
        // Ids up to 101 only set the timer. Ids 102..105 clear row 0 and mark its first cell with
        // 3, and ids 106..109 clear all eventCount rows.
        if (eventId <= 101) {
            confirmCount = 16;
        } else if (eventId <= 105) {
            GameDataFiles.clearBytes(cellFlags[0], cellsPerRow * 1);
            cellFlags[0][0] = 3;
        } else if (eventId <= 109) {
            for (; i < eventCount; i++)
                GameDataFiles.clearBytes(cellFlags[i], cellsPerRow * 1);
        }
        // Any id of 200 or more except 201 marks the action as done.
        if (eventId >= 200 && eventId != 201) gameState.actionDone = true;
        // 208 is tested before the 205..210 range, so it goes to screen 46, not 2.
        if (eventId == 203) GameController.switchScreen(5);
        else if (eventId == 208) GameController.switchScreen(46);
        else if (eventId == 200 || (eventId >= 205 && eventId <= 210)) {
            GameController.switchScreen(2);
        }
    }

    static void setTileFlag(int x, int y, int i) {
        // Converts pixel coordinates to 16-pixel tiles, e.g. x=35, y=70 selects tileFlags[4][2].
        // Only the 0xc0 bits survive; every other bit is cleared before i is ORed in. An i that
        // sets 0x40 or 0x80 adds to the kept bits rather than replacing them.
        tileFlags[y >> 4][x >> 4] &= 0xc0;
        tileFlags[y >> 4][x >> 4] |= i;
    }

    public static void drawColoredText(CanvasPainter g, String s, int length, int x, int y, int color, int font, int align) {
        // The font index is clamped to 0..fontCount-1 before the colour index is set, e.g. font 5
        // with 2 fonts uses font 1.
        int fi = (font < 0) ? 0 : ((font < fontCount) ? font : (fontCount - 1));
        fonts[fi].setColorIndex(align);
        drawTextRange(g, s, 0, length, x, y, color, font);
    }

    static final void drawImage2(BitmapImage2 img, int x, int y, int anchor) {
        canvas.drawImage(img, x, y, anchor);
    }

    static final void drawCenteredText(String s, int cy) {
        wrapText(s, cy, textColor);
    }

    static void drawLabel(String label, int cx, int bottomY) {
        int labelY = bottomY - 16;
        // These are identity comparisons, so the branches match only when the caller passes the
        // very String object held in labels2, not merely equal text.
        if (label != gameState.labels2[128]) {
            drawAllFrames(gameState.background, gameState.spriteIndex,
                    58, cx, labelY);
            canvas.setRgb(0, 0, 0);
        } else {
            GameDataFiles.drawSpriteScaled(canvas, cx - 80, labelY - 34,
                    160, 35,
                    0, 0, 0, 2);
            canvas.setRgb(255, 255, 255);
            canvas.drawRect(cx - 78, labelY - 32, 156, 1);
            canvas.drawRect(cx - 78, labelY - 2, 156, 1);
            canvas.drawRect(cx - 78, labelY - 32, 1, 31);
            canvas.drawRect(cx + 77, labelY - 32, 1, 31);
        }
        if (label == gameState.labels2[233]) {
            // For this label, the quest at cursorPos in battleGrid is named first, and the label
            // goes 13 pixels below it.
            int it = PlayerStats.battleGrid[cursorPos[0]][cursorPos[1]].m_nQuestNum;
            int y = labelY - 28;
            String name = questItems[it].name;
            if (name != null) {
                drawColoredText(canvas, name, name.length(), cx, y, 1, textColor, 2);
            }
            y += 13;
            if (label != null) {
                drawColoredText(canvas, label, label.length(), cx, y, 1, textColor, 2);
            }
        } else {
            int y = labelY - 28;
            currentText2 = label;
            wrapText(label, 162, textColor);
            // When flags[0] is 1 the text moves down 8 pixels.
            if (flags[0] == 1) y += 8;
            if (dialogActive) {
                String dt = itemNames[2503];
                wrapText(dt, 162, textColor);
                int dy = flags[0] == 1 ? y + 8 : y;
                drawWrappedText(canvas, dt, cx, dy, 16, 1, textColor, 0);
            } else {
                drawWrappedText(canvas, currentText2, cx, y, 16, 1, textColor, 0);
            }
        }
    }
    public static int stageTimer;
    public static int stageCounter;
    public static int stageCombo;
    public static int stageRecord;
    static short effectIndex;
    public static int viewportWidth;
    public static int viewportHeight;
    public static int minScrollX;
    public static int minScrollY;
    public static int maxScrollY;
    public static int deadZoneLeft;
    public static int deadZoneRight;
    public static int deadZoneTop;
    public static int clipBottom;
    static short itemEntryCount;
    static short stageState;
    static int loadedStage;
    static boolean eventStarted;
    static boolean eventFinished;
    static boolean scriptRunning;
    static boolean scriptWaiting;
    static int hintStep;
    static Item[] stageInfos;
    public static int panelWidth;
    public static int tickCount;
    public static int gameMode;
    public static boolean suspended;
    static short[] recordIds = new short[12];

    public static void drawTitle(CanvasPainter g) {
        // A missing or empty bulletin title falls back to a built-in string. Otherwise the
        // bulletin title and content are drawn 50 px apart.
        if (Bulletin.bulletinTitle == null || Bulletin.bulletinTitle.equals("")) {
            String text = itemNames[resourceId + 2458];
            wrapText(text, screenWidth - 32, textColor);
            drawWrappedText(g, text, centerX, centerY - 100, 40, 1, textColor, 1);
            return;
        }
        String title = Bulletin.bulletinTitle;
        wrapText(title, screenWidth - 32, textColor);
        drawWrappedText(g, title, centerX, centerY - 150, 40, 1, textColor, 2);
        String content = Bulletin.bulletinContent;
        wrapText(content, screenWidth - 32, textColor);
        drawWrappedText(g, content, centerX, centerY - 100, 40, 1, textColor, 4);
    }

    static final void drawLabel(String text, int x, int y, int align) {
        wrapText(text, panelWidth - 24, textColor);
        int font = textColor;
        drawWrappedText(canvas, text, x, y, 15, align, font, 1);
    }

    private static void placeItemFromSlot(byte[] data, int offset) {
        // data[offset] is a 1-based item index. Each row is checked only across its leading run of
        // occupied cells, and the item is not placed again if it is found there.
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 10 && PlayerStats.battleGrid[row][col].m_bQuest; col++) {
                if (PlayerStats.battleGrid[row][col].m_nQuestNum == data[offset] - 1) {
                    return;
                }
            }
        }
        int row;
        // Rows follow stage tiers: below 10 is row 0, below 30 row 1, below 65 row 2, and the rest
        // row 3. The stage lists below override the tier.
        if (currentStage < 10) {
            row = 0;
        } else if (currentStage < 30) {
            row = 1;
        } else if (currentStage < 65) {
            row = 2;
        } else {
            row = 3;
        }
        if (currentStage == 47 || (currentStage >= 39 && currentStage <= 44) || (currentStage >= 69 && currentStage <= 72)) {
            row = 1;
        }
        if (currentStage == 67 || (currentStage == 68 && battleRound == 74)) {
            row = 2;
        }
        if (questItems[data[offset] - 1].m_nRepeat == 11) {
            // shift the row one cell to the right, keeping the active cell tracked
            for (int col = 9; col > 0; col--) {
                // Walking from column 9 down moves each cell exactly once. Column 9's old contents
                // are overwritten by column 8, and the tracked active cell and cursorPos follow
                // their cell one column to the right.
                if (PlayerStats.battleGrid[row][col - 1] == activeDialog) {
                    cursorPos[0] = row;
                    cursorPos[1] = col;
                    activeDialog = PlayerStats.battleGrid[row][col];
                }
                GameDataFiles.copyQuestEntry(PlayerStats.battleGrid[row][col], PlayerStats.battleGrid[row][col - 1]);
            }
            PlayerStats.battleGrid[row][0].init();
        }
        for (int col = 0; col < 10; col++) {
            if (!PlayerStats.battleGrid[row][col].m_bQuest) {
                // A cell with a nonzero cooldown is filled only while no active cell exists.
                // Otherwise the loop still stops at the first empty cell and refreshes sprites
                // without placing anything. A full row places nothing and skips the refresh.
                if (questItems[data[offset] - 1].m_nTimeLimit == 0 || activeDialog == null) {
                    freeSlotRow = row;
                    freeSlotCol = col;
                    PlayerStats.battleGrid[row][col].m_bQuest = true;
                    int typeIndex = data[offset] - 1;
                    PlayerStats.battleGrid[row][col].m_nQuestNum = typeIndex;
                    PlayerStats.battleGrid[row][col].m_nQuestType = questItems[typeIndex].m_nQuest;
                    PlayerStats.battleGrid[row][col].m_nQuestTime = questItems[typeIndex].m_nTimeLimit;
                    if (PlayerStats.battleGrid[row][col].m_nQuestTime != 0) {
                        cursorPos[0] = row;
                        cursorPos[1] = col;
                        activeDialog = PlayerStats.battleGrid[row][col];
                        // Example: cooldown 3 gives selectedIndex 30.
                        selectedIndex = PlayerStats.battleGrid[row][col].m_nQuestTime * 10;
                    }
                    PlayerStats.battleGrid[row][col].m_nType = questItems[typeIndex].m_nConditionItem.m_nType;
                    PlayerStats.battleGrid[row][col].m_nIndex = questItems[typeIndex].m_nConditionItem.m_nIndex;
                    PlayerStats.battleGrid[row][col].m_nNum = questItems[typeIndex].m_nConditionItem.m_nNum;
                    if (PlayerStats.battleGrid[row][col].m_nQuestType == 1) {
                        PlayerStats.queuedIds[PlayerStats.queuedCount++] = (byte) PlayerStats.battleGrid[row][col].m_nQuestNum;
                    }
                    PlayerStats.selected = PlayerStats.battleGrid[row][col];
                }
                updateTaskMarkers(true);
                break;
            }
        }
    }

    static String[] loadStringArray(String name) {
        int firstId;
        short count = GameDataFiles.readShort(GameDataFiles.readResourceBytes(name + ".bin"), 0);
        // Only the first short of the .bin file is used, as the count; the strings come from
        // itemNames. Menu text ignores that count and always takes 454 entries.
        if (name.indexOf("menutxt") != -1) {
            firstId = R.string.Memu0000;
            count = 454;
        } else {
            firstId = R.string.Tip01;
        }
        String[] result = new String[count];
        for (int index = 0; index < count; index++) {
            result[index] = itemNames[firstId + index - R.string.start];
        }
        return result;
    }

    static int getTileFlags(int x, int y) {
        int flags = 0;
        if (!(x < 0 || y < 0)) {
            // Tiles are 16 px square. Negative or off-map coordinates read as 0, and only the low
            // six flag bits are returned. Example: (35, 20) reads row 1, column 2.
            int col = x >> 4;
            int row = y >> 4;
            if (col < mapWidth && row < mapHeight) {
                flags = tileFlags[row][col] & 63;
            }
        }
        return flags;
    }

    static final int measureText(String text) {
        return measureTextWidth(text, textColor);
    }

    private static int measureTextWidth(String text, int font) {
        int index = 0;
        int length = text.length();
        // Out-of-range font indexes are clamped to 0..fontCount-1 rather than rejected.
        if (font < 0) {
            font = 0;
        } else if (font >= fontCount) {
            font = fontCount - 1;
        }
        int width = 0;
        while (index < length) {
            char charAt = text.charAt(index);
            // A backslash and the color digit after it add no width. Space and the marker
            // characters add the font's fixed spacing, and other glyphs add their width plus 2.
            // Example: "\\3ab" measures width(a) + width(b) + 4.
            if (charAt == '\\') {
                index++;
            } else if (charAt == ' ' || charAt == '^' || charAt == '|' || charAt == '~' || charAt == '$') {
                width += charSpacing[font];
            } else {
                width += fonts[font].getCharAdvance(charAt) + 2;
            }
            index++;
        }
        return width;
    }

    static void disposeSprites() {
        // banner is released unconditionally, so it must be set, and every countSprites entry must
        // be non-null.
        banner.recycle();
        banner = null;
        if (cursorImage != null) {
            cursorImage.recycle();
            cursorImage = null;
        }
        if (gameState.countSprites != null) {
            int length = gameState.countSprites.length;
            for (int i = 0; i < length; i++) {
                gameState.countSprites[i].recycle();
                gameState.countSprites[i] = null;
            }
        }
    }

    static final void sendCode(int code) {
        // Example: code 9 gives 279 & 255 = 23.
        canvas.setAlpha((code * 31) & 255);
    }

    private static void startScript(int scriptId, boolean isNpc) {
        String fileName;
        // NPC scripts and active quests load npc_ files, and a quest with cursorY set replaces the
        // id with cursorY + 67. Plain scripts need an id of at least 121; lower ids return to
        // state 6 without loading.
        if (isNpc) {
            fileName = "npc_" + GameDataFiles.formatIndex3(scriptId) + ".scd";
        } else if (PlayerStats.cursorX > 0 && PlayerStats.cursorY != 255) {
            scriptId = PlayerStats.cursorY + 67;
            fileName = "npc_" + GameDataFiles.formatIndex3(scriptId) + ".scd";
        } else {
            if (scriptId < 121) {
                String message = "no this script   " + scriptId;
                Log2.clear();
                scriptRunning = false;
                switchState(6);
                return;
            }
            fileName = GameDataFiles.formatIndex3(scriptId) + ".scd";
        }
        if (loadStage(fileName)) {
            scriptRunning = true;
            scriptWaiting = false;
            // battleRound holds the script id minus one.
            battleRound = scriptId - 1;
            if (currentStage == 1) {
                PlayerStats.findUnit(2, 7, battleRound + 1, 0);
            }
            switchState(7);
            gameState.actionDone = true;
        } else {
            scriptRunning = false;
            switchState(6);
        }
    }

    private static void drawTextRange(CanvasPainter g, String text, int start, int end, int x, int y, int anchor, int font) {
        if (font < 0) {
            font = 0;
        } else if (font >= fontCount) {
            font = fontCount - 1;
        }
        int lineHeight = fonts[font].getFontSize() + 2;
        int baseline = lineHeight - 1;
        int width = measureTextWidth(text.substring(start, end), font);
        lastTextWidth = width;
        // Anchor bits: 8 right-aligns and 1 centers horizontally, with 8 winding if both are set.
        // 0x20 moves the text up a full line and 2 moves it up half the baseline. The width of the
        // same substring is kept in lastTextWidth.
        if ((anchor & 8) != 0) {
            x -= width;
        } else if ((anchor & 1) != 0) {
            x -= width >> 1;
        }
        if ((anchor & 0x20) != 0) {
            y -= lineHeight;
        } else if ((anchor & 2) != 0) {
            y -= baseline >> 1;
        }
        for (; start < end; start++) {
            char charAt = text.charAt(start);
            if (charAt != '\n') {
                if (charAt == '\\') {
                    // a backslash is followed by a color digit
                    start++;
                    // The character after a backslash is a color digit. Values below 8 set the
                    // font color, and digits from '8' up are ignored.
                    int color = text.charAt(start) - 48;
                    if (color < 8) {
                        fonts[font].setColorIndex(color);
                    }
                } else if (charAt == ' ') {
                    x += charSpacing[font];
                } else {
                    fonts[font].drawChar(g, charAt, x, y);
                    x += fonts[font].getCharAdvance(charAt) + 2;
                }
            }
        }
    }

    static int mapDirection(int key) {
        // Keys 2, 4 and 8 map to directions 2, 1 and 3, and any other key gives 0.
        int result = 0;
        switch (key) {
            case 2:
                result = 2;
                break;
            case 4:
                result = 1;
                break;
            case 8:
                result = 3;
                break;
        }
        return result;
    }

    static int offsetPosition(int direction, int value) {
        // Directions 1 and 2 add 16 before & 65520 keeps only bits 4 to 15. The second table,
        // indexed by the full direction, then adds 0 for 0..3 and ±8 for 4..7, so direction must
        // be 0..7. Example: direction 5 with value 37 gives (37 + 16) & 65520 = 48, then 48 - 8 =
        // 40.
        return ((new short[]{0, 16, 16, 0})[direction & 3] + value & 65520) + (new short[]{0, 0, 0, 0, 8, -8, -8, 8})[direction];
    }

    static void unloadAll() {
        int index = 0;
        for (int i = 0; i < 4; i++) {
            if (uiSprites[i] != null) {
                uiSprites[i].recycle();
                uiSprites[i] = null;
            }
        }
        uiSprites = null;
        if (sprites != null) {
            // The sprite table is fixed at 190 slots, the same size loadLoginAnimations creates.
            for (int i = 0; i < 190; i++) {
                if (sprites[i] != null) {
                    sprites[i].dispose();
                    sprites[i] = null;
                }
            }
        }
        sprites = null;
        Item2.clearCache();
        for (; index < Item2.icons.length; index++) {
            if (Item2.icons[index] != null) {
                Item2.icons[index].recycle();
                Item2.icons[index] = null;
            }
        }
        Background.release();
        ShopScreen.release();
        releaseResources();
        // Garbage collection runs last, after every reference has been dropped.
        GameDataFiles.collectGarbage();
    }

    public static void loadLoginAnimations() {
        // The 190-slot table is created only once and reused; the login sprites fill slots
        // 156..161.
        if (sprites == null) {
            sprites = new Animator[190];
        }
        SpriteSet2 anim = new SpriteSet2("login_small.anm");
        sprites[156] = new Animator(anim, 0);
        sprites[158] = new Animator(anim, 1);
        sprites[159] = new Animator(anim, 2);
        sprites[161] = new Animator(anim, 3);
        sprites[160] = new Animator(anim, 4, true, false);
    }

    static void loadStage(int mapId) {
        int[] tempFlags = new int[30];
        for (int i = 0; i < 30; i++) {
            tempFlags[i] = -1;
        }
        short[] tempIndexA = new short[30];
        short[] tempIndexB = new short[30];
        short[] tempIndexC = new short[30];
        short[] tempIndexD = new short[30];
        animState = 255;
        stageState = 0;
        actionCode = 0;
        counter = 0;
        // Only these four maps are remembered in saveData[27], and the save file is rewritten only
        // when the stored map changes.
        if ((mapId == 2 || mapId == 23 || mapId == 61 || mapId == 68) && saveData[27] != mapId) {
            saveData[27] = (byte) (mapId & 255);
            GameDataFiles.saveDataFile(0, saveData, 64);
        }
        animLoops = 0;
        animFrame = 0;
        slotCount = 0;
        currentLevel = 255;
        itemEntryCount = 0;
        groupCount = 0;
        actions = null;
        cursorOffsets = null;
        layerObjects = null;
        groupSizes = null;
        actorGrid = null;
        eventStarted = false;
        eventFinished = false;
        player = null;
        mapHeight = 0;
        mapWidth = 0;
        mapHeight2 = 0;
        mapPixelWidth = 0;
        paused = false;
        followEnabled = true;
        if (bgmPlayer != null) {
            bgmPlayer.release();
            bgmPlayer = null;
        }
        dirty = false;
        pendingY = 0;
        pendingX = 0;
        cameraLocked = false;
        animState = 255;
        cursorOffsetX = 0;
        cursorOffsetY = 0;
        // Entering map 2 from stage 1 resets health, status timers, weapons, armor, bag, skill
        // counts and quest items. This must run before currentStage is overwritten below.
        if (currentStage == 1 && mapId == 2) {
            PlayerStats.baseStats[1].m_nEndure = 1000;
            GameDataFiles.clearInts(PlayerStats.baseStats[1].m_nStat, 60);
            GameDataFiles.copyUnitStats(PlayerStats.baseStats[4], PlayerStats.baseStats[1]);
            Item firstWeapon = PlayerStats.unitSlots[1];
            PlayerStats.unitSlots[4].m_nIndex = 0;
            firstWeapon.m_nIndex = 0;
            Item firstWeaponRef = PlayerStats.unitSlots[1];
            PlayerStats.unitSlots[4].m_nNum = 1;
            firstWeaponRef.m_nNum = 1;
            Item firstArmor = PlayerStats.storedOptions[0];
            PlayerStats.storedOptions[1].m_nEndure = 1000;
            firstArmor.m_nEndure = 1000;
            GameDataFiles.clearInts(PlayerStats.storedOptions[0].m_nStat, 60);
            GameDataFiles.clearInts(PlayerStats.storedOptions[1].m_nStat, 60);
            PlayerStats.gridSlots[0][0].m_nIndex = 20;
            PlayerStats.gridSlots[0][1].m_nIndex = 40;
            Item firstBagItem = PlayerStats.gridSlots[0][0];
            PlayerStats.gridSlots[0][1].m_nNum = 1;
            firstBagItem.m_nNum = 1;
            for (int i = 0; i < 24 && PlayerStats.gridSlots[2][i].m_nNum > 0; i++) {
                PlayerStats.gridSlots[2][i].init();
            }
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < (i == 0 ? 9 : i == 1 ? 12 : 8); j++) {
                    PlayerStats.stageSlots[i][j].m_nNum = 1;
                }
            }
            for (int i = 0; i < 16; i++) {
                PlayerStats.extraSlots[i].init();
            }
            for (int i = 25; i < 40; i++) {
                if (Item2.icons[i] != null) {
                    Item2.icons[i] = null;
                }
            }
        }
        loadedStage = mapId;
        currentStage = mapId;
        byte[] mapData = GameDataFiles.readResourceBytes(GameDataFiles.formatIndex3(mapId) + ".mgd");
        bonusCount = 0;
        // Header bytes 0..3 hold the slot, boss spawn, group type and item entry counts. Next come
        // one (icon, count) pair per item entry, then the group count and one byte per group.
        slotCount = GameDataFiles.readUnsignedByteAsShort(mapData, 0);
        bossSpawnCount = GameDataFiles.readUnsignedByteAsShort(mapData, 1);
        groupTypeCount = GameDataFiles.readUnsignedByteAsShort(mapData, 2);
        GameDataFiles.clearShorts(keyStates, 8);
        GameDataFiles.clearShorts(recordIds, 24);
        itemEntryCount = GameDataFiles.readUnsignedByteAsShort(mapData, 3);
        int pos = 4;
        if (itemEntryCount != 0) {
            itemIcons = new short[itemEntryCount];
            itemCounts = new short[itemEntryCount];
            extraIds = new short[itemEntryCount];
            for (int i = 0; i < itemEntryCount; i++) {
                itemIcons[i] = GameDataFiles.readUnsignedByteAsShort(mapData, pos);
                pos++;
                itemCounts[i] = GameDataFiles.readUnsignedByteAsShort(mapData, pos);
                pos++;
            }
        }
        groupCount = GameDataFiles.readUnsignedByteAsShort(mapData, pos);
        pos++;
        if (groupCount != 0) {
            actions = new SpriteSet[groupCount];
            int[] tempFlags1 = new int[groupCount];
            for (int group = 0; group < groupCount; group++) {
                int variant = -1;
                int resId = GameDataFiles.readUnsignedByteAsShort(mapData, pos) + 1;
                pos++;
                tempIndexD[group] = 255;
                actions[group] = null;
                // Stored bytes 254 and 255 give a resId of 255 or more, and the group is marked
                // empty with index 255. Its entries in the per-group arrays below stay zero.
                if (resId < 255) {
                    int prev;
                    // try lower resource ids until one loads or an earlier group already uses it
                    do {
                        resId--;
                        variant++;
                        String fileName = GameDataFiles.formatIndex3(resId);
                        for (prev = 0; prev < group; prev++) {
                            if (tempIndexD[prev] == resId) {
                                resId = 255;
                                break;
                            }
                        }
                        if (resId == 255) {
                            tempIndexD[group] = 255;
                            resId = tempIndexD[prev];
                            tempFlags1[prev] |= 1 << variant;
                            break;
                        }
                        actions[group] = loadMapData(fileName);
                        tempIndexD[group] = (short) resId;
                        tempFlags1[group] = 1 << variant;
                    } while (actions[group] == null);
                    // A null set here means the id was shared, so the group points at the earlier
                    // group's index; otherwise it points at itself.
                    if (actions[group] == null) {
                        tempIndexA[group] = (short) prev;
                    } else {
                        tempIndexA[group] = (short) group;
                    }
                    // Raw action data is still present at this point, so null means the file had
                    // none. Such groups get a fixed variant, 8 or 7 depending on the resource id,
                    // with mask bit 8 or 7, instead of the probed variant.
                    if (actions[tempIndexA[group]].paletteData == null) {
                        if (tempIndexD[tempIndexA[group]] < 110) {
                            tempFlags[group] = 8;
                            tempFlags1[group] = 256;
                        } else {
                            tempFlags[group] = 7;
                            tempFlags1[group] = 128;
                        }
                        tempIndexB[group] = 0;
                    } else {
                        SpriteSet[] groupActions = actions;
                        tempFlags[group] = variant;
                        tempIndexB[group] = (short) variant;
                    }
                    tempIndexC[group] = (short) (resId & 255);
                } else {
                    tempIndexA[group] = 255;
                }
            }
            // Actions load only after every group is scanned, because a later group that reuses an
            // earlier group's file adds bits to that earlier group's mask. Each set bit loads one
            // action, and a failing action is logged and skipped. The raw frame, module and action
            // data are dropped afterward.
            for (int group = 0; group < groupCount; group++) {
                if (actions[group] != null) {
                    for (int bit = 0; (tempFlags1[group] >> bit) != 0; bit++) {
                        if (((tempFlags1[group] >> bit) & 1) != 0) {
                            try {
                                actions[group].buildCache(bit);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                    SpriteSet set = actions[group];
                    set.pixels = null;
                    set.scratchInts = null;
                    set.paletteData = null;
                }
            }
            itemIds = new int[groupCount];
            spriteIds = new short[groupCount];
            animationFrames = new short[groupCount];
            buffTimers = new short[groupCount];
            for (int group = 0; group < groupCount; group++) {
                if (tempIndexA[group] != 255) {
                    spriteIds[group] = tempIndexA[group];
                    itemIds[group] = tempFlags[group];
                    animationFrames[group] = tempIndexB[group];
                    buffTimers[group] = tempIndexC[group];
                }
            }
        }
        // After the groups come the map width and height as shorts, then the sections.
        mapWidth = GameDataFiles.readShort(mapData, pos);
        pos += 2;
        mapHeight = GameDataFiles.readShort(mapData, pos);
        int sectionPos = pos + 2;
        // Example: a map 40 tiles wide is 640 px wide.
        mapPixelWidth = mapWidth << 4;
        mapHeight2 = mapHeight << 4;
        for (int i = 0; i < 3; i++) {
            int[] bars = layerOffsets;
            scrollSpeeds[i] = 0;
            bars[i] = 0;
        }
        if ((mapWidth & 1) != 0) {
            scrollSpeeds[0] = 1;
            scrollSpeeds[1] = 7;
            scrollSpeeds[2] = 14;
        }
        damageTable = new int[slotCount];
        if (player == null) {
            player = new PlayerController();
            player.resetPlayer();
        }
        hitIndex = 255;
        if (bossSpawnCount == 0) {
            cursorOffsets = null;
            layerObjects = null;
        } else {
            cursorOffsets = new short[bossSpawnCount];
            layerObjects = new Monster[bossSpawnCount][];
        }
        if (groupTypeCount == 0) {
            groupSizes = null;
            actorGrid = null;
        } else {
            groupSizes = new short[groupTypeCount];
            actorGrid = new Monster[groupTypeCount][];
        }
        cursorSprite = null;
        PlayerStats.cursorY = 255;
        borderSprite = null;
        activeSlot = 255;
        activeCount2 = 0;
        activeCount = 0;
        activeGroup = 0;
        viewportWidth = viewWidth;
        viewportHeight = viewHeight;
        if (gameState.busy) {
            viewportHeight = viewHeight;
        }
        cameraY2 = 0;
        cameraX2 = 0;
        maxScrollX = mapPixelWidth - 1 - viewportWidth;
        minScrollY = 0;
        minScrollX = 0;
        // Maps shorter than the viewport clamp maxScrollY to 0. Example: 160 px of map in a 200 px
        // view gives -41, which is stored as 0.
        if ((maxScrollY = mapHeight2 - 1 - viewportHeight) < 0) {
            maxScrollY = 0;
        }
        // The vertical dead zone is a 16 px band around mid-height. On map 1 it is pushed down 30
        // px for narrow viewports and 20 px for wide ones, and on every map by 20 px at widths
        // 240..300. Example: height 320 at width 260 gives 172..188.
        deadZoneLeft = viewportWidth >> 1;
        deadZoneRight = viewportWidth >> 1;
        int halfHeight = viewportHeight >> 1;
        if (viewportWidth < 240) {
            int extra;
            if (mapId == 1) {
                extra = 30;
            } else {
                extra = 0;
            }
            deadZoneTop = halfHeight + extra - 8;
            deadZoneBottom = extra + halfHeight + 8;
        } else if (viewportWidth > 300) {
            int extra;
            if (mapId == 1) {
                extra = 20;
            } else {
                extra = 0;
            }
            deadZoneTop = halfHeight + extra - 8;
            deadZoneBottom = extra + halfHeight + 8;
        } else {
            deadZoneTop = halfHeight + 20 - 8;
            deadZoneBottom = halfHeight + 20 + 8;
        }
        clipRight = viewportWidth + 100;
        clipBottom = viewportHeight + 90;
        actorCount = 0;
        actorIndex2 = 0;
        int section = 0;
        // parseSection returns the offset of the next section, or 0 to abort. On abort the camera
        // goes to a random bottom corner and the rest of the setup is skipped: actor chain, hints,
        // music, records and title.
        while (section < slotCount) {
            sectionPos = parseSection(mapData, sectionPos, section);
            if (sectionPos != 0) {
                section++;
                continue;
            }
            if (GameDataFiles.randomBelow(2) == 0) {
                cameraX2 = 0;
                cameraY2 = maxScrollY;
                scrollSpeeds[0] = 2;
                scrollSpeeds[1] = 0;
            } else {
                cameraX2 = maxScrollX;
                cameraY2 = maxScrollY;
                scrollSpeeds[0] = -2;
                scrollSpeeds[1] = 0;
            }
            return;
        }
        // If section parsing left bonusCount at 0, it defaults to the slot count.
        if (bonusCount == 0) {
            bonusCount = slotCount;
        }
        actorCount = 0;
        actorIndex2 = 0;
        GameDataFiles.clearShorts(animSlots, 4);
        actorChain = new Monster[2];
        for (int i = 0; i < 2; i++) {
            actorChain[i] = null;
        }
        effectIndex = 0;
        backgroundSprite = null;
        activeSprite = null;
        if (cursorSprite != null) {
            Monster.enqueueEffectSlot(camera.buffSprite, camera.buffSprite.paletteIndex, (cursorSprite.flags & 15) + 18, -1, 6, cursorSprite.x, cursorSprite.y - 30, 0);
            if ((cursorSprite.flags & 15) == 3) {
                cursorSprite.y += 30;
            }
        }
        hintTimer = 0;
        hintDuration = 0;
        hintStep = 0;
        hintActive = 0;
        GameDataFiles.clearInts(counters, 40);
        for (int i = 0; i < 10; i++) {
            messages[i] = null;
        }
        // Stage ids below 121 reset the cached player state; 121 and above only release its
        // sprites.
        if (mapId < 121) {
            PlayerState ps = pet;
            ps.experience = 0;
            if (ps.hitbox > 0) {
                ps.reload();
                ps.setMoveType(0);
                ps.score = 10000;
                ps.lives = 0;
            }
        } else {
            PlayerState cacheSet1 = pet;
            if (cacheSet1.sprites != null) {
                cacheSet1.sprites.release();
            }
            cacheSet1.sprites = null;
        }
        updateCamera();
        if (SoundEffects.pendingEffect != 27 && gameMode != 1) {
            // stageInfos is indexed from stage id 1.
            SoundEffects.playEffect(mapItems[currentStage - 1].nBGM);
        }
        dirty = false;
        pendingY = 0;
        pendingX = 0;
        stageRecord = 0;
        stageCombo = 0;
        stageCounter = 0;
        cameraX = 0;
        // Maps 103..111 load their record from save slots 0..8, and a non-positive value counts as
        // no record.
        if (mapId >= 103 && mapId <= 111 && (stageRecord = GameDataFiles.loadSlotValue(mapId - 103)) <= 0) {
            stageRecord = 0;
        }
        if (mapId > 1 && mapId < 121) {
            int roll = GameDataFiles.randomBelow(34);
            // A roll of 31 shows label 30, so label 31 is never picked.
            int labelIndex = roll == 31 ? 30 : roll;
            gameState.title = gameState.labels[labelIndex];
        } else {
            gameState.title = null;
        }
    }

    static void setStageName(String text) {
        currentText = text;
        // Resets the animation counters so the new text starts over under action code 8.
        actionCode = 8;
        counter = 0;
        animDelay = 0;
        animLoops = 0;
    }

    static int findRecordIndex(int recordId) {
        int index;
        for (index = 0; index < slotCount; index++) {
            if (recordIds[index] == recordId) {
                // The first match wins, and -1 means none of the first slotCount record ids
                // matched.
                return index;
            }
        }
        index = -1;
        return index;
    }

    static int alignPosition(int direction, int value) {
        // Directions 0 and 2 add 16 before rounding down to a multiple of 16 (& 65520 keeps bits 4
        // to 15). Example: value 37 gives 48 for direction 0 and 32 for direction 1.
        return (new short[]{16, 0, 16, 0})[direction & 3] + value & 65520;
    }

    private static BitmapImage2 loadSprite(String name) {
        return loadTile(name, 0);
    }

    static int findLandingY(int x, int y) {
        short[] offsets = {8, 13, 4};
        int step = -16;
        int probeX = x;
        int result;
        // scan left, then right, for a tile that decides the landing height
        while (true) {
            probeX += step;
            int tile;
            if (y < 0) {
                tile = 254;
            } else if (y >= mapHeight2) {
                tile = 0;
            } else {
                tile = getTileFlags(probeX, y);
            }
            // Tile values are 0..63 after masking. Tiles 20..22 pick an offset by their low two
            // bits (20 gives 8, 21 gives 13, 22 gives 4), which is added to the top of the 16 px
            // tile row. Example: y 37 on tile 21 gives 32 + 13 = 45.
            if (tile >= 20 && tile <= 22) {
                result = offsets[tile & 3] + (y & 65520);
                return result;
            }
            if (tile == 60) {
                result = (y & 65520) + offsets[0];
                return result;
            }
            if (tile >= 20) {
                continue;
            }
            if (step > 0) {
                break;
            }
            step = 16;
            probeX = x;
        }
        result = (y & 65520) + offsets[0];
        return result;
    }
    static short[] layerSizes;
    public static boolean optionEnabled = false;
    static int[] scrollOffsets = new int[3];
    static int[] layerSlots = new int[3];

    public static void releaseEffects() {
        // Slot 156 guards the whole group: when it is set, slots 158 to 161 must be set too,
        // because they are disposed without a check.
        if (sprites[156] != null) {
            sprites[156].dispose();
            sprites[158].dispose();
            sprites[159].dispose();
            sprites[160].dispose();
            sprites[161].dispose();
            sprites[156] = null;
            sprites[157] = null;
            sprites[158] = null;
            sprites[159] = null;
            sprites[160] = null;
            sprites[161] = null;
        }
    }

    private static boolean loadStage(String fileName) {
        // Every per-stage counter is reset before the file is read, so a missing file still leaves
        // this state cleared and returns false.
        gameState.reset();
        scriptState = 0;
        idleTimer = 0;
        choiceIndex = 0;
        dialogLines = 0;
        choiceCount = 0;
        cacheCount = 0;
        counter = 0;
        scriptPos = 0;
        actionCode = 0;
        loadSlot = -1;
        if (currentImage != null) {
            currentImage.recycle();
            currentImage = null;
        }
        currentText = null;
        musicLoaded = false;
        loadIndex = 0;
        hitCount = 0;
        byte[] data = GameDataFiles.readResourceBytes(fileName);
        boolean loaded;
        if (data == null) {
            loadBuffer = null;
            dialogBytes = null;
            loaded = false;
        } else {
            // The last four bytes of the file hold the length of the leading byte block, which is
            // copied out first. The text table follows it, starting at that offset.
            int length = GameDataFiles.readInt32(data, data.length - 4);
            // loadBuffer and dialogBytes refer to the same array, so a write through either one is
            // seen by both.
            loadBuffer = dialogBytes = new byte[length];
            int offset = 0;
            for (int i = 0; i < length; i++) {
                loadBuffer[i] = dialogBytes[i] = GameDataFiles.readByte(data, offset);
                offset++;
            }
            int count = GameDataFiles.readInt32(data, offset);
            // cacheCount takes the raw count even when it is zero or negative; in that case
            // dialogTexts becomes null.
            cacheCount = count;
            offset += 4;
            if (count > 0) {
                dialogTexts = new String[count];
                for (int i = 0; i < count; i++) {
                    short byteLength = GameDataFiles.readShort(data, offset);
                    int start = offset + 2;
                    String[] texts = dialogTexts;
                    String text;
                    // A zero length gives a null entry rather than an empty string, so readers of
                    // dialogTexts must check for null.
                    if (data != null && byteLength != 0) {
                        // two bytes per char, low byte first
                        char[] chars = new char[byteLength >> 1];
                        int pos = start;
                        for (int c = 0; c < byteLength >> 1; c++) {
                            int next = pos + 1;
                            int low = data[pos] & 0xff;
                            pos = next + 1;
                            // The high byte is masked with 0xff00 because a negative byte would
                            // otherwise sign-extend into the upper bits. Bytes 0x41 then 0x00 give
                            // 'A'.
                            chars[c] = (char) (data[next] << 8 & 0xff00 | low);
                        }
                        text = new String(chars, 0, byteLength >> 1);
                    } else {
                        text = null;
                    }
                    texts[i] = text;
                    offset = start + byteLength;
                }
            } else {
                dialogTexts = null;
            }
            loaded = true;
        }
        return loaded;
    }

    public static void initSeed() {
        GameDataFiles.seedRandom(System.currentTimeMillis());
        // The result lies in 0 to 33.
        resourceId = GameDataFiles.randomBelow(34);
    }

    static void drawLayers(int layer) {
        switch (layer) {
            case 1:
                if (!dirty) {
                    int width = viewportWidth;
                    if (backgroundImage == null) {
                        // The colour triple 255, 0, 255 means no fill bands. Otherwise two bands
                        // are drawn, at anchorX and cameraY3, with heights fadeAlpha and hotspotY.
                        if (musicId2 != 255 || soundId != 0 || shopIndex != 255) {
                            canvas.setRgb(musicId2, soundId, shopIndex);
                            int top;
                            int bottom;
                            // Stages 25 and 111 scroll vertically with cameraY2 instead of
                            // maxScrollY; the same rule is repeated for the foreground.
                            if (currentStage != 25 && currentStage != 111) {
                                top = anchorX - maxScrollY;
                                bottom = cameraY3 - maxScrollY;
                            } else {
                                top = anchorX - cameraY2;
                                bottom = cameraY3 - cameraY2;
                            }
                            int topHeight = fadeAlpha;
                            canvas.drawRect(0, top, width, topHeight);
                            int bottomHeight = hotspotY;
                            canvas.drawRect(0, bottom, width, bottomHeight);
                        }
                    } else {
                        int baseY;
                        if (currentStage != 25 && currentStage != 111) {
                            baseY = bgParam - maxScrollY;
                        } else {
                            baseY = bgParam - cameraY2;
                        }
                        short menu = menuIndex;
                        int y = baseY - 421;
                        // tile the background upwards in 421 pixel rows
                        while (baseY >= 0) {
                            if (y < designHeight) {
                                int x = 0;
                                do {
                                    canvas.drawImage(backgroundImage, x, y, 0);
                                    x += 10;
                                } while (x < centerX3);
                            }
                            baseY = y;
                            y -= 421;
                        }
                    }
                    BitmapImage2 img = foregroundImage;
                    if (img != null) {
                        int imageWidth = img.getWidth();
                        img.getHeight();
                        // The foreground scrolls at a quarter of the camera speed. Java's % keeps
                        // the sign, so x lies between -imageWidth and imageWidth. For example,
                        // offset 0, cameraX2 400 and width 240 give x = -100.
                        int x = (scrollOffsets[0] - (cameraX2 >> 2)) % imageWidth;
                        int y;
                        if (currentStage != 25 && currentStage != 111) {
                            y = bgParam - maxScrollY;
                        } else {
                            y = bgParam - cameraY2;
                        }
                        if (comboCounter > 0) {
                            short shakeX = comboCounter;
                            // The shake tables have six entries, so comboCounter must stay below
                            // 6; index 0 is never used because of the check above.
                            x += (new int[]{-2, 2, -1, -1, 2, -1})[shakeX];
                            short shakeY = comboCounter;
                            y += (new int[]{1, 1, -2, 2, -1, 0})[shakeY];
                        }
                        do {
                            canvas.drawImage(img, x, y, 0);
                            x += imageWidth;
                        } while (x < centerX3);
                    }
                    break;
                }
                // While dirty is set, the whole screen is filled black instead.
                canvas.setRgb(0, 0, 0);
                canvas.drawRect(0, 0, viewportWidth, viewportHeight);
                break;
            case 2:
            case 4:
            case 16:
                {
                    int camX = cameraX2;
                    int camY = cameraY2;
                    int slot;
                    switch (layer) {
                        case 2:
                            slot = layerSlots[0];
                            break;
                        case 4:
                            slot = layerSlots[1];
                            break;
                        case 16:
                            slot = layerSlots[2];
                            break;
                        default:
                            slot = layerSlots[0];
                            break;
                    }
                    short count = cursorOffsets[slot];
                    Monster[] monsters = layerObjects[slot];
                    // Slot 1 scrolls exactly with the camera. Other slots subtract scrollOffsets[1
                    // << (slot >> 1)], so slot 0 uses index 1 and slots 2 and 3 use index 2. Only
                    // slots 0 to 3 stay inside the three-entry array.
                    int offsetX = slot != 1 ? camX - scrollOffsets[1 << (slot >> 1)] : camX;
                    for (int i = 0; i < count; i++) {
                        Monster m = monsters[i];
                        int baseX = m.x - offsetX;
                        int baseY = m.y - camY;
                        if (Monster.inMapBounds(baseX, baseY)) {
                            short spriteId = spriteIds[m.kind];
                            SpriteSet sprite = actions[spriteId];
                            // Frames advance only while idleTimer is 0, and they wrap to 0 on
                            // reaching the group's frame count.
                            if (idleTimer == 0 && sprite.groupCounts[m.animId] <= ++m.frame) {
                                m.frame = 0;
                            }
                            int paletteIndex = itemIds[spriteId];
                            // Palette values 7 to 13 map to 0 to 6. A result is applied only up to
                            // paletteCount inclusive; otherwise the sprite keeps its previous
                            // palette.
                            if (paletteIndex > 6) {
                                paletteIndex -= 7;
                            }
                            if (paletteIndex >= 0 && paletteIndex <= sprite.paletteCount) {
                                sprite.paletteIndex = paletteIndex;
                            }
                            int animId = m.animId;
                            int frame = m.frame;
                            sprite.drawFrame(canvas, animId, frame, baseX, baseY);
                        }
                    }
                    // The skill fade is drawn over the layer whose slot equals hitIndex; on the
                    // tile layer that means hitIndex 255.
                    if (hitIndex == slot) {
                        drawFade();
                    }
                    break;
                }
            case 3:
                {
                    int col = cameraX2 + 1 >> 4;
                    int row = cameraY2 + 1 >> 4;
                    // Tiles are 16 pixels. startX is zero or negative so the first partly visible
                    // column is covered. For example, cameraX2 39 gives col 2 and startX -8.
                    int startX = (col << 4) - (cameraX2 + 1);
                    int y = (row << 4) - (cameraY2 + 1);
                    int right = viewportWidth;
                    int bottom = viewportHeight;
                    if (comboCounter > 0) {
                        int[] shakeX = {-2, 2, -1, -1, 2, -1};
                        int[] shakeY = {1, 1, -2, 2, -1, 0};
                        startX += shakeX[comboCounter];
                        y += shakeY[comboCounter];
                        // The right and bottom limits shift with the shake so the grid still
                        // reaches the screen edges.
                        right += shakeX[comboCounter];
                        bottom += shakeY[comboCounter];
                    }
                    do {
                        int x = startX;
                        int c = col;
                        do {
                            // A value of 255 marks an empty cell, and nothing is drawn there.
                            if (mapTiles[row][c] != 255) {
                                int tileSet = tileFlags[row][c] >> 6;
                                int tile = mapTiles[row][c] & 0x7f;
                                // Bit 7 of the tile value selects the variant: 0 gives variant 0,
                                // anything set above it gives variant 1. The low 7 bits index the
                                // image, and tileFlags >> 6 picks the tile set.
                                int variant = 1 << (mapTiles[row][c] >> 7) == 1 ? 0 : 1;
                                canvas.drawImage(tileImages[tileSet][variant][tile], x, y, 0);
                            }
                            x += 16;
                            c++;
                        } while (x < right);
                        y += 16;
                        row++;
                        // Rows past the bottom of the map repeat the last row. Columns are not
                        // clamped, so each row must be wide enough to reach the right edge.
                        if (row >= mapTiles.length - 1) {
                            row = mapTiles.length - 1;
                        }
                    } while (y < bottom);
                    if (hitIndex == 255) {
                        drawFade();
                    }
                    break;
                }
            case 15:
                break;
            default:
                {
                    if (layer == 5) {
                        int group = objectSlot(layer);
                        short count = groupSizes[group];
                        Monster[] monsters = actorGrid[group];
                        for (int i = 0; i < count; i++) {
                            Monster m = monsters[i];
                            PlayerController owner = player;
                            int baseX = m.x - cameraX2;
                            int baseY = m.y - cameraY2;
                            if (Monster.inMapBounds(baseX, baseY)) {
                                short spriteId = spriteIds[m.kind];
                                SpriteSet sprite = actions[spriteId];
                                if (m.type < 67) {
                                    SpriteSet shadow = owner.itemSprite;
                                    // The shadow sprite set belongs to the player and is shared,
                                    // so its palette is reset to 0 before each use.
                                    if (shadow.paletteCount >= 0) {
                                        shadow.paletteIndex = 0;
                                    }
                                    SpriteSet itemSprite = owner.itemSprite;
                                    int spare = m.spare;
                                    itemSprite.drawFrame(canvas, spare, 0, baseX, baseY);
                                }
                                int paletteIndex = itemIds[m.kind];
                                if (paletteIndex > 6) {
                                    paletteIndex -= 7;
                                }
                                if (paletteIndex >= 0 && paletteIndex <= sprite.paletteCount) {
                                    sprite.paletteIndex = paletteIndex;
                                }
                                int animId = m.animId;
                                int frame = m.frame;
                                sprite.drawFrame(canvas, animId, frame, baseX, baseY);
                                if (m.type > 200 && m.type < 210) {
                                    // Types 201 to 209 map to itemNames 54 to 62, and the name is
                                    // drawn 16 pixels above the sprite.
                                    String itemName = itemNames[m.type + 54 - 201];
                                    wrapText(itemName, 162, textColor);
                                    baseY -= 16;
                                    int color = textColor;
                                    drawWrappedText(canvas, itemName, baseX, baseY, 16, 1, color, 0);
                                }
                            }
                        }
                        break;
                    }
                    if (layer == 13) {
                        int group = objectSlot(layer);
                        short count = groupSizes[group];
                        Monster[] monsters = actorGrid[group];
                        for (int i = 0; i < count; i++) {
                            Monster m = monsters[i];
                            PlayerController owner = player;
                            int baseX = m.x - cameraX2;
                            int baseY = m.y - cameraY2;
                            if (Monster.inMapBounds(baseX, baseY)) {
                                short spriteId = spriteIds[m.kind];
                                SpriteSet sprite = actions[spriteId];
                                if (m.spare < 128) {
                                    SpriteSet shadow = owner.itemSprite;
                                    if (shadow.paletteCount >= 0) {
                                        shadow.paletteIndex = 0;
                                    }
                                    SpriteSet itemSprite = owner.itemSprite;
                                    int spare = m.spare;
                                    itemSprite.drawFrame(canvas, spare, 0, baseX, baseY);
                                }
                                if (m.type == 50 && m.animId < 18) {
                                    int paletteIndex = itemIds[m.kind];
                                    if (paletteIndex > 6) {
                                        paletteIndex -= 7;
                                    }
                                    if (paletteIndex >= 0 && paletteIndex <= sprite.paletteCount) {
                                        sprite.paletteIndex = paletteIndex;
                                    }
                                    int animId = m.animId;
                                    int frame = m.frame;
                                    sprite.drawFrame(canvas, animId, frame, baseX, baseY);
                                } else {
                                    int paletteIndex = itemIds[m.kind];
                                    if (paletteIndex > 6) {
                                        paletteIndex -= 7;
                                    }
                                    if (paletteIndex >= 0 && paletteIndex <= sprite.paletteCount) {
                                        sprite.paletteIndex = paletteIndex;
                                    }
                                    int animId = m.animId;
                                    int frame = m.frame;
                                    sprite.drawFrame(canvas, animId, frame, baseX, baseY);
                                }
                            }
                        }
                        break;
                    }
                    int group = objectSlot(layer);
                    short count = groupSizes[group];
                    Monster[] monsters = actorGrid[group];
                    for (int i = 0; i < count; i++) {
                        Monster m = monsters[i];
                        PlayerController owner = player;
                        int baseX = m.x - cameraX2;
                        int baseY = m.y - cameraY2;
                        if (Monster.inMapBounds(baseX, baseY)) {
                            short spriteId = spriteIds[m.kind];
                            SpriteSet sprite = actions[spriteId];
                            // Shadows are skipped for spare values of 128 or more and for state
                            // 14.
                            if (m.spare < 128 && m.state != 14) {
                                SpriteSet shadow = owner.itemSprite;
                                if (shadow.paletteCount >= 0) {
                                    shadow.paletteIndex = 0;
                                }
                                SpriteSet itemSprite = owner.itemSprite;
                                int spare = m.spare;
                                itemSprite.drawFrame(canvas, spare, 0, baseX, baseY);
                            }
                            int paletteIndex = itemIds[m.kind];
                            if (paletteIndex > 6) {
                                paletteIndex -= 7;
                            }
                            if (paletteIndex >= 0 && paletteIndex <= sprite.paletteCount) {
                                sprite.paletteIndex = paletteIndex;
                            }
                            int animId = m.animId;
                            int frame = m.frame;
                            sprite.drawFrame(canvas, animId, frame, baseX, baseY);
                        }
                    }
                    break;
                }
        }
    }

    static void drawHud(int x, int y) {
        BitmapImage2 imgSymbol5 = banner;
        canvas.drawImageRegion(imgSymbol5, 196, 49, 44, 12, 0, x + 2, y + 26);
        int skillshow = player.chapter;
        // Chapter 0 shows no icon. Chapter n uses the 15-pixel cell at column (n - 1) * 15.
        if (skillshow != 0) {
            skillshow--;
            canvas.drawImageRegion(imgSymbol5, skillshow * 15, 46, 15, 15, 0, x, y + 23);
        }
        short value = inventory.level;
        int shortNum = x + 28;
        int shortNum2 = y + 29;
        int divisor;
        if (value > 99999999) {
            divisor = 100000000;
        } else if (value > 9999999) {
            divisor = 10000000;
        } else if (value > 999999) {
            divisor = 1000000;
        } else if (value > 99999) {
            divisor = 100000;
        } else if (value > 9999) {
            divisor = 10000;
        } else if (value > 999) {
            divisor = 1000;
        } else if (value > 99) {
            divisor = 100;
        } else if (value > 9) {
            divisor = 10;
        } else {
            divisor = 1;
        }
        int remaining = value;
        // draw the level digit by digit from the highest place
        do {
            // Digits are drawn from the highest place down. Each glyph is 5 pixels wide starting
            // at source x 183 and is placed 6 pixels apart. Level 47 uses divisor 10, drawing '4'
            // from x 203 and then '7' from x 218.
            int beDivide = remaining / divisor;
            canvas.drawImageRegion(imgSymbol5, beDivide * 5 + 183, 40, 5, 7, 0, shortNum, shortNum2);
            remaining -= beDivide * divisor;
            divisor /= 10;
            shortNum += 6;
        } while (divisor > 0);
        BitmapImage2 imgHeadBg = cursorImage;
        // The head image is placed so that its bottom edge sits at y + 26.
        int headW = y + 26 - cursorImage.getHeight();
        canvas.drawImage(imgHeadBg, x, headW, 0);
    }

    /**
     * Layer numbers without a case fall back to objectSlots[0].
     */
    private static int objectSlot(int type) {
        int slot;
        switch (type) {
            case 5:
                slot = objectSlots[0];
                break;
            case 6:
                slot = objectSlots[1];
                break;
            case 7:
                slot = objectSlots[2];
                break;
            case 8:
                slot = objectSlots[3];
                break;
            case 9:
                slot = objectSlots[10];
                break;
            case 10:
                slot = objectSlots[7];
                break;
            case 11:
                slot = objectSlots[6];
                break;
            case 12:
                slot = objectSlots[8];
                break;
            case 13:
                slot = objectSlots[9];
                break;
            case 14:
                slot = objectSlots[11];
                break;
            case 17:
                slot = objectSlots[4];
                break;
            case 18:
                slot = objectSlots[5];
                break;
            case 19:
                slot = objectSlots[12];
                break;
            default:
                slot = objectSlots[0];
                break;
        }
        return slot;
    }

    static final void drawBackground() {
        int width = viewWidth;
        int height = viewHeight;
        canvas.clipRect(0, 0, width, height);
    }

    public static void drawButton(int drawXa, int drawYa) {
        canvas.setRgb(213, 246, 98);
        // The lighter triangle is drawn first, and the darker one inset by 4 pixels on top of it,
        // which leaves a light rim around the darker shape.
        canvas.drawTriangle(drawXa + 16, drawYa, drawXa, drawYa + 32, drawXa + 32, drawYa + 32);
        canvas.setRgb(123, 153, 49);
        canvas.drawTriangle(drawXa + 16, drawYa + 4, drawXa + 4, drawYa + 32 - 2, drawXa + 32 - 4, drawYa + 32 - 2);
    }

    /**
     * Indices 0 to 10 map to the stage numbers that markStageCleared compares with; any other
     * index is returned unchanged.
     */
    private static int tileOffsetFor(int index) {
        switch (index) {
            case 0:
                index = 2;
                break;
            case 1:
                index = 5;
                break;
            case 2:
                index = 23;
                break;
            case 3:
                index = 18;
                break;
            case 4:
                index = 61;
                break;
            case 5:
                index = 41;
                break;
            case 6:
                index = 52;
                break;
            case 7:
                index = 70;
                break;
            case 8:
                index = 68;
                break;
            case 9:
                index = 79;
                break;
            case 10:
                index = 93;
                break;
            default:
                break;
        }
        return index;
    }

    /**
     * Picks one of eight fixed stages, each equally likely.
     */
    static void loadSkill() {
        int stage = GameDataFiles.randomBelow(8);
        switch (stage) {
            case 0:
                stage = 19;
                break;
            case 1:
                stage = 25;
                break;
            case 2:
                stage = 41;
                break;
            case 3:
                stage = 71;
                break;
            case 4:
                stage = 77;
                break;
            case 5:
                stage = 91;
                break;
            case 6:
                stage = 98;
                break;
            case 7:
                stage = 57;
                break;
            default:
                break;
        }
        loadStage(stage);
    }

    public static void drawPanel(int drawXa, int drawYa) {
        canvas.setRgb(213, 246, 98);
        canvas.drawTriangle(drawXa, drawYa, drawXa + 16, drawYa + 32, drawXa + 32, drawYa);
        canvas.setRgb(123, 153, 49);
        canvas.drawTriangle(drawXa + 4, drawYa + 2, drawXa + 16, drawYa + 32 - 4, drawXa + 32 - 4, drawYa + 2);
    }

    static void enterStage() {
        boolean hasItem = player.facingRight;
        PlayerController current = player;
        String fileName = "stage" + nextMapId + ".msd";
        int reloaded;
        // A musicId of 255 means nothing has been loaded yet. It is replaced with 55, and the
        // entry is treated as a fresh start, which resets the inventory and saves the config.
        if (musicId == 255) {
            int stage = currentStage;
            musicId = 55;
            currentStage = stage & 0xff;
            reloaded = 1;
        } else {
            reloaded = 0;
        }
        int targetStage = nextMapId;
        int previousStage = currentStage;
        // Captured before any map load, so checkPortalEntry receives the value from before the
        // stage change.
        short savedMusicId = musicId;
        // Stage 102 always reloads, even when re-entered. Any other stage keeps its loaded data
        // when the target map is the same.
        if (currentStage == nextMapId && currentStage != 102) {
            if (currentStage == 1) {
                int group = findRecordIndex(5);
                groupSizes[group] = 5;
            }
        } else {
            gameState.setFrame(0);
            releaseResources();
            loadStage(nextMapId);
            if (reloaded != 0) {
                inventory.reset();
                hasItem = current.facingRight;
            }
            updateTraps();
            // Moving from map 1 to map 2 clears the 4 by 10 battle grid and the 11 stage-clear
            // flags, writes 2 to saveData[10], and places the player at y 232 before saving.
            if (nextMapId == 2 && previousStage == 1) {
                for (int i = 0; i < 48 && PlayerStats.gridSlots[1][i].m_nIndex != 0; i++) {}
                for (int i = 0; i < 4; i++) {
                    for (int j = 0; j < 10; j++) {
                        PlayerStats.battleGrid[i][j].init();
                    }
                }
                PlayerStats.selected = null;
                saveData[10] = 2;
                for (int i = 0; i < 11; i++) {
                    PlayerStats.saveBuffer[i] = 0;
                }
                GameDataFiles.saveDataFile(0, saveData, 64);
                current.posY = 232;
                GameDataFiles.saveProgress();
            }
            if (reloaded != 0) {
                GameDataFiles.saveConfig();
            }
        }
        PlayerStats.findUnit(4, 12, nextMapId, 0);
        refreshView();
        Item2.refresh();
        if (current.chapter > 0) {
            if (bgmPlayer != null) {
                bgmPlayer.release();
                bgmPlayer = null;
            }
            // Stages 121 and above always use skill name 0. Otherwise the index is battleState - 1
            // when hasCostInfo is set, or chapter - 1 when it is not.
            bgmPlayer = loadMapData("skill_name" + (currentStage < 121 ? !gameState.hasCostInfo ? current.chapter - 1 : battleState - 1 : 0));
        }
        if (inventory.statSlots[0].width == 0) {
            // the player died: respawn with a 5% penalty
            animFrame = 0;
            animLoops = 40;
            animDelay = 246;
            // Integer division rounds the penalty down. For example, 250 loses 12 and keeps 238,
            // and gold 1000 becomes 950.
            int penalty = inventory.timers[1] * 5 / 100;
            int rest = inventory.timers[1] - penalty;
            if (rest < 0) {
                inventory.timers[1] = 0;
            } else {
                inventory.timers[1] = rest;
            }
            int gold = PlayerStats.tempCount - PlayerStats.tempCount * 5 / 100;
            if (gold < 0) {
                PlayerStats.tempCount = 0;
            } else {
                PlayerStats.tempCount = gold;
            }
            // Buffs are cleared before attack and defence are recomputed into the two stat slots.
            activeBuffs = 0;
            for (int i = 0; i < 6; i++) {
                GameDataFiles.clearInts(buffTimers2[i], 8);
            }
            inventory.statSlots[0].width = inventory.calcAttack();
            inventory.statSlots[1].width = inventory.calcDefense();
            pet.kills = 0;
            player.checkPortalEntry(hasItem, savedMusicId);
            GameDataFiles.saveConfig();
        } else {
            player.checkPortalEntry(hasItem, savedMusicId);
        }
        if (activeBuffs > 0) {
            Monster.enqueueEffectSlot(current.effectSprite, 7, 7, -1, 0, 60, 234, 0);
        }
        if (previousStage == nextMapId && currentStage != 102) {
            if (contactFlag == 100) {
                startEvent(101, 0);
                switchState(9);
            } else {
                switchState(6);
            }
        } else {
            // The low bit is forced on, so the event id is always odd: contactFlag 100 gives 101,
            // and 7 stays 7.
            startEvent((contactFlag & 0xfffe) + 1, 0);
            switchState(9);
            if (activeDialog != null) {
                int gridX = cursorPos[0];
                int gridY = cursorPos[1];
                int itemIndex = PlayerStats.battleGrid[gridX][gridY].m_nQuestNum;
                if (selectedIndex == questItems[itemIndex].m_nTimeLimit * 10) {
                    for (int i = 0; i < 6; i++) {
                        if (questItems[itemIndex].m_nMap[i] == currentStage) {
                            animFrame = 0;
                            animLoops = 50;
                            animDelay = 233;
                            // Returning here skips the ranking check below.
                            return;
                        }
                    }
                }
            }
        }
        // Maps 1 to 4 and 121 never reach the ranking offer.
        if (nextMapId != 1 && nextMapId != 2 && nextMapId != 3 && nextMapId != 4 && nextMapId != 121) {
            debugMode = false;
            if (!Item2.checkTicketExist()) {
                debugMode = true;
                hasRanking = false;
                // The offer needs at least 200 points. The message is rebuilt from empty, with one
                // line per entry and in the same order as the entries.
                if (LoginManager.loadBalance() >= 200) {
                    hasRanking = true;
                    ShopScreen.message = "";
                    ShopScreen.message = ShopScreen.message + itemLabel(-1, null, 31, 0) + "\n";
                    ShopScreen.message = ShopScreen.message + itemLabel(-1, null, 40, 4) + "\n";
                    ShopScreen.message = ShopScreen.message + itemLabel(-1, null, 42, 4) + "\n";
                    ShopScreen.detailIcons[0] = Item2.loadIcon(0, 31);
                    ShopScreen.detailIcons[1] = Item2.loadIcon(4, 40);
                    ShopScreen.detailIcons[2] = Item2.loadIcon(4, 42);
                } else {
                    hasRanking = false;
                }
            }
        }
    }

    /**
     * A stage not in the list sets no flag, and only the first match is marked.
     */
    private static void markStageCleared(int stage) {
        for (int i = 0; i < 11; i++) {
            if (stage == tileOffsetFor(i)) {
                PlayerStats.saveBuffer[i] = 1;
                break;
            }
        }
    }

    public static void drawReturnText(int drawXa, int drawYa) {
        drawSelectionMarker(drawXa, drawYa);
        int color = textColor;
        drawColoredText(canvas, "返回", "返回".length(), drawXa - 12, drawYa - 6, 0, color, 1);
    }

    static short[] groupTypes = new short[12];

    /**
     * Switches trap actors (type 10 and up) in the currentLevel group when inBuffer[type - 1]
     * crosses 5, only while saveData[28] is 0. animId 5 marks the tripped state, so each direction
     * runs once per change.
     */
    static void updateTraps() {
        short stage2 = currentLevel;

        for (int i = 0; i < groupSizes[stage2]; i++) {
            Monster m = actorGrid[stage2][i];

            if (m.type >= 10) {
                if (saveData[28] == 0) {
                    if (inBuffer[m.type - 1] < 5) {
                        if (m.animId != 5) {
                            if ((currentStage == 23) || (currentStage == 10)) {
                                // On stages 10 and 23 the actor writes its own tile flag, 60 + i
                                // (60 for the first member). Elsewhere the existing flag minus 55
                                // becomes activeSlot and the actor becomes borderSprite.
                                int ix = i - 1 + 61;

                                setTileFlag(m.x, m.y, ix);
                            } else {
                                activeSlot = getTileFlags(m.x, m.y) - 55;
                                borderSprite = m;
                            }

                            if (m.animId != 5) {
                                m.animId = 5;
                                m.frame = 0;
                            }
                        }
                    } else if (inBuffer[m.type - 1] == 5) {
                        if (m.animId == 5) {
                            if ((currentStage == 23) || (currentStage == 10)) {
                                // Undoing takes 5 off the flag, so 60 becomes 55.
                                int ix = getTileFlags(m.x, m.y) - 61 + 56;
                                setTileFlag(m.x, m.y, ix);
                            } else {
                                activeSlot = 255;
                                borderSprite = null;
                            }

                            if (m.animId != 1) {
                                m.animId = 1;
                                m.frame = 0;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only members inside the view around cameraX2 and cameraY2 advance. Frames wrap to 0 at the
     * animation's frame count.
     */
    private static void advanceFrames(int groupId) {
        int i = objectSlot(groupId);

        int groupSize = groupSizes[i];
        Monster[] group = actorGrid[i];

        for (int g = 0; g < groupSize; g++) {
            Monster m = group[g];
            if (Monster.inMapBounds(m.x - cameraX2, m.y - cameraY2)) {

                PlayerController pl = player;
                short gfx = spriteIds[m.kind];
                SpriteSet a = actions[gfx];
                if (a.groupCounts[m.animId] <= ++m.frame) {
                    m.frame = 0;
                }
            }
        }

    }

    /**
     * Two-tone panel 59 by 20 with a 4-pixel border, leaving a 51 by 12 inner area.
     */
    private static void drawPanel2(int x, int y) {
        canvas.setRgb(255, 202, 115);
        canvas.drawRect(x, y, 59, 20);
        canvas.setRgb(255, 218, 148);
        canvas.drawRect(x + 4, y + 4, 51, 12);
    }

    /**
     * Per entry: 4 motion bytes (8 for entry 21 and from entry 28 on), a length byte n, n unsigned
     * tile bytes, then n signed step bytes. Reads are strictly sequential, so their order must
     * match the file.
     */
    static void loadHeroData() {
        byte[] data = GameDataFiles.readResourceBytes("herodata1.scd");

        short count = GameDataFiles.readUnsignedByteAsShort(data, 0);
        int pos = 1;
        camera.motionData = new byte[count][];
        camera.indexTable = new short[count];
        camera.tileGrid = new short[count][];
        camera.stepTable = new byte[count][];

        for (int i = 0; i < count; i++) {
            if ((i != 21) && (i < 28)) {
                camera.motionData[i] = new byte[4];
                for (int j = 0; j < 4; j++) {
                    camera.motionData[i][j] = GameDataFiles.readByte(data, pos++);
                }
            } else {
                camera.motionData[i] = new byte[8];
                for (int j = 0; j < 8; j++) {
                    camera.motionData[i][j] = GameDataFiles.readByte(data, pos++);
                }
            }

            short len2 = GameDataFiles.readUnsignedByteAsShort(data, pos);
            pos++;
            camera.tileGrid[i] = new short[len2];
            for (int j = 0; j < len2; j++) {
                camera.tileGrid[i][j] = GameDataFiles.readUnsignedByteAsShort(data, pos);
                pos++;
            }

            camera.stepTable[i] = new byte[len2];
            for (int j = 0; j < len2; j++) {
                camera.stepTable[i][j] = GameDataFiles.readByte(data, pos++);
            }

            // The first four motion bytes form the mask. Only its low n bits are counted; mask
            // 0b1011 with n = 3 gives 2.
            int v = GameDataFiles.readInt32(camera.motionData[i], 0);

            // count the set bits of the motion mask
            camera.indexTable[i] = 0;
            for (int j = 0; j < len2; j++) {
                if (((v >> j) & 0x1) != 0) {
                    camera.indexTable[i]++;
                }
            }

        }
    }

    private static void updateMonsters(int groupId) {
        int i = objectSlot(groupId);

        int groupSize = groupSizes[i];
        Monster[] group = actorGrid[i];

        int shooterCount = 0;

        int[] shooters = new int[10];

        for (int g = 0; g < groupSize; g++) {
            // tryShoot runs for every member, on screen or not, before the bounds check. shooters
            // holds ten indices, so a group can queue at most ten shooters per call; they go to
            // monstersAttack after the loop.
            if (group[g].tryShoot(shooterCount)) {
                shooters[shooterCount] = g;
                shooterCount++;
            }
            Monster m = group[g];
            if (Monster.inMapBounds(m.x - cameraX2, m.y - cameraY2)) {

                PlayerController pl = player;
                Item ax = monsterItems[m.type];
                short gfx = spriteIds[m.kind];
                SpriteSet a = actions[gfx];
                int ran = 0;
                if (a.groupCounts[m.animId] <= ++m.frame) {
                    m.frame = 0;
                }

                if (m.state <= 1) {
                    // The timer is held one below 254 until the animation is back at frame 0, so
                    // decisions happen only at a cycle boundary. Resetting to 254 - ran % 5 (250
                    // to 254) makes the next one due within a few ticks; ran 637 gives 252.
                    if (++m.turnTimer >= 254) {
                        m.turnTimer--;
                        if (m.frame == 0) {

                            ran = GameDataFiles.randomBelow(1000);

                            int x2 = m.x;

                            int nextX = GameDataFiles.addOrSubtract(m.facingRight, x2, ax.nWalkMove[0]);

                            int eveID = getTileFlags(nextX, m.y);
                            // Tile flags 0 or 10 one walk step ahead count as a gap. With ran
                            // above 200 the monster turns back, and above 400 it also starts
                            // walking.
                            boolean hole = eveID == 0 || eveID == 10;

                            if (hole && (ran > 200)) {

                                m.facingRight = !m.facingRight;

                                // Animation ids come in pairs whose low bit is the facing.
                                // Clearing that bit and adding 1 for right turns 6 or 7 into 7
                                // when facing right.
                                int baseAnim = m.animId & 0xfe;
                                int anm1 = baseAnim + (m.facingRight ? 1 : 0);
                                if (anm1 > 200) {
                                    Log2.error("anm is too larger ... error");
                                }
                                if (m.animId != anm1) {
                                    m.animId = anm1;
                                    m.frame = 0;
                                }

                                if (ran > 400) {
                                    m.setState(1);
                                    m.turnTimer = 254 - ran % 5;
                                }

                            } else {

                                // Lowers both thresholds by 0 to 63 per roll. ran 150 gives v64 22
                                // and thresholds 78 and 278, so the monster turns.
                                int v64 = ran & 63;

                                if (ran < (100 - v64)) {
                                    m.setState(0);
                                    m.turnTimer = 254 - ran % 5;
                                } else if (ran < (300 - v64)) {

                                    m.facingRight = !m.facingRight;
                                    int baseAnim = m.animId & 0xfe;
                                    int anm = baseAnim + (m.facingRight ? 1 : 0);
                                    if (anm > 200) {
                                        Log2.error("anm is too larger ... error");
                                    }
                                    if (m.animId != anm) {
                                        m.animId = anm;
                                        m.frame = 0;
                                    }
                                } else {
                                    m.setState(1);
                                    m.turnTimer = 254 - ran % 5;
                                }
                            }
                        }
                    }

                    // Rows are posY >> 4, so the player must be within one row of the monster. The
                    // range test runs only on frame 0.
                    if (GameDataFiles.absValue((pl.posY >> 4) - (m.y >> 4)) < 2) {
                        if (m.frame == 0) {
                            int xd = GameDataFiles.absValue(pl.posX - m.x);
                            if (xd < ax.nDetDist) {
                                m.facingRight = pl.posX > m.x;
                                if (xd < ax.nAttDist) {
                                    m.setState(5);
                                } else {
                                    m.setState(2);
                                }
                            }
                        }
                    }

                } else if ((m.state == 2) || (m.state == 3)) {
                    int xd;

                    if (GameDataFiles.absValue((pl.posY >> 4) - (m.y >> 4)) < 2) {
                        xd = GameDataFiles.absValue(pl.posX - m.x);

                        m.facingRight = pl.posX > m.x;

                        int baseAnim = m.animId & 0xfe;
                        int anm = baseAnim + (m.facingRight ? 1 : 0);
                        if (anm > 200) {
                            Log2.error("anm is too larger ... error");
                        }
                        if (m.animId != anm) {
                            m.animId = anm;
                            m.frame = 0;
                        }
                        if (xd < ax.nAttDist) {
                            m.setState(5);
                        } else if ((xd > 300) || ((ax.nDetDist != 0) && (xd > ax.nDetDist) && (m.crit != 3))) {
                            xd = -1;
                        }

                    } else {
                        xd = -1;
                    }

                    // lost sight of the player: go back to wandering
                    if (xd < 0) {
                        ran = GameDataFiles.randomBelow(1000);

                        int ns = ran > 500 ? 1 : 0;
                        m.setState(0 + ns);
                        m.turnTimer = 254 - ran % 5;
                        m.crit = 0;
                    }
                }

                switch (m.state) {
                    case 1:
                    case 2:
                    case 3:
                        // walkAnims is indexed by frame, so it needs an entry for every frame of
                        // the walking animations.
                        m.walkForward(ax.nWalkMove[m.frame]);

                        m.followWallTurn();
                        break;

                    case 5:
                        // 0x80 marks the pause after an attack. The monster faces the player and
                        // waits for turnTimer to reach 254 before it attacks again, chases or
                        // wanders.
                        if ((m.flags & 0x80) == 128) {
                            m.facingRight = pl.posX > m.x;
                            m.setAnimFromTable(0);
                            int anm1 = m.animId + (m.facingRight ? 1 : 0);
                            if (anm1 > 200) {
                                Log2.error("anm is too larger ... error");
                            }
                            if (m.animId != anm1) {
                                m.animId = anm1;
                                m.frame = 0;
                            }
                            if (++m.turnTimer >= 254) {
                                int xd = GameDataFiles.absValue(pl.posX - m.x);

                                int yd = GameDataFiles.absValue((pl.posY >> 4) - (m.y >> 4));
                                int roll = GameDataFiles.randomBelow(1000);

                                if ((yd < 2) && (xd < ax.nAttDist)) {
                                    m.setState(5);
                                } else {
                                    if ((xd >= ax.nDetDist) && (m.crit != 3)) {
                                        m.facingRight = (roll & 0x1) != 0;
                                        int ns = roll > 500 ? 1 : 0;
                                        m.setState(0 + ns);
                                        m.turnTimer = 254 - roll % 5;
                                    } else {
                                        m.setState(2);
                                        m.turnTimer = 254 - roll % 5;
                                    }
                                }

                            }

                        } else {

                            if ((m.flags & 0x20) != 32) {
                                m.walkForward(ax.nAttMove[m.frame]);
                            }
                            // Projectiles are created only on the first tick of an attack cycle.
                            // Types 39 and 41 spawn one at once. Types 6 and 49 queue one 15 ahead
                            // and set 0x40, which skips the hit-frame test below for that cycle.
                            if ((m.frame == 0) && (m.turnTimer == 0)) {
                                int id = m.type;
                                if ((id == 39) || (id == 41)) {
                                    Monster.enqueueEffectSlot(a, m.animIndex, m.animId + 6, -1, 3, m.x, m.y, 0);
                                } else if ((id == 6) || (id == 49)) {
                                    m.flags |= 0x40;

                                    int x7 = m.x;
                                    int a3 = GameDataFiles.addOrSubtract(m.facingRight, x7, 15);
                                    int a2 = m.animIndex;

                                    int rot = m.animId + 6;

                                    Monster.enqueueEffect(a, rot, -1, 1, a3, m.y);
                                    backgroundSprite.flags = m.type;
                                }
                            }

                            // frame and turnTimer both advance by one per tick from the frame-0,
                            // turnTimer-0 start of an attack. frame only drops below the count
                            // once the attack animation wraps, so this ends one attack cycle.
                            if (m.frame < m.turnTimer++) {
                                int xd = GameDataFiles.absValue(pl.posX - m.x);
                                // Keeps only the low four flag bits, clearing 0x10 through 0x80,
                                // including the pause mark 0x80 and the projectile mark 0x40.
                                m.flags &= 15;
                                if ((xd >= ax.nDetDist) && (xd >= ax.nAttDist) && (m.crit != 3)) {
                                    int ns = GameDataFiles.randomBelow(1000) > 500 ? 1 : 0;
                                    m.setState(0 + ns);
                                } else {
                                    m.setAnimFromTable(0);
                                    int anm1 = m.animId + (m.facingRight ? 1 : 0);
                                    if (anm1 > 200) {
                                        Log2.error("anm is too larger ... error");
                                    }
                                    if (m.animId != anm1) {
                                        m.animId = anm1;
                                        m.frame = 0;
                                    }
                                    m.frame = 0;
                                    m.flags |= 0x80;
                                }

                                // Sets the pause length in ticks: with attackDelay 20 the timer
                                // starts at 234, and the 0x80 branch decides again after 20 ticks.
                                m.turnTimer = 254 - ax.nDelayAtt;
                            } else if ((m.flags & 0x20) == 32) {
                                // Attacks flagged 0x20 do not step forward and hit only on frames
                                // 13 to 15.
                                if ((m.frame >= 13) && (m.frame <= 15)) {

                                    m.attackIfInRange(ax);
                                }
                            } else if ((m.flags & 0x40) != 64) {
                                if (GameDataFiles.testBit(ax.nAttFrame, m.frame)) {

                                    m.attackIfInRange(ax);
                                }
                            }

                            m.followWallTurn();
                        }

                        break;

                    case 6:
                        // Holds the last frame once the falling animation runs out.
                        if (m.frame >= actions[spriteIds[m.kind]].groupCounts[m.animId]) {
                            m.frame--;
                        }

                        m.x = GameDataFiles.addOrSubtract(m.facingRight, m.x, 3);
                        // turnTimer is the fall speed here: y grows by 0, 2, 4 and so on per tick,
                        // capped at 29.
                        m.y += m.turnTimer;
                        m.turnTimer += 2;
                        if (m.turnTimer > 29) {
                            m.turnTimer = 29;
                        }
                        break;

                    case 7:
                        if (m.crit != 0) {
                            // Knockback pushes against the facing. Bodies 24 wide and up move 3
                            // per tick, narrower ones 2, and any body 1 when crit is 0.
                            if (ax.nHalf < 24) {
                                m.x = GameDataFiles.addOrSubtract(m.facingRight, m.x, -2);
                            } else {
                                m.x = GameDataFiles.addOrSubtract(m.facingRight, m.x, -3);
                            }
                        } else {
                            m.x = GameDataFiles.addOrSubtract(m.facingRight, m.x, -1);
                        }
                        int last = m.frame;
                        m.followWallTurn();

                        // Past the animation length the last frame is held for three more ticks.
                        // Then the monster re-engages with crit 3 if the player is in its row
                        // band, else it goes idle.
                        if (a.groupCounts[m.animId] <= m.turnTimer) {
                            m.turnTimer++;
                            m.frame = a.groupCounts[m.animId] - 1;
                            if (m.turnTimer >= (a.groupCounts[m.animId] + 3)) {
                                if (GameDataFiles.absValue((pl.posY >> 4) - (m.y >> 4)) < 2) {
                                    int n = GameDataFiles.absValue(pl.posX - m.x);
                                    m.facingRight = pl.posX > m.x;
                                    if (n < ax.nAttDist) {
                                        m.setState(5);
                                    } else {
                                        m.setState(3);
                                    }
                                    m.crit = 3;
                                } else {
                                    m.setState(0);
                                    m.turnTimer = 254 - ran % 5;
                                    m.crit = 0;
                                }
                            }
                        } else {
                            m.turnTimer++;
                        }
                        break;

                    case 8:
                        m.turnTimer++;
                        // x below 0 means parked off the map by the x = -100 writes.
                        if (m.x < 0) {
                            if (m.turnTimer > 250) {
                                // Members from activeCount up respawn at home with full hp, but
                                // only while the home point lies more than 30 outside the view, so
                                // they never appear on screen.
                                if (g >= activeCount) {

                                    int px = m.cooldown - cameraX2;

                                    if ((px < -30) || (px > (viewWidth + 30)) || ((m.stepCount - cameraY2) < -30) || ((m
                                            .stepCount - cameraY2) >= (viewHeight + 30))) {
                                        m.setState(0);
                                        m.x = m.cooldown;
                                        m.y = m.stepCount;
                                        m.hp = ax.nHP;

                                    }

                                } else {

                                    m.hp = ax.nHP;
                                    m.x = -100;
                                    m.flags = 0;
                                }
                                m.turnTimer = 254;
                            }
                        } else {
                            // Among the first activeCount members, a frame-0 tick of the death
                            // animation counts activeCount2 down. At zero the group's first
                            // member, actorGrid[activeGroup][0], appears in state 4 with animation
                            // 20 or 21 where this one fell.
                            if ((g < activeCount) && (m.frame == 0)) {
                                if (activeCount2 > 0) {
                                    activeCount2--;
                                }
                                if (activeCount2 == 0) {
                                    m.frame = 0;
                                    m.turnTimer = 2;
                                    int group0 = activeGroup;
                                    actorGrid[group0][0].state = 4;
                                    Monster leader = actorGrid[group0][0];
                                    int anm = 20 + (actorGrid[group0][0].facingRight ? 1 : 0);
                                    if (anm > 200) {
                                        Log2.error("anm is too larger ... error");
                                    }
                                    if (leader.animId != anm) {
                                        leader.animId = anm;
                                        leader.frame = 0;
                                    }

                                    actorGrid[group0][0].x = m.x;
                                    actorGrid[group0][0].y = m.y;

                                    Monster leader2 = actorGrid[group0][0];
                                    actorGrid[group0][0].frame = 0;
                                    leader2.turnTimer = 0;
                                }

                            }

                            // Once turnTimer is past 1 and the animation wraps, the body is parked
                            // at x = -100.
                            if ((m.turnTimer > 1) && (m.frame == 0)) {
                                m.x = -100;
                                m.crit = 0;

                            } else if (m.frame == 5) {
                                SoundEffects.scheduleEffect(3);
                            }
                        }

                        break;
                    case 14:
                        if (m.frame >= actions[spriteIds[m.kind]].groupCounts[m.animId]) {
                            m.frame--;
                        }
                        int xd2 = 0;
                        // The push grows by 8 per tick (0, 8, 16 and so on) against the facing.
                        // Leaving the view by more than 30 parks the monster in state 8.
                        m.x = GameDataFiles.addOrSubtract(m.facingRight, m.x, -(xd2 = m.turnTimer++ << 3));
                        xd2 = m.x - cameraX2;
                        boolean recover = (xd2 < -30) || (xd2 > (viewWidth + 30));
                        if (recover) {
                            m.setState(8);
                            m.x = -100;
                        }
                        break;

                    default:
                        break;
                }

                // alertPlayer is skipped for state 8 and above.
                if (m.state < 8) {
                    m.alertPlayer();
                }
            }
        }
        Monster.monstersAttack(group, shooters, shooterCount);
    }

    /**
     * Window 166 by 128 centred on (x, y), with a 4-pixel black frame around a 158 by 120 white
     * area.
     */
    private static void drawWindow(int x, int y) {
        canvas.setRgb(0, 0, 0);
        canvas.drawRect(x - 83, y - 64, 166, 128);
        canvas.setRgb(255, 255, 255);
        canvas.drawRect((x - 83) + 4, (y - 64) + 4, 158, 120);
    }

    /**
     * Weight of type x minus y. Type 13 with y 3 gives 5, and unlisted types weigh 2.
     */
    private static int typeWeight(int x, int y) {
        int v = 4;

        if ((x == 13) || (x == 6)) {
            v = 8;
        } else if ((x == 22) || (x == 21)) {
            v = 5;
        } else if (x == 15) {
            v = 4;
        } else if ((x == 4) || (x == 7) || (x == 8) || (x == 9) || (x == 17)) {
            v = 3;
        } else if (x == 19) {
            v = 1;
        } else {
            v = 2;
        }

        return v - y;
    }

    static void refreshView() {
        updateTaskMarkers(false);

    }

    /**
     * Handles types 76 to 78 only, since va and vb are indexed by type - 76. Type 77 walks 2 per
     * tick and reaches the player within 14.
     */
    private static void updateSimpleSprites(int groupId) {
        int i = objectSlot(groupId);

        int groupSize = groupSizes[i];
        Monster[] group = actorGrid[i];

        for (int g = 0; g < groupSize; g++) {
            Monster m = group[g];
            if (Monster.inMapBounds(m.x - cameraX2, m.y - cameraY2)) {

                PlayerController pl = player;
                short gfx = spriteIds[m.kind];
                SpriteSet a = actions[gfx];
                Item[] animTables1 = monsterItems;
                int type = m.type;

                int[] va = new int[]{1, 2, 3};
                int[] vb = new int[]{8, 14, 17};
                if (a.groupCounts[m.animId] <= ++m.frame) {
                    m.frame = 0;
                }

                if (m.state <= 1) {
                    if (++m.turnTimer >= 254) {
                        m.turnTimer--;
                        if (m.frame == 0) {
                            int ran = GameDataFiles.randomBelow(1000);
                            if (ran < 100) {
                                m.setState(0);
                                // The next decision comes within 14 ticks, since the reset is 254
                                // - ran % 15.
                                m.turnTimer = 254 - ran % 15;
                            } else if (ran < 300) {
                                m.facingRight = !m.facingRight;
                                int baseAnim = m.animId & 0xfe;
                                int newAnim = baseAnim + (m.facingRight ? 1 : 0);
                                if (newAnim > 200) {
                                    Log2.error("anm is too larger ... error");
                                }
                                if (m.animId != newAnim) {
                                    m.animId = newAnim;
                                    m.frame = 0;
                                }
                                m.turnTimer = 254 - ran % 15;
                            } else {
                                m.setState(1);

                                m.turnTimer = 254 - ran % 15;
                            }
                        }
                    }
                }

                // player on the same or the next tile row and close enough
                if (pl.state <= 15) {
                    int row = pl.posY >> 4;
                    // The sprite's row may equal the player's or lie one below it. This check runs
                    // in every state.
                    if ((row == (m.y >> 4)) || ((row + 1) == (m.y >> 4))) {
                        if (GameDataFiles.absValue(pl.posX - m.x) < vb[m.type - 76]) {
                            pl.setState(23);
                        }
                    }
                }

                switch (m.state) {
                    case 1:
                        m.x = GameDataFiles.addOrSubtract(m.facingRight, m.x, va[m.type - 76]);
                        m.followWallTurn();
                        break;

                    default:
                        break;
                }

            }
        }

    }

    private static void updateDoors(int groupId) {
        int i = objectSlot(groupId);

        int groupSize = groupSizes[i];
        Monster[] group = actorGrid[i];

        // Doors react only while the player is in state 10, on the same row and within 32
        // horizontally.
        if (player.state == 10) {
            for (int g = 0; g < groupSize; g++) {
                Monster m = group[g];
                if (Monster.inMapBounds(m.x - cameraX2, m.y - cameraY2)) {
                    PlayerController pl = player;
                    if (((pl.posY >> 4) == (m.y >> 4)) && (GameDataFiles.absValue(pl.posX - m.x) < 32)) {
                        m.facingRight = !m.facingRight;
                        if (m.facingRight) {
                            int rot = m.animId + 1;
                            if (rot > 200) {
                                Log2.error("anm is too larger ... error");
                            }
                            if (m.animId != rot) {
                                m.animId = rot;
                                m.frame = 0;
                            }
                        } else {
                            int rot = m.animId - 1;
                            if (rot > 200) {
                                Log2.error("anm is too larger ... error");
                            }
                            if (m.animId != rot) {
                                m.animId = rot;
                                m.frame = 0;
                            }
                        }

                        int rotref = m.flags;
                        // The door's flags pick the linked group type: below 60 gives 7, 120 to
                        // 129 gives 17, 160 to 169 gives 18, anything else 0.
                        int dg = rotref < 60 ? 7 : ((rotref >= 120) && (rotref < 130)) ? 17 : ((rotref >= 160) && (
                                rotref < 170)) ? 18 : 0;

                        int d = 0;
                        for (; d < groupTypeCount; d++) {
                            if (actorCodes[d] == dg) {
                                break;
                            }
                        }
                        // A group type not found in actorCodes falls back to group 0.
                        if (d == groupTypeCount) {
                            d = 0;
                        }

                        int sz = groupSizes[d];
                        Monster[] group2 = actorGrid[d];
                        // Every member of that group whose type equals the door's flags value
                        // flips facing.
                        for (int a = 0; a < sz; a++) {
                            if (group2[a].type == rotref) {
                                group2[a].facingRight = !group2[a].facingRight;
                            }
                        }
                        isZooming = true;
                    }
                }
                // isZooming marks that a door was toggled. It is reset before leaving, so at most
                // one door acts per call.
                if (isZooming) {
                    isZooming = false;

                    break;
                }
            }
        }

    }

    /**
     * Left-pointing triangle 32 tall with its tip at (x, y + 16). The darker inner one is inset by
     * 2 to 4 pixels.
     */
    private static void drawGauge(int x, int y) {
        canvas.setRgb(213, 246, 98);
        canvas.drawTriangle(x, y + 16, x + 32, y, x + 32, y + 32);
        canvas.setRgb(123, 153, 49);
        canvas.drawTriangle(x + 4, y + 16, (x + 32) - 2, y + 4, (x + 32) - 2, (y + 32) - 4);
    }

    static void drawMapPanel() {
        SpriteSet mapSprites = camera.itemSprite;
        byte[] mapData = camera.worldMapData;
        int[] markerIds = questItems[PlayerStats.battleGrid[gameState.page][gameState.cursor].m_nQuestNum].m_nMap;
        // Subtraction binds tighter than the shift, so this centres the 160 px panel. For example,
        // viewportWidth 240 gives 40.
        int panelX = viewportWidth - 160 >> 1;
        // For example, viewportHeight 320 gives 95 + 9 = 104.
        int panelY = (viewportHeight - 130 >> 1) + 9;
        int[] markerXs = new int[6];
        int[] markerYs = new int[6];
        // Map bytes 0 and 1 hold the column and row counts. Cells follow row by row from index 2,
        // so cell (col, row) is at 2 + col + row * columns. The cursor cell must be nonzero,
        // because its value is read as a one-based index into mapItems.
        int titleIndex = mapData[gameState.flag + 2 + gameState.active3 * mapData[0]] - 1;
        int canScrollUp = 0;
        int canScrollDown = 0;
        gameState.actionDone = true;
        int footerHeight;
        // Phase 13 lifts the panel 8 px and adds a 13 px footer that shows the marker sprite with
        // a label.
        if (gameState.phase == 13) {
            panelY -= 8;
            footerHeight = 13;
        } else {
            footerHeight = 0;
        }
        int frameStyle = gameState.mode == 12 ? 1 : 4;
        GameDataFiles.drawSpriteScaled(canvas, panelX, panelY, 160, 130, 0, 0, 0, frameStyle);
        canvas.setRgb(48, 85, 173);
        int borderX = panelX - 2;
        canvas.drawRect(borderX, panelY - 24, 164, 24);
        canvas.drawRect(borderX, panelY + 130, 164, footerHeight + 5);
        canvas.drawRect(panelX - 5, panelY - 21, 5, footerHeight + 153);
        canvas.drawRect(panelX + 160, panelY - 21, 5, footerHeight + 153);
        if (gameState.phase == 13) {
            paintText(gameState.labels2[232], panelX + 22, panelY + 130 + 3, 0);
            drawSpriteFrame(gameState.background, 7, 29, 0, panelX + 10, panelY + 130 + 16);
        }

        canvas.setRgb(255, 255, 255);
        canvas.drawRect(panelX + 2, panelY - 21, 156, 18);
        canvas.drawRect(panelX, panelY - 19, 2, 14);
        canvas.drawRect(panelX + 160 - 2, panelY - 19, 2, 14);
        String title = mapItems[titleIndex].name;
        int titleX = panelX + 80 - (measureTextWidth(title, textColor) >> 1);
        int titleY = panelY - 17;
        int color = textColor;
        if (title != null) {
            drawColoredText(canvas, title, title.length(), titleX, titleY, 0, color, 0);
        }

        drawSpriteFrame(mapSprites, 7, 6, 0, panelX + 160 - 16, panelY - 18);
        drawSpriteFrame(mapSprites, 7, 15, 0, panelX + 4, panelY - 20);
        // This limits the map cells to the 160 by 130 panel. The full-view clip is restored at the
        // end of the method.
        canvas.clipRect(panelX, panelY, 160, 130);

        // Scroll the map horizontally so the cursor stays inside the panel
        int maxScrollX = mapData[0] * 14 - 80;
        int cursorX = gameState.flag * 14;
        int canScrollLeft;
        int canScrollRight;
        // The panel is 160 px wide and cells are 14 px, so 80 is the half-width. Near the left end
        // the grid is pinned 13 px in. Near the right end the last column ends at the panel edge.
        // Otherwise the cursor column is drawn at panelX + 80. For example, 20 columns give
        // maxScrollX 200, and cursor column 10 (cursorX 140) shifts the grid left by 60.
        if (cursorX < 80) {
            panelX += 13;
            canScrollLeft = 0;
            canScrollRight = 1;
        } else if (cursorX > maxScrollX) {
            canScrollRight = 0;
            canScrollLeft = 1;
            panelX = panelX - maxScrollX + 80;
        } else {
            canScrollRight = 1;
            canScrollLeft = 1;
            panelX -= cursorX - 80;
        }

        // Same vertically
        int maxScrollY = mapData[1] * 14 - 65;
        int cursorY = gameState.active3 * 14;
        int originY;
        // The panel is 130 px tall, so 65 is the half-height, and the same three cases apply
        // vertically.
        if (cursorY < 65) {
            canScrollDown = 1;
            originY = panelY + 13;
        } else if (cursorY > maxScrollY) {
            canScrollUp = 1;
            originY = panelY - maxScrollY + 65;
        } else {
            canScrollDown = 1;
            canScrollUp = 1;
            originY = panelY - (cursorY - 65);
        }

        // Cells start at index 2, after the two dimension bytes. Both loops are do-while and run
        // once even for a zero dimension, so the map needs at least one column and one row.
        int cell = 2;
        // Bit 0 of subState alternates the cursor frame every tick. subState cycles from 0 to 15
        // and also selects the arrow frames.
        int blink = gameState.subState & 1;
        int cellY = originY;
        int cursorFrame = 0;
        int markerCount = 0;
        int row = 0;
        do {
            int cellX = panelX;
            int col = 0;
            do {
                if (mapData[cell] != 0) {
                    // tile is the same byte as mapData[cell]. markerIds is a list of up to six
                    // ids, ending early at a zero. Only room cells are checked, and only in phase
                    // 13. markerXs and markerYs have room for six matches.
                    if (gameState.phase == 13 && (col & 1) == 0 && (row & 1) == 0) {
                        byte tile = mapData[col + 2 + mapData[0] * row];
                        for (int m = 0; m < 6 && markerIds[m] != 0; m++) {
                            if (tile == markerIds[m]) {
                                markerXs[markerCount] = cellX;
                                markerYs[markerCount] = cellY;
                                markerCount++;
                                break;
                            }
                        }
                    }
                    // The cursor cell is skipped here and drawn after the loop, so it sits above
                    // its neighbours and can blink. Its frame is the room frame plus one (value 2
                    // gives 16 or 17, value 23 gives 18 or 19), except the default pair 25 and 24.
                    // If the cursor lies on a zero cell, frame 0 is drawn.
                    if (col == gameState.flag && row == gameState.active3) {
                        if (mapData[cell] == 2) {
                            cursorFrame = 17;
                        } else if (mapData[cell] == 23) {
                            cursorFrame = 19;
                        } else if (mapData[cell] == 61) {
                            cursorFrame = 21;
                        } else if (mapData[cell] == 68) {
                            cursorFrame = 23;
                        } else {
                            cursorFrame = 24;
                        }
                    } else if ((col & 1) == 0 && (row & 1) == 0) {
                        drawSpriteFrame(mapSprites, 7, mapData[cell] == 2 ? 16
                                : mapData[cell] == 23 ? 18 : mapData[cell] == 61 ? 20 : mapData[cell] == 68 ? 22 : 25, 0, cellX, cellY);
                    } else if (mapData[cell] == 3) {
                        drawSpriteFrame(mapSprites, 7, 29, 0, cellX, cellY + 14);
                        drawSpriteFrame(mapSprites, 7, 27, 0, cellX, cellY);
                    } else {
                        drawSpriteFrame(mapSprites, 7, mapData[cell] + 26, 0, cellX, cellY);
                    }
                }
                cellX += 14;
                cell++;
                col++;
            } while (col < mapData[0]);
            cellY += 14;
            row++;
        } while (row < mapData[1]);

        // Markers are drawn after the cursor, so they cover it.
        drawSpriteFrame(mapSprites, 7, cursorFrame, blink, panelX + gameState.flag * 14, originY + gameState.active3 * 14);
        for (int m = 0; m < markerCount; m++) {
            drawSpriteFrame(gameState.background, 7, 29, 0, markerXs[m], markerYs[m]);
        }

        // Scrolling moved panelX and panelY, so the arrows recompute the unscrolled origin. The
        // phase 13 shift repeats the one applied to panelY.
        int arrowX = viewportWidth - 160 >> 1;
        int arrowY = (viewportHeight - 130 >> 1) + 9;
        if (gameState.mode != 12) {
            arrowY += 33;
        }
        if (gameState.phase == 13) {
            arrowY -= 8;
        }
        if (canScrollLeft != 0) {
            drawSpriteFrame(mapSprites, 7, 11, gameState.subState, arrowX, arrowY + 65);
        }
        if (canScrollRight != 0) {
            drawSpriteFrame(mapSprites, 7, 12, gameState.subState, arrowX + 160 - 1, arrowY + 65);
        }
        if (canScrollUp != 0) {
            drawSpriteFrame(mapSprites, 7, 13, gameState.subState, arrowX + 80, arrowY);
        }
        if (canScrollDown != 0) {
            drawSpriteFrame(mapSprites, 7, 14, gameState.subState, arrowX + 80, arrowY + 130 - 1);
        }

        if (++gameState.subState > 15) {
            gameState.subState = 0;
        }

        canvas.clipRect(0, 0, viewWidth, viewHeight);
    }

    /**
     * These actors launch the player. They idle on anim 9, show anim 10 on the tick of a bounce,
     * then anim 11 until its cycle ends, and then return to 9. Nothing updates while player.state
     * is 13.
     */
    private static void updateActorsInRow(int rowIndex) {
        int slot = objectSlot(rowIndex);
        short count = groupSizes[slot];
        Monster[] actors = actorGrid[slot];
        if (player.state != 13) {
            for (int n = 0; n < count; n++) {
                Monster actor = actors[n];
                if (Monster.inMapBounds(actor.x - cameraX2, actor.y - cameraY2)) {
                    PlayerController target = player;
                    short spriteId = spriteIds[actor.kind];
                    SpriteSet spriteSet = actions[spriteId];
                    int playerX = target.posX;
                    int playerRow = target.posY >> 4;
                    // frame wraps to 0 once it reaches the frame count of the current animation.
                    if (spriteSet.groupCounts[actor.animId] <= ++actor.frame) {
                        actor.frame = 0;
                    }

                    if (actor.animId == 9) {
                        // Player falling onto the actor bounces upward
                        if (target.prevCheckpointY < target.posY && playerRow == actor.y >> 4 && playerX >= actor.x - 11 && playerX <= actor.x + 11) {
                            if (target.checkpointX != target.posX) {
                                target.phase = 7;
                            } else {
                                target.phase = 0;
                            }

                            actor.setAnimId(10);
                            target.onGround = true;
                            target.gliding = true;
                            target.jumpVelocity = 24;
                            target.setState(target.phase != 0 ? 2 : 0);
                            target.hitTarget = null;
                            // A flags value of 0 launches at 19; otherwise flags is the launch
                            // speed.
                            if (actor.flags == 0) {
                                target.jumpVelocity = 19;
                            } else {
                                target.jumpVelocity = actor.flags;
                            }

                            // The player is lifted by the launch speed at once.
                            target.posY = target.posY - target.jumpVelocity;
                            SoundEffects.scheduleEffect(22);
                        }
                    } else if (actor.animId == 10) {
                        // Anim 10 lasts exactly one tick.
                        actor.setAnimId(11);
                    } else if (actor.animId == 11 && actor.frame == 0) {
                        actor.setAnimId(9);
                    }
                }
            }
        }
    }

    /**
     * Here facingRight acts as a switch. When it is set, the actor goes from 0 to 1 to 12, with 1
     * ending when its frame wraps. When it is cleared, the actor goes from 12 to 1 to 0.
     */
    private static void updateWanderersInRow(int rowIndex) {
        int slot = objectSlot(rowIndex);
        short count = groupSizes[slot];
        Monster[] actors = actorGrid[slot];

        for (int n = 0; n < count; n++) {
            Monster actor = actors[n];
            if (Monster.inMapBounds(actor.x - cameraX2, actor.y - cameraY2)) {
                PlayerController target = player;
                short spriteId = spriteIds[actor.kind];
                actor.animBank = actions[spriteId];
                if (actor.animBank.groupCounts[actor.animId] <= ++actor.frame) {
                    actor.frame = 0;
                }

                if (!actor.facingRight) {
                    if (actor.animId == 12) {
                        actor.setAnimId(1);
                        actor.frame = 1;
                    } else if (actor.animId == 1) {
                        // While the switch is cleared, anim 1 takes its frame from turnTimer and
                        // changes to 0 once that frame reaches 0. flags is then reused as a tick
                        // counter.
                        actor.frame = 1 - ++actor.turnTimer;
                        if (actor.frame == 0) {
                            actor.setAnimId(0);
                            actor.flags = 0;
                        }
                    }

                    // Damages the player standing on the same tile every few ticks
                    if (actor.animId == 0 && target.state < 12 && actor.y >> 4 == target.posY >> 4 && actor.x >> 4 == target.posX >> 4 && ++actor.flags > 2) {
                        // flags only counts ticks spent on the player's tile, so damage lands on
                        // every third counted tick.
                        actor.flags = 0;
                        // Damage is twice calcAttack / 100 plus 1, so it is never below 1. For
                        // example, an attack of 150 gives 4.
                        target.takeDamage((inventory.calcAttack() << 1) / 100 + 1, false, false);
                    }
                } else if (actor.animId == 0) {
                    actor.setAnimId(1);
                } else if (actor.animId == 1 && actor.frame == 0) {
                    actor.setAnimId(12);
                }
            }
        }
    }

    /**
     * This draws two concentric rings of 40 and 36 px. The inner ring is inset by 2 on each side,
     * so both share the same centre.
     */
    private static void drawSelectionMarker(int centerX, int centerY) {
        canvas.setRgb(213, 246, 98);
        canvas.drawOval(centerX - 20, centerY - 20, 40, 40);
        canvas.setRgb(123, 153, 49);
        canvas.drawOval(centerX - 20 + 2, centerY - 20 + 2, 36, 36);
    }

    /**
     * dragDeltaX holds the step. Step 0 starts the check thread, 1 polls it, 3 polls the second
     * pass, and 2, 4 and 5 wait for confirmation. Step 6 has no case.
     */
    private void updateLoading() {
        switch(this.dragDeltaX) {
            case 0:
                this.view = new ApkUpdater();
                this.view.setMode(0);
                this.view.start();
                this.dragDeltaX = 1;
                return;
            case 1:
                // Status 2 starts a second thread in mode 1. The first thread is joined first,
                // which blocks this caller until it ends.
                if(ApkUpdater.status == 2) {
                    this.dragDeltaX = 3;
                    if(this.view.isAlive()) {
                        try {
                            this.view.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    this.view = null;
                    this.view = new ApkUpdater();
                    this.view.setMode(1);
                    this.view.start();
                    return;
                }

                if(ApkUpdater.status == 1) {
                    this.dragDeltaX = 4;
                    GameController.setScreenState(149);
                    return;
                }

                if(ApkUpdater.status == 0) {
                    this.dragDeltaX = 2;
                    GameController.setScreenState(149);
                    return;
                }
                break;
            case 2:
            case 4:
            case 5:
                // This waits for action 149 or the key. It then resets to step 0, so the next
                // visit checks again.
                if(!GameController.isSpecialAction(149) && !GameController.isKeyActive(IKey.KEY_SELECT)) {
                    return;
                }

                this.dragDeltaX = 0;
                switchState(4);
                GameController.switchScreen(59);
                return;
            case 3:
                if(ApkUpdater.status == 4) {
                    this.dragDeltaX = 6;
                    return;
                }

                if(ApkUpdater.status == 5) {
                    this.dragDeltaX = 5;
                    GameController.setScreenState(149);
                    return;
                }
                break;
            default:
                break;
        }

    }

    /**
     * cooldown is read as the home x and stepCount as the home y. An x of -100 parks a monster off
     * the map. States run as follows: 0 watches the player, 5 attacks, 6 leaves, 13 waits hidden,
     * 1 reappears, 7 and 14 recover from a hit, and 8 dies and later respawns.
     */
    private static void updateMonstersInRow(int rowIndex) {
        int slot = objectSlot(rowIndex);
        short count = groupSizes[slot];
        Monster[] monsters = actorGrid[slot];
        int shooterCount = 0;
        // These are the indices of monsters that fire this tick. tryShoot receives the current
        // count and runs even for monsters outside the view. All shooters fire together after the
        // loop.
        int[] shooters = new int[10];

        for (int n = 0; n < count; n++) {
            if (monsters[n].tryShoot(shooterCount)) {
                shooters[shooterCount] = n;
                shooterCount++;
            }

            Monster monster = monsters[n];
            if (Monster.inMapBounds(monster.x - cameraX2, monster.y - cameraY2)) {
                PlayerController target = player;
                short spriteId = spriteIds[monster.kind];
                monster.animBank = actions[spriteId];
                Item info = monsterItems[monster.type];
                monster.spare = 0;
                if (monster.animBank.groupCounts[monster.animId] <= ++monster.frame) {
                    monster.frame = 0;
                }

                // Facing is taken from the player every tick. The block at the end of the loop
                // turns it into the low bit of animId.
                monster.facingRight = target.posX > monster.x;
                switch (monster.state) {
                    case 0: {
                        int rowDistance = GameDataFiles.absValue((target.posY >> 4) - (monster.y >> 4));
                        if (rowDistance <= 3) {
                            int distance = GameDataFiles.absValue(target.posX - monster.x);
                            // Inside chaseRange the monster stays in state 0. Outside it, or more
                            // than 3 rows (48 px) away, it switches to state 6.
                            if (distance < info.nDetDist && contactFlag == 0) {
                                if (rowDistance == 0 && distance < info.nAttDist) {
                                    // Bit 0x80 of flags marks the attack cooldown
                                    if ((monster.flags & 0x80) == 128 && ++monster.turnTimer >= 254) {
                                        monster.flags &= 0x7f;
                                        monster.turnTimer = 0;
                                    }

                                    if ((monster.flags & 0x80) != 128) {
                                        monster.setState(5);
                                        Monster.enqueueEffect(monster.animBank, monster.animId + 2, -1, 0, monster.x, monster.y);
                                        backgroundSprite.flags = monster.type;
                                    }
                                }
                                break;
                            }

                            monster.setState(0);
                            monster.state = 6;
                            int anim = monster.animId + 4;
                            // Values over 200 are only logged; the animation is still set.
                            if (anim > 200) {
                                Log2.error("anm is too larger ... error");
                            }

                            if (monster.animId != anim) {
                                monster.animId = anim;
                                monster.frame = 0;
                            }
                            break;
                        }

                        monster.setState(0);
                        monster.state = 6;
                        int anim = monster.animId + 4;
                        if (anim > 200) {
                            Log2.error("anm is too larger ... error");
                        }

                        if (monster.animId != anim) {
                            monster.animId = anim;
                            monster.frame = 0;
                        }
                        break;
                    }
                    case 1:
                        // Frame and turnTimer both rise by one per tick, so frame falls below the
                        // counter only after the animation wraps to 0. This ends the state after
                        // one cycle.
                        if (monster.frame < monster.turnTimer++) {
                            monster.setState(0);
                        }
                        break;
                    case 5:
                        if (monster.frame < monster.turnTimer++) {
                            monster.setState(0);
                            monster.flags |= 0x80;
                            // After an attack, turnTimer starts at 254 - attackDelay, so the 0x80
                            // cooldown clears after attackDelay more ticks spent in attack range.
                            // For example, attackDelay 30 starts the counter at 224.
                            monster.turnTimer = 254 - info.nDelayAtt;
                        }
                        break;
                    case 6:
                        if (monster.frame < monster.turnTimer++) {
                            monster.state = 13;
                            // The monster is parked off the map. State 13 then waits for the
                            // player near its home x.
                            monster.x = -100;
                        }
                        break;
                    case 7:
                    case 14:
                        if (monster.frame < monster.turnTimer++) {
                            monster.crit = 0;
                            if (monster.hp == 0) {
                                monster.setState(8);
                                break;
                            }

                            monster.setState(0);
                        }
                        break;
                    case 8:
                        // An x below 0 means the death animation has finished and the monster is
                        // parked.
                        if (monster.x < 0) {
                            // Respawn at the home position once it is off screen
                            if (++monster.turnTimer > 250) {
                                int offsetX = monster.cooldown - cameraX2;
                                // The monster respawns only when its home point is more than 30 px
                                // outside the view, so it never appears in sight.
                                if (offsetX < -30 || offsetX > viewWidth + 30 || monster.stepCount - cameraY2 < -30 || monster.stepCount - cameraY2 >= viewHeight + 30) {
                                    monster.setState(0);
                                    monster.x = monster.cooldown;
                                    monster.hp = info.nHP;
                                }

                                // Setting 254 makes the next tick pass the 250 test again, so the
                                // check repeats every tick until the respawn succeeds.
                                monster.turnTimer = 254;
                            }
                            break;
                        }

                        if (monster.frame < monster.turnTimer++) {
                            monster.x = -100;
                            break;
                        }

                        // The death sound plays on frame 5 of the death animation.
                        if (monster.frame == 5) {
                            SoundEffects.scheduleEffect(3);
                        }
                        break;
                    case 13:
                        if (GameDataFiles.absValue((target.posY >> 4) - (monster.y >> 4)) == 0 && contactFlag == 0 && GameDataFiles.absValue(target.posX - monster.cooldown) < info.nDetDist) {
                            monster.setState(1);
                            int anim = monster.animId + 2;
                            if (anim > 200) {
                                Log2.error("anm is too larger ... error");
                            }

                            if (monster.animId != anim) {
                                monster.animId = anim;
                                monster.frame = 0;
                            }

                            monster.x = monster.cooldown;
                        }
                        break;
                    default:
                        break;
                }

                if (monster.state != 5) {
                    // Animations come in pairs: even ids face left and odd ids face right. For
                    // example, animId 7 facing left becomes 6. State 5 keeps the facing its attack
                    // started with.
                    int baseAnim = monster.animId & 0xfe;
                    int anim = (monster.facingRight ? 1 : 0) + baseAnim;
                    if (anim > 200) {
                        Log2.error("anm is too larger ... error");
                    }

                    if (monster.animId != anim) {
                        monster.animId = anim;
                        monster.frame = 0;
                    }
                }
            }
        }

        // Shooters fire only after every monster in the row has moved.
        Monster.monstersAttack(monsters, shooters, shooterCount);
    }

    /**
     * This adds an inner pair of rings, 16 and 12 px, on top of the selection marker.
     */
    private static void drawHighlight(int centerX, int centerY) {
        drawSelectionMarker(centerX, centerY);
        canvas.setRgb(255, 255, 255);
        canvas.drawOval(centerX - 8, centerY - 8, 16, 16);
        canvas.setRgb(123, 153, 49);
        canvas.drawOval(centerX - 8 + 2, centerY - 8 + 2, 12, 12);
    }

    /**
     * dragDeltaY is the intro page, from 0 to 12. lastTapY indexes a frame sequence that advances
     * each time the current animator finishes and wraps around. Action 103 moves to the next page
     * and resets the index.
     */
    private void updateIntro() {
        switch(this.dragDeltaY) {
            case 0:
                sprites[29].advance();
                if(sprites[29].finished) {
                    // Page 0 plays the frames 4, 3, 2, 1, 7, 5 and then repeats.
                    switch(this.lastTapY) {
                        case 0:
                            sprites[29].setFrame(4);
                            break;
                        case 1:
                            sprites[29].setFrame(3);
                            break;
                        case 2:
                            sprites[29].setFrame(2);
                            break;
                        case 3:
                            sprites[29].setFrame(1);
                            break;
                        case 4:
                            sprites[29].setFrame(7);
                            break;
                        case 5:
                            sprites[29].setFrame(5);
                            break;
                        default:
                            break;
                    }

                    ++this.lastTapY;
                    if(this.lastTapY > 5) {
                        this.lastTapY = 0;
                    }
                }

                if(GameController.isSpecialAction(103)) {
                    this.dragDeltaY = 1;
                    // Page 1 starts at index 1 with sprites[29] on frame 5, the state its step 0
                    // would set.
                    this.lastTapY = 1;
                    sprites[29].setFrame(5);
                }
                break;
            case 1:
                sprites[168].advance();
                if(sprites[168].finished) {
                    switch(this.lastTapY) {
                        case 0:
                            sprites[168].setFrame(0);
                            sprites[29].setFrame(5);
                            break;
                        case 1:
                            sprites[168].setFrame(1);
                            break;
                        case 2:
                            sprites[168].setFrame(2);
                            sprites[29].setFrame(7);
                            sprites[27].setFrame(0);
                            break;
                        case 3:
                            sprites[168].setFrame(3);
                            sprites[29].setFrame(0);
                            break;
                        default:
                            break;
                    }

                    ++this.lastTapY;
                    if(this.lastTapY > 3) {
                        this.lastTapY = 0;
                    }
                }

                if(GameController.isSpecialAction(103)) {
                    sprites[29].setFrame(0);
                    // sprites[168] is disposed and nulled here, so page 1 cannot run again until
                    // it is loaded again.
                    sprites[168].dispose();
                    sprites[168] = null;
                    this.dragDeltaY = 2;
                    this.lastTapY = 0;
                }
                break;
            case 2:
                sprites[9].advance();
                if(sprites[9].finished) {
                    switch(this.lastTapY) {
                        case 0:
                            sprites[9].setFrame(8);
                            break;
                        case 1:
                            sprites[9].setFrame(19);
                            break;
                        case 2:
                            sprites[9].setFrame(21);
                            break;
                        default:
                            break;
                    }

                    ++this.lastTapY;
                    if(this.lastTapY > 2) {
                        this.lastTapY = 0;
                    }
                }

                if(GameController.isSpecialAction(103)) {
                    sprites[9].setFrame(7);
                    this.dragDeltaY = 3;
                    this.lastTapY = 0;
                }
                break;
            case 3:
                // Animators 4 to 8 hold frame 10 once they finish.
                for(int i = 0; i < 5; i++) {
                    sprites[i + 4].advance();
                    if(sprites[i + 4].finished) {
                        sprites[i + 4].setFrame(10);
                    }
                }

                if(GameController.isSpecialAction(103)) {
                    sprites[4].setFrame(9);
                    // sprites[27] loops only during page 4.
                    sprites[27].loop = true;
                    this.dragDeltaY = 4;
                    this.lastTapY = 0;
                }
                break;
            case 4:
                if(GameController.isSpecialAction(103)) {
                    sprites[27].loop = false;
                    this.dragDeltaY = 5;
                    this.lastTapY = 0;
                }
                break;
            case 5:
                if(GameController.isSpecialAction(103)) {
                    this.dragDeltaY = 6;
                    this.lastTapY = 0;
                }
                break;
            case 6:
                if(GameController.isSpecialAction(103)) {
                    this.dragDeltaY = 7;
                    this.lastTapY = 0;
                }
                break;
            case 7:
                if(GameController.isSpecialAction(103)) {
                    this.dragDeltaY = 8;
                    this.lastTapY = 0;
                }
                break;
            case 8:
                if(GameController.isSpecialAction(103)) {
                    this.dragDeltaY = 9;
                    this.lastTapY = 0;
                }
                break;
            case 9:
                if(GameController.isSpecialAction(103)) {
                    this.dragDeltaY = 10;
                    this.lastTapY = 0;
                }
                break;
            case 10:
                if(GameController.isSpecialAction(103)) {
                    this.dragDeltaY = 11;
                    this.lastTapY = 0;
                }
                break;
            case 11:
                if(GameController.isSpecialAction(103)) {
                    this.dragDeltaY = 12;
                    this.lastTapY = 0;
                }
                break;
            case 12:
                if(GameController.isSpecialAction(103)) {
                    // Page 12 ends the intro. It returns to page 0, starts event 0 and records the
                    // time in lastTapTime.
                    this.dragDeltaY = 0;
                    this.lastTapY = 0;
                    GameDataFiles.randomBelow(4);
                    startEvent(0, 0);
                    switchState(6);
                    this.lastTapY = 0;
                    this.lastTapTime = System.currentTimeMillis();
                    // sprites[162] may already be null.
                    if(sprites[162] != null) {
                        sprites[162].dispose();
                        sprites[162] = null;
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * This adds a white triangle 16 px wide inside the selection marker.
     */
    private static void drawTargetMarker(int centerX, int centerY) {
        drawSelectionMarker(centerX, centerY);
        canvas.setRgb(255, 255, 255);
        canvas.drawTriangle(centerX, centerY - 8, centerX - 8, centerY + 8, centerX + 8, centerY + 8);
    }

	static Monster lastEffect;

	private void drawStage() {
		drawBattleHud();

		int camX = screenWidth;
		int camY = screenHeight2;

		GameDataFiles.drawBackdrop(canvas, camX, camY);

		drawX = centerX2;
		drawY = centerY2;
		switch (dragDeltaY) {
		case 0:
			sprites[29].draw(canvas, 5, 215);
			break;
		case 1: {
			if (lastTapY == 2 || lastTapY == 3) {
				sprites[27].draw(canvas, drawX - 331, drawY + 212);
				sprites[27].advance();

				sprites[29].draw(canvas, 5, 215);
				sprites[29].advance();
			}
			sprites[168].draw(canvas, drawX, drawY + 98);
			break;
		}
		case 2: {
			sprites[9].draw(canvas, screenWidth - 92, screenHeight2 - 56);
			break;
		}
		case 3: {
			if (audioEnabled) {
				// Five icons stacked 48 px apart at y 42, 90, 138, 186 and 234, shown only while
				// audio is enabled.
				for (int i17 = 0; i17 < 5; i17++) {
					sprites[i17 + 4].draw(canvas, screenWidth - 47, i17
							* 48 + 42);
				}
			}
			break;
		}
		case 4: {
			sprites[27].draw(canvas, centerX2, screenHeight2 - 24);
			sprites[27].advance();

			sprites[167].draw(canvas, drawX, drawY + 199);
			break;
		}
		case 5: {
			sprites[30].draw(canvas, drawX, drawY);
			int camX2 = screenWidth;
			int camY2 = screenHeight2;

			GameDataFiles.drawBackdrop(canvas, camX2, camY2);
			sprites[140].draw(canvas, drawX - 238, drawY - 161);

			sprites[150].draw(canvas, drawX - 72, drawY - 155);
			break;
		}
		case 6: {
			sprites[31].draw(canvas, drawX, drawY);
			int camX2 = screenWidth;
			int camY2 = screenHeight2;

			GameDataFiles.drawBackdrop(canvas, camX2, camY2);
			sprites[142].draw(canvas, drawX - 238, drawY - 161);

			sprites[151].draw(canvas, drawX, drawY - 186);
			break;
		}
		case 7: {
			sprites[32].draw(canvas, drawX, drawY);
			int camX2 = screenWidth;
			int camY2 = screenHeight2;

			GameDataFiles.drawBackdrop(canvas, camX2, camY2);
			sprites[144].draw(canvas, drawX - 238, drawY - 161);

			sprites[152].draw(canvas, drawX + 76, drawY - 153);
			break;
		}
		case 8: {
			sprites[33].draw(canvas, drawX, drawY);
			int camX2 = screenWidth;
			int camY2 = screenHeight2;

			GameDataFiles.drawBackdrop(canvas, camX2, camY2);
			sprites[143].draw(canvas, drawX - 238, drawY - 161);

			sprites[153].draw(canvas, drawX + 149, drawY - 187);
			break;
		}
		case 9: {
			sprites[34].draw(canvas, drawX, drawY);
			int camX2 = screenWidth;
			int camY2 = screenHeight2;

			GameDataFiles.drawBackdrop(canvas, camX2, camY2);
			sprites[146].draw(canvas, drawX - 238, drawY - 161);

			sprites[154].draw(canvas, drawX + 221, drawY - 154);
			break;
		}
		case 10: {
			sprites[35].draw(canvas, drawX, drawY);
			int camX2 = screenWidth;
			int camY2 = screenHeight2;

			GameDataFiles.drawBackdrop(canvas, camX2, camY2);
			sprites[141].draw(canvas, drawX - 238, drawY - 161);

			sprites[155].draw(canvas, drawX + 298, drawY - 184);
			break;
		}
		case 11: {
			sprites[36].draw(canvas, drawX, drawY);
			int camX2 = screenWidth;
			int camY2 = screenHeight2;

			GameDataFiles.drawBackdrop(canvas, camX2, camY2);
			sprites[145].draw(canvas, drawX - 238, drawY - 161);

			sprites[149].draw(canvas, drawX + 332, drawY - 97);
			break;
		}
		default:
			break;
		}
		// the resource drawn with the panel is picked by the current screen index
		if (dragDeltaY == 1) {
			// Screen 1 raises the panel and text by 168 (107 + 61) compared with the other
			// screens.
			sprites[162].draw(canvas, drawX, drawY + 44 - 107 - 61);
			int textId = 2131231010 + (dragDeltaY + 0);
			GameDataFiles.drawLabel(GameDataFiles.getStringResource(textId), drawX - 116,
					drawY - 31 - 107 - 61);

			sprites[81].draw(canvas, drawX + 143, drawY + 150);
			sprites[81].advance();
		} else if (dragDeltaY == 0) {
			// Screen 0 shifts the panel and text 80 px right.
			sprites[162].draw(canvas, drawX + 80, drawY + 44);
			sprites[81].draw(canvas, drawX + 143, drawY + 150);
			sprites[81].advance();
			int textId = 2131231010 + (dragDeltaY + 0);
			GameDataFiles.drawLabel(GameDataFiles.getStringResource(textId), drawX - 116 + 80, drawY
					- 31);
		} else {
			sprites[162].draw(canvas, drawX, drawY + 44);
			sprites[81].draw(canvas, drawX + 143, drawY + 150);
			sprites[81].advance();

			int textId = 2131231010 + (dragDeltaY + 0);
			GameDataFiles.drawLabel(GameDataFiles.getStringResource(textId), drawX - 116, drawY
					- 31);
		}
	}

	private static void updateSprites(int objectIdx) {
		objectIdx = objectSlot(objectIdx);
		short groupSize = groupSizes[objectIdx];
		Monster[] group = actorGrid[objectIdx];

		int cnx = 0;

		// Holds the indices whose tryShoot succeeded and is handed to monstersAttack with cnx as
		// the count; at most 10 fit per call.
		int[] changex = new int[10];
		for (int i8 = 0; i8 < groupSize; i8++) {
			if (group[i8].tryShoot(cnx)) {
				changex[cnx++] = i8;
			}
			Monster srcActor = group[i8];
			// Only actors that pass the bounds test relative to the camera are animated and moved,
			// but tryShoot above still runs for every actor in the group.
			if (Monster.inMapBounds(srcActor.x - cameraX2,
					srcActor.y - cameraY2)) {
				PlayerController pc = player;
				short spriteId = spriteIds[srcActor.kind];
				SpriteSet spriteSet = actions[spriteId];
				Item monster = monsterItems[srcActor.type];
				byte movementSpeed = monster.nWalkMove[0];
				// The frame wraps once it reaches the current anim's frame count, e.g. with 4
				// frames it runs 0, 1, 2, 3, 0.
				if (spriteSet.groupCounts[srcActor.animId] <= ++srcActor.frame) {
					srcActor.frame = 0;
				}

				switch (srcActor.state) {
				case 1:
					srcActor.x = GameDataFiles
							.addOrSubtract(srcActor.facingRight,
									srcActor.x,
									movementSpeed);
					// walking falls through to the idle logic
				case 0: {
					if (++srcActor.turnTimer >= 254) {
						srcActor.turnTimer--;

						// A roll of 0-999 gives 10% stay idle, 20% turn around, 70% walk. The next
						// decision comes after the remainder in ticks, e.g. roll 523 walks with
						// timer 254 - 23 = 231, which is 23 ticks.
						int defaultRandom = GameDataFiles.randomBelow(1000);
						if (defaultRandom < 100) {
							srcActor.setState(0);
							srcActor.turnTimer = 254
									- (defaultRandom % 5);
						} else if (defaultRandom < 300) {
							srcActor.facingRight = !srcActor.facingRight;
							// The low bit of anim is the facing, 1 for right and 0 for left, so
							// anim 7 turned left becomes 6.
							int newAnim = (srcActor.animId & 0xfe)
									+ (srcActor.facingRight ? 1 : 0);
							if (newAnim > 200) {
								Log2.error("anm is too larger ... error");
							}
							if (srcActor.animId != newAnim) {
								srcActor.animId = newAnim;
								srcActor.frame = 0;
							}
							srcActor.turnTimer = 254
									- (defaultRandom % 5);
						} else {
							srcActor.setState(1);
							srcActor.turnTimer = 254
									- (defaultRandom % 50);
						}
					}
					// Distances in y are compared in 16-unit rows. The actor chases within 5 rows
					// and chaseRange, and attacks only on the same or adjacent row within
					// attackRange.
					int dy = GameDataFiles.absValue((pc.posY >> 4)
							- (srcActor.y >> 4));
					if (dy < 5) {
						int dx = GameDataFiles.absValue(pc.posX
								- srcActor.x);
						if (dx < monster.nDetDist) {
							srcActor.facingRight = pc.posX > srcActor.x;
							if (dx < monster.nAttDist
									&& (dy == 0 || dy == 1)) {

								srcActor.setState(5);
							} else {
								srcActor.setState(2);
							}
						}
					}
					break;
				}
				case 2:
				case 3: {
					srcActor.facingRight = pc.posX > srcActor.x;
					int newAnim = (srcActor.animId & 0xfe)
							+ (srcActor.facingRight ? 1 : 0);
					if (newAnim > 200) {
						Log2.error("anm is too larger ... error");
					}
					if (srcActor.animId != newAnim) {
						srcActor.animId = newAnim;
						srcActor.frame = 0;
					}
					// Here dx and dy are signed, so dy == 1 means the player is one row below.
					int dx = (pc.posX >> 4)
							- (srcActor.x >> 4);
					int dy = (pc.posY >> 4)
							- (srcActor.y >> 4);
					if (dy > 0) {
						srcActor.y += movementSpeed;
					} else if (dy < 0) {
						srcActor.y -= movementSpeed;
					}
					// moving diagonally halves the horizontal step
					int step = (dy != 0 ? movementSpeed >> 1
							: movementSpeed);
					if (dx > 0) {
						srcActor.x += step;
					} else if (dx < 0) {
						srcActor.x -= step;
					}
					int sr = GameDataFiles.absValue(pc.posX
							- srcActor.x);
					if (sr < monster.nAttDist
							&& (dy == 0 || dy == 1)) {

						srcActor.setState(5);
						break;
					}
					if (dy <= 6 && sr <= 300) {
						break;
					}
					// The parity of the distance picks idle (0) or walk (1).
					srcActor.setState((sr & 1) + 0);

					srcActor.crit = 0;
					srcActor.turnTimer = 254;
					break;
				}
				case 5:
					// Bit 0x80 marks the recovery after an attack. The actor only turns to face
					// the player until the timer runs out, then it either chases or wanders if the
					// player is beyond chaseRange.
					if ((srcActor.flags & 0x80) == 128) {
						srcActor.facingRight = pc.posX > srcActor.x;
						int newAnim = (srcActor.animId & 0xfe)
								+ (srcActor.facingRight ? 1 : 0);
						if (newAnim > 200) {
							Log2.error("anm is too larger ... error");
						}
						if (srcActor.animId != newAnim) {
							srcActor.animId = newAnim;
							srcActor.frame = 0;
						}

						if (++srcActor.turnTimer >= 254) {
							srcActor.turnTimer--;

							int dx = GameDataFiles.absValue(pc.posX
									- srcActor.x);
							int defaultRandom = GameDataFiles.randomBelow(1000);
							if (dx >= monster.nDetDist
									&& srcActor.crit != 3) {
								srcActor.facingRight = (defaultRandom & 1) != 0;
								srcActor.setState((defaultRandom > 500 ? 1
										: 0) + 0);

								srcActor.turnTimer = 254;
								break;
							}
							srcActor.setState(2);
							srcActor.turnTimer = 254
									- (defaultRandom % 5);
						}
						break;
					}
					// The attack ends when the frame falls behind the ticking timer. Recovery then
					// lasts attackCooldown ticks, e.g. cooldown 30 gives timer 224, which reaches
					// 254 after 30 ticks.
					if (srcActor.frame < srcActor.turnTimer++) {
						srcActor.setAnimFromTable(0);
						int newAnim = srcActor.animId
								+ (srcActor.facingRight ? 1 : 0);
						if (newAnim > 200) {
							Log2.error("anm is too larger ... error");
						}
						if (srcActor.animId != newAnim) {
							srcActor.animId = newAnim;
							srcActor.frame = 0;
						}
						srcActor.frame = 0;
						srcActor.flags |= 0x80;
						srcActor.turnTimer = 254
								- monster.nDelayAtt;
						break;
					}
					if (srcActor.type != 54
							&& srcActor.type != 83) {
						if (GameDataFiles.testBit(
								monster.nAttFrame,
								srcActor.frame)) {
							srcActor.attackIfInRange(monster);
						}
						break;
					}
					// these two kinds spawn an effect on frame 3
					if (srcActor.frame == 3) {
						int effectTag = srcActor.flags;

						Monster.enqueueEffect(
								spriteSet,
								srcActor.animId + 2,
								-1, 4, srcActor.x,
								srcActor.y);
						lastEffect.flags = srcActor.type;
					}
					break;
				case 7:
				case 13: {
					// Knockback moves against the facing: 1 unit in phase 0, otherwise 2, or 3
					// when weight is 24 or more.
					if (srcActor.crit != 0) {
						if (monster.nHalf < 24) {
							srcActor.x = GameDataFiles
									.addOrSubtract(srcActor.facingRight,
											srcActor.x,
											-2);
						} else {
							srcActor.x = GameDataFiles
									.addOrSubtract(srcActor.facingRight,
											srcActor.x,
											-3);
						}
					} else {
						srcActor.x = GameDataFiles
								.addOrSubtract(srcActor.facingRight,
										srcActor.x,
										-1);
					}
					int previousFrame = srcActor.frame;

					srcActor.clampX();
					// Once the timer reaches the frame count, the frame is held on the last frame.
					// One tick later the actor dies (state 8) if hp is 0, otherwise it resumes
					// chasing with attackPhase 3.
					if (spriteSet.groupCounts[srcActor.animId] <= srcActor.turnTimer) {
						srcActor.turnTimer++;
						srcActor.frame = spriteSet.groupCounts[srcActor.animId] - 1;
						if (srcActor.turnTimer >= spriteSet.groupCounts[srcActor.animId] + 1) {
							if (srcActor.hp == 0) {
								srcActor.setState(8);
								srcActor.crit = 0;
								break;
							}
							srcActor.setState(3);
							srcActor.crit = 3;
						}
						break;
					}
					srcActor.turnTimer++;
					break;
				}
				case 8:
					// A negative x marks a parked actor. Actors below activeCount are re-parked at
					// -100 with full hp. Others respawn at home only when home lies more than 30
					// px outside the view, so the respawn is never seen.
					if (srcActor.x < 0) {
						// respawn at the home spot once it is off screen
						if (++srcActor.turnTimer > 250) {

							if (i8 >= activeCount) {
								int ox = srcActor.cooldown - cameraX2;
								if (ox < -30 || ox > viewWidth + 30
										|| srcActor.stepCount - cameraY2 < -30
										|| srcActor.stepCount - cameraY2 >= viewHeight + 30) {
									srcActor.setState(0);
									srcActor.x = srcActor.cooldown;
									srcActor.y = srcActor.stepCount;
									srcActor.hp = monster.nHP;
								}

							} else {
								srcActor.hp = monster.nHP;
								srcActor.x = -100;
								srcActor.flags = 0;
							}
							srcActor.turnTimer = 254;
						}
						break;
					}
					// activeCount2 drops once per death of an actor below activeCount and never
					// below zero.
					if (i8 < activeCount
							&& srcActor.frame == 0 && activeCount2 > 0) {
						activeCount2--;
					}
					if (srcActor.frame < srcActor.turnTimer++) {
						srcActor.x = -100;
						srcActor.crit = 0;
						break;
					}
					if (srcActor.frame == 5) {
						SoundEffects.scheduleEffect(3);
					}
					break;

				case 14: {
					if (srcActor.frame >= actions[spriteIds[srcActor.kind]].groupCounts[srcActor.animId]) {
						srcActor.frame--;
					}

					// The push back grows with the timer, e.g. timer 2 moves 16 units. The actor
					// is parked once it is more than 30 px outside the view.
					srcActor.x = GameDataFiles
							.addOrSubtract(srcActor.facingRight, srcActor.x,
									-(srcActor.turnTimer++ << 3));
					int ox = srcActor.x - cameraX2;
					if (ox >= -30 && ox <= viewWidth + 30) {
						break;
					}
					srcActor.setState(8);
					srcActor.x = -100;
					break;
				}
				default:
					break;
				}
				// Dead and parked states (8 and above) skip the wall check and physics.
				if (srcActor.state < 8) {
					// turn around at a wall tile
					if (getTileFlags(srcActor.x, srcActor.y) == 10) {
						int n32 = srcActor.x;
						int sp8;
						if (srcActor.facingRight) {
							sp8 = (n32 & 0xfff0) - 2;
						} else {
							n32 += 16;
							sp8 = (n32 & 0xfff0) + 2;
						}
						srcActor.x = sp8;

						srcActor.facingRight = !srcActor.facingRight;
						int newAnim = (srcActor.animId & 0xfe)
								+ (srcActor.facingRight ? 1 : 0);
						if (newAnim > 200) {
							Log2.error("anm is too larger ... error");
						}
						if (srcActor.animId != newAnim) {
							srcActor.animId = newAnim;
							srcActor.frame = 0;
						}
						srcActor.turnTimer = 254;
					}
					srcActor.followWallTurn();
				}
			}
		}
		Monster.monstersAttack(group, changex, cnx);
	}

	private static void drawCursor(int gx, int gy) {
		drawSelectionMarker(gx, gy);
		canvas.setRgb(255, 255, 255);
		// A 16x16 white outline centred on the point, with a 12x12 coloured outline inset by 2
		// inside it.
		canvas.drawRect(gx - 8, gy - 8, 16, 16);
		canvas.setRgb(123, 153, 49);
		canvas.drawRect(gx - 8 + 2, gy - 8 + 2, 12, 12);
	}

	/**
	 * Rebuilds the item store, removes slot files left by an interrupted save, then loads settings
	 * or writes defaults. The temp.dat check must come before base is used.
	 */
	private static void loadSaveFiles() {
		byte base[] = GameDataFiles.readDataFile(0);

		PlayerStats.bonusValues = new int[3];
		PlayerStats.spareItems = new Item[48];
		for (int i13 = 0; i13 < 48; i13++) {
			PlayerStats.spareItems[i13] = new Item();
		}
		PlayerStats.spareGrid = new Item[3][];
		for (int i13 = 0; i13 < 3; i13++) {
			PlayerStats.spareGrid[i13] = new Item[48];
			for (int i15 = 0; i15 < 48; i15++) {
				PlayerStats.spareGrid[i13][i15] = new Item();
			}
		}
		PlayerStats.slotCount = 0;
		// a leftover temp marker means an interrupted save: drop the slot files
		if (GameDataFiles.fileExists("temp.dat")) {
			for (int i13 = 0; i13 < 9; i13++) {
				String fn = i13 + ".dat";
				if (GameDataFiles.fileExists(fn)) {
					GameDataFiles.deleteFile(fn);
				}
			}

			GameDataFiles.deleteFile("temp.dat");
			if (GameDataFiles.fileExists("00.dat")) {
				base = GameDataFiles.readDataFile(0xf0);
			}
		}
		// A settings byte 10 of 0xff, the -1 written by the defaults, removes 7.dat.
		if (base != null && (base[10] & 0xff) == 255
				&& GameDataFiles.fileExists("7.dat")) {
			GameDataFiles.deleteFile("7.dat");
		}

		if (!GameDataFiles.fileExists("4.dat")) {
			GameDataFiles.saveIntSlot(0, 0);
		}
		if (!GameDataFiles.fileExists("5.dat")) {
			GameDataFiles.saveDataFile(5, saveData, 1);
		}

		if (base != null && !GameDataFiles.fileExists("temp.dat")) {
			GameDataFiles.copyBytes64(saveData, base);
			GameDataFiles.loadProgress(true);
		} else {
			// default settings
			GameDataFiles.clearBytes(saveData, 64);
			saveData[0] = 1;
			saveData[1] = 1;
			saveData[2] = 3;
			saveData[3] = 1;
			saveData[4] = 2;
			saveData[10] = -1;
			GameDataFiles.saveDataFile(0, saveData, 64);
		}

		// Volume is level times 25, so the default level 3 gives 75.
		SoundEffects.soundEnabled = saveData[2] * 25;
		SoundManager.setBgmVolume(SoundEffects.soundEnabled);
		SoundManager.setFxVolume(SoundEffects.soundEnabled);
		byte[] savedCopy = saveData;
		GameDataFiles.doNothing();
	}
    static int dialogX;
    static short[] extraActors;

    MainActivity context;

    /**
     * 加载逻辑，每次调用推进一步
     * 
     * <p><b>步骤：</b></p>
     * switch(frameIndex){
        case 0： 停止音乐，创建精灵数组
        case 2：读取存档中的人物外观，无存档时使用默认
        case 5：创建动画图片表
        case 8：创建各界面及其区域
        case 10：加载常用动画精灵
        case 11：加载图标 iconHP
        case 12：初始化商店
        case 49：加载游戏状态
        default：回收内存
     * }
     * 
     * <br>{@code frameIndex=50} 进入下一阶段
     */
    private static void advanceLoading() 
    {

        String msg = " ***loading***  " + frameIndex;
        Log2.release();
        
        switch (frameIndex)
        {
            
        case 0:
            //停止所有音乐
            SoundManager.stopAll();
            if (sprites == null) {
                sprites = new Animator[190];
            }
            break;
        
        case 1:
        case 3:
        case 4:
        case 7:
        case 9:
        case 13:
            break;
            
        case 2:
            // This is read before the branch, so resourceId is set whether or not a save exists.
            resourceId = GameDataFiles.randomBelow(34);
            if (hasSaved) {
                PlayerController.loadEffectPalette(saveData[7]);
                PlayerController.loadPaletteBlock7(saveData[8]);
                PlayerController.loadSpriteFile("255_body" + (int) saveData[5] + ".bm", 0);
                // Head files are numbered five per body: body 2 with head 3 loads "255_head13.bm".
                // Save bytes are signed, so a value above 127 puts a negative number in the name.
                PlayerController.loadSpriteFile("255_head" + (saveData[5] * 5 + saveData[6]) + ".bm", 0);
                break;
            }
            MenuScreen.resetGame();
            break;
            
        case 5:
            if (Item2.images == null) {
                Item2.images = new BitmapImage2[12][];
            }
            break;
            
        // The first GameSprite argument takes values that toBitFlag returns, such as 262160 for
        // 18; 117, 103 and 104 are outside that set. Slots that are never assigned stay null: gs
        // entries 14 to 16 and gs4 entry 6.
        case 8:
            new Screen(1);
            GameSprite[] gs = new GameSprite[17];
            
            gs[0] = new GameSprite(IKey.KEY_1, 0, centerY2, 54, 53);
            gs[1] = new GameSprite(IKey.KEY_3, centerX2 - 165, centerY2 + 9, 55, 73);
            gs[2] = new GameSprite(IKey.KEY_LEFT, 0, centerY2 + 55, 36, 105);
            gs[3] = new GameSprite(IKey.KEY_RIGHT, centerX2 - 169, centerY2 + 85, 58, 75);
            gs[4] = new GameSprite(IKey.KEY_UP, centerX2 - 204, centerY2 + 56, 35, 65);
            gs[5] = new GameSprite(IKey.KEY_DOWN, centerX2 - 204, centerY2 + 124, 35, 37);
            gs[6] = new GameSprite(IKey.KEY_SELECT, centerX2 + 147, centerY2 + 100, 91, 59);
            gs[7] = new GameSprite(IKey.KEY_CLR, centerX2 - 39, centerY2 + 108, 78, 54);
            // The right-hand column of five 42-pixel buttons starts 68 pixels from the right edge
            // and steps down 48 pixels, leaving 6 pixels between buttons.
            gs[8] = new GameSprite(IKey.KEY_POUND, screenWidth - 47 - 21, 21, 42, 42);
            gs[9] = new GameSprite(IKey.KEY_0, screenWidth - 47 - 21, 21 + 48, 42, 42);
            gs[10] = new GameSprite(IKey.KEY_STAR, screenWidth - 47 - 21, 21 + 48 * 2, 42, 42);
            gs[11] = new GameSprite(IKey.KEY_9, screenWidth - 47 - 21, 21 + 48 * 3, 42, 42);
            gs[12] = new GameSprite(IKey.KEY_7, screenWidth - 47 - 21, 21 + 48 * 4, 42, 42);
            
            // This is the horizontal centre of that column. With screenWidth 800 the buttons span
            // 732 to 774 and menuX is 753.
            menuX = screenWidth - 47;
            
            gs[13] = new GameSprite(IKey.KEY_SOFT1, 5, 25, 42, 42);
            
            new Screen(2);
            GameSprite[] gs1 = new GameSprite[2];
            // The two 99-pixel buttons end and start 10 pixels either side of centerX2, leaving a
            // 20-pixel gap centred on the screen.
            gs1[0] = new GameSprite(IKey.KEY_LEFT, centerX2 - 110 + 1, centerY2, 99, 37);
            gs1[1] = new GameSprite(IKey.KEY_RIGHT, centerX2 + 10, centerY2, 99, 37);
            
            // Uses the same two-button layout as screen 2.
            new Screen(46);
            GameSprite[] gs2 = new GameSprite[2];
            gs2[0] = new GameSprite(IKey.KEY_LEFT, centerX2 - 110 + 1, centerY2, 99, 37);
            gs2[1] = new GameSprite(IKey.KEY_RIGHT, centerX2 + 10, centerY2, 99, 37);
            
            new Screen(3);
            GameSprite[] gs3 = new GameSprite[2];
            gs3[0] = new GameSprite(IKey.KEY_POUND, screenWidth - 100, 0, 100, 80);
            // This is a full-width strip whose bottom edge lies exactly on screenHeight2.
            gs3[1] = new GameSprite(IKey.KEY_SELECT, 0, screenHeight2 - 85, screenWidth, 85);
            
            new Screen(4);
            GameSprite[] gs4 = new GameSprite[13];
            gs4[0] = new GameSprite(IKey.KEY_LEFT, centerX2 - 239, centerY2 + 18, 37, 68);
            gs4[1] = new GameSprite(IKey.KEY_RIGHT, centerX2 - 168, centerY2 + 18, 45, 68);
            gs4[2] = new GameSprite(IKey.KEY_UP, centerX2 - 210, centerY2 - 34, 50, 68);
            gs4[3] = new GameSprite(IKey.KEY_DOWN, centerX2 - 210, centerY2 + 71, 50, 68);
            gs4[4] = new GameSprite(IKey.KEY_SELECT, centerX2 + 180, centerY2, 56, 56);
            gs4[5] = new GameSprite(IKey.KEY_CLR, centerX2 + 180, centerY2 - 68, 56, 56);
            gs4[7] = new GameSprite(IKey.KEY_1, centerX2 - 167, centerY2 - 121, 56, 56);
            gs4[8] = new GameSprite(IKey.KEY_3, centerX2 + 111, centerY2 - 121, 56, 56);
            gs4[9] = new GameSprite(IKey.KEY_STAR, centerX2 + 123, centerY2 + 36, 56, 56);
            gs4[10] = new GameSprite(IKey.KEY_POUND, centerX2 + 123, centerY2 + 100, 56, 56);
            gs4[11] = new GameSprite(IKey.KEY_0, centerX2 + 123, centerY2 - 30, 56, 56);
            gs4[12] = new GameSprite(117, centerX2 - 37, centerY2 - 159, 95, 83);
            
            new Screen(64);
            GameSprite[] gs5 = new GameSprite[2];
            gs5[0] = new GameSprite(103, centerX2 - 172, centerY2 + 62, 108, 50);
            gs5[1] = new GameSprite(104, centerX2 + 62, centerY2 + 62, 108, 50);
            
            new Screen(65);
            GameSprite[] gs6 = new GameSprite[2];
            gs6[0] = new GameSprite(103, centerX2 - 172, centerY2 + 62, 108, 50);
            gs6[1] = new GameSprite(104, centerX2 + 62, centerY2 + 62, 108, 50);
            
            new Screen(66);
            GameSprite[] gs7 = new GameSprite[1];
            gs7[0] = new GameSprite(104, centerX2 + 62, centerY2 + 62, 108, 50);
            
            new Screen(5);
            GameSprite[] gs8 = new GameSprite[6];
            gs8[0] = new GameSprite(IKey.KEY_LEFT, centerX2 - 239, centerY2 + 18, 37, 68);
            gs8[1] = new GameSprite(IKey.KEY_RIGHT, centerX2 - 168, centerY2 + 18, 41, 68);
            gs8[2] = new GameSprite(IKey.KEY_UP, centerX2 - 206, centerY2 - 34, 41, 68);
            gs8[3] = new GameSprite(IKey.KEY_DOWN, centerX2 - 206, centerY2 + 71, 41, 68);
            gs8[4] = new GameSprite(IKey.KEY_SELECT, centerX2 + 180, centerY2, 56, 56);
            gs8[5] = new GameSprite(IKey.KEY_CLR, centerX2 + 180, centerY2 - 68, 56, 56);
            
            break;
            
        //加载常用的 ui2_small，effect2，fangxiangjian_small 动画
        case 10:
            // The array is allocated here too, so this step does not rely on step 0 having run.
            if (sprites == null) {
                sprites = new Animator[190];
            }
            SpriteSet2 anmSpriteTool = new SpriteSet2("ui2_small.anm");
            // Slots 4 to 8 get five separate sprites of the same animation 21.
            for (int i = 0; i < 5; i++) {
                sprites[4 + i] = new Animator(anmSpriteTool, 21);
            }
            sprites[9] = new Animator(anmSpriteTool, 5);
            sprites[10] = new Animator(anmSpriteTool, 1);
            sprites[11] = new Animator(anmSpriteTool, 0);
            sprites[12] = new Animator(anmSpriteTool, 0);
            sprites[13] = new Animator(anmSpriteTool, 2);
            sprites[14] = new Animator(anmSpriteTool, 3);
            sprites[23] = new Animator(anmSpriteTool, 4);
            sprites[24] = new Animator(anmSpriteTool, 11);
            sprites[25] = new Animator(anmSpriteTool, 11);
            sprites[26] = new Animator(anmSpriteTool, 11);
            sprites[15] = new Animator(anmSpriteTool, 8);
            
            SpriteSet2 effectAnmTool = new SpriteSet2("effect2.anm");
            sprites[27] = new Animator(effectAnmTool, 0);
            
            SpriteSet2 small = new SpriteSet2("fangxiangjian_small.anm");
            sprites[29] = new Animator(small, 0);
            break;
            
        case 11:
            if (uiSprites == null) {
                uiSprites = new BitmapImage2[4];
            }
            uiSprites[0] = BitmapImage2.loadFromPath("iconHP.png");
            break;
        case 12:
            ShopScreen.init();
            break;
            
        case 49:
            gameState.loadGameState();
            break;
            
        // Steps 6 and 14 to 48 land here, so each of those calls collects garbage.
        default:
            GameDataFiles.collectGarbage();
            break;
        }
        
        // With resourcesLoaded false the counter is set back to 1 after every call, so each call repeats
        // the empty step 1, and steps from 2 onward only run when resourcesLoaded is true.
        frameIndex++;
        //未设置 resourcesLoaded 时停在这一步
        if(!resourcesLoaded && frameIndex == 2){
            frameIndex--;
        }
        // Step 49 has just run when the counter reaches 50. Effects are released before switching
        // to state 9.
        if(frameIndex >= 50) 
        {
            LoginManager.listenerReady = false;
            releaseEffects();
            switchState(9);
        } 
    }
    
    /**
     * Draws every actor in the linked list actorChain[pass]; pass selects list 0 or 1.
     */
    private static void drawLayer(int pass) 
    {
        Monster actor = actorChain[pass];
        while (actor != null) 
        {
            // Positions are relative to the camera. Actors that fail inMapBounds are skipped, but
            // the walk still follows next to the end of the list.
            int px = actor.x - cameraX2, py = actor.y - cameraY2;//计算屏幕坐标，判断是否可视范围
            if (Monster.inMapBounds(px, py)) 
            {
                // A negative frame is clamped to 0 and written back to the actor.
                if (actor.frame < 0) actor.frame = 0;
                SpriteSet bank = actor.animBank;
                int newPalId = actor.animIndex;
                // animIndex values 7 to 13 map onto palettes 0 to 6. Negative indexes and those
                // above paletteCount leave the palette as it was. The index is stored on the
                // shared bank, so it carries over to later actors that use the same bank.
                if (newPalId > 6) newPalId -= 7;
                
                //强制更换调色板
                if(newPalId >=0 && newPalId <= bank.paletteCount){
                    bank.paletteIndex = newPalId;
                }
                if(pass == 1 && actor.type == 99){
                    bank.drawFrame(canvas, actor.animId, actor.frame, px, py);
                }
                else{
                    bank.drawFrame(canvas, actor.animId, actor.frame, px, py);    
                }
            }
            actor = actor.next;
        }
    }
    
    /**
     * Maps 14 fixed keys onto the consecutive indexes 80 to 93. Any other key returns -1, which
     * callers must test before using it as an index.
     */
    private static int getSpriteIndex(int key)
    {
        int value = -1;
        switch (key) 
        {
        case 4: value = 80; break;
        case 9: value = 81; break;
        case 15: value = 82; break;
        case 25: value = 83; break;
        case 33: value = 84; break;
        case 39: value = 85; break;    
        case 56: value = 86; break;
        case 61: value = 87; break;
        case 74: value = 88; break;
        case 77: value = 89; break;
        case 83: value = 90; break;
        case 87: value = 91; break;
        case 101: value = 92; break;
        case 102: value = 93; break;
        }
        return value;
    }
    
    private static void loadPalettes() 
    {
        byte[][] palBytes = new byte[2][];
        int i = 0;
        for (; i < 2; i++) 
        {
            // Loads pal00.act into palettes[0] and pal01.act into palettes[1].
            GameDataFiles.loadResource("pal0" + i + ".act");
            palBytes[i] = new byte[768];
            // An .act colour table holds 256 colours of 3 bytes each, which is 768 bytes, decoded
            // into 256 ints per palette.
            GameDataFiles.readFully(palBytes[i], 768);
            palettes[i] = new int[256];
            decodeColors(palettes[i], palBytes[i], 256);
        }
    }
    
    /**
     * Inputs 0 to 15, 21, 22, 24 and 25 give 1 shifted left by the input. Inputs 16 to 20 also
     * carry a lower bit: 16 gives 65540, which is 65536 + 4, and 17 gives 131328, which is 131072
     * + 256. A test for that lower flag therefore also matches these results. Input 23, and
     * anything outside 0 to 25, comes back unchanged.
     */
    private static int toBitFlag(int keyIndex) 
    {
        switch (keyIndex) 
        {
        case 0:
            keyIndex = 1;
            break;
        case 1:
            keyIndex = 2;
            break;
        case 2:
            keyIndex = 4;
            break;
        case 3:
            keyIndex = 8;
            break;
        case 4:
            keyIndex = 16;
            break;
        case 5:
            keyIndex = 32;
            break;
        case 6:
            keyIndex = 64;
            break;
        case 7:
            keyIndex = 128;
            break;
        case 8:
            keyIndex = 256;
            break;
        case 9:
            keyIndex = 512;
            break;
        case 10:
            keyIndex = 1024;
            break;
        case 11:
            keyIndex = 2048;
            break;
        case 12:
            keyIndex = 4096;
            break;
        case 13:
            keyIndex = 8192;
            break;
        case 14: 
            keyIndex = 16384;
            break;
        case 15:
            keyIndex = 32768;
            break;
        case 16:
            keyIndex = 65540;
            break;
        case 17:
            keyIndex = 131328;
            break;
        case 18:
            keyIndex = 262160;
            break;
        case 19:
            keyIndex = 524352;
            break;
        case 20:
            keyIndex = 1048608;
            break;
        case 21:
            keyIndex = 2097152;
            break;
        case 22:
            keyIndex = 4194304;
            break;
        case 24:
            keyIndex = 16777216;
            break;
        case 25:
            keyIndex = 33554432;
            break;
        }
        return keyIndex;
    }
    
    /**
     * Length of a script command's arguments, less skip: the script reader steps over a command
     * with it. Commands 4, 7, 8, 9 and 17 take 3, 6 and 13 take 8, 21 and 22 take 5, 15 takes 4,
     * 19 takes 1 and any other 2.
     */
    static int getSpriteOffset(int command, int skip) {
        switch (command) {
        case 4:
        case 7:
        case 8:
        case 9:
        case 17:
            command = 3;
            break;
        case 6:
        case 13:
            command = 8;
            break;
        case 21:
        case 22:
            command = 5;
            break;
        default:
            if (command == 15) {
                command = 4;
            } else if (command == 19) {
                command = 1;
            } else {
                command = 2;
            }
            break;
        }
        return command - skip;
    }

    static void releaseResources() 
    {
        if (dialogBytes != null) {
            dialogBytes = null;
        }
        if (bgmPlayer != null) {
            bgmPlayer.release();
            bgmPlayer = null;
        }
        if (actorChain != null) {
            // removeFromList returns the new head, so each loop runs until its list is empty. List
            // 1 is drained before list 0.
            while (actorChain[1] != null) { 
                actorChain[1] = Monster.removeFromList(actorChain[1], 1);
            }
            while (actorChain[0] != null) { 
                actorChain[0] = Monster.removeFromList(actorChain[0], 0);
            }
            actorChain = null;
        }
        // damageTable holds slotCount codes, read from last to first. Code 1 frees the two
        // backdrop images, 3 the map rows and tile images, 15 the player, and 2, 4 and 16 the
        // layerObjects rows. Any other code clears the actorGrid rows. damageTable must be
        // non-null whenever slotCount is above 0.
        int inddex = slotCount - 1;
        for (; inddex >= 0; inddex--) {
            int index = damageTable[inddex];
            if (index == 1) {
                if (foregroundImage != null) {
                    foregroundImage.recycle();
                    foregroundImage = null;
                }
                if (backgroundImage != null) {
                    backgroundImage.recycle();
                    backgroundImage = null;
                }
            } else if (index == 3) {
                // mapTiles and tileFlags must have mapHeight rows, and every tile image in both
                // halves of each layer must be non-null, because each one is recycled without a
                // check.
                for (int n = mapHeight - 1; n >= 0; n--) {
                    mapTiles[n] = null;
                    tileFlags[n] = null;
                }
                mapTiles = null;
                tileFlags = null;
                if (layerCount != 0) {
                    int i = layerCount - 1;
                    for (; i >= 0; i--) {
                        for (int n = 0; n < tileImages[i][0].length; n++) {
                            tileImages[i][0][n].recycle();
                            tileImages[i][0][n] = null;
                        }
                        tileImages[i][0] = null;
                        for (int n = 0; n < tileImages[i][1].length; n++) {
                            tileImages[i][1][n].recycle();
                            tileImages[i][1][n] = null;
                        }
                        tileImages[i][1] = null;
                    }
                    tileImages = null;
                }
            } else if (index == 15) {
                if (player != null) { 
                    player = null;
                }
            } else if (index == 2 || index == 4 || index == 16) {
                for (int n = 0; n < layerObjects.length; n++) {
                    if (layerObjects[n] != null) { 
                        layerObjects[n] = null;
                    }
                }
            } else {
                for (int n = 0; n < actorGrid.length; n++) {
                    if (actorGrid[n] != null) {
                        actorGrid[n] = null;
                    }
                }
            }
        }
        // These fields are cleared again after the loop, so they end up null even if no code named
        // them.
        if (actorGrid != null) {
            actorGrid = null;
            groupSizes = null;
        }
        if (layerObjects != null) {
            layerObjects = null;
            extraActors = null;
        }
        if (player != null) {
            player = null;
        }
        damageTable = null;
        itemIds = null;
        spriteIds = null;
        animationFrames = null;
        buffTimers = null; 
        if (actions != null) {
            int index2 = groupCount - 1;
            for (; index2 >= 0; index2--) {
                if (actions[index2] != null) {
                    actions[index2].release();
                    actions[index2] = null;
                }
            }
            actions = null;
        }
        itemIcons = null;
        itemCounts = null;
        extraIds = null;
        // This local shadows the static player field, which is already null at this point. It
        // releases the camera's sprites, so camera and every entry of skillSprites must be
        // non-null.
        PlayerController player = camera;
        player.baseSprite.release();
        player.effectSprite.release();
        player.comboSprite.release();
        player.itemSprite.release();
        player.buffSprite.release();
        int index3 = 0;
        for (; index3 < player.skillSprites.length; index3++) {
            player.skillSprites[index3].release();
        }
        gameState.release();
        // This local copy of the static field must be non-null; only its sprites may be null.
        PlayerState pet = GameScreen.pet;
        if (pet.sprites != null) {
            pet.sprites.release();
        }
        BitmapFont.clearCache();
    }
    public static Monster[] entities;
    public static int killCount;
    static short fadeLevel;
    static short[] tileData;
    static short[] actorCounts;
    public static int subMode;
    public static boolean onGround;
    public static int modeTimer;
    public static int selection;
    public static int scrollOffset;
    public static int money;
    public static int experience;
    public static CanvasPainter renderer;
    public static int playerLevel;
    public static int playTime;
    public static boolean soundEnabled;
    public static int saveSlot;
    public static int stageProgress;
    public static boolean vibrationEnabled = false;

    private void updateGame(){
    	
    	// Runs on every frame while hasUnlock is set, resetting the menu each time, and does not
    	// end this update.
    	if(hasUnlock)
    	{
    		// show the unlock screen and pause play
    		paused = true;
    		gameState.actionDone = true;
    		gameState.reset();
    		gameState.setFrame(0);
    		gameState.mode = 16;
    		MainActivity.unlockActive = true;
    		GameController.switchScreen(64);
    		gameState.phase = 1;
    		switchState(8);
    	} else {
    		MainActivity.unlockActive = false;
    	}
      
    	if (GameController.isKeyDown(IKey.KEY_CHEAT)) {
    		onGround = !onGround;
    		
    	} else if (GameController.isKeyDown(IKey.KEY_SELECTSTAGE)) {
    		// Remembers the current stage before switching to state 10.
    		mapId = currentStage;
    		switchState(10); 
    	}
    	

    	if (onGround) {
    		// freecam mode: only map scroll + clamp
    		if (GameController.isKeyPressed(IKey.KEY_LEFT)){
    			player.posX -= 20;
    		} else if (GameController.isKeyPressed(IKey.KEY_RIGHT)) {
    		    player.posX += 20;
    		} else if (GameController.isKeyPressed(IKey.KEY_UP)) {
    			player.posY -= 20;
    		} else if (GameController.isKeyPressed(IKey.KEY_DOWN)) {
    		     player.posY += 20;
    		}
    		// clamp to map bounds
    		if (player.posX < itemCount) {
    			player.posX =itemCount;
    		} else if (player.posX >= mapPixelWidth) {
    			player.posX =mapPixelWidth - 1;
    		}

    		if (player.posY < heroLevel) {
    			player.posY =heroLevel;
    		} else if (player.posY >= mapHeight2) {
    			player.posY =mapHeight2 - 1;
    		}

    		updateCamera();

    		return;
    	} else{
            short firstColor = animState;
            if (contactFlag == 0) {
                // This frame counter wraps to 0 instead of going negative, so the bit tests on it
                // (every 128th frame further down, 4-frame phases in projectile case 7) keep a
                // steady rhythm.
                cameraX = (cameraX + 1) & Integer.MAX_VALUE;
            }

            if (comboCounter > 0) {
               --comboCounter;
            } else {
                comboCounter = 0;
            }

            if (animFrame > 0) {
                // The countdown ends early once it is under 30 and any key is held. While it runs
                // with animLoops at 0, the rest of the update is skipped, and that includes the
                // frame it reaches zero.
                if (--animFrame == 0 || GameController.isAnyKeyHeld() && animFrame < 30) {
                    animLoops = 0;
                    animFrame = 0;
                }

                if (animLoops == 0) {
                    return;
                }
            }

            // After a script ends, scriptPos counts 10 frames down before an NPC can be talked to again.
            if (scriptPos > 0 && !scriptRunning) {
               --scriptPos;
            }

            updateCamera();
            player.handleInput();

            PlayerState companion = pet;
            if (companion.hitbox > 0) {
                Item companionDef = monsterItems[companion.hitbox - 1];
            
                PlayerController hero = player;
                // score holds the companion's x and lives its y; this flag is true when the player
                // is to its right.
                boolean playerToRight = hero.posX > pet.score;
                if (companion.kills > 0) {
                  --companion.kills;
                }
              
                if (companion.sprites != null) {
                    if (!paused && contactFlag == 0) {
                        if (companion.experience > 0) {
                        --companion.experience;
                        } else {
                        	companion.experience = 0;
                        }
                    }

                    if (companion.sprites.groupCounts[companion.frameSpeed] <= ++companion.frameTimer) {
                    	companion.frameTimer = 0;
                    }

                    if (camera.buffSprite.groupCounts[32] <= ++companion.animFrame) {
                    	companion.animFrame = 0;
                    }

                    // Distances are in 16-pixel tiles. For example, player x 160 and companion x
                    // 96 give 10 - 6 = 4 tiles.
                    int var3 =
                        GameDataFiles.absValue((hero.posX >> 4) - (companion.score >> 4));
                    int var8 =
                        GameDataFiles.absValue((hero.posY >> 4) - (companion.lives >> 4));
                  
                   // Beyond 3 tiles across, an idle or type 1 companion starts walking (type 2).
                   if (companion.moveType <= 1 && var3 > 3) {
                        companion.setMoveType(2);
                        companion.dirty = playerToRight;
                    }
              
                    // companion teleports to the player when left too far behind
                    if (companion.moveType != 9
                        && !hero.onGround
                        && hero.state < 15
                        && hero.hitTarget == null
                        && hero.state != 5
                        && (hero.state != 12
                            || hero.state == 5)
                        && (var3 > 6 || var8 > 2)) {
                        // ammo and shield keep the destination, because score and lives are
                        // overwritten during the teleport frames.
                        companion.ammo = hero.posX;
                        companion.shield = hero.posY;
                        companion.setMoveType(9);
                        companion.coins = 0;
                        Monster.enqueueEffectSlot(camera.buffSprite, 7, 30, -1, 3,
                                            companion.score, companion.lives, 0);
                        companion.level = '\u0152';
                        companion.experience = 40;
                        companion.experience = 18;
                    }

                    switch (companion.moveType) {
                        case 0:
                        	companion.dirty = playerToRight;
                            break;
                        case 2: {
                            byte[] var5 = companionDef.nWalkMove;
                            int var12 = companion.frameTimer;
                            companion.score =
                                GameDataFiles.addOrSubtract(
                                    playerToRight, companion.score, 6);
                            companion.dirty = playerToRight;
                            // Stop distance grows with the companion's power: above 50 it is 68
                            // px, above 40 it is 58 px, otherwise 48 px. Each frame it moves 6 px
                            // towards the player.
                            int stopDistance = companionDef.nEly > 50 ? 68 : (companionDef.nEly > 40 ? 58 : 48);
                        
                
                            if (GameDataFiles.absValue(hero.posX - companion.score) < stopDistance) {
                                companion.setMoveType(0);
                            }
                            break;
                        }
                        // Teleport sequence counted in coins frames. At frame 8 x becomes -100,
                        // which also skips the ground snap below because it needs x > 0. At 13 the
                        // arrival effect plays at the stored point, and at 20 the companion lands
                        // there and returns to move type 0.
                        case 9:
                            ++companion.coins;
                            if (companion.coins == 8) {
                                companion.score = -100;
                            } else if (companion.coins == 13) {
                                Monster.enqueueEffectSlot(camera.buffSprite, 7, 30, -1, 3, companion.ammo,
                                                    companion.shield, 0);
                            } else if (companion.coins == 20) {
                            	companion.setMoveType(0);
                            	companion.coins = 0;
                            	companion.score = companion.ammo;
                            	companion.lives = companion.shield;
                            	companion.level = 339;
                            	companion.experience = 40;
                            	companion.experience = 18;
                            }
                            break;
                        default:
                            break;
                    }
              
                    // snap the companion onto the ground tile below it
                    if (companion.score > 0 && companion.lives != 0) {
                        var3 = getTileFlags(companion.score, companion.lives);
                        var8 = companion.score;
                        int probeY = companion.lives;
                        // Flags 18 and 19 defer to the tile one row above or below, and y moves
                        // with it, so the floor checks below read that neighbouring tile.
                        if (var3 == 18) {
                            probeY -= 16;
                            var3 = getTileFlags(var8, probeY);
                        } else if (var3 == 19) {
                            probeY += 16;
                            var3 = getTileFlags(var8, probeY);
                        }
            
                        if (var3 >= 20 && var3 < 23) {
                            // Flags 20 to 22 are flat floors: y snaps to the top of its 16-pixel
                            // tile plus a per-flag offset picked by the flag's low two bits. Flag
                            // 20 gives 8, 21 gives 13 and 22 gives 4, so y 100 on flag 21 becomes
                            // 96 + 13 = 109.
                            companion.lives = (probeY & 0xfff0)
                                + (new int[]{8, 13, 4})[var3 & 3];
                        } else if (var3 > 30) {
                        	
                            companion.lives = findLandingY(var8, probeY);
                        } else if (var3 >= 23 && var3 <= 30) {
                            // Flags 23 to 30 become slope indices 0 to 7. Indices 0 to 3 shift the
                            // x offset right by one, so y moves half a pixel per pixel of x;
                            // indices 4 to 7 shift by zero. Bit 1 of the index decides whether y
                            // rises or falls as x grows.
                            var3 -= 23;
                            int slopeStartX = offsetPosition(var3, var8);
                            int slopeBaseY = alignPosition(var3, probeY);
                            int slopeShift = 1 - (var3 >> 2);
                            if ((var3 & 2) != 0) {
                                companion.lives = slopeBaseY + (companion.score - slopeStartX >> slopeShift);
                            } else {
                                companion.lives = slopeBaseY - (companion.score - slopeStartX >> slopeShift);
                            }
                        } else if (var3 < 10 || var3 == 10 || var3 == 11) {
                        	// Flags 0 to 11 push the companion out of the tile on x. When dirty is
                        	// set it goes to 2 px before this tile's start, otherwise to 2 px past
                        	// the next tile's start. For example, x 37 becomes 30 or 50.
                        	companion.score = companion.dirty
                                ? (companion.score & 0xfff0) - 2
                                : ((companion.score += 16) & 0xfff0) + 2;
                        }
                    }
                }
            }

            player.updatePhysics();
            // State 14 lasts 8 frames. On the frame it ends the hero goes back to state 0 with
            // anim 151, and objects, projectiles and stage logic are not updated that frame.
            if (player.state == 14
                && player.stateTimer > 7) {
                player.setState(0);
                if (player.animId != 151) {
                    player.animId = 151;
                    player.animFrame = 0;
                }
            } else {
                actorCount = 0;
                actorIndex2 = 0;

                int var1;
                Monster projectile;
                Item sourceDef;
                // Each used slot's type from damageTable picks the updater in updateObjects.
                for (var1 = 0; var1 < slotCount; ++var1) {
                    updateObjects(damageTable[var1]);
                } // end objs

                updateHero();
                projectile = activeSprite;
              
                while (projectile != null) {
              
                    PlayerController hero = player;
                    boolean facingRight = (projectile.animId & 1) != 0;
                    if (projectile.animBank.groupCounts[projectile.animId] <= ++projectile.frame) {
                        projectile.frame = 0;
                    }

                    sourceDef = monsterItems[projectile.flags];

                    boolean alive;
                    // turnTimer is incremented on every pass because the left operand is always
                    // evaluated. Only types 0 to 3 expire by this test, once frame is below the
                    // old turnTimer.
                    alive = !(projectile.frame < projectile.turnTimer++ && projectile.type < 4);
                    int screenX = projectile.x - cameraX2;
                    // Projectiles more than 50 px outside the view are removed.
                    if (screenX < -50 || screenX > viewWidth + 50) {
                        alive = false;
                    }

                    boolean hitsPlayer = false;

                    if (alive) {
                        switch(projectile.type){
                            case 0:
                                if (projectile.frame > 5) {
                                    projectile.x = GameDataFiles.addOrSubtract(facingRight, projectile.x, 16);
                                    //check for range intercept
                                    if (Monster.isPlayerInReach(projectile.x, projectile.y, 15)) {
                                        alive = false;
                                        hitsPlayer = true;
                                    }
                                }
                                break;
                            case 1:
                                if (projectile.frame > 2) {
                                    projectile.x = GameDataFiles.addOrSubtract(facingRight, projectile.x, 10);
                                    //check for range intercept
                                    if (Monster.isPlayerInReach(projectile.x, projectile.y, 15)) {
                                        alive = false;
                                        hitsPlayer = true;
                                    }
                                }
                                break;
                            case 2:
                                // Type 2 hits only on frames 14 and 15, on the player's tile row
                                // and within 50 px.
                                if ((projectile.frame == 14 || projectile.frame == 15) && projectile.y >> 4
                                    == hero.posY >> 4 && hero.posX >= projectile.x - 50 && hero.posX <= projectile.x + 50) {
                                    hitsPlayer = true;
                                }
                                break;
                            case 3:
                                // Type 3 follows the player and hits on frames 4, 6 and 8.
                                projectile.x = hero.posX;
                                projectile.y = hero.posY;
                                if (projectile.frame == 4 || projectile.frame == 6 || projectile.frame == 8) {
                                    hitsPlayer = true;
                                }
                                break;
                            case 4:
                                projectile.x = GameDataFiles.addOrSubtract(facingRight, projectile.x, 15);
                                //check for range intercept
                                if (Monster.isPlayerInReach(projectile.x, projectile.y, 45)) {
                                    alive = false;
                                    hitsPlayer = true;
                                }
                                break;
                            case 6:
                                // Source type 38 reaches 30 px up to anim 21 and 45 px above it, and
                                // lives by its timer from anim 24. Other sources reach 20 px and end
                                // once they leave the map on x.
                                int hitRange = projectile.flags == 38 ? (projectile.animId <= 21 ? 30 : 45) : 20;
                                if (projectile.flags == 38 && projectile.animId >= 24
                                    ? projectile.frame < projectile.turnTimer
                                    : projectile.x < 0 || projectile.x > mapPixelWidth) {
                                    alive = false;
                                }
                                projectile.x = GameDataFiles.addOrSubtract(facingRight, projectile.x, 15);
                                //check for range intercept
                                
                                if (Monster.isPlayerInReach(projectile.x, projectile.y, hitRange)) {
                                    alive =  false;
                                    hitsPlayer =  true;
                                }
                                
                                break;
                            case 7:
                                if (projectile.animId == 10) {
                                    // Anim 10 switches to 11 after more than 80 frames on a
                                    // 4-frame phase. Other anims end after 4 frames and release
                                    // the hero from state 1.
                                    if ((cameraX >> 2 & 1) == 1 && projectile.turnTimer > 80) {
                                        if (projectile.animId != 11) {
                                            projectile.animId = 11;
                                            projectile.frame = 0;
                                        }
                                        projectile.turnTimer = 0;
                                        projectile.frame = 0;
                                    }
                                } else if (projectile.turnTimer >= 4) {
                                    if (hero.state == 1) {
                                        hero.setState(0);
                                    }
                                    alive = false;
                                }
                                break;
                            case 8:
                                int[] phaseXOffset = {0, 33, 22, 15, 30, 0};
                                int[] phaseYOffset = {0, 11, 26, 21, 10, 0};
                                // turnTimer was already incremented at the liveness test, so a
                                // timer starting at 0 reaches here as at least 1. Phases 1 to 5
                                // index the offset tables at idx-1, and anything past 5 ends the
                                // projectile.
                                int idx = projectile.turnTimer;
                                int hitReach = 15;
                                if (idx > 5) {
                                    alive = false;
                                    break;
                                }
                                idx--;
                                facingRight = (projectile.animId & 1) != 0;
                                projectile.x = GameDataFiles.addOrSubtract(facingRight, projectile.x, phaseXOffset[idx]);
                                projectile.y = projectile.y + phaseYOffset[idx];
                                if (Monster.isPlayerInReach(projectile.x, projectile.y, hitReach)) {
                                    alive = false;
                                    hitsPlayer = true;
                                    break;
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    //Damage player if conditions are right
                    if (hitsPlayer) {
                        // Only states 11 and below take damage, so a hero already in hit state 12
                        // or down state 13 is not hit again.
                        if (hero.state <= 11) {
                            int damage = inventory.calcDamage(sourceDef);
                            int isWind = projectile.animId;
                            // For item 54, anim 20 adds half again and anim 24 keeps 80%. For
                            // example, 40 becomes 60 or 32.
                            if (sourceDef.m_nIndex == 54) {
                                if (projectile.animId == 20) {
                                    damage = damage + (damage >> 1);
                                } else if(projectile.animId == 24) {
                                    damage = (damage * 80) / 100;
                                }
                            }

                            // Type 2 ignores the computed value and takes half of max hp; type 3
                            // keeps 70%, so 40 becomes 28.
                            if (projectile.type == 2) {
                                damage = inventory.statSlots[0].height >> 1;
                            } else if (projectile.type == 3) {
                                damage = (damage * 70) / 100;
                            }

                            // Damage equal to hp leaves hp at 0 in state 12; only damage strictly
                            // greater sets state 13.
                            if (inventory.statSlots[0].width < damage) {
                                hero.setState(13);
                                inventory.statSlots[0].width = 0;
                            } else {
                                hero.setState(12);
                                inventory.statSlots[0].width -= damage;
                            }

                            Monster.drawDamage(13, hero.posX, hero.posY, damage, false);
                            
                            Monster.enqueueEffectSlot(hero.effectSprite, 7,
                                                GameDataFiles.randomBelow(4) + 13, -1, 3, hero.posX,
                                                hero.posY - 16, 0);
                        }
                    }

                    if (alive) {
                    	projectile = projectile.next;
                    } else {
                    	// unlink the finished projectile from the active list
                    	--mapFlag;
                       
                    		Monster prev = projectile.prev;
                    		Monster next = projectile.next;
                    		projectile = null;
                    		
                    		if (prev == null) {
                        		if (next != null) {
                        			next.prev = null;
                        			projectile = next;
                        		}
                        		activeSprite = projectile;
                        	} else {
                        		if (next != null) {
                        			next.prev = prev;
                        			projectile = next;
                        		}
                        		prev.next = projectile;
                        	}

                              
                              if (projectile == null) {
                                // When the removed node was last, the tail moves back to prev, or
                                // to null once the list is empty.
                                if (prev == null) {
                                  backgroundSprite = null;
                                } else {
                                  backgroundSprite = prev;
                                }
                              } else if (next == null) {
                                backgroundSprite = projectile;
                              }
                    }
                } // end mon

                updateActors();
                updateSprites();
                PlayerController hero = player;
                // attackTimer is cleared only after attackCount has reached 0.
                if (hero.attackCount > 0) {
                    --hero.attackCount;
                } else {
                	hero.attackTimer = 0;
                }

                hero = player;
                stageUpdate: {
                        // On stages 97 to 99, selectedIndex counts down, never below 0. Value 1
                        // starts scene 118, and value 0 puts the hero into state 14, which is
                        // released at the top of a later frame.
                        if (currentStage >= 97 && currentStage <= 99) {
                            if (!paused && contactFlag == 0) {
                                if (selectedIndex == 1) {
                                    showMessage(118, true);
                                } else if (selectedIndex == 0 && hero.state < 12) {
                                    nextMapId = 2;
                                    musicId = 56;
                                    hero.setState(14);
                                    Monster.enqueueEffectSlot(hero.effectSprite, 7, 12, -1, 1, hero.posX, hero.posY, 0);
                                    SoundEffects.scheduleEffect(27);
                                }

                                --selectedIndex;
                                if (selectedIndex < 0) {
                                    selectedIndex = 0;
                                }
                            }
                        } else if (currentStage >= 102 && currentStage <= 111) {
                            if (!paused && contactFlag == 0) {
                                ++charCount;
                                // Capped at 9999 so the displayed count does not grow without
                                // bound.
                                if (charCount > 9999) {
                                    charCount = 9999;
                                }
                            }
                        } else if (activeDialog != null) {
                            var1 = cursorPos[0];
                            int var25 = cursorPos[1];
                            int questId = PlayerStats.battleGrid[var1][var25].m_nQuestNum;
                            // the timer holds while the current stage is not among the unit's stages
                            if (selectedIndex
                                  == questItems[questId].m_nTimeLimit * 10) {
                                for (int mapSlot = 0; mapSlot < 6
                                    && questItems[questId].m_nMap[mapSlot] != currentStage; mapSlot++) {
                                    if (questItems[questId].m_nMap[mapSlot] == 0) {
                                        break stageUpdate;
                                    }
                                }
                            }
                            --selectedIndex;
                            if (selectedIndex < 0) {
                                selectedIndex = 0;
                                // When the countdown reaches zero, the unit of the open dialog is
                                // removed.
                                PlayerStats.removeUnit(activeDialog.m_nType);
                            }
                        }
                }
                        SoundEffects.update();
                        if (!paused && contactFlag == 0
                            && inventory.statSlots[0].width
                                < inventory.calcAttack() / 5) {
                            var1 = cameraX;
                            // Checked once every 128 frames, and only while hp is below a fifth of
                            // calcAttack(). An idle companion (experience 0) gets one of four
                            // levels, 274 to 277.
                            if ((var1 & 127) == 127) {
                                PlayerState var29 = pet;
                                int roll = GameDataFiles.randomBelow(4);
                                int newLevel = roll + 274;
                                if (var29.experience == 0) {
                                    var29.level = newLevel;
                                    var29.experience = 40;
                                }
                            }
                        }
            }
        }
    }
    
    private static void updateObjects(int type){
        int nearNpc;
        int heroRow;
        short rowCount;
        int npcRow;

        int pairAnim;

        
        objects:
        switch(type){
            case 1 :
                BitmapImage2 bgImg = backgroundImage;
                if (bgImg != null) {
                    
                	int imgWidth = bgImg.getWidth();
                	
                	// All three layers scroll only while layer 0's speed is positive.
                	if (scrollSpeeds[0] > 0) {
                        layerOffsets[0] -= scrollSpeeds[0];
                        // Layer 0 wraps by the image width and stays within (-width, 0]. With
                        // width 200 and speed 3, -199 becomes -202 and then -2. Layers 1 and 2
                        // restart at the screen's right edge once they fall behind the camera by
                        // mapPixelWidth.
                        if (layerOffsets[0] <= -imgWidth) {
                        	layerOffsets[0] += imgWidth;
                        }

                        layerOffsets[1] -= scrollSpeeds[1];
                        if (layerOffsets[1] + mapPixelWidth <= cameraX2) {
                            layerOffsets[1] = cameraX2 + viewportWidth;
                        }
                        
                        layerOffsets[2] -= scrollSpeeds[2] ;
                        if (layerOffsets[2] + mapPixelWidth <= cameraX2) {
                        	layerOffsets[2] = cameraX2 + viewportWidth;
                        }
                    }
                }
                break;
            case 11 :
                // Stages 102 to 111 use the simpler sprite update for this type.
                if (currentStage >= 102 && currentStage <= 111) {
                    updateSimpleSprites(type);
                } else {
                    updateMonsters(type);
                }
                break;
            case 8 :
                updateActorsInRow(type);
                break;
            case 18 :
                updateWanderersInRow(type);
                break;
            case 10 :
                updateMonstersInRow(type);
                break;
            case 17 :
                updateChasingMonsters(type);
                break;
            case 6 :
                updateDoors(type);
                break;
            case 7 :
                updateMonsterGroup(type);
                break;
            case 12 :
                updateSprites(type);
                break;
            case 13 :
                updateGroup(type);
                break;
            case 15 :
            case 16 :
            case 2 :
            case 3 :
            case 4 :
                break;
            case 5:
                int row;
                int npcIndex;
                PlayerController hero;
                short actionSet;
                Monster npc;
                Monster[] rowNpcs;
                // 255 marks that no NPC in this row is within talking reach.
                nearNpc = 255;
                row = objectSlot(type);
                rowCount = groupSizes[row];

                rowNpcs = actorGrid[row];

                for (npcIndex = 0; npcIndex < rowCount; ++npcIndex) {
                    npc = rowNpcs[npcIndex];
                    // NPCs outside the view are neither animated nor checked for interaction.
                    if (Monster.inMapBounds(npc.x - cameraX2,
                        npc.y - cameraY2)) {

                        hero = player;
                        actionSet = spriteIds[npc.kind];
                        ++npc.frame;
                        if (actions[actionSet].groupCounts[npc.animId] <= npc.frame) {
                            npc.frame = 0;
                        }

                        // Tile rows of the NPC and of the player's checkpointY, compared for the
                        // 210 to 212 objects.
                        npcRow = npc.y >> 4;
                        heroRow = hero.checkpointY >> 4;
          
                    if (npc.type < 100) {
                          int tileFlags = GameScreen.getTileFlags(hero.posX,
                              hero.posY);
                          // The low bit of animId is the facing: cleared faces left, set faces
                          // right. frame restarts only when the anim actually changes.
                          if (!hero.onGround && tileFlags >= 20) {
                              // turn the NPC towards the player
                              if (hero.posX < npc.x) {
                                  npc.facingRight = false;
                                  int anim = npc.animId;
                                  anim &= 0xfe;
                                  if (anim > 200) {
                               		  Log2.error("anm is too larger ... error");
                                  }
                                  if (npc.animId != anim)
                                  {
                                      npc.animId = anim;
                                      npc.frame = 0;
                                  }
                                  
                              } else {
                                  npc.facingRight = true;
                                  int anim = npc.animId;
                                  anim |= 1;
                                  if (anim > 200) {
                               		  Log2.error("anm is too larger ... error");
                                  }
                                  if (npc.animId != anim)
                                  {
                                      npc.animId = anim;
                                      npc.frame = 0;
                
                                  }
                              }

                        		// Within 13 px across on the same tile row the NPC is in reach.
                        		// The last such NPC in the row wins the name hint.
                        		if (GameDataFiles.isWithin(hero.posX,
                        				npc.x, 13,
                        				13)
                        				&& GameDataFiles.isSameTile(hero.posY,
                                                npc.y)) {
                                    isFlicking = true;
                                    confirmPending = true;
                                }

                        		if (GameController.isKeyDown(IKey.KEY_SELECT)) {
                                    if (hero.state < 12 && isFlicking
                                        && hero.phase == 0
                                        && !scriptRunning && scriptPos
                                            == 0) {
                                        // A script runs only if an npc_ file with the three-digit
                                        // type exists. isDragging is set either way and leaves the
                                        // whole switch, so no name hint is shown on that frame.
                                        if (!scriptRunning && actionCode
                                            == 0 && GameDataFiles.resourceExists("npc_"
                                            + GameDataFiles
                                                .formatIndex3(npc.type)
                                            + ".scd")) {
                                            SoundEffects.scheduleEffect(-1);
                                            hero.setState(0);
                                            startScript(npc.type, true);
                                        }
                                        isDragging = true;
                                    }
                        		}
                          }
            
          } else if (npc.type >= 210) {
            // Types 210 to 212 with an odd anim are moved to x -100 once the turn timer passes the
            // frame. With an even anim they react only on the player's tile row within 10 px.
            if (npc.type <= 212) {
              npc.spare = 128;
              if ((npc.animId & 1) == 1) {
                if (npc.x > 0) {
                  if (npc.frame < npc.turnTimer++) {
                	  npc.turnTimer = 0;

                	  npc.x = -100;
                  }
                }
              } else {
                if (heroRow == npcRow) {
                  if (npc.x - 10 < hero.posX) {
                    if (npc.x + 10 > hero.posX) {
                      if ((npc.animId & 1) == 0) {
                        if (hero.state >= 7
                            && hero.state
                            <= 9) {
                          // After 32 frames in states 7 to 9 the object switches to the odd anim
                          // of its pair, so it stops reacting.
                          if (hero.stateTimer >= 32) {
                            pairAnim = (npc.animId & 0xfe) + 1;
												if(pairAnim > 200){
													Log2.error("anm is too larger ... error");
												}
                            if (npc.animId != pairAnim) {
                            	npc.animId = pairAnim;
                              	npc.frame = 0;
                            }
                          }
                        } else if (hero.state <= 2
                            || hero.state == 6
                            && hero.animFrame == 0) {
                          cancelPending = true;

                          if (GameController.isKeyDown(IKey.KEY_SELECT)) {
                        	  // Maps the object type to pending action 7, 8 or 9; for example, 211
                        	  // gives 8.
                        	  hero.pendingAction
                                = npc.type - 210 + 7;
                          }
                        }
                      }

                    }
                  }
                }
              }
            }
          }
                    }

                        if (isFlicking) {
                            isFlicking = false;
                            nearNpc = npcIndex;
                        }

                        if (isDragging) {
                            isDragging = false;
                            break objects;
                        }
                }
                
                // show the name hint of the NPC next to the player
                if (nearNpc != 255) {
                	// A new hint is built only when none is showing or the old one has run out.
                	// Otherwise only the timer restarts, which keeps the current hint up.
                	if (hintActive == 0 || hintDuration > 31) {
                        messages[0] = itemLabel(6, null,
                            rowNpcs[nearNpc].type - 1, 0);
                        textBuffer = itemLabel(7, null,
                            rowNpcs[nearNpc].type - 1, 0);
                        if (textBuffer == null || textBuffer.length() == 0) {
                            bgY = 0;
                        } else {
                            bgY = 8;
                            currentItemName = gameState.labels2[166]
                                + textBuffer
                                + gameState.labels2[167];
                        }

                        hintActive = 1;
                        messageMode = -100;
                    }

                    hintTimer = 0;
                    hintDuration = 31;
                }
                
                break;
            default:
            	advanceFrames(type);
                break;
        }
    }
    public static CanvasPainter painter;

    private static void renderFrame() {
        int dw = viewWidth, dh = viewHeight + 0;
        PlayerController plr = player;
        if (closeAfterTick) {
            boolean c = false;
            if (plr.animFrame == 0) {
                if (plr.animId != 84 && plr.animId != 90) {
                    closeAfterTick = false;
                }
            } else {
                // Frame 6 of action 84 flashes white but keeps the flag set so frame 9 can flash
                // again; frame 9 of action 84 and frame 8 of action 90 flash and clear it.
                if (plr.animId == 84 && (plr.animFrame == 6 || plr.animFrame == 9) || (plr.animId == 90 && plr.animFrame == 8)) {
                    c = true;
                    if (plr.animFrame != 6) {
                        closeAfterTick = false;
                    }
                }
            }
            if (c) {
                // fill the whole screen white on these frames
                canvas.setRgb(255, 255, 255);
                canvas.drawRect(0, 0, screenWidth, screenHeight2);
                // A flash frame draws nothing else: no layers, HUD or hint text.
                return;
            }
        }

        // clip to the play area
        canvas.clipRect(0, 0, dw, dh);
        actorCount = 0;
        actorIndex2 = 0;
        // layers below the player; layer 9 also checks the tile under the player
        for (int j = 0; j < bonusCount; j++) {
            drawLayers(damageTable[j]);
            if (damageTable[j] == 9) {
                drawLayer(1);
                // Tile lookups are made only while the player's y lies inside the map rows.
                if (plr.posY >= 0 && plr.posY < mapHeight2) {
                    int a = getTileFlags(plr.posX, plr.posY);
                    if (a == 54) {
                        // The counter runs 0 to 29 before each increment, so the effect is queued
                        // on counts 8 to 15 and 24 to 29.
                        if ((counters[10] & 0x8) != 0)
                            Monster.enqueueEffectSlot(plr.effectSprite, 7, GameDataFiles.randomBelow(6) + 6, 0, 1, plr.posX, plr.posY, 0);
                        counters[10] += 1;
                        // every 30 frames restore 30% + 10 of both stats, capped at their maximum
                        if (counters[10] > 0x1d) {
                            counters[10] = 0;
                            // For example, calcAttack() of 200 restores 10 + 60 = 70, then the cap
                            // applies.
                            inventory.statSlots[0].width += 0xa + (inventory.calcAttack() * 0x1e) / 100;
                            if (inventory.statSlots[0].width > inventory.calcAttack())
                                inventory.statSlots[0].width = inventory.calcAttack();
                            inventory.statSlots[1].width += 0xa + (inventory.calcDefense() * 0x1e) / 100;
                            if (inventory.statSlots[1].width > inventory.calcDefense())
                                inventory.statSlots[1].width = inventory.calcDefense();
                        }
                        // The hint text is written only when no hint is showing or its duration
                        // exceeds 31. Because the duration is reset to 31 below on every frame
                        // spent on the tile, the text is not rewritten while the player stays
                        // there.
                        if ((hintActive == 0) || (hintDuration > 0x1f)) {
                            messages[0] = GameDataFiles.substringFrom(gameState.labels2[0xe3], 0);
                            hintActive = 1;
                            hintPhase = 0;
                        }
                        messages[9] = null;
                        hintTimer = 0;
                        hintDuration = 0x1f;
                    } else if (!plr.onGround && ((a >= 0x32 && a <= 0x3a) || (a >= 0x3d && a <= 0x3f))) {
                        if ((hintActive == 0) || (hintDuration > 0x1f)) {
                            int n = 0;
                            // Tiles 50 to 52 map to labels 0xdf to 0xe1; tile 54 is handled by the
                            // branch above.
                            if ((a < 0x37) && (a != 0x35)) {
                                n = a - 0x32;
                                messages[0] = GameDataFiles.substringFrom(gameState.labels2[0xdf + n], 0);
                            } else {
                                int m = 0;
                                // Tile 53 takes its item from the player's column, for example x =
                                // 160 gives (160 - 112) / 48 + 102 = 103.
                                if (a == 0x35)
                                    m = (plr.posX - 0x70) / 0x30 + 0x66;
                                else if ((a >= 0x3d) && (a <= 0x3f))
                                    m = itemIcons[1 + (a - 0x3d)] - 1;
                                else
                                    m = itemIcons[a - 0x37] - 1;
                                String s = mapItems[m].name;
                                messages[0] = gameState.labels2[0xbe] + s;
                            }
                            hintActive = 1;
                            hintPhase = 0;
                        }
                        messages[9] = null;
                        hintTimer = 0;
                        hintDuration = 0x1f;
                    }
                }
            }
        }

        {
            PlayerState cam = pet;
            PlayerController dat = camera;
            MenuScreen game = gameState;

            // character with an icon or a speech bubble above its head
            boolean isVisible = (cam.sprites != null) && (cam.hitbox > 0) && (cam.score > 0);

            if (isVisible) {
                int x2 = cam.score - cameraX2;
                int py = cam.lives - cameraY2;

                if (cam.state < 0x80)
                    drawSpriteFrame(player.itemSprite, 7, cam.state, 0, x2, py);
                drawSpriteFrame(cam.sprites, cam.stateIndex, cam.frameSpeed + (cam.dirty ? 1 : 0), cam.frameTimer, x2, py);

                // hitbox is 1-based, which is why zero hides the character.
                py -= monsterItems[cam.hitbox - 1].nHeight;
                if (cam.experience <= 10) {
                    drawSpriteFrame(dat.buffSprite, dat.buffSprite.paletteIndex,
                            32, cam.animFrame, x2, py);
                } else {
                    String text = game.labels2[cam.level];
                    // The bubble is the text width plus 10 and is centred on x2. For example, text
                    // 40 wide spans x2 - 25 to x2 + 25 and sits 18 pixels high above py.
                    int w2 = measureText(text) + 10;
                    int hw = (w2 >> 1);
                    GameDataFiles.drawSpriteScaled(canvas, x2 - hw, py + -0x12, w2, 0x12, 0, 0, 0, 5);
                    canvas.setRgb(255, 255, 255);
                    canvas.drawLine(x2 - hw, py + 1 + -0x12, x2 + hw, py + 1 + -0x12);
                    canvas.drawLine(x2 - hw, py + -2, x2 + hw, py + -2);
                    drawSpriteFrame(dat.buffSprite, dat.buffSprite.paletteIndex, 0x23, 0, x2 - hw + 1, py);
                    drawSpriteFrame(dat.buffSprite, dat.buffSprite.paletteIndex, 0x24, 0, x2 + hw - 1, py);
                    // The tail frame depends on which side of the player this character stands.
                    drawSpriteFrame(dat.buffSprite, dat.buffSprite.paletteIndex, (cam.score < player.posX) ? 0x22 : 0x21, 0, x2, py);

                    paintTextStyled(game.labels2[cam.level], x2, py + -0xe, 1, textColor, 2);
                }
            }

            // player sprite
            {
                SpriteSet viewset = player.baseSprite;
                if (viewset.paletteCount > 0) {
                    viewset.paletteIndex = 1;
                }
                viewset = player.baseSprite;
                int st = (player.facingRight ? 1 : 0);
                int fr = player.animId + st;
                viewset.drawFrame(canvas, fr, player.animFrame,
                        (player.posX - cameraX2),
                        (player.posY - cameraY2));

                // overlay drawn over the player on tile 41
                if (!player.onGround && player.posY > 0) {
                    int c = getTileFlags(player.posX, player.posY);
                    if (c == 0x29) {
                        int i = 17;
                        // Stages 62 to 64 use overlay frame 4 instead of 17.
                        if (currentStage >= 0x3e && currentStage <= 0x40)
                            i = 4;
                        viewset = player.effectSprite;
                        if (viewset.paletteCount >= 0) {
                            viewset.paletteIndex = 0;
                        }
                        viewset = player.effectSprite;
                        viewset.drawFrame(canvas, i, 0, (player.posX - cameraX2),
                                (player.posY - cameraY2));
                    }
                }
            }

            // layers above the player
            for (int j = bonusCount; j < slotCount; j++)
                drawLayers(damageTable[j]);
        }

        drawEffects();
        drawLayer(0);

        // back to the full view clip
        canvas.clipRect(0, 0, viewWidth, viewHeight);

        if (idleTimer == 0)
            updateMessages();
        drawTimePanel();

        // hint text
        int x2 = gameState.originX;
        int py = gameState.originY;

        if (animFrame > 0) {
            drawLabel(hintText, x2, py);
        } else if (animLoops > 0) {
            drawLabel(gameState.labels2[animDelay], x2, py);
            --animLoops;
            if (animLoops == 0) {
                animDelay = 0;
            }
        }

        drawEffectFrame();

        // This is drawn last so it stays on top of everything.
        if (godMode) {
            int c = godModeColor;
            String string = ("GOD MODE");
            drawColoredText(canvas, string, (("GOD MODE")).length(), 10, 10, 0, c, 2);
        }
    }

    private static void loadResource(int i) {
        InputStream ins = null;
        // Font slots are counted from textColor, and only slots below fontCount are loaded.
        final int fs = i - textColor;
        if (fontCount > fs) {
            try {
                ins = GameDataFiles.openResource(fontSizeNames[fs]);
                byte[] bs = new byte[ins.available()];
                ins.read(bs);
                fonts[fs] = new BitmapFont();
                fonts[fs].load(bs);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed whether or not loading succeeded. Errors are only printed,
                // so a failed load leaves fonts[fs] unchanged.
                try {
                    ins.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The font index is clamped to 0 to fontCount - 1. A font size of 12 stores 14.
        paletteA[fs] = (byte) (fonts[fs < 0 ? 0 : fs < fontCount ? fs : fontCount - 1].getFontSize() + 2);
    }
    public static int tickCounter;
    public static int drawOffset;
    public static Animator[] animators;
    public static int shakeOffsetX;
    public static int shakeOffsetY;
    static Monster[] actorChains;
    static short bgmId;
    public static int introOffset;
    public static int viewLeft;
    public static int viewRight;
    public static int viewTop;
    public static int viewBottom;
    static short transitionTimer;
    static short weatherType;
    static short[] tileAttributes;
    static SpriteSet[] spriteSets;
    static int[] npcAnimation;
    static short[] npcSpriteSet;
    static int[] slotIds;
    static int tileCount;
    static int spawnCount;
    static int spawnTimer;
    static int lastEventId;
    static int scriptState;
    static int command;
    static int scriptPos;
    static int questIndex;
    static int scriptTimer;
    static int textId;
    static int visibleChars;
    static int faceId;
    static int dialogMode;
    static int speaker;
    static int textIndex;
    static int lastPage;
    static int page;
    static int lineCount;
    static int scrollTicks;
    static int scrollPhase;
    static short scrollDx;
    static short scrollDy;
    static short eventCooldown;
    static int activeActors;
    static int activeEffects;
    static Monster[][] actors;
    static boolean overlayOpen;
    static PlayerState companion;
    public static PlayerController effectController;
    static MenuScreen menu;
    static byte[] script;
    static String[] texts;
    static BitmapImage2 faceImage;
    static boolean cameraFrozen;
    static boolean questChecked;
    static int loadingStep;
    static int messageState;
    static int messageTime;
    static int messageWidth;
    static PlayerStats stats;
    static int messageIndex;
    static boolean achievementShown;
    public static boolean levelUp;
    private static int layoutX;
    private static int layoutY;
    static Item[] quests;
    static BitmapImage2 flashImage;
    static byte[] questStates;
    static byte[] questEnabled;
    public static int marginLeft;
    public static int marginTop;
    public static int marginRight;
    public static int marginBottom;
    public static BitmapImage2[] logos;
    public static int previousState;
    public static int state;
    public static int nextState;
    public static boolean stateChanged;
    public static int soundVolume;
    public static String[] menuLabels;
    public static boolean musicEnabled = true;
    public static boolean resourcesLoaded = false;
    static byte[] settings = saveData;
    static short[] slotTypes = new short[12];
    static short[] startFlags = new short[3];
    private int logoStep;
    private long logoTime;
    private int debugMapId;
    ApkUpdater updater;
    boolean textComplete = false;

    public final void update() {
        // ===== 状态切换 =====
        if (stateChanged) {
            // A requested switch is applied once at the start of the tick. nextState is cleared to
            // -1 and the state timer restarts.
            stateChanged = false;
            frameCount = gameState2;
            gameState2 = nextState;
            nextState = -1;
            CanvasView.viewWidth = 0;
            // States 6 and 7 also select screen layout 1 or 3.
            if (gameState2 == 6) {
                GameController.switchScreen(1);
            } else if (gameState2 == 7) {
                GameController.switchScreen(3);
            }
        }
        GameController.updateInput();
        // State 6 is handled in both switches of this method.
        switch (gameState2) {
            case 6:
                updateGame();
                break;
            case 7:
                {
                    // The cooldown counts down only during event 61 and never goes below 0.
                    if (battleRound == 61) {
                        if (eventCooldown > 0) {
                            eventCooldown--;
                        } else {
                            eventCooldown = 0;
                        }
                    }
                    int autoKey;
                    int result;
                    // ===== 跳过剧情 =====
                    if (GameController.isKeyDown(IKey.KEY_POUND) && (battleRound >= 66 && battleRound <= 77 || battleRound >= 120 && battleRound <= 125)) {
                        int skippable = 0;
                        if (battleRound >= 120 && battleRound <= 125) {
                            skippable = 1;
                        } else if (scrollDx >= 0) {
                            skippable = 1;
                        }
                        // Skipping is refused while an 11 effect is in state 13, at the event end
                        // instruction, and during a quest-status banner (8).
                        if ((actionCode != 11 || scriptState != 13) && actionCode != 19 && skippable != 0 && actionCode != 8) {
                            byte[] code = dialogBytes;
                            int pos = 0;
                            result = 0;
                            // The fast-forward walks the script from byte 0 and applies only the
                            // lasting effects of each instruction: item events, rewards and key
                            // doors. It stops at an 11 with argument 4 or at the event end 19, and
                            // execution resumes at that instruction, so that effect or the event
                            // ending still runs.
                            while ((code[pos] != 11 || code[pos + 1] != 4) && code[pos] != 19) {
                                if (code[pos] == 4) {
                                    // An item event is replayed only when the quest is not already
                                    // in the state named by the event's second argument.
                                    if (inBuffer[code[pos + 1] - 1] != code[pos + 2]) {
                                        handleTaskUpdate(code, pos + 1);
                                    }
                                } else if (code[pos] == 5) {
                                    placeItemFromSlot(code, pos + 1);
                                } else if (code[pos] == 6) {
                                    // On map 121 the skip calls putItem for kind 4, id 46 in bag 1
                                    // unless slot 0 of bag 1 already holds it.
                                    if (mapId == 121 && (PlayerStats.gridSlots[1][0].m_nType != 4 || PlayerStats.gridSlots[1][0].m_nIndex != 46)) {
                                        result = Item2.addNew(1, 4, 46, 1);
                                    }
                                } else if (code[pos] == 11 && code[pos + 1] == 5 && PlayerStats.cursorX > 0) {
                                    int slot = 0;
                                    while (true) {
                                        if (slot >= slotCount) {
                                            slot = -1;
                                            break;
                                        }
                                        if (actorCodes[slot] == 9) {
                                            break;
                                        }
                                        slot++;
                                    }
                                    int index = 0;
                                    while (index < groupSizes[slot]) {
                                        if (actors[slot][index].animId != 7) {
                                            index++;
                                            continue;
                                        }
                                        Monster actor = actors[slot][index];
                                        if (actor.animId != 0) {
                                            actor.animId = 0;
                                            actor.frame = 0;
                                        }
                                        int tileY = actors[slot][index].y;
                                        if (mapId == 61 || mapId == 68) {
                                            tileY += 16;
                                        }
                                        setTileFlag(actors[slot][index].x, tileY, 51);
                                        break;
                                    }
                                    result = 0;
                                    while (true) {
                                        if (result >= slotCount) {
                                            result = -1;
                                            break;
                                        }
                                        if (actorCodes[result] == 5) {
                                            break;
                                        }
                                        result++;
                                    }
                                    actors[result][0].x = -100;
                                    PlayerStats.cursorX--;
                                    for (int i = 0; i < 48; i++) {
                                        // Only kind 4, id 46 stacks are decremented; a stack that
                                        // reaches zero is cleared and ends the search.
                                        if (PlayerStats.gridSlots[1][i].m_nType == 4 && PlayerStats.gridSlots[1][i].m_nIndex == 46 && --PlayerStats.gridSlots[1][i].m_nNum == 0) {
                                            Item2.sortItem(1, i);
                                            break;
                                        }
                                    }
                                    int currentMap = mapId;
                                    // The stage flag is set for the one stage whose
                                    // tileOffsetFor(i) equals the current map; 11 stages are
                                    // checked.
                                    for (int i = 0; i < 11; i++) {
                                        if (currentMap == tileOffsetFor(i)) {
                                            PlayerStats.saveBuffer[i] = 1;
                                            break;
                                        }
                                    }
                                }
                                // scriptPos is borrowed here as scratch for the instruction
                                // length. It is overwritten with the stopping position once the
                                // scan ends, so nothing inside this loop may read it as a script
                                // position.
                                scriptPos = getSpriteOffset(code[pos], 0);
                                pos += scriptPos;
                                // Stop before a return pan (opcode 22 with a negative first
                                // argument) while the outbound pan is still in phase 1. The camera
                                // then travels back by the counted scrollTicks instead of staying
                                // displaced.
                                if (code[pos] == 22 && battleRound < 121 && code[pos + 1] < 0 && scrollPhase == 1) {
                                    break;
                                }
                            }
                            // Dialog, face and flash images are dropped here because the scan
                            // passed the instructions that would have closed them.
                            dialogMode = 0;
                            faceId = 0;
                            visibleChars = 0;
                            speaker = -1;
                            currentText = null;
                            if (flashImage != null) {
                                flashImage.recycle();
                                flashImage = null;
                            }
                            if (faceImage != null) {
                                faceImage.recycle();
                                faceImage = null;
                            }
                            scriptState = 0;
                            scriptPos = pos;
                            autoKey = 0;
                        } else {
                            autoKey = 0;
                            result = 0;
                        }
                    } else {
                        autoKey = 0;
                        result = 0;
                    }
                    // ===== 脚本执行 =====
                    boolean again;
                    // Each pass executes one instruction. With scriptState 0 the opcode at
                    // scriptPos is fetched and pos points at its first argument; otherwise the
                    // running command continues and pos equals scriptPos. A case sets again to run
                    // the next instruction in the same tick, and leaving it false waits for the
                    // next tick. A script that reaches 23 or 24 with no waiting instruction in
                    // between would spin here forever.
                    script: do {
                        again = false;
                        byte[] code = dialogBytes;
                        int pos = scriptPos;
                        if (scriptState == 0) {
                            actionCode = code[pos];
                            pos++;
                        }
                        switch (actionCode) {
                            case 1:
                                if (scriptState == 0) {
                                    result = code[pos] - 1;
                                    questIndex = result;
                                    // Only the first quest block whose state is below 4 is
                                    // entered; once questChecked is set, every later block is
                                    // skipped. A block is also skipped when the level is below
                                    // requiredLevel or the quest is disabled. Quest numbers in the
                                    // script are 1-based.
                                    if (!questChecked) {
                                        if (inBuffer[result] < 4) {
                                            questChecked = true;
                                        }
                                    } else {
                                        scriptState = 1;
                                    }
                                    if (questItems[result].m_nLevel > stats.level || itemCounts2[result] == 0) {
                                        scriptState = 1;
                                    }
                                    scriptPos += getSpriteOffset(actionCode, 0);
                                } else if (code[pos] != 2) {
                                    scriptState = 1;
                                    scriptPos += getSpriteOffset(code[pos], 0);
                                } else {
                                    scriptState = 0;
                                }
                                again = true;
                                break;
                            case 2:
                                questIndex = 0;
                                scriptPos += getSpriteOffset(actionCode, 0);
                                break;
                            case 3:
                                if (scriptState == 0) {
                                    if (inBuffer[questIndex] != code[pos]) {
                                        scriptState = 1;
                                    } else if (activeDialog != null && questItems[questIndex].m_nTimeLimit != 0) {
                                        scriptState = 1;
                                    }
                                    scriptPos += getSpriteOffset(actionCode, 0);
                                } else if (code[pos] == 2) {
                                    scriptState = 0;
                                } else {
                                    // A later 3 whose expected state matches acts like an else-if.
                                    // Skipping ends and execution resumes after that 3, without
                                    // repeating the companion check.
                                    if (code[pos] == 3 && inBuffer[questIndex] == code[pos + 1]) {
                                        scriptState = 0;
                                    }
                                    scriptPos += getSpriteOffset(code[pos], 0);
                                }
                                again = true;
                                break;
                            case 4:
                                handleTaskUpdate(code, pos);
                                scriptPos += getSpriteOffset(actionCode, 0);
                                again = true;
                                break;
                            case 5:
                                placeItemFromSlot(code, pos);
                                scriptPos += getSpriteOffset(actionCode, 0);
                                again = true;
                                break;
                            case 6:
                                if (code[pos] == 0) {
                                    int arg = pos + 1;
                                    // Item kinds 0 to 3 go to bag 0, 4 and 5 to bag 1, and higher
                                    // kinds to bag 2. Only bags 1 and 2 call findStack first.
                                    if (code[arg] <= 3) {
                                        result = 0;
                                    } else if (code[arg] <= 5) {
                                        result = 1;
                                    } else {
                                        result = 2;
                                    }
                                    if (result != 0) {
                                        result = Item2.addExist(result, code[arg], code[arg + 1], code[arg + 2]);
                                    }
                                    if (result < 48) {
                                        result = Item2.addNew(result, code[arg], code[arg + 1], code[arg + 2]);
                                    }
                                    // 背包已满
                                    if (result == 48 || result == 254) {
                                        Item2.addNameLine(code[arg + 1], code[arg]);
                                        messages[menuCount] = messages[menuCount] + menu.labels2[106];
                                        animFrame = 0;
                                        animLoops = 40;
                                        animDelay = 174;
                                        SoundEffects.scheduleEffect(21);
                                        resetAndReturn();
                                        again = false;
                                        break;
                                    }
                                } else if (code[pos] == 1) {
                                    // Gold and exp amounts are 32-bit values starting three bytes
                                    // after the sub-op byte.
                                    int arg = pos + 3;
                                    PlayerStats.tempCount += GameDataFiles.readInt32(code, arg);
                                    Item2.addNameLine(GameDataFiles.readInt32(code, arg), 20);
                                } else if (code[pos] == 2) {
                                    int arg = pos + 3;
                                    if (stats.advanceTurn(GameDataFiles.readInt32(code, arg))) {
                                        PlayerController hero = player;
                                        levelUp = true;
                                        animators[27].setFrame(0);
                                        Monster.enqueueEffectSlot(camera.effectSprite, 7, 2, -1, 3, hero.posX, hero.posY, 0);
                                        Monster.enqueueEffectSlot(camera.effectSprite, 7, 3, -1, 3, hero.posX, hero.posY - 14, 0);
                                    }
                                    int exp = GameDataFiles.readInt32(code, arg);
                                    // The message shows twice the scripted amount when
                                    // Quest.doubled is set, while addExp receives the raw value.
                                    Item2.addNameLine((Item2.isUseDoubleEXP ? 2 : 1) * exp, 21);
                                }
                                scriptPos += getSpriteOffset(actionCode, 0);
                                again = true;
                                break;
                            case 7:
                                if (scriptState == 0) {
                                    int arg = pos + 1;
                                    byte face = code[pos];
                                    // Faces 67 and above share face 67, and 61 to 65 map through
                                    // the table. Faces 48 to 60 cycle over 45 to 47; for example
                                    // 52 gives (52 - 48) % 3 + 45 = 46. A face without a formatted
                                    // name clears faceImage.
                                    if (face != 255 && face != faceId) {
                                        faceId = face;
                                        if (face >= 67) {
                                            faceId = 67;
                                        } else if (face >= 61) {
                                            faceId = (new int[]{1, 6, 5, 9, 7})[face - 61];
                                        } else if (face >= 48) {
                                            faceId = (face - 48) % 3 + 45;
                                        }
                                        if (GameDataFiles.formatIndex3(faceId) != null) {
                                            faceImage = loadTile("npc_face" + GameDataFiles.formatIndex3(faceId) + ".bm", 1);
                                        } else {
                                            faceImage = null;
                                        }
                                    }
                                    textIndex = code[arg];
                                    // Two lines fit on a page, so lastPage = (lineCount - 1) / 2;
                                    // five wrapped lines give pages 0 to 2. Text wraps 24 px
                                    // narrower than the view.
                                    lastPage = ((lineCount = readStageValues(currentText = dialogTexts[textIndex], menu.blockImages, viewWidth - 24)) - 1) / 2;
                                    page = 0;
                                    speaker = face - 1;
                                    scriptState = 1;
                                    visibleChars = 1;
                                    dialogMode = 59;
                                    // The instruction is advanced on the first tick, so later
                                    // ticks see the following opcode at pos.
                                    scriptPos += getSpriteOffset(actionCode, 0);
                                    menu.actionDone = true;
                                    GameController.switchScreen(3);
                                    result = face;
                                    break;
                                }
                                if (lastPage != 0) {
                                    int currentPage = page;
                                    // Entries are read four per page. Entry page*4+3 is used when
                                    // the page has a second line, and page*4+1 when it holds only
                                    // the last line. With lineCount 3, page 0 uses entry 3, and
                                    // page 1 (1*2+2 = 4 > 3) uses entry 5.
                                    int line = currentPage * 4 + 4 >> 1 > lineCount ? currentPage * 4 + 3 - 2 : currentPage * 4 + 3;
                                    result = menu.blockImages[line] - menu.blockImages[0];
                                } else {
                                    result = currentText.length();
                                }
                                // visibleChars counts from the start of the whole text and is not
                                // reset on a page turn, so the next page reveals from where the
                                // last one stopped. The confirm key on an unfinished page reveals
                                // it at once.
                                if (++visibleChars > result) {
                                    visibleChars = result;
                                    textComplete = true;
                                    if (lastPage != page) {
                                        if (GameController.isKeyDown(IKey.KEY_SELECT)) {
                                            result = ++page;
                                        }
                                    } else if (GameController.isKeyDown(IKey.KEY_SELECT) || code[pos] == 9 || code[pos] == 20) {
                                        int next = scriptPos;
                                        if (code[next] != 9 && code[next] != 20) {
                                            dialogMode = 0;
                                            faceId = 0;
                                            visibleChars = 0;
                                            speaker = -1;
                                            currentText = null;
                                            if (faceImage != null) {
                                                faceImage.recycle();
                                                faceImage = null;
                                            }
                                        }
                                        scriptState = 0;
                                        again = true;
                                    }
                                    break;
                                }
                                if (GameController.isKeyDown(IKey.KEY_SELECT)) {
                                    visibleChars = result;
                                }
                                textComplete = false;
                                break;
                            case 8:
                                if (scriptState == 0) {
                                    scriptState = 1;
                                    textId = code[pos + 1];
                                    // The banner text index is the second argument, and the whole
                                    // text is shown at once.
                                    visibleChars = (currentText = dialogTexts[textId]).length();
                                    scriptPos += getSpriteOffset(actionCode, 0);
                                    scriptTimer = 0;
                                    if (inBuffer[questIndex] >= 4) {
                                        SoundEffects.scheduleEffect(28);
                                        // An achievement is unlocked only when the quest state is
                                        // 4 or higher and getSpriteIndex gives a non-negative
                                        // index.
                                        int achievement = getSpriteIndex(questIndex);
                                        if (achievement >= 0) {
                                            MainActivity.requestUnlock(achievement);
                                        }
                                    } else if (inBuffer[questIndex] == 0 || inBuffer[questIndex] == 3) {
                                        SoundEffects.scheduleEffect(25);
                                    }
                                    GameController.switchScreen(1);
                                    break;
                                }
                                if (inBuffer[questIndex] >= 4 && getSpriteIndex(questIndex) >= 0) {
                                    if (++scriptTimer > 15) {
                                        achievementShown = true;
                                        // Once past 25 ticks the timer is bumped twice per tick
                                        // while no key is held. The achievement banner therefore
                                        // closes by itself on about the 38th tick, not the 50th.
                                        if (scriptTimer > 25 && (GameController.isAnyKeyHeld() || ++scriptTimer > 50)) {
                                            scriptState = 0;
                                            currentText = null;
                                            GameController.resetInput();
                                            again = true;
                                            achievementShown = false;
                                        }
                                    }
                                    break;
                                }
                                // Without an achievement, the banner closes on any key or after 50
                                // ticks.
                                if (!GameController.isAnyKeyHeld() && ++scriptTimer <= 50) {
                                    break;
                                }
                                scriptState = 0;
                                currentText = null;
                                GameController.resetInput();
                                again = true;
                                break;
                            case 9:
                                // 接受任务的选择框
                                if (scriptState == 0) {
                                    scriptState = 1;
                                    choiceCount = 2;
                                    textId = code[pos];
                                    menu.subState = menu.cursor = 0;
                                    scriptPos++;
                                    scriptTimer = 10;
                                    break;
                                }
                                // Input is ignored for 10 ticks after the box opens. break script
                                // leaves the interpreter loop for this tick.
                                if (scriptTimer > 0) {
                                    scriptTimer--;
                                    break script;
                                }
                                if (!GameController.isKeyDown(IKey.KEY_UP) && !GameController.isKeyDown(IKey.KEY_DOWN)) {
                                    if (GameController.isKeyDown(IKey.KEY_SELECT)) {
                                        scriptState = 0;
                                        textId = 0;
                                        choiceCount = 0;
                                        scriptPos += getSpriteOffset(actionCode, 1);
                                        dialogMode = 0;
                                        faceId = 0;
                                        visibleChars = 0;
                                        currentText = null;
                                        if (faceImage != null) {
                                            faceImage.recycle();
                                            faceImage = null;
                                        }
                                        // Cursor 0 accepts (quest state 2), while the other option
                                        // or the cancel key declines (state 1). Both close the
                                        // dialog and advance past the choice.
                                        if (menu.cursor == 0) {
                                            inBuffer[questIndex] = 2;
                                            Item quest = questItems[questIndex];
                                            if (quest.m_nQuest == 0) {
                                                int bag;
                                                for (bag = 0; bag < 3; bag++) {
                                                    for (result = 0; result < 48; result++) {
                                                        if (PlayerStats.gridSlots[bag][result].m_nType == quest.m_nConditionItem.m_nType && PlayerStats.gridSlots[bag][result].m_nIndex == quest.m_nConditionItem.m_nIndex) {
                                                            result = PlayerStats.gridSlots[bag][result].m_nNum;
                                                            bag = 10;
                                                            break;
                                                        }
                                                    }
                                                }
                                                if (bag == 3 && result == 48) {
                                                    result = 0;
                                                }
                                            } else {
                                                result = 0;
                                            }
                                            PlayerStats.findUnit(quest.m_nQuest, quest.m_nConditionItem.m_nType, quest.m_nConditionItem.m_nIndex, result);
                                        } else {
                                            inBuffer[questIndex] = 1;
                                        }
                                        again = true;
                                    } else if (GameController.isKeyDown(IKey.KEY_CLR)) {
                                        scriptState = 0;
                                        textId = 0;
                                        choiceCount = 0;
                                        scriptPos += getSpriteOffset(actionCode, 1);
                                        dialogMode = 0;
                                        faceId = 0;
                                        visibleChars = 0;
                                        currentText = null;
                                        if (faceImage != null) {
                                            faceImage.recycle();
                                            faceImage = null;
                                        }
                                        inBuffer[questIndex] = 1;
                                        again = true;
                                    } else {
                                        again = false;
                                    }
                                } else {
                                    // Up or down toggles between the two options.
                                    menu.cursor = menu.cursor + 1 & 1;
                                    again = false;
                                }
                                GameController.switchScreen(5);
                                break;
                            case 10:
                                scriptPos += getSpriteOffset(actionCode, 0);
                                again = true;
                                break;
                            case 11:
                                if (scriptState == 0) {
                                    // scriptState becomes argument + 9. Arguments 1 and 2 run the
                                    // timed sweep, 3 and 4 an 8-tick effect, and 5 the door
                                    // sequence.
                                    scriptState = code[pos] - 1 + 10;
                                    scriptTimer = 0;
                                    visibleChars = 0;
                                    scriptPos += getSpriteOffset(actionCode, 0);
                                } else if (scriptState <= 11) {
                                    // scriptTimer grows by 39 per tick and the effect ends once it
                                    // passes viewWidth + 39. With viewWidth 480 that takes 14
                                    // ticks (546 > 519).
                                    if ((scriptTimer += 39) > viewWidth + 39) {
                                        again = true;
                                    }
                                } else if (scriptState <= 13) {
                                    if (++scriptTimer > 8) {
                                        again = true;
                                    }
                                } else if (scriptState == 14) {
                                    if (++scriptTimer > 24) {
                                        again = true;
                                    }
                                    // The door sequence runs 24 ticks. Tick 1 aims the menu target
                                    // at the animId 7 actor, ticks 12 to 17 show flash frames 0 to
                                    // 5 with vibration, and tick 18 opens the door.
                                    if (scriptTimer == 1) {
                                        result = findRecordIndex(9);
                                        for (int i = 0; i < groupSizes[result]; i++) {
                                            if (actors[result][i].animId == 7) {
                                                menu.mode = actors[result][i].x;
                                                menu.phase = actors[result][i].y;
                                                break;
                                            }
                                        }
                                    } else if (scriptTimer >= 12 && scriptTimer <= 18) {
                                        // The previous flash frame is recycled before the next one
                                        // loads, so at most one frame is held. Tick 18 only
                                        // releases it.
                                        if (flashImage != null) {
                                            flashImage.recycle();
                                            flashImage = null;
                                        }
                                        if (scriptTimer == 18) {
                                            int slot = findRecordIndex(9);
                                            int index = 0;
                                            while (index < groupSizes[slot]) {
                                                if (actors[slot][index].animId != 7) {
                                                    index++;
                                                    continue;
                                                }
                                                Monster actor = actors[slot][index];
                                                if (actor.animId != 0) {
                                                    actor.animId = 0;
                                                    actor.frame = 0;
                                                }
                                                int tileY = actors[slot][index].y;
                                                if (mapId == 61 || mapId == 68) {
                                                    tileY += 16;
                                                }
                                                setTileFlag(actors[slot][index].x, tileY, 51);
                                                break;
                                            }
                                            result = findRecordIndex(5);
                                            actors[result][0].x = -100;
                                            PlayerStats.cursorX--;
                                            for (int i = 0; i < 48; i++) {
                                                if (PlayerStats.gridSlots[1][i].m_nType == 4 && PlayerStats.gridSlots[1][i].m_nIndex == 46 && --PlayerStats.gridSlots[1][i].m_nNum == 0) {
                                                    Item2.sortItem(1, i);
                                                    break;
                                                }
                                            }
                                            markStageCleared(mapId);
                                        } else {
                                            flashImage = loadSprite("thunder0" + (scriptTimer - 12) + ".bm");
                                            SoundEffects.vibrateIndex = 3;
                                            SoundEffects.vibrateCountdown = 2;
                                        }
                                    }
                                }
                                // Settings are flushed only when an effect finishes.
                                if (again) {
                                    scriptState = 0;
                                    scriptTimer = 0;
                                    GameDataFiles.saveConfig();
                                }
                                break;
                            case 12:
                                if (scriptState == 0) {
                                    // The wait is a signed byte, so it lasts at most 127 ticks.
                                    scriptTimer = code[pos];
                                    scriptState = 1;
                                    scriptPos += getSpriteOffset(actionCode, 0);
                                    break;
                                }
                                if (--scriptTimer <= 0) {
                                    scriptTimer = 0;
                                    scriptState = 0;
                                    again = true;
                                }
                                break;
                            case 13:
                                {
                                    byte npc = code[pos];
                                    SpriteSet spriteSet = actions[spriteIds[npc]];
                                    int animation = itemIds[npc];
                                    byte action = code[pos + 2];
                                    // NPC effect types are offset by 50; command 14 adds the same
                                    // 50, so it removes what 13 spawned.
                                    int type = code[pos + 1] + 50;
                                    short x = GameDataFiles.readShort(code, pos + 3);
                                    pos += 5;
                                    Monster.enqueueEffectSlot(spriteSet, animation, action, -1, type, x, GameDataFiles.readShort(code, pos), 1);
                                    scriptPos += getSpriteOffset(actionCode, 0);
                                    result = npc;
                                    break;
                                }
                            case 14:
                                {
                                    Monster actor = actorChain[1];
                                    result = code[pos] + 50;
                                    // Only the first actor of that type in chain 1 is removed. The
                                    // chain must hold at least one actor.
                                    do {
                                        if (actor.type == result) {
                                            Monster.removeFromList(actor, 1);
                                            actor = null;
                                        } else {
                                            actor = actor.next;
                                        }
                                    } while (actor != null);
                                    scriptPos += getSpriteOffset(actionCode, 0);
                                    break;
                                }
                            case 15:
                                {
                                    // 角色走到指定位置
                                    if (scriptState == 0) {
                                        scriptState = 1;
                                        // The first tick moves scriptPos two bytes and pos along
                                        // with it, so on every tick readShort reads the target at
                                        // the instruction start plus 2. getSpriteOffset(actionCode,
                                        // 2) then adds the rest of the length.
                                        scriptPos += 2;
                                        pos++;
                                    }
                                    short targetX = GameDataFiles.readShort(code, pos);
                                    int dx = player.posX - targetX;
                                    // Arrival counts within 4 px. Until then a left or right key
                                    // is handed to the player through autoKeys.
                                    if (GameDataFiles.absValue(dx) < 4) {
                                        scriptState = 0;
                                        scriptPos += getSpriteOffset(actionCode, 2);
                                        break;
                                    }
                                    if (dx < 0) {
                                        autoKey = toBitFlag(19);
                                        break;
                                    }
                                    autoKey = toBitFlag(18);
                                    break;
                                }
                            case 16:
                                if (scriptState == 0) {
                                    autoKey = toBitFlag(code[pos]);
                                    scriptPos += getSpriteOffset(actionCode, 0);
                                }
                                break;
                            case 17:
                                scriptPos += getSpriteOffset(actionCode, 0);
                                again = true;
                                break;
                            case 18:
                                scriptPos += getSpriteOffset(actionCode, 0);
                                again = true;
                                break;
                            case 19:
                                updateTaskMarkers(true);
                                // On map 1, events 60 and 64 refresh the stage event whenever they
                                // differ from lastEventId, and 61 and 63 only once their quest
                                // state is 5. lastEventId keeps a refresh from repeating.
                                if (mapId == 1) {
                                    if (battleRound == 64) {
                                        result = findRecordIndex(5);
                                        // Event 64 changes actor 4 of the record found for 5 to
                                        // type 66.
                                        actors[result][4].type = 66;
                                    }
                                    if (battleRound != lastEventId) {
                                        if (battleRound != 60 && battleRound != 64) {
                                            if ((battleRound == 61 || battleRound == 63) && inBuffer[questIndex] == 5) {
                                                lastEventId = battleRound;
                                                placeMarkers();
                                            }
                                        } else {
                                            lastEventId = battleRound;
                                            placeMarkers();
                                        }
                                    }
                                }
                                // Events 68, 70, 74 and 76 set mapId to 255 and pick the next map,
                                // while 121 to 126 only pick the next map. In both cases
                                // transitionTimer is set to 55.
                                if (battleRound == 68) {
                                    mapId = 255;
                                    nextMapId = 122;
                                } else if (battleRound == 70) {
                                    mapId = 255;
                                    nextMapId = 123;
                                } else if (battleRound == 74) {
                                    mapId = 255;
                                    nextMapId = 125;
                                } else if (battleRound == 76) {
                                    mapId = 255;
                                    nextMapId = 127;
                                } else if (battleRound == 121) {
                                    nextMapId = 23;
                                } else if (battleRound == 122) {
                                    nextMapId = 124;
                                } else if (battleRound == 123) {
                                    nextMapId = 61;
                                } else if (battleRound == 124) {
                                    nextMapId = 126;
                                } else if (battleRound == 125) {
                                    nextMapId = 68;
                                } else if (battleRound == 126) {
                                    nextMapId = 68;
                                    // Event 126 reopens quest 101 only while settings[28] is 0.
                                    if (settings[28] == 0) {
                                        inBuffer[101] = 0;
                                        itemCounts2[101] = 1;
                                    }
                                }
                                if (mapId == 255 || battleRound >= 121 && battleRound <= 126) {
                                    transitionTimer = 55;
                                }
                                resetAndReturn();
                                break;
                            case 20:
                                // 商店选择框
                                if (scriptState == 0) {
                                    scriptState = 1;
                                    questIndex = code[pos];
                                    if (code[pos] == 0) {
                                        textId = 70;
                                        choiceCount = 2;
                                    } else if (code[pos] == 1) {
                                        textId = 73;
                                        choiceCount = 4;
                                    } else {
                                        textId = 78;
                                        choiceCount = 4;
                                    }
                                    menu.subState = menu.index = 0;
                                    scriptTimer = 10;
                                    GameController.switchScreen(5);
                                    break;
                                }
                                if (scriptState == 1) {
                                    if (scriptTimer > 0) {
                                        scriptTimer--;
                                        break script;
                                    }
                                    if (GameController.isKeyDown(IKey.KEY_UP)) {
                                        if (--menu.subState < 0) {
                                            menu.subState = choiceCount - 1;
                                        }
                                        break;
                                    }
                                    if (GameController.isKeyDown(IKey.KEY_DOWN)) {
                                        if (++menu.subState >= choiceCount) {
                                            menu.subState = 0;
                                        }
                                        break;
                                    }
                                    if (GameController.isKeyDown(IKey.KEY_CLR)) {
                                        dialogMode = 0;
                                        // The game is saved on leaving only if something was
                                        // bought.
                                        if (menu.index > 0) {
                                            updateTaskMarkers(true);
                                        }
                                        resetAndReturn();
                                        break;
                                    }
                                    if (GameController.isKeyDown(IKey.KEY_SELECT)) {
                                        menu.resetSelection();
                                        // With only two options (text 70), the second one is
                                        // treated as leave (3).
                                        if (choiceCount == 2 && menu.subState == 1) {
                                            menu.subState = 3;
                                        }
                                        // Option 0 counts a purchase and adds an item keyed on
                                        // eventId + 1. Options 1 and 2 switch command to a panel
                                        // (50 to 53) while scriptState stays 1, so the following
                                        // passes run that panel until it stops returning true.
                                        if (menu.subState == 0) {
                                            menu.index++;
                                            scriptState = 0;
                                            scriptPos += getSpriteOffset(actionCode, 0);
                                            choiceCount = 0;
                                            PlayerStats.findUnit(2, 7, battleRound + 1, 0);
                                        } else if (menu.subState == 1) {
                                            if (textId == 73) {
                                                actionCode = 51;
                                                menu.mode = 21;
                                                GameController.switchScreen(4);
                                            } else {
                                                actionCode = 52;
                                                menu.mode = 22;
                                                GameController.switchScreen(4);
                                            }
                                            menu.actionDone = true;
                                            menu.phase = 1;
                                            menu.page = menu.subState = menu.cursor = 0;
                                            menu.setFrame(2);
                                            menu.loadItemList(0, 0);
                                        } else if (menu.subState == 2) {
                                            if (textId == 73) {
                                                actionCode = 50;
                                                menu.mode = 20;
                                                GameController.switchScreen(4);
                                            } else {
                                                actionCode = 53;
                                                menu.mode = 23;
                                                GameController.switchScreen(4);
                                            }
                                            menu.actionDone = true;
                                            menu.phase = 1;
                                            menu.page = menu.subState = menu.cursor = 0;
                                            menu.setFrame(2);
                                            menu.loadItemList(0, 0);
                                        } else if (menu.subState == 3) {
                                            dialogMode = 0;
                                            if (menu.index > 0) {
                                                updateTaskMarkers(true);
                                            }
                                            resetAndReturn();
                                            break;
                                        }
                                        GameController.resetInput();
                                        again = true;
                                    }
                                }
                                break;
                            case 21:
                                player.posX = GameDataFiles.readShort(code, pos);
                                player.posY = GameDataFiles.readShort(code, pos + 2);
                                scriptPos += getSpriteOffset(actionCode, 0);
                                break;
                            case 22:
                                // 镜头平移
                                if (scriptState == 0) {
                                    scriptState = 1;
                                    scriptTimer = 0;
                                    // As in 15 and 9, scriptPos moves one byte so later ticks see
                                    // pos at the first argument. getSpriteOffset(actionCode, 1)
                                    // completes the advance.
                                    scriptPos++;
                                    scrollDx = (short) code[pos];
                                    scrollDy = (short) code[pos + 1];
                                    // The first pan of an event enters phase 1 and counts its
                                    // ticks; the next pan enters phase 2 and counts them back
                                    // down.
                                    if (scrollPhase == 0) {
                                        scrollPhase = 1;
                                        scrollTicks = 0;
                                    } else if (scrollPhase == 1) {
                                        scrollPhase = 2;
                                    }
                                }
                                // The pan ends once both the x duration (third argument) and the y
                                // duration (fourth) have run out. Each axis moves only during its
                                // own duration.
                                if (scriptTimer >= code[pos + 2] && scriptTimer >= code[pos + 3]) {
                                    scriptState = 0;
                                    scriptPos += getSpriteOffset(actionCode, 1);
                                    if (scrollPhase == 2) {
                                        scrollPhase = 0;
                                        scrollTicks = 0;
                                    }
                                    break;
                                }
                                if (battleRound >= 66 && battleRound <= 77) {
                                    if (scrollPhase == 1) {
                                        scrollTicks++;
                                    } else if (scrollPhase == 2) {
                                        scrollTicks--;
                                    }
                                }
                                // In phase 2 the pan stops as soon as scrollTicks goes negative,
                                // so it makes exactly as many steps as phase 1 did. For example,
                                // 10 outbound steps give 10 return steps even if the outbound pan
                                // was cut short. Ticks are counted only in events 66 to 77.
                                if (scrollTicks >= 0) {
                                    if (scriptTimer < code[pos + 2]) {
                                        viewLeft -= scrollDx;
                                        viewRight -= scrollDx;
                                    }
                                    if (scriptTimer < code[pos + 3]) {
                                        viewTop -= scrollDy;
                                        viewBottom -= scrollDy;
                                    }
                                } else {
                                    scriptState = 0;
                                    scriptPos += getSpriteOffset(actionCode, 1);
                                    if (scrollPhase == 2) {
                                        scrollPhase = 0;
                                        scrollTicks = 0;
                                    }
                                }
                                scriptTimer++;
                                break;
                            case 23:
                                if (code[pos] != 0) {
                                    scriptPos = 0;
                                } else {
                                    scriptPos += getSpriteOffset(actionCode, 0);
                                }
                                again = true;
                                break;
                            case 24:
                                scriptPos = 0;
                                again = true;
                                break;
                            case 50:
                                again = menu.updateDealInput();
                                GameController.resetInput();
                                break;
                            case 51:
                                again = menu.updateTradeInput();
                                GameController.resetInput();
                                break;
                            case 52:
                                again = menu.updateDealInput();
                                GameController.resetInput();
                                break;
                            case 53:
                                again = menu.updateTradeInput();
                                GameController.resetInput();
                                break;
                            default:
                                break;
                        }
                    } while (again);
                    // Input is cleared after the script has run, then the script's direction key
                    // (0 when none) is set for the player to read this tick.
                    GameController.resetInput();
                    GameController.specialKey = autoKey;
                    if (!cameraFrozen) {
                        updateCamera();
                    }
                    if (paused) {
                        menu.update2();
                    } else if (dialogMode == 0) {
                        player.handleInput();
                        player.updatePhysics();
                        // A finished state 14 puts the player back to state 0 and ends this tick
                        // early. Monster slots, actors, sprites and SoundEffects.update are
                        // skipped.
                        if (player.state == 14 && player.stateTimer > 7) {
                            player.setState(0);
                            break;
                        }
                        // The active counters restart before the monster slots are updated.
                        activeActors = 0;
                        activeEffects = 0;
                        for (int i = 0; i < slotCount; i++) {
                            updateObjects(damageTable[i]);
                        }
                        updateHero();
                        updateActors();
                        updateSprites();
                    }
                    SoundEffects.update();
                    break;
                }
            case 8:
                menu.update2();
                break;
            case 9:
                // GameController.ready is set only for effect types (contactFlag) below 200 and is cleared
                // after updateState. Types 200, 205 and 207 skip updateGame.
                if (contactFlag < 200) {
                    GameController.ready = true;
                }
                if (contactFlag != 205 && contactFlag != 207 && contactFlag != 200) {
                    updateGame();
                }
                updateState();
                GameController.ready = false;
                break;
            case 10:
                // ===== 调试选图 =====
                PlayerStats.tickCount = 999;
                PlayerStats.tempCount = 999999;
                if (!GameController.isKeyDown(50364416)) {
                    if (GameController.isKeyDown(IKey.KEY_1)) {
                        if (--stats.level <= 1) {
                            stats.level = 1;
                        }
                    } else if (GameController.isKeyDown(IKey.KEY_3)) {
                        if (++stats.level > 250) {
                            stats.level = 250;
                        }
                    } else if (GameController.isKeyDown(IKey.KEY_7)) {
                        stats.level -= 10;
                        if (stats.level <= 0) {
                            stats.level = 1;
                        }
                    } else if (GameController.isKeyDown(IKey.KEY_9)) {
                        stats.level += 10;
                        if (stats.level > 250) {
                            stats.level = 250;
                        }
                    } else if (GameController.isKeyDown(IKey.KEY_LEFT)) {
                        if (--debugMapId <= 0) {
                            debugMapId = 199;
                        }
                    } else if (GameController.isKeyDown(IKey.KEY_RIGHT)) {
                        if (++debugMapId > 199) {
                            debugMapId = 1;
                        }
                    } else if (GameController.isKeyDown(IKey.KEY_UP)) {
                        debugMapId += 10;
                        if (debugMapId > 199) {
                            debugMapId = 199;
                        }
                    } else if (GameController.isKeyDown(IKey.KEY_DOWN)) {
                        debugMapId -= 10;
                        if (debugMapId <= 0) {
                            debugMapId = 1;
                        }
                    } else if (GameController.isKeyDown(IKey.KEY_SELECT)) {
                        // Confirming loads the chosen map only if its .mgd file exists. Confirming
                        // the current map, or the keys in 50364416, returns to state 6.
                        if (debugMapId != mapId) {
                            if (GameDataFiles.resourceExists(GameDataFiles.formatIndex3(debugMapId) + ".mgd")) {
                                nextMapId = debugMapId;
                                transitionTimer = 55;
                                // (r << 1) + 102 gives 102, 104, 106 or 108 for r from 0 to 3.
                                contactFlag = (GameDataFiles.randomBelow(4) << 1) + 102;
                                enterStage();
                            }
                        } else {
                            switchState(6);
                        }
                    }
                } else {
                    switchState(6);
                }
                if (debugMapId > 199) {
                    debugMapId = 199;
                }
                break;
            default:
                break;
        }
        switch (gameState2) {
            case 0:
                // ===== 启动画面 =====
                if (!VersionChecker.hasResource) {
                    VersionChecker.dispose();
                    break;
                }
                new BitmapLoadThread(this).start();
                // logos is uiSprites, whose slot 0 takes the HUD icon when a game loads. In the
                // default branch logos[1] and logos[2] are the same image.
                if (uiSprites == null) {
                    uiSprites = logos = new BitmapImage2[4];
                }
                if (Config2.hasFlag(12)) {
                    logos[1] = BitmapImage2.loadFromPath("dxlogo.png");
                    logos[2] = BitmapImage2.loadFromPath("logo2_small.png");
                    logos[3] = BitmapImage2.loadFromPath("logo3.png");
                } else if (Config2.hasFlag(16)) {
                    logos[1] = BitmapImage2.loadFromPath("logo2_small.png");
                    logos[2] = BitmapImage2.loadFromPath("logo3.png");
                    logos[3] = BitmapImage2.loadFromPath("ggg_logo.png");
                } else {
                    logos[2] = BitmapImage2.loadFromPath("logo2_small.png");
                    logos[3] = BitmapImage2.loadFromPath("logo3.png");
                    logos[1] = logos[2];
                }
                logoStep = 0;
                logoTime = System.currentTimeMillis();
                switchState(1);
                break;
            case 1:
                if (logoStep == 0) {
                    // The touch layouts are rebuilt on every tick of step 0, for at least 4 s. The
                    // start buttons, 109 px wide at centerX - 129 and centerX + 19, leave a 39 px
                    // gap around the center.
                    layoutX = centerX;
                    layoutY = centerY;
                    // 创建触摸按键布局
                    new Screen(57);
                    GameSprite[] startButtons = {new GameSprite(103, layoutX - 129, layoutY, 109, 49), new GameSprite(104, layoutX + 19, layoutY, 109, 49)};
                    new Screen(58);
                    (new GameSprite[1])[0] = new GameSprite(103, 0, 0, screenWidth, screenHeight2);
                    new Screen(59);
                    GameSprite[] controls = new GameSprite[9];
                    controls[0] = new GameSprite(IKey.KEY_LEFT, centerX - 239, centerY + 18, 37, 68);
                    controls[1] = new GameSprite(IKey.KEY_RIGHT, centerX - 168, centerY + 18, 41, 68);
                    controls[2] = new GameSprite(IKey.KEY_UP, centerX - 206, centerY - 34, 41, 68);
                    controls[3] = new GameSprite(IKey.KEY_DOWN, centerX - 206, centerY + 71, 41, 68);
                    controls[4] = new GameSprite(IKey.KEY_SELECT, centerX + 180, centerY, 56, 56);
                    controls[5] = new GameSprite(IKey.KEY_CLR, centerX + 180, centerY - 68, 56, 56);
                    controls[6] = new GameSprite(IKey.KEY_SEND, screenWidth - 119, 0, 119, 47);
                    if (Config2.hasFlag(12)) {
                        controls[7] = new GameSprite(154, 0, 0, 130, 66);
                    }
                    controls[8] = new GameSprite(155, centerX - 149, 9, 76, 71);
                    if (Config2.hasFlag(12)) {
                        new Screen(67);
                        (new GameSprite[1])[0] = new GameSprite(IKey.KEY_CLR, centerX + 175, centerY + 97, 56, 56);
                    }
                    // Each logo step lasts at least 4000 ms from when it began.
                    if (System.currentTimeMillis() - logoTime >= 4000L) {
                        logoStep = 1;
                        logoTime = System.currentTimeMillis();
                    }
                    break;
                }
                if (logoStep == 1) {
                    if (Config2.hasFlag(12)) {
                        MenuScreen.loadMoreImage();
                    }
                    MenuScreen.loadUpdateImage();
                    MenuScreen.loadLiveImage();
                    if (System.currentTimeMillis() - logoTime >= 4000L) {
                        logoStep = 2;
                        logoTime = System.currentTimeMillis();
                    }
                    break;
                }
                // Step 2 also waits for resourcesLoaded. Its 4 s clock keeps running meanwhile, so
                // the switch can come on the first tick after loading.
                if (logoStep == 2 && resourcesLoaded) {
                    loadSkill();
                    if (System.currentTimeMillis() - logoTime >= 4000L) {
                        logoTime = System.currentTimeMillis();
                        switchState(2);
                        GameController.switchScreen(57);
                    }
                }
                break;
            case 2:
                // Button 103 turns sound on and starts music 1, and 104 turns it off. Both save
                // the 64-byte settings to file 0 and move to state 3.
                if (GameController.isSpecialAction(103)) {
                    settings[0] = 1;
                    settings[1] = 1;
                    settings[2] = 4;
                    GameDataFiles.saveDataFile(0, settings, 64);
                    SoundEffects.soundEnabled = 100;
                    SoundManager.setBgmVolume(100);
                    SoundManager.setFxVolume(SoundEffects.soundEnabled);
                    SoundEffects.playEffect(1);
                    startFlags[0] = 2;
                    introOffset = 160;
                    switchState(3);
                    GameController.switchScreen(58);
                    break;
                }
                if (GameController.isSpecialAction(104)) {
                    settings[0] = 0;
                    settings[1] = 0;
                    settings[2] = 4;
                    GameDataFiles.saveDataFile(0, settings, 64);
                    SoundEffects.soundEnabled = 100;
                    SoundManager.setBgmVolume(100);
                    SoundManager.setFxVolume(SoundEffects.soundEnabled);
                    startFlags[0] = 2;
                    introOffset = 160;
                    switchState(3);
                    GameController.switchScreen(58);
                }
                break;
            case 3:
                if (GameController.isSpecialAction(103)) {
                    menu.initMainMenu();
                    // After the start, a pending update sends message 6 to the main activity's
                    // handler.
                    if (ApkUpdater.hasUpdate) {
                        MainActivity.resetHint();
                        MainActivity.instance.handler.sendEmptyMessage(6);
                    }
                }
                break;
            case 4:
                menu.updateMenu();
                break;
            case 5:
                advanceLoading();
                break;
            case 6:
                updateHud();
                break;
            case 11:
                menu.handleInput();
                break;
            case 12:
                LoginManager.handleState();
                break;
            case 13:
                updateIntro();
                break;
            case 14:
                updateLoading();
                break;
            default:
                break;
        }
    }
	/**
	 * Shared screen state lives in static fields; render draws one frame for the current gameState2.
	 */
    public static int waveFrame;
    public static int auxCounter;
    public static int displayWidth;
    public static int menuAreaWidth;
    public static int menuAreaHeight;
    static SpriteSet[] effectSprites;
    public static int displayHeight;
    static int transitionType;
    static int transitionStep;
    static int optionCount;
    static int portraitEffect;
    static int dialogBoxState;
    static int speakerIndex;
    static int currentPage;
    static short sceneFlag;
    public static int displayCenterX;
    static String[] textLines;
    static String dialogText;
    static byte[][] transitionCells;
    static int popupMode;
    static int popupCursor;
    static int popupTimer;
    static int cellColumns;
    static int cellRows;
    static String itemLabel;
    static PlayerStats playerStats;
    static Item[] speakers;
    public static boolean active;
    static short[] slotValues = new short[3];
    public static int textStyle = 0;
    MainActivity host;

    final void render(CanvasPainter painter) {
        // Kept static so helpers that draw through canvas use this frame's painter.
        canvas = painter;
        // gameState2 selects what this frame draws; states 3, 11 and 12 also run
        // MenuScreen.update().
        switch (gameState2) {
            case 3: {
                MenuScreen.updateEntities();
                this.dragState++;
                // dragState cycles 0 to 7 and is passed as the colour argument, so the prompt
                // steps through eight colours.
                if (this.dragState >= 8) {
                    this.dragState = 0;
                }
                drawColoredText(canvas, "点击屏幕继续", 6, centerX2 - 36, screenHeight2 - 24, 0, textStyle, this.dragState);
                return;
            }
            case 4:
                gameState.drawFrame();
                return;
            case 6:
                renderFrame();
                return;
            case 7: {
                int originX = gameState.originX;
                int originY = gameState.originY;
                // 1 while the portrait wave animation keeps the frame dirty
                int redrawPending = 0;
                // A visibleChars of 65535 suppresses all drawing in this state, including the
                // transitions and the banner.
                if (visibleChars != 65535) {
                    if (paused) {
                        refreshScreen();
                        return;
                    }
                    // Below mode 50 with no box, the scene is redrawn in full every frame, and
                    // mode 8 adds the message popup of the string it chose.
                    if (actionCode < 50 && dialogMode == 0) {
                        renderFrame();
                        if (actionCode == 8) {
                            drawLabel(dialogTexts[textId], originX, originY);
                        }
                    } else {
                        // With a dialog box, or in a mode of 50 or more, the scene is repainted
                        // only on frames with actionDone set. Below mode 50 everything above the
                        // 45-pixel box is then dimmed at level 3.
                        if (gameState.actionDone) {
                            renderFrame();
                            if (actionCode < 50) {
                                GameDataFiles.drawSprite(canvas, 0, 0, screenWidth, screenHeight2 - 45, 0, 3);
                            }
                        }
                        if (dialogMode != 0 && (actionCode < 50 || gameState.actionDone)) {
                            // The box is 45 pixels high at the bottom. Frame 103 is tiled every 8
                            // pixels from 10 to screenWidth - 10, at least once, and frames 101
                            // and 102 cap the two ends.
                            int boxTop = screenHeight2 - 45;
                            canvas.setColor(0);
                            canvas.drawRect(0, boxTop, screenWidth, 45);
                            int borderX = 10;
                            do {
                                gameState.background.drawFrame(canvas, 103, 0, borderX, screenHeight2);
                                borderX += 8;
                            } while (borderX < screenWidth - 10);
                            gameState.background.drawFrame(canvas, 101, 0, 0, screenHeight2);
                            gameState.background.drawFrame(canvas, 102, 0, screenWidth, screenHeight2);
                            // speaker -2 shows cursorImage at the box's top-left instead of a
                            // portrait and name. Other negative values show the portrait without a
                            // name tab.
                            if (speaker == -2) {
                                canvas.drawImage(cursorImage, 0, boxTop - cursorImage.getHeight(), 0);
                                redrawPending = 0;
                            } else {
                                if (faceImage != null) {
                                    // A portraitEffect above 66 turns on the wave.
                                    if (faceId > 66) {
                                        // Draw the portrait in 3-pixel strips shifted sideways to make it wave
                                        int left = screenWidth - faceImage.getWidth();
                                        int top = boxTop - faceImage.getHeight();
                                        int shift = 0;
                                        for (int row = 0; row < faceImage.getHeight(); row += 3) {
                                            // phase runs 0 to 17 and advances one step per 3-pixel
                                            // strip and one per frame through waveFrame. Phases 0,
                                            // 8, 9 and 17 shift 0; 1, 2, 6, 7, 10, 11, 15 and 16
                                            // shift 1; 3 to 5 and 12 to 14 shift 2. Example:
                                            // waveFrame 4 and row 15 give phase 9, so that strip
                                            // is unshifted.
                                            int phase = (waveFrame + row / 3) % 18;
                                            if (phase != 0 && phase != 8 && phase != 9 && phase != 17) {
                                                if (phase != 1 && phase != 2 && phase != 6 && phase != 7 && phase != 10 && phase != 11
                                                        && phase != 15 && phase != 16) {
                                                    if (phase == 3 || phase == 4 || phase == 5 || phase == 12 || phase == 13
                                                            || phase == 14) {
                                                        shift = 2;
                                                    }
                                                } else {
                                                    shift = 1;
                                                }
                                            } else {
                                                shift = 0;
                                            }
                                            // Phases below 9 pass the shift through
                                            // GameDataFiles.negate while phases 9 to 17 keep it,
                                            // so the two halves of the cycle use opposite results.
                                            if (phase < 9) {
                                                shift = GameDataFiles.negate(shift);
                                            }
                                            // Strips start every 3 rows, and one starting on the
                                            // image's last row is 1 pixel high. Example: height 10
                                            // gives strips at rows 0, 3 and 6 and a single row at
                                            // 9.
                                            int stripHeight = row == faceImage.getHeight() - 1 ? 1 : 3;
                                            canvas.drawImageRegion(faceImage, 0, row, faceImage.getWidth(), stripHeight, 0,
                                                    left + shift, top + row);
                                        }
                                        originX = gameState.originX;
                                        boxTop = screenHeight2 - 45;
                                        // waveFrame wraps at 18 to match the phase cycle. Either
                                        // way redrawPending becomes 1, which keeps actionDone set
                                        // below, so the scene under the portrait is repainted
                                        // every frame while the wave runs.
                                        if (++waveFrame >= 18) {
                                            waveFrame = 0;
                                            redrawPending = 1;
                                        } else {
                                            redrawPending = 1;
                                        }
                                    } else {
                                        canvas.drawImage(faceImage, screenWidth - faceImage.getWidth(),
                                                boxTop - faceImage.getHeight(), 0);
                                    }
                                }
                                if (speaker >= 0) {
                                    // The tab is nameWidth + 14 wide and 18 high above the box.
                                    // Example: a 40-pixel name gives nameWidth 36, a 50-pixel tab
                                    // and the name centred at x 26. speaker must be below
                                    // npcItems.length.
                                    int nameWidth = measureTextWidth(npcItems[speaker].name, textStyle) - 4;
                                    canvas.setRgb(0, 0, 0);
                                    canvas.drawRect(0, boxTop - 18, nameWidth + 14, 18);
                                    int tabX = 7;
                                    do {
                                        gameState.background.drawFrame(canvas, 106, 0, tabX, boxTop + 1);
                                        tabX += 5;
                                    } while (tabX < nameWidth + 7);
                                    gameState.background.drawFrame(canvas, 104, 0, 0, boxTop + 1);
                                    gameState.background.drawFrame(canvas, 105, 0, nameWidth + 14, boxTop + 1);
                                    String speakerName = npcItems[speaker].name;
                                    if (speakerName != null) {
                                        drawColoredText(canvas, speakerName, speakerName.length(), (nameWidth >> 1) + 8, boxTop - 13,
                                                1, textStyle, 1);
                                    }
                                }
                            }
                            if (currentText != null) {
                                originX = 12;
                                int textTop = screenHeight2 - 36;
                                int textWidth = screenWidth - 24;
                                canvas.clipRect(12, textTop - 4, textWidth, 32);
                                // Each page is 32 pixels, two 16-pixel lines. Shifting up by
                                // currentPage * 32 under the clip above leaves only the current
                                // page visible; page 2 starts 64 pixels above textTop.
                                int textY = textTop - currentPage * 32;
                                // visibleChars must lie between 0 and currentText.length(), or
                                // substring throws StringIndexOutOfBoundsException; only the
                                // revealed prefix is wrapped and drawn.
                                String shown = currentText.substring(0, visibleChars);
                                wrapText(shown, screenWidth - 24, textStyle);
                                drawWrappedText(canvas, shown, 12, textY, 16, 0, textStyle, 1);
                                // The clip is reset so the page arrow and option menu are not cut
                                // to the text area.
                                canvas.clipRect(0, 0, screenWidth, screenHeight2);
                                if (isLoading) {
                                    int arrowFrame;
                                    // Frame 84 marks the last page and frame 83 a page with more
                                    // after it.
                                    if (lastPage == currentPage) {
                                        arrowFrame = 84;
                                    } else {
                                        arrowFrame = 83;
                                    }
                                    // The low byte of groupCounts is read unsigned as the frame
                                    // count, so index loops through every frame of the arrow's
                                    // group.
                                    if (++gameState.index >= (gameState.background.groupCounts[arrowFrame] & 0xff)) {
                                        gameState.index = 0;
                                    }
                                    gameState.background.drawFrame(canvas, arrowFrame, gameState.index, screenWidth - 14,
                                            screenHeight2 - 4);
                                }
                            }
                            // This return also skips the mode-50 panels, the actionDone clear and
                            // the corner banner, so the scene is repainted again next frame while
                            // scriptTimer stays above 0.
                            if ((actionCode == 20 || actionCode == 9) && scriptTimer > 0) {
                                return;
                            }
                            if (choiceCount != 0 && actionCode < 50) {
                                int menuX = viewportWidth >> 1;
                                int menuY = viewportHeight >> 1;
                                int menuFrame;
                                // Four options use panel frame 97 and any other count uses 99. The
                                // next frame is the highlight, moved 14 pixels per subState.
                                if (choiceCount == 4) {
                                    menuFrame = 97;
                                } else {
                                    menuFrame = 99;
                                }
                                gameState.background.drawFrame(canvas, menuFrame, 0, menuX, menuY);
                                gameState.background.drawFrame(canvas, menuFrame + 1, 0, menuX, menuY + gameState.subState * 14);
                                // Two options sit 13 pixels lower.
                                if (choiceCount == 2) {
                                    menuY += 13;
                                }
                                originX = menuX - 13;
                                // Mode 9 reads option text from dialogTexts and mode 20 from
                                // labels2, both starting at textId, so textId + choiceCount
                                // - 1 must be within the array.
                                for (int option = 0; option < choiceCount; option++) {
                                    if (actionCode == 9) {
                                        String line = dialogTexts[textId + option];
                                        if (line != null) {
                                            drawColoredText(canvas, line, line.length(), originX, menuY - 25 + option * 14, 0,
                                                    textStyle, 1);
                                        }
                                    } else if (actionCode == 20) {
                                        String line = gameState.labels2[textId + option];
                                        if (line != null) {
                                            drawColoredText(canvas, line, line.length(), originX, menuY - 25 + option * 14, 0,
                                                    textStyle, 1);
                                        }
                                    }
                                }
                            }
                        } else {
                            redrawPending = 0;
                        }
                        // Modes 50 and 52 call render, and 51 and 53 call paint. On a dirty frame
                        // the clip is reset and the backdrop is drawn first.
                        if (actionCode >= 50) {
                            if (gameState.actionDone) {
                                canvas.clipRect(0, 0, screenWidth, screenHeight2);
                                GameDataFiles.drawBackdrop(canvas, screenWidth, screenHeight2);
                            }
                            if (actionCode == 50) {
                                gameState.render();
                            } else if (actionCode == 51) {
                                gameState.paint();
                            } else if (actionCode == 52) {
                                gameState.render();
                            } else if (actionCode == 53) {
                                gameState.paint();
                            }
                        }
                        // actionDone is cleared only when nothing asked for another full redraw; a
                        // waving portrait leaves it set so the next frame repaints the scene
                        // beneath it.
                        if (gameState.actionDone && redrawPending == 0) {
                            gameState.actionDone = false;
                        }
                    }
                    if (actionCode == 11) {
                        if (scriptState <= 11) {
                            int bandY = 0;
                            if (scriptState == 10) {
                                originX = scriptTimer;
                            } else if (scriptState == 11) {
                                originX = screenWidth - scriptTimer;
                            }
                            // Bands 39 pixels high alternate, the first drawn from the right edge
                            // and the second from the left, each originX wide, repeating every 78
                            // pixels until past the bottom. Type 10 widens with scriptTimer and
                            // type 11 narrows.
                            do {
                                GameDataFiles.drawSprite(canvas, screenWidth - originX, bandY, originX, 39, 0, 2);
                                GameDataFiles.drawSprite(canvas, 0, bandY + 39, originX, 39, 0, 2);
                                bandY += 78;
                            } while (bandY < screenHeight2);
                        } else if (scriptState <= 13) {
                            // Type 12 lowers the level from 8 as scriptTimer rises; type 13
                            // raises it.
                            int level = scriptState == 12 ? 8 - scriptTimer : scriptTimer;
                            GameDataFiles.drawSprite(canvas, 0, 0, screenWidth, screenHeight2, 0, level);
                        } else if (scriptState == 14) {
                            int level = 0;
                            // Type 14 timeline: steps 0 to 5 play effect frames, 6 to 11 darken at
                            // levels 0 to 5, 12 to 17 hold level 6 with the icon and flash white
                            // on even steps, and 18 to 23 fall back from 5 to 0. Example: step 20
                            // gives level 3.
                            if (scriptTimer >= 6) {
                                if (scriptTimer < 12) {
                                    level = scriptTimer - 6;
                                } else if (scriptTimer < 18) {
                                    level = 6;
                                } else if (scriptTimer < 24) {
                                    level = 23 - scriptTimer;
                                }
                            }
                            if (level != 0) {
                                if (level == 6 && (scriptTimer & 1) == 0) {
                                    // 16777215 is 0xFFFFFF, white.
                                    GameDataFiles.drawSprite(canvas, 0, 0, screenWidth, screenHeight2, 16777215, level);
                                } else {
                                    GameDataFiles.drawSprite(canvas, 0, 0, screenWidth, screenHeight2, 0, level);
                                }
                            }
                            // World position minus the camera gives screen coordinates.
                            int effectX = gameState.mode - cameraX2;
                            int effectY = gameState.phase - cameraY2;
                            if (scriptTimer < 6) {
                                SpriteSet effect = actions[0];
                                // The effect set's palette is reset to 0 whenever paletteCount is
                                // not negative.
                                if (effect.paletteCount >= 0) {
                                    effect.paletteIndex = 0;
                                }
                                // The effect frame is stacked every 30 pixels upward until it
                                // passes the top edge; do-while draws it once even when effectY
                                // starts negative.
                                do {
                                    actions[0].drawFrame(canvas, 15, scriptTimer, effectX, effectY);
                                    effectY -= 30;
                                } while (effectY >= 0);
                            } else if (scriptTimer >= 12 && scriptTimer < 18 && icon != null) {
                                canvas.drawImage(icon, effectX - (icon.getWidth() >> 1), effectY - icon.getHeight(), 0);
                            }
                        }
                    }
                    canvas.clipRect(0, 0, screenWidth, screenHeight2);
                    // Scenes 66 to 77 show the banner only while scrollDx is not negative, and
                    // scenes 120 to 125 always do. It is held back during the type 13 fade and in
                    // modes 19 and 8.
                    if ((battleRound >= 66 && battleRound <= 77 || battleRound >= 120 && battleRound <= 125)
                            && (battleRound < 66 || battleRound > 77 || scrollDx >= 0)
                            && (actionCode != 11 || scriptState != 13) && actionCode != 19 && actionCode != 8) {
                        // Only a 59 by 19 window in the top-right corner is open, so just that
                        // part of the banner image appears.
                        canvas.clipRect(screenWidth - 59, 0, 59, 19);
                        canvas.drawImage(banner, screenWidth - 99 - 59, -48, 0);
                        canvas.clipRect(0, 0, screenWidth, screenHeight2);
                        return;
                    }
                }
                return;
            }
            case 8:
                refreshScreen();
                return;
            case 9: {
                // The scene is repainted under transition popups and under mode 201 every frame,
                // and under other 200-series popups only when actionDone is set.
                if (contactFlag < 200 || contactFlag == 201 || contactFlag >= 200 && gameState.actionDone) {
                    renderFrame();
                    if (contactFlag == 209 || contactFlag == 210) {
                        gameState.drawScreen();
                    }
                }
                SpriteSet sprites = gameState.background;
                int spriteIndex = gameState.spriteIndex;
                int firstIndex = 0;
                int secondIndex = 0;
                // Mode 201 draws nothing past the repaint, apart from the name box in dialog mode
                // 8.
                if (contactFlag != 201) {
                    canvas.clipRect(0, 0, screenWidth, screenHeight2);
                    if (contactFlag <= 101) {
                        int level;
                        if (contactFlag == 100) {
                            level = eventSlot >> 1;
                        } else {
                            // Shift binds looser than minus, so this halves confirmCount -
                            // eventSlot. Example: cursor 20 and timer 6 give level 7. The level
                            // is then clamped to 0..8.
                            level = confirmCount - eventSlot >> 1;
                        }
                        if (level > 8) {
                            level = 8;
                        } else if (level < 0) {
                            level = 0;
                        }
                        GameDataFiles.drawSpriteScaled(canvas, 0, 0, screenWidth, viewportHeight, 0, 0, 0, level);
                    } else if (contactFlag <= 103) {
                        // Vertical strips sweeping across the screen
                        firstIndex = 0;
                        secondIndex = 0;
                        // Strip modes use only row 0 of transitionCells. A zero cell has not
                        // started, and each cell starts its neighbour, so nothing moves until the
                        // first cell is non-zero.
                        for (; firstIndex < cellsPerRow; firstIndex++) {
                            int stripX = firstIndex * 39;
                            if (contactFlag == 103) {
                                // Mode 103 mirrors the strips so the sweep starts at the right
                                // edge.
                                stripX = screenWidth - (stripX + 39);
                            }
                            // A cell climbs by 3 per frame from 3 and is capped at 39, the strip
                            // width. Reaching 9 starts the next strip at 3, drawn in this same
                            // pass, so strips start two frames apart.
                            secondIndex = cellFlags[0][firstIndex];
                            if (secondIndex != 0) {
                                // The level is the value over 4, capped at 8. Odd modes run it
                                // backwards and cover the remaining 39 - value pixels. Example:
                                // value 21 gives level 5, or level 3 over 18 pixels in mode 103.
                                int level = cellFlags[0][firstIndex] >> 2;
                                if (level > 8) {
                                    level = 8;
                                }
                                if ((contactFlag & 1) != 0) {
                                    level = 8 - level;
                                    secondIndex = 39 - secondIndex;
                                }
                                GameDataFiles.drawSpriteScaled(canvas, stripX, 0, secondIndex, viewportHeight, 0, 0, 0, level);
                                cellFlags[0][firstIndex] += 3;
                                if (cellFlags[0][firstIndex] == 9 && firstIndex < cellsPerRow - 1) {
                                    cellFlags[0][firstIndex + 1] = 3;
                                } else if (cellFlags[0][firstIndex] > 39) {
                                    cellFlags[0][firstIndex] = 39;
                                }
                            } else if ((contactFlag & 1) != 0) {
                                canvas.setRgb(0, 0, 0);
                                canvas.drawRect(stripX, 0, 39, viewportHeight);
                            }
                        }
                    } else if (contactFlag <= 105) {
                        // Horizontal strips sweeping down or up
                        for (firstIndex = 0; firstIndex < eventCount; firstIndex++) {
                            int stripY = firstIndex * 39;
                            // Mode 105 starts the sweep from the bottom.
                            if (contactFlag == 105) {
                                stripY = viewportHeight - (stripY + 39);
                            }
                            secondIndex = cellFlags[0][firstIndex];
                            if (secondIndex != 0) {
                                int level = cellFlags[0][firstIndex] >> 2;
                                if (level > 8) {
                                    level = 8;
                                }
                                if ((contactFlag & 1) != 0) {
                                    level = 8 - level;
                                    secondIndex = 39 - secondIndex;
                                }
                                GameDataFiles.drawSpriteScaled(canvas, 0, stripY, screenWidth, secondIndex, 0, 0, 0, level);
                                cellFlags[0][firstIndex] += 3;
                                if (cellFlags[0][firstIndex] == 9 && firstIndex < cellsPerRow) {
                                    cellFlags[0][firstIndex + 1] = 3;
                                } else if (cellFlags[0][firstIndex] > 39) {
                                    cellFlags[0][firstIndex] = 39;
                                }
                            } else if ((contactFlag & 1) != 0) {
                                canvas.setRgb(0, 0, 0);
                                canvas.drawRect(0, stripY, screenWidth, 39);
                            }
                        }
                    } else if (contactFlag <= 107) {
                        // Grid of 30x30 cells, walked from the top-left or the bottom-right
                        int step;
                        int cellY;
                        // Odd modes walk from the bottom-right cell with a step of -30, so cellX
                        // starts at screenWidth - 30.
                        if ((contactFlag & 1) != 0) {
                            cellY = viewportHeight - 30;
                            step = -30;
                        } else {
                            step = 30;
                            cellY = 0;
                        }
                        for (firstIndex = 0; firstIndex < eventCount; firstIndex++) {
                            int cellX = 0;
                            if ((contactFlag & 1) != 0) {
                                cellX = screenWidth + step;
                            }
                            for (int column = 0; column < cellsPerRow; column++) {
                                if (cellFlags[firstIndex][column] != 0) {
                                    // Mode 106 uses level value - 1, rising from 0 to 8; mode 107
                                    // uses 9 - value, falling from 8 to 0. The value stops at 9.
                                    if (contactFlag == 107) {
                                        secondIndex = 9 - cellFlags[firstIndex][column];
                                    } else {
                                        secondIndex = cellFlags[firstIndex][column] - 1;
                                    }
                                    GameDataFiles.drawSpriteScaled(canvas, cellX, cellY, 30, 30, 0, 0, 0, secondIndex);
                                    if (++cellFlags[firstIndex][column] > 9) {
                                        cellFlags[firstIndex][column] = 9;
                                    }
                                } else if (contactFlag == 107) {
                                    canvas.setRgb(0, 0, 0);
                                    canvas.drawRect(cellX, cellY, 30, 30);
                                }
                                cellX += step;
                            }
                            cellY += step;
                        }
                    } else if (contactFlag <= 109) {
                        int cellY = 0;
                        for (firstIndex = 0; firstIndex < eventCount; firstIndex++) {
                            int cellX = 0;
                            for (int column = 0; column < cellsPerRow; column++) {
                                if (cellFlags[firstIndex][column] != 0) {
                                    // This reads as (value - 1) >> 1. With the step of 4 capped at
                                    // 17, values 1, 5, 9, 13 and 17 give levels 0, 2, 4, 6 and 8
                                    // over five frames, and mode 109 reverses them.
                                    secondIndex = cellFlags[firstIndex][column] - 1 >> 1;
                                    if ((contactFlag & 1) != 0) {
                                        secondIndex = 8 - secondIndex;
                                    }
                                    GameDataFiles.drawSpriteScaled(canvas, cellX, cellY, 30, 30, 0, 0, 0, secondIndex);
                                    cellFlags[firstIndex][column] += 4;
                                    if (cellFlags[firstIndex][column] > 17) {
                                        cellFlags[firstIndex][column] = 17;
                                    }
                                } else if (contactFlag == 109) {
                                    canvas.setRgb(0, 0, 0);
                                    canvas.drawRect(cellX, cellY, 30, 30);
                                }
                                cellX += 30;
                            }
                            cellY += 30;
                        }
                    }
                    int originX = gameState.originX;
                    int originY = gameState.originY;
                    // A fresh 200-series popup dims the screen once at level 3 and then clears
                    // actionDone, so later frames draw over that dimmed copy instead of repainting
                    // the scene.
                    if (contactFlag >= 200 && gameState.actionDone) {
                        GameDataFiles.drawSpriteScaled(canvas, 0, 0, screenWidth, viewportHeight, 0, 0, 0, 3);
                        gameState.actionDone = false;
                    }
                    if (contactFlag >= 200) {
                        int frame = 76;
                        if (contactFlag == 203) {
                            frame = 4;
                        } else if (contactFlag == 208) {
                            frame = 4;
                        }
                        if (sprites != null) {
                            int palette;
                            // spriteIndex above 6 maps to palette spriteIndex - 7, so 9 gives 2. A
                            // result outside 0..paletteCount leaves the previous paletteIndex in
                            // place.
                            if (spriteIndex > 6) {
                                palette = spriteIndex - 7;
                            } else {
                                palette = spriteIndex;
                            }
                            if (palette >= 0 && palette <= sprites.paletteCount) {
                                sprites.paletteIndex = palette;
                            }
                            sprites.drawFrame(canvas, frame, 0, originX, originY);
                        }
                        int textId;
                        if (contactFlag == 200) {
                            firstIndex = 192;
                            secondIndex = 193;
                            frame = 78;
                            textId = 0;
                        } else if (contactFlag == 201) {
                            firstIndex = 194;
                            secondIndex = 195;
                            frame = 81;
                            textId = 0;
                        } else if (contactFlag == 202) {
                            firstIndex = 202;
                            secondIndex = 201;
                            frame = 82;
                            textId = 0;
                        } else if (contactFlag == 203) {
                            // Six entries per page. Cursor 0 to 5 is page 0 and lists entries 0 to
                            // 5; cursor 6 and above is page 1 and lists entries 6 to 10. The
                            // cursor moves 18 pixels per entry.
                            int page = confirmCount < 6 ? 0 : 1;
                            int cursorY = originY + confirmCount % 6 * 18;
                            if (sprites != null) {
                                int palette;
                                if (spriteIndex > 6) {
                                    palette = spriteIndex - 7;
                                } else {
                                    palette = spriteIndex;
                                }
                                if (palette >= 0 && palette <= sprites.paletteCount) {
                                    sprites.paletteIndex = palette;
                                }
                                sprites.drawFrame(canvas, 75, 0, originX, cursorY);
                            }
                            if (sprites != null) {
                                int palette;
                                if (spriteIndex > 6) {
                                    palette = spriteIndex - 7;
                                } else {
                                    palette = spriteIndex;
                                }
                                if (palette >= 0 && palette <= sprites.paletteCount) {
                                    sprites.paletteIndex = palette;
                                }
                                sprites.drawFrame(canvas, 73, 0, originX, originY);
                            }
                            if (sprites != null) {
                                int palette;
                                if (spriteIndex > 6) {
                                    palette = spriteIndex - 7;
                                } else {
                                    palette = spriteIndex;
                                }
                                if (palette >= 0 && palette <= sprites.paletteCount) {
                                    sprites.paletteIndex = palette;
                                }
                                sprites.drawFrame(canvas, 5, 0, originX, originY);
                            }
                            int pageY = originY + page * 63;
                            if (sprites != null) {
                                int palette;
                                if (spriteIndex > 6) {
                                    palette = spriteIndex - 7;
                                } else {
                                    palette = spriteIndex;
                                }
                                if (palette >= 0 && palette <= sprites.paletteCount) {
                                    sprites.paletteIndex = palette;
                                }
                                sprites.drawFrame(canvas, 6, 0, originX, pageY);
                            }
                            if (confirmCount < 6) {
                                secondIndex = 0;
                            } else {
                                secondIndex = 6;
                            }
                            // textId serves as the row count here, 6 or 5. Being non-zero, it also
                            // keeps the shared label drawing below from running for this mode.
                            if (confirmCount < 6) {
                                textId = 6;
                            } else {
                                textId = 5;
                            }
                            for (firstIndex = 0; firstIndex < textId; firstIndex++) {
                                // A saveBuffer entry of 1 draws the row in colour 0; any other
                                // value draws it in colour 7.
                                int color = PlayerStats.saveBuffer[secondIndex + firstIndex] == 1 ? 0 : 7;
                                // tileOffsetFor must return at least 1 for mapItems to be
                                // indexed.
                                String label = gameState.labels2[166]
                                        + mapItems[tileOffsetFor(secondIndex + firstIndex) - 1].name
                                        + gameState.labels2[167];
                                itemLabel = label;
                                drawColoredText(canvas, label, label.length(), originX - 63, originY - 42 + firstIndex * 18, 0,
                                        textStyle, color);
                            }
                            frame = 74;
                        } else if (contactFlag == 205) {
                            frame = 85;
                            textId = 188;
                        } else if (contactFlag == 206) {
                            frame = 81;
                            textId = 196;
                        } else if (contactFlag == 207) {
                            frame = 82;
                            textId = 203;
                        } else if (contactFlag == 208) {
                            frame = 88;
                            textId = 253;
                        } else if (contactFlag == 209) {
                            frame = 89;
                            textId = 129;
                        } else if (contactFlag == 210) {
                            frame = 93;
                            textId = 342;
                        } else {
                            textId = 0;
                        }
                        // Modes 200 and 202 show the two label lines chosen above. Any unlisted
                        // 200-series mode also ends here with firstIndex and secondIndex still 0,
                        // so labels2[0] fills both lines.
                        if (textId == 0) {
                            drawSpriteFrame(sprites, spriteIndex, 77, 0, originX, originY - 1 + confirmCount * 18);
                            String upper = gameState.labels2[firstIndex];
                            if (upper != null) {
                                drawColoredText(canvas, upper, upper.length(), originX - 65, originY - 10, 0, textStyle, 0);
                            }
                            String lower = gameState.labels2[secondIndex];
                            if (lower != null) {
                                drawColoredText(canvas, lower, lower.length(), originX - 65, originY + 8, 0, textStyle, 0);
                            }
                        } else if (contactFlag == 208) {
                            // A cursor of 10 or more hides the selector and both choices, leaving
                            // only the message.
                            if (confirmCount < 10) {
                                drawSpriteFrame(sprites, spriteIndex, confirmCount + 79, 0, originX, originY + 41);
                                String yes = gameState.labels2[1];
                                if (yes != null) {
                                    drawColoredText(canvas, yes, yes.length(), originX - 44, originY + 50, 1, textStyle, 0);
                                }
                                String no = gameState.labels2[2];
                                if (no != null) {
                                    drawColoredText(canvas, no, no.length(), originX + 44, originY + 50, 1, textStyle, 0);
                                }
                            }
                            // Mode 208 lifts its message 32 pixels and places its choice row 41
                            // pixels below the origin.
                            originY -= 32;
                            drawCenteredText(gameState.labels2[textId], 150);
                            paintWrappedText(gameState.labels2[textId], originX - 70, originY - 12, 16, 0, textStyle, 0);
                        } else if (contactFlag != 203) {
                            if (confirmCount < 10) {
                                drawSpriteFrame(sprites, spriteIndex, confirmCount + 79, 0, originX, originY);
                                String yes = gameState.labels2[1];
                                if (yes != null) {
                                    drawColoredText(canvas, yes, yes.length(), originX - 44, originY + 9, 1, textStyle, 0);
                                }
                                String no = gameState.labels2[2];
                                if (no != null) {
                                    drawColoredText(canvas, no, no.length(), originX + 44, originY + 9, 1, textStyle, 0);
                                }
                            }
                            String message = gameState.labels2[textId];
                            if (message != null) {
                                drawColoredText(canvas, message, message.length(), originX - 65, originY - 10, 0, textStyle, 0);
                            }
                        }
                        // The popup frame is drawn last so it sits over the labels.
                        drawSpriteFrame(gameState.background, gameState.spriteIndex, frame, 0, originX, originY);
                    }
                }
                // Dialog mode 8 also draws the name box here, 18 pixels below the origin.
                if (actionCode == 8) {
                    drawLabel(currentText, gameState.originX, gameState.originY + 18);
                }
                return;
            }
            case 10: {
                canvas.setRgb(0, 0, 0);
                canvas.drawRect(0, 0, screenWidth, viewportHeight);
                String levelText = "level: " + (int) playerStats.level;
                textBuffer = levelText;
                drawColoredText(canvas, levelText, levelText.length(), (screenWidth >> 1) - 6, (viewportHeight >> 1) - 10, 0,
                        textStyle, 1);
                // The map line turns colour 7 when no ".mgd" resource exists for mapId, and colour
                // 1 otherwise.
                int color = !GameDataFiles.resourceExists(GameDataFiles.formatIndex3(mapId) + ".mgd") ? 7 : 1;
                String mapText = "map: " + mapId;
                textBuffer = mapText;
                drawColoredText(canvas, mapText, mapText.length(), (screenWidth >> 1) - 6, (viewportHeight >> 1) + 10, 0,
                        textStyle, color);
                return;
            }
            case 11:
                break;
            case 12:
                // State 12 updates only when frameCount is not 8 and LoginManager.state is
                // non-zero; otherwise this frame does nothing.
                if (frameCount != 8 && LoginManager.state != 0) {
                    break;
                }
                return;
            case 13:
                renderFrame();
                return;
            default:
                return;
        }
        MenuScreen.updateEntities();
    }

    /**
     * Draws the screen that belongs to the current game state.
     */
    final void draw(CanvasPainter c)
    {
        // Stored in the static field because the helpers called below and the case bodies draw
        // through canvas, not through the parameter.
        canvas = c;
        // States not listed here (3, 10 and any others) draw nothing from this switch but still
        // reach the setup and reset at the end.
        switch(gameState2)
        {
            case 0:
                // Draws only while hasResource is false; once it is set, state 0 draws nothing
                // here.
                if(!VersionChecker.hasResource)
                {
                    VersionChecker.draw(c);
                }
                break;

            case 1:
                cachedCenterX = centerX2;
                cachedCenterY = centerY2;
                c.setRgb(255, 255, 255);
                c.drawRect(0, 0, screenWidth, screenHeight2);
                // logoStep 0, 1 and 2 pick logos[1], [2] and [3], so logos needs at
                // least four entries. Any other value leaves only the white fill.
                if(logoStep == 0)
                {
                    c.drawImage(logos[1], cachedCenterX, cachedCenterY, 3);
                }
                else if(logoStep == 1)
                {
                    c.drawImage(logos[2], cachedCenterX, cachedCenterY, 3);
                }
                else if(logoStep == 2)
                {
                    c.drawImage(logos[3], cachedCenterX, cachedCenterY, 3);
                }
                break;

            case 2:
                cachedCenterX = centerX2;
                cachedCenterY = centerY2;
                c.setRgb(0, 0, 0);
                c.drawRect(0, 0, screenWidth, screenHeight2);
                int baseX =  cachedCenterX;
                int baseY = cachedCenterY;
                canvas.setRgb(49, 76, 98);
                // A 222x113 panel centred on the screen: 111 is half the width and 57 rounds half
                // the height up.
                canvas.drawRect( baseX - 111  , baseY - 57, 222, 113);
                canvas.setRgb(255, 202, 115);
                // A 4-pixel inset on every side: 222 - 8 = 214 wide and 113 - 8 = 105 high.
                canvas.drawRect( baseX - 111  + 4 , baseY - 57  + 4 , 214, 105);
                canvas.setRgb(255, 255, 255);
                // The white area starts 32 pixels below the inset top and ends at baseY + 47. That
                // leaves a 5-pixel strip of the inset colour above the inset bottom at baseY + 52.
                canvas.drawRect( baseX - 111  + 4 , baseY  - 57  + 4 + 32 , 214, 68);
                // Two buttons 117 pixels apart; their labels start 19 and 12 pixels into each
                // button.
                drawPanel2( baseX - 88 , baseY + 9);
                drawPanel2( baseX + 29 , baseY + 9);
                String text = "设置";
                drawColoredText(canvas, text, text.length() , cachedCenterX - 92, cachedCenterY -44, 0, textColor, 0);
                text = "是否打开声音？";
                drawColoredText(canvas, text, text.length() , cachedCenterX - 88, cachedCenterY - 16, 0, textColor, 0);
                text = "是";
                drawColoredText(canvas, text, text.length() , cachedCenterX - 69, cachedCenterY + 16, 0, textColor, 0);
                text = "不是";
                drawColoredText(canvas, text, text.length() , cachedCenterX + 41, cachedCenterY + 16, 0, textColor, 0);
                break;

            case 4:
                // With flag 12 set, mode 67 shows only the return button. Other modes show both
                // buttons and, below mode 10, the header as well. Without the flag, mode 1000
                // shows neither.
                if(Config2.hasFlag(12))
                {
                    if(gameState.mode == 67)
                    {
                        baseX = centerX2 + 175  +  28 ;
                        int y2 = centerY2 + 97  + 28;
                        drawSelectionMarker(baseX, y2);
                        text = "返回";
                        drawColoredText(canvas, text, text.length() , baseX - 12, y2 - 6, 0, textColor, 1);
                    }
                    else
                    {
                        drawArrows( centerX2 - 107 - 78 , centerY2 + 15 + 37);
                        baseX = centerX2 + 208;
                        baseY = centerY2 - 40;
                        // Each label is drawn 12 pixels left and 6 up from its marker's point. The
                        // return marker sits at centerY2 - 40 and the confirm marker 65 pixels
                        // lower at centerY2 + 25.
                        drawSelectionMarker(baseX, baseY);
                        text = "返回";
                        drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                        text = "确定";
                        baseX = centerX2 + 208 ;
                        baseY = centerY2 + 7  + 18 ;
                        drawSelectionMarker(baseX, baseY);
                        drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                        if(gameState.mode < 10)
                        {
                            canvas.drawImage(MenuScreen.headerFont, 0, 0, 0);
                        }
                    }
                }
                else if(gameState.mode != 1000)
                {
                    drawArrows( centerX2 - 107 - 78 , centerY2 + 15 + 37);
                    baseX = centerX2 + 208;
                    baseY = centerY2 - 40;
                    drawSelectionMarker(baseX, baseY);
                    text = "返回";
                    drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                    text = "确定";
                    baseX = centerX2 + 208 ;
                    baseY = centerY2 + 7  + 18 ;
                    drawSelectionMarker(baseX, baseY);
                    drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                }
                // Drawn in every branch of state 4, with its left edge 119 pixels in from the
                // right of the screen.
                canvas.drawImage(MenuScreen.footerFont, screenWidth - 119, 0, 0);
                break;

            case 5:
                baseX = screenWidth;
                baseY = screenHeight2;
                canvas.clipRect(0, 0, baseX, baseY);
                baseY = screenHeight2;
                CanvasPainter painter = canvas;
                painter.setColor(0);
                painter.drawRect(0, 0, baseX, baseY);
                // Maps frames to bar pixels at 8 px per frame: frameIndex 0 gives 8, 24 gives 200
                // and 49 gives the full 400. Later frames are clamped below so the fill never runs
                // past the track.
                int progress = (frameIndex + 1) * 400 / 50;
                if(progress > 400)
                {
                    progress = 400;
                }
                // The title appears from frameIndex 3 onward. The first frames show only the black
                // fill and the bar.
                if(frameIndex > 2)
                {
                    drawTitle(canvas);
                }
                baseX = centerX2 - 201;
                baseY = centerY2 + 117;
                canvas.setRgb(128, 184, 128);
                // The 404x16 outer rect leaves a 2-pixel border around the 400x12 track, so a
                // progress of 400 fills the track exactly.
                canvas.drawRect(baseX, baseY, 404, 16);
                canvas.setRgb(152, 152, 152);
                canvas.drawRect(baseX + 2, baseY + 2, 400, 12);
                // Progress is 0 or less only when frameIndex is -1 or lower; the fill then still
                // draws 1 pixel wide.
                int width = progress <= 0 ? 1 : progress;
                canvas.setRgb(213, 246, 98);
                canvas.drawRect(baseX + 2, baseY + 2, width, 12);
                text = "加载中...";
                drawColoredText(canvas, text, text.length() , centerX2 - 40, baseY + 2 + 12 + 5, 0, textColor, 1);
                break;

            case 6:
                // Later calls paint over earlier ones, so whatever Background.draw covers ends up
                // on top.
                drawTabIcons();
                drawBattleHudMirrored();
                Background.draw();
                break;

            // States 7, 8 and 9 share this case and are told apart by gameState2 below.
            case 7:
            case 8:
            case 9:
                if(gameState2 == 8)
                {
                    // Modes not listed (7 to 11, 13, 15 to 19, negatives and above 23) draw
                    // nothing in state 8.
                    switch(gameState.mode)
                    {
                        case 0:
                            drawArrows(centerX2 - 107 - 78 , centerY2 + 15 + 37);
                            baseX = centerX2 + 208;
                            baseY = centerY2 - 40;
                            drawSelectionMarker(baseX, baseY);
                            text = "返回";
                            drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                            text = "确定";
                            baseX = centerX2 + 208 ;
                            baseY = centerY2 + 7  + 18 ;
                            drawSelectionMarker(baseX, baseY);
                            drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                            break;

                        case 1:
                            drawArrows(centerX2 - 107 - 78 , centerY2 + 15 + 37);
                            baseX = centerX2 + 208;
                            baseY = centerY2 - 40;
                            drawSelectionMarker(baseX, baseY);
                            text = "返回";
                            drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                            text = "确定";
                            baseX = centerX2 + 208 ;
                            baseY = centerY2 + 7  + 18 ;
                            drawSelectionMarker(baseX, baseY);
                            drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                            if(gameState.phase != 0)
                            {
                                baseX = centerX2 + 103  +  47;
                                baseY = centerY2 + 54 + 10;
                                drawCursor(baseX, baseY);
                                // cursor must be a valid index into unitSlots whenever phase is
                                // nonzero.
                                if(PlayerStats.unitSlots[gameState.cursor].m_nNum > 0)
                                {
                                    baseX = centerX2 + 103  +  47;
                                    baseY = centerY2 + 106  + 20;
                                    drawHighlight(baseX, baseY);
                                }
                            }
                            break;

                        case 2:
                            drawArrows(centerX2 - 107 - 78 , centerY2 + 15 + 37);
                            baseX = centerX2 + 208;
                            baseY = centerY2 - 40;
                            drawSelectionMarker(baseX, baseY);
                            text = "返回";
                            drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                            text = "确定";
                            baseX = centerX2 + 208 ;
                            baseY = centerY2 + 7  + 18 ;
                            drawSelectionMarker(baseX, baseY);
                            drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                            baseX = centerX2;
                            baseY = centerY2 - 93;
                            // Gauge and frame share one row, centerY2 - 109, placed 156 pixels
                            // left of and 124 pixels right of the centre.
                            drawGauge(baseX - 32 - 124, baseY - 16);
                            drawFrame(baseX + 124, baseY - 16);
                            // The slot count is read before phase is tested, so page and cursor
                            // must be valid indexes even when phase is 0.
                            if(PlayerStats.gridSlots[gameState.page][gameState.cursor].m_nNum > 0 && gameState.phase > 0)
                            {
                                baseX = centerX2 + 103  +  47;
                                baseY = centerY2 + 54  + 10;
                                drawCursor(baseX, baseY);
                                if(gameState.slot <= 0)
                                {
                                    if(gameState.subState <= 1)
                                    {
                                        // Only a slot of kind 4 with subKind 46 hides the target
                                        // marker; either value alone still shows it.
                                        if(PlayerStats.gridSlots[gameState.page][gameState.cursor].m_nType != 4 ||
                                                PlayerStats.gridSlots[gameState.page][gameState.cursor].m_nFinishNPC != 46)
                                        {
                                            baseX = centerX2 + 103  +  47;
                                            baseY = centerY2 - 2 ;
                                            drawTargetMarker(baseX, baseY);
                                        }
                                    }
                                }
                                baseX = centerX2 + 103  +  47;
                                baseY = centerY2 + 106  + 20;
                                drawHighlight(baseX, baseY);
                            }
                            break;

                        case 3:
                            drawArrows(centerX2 - 107 - 78 , centerY2 + 15 + 37);
                            baseX = centerX2 + 208;
                            baseY = centerY2 - 40;
                            drawSelectionMarker(baseX, baseY);
                            text = "返回";
                            drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                            text = "确定";
                            baseX = centerX2 + 208 ;
                            baseY = centerY2 + 7  + 18 ;
                            drawSelectionMarker(baseX, baseY);
                            drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                            baseX = centerX2;
                            baseY = centerY2 - 93;
                            drawGauge(baseX - 32 - 124, baseY - 16);
                            drawFrame(baseX + 124, baseY - 16);
                            // slotIndexes is consulted only off page 0; the highlight below is
                            // drawn on every page.
                            if(gameState.page != 0)
                            {
                                if(Item2.counts[gameState.cursor] > 1)
                                {
                                    baseX = centerX2 + 103  +  47;
                                    baseY = centerY2 + 54  + 10;
                                    drawCursor(baseX, baseY);
                                }
                            }
                            baseX = centerX2 + 103  +  47;
                            baseY = centerY2 + 106  + 20;
                            drawHighlight(baseX, baseY);
                            break;

                        case 4:
                            drawArrows(centerX2 - 107 - 78 , centerY2 + 15 + 37);
                            baseX = centerX2 + 208;
                            baseY = centerY2 - 40;
                            drawSelectionMarker(baseX, baseY);
                            text = "返回";
                            drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                            text = "确定";
                            baseX = centerX2 + 208 ;
                            baseY = centerY2 + 7  + 18 ;
                            drawSelectionMarker(baseX, baseY);
                            drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                            baseX = centerX2;
                            baseY = centerY2 - 93;
                            drawGauge(baseX - 32 - 124, baseY - 16);
                            drawFrame(baseX + 124, baseY - 16);
                            // Cursor and highlight need both the cell's flag and a nonzero phase.
                            if(PlayerStats.battleGrid[gameState.page][gameState.cursor].m_bQuest)
                            {
                                if(gameState.phase != 0)
                                {
                                    baseX = centerX2 + 103  +  47;
                                    baseY = centerY2 + 54  + 10;
                                    drawCursor(baseX, baseY);
                                    baseX = centerX2 + 103  +  47;
                                    baseY = centerY2 + 106  + 20;
                                    drawHighlight(baseX, baseY);
                                }
                            }
                            break;

                        case 5:
                            drawArrows(centerX2 - 107 - 78 , centerY2 + 15 + 37);
                            baseX = centerX2 + 208;
                            baseY = centerY2 - 40;
                            drawSelectionMarker(baseX, baseY);
                            text = "返回";
                            drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                            text = "确定";
                            baseX = centerX2 + 208 ;
                            baseY = centerY2 + 7  + 18 ;
                            drawSelectionMarker(baseX, baseY);
                            drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                            baseX = centerX2;
                            baseY = centerY2 - 93;
                            drawGauge(baseX - 32 - 124, baseY - 16);
                            drawFrame(baseX + 124, baseY - 16);
                            break;

                        case 6:
                        case 12:
                            drawArrows(centerX2 - 107 - 78 , centerY2 + 15 + 37);
                            baseX = centerX2 + 208;
                            baseY = centerY2 - 40;
                            drawSelectionMarker(baseX, baseY);
                            text = "返回";
                            drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                            text = "确定";
                            baseX = centerX2 + 208 ;
                            baseY = centerY2 + 7  + 18 ;
                            drawSelectionMarker(baseX, baseY);
                            drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                            break;

                        case 14:
                            drawArrows(centerX2 - 107 - 78 , centerY2 + 15 + 37);
                            baseX = centerX2 + 208;
                            baseY = centerY2 - 40;
                            drawSelectionMarker(baseX, baseY);
                            text = "返回";
                            drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                            text = "确定";
                            baseX = centerX2 + 208 ;
                            baseY = centerY2 + 7  + 18 ;
                            drawSelectionMarker(baseX, baseY);
                            drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                            // Reduces the cursor to a position 0..23 when the cursor is
                            // non-negative, e.g. 30 gives 6. A negative cursor stays negative
                            // under Java's remainder.
                            itemIndex = gameState.cursor % 24;
                            if(Item2.listCount > itemIndex)
                            {
                                // The field held the position until here and now holds the grid
                                // index read from the second 24-entry block of slotIndexes, so
                                // position 6 reads slotIndexes[30].
                                itemIndex = Item2.counts[itemIndex + 24];
                                if(PlayerStats.gridSlots[0][itemIndex].m_nNum > 0)
                                {
                                    baseX = centerX2 + 103  +  47;
                                    baseY = centerY2 + 54  + 10;
                                    drawCursor(baseX, baseY);
                                    baseX = centerX2 + 103  +  47;
                                    baseY = centerY2 + 106  + 20;
                                    drawHighlight(baseX, baseY);
                                }
                            }
                            break;

                        // Mode 20 shows the three markers plus the gauge and frame, but no HUD or
                        // buttons. Modes 21 and 23 show just the three markers.
                        case 20:
                            baseX = centerX2 + 103  +  47;
                            baseY = centerY2 - 2;
                            drawTargetMarker(baseX, baseY);
                            baseX = centerX2 + 103  +  47;
                            baseY = centerY2 + 106  + 20;
                            drawHighlight(baseX, baseY);
                            baseX = centerX2 + 103  +  47;
                            baseY = centerY2 + 54 + 10;
                            drawCursor(baseX, baseY);
                            baseX = centerX2;
                            baseY = centerY2 - 93;
                            drawGauge(baseX - 32 - 124, baseY - 16);
                            drawFrame(baseX + 124, baseY - 16);
                            break;

                        case 21:
                        case 23:
                            baseX = centerX2 + 103  +  47;
                            baseY = centerY2 - 2;
                            drawTargetMarker(baseX, baseY);
                            baseX = centerX2 + 103  +  47;
                            baseY = centerY2 + 106  + 20;
                            drawHighlight(baseX, baseY);
                            baseX = centerX2 + 103  +  47;
                            baseY = centerY2 + 54 + 10;
                            drawCursor(baseX, baseY);
                            break;

                        case 22:
                            drawArrows(centerX2 - 107 - 78 , centerY2 + 15 + 37);
                            baseX = centerX2 + 208;
                            baseY = centerY2 - 40;
                            drawSelectionMarker(baseX, baseY);
                            text = "返回";
                            drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                            text = "确定";
                            baseX = centerX2 + 208 ;
                            baseY = centerY2 + 7  + 18 ;
                            drawSelectionMarker(baseX, baseY);
                            drawColoredText(canvas, text, text.length() , baseX - 12, baseY - 6, 0, textColor, 1);
                            baseX = centerX2;
                            baseY = centerY2 - 93;
                            drawGauge(baseX - 32 - 124, baseY - 16);
                            drawFrame(baseX + 124, baseY - 16);
                            break;
                    }
                }
                else if(gameState2 == 9)
                {
                    // 201 draws the battle HUD, 200 and 203 draw the dialog buttons, and any other
                    // value draws nothing.
                    if(contactFlag == 201)
                    {
                        drawBattleHud();
                    }
                    else if(contactFlag == 203 || contactFlag == 200)
                    {
                        drawDialogButtons();
                    }
                }
                else if(gameState2 == 7)
                {
                    // Codes 9, 20 and 50 upward draw the dialog buttons and 8 draws the battle
                    // HUD; every other code draws nothing.
                    if(actionCode == 20 || actionCode >= 50)
                    {
                        drawDialogButtons();
                    }
                    else if(actionCode == 8)
                    {
                        drawBattleHud();
                    }
                    else if(actionCode == 9)
                    {
                        drawDialogButtons();
                    }
                }
                break;

            case 11:
                gameState.drawLabels();
                break;

            case 12:
                // The shop view and backdrop appear only on the frame where frameCount is exactly
                // 8. LoginManager draws on every frame of this state, on top of them when both
                // run.
                if(frameCount == 8)
                {
                    ShopScreen.render(canvas);
                    // baseY receives the screen width and baseX the height; drawBackdrop gets them
                    // in width, height order.
                    baseY = screenWidth;
                    baseX = screenHeight2;
                    GameDataFiles.drawBackdrop(canvas, baseY, baseX);
                }
                LoginManager.draw(canvas);
                break;

            case 13:
                drawStage();
                break;

            case 14:
                // Runs on every frame of state 14, before the dialog for the current step is
                // drawn.
                MenuScreen.updateEntities();
                // dragDeltaX picks the step: 1 searching, 2 connection failed, 3 downloading, 4
                // already up to date, 5 download failed. Other values draw no dialog.
                switch(dragDeltaX)
                {
                        case 3:
                            drawWindow(centerX2, centerY2 + 26);
                            baseX = centerX2 - 37;
                            baseY = centerY2 - 22;
                            text = "下载中...";
                            drawColoredText(canvas, text, text.length() , baseX, baseY, 0, textColor, 0);
                            // Multiplying before dividing keeps the integer percentage: 512 of
                            // 2048 bytes gives 51200 / 2048 = 25. Dividing first would show 0
                            // until the download completes.
                            text = "" + ApkUpdater.downloadedBytes * 100 / ApkUpdater.remoteSize + " %";
                            // outline around the percentage, then the text itself
                            baseX = centerX2;
                            baseY = centerY2 + 15;
                            baseX -= 1;
                            drawColoredText(canvas, text, text.length() , baseX, baseY, 1, godModeColor, 0);
                            baseX += 2;
                            drawColoredText(canvas, text, text.length() , baseX, baseY, 1, godModeColor, 0);
                            baseY--;
                            // After the two horizontal passes baseX is centerX2 + 1, so baseX - 1
                            // puts the vertical passes and the final text back on centerX2. The
                            // outline copies sit one pixel left, right, above and below the text.
                            drawColoredText(canvas, text, text.length() , baseX - 1, baseY, 1, godModeColor, 0);
                            baseY += 2;
                            drawColoredText(canvas, text, text.length() , baseX - 1, baseY, 1, godModeColor, 0);
                            // baseY is centerY2 + 16 here, so baseY - 1 returns to centerY2 + 15
                            // for the final pass drawn over the outline.
                            drawColoredText(canvas, text, text.length() , baseX - 1, baseY - 1, 1, godModeColor, 6);
                            break;

                        case 4:
                            drawWindow(centerX2, centerY2 + 26);
                            text = "已是最新版本";
                            drawColoredText(canvas, text, text.length() , centerX2 - 37, centerY2, 0, textColor, 0);
                            drawPanel2( centerX2 - 30 , centerY2 + 32 + 26);
                            text = "确定";
                            // The label sits 17 pixels right of and 5 pixels below the button
                            // panel's corner.
                            baseX = centerX2 - 30 + 17;
                            baseY = centerY2 + 32 + 31;
                            drawColoredText(canvas, text, text.length() , baseX, baseY, 0, textColor, 0);
                            break;

                        case 5:
                            drawWindow(centerX2, centerY2 + 26);
                            text = "下载失败";
                            drawColoredText(canvas, text, text.length() , centerX2 - 37, centerY2, 0, textColor, 0);
                            drawPanel2( centerX2 - 30 , centerY2 + 32 + 26);
                            text = "确定";
                            baseX = centerX2 - 30 + 17;
                            baseY = centerY2 + 32 + 31;
                            drawColoredText(canvas, text, text.length() , baseX, baseY, 0, textColor, 0);
                            break;

                        case 1:
                            drawWindow(centerX2, centerY2 + 26);
                            text = "查找中...";
                            drawColoredText(canvas, text, text.length() , centerX2 - 37, centerY2, 0, textColor, 0);
                            break;

                        case 2:
                            drawWindow(centerX2, centerY2 + 26);
                            text = "连接失败";
                            drawColoredText(canvas, text, text.length() , centerX2 - 37, centerY2, 0, textColor, 0);
                            drawPanel2( centerX2 - 30 , centerY2 + 32 + 26);
                            text = "确定";
                            baseX = centerX2 - 30 + 17;
                            baseY = centerY2 + 32 + 31;
                            drawColoredText(canvas, text, text.length() , baseX, baseY, 0, textColor, 0);
                            break;
                }
                break;

        }
        // Runs after every state, including those the switch does not handle.
        Log2.setup();
        Canvas drawnCanvas = canvas.canvas;
        GameController.reset();
    }

    /**
     * This updates one group for one tick. Attackers are gathered across the whole group, then
     * handed to monstersAttack at the end.
     */
    private static void updateGroup(int groupId) {
        int kind;
        int groupIndex = objectSlot(groupId);
        short monsterCount = groupSizes[groupIndex];
        Monster[] monsters = actorGrid[groupIndex];
        int attackerCount = 0;
        // This holds at most ten indices. canAttack is given the running count, and that is the
        // only limit on how many get stored.
        int[] attackers = new int[10];
        boolean attackAllowed = true;
        for (int i = 0; i < monsterCount; i++) {
            int monsterKind = monsters[i].type;
            // Clearing the low bit removes the facing direction, since animation is always base
            // plus 1 when facing right. Example: 15 and 14 both give base 14.
            int baseAnim = monsters[i].animId & 0xfe;
            // once one of these monsters is in a special attack, the rest of the group stops attacking
            if (monsters[i].type == 50) {
                if (baseAnim >= 12)
                    attackAllowed = false;
            } else if (monsters[i].type == 58) {
                if (baseAnim == 6)
                    attackAllowed = false;
            } else if (monsters[i].type == 74) {
                if (baseAnim == 12)
                    attackAllowed = false;
            } else if (monsters[i].type == 75
                    && (baseAnim == 14 || baseAnim == 16 || baseAnim == 24))
                attackAllowed = false;
            // Only monsters after the one in a special attack are held back. Earlier monsters in
            // the loop stay in attackers.
            if (attackAllowed) {
                if (monsters[i].tryShoot(attackerCount)) {
                    attackers[attackerCount] = i;
                    attackerCount++;
                }
            }
            // Only monsters near the camera animate or change state. Off-screen ones keep their
            // state but can still be picked as attackers above.
            if (Monster.inMapBounds(monsters[i].x - cameraX2, monsters[i].y - cameraY2)) {
                PlayerController hero = player;
                // spriteId indexes spriteIds, which gives the position in actions.
                SpriteSet sprite = actions[spriteIds[monsters[i].kind]];
                int previousX = monsters[i].x;
                Item animTable = monsterItems[monsters[i].type];
                int animation = monsters[i].animId;
                kind = monsters[i].type;
                // Kind 79 runs kind 75's behaviour from here on. The table lookup above and the
                // attack gate still use its own kind, so a 79 never blocks the group's attacks.
                if (kind == 79)
                    kind = 75;
                // The frame advances before the state switch and wraps to 0 at the animation
                // length. Every "frame == N" test below therefore sees the frame that will be
                // drawn this tick.
                if (sprite.groupCounts[monsters[i].animId] <= ++monsters[i].frame) {
                    monsters[i].frame = 0;
                }
                switch (monsters[i].state) {
                    case 1:
                        // There is no break, so walking falls through into the idle logic. A
                        // walking monster moves by the current frame's speed, then runs the same
                        // decision timer and attack check.
                        monsters[i].x = GameDataFiles.addOrSubtract(monsters[i].facingRight, monsters[i].x,
                                animTable.nWalkMove[monsters[i].frame]);
                    case 0:
                        // Idle and walk decisions wait for timer to reach 254. Stepping back to
                        // 253 makes the check fire again on the next tick, so a decision is only
                        // taken on a tick where frame is 0, at the start of an animation loop.
                        if (++monsters[i].turnTimer >= 254) {
                            monsters[i].turnTimer--;
                            if (monsters[i].frame == 0) {
                                // The roll is 0..999 and jitter is its low six bits (0..63).
                                // Example: roll 150 with jitter 22 fails the stand check (150 >=
                                // 78) but passes the turn check (150 < 278), so the monster turns.
                                int roll = GameDataFiles.randomBelow(1000);
                                int jitter = roll & 0x3f;
                                if (roll < 100 - jitter) {
                                    monsters[i].setState(0);
                                    monsters[i].turnTimer = 254 - roll % 5;
                                } else if (roll < 300 - jitter) {
                                    monsters[i].facingRight = !monsters[i].facingRight;
                                    int baseAnimation = monsters[i].animId & 0xfe;
                                    int newAnimation = baseAnimation + (monsters[i].facingRight ? 1 : 0);
                                    // An animation above 200 is only logged. The value is still
                                    // applied.
                                    if (newAnimation > 200)
                                        Log2.error("anm is too larger ... error");
                                    if (monsters[i].animId != newAnimation) {
                                        monsters[i].animId = newAnimation;
                                        monsters[i].frame = 0;
                                    }
                                    monsters[i].turnTimer = 254 - roll % 5;
                                } else {
                                    monsters[i].setState(1);
                                    // Walking lasts longer than standing or turning. Example: roll
                                    // 523 gives timer 231, so the next decision comes 23 ticks
                                    // later. Standing and turning wait at most 4 ticks.
                                    monsters[i].turnTimer = 254 - roll % 50;
                                }
                            }
                        }
                        monsters[i].chooseAction(animTable);
                        break;
                    case 2:
                        byte step = animTable.nWalkMove[monsters[i].frame];
                        monsters[i].x = GameDataFiles.addOrSubtract(monsters[i].facingRight, monsters[i].x, step);
                        // The hero must be within one 16 px row of the monster.
                        if (GameDataFiles.absValue((hero.posY >> 4) - (monsters[i].y >> 4)) < 2) {
                            // The 20 px margin lets the chase end in an attack slightly before the
                            // normal range.
                            if (GameDataFiles.absValue(hero.posX - monsters[i].x) < animTable.nAttDist + 20) {
                                monsters[i].chooseAction(animTable);
                            } else if (hero.state != 1) {
                                int nextState;
                                if (GameDataFiles.randomBelow(1000) > 500)
                                    nextState = 1;
                                else
                                    nextState = 0;
                                monsters[i].setState(nextState);
                                if (kind == 58)
                                    monsters[i].chooseAction(animTable);
                            }
                        }
                        break;
                    case 4:
                        int baseAnimation = monsters[i].animId & 0xfe;
                        // frame falls behind the tick count once it wraps back to 0. That marks
                        // the end of the current attack animation.
                        if (monsters[i].frame < monsters[i].turnTimer++) {
                            if (kind == 22) {
                                monsters[i].chooseAction(animTable);
                            } else if (kind == 75 && baseAnimation == 14) {
                                monsters[i].state = 6;
                                // This moves the monster far left of the map. The solid-tile push
                                // below only runs for positive x, and state 6 puts it beside the
                                // hero again later.
                                monsters[i].x -= 10000;
                                monsters[i].turnTimer = 0;
                            } else if (kind == 50 && baseAnimation == 12) {
                                if (monsters[i].animId != 14) {
                                    monsters[i].animId = 14;
                                    monsters[i].frame = 0;
                                }
                                monsters[i].state = 6;
                                monsters[i].turnTimer = 0;
                            } else if (kind == 50 && baseAnimation == 18) {
                                int slot;
                                // This finds the group with id 11. The slot becomes -1 when there
                                // is none.
                                for (slot = 0; slot < slotCount; slot++)
                                    if (actorCodes[slot] == 11)
                                        break;
                                if (slot >= slotCount)
                                    slot = -1;
                                if (slot >= 0) {
                                    // There is one offset per summoned monster, so activeCount must
                                    // not exceed four here.
                                    int[] offsets = {-67, -25, 23, 70};
                                    for (int j = 0; j < activeCount; j++) {
                                        actorGrid[slot][j].setState(0);
                                        actorGrid[slot][j].x = monsters[i].x + offsets[j];
                                        actorGrid[slot][j].y = monsters[i].y;
                                        actorGrid[slot][j].cooldown = actorGrid[slot][j].x;
                                        actorGrid[slot][j].stepCount = actorGrid[slot][j].y;
                                        actorGrid[slot][j].turnTimer = 254;
                                        // Each summoned monster steps one 16 px tile toward the
                                        // caster until the tile flags reach 20. The left pair
                                        // moves right and the right pair moves left.
                                        while (20 > getTileFlags(actorGrid[slot][j].x, actorGrid[slot][j].y)) {
                                            if (j < 2)
                                                actorGrid[slot][j].x += 16;
                                            else
                                                actorGrid[slot][j].x -= 16;
                                        }
                                        // The clamp runs after the tile search, so it keeps x
                                        // within 20 px of the map edges even if that lands on a
                                        // lower-flag tile.
                                        if (actorGrid[slot][j].x < 20) {
                                            actorGrid[slot][j].x = 20;
                                        } else if (actorGrid[slot][j].x > mapPixelWidth - 20) {
                                            actorGrid[slot][j].x = mapPixelWidth - 20;
                                        }
                                    }
                                    // This sets the count to four rather than adding to it, unlike
                                    // the single summon below, which increments it.
                                    activeCount2 = 4;
                                }
                                monsters[i].state = 6;
                                monsters[i].x -= 10000;
                            } else if (kind == 58 && baseAnimation == 8) {
                                GameDataFiles.randomBelow(1000);
                                monsters[i].setState(2);
                                monsters[i].turnTimer = 254;
                            } else {
                                int nextState;
                                if (GameDataFiles.randomBelow(1000) > 500)
                                    nextState = 1;
                                else
                                    nextState = 0;
                                monsters[i].setState(nextState);
                            }
                        } else if (kind == 22) {
                            // Frame 9 of kind 22's attack grabs the hero. It places the hero 50 px
                            // in front and 10 px above, then marks the hero captured with no
                            // target.
                            if (monsters[i].frame == 9) {
                                if (monsters[i].facingRight)
                                    hero.posX = monsters[i].x + 50;
                                else
                                    hero.posX = monsters[i].x - 50;
                                hero.posY = monsters[i].y - 10;
                                // The hero steps back 16 px at a time toward the monster's side
                                // until the tile flags reach 20.
                                while (getTileFlags(hero.posX, hero.posY) < 20)
                                    hero.posX += monsters[i].facingRight ? -16 : 16;
                                hero.setState(0);
                                hero.setAnimation(5);
                                hero.onGround = true;
                                hero.jumpVelocity = 0;
                                hero.hitTarget = null;
                                SoundEffects.scheduleEffect(106);
                            }
                        } else if (kind == 38) {
                            if (baseAnimation == 18 && monsters[i].frame == 9) {
                                int effectX = monsters[i].x - 18;
                                int mode = monsters[i].animIndex;
                                int effectAnimation = monsters[i].facingRight ? 1 : 0;
                                effectAnimation += 20;
                                Monster.enqueueEffect(sprite, effectAnimation, -1, 6, effectX, monsters[i].y);
                                backgroundSprite.flags = monsters[i].type;
                            } else if (baseAnimation == 22 && monsters[i].frame == 11) {
                                int effectX = monsters[i].x - 18;
                                int mode = monsters[i].animIndex;
                                int effectAnimation = monsters[i].facingRight ? 1 : 0;
                                effectAnimation += 24;
                                Monster.enqueueEffect(sprite, effectAnimation, -1, 6, effectX, monsters[i].y);
                                backgroundSprite.flags = monsters[i].type;
                            }
                        } else if (kind == 58) {
                            if (baseAnimation == 6) {
                                if (monsters[i].frame == 7) {
                                    int slot;
                                    for (slot = 0; slot < slotCount; slot++) {
                                        if (actorCodes[slot] == 12)
                                            break;
                                    }
                                    if (slot >= slotCount)
                                        slot = -1;
                                    if (slot >= 0) {
                                        for (int j = 0; j < activeCount; j++) {
                                            // Only a monster in state 8 can be reused. The break
                                            // limits each cast to one summon, and frame 7 lasts a
                                            // single tick.
                                            if (actorGrid[slot][j].state == 8) {
                                                activeCount2++;
                                                actorGrid[slot][j].x = monsters[i].x
                                                        + (monsters[i].facingRight ? 60 : -60);
                                                actorGrid[slot][j].y = monsters[i].y - 50;
                                                actorGrid[slot][j].turnTimer = 254;
                                                // On tile flag 10 the summon snaps to 2 px left of
                                                // its tile's boundary. Example: x 135 becomes 128 -
                                                // 2 = 126. Below 16 it goes to 18 instead, so x
                                                // stays positive.
                                                if (getTileFlags(actorGrid[slot][j].x, actorGrid[slot][j].y) == 10) {
                                                    if (actorGrid[slot][j].x < 16)
                                                        actorGrid[slot][j].x = 18;
                                                    else
                                                        actorGrid[slot][j].x = (actorGrid[slot][j].x & 0xfff0) - 2;
                                                }
                                                actorGrid[slot][j].setState(0);
                                                break;
                                            }
                                        }
                                    }
                                }
                            } else if (baseAnimation == 8) {
                                if (monsters[i].frame == 5
                                        && !hero.onGround
                                        && GameDataFiles.absValue((monsters[i].x >> 4) - (hero.posX >> 4)) < 90) {
                                    hero.setState(1);
                                    int mode = monsters[i].animIndex;
                                    Monster.enqueueEffect(sprite, 10, -1, 7, hero.posX, hero.posY);
                                    backgroundSprite.flags = kind & 0xff;
                                }
                            }
                        } else if (kind == 74) {
                            if (baseAnimation == 12) {
                                if (monsters[i].frame == 7) {
                                    // Frame 7 sets flag 8 and switches to attack mode 3 for the
                                    // rest of the move.
                                    monsters[i].flags |= 8;
                                    monsters[i].animIndex = 3;
                                }
                            } else if (baseAnimation == 14) {
                                if (monsters[i].frame == 4
                                        || monsters[i].frame == 6
                                        || monsters[i].frame == 7)
                                    monsters[i].attackIfInRange(animTable);
                            } else if (baseAnimation == 16) {
                                if (monsters[i].frame == 1) {
                                    int mode = monsters[i].animIndex;
                                    Monster.enqueueEffect(sprite, 18, 0, 3, monsters[i].x, monsters[i].y);
                                    backgroundSprite.flags = kind & 0xff;
                                }
                            }
                        } else if (kind == 75) {
                            if (baseAnimation == 14) {
                                if (monsters[i].frame >= 7 && monsters[i].frame <= 9)
                                    monsters[i].attackIfInRange(animTable);
                            } else if (baseAnimation == 18) {
                                if (monsters[i].frame == 3
                                        || monsters[i].frame == 5
                                        || monsters[i].frame == 7) {
                                    int effectX = monsters[i].x - 18;
                                    int mode = monsters[i].animIndex;
                                    int effectAnimation = monsters[i].facingRight ? 1 : 0;
                                    effectAnimation = 20 + effectAnimation;
                                    Monster.enqueueEffect(sprite, effectAnimation, -1, 6, effectX, monsters[i].y);
                                    backgroundSprite.flags = monsters[i].type;
                                }
                            } else if (baseAnimation == 22) {
                                if (monsters[i].frame >= 13 && monsters[i].frame <= 15) {
                                    monsters[i].attackIfInRange(animTable);
                                }
                            } else if (baseAnimation == 26) {
                                if (monsters[i].frame == 3) {
                                    int mode = monsters[i].animIndex;
                                    int effectAnimation = monsters[i].facingRight ? 1 : 0;
                                    effectAnimation = 28 + effectAnimation;
                                    Monster.enqueueEffect(sprite, effectAnimation, -1, 2, monsters[i].x, monsters[i].y);
                                    backgroundSprite.flags = monsters[i].type;
                                }
                            }
                        }
                        break;
                    case 5:
                        // Flag 0x80 marks a monster that has finished its hit reaction. Without
                        // it, the reaction animation plays out first.
                        if ((monsters[i].flags & 0x80) == 128) {
                            monsters[i].facingRight = hero.posX > monsters[i].x;
                            int baseAnim5 = monsters[i].animId & 0xfe;
                            int newAnimation = baseAnim5 + (monsters[i].facingRight ? 1 : 0);
                            if (newAnimation > 200)
                                Log2.error("anm is too larger ... error");
                            if (monsters[i].animId != newAnimation) {
                                monsters[i].animId = newAnimation;
                                monsters[i].frame = 0;
                            }
                            if (++monsters[i].turnTimer >= 254) {
                                monsters[i].turnTimer--;
                                int distance = GameDataFiles.absValue(hero.posX - monsters[i].x);
                                int roll = GameDataFiles.randomBelow(1000);
                                if (distance < animTable.nAttDist) {
                                    monsters[i].setState(2);
                                    monsters[i].turnTimer = 254 - roll % 5;
                                } else {
                                    // The low bit of the roll picks a random facing.
                                    monsters[i].facingRight = (roll & 1) != 0;
                                    int nextState;
                                    if (roll > 500)
                                        nextState = 1;
                                    else
                                        nextState = 0;
                                    monsters[i].setState(nextState);
                                    monsters[i].turnTimer = 254;
                                }
                            }
                        } else {
                            if ((monsters[i].flags & 0x20) != 32) {
                                // Flag 0x20 turns off the per-frame vertical offset from the
                                // table.
                                monsters[i].walkForward(animTable.nAttMove[monsters[i].frame]);
                            }
                            if (monsters[i].frame < monsters[i].turnTimer++) {
                                monsters[i].setAnimFromTable(0);
                                int newAnimation = monsters[i].animId;
                                newAnimation += (monsters[i].facingRight ? 1 : 0);
                                if (newAnimation > 200)
                                    Log2.error("anm is too larger ... error");
                                if (monsters[i].animId != newAnimation) {
                                    monsters[i].animId = newAnimation;
                                    monsters[i].frame = 0;
                                }
                                monsters[i].frame = 0;
                                monsters[i].flags |= 0x80;
                                // The next decision comes recoverTime ticks later. Example:
                                // recoverTime 30 gives timer 224, which reaches 254 after 30
                                // ticks.
                                monsters[i].turnTimer = 254 - animTable.nDelayAtt;
                            } else {
                                if ((monsters[i].flags & 0x20) == 32) {
                                    if (kind == 22 || kind == 38) {
                                        if (monsters[i].frame >= 3 && monsters[i].frame <= 5) {
                                            monsters[i].attackIfInRange(animTable);
                                        }
                                    } else if (kind == 58) {
                                        int frameIndex = monsters[i].frame;
                                        // These are vertical offsets for frames 0 to 7. A later
                                        // frame would throw ArrayIndexOutOfBoundsException.
                                        int offset = (new int[]{11, 0, 0, 0, 17, 10, 12, 25})[frameIndex];
                                        monsters[i].walkForward(offset);
                                        if (monsters[i].frame == 4 || monsters[i].frame == 5)
                                            monsters[i].attackIfInRange(animTable);
                                    }
                                } else if (GameDataFiles.testBit(animTable.nAttFrame, monsters[i].frame)) {
                                    monsters[i].attackIfInRange(animTable);
                                }
                            }
                        }
                        break;
                    case 6:
                        baseAnimation = monsters[i].animId & 0xfe;
                        if (kind == 75) {
                            if (baseAnimation == 14) {
                                // After 20 ticks it has a roughly even chance each tick to
                                // reappear. Stepping the timer back retries on the next tick.
                                if (++monsters[i].turnTimer > 20) {
                                    if (GameDataFiles.randomBelow(100) > 50) {
                                        int newAnimation = monsters[i].facingRight ? 1 : 0;
                                        newAnimation += 16;
                                        if (newAnimation > 200)
                                            Log2.error("anm is too larger ... error");
                                        if (monsters[i].animId != newAnimation) {
                                            monsters[i].animId = newAnimation;
                                            monsters[i].frame = 0;
                                        }
                                        monsters[i].turnTimer = 0;
                                        monsters[i].frame = 0;
                                        // It reappears 40 px from the hero, on the side toward the
                                        // map's middle, so it stays inside the map.
                                        if (hero.posX < mapPixelWidth >> 1)
                                            monsters[i].x = hero.posX + 40;
                                        else
                                            monsters[i].x = hero.posX - 40;
                                    } else
                                        monsters[i].turnTimer--;
                                }
                            } else if (monsters[i].frame < monsters[i].turnTimer++)
                                monsters[i].setState(0);
                        } else if (kind == 50 && baseAnimation == 14) {
                            // Kind 50 holds this pose for 60 ticks, then returns to state 4 with
                            // animation 16.
                            if (++monsters[i].turnTimer > 60) {
                                monsters[i].state = 4;
                                int newAnimation = monsters[i].facingRight ? 1 : 0;
                                newAnimation += 16;
                                if (newAnimation > 200)
                                    Log2.error("anm is too larger ... error");
                                if (monsters[i].animId != newAnimation) {
                                    monsters[i].animId = newAnimation;
                                    monsters[i].frame = 0;
                                }
                                monsters[i].turnTimer = 0;
                                monsters[i].frame = 0;
                            } else if (!scriptRunning) {
                                boolean inRange = false;
                                // The hero is hit when in the same 16 px row, within 50 px on
                                // either side, and in a hero state below 12.
                                if ((hero.posY >> 4) == monsters[i].y >> 4
                                        && (hero.posX <= monsters[i].x
                                        && hero.posX >= monsters[i].x - 50
                                        || hero.posX >= monsters[i].x
                                        && hero.posX <= monsters[i].x + 50)
                                        && hero.state < 12)
                                    inRange = true;
                                if (inRange) {
                                    // Damage is taken from the amount in inventory slot 0. Damage
                                    // larger than that amount empties it and uses action 13
                                    // instead of 12. Damage of zero or less only shows a 0.
                                    int damage = inventory.calcDamage(animTable);
                                    if (damage > 0) {
                                        if (inventory.statSlots[0].width < damage) {
                                            hero.setState(13);
                                            inventory.statSlots[0].width = 0;
                                        } else {
                                            hero.setState(12);
                                            inventory.statSlots[0].width -= damage;
                                        }
                                        Monster.drawDamage(13, hero.posX, hero.posY, damage, false);
                                        Monster.enqueueEffectSlot(hero.effectSprite, 7,
                                                GameDataFiles.randomBelow(4) + 13, -1, 3, hero.posX,
                                                hero.posY - 16, 0);
                                    } else {
                                        Monster.drawDamage(15, hero.posX, hero.posY, 0, false);
                                    }
                                }
                            }
                        }
                        break;
                    case 7:
                        if (monsters[i].crit != 0) {
                            // Knockback slides 2 px per tick for tables smaller than 24 and 3 px
                            // for larger ones. Without knockback the slide is 1 px.
                            if (animTable.nHalf < 24)
                                monsters[i].x = GameDataFiles.addOrSubtract(monsters[i].facingRight, monsters[i].x, -2);
                            else
                                monsters[i].x = GameDataFiles.addOrSubtract(monsters[i].facingRight, monsters[i].x, -3);
                        } else
                            monsters[i].x = GameDataFiles.addOrSubtract(monsters[i].facingRight, monsters[i].x, -1);
                        int previousFrame = monsters[i].frame;
                        monsters[i].clampX();
                        // The last frame is held for one extra tick after the animation ends.
                        // Example: with 6 frames, the state changes when timer reaches 7. It then
                        // goes to 8 at zero hp, otherwise 2.
                        if (sprite.groupCounts[monsters[i].animId] <= monsters[i].turnTimer) {
                            monsters[i].turnTimer++;
                            monsters[i].frame = sprite.groupCounts[monsters[i].animId] - 1;
                            if (monsters[i].turnTimer >= 1 + sprite.groupCounts[monsters[i].animId]) {
                                monsters[i].crit = 0;
                                monsters[i].setState(monsters[i].hp == 0 ? 8 : 2);
                            }
                        } else {
                            monsters[i].turnTimer++;
                        }
                        break;
                    case 8:
                        // A negative x marks a monster that has been removed. Only kind 79 ever
                        // comes back.
                        if (monsters[i].x < 0) {
                            // only kind 79 respawns at its home position once that is off screen
                            if (monsters[i].type == 79 && ++monsters[i].turnTimer > 250) {
                                // Respawn waits until the home point is at least 30 px outside the
                                // screen. Until then the timer stays high, so this check repeats
                                // every tick.
                                int homeScreenX = monsters[i].cooldown - cameraX2;
                                if (homeScreenX < -30 || homeScreenX > viewWidth + 30
                                        || monsters[i].stepCount - cameraY2 < -30
                                        || monsters[i].stepCount - cameraY2 >= viewHeight + 30) {
                                    monsters[i].setState(0);
                                    monsters[i].x = monsters[i].cooldown;
                                    monsters[i].y = monsters[i].stepCount;
                                    monsters[i].hp = animTable.nHP;
                                }
                                monsters[i].turnTimer = 254;
                            }
                        } else if (monsters[i].frame < monsters[i].turnTimer++) {
                            // When the death animation ends, the monster is parked at -100, which
                            // the negative-x branch above picks up.
                            monsters[i].x = -100;
                        } else if (monsters[i].frame == 5) {
                            SoundEffects.scheduleEffect(3);
                        }
                        break;
                    default:
                        break;
                }
                // push the monster out of solid tiles, back towards its home side
                if (monsters[i].x > 0 && monsters[i].y < mapHeight2)
                    for (int tile = getTileFlags(monsters[i].x, monsters[i].y); tile > 0
                            && tile < 18; tile = getTileFlags(monsters[i].x, monsters[i].y))
                        if (monsters[i].cooldown > monsters[i].x) {
                            monsters[i].x += 16;
                            monsters[i].x = (monsters[i].x & 0xfff0) + 3;
                        } else {
                            monsters[i].x -= 16;
                            monsters[i].x = (monsters[i].x & 0xfff0) + 13;
                        }
                monsters[i].followWallTurn();
            }
        }
        Monster.monstersAttack(monsters, attackers, attackerCount);
    }

    /*
     * Shared static state for the map screen, the world map window and the per-frame monster updates;
     * every method here reads and writes these fields directly.
     */

    // 地图界面按键处理: phase 为 0 时滚动地图, 否则在地图数据上移动位置
    static void updatePlayer() {
        MenuScreen 	menu = gameState;
        if(menu.mode == 12 && menu.slot != 13) {
            if(!GameController.isSpecialAction(117)) {
                if(GameController.isKeyDown(IKey.KEY_CLR)) {
                    paused = false;
                    switchState(6);
                } else if(GameController.isKeyDown(IKey.KEY_SELECT)) {
                    menu.actionDone = true;
                    // Adding 1 and masking with 1 toggles phase between 0 and 1. The new phase is
                    // handled later in this same call.
                    menu.phase += 1;
                    menu.phase &= 1;
                    menu.subState = 0;
                }
            }
        }
        else if(GameController.isKeyDown(IKey.KEY_CLR)) {
            menu.mode = 4;
            menu.subState = 0;
            menu.slot = 0;
            GameController.switchScreen(14);
            return;
        }
        if(menu.phase == 0) {
            if(GameController.isKeyPressed(IKey.KEY_LEFT)) {
                menu.frames2 -= 3;
                if(menu.frames2 < 0) {
                    menu.frames2 = 0;
                }
            }
            else {
                if(GameController.isKeyPressed(IKey.KEY_RIGHT)) {
                    // A map narrower than 80 tiles fits the window, so the offset stays 0. Without
                    // this return, the clamp below would go negative.
                    if(mapWidth < 80) return;
                    menu.frames2 += 3;
                    if(menu.frames2 > (mapWidth - 80)) {
                        menu.frames2 = mapWidth - 80;
                    }
                }
                else if(GameController.isKeyPressed(IKey.KEY_UP)) {
                    menu.count -= 3;
                    if(menu.count < 0) {
                        menu.count = 0;
                    }
                }
                else if(GameController.isKeyPressed(IKey.KEY_DOWN)) {
                    if(mapHeight < 40) return;
                    menu.count += 3;
                    if(menu.count > (mapHeight - 40)) {
                        menu.count = mapHeight - 40;
                    }
                }
            }
        }
        else {
            byte[]	cmMap = camera.worldMapData;
            // Bytes 0 and 1 hold the grid width and height. Cells start at index 2, so every cell
            // index adds 2.
            int		mapXSize = camera.worldMapData[0];
            int		mapYSize = camera.worldMapData[1];
            int		xpos = menu.flag;
            int		ypos = menu.active3;
            int		mapOffset = (menu.active3 * mapXSize);
            if(GameController.isKeyDown(IKey.KEY_LEFT)) {
                // Positions sit on even cells, and the odd cell between two positions is a link.
                // Moving left needs link value 2 and a non-zero cell two columns away.
                if(xpos > 1 && cmMap[xpos + 2 - 1 + mapOffset] == 2 && cmMap[(xpos + 2 - 2) + mapOffset] != 0) {
                    menu.flag -= 2;
                }
            }
            else {
                if(GameController.isKeyDown(IKey.KEY_RIGHT)) {
                    // Only this branch shrinks mapXSize, which keeps the position two columns from
                    // the right edge. The up and down branches use the full width.
                    mapXSize -= 2;
                    if(xpos < mapXSize && (cmMap[(xpos + 2) + 1 + mapOffset] == 2)) {
                        menu.flag += 2;
                    }
                }
                else if(GameController.isKeyDown(IKey.KEY_UP)) {
                    // Moving up needs link value 1 in the row above.
                    if(ypos > 1 && cmMap[(xpos + 2) + mapOffset - mapXSize] == 1) {
                        menu.active3 -= 2;
                    }
                }
                else if(GameController.isKeyDown(IKey.KEY_DOWN)) {
                    mapYSize -= 2;
                    // Moving down needs link value 1 in the row below and a non-zero cell two rows
                    // down. mapXSize << 1 is two rows.
                    if(ypos >= mapYSize || cmMap[(xpos + 2) + mapOffset + mapXSize] != 1 || cmMap[((mapXSize << 1) + (xpos + 2) + mapOffset)] == 0) return;
                    menu.active3 += 2;
                }
            }
        }
    }

    // 检测怪物动作
    private static void updateMonsterGroup(int type) {
        int 		recfix;
        // objectSlot(type) picks the group. Both the count and the monster array come from the
        // same index.
        int 		idx = objectSlot(type);
        short 		actorCount = groupSizes[idx];
        Monster[]	actor8;
        for(actor8 = actorGrid[idx], recfix = 0; recfix < actorCount; recfix++) {
            Monster  monster = actor8[recfix];
            PlayerController 	player = GameScreen.player;
            // 获取怪物当前动作数据
            short 		actorId = spriteIds[monster.kind];
            SpriteSet 		actionPtr = actions[actorId];

            // The low two bits give the step within a group of four animations. The frame above
            // wraps to 0 when it reaches the animation's frame count, so a later test of frame ==
            // 0 means a loop of the current animation has just ended.
            int actFlag = monster.animId & 3;
            // 动画计数
            if(actionPtr.groupCounts[monster.animId] <= ++monster.frame) {
                // 重置frame, 使动画循环播放
                monster.frame = 0;
            }

            // 角色下落时, 检测是否落在怪物顶部
            if((player.hitTarget != monster) && (player.jumpVelocity < 0)
                    && ((monster.animId == 0) || (monster.animId == 4))) {
                int monster_y9 = monster.y;
                // 上下活动的怪物, 先算出下一步的位置
                if(monster.type >= 30 && monster.type < 50) {
                    // The byte cast sign-extends flags into a per-frame step from -128 to 127. The
                    // top is predicted with the same clamping as the vertical movement below, so
                    // the landing test uses where the monster will be after this frame.
                    monster.flags = (byte) monster.flags;
                    monster_y9 += monster.flags;
                    if(getTileFlags(monster.x, monster_y9) != 6) {
                        if(monster.flags < 0) {
                            monster_y9 += 16;
                            // Moving up into a blocked tile snaps to the start of the next row
                            // down, e.g. 0x35 + 16 = 0x45, masked to 0x40. The 0xFFF0 mask also
                            // clears bits above 16, so positions must stay below 65536.
                            monster_y9 &= 0xFFF0;
                        } else {
                            monster_y9 = (monster_y9 & 0xFFF0) - 1;		// 以0x0f结尾
                        }
                    }
                }

                // The player's previous Y (checkpointY) and current Y must lie on either side of
                // the monster's top, or one of them must equal it.
                if(((player.checkpointY < monster_y9) && (player.posY > monster_y9))
                        || (player.checkpointY == monster_y9) || (player.posY == monster_y9)) {
                    // 计算怪物宽度
                    int monster_w_3;
                    // Half-width of the standing area: 26 for animIds below 4, 18 otherwise.
                    if(monster.animId < 4) {
                        monster_w_3 = 26;
                    } else {
                        monster_w_3 = 18;
                    }
                    // 怪物起始X位置
                    int lx_3 = monster.x - monster_w_3;
                    // 怪物结束X位置
                    int rx_3 = monster_w_3 + monster.x;
                    // 判断角色与怪物碰撞情况
                    if(((player.checkpointX < rx_3) && (player.posX >= lx_3)) ||
                            ((player.checkpointX <= rx_3) && (player.posX > lx_3))) {
                        // 角色停在怪物头部
                        int player_check_y = monster.y;
                        player.posX = player.posX;
                        // The player takes the monster's current y. For vertical movers, the
                        // follow step below then copies the y after this frame's move.
                        player.posY = player_check_y;
                        player.jumpVelocity = 0;
                        player.onGround = false;
                        player.gliding = false;
                        player.waitTimer = 0;
                        player.phase = 0;
                        if(player.state != 6) {
                            player.setState(4);
                        }
                        player.hitTarget = monster;
                        // rangeMin and rangeMax hold the span the player may stand on. They are
                        // shifted with the monster below.
                        player.rangeMin = lx_3;
                        player.rangeMax = rx_3;
                    }
                }
            }

            // 角色站在怪物上时, 移动前的 X
            int hitmon_0 = 0;
            // 非0时, 角色跟随怪物上下移动
            int hitmon_1 = 0;
            if(!monster.facingRight) {
                if(monster.type >= 10) {
                    if(monster.type < 30) {
                        // 左右活动, 走到头折返
                        if(player.hitTarget == monster) {
                            // A recorded value of 0 counts as not recorded, so a monster at x 0
                            // before its step does not carry the player.
                            hitmon_0 = monster.x;
                        }
                        monster.flags = (byte) monster.flags;
                        monster.x += monster.flags;
                        // Types 10 to 29 keep moving only while the tile flag at the new position
                        // is 5. Otherwise they snap back to the tile edge and reverse.
                        if(getTileFlags(monster.x, monster.y) != 5) {
                            if(monster.flags < 0) {
                                monster.x = monster.x + 16 & 0xFFF0;
                            } else {
                                monster.x = (monster.x & 0xFFF0) - 1;		// 以0x0f结尾
                            }
                            monster.flags = -monster.flags;		// 把方向反过来
                        }
                    } else if(monster.type < 50) {
                        // 上下活动, 走到头折返
                        if(player.hitTarget == monster) {
                            hitmon_1 = monster.y;
                        }
                        monster.flags = (byte) monster.flags;
                        monster.y += monster.flags;
                        // Types 30 to 49 work like the horizontal movers but test tile flag 6.
                        if(getTileFlags(monster.x, monster.y) != 6) {
                            if(monster.flags < 0) {
                                monster.y = monster.y + 16 & 0xFFF0;
                            } else {
                                monster.y = (monster.y & 0xFFF0) - 1;		// 以0x0f结尾
                            }
                            monster.flags = -monster.flags;		// 把方向反过来
                        }
                    } else if(monster.type < 60) {
                        if(actFlag == 3) {
                            if(monster.frame == 0) {
                                monster.setAnimId(monster.animId - 1);
                            }
                        } else if(actFlag == 2) {
                            if(monster.frame == 0) {
                                monster.setAnimId(monster.animId - 2);
                            }
                        } else if(actFlag == 1) {
                            monster.facingRight = true;
                        }
                    } else if(monster.type < 70) {
                        // 角色站上去时下沉, 否则回升
                        if(player.hitTarget == monster) {
                            // Sinks 1 per frame while ridden. Once the tile flag is no longer 8,
                            // it stops on the last pixel of the row above.
                            monster.y++;
                            if(getTileFlags(monster.x, monster.y) != 8) {
                                monster.y = (monster.y & 0xFFF0) - 1;		// 以0x0f结尾
                            }
                            hitmon_1 = monster.y;
                        } else {
                            // When not ridden, y drops by 3 per frame but never goes below
                            // stepCount.
                            monster.y -= 3;
                            if(monster.y < monster.stepCount) {
                                monster.y = monster.stepCount;
                            }
                        }
                    } else if(monster.type < 90) {
                        // 隐身类
                        if(monster.animId == 8) {
                            if(monster.frame == 0) {
                                monster.setAnimId(7);
                            }
                        } else if(monster.animId == 7) {
                            // 消失一段时间后重新出现
                            if(++monster.turnTimer > 100) {
                                monster.setAnimId(6);
                            }
                        } else if(monster.animId == 6) {
                            // 出现状态
                            if(monster.frame == 0) {
                                monster.setAnimId(4);
                            }
                        } else if(player.hitTarget != monster) {
                            monster.turnTimer = 0;
                        } else if(++monster.turnTimer > 15) {
                            monster.setAnimId(8);
                        }
                    } else if(monster.type < 100) {
                        // 循环动作类
                        if(actFlag == 0) {
                            // Types 90 to 99 cycle through steps 0, 1, 3, 2 and back to 0. Steps 0
                            // and 3 wait flags updates; steps 1 and 2 wait for their animation
                            // loop to end.
                            if(++monster.turnTimer >= monster.flags) {
                                monster.setAnimId(monster.animId + 1);
                                monster.turnTimer = 0;
                            }
                        } else if(actFlag == 1) {
                            if(monster.frame == 0) {
                                monster.setAnimId(monster.animId + 2);
                            }
                        } else if(actFlag == 2) {
                            if(monster.frame == 0) {
                                monster.setAnimId(monster.animId - 2);
                            }
                        } else if(actFlag == 3) {
                            if(++monster.turnTimer >= monster.flags) {
                                monster.setAnimId(monster.animId - 1);
                                monster.turnTimer = 0;
                            }
                        }
                    }
                }
            } else if(monster.type >= 50 && monster.type < 60) {
                // Types 50 to 59 use facingRight as a trigger. While it is set: step 0 advances at
                // once, step 1 advances after its loop, and step 2 clears the flag.
                if(actFlag == 0) {
                    monster.setAnimId(monster.animId + 1);
                } else if(actFlag == 1) {
                    if(monster.frame == 0) {
                        monster.setAnimId(monster.animId + 2);
                    }
                } else if(actFlag == 2) {
                    monster.facingRight = false;
                }
            }

            // 角色站在怪物上时, 跟随怪物移动
            if(player.hitTarget == monster) {
                // Only animIds 0 and 4 carry a player. Any other animation puts the player into
                // state 3.
                if(monster.animId != 0 && monster.animId != 4) {
                    // 怪物不在可站立的动作, 切换角色状态
                    player.setState(3);
                    player.waitTimer = 0;
                    player.phase = 0;
                } else if(hitmon_0 != 0) {
                    // 计算偏移位置
                    int offsetx = monster.x - hitmon_0;
                    // The player and the standing range move by the monster's x change for this
                    // frame.
                    player.posX += offsetx;
                    player.rangeMin += offsetx;
                    player.rangeMax = offsetx + player.rangeMax;
                } else if(hitmon_1 != 0) {
                    player.posY = monster.y;
                }
            }
        }
    }

    // 绘制向右的三角箭头
    private static void drawFrame(int xpos, int ypos) {
        canvas.setRgb(213, 246, 98);
        canvas.drawTriangle(xpos, ypos,		xpos, ypos+ 32, xpos+ 32, ypos+ 16);		// 外面淡绿色三角形
        canvas.setRgb(123, 153, 49);
        canvas.drawTriangle(xpos+ 2, ypos+ 4,		xpos+ 2, ypos+ 32- 4, xpos+ 32- 4, ypos+ 16);		// 内部深绿色三角形
    }

    // 绘制世界地图窗口
    static void renderWorld() {
        SpriteSet icons = camera.itemSprite;
        // The window is 160 by 80 pixels at 2 pixels per tile: 80 columns and 40 rows, the same
        // limits used when scrolling.
        int boxX = viewportWidth - 160 >> 1;
        int boxY = (viewportHeight - 80 >> 1) + 9;
        int boxHeight = mapHeight << 1;
        if(boxHeight < 80) {
            // A short map is centered, e.g. mapHeight 30 gives a height of 60 and moves the box
            // down 10.
            boxY += 80 - boxHeight >> 1;
        } else {
            boxHeight = 80;	// 最大80
        }
        // 画盒子
        canvas.setRgb(48, 85, 173);
        canvas.drawRect(boxX, boxY, 160, boxHeight);

        // 画盒子的框
        canvas.setRgb(48, 85, 173);
        int frameX = boxX - 2;
        canvas.drawRect(frameX, boxY - 24, 164, 24);		// 上边框，包含名字框
        canvas.drawRect(frameX, boxY + boxHeight, 164, 5);		// 下边框
        canvas.drawRect(boxX - 5, boxY - 21, 5, boxHeight + 23);		// 左边框
        canvas.drawRect(boxX + 160, boxY - 21, 5, boxHeight + 23);		// 右边框

        // 画地图名字框
        canvas.setRgb(255, 255, 255);
        canvas.drawRect(boxX + 2, boxY - 21, 156, 18);
        canvas.drawRect(boxX, boxY - 19, 2, 14);
        canvas.drawRect(boxX + 160 - 2, boxY - 19, 2, 14);
        // Stage numbers start at 1.
        String mapTitle = mapItems[currentStage - 1].name;
        int tx = boxX + 80 - (measureTextWidth(mapTitle, textColor) >> 1);
        int ty = boxY - 18;
        int titleColor = textColor;
        if(mapTitle != null) {
            drawColoredText(canvas, mapTitle, mapTitle.length(), tx, ty, 0, titleColor, 0);
        }

        // 名字框两侧的图标
        drawSpriteFrame(icons, 7, 6, 0, boxX + 160 - 16, boxY - 18);
        drawSpriteFrame(icons, 7, 15, 0, boxX + 4, boxY - 20);

        // 画地图框
        canvas.clipRect(boxX - 1, boxY - 1, 162, boxHeight + 2);
        int boxWidth = mapWidth << 1;
        if(boxWidth < 160) {
            boxX = (160 - boxWidth >> 1) + boxX;
        } else {
            boxWidth = 160;	// 最大160
        }
        canvas.setRgb(0, 0, 0);
        canvas.drawRect(boxX - 1, boxY - 1, boxWidth + 2, boxHeight + 2);

        int endX = gameState.frames2 + 80;
        int endY = gameState.count + 40;
        if(endX > mapWidth) {
            endX = mapWidth;
        }
        if(endY > mapHeight) {
            endY = mapHeight;
        }

        // 画地图瓦片
        int yrec = gameState.count;
        int tileFlag = 0;
        int py = boxY;
        // Both loops run their body before testing, so the map needs at least one row and one
        // column.
        do {
            int xrec = gameState.frames2;
            // The first tile of a row is compared against the last tile of the previous row.
            int lastFlag = tileFlag;	// 左侧瓦片的属性
            int px = boxX;
            do {
                tileFlag = tileFlags[yrec][xrec] & 0x3F;
                // Empty tiles (255) are still drawn when their flag is 20 to 59, unless the tile
                // to the left has flag 60.
                if(mapTiles[yrec][xrec] != 255 || tileFlag >= 20 && tileFlag < 60 && lastFlag != 60) {
                    if(tileFlag >= 20) {
                        canvas.setRgb(252, 176, 2);
                    } else {
                        canvas.setRgb(81, 77, 95);
                    }
                    if(tileFlag != 19) {
                        canvas.drawRect(px, py, 2, 2);
                    }
                }
                px += 2;
                xrec++;
                lastFlag = tileFlag;
            } while(xrec < endX);
            py += 2;
            yrec++;
        } while(yrec < endY);

        // 画地图图标和角色位置
        yrec = gameState.count;
        py = boxY;
        int blicy = 0;
        int blicx = 0;
        boolean findpoint = false;
        do {
            int xrec = gameState.frames2;
            int px = boxX;
            do {
                int textMapIdx = tileFlags[yrec][xrec] & 0x3F;
                if(textMapIdx == 51) {
                    drawSpriteFrame(icons, 7, 7, 0, px, py + 1);
                } else if(textMapIdx >= 55 && textMapIdx <= 58) {
                    drawSpriteFrame(icons, 7, 10, 0, px, py + 1);
                }
                // World positions are in 16-pixel tiles.
                if(xrec == player.posX >> 4 && yrec == player.posY >> 4) {
                    findpoint = true;
                    blicy = py + 1;
                    blicx = px;
                }
                px += 2;
                xrec++;
            } while(xrec < endX);
            py += 2;
            yrec++;
        } while(yrec < endY);

        // The player marker is drawn after both loops, so it sits above the icons.
        if(findpoint) {
            blicy++;
            drawSpriteFrame(icons, 7, 9, 0, blicx, blicy);
        }

        // 左箭头
        if(gameState.frames2 > 0) {
            // Each arrow shows only while more map lies past that edge. subState is the arrow's
            // animation frame and cycles through 0 to 15.
            drawSpriteFrame(icons, 7, 11, gameState.subState, boxX, boxY + (boxHeight >> 1));
        }
        // 右箭头
        if(gameState.frames2 < mapWidth - 80) {
            drawSpriteFrame(icons, 7, 12, gameState.subState, boxX + boxWidth, boxY + (boxHeight >> 1));
        }
        // 上箭头
        if(gameState.count > 0) {
            drawSpriteFrame(icons, 7, 13, gameState.subState, boxX + (boxWidth >> 1), boxY);
        }
        // 下箭头
        if(gameState.count < mapHeight - 40) {
            drawSpriteFrame(icons, 7, 14, gameState.subState, boxX + (boxWidth >> 1), boxY + boxHeight);
        }

        if(++gameState.subState > 15) {
            gameState.subState = 0;
        }
        int width = viewWidth;
        int height = viewHeight;
        // Restores the full view clip set above.
        canvas.clipRect(0, 0, width, height);
    }

    private static void updateChasingMonsters(int idx) {
        int recfix;
        int group = objectSlot(idx);
        short actorCount = groupSizes[group];
        Monster[] actor8 = actorGrid[group];
        for(recfix = 0; recfix < actorCount; recfix++) {
            Monster monster = actor8[recfix];
            // 判断怪物是否在当前地图显示范围内
            if(!Monster.inMapBounds(monster.x - cameraX2, monster.y - cameraY2)) {
                continue;
            }
            PlayerController player = GameScreen.player;
            // 获取怪物当前动作数据
            short actorId = spriteIds[monster.kind];
            SpriteSet        actionPtr = actions[actorId];

            // 获取角色当前所在地图区块
            int _xpos5 = player.posX >> 4;
            int _ypos5 = player.posY >> 4;
            if(actionPtr.groupCounts[monster.animId] <= ++monster.frame) {
                // 重置frame, 使动画循环播放
                monster.frame = 0;
            }

            if(monster.animId < 3) {
                if(monster.animId == 1) {
                    monster.setAnimId(2);
                }
                // In range means within 2 rows, within 3 columns, and the player above the bottom
                // of the monster's tile row.
                boolean inRange = (!monster.facingRight)
                        && GameDataFiles.absValue(_ypos5 - (monster.y >> 4)) < 3
                        && GameDataFiles.absValue(_xpos5 - (monster.x >> 4)) < 4
                        && player.posY < (monster.y & 0xfff0) + 16;
                if(inRange) {
                    if(monster.animId == 2) {
                        // The wait is set to 20, so animation 0 starts on the 21st update and the
                        // timer ends at -1.
                        if(monster.turnTimer == 0) {
                            monster.setAnimId(0);
                        }
                        monster.turnTimer -= 1;
                    } else {
                        if(monster.frame == 0) {
                            monster.setAnimId(2);
                            monster.turnTimer = 20;
                        }
                    }
                    // 角色状态小于12时才会受到攻击
                    if(player.state < 12 && monster.animId == 0) {
                        if(monster.frame < 3) {
                            // 角色走到自己范围内, 开始攻击; flags 非0表示本轮已攻击过
                            if(player.posX > monster.x - 16 && player.posX < monster.x + 16 && monster.flags == 0) {
                                // flags blocks further hits until frame reaches 3 again, so there
                                // is at most one hit per loop. Damage is statSlots[0].value * 20 /
                                // 100 + 1, e.g. 50 gives 11.
                                monster.flags = 1;
                                // 攻击角色
                                player.takeDamage(inventory.statSlots[0].width * 20 / 100 + 1, false, false);
                            }
                        } else {
                            monster.flags = 0;
                        }
                    }
                } else {
                    // 角色不在攻击范围内
                    if(monster.animId == 0 && monster.frame == 0) {
                        monster.setAnimId(1);
                    }
                    // Resetting the timer means a monster back in range with animation 2 attacks
                    // at once.
                    monster.turnTimer = 0;
                }
            } else {
                if(!monster.facingRight) {
                    // 判断角色是否已经进入范围
                    int distX = GameDataFiles.absValue(_xpos5 - (monster.x >> 4));
                    // AnimIds below 5 react to a player on the left, 5 and above to one on the
                    // right. The reaction is a change of type.
                    if(GameDataFiles.absValue(_ypos5 - (monster.y >> 4)) < 3 && distX < 6
                            && (monster.animId < 5 && player.posX < monster.x
                                || monster.animId >= 5 && player.posX > monster.x)) {
                        monster.type++;
                    }
                }

                // Even animIds step down by one after their loop ends.
                if((monster.animId & 1) == 0 && monster.frame == 0) {
                    monster.setAnimId(monster.animId - 1);
                }
                monster.turnTimer = 0;
            }
        }
    }

    // 以 (xpos, ypos) 为中心绘制上下左右四个箭头
    private static void drawArrows(int xpos, int ypos) {
        // Each arrow is 32 pixels and sits 20 pixels from the center point; drawFrame draws the
        // right arrow.
        drawButton(xpos - 16, ypos - 32 - 20);
        drawPanel(xpos - 16, ypos + 20);
        drawGauge(xpos - 32 - 20, ypos - 16);
        drawFrame(xpos + 20, ypos - 16);
    }
}
