package com.belromex.game.latale.large;

public class Menu implements IDef, ILayer, IGameState, IHero,
		ISound, IScript, INet, IRms, StringID, IASprite,
		IAnimationID, IKey, IMenu {
	private static int NONE = 0;
	private static int HCENTER = 1;
    int key13;
    int nMenu1, nMenu2, nMenu3, nMenu5, nMenu7;

    String[] m_pStr;
    ASprite m_pSprMain;
    int m_pPal;

	int menuX, menuY;
	int[] nOffset;

	void Popup_drawInfoBoxTxt(int x, int y) {
		int nType = 0, nIndex = 0;
		int row = 0;
		switch (nMenu1) {
		case 1:
			row = 1;
			nType = Status.m_pEquipItem[nMenu3].m_nType;
			nIndex = Status.m_pEquipItem[nMenu3].m_nIndex;
			break;

		case 2:
		case 20:
		case 22:
			row = 1;
			nType = Status.m_pItem[key13][nMenu3].m_nType;
			nIndex = Status.m_pItem[key13][nMenu3].m_nIndex;
			break;

		case 3:
			row = 3;
			// For these menus key13 and nMenu3 are used directly as the type and the index, not as
			// positions in an inventory.
			nType = key13;
			nIndex = nMenu3;
			break;
		case 4:
			row = 2;
			nType = key13;
			nIndex = nMenu3;
			break;
		case 14:
			row = 1;
			// The modulo folds nMenu3 into one page of 24 entries in the second block of
			// m_nItemNum. For example, nMenu3 = 30 reads entry 30. That entry then indexes bag 0.
			nIndex = Item.m_nItemNum[(nMenu3 % 24) + 24];
			nType = Status.m_pItem[0][nIndex].m_nType;
			nIndex = Status.m_pItem[0][nIndex].m_nIndex;
			break;
		case 21:
			row = 1;
			nType = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nType;
			nIndex = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nIndex;
			break;
		case 23:
			row = 1;
			nType = Status.m_pSaveItem[0][nMenu3].m_nType;
			nIndex = Status.m_pSaveItem[0][nMenu3].m_nIndex;
			break;

		}

		Popup_drawString(nType, nIndex, x - 74, y - 67, 0, row, true);
		Popup_drawString(nType, nIndex, x - 72, y - 45, nMenu3, row, false);
	}
    
    /**
     * Pages text in the big font, filling offsetArray with line start offsets.
     */
    static int String_getLine(String str, int[] offsetArray, int offset, int width, int height,int dy)
	{
		return cGame.String_getPage(str,offsetArray,offset,width,height,dy,cGame.PIC_FONT_BIG);
	}
    
    void Popup_drawNewInfoBoxTxt(int x, int y) {
        int nType = 0, nIndex = 0;
        int row = 0;
        switch (nMenu1) {
        case 1:
            row = 1;
            nType = Status.m_pEquipItem[nMenu3].m_nType;
            nIndex = Status.m_pEquipItem[nMenu3].m_nIndex;
            break;

        case 2:
        case 20:
        case 22:
            row = 1;
            nType = Status.m_pItem[key13][nMenu3].m_nType;
            nIndex = Status.m_pItem[key13][nMenu3].m_nIndex;
            break;

        case 3:
            row = 3;
            nType = key13;
            nIndex = nMenu3;
            break;
        case 4:
            row = 2;
            nType = key13;
            nIndex = nMenu3;
            break;
        case 14:
            row = 1;
            nIndex = Item.m_nItemNum[(nMenu3 % 24) + 24];
            nType = Status.m_pItem[0][nIndex].m_nType;
            nIndex = Status.m_pItem[0][nIndex].m_nIndex;
            break;
        case 21:
            row = 1;
            nType = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nType;
            nIndex = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nIndex;
            break;
        case 23:
            row = 1;
            nType = Status.m_pSaveItem[0][nMenu3].m_nType;
            nIndex = Status.m_pSaveItem[0][nMenu3].m_nIndex;
            break;

        }

        Popup_drawNewString(nType, nIndex, x + 85, y, 0, row, true);
        Popup_drawNewString(nType, nIndex, x, y + 42, nMenu3, row, false);
    }

	/**
	 * Each hot-key group holds five consecutive slots, so nKey13 must be 1 or more. For example,
	 * nKey13 = 2 scans slots 5 to 9. A match needs the same type, m_nIndex equal to nKey13, and
	 * m_nNum equal to nMenu3.
	 */
	boolean isHotKeyRegisted(int nType, int nKey13, int nMenu3) {
		int index = (nKey13 - 1) * 5;
		for (int i = 0; i < 5; i++)
			if ((Status.m_pHotKey[i + index].m_nType == nType)
					&& (Status.m_pHotKey[i + index].m_nIndex == nKey13)
					&& (Status.m_pHotKey[i + index].m_nNum == nMenu3))
				return true;
		return false;
	}

	static void Popup_drawCoolTime(int x, int y, int index, int skillCount,
			boolean isSkillTab) {
		int r = 27;
		int endAngle = 360;
		int[] di = { 0, 0, 12, 20 };
		boolean isDraw = false;
		index = (index - 1);
		// After the decrement, index is the zero-based group. n picks the slot in that group, five
		// slots per group, so skillCount is the position inside the group.
		int n = skillCount + index * 5;
		if (isSkillTab) {
			if (Status.m_pSkillCoolTime[Status.m_pHotKey[n].m_nIndex - 1][Status.m_pHotKey[n].m_nNum] != 0) {
				Item sk = Status.m_pSkill[(index + 1)][Status.m_pHotKey[n].m_nNum];
				int time = cGame.pSkillA[(di[index + 1] + Status.m_pHotKey[n].m_nNum)].m_nStat1[sk.m_nNum - 2][3];
				int frame = Status.m_pSkillCoolTime[(Status.m_pHotKey[n].m_nIndex - 1)][Status.m_pHotKey[n].m_nNum]
						* 8 / time;
				// The multiplication comes before the division so small remainders keep their
				// precision. With 15 left of a time of 60, 15 * 360 / 60 gives 90 degrees, where
				// 15 / 60 * 360 would give 0.
				endAngle = (Status.m_pSkillCoolTime[(Status.m_pHotKey[n].m_nIndex - 1)][Status.m_pHotKey[n].m_nNum]
						* endAngle / time);
				isDraw = true;
			}
		} else {
			int t1;
			if (Status.m_pItem[(Status.m_pHotKey[n].m_nIndex)][(Status.m_pHotKey[n].m_nNum)].m_nType == 4) {
				t1 = Status.m_pItem[(Status.m_pHotKey[n].m_nIndex)][(Status.m_pHotKey[n].m_nNum)].m_nIndex;
				if (t1 != 30) {
					// Potion cooldown is measured against 60. A value of 30 sweeps 180 degrees.
					endAngle = (Status.m_nPortionCoolTime * endAngle / 60);
					isDraw = true;
				}
				// On maps 102 to 111, items 30 to 32 always show a fixed 19-degree arc. This
				// overrides any potion angle set above.
				if (cGame.nMapCurr >= 102
						&& cGame.nMapCurr <= 111
						&& t1 >= 30
						&& t1 <= 32) {
					endAngle = 19;
					isDraw = true;
				}
			} else if (Status.m_pItem[(Status.m_pHotKey[n].m_nIndex)][(Status.m_pHotKey[n].m_nNum)].m_nType == 5) {
				t1 = Status.m_pItem[(Status.m_pHotKey[n].m_nIndex)][(Status.m_pHotKey[n].m_nNum)].m_nIndex;
				t1 = cGame.pItemFood[t1].m_nEffect;
				if (cGame.CLayerUI_nBuf[t1][1] > 0) {
					// Food buffer time is measured against 1000. A value of 250 sweeps 90 degrees.
					endAngle = (cGame.CLayerUI_nBuf[t1][1] * endAngle / 1000);
					isDraw = true;
				}
			}
		}
		if (isDraw)
			cGame.fillArcAlpha(x, y, r, endAngle, 27 + 12, 0, 27, 3);
	}
    
    void Popup_drawBoxOpenMenu()
	{
		int x = menuX;
		int y = menuY;
		// 211 draws the option list. The next branch handles every other value up to 214, and 212
		// to 214 map n to 0 to 2.
		if (nMenu2 == 211) {
			cGame.Sprite_drawSprite(m_pSprMain, m_pPal,95,0,x,y);
			cGame.Sprite_drawSprite(m_pSprMain, m_pPal,77,0,x + 5,y + 4 + nMenu5 * 18);
			// title with a one-pixel white outline
			cGame.s_g.setColor(255,255,255);
			drawString(m_pStr[352], x - 76-1,y - 57,NONE);
			drawString(m_pStr[352], x - 76+1,y - 57,NONE);
			drawString(m_pStr[352], x - 76,y - 57-1,NONE);
			drawString(m_pStr[352], x - 76,y - 57+1,NONE);
			cGame.s_g.setColor(146,97,86);
			drawString(m_pStr[352], x - 76,y - 57,NONE);
			cGame.s_g.setColor(123,85,74);
			drawString(m_pStr[353], x - 76,y - 33,NONE);
			for (int n = 0; n < 3; n++) {
				drawString(m_pStr[n + 354], x - 31,(y - 5 + n * 18),NONE);
				drawString(m_pStr[n + 357], x - 17,(y - 5 + n * 18),NONE);
			}
		} else if (nMenu2 <= 214) {
			cGame.Sprite_drawSprite(m_pSprMain,m_pPal,96,0,x,y);
			int n = nMenu2 - 212;
			cGame.s_g.setColor(255,255,255);
			drawString(m_pStr[(357 + n)], x - 76-1,y - 67,NONE);
			drawString(m_pStr[(357 + n)], x - 76+1,y - 67,NONE);
			drawString(m_pStr[(357 + n)], x - 76,y - 67-1,NONE);
			drawString(m_pStr[(357 + n)], x - 76,y - 67+1,NONE);
			cGame.s_g.setColor(146,97,86);
			drawString(m_pStr[(357 + n)], x - 76,y - 67,NONE);

			cGame.s_g.setColor(123,85,74);
			// Values below 0xF0 select sprite frame 79 + nMenu7. 0xFF shows a message instead.
			// 0xF0 to 0xFE draw no body here.
			if (nMenu7 < 0xF0) {
				cGame.Sprite_drawSprite(m_pSprMain,m_pPal,79 + nMenu7,0,x,y+55);
				// nOffset needs at least lines + 1 entries, because each line reads nOffset[m +
				// 1].
				int lines = cGame.String_getLine(m_pStr[360 + n], nOffset , 0,
						172, 14, 13);
				for (int m = 0; m < lines; m++) {
					cGame.m_pStrTemp = Util.String_copyLength(
							cGame.m_pStrTemp, m_pStr[(360 + n)],0,
							nOffset[m], nOffset[m + 1] - nOffset[m]);
					drawString(cGame.m_pStrTemp,x,(y - 47 + m * 15),HCENTER);
				}
				drawString(m_pStr[363],x,y + 44,HCENTER);
				drawString(m_pStr[2],x + 44,y + 63,HCENTER);
				cGame.m_pStrTemp = Util.String_copy(cGame.m_pStrTemp, m_pStr[1],
						0, 0);
				cGame.m_pStrTemp = Util.String_strcat2(cGame.m_pStrTemp, "*",1);
				drawString(cGame.m_pStrTemp,x - 45,y + 63,HCENTER);
			} else if (nMenu7 == 0xFF) {
				cGame.m_pStrTemp = Util.String_copy(cGame.m_pStrTemp, m_pStr[119],
						0, 0);
				// The count appended is 1, 3 or 5 for n = 0, 1 or 2.
				cGame.m_pStrTemp = Util.String_strcat3(cGame.m_pStrTemp, (n << 1) + 1);
				cGame.m_pStrTemp = Util.String_strcat(cGame.m_pStrTemp, m_pStr[120],
						m_pStr[120].length());
				// Every setClip here is paired with setClipNormal so later drawing is not clipped.
				cGame.s_g.setClip(x - 74, y - 39, 153, 100);
				drawString(cGame.m_pStrTemp, x - 74, y - 39, NONE);
				cGame.setClipNormal();
			}
		} else if ((nMenu2 == 215)
				|| (nMenu2 == 216)) {
			cGame.Sprite_drawSprite(m_pSprMain,m_pPal,95,0,x,y);
			cGame.Sprite_drawSprite(m_pSprMain,m_pPal,108,0,x,y);
			cGame.s_g.setColor(255,255,255);
			int n = cGame.m_pNetwork.m_nCmd + 357;
			drawString(m_pStr[n], x - 76-1,y - 57,NONE);
			drawString(m_pStr[n], x - 76+1,y - 57,NONE);
			drawString(m_pStr[n], x - 76,y - 57-1,NONE);
			drawString(m_pStr[n], x - 76,y - 57+1,NONE);
			cGame.s_g.setColor(146,97,86);
			drawString(m_pStr[n], x - 76,y - 57,NONE);
			// State 5 shows the result. Any other state shows progress.
			if (cGame.m_pNetwork.m_nNetState != 5) {
				cGame.m_pNetwork.Net_DrawNetState(x,y - 7);
			} else {
				cGame.s_g.setClip(x - 74, y - 37, 153, 100);
				if ((nMenu2 == 216)
						&& (cGame.m_pNetwork.m_nNetError == 0)) {
					if(cGame.m_pNetwork.m_nCmd<2){
						// Commands 0 and 1 list 1 or 3 rewards, read from hot-key slots 15 onward.
						int m = (cGame.m_pNetwork.m_nCmd << 1) + 1;
						for (n = 0; n < m; n++) {  
							cGame.m_pStrTemp = Util.String_copy(cGame.m_pStrTemp, m_pStr[288],
									0, 0);
							// Only types 0, 4 and 11 append a name. Other types show just the
							// prefix.
							if (Status.m_pHotKey[(n + 15)].m_nType == 0)
								cGame.m_pStrTemp = Util.String_strcat(cGame.m_pStrTemp, cGame.pItemArm[Status.m_pHotKey[(n + 15)].m_nIndex].name,
										cGame.pItemArm[Status.m_pHotKey[(n + 15)].m_nIndex].name.length());
							else if (Status.m_pHotKey[(n + 15)].m_nType == 4)
								cGame.m_pStrTemp = Util.String_strcat(cGame.m_pStrTemp, cGame.pItemPortion[Status.m_pHotKey[(n + 15)].m_nIndex].name,
										cGame.pItemPortion[Status.m_pHotKey[(n + 15)].m_nIndex].name.length());
							else if (Status.m_pHotKey[(n + 15)].m_nType == 11)
								cGame.m_pStrTemp = Util.String_strcat(cGame.m_pStrTemp, cGame.pItemEtc[Status.m_pHotKey[(n + 15)].m_nIndex].name,
										cGame.pItemEtc[Status.m_pHotKey[(n + 15)].m_nIndex].name.length());
							cGame.m_pStrTemp = Util.String_strcat(cGame.m_pStrTemp, m_pStr[287], 3);
							cGame.m_pStrTemp = Util.String_strcat(cGame.m_pStrTemp, m_pStr[89],m_pStr[89].length() >> 1);

							drawString(cGame.m_pStrTemp, x - 74, y - 17 + n * 15, NONE);
						}
					}else{
						cGame.Graphics_drawStringLines(
								m_pStr[364], x - 74, y + 3, 0xF,
								NONE);
	                   cGame.m_pStrTemp = Util.String_copy(cGame.m_pStrTemp, m_pStr[288],
	                        0, 0);
	                   cGame.m_pStrTemp = ""+(int)cGame.m_pNetwork.pPacket.data[5];
	                   cGame.m_pStrTemp = Util.String_strcat(cGame.m_pStrTemp, m_pStr[287], 3);
	                   cGame.m_pStrTemp = Util.String_strcat(cGame.m_pStrTemp, m_pStr[89],m_pStr[89].length() >> 1);
	                   
	                    drawString(cGame.m_pStrTemp, x - 74, y - 17 , NONE);

					}
				} else {
					// A non-zero error code is used directly as a string index.
					drawString(m_pStr[cGame.m_pNetwork.m_nNetError], x - 74,
							y - 37, NONE);
				}
				cGame.setClipNormal();
			}
		} else if (nMenu2 == 217) {
		}
	}
}
