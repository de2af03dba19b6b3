/*
 * Draws the HUD for the active menu, runs the per-frame behaviour of trap, turret and walking mobs
 * on one layer, steps through a key-driven tutorial, and loads saved settings. Nearly all state is
 * static and shared: the sprite table, animations, camera position, per-layer mob tables, the
 * player and the stats. Each mob updater resolves its layer once, walks that layer's mobs,
 * animates the ones on screen and runs a state machine on `mob.state`. The turret and walker
 * updaters collect removed indices during the loop and drop them only afterwards. `loadConfig`
 * rebuilds the `CharacterStats` storage before it reads the saved bytes into `configBytes` and
 * applies them.
 */
package com.belromex.game.latale.large;

public final class GameScreen {
	/** The Constant LIFE_BACKGROUND_SPRITE_ID. */
	private static final int LIFE_BACKGROUND_SPRITE_ID = 16;

	/** The Constant PAUSE_SPRITE_ID. */
	private static final int PAUSE_SPRITE_ID = 17;

	/** The Constant MENU_SPRITE_ID. */
	private static final int MENU_SPRITE_ID = 18;

	/** The Constant LIFE_ICON_SPRITE_ID. */
	private static final int LIFE_ICON_SPRITE_ID = 19;

	/** The Constant LIFE_VALUE_SPRITE_ID. */
	private static final int LIFE_VALUE_SPRITE_ID = 20;

	/** The Constant POINTER_RIGHT_SPRITE_ID. */
	private static final int POINTER_RIGHT_SPRITE_ID = 21;

	/** The Constant POINTER_LEFT_SPRITE_ID. */
	private static final int POINTER_LEFT_SPRITE_ID = 22;

	/**
	 * Indexed by fixed ids: the HUD uses 16 to 22 and the tutorial uses 4 to 9, 27, 29, 162 and
	 * 168. A slot can be null once its sprite has been disposed.
	 */
	public static Sprite[] sprites;
	/**
	 * Read right after each `Mob.spawnEffect` call to stamp `sourceType` with the spawning mob's
	 * `dataIndex`, so the updaters rely on it holding the effect that call just created.
	 */
	static Mob lastEffect;
	public static int screenWidth;
	/**
	 * `cameraX` and `cameraY` are subtracted from mob world coordinates to get the screen offsets
	 * used by `Mob.isOnScreen` and by the respawn visibility tests.
	 */
	public static int cameraX;
	public static int cameraY;
	static Animation[] animations;
	/**
	 * Maps a mob's `typeIndex` to an index into `animations`.
	 */
	static short[] animationIndices;
	public static int screenHeight;
	static int mapId;
	/**
	 * Walking mobs whose layer index is below this value do not respawn at home, and their deaths
	 * count down `remainingMobs`.
	 */
	static int permanentMobCount;
	static int remainingMobs;
	static short[] mobCounts;
	/**
	 * `mobs` and `mobCounts` share the row index that `mobLayer` returns, so each row's count is
	 * the number of live entries in that row.
	 */
	static Mob[][] mobs;
	public static int curState;
	/**
	 * `menuType` selects the HUD layout, and `category` and `selectedIndex` pick the skill or shop
	 * entry that the HUD arrows depend on.
	 */
	static BattleMenu textTable;
	/**
	 * Indexed by `mob.dataIndex`. It supplies sight and attack range, cooldown, max HP, speeds,
	 * weight and attack frames.
	 */
	static DataEntry[] mobData;
	/**
	 * While nonzero, turrets neither notice the hero nor reappear from hiding.
	 */
	static int safeTimer;
	static CharacterStats stats;
	public static HeroController player;
	public static int curPhase;
	static DataEntry[] shops;
	public static int curTick;
	public static int viewWidth;
	public static int viewHeight;
	public static BitmapPainter graphics;
	public static boolean running = true;
	/**
	 * A 64-byte settings block. Byte 2 sets the volume in steps of 25, and byte 10 is written as
	 * -1 in the defaults.
	 */
	static byte[] configBytes = new byte[64];
	static short[] shortValues = new short[3];
	private int tutorialStep;
	private long tutorialStartTime;
	private int tutorialFrame;

	/**
	 * Every layout draws the background, pause and menu sprites. Menus 20 and 22 also animate the
	 * life icon and value, drawing each one and then calling `update` so it advances once per HUD
	 * frame. The left and right pointers appear only when the selected entry has a positive count.
	 * Other menu types push pause and menu further left, to `screenWidth` minus 155 instead of
	 * minus 80. With a width of 800 that means x 645 instead of 720.
	 */
	public static void drawHud() {
		switch (textTable.menuType) {
			case 20 :

				GameScreen.sprites[GameScreen.LIFE_BACKGROUND_SPRITE_ID].draw(GameScreen.graphics, 97 - 4, 220);
				GameScreen.sprites[GameScreen.PAUSE_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 80, GameScreen.screenHeight - 270);
				GameScreen.sprites[GameScreen.MENU_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 80, GameScreen.screenHeight - 170);
				GameScreen.sprites[GameScreen.LIFE_ICON_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 648, 111);
				GameScreen.sprites[GameScreen.LIFE_ICON_SPRITE_ID].update();
				GameScreen.sprites[GameScreen.LIFE_VALUE_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 207, 111);
				GameScreen.sprites[GameScreen.LIFE_VALUE_SPRITE_ID].update();
				if (CharacterStats.ownedSkills[textTable.category][textTable.selectedIndex].count > 0) {
					GameScreen.sprites[GameScreen.POINTER_RIGHT_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 188, 429);
					GameScreen.sprites[GameScreen.POINTER_LEFT_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 188, 319);
				}
				break;
			case 21 :

				GameScreen.sprites[GameScreen.LIFE_BACKGROUND_SPRITE_ID].draw(GameScreen.graphics, 97 - 4, 220);
				GameScreen.sprites[GameScreen.PAUSE_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 80, GameScreen.screenHeight - 270);
				GameScreen.sprites[GameScreen.MENU_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 80, GameScreen.screenHeight - 170);
				// The `itemCount` test runs first, so `items` is never indexed past the shop's
				// item count.
				if (textTable.selectedIndex < GameScreen.shops[GameScreen.mapId].itemCount && GameScreen.shops[GameScreen.mapId].items[textTable.selectedIndex].count > 0) {
					GameScreen.sprites[GameScreen.POINTER_RIGHT_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 188, 429);
					GameScreen.sprites[GameScreen.POINTER_LEFT_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 188, 319);
				}
				break;
			case 22 :

				GameScreen.sprites[GameScreen.LIFE_BACKGROUND_SPRITE_ID].draw(GameScreen.graphics, 97 - 4, 220);
				GameScreen.sprites[GameScreen.PAUSE_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 80, GameScreen.screenHeight - 270);
				GameScreen.sprites[GameScreen.MENU_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 80, GameScreen.screenHeight - 170);
				GameScreen.sprites[GameScreen.LIFE_ICON_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 648, 111);
				GameScreen.sprites[GameScreen.LIFE_ICON_SPRITE_ID].update();
				GameScreen.sprites[GameScreen.LIFE_VALUE_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 207, 111);
				GameScreen.sprites[GameScreen.LIFE_VALUE_SPRITE_ID].update();
				if (CharacterStats.ownedSkills[textTable.category][textTable.selectedIndex].count > 0) {
					GameScreen.sprites[GameScreen.POINTER_RIGHT_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 188, 429);
					GameScreen.sprites[GameScreen.POINTER_LEFT_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 188, 319);
				}
				break;
			case 23 :

				GameScreen.sprites[GameScreen.LIFE_BACKGROUND_SPRITE_ID].draw(GameScreen.graphics, 97 - 4, 220);
				GameScreen.sprites[GameScreen.PAUSE_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 80, GameScreen.screenHeight - 270);
				GameScreen.sprites[GameScreen.MENU_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 80, GameScreen.screenHeight - 170);
				if (CharacterStats.skillBank[textTable.category][textTable.selectedIndex].count > 0) {
					GameScreen.sprites[GameScreen.POINTER_RIGHT_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 188, 429);
					GameScreen.sprites[GameScreen.POINTER_LEFT_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 188, 319);
				}
				break;
			default :

				GameScreen.sprites[GameScreen.LIFE_BACKGROUND_SPRITE_ID].draw(GameScreen.graphics, 97 - 4, 220);
				GameScreen.sprites[GameScreen.PAUSE_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 155, GameScreen.screenHeight - 270);
				GameScreen.sprites[GameScreen.MENU_SPRITE_ID].draw(GameScreen.graphics, GameScreen.screenWidth - 155, GameScreen.screenHeight - 170);
				break;
		}
	}

	/**
	 * Updates the trap mobs of a layer: they toggle between shown and hidden
	 * and hurt the hero when he stands on the same tile.
	 */
	private static void updateTrapMobs(int layer) {
		// The layer is resolved once, so the count and the array come from the same row.
		int index = mobLayer(layer);
		short count = mobCounts[index];
		Mob[] layerMobs = mobs[index];
		for (int n = 0; n < count; n++) {
			Mob mob = layerMobs[n];
			// Off-screen traps are skipped entirely, so their frame, timer and hit counter stay
			// frozen until they come back into view.
			if (Mob.isOnScreen(mob.x - cameraX, mob.y - cameraY)) {
				HeroController hero = player;
				short animIndex = animationIndices[mob.typeIndex];
				// The frame wraps to 0 once it reaches the frame count of the current `animId`.
				// With 4 frames, frame 3 becomes 4 and resets to 0.
				if ((mob.animation = animations[animIndex]).frameCounts[mob.animId] <= ++mob.frame) {
					mob.frame = 0;
				}
				// `facingRight` acts as a direction flag for the cycle. When it is false the trap
				// runs from action 12 to 1 to 0, and when it is true it runs from 0 to 1 to 12.
				if (!mob.facingRight) {
					if (mob.animId == 12) {
						mob.setAction(1);
						mob.frame = 1;
					} else if (mob.animId == 1) {
						// The frame is derived from the timer as 1 minus the timer. With the timer
						// at 0 it becomes 1 and the frame becomes 0, so the trap drops to action 0
						// and the hit counter in `flags` is cleared.
						mob.frame = 1 - ++mob.timer;
						if (mob.frame == 0) {
							mob.setAction(0);
							mob.flags = 0;
						}
					}
					// hero on the same tile for more than two frames takes damage
					if (mob.animId == 0 && hero.actionState < 12 && mob.y >> 4 == hero.y >> 4 && mob.x >> 4 == hero.x >> 4 && ++mob.flags > 2) {
						mob.flags = 0;
						hero.takeDamage((stats.getMaxHp() << 1) / 100 + 1, false, false);
					}
				} else if (mob.animId == 0) {
					mob.setAction(1);
				} else if (mob.animId == 1 && mob.frame == 0) {
					mob.setAction(12);
				}
			}
		}
	}

	/**
	 * Steps through the tutorial screens; each key press advances one step.
	 */
	private void updateTutorial() {
		// Steps 0 to 2 loop an animation sequence. Each time the step's sprite finishes,
		// `tutorialFrame` picks the next animation and then wraps around. Every step leaves on a
		// press of key code 103.
		switch (tutorialStep) {
			case 0 :
				sprites[29].update();
				if (sprites[29].animationDone) {
					switch (tutorialFrame) {
						case 0 :
							sprites[29].setAnimation(4);
							break;
						case 1 :
							sprites[29].setAnimation(3);
							break;
						case 2 :
							sprites[29].setAnimation(2);
							break;
						case 3 :
							sprites[29].setAnimation(1);
							break;
						case 4 :
							sprites[29].setAnimation(7);
							break;
						case 5 :
							sprites[29].setAnimation(5);
							break;
						default :
							break;
					}
					// The frame wraps after 5, so step 0 cycles through animations 4, 3, 2, 1, 7
					// and 5.
					tutorialFrame++;
					if (tutorialFrame > 5) {
						tutorialFrame = 0;
					}
				}
				if (Input.isPressed(103)) {
					tutorialStep = 1;
					// `tutorialFrame` starts at 1, so when sprite 168's first animation finishes,
					// case 1 sets its animation to 1.
					tutorialFrame = 1;
					sprites[29].setAnimation(5);
				}
				break;
			case 1 :
				sprites[168].update();
				if (sprites[168].animationDone) {
					switch (tutorialFrame) {
						case 0 :
							sprites[168].setAnimation(0);
							sprites[29].setAnimation(5);
							break;
						case 1 :
							sprites[168].setAnimation(1);
							break;
						case 2 :
							sprites[168].setAnimation(2);
							sprites[29].setAnimation(7);
							sprites[27].setAnimation(0);
							break;
						case 3 :
							sprites[168].setAnimation(3);
							sprites[29].setAnimation(0);
							break;
						default :
							break;
					}
					tutorialFrame++;
					if (tutorialFrame > 3) {
						tutorialFrame = 0;
					}
				}
				if (Input.isPressed(103)) {
					sprites[29].setAnimation(0);
					// Sprite 168 is released on leaving step 1, and no later step touches it.
					sprites[168].dispose();
					sprites[168] = null;
					tutorialStep = 2;
					tutorialFrame = 0;
				}
				break;
			case 2 :
				sprites[9].update();
				if (sprites[9].animationDone) {
					switch (tutorialFrame) {
						case 0 :
							sprites[9].setAnimation(8);
							break;
						case 1 :
							sprites[9].setAnimation(19);
							break;
						case 2 :
							sprites[9].setAnimation(21);
							break;
						default :
							break;
					}
					tutorialFrame++;
					if (tutorialFrame > 2) {
						tutorialFrame = 0;
					}
				}
				if (Input.isPressed(103)) {
					sprites[9].setAnimation(7);
					tutorialStep = 3;
					tutorialFrame = 0;
				}
				break;
			case 3 :
				// Sprites 4 to 8 each loop animation 10 whenever their current animation finishes.
				for (int n = 0; n < 5; n++) {
					sprites[n + 4].update();
					if (sprites[n + 4].animationDone) {
						sprites[n + 4].setAnimation(10);
					}
				}
				if (Input.isPressed(103)) {
					sprites[4].setAnimation(9);
					// Sprite 27 is shown only during step 4 and is hidden again when step 4 is
					// left.
					sprites[27].visible = true;
					tutorialStep = 4;
					tutorialFrame = 0;
				}
				break;
			case 4 :
				if (Input.isPressed(103)) {
					sprites[27].visible = false;
					tutorialStep = 5;
					tutorialFrame = 0;
				}
				break;
			case 5 :
				// Steps 5 to 11 only wait for the key.
				if (Input.isPressed(103)) {
					tutorialStep = 6;
					tutorialFrame = 0;
				}
				break;
			case 6 :
				if (Input.isPressed(103)) {
					tutorialStep = 7;
					tutorialFrame = 0;
				}
				break;
			case 7 :
				if (Input.isPressed(103)) {
					tutorialStep = 8;
					tutorialFrame = 0;
				}
				break;
			case 8 :
				if (Input.isPressed(103)) {
					tutorialStep = 9;
					tutorialFrame = 0;
				}
				break;
			case 9 :
				if (Input.isPressed(103)) {
					tutorialStep = 10;
					tutorialFrame = 0;
				}
				break;
			case 10 :
				if (Input.isPressed(103)) {
					tutorialStep = 11;
					tutorialFrame = 0;
				}
				break;
			case 11 :
				if (Input.isPressed(103)) {
					tutorialStep = 12;
					tutorialFrame = 0;
				}
				break;
			case 12 :
				// The final step resets the tutorial, switches to scene 0 and game state 6,
				// records the start time, and frees sprite 162 if it is still loaded.
				if (Input.isPressed(103)) {
					tutorialStep = 0;
					tutorialFrame = 0;
					Util.random(4);
					changeScene(0, 0);
					setGameState(6);
					tutorialFrame = 0;
					tutorialStartTime = System.currentTimeMillis();
					if (sprites[162] != null) {
						sprites[162].dispose();
						sprites[162] = null;
					}
				}
				break;
			default :
				break;
		}
	}

	/**
	 * Updates the stationary mobs of a layer: they attack the hero when he comes
	 * close and hide when he leaves.
	 */
	private static void updateTurretMobs(int layer) {
		int index = mobLayer(layer);
		short count = mobCounts[index];
		Mob[] layerMobs = mobs[index];
		// Indices that `isRemoved` reports are gathered here and dropped by `Mob.removeMobs` after
		// the loop, so the loop indices stay valid while it runs.
		int removedCount = 0;
		int[] removed = new int[10];
		for (int n = 0; n < count; n++) {
			if (layerMobs[n].isRemoved(removedCount)) {
				removed[removedCount] = n;
				removedCount++;
			}
			Mob mob = layerMobs[n];
			if (Mob.isOnScreen(mob.x - cameraX, mob.y - cameraY)) {
				HeroController hero = player;
				short animIndex = animationIndices[mob.typeIndex];
				mob.animation = animations[animIndex];
				DataEntry data = mobData[mob.dataIndex];
				// `hitTimer` is zeroed every frame for on-screen turrets.
				mob.hitTimer = 0;
				if (mob.animation.frameCounts[mob.animId] <= ++mob.frame) {
					mob.frame = 0;
				}
				// A turret turns toward the hero every frame, whatever its state.
				mob.facingRight = hero.x > mob.x;
				switch (mob.state) {
					case 0 : {
						// The turret stays up only while the hero is within 3 tile rows, inside
						// `sightRange` and `safeTimer` is 0. With the hero at y 100 and the mob at
						// y 40, the rows are 6 and 2, a distance of 4, so the turret hides.
						int rowDistance = Util.abs((hero.y >> 4) - (mob.y >> 4));
						if (rowDistance <= 3) {
							int distance = Util.abs(hero.x - mob.x);
							if (distance < data.sightRange && safeTimer == 0) {
								if (rowDistance == 0 && distance < data.attackRange) {
									// 0x80 marks the cooldown after an attack
									if ((mob.flags & 0x80) == 128 && ++mob.timer >= 254) {
										mob.flags &= 0x7f;
										mob.timer = 0;
									}
									if ((mob.flags & 0x80) != 128) {
										mob.setState(5);
										Animation animation = mob.animation;
										int variant = mob.variant;
										// The attack effect uses the animation two ids past the
										// current one, placed at the mob's position.
										Mob.spawnEffect(animation, mob.animId + 2, -1, 0, mob.x, mob.y);
										lastEffect.sourceType = mob.dataIndex;
									}
								}
								break;
							}
						}
						// hero out of reach: hide
						mob.setState(0);
						mob.state = 6;
						int hideAnim = mob.animId + 4;
						if (hideAnim > 200) {
							Debug.log("anm is too larger ... error");
						}
						if (mob.animId != hideAnim) {
							mob.animId = hideAnim;
							mob.frame = 0;
						}
						break;
					}
					case 1 :
						// Timed states end on the first frame where the timer, before its
						// increment, exceeds the current frame.
						if (mob.frame < mob.timer++) {
							mob.setState(0);
						}
						break;
					case 5 :
						if (mob.frame < mob.timer++) {
							mob.setState(0);
							mob.flags |= 0x80;
							// The cooldown bit is set and the timer starts at 254 minus the
							// cooldown, which state 0 counts back up to 254.
							mob.timer = 254 - data.cooldown;
						}
						break;
					case 6 :
						if (mob.frame < mob.timer++) {
							mob.state = 13;
							// An x of -100 parks the hidden turret off the map. State 13 checks
							// the hero against `homeX` instead, because x no longer holds a real
							// position.
							mob.x = -100;
						}
						break;
					case 7 :
					case 14 :
						if (mob.frame < mob.timer++) {
							mob.knockback = 0;
							if (mob.hp == 0) {
								mob.setState(8);
							} else {
								mob.setState(0);
							}
						}
						break;
					case 8 :
						if (mob.x < 0) {
							// dead: respawn at home once the home point is off screen
							if (++mob.timer > 250) {
								int homeOffset = mob.homeX - cameraX;
								if (homeOffset < -30 || homeOffset > viewWidth + 30 || mob.homeY - cameraY < -30 || mob.homeY - cameraY >= viewHeight + 30) {
									mob.setState(0);
									mob.x = mob.homeX;
									mob.hp = data.maxHp;
								}
								mob.timer = 254;
							}
							break;
						}
						// When the death animation ends, x is parked at -100, which moves the mob
						// into the respawn branch above. Sound 3 plays on frame 5.
						if (mob.frame < mob.timer++) {
							mob.x = -100;
							break;
						}
						if (mob.frame == 5) {
							Audio.play(3);
						}
						break;
					case 13 :
						// A hidden turret reappears only when the hero is on its exact tile row
						// and within `sightRange` of its home point.
						if (Util.abs((hero.y >> 4) - (mob.y >> 4)) == 0 && safeTimer == 0 && Util.abs(hero.x - mob.homeX) < data.sightRange) {
							mob.setState(1);
							int showAnim = mob.animId + 2;
							if (showAnim > 200) {
								Debug.log("anm is too larger ... error");
							}
							if (mob.animId != showAnim) {
								mob.animId = showAnim;
								mob.frame = 0;
							}
							mob.x = mob.homeX;
						}
						break;
					default :
						break;
				}
				// Outside an attack, the low bit of `animId` encodes facing. Masking with 0xfe
				// clears it and facing right adds 1, so `animId` 5 facing left becomes 4.
				if (mob.state != 5) {
					int baseAnim = mob.animId & 0xfe;
					int facedAnim = (mob.facingRight ? 1 : 0) + baseAnim;
					if (facedAnim > 200) {
						Debug.log("anm is too larger ... error");
					}
					if (mob.animId != facedAnim) {
						mob.animId = facedAnim;
						mob.frame = 0;
					}
				}
			}
		}
		Mob.removeMobs(layerMobs, removed, removedCount);
	}

	/**
	 * Loads the saved configuration, cleaning up leftovers of an interrupted save.
	 */
	private static void loadConfig() {
		// The saved record is read before the leftover-file cleanup, which can replace it with
		// record 240.
		byte[] saved = Util.loadRecord(0);
		// The stored items and the three skill banks are rebuilt empty with 48 entries each before
		// any saved data is applied.
		CharacterStats.slotValues = new int[3];
		CharacterStats.storedItems = new DataEntry[48];
		for (int n = 0; n < 48; n++) {
			CharacterStats.storedItems[n] = new DataEntry();
		}
		CharacterStats.skillBank = new DataEntry[3][];
		for (int n = 0; n < 3; n++) {
			CharacterStats.skillBank[n] = new DataEntry[48];
			for (int m = 0; m < 48; m++) {
				CharacterStats.skillBank[n][m] = new DataEntry();
			}
		}
		CharacterStats.storedCount = 0;
		// When temp.dat is present, files 0.dat to 8.dat and temp.dat are deleted, and the data is
		// reread from record 240 if 00.dat exists.
		if (Util.fileExists("temp.dat")) {
			for (int n = 0; n < 9; n++) {
				String name = n + ".dat";
				if (Util.fileExists(name)) {
					Util.deleteFile(name);
				}
			}
			Util.deleteFile("temp.dat");
			if (Util.fileExists("00.dat")) {
				saved = Util.loadRecord(240);
			}
		}
		// A byte 10 of 255 matches the -1 the defaults write, and in that case 7.dat is removed.
		// This requires `saved` to hold at least 11 bytes.
		if (saved != null && (saved[10] & 0xff) == 255 && Util.fileExists("7.dat")) {
			Util.deleteFile("7.dat");
		}
		if (!Util.fileExists("4.dat")) {
			Util.createRecord(0, 0);
		}
		if (!Util.fileExists("5.dat")) {
			Util.saveRecord(5, configBytes, 1);
		}
		// Saved bytes replace `configBytes` when present. Otherwise the defaults are written and
		// saved as a full 64-byte record.
		if (saved != null && !Util.fileExists("temp.dat")) {
			Util.copyBytes(configBytes, saved);
			Util.setLoaded(true);
		} else {
			// defaults
			Util.clear(configBytes, 64);
			configBytes[0] = 1;
			configBytes[1] = 1;
			configBytes[2] = 3;
			configBytes[3] = 1;
			configBytes[4] = 2;
			configBytes[10] = -1;
			Util.saveRecord(0, configBytes, 64);
		}
		// Music and effects share one volume, byte 2 times 25. The default of 3 gives 75.
		SoundBank.setVolume(Audio.volume = configBytes[2] * 25);
		SoundBank.setEffectVolume(Audio.volume);
		byte[] config = configBytes;
		Util.applyConfig();
	}

	/**
	 * Updates the walking mobs of a layer: they wander, chase the hero, attack
	 * him and turn around at walls.
	 */
	private static void updateWalkingMobs(int layer) {
		int index = mobLayer(layer);
		short count = mobCounts[index];
		Mob[] layerMobs = mobs[index];
		int removedCount = 0;
		int[] removed = new int[10];
		for (int n = 0; n < count; n++) {
			if (layerMobs[n].isRemoved(removedCount)) {
				removed[removedCount] = n;
				removedCount++;
			}
			Mob mob = layerMobs[n];
			if (Mob.isOnScreen(mob.x - cameraX, mob.y - cameraY)) {
				HeroController hero = player;
				short animIndex = animationIndices[mob.typeIndex];
				Animation animation = animations[animIndex];
				DataEntry data = mobData[mob.dataIndex];
				// Only the first speed is used, for both walking and chasing.
				byte speed = data.speeds[0];
				if (animation.frameCounts[mob.animId] <= ++mob.frame) {
					mob.frame = 0;
				}
				switch (mob.state) {
					case 1 :
						// Walking moves the mob one step and then falls through to the idle logic
						// below.
						mob.x = Util.moveX(mob.facingRight, mob.x, speed);
						// walking also does the idle checks
					case 0 : {
						// When the timer reaches 254 it is pulled back to 253 and a roll decides
						// the next action. A roll under 100 idles and one under 300 turns around;
						// both then decide again within 0 to 4 frames. Any other roll walks: a
						// roll of 437 sets the timer to 254 minus 37, giving 37 frames of walking.
						if (++mob.timer >= 254) {
							mob.timer--;
							int roll = Util.random(1000);
							if (roll < 100) {
								mob.setState(0);
								mob.timer = 254 - roll % 5;
							} else if (roll < 300) {
								mob.facingRight = !mob.facingRight;
								int baseAnim = mob.animId & 0xfe;
								int facedAnim = (mob.facingRight ? 1 : 0) + baseAnim;
								if (facedAnim > 200) {
									Debug.log("anm is too larger ... error");
								}
								if (mob.animId != facedAnim) {
									mob.animId = facedAnim;
									mob.frame = 0;
								}
								mob.timer = 254 - roll % 5;
							} else {
								mob.setState(1);
								mob.timer = 254 - roll % 50;
							}
						}
						// The sight check runs after the random decision and overrides it. Within
						// 5 rows and `sightRange`, the mob faces the hero and attacks if in range
						// on the same row or one row apart; otherwise it chases.
						int rowDistance = Util.abs((hero.y >> 4) - (mob.y >> 4));
						if (rowDistance < 5) {
							int distance = Util.abs(hero.x - mob.x);
							if (distance < data.sightRange) {
								mob.facingRight = hero.x > mob.x;
								if (distance < data.attackRange && (rowDistance == 0 || rowDistance == 1)) {
									mob.setState(5);
								} else {
									mob.setState(2);
								}
							}
						}
						break;
					}
					case 2 :
					case 3 : {
						mob.facingRight = hero.x > mob.x;
						int baseAnim = mob.animId & 0xfe;
						int facedAnim = (mob.facingRight ? 1 : 0) + baseAnim;
						if (facedAnim > 200) {
							Debug.log("anm is too larger ... error");
						}
						if (mob.animId != facedAnim) {
							mob.animId = facedAnim;
							mob.frame = 0;
						}
						// While chasing, the mob steps vertically toward the hero's row and halves
						// its horizontal step while the rows differ. A speed of 4 gives a
						// horizontal step of 2.
						int columnDelta = (hero.x >> 4) - (mob.x >> 4);
						int rowDelta = (hero.y >> 4) - (mob.y >> 4);
						if (rowDelta > 0) {
							mob.y += speed;
						} else if (rowDelta < 0) {
							mob.y -= speed;
						}
						int stepX;
						if (rowDelta != 0) {
							stepX = speed >> 1;
						} else {
							stepX = speed;
						}
						if (columnDelta > 0) {
							mob.x = stepX + mob.x;
						} else if (columnDelta < 0) {
							mob.x -= stepX;
						}
						int distance = Util.abs(hero.x - mob.x);
						// `rowDelta` is signed here, so an attack starts only with the hero on the
						// same row or one row below.
						if (distance < data.attackRange && (rowDelta == 0 || rowDelta == 1)) {
							mob.setState(5);
							break;
						}
						if (rowDelta <= 6 && distance <= 300) {
							break;
						}
						// hero got away: give up the chase
						mob.setState((distance & 1) + 0);
						mob.knockback = 0;
						mob.timer = 254;
						break;
					}
					case 5 :
						if ((mob.flags & 0x80) == 128) {
							// cooling down after an attack
							mob.facingRight = hero.x > mob.x;
							int baseAnim = mob.animId & 0xfe;
							int facedAnim = (mob.facingRight ? 1 : 0) + baseAnim;
							if (facedAnim > 200) {
								Debug.log("anm is too larger ... error");
							}
							if (mob.animId != facedAnim) {
								mob.animId = facedAnim;
								mob.frame = 0;
							}
							if (++mob.timer >= 254) {
								mob.timer--;
								int distance = Util.abs(hero.x - mob.x);
								int roll = Util.random(1000);
								// A `knockback` of 3, set after recovering from a hit, keeps the
								// mob chasing even when the hero is out of sight.
								if (distance >= data.sightRange && mob.knockback != 3) {
									mob.facingRight = (roll & 1) != 0;
									int nextState;
									if (roll > 500) {
										nextState = 1;
									} else {
										nextState = 0;
									}
									nextState += 0;
									mob.setState(nextState);
									mob.timer = 254;
									break;
								}
								mob.setState(2);
								mob.timer = 254 - roll % 5;
							}
							break;
						}
						// When the attack ends, the facing bit is added to the attack animation
						// and the frame restarts. The cooldown bit is set with the timer at 254
						// minus the cooldown.
						if (mob.frame < mob.timer++) {
							mob.setAttackAnim(0);
							int currentAnim = mob.animId;
							int facedAnim = (mob.facingRight ? 1 : 0) + currentAnim;
							if (facedAnim > 200) {
								Debug.log("anm is too larger ... error");
							}
							if (mob.animId != facedAnim) {
								mob.animId = facedAnim;
								mob.frame = 0;
							}
							mob.frame = 0;
							mob.flags |= 0x80;
							mob.timer = 254 - data.cooldown;
							break;
						}
						// Mob types 54 and 83 spawn an effect on frame 3 instead of striking
						// directly. All others strike on each frame listed in `attackFrames`.
						if (mob.dataIndex != 54 && mob.dataIndex != 83) {
							if (Util.containsFrame(data.attackFrames, mob.frame)) {
								mob.attack(data);
							}
							break;
						}
						if (mob.frame == 3) {
							int variant = mob.variant;
							Mob.spawnEffect(animation, mob.animId + 2, -1, 4, mob.x, mob.y);
							lastEffect.sourceType = mob.dataIndex;
						}
						break;
					case 7 :
					case 13 : {
						// pushed back by a hit
						if (mob.knockback != 0) {
							if (data.weight < 24) {
								mob.x = Util.moveX(mob.facingRight, mob.x, -2);
							} else {
								mob.x = Util.moveX(mob.facingRight, mob.x, -3);
							}
						} else {
							mob.x = Util.moveX(mob.facingRight, mob.x, -1);
						}
						int lastFrame = mob.frame;
						mob.advanceFrame();
						// Once the timer reaches the frame count, the last frame is held. With 4
						// frames, the timer goes from 4 to 5 and then exits: a dead mob goes to
						// state 8, otherwise it resumes chasing with `knockback` 3.
						if (animation.frameCounts[mob.animId] <= mob.timer) {
							mob.timer++;
							mob.frame = animation.frameCounts[mob.animId] - 1;
							if (mob.timer >= animation.frameCounts[mob.animId] + 1) {
								if (mob.hp == 0) {
									mob.setState(8);
									mob.knockback = 0;
									break;
								}
								mob.setState(3);
								mob.knockback = 3;
							}
							break;
						}
						mob.timer++;
						break;
					}
					case 8 :
						if (mob.x < 0) {
							if (++mob.timer > 250) {
								// Mobs at or past `permanentMobCount` respawn at home once the
								// home point is off screen. Lower ones stay parked with HP and
								// flags reset.
								if (n >= permanentMobCount) {
									// respawn at home once the home point is off screen
									int homeOffset = mob.homeX - cameraX;
									if (homeOffset < -30 || homeOffset > viewWidth + 30 || mob.homeY - cameraY < -30 || mob.homeY - cameraY >= viewHeight + 30) {
										mob.setState(0);
										mob.x = mob.homeX;
										mob.y = mob.homeY;
										mob.hp = data.maxHp;
									}
								} else {
									mob.hp = data.maxHp;
									mob.x = -100;
									mob.flags = 0;
								}
								mob.timer = 254;
							}
							break;
						}
						// The remaining count drops when the death animation is on frame 0 and
						// never goes below zero.
						if (n < permanentMobCount && mob.frame == 0 && remainingMobs > 0) {
							remainingMobs--;
						}
						if (mob.frame < mob.timer++) {
							mob.x = -100;
							mob.knockback = 0;
							break;
						}
						if (mob.frame == 5) {
							Audio.play(3);
						}
						break;
					case 14 : {
						// thrown away, leaves the screen
						if (mob.frame >= animations[animationIndices[mob.typeIndex]].frameCounts[mob.animId]) {
							mob.frame--;
						}
						// The push grows by 8 pixels per frame (timer times 8): a timer of 3 moves
						// the mob 24 pixels. Once it is more than 30 pixels outside the view, the
						// mob goes to state 8 and is parked.
						mob.x = Util.moveX(mob.facingRight, mob.x, -(mob.timer++ << 3));
						int screenOffset = mob.x - cameraX;
						if (screenOffset >= -30 && screenOffset <= viewWidth + 30) {
							break;
						}
						mob.setState(8);
						mob.x = -100;
						break;
					}
					default :
						break;
				}
				if (mob.state < 8) {
					// wall ahead: step back and turn around
					if (tileAt(mob.x, mob.y) == 10) {
						int x = mob.x;
						int newX;
						if (mob.facingRight) {
							newX = (x & 0xfff0) - 2;
						} else {
							x += 16;
							newX = (x & 0xfff0) + 2;
						}
						mob.x = newX;
						mob.facingRight = !mob.facingRight;
						int baseAnim = mob.animId & 0xfe;
						int facedAnim = (mob.facingRight ? 1 : 0) + baseAnim;
						if (facedAnim > 200) {
							Debug.log("anm is too larger ... error");
						}
						if (mob.animId != facedAnim) {
							mob.animId = facedAnim;
							mob.frame = 0;
						}
						mob.timer = 254;
					}
					// Movement runs for every state below 8, after the wall correction.
					mob.move();
				}
			}
		}
		Mob.removeMobs(layerMobs, removed, removedCount);
	}
}
