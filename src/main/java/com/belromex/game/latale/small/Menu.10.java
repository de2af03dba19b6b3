package com.belromex.game.latale.small;

public class Menu implements IDef,ILayer,IGameState,IHero,ISound,IScript,INet,IRms,StringID,IASprite,IAnimationID,IKey,IMenu
{
	String []			m_pStr;
	private static int NONE = 0;
	int		nMenu1,	nMenu2, nMenu3, nMenu7;	// Menu1: 主菜单, Menu2: 子菜单, Menu3: 子项目, Menu7: 菜单滚动
	ASprite				m_pSprMain;									// 主sprite
	int					m_pPal;										// 主pal
	int					menuX, menuY;									// 菜单坐标
	/**
	 * Set by cGame.String_getPage on every draw. When it is non-zero the description is paged by
	 * nMenu7 and the scroll bar is drawn.
	 */
	int					nScroll;
	int []				nOffset;
/**
 * Builds the name line (bName) or the description of an item, skill or quest into cGame.m_pStr and
 * draws it at x, y. nPrt selects an equipped slot (0, nType is the slot), an item of type nType
 * (1), a skill (2) or a quest (3).
 */
void Popup_drawString(int nType,int nIndex,int x,int y,int nItem,int nPrt,boolean bName)
	{
		String[]	pStr	= m_pStr;
		// This is the base offset into cGame.pSkillA for each skill type; an active skill is
		// pSkillA[nSkill[nType] + nIndex]. Example: type 2, index 5 reads pSkillA[17]. Entry 0
		// adds nothing to the pSkillP lookups.
		int[]		nSkill	= new int[]{ 0, 0, 12, 20 };		// first active skill of each skill type
		boolean		bEquip	= false;
		int			i, j;
		int			n;
		int			nWea	= 0;
		int			nAtt;
		int			nItemIndex;
		Item		pArm;
		Item		pShield;
		Item		pItemStone;
		Item		pItemPortion;
		Item		pItemFood;
		Item		pItemEtc;
		Item[]		pEquip;
		
		nItemIndex = nMenu3;
		// In menu 14 the cursor is mapped through Item.m_nItemNum from entry 24 onward, 24 entries
		// per page, so nMenu3 5 and nMenu3 29 both read m_nItemNum[29]. nItem is overwritten as
		// well, so endurance and stats read the same entry.
		if (nMenu1 == 14)
		{
			nItemIndex = Item.m_nItemNum[(nItemIndex % 24) + 24];
			nItem = nItemIndex;
		}
		
		// An empty equipment slot returns before anything is written or drawn, so cGame.m_pStr
		// keeps its previous contents.
		if (nPrt == 0)
		{	// equipped item: map the equipment slot to its item type
			if (Status.m_pEquipItem[nType].m_nNum == 0)
			{
				return;
			}
			
			bEquip	= true;
			nPrt	= 1;
			nIndex	= Status.m_pEquipItem[nType].m_nIndex;
			// Slots 0, 2, 5, 6 and 7 are drawn as shields (type 1), slots 1 and 4 as weapons (type
			// 0), and slot 3 as a stone (type 3). Any other slot number passes through unchanged.
			if(nType == 0)	nType = 1;
			else
			if(nType == 1 || nType == 4)	nType = 0;
			else
			if(nType == 2)	nType = 1;
			else
			if(nType == 3)	nType = 3;
			else
			if(nType == 5)	nType = 1;
			else
			if(nType == 6)	nType = 1;
			else
			if(nType == 7)	nType = 1;
		}
		
		// This picks where per-item stats and endurance come from. Menu 1 and equipped slots read
		// Status.m_pEquip, menu 23 reads Status.m_pSaveItemStat, and everything else reads
		// Status.m_pItemEquip.
		if(nMenu1 == 1)			pEquip = Status.m_pEquip;
		else if(nMenu1 == 23)	pEquip = Status.m_pSaveItemStat;
		else if(bEquip)			pEquip = Status.m_pEquip;
		else					pEquip = Status.m_pItemEquip;
	
		if (nPrt == 1)
		{	// equipment
			if (nType == 0)
			{	// weapon
				pArm = cGame.pItemArm[nIndex];
				if (bName)
				{
					if(cGame.nScriptCode != 51)
					{	// count the extra stats of the item, at most 4
						// The number of non-zero extra stats, capped at 4, picks the name prefix
						// pStr[249] to pStr[252]. Under script 51 nothing is counted and the plain
						// name is shown.
						for(i = 0; i < 15; ++ i)
						{
							if(pEquip[nItemIndex].m_nStat[i] != 0)
							{
								nWea ++;
							}
						}
						
						if(nWea > 4)
							nWea = 4;
					}
					if(nWea > 0)
					{
						cGame.m_pStr = Util.String_copy(cGame.m_pStr, pStr[nWea + 248], 0, 0);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pArm.name, pArm.name.length() >> 1);
					}
					else
					{
						cGame.m_pStr = Util.String_copy(cGame.m_pStr, pArm.name, 0, 0);
					}
					
					// The level suffix on the name is added only for weapons that have help text.
					if(pArm.help != null)
					{
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[166], 1);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[59], 3);
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pArm.m_nLevel);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[167], 1);
					}
				}
				else
				{
					if(pArm.help!=null)
						cGame.m_pStr	= Util.String_copy(cGame.m_pStr, pArm.help, 0, 0);
					else
					{	// no help text: describe the weapon by its update states
						// Without help text, the weapon index range decides which m_nUpdateState
						// entries are listed. Below 70 it lists entries 1 and 2, below 80 entries
						// 5 and 6, below 100 entry 0, and below 110 none. Otherwise it lists
						// entries 3 and 4.
						i = nIndex;
						if (i < 70)
						{
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, m_pStr[401], m_pStr[401].length()>>1);
						cGame.m_pStr	= cGame.m_pStr + "\n";
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, m_pStr[405], m_pStr[405].length()>>1);
						cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[i].m_nUpdateState[1]);
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[90], 1);
						cGame.m_pStr	= cGame.m_pStr + "\n";
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, m_pStr[406], m_pStr[406].length()>>1);
						cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[i].m_nUpdateState[2]);
						}
						else if (i < 80)
						{
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, m_pStr[409], m_pStr[409].length()>>1);
						cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[i].m_nUpdateState[5]);
						cGame.m_pStr	= cGame.m_pStr + "\n";
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, m_pStr[410], m_pStr[410].length()>>1);
						cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[i].m_nUpdateState[6]);
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[90], 1);
						}
						else if (i < 90)
						{
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, m_pStr[402], m_pStr[402].length()>>1);
						cGame.m_pStr	= cGame.m_pStr + "\n";
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, m_pStr[411], m_pStr[411].length()>>1);
						cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[i].m_nUpdateState[0]);
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[90], 1);
						}
						else if (i < 100)
						{
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, m_pStr[411], m_pStr[411].length()>>1);
						cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[i].m_nUpdateState[0]);
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[90], 1);
						}
						else if (i < 110)
						{
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, m_pStr[403], m_pStr[403].length()>>1);
						}
						else 
						{
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, m_pStr[404], m_pStr[404].length()>>1);
						cGame.m_pStr	= cGame.m_pStr + "\n";
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, m_pStr[407], m_pStr[407].length()>>1);
						cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[i].m_nUpdateState[3]);
						cGame.m_pStr	= cGame.m_pStr + "\n";
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, m_pStr[408], m_pStr[408].length()>>1);
						cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[i].m_nUpdateState[4]);
						}
					}
				}
				
				if (!bName)
				{
					// pStr[85] is put between the help text and the stats only when some text
					// precedes it.
					if(cGame.m_pStr.length() != 0)
					{
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					}
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[60], 4);
					cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, pArm.m_nMinAtt);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[24], 1);
					cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, pArm.m_nMaxAtt);
					
					if(cGame.nScriptCode != 51)
					{	// endurance
						cGame.m_pStr	= cGame.m_pStr + "\n";
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[86], 4);
						// Endurance is read at nItem, while the extra stats are read at nItemIndex
						// (nMenu3); the two coincide when menu 14 has set both.
						cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, pEquip[nItem].m_nEndure);
					}
				
					cGame.m_pStr	= cGame.m_pStr + "\n";
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[87], 5);
					cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, pArm.m_nLevel);
					
					// Extra stats are left out only when script 51 and submenu 5 both hold.
					if(cGame.nScriptCode != 51 || nMenu2 != 5)
					{	// extra stats of the item with their bonus
						for(i = 0, j = 0; i < 15; ++ i)
						{
							nAtt = pEquip[nItemIndex].m_nStat[i];
							if(nAtt != 0)
							{
								// Both branches append a newline, so every stat starts on its own
								// line.
								if(j ++ == 0)
								{
									cGame.m_pStr	= cGame.m_pStr + "\n";
								}
								else
								{
									cGame.m_pStr	= cGame.m_pStr + "\n";
								}
								
								// stat name
								cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[i + 297], 3);
								cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[i + 91], pStr[i + 91].length() >> 1);
								
								// bonus of the stat level, in tenths
								nAtt = cGame.pPuzzle[i].m_nStatLevel[nAtt - 1];
								if(i < 4)nAtt *= 10;
								
								cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, nAtt / 10);
								nAtt %= 10;
								if(nAtt != 0)
								{
									cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[12], 1 );
									cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, nAtt);
								}

								cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[90], 1);
							}
						}
					}
				}
			}
			else if (nType == 1)
			{	// shield
				pShield = cGame.pItemShield[nIndex];
				if(bName)
				{
					if(cGame.nScriptCode != 51)
					{	// count the extra stats of the item, at most 4
						for(i = 0; i < 15; ++ i)
						{
							if(pEquip[nItemIndex].m_nStat[i] != 0)
							{
								nWea ++;
							}
						}
						
						if(nWea > 4)
							nWea = 4;
					}
					if(nWea > 0)
					{
						cGame.m_pStr = Util.String_copy(cGame.m_pStr, pStr[nWea + 248], 0, 0);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pShield.name, pShield.name.length() >> 1);
					}
					else
					{
						cGame.m_pStr = Util.String_copy(cGame.m_pStr, pShield.name, 0, 0);
					}

					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[166], 1);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[59], 3);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pShield.m_nLevel);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[167], 1);
					}
				else			
					cGame.m_pStr = Util.String_copy(cGame.m_pStr, pShield.help, 0, 0);
				
				if (!bName)
				{
					// Shield descriptions always get pStr[85] first, even when the help text is
					// empty.
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[105], 4);
					cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, pShield.m_nDef);
					
					if(cGame.nScriptCode != 51)
					{	// endurance
						cGame.m_pStr	= cGame.m_pStr + "\n";
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[86], 4);
						cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, pEquip[nItem].m_nEndure);
					}
				
					cGame.m_pStr	= cGame.m_pStr + "\n";
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[87], 5);
					cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, pShield.m_nLevel);
					
					if(cGame.nScriptCode != 51 || nMenu2 != 5)
					{	// extra stats of the item with their bonus
						for(i = 0, j = 0; i < 15; ++ i)
						{
							nAtt = pEquip[nItemIndex].m_nStat[i];
							if(nAtt != 0)
							{
								if(j ++ == 0)
								{
									cGame.m_pStr	= cGame.m_pStr + "\n";
								}
								else
								{
									cGame.m_pStr	= cGame.m_pStr + "\n";
								}
								
								// stat name
								cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[i + 297], 3);
								cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[i + 91], pStr[i + 91].length() >> 1);
								
								// bonus of the stat level, in tenths
								nAtt = cGame.pPuzzle[i].m_nStatLevel[nAtt - 1];
								if(i < 4)nAtt *= 10;
								
								cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, nAtt / 10);
								nAtt %= 10;
								if(nAtt != 0)
								{
									cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[12], 1 );
									cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, nAtt % 10);
								}

								cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[90], 1);
							}
						}
					}
				}
				}
			else if (nType == 3)
			{	// stone
				pItemStone = cGame.pItemStone[nIndex];
				if(bName)
				{
					cGame.m_pStr	= Util.String_copy(cGame.m_pStr, pItemStone.name, 0, 0);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[166], 1);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[59], 3);
					cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, pItemStone.m_nLevel);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[167], 1);
				}
				else
					cGame.m_pStr	= Util.String_copy(cGame.m_pStr, pItemStone.help, 0, 0);
				
				if (!bName)
				{
					// These are the label strings of the six stone stats in m_nStat order. Stats
					// from index 2 onward also get the pStr[63] suffix.
					int nURStr[] =	{ 95, 96, 91, 94, 93, 92 };	// string of each stone stat
					
					// Script 51 omits stone endurance. On both paths pStr[85] is appended once
					// more before the level.
					if(cGame.nScriptCode != 51)
					{
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[85], 6);
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[86], 4);
						cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, pEquip[nItem].m_nEndure);
						cGame.m_pStr	= cGame.m_pStr + "\n";
					}
					else
					{
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					}
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[87], 5);
					cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, pItemStone.m_nLevel);
					
					for(i = 0; i < 6; ++ i)
					{
						nAtt = pItemStone.m_nStat[i];
						if(nAtt != 0)
						{
							if(i == 0)
							{
								cGame.m_pStr	= cGame.m_pStr + "\n";
							}
							else
							{
								cGame.m_pStr	= cGame.m_pStr + "\n";
							}
							
							cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[nURStr[i]], pStr[nURStr[i]].length() >> 1);
							cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, nAtt);
							
							if(i > 1)
							{
								cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[63], 4);
							}
						}
					}
				}
			}
			else if(nType == 4)
			{	// potion
				pItemPortion = cGame.pItemPortion[nIndex];
				if(bName)
				{
					cGame.m_pStr	= Util.String_copy(cGame.m_pStr, pItemPortion.name, 0, 0);
				}
				else
					cGame.m_pStr	= Util.String_copy(cGame.m_pStr, pItemPortion.help, 0, 0);
				
				if (!bName)
				{
					// pStr[85] is added only when at least one of HP and SP follows it.
					if(pItemPortion.m_nHP != 0 || pItemPortion.m_nSP != 0)
					{
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					}
					
					if(pItemPortion.m_nHP != 0)
					{	// HP
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[301], 3);
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[95], 3);
						cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, pItemPortion.m_nHP);
						cGame.m_pStr	= cGame.m_pStr + "\n";
					}
					
					if(pItemPortion.m_nSP != 0)
					{	// SP
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[302], 3);
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[96], 3);
						cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, pItemPortion.m_nSP);
						cGame.m_pStr	= cGame.m_pStr + "\n";
					}
				}
			}
			else if (nType == 5)
			{	//food
				pItemFood = cGame.pItemFood[nIndex];
				if(bName)
					cGame.m_pStr	= Util.String_copy(cGame.m_pStr, pItemFood.name, 0, 0);
				else
					cGame.m_pStr	= Util.String_copy(cGame.m_pStr, pItemFood.help, 0, 0);
				
				if (!bName)
				{
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					// The effect label is pStr[238 + m_nEffect]. Effects above 1 get pStr[244]
					// after the tick value.
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[pItemFood.m_nEffect + 238], pStr[pItemFood.m_nEffect + 238].length() >> 1);
					cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, pItemFood.m_nTickValue);
					if(pItemFood.m_nEffect > 1)
					{
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[244], pStr[244].length() >> 1);
					}
				}
			}
			else if(nType == 10)
			{	// mob item
				if(bName)
					cGame.m_pStr	= Util.String_copy(cGame.m_pStr, cGame.pItemMob[nIndex].name, 0, 0);
				else
					cGame.m_pStr	= Util.String_copy(cGame.m_pStr, cGame.pItemMob[nIndex].help, 0, 0);
			}
			else if (nType == 11)
			{	// others
				pItemEtc = cGame.pItemEtc[nIndex];
				if(bName)
					cGame.m_pStr	= Util.String_copy(cGame.m_pStr, pItemEtc.name, 0, 0);
				else
					cGame.m_pStr	= Util.String_copy(cGame.m_pStr, pItemEtc.help, 0, 0);
			}
		}
		else if(nPrt == 2)
		{	// Skill
			if(bName)
			{
				if(nType == 0)
				{
						cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pSkillP[nIndex].name, 0, 0);
					if(nMenu2 != 5)
					{
					j = Status.m_pSkill[nType][nMenu3].m_nNum - 1;
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[166], 1);
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[87], 4);
						i =	getSkillLevelBoundary(nType, nIndex);
						cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, i);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[167], 1);
											
						cGame.m_pStr	= cGame.m_pStr + "\n";
										// The passive name line names the previous passive skill
										// for indices above 2, except 3 and 6.
										if(nIndex > 2 && nIndex != 3 && nIndex != 6)
								{
								cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[148], 7);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.pSkillP[nIndex - 1].name, cGame.pSkillP[nIndex - 1].name.length() >> 1);
								}
								}
				}
				else
				{
						cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pSkillA[nSkill[nType] + nIndex].name, 0, 0);
					if(nMenu2 != 5)
					{
						j = Status.m_pSkill[nType][nMenu3].m_nNum - 1;
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[166], 1);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[87], 4);
					i =	getSkillLevelBoundary(nType, nIndex);
					cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, i);
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[167], 1);
							cGame.m_pStr	= cGame.m_pStr + "\n";
					// Within a type, indices that are multiples of 4 have no predecessor. Every
					// other index names the pSkillA entry one lower as the skill required first.
					if(( nIndex  & 3) != 0){
							cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[148], 7);
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.pSkillA[nIndex- 1 + nSkill[nType]].name, cGame.pSkillA[nIndex- 1 + nSkill[nType]].name.length() >> 1);
					}
								}
				}
			}
			else
			{
				if (nType == 0)
				{	// passive
					cGame.m_pStr	= Util.String_copy(cGame.m_pStr, cGame.pSkillP[nIndex].help, 0, 0);
					cGame.m_pStr 	= Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					
					// sort of stat the skill raises
					n = cGame.pSkillP[nIndex].m_nTypeStat;
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[n+298], 3 );
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[n+204], pStr[n+204].length()>>1 );
					
					// m_nNum 1 shows 0. Otherwise the current value is m_nStat[m_nNum - 2], so
					// m_nNum 4 shows m_nStat[2].
					if(Status.m_pSkill[0][nIndex].m_nNum == 1)
						n = 0;
					else
						n = cGame.pSkillP[nIndex].m_nStat[Status.m_pSkill[0][nIndex].m_nNum - 2];
					cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, n);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[90], pStr[90].length()>>1 );
										
					// The next-level value is m_nStat[m_nNum - 1], shown while m_nNum - 2 is below
					// 9. So m_nNum 1 previews m_nStat[0], and the last preview, at m_nNum 10,
					// reads m_nStat[9].
					if(Status.m_pSkill[0][nIndex].m_nNum - 2 < 9)
					{	// value of the next level
						cGame.m_pStr	= cGame.m_pStr + "\n";
						n = cGame.pSkillP[nIndex].m_nStat[Status.m_pSkill[0][nIndex].m_nNum - 2 +  1];
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, cGame.s_Text[68], cGame.s_Text[68].length() >> 1);
						cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, n);
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[90], pStr[90].length()>>1 );
					}

					cGame.m_pStr 	= Util.String_strcat(cGame.m_pStr, pStr[287], 3);
					cGame.m_pStr	= cGame.m_pStr + "\n";
					
					// required level
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[87], 5);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[64], 1);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[0], 1);
					i = getSkillLevelBoundary(nType, nIndex);
					cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, i);
					cGame.m_pStr	= cGame.m_pStr + "\n";
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, cGame.s_Text[65], cGame.s_Text[65].length() >> 1);					
					// The value after s_Text[65] is a fixed 10 here, not read from skill data;
					// active skills use 5.
					cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, 10);
								// The description names the previous passive skill for indices
								// above 2 that are not multiples of 3, so 3, 6, 9 and so on have
								// none.
								if(nIndex > 2 && nIndex % 3 != 0)
								{	// previous skill required
							cGame.m_pStr	= cGame.m_pStr + "\n";
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[236], pStr[236].length()>>1);
							cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[166], 1);
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, cGame.pSkillP[nIndex - 1 + nSkill[nType]].name, cGame.pSkillP[nIndex - 1 + nSkill[nType]].name.length() >> 1);
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[167], 1);
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[0], 1);	
					
						cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, 10);
							cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[237], pStr[237].length()>>1);
								}
				}
				else
				{	// active
					int index;
					// j is the m_nStat1 row of the current level. m_nNum 1 and 2 both give row 0,
					// and m_nNum 3 gives row 1. Columns that must show 0 for an unlearned skill
					// therefore test m_nNum == 1 on their own.
					if(Status.m_pSkill[nType][nIndex].m_nNum == 1)
						j = 0;
					else
						j = Status.m_pSkill[nType][nIndex].m_nNum - 2;			
					cGame.m_pStr	= Util.String_copy(cGame.m_pStr, cGame.pSkillA[nSkill[nType] + nIndex].help, 0, 0);

					cGame.m_pStr 	= Util.String_strcat(cGame.m_pStr, pStr[85], 6);

						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[298], 3);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[211], pStr[211].length()>>1);
						n = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[j][0];
					cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, n);
						cGame.m_pStr	= cGame.m_pStr + "\n";

					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[299], 3);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[212], pStr[212].length() >> 1);	
							if(Status.m_pSkill[nType][nIndex].m_nNum == 1)
						n = 0;
							else
						n = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[j][1];
					cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, n);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[90], pStr[90].length() >> 1);
					
					n = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[j][2];
							if(Status.m_pSkill[nType][nIndex].m_nNum != 1){
								cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[0], pStr[0].length() >> 1);
								cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[58], pStr[58].length() >> 1);
					cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, n);
									}
							
					// The next-level preview reads row j + 1, or row 0 when m_nNum is 1 (index
					// -1). It is shown only while j is below 4, so row 4 is the highest row read.
					// Example: m_nNum 3 shows row 1 and previews row 2.
					if(j < 4){
					// values of the next level
					cGame.m_pStr	= cGame.m_pStr + "\n";
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, cGame.s_Text[64], cGame.s_Text[64].length() >> 1);
					if(Status.m_pSkill[nType][nIndex].m_nNum == 1) index = -1;
					else index = j;
					n = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[index + 1][1];
					cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, n);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[90], pStr[90].length() >> 1);
							n = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[index + 1][2];
							cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[0], pStr[0].length() >> 1);
							cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[58], pStr[58].length() >> 1);
							cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
						}
						
					cGame.m_pStr	= cGame.m_pStr + "\n";
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[300], 3);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[213], pStr[213].length() >> 1);
					// Column 3 is not zeroed for m_nNum 1; like the other columns it reads row 0.
					n = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[j][3];
					cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, n);
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[287], 3);
									
					cGame.m_pStr 	= Util.String_strcat(cGame.m_pStr, pStr[85], 6);

						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[87], 5);
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[64], 1);
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[0], 1);
					
						
					i =	getSkillLevelBoundary(nType, nIndex);
					cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, i);					
					cGame.m_pStr	= cGame.m_pStr + "\n";
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, cGame.s_Text[65], cGame.s_Text[65].length() >> 1);
					cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, 5);
										if(nIndex % 4 != 0)
								{	// previous skill required
						cGame.m_pStr	= cGame.m_pStr + "\n";
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[236], pStr[236].length()>>1);
							cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[166], 1);
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, cGame.pSkillA[nIndex - 1 + nSkill[nType]].name, cGame.pSkillA[nIndex - 1 + nSkill[nType]].name.length() >> 1);
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[167], 1);
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[0], 1);	
					
						cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, 5);
							cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[237], pStr[237].length()>>1);
								}
				}			
			}
		}
		else if (nPrt == 3)
		{	// quest
			CQuest	pQuest;
			Item	pQuestInfo, pItem;
			
			pQuest		= Status.m_pQuest[nType][nIndex];
			pQuestInfo	= cGame.pQuest[pQuest.m_nQuestNum];
			pItem		= pQuestInfo.m_nRewardItem;
			
			if(bName)
			{
				cGame.m_pStr	= Util.String_copy(cGame.m_pStr, cGame.pQuest[pQuest.m_nQuestNum].name, 0, 0);
			}
			else
			{
				cGame.m_pStr	= Util.String_copy(cGame.m_pStr, cGame.pQuest[pQuest.m_nQuestNum].help, 0, 0);
				
				if(pQuest.m_nQuestType == 1)
				{	// collect item
					// Quest m_nIndex is 1-based, hence the - 1 in item and monster lookups.
					cGame.m_pStrTemp = cGame.getString(-1, null, pQuest.m_nIndex - 1, pQuest.m_nType);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, cGame.m_pStrTemp.length() >> 1);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[64], 1);
					// Item types below 10 are looked up in bag 1, all others in bag 2. Inside the
					// loop j is the bag index and becomes the owned count only at the break. No
					// match in the 48 slots gives 0.
					if(pQuest.m_nType < 10)	
					   j = 1;
					else 
					   j = 2;
					for(i = 0; i < 48; ++ i)
					{
						if(Status.m_pItem[j][i].m_nType == pQuest.m_nType &&
							Status.m_pItem[j][i].m_nIndex == pQuest.m_nIndex - 1)
						{
							j = Status.m_pItem[j][i].m_nNum;
							break;
						}
					}
					if(i == 48)
						j = 0;
					cGame.m_pStrTemp = j + "";
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, j);		// owned count
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[69], 1);
					n = cGame.pQuest[pQuest.m_nQuestNum].m_nConditionItem.m_nNum;
					// pStr[288] before the required count marks that the owned count has reached
					// it.
					if(j >= n)	// enough items collected
					   cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[288], 3);
					cGame.m_pStrTemp = n + "";
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, n);

				}
				else if(pQuest.m_nQuestType == 3)
				{	// hunting
					Item pMonster = cGame.pMonster[pQuest.m_nIndex - 1];
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pMonster.name, pMonster.name.length() >> 1);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[64], 1);
					// The quest's m_nNum counts what is still to hunt, so the shown count is
					// required minus remaining. Example: 10 required with 3 left prints 7,
					// pStr[69], then 10. pStr[288] goes before the total once nothing is left.
					n = cGame.pQuest[pQuest.m_nQuestNum].m_nConditionItem.m_nNum - pQuest.m_nNum;
					cGame.m_pStrTemp = n + "";
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, n);		// hunted count
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[69], 1);
					if(pQuest.m_nNum == 0)
					   cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[288], 3);
					n = cGame.pQuest[pQuest.m_nQuestNum].m_nConditionItem.m_nNum;
					cGame.m_pStrTemp = n + "";
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, n);
				}
				
				// The reward block appears only when experience, Ely or an item is set.
				// m_nRewardItem is dereferenced here, so it must not be null.
				if(pQuestInfo.m_nExp != 0 || pQuestInfo.m_nEly != 0 || pItem.m_nNum != 0)
				{	// reward
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[312], 3);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[88], 4);
					if(pQuestInfo.m_nExp != 0)
					{
						cGame.m_pStr	= cGame.m_pStr + "\n";
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[37], 4);
						cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, pQuestInfo.m_nExp);
					}
					if(pQuestInfo.m_nEly != 0)
					{
						cGame.m_pStr	= cGame.m_pStr + "\n";
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[38], 4);
						cGame.m_pStr	= Util.String_strcat3(cGame.m_pStr, pQuestInfo.m_nEly);
					}
					if(pItem.m_nNum != 0)
					{
						cGame.m_pStr	= cGame.m_pStr + "\n";
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, pStr[39], 6);
						cGame.m_pStrTemp = cGame.getString(pItem.m_nType, null, pItem.m_nIndex - 1, 0);	// items
						cGame.m_pStr	= Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, cGame.m_pStrTemp.length() >> 1);
					}
				}
			}
		}
		
		if (bName)
		{
			// nType is checked after slot remapping, so equipped slots mapped to type 0 also take
			// this path. For type 0 with index 60 or more, the name moves down 3 pixels and sprite
			// frame 110 is drawn at x - 4, y - 8.
			if(nType == 0 && nIndex >= 60)
			{
				y += 3;
				cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 110, 0, x - 4, y - 8);
			}
			nScroll = cGame.String_getPage(cGame.m_pStr, nOffset, 0, 160, 108, 16);
			cGame.Graphics_drawCharLines(cGame.m_pStr, x, y, 14, NONE, cGame.PIC_FONT_SMALL, 0);
		}
		else 
		{
			nScroll = cGame.String_getPage(cGame.m_pStr, nOffset, 0, 140, 108, 16);
			// The text is clipped to the 140 by 108 box. When the text scrolls, it is shifted up
			// one 108-pixel page per nMenu7 step. setClipNormal must follow the draw so later
			// drawing is not clipped.
			cGame.s_g.setClip(x, y - 5, 140, 108);
			if(nScroll != 0)
			{
				y -= nMenu7 * 108;
			}
			
			cGame.Graphics_drawCharLines(cGame.m_pStr, x, y, 16, NONE, cGame.PIC_FONT_SMALL, 0);
			cGame.setClipNormal();
			
			if(nScroll != 0)
			{	// scroll bar
				x = menuX;
				// The bar offset is nMenu7 * 63 / nScroll with integer division; nMenu7 1 and
				// nScroll 3 put it 21 pixels below menuY. The nScroll check guards this division.
				y = menuY + nMenu7 * 63 / nScroll;
				cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 6, 0, x, y);
			}
		}
	}
}
