package com.belromex.game.latale.small;

public class Menu implements IDef, ILayer, IGameState, IHero, ISound, IScript,
		INet, IRms, StringID, IASprite, IAnimationID, IKey, IMenu
{
	private static int NONE = 0;

	int nMenu1, nMenu2, nMenu3;
	int nMenu7;
	String m_pStr[];

	int nScroll;
	int nOffset[];

	/**
	 * This builds cGame.m_pStr for an item (logic 1), a skill (2) or a quest (3) and draws it in a
	 * box bw by bh at x, y. Logic 0 reads an equipped slot and is then handled as an item. For
	 * item types other than 0, 1, 3, 4, 5, 10 and 11, cGame.m_pStr keeps its previous contents.
	 */
	void popup_drawItemInformation(int type, int index, int x, int y, int width, int logic, int bw, int bh)
	{
		int pos = 0;
		int nNul[] =
		{ 0, 0, 12, 20 };
		int m_nIndex = nMenu3;
		String str[] = m_pStr;
		boolean isE = false;
		
		if( nMenu1 == 14 )
			{
				// Menu 14 maps the cursor into entries 24-47 of m_nItemNum, for example nMenu3 30
				// gives entry 30. The result also replaces width, because width is the slot whose
				// endurance is read below.
				m_nIndex = Item.m_nItemNum[m_nIndex % 24 + 24];
				width = m_nIndex;
			}
		
		/* equipped slot: read the item from the equipment and map the slot to its item kind */
		if( logic == 0 )
		{
			// An empty equipment slot draws nothing and leaves cGame.m_pStr unchanged.
			if (Status.m_pEquipItem[type].m_nNum == 0)
				return;
			logic = 1;
			index = Status.m_pEquipItem[type].m_nIndex;
			isE = true;
			// Equipment slots 1 and 4 show weapon data (type 0), slot 3 shows stone data (type 3),
			// and slots 0, 2, 5, 6 and 7 show shield data (type 1). Any other slot keeps its
			// number.
			if( type == 0 )
			{
				type = 1;
			}
			else if( type == 1 || type == 4)
			{
				type = 0;
			}
			else if( type == 2 )
			{
				type = 1;
			}
			else if( type == 3 )
			{
				type = 3;
			}
			else if( type == 5 )
			{
				type = 1;
			}
			else if( type == 6 )
			{
				type = 1;
			}
			else if( type == 7 )
			{
				type = 1;
			}
		}
		Item[] pItem;
		// The menu checks come first, so menus 1 and 23 use their own arrays even when isE is set.
		if (nMenu1 == 1)
			pItem = Status.m_pEquip;
		else if (nMenu1 == 23)
			pItem = Status.m_pSaveItemStat;
		else if( isE )
			pItem = Status.m_pEquip;
		else
			pItem = Status.m_pItemEquip;
		/* item information */
		if (logic == 1)
		{
			if( type == 0 )
			{
				Item item1 = cGame.pItemArm[index];
				if (item1.help != null)
					cGame.m_pStr = Util.String_copy(cGame.m_pStr, item1.help, 0, 0);
				else
				{
				// With no help text, the description is picked by bands of ten weapon indices,
				// with 50 and above as the last band.
				if (index < 10)
				{
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[401], str[401].length() >> 1);
					cGame.m_pStr += "\n";
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[405],
							str[405].length() >> 1);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,
							cGame.pItemArm[index].m_nUpdateState[1]);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[90], 1);
					cGame.m_pStr += "\n";
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[406],
							str[406].length() >> 1);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,
							cGame.pItemArm[index].m_nUpdateState[2]);

				} else if (index < 20)
				{
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[409],
							str[409].length() >> 1);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,
							cGame.pItemArm[index].m_nUpdateState[5]);
					cGame.m_pStr += "\n";
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[410],
							str[410].length() >> 1);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,
							cGame.pItemArm[index].m_nUpdateState[6]);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[90], 1);

				} else if (index < 30)
				{
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[402],
							str[402].length() >> 1);
					cGame.m_pStr += "\n";
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[411],
							str[411].length() >> 1);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,
							cGame.pItemArm[index].m_nUpdateState[0]);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[90], 1);
				} else if (index < 40)
				{
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[411],
							str[411].length() >> 1);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,
							cGame.pItemArm[index].m_nUpdateState[0]);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[90], 1);
				} else if (index < 50)
				{
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[403],
							str[403].length() >> 1);
				} else
				{
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[404],
							str[404].length() >> 1);
					cGame.m_pStr += "\n";
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[407],
							str[407].length() >> 1);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,
							cGame.pItemArm[index].m_nUpdateState[3]);
					cGame.m_pStr += "\n";
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[408],
							str[408].length() >> 1);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,
							cGame.pItemArm[index].m_nUpdateState[4]);
				}
				}
				// The separator is added only when some text already precedes it.
				if( cGame.m_pStr.length() != 0 )
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[85], 6);
				cGame.m_pStr = Util
						.String_strcat(cGame.m_pStr, str[60], 4);
				cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, item1.m_nMinAtt);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[24], 1);
				cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, item1.m_nMaxAtt);
				// Script 51 hides the endurance line.
				if (cGame.nScriptCode != 51)
				{
					cGame.m_pStr += "\n";
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr,
							str[86], 4);
					// Endurance is read from slot width, while stat bonuses are read from slot
					// m_nIndex. The two are the same only when nMenu1 is 14.
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pItem[width].m_nEndure);
				}
				cGame.m_pStr += "\n";
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[87], 5);
				cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, item1.m_nLevel);
				
				// Stat bonuses are hidden only when script 51 and menu 5 coincide.
				if( cGame.nScriptCode != 51 || nMenu2 != 5 )
				{
					int npos = 0;
					for (int i = 0; i < 15; i++)
					{
					    pos = pItem[m_nIndex].m_nStat[i];
					    if(pos != 0)
					  {
						npos++;
						if( npos == 0 )
							cGame.m_pStr += "\n";
						else
							cGame.m_pStr += "\n";
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[297+i], 3);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[91+i], str[91+i].length()>>1);
						// Each stat is stored as a 1-based level, 0 meaning none, and the
						// displayed value comes from the matching pPuzzle table. Stats 0-3 are
						// multiplied by 10 so they print as whole numbers. Later stats are in
						// tenths: a table value of 25 prints 2, then str[12], then 5.
						pos = cGame.pPuzzle[i].m_nStatLevel[pos - 1];
						if( i < 4 )
							pos *= 10;
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pos / 10);
						pos %= 10;
						if( pos != 0 )
						{
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr,str[12],1);
							cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,pos);
						}
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr,str[90],1);
					  }
					}
				}
				      
			} else if( type == 1 )
			{
				Item item2 = cGame.pItemShield[index];
				cGame.m_pStr = Util.String_copy(cGame.m_pStr, item2.help, 0, 0);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[85], 6);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[105], 4);
				cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, item2.m_nDef);
				
				if( cGame.nScriptCode != 51 )
				{
					cGame.m_pStr += "\n";
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[86], 4);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pItem[width].m_nEndure);
				}
				
				cGame.m_pStr += "\n";
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[87], 5);
				cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, item2.m_nLevel);

				if( cGame.nScriptCode != 51 || nMenu2 != 5 )
				{
					int npos = 0;
					for (int i = 0; i < 15; i++)
					{
					    pos = pItem[m_nIndex].m_nStat[i];
					    if(pos != 0)
					  {
						npos++;
						if( npos == 0 )
							cGame.m_pStr += "\n";
						else
							cGame.m_pStr += "\n";
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[297+i], 3);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[91+i], str[91+i].length()>>1);
						// Same conversion as the weapon stats. Stats 0-3 are scaled by 10 so the
						// remainder is zero and no fraction part is printed.
						pos = cGame.pPuzzle[i].m_nStatLevel[pos - 1];
						if( i < 4 )
							pos *= 10;
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pos / 10);
						pos %= 10;
						if( pos != 0 )
						{
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr,str[12],1);
							cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,pos % 10);
						}
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr,str[90],1);
					  }
					}
				}
			} else if( type == 3 )
			{
				Item item3 = cGame.pItemStone[index];
				cGame.m_pStr = Util.String_copy(cGame.m_pStr, item3.help, 0, 0);
				int N_ITEM_STAT_NAME[] =
				{ 95, 96, 91, 94, 93, 92 };
				if (cGame.nScriptCode != 51)
				{
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[85], 6);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[86], 4);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pItem[width].m_nEndure);
					cGame.m_pStr += "\n";
				} else
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[85], 6);
					
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[85], 6);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[87], 5);
				cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, item3.m_nLevel);
	
				for (int i = 0; i < 6; i++)
				{
					pos = item3.m_nStat[i];
					if (pos != 0)
					{
						if (i == 0)
							cGame.m_pStr += "\n";
						else
							cGame.m_pStr += "\n";
						// N_ITEM_STAT_NAME gives the label for each of the six stone stats. Stats
						// 2-5 are followed by the str[63] suffix.
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr,
								str[N_ITEM_STAT_NAME[i]],
								str[N_ITEM_STAT_NAME[i]].length() >> 1);
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pos);
						if (i > 1)
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[63], 4);
					}
				}
			} else if( type == 4 )
			{
				Item item4 = cGame.pItemPortion[index];
				cGame.m_pStr = Util.String_copy(cGame.m_pStr, item4.help, 0, 0);
				// The separator is added only if at least one of HP or SP is shown, and each line
				// appears only when its value is non-zero.
				if (item4.m_nHP != 0 || item4.m_nSP != 0)
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[85], 6);
				if (item4.m_nHP != 0)
				{
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[301], 3);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[95], 3);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, item4.m_nHP);
					cGame.m_pStr += "\n";
				}
				if (item4.m_nSP != 0)
				{
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[302], 3);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[96], 3);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, item4.m_nSP);
					cGame.m_pStr += "\n";
				}
			} else if( type == 5 )
			{
				Item item5 = cGame.pItemFood[index];
				cGame.m_pStr = Util.String_copy(cGame.m_pStr, item5.help, 0, 0);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[85], 6);

				// The effect label is str[238 + m_nEffect], so m_nEffect must keep that index
				// inside m_pStr. Effects above 1 also get str[244].
				cGame.m_pStr = Util.String_strcat( cGame.m_pStr, str[ 238 + item5.m_nEffect ], ( str[ 238 + item5.m_nEffect ].length() >> 1 ) );
				cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, item5.m_nTickValue );
				
				if( item5.m_nEffect > 1 )
				{
					cGame.m_pStr = Util.String_strcat( cGame.m_pStr, str[ 244 ], ( str[ 244 ].length() >> 1 ) );
				}
			} else if (type == 10)
			{
				Item item10 = cGame.pItemMob[index];
				cGame.m_pStr = Util.String_copy(cGame.m_pStr, item10.help, 0, 0);
			} else if (type == 11)
			{
				Item item11 = cGame.pItemEtc[index];
				cGame.m_pStr = Util.String_copy(cGame.m_pStr, item11.help, 0, 0);
			}
		/* skill information */
		} else if( logic == 2 )
		{
			if( type == 0 )
			{
				cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pSkillP[index].help, 0, 0);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[85], 6);
				pos = cGame.pSkillP[index].m_nTypeStat;
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[298+pos], 3);
				String posStr = str[pos+204];
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, posStr, posStr.length()>>1);				
				// An unlearned passive skill shows 0; otherwise m_nNum 3 reads m_nStat[1].
				if( Status.m_pSkill[0][index].m_nNum == 1)
					pos = 0;
				else pos = cGame.pSkillP[index].m_nStat[Status.m_pSkill[0][index].m_nNum-2];                
				cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pos);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[90], str[90].length()>>1);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[287], 3);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[85], 6);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[87], 5);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[64], 1);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[0], 1);
				pos = getSkillLevelBoundary(type, index);
				cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pos);
                
				/* required previous skill */
				if( index > 2 && index % 3 != 0 )
				{
					cGame.m_pStr += "\n";
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr,str[236], str[236].length()>>1);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr,str[166], 1);
					// Passive skills 3 and up require the skill before them at level 10, except
					// every third one. Index 4 requires skill 3, while indices 0-3 and 6 require
					// nothing.
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr,cGame.pSkillP[index-1+nNul[type]].name, cGame.pSkillP[index-1+nNul[type]].name.length()>>1);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr,str[167], 1);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr,str[0], 1);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,10);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr,str[237], str[237].length()>>1);
				}
			}
			else
			{
				int level = 0;
				// m_nNum is the skill level plus one, so 1 means not learned. Both 1 and 2 read
				// row 0, and only the second stat is forced to 0 for an unlearned skill.
				if( Status.m_pSkill[type][index].m_nNum == 1)
					level = 0;
				else level = Status.m_pSkill[type][index].m_nNum-2;
				int num = 0;
				// Active skills are looked up at index plus the nNul offset for the type: type 1
				// starts at 0, type 2 at 12 and type 3 at 20. Type 0 never reaches this branch.
				cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pSkillA[index+nNul[type]].help, 0, 0);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[85], 6);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[298], 3);
                
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[211], str[211].length()>>1);
				pos = cGame.pSkillA[index+nNul[type]].m_nStat1[level][0];
				cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pos);
				cGame.m_pStr += "\n";
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[299], 3);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[212], str[212].length()>>1);
				if( Status.m_pSkill[type][index].m_nNum == 1)
					pos = 0;
				else pos = cGame.pSkillA[index+nNul[type]].m_nStat1[level][1];
				cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pos);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[90], str[90].length()>>1);
                
				num = cGame.pSkillA[index+nNul[type]].m_nStat1[level][2];
				if( num != 0 )
				{
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[0], str[0].length()>>1);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[58], str[58].length()>>1);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, num);
				}
                
				cGame.m_pStr += "\n";                
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[300], 3);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[213], str[213].length()>>1);
				num = cGame.pSkillA[index+nNul[type]].m_nStat1[level][3];
				cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, num);

				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[287], 3);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[85], 6);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[87], 5);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[64], 1);
				cGame.m_pStr = Util.String_strcat(cGame.m_pStr, str[0], 1);
				pos = getSkillLevelBoundary(type, index);
				cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pos);
				/* required previous skill */
				if( index % 4 != 0 )
				{
					cGame.m_pStr += "\n";
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr,str[236], str[236].length()>>1);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr,str[166], 1);
					// Active skills require the previous skill in the same table at level 5,
					// except the first of each group of four. For type 2 at index 5 this names
					// pSkillA[16].
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr,cGame.pSkillA[index-1+nNul[type]].name, cGame.pSkillA[index-1+nNul[type]].name.length()>>1);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr,str[167], 1);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr,str[0], 1);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,5);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr,str[237], str[237].length()>>1);
				}
			}
		/* quest information */
		} else if( logic == 3)
		{
			CQuest pQuest = Status.m_pQuest[type][index];
			Item pQuestData = cGame.pQuest[ pQuest.m_nQuestNum ];
			Item pReward = pQuestData.m_nRewardItem;
			
			cGame.m_pStr = Util.String_copy( cGame.m_pStr, cGame.pQuest[ pQuest.m_nQuestNum ].help, 0, 0 );
			
			/* collect items: owned count / required count */
			if( pQuest.m_nQuestType == 1 )
			{
				cGame.m_pStrTemp = cGame.getString( -1, null, pQuest.m_nIndex - 1, pQuest.m_nType );

				cGame.m_pStr = Util.String_strcat( cGame.m_pStr, str[ 85 ], 6 );
				cGame.m_pStr = Util.String_strcat( cGame.m_pStr, cGame.m_pStrTemp, cGame.m_pStrTemp.length()>>1 );
				cGame.m_pStr = Util.String_strcat( cGame.m_pStr, str[64], 1 );
				int type_ = 0;
				// Quest item types below 10 are searched in inventory page 1, others in page 2.
				// m_nIndex is 1-based, and an item not found counts as 0.
				if( pQuest.m_nType < 10 )
					type_ = 1;
				else type_ = 2;
				
				int num = 0;
				for( pos = 0; pos < 48; pos++ )
				{
					if( Status.m_pItem[type_][pos].m_nType == pQuest.m_nType &&
						Status.m_pItem[type_][pos].m_nIndex == pQuest.m_nIndex - 1 )
					{ num = Status.m_pItem[type_][pos].m_nNum; break; }
				}
				if( pos == 48 ) num = 0;
					
				cGame.m_pStrTemp = "" + num;
				cGame.m_pStr = Util.String_strcat( cGame.m_pStr, cGame.m_pStrTemp, num );
				cGame.m_pStr = Util.String_strcat( cGame.m_pStr, str[69], 1 );

				int need = cGame.pQuest[ pQuest.m_nQuestNum ].m_nConditionItem.m_nNum;
				
				// The done marker goes between the owned count and the required count.
				if( num >= need )
					cGame.m_pStr = Util.String_strcat( cGame.m_pStr, str[288], 3 );

				cGame.m_pStrTemp = "" + need;
				
				cGame.m_pStr = Util.String_strcat( cGame.m_pStr, cGame.m_pStrTemp, need );
			}
			else if( pQuest.m_nQuestType == 2 )
			{
				
			}
			/* hunt monsters: killed count / required count */
			else if( pQuest.m_nQuestType == 3 )
			{
				Item pSrc = cGame.pMonster[pQuest.m_nIndex-1];
				cGame.m_pStr = Util.String_strcat( cGame.m_pStr, str[ 85 ], 6 );
				cGame.m_pStr = Util.String_strcat( cGame.m_pStr, pSrc.name, pSrc.name.length()>>1 );
				cGame.m_pStr = Util.String_strcat( cGame.m_pStr, str[64], 1 );
				// m_nNum holds the kills still needed, so the count shown is the kills done. With
				// 20 required and 5 remaining this shows 15 / 20, and the done marker appears once
				// m_nNum reaches 0.
				int num = cGame.pQuest[ pQuest.m_nQuestNum ].m_nConditionItem.m_nNum - pQuest.m_nNum;
				cGame.m_pStrTemp = "" + num;
				cGame.m_pStr = Util.String_strcat( cGame.m_pStr, cGame.m_pStrTemp, num );
				cGame.m_pStr = Util.String_strcat( cGame.m_pStr, str[69], 1 );

				if( pQuest.m_nNum == 0 )
					cGame.m_pStr = Util.String_strcat( cGame.m_pStr, str[288], 3 );
				
				num = cGame.pQuest[ pQuest.m_nQuestNum ].m_nConditionItem.m_nNum;
				cGame.m_pStrTemp = "" + num;
				
				cGame.m_pStr = Util.String_strcat( cGame.m_pStr, cGame.m_pStrTemp, num );
			}
			else if( pQuest.m_nQuestType == 4 ) {}
			
			/* rewards */
			if( pQuestData.m_nExp != 0 || pQuestData.m_nEly != 0 || pReward.m_nNum != 0 )
			{
				cGame.m_pStr = Util.String_strcat( cGame.m_pStr, str[ 312 ], 3 );
				cGame.m_pStr = Util.String_strcat( cGame.m_pStr, str[ 85 ], 6 );
				cGame.m_pStr = Util.String_strcat( cGame.m_pStr, str[ 88 ], 4 );
				
				if( pQuestData.m_nExp != 0 )
				{
					cGame.m_pStr += "\n";
					cGame.m_pStr = Util.String_strcat( cGame.m_pStr, str[ 37 ], 4 );
					cGame.m_pStr = Util.String_strcat3( cGame.m_pStr, pQuestData.m_nExp );
				}
				if( pQuestData.m_nEly != 0 )
				{
					cGame.m_pStr += "\n";
					cGame.m_pStr = Util.String_strcat( cGame.m_pStr, str[ 38 ], 4 );
					cGame.m_pStr = Util.String_strcat3( cGame.m_pStr, pQuestData.m_nEly );
				}

				if( pReward.m_nNum != 0 )
				{
					cGame.m_pStr += "\n";
					cGame.m_pStr = Util.String_strcat( cGame.m_pStr, str[ 39 ], 6 );
					cGame.m_pStrTemp = cGame.getString( pReward.m_nType, null, pReward.m_nIndex - 1, 0);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, cGame.m_pStrTemp.length()>>1);
				}
			}
		}
		// The same 26 goes to String_getLine and to Graphics_drawCharLines, so the line layout
		// used for scrolling matches what is drawn.
		nScroll = String_getLine(cGame.m_pStr, nOffset, 0, bw, bh, 26);

		// The clip starts 5 pixels above y, and it is reset to the full screen after drawing so
		// later drawing is not cut off.
		cGame.s_g.setClip(x, y - 5, bw, bh);
		pos = y;
		// When the text scrolls, it is moved up by nMenu7 whole boxes. With nMenu7 2 and bh 100 it
		// starts at y - 200.
		if (nScroll != 0)
			pos = (pos - (nMenu7 * bh));

		cGame.Graphics_drawCharLines(cGame.m_pStr, x, pos, 26, NONE, cGame.PIC_FONT_BIG, 0);
				
		cGame.s_g.setClip(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT);
	}
}
