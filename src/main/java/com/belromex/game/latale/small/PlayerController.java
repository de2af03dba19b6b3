/*
 * Drives the player character on a map of 16-pixel tiles. Each frame handleInput turns keys into
 * state changes, and updatePhysics then moves the player, applies gravity and snaps it onto tiles
 * read through GameScreen.getTileFlags. Both share one numbered state plus the counters phase,
 * waitTimer, stateTimer and animFrame, which setState clears on every transition. setAnimation
 * resolves a pose number through the sprite set's frame table row for the current chapter. The
 * instance in GameScreen.camera holds the loaded sprite sets, and resetPlayer copies them into the
 * instance it runs on. Static helpers paste pixel rows and palette entries for a level or an
 * equipment change.
 */
package com.belromex.game.latale.small;

public final class PlayerController {
    /**
     * Horizontal bounds in pixels that go with hitTarget. In state 4, stepping outside them ends
     * that state. In state 6, leaving them while hitTarget is set clears hitTarget and sets both
     * bounds to 0, as resetPlayer does.
     */
    int rangeMin;
    int rangeMax;
    /**
     * Row of baseSprite.frameTable used for every pose, and the base of the five hotkey slots at
     * (chapter - 1) * 5 in PlayerStats.extraSlots; handleInteraction does nothing when it is 0.
     * resetPlayer derives it from the equipped unit, and checkPortalEntry forces it to 1 in stages
     * 121 and above.
     */
    int chapter;
    /**
     * Current animation group. updatePhysics advances animFrame once per call and wraps it to 0 at
     * the group's frame count, so setting animFrame to -1 makes the next call show frame 0.
     */
    int animId;
    int animFrame;
    /**
     * Upward speed in pixels per frame, applied only while onGround is set: posY drops by it, so
     * negative values move the player down.
     */
    int jumpVelocity;
    /**
     * Row of motionData and stepTable for the running skill motion; setState resets it to 255
     * whenever the state changes.
     */
    int actionIndex;
    /**
     * Level row (m_nNum - 2, clamped to 0) that handleInteraction uses for the skill's stat table.
     */
    int targetSlot;
    boolean facingRight;
    /**
     * Set while the player is in the air: updatePhysics applies jumpVelocity and gravity only
     * while it is true, every jump sets it, and a landing in updatePhysics clears it.
     */
    boolean onGround;
    /**
     * While set, gravity in updatePhysics is 2 per frame down to -24 instead of 4 per frame down
     * to -29; landing and grabbing a ladder clear it.
     */
    boolean gliding;
    public SpriteSet buffSprite;
    public SpriteSet[] skillSprites;
    /**
     * Values read from skill_effect_pos.dat by loadResources.
     */
    public int[] skillEffectPos;
    public byte[] worldMapData;
    private int[] trailX;
    private int[] trailY;
    private int trailCount;
    SpriteSet baseSprite;
    SpriteSet effectSprite;
    SpriteSet comboSprite;
    SpriteSet itemSprite;
    byte[][] motionData;
    short[] indexTable;
    short[][] tileGrid;
    /**
     * Extra horizontal step per motion row and animation frame, added in state 6 until the
     * motion's animation wraps.
     */
    byte[][] stepTable;
    /**
     * Object tied to state 4. When it is non-null, the exits of states 11 and 12 go to state 4
     * instead of 0, and in state 4 rangeMin..rangeMax bound the player's x. Each jump clears it.
     */
    Monster hitTarget;
    /**
     * Behaviour state, changed through setState. As used here, 5 moves on ladder tile 1, 6 plays a
     * skill or attack motion, 11 and a still 5 refill the gauges, 12 follows a knockback hit, 13
     * follows a fatal one, and 14 waits a few frames before changing stage.
     */
    int state;
    /**
     * State before the last setState; a finished state-6 motion returns to state 4 when this is 4.
     */
    int prevState;
    /**
     * Set to 6 by handleInput inside the combo window of state 6, and consumed by updatePhysics
     * when the current motion ends to chain the next attack.
     */
    int pendingAction;
    /**
     * Frames in the current state, cleared by setState. In state 6 it grows in step with
     * animFrame, so animFrame dropping below it shows that the motion has wrapped.
     */
    int stateTimer;
    /**
     * Counts down once per updatePhysics call; SELECT starts a basic attack only when it is 0.
     */
    int cooldown;
    int attackTimer;
    int attackCount;
    /**
     * Pixel position. Tiles are 16 pixels, so >> 4 gives the tile index and & 65520 gives the
     * tile's top or left edge.
     */
    int posX;
    int posY;
    /**
     * Position at the start of the latest handleInput. prevCheckpointX and prevCheckpointY keep
     * the values from one call earlier, which the landing scan uses to tell whether a floor
     * surface was crossed.
     */
    int checkpointX;
    int checkpointY;
    int prevCheckpointX;
    int prevCheckpointY;
    /**
     * X before the most recent horizontal step; adjustYForTile compares it with x to align against
     * a wall in the direction just moved.
     */
    int lastMoveX;
    /**
     * Horizontal pixels moved per physics frame in states 2, 3, 4 and 6. In state 5 it counts
     * consecutive frames with DOWN held instead.
     */
    int phase;
    /**
     * Fractional part of the horizontal speed: once non-zero it grows by 3 per physics call, and
     * each time it exceeds 10 that call moves one extra pixel and 10 is taken off.
     */
    int waitTimer;
    /**
     * Vertical step per frame in state 5: -4 for UP, 2 for DOWN, and 6 from the third consecutive
     * DOWN frame.
     */
    int verticalSpeed;

   /**
    * Returns y moved onto the surface of the tile at (x, y). Codes 20 to 22 are flat floors at a
    * fixed depth within the 16-pixel row, 23 to 30 are slopes, and codes above 30 use
    * GameScreen.findLandingY. Rows outside the map count as code 0 and leave y unchanged. For
    * codes 10 and 11 it moves posX to the aligned column instead and returns y unchanged.
    */
   private int adjustYForTile(int x, int y) {
        int tileFlags;
        int floorOffset;
        if (y < 0) {
            tileFlags = 0;
        } else if (y >= GameScreen.mapHeight2) {
            tileFlags = 0;
        } else {
            tileFlags = GameScreen.getTileFlags(x, y);
        }
        if (tileFlags >= 20 && tileFlags < 23) {
            // Depth by code: 20 gives 8, 21 gives 13 and 22 gives 4. For y 100 on code 21, y &
            // 65520 is 96, the top of its row, so the result is 109.
            floorOffset = new int[]{8, 13, 4}[tileFlags & 3];
            y = (y & 65520) + floorOffset;
        } else if (tileFlags > 30) {
            y = GameScreen.findLandingY(x, y);
        } else if (tileFlags >= 23 && tileFlags <= 30) {
            y = calcSlopeY(x, y, tileFlags);
        } else if (tileFlags == 10 || tileFlags == 11) {
            // The alignment direction depends on whether the last horizontal step went right
            // (lastMoveX < x).
            int _alignedX = GameScreen.alignTile(x, lastMoveX < x);
            int _i = posY;
            posX = _alignedX;
            posY = _i;
        }
        return y;
    }

    // Surface height of a sloped tile (codes 23..30) at the player's current x.
    private int calcSlopeY(int _x, int _y, int _tile) {
        // Slope numbers 0 to 7 correspond to tile codes 23 to 30.
        int _slope = _tile - 23;
        int _baseX = GameScreen.offsetPosition(_slope, _x);
        int _baseY = GameScreen.alignPosition(_slope, _y);
        // Slopes 0 to 3 shift by 1, so the surface changes one pixel per two pixels of x. Slopes 4
        // to 7 shift by 0 and change one pixel per pixel.
        int _shift = 1 - (_slope >> 2);
        // Bit 1 of the slope number sets the direction: when set, y grows as posX moves past the
        // base x; when clear, y shrinks. For code 25 (slope 2, shift 1) with posX 6 pixels past
        // the base, the result is baseY + 3. The distance is measured from posX, not from the _x
        // argument.
        return (_slope & 2) != 0
                ? (posX - _baseX >> _shift) + _baseY
                : _baseY - (posX - _baseX >> _shift);
    }

    /**
     * Fills entries 241 to 248 of palette 1 from the level's block of 8 values in
     * GameScreen.stageScores. loadPaletteBlock7 fills 249 to 255, so together they cover 241 to
     * 255.
     */
    static final void loadEffectPalette(int _levelId) {
        for (int _i = 0; _i < 8; _i++) {
            GameScreen.palettes[1][_i + 241] = GameScreen.stageScores[_levelId * 8 + _i];
        }
    }

   /**
    * Pastes a pixel block into the camera's base sprite. The file holds 2 skipped bytes, an
    * unsigned width and height, then width * height bytes row by row. Copying each row and moving
    * the destination on by the sprite's stride places the narrow block inside the wider sheet,
    * starting at _offset. Nothing is copied unless GameDataFiles.resourceBusy is set after
    * loading.
    */
   static void loadSpriteFile(String _name, int _offset) {
        GameDataFiles.loadResource(_name);
        if (GameDataFiles.resourceBusy) {
            GameDataFiles.skipBytes(2);
            int _w = GameDataFiles.readUnsignedShort();
            int _h = GameDataFiles.readUnsignedShort();
            int _size = _w * _h;
            byte[] _buf = new byte[_size];
            GameDataFiles.readFully(_buf, _size);
            byte[] _dst = GameScreen.camera.baseSprite.pixels;
            int _src = 0;
            for (int _row = 0; _row < _h; _row++) {
                // A block 40 wide at offset o fills o..o+39, then o+stride..o+stride+39, and so
                // on, one stride per row.
                System.arraycopy(_buf, _src, _dst, _offset, _w);
                _src += _w;
                _offset += GameScreen.camera.baseSprite.stride;
            }
            GameScreen.camera.baseSprite.release();
        }
    }

 /**
  * Level 2, for example, copies stageTimes[14] to stageTimes[20].
  */
 static final void loadPaletteBlock7(int _levelId) {
        for (int _i = 0; _i < 7; _i++) {
            GameScreen.palettes[1][_i + 249] = GameScreen.stageTimes[_levelId * 7 + _i];
        }
    }

 /**
  * Chooses the arm image for an equipment level. Each chapter has a block of 100 file numbers;
  * levels below 60 cycle through the first 20, and levels from 60 alternate between the next two
  * every 10 levels. In chapter 2, level 45 gives 100 + 5 = 105 and level 75 gives 100 + 20 + (15 /
  * 10 & 1) = 121.
  */
 static void loadArmSprite(int _equipLevel) {
        PlayerController _cam = GameScreen.camera;
        PlayerController _player = GameScreen.player;
        int _base = (_player.chapter - 1) * 100;
        int _fileIdx;
        if (_equipLevel < 60) {
            _fileIdx = _base + _equipLevel % 20;
        } else {
            _fileIdx = _base + 20 + ((_equipLevel - 60) / 10 & 1);
        }
        String _name = "arm" + GameDataFiles.formatIndex3(_fileIdx) + ".bm";
        // The destination is a fixed row of the base sprite, moved right by 235 columns in chapter
        // 1, by 135 in chapter 2, and not at all otherwise.
        int _offset = _cam.baseSprite.stride * 579;
        if (_player.chapter == 1) _offset += 235;
        else if (_player.chapter == 2) _offset += 135;
        loadSpriteFile(_name, _offset);
    }

   /**
    * Uses the item or skill bound to the hotkey pressed this frame. Keys 7, 9, *, 0 and # pick
    * slots 0 to 4, offset by five per chapter, so chapter 2's # key reads extraSlots[9]. A slot
    * stores a type, a grid column in m_nIndex (0 means empty) and a row in m_nNum. Types 4 and 5
    * go to Item2.usePortion, and type 6 starts a skill after level, reuse and gauge checks.
    */
   private void handleInteraction() {
        // The first array gives the start animation per chapter (indexed by chapter - 1), and the
        // second gives each chapter's first motion row (indexed by chapter). A skill's animation
        // is base + row * 2 and its motion row is offset + row, so chapter 2 row 3 gets animation
        // 92 and motion 19.
        int[] _startAnimBase = new int[]{62, 86, 102};
        int[] _stageOffset = new int[]{0, 4, 16, 24};
        // No hotkeys work without a chapter, in state 13, or in state 1, where a held key only
        // plays sound 21, the sound that refused actions here play.
        if (chapter == 0 || state == 13 || state == 1) {
            if (state == 1 && GameController.isAnyKeyHeld()) {
                SoundEffects.scheduleEffect(21);
            }
            return;
        }
        // Stages 103 to 111 ignore hotkeys altogether.
        if (GameScreen.currentStage >= 103 && GameScreen.currentStage <= 111) {
            return;
        }
        int _slot;
        if (GameController.isKeyDown(IKey.KEY_7)) {
            _slot = 0;
        } else if (GameController.isKeyDown(IKey.KEY_9)) {
            _slot = 1;
        } else if (GameController.isKeyDown(IKey.KEY_STAR)) {
            _slot = 2;
        } else if (GameController.isKeyDown(IKey.KEY_0)) {
            _slot = 3;
        } else if (GameController.isKeyDown(IKey.KEY_POUND)) {
            _slot = 4;
        } else {
            return;
        }
        _slot += (chapter - 1) * 5;
        int _type = PlayerStats.extraSlots[_slot].m_nType;
        int _gridX = PlayerStats.extraSlots[_slot].m_nIndex;
        int _gridY = PlayerStats.extraSlots[_slot].m_nNum;
        // A skill cannot start while on a ladder in state 5.
        if (_type == 6 && state == 5) {
            return;
        }
        if (_gridX == 0) {
            return;
        }
        if (_type == 4) {
            // During an active dialog, grid items 31 and 32 are refused with message 121.
            if (GameScreen.activeDialog != null
                    && PlayerStats.gridSlots[_gridX][_gridY].m_nType == 4
                    && (PlayerStats.gridSlots[_gridX][_gridY].m_nIndex == 31
                        || PlayerStats.gridSlots[_gridX][_gridY].m_nIndex == 32)) {
                SoundEffects.scheduleEffect(21);
                GameScreen.showMessage(121, true);
            } else {
                Item2.usePortion(_gridX, _gridY);
            }
        } else if (_type == 5) {
            Item2.usePortion(_gridX, _gridY);
        } else if (_type == 6) {
            // Row offset of each chapter's skills in GameScreen.skillAItems, indexed by chapter;
            // chapter 2 row 3 reads skillAItems[15].
            int[] _staminaCost = new int[]{0, 0, 12, 20};
            // Skills below level 2 are refused except in stages 121 and above. A non-zero count in
            // slotCounts, set further down when a skill starts, blocks reuse.
            if (PlayerStats.stageSlots[_gridX][_gridY].m_nNum < 2 && GameScreen.currentStage < 121) {
                return;
            }
            if (PlayerStats.slotCounts[_gridX - 1][_gridY] != 0) {
                return;
            }
            Item _q = PlayerStats.stageSlots[_gridX][_gridY];
            // In stages 2 to 120 the cost, element 0 of the level's stat row, is taken from gauge
            // statSlots[1]. If the gauge holds less, message 229 refuses the skill; a gauge of 30
            // with cost 12 keeps 18.
            if (GameScreen.currentStage > 1 && GameScreen.currentStage < 121) {
                if (GameScreen.inventory.statSlots[1].width < GameScreen.skillAItems[_staminaCost[chapter] + _gridY].m_nStat1[_q.m_nNum - 2][0]) {
                    SoundEffects.scheduleEffect(21);
                    GameScreen.showMessage(229, true);
                    return;
                }
                int _left = GameScreen.inventory.statSlots[1].width - GameScreen.skillAItems[_staminaCost[chapter] + _gridY].m_nStat1[_q.m_nNum - 2][0];
                if (_left < 0) GameScreen.inventory.statSlots[1].width = 0;
                else GameScreen.inventory.statSlots[1].width = _left;
            }
            // setState runs first because it clears animFrame, actionIndex and phase, which the
            // following lines overwrite.
            setState(6);
            int _startAnim = _startAnimBase[chapter - 1] + (_gridY << 1);
            if (animId != _startAnim) {
                animId = _startAnim;
                animFrame = 0;
            }
            // -1 so that the first updatePhysics call shows frame 0 of the skill animation.
            animFrame = -1;
            actionIndex = _stageOffset[chapter] + _gridY;
            // Level 0 or 1 gives a negative row, so it is clamped to 0; such levels only pass the
            // check in stages 121 and above.
            targetSlot = _q.m_nNum - 2;
            if (_q.m_nNum < 2) targetSlot = 0;
            Monster.enqueueEffectSlot(baseSprite, 8, 118, 0, 4, posX, posY - 100, 0);
            GameScreen.actorPool[0].flags = animId;
            Monster.enqueueEffectSlot(GameScreen.bgmPlayer, 8, _gridY, 0, 4, posX, posY - 80, 0);
            GameScreen.actorPool[0].flags = animId;
            // Blocks reuse of the skill with element 3 of the level row plus 1.
            PlayerStats.slotCounts[_gridX - 1][_gridY] = GameScreen.skillAItems[_staminaCost[chapter] + _gridY].m_nStat1[targetSlot][3] + 1;
            // Some rows in chapters 1 and 2 pick an extra effect sprite above 100 (one higher when
            // facing right) that is queued at the player. Some other rows set
            // GameScreen.closeAfterTick instead, and the rest, including all of chapter 3, add no
            // extra effect.
            int _spriteId = GameScreen.player.chapter;
            if (_spriteId == 1) {
                if (_gridY == 1) _spriteId = 133;
                else if (_gridY == 6) _spriteId = 135;
                else if (_gridY == 8) _spriteId = 131;
                else if (_gridY == 10) _spriteId = 137;
                else if (_gridY == 11) GameScreen.closeAfterTick = true;
            } else if (_spriteId == 2) {
                if (_gridY == 3) _spriteId = 143;
                else if (_gridY == 4) _spriteId = 139;
                else if (_gridY == 6) _spriteId = 141;
                else if (_gridY == 2) GameScreen.closeAfterTick = true;
            }
            GameScreen.animState = 0;
            if (_spriteId > 100) {
                if (facingRight) _spriteId++;
                Monster.enqueueEffectSlot(baseSprite, 8, _spriteId, -1, 7, posX, posY, 0);
            }
            // The sound depends on chapter and row: 101 + row, 201 + row or 301 + row, so chapter
            // 3 row 2 plays 303.
            int _sfxId = GameScreen.player.chapter;
            if (_sfxId == 1) _sfxId = 101 + _gridY;
            else if (_sfxId == 2) _sfxId = 201 + _gridY;
            else if (_sfxId == 3) _sfxId = 301 + _gridY;
            SoundEffects.scheduleEffect(_sfxId);
            // A 20 percent roll that takes effect only when GameScreen.pet.experience is 0 sets
            // the pet's level to one of 281 to 286 and its experience to 40.
            if (GameDataFiles.randomBelow(100) < 20) {
                PlayerState _cs = GameScreen.pet;
                int _mapId = 281 + GameDataFiles.randomBelow(6);
                if (_cs.experience == 0) { _cs.level = _mapId; _cs.experience = 40; }
            }
        }
    }

    /**
     * Loads the shared sprite sets, four skill effect sets named skill_effect00 to skill_effect03,
     * the effect position table and the world map bytes. resetPlayer copies the sprite sets from
     * GameScreen.camera, so the camera instance needs this to have run first.
     */
    final void loadResources() {
        baseSprite = GameScreen.loadMapData("255");
        effectSprite = GameScreen.loadMapData("effect");
        comboSprite = GameScreen.loadMapData("combo_00");
        itemSprite = GameScreen.loadMapData("item");
        buffSprite = GameScreen.loadMapData("buff_01_small");
        skillSprites = new SpriteSet[4];
        for (int _i = 0; _i < 4; _i++) {
            String _name = "skill_effect0" + _i;
            skillSprites[_i] = GameScreen.loadMapData(_name);
        }
        byte[] _data = GameDataFiles.readResourceBytes("skill_effect_pos.dat");
        // The first byte holds the entry count, and the values follow from offset 1, four bytes
        // each; the loop reads count - 1 of them.
        short _count = GameDataFiles.readUnsignedByteAsShort(_data, 0);
        skillEffectPos = new int[_count];
        int _off = 1;
        for (int _i = 0; _i < _count - 1; _i++) {
            skillEffectPos[_i] = GameDataFiles.readInt32(_data, _off);
            _off += 4;
        }
        GameScreen.loadHeroData();
        worldMapData = GameDataFiles.readResourceBytes("worldmap.scd");
    }

    /**
     * Applies a hit to gauge statSlots[0], which acts as health. A hit that reaches zero leads to
     * state 13, except in stages up to 1, where health stays at 1. Health 50 with damage 50 is
     * fatal; health 51 keeps 1.
     */
    final void takeDamage(int _damage, boolean _knockback, boolean _critical) {
        // Sound 30 + 2 * saveData[5], plus 1 on an odd x, so the two variants alternate with
        // position.
        SoundEffects.scheduleEffect(30 + (GameScreen.saveData[5] << 1) + (posX & 1));
        if (GameScreen.inventory.statSlots[0].width <= _damage) {
            GameScreen.inventory.statSlots[0].width = 0;
            if (GameScreen.currentStage <= 1) {
                GameScreen.inventory.statSlots[0].width = 1;
            } else {
                setState(13);
                SoundEffects.scheduleEffect(23);
            }
        } else {
            // Knockback enters state 12 before the damage is subtracted. The damage number and a
            // hit effect are queued in every case.
            if (_knockback) setState(12);
            GameScreen.inventory.statSlots[0].width -= _damage;
        }
        Monster.drawDamage(13, posX, posY, _damage, _critical);
        // Critical hits show effect 34 from the item sprite and vibrate briefly; other hits pick
        // one of effects 13 to 16 at random.
        if (_critical) {
            Monster.enqueueEffectSlot(itemSprite, 7, 34, -1, 3, posX, posY - 16, 0);
        } else {
            Monster.enqueueEffectSlot(effectSprite, 7, GameDataFiles.randomBelow(4) + 13, -1, 3, posX, posY - 16, 0);
        }
        if (_critical) {
            SoundEffects.vibrateIndex = 2;
            SoundEffects.vibrateCountdown = 2;
        }
    }

    /**
     * Moves the player onto the actor that stands on a portal tile of the given type, then swaps
     * the player setup when entering or leaving stages 121 and above. Only the last armorId actors
     * of the current level's group are checked. Every matching actor relocates the player, so the
     * last match wins.
     */
    final void checkPortalEntry(boolean _facingRight, int _portalType) {
        SpriteSet _cmbSpr = GameScreen.camera.comboSprite;
        if (GameScreen.currentLevel == 255) {
            Log2.error("Portal is wrong~~~");
            return;
        }
        attackTimer = 0;
        attackCount = 0;
        Monster.enqueueEffectSlot(_cmbSpr, 2, 30, -1, 8, 0, 0, 0);
        Monster.enqueueEffectSlot(_cmbSpr, 2, 31, -1, 9, 0, 0, 0);
        Monster.enqueueEffectSlot(_cmbSpr, 2, 20, -1, 10, 0, 0, 0);
        Monster.enqueueEffectSlot(_cmbSpr, 2, 20, -1, 11, 0, 0, 0);
        short _level = GameScreen.currentLevel;
        Monster[] _actors = GameScreen.actorGrid[_level];
        int _vertOffset = 0;
        // Portal 51 in stages 61 and 68 is read 16 pixels below the actor.
        if (_portalType == 51 && (GameScreen.currentStage == 61 || GameScreen.currentStage == 68)) {
            _vertOffset = 16;
        }
        // The start index goes negative when armorId exceeds the group size, and the check inside
        // the loop raises it to 0.
        int _start = GameScreen.groupSizes[_level] - GameScreen.armorId;
        for (int _idx = _start; _idx < GameScreen.groupSizes[_level]; _idx++) {
            if (_idx < 0) _idx = 0;
            int _ay = _actors[_idx].y + _vertOffset;
            int _ax = _actors[_idx].x;
            int _tile;
            if (_ay < 0) {
                _tile = 0;
            } else if (_ay >= GameScreen.mapHeight2) {
                _tile = 0;
            } else {
                _tile = GameScreen.getTileFlags(_ax, _ay);
            }
            if (_tile == _portalType) {
                // Actors of types 1 to 9 on the portal mark their tile as 20, a flat floor, and
                // switch to animation 4.
                if (_actors[_idx].type != 0 && _actors[_idx].type < 10) {
                    GameScreen.setTileFlag(_actors[_idx].x, _ay, 20);
                    if (_actors[_idx].animId != 4) {
                        _actors[_idx].animId = 4;
                        _actors[_idx].frame = 0;
                    }
                }
                // State 25 survives the move; any other state returns to 0. Both checkpoint pairs
                // take the new position so the next landing scan starts there, and clearing
                // onGround with zero speed leaves the player standing.
                if (state != 25) setState(0);
                int _nx = _actors[_idx].x;
                int _ny = GameScreen.findLandingY(_actors[_idx].x, _ay);
                posX = _nx;
                posY = _ny;
                checkpointX = posX;
                prevCheckpointX = posX;
                checkpointY = posY;
                prevCheckpointY = posY;
                jumpVelocity = 0;
                onGround = false;
                facingRight = _facingRight;
            } else if (_actors[_idx].type == 2) {
                // Type 2 actors on any other tile get the same tile flag and animation.
                GameScreen.setTileFlag(_actors[_idx].x, _actors[_idx].y, 20);
                if (_actors[_idx].animId != 4) {
                    _actors[_idx].animId = 4;
                    _actors[_idx].frame = 0;
                }
            }
        }
        // On first entry into stages 121 and above (hasCostInfo false), the chapter is saved in
        // battleState and replaced by 1. Stage 121 itself also clears all 15 hotkey slots, refills
        // both gauges to calcAttack and calcDefense, and resets the equipped items.
        if (GameScreen.currentStage >= 121) {
            if (!GameScreen.gameState.hasCostInfo) {
                GameScreen.gameState.hasCostInfo = true;
                GameScreen.battleState = chapter;
                chapter = 1;
                facingRight = true;
                if (GameScreen.currentStage == 121) {
                    GameScreen.battleState = 1;
                    for (int _i = 0; _i < 15; _i++) {
                        PlayerStats.extraSlots[_i].init();
                    }
                    GameScreen.inventory.statSlots[0].width = GameScreen.inventory.calcAttack();
                    GameScreen.inventory.statSlots[1].width = GameScreen.inventory.calcDefense();
                    GameDataFiles.copyUnitStats(PlayerStats.baseStats[4], PlayerStats.baseStats[1]);
                    PlayerStats.unitSlots[1].Item_setItem(0, 0, 1, 0);
                    PlayerStats.gridSlots[0][0].Item_setItem(0, 20, 1, 0);
                    PlayerStats.gridSlots[0][1].Item_setItem(0, 40, 1, 0);
                }
                loadArmSprite(8);
                setAnimation(0);
                GameScreen.gameState.mode = 3;
                GameScreen.gameState.loadItemList(1, 0);
                // copyUnitBytes pairs extraSlots 15 to 19 with slots 0 to 4. Slots 0 to 4 then
                // become type-6 skills on grid column 1, rows 1, 2, 5, 6 and 7 (i < 2 ? i + 1 : i
                // + 3), and icons 25 to 29 are copied from those rows.
                for (int _i = 0; _i < 5; _i++) {
                    GameDataFiles.copyUnitBytes(PlayerStats.extraSlots[_i + 15], PlayerStats.extraSlots[_i]);
                    PlayerStats.extraSlots[_i].m_nType = 6;
                    PlayerStats.extraSlots[_i].m_nIndex = 1;
                    int _target = _i < 2 ? _i + 1 : _i + 3;
                    PlayerStats.extraSlots[_i].m_nNum = _target & 255;
                    Item2.icons[_i + 25] = Item2.icons[_target];
                }
            } else {
                // Later entries while hasCostInfo is still set only reapply the chapter-1 setup
                // and the skill slots, with no copy.
                chapter = 1;
                facingRight = true;
                loadArmSprite(8);
                setAnimation(0);
                GameScreen.gameState.mode = 3;
                GameScreen.gameState.loadItemList(1, 0);
                for (int _i = 0; _i < 5; _i++) {
                    PlayerStats.extraSlots[_i].m_nType = 6;
                    PlayerStats.extraSlots[_i].m_nIndex = 1;
                    int _target = _i < 2 ? _i + 1 : _i + 3;
                    PlayerStats.extraSlots[_i].m_nNum = _target & 255;
                    Item2.icons[_i + 25] = Item2.icons[_target];
                }
            }
        } else {
            // On leaving stages 121 and above, the chapter returns from battleState and the arm
            // sprite from the equipped unit's level. Slots 0 to 4 are paired back with 15 to 19,
            // and slots 15 to 19 get type 0.
            if (GameScreen.gameState.hasCostInfo) {
                GameScreen.gameState.hasCostInfo = false;
                GameDataFiles.copyUnitBytes(PlayerStats.unitSlots[1], PlayerStats.unitSlots[4]);
                chapter = GameScreen.battleState & 255;
                facingRight = true;
                loadArmSprite(PlayerStats.unitSlots[1].m_nIndex);
                setAnimation(0);
                for (int _i = 0; _i < 5; _i++) {
                    GameDataFiles.copyUnitBytes(PlayerStats.extraSlots[_i], PlayerStats.extraSlots[_i + 15]);
                    PlayerStats.extraSlots[_i + 15].m_nType = 0;
                }
                Item2.refresh();
            } else {
                GameScreen.battleState = 0;
            }
        }
        // Runs on every path that passes the level check at the top.
        GameScreen.inventory.recalcBonuses();
    }

    /**
     * Puts the player at the fixed spawn point with its counters cleared, sharing the camera
     * instance's sprite sets and tables. baseSprite and chapter must be set before setAnimation
     * reads frameTable[chapter].
     */
    final void resetPlayer() {
        PlayerController _cam = GameScreen.camera;
        baseSprite = _cam.baseSprite;
        effectSprite = _cam.effectSprite;
        comboSprite = _cam.comboSprite;
        itemSprite = _cam.itemSprite;
        motionData = _cam.motionData;
        indexTable = _cam.indexTable;
        tileGrid = _cam.tileGrid;
        stepTable = _cam.stepTable;
        checkpointX = 39;
        checkpointY = 154;
        posX = checkpointX;
        posY = checkpointY;
        rangeMax = 0;
        rangeMin = 0;
        verticalSpeed = 0;
        waitTimer = 0;
        phase = 0;
        prevState = 0;
        state = 0;
        cooldown = 0;
        stateTimer = 0;
        if (PlayerStats.unitSlots[1].m_nNum > 0) {
            // The chapter comes from the equipped unit's level as m_nIndex % 60 / 20 + 1, so 45
            // gives 3 and 75 gives 1. Without an equipped unit it comes from saveData[9].
            chapter = PlayerStats.unitSlots[1].m_nIndex % 60 / 20 + 1;
        } else {
            chapter = GameScreen.saveData[9];
        }
        setAnimation(0);
        // The player starts airborne with upward speed 1, so updatePhysics drops it onto the floor
        // below the spawn.
        onGround = true;
        actionIndex = 255;
        jumpVelocity = 1;
        // The player faces right when spawning in the left half of the map.
        facingRight = posX <= (GameScreen.mapPixelWidth >> 1);
        trailY = new int[5];
        trailX = new int[5];
        trailCount = 0;
    }

    /**
     * Reads this frame's keys. Pause, menu, save and event keys are handled first and return. Then
     * the checkpoints shift and hotkeys and attacks are checked, and a switch on the state turns
     * movement keys into speed, facing and state changes for updatePhysics to carry out.
     */
    final void handleInput() {
        // In states 1 and 13, or with a contact flag of 100 or more, any held key swallows the
        // frame; with no key held the frame goes on.
        if ((state == 1 || state == 13 || GameScreen.contactFlag >= 100) && GameController.isAnyKeyHeld()) {
            if (state == 1) SoundEffects.scheduleEffect(21);
            return;
        }
        // Any key in mask 2129920 pauses the game and resets gameState; soft key 1 also sets mode
        // 12. When no dialog bytes are loaded, screen state 8 and controller screen 4 are chosen.
        if (GameController.isKeyDown(2129920)) {
            GameScreen.paused = true;
            GameScreen.gameState.actionDone = true;
            GameScreen.gameState.reset();
            GameScreen.gameState.setFrame(0);
            if (GameController.isKeyDown(IKey.KEY_SOFT1)) {
                GameScreen.gameState.mode = 12;
                GameScreen.updateCamera2();
            }
            GameController.resetInput();
            GameScreen.gameState.update2();
            if (GameScreen.dialogBytes == null) {
                GameScreen.switchState(8);
                GameController.switchScreen(4);
            }
            GameScreen.stageCounter = 0;
            return;
        }
        if (GameController.isSpecialAction(129)) {
            GameScreen.paused = true;
            GameScreen.gameState.actionDone = true;
            GameScreen.gameState.reset();
            GameScreen.gameState.setFrame(0);
            GameController.resetInput();
            GameScreen.gameState.update2();
            if (GameScreen.dialogBytes == null) {
                GameScreen.switchState(8);
                GameController.switchScreen(4);
            }
            GameScreen.stageCounter = 0;
        } else if (GameController.isKeyDown(IKey.KEY_SEND)) {
            // SEND saves the configuration and shows message 32, except on stage 1 and in stages
            // 102 to 111, where only sound 21 plays.
            if (GameScreen.currentStage != 1) {
                if (GameScreen.currentStage < 102 || GameScreen.currentStage > 111) {
                    GameDataFiles.saveConfig();
                    GameScreen.showMessage(32, true);
                    return;
                }
            }
            SoundEffects.scheduleEffect(21);
            return;
        } else if (GameController.isKeyDown(IKey.KEY_SOFT2)) {
            // Soft key 2 starts event 202 in screen state 9.
            GameScreen.startEvent(202, 0);
            GameScreen.switchState(9);
            GameScreen.stageCounter = 0;
            return;
        }
        // Shifting on every call makes prevCheckpointY the y recorded one call earlier, which the
        // landing scan in updatePhysics measures the fall from.
        prevCheckpointX = checkpointX;
        prevCheckpointY = checkpointY;
        checkpointX = posX;
        checkpointY = posY;
        // State 10 therefore lasts a single input frame before returning to 0.
        if (state == 10) {
            setState(0);
        }
        // In states 0 to 4, standing on tile 45 sets GameScreen.cancelPending unless
        // GameScreen.paused2 is set, and SELECT then enters state 10 instead of attacking.
        if (state <= 4) {
            int _py = posY;
            int _px = posX;
            int _tile;
            if (_py < 0) {
                _tile = 0;
            } else if (_py >= GameScreen.mapHeight2) {
                _tile = 0;
            } else {
                _tile = GameScreen.getTileFlags(_px, _py);
            }
            if (_tile != 45 || GameScreen.paused2) {
                GameScreen.cancelPending = false;
            } else {
                GameScreen.cancelPending = true;
            }
            if (GameController.isKeyDown(IKey.KEY_SELECT)) {
                int _px2 = posX;
                int _py2 = posY;
                int _tile2;
                if (_py2 < 0) {
                    _tile2 = 0;
                } else if (_py2 >= GameScreen.mapHeight2) {
                    _tile2 = 0;
                } else {
                    _tile2 = GameScreen.getTileFlags(_px2, _py2);
                }
                if (GameScreen.cancelPending) {
                    setState(10);
                } else if (cooldown == 0) {
                    if (_tile2 == 45) {
                        GameScreen.paused2 = false;
                    }
                    // A basic attack needs cooldown 0; chapter 0 plays sound 0 and chapters 1 to 3
                    // play sounds 90 to 92.
                    setState(6);
                    int _skillIdx = phase;
                    SpriteSet _spr = baseSprite;
                    int _aid = animId;
                    short[] _unused = _spr.groupCounts;
                    if (chapter == 0) {
                        SoundEffects.scheduleEffect(0);
                    } else if (chapter == 1) {
                        SoundEffects.scheduleEffect(90);
                    } else if (chapter == 2) {
                        SoundEffects.scheduleEffect(91);
                    } else if (chapter == 3) {
                        SoundEffects.scheduleEffect(92);
                    }
                }
            } else {
                handleInteraction();
            }
        } else if (state == 5) {
            // On a ladder, hotkeys are checked every frame, and handleInteraction itself refuses
            // skills there.
            handleInteraction();
        } else if (state == 6) {
            // In state 6, a hotkey for a type-6 slot is ignored until animId reaches 154, while
            // other slot types go through.
            int _gridSlot = 255;
            if (GameController.isKeyDown(IKey.KEY_7)) {
                _gridSlot = 0;
            } else if (GameController.isKeyDown(IKey.KEY_9)) {
                _gridSlot = 1;
            } else if (GameController.isKeyDown(IKey.KEY_STAR)) {
                _gridSlot = 2;
            } else if (GameController.isKeyDown(IKey.KEY_0)) {
                _gridSlot = 3;
            } else if (GameController.isKeyDown(IKey.KEY_POUND)) {
                _gridSlot = 4;
            }
            if (_gridSlot != 255) {
                int _slot = _gridSlot + (chapter - 1) * 5;
                if (PlayerStats.extraSlots[_slot].m_nType == 6 && animId < 154) {
                    return;
                }
                handleInteraction();
            }
        }
        // Per-state key handling. States without a case only get the DOWN check at the end.
        switch (state) {
            case 0:
            case 10:
                // On the ground these keys start walking in state 2. In the air they steer the
                // player 2 pixels per frame, stopping at wall codes 10 and 11.
                if (GameController.isKeyPressed(IKey.KEY_MOVE)
                        || (onGround && GameController.isKeyPressed(10))) {
                    // On the ground, facing follows KEY_RIGHT; in the air, mask 524360 decides it.
                    if (!onGround) {
                        facingRight = GameController.isKeyPressed(IKey.KEY_RIGHT);
                    } else {
                        facingRight = GameController.isKeyPressed(524360);
                    }
                    if (onGround) {
                        lastMoveX = posX;
                        int _oy = posY;
                        posX = GameDataFiles.addOrSubtract(facingRight, posX, 2);
                        posY = _oy;
                        int _px = posX;
                        int _py = posY;
                        int _tile;
                        if (_py < 0) {
                            _tile = 0;
                        } else if (_py >= GameScreen.mapHeight2) {
                            _tile = 0;
                        } else {
                            _tile = GameScreen.getTileFlags(_px, _py);
                        }
                        if (_tile == 10 || _tile == 11) {
                            int _ax = GameScreen.alignTile(posX, facingRight);
                            int _ay = posY;
                            posX = _ax;
                            posY = _ay;
                        }
                    } else {
                        setState(2);
                    }
                }
                if (!GameController.isKeyDown(IKey.KEY_SELECT)) {
                    // UP grabs a ladder when the tile one row above is code 1, putting y one pixel
                    // above the top of the current row (y 100 becomes 95). Otherwise UP jumps from
                    // the ground at speed 19.
                    if (GameController.isKeyPressed(IKey.KEY_UP)) {
                        int _px = posX;
                        short _py = (short)(posY - 16);
                        int _tile;
                        if (_py < 0) {
                            _tile = 0;
                        } else if (_py >= GameScreen.mapHeight2) {
                            _tile = 0;
                        } else {
                            _tile = GameScreen.getTileFlags(_px, _py);
                        }
                        if (_tile == 1) {
                            setState(5);
                            gliding = false;
                            int _prevX = posX;
                            int _ny = (posY & 65520) - 1;
                            posX = _prevX;
                            posY = _ny;
                        } else {
                            int _px2 = posX;
                            int _py2 = posY;
                            if (_py2 >= 0 && _py2 < GameScreen.mapHeight2) {
                                GameScreen.getTileFlags(_px2, _py2);
                            }
                            if (!onGround) {
                                setAnimation(5);
                                onGround = true;
                                jumpVelocity = 19;
                                hitTarget = null;
                            }
                        }
                    } else if (GameController.isKeyPressed(IKey.KEY_DOWN)) {
                        // DOWN enters a ladder below, one pixel under the next row's top (y 100
                        // becomes 113). Otherwise it tries a door tile at the feet.
                        int _px = posX;
                        int _py = posY + 16;
                        int _tile;
                        if (_py < 0) {
                            _tile = 0;
                        } else if (_py >= GameScreen.mapHeight2) {
                            _tile = 0;
                        } else {
                            _tile = GameScreen.getTileFlags(_px, _py);
                        }
                        if (_tile == 1) {
                            setState(5);
                            int _newAnim = animId + 2;
                            if (animId != _newAnim) {
                                animId = _newAnim;
                                animFrame = 0;
                            }
                            animFrame = -1;
                            int _prevX = posX;
                            int _ny = ((posY + 16) & 65520) + 1;
                            posX = _prevX;
                            posY = _ny;
                        } else {
                            int _px2 = posX;
                            int _py2 = posY;
                            int _tile2;
                            if (_py2 < 0) {
                                _tile2 = 0;
                            } else if (_py2 >= GameScreen.mapHeight2) {
                                _tile2 = 0;
                            } else {
                                _tile2 = GameScreen.getTileFlags(_px2, _py2);
                            }
                            int _tile3;
                            // At x 100 the offset inside the column is 4, so x 90 in the previous
                            // column is checked.
                            if (_tile2 < 55 || _tile2 > 58) {
                                // look half a tile aside for a door next to the player
                                int _px3 = _px2;
                                if ((_px3 & 15) < 8) {
                                    _px3 -= 10;
                                } else {
                                    _px3 += 10;
                                }
                                int _py3 = posY;
                                if (_py3 < 0) {
                                    _tile3 = 0;
                                } else if (_py3 >= GameScreen.mapHeight2) {
                                    _tile3 = 0;
                                } else {
                                    _tile3 = GameScreen.getTileFlags(_px3, _py3);
                                }
                                if (_tile3 == 51 || (_tile3 >= 55 && _tile3 <= 58)) {
                                    _tile2 = _tile3;
                                }
                            }
                            // Near the recorded pending point (within 15 pixels of pendingX, with
                            // both rows above 0), the first DOWN only sets GameScreen.dirty and
                            // returns; the door acts on a later press.
                            if (GameScreen.dirty || posY >> 4 <= 0 || GameScreen.pendingY >> 4 <= 0
                                    || posX <= GameScreen.pendingX - 15 || posX >= GameScreen.pendingX + 15) {
                                // Code 50 needs inventory level 80 and uses destination slot 4. A
                                // transition into state 14 starts only when the slot's map or
                                // music is non-zero.
                                if (_tile2 == 50) {
                                    if (GameScreen.inventory.level >= 80) {
                                        GameScreen.nextMapId = GameScreen.itemIcons[4];
                                        GameScreen.musicId = GameScreen.itemCounts[4];
                                        if (GameScreen.nextMapId != 0 || GameScreen.musicId != 0) {
                                            setState(14);
                                            Monster.enqueueEffectSlot(effectSprite, 7, 12, -1, 3, posX, posY, 0);
                                            SoundEffects.scheduleEffect(27);
                                        }
                                    } else {
                                        GameScreen.showMessage(117, true);
                                        SoundEffects.scheduleEffect(21);
                                    }
                                    return;
                                } else if (_tile2 == 51) {
                                    GameScreen.startEvent(203, 1);
                                    GameScreen.switchState(9);
                                    return;
                                } else if (_tile2 == 52) {
                                    GameScreen.nextMapId = GameScreen.itemIcons[1];
                                    GameScreen.musicId = GameScreen.itemCounts[1];
                                    if (GameScreen.nextMapId != 0 || GameScreen.musicId != 0) {
                                        setState(14);
                                        Monster.enqueueEffectSlot(effectSprite, 7, 12, -1, 3, posX, posY, 0);
                                        SoundEffects.scheduleEffect(27);
                                    }
                                    return;
                                } else if (_tile2 == 53) {
                                    // Code 53 chooses stage 103 + (x - 112) / 48, so x 220 gives
                                    // 105. Any stage past 103 needs bit slot - 1 of saveData[50],
                                    // which the exits in stages 103 to 110 set below.
                                    int _slot = (posX - 112) / 48;
                                    GameScreen.nextMapId = (short)(103 + _slot);
                                    GameScreen.musicId = 55;
                                    if (_slot <= 0 || (1 << _slot - 1 & GameScreen.saveData[50]) != 0) {
                                        setState(14);
                                        Monster.enqueueEffectSlot(effectSprite, 7, 12, -1, 3, posX, posY, 0);
                                        SoundEffects.scheduleEffect(27);
                                    } else {
                                        SoundEffects.scheduleEffect(21);
                                    }
                                    return;
                                } else if (_tile2 >= 55 && _tile2 <= 58) {
                                    // Codes 55 to 58 use destination slots 0 to 3. The slot equal
                                    // to activeSlot is refused while borderSprite shows animation
                                    // 5. Leaving stage 103 + k this way sets bit k of saveData[50]
                                    // and saves 64 bytes, which opens stage 104 + k at code 53.
                                    _tile2 -= 55;
                                    if (GameScreen.activeSlot == _tile2 && GameScreen.borderSprite.animId == 5) {
                                        GameScreen.showMessage(235, true);
                                        SoundEffects.vibrateIndex = 1;
                                        SoundEffects.vibrateCountdown = 2;
                                    } else {
                                        GameScreen.nextMapId = GameScreen.itemIcons[_tile2];
                                        GameScreen.musicId = GameScreen.itemCounts[_tile2];
                                        if (GameScreen.nextMapId != 0 || GameScreen.musicId != 0) {
                                            setState(14);
                                            Monster.enqueueEffectSlot(effectSprite, 7, 12, -1, 3, posX, posY, 0);
                                            if (GameScreen.currentStage >= 103 && GameScreen.currentStage <= 110) {
                                                GameScreen.saveData[50] = (byte)((1 << GameScreen.currentStage - 103) | GameScreen.saveData[50]);
                                                GameDataFiles.saveDataFile(0, GameScreen.saveData, 64);
                                            }
                                            SoundEffects.scheduleEffect(27);
                                        }
                                    }
                                    return;
                                } else if (_tile2 >= 61 && _tile2 <= 63) {
                                    // Codes 61 to 63 only refuse, with message 235 and a
                                    // vibration.
                                    GameScreen.showMessage(235, true);
                                    SoundEffects.vibrateIndex = 1;
                                    SoundEffects.vibrateCountdown = 2;
                                    return;
                                }
                            } else {
                                GameScreen.dirty = true;
                                return;
                            }
                        }
                    } else if (GameController.isKeyPressed(10) && !onGround) {
                        // Key 10 on the ground starts a jump in state 2, facing right unless KEY_1
                        // is held.
                        facingRight = !GameController.isKeyPressed(IKey.KEY_1);
                        onGround = true;
                        jumpVelocity = 19;
                        hitTarget = null;
                        setState(2);
                    }
                }
                break;
            // On a ladder tile, UP grabs it. On the ground, direction keys steer and count frames
            // in stateTimer, UP jumps at walking speed 5 with fraction 3, and releasing every
            // direction key stops in state 0. In the air, mask 786522 only turns the player.
            case 2: {
                int _tileY = posX;
                int _py = posY;
                int _tile;
                if (_py < 0) {
                    _tile = 0;
                } else if (_py >= GameScreen.mapHeight2) {
                    _tile = 0;
                } else {
                    _tile = GameScreen.getTileFlags(_tileY, _py);
                }
                if (!GameController.isKeyDown(IKey.KEY_SELECT)) {
                    if (_tile == 1) {
                        if (GameController.isKeyPressed(IKey.KEY_UP)) {
                            setState(5);
                            gliding = false;
                        }
                    } else {
                        if (!onGround) {
                            if (GameController.isKeyPressed(IKey.KEY_MOVE)) {
                                stateTimer++;
                                facingRight = GameController.isKeyPressed(IKey.KEY_RIGHT);
                                setAnimation(1);
                            }
                        } else if (GameController.isKeyPressed(786522)) {
                            facingRight = GameController.isKeyPressed(524360);
                        }
                        if (GameController.isKeyPressed(IKey.KEY_UP)) {
                            if (!onGround) {
                                setAnimation(5);
                                phase = 5;
                                waitTimer = 3;
                                onGround = true;
                                jumpVelocity = 19;
                                hitTarget = null;
                            }
                        } else if (!GameController.isKeyPressed(IKey.KEY_DIRECTION)) {
                            if (!onGround) {
                                setState(0);
                            }
                        }
                    }
                }
                break;
            }
            // While falling, UP catches a ladder at the feet and direction keys turn the player.
            case 3:
                if (GameController.isKeyPressed(IKey.KEY_UP)) {
                    int _px5 = posX;
                    int _py5 = posY;
                    int _tile5;
                    if (_py5 < 0) {
                        _tile5 = 0;
                    } else if (_py5 >= GameScreen.mapHeight2) {
                        _tile5 = 0;
                    } else {
                        _tile5 = GameScreen.getTileFlags(_px5, _py5);
                    }
                    if (_tile5 == 1) {
                        setState(5);
                        gliding = false;
                    }
                } else if (GameController.isKeyPressed(IKey.KEY_MOVE)) {
                    facingRight = GameController.isKeyPressed(IKey.KEY_RIGHT);
                }
                break;
            case 4:
                // setState(2) applies the walking speed and pose, then the state is put back to 4
                // so the bounds of state 4 keep applying.
                if (GameController.isKeyPressed(IKey.KEY_MOVE) && phase == 0) {
                    setState(2);
                    state = 4;
                    facingRight = GameController.isKeyPressed(IKey.KEY_RIGHT);
                }
                // UP jumps back to state 2 when moving, or to state 0 with the jump pose. Key 10
                // jumps facing right only while KEY_3 is held. With no key held, any pose other
                // than idle goes back through setState(4), which zeroes the speed.
                if (GameController.isKeyPressed(IKey.KEY_UP)) {
                    if (!onGround) {
                        onGround = true;
                        jumpVelocity = 19;
                        hitTarget = null;
                        if (phase != 0) {
                            setState(2);
                        } else {
                            setState(0);
                            setAnimation(5);
                        }
                    }
                } else if (GameController.isKeyPressed(10)) {
                    if (!onGround) {
                        facingRight = GameController.isKeyPressed(IKey.KEY_3);
                        onGround = true;
                        jumpVelocity = 19;
                        hitTarget = null;
                        setState(2);
                    }
                } else if (!GameController.isAnyKeyHeld()) {
                    if (animId != baseSprite.frameTable[chapter][0]) {
                        setState(4);
                    }
                }
                break;
            // On a ladder, direction keys let go into state 3, UP climbs, DOWN descends faster
            // from the third frame held, key 10 jumps off, and with no key held the player stops.
            case 5:
                if (GameController.isKeyPressed(IKey.KEY_MOVE)) {
                    setState(3);
                    facingRight = GameController.isKeyPressed(IKey.KEY_RIGHT);
                } else if (GameController.isKeyPressed(IKey.KEY_UP)) {
                    if (animId != 31) {
                        animId = 31;
                        animFrame = 0;
                    }
                    verticalSpeed = -4;
                } else if (GameController.isKeyPressed(IKey.KEY_DOWN)) {
                    phase++;
                    if (phase > 2) {
                        if (animId != 33) {
                            animId = 33;
                            animFrame = 0;
                        }
                        verticalSpeed = 6;
                    } else {
                        if (animId != 32) {
                            animId = 32;
                            animFrame = 0;
                        }
                        verticalSpeed = 2;
                    }
                } else if (GameController.isKeyPressed(10)) {
                    facingRight = GameController.isKeyPressed(IKey.KEY_3);
                    onGround = true;
                    jumpVelocity = 19;
                    hitTarget = null;
                    setState(2);
                } else if (!GameController.isAnyKeyHeld()) {
                    if (animId != 30) {
                        animId = 30;
                        animFrame = 0;
                    }
                    verticalSpeed = 0;
                    waitTimer = 0;
                    phase = 0;
                }
                break;
            case 6:
                if (GameController.isKeyDown(IKey.KEY_SELECT)) {
                    if (animId >= baseSprite.frameTable[chapter][2]) {
                        // combo window depends on the flags of the current motion
                        int _de = GameDataFiles.readInt32(motionData[actionIndex], 0) >> 2;
                        if ((_de & 1) == 1) {
                            if (animId == baseSprite.frameTable[chapter][2] ? animFrame >= 2 : animFrame > 2) {
                                pendingAction = 6;
                            }
                        } else if ((_de & 2) == 2) {
                            if (animFrame > 3) pendingAction = 6;
                        } else if ((_de & 4) == 4) {
                            if (animFrame > 4) pendingAction = 6;
                        } else if ((_de & 8) == 8) {
                            if (animFrame > 5) pendingAction = 6;
                        }
                    }
                }
                break;
            case 11:
                // In pose 18, any held key except DOWN switches to pose 20.
                if (GameController.isAnyKeyHeld() && !GameController.isKeyPressed(IKey.KEY_DOWN)
                        && animId == 18 && animId != 20) {
                    animId = 20;
                    animFrame = 0;
                }
                break;
            case 25:
                if (GameController.isAnyKeyHeld()) {
                    setState(0);
                }
                break;
        }
        // DOWN on the ground in states 0, 1, 2 or 4 starts state 11.
        if (GameController.isKeyPressed(IKey.KEY_DOWN)
                && !onGround && (state <= 2 || state == 4)) {
            setState(11);
        }
    }

    /**
     * Advances one frame: the speed fraction, the animation frame, the cooldown, gravity with a
     * landing scan while airborne, then per-state movement and tile snapping. Any exception is
     * printed and ends the frame early.
     */
    final void updatePhysics() {
        try {
            int _groundTile = 0;
            int _savePhase = phase;
            int _saveFrame = animFrame;
            // Starting from 3, the extra pixel falls on the 4th, 7th and 11th calls, so a speed of
            // 5 averages about 5.3 pixels per frame.
            if (waitTimer > 10) {
                _savePhase++;
                waitTimer -= 10;
            }
            SpriteSet _spr = baseSprite;
            // The frame count is the low byte of groupCounts at animId, plus 1 when facing right.
            // With 6 frames, frame 5 wraps to 0, and -1 becomes 0.
            int _idx = (facingRight ? 1 : 0) + animId;
            if ((_spr.groupCounts[_idx] & 255) <= ++animFrame) {
                animFrame = 0;
            }
            if (cooldown != 0) cooldown--;
            if (onGround) {
                // Speed moves the player before gravity changes it. From 19 the moves are 19, 15,
                // 11, 7, 3, then -1 is replaced by 4 and -4 by -5, so later moves are 4, 0, -5, -9
                // and so on down to -29, for a total rise of 59 pixels.
                int _prevJv = jumpVelocity;
                int _ny = posY - jumpVelocity;
                int _px = posX;
                posX = _px;
                posY = _ny;
                if (!gliding) {
                    jumpVelocity -= 4;
                    if (jumpVelocity < 0 && jumpVelocity > -4) {
                        jumpVelocity = 4;
                    } else if (jumpVelocity == -4) {
                        jumpVelocity = -5;
                    }
                    if (jumpVelocity < -29) jumpVelocity = -29;
                } else {
                    jumpVelocity -= 2;
                    if (jumpVelocity < -24) jumpVelocity = -24;
                }
                // On the call where the speed turns negative, outside state 6, the pose moves to
                // the group two after the jump pose.
                if (state != 6 && _prevJv >= 0 && jumpVelocity < 0) {
                    setAnimation(5);
                    int _newAnim = animId + 2;
                    if (animId != _newAnim) {
                        animId = _newAnim;
                        animFrame = 0;
                    }
                }
                int _px2 = posX;
                int _py2 = posY;
                int _tile;
                if (_py2 < 0) {
                    _tile = 0;
                } else if (_py2 >= GameScreen.mapHeight2) {
                    _tile = 0;
                } else {
                    _tile = GameScreen.getTileFlags(_px2, _py2);
                }
                if (jumpVelocity < 0) {
                    // While falling outside state 6, the frame is held at 5 at most.
                    if (state != 6 && animFrame > 5) animFrame = 5;
                    // scan upwards through the rows passed this frame for a floor to land on
                    int _scanY = posY;
                    // Rows crossed since the previous checkpoint. The loop checks _dist + 1 rows,
                    // starting at the current one, so a fall from y 90 to 120 checks rows 7, 6 and
                    // 5. While rising, _dist is negative and only the current row is checked.
                    int _dist = (posY >> 4) - (prevCheckpointY >> 4);
                    int _scanned = 0;
                    while (true) {
                        if (_tile >= 20) {
                            int _landY;
                            if (_tile <= 22) {
                                _landY = new int[]{8, 13, 4}[_tile & 3] + (_scanY & 65520);
                            } else if (_tile <= 30) {
                                _landY = calcSlopeY(posX, _scanY, _tile);
                            } else {
                                _landY = new int[]{8, 13, 4}[0] + (_scanY & 65520);
                            }
                            // A floor stops the fall only when its surface lies between the
                            // previous and the current y, so passing through a floor row while
                            // above its surface does not land the player.
                            if (prevCheckpointY <= _landY && posY >= _landY) {
                                posY = _scanY;
                                int _landPhase = phase + waitTimer / 10;
                                jumpVelocity = 0;
                                onGround = false;
                                gliding = false;
                                // Landing in states above 3 other than 6 stops here, keeping the
                                // state and the scanned y. A state 2 landing applies the leftover
                                // walk step; if that crosses into another column, x is pulled back
                                // to the centre of the starting column and moved 7 pixels, so
                                // checkpointX 100 gives 104 and then 97 or 111.
                                if (state > 3 && state != 6) {
                                    break;
                                }
                                if (state == 2) {
                                    lastMoveX = posX;
                                    posX = GameDataFiles.addOrSubtract(facingRight, posX, _landPhase);
                                    if ((posX & 65520) != (checkpointX & 65520)) {
                                        posX = (checkpointX & 65520) + 8;
                                        lastMoveX = posX;
                                        posX = GameDataFiles.addOrSubtract(facingRight, posX, 7);
                                    }
                                }
                                // A state 6 motion continues after landing when its frame has not
                                // wrapped in this call; otherwise the player returns to state 0.
                                if (state == 6 && animFrame >= _saveFrame) {
                                    waitTimer = 0;
                                    phase = 0;
                                } else {
                                    setState(0);
                                    waitTimer = 0;
                                }
                                // posY holds the scanned row here, and adjustYForTile puts it on
                                // that tile's surface.
                                posY = adjustYForTile(posX, posY);
                                break;
                            }
                        }
                        _scanY -= 16;
                        int _scanX = posX;
                        if (_scanY < 0) {
                            _tile = 0;
                        } else if (_scanY >= GameScreen.mapHeight2) {
                            _tile = 0;
                        } else {
                            _tile = GameScreen.getTileFlags(_scanX, _scanY);
                        }
                        if (_scanned++ >= _dist) break;
                    }
                }
            }
            switch (state) {
                case 2: {
                    // While walking on the ground at a non-zero speed, tile 41 adds a step of -3
                    // and tile 42 a step of 3 through addOrSubtract.
                    if (_savePhase != 0 && !onGround) {
                        int _cotherX = posX;
                        int _cotherY = posY;
                        int _ctile;
                        if (_cotherY < 0) {
                            _ctile = 0;
                        } else if (_cotherY >= GameScreen.mapHeight2) {
                            _ctile = 0;
                        } else {
                            _ctile = GameScreen.getTileFlags(_cotherX, _cotherY);
                        }
                        if (_ctile >= 40 && _ctile <= 42 && _ctile != 40) {
                            lastMoveX = posX;
                            int _cnewPhase = new short[]{-3, 3}[_ctile - 41];
                            posX = GameDataFiles.addOrSubtract(facingRight, posX, _cnewPhase);
                        }
                    }
                    // After the walk step, codes 18 and 19 look one row up or down so the player
                    // follows steps. Floors and slopes then set y, and codes below 10 start a fall
                    // in state 3.
                    lastMoveX = posX;
                    posX = GameDataFiles.addOrSubtract(facingRight, posX, _savePhase);
                    int _c2X = posX;
                    int _c2Y3 = posY;
                    int _ctile2;
                    if (_c2Y3 < 0) {
                        _ctile2 = 0;
                    } else if (_c2Y3 >= GameScreen.mapHeight2) {
                        _ctile2 = 0;
                    } else {
                        _ctile2 = GameScreen.getTileFlags(_c2X, _c2Y3);
                    }
                    if (!onGround) {
                        if (_ctile2 == 18) {
                            _c2Y3 -= 16;
                            if (_c2Y3 >= 0 && _c2Y3 < GameScreen.mapHeight2) {
                                _groundTile = GameScreen.getTileFlags(_c2X, _c2Y3);
                            }
                        } else if (_ctile2 == 19) {
                            _c2Y3 += 16;
                            if (_c2Y3 >= 0 && _c2Y3 < GameScreen.mapHeight2) {
                                _groundTile = GameScreen.getTileFlags(_c2X, _c2Y3);
                            }
                        } else {
                            _groundTile = _ctile2;
                        }
                        if (_groundTile >= 20 && _groundTile < 23) {
                            posY = (_c2Y3 & 65520)
                                    + new int[]{8, 13, 4}[_groundTile & 3];
                        } else if (_groundTile > 30) {
                            posY = GameScreen.findLandingY(_c2X, _c2Y3);
                        } else if (_groundTile >= 23 && _groundTile <= 30) {
                            posY = calcSlopeY(_c2X, _c2Y3, _groundTile);
                        } else if (_groundTile < 10) {
                            setState(3);
                        }
                    } else {
                        _groundTile = _ctile2;
                    }
                    if (_groundTile == 10 || _groundTile == 11) {
                        int _finalX = GameScreen.alignTile(posX, facingRight);
                        int _finalY = posY;
                        posX = _finalX;
                        posY = _finalY;
                    }
                    break;
                }
                // Falling keeps whatever horizontal speed the player had.
                case 3: {
                    lastMoveX = posX;
                    int _fiX = GameDataFiles.addOrSubtract(facingRight, posX, _savePhase);
                    int _fiY3 = posY;
                    posX = _fiX;
                    posY = _fiY3;
                    int _fiX2 = posX;
                    int _fiY4 = posY;
                    int _fiTile;
                    if (_fiY4 < 0) {
                        _fiTile = 0;
                    } else if (_fiY4 >= GameScreen.mapHeight2) {
                        _fiTile = 0;
                    } else {
                        _fiTile = GameScreen.getTileFlags(_fiX2, _fiY4);
                    }
                    if (_fiTile == 10 || _fiTile == 11) {
                        int _fiX3 = GameScreen.alignTile(posX, facingRight);
                        int _fiY5 = posY;
                        posX = _fiX3;
                        posY = _fiY5;
                    }
                    break;
                }
                case 4: {
                    lastMoveX = posX;
                    int _ddX2 = GameDataFiles.addOrSubtract(facingRight, posX, _savePhase);
                    int _ddY2 = posY;
                    posX = _ddX2;
                    posY = _ddY2;
                    // On leaving rangeMin..rangeMax in stages 56 to 58 and 69 to 72, a floor 8
                    // pixels past the edge lets the player walk on in state 2; elsewhere the
                    // player falls in state 3. For objects of type 60 to 69 the floor is read 8
                    // pixels higher.
                    if (posX < rangeMin || posX > rangeMax) {
                        Monster hitMon = hitTarget;
                        int _ddbu;
                        if (hitMon == null) {
                            _ddbu = posY;
                        } else if (hitMon.type >= 60 && hitMon.type <= 69) {
                            _ddbu = posY - 8;
                        } else {
                            _ddbu = posY;
                        }
                        int _ddStage = GameScreen.currentStage;
                        boolean _ddConfigured = false;
                        if (_ddStage >= 56 && _ddStage <= 58
                                || _ddStage >= 69 && _ddStage <= 72) {
                            _ddConfigured = true;
                        }
                        int _ddAdjX = posX < rangeMin ? rangeMin - 8 : rangeMax + 8;
                        int _ddTile;
                        if (_ddbu < 0) {
                            _ddTile = 0;
                        } else if (_ddbu >= GameScreen.mapHeight2) {
                            _ddTile = 0;
                        } else {
                            _ddTile = GameScreen.getTileFlags(_ddAdjX, _ddbu);
                        }
                        if (_ddConfigured && _ddTile >= 20) {
                            setState(2);
                            onGround = false;
                            jumpVelocity = 0;
                            hitTarget = null;
                            posY = (_ddbu & 65520)
                                    + new int[]{8, 13, 4}[_ddTile & 3];
                        } else {
                            setState(3);
                        }
                    }
                    break;
                }
                case 5: {
                    // Leaving tile 1 ends the ladder state: the player stands on a flat floor, or
                    // on codes above 30 at the depth of code 20, and otherwise falls in state 3.
                    int _eopY = posY + verticalSpeed;
                    int _eopX2 = posX;
                    posX = _eopX2;
                    posY = _eopY;
                    int _eopX3 = posX;
                    int _eopY2 = posY;
                    int _eopTile;
                    if (_eopY2 < 0) {
                        _eopTile = 0;
                    } else if (_eopY2 >= GameScreen.mapHeight2) {
                        _eopTile = 0;
                    } else {
                        _eopTile = GameScreen.getTileFlags(_eopX3, _eopY2);
                    }
                    if (_eopTile != 1) {
                        setState(0);
                        if (_eopTile >= 20 && _eopTile < 23) {
                            int _eopX4 = _eopX3;
                            int _eopY3 = (_eopY2 & 65520)
                                    + new int[]{8, 13, 4}[_eopTile & 3];
                            posX = _eopX4;
                            posY = _eopY3;
                        } else if (_eopTile > 30) {
                            int _eopX5 = _eopX3;
                            int _eopY4 = (_eopY2 & 65520)
                                    + new int[]{8, 13, 4}[0];
                            posX = _eopX5;
                            posY = _eopY4;
                        } else {
                            setState(3);
                            waitTimer = 0;
                            phase = 0;
                        }
                    } else if (checkpointY != posY) {
                        // Any vertical movement restarts the count of still frames.
                        stateTimer = 0;
                    } else {
                        // resting on a ladder slowly restores both gauges
                        if ((stateTimer & 8) != 0) {
                            Monster.enqueueEffectSlot(effectSprite, 7, GameDataFiles.randomBelow(6) + 6, -1, 1, posX, posY, 0);
                        }
                        // Every 30 still frames, each gauge regains 2 percent of its cap,
                        // calcAttack or calcDefense, without going past it; a calcAttack of 500
                        // adds 10.
                        if (++stateTimer > 29) {
                            stateTimer = 0;
                            GameScreen.inventory.statSlots[0].width += GameScreen.inventory.calcAttack() * 2 / 100;
                            if (GameScreen.inventory.statSlots[0].width > GameScreen.inventory.calcAttack()) {
                                GameScreen.inventory.statSlots[0].width = GameScreen.inventory.calcAttack();
                            }
                            GameScreen.inventory.statSlots[1].width += GameScreen.inventory.calcDefense() * 2 / 100;
                            if (GameScreen.inventory.statSlots[1].width > GameScreen.inventory.calcDefense()) {
                                GameScreen.inventory.statSlots[1].width = GameScreen.inventory.calcDefense();
                            }
                        }
                    }
                    break;
                }
                case 6: {
                    // The speed carried into the skill applies every frame, plus the motion's own
                    // step from stepTable until the animation wraps, which shows as animFrame
                    // falling below stateTimer.
                    int _scanX = posX;
                    lastMoveX = posX;
                    posX = GameDataFiles.addOrSubtract(facingRight, posX, _savePhase);
                    if (animFrame >= stateTimer) {
                        lastMoveX = posX;
                        posX = GameDataFiles.addOrSubtract(facingRight, posX, stepTable[actionIndex][animFrame]);
                    }
                    // walk the columns crossed by the skill move
                    int _cnt = _scanX >> 4;
                    int _bXesult = posX >> 4;
                    boolean _forward = _scanX < posX;
                    while (true) {
                        int _stopped;
                        if (posY < 0) {
                            _stopped = 0;
                        } else if (posY >= GameScreen.mapHeight2) {
                            _stopped = 0;
                        } else {
                            _stopped = GameScreen.getTileFlags(_scanX, posY);
                        }
                        // Code 18 lifts y to one pixel above its row. Code 19 starts a fall for
                        // motion rows below 32, and otherwise moves y down a row, so y 100 becomes
                        // 127.
                        if (_stopped == 18) {
                            posY = (posY & 65520) - 1;
                        } else if (_stopped == 19) {
                            if (actionIndex < 32) {
                                if (!onGround) {
                                    onGround = true;
                                    jumpVelocity = 0;
                                }
                            } else {
                                posY = (posY | 15) + 16;
                            }
                        } else {
                            // A wall stops the walk at the aligned column. Open tiles below 18
                            // make the player airborne unless hitTarget is set.
                            if (_stopped == 10 || _stopped == 11) {
                                int _aX3 = GameScreen.alignTile(_scanX, _forward);
                                int _aX4 = posY;
                                posX = _aX3;
                                posY = _aX4;
                                break;
                            }
                            if (_stopped < 18 && !onGround && hitTarget == null) {
                                onGround = true;
                                jumpVelocity = 0;
                            }
                        }
                        if (_cnt == _bXesult) {
                            break;
                        }
                        _cnt = GameDataFiles.addOrSubtract(_forward, _cnt, 1);
                        lastMoveX = _scanX;
                        _scanX = GameDataFiles.addOrSubtract(_forward, _scanX, 16);
                    }
                    int _aX2 = posX;
                    int _bX2 = posY;
                    if (_bX2 >= 0 && _bX2 < GameScreen.mapHeight2) {
                        _groundTile = GameScreen.getTileFlags(_aX2, _bX2);
                    }
                    if (_groundTile >= 20 && _groundTile < 23) {
                        posY = (posY & 65520)
                                + new int[]{8, 13, 4}[_groundTile & 3];
                    } else if (_groundTile > 30) {
                        posY = GameScreen.findLandingY(_aX2, _bX2);
                    } else if (_groundTile >= 23 && _groundTile <= 30) {
                        posY = calcSlopeY(_aX2, _bX2, _groundTile);
                    }
                    // Leaving the bounds drops hitTarget and starts a fall from rest.
                    if (hitTarget != null && rangeMin < rangeMax
                            && (posX < rangeMin || posX > rangeMax)) {
                        hitTarget = null;
                        onGround = true;
                        jumpVelocity = 0;
                        rangeMax = 0;
                        rangeMin = 0;
                    }
                    // In the air the frame cannot wrap, so the motion holds its last frame until
                    // landing. On the ground, frames 5, 9 and 12 of animations 64, 90 and 110 set
                    // GameScreen.comboCounter to 5.
                    if (onGround) {
                        if (animFrame < _saveFrame) animFrame = _saveFrame;
                    } else {
                        if (animId == 64) {
                            if (animFrame == 5) GameScreen.comboCounter = 5;
                        } else if (animId == 90) {
                            if (animFrame == 9) GameScreen.comboCounter = 5;
                        } else if (animId == 110) {
                            if (animFrame == 12) GameScreen.comboCounter = 5;
                        }
                        short _combo = GameScreen.comboCounter;
                    }
                    // When the motion ends, a queued combo moves to the next animation group and
                    // motion row, looping back to the first attack after six groups. Otherwise the
                    // player falls (state 3 is assigned directly, keeping its counters), returns
                    // to 4, or returns to 0 at zero speed.
                    if (animFrame < stateTimer++) {
                        if (pendingAction == 6) {
                            int _newAnim = animId + 2;
                            if (animId != _newAnim) {
                                animId = _newAnim;
                                animFrame = 0;
                            }
                            actionIndex++;
                            pendingAction = 0;
                            stateTimer = 0;
                            if (animId >= baseSprite.frameTable[chapter][2] + 6) {
                                setAnimation(2);
                                actionIndex = (chapter - 1) * 3 + 32;
                            }
                            if (chapter == 1) {
                                SoundEffects.scheduleEffect(90);
                            } else if (chapter == 2) {
                                SoundEffects.scheduleEffect(91);
                            } else if (chapter == 3) {
                                SoundEffects.scheduleEffect(92);
                            }
                        } else if (jumpVelocity < 0) {
                            state = 3;
                            setAnimation(5);
                            int _newAnim = animId + 2;
                            if (animId != _newAnim) {
                                animId = _newAnim;
                                animFrame = 0;
                            }
                            hitTarget = null;
                        } else if (prevState == 4) {
                            state = 4;
                            setAnimation(0);
                        } else if (jumpVelocity == 0) {
                            setState(0);
                        }
                        GameScreen.followEnabled = true;
                    }
                    break;
                }
                case 7:
                case 8:
                case 9:
                    // States 7 to 9 play a sound every 8 frames (4 in state 8, 24 otherwise) and
                    // end after 34 frames.
                    if ((++stateTimer & 7) == 0) {
                        if (state == 8) {
                            SoundEffects.scheduleEffect(4);
                        } else {
                            SoundEffects.scheduleEffect(24);
                        }
                    }
                    if (stateTimer > 33) setState(0);
                    break;
                case 11:
                    // Pose 16 moves to the looping pose 18 once it wraps. Pose 20 ends the state,
                    // going to 4 with hitTarget or else to _groundTile, which no earlier step
                    // assigns in this case, so to 0.
                    if (stateTimer++ > 0 && animFrame == 0) {
                        if (animId == 16) {
                            if (animId != 18) {
                                animId = 18;
                                animFrame = 0;
                            }
                            stateTimer = 0;
                        } else if (animId == 20) {
                            setState(hitTarget != null ? 4 : _groundTile);
                        }
                    }
                    if (animId == 18) {
                        // Every 10 frames in pose 18, each gauge regains 1 percent of its cap plus
                        // 10, so a calcAttack of 500 adds 15. While paused or in contact,
                        // stateTimer counts down instead.
                        if (!GameScreen.paused && GameScreen.contactFlag == 0) {
                            if ((stateTimer & 8) != 0) {
                                Monster.enqueueEffectSlot(effectSprite, 7, GameDataFiles.randomBelow(6) + 6, -1, 1, posX, posY, 0);
                            }
                            if (stateTimer > 9) {
                                stateTimer = 0;
                                GameScreen.inventory.statSlots[0].width += GameScreen.inventory.calcAttack() / 100 + 10;
                                if (GameScreen.inventory.statSlots[0].width > GameScreen.inventory.calcAttack()) {
                                    GameScreen.inventory.statSlots[0].width = GameScreen.inventory.calcAttack();
                                }
                                GameScreen.inventory.statSlots[1].width += GameScreen.inventory.calcDefense() / 100 + 10;
                                if (GameScreen.inventory.statSlots[1].width > GameScreen.inventory.calcDefense()) {
                                    GameScreen.inventory.statSlots[1].width = GameScreen.inventory.calcDefense();
                                }
                            }
                        } else if (stateTimer > 0) {
                            stateTimer--;
                        }
                    }
                    break;
                case 12: {
                    setAnimation(3);
                    // Without hitTarget, open tiles below 18 start a fall, codes 18 and 19 shift a
                    // row before snapping, and floors of 20 and above land the player.
                    if (hitTarget == null) {
                        int _gX = posX;
                        int _gY = posY;
                        if (_gY >= 0 && _gY < GameScreen.mapHeight2) {
                            _groundTile = GameScreen.getTileFlags(_gX, _gY);
                        }
                        if (_groundTile < 20) {
                            if (_groundTile < 18) {
                                if (!onGround) {
                                    onGround = true;
                                    jumpVelocity = 0;
                                }
                            } else {
                                if (_groundTile == 18) {
                                    posY = posY - 16;
                                } else if (_groundTile == 19) {
                                    posY = posY + 16;
                                }
                                posY = adjustYForTile(posX, posY);
                            }
                        } else {
                            onGround = false;
                            jumpVelocity = 0;
                            posY = adjustYForTile(posX, posY);
                            gliding = false;
                        }
                    }
                    // Once the hit pose wraps, a player on the ground returns to state 0, or to 4
                    // with hitTarget. Until then it moves by -1 through addOrSubtract each frame
                    // and keeps to the surface.
                    if (animFrame == 0 && stateTimer++ > 0) {
                        if (!onGround) {
                            if (hitTarget == null) setState(0);
                            else setState(4);
                        }
                    } else {
                        lastMoveX = posX;
                        posX = GameDataFiles.addOrSubtract(facingRight, posX, -1);
                        posY = adjustYForTile(posX, posY);
                    }
                    break;
                }
                case 13:
                    // When the pose from frameTable column 4 wraps, the next group plays. After
                    // that, 11 frames lead to event 100 and state 24, set directly so that
                    // setState resets nothing.
                    if (animId == baseSprite.frameTable[chapter][4]) {
                        if (animFrame < _saveFrame) {
                            int _newAnim = animId + 2;
                            if (animId != _newAnim) {
                                animId = _newAnim;
                                animFrame = 0;
                            }
                        }
                    } else if (++stateTimer > 10) {
                        GameScreen.startEvent(100, 6);
                        GameScreen.switchState(9);
                        state = 24;
                    }
                    break;
                case 14:
                    // After 7 frames, stage 1 with target 2 goes to 121 with music 55 instead. A
                    // target equal to the current stage reloads it with enterStage; any other
                    // target starts one of events 102, 104, 106 or 108 and stops all sounds.
                    if (stateTimer++ > 6) {
                        if (GameScreen.currentStage == 1 && GameScreen.nextMapId == 2) {
                            GameScreen.nextMapId = 121;
                            GameScreen.musicId = 55;
                        }
                        if (GameScreen.currentStage >= 97 && GameScreen.currentStage <= 99) {
                            if (GameScreen.nextMapId == 2) {
                                GameScreen.selectedIndex = 0;
                                GameScreen.activeDialog = null;
                            }
                        } else if (GameScreen.currentStage >= 103 && GameScreen.currentStage <= 111) {
                            GameDataFiles.saveIntSlot(GameScreen.charCount, GameScreen.currentStage - 103);
                        }
                        if (GameScreen.nextMapId == GameScreen.currentStage) {
                            GameScreen.enterStage();
                        } else {
                            GameScreen.startEvent((GameDataFiles.randomBelow(4) << 1) + 102, 0);
                            SoundManager.stopAll();
                            GameScreen.switchState(9);
                        }
                    }
                    break;
                case 15:
                    if (animFrame < stateTimer++) setState(0);
                    break;
                case 23: {
                    // State 23 rises by jumpVelocity, which grows by 3 per frame from the 14 set
                    // in setState: 14, 17, 20.
                    int _bNewY = posY - jumpVelocity;
                    int _bAdjX = posX;
                    posX = _bAdjX;
                    posY = _bNewY;
                    jumpVelocity += 3;
                    break;
                }
                default:
                    break;
            }
            // Cleared on every call that gets this far, so any set from outside lasts until the
            // next physics frame.
            GameScreen.paused2 = false;
            // Only in stages 103 to 111: a player 50 pixels below the map, or above y -20 outside
            // stages 110 and 111, goes straight to stage 102.
            if (!(GameScreen.currentStage >= 103 && GameScreen.currentStage <= 111
                    && (posY >= GameScreen.mapHeight2 + 50
                        || (posY < -20 && GameScreen.currentStage != 110
                            && GameScreen.currentStage != 111)))) {
                // The speed fraction keeps growing by 3 on both exits.
                if (waitTimer != 0) waitTimer += 3;
                return;
            }
            GameScreen.nextMapId = 102;
            GameScreen.musicId = 55;
            if (GameScreen.nextMapId != 0 || GameScreen.musicId != 0) {
                setState(14);
                GameScreen.enterStage();
            }
            if (waitTimer != 0) waitTimer += 3;
        } catch (Exception _e) {
            _e.printStackTrace();
        }
    }

    /**
     * The frame restarts only when the group changes, so calling this every frame with the same
     * pose keeps the animation running.
     */
    final void setAnimation(int _anim) {
        SpriteSet _spr = baseSprite;
        int _ce = chapter;
        short _tent = _spr.frameTable[_ce][_anim];
        if (animId != _tent) {
            animId = _tent;
            animFrame = 0;
        }
    }

    /**
     * Picks the current pose again from the new chapter's table after a weapon change, except
     * while casting (state 6).
     */
    final void changeClassAction() {
        // In the air, state 12 keeps pose 3, and any other state gets the jump pose, moved two
        // groups on when already descending. On the ground, groups below 8 map to pose 0, groups
        // below 16 to pose 3, and state 2 to pose 1.
        if (state != 6) {
            if (onGround) {
                if (state == 12) {
                    setAnimation(3);
                } else {
                    setAnimation(5);
                    if (jumpVelocity < 0) {
                        int _newAnim = animId + 2;
                        if (animId != _newAnim) {
                            animId = _newAnim;
                            animFrame = 0;
                        }
                    }
                }
            } else if (animId < 8) {
                setAnimation(0);
            } else if (animId < 16) {
                setAnimation(3);
            } else if (state == 2) {
                setAnimation(1);
            }
        }
    }

    /**
     * Every transition clears the queued combo, animation frame, stateTimer, ladder speed,
     * horizontal speed and motion row, and records the old state; then the new state sets its own
     * pose and values.
     */
    final void setState(int _state) {
        // The speed is kept aside so that a skill started in the air keeps its horizontal speed.
        int _save = phase;
        pendingAction = 0;
        prevState = state;
        state = _state;
        animFrame = 0;
        stateTimer = 0;
        verticalSpeed = 0;
        phase = 0;
        actionIndex = 255;
        switch (_state) {
            case 0:
            case 1:
            case 10:
            case 14:
                setAnimation(0);
                break;
            case 2:
                // On the ground, walking runs at 7 pixels per frame. In the air the speed is 5
                // with fraction 3, or 4 when gliding.
                if (!onGround) {
                    setAnimation(1);
                    phase = 7;
                    waitTimer = 0;
                } else {
                    setAnimation(5);
                    if (!gliding) {
                        phase = 5;
                        waitTimer = 3;
                    } else {
                        phase = 4;
                        waitTimer = 0;
                    }
                }
                break;
            case 3:
                // Falling begins from rest with no upward speed.
                setAnimation(5);
                phase = 5;
                waitTimer = 3;
                onGround = true;
                jumpVelocity = 0;
                hitTarget = null;
                break;
            case 4:
                setAnimation(0);
                break;
            case 5: {
                if (animId != 30) {
                    animId = 30;
                    animFrame = 0;
                }
                onGround = false;
                jumpVelocity = 0;
                hitTarget = null;
                facingRight = false;
                // centre the player on the ladder column
                int _lowNibble = posX & 15;
                // Keeps the offset inside the column between 6 and 9: x 100 (offset 4) becomes
                // 102, and x 111 (offset 15) becomes 105.
                if (_lowNibble < 6) {
                    int _newX = (posX & 65520) + 6;
                    int _hHold = posY;
                    posX = _newX;
                    posY = _hHold;
                } else if (_lowNibble > 9) {
                    int _newX = (posX & 65520) + 9;
                    int _hHold = posY;
                    posX = _newX;
                    posY = _hHold;
                }
                break;
            }
            case 6:
                setAnimation(2);
                actionIndex = (chapter - 1) * 3 + 32;
                // -1 so that the first physics call shows frame 0 of the chapter's first attack
                // group.
                animFrame = -1;
                // Only an airborne skill keeps the earlier speed; on the ground it starts from 0.
                if (onGround) {
                    phase = _save;
                }
                break;
            case 7:
            case 8:
            case 9:
                setAnimation(0);
                break;
            case 11:
                // Enters with pose 16, or with pose 20 when pose 16 is already showing.
                animFrame = -1;
                if (animId != 16) {
                    if (animId != 16) {
                        animId = 16;
                        animFrame = 0;
                    }
                } else if (animId != 20) {
                    animId = 20;
                    animFrame = 0;
                }
                break;
            case 12:
                // Knockback clears the attack counters and takes its first one-pixel step at once.
                cooldown = 0;
                attackCount = 0;
                attackTimer = 0;
                setAnimation(3);
                lastMoveX = posX;
                posX = GameDataFiles.addOrSubtract(facingRight, posX, -1);
                posY = adjustYForTile(posX, posY);
                break;
            case 13:
                setAnimation(4);
                break;
            case 23:
                onGround = false;
                jumpVelocity = 0;
                setAnimation(3);
                // Upward launch speed that state 23 in updatePhysics increases every frame.
                jumpVelocity = 14;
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
