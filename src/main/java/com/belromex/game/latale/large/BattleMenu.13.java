package com.belromex.game.latale.large;

import static com.belromex.game.latale.large.GameScreen.*;

/**
 * Draws the battle menu overlay. The layout is chosen by mode, and every position is an offset
 * from centerX and selectedIndex2.
 */
public final class BattleMenu {
	
	/**
	 * Always 0, and passed as the last draw argument for icons and bitmaps.
	 */
	private static int padding = 0;
	
	/**
	 * Passed to drawTextBlock so the dialog messages are centered on x.
	 */
	private static int ANCHOR_CENTER = 1;
	
	public int  cursor;
	
	int mode, selectedIndex, frame, count, slot, fill, category;
	
	int[] animState;
	Texture[] entries;
	String[] labels;

	SpriteAtlas frameSet;
	int bgFrame;
	GridState layout;
	// non-zero when the page indicator and its arrows are shown
	int pagingMode;
	int[] lineOffsets;
	
	/**
	 * Mode 1 draws the item grid, mode 2 the selected item's detail, mode 4 a message over the
	 * grid, and mode 5 the details page. Any other mode draws only the frame and page indicator.
	 */
	final void drawMainView() {
		GridState gridLayout = layout;
		SpriteAtlas spriteSet = frameSet;
		int frameIndex = bgFrame;
		int x = centerX;
		int y = selectedIndex2;
		sprites[105].draw(graphics, x, y);
		// The tab highlight moves about 138 px per category. Categories outside 0 to 2 get no
		// highlight.
		if (category == 0) {
			sprites[61].draw(graphics, x - 271, y - 116);
		} else if (category == 1) {
			sprites[61].draw(graphics, x - 132, y - 116);
		} else if (category == 2) {
			sprites[61].draw(graphics, x + 6, y - 116);
		}
		if (subState2 == 52 && selectedIndex == 128) {
			drawActor(spriteSet, frameIndex, 70, 0, x, y);
		}
		if (CharacterStats.ownedSkills[category][selectedIndex].itemType != 4
				|| CharacterStats.ownedSkills[category][selectedIndex].itemId != 46) {
			int state = subState2;
		}
		sprites[136].draw(graphics, x + 184, y - 42);
		sprites[137].draw(graphics, x + 184, y + 39);
		// Page indicator "n / 2". A cursor of 0 shows page 1 and any other value shows page 2. The
		// total is always 2.
		drawNumber2(x + 230, y - 98, cursor == 0 ? 1 : 2, 1);
		sprites[50].draw(graphics, x + 230 + 20, y - 98);
		drawNumber2(x + 230 + 20
						+ 20, y - 98, 2, 0);
		if (mode == 1) {
			sprites[164].draw(graphics, x + 10, y + 147);
			drawNumber2(x + 215, y + 147
							+ 7, CharacterStats.lastEventId, 1);
			int gridX = x - 206 - 60;
			int gridY = y - 100 + 24;
			// The grid has 6 columns with a 76 by 57 pitch. For example, index 7 is column 1, row
			// 1, at (gridX + 76, gridY + 57). amounts and icons need at least slotCount entries.
			for (int index = 0; index < Inventory.slotCount; index++) {
				int cellX = gridX + (index % 6)
						* 76;
				int cellY = gridY + (index / 6)
						* 57;
				sprites[127].draw(graphics, cellX - 5, cellY
						- 5);
				if (Inventory.amounts[index] > 0) {
					// icons[24] is the cell background, scaled to 53 by 53 behind each occupied
					// slot, so icons must hold at least 25 entries.
					drawBitmapScaled(Inventory.icons[24],
							cellX - 4, cellY - 4, 53, 53, 0,
							padding);
					drawBitmap(Inventory.icons[index], cellX - 4, cellY - 4,
							padding);
					// Category 0 items show no stack count.
					if (category != 0) {
						drawNumber(cellX + 35, cellY + 30,
								Inventory.amounts[index], 0);
					}
				}
			}
		} else if (mode == 2) {
			drawSprite(screenWidth,
					GameScreen.screenHeight);
			sprites[108].draw(graphics, centerX,
					selectedIndex2);
			if (category == 0) {
				fillRect(x + 13, y - 108,
						190, 38, -1065340);
			}
			sprites[164].draw(graphics, x - 86, y + 105);
			drawNumber2(x - 86
					+ 75, (y + 105) + 2,
					CharacterStats.lastEventId, 0);
			if (pagingMode != 0) {
				sprites[136].draw(graphics, x + 243, y - 44);
				sprites[137].draw(graphics, x + 243, y + 40);
				drawNumber2(x + 177 + 12, y + 28,
						cursor == 0 ? 1 : 2,
						1);
				sprites[50].draw(graphics, x + 189 + 16,
						y + 28);
				drawNumber2(x + 189 + 16
								+ 16, y + 28, 2, 0);
			}
			drawNumber2(x + 19 + 88, y - 100, slot, 2);
			int itemType = CharacterStats.ownedSkills[category][selectedIndex].itemType;
			int itemId = CharacterStats.ownedSkills[category][selectedIndex].itemId;
			// Type 11 items with an id above 11 use a fixed unit value of 1000. All others use
			// getUnitLevel / 5, which truncates, so a level below 5 shows 0. The top figure is
			// slot times the unit value. For example, a level of 250 with slot 3 shows 50 and 150.
			if (itemType != 11 || itemId <= 11) {
				drawNumber2(x + 177 + 11, (y + -17) + -12,
						slot * (getUnitLevel(itemType, itemId) / 5), 1);
				drawNumber2(x - 79, (y - 43) + 0,
						getUnitLevel(itemType, itemId) / 5, 1);
			} else {
				drawNumber2(x + 177 + 11, (y + -17) + -12,
						slot * 1000, 1);
				drawNumber2(x - 79, (y - 43) + 0, 1000, 1);
			}
			// The index wraps into the 24 icon entries, so selectedIndex 30 uses icon 6.
			drawIcon(Inventory.icons[selectedIndex % 24], x - 170, y
					- 184, padding);
			drawNumber(x - 87, y - 100 + 7,
					Inventory.amounts[selectedIndex % 24], 0);
			graphics.setColor(0, 0, 0);
			infoText = getText(-1, null, itemId, itemType);
			drawTextBlock(
					infoText, x
							- 33, y
							- 100 - 66,
					padding, TAB_SKILLS,
					0);
			drawTooltip(x - 184, y + 8);
			sprites[56].draw(graphics, centerX - 220,
					 selectedIndex2 + 120 + 22);
			sprites[59].draw(graphics, centerX + 121,
					 selectedIndex2 + 120 + 22);
		} else if (mode == 4) {
			drawActor(spriteSet, frameIndex, category + 10, 0, x, y);
			int eventId = CharacterStats.lastEventId;
			// This compact grid is placed by layout.offsets[2] and uses a 24 by 23 pitch instead
			// of 76 by 57.
			int gridX = gridLayout.offsets[2][0] + x + 2;
			int gridY = gridLayout.offsets[2][1] + y + 2;
			for (int index = 0; index < Inventory.slotCount; index++) {
				if (Inventory.amounts[index] > 0) {
					int cellX = gridX + (index % 6)
							* 24;
					int cellY = gridY + (index / 6)
							* 23;
					drawBitmap(Inventory.icons[index], cellX, cellY,
							padding);
					if (category != 0) {
						cellX += 35;
						cellY += 35;
						drawNumber(cellX, cellY,
								Inventory.amounts[index], 0);
					}
				}
			}
			drawSprite(screenWidth,
					GameScreen.screenHeight);
			sprites[60].draw(graphics, x, y);
			sprites[81].draw(graphics, x + 70, y + 20);
			// The animation advances once per redraw, right after it is drawn.
			sprites[81].advance();
			if (slot == 0) {
				drawTextBlock(labels[174], x, y - 22,
						ANCHOR_CENTER,
						TAB_SKILLS, 0);
			} else if (slot == 1) {
				drawTextBlock(labels[176], x, y - 28,
						ANCHOR_CENTER,
						TAB_SKILLS, 0);
				drawActor(spriteSet, frameIndex, 67, 0, x,
						y - 2);
				int currentCount = count;
				// frame flips between 0 and 1 on every redraw, so sprite 66 alternates each frame.
				frame = frame + 1 & 1;
				int nextFrame = frame;
				drawActor(spriteSet, frameIndex, 66, nextFrame,
						x + 50, y - 3);
			} else if (slot == 2) {
				drawTextBlock(labels[178], x, y - 20,
						ANCHOR_CENTER,
						TAB_SKILLS, 0);
			} else if (slot == 3) {
				drawTextBlock(labels[181], x, y - 20,
						ANCHOR_CENTER,
						TAB_SKILLS, 0);
			}
		} else if (mode == 5) {
			drawSprite(screenWidth,
					GameScreen.screenHeight);
			sprites[58].draw(graphics, x, y);
			sprites[52].draw(graphics, x - 241, y + 146);
			sprites[59].draw(graphics, x + 136, y + 146);
			drawDetails(x - 230, y - 106);
			if (pagingMode != 0) {
				drawNumber2(x + 243, y - 105, cursor == 0 ? 1 : 2,
						1);
				sprites[50].draw(graphics, x + 243 + 20, y - 105);
				drawNumber2(x + 243 + 20
								+ 20, y - 105, 2, 0);
				sprites[136].draw(graphics, x + 320, y - 44);
				sprites[137].draw(graphics, x + 320, y + 40);
			}
		}
	}

	/**
	 * The header is drawn only when subState2 is 51 or 53. The mode branches follow the same
	 * scheme as drawMainView, except that modes 2 and 6 share the detail view.
	 */
	final void drawAltView() {
		int x = centerX;
		int y = selectedIndex2;
		if (subState2 == 51) {
			sprites[104].draw(graphics, x, y);
			sprites[136].draw(graphics, x + 184, y - 42);
			sprites[137].draw(graphics, x + 184, y + 39);
			drawNumber2(x + 230, y - 98, cursor == 0 ? 1
							: 2, 1);
			sprites[50].draw(graphics, x + 230 + 20, y - 98);
			drawNumber2(x + 230 + 20
							+ 20, y - 98, 2, 0);
			sprites[164].draw(
					graphics, x + 27, y + 146);
			drawNumber2(x + 27
							+ 207, y + 146 + 6, CharacterStats.lastEventId,
							1);
		} else if (subState2 == 53) {
			sprites[139].draw(graphics, x, y);
			sprites[136].draw(graphics, x + 184, y - 42);
			sprites[137].draw(graphics, x + 184, y + 39);
			drawNumber2(x + 230, y - 98, cursor == 0 ? 1
							: 2, 1);
			sprites[50].draw(graphics, x + 230 + 20, y - 98);
			drawNumber2(x + 230 + 20
							+ 20, y - 98, 2, 0);
			sprites[164].draw(graphics, x - 176, y + 139);
			drawNumber2(x - 176
							+ 315, (y + 139) + 5, CharacterStats.lastEventId,
							1);
		}
		if (mode == 1) {
			x = x - 206 - 60;
			y -= 100;
			int selected = selectedIndex;
			// All 24 cell backgrounds are drawn first, so empty cells past slotCount still show a
			// frame.
			for (int index = 0; index < 24; index++) {
				int cellX = x + (index % 6)
						* 76;
				int cellY = y + (index / 6)
						* 57;
				sprites[127].draw(graphics,
						cellX - 5, cellY - 5);
			}
			for (int index = 0; index < Inventory.slotCount; index++) {
				int cellX = x + (index % 6)
						* 76;
				int cellY = y + (index / 6)
						* 57;
				sprites[127].draw(graphics,
						cellX - 5, cellY - 5);
				if (Inventory.amounts[index] > 0) {
					drawBitmapScaled(
							Inventory.icons[24], cellX - 3, 
							cellY - 3, 53, 53,
							0, padding);
					drawBitmap(Inventory.icons[index],
							cellX - 3, cellY - 5, padding);
					if (category != 0) {
						drawNumber(cellX + 35,
								cellY - 3 + 35,
								Inventory.amounts[index], 0);
					}
				}
			}
			if (subState2 != 53 || selectedIndex != 128) {
				selected = selectedIndex;
				selected = selectedIndex;
				selected = selectedIndex;
				// animState[3] is the frame counter for element animState[2]. It wraps to 0 when
				// it reaches that element's count.
				if (++animState[3] >= frameSet.elementCounts[animState[2]]) {
					animState[3] = 0;
				}
			}
		} else {
			if (mode != 2 && mode != 6) {
				if (mode == 4) {
					int eventId = CharacterStats.lastEventId;
					int gridX = x - 264;
					int gridY = y - 70;
					for (int index = 0; index < Inventory.slotCount; index++) {
						if (Inventory.amounts[index] > 0) {
							int cellX = gridX + (index % 6)
									* 76;
							int cellY = gridY + (index / 6)
									* 57;
							drawBitmap(
									Inventory.icons[index],
									cellX, cellY,
									padding);
							if (category != 0) {
								cellX += 35;
								cellY += 30;
								drawNumber(
										cellX,
										cellY,
										Inventory.amounts[index],
										0);
							}
						}
					}
					drawSprite(screenWidth,
							GameScreen.screenHeight);
					sprites[60].draw(graphics,
							x, y);
					sprites[81].draw(graphics, x
							+ 70, y + 20);
					sprites[81].advance();
					graphics.setColor(0, 0, 0);
					if (slot == 0) {
						// readSequence must leave the start offsets of the first two lines in
						// lineOffsets[0..2]. Line i spans from lineOffsets[i] for lineOffsets[i+1]
						// - lineOffsets[i] characters. The two lines are drawn 13 px apart.
						readSequence(labels[175], lineOffsets, 162);
						currentText2 = TextUtil.subStringRange(
								labels[175],
								lineOffsets[0],
								lineOffsets[1] - lineOffsets[0]);
						drawTextBlock(
								currentText2, x, y
										- 28, ANCHOR_CENTER,
								TAB_SKILLS, 0);
						currentText2 = TextUtil.subStringRange(
								labels[175],
								lineOffsets[1],
								lineOffsets[2] - lineOffsets[1]);
						drawTextBlock(
								currentText2, x, y
										- 15, ANCHOR_CENTER,
								TAB_SKILLS, 0);
					} else if (slot == 1) {
						drawTextBlock(labels[177],
								x, y - 28,
								ANCHOR_CENTER,
								TAB_SKILLS, 0);
						drawActor(frameSet, bgFrame, 67, 0,
								x, y - 2);
						int currentCount = count;
						frame = frame + 1 & 1;
						drawActor(frameSet, bgFrame, 66,
								frame, x + 50,
								y - 3);
					} else if (slot == 2) {
						drawTextBlock(labels[182],
								x, y - 22,
								ANCHOR_CENTER,
								TAB_SKILLS, 0);
					} else if (slot == 3) {
						drawTextBlock(labels[183],
								x, y - 22,
								ANCHOR_CENTER,
								TAB_SKILLS, 0);
					}
				} else if (mode == 5) {
					drawSprite(screenWidth,
							GameScreen.screenHeight);
					sprites[58].draw(graphics,
							x, y);
					sprites[52].draw(graphics, x
							- 241, y + 146);
					sprites[59].draw(graphics, x
							+ 136, y + 146);
					drawDetails(x - 230,
							y - 106);
					if (pagingMode != 0) {
						drawNumber2(x + 243, y - 105, cursor == 0 ? 1 : 2, 1);
						sprites[50].draw(graphics, x + 243 + 20, y - 105);
						drawNumber2(x + 243 + 20 + 20, y - 105, 2, 0);
						sprites[136].draw(
								graphics, x
										+ 320,
								y - 44);
						sprites[137].draw(
								graphics, x
										+ 320,
								y + 40);
					}
				}
			} else {
				drawSprite(screenWidth,
						GameScreen.screenHeight);
				sprites[108].draw(graphics,
						centerX, selectedIndex2);
				// Here count, not category, decides the highlight.
				if (count == 1) {
					fillRect(x + 13, y - 108,
							190, 38, -1065340);
				}
				sprites[164].draw(graphics,
						x - 86, y + 105);
				drawNumber2(x - 86
						+ 75, (y + 105) + 2,
						CharacterStats.lastEventId, 0);
				if (pagingMode != 0) {
					sprites[136].draw(graphics,
							x + 243, y - 44);
					sprites[137].draw(graphics,
							x + 243, y + 40);
					drawNumber2(x + 177 + 12
									, (y + 22) + 6, cursor == 0 ? 1
											: 2, 1);
					sprites[50]
							.draw(graphics, x + 189
									+ 16, y + 28);
					drawNumber2(x + 189 + 16
							+ 16, y + 28, 2, 0);
				}
				drawNumber2(x + 19
						+ 88, y - 100,
						slot, 2);
				// In this view the item comes from db[mapId] rather than ownedSkills, and the unit
				// level is shown without dividing by 5.
				int itemType = db[mapId].items[selectedIndex].itemType;
				int itemId = db[mapId].items[selectedIndex].itemId;
				drawNumber2(x + 177 + 11
						, (y + -17) + -12,
						slot * getUnitLevel(itemType, itemId), 1);
				drawNumber2(x + -89
						, (y - 43) + 0,
						getUnitLevel(itemType, itemId), 1);
				drawIcon(Inventory.icons[selectedIndex % 24],
						x - 170, y - 184, padding);
				drawItemName(itemType, itemId, x - 33, y
						- 166, 0, 1, true);
				drawTooltip(x - 184, y + 8);
				sprites[54].draw(graphics, centerX - 220,
						 selectedIndex2 + 120 + 22);
				sprites[59].draw(graphics, centerX + 121,
						 selectedIndex2 + 120 + 22);
				// With count 0, a message panel is drawn over the finished detail view.
				if (count == 0) {
					drawSprite(screenWidth,
							GameScreen.screenHeight);
					drawText(labels[175], x,
							y);
					sprites[138].draw(graphics,
							x + 187, y + 100);
				}
				// Mode 6 reuses the detail view and draws its message on top.
				if (mode == 6) {
					drawSprite(screenWidth,
							GameScreen.screenHeight);
					drawText(labels[184], x,
							y);
					sprites[81].draw(graphics,
							x + 70, y + 20);
					sprites[81].advance();
				}
			}
		}
	}
}
