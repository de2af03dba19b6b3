/*
 * Draws one numbered render layer per call and prepares a stage on entry, all through shared
 * static state. drawLayer paints the background fill and tiled backdrop, camera-offset mob groups,
 * the 16-pixel tile map, or object groups picked through getLayerSlot. loadStage reloads data only
 * when the target stage differs. It applies the death penalty when HP is zero, places the hero at
 * a portal, switches state and may set a message or shop offer. updateLayerObjects keeps object
 * animations and tile flags in step with entityState, and loadHeroData parses a packed table into
 * heroData. Every method dereferences graphics, player and the group tables, so these must be set
 * first.
 */
package com.belromex.game.latale.large;

public final class GameScreen {
	static short backgroundFlag;
	static short lastNpcIndex;
	public static int gameState;
	static short[][] tileIds;
	static short[][] tileFlags;
	static Texture[][][] layerTiles;
	public static int respawnOffset;
	public static int jumpHeight;
	public static int cameraX2;
	public static int cameraY2;
	public static int maxCameraY;
	static short sceneFlag;
	static SpriteAtlas[] animations;
	static int[] actorFlags;
	static short[] actorSlots;
	static int backgroundOffset;
	static Texture activeSprite;
	static Texture bgLayerB;
	static int pendingState;
	static int boundRight;
	static int boundLeft;
	static int boundTop;
	static short fillRed;
	static short fillGreen;
	static short fillBlue;
	static short overlayAlpha;
	static int taskProgress;
	static int animPaused;
	static short animSpeed;
	static int currentEvent;
	static int attackPhase;
	static int layerIndex;
	static short[] qCounts;
	static Mob[][] qMobs;
	static int hoverIndex;
	static short[] animCountTable;
	static Mob[][] animGroups;
	static Mob hoveredEntity;
	static SpriteAtlas skillNameAtlas;
	static boolean battleActive;
	static ActionData activeTask;
	static int lastMap;
	public static int stateArg;
	public static PlayerState playerState;
	static TextTable textTable;
	static int currentScript;
	static int messageX;
	static int messageY;
	static int messageIcon;
	static CharacterStats inventory;
	public static HeroController player;
	public static HeroController heroData;
	public static int stateTime;
	static int chainTimeout;
	static int[][] buffTimers;
	static Item2[] itemDefs;
	static byte[] entityState;
	public static int screenWidth;
	public static int screenHeight;
	public static int originX;
	public static int originY;
	public static int clipWidth;
	public static int clipHeight;
	public static GameGraphics graphics;
	static GameScreen instance;
	public static String[] npcNames;
	public static boolean suspended = false;
	static byte[] configBytes = new byte[64];
	static int[] groupOffsets = new int[3];
	static short[] qSlots = new short[3];
	static int[] cursorPos = new int[2];
	static int[] actorLayerIds = new int[3];
	static int[] layerGroupIds = new int[13];
	public static boolean canEnterSubMapGroup = false;
	public static boolean canEnterSubMap = false;
	public static int textStyle = 0;

	/**
	 * Layer 1 is the background: black over the whole area during battle, otherwise a fill or
	 * tiled backdrop plus a scrolling strip. Layers 2, 4 and 16 draw mob groups, layer 3 the tile
	 * map, and layer 15 nothing. All other layers draw object groups chosen by getLayerSlot.
	 */
	static void drawLayer(int layer){
		switch(layer){
		case 1: // 背景填充色与背景图
			if(!battleActive){
				int width=respawnOffset;
				if(bgLayerB==null){
					// The fill is skipped when the colour is exactly (255, 0, 255).
					if((fillRed!=255)||(fillGreen!=0)||(fillBlue!=255)){
						graphics.setRgb(fillRed, fillGreen, fillBlue);
						int fillDepth;
						int availableHeight;
						// Events 25 and 111 measure vertical positions from cameraY2; every other
						// event uses maxCameraY. The same choice repeats below.
						if(currentEvent!=25&&currentEvent!=111){
							fillDepth=pendingState-maxCameraY;
							availableHeight=boundRight-maxCameraY;
						}else{
							fillDepth=pendingState-cameraY2;
							availableHeight=boundRight-cameraY2;
						}
						// Two bands are drawn: height boundLeft from fillDepth, and height
						// boundTop from availableHeight.
						graphics.fillRect(0, fillDepth, width, boundLeft);
						graphics.fillRect(0, availableHeight, width, boundTop);
					}
				}else{
					int offset;
					if(currentEvent!=25&&currentEvent!=111){
						offset=backgroundOffset-maxCameraY;
					}else{
						offset=backgroundOffset-cameraY2;
					}
					short alpha=overlayAlpha;
					// Rows are drawn upward at 421-pixel steps while the previous position is not
					// negative. For example, offset 900 gives rows at 479, 58 and -363. Each row
					// repeats the image every 10 pixels across the width.
					int col=offset-421;
					// 从下往上按固定间隔平铺背景
					while(offset>=0){
						// Rows starting at or below screenHeight are skipped, but the stepping
						// still continues.
						if(col<screenHeight){
							int x=0;
							do{
								graphics.drawImage(bgLayerB, x, col, 0);
								x+=10;
							}while(x<screenWidth);
						}
						offset=col;
						col-=421;
					}
				}
				Texture sprite=activeSprite;
				if(sprite!=null){
					int spriteWidth=sprite.getWidth();
					sprite.getHeight();
					// The strip scrolls at a quarter of camera speed and wraps by its width.
					// Java's remainder can be negative, so the first copy may start left of the
					// edge. For example, width 100, groupOffsets[0] 0 and cameraX2 440 give -10,
					// then copies at 90, 190 and so on.
					int row=(groupOffsets[0]-(cameraX2>>2))%spriteWidth;
					int col;
					if(currentEvent!=25&&currentEvent!=111){
						col=backgroundOffset-maxCameraY;
					}else{
						col=backgroundOffset-cameraY2;
					}
					// A positive animSpeed indexes six-entry shake tables, so it must stay below
					// 6. Layer 3 uses the same offsets.
					if(animSpeed>0){
						row+=(new int[]{-2, 2, -1, -1, 2, -1})[animSpeed];
						col+=(new int[]{1, 1, -2, 2, -1, 0})[animSpeed];
					}
					do{
						graphics.drawImage(sprite, row, col, 0);
						row+=spriteWidth;
					}while(row<screenWidth);
				}
			}else{
				graphics.setRgb(0, 0, 0);
				graphics.fillRect(0, 0, respawnOffset, jumpHeight);
			}
			break;
		case 2:
		case 4:
		case 16:
			{
				int cmCX=cameraX2;
				int cmCY=cameraY2;
				int base;
				switch (layer) {
				case 2:
					base=actorLayerIds[0];
					break;
				case 4:
					base=actorLayerIds[1];
					break;
				case 16:
					base=actorLayerIds[2];
					break;
				default:
					base=actorLayerIds[0];
					break;
				}
				short size = qCounts[base];
				Mob[] list=qMobs[base];
				// Group 1 scrolls with the camera directly; other groups subtract groupOffsets[1
				// << (base >> 1)]. That means entry 1 for base 0 and entry 2 for base 2 or 3.
				// groupOffsets has three entries, so base must stay below 4.
				int from=base!=1 ? cmCX-groupOffsets[1<<(base>>1)] : cmCX;
				for (int i = 0; i < size; i++) {
					Mob mob=list[i];
					int x=mob.x-from;
					int y=mob.y-cmCY;
					if(Mob.inBounds(x, y)){
						short ids=actorSlots[mob.dataIndex];
						SpriteAtlas animation = animations[ids];
						// Frames advance only while animPaused is 0, and wrap to 0 once they reach
						// the animation's element count.
						if(animPaused==0&&animation.elementCounts[mob.animId]<=++mob.frame)
							mob.frame=0;
						int palette = actorFlags[ids];
						// Values 7 to 13 fold onto 0 to 6. An out-of-range value leaves whatever
						// palette the shared atlas last had, so it carries over from the previous
						// mob drawn with it.
						if(palette>6) palette-=7; // 调色板索引超过6时回绕
						if(palette>=0&&palette<=animation.paletteCount)
							animation.currentPalette=palette;
						animation.drawFrame(graphics,mob.animId,mob.frame,x,y);
					}
				}
				// The status icon is drawn right after the group whose index equals layerIndex;
				// the tile layer draws it when layerIndex is 255.
				if(layerIndex==base){
					drawStatusIcon();
				}
				break;
			}
		case 3: // 地图瓦片
			{
				// Tiles are 16 pixels. The column and row are taken from the camera plus one, and
				// the offset is the non-positive shift into that tile. For example, cameraX2 39
				// gives startX 2 and offsetX -8.
				int startX=(cameraX2+1)>>4;
				int startY=(cameraY2+1)>>4;
				int offsetX=(startX<<4)-(cameraX2+1);
				int offsetY=(startY<<4)-(cameraY2+1);
				int drawWidth=respawnOffset;
				int drawHeight=jumpHeight;
				if(animSpeed>0){
					int[] shakeX={-2, 2, -1, -1, 2, -1};
					int[] shakeY={1, 1, -2, 2, -1, 0};
					offsetX+=shakeX[animSpeed];
					offsetY+=shakeY[animSpeed];
					// The loop limits move with the shake so the whole area stays covered.
					drawWidth+=shakeX[animSpeed];
					drawHeight+=shakeY[animSpeed];
				}
				do{
					int x=offsetX;
					int col=startX;
					do{
						// 255 marks an empty cell. The low 7 bits index the tile, bit 7 selects
						// the flipped set, and tileFlags above bit 5 select the tile set.
						if(tileIds[startY][col]!=255){
							int set=tileFlags[startY][col] >> 6;
							int index=tileIds[startY][col] & 0x7f;
							// Shift binds tighter than ==, so flip is 0 for ids below 128 and 1
							// for ids 128 to 254.
							int flip=1 << (tileIds[startY][col] >> 7) ==1 ? 0 : 1;
							graphics.drawImage(layerTiles[set][flip][index], x, offsetY, 0);
						}
						x+=16;
						col++;
					}while(x<drawWidth);
					offsetY+=16;
					startY++;
					// The row index is held at the last map row, so drawing past the bottom
					// repeats that row instead of indexing outside the array.
					if(startY>= tileIds.length-1){
						startY = tileIds.length-1;
					}
				}while(offsetY<drawHeight);
				if(layerIndex==255){
					drawStatusIcon();
				}
				break;
			}
		case 15:
			break;
		default:
			{
				// Object layers do not advance frames here, and they index actorFlags by dataIndex
				// rather than by atlas id.
				if(layer==5){
					int slot = getLayerSlot(layer);
					short count = animCountTable[slot];
					Mob[] list=animGroups[slot];
					for(int i=0;i<count;i++){
						Mob mob=list[i];
						HeroController shadow = player;
						int x=mob.x-cameraX2;
						int y=mob.y-cameraY2;
						if(Mob.inBounds(x, y)){
							short ids=actorSlots[mob.dataIndex];
							SpriteAtlas animation=animations[ids];
							// Objects of type below 67 first get an underlay: frame sightRange of
							// the player's item atlas, drawn at palette 0.
							if(mob.type<67){
								SpriteAtlas items=shadow.itemSprites;
								if(items.paletteCount>=0)
									items.currentPalette=0;
								shadow.itemSprites.drawFrame(graphics,mob.sightRange,0,x,y);
							}
							int palette=actorFlags[mob.dataIndex];
							if(palette>6) palette-=7;
							if(palette>=0&&palette<=animation.paletteCount)
								animation.currentPalette=palette;
							animation.drawFrame(graphics,mob.animId,mob.frame,x,y);
							// NPC 头顶名字
							if(mob.type>200&&mob.type<210){
								String name=npcNames[mob.type+54-201];
								wrapText(name, 162, textStyle);
								y-=16;
								drawWrappedText(graphics, name, x, y, 16, 1, textStyle, 0);
							}
						}
					}
					break;
				}
				if(layer==13){
					int slot = getLayerSlot(layer);
					short count = animCountTable[slot];
					Mob[] list=animGroups[slot];
					for(int i=0;i<count;i++){
						Mob mob=list[i];
						HeroController shadow = player;
						int x=mob.x-cameraX2;
						int y=mob.y-cameraY2;
						if(Mob.inBounds(x, y)){
							short ids=actorSlots[mob.dataIndex];
							SpriteAtlas animation=animations[ids];
							// On layer 13 the underlay depends on sightRange below 128 rather than
							// on type.
							if(mob.sightRange<128){
								SpriteAtlas items=shadow.itemSprites;
								if(items.paletteCount>=0)
									items.currentPalette=0;
								shadow.itemSprites.drawFrame(graphics,mob.sightRange,0,x,y);
							}
							if(mob.type==50&&mob.animId<18){
								int palette=actorFlags[mob.dataIndex];
								if(palette>6) palette-=7;
								if(palette>=0&&palette<=animation.paletteCount)
									animation.currentPalette=palette;
								animation.drawFrame(graphics,mob.animId,mob.frame,x,y);
							}else{
								int palette=actorFlags[mob.dataIndex];
								if(palette>6) palette-=7;
								if(palette>=0&&palette<=animation.paletteCount)
									animation.currentPalette=palette;
								animation.drawFrame(graphics,mob.animId,mob.frame,x,y);
							}
						}
					}
					break;
				}
				// For the remaining layers the underlay needs sightRange below 128 and is also
				// skipped for mobs in state 14.
				int slot = getLayerSlot(layer);
				short count = animCountTable[slot];
				Mob[] list=animGroups[slot];
				for(int i=0;i<count;i++){
					Mob mob=list[i];
					HeroController shadow = player;
					int x=mob.x-cameraX2;
					int y=mob.y-cameraY2;
					if(Mob.inBounds(x, y)){
						short ids=actorSlots[mob.dataIndex];
						SpriteAtlas animation=animations[ids];
						if(mob.sightRange<128&&mob.state!=14){
							SpriteAtlas items=shadow.itemSprites;
							if(items.paletteCount>=0)
								items.currentPalette=0;
							shadow.itemSprites.drawFrame(graphics,mob.sightRange,0,x,y);
						}
						int palette=actorFlags[mob.dataIndex];
						if(palette>6) palette-=7;
						if(palette>=0&&palette<=animation.paletteCount)
							animation.currentPalette=palette;
						animation.drawFrame(graphics,mob.animId,mob.frame,x,y);
					}
				}
				break;
			}
		}
	}
	/**
	 * Maps layer numbers to layerGroupIds entries in a fixed, non-sequential order. Unlisted
	 * layers fall back to entry 0, the same as layer 5.
	 */
	private static int getLayerSlot(int layer) {
		int slot;
		switch (layer) {
		case 5:
			slot = layerGroupIds[0];
			break;
		case 6:
			slot = layerGroupIds[1];
			break;
		case 7:
			slot = layerGroupIds[2];
			break;
		case 8:
			slot = layerGroupIds[3];
			break;
		case 9:
			slot = layerGroupIds[10];
			break;
		case 10:
			slot = layerGroupIds[7];
			break;
		case 11:
			slot = layerGroupIds[6];
			break;
		case 12:
			slot = layerGroupIds[8];
			break;
		case 13:
			slot = layerGroupIds[9];
			break;
		case 14:
			slot = layerGroupIds[11];
			break;
		case 17:
			slot = layerGroupIds[4];
			break;
		case 18:
			slot = layerGroupIds[5];
			break;
		case 19:
			slot = layerGroupIds[12];
			break;
		default:
			slot = layerGroupIds[0];
			break;
		}
		return slot;
	}
	/**
	 * Returns a per-layer base minus offset. For example, layer 6 with offset 3 gives 8 - 3 = 5.
	 */
	private static int getAnimOffset(int layer, int offset) {
		int base=4;
		if(layer==13||layer==6)
			base=8;
		else if(layer==22||layer==21)
			base=5;
		else if(layer==15)
			base=4;
		else{
			if(layer==4||layer==7||layer==8||layer==9||layer==17)
				base=3;
			else if(layer==19)
				base=1;
			else
				base=2;
		}
		return base-offset;
	}

	static final void drawAtOrigin(){
		// Resets the clip to the full clip area starting at the origin.
		graphics.setClip(0, 0, clipWidth, clipHeight);
	}

	/**
	 * Maps indices 0 to 10 to fixed sprite ids; any other value comes back unchanged. markUnlocked
	 * searches this mapping in reverse.
	 */
	private static int mapSpriteId(int l) {
		switch (l) {
		case 0:
			l = 2;
			break;
		case 1:
			l = 5;
			break;
		case 2:
			l = 23;
			break;
		case 3:
			l = 18;
			break;
		case 4:
			l = 61;
			break;
		case 5:
			l = 41;
			break;
		case 6:
			l = 52;
			break;
		case 7:
			l = 70;
			break;
		case 8:
			l = 68;
			break;
		case 9:
			l = 79;
			break;
		case 10:
			l = 93;
			break;
		default:
			break;
		}
		return l;
	}
	static final void clearScreen() {
		// Only the current colour is set here; nothing is filled.
		graphics.setColor(15840376);
	}

	static void loadStage() {
		// attackPhase is the stage being entered and currentEvent the current one; sMC and the
		// portal index decide where the hero is placed.
		boolean sMC = player.portalFlag;
		HeroController hero = player;
		String stageDataFile = "stage" + attackPhase + ".msd";
		int resetHero;
		// A portal index of 255 marks a fresh start. It becomes 55, currentEvent is cut to its low
		// byte, and resetHero makes the hero's stats reset and the game save after loading.
		if (lastNpcIndex == 255) {
			int event = currentEvent;
			lastNpcIndex = 55;
			currentEvent = event & 0xff;
			resetHero = 1;
		} else {
			resetHero = 0;
		}
		
		// These copies are taken before the reload, so later checks see the stage and portal from
		// before entry.
		int local8 = currentEvent;
		short localC = lastNpcIndex;
		
		// Re-entering the same stage (except 102) skips reloading; stage 1 then resets the count
		// of the group found through findQIndex(5) to 5.
		if (currentEvent == attackPhase && currentEvent != 102) {
			if (currentEvent == 1) {
				animCountTable[findQIndex(5)] = 5;
			}
		} else {
			textTable.loadActionRow(0);

			releaseResources2();
			
			loadStage(attackPhase);
			if (resetHero != 0) {
				inventory.resetForNewGame();
				sMC = hero.portalFlag;
			}
			updateLayerObjects();
			
			// Moving from stage 1 to stage 2 clears all 4 by 10 cells, the selection and the 11
			// scratch bytes. It then sets config byte 10 to 2, saves the 64 config bytes as record
			// 0, sets the start height to 232 and flushes.
			if (attackPhase == 2 && local8 == 1) {
				for (int i = 0; i < 48 && CharacterStats.ownedSkills[1][i].id != 0; i++) {}
				for (int i = 0; i < 4; i++)
					for (int i7 = 0; i7 < 10; i7++)
						CharacterStats.cells[i][i7].reset();
				CharacterStats.selectedCell = null;
				configBytes[10] = 2;
				for (int k = 0; k < 11; k++)
					CharacterStats.scratchBytes[k] = 0;
				DataFileManager.saveRecord(0, configBytes, 64);
				hero.startY = 232;
				DataFileManager.flushRecords();
			}
			if (resetHero != 0)
				DataFileManager.saveGame();
		}
		CharacterStats.updateStage(4, 12, attackPhase, 0);
		refreshActors();
		Item2.reset();
		
		// The old skill-name atlas is released before loading the new one. The suffix is
		// skillIndex - 1, or lastMap - 1 when altSkillName is set, and 0 from event 121 on. For
		// example, skillIndex 3 loads skill_name2.
		if (hero.skillIndex > 0) {
			if (skillNameAtlas != null) {
				skillNameAtlas.release();
				skillNameAtlas = null;
			}
			skillNameAtlas = loadMapData("skill_name"
					+ (currentEvent < 121 ? !textTable.altSkillName ? hero.skillIndex - 1
							: lastMap - 1 : 0));
		}
		// Zero HP means the hero died.
		if (inventory.statTable[0].value == 0) {
			
			messageX = 0;
			messageY = 40;
			messageIcon = 246;
			// 死亡扣除 5% 经验
			int hpPenalty = inventory.expCounters[1] * 5 / 100;
			int newHpExp = inventory.expCounters[1] - hpPenalty;
			if (newHpExp < 0)
				inventory.expCounters[1] = 0;
			else
				inventory.expCounters[1] = newHpExp;
			
			int newEXP = CharacterStats.experience - CharacterStats.experience * 5 / 100;
			if (newEXP < 0)
				CharacterStats.experience = 0;
			else
				CharacterStats.experience = newEXP;
			chainTimeout = 0;
			for (int i = 0; i < 6; i++)
				DataFileManager.clearInts(buffTimers[i], 8);
			// HP and the second stat are refilled, and buff timers and the chain are cleared
			// before the hero is placed and the game saved.
			inventory.statTable[0].value = inventory.calcMaxHp();
			inventory.statTable[1].value = inventory.calcDefense();
			playerState.idleTime = 0;
			player.enterPortal(sMC, localC);
			DataFileManager.saveGame();
		} else {
			player.enterPortal(sMC, localC);
		}
		// Only a chain that survived, which a death always resets, spawns its effect here.
		if (chainTimeout > 0)
			Mob.spawnQueued(hero.effectSprites, 7, 7, -1, 0, 60,
					234, 0);
		// Same stage: script 100 moves on to 101 with state 9, anything else goes to state 6. New
		// stage: the script is rounded down to even and 1 added, so 100 and 101 both give 101.
		if (local8 == attackPhase && currentEvent != 102) {
			if (currentScript == 100) {
				startScript(101, 0);
				switchState(9);
			} else {
				switchState(6);
			}
		} else {
			startScript((currentScript & 0xfffe) + 1, 0);
			switchState(9);
			
			// When the task's progress equals ten times the cursor item's required count and one
			// of its six stage ids matches the new event, a message is set. The method then
			// returns, skipping the sub-map check.
			if (activeTask != null) {
				int nx = cursorPos[0];
				int ny = cursorPos[1];
				int ItemNum = CharacterStats.cells[nx][ny].itemIndex;
				if (taskProgress == itemDefs[ItemNum].requiredCount * 10) {
					for (int i = 0; i < 6; i++)
						if (itemDefs[ItemNum].stageIds[i] == currentEvent) {
							messageX = 0;
							messageY = 50;
							messageIcon = 233;
							return;
						}
				}
			}
		}
		// Outside stages 1 to 4 and 121, both flags are reset. The group flag is set only while
		// Item2 is not ready. The sub-map flag also needs a balance of at least 200, which builds
		// a three-line shop message and three result items.
		if (attackPhase != 1 && attackPhase != 2 && attackPhase != 3 && attackPhase != 4 && attackPhase != 121){
			canEnterSubMapGroup=false;
			if (!Item2.isReady()) {
				canEnterSubMapGroup = true;
				canEnterSubMap = false;
				if (LoginScreen.loadBalance() >= 200) {
					canEnterSubMap=true;
					ItemShop.message = "";
					ItemShop.message = ItemShop.message + getText(-1, null, 31, 0)+"\n";
					ItemShop.message = ItemShop.message + getText(-1, null, 40, 4)+"\n";
					ItemShop.message = ItemShop.message + getText(-1, null, 42, 4)+"\n";
					ItemShop.resultItems[0] = Item2.create(0, 31);
					ItemShop.resultItems[1] = Item2.create(4, 40);
					ItemShop.resultItems[2] = Item2.create(4, 42);
				}else{
					canEnterSubMap = false;
				}
			}
		}
	}

	/**
	 * Sets the scratch byte whose index maps to itemId, for example 61 sets index 4. Ids with no
	 * match change nothing.
	 */
	private static void markUnlocked(int itemId) {
		for (int index = 0; index < 11; index++) {
			if (itemId == mapSpriteId(index)) {
				CharacterStats.scratchBytes[index] = 1;
				break;
			}
		}
	}

	/**
	 * Walks the group chosen by backgroundFlag. Only objects of type 10 and up are handled, and
	 * only while config byte 28 is 0. Each object's state is read from entityState at type - 1.
	 */
	static void updateLayerObjects() {
		short layerId = backgroundFlag;
		for (int i = 0; i < animCountTable[layerId]; i++) {
			Mob mob = animGroups[layerId][i];
			if (mob.type >= 10 && (configBytes[28] == 0)) {
				// A state below 5 switches the object to animation 5 once. Events 23 and 10 write
				// tile flags (i - 1) + 61; other events record the hovered object and its tile
				// attribute minus 55.
				if (entityState[mob.type - 1] < 5) {
					if (mob.animId != 5) {
						if (currentEvent != 23 && currentEvent != 10) {
							hoverIndex = getTileAttr(mob.x, mob.y) - 55;
							hoveredEntity = mob;
						} else {
							int mapIdx = (i - 1) + 61;
							setTileFlags(mob.x, mob.y, mapIdx);
						}

						if (mob.animId != 5) {
							mob.animId = 5;
							mob.frame = 0;
						}
					}
				} else if (entityState[mob.type - 1] == 5 && mob.animId == 5) {
					if (currentEvent != 23 && currentEvent != 10) {
						hoverIndex = 255;
						hoveredEntity = null;
					} else {
						int mapIdx = getTileAttr(mob.x, mob.y) - 61 + 56;
						setTileFlags(mob.x, mob.y, mapIdx);
					}
					if (mob.animId != 1) {
						mob.animId = 1;
						mob.frame = 0;
					}
				}
			}
		}
	}
	/**
	 * Steps frames for on-screen objects of one layer, wrapping at the element count. Unlike the
	 * mob groups, it ignores animPaused.
	 */
	private static void advanceAnimation(int layer) {
		int slot = getLayerSlot(layer);
		short count = animCountTable[slot];
		Mob[] list=animGroups[slot];
		for (int i = 0; i < count; i++) {
			Mob mob = list[i];
			if (Mob.inBounds(mob.x - cameraX2, mob.y - cameraY2)) {
				short atlasId = actorSlots[mob.dataIndex];
				if (animations[atlasId].elementCounts[mob.animId] <= ++mob.frame)
					mob.frame = 0;
			}
		}
	}
	static void loadHeroData() {
		// The first byte is the record count. Each record holds mask bytes, a one-byte count n,
		// then n tile indices and n image offsets, read in that order.
		byte[] rawData = DataFileManager.readPackFile("herodata1.scd");
		short heroCount = DataFileManager.readByteAsShort(rawData, 0);
		int offset = 1;

		heroData.tileData = new byte[heroCount][];
		heroData.frameTable = new short[heroCount];
		heroData.tileIndex = new short[heroCount][];
		heroData.imageOffsetTable = new byte[heroCount][];

		for (int i = 0; i < heroCount; i++) {
			// Record 21 and records from 28 on carry 8 mask bytes; the others carry 4.
			if (i != 21 && i < 28) {
				heroData.tileData[i] = new byte[4];
				for (int j = 0; j < 4; j++) {
					heroData.tileData[i][j] = DataFileManager.readUnsignedByte(rawData, offset++);
				}
			} else {
				heroData.tileData[i] = new byte[8];
				for (int j = 0; j < 8; j++) {
					heroData.tileData[i][j] = DataFileManager.readUnsignedByte(rawData, offset++);
				}
			}

			short srcCount = DataFileManager.readByteAsShort(rawData, offset++);
			heroData.tileIndex[i] = new short[srcCount];
			for (int j = 0; j < srcCount; j++) {
				heroData.tileIndex[i][j] = DataFileManager.readByteAsShort(rawData, offset++);
			}

			heroData.imageOffsetTable[i] = new byte[srcCount];
			for (int j = 0; j < srcCount; j++) {
				heroData.imageOffsetTable[i][j] = DataFileManager.readUnsignedByte(rawData, offset++);
			}

			// 统计掩码中置位的帧数
			int f = DataFileManager.readIntLE(heroData.tileData[i], 0);
			// The frame count is the number of set bits among the low n bits of the int read from
			// the first four mask bytes. For example, low byte 11 with n 4 gives bits 0, 1 and 3,
			// so 3 frames.
			heroData.frameTable[i] = 0;
			int f_cursor = f;
			for (int j = 0; j < srcCount; j++) {
				if (((f_cursor >> j) & 1) != 0)
					heroData.frameTable[i]++;
			}
		}
	}
}
