package com.belromex.game.latale.small;

public class cGame
  implements IDef, IASprite, IScript, ILayer, IHero, IRms, IGameState, IKey, ISound, IMenu, StringID,INet,IAnimationID
{
	public static Hero m_pHero;

	static Menu m_pMenu;

	public static String[] s_Text;

	static byte[] pScriptData;

	static byte[] pScriptBackup;

	static int nScript;

	static int nScriptBack;

	static int nFaceNum;

	static int nStrCount;

	static int nStr;

	static int nScriptMenu;

	static int nScriptCount;

	static int nScriptOffset;

	static int nScriptCode;

	static int nScriptStrName;

	static Image pImgFace;

	static int nScriptState;

	static boolean bScriptScroll;

	static String pScriptStr;

	static String pScriptString[];

	static int nScriptLCDState;

	static int nScriptLCDCnt;

	static CQuest pQuestTimer;

	static int nQuestIndex;

	static int nQuestMap;

	static int nQuestTimer;

	static int nMapCurr;

	static Item pMonster[];

	static Item pSkillP[];

	static Item pSkillA[];

	static Item pItemArm[];

	static Item pItemShield[];

	static Item pItemSpecial[];

	static Item pItemStone[];

	static Item pItemPortion[];

	static Item pItemFood[];

	static Item pItemMob[];

	static Item pItemEtc[];

	static Item pPuzzle[];

	static Item pNPC[];

	static Item pMap[];

	static Item pQuest[];

	static int nQuestTimerIndex[] = new int[2];

	static short CScript_nQuest;

	static byte CScript_pQuestState[];

	static byte CScript_pQuestArray[];

	static short CPortal_nMap[];

	static short CPortal_nPortal[];

	static short nLayerMobObj[];

	static cActor pLayerMobObj[][];

	static void Script_LoadSkillActive()
	{
		byte data[] = Util.Pack_ReadData("item_g_skill_a.scd");
		int offset = 0;
		int n = Util.File_readunsignedbyte(data, offset++);
		cGame.pSkillA = new Item[n];
		for (int i = 0; i < n; i++)
		{
			cGame.pSkillA[i] = new Item();
			int j = Util.File_readunsignedbyte(data, offset++);
			// The text table index is the difference of the two constants plus i. The file's own
			// copy of the text is skipped by the line below.
			cGame.pSkillA[i].name = cGame.s_Text[2131232153 + i - 2131230969];
			// Skips j two-byte units, so a length of 5 moves the offset by 10.
			offset += j << 1;
			j = Util.File_readunsignedbyte(data, offset++);
			cGame.pSkillA[i].help = cGame.s_Text[2131232181 + i - 2131230969];
			offset += j << 1;
			cGame.pSkillA[i].m_nStat1 = new int[5][];
			for (j = 0; j < 5; j++)
			{
				cGame.pSkillA[i].m_nStat1[j] = new int[4];
				for (int k = 0; k < 4; k++)
					cGame.pSkillA[i].m_nStat1[j][k] = Util.File_readunsignedbyte(data, offset++);

			}
		}

	}

	static void Script_LoadNPCData()
	{
		byte data[] = Util.Pack_ReadData("item_h_npc.scd");
		int offset = 0;
		int n = Util.File_readunsignedbyte(data, offset++);
		cGame.pNPC = new Item[n];
		for (int i = 0; i < n; i++)
		{
			cGame.pNPC[i] = new Item();
			int j = Util.File_readunsignedbyte(data, offset++);
			cGame.pNPC[i].store = cGame.s_Text[2131232227 + i - 2131230969];
			offset += j << 1;
			j = Util.File_readunsignedbyte(data, offset++);
			cGame.pNPC[i].name = cGame.s_Text[2131232305 + i - 2131230969];
			offset += j << 1;
			cGame.pNPC[i].m_nItem = Util.File_readunsignedbyte(data, offset++);
			// A count of zero leaves m_pItem null rather than an empty array.
			if (cGame.pNPC[i].m_nItem != 0)
			{
				cGame.pNPC[i].m_pItem = new Item[cGame.pNPC[i].m_nItem];
				for (j = 0; j < cGame.pNPC[i].m_nItem; j++)
				{
					cGame.pNPC[i].m_pItem[j] = new Item();
					cGame.pNPC[i].m_pItem[j].m_nType = Util.File_readunsignedbyte(data, offset++);
					cGame.pNPC[i].m_pItem[j].m_nIndex = Util.File_readunsignedbyte(data, offset++);
					cGame.pNPC[i].m_pItem[j].m_nNum = 1;
					cGame.pNPC[i].m_pItem[j].m_nPrt = 0;
				}

			} else
			{
				cGame.pNPC[i].m_pItem = null;
			}
		}

	}

	static void Script_LoadMapData()
	{
		byte data[] = Util.Pack_ReadData("item_m_map.scd");
		int offset = 0;
		int n = Util.File_readunsignedbyte(data, offset++);
		cGame.pMap = new Item[n];
		for (int i = 0; i < n; i++)
		{
			cGame.pMap[i] = new Item();
			int j = Util.File_readunsignedbyte(data, offset++);
			cGame.pMap[i].name = cGame.s_Text[2131232692 + i - 2131230969];
			offset += j << 1;
			cGame.pMap[i].nBGM = Util.File_readunsignedbyte(data, offset++);
		}

	}

	static void Script_LoadQuestData()
	{
		byte data[] = Util.Pack_ReadData("item_q_quest.scd");
		int offset = 0;
		// The count is one unsigned byte, so there are at most 255 quests.
		short n = Util.File_readunsignedbyte(data, offset++);
		CScript_nQuest = n;
		cGame.pQuest = new Item[n];
		CScript_pQuestState = new byte[n];
		for (int i = 0; i < n; i++)
			CScript_pQuestState[i] = 0;

		CScript_pQuestArray = new byte[n];
		for (int i = 0; i < n; i++)
			CScript_pQuestArray[i] = 0;

		for (int i = 0; i < n; i++)
		{
			cGame.pQuest[i] = new Item();
			cGame.pQuest[i].m_nStartNPC = Util.File_readunsignedbyte(data, offset++);
			cGame.pQuest[i].m_nFinishNPC = Util.File_readunsignedbyte(data, offset++);
			int j = Util.File_readunsignedbyte(data, offset++);
			cGame.pQuest[i].map = cGame.s_Text[2131232819 + i - 2131230969];
			offset += j << 1;
			cGame.pQuest[i].m_nLevel = Util.File_readunsignedbyte(data, offset++);
			cGame.pQuest[i].m_nRepeat = Util.File_readunsignedbyte(data, offset++);
			cGame.pQuest[i].m_nQuest = Util.File_readunsignedbyte(data, offset++);
			j = Util.File_readunsignedbyte(data, offset++);
			cGame.pQuest[i].name = cGame.s_Text[2131232921 + i - 2131230969];
			offset += j << 1;
			j = Util.File_readunsignedbyte(data, offset++);
			cGame.pQuest[i].help = cGame.s_Text[2131233024 + i - 2131230969];
			offset += j << 1;
			j = Util.File_readunsignedbyte(data, offset++);
			// A stored 1 is kept as 1 and any other value is scaled by 100, so 3 gives 300 and 0
			// stays 0. A zero limit means the quest never starts the timer.
			if (j != 1)
				cGame.pQuest[i].m_nTimeLimit = j * 100;
			else
				cGame.pQuest[i].m_nTimeLimit = j;
			cGame.pQuest[i].m_nConditionItem = new Item();
			cGame.pQuest[i].m_nConditionItem.m_nType = Util.File_readunsignedbyte(data, offset++);
			cGame.pQuest[i].m_nConditionItem.m_nIndex = Util.File_readunsignedbyte(data, offset++);
			cGame.pQuest[i].m_nConditionItem.m_nNum = Util.File_readunsignedbyte(data, offset++);
			// Experience and ely are 4-byte ints, so the offset is advanced by 4 by hand.
			cGame.pQuest[i].m_nExp = Util.File_readInt(data, offset);
			offset += 4;
			cGame.pQuest[i].m_nEly = Util.File_readInt(data, offset);
			offset += 4;
			cGame.pQuest[i].m_nRewardItem = new Item();
			cGame.pQuest[i].m_nRewardItem.m_nType = Util.File_readunsignedbyte(data, offset++);
			cGame.pQuest[i].m_nRewardItem.m_nIndex = Util.File_readunsignedbyte(data, offset++);
			cGame.pQuest[i].m_nRewardItem.m_nNum = Util.File_readunsignedbyte(data, offset++);
			cGame.pQuest[i].m_nMap = new int[6];
			for (j = 0; j < 6; j++)
				cGame.pQuest[i].m_nMap[j] = Util.File_readunsignedbyte(data, offset++);

			// Non-repeating quests get 127, which the decrement in Script_QuestStateChange never
			// lowers. Repeating ones start at 1.
			if (cGame.pQuest[i].m_nRepeat == 0)
				CScript_pQuestArray[i] = 127;
			else
				CScript_pQuestArray[i] = 1;
		}
	}

	/**
	 * Every loader reads names from s_Text, so s_Text must be filled before this runs.
	 */
	static void Script_LoadScriptData()
	{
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

	/**
	 * Only the tables are dropped. Quest state arrays and hero data are kept.
	 */
	static void Script_releaseScriptData()
	{
		cGame.pMonster = null;
		cGame.pItemArm = null;
		cGame.pItemShield = null;
		cGame.pItemSpecial = null;
		cGame.pItemStone = null;
		cGame.pItemPortion = null;
		cGame.pItemFood = null;
		cGame.pItemMob = null;
		cGame.pItemEtc = null;
		cGame.pPuzzle = null;
		cGame.pSkillP = null;
		cGame.pSkillA = null;
		cGame.pNPC = null;
		cGame.pMap = null;
		cGame.pQuest = null;
	}

	static void Script_LoadHeroData1()
	{
		byte data[] = Util.Pack_ReadData("herodata1.scd");
		int offset = 0;
		int n = Util.File_readunsignedbyte(data, offset++);
		cGame.m_pHero.pAttFrame = new byte[n][];
		cGame.m_pHero.nAttFrame = new short[n];
		cGame.m_pHero.pAttRange = new short[n][];
		cGame.m_pHero.pAttDist = new byte[n][];
		for (int i = 0; i < n; i++)
		{
			int j = 0;
			// Entries 21 and 28 onward carry 8 frame bytes; all others carry 4.
			if (i == 21 || i >= 28)
			{
				cGame.m_pHero.pAttFrame[i] = new byte[8];
				for (j = 0; j < 8; j++)
					cGame.m_pHero.pAttFrame[i][j] = Util.File_readbyte(data, offset++);

			} else
			{
				cGame.m_pHero.pAttFrame[i] = new byte[4];
				for (j = 0; j < 4; j++)
					cGame.m_pHero.pAttFrame[i][j] = Util.File_readbyte(data, offset++);

			}
			j = Util.File_readunsignedbyte(data, offset++);
			cGame.m_pHero.pAttRange[i] = new short[j];
			for (int k = 0; k < j; k++)
				cGame.m_pHero.pAttRange[i][k] = Util.File_readunsignedbyte(data, offset++);

			cGame.m_pHero.pAttDist[i] = new byte[j];
			for (int l = 0; l < j; l++)
				cGame.m_pHero.pAttDist[i][l] = Util.File_readbyte(data, offset++);

			// count the set bits of the frame mask
			int t = Util.File_readInt(cGame.m_pHero.pAttFrame[i], 0);
			cGame.m_pHero.nAttFrame[i] = 0;
			// Only the lowest j bits are counted, j being the range count. With t = 0b1011 and j =
			// 3 the result is 2.
			for (int bit = 0; bit < j; bit++)
				if ((t >> bit & 1) != 0)
					cGame.m_pHero.nAttFrame[i]++;

		}

	}

	static boolean Script_LoadScript(String pData)
	{
		boolean flag = false;

		cGame.m_pMenu.Menu_InitParam();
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
		// The previous face image is released before a new script is loaded.
		if (cGame.pImgFace != null)
		{
			cGame.pImgFace.destroy();
			cGame.pImgFace = null;
		}
		cGame.pScriptStr = null;
		bScriptScroll = false;
		nScriptLCDState = 0;
		nScriptLCDCnt = 0;
		byte data[] = Util.Pack_ReadData(pData);
		int offset = 0;
		// A missing pack leaves both buffers null and returns false, after the state above has
		// already been reset.
		if (data == null)
			cGame.pScriptBackup = cGame.pScriptData = null;
		else
		{
			int size = data.length;
			// The last 4 bytes of the pack give the script length n. The first n bytes are the
			// script, and the string table follows at offset n.
			int n = Util.File_readInt(data, size - 4);
			// Both fields share one array, so a change made through one is seen through the other.
			cGame.pScriptBackup = cGame.pScriptData = new byte[n];
			for (int i = 0; i < n; i++)
			{
				cGame.pScriptBackup[i] = cGame.pScriptData[i] = Util.File_readbyte(data, offset++);

			}
			cGame.nStr = Util.File_readInt(data, offset);
			offset += 4;
			if (cGame.nStr > 0)
			{
				// Each string is stored as a 2-byte length followed by that many bytes.
				cGame.pScriptString = new String[cGame.nStr];
				for (int i = 0; i < cGame.nStr; i++)
				{
					int length = Util.File_readShort(data, offset);
					offset += 2;
					cGame.pScriptString[i] = String_new(data, offset, length);
					offset += length;
				}

			} else
			{
				cGame.pScriptString = null;
			}
			flag = true;
		}
		return flag;
	}

	/**
	 * Maps a command code to a fixed count and subtracts nSkip. Code 6 with nSkip 2 gives 8 - 2 =
	 * 6, and any unlisted code counts as 2.
	 */
	static int Script_Skip(int nCmd, int nSkip)
	{
		switch (nCmd)
		{
		case 4:
		case 7:
		case 8:
		case 9:
		case 17:
			nCmd = 3;
			break;

		default:
			switch (nCmd)
			{
			case 6:
			case 13:
				nCmd = 8;
				break;

			default:
				switch (nCmd)
				{
				case 21:
				case 22:
					nCmd = 5;
					break;

				default:
					if (nCmd == 15)
						nCmd = 4;
					else if (nCmd == 19)
						nCmd = 1;
					else
						nCmd = 2;
					break;
				}
				break;
			}
			break;
		}
		return nCmd - nSkip;
	}
	
	/**
	 * Task ids not listed give -1.
	 */
	private int getQQAchIDinTask(int taskID) {
		int achid = -1;
		switch(taskID){
		case 4:
			achid=80;
			break;
		case 9:
			achid=81;
			break;
		case 15:
			achid=82;
			break;
		case 25:
			achid=83;
			break;
		case 33:
			achid=84;
			break;
		case 39:
			achid=85;
			break;
		case 56:
			achid=86;
			break;
		case 61:
			achid=87;
			break;
		case 74:
			achid=88;
			break;
		case 77:
			achid=89;
			break;
		case 83:
			achid=90;
			break;
		case 87:
			achid=91;
			break;
		case 101:
			achid=92;
			break;
		case 102:
			achid=93;
			break;
		}
		return achid;
	}

	void CreateTutorialPortal()
	{
		int layer = getLayerIndex(6);
		int portalLayer = getLayerIndex(9);
		if (layer >= 0)
		{
			int found = 0;
			// Indexes 0 and 1 are not scanned. Raising nAttr keeps a chosen actor from being
			// picked again.
			for (int i = 2; i < nLayerMobObj[layer]; i++)
			{
				cActor actor = pLayerMobObj[layer][i];
				if (actor.nAttr != 0)
					continue;
				if (++found == 1)
				{
					actor.nAttr++;
					cActor portal = pLayerMobObj[portalLayer][0];
					portal.Object_setAni(1);
					portal.nFrame = 0;
					portal.nX = actor.nX;
					portal.nY = actor.nY;
					Map_setTileAttr(actor.nX, actor.nY, 55);
					// If the first free actor is the last in the layer, portal 0 leads to map 2,
					// portal 55; otherwise it leads to map 1, portal 56.
					if (i == nLayerMobObj[layer] - 1)
					{
						CPortal_nMap[0] = 2;
						CPortal_nPortal[0] = 55;
					} else
					{
						CPortal_nMap[0] = 1;
						CPortal_nPortal[0] = 56;
					}
				} else
				if (found == 2)
				{
					actor.nAttr++;
					cActor portal = pLayerMobObj[portalLayer][1];
					portal.Object_setAni(1);
					portal.nType = 1;
					portal.nFrame = 0;
					portal.nX = actor.nX;
					portal.nY = actor.nY;
					Map_setTileAttr(actor.nX, actor.nY, 56);
					CPortal_nMap[1] = 1;
					CPortal_nPortal[1] = 56;
					// Stops after the second free actor, so at most two portals are placed.
					return;
				}
			}
		}
	}

	void Script_QuestStateChange(byte data[], int offset)
	{
		// data[offset] is a 1-based quest number, and data[offset + 1] is the new state.
		CScript_pQuestState[data[offset] - 1] = data[offset + 1];
		Status.getQuestNum(data[offset] - 1);
		if (Status.m_pQuestLast == null)
			return;
		if (data[offset + 1] == 3)
		{
			if (Status.m_pQuestLast.m_nQuestType != 1)
				return;
			CQuest quest = Status.m_pQuestLast;
			int k;
			// Condition types up to 5 are looked up in bag 1, higher types in bag 2.
			if (quest.m_nType <= 5)
				k = 1;
			else
				k = 2;
			// Bags are packed, so the scan stops at the first empty slot. Quest item indexes are
			// 1-based, while bag indexes are 0-based.
			for (int j = 0; j < 48 && Status.m_pItem[k][j].m_nNum > 0; j++)
			{
				if (Status.m_pItem[k][j].m_nType != quest.m_nType || Status.m_pItem[k][j].m_nIndex != quest.m_nIndex - 1)
					continue;
				Status.Status_checkQuestComplete(quest.m_nQuestType, Status.m_pItem[k][j].m_nType, Status.m_pItem[k][j].m_nIndex, Status.m_pItem[k][j].m_nNum);
				break;
			}

		} else
		if (data[offset + 1] == 5)
		{
			if (nMapCurr == 23 || nMapCurr == 68)
				Layer_CheckPortalActive();
			if (Status.m_pQuestLast.m_nQuestType == 1)
			{
				CQuest quest = Status.m_pQuestLast;
				int k;
				if (quest.m_nType <= 5)
					k = 1;
				else
					k = 2;
				for (int j = 0; j < 48 && Status.m_pItem[k][j].m_nNum > 0; j++)
				{
					if (Status.m_pItem[k][j].m_nType != quest.m_nType || Status.m_pItem[k][j].m_nIndex != quest.m_nIndex - 1)
						continue;
					// Removes the required amount. A slot left at zero is sorted away so the bag
					// stays packed for the scans above.
					Status.m_pItem[k][j].m_nNum -= quest.m_nNum;
					if (Status.m_pItem[k][j].m_nNum == 0)
						Item.Item_sortItem(k, j);
					break;
				}

			}
			int n = CScript_pQuestArray[data[offset] - 1];
			if (n > 0 && n < 127)
				CScript_pQuestArray[data[offset] - 1]--;
			if (CScript_pQuestArray[data[offset] - 1] > 0)
				CScript_pQuestArray[data[offset] - 1] = 0;
			Status.Status_deleteQuest((short)(data[offset] - 1));
			ServerManager.sendMessage_Task(data[offset] - 1);
		}
	}

	void Script_QuestRegist(byte data[], int offset)
	{
		// A quest already present in any of the four lists is not registered again.
		for (int i = 0; i < 4; i++)
		{
			for (int k = 0; k < 10 && Status.m_pQuest[i][k].m_bQuest; k++)
				if (Status.m_pQuest[i][k].m_nQuestNum == data[offset] - 1)
					return;

		}

		int n = 0;
		// The list is chosen by current map range, and the map checks below override it.
		if (nMapCurr < 10)
			n = 0;
		else
		if (nMapCurr < 30)
			n = 1;
		else
		if (nMapCurr < 65)
			n = 2;
		else
			n = 3;
		if (nMapCurr == 47 || nMapCurr >= 39 && nMapCurr <= 44 || nMapCurr >= 69 && nMapCurr <= 72)
			n = 1;
		// && binds tighter than ||, so this is map 67, or map 68 only while script 74 runs.
		if (nMapCurr == 67 || nMapCurr == 68 && nScript == 74)
			n = 2;
		// Repeat value 11 pushes the list down one slot so the new quest lands in slot 0. The old
		// slot 9 content is overwritten. Copies move contents, not references, so pQuestTimer is
		// re-pointed to the slot its data moves into.
		if (cGame.pQuest[data[offset] - 1].m_nRepeat == 11)
		{
			// shift the quest list down by one slot, keeping the timer reference in step
			for (int i = 9; i > 0; i--)
			{
				if (Status.m_pQuest[n][i - 1] == cGame.pQuestTimer)
				{
					nQuestTimerIndex[0] = n;
					nQuestTimerIndex[1] = i;
					cGame.pQuestTimer = Status.m_pQuest[n][i];
				}
				Util.memcpyCQuestToCQuest(Status.m_pQuest[n][i], Status.m_pQuest[n][i - 1]);
			}

			Status.m_pQuest[n][0].init();
		}
		for (int i = 0; i < 10; i++)
			if (!Status.m_pQuest[n][i].m_bQuest)
			{
				// A timed quest is only registered while no other timer is running. Otherwise the
				// slot stays free, but the icon refresh and the break still happen.
				if (pQuest[data[offset] - 1].m_nTimeLimit == 0 || cGame.pQuestTimer == null)
				{
					nQuestMap = n;
					nQuestIndex = i;
					Status.m_pQuest[n][i].m_bQuest = true;
					int k = data[offset] - 1;
					Status.m_pQuest[n][i].m_nQuestNum = k;
					Status.m_pQuest[n][i].m_nQuestType = pQuest[k].m_nQuest;
					Status.m_pQuest[n][i].m_nQuestTime = pQuest[k].m_nTimeLimit;
					if (Status.m_pQuest[n][i].m_nQuestTime != 0)
					{
						nQuestTimerIndex[0] = n;
						nQuestTimerIndex[1] = i;
						cGame.pQuestTimer = Status.m_pQuest[n][i];
						// The timer counts ten ticks per unit of quest time: a limit of 300 gives
						// 3000.
						nQuestTimer = Status.m_pQuest[n][i].m_nQuestTime * 10;
					}
					Status.m_pQuest[n][i].m_nType = pQuest[k].m_nConditionItem.m_nType;
					Status.m_pQuest[n][i].m_nIndex = pQuest[k].m_nConditionItem.m_nIndex;
					Status.m_pQuest[n][i].m_nNum = pQuest[k].m_nConditionItem.m_nNum;
					if (Status.m_pQuest[n][i].m_nQuestType == 1)
						Status.m_nGetQuestIndex[Status.m_nGetQuest++] = (byte)Status.m_pQuest[n][i].m_nQuestNum;
					Status.m_pQuestLast = Status.m_pQuest[n][i];
				}
				checkQuestIcon(true);
				break;
			}

	}
}
