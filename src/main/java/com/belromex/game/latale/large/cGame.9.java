package com.belromex.game.latale.large;

import javax.microedition.lcdui.Image;

// Layer updates and painting, combo and quest timers, the on-screen timer display, and the message popup.
// Members used here and declared elsewhere in cGame:
//   public static int PIC_FONT_SMALL
//   static void switchState(int state)
//   static final void setClip(int x, int y, int w, int h)
//   static final void setClipNormal()
//   static final void fillRect(int x, int y, int w, int h)
//   static final void fillRect(int x, int y, int w, int h, int color)
//   static final void fillRect(Graphics g, int x, int y, int w, int h, int color)
//   static final void setColor(int r, int g, int b)
//   static final void setColor(int color)
//   static final void drawRegion(Image img, int dx, int dy, int w, int h, int x, int y, int transform)
//   static final void Sprite_drawSprite(ASprite spr, int pal, int nAction, int nFrame, int mx, int my)
//   static final void Sprite_drawSprite(ASprite spr, int nAction, int nFrame, int mx, int my)
//   void drawSkillEffect()
//   void Layer_ProcBuf()
//   static void Layer_PaintMessagePopup(String pStr, int x, int y)
//   static void Layer_setPopupMessage(int nStr, boolean bChange)
//   void Object_CheckMining()
//   void Object_ProcArm()
//   void Object_drawArm()
//   void Object_ProcEffect0()
//   void Object_ProcEffect1()
//   void Object_drawEffect(int type)
//   void layerUpdate(int _nLayerType)
//   void layerPaint(int _nLayerType)
//   static int Map_getTileAttr(int x, int y)
//   static void Map_setLCDPos()
//   private static final void drawText(String str, int x, int y, int anchor, int font, int pal)
//   public static void drawText(Graphics g, String str, int start, int end, int x, int y, int anchor, int font, int pal)
//   public static void drawText(Graphics g, String str, int start, int end, int x, int y, int anchor, int font)
//   void Layer_drawUI()
public class cGame implements IDef, IASprite, IScript, ILayer, IHero, IRms, IGameState, IKey, ISound, IMenu, StringID, INet, IAnimationID
{
    static int                CEffectScreen_nType;
    static int[]              CLayerUI_nCount;
    static int                CLayerUI_nMonHP2;
    static int                CLayerUI_nStr;
    static int                CLayerUI_nStrCount;
    static int                CLayerUI_nStrIndex;
    static int                CLayerUI_nY;
    static Image              CLayerUI_pImg;
    static String[]           CLayerUI_pString;
    static int[]              CLayer_nLayerType;
    static short[]            CPortal_nMap;
    public static int         LCDH;
    public static int         LCDW;
    public static int         SCREEN_HEIGHT;
    public static int         SCREEN_WIDTH;
    static boolean            bDungeon;
    static boolean            bFillRect;
    static boolean            bNearMob;
    static boolean            bNearMobMessage;
    static boolean            bPopup;
    static boolean            bScript;
    static boolean            bScroll;
    static int                m_nCountMsg;
    static int                m_nCountMsg2;
    static int                m_nStrMsg;
    public static Hero        m_pHero;
    static Menu               m_pMenu;
    public static Pet         m_pPet;
    static Status             m_pStatus;
    static String             m_pStrMsg;
    static int                map_LayerType_Index;
    static int                mob_LayerType_Index;
    public static int         nDotTimer;
    public static int         nDotTimerBest;
    public static int         nDungeonX;
    public static int         nDungeonY;
    static short              nKeyCount;
    public static int         nLCDBX1;
    public static int         nLCDBY1;
    static short              nLayer;
    static short              nLayerHero;
    static short[]            nLayerMapObj;
    static short[]            nLayerMobObj;
    static short              nLayerPortal;
    public static int         nMainTimer;
    static int                nMapCurr;
    public static int         nMapH;
    static int                nMapNext;
    static int                nMapObjIndex;
    public static int         nMapW;
    static int                nMobObjIndex;
    static short              nPortal;
    static short              nPortalNext;
    static int                nQuestTimer;
    static int[]              nQuestTimerIndex       = new int[2];
    static int                nScriptBack;
    static int                nScriptOffset;
    static short              nSkillEffect;
    static short              nSpr;
    public static int         nTileH;
    public static int         nTileW;
    static cActor[][]         pLayerMapObj;
    static cActor[][]         pLayerMobObj;
    static Item[]             pMap;
    static Item[]             pQuest;
    static CQuest             pQuestTimer;
    static ASprite            pSkillName;
    static ASprite[]          pSpr;
    public static Hero        s_hero;
    public static boolean     s_moveHero;
    public static boolean     s_isGODmode            = false;
    public static boolean     isShowCharge           = false;
    public static int         PIC_FONT_BIG = PIC_FONT_SMALL+1;
    private int               nStageSelect;

    static void Layer_InitLayer()
    {
        nLayer = 0;
        nLayerPortal = 0xFF;
        nPortal = 0;
        nSpr = 0;
        pSpr = null;
        nLayerMapObj = null;
        pLayerMapObj = null;
        nLayerMobObj = null;
        pLayerMobObj = null;
        bNearMob = false;
        bNearMobMessage = false;
        s_hero = null;
        nTileH = 0;
        nTileW = 0;
        nMapH = 0;
        nMapW = 0;
        bPopup = false;
        bScroll = true;
        // The skill name sprite is destroyed before its reference is dropped, so reinitialising
        // the layer does not keep the old one.
        if (pSkillName != null)
        {
            pSkillName.destroy();
            pSkillName = null;
        }
        bDungeon = false;
        nDungeonY = 0;
        nDungeonX = 0;
        bFillRect = false;
        nSkillEffect = 0xFF;
        map_LayerType_Index = 0;
        mob_LayerType_Index = 0;
    }

    static void TutorialItemInit()
    {
        Status.m_pEquip[1].m_nEndure = 1000;
        // Slot 1's stats are cleared before it is copied into slot 4, so slot 4 receives the
        // zeroed stats and the endurance of 1000.
        Util.memset(Status.m_pEquip[1].m_nStat, 0, 60);
        Util.memcpyItemEquipToItemEquip(Status.m_pEquip[4], Status.m_pEquip[1]);
        Item equipIndexItem = Status.m_pEquipItem[1];
        Status.m_pEquipItem[4].m_nIndex = 0;
        equipIndexItem.m_nIndex = 0;
        Item equipNumItem = Status.m_pEquipItem[1];
        Status.m_pEquipItem[4].m_nNum = 1;
        equipNumItem.m_nNum = 1;
        Item itemEquip = Status.m_pItemEquip[0];
        Status.m_pItemEquip[1].m_nEndure = 1000;
        itemEquip.m_nEndure = 1000;
        Util.memset(Status.m_pItemEquip[0].m_nStat, 0, 60);
        Util.memset(Status.m_pItemEquip[1].m_nStat, 0, 60);
        Status.m_pItem[0][0].m_nIndex = 20;
        Status.m_pItem[0][1].m_nIndex = 40;
        Item firstItem = Status.m_pItem[0][0];
        Status.m_pItem[0][1].m_nNum = 1;
        firstItem.m_nNum = 1;
        int i = 0;
        // Item list 2 is cleared from the start up to its first empty slot (count 0 or less), at
        // most 24 entries.
        while (i < 24)
        {
            if (Status.m_pItem[2][i].m_nNum <= 0)
            {
                break;
            }
            Status.m_pItem[2][i].init();
            i++;
        }
        i = 0;
        while (i < 4)
        {
            int j = 0;
            while (j < Status.getSkillNum(i))
            {
                Status.m_pSkill[i][j].m_nNum = 1;
                j++;
            }
            i++;
        }
        for (i = 0; i < 16; i++)
        {
            Status.m_pHotKey[i].init();
        }

        // Icons 25-39 are dropped and the lower entries are kept.
        for (i = 25; i < 40; i++)
        {
            if (Item.m_pImgIcon[i] != null)
            {
                Item.m_pImgIcon[i] = null;
            }
        }

    }

    static void Layer_InitLayerIndex()
    {
        nMapObjIndex = 0;
        nMobObjIndex = 0;
    }

    void Layer_Run()
    {
        Boolean b = isShowCharge;
        // Opening the charge menu does not end the frame. The rest of Layer_Run still runs after
        // switchState(8).
        if (b) // open the charge menu
        {
            this.bPopup = true;
            m_pMenu.bRefresh = true;
            m_pMenu.Menu_InitParam();
            m_pMenu.Menu_setCursor(0);
            m_pMenu.nMenu1 = 16;
            MainActivity.isCharge = true;
            TSystem.setCurScreen(64);
            switchState(8);
        } else
        {
            MainActivity.isCharge = false;
        }

        if ( TSystem.IsKeyRelease(0x04000000) )
        {
            s_moveHero = !s_moveHero;
        }
        else if ( TSystem.IsKeyRelease(0x08000000))
        {
            // The current map is kept as the starting choice for stage select.
            nStageSelect = nMapCurr;
            switchState(10);
        }

        if (s_moveHero)
        {
            if (TSystem.IsKeyHoldRelease(0x40010))
            {
                s_hero.Hero_setPosX(s_hero.nX-20);
            }
            else if (TSystem.IsKeyHoldRelease(0x80040))
            {
                s_hero.Hero_setPosX(s_hero.nX+20);
            }
            else if (TSystem.IsKeyHoldRelease(0x10004))
            {
                s_hero.Hero_setPosY(s_hero.nY-20);
            }
            else if (TSystem.IsKeyHoldRelease(0x20100))
            {
                s_hero.Hero_setPosY(s_hero.nY+20);
            }
            // In free-move mode the hero moves 20 pixels per key. Its position is clamped to
            // nLCDBX1..nMapW-1 and nLCDBY1..nMapH-1.
            if (s_hero.nX < nLCDBX1)
            {
                s_hero.Hero_setPosX(nLCDBX1);
            }
            else if (s_hero.nX >= nMapW)
            {
                s_hero.Hero_setPosX(nMapW-1);
            }
            if (s_hero.nY < nLCDBY1)
            {
                s_hero.Hero_setPosY(nLCDBY1);
            }
            else if (s_hero.nY >= nMapH)
            {
                s_hero.Hero_setPosY(nMapH-1);
            }
            Map_setLCDPos();
        }
        else
        {
            int nSkillEffectType = this.nSkillEffect & 15;
            if (cGame.CEffectScreen_nType == 0)
            {
                nMainTimer++;
                // Masking with 0x7fffffff keeps the frame counter non-negative when it wraps.
                // Checks like (nMainTimer & 127) == 127 depend on that. The counter only advances
                // while no screen effect is running.
                nMainTimer = nMainTimer & 0x7fffffff;
            }
            if (nKeyCount > 0)
            {
                nKeyCount--;
            }
            else
            {
                // This keeps nKeyCount from going below 0.
                nKeyCount = 0;
            }
            if (m_nCountMsg > 0)
            {
                m_nCountMsg--;
                // The message closes when its count runs out. A key press also closes it, but only
                // once fewer than 30 ticks remain, so a held key cannot dismiss it at once. Both
                // counts are cleared together.
                if (m_nCountMsg == 0 || (TSystem.IsAnyKeyPressed() && m_nCountMsg < 30))
                {
                    cGame.m_nCountMsg2 = 0;
                    m_nCountMsg = 0;
                }
                // While a timed message is up and no second count is running, the rest of the
                // frame is skipped, so the world is paused. The frame on which the message is
                // dismissed is also skipped, because m_nCountMsg2 was just cleared.
                if (m_nCountMsg2 == 0)
                {
                    return;
                }
            }

            // The script offset only decays while no script is running.
            if (nScriptOffset > 0 && !cGame.bScript)
            {
                nScriptOffset--;
            }

            Map_setLCDPos();
            s_hero.Hero_KeyProc();
            m_pPet.Pet_Proc();
            s_hero.Hero_Proc();
            // State 14 with nCount past 7 ends the warp. The hero is put back to state 0 and
            // animation 151, and layer, object and timer processing are skipped for that frame.
            if (s_hero.nState == 14 && s_hero.nCount > 7)
            {
                s_hero.Hero_setState(0);
                s_hero.Hero_setAni(151);
            }
            else
            {
                // Both the update and paint passes start the map and mob object indices at zero
                // before walking the layers.
                cGame.Layer_InitLayerIndex();
                int iLayer = 0;
                while (iLayer < nLayer)
                {
                    layerUpdate(CLayer_nLayerType[iLayer]);
                    iLayer++;
                }
                Object_CheckMining();
                Object_ProcArm();
                Object_ProcEffect1();
                Object_ProcEffect0();
                Layer_ProcCombo();
                Layer_ProcTimer();
                Layer_ProcBuf();
                SoundPlayer.Sound_NextSoundPlay();
                // Once HP falls below a fifth of the total (under 100 for a total of 500), the pet
                // comments once every 128 main-timer ticks. This only happens when no popup or
                // screen effect is showing.
                if (!cGame.bPopup && cGame.CEffectScreen_nType == 0 && m_pStatus.m_pStat[0].cStat < m_pStatus.getTotalHP() / 5)
                {
                    if ((cGame.nMainTimer & 127) == 127)
                    {
                        m_pPet.Pet_setStr(274 + Util.getRandom(4), true);
                        return;
                    }
                }

            }
        }

    }

    void Layer_Paint()
    {
        Hero pHero = cGame.s_hero;
        boolean bFill = false;
        // The screen flash is tied to hero animations 84 and 90. Animation 84 flashes on frames 6
        // and 9, and animation 90 on frame 8. Frame 6 leaves bFillRect set so the second flash on
        // frame 9 can still happen. Any other flash frame clears it. Back on frame 0 with another
        // animation, the flag is dropped unused.
        if (cGame.bFillRect)
        {
            if (pHero.nFrame == 0)
            {
                if (pHero.nAni != 84 && pHero.nAni != 90)
                {
                    cGame.bFillRect = false;
                }
            }
            else if ((pHero.nAni == 84 && (pHero.nFrame == 6 || pHero.nFrame == 9)) || (pHero.nAni == 90 && pHero.nFrame == 8))
            {
                bFill = true;
                if (pHero.nFrame != 6)
                {
                    cGame.bFillRect = false;
                }
            }
            if (bFill)
            {
                cGame.setColor(255, 255, 255);
                cGame.fillRect(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT);
                // A flash frame paints only white, with no map, hero or UI.
                return;
            }
        }
        cGame.setClip(0, 0, cGame.LCDW, cGame.LCDH + 0);
        cGame.Layer_InitLayerIndex();
        int iLayer = 0;
        // Layers below nLayerHero are painted before the pet and hero, the rest after them. This
        // puts the hero between layers, so nLayerHero must not exceed nLayer.
        while (iLayer < nLayerHero)
        {
            layerPaint(CLayer_nLayerType[iLayer]);
            if (CLayer_nLayerType[iLayer] == 9)
            {
                Object_drawEffect(1);
                // The nY range check keeps Map_getTileAttr within the map rows.
                if (pHero.nY >= 0 && pHero.nY < cGame.nMapH)
                {
                    int nMapAttr = Map_getTileAttr(pHero.nX, pHero.nY);
                    // Tile 54 restores the hero. CLayerUI_nCount[10] runs 0..29. An effect is
                    // spawned while bit 3 is set (ticks 8-15 and 24-29). Each time the counter
                    // wraps, HP and SP each rise by 30% of their total plus 10, clamped to the
                    // total. For example, a total HP of 200 gives +70.
                    if (nMapAttr == 54)
                    {
                        if ((CLayerUI_nCount[10] & 8) != 0)
                        {
                            cActor.Object_createEffect(pHero.pSprEffect, 7, Util.getRandom(6) + 6, 0, 1, pHero.nX, pHero.nY, 0);
                        }
                        cGame.CLayerUI_nCount[10]++;
                        if (cGame.CLayerUI_nCount[10] > 29)
                        {
                            cGame.CLayerUI_nCount[10] = 0;
                            Status status = cGame.m_pStatus;
                            status.m_pStat[0].cStat += status.getTotalHP() * 30 / 100 + 10;
                            if (cGame.m_pStatus.m_pStat[0].cStat > cGame.m_pStatus.getTotalHP())
                            {
                                cGame.m_pStatus.m_pStat[0].cStat = cGame.m_pStatus.getTotalHP();
                            }
                            status = cGame.m_pStatus;
                            status.m_pStat[1].cStat += status.getTotalSP() * 30 / 100 + 10;
                            if (cGame.m_pStatus.m_pStat[1].cStat > cGame.m_pStatus.getTotalSP())
                            {
                                cGame.m_pStatus.m_pStat[1].cStat = cGame.m_pStatus.getTotalSP();
                            }
                        }
                        // A new label is only written when none is shown or the previous one has
                        // aged past 31. Setting the count back to 31 below keeps the label up
                        // while the hero stands on the tile.
                        if (cGame.CLayerUI_nStr == 0 || cGame.CLayerUI_nStrCount > 31)
                        {
                            String str = cGame.m_pMenu.m_pStr[227];
                            cGame.CLayerUI_pString[0] =  Util.String_copy(cGame.CLayerUI_pString[0], str, 0, 0);
                            cGame.CLayerUI_nStr = 1;
                            cGame.CLayerUI_nMonHP2 = 0;
                        }
                        cGame.CLayerUI_pString[9] = null;
                        cGame.CLayerUI_nStrIndex = 0;
                        cGame.CLayerUI_nStrCount = 31;
                    }
                    else if (!pHero.bJump && ((nMapAttr >= 50 && nMapAttr <= 58) || (nMapAttr >= 61 && nMapAttr <= 63)))
                    {
                        if (cGame.CLayerUI_nStr == 0 || cGame.CLayerUI_nStrCount > 31)
                        {
                            // Attributes 50, 51 and 52 map directly to strings 223, 224 and 225.
                            // Attribute 53 and the portal attributes fall through to a map name
                            // instead.
                            if ((nMapAttr < 55) && (nMapAttr != 53))
                            {
                                int nIndex = nMapAttr - 50;
                                String str = cGame.m_pMenu.m_pStr[222 + 1 + nIndex];
                                cGame.CLayerUI_pString[0] = Util.String_copy(cGame.CLayerUI_pString[0], str, 0, 0);
                            }
                            else
                            {
                               int nIndex;
                                if (nMapAttr == 53)
                                {
                                    // The map index comes from the hero's x position in 48-pixel
                                    // steps from x 112. For example, x = 208 gives (208 - 112) /
                                    // 48 + 102 = 104.
                                    nIndex = (pHero.nX - 112) / 48 + 102;
                                }
                                else if (nMapAttr >= 61 && nMapAttr <= 63)
                                {
                                    // Attributes 61-63 read CPortal_nMap[1..3] and attributes
                                    // 55-58 read CPortal_nMap[0..3]. The stored map numbers start
                                    // at 1, hence the -1 before indexing pMap.
                                    nIndex = 0 + (nMapAttr - 61) + 1;
                                    nIndex = cGame.CPortal_nMap[nIndex] - 1;
                                }
                                else
                                {
                                    nIndex = nMapAttr - 55;
                                    nIndex = cGame.CPortal_nMap[nIndex] - 1;
                                }
                                String nMapName = pMap[nIndex].name;
                                cGame.CLayerUI_pString[0] = new StringBuilder(m_pMenu.m_pStr[190]).append(nMapName).toString();
                            }
                            cGame.CLayerUI_nStr = 1;
                            cGame.CLayerUI_nMonHP2 = 0;
                        }
                        cGame.CLayerUI_pString[9] = null;
                        cGame.CLayerUI_nStrIndex = 0;
                        cGame.CLayerUI_nStrCount = 31;
                    }
                }
            }
            iLayer++;
        }
        cGame.m_pPet.Pet_Paint();
        cGame.s_hero.Hero_Paint();
        iLayer = cGame.nLayerHero;
        while (iLayer < cGame.nLayer)
        {
            layerPaint(CLayer_nLayerType[iLayer]);
            iLayer++;
        }
        Object_drawArm();
        Object_drawEffect(0);
        cGame.setClipNormal();
        if (nScriptBack == 0)
        {
            Layer_drawUI();
        }
        Layer_drawTimer();
        Layer_drawMessage();
        drawSkillEffect();
        if (s_isGODmode) {
            drawText("GOD MODE", 10, 10, 0x00, cGame.PIC_FONT_BIG, 2);
        }
    }

    void Layer_ProcCombo()
    {
        Hero pHero = cGame.s_hero;
        // The combo count is kept while its timer runs and reset to 0 once the timer has run out.
        if (pHero.nComboTimer > 0)
        {
            pHero.nComboTimer--;
        }
        else
        {
            pHero.nCombo = 0;
        }
    }

    void Layer_ProcTimer()
    {
        Hero pLayerHero = s_hero;
        // On maps 97-99, nQuestTimer counts down only while no popup or screen effect is active.
        // At 1, popup 118 is shown. At 0, the hero is sent to map 2 through portal 56 and put into
        // state 14. The nState < 12 check stops the warp from firing again while the timer stays
        // clamped at 0.
        if (nMapCurr >= 97 && nMapCurr <= 99)
        {
            if (!bPopup && CEffectScreen_nType == 0)
            {
                if (nQuestTimer == 1)
                {
                    Layer_setPopupMessage(118, true);
                }
                else if (nQuestTimer == 0 && pLayerHero.nState < 12)
                {
                    nMapNext = 2;
                    nPortalNext = 56;
                    pLayerHero.Hero_setState(14);
                    cActor.Object_createEffect(pLayerHero.pSprEffect, 7, 12, -1, 1, pLayerHero.nX, pLayerHero.nY, 0);
                    SoundPlayer.Sound_setNextSound(27);
                }
                nQuestTimer--;
                if (nQuestTimer < 0)
                {
                    nQuestTimer = 0;
                }
            }
        }
        else if (nMapCurr >= 102 && nMapCurr <= 111)
        {
            // On maps 102-111 the dot timer counts up instead and is capped at 9999.
            if (!bPopup && CEffectScreen_nType == 0)
            {
                nDotTimer++;
                if (nDotTimer > 9999)
                {
                    nDotTimer = 9999;
                }
            }
        }
        else if (pQuestTimer != null)
        {
            int n = nQuestTimerIndex[0];
            int i = nQuestTimerIndex[1];
            n = Status.m_pQuest[n][i].m_nQuestNum;
            // A quest timer still at its full value (m_nTimeLimit * 10) has not started. It waits
            // until the hero is on one of the quest's maps. The map list holds up to 6 entries,
            // and a 0 ends it early, in which case counting does not begin. Once the timer has
            // ticked, the map check no longer applies.
            if (nQuestTimer == pQuest[n].m_nTimeLimit * 10)
            {
                i = 0;
                do
                {
                    if (i >= 6)
                    {
                        break;
                    }
                    if (pQuest[n].m_nMap[i] == nMapCurr)
                    {
                        break;
                    }
                    if (pQuest[n].m_nMap[i] == 0)
                    {
                        return;
                    }
                    i++;
                }
                while (true);
            }
            nQuestTimer--;
            // When the timer runs out, the quest is removed through Status_deleteQuest.
            if (nQuestTimer < 0)
            {
                nQuestTimer = 0;
                Status.Status_deleteQuest(pQuestTimer.m_nQuestNum);
            }
        }
    }

    void Layer_drawTimer()
    {
        int i;
        int n;
        int nn;
        int nYY;
        Hero pHero = m_pHero;
        ASprite pSpr = pHero.pSprBuf;
        int pal = 0;
        int ww = m_pMenu.menuX;
        if (nMapCurr >= 102 && nMapCurr <= 111)
        {
            // Map 102 shows no timer. The other dot maps draw the current time on the right and
            // the best time 58 pixels to the left, over black boxes with a 3-pixel divider.
            if (nMapCurr != 102)
            {
                nn = nDotTimer;
                int nX = LCDW - 115;
                int nY = CLayerUI_nY + 9;
                drawRegion(CLayerUI_pImg, nX + 55, nY, 1, 29, CLayerUI_pImg.getWidth() - 2, 9, 0);
                drawRegion(CLayerUI_pImg, nX + 56, nY, 1, 29, CLayerUI_pImg.getWidth() - 2, 9, 0);
                drawRegion(CLayerUI_pImg, nX + 57, nY, 1, 29, CLayerUI_pImg.getWidth() - 2, 9, 0);
                setColor(0, 0, 0);
                i = 0;
                while (i < 2)
                {
                    fillRect(i * 58 + nX, nY, 55 - i, 29);
                    fillRect(i * 58 + nX - 1, nY + 1, 1, 27);
                    fillRect(i * 58 + nX + (55 - i), nY + 1, 1, 27);
                    i++;
                }
                ww = nX + 63;
                nY += 7;
                // Digits are drawn as minutes then seconds, with sprite action 10 as the
                // separator. For example, nDotTimer = 125 shows 02:05.
                n = nn / 60;
                Sprite_drawSprite(pSpr, pal, n / 10, 0, ww, nY);
                Sprite_drawSprite(pSpr, pal, n % 10, 0, ww + 12, nY);
                nYY = nn % 60;
                Sprite_drawSprite(pSpr, pal, nYY / 10, 0, ww + 31, nY);
                Sprite_drawSprite(pSpr, pal, nYY % 10, 0, ww + 43, nY);
                Sprite_drawSprite(pSpr, pal, 10, 0, ww + 22, nY + 1);
                Sprite_drawSprite(pSpr, pal, 38, 0, ww - 4, nY - 4);
                ww -= 58;
                n = nDotTimerBest / 60;
                pal = 1;
                Sprite_drawSprite(pSpr, pal, n / 10, 0, ww, nY);
                Sprite_drawSprite(pSpr, pal, n % 10, 0, ww + 12, nY);
                nYY = nDotTimerBest % 60;
                Sprite_drawSprite(pSpr, pal, nYY / 10, 0, ww + 31, nY);
                Sprite_drawSprite(pSpr, pal, nYY % 10, 0, ww + 43, nY);
                Sprite_drawSprite(pSpr, pal, 10, 0, ww + 22, nY + 1);
                Sprite_drawSprite(pSpr, pal, 37, 0, ww - 4, nY - 4);
            }
        }
        else
        {
            if (nMapCurr >= 97 && nMapCurr <= 99)
            {
                // On maps 97-99 the raw nQuestTimer is shown as seconds. Quest timers use ten
                // ticks per shown second. For example, m_nTimeLimit = 60 starts at 600 and shows
                // 01:00.
                n = nQuestTimer;
            }
            else
            {
                if (pQuestTimer == null)
                {
                    return;
                }
                int nI = nQuestTimerIndex[0];
                i = nQuestTimerIndex[1];
                nI = Status.m_pQuest[nI][i].m_nQuestNum;
                // This repeats the start check from Layer_ProcTimer, so a quest timer that has not
                // started is not drawn at all.
                if (nQuestTimer == pQuest[nI].m_nTimeLimit * 10)
                {
                    i = 0;
                    do
                    {
                        if (i >= 6)
                        {
                            break;
                        }
                        if (pQuest[nI].m_nMap[i] == nMapCurr)
                        {
                            break;
                        }
                        if (pQuest[nI].m_nMap[i] == 0)
                        {
                            return;
                        }
                        i++;
                    }
                    while (true);
                }
                n = nQuestTimer / 10;
            }
            if (n >= 0)
            {
                // Under 100 seconds the timer switches to palette 1.
                if (n < 100)
                {
                    pal = 1;
                }
                Sprite_drawSprite(pSpr, pal, 11, 0, ww, 0);
                Sprite_drawSprite(pSpr, pal, 10, 0, ww, 1);
                nn = n / 60;
                Sprite_drawSprite(pSpr, pal, nn / 10, 0, ww - 22, 0);
                Sprite_drawSprite(pSpr, pal, nn % 10, 0, ww - 10, 0);
                nYY = n % 60;
                Sprite_drawSprite(pSpr, pal, nYY / 10, 0, ww + 9, 0);
                Sprite_drawSprite(pSpr, pal, nYY % 10, 0, ww + 21, 0);
            }
        }
    }

    void Layer_drawMessage()
    {
        int ww = m_pMenu.menuX;
        int hh = m_pMenu.menuY;
        // A message in m_pStrMsg takes priority over the string-id message. m_nCountMsg2 is
        // counted down here during painting, not in Layer_Run. When it ends, m_nStrMsg is reset to
        // 0.
        if (m_nCountMsg > 0)
        {
            Layer_PaintMessagePopup(m_pStrMsg, ww, hh);
        }
        else if (m_nCountMsg2 > 0)
        {
            Layer_PaintMessagePopup(m_pMenu.m_pStr[m_nStrMsg], ww, hh);
            m_nCountMsg2--;
            if (m_nCountMsg2 == 0)
            {
                m_nStrMsg = 0;
            }
        }
    }

}
