package com.belromex.game.latale.large;

public class cGame
  implements IDef, IASprite, IScript, ILayer, IHero, IRms, IGameState, IKey, ISound, IMenu, StringID, INet, IAnimationID
{

    public static Hero s_hero;
    public static AnimationPlayer[] s_Sprite;
    /**
     * Index 4 is passed to Util_setSpeed, and index 28 gates the quest-101 reset at script 126.
     */
    static byte m_nOption[] = new byte[64];
    public static int nLCDMX1 = 0;
    public static int nLCDMX2 = 0;
    public static int nLCDMY1 = 0;
    public static int nLCDMY2 = 0;
    public static boolean s_isLevelUp = false;
    static boolean isShowAchievement = false;
    
    static ASprite pSpr[];
    public static Hero m_pHero;
    static cActor pLayerMobObj[][];
    static short nLayerMobObj[];
    public static int LCDW;
    static cActor pEffect[];
    static short CLayerSprite_nSpr[];
    static int CLayerSprite_pPal[];
    static int CLayerUI_nStrItem;
    static String CLayerUI_pString[];    
    static Menu m_pMenu;
    static Status m_pStatus;
    static CQuest pQuestTimer;
    static Item pQuest[];
    static String m_pStr;
    static Image CScript_pImg;
    static Image pImgFace;
    static byte CScript_pQuestState[];
    static byte CScript_pQuestArray[];
    static byte pScriptData[];
    static boolean bScriptMiss;
    static int nFaceNum, nScriptStrName, nStrCount, nStrOffset, nScriptStr, nScriptCode;
    static int nScriptState, nScriptOffset, nScriptQuest, nScriptCount;
    static int nScriptStrPage, nScriptStrMaxLines, nScriptStrLine;
    static String pScriptStr, pScriptString[];
    static int nScriptMenu;
    static  int nScriptBack, nScript, nMapCurr, nTemp, nMapNext;
    static   short nScriptDx, nPortalNext, nScriptDy;
    static short nKeyCount;
    static int nScriptLCDState, nScriptLCDCnt;
    /**
     * Set by command 7 once a page is fully typed, and cleared while typing continues.
     */
    boolean script_dialog_drawIcon = false;

    /**
     * Runs the scene script for one frame, starting at nScriptOffset in pScriptData. Returns a key
     * code for the hero, which is 0 unless command 15 or 16 produced one. When nScriptState is 0
     * the next byte is read as a new command; any other value means the command in nScriptCode is
     * still running and resumes without re-reading.
     */
    int Script_Proc() {
        int x=0;
        int i = 0;
        int tAchiID=-1;
        int key = 0;
        int dy;
        boolean bLoop;
        int offset = 0;
        // In script 61, nKeyCount counts down once per call and stops at 0.
        if (nScript == 61)
        {
            if (nKeyCount > 0) {
                nKeyCount--;
            } else {
                nKeyCount = 0;
            }
        }
        // The skip key works in scripts 120 to 125 at any time. In scripts 66 to 77 it works only
        // while nScriptDx is not negative, so it is ignored during a scroll with negative dx.
        if (TSystem.IsKeyRelease(0x800) && ((nScript >= 66 && nScript <= 77) || (nScript >= 120 && nScript <= 125)))
        {
            bLoop = false;
            if ((nScript >= 120 && nScript <= 125)
                    || nScriptDx >= 0
                    ) {
                bLoop = true;
            }
            // There is no skip while effect state 13 runs, at the script end (19), or during a
            // popup message (8).
            if ((nScriptCode != 11 || nScriptState != 13) && nScriptCode != 19 && bLoop && nScriptCode != 8)
            {
                // Skip the scene: apply the pending quest, item and memorium commands up to its end
                while ((pScriptData[offset] != 11 || pScriptData[offset + 1] != 4) && pScriptData[offset] != 19)
                {
                    // The scan starts at offset 0, the head of the script, not at nScriptOffset.
                    // Quest state changes already executed are met again, so they are applied only
                    // when the stored state differs; registrations are repeated.
                    if (pScriptData[offset] == 4){
                        if (CScript_pQuestState[pScriptData[offset + 1] - 1] != pScriptData[offset + 2]) {
                            Script_QuestStateChange(pScriptData, offset + 1);
                        }
                    } else if (pScriptData[offset] == 5){
                        Script_QuestRegist(pScriptData, offset + 1);
                    } else if (pScriptData[offset] == 6)
                    {
                        // While skipping, item grants are dropped except on map 121, where item
                        // type 4 index 46 is added unless it already sits in the first slot of tab
                        // 1.
                        if (nMapCurr == 121)
                        {
                            if (Status.m_pItem[1][0].m_nType != 4 || Status.m_pItem[1][0].m_nIndex != 46)
                            {
                                x = Item.Item_AddNew(1, 4, 46, 1, 0);
                            }
                        }
                    } else if (pScriptData[offset] == 11){
                        // Command 11 with argument 5 becomes effect state 14. This repeats what
                        // that effect does at its frame 18, so the scene's result holds even
                        // though its animation is skipped.
                        if(pScriptData[offset + 1] == 5){
                            if (Status.m_nMemorium > 0)
                            {
                                x = getLayerIndex(9);
                                // Only the first object in layer 9 with animation 7 is reset to
                                // animation 0 and has its tile set to attribute 51.
                                for (i = 0; i < nLayerMobObj[x]; i++) {
                                    if (pLayerMobObj[x][i].nAni != 7) {
                                        continue;
                                    }
                                    pLayerMobObj[x][i].Object_setAni(0);
                                    dy = pLayerMobObj[x][i].nY;
                                    // On maps 61 and 68 the tile is taken 16 pixels below the
                                    // object's nY.
                                    if (nMapCurr == 61 || nMapCurr == 68)
                                    {
                                        dy += 16;
                                    }
                                    Map_setTileAttr(pLayerMobObj[x][i].nX, dy, 51);
                                    break;
                                }
                                x = getLayerIndex(5);
                                // x = -100 moves object 0 of layer 5 off screen.
                                pLayerMobObj[x][0].nX = -100;
                                // Status.m_nMemorium drops by one, and the tab-1 count of type 4
                                // index 46 is decremented; a slot reaching zero triggers
                                // Item_sortItem on tab 1.
                                for (Status.m_nMemorium--, i = 0; i < 48; i++) {
                                    if (Status.m_pItem[1][i].m_nType == 4 && Status.m_pItem[1][i].m_nIndex == 46
                                            && --Status.m_pItem[1][i].m_nNum == 0)
                                    {
                                        Item.Item_sortItem(1, i);
                                        break;
                                    }
                                }
                                checkWarpState(nMapCurr);
                            }
                        }
                    }                    
                    // Script_Skip gives the length of the command at offset. nScriptOffset is only
                    // scratch here and is overwritten after the scan.
                    nScriptOffset = Script_Skip(pScriptData[offset], 0);
                    offset += nScriptOffset;
                    // In scripts below 121, a scroll with negative dx stops the scan while
                    // nScriptLCDState is 1, so that scroll still runs and counts nScriptLCDCnt
                    // down.
                    if (pScriptData[offset] == 22 && nScript < 121)
                    {
                        x = pScriptData[offset + 1];
                        if (x < 0) {
                            if (nScriptLCDState == 1) {
                                break;
                            }
                        }
                    }
                }
                // The dialog text, face and scene image are released before execution resumes.
                nScriptBack = nFaceNum = nStrCount = 0;
                nScriptStrName = -1;
                pScriptStr = null;
                if (CScript_pImg != null){
                    CScript_pImg.destroy();
                    CScript_pImg = null;
                }
                if (pImgFace != null)
                {
                    pImgFace.destroy();
                    pImgFace = null;
                }
                nScriptState = 0;
                // Execution resumes at the command the scan stopped on: 11 with argument 4, 19, or
                // the scroll found above.
                nScriptOffset = offset;
            }
        }
        boolean LOOP_MARK =false;
        // LOOP_MARK true lets the next command run in the same frame; left false, the script waits
        // for the next call. Commands 2, 13, 14, 15, 16 and 21 never set it, so each costs at
        // least one frame.
        do
        {
            LOOP_MARK =false;            
            offset = nScriptOffset;
            if (nScriptState == 0)
            {             
                // Only a fresh command reads its opcode; offset then points at its first argument.
                nScriptCode = pScriptData[offset++];
            }
            switch (nScriptCode)
            {
                case 1:
                    //1 Quest Check
                    if (nScriptState == 0)
                    {
                        // Quest numbers in the data are 1-based, while nScriptQuest is the 0-based
                        // index into the state and array tables.
                        nScriptQuest = pScriptData[offset++] - 1;
                        x = nScriptQuest;
                        // bScriptMiss is set by the first quest block whose state is below 4.
                        // Every later quest block is skipped while it stays set, so at most one
                        // such block runs.
                        if (!bScriptMiss)
                        {
                            if (CScript_pQuestState[x] < 4)
                            {
                                bScriptMiss = true;
                            }
                        } else
                        {
                            nScriptState = 1;
                        }
                        // The block is also skipped when the hero's level is below the quest's
                        // m_nLevel or CScript_pQuestArray holds 0 for it.
                        if (pQuest[x].m_nLevel > m_pStatus.m_nLevel || CScript_pQuestArray[x] == 0)
                        {
                            nScriptState = 1;
                        }
                        nScriptOffset += Script_Skip(nScriptCode, 0);
                    } else
                    {
                        // In skip mode each following command is stepped over by its length until
                        // a 2 comes up. That 2 is then read as a normal command.
                        if (pScriptData[offset] != 2)
                        {
                            nScriptState = 1;
                            nScriptOffset += Script_Skip(pScriptData[offset], 0);
                        } else
                        {
                            nScriptState = 0;
                        }
                    }
                    LOOP_MARK =true;
                    break;
                // Ends a quest block and resets nScriptQuest to 0, so a later 3, 8 or 9 refers to
                // quest 0 until another 1. The next command waits a frame.
                case 2: //2 Quest State: none
                    nScriptQuest = 0;
                    nScriptOffset += Script_Skip(nScriptCode, 0);
                    break;
                case 3: //3 Quest State: state
                    if (nScriptState == 0)
                    {
                        // The branch is skipped when the quest state differs from the argument, or
                        // when a quest timer runs and this quest has a time limit.
                        if (CScript_pQuestState[nScriptQuest] != pScriptData[offset])
                        {
                            nScriptState = 1;
                        } else if (pQuestTimer != null && pQuest[nScriptQuest].m_nTimeLimit != 0)
                        {
                            nScriptState = 1;
                        }
                        nScriptOffset += Script_Skip(nScriptCode, 0);
                    } else
                    {
                        if (pScriptData[offset] == 2)
                        {
                            nScriptState = 0;
                        } else
                        {
                            // While skipping, another 3 whose state matches reopens the branch
                            // after that command, like an else-if. A 2 ends the skipping and is
                            // itself executed.
                            if (pScriptData[offset] == 3 && CScript_pQuestState[nScriptQuest] == pScriptData[offset + 1])
                            {
                                nScriptState = 0;
                            }
                            nScriptOffset += Script_Skip(pScriptData[offset], 0);
                        }
                    }
                    LOOP_MARK =true;
                    break;
                case 4: //4 Quest : state change
                    Script_QuestStateChange(pScriptData, offset);
                    nScriptOffset += Script_Skip(nScriptCode, 0);
                    LOOP_MARK =true;
                    break;
                case 5: // Script_QuestRegist
                    Script_QuestRegist(pScriptData, offset);
                    nScriptOffset += Script_Skip(nScriptCode, 0);
                    LOOP_MARK =true;
                    break;
                case 6: //6 Item / Ely / EXP: type, index, count
                    // The first argument selects 0 item, 1 Ely, 2 EXP. For items, type 3 or less
                    // goes to tab 0, 4 and 5 to tab 1, and higher types to tab 2. Tab 0 never
                    // tries Item_AddExist.
                    if (pScriptData[offset] == 0)
                    {
                        offset++;
                        if (pScriptData[offset] <= 3)
                        {
                            x = 0;
                        } else if (pScriptData[offset] <= 5)
                        {
                            x = 1;
                        } else {
                            x = 2;
                        }
                        if (x != 0)
                        {
                            x = Item.Item_AddExist(x, pScriptData[offset], pScriptData[offset + 1], pScriptData[offset + 2]);
                        }
                        if (x < 48)
                        {
                            x = Item.Item_AddNew(x, pScriptData[offset], pScriptData[offset + 1], pScriptData[offset + 2], 0);
                        }
                        // A result of 48 or 254 shows string 106 after the item name, plays sound
                        // 21 and ends the script. The break leaves the switch before nScriptOffset
                        // advances.
                        if (x == 48 || x == 254)
                        {
                            Item.Item_setGetItemName(pScriptData[offset + 1], pScriptData[offset]);
                            CLayerUI_pString[CLayerUI_nStrItem] += cGame.m_pMenu.m_pStr[106];
                            Layer_setPopupMessage2(174, 40);
                            SoundPlayer.Sound_setNextSound(21);
                            Layer_EndScript();
                            LOOP_MARK =false;
                            break;
                        }
                    } else if (pScriptData[offset] == 1)
                    {
                        // For Ely and EXP the amount is an int read three bytes past the type
                        // byte.
                        offset += 3;
                        Status.m_nEly += Util.File_readInt(pScriptData, offset);
                        Item.Item_setGetItemName(Util.File_readInt(pScriptData, offset), 20);
                    } else if (pScriptData[offset] == 2) {
                        offset += 3;
                        // When Status_getExp returns true, the level-up flag is set, sprite 27
                        // restarts, and two effects play at the hero, the second 14 pixels higher.
                        if (m_pStatus.Status_getExp(Util.File_readInt(pScriptData, offset)))
                        {
                            Hero pHero = s_hero;
                            s_isLevelUp = true;
                            s_Sprite[27].setAction(0);
                            cActor.Object_createEffect(m_pHero.pSprEffect, 7, 2, -1, 3, pHero.nX, pHero.nY, 0);
                            cActor.Object_createEffect(m_pHero.pSprEffect, 7, 3, -1, 3, pHero.nX, pHero.nY - 14, 0);
                        }
                        x = Util.File_readInt(pScriptData, offset);
                        // Item.isUseDoubleEXP doubles only the displayed figure; Status_getExp
                        // above receives the raw amount.
                        Item.Item_setGetItemName((Item.isUseDoubleEXP ? 2 : 1) * x, 21);
                    }
                    nScriptOffset += Script_Skip(nScriptCode, 0);
                    LOOP_MARK =true;
                    break;
                case 7: //7 Dialog: name, text
                    if (nScriptState == 0)
                    {
                        x = pScriptData[offset++];
                        // A face equal to nFaceNum keeps the loaded image. Values of 67 and up
                        // collapse to 67. From 61 a five-entry table applies, so 62 gives 6.
                        // Values 48 to 60 cycle through 45, 46 and 47, so 50 gives (2 % 3) + 45 =
                        // 47.
                        if (x != 255 && x != nFaceNum)
                        {
                            nFaceNum = x;
                            if (x >= 67)
                            {
                                nFaceNum = 67;
                            } else if (x >= 61)
                            {
                                int nFace[] = new int[5];
                                nFace[0] = 1;
                                nFace[1] = 6;
                                nFace[2] = 5;
                                nFace[3] = 9;
                                nFace[4] = 7;
                                nFaceNum = nFace[x - 61];
                            } else if (x >= 48)
                            {
                                nFaceNum = (x - 48) % 3 + 45;
                            }
                            // If no formatted number is returned, no face image is loaded.
                            if (Util.stringFormat(nFaceNum) != null)
                            {

                                String string = "npc_face" + Util.stringFormat(nFaceNum) + ".bm";
                                pImgFace = Image_createImagePal(string, 1);
                            } else {
                                pImgFace = null;
                            }
                        }
                        nScriptStr = pScriptData[offset++];
                        pScriptStr = pScriptString[nScriptStr];
                        // The text is wrapped to LCDW - 24 and its line offsets are left in
                        // m_pMenu.nOffset. A page holds two lines, so 5 lines give nScriptStrPage
                        // 2 as the last page index.
                        nScriptStrMaxLines = String_getLine(pScriptStr, cGame.m_pMenu.nOffset, 0, LCDW - 24, 32, 16);
                        nScriptStrPage = (nScriptStrMaxLines - 1) / 2;
                        nScriptStrLine = 0;
                        // The name index comes from the raw byte x, not from the mapped face.
                        nScriptStrName = x - 1;
                        nScriptState = 1;
                        nStrCount = 1;
                        nScriptBack = 59;
                        nScriptOffset += Script_Skip(nScriptCode, 0);
                        cGame.m_pMenu.bRefresh = true;
                        TSystem.setCurScreen(3);
                    } else
                    {
                        if (nScriptStrPage != 0)
                        {
                            int nLen = nScriptStrLine * 4 + 4;
                            if ((nLen >> 1) > nScriptStrMaxLines)
                            {
                                x = nLen - 1;
                                x = cGame.m_pMenu.nOffset[x - 2];
                            } else
                            {
                                x = nLen - 1;
                                x = cGame.m_pMenu.nOffset[x];
                            }
                            // x becomes the number of characters from the text start to the page
                            // end, which is the limit for the typing effect.
                            x -= cGame.m_pMenu.nOffset[0];
                        } else
                        {
                            x = pScriptStr.length();
                        }
                        // One character appears per frame; confirm before the end shows the whole
                        // page at once.
                        nStrCount++;
                        if (nStrCount > x)
                        {
                            nStrCount = x;
                            script_dialog_drawIcon = true;
                            // Confirm turns the page. On the last page, confirm, or a following
                            // question (9) or menu (20), ends the dialog.
                            if (nScriptStrPage != nScriptStrLine)
                            {
                                if (TSystem.IsKeyRelease(0x100020)) {
                                    nScriptStrLine++;
                                }
                            } else if (TSystem.IsKeyRelease(0x100020) || pScriptData[offset] == 9 || pScriptData[offset] == 20)
                            {
                                offset = nScriptOffset;
                                // Before a question or menu, the text and face are kept so they
                                // show alongside the choices.
                                if (pScriptData[offset] != 9 && pScriptData[offset] != 20)
                                {
                                    nScriptBack = nFaceNum = nStrCount = 0;
                                    nScriptStrName = -1;
                                    pScriptStr = null;
                                    if (pImgFace != null)
                                    {
                                        pImgFace.destroy();
                                        pImgFace = null;
                                    }
                                }
                                nScriptState = 0;
                                LOOP_MARK =true;
                            }
                        } else
                        {
                            if (TSystem.IsKeyRelease(0x100020)) {
                                nStrCount = x;
                            }
                            script_dialog_drawIcon = false;
                        }
                    }
                    break;
                case 8: //8 PopupMessage
                    if (nScriptState == 0)
                    {
                        nScriptState = 1;
                        // The pre-increment steps over one argument byte before the string index.
                        nStrOffset = pScriptData[++offset];
                        pScriptStr = pScriptString[nStrOffset];
                        nStrCount = pScriptStr.length();
                        nScriptOffset += Script_Skip(nScriptCode, 0);
                        nScriptCount = 0;
                        // Quest state 4 or more plays sound 28 and reports the quest's achievement
                        // if getQQAchIDinTask finds one; states 0 and 3 play sound 25.
                        if (CScript_pQuestState[nScriptQuest] >= 4) {
                            SoundPlayer.Sound_setNextSound(28);
                            tAchiID = getQQAchIDinTask(nScriptQuest);
                            if (tAchiID >= 0) {
                                MainActivity.updateAchievement(tAchiID);
                            }
                        } else if (CScript_pQuestState[nScriptQuest] == 0 || CScript_pQuestState[nScriptQuest] == 3)
                        {
                            SoundPlayer.Sound_setNextSound(25);
                        }
                        TSystem.setCurScreen(1);
                    } else
                    {
                        // With an achievement, isShowAchievement is raised after 15 frames and
                        // keys count only after 25, so a press cannot close the popup earlier.
                        // Without one, any key or more than 50 frames ends it.
                        if (CScript_pQuestState[nScriptQuest] >= 4 && getQQAchIDinTask(nScriptQuest) >= 0) {
                            nScriptCount++;
                            if (nScriptCount > 15) {
                                isShowAchievement = true;
                                if (nScriptCount > 25) {
                                    if (TSystem.IsAnyKeyPressed() || ++nScriptCount > 50) {
                                        nScriptState = 0;
                                        pScriptStr = null;
                                        TSystem.clearAllKey();
                                        LOOP_MARK =true;
                                        isShowAchievement = false;
                                    }
                                }
                            }
                        } else if (TSystem.IsAnyKeyPressed() || ++nScriptCount > 50)
                        {
                            nScriptState = 0;
                            pScriptStr = null;
                            TSystem.clearAllKey();
                            LOOP_MARK =true;
                        }
                    }
                    break;
                case 9: //9 Dialog: Question
                	
                    if (nScriptState == 0)
                    {
                        nScriptState = 1;
                        // A question has two answers in m_pMenu.nMenu6, toggled by (n + 1) & 1.
                        nScriptMenu = 2;
                        nStrOffset = pScriptData[offset];
                        Menu m_pMenu = cGame.m_pMenu;

                        cGame.m_pMenu.nMenu6 = 0;
                        m_pMenu.nMenu5 = 0;
                        // Only the opcode is consumed now; Script_Skip(nScriptCode, 1) steps over
                        // the rest when an answer is given.
                        nScriptOffset++;
                        // Input is ignored for 10 frames, so the key that closed the dialog cannot
                        // also answer.
                        nScriptCount = 10;
                        break;
                    }                    
                    if (nScriptCount > 0)
                    {
                        nScriptCount--;
                        return key;
                    }
                    if (TSystem.IsKeyRelease(0x10004)  || TSystem.IsKeyRelease(0x20100))
                    {
                        cGame.m_pMenu.nMenu6 = (cGame.m_pMenu.nMenu6 + 1) & 1;
                    }  else if (TSystem.IsKeyRelease(0x100020)){
                        nScriptState = 0;
                        nStrOffset = 0;
                        nScriptMenu = 0;
                        nScriptOffset += Script_Skip(nScriptCode, 1);
                        nScriptBack = nFaceNum = nStrCount = 0;
                        pScriptStr = null;
                        
                        if (pImgFace != null)
                        {
                            pImgFace.destroy();
                            pImgFace = null;
                        }                                                
                        // Answer 0 sets the quest state to 2 and checks completion at once. Any
                        // other answer sets state 1.
                        if (cGame.m_pMenu.nMenu6 == 0)
                        {                           
                            CScript_pQuestState[nScriptQuest] = 2;
                            Item quest = pQuest[nScriptQuest];
                            if (quest.m_nQuest == 0)
                            {
                                // count the quest's condition item in the inventory
                                for (i = 0; i < 3; i++) {
                                    for (x = 0; x < 48; x++) {
                                        if (Status.m_pItem[i][x].m_nType == quest.m_nConditionItem.m_nType
                                                && Status.m_pItem[i][x].m_nIndex == quest.m_nConditionItem.m_nIndex) {
                                            x = Status.m_pItem[i][x].m_nNum;
                                            // Setting i = 10 ends the outer loop as well, and x
                                            // then holds the item count instead of a slot index.
                                            i = 10;
                                            break;
                                        }
                                    }
                                }
                                if (i == 4 && x == 48)
                                {
                                    x = 0;
                                }
                            } else
                            {
                                // Quests with a nonzero m_nQuest are checked with a count of 0.
                                x = 0;
                            }
                            Status.Status_checkQuestComplete(quest.m_nQuest, quest.m_nConditionItem.m_nType, quest.m_nConditionItem.m_nIndex, x);
                        } else
                        {
                            CScript_pQuestState[nScriptQuest] = 1;
                        }
                        LOOP_MARK =true;
                    }  else if (TSystem.IsKeyRelease(32768)){
                        nScriptState = 0;
                        nStrOffset = 0;
                        nScriptMenu = 0;
                        nScriptOffset += Script_Skip(nScriptCode, 1);
                        nScriptBack = nFaceNum = nStrCount = 0;
                        pScriptStr = null;

                        if (pImgFace != null)
                        {
                            pImgFace.destroy();
                            pImgFace = null;
                        }
                        CScript_pQuestState[nScriptQuest] = 1;
                        LOOP_MARK =true;
                    }                                  
                    TSystem.setCurScreen(5);
                    break;
                case 10:
                    nScriptOffset += Script_Skip(nScriptCode, 0);
                    LOOP_MARK =true;
                    break;
                case 11: //11 Screen effect: state
                    if (nScriptState == 0)
                    {
                        // The state is the argument + 9. Arguments 1 and 2 give 10 and 11, a wipe
                        // moving 39 pixels per frame until past LCDW + 39. Arguments 3 and 4 give
                        // 12 and 13, lasting 8 frames. Argument 5 gives 14.
                        nScriptState = pScriptData[offset] - 1 + 10;
                        nScriptCount = 0;
                        nStrCount = 0;
                        nScriptOffset += Script_Skip(nScriptCode, 0);
                    } else if (nScriptState <= 11)
                    {
                        nScriptCount += 39;
                        if (nScriptCount > LCDW + 39)
                        {
                            LOOP_MARK =true;
                        }
                    } else if (nScriptState <= 13)
                    {
                        nScriptCount++;
                        if (nScriptCount > 8)
                        {
                            LOOP_MARK =true;
                        }
                    } else if (nScriptState == 14)
                    {
                        // State 14 runs 24 frames. Frame 1 stores the layer-9 animation-7 object's
                        // position in nMenu1 and nMenu2. Frames 12 to 17 show thunder00 to
                        // thunder05 with vibration. Frame 18 applies the same changes as the skip
                        // path.
                        nScriptCount++;
                        if (nScriptCount > 24)
                        {
                            LOOP_MARK =true;
                        }
                        if (nScriptCount == 1)
                        {
                            x = getLayerIndex(9);
                            for (i = 0; i < nLayerMobObj[x]; i++)
                            {
                                if (pLayerMobObj[x][i].nAni == 7)
                                {
                                    cGame.m_pMenu.nMenu1 = pLayerMobObj[x][i].nX;
                                    cGame.m_pMenu.nMenu2 = pLayerMobObj[x][i].nY;
                                    break;
                                }
                            }
                        } else if (nScriptCount >= 12 && nScriptCount <= 18)
                        {
                            // The previous image is released before the next one loads; at frame
                            // 18 none is left.
                            if (CScript_pImg != null)
                            {
                                CScript_pImg.destroy();
                                CScript_pImg = null;
                            }
                            if (nScriptCount == 18)
                            {
                                x = getLayerIndex(9);
                                for (i = 0; i < nLayerMobObj[x]; i++)
                                {
                                    if (pLayerMobObj[x][i].nAni == 7)
                                    {
                                        pLayerMobObj[x][i].Object_setAni(0);
                                        dy = pLayerMobObj[x][i].nY;
                                        if (nMapCurr == 61 || nMapCurr == 68)
                                        {
                                            dy += 16;
                                        }
                                        Map_setTileAttr(pLayerMobObj[x][i].nX, dy, 51);
                                        break;
                                    }
                                }
                                x = getLayerIndex(5);
                                pLayerMobObj[x][0].nX = -100;
                                for (Status.m_nMemorium--, i = 0; i < 48; i++) {
                                    if (Status.m_pItem[1][i].m_nType == 4 && Status.m_pItem[1][i].m_nIndex == 46
                                            && --Status.m_pItem[1][i].m_nNum == 0)
                                    {
                                        Item.Item_sortItem(1, i);
                                        break;
                                    }
                                }
                                checkWarpState(nMapCurr);
                            } else
                            {
                                int temp = nScriptCount - 12;
                                String string1 = "thunder0" + temp + ".bm";
                                CScript_pImg = Image_createImage(string1);
                                SoundPlayer.Sound_setNextVibrate(3);
                            }
                        }
                    }
                    
                    // When the effect finishes, the state is reset and the speed is restored from
                    // m_nOption[4].
                    if (LOOP_MARK )
                    {
                        nScriptState = 0;
                        nScriptCount = 0;
                        Util.Util_setSpeed(m_nOption[4]);
                    }
                    break;
                case 12://12 Counter: frames
                    if (nScriptState == 0)
                    {
                        // The frame count is a signed byte; values over 127 read negative, and the
                        // wait ends on the next frame.
                        nScriptCount = pScriptData[offset++];
                        nScriptState = 1;
                        nScriptOffset += Script_Skip(nScriptCode, 0);
                    } else
                    {
                        if (--nScriptCount <= 0)
                        {
                            nScriptCount = 0;
                            nScriptState = 0;
                            LOOP_MARK =true;
                        }
                    }
                    break;
                case 13://13 Animation Object(NPC): sprite, ani, direction, x, y
                    x = pScriptData[offset];
                    // The effect type is the animation byte + 50, which command 14 matches by
                    // adding 50 to its argument.
                    cActor.Object_createEffect(pSpr[CLayerSprite_nSpr[x]], CLayerSprite_pPal[x], pScriptData[offset + 2], -1, pScriptData[offset + 1] + 50, Util.File_readShort(pScriptData, offset + 3), Util.File_readShort(pScriptData, offset + 5), 1);
                    nScriptOffset += Script_Skip(nScriptCode, 0);
                    break;
                case 14://14 Animation Object(NPC) Remove: type
                    // Only the first effect with a matching type, in the list starting at
                    // pEffect[1], is released.
                    cActor pObj = pEffect[1];
                    x = pScriptData[offset] + 50;
                    do {
                        if (pObj.nType == x)
                        {
                            cActor.Object_ReleaseEffect(pObj, 1);
                            pObj = null;
                        } else
                        {
                            pObj = pObj.pNextObj;
                            continue;
                        }
                    } while (pObj != null);
                    nScriptOffset += Script_Skip(nScriptCode, 0);
                    break;
                case 15://15 Walk Hero To: x
                    if (nScriptState == 0)
                    {
                        nScriptState = 1;
                        // Both nScriptOffset and offset now point at the 2-byte target x, so later
                        // frames read it without refetching.
                        nScriptOffset += 2;
                        offset++;
                    }
                    int nPosition = Util.File_readShort(pScriptData, offset);
                    x = s_hero.nX - nPosition;
                    // The walk stops within 4 pixels of the target. Until then, key code 19 is
                    // returned while the hero's nX is smaller than the target, and 18 otherwise.
                    if (Util.ABS(x) < 4)
                    {
                        nScriptState = 0;
                        nScriptOffset += Script_Skip(nScriptCode, 2);
                        break;
                    }
                    if (x < 0)
                    {
                        key = getKeyCode(19);
                        break;
                    }
                    {
                        key = getKeyCode(18);
                        break;
                    }
                case 16://16 Simulating Key Input: keys
                    if (nScriptState == 0)
                    {
                        // The key applies for this frame only. The state stays 0, so the next
                        // frame reads the next command.
                        key = pScriptData[offset++];
                        key = getKeyCode(key);
                        nScriptOffset += Script_Skip(nScriptCode, 0);
                    }
                    break;
                case 17:
                    nScriptOffset += Script_Skip(nScriptCode, 0);
                    LOOP_MARK =true;
                    break;
                case 18:
                    nScriptOffset += Script_Skip(nScriptCode, 0);
                    LOOP_MARK =true;
                    break;
                case 19://19 Script End
                    checkQuestIcon(true);
                    if (nMapCurr == 1)
                    {
                        if (nScript == 64)
                        {
                            x = getLayerIndex(5);
                            pLayerMobObj[x][4].nType = 66;
                        }
                        // nTemp keeps CreateTutorialPortal from running twice for the same script
                        // on map 1. Scripts 61 and 63 also need quest state 5.
                        if (nScript != nTemp)
                        {
                            if (nScript == 60 || nScript == 64)
                            {
                                nTemp = nScript;
                                CreateTutorialPortal();
                            } else if ((nScript == 61 || nScript == 63) && CScript_pQuestState[nScriptQuest] == 5)
                            {
                                nTemp = nScript;
                                CreateTutorialPortal();
                            }
                        }
                    }
                    // Scripts 68, 70, 74 and 76 also set nMapCurr to 255. Those, and scripts 121
                    // to 126, set nPortalNext to 55.
                    if (nScript == 68)
                    {
                        nMapCurr = 255;
                        nMapNext = 122;
                    } else if (nScript == 70)
                    {
                        nMapCurr = 255;
                        nMapNext = 123;
                    } else if (nScript == 74)
                    {
                        nMapCurr = 255;
                        nMapNext = 125;
                    } else if (nScript == 76)
                    {
                        nMapCurr = 255;
                        nMapNext = 127;
                    } else if (nScript == 121)
                    {
                        nMapNext = 23;
                    } else if (nScript == 122)
                    {
                        nMapNext = 124;
                    } else if (nScript == 123)
                    {
                        nMapNext = 61;
                    } else if (nScript == 124)
                    {
                        nMapNext = 126;
                    } else if (nScript == 125)
                    {
                        nMapNext = 68;
                    } else if (nScript == 126)
                    {
                        nMapNext = 68;
                        // Script 126 resets quest 101 only when m_nOption[28] is 0.
                        if (m_nOption[28] == 0)
                        {
                            CScript_pQuestState[101] = 0;
                            CScript_pQuestArray[101] = 1;
                        }
                    }
                    if (nMapCurr == 255 || (nScript >= 121 && nScript <= 126))
                    {
                        nPortalNext = 55;
                    }
                    Layer_EndScript();
                    break;
                case 20://20 Menu
                    if (nScriptState == 0)
                    {
                        nScriptState = 1;
                        nScriptQuest = pScriptData[offset];
                        // Argument 0 gives a two-entry menu with strings from 70; argument 1 gives
                        // four entries from 73; other values give four entries from 78.
                        // nScriptQuest holds the raw argument.
                        if (pScriptData[offset] == 0)
                        {
                            nStrOffset = 70;
                            nScriptMenu = 2;
                        } else if (pScriptData[offset] == 1)
                        {
                            nStrOffset = 73;
                            nScriptMenu = 4;
                        } else {
                            nStrOffset = 78;
                            nScriptMenu = 4;
                        }
                        Menu m_pMenu = cGame.m_pMenu;
                        cGame.m_pMenu.nMenu7 = 0;
                        m_pMenu.nMenu6 = 0;
                        nScriptCount = 10;
                        TSystem.setCurScreen(5);
                        break;
                    }
                    if (nScriptState == 1) {
                        if (nScriptCount > 0)
                        {
                            nScriptCount--;
                            return key;
                        }
                        // Both keys wrap the cursor within nScriptMenu entries.
                        if ( TSystem.IsKeyRelease(0x10004))
                        {
                            if (--cGame.m_pMenu.nMenu6 < 0)
                            {
                                cGame.m_pMenu.nMenu6 = nScriptMenu - 1;
                            }
                            break;
                        } else if (TSystem.IsKeyRelease(0x20100)) {
                            if (++cGame.m_pMenu.nMenu6 >= nScriptMenu)
                            {
                                cGame.m_pMenu.nMenu6 = 0;
                            }
                            break;
                        } else if (TSystem.IsKeyRelease(32768))
                        {
                            nScriptBack = 0;
                            if (nStrOffset == 78)
                            {
                            }
                            if (cGame.m_pMenu.nMenu7 > 0)
                            {
                                checkQuestIcon(true);
                            }
                            Layer_EndScript();
                            break;
                        }
                        if ( TSystem.IsKeyRelease(0x100020))
                        {
                            cGame.m_pMenu.resetScroll();
                            // In a two-entry menu the second entry is mapped to 3, so it exits
                            // like the cancel key.
                            if (nScriptMenu == 2 && cGame.m_pMenu.nMenu6 == 1)
                            {
                                cGame.m_pMenu.nMenu6 = 3;
                            }
                            if (cGame.m_pMenu.nMenu6 == 0)
                            {
                                
                                cGame.m_pMenu.nMenu7++;                                

                                nScriptState = 0;
                                nScriptOffset += Script_Skip(nScriptCode, 0);
                                nScriptMenu = 0;
                                // Entry 0 continues the script after the menu and reports
                                // completion with 2, 7 and nScript + 1.
                                Status.Status_checkQuestComplete(2, 7, nScript + 1, 0);
                            } else if (cGame.m_pMenu.nMenu6 == 1)
                            {
                                // Entries 1 and 2 switch nScriptCode to 50 to 53 while
                                // nScriptState stays 1, so later frames go straight to those
                                // handlers. Menu 73 pairs entry 1 with 51 and entry 2 with 50;
                                // menu 78 pairs them with 52 and 53.
                                if (nStrOffset == 73)
                                {
                                    nScriptCode = 51;
                                    cGame.m_pMenu.nMenu1 = 21;
                                    TSystem.setCurScreen(52);
                                } else
                                {
                                    nScriptCode = 52;
                                    cGame.m_pMenu.nMenu1 = 22;
                                    TSystem.setCurScreen(33);
                                }
                                cGame.m_pMenu.bRefresh = true;
                                cGame.m_pMenu.nMenu2 = 1;
                                Menu m_pMenu = cGame.m_pMenu;
                                Menu menu3 = cGame.m_pMenu;
                                cGame.m_pMenu.key13 = 0;
                                menu3.nMenu6 = 0;
                                m_pMenu.nMenu3 = 0;
                                cGame.m_pMenu.Menu_setCursor(2);
                                cGame.m_pMenu.Popup_IconChange(0, 0);
                            } else if (cGame.m_pMenu.nMenu6 == 2)
                            {
                                if (nStrOffset == 73)
                                {
                                    nScriptCode = 50;
                                    cGame.m_pMenu.nMenu1 = 20;
                                    TSystem.setCurScreen(33);
                                } else
                                {
                                    nScriptCode = 53;
                                    cGame.m_pMenu.nMenu1 = 23;
                                    TSystem.setCurScreen(51);
                                }
                                cGame.m_pMenu.bRefresh = true;
                                cGame.m_pMenu.nMenu2 = 1;
                                Menu m_pMenu = cGame.m_pMenu;
                                Menu menu = cGame.m_pMenu;
                                cGame.m_pMenu.key13 = 0;
                                menu.nMenu6 = 0;
                                m_pMenu.nMenu3 = 0;
                                cGame.m_pMenu.Menu_setCursor(2);
                                cGame.m_pMenu.Popup_IconChange(0, 0);
                            } else if (cGame.m_pMenu.nMenu6 == 3) {
                                nScriptBack = 0;
                                if (nStrOffset == 78)
                                {
                                }
                                if (cGame.m_pMenu.nMenu7 > 0)
                                {
                                    checkQuestIcon(true);
                                }
                                Layer_EndScript();
                                break;
                            }
                            // Clearing keys stops the confirm from reaching the next command in
                            // this frame.
                            TSystem.clearAllKey();
                            LOOP_MARK =true;
                        }
                    }
                    break;
                case 21://21 Teleport: x, y
                    s_hero.nX = Util.File_readShort(pScriptData, offset);
                    s_hero.nY = Util.File_readShort(pScriptData, offset + 2);
                    nScriptOffset += Script_Skip(nScriptCode, 0);
                    break;
                case 22://22 Scroll Map: dx, dy, width, height
                    if (nScriptState == 0)
                    {
                        nScriptState = 1;
                        nScriptCount = 0;
                        nScriptOffset++;
                        // dx and dy are signed per-frame steps subtracted from the nLCDM bounds.
                        // Each axis moves only while nScriptCount is below its own frame count;
                        // for example, dx 4 over 10 frames shifts 40 pixels.
                        nScriptDx = pScriptData[offset];
                        nScriptDy = pScriptData[offset + 1];
                        // Scrolls work in pairs. The first sets nScriptLCDState 1 and, in scripts
                        // 66 to 77, counts nScriptLCDCnt up each frame. The second sets state 2,
                        // counts it down, and ends early once it drops below 0.
                        if (nScriptLCDState == 0)
                        {
                            nScriptLCDState = 1;
                            nScriptLCDCnt = 0;
                        } else if (nScriptLCDState == 1)
                        {
                            nScriptLCDState = 2;
                        }
                    }
                    // The scroll is done once both frame counts are reached. The skip uses 1
                    // because the opcode was already consumed.
                    if (nScriptCount >= pScriptData[offset + 2] && nScriptCount >= pScriptData[offset + 3])
                    {
                        nScriptState = 0;
                        nScriptOffset += Script_Skip(nScriptCode, 1);
                        if (nScriptLCDState == 2)
                        {
                            nScriptLCDState = 0;
                            nScriptLCDCnt = 0;
                        }
                        break;
                    }
                    if (nScript >= 66 && nScript <= 77)
                    {
                        if (nScriptLCDState == 1)
                        {
                            nScriptLCDCnt++;
                        } else if (nScriptLCDState == 2)
                        {
                            nScriptLCDCnt--;
                        }
                    }
                    if (nScriptLCDCnt >= 0)
                    {
                        if (nScriptCount < pScriptData[offset + 2])
                        {
                            nLCDMX1 -= nScriptDx;
                            nLCDMX2 -= nScriptDx;
                        }
                        if (nScriptCount < pScriptData[offset + 3])
                        {
                            nLCDMY1 -= nScriptDy;
                            nLCDMY2 -= nScriptDy;
                        }
                    } else {
                        nScriptState = 0;
                        nScriptOffset += Script_Skip(nScriptCode, 1);
                        if (nScriptLCDState == 2) {
                            nScriptLCDState = 0;
                            nScriptLCDCnt = 0;
                        }
                    }
                    nScriptCount++;
                    break;
                case 23://23 IF
                    // A nonzero argument restarts the script from offset 0; zero continues with
                    // the next command.
                    if (pScriptData[offset] != 0) 
                    {
                        nScriptOffset = 0;
                    }else{
                        nScriptOffset += Script_Skip(nScriptCode, 0);
                    }
                    LOOP_MARK =true;
                    break;
                case 24://24 Restart script
                    nScriptOffset = 0;
                    LOOP_MARK =true;
                    break;
                case 50:
                    // The popup handler's result decides whether the loop continues this frame;
                    // keys are cleared either way.
                    LOOP_MARK = cGame.m_pMenu.Popup_procSelling();
                    TSystem.clearAllKey();
                    break;
                case 51:
                    LOOP_MARK = cGame.m_pMenu.Popup_procBuying();
                    TSystem.clearAllKey();
                    break;
                case 52:
                    LOOP_MARK = cGame.m_pMenu.Popup_procSelling();
                    TSystem.clearAllKey();
                    break;
                case 53:
                    LOOP_MARK = cGame.m_pMenu.Popup_procBuying();
                    TSystem.clearAllKey();
                    break;
            }
        }
        while (LOOP_MARK );

        return key;
    }

}
