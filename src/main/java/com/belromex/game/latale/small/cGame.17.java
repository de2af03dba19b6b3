package com.belromex.game.latale.small;

public class cGame implements
        IDef, IASprite, IScript, ILayer,
        IHero, IRms, IGameState, IKey, ISound,
        IMenu, StringID, INet , IAnimationID
{

	static short CLayerSprite_nSpr[];
	static int   CLayerSprite_pPal[];
	static int   CLayerUI_nStrItem;
	static String CLayerUI_pString[];
	static Image  CScript_pImg;

	static byte[] CScript_pQuestArray;
	static byte CScript_pQuestState[];

	public static int     LCDW;
	static boolean bScriptMiss;
	static boolean isShowAchievement;
	public static Hero   m_pHero;

	static Menu	   m_pMenu;

	static Status   m_pStatus;

	static String m_pStr;
	static int nFaceNum;

	static java.lang.String pScriptStr;
	static java.lang.String[] pScriptString;
	static short  nKeyCount;

	public static int nLCDMX1;
	public static int nLCDMX2;
	public static int nLCDMY1;
	public static int nLCDMY2;
	static short[] nLayerMobObj;
	static cActor[][] pLayerMobObj;
	public static Hero s_hero;
	public static boolean s_isLevelUp;

	static int nMapCurr;
	static int nMapNext;
	public static AnimationPlayer[] s_Sprite;

	static short nPortalNext;
	static byte[] m_nOption = new byte[64];

	static int nScriptBack;
	static int nScriptCode;
	static int nScriptCount;
	static short nScriptDx;//地图层xy位移
	static short nScriptDy;
	static int nScriptLCDState;
	static int nScriptLCDCnt;
	static int nScriptMenu;
	static byte[] pScriptData;
	static int nScriptOffset;
	static int nScript;//脚本编号
	static int nScriptQuest;//任务编号
	static int nScriptState;//脚本状态
	static int nScriptStr;//对话剧情

	static int nScriptStrMaxLines;
	static int nScriptStrPage;
	static int nScriptStrLine;
	static int nScriptStrName;//对话人
	static int nStrCount;
	static int nStrOffset;
	static int nTemp;
	static cActor[] pEffect;
	static Image pImgFace;

	static Item pQuest[];
	static CQuest pQuestTimer;
	static ASprite[] pSpr;

	boolean script_dialog_drawIcon = false;

	/**
	 * Runs the cut-scene script for one frame. With nScriptState 0 the byte at nScriptOffset is
	 * read as a new command. A nonzero state means the current command goes on, and then nIdx
	 * equals nScriptOffset. Commands that finish at once set bChange so the next one runs in the
	 * same frame; waiting commands leave it false. Returns a key code to feed to the hero, or 0.
	 */
	int Script_Proc() {
		int i, j;
		boolean bChange = false;
		int nShow;
		int keys = 0;
		int script_pos = 0;
		cActor pObj;
		int nStr;
		int nCnt;
		byte[] pData;

		// Script 61 counts nKeyCount down once per frame, never below 0.
		if( nScript == 61)
		{
	 
			if(nKeyCount > 0)
			{
				nKeyCount--;
			}
			else
			{
				nKeyCount = 0;		 
			}
		}

		// skip key: run through the rest of the scene, applying only quest, item and memorium commands
		if (TSystem.IsKeyRelease(2048)
				&& ((nScript >= 66 && nScript <= 77) || (nScript >= 120 && nScript <= 125)))
		{
			// Scripts 120–125 always skip, while 66–77 refuse during a scroll back (negative
			// nScriptDx). No skip happens during the type 4 cut-in (state 13), the end command or
			// a quest result.
			boolean bSkip = false;
			if (nScript >= 120 && nScript <= 125)
			{
				bSkip = true;
			}
			else if (nScriptDx >= 0)
			{
				bSkip = true;
			}
			if ((nScriptCode != 11 || nScriptState != 13) && nScriptCode != 19 && bSkip && nScriptCode != 8)
			{
				pData = pScriptData;
				// The scan restarts from offset 0 and replays only commands with lasting effects:
				// quest state changes, quest registrations, the item given on map 121 and a
				// memorium use. It stops at a type 4 cut-in or at the end command, so those still
				// play.
				while ((pData[script_pos] != 11 || pData[script_pos + 1] != 4) && pData[script_pos] != 19)
				{
					if (pData[script_pos] == 4)
					{
						if (CScript_pQuestState[pData[script_pos + 1] - 1] != pData[script_pos + 2])
						{
							Script_QuestStateChange(pData, script_pos + 1);
						}
					}
					else if (pData[script_pos] == 5)
					{
						Script_QuestRegist(pData, script_pos + 1);
					}
					else if (pData[script_pos] == 6)
					{
						// The type 4 index 46 item is given only when pocket 1's first slot
						// doesn't hold it, so replaying never doubles it.
						if (nMapCurr == 121
								&& (Status.m_pItem[1][0].m_nType != 4 || Status.m_pItem[1][0].m_nIndex != 46))
						{
							Item.Item_AddNew(1, 4, 46, 1, 0);
						}
					}
					else if (pData[script_pos] == 11 && pData[script_pos + 1] == 5 && Status.m_nMemorium > 0)
					{
						// Same memorium use as frame 18 of the type 4 cut-in; keep both in step.
						j = getLayerIndex( 9 );
						for( i=0;i<nLayerMobObj[j];i++ )
						{
							if( pLayerMobObj[j][i].nAni == 7 )
							{
								pLayerMobObj[j][i].Object_setAni(0);
								nShow = pLayerMobObj[j][i].nY;
								if( nMapCurr==61||nMapCurr==68 )
									nShow+= 16;
								Map_setTileAttr(pLayerMobObj[j][i].nX, nShow, 0x33);
								break;
							}
						}

						j = getLayerIndex( 5 );
						pLayerMobObj[j][0].nX = -100;
						Status.m_nMemorium--;
						for( i=0;i<48;i++ )
						{
							if(Status.m_pItem[1][i].m_nType==4
									&& Status.m_pItem[1][i].m_nIndex==46
									&& --Status.m_pItem[1][i].m_nNum==0)
							{
								Item.Item_sortItem(1,i);
								break;
							}
						}
						checkWarpState(nMapCurr);
					}
					nScriptOffset = Script_Skip(pData[script_pos], 0);
					script_pos += nScriptOffset;
					// A scroll with negative dx after a forward scroll (nScriptLCDState 1) ends
					// the skip. The camera still scrolls back, and nScriptLCDCnt limits that to
					// the frames actually scrolled forward.
					if (pData[script_pos] == 22 && nScript < 121)
					{
						// stop where the screen starts scrolling back
						if (pData[script_pos + 1] < 0 && nScriptLCDState == 1)
						{
							break;
						}
					}
				}
				// Clears the dialog state of an interrupted command 7, 9 or 20, whose own cleanup
				// the scan bypassed.
				nScriptBack = 0;
				nFaceNum = 0;
				nStrCount = 0;
				nScriptStrName = -1;
				pScriptStr = null;
				if (CScript_pImg != null)
				{
					CScript_pImg.destroy();
					CScript_pImg = null;
				}
				if (pImgFace != null)
				{
					pImgFace.destroy();
					pImgFace = null;
				}
				nScriptState = 0;
				nScriptOffset = script_pos;
			}
		}
		do
		{
			 
			bChange = false;
			pData = pScriptData;
			int nIdx = nScriptOffset;

			if (nScriptState == 0)
			{

				nScriptCode = pData[nIdx++];
			}

			switch (nScriptCode)
			{

				case 1:

					if(nScriptState == 0)
					{
						// Opens a quest block; quest numbers are stored 1-based. The first block
						// whose quest is below state 4 sets bScriptMiss, and every later block is
						// then skipped. A block is also skipped when the quest needs a higher
						// level or isn't enabled in CScript_pQuestArray.
						int nQuest = pData[nIdx++] - 1;
						nScriptQuest = nQuest;
						if(!bScriptMiss)
						{

							if(CScript_pQuestState[nQuest] < 4)
							{
								bScriptMiss = true;
							}
						}
						else
						{
							nScriptState = 1;
						}
						
						if(pQuest[nQuest].m_nLevel > m_pStatus.m_nLevel||CScript_pQuestArray[nQuest] == 0)
						{
							nScriptState = 1;
						}
						nScriptOffset += Script_Skip(nScriptCode,0);
					}
					else
					{
						// In skip mode every command is passed over until 2. The 2 is left unread
						// so case 2 runs next and clears nScriptQuest.
						if(pData[nIdx] != 2)
						{
							nScriptState = 1;
							nScriptOffset += Script_Skip(pData[nIdx],0);
						}
						else
							nScriptState = 0;
					}
					bChange = true;
					break;

				case 2:
					// No bChange here, so the frame's run stops after a quest block.
					nScriptQuest = 0;
					nScriptOffset += Script_Skip(nScriptCode,0);
					break;

				case 3:
					if(nScriptState == 0)
					{
						// A time-limited quest's branches are also skipped while pQuestTimer is
						// set.
						if(CScript_pQuestState[nScriptQuest] != pData[nIdx])
						{
							nScriptState = 1;
						}
						else if (pQuestTimer != null)
						{
							if (pQuest[nScriptQuest].m_nTimeLimit != 0)
								nScriptState = 1;
						}
						nScriptOffset += Script_Skip(nScriptCode,0);
					}
					else 
					{
						if (pData[nIdx] == 2)
							nScriptState = 0;
						else
						{
							// In skip mode a later 3 matching the state runs the code after its
							// own bytes, so consecutive 3s act as an else-if chain; 2 ends it.
							if (pData[nIdx] == 3
								&& CScript_pQuestState[nScriptQuest] == pData[nIdx+1])
							{
								nScriptState = 0;
							}
							nScriptOffset += Script_Skip(pData[nIdx],0);
						}
					}
					bChange = true;
					break;

				case 4:

					Script_QuestStateChange(pData,nIdx);
					nScriptOffset += Script_Skip(nScriptCode,0);
					bChange = true;
					break;

				case 5:
					Script_QuestRegist(pData,nIdx);
					nScriptOffset += Script_Skip(nScriptCode,0);
					bChange = true;
					break;

				case 6:

					if(pData[nIdx]== 0)
					{
						nIdx++;
						int nPocket;
						// Types up to 3 go to pocket 0, 4–5 to pocket 1, higher ones to pocket 2.
						if(pData[nIdx] <= 3)
						{
							nPocket = 0;
						}
						else if(pData[nIdx] <= 5)
						{
							nPocket = 1;
						}
						else
							nPocket = 2;
						if(nPocket != 0)
							nPocket = Item.Item_AddExist(nPocket,pData[nIdx],pData[nIdx+1],pData[nIdx + 2]);

						  if (nPocket < 48)
						  {
							  nPocket = Item.Item_AddNew(nPocket,pData[nIdx],pData[nIdx+1],pData[nIdx + 2], 0);
						  }


						 // Results 48 and 0xfe mean the item wasn't stored; the script ends with
						 // popup 174 and sound 21.
						 if(nPocket == 48 || nPocket == 0xfe)
						 {
							 Item.Item_setGetItemName(pData[nIdx + 1],pData[nIdx]);
							 CLayerUI_pString[CLayerUI_nStrItem] += (m_pMenu.m_pStr[106]);
							 Layer_setPopupMessage2(174,40);
							 SoundPlayer.Sound_setNextSound(21);
							 Layer_EndScript();
							 bChange = false;

							 break;
						 }
					}
					else if(pData[nIdx]== 1)
					{
						//取得ELY
						nIdx += 3;
						  Status.m_nEly +=  Util.File_readInt(pData, nIdx);
						  Item.Item_setGetItemName(Util.File_readInt(pData, nIdx),20);
					}
					
					else if(pData[nIdx]== 2)
					{
						nIdx += 3;
						// Status_getExp returns true on a level up. The shown amount doubles while
						// Item.isUseDoubleEXP is set.
						if(m_pStatus.Status_getExp( Util.File_readInt(pData, nIdx)))
						{
							Hero pHero = s_hero;
							s_isLevelUp = true;
		                    
		                    s_Sprite[27].setAction(0);
		                    cActor.Object_createEffect(m_pHero.pSprEffect,7,2,-1,3,pHero.nX,pHero.nY,0);
		                    cActor.Object_createEffect(m_pHero.pSprEffect,7,3,-1,3,pHero.nX,pHero.nY - 14,0);

						}
						 Item.Item_setGetItemName(Util.File_readInt(pData, nIdx) * (Item.isUseDoubleEXP?2:1),21);

					}
					
					nScriptOffset += Script_Skip(nScriptCode,0);
					bChange = true;
					break;

				case 7:

					if(nScriptState == 0)
					{
						//脚本对话框 白色框
						j = pData[nIdx++];
						if(j != 255  && j != nFaceNum)
						{
							nFaceNum = j;
							// Face numbers fold onto existing images. From 67 up they use 67, from
							// 61 the nFace table applies (63 -> 5), and 48–60 repeat 45–47, e.g.
							// 52 -> 45 + (4 % 3) = 46.
							if (nFaceNum >= 67)
							{
								nFaceNum = 67;
							}
							else if (nFaceNum >= 61)
							{
								int[] nFace = {1, 6, 5, 9, 7};
								nFaceNum = nFace[nFaceNum - 61];
							}
							else if (nFaceNum >= 48)
							{
								nFaceNum = ((nFaceNum - 48) % 3) + 45;
							}

							String mFaceFileName = "";
							if(Util.stringFormat(nFaceNum) != null)
							{
								mFaceFileName = "npc_face"+ Util.stringFormat(nFaceNum) + ".bm";
								pImgFace = Image_createImagePal(mFaceFileName,1);
							}
							else
								pImgFace = null;

						}
						nStr = pData[nIdx++];
						nScriptStr = nStr;
						pScriptStr = pScriptString[nStr];
						//参数:字符串|整形数组偏移|索引|显示的宽度|显示的高度|行距
						nScriptStrMaxLines = String_getLine(pScriptStr,m_pMenu.nOffset,0,LCDW - 24,32,16);
						// Two lines per page: 5 lines give (5-1)/2 = 2, so pages 0–2, with
						// nScriptStrLine as the current page.
						nScriptStrPage = (nScriptStrMaxLines - 1) /2;
						nScriptStrLine = 0;
						// Uses the raw face byte, not the folded number.
						nScriptStrName = j - 1;
						nScriptState = 1;
						nStrCount = 1;

		                nScriptBack = 59;

						nScriptOffset  += Script_Skip(nScriptCode,0);
		                m_pMenu.bRefresh = true;
						//脚本对话框
						TSystem.setCurScreen(3);

					}
					
					else // draw
					{
						//改变字符串显示范围
                        if(nScriptStrPage!=0)
                        {
                        	int nCntIdx;
                        	// nOffset holds 4 entries per page, and a last page with one line
                        	// takes its end 2 entries earlier. With 5 lines on page 2, (2*4+4)>>1
                        	// = 6 > 5, so index 9 replaces 11. Subtracting nOffset[0] gives a
                        	// character count.
                        	if((nScriptStrLine*4+4)>>1 > nScriptStrMaxLines)
                        	{
                        		nCntIdx = (nScriptStrLine*4 + 3) - 2;
                        	}
                        	else
                        	{
                        		nCntIdx = (nScriptStrLine*4 + 3);
                        	}
                        	nStr = ((int) (m_pMenu.nOffset[nCntIdx])) - m_pMenu.nOffset[0];
                        }
						else
						{
							nStr = pScriptStr.length();
						}
						
						// One more character shows each frame, and the confirm key reveals the
						// page at once. Once all are shown the key turns the page, or ends the
						// dialog on the last one.
						if((++nStrCount) > nStr)
						{
							nStrCount = nStr;
							this.script_dialog_drawIcon = true;
							if(nScriptStrPage==nScriptStrLine)
							{
								// On the last page a following choice (9) or shop (20) goes on
								// without a key, keeping face and text behind its box.
								if (TSystem.IsKeyRelease(1048608)
									||  pData[nIdx] == 9
									|| pData[nIdx] == 20)
								{
									// keep the dialog box open when the next command continues it
									nCnt = pScriptData[nScriptOffset];
									if(nCnt != 9 && nCnt != 20)
									{
										nScriptBack = 0;
										nFaceNum = 0;
										nStrCount = 0;
										nScriptStrName = -1;
										pScriptStr = null;
										if(pImgFace != null)
										{
											pImgFace.destroy();
											pImgFace = null;
										}
									}

									nScriptState = 0;
									bChange = true;
									break;
								}
							}
							else if(TSystem.IsKeyRelease(1048608))
								nScriptStrLine++;
							break;
						}
						//小到大的点击跳过
						else if(TSystem.IsKeyRelease(1048608) )
							nStrCount = nStr;
					
						this.script_dialog_drawIcon = false;
					}
					break;

				case 8:

					if(nScriptState == 0)
					{
						nScriptState = 1;
						nIdx++;
						nStrOffset = pData[nIdx];
						pScriptStr = pScriptString[nStrOffset];
						nStrCount = pScriptStr.length();
						nScriptOffset  += Script_Skip(nScriptCode,0);
						nScriptCount = 0;
						//结束 任务
						if(CScript_pQuestState[nScriptQuest] >= 4)
						{
							SoundPlayer.Sound_setNextSound(28);
							//achievement
							int tAchiID = getQQAchIDinTask(nScriptQuest);
							if(tAchiID >= 0){
								MainActivity.updateAchievement(tAchiID);
							}
						}
						else if(CScript_pQuestState[nScriptQuest] == 0 ||
								CScript_pQuestState[nScriptQuest] == 3)
							SoundPlayer.Sound_setNextSound(25);
						TSystem.setCurScreen(1);
					}
					else{
						if(CScript_pQuestState[nScriptQuest] >= 4 && getQQAchIDinTask(nScriptQuest) >= 0)
						{
							// show the achievement before the script goes on
							nScriptCount++;
							// The achievement shows from frame 16. From frame 26 a key ends it;
							// otherwise the counter steps twice per frame and passes 50 about 12
							// frames later.
							if(nScriptCount > 15)
							{
								isShowAchievement = true;
								if(nScriptCount > 25 && (TSystem.IsAnyKeyPressed() || (++nScriptCount) > 50))
								{
									nScriptState = 0;
									pScriptStr = null;
									TSystem.clearAllKey();
									bChange = true;
									isShowAchievement = false;
								}
							}
							break;
						}
						// Without an achievement any key ends the message, else frame 51 does.
						if(!(TSystem.IsAnyKeyPressed()) && !((++nScriptCount) > 50))
						{
							break;
						}
						nScriptState = 0;

						pScriptStr = null;
							TSystem.clearAllKey();
							bChange = true;
					}
				break;

				case 9:
					//弹出选择
					if (nScriptState == 0)
					{
						nScriptState = 1;
		                nScriptMenu = 2;
						nStrOffset = pData[nIdx];
						m_pMenu.nMenu6 = 0;
						m_pMenu.nMenu5 = 0;
						// As in commands 15 and 22, the second argument of Script_Skip matches the
						// bytes already added to nScriptOffset.
						nScriptOffset += 1;
						// Input is ignored for 10 frames after the box opens.
						nScriptCount = 10;
						break;
					}
					else
					{
						if (nScriptCount > 0)
						{
							nScriptCount--;
							break;
						}
						if (TSystem.IsKeyRelease(65540)
								|| TSystem.IsKeyRelease(131328)
								)
						{
							m_pMenu.nMenu6 = (m_pMenu.nMenu6 + 1) & 1;
						}
						else if (TSystem.IsKeyRelease(1048608))
						{
							nScriptState = 0;
							nStrOffset = 0;
							nScriptMenu = 0;
							nScriptOffset += Script_Skip(nScriptCode, 1);
							nScriptBack = 0;
							nFaceNum = 0;
							nStrCount = 0;
							pScriptStr = null;

							if (pImgFace != null)
							{
								pImgFace.destroy();
								pImgFace = null;
							}
							// Choice 0 accepts: quest state 2, and a collection quest is checked
							// against the count carried. Any other choice sets state 1.
							if (m_pMenu.nMenu6 == 0)
							{
								CScript_pQuestState[nScriptQuest] = 2;
								Item quest = pQuest[nScriptQuest];
								
								int itemCount = 0;
								if (quest.m_nQuest == 0)//判断是否是物品收集类任务
								{
									int itemType;
									for(itemType = 0; itemType < 3; itemType++){
										for(itemCount = 0; itemCount < 48; itemCount++){
											if(Status.m_pItem[itemType][itemCount].m_nType == quest.m_nConditionItem.m_nType &&
												Status.m_pItem[itemType][itemCount].m_nIndex == quest.m_nConditionItem.m_nIndex){
												itemCount = Status.m_pItem[itemType][itemCount].m_nNum;
												// itemType 10 ends the outer loop and becomes 11
												// after its increment. itemType 3 with itemCount 48
												// therefore only remains when no slot matched.
												itemType = 10;
												break;
											}
										}
									}
									// nothing found in any pocket
									if(itemType == 3 && itemCount == 48)
									{
										itemCount = 0;
									}
								}
								Status.Status_checkQuestComplete(quest.m_nQuest, quest.m_nConditionItem.m_nType, quest.m_nConditionItem.m_nIndex, itemCount);

							}
							else
								CScript_pQuestState[nScriptQuest] = 1;

							bChange = true;

						}
						else if(TSystem.IsKeyRelease(32768))
					//脚本对话框 否定选择
					{
						nScriptState = 0;
						nStrOffset = 0;
						nScriptMenu = 0;
						nScriptOffset += Script_Skip(nScriptCode, 1);
						nScriptBack = 0;
						nFaceNum = 0;
						nStrCount = 0;
						pScriptStr = null;

						if (pImgFace != null)
						{
							pImgFace.destroy();
							pImgFace = null;
						}
						CScript_pQuestState[nScriptQuest] = 1;
						bChange = true;
					}

				}
					// Runs on every frame of the command, the first included.
					TSystem.setCurScreen(5);
				break;

				case 10:
					nScriptOffset += Script_Skip(nScriptCode,0);bChange = true;
					break;

				case 11: // boss cut in
					if (nScriptState == 0)
					{
						// Parameter 1–5 selects states 10–14.
						nScriptState = pData[nIdx]-1+10;
						nScriptCount = 0;
						nStrCount = 0;
						nScriptOffset  += Script_Skip(nScriptCode,0);
					}
					else
					{
						if(nScriptState <= 11)
						{
							// Slides 39 pixels per frame until past LCDW + 39, e.g. 8 frames at
							// LCDW 240 (312 > 279).
							nScriptCount += 39;
							if(nScriptCount > LCDW+39)
								bChange = true;
						}
						else
						if(nScriptState <= 13)
						{
							nScriptCount++;
							if(nScriptCount > 8)
                            	bChange = true;
						}
						else if (nScriptState == 14)
						{
							if (++nScriptCount > 24)
								bChange = true;
							
							if( nScriptCount==1 )//first enter script,the first time
	                    	{
	                    		j = getLayerIndex( 9 );
	                    		for( i=0;i<nLayerMobObj[j];i++ )
	                    		{
	                    			if( pLayerMobObj[j][i].nAni == 7 )
	                    			{
	                    				m_pMenu.nMenu1 = pLayerMobObj[j][i].nX;
	                    				m_pMenu.nMenu2 = pLayerMobObj[j][i].nY;
	                    				break;
	                    			}
	                    		}
	                    	}
	                    	else if( nScriptCount>=12 && nScriptCount<=18 )
	                    	{
	                    		// Frames 12–17 free the previous image and load
	                    		// thunder00–thunder05 with vibration; frame 18 uses the memorium.
	                    		if(CScript_pImg!=null)
	                    		{
	    							CScript_pImg.destroy();
	    							CScript_pImg = null;
	    						}
	                    		if( nScriptCount==18 )//the end of the thunder
	                    		{
	                    			j = getLayerIndex( 9 );
		                    		for( i=0;i<nLayerMobObj[j];i++ )
		                    		{
		                    			if( pLayerMobObj[j][i].nAni == 7 )
		                    			{
		                    				pLayerMobObj[j][i].Object_setAni(0);
		    	                    		nShow = pLayerMobObj[j][i].nY;
		    	                    		if( nMapCurr==61||nMapCurr==68 )
		    	                    			nShow+= 16;
		    	                    		Map_setTileAttr(pLayerMobObj[j][i].nX, nShow, 0x33);
		                    				break;
		                    			}
		                    		}
		                    		
		                    		j = getLayerIndex( 5 );
		                    		pLayerMobObj[j][0].nX = -100;
		                    		Status.m_nMemorium--;
		                    		for( i=0;i<48;i++ )
		                    		{
		                    			if(Status.m_pItem[1][i].m_nType==4
		                    					&& Status.m_pItem[1][i].m_nIndex==46
		                    					&& --Status.m_pItem[1][i].m_nNum==0)
		                    			{
		                					Item.Item_sortItem(1,i);
		                    				break;
		                    			}
		                    		}
		                    		checkWarpState(nMapCurr);
	                    		}
	                    		else
	                    		{
	                    			int nFrame = nScriptCount-12;
                                	String str = "thunder0"+String.valueOf(nFrame)+".bm";
	                    			CScript_pImg = Image_createImage(str);
	                    			SoundPlayer.Sound_setNextVibrate(3);
	                    		}
	                    	}
						}
					}
					if (bChange)
					{
						nScriptState = 0;
						nScriptCount = 0;
						// Restores game speed from option 4 when any cut-in ends.
						Util.Util_setSpeed(m_nOption[4]);
					}
					break;

				case 12:
					if (nScriptState == 0)
					{
						// Waits this many frames; 0 or below ends after one.
						nScriptCount = pData[nIdx];
						nScriptState = 1;
						nScriptOffset += Script_Skip(nScriptCode,0);
						break;
					}
					if (--nScriptCount <= 0)
					{
						nScriptCount = 0;
						nScriptState = 0;
						bChange = true;
					}
					break;

				case 13:
					i = pData[nIdx];
					cActor.Object_createEffect(pSpr[CLayerSprite_nSpr[i]],CLayerSprite_pPal[i],pData[nIdx+2],-1,
							pData[nIdx+1] + 50,Util.File_readShort(pData, nIdx+3),Util.File_readShort(pData, nIdx+5),1);

					nScriptOffset  += Script_Skip(nScriptCode,0);
					break;

				case 14:
					

					pObj = pEffect[1];
					// Effects from command 13 carry parameter + 50 as type; only the first match
					// from pEffect[1] is released.
					j = 50 + pData[nIdx];
					do
					{
						 if (pObj.nType == j)
						 {
							 cActor.Object_ReleaseEffect(pObj,1);
		          			pObj = null;
						 }
						 else pObj = pObj.pNextObj;

					} while (pObj != null);

					nScriptOffset  += Script_Skip(nScriptCode,0);
					break;

				case 15:
					if(nScriptState == 0)
					{
						nScriptState=1;
						nScriptOffset+=2;
						nIdx++;
					}
					// Within 3 pixels counts as arrived; until then the left or right key is
					// returned each frame.
					j = Util.File_readShort(pData,nIdx);
					i = s_hero.nX - j;
					if(Util.ABS(i) < 4)
					{
						nScriptState = 0;
						nScriptOffset+=Script_Skip(nScriptCode, 2);
					}
					else
					if(i < 0)
					{
						keys = getKeyCode(19);
					}
					else
						keys = getKeyCode(18);
					break;

				case 16:
					if(nScriptState == 0)
					{
						keys = pData[nIdx];
						keys = getKeyCode(keys);
						nScriptOffset+=Script_Skip(nScriptCode, 0);
					}
					break;

				case 17:
					nScriptOffset+=Script_Skip(nScriptCode,0);
					bChange = true;
					break;

				case 18:
					nScriptOffset+=Script_Skip(nScriptCode,0);
					bChange = true;
					break;

				case 19:
					
					checkQuestIcon(true);
					
					if ( nMapCurr == 1 )
					{
						if( nScript == 64 )
						{
							j = getLayerIndex( 5 );
							pLayerMobObj[j][4].nType = 66;
						}
						// nTemp limits CreateTutorialPortal to once per script on map 1. Scripts
						// 61 and 63 need quest state 5.
						if(nScript != nTemp)//temp ==  last script
						{
							if( nScript==60||nScript==64 )
							{
								nTemp = nScript;
								CreateTutorialPortal();
							}
							else if( (nScript==61||nScript==63) && CScript_pQuestState[nScriptQuest]==5 )
							{
								nTemp = nScript;
								CreateTutorialPortal();
							}
						}
					}
					
					if( nScript==68 )
	        		{
	        			nMapCurr = 255;
	        			nMapNext = 122;
	        		}
					else if( nScript==70 )
					{
						nMapCurr = 255;
	        			nMapNext = 123;
					}
					else if( nScript==74 )
					{
						nMapCurr = 255;
	        			nMapNext = 125;
					}
					else if( nScript==76 )
					{
						nMapCurr = 255;
	        			nMapNext = 127;
					}
					else if( nScript==121 )
						nMapNext = 23;
					else if( nScript==122 )
					{
						nMapNext = 124;
					}
					else if( nScript==123 )
					{
						nMapNext = 61;
					}
					else if( nScript==124 )
					{
						nMapNext = 126;
					}
					else if( nScript==125 )
					{
						nMapNext = 68;
					}
					else if( nScript==126 )
					{
						nMapNext = 68;
						// With option 28 at 0, quest index 101 is re-enabled at state 0.
						if(m_nOption[28] == 0)
						{
							CScript_pQuestState[101] = 0;
							CScript_pQuestArray[101] = 1;
						}
					}
					
					if(nMapCurr == 255 || (nScript>=121&&nScript<=126))
						nPortalNext = 55;

					Layer_EndScript();
					bChange = false;
					break;
				case 20:
					//脚本对话框 买入
					if (nScriptState == 0)
					{
						nScriptState = 1;
		               	// nScriptQuest holds the shop kind here. Kind 0 gives 2 options with text
		               	// 70, kind 1 gives 4 with 73, others 4 with 78.
		               	nScriptQuest = pData[nIdx];
		               	if (pData[nIdx] == 0)
		                {
		                    nStrOffset = 70;
		                    nScriptMenu = 2;
		                }
		                else if (pData[nIdx] == 1)
		                {
		                    nStrOffset = 73;
		                    nScriptMenu = 4;
		                }
		                else
		                {
		                    nStrOffset = 78;
		                    nScriptMenu = 4;
		                }

						m_pMenu.nMenu7 = 0;
						m_pMenu.nMenu6 = 0;
						nScriptCount  = 10;

						TSystem.setCurScreen(5);

					}
					else
					{
						if (nScriptState != 1)
						{
							break;
						}
						if (nScriptCount > 0)
						{
							nScriptCount--;
							break;
						}
						if (TSystem.IsKeyRelease(65540))
						{
							// Up and down wrap within nScriptMenu options.
							m_pMenu.nMenu6 = m_pMenu.nMenu6 - 1;
							if (m_pMenu.nMenu6 < 0)
							{
								m_pMenu.nMenu6 = nScriptMenu - 1;
							}
						}else
						if (TSystem.IsKeyRelease(131328))
						{
							m_pMenu.nMenu6 = m_pMenu.nMenu6 + 1;
							if (m_pMenu.nMenu6 >= nScriptMenu)
							{
								m_pMenu.nMenu6 = 0;
							}
						}
						else if (TSystem.IsKeyRelease(32768))
						{
							nScriptBack = 0;
							if (nStrOffset == 78)
							{
							}
							if (m_pMenu.nMenu7 > 0)
								checkQuestIcon(true);
							Layer_EndScript();
							bChange = false;
							
						}
						else if (TSystem.IsKeyRelease(1048608))
						{
							m_pMenu.resetScroll();
							// In the 2-option menu the second entry means leave (3).
							if (nScriptMenu == 2 && m_pMenu.nMenu6 == 1)
							{
								m_pMenu.nMenu6 = 3;
							}
							// Option 0 continues the script, counts in nMenu7 and reports the
							// order for script nScript+1 to the quest check.
							if (m_pMenu.nMenu6 == 0)
							{
								m_pMenu.nMenu7 = m_pMenu.nMenu7 + 1;
								nScriptState = 0;
								nScriptOffset += Script_Skip(nScriptCode,0);
								nScriptMenu = 0;

								//取得订单任务的确认点击，授予任务
								Status.Status_checkQuestComplete(2, 7, nScript+1, 0);
							}
							else if (m_pMenu.nMenu6 == 1)
							{
								if (nStrOffset == 73)
								{
									// Options 1 and 2 swap the running command for a popup (50–53)
									// with nScriptState still 1. The popup then runs without
									// reading a new byte.
									nScriptCode = 51;
									m_pMenu.nMenu1 = 21;
									TSystem.setCurScreen(4);
								}
								else
								{
									nScriptCode = 52;
									m_pMenu.nMenu1 = 22;
									TSystem.setCurScreen(4);
								}
								m_pMenu.bRefresh = true;
								m_pMenu.nMenu2 = 1;
								m_pMenu.key13 = 0;
								m_pMenu.nMenu6 = 0;
								m_pMenu.nMenu3 = 0;
								m_pMenu.Menu_setCursor(2);

								m_pMenu.Popup_IconChange(0, 0);

							}
							else if (m_pMenu.nMenu6 == 2)
							{
								if (nStrOffset == 73)
								{
									nScriptCode = 50;
									m_pMenu.nMenu1 = 20;
									TSystem.setCurScreen(4);
								}
								else
								{
									nScriptCode = 53;
									m_pMenu.nMenu1 = 23;
									TSystem.setCurScreen(4);
								}
								m_pMenu.bRefresh = true;
								m_pMenu.nMenu2 = 1;
								m_pMenu.key13 = 0;
								m_pMenu.nMenu6 = 0;
								m_pMenu.nMenu3 = 0;
								m_pMenu.Menu_setCursor(2);

								m_pMenu.Popup_IconChange(0, 0);
							}
							else if (m_pMenu.nMenu6 == 3)
							{
								nScriptBack = 0;
								if (nStrOffset == 78)
								{
								}
								if (m_pMenu.nMenu7 > 0)
									checkQuestIcon(true);
								Layer_EndScript();
								break;
							}
							
							TSystem.clearAllKey();
							bChange = true;
						}

					}
					break;

				case 21:
					s_hero.nX = Util.File_readShort(pData, nIdx);
					s_hero.nY = Util.File_readShort(pData, nIdx + 2);
					nScriptOffset += Script_Skip(nScriptCode,0);
					break;

				case 22:
					// scroll the screen by (nScriptDx, nScriptDy) per frame
					if (nScriptState == 0)
					{
						nScriptState = 1;
						nScriptCount = 0;
						nScriptOffset++;
						// dx and dy are signed bytes. The next two bytes give horizontal and
						// vertical frame counts, and the command ends when both are reached.
						nScriptDx = (short) pData[nIdx];
						nScriptDy = (short) pData[nIdx + 1];
						// The first scroll sets state 1 and counts frames up, the next sets 2 and
						// counts down. It stops early once the count is below 0, so scrolling back
						// never exceeds the frames scrolled forward. Counting happens only in
						// scripts 66–77.
						if (nScriptLCDState == 0)
						{
							nScriptLCDState = 1;
							nScriptLCDCnt = 0;
						}
						else if (nScriptLCDState == 1)
						{
							nScriptLCDState = 2;
						}
					}
					if (nScriptCount >= pData[nIdx + 2] && nScriptCount >= pData[nIdx + 3])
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
						}
						else if (nScriptLCDState == 2)
						{
							nScriptLCDCnt--;
						}
					}
					if (nScriptLCDCnt >= 0)
					{
						if (nScriptCount < pData[nIdx + 2])
						{
							nLCDMX1 -= nScriptDx;
							nLCDMX2 -= nScriptDx;
						}
						if (nScriptCount < pData[nIdx + 3])
						{
							nLCDMY1 -= nScriptDy;
							nLCDMY2 -= nScriptDy;
						}
					}
					else
					{
						nScriptState = 0;
						nScriptOffset += Script_Skip(nScriptCode, 1);
						if (nScriptLCDState == 2)
						{
							nScriptLCDState = 0;
							nScriptLCDCnt = 0;
						}
					}
					nScriptCount++;
					break;

				case 23:
					//内容改变
					if(pData[nIdx++] != 0)
				        nScriptOffset = 0;
				          else
				          	nScriptOffset += Script_Skip(nScriptCode,0);

					bChange = true;
					break;

				case 24:
					nScriptOffset = 0;
					bChange = true;
					break;

				case 50:
					bChange = m_pMenu.Popup_procSelling();
					TSystem.clearAllKey();
					break;

				case 51:
					bChange = m_pMenu.Popup_procBuying();
					TSystem.clearAllKey();
					break;

				case 52:
					bChange = m_pMenu.Popup_procSelling();
					TSystem.clearAllKey();
					break;

				case 53:
					bChange = m_pMenu.Popup_procBuying();
					TSystem.clearAllKey();
					break;

				default:
					break;
			}
		} while (bChange);
		return keys;
	}
}
