package com.belromex.game.latale.large;

final public class BattleMenu {

	public int cursor = 0;
	int menuType, mode, selectedIndex;
	int frame, count;
	/**
	 * Its meaning depends on mode: a quantity in mode 2, a result code in mode 4 (0 refused, 1
	 * entering an amount, 2 or 3 done), and on leaving the grid a record of the sub-state that was
	 * left.
	 */
	int slot,
	/** 对话框中当前选中的选项 */
	fill,
	/** 当前显示的背包(0~2) */
	category;
	int hoverIndex;

	int[] animState;

	Texture[] entries;

	private int baseTimer;
	/** 对话框选项的最大序号 */
	int dialogId;

	int[] background;

	boolean dirty;

	/**
	 * Runs one frame of input for the inventory menu under sub-state 50 or 52, driven by mode: 1
	 * is the grid, 2 the quantity dialog, 4 the result or amount step, 5 the option dialog. It
	 * returns true only when actor 7 closes the grid.
	 */
	final public boolean updateMenu() {

		// keyIndex starts at 4 because the branch for actor 24 below never assigns it, so that key
		// selects cell 4 through this initial value.
		int keyIndex = 4;

		boolean isMenuOpen = false;

		final int origKeyChar = GameEngine.keyState;
		if (MainActivity.pendingKeyState != 0) {
			int pressedKey = MainActivity.pendingKeyState;
		}

		if (mode == 1) {
			if (GameEngine.isActorReleasing(7)) {

				// subState2 must be read here, before it is overwritten with 20 below.
				if (GameScreen.subState2 == 50) {
					slot = 2;
				} else if (GameScreen.subState2 == 52) {
					slot = 1;
				}

				GameScreen.subState2 = 20;
				dialogId = 0;

				dirty = true;
				menuType = 0;
				GameEngine.switchScreen(5);
				isMenuOpen = true;
			}

			int keyPressed;
			// 切换背包
			if (GameEngine.isActorReleasing(17)) {
				selectedIndex = 0;
				category = 0;
				updateIcons(category, selectedIndex);
				// The page is saved before the cursor is reset, so a later cancel can restore it.
				baseTimer = cursor;
				cursor = 0;
				keyIndex = 0;
				keyPressed = 0;
			} else if (GameEngine.isActorReleasing(18)) {
				selectedIndex = 0;
				category = 1;
				updateIcons(category, selectedIndex);
				baseTimer = cursor;
				cursor = 0;
				keyIndex = 0;
				keyPressed = 0;
			} else if (GameEngine.isActorReleasing(19)) {
				selectedIndex = 0;
				category = 2;
				updateIcons(category, selectedIndex);
				baseTimer = cursor;
				cursor = 0;
				keyIndex = 0;
				keyPressed = 0;
			}
			// 选择当前页的格子
			else if (GameEngine.isActorReleasing(20)) {
				keyIndex = 0;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(21)) {
				keyIndex = 1;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(22)) {
				keyIndex = 2;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(23)) {
				keyIndex = 3;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(24)) {
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(25)) {
				keyIndex = 5;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(26)) {
				keyIndex = 6;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(27)) {
				keyIndex = 7;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(28)) {
				keyIndex = 8;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(29)) {
				keyIndex = 9;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(30)) {
				keyIndex = 10;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(31)) {
				keyIndex = 11;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(32)) {
				keyIndex = 12;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(33)) {
				keyIndex = 13;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(34)) {
				keyIndex = 14;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(35)) {
				keyIndex = 15;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(36)) {
				keyIndex = 16;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(37)) {
				keyIndex = 17;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(38)) {
				keyIndex = 18;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(39)) {
				keyIndex = 19;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(40)) {
				keyIndex = 20;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(41)) {
				keyIndex = 21;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(42)) {
				keyIndex = 22;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(43)) {
				keyIndex = 23;
				keyPressed = 1;
			} else {
				keyIndex = 0;
				keyPressed = 0;
			}

			if (GameEngine.isActorReleasing(141)) {
				// cursor is a page number clamped to 0..1; each page holds 24 cells, so
				// updateIcons gets the page's first index, 0 or 24.
				if (++cursor > 1) {
					cursor = 1;
				}
				updateIcons(category, cursor * 24);
			} else if (GameEngine.isActorReleasing(140)) {
				if (--cursor < 0) {
					cursor = 0;
				}
				updateIcons(category, cursor * 24);
			}

			if (keyPressed != 0) {
				// Cell index on the whole grid; key 5 on page 1 gives 5 + 24 = 29, so the range is
				// 0..47.
				selectedIndex = keyIndex + cursor * 24;
			}

			if (keyPressed != 0) {
				updateIcons(category, selectedIndex);
				if (GameScreen.subState2 == 52) {
					if (CharacterStats.ownedSkills[category][selectedIndex].count > 0) {
						mode = 5;
						fill = 0;
						dirty = true;
						// 记下原来的光标位置
						baseTimer = cursor;
						cursor = 0;
						GameEngine.switchScreen(34);
					}
				} else if (GameScreen.subState2 == 50) {
					if (CharacterStats.ownedSkills[category][selectedIndex].count > 0) {
						mode = 2;
						slot = 1;
						dirty = true;
						baseTimer = cursor;
						cursor = 0;
						GameEngine.switchScreen(42);
					}
				}
			}
		} else if (mode == 2) {
			final int eventId = CharacterStats.ownedSkills[category][selectedIndex].kind;
			final int itemId = CharacterStats.ownedSkills[category][selectedIndex].itemId;

			if (dialogId != 0) {
				if (GameEngine.isActorReleasing(141)) {
					if (++cursor > 1) {
						cursor = 1;
					}
				} else if (GameEngine.isActorReleasing(140)) {
					if (--cursor < 0) {
						cursor = 0;
					}
				}
				fill = cursor;
			}

			// Item2.stock is indexed by position within the page; selectedIndex 29 gives gridSlot
			// 5.
			final int gridSlot = selectedIndex % 24;

			if (GameEngine.isActorReleasing(132)) {
				// The quantity wraps inside 1..stock: stepping down from 1 gives the full stock,
				// stepping past the stock gives 1.
				if (--slot <= 0) {
					slot = Item2.stock[gridSlot];
				}
			} else if (GameEngine.isActorReleasing(131)) {
				// 当前选中物品数量++
				if (++slot > Item2.stock[gridSlot]) {
					slot = 1;
				}
			} else if (GameEngine.isActorReleasing(7)) {
				dialogId = 0;
				mode = 1;
				dirty = true;
				cursor = baseTimer;
				updateIcons(category, cursor * 24);
				GameEngine.switchScreen(33);
			} else if (GameEngine.isActorReleasing(130)) {
				// Per-unit value added to lastEventId: 1000 for kind 0xb with itemId above 0xb,
				// otherwise getUnitLevel / 5 with integer division, so a level of 23 adds 4 per
				// unit.
				if (eventId == 0xb && itemId > 0xb) {
					CharacterStats.lastEventId += slot * 1000;
				} else {
					CharacterStats.lastEventId += slot
							* (getUnitLevel(eventId, itemId) / 5);
				}

				// Selling the whole count empties the cell; otherwise stock is reduced and copied
				// back so ownedSkills keeps the same count.
				if (slot == CharacterStats.ownedSkills[category][selectedIndex].count) {
					// 全部卖出,清空格子
					CharacterStats.markSkillState(category, selectedIndex, 0);
					Item2.clearSlot(category, selectedIndex);
					updateIcons(category, selectedIndex);
				} else {
					// 减少持有道具数量
					CharacterStats.markSkillState(category, selectedIndex, slot);
					Item2.stock[gridSlot] -= slot;
					CharacterStats.ownedSkills[category][selectedIndex].count = Item2.stock[gridSlot];
				}
				mode = 1;
				dirty = true;
				SoundManager2.queueSound(0x8);
				cursor = baseTimer;
				updateIcons(category, cursor * 24);
				GameEngine.switchScreen(33);
			}
		} else if (mode == 4) {
			if (GameEngine.isActorReleasing(103)) {
				// Index 128 cannot come from the 0..47 grid keys, so this branch only runs when
				// selectedIndex was set to 128 elsewhere.
				if (selectedIndex == 128) {
					if (slot != 1 || count <= 0) {
						mode = 1;
						slot = count = frame = 0;
					} else {
						slot = 3;
						CharacterStats.pendingCount += count;
						CharacterStats.lastEventId -= count;
					}
				} else {
					mode = 1;
					slot = count = frame = 0;
					GameEngine.switchScreen(33);
				}
			} else if (GameEngine.isKeyReleased(32768)) {
				if (selectedIndex == 128 && count > 0) {
					// Drops the last digit of the entered amount, so 125 becomes 12.
					count /= 10;
				} else {
					mode = 1;
					slot = 0;
					count = 0;
					frame = 0;
				}
			}
		} else if (mode == 5) {
			if (GameEngine.isActorReleasing(141)) {
				// fill wraps around inside 0..dialogId in both directions.
				if (++fill > dialogId)
					fill = 0;
			} else if (GameEngine.isActorReleasing(140)) {
				if (--fill < 0)
					fill = dialogId;
			}

			if (GameEngine.isActorReleasing(7)) {
				slot = 0;
				dialogId = 0;
				mode = 1;
				dirty = true;
				GameEngine.switchScreen(33);
			} else if (GameEngine.isActorReleasing(45)) {
				// This kind and itemId pair is refused with a sound only; nothing is moved.
				if (CharacterStats.ownedSkills[category][selectedIndex].kind == 4
						&& CharacterStats.ownedSkills[category][selectedIndex].itemId == 0x2e) {
					SoundManager2.queueSound(0x15);
				} else if (GameScreen.subState2 == 52) {
					if (selectedIndex == 128) {
						mode = 4;
						count = 0;
						slot = 1;
					} else if (CharacterStats.ownedSkills[category][selectedIndex].count > 0) {
						mode = 4;
						int slotIdx = 255;
						// Looks for a bank entry with the same kind and itemId. 0xff means refuse,
						// 0xf0 means append a new entry, and any other value is the index of the
						// entry to stack onto. Kinds below 4 never stack and are always appended.
						if (CharacterStats.ownedSkills[category][selectedIndex].kind >= 4) {
							int i = 0;
							for (; i <= CharacterStats.levelBonuses[0]; i++) {
								if (CharacterStats.ownedSkills[category][selectedIndex].kind == CharacterStats.skillBank[0][i].kind
										&& CharacterStats.ownedSkills[category][selectedIndex].itemId == CharacterStats.skillBank[0][i].itemId) {
									slotIdx = i;
									break;
								}
							}
							// The loop runs through levelBonuses[0] inclusive, so i reaches 49
							// only when 48 entries are used and none matched.
							if (i == 49) {
								slotIdx = 0xff;
							} else if (slotIdx == 0xff) {
								slotIdx = 0xf0;
							}
						} else {
							slotIdx = 0;
						}

						// levelBonuses[0] counts the used entries of skillBank[0], with a limit of
						// 48. It is raised before the copy, so with 5 used the new entry goes to
						// index 5.
						if (CharacterStats.levelBonuses[0] < 48 && slotIdx != 0xff) {
							slot = 2;

							if (CharacterStats.ownedSkills[category][selectedIndex].kind < 4) {
								CharacterStats.levelBonuses[0]++;
								ByteIo.copyTileData(
										CharacterStats.equipSlots[CharacterStats.levelBonuses[0] - 1],
										CharacterStats.archive[selectedIndex]);
								ByteIo.copyTileInfo(
										CharacterStats.skillBank[0][CharacterStats.levelBonuses[0] - 1],
										CharacterStats.ownedSkills[category][selectedIndex]);
							} else if (slotIdx == 0xf0) {
								// 如果是新道具
								CharacterStats.markSkillState(category, selectedIndex, 0);
								CharacterStats.levelBonuses[0]++;
								ByteIo.copyTileInfo(
										CharacterStats.skillBank[0][CharacterStats.levelBonuses[0] - 1],
										CharacterStats.ownedSkills[category][selectedIndex]);
							}
							// 如果事先是存在的道具(与旧道具相同)
							else {
								// Stacks hold at most 250. With 200 banked and 80 owned, 50 move
								// and 30 stay in the cell. The early return keeps the cell and the
								// current screen.
								if (CharacterStats.skillBank[0][slotIdx].count
										+ CharacterStats.ownedSkills[category][selectedIndex].count > 250) {

									CharacterStats.markSkillState(category, selectedIndex,
											250 - CharacterStats.skillBank[0][slotIdx].count);
									CharacterStats.ownedSkills[category][selectedIndex].count -= 250 - CharacterStats.skillBank[0][slotIdx].count;

									CharacterStats.skillBank[0][slotIdx].count = 250;
									return isMenuOpen;
								}
								CharacterStats.markSkillState(category, selectedIndex, 0);
								CharacterStats.skillBank[0][slotIdx].count += CharacterStats.ownedSkills[category][selectedIndex].count;
							}
							Item2.clearSlot(category, selectedIndex);

							dirty = true;
							GameEngine.switchScreen(35);
						} else {
							// A full bank is clamped to 48, and slot 0 marks the deposit as
							// refused.
							CharacterStats.levelBonuses[0] = 48;
							slot = 0;
						}
					}
				}
			}
		}
		return isMenuOpen;
	}

	/**
	 * Runs one frame of input for the trade menu under sub-state 51 (taking from the bmpItems list
	 * of the map) or 53 (taking from skillBank[0]). Mode 6 is the refusal after a failed check on
	 * lastEventId.
	 */
	final boolean updateTrade() {
		boolean isOpen = false;
		int context = 1;

		final int origKeyChar = GameEngine.keyState;
		if (MainActivity.pendingKeyState != 0) {
			int pressedKey = MainActivity.pendingKeyState;
		}

		if (mode == 1) {
			int keyIndex2;
			int keyPressed;

			if (GameEngine.isActorReleasing(7)) {
				if (GameScreen.subState2 == 51) {
					slot = 1;
				} else if (GameScreen.subState2 == 53) {
					slot = 2;
				}

				GameScreen.subState2 = 20;
				dialogId = 0;

				dirty = true;
				menuType = 0;
				GameEngine.switchScreen(5);
				isOpen = true;
				keyIndex2 = 0;
				keyPressed = 0;
			} else if (GameEngine.isActorReleasing(20)) {
				keyIndex2 = 0;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(21)) {
				keyIndex2 = 1;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(22)) {
				keyIndex2 = 2;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(23)) {
				keyIndex2 = 3;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(24)) {
				keyIndex2 = 4;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(25)) {
				keyIndex2 = 5;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(26)) {
				keyIndex2 = 6;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(27)) {
				keyIndex2 = 7;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(28)) {
				keyIndex2 = 8;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(29)) {
				keyIndex2 = 9;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(30)) {
				keyIndex2 = 10;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(31)) {
				keyIndex2 = 11;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(32)) {
				keyIndex2 = 12;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(33)) {
				keyIndex2 = 13;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(34)) {
				keyIndex2 = 14;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(35)) {
				keyIndex2 = 15;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(36)) {
				keyIndex2 = 16;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(37)) {
				keyIndex2 = 17;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(38)) {
				keyIndex2 = 18;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(39)) {
				keyIndex2 = 19;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(40)) {
				keyIndex2 = 20;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(41)) {
				keyIndex2 = 21;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(42)) {
				keyIndex2 = 22;
				keyPressed = 1;
			} else if (GameEngine.isActorReleasing(43)) {
				keyIndex2 = 23;
				keyPressed = 1;
			} else {
				keyIndex2 = 0;
				keyPressed = 0;
			}

			if (GameEngine.isActorReleasing(141)) {
				if (++cursor > 1) {
					cursor = 1;
				}
				updateIcons(category, cursor * 24);
			} else if (GameEngine.isActorReleasing(140)) {
				if (--cursor < 0) {
					cursor = 0;
				}
				updateIcons(category, cursor * 24);
			}

			if (keyPressed != 0) {
				selectedIndex = keyIndex2 + cursor * 24;
			}

			if (keyPressed != 0) {
				if (GameScreen.subState2 == 51) {
					// Cells past itemCount are empty and ignore the key.
					if (GameScreen.bmpItems[GameScreen.mapId].itemCount > selectedIndex) {
						fill = 0;
						mode = 2;
						slot = 1;
						final Item2 item = GameScreen.bmpItems[GameScreen.mapId].items[selectedIndex];
						final int savedMode = category;
						// getNextCell supplies the target category, the target cell and the
						// available count. category is replaced here and set back to 0 when the
						// dialog ends.
						final int[] res = item.getNextCell(frame, count);
						category = res[0];
						frame = res[1];
						count = res[2];
						// With nothing available the quantity stays 0 and screen 60 is shown
						// instead of 40.
						if (count == 0) {
							slot = 0;
							GameEngine.switchScreen(60);
						} else {

							GameEngine.switchScreen(40);
						}
						baseTimer = cursor;
						cursor = 0;
					}
				} else if (GameScreen.subState2 == 53) {
					if (CharacterStats.skillBank[0][selectedIndex].count > 0) {
						mode = 5;
						fill = 0;
						baseTimer = cursor;
						cursor = 0;
						GameEngine.switchScreen(37);
					}
				}
			}

		} else if (mode == 2) {

			final int eventId = GameScreen.bmpItems[GameScreen.mapId].items[selectedIndex].kind;
			final int itemId = GameScreen.bmpItems[GameScreen.mapId].items[selectedIndex].itemId;

			if (dialogId != 0) {
				if (GameEngine.isActorReleasing(141)) {
					if (++cursor > 1) {
						cursor = 1;
					}
				} else if (GameEngine.isActorReleasing(140)) {
					if (--cursor < 0) {
						cursor = 0;
					}
				}
				fill = cursor;
			}

			if (GameEngine.isActorReleasing(7)) {
				category = 0;
				slot = 0;
				dialogId = 0;
				mode = 1;
				dirty = true;
				cursor = baseTimer;
				updateIcons(category, cursor * 24);
				GameEngine.switchScreen(52);
			} else if (GameEngine.isActorReleasing(132)) {
				// The quantity wraps inside 1..count, or stays 0 when count is 0.
				if (--slot <= 0) {
					slot = count;
				}
			} else if (GameEngine.isActorReleasing(131)) {
				if (++slot > count) {
					if (count == 0) {
						slot = 0;
					} else {
						slot = 1;
					}
				}
			} else if (GameEngine.isActorReleasing(130)) {
				// The full cost, quantity times unit level, must not exceed lastEventId. Otherwise
				// mode 6 waits for actor 103 and then reopens this dialog.
				if (CharacterStats.lastEventId < slot * getUnitLevel(eventId, itemId)) {
					mode = 6;
					SoundManager2.queueSound(21);
					GameEngine.switchScreen(41);
				} else if (category >= 3 || count <= 0) {
				} else {
					CharacterStats.lastEventId -= slot * getUnitLevel(eventId, itemId);
					mode = 1;
					dirty = true;
					// Category 0 overwrites the target cell; other categories add to its count, so
					// 3 owned plus 2 bought gives 5.
					if (category != 0) {
						if (CharacterStats.ownedSkills[category][frame].count > 0) {
							slot = CharacterStats.ownedSkills[category][frame].count + slot;
						}
					}
					CharacterStats.ownedSkills[category][frame].kind = eventId;
					CharacterStats.ownedSkills[category][frame].itemId = itemId;
					CharacterStats.ownedSkills[category][frame].count = slot;
					CharacterStats.ownedSkills[category][frame].durability = 0;
					CharacterStats.archive[frame].cooldown = 1000;
					category = 0;
					cursor = baseTimer;
					updateIcons(category, cursor * 24);
					GameEngine.switchScreen(52);
					SoundManager2.queueSound(8);
				}
			}
		} else if (mode == 4) {
			if (GameEngine.isActorReleasing(103)) {
				if (selectedIndex == 128) {
					if (slot != 1 || count <= 0) {
						mode = 1;
						slot = 0;
						count = 0;
						frame = 0;
					} else {
						slot = 3;
						CharacterStats.lastEventId += count;
						CharacterStats.pendingCount -= count;
					}
				} else {
					mode = 1;
					slot = 0;
					count = 0;
					frame = 0;
					GameEngine.switchScreen(36);
				}
			}
		} else if (mode == 5) {
			if (GameEngine.isActorReleasing(141)) {

				if (++fill > dialogId) {
					fill = 0;
				}

			} else if (GameEngine.isActorReleasing(140)) {

				if (--fill < 0) {
					fill = dialogId;
				}
			}

			if (GameEngine.isActorReleasing(7)) {
				slot = 0;
				dialogId = 0;
				mode = 1;
				dirty = true;
				GameEngine.switchScreen(36);
			} else if (GameEngine.isActorReleasing(45)) {
				if (GameScreen.subState2 == 53) {
					if (selectedIndex == 128) {
						mode = 4;
						count = 0;
						slot = 1;
					} else if (CharacterStats.skillBank[0][selectedIndex].count > 0) {
						Item2 equipItem = CharacterStats.skillBank[0][selectedIndex];
						// Kinds below 4 go to the first empty cell of category 0 together with
						// their archive data. i equal to 48 means no cell was free.
						if (equipItem.kind < 4) {
							int i = 0;
							for (i = 0; i < 48; i++) {
								if (CharacterStats.ownedSkills[0][i].count == 0) {
									ByteIo.copyTileInfo(CharacterStats.ownedSkills[0][i],
											CharacterStats.skillBank[0][selectedIndex]);
									ByteIo.copyTileData(CharacterStats.archive[i],
											CharacterStats.equipSlots[selectedIndex]);
									break;
								}
							}
							mode = 4;
							if (i == 48) {
								slot = 0;
								return isOpen;
							} else {
								slot = 2;
								Item2.removeSlot(category, selectedIndex);
								GameEngine.switchScreen(38);
								return isOpen;
							}
						} else {
							// Kinds 8 and up go to category 2, kinds 4 to 7 to category 1.
							if (equipItem.kind >= 8)
								context = 2;
							int j;
							int newEqualNum = 0;
							// Stops at the first cell with the same kind and itemId or at the
							// first empty cell. A matching stack already at 250 is treated as full
							// by forcing j to 48.
							for (j = 0; j < 48; j++) {
								if (CharacterStats.ownedSkills[context][j].kind == equipItem.kind
										&& CharacterStats.ownedSkills[context][j].itemId == equipItem.itemId) {
									if (CharacterStats.ownedSkills[context][j].count == 250) {
										j = 48;
										break;
									}
									newEqualNum = (CharacterStats.ownedSkills[context][j].count + equipItem.count);
									if (newEqualNum > 250) {
										CharacterStats.ownedSkills[context][j].count = 250;

										equipItem.count -= newEqualNum - 250;

										break;
									}
									CharacterStats.ownedSkills[context][j].count = equipItem.count
											+ CharacterStats.ownedSkills[context][j].count;
									break;
								} else if (CharacterStats.ownedSkills[context][j].count == 0) {
									break;
								}
							}

							mode = 4;
							if (j == 48) {
								slot = 0;
								return isOpen;
							} else {
								if (j < 48) {
									// newEqualNum stays 0 only when an empty cell was found, so
									// the whole entry is copied in. When the sum exceeded 250
									// neither branch runs and the bank entry stays.
									if (newEqualNum == 0) {
										ByteIo.copyTileInfo(CharacterStats.ownedSkills[context][j],
												CharacterStats.skillBank[0][selectedIndex]);
										slot = 2;
										Item2.removeSlot(category, selectedIndex);
										CharacterStats.markSkillState(context, j, 0);
										GameEngine.switchScreen(38);
									} else if (newEqualNum <= 250) {
										slot = 2;
										Item2.removeSlot(category, selectedIndex);
										CharacterStats.markSkillState(context, j, 0);
										GameEngine.switchScreen(38);
									}

								}

							}

						}

					}

				}

			}

		} else if (mode == 6) {
			if (GameEngine.isActorReleasing(103)) {
				mode = 2;
				// 再表示取出物品对话框
				GameEngine.switchScreen(40);
			}
		}
		return isOpen;
	}

	/**
	 * Resets cursor to 0 after saving the previous position.
	 */
	public final void resetSelection() {
		// The saved page is what the cancel paths restore into cursor.
		baseTimer = cursor;
		cursor = 0;
	}

	/**
	 * Returns the saved cursor position (before last resetSelection).
	 */
	public final int getSavedCursor() {
		return baseTimer;
	}

}
