/*
 * Runs one frame of the game screen: it applies any queued state change, polls input, then
 * dispatches on `state`. In state 7 it drives a byte-coded script held in `mapData`. `battleLock`
 * is the read cursor, `subState2` the current opcode and `subState` the phase within that opcode,
 * with 0 meaning the next byte is a fresh opcode. Commands keep running in one frame until one
 * must wait, and then the hero, entities and animations are stepped unless dialog or pause holds
 * them. A second dispatch on `state` animates on-screen button sprites and runs the menu,
 * sub-screen, login and intro handlers.
 */
package com.belromex.game.latale.large;

/**
 * All shared screen state lives in static fields that other classes read and write directly. Only
 * `debugCursor`, `hovering` and `cursorVisible` belong to the instance.
 */
public final class GameScreen {
	public static boolean canAdvance = false;
	public static boolean loadingFlag = false;
	public static boolean needsRedraw = true;
	public static HeroController player;
	public static HeroController heroData;
	public static int viewTop;
	public static int viewHeight;
	public static int cameraX;
	public static int cameraY;
	public static int previousState;
	/**
	 * `previousState` keeps the value `state` had before the most recent queued change.
	 */
	public static int state;
	/**
	 * Holds the requested next state while `stateChangePending` is set. It is reset to -1 once
	 * `update` has applied the request.
	 */
	public static int activeSpriteIndex;
	public static boolean stateChangePending;
	static boolean initialized;
	static int messageX;
	static int messageY;
	static int messageIcon;
	static String currentText;
	static String[] menuLabels;
	static String[] messageLines;
	static BattleMenu textTable;
	static Texture portrait;
	static Texture faceImage;
	public static int viewWidth2;
	/**
	 * The script bytes run in state 7. Commands are an opcode byte followed by arguments, and
	 * `commandLength` gives the step from one command to the next.
	 */
	static byte[] mapData;
	static ActionData activeTask;
	static CharacterStats inventory;
	static Item2[] itemDefs;
	static int lastMap;
	static int mapId;
	static int dropIndex;
	static short lastNpcIndex;
	/**
	 * Per-entity progress values, indexed by the script's 1-based entity number minus one. The
	 * script tests them against 0, 3 and 4, and writes 1 or 2 after a choice.
	 */
	static byte[] entityState;
	static byte[] entityVisible;
	static byte[] configBytes = new byte[64];
	static SpriteAtlas[] animations;
	static Mob[] actorHeads;
	static short[] animCountTable;
	static short[] atlasIndexTable;
	static int[] activeIds;
	static short activeCount;
	static int[] actorFlags;
	static short[] slotTypes = new short[12];
	static Mob[][] animGroups;

	public static SpriteAnimator[] sprites;

	static short[] extraSlots = new short[3];
	static short alertLevel;
	static short backgroundFlag;
	static short shakeDy;
	/**
	 * Script read cursor into `mapData`. The skip scan also borrows it briefly to hold a command
	 * length.
	 */
	static int battleLock;
	static short facing;
	static int enemyCount;
	static int attackPhase;
	static int currentEvent;
	static int selectedIndex;
	private int debugCursor;
	static boolean flagSeen;
	static boolean paused;
	static boolean altTextMode;
	/**
	 * Phase of the current command. 0 means the byte at the cursor is a new opcode, and any other
	 * value means the same command resumes on the next iteration or frame.
	 */
	static int subState;
	static int faceId;
	static int shakeMode;
	public static int screenWidth;
	public static int screenHeight;
	static int bulletCount;
	public static int cameraLeftMargin;
	public static int cameraRightMargin;
	public static int cameraTopMargin;
	public static int cameraBottomMargin;
	/**
	 * Opcode of the command in progress. Values 50 to 53 are set only by opcode 20 to hand control
	 * to the menu handlers.
	 */
	static int subState2;
	static int targetIndex;
	public static int frameCount;
	static int animPaused;
	static int charIndex;
	static int itemCount;
	/**
	 * Per-command frame counter, reused by each waiting opcode for its own timing.
	 */
	static int hitCount;
	public static int loadStep;
	boolean hovering = false;
	static int firstRow;
	static int textLength;
	static int caretIndex;
	static int caretLine;
	boolean cursorVisible = false;
	public static boolean leveledUp;
	static int activeCount2;
	public static int selectedIndex3;
	static int dialogIndex;
	static int transitionState;

	/**
	 * Advances the screen by one frame. A queued state change is always applied before input is
	 * read, so every branch below sees the new state.
	 */
	public final void update() {
		// The flag is cleared first, so a request made during this frame takes effect on the next
		// call. Entering state 6 selects screen 1 and entering state 7 selects screen 3.
		if (stateChangePending) {
			stateChangePending = false;
			previousState = state;
			state = activeSpriteIndex;
			activeSpriteIndex = -1;
			CanvasView.screenWidth = 0;
			if (state == 6) {
				GameEngine.switchScreen(1);
			} else if (state == 7) {
				GameEngine.switchScreen(3);
			}
		}

		// Input is polled before any branch, so every `isKeyReleased` call below answers for this
		// frame's keys.
		GameEngine.updateInput();
		switch (state) {
		case 6:
			updateFrame();
			break;
		case 7:
			{
				// On map 61, `facing` counts down by one per frame and is held at 0.
				if (mapId == 61) {
					if (facing > 0) {
						facing--;
					} else {
						facing = 0;
					}
				}
				int nextReleaseId;
				int value;
				// Skipping the running script jumps ahead, still applying its state-changing commands.
				if (GameEngine.isKeyReleased(2048) && (mapId >= 66 && mapId <= 77 || mapId >= 120 && mapId <= 125)) {
					// On maps 120 to 125 a skip is always allowed. On maps 66 to 77 it is allowed
					// only while `alertLevel` is not negative, and `alertLevel` is written by
					// opcode 22.
					int skipAllowed = 0;
					if (mapId >= 120 && mapId <= 125) {
						skipAllowed = 1;
					} else if (alertLevel >= 0) {
						skipAllowed = 1;
					}
					// Skipping is refused while opcode 11 is in phase 13, and while opcode 19 or
					// opcode 8 is running.
					if ((subState2 != 11 || subState != 13) && subState2 != 19 && skipAllowed != 0 && subState2 != 8) {
						byte[] script = mapData;
						int scanPos = 0;
						value = 0;
						// The scan always starts at byte 0 and stops at the pair 11,4 or at opcode
						// 19. Along the way it replays opcode 4 only for entities whose state
						// differs from the target, opcode 5, and the event-121 item grant of
						// opcode 6.
						while ((script[scanPos] != 11 || script[scanPos + 1] != 4) && script[scanPos] != 19) {
							if (script[scanPos] == 4) {
								if (entityState[script[scanPos + 1] - 1] != script[scanPos + 2]) {
									applyTaskEvent(script, scanPos + 1);
								}
							} else if (script[scanPos] == 5) {
								placeItemFromScript(script, scanPos + 1);
							} else if (script[scanPos] == 6) {
								if (currentEvent == 121 && (CharacterStats.ownedSkills[1][0].type != 4 || CharacterStats.ownedSkills[1][0].id != 46)) {
									value = Item2.addItem(1, 4, 46, 1);
								}
							} else if (script[scanPos] == 11 && script[scanPos + 1] == 5 && CharacterStats.spawnIndex > 0) {
								int keySlot = 0;
								while (true) {
									if (keySlot >= activeCount) {
										keySlot = -1;
										break;
									}
									if (slotTypes[keySlot] == 9) {
										break;
									}
									keySlot++;
								}
								int n = 0;
								while (n < animCountTable[keySlot]) {
									if (animGroups[keySlot][n].action != 7) {
										n++;
										continue;
									}
									Mob mob = animGroups[keySlot][n];
									if (mob.action != 0) {
										mob.action = 0;
										mob.actionTimer = 0;
									}
									int offsetY = animGroups[keySlot][n].y;
									// In events 61 and 68 the tile flags go 16 pixels below the
									// mob's y.
									if (currentEvent == 61 || currentEvent == 68) {
										offsetY += 16;
									}
									setTileFlags(animGroups[keySlot][n].x, offsetY, 51);
									break;
								}
								value = 0;
								while (true) {
									if (value >= activeCount) {
										value = -1;
										break;
									}
									if (slotTypes[value] == 5) {
										break;
									}
									value++;
								}
								animGroups[value][0].x = -100;
								CharacterStats.spawnIndex--;
								for (int slot = 0; slot < 48; slot++) {
									if (CharacterStats.ownedSkills[1][slot].type == 4 && CharacterStats.ownedSkills[1][slot].id == 46 && --CharacterStats.ownedSkills[1][slot].count == 0) {
										Item2.removeItem(1, slot);
										break;
									}
								}
								int event = currentEvent;
								// Marks the first of the 11 stage ids equal to the event by
								// setting its byte in `scratchBytes` to 1. If no stage id matches,
								// nothing is marked.
								for (int stage = 0; stage < 11; stage++) {
									if (event == stageIdAt(stage)) {
										CharacterStats.scratchBytes[stage] = 1;
										break;
									}
								}
							}
							// Commands are stepped over with their length from `commandLength`,
							// whatever their arguments hold.
							battleLock = commandLength(script[scanPos], 0);
							scanPos += battleLock;
							// The scan stops early in front of an opcode 22 whose first argument
							// is negative, on maps below 121, while the first shake is active. In
							// that case the shake resumes from that command.
							if (script[scanPos] == 22 && mapId < 121 && script[scanPos + 1] < 0 && shakeMode == 1) {
								break;
							}
						}
						// Clears dialog and bitmaps so no stale text or face is drawn. Setting
						// `subState` to 0 makes the interpreter read the opcode at the scan
						// position as the next command.
						animPaused = 0;
						faceId = 0;
						charIndex = 0;
						selectedIndex = -1;
						currentText = null;
						if (portrait != null) {
							portrait.recycle();
							portrait = null;
						}
						if (faceImage != null) {
							faceImage.recycle();
							faceImage = null;
						}
						subState = 0;
						battleLock = scanPos;
						// `nextReleaseId` is a key bit injected into `GameEngine.releaseId` after
						// the loop so the hero acts as if that key were pressed. 0 means no key.
						nextReleaseId = 0;
					} else {
						nextReleaseId = 0;
						value = 0;
					}
				} else {
					nextReleaseId = 0;
					value = 0;
				}
				boolean continueScript;
				// Run script commands until one has to wait for a later frame.
				scriptLoop: do {
					continueScript = false;
					byte[] script = mapData;
					int pos = battleLock;
					// While `subState` is non-zero the opcode byte is not re-read. Many commands
					// have already moved the cursor past themselves, so `pos` may then point at
					// the following command.
					if (subState == 0) {
						subState2 = script[pos];
						pos++;
					}
					switch (subState2) {
					// A conditional block. The entity number is `arg - 1`. After an earlier block
					// has set `flagSeen`, later blocks are skipped. A block is also skipped when
					// the entity's required level exceeds the hero level or the entity is hidden.
					// In skip mode each following command is stepped over until opcode 2 is
					// reached.
					case 1:
						if (subState == 0) {
							value = script[pos] - 1;
							targetIndex = value;
							if (!flagSeen) {
								if (entityState[value] < 4) {
									flagSeen = true;
								}
							} else {
								subState = 1;
							}
							if (itemDefs[value].requiredLevel > inventory.level || entityVisible[value] == 0) {
								subState = 1;
							}
							battleLock += commandLength(subState2, 0);
						} else if (script[pos] != 2) {
							subState = 1;
							battleLock += commandLength(script[pos], 0);
						} else {
							subState = 0;
						}
						continueScript = true;
						break;
					case 2:
						// Block end. This does not set `continueScript`, so a closed block always
						// ends the frame's script run.
						targetIndex = 0;
						battleLock += commandLength(subState2, 0);
						break;
					// An else-if chain on `entityState[targetIndex]`. The body runs only when the
					// state equals the argument and no task requirement blocks it. In skip mode a
					// later opcode 3 with a matching state resumes execution just past itself, and
					// opcode 2 ends the chain.
					case 3:
						if (subState == 0) {
							if (entityState[targetIndex] != script[pos]) {
								subState = 1;
							} else if (activeTask != null && itemDefs[targetIndex].taskRequirement != 0) {
								subState = 1;
							}
							battleLock += commandLength(subState2, 0);
						} else if (script[pos] == 2) {
							subState = 0;
						} else {
							if (script[pos] == 3 && entityState[targetIndex] == script[pos + 1]) {
								subState = 0;
							}
							battleLock += commandLength(script[pos], 0);
						}
						continueScript = true;
						break;
					case 4:
						applyTaskEvent(script, pos);
						battleLock += commandLength(subState2, 0);
						continueScript = true;
						break;
					case 5:
						placeItemFromScript(script, pos);
						battleLock += commandLength(subState2, 0);
						continueScript = true;
						break;
					case 6:
						// Argument 0 grants an item. Types up to 3 go to bag 0, types 4 and 5 to
						// bag 1, and others to bag 2. For bags 1 and 2 a stack is tried first, and
						// `addItem` runs only if that returns below 48. A final result of 48 or
						// 254 shows a notice with label 106, queues sound 21, resets the stage and
						// stops the script.
						if (script[pos] == 0) {
							int itemPos = pos + 1;
							if (script[itemPos] <= 3) {
								value = 0;
							} else if (script[itemPos] <= 5) {
								value = 1;
							} else {
								value = 2;
							}
							if (value != 0) {
								value = Item2.stackItem(value, script[itemPos], script[itemPos + 1], script[itemPos + 2]);
							}
							if (value < 48) {
								value = Item2.addItem(value, script[itemPos], script[itemPos + 1], script[itemPos + 2]);
							}
							if (value == 48 || value == 254) {
								Item2.showNotice(script[itemPos + 1], script[itemPos]);
								messageLines[dropIndex] = messageLines[dropIndex] + textTable.labels[106];
								messageX = 0;
								messageY = 40;
								messageIcon = 174;
								SoundManager2.queueSound(21);
								resetStage();
								continueScript = false;
								break;
							}
						} else if (script[pos] == 1) {
							int amountPos = pos + 3;
							CharacterStats.lastEventId += DataFileManager.readIntLE(script, amountPos);
							Item2.showNotice(DataFileManager.readIntLE(script, amountPos), 20);
						} else if (script[pos] == 2) {
							int amountPos = pos + 3;
							if (inventory.gainExperience(DataFileManager.readIntLE(script, amountPos))) {
								// On a level-up, sprite 27 is restarted and two effects are
								// spawned at the hero, the second 14 pixels higher.
								HeroController hero = player;
								leveledUp = true;
								sprites[27].setSequence(0);
								Mob.spawnAnim(heroData.effectSprites, 7, 2, -1, 3, hero.posX, hero.posY, 0);
								Mob.spawnAnim(heroData.effectSprites, 7, 3, -1, 3, hero.posX, hero.posY - 14, 0);
							}
							int gained = DataFileManager.readIntLE(script, amountPos);
							Item2.showNotice((Item2.doubleGain ? 2 : 1) * gained, 21);
						}
						battleLock += commandLength(subState2, 0);
						continueScript = true;
						break;
					case 7:
						// Starts a text box on the first frame. Face codes of 67 and above map to
						// face 67, codes 61 to 65 use the small table, and codes 48 to 60 cycle
						// through 45 to 47. For example, code 50 maps to 47 and code 51 to 45.
						// Setting `animPaused` to a non-zero value freezes the world update until
						// the text is cleared.
						if (subState == 0) {
							int textPos = pos + 1;
							byte faceCode = script[pos];
							if (faceCode != 255 && faceCode != faceId) {
								faceId = faceCode;
								if (faceCode >= 67) {
									faceId = 67;
								} else if (faceCode >= 61) {
									faceId = (new int[]{1, 6, 5, 9, 7})[faceCode - 61];
								} else if (faceCode >= 48) {
									faceId = (faceCode - 48) % 3 + 45;
								}
								if (DataFileManager.formatIndex(faceId) != null) {
									faceImage = loadBitmap("npc_face" + DataFileManager.formatIndex(faceId) + ".bm", 1);
								} else {
									faceImage = null;
								}
							}
							firstRow = script[textPos];
							currentText = menuLabels[firstRow];
							textLength = readSequence(currentText, textTable.lineOffsets, screenWidth - 24);
							// `textLength` comes from `readSequence` wrapping at `screenWidth -
							// 24`. `caretIndex = (textLength - 1) / 2` is the last page, so a text
							// of 5 lines has pages 0 to 2.
							caretIndex = (textLength - 1) / 2;
							caretLine = 0;
							selectedIndex = faceCode - 1;
							subState = 1;
							charIndex = 1;
							animPaused = 59;
							battleLock += commandLength(subState2, 0);
							textTable.dirty = true;
							GameEngine.switchScreen(3);
							value = faceCode;
							break;
						}
						// Sets how many characters the current page may reveal. The index compares
						// `((caretLine * 4 + 4) >> 1)` with `textLength`. With 5 lines, page 0
						// uses offset index 3 and page 2 uses index 9. Single-page text reveals
						// the whole string.
						if (caretIndex != 0) {
							int line = caretLine;
							int offsetIndex = line * 4 + 4 >> 1 > textLength ? line * 4 + 3 - 2 : line * 4 + 3;
							value = textTable.lineOffsets[offsetIndex] - textTable.lineOffsets[0];
						} else {
							value = currentText.length();
						}
						// Reveals one character per frame. Once the page is full, confirm either
						// turns to the next page or, on the last page, ends the command. The
						// command also ends without a key press when the next command is opcode 9
						// or 20.
						if (++charIndex > value) {
							charIndex = value;
							cursorVisible = true;
							if (caretIndex != caretLine) {
								if (GameEngine.isKeyReleased(1048608)) {
									value = ++caretLine;
								}
							} else if (GameEngine.isKeyReleased(1048608) || script[pos] == 9 || script[pos] == 20) {
								int next = battleLock;
								// When the next command is a choice (9 or 20), the text and face
								// are kept on screen to sit under the question.
								if (script[next] != 9 && script[next] != 20) {
									animPaused = 0;
									faceId = 0;
									charIndex = 0;
									selectedIndex = -1;
									currentText = null;
									if (faceImage != null) {
										faceImage.recycle();
										faceImage = null;
									}
								}
								subState = 0;
								continueScript = true;
							}
							break;
						}
						// Pressing confirm while text is still appearing shows the whole page at
						// once.
						if (GameEngine.isKeyReleased(1048608)) {
							charIndex = value;
						}
						cursorVisible = false;
						break;
					case 8:
						// Shows the label at `arg1` in full at once. An entity whose state is at
						// least 4 plays sound 28 and queues an unlock when `remapFrame` gives a
						// non-negative id. States 0 and 3 play sound 25.
						if (subState == 0) {
							subState = 1;
							dialogIndex = script[pos + 1];
							currentText = menuLabels[dialogIndex];
							charIndex = currentText.length();
							battleLock += commandLength(subState2, 0);
							hitCount = 0;
							if (entityState[targetIndex] >= 4) {
								SoundManager2.queueSound(28);
								int unlockId = remapFrame(targetIndex);
								if (unlockId >= 0) {
									MainActivity.queueUnlock(unlockId);
								}
							} else if (entityState[targetIndex] == 0 || entityState[targetIndex] == 3) {
								SoundManager2.queueSound(25);
							}
							GameEngine.switchScreen(1);
							break;
						}
						if (entityState[targetIndex] >= 4 && remapFrame(targetIndex) >= 0) {
							// For unlockable entities, `altTextMode` turns on after 15 frames.
							// After 25 frames the counter also steps inside the test, moving 2 per
							// frame, so without input blocking it passes 50 about 13 frames later
							// and the command ends.
							if (++hitCount > 15) {
								altTextMode = true;
								if (hitCount > 25 && (GameEngine.isInputBlocked() || ++hitCount > 50)) {
									subState = 0;
									currentText = null;
									GameEngine.resetInput();
									continueScript = true;
									altTextMode = false;
								}
							}
							break;
						}
						// Any other case ends the command once input is blocked, or after 50
						// frames.
						if (!GameEngine.isInputBlocked() && ++hitCount <= 50) {
							break;
						}
						subState = 0;
						currentText = null;
						GameEngine.resetInput();
						continueScript = true;
						break;
					case 9:
						// A two-way choice. The cursor is moved past the opcode only, so on exit
						// the rest is stepped with `commandLength(subState2, 1)`. For the first 10
						// frames `hitCount` ignores input so a held confirm cannot answer the
						// question.
						if (subState == 0) {
							subState = 1;
							itemCount = 2;
							dialogIndex = script[pos];
							textTable.cursor = 0;
							textTable.scrollOffset = 0;
							battleLock++;
							hitCount = 10;
							break;
						}
						if (hitCount > 0) {
							hitCount--;
							break scriptLoop;
						}
						if (!GameEngine.isKeyReleased(65540) && !GameEngine.isKeyReleased(131328)) {
							if (GameEngine.isKeyReleased(1048608)) {
								subState = 0;
								dialogIndex = 0;
								itemCount = 0;
								battleLock += commandLength(subState2, 1);
								animPaused = 0;
								faceId = 0;
								charIndex = 0;
								currentText = null;
								if (faceImage != null) {
									faceImage.recycle();
									faceImage = null;
								}
								// The first option sets the entity to 2 and claims its reward. Any
								// other option, or cancel, sets it to 1.
								if (textTable.cursor == 0) {
									entityState[targetIndex] = 2;
									Item2 itemDef = itemDefs[targetIndex];
									if (itemDef.rewardBag == 0) {
										int bag;
										// Look up how many of the reward item are already held.
										for (bag = 0; bag < 3; bag++) {
											for (value = 0; value < 48; value++) {
												if (CharacterStats.ownedSkills[bag][value].type == itemDef.rewardItem.type && CharacterStats.ownedSkills[bag][value].id == itemDef.rewardItem.id) {
													value = CharacterStats.ownedSkills[bag][value].count;
													bag = 10;
													break;
												}
											}
										}
										if (bag == 3 && value == 48) {
											value = 0;
										}
									} else {
										value = 0;
									}
									CharacterStats.claimCell(itemDef.rewardBag, itemDef.rewardItem.type, itemDef.rewardItem.id, value);
								} else {
									entityState[targetIndex] = 1;
								}
								continueScript = true;
							} else if (GameEngine.isKeyReleased(32768)) {
								subState = 0;
								dialogIndex = 0;
								itemCount = 0;
								battleLock += commandLength(subState2, 1);
								animPaused = 0;
								faceId = 0;
								charIndex = 0;
								currentText = null;
								if (faceImage != null) {
									faceImage.recycle();
									faceImage = null;
								}
								entityState[targetIndex] = 1;
								continueScript = true;
							} else {
								continueScript = false;
							}
						} else {
							// Either direction key toggles the cursor between 0 and 1 through `+1
							// & 1`.
							textTable.cursor = textTable.cursor + 1 & 1;
							continueScript = false;
						}
						GameEngine.switchScreen(5);
						break;
					case 10:
						battleLock += commandLength(subState2, 0);
						continueScript = true;
						break;
					case 11:
						if (subState == 0) {
							// Phase is `arg + 9`. Arguments 1 and 2 sweep 39 pixels per frame past
							// `screenWidth + 39`, which takes 8 frames at width 240. Arguments 3
							// and 4 wait 9 frames, and argument 5 runs a 25-frame sequence.
							subState = script[pos] - 1 + 10;
							hitCount = 0;
							charIndex = 0;
							battleLock += commandLength(subState2, 0);
						} else if (subState <= 11) {
							if ((hitCount += 39) > screenWidth + 39) {
								continueScript = true;
							}
						} else if (subState <= 13) {
							if (++hitCount > 8) {
								continueScript = true;
							}
						} else if (subState == 14) {
							if (++hitCount > 24) {
								continueScript = true;
							}
							// On frame 1 the sequence copies the position of the marked mob into
							// the menu mode fields. On frames 12 to 17 it shows the numbered
							// bitmap frames `thunder00` to `thunder05` with vibration. On frame 18
							// it applies the same world changes as the skip path and marks the
							// stage.
							if (hitCount == 1) {
								value = findSlotIndex(9);
								for (int n = 0; n < animCountTable[value]; n++) {
									if (animGroups[value][n].action == 7) {
										textTable.mode = animGroups[value][n].x;
										textTable.modeArg = animGroups[value][n].y;
										break;
									}
								}
							} else if (hitCount >= 12 && hitCount <= 18) {
								if (portrait != null) {
									portrait.recycle();
									portrait = null;
								}
								if (hitCount == 18) {
									int keySlot = findSlotIndex(9);
									int n = 0;
									while (n < animCountTable[keySlot]) {
										if (animGroups[keySlot][n].action != 7) {
											n++;
											continue;
										}
										Mob mob = animGroups[keySlot][n];
										if (mob.action != 0) {
											mob.action = 0;
											mob.actionTimer = 0;
										}
										int offsetY = animGroups[keySlot][n].y;
										if (currentEvent == 61 || currentEvent == 68) {
											offsetY += 16;
										}
										setTileFlags(animGroups[keySlot][n].x, offsetY, 51);
										break;
									}
									value = findSlotIndex(5);
									animGroups[value][0].x = -100;
									CharacterStats.spawnIndex--;
									for (int slot = 0; slot < 48; slot++) {
										if (CharacterStats.ownedSkills[1][slot].type == 4 && CharacterStats.ownedSkills[1][slot].id == 46 && --CharacterStats.ownedSkills[1][slot].count == 0) {
											Item2.removeItem(1, slot);
											break;
										}
									}
									markStageCleared(currentEvent);
								} else {
									portrait = loadSprite("thunder0" + (hitCount - 12) + ".bm");
									SoundManager2.vibrateIndex = 3;
									SoundManager2.vibrateTimer = 2;
								}
							}
						}
						// When an effect ends, the file cache is cleared after its bitmaps are no
						// longer needed.
						if (continueScript) {
							subState = 0;
							hitCount = 0;
							DataFileManager.clearCache();
						}
						break;
					case 12:
						if (subState == 0) {
							// Waits the argument's number of frames. The command ends on the frame
							// the counter reaches 0.
							hitCount = script[pos];
							subState = 1;
							battleLock += commandLength(subState2, 0);
							break;
						}
						if (--hitCount <= 0) {
							hitCount = 0;
							subState = 0;
							continueScript = true;
						}
						break;
					case 13:
						{
							// Spawns an animation from the atlas mapped to `spriteIndex`, using
							// frame `arg2` and layer `arg1 + 50`. The x coordinate is the short at
							// offset 3 and the y coordinate the short at offset 5. The command
							// does not continue, so one spawn happens per frame.
							byte spriteIndex = script[pos];
							SpriteAtlas atlas = animations[atlasIndexTable[spriteIndex]];
							int flags = actorFlags[spriteIndex];
							byte frame = script[pos + 2];
							int layer = script[pos + 1] + 50;
							short x = DataFileManager.readShort(script, pos + 3);
							pos += 5;
							Mob.spawnAnim(atlas, flags, frame, -1, layer, x, DataFileManager.readShort(script, pos), 1);
							battleLock += commandLength(subState2, 0);
							value = spriteIndex;
							break;
						}
					case 14:
						{
							// Walks list 1 and removes the first mob whose tag equals `arg + 50`,
							// the same offset opcode 13 adds to its layer argument. Setting `cur`
							// to null after a removal ends the walk.
							Mob cur = actorHeads[1];
							value = script[pos] + 50;
							do {
								if (cur.tag == value) {
									Mob.removeNode(cur, 1);
									cur = null;
								} else {
									cur = cur.next;
								}
							} while (cur != null);
							battleLock += commandLength(subState2, 0);
							break;
						}
					case 15:
						{
							// On the first frame the cursor moves 2 bytes and `pos` moves 1, so
							// `pos` addresses the same target x short on every later frame.
							if (subState == 0) {
								subState = 1;
								battleLock += 2;
								pos++;
							}
							short targetX = DataFileManager.readShort(script, pos);
							int diff = player.posX - targetX;
							// Walking stops within 4 pixels of the target. Otherwise key bit 19 is
							// injected when the hero is left of the target and bit 18 when it is
							// right.
							if (DataFileManager.absValue(diff) < 4) {
								subState = 0;
								battleLock += commandLength(subState2, 2);
								break;
							}
							if (diff < 0) {
								nextReleaseId = toBitFlag(19);
								break;
							}
							nextReleaseId = toBitFlag(18);
							break;
						}
					case 16:
						if (subState == 0) {
							// Injects the argument as a one-frame key press. The command does not
							// continue, so the press is seen before the next command runs.
							nextReleaseId = toBitFlag(script[pos]);
							battleLock += commandLength(subState2, 0);
						}
						break;
					case 17:
						battleLock += commandLength(subState2, 0);
						continueScript = true;
						break;
					case 18:
						battleLock += commandLength(subState2, 0);
						continueScript = true;
						break;
					case 19:
						// End of script. Task markers are refreshed and quest flags are applied
						// once per map on event 1. Several maps choose the next stage in
						// `attackPhase` before `resetStage` runs.
						updateTaskMarkers(true);
						if (currentEvent == 1) {
							if (mapId == 64) {
								value = findSlotIndex(5);
								animGroups[value][4].tag = 66;
							}
							if (mapId != lastMap) {
								if (mapId != 60 && mapId != 64) {
									if ((mapId == 61 || mapId == 63) && entityState[targetIndex] == 5) {
										lastMap = mapId;
										applyQuestFlags();
									}
								} else {
									lastMap = mapId;
									applyQuestFlags();
								}
							}
						}
						if (mapId == 68) {
							currentEvent = 255;
							attackPhase = 122;
						} else if (mapId == 70) {
							currentEvent = 255;
							attackPhase = 123;
						} else if (mapId == 74) {
							currentEvent = 255;
							attackPhase = 125;
						} else if (mapId == 76) {
							currentEvent = 255;
							attackPhase = 127;
						} else if (mapId == 121) {
							attackPhase = 23;
						} else if (mapId == 122) {
							attackPhase = 124;
						} else if (mapId == 123) {
							attackPhase = 61;
						} else if (mapId == 124) {
							attackPhase = 126;
						} else if (mapId == 125) {
							attackPhase = 68;
						} else if (mapId == 126) {
							attackPhase = 68;
							// On map 126, entity 101 is restored while config byte 28 is zero.
							if (configBytes[28] == 0) {
								entityState[101] = 0;
								entityVisible[101] = 1;
							}
						}
						if (currentEvent == 255 || mapId >= 121 && mapId <= 126) {
							lastNpcIndex = 55;
						}
						resetStage();
						break;
					case 20:
						// A menu of 2 or 4 options. Dialog 70 has two options, while dialogs 73
						// and 78 have four. The first 10 frames ignore input. Up and down wrap the
						// cursor, and cancel leaves after refreshing markers if anything was
						// accepted.
						if (subState == 0) {
							subState = 1;
							targetIndex = script[pos];
							if (script[pos] == 0) {
								dialogIndex = 70;
								itemCount = 2;
							} else if (script[pos] == 1) {
								dialogIndex = 73;
								itemCount = 4;
							} else {
								dialogIndex = 78;
								itemCount = 4;
							}
							textTable.acceptCount = 0;
							textTable.cursor = 0;
							hitCount = 10;
							GameEngine.switchScreen(5);
							break;
						}
						if (subState == 1) {
							if (hitCount > 0) {
								hitCount--;
								break scriptLoop;
							}
							if (GameEngine.isKeyReleased(65540)) {
								if (--textTable.cursor < 0) {
									textTable.cursor = itemCount - 1;
								}
								break;
							}
							if (GameEngine.isKeyReleased(131328)) {
								if (++textTable.cursor >= itemCount) {
									textTable.cursor = 0;
								}
								break;
							}
							if (GameEngine.isKeyReleased(32768)) {
								animPaused = 0;
								if (textTable.acceptCount > 0) {
									updateTaskMarkers(true);
								}
								resetStage();
								break;
							}
							if (GameEngine.isKeyReleased(1048608)) {
								textTable.commitSelection();
								// With two options the second one is remapped to 3, so it means
								// leave.
								if (itemCount == 2 && textTable.cursor == 1) {
									textTable.cursor = 3;
								}
								// The first option claims cell type 7 for `mapId + 1` and
								// continues the script. Options 1 and 2 open a list or detail
								// screen by switching `subState2` to 50 to 53. Because `subState`
								// stays 1, the loop then keeps dispatching to those menu handlers.
								if (textTable.cursor == 0) {
									textTable.acceptCount++;
									subState = 0;
									battleLock += commandLength(subState2, 0);
									itemCount = 0;
									CharacterStats.claimCell(2, 7, mapId + 1, 0);
								} else if (textTable.cursor == 1) {
									if (dialogIndex == 73) {
										subState2 = 51;
										textTable.mode = 21;
										GameEngine.switchScreen(52);
									} else {
										subState2 = 52;
										textTable.mode = 22;
										GameEngine.switchScreen(33);
									}
									textTable.dirty = true;
									textTable.modeArg = 1;
									textTable.page = 0;
									textTable.cursor = 0;
									textTable.frame = 0;
									textTable.setPhase(2);
									textTable.setOffset(0, 0);
								} else if (textTable.cursor == 2) {
									if (dialogIndex == 73) {
										subState2 = 50;
										textTable.mode = 20;
										GameEngine.switchScreen(33);
									} else {
										subState2 = 53;
										textTable.mode = 23;
										GameEngine.switchScreen(51);
									}
									textTable.dirty = true;
									textTable.modeArg = 1;
									textTable.page = 0;
									textTable.cursor = 0;
									textTable.frame = 0;
									textTable.setPhase(2);
									textTable.setOffset(0, 0);
								} else if (textTable.cursor == 3) {
									animPaused = 0;
									if (textTable.acceptCount > 0) {
										updateTaskMarkers(true);
									}
									resetStage();
									break;
								}
								GameEngine.resetInput();
								continueScript = true;
							}
						}
						break;
					case 21:
						// Places the hero at the two shorts that follow the opcode.
						player.posX = DataFileManager.readShort(script, pos);
						player.posY = DataFileManager.readShort(script, pos + 2);
						battleLock += commandLength(subState2, 0);
						break;
					case 22:
						// Shakes the camera. X margins shift by `alertLevel` for `arg2` frames and
						// y margins by `shakeDy` for `arg3` frames. `shakeMode` advances 0 to 1 to
						// 2 across successive opcode 22 commands.
						if (subState == 0) {
							subState = 1;
							hitCount = 0;
							battleLock++;
							alertLevel = (short) script[pos];
							shakeDy = (short) script[pos + 1];
							if (shakeMode == 0) {
								shakeMode = 1;
								bulletCount = 0;
							} else if (shakeMode == 1) {
								shakeMode = 2;
							}
						}
						if (hitCount >= script[pos + 2] && hitCount >= script[pos + 3]) {
							subState = 0;
							battleLock += commandLength(subState2, 1);
							if (shakeMode == 2) {
								shakeMode = 0;
								bulletCount = 0;
							}
							break;
						}
						// On maps 66 to 77, `bulletCount` counts the frames of the first shake and
						// counts down during the second. The second shake therefore ends once it
						// has lasted as long as the first.
						if (mapId >= 66 && mapId <= 77) {
							if (shakeMode == 1) {
								bulletCount++;
							} else if (shakeMode == 2) {
								bulletCount--;
							}
						}
						if (bulletCount >= 0) {
							if (hitCount < script[pos + 2]) {
								cameraLeftMargin -= alertLevel;
								cameraRightMargin -= alertLevel;
							}
							if (hitCount < script[pos + 3]) {
								cameraTopMargin -= shakeDy;
								cameraBottomMargin -= shakeDy;
							}
						} else {
							subState = 0;
							battleLock += commandLength(subState2, 1);
							if (shakeMode == 2) {
								shakeMode = 0;
								bulletCount = 0;
							}
						}
						hitCount++;
						break;
					case 23:
						// A non-zero argument restarts the script from byte 0. Opcode 24 always
						// restarts.
						if (script[pos] != 0) {
							battleLock = 0;
						} else {
							battleLock += commandLength(subState2, 0);
						}
						continueScript = true;
						break;
					case 24:
						battleLock = 0;
						continueScript = true;
						break;
					case 50:
						// The menu handler's result decides whether the script resumes this frame.
						// Input is cleared so the script does not see the same keys.
						continueScript = textTable.updateListMenu();
						GameEngine.resetInput();
						break;
					case 51:
						continueScript = textTable.updateDetailMenu();
						GameEngine.resetInput();
						break;
					case 52:
						continueScript = textTable.updateListMenu();
						GameEngine.resetInput();
						break;
					case 53:
						continueScript = textTable.updateDetailMenu();
						GameEngine.resetInput();
						break;
					default:
						break;
					}
				} while (continueScript);
				// Clearing input here keeps keys handled by the script from reaching the hero. The
				// injected key bit is written afterwards so it survives the reset.
				GameEngine.resetInput();
				GameEngine.releaseId = nextReleaseId;
				if (!initialized) {
					prepareScene();
				}
				if (paused) {
					BattleMenu.clearState();
				} else if (animPaused == 0) {
					player.handleInput();
					player.update();
					if (player.state == 14 && player.tickCounter > 7) {
						player.changeState(0);
						break;
					}
					// Both counters are zeroed before the per-entity updates for this frame.
					enemyCount = 0;
					activeCount2 = 0;
					for (int i = 0; i < activeCount; i++) {
						updateEntity(activeIds[i]);
					}
					updateSelection();
					updateActors();
					updateAnimations();
				}
				SoundManager2.update();
				break;
			}
		case 8:
			BattleMenu.clearState();
			break;
		case 9:
			// Values below 200 pause the engine during the transition. States 200, 205 and 207
			// skip the frame update but still run `updateState`.
			if (transitionState < 200) {
				GameEngine.paused = true;
			}
			if (transitionState != 205 && transitionState != 207 && transitionState != 200) {
				updateFrame();
			}
			updateState();
			GameEngine.paused = false;
			break;
		case 10:
			// A stage-select mode. Left and right change the hero level by 1 and other keys by 10,
			// clamped to 1 through 250. `debugCursor` stays within 1 to 199, wrapping on single
			// steps and clamping on steps of 10. Key 50364416 returns to state 6.
			CharacterStats.comboCount = 999;
			CharacterStats.lastEventId = 999999;
			if (!GameEngine.isKeyReleased(50364416)) {
				if (GameEngine.isKeyReleased(2)) {
					if (--inventory.level <= 1) {
						inventory.level = 1;
					}
				} else if (GameEngine.isKeyReleased(8)) {
					if (++inventory.level > 250) {
						inventory.level = 250;
					}
				} else if (GameEngine.isKeyReleased(128)) {
					inventory.level -= 10;
					if (inventory.level <= 0) {
						inventory.level = 1;
					}
				} else if (GameEngine.isKeyReleased(512)) {
					inventory.level += 10;
					if (inventory.level > 250) {
						inventory.level = 250;
					}
				} else if (GameEngine.isKeyReleased(262160)) {
					if (--this.debugCursor <= 0) {
						this.debugCursor = 199;
					}
				} else if (GameEngine.isKeyReleased(524352)) {
					if (++this.debugCursor > 199) {
						this.debugCursor = 1;
					}
				} else if (GameEngine.isKeyReleased(65540)) {
					this.debugCursor += 10;
					if (this.debugCursor > 199) {
						this.debugCursor = 199;
					}
				} else if (GameEngine.isKeyReleased(131328)) {
					this.debugCursor -= 10;
					if (this.debugCursor <= 0) {
						this.debugCursor = 1;
					}
				} else if (GameEngine.isKeyReleased(1048608)) {
					// Confirm loads the chosen stage only if its `.mgd` file exists, with
					// `transitionState` set to 102 plus twice `randomInt(4)`. Confirming the
					// current event returns to state 6 instead.
					if (this.debugCursor != currentEvent) {
						if (DataFileManager.isResourceExist(DataFileManager.formatIndex(this.debugCursor) + ".mgd")) {
							attackPhase = this.debugCursor;
							lastNpcIndex = 55;
							transitionState = (DataFileManager.randomInt(4) << 1) + 102;
							loadStage();
						}
					} else {
						switchState(6);
					}
				}
			} else {
				switchState(6);
			}
			if (this.debugCursor > 199) {
				this.debugCursor = 199;
			}
			break;
		default:
			break;
		}

		switch (state) {
		case 5:
			advanceLoad();
			break;
		case 7:
			// Button sprites animate only while opcode 20 or a menu opcode of 50 and above is
			// active. A key release plays the pressed sequence, and a sprite whose sequence has
			// finished goes back to its idle sequence.
			if (subState2 != 20 && subState2 < 50) {
				break;
			}
			if (GameEngine.isKeyReleased(65540)) {
				sprites[16].setSequence(22);
			} else if (sprites[16].finished) {
				sprites[16].setSequence(26);
			}
			if (GameEngine.isKeyReleased(131328)) {
				sprites[16].setSequence(25);
			} else if (sprites[16].finished) {
				sprites[16].setSequence(26);
			}
			if (GameEngine.isKeyReleased(262160)) {
				sprites[16].setSequence(23);
			} else if (sprites[16].finished) {
				sprites[16].setSequence(26);
			}
			if (GameEngine.isKeyReleased(524352)) {
				sprites[16].setSequence(24);
			} else if (sprites[16].finished) {
				sprites[16].setSequence(26);
			}
			sprites[16].update();
			if (GameEngine.isKeyReleased(32768)) {
				sprites[17].setSequence(30);
			} else if (sprites[17].finished) {
				sprites[17].setSequence(29);
			}
			sprites[17].update();
			if (GameEngine.isKeyReleased(1048608)) {
				sprites[18].setSequence(28);
			} else if (sprites[18].finished) {
				sprites[18].setSequence(27);
			}
			sprites[18].update();
			if (GameEngine.isKeyReleased(2048)) {
				sprites[21].setSequence(36);
			} else if (sprites[21].finished) {
				sprites[21].setSequence(35);
			}
			sprites[21].update();
			if (GameEngine.isKeyReleased(1024)) {
				sprites[22].setSequence(38);
			} else if (sprites[22].finished) {
				sprites[22].setSequence(37);
			}
			sprites[22].update();
			if (GameEngine.isKeyReleased(1)) {
				sprites[28].setSequence(52);
			} else if (sprites[28].finished) {
				sprites[28].setSequence(51);
			}
			sprites[28].update();
			break;
		case 8:
			// This check is always true inside case 8, so state 8 runs the overlay update every
			// frame.
			if (state == 8) {
				textTable.updateOverlay();
			}
			break;
		case 11:
			textTable.updateSubScreen();
			break;
		case 12:
			LoginScreen.handleState();
			break;
		case 13:
			runIntroSequence();
			break;
		default:
			break;
		}
	}
}
