/*
 * Drives the player character of a tile-based action game. It loads the hero's sprites and tables,
 * turns key presses into state changes, moves the hero through the map each frame, and draws it
 * relative to the camera. Hero_KeyProc reads input and switches nState through Hero_setState,
 * which resets the per-state counters and picks an animation. Hero_Proc then applies jump arcs,
 * landing, walking, hanging and attack movement according to nState. Position, nState, nAni,
 * nFrame, the step fields and the jump fields are shared by all these methods, so each one depends
 * on values the others leave behind. Static helpers rewrite palette entries and pixel rows of the
 * shared hero sprite to swap its head, body and arm images.
 */
package com.belromex.game.latale.small;

public class Hero implements IHero, ISound, ILayer, IKey, IMenu, IGameState, IASprite, IAnimationID
{
    /**
     * Sets the length of the two ghost position arrays that Hero_initHero allocates.
     */
    public static final int GHOST_MAX_NUM = 5;

	int curHead, curBody;
	
    /**
     * Write index into ghost_posX/ghost_posY. Hero_initHero resets it to 0 whenever it reallocates
     * the arrays.
     */
    private int ghost_current;
    private int[] ghost_posX;
    private int[] ghost_posY;

    /**
     * Copies the 8 colours of head palette set nIndex into entries 241..248 of palette 1. For
     * example, nIndex 2 reads m_pPalHead[16..23], so m_pPalHead needs at least nIndex*8+8 entries.
     */
    final static void Hero_ChangePalHead(int nIndex)
    {
        int i, j = nIndex * 8;
        for (i = 0; i < 8; i++)
        {
            cGame.m_pPal[1][i + 241] = cGame.m_pPalHead[j + i];
        }
    }

    /**
     * Copies the 7 colours of body palette set nIndex into entries 249..255 of palette 1. nIndex 3
     * reads m_pPalBody[21..27]. Together with the head range this covers 241..255 without overlap.
     */
    final static void Hero_ChangePalBody(int nIndex)
    {
        int i, j = nIndex * 7;
        for (i = 0; i < 7; i++)
        {
            cGame.m_pPal[1][i + 249] = cGame.m_pPalBody[j + i];
        }
    }

    /**
     * Loads a one-byte-per-pixel image from the pack and pastes it into the main hero's sprite
     * pixels, starting at the flat index offset. The destination advances by the full sheet width
     * for each row. A 10x4 image at offset 100 on a 256-wide sheet lands at indices 100, 356, 612
     * and 868.
     */
    static void Hero_Change(String fileName, int offset)
    {
    	int img_width, img_height;
        byte img_data[], dst[];
        int srcPos, destPos;
    	
        Util.Pack_Open(fileName);
        // If the pack reports no such file, the method returns with the sprite pixels unchanged.
        if (!Util.is_file_exist) return;
        // The two bytes ahead of the width and height fields are skipped and never used.
        Util.Pack_Skip(2);
        
        img_width = Util.Pack_Read16();
        img_height = Util.Pack_Read16();
        // One byte per pixel, so the buffer holds exactly width*height bytes.
        img_data = new byte[img_width * img_height];

        Util.Pack_ReadFully(img_data, 0, img_data.length);
        dst = cGame.m_pHero.pSpr.imgData;

        // copy the loaded image row by row into the hero sprite sheet
        srcPos = 0;
        destPos = offset;
        for (int i = 0; i < img_height; i++)
        {
            System.arraycopy(img_data, srcPos, dst, destPos, img_width);
            srcPos += img_width;
            // The destination moves by the sheet width rather than the image width, so each source
            // row lands directly under the previous one in the larger sheet.
            destPos += cGame.m_pHero.pSpr.imgWidth;
        }
        cGame.m_pHero.pSpr.destroy();
    }
    
    final static void Hero_ChangeBody(int nIndex)
    {
        // Writes at offset 0, the same origin Hero_ChangeHead uses, so where the two images
        // overlap the later call wins.
        Hero_Change("255_body" + nIndex + ".bm", 0);
    }

    final static void Hero_ChangeHead(int nIndex)
    {
        Hero_Change("255_head" + nIndex + ".bm", 0);
    }

    /**
     * Picks an arm image from the class of cGame.s_hero and the equipment index, then pastes it
     * into the main hero sheet at row 579. Class 2 with nIndex 45 gives 100+45%20 = 105. Class 2
     * with nIndex 75 gives 100+20+((15/10)&1) = 121, while nIndex 85 gives 120. The column is 235
     * for class 1, 135 for class 2 and 0 otherwise. nType is not read.
     */
    static void Hero_ChangeArm(int nType, int nIndex)
    {
    	Hero mainHero;
    	Hero pHero;
    	String fileName;
    	int nImg;
    	int offset;

    	mainHero = cGame.m_pHero;
    	pHero = cGame.s_hero;
    	
        // Each class owns a block of 100 image numbers. Indexes below 60 repeat every 20, and
        // higher indexes alternate between +20 and +21 in groups of ten.
        nImg = (pHero.nClass - 1) * 100;
        if (nIndex < 60)
        {
            nImg += (nIndex % 20);
        }
        else
        {
            nImg += 20;
            nImg += ((nIndex - 60) / 10) & 1;
        }

        fileName = "arm" + Util.stringFormat(nImg) + ".bm";

        // Flat pixel index of the first pixel of row 579 of the main hero sheet. The class column
        // is added to it below.
        offset = mainHero.pSpr.imgWidth * 579;
        if (pHero.nClass == 1)
            offset += 235;
        else if (pHero.nClass == 2)
            offset += 135;

        Hero_Change(fileName, offset);
    }

    /**
     * nAttCount counts down by one each Hero_Proc frame, and a normal attack key only starts an
     * attack once it is 0. nClass indexes the per-class tables and selects hotkey row
     * (nClass-1)*5.
     */
    int nAttCount, nClass, nKey;
    /**
     * Vertical speed while jumping. Hero_Proc subtracts it from nY, so positive values move the
     * hero up the screen.
     */
    int nFly;
    short[] nAttFrame;
    ASprite pSpr, pSprEffect, pSprCombo, pSprShadow;
    public ASprite pSprBuf;
    public ASprite[] pSprSkillEffect;
    /**
     * pAttFrame[nSkill] starts with an int whose bits (after >>2) decide when a combo follow-up
     * may be queued. pAttDist[nSkill][nFrame] is the extra step for each attack frame.
     */
    byte[][] pAttFrame, pAttDist;
    short[][] pAttRange;
    /**
     * bFlip picks the odd member of each animation pair and the sign used by Util.TRIM. bSpring
     * switches Hero_Proc to the slower jump-speed decay.
     */
    boolean bJump, bFlip, bSpring;
    public int[] pSkillEffectPos;
    public byte[] pWorldMap;
    /**
     * nNextState is set to 6 when the next combo step is queued. nCount is a per-state frame
     * counter that Hero_setState clears.
     */
    int nOldState, nNextState, nCount, nState, nAni, nFrame;
    /**
     * Actor linked with the nBX1..nBX2 span used in state 4. Hero_setJumpState clears it, and so
     * does an attack that leaves that span.
     */
    cActor ptr;
    /**
     * nOldX3 holds x before the latest horizontal step. Hero_getLandPosY compares against it to
     * choose the direction for Map_setStopPos.
     */
    int nComboTimer, nCombo, nOldX3;
    int ptr_layerType, ptr_mobObjID;
    int nSkill, nSkillLevel;
    /**
     * nOldX/nOldY keep the previous frame's position and nOldX2/nOldY2 the one before. nDX is the
     * whole-pixel step and nDX2 a tenths accumulator. Starting from nDX2=3, it grows by 3 each
     * frame (6, 9, 12), and the next frame adds 1 to the step and drops back to 2.
     */
    int nOldX, nOldY, nX, nY, nBX1, nBX2, nDY, nDX2, nDX, nOldX2, nOldY2;

    /**
     * Loads the hero's sprite set, its buff and skill effect sprites, the effect position table
     * and the raw world map bytes. The position file starts with an unsigned byte count followed
     * by 4-byte ints.
     */
    void Hero_LoadHero()
    {
        pSpr = cGame.Sprite_load("255");
        pSprEffect = cGame.Sprite_load("effect");
        pSprCombo = cGame.Sprite_load("combo_00");
        pSprShadow = cGame.Sprite_load("item");
        pSprBuf = cGame.Sprite_load("buff_01_small");
        // The four skill effect sprites are named skill_effect00 to skill_effect03.
        pSprSkillEffect = new ASprite[4];
        for (int i = 0; i < 4; i++)
        {
            String spriteName = "skill_effect0" + i;
            pSprSkillEffect[i] = cGame.Sprite_load(spriteName);
        }

        byte[] data = Util.Pack_ReadData("skill_effect_pos.dat");
        int offset = 0;
        int size = Util.File_readunsignedbyte(data, offset);
        offset += 1;
        pSkillEffectPos = new int[size];
        for (int i = 0; i < size - 1; i++)
        {
            pSkillEffectPos[i] = Util.File_readInt(data, offset);
            offset += 4;
        }

        cGame.Script_LoadHeroData1();

        pWorldMap = Util.Pack_ReadData("worldmap.scd");
    }
    /**
     * Shares the sprites and attack tables of cGame.m_pHero instead of loading its own, so it must
     * run after that hero's data is loaded. It then places the hero at (39,154), clears motion,
     * and derives the class. With an equipped item index of 45 the class is 45%60/20+1 = 3. With
     * no weapon equipped it falls back to option 9.
     */
    void Hero_initHero()
    {
    	Hero m_pHero;
    	
    	m_pHero = cGame.m_pHero;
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

        // Every motion and state field starts at 0, so the first Hero_setState comparison sees
        // state 0 as the previous state.
        nBX1 = nBX2 = nDX = nDX2 = nDY = nState = nOldState = nAttCount = nCount = 0;

        if (Status.m_pEquipItem[1].m_nNum > 0)
            nClass = Status.m_pEquipItem[1].m_nIndex % 60 / 20 + 1;
        else
            nClass = cGame.m_nOption[9];

        Hero_setBasicAction(0);

        // Starts airborne with nFly 1, so the first frames rise 1, then 4, then 0 pixels before
        // falling. Landing on the floor below is found by the Hero_Proc scan.
        bJump = true;
        nSkill = 255;
        nFly = 1;

        // bFlip is true when the start x is at or left of the middle of the map.
        bFlip = (!(nX > (cGame.nMapW >> 1)));

        // Ghost positions are reallocated on every init, which drops any earlier trail.
        ghost_posY = new int[GHOST_MAX_NUM];
        ghost_posX = new int[GHOST_MAX_NUM];
        ghost_current = 0;
    }
    /**
     * Shifts the position history by one frame. The landing scan in Hero_Proc compares against
     * nOldY2, two frames back.
     */
    final void Hero_setPrevPos()
    {
        nOldX2 = nOldX;
        nOldY2 = nOldY;
        nOldX = nX;
        nOldY = nY;
    }
    final void Hero_flowMotion()
    {
        // Odd animation indexes hold the flipped variant. The frame wraps to 0 when it reaches
        // that variant's frame count, and several states watch for that wrap as "animation
        // finished".
        if (pSpr.Sprite_getFrameCount(nAni + ((bFlip) ? 1 : 0)) <= ++nFrame)
            nFrame = 0;
    }
    final void Hero_setBasicAction(int nAction)
    {
        // The sprite maps a class and an action number to an animation index, so the same action
        // yields different animations per class.
        int ani = pSpr.Sprite_getActionIndex(nClass, nAction);
        Hero_setAni(ani);
    }
    final void Hero_setAni(int ani)
    {
        // The frame restarts only when the animation actually changes, so setting the current
        // animation again does not rewind it.
        if (nAni != ani)
        {
            nAni = ani;
            nFrame = 0;
        }
    }
    final void Hero_setPosX(int x)
    {
        Hero_setPos(x, nY);
    }
    final void Hero_setPosY(int y)
    {
        Hero_setPos(nX, y);
    }
    /**
     * Plain assignment with no collision or map-bound checks. Callers snap y themselves.
     */
    final void Hero_setPos(int x, int y)
    {
        nX = x;
        nY = y;
    }
    final int Hero_getTileAttr(int x, int y)
    {
        // Rows above or below the map read as attribute 0. The x range is left to Map_getTileAttr.
        if (y < 0 || y >= cGame.nMapH) return 0;
        return cGame.Map_getTileAttr(x, y);
    }
    /**
     * Snaps y to the top of its 16-pixel tile and adds an offset chosen by the low two bits of the
     * attribute. For example, y 183 with attribute 21 (21&3=1) gives 176+13 = 189. The mask also
     * drops bits above 15, and the table has three entries, so nMapAttr&3 must be 0..2.
     */
    final int Hero_getBasePos(int y, int nMapAttr)
    {
        final int[] BASE_DELTA = new int[] {8, 13, 4};
        return (y & 0xfff0) + BASE_DELTA[(nMapAttr & 3)];
    }
    /**
     * Slope height for attributes 23..30. tile>>2 selects a half slope (shift 1) or a full slope
     * (shift 0), and bit 1 selects whether height rises or falls with x. Attribute 25 (tile 2)
     * gives baseY+(nX-baseX)/2, so 6 pixels in adds 3. The distance uses the field nX, not the x
     * argument.
     */
    int Hero_getBaseSlantPos(int x, int y, int nMapAttr)
    {
        int tile = nMapAttr - 23;
        int toTileX = tile >> 2;

        int baseX = cGame.Map_getBaseTileX(tile, x);
        int baseY = cGame.Map_getBaseTileY(tile, y);

        tile = tile & 0x2;
        return (tile != 0) ? (baseY + ((nX - baseX) >> (1 - toTileX)))
                : (baseY - ((nX - baseX) >> (1 - toTileX)));
    }
    /**
     * Resets the counters and the skill, remembers the previous state, then sets up the new one.
     * Any caller that wants a different animation, nFrame or nSkill must assign it after this
     * call, as the hotkey code does. The old step is saved first so an airborne attack keeps its
     * momentum.
     */
    void Hero_setState(int _nState)
    {
        int _nDX = nDX;

        nNextState = 0;
        nOldState = nState;
        nState = _nState;
        nFrame = nCount = nDY = nDX = 0;
        nSkill = 0xff;

        switch (_nState)
        {
        case 0:
        case 1:
        case 10:
        case 14:
            Hero_setBasicAction(0);
            break;
        // Moving while airborne uses action 5 with step 5 plus a carry of 3 tenths, or step 4 with
        // no carry after a spring. On the ground it uses action 1 with step 7.
        case 2:
            if (bJump)
            {
                Hero_setBasicAction(5);
                if (!bSpring)
                {
                    nDX = 5;
                    nDX2 = 3;
                }
                else
                {
                    nDX = 4;
                    nDX2 = 0;
                }
            }
            else
            {
                Hero_setBasicAction(1);
                nDX = 7;
                nDX2 = 0;
            }
            break;
        // Falling state: jump pose, airborne step 5, and nFly 0, so gravity takes over on the next
        // Hero_Proc.
        case 3:
            Hero_setBasicAction(5);
            nDX = 5;
            nDX2 = 3;
            Hero_setJumpState(true, 0);
            break;
        case 4:
            Hero_setBasicAction(0);
            break;
        // Hanging state: animation 30, no jump, and x pulled so nX&15 lies in 6..9. For example,
        // nX 35 (low bits 3) becomes 38 and nX 47 (low bits 15) becomes 41.
        case 5:
            Hero_setAni(30);
            Hero_setJumpState(false, 0);
            bFlip = false;
            _nDX = nX & 15;
            if (_nDX < 6)
            {
                Hero_setPosX((nX & 0xfff0) + 6);
            }
            else if (_nDX > 9)
            {
                Hero_setPosX((nX & 0xfff0) + 9);
            }
            break;
        // Starts the first combo step. nSkill is 32, 35 or 38 for classes 1..3. nFrame -1 makes
        // the first Hero_flowMotion land on frame 0.
        case 6:
            Hero_setBasicAction(2);
            nSkill = (nClass - 1) * 3 + 32;
            nFrame = -1;

            if (bJump)
                nDX = _nDX;
            break;
        case 7:
        case 8:
        case 9:
            Hero_setBasicAction(0);
            break;
        // Entering while animation 16 is showing selects animation 20 instead, so a second entry
        // plays the other animation.
        case 11:
            nFrame = -1;
            if (nAni != 16)
                Hero_setAni(16);
            else
                Hero_setAni(20);
            break;
        // Hit reaction: the combo is reset, the hero is pushed 1 pixel by TRIM, and y is
        // re-snapped to the surface at the new x.
        case 12:
            nAttCount = 0;
            nCombo = 0;
            nComboTimer = 0;
            Hero_setBasicAction(3);
            nOldX3 = nX;
            Hero_setPosX(Util.TRIM(bFlip, nX, -1));
            Hero_setPosY(Hero_getLandPosY(nX, nY, bFlip));
            break;
        case 13:
            Hero_setBasicAction(4);
            break;
        // Leaves the normal jump logic (bJump false) with nFly 14. State 23 in Hero_Proc then
        // subtracts nFly and adds 3 each frame, so the hero rises 14, 17, 20 pixels and so on.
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
     * Places the hero on the portal it arrived through and applies the rules for maps 121 and up.
     * It requires cGame.nLayerPortal to be set; 255 only logs an error. Four combo effects are
     * spawned, then the last nPortal objects of the portal layer are scanned for the tile whose
     * attribute equals _nPortal.
     */
    void Hero_InitPos(boolean _bFlip, int _nPortal)
    {
    	Hero m_pHero;
    	ASprite _pSpr;
        int i, y, j, dy;
        cActor[] pObj;

        m_pHero = cGame.m_pHero;
        _pSpr = m_pHero.pSprCombo;

        dy = 0;
        if (cGame.nLayerPortal == 255)
        {
            Debug.error("Portal is wrong~~~");
        }
        else
        {
            nCombo = nComboTimer = 0;
            int _pPal = 2;
            cActor.Object_createEffect(_pSpr, _pPal, 30, -1, 8, 0, 0, 0);
            cActor.Object_createEffect(_pSpr, _pPal, 31, -1, 9, 0, 0, 0);
            cActor.Object_createEffect(_pSpr, _pPal, 20, -1, 10, 0, 0, 0);
            cActor.Object_createEffect(_pSpr, _pPal, 20, -1, 11, 0, 0, 0);
            i = cGame.nLayerPortal;
            pObj = cGame.pLayerMobObj[i];

            // Portal 51 on maps 61 and 68 is probed 16 pixels lower than its object.
            if (_nPortal == 51 && (cGame.nMapCurr == 61 || cGame.nMapCurr == 68))
                dy = 16;

            for (j = cGame.nLayerMobObj[i] - cGame.nPortal; j < cGame.nLayerMobObj[i]; j++)
            {
            	int _nMapAttr;
            	
                // A negative start index, from nPortal exceeding the object count, is clamped on
                // the first pass.
                if (j < 0) j = 0;
                y = pObj[j].nY + dy;
                _nMapAttr = Hero_getTileAttr(pObj[j].nX, y);
                if (_nMapAttr == _nPortal)
                {
                    // Objects of type 1..9 standing on the matching portal get tile attribute 20
                    // and animation 4.
                    if (pObj[j].nType != 0 && pObj[j].nType < 10)
                    {
                        cGame.Map_setTileAttr(pObj[j].nX, y, 20);
                        pObj[j].Object_setAni(4);
                    }

                    // State 25 survives arrival; any other state is reset to standing.
                    if (nState != 25)
                        Hero_setState(0);
                    // The position history is set equal to the new spot so the first landing scan
                    // sees no movement.
                    Hero_setPos(pObj[j].nX, cGame.Map_getLandPosY(pObj[j].nX, y));
                    nOldX = nOldX2 = nX;
                    nOldY = nOldY2 = nY;
                    nFly = 0;
                    bJump = false;
                    bFlip = _bFlip;
                }
                else if (pObj[j].nType == 2)
                {
                    cGame.Map_setTileAttr(pObj[j].nX, pObj[j].nY, 20);
                    pObj[j].Object_setAni(4);
                }
            }

            if (cGame.nMapCurr >= 121)
            {

                // bStage marks the fixed setup as already applied, so re-entering one of these
                // maps skips the backup and only reapplies class and hotkeys.
                if (!cGame.m_pMenu.bStage)
                {
                    cGame.m_pMenu.bStage = true;
                    // The real class is kept in cGame.nTemp while the hero is forced to class 1.
                    cGame.nTemp = nClass;
                    nClass = 1;
                    bFlip = true;

                    if (cGame.nMapCurr == 121)
                    {
                        // Map 121 also stores class 1 as the one to restore, clears the 15
                        // hotkeys, refills HP and SP, and swaps in fixed starter items.
                        cGame.nTemp = 1;

                        for (i = 0; i < 15; i++) Status.m_pHotKey[i].init();
                        cGame.m_pStatus.m_pStat[0].cStat = cGame.m_pStatus.getTotalHP();
                        cGame.m_pStatus.m_pStat[1].cStat = cGame.m_pStatus.getTotalSP();
                        Util.memcpyItemEquipToItemEquip(Status.m_pEquip[4], Status.m_pEquip[1]);
                        Status.m_pEquipItem[1].Item_setItem(0, 0, 1, 0);
                        Status.m_pItem[0][0].Item_setItem(0, 20, 1, 0);
                        Status.m_pItem[0][1].Item_setItem(0, 40, 1, 0);
                    }

                    Hero_ChangeArm(0, 8);
                    Hero_setBasicAction(0);
                    cGame.m_pMenu.nMenu1 = 3;
                    cGame.m_pMenu.Popup_IconChange(1, 0);

                    // back up the hotkeys and replace them with fixed skills
                    for (i = 0; i < 5; i++)
                    {
                    	
                        Util.memcpyCItemToCItem(Status.m_pHotKey[i + 15],Status.m_pHotKey[i]);
                        Status.m_pHotKey[i].m_nType = 6;
                        Status.m_pHotKey[i].m_nIndex = 1;

                        // Hotkeys 0..4 get skills 1, 2, 5, 6 and 7, and icons 25..29 copy the
                        // matching skill icons.
                        if (i < 2)
                            j = i + 1;
                        else
                            j = i + 3;

                        Status.m_pHotKey[i].m_nNum = j & 0xff;

                        Item.m_pImgIcon[i + 25] = Item.m_pImgIcon[j];
                    }
                }
                else
                {
                    nClass = 1;
                    bFlip = true;
                    Hero_ChangeArm(0, 8);
                    Hero_setBasicAction(0);
                    cGame.m_pMenu.nMenu1 = 3;
                    cGame.m_pMenu.Popup_IconChange(1, 0);

                    for (i = 0; i < 5; i++)
                    {

                        Status.m_pHotKey[i].m_nType = 6;
                        Status.m_pHotKey[i].m_nIndex = 1;
                        if (i < 2)
                            j = i + 1;
                        else
                            j = i + 3;
                        Status.m_pHotKey[i].m_nNum = j & 0xff;

                        Item.m_pImgIcon[i + 25] = Item.m_pImgIcon[j];

                    }
                }
            }
            else
            {
                // Leaving the fixed-setup maps restores equipment slot 1 from slot 4, the class
                // from the low byte of nTemp, the matching arm image, and hotkeys 0..4 from
                // 15..19. The backup slots are then marked type 0.
                if (cGame.m_pMenu.bStage)
                {
                    cGame.m_pMenu.bStage = false;

                    Util.memcpyCItemToCItem(Status.m_pEquipItem[1],Status.m_pEquipItem[4]);
                    nClass = cGame.nTemp & 0xff;
                    bFlip = true;
                    Hero_ChangeArm(0, Status.m_pEquipItem[1].m_nIndex);
                    Hero_setBasicAction(0);
                    for (i = 0; i < 5; i++)
                    {
                        Util.memcpyCItemToCItem(Status.m_pHotKey[i],Status.m_pHotKey[i + 15]);
                        Status.m_pHotKey[i + 15].m_nType = 0;
                    }

                    Item.Item_LoadSkillIconImage();
                }
                else
                {
                    // With no fixed setup active there is no saved class, so nTemp is cleared.
                    cGame.nTemp = 0;
                }
            }

            // Equipment stats are recomputed after every branch, because class and equipment may
            // have changed above.
            cGame.m_pStatus.Status_getEquiptStat();
        }
    }
    /**
     * Spawns two effects above the hero, at 100 and 80 pixels up. The second shows the skill name
     * frame nSkill, and each one's nPrt is set to the current animation right after it is created.
     */
    void Hero_createSkillName(int nSkill)
    {
        cActor.Object_createEffect(pSpr, 8, 118, 0, 4, nX, nY - 100, 0);
        cGame.pLastEffect[0].nPrt = nAni;
        cActor.Object_createEffect(cGame.pSkillName, 8, nSkill, 0, 4, nX, nY - 80, 0);
        cGame.pLastEffect[0].nPrt = nAni;
    }
    /**
     * Uses the hotkey whose key was released this frame. The five keys map to slots 0..4 and are
     * offset by class row, so class 2 with slot 3 uses hotkey 8. Type 4 uses a potion, type 5
     * food, and type 6 a skill. Nothing happens for class 0, states 1 and 13, or maps 103..111.
     */
    void Hero_KeyProcHotkey()
    {
        int nType, nIndex, nNum;
        int nSkillType;
        int[] nArray, aSkill;
        // Base skill number per class; nSkill becomes this base plus the skill number.
        final int[] HOTKEY_AREA = new int[] {0, 4, 0x10, 0x18};

        if (nClass != 0
                && nState != 13
                && nState != 1
           )
        {

            if (cGame.nMapCurr >= 103 && cGame.nMapCurr <= 111)
                return;

            int _n;
            int _nMapAttr;
            if (TSystem.IsKeyRelease(128))
            {
                _n = 0;
            }
            else if (TSystem.IsKeyRelease(512))
            {
                _n = 1;
            }
            else if (TSystem.IsKeyRelease(1024))
            {
                _n = 2;
            }
            else if (TSystem.IsKeyRelease(1))
            {
                _n = 3;
            }
            else if (TSystem.IsKeyRelease(2048))
            {
            	_n = 4;
            }
            else
                return;

            // Class rows are five slots apart, so class 3's first slot is 10.
            _n += (nClass - 1) * 5;

            nType = Status.m_pHotKey[_n].m_nType;
            nIndex = Status.m_pHotKey[_n].m_nIndex;
            nNum = Status.m_pHotKey[_n].m_nNum;

            // Skills cannot start while hanging (state 5), and empty slots (index 0) do nothing.
            if ((nType == 6 && nState == 5) || nIndex == 0)
                return;

            if (nType == 4)
            {
                // While a quest timer runs, type-4 items with index 31 or 32 are refused with
                // message 121.
                if (cGame.pQuestTimer != null)
                {
                    if (Status.m_pItem[nIndex][nNum].m_nType == 4
                            && (Status.m_pItem[nIndex][nNum].m_nIndex == 31 || Status.m_pItem[nIndex][nNum].m_nIndex == 32))
                    {
                        SoundPlayer.Sound_setNextSound(21);
                        cGame.Layer_setPopupMessage(121, true);
                        return;
                    }
                }
                Item.Item_usePortion(nIndex, nNum);
            }
            else if (nType == 5)
                Item.Item_useFood(nIndex, nNum);
            else if (nType == 6)
            {
                // nArray gives each class's first entry in cGame.pSkillA (0, 12 or 20). aSkill
                // gives its first skill animation, and each skill uses the flipped pair
                // base+2*nNum.
                nArray = new int[] {0, 0, 12, 20};
                aSkill = new int[] {62, 86, 102};

                // A skill count below 2 means not learned, and it is refused before map 121.
                // Learned levels start at count 2, which is level 0.
                if (Status.m_pSkill[nIndex][nNum].m_nNum < 2
                        && cGame.nMapCurr < 121)
                {
                    return;
                }
                if (Status.m_pSkillCoolTime[nIndex - 1][nNum] != 0)
                    return;

                nSkillType = nArray[nClass];
                Item pSkill = Status.m_pSkill[nIndex][nNum];
                // SP is only charged on maps 2..120. With 30 SP and a cost of 12 from column 0 of
                // the level row, 18 remains. Too little SP gives message 229.
                if (cGame.nMapCurr > 1 && cGame.nMapCurr < 121)
                {
                    if (cGame.m_pStatus.m_pStat[1].cStat 
                    < cGame.pSkillA[nSkillType + nNum].m_nStat1[pSkill.m_nNum - 2][0])
                    {

                        SoundPlayer.Sound_setNextSound(21);
                        cGame.Layer_setPopupMessage(229, true);
                        return;
                    }
                    int temp = cGame.m_pStatus.m_pStat[1].cStat - cGame.pSkillA[nSkillType + nNum].m_nStat1[pSkill.m_nNum - 2][0];
                    if (temp < 0)
                        cGame.m_pStatus.m_pStat[1].cStat = 0;
                    else
                        cGame.m_pStatus.m_pStat[1].cStat = temp;
                }

                // Hero_setState(6) must come first because it resets nFrame and nSkill; the next
                // lines overwrite both with skill values.
                Hero_setState(6);
                Hero_setAni(aSkill[(nClass - 1)] + (nNum << 1));
                nFrame = -1;
                nSkill = HOTKEY_AREA[nClass] + nNum;
                nSkillLevel = pSkill.m_nNum - 2;
                if (pSkill.m_nNum < 2)
                    nSkillLevel = 0;
                Hero_createSkillName(nNum);
                // The cooldown is column 3 of the level row plus 1, using level 0 when the skill
                // count is below 2.
                Status.m_pSkillCoolTime[nIndex - 1][nNum] = cGame.pSkillA[nSkillType + nNum].m_nStat1[nSkillLevel][3] + 1;

                // pick a full-screen skill effect animation, if the skill has one
                _nMapAttr = 0;
                // The class is read from cGame.s_hero here, not from this object.
                int skillclass = cGame.s_hero.nClass;
                if(skillclass == 1)
                {
                	if(nNum == 1)
                		_nMapAttr = 133;
                	else if(nNum == 6)
                		_nMapAttr = 135;
                	else if(nNum == 8)
                		_nMapAttr = 131;
                	else if(nNum == 10)
                		_nMapAttr = 137;
                	else if(nNum == 11)
                		cGame.bFillRect = true;
                }
                else if(skillclass == 2)
                {
                	if(nNum == 3)
                		_nMapAttr = 143;
                	else if(nNum == 4)
                		_nMapAttr = 139;
                	else if(nNum == 6)
                		_nMapAttr = 141;
                	else if(nNum == 2)
                		cGame.bFillRect = true;
                }
                cGame.nSkillEffect = 0;
                // Only values above 100 create an effect, and the flipped variant is one higher.
                if (_nMapAttr > 100)
                {
                	cActor.Object_createEffect(pSpr, 8, _nMapAttr + (bFlip?1:0), -1, 7, nX, nY, 0);
                }

               // Sound id is class*100+1+skill, so class 2 skill 4 plays 205. Any other class
               // value is used as the sound id itself.
               skillclass = cGame.s_hero.nClass;
               _nMapAttr = skillclass;
               if(skillclass == 1)
               {
            	   _nMapAttr = (101 + nNum);
               }
               else if(skillclass == 2)
               {
            	   _nMapAttr = (201 + nNum);
               }
               else if(skillclass == 3)
               {
            	   _nMapAttr = (301 + nNum);
               }
               SoundPlayer.Sound_setNextSound(_nMapAttr);
               // Roughly one skill in five also gives the pet a random line from 281 upward.
               if (Util.getRandom(100) < 20)
                    cGame.m_pPet.Pet_setStr(281 + Util.getRandom(6), true);
            }
        }
        else if (nState == 1)
        {
            // In state 1 any key only plays sound 21, the same sound used for refusals.
            if (TSystem.IsAnyKeyPressed())
                SoundPlayer.Sound_setNextSound(21);
        }
    }

    /**
     * Per-frame input handler. Menu, save and screen keys are handled first and return early. Then
     * the position history is shifted, hotkeys are checked, the state switch reads movement keys,
     * and finally a held down key can turn a grounded hero to state 11.
     */
    void Hero_KeyProc()
    {
        int _nMapAttr;

        if ((nState != 1 && nState != 13 && cGame.CEffectScreen_nType < 100) || !TSystem.IsAnyKeyPressed())
        {
            // A release within the wider mask opens the popup. A release within the narrower mask
            // also selects menu page 12 and builds the mini map.
            if (TSystem.IsKeyRelease(2129920))
            {
                cGame.bPopup = true;
                cGame.m_pMenu.bRefresh = true;
                cGame.m_pMenu.Menu_InitParam();
                cGame.m_pMenu.Menu_setCursor(0);
                if (TSystem.IsKeyRelease(2097152))
                {
                    cGame.m_pMenu.nMenu1 = 12;
                    cGame.Map_initMiniMap();
                }
                // Keys are cleared before Popup_Proc so the key that opened the menu is not
                // handled again inside it.
                TSystem.clearAllKey();
                cGame.m_pMenu.Popup_Proc();
                // Without running script data, the game switches to state 8 and screen 4.
                if (cGame.pScriptData == null)
                {
                    cGame.switchState(8);
                    TSystem.setCurScreen(4);
                }
                cGame.nMainTimer2 = 0;
                return;
            }

            if (TSystem.IsTouchKeyRelease(129))
            {
                cGame.bPopup = true;
                cGame.m_pMenu.bRefresh = true;
                cGame.m_pMenu.Menu_InitParam();
                cGame.m_pMenu.Menu_setCursor(0);
                TSystem.clearAllKey();
                cGame.m_pMenu.Popup_Proc();
                if (cGame.pScriptData == null)
                {
                    cGame.switchState(8);
                    TSystem.setCurScreen(4);
                }
                cGame.nMainTimer2 = 0;
            }
            else
            {
                if (TSystem.IsKeyRelease(16384))
                {
                    // Saving is allowed everywhere except map 1 and maps 102..111, where sound 21
                    // plays instead.
                    if (cGame.nMapCurr != 1 && (cGame.nMapCurr < 102 || cGame.nMapCurr > 111))
                    {
                        Util.Util_SaveData();
                        cGame.Layer_setPopupMessage(32, true);
                        return;
                    }
                    SoundPlayer.Sound_setNextSound(21);
                    return;
                }
                if (TSystem.IsKeyRelease(4194304))
                {
                    cGame.Layer_setEffectScreen(202, 0);
                    cGame.switchState(9);
                    cGame.nMainTimer2 = 0;
                    return;
                }
            }

            // History is shifted before this frame's input moves the hero.
            Hero_setPrevPos();
            // State 10 lasts a single input pass and then returns to standing.
            if (nState == 10)
                Hero_setState(0);

            if (nState <= 4)
            {
                // cGame.bNearMob is cleared at the end of every Hero_Proc, so it only holds what
                // was set since then.
                if (Hero_getTileAttr(nX, nY) == 45 && !cGame.bNearMob)
                    cGame.s_ui2_switch = true;
                else
                    cGame.s_ui2_switch = false;

                // On the attribute-45 tile the attack key selects state 10 instead of attacking.
                // Otherwise it attacks when nAttCount is 0, with a class sound of 90, 91 or 92, or
                // 0 for class 0.
                if (TSystem.IsKeyRelease(1048608))
                {
                    _nMapAttr = Hero_getTileAttr(nX, nY);
                    if (cGame.s_ui2_switch)
                    {
                        Hero_setState(10);
                    }
                    else if (nAttCount == 0)
                    {
                        if (_nMapAttr == 45)
                            cGame.bNearMob = false;
                        Hero_setState(6);
                        pSpr.Sprite_getFrameCount(nAni);
                        if (nClass == 0)
                            SoundPlayer.Sound_setNextSound(0);
                        else if (nClass == 1)
                            SoundPlayer.Sound_setNextSound(90);
                        else if (nClass == 2)
                            SoundPlayer.Sound_setNextSound(91);
                        else if (nClass == 3)
                            SoundPlayer.Sound_setNextSound(92);
                    }
                }
                else
                {
                    Hero_KeyProcHotkey();
                }
            }
            else if (nState == 5)
            {
                Hero_KeyProcHotkey();
            }
            else if (nState == 6)
            {
                // During an attack a hotkey may cut in. Skill hotkeys are ignored until the
                // current animation index reaches 154.
                int key = 255;
                if (TSystem.IsKeyRelease(128))
                    key = 0;
                else if (TSystem.IsKeyRelease(512))
                    key = 1;
                else if (TSystem.IsKeyRelease(1024))
                    key = 2;
                else if (TSystem.IsKeyRelease(1))
                    key = 3;
                else if (TSystem.IsKeyRelease(2048))
                    key = 4;

                if (key != 255)
                {
                    int i = key + (nClass - 1) * 5;
                    if (Status.m_pHotKey[i].m_nType == 6 && nAni < 154)
                        return;
                    Hero_KeyProcHotkey();
                }
            }

            switch (nState)
            {
            case 0:
            case 10:
                // Horizontal input moves a grounded hero into state 2. In the air it shifts x
                // directly by 2 pixels and stops at attributes 10 and 11.
                if (TSystem.IsKeyHoldRelease(786512) || (bJump && TSystem.IsKeyHoldRelease(10)))
                {
                    if (!bJump)
                        bFlip = TSystem.IsKeyHoldRelease(524352);
                    else
                        bFlip = TSystem.IsKeyHoldRelease(524360);

                    if (bJump)
                    {
                        nOldX3 = nX;
                        Hero_setPosX(Util.TRIM(bFlip, nX, 2));
                        _nMapAttr = Hero_getTileAttr(nX, nY);
                        if (_nMapAttr == 10 || _nMapAttr == 11)
                            Hero_setPosX(cGame.Map_setStopPos(nX, bFlip));
                    }
                    else
                    {
                        Hero_setState(2);
                    }
                }
                // The branches below only run when the attack key was not released this frame.
                if (!TSystem.IsKeyRelease(1048608))
                {
                    if (TSystem.IsKeyHoldRelease(65540))
                    {
                        // Up on attribute 1 above enters state 5 one pixel above the current tile
                        // top; nY 100 becomes 95. Otherwise a grounded hero jumps with speed 19.
                        if (Hero_getTileAttr(nX, (short)(nY - 16)) == 1)
                        {
                            Hero_setState(5);
                            bSpring = false;
                            Hero_setPosY((nY & 0xfff0) - 1);
                            break;
                        }
                        Hero_getTileAttr(nX, nY);
                        if (!bJump)
                        {
                            Hero_setBasicAction(5);
                            Hero_setJumpState(true, 19);
                        }
                        break;
                    }
                    if (TSystem.IsKeyHoldRelease(131328))
                    {
                        // Down on attribute 1 below enters state 5 with the second animation pair,
                        // one pixel into the lower tile; nY 100 becomes 113. Otherwise the tile is
                        // checked for portals.
                        if (Hero_getTileAttr(nX, nY + 16) == 1)
                        {
                            Hero_setState(5);
                            Hero_setAni(nAni + 2);
                            nFrame = -1;
                            Hero_setPosY(((nY + 16) & 0xfff0) + 1);
                            break;
                        }
                        _nMapAttr = Hero_getTileAttr(nX, nY);
                        // also accept a portal tile next to the hero
                        if (_nMapAttr < 55 || _nMapAttr > 58)
                        {
                            int _tx = nX;
                            // The neighbour probe goes 10 pixels toward the nearer tile edge. For
                            // example, nX 37 (low bits 5) probes x 27.
                            if ((_tx & 0xf) < 8)
                                _tx -= 10;
                            else
                                _tx += 10;
                            int _nNearAttr = Hero_getTileAttr(_tx, nY);
                            if (_nNearAttr == 51 || (_nNearAttr >= 55 && _nNearAttr <= 58))
                                _nMapAttr = _nNearAttr;
                        }
                        // Near the dungeon entrance, within 15 pixels of nDungeonX with both rows
                        // past the first, the dungeon flag is set and nothing else happens this
                        // frame.
                        if (!cGame.bDungeon && nY >> 4 > 0 && cGame.nDungeonY >> 4 > 0
                                && nX > cGame.nDungeonX - 15 && nX < cGame.nDungeonX + 15)
                        {
                            cGame.bDungeon = true;
                            return;
                        }
                        if (_nMapAttr == 50)
                        {
                            // Attribute 50 needs level 80 and uses portal table entry 4. An entry
                            // whose map and portal are both 0 is treated as no portal.
                            if (cGame.m_pStatus.m_nLevel >= 80)
                            {
                                _nMapAttr = 4;
                                cGame.nMapNext = cGame.CPortal_nMap[_nMapAttr];
                                cGame.nPortalNext = cGame.CPortal_nPortal[_nMapAttr];
                                if (cGame.nMapNext == 0 && cGame.nPortalNext == 0)
                                    return;
                                Hero_setState(14);
                                cActor.Object_createEffect(pSprEffect, 7, 12, -1, 3, nX, nY, 0);
                                SoundPlayer.Sound_setNextSound(27);
                                return;
                            }
                            cGame.Layer_setPopupMessage(117, true);
                            SoundPlayer.Sound_setNextSound(21);
                            return;
                        }
                        if (_nMapAttr == 51)
                        {
                            cGame.Layer_setEffectScreen(203, 1);
                            cGame.switchState(9);
                            return;
                        }
                        if (_nMapAttr == 52)
                        {
                            _nMapAttr = 1;
                            cGame.nMapNext = cGame.CPortal_nMap[_nMapAttr];
                            cGame.nPortalNext = cGame.CPortal_nPortal[_nMapAttr];
                            if (cGame.nMapNext == 0 && cGame.nPortalNext == 0)
                                return;
                            Hero_setState(14);
                            cActor.Object_createEffect(pSprEffect, 7, 12, -1, 3, nX, nY, 0);
                            SoundPlayer.Sound_setNextSound(27);
                            return;
                        }
                        // The entry index comes from x in 48-pixel steps from 112: nX 200 gives 1,
                        // that is map 104. Index 0 is always open, while index n needs bit n-1 of
                        // option 50.
                        if (_nMapAttr == 53)
                        {
                            _nMapAttr = (nX - 112) / 48;
                            cGame.nMapNext = (short)(_nMapAttr + 103);
                            cGame.nPortalNext = 55;
                            if (_nMapAttr > 0 && (cGame.m_nOption[50] & 1 << _nMapAttr - 1) == 0)
                            {
                                SoundPlayer.Sound_setNextSound(21);
                                return;
                            }
                            Hero_setState(14);
                            cActor.Object_createEffect(pSprEffect, 7, 12, -1, 3, nX, nY, 0);
                            SoundPlayer.Sound_setNextSound(27);
                            return;
                        }
                        // Attributes 55..58 use portal entries 0..3, and the entry that matches
                        // the locked portal is refused while its actor shows animation 5.
                        if (_nMapAttr >= 55 && _nMapAttr <= 58)
                        {
                            _nMapAttr -= 55;
                            if (cGame.nLockedPortalIndex == _nMapAttr && cGame.pLockedPortal.nAni == 5)
                            {
                                cGame.Layer_setPopupMessage(235, true);
                                SoundPlayer.Sound_setNextVibrate(1);
                                return;
                            }
                            cGame.nMapNext = cGame.CPortal_nMap[_nMapAttr];
                            cGame.nPortalNext = cGame.CPortal_nPortal[_nMapAttr];
                            if (cGame.nMapNext == 0 && cGame.nPortalNext == 0)
                                return;
                            Hero_setState(14);
                            cActor.Object_createEffect(pSprEffect, 7, 12, -1, 3, nX, nY, 0);
                            // Leaving maps 103..110 sets bit (map-103) of option 50 and saves the
                            // options. Leaving map 103 sets bit 0, which unlocks index 1 for the
                            // attribute-53 check.
                            if (cGame.nMapCurr >= 103 && cGame.nMapCurr <= 110)
                            {
                                cGame.m_nOption[50] |= 1 << cGame.nMapCurr - 103;
                                Util.Util_FileSave(0, cGame.m_nOption, 64);
                            }
                            SoundPlayer.Sound_setNextSound(27);
                            return;
                        }
                        // Attributes 61..63 are always refused with message 235 and a vibration.
                        if (_nMapAttr >= 61 && _nMapAttr <= 63)
                        {
                            cGame.Layer_setPopupMessage(235, true);
                            SoundPlayer.Sound_setNextVibrate(1);
                            return;
                        }
                        break;
                    }
                    // The jump key starts a jump of speed 19 in state 2, with facing decided by
                    // whether key 2 is held.
                    if (TSystem.IsKeyHoldRelease(10) && !bJump)
                    {
                        bFlip = !TSystem.IsKeyHoldRelease(2);
                        Hero_setJumpState(true, 19);
                        Hero_setState(2);
                    }
                }
                break;
            case 2:
                _nMapAttr = Hero_getTileAttr(nX, nY);
                if (!TSystem.IsKeyRelease(1048608))
                {
                    // On attribute 1 only up matters; it switches to state 5.
                    if (_nMapAttr == 1)
                    {
                        if (TSystem.IsKeyHoldRelease(65540))
                        {
                            Hero_setState(5);
                            bSpring = false;
                        }
                        break;
                    }
                    if (!bJump)
                    {
                        if (TSystem.IsKeyHoldRelease(786512))
                        {
                            // nCount counts grounded frames with horizontal input held.
                            nCount++;
                            bFlip = TSystem.IsKeyHoldRelease(524352);
                            Hero_setBasicAction(1);
                        }
                    }
                    else if (TSystem.IsKeyHoldRelease(786522))
                    {
                        bFlip = TSystem.IsKeyHoldRelease(524360);
                    }
                    if (TSystem.IsKeyHoldRelease(65540))
                    {
                        if (!bJump)
                        {
                            Hero_setBasicAction(5);
                            nDX = 5;
                            nDX2 = 3;
                            Hero_setJumpState(true, 19);
                        }
                        break;
                    }
                    // With all movement keys released, a grounded hero returns to state 0.
                    if (!TSystem.IsKeyHoldRelease(983380) && !bJump)
                        Hero_setState(0);
                }
                break;
            case 3:
                if (TSystem.IsKeyHoldRelease(65540))
                {
                    if (Hero_getTileAttr(nX, nY) == 1)
                    {
                        Hero_setState(5);
                        bSpring = false;
                    }
                    break;
                }
                if (TSystem.IsKeyHoldRelease(786512))
                    bFlip = TSystem.IsKeyHoldRelease(524352);
                break;
            case 4:
                // Hero_setState(2) installs the grounded step 7, then nState is forced back to 4
                // so Hero_Proc keeps applying the span check of state 4.
                if (TSystem.IsKeyHoldRelease(786512) && nDX == 0)
                {
                    Hero_setState(2);
                    nState = 4;
                    bFlip = TSystem.IsKeyHoldRelease(524352);
                }
                if (TSystem.IsKeyHoldRelease(65540))
                {
                    if (!bJump)
                    {
                        Hero_setJumpState(true, 19);
                        // Jumping while moving keeps state 2 with its airborne step. Jumping while
                        // still stays in state 0 with the jump pose.
                        if (nDX != 0)
                        {
                            Hero_setState(2);
                            break;
                        }
                        Hero_setState(0);
                        Hero_setBasicAction(5);
                    }
                    break;
                }
                if (TSystem.IsKeyHoldRelease(10))
                {
                    if (!bJump)
                    {
                        bFlip = TSystem.IsKeyHoldRelease(8);
                        Hero_setJumpState(true, 19);
                        Hero_setState(2);
                    }
                    break;
                }
                // With no key held and the hero not in its standing animation, re-entering state 4
                // clears the step.
                if (!TSystem.IsAnyKeyPressed() && nAni != pSpr.Sprite_getActionIndex(nClass, 0))
                    Hero_setState(4);
                break;
            case 5:
                if (TSystem.IsKeyHoldRelease(786512))
                {
                    Hero_setState(3);
                    bFlip = TSystem.IsKeyHoldRelease(524352);
                    break;
                }
                if (TSystem.IsKeyHoldRelease(65540))
                {
                    Hero_setAni(31);
                    nDY = -4;
                    break;
                }
                // nDX counts frames with down held in state 5. The first two frames move 2 pixels
                // each with animation 32, and after that the hero moves 6 pixels with animation
                // 33.
                if (TSystem.IsKeyHoldRelease(131328))
                {
                    if (++nDX > 2)
                    {
                        Hero_setAni(33);
                        nDY = 6;
                        break;
                    }
                    Hero_setAni(32);
                    nDY = 2;
                    break;
                }
                if (TSystem.IsKeyHoldRelease(10))
                {
                    bFlip = TSystem.IsKeyHoldRelease(8);
                    Hero_setJumpState(true, 19);
                    Hero_setState(2);
                    break;
                }
                // With no input the hero shows the idle animation 30 and all motion and the down
                // counter are cleared.
                if (!TSystem.IsAnyKeyPressed())
                {
                    Hero_setAni(30);
                    nDY = 0;
                    nDX2 = 0;
                    nDX = 0;
                }
                break;
            case 6:
                // queue the next combo step once the current attack has run far enough
                if (TSystem.IsKeyRelease(1048608) && nAni >= pSpr.Sprite_getActionIndex(nClass, 2))
                {
                    // The lowest set flag picks how far the attack must run before a follow-up is
                    // queued. Bit 0 needs frame 2 on the first step and frame 3 later, bit 1 frame
                    // 4, bit 2 frame 5 and bit 3 frame 6. For example, flags 6 queue from frame 4.
                    _nMapAttr = Util.File_readInt(pAttFrame[nSkill], 0) >> 2;
                    if ((_nMapAttr & 1) == 1)
                    {
                        if (nAni == pSpr.Sprite_getActionIndex(nClass, 2))
                        {
                            if (nFrame >= 2)
                                nNextState = 6;
                            break;
                        }
                        if (nFrame > 2)
                            nNextState = 6;
                        break;
                    }
                    if ((_nMapAttr & 2) == 2)
                    {
                        if (nFrame > 3)
                            nNextState = 6;
                        break;
                    }
                    if ((_nMapAttr & 4) == 4)
                    {
                        if (nFrame > 4)
                            nNextState = 6;
                        break;
                    }
                    if ((_nMapAttr & 8) == 8 && nFrame > 5)
                        nNextState = 6;
                }
                break;
            case 11:
                // In the resting animation 18, any key except down switches to animation 20, which
                // ends state 11 in Hero_Proc.
                if (TSystem.IsAnyKeyPressed() && !TSystem.IsKeyHoldRelease(131328) && nAni == 18)
                    Hero_setAni(20);
                break;
            case 25:
                if (TSystem.IsAnyKeyPressed())
                    Hero_setState(0);
                break;
            default:
                break;
            }

            // This runs after the switch, so a held down key can override a transition made above
            // it in the same pass.
            if (TSystem.IsKeyHoldRelease(131328) && !bJump && (nState <= 2 || nState == 4))
                Hero_setState(11);
        }
        else if (nState == 1)
        {
            SoundPlayer.Sound_setNextSound(21);
        }
    }

    /**
     * Also clears ptr, so any jump leaves the linked actor. nFly is narrowed to short.
     */
    void Hero_setJumpState(boolean _bJump, int _nFly)
    {
        bJump = _bJump;
        nFly = (short)_nFly;
        ptr = null;
    }

    /**
     * Re-applies the current class's basic animation after a class change, using the current
     * animation index to guess the action. Below 8 maps to action 0 and below 16 to action 3. A
     * falling hero keeps the +2 falling variant. Attacks are left alone.
     */
    void Hero_changeClassAction()
    {
        if (nState != 6)
        {
            if (bJump)
            {
                if (nState == 12)
                    Hero_setBasicAction(3);
                else
                {
                    Hero_setBasicAction(5);
                    if (nFly < 0)
                        Hero_setAni(nAni + 2);
                }
            }
            else
            {
                if (nAni < 8)
                    Hero_setBasicAction(0);
                else if (nAni < 16)
                    Hero_setBasicAction(3);
                else if (nState == 2)
                    Hero_setBasicAction(1);
            }
        }
    }

    /**
     * Per-frame movement: carry the fractional step, advance the frame, tick the attack delay, run
     * the jump arc and landing scan, move per state, then check the fall-out bounds of maps
     * 103..111. Any exception is printed and the rest of that frame is skipped.
     */
    void Hero_Proc()
    {
        int _nDX, _nOldFrame, _nMapAttr;
        int _x, _y, _dy, _n, _nOldX;
        boolean _bDir;
        try
        {
            _nDX = nDX;
            _nOldFrame = nFrame;
            // When the tenths accumulator passes 10, this frame's step gains 1 pixel.
            if (nDX2 > 10)
            {
                _nDX++;
                nDX2 -= 10;
            }

            Hero_flowMotion();

            if (nAttCount != 0)
                nAttCount--;

            if (bJump)
            {
                int i = 0;
                _n = nFly;
                // With nFly 19 the hero rises 19, 15, 11, 7 and 3 pixels. Then -1 is lifted to 4,
                // giving 4 and 0, and -4 becomes -5, so the fall runs 5, 9, 13 and so on, capped
                // at 29 per frame. After a spring the speed drops by 2 per frame, capped at 24.
                Hero_setPosY(nY - nFly);
                if (!bSpring)
                {
                    nFly -= 4;
                    if (nFly < 0 && nFly > -4)
                        nFly = 4;
                    else if (nFly == -4) nFly = -5;
                    if (nFly < -29) nFly = -29;
                }
                else
                {
                    nFly -= 2;
                    if (nFly < -24) nFly = -24;
                }

                // On the frame the speed turns negative, the falling variant of the jump animation
                // is chosen, except during attacks.
                if (nState != 6 && _n >= 0 && nFly < 0)
                {
                    Hero_setBasicAction(5);
                    Hero_setAni(nAni + 2);
                }
                _nMapAttr = Hero_getTileAttr(nX, nY);

                if (nFly < 0)
                {
                    if (nState != 6 && nFrame > 5) nFrame = 5;
                    _y = nY;
                    // _n is the number of tile rows crossed between nOldY2 and nY. The scan checks
                    // the current row and up to _n rows above it, landing where the surface lies
                    // between those two heights. For example, falling from 100 to 125 over row 112
                    // with attribute 20 finds surface 120.
                    _n = (nY >> 4) - (nOldY2 >> 4);
                    // search the tiles passed while falling for a surface to land on
                    while (true)
                    {
                        // Attributes 0x14..0x16 are flat bases, 0x17..0x1e slopes, and anything
                        // higher uses the offset for attribute 0.
                        if (_nMapAttr >= 0x14)
                        {
                            if (_nMapAttr <= 0x16)
                                _dy = Hero_getBasePos(_y, _nMapAttr);
                            else if (_nMapAttr <= 0x1e)
                                _dy = Hero_getBaseSlantPos(nX, _y, _nMapAttr);
                            else
                                _dy = Hero_getBasePos(_y, 0);

                            if (nOldY2 <= _dy && nY >= _dy)
                            {
                                Hero_setPosY(_y);
                                Hero_setLand(_nOldFrame);
                                break;
                            }
                        }

                        _y -= 0x10;
                        _nMapAttr = Hero_getTileAttr(nX, _y);
                        if (i < _n)
                            i++;
                        else
                            break;
                    }
                }
            }
            switch (nState)
            {
            // Grounded tiles 0x29 and 0x2a add an extra -3 or +3 through TRIM before the normal
            // step.
            case 2:
                if (_nDX != 0 && !bJump)
                {
                    _nMapAttr = Hero_getTileAttr(nX, nY);
                    if (_nMapAttr >= 0x28 && _nMapAttr <= 0x2a && _nMapAttr != 0x28)
                    {
                        short _n1[] = {-3, 3};
                        nOldX3 = nX;
                        Hero_setPosX(Util.TRIM(bFlip, nX, _n1[_nMapAttr - 0x29]));
                    }
                }

                nOldX3 = nX;
                Hero_setPosX(Util.TRIM(bFlip, nX, _nDX));
                _x = nX;
                _y = nY;
                _nMapAttr = Hero_getTileAttr(_x, _y);

                if (!bJump)
                {
                    // Attribute 18 reads the row above and 19 the row below, so the hero follows
                    // surfaces that change row mid-step.
                    if (_nMapAttr == 18)
                    {
                        _y -= 16;
                        _nMapAttr = Hero_getTileAttr(_x, _y);
                    }
                    else if (_nMapAttr == 19)
                    {
                        _y += 16;
                        _nMapAttr = Hero_getTileAttr(_x, _y);
                    }

                    // Surface attributes snap y. Below 10 there is no support, so the hero falls
                    // in state 3. 10 and 11 stop horizontal motion.
                    if (_nMapAttr >= 0x14 && _nMapAttr < 0x17)
                        Hero_setPosY(Hero_getBasePos(_y, _nMapAttr));
                    else if (_nMapAttr > 0x1e)
                        Hero_setPosY(cGame.Map_getLandPosY(_x, _y));
                    else if (_nMapAttr >= 0x17 && _nMapAttr <= 0x1e)
                        Hero_setPosY(Hero_getBaseSlantPos(_x, _y, _nMapAttr));
                    else if (_nMapAttr < 10)
                    {
                        Hero_setState(3);
                    }
                }
                if (_nMapAttr == 10 || _nMapAttr == 11)
                {
                    Hero_setPosX(cGame.Map_setStopPos(nX, bFlip));
                }
                break;
            case 3:
                nOldX3 = nX;
                Hero_setPosX(Util.TRIM(bFlip, nX, _nDX));
                _x = nX;
                _y = nY;
                _nMapAttr = Hero_getTileAttr(_x, _y);
                if (_nMapAttr == 10 || _nMapAttr == 11)
                {
                    Hero_setPosX(cGame.Map_setStopPos(nX, bFlip));
                }
                break;
            case 4:
            {
                nOldX3 = nX;
                Hero_setPosX(Util.TRIM(bFlip, nX, _nDX));
                // While x stays inside nBX1..nBX2 nothing more is checked.
                if (nX >= nBX1 && nX <= nBX2)
                    break;
                // Off the span, the spot 8 pixels beyond it is probed, 8 pixels higher for actors
                // of type 60..69. On maps 56..58 and 69..72 a tile of attribute 20 or more lets
                // the hero walk on; otherwise it falls.
                cActor pObj = ptr;
                if (pObj != null && pObj.nType >= 60 && pObj.nType <= 69)
                    _y = nY - 8;
                else
                    _y = nY;

                _n = cGame.nMapCurr;
                if ((_n >= 56 && _n <= 58) || (_n >= 69 && _n <= 72))
                    _n = 1;
                else
                    _n = 0;
                if (nX < nBX1)
                    _x = nBX1 - 8;
                else
                    _x = nBX2 + 8;

                _nMapAttr = Hero_getTileAttr(_x, _y);

                if (_n != 0 && _nMapAttr >= 20)
                {
                    Hero_setState(2);
                    Hero_setJumpState(false, 0);
                    nY = Hero_getBasePos(_y, _nMapAttr);
                    break;
                }
                Hero_setState(3);
                break;
            }
            case 5:
                // Moves by nDY. Leaving attribute-1 tiles onto a flat base snaps y; above 30 it
                // uses the attribute-0 offset; anything else makes the hero fall with no
                // horizontal step.
                Hero_setPosY(nY + nDY);
                _nMapAttr = Hero_getTileAttr(nX, nY);
                if (_nMapAttr != 1)
                {
                    Hero_setState(0);
                    if (_nMapAttr >= 20 && _nMapAttr < 23)
                        Hero_setPosY(Hero_getBasePos(nY, _nMapAttr));
                    else if (_nMapAttr > 30)
                        Hero_setPosY(Hero_getBasePos(nY, 0));
                    else
                    {
                        Hero_setState(3);
                        nDX2 = 0;
                        nDX = 0;
                    }
                    break;
                }
                if (nOldY == nY)
                {
                    // standing still here slowly recovers HP and SP
                    if ((nCount & 8) != 0)
                        cActor.Object_createEffect(pSprEffect, 7, Util.getRandom(6) + 6, -1, 1, nX, nY, 0);
                    // Every 30 still frames HP and SP rise by 2% of their totals, capped at the
                    // totals. With total HP 500 that is 10 HP each time.
                    if (++nCount > 29)
                    {
                        nCount = 0;
                        cGame.m_pStatus.m_pStat[0].cStat += cGame.m_pStatus.getTotalHP() * 2 / 100;
                        if (cGame.m_pStatus.m_pStat[0].cStat > cGame.m_pStatus.getTotalHP())
                            cGame.m_pStatus.m_pStat[0].cStat = cGame.m_pStatus.getTotalHP();
                        cGame.m_pStatus.m_pStat[1].cStat += cGame.m_pStatus.getTotalSP() * 2 / 100;
                        if (cGame.m_pStatus.m_pStat[1].cStat > cGame.m_pStatus.getTotalSP())
                            cGame.m_pStatus.m_pStat[1].cStat = cGame.m_pStatus.getTotalSP();
                    }
                    break;
                }
                nCount = 0;
                break;
            case 6:
                // The hero moves by the carried step. Once nFrame reaches nCount it also moves by
                // this frame's attack distance, and the move is checked column by column.
                _nOldX = nX;
                nOldX3 = nX;
                Hero_setPosX(Util.TRIM(bFlip, nX, _nDX));
                if (nFrame >= nCount)
                {
                    nOldX3 = nX;
                    Hero_setPosX(Util.TRIM(bFlip, nX, pAttDist[nSkill][nFrame]));
                }

                // _x and _y are the old and new tile columns, and _dy is a pixel probe that steps
                // 16 pixels from the old x until the columns match.
                _x = _nOldX >> 4;
                _y = nX >> 4;
                _dy = _nOldX;
                _bDir = (_nOldX < nX) ? true : false;

                // check every tile column crossed by the attack movement
                while (true)
                {
	            	_nMapAttr = Hero_getTileAttr(_dy, nY);
	
	            	if (_nMapAttr == 18)
	            	{
	            		Hero_setPosY((nY & 0xfff0) - 1);
	            	}
	            	else if (_nMapAttr == 19)
	            	{
	            		if (nSkill < 32)
	            		{
	            			if (!bJump)
	            			{
	            				bJump = true;
	            				nFly = 0;
	            			}
	            		}				
	            		else
	            		{
	            			// For skills numbered 32 and up, attribute 19 drops the hero one row:
	            			// nY 100 becomes 127.
	            			Hero_setPosY((nY | 0xf) + 0x10);
	            		}
	            	}
	            	else
	            	{
	            		if (_nMapAttr == 10 || _nMapAttr == 11)
	            		{
	            			Hero_setPosX(cGame.Map_setStopPos(_dy, _bDir));
	            			break;
	            		}
	            		// Below attribute 18 there is no floor, so a hero not linked to an actor
	            		// starts falling with speed 0.
	            		if (_nMapAttr < 18 && !bJump && ptr == null)
	            		{
	            			bJump = true;
	            			nFly = 0;
	            		}
	            	}
            	 
                    if (_x == _y)
                    {
                        break;
                    }
                    else
                    {
                        _x = Util.TRIM(_bDir, _x, 1);
                        nOldX3 = _dy;
                        _dy = Util.TRIM(_bDir, _dy, 16);
                    }
                }

                _x = nX;
                _y = nY;
                _nMapAttr = Hero_getTileAttr(_x, _y);

                if (_nMapAttr >= 0x14 && _nMapAttr < 0x17)
                    Hero_setPosY(Hero_getBasePos(nY, _nMapAttr));
                else if (_nMapAttr > 0x1e)
                    Hero_setPosY(cGame.Map_getLandPosY(_x, _y));
                else if (_nMapAttr >= 0x17 && _nMapAttr <= 0x1e)
                    Hero_setPosY(Hero_getBaseSlantPos(_x, _y, _nMapAttr));

                // Leaving the linked actor's span mid-attack drops the link and starts a fall.
                if (ptr != null && nBX1 < nBX2)
                {
                    if (nX < nBX1 || nX > nBX2)
                    {
                        ptr = null;
                        bJump = true;
                        nFly = nBX2 = nBX1 = 0;
                    }
                }
                if (bJump)
                {
                    // While airborne the attack frame is not allowed to wrap back to an earlier
                    // frame.
                    if (nFrame < _nOldFrame)
                        nFrame = _nOldFrame;
                }
                else
                {
                    // Animations 64, 90 and 110 set nKeyCount to 5 at frames 5, 9 and 12
                    // respectively.
                    if (nAni == 64)
                    {
                        if (nFrame == 5)
                            cGame.nKeyCount = 5;
                    }
                    else if (nAni == 90)
                    {
                        if (nFrame == 9)
                            cGame.nKeyCount = 5;
                    }
                    else if (nAni == 110)
                    {
                        if (nFrame == 12)
                            cGame.nKeyCount = 5;
                    }
                }

                // nCount advances in step with nFrame, so this test first passes when the
                // animation wraps to frame 0, which means the attack has played out.
                if (nFrame < nCount++)
                {

                    if (nNextState == 6)
                    {
                        // The next combo step uses the next animation pair and the next skill.
                        // Once three steps have played, it wraps back to the first step and the
                        // base skill.
                        Hero_setAni(nAni + 2);
                        nSkill++;
                        nNextState = nCount = 0;

                        if (nAni >= pSpr.Sprite_getActionIndex(nClass, 2) + 6)
                        {
                            Hero_setBasicAction(2);
                            nSkill = (nClass - 1) * 3 + 32;
                        }
                        if (nClass == 1)
                            SoundPlayer.Sound_setNextSound(90);
                        else if (nClass == 2)
                            SoundPlayer.Sound_setNextSound(91);
                        else if (nClass == 3)
                            SoundPlayer.Sound_setNextSound(92);
                    }
                    else if (nFly < 0)
                    {
                        // A falling finish switches to state 3 directly, without Hero_setState, so
                        // the step and speed are kept.
                        nState = 3;
                        Hero_setBasicAction(5);
                        Hero_setAni(nAni + 2);
                        ptr = null;
                    }
                    else
                    {
                        // The attack returns to state 4 if it began there; otherwise a grounded
                        // hero returns to standing.
                        if (nOldState == 4)
                        {
                            nState = 4;
                            Hero_setBasicAction(0);
                        }
                        else if (nFly == 0)
                            Hero_setState(0);
                    }
                    cGame.bScroll = true;
                }
                break;
            case 7:
            case 8:
            case 9:
                // States 7..9 last 34 frames. Every 8th frame plays sound 4 in state 8 and sound
                // 24 otherwise.
                if ((++nCount & 7) == 0)
                {
                    if (nState == 8)
                        SoundPlayer.Sound_setNextSound(4);
                    else
                        SoundPlayer.Sound_setNextSound(24);
                }
                if (nCount > 33)
                    Hero_setState(0);
                break;
            case 11:
                // After the first frame, each wrap of the animation advances 16 to 18, the resting
                // loop. Wrapping animation 20 ends the state, going to 4 when linked to an actor
                // and 0 otherwise.
                if (nCount++ > 0 && nFrame == 0)
                {
                    if (nAni == 16)
                    {
                        Hero_setAni(18);
                        nCount = 0;
                    }
                    else if (nAni == 20)
                        Hero_setState((ptr == null) ? 0 : 4);
                }
                if (nAni == 18)
                {
                    // Resting regenerates 1% of total HP and SP plus 10 about every ten frames.
                    // For example, total HP 500 gains 15. While a popup or effect screen is up the
                    // counter runs back down.
                    if (!cGame.bPopup && cGame.CEffectScreen_nType == 0)
                    {
                        if ((nCount & 8) != 0) cActor.Object_createEffect(pSprEffect, 7, 6 + Util.getRandom(6), -1, 1, nX, nY, 0);
                        if (nCount > 9)
                        {
                            nCount = 0;
                            cGame.m_pStatus.m_pStat[0].cStat += cGame.m_pStatus.getTotalHP() / 100 + 10;
                            if (cGame.m_pStatus.m_pStat[0].cStat > cGame.m_pStatus.getTotalHP())
                                cGame.m_pStatus.m_pStat[0].cStat = cGame.m_pStatus.getTotalHP();
                            cGame.m_pStatus.m_pStat[1].cStat += cGame.m_pStatus.getTotalSP() / 100 + 10;
                            if (cGame.m_pStatus.m_pStat[1].cStat > cGame.m_pStatus.getTotalSP())
                                cGame.m_pStatus.m_pStat[1].cStat = cGame.m_pStatus.getTotalSP();
                        }
                    }
                    else
                    {
                        if (nCount > 0) nCount--;
                    }
                }
                break;
            case 12:
                Hero_setBasicAction(3);
                // Without a linked actor the hit reaction follows the floor: attribute 18 or 19
                // shifts a row, a surface ends any jump, and no floor starts a fall.
                if (ptr == null)
                {
                    _nMapAttr = Hero_getTileAttr(nX, nY);
                    if (_nMapAttr < 20)
                    {
                        if (_nMapAttr < 18)
                        {
                            if (!bJump)
                            {
                                bJump = true;
                                nFly = 0;
                            }
                        }
                        else
                        {
                            int delta = 0;
                            if (_nMapAttr == 18)
                                delta = -16;
                            else if (_nMapAttr == 19)
                                delta = 16;
                            Hero_setPosY(nY + delta);
                            Hero_setPosY(Hero_getLandPosY(nX, nY, bFlip));
                        }
                    }
                    else
                    {
                        bJump = false;
                        nFly = 0;
                        Hero_setPosY(Hero_getLandPosY(nX, nY, bFlip));
                        bSpring = false;
                    }
                }
                // After the first frame, a wrap of the animation ends the hit reaction on the
                // ground. Until then the hero is pushed 1 pixel per frame.
                if (nFrame == 0 && nCount++ > 0)
                {
                    if (!bJump)
                    {
                        if (ptr == null)
                            Hero_setState(0);
                        else
                            Hero_setState(4);
                    }
                }
                else
                {
                    nOldX3 = nX;
                    Hero_setPosX(Util.TRIM(bFlip, nX, -1));
                    Hero_setPosY(Hero_getLandPosY(nX, nY, bFlip));
                }
                break;
            case 13:
                // The death animation wraps once into its second pair. After 11 more frames an
                // effect screen and game state 9 start, and nState is set to 24 directly.
                if (nAni == pSpr.Sprite_getActionIndex(nClass, 4))
                {
                    if (nFrame < _nOldFrame)
                        Hero_setAni(nAni + 2);
                }
                else
                {
                    if (++nCount > 10)
                    {
                        cGame.Layer_setEffectScreen(100, 6);
                        cGame.switchState(9);
                        nState = 24;
                    }
                }
                break;
            case 14:
                // The portal transition waits 8 frames. Map 1 heading to map 2 is redirected to
                // map 121 at portal 55.
                if (nCount++ > 6)
                {
                    if (cGame.nMapCurr == 1 && cGame.nMapNext == 2)
                    {
                        cGame.nMapNext = 121;
                        cGame.nPortalNext = 55;
                    }
                    if (cGame.nMapCurr >= 97 && cGame.nMapCurr <= 99)
                    {
                        // Leaving maps 97..99 for map 2 clears the quest timer.
                        if (cGame.nMapNext == 2)
                        {
                            cGame.nQuestTimer = 0;
                            cGame.pQuestTimer = null;
                        }
                    }
                    else if (cGame.nMapCurr >= 103 && cGame.nMapCurr <= 111)
                    {
                        Util.Util_SaveDotData(cGame.nDotTimer, cGame.nMapCurr - 103);
                    }

                    // Staying on the same map only changes the layer, with no screen effect.
                    if (cGame.nMapNext == cGame.nMapCurr)
                    {
                        cGame.Layer_ChangeLayerState();
                        break;
                    }

                    // The transition effect is 102 plus twice a random value, so always an even
                    // number.
                    _n = (Util.getRandom(4) << 1) + 102;
                    cGame.Layer_setEffectScreen(_n, 0);
                    SoundPlayer.Sound_Stop();
                    cGame.switchState(9);
                }
                break;
            case 15:
                if (nFrame < nCount++)
                    Hero_setState(0);
                break;
            case 23:
                Hero_setPosY(nY - nFly);
                nFly += 3;
                break;
            default:
                break;
            }
            
            // Cleared every frame, so bNearMob only reflects what was set since the last
            // Hero_Proc.
            cGame.bNearMob = false;
            
            // On maps 103..111, dropping 50 pixels below the map sends the hero to map 102 at
            // portal 55. So does rising above -20, except on maps 110 and 111.
            if (cGame.nMapCurr >= 103 && cGame.nMapCurr <= 111
                    && (nY >= (cGame.nMapH + 50) || (nY < -20 && cGame.nMapCurr != 110 && cGame.nMapCurr != 111)))
            {
                cGame.nMapNext = 102;
                cGame.nPortalNext = 55;
                if (cGame.nMapNext != 0 || cGame.nPortalNext != 0)
                {
                    Hero_setState(14);
                    cGame.Layer_ChangeLayerState();
                }

            }
            // A running carry grows by 3 tenths per frame.
            if (nDX2 != 0)
                nDX2 += 3;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Returns the standing y for the surface under (x,y). Attributes 10 and 11 instead move x
     * through Map_setStopPos toward the side given by nOldX3, and any other attribute returns y
     * unchanged.
     */
    int Hero_getLandPosY(int x, int y, boolean bFlip)
    {
        int _nMapAttr = Hero_getTileAttr(x, y);
        if (_nMapAttr >= 0x14 && _nMapAttr < 0x17)
        {
            y = Hero_getBasePos(y, _nMapAttr);
        }
        else if (_nMapAttr > 30)
        {
            y = cGame.Map_getLandPosY(x, y);
        }
        else if (_nMapAttr >= 23 && _nMapAttr <= 30)
        {
            y = Hero_getBaseSlantPos(x, y, _nMapAttr);
        }
        else if (_nMapAttr == 10 || _nMapAttr == 11)
        {
            Hero_setPosX(cGame.Map_setStopPos(x, nOldX3 < x));
        }
        return y;
    }
    /**
     * Ends a jump. A moving hero takes its step plus the carry in whole pixels. If that leaves the
     * tile of nOldX, it is placed 8 into that tile and moved 7 pixels: nOldX 40 gives 40, then 47
     * or 33.
     */
    void Hero_setLand(int _nOldFrame)
    {
        int _nDX = nDX + nDX2 / 10;

        nFly = 0;
        bJump = false;
        bSpring = false;

        if (nState <= 3 || nState == 6)
        {
            if (nState == 2)
            {

                nOldX3 = nX;
                Hero_setPosX(Util.TRIM(bFlip, nX, _nDX));

                if ((nX & 0xfff0) != (nOldX & 0xfff0))
                {
                    Hero_setPosX((nOldX & 0xfff0) + 8);
                    nOldX3 = nX;
                    Hero_setPosX(Util.TRIM(bFlip, nX, 7));
                }
            }

            // An attack whose animation has not wrapped keeps running but loses horizontal motion.
            // Otherwise the hero stands.
            if (nState == 6 && nFrame >= _nOldFrame)
                nDX = nDX2 = 0;
            else
            {
                Hero_setState(0);
                nDX2 = 0;
            }
            Hero_setPosY(Hero_getLandPosY(nX, nY, bFlip));
        }
    }

    /**
     * Applies damage and plays hit feedback. The hit sound is 30 plus twice option 5 plus the low
     * bit of nX; for example, option 1 at odd x plays 33. Lethal damage enters death state 13
     * except on maps 0 and 1, where HP stays at 1. Otherwise HP drops, and bDamage also starts the
     * hit reaction.
     */
    void setHeroDamage(int damage, boolean bDamage, boolean bCri)
    {

        int j = (cGame.m_nOption[5] << 1) + 30;
        j += (nX & 1);
        SoundPlayer.Sound_setNextSound(j);

        Effect.Effect_startBloodLost();

        if (cGame.m_pStatus.m_pStat[0].cStat <= damage)
        {
            cGame.m_pStatus.m_pStat[0].cStat = 0;
            if (cGame.nMapCurr > 1)
            {
                Hero_setState(13);
                SoundPlayer.Sound_setNextSound(23);
            }
            else
            {
                cGame.m_pStatus.m_pStat[0].cStat = 1;
            }
        }
        else
        {

            if (bDamage)
            {
                Hero_setState(12);
            }
            cGame.m_pStatus.m_pStat[0].cStat -= damage;
        }
        cActor.Object_createDamageEffect(13, nX, nY, damage, bCri, false);
        if (bCri)
            cActor.Object_createEffect(pSprShadow, 7, 34, -1, 3, nX, nY - 16, 0);
        else
            cActor.Object_createEffect(pSprEffect, 7, 13 + Util.getRandom(4), -1, 3, nX, nY - 16, 0);

        // Only critical hits vibrate.
        if (bCri)
            SoundPlayer.Sound_setNextVibrate(2);
    }

    /**
     * Draws the hero with palette 8 at its camera-relative position. A grounded hero on attribute
     * 41 gets effect frame 17 drawn on top, or frame 4 on maps 62..64.
     */
    void Hero_Paint()
    {

        int _nAni = 17;
        pSpr.setCurrentSpritePal(8);
        cGame.Sprite_drawSpriteHero(pSpr, nAni + ((bFlip) ? 1 : 0), nFrame, nX - cGame.nLCDX, nY - cGame.nLCDY);
        if (!bJump && nY > 0)
        {
            if (cGame.Map_getTileAttr(nX, nY) == 41)
            {
                if (cGame.nMapCurr >= 62 && cGame.nMapCurr <= 64)
                    _nAni = 4;

                pSprEffect.setCurrentSpritePal(7);
                cGame.Sprite_drawSprite(pSprEffect, _nAni, 0, nX - cGame.nLCDX, nY - cGame.nLCDY);
            }
        }
    }
    /**
     * Calls destroy on each sprite that Hero_LoadHero loaded, including the four skill effect
     * sprites.
     */
    public void destroy()
    {
        pSpr.destroy();
        pSprEffect.destroy();
        pSprCombo.destroy();
        pSprShadow.destroy();
        pSprBuf.destroy();
        for (int i = 0; i < pSprSkillEffect.length; i++)
        {
            pSprSkillEffect[i].destroy();
        }
    }
}
