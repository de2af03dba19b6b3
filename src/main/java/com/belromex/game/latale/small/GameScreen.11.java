package com.belromex.game.latale.small;

/**
 * Shared static state for drawing the stage and updating monster groups; every member is static,
 * so all users see the same camera, sprites and save buffer.
 */
public final class GameScreen {
	public static Animator[] sprites;

	static Monster lastEffect;

	public static int screenWidth;

	public static int cameraX2;

	public static int cameraY2;

	static short groupCount;

	static SpriteSet[] actions;

	static short[] spriteIds;

	public static int screenHeight2;

	static int activeCount;

	static int activeCount2;

	static short[] groupSizes;

	static Monster[][] actorGrid;

	public static int centerX2;

	static Item2[] animTables;

	public static PlayerController player;

	public static int centerY2;

	public static int viewWidth;

	public static int viewHeight;

	public static CanvasPainter canvas;

	public static boolean paused3;

	public static boolean audioEnabled = true;

	static byte[] saveData = new byte[64];

	static short[] shortBuffer = new short[3];

	private int dragDeltaY;
	private int drawX;
	private int drawY;
	private int lastTapY;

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
			GameDataFiles.drawResource(GameDataFiles.loadResource(textId), drawX - 116,
					drawY - 31 - 107 - 61);

			sprites[81].draw(canvas, drawX + 143, drawY + 150);
			sprites[81].advance();
		} else if (dragDeltaY == 0) {
			// Screen 0 shifts the panel and text 80 px right.
			sprites[162].draw(canvas, drawX + 80, drawY + 44);
			sprites[81].draw(canvas, drawX + 143, drawY + 150);
			sprites[81].advance();
			int textId = 2131231010 + (dragDeltaY + 0);
			GameDataFiles.drawResource(GameDataFiles.loadResource(textId), drawX - 116 + 80, drawY
					- 31);
		} else {
			sprites[162].draw(canvas, drawX, drawY + 44);
			sprites[81].draw(canvas, drawX + 143, drawY + 150);
			sprites[81].advance();

			int textId = 2131231010 + (dragDeltaY + 0);
			GameDataFiles.drawResource(GameDataFiles.loadResource(textId), drawX - 116, drawY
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
				short spriteId = spriteIds[srcActor.spriteIndex];
				SpriteSet spriteSet = actions[spriteId];
				Item2 monster = animTables[srcActor.kind];
				byte movementSpeed = monster.speeds[0];
				// The frame wraps once it reaches the current anim's frame count, e.g. with 4
				// frames it runs 0, 1, 2, 3, 0.
				if (spriteSet.groupCounts[srcActor.anim] <= ++srcActor.frame) {
					srcActor.frame = 0;
				}

				switch (srcActor.state) {
				case 1:
					srcActor.x = GameDataFiles
							.moveAlong(srcActor.facingRight,
									srcActor.x,
									movementSpeed);
					// walking falls through to the idle logic
				case 0: {
					if (++srcActor.timer >= 254) {
						srcActor.timer--;

						// A roll of 0-999 gives 10% stay idle, 20% turn around, 70% walk. The next
						// decision comes after the remainder in ticks, e.g. roll 523 walks with
						// timer 254 - 23 = 231, which is 23 ticks.
						int defaultRandom = GameDataFiles.randomInt(1000);
						if (defaultRandom < 100) {
							srcActor.setState(0);
							srcActor.timer = 254
									- (defaultRandom % 5);
						} else if (defaultRandom < 300) {
							srcActor.facingRight = !srcActor.facingRight;
							// The low bit of anim is the facing, 1 for right and 0 for left, so
							// anim 7 turned left becomes 6.
							int newAnim = (srcActor.anim & 0xfe)
									+ (srcActor.facingRight ? 1 : 0);
							if (newAnim > 200) {
								Log2.error("anm is too larger ... error");
							}
							if (srcActor.anim != newAnim) {
								srcActor.anim = newAnim;
								srcActor.frame = 0;
							}
							srcActor.timer = 254
									- (defaultRandom % 5);
						} else {
							srcActor.setState(1);
							srcActor.timer = 254
									- (defaultRandom % 50);
						}
					}
					// Distances in y are compared in 16-unit rows. The actor chases within 5 rows
					// and chaseRange, and attacks only on the same or adjacent row within
					// attackRange.
					int dy = GameDataFiles.abs((pc.y >> 4)
							- (srcActor.y >> 4));
					if (dy < 5) {
						int dx = GameDataFiles.abs(pc.x
								- srcActor.x);
						if (dx < monster.chaseRange) {
							srcActor.facingRight = pc.x > srcActor.x;
							if (dx < monster.attackRange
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
					srcActor.facingRight = pc.x > srcActor.x;
					int newAnim = (srcActor.anim & 0xfe)
							+ (srcActor.facingRight ? 1 : 0);
					if (newAnim > 200) {
						Log2.error("anm is too larger ... error");
					}
					if (srcActor.anim != newAnim) {
						srcActor.anim = newAnim;
						srcActor.frame = 0;
					}
					// Here dx and dy are signed, so dy == 1 means the player is one row below.
					int dx = (pc.x >> 4)
							- (srcActor.x >> 4);
					int dy = (pc.y >> 4)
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
					int sr = GameDataFiles.abs(pc.x
							- srcActor.x);
					if (sr < monster.attackRange
							&& (dy == 0 || dy == 1)) {

						srcActor.setState(5);
						break;
					}
					if (dy <= 6 && sr <= 300) {
						break;
					}
					// The parity of the distance picks idle (0) or walk (1).
					srcActor.setState((sr & 1) + 0);

					srcActor.attackPhase = 0;
					srcActor.timer = 254;
					break;
				}
				case 5:
					// Bit 0x80 marks the recovery after an attack. The actor only turns to face
					// the player until the timer runs out, then it either chases or wanders if the
					// player is beyond chaseRange.
					if ((srcActor.flags & 0x80) == 128) {
						srcActor.facingRight = pc.x > srcActor.x;
						int newAnim = (srcActor.anim & 0xfe)
								+ (srcActor.facingRight ? 1 : 0);
						if (newAnim > 200) {
							Log2.error("anm is too larger ... error");
						}
						if (srcActor.anim != newAnim) {
							srcActor.anim = newAnim;
							srcActor.frame = 0;
						}

						if (++srcActor.timer >= 254) {
							srcActor.timer--;

							int dx = GameDataFiles.abs(pc.x
									- srcActor.x);
							int defaultRandom = GameDataFiles.randomInt(1000);
							if (dx >= monster.chaseRange
									&& srcActor.attackPhase != 3) {
								srcActor.facingRight = (defaultRandom & 1) != 0;
								srcActor.setState((defaultRandom > 500 ? 1
										: 0) + 0);

								srcActor.timer = 254;
								break;
							}
							srcActor.setState(2);
							srcActor.timer = 254
									- (defaultRandom % 5);
						}
						break;
					}
					// The attack ends when the frame falls behind the ticking timer. Recovery then
					// lasts attackCooldown ticks, e.g. cooldown 30 gives timer 224, which reaches
					// 254 after 30 ticks.
					if (srcActor.frame < srcActor.timer++) {
						srcActor.setAction(0);
						int newAnim = srcActor.anim
								+ (srcActor.facingRight ? 1 : 0);
						if (newAnim > 200) {
							Log2.error("anm is too larger ... error");
						}
						if (srcActor.anim != newAnim) {
							srcActor.anim = newAnim;
							srcActor.frame = 0;
						}
						srcActor.frame = 0;
						srcActor.flags |= 0x80;
						srcActor.timer = 254
								- monster.attackCooldown;
						break;
					}
					if (srcActor.kind != 54
							&& srcActor.kind != 83) {
						if (GameDataFiles.hasFrame(
								monster.hitFrames,
								srcActor.frame)) {
							srcActor.attack(monster);
						}
						break;
					}
					// these two kinds spawn an effect on frame 3
					if (srcActor.frame == 3) {
						int effectTag = srcActor.tag;

						Monster.enqueueEffect(
								spriteSet,
								srcActor.anim + 2,
								-1, 4, srcActor.x,
								srcActor.y);
						lastEffect.slot = srcActor.kind;
					}
					break;
				case 7:
				case 13: {
					// Knockback moves against the facing: 1 unit in phase 0, otherwise 2, or 3
					// when weight is 24 or more.
					if (srcActor.attackPhase != 0) {
						if (monster.weight < 24) {
							srcActor.x = GameDataFiles
									.moveAlong(srcActor.facingRight,
											srcActor.x,
											-2);
						} else {
							srcActor.x = GameDataFiles
									.moveAlong(srcActor.facingRight,
											srcActor.x,
											-3);
						}
					} else {
						srcActor.x = GameDataFiles
								.moveAlong(srcActor.facingRight,
										srcActor.x,
										-1);
					}
					int previousFrame = srcActor.frame;

					srcActor.stepHurt();
					// Once the timer reaches the frame count, the frame is held on the last frame.
					// One tick later the actor dies (state 8) if hp is 0, otherwise it resumes
					// chasing with attackPhase 3.
					if (spriteSet.groupCounts[srcActor.anim] <= srcActor.timer) {
						srcActor.timer++;
						srcActor.frame = spriteSet.groupCounts[srcActor.anim] - 1;
						if (srcActor.timer >= spriteSet.groupCounts[srcActor.anim] + 1) {
							if (srcActor.hp == 0) {
								srcActor.setState(8);
								srcActor.attackPhase = 0;
								break;
							}
							srcActor.setState(3);
							srcActor.attackPhase = 3;
						}
						break;
					}
					srcActor.timer++;
					break;
				}
				case 8:
					// A negative x marks a parked actor. Actors below activeCount are re-parked at
					// -100 with full hp. Others respawn at home only when home lies more than 30
					// px outside the view, so the respawn is never seen.
					if (srcActor.x < 0) {
						// respawn at the home spot once it is off screen
						if (++srcActor.timer > 250) {

							if (i8 >= activeCount) {
								int ox = srcActor.homeX - cameraX2;
								if (ox < -30 || ox > viewWidth + 30
										|| srcActor.homeY - cameraY2 < -30
										|| srcActor.homeY - cameraY2 >= viewHeight + 30) {
									srcActor.setState(0);
									srcActor.x = srcActor.homeX;
									srcActor.y = srcActor.homeY;
									srcActor.hp = monster.maxHp;
								}

							} else {
								srcActor.hp = monster.maxHp;
								srcActor.x = -100;
								srcActor.flags = 0;
							}
							srcActor.timer = 254;
						}
						break;
					}
					// activeCount2 drops once per death of an actor below activeCount and never
					// below zero.
					if (i8 < activeCount
							&& srcActor.frame == 0 && activeCount2 > 0) {
						activeCount2--;
					}
					if (srcActor.frame < srcActor.timer++) {
						srcActor.x = -100;
						srcActor.attackPhase = 0;
						break;
					}
					if (srcActor.frame == 5) {
						SoundEffects.scheduleEffect(3);
					}
					break;

				case 14: {
					if (srcActor.frame >= actions[spriteIds[srcActor.spriteIndex]].groupCounts[srcActor.anim]) {
						srcActor.frame--;
					}

					// The push back grows with the timer, e.g. timer 2 moves 16 units. The actor
					// is parked once it is more than 30 px outside the view.
					srcActor.x = GameDataFiles
							.moveAlong(srcActor.facingRight, srcActor.x,
									-(srcActor.timer++ << 3));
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
						int newAnim = (srcActor.anim & 0xfe)
								+ (srcActor.facingRight ? 1 : 0);
						if (newAnim > 200) {
							Log2.error("anm is too larger ... error");
						}
						if (srcActor.anim != newAnim) {
							srcActor.anim = newAnim;
							srcActor.frame = 0;
						}
						srcActor.timer = 254;
					}
					srcActor.applyPhysics();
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
		byte base[] = GameDataFiles.readRecord(0);

		ItemStore.pieceCounts = new int[3];
		ItemStore.partyFront = new Item2[48];
		for (int i13 = 0; i13 < 48; i13++) {
			ItemStore.partyFront[i13] = new Item2();
		}
		ItemStore.pieceGrid = new Item2[3][];
		for (int i13 = 0; i13 < 3; i13++) {
			ItemStore.pieceGrid[i13] = new Item2[48];
			for (int i15 = 0; i15 < 48; i15++) {
				ItemStore.pieceGrid[i13][i15] = new Item2();
			}
		}
		ItemStore.slotCount = 0;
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
				base = GameDataFiles.readRecord(0xf0);
			}
		}
		// A settings byte 10 of 0xff, the -1 written by the defaults, removes 7.dat.
		if (base != null && (base[10] & 0xff) == 255
				&& GameDataFiles.fileExists("7.dat")) {
			GameDataFiles.deleteFile("7.dat");
		}

		if (!GameDataFiles.fileExists("4.dat")) {
			GameDataFiles.createRecord(0, 0);
		}
		if (!GameDataFiles.fileExists("5.dat")) {
			GameDataFiles.writeRecord(5, saveData, 1);
		}

		if (base != null && !GameDataFiles.fileExists("temp.dat")) {
			GameDataFiles.copyInto(saveData, base);
			GameDataFiles.setSaveLoaded(true);
		} else {
			// default settings
			GameDataFiles.clearBytes(saveData, 64);
			saveData[0] = 1;
			saveData[1] = 1;
			saveData[2] = 3;
			saveData[3] = 1;
			saveData[4] = 2;
			saveData[10] = -1;
			GameDataFiles.writeRecord(0, saveData, 64);
		}

		// Volume is level times 25, so the default level 3 gives 75.
		SoundEffects.soundEnabled = saveData[2] * 25;
		SoundManager.setBgmVolume(SoundEffects.soundEnabled);
		SoundManager.setFxVolume(SoundEffects.soundEnabled);
		byte[] savedCopy = saveData;
		GameDataFiles.doNothing();
	}
}
