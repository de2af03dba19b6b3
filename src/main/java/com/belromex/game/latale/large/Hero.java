/*
 * Simulates and draws the player character on a tile map. Hero_LoadHero loads sprites and tables
 * into cGame.m_pHero, and Hero_initHero copies those references into a hero and places it. Each
 * frame, Hero_KeyProc (and Hero_KeyProcHotkey through it) turns released and held keys into state
 * changes through Hero_setState. Hero_Proc advances animation, gravity, tile collision and timers
 * for the current nState, and Hero_Paint draws the result relative to the camera. Movement is
 * decided by tile attributes read through Hero_getTileAttr, and landing relies on the position
 * history kept by Hero_setPrevPos. Much of the state it reads and writes is static on cGame and
 * Status, such as HP/SP, hotkeys, portal targets and the current map number.
 */
package com.belromex.game.latale.large;

public class Hero implements IHero, ISound, ILayer, IKey, IMenu, IGameState, IASprite, IAnimationID {
    /**
     * Length of the ghost_posX and ghost_posY arrays allocated in Hero_initHero.
     */
    public static final int GHOST_MAX_NUM = 5;
    int curHead;
    int curBody;
    /**
     * Horizontal speed carry in tenths of a pixel. Hero_Proc adds one pixel to the step and
     * subtracts 10 whenever it exceeds 10, and grows it by 3 each frame while it is non-zero.
     * Hero_setLand adds nDX2 / 10 to its landing push.
     */
    int nDX2;
    /**
     * Animation index into pSpr. The mirrored variant is the next index, so frame counting and
     * drawing use nAni + 1 when bFlip is set, and many transitions use nAni + 2 to reach the
     * following pair.
     */
    int nAni;
    /**
     * Frame within nAni. Some states set it to -1 so that the next Hero_flowMotion increment shows
     * frame 0 first. A frame number lower than the one before Hero_flowMotion means the animation
     * wrapped.
     */
    int nFrame;
    /**
     * World position in pixels. Tiles are 16 pixels, so the code masks with 0xfff0 to get a tile's
     * top or left edge and shifts right by 4 to get a tile index.
     */
    int nX;
    int nY;
    /**
     * Per-frame horizontal step, applied through Util.TRIM along bFlip. In state 5, Hero_KeyProc
     * reuses it as a held-key frame counter. nDY is the vertical step and is only used by state 5.
     */
    int nDX;
    int nDY;
    /**
     * nNextState is only ever set to 6. It queues the next hit of the basic attack chain, which
     * Hero_Proc starts when the current attack animation wraps.
     */
    int nState;
    int nNextState;
    /**
     * Index into the attack tables pAttFrame and pAttDist, reset to 255 by Hero_setState. Hotkey
     * skills give values below 32; the basic attack chain gives 32 and above.
     */
    int nSkill;
    int nClass;
    int nSkillLevel;
    int nCombo;
    int nComboTimer;
    /**
     * Decremented by one in each Hero_Proc while non-zero. Hero_KeyProc starts a basic attack only
     * while it is zero.
     */
    int nAttCount;
    /**
     * Per-state frame counter, reset to 0 by Hero_setState. It drives timeouts and regeneration,
     * and detects animation wraps.
     */
    int nCount;
    int nKey;
    /**
     * nOldX3 holds X before the latest horizontal move, so Hero_getLandPosY can tell which way the
     * hero was going. nOldX/nOldY and nOldX2/nOldY2 are the last two positions saved by
     * Hero_setPrevPos.
     */
    int nOldX3;
    int nOldX2;
    int nOldY2;
    int nOldX;
    int nOldY;
    int nOldState;
    /**
     * Vertical speed, positive upwards. While bJump is set, Hero_Proc subtracts it from nY and
     * then lowers it by gravity.
     */
    int nFly;
    /**
     * X bounds checked in state 4, and during attacks while ptr is set. Leaving them ends that
     * footing.
     */
    int nBX1;
    int nBX2;
    boolean bJump;
    /**
     * bSpring selects the softer gravity branch in Hero_Proc (2 per frame, floored at -24) and a
     * flat air speed of 4 in Hero_setState. bFlip is the facing passed to Util.TRIM, and it adds 1
     * to the animation index.
     */
    boolean bSpring;
    boolean bFlip;
    /**
     * Attack tables indexed by nSkill. pAttDist[nSkill][nFrame] is the extra step for each attack
     * frame. The first int of pAttFrame[nSkill] carries the combo timing bits read in
     * Hero_KeyProc. Hero_initHero copies these references from cGame.m_pHero.
     */
    short[] nAttFrame;
    short[][] pAttRange;
    byte[][] pAttDist;
    byte[][] pAttFrame;
    public int[] pSkillEffectPos;
    public byte[] pWorldMap;
    /**
     * Actor reference. Its presence sends the hero to state 4 instead of 0 when states 11 and 12
     * end. Hero_setJumpState clears it, and so does leaving nBX1..nBX2 during an attack.
     */
    cActor ptr;
    int ptr_layerType;
    int ptr_mobObjID;
    ASprite pSpr;
    ASprite pSprEffect;
    ASprite pSprCombo;
    ASprite pSprShadow;
    public ASprite pSprBuf;
    public ASprite[] pSprSkillEffect;
    private int ghost_current;
    private int[] ghost_posX;
    private int[] ghost_posY;

    /**
     * Copies 8 head colours from block nIndex of m_pPalHead into entries 241..248 of palette 1.
     * For example, nIndex 2 reads source entries 16..23.
     */
    static final void Hero_ChangePalHead(int nIndex) {
        for (int i = 0; i < 8; i++) {
            cGame.m_pPal[1][i + 241] = cGame.m_pPalHead[nIndex * 8 + i];
        }
    }

    /**
     * Copies 7 body colours from block nIndex into entries 249..255, directly after the head
     * range; nIndex 3 reads source entries 21..27.
     */
    static final void Hero_ChangePalBody(int nIndex) {
        for (int i = 0; i < 7; i++) {
            cGame.m_pPal[1][i + 249] = cGame.m_pPalBody[nIndex * 7 + i];
        }
    }

    /**
     * Loads a packed bitmap and pastes it into the hero sprite's pixel buffer at a byte offset.
     * After a 2-byte skip, the file gives a 16-bit width and height, then width*height bytes.
     * Nothing is pasted when Util.is_file_exist is false after opening.
     */
    static void Hero_Change(String fileName, int offset) {
        Util.Pack_Open(fileName);
        if (Util.is_file_exist) {
            Util.Pack_Skip(2);
            int img_width = Util.Pack_Read16();
            int img_height = Util.Pack_Read16();
            int img_size = img_width * img_height;
            byte[] img_data = new byte[img_size];
            Util.Pack_ReadFully(img_data, 0, img_size);
            byte[] dst = cGame.m_pHero.pSpr.img_data;
            int srcPos = 0;
            int destPos = offset;
            // Source rows are img_width apart but destination rows are the sheet's width apart, so
            // each row is copied on its own. A 20x10 image at offset 0 in a 256-wide sheet lands
            // at 0, 256, 512, … 2304.
            for (int row = 0; row < img_height; row++) {
                System.arraycopy(img_data, srcPos, dst, destPos, img_width);
                srcPos += img_width;
                destPos += cGame.m_pHero.pSpr.img_width;
            }
            cGame.m_pHero.pSpr.destroy();
        }
    }

    static final void Hero_ChangeBody(int nIndex) {
        Hero_Change("255_body" + nIndex + ".bm", 0);
    }

    static final void Hero_ChangeHead(int nIndex) {
        Hero_Change("255_head" + nIndex + ".bm", 0);
    }

    /**
     * Picks the arm bitmap for the class of cGame.s_hero and pastes it into cGame.m_pHero's sheet.
     * Indices below 60 add nIndex % 20; higher ones add 20 plus bit 0 of (nIndex - 60) / 10. Class
     * 2 with index 45 gives 100 + 5 = 105; class 1 with index 75 gives 20 + 1 = 21.
     */
    static void Hero_ChangeArm(int nType, int nIndex) {
        Hero hero = cGame.m_pHero;
        Hero pHero = cGame.s_hero;
        int nImg = (pHero.nClass - 1) * 100;
        if (nIndex < 60) {
            nImg += nIndex % 20;
        } else {
            nImg += 20;
            nImg += (nIndex - 60) / 10 & 1;
        }
        String fileName = "arm"+Util.stringFormat(nImg)+".bm";
        // The destination starts at row 579 of the sheet. The column is 235 for class 1, 135 for
        // class 2, and 0 for any other class.
        int offset = hero.pSpr.img_width * 579;
        if (pHero.nClass == 1) {
            offset += 235;
        } else if (pHero.nClass == 2) {
            offset += 135;
        }
        Hero_Change(fileName, offset);
    }

    /**
     * Advances one frame and wraps to 0 once the frame count of the current, facing-adjusted
     * animation is reached. With 6 frames, nFrame 5 becomes 6, which is not below 6, so it resets
     * to 0.
     */
    final void Hero_flowMotion() {
        ASprite pSpr = this.pSpr;
        int nAni = this.nAni;
        if (pSpr.Sprite_getFrameCount((bFlip ? 1 : 0) + nAni) <= ++nFrame) {
            nFrame = 0;
        }
    }

    /**
     * Shifts the position history by one sample. Hero_KeyProc calls this before moving, and
     * Hero_Proc's landing sweep starts from nOldY2.
     */
    final void Hero_setPrevPos() {
        nOldX2 = nOldX;
        nOldY2 = nOldY;
        nOldX = nX;
        nOldY = nY;
    }

    final void Hero_setPosX(int x) {
        Hero_setPos(x, nY);
    }

    final void Hero_setPosY(int y) {
        Hero_setPos(nX, y);
    }

    final void Hero_setPos(int x, int y) {
        nX = x;
        nY = y;
    }

    final void Hero_setBasicAction(int nAction) {
        int ani = pSpr.Sprite_getActionIndex(nClass, nAction);
        Hero_setAni(ani);
    }

    /**
     * The frame resets only on an actual change. States that request the same action every frame,
     * like 12 in Hero_Proc, therefore keep playing instead of restarting.
     */
    final void Hero_setAni(int ani) {
        if (nAni != ani) {
            nAni = ani;
            nFrame = 0;
        }
    }

    /**
     * Rows outside 0..nMapH-1 read as attribute 0; only y is range-checked here.
     */
    final int Hero_getTileAttr(int x, int y) {
        return y >= 0 && y < cGame.nMapH ? cGame.Map_getTileAttr(x, y) : 0;
    }

    /**
     * Surface height in a flat tile: the tile's top edge plus 8, 13 or 4, chosen by the low two
     * bits of the attribute. Callers pass 20..22 or 0. Attribute 21 at y 157 gives 144 + 13 = 157,
     * and 0 gives the tile top plus 8.
     */
    final int Hero_getBasePos(int y, int nMapAttr) {
        return (0xfff0 & y) + new int[]{8, 13, 4}[nMapAttr & 3];
    }

    /**
     * Surface height on sloped attributes 23..30. It measures the hero's current nX from the base
     * tile position cGame returns for slant = attribute - 23. Slants 0..3 shift the distance by 1
     * (half slope) and 4..7 by 0. Bit 1 of slant picks whether height is added or subtracted.
     * Attribute 25 at 10 pixels past tileX gives tileY + 5.
     */
    int Hero_getBaseSlantPos(int x, int y, int nMapAttr) {
        int slant = nMapAttr - 23;
        int tileX = cGame.Map_getBaseTileX(slant, x);
        int tileY = cGame.Map_getBaseTileY(slant, y);
        int shift = 1 - (slant >> 2);
        return (slant & 2) != 0 ? (nX - tileX >> shift) + tileY : tileY - (nX - tileX >> shift);
    }

    /**
     * Loads every sprite the hero uses, skill effect positions, script hero data and the world map
     * onto this object. Hero_initHero later copies some of these from cGame.m_pHero.
     */
    void Hero_LoadHero() {
        pSpr = cGame.Sprite_load("255");
        pSprEffect = cGame.Sprite_load("effect");
        pSprCombo = cGame.Sprite_load("combo_00");
        pSprShadow = cGame.Sprite_load("item");
        pSprBuf = cGame.Sprite_load("buff_01");
        pSprSkillEffect = new ASprite[4];
        int size;
        for (size = 0; size < 4; size++) {
            String str = "skill_effect0" + size;
            pSprSkillEffect[size] = cGame.Sprite_load(str);
        }
        // The first byte is an unsigned count and sizes the array. The loop then reads count - 1
        // ints through Util.File_readInt, 4 bytes apart, so the last slot keeps its default 0.
        byte[] data = Util.Pack_ReadData("skill_effect_pos.dat");
        int offset = 0;
        size = Util.File_readunsignedbyte(data, offset);
        offset++;
        pSkillEffectPos = new int[size];
        for (int i = 0; i < size - 1; i++) {
            pSkillEffectPos[i] = Util.File_readInt(data, offset);
            offset += 4;
        }
        cGame.Script_LoadHeroData1();
        pWorldMap = Util.Pack_ReadData("worldmap.scd");
    }

    /**
     * Resets a hero for play, sharing sprites and attack tables with cGame.m_pHero, which must
     * already be loaded. It starts at (39, 154) with matching history, zero speeds and state 0,
     * then picks class, airborne state and facing.
     */
    void Hero_initHero() {
        boolean z = true;
        Hero m_pHero = cGame.m_pHero;
        pSpr = m_pHero.pSpr;
        pSprEffect = m_pHero.pSprEffect;
        pSprCombo = m_pHero.pSprCombo;
        pSprShadow = m_pHero.pSprShadow;
        pAttFrame = m_pHero.pAttFrame;
        nAttFrame = m_pHero.nAttFrame;
        pAttRange = m_pHero.pAttRange;
        pAttDist = m_pHero.pAttDist;
        nOldX = 39;
        nOldY = 154;
        Hero_setPos(nOldX, nOldY);
        nBX2 = 0;
        nBX1 = 0;
        nDY = 0;
        nDX2 = 0;
        nDX = 0;
        nOldState = 0;
        nState = 0;
        nAttCount = 0;
        nCount = 0;
        // With an item in equip slot 1, the class comes from its index as m_nIndex % 60 / 20 + 1,
        // so 45 gives class 3 and 65 gives class 1. Otherwise option 9 supplies it.
        if (Status.m_pEquipItem[1].m_nNum > 0) {
            nClass = Status.m_pEquipItem[1].m_nIndex % 60 / 20 + 1;
        } else {
            nClass = cGame.m_nOption[9];
        }
        Hero_setBasicAction(0);
        // Starting airborne with nFly 1 makes the first Hero_Proc lift the hero by one pixel
        // before gravity and the landing sweep take over.
        bJump = true;
        nSkill = 255;
        nFly = 1;
        // bFlip is set to z (true) when the start is in the left half of the map: nX 39 on a
        // 320-wide map is not past 160.
        bFlip = nX > cGame.nMapW >> 1 ? false : z;
        ghost_posY = new int[GHOST_MAX_NUM];
        ghost_posX = new int[GHOST_MAX_NUM];
        ghost_current = 0;
    }

    /**
     * nFly is truncated to a short. Clearing ptr detaches the hero from the actor it was on.
     */
    void Hero_setJumpState(boolean _bJump, int _nFly) {
        bJump = _bJump;
        nFly = (short) _nFly;
        ptr = null;
    }

    /**
     * Re-picks the basic action for nClass from the current situation, leaving attacks (state 6)
     * untouched. Airborne gives action 5 (or 3 in state 12), with +2 when falling. On the ground,
     * the old animation number selects action 0 below 8, action 3 below 16, and action 1 in state
     * 2.
     */
    void Hero_changeClassAction() {
        if (nState != 6) {
            if (bJump) {
                if (nState == 12) {
                    Hero_setBasicAction(3);
                } else {
                    Hero_setBasicAction(5);
                    if (nFly < 0) {
                        Hero_setAni(nAni + 2);
                    }
                }
            } else if (nAni < 8) {
                Hero_setBasicAction(0);
            } else if (nAni < 16) {
                Hero_setBasicAction(3);
            } else if (nState == 2) {
                Hero_setBasicAction(1);
            }
        }
    }

    /**
     * Enters a state: saves the old one, clears frame, counter, speeds, queued state and skill,
     * then applies per-state setup. The old nDX is kept in dx so an attack started in the air
     * keeps drifting at that speed.
     */
    void Hero_setState(int _nState) {
        int dx = this.nDX;
        nNextState = 0;
        nOldState = nState;
        nState = _nState;
        nFrame = 0;
        nCount = 0;
        nDY = 0;
        nDX = 0;
        nSkill = 255;
        switch (_nState) {
            case 0:
            case 1:
            case 10:
            case 14:
                Hero_setBasicAction(0);
                break;
            // Ground walking uses 7 px per frame. In the air it is 5 px plus 3 tenths carried
            // through nDX2, or a flat 4 with bSpring.
            case 2:
                if (!bJump) {
                    Hero_setBasicAction(1);
                    nDX = 7;
                    nDX2 = 0;
                    break;
                }
                Hero_setBasicAction(5);
                if (!bSpring) {
                    nDX = 5;
                    nDX2 = 3;
                } else {
                    nDX = 4;
                    nDX2 = 0;
                }
                break;
            case 3:
                Hero_setBasicAction(5);
                nDX = 5;
                nDX2 = 3;
                Hero_setJumpState(true, 0);
                break;
            case 4:
                Hero_setBasicAction(0);
                break;
            // Snaps X to pixel 6..9 of its 16-pixel column. nX 35 (offset 3) becomes 38, nX 47
            // (offset 15) becomes 41, and offsets 6..9 are left alone.
            case 5:
                Hero_setAni(30);
                Hero_setJumpState(false, 0);
                bFlip = false;
                dx = nX & 0xf;
                if (dx < 6) {
                    Hero_setPosX((nX & 0xfff0) + 6);
                    break;
                } else if (dx > 9) {
                    Hero_setPosX((nX & 0xfff0) + 9);
                    break;
                }
                break;
            // Starts the first basic attack: action 2 with skill (nClass - 1) * 3 + 32, e.g. 35
            // for class 2. Frame -1 makes the first shown frame 0.
            case 6:
                Hero_setBasicAction(2);
                nSkill = (nClass - 1) * 3 + 32;
                nFrame = -1;
                if (bJump) {
                    nDX = dx;
                    break;
                }
                break;
            case 7:
            case 8:
            case 9:
                Hero_setBasicAction(0);
                break;
            // Alternates between animations 16 and 20, so entering again while 16 is showing moves
            // to 20. Hero_Proc later steps 16 to 18.
            case 11:
                nFrame = -1;
                if (nAni != 16) {
                    Hero_setAni(16);
                    break;
                } else {
                    Hero_setAni(20);
                    break;
                }
            // Resets combo counters, steps X through Util.TRIM with -1, and snaps Y to the ground
            // there. nOldX3 records the old X so tile stops know the direction.
            case 12:
                nAttCount = 0;
                nComboTimer = 0;
                nCombo = 0;
                Hero_setBasicAction(3);
                nOldX3 = nX;
                Hero_setPosX(Util.TRIM(bFlip, nX, -1));
                Hero_setPosY(Hero_getLandPosY(nX, nY, bFlip));
                break;
            case 13:
                Hero_setBasicAction(4);
                break;
            // Grounded with upward speed 14; the earlier nFly 0 is overwritten. Hero_Proc case 23
            // then raises nY by 14, 17, 20, … pixels per frame.
            case 23:
                bJump = false;
                nFly = 0;
                Hero_setBasicAction(3);
                nFly = 14;
                break;
            case 25:
                Hero_setAni(172);
                break;
            default:
                break;
        }
    }

    /**
     * Places the hero at the arrival portal. It scans the last cGame.nPortal objects of layer
     * nLayerPortal, with the start index clamped to 0, and lands on each one standing on a tile
     * whose attribute equals _nPortal. Maps 121 and up then swap class, hotkeys and equipment for
     * a staged mode; returning below 121 restores them.
     */
    void Hero_InitPos(boolean _bFlip, int _nPortal) {
        Hero m_pHero = cGame.m_pHero;
        ASprite _pSpr = m_pHero.pSprCombo;
        int dy = 0;
        if (cGame.nLayerPortal == 255) {
            Debug.error("Portal is wrong~~~");
        } else {
            nCombo = 0;
            nComboTimer = 0;
            int _pPal = 2;
            cActor.Object_createEffect(_pSpr, _pPal, 30, -1, 8, 0, 0, 0);
            cActor.Object_createEffect(_pSpr, _pPal, 31, -1, 9, 0, 0, 0);
            cActor.Object_createEffect(_pSpr, _pPal, 20, -1, 10, 0, 0, 0);
            cActor.Object_createEffect(_pSpr, _pPal, 20, -1, 11, 0, 0, 0);
            int i = cGame.nLayerPortal;
            cActor[] pObj = cGame.pLayerMobObj[i];
            // For portal 51 on maps 61 and 68, the tile probe is taken 16 pixels below the object.
            if (_nPortal == 51 && (cGame.nMapCurr == 61 || cGame.nMapCurr == 68)) {
                dy = 16;
            }
            int j;
            for (j = cGame.nLayerMobObj[i] - cGame.nPortal; j < cGame.nLayerMobObj[i]; j++) {
                if (j < 0) {
                    j = 0;
                }
                int y = pObj[j].nY + dy;
                // Objects of type 1..9 on the matching tile get that tile set to attribute 20 and
                // animation 4. The hero is put on land at the object's X and made grounded with
                // the requested facing. Both history pairs are set to the same point so the
                // landing sweep sees no motion. State 25 is kept.
                if (Hero_getTileAttr(pObj[j].nX, y) == _nPortal) {
                    if (pObj[j].nType != 0 && pObj[j].nType < 10) {
                        cGame.Map_setTileAttr(pObj[j].nX, y, 20);
                        pObj[j].Object_setAni(4);
                    }
                    if (nState != 25) {
                        Hero_setState(0);
                    }
                    Hero_setPos(pObj[j].nX, cGame.Map_getLandPosY(pObj[j].nX, y));
                    nOldX = nOldX2 = nX;
                    nOldY = nOldY2 = nY;
                    nFly = 0;
                    bJump = false;
                    bFlip = _bFlip;
                } else if (pObj[j].nType == 2) {
                    cGame.Map_setTileAttr(pObj[j].nX, pObj[j].nY, 20);
                    pObj[j].Object_setAni(4);
                }
            }
            // The first arrival at map 121 or above saves nClass into cGame.nTemp and forces class
            // 1. It sets bStage so later arrivals skip the save.
            if (cGame.nMapCurr >= 121) {
                if (!cGame.m_pMenu.bStage) {
                    cGame.m_pMenu.bStage = true;
                    cGame.nTemp = nClass;
                    nClass = 1;
                    bFlip = true;
                    // Map 121 itself also overwrites nTemp with 1, clears all 15 hotkeys, refills
                    // HP and SP, copies between equip slots 4 and 1, and sets fixed items.
                    if (cGame.nMapCurr == 121) {
                        cGame.nTemp = 1;
                        for (i = 0; i < 15; i++) {
                            Status.m_pHotKey[i].init();
                        }
                        cGame.m_pStatus.m_pStat[0].cStat = cGame.m_pStatus.getTotalHP();
                        cGame.m_pStatus.m_pStat[1].cStat = cGame.m_pStatus.getTotalSP();
                        Util.memcpyItemEquipToItemEquip(Status.m_pEquip[4], Status.m_pEquip[1]);
                        Status.m_pEquipItem[1].Item_setItem(0, 0, 1, 0);
                        Status.m_pItem[0][0].Item_setItem(0, 20, 1, 0);
                        Status.m_pItem[0][1].Item_setItem(0, 40, 1, 0);
                    }
                    Hero_ChangeArm(0, 8);
                    Hero_setBasicAction(0);
                    cGame.m_pMenu.nMenu1 = 4;
                    cGame.m_pMenu.Popup_IconChange(1, 0);
                    // Hotkeys 0..4 are copied with slots 15..19 and turned into type 6, index 1
                    // keys with skill numbers 1, 2, 5, 6, 7 (i + 1 for i below 2, else i + 3).
                    // Icon 25 + i takes icon j.
                    for (i = 0; i < 5; i++) {
                        Util.memcpyCItemToCItem(Status.m_pHotKey[i + 15], Status.m_pHotKey[i]);
                        Status.m_pHotKey[i].m_nType = 6;
                        Status.m_pHotKey[i].m_nIndex = 1;
                        if (i < 2) {
                            j = i + 1;
                        } else {
                            j = i + 3;
                        }
                        Status.m_pHotKey[i].m_nNum = j & 0xff;
                        Item.m_pImgIcon[i + 25] = Item.m_pImgIcon[j];
                    }
                } else {
                    nClass = 1;
                    bFlip = true;
                    Hero_ChangeArm(0, 8);
                    Hero_setBasicAction(0);
                    cGame.m_pMenu.nMenu1 = 4;
                    cGame.m_pMenu.Popup_IconChange(1, 0);
                    for (i = 0; i < 5; i++) {
                        Util.memcpyCItemToCItem(Status.m_pHotKey[i + 15], Status.m_pHotKey[i]);
                        Status.m_pHotKey[i].m_nType = 6;
                        Status.m_pHotKey[i].m_nIndex = 1;
                        if (i < 2) {
                            j = i + 1;
                        } else {
                            j = i + 3;
                        }
                        Status.m_pHotKey[i].m_nNum = j & 0xff;
                        Item.m_pImgIcon[i + 25] = Item.m_pImgIcon[j];
                    }
                }
            } else if (cGame.m_pMenu.bStage) {
                cGame.m_pMenu.bStage = false;
                Util.memcpyCItemToCItem(Status.m_pEquipItem[1], Status.m_pEquipItem[4]);
                nClass = cGame.nTemp & 0xff;
                bFlip = true;
                Hero_ChangeArm(0, Status.m_pEquipItem[1].m_nIndex);
                Hero_setBasicAction(0);
                for (i = 0; i < 5; i++) {
                    Util.memcpyCItemToCItem(Status.m_pHotKey[i], Status.m_pHotKey[i + 15]);
                    Status.m_pHotKey[i + 15].m_nType = 0;
                }
                Item.Item_LoadSkillIconImage();
            } else {
                cGame.nTemp = 0;
            }
            // Stats are recomputed after every placement, since class and equipment may have
            // changed above.
            cGame.m_pStatus.Status_getEquiptStat();
        }
    }

    /**
     * Shows two floating labels above the hero: pSpr animation 118 at 100 px up, and frame nSkill
     * of the skill-name sprite at 80 px up. Each gets nPrt = nAni through cGame.pLastEffect[0]
     * right after its own creation, before the next create call.
     */
    void Hero_createSkillName(int nSkill) {
        cActor.Object_createEffect(pSpr, 8, 118, 0, 4, nX, nY - 100, 0);
        cGame.pLastEffect[0].nPrt = nAni;
        cActor.Object_createEffect(cGame.pSkillName, 8, nSkill, 0, 4, nX, nY - 80, 0);
        cGame.pLastEffect[0].nPrt = nAni;
    }

    /**
     * Handles the five hotkey slots. The first released key among five fixed codes picks slot
     * 0..4, offset by 5 per class, so class 2 with slot 3 uses hotkey 8. Nothing is used with
     * class 0, in states 13 or 1, or on maps 103..111; state 1 with any key plays sound 21.
     */
    void Hero_KeyProcHotkey() {
        // Per-class skill animation bases are 62, 86 and 102 for classes 1..3. The skill offsets
        // are indexed directly by nClass.
        int[] nAniOffset = new int[]{82-20, 106-20, 122-20};
        int[] nSkillOffset = new int[]{0, 4, 16, 24};
        int nNum;
        int nIndex, nType;
        Item tmpItem;
        if ((nClass != 0) && (nState != 13) && (nState != 1)) {
            if (cGame.nMapCurr < 103 || cGame.nMapCurr > 111) {
                int key;
                if (TSystem.IsKeyRelease(128)) {
                    key = 0;
                } else if (TSystem.IsKeyRelease(512)) {
                    key = 1;
                } else if (TSystem.IsKeyRelease(1024)) {
                    key = 2;
                } else if (TSystem.IsKeyRelease(1)) {
                    key = 3;
                } else if (TSystem.IsKeyRelease(2048)) {
                    key = 4;
                } else {
                    return;
                }

                int i = key + (nClass - 1) * 5;

                nType = Status.m_pHotKey[i].m_nType;
                nIndex = Status.m_pHotKey[i].m_nIndex;
                nNum = Status.m_pHotKey[i].m_nNum;
                // Empty slots (index 0) are ignored, and skill slots are also ignored while in
                // state 5.
                if (((nType != 6) || (nState != 5)) && (nIndex != 0)) {
                    int nSkillPointUsing;
                    if (nType == 4) {
                        // Items of index 31 or 32 are refused with message 121 while a quest timer
                        // runs.
                        if ((cGame.pQuestTimer != null) && (Status.m_pItem[nIndex][nNum].m_nType == 4) && ((Status.m_pItem[nIndex][nNum].m_nIndex == 31) || (Status.m_pItem[nIndex][nNum].m_nIndex == 32))) {
                            SoundPlayer.Sound_setNextSound(21);
                            cGame.Layer_setPopupMessage(121, true);
                        } else {
                            Item.Item_usePortion(nIndex, nNum);
                        }
                    } else if (nType == 5) {
                        Item.Item_useFood(nIndex, nNum);
                    } else if (nType == 6) {
                        int[] _nSkill = new int[]{0, 0, 12, 20};
                        // A skill needs a level counter m_nNum of at least 2 (waived on maps 121
                        // and up) and a zero cooldown in m_pSkillCoolTime[nIndex - 1][nNum].
                        if (Status.m_pSkill[nIndex][nNum].m_nNum >= 2 || cGame.nMapCurr >= 121) {
                            int n = nIndex - 1;
                            if (Status.m_pSkillCoolTime[n][nNum] == 0) {
                                tmpItem = Status.m_pSkill[n + 1][nNum];
                                // On maps 2..120, the SP cost is column 0 of row m_nNum - 2 in
                                // m_nStat1 of pSkillA[_nSkill[nClass] + nNum]; class 2 reads
                                // entries from 12, class 3 from 20. Too little SP plays sound 21,
                                // shows message 229 and stops.
                                if ((cGame.nMapCurr > 1) && (cGame.nMapCurr < 121)) {
                                    if (cGame.m_pStatus.m_pStat[1].cStat < cGame.pSkillA[_nSkill[nClass] + nNum].m_nStat1[tmpItem.m_nNum - 2][0]) {
                                        SoundPlayer.Sound_setNextSound(21);
                                        cGame.Layer_setPopupMessage(229, true);
                                        return;
                                    }
                                    nSkillPointUsing = cGame.m_pStatus.m_pStat[1].cStat - cGame.pSkillA[_nSkill[nClass] + nNum].m_nStat1[tmpItem.m_nNum - 2][0];
                                    if (nSkillPointUsing < 0) {
                                        cGame.m_pStatus.m_pStat[1].cStat = 0;
                                    } else {
                                        cGame.m_pStatus.m_pStat[1].cStat = nSkillPointUsing;
                                    }
                                }

                                // Hero_setState(6) sets up a basic attack, so animation, frame and
                                // nSkill are overwritten right after. Class 1 skill 3 plays
                                // animation 62 + 6 = 68, and class 2 skill 3 gets nSkill 4 + 3 =
                                // 7.
                                Hero_setState(6);
                                Hero_setAni(nAniOffset[nClass - 1] + (nNum << 1));
                                this.nFrame = -1;

                                this.nSkill = nSkillOffset[nClass] + nNum;
                                this.nSkillLevel = tmpItem.m_nNum - 2;
                                // The level clamps to 0 when the counter is below 2, which only
                                // the map 121+ waiver allows.
                                if (tmpItem.m_nNum < 2) {
                                    this.nSkillLevel = 0;
                                }
                                Hero_createSkillName(nNum);
                                // The cooldown is column 3 of the level's row plus one.
                                Status.m_pSkillCoolTime[n][nNum] = cGame.pSkillA[_nSkill[nClass] + nNum].m_nStat1[this.nSkillLevel][3] + 1;
                                // n is reused with the class of cGame.s_hero. A listed class/skill
                                // pair sets an overlay animation above 100. Otherwise n stays the
                                // class number (1..3), and the n > 100 test skips the effect. Two
                                // pairs set cGame.bFillRect instead.
                                n = cGame.s_hero.nClass;
                                if (n == 1) {
                                    if (nNum == 1) {
                                        n = 133;
                                    } else if (nNum == 6) {
                                        n = 135;
                                    } else if (nNum == 8) {
                                        n = 131;
                                    } else if (nNum == 10) {
                                        n = 137;
                                    } else if (nNum == 11) {
                                        cGame.bFillRect = true;
                                    }
                                } else if (n == 2) {
                                    if (nNum == 3) {
                                        n = 143;
                                    } else if (nNum == 4) {
                                        n = 139;
                                    } else if (nNum == 6) {
                                        n = 141;
                                    } else if (nNum == 2) {
                                        cGame.bFillRect = true;
                                    }
                                }
                                cGame.nSkillEffect = 0;
                                if (n > 100) {
                                    // The overlay is animation n, or n + 1 when bFlip is set,
                                    // drawn at the hero.
                                    int nEffectAni = n + (bFlip ? 1 : 0);
                                    cActor.Object_createEffect(pSpr, 8, nEffectAni, -1, 7, nX, nY, 0);
                                }

                                // For classes 1..3 the skill sound is 100 times the class plus
                                // nNum plus 1, so class 2 skill 3 plays 204.
                                n = cGame.s_hero.nClass;
                                if (n == 1) {
                                    n = nNum + 101;
                                } else if (n == 2) {
                                    n = nNum + 201;
                                } else if (n == 3) {
                                    n = nNum + 301;
                                }
                                SoundPlayer.Sound_setNextSound(n);
                                if (Util.getRandom(100) < 20 ) {
                                    cGame.m_pPet.Pet_setStr(Util.getRandom(6) + 281, true);
                                }
                            }
                        }
                    }
                }
            }
        } else if (nState == 1 && TSystem.IsAnyKeyPressed()) {
            SoundPlayer.Sound_setNextSound(21);
        }
    }

    /**
     * Per-frame input handler. Menu, shop, save and exit keys are checked first and return early.
     * Otherwise it saves position history and turns held and released keys into state changes
     * according to nState. It is skipped when a key is pressed while in state 1 or 13 or under an
     * effect screen of type 100 or more; state 1 then plays sound 21.
     */
    void Hero_KeyProc() {
        int ty;
        int tx;
        if ((nState != 1 && nState != 13 && cGame.CEffectScreen_nType < 100) || !TSystem.IsAnyKeyPressed()) {
            // The menu key opens the popup, and with KEY_SOFT1 also released it opens menu 12 with
            // the minimap. If Popup_Proc leaves no script pending, the game switches to state 8
            // and shows screen 5 for the minimap or 6 otherwise.
            if (TSystem.IsKeyRelease(2129920)) {
                cGame.bPopup = true;
                cGame.m_pMenu.bRefresh = true;
                cGame.m_pMenu.Menu_InitParam();
                cGame.m_pMenu.Menu_setCursor(0);
                if (TSystem.IsKeyRelease(KEY_SOFT1)) {
                    cGame.m_pMenu.nMenu1 = 12;
                    cGame.Map_initMiniMap();
                }
                TSystem.clearAllKey();
                cGame.m_pMenu.Popup_Proc();
                if (cGame.pScriptData == null) {
                    cGame.switchState(8);
                    if (cGame.m_pMenu.nMenu1 == 12) {
                        TSystem.setCurScreen(5);
                    } else {
                        cGame.m_pMenu.isFromGameShop = false;
                        TSystem.setCurScreen(6);
                    }
                }
                cGame.nMainTimer2 = 0;
            } else {
                // Touch key 129 opens the popup directly on menu 15, initialises StoreManager and
                // sets isFromGameShop.
                if (TSystem.IsTouchKeyRelease(129)) {
                    cGame.bPopup = true;
                    cGame.m_pMenu.bRefresh = true;
                    cGame.m_pMenu.Menu_InitParam();
                    cGame.m_pMenu.Menu_setCursor(0);
                    TSystem.clearAllKey();
                    cGame.m_pMenu.Popup_Proc();
                    if (cGame.pScriptData == null) {
                        cGame.switchState(8);
                        cGame.m_pMenu.nMenu1 = 15;
                        cGame.m_pMenu.isFromGameShop = true;
                        StoreManager.init();
                    }
                    cGame.nMainTimer2 = 0;
                } else {
                    // Saving works on every map except 1 and 102..111; those maps play sound 21.
                    if (TSystem.IsKeyRelease(16384)) {
                        if (cGame.nMapCurr != 1 && (cGame.nMapCurr < 102 || cGame.nMapCurr > 111)) {
                            Util.Util_SaveData();
                            cGame.Layer_setPopupMessage(32, true);
                            return;
                        }
                        if (cGame.nMapCurr == 1) {
                        }
                        SoundPlayer.Sound_setNextSound(21);
                        return;
                    }
                    if (TSystem.IsKeyRelease(KEY_SOFT2)) {
                        cGame.Layer_setEffectScreen(202, 0);
                        cGame.switchState(9);
                        cGame.nMainTimer2 = 0;
                        return;
                    }
                }
                Hero_setPrevPos();
                if (nState == 10) {
                    Hero_setState(0);
                }
                // In states 0..4, standing on attribute 45 with no mob nearby sets s_ui2_switch.
                // The select key then enters state 10 instead of attacking.
                if (nState <= 4) {
                    if ((Hero_getTileAttr(nX, nY) == 45) && (cGame.bNearMob == false)) {
                        cGame.s_ui2_switch = true;
                    } else {
                        cGame.s_ui2_switch = false;
                    }
                    if (TSystem.IsKeyRelease(KEY_SELECT)) {
                        int nMapAttr = Hero_getTileAttr(nX, nY);
                        if (cGame.s_ui2_switch) {
                            Hero_setState(10);
                        } else if (nAttCount == 0) {
                            if (nMapAttr == 0x2D) {
                                cGame.bNearMob = false;
                            }
                            Hero_setState(6);
                            if (nDX == 0) {
                            }
                            this.pSpr.Sprite_getFrameCount(nAni);
                            if (nClass == 0) {
                                SoundPlayer.Sound_setNextSound(0);
                            } else if (nClass == 1) {
                                SoundPlayer.Sound_setNextSound(90);
                            } else if (nClass == 2) {
                                SoundPlayer.Sound_setNextSound(91);
                            } else if (nClass == 3) {
                                SoundPlayer.Sound_setNextSound(92);
                            }
                        }
                    } else {
                        Hero_KeyProcHotkey();
                    }
                } else if (nState == 5) {
                    Hero_KeyProcHotkey();
                } else if (nState == 6) {
                    int key = 255;
                    if (TSystem.IsKeyRelease(128)) {
                        key = 0;
                    } else if (TSystem.IsKeyRelease(512)) {
                        key = 1;
                    } else if (TSystem.IsKeyRelease(1024)) {
                        key = 2;
                    } else if (TSystem.IsKeyRelease(1)) {
                        key = 3;
                    } else if (TSystem.IsKeyRelease(2048)) {
                        key = 4;
                    }
                    if (key != 255 && nClass != 0) {
                        int i = key + (nClass - 1) * 5;
                        if ((Status.m_pHotKey[i].m_nType == 6) && (nAni < 154)) {
                            return;
                        }
                        Hero_KeyProcHotkey();
                    }
                }
                switch (this.nState) {
                    case 0:
                    case 10:
                        // Holding a direction (mask 786512), or mask 10 while airborne, sets
                        // facing: from KEY_RIGHT on the ground, from mask 524360 in the air. On
                        // the ground this starts walking (state 2). In the air it moves X through
                        // Util.TRIM with step 2 and stops at attribute 10 or 11.
                        if (TSystem.IsKeyHoldRelease(786512) || (this.bJump && TSystem.IsKeyHoldRelease(10))) {
                            if (false == this.bJump) {
                                this.bFlip = TSystem.IsKeyHoldRelease(KEY_RIGHT);
                            } else {
                                this.bFlip = TSystem.IsKeyHoldRelease(524360);
                            }
                            if (this.bJump) {
                                this.nOldX3 = this.nX;
                                Hero_setPosX(Util.TRIM(this.bFlip, this.nX, 2));
                                ty = Hero_getTileAttr(this.nX, this.nY);
                                if (ty == 10 || ty == 11) {
                                    Hero_setPosX(cGame.Map_setStopPos(this.nX, this.bFlip));
                                }
                            } else {
                                this.Hero_setState(2);
                            }
                        }
                        if (!TSystem.IsKeyRelease(KEY_SELECT)) {
                            // Up with attribute 1 in the tile above enters state 5 one pixel above
                            // the current tile, so nY 157 becomes 144 - 1 = 143. Otherwise a
                            // grounded hero jumps with upward speed 19.
                            if (TSystem.IsKeyHoldRelease(KEY_UP)) {
                                if (Hero_getTileAttr(nX, (short) (this.nY - 16)) == 1) {
                                    this.Hero_setState(5);
                                    this.bSpring = false;
                                    Hero_setPosY((nY & 0xfff0) - 1);
                                    break;
                                }
                                Hero_getTileAttr(nX, this.nY);
                                if (!bJump) {
                                    Hero_setBasicAction(5);
                                    this.Hero_setJumpState(true, 19);
                                }
                                break;
                            }
                            // A down-type hold with attribute 1 below enters state 5 going down:
                            // animation + 2, frame -1, and Y one pixel into the next tile. For
                            // example, nY 157 gives (173 & 0xfff0) + 1 = 161.
                            if (TSystem.IsKeyHoldRelease(0x20100)) {
                                if (Hero_getTileAttr(nX, this.nY + 16) == 1) {
                                    Hero_setState(5);
                                    Hero_setAni(nAni + 2);
                                    nFrame = -1;
                                    Hero_setPosY((nY + 16 & 0xfff0) + 1);
                                    break;
                                }
                                // If the current tile is not attribute 55..58, the column 10 px
                                // toward the hero's side of the tile is probed (nX 35 probes 25,
                                // nX 41 probes 51). A 51 or 55..58 found there is used.
                                int nMapAttr = Hero_getTileAttr(nX, nY);
                                if ((nMapAttr < 55) || (nMapAttr > 58)) {
                                    tx = this.nX;
                                    if ((tx & 0xf) < 8) {
                                        tx -= 10;
                                    } else {
                                        tx += 10;
                                    }
                                    ty = Hero_getTileAttr(tx, this.nY);
                                    if ((ty == 51) || ((ty >= 55) && (ty <= 58))) {
                                        nMapAttr = ty;
                                    }
                                }
                                // Within 15 px of cGame.nDungeonX, with both nY and nDungeonY at
                                // least 16, this sets bDungeon and stops.
                                if ((cGame.bDungeon != true) && (nY >> 4 > 0) && ((cGame.nDungeonY >> 4) > 0) && (nX > (cGame.nDungeonX - 15)) && (nX < (cGame.nDungeonX + 15))) {
                                    cGame.bDungeon = true;
                                    return;
                                } else if (nMapAttr == 50) {
                                    // Attribute 50 needs level 80 and uses portal entry 4. Each
                                    // portal branch sets nMapNext/nPortalNext from the CPortal
                                    // tables unless both are 0. It then enters state 14 (finished
                                    // by Hero_Proc on its eighth update), spawns effect 12 and
                                    // plays sound 27.
                                    if (cGame.m_pStatus.m_nLevel >= 80) {
                                        int num = 4;
                                        cGame.nMapNext = cGame.CPortal_nMap[num];
                                        cGame.nPortalNext = cGame.CPortal_nPortal[num];
                                        if ((cGame.nMapNext != 0) || (cGame.nPortalNext != 0)) {
                                            Hero_setState(14);
                                            cActor.Object_createEffect(pSprEffect, 7, 12, -1, 3, nX, nY, 0);
                                            SoundPlayer.Sound_setNextSound(27);
                                        }
                                    } else {
                                        cGame.Layer_setPopupMessage(117, true);
                                        SoundPlayer.Sound_setNextSound(21);
                                    }
                                    return;
                                } else if (nMapAttr == 51) {
                                    cGame.Layer_setEffectScreen(203, 1);
                                    cGame.switchState(9);
                                    return;
                                } else if (nMapAttr == 52) {
                                    tx = 1;
                                    cGame.nMapNext = cGame.CPortal_nMap[tx];
                                    cGame.nPortalNext = cGame.CPortal_nPortal[tx];
                                    if ((cGame.nMapNext != 0) || (cGame.nPortalNext != 0)) {
                                        Hero_setState(14);
                                        cActor.Object_createEffect(pSprEffect, 7, 12, -1, 3, nX, nY, 0);
                                        SoundPlayer.Sound_setNextSound(27);
                                    }
                                    return;
                                } else if (nMapAttr == 53) {
                                    // Attribute 53 picks a map by column: tx = (nX - 112) / 48
                                    // gives map 103 + tx, portal 55. nX 208 gives 2, map 105,
                                    // allowed only if bit 1 of option 50 is set; tx 0 needs no
                                    // bit.
                                    tx = (nX - 112) / 48;
                                    cGame.nMapNext = (short) (tx + 103);
                                    cGame.nPortalNext = 55;
                                    if ((tx > 0) && ((cGame.m_nOption[50] & (1 << (tx - 1))) == 0)) {
                                        SoundPlayer.Sound_setNextSound(21);
                                    } else {
                                        Hero_setState(14);
                                        cActor.Object_createEffect(pSprEffect, 7, 12, -1, 3, nX, nY, 0);
                                        SoundPlayer.Sound_setNextSound(27);
                                    }
                                    return;
                                } else if ((nMapAttr >= 55) && (nMapAttr <= 58)) {
                                    // The subtraction inside the condition runs before the &&
                                    // test, so nMapAttr becomes 0..3 and indexes the portal tables
                                    // below. A locked portal at that index showing animation 5
                                    // gives message 235 and a vibration.
                                    if ((cGame.nLockedPortalIndex == (nMapAttr -= 55)) && (cGame.pLockedPortal.nAni == 5)) {
                                        cGame.Layer_setPopupMessage(235, true);
                                        SoundPlayer.Sound_setNextVibrate(1);
                                        return;
                                    }
                                    cGame.nMapNext = cGame.CPortal_nMap[nMapAttr];
                                    cGame.nPortalNext = cGame.CPortal_nPortal[nMapAttr];
                                    if ((cGame.nMapNext != 0) || (cGame.nPortalNext != 0)) {
                                        Hero_setState(14);
                                        cActor.Object_createEffect(pSprEffect, 7, 12, -1, 3, nX, nY, 0);
                                        // Using such a portal on map 103 + k sets bit k of option
                                        // 50 and saves the options. That is the bit the attribute
                                        // 53 check needs to allow map 104 + k.
                                        if ((cGame.nMapCurr >= 103) && (cGame.nMapCurr <= 110)) {
                                            cGame.m_nOption[50] |= 1 << (cGame.nMapCurr - 103);
                                            Util.Util_FileSave(0, cGame.m_nOption, 64);
                                        }
                                        SoundPlayer.Sound_setNextSound(27);
                                    }
                                    return;
                                } else if ((nMapAttr >= 61) && (nMapAttr <= 63)) {
                                    cGame.Layer_setPopupMessage(235, true);
                                    SoundPlayer.Sound_setNextVibrate(1);
                                    return;
                                }
                                break;
                            }
                            // Holding mask 10 while grounded jumps sideways: facing is the
                            // opposite of key 2, upward speed is 19, and state 2 gives the air
                            // speed.
                            if (TSystem.IsKeyHoldRelease(10) && !bJump) {
                                this.bFlip = !TSystem.IsKeyHoldRelease(2);
                                this.Hero_setJumpState(true, 19);
                                Hero_setState(2);
                            }
                        }
                        break;
                    case 2:
                        // While walking, attribute 1 blocks horizontal input, and Up there enters
                        // state 5.
                        ty = Hero_getTileAttr(this.nX, this.nY);
                        if (!TSystem.IsKeyRelease(KEY_SELECT)) {
                            if (ty == 1) {
                                if (TSystem.IsKeyHoldRelease(KEY_UP)) {
                                    Hero_setState(5);
                                    this.bSpring = false;
                                }
                                break;
                            }
                            if (!this.bJump) {
                                // Each frame with a direction held on the ground counts in nCount
                                // and refreshes facing and the walk action. In the air, mask
                                // 786522 allows turning through mask 524360.
                                if (TSystem.IsKeyHoldRelease(786512)) {
                                    ++this.nCount;
                                    this.bFlip = TSystem.IsKeyHoldRelease(KEY_RIGHT) ? true:false;
                                    Hero_setBasicAction(1);
                                }
                            } else {
                                if (TSystem.IsKeyHoldRelease(786522)) {
                                    this.bFlip = TSystem.IsKeyHoldRelease(524360);
                                }
                            }
                            // Up jumps at 5 px plus 3 tenths. Releasing every key in mask 983380
                            // on the ground stops into state 0.
                            if (TSystem.IsKeyHoldRelease(KEY_UP)) {
                                if (!this.bJump) {
                                    Hero_setBasicAction(5);
                                    this.nDX = 5;
                                    this.nDX2 = 3;
                                    this.Hero_setJumpState(true, 19);
                                }
                                break;
                            } else if (!TSystem.IsKeyHoldRelease(983380) && !this.bJump) {
                                Hero_setState(0);
                            }
                        }
                        break;
                    case 3:
                        if (TSystem.IsKeyHoldRelease(KEY_UP)) {
                            if (Hero_getTileAttr(nX, this.nY) == 1) {
                                Hero_setState(5);
                                this.bSpring = false;
                            }
                            break;
                        } else if (TSystem.IsKeyHoldRelease(786512)) {
                            this.bFlip = TSystem.IsKeyHoldRelease(KEY_RIGHT);
                        }
                        break;
                    case 4:
                        // Hero_setState(2) loads the walk speed and nOldState 4, then nState is
                        // forced back to 4. Hero_Proc case 4 then applies that speed inside
                        // nBX1..nBX2.
                        if (TSystem.IsKeyHoldRelease(786512) && this.nDX == 0) {
                            Hero_setState(2);
                            this.nState = 4;
                            this.bFlip = TSystem.IsKeyHoldRelease(KEY_RIGHT);
                        }
                        if (TSystem.IsKeyHoldRelease(KEY_UP)) {
                            if (!this.bJump) {
                                this.Hero_setJumpState(true, 19);
                                if (this.nDX != 0) {
                                    Hero_setState(2);
                                } else {
                                    Hero_setState(0);
                                    Hero_setBasicAction(5);
                                }
                            }
                        } else if (TSystem.IsKeyHoldRelease(10)) {
                            if (!this.bJump) {
                                this.bFlip = TSystem.IsKeyHoldRelease(8);
                                this.Hero_setJumpState(true, 19);
                                Hero_setState(2);
                            }
                        } else if (!TSystem.IsAnyKeyPressed() && this.nAni != this.pSpr.Sprite_getActionIndex(this.nClass, 0)) {
                            Hero_setState(4);
                        }
                        break;
                    case 5:
                        // A direction leaves to state 3 facing that way. Up moves 4 px per frame
                        // upward. A down-type hold uses nDX as a hold counter: 2 px per frame for
                        // the first two frames, then 6 with animation 33. Mask 10 jumps off, and
                        // no keys stops on animation 30.
                        if (TSystem.IsKeyHoldRelease(786512)) {
                            Hero_setState(3);
                            this.bFlip = TSystem.IsKeyHoldRelease(KEY_RIGHT);
                        } else if (TSystem.IsKeyHoldRelease(KEY_UP)) {
                            Hero_setAni(31);
                            this.nDY = -4;
                        } else if (TSystem.IsKeyHoldRelease(0x20100)) {
                            if (++this.nDX > 2) {
                                Hero_setAni(33);
                                this.nDY = 6;
                            } else {
                                Hero_setAni(32);
                                this.nDY = 2;
                            }
                        } else if (TSystem.IsKeyHoldRelease(10)) {
                            this.bFlip = TSystem.IsKeyHoldRelease(8);
                            this.Hero_setJumpState(true, 19);
                            Hero_setState(2);
                        } else if (!TSystem.IsAnyKeyPressed()) {
                            Hero_setAni(30);
                            this.nDY = 0;
                            this.nDX2 = 0;
                            this.nDX = 0;
                        }
                        break;
                    case 6:
                        // Select during a basic attack queues the next hit once the frame is late
                        // enough. The lowest set bit of (first int of pAttFrame[nSkill]) >> 2 sets
                        // the threshold. Bit 0 means frame 2 on the first hit and 3 later; bit 1
                        // means frame 4, bit 2 frame 5, and bit 3 frame 6.
                        if (TSystem.IsKeyRelease(KEY_SELECT)) {
                            if (nAni >= this.pSpr.Sprite_getActionIndex(this.nClass, 2)) {
                                ty = Util.File_readInt(this.pAttFrame[this.nSkill], 0) >> 2;
                                if ((ty & 1) == 1) {
                                    if (nAni == this.pSpr.Sprite_getActionIndex(this.nClass, 2)) {
                                        if (nFrame >= 2) {
                                            nNextState = 6;
                                        }
                                    } else if (nFrame > 2) {
                                        nNextState = 6;
                                    }
                                } else if ((ty & (1 << 1)) == (1 << 1)) {
                                    if (nFrame > 3) {
                                        nNextState = 6;
                                    }
                                } else if ((ty & (1 << 2)) == (1 << 2)) {
                                    if (nFrame > 4) {
                                        nNextState = 6;
                                    }
                                } else if ((ty & (1 << 3)) == (1 << 3)) {
                                    if (nFrame > 5) {
                                        nNextState = 6;
                                    }
                                }
                            }
                        }
                        break;
                    case 11:
                        // Any key except down while animation 18 shows moves to 20, which
                        // Hero_Proc ends when it wraps.
                        if (TSystem.IsAnyKeyPressed() && !TSystem.IsKeyHoldRelease(KEY_DOWN) && (nAni == 18)) {
                            Hero_setAni(20);
                        }
                        break;
                    case 25:
                        if (TSystem.IsAnyKeyPressed()) {
                            Hero_setState(0);
                        }
                        break;
                    default:
                        break;
                }
                // Down on the ground in states 0, 1, 2 or 4 enters state 11. This runs after all
                // other handling, so it overrides changes made earlier in the frame.
                if ((TSystem.IsKeyHoldRelease(KEY_DOWN) && (!bJump)) && ((nState <= 2) || (nState == 4))) {
                    Hero_setState(11);
                }
            }
        } else if (nState == 1) {
            SoundPlayer.Sound_setNextSound(21);
        }
    }

    /**
     * Returns the ground Y under (x, y) from the tile attribute: 20..22 flat, 23..30 sloped, above
     * 30 from cGame's lookup. Attributes 10 and 11 instead move X to cGame's stop position, with
     * the direction taken from nOldX3 < x in place of the bFlip argument. Those attributes and all
     * others return y unchanged.
     */
    int Hero_getLandPosY(int x, int y, boolean bFlip) {
        int _nMapAttr = Hero_getTileAttr(x, y);
        if ((_nMapAttr >= 20) && (_nMapAttr < 23)) {
            y = this.Hero_getBasePos(y, _nMapAttr);
        } else if (_nMapAttr > 30) {
            y = cGame.Map_getLandPosY(x, y);
        } else if ((_nMapAttr >= 23) && (_nMapAttr <= 30)) {
            y = this.Hero_getBaseSlantPos(x, y, _nMapAttr);
        } else if ((_nMapAttr == 10) || (_nMapAttr == 11)) {
            bFlip = (nOldX3 < x) ? true : false;
            Hero_setPosX(cGame.Map_setStopPos(x, bFlip));
        }
        return y;
    }

    /**
     * Ends a fall by clearing the airborne flags. In states 0..3 and 6 the hero is settled and Y
     * snapped with Hero_getLandPosY; other states keep their Y.
     */
    void Hero_setLand(int _nOldFrame) {
        // The step includes whole pixels carried in nDX2, so nDX 5 with nDX2 23 gives 7.
        int _nDX = this.nDX + this.nDX2 / 10;
        this.nFly = 0;
        this.bJump = false;
        this.bSpring = false;
        if ((this.nState <= 3) || (this.nState == 6)) {
            if (this.nState == 2) {
                this.nOldX3 = this.nX;
                Hero_setPosX(Util.TRIM(this.bFlip, this.nX, _nDX));
                // Landing while walking pushes X once. If that leaves nOldX's tile column, X is
                // reset to that column's middle (nOldX 45 gives 40) and then moved by Util.TRIM
                // with 7.
                if ((this.nX & 0xfff0) != (this.nOldX & 0xfff0)) {
                    Hero_setPosX((this.nOldX & 0xfff0) + 8);
                    this.nOldX3 = this.nX;
                    Hero_setPosX(Util.TRIM(this.bFlip, this.nX, 7));
                }
            }
            // An attack continues after landing unless its animation wrapped this frame (nFrame
            // below the frame before Hero_flowMotion). It only loses horizontal speed.
            if ((this.nState != 6) || (this.nFrame < _nOldFrame)) {
                this.Hero_setState(0);
                this.nDX2 = 0;
            } else {
                this.nDX2 = 0;
                this.nDX = 0;
            }
            Hero_setPosY(this.Hero_getLandPosY(this.nX, this.nY, this.bFlip));
        }
    }

    /**
     * Per-frame update. It applies the speed carry, advances animation and counts down nAttCount,
     * then handles vertical motion and landing when airborne. Next it runs the handler for nState,
     * then the map-range checks. Any exception is printed and ends the frame early.
     */
    void Hero_Proc() {
        try {
            int _nOldFrame;
            int _x;
            int _y;
            int _dy;
            int j;
            int _nMapAttr;
            int _nDX = this.nDX;
            _nOldFrame = nFrame;

            int _n;
            // With nDX 5 and nDX2 3 (growing by 3 at the end of each frame), nDX2 runs 3, 6, 9,
            // 12. At 12 the step becomes 6 and nDX2 drops to 2, adding one pixel every few frames.
            if (this.nDX2 > 10) {
                ++_nDX;
                this.nDX2 -= 10;
            }
            this.Hero_flowMotion();
            if (this.nAttCount != 0) {
                --this.nAttCount;
            }
            if (this.bJump) {
                _n = this.nFly;
                Hero_setPosY(this.nY - this.nFly);
                if (this.bSpring == false) {
                    // Gravity is 4 per frame. Values in -3..-1 become 4 and -4 becomes -5, so from
                    // 19 the speed runs 19, 15, 11, 7, 3, 4, 0, -5, -9, … and is floored at -29.
                    this.nFly -= 4;
                    if (this.nFly < 0 && this.nFly > -4) {
                        this.nFly = 4;
                    } else if (this.nFly == -4) {
                        this.nFly = -5;
                    }
                    if (this.nFly < -29) {
                        this.nFly = -29;
                    }
                } else {
                    this.nFly -= 2;
                    if (this.nFly < -24) {
                        this.nFly = -24;
                    }
                }
                // Crossing from rising to falling switches to the falling variant of the jump
                // action, except during attacks.
                if ((this.nState != 6) && (_n >= 0) && (this.nFly < 0)) {
                    this.Hero_setBasicAction(5);
                    this.Hero_setAni(this.nAni + 2);
                }
                _nMapAttr = Hero_getTileAttr(this.nX, this.nY);
                if (this.nFly < 0) {
                    // While falling, a non-attack animation is held at frame 5 at most.
                    if ((this.nState != 6) && (this.nFrame > 5)) {
                        this.nFrame = 5;
                    }
                    _y = this.nY;
                    // _n is the number of tile rows between nOldY2 and nY. For example, nOldY2 130
                    // and nY 160 give 10 - 8 = 2, so the rows at 160, 144 and 128 are probed.
                    _n = (this.nY >> 4) - (this.nOldY2 >> 4);
                    // Walk up through the tile rows passed since the previous frame looking for ground to land on
                    for (j = 0; ; ++j) {
                        if ((_nMapAttr >= 20)) {
                            if (_nMapAttr <= 22) {
                                _dy = this.Hero_getBasePos(_y, _nMapAttr);
                            } else if (_nMapAttr <= 30) {
                                _dy = this.Hero_getBaseSlantPos(this.nX, _y, _nMapAttr);
                            } else {
                                _dy = this.Hero_getBasePos(_y, 0);
                            }
                            // The hero lands when a probed tile's surface lies between nOldY2 and
                            // nY, so a fast fall cannot skip a floor. Y is set to the probe row,
                            // and Hero_setLand snaps it to the surface.
                            if ((this.nOldY2 <= _dy) && (this.nY >= _dy)) {
                                this.Hero_setPosY(_y);
                                this.Hero_setLand(_nOldFrame);
                                break;
                            }
                        }
                        _y -= 16;
                        _nMapAttr = Hero_getTileAttr(this.nX, _y);
                        if (j >= _n) {
                            break;
                        }
                    }
                }
            }
            switch (this.nState) {
                case 2:
                    // Walking on the ground over attribute 41 or 42 adds an extra -3 or +3 step
                    // before the normal one; 40 and values above 42 add nothing.
                    if ((_nDX != 0) && !this.bJump && ((_nMapAttr = Hero_getTileAttr(this.nX, this.nY)) >= 40)) {
                        if ((_nMapAttr <= 42)) {
                            if (_nMapAttr != 40) {
                                short[] dx = {-3, 3};
                                _y = _nMapAttr - 41;
                                this.nOldX3 = this.nX;
                                this.Hero_setPosX(Util.TRIM(this.bFlip, this.nX, dx[_y]));
                            }
                        }
                    }
                    this.nOldX3 = this.nX;
                    this.Hero_setPosX(Util.TRIM(this.bFlip, this.nX, _nDX));
                    _x = this.nX;
                    _y = this.nY;
                    _nMapAttr = Hero_getTileAttr(_x, _y);
                    // Ground following: attribute 18 looks one tile up and 19 one tile down, then
                    // Y is snapped by attribute. An attribute below 10 there starts a fall through
                    // state 3.
                    if (this.bJump == false) {
                        if (_nMapAttr == 18) {
                            _y -= 16;
                            _nMapAttr = Hero_getTileAttr(_x, _y);
                        } else if (_nMapAttr == 19) {
                            _y += 16;
                            _nMapAttr = Hero_getTileAttr(_x, _y);
                        }
                        if ((_nMapAttr < 20) || (_nMapAttr >= 23)) {
                            if (_nMapAttr > 30) {
                                Hero_setPosY(cGame.Map_getLandPosY(_x, _y));
                            } else if ((_nMapAttr >= 23) && (_nMapAttr <= 30)) {
                                Hero_setPosY(Hero_getBaseSlantPos(_x, _y, _nMapAttr));
                            } else if (_nMapAttr < 10) {
                                Hero_setState(3);
                            }
                        } else {
                            Hero_setPosY(Hero_getBasePos(_y, _nMapAttr));
                        }
                    }
                    if ((_nMapAttr == 10) || (_nMapAttr == 11)) {
                        Hero_setPosX(cGame.Map_setStopPos(this.nX, this.bFlip));
                    }
                    break;
                case 3:
                    this.nOldX3 = this.nX;
                    Hero_setPosX(Util.TRIM(this.bFlip, this.nX, _nDX));
                    _x = this.nX;
                    _y = this.nY;
                    _nMapAttr = Hero_getTileAttr(_x, _y);
                    if ((_nMapAttr == 10) || (_nMapAttr == 11)) {
                        Hero_setPosX(cGame.Map_setStopPos(this.nX, this.bFlip));
                    }
                    break;
                case 4:

                    this.nOldX3 = this.nX;
                    Hero_setPosX(Util.TRIM(this.bFlip, this.nX, _nDX));
                    // Leaving nBX1..nBX2 probes 8 px beyond the crossed bound, 8 px higher when
                    // ptr has type 60..69. On maps 56..58 and 69..72, ground at the probe
                    // (attribute 20 or more) keeps walking with Y snapped. Elsewhere, or without
                    // ground, the hero falls in state 3.
                    if ((this.nX < nBX1) || (this.nX > nBX2)) {
                        if ((this.ptr != null) && (this.ptr.nType >= 60) && (this.ptr.nType <= 69)) {
                            _y = this.nY - 8;
                        } else {
                            _y = this.nY;
                        }
                        _n = cGame.nMapCurr;
                        if (((_n >= 56) && (_n <= 58)) || ((_n >= 69) && (_n <= 72))) {
                            _n = 1;
                        } else {
                            _n = 0;
                        }
                        if (this.nX < nBX1) {
                            _x = nBX1 - 8;
                        } else {
                            _x = nBX2 + 8;
                        }
                        _nMapAttr = Hero_getTileAttr(_x, _y);
                        if ((_n != 0) && (_nMapAttr >= 20)) {
                            this.Hero_setState(2);
                            this.Hero_setJumpState(false, 0);
                            this.nY = _nMapAttr < 23 ? this.Hero_getBasePos(_y, _nMapAttr) : this.Hero_getLandPosY(this.nX, _y, this.bFlip);
                        } else {
                            this.Hero_setState(3);
                        }
                    }
                    break;
                case 5:
                    // Moves vertically by nDY. Leaving attribute 1 enters state 0 and snaps to a
                    // flat surface, or falls in state 3 on any other attribute.
                    Hero_setPosY(this.nY + this.nDY);
                    _nMapAttr = this.Hero_getTileAttr(this.nX, this.nY);
                    if (_nMapAttr != 1) {
                        this.Hero_setState(0);
                        if ((_nMapAttr >= 20) && (_nMapAttr < 23)) {
                            Hero_setPosY(this.Hero_getBasePos(this.nY, _nMapAttr));
                        } else if (_nMapAttr > 30) {
                            Hero_setPosY(this.Hero_getBasePos(this.nY, 0));
                        } else {
                            this.Hero_setState(3);
                            this.nDX2 = 0;
                            this.nDX = 0;
                        }
                    } else {
                        // Standing still builds nCount. Effects spawn while bit 3 is set, and
                        // every 30 frames HP and SP each gain 2% of their totals, capped. A total
                        // HP of 500 gives 10.
                        if (this.nOldY != this.nY) {
                            nCount = 0;
                        } else {
                            if ((nCount & 8) != 0) {
                                cActor.Object_createEffect(pSprEffect, 7, Util.getRandom(6) + 6, -1, 1, nX, nY, 0);
                            }
                            if (++nCount > 29) {
                                nCount = 0;
                                cGame.m_pStatus.m_pStat[0].cStat += (cGame.m_pStatus.getTotalHP() * 2) / 100;
                                if (cGame.m_pStatus.m_pStat[0].cStat > cGame.m_pStatus.getTotalHP()) {
                                    cGame.m_pStatus.m_pStat[0].cStat = cGame.m_pStatus.getTotalHP();
                                }
                                cGame.m_pStatus.m_pStat[1].cStat += (cGame.m_pStatus.getTotalSP() * 2) / 100;
                                if (cGame.m_pStatus.m_pStat[1].cStat > cGame.m_pStatus.getTotalSP()) {
                                    cGame.m_pStatus.m_pStat[1].cStat = cGame.m_pStatus.getTotalSP();
                                }
                            }
                        }
                    }
                    break;
                case 6:
                    _x = nX;
                    this.nOldX3 = this.nX;
                    // The drift speed moves X first. pAttDist then adds the attack's own step
                    // while nFrame is at least nCount, which holds until the animation wraps.
                    Hero_setPosX(Util.TRIM(bFlip, nX, _nDX));
                    if (nFrame >= nCount) {
                        this.nOldX3 = this.nX;
                        Hero_setPosX(Util.TRIM(bFlip, nX, pAttDist[nSkill][nFrame]));
                    }
                    // j is the probe X, and _x and _y are the start and end tile columns. Each
                    // pass moves j by 16 px and _x by one column toward the end, stopping after
                    // the end column.
                    j = _x;
                    _x = _x >> 4;
                    _y = this.nX >> 4;
                    boolean _bDir;
                    if (j < this.nX) {
                        _bDir = true;
                    } else {
                        _bDir = false;
                    }
                    // Check every tile column crossed by this frame's movement
                    do {
                        _nMapAttr = this.Hero_getTileAttr(j, this.nY);
                        if (_nMapAttr == 18) {
                            this.Hero_setPosY((this.nY & 0xfff0) - 1);
                        } else if (_nMapAttr == 19) {
                            // Attribute 19 under a hotkey skill (nSkill below 32) starts a fall.
                            // Under a basic attack the hero drops a tile, so nY 157 gives 159 + 16
                            // = 175. Attributes below 18 start a fall when grounded and not on
                            // ptr.
                            if (this.nSkill < 32) {
                                if (!bJump) {
                                    bJump = true;
                                    nFly = 0;
                                }
                            } else {
                                this.Hero_setPosY((this.nY | 0xf) + 16);
                            }
                        } else if ((_nMapAttr == 10) || (_nMapAttr == 11)) {
                            this.Hero_setPosX(cGame.Map_setStopPos(j, _bDir));
                            break;
                        } else if ((_nMapAttr < 18) && !bJump && (ptr == null)) {
                            this.bJump = true;
                            this.nFly = 0;
                        }
                        if (_x == _y) {
                            break;
                        }
                        _x = Util.TRIM(_bDir, _x, 1);
                        this.nOldX3 = j;
                        j = Util.TRIM(_bDir, j, 16);
                    } while (true);
                    _x = this.nX;
                    _y = this.nY;
                    _nMapAttr = Hero_getTileAttr(_x, _y);
                    if ((_nMapAttr >= 20) && (_nMapAttr < 23)) {
                        this.Hero_setPosY(this.Hero_getBasePos(this.nY, _nMapAttr));
                    } else if (_nMapAttr > 30) {
                        this.Hero_setPosY(cGame.Map_getLandPosY(_x, _y));
                    } else if ((_nMapAttr >= 23) && (_nMapAttr <= 30)) {
                        this.Hero_setPosY(this.Hero_getBaseSlantPos(_x, _y, _nMapAttr));
                    }
                    // Moving out of a non-empty nBX1..nBX2 range drops ptr and starts a fall.
                    if ((this.ptr != null) && (this.nBX1 < this.nBX2) && ((this.nX < this.nBX1) || (this.nX > this.nBX2))) {
                        this.ptr = null;
                        this.bJump = true;
                        this.nFly = 0;
                        this.nBX2 = 0;
                        this.nBX1 = 0;
                    }
                    // In the air the attack animation cannot wrap back, so it holds its frame
                    // until landing.
                    if (this.bJump) {
                        if (this.nFrame < _nOldFrame) {
                            this.nFrame = _nOldFrame;
                        }
                    } else {
                        // Grounded attacks at animation 64 frame 5, 90 frame 9 or 110 frame 12 set
                        // cGame.nKeyCount to 5.
                        if (this.nAni == 64) {
                            if (this.nFrame == 5) {
                                cGame.nKeyCount = 5;
                            }
                        } else if (this.nAni == 90) {
                            if (this.nFrame == 9) {
                                cGame.nKeyCount = 5;
                            }
                        } else if (this.nAni == 110) {
                            if (this.nFrame == 12) {
                                cGame.nKeyCount = 5;
                            }
                        }
                        if (cGame.nKeyCount == 5) {
                        }
                    }
                    // nCount counts updates since the attack began. A 6-frame animation keeps
                    // nFrame equal to it until the wrap to 0, when 0 < 6 ends the attack. A queued
                    // hit moves to the next animation pair and skill, going back to the first
                    // attack once past action 2 + 6.
                    if (nFrame < nCount++) {
                        if (nNextState == 6) {
                            Hero_setAni(nAni + 2);
                            nSkill += 1;
                            nNextState = 0;
                            nCount = 0;
                            if (nAni >= (pSpr.Sprite_getActionIndex(nClass, 2) + 6)) {
                                Hero_setBasicAction(2);
                                nSkill = (nClass - 1) * 3 + 32;
                            }
                            if (nClass == 1) {
                                SoundPlayer.Sound_setNextSound(90);
                            } else if (nClass == 2) {
                                SoundPlayer.Sound_setNextSound(91);
                            } else if (nClass == 3) {
                                SoundPlayer.Sound_setNextSound(92);
                            }
                        } else {
                            // With no hit queued, falling switches straight to state 3; nState is
                            // set directly, so the speeds stay. An attack begun in state 4 returns
                            // to it, and a grounded one returns to 0; with nFly above 0 the state
                            // is left as is.
                            if (nFly < 0) {
                                nState = 3;
                                Hero_setBasicAction(5);
                                Hero_setAni(nAni + 2);
                                ptr = null;
                            } else if (nOldState == 4) {
                                nState = 4;
                                Hero_setBasicAction(0);
                            } else if (nFly == 0) {
                                Hero_setState(0);
                            }
                        }
                        cGame.bScroll = true;
                    }
                    break;
                // Plays sound 4 (state 8) or 24 every 8 updates, and returns to state 0 once
                // nCount passes 33.
                case 7:
                case 8:
                case 9:
                    ++nCount;
                    if ((nCount & 7) == 0) {
                        if (nState == 8) {
                            SoundPlayer.Sound_setNextSound(4);
                        } else {
                            SoundPlayer.Sound_setNextSound(24);
                        }
                    }
                    if (nCount > 33) {
                        Hero_setState(0);
                    }
                    break;

                case 11:
                    // After the first update, 16 steps to 18 when it wraps, and 20 ends the state
                    // when it wraps, going to 4 when ptr is set.
                    if ((nCount++ > 0) && (nFrame == 0)) {
                        if (nAni == 16) {
                            Hero_setAni(18);
                            nCount = 0;
                        } else if (nAni == 20) {
                            Hero_setState((ptr == null) ? 0 : 4);
                        }
                    }
                    // Animation 18 regenerates every 10 updates by 1% of each total plus 10, so a
                    // total HP of 500 gives 15. While a popup or effect screen is up, the counter
                    // is wound back instead.
                    if (nAni == 18) {
                        if ((cGame.bPopup == false) && (cGame.CEffectScreen_nType == 0)) {
                            if ((nCount & 8) != 0) {
                                cActor.Object_createEffect(pSprEffect, 7, Util.getRandom(6) + 6, -1, 1, nX, nY, 0);
                            }
                            if (nCount > 9) {
                                nCount = 0;
                                cGame.m_pStatus.m_pStat[0].cStat += cGame.m_pStatus.getTotalHP() / 100 + 10;
                                if (cGame.m_pStatus.m_pStat[0].cStat > cGame.m_pStatus.getTotalHP()) {
                                    cGame.m_pStatus.m_pStat[0].cStat = cGame.m_pStatus.getTotalHP();
                                }
                                cGame.m_pStatus.m_pStat[1].cStat += cGame.m_pStatus.getTotalSP() / 100 + 10;
                                if (cGame.m_pStatus.m_pStat[1].cStat > cGame.m_pStatus.getTotalSP()) {
                                    cGame.m_pStatus.m_pStat[1].cStat = cGame.m_pStatus.getTotalSP();
                                }
                            }
                        } else if (nCount > 0) {
                            --nCount;
                        }
                    }
                    break;

                // Keeps action 3, handles ground when not on ptr, and steps back through Util.TRIM
                // with -1 each frame. When the animation wraps after the first update, a grounded
                // hero returns to 0 or 4.
                case 12:
                    Hero_setBasicAction(3);
                    if (this.ptr == null) {
                        _nMapAttr = this.Hero_getTileAttr(this.nX, this.nY);
                        if (_nMapAttr < 0x14) {
                            if (_nMapAttr < 0x12) {
                                if (this.bJump == false) {
                                    this.bJump = true;
                                    this.nFly = 0;
                                }
                            } else {
                                if (_nMapAttr == 0x12) {
                                    Hero_setPosY(this.nY - 0x10);
                                } else if (_nMapAttr == 0x13) {
                                    Hero_setPosY(this.nY + 0x10);
                                }
                                Hero_setPosY(this.Hero_getLandPosY(this.nX, this.nY, this.bFlip));
                            }
                        } else {
                            this.bJump = false;
                            this.nFly = 0;
                            Hero_setPosY(this.Hero_getLandPosY(this.nX, this.nY, this.bFlip));
                            this.bSpring = false;
                        }
                    }
                    if ((this.nFrame == 0 && this.nCount++ > 0)) {
                        if (!this.bJump) {
                            if ((this.ptr == null)) {
                                this.Hero_setState(0);
                            } else {
                                this.Hero_setState(4);
                            }
                        }
                    } else {
                        this.nOldX3 = this.nX;
                        Hero_setPosX(Util.TRIM(this.bFlip, this.nX, -1));
                        this.Hero_setPosY(this.Hero_getLandPosY(this.nX, this.nY, this.bFlip));
                    }
                    break;

                // Plays action 4, then its +2 follow-up when it wraps. Eleven updates into that,
                // it starts effect screen 100 and state 9 and sets nState 24 directly, so this
                // branch stops.
                case 13:
                    if (nAni == pSpr.Sprite_getActionIndex(nClass, 4)) {
                        if (nFrame < _nOldFrame) {
                            Hero_setAni(nAni + 2);
                        }
                    } else {
                        if (++nCount > 10) {
                            cGame.Layer_setEffectScreen(100, 6);
                            cGame.switchState(9);
                            nState = 24;
                        }
                    }
                    break;
                case 14:
                    int nextMap;
                    // On the eighth update, map 1 heading to 2 is redirected to map 121 portal 55.
                    // Leaving maps 97..99 for map 2 drops the quest timer, and maps 103..111 save
                    // cGame.nDotTimer. A different map starts transition 102, 104, 106 or 108 with
                    // state 9; the same map only changes layers.
                    if (this.nCount++ > 6) {
                        if (cGame.nMapCurr == 1 && cGame.nMapNext == 2) {
                            cGame.nMapNext = 121;
                            cGame.nPortalNext = 55;
                        }
                        if (cGame.nMapCurr >= 97 && cGame.nMapCurr <= 99) {
                            nextMap = cGame.nMapNext;
                            if (nextMap == 2) {
                                cGame.nQuestTimer = 0;
                                cGame.pQuestTimer = null;
                            }
                        } else if ((cGame.nMapCurr >= 103) && (cGame.nMapCurr <= 111)) {
                            Util.Util_SaveDotData(cGame.nDotTimer, cGame.nMapCurr - 103);
                        }
                        if (cGame.nMapNext != cGame.nMapCurr) {
                            cGame.Layer_setEffectScreen(((Util.getRandom(4) << 1) + 102), 0);
                            SoundPlayer.Sound_Stop();
                            cGame.switchState(9);
                        } else {
                            cGame.Layer_ChangeLayerState();
                        }
                    }
                    break;
                // Ends when the animation wraps.
                case 15:
                    if (nFrame < nCount++) {
                        Hero_setState(0);
                    }
                    break;
                case 23:
                    Hero_setPosY(nY - nFly);
                    nFly += 3;
                    break;
                default:
                    break;
            }

            // Cleared at the end of every update.
            cGame.bNearMob = false;
            if ((cGame.nMapCurr >= 103) && (cGame.nMapCurr <= 111)) {
                // On maps 103..111, nY at or below nMapH + 50, or above -20 except on maps 110 and
                // 111, returns to map 102 portal 55. Because && binds tighter than ||, the map
                // exception applies only to the top check.
                if ((nY >= cGame.nMapH + 50) || (nY < -20) && (cGame.nMapCurr != 110 && cGame.nMapCurr != 111)) {
                    cGame.nMapNext = 102;
                    cGame.nPortalNext = 55;
                    if ((cGame.nMapNext != 0) || (cGame.nPortalNext != 0)) {
                        Hero_setState(14);
                        cGame.Layer_ChangeLayerState();
                    }
                }
            }
            // A non-zero carry grows by 3 per frame and is consumed at the start of the next
            // Hero_Proc.
            if (this.nDX2 != 0) {
                this.nDX2 += 3;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Draws the hero with palette 8 at its world position minus the camera. On attribute 41 while
     * grounded with nY above 0, it adds effect animation 17, or 4 on maps 62..64.
     */
    void Hero_Paint() {
        int _nAni = 17;
        pSpr.setCurrentSpritePal(8);
        cGame.Sprite_drawSpriteHero(this.pSpr, this.nAni + (bFlip?1:0), this.nFrame, this.nX - cGame.nLCDX, this.nY - cGame.nLCDY);
        if (false == this.bJump && this.nY > 0 && (cGame.Map_getTileAttr(this.nX, this.nY) == 41)) {
            if ((cGame.nMapCurr >= 62) && (cGame.nMapCurr <= 64)) {
                _nAni = 4;
            }
            this.pSprEffect.setCurrentSpritePal(7);
            cGame.Sprite_drawSprite(this.pSprEffect, _nAni, 0, this.nX - cGame.nLCDX, this.nY - cGame.nLCDY);
        }
    }

    /**
     * Applies n damage. The hit sound is (option 5 × 2) + 30 + bit 0 of nX, so option 1 at an odd
     * X plays 33. Damage reaching HP sets it to 0 and enters state 13 with sound 23, except on map
     * 1 or below, where HP stays at 1. Otherwise bDamage triggers state 12. Crits draw a different
     * spark and vibrate.
     */
    void setHeroDamage(int n, boolean bDamage, boolean bCri) {
        SoundPlayer.Sound_setNextSound((cGame.m_nOption[5] << 1) + 30 + (this.nX & 1));
        cGame.s_Sprite[11].setAction(13);
        Effect.Effect_startBloodLost();
        if (cGame.m_pStatus.m_pStat[0].cStat <= n) {
            cGame.m_pStatus.m_pStat[0].cStat = 0;
            if (cGame.nMapCurr > 1) {
                Hero_setState(13);
                SoundPlayer.Sound_setNextSound(23);
            } else {
                cGame.m_pStatus.m_pStat[0].cStat = 1;
            }
        } else {
            if (bDamage) {
                Hero_setState(12);
            }
            cGame.m_pStatus.m_pStat[0].cStat -= n;
        }
        cActor.Object_createDamageEffect(13, this.nX, this.nY, n, bCri, false);
        if (bCri) {
            cActor.Object_createEffect(pSprShadow, 7, 34, -1, 3, this.nX, this.nY - 16, 0);
        } else {
            cActor.Object_createEffect(pSprEffect, 7, Util.getRandom(4) + 13, -1, 3, this.nX, this.nY - 16, 0);
        }
        if (bCri) {
            SoundPlayer.Sound_setNextVibrate(2);
        }
    }

    /**
     * Releases the sprites loaded by Hero_LoadHero, so that method must have run on this object. A
     * hero set up only by Hero_initHero shares cGame.m_pHero's sprites and has no pSprBuf or
     * pSprSkillEffect of its own.
     */
    public void destroy() {
        this.pSpr.destroy();
        this.pSprEffect.destroy();
        this.pSprCombo.destroy();
        this.pSprShadow.destroy();
        this.pSprBuf.destroy();
        for (int i = 0; i < this.pSprSkillEffect.length; i++) {
            this.pSprSkillEffect[i].destroy();
        }
    }
}
