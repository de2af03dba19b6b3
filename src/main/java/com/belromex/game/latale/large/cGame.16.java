package com.belromex.game.latale.large;

public class cGame implements IDef, IASprite, IScript, ILayer, IHero, IRms, IGameState,
		IKey, ISound, IMenu, StringID, INet, IAnimationID {
	static int[] nQuestTimerIndex = new int[2];

	static String[] pScriptString;

	static byte[] pScriptData;

	static byte[] pScriptBackup;

	static String pScriptStr;

	static boolean bScriptScroll;

	static Menu m_pMenu;

	public static Hero m_pHero;

	static int nScriptOffset;

	static int nScriptCode;

	static int nScriptCount;

	static int nScriptStrName;

	static int nScriptLCDState;

	static int nScriptLCDCnt;

	static Image pImgFace;

	static int nScriptState;

	static int nScriptBack;

	static int nScript;

	static int nFaceNum;

	static int nStrCount;

	static int nStr;

	static int nScriptMenu;

	public static String[] s_Text;

	static byte[] CScript_pQuestArray;

	static short CScript_nQuest;

	static Item[] pQuest;

	static byte[] CScript_pQuestState;

	static Item[] pMonster;

	static Item[] pItemArm;

	static Item[] pItemShield;

	static Item[] pItemSpecial;

	static Item[] pItemStone;

	static Item[] pItemPortion;

	static Item[] pItemFood;

	static Item[] pItemMob;

	static Item[] pItemEtc;

	static Item[] pPuzzle;

	static Item[] pSkillP;

	static Item[] pSkillA;

	static Item[] pNPC;

	static Item[] pMap;

	static int nMapCurr;

	static int nQuestIndex;

	static int nQuestMap;

	static int nQuestTimer;

	static CQuest pQuestTimer;

	static short[] nLayerMobObj;

	static cActor[][] pLayerMobObj;

	static short[] CPortal_nMap;

	static short[] CPortal_nPortal;

	/**
	 * Reads quest records from item_q_quest.scd. s_Text must already be loaded, since quest text
	 * is taken from it and not from the file. Every field read must advance offset by its exact
	 * size, or every later record is misread.
	 */
	static void Script_LoadQuestData() {
		int offset;
		int i;
		byte[] pData = Util.Pack_ReadData("item_q_quest.scd");
		offset = 0;
		CScript_nQuest = Util.File_readunsignedbyte(pData, offset);
		offset++;

		pQuest = new Item[CScript_nQuest];
		CScript_pQuestState = new byte[CScript_nQuest];
		for (i = 0; i < CScript_nQuest; i++) {
			CScript_pQuestState[i] = 0;
		}
		CScript_pQuestArray = new byte[CScript_nQuest];
		for (i = 0; i < CScript_nQuest; i++) {
			CScript_pQuestArray[i] = 0x0;
		}
		for (i = 0; i < CScript_nQuest; i++) {
			int j;
			pQuest[i] = new Item();
			pQuest[i].m_nStartNPC = Util.File_readunsignedbyte(pData, offset);
			offset++;
			pQuest[i].m_nFinishNPC = Util.File_readunsignedbyte(pData, offset);
			offset++;
			j = Util.File_readunsignedbyte(pData, offset);
			offset++;
			// the text comes from the string table; the inline text is skipped
			pQuest[i].map = s_Text[2131232819 + i - 2131230969];
			// Inline text is counted in 2-byte units, so a length byte of 5 skips 10 bytes.
			offset += j << 1;

			pQuest[i].m_nLevel = Util.File_readunsignedbyte(pData, offset);
			offset++;
			pQuest[i].m_nRepeat = Util.File_readunsignedbyte(pData, offset);
			offset++;
			pQuest[i].m_nQuest = Util.File_readunsignedbyte(pData, offset);
			offset++;

			j = Util.File_readunsignedbyte(pData, offset);
			offset++;
			pQuest[i].name = s_Text[2131232921 + i - 2131230969];
			offset += j << 1;
			j = Util.File_readunsignedbyte(pData, offset);
			offset++;
			pQuest[i].help = s_Text[2131233024 + i - 2131230969];
			offset += j << 1;
			j = Util.File_readunsignedbyte(pData, offset);
			offset++;
			// A limit byte of 0 stays 0 and means untimed, 1 stays 1, and any other value is
			// scaled, so 3 becomes 300.
			if (j != 1) {
				pQuest[i].m_nTimeLimit = j * 100;
			} else {
				pQuest[i].m_nTimeLimit = j;
			}

			pQuest[i].m_nConditionItem = new Item();
			pQuest[i].m_nConditionItem.m_nType = Util.File_readunsignedbyte(
					pData, offset);
			offset++;
			pQuest[i].m_nConditionItem.m_nIndex = Util.File_readunsignedbyte(
					pData, offset);
			offset++;
			pQuest[i].m_nConditionItem.m_nNum = Util.File_readunsignedbyte(
					pData, offset);
			offset++;

			pQuest[i].m_nExp = Util.File_readInt(pData, offset);
			offset += 4;
			pQuest[i].m_nEly = Util.File_readInt(pData, offset);
			offset += 4;

			pQuest[i].m_nRewardItem = new Item();
			pQuest[i].m_nRewardItem.m_nType = Util.File_readunsignedbyte(
					pData, offset);
			offset++;
			pQuest[i].m_nRewardItem.m_nIndex = Util.File_readunsignedbyte(
					pData, offset);
			offset++;
			pQuest[i].m_nRewardItem.m_nNum = Util.File_readunsignedbyte(pData,
					offset);
			offset++;

			pQuest[i].m_nMap = new int[6];
			for (j = 0; j < 6; j++) {
				pQuest[i].m_nMap[j] = Util.File_readunsignedbyte(pData, offset);
				offset++;
			}
			// 0x7f (127) marks a quest with m_nRepeat 0; the completion code only counts down
			// values from 1 to 126.
			if (pQuest[i].m_nRepeat == 0) {
				CScript_pQuestArray[i] = (byte) 0X7f;
			} else {
				CScript_pQuestArray[i] = 1;
			}
		}
	}

	/**
	 * Quest data is loaded last, after the other tables.
	 */
	static void Script_LoadScriptData() {
		Script_LoadMonster();
		Script_LoadItemArm();
		Script_LoadItemShield();
		Script_LoadItemSpecial1();
		Script_LoadItemStone();
		Script_LoadItemPortion();
		Script_LoadItemFood();
		Script_LoadItemMob();
		Script_LoadItemETC();
		Script_LoadItemPuzzle();
		Script_LoadSkillPassive();
		Script_LoadSkillActive();
		Script_LoadNPCData();
		Script_LoadMapData();
		Script_LoadQuestData();
	}

	static void Script_releaseScriptData() {
		pMonster = null;
		pItemArm = null;
		pItemShield = null;
		pItemSpecial = null;
		pItemStone = null;
		pItemPortion = null;
		pItemFood = null;
		pItemMob = null;
		pItemEtc = null;
		pPuzzle = null;
		pSkillP = null;
		pSkillA = null;
		pNPC = null;
		pMap = null;
		pQuest = null;
	}

	// *****************************************************************************
	// * 函数名称:Script_LoadHeroData1
	// * 函数功能:载入人物数据1
	// * 参 数: 无
	// * 返回值 : 无
	// *****************************************************************************
	static void Script_LoadHeroData1() {
		int i, j;
		int offset;
		int nCount, nFrameCount, nFrameData;
		byte[] pData;
		pData = Util.Pack_ReadData("herodata1.scd");
		offset = 0;
		nCount = Util.File_readunsignedbyte(pData, offset);
		offset++;
		m_pHero.pAttFrame = new byte[nCount][];
		m_pHero.nAttFrame = new short[nCount];
		m_pHero.pAttRange = new short[nCount][];
		m_pHero.pAttDist = new byte[nCount][];
		for (i = 0; i < nCount; i++) {
			// Entries other than 21 with an index below 28 have a 4-byte frame mask; entry 21 and
			// entries from 28 on have 8 bytes.
			if (i != 21 && i < 28) {
				m_pHero.pAttFrame[i] = new byte[4];
				for (j = 0; j < 4; j++) {
					m_pHero.pAttFrame[i][j] = Util.File_readbyte(pData, offset);
					offset++;
				}
			} else {
				m_pHero.pAttFrame[i] = new byte[8];
				for (j = 0; j < 8; j++) {
					m_pHero.pAttFrame[i][j] = Util.File_readbyte(pData, offset);
					offset++;
				}
			}
			nFrameCount = Util.File_readunsignedbyte(pData, offset);
			offset++;
			m_pHero.pAttRange[i] = new short[nFrameCount];
			for (j = 0; j < nFrameCount; j++) {
				// Ranges are read unsigned (0..255). Distances on the next loop are read signed,
				// so they can be negative.
				m_pHero.pAttRange[i][j] = Util.File_readunsignedbyte(pData,
						offset);
				offset++;
			}
			m_pHero.pAttDist[i] = new byte[nFrameCount];
			for (j = 0; j < nFrameCount; j++) {
				m_pHero.pAttDist[i][j] = Util.File_readbyte(pData, offset);// byte,强制转换
				offset++;
			}
			// count the attack frames flagged in the frame bit mask
			nFrameData = Util.File_readInt(m_pHero.pAttFrame[i], 0);
			m_pHero.nAttFrame[i] = 0;
			for (j = 0; j < nFrameCount; j++) {
				if (((nFrameData >> j) & 1) != 0) {
					m_pHero.nAttFrame[i]++;
				}
			}
		}
	}

	/**
	 * Resets all script state, then loads the named script. Returns false if the file can't be
	 * read, leaving both script buffers null. File layout: script bytes, a 4-byte string count,
	 * then each string as a 2-byte length and its bytes.
	 */
	static boolean Script_LoadScript(String pScrp) {
		int i;
		int offset;
		byte[] pData;
		int nSize, nLen;

		m_pMenu.Menu_InitParam();
		nScriptState = 0;
		nScriptBack = 0;
		nFaceNum = 0;
		nStrCount = 0;
		nScriptMenu = 0;
		nStr = 0;
		nScriptCount = 0;
		nScriptOffset = 0;
		nScriptCode = 0;
		nScriptStrName = -1;
		if (pImgFace != null) {
			pImgFace.destroy();
			pImgFace = null;
		}
		pScriptStr = null;

		bScriptScroll = false;
		nScriptLCDState = 0;
		nScriptLCDCnt = 0;

		pData = Util.Pack_ReadData(pScrp);
		if (pData == null) {
			pScriptBackup = null;
			pScriptData = null;
		} else {
			// the script length is stored in the last 4 bytes of the file
			nSize = pData.length;
			nLen = Util.File_readInt(pData, nSize - 4);
			pScriptBackup = new byte[nLen];
			// Both names refer to the same array.
			pScriptData = pScriptBackup;
			offset = 0;
			for (i = 0; i < nLen; i++) {
				pScriptBackup[i] = Util.File_readbyte(pData, offset);
				offset++;
			}
			nLen = Util.File_readInt(pData, offset);
			offset += 4;
			// nStr holds the string count. pScriptString is null when the count is 0.
			nStr = nLen;
			if (nLen > 0) {
				pScriptString = new String[nLen];
				for (i = 0; i < nLen; i++) {
					nSize = Util.File_readShort(pData, offset);
					offset += 2;
					pScriptString[i] = String_new(pData, offset, nSize);
					offset += nSize;
				}
			} else {
				pScriptString = null;
			}
			return true;
		}

		return false;
	}

	// number of bytes left to skip for a script command
	static int Script_Skip(int nCmd, int nSkip) {
		if (nCmd == 13 || nCmd == 6) {
			return 8 - nSkip;
		} else if (nCmd == 22 || nCmd == 21) {
			return 5 - nSkip;
		} else if (nCmd == 15) {
			return 4 - nSkip;
		} else if (nCmd == 4 || nCmd == 7
				|| nCmd == 8 || nCmd == 9
				|| nCmd == 17) {
			return 3 - nSkip;
		} else if (nCmd == 19) {
			return 1 - nSkip;
		} else {
			return 2 - nSkip;
		}
	}

	// opens portals at the first two unused mob positions of the tutorial map
	void CreateTutorialPortal() {
		int i, j;
		int n, m;
		cActor pMob;
		cActor pPortal;

		// Layer 9 is used without checking it exists, so it must exist and hold two objects
		// whenever layer 6 exists. The scan of layer 6 starts at index 2.
		n = getLayerIndex(6);
		m = getLayerIndex(9);

		if (n >= 0) {
			j = 0;
			for (i = 2; i < nLayerMobObj[n]; i++) {
				pMob = pLayerMobObj[n][i];
				if (pMob.nAttr == 0) {
					j++;
					if (j == 1) {
						pMob.nAttr++;
						pPortal = pLayerMobObj[m][0];
						pPortal.Object_setAni(1);
						pPortal.nFrame = 0;
						pPortal.nX = pMob.nX;
						pPortal.nY = pMob.nY;

						Map_setTileAttr(pMob.nX, pMob.nY, 55);

						// If the first free slot is index 2, only one portal is placed and it
						// leads to map 2.
						if (i == 2) {
							CPortal_nMap[0] = 2;
							CPortal_nPortal[0] = 55;
							return;
						} else {
							CPortal_nMap[0] = 1;
							CPortal_nPortal[0] = 56;
						}
					} else if (j == 2) {
						pMob.nAttr++;
						pPortal = pLayerMobObj[m][1];
						pPortal.Object_setAni(1);
						pPortal.nType = 1;
						pPortal.nFrame = 0;
						pPortal.nX = pMob.nX;
						pPortal.nY = pMob.nY;

						Map_setTileAttr(pMob.nX, pMob.nY, 56);
						CPortal_nMap[1] = 1;
						CPortal_nPortal[1] = 56;

						break;
					}
				}
			}
		}
	}

	void Script_QuestStateChange(byte[] pBuf, int offset) {
		int i, j = 0;
		int n;
		CQuest pTask;

		// pBuf[offset] is a 1-based quest number; pBuf[offset + 1] is the new state.
		CScript_pQuestState[pBuf[offset + 0] - 1] = pBuf[offset + 1];

		Status.getQuestNum(pBuf[offset + 0] - 1);
		if (Status.m_pQuestLast != null) {
			if (pBuf[offset + 1] == 3) {
				if (Status.m_pQuestLast.m_nQuestType == 1) {
					pTask = Status.m_pQuestLast;

					// Condition types up to 5 use bag 1, others bag 2.
					if (pTask.m_nType <= 5) {
						j = 1;
					} else {
						j = 2;
					}
					for (i = 0; i < 48; i++) {
						// A bag is packed from the front, so the first slot with count 0 or less
						// ends the search.
						if (Status.m_pItem[j][i].m_nNum <= 0) {
							break;
						} else if ((Status.m_pItem[j][i].m_nType == pTask.m_nType)
								&& (Status.m_pItem[j][i].m_nIndex == pTask.m_nIndex - 1)) {
							Status.Status_checkQuestComplete(
									pTask.m_nQuestType,
									Status.m_pItem[j][i].m_nType,
									Status.m_pItem[j][i].m_nIndex,
									Status.m_pItem[j][i].m_nNum);
							break;
						}
					}
				}
			} else if (pBuf[offset + 1] == 5) {
				if (nMapCurr == 23
						|| nMapCurr == 68) {
					Layer_CheckPortalActive();
				}
				if (Status.m_pQuestLast.m_nQuestType == 1) {
					pTask = Status.m_pQuestLast;
					if (pTask.m_nType <= 5) {
						j = 1;
					} else {
						j = 2;
					}
					for (i = 0; i < 48; i++) {
						if (Status.m_pItem[j][i].m_nNum <= 0) {
							break;
						} else if ((Status.m_pItem[j][i].m_nType == pTask.m_nType)
								&& (Status.m_pItem[j][i].m_nIndex == pTask.m_nIndex - 1)) {
							Status.m_pItem[j][i].m_nNum -= pTask.m_nNum;
							// An emptied slot is re-sorted so the bag stays packed.
							if (Status.m_pItem[j][i].m_nNum == 0) {
								Item.Item_sortItem(j, i);
							}

							break;
						}
					}
				}

				n = CScript_pQuestArray[pBuf[offset] - 1];
				if ((n > 0) && (n < 127)) {
					CScript_pQuestArray[pBuf[offset] - 1]--;
				}

				if (CScript_pQuestArray[pBuf[offset] - 1] > 0) {
					CScript_pQuestArray[pBuf[offset] - 1] = 0;
				}
				Status.Status_deleteQuest((short) (pBuf[offset + 0] - 1));
				ServerManager.sendMessage_Task(pBuf[offset + 0] - 1);
			}
		}
	}

	void Script_QuestRegist(byte[] pBuf, int offset) {
		int i, j, k;

		// Quit if this quest is already registered. Each list is filled from the front, so the
		// first free slot ends its scan.
		for (i = 0; i < 4; i++) {
			for (j = 0; j < 10; j++) {
				if (Status.m_pQuest[i][j].m_bQuest) {
					if (Status.m_pQuest[i][j].m_nQuestNum == (pBuf[offset + 0] - 1)) {
						return;
					}
				} else {
					break;
				}
			}
		}

		// pick the quest list by the current map
		i = nMapCurr;
		// For example, map 15 gives list 1 and map 50 gives list 2, unless an override below
		// applies.
		if (i < 10) {
			i = 0;
		} else if (i < 30) {
			i = 1;
		} else if (i < 65) {
			i = 2;
		} else {
			i = 3;
		}

		if ((nMapCurr == 47)
				|| (nMapCurr >= 39)
				&& (nMapCurr <= 44)
				|| (nMapCurr >= 69)
				&& (nMapCurr <= 72)) {
			i = 1;
		}
		if ((nMapCurr == 67)
				|| (nMapCurr == 68)
				&& (nScript == 74)) {
			i = 2;
		}
		// Repeat value 11 puts the quest in slot 0: entries move up one slot and the tenth is
		// overwritten.
		if (pQuest[pBuf[offset + 0] - 1].m_nRepeat == 11) {
			// shift the list down to free the first slot
			for (j = 10 - 1; j > 0; j--) {
				// Contents are copied between fixed slot objects, so the timer reference must
				// follow its data to the new slot.
				if (Status.m_pQuest[i][j - 1] == pQuestTimer) {
					nQuestTimerIndex[0] = i;
					nQuestTimerIndex[1] = j;
					pQuestTimer = Status.m_pQuest[i][j];
				}
				Util.memcpyCQuestToCQuest(Status.m_pQuest[i][j],
						Status.m_pQuest[i][j - 1]);
			}
			Status.m_pQuest[i][0].init();
		}
		for (j = 0; j < 10; j++) {
			if (!Status.m_pQuest[i][j].m_bQuest) {
				// A timed quest is registered only when no timer is running. Otherwise no slot is
				// filled, but the icon is still refreshed.
				if ((pQuest[(pBuf[offset + 0] - 1)].m_nTimeLimit == 0)
						|| (pQuestTimer == null)) {
					Status.m_pQuestLast = Status.m_pQuest[i][j];
					Status.m_pQuest[i][j].m_bQuest = true;
					k = pBuf[offset + 0] - 1;

					nQuestMap = i;
					nQuestIndex = j;
					Status.m_pQuest[i][j].m_nQuestNum = k;

					Status.m_pQuest[i][j].m_nQuestType = pQuest[k].m_nQuest;
					Status.m_pQuest[i][j].m_nQuestTime = pQuest[k].m_nTimeLimit;
					if (Status.m_pQuest[i][j].m_nQuestTime != 0) {
						nQuestTimerIndex[0] = i;
						nQuestTimerIndex[1] = j;
						pQuestTimer = Status.m_pQuest[i][j];
						// A limit of 300 gives a countdown of 3000.
						nQuestTimer = Status.m_pQuest[i][j].m_nQuestTime * 10;
					}
					Status.m_pQuest[i][j].m_nType = pQuest[k].m_nConditionItem.m_nType;
					Status.m_pQuest[i][j].m_nIndex = pQuest[k].m_nConditionItem.m_nIndex;
					Status.m_pQuest[i][j].m_nNum = pQuest[k].m_nConditionItem.m_nNum;

					if (Status.m_pQuest[i][j].m_nQuestType == 1) {
						// Type 1 quests are also recorded in m_nGetQuestIndex.
						Status.m_nGetQuestIndex[Status.m_nGetQuest++] = (byte) Status.m_pQuest[i][j].m_nQuestNum;
					}
				}
				checkQuestIcon(true);
				break;
			}
		}
	}

	/**
	 * 任务对应的成就ID
	 * 
	 * @param taskID
	 * @return 成就ID，无对应时返回 -1
	 */
	private int getQQAchIDinTask(int taskID) {
		// Returns -1 for tasks without a linked achievement. The achievement IDs run from 80 to 93
		// in task order.
		int ID = -1;
		// qq java 处理任务成就关联
		switch (taskID) {
		case 4: {
			ID = 80;
			break;
		}
		case 9: {
			ID = 81;
			break;
		}
		case 15: {
			ID = 82;
			break;
		}
		case 25: {
			ID = 83;
			break;
		}
		case 33: {
			ID = 84;
			break;
		}
		case 39: {
			ID = 85;
			break;
		}
		case 56: {
			ID = 86;
			break;
		}
		case 61: {
			ID = 87;
			break;
		}
		case 74: {
			ID = 88;
			break;
		}
		case 77: {
			ID = 89;
			break;
		}
		case 83: {
			ID = 90;
			break;
		}
		case 87: {
			ID = 91;
			break;
		}
		case 101: {
			ID = 92;
			break;
		}
		case 102: {
			ID = 93;
			break;
		}
		default:
			break;
		}
		return ID;
	}

}
