package com.belromex.game.latale.large;

import android.content.Intent;

import com.quararex.sdw.woa.recommend.PublicSoftWareListActivity;

public final class BattleMenu {
	SpriteAtlas imageSet;

	String label;
	boolean dirty;
	Texture[] sprites;

	int itemCount;
	int reserved;

	String[] hints;
	private boolean busy2 = false;
	int slot;
	boolean busy3 = false;
	String message = null;
	private boolean tab0Active = true;
	private boolean tab1Active = false;
	private boolean tab2Active = false;
	private boolean tab3Active = false;
	String[] labels;

	int[] background;
	GridState layout;
	SpriteAtlas frameSet;
	int[][] frameTable;
	int[] panelState;
	int originY;
	int bgFrame;
	public int cursor;
	int[] animState;
	int dialogId;
	int frame;
	int count;
	int category;
	int fill;
	int barPage;
	public boolean busy;
	private boolean active2;
	int selectedIndex;
	int listSize;
	int flag;
	int mode;
	int menuType;

	/**
	 * Per-tick input and state handler. frame selects the sub-screen, menuType the menu, and count
	 * and slot hold sub-state. Several paths return early.
	 */
	final void update() {
		// The starting value 5 is what key 25 selects, because that branch assigns nothing. Keep
		// it in step if the key table changes.
		int itemKey = 5;
		// The starting value 1 is what key 64 (menuType 3) and key 51 (menuType 4, category 0)
		// select, because those branches assign nothing.
		int slotKey = 1;
		GridState grid = this.layout;
		SpriteAtlas atlas = this.frameSet;

		if (GameScreen.popupState == 8) {
			// Touching dismisses the popup only after more than 10 ticks. Otherwise it closes by
			// itself after 50. A qualifying touch skips the increment.
			if (GameEngine.isTouched() && GameScreen.popupTicks > 10
					|| ++GameScreen.popupTicks > 50) {
				GameScreen.popupState = 0;
				GameScreen.popupData = null;
			}
		} else {
			// Frames 211 and up belong to handleCursorInput. This key clears pending input there
			// before it runs.
			if (this.frame >= 211 && GameEngine.isDown(10)) {
				GameEngine.resetInput();
			}
			// The mask keeps the counter non-negative, so after 0x7fffffff it wraps to 0 instead
			// of going negative.
			GameScreen.tickCount = GameScreen.tickCount + 1 & 0x7fffffff;
			if (this.menuType != 2 && this.menuType != 4 || this.frame != 4) {
				if (this.menuType == 12
						|| (this.menuType == 3 && this.count == 13)) {
					GameScreen.exitMenu();
					SoundManager2.flush();
					return;
				}
				if (this.menuType >= 2 && this.menuType <= 5 && this.frame != 5
						&& this.count == 0) {
					int currentSlot = this.slot;
				}
			}
			if (this.frame == 0) {
				if (GameEngine.isPressed(7)) {
					GameScreen.menuActive = false;
					if (this.menuType == 2 && this.count > 0) {
						this.frame = 2;
						this.barPage = 0;
						this.slot = 0;
						GameEngine.showHint(47);
						return;
					}
					if (GameScreen.pendingScreen == null) {
						this.count = 0;
						this.slot = 0;
						GameScreen.setState(6);
					}
					if (GameScreen.hero.jobTier > 0) {
						if (GameScreen.skillNameImage != null) {
							GameScreen.skillNameImage.release();
							GameScreen.skillNameImage = null;
						}
						GameScreen.skillNameImage = GameScreen.loadImage(
								"skill_name"
										+ (GameScreen.hero.jobTier - 1));
					}
				} else if (handleMenuKeys()) {
					loadActionRow(0);
					this.category = 0;
					this.selectedIndex = 0;
					this.dirty = true;
					if (this.menuType >= 0 && this.menuType <= 6) {
						this.active2 = true;
						GameScreen.animations[176].resetFrame();
					}
					if (this.menuType == 3) {
						int row;
						// Rows are scanned from 3 down to 0, so the highest row whose first cell
						// is kind 11 wins. If none matches, row ends at -1 and saveData[27] picks
						// the category instead.
						for (row = 3; row >= 0; row--) {
							if (GameScreen.definitions[CharacterStats.cells[row][0].defIndex].kind == 11) {
								this.category = row;
								break;
							}
						}
						if (row < 0) {
							if (GameScreen.saveData[27] == 2) {
								this.category = 0;
							} else if (GameScreen.saveData[27] == 23) {
								this.category = 1;
							} else if (GameScreen.saveData[27] == 61) {
								this.category = 2;
							} else if (GameScreen.saveData[27] == 68) {
								this.category = 3;
							} else {
								this.category = 0;
							}
						}
					} else if (this.menuType == 4) {
						this.category = GameScreen.hero.jobTier;
					}
					updateIcons(this.category, this.selectedIndex);
				} else {
					switch (this.menuType) {
					case 1:
						if (!handleMenuKeys()) {
							boolean picked;
							if (GameEngine.isPressed(8)) {
								this.selectedIndex = 0;
								picked = true;
							} else if (GameEngine.isPressed(9)) {
								this.selectedIndex = 2;
								picked = true;
							} else if (GameEngine.isPressed(10)) {
								this.selectedIndex = 5;
								picked = true;
							} else if (GameEngine.isPressed(11)) {
								this.selectedIndex = 7;
								picked = true;
							} else if (GameEngine.isPressed(12)) {
								this.selectedIndex = 1;
								picked = true;
							} else if (GameEngine.isPressed(13)) {
								this.selectedIndex = 3;
								picked = true;
							} else if (GameEngine.isPressed(14)) {
								this.selectedIndex = 6;
								picked = true;
							} else {
								picked = false;
							}

							if (picked) {
								this.menuType = 14;
								this.fill = this.selectedIndex;
								this.selectedIndex = 0;
								this.loadActionRow(this.layout.primaryGrid[7][6]);
								this.dirty = true;
								updateIcons(this.category, this.fill);
								dialogId = 0;
								this.frame = 1;
								this.slot = 0;
								this.resetSelection();
								GameEngine.showHint(17);
							}
						}
						break;
					case 2: {
						if (this.frame != 5 && this.count == 0
								&& this.slot == 0) {
							if (GameEngine.isPressed(17)) {
								this.selectedIndex = 0;
								this.category = 0;
								updateIcons(this.category, this.selectedIndex);
								this.resetSelection();
							} else if (GameEngine.isPressed(18)) {
								this.selectedIndex = 0;
								this.category = 1;
								updateIcons(this.category, this.selectedIndex);
								this.resetSelection();
							} else if (GameEngine.isPressed(19)) {
								this.selectedIndex = 0;
								this.category = 2;
								updateIcons(this.category, this.selectedIndex);
								this.resetSelection();
							}
						}
						boolean picked;
						if (GameEngine.isPressed(20)) {
							itemKey = 0;
							picked = true;
						} else if (GameEngine.isPressed(21)) {
							itemKey = 1;
							picked = true;
						} else if (GameEngine.isPressed(22)) {
							itemKey = 2;
							picked = true;
						} else if (GameEngine.isPressed(23)) {
							itemKey = 3;
							picked = true;
						} else if (GameEngine.isPressed(24)) {
							itemKey = 4;
							picked = true;
						} else if (GameEngine.isPressed(25)) {
							picked = true;
						} else if (GameEngine.isPressed(26)) {
							itemKey = 6;
							picked = true;
						} else if (GameEngine.isPressed(27)) {
							itemKey = 7;
							picked = true;
						} else if (GameEngine.isPressed(28)) {
							itemKey = 8;
							picked = true;
						} else if (GameEngine.isPressed(29)) {
							itemKey = 9;
							picked = true;
						} else if (GameEngine.isPressed(30)) {
							itemKey = 10;
							picked = true;
						} else if (GameEngine.isPressed(31)) {
							itemKey = 11;
							picked = true;
						} else if (GameEngine.isPressed(32)) {
							itemKey = 12;
							picked = true;
						} else if (GameEngine.isPressed(33)) {
							itemKey = 13;
							picked = true;
						} else if (GameEngine.isPressed(34)) {
							itemKey = 14;
							picked = true;
						} else if (GameEngine.isPressed(35)) {
							itemKey = 15;
							picked = true;
						} else if (GameEngine.isPressed(36)) {
							itemKey = 16;
							picked = true;
						} else if (GameEngine.isPressed(37)) {
							itemKey = 17;
							picked = true;
						} else if (GameEngine.isPressed(38)) {
							itemKey = 18;
							picked = true;
						} else if (GameEngine.isPressed(39)) {
							itemKey = 19;
							picked = true;
						} else if (GameEngine.isPressed(40)) {
							itemKey = 20;
							picked = true;
						} else if (GameEngine.isPressed(41)) {
							itemKey = 21;
							picked = true;
						} else if (GameEngine.isPressed(42)) {
							itemKey = 22;
							picked = true;
						} else if (GameEngine.isPressed(43)) {
							itemKey = 23;
							picked = true;
						} else {
							itemKey = 0;
							picked = false;
						}
						// -------------页切换---------------
						if (GameEngine.isPressed(141)) {
							cursor++;
							// The page cursor is held to 0..1, matching two 24-item pages.
							if (cursor > 1) {
								cursor = 1;
							}
							updateIcons(this.category, cursor * 24);
						} else if (GameEngine.isPressed(140)) {
							cursor--;
							if (cursor < 0) {
								cursor = 0;
							}
							updateIcons(this.category, cursor * 24);
						}
						if (picked) {
							this.fill = cursor;
							// Two pages of 24 items: key 5 on page 1 gives index 5 + 24 = 29. The
							// index stays within 0..47 only while cursor is clamped to 0..1.
							this.selectedIndex = itemKey + cursor * 24;
							int kind = CharacterStats.inventory[this.category][this.selectedIndex].kind;
							int amount = CharacterStats.inventory[this.category][this.selectedIndex].count;
							if (handleCommand(
									kind,
									CharacterStats.inventory[this.category][this.selectedIndex].id,
									amount)) {
								return;
							}
						}
						break;
					}
					case 3: {
						if (GameEngine.isPressed(59)) {
							this.selectedIndex = 0;
							this.category = 0;
							updateIcons(this.category, this.selectedIndex);
							this.resetSelection();
						} else if (GameEngine.isPressed(60)) {
							this.selectedIndex = 0;
							this.category = 1;
							updateIcons(this.category, this.selectedIndex);
							this.resetSelection();
						} else if (GameEngine.isPressed(61)) {
							this.selectedIndex = 0;
							this.category = 2;
							updateIcons(this.category, this.selectedIndex);
							this.resetSelection();
						} else if (GameEngine.isPressed(62)) {
							this.selectedIndex = 0;
							this.category = 3;
							updateIcons(this.category, this.selectedIndex);
							this.resetSelection();
						}
						// ------页切换------
						if (GameEngine.isPressed(141)) {
							cursor++;
							if (cursor > 1) {
								cursor = 1;
							}
						} else if (GameEngine.isPressed(140)) {
							cursor--;
							if (cursor < 0) {
								cursor = 0;
							}
						}
						boolean picked;
						if (GameEngine.isPressed(63)) {
							picked = true;
							slotKey = 0;
						} else if (GameEngine.isPressed(64)) {
							picked = true;
						} else if (GameEngine.isPressed(65)) {
							picked = true;
							slotKey = 2;
						} else if (GameEngine.isPressed(66)) {
							picked = true;
							slotKey = 3;
						} else if (GameEngine.isPressed(67)) {
							picked = true;
							slotKey = 4;
						} else {
							slotKey = 0;
							picked = false;
						}
						// Five cells per page: key 2 on page 1 gives 2 + 5 = 7. This is computed
						// even when nothing was picked.
						this.selectedIndex = slotKey + this.cursor * 5;
						if (picked && CharacterStats.cells[this.category][this.selectedIndex].unlocked) {
							this.frame = 5;
							this.fill = 0;
							backupStats();
							this.resetSelection();
							GameEngine.showHint(14);
						}
						break;
					}
					case 4: {
						if (GameEngine.isPressed(85)) {
							this.selectedIndex = 0;
							this.category = 0;
							updateIcons(this.category, this.selectedIndex);
							this.resetSelection();
						} else if (GameEngine.isPressed(86)) {
							this.selectedIndex = 0;
							this.category = 1;
							updateIcons(this.category, this.selectedIndex);
							this.resetSelection();
						} else if (GameEngine.isPressed(87)) {
							this.selectedIndex = 0;
							this.category = 2;
							updateIcons(this.category, this.selectedIndex);
							this.resetSelection();
						} else if (GameEngine.isPressed(88)) {
							this.selectedIndex = 0;
							this.category = 3;
							updateIcons(this.category, this.selectedIndex);
							this.resetSelection();
						}

						if (this.category == 0) {
							boolean picked;
							if (GameEngine.isPressed(47)) {
								picked = true;
								slotKey = 0;
							} else if (GameEngine.isPressed(48)) {
								picked = true;
								slotKey = 3;
							} else if (GameEngine.isPressed(49)) {
								picked = true;
								slotKey = 4;
							} else if (GameEngine.isPressed(50)) {
								picked = true;
								slotKey = 5;
							} else if (GameEngine.isPressed(51)) {
								picked = true;
							} else if (GameEngine.isPressed(52)) {
								picked = true;
								slotKey = 6;
							} else if (GameEngine.isPressed(53)) {
								picked = true;
								slotKey = 7;
							} else if (GameEngine.isPressed(54)) {
								picked = true;
								slotKey = 8;
							} else if (GameEngine.isPressed(55)) {
								picked = true;
								slotKey = 2;
							} else {
								if (!GameEngine.isPressed(56) && !GameEngine.isPressed(57)) {
									GameEngine.isPressed(58);
								}
								slotKey = 0;
								picked = false;
							}
							if (picked) {
								this.selectedIndex = slotKey;
								if (CharacterStats.skills[this.category][this.selectedIndex].count > 0) {
									this.frame = 5;
									this.fill = 0;
									backupStats();
								}
								GameEngine.showHint(12);
							}
							break;
						}
						if (this.category == 1) {
							int key;
							boolean picked;
							if (GameEngine.isPressed(47)) {
								key = 0;
								picked = true;
							} else if (GameEngine.isPressed(48)) {
								key = 1;
								picked = true;
							} else if (GameEngine.isPressed(49)) {
								key = 2;
								picked = true;
							} else if (GameEngine.isPressed(50)) {
								key = 3;
								picked = true;
							} else if (GameEngine.isPressed(51)) {
								key = 4;
								picked = true;
							} else if (GameEngine.isPressed(52)) {
								key = 5;
								picked = true;
							} else if (GameEngine.isPressed(53)) {
								key = 6;
								picked = true;
							} else if (GameEngine.isPressed(54)) {
								key = 7;
								picked = true;
							} else if (GameEngine.isPressed(55)) {
								key = 8;
								picked = true;
							} else if (GameEngine.isPressed(56)) {
								key = 9;
								picked = true;
							} else if (GameEngine.isPressed(57)) {
								key = 10;
								picked = true;
							} else if (GameEngine.isPressed(58)) {
								key = 11;
								picked = true;
							} else {
								key = 0;
								picked = false;
							}
							if (picked) {
								this.selectedIndex = key;
								if (CharacterStats.skills[this.category][this.selectedIndex].count > 0) {
									this.frame = 5;
									this.fill = 0;
									backupStats();
									GameEngine.showHint(12);
								}
								if (this.category != 0
										&& Item2.table[this.selectedIndex] > 1) {
									this.count = 0;
									this.barPage = this.category == 0 ? 0
											: this.category - 1;
									this.slot = 0;
									backupStats();
									loadActionRow(this.barPage + 59);
									// Shortcut 15 is staged as kind 6, with the skill category as
									// id and the skill index as count. icons[40] mirrors it for
									// the bar-move code in frame 5.
									CharacterStats.shortcuts[15].kind = 6;
									CharacterStats.shortcuts[15].id = this.category;
									CharacterStats.shortcuts[15].count = this.selectedIndex;
									Item2.icons[40] = Item2.icons[this.selectedIndex];
									this.busy = true;
									GameEngine.showHint(55);
								}
							}
							break;
						}
						int key;
						boolean picked;
						if (GameEngine.isPressed(47)) {
							key = 0;
							picked = true;
						} else if (GameEngine.isPressed(48)) {
							key = 1;
							picked = true;
						} else if (GameEngine.isPressed(49)) {
							key = 2;
							picked = true;
						} else if (GameEngine.isPressed(50)) {
							key = 3;
							picked = true;
						} else if (GameEngine.isPressed(51)) {
							key = 4;
							picked = true;
						} else if (GameEngine.isPressed(52)) {
							key = 5;
							picked = true;
						} else if (GameEngine.isPressed(53)) {
							key = 6;
							picked = true;
						} else if (GameEngine.isPressed(54)) {
							key = 7;
							picked = true;
						} else if (GameEngine.isPressed(55)) {
							key = 8;
							picked = true;
						} else if (GameEngine.isPressed(56)) {
							key = 9;
							picked = true;
						} else if (GameEngine.isPressed(57)) {
							key = 10;
							picked = true;
						} else if (GameEngine.isPressed(58)) {
							key = 11;
							picked = true;
						} else {
							key = 0;
							picked = false;
						}
						// Categories 2 and 3 accept only keys 0..7. Higher keys are treated as no
						// pick.
						if ((this.category == 2 || this.category == 3) && key >= 8) {
							key = 0;
							picked = false;
						}
						if (picked) {
							this.selectedIndex = key;
							// An index past this category's skill row ends the whole update early,
							// skipping the animation step and the sound flush below.
							if (this.selectedIndex < CharacterStats.skills[this.category].length) {
								if (CharacterStats.skills[this.category][this.selectedIndex].count > 0) {
									this.frame = 5;
									this.fill = 0;
									backupStats();
									GameEngine.showHint(12);
								}
								if (this.category != 0 && Item2.table[this.selectedIndex] > 1) {
									this.count = 0;
									this.barPage = this.category == 0 ? 0
											: this.category - 1;
									this.slot = 0;
									backupStats();
									loadActionRow(this.barPage + 59);
									CharacterStats.shortcuts[15].kind = 6;
									CharacterStats.shortcuts[15].id = this.category;
									CharacterStats.shortcuts[15].count = this.selectedIndex;
									Item2.icons[40] = Item2.icons[this.selectedIndex];
									this.busy = true;
									GameEngine.showHint(55);
								}
								break;
							}
							return;
						}
						break;
					}
					case 5:
						if (GameEngine.isPressed(69)) {
							this.selectedIndex = 0;
							this.category = 0;
							updateIcons(this.category, this.selectedIndex);
							this.tab0Active = true;
							this.tab1Active = false;
							this.tab2Active = false;
							this.tab3Active = false;
						} else if (GameEngine.isPressed(70)) {
							this.selectedIndex = 0;
							this.category = 1;
							updateIcons(this.category, this.selectedIndex);
							this.tab0Active = false;
							this.tab1Active = true;
							this.tab2Active = false;
							this.tab3Active = false;
						} else if (GameEngine.isPressed(71)) {
							this.selectedIndex = 0;
							this.category = 2;
							updateIcons(this.category, this.selectedIndex);
							this.tab0Active = false;
							this.tab1Active = false;
							this.tab2Active = true;
							this.tab3Active = false;
						} else if (GameEngine.isPressed(72)) {
							this.selectedIndex = 0;
							this.category = 3;
							updateIcons(this.category, this.selectedIndex);
							this.tab0Active = false;
							this.tab1Active = false;
							this.tab2Active = false;
							this.tab3Active = true;
						} else if (GameEngine.isPressed(147)
								&& (this.tab0Active
										|| this.tab1Active
										|| this.tab2Active || this.tab3Active)) {
							if (this.menuType == 5
									&& GameScreen.playerState.phase > 0) {
								// Each point spent from phase raises the chosen stat by one, up to
								// 99. With no points left, nothing changes.
								if (GameScreen.playerState.stats[this.category] < 99) {
									GameScreen.playerState.phase--;
									GameScreen.playerState.stats[this.category]++;
								}
							}
						}
						break;
					case 6: {
						boolean picked;
						if (GameEngine.isPressed(73)) {
							Intent intent = new Intent(MainActivity.instance,
									PublicSoftWareListActivity.class);
							intent.addFlags(800000256);
							MainActivity.instance.startActivity(intent);
							picked = false;
						} else if (GameEngine.isPressed(74)) {
							this.selectedIndex = 1;
							GameEngine.showHint(21);
							picked = true;
						} else if (GameEngine.isPressed(75)) {
							this.selectedIndex = 2;
							GameEngine.showHint(22);
							picked = true;
						} else if (GameEngine.isPressed(76)) {
							this.selectedIndex = 3;
							GameEngine.showHint(23);
							picked = true;
						} else if (GameEngine.isPressed(77)) {
							this.selectedIndex = 4;
							picked = true;
						} else if (GameEngine.isPressed(78)) {
							this.selectedIndex = 5;
							GameEngine.showHint(24);
							picked = true;
						} else {
							picked = false;
						}
						if (picked) {
							if (this.selectedIndex == 0) {
								GameScreen.menuActive = false;
								GameScreen.setState(6);
								if (GameScreen.saveData[0] == 0) {
									SoundManager2.play(26);
								}
								break;
							}
							if (this.selectedIndex > 0) {
								// selectedIndex 1..5 maps to these count values. The value 6 is
								// refused on stage 1 and stages 102..111 with a message, and the
								// update stops there.
								int[] targets = { 2, 3, 5, 6, 4 };
								if (GameScreen.stageId != 1
										&& (GameScreen.stageId < 102 || GameScreen.stageId > 111)) {
									if (targets[this.selectedIndex - 1] == 6) {
										GameEngine.showHint(26);
									}
								} else if (targets[this.selectedIndex - 1] == 6) {
									GameScreen.showMessage(
											GameScreen.stageId == 1 ? 187 : 230, false);
									return;
								}
								this.frame = 6;
								this.count = targets[this.selectedIndex - 1];
								backupStats();
								this.panelState[2] = 2;
								if (this.count == 2) {
									loadActionRow(49);
									this.slot = 0;
								} else if (this.count == 3) {
									loadActionRow(50);
								} else {
									loadActionRow(51);
								}
								if (this.count == 4) {
									this.barPage = 1;
								}
								if (GameScreen.saveData[0] == 0) {
									SoundManager2.play(26);
								}
							}
						}
						break;
					}
					case 15:
						BillingManager.handleInput();
						break;
					case 16:
						if (GameEngine.isPressed(103)) {
							if (GameScreen.billingEnabled) {
								int result = PaymentService.pay(4, 1);
								if (result == 0) {
									BillingManager.onSuccess();
									// Result 0 is success. The three listed negative codes share
									// message 25, 100 and -1 have their own messages, and anything
									// else shows message 26.
									GameScreen.battleMenu.message = MainActivity.context
											.getString(com.belromex.game.latale.R.string.QQ_SMS_SUCCESS_MSG);
								} else if (result != -106112 && result != -106113
										&& result != -106114) {
									if (result == 100) {
										GameScreen.battleMenu.message = GameScreen.texts[27];
									} else if (result == -1) {
										GameScreen.battleMenu.message = GameScreen.texts[21];
									} else {
										GameScreen.battleMenu.message = GameScreen.texts[26];
									}
								} else {
									GameScreen.battleMenu.message = GameScreen.texts[25];
								}
								GameScreen.battleMenu.menuType = 19;
								GameEngine.showHint(66);
								break;
							}
							// With billing disabled, the billing menu is opened directly instead
							// of calling PaymentService.
							GameScreen.menuActive = true;
							GameScreen.battleMenu.dirty = true;
							GameScreen.battleMenu.prepare();
							GameScreen.battleMenu.loadActionRow(0);
							GameEngine.resetInput();
							if (GameScreen.pendingScreen == null) {
								GameScreen.setState(8);
								GameScreen.battleMenu.menuType = 15;
								GameScreen.battleMenu.busy3 = true;
								BillingManager.open();
								BillingManager.load(4);
								if (BillingManager.status[4] == 0) {
									BillingManager.prepare();
								}
								BillingManager.begin(4, 1, 1);
							}
							GameScreen.tickCount = 0;
							BillingManager.show();
							break;
						}
						if (GameEngine.isPressed(104)) {
							GameScreen.menuActive = false;
							this.count = 0;
							this.slot = 0;
							GameScreen.setState(9);
							GameScreen.billingActive = false;
						}
						break;
					case 17:
						if (GameEngine.isPressed(103)) {
							MainActivity.requestPurchase();
							GameScreen.battleMenu.menuType = 18;
							BattleMenu menu = GameScreen.battleMenu;
							menu.message = MainActivity.context
									.getString(com.belromex.game.latale.R.string.QQ_SMS_SEND_MSG);
							break;
						}
						if (GameEngine.isPressed(104)) {
							GameScreen.menuActive = false;
							this.count = 0;
							this.slot = 0;
							GameScreen.setState(9);
							GameScreen.billingActive = false;
						}
						break;
					case 19:
						if (GameEngine.isPressed(104)) {
							GameScreen.menuActive = false;
							this.count = 0;
							this.slot = 0;
							GameScreen.setState(9);
							GameScreen.billingActive = false;
						}
						break;
					default:
						break;
					}
				}
			} else if (this.frame == 1) {
				if (this.menuType != 14 && GameEngine.isPressed(7)) {
					if (this.menuType != 14) {
						// While comboCount differs from sessionScore, backing out of menuType 4
						// runs script 209 instead of returning to frame 0.
						if (this.menuType == 4
								&& CharacterStats.comboCount != CharacterStats.sessionScore) {
							GameScreen.startScript(209, 0);
							GameScreen.setState(9);
						} else {
							this.frame--;
							this.selectedIndex = 0;
							this.loadActionRow(0);
							updateIcons(this.category, this.selectedIndex);
							if (this.menuType == 2) {
								if (this.count != 0 || this.slot != 0) {
									this.slot = 0;
									this.count = 0;
								}
							} else if (this.menuType == 6) {
								this.slot = 0;
								this.count = 0;
							}
						}
					}
				} else {
					switch (this.menuType) {
					case 14: {
						int key;
						boolean picked;
						if (GameEngine.isPressed(20)) {
							key = 0;
							picked = true;
						} else if (GameEngine.isPressed(21)) {
							key = 1;
							picked = true;
						} else if (GameEngine.isPressed(22)) {
							key = 2;
							picked = true;
						} else if (GameEngine.isPressed(23)) {
							key = 3;
							picked = true;
						} else if (GameEngine.isPressed(24)) {
							key = 4;
							picked = true;
						} else if (GameEngine.isPressed(25)) {
							key = 5;
							picked = true;
						} else if (GameEngine.isPressed(26)) {
							key = 6;
							picked = true;
						} else if (GameEngine.isPressed(27)) {
							key = 7;
							picked = true;
						} else if (GameEngine.isPressed(28)) {
							key = 8;
							picked = true;
						} else if (GameEngine.isPressed(29)) {
							key = 9;
							picked = true;
						} else if (GameEngine.isPressed(30)) {
							key = 10;
							picked = true;
						} else if (GameEngine.isPressed(31)) {
							key = 11;
							picked = true;
						} else if (GameEngine.isPressed(32)) {
							key = 12;
							picked = true;
						} else if (GameEngine.isPressed(33)) {
							key = 13;
							picked = true;
						} else if (GameEngine.isPressed(34)) {
							key = 14;
							picked = true;
						} else if (GameEngine.isPressed(35)) {
							key = 15;
							picked = true;
						} else if (GameEngine.isPressed(36)) {
							key = 16;
							picked = true;
						} else if (GameEngine.isPressed(37)) {
							key = 17;
							picked = true;
						} else if (GameEngine.isPressed(38)) {
							key = 18;
							picked = true;
						} else if (GameEngine.isPressed(39)) {
							key = 19;
							picked = true;
						} else if (GameEngine.isPressed(40)) {
							key = 20;
							picked = true;
						} else if (GameEngine.isPressed(41)) {
							key = 21;
							picked = true;
						} else if (GameEngine.isPressed(42)) {
							key = 22;
							picked = true;
						} else if (GameEngine.isPressed(43)) {
							key = 23;
							picked = true;
						} else {
							key = 0;
							picked = false;
						}

						// ------------页切换----
						if (GameEngine.isPressed(141)) {
							cursor++;
							if (cursor > 1) {
								cursor = 1;
							}
						} else if (GameEngine.isPressed(140)) {
							cursor--;
							if (cursor < 0) {
								cursor = 0;
							}
						}
						this.selectedIndex = key + cursor * 24;
						updateIcons(this.category, this.fill);
						int kind = CharacterStats.inventory[this.category][this.selectedIndex].kind;
						int amount = CharacterStats.inventory[this.category][this.selectedIndex].count;
						int itemId = CharacterStats.inventory[this.category][this.selectedIndex].id;
						// Only the first unlockedCount items of each 24-item page can be chosen.
						// With unlockedCount 3, index 26 (26 % 24 = 2) is accepted and 27 is not.
						if (picked && this.selectedIndex % 24 < Item2.unlockedCount) {
							this.frame = 5;
							this.slot = this.fill;
							backupStats();
							this.resetSelection();
							GameEngine.showHint(18);
						}
						// This key in menuType 14 goes back to menuType 1, with the saved fill
						// reselected.
						if (GameEngine.isPressed(7)) {
							this.frame = 0;
							this.menuType = 1;
							this.selectedIndex = this.fill;
							this.fill = 0;
							this.loadActionRow(grid.primaryGrid[this.menuType][6]);
							this.dirty = true;
							updateIcons(this.category, this.selectedIndex);
							GameEngine.showHint(7);
						}
						break;
					}
					default:
						break;
					}
				}
			} else if (GameEngine.isPressed(7) && this.frame < 211) {
				this.busy = true;
				if (this.menuType == 14) {
					// menuType 14 backs out to frame 1, restoring the page held in slot.
					this.frame = 1;
					this.fill = this.slot;
					this.slot = 0;
					cursor = getSavedCursor();
					updateIcons(this.category, this.fill);
					GameEngine.showHint(17);
					return;
				}
				if (this.frame == 6) {
					// Counts 11..22 take their slot back from fill. Count 3 is cleared and
					// saveData is written before the shared exit below.
					if (this.count >= 11 && this.count <= 22) {
						this.slot = this.fill;
					} else if (this.count == 3) {
						this.count = 0;
						DataFileManager.writeRecord(0, GameScreen.saveData, 64);
					}
				}
				if (this.frame == 5) {
					this.frame = 0;
					this.fill = 0;
					this.barPage = 0;
					switch (this.menuType) {
					case 1:
						GameEngine.showHint(7);
						cursor = getSavedCursor();
						updateIcons(this.category, this.fill);
						break;
					case 2:
						if (this.count <= 0 && this.slot <= 1) {
							GameEngine.showHint(9);
							cursor = getSavedCursor();
							updateIcons(this.category, cursor * 24);
							break;
						}
						GameEngine.showHint(53);
						cursor = getSavedCursor();
						updateIcons(this.category, cursor * 24);
						break;
					case 3:
						GameEngine.showHint(13);
						cursor = getSavedCursor();
						break;
					case 4:
						GameEngine.showHint(11);
						this.resetSelection();
						break;
					default:
						break;
					}
				} else if (this.count >= 11 && this.count != 26) {
					// Counts 23 and 29 return to count 2 with slot 1. The other counts of 11 and
					// up, except 26, return with slot 0.
					if (this.count == 23 || this.count == 29) {
						this.slot = 1;
					}
					this.count = 2;
					dialogId = 0;
					loadActionRow(49);
					GameEngine.showHint(21);
				} else {
					// Leaving with a pending selection also empties all four fusion slots, so none
					// of them survive into the next visit.
					if (this.frame != 5 && this.frame != 6 && (this.slot > 0 || this.count > 0)) {
						this.slot = 0;
						this.count = 0;
						this.selectedIndex = 0;
						for (int k = 0; k < 4; k++) {
							CharacterStats.fusionSlots[k].clear();
						}
						updateIcons(this.category, this.selectedIndex);
					}
					this.frame = 0;
					this.slot = 0;
					this.barPage = 0;
					this.count = 0;
					// Pairs with backupStats, which runs whenever a sub-screen is entered.
					restoreStats();
					GameEngine.showHint(16);
				}
			} else if (this.frame == 2) {
				if (this.count == 4) {
					// The outcome is resolved only after more than 50 updates of waiting.
					// animState[5] is reset to 0 when the attempt starts.
					if (++this.animState[5] > 50) {
						int roll = DataFileManager.randomInt(100);
						this.animState[2] = 0;
						this.animState[3] = -1;

						// Success chance in percent: 20 while intimacy is below 400, else
						// intimacy*100/2000. For example 400 gives 20, 1000 gives 50 and 2000
						// gives 100. Stage 1 never takes the failure branch.
						int chance = CharacterStats.companions[this.selectedIndex].intimacy < 400 ? 20
								: CharacterStats.companions[this.selectedIndex].intimacy * 100 / 2000;

						// With both low bits of bonusFlags set, the draw is 0..49 instead of
						// 0..99, so the same chance succeeds more often. A chance of 30 fails 70%
						// of the time normally, but only 40% with the bonus.
						if (((GameScreen.bonusFlags & 0x3) == 3 ? DataFileManager
								.randomInt(50) : DataFileManager.randomInt(100)) >= chance
								&& GameScreen.stageId != 1) {
							this.count = 6;
							// roll is a separate draw from the chance test. On failure, values
							// 31..99 also clear the category-0 target entry, which is 69 of 100
							// outcomes. The same threshold later picks message 126 over 125.
							if (roll > 30) {
								Item2.clearSlot(0, CharacterStats.fusionSlots[1].slot);
							}
						} else if (Item2.canSwapSlots(CharacterStats.fusionSlots[0],
								CharacterStats.fusionSlots[1])) {
							this.count = 5;
							int resultId = CharacterStats.inventory[0][CharacterStats.fusionSlots[1].slot].id;
							// Kind-0 results with id 60 or above fold down: id 85 becomes
							// 85-60=25, then 25/10+60=62.
							if (CharacterStats.fusionSlots[1].kind == 0 && resultId >= 60) {
								resultId -= 60;
								resultId = resultId / 10 + 60;
							}
							Item2.icons[43] = Item2.buildSprite(
									CharacterStats.fusionSlots[1].kind, resultId);
							Item2.icons[CharacterStats.fusionSlots[0].slot % 24] = Item2.icons[43];
						} else {
							this.count = 6;
						}
						// Each attempt costs 10% of intimacy, rounded down in integer math. 1000
						// drops to 900, but anything below 10 loses nothing, since 9*10/100 is 0.
						CharacterStats.companions[this.selectedIndex].intimacy -= CharacterStats.companions[this.selectedIndex].intimacy * 10 / 100;
						if (CharacterStats.companions[this.selectedIndex].intimacy < 0) {
							CharacterStats.companions[this.selectedIndex].intimacy = 0;
						}

						this.selectedIndex = CharacterStats.fusionSlots[0].slot;
						if (CharacterStats.inventory[2][this.selectedIndex].count == 1) {
							// When the consumed entry sits before the one fusionSlots[2] points
							// at, that index is stepped back by one, keeping it on the same item
							// after clearSlot.
							if (this.selectedIndex < CharacterStats.fusionSlots[2].slot) {
								CharacterStats.fusionSlots[2].slot--;
							}
							Item2.clearSlot(2, this.selectedIndex);
						} else {
							CharacterStats.inventory[2][this.selectedIndex].count--;
						}

						CharacterStats.fusionSlots[0].clear();
						this.selectedIndex = CharacterStats.fusionSlots[2].slot;
						// The whole stack is cleared when the required amount equals what is held;
						// otherwise only that amount is subtracted.
						if (CharacterStats.inventory[2][this.selectedIndex].count == CharacterStats.fusionSlots[2].count) {
							Item2.clearSlot(2, this.selectedIndex);
						} else {
							CharacterStats.inventory[2][this.selectedIndex].count -= CharacterStats.fusionSlots[2].count;
						}
						CharacterStats.fusionSlots[2].clear();

						// Staging icons 40..42 are dropped after each attempt. Icon 43 survives
						// only on success.
						if (Item2.icons[40] != null) {
							Item2.icons[40] = null;
						}
						if (Item2.icons[41] != null) {
							Item2.icons[41] = null;
						}
						if (Item2.icons[42] != null) {
							Item2.icons[42] = null;
						}
						if (this.count != 5) {
							if (roll > 30) {
								if (Item2.icons[43] != null) {
									Item2.icons[43] = null;
								}
								GameScreen.showMessage(126, false);
							} else {
								GameScreen.showMessage(125, false);
							}
						}
						// Outcomes on stage 1 are not saved.
						if (GameScreen.stageId != 1) {
							DataFileManager.saveMainState();
						}
					}
				} else if (this.count != 4) {
					if (GameEngine.isPressed(145)) {
						// Key 145 starts the attempt only from count 3 and moves to count 4. Input
						// is reset so the same press is not read again.
						if (this.count == 3) {
							this.count = 4;
							this.animState[2] = 41;
							this.animState[3] = -1;
							this.animState[5] = 0;
							if (GameScreen.saveData[1] != 0) {
								SoundManager2.play(24);
								SoundManager2.markDirty();
							}
							GameEngine.resetInput();
							GameEngine.showHint(48);
						}
					} else if (GameEngine.isPressed(144)) {
						this.category = 0;
						this.frame = 0;
						this.slot = this.selectedIndex;
						this.barPage = 0;
						this.selectedIndex = 0;
						restoreStats();
						updateIcons(this.category, this.selectedIndex);

						// count 5 (success) and 6 (failure) mean a result is shown. Leaving from
						// there also drops the result and staging icons.
						if (this.count >= 5) {
							this.slot = 0;
							this.count = 0;
							if (Item2.icons[41] != null) {
								Item2.icons[41] = null;
							}
							if (Item2.icons[43] != null) {
								Item2.icons[43] = null;
							}
						}
						GameEngine.showHint(53);
					} else if (GameEngine.isPressed(146)) {
						this.frame = 0;
						this.count = 0;
						this.barPage = 0;
						this.slot = 0;
						this.selectedIndex = 0;
						restoreStats();
						GameEngine.showHint(9);
						cursor = getSavedCursor();
						updateIcons(this.category, cursor * 24);
					}
				}
			} else if (this.frame == 3) {
				if (this.slot == 3) {
					if (++this.animState[5] > 50) {
						int roll = DataFileManager.randomInt(100);
						this.animState[2] = 0;
						this.animState[3] = -1;
						int chance = CharacterStats.companions[this.selectedIndex].intimacy < 400 ? 20
								: CharacterStats.companions[this.selectedIndex].intimacy * 100 / 2000;
						if (((GameScreen.bonusFlags & 0x3) == 3 ? DataFileManager
								.randomInt(50) : DataFileManager.randomInt(100)) >= chance
								&& GameScreen.stageId != 1) {
							this.slot = 5;
							if (roll > 30) {
								Item2.clearSlot(0, CharacterStats.fusionSlots[1].slot);
							}
						} else {
							this.slot = 4;
							Item2.swapSlots(CharacterStats.fusionSlots[0],
									CharacterStats.fusionSlots[1]);
						}
						CharacterStats.companions[this.selectedIndex].intimacy -= CharacterStats.companions[this.selectedIndex].intimacy * 10 / 100;
						if (CharacterStats.companions[this.selectedIndex].intimacy < 0) {
							CharacterStats.companions[this.selectedIndex].intimacy = 0;
						}
						this.selectedIndex = CharacterStats.fusionSlots[0].slot;
						if (CharacterStats.inventory[2][this.selectedIndex].count == 1) {
							Item2.clearSlot(2, this.selectedIndex);
						} else {
							CharacterStats.inventory[2][this.selectedIndex].count--;
						}
						if (Item2.icons[40] != null) {
							Item2.icons[40] = null;
						}
						if (Item2.icons[41] != null) {
							Item2.icons[41] = null;
						}
						// slot 4 is success. On failure, roll above 30 also drops icon 42 and
						// picks message 124 over 123.
						if (this.slot != 4) {
							if (roll > 30) {
								if (Item2.icons[42] != null) {
									Item2.icons[42] = null;
								}
								GameScreen.showMessage(124, false);
							} else {
								GameScreen.showMessage(123, false);
							}
						}
						if (GameScreen.stageId != 1) {
							DataFileManager.saveMainState();
						}
					}
				} else if (this.slot != 3) {
					if (GameEngine.isPressed(142)) {
						if (this.slot == 2) {
							// Key 142 starts the attempt only from slot 2 and moves to slot 3,
							// which the wait-and-resolve branch above handles.
							this.slot = 3;
							this.animState[2] = 41;
							this.animState[3] = -1;
							this.animState[5] = 0;
							if (GameScreen.saveData[1] != 0) {
								SoundManager2.play(24);
								SoundManager2.markDirty();
							}
							GameEngine.resetInput();
							GameEngine.showHint(45);
						}
					} else if (GameEngine.isPressed(141)) {
						int previousSlot = this.slot;
						this.category = 0;
						this.frame = 0;
						this.barPage = 0;
						this.selectedIndex = 0;
						this.slot = 2;
						restoreStats();
						updateIcons(this.category, this.selectedIndex);
						// slot 4 (success) and 5 (failure) mean a result was shown, so the pending
						// state and icons are dropped. Any other value returns with slot 2.
						if (previousSlot >= 4) {
							this.slot = 0;
							this.count = 0;
							if (Item2.icons[41] != null) {
								Item2.icons[41] = null;
							}
							if (Item2.icons[42] != null) {
								Item2.icons[42] = null;
							}
						}
						GameEngine.showHint(53);
					} else if (GameEngine.isPressed(143)) {
						this.frame = 0;
						this.count = 0;
						this.barPage = 0;
						this.slot = 0;
						this.selectedIndex = 0;
						restoreStats();
						GameEngine.showHint(9);
						cursor = getSavedCursor();
						updateIcons(this.category, cursor * 24);
					}
				}
			} else if (this.frame != 4) {
				if (this.frame == 5) {
					switch (this.menuType) {
					case 1:
						if (GameEngine.isPressed(15)) {
							this.menuType = 14;
							this.fill = this.selectedIndex;
							this.selectedIndex = 0;
							dialogId = 0;
							this.frame = 1;
							this.slot = 0;
							this.loadActionRow(this.layout.primaryGrid[7][6]);
							this.dirty = true;
							updateIcons(this.category, this.fill);
							this.resetSelection();
							GameEngine.showHint(17);
						}
						break;
					case 2: {
						if (GameEngine.isPressed(141)) {
							cursor++;
							// In frame 5 the page cursor is bounded by dialogId rather than by 1.
							if (cursor > dialogId) {
								cursor = dialogId;
							}
						} else if (GameEngine.isPressed(140)) {
							cursor--;
							if (cursor < 0) {
								cursor = 0;
							}
						}
						this.fill = cursor;
						int kind = CharacterStats.inventory[this.category][this.selectedIndex].kind;
						int amount = CharacterStats.inventory[this.category][this.selectedIndex].count;
						int itemId = CharacterStats.inventory[this.category][this.selectedIndex].id;
						if (GameEngine.isPressed(45)) {
							if (!busy2) {
								// count 200 is an item-use mode. With no category-0 stock at this
								// index it plays a sound and ends the update.
								if (this.count == 200) {
									if (CharacterStats.inventory[0][this.selectedIndex].count <= 0) {
										SoundManager2.play(21);
										return;
									}
									if (CharacterStats.companions[this.selectedIndex].intimacy < 2000) {
										// Intimacy grows by half of itself, capped at 2000. 1500
										// becomes 2250, which is clamped to 2000. An intimacy of 0
										// stays 0.
										CharacterStats.companions[this.selectedIndex].intimacy += CharacterStats.companions[this.selectedIndex].intimacy >> 1;
										if (CharacterStats.companions[this.selectedIndex].intimacy > 2000) {
											CharacterStats.companions[this.selectedIndex].intimacy = 2000;
										}
									}
									// The item is taken from category 1 at the index kept in
									// shortcut 15's count. Its entry is removed once the count
									// reaches exactly zero.
									if (--CharacterStats.inventory[1][CharacterStats.shortcuts[15].count].count == 0) {
										Item2.removeSlot(1, CharacterStats.shortcuts[15].count);
									}
									this.count = 0;
									GameScreen.showMessage(122, false);
								} else if (this.count > 0 ? trySelectItem()
										: this.slot > 0 ? canEnter()
												: handleAction(kind, itemId, amount)) {
									return;
								}
							}
						} else if (GameEngine.isPressed(46)
								&& this.count <= 0
								&& this.slot <= 1
								&& (CharacterStats.inventory[this.category][this.selectedIndex].kind != 4
										|| CharacterStats.inventory[this.category][this.selectedIndex].id != 46)
								&& amount > 0) {
							GameScreen.startScript(210, 0);
							GameScreen.setState(9);
							this.busy = true;
						}

						boolean picked;
						if (GameEngine.isPressed(80)) {
							this.slot = 4;
							picked = true;
						} else if (GameEngine.isPressed(81)) {
							this.slot = 3;
							picked = true;
						} else if (GameEngine.isPressed(82)) {
							this.slot = 2;
							picked = true;
						} else if (GameEngine.isPressed(83)) {
							this.slot = 1;
							picked = true;
						} else if (GameEngine.isPressed(84)) {
							this.slot = 0;
							picked = true;
						} else {
							picked = false;
						}
						if (picked) {
							Item2 temp = new Item2();
							boolean canMove = true;
							if (this.menuType == 4) {
								if (CharacterStats.shortcuts[15].kind == 6) {
									if (CharacterStats.shortcuts[15].id != this.barPage + 1) {
										canMove = false;
									}
								}
							}
							if (canMove) {
								// 在当前栏中查找与临时格(15)相同的快捷项
								int base = this.barPage * 5;
								int from = -1;
								Texture movedIcon = null;
								boolean found = false;
								for (int k = 0; k < 5; k++) {
									if (CharacterStats.shortcuts[base + k].kind == CharacterStats.shortcuts[15].kind
											&& CharacterStats.shortcuts[base + k].id == CharacterStats.shortcuts[15].id
											&& CharacterStats.shortcuts[base + k].count == CharacterStats.shortcuts[15].count) {
										from = base + k;
										DataFileManager.copyItemSlot(temp,
												CharacterStats.shortcuts[base + k]);
										movedIcon = Item2.icons[base + 25 + k];
										CharacterStats.shortcuts[base + k].clear();
										if (Item2.icons[base + 25 + k] != null) {
											Item2.icons[base + 25 + k] = null;
										}
										found = true;
										break;
									}
								}
								// If the staged shortcut is already on this bar, it swaps places
								// with the target cell. Otherwise the staging entry is copied into
								// the target.
								int to = this.slot + base;
								if (found) {
									if (from >= 0 && movedIcon != null) {
										DataFileManager.copyItemSlot(
												CharacterStats.shortcuts[from],
												CharacterStats.shortcuts[to]);
										Item2.icons[from + 25] = Item2.icons[to + 25];
										DataFileManager.copyItemSlot(
												CharacterStats.shortcuts[to], temp);
										Item2.icons[to + 25] = movedIcon;
									}
								} else {
									DataFileManager.copyItemSlot(
											CharacterStats.shortcuts[to],
											CharacterStats.shortcuts[15]);
									Item2.icons[to + 25] = Item2.icons[40];
								}
								this.slot = 0;
								this.dirty = true;
							}
						}
						break;
					}
					case 3:
						if (GameEngine.isPressed(141)) {
							cursor++;
							if (cursor > dialogId) {
								cursor = dialogId;
							}
						} else if (GameEngine.isPressed(140)) {
							cursor--;
							if (cursor < 0) {
								cursor = 0;
							}
						}
						this.fill = cursor;
						if (GameEngine.isPressed(68)
								&& CharacterStats.cells[this.category][this.selectedIndex].unlocked) {
							this.count = 13;
							this.menuType = 12;
							GameScreen.openSubMenu();
							GameEngine.showHint(5);
						}
						break;
					case 4: {
						if (GameEngine.isPressed(141)) {
							cursor++;
							if (cursor > dialogId) {
								cursor = dialogId;
							}
						} else if (GameEngine.isPressed(140)) {
							cursor--;
							if (cursor < 0) {
								cursor = 0;
							}
						}
						this.fill = cursor;
						switch (this.category) {
						case 0:
							// Category 0 polls isDown, so holding the key keeps raising the level
							// every update, up to 11. Other categories use isPressed and cap at 6.
							if (GameEngine.isDown(79) && CharacterStats.comboCount > 0
									&& canUpgradeSkill(this.category, this.selectedIndex)
									&& CharacterStats.skills[this.category][this.selectedIndex].count < 11) {
								CharacterStats.skills[this.category][this.selectedIndex].count++;
								Item2.table[this.selectedIndex]++;
								CharacterStats.comboCount--;
							}
							break;
						case 1:
						case 2:
						case 3:
							if (GameEngine.isPressed(79) && CharacterStats.comboCount > 0) {
								if (canUpgradeSkill(this.category, this.selectedIndex)
										&& CharacterStats.skills[this.category][this.selectedIndex].count < 6) {
									CharacterStats.skills[this.category][this.selectedIndex].count++;
									Item2.table[this.selectedIndex]++;
									CharacterStats.comboCount--;
									// 首次升到2级时放入该栏第一个空快捷格
									if (CharacterStats.skills[this.category][this.selectedIndex].count == 2) {
										// Category c's bar is shortcuts (c-1)*5..(c-1)*5+4:
										// category 1 uses 0..4, 2 uses 5..9 and 3 uses 10..14. An
										// entry with id 0 counts as empty.
										int base = (this.category - 1) * 5;
										for (int k = 0; k < 5; k++) {
											int index = base + k;
											if (CharacterStats.shortcuts[index].id == 0) {
												CharacterStats.shortcuts[index].kind = 6;
												CharacterStats.shortcuts[index].id = this.category;
												CharacterStats.shortcuts[index].count = this.selectedIndex;
												Item2.icons[index + 25] = Item2.icons[this.selectedIndex];
												this.dirty = true;
												break;
											}
										}
									}
								}
								// After any upgrade press, the skill is staged in shortcut 15 and
								// the bar page matching its category is shown, so it can be placed
								// with keys 80..84.
								this.count = 0;
								this.barPage = this.category == 0 ? 0 : this.category - 1;
								this.slot = 0;
								backupStats();
								loadActionRow(this.barPage + 59);
								CharacterStats.shortcuts[15].kind = 6;
								CharacterStats.shortcuts[15].id = this.category;
								CharacterStats.shortcuts[15].count = this.selectedIndex;
								Item2.icons[40] = Item2.icons[this.selectedIndex];
								this.busy = true;
								GameEngine.showHint(55);
							}
							break;
						default:
							break;
						}
						boolean picked;
						if (GameEngine.isPressed(80)) {
							this.slot = 4;
							picked = true;
						} else if (GameEngine.isPressed(81)) {
							this.slot = 3;
							picked = true;
						} else if (GameEngine.isPressed(82)) {
							this.slot = 2;
							picked = true;
						} else if (GameEngine.isPressed(83)) {
							this.slot = 1;
							picked = true;
						} else if (GameEngine.isPressed(84)) {
							this.slot = 0;
							picked = true;
						} else {
							picked = false;
						}
						if (picked) {
							Item2 temp = new Item2();
							boolean canMove = true;
							// A skill shortcut (kind 6) may only be placed on the bar whose page +
							// 1 equals its skill category.
							if (this.menuType == 4) {
								if (CharacterStats.shortcuts[15].kind == 6) {
									if (CharacterStats.shortcuts[15].id != this.barPage + 1) {
										canMove = false;
									}
								}
							}
							if (canMove) {
								// Same bar move as menuType 2. Bar page p covers shortcuts
								// p*5..p*5+4, with icons at index + 25.
								int base = this.barPage * 5;
								int from = -1;
								Texture movedIcon = null;
								boolean found = false;
								for (int k = 0; k < 5; k++) {
									if (CharacterStats.shortcuts[base + k].kind == CharacterStats.shortcuts[15].kind
											&& CharacterStats.shortcuts[base + k].id == CharacterStats.shortcuts[15].id
											&& CharacterStats.shortcuts[base + k].count == CharacterStats.shortcuts[15].count) {
										from = base + k;
										DataFileManager.copyItemSlot(temp,
												CharacterStats.shortcuts[base + k]);
										movedIcon = Item2.icons[base + 25 + k];
										CharacterStats.shortcuts[base + k].clear();
										if (Item2.icons[base + 25 + k] != null) {
											Item2.icons[base + 25 + k] = null;
										}
										found = true;
										break;
									}
								}
								int to = this.slot + base;
								if (found) {
									if (from >= 0 && movedIcon != null) {
										DataFileManager.copyItemSlot(
												CharacterStats.shortcuts[from],
												CharacterStats.shortcuts[to]);
										Item2.icons[from + 25] = Item2.icons[to + 25];
										DataFileManager.copyItemSlot(
												CharacterStats.shortcuts[to], temp);
										Item2.icons[to + 25] = movedIcon;
									}
								} else {
									DataFileManager.copyItemSlot(
											CharacterStats.shortcuts[to],
											CharacterStats.shortcuts[15]);
									Item2.icons[to + 25] = Item2.icons[40];
								}
								this.dirty = true;
							}
						}
						break;
					}
					case 14: {
						if (GameEngine.isPressed(141)) {
							cursor++;
							if (cursor > dialogId) {
								cursor = dialogId;
							}
						} else if (GameEngine.isPressed(140)) {
							cursor--;
							if (cursor < 0) {
								cursor = 0;
							}
						}
						int kind = CharacterStats.inventory[this.category][this.selectedIndex].kind;
						int amount = CharacterStats.inventory[this.category][this.selectedIndex].count;
						int itemId = CharacterStats.inventory[this.category][this.selectedIndex].id;
						if (GameEngine.isPressed(45)) {
							// The first 24 entries of Item2.table are per-page positions. Adding
							// 24 reads the second block, which holds the category-0 inventory
							// index used next.
							int row = this.selectedIndex % 24;
							if (row < Item2.unlockedCount) {
								row += 24;
								int inventoryIndex = Item2.table[row];
								if (CharacterStats.inventory[0][inventoryIndex].count > 0) {
									int wantedKind;
									// fill 1 or 4 wants kind 0, fill 3 wants kind 3, and any other
									// fill wants kind 1.
									if (this.fill != 1 && this.fill != 4) {
										if (this.fill == 3) {
											wantedKind = 3;
										} else {
											wantedKind = 1;
										}
									} else {
										wantedKind = 0;
									}
									if (CharacterStats.inventory[0][inventoryIndex].kind == wantedKind
											&& Item2.canUseItem(wantedKind, 0, inventoryIndex)) {
										this.menuType = 1;
										this.selectedIndex = this.fill;
										this.fill = 0;
										this.loadActionRow(grid.primaryGrid[this.menuType][6]);
										this.dirty = true;
										updateIcons(this.category,
												this.selectedIndex);
										this.frame = 0;
										this.slot = 0;
										GameEngine.showHint(7);
									}
								}
							}
						}
						break;
					}
					default:
						break;
					}
				} else if (this.frame == 6) {
					handleMenuInput();
				} else if (this.frame >= 211) {
					handleCursorInput();
				}
			}

			// The panel animation steps only for frames up to 4. Frame index 2 moves on to 3 once
			// its delay elapses, and other frames hold.
			if (this.frame <= 4
					&& ++this.animState[3] >= atlas.frameDelays[this.animState[2]]) {
				this.animState[3] = 0;
				if (this.animState[2] == 2) {
					this.animState[2]++;
				}
			}

			// Queued sounds are flushed once at the end of every update that reaches here. Early
			// returns skip it, except the menuType 12 exit.
			SoundManager2.flush();
		}
	}
}
