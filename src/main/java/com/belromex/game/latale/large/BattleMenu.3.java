package com.belromex.game.latale.large;

/**
 * Paints one option panel from a frameTable row and applies item actions; mode, count, slot and
 * frame hold the open sub-menu's state.
 */
public final class BattleMenu {
	/**
	 * Displayable text labels for the menu panels.
	 */
	String[] labels;

	int bgFrame;
	GridState layout;

	/**
	 * X coordinate of the anchor point used for painting the menu.
	 */
	int originX;

	/**
	 * Y coordinate of the anchor point used for painting the menu.
	 */
	int originY;
	int dialogId;

	int[] background;

	int[] backupStats;

	int[] animState;
	SpriteAtlas imageSet;

	MenuItem[] items;

	/**
	 * Details which option menu is currently in use.
	 */
	int mode;

	int slot;

	int count;

	int frame;

	int fill;

	int category;

	int selectedIndex;

	private static int ANCHOR_CENTER;

	private static int padding;

	boolean dirty;

	public int cursor;

	public boolean busy;

	/**
	 * Version text revealed on the info panel by a hidden key sequence.
	 */
	public String versionString = "SKT_1.0.012(0520_000)";

	private int baseTimer;

	/**
	 * Key mask expected at the next step of the hidden key sequence.
	 */
	int blinkFlags;

	/**
	 * Current step of the hidden key sequence.
	 */
	int blinkStep;

	/**
	 * Set when a key event is waiting to be checked against the hidden key sequence.
	 */
	int inputPending;

	/**
	 * Whether the version text is shown.
	 */
	boolean active;

	int menuType;

	/**
	 * Per-panel layout rows: line count, offsets, text start index and flags.
	 */
	int[][] frameTable;

	/**
	 * Draws a ring whose angle runs from 0 to 360, only when one case sets visible. The slot index
	 * is (groupId - 1) * 5 + rowIndex, e.g. group 2, row 3 gives 8.
	 */
	static void drawProgress(int x, int y, int groupId, int rowIndex, boolean skill) {
		int angle = 360;
		int[] groupBase = new int[]{0, 0, 12, 20};
		int visible = 0;
		int group = groupId - 1;
		int slotIndex = group * 5 + rowIndex;
		if (skill) {
			if (CharacterStats.slotLevels[CharacterStats.passiveSkills[slotIndex].category - 1][CharacterStats.passiveSkills[slotIndex].index] != 0) {
				Item2 item = CharacterStats.slotGrid[group + 1][CharacterStats.passiveSkills[slotIndex].index];
				// levelTable is indexed by level - 2, so the item's level must be at least 2.
				int maxLevel = GameScreen.activeSkillItems[groupBase[groupId] + CharacterStats.passiveSkills[slotIndex].index].levelTable[item.level - 2][3];
				int[][] levels = CharacterStats.slotLevels;
				int levelRow = CharacterStats.passiveSkills[slotIndex].category;
				int levelColumn = CharacterStats.passiveSkills[slotIndex].index;
				// Level over max level as a share of a circle: level 3 of 12 gives 90. A maxLevel
				// of 0 throws ArithmeticException.
				angle = CharacterStats.slotLevels[CharacterStats.passiveSkills[slotIndex].category - 1][CharacterStats.passiveSkills[slotIndex].index] * 360 / maxLevel;
				visible = 1;
			}
		} else if (CharacterStats.ownedSkills[CharacterStats.passiveSkills[slotIndex].category][CharacterStats.passiveSkills[slotIndex].index].type == 4) {
			int itemId = CharacterStats.ownedSkills[CharacterStats.passiveSkills[slotIndex].category][CharacterStats.passiveSkills[slotIndex].index].itemId;
			if (itemId != 30) {
				// A count of 15 out of 60 gives 90 degrees.
				angle = CharacterStats.activeSkillCount * 360 / 60;
				visible = 1;
			}
			// This runs after the check above, so in events 102..111 items 30..32 always get the
			// fixed angle.
			if (GameScreen.currentEvent >= 102 && GameScreen.currentEvent <= 111 && itemId >= 30 && itemId <= 32) {
				angle = 19;
				visible = 1;
			}
		} else if (CharacterStats.ownedSkills[CharacterStats.passiveSkills[slotIndex].category][CharacterStats.passiveSkills[slotIndex].index].type == 5) {
			int itemId = CharacterStats.ownedSkills[CharacterStats.passiveSkills[slotIndex].category][CharacterStats.passiveSkills[slotIndex].index].itemId;
			int buffIndex = GameScreen.foodItems[itemId].buffIndex;
			if (GameScreen.buffTimers[buffIndex][1] > 0) {
				// A timer of 250 out of 1000 gives 90 degrees.
				angle = GameScreen.buffTimers[buffIndex][1] * 360 / 1000;
				visible = 1;
			}
		}

		if (visible != 0) {
			GameScreen.drawFrame(x, y, angle);
		}

	}

	private static void drawText(String text, int x, int y, int color) {
		GameScreen.drawTextBlock(text, x, y, color, GameScreen.TAB_SKILLS, 0);
	}

	private boolean handleAction(int action, int param, int slotIndex) {
		boolean result = false;
		// Returns false for slotIndex 0 or less, or for actions 4 and 5 when the player has no
		// choices. It returns true only when the action was refused or the state was switched.
		if (slotIndex > 0 && (GameScreen.player.choiceCount != 0 || action != 5 && action != 4)) {
			if (action <= 3) {
				Item2.applyAction(action, this.category, this.selectedIndex);
				this.mode = 0;
				this.fill = 0;
				this.count = 0;
				this.restoreStats();
				GameEngine.switchScreen(9);
				this.cursor = this.baseTimer;
				this.updateIcons(this.category, this.cursor * 24);
			} else if (action <= 5) {
				if (action == 4 && param >= 34 && param <= 40) {
					Item2.useItem(this.category, this.selectedIndex);
					this.dirty = true;
					this.busy = false;
				} else if (action == 4 && param == 41) {
					this.count = 0;
					this.slot = 0;
					this.frame = 200;
					// Slot 15 records the pending action; the & 255 keeps the low byte of the
					// action.
					CharacterStats.passiveSkills[15].type = action & 255;
					CharacterStats.passiveSkills[15].category = this.category;
					CharacterStats.passiveSkills[15].index = this.selectedIndex;
					this.category = 0;
					this.selectedIndex = 0;

					// The six animation values are saved before each sub-menu loads a new row.
					for (int i = 0; i < 6; ++i) {
						this.backupStats[i] = this.animState[i];
					}

					this.loadActionRow(this.layout.primaryGrid[2][6]);
					this.updateIcons(this.category, this.selectedIndex);
				} else if (action == 4 && param == 45) {
					this.mode = 211;
					this.fill = 0;
					this.count = 0;

					for (int i = 0; i < 6; ++i) {
						this.backupStats[i] = this.animState[i];
					}
				} else if (!GameEngine.isKeyReleased(1048608)) {
					int itemId = CharacterStats.ownedSkills[this.category][this.selectedIndex].itemId;
					// Under action 4, items 43 and 46 only play sound 21.
					if (action != 4 || itemId != 43 && itemId != 46) {
						if (GameScreen.player.choiceCount != 0) {
							this.mode = 4;
							this.frame = 0;
							this.count = GameScreen.player.choiceCount == 0 ? 0 : GameScreen.player.choiceCount - 1;
							this.slot = 0;

							for (int i = 0; i < 6; ++i) {
								this.backupStats[i] = this.animState[i];
							}

							// Picks the row from the choice count, e.g. 3 choices gives 61.
							this.loadActionRow(this.count + 59);
							CharacterStats.passiveSkills[15].type = action & 255;
							CharacterStats.passiveSkills[15].category = this.category;
							CharacterStats.passiveSkills[15].index = this.selectedIndex;
							Item2.icons[40] = Item2.icons[this.selectedIndex % 24];
						}
					} else {
						SoundManager2.queueSound(21);
					}
				} else {
					if (action == 4) {
						// Param 43 skips the item use but still reaches the close and dirty steps
						// below.
						if (action != 4 || param != 43) {
							if (GameScreen.activeTask != null && action == 4 && (param == 31 || param == 32)) {
								SoundManager2.queueSound(21);
								GameScreen.showMessage(121, false);
								return true;
							}

							Item2.useItem(this.category, this.selectedIndex);
							// Outside events 102..111, params 31 and 32 leave the menu at once,
							// skipping the reset below.
							if (action == 4 && (param == 31 || param == 32) && (GameScreen.currentEvent < 102 || GameScreen.currentEvent > 111)) {
								GameScreen.paused = false;
								GameScreen.switchState(6);
								return true;
							}
						}
					} else if (action == 5) {
						Item2.useSpecialItem(this.category, this.selectedIndex);
					}

					// Action 4 with param 30 or more keeps the menu open.
					if (action != 4 || param < 30) {
						this.mode = 0;
						this.fill = 0;
						this.count = 0;
						this.restoreStats();
						this.cursor = this.baseTimer;
						GameEngine.switchScreen(9);
					}

					this.dirty = true;
				}
			} else if (action == 11) {
				if (GameScreen.currentEvent >= 102 && GameScreen.currentEvent <= 111) {
					GameScreen.showMessage(127, false);
					result = true;
				} else {
					// The 21+ check must come first: params 12..20 open mode 2, 21 and up open
					// mode 3, and anything below 12 does nothing. Setting param to -1 marks that a
					// sub-menu opened.
					if (param >= 21) {
						DataFileManager.copyItemSlot(CharacterStats.statPanels[0], CharacterStats.ownedSkills[this.category][this.selectedIndex]);
						CharacterStats.statPanels[0].sourceIndex = this.selectedIndex;
						this.mode = 3;
						this.count = 0;
						this.frame = 0;
						this.slot = 1;

						for (int i = 0; i < 6; ++i) {
							this.backupStats[i] = this.animState[i];
						}

						this.loadActionRow(this.slot + 56);
						param = -1;
						GameEngine.switchScreen(44);
					} else if (param >= 12) {
						DataFileManager.copyItemSlot(CharacterStats.statPanels[0], CharacterStats.ownedSkills[this.category][this.selectedIndex]);
						CharacterStats.statPanels[0].sourceIndex = this.selectedIndex;
						this.mode = 2;
						this.count = 0;
						this.slot = 0;
						this.frame = 1;

						for (int i = 0; i < 6; ++i) {
							this.backupStats[i] = this.animState[i];
						}

						this.loadActionRow(this.frame + 52);
						param = -1;
						GameEngine.switchScreen(47);
					}

					if (param < 0) {
						CharacterStats.statPanels[1].reset();
						CharacterStats.statPanels[2].reset();
						CharacterStats.statPanels[3].reset();
						// Icon 40 mirrors the selected icon, and icons 41..43 are cleared for the
						// new sub-menu.
						Item2.icons[40] = Item2.icons[this.selectedIndex % 24];
						if (Item2.icons[41] != null) {
							Item2.icons[41] = null;
						}

						if (Item2.icons[42] != null) {
							Item2.icons[42] = null;
						}

						if (Item2.icons[43] != null) {
							Item2.icons[43] = null;
						}
					}
				}
			}

			return result;
		} else {
			return false;
		}
	}

	/**
	 * Returns an index derived from the level of the item at the given grid cell.
	 */
	private static int computeOffset(int row, int col) {
		// Row 0 returns bases[col] plus level - 1, capped at 9 for columns below 3: col 4 at level
		// 3 gives 22, col 1 at level 15 gives 10. Other rows return offsets[col] plus level - 1:
		// col 6 at level 1 gives 25. col must stay below 9 for row 0 and below 12 otherwise.
		byte[] bases = new byte[]{1, 1, 1, 10, 20, 30, 15, 25, 35};
		byte[] offsets = new byte[]{5, 15, 25, 35, 5, 15, 25, 35, 5, 15, 25, 35};
		int menuIndex = CharacterStats.slotGrid[row][col].level - 1;
		return row == 0 ? bases[col] + (col < 3 && menuIndex > 9 ? 9 : menuIndex) : offsets[col] + menuIndex;
	}

	/**
	 * Draws the given menu panel.
	 *
	 * @param panel panel index for rendering
	 */
	private void drawPanel(int panel) {
		SpriteAtlas frameBank = this.imageSet;
		int frameIndex = this.bgFrame;
		int[] row = this.frameTable[panel];
		int line = 0;
		int left = this.originX;
		int top = this.originY - 34;
		if (this.menuType == 11 && GameScreen.configBytes[10] == -1) {
			row = this.frameTable[25];
		}

		// These overrides run after the menuType check, so they win over row 25.
		if (panel == 2) {
			if (this.slot != 0) {
				row = this.frameTable[28];
			}
		} else if (panel == 12 && this.slot != 0) {
			row = this.frameTable[24];
		}

		// Clips a 152 by 154 area around the anchor. Panel 29 widens it to 155.
		GameScreen.graphics.setClip(left - 76, top - 40, 152, 154);
		GameScreen.graphics.setColor(125, 85, 77);
		if (row[7] != 0 && row[7] == 1) {
			GameScreen.wrapText(this.labels[row[8]], 142, GameScreen.textColor);
			GameScreen.drawTextLine(this.labels[row[8]], row[9] + left, row[10] + top, 18, 0,
					GameScreen.textColor, 0);
		}

		int textStart;
		if (panel == 29) {
			GameScreen.graphics.setClip(left - 76, top - 40, 155, 154);
			textStart = 446;
		} else {
			textStart = row[3];
			// row[3] holds a signed byte, and adding 256 maps negatives into 128..255; for example
			// -10 becomes label 246.
			if (textStart < 0) {
				textStart += 256;
			}
		}

		if (this.dialogId != 0) {
			if (panel == 29) {
				String previous = GameScreen.currentText2;
				GameScreen.currentText2 = DataFileManager.substringFrom(this.labels[textStart], this.background[this.slot]);
			} else {
				String previous = GameScreen.currentText2;
				// Dialog text starts slot * 8 characters earlier than background gives, e.g. slot
				// 2 with 20 gives 12. Panel 29 uses the offset unchanged.
				GameScreen.currentText2 = DataFileManager.substringFrom(this.labels[textStart], this.background[this.slot] - (this.slot << 3));
			}

			String text = GameScreen.currentText2;
			int textX = row[4] + left;
			int textY = top + row[5] + (row[2] * 0);
			int lineGap = row[2];
			int anchor = padding;
			GameScreen.drawText(text, 270);
			GameScreen.drawTextLine(text, textX, textY, lineGap, anchor, GameScreen.TAB_SKILLS, 0);
		} else {
			if (textStart == 117 || textStart == 118) {
				GameScreen.graphics.setColor(255, 255, 255);
			}

			while (line < row[0]) {
				String label;
				if (panel == 2 && this.slot == 1 && line == 6) {
					label = this.labels[447];
					int labelX = row[4] + left + (row[1] * line);
					int labelY = top + 0 + row[5] + (row[2] * line);
					int lineGap = row[2];
					int anchor = padding;
					GameScreen.drawText(label, 270);
					GameScreen.drawTextLine(label, labelX, labelY, lineGap, anchor, GameScreen.TAB_SKILLS, 0);
				} else {
					label = this.labels[textStart + line];
					if (panel == 22 && LoginScreen.autoLogin) {
						label = label + "\n" + GameScreen.dialogTexts[11] + LoginScreen.username + "\n"
								+ GameScreen.dialogTexts[12] + LoginScreen.password;
					}

					String shown = label;
					int labelX = row[4] + left + (row[1] * line);
					int labelY = top + 0 + row[5] + (row[2] * line);
					int lineGap = row[2];
					int anchor = padding;
					GameScreen.drawText(shown, 270);
					GameScreen.drawTextLine(shown, labelX, labelY, lineGap, anchor, GameScreen.TAB_SKILLS, 0);
				}

				++line;
			}

			// Five centered labels, 314..318, at 18-pixel spacing. The version text then takes the
			// sixth line.
			if (textStart == 117) {
				GameScreen.graphics.setColor(125, 85, 77);

				for (line = 0; line < 5; ++line) {
					GameScreen.drawTextBlock(this.labels[line + 314], left, line * 18 + (top + 7), ANCHOR_CENTER, GameScreen.TAB_SKILLS, 0);
				}

				// Hidden key sequence toggles the version text.
				if (this.inputPending != 0) {
					// The sequence is eleven key events: the first must release the 1 << 14 mask,
					// then each step must release the mask the previous step stored, and any miss
					// clears the progress and hides the text. Step 10 toggles the text, and the
					// next event finds blinkStep 11 and resets, so the text shows only until the
					// next key event.
					if (this.blinkStep > 10) {
						this.blinkStep = 0;
						this.blinkFlags = 0;
						this.active = false;
					} else if (this.blinkStep > 0) {
						if (GameEngine.isKeyReleased(this.blinkFlags)) {
							if (this.blinkStep == 1) {
								this.blinkFlags = 2;
							} else if (this.blinkStep == 2) {
								this.blinkFlags = 2;
							} else if (this.blinkStep == 3) {
								this.blinkFlags = 2;
							} else if (this.blinkStep == 4) {
								this.blinkFlags = 1 << 2 | 1 << 16;
							} else if (this.blinkStep == 5) {
								this.blinkFlags = 1 << 2 | 1 << 16;
							} else if (this.blinkStep == 6) {
								this.blinkFlags = 1 << 8 | 1 << 17;
							} else if (this.blinkStep == 7) {
								this.blinkFlags = 1 << 8 | 1 << 17;
							} else if (this.blinkStep == 8) {
								this.blinkFlags = 1 << 14;
							} else if (this.blinkStep == 9) {
								this.blinkFlags = 1 << 14;
							} else if (this.blinkStep == 10) {
								this.active = !this.active;
							}

							++this.blinkStep;
						} else {
							this.blinkStep = 0;
							this.blinkFlags = 0;
							this.active = false;
						}
					} else if (this.blinkStep == 0) {
						if (GameEngine.isKeyReleased(1 << 14)) {
							++this.blinkStep;
							this.blinkFlags = 1 << 14;
						}
					}

					// Input is consumed only while this panel is painted, so keys pressed on other
					// panels never advance the sequence.
					this.inputPending = 0;
				}

				if (this.active) {
					GameScreen.graphics.setColor(0, 0, 0);
					GameScreen.infoText = this.versionString;
					GameScreen.drawTextBlock(
							GameScreen.infoText, left, line * 18 + (top + 7), ANCHOR_CENTER, GameScreen.TAB_SKILLS, 0);
				}
			}
		}

		GameScreen.drawAtOrigin();
		if (panel == 12) {
			int currentSlot = this.slot;
		}

		// Wraps the frame at the element's frame count. Elements 0 and 1 move once to 2 and 3,
		// which then loop.
		if (++this.animState[3] >= frameBank.elementCounts[this.animState[2]]) {
			this.animState[3] = 0;
			if (this.animState[2] < 2) {
				this.animState[2] += 2;
			}
		}

		// Only panels below 11 draw the cursor. Panel 3 also draws four indicators from
		// configBytes.
		if (panel < 11) {
			if (panel == 3) {
				GameScreen.drawActor(frameBank, frameIndex, (2 + GameScreen.configBytes[2]) + 10, 0, left, top + 0 + 2 + 40);
				GameScreen.drawActor(frameBank, frameIndex, (1 - GameScreen.configBytes[0]) + 11, 0, left, top + 0 + 2 + 0);
				GameScreen.drawActor(frameBank, frameIndex, (1 - GameScreen.configBytes[1]) + 11, 0, left, top + 0 + 2 + 0 + 20);
				GameScreen.drawActor(frameBank, frameIndex, (1 - GameScreen.configBytes[3]) + 11, 0, left, top + 0 + 2 + 60 + 0);
			}

			GameScreen.drawActor(frameBank, frameIndex, this.animState[2], this.animState[3], left + this.animState[0] + (this.count * row[1]), top + 0 + this.animState[1] + (this.count * row[2]));
		}

		// A nonzero row[11] adds a 1-based page number, shown as slot + 1.
		if (row[11] == 0) {
			GameScreen.drawActor(frameBank, frameIndex, 5, 0, left, top);
		} else {
			GameScreen.drawActor(frameBank, frameIndex, 6, 0, left, top);
			GameScreen.currentText2 = String.valueOf(this.slot + 1);
			GameScreen.graphics.setColor(0, 0, 0);
			GameScreen.drawTextBlock(GameScreen.currentText2, left + 51, top - 32, padding, GameScreen.TAB_SKILLS, 0);
		}
	}

	public static void drawCell(int x, int y, int value, int digits) {
		drawNumber2(x, y, value, digits);
	}

	static {
		ANCHOR_CENTER = 1;
		padding = 0;
	}

}
