/*
 * Runs the player character as a numeric state machine, with pixel coordinates on a grid of
 * 16-pixel tiles read through GameScreen.tileAt. handleInput reads keys, shifts the position
 * history (olderX/olderY ← cannonX/cannonY ← current position) and switches the state. update then
 * applies gravity, walking, ladder climbing, combo attacks and recovery for the current state, and
 * snaps y onto the surface of the tile under the hero. changeState resets the per-state counters
 * and speeds and picks the animation through setAction, which indexes skillSheet.sequenceSteps by
 * zone. Static helpers write arm images and palette entries into GameScreen.heroData's shared
 * sheet, and damage, portals and the arena stages (121 and up) also change shared inventory and
 * skill tables.
 */
package com.belromex.game.latale.large;

public final class HeroController {
    /**
     * Left x bound of the footing in state 4. Together with lastSkillIndex it forms a range;
     * update keeps the hero in state 4 only while subObjectPos stays inside it, and state 6 clears
     * both bounds once the hero leaves the range while on a platform.
     */
    int playerSkillIndex;
    /**
     * Right x bound paired with playerSkillIndex. When the hero walks off the right side, update
     * probes the tile 8 pixels past this value.
     */
    int lastSkillIndex;
    /**
     * Selects the row of skillSheet.sequenceSteps that setAction reads, the block of five shortcut
     * slots ((zone - 1) * 5), the attack sounds and the combo bases. Zone 0 disables shortcuts,
     * and resetState derives the value from the equipped reserve skill.
     */
    int zone;
    /**
     * Base id of the current sequence. update adds 1 when moveDir is true to choose the facing
     * variant, and code that steps to animId + 2 picks the next sequence (falling after jumping,
     * the next combo hit).
     */
    int animId;
    /**
     * Frame inside the sequence. update pre-increments it and wraps it to 0 at the sequence's
     * element count, so code that sets -1 makes the next update show frame 0.
     */
    int animFrame;
    /**
     * Positive values move the hero up. While airTime is set, update subtracts this value from y
     * and then applies gravity to it.
     */
    int verticalSpeed;
    /**
     * Row into comboFlags and comboMoveOffsets. changeState resets it to 255, state 6 sets it to
     * (zone - 1) * 3 + 32 for basic hits, and skills use bases below 32.
     */
    int comboIndex;
    /**
     * Row of the active skill's levels table: the shortcut slot's count minus 2, with a floor of
     * 0. It selects the cooldown written after a cast.
     */
    int skillLevel;
    /**
     * Facing flag. Ground input sets it from IKey.KEY_RIGHT, and it is passed as the direction to
     * DataFileManager.addOrSubtract for every horizontal step.
     */
    boolean moveDir;
    /**
     * Set while the hero is airborne. update applies gravity and runs the landing search only
     * while this is true.
     */
    boolean airTime;
    /**
     * Picks the gentler gravity branch in update (−2 per update, floor −24) and a walk speed of 4
     * instead of 5 when state 2 starts in the air.
     */
    boolean jumpStart;
    public SpriteAtlas npcSprites;
    public SpriteAtlas[] skillEffects;
    /**
     * Offsets read from skill_effect_pos.dat by loadAssets, one per entry after the first count
     * byte.
     */
    public int[] skillEffectPos;
    /**
     * Raw bytes of worldmap.scd as read from the pack file.
     */
    public byte[] worldMapData;
    private int[] lastTilesY;
    private int[] lastTiles;
    private int tileCount;
    SpriteAtlas skillSheet;
    SpriteAtlas effectSprites;
    SpriteAtlas eyeSprites;
    SpriteAtlas cardSprites;
    /**
     * Per combo row, a little-endian int at byte 0. Shifted right by 2, its low four bits set from
     * which animation frame handleInput may queue the next hit.
     */
    byte[][] comboFlags;
    short[] tileFlags;
    short[][] comboTable;
    /**
     * Extra per-frame x push during an attack, indexed [comboIndex][animFrame] by update in state
     * 6.
     */
    byte[][] comboMoveOffsets;
    /**
     * Mob the hero stands on, or null. Jumps, falls and ladder entry clear it, and mob types
     * 60..69 make the state 4 edge probe look 8 pixels higher.
     */
    Mob platform;
    /**
     * Numbers as the code uses them: 0 idle, 2 moving or jumping, 3 falling, 4 on a platform, 5 on
     * a ladder, 6 attacking, 7..9 timed actions, 10 a one-pass state left on the next input, 11
     * sitting, 12 hurt, 13 dying, 14 leaving the stage, 15 a one-animation action, 23 launched
     * upward, 24 after death, 25 waiting for any key.
     */
    int state;
    /**
     * State held before the last changeState call. state 6 reads it to return to platform state 4
     * after an attack.
     */
    int state2;
    /**
     * Set to 6 by handleInput when another combo hit has been requested. update consumes it when
     * the current hit's animation ends, and changeState clears it.
     */
    int queuedState;
    /**
     * Per-state counter that changeState zeroes. Each state uses it differently: regen timers on
     * the ladder and while sitting, the duration of states 7..9 and 14, and in states 6 and 15 a
     * frame counter that detects when the animation wraps.
     */
    int idleFrameCount;
    /**
     * Counts down by one on each update. An attack from states 0..4 starts only when it is 0.
     */
    int attackCooldown;
    /**
     * lastTick and actionTimeout are zeroed on portal entry and when the hurt state starts.
     */
    int lastTick;
    int actionTimeout;
    /**
     * Hero x in pixels; x >> 4 is the tile column and x & 0xf the offset inside it. subObjectId
     * below is the y in the same units.
     */
    int subObjectPos;
    int subObjectId;
    /**
     * Position at the previous input pass. The ladder rest check in update compares cannonY with
     * the y after climbing.
     */
    int cannonX;
    int cannonY;
    /**
     * Position one input pass before cannonX/cannonY. The landing search in update treats olderY
     * as where the fall started.
     */
    int olderX;
    int olderY;
    /**
     * x before the latest horizontal step. snapToTile uses it to tell which way the hero moved
     * when it snaps against a wall tile.
     */
    int lastSubPos;
    /**
     * Whole pixels moved per update in states 2, 3, 4 and 6. On the ladder (state 5) it instead
     * counts how many updates the down key has been held.
     */
    int walkSpeed;
    /**
     * Tenths of a pixel. update adds 3 at the end of each update while it is nonzero, and at the
     * start of an update adds one pixel to the step when it exceeds 10, then subtracts 10. From 3:
     * 6, 9, 12, then the fourth update moves one extra pixel and continues from 2.
     */
    int speedFraction;
    /**
     * Pixels added to y per update on the ladder: −4 going up, 2 or 6 going down, 0 at rest.
     */
    int climbSpeed;

    // Moves a y position onto the surface of the tile found at (posX, posY).
    private int snapToTile(int posX, int posY) {
        boolean fallback = false;
        int tile;
        // A y above the map or at or below mapHeight2 reads as tile 0, which matches no case
        // below, so y comes back unchanged.
        if (posY < 0) {
            tile = 0;
        } else if (posY >= GameScreen.mapHeight2) {
            tile = 0;
        } else {
            tile = GameScreen.tileAt(posX, posY);
        }
        // Tiles 20..22 are flat ground at a fixed height in their row: the row top (y & 0xfff0)
        // plus 8, 13 or 4, chosen by tile & 3. For y 100 on tile 21: 96 + 13 = 109.
        if (tile >= 20 && tile < 23) {
            posY = (0xfff0 & posY) + (new int[]{8, 13, 4})[tile & 3];
        } else if (tile > 30) {
            posY = GameScreen.findGroundTile(posX, posY);
        } else if (tile >= 23 && tile <= 30) {
            posY = slopeOffset(posX, posY, tile);
        } else if (tile == 10 || tile == 11) {
            int snappedX = GameScreen.snapToGrid(posX, lastSubPos < posX ? true : fallback);
            int keepY = this.subObjectId;
            subObjectPos = snappedX;
            this.subObjectId = keepY;
        }
        // The returned y applies only to the ground cases; callers assign it to subObjectId
        // themselves.
        return posY;
    }

    // Height of a sloped tile (types 23..30) at the current x position.
    private int slopeOffset(int posX, int posY, int tile) {
        // slope runs 0..7 for tiles 23..30. Slopes 0..3 get shift 1 (one pixel of height per two
        // of x), and slopes 4..7 get shift 0 (one per pixel).
        int slope = tile - 23;
        int baseX = GameScreen.alignToTile(slope, posX);
        int baseY = GameScreen.alignOffset(slope, posY);
        int shift = 1 - (slope >> 2);
        // Bit 1 of slope picks whether height grows or shrinks with x. The x distance is measured
        // from subObjectPos, not posX. For tile 25 (slope 2, shift 1) with subObjectPos 6 pixels
        // past baseX, the result is baseY + 3.
        return (slope & 2) != 0 ? (subObjectPos - baseX >> shift) + baseY : baseY - (subObjectPos - baseX >> shift);
    }

    /**
     * Writes eight colors from headFrames, starting at index * 8, into entries 241..248 of palette
     * 1. Index 2 copies headFrames[16..23].
     */
    static final void applyArmPalette(int index) {
        for (int i = 0; i < 8; i++) {
            GameScreen.palettes[1][i + 241] = GameScreen.headFrames[index * 8 + i];
        }
    }

    // Copies a raw image resource into the pixel data of the player's sprite sheet.
    static void loadArmImage(String name, int offset) {
        int row = 0;
        DataFileManager.loadResource(name);
        if (DataFileManager.fileOpen) {
            // Resource layout: 2 skipped bytes, a 16-bit width, a 16-bit height, then width *
            // height pixels, row by row.
            DataFileManager.skipBytes(2);
            int width = DataFileManager.readShortStream();
            int height = DataFileManager.readShortStream();
            int size = width * height;
            byte[] data = new byte[size];
            DataFileManager.readFully(data, size);
            byte[] pixels = GameScreen.heroData.skillSheet.pixels;
            int source = 0;
            // Each source row of width bytes lands rowStride further into the sheet, so the image
            // forms a rectangle whose top-left is offset. For example, width 20 at offset 1000
            // with stride 256 fills 1000..1019, then 1256..1275.
            for (; row < height; row++) {
                System.arraycopy(data, source, pixels, offset, width);
                source += width;
                offset += GameScreen.heroData.skillSheet.rowStride;
            }
            // Called only after a successful open and a full copy; a missing resource leaves the
            // sheet untouched.
            GameScreen.heroData.skillSheet.release();
        }
    }

    /**
     * Writes seven colors from bodyFrames, starting at index * 7, into entries 249..255 of palette
     * 1, right after the eight that applyArmPalette writes.
     */
    static final void applyBodyPalette(int index) {
        for (int i = 0; i < 7; i++) {
            GameScreen.palettes[1][i + 249] = GameScreen.bodyFrames[index * 7 + i];
        }
    }

    static void loadArmSprite(int frame) {
        HeroController player = GameScreen.heroData;
        HeroController hero = GameScreen.player;
        // Each zone owns a block of 100 image numbers.
        int base = (hero.zone - 1) * 100;
        int number;
        // Frames below 60 cycle through 20 images (zone 2, frame 45 gives 100 + 5 = 105). From 60
        // on, two images after the first 20 alternate every 10 frames (zone 1, frame 75 gives 20 +
        // (15 / 10 & 1) = 21).
        if (frame < 60) {
            number = base + frame % 20;
        } else {
            base += 20;
            number = base + ((frame - 60) / 10 & 1);
        }
        String name = "arm" + DataFileManager.formatIndex(number) + ".bm";
        // The arm image goes to sheet row 579, at column 235 for zone 1, 135 for zone 2 and 0
        // otherwise. The zone comes from player, but the image is written into heroData's sheet.
        int offset = player.skillSheet.rowStride * 579;
        if (hero.zone == 1) {
            offset += 235;
        } else if (hero.zone == 2) {
            offset += 135;
        }
        loadArmImage(name, offset);
    }

    /**
     * Handles the five shortcut keys for the current zone. It takes the first of masks 128, 512,
     * 1024, 1 and 2048 that was released, then acts on passiveSkills[key + (zone - 1) * 5] by its
     * kind: 4 uses an item, 5 uses a special item, 6 casts a skill. Zone 2 with the second key
     * uses slot 6.
     */
    private void useShortcut() {
        int[] skillAnims = {62, 86, 102};
        int[] comboBases = {0, 4, 16, 24};
        // Shortcuts are ignored in zone 0, while dying (13), in state 1 and on stages 103..111.
        if (zone != 0 && state != 13 && state != 1) {
            if (GameScreen.currentStage < 103 || GameScreen.currentStage > 111) {
                int key;
                if (GameEngine.isKeyReleased(128)) {
                    key = 0;
                } else if (GameEngine.isKeyReleased(512)) {
                    key = 1;
                } else if (GameEngine.isKeyReleased(1024)) {
                    key = 2;
                } else if (GameEngine.isKeyReleased(1)) {
                    key = 3;
                } else {
                    if (!GameEngine.isKeyReleased(2048)) {
                        return;
                    }
                    key = 4;
                }
                int slot = key + (zone - 1) * 5;
                int kind = CharacterStats.passiveSkills[slot].kind;
                int row = CharacterStats.passiveSkills[slot].index;
                int column = CharacterStats.passiveSkills[slot].count;
                // Kind 6 (skills) is ignored on the ladder, and an index of 0 marks an empty slot.
                if ((kind != 6 || state != 5) && row != 0) {
                    if (kind == 4) {
                        // With an active task, items whose owned entry is kind 4 with index 31 or
                        // 32 are refused with message 121 and sound 21 instead of being used.
                        if (GameScreen.activeTask != null && CharacterStats.ownedSkills[row][column].kind == 4 && (CharacterStats.ownedSkills[row][column].index == 31 || CharacterStats.ownedSkills[row][column].index == 32)) {
                            SoundManager2.queueSound(21);
                            GameScreen.showMessage(121, true);
                        } else {
                            Item2.useItem(row, column);
                        }
                    } else if (kind == 5) {
                        Item2.useSpecialItem(row, column);
                    } else if (kind == 6) {
                        // Per-zone start inside GameScreen.activeSkillItems: zone 1 at 0, zone 2
                        // at 12, zone 3 at 20. A slot's skill entry is found by adding its column.
                        int[] skillBases = {0, 0, 12, 20};
                        // A skill needs a count of at least 2 unless on an arena stage (121 and
                        // up), where the count may be lower and skillLevel falls back to 0.
                        if (CharacterStats.slotGrid[row][column].count >= 2 || GameScreen.currentStage >= 121) {
                            int cooldownRow = row - 1;
                            // slotLevels one row above the skill's row holds its remaining
                            // cooldown. A nonzero value silently blocks the cast.
                            if (CharacterStats.slotLevels[cooldownRow][column] == 0) {
                                Item2 skill = CharacterStats.slotGrid[cooldownRow + 1][column];
                                // MP (statTable[1]) is charged only on stages 2..120, at column 0
                                // of the skill's level row. A shortfall shows message 229 and
                                // aborts before any state change.
                                if (GameScreen.currentStage > 1 && GameScreen.currentStage < 121) {
                                    if (GameScreen.inventory.statTable[1].first < GameScreen.activeSkillItems[skillBases[zone] + column].levels[skill.count - 2][0]) {
                                        SoundManager2.queueSound(21);
                                        GameScreen.showMessage(229, true);
                                        return;
                                    }
                                    int remaining = GameScreen.inventory.statTable[1].first - GameScreen.activeSkillItems[skillBases[zone] + column].levels[skill.count - 2][0];
                                    // Clamps the stored MP at 0.
                                    if (remaining < 0) {
                                        GameScreen.inventory.statTable[1].first = 0;
                                    } else {
                                        GameScreen.inventory.statTable[1].first = remaining;
                                    }
                                }
                                // changeState(6) sets up a basic attack; the lines after it
                                // replace that setup with the skill's own animation and combo row.
                                changeState(6);
                                // Skill animations start at 62, 86 or 102 for zones 1..3, two ids
                                // per column (zone 2, column 3 gives 92). animFrame = -1 makes the
                                // next update start at frame 0.
                                int anim = skillAnims[zone - 1] + (column << 1);
                                if (animId != anim) {
                                    animId = anim;
                                    animFrame = 0;
                                }
                                animFrame = -1;
                                // Skill combo rows: zone 1 from 4, zone 2 from 16, zone 3 from 24,
                                // plus the column. These stay below the basic-attack rows that
                                // start at 32.
                                comboIndex = comboBases[zone] + column;
                                skillLevel = skill.count - 2;
                                if (skill.count < 2) {
                                    skillLevel = 0;
                                }
                                // Two queued sprites drawn 100 and 80 pixels above the hero. After
                                // each spawn the first entry of GameScreen.cursorActors gets the
                                // skill's animation id in its flags.
                                Mob.spawnQueued(skillSheet, 8, 118, 0, 4, subObjectPos, subObjectId - 100, 0);
                                GameScreen.cursorActors[0].flags = animId;
                                Mob.spawnQueued(GameScreen.music, 8, column, 0, 4, subObjectPos, subObjectId - 80, 0);
                                GameScreen.cursorActors[0].flags = animId;
                                // Starts the cooldown at column 3 of the level row plus one.
                                CharacterStats.slotLevels[cooldownRow][column] = GameScreen.activeSkillItems[skillBases[zone] + column].levels[skillLevel][3] + 1;
                                // Starts as the zone number. Only the listed columns replace it
                                // with an effect id above 100, so any other column spawns no
                                // effect. Zone 1 column 11 and zone 2 column 2 set flashActive
                                // instead.
                                int effect = GameScreen.player.zone;
                                if (effect == 1) {
                                    if (column == 1) {
                                        effect = 133;
                                    } else if (column == 6) {
                                        effect = 135;
                                    } else if (column == 8) {
                                        effect = 131;
                                    } else if (column == 10) {
                                        effect = 137;
                                    } else if (column == 11) {
                                        GameScreen.flashActive = true;
                                    }
                                } else if (effect == 2) {
                                    if (column == 3) {
                                        effect = 143;
                                    } else if (column == 4) {
                                        effect = 139;
                                    } else if (column == 6) {
                                        effect = 141;
                                    } else if (column == 2) {
                                        GameScreen.flashActive = true;
                                    }
                                }
                                GameScreen.effectTick = 0;
                                if (effect > 100) {
                                    // The facing variant is the next id, so effect 133 becomes 134
                                    // when moveDir is true.
                                    int effectId = effect + (moveDir ? 1 : 0);
                                    Mob.spawnQueued(skillSheet, 8, effectId, -1, 7, subObjectPos, subObjectId, 0);
                                }
                                // Cast sound id is zone * 100 + column + 1, so zone 3 column 4
                                // plays 305.
                                int sound = GameScreen.player.zone;
                                if (sound == 1) {
                                    sound = column + 101;
                                } else if (sound == 2) {
                                    sound = column + 201;
                                } else if (sound == 3) {
                                    sound = column + 301;
                                }
                                SoundManager2.queueSound(sound);
                                // When randomInt(100) returns below 20, a speech bubble picks one
                                // of six messages from 281 on. It is shown only if no bubble is
                                // running (frameTimer 0) and is given a frameTimer of 40.
                                if (DataFileManager.randomInt(100) < 20) {
                                    PlayerState bubble = GameScreen.playerState;
                                    int message = DataFileManager.randomInt(6) + 281;
                                    if (bubble.frameTimer == 0) {
                                        bubble.stepCount = message;
                                        bubble.frameTimer = 40;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if (state == 1 && GameEngine.isAnyKeyDown()) {
            SoundManager2.queueSound(21);
        }
    }

    final void loadAssets() {
        int j = 0;
        this.skillSheet = GameScreen.loadMapData("255");
        this.effectSprites = GameScreen.loadMapData("effect");
        this.eyeSprites = GameScreen.loadMapData("combo_00");
        this.cardSprites = GameScreen.loadMapData("item");
        this.npcSprites = GameScreen.loadMapData("buff_01");
        this.skillEffects = new SpriteAtlas[4];
        for (int i = 0; i < 4; ++i) {
            this.skillEffects[i] = GameScreen.loadMapData("skill_effect0" + i);
        }
        // Pack layout: one count byte, then little-endian 4-byte ints from offset 1. The loop
        // reads count − 1 values, so a count of 5 reads offsets 1, 5, 9 and 13 and leaves the last
        // array slot at 0.
        final byte[] posData = DataFileManager.readPackFile("skill_effect_pos.dat");
        final short entryCount = DataFileManager.readByteAsShort(posData, 0);
        int offset = 1;
        this.skillEffectPos = new int[entryCount];
        for (; j < entryCount - 1; ++j) {
            this.skillEffectPos[j] = DataFileManager.readIntLE(posData, offset);
            offset += 4;
        }
        GameScreen.loadHeroData();
        this.worldMapData = DataFileManager.readPackFile("worldmap.scd");
    }

    final void applyDamage(int damage, boolean changeState, boolean critical) {
        // Hit sound id is 30 + configBytes[5] * 2 + (x & 1). configBytes[5] of 1 with an odd x
        // plays 33.
        SoundManager2.queueSound((GameScreen.configBytes[5] << 1) + 30 + (this.subObjectPos & 1));
        GameScreen.sprites[11].setSequence(13);
        // Damage equal to the current HP is lethal. On stages above 1 the hero enters state 13 and
        // sound 23 plays; on stage 1 or below, HP is put back to 1 so the hero survives.
        if (GameScreen.inventory.statTable[0].first <= damage) {
            GameScreen.inventory.statTable[0].first = 0;
            if (GameScreen.currentStage > 1) {
                this.changeState(13);
                SoundManager2.queueSound(23);
            } else {
                GameScreen.inventory.statTable[0].first = 1;
            }
        } else {
            // The hurt state (12) is entered only when the caller asks for it; the HP loss applies
            // either way.
            if (changeState) {
                this.changeState(12);
            }
            GameScreen.inventory.statTable[0].first -= damage;
        }
        Mob.drawNumber(13, this.subObjectPos, this.subObjectId, damage, critical);
        // A critical hit shows card sprite 34 and starts vibration pattern 2 for 2 ticks. A normal
        // hit shows effect 13 plus randomInt(4).
        if (critical) {
            Mob.spawnQueued(this.cardSprites, 7, 34, -1, 3, this.subObjectPos, this.subObjectId - 16, 0);
        } else {
            Mob.spawnQueued(this.effectSprites, 7, DataFileManager.randomInt(4) + 13, -1, 3, this.subObjectPos, this.subObjectId - 16, 0);
        }
        if (critical) {
            SoundManager2.vibrateIndex = 2;
            SoundManager2.vibrateTimer = 2;
        }
    }

    /**
     * Places the hero on the portal tile whose type is portalId within the current animation
     * group, opens the matching portal mobs, and switches arena mode on or off depending on
     * whether the stage is 121 or higher. A portalGroup of 255 only logs an error.
     */
    final void enterPortal(boolean moveDir, int portalId) {
        int slot = 0;
        SpriteAtlas eyes = GameScreen.heroData.eyeSprites;
        if (GameScreen.portalGroup == 255) {
            DebugLog.error("Portal is wrong~~~");
        } else {
            this.lastTick = 0;
            this.actionTimeout = 0;
            // Four eye sprites are queued on layers 8..11 before the search.
            Mob.spawnQueued(eyes, 2, 30, -1, 8, 0, 0, 0);
            Mob.spawnQueued(eyes, 2, 31, -1, 9, 0, 0, 0);
            Mob.spawnQueued(eyes, 2, 20, -1, 10, 0, 0, 0);
            Mob.spawnQueued(eyes, 2, 20, -1, 11, 0, 0, 0);
            short group = GameScreen.portalGroup;
            Mob[] mobs = GameScreen.animGroups[group];
            // For tile type 51 on stages 61 and 68, the tile one row below the mob is matched.
            int offsetY = portalId == 51 && (GameScreen.currentStage == 61 || GameScreen.currentStage == 68) ? 16 : 0;
            // Only the last entryCount mobs of the group are scanned. A negative start is clamped
            // to 0 inside the loop, so a short group is scanned from its first mob.
            for (int i = GameScreen.animCountTable[group] - GameScreen.entryCount; i < GameScreen.animCountTable[group]; i++) {
                if (i < 0) {
                    i = 0;
                }
                int portalY = mobs[i].y + offsetY;
                int portalX = mobs[i].x;
                // The tile under a mob (y outside the map counts as 0) must equal portalId. If
                // several mobs match, the hero ends up at the last one scanned.
                if ((portalY < 0 ? 0 : portalY >= GameScreen.mapHeight2 ? 0 : GameScreen.tileAt(portalX, portalY)) == portalId) {
                    // Matching mobs of types 1..9 get tile flags 20 at the probed tile and are put
                    // into state 4 with wait 0, unless already there.
                    if (mobs[i].type != 0 && mobs[i].type < 10) {
                        GameScreen.setTileFlags(mobs[i].x, portalY, 20);
                        Mob portal = mobs[i];
                        if (portal.state != 4) {
                            portal.state = 4;
                            portal.wait = 0;
                        }
                    }
                    if (this.state != 25) {
                        this.changeState(0);
                    }
                    // The hero stands at the mob's x, on the ground found below the probed tile.
                    // Both history pairs are set to the same point, so the landing search in
                    // update sees no earlier fall.
                    int newX = mobs[i].x;
                    int newY = GameScreen.findGroundTile(mobs[i].x, portalY);
                    this.subObjectPos = newX;
                    this.subObjectId = newY;
                    this.cannonX = this.olderX = this.subObjectPos;
                    this.cannonY = this.olderY = this.subObjectId;
                    this.verticalSpeed = 0;
                    this.airTime = false;
                    this.moveDir = moveDir;
                } else if (mobs[i].type == 2) {
                    GameScreen.setTileFlags(mobs[i].x, mobs[i].y, 20);
                    Mob portal = mobs[i];
                    if (portal.state != 4) {
                        portal.state = 4;
                        portal.wait = 0;
                    }
                }
            }
            // Arena stages use zone 1 facing right. Entering the first time stores the real zone
            // in lastMap; stage 121 additionally resets the 15 passive slots, refills HP and MP
            // and sets up the starting skill items.
            if (GameScreen.currentStage >= 121) {
                if (!GameScreen.textTable.arenaMode) {
                    GameScreen.textTable.arenaMode = true;
                    GameScreen.lastMap = this.zone;
                    this.zone = 1;
                    this.moveDir = true;
                    if (GameScreen.currentStage == 121) {
                        GameScreen.lastMap = 1;
                        for (int j = 0; j < 15; j++) {
                            CharacterStats.passiveSkills[j].reset();
                        }
                        GameScreen.inventory.statTable[0].first = GameScreen.inventory.calcMaxHp();
                        GameScreen.inventory.statTable[1].first = GameScreen.inventory.getMaxMp();
                        DataFileManager.copyTileData(CharacterStats.playerSkills[4], CharacterStats.playerSkills[1]);
                        CharacterStats.reserveSkills[1].setItem(0, 0, 1, 0);
                        CharacterStats.ownedSkills[0][0].setItem(0, 20, 1, 0);
                        CharacterStats.ownedSkills[0][1].setItem(0, 40, 1, 0);
                    }
                    loadArmSprite(8);
                    this.setAction(0);
                    GameScreen.textTable.menuType = 4;
                    GameScreen.textTable.updateIcons(1, 0);
                    // The five zone-1 shortcuts are copied into passiveSkills[15..19], then
                    // replaced by skills on row 1. Slots 0 and 1 get columns 1 and 2; slots 2..4
                    // get columns 5..7. Icons 25..29 mirror the chosen columns.
                    for (; slot < 5; slot++) {
                        DataFileManager.copyTileInfo(CharacterStats.passiveSkills[slot + 15], CharacterStats.passiveSkills[slot]);
                        CharacterStats.passiveSkills[slot].kind = 6;
                        CharacterStats.passiveSkills[slot].index = 1;
                        int column;
                        if (slot < 2) {
                            column = slot + 1;
                        } else {
                            column = slot + 3;
                        }
                        CharacterStats.passiveSkills[slot].count = column & 0xff;
                        Item2.icons[slot + 25] = Item2.icons[column];
                    }
                } else {
                    this.zone = 1;
                    this.moveDir = true;
                    loadArmSprite(8);
                    this.setAction(0);
                    GameScreen.textTable.menuType = 4;
                    GameScreen.textTable.updateIcons(1, 0);
                    for (; slot < 5; slot++) {
                        DataFileManager.copyTileInfo(CharacterStats.passiveSkills[slot + 15], CharacterStats.passiveSkills[slot]);
                        CharacterStats.passiveSkills[slot].kind = 6;
                        CharacterStats.passiveSkills[slot].index = 1;
                        int column;
                        if (slot < 2) {
                            column = slot + 1;
                        } else {
                            column = slot + 3;
                        }
                        CharacterStats.passiveSkills[slot].count = column & 0xff;
                        Item2.icons[slot + 25] = Item2.icons[column];
                    }
                }
            } else if (GameScreen.textTable.arenaMode) {
                GameScreen.textTable.arenaMode = false;
                DataFileManager.copyTileInfo(CharacterStats.reserveSkills[1], CharacterStats.reserveSkills[4]);
                this.zone = GameScreen.lastMap & 0xff;
                this.moveDir = true;
                loadArmSprite(CharacterStats.reserveSkills[1].index);
                this.setAction(0);
                for (int j = 0; j < 5; j++) {
                    DataFileManager.copyTileInfo(CharacterStats.passiveSkills[j], CharacterStats.passiveSkills[j + 15]);
                    CharacterStats.passiveSkills[j + 15].kind = 0;
                }
                Item2.restoreShortcuts();
            } else {
                GameScreen.lastMap = 0;
            }
            // Runs on every path except the portalGroup 255 error.
            GameScreen.inventory.recomputeBonuses();
        }
    }

    final void resetState() {
        boolean facingRight = true;
        HeroController template = GameScreen.heroData;
        // These tables are shared by reference with GameScreen.heroData, not copied.
        skillSheet = template.skillSheet;
        effectSprites = template.effectSprites;
        eyeSprites = template.eyeSprites;
        cardSprites = template.cardSprites;
        comboFlags = template.comboFlags;
        tileFlags = template.tileFlags;
        comboTable = template.comboTable;
        comboMoveOffsets = template.comboMoveOffsets;
        // Fixed start point (39, 154). Both history pairs hold it after the next input pass, so no
        // fall is recorded on the first frame.
        this.cannonX = 39;
        this.cannonY = 154;
        int startX = this.cannonX;
        int startY = this.cannonY;
        subObjectPos = startX;
        subObjectId = startY;
        lastSkillIndex = 0;
        playerSkillIndex = 0;
        this.climbSpeed = 0;
        speedFraction = 0;
        walkSpeed = 0;
        state2 = 0;
        state = 0;
        attackCooldown = 0;
        idleFrameCount = 0;
        // With an equipped reserve skill, the zone is index % 60 / 20 + 1 (index 45 gives 45 / 20
        // + 1 = 3); otherwise it comes from configBytes[9].
        if (CharacterStats.reserveSkills[1].count > 0) {
            zone = CharacterStats.reserveSkills[1].index % 60 / 20 + 1;
        } else {
            zone = GameScreen.configBytes[9];
        }
        setAction(0);
        // The hero starts airborne with verticalSpeed 1, so update lifts it a pixel, bumps the
        // speed to 4 and then lets it fall onto the ground below the start point.
        airTime = true;
        comboIndex = 255;
        verticalSpeed = 1;
        // Faces false when starting in the right half of the map, true otherwise.
        moveDir = subObjectPos > GameScreen.mapWidth2 >> 1 ? false : facingRight;
        lastTiles = new int[5];
        lastTilesY = new int[5];
        tileCount = 0;
    }

    final void handleInput() {
        boolean fallback = false;
        // Parsed as (not state 1, not dying, and script below 100) or no key down. The body
        // therefore still runs in those states when no key is pressed, and the else-branch only
        // sees state 1 with a key down.
        if (state != 1 && state != 13 && GameScreen.currentScript < 100 || !GameEngine.isAnyKeyDown()) {
            // Mask 2129920 pauses and opens the menu. With soft key 1 the menu type becomes 12 and
            // the camera updates; without map data the game switches to state 8 and to screen 5
            // (menu 12) or 6.
            if (GameEngine.isKeyReleased(2129920)) {
                GameScreen.paused = true;
                GameScreen.textTable.dirty = true;
                GameScreen.textTable.reset();
                GameScreen.textTable.loadActionRow(0);
                if (GameEngine.isKeyReleased(IKey.KEY_SOFT1)) {
                    GameScreen.textTable.menuType = 12;
                    GameScreen.updateCamera2();
                }
                GameEngine.resetInput();
                BattleMenu menu = GameScreen.textTable;
                BattleMenu.clearState();
                if (GameScreen.mapData == null) {
                    GameScreen.switchState(8);
                    if (GameScreen.textTable.menuType == 12) {
                        GameEngine.switchScreen(5);
                    } else {
                        GameScreen.textTable.busy3 = false;
                        GameEngine.switchScreen(6);
                    }
                }
                GameScreen.cursorX = 0;
            } else {
                // Releasing actor 129 pauses and, without map data, opens the item shop as menu
                // type 15.
                if (GameEngine.isActorReleasing(129)) {
                    GameScreen.paused = true;
                    GameScreen.textTable.dirty = true;
                    GameScreen.textTable.reset();
                    GameScreen.textTable.loadActionRow(0);
                    GameEngine.resetInput();
                    BattleMenu menu = GameScreen.textTable;
                    BattleMenu.clearState();
                    if (GameScreen.mapData == null) {
                        GameScreen.switchState(8);
                        GameScreen.textTable.menuType = 15;
                        GameScreen.textTable.busy3 = true;
                        ItemShop.loadItems();
                    }
                    GameScreen.cursorX = 0;
                } else {
                    // Mask 16384 saves the game and shows message 32, except on stage 1 and stages
                    // 102..111, where it only plays sound 21. Both paths end this pass.
                    if (GameEngine.isKeyReleased(16384)) {
                        if (GameScreen.currentStage != 1 && (GameScreen.currentStage < 102 || GameScreen.currentStage > 111)) {
                            DataFileManager.saveMainState();
                            GameScreen.showMessage(32, true);
                            return;
                        }
                        int map = GameScreen.currentStage;
                        SoundManager2.queueSound(21);
                        return;
                    }
                    // Soft key 2 starts game state 202 through enterState and switchState(9),
                    // skipping the rest of the pass.
                    if (GameEngine.isKeyReleased(IKey.KEY_SOFT2)) {
                        GameScreen.enterState(202, 0);
                        GameScreen.switchState(9);
                        GameScreen.cursorX = 0;
                        return;
                    }
                }
                // Shifts the position history before any movement. update relies on cannonY being
                // the y from before this frame's climb and on olderY for the fall start.
                olderX = this.cannonX;
                olderY = cannonY;
                this.cannonX = subObjectPos;
                cannonY = this.subObjectId;
                // State 10 lasts one input pass: it is left here before the keys are read again.
                if (state == 10) {
                    changeState(0);
                }
                // States 0..4 can start an attack. Standing on tile 45 raises hitFlag unless
                // paused2 is set; with the flag, select enters state 10 instead of attacking.
                if (state <= 4) {
                    int x = subObjectPos;
                    int y = this.subObjectId;
                    if ((y < 0 ? 0 : y >= GameScreen.mapHeight2 ? 0 : GameScreen.tileAt(x, y)) == 45 && !GameScreen.paused2) {
                        GameScreen.hitFlag = true;
                    } else {
                        GameScreen.hitFlag = false;
                    }
                    if (GameEngine.isKeyReleased(IKey.KEY_SELECT)) {
                        int tileX = subObjectPos;
                        int tileY = this.subObjectId;
                        int tile = tileY < 0 ? 0 : tileY >= GameScreen.mapHeight2 ? 0 : GameScreen.tileAt(tileX, tileY);
                        if (GameScreen.hitFlag) {
                            changeState(10);
                        } else if (attackCooldown == 0) {
                            // Tile 45 without hitFlag means paused2 was set; starting the attack
                            // clears it.
                            if (tile == 45) {
                                GameScreen.paused2 = false;
                            }
                            changeState(6);
                            int speed = this.walkSpeed;
                            SpriteAtlas sprites = skillSheet;
                            int anim = animId;
                            short[] frames = sprites.frameCounts;
                            // Attack sound per zone: 0, 90, 91 or 92.
                            if (zone == 0) {
                                SoundManager2.queueSound(0);
                            } else if (zone == 1) {
                                SoundManager2.queueSound(90);
                            } else if (zone == 2) {
                                SoundManager2.queueSound(91);
                            } else if (zone == 3) {
                                SoundManager2.queueSound(92);
                            }
                        }
                    } else {
                        useShortcut();
                    }
                } else if (state != 5) {
                    // During an attack, a shortcut key whose slot is a skill is ignored while
                    // animId is below 154. Other kinds go through useShortcut, which reads the
                    // released keys again.
                    if (state == 6) {
                        int key = 255;
                        if (GameEngine.isKeyReleased(128)) {
                            key = 0;
                        } else if (GameEngine.isKeyReleased(512)) {
                            key = 1;
                        } else if (GameEngine.isKeyReleased(1024)) {
                            key = 2;
                        } else if (GameEngine.isKeyReleased(1)) {
                            key = 3;
                        } else if (GameEngine.isKeyReleased(2048)) {
                            key = 4;
                        }
                        if (key != 255 && zone != 0) {
                            int slot = key + (zone - 1) * 5;
                            if (CharacterStats.passiveSkills[slot].kind == 6 && animId < 154) {
                                return;
                            }
                            useShortcut();
                        }
                    }
                } else {
                    useShortcut();
                }
                switch (state) {
                    case 0:
                    case 10:
                        // Mask 786512 held, or mask 10 in the air. On the ground, facing follows
                        // the right key and walking (state 2) starts. In the air, the hero drifts
                        // 2 pixels per pass and is snapped back from wall tiles 10 and 11.
                        if (GameEngine.isKeyHeld(786512) || airTime && GameEngine.isKeyHeld(10)) {
                            if (!airTime) {
                                moveDir = GameEngine.isKeyHeld(IKey.KEY_RIGHT);
                            } else {
                                moveDir = GameEngine.isKeyHeld(524360);
                            }
                            if (airTime) {
                                lastSubPos = subObjectPos;
                                int movedX = DataFileManager.addOrSubtract(moveDir, subObjectPos, 2);
                                int keepY = this.subObjectId;
                                subObjectPos = movedX;
                                this.subObjectId = keepY;
                                int tileX = subObjectPos;
                                int tileY = this.subObjectId;
                                int tile;
                                if (tileY < 0) {
                                    tile = 0;
                                } else if (tileY >= GameScreen.mapHeight2) {
                                    tile = 0;
                                } else {
                                    tile = GameScreen.tileAt(tileX, tileY);
                                }
                                if (tile == 10 || tile == 11) {
                                    int snappedX = GameScreen.snapToGrid(subObjectPos, moveDir);
                                    int sameY = this.subObjectId;
                                    subObjectPos = snappedX;
                                    this.subObjectId = sameY;
                                }
                            } else {
                                changeState(2);
                            }
                        }
                        if (!GameEngine.isKeyReleased(IKey.KEY_SELECT)) {
                            if (GameEngine.isKeyHeld(IKey.KEY_UP)) {
                                int x = subObjectPos;
                                short aboveY = (short) (this.subObjectId - 16);
                                // Up with a ladder tile (1) one row above grabs it and places y at
                                // the row top minus 1 (y 150 gives 143). Otherwise up jumps with
                                // verticalSpeed 19 if the hero is on the ground.
                                if ((aboveY < 0 ? 0 : aboveY >= GameScreen.mapHeight2 ? 0 : GameScreen.tileAt(x, aboveY)) == 1) {
                                    changeState(5);
                                    jumpStart = false;
                                    int ladderY = (this.subObjectId & 0xfff0) - 1;
                                    subObjectPos = subObjectPos;
                                    this.subObjectId = ladderY;
                                    break;
                                }
                                int tileX = subObjectPos;
                                int tileY = this.subObjectId;
                                if (tileY >= 0 && tileY < GameScreen.mapHeight2) {
                                    GameScreen.tileAt(tileX, tileY);
                                }
                                if (!airTime) {
                                    setAction(5);
                                    airTime = true;
                                    verticalSpeed = 19;
                                    platform = null;
                                }
                                break;
                            }
                            if (GameEngine.isKeyHeld(IKey.KEY_DOWN)) {
                                int x = subObjectPos;
                                int belowY = this.subObjectId + 16;
                                // Down with a ladder one row below starts climbing down. The down
                                // animation is animId + 2 and y goes to the next row top plus 1 (y
                                // 150 gives 161).
                                if ((belowY < 0 ? 0 : belowY >= GameScreen.mapHeight2 ? 0 : GameScreen.tileAt(x, belowY)) == 1) {
                                    changeState(5);
                                    int downAnim = animId + 2;
                                    if (animId != downAnim) {
                                        animId = downAnim;
                                        animFrame = 0;
                                    }
                                    animFrame = -1;
                                    int ladderY = (this.subObjectId + 16 & 0xfff0) + 1;
                                    subObjectPos = subObjectPos;
                                    this.subObjectId = ladderY;
                                    break;
                                }
                                int tileX = subObjectPos;
                                int tileY = this.subObjectId;
                                int tile;
                                if (tileY < 0) {
                                    tile = 0;
                                } else if (tileY >= GameScreen.mapHeight2) {
                                    tile = 0;
                                } else {
                                    tile = GameScreen.tileAt(tileX, tileY);
                                }
                                int door;
                                // If the hero is not on a door tile (55..58), the tile 10 pixels
                                // toward the nearer column edge is checked instead (x 35, offset
                                // 3, checks x 25). That neighbour counts only if it is 51 or
                                // 55..58.
                                if (tile < 55 || tile > 58) {
                                    // also look at the neighbouring tile on the nearer side
                                    int sideX = subObjectPos;
                                    if ((sideX & 0xf) < 8) {
                                        sideX -= 10;
                                    } else {
                                        sideX += 10;
                                    }
                                    int sideY = this.subObjectId;
                                    if (sideY < 0) {
                                        door = 0;
                                    } else if (sideY >= GameScreen.mapHeight2) {
                                        door = 0;
                                    } else {
                                        door = GameScreen.tileAt(sideX, sideY);
                                    }
                                    if (door != 51 && (door < 55 || door > 58)) {
                                        door = tile;
                                    }
                                } else {
                                    door = tile;
                                }
                                // Down within 15 pixels of attackX, with both y values below the
                                // first row, starts a battle instead of using any door.
                                if (!GameScreen.battleActive && this.subObjectId >> 4 > 0 && GameScreen.attackY >> 4 > 0 && subObjectPos > GameScreen.attackX - 15 && subObjectPos < GameScreen.attackX + 15) {
                                    GameScreen.battleActive = true;
                                    return;
                                }
                                // Tile 50 needs level 80. The destination is slot 4 of
                                // actionTypes/actionArgs, and an all-zero stage and portal mean no
                                // exit. A valid exit starts state 14 with effect 12 and sound 27.
                                if (door == 50) {
                                    if (GameScreen.inventory.level >= 80) {
                                        GameScreen.nextStage = GameScreen.actionTypes[4];
                                        GameScreen.nextPortal = GameScreen.actionArgs[4];
                                        if (GameScreen.nextStage == 0 && GameScreen.nextPortal == 0) {
                                            return;
                                        }
                                        changeState(14);
                                        Mob.spawnQueued(this.effectSprites, 7, 12, -1, 3, subObjectPos, this.subObjectId, 0);
                                        SoundManager2.queueSound(27);
                                        return;
                                    }
                                    GameScreen.showMessage(117, true);
                                    SoundManager2.queueSound(21);
                                    return;
                                }
                                if (door == 51) {
                                    GameScreen.enterState(203, 1);
                                    GameScreen.switchState(9);
                                    return;
                                }
                                // Tile 52 uses destination slot 1 in the same way as tile 50,
                                // without the level check.
                                if (door == 52) {
                                    GameScreen.nextStage = GameScreen.actionTypes[1];
                                    GameScreen.nextPortal = GameScreen.actionArgs[1];
                                    if (GameScreen.nextStage == 0 && GameScreen.nextPortal == 0) {
                                        return;
                                    }
                                    changeState(14);
                                    Mob.spawnQueued(this.effectSprites, 7, 12, -1, 3, subObjectPos, this.subObjectId, 0);
                                    SoundManager2.queueSound(27);
                                    return;
                                }
                                if (door == 53) {
                                    // Each 48 pixels past x 112 selects the next stage from 103. x
                                    // 200 gives (88 / 48) = 1, so stage 104; x 100 truncates to 0,
                                    // so stage 103. Any stage after 103 needs bit (stage − 1) of
                                    // configBytes[50], the bit set when the previous stage was
                                    // cleared.
                                    int stage = (subObjectPos - 112) / 48;
                                    GameScreen.nextStage = (short) (stage + 103);
                                    GameScreen.nextPortal = 55;
                                    if (stage > 0) {
                                        byte cleared = GameScreen.configBytes[50];
                                        stage--;
                                        if ((1 << stage & cleared) == 0) {
                                            SoundManager2.queueSound(21);
                                            return;
                                        }
                                    }
                                    changeState(14);
                                    Mob.spawnQueued(this.effectSprites, 7, 12, -1, 3, subObjectPos, this.subObjectId, 0);
                                    SoundManager2.queueSound(27);
                                    return;
                                }
                                // Door tiles 55..58 map to destinations 0..3. A door matching
                                // hoverIndex while the hovered entity is in state 5 is refused
                                // with message 235 and vibration.
                                if (door >= 55 && door <= 58) {
                                    door -= 55;
                                    if (GameScreen.hoverIndex == door && GameScreen.hoveredEntity.state == 5) {
                                        GameScreen.showMessage(235, true);
                                        SoundManager2.vibrateIndex = 1;
                                        SoundManager2.vibrateTimer = 2;
                                        return;
                                    }
                                    GameScreen.nextStage = GameScreen.actionTypes[door];
                                    GameScreen.nextPortal = GameScreen.actionArgs[door];
                                    if (GameScreen.nextStage == 0 && GameScreen.nextPortal == 0) {
                                        return;
                                    }
                                    changeState(14);
                                    Mob.spawnQueued(this.effectSprites, 7, 12, -1, 3, subObjectPos, this.subObjectId, 0);
                                    // Leaving stages 103..110 sets that stage's cleared bit (stage
                                    // 105 sets bit 2, value 4) and saves 64 config bytes to slot
                                    // 0. This is the bit that tile 53 checks.
                                    if (GameScreen.currentStage >= 103 && GameScreen.currentStage <= 110) {
                                        GameScreen.configBytes[50] |= 1 << GameScreen.currentStage - 103;
                                        DataFileManager.saveSlot(0, GameScreen.configBytes, 64);
                                    }
                                    SoundManager2.queueSound(27);
                                    return;
                                }
                                // Tiles 61..63 refuse with message 235 and vibration.
                                if (door >= 61 && door <= 63) {
                                    GameScreen.showMessage(235, true);
                                    SoundManager2.vibrateIndex = 1;
                                    SoundManager2.vibrateTimer = 2;
                                    return;
                                }
                                break;
                            }
                            // Mask 10 on the ground jumps forward. Facing is true unless key 2 is
                            // held.
                            if (GameEngine.isKeyHeld(10) && !airTime) {
                                moveDir = !GameEngine.isKeyHeld(2) ? true : fallback;
                                airTime = true;
                                verticalSpeed = 19;
                                platform = null;
                                changeState(2);
                            }
                        }
                        break;
                    case 2:
                        {
                            int x = subObjectPos;
                            int y = this.subObjectId;
                            int tile = y < 0 ? 0 : y >= GameScreen.mapHeight2 ? 0 : GameScreen.tileAt(x, y);
                            if (!GameEngine.isKeyReleased(IKey.KEY_SELECT)) {
                                // While walking, up over a ladder grabs it. The break skips the
                                // walking checks even if up is not held.
                                if (tile == 1) {
                                    if (GameEngine.isKeyHeld(IKey.KEY_UP)) {
                                        changeState(5);
                                        jumpStart = false;
                                    }
                                    break;
                                }
                                if (!airTime) {
                                    // Each update on the ground with a direction held counts up
                                    // idleFrameCount and keeps the walk animation. In the air,
                                    // mask 786522 can only turn the hero.
                                    if (GameEngine.isKeyHeld(786512)) {
                                        idleFrameCount++;
                                        moveDir = GameEngine.isKeyHeld(IKey.KEY_RIGHT);
                                        setAction(1);
                                    }
                                } else if (GameEngine.isKeyHeld(786522)) {
                                    moveDir = GameEngine.isKeyHeld(524360);
                                }
                                // A jump from walking keeps forward speed 5 with fraction 3,
                                // unlike the standing jump.
                                if (GameEngine.isKeyHeld(IKey.KEY_UP)) {
                                    if (!airTime) {
                                        setAction(5);
                                        this.walkSpeed = 5;
                                        speedFraction = 3;
                                        airTime = true;
                                        verticalSpeed = 19;
                                        platform = null;
                                    }
                                    break;
                                }
                                // Releasing every key in mask 983380 on the ground stops the walk.
                                if (!GameEngine.isKeyHeld(983380) && !airTime) {
                                    changeState(0);
                                }
                            }
                            break;
                        }
                    case 3:
                        // While falling, up over a ladder tile catches it; direction keys only
                        // turn the hero.
                        if (GameEngine.isKeyHeld(IKey.KEY_UP)) {
                            int x = subObjectPos;
                            int y = this.subObjectId;
                            if ((y < 0 ? 0 : y >= GameScreen.mapHeight2 ? 0 : GameScreen.tileAt(x, y)) == 1) {
                                changeState(5);
                                jumpStart = false;
                            }
                            break;
                        }
                        if (GameEngine.isKeyHeld(786512)) {
                            moveDir = GameEngine.isKeyHeld(IKey.KEY_RIGHT);
                        }
                        break;
                    case 4:
                        // Walking on a platform reuses changeState(2) for its speed of 7, then
                        // puts the state straight back to 4 so update keeps checking the platform
                        // range.
                        if (GameEngine.isKeyHeld(786512) && this.walkSpeed == 0) {
                            changeState(2);
                            state = 4;
                            moveDir = GameEngine.isKeyHeld(IKey.KEY_RIGHT);
                        }
                        // A jump from the platform clears it. With speed, the hero moves in state
                        // 2; standing, it returns to state 0 with the jump animation.
                        if (GameEngine.isKeyHeld(IKey.KEY_UP)) {
                            if (!airTime) {
                                airTime = true;
                                verticalSpeed = 19;
                                platform = null;
                                if (this.walkSpeed != 0) {
                                    changeState(2);
                                    break;
                                }
                                changeState(0);
                                setAction(5);
                            }
                            break;
                        }
                        if (GameEngine.isKeyHeld(10)) {
                            if (!airTime) {
                                moveDir = GameEngine.isKeyHeld(8);
                                airTime = true;
                                verticalSpeed = 19;
                                platform = null;
                                changeState(2);
                            }
                            break;
                        }
                        // With no key down, the hero returns to the standing setup of state 4
                        // unless already in the idle sequence.
                        if (!GameEngine.isAnyKeyDown()) {
                            int anim = animId;
                            SpriteAtlas sprites = skillSheet;
                            int weapon = zone;
                            if (anim != sprites.sequenceSteps[weapon][0]) {
                                changeState(4);
                            }
                        }
                        break;
                    case 5:
                        // A direction key drops the hero off the ladder into the fall state,
                        // facing that way.
                        if (GameEngine.isKeyHeld(786512)) {
                            changeState(3);
                            moveDir = GameEngine.isKeyHeld(IKey.KEY_RIGHT);
                            break;
                        }
                        if (GameEngine.isKeyHeld(IKey.KEY_UP)) {
                            if (animId != 31) {
                                animId = 31;
                                animFrame = 0;
                            }
                            this.climbSpeed = -4;
                            break;
                        }
                        // walkSpeed counts the updates down has been held: the first two descend 2
                        // pixels per update (animation 32), and from the third on 6 (animation
                        // 33).
                        if (GameEngine.isKeyHeld(IKey.KEY_DOWN)) {
                            if (++this.walkSpeed > 2) {
                                if (animId != 33) {
                                    animId = 33;
                                    animFrame = 0;
                                }
                                this.climbSpeed = 6;
                                break;
                            }
                            if (animId != 32) {
                                animId = 32;
                                animFrame = 0;
                            }
                            this.climbSpeed = 2;
                            break;
                        }
                        if (GameEngine.isKeyHeld(10)) {
                            moveDir = GameEngine.isKeyHeld(8);
                            airTime = true;
                            verticalSpeed = 19;
                            platform = null;
                            changeState(2);
                            break;
                        }
                        // No key stops climbing with animation 30 and clears the hold counter and
                        // speeds.
                        if (!GameEngine.isAnyKeyDown()) {
                            if (animId != 30) {
                                animId = 30;
                                animFrame = 0;
                            }
                            this.climbSpeed = 0;
                            speedFraction = 0;
                            this.walkSpeed = 0;
                        }
                        break;
                    case 6:
                        if (GameEngine.isKeyReleased(IKey.KEY_SELECT)) {
                            int anim = animId;
                            SpriteAtlas sprites = skillSheet;
                            int weapon = zone;
                            // A new hit can be queued only once the attack animation (sequence 2
                            // or later) is showing. The lowest set flag bit picks the threshold:
                            // bit 0 needs frame 2 on the first hit and above 2 on later ones, bit
                            // 1 above 3, bit 2 above 4, bit 3 above 5.
                            if (anim >= sprites.sequenceSteps[weapon][2]) {
                                // the combo flags decide from which frame the next hit may be queued
                                int flags = DataFileManager.readIntLE(comboFlags[comboIndex], 0) >> 2;
                                if ((flags & 1) == 1) {
                                    int current = animId;
                                    SpriteAtlas atlas = skillSheet;
                                    int type = zone;
                                    if (current == atlas.sequenceSteps[type][2]) {
                                        if (animFrame >= 2) {
                                            queuedState = 6;
                                        }
                                        break;
                                    }
                                    if (animFrame > 2) {
                                        queuedState = 6;
                                    }
                                    break;
                                }
                                if ((flags & 2) == 2) {
                                    if (animFrame > 3) {
                                        queuedState = 6;
                                    }
                                    break;
                                }
                                if ((flags & 4) == 4) {
                                    if (animFrame > 4) {
                                        queuedState = 6;
                                    }
                                    break;
                                }
                                if ((flags & 8) == 8 && animFrame > 5) {
                                    queuedState = 6;
                                }
                            }
                        }
                        break;
                    case 11:
                        // Any key except down while seated (animation 18) starts the stand-up
                        // animation 20; update finishes the move.
                        if (GameEngine.isAnyKeyDown() && !GameEngine.isKeyHeld(IKey.KEY_DOWN) && animId == 18 && animId != 20) {
                            animId = 20;
                            animFrame = 0;
                        }
                        break;
                    case 25:
                        if (GameEngine.isAnyKeyDown()) {
                            changeState(0);
                        }
                        break;
                    default:
                        break;
                }
                // Down on the ground in states 0..2 or 4 sits the hero down. This runs after the
                // switch, so it can override a state chosen above.
                if (GameEngine.isKeyHeld(IKey.KEY_DOWN) && !airTime && (state <= 2 || state == 4)) {
                    changeState(11);
                }
            }
        } else if (state == 1) {
            SoundManager2.queueSound(21);
        }
    }

    final void update() {
        // Any exception is printed and ends this update, leaving the state as far as it got.
        try {
            int canStepOff = 1;
            int tile = 0;
            int speed = this.walkSpeed;
            int startFrame = animFrame;
            // speed is a local copy, so the fraction's extra pixel never changes walkSpeed itself.
            if (speedFraction > 10) {
                speed++;
                speedFraction -= 10;
            }
            SpriteAtlas sprites = skillSheet;
            int anim = animId;
            int sequence = (moveDir ? 1 : 0) + anim;
            // Element counts are read as unsigned bytes. A count of 6 plays frames 0..5, then 0.
            if ((sprites.elementCounts[sequence] & 0xff) <= ++animFrame) {
                animFrame = 0;
            }
            if (attackCooldown != 0) {
                attackCooldown--;
            }
            if (airTime) {
                int oldSpeed = verticalSpeed;
                int newY = this.subObjectId - verticalSpeed;
                subObjectPos = subObjectPos;
                this.subObjectId = newY;
                // y moves by the old speed, then gravity lowers it by 4; −1..−3 become +4, −4
                // becomes −5, and the floor is −29. A jump at 19 rises 19, 15, 11, 7, 3, 4 and 0
                // pixels, then falls 5, 9, 13 and so on.
                if (!jumpStart) {
                    verticalSpeed -= 4;
                    if (verticalSpeed < 0 && verticalSpeed > -4) {
                        verticalSpeed = 4;
                    } else if (verticalSpeed == -4) {
                        verticalSpeed = -5;
                    }
                    if (verticalSpeed < -29) {
                        verticalSpeed = -29;
                    }
                } else {
                    verticalSpeed -= 2;
                    if (verticalSpeed < -24) {
                        verticalSpeed = -24;
                    }
                }
                // On the update the speed turns negative, non-attack states switch to the falling
                // variant of the jump animation.
                if (state != 6 && oldSpeed >= 0 && verticalSpeed < 0) {
                    setAction(5);
                    int fallAnim = animId + 2;
                    if (animId != fallAnim) {
                        animId = fallAnim;
                        animFrame = 0;
                    }
                }
                int x = subObjectPos;
                int y = this.subObjectId;
                int below;
                if (y < 0) {
                    below = 0;
                } else if (y >= GameScreen.mapHeight2) {
                    below = 0;
                } else {
                    below = GameScreen.tileAt(x, y);
                }
                if (verticalSpeed < 0) {
                    // Non-attack falls hold the animation at frame 5 or earlier.
                    if (state != 6 && animFrame > 5) {
                        animFrame = 5;
                    }
                    // walk up through every row crossed since the last frames, looking for ground
                    int probeY = this.subObjectId;
                    // Probes y and each row above it back to olderY's row, rows + 1 tiles in all:
                    // olderY 140 and y 180 give rows 3 and probes at 180, 164, 148 and 132.
                    int rows = (this.subObjectId >> 4) - (olderY >> 4);
                    int row = 0;
                    while (true) {
                        if (below >= 20) {
                            int groundY;
                            // Tiles above 30 use the same height as tile 20 (row top + 8). The
                            // hero lands when olderY is at or above that height and the current y
                            // at or below it; olderY 140 and y 158 over tile 21 in row 144 land at
                            // 157.
                            if (below <= 22) {
                                groundY = (new int[]{8, 13, 4})[below & 3] + (probeY & 0xfff0);
                            } else if (below <= 30) {
                                groundY = slopeOffset(subObjectPos, probeY, below);
                            } else {
                                groundY = (new int[]{8, 13, 4})[0] + (probeY & 0xfff0);
                            }
                            if (olderY <= groundY && this.subObjectId >= groundY) {
                                subObjectPos = subObjectPos;
                                this.subObjectId = probeY;
                                int landSpeed = this.walkSpeed + speedFraction / 10;
                                verticalSpeed = 0;
                                airTime = false;
                                jumpStart = false;
                                // States above 3 other than 6 stop after the landing flags are
                                // cleared, with no step or snap.
                                if (state > 3 && state != 6) {
                                    break;
                                }
                                // Landing while walking steps forward by the landing speed. If
                                // that leaves cannonX's column, the hero is put at that column's
                                // center (cannonX 100 gives 104) and stepped 7 pixels.
                                if (state == 2) {
                                    lastSubPos = subObjectPos;
                                    int movedX = DataFileManager.addOrSubtract(moveDir, subObjectPos, landSpeed);
                                    int keepY = this.subObjectId;
                                    subObjectPos = movedX;
                                    this.subObjectId = keepY;
                                    if ((subObjectPos & 0xfff0) != (cannonX & 0xfff0)) {
                                        int centerX = (cannonX & 0xfff0) + 8;
                                        int sameY = this.subObjectId;
                                        subObjectPos = centerX;
                                        this.subObjectId = sameY;
                                        lastSubPos = subObjectPos;
                                        int stepX = DataFileManager.addOrSubtract(moveDir, subObjectPos, 7);
                                        int stepY = this.subObjectId;
                                        subObjectPos = stepX;
                                        this.subObjectId = stepY;
                                    }
                                }
                                // An attack that has not wrapped its animation stays in state 6
                                // and only loses horizontal speed. Every other landing returns to
                                // idle.
                                if (state == 6 && animFrame >= startFrame) {
                                    speedFraction = 0;
                                    this.walkSpeed = 0;
                                } else {
                                    changeState(0);
                                    speedFraction = 0;
                                }
                                int snapX = subObjectPos;
                                int snapY = this.subObjectId;
                                boolean dir = moveDir;
                                int snappedY = snapToTile(snapX, snapY);
                                subObjectPos = subObjectPos;
                                this.subObjectId = snappedY;
                                break;
                            }
                        }
                        probeY -= 16;
                        int probeX = subObjectPos;
                        if (probeY < 0) {
                            below = 0;
                        } else if (probeY >= GameScreen.mapHeight2) {
                            below = 0;
                        } else {
                            below = GameScreen.tileAt(probeX, probeY);
                        }
                        int nextRow = row + 1;
                        if (row >= rows) {
                            break;
                        }
                        row = nextRow;
                    }
                }
            }
            switch (state) {
                case 2:
                    {
                        // While walking on the ground, tile 41 pushes −3 and tile 42 pushes +3
                        // through addOrSubtract with the facing, before the normal step. Tile 40
                        // does not push.
                        if (speed != 0 && !airTime) {
                            int x = subObjectPos;
                            int y = this.subObjectId;
                            int conveyor;
                            if (y < 0) {
                                conveyor = 0;
                            } else if (y >= GameScreen.mapHeight2) {
                                conveyor = 0;
                            } else {
                                conveyor = GameScreen.tileAt(x, y);
                            }
                            if (conveyor >= 40 && conveyor <= 42 && conveyor != 40) {
                                lastSubPos = subObjectPos;
                                boolean dir = moveDir;
                                int pushX = subObjectPos;
                                conveyor -= 41;
                                int movedX = DataFileManager.addOrSubtract(dir, pushX, (new short[]{-3, 3})[conveyor]);
                                int keepY = this.subObjectId;
                                subObjectPos = movedX;
                                this.subObjectId = keepY;
                            }
                        }
                        lastSubPos = subObjectPos;
                        int movedX = DataFileManager.addOrSubtract(moveDir, subObjectPos, speed);
                        int keepY = this.subObjectId;
                        subObjectPos = movedX;
                        this.subObjectId = keepY;
                        int x = subObjectPos;
                        int y = this.subObjectId;
                        int current;
                        if (y < 0) {
                            current = 0;
                        } else if (y >= GameScreen.mapHeight2) {
                            current = 0;
                        } else {
                            current = GameScreen.tileAt(x, y);
                        }
                        // On the ground, tile 18 means the surface is one row up and tile 19 one
                        // row down. The tile found there is snapped as in snapToTile, and anything
                        // below 10 starts a fall. When the shifted row is outside the map, tile
                        // stays 0 and the hero falls.
                        if (!airTime) {
                            if (current == 18) {
                                y -= 16;
                                if (y >= 0 && y < GameScreen.mapHeight2) {
                                    tile = GameScreen.tileAt(x, y);
                                }
                            } else if (current == 19) {
                                y += 16;
                                if (y >= 0 && y < GameScreen.mapHeight2) {
                                    tile = GameScreen.tileAt(x, y);
                                }
                            } else {
                                tile = current;
                            }
                            if (tile >= 20 && tile < 23) {
                                int groundY = (y & 0xfff0) + (new int[]{8, 13, 4})[tile & 3];
                                subObjectPos = subObjectPos;
                                this.subObjectId = groundY;
                            } else if (tile > 30) {
                                int groundY = GameScreen.findGroundTile(x, y);
                                subObjectPos = subObjectPos;
                                this.subObjectId = groundY;
                            } else if (tile >= 23 && tile <= 30) {
                                int slopeY = slopeOffset(x, y, tile);
                                subObjectPos = subObjectPos;
                                this.subObjectId = slopeY;
                            } else if (tile < 10) {
                                changeState(3);
                            }
                        } else {
                            tile = current;
                        }
                        // Wall tiles 10 and 11 push the hero back onto the grid in the walking
                        // direction, both on the ground and in the air.
                        if (tile != 10 && tile != 11) {
                            break;
                        }
                        int snappedX = GameScreen.snapToGrid(subObjectPos, moveDir);
                        int sameY = this.subObjectId;
                        subObjectPos = snappedX;
                        this.subObjectId = sameY;
                        break;
                    }
                case 3:
                    {
                        // Falling keeps the horizontal speed and is stopped only by wall tiles.
                        // Landing is handled by the gravity block above.
                        lastSubPos = subObjectPos;
                        int movedX = DataFileManager.addOrSubtract(moveDir, subObjectPos, speed);
                        int keepY = this.subObjectId;
                        subObjectPos = movedX;
                        this.subObjectId = keepY;
                        int x = subObjectPos;
                        int y = this.subObjectId;
                        if (y >= 0 && y < GameScreen.mapHeight2) {
                            tile = GameScreen.tileAt(x, y);
                        }
                        if (tile != 10 && tile != 11) {
                            break;
                        }
                        int snappedX = GameScreen.snapToGrid(subObjectPos, moveDir);
                        int sameY = this.subObjectId;
                        subObjectPos = snappedX;
                        this.subObjectId = sameY;
                        break;
                    }
                case 4:
                    {
                        lastSubPos = subObjectPos;
                        int movedX = DataFileManager.addOrSubtract(moveDir, subObjectPos, speed);
                        int keepY = this.subObjectId;
                        subObjectPos = movedX;
                        this.subObjectId = keepY;
                        // Inside the platform range nothing else is checked.
                        if (subObjectPos >= playerSkillIndex && subObjectPos <= lastSkillIndex) {
                            break;
                        }
                        Mob standing = this.platform;
                        int edgeY;
                        if (standing != null && standing.type >= 60 && standing.type <= 69) {
                            edgeY = this.subObjectId - 8;
                        } else {
                            edgeY = this.subObjectId;
                        }
                        int map = GameScreen.currentStage;
                        // Stepping off a platform onto ground is allowed only on stages 56..58 and
                        // 69..72; elsewhere leaving the range always starts a fall.
                        if ((map < 56 || map > 58) && (map < 69 || map > 72)) {
                            canStepOff = 0;
                        }
                        // Probes 8 pixels past whichever edge was crossed: x below a left bound of
                        // 200 probes x 192.
                        int edgeX = subObjectPos < playerSkillIndex ? playerSkillIndex - 8 : lastSkillIndex + 8;
                        if (edgeY >= 0 && edgeY < GameScreen.mapHeight2) {
                            tile = GameScreen.tileAt(edgeX, edgeY);
                        }
                        if (canStepOff != 0 && tile >= 20) {
                            changeState(2);
                            airTime = false;
                            verticalSpeed = 0;
                            this.platform = null;
                            // Tiles 20..22 use the flat height table at edgeY; higher tiles go
                            // through snapToTile.
                            this.subObjectId = tile < 23 ? (new int[]{8, 13, 4})[tile & 3] + (edgeY & 0xfff0) : snapToTile(subObjectPos, edgeY);
                            break;
                        }
                        changeState(3);
                        break;
                    }
                case 5:
                    {
                        int climbedY = this.subObjectId + this.climbSpeed;
                        subObjectPos = subObjectPos;
                        this.subObjectId = climbedY;
                        int x = subObjectPos;
                        int y = this.subObjectId;
                        if (y >= 0 && y < GameScreen.mapHeight2) {
                            tile = GameScreen.tileAt(x, y);
                        }
                        // Climbing off the top or bottom of the ladder lands on tiles 20..22 or
                        // above 30. Any other tile starts a fall with no horizontal speed.
                        if (tile != 1) {
                            changeState(0);
                            if (tile >= 20 && tile < 23) {
                                int rowY = this.subObjectId & 0xfff0;
                                int groundY = (new int[]{8, 13, 4})[tile & 3] + rowY;
                                subObjectPos = subObjectPos;
                                this.subObjectId = groundY;
                                break;
                            }
                            if (tile > 30) {
                                int groundY = (this.subObjectId & 0xfff0) + (new int[]{8, 13, 4})[0];
                                subObjectPos = subObjectPos;
                                this.subObjectId = groundY;
                                break;
                            }
                            changeState(3);
                            speedFraction = 0;
                            this.walkSpeed = 0;
                            break;
                        }
                        // An unchanged y since the input pass means the hero is resting on the
                        // ladder.
                        if (cannonY == this.subObjectId) {
                            // resting on a ladder slowly restores HP and MP
                            if ((idleFrameCount & 8) != 0) {
                                // Effects appear on updates where bit 3 of the counter is set
                                // (counts 8..15 and 24..29).
                                Mob.spawnQueued(this.effectSprites, 7, DataFileManager.randomInt(6) + 6, -1, 1, subObjectPos, this.subObjectId, 0);
                            }
                            // Every 30 resting updates, HP and MP each regain 2% of their maximum,
                            // capped at it. A max HP of 500 gives 10.
                            if (++idleFrameCount > 29) {
                                idleFrameCount = 0;
                                GameScreen.inventory.statTable[0].first += GameScreen.inventory.calcMaxHp() * 2 / 100;
                                if (GameScreen.inventory.statTable[0].first > GameScreen.inventory.calcMaxHp()) {
                                    GameScreen.inventory.statTable[0].first = GameScreen.inventory.calcMaxHp();
                                }
                                GameScreen.inventory.statTable[1].first += GameScreen.inventory.getMaxMp() * 2 / 100;
                                if (GameScreen.inventory.statTable[1].first > GameScreen.inventory.getMaxMp()) {
                                    GameScreen.inventory.statTable[1].first = GameScreen.inventory.getMaxMp();
                                }
                            }
                            break;
                        }
                        idleFrameCount = 0;
                        break;
                    }
                case 6:
                    {
                        int probeX = subObjectPos;
                        lastSubPos = subObjectPos;
                        int movedX = DataFileManager.addOrSubtract(moveDir, subObjectPos, speed);
                        int keepY = this.subObjectId;
                        subObjectPos = movedX;
                        this.subObjectId = keepY;
                        // idleFrameCount follows animFrame one step behind; once the animation
                        // wraps, animFrame falls below it. The per-frame combo push applies only
                        // before that wrap.
                        if (animFrame >= idleFrameCount) {
                            lastSubPos = subObjectPos;
                            int pushedX = DataFileManager.addOrSubtract(moveDir, subObjectPos, comboMoveOffsets[comboIndex][animFrame]);
                            int sameY = this.subObjectId;
                            subObjectPos = pushedX;
                            this.subObjectId = sameY;
                        }
                        // The walk checks the column of the old x first and then each column up to
                        // the new one, 16 pixels at a time, so a fast step cannot skip a floor
                        // edge or wall.
                        int column = probeX >> 4;
                        int targetColumn = subObjectPos >> 4;
                        boolean right;
                        if (probeX < subObjectPos) {
                            right = true;
                        } else {
                            right = false;
                        }
                        // check every column passed during this frame's movement
                        while (true) {
                            int y = this.subObjectId;
                            int cell;
                            if (y < 0) {
                                cell = 0;
                            } else if (y >= GameScreen.mapHeight2) {
                                cell = 0;
                            } else {
                                cell = GameScreen.tileAt(probeX, y);
                            }
                            // Tile 18 lifts the hero to one pixel above the row top.
                            if (cell == 18) {
                                int raisedY = (this.subObjectId & 0xfff0) - 1;
                                subObjectPos = subObjectPos;
                                this.subObjectId = raisedY;
                            } else if (cell == 19) {
                                // On tile 19, skill combos (rows below 32) start falling; basic
                                // hits step down a row to (y | 0xf) + 16, so y 150 becomes 175.
                                if (comboIndex < 32) {
                                    if (!airTime) {
                                        airTime = true;
                                        verticalSpeed = 0;
                                    }
                                } else {
                                    int loweredY = (this.subObjectId | 0xf) + 16;
                                    subObjectPos = subObjectPos;
                                    this.subObjectId = loweredY;
                                }
                            } else {
                                if (cell == 10 || cell == 11) {
                                    int snappedX = GameScreen.snapToGrid(probeX, right);
                                    int sameY = this.subObjectId;
                                    subObjectPos = snappedX;
                                    this.subObjectId = sameY;
                                    break;
                                }
                                // Tiles below 18 with no platform underneath start a fall from
                                // speed 0.
                                if (cell < 18 && !airTime && this.platform == null) {
                                    airTime = true;
                                    verticalSpeed = 0;
                                }
                            }
                            if (column == targetColumn) {
                                break;
                            }
                            column = DataFileManager.addOrSubtract(right, column, 1);
                            lastSubPos = probeX;
                            probeX = DataFileManager.addOrSubtract(right, probeX, 16);
                        }
                        int groundX = subObjectPos;
                        int groundY = this.subObjectId;
                        if (groundY >= 0 && groundY < GameScreen.mapHeight2) {
                            tile = GameScreen.tileAt(groundX, groundY);
                        }
                        if (tile >= 20 && tile < 23) {
                            int rowY = this.subObjectId & 0xfff0;
                            int surfaceY = (new int[]{8, 13, 4})[tile & 3] + rowY;
                            subObjectPos = subObjectPos;
                            this.subObjectId = surfaceY;
                        } else if (tile > 30) {
                            int surfaceY = GameScreen.findGroundTile(groundX, groundY);
                            subObjectPos = subObjectPos;
                            this.subObjectId = surfaceY;
                        } else if (tile >= 23 && tile <= 30) {
                            int slopeY = slopeOffset(groundX, groundY, tile);
                            subObjectPos = subObjectPos;
                            this.subObjectId = slopeY;
                        }
                        // Leaving the platform range mid-attack drops the platform, clears the
                        // range and starts a fall.
                        if (this.platform != null && playerSkillIndex < lastSkillIndex && (subObjectPos < playerSkillIndex || subObjectPos > lastSkillIndex)) {
                            this.platform = null;
                            airTime = true;
                            verticalSpeed = 0;
                            lastSkillIndex = 0;
                            playerSkillIndex = 0;
                        }
                        if (airTime) {
                            // In the air the animation holds at the previous frame instead of
                            // wrapping. animFrame then trails the counter, so the end test below
                            // still fires.
                            if (animFrame < startFrame) {
                                animFrame = startFrame;
                            }
                        } else {
                            // Heavy hits shake the screen for 5 ticks on one frame: animation 64
                            // on frame 5, 90 on frame 9, 110 on frame 12.
                            if (animId == 64) {
                                if (animFrame == 5) {
                                    GameScreen.shakeTimer = 5;
                                }
                            } else if (animId == 90) {
                                if (animFrame == 9) {
                                    GameScreen.shakeTimer = 5;
                                }
                            } else if (animId == 110 && animFrame == 12) {
                                GameScreen.shakeTimer = 5;
                            }
                            short shake = (short) GameScreen.shakeTimer;
                        }
                        // End of the hit's animation. A queued hit moves to the next sequence and
                        // combo row; reaching the third sequence after the first attack (+6) wraps
                        // back to the first hit, giving a three-hit loop. Without a queue, a fall
                        // sets state 3 directly so speed is kept, a platform start returns to
                        // state 4, and a hero at rest goes idle. While rising, the hero stays in
                        // state 6.
                        if (animFrame < idleFrameCount++) {
                            if (queuedState == 6) {
                                int nextAnim = animId + 2;
                                if (animId != nextAnim) {
                                    animId = nextAnim;
                                    animFrame = 0;
                                }
                                comboIndex++;
                                queuedState = 0;
                                idleFrameCount = 0;
                                int current = animId;
                                SpriteAtlas atlas = skillSheet;
                                int type = zone;
                                if (current >= atlas.sequenceSteps[type][2] + 6) {
                                    setAction(2);
                                    comboIndex = (zone - 1) * 3 + 32;
                                }
                                if (zone == 1) {
                                    SoundManager2.queueSound(90);
                                } else if (zone == 2) {
                                    SoundManager2.queueSound(91);
                                } else if (zone == 3) {
                                    SoundManager2.queueSound(92);
                                }
                            } else if (verticalSpeed < 0) {
                                state = 3;
                                setAction(5);
                                int fallAnim = animId + 2;
                                if (animId != fallAnim) {
                                    animId = fallAnim;
                                    animFrame = 0;
                                }
                                this.platform = null;
                            } else if (state2 == 4) {
                                state = 4;
                                setAction(0);
                            } else if (verticalSpeed == 0) {
                                changeState(0);
                            }
                            GameScreen.cameraFollow = true;
                        }
                        break;
                    }
                case 7:
                case 8:
                case 9:
                    // States 7..9 play a sound every 8 updates (4 in state 8, 24 otherwise) and
                    // return to idle after 34 updates.
                    if ((++idleFrameCount & 7) == 0) {
                        if (state == 8) {
                            SoundManager2.queueSound(4);
                        } else {
                            SoundManager2.queueSound(24);
                        }
                    }
                    if (idleFrameCount > 33) {
                        changeState(0);
                    }
                    break;
                case 11:
                    // From the second update on, each animation wrap advances the sitting
                    // sequence: 16 (sitting down) becomes 18 (seated), and 20 (standing up) ends
                    // the state. tile is still 0 in this state, so without a platform the hero
                    // returns to state 0.
                    if (idleFrameCount++ > 0 && animFrame == 0) {
                        if (animId == 16) {
                            if (animId != 18) {
                                animId = 18;
                                animFrame = 0;
                            }
                            idleFrameCount = 0;
                        } else if (animId == 20) {
                            changeState(this.platform != null ? 4 : tile);
                        }
                    }
                    if (animId == 18) {
                        // Seated regen runs only when not paused and no script is active: every 10
                        // updates, HP and MP each gain 1% of their maximum plus 10, capped (max HP
                        // 500 gives 15). While paused, the counter drains instead.
                        if (!GameScreen.paused && GameScreen.currentScript == 0) {
                            // sitting restores HP and MP
                            if ((idleFrameCount & 8) != 0) {
                                Mob.spawnQueued(this.effectSprites, 7, DataFileManager.randomInt(6) + 6, -1, 1, subObjectPos, this.subObjectId, 0);
                            }
                            if (idleFrameCount > 9) {
                                idleFrameCount = 0;
                                GameScreen.inventory.statTable[0].first += GameScreen.inventory.calcMaxHp() / 100 + 10;
                                if (GameScreen.inventory.statTable[0].first > GameScreen.inventory.calcMaxHp()) {
                                    GameScreen.inventory.statTable[0].first = GameScreen.inventory.calcMaxHp();
                                }
                                GameScreen.inventory.statTable[1].first += GameScreen.inventory.getMaxMp() / 100 + 10;
                                if (GameScreen.inventory.statTable[1].first > GameScreen.inventory.getMaxMp()) {
                                    GameScreen.inventory.statTable[1].first = GameScreen.inventory.getMaxMp();
                                }
                            }
                            break;
                        }
                        if (idleFrameCount > 0) {
                            idleFrameCount--;
                        }
                    }
                    break;
                case 12:
                    {
                        setAction(3);
                        // In the hurt state, footing is rechecked each update. Tiles below 18
                        // start a fall, 18 and 19 shift the hero a row and snap it, and ground
                        // tiles end the fall.
                        if (this.platform == null) {
                            int x = subObjectPos;
                            int y = this.subObjectId;
                            if (y >= 0 && y < GameScreen.mapHeight2) {
                                tile = GameScreen.tileAt(x, y);
                            }
                            if (tile < 20) {
                                if (tile < 18) {
                                    if (!airTime) {
                                        airTime = true;
                                        verticalSpeed = 0;
                                    }
                                } else {
                                    if (tile == 18) {
                                        int upY = this.subObjectId - 16;
                                        subObjectPos = subObjectPos;
                                        this.subObjectId = upY;
                                    } else if (tile == 19) {
                                        int downY = this.subObjectId + 16;
                                        subObjectPos = subObjectPos;
                                        this.subObjectId = downY;
                                    }
                                    int snapX = subObjectPos;
                                    int snapY = this.subObjectId;
                                    boolean dir = moveDir;
                                    int snappedY = snapToTile(snapX, snapY);
                                    subObjectPos = subObjectPos;
                                    this.subObjectId = snappedY;
                                }
                            } else {
                                airTime = false;
                                verticalSpeed = 0;
                                int snapX = subObjectPos;
                                int snapY = this.subObjectId;
                                boolean dir = moveDir;
                                int snappedY = snapToTile(snapX, snapY);
                                subObjectPos = subObjectPos;
                                this.subObjectId = snappedY;
                                jumpStart = false;
                            }
                        }
                        // Once the hurt animation wraps, a grounded hero returns to idle or to
                        // platform state 4; an airborne hero stays hurt until it lands.
                        if (animFrame == 0 && idleFrameCount++ > 0) {
                            if (!airTime) {
                                if (this.platform == null) {
                                    changeState(0);
                                    break;
                                }
                                changeState(4);
                            }
                            break;
                        }
                        // Each hurt update pushes the hero one pixel opposite to its normal step
                        // direction and snaps it to the ground.
                        lastSubPos = subObjectPos;
                        int movedX = DataFileManager.addOrSubtract(moveDir, subObjectPos, -1);
                        int keepY = this.subObjectId;
                        subObjectPos = movedX;
                        this.subObjectId = keepY;
                        int snapX = subObjectPos;
                        int snapY = this.subObjectId;
                        boolean dir = moveDir;
                        int snappedY = snapToTile(snapX, snapY);
                        subObjectPos = subObjectPos;
                        this.subObjectId = snappedY;
                        break;
                    }
                case 13:
                    {
                        int current = animId;
                        SpriteAtlas atlas = skillSheet;
                        int type = zone;
                        // The death animation (sequence 4) switches to its +2 variant when it
                        // wraps. Eleven updates into that variant, game state 100 starts and the
                        // hero is set to 24 directly.
                        if (current == atlas.sequenceSteps[type][4]) {
                            if (animFrame < startFrame) {
                                int nextAnim = animId + 2;
                                if (animId != nextAnim) {
                                    animId = nextAnim;
                                    animFrame = 0;
                                }
                            }
                            break;
                        }
                        if (++idleFrameCount > 10) {
                            GameScreen.enterState(100, 6);
                            GameScreen.switchState(9);
                            state = 24;
                        }
                        break;
                    }
                case 14:
                    // The stage change fires on the eighth update after entering state 14.
                    if (idleFrameCount++ > 6) {
                        // Leaving stage 1 for stage 2 goes to arena stage 121, portal 55, instead.
                        if (GameScreen.currentStage == 1 && GameScreen.nextStage == 2) {
                            GameScreen.nextStage = 121;
                            GameScreen.nextPortal = 55;
                        }
                        if (GameScreen.currentStage >= 97 && GameScreen.currentStage <= 99) {
                            if (GameScreen.nextStage == 2) {
                                GameScreen.areaTimer = 0;
                                GameScreen.activeTask = null;
                            }
                        } else if (GameScreen.currentStage >= 103 && GameScreen.currentStage <= 111) {
                            // Stages 103..111 record the gold amount under index stage − 103
                            // through saveSlotIfNewer before leaving.
                            DataFileManager.saveSlotIfNewer(GameScreen.gold, GameScreen.currentStage - 103);
                        }
                        // Returning to the same stage reloads it in place. Otherwise a transition
                        // id of 102, 104, 106 or 108 is chosen with randomInt(4), and all sounds
                        // stop.
                        if (GameScreen.nextStage == GameScreen.currentStage) {
                            GameScreen.loadStage();
                            break;
                        }
                        GameScreen.enterState((DataFileManager.randomInt(4) << 1) + 102, 0);
                        SoundManager.stopAll();
                        GameScreen.switchState(9);
                    }
                    break;
                case 15:
                    // State 15 ends as soon as its animation wraps.
                    if (animFrame < idleFrameCount++) {
                        changeState(0);
                    }
                    break;
                case 23:
                    {
                        // The speed grows each update, so a launch at 14 moves up 14, 17, 20 and
                        // so on pixels.
                        int riseY = this.subObjectId - verticalSpeed;
                        subObjectPos = subObjectPos;
                        this.subObjectId = riseY;
                        verticalSpeed += 3;
                        break;
                    }
                default:
                    break;
            }
            // Cleared every update, so the tile 45 suppression that handleInput reads lasts until
            // the next update.
            GameScreen.paused2 = false;
            // On stages 103..111, dropping 50 pixels below the map, or rising above −20 except on
            // stages 110 and 111, sends the hero back to stage 102, portal 55, at once.
            if (GameScreen.currentStage >= 103 && GameScreen.currentStage <= 111 && (this.subObjectId >= GameScreen.mapHeight2 + 50 || this.subObjectId < -20 && GameScreen.currentStage != 110 && GameScreen.currentStage != 111)) {
                GameScreen.nextStage = 102;
                GameScreen.nextPortal = 55;
                if (GameScreen.nextStage != 0 || GameScreen.nextPortal != 0) {
                    changeState(14);
                    GameScreen.loadStage();
                }
            }
            if (speedFraction != 0) {
                speedFraction += 3;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Action numbers index a zone's row of sequenceSteps; callers use 0 standing, 1 walking, 2
     * first attack, 3 hurt, 4 death, 5 jump. animFrame resets only when the sequence changes, so
     * calling it every update keeps the animation running.
     */
    final void setAction(int action) {
        SpriteAtlas sprites = skillSheet;
        int type = zone;
        short anim = sprites.sequenceSteps[type][action];
        if (animId != anim) {
            animId = anim;
            animFrame = 0;
        }
    }

    /**
     * Re-picks the basic action for the current zone after a class switch (twin of
     * Hero.Hero_changeClassAction). Attacks in state 6 keep their own animation, and a falling
     * jump uses the +2 variant.
     */
    final void changeClassAction() {
        if (state != 6) {
            if (airTime) {
                if (state == 12) {
                    setAction(3);
                } else {
                    setAction(5);
                    if (verticalSpeed < 0) {
                        animId += 2;
                        animFrame = 0;
                    }
                }
            } else if (animId < 8) {
                setAction(0);
            } else if (animId < 16) {
                setAction(3);
            } else if (state == 2) {
                setAction(1);
            }
        }
    }

    final void changeState(int newState) {
        // Kept so an attack started in the air can carry its horizontal speed on.
        int previousSpeed = this.walkSpeed;
        // Every transition clears the queued hit, the per-state counter, the climb and walk speeds
        // and the combo row before the new state's own setup.
        queuedState = 0;
        state2 = this.state;
        this.state = newState;
        animFrame = 0;
        idleFrameCount = 0;
        this.climbSpeed = 0;
        this.walkSpeed = 0;
        comboIndex = 255;
        switch (newState) {
            case 0:
            case 1:
            case 10:
            case 14:
                setAction(0);
                break;
            case 2:
                // Walking on the ground moves 7 pixels per update. Entering state 2 in the air
                // moves 5 with fraction 3, or 4 when jumpStart is set.
                if (!airTime) {
                    setAction(1);
                    this.walkSpeed = 7;
                    speedFraction = 0;
                    break;
                }
                setAction(5);
                if (!jumpStart) {
                    this.walkSpeed = 5;
                    speedFraction = 3;
                    break;
                }
                this.walkSpeed = 4;
                speedFraction = 0;
                break;
            // Falling starts at vertical speed 0 with forward speed 5 and fraction 3, and drops
            // any platform.
            case 3:
                setAction(5);
                this.walkSpeed = 5;
                speedFraction = 3;
                airTime = true;
                verticalSpeed = 0;
                platform = null;
                break;
            case 4:
                setAction(0);
                break;
            case 5:
                {
                    if (animId != 30) {
                        animId = 30;
                        animFrame = 0;
                    }
                    airTime = false;
                    verticalSpeed = 0;
                    platform = null;
                    moveDir = false;
                    // center the hero on the ladder column
                    int offset = subObjectPos & 0xf;
                    if (offset < 6) {
                        int centerX = (subObjectPos & 0xfff0) + 6;
                        int keepY = this.subObjectId;
                        subObjectPos = centerX;
                        this.subObjectId = keepY;
                        break;
                    }
                    if (offset > 9) {
                        int centerX = (subObjectPos & 0xfff0) + 9;
                        int keepY = this.subObjectId;
                        subObjectPos = centerX;
                        this.subObjectId = keepY;
                    }
                    break;
                }
            // Starts the first basic hit at combo row 32, 35 or 38 for zones 1..3.
            case 6:
                setAction(2);
                comboIndex = (zone - 1) * 3 + 32;
                animFrame = -1;
                if (airTime) {
                    this.walkSpeed = previousSpeed;
                }
                break;
            case 7:
            case 8:
            case 9:
                setAction(0);
                break;
            case 11:
                // Toggles between sitting down (16) and standing up (20). Because the sequence
                // changes, animFrame ends at 0 rather than −1.
                animFrame = -1;
                if (animId != 16) {
                    if (animId != 16) {
                        animId = 16;
                        animFrame = 0;
                    }
                    break;
                }
                if (animId != 20) {
                    animId = 20;
                    animFrame = 0;
                }
                break;
            case 12:
                {
                    // Clears the attack cooldown and timers, then pushes the hero back one pixel
                    // and snaps it to the ground, as each hurt update does.
                    attackCooldown = 0;
                    actionTimeout = 0;
                    lastTick = 0;
                    setAction(3);
                    lastSubPos = subObjectPos;
                    int movedX = DataFileManager.addOrSubtract(moveDir, subObjectPos, -1);
                    int keepY = this.subObjectId;
                    subObjectPos = movedX;
                    this.subObjectId = keepY;
                    int snapX = subObjectPos;
                    int snapY = this.subObjectId;
                    boolean dir = moveDir;
                    int snappedY = snapToTile(snapX, snapY);
                    subObjectPos = subObjectPos;
                    this.subObjectId = snappedY;
                    break;
                }
            case 13:
                setAction(4);
                break;
            case 23:
                airTime = false;
                verticalSpeed = 0;
                setAction(3);
                // Replaces the 0 set two lines above; update then moves the hero up by a growing
                // amount each update.
                verticalSpeed = 14;
                break;
            case 25:
                if (animId != 172) {
                    animId = 172;
                    animFrame = 0;
                }
                break;
            default:
                break;
        }
    }
}
