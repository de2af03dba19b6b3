package com.belromex.game.latale.small;

public class cGame implements IDef, IASprite, IScript, ILayer, IHero, IRms, IGameState, IKey, ISound, IMenu, StringID, INet, IAnimationID{
	public static Hero s_hero;								/**英雄类*/
	public static Pet m_pPet;								/**宠物对象*/
	public static int LCDW, LCDH;							/**屏幕宽度与高度*/

	static Menu m_pMenu;										/**菜单类*/
	static CQuest pQuestTimer; 								/**任务计时器*/	
	static Item []pQuest;										/**任务列表*/
	static byte []m_nOption = new byte[64];					/**选项*/
	static byte [][]CEffectScreen_pRect;						/**特效的格子状态*/
	static int CEffectScreen_nCount, CEffectScreen_nParam;	/**特效的状态*/
	static int CEffectScreen_nW,CEffectScreen_nH;			/**特效的宽度与高度*/
	static int CEffectScreen_nPause, CEffectScreen_nType;	/**特效的持续多久*/
	
	static int nMapNext, nMapCurr, nQuestTimer; 			/**地图*/
	static short nPortalNext;								/**下一个传送团的位置*/
	static int nScriptCode, nScriptOffset, nScriptCount;	/**脚本的状态*/
	static String pScriptStr;								/**脚本读取的字符*/
	static boolean bScript, bPopup;							/**脚本状态与弹出状态*/
	
	/**
	 * 屏幕特效的运行状态
	 */
	void Layer_RunScreenEffect(){
		int i, j, k, n, x, y;
		boolean bEnd;
		
		// Types up to 101 get a second increment below, so their count advances by two per frame.
		CEffectScreen_nCount++;
		bEnd = false;
		if( CEffectScreen_nType <= 101 ){
			CEffectScreen_nCount++;
			if( CEffectScreen_nPause != 0 ){
				// With a pause set, odd types jump the count up to the pause value, while even
				// types stop at the pause and end there.
				if( (CEffectScreen_nType & 1) != 0 ){
					if( CEffectScreen_nCount < CEffectScreen_nPause ) {
						CEffectScreen_nCount = CEffectScreen_nPause;
					}
				} else {
					if( CEffectScreen_nCount > CEffectScreen_nPause ) {
						CEffectScreen_nCount = CEffectScreen_nPause;
						bEnd = true;
					}
				}
			}
			if ( CEffectScreen_nCount > CEffectScreen_nParam ){
				bEnd = true;
			}
		} else if ( CEffectScreen_nType <= 105 ){
			// The band moves 39 pixels per step. Types 102 and 103 sweep the width, 104 and 105
			// the height. With LCDW 240 the sweep covers the screen at count 7, since 7 * 39 =
			// 273.
			k = 39;
			if( CEffectScreen_nType < 104 ){
				if( CEffectScreen_nCount * k >= LCDW ){
					bEnd = true;
				}
			} else {
				if( CEffectScreen_nCount * k >= LCDH ){
					bEnd = true;
				}
			}
			// After the screen is covered, nParam holds the effect for 13 more frames and ends it
			// on the 14th.
			if( bEnd ){
				if( ++CEffectScreen_nParam < 14 ){
					bEnd = false;
				}
			}
		} else if ( CEffectScreen_nType <= 107 ){
			if ( CEffectScreen_nCount == 0 ){
				CEffectScreen_pRect[0][0] = 1;
			} else {
				// Finds the first empty cell along the top row, then down the last column. It
				// fills a diagonal from there toward the lower left, one diagonal per frame.
				i = j = 0;
				for ( ; i < CEffectScreen_nW; i++ ) {
					if ( CEffectScreen_pRect[j][i] == 0 ) {
						break;
					}
				}
				if ( i == CEffectScreen_nW ) {
					j++;
					for ( i--; j < CEffectScreen_nH; j++) {
						if (CEffectScreen_pRect[j][i] == 0) {
							break;
						}
					}
				}
				// Top row and last column are full, so the grid is covered. It holds 8 more frames
				// and ends on the 9th.
				if ( j == CEffectScreen_nH ) {
					if( ++CEffectScreen_nParam > 8 ) bEnd = true;
				} else {
					if ( i < CEffectScreen_nW ) {
						CEffectScreen_pRect[j][i] = 1;
						j++;
						for ( i--; i >= 0 && j < CEffectScreen_nH; j++, i--){
							CEffectScreen_pRect[j][i] = 1;
						}
					}
				}
			}
		} else if ( CEffectScreen_nType <= 109 ){
			k = 0;
			for ( j = 0; j < CEffectScreen_nH; j++ ) {
				// The mask keeps n non-negative so both remainders are valid indices. x and y come
				// from the same random value.
				n = Util.Util_getRandom() & 0x7fffffff;
				x = n % CEffectScreen_nW;
				y = n % CEffectScreen_nH;
				// 从随机位置开始寻找还未填充的格子
				for ( i = 0; i < CEffectScreen_nW; ) {
					if (CEffectScreen_pRect[y][x] != 0) {
						x++;
						if ( x >= CEffectScreen_nW ) {
							x = 0;
						}
						i++;
						continue;
					}
					CEffectScreen_pRect[y][x] = 1;
					// Up to three empty cells are filled per frame. Setting j to -1 restarts the
					// row scan for the next cell.
					if ( ++k > 2 ) {
						bEnd = true;
					} else {
						j = -1;
					}
					break;
				}
				if ( bEnd ) {
					break;
				}
				y++;
				if ( y >= CEffectScreen_nH ) {
				}
			}
			if ( !bEnd ) {
				if ( CEffectScreen_nCount > 6 ) {
					bEnd = true;
				}
			} else {
				bEnd = false;
				CEffectScreen_nCount = 0;
			}
		} else if ( CEffectScreen_nType == 200 ){
			if ( nScriptCode == 8 ) {
				// Waits at least 6 frames for a key, or gives up after 41 frames.
				if ( (TSystem.IsAnyKeyPressed() && nScriptCount > 5) || 
						++nScriptCount > 40 ) {
					nScriptCode = 0;
					pScriptStr = null;
					m_pMenu.bRefresh = true;
				}
				return;
			}
			if ( TSystem.IsKeyRelease(131328) || TSystem.IsKeyRelease(65540) ) {
				CEffectScreen_nParam ++;
				// Any of these keys toggles the choice between 0 and 1.
				CEffectScreen_nParam = CEffectScreen_nParam & 1;
			} else if ( TSystem.IsKeyRelease(1048608) ) {
				if ( CEffectScreen_nParam == 0 ) {
					if ( nMapCurr >= 97 && nMapCurr <= 99 ) {
						nQuestTimer = 0;
						pQuestTimer = null;
					}
					nMapCurr = 200;
					// Option 28 at zero picks the return map from the highest quest slot whose
					// quest has repeat value 11. Option 27 falls back to 2 if none match.
					if ( m_nOption[28] == 0 ) {
						for (i = 3; i >= 0; i--) {
							if (pQuest[Status.m_pQuest[i][0].m_nQuestNum].m_nRepeat == 11) {
								break;
							}							
						} 
						if ( i < 0 ) {
							m_nOption[27] = 2;
						} else {
							if (i == 0) {
								m_nOption[27] = 5 - 3;
							} else if (i == 1) {
								m_nOption[27] = 28 - 5;
							} else if (i == 2) {
								m_nOption[27] = 66 - 5;
							} else if ( i == 3 ) {
								m_nOption[27] = 73 - 5;
							}
						}
					}
					if ( m_nOption[27] == 0 ) {
						nMapNext = 2;
					} else {
						nMapNext = m_nOption[27];
					}
					nPortalNext = 55;
					Layer_setEffectScreen( 100, 0 );
					// Set after Layer_setEffectScreen so this starting count is the one the next
					// frame sees.
					CEffectScreen_nCount = 6;
				} else {
					for ( i = 0; i < 48; i++ ) {
						if ( Status.m_pItem[1][i].m_nType == 4 && 
								Status.m_pItem[1][i].m_nIndex == 43 ){
							break;
						}
					}
					// All 48 slots were searched without finding the item.
					if ( i == 48 ) {
						Layer_setPopupMessage( 231, false );
					} else {
						Item.Item_usePortion(1, i);
						s_hero.Hero_setState( 0 );
						Layer_setEffectScreen(101, 0);
						CEffectScreen_nCount = 2;
						Util.Util_SaveData();
					}
				}
			}
		} else if ( CEffectScreen_nType == 201 ) {
			if ( nScriptCode == 8 ) {
				if ((TSystem.IsAnyKeyPressed() && nScriptCount > 5) || ++nScriptCount > 40) {
					nScriptCode = 0;
					pScriptStr = null;
					Layer_setEffectScreen( 0, 0 );
					switchState( 6 ); 
				}
				return;
			}
			if ( TSystem.IsKeyRelease(131328) || TSystem.IsKeyRelease(65540) ) {
				CEffectScreen_nParam ++;
				CEffectScreen_nParam = CEffectScreen_nParam & 1;
			} else if ( TSystem.IsKeyRelease(1048608) ) {
				if ( CEffectScreen_nParam == 0 ) {
					Util.Util_SaveData();
					Layer_setPopupMessage( 32, false);
				}
			} else if ( TSystem.IsKeyRelease(32768) ){
				Layer_setEffectScreen( 0, 0 );
				switchState(6);
			} 
		} else if ( CEffectScreen_nType == 206 ){
			if ( nScriptCode == 8 ) {
				if ((TSystem.IsAnyKeyPressed() && nScriptCount > 5) || ++nScriptCount > 40) {
					nScriptCode = 0;
					pScriptStr = null;
					Layer_setEffectScreen( 0, 0 );
					switchState( 6 );					
				}
				return;
			}
			isClick = false;
			if ( TSystem.IsKeyRelease(262160) ) {
				isClick = true;
				CEffectScreen_nParam = 0;
			} else if( TSystem.IsKeyRelease(524352) ) {
				isClick = true;
				CEffectScreen_nParam = 1;
			}
			if ( isClick ) {
				isClick = false;
				if ( CEffectScreen_nParam == 0 ) {
					checkWarpState( nMapCurr );
					Util.Util_SaveGameData();
					Layer_setPopupMessage( 32, false);
				} else {
					Layer_setEffectScreen( 0, 0 );
					switchState(6);
				}
			} else if ( TSystem.IsKeyRelease(32768) ){
				Layer_setEffectScreen( 0, 0 );
				switchState(6);
			} 
		} else if ( CEffectScreen_nType == 203 ) {
			if ( TSystem.IsKeyRelease( 65540 ) ) {
				CEffectScreen_nParam--;
				if ( CEffectScreen_nParam < 0 ) {
					CEffectScreen_nParam = 10;
				}
			} else if ( TSystem.IsKeyRelease( 131328 ) ) {
				CEffectScreen_nParam++;
				if ( CEffectScreen_nParam > 10 ) {
					CEffectScreen_nParam = 0;
				}
			} else if ( TSystem.IsKeyRelease( 1048608 ) ) {
				if ( Status.m_nWarpActive[CEffectScreen_nParam] == 1 ) {
					if ( CEffectScreen_nPause == 0 ) {
						for ( i = 0; i < 48; i++ ) {
							if (Status.m_pItem[1][i].m_nIndex == 30) {
								if (--Status.m_pItem[1][i].m_nNum == 0) {
									Item.Item_sortItem(1, i);
									break;
								}
							}
						}
					}
					// Adding an even value to 103 always gives an odd type, so this warp ends
					// through the odd branch below.
					CEffectScreen_nType = (Util.getRandom( 4 ) << 1) + 103;
					CEffectScreen_nPause = 0;
					n = getWarpMapCode( CEffectScreen_nParam );		
					nMapCurr = 0;
					// Only the low byte of the warp code is the map number.
					nMapNext = n & 0xFF;
					nPortalNext = 51;	
					Layer_ChangeLayerState();
					SoundPlayer.Sound_setNextSound(27);
					return;		
				}
			} else if ( TSystem.IsKeyRelease( 32768 ) ) {
				Layer_setEffectScreen( 0, 0 );
				if( bPopup ){
					switchState( 8 );	
				} else{
					switchState( 6 );
				}
			}
		} else if ( CEffectScreen_nType == 205 ) {
			isClick = false;
			if ( TSystem.IsKeyRelease( 262160 ) ) {
				CEffectScreen_nParam = 0;
				isClick = true;
			} else if ( TSystem.IsKeyRelease( 524352 ) ) {
				CEffectScreen_nParam = 1;
				isClick = true;
			} 
			if ( isClick ) {
				isClick = false;
				if( CEffectScreen_nParam == 0 ) {
					Layer_setEffectScreen( 0, 0 );
					switchState( 6 );
				} else {
					nMapNext = 121;
					nPortalNext = 55;
					i = Util.getRandom( 4 ) << 1;
					// 102 plus an even value gives an even type, so the transition ends with a
					// layer change.
					Layer_setEffectScreen( i + 102, 0 );
					switchState( 9 );
				}
				return;
			}
		} else if ( CEffectScreen_nType == 202 ) {
			if ( TSystem.IsKeyRelease(131328) || TSystem.IsKeyRelease(65540) ) {
				CEffectScreen_nParam ++;
				CEffectScreen_nParam = CEffectScreen_nParam & 1;
			} else if ( TSystem.IsKeyRelease(1048608) ) {
				bPopup = true;
				m_pMenu.bRefresh = true;
				m_pMenu.Menu_InitParam();
				if( CEffectScreen_nParam == 0 ) {
					m_pMenu.nMenu1 = 4;
				} else {
					m_pMenu.nMenu1 = 5;
				}
				m_pMenu.Menu_setCursor( 0 );
				TSystem.clearAllKey();
				m_pMenu.Popup_Proc();
				m_pMenu.key13 = 0;
				if ( CEffectScreen_nParam == 0 ) {
					if ( m_nOption[28] == 0 ) {
						for (i = 3; i >= 0; i--) {
							if (pQuest[Status.m_pQuest[i][0].m_nQuestNum].m_nRepeat == 11) {
								m_pMenu.key13 = i;
								break;
							}
						} 
					} else {
						i = -1;
					}
					if ( i < 0 ) {
						if ( m_nOption[27] == 2 ) {
							m_pMenu.key13 = 0;
						} else if ( m_nOption[27] == 28 - 5 ) {
							m_pMenu.key13 = 1;
						} else if ( m_nOption[27] == 66 - 5 ) {
							m_pMenu.key13 = 2;
						} else if ( m_nOption[27] == 73 - 5) {
							m_pMenu.key13 = 3;
						} else {
							m_pMenu.key13 = 0;
						}
					}
				}
				switchState( 8 );
				Layer_setEffectScreen( 0, 0 );
			} else if ( TSystem.IsKeyRelease(4227072) ){
				Layer_setEffectScreen( 0, 0 );
				switchState(6);
			} 
		} else if ( CEffectScreen_nType == 207 ) {
			// nParam values 10 to 19 count a 10-frame wait before the choice is offered again.
			if ( CEffectScreen_nParam >= 10 ) {
				if ( ++CEffectScreen_nParam == 20 ) {
					CEffectScreen_nParam = 0;
				}
				return;
			}
			isClick = false;
			if ( TSystem.IsKeyRelease(262160) ) {
				isClick = true;
				CEffectScreen_nParam = 0;
			} else if ( TSystem.IsKeyRelease(524352) ) {
				isClick = true;
				CEffectScreen_nParam = 1;
			}
			if ( isClick ) {
				isClick = false;
				m_pPet.pMob.Object_setState( 8 );
				if ( CEffectScreen_nParam == 0 ) {
					m_pPet.Pet_ChangePet();
				}
				Layer_setEffectScreen( 0, 0 );
				switchState( 6 );
				// pMob is cleared only after its state is set and the pet change is done.
				m_pPet.pMob = null;
				return;
			}
		} else if ( CEffectScreen_nType == 208 ) {
			isClick = false;
			if ( TSystem.IsKeyRelease(262160) ) {
				isClick = true;
				CEffectScreen_nParam = 0;
			} else if ( TSystem.IsKeyRelease(524352) ) {
				isClick = true;
				CEffectScreen_nParam = 1;
			}
			if ( isClick ) {
				if ( CEffectScreen_nParam == 0 ) {
					for ( i = 0; i < 48; i++ ) {
						// A slot with zero count ends the search.
						if ( Status.m_pItem[1][i].m_nNum == 0 ) {
							break;
						}
						if (Status.m_pItem[1][i].m_nType == 4 && Status.m_pItem[1][i].m_nIndex == 44) {
							Item.Item_sortItem( 1, i );
							SoundPlayer.Sound_setNextSound(6);
							break;
						}
					}
					// Option 28 stops at 5.
					if ( m_nOption[28] < 5 ) {
						m_nOption[28]++;
					}
					nMapNext = 2;
					nPortalNext = 255;
					Layer_setEffectScreen((Util.getRandom(4) << 1) + 102, 0);
					switchState( 9 );
					SoundPlayer.Sound_setNextSound(6);
					return;
				}
				Layer_setEffectScreen( 0, 0 );
				switchState( 6 );
				return;
			}
		} else if ( CEffectScreen_nType == 209 ) {
			isClick = false;
			if ( TSystem.IsKeyRelease(262160) ) {
				isClick = true;
				CEffectScreen_nParam = 0;
			} else if ( TSystem.IsKeyRelease(524352) ) {
				isClick = true;
				CEffectScreen_nParam = 1;
			}
			if ( isClick ) {
				isClick = false;				
				if ( CEffectScreen_nParam == 1 ) {
					// Choosing 1 restores skill points and every skill level from their backups.
					Status.m_nSkillPoint = Status.m_nSkillPointBackup;
					for (i = 0; i < 4; i++) {
						for (j = 0; j < Status.getSkillNum(i); j++) {
							Status.m_pSkill[i][j].m_nNum = Status.m_pSkill[i][j].m_nPrt;
						}
					}
					
					j = m_pMenu.key13;
					for (i = 0; i < Status.getSkillNum(j); i++) {
						Item.m_nItemNum[i] = Status.m_pSkill[j][i].m_nNum;
					}
					for (i = 0; i < 15; i++) {
						// Hotkeys of type 6 whose skill is now at level 1 are cleared along with
						// their icon.
						if (Status.m_pHotKey[i].m_nType == 6 && Status.m_pSkill[Status.m_pHotKey[i].m_nIndex][Status.m_pHotKey[i].m_nNum].m_nNum == 1) {
							Status.m_pHotKey[i].init();
							if (Item.m_pImgIcon[25 + i] != null) {
								Item.m_pImgIcon[25 + i] = null;
							}
						}
					}
					
				} 	
				m_pMenu.nMenu2--;
				m_pMenu.Menu_setCursor( 0 );
				m_pMenu.nCursor[3] = 0;
				m_pMenu.bRefresh = true;
				TSystem.setCurScreen( 4 );
				Layer_setEffectScreen( 0, 0 );
				switchState( 8 );
				return;
			}
		} else if ( CEffectScreen_nType == 210 ) {
			isClick = false;
			if ( TSystem.IsKeyRelease(262160) ) {
				isClick = true;
				CEffectScreen_nParam = 0;
			} else if ( TSystem.IsKeyRelease(524352) ) {
				isClick = true;
				CEffectScreen_nParam = 1;
			}
			if ( isClick ) {
				isClick = false;
				if ( CEffectScreen_nParam == 0 ) {
					Status.Status_checkQuestItem(m_pMenu.key13, m_pMenu.nMenu3, 0);
					Item.Item_sortItem(m_pMenu.key13, m_pMenu.nMenu3);
				}
				TSystem.setCurScreen( 4 );
				Layer_setEffectScreen( 0, 0 );
				switchState( 8 );
			}
		}
		if( bEnd ) {
			if( (CEffectScreen_nType & 1) == 0 ) {
				// Hero state 24 with a pause set opens effect 200 instead of changing layer.
				if( s_hero.nState == 24 ) {
					if ( CEffectScreen_nPause == 0 ) {
						s_hero.Hero_setState(0);
						Layer_ChangeLayerState();
					} else {
						Layer_setEffectScreen(200, 10);
						TSystem.setCurScreen( 5 );
					}
				} else {
					if ( bScript ) {
						bScript = false;
						nScriptCode = 0;
						nScriptOffset = 10;
						Layer_ReleaseScript();
						if ( nMapCurr == 121 ) {
							nMapCurr = 1;
							nMapNext = 2;
						}
					}
					Layer_ChangeLayerState();
				}
			} else {
				if ( nMapCurr == 1 ) {
					Layer_setEffectScreen( 205, 0 );
				} else{
					if ( nScriptCode == 8 ) {
						nScriptCount = 30;
						// Returns before the reset below, so the count of 30 and the values
						// Layer_setEffectScreen set are kept.
						Layer_setEffectScreen( 201, 0 );
						return;
					}
					CEffectScreen_nType = 0;
					Layer_LoadScript(nMapCurr, false);                  
				}	
			}
			// Clears the counters so the next effect starts from zero.
			CEffectScreen_nPause = 0;
			CEffectScreen_nParam = 0;
			CEffectScreen_nCount = 0;
		}
	}
	
	/**
	 * Shared by the two-choice dialogs and cleared each frame before their keys are read.
	 */
	boolean isClick = false;
	
}
