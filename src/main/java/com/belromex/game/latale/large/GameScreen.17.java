/*
 * Draws one frame of the game screen by switching on the static state field. The map, battle
 * dialogue overlay, screen transitions, debug readout and a few delegated states are each handled
 * in their own branch. Nearly all inputs are static fields set elsewhere, such as subState,
 * subState2, hitCount, charIndex and currentScript. Paint also changes some of them (animFrame,
 * battleMenu.fill, fillLevels, battleMenu.dirty), so each call moves animations and wipes forward
 * by exactly one step. The painter is saved in g_ before any drawing, so later code in the frame
 * reads this call's target.
 */
package com.belromex.game.latale.large;

/**
 * Holds almost all screen data in static fields; only debugCursor and cursorVisible belong to an
 * instance.
 */
public final class GameScreen {

	/**
	 * These constants are the values paint compares against state; values outside the listed cases
	 * draw nothing.
	 */
	public static final byte STATE_SELL_ITEM = 11;

	public static final byte STATE_MAP = 6;

	public static final byte STATE_BATTLE = 7;

	public static final byte STATE_SCENE = 8;

	public static final byte STATE_TRANSITION = 9;

	public static final byte STATE_DEBUG = 10;

	public static final byte STATE_SPLASH = 12;

	public static final byte STATE_LOGIN = 13;

	/**
	 * Wave phase for the shaking face portrait; paint steps it once per frame and keeps it in
	 * 0..17.
	 */
	public static int animFrame;

	public static Entity[] entities;

	public static int g_time;

	public static int respawnOffset;

	public static int jumpHeight;

	public static int cameraX2, cameraY2;

	static SpriteAtlas[] animations;

	static int mapId;

	static int subState;

	static int subState2;

	static int hitCount;

	static int itemCount;

	static int firstRow;

	static int charIndex;

	static int bulletCount;

	static int animPaused;

	static int selectedIndex;

	static int caretIndex;

	static int caretLine;

	static short alertLevel;

	static boolean sceneMode;

	public static int centerX;

	static BattleMenu battleMenu;

	static String[] menuLabels;

	static String currentText;

	static GameImage faceImage;

	/**
	 * Per-cell progress counters for the wipe transitions, indexed [row][column]; a zero cell has
	 * not started yet, and paint advances every started cell.
	 */
	static byte[][] fillLevels;

	/**
	 * Chooses the transition effect: up to 101 full-screen fades, 102-103 vertical strips, 104-105
	 * horizontal bands, 106-109 30-pixel tiles, 200 and up dialog panels; an odd value runs the
	 * effect in reverse.
	 */
	static int currentScript;

	/**
	 * Used as the fade length for script 101, and as the cursor row or choice frame for panels of
	 * 200 and up.
	 */
	static int scriptDelay;

	static int gauge;

	static int bufferSize;

	static int bufferCount;

	static String currentText2;

	static String debugText;

	static CharacterStats inventory;

	static ItemInfo[] bmpItems;

	static ItemInfo[] itemTable;

	static GameImage portrait;

	static GameImage clockSprite;

	static GameImage faceBitmap;

	public static int screenWidth, screenHeight;

	public static BitmapPainter g_;

	public static int previousState;

	public static int state;

	public static int activeSpriteIndex;

	static short[] tempShorts = new short[3];

	public static int textColor = 0;

	/**
	 * Map number shown by the debug state, which also checks that its ".mgd" resource exists.
	 */
	private int debugCursor;

	/**
	 * When true, an animated prompt frame is drawn in the bottom-right corner of the text box.
	 */
	boolean cursorVisible = false;

	/**
	 * 描画処理
	 */
	final void paint(BitmapPainter g) {
		// Saved before the switch so every later draw in this frame, including helpers that read
		// g_, uses this painter.
		g_ = g;
		switch (state) {
		case STATE_MAP:
			renderMap();
			break;
		case GameScreen.STATE_BATTLE: {
			int midX = battleMenu.originX;
			int midY = battleMenu.originY;
			boolean arrowDrawn = false;
			// A charIndex of 65535 suppresses the whole battle frame, including the clock overlay.
			if (charIndex == 65535)
				return;
			// Scene mode hands the entire frame to updateScene.
			if (sceneMode) {
				updateScene();
				return;
			}

			// Below 50 with no paused animation, only the map is shown, plus a message box for
			// subState2 8.
			if (subState2 < 50 && animPaused == 0) {
				renderMap();
				if (subState2 == 8) {
					drawMessageBox(menuLabels[firstRow], midX, midY);
				}
			} else {
				// A dirty menu redraws the map; for subState2 below 50 it also darkens everything
				// above the 45-pixel text strip.
				if (battleMenu.dirty) {
					renderMap();
					if (subState2 < 50) {
						DataFileManager.drawAlphaPart(g_, 0, 0, screenWidth, screenHeight - 45, 0, 3);
					}
				}

				if (animPaused != 0) {
					if (subState2 < 50 || battleMenu.dirty) {
						midY = screenHeight - 45;
						fillRect(0, midY, screenWidth, 45, 0);
						// Border tiles go every 8 pixels from x=10 while below screenWidth-10,
						// e.g. 10, 18, …, 226 for a width of 240; frames 101 and 102 then cap both
						// edges.
						int i = 10;

						do {
							battleMenu.frameSet.drawFrame(g_, 103, 0, i, screenHeight);
							i += 8;
						} while (i < screenWidth - 10);
						battleMenu.frameSet.drawFrame(g_, 101, 0, 0, screenHeight);
						battleMenu.frameSet.drawFrame(g_, 102, 0, screenWidth, screenHeight);

						// -2 shows faceBitmap at the left; any other value shows faceImage at the
						// right, plus a name tag when the value is 0 or more.
						if (selectedIndex == -2) {
							g_.drawImage(faceBitmap, 0, midY - faceBitmap.getHeight(), 0);
						} else {
							if (faceImage != null) {
								// Above 66 the portrait is drawn in 3-pixel strips, each moved
								// sideways by a wave. Frame = (animFrame + i/3) % 18 maps to
								// offsets 0,1,1,2,2,2,1,1,0 and 0,1,1,2,2,2,1,1,0. For frames
								// below 9 the offset goes through DataFileManager.negate. For
								// example, animFrame 0 and strip i=9 give frame 3 and offset 2
								// before negate.
								if (bulletCount > 66) {
									int baseX = screenWidth - faceImage.getWidth();
									int baseY = midY - faceImage.getHeight();
									int shake = 0;

									for (i = 0; i < faceImage.getHeight(); i += 3) {
										int frame = (animFrame + i / 3) % 18;

										if (frame == 0 || frame == 8 || frame == 9 || frame == 17) {
											shake = 0;
										} else if (frame == 1 || frame == 2 || frame == 6 || frame == 7 || frame == 10 || frame == 11 || frame == 15 || frame == 16) {
											shake = 1;
										} else if (frame == 3 || frame == 4 || frame == 5 || frame == 12 || frame == 13 || frame == 14) {
											shake = 2;
										}

										if (frame < 9) {
											shake = DataFileManager.negate(shake);
										}

										// A strip that starts on the last pixel row is 1 pixel
										// tall; every other strip is 3.
										g_.drawImageRegion(faceImage, 0, i, faceImage.getWidth(), i == faceImage.getHeight() - 1 ? 1 : 3, 0, baseX + shake, baseY + i);
									}

									midX = battleMenu.originX;
									midY = screenHeight - 45;

									// Stepping once per paint scrolls the wave by one strip per
									// frame.
									++animFrame;

									if (animFrame >= 18) {
										animFrame = 0;
									}

									// Setting this keeps battleMenu.dirty set, so the moving
									// portrait gets a fresh map behind it on the next frame.
									arrowDrawn = true;
								} else {
									g_.drawImage(faceImage, screenWidth - faceImage.getWidth(), midY - faceImage.getHeight(), 0);
								}
							}

							if (selectedIndex >= 0) {
								// Tag width is the measured name width minus 4. The black box is
								// w+14 wide and 18 tall, sitting just above the text strip. Middle
								// tiles go every 5 pixels from x=7, end caps go at 0 and w+14, and
								// the name is centred at (w>>1)+8.
								int w = measureTextWidth(bmpItems[selectedIndex].name, textColor) - 4;
								g_.setRgb(0, 0, 0);
								g_.fillRect(0, midY - 18, w + 14, 18);

								i = 7;
								do {
									battleMenu.frameSet.drawFrame(g_, 106, 0, i, midY + 1);
									i += 5;
								} while (i < w + 7);

								battleMenu.frameSet.drawFrame(g_, 104, 0, 0, midY + 1);
								battleMenu.frameSet.drawFrame(g_, 105, 0, w + 14, midY + 1);
								String name = bmpItems[selectedIndex].name;
								if (name != null) {
									drawLabel(g_, name, name.length(), (w >> 1) + 8, midY - 13, 1, textColor, 1);
								}
							}
						}

						if (currentText != null) {
							int scrollX = 12;
							midX = scrollX;
							int scrollY = screenHeight - 36;
							int w = screenWidth - 24;

							g_.setClip(scrollX, scrollY - 4, w, 32);
							// Typewriter effect: only the first charIndex characters are shown, so
							// charIndex must stay within the text length.
							String shown = currentText.substring(0, charIndex);
							wrapText(shown, screenWidth - 24, textColor);
							// The 32-pixel clip fits two 16-pixel lines, and the text moves up 32
							// pixels for each caretLine, showing one two-line page at a time.
							drawWrappedText(g_, shown, scrollX, scrollY - caretLine * 32, 16, 0, textColor, 1);
							g_.setClip(0, 0, screenWidth, screenHeight);

							if (cursorVisible) {
								// Frame 84 is used when caretIndex equals caretLine, otherwise 83.
								// battleMenu.fill steps through that frame's element count (low
								// byte) and wraps to 0.
								int fileIndex = caretIndex == caretLine ? 84 : 83;

								++battleMenu.fill;

								if (battleMenu.fill >= (battleMenu.frameSet.elementCounts[fileIndex] & 0xFF)) {
									battleMenu.fill = 0;
								}

								battleMenu.frameSet.drawFrame(g_, fileIndex, battleMenu.fill, screenWidth - 14, screenHeight - 4);
							}
						}

						// Choice menus 9 and 20 stay hidden while hitCount is above zero.
						if ((subState2 == 20 || subState2 == 9) && hitCount > 0) {
							return;
						}

						if (itemCount != 0 && subState2 < 50) {
							// The choice box is centred at half of respawnOffset and jumpHeight.
							// Four items use frames 97/98, any other count uses 99/100. The second
							// frame is moved down slot*14 pixels to mark the selected row.
							int boxX = respawnOffset >> 1;
							int boxY = jumpHeight >> 1;
							int fileIndex = itemCount == 4 ? 97 : 99;

							battleMenu.frameSet.drawFrame(g_, fileIndex, 0, boxX, boxY);
							battleMenu.frameSet.drawFrame(g_, fileIndex + 1, 0, boxX, boxY + battleMenu.slot * 14);

							int labelY = boxY;

							if (itemCount == 2) {
								// Two-item boxes push their labels 13 pixels lower.
								labelY += 13;
							}

							midX = boxX - 13;

							// Rows are 14 pixels apart starting at firstRow; subState2 9 reads
							// menuLabels and 20 reads battleMenu.labels.
							for (i = 0; i < itemCount; ++i) {
								if (subState2 == 9) {
									String label = menuLabels[firstRow + i];
									if (label != null) {
										drawLabel(g_, label, label.length(), midX, labelY - 25 + i * 14, 0, textColor, 1);
									}
								} else if (subState2 == 20) {
									String label = battleMenu.labels[firstRow + i];
									if (label != null) {
										drawLabel(g_, label, label.length(), midX, labelY - 25 + i * 14, 0, textColor, 1);
									}
								}
							}
						}
					} else {
						arrowDrawn = false;
					}
				}

				// The flag is cleared only on frames with no animated portrait, so the map
				// underneath is not redrawn every frame.
				if (battleMenu.dirty && !arrowDrawn) {
					battleMenu.dirty = false;
				}
			}

			// subState picks an overlay effect for subState2 11, with hitCount acting as its
			// timer.
			if (subState2 == 11) {
				int iVal = midX;
				int i;

				// Alternating 39-pixel bands, right-aligned then left-aligned, repeat every 78
				// pixels. Their width grows with hitCount for subState 10 and shrinks for 11.
				// Example: subState 10 with hitCount 40 gives a 40-wide band at the right for y
				// 0-38 and at the left for y 39-77. Below 10, the width stays at midX.
				if (subState <= 11) {
					i = 0;

					if (subState == 10) {
						iVal = hitCount;
					} else if (subState == 11) {
						iVal = screenWidth - hitCount;
					}

					do {
						DataFileManager.drawAlphaPart(g_, screenWidth - iVal, i, iVal, 39, 0, 2);
						DataFileManager.drawAlphaPart(g_, 0, i + 39, iVal, 39, 0, 2);
						i += 78;
					} while (i < screenHeight);
				} else if (subState <= 13) {
					// Full-screen fade, level 8-hitCount for subState 12 and hitCount for 13.
					iVal = subState == 12 ? 8 - hitCount : hitCount;
					DataFileManager.drawAlphaPart(g_, 0, 0, screenWidth, screenHeight, 0, iVal);
				} else if (subState == 14) {
					// Timeline for subState 14. hitCount 0-5 draws no flash. 6-11 raises the level
					// 0..5. 12-17 holds it at 6 and uses the other colour on even counts. 18-23
					// lowers it back to 0. Example: hitCount 20 gives level 3.
					iVal = 0;

					if (hitCount >= 6) {
						if (hitCount < 12) {
							iVal = hitCount - 6;
						} else if (hitCount < 18) {
							iVal = 6;
						} else if (hitCount < 24) {
							iVal = 23 - hitCount;
						}
					}

					if (iVal != 0) {
						if (iVal == 6 && (hitCount & 1) == 0) {
							DataFileManager.drawAlphaPart(g_, 0, 0, screenWidth, screenHeight, 16777215, iVal);
						} else {
							DataFileManager.drawAlphaPart(g_, 0, 0, screenWidth, screenHeight, 0, iVal);
						}
					}

					// Position of the effect relative to the camera.
					i = battleMenu.menuType - cameraX2;
					iVal = battleMenu.mode - cameraY2;

					if (hitCount < 6) {
						SpriteAtlas sprite = animations[0];

						if (sprite.paletteCount >= 0) {
							sprite.currentPalette = 0;
						}

						// Sprite frame 15 at step hitCount is drawn again every 30 pixels up until
						// y goes below 0, making a column from the point to the top.
						do {
							((SpriteAtlas) animations[0]).drawFrame(g_, 15, hitCount, i, iVal);
							iVal -= 30;
						} while (iVal >= 0);
					} else if (hitCount >= 12 && hitCount < 18 && portrait != null) {
						// The portrait is centred horizontally on the point, with its bottom edge
						// on it.
						i -= portrait.getWidth() >> 1;
						iVal -= portrait.getHeight();
						g_.drawImage(portrait, i, iVal, 0);
					}
				}
			}

			g_.setClip(0, 0, screenWidth, screenHeight);
			// The clock shows on maps 66-77 and 120-125, except maps 66-77 with a negative
			// alertLevel. It is also hidden during subState2 8 and 19, and during subState2 11
			// with subState 13.
			if ((mapId >= 66 && mapId <= 77 || mapId >= 120 && mapId <= 125) && !(mapId >= 66 && mapId <= 77 && alertLevel < 0) && (subState2 != 11 || subState != 13) && subState2 != 19 && subState2 != 8) {
				g_.setClip(screenWidth - 59, 0, 59, 19);
				// The clip limits drawing to a 59x19 top-right area, and the image offset chooses
				// which part of clockSprite lands there.
				g_.drawImage(clockSprite, screenWidth - 99 - 59, -48, 0);
				g_.setClip(0, 0, screenWidth, screenHeight);
			}

			break;
		}
		case STATE_SCENE:
			updateScene();
			break;
		case STATE_TRANSITION: {
			int midY;
			int i;
			int midX;

			// Panels of 200 and up, other than 201, redraw the map only when dirty; every other
			// script redraws it each frame.
			if (currentScript >= 200 && currentScript != 201) {
				if (currentScript >= 200 && battleMenu.dirty) {
					renderMap();
					if (currentScript == 209 || currentScript == 210) {
						battleMenu.drawPanel();
					}
				}
			} else {
				renderMap();
			}

			SpriteAtlas sprite = battleMenu.frameSet;
			int index = battleMenu.bgFrame;

			// Script 201 skips all effect and panel drawing here.
			if (currentScript != 201) {
				g_.setClip(0, 0, screenWidth, screenHeight);

				if (currentScript <= 101) {
					if (currentScript == 100) {
						// Fade level is gauge/2 for 100 and (scriptDelay-gauge)/2 for 101, clamped
						// to 0..8. Example: scriptDelay 20 and gauge 6 give 7.
						i = gauge >> 1;
					} else {
						i = scriptDelay - gauge >> 1;
					}

					if (i > 8) {
						i = 8;
					} else if (i < 0) {
						i = 0;
					}

					DataFileManager.drawAlphaPartEx(g_, 0, 0, screenWidth, screenHeight, 0, 0, 0, i);
				} else if (currentScript <= 103) {
					// Each 39-pixel strip fades at level progress>>2, capped at 8, and gains 3 per
					// frame. Script 103 starts from the right edge. Odd scripts invert both the
					// level and the covered width.
					for (i = 0; i < bufferSize; ++i) {
						midY = i * 39;

						if (currentScript == 103) {
							midY = screenWidth - (midY + 39);
						}

						int width = fillLevels[0][i];

						if (width != 0) {
							int level = fillLevels[0][i] >> 2;

							if (level > 8) {
								level = 8;
							}

							if ((currentScript & 1) != 0) {
								level = 8 - level;
								width = 39 - width;
							}

							DataFileManager.drawAlphaPartEx(g_, midY, 0, width, screenHeight, 0, 0, 0, level);
							fillLevels[0][i] += 3;

							// A strip that reaches 9 starts the next one at 3, so the wipe
							// cascades. Only started strips move, so the first entry must be set
							// elsewhere.
							if (fillLevels[0][i] == 9 && i < bufferSize - 1) {
								fillLevels[0][i + 1] = 3;
							} else if (fillLevels[0][i] > 39) {
								fillLevels[0][i] = 39;
							}
						} else if ((currentScript & 1) != 0) {
							g_.setRgb(0, 0, 0);
							g_.fillRect(midY, 0, 39, screenHeight);
						}
					}
				} else if (currentScript <= 105) {
					// Same cascade as the strips, but with 39-pixel horizontal bands counted by
					// bufferCount; script 105 starts from the bottom.
					for (i = 0; i < bufferCount; ++i) {
						midY = i * 39;

						if (currentScript == 105) {
							midY = screenHeight - (midY + 39);
						}

						int height = fillLevels[0][i];

						if (height != 0) {
							int level = fillLevels[0][i] >> 2;

							if (level > 8) {
								level = 8;
							}

							if ((currentScript & 1) != 0) {
								level = 8 - level;
								height = 39 - height;
							}

							DataFileManager.drawAlphaPartEx(g_, 0, midY, screenWidth, height, 0, 0, 0, level);
							fillLevels[0][i] += 3;

							if (fillLevels[0][i] == 9 && i < bufferSize) {
								fillLevels[0][i + 1] = 3;
							} else if (fillLevels[0][i] > 39) {
								fillLevels[0][i] = 39;
							}
						} else if ((currentScript & 1) != 0) {
							g_.setRgb(0, 0, 0);
							g_.fillRect(0, midY, screenWidth, 39);
						}
					}
				} else if (currentScript <= 107) {
					midY = 30;
					int iVal;
					int jVal;

					// Script 106 walks 30-pixel tiles right and down from the top-left. Script 107
					// starts at the bottom-right and steps back by 30.
					if ((currentScript & 1) != 0) {
						midY = -30;
						iVal = screenHeight - 30;
					} else {
						iVal = 0;
					}

					for (int row = 0; row < bufferCount; ++row) {
						jVal = 0;

						if ((currentScript & 1) != 0) {
							jVal = screenWidth + midY;
						}

						for (int col = 0; col < bufferSize; ++col) {
							if (fillLevels[row][col] != 0) {
								int level;

								// Level is progress-1, or 9-progress for 107; progress rises by 1
								// per frame, capped at 9.
								if (currentScript == 107) {
									level = 9 - fillLevels[row][col];
								} else {
									level = fillLevels[row][col] - 1;
								}

								DataFileManager.drawAlphaPartEx(g_, jVal, iVal, 30, 30, 0, 0, 0, level);
								++fillLevels[row][col];

								if (fillLevels[row][col] > 9) {
									fillLevels[row][col] = 9;
								}
							} else if (currentScript == 107) {
								g_.setRgb(0, 0, 0);
								g_.fillRect(jVal, iVal, 30, 30);
							}

							jVal += midY;
						}

						iVal += midY;
					}
				} else if (currentScript <= 109) {
					midY = 0;

					for (int row = 0; row < bufferCount; ++row) {
						int jVal = 0;

						for (int col = 0; col < bufferSize; ++col) {
							if (fillLevels[row][col] != 0) {
								// Level is (progress-1)>>1, inverted for 109; progress rises by 4
								// per frame, capped at 17. Example: progress 5 gives level 2.
								int level = fillLevels[row][col] - 1 >> 1;

								if ((currentScript & 1) != 0) {
									level = 8 - level;
								}

								DataFileManager.drawAlphaPartEx(g_, jVal, midY, 30, 30, 0, 0, 0, level);
								fillLevels[row][col] += 4;

								if (fillLevels[row][col] > 17) {
									fillLevels[row][col] = 17;
								}
							} else if (currentScript == 109) {
								g_.setRgb(0, 0, 0);
								g_.fillRect(jVal, midY, 30, 30);
							}

							jVal += 30;
						}

						midY += 30;
					}
				}

				// Panels are drawn around the menu origin, replacing the loop values.
				midX = battleMenu.originX;
				midY = battleMenu.originY;

				// Dimming is applied once, and dirty is cleared so later frames skip it.
				if (currentScript >= 200 && battleMenu.dirty) {
					DataFileManager.drawAlphaPartEx(g_, 0, 0, screenWidth, screenHeight, 0, 0, 0, 3);
					battleMenu.dirty = false;
				}

				if (currentScript >= 200) {
					// Background frame 76, or 4 for scripts 203 and 208. Palette comes from
					// bgFrame, with values above 6 reusing bgFrame-7; for example, bgFrame 9 gives
					// palette 2. A palette outside 0..paletteCount is ignored.
					int frame = 76;

					if (currentScript == 203) {
						frame = 4;
					} else if (currentScript == 208) {
						frame = 4;
					}

					if (sprite != null) {
						int palette;
						if (index > 6) {
							palette = index - 7;
						} else {
							palette = index;
						}

						if (palette >= 0 && palette <= sprite.paletteCount) {
							sprite.currentPalette = palette;
						}

						sprite.drawFrame(g_, frame, 0, midX, midY);
					}

					int topLabel = 0;
					int bottomLabel = 0;
					int msgIndex;

					// Scripts 200-202 keep msgIndex 0, which selects the two-label layout below.
					if (currentScript == 200) {
						topLabel = 192;
						bottomLabel = 193;
						frame = 78;
						msgIndex = 0;
					} else if (currentScript == 201) {
						topLabel = 194;
						bottomLabel = 195;
						frame = 81;
						msgIndex = 0;
					} else if (currentScript == 202) {
						topLabel = 202;
						bottomLabel = 201;
						frame = 82;
						msgIndex = 0;
					} else if (currentScript == 203) {
						// Script 203 shows a list: scriptDelay below 6 shows entries 0-5,
						// otherwise entries 6-10 as five lines. The cursor sits scriptDelay%6 rows
						// down, 18 pixels per row.
						int page = scriptDelay < 6 ? 0 : 1;
						int cursorY = midY + scriptDelay % 6 * 18;

						if (sprite != null) {
							int palette;
							if (index > 6) {
								palette = index - 7;
							} else {
								palette = index;
							}

							if (palette >= 0 && palette <= sprite.paletteCount) {
								sprite.currentPalette = palette;
							}

							sprite.drawFrame(g_, 75, 0, midX, cursorY);
						}

						if (sprite != null) {
							int palette;
							if (index > 6) {
								palette = index - 7;
							} else {
								palette = index;
							}

							if (palette >= 0 && palette <= sprite.paletteCount) {
								sprite.currentPalette = palette;
							}

							sprite.drawFrame(g_, 73, 0, midX, midY);
						}

						if (sprite != null) {
							int palette;
							if (index > 6) {
								palette = index - 7;
							} else {
								palette = index;
							}

							if (palette >= 0 && palette <= sprite.paletteCount) {
								sprite.currentPalette = palette;
							}

							sprite.drawFrame(g_, 5, 0, midX, midY);
						}

						int pageY = midY + page * 63;

						if (sprite != null) {
							int palette;
							if (index > 6) {
								palette = index - 7;
							} else {
								palette = index;
							}

							if (palette >= 0 && palette <= sprite.paletteCount) {
								sprite.currentPalette = palette;
							}

							sprite.drawFrame(g_, 6, 0, midX, pageY);
						}

						int first;

						if (scriptDelay < 6) {
							first = 0;
						} else {
							first = 6;
						}

						if (scriptDelay < 6) {
							msgIndex = 6;
						} else {
							msgIndex = 5;
						}

						for (int line = 0; line < msgIndex; ++line) {
							int iVal;

							// Entries whose scratchBytes flag is 1 get style 0, others get 7.
							if (CharacterStats.scratchBytes[first + line] == 1) {
								iVal = 0;
							} else {
								iVal = 7;
							}

							// The entry number goes through mapSpriteId, minus one, to index
							// itemTable; the name is wrapped between labels 166 and 167.
							currentText2 = battleMenu.labels[166] + itemTable[mapSpriteId(first + line) - 1].name + battleMenu.labels[167];
							drawLabel(g_, currentText2, currentText2.length(), midX - 63, midY - 42 + line * 18, 0, textColor, iVal);
						}

						frame = 74;
					} else if (currentScript == 205) {
						msgIndex = 188;
						frame = 85;
					} else if (currentScript == 206) {
						msgIndex = 196;
						frame = 81;
					} else if (currentScript == 207) {
						msgIndex = 203;
						frame = 82;
					} else if (currentScript == 208) {
						msgIndex = 253;
						frame = 88;
					} else if (currentScript == 209) {
						msgIndex = 129;
						frame = 89;
					} else if (currentScript == 210) {
						msgIndex = 342;
						frame = 93;
					} else {
						msgIndex = 0;
					}

					// Script 203 leaves msgIndex holding its line count, so it skips all three
					// branches.
					if (msgIndex == 0) {
						// Frame 77 marks the selected row, 18 pixels per scriptDelay.
						drawActor(sprite, index, 77, 0, midX, midY - 1 + scriptDelay * 18);
						String top = battleMenu.labels[topLabel];
						if (top != null) {
							drawLabel(g_, top, top.length(), midX - 65, midY - 10, 0, textColor, 0);
						}
						String bottom = battleMenu.labels[bottomLabel];
						if (bottom != null) {
							drawLabel(g_, bottom, bottom.length(), midX - 65, midY + 8, 0, textColor, 0);
						}
					} else if (currentScript == 208) {
						// While scriptDelay is below 10, frame 79+scriptDelay and the two choices
						// 44 pixels either side are drawn. For 208 the message is then raised 32
						// pixels and drawn through drawText and drawTextLine.
						if (scriptDelay < 10) {
							drawActor(sprite, index, scriptDelay + 79, 0, midX, midY + 41);
							String yes = battleMenu.labels[1];
							if (yes != null) {
								drawLabel(g_, yes, yes.length(), midX - 44, midY + 50, 1, textColor, 0);
							}
							String no = battleMenu.labels[2];
							if (no != null) {
								drawLabel(g_, no, no.length(), midX + 44, midY + 50, 1, textColor, 0);
							}
						}

						midY -= 32;
						drawText(battleMenu.labels[msgIndex], 150);
						drawTextLine(battleMenu.labels[msgIndex], midX - 70, midY - 12, 16, 0, textColor, 0);
					} else if (currentScript != 203) {
						if (scriptDelay < 10) {
							drawActor(sprite, index, scriptDelay + 79, 0, midX, midY);
							String yes = battleMenu.labels[1];
							if (yes != null) {
								drawLabel(g_, yes, yes.length(), midX - 44, midY + 9, 1, textColor, 0);
							}
							String no = battleMenu.labels[2];
							if (no != null) {
								drawLabel(g_, no, no.length(), midX + 44, midY + 9, 1, textColor, 0);
							}
						}

						String message = battleMenu.labels[msgIndex];
						if (message != null) {
							drawLabel(g_, message, message.length(), midX - 65, midY - 10, 0, textColor, 0);
						}
					}

					// The script's own frame is drawn last, on top of the panel.
					drawActor(sprite, index, frame, 0, midX, midY);
				}
			}

			if (subState2 == 8) {
				drawMessageBox(currentText, battleMenu.originX, battleMenu.originY + 18);
			}

			break;
		}
		case GameScreen.STATE_DEBUG: {
			g_.setRgb(0, 0, 0);
			g_.fillRect(0, 0, screenWidth, screenHeight);

			String msg = "level: " + (int) inventory.level;
			debugText = msg;
			drawLabel(g_, msg, msg.length(), (screenWidth >> 1) - 6, (screenHeight >> 1) - 10, 0, textColor, 1);
			int mapIndex = 1;
			// The map label gets style 1 when the resource for debugCursor exists, otherwise 7.
			if (!DataFileManager.isResourceExist(DataFileManager.formatIndex(debugCursor) + ".mgd")) {
				mapIndex = 7;
			}
			msg = "map: " + debugCursor;
			debugText = msg;
			drawLabel(g_, msg, msg.length(), (screenWidth >> 1) - 6, (screenHeight >> 1) + 10, 0, textColor, mapIndex);

			break;
		}
		case STATE_SELL_ITEM:
			BattleMenu.updateBattlers();
			break;
		case STATE_SPLASH:
			// The splash delegates to updateBattlers only when the previous state was not 8 and
			// LoginScreen.state is nonzero.
			if (previousState != 8 && LoginScreen.state != 0) {
				BattleMenu.updateBattlers();
			}
			break;
		case STATE_LOGIN:
			renderMap();
			break;
		default:
			break;
		}
	}

}
