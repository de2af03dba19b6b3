package com.belromex.game.latale.small;

public class cGame
implements IDef, IASprite, IScript, ILayer, IHero, IRms, IGameState, IKey, ISound, IMenu, StringID, INet, IAnimationID
{
	public static int LCDW;
	public static int LCDH;
	public static AnimationPlayer s_Sprite[];
	public static Hero s_hero;
	public static Pet m_pPet;
	
	static Menu m_pMenu;
	static boolean bPopup;
	static Item pQuest[];
	
	static byte CEffectScreen_pRect[][];
	static int CEffectScreen_nW;
	static int CEffectScreen_nH;
	static int CEffectScreen_nCount;
	static int CEffectScreen_nType;
	static int CEffectScreen_nParam;
	static int CEffectScreen_nPause;
	
	static int nMapCurr;
	static int nMapNext;
	static short nPortalNext;
	
	static boolean bScript;
	static byte m_nOption[] = new byte[64];
	static int nScriptOffset;
	static int nScriptCode;
	static String pScriptStr;
	static int nScriptCount;
	
	static int nQuestTimer;
	static CQuest pQuestTimer;
	
	private long guideShowTime;
	private int guideSubState;
	boolean isClick = false;
	
	void Layer_NewRunScreenEffect() {
	    int nNext = 0;  // 标记是否应该进行状态转换
	    // Types up to 101 add a second increment at 48, so nCount grows by 2 per frame.
	    CEffectScreen_nCount++; // 通用计数器递增

	    if (CEffectScreen_nType <= 101) {
	        CEffectScreen_nCount++; // 再次递增
	        // Odd types jump nCount up to at least nPause. Even types stop at nPause and finish
	        // there. For example, with nPause 10 an even type reaches 12, is clamped to 10, and
	        // ends.
	        if (CEffectScreen_nPause != 0) {
	            if ((CEffectScreen_nType & 1) != 0) { // 奇数类型
	                if (CEffectScreen_nCount < CEffectScreen_nPause) {
	                    CEffectScreen_nCount = CEffectScreen_nPause;
	                }
	            } else { // 偶数类型
	                if (CEffectScreen_nCount > CEffectScreen_nPause) {
	                    CEffectScreen_nCount = CEffectScreen_nPause;
	                    nNext = 1;
	                }
	            }
	        }
	        if (CEffectScreen_nCount > CEffectScreen_nParam) {
	            nNext = 1;
	        }

	    } else if (CEffectScreen_nType <= 105) {
	        // A sweep advances 39 pixels per count. With a width of 240 the edge is reached at
	        // count 7, since 7 * 39 = 273 while 6 * 39 = 234.
	        int i = 39;
	        if (CEffectScreen_nType < 104) { // 以屏幕宽度为界
	            if (CEffectScreen_nCount * i >= LCDW) nNext = 1;
	        } else { // 以屏幕高度为界 (104, 105)
	            if (CEffectScreen_nCount * i >= LCDH) nNext = 1;
	        }
	        // nCount is not reset here, so once the edge is reached nParam rises every frame;
	        // starting from 0 the effect ends 13 frames later, when nParam reaches 14.
	        if (nNext != 0) {
	            CEffectScreen_nParam++;
	            if (CEffectScreen_nParam < 14) {
	                nNext = 0;
	            }
	        }

	    } else if (CEffectScreen_nType <= 107) { // --- 按对角线逐步填充 ---
	        if (CEffectScreen_nCount == 0) {
	            CEffectScreen_pRect[0][0] = 1;
	        } else {
	            int i_loop = 0;
	            int j_loop = 0; 

	            // Find the first unfilled cell in row 0. If row 0 is full, continue down the last
	            // column. The anti-diagonal from that cell is then filled down and to the left.
	            for (i_loop = 0; i_loop < CEffectScreen_nW && CEffectScreen_pRect[0][i_loop] != 0; ++i_loop);

	            if (i_loop == CEffectScreen_nW) {
	                j_loop++;
	                i_loop--;
	                for (; j_loop < CEffectScreen_nH && CEffectScreen_pRect[j_loop][i_loop] != 0; ++j_loop);
	            }
	            

	            // Once the last column is full, nParam counts extra frames; the effect ends when
	            // it passes 8.
	            if (j_loop == CEffectScreen_nH) {
	                CEffectScreen_nParam++;
	                if (CEffectScreen_nParam > 8) {
	                    nNext = 1;
	                }
	            } else if (i_loop < CEffectScreen_nW) { 
	                CEffectScreen_pRect[j_loop][i_loop] = 1;
	                j_loop++;
	                i_loop--;
	                while (i_loop >= 0 && j_loop < CEffectScreen_nH) {
	                    CEffectScreen_pRect[j_loop][i_loop] = 1;
	                    j_loop++;
	                    i_loop--;
	                }
	            }
	        }

	    } else if (CEffectScreen_nType <= 109) { // --- 随机块效果 ---
	        int k_blockCount = 0;
	        int j_row = 0;
	        
	        for (; j_row < CEffectScreen_nH; ++j_row) {      
	            
	            // Clearing the sign bit keeps both remainders non-negative, so the indices stay
	            // inside the grid. The column and row come from the same random number.
	            int nRnd = Util.Util_getRandom() & 0x7FFFFFFF;
	            int i_col = nRnd % CEffectScreen_nW;
	            int r_row = nRnd % CEffectScreen_nH;

	            int current_col_scan = 0;
	            // This scans at most nW cells of the chosen row, wrapping at the right edge. A
	            // full row leaves the cell unfilled.
	            while (current_col_scan < CEffectScreen_nW) {
	                if (CEffectScreen_pRect[r_row][i_col] != 0) {
	                    // 如果当前位置已填充，尝试下一个位置
	                    i_col++;
	                    if (i_col >= CEffectScreen_nW) {
	                        i_col = 0;
	                    }
	                    current_col_scan++;
	                } else {
	                    CEffectScreen_pRect[r_row][i_col] = 1; // 填充
	                    k_blockCount++;
	                    // Up to three cells are filled per frame. The first two fills restart the
	                    // row loop, and the third ends the frame's work.
	                    if (k_blockCount > 2) {
	                        nNext = 1;
	                    } else {
	                        j_row = -1; // 重置外部循环 (j for-loop 会 ++j 变成 0)
	                    }
	                    break; // 跳出内部 while (current_col_scan < CEffectScreen_nW)
	                }
	            } // end while current_col_scan
	            
	            if (nNext != 0) {
	                break; // 跳出外部 for (j_row...)
	            }

	            r_row++;
	            if (r_row >= CEffectScreen_nH) {
	                
	            }
	        } // end for j_row

	        // Fewer than three fills this frame means the grid is nearly full. nCount is zeroed
	        // after every full frame, so the effect ends after 7 frames in a row without three
	        // fills.
	        if (nNext == 0) { 
	            if (CEffectScreen_nCount > 6) {
	                nNext = 1;
	            }
	        } else {
	            nNext = 0; 
	            CEffectScreen_nCount = 0; 
	        }

	    } else if (CEffectScreen_nType == 200) {
	        // While message 8 is shown, a key press closes it only after 5 frames, and it closes
	        // by itself once nScriptCount passes 40. Because of short-circuiting, the count does
	        // not advance on a frame where a key press closes it.
	        if (nScriptCode == 8) { 
	            if (TSystem.IsAnyKeyPressed() && nScriptCount > 5 || ++nScriptCount > 40) {
	                nScriptCode = 0;
	                pScriptStr = null;
	                m_pMenu.bRefresh = true;
	            }
	            return; // 直接返回
	        }

	        if (TSystem.IsKeyRelease(0x20100) || TSystem.IsKeyRelease(0x10004)) { 
	            // Either key toggles nParam between the two options, 0 and 1.
	            CEffectScreen_nParam = (CEffectScreen_nParam + 1) & 0x01;
	        } else if (TSystem.IsKeyRelease(0x100020)) { 
	            if (CEffectScreen_nParam == 0) { 
	                // Leaving maps 97 to 99 drops the quest timer.
	                if (nMapCurr >= 97 && nMapCurr <= 99) {
	                    nQuestTimer = 0;
	                    pQuestTimer = null;
	                }
	                nMapCurr = 200; 

	                // The highest quest slot (3 down to 0) whose quest has m_nRepeat 11 picks the
	                // return map. With none, map 2 is used.
	                if (m_nOption[28] == 0) { 
	                    int i = 3;
	                    while (i >= 0 && pQuest[Status.m_pQuest[i][0].m_nQuestNum].m_nRepeat != 11) {
	                        i--;
	                    }
	                    if (i >= 0) {
	                        if (i == 0) m_nOption[27] = 2;
	                        else if (i == 1) m_nOption[27] = 23;
	                        else if (i == 2) m_nOption[27] = 61;
	                        else if (i == 3) m_nOption[27] = 68;
	                    } else {
	                        m_nOption[27] = 2;
	                    }
	                }
	                if (m_nOption[27] == 0) nMapNext = 2;
	                else nMapNext = m_nOption[27];
	                nPortalNext = 55;
	                Layer_setEffectScreen(100, 0);
	                // Set after the call so the new effect starts from count 6.
	                CEffectScreen_nCount = 6;
	            } else { 
	                int i;
	                // This searches the 48 slots of bag 1 for the type 4, index 43 item. Without
	                // one, popup 231 is shown.
	                for(i=0; i<48; i++) {
	                    if(Status.m_pItem[1][i].m_nType==4 && Status.m_pItem[1][i].m_nIndex==43) break; 
	                }
	                if (i==48) Layer_setPopupMessage(231, false); 
	                else {
	                    Item.Item_usePortion(1, i); 
	                    s_hero.Hero_setState(0);
	                    Layer_setEffectScreen(101, 0); 
	                    CEffectScreen_nCount = 2;
	                    Util.Util_SaveData(); 
	                }
	            }
	        }

	    } else if (CEffectScreen_nType == 201) { 
	        if (nScriptCode == 8) { 
	            if (TSystem.IsAnyKeyPressed() && nScriptCount > 5 || ++nScriptCount > 40) {
	                nScriptCode = 0;
	                pScriptStr = null;
	                Layer_setEffectScreen(0, 0); 
	                switchState(6); 
	            }
	            return;
	        }

	        if (TSystem.IsKeyRelease(0x20100) || TSystem.IsKeyRelease(0x10004)) {
	            CEffectScreen_nParam = (CEffectScreen_nParam + 1) & 0x01;
	        } else if (TSystem.IsKeyRelease(0x100020)) {
	            if (CEffectScreen_nParam == 0) {
	                Util.Util_SaveData();
	                Layer_setPopupMessage(32, false); 
	            }
	        } else if (TSystem.IsKeyRelease(0x8000)) { 
	            Layer_setEffectScreen(0, 0);
	            switchState(6);
	        }
	    } else if (CEffectScreen_nType == 206) { 
	        if (nScriptCode == 8) {
	            if (TSystem.IsAnyKeyPressed() && nScriptCount > 5 || ++nScriptCount > 40) {
	                nScriptCode = 0;
	                pScriptStr = null;
	                Layer_setEffectScreen(0, 0); 
	                switchState(6);
	            }
	            return;
	        }

	        
	        
	        isClick = false;
	        if (TSystem.IsKeyRelease(0x40010)) { 
	            isClick = true;
	            CEffectScreen_nParam = 0;
	        } else if (TSystem.IsKeyRelease(0x80040)) { 
	            isClick = true;
	            CEffectScreen_nParam =1;
	        }

	        if (isClick) {
	            if (CEffectScreen_nParam == 0) { 
	                checkWarpState(nMapCurr);
	                Util.Util_SaveGameData();
	                Layer_setPopupMessage(32, false); 
	            } else { 
	                Layer_setEffectScreen(0, 0);
	                switchState(6);
	            }
	        } else if (TSystem.IsKeyRelease(0x8000)) { 
	            Layer_setEffectScreen(0, 0);
	            switchState(6);
	        }
	        
	        
	    } else if (CEffectScreen_nType == 203) { 
	        if (TSystem.IsKeyRelease(0x10004)) {
	            --CEffectScreen_nParam;
	            // Warp points 0 to 10 are selected with wraparound.
	            if (CEffectScreen_nParam < 0) CEffectScreen_nParam = 10; 
	        } else if (TSystem.IsKeyRelease(0x20100)) {
	            ++CEffectScreen_nParam;
	            if (CEffectScreen_nParam > 10) CEffectScreen_nParam = 0; 
	        } else if (TSystem.IsKeyRelease(0x100020)) {
	            // Only active warp points can be used. When nPause is 0, one item 30 is consumed
	            // first.
	            if (Status.m_nWarpActive[CEffectScreen_nParam] == 1) { 
	                int i;
	                if (CEffectScreen_nPause == 0) { 
	                    for (i = 0; i < 48; i++) {
	                        if (Status.m_pItem[1][i].m_nIndex == 30 && --Status.m_pItem[1][i].m_nNum == 0) {
	                            Item.Item_sortItem(1, i);
	                            break;
	                        }
	                    }
	                }
	                // getRandom(4) << 1 gives 0, 2, 4 or 6, so the type is 103, 105, 107 or 109.
	                // All are odd, so when the wipe finishes the odd branch below loads the new
	                // map's script.
	                CEffectScreen_nType = (Util.getRandom(4) << 1) + 103; 
	                CEffectScreen_nPause = 0;
	                
	                // 根据选中的传送点(CEffectScreen_nParam)获取地图代码
	                int n = getWarpMapCode(CEffectScreen_nParam); 
	                nMapCurr = 0;
	                nMapNext = n & 0xFF; 
	                nPortalNext = 51; 
	                Layer_ChangeLayerState();
	                SoundPlayer.Sound_setNextSound(27);
	                return; 
	            }
	        } else if (TSystem.IsKeyRelease(0x8000)) { 
	            Layer_setEffectScreen(0, 0);
	            if (bPopup) { 
	                switchState(8); 
	                TSystem.setCurScreen(4); 
	            } else {
	                switchState(6); 
	            }
	        }

	    } else if (CEffectScreen_nType == 205) { // --- 引导页选项 ---
	        isClick = false;
	        if (TSystem.IsKeyRelease(0x40010)) { 
	            CEffectScreen_nParam = 0;
	            isClick = true;
	        } else if (TSystem.IsKeyRelease(0x80040)) { 
	            CEffectScreen_nParam = 1;
	            isClick = true;
	        }
	        // Nothing else happens until one of the two option keys is released.
	        if(isClick){
	        	isClick = false;
	        }
	        else{
	        	return;
	        }

	        if (CEffectScreen_nParam == 0) { 
	        	Layer_setEffectScreen(0, 0);
	        	switchState(13);
	        	TSystem.setCurScreen(43);
	            guideSubState = 0;
	            guideShowTime = System.currentTimeMillis();
	            return;
	        }
	        else{
	        	//release res for guide sprite
	        	if (s_Sprite[168] != null) {
	        	    s_Sprite[168].destroy();
	        	    s_Sprite[168] = null;
	        	}
	        	releaseGuideRes();
	            nMapNext = 121; 
	            nPortalNext = 55; 
	        	// 102 plus 0, 2, 4 or 6 gives an even wipe type (102 to 108), so its finish takes
	        	// the even branch and calls Layer_ChangeLayerState.
	        	int i = Util.getRandom(4) << 1;
	            Layer_setEffectScreen(i + 102, 0);
	            switchState(9);
	            return;
	        }

	        

	    }else if (CEffectScreen_nType == 202) { 
	        if (TSystem.IsKeyRelease(0x20100) || TSystem.IsKeyRelease(0x10004)) { 
	            CEffectScreen_nParam = (CEffectScreen_nParam + 1) & 0x01;
	        } else if (TSystem.IsKeyRelease(0x100020)) { 
	            bPopup = true; 
	            m_pMenu.bRefresh = true;
	            m_pMenu.Menu_InitParam();
	            if (CEffectScreen_nParam == 0) m_pMenu.nMenu1 = 4; 
	            else m_pMenu.nMenu1 = 5; 
	            m_pMenu.Menu_setCursor(0);
	            // Keys are cleared before Popup_Proc so the release just handled is not seen again
	            // inside the popup.
	            TSystem.clearAllKey(); 
	            m_pMenu.Popup_Proc(); 

	            m_pMenu.key13 = 0; 
	            if (CEffectScreen_nParam == 0) { 
	                int i;
	                if (m_nOption[28] == 0) { 
	                    for (i = 3; i >= 0; i--) {
	                        if (pQuest[Status.m_pQuest[i][0].m_nQuestNum].m_nRepeat == 11) {
	                            m_pMenu.key13 = i;
	                            break;
	                        } 
	                    } 
	                } else {
	                    i = -1;
	                }
	                if (i < 0) { 
	                    // This is the reverse of the slot-to-map table at 188: map 2, 23, 61, 68
	                    // give slot 0, 1, 2, 3.
	                    if (m_nOption[27] == 2) m_pMenu.key13 = 0;
	                    else if (m_nOption[27] == 23) m_pMenu.key13 = 1;
	                    else if (m_nOption[27] == 61) m_pMenu.key13 = 2;
	                    else if (m_nOption[27] == 68) m_pMenu.key13 = 3;
	                    else m_pMenu.key13 = 0;
	                }
	            }
	            switchState(8);
	            TSystem.setCurScreen(4); 
	            Layer_setEffectScreen(0, 0); 
	        } else if (TSystem.IsKeyRelease(0x408000)) { 
	            Layer_setEffectScreen(0, 0); 
	            switchState(6); 
	        }
	    } else if (CEffectScreen_nType == 207) { 
	        // Values 10 to 19 act as a delay: input is ignored until nParam wraps from 20 back to
	        // 0.
	        if (CEffectScreen_nParam >= 10) { 
	            CEffectScreen_nParam++; 
	            if (CEffectScreen_nParam == 20) CEffectScreen_nParam = 0; 
	            return; 
	        }
	        
	        isClick = false;
	        if (TSystem.IsKeyRelease(0x40010)) {
	            isClick = true;
	            CEffectScreen_nParam = 0; 
	        } else if (TSystem.IsKeyRelease(0x80040)) {
	            isClick = true;
	            CEffectScreen_nParam = 1; 
	        }

	        if (isClick) {
	            // The pet's mob must be told before pMob is cleared at 421.
	            m_pPet.pMob.Object_setState(8);
	            if (CEffectScreen_nParam == 0) { 
	                m_pPet.Pet_ChangePet();
	            }
	            Layer_setEffectScreen(0, 0);
	            switchState(6);
	            m_pPet.pMob = null;
	            return;
	        }

	    } else if (CEffectScreen_nType == 208) { 
	        isClick = false;
	        if (TSystem.IsKeyRelease(0x40010)) { 
	            isClick = true;
	            CEffectScreen_nParam = 0; 
	        } else if (TSystem.IsKeyRelease(0x80040)) { 
	            isClick = true;
	            CEffectScreen_nParam =1;
	        }
	        
	        if(isClick){
	        	if (CEffectScreen_nParam == 0) { 
		            for (int i = 0; i < 48; i++) { 
		                // Bag slots are packed, so the first empty slot ends the search.
		                if (Status.m_pItem[1][i].m_nNum == 0) break; 
		                if (Status.m_pItem[1][i].m_nType == 4 && Status.m_pItem[1][i].m_nIndex == 44) { 
		                    Item.Item_sortItem(1, i); 
		                    SoundPlayer.Sound_setNextSound(6);
		                    break; 
		                } 
		            }
		            // m_nOption[28] is capped at 5.
		            if (m_nOption[28] < 5) m_nOption[28]++; 
		            nMapNext = 2; 
		            nPortalNext = 255;
		            Layer_setEffectScreen((102 + (Util.getRandom(4) << 1)), 0); 
		            switchState(9); 
		            SoundPlayer.Sound_setNextSound(6);
		            return; 
		        } else { 
		            Layer_setEffectScreen(0, 0); 
		            switchState(6);
		        } 
	        }
	        else{
	        	return;
	        }
	          

	    } else if (CEffectScreen_nType == 209) { 
	    	isClick=false;
	    	if (TSystem.IsKeyRelease(0x40010)) {
	    		isClick = true;
	    		CEffectScreen_nParam = 0;
	    	}
	        else if(TSystem.IsKeyRelease(0x80040)) {
	        	isClick = true;
	        	CEffectScreen_nParam = 1;
	        }
	    	if(isClick){
	    		// This restores skill points and each skill's level from its backup, refreshes the
	    		// item counts for tab key13, and clears hotkeys pointing at a skill back at level
	    		// 1. Their icons are at 25 to 39 for hotkeys 0 to 14.
	    		if (CEffectScreen_nParam != 0 && CEffectScreen_nParam == 1) { 
	            	Status.m_nSkillPoint = Status.m_nSkillPointBackup;
	            	int i;
	                for (i = 0; i < 4 ; i++){
	                    for (int j = 0; j < Status.getSkillNum(i); j++) {
	                        Status.m_pSkill[i][j].m_nNum = Status.m_pSkill[i][j].m_nPrt;
	                    }
	                }
	                int j = m_pMenu.key13; 
	                for (i = 0; i < Status.getSkillNum(j); i++){
	                    Item.m_nItemNum[i] = Status.m_pSkill[j][i].m_nNum; 
	                }
	                for (i = 0; i < 15; i++)
	                    if (Status.m_pHotKey[i].m_nType == 6 && 
	                        Status.m_pSkill[Status.m_pHotKey[i].m_nIndex][Status.m_pHotKey[i].m_nNum].m_nNum == 1)
	                    {
	                        Status.m_pHotKey[i].init();
	                        if (Item.m_pImgIcon[(25 + i)]!= null) {
	                            Item.m_pImgIcon[(25 + i)] = null;
	                        }
	                    }		                
	            } 
	            m_pMenu.nMenu2--; 
	            m_pMenu.Menu_setCursor(0); 
	            m_pMenu.nCursor[3] = 0; 
	            m_pMenu.bRefresh = true;
	            Layer_setEffectScreen(0, 0); 
	            switchState(8);
	            TSystem.setCurScreen(4);
	            return;
	    	}else
	    		return;   
	       
	    } else if (CEffectScreen_nType == 210) { 
	        isClick =  false;
	    	if (TSystem.IsKeyRelease(0x40010)) {
	    		isClick= true;
	            CEffectScreen_nParam = 0;
	            m_pMenu.scrollCurrent = m_pMenu.getPreviousScroll();
	            m_pMenu.Popup_IconChange(m_pMenu.key13, m_pMenu.scrollCurrent * 24);
	        } else if (TSystem.IsKeyRelease(0x80040)) {
	        	isClick=true;
	            CEffectScreen_nParam = 1; 
	        }
	        
	        if(isClick){
	        	isClick = false; //Reset for next check
	        	if (CEffectScreen_nParam == 0) { 
		            Status.Status_checkQuestItem(m_pMenu.key13, m_pMenu.nMenu3, 0); 
		            Item.Item_sortItem(m_pMenu.key13, m_pMenu.nMenu3); 		            
		            m_pMenu.nMenu2 = 0; 
		            m_pMenu.nMenu5 = 0; 
		            m_pMenu.nMenu7 = 0; 
		            m_pMenu.Menu_restoreCursor();
		            TSystem.setCurScreen(9);
		        } else if (CEffectScreen_nParam == 1) {
		            m_pMenu.nMenu2 = 5; 
		            m_pMenu.nMenu7 = 0; 
		            m_pMenu.Menu_backupCursor(); 
		            m_pMenu.isDrawEasyButton = true;
		            TSystem.setCurScreen(54);
		        }
	        		Layer_setEffectScreen(0, 0); 
		        switchState(8);
		            
	        }
	        
	            
	    }

	    // --- 统一处理状态转换 ---
	    if (nNext != 0) { // 如果需要进行状态转换
	        // Even types restore the hero or change layer. Odd types either open prompt 205 on map
	        // 1 or load the map's script.
	        if ((CEffectScreen_nType & 1) == 0) { // 偶数类型
	            if (s_hero.nState == 24) { 
	                if (CEffectScreen_nPause == 0) {
	                    s_hero.Hero_setState(0);
	                    Layer_ChangeLayerState(); 
	                } else {
	                    // When the hero is in state 24 and a pause is set, dialog 200 is shown
	                    // instead of changing layer.
	                    Layer_setEffectScreen(200, 10); 
	                    TSystem.setCurScreen(5);
	                }
	            } else { 
	                if (bScript) { 
	                    bScript = false;
	                    nScriptCode = 0;
	                    nScriptOffset = 10; 
	                    Layer_ReleaseScript();
	                    if (nMapCurr == 121) { 
	                        nMapCurr = 1;     
	                        nMapNext = 2;
	                    }
	                }
	                Layer_ChangeLayerState(); 
	            }
	        } else { // 奇数类型
	            if (nMapCurr == 1) { 
	                Layer_setEffectScreen(205, 0); 
	            } else { 
	                if (nScriptCode == 8) {
	                    // Starting at 30, the message closes itself after 11 frames, or at once on
	                    // any key since 30 is above 5.
	                    nScriptCount = 30; 
	                    Layer_setEffectScreen(201, 0); 
	                    return; 
	                }
	                CEffectScreen_nType = 0; // 重置当前效果类型
	                Layer_LoadScript(nMapCurr, false); // 加载地图脚本
	            }
	        }
	        // This reset runs after any new effect was chosen above, so that effect starts with
	        // pause, param and count at zero; the arguments passed to Layer_setEffectScreen at 551
	        // and 569 do not survive it. Only the return at 574 skips it.
	        CEffectScreen_nPause = 0;
	        CEffectScreen_nParam = 0;
	        CEffectScreen_nCount = 0; 
	    }
	}
}
