package com.belromex.game.latale.small;

/**
 * Menu screens that build popup text into cGame.m_pStr and draw it. Labels come from the m_pStr
 * table by fixed index, so reordering that table changes every popup.
 */
public class Menu implements IDef, ILayer, IGameState, IHero, ISound, IScript, INet, IRms, StringID, IASprite, IAnimationID, IKey, IMenu {
	private static int NONE = 0;
	int key13;
	int nMenu1;
	int nMenu2;
	int nMenu3;
	int nMenu7;
	public int scrollCurrent;
	String[] m_pStr;
	ASprite m_pSprMain;
	int m_pPal;
	int nScroll;
	int[] nOffset;

	/**
	* 描述信息
	* @param nType 对象类别
	* @param nIndex 对象编号
	* @param nItem 物件列表编号
	* @param nPrt 文本类型 1：物品 2：技能 3：任务
	* @param bName 名称
	*/
	void Popup_drawNewString(int nType, int nIndex, int x, int y, int nItem, int nPrt, boolean bName) {
		// Builds the name (bName true) or description (bName false) for an item (nPrt 1), skill
		// (nPrt 2) or quest (nPrt 3), then draws it. nPrt 0 means nType is an equipment slot and
		// is resolved to an item first.
		String[] pStr = this.m_pStr;
		int n = 0;
		int nStat = 0;
		// Offsets into cGame.pSkillA per skill type. Type 1 starts at 0, type 2 at 12 and type 3
		// at 20, so type 2 index 3 reads pSkillA[15]. Type 0 uses cGame.pSkillP instead.
		int[] nSkill = new int[]{0, 0, 12, 20};
		int nItemIndex = this.nMenu3;
		// On menu 14 the cursor is remapped through the upper half of Item.m_nItemNum. nMenu3 = 5
		// reads m_nItemNum[29], and nMenu3 = 30 reads m_nItemNum[30], so the result always comes
		// from entries 24 to 47. The nItem argument is replaced, so stats and durability use the
		// same slot.
		if (this.nMenu1 == 14) {
			nItemIndex = Item.m_nItemNum[nItemIndex % 24 + 24];
			nItem = nItemIndex;
		}

		// An empty slot (m_nNum 0) draws nothing, not even the frame. n = 1 records that this path
		// ran, so the stat source below becomes Status.m_pEquip.
		if (nPrt == 0) {
			if (Status.m_pEquipItem[nType].m_nNum == 0) {
				return;
			}

			n = 1;
			nPrt = 1;
			nIndex = Status.m_pEquipItem[nType].m_nIndex;
			// Maps a slot number to an item table. Slots 1 and 4 use the arm table (0), slot 3
			// uses the stone table (3), and slots 0, 2, 5, 6 and 7 use table 1. Any other slot
			// number is kept as the item type.
			if (nType == 0) {
				nType = 1;
			} else if (nType != 1 && nType != 4) {
				if (nType == 2) {
					nType = 1;
				} else if (nType == 3) {
					nType = 3;
				} else if (nType == 5) {
					nType = 1;
				} else if (nType == 6) {
					nType = 1;
				} else if (nType == 7) {
					nType = 1;
				}
			} else {
				nType = 0;
			}
		}

		Item[] pEquip;
		// Chooses which array supplies m_nStat and m_nEndure. Menu 1 and menu 23 take priority
		// over the equipped-slot path.
		if (this.nMenu1 == 1) {
			pEquip = Status.m_pEquip;
		} else if (this.nMenu1 == 23) {
			pEquip = Status.m_pSaveItemStat;
		} else if (n != 0) {
			pEquip = Status.m_pEquip;
		} else {
			pEquip = Status.m_pItemEquip;
		}

		int i;
		int j;
		Item pItem;
		Item pMonster;
		int index;
		if (nPrt == 1) {
			if (nType == 0) {
				Item pArm = cGame.pItemArm[nIndex];
				if (bName) {
					if (cGame.nScriptCode != 51) {
						// Counts non-zero extra stats, capped at 4, to pick a name prefix from
						// pStr[249] to pStr[252]. Six non-zero stats still give pStr[252]. With
						// script code 51 the count stays 0 and the plain name is shown.
						for (i = 0; i < 15; ++i) {
							if (pEquip[nItemIndex].m_nStat[i] != 0) {
								++nStat;
								if (nStat > 4) {
									nStat = 4;
								}
							}
						}
					}

					if (nStat > 0) {
						cGame.m_pStr = Util.String_copy(cGame.m_pStr, pStr[nStat + 248], 0, 0);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pArm.name, pArm.name.length() >> 1);
					} else {
						cGame.m_pStr = Util.String_copy(cGame.m_pStr, pArm.name, 0, 0);
					}

					if (pArm.help != null) {
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[166], 1);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[59], 3);
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pArm.m_nLevel);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[167], 1);
					}
				} else {
					// An arm with no help text gets a generated description chosen by index band:
					// below 70, 70–79, 80–89, 90–99, 100–109 and 110 upward. Each band reads
					// different m_nUpdateState entries; index 75, for example, shows entries 5 and
					// 6.
					if (pArm.help != null) {
						cGame.m_pStr = Util.String_copy(cGame.m_pStr, pArm.help, 0, 0);
					} else {
						j = nIndex;
						cGame.m_pStr = "";
						if (j < 70) {
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, this.m_pStr[401], this.m_pStr[401].length() >> 1);
							cGame.m_pStr = cGame.m_pStr + "\n";
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, this.m_pStr[405], this.m_pStr[405].length() >> 1);
							cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[j].m_nUpdateState[1]);
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], 1);
							cGame.m_pStr = cGame.m_pStr + "\n";
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, this.m_pStr[406], this.m_pStr[406].length() >> 1);
							cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[j].m_nUpdateState[2]);
						} else if (j < 80) {
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, this.m_pStr[409], this.m_pStr[409].length() >> 1);
							cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[j].m_nUpdateState[5]);
							cGame.m_pStr = cGame.m_pStr + "\n";
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, this.m_pStr[410], this.m_pStr[410].length() >> 1);
							cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[j].m_nUpdateState[6]);
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], 1);
						} else if (j < 90) {
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, this.m_pStr[402], this.m_pStr[402].length() >> 1);
							cGame.m_pStr = cGame.m_pStr + "\n";
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, this.m_pStr[411], this.m_pStr[411].length() >> 1);
							cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[j].m_nUpdateState[0]);
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], 1);
						} else if (j < 100) {
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, this.m_pStr[411], this.m_pStr[411].length() >> 1);
							cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[j].m_nUpdateState[0]);
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], 1);
						} else if (j < 110) {
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, this.m_pStr[403], this.m_pStr[403].length() >> 1);
						} else {
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, this.m_pStr[404], this.m_pStr[404].length() >> 1);
							cGame.m_pStr = cGame.m_pStr + "\n";
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, this.m_pStr[407], this.m_pStr[407].length() >> 1);
							cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[j].m_nUpdateState[3]);
							cGame.m_pStr = cGame.m_pStr + "\n";
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, this.m_pStr[408], this.m_pStr[408].length() >> 1);
							cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[j].m_nUpdateState[4]);
						}
					}

					if (!bName) {
						// The separator is added only when some text came before it. Text without
						// help gets three spaces instead of pStr[85].
						if (cGame.m_pStr.length() != 0) {
							if (pArm.help != null) {
								cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
							} else {
								cGame.m_pStr = cGame.m_pStr + "   ";
							}
						}

						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[60], 4);
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pArm.m_nMinAtt);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[24], 1);
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pArm.m_nMaxAtt);
						if (cGame.nScriptCode != 51) {
							cGame.m_pStr = cGame.m_pStr + "\n";
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[86], 4);
							// Durability is read through nItem, while extra stats are read through
							// nItemIndex. Both name the same slot only when the caller passes
							// nMenu3 or the menu-14 remap has run.
							cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pEquip[nItem].m_nEndure);
						}

						cGame.m_pStr = cGame.m_pStr + "\n";
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[87], 5);
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pArm.m_nLevel);
						if (cGame.nScriptCode != 51 || this.nMenu2 != 5) {
							j = 0;

							for (i = 0; i < 15; ++i) {
								int jNext;
								n = pEquip[nItemIndex].m_nStat[i];
								if (n != 0) {
									jNext = j + 1;
									if (j == 0) {
										cGame.m_pStr = cGame.m_pStr + "\n";
									} else {
										cGame.m_pStr = cGame.m_pStr + "\n";
									}

									cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[i + 297], 3);
									cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[i + 91], pStr[i + 91].length() >> 1);
									// m_nStat holds a 1-based level that selects from
									// cGame.pPuzzle[i].m_nStatLevel. Stats 0–3 are whole numbers
									// and are scaled by 10; the rest are stored in tenths. A value
									// of 25 prints "2", pStr[12], "5". A value of 20 prints "2"
									// alone. For i < 4, a value of 7 becomes 70 and prints "7".
									n = cGame.pPuzzle[i].m_nStatLevel[n - 1];
									if (i < 4) {
										n *= 10;
									}

									cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n / 10);
									n %= 10;
									if (n != 0) {
										cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[12], 1);
										cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
									}

									cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], 1);
								} else {
									jNext = j;
								}

								j = jNext;
							}
						}
					}
				}
			} else if (nType == 1) {
				// Shields always show the level bracket and always copy help, unlike arms, which
				// handle a missing help text.
				pItem = cGame.pItemShield[nIndex];
				if (bName) {
					if (cGame.nScriptCode != 51) {
						for (i = 0; i < 15; ++i) {
							if (pEquip[nItemIndex].m_nStat[i] != 0) {
								++nStat;
								if (nStat > 4) {
									nStat = 4;
								}
							}
						}
					}

					if (nStat > 0) {
						cGame.m_pStr = Util.String_copy(cGame.m_pStr, pStr[nStat + 248], 0, 0);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pItem.name, pItem.name.length() >> 1);
					} else {
						cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItem.name, 0, 0);
					}

					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[166], 1);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[59], 3);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pItem.m_nLevel);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[167], 1);
				} else {
					cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItem.help, 0, 0);
				}

				if (!bName) {
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[105], 4);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pItem.m_nDef);
					if (cGame.nScriptCode != 51) {
						cGame.m_pStr = cGame.m_pStr + "\n";
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[86], 4);
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pEquip[nItem].m_nEndure);
					}

					cGame.m_pStr = cGame.m_pStr + "\n";
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[87], 5);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pItem.m_nLevel);
					if (cGame.nScriptCode != 51 || this.nMenu2 != 5) {
						j = 0;

						for (i = 0; i < 15; ++i) {
							int jNext;
							n = pEquip[nItemIndex].m_nStat[i];
							if (n != 0) {
								jNext = j + 1;
								if (j == 0) {
									cGame.m_pStr = cGame.m_pStr + "\n";
								} else {
									cGame.m_pStr = cGame.m_pStr + "\n";
								}

								cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[i + 297], 3);
								cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[i + 91], pStr[i + 91].length() >> 1);
								n = cGame.pPuzzle[i].m_nStatLevel[n - 1];
								if (i < 4) {
									n *= 10;
								}

								cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n / 10);
								n %= 10;
								if (n != 0) {
									cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[12], 1);
									cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n % 10);
								}

								cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], 1);
							} else {
								jNext = j;
							}

							j = jNext;
						}
					}
				}
			} else if (nType == 3) {
				pItem = cGame.pItemStone[nIndex];
				if (bName) {
					cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItem.name, 0, 0);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[166], 1);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[59], 3);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pItem.m_nLevel);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[167], 1);
				} else {
					cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItem.help, 0, 0);
				}

				if (!bName) {
					// indices into pStr of the stat labels for each stone stat
					int[] statNameIndex = new int[]{95, 96, 91, 94, 93, 92};
					if (cGame.nScriptCode != 51) {
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[86], 4);
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pEquip[nItem].m_nEndure);
					} else {
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					}

					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[87], 5);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pItem.m_nLevel);

					// Only non-zero stone stats are listed. Stat 0 is preceded by pStr[85] and
					// later stats by a newline, so if stat 0 is zero the list starts with a
					// newline. Stats from index 2 upward get the pStr[63] suffix.
					for (i = 0; i < 6; ++i) {
						n = pItem.m_nStat[i];
						if (n != 0) {
							if (i == 0) {
								cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
							} else {
								cGame.m_pStr = cGame.m_pStr + "\n";
							}

							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[statNameIndex[i]], pStr[statNameIndex[i]].length() >> 1);
							cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
							if (i > 1) {
								cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[63], 4);
							}
						}
					}
				}
			} else if (nType == 4) {
				pItem = cGame.pItemPortion[nIndex];
				if (bName) {
					cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItem.name, 0, 0);
				} else {
					cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItem.help, 0, 0);
				}

				if (!bName) {
					// Adds the separator only if at least one HP or SP line follows it.
					if (pItem.m_nHP != 0 || pItem.m_nSP != 0) {
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					}

					if (pItem.m_nHP != 0) {
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[301], 3);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[95], 3);
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pItem.m_nHP);
						cGame.m_pStr = cGame.m_pStr + "\n";
					}

					if (pItem.m_nSP != 0) {
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[302], 3);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[96], 3);
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pItem.m_nSP);
						cGame.m_pStr = cGame.m_pStr + "\n";
					}
				}
			} else if (nType == 5) {
				pItem = cGame.pItemFood[nIndex];
				if (bName) {
					cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItem.name, 0, 0);
				} else {
					cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItem.help, 0, 0);
				}

				if (!bName) {
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					// m_nEffect selects the label pStr[238 + m_nEffect], so it must stay within
					// the table. Effects above 1 also get the pStr[244] suffix.
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[238 + pItem.m_nEffect], pStr[238 + pItem.m_nEffect].length() >> 1);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pItem.m_nTickValue);
					if (pItem.m_nEffect > 1) {
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[244], pStr[244].length() >> 1);
					}
				}
			} else if (nType == 10) {
				if (bName) {
					cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pItemMob[nIndex].name, 0, 0);
				} else {
					cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pItemMob[nIndex].help, 0, 0);
				}
			} else if (nType == 11) {
				pItem = cGame.pItemEtc[nIndex];
				if (bName) {
					cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItem.name, 0, 0);
				} else {
					cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItem.help, 0, 0);
				}
			}
		} else if (nPrt == 2) {
			if (bName) {
				if (nType == 0) {
					cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pSkillP[nIndex].name, 0, 0);
					if (this.nMenu2 != 5) {
						index = Status.m_pSkill[nType][this.nMenu3].m_nNum - 1;
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[166], 1);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[87], 4);
						int nBoundary = this.getSkillLevelBoundary(nType, nIndex);
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, nBoundary);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[167], 1);
						cGame.m_pStr = cGame.m_pStr + "\n";
						// Passive skills 4, 5, 7, 8 and up name skill nIndex - 1 as a
						// prerequisite; skills 0 to 3 and 6 show none.
						if (nIndex > 2 && nIndex != 3 && nIndex != 6) {
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[148], 7);
							String pStrTemp = cGame.pSkillP[nIndex - 1].name;
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStrTemp, pStrTemp.length() >> 1);
						}
					}
				} else {
					cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pSkillA[nSkill[nType] + nIndex].name, 0, 0);
					if (this.nMenu2 != 5) {
						index = Status.m_pSkill[nType][this.nMenu3].m_nNum - 1;
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[166], 1);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[87], 4);
						int nBoundary = this.getSkillLevelBoundary(nType, nIndex);
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, nBoundary);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[167], 1);
						cGame.m_pStr = cGame.m_pStr + "\n";
						// Active skills form groups of four. Every index that is not a multiple of
						// 4 names the skill before it as its prerequisite.
						if ((nIndex & 3) != 0) {
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[148], 7);
							String pStrTemp = cGame.pSkillA[nIndex - 1 + nSkill[nType]].name;
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStrTemp, pStrTemp.length() >> 1);
						}
					}
				}
			} else {
				int k;
				if (nType == 0) {
					cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pSkillP[nIndex].help, 0, 0);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					n = cGame.pSkillP[nIndex].m_nTypeStat;
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[298 + n], 3);
					String pStrTemp = pStr[204 + n];
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStrTemp, pStrTemp.length() >> 1);
					// m_nNum is the 1-based skill level. At level 1 the current value shows 0;
					// otherwise it reads m_nStat[level - 2].
					if (Status.m_pSkill[0][nIndex].m_nNum == 1) {
						n = 0;
					} else {
						n = cGame.pSkillP[nIndex].m_nStat[Status.m_pSkill[0][nIndex].m_nNum - 2];
					}

					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], pStr[90].length() >> 1);
					// A next-level line is shown while level - 2 < 9 and reads m_nStat[level - 1].
					// Level 1 previews m_nStat[0]. Level 11 shows no preview, so m_nStat needs at
					// least 10 entries.
					if (Status.m_pSkill[0][nIndex].m_nNum - 2 < 9) {
						cGame.m_pStr = cGame.m_pStr + "\n";
						k = Status.m_pSkill[0][nIndex].m_nNum - 2;
						n = cGame.pSkillP[nIndex].m_nStat[k + 1];
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.s_Text[68], cGame.s_Text[68].length() >> 1);
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], pStr[90].length() >> 1);
					}

					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[287], 3);
					cGame.m_pStr = cGame.m_pStr + "\n";
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[87], 5);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[64], 1);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[0], 1);
					int nBoundary = this.getSkillLevelBoundary(nType, nIndex);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, nBoundary);
					cGame.m_pStr = cGame.m_pStr + "\n";
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.s_Text[65], cGame.s_Text[65].length() >> 1);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, 10);
					if (nIndex > 2 && nIndex % 3 != 0) {
						cGame.m_pStr = cGame.m_pStr + "\n";
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[236], pStr[236].length() >> 1);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[166], 1);
						cGame.m_pStr = Util.String_strcat(cGame
										.m_pStr,
								cGame.pSkillP[nIndex - 1 + nSkill[nType]].name,
								cGame.pSkillP[nIndex - 1 + nSkill[nType]].name.length()
										>> 1);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[167], 1);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[0], 1);
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, 10);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[237], pStr[237].length() >> 1);
					}
				} else {
					// k is the row of m_nStat1 for the current level, clamped to 0 at level 1. At
					// level 1, field 1 shows 0 and field 2 is hidden.
					if (Status.m_pSkill[nType][nIndex].m_nNum == 1) {
						k = 0;
					} else {
						k = Status.m_pSkill[nType][nIndex].m_nNum - 2;
					}

					cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pSkillA[nSkill[nType] + nIndex].help, 0, 0);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[298], 3);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[211], pStr[211].length() >> 1);
					n = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[k][0];
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
					cGame.m_pStr = cGame.m_pStr + "\n";
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[299], 3);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[212], pStr[212].length() >> 1);
					if (Status.m_pSkill[nType][nIndex].m_nNum == 1) {
						n = 0;
					} else {
						n = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[k][1];
					}

					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], pStr[90].length() >> 1);
					n = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[k][2];
					if (Status.m_pSkill[nType][nIndex].m_nNum != 1) {
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[0], pStr[0].length() >> 1);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[58], pStr[58].length() >> 1);
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
					}

					// Preview of the next level while k < 4. At level 1, index is -1 so row 0 is
					// previewed. Level 6 gives k = 4 and no preview, so at least rows 0–4 must
					// exist.
					if (k < 4) {
						cGame.m_pStr = cGame.m_pStr + "\n";
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.s_Text[64], cGame.s_Text[64].length() >> 1);
						if (Status.m_pSkill[nType][nIndex].m_nNum == 1) {
							index = -1;
						} else {
							index = k;
						}

						n = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[index + 1][1];
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], pStr[90].length() >> 1);
						n = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[index + 1][2];
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[0], pStr[0].length() >> 1);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[58], pStr[58].length() >> 1);
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
					}

					cGame.m_pStr = cGame.m_pStr + "\n";
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[300], 3);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[213], pStr[213].length() >> 1);
					n = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[k][3];
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[287], 3);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[87], 5);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[64], 1);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[0], 1);
					k = this.getSkillLevelBoundary(nType, nIndex);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, k);
					cGame.m_pStr = cGame.m_pStr + "\n";
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.s_Text[65], cGame.s_Text[65].length() >> 1);
					cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, 5);
					if (nIndex % 4 != 0) {
						cGame.m_pStr = cGame.m_pStr + "\n";
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[236], pStr[236].length() >> 1);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[166], 1);
						cGame.m_pStr = Util
								.String_strcat(cGame.m_pStr, cGame.pSkillA[nIndex - 1 + nSkill[nType]].name, cGame
										.pSkillA[nIndex - 1 + nSkill[nType]].name.length() >> 1);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[167], 1);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[0], 1);
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, 5);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[237], pStr[237].length() >> 1);
					}
				}
			}
		} else if (nPrt == 3) {
			// Quest m_nIndex values are 1-based, so every lookup subtracts 1.
			CQuest pQuest = Status.m_pQuest[nType][nIndex];
			Item pQuestInfo = cGame.pQuest[pQuest.m_nQuestNum];
			pItem = pQuestInfo.m_nRewardItem;
			if (bName) {
				cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pQuest[pQuest.m_nQuestNum].name, 0, 0);
			} else {
				cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pQuest[pQuest.m_nQuestNum].help, 0, 0);
				if (pQuest.m_nQuestType == 1) {
					cGame.m_pStrTemp = cGame.getString(-1, null, pQuest.m_nIndex - 1, pQuest.m_nType);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, cGame.m_pStrTemp.length() >> 1);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[64], 1);
					// Item types below 10 are counted in bag 1 and the rest in bag 2. Each bag is
					// searched over 48 slots, and an item that is not found counts as 0.
					if (pQuest.m_nType < 10) {
						j = 1;
					} else {
						j = 2;
					}

					n = 0;
					for (i = 0; i < 48; ++i) {
						if (Status.m_pItem[j][i].m_nType == pQuest.m_nType && Status.m_pItem[j][i].m_nIndex == pQuest.m_nIndex - 1) {
							n = Status.m_pItem[j][i].m_nNum;
							break;
						}
					}

					if (i == 48) {
						n = 0;
					}

					cGame.m_pStrTemp = n + "";
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, n);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[69], 1);
					j = cGame.pQuest[pQuest.m_nQuestNum].m_nConditionItem.m_nNum;
					// pStr[288] is placed before the required count once the collected count
					// reaches it.
					if (n >= j) {
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[288], 3);
					}

					cGame.m_pStrTemp = j + "";
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, j);
				} else if (pQuest.m_nQuestType != 2) {
					if (pQuest.m_nQuestType == 3) {
						pMonster = cGame.pMonster[pQuest.m_nIndex - 1];
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pMonster.name, pMonster.name.length() >> 1);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[64], 1);
						// For this quest type m_nNum is the number still remaining, so the shown
						// progress is required minus remaining. Required 10 with 3 remaining shows
						// "7" then "10". The marker appears when nothing remains.
						n = cGame.pQuest[pQuest.m_nQuestNum].m_nConditionItem.m_nNum - pQuest.m_nNum;
						cGame.m_pStrTemp = n + "";
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, n);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[69], 1);
						if (pQuest.m_nNum == 0) {
							cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[288], 3);
						}

						n = cGame.pQuest[pQuest.m_nQuestNum].m_nConditionItem.m_nNum;
						cGame.m_pStrTemp = n + "";
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, n);
					} else if (pQuest.m_nQuestType == 4) {
					}
				}

				// The reward block appears only if experience, ely or the reward item count is
				// non-zero.
				if (pQuestInfo.m_nExp != 0 || pQuestInfo.m_nEly != 0 || pItem.m_nNum != 0) {
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[312], 3);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
					cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[88], 4);
					if (pQuestInfo.m_nExp != 0) {
						cGame.m_pStr = cGame.m_pStr + "\n";
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[37], 4);
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pQuestInfo.m_nExp);
					}

					if (pQuestInfo.m_nEly != 0) {
						cGame.m_pStr = cGame.m_pStr + "\n";
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[38], 4);
						cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pQuestInfo.m_nEly);
					}

					if (pItem.m_nNum != 0) {
						cGame.m_pStr = cGame.m_pStr + "\n";
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[39], 6);
						cGame.m_pStrTemp = cGame.getString(pItem.m_nType, null, pItem.m_nIndex - 1, 0);
						cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, cGame.m_pStrTemp.length() >> 1);
					}
				}
			}
		}

		if (bName) {
			// Uses the remapped nType, so any entry with type 0 and index 60 or above gets sprite
			// frame 110 behind its name, and the text moves down 3 pixels.
			if (nType == 0 && nIndex >= 60) {
				y += 3;
				cGame.Sprite_drawSprite(this.m_pSprMain, this.m_pPal, 110, 0, x - 4, y - 8);
			}

			// Wraps the text into a 498 by 184 box with 26-pixel lines. nOffset receives the line
			// offsets, and nScroll is nonzero when more than one page results.
			this.nScroll = String_getLine(cGame.m_pStr, this.nOffset, 0, 498, 184, 26);
			cGame.Graphics_drawCharLines(cGame.m_pStr, x, y, 26, NONE, cGame.PIC_FONT_BIG, 0);
		} else {
			this.nScroll = String_getLine(cGame.m_pStr, this.nOffset, 0, 498, 184, 26);
			// Clips to the text box, starting 5 pixels above y, so lines of other pages are not
			// drawn.
			cGame.s_g.setClip(x, y - 5, 498, 184);
			index = this.nScroll;
			if (index != 0) {
				// Scrolls by whole pages of 184 pixels. Menu 14 uses scrollCurrent and other menus
				// use nMenu7; page 2 moves the text up by 368.
				if (this.nMenu1 == 14) {
					y -= this.scrollCurrent * 184;
				} else {
					y -= this.nMenu7 * 184;
				}
			}

			cGame.Graphics_drawCharLines(cGame.m_pStr, x, y, 26, NONE, cGame.PIC_FONT_BIG, 0);
			// Restores the full-screen clip so later drawing in the frame is not cut off.
			cGame.s_g.setClip(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT);
		}

	}

	/**
	 * Resolves the kind (nPrt), type and index of the entry under the cursor for the current menu,
	 * then passes them on with nMenu3 as the slot. Menus not listed leave everything 0.
	 */
	void drawItemInfo(int x, int y, int width, int height) {
		int nType = 0;
		int nIndex = 0;
		int nPrt = 0;
		switch (this.nMenu1) {
			case 1:
				nPrt = 1;
				nType = Status.m_pEquipItem[this.nMenu3].m_nType;
				nIndex = Status.m_pEquipItem[this.nMenu3].m_nIndex;
				break;
			case 2:
			case 20:
			case 22:
				nPrt = 1;
				nType = Status.m_pItem[this.key13][this.nMenu3].m_nType;
				nIndex = Status.m_pItem[this.key13][this.nMenu3].m_nIndex;
				break;
			case 3:
				nPrt = 2;
				nType = this.key13;
				nIndex = this.nMenu3;
				break;
			case 4:
				nPrt = 3;
				nType = this.key13;
				nIndex = this.nMenu3;
				break;
			case 14:
				nPrt = 1;
				// Same remap as in Popup_drawNewString. nMenu3 = 5 reads m_nItemNum[29], which
				// selects a slot of Status.m_pItem[0].
				nIndex = Item.m_nItemNum[this.nMenu3 % 24 + 24];
				nType = Status.m_pItem[0][nIndex].m_nType;
				nIndex = Status.m_pItem[0][nIndex].m_nIndex;
				break;
			case 21:
				nPrt = 1;
				// Shop entries come from the NPC named by cGame.nScript, not from the player's
				// bags.
				nType = cGame.pNPC[cGame.nScript].m_pItem[this.nMenu3].m_nType;
				nIndex = cGame.pNPC[cGame.nScript].m_pItem[this.nMenu3].m_nIndex;
				break;
			case 23:
				nPrt = 1;
				nType = Status.m_pSaveItem[0][this.nMenu3].m_nType;
				nIndex = Status.m_pSaveItem[0][this.nMenu3].m_nIndex;
		}

		this.popup_drawItemInformation(nType, nIndex, x, y, this.nMenu3, nPrt, width, height);
	}
}
