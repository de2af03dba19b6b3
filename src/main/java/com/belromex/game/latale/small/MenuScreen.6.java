package com.belromex.game.latale.small;

public final class MenuScreen {
	public static BitmapImage2 liveButton;

    public static String messageText;

	private static int defaultAnchor = 0;

	private static int centerAnchor = 17;
    int bodyIndex;
    int headIndex;
    int colorIndex;
    int paletteIndex;
    boolean appearanceChanged;
    int mode;
    int panelGroup;
    int selectedIndex;
    int page;
    int timer;
    int index;
    int step;
    int count;
    int[] uiAnim;
    int[] avatarState;
    boolean active = false;
    String text = null;
    private boolean enabled = true;
    int[][] grid;
    SpriteSet uiSprites;
    String[] texts;
    SpriteSet panelSprites;
    int spriteVariant;
	int panelX;
	int panelY;

	/**
	 * The else-if chain handles at most one key per call. Body wraps over 0..1, head over 0..4,
	 * colour over 0..6 and palette over 0..2, matching the "/5", "/7" and "/3" labels.
	 */
	final void handleInput() {
		if (PlayerController.isKeyActive(107)) {
			bodyIndex--;
			if (bodyIndex < 0) {
				bodyIndex = 1;
			}
			appearanceChanged = true;
		} else if (PlayerController.isKeyActive(111)) {
			bodyIndex++;
			if (bodyIndex > 1) {
				bodyIndex = 0;
			}
			appearanceChanged = true;
		} else if (PlayerController.isKeyActive(108)) {
			headIndex--;
			if (headIndex < 0) {
				headIndex = 4;
			}
			appearanceChanged = true;
		} else if (PlayerController.isKeyActive(112)) {
			headIndex++;
			if (headIndex > 4) {
				headIndex = 0;
			}
			appearanceChanged = true;
		} else if (PlayerController.isKeyActive(109)) {
			colorIndex--;
			if (colorIndex < 0) {
				colorIndex = 6;
			}
			appearanceChanged = true;
		} else if (PlayerController.isKeyActive(113)) {
			colorIndex++;
			if (colorIndex > 6) {
				colorIndex = 0;
			}
			appearanceChanged = true;
		} else if (PlayerController.isKeyActive(110)) {
			paletteIndex--;
			if (paletteIndex < 0) {
				paletteIndex = 2;
			}
			appearanceChanged = true;
		} else if (PlayerController.isKeyActive(114)) {
			paletteIndex++;
			if (paletteIndex > 2) {
				paletteIndex = 0;
			}
			appearanceChanged = true;
		} else if (PlayerController.isKeyActive(103)) {
			GameState.saveData[5] = (byte) bodyIndex;
			GameState.saveData[6] = (byte) headIndex;
			GameState.saveData[7] = (byte) colorIndex;
			GameState.saveData[8] = (byte) paletteIndex;
			GameState.sprites[123].release();
			GameState.shortBuffer[0] = 0;
			GameState.cameraY2 = 0;
			GameDataFiles.saveDataFile(0, GameState.saveData, 64);
			GameDataFiles.saveConfig();
			GameState.switchState(9);
		}
		if (appearanceChanged) {
			SpriteLoader.loadSpriteFile("255_body" + bodyIndex + ".bm", 0);
			// Head files are numbered per body, five per body: body 1, head 3 loads
			// "255_head8.bm".
			SpriteLoader.loadSpriteFile("255_head" + (bodyIndex * 5 + headIndex) + ".bm", 0);
			SpriteLoader.loadEffectPalette(colorIndex);
			SpriteLoader.loadPaletteBlock7(paletteIndex);
			loadFaceImage(bodyIndex, headIndex);
		}

	}

	/**
	 * 画人物
	 */
	final void drawLabels() {
		GameState.sprites[123].draw(GameState.canvas, GameState.centerX2, GameState.centerY2);
		GameState.drawImage2(GameState.cursorImage, GameState.centerX2 + 172, GameState.centerY2 - 19, 3);
		GameState.sprites[81].draw(GameState.canvas, GameState.centerX2 + 242, GameState.centerY2 + 81);
		GameState.sprites[81].advanceFrame();
		if (bodyIndex == 0) {
			GameState.sprites[125].draw(GameState.canvas, GameState.centerX2 - 37, GameState.centerY2 - 105);
		} else {
			GameState.sprites[124].draw(GameState.canvas, GameState.centerX2 - 37, GameState.centerY2 - 105);
		}
		GameState.drawTextRect(headIndex + 1 + "/5", GameState.centerX2 - 26, GameState.centerY2 - 37, centerAnchor, GameState.textColor, 0);

		GameState.drawTextRect(colorIndex + 1 + "/7", GameState.centerX2 - 26, GameState.centerY2 + 21, centerAnchor, GameState.textColor, 0);

		GameState.drawTextRect(paletteIndex + 1 + "/3", GameState.centerX2 - 26, GameState.centerY2 + 82, centerAnchor, GameState.textColor, 0);
	}

	final void drawFrame() {
		SpriteSet bgSprite = panelSprites;
		int variant = spriteVariant;
		int x = panelX;
		int y = panelY;

		GameState.canvas.fillRect(0, 0, GameState.viewWidth, GameState.viewHeight);

		updateEntities();

		int group = panelGroup;

		// The background panel is skipped only when flag 12 is set in mode 67, the full-screen
		// message.
		if (!Config2.hasFlag(12) || mode != 67) {
			GameState.drawSpriteFrame(bgSprite, variant, group, 0, x, y + 6);
		}
		if(this.mode == 1000)
		{
			GameDataFiles.drawBackdrop(GameState.canvas, GameState.screenWidth, GameState.screenHeight2);
			LoginManager.draw(GameState.canvas);
		}else{
			// Modes run in ranges: 1000 is login, below 10 the title button, 10 to 39 a panel
			// picked by mode - 10, 40 the appearance summary, and 50 to 69 the list and message
			// screens.
			if (this.mode < 10) {
				if (liveButton != null) {
					GameState.canvas.drawImage(liveButton,GameState.centerX2-149, 10, 0);
				}
				uiAnim[3]++;
				// When a group's last frame has shown, the frame wraps to 0, and groups 0 and 1
				// move to 2 and 3, so an opening animation gives way to a looping one.
				if (uiAnim[3] >= uiSprites.groupCounts[uiAnim[2]]) {
					uiAnim[3] = 0;
					if (uiAnim[2] < 2) {
						uiAnim[2] += 2;
					}
				}


				GameState.drawSpriteFrame(uiSprites,spriteVariant,uiAnim[2],uiAnim[3],uiAnim[0],uiAnim[1]);
			} else if (mode < 40) {

				drawPanel(mode - 10);
			} else if (mode == 40) {
				int left = x + 11;

				// page cycles 0..3 on every frame in this mode.
				if (++page > 3) {
					page = 0;
				}
				GameState.canvas.drawImage(GameState.cursorImage, left - 4, y - 56, centerAnchor);
				GameState.canvas.setColor(158, 60, 147);
				GameState.drawTextRect(texts[83], left - 69, y - 67, defaultAnchor, GameState.textColor, 0);
				GameState.drawSpriteFrame(panelSprites, spriteVariant, uiAnim[2], uiAnim[3], uiAnim[0], uiAnim[1]);
				int valueX = left + 23;
				int rowY = y + 11;
				for (int row = 0; row < 4; row++) {
					if (row == selectedIndex) {
						GameState.canvas.setColor(255, 255, 255);
					} else {
						GameState.canvas.setColor(97, 107, 27);
					}
					GameState.drawTextRect(texts[row + 26], left - 58, rowY, defaultAnchor, GameState.textColor, 0);
					if (row == 0) {
						// Row 0 shows a text from index 30 up. The other rows show 1-based counts
						// over the same ranges used in handleInput.
						int p = avatarState[0] + 30;
						GameState.currentText2 = texts[p];
					} else if (row == 1) {
						GameState.currentText2 = avatarState[1] + 1 + "/" + 5;
					} else if (row == 2) {
						GameState.currentText2 = avatarState[2] + 1 + "/" + 7;
					} else {
						GameState.currentText2 = avatarState[3] + 1 + "/" + 3;
					}

					int width = GameState.measureText(GameState.currentText2);
					GameState.drawTextRect(GameState.currentText2, valueX - (width >> 1), rowY, defaultAnchor, GameState.textColor, 0);
					rowY += 18;

				}
			} else if (this.mode == 53) {
				GameState.drawSpriteFrame(this.panelSprites, this.spriteVariant, 29, 0, x, y + 6);
				GameState.drawSpriteFrame(this.panelSprites, this.spriteVariant, 27, 0, x, y + 4);

				// The list is drawn only once the loader status is 5. Otherwise only the frames
				// are drawn, and the header frame is 5 instead of 6.
				if (GameState.resourceLoader.status != 5) {
					TileRef resourceLoader = GameState.resourceLoader;
				} else {
					GameState.drawSpriteFrame(this.panelSprites, this.spriteVariant, 31, 0, x, y + 4);
					GameState.canvas.setColor(0, 0, 0);
					int k = GameState.measureText(GameState.debugText = "" + (page + 1));
					GameState.drawTextRect(GameState.debugText, x + 63 - k, y - 66, defaultAnchor, GameState.textColor, 0);
					// Page count is entries / 6 + 1, so 13 entries shows 3.
					GameState.drawTextRect(GameState.debugText = "" + (GameState.saveData[52] / 6 + 1), x + 53, y - 66, defaultAnchor, GameState.textColor, 0);
					GameState.drawSpriteFrame(this.panelSprites, this.spriteVariant, 32, 0, x, y + 4 + selectedIndex * 18);
					// Each page covers six entries of 16 bytes, so a page's data starts at page *
					// 96.
					byte[] loc = new byte[GameState.soundManager.data.length - page * 96];

					int idx = 0;

					for (; idx < loc.length; ++idx) {
						loc[idx] = GameState.soundManager.data[page * 96 + idx];
					}

					idx = 0;

					int offset = 0;
					int dx = 0;

					for (int i1 = 0; i1 < 6; ++i1) {
						GameState.drawSpriteFrame(this.panelSprites, this.spriteVariant, selectedIndex == i1 ? 33 : 34, 0, x, y + 4 + i1 * 18);
						// Entries past the stored count saveData[52] get only their row frame.
						// offset moves on by 16 only for entries that are drawn.
						if (GameState.saveData[52] > 0 && page * 6 + i1 < GameState.saveData[52]) {
							if (selectedIndex == i1) {
								GameState.canvas.setColor(255, 255, 255);
							} else {
								GameState.canvas.setColor(129, 129, 129);
							}

							// Each entry is four groups of four ASCII digits, with subtracting 48
							// giving the digit value. dx = 6 * idx puts the digits 6 px apart and
							// the groups 30 px apart.
							for (idx = 0; idx < 4; ++idx) {
								dx = idx + idx + idx + idx + idx + idx;
								GameState.drawText("" + (loc[idx + offset] - 48), x - 56 + dx, y - 33 + i1 * 18 + 1, defaultAnchor);
								GameState.drawText("" + (loc[idx + offset + 4] - 48), x - 26 + dx, y - 33 + i1 * 18 + 1, defaultAnchor);
								GameState.drawText("" + (loc[idx + offset + 8] - 48), x + 4 + dx, y - 33 + i1 * 18 + 1, defaultAnchor);
								GameState.drawText("" + (loc[idx + offset + 12] - 48), x + 34 + dx, y - 33 + i1 * 18 + 1, defaultAnchor);
							}

							offset += 16;
						}
					}
				}

				GameState.drawSpriteFrame(this.uiSprites, this.spriteVariant, GameState.resourceLoader.status == 5 ? 6 : 5, 0, x, y - 34);
			} else if (this.mode < 60) {
				// kind selects frames kind + 24 and kind + 20. Mode 52 draws its frames but no
				// data.
				int kind = this.mode - 50;
				GameState.drawSpriteFrame(this.panelSprites, this.spriteVariant, kind + 24, 0, x, y + 6);
				GameState.drawSpriteFrame(this.panelSprites, this.spriteVariant, 27, 0, x, y + 4);

				if (GameState.resourceLoader.status != 5) {
					TileRef resourceLoader = GameState.resourceLoader;
				} else {
					GameState.drawSpriteFrame(this.panelSprites, this.spriteVariant, kind + 20, 0, x, y + 4);
					GameState.debugText = "" + (page + 1);
					GameState.canvas.setColor(0, 0, 0);
					GameState.drawTextRect(GameState.debugText, x + 51, y - 66, defaultAnchor, GameState.textColor, 0);
					if (mode != 52) {
						// Copying from byte 1 lets readIntAt(s1, 0) read the int at byte 1 of the
						// data and readIntAt(s1, 4) the one at byte 5.
						byte[] s1 = new byte[GameState.resourceLoader.packet.data.length - 1];

						int k = 0;

						for (; k < s1.length; ++k) {
							s1[k] = GameState.soundManager.data[k + 1];
						}

						GameState.canvas.setColor(51, 21, 97);
						GameState.drawTextRect(GameState.debugText = "" + GameDataFiles.readIntAt(s1, 0), x - 41, y + 63, defaultAnchor, GameState.textColor, 0);
						k = GameDataFiles.readIntAt(s1, 4);
						if (mode == 50) {
							int pos = 0;
							String digits = "" + k;

							// draws digits until the first '0'
							while (true) {
								if (pos < 10 && digits.charAt(pos) != 48) {
									GameState.drawText("" + (digits.charAt(pos) - 48), x + 18 + pos * 6,
											y + 63 + 1, defaultAnchor);
									++pos;
									continue;
								}
								break;
							}
						} else {
							// Shows only the last four decimal digits, as two numbers: 1234 gives
							// 12 and 34, and 1205 gives 12 and 5.
							int m = k % 10000;
							GameState.drawTextRect(GameState.debugText = "" + m / 100, x + 31, y + 63, defaultAnchor, GameState.textColor, 0);
							GameState.drawTextRect(GameState.debugText = "" + m % 100, x + 46, y + 63, defaultAnchor, GameState.textColor, 0);
						}

						byte[] source = GameState.resourceLoader.packet.data;
						// Each page holds four records and starts 9 bytes into the packet: page 2
						// starts at byte 2 * 4 * 12 + 9 = 105.
						int offset = page * 4 * 12 + 9;
						s1 = new byte[source.length - offset];
						System.arraycopy(source, offset, s1, 0, s1.length);
						offset = 0;

						for (int row = 0; row < 4; offset += 12) {
							GameState.canvas.setColor(22, 74, 144);
							k = row + 1 + page * 4;
							GameState.drawTextRect(GameState.debugText = "" + k, x - 36, y + -50 + row * 25, defaultAnchor, GameState.textColor, 0);
							k = GameDataFiles.readIntAt(s1, 8);
							if (mode == 50) {
								String digits = "" + k;

								for (int col = 0; col < 10; ++col) {
									if (digits.charAt(col) == 48) {
										break;
									}

									GameState.drawText("" + (digits.charAt(col) - 48), x + 18 + col * 6,
											y + 63 + 1, defaultAnchor);
								}
							} else {
								int difference = k % 10000;

								GameState.drawTextRect(GameState.debugText = "" + difference / 100, x + 35, y + row * 25 + -50, defaultAnchor, GameState.textColor, 0);
								GameState.drawTextRect(GameState.debugText = "" + difference % 100, x + 50, y + -50 + row * 25, defaultAnchor, GameState.textColor, 0);
							}

							GameState.canvas.setColor(56, 138, 27);

							for (int col = 0; col < 4; ++col) {
								k = GameDataFiles.readIntAt(s1, 0);
								// The "x" is drawn in every column except column 3 when byte 7 is
								// zero and the int at byte 0 is non-zero.
								if (col != 3 || s1[7] != 0 || k == 0) {
									GameState.debugText = "x";
									GameState.drawTextRect("x", col * 6 + (x - 29), row * 25 + (y + -38), defaultAnchor, GameState.textColor, 0);
								}

								// Byte 7 picks the digit window: bytes 3 to 6 when it is zero,
								// otherwise bytes 4 to 7. A zero byte is shown as 0, and any other
								// byte as its ASCII digit value.
								GameState.drawTextRect(GameState.debugText = ""
										+ (s1[7] == 0 ? (s1[col + 3] == 0 ? 0 : s1[col + 3] - 48) :
										(s1[col + 4] == 0 ? 0 : s1[col + 4] - 48)), col * 6 + (x + 5), row * 25 + (y + -38), defaultAnchor, GameState.textColor, 0);
							}

							// The cut is offset + 12 while offset grows by 12 per row, so the four
							// rows read from relative bytes 0, 12, 36 and 72 of the page data.
							k = offset + 12;
							byte[] rest = new byte[s1.length - k];
							System.arraycopy(s1, k, rest, 0, rest.length);
							s1 = rest;
							++row;
						}
					}
				}
				GameState.drawSpriteFrame(this.uiSprites, this.spriteVariant, GameState.resourceLoader.status == 5 ? 6 : 5, 0, x, y - 34);
			} else if (mode < 70) {
				GameState.canvas.setColor(125, 85, 77);
				if (!Config2.hasFlag(12)) {
					if (this.mode != 60) {
						GameState.drawSpriteFrame(this.panelSprites, this.spriteVariant, 27, 0, x, y + 4);
					}
				} else if (this.mode != 67) {
					GameState.drawSpriteFrame(this.panelSprites, this.spriteVariant, 27, 0, x, y + 4);
				}

				int highlight = 0;
				switch (mode) {
					case 60:
						highlight = 0;

						break;
					case 64:
						highlight = 0;

						break;
					case 65:
						GameState.canvas.fillRect(x - 56, y - 46, 112, 46);
						GameState.drawSpriteFrame(this.panelSprites, this.spriteVariant, 17, 0, x, y + 4);
						GameState.drawBackground();
						highlight = 0;

						break;
					case 66:
						GameState.drawSpriteFrame(this.panelSprites, this.spriteVariant, 25, 0, x, y + 6);
						GameState.drawSpriteFrame(this.panelSprites, this.spriteVariant, 27, 0, x, y + 4);
						GameState.drawSpriteFrame(this.panelSprites, this.spriteVariant, 23, 0, x, y + 10);

						// Each page lists up to five items from itemDefs[102 + page * 5], one
						// fewer per page: page 0 shows 102 to 106, and page 1 shows 107 to 110.
						for (int k2 = 0; k2 < 5 - page; ++k2) {
							GameState.drawSpriteFrame(this.panelSprites, this.spriteVariant, 27, 0, x + 10, y + 53 + k2 * 20);
							GameState.drawTextRect(GameState.itemDefs[k2 + 102 + page * 5].name, x - 38, y - 17 + k2 * 20, defaultAnchor, GameState.textColor, 0);
						}

						GameState.debugText = "" + (page + 1);
						GameState.canvas.setColor(0, 0, 0);
						GameState.drawTextRect(GameState.debugText, x + 51, y - 66, defaultAnchor, GameState.textColor, 0);
						// 255 selects header frame 6 instead of 5.
						highlight = 255;

						break;
					case 67:
						GameState.drawHudAt(GameState.screenWidth, GameState.screenHeight2);
						int textX = GameState.screenWidth>>3;
						GameState.drawWrappedText(GameState.canvas,messageText, textX,20,14, 4, GameState.textColor, 1);
						highlight = 0;

						break;
				}

				uiAnim[3]++;
				if (uiAnim[3] >= uiSprites.groupCounts[uiAnim[2]]) {
					uiAnim[3] = 0;
					if (uiAnim[2] < 2) {
						uiAnim[2] += 2;
					}

				}

				// With flag 12 set, mode 67 draws only the message, without the animation or
				// header.
				if (Config2.hasFlag(12)) {
					if (mode != 67) {
						GameState.drawSpriteFrame(uiSprites, spriteVariant, uiAnim[2], uiAnim[3], uiAnim[0], uiAnim[1] + 0);
						GameState.drawSpriteFrame(this.uiSprites, this.spriteVariant, highlight != 255 ? 5 : 6, 0, x, y - 34);
					}
				} else {
					GameState.drawSpriteFrame(uiSprites, spriteVariant, uiAnim[2], uiAnim[3], uiAnim[0], uiAnim[1] + 0);
					GameState.drawSpriteFrame(this.uiSprites, this.spriteVariant, highlight != 255 ? 5 : 6, 0, x, y - 34);
				}
			}


				// The avatar animates on the title and low panel modes and from mode 60 on.
				if (this.mode < 20 || this.mode >= 60) {
					avatarState[3]++;
					// After one full cycle, group 2 steps back to group 1, which then loops.
					if (avatarState[3] >= this.panelSprites.groupCounts[avatarState[2]]) {
						avatarState[3] = 0;
						if (avatarState[2] == 2) {
							avatarState[2]--;
						}
					}

					if (!Config2.hasFlag(12) || this.mode != 67) {
						GameState.drawSpriteFrame(bgSprite, variant, avatarState[2], avatarState[3], avatarState[0], avatarState[1]);
					}
				}
		}




	}
}
