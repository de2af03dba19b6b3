package com.belromex.game.latale.large;

public class Menu implements IDef, ILayer, IGameState, IHero, ISound, IScript, INet, IRms, StringID, IASprite, IAnimationID, IKey, IMenu {

    private static int NONE = 0;
    int nMenu1, nMenu2, nMenu3, nMenu7;
    String[] m_pStr;
    int nScroll;
    int[] nOffset;

    /**
     * Builds the help text for an item, skill or quest into cGame.m_pStr, then draws it clipped to
     * the width-by-height box at x,y. nPrt picks the table: 0 means an equipment slot (turned into
     * 1 below), 1 an item, 2 a skill, 3 a quest. An empty equipment slot returns before anything
     * is built or drawn, so the clip is left untouched.
     */
    void popup_drawItemInformation(int nType, int nIndex, int x, int y, int nItem, int nPrt, int width, int height) {

        String[] pStr = m_pStr;
        // first skill index of each skill type
        int nSkill[] = {0, 0, 12, 20};
        int tmp = nMenu3;

        // nUse is reused three times: as a flag that the entry came from an equipment slot, as the
        // held count in item quests, and as the draw y at the end.
        int nUse = 0;

        if (nMenu1 == 14) {
            // Maps the cursor to a slot in the 24..47 half of m_nItemNum. For example, nMenu3 5 or
            // 29 both read m_nItemNum[29]. The result replaces both tmp and nItem, so endurance
            // and stats read the same entry.
            tmp = Item.m_nItemNum[tmp % 24 + 24];
            nItem = tmp;
        }

        if (nPrt == 0) {
            if (Status.m_pEquipItem[nType].m_nNum == 0) {
                return;
            }
            // Once the slot is known, the index and category come from the equipped item, so the
            // nIndex and nType passed in are overwritten. Slot values outside 0..7 keep their
            // nType.
            nIndex = Status.m_pEquipItem[nType].m_nIndex;
            nPrt = 1;
            nUse = 1;
            // map the equipment slot to the item category shown below
            switch (nType) {
                case 1:
                case 4:
                    nType = 0;
                    break;
                case 0:
                case 2:
                case 5:
                case 6:
                case 7:
                    nType = 1;
                    break;
                case 3:
                    nType = 3;
                    break;
            }
        }

        Item[] pEquip;
        if (nMenu1 == 1) {
            pEquip = Status.m_pEquip;
        } else if (nMenu1 == 23) {
            pEquip = Status.m_pSaveItemStat;
        } else {
            // Entries reached from an equipment slot always read m_pEquip, whatever menu is open,
            // except in menus 1 and 23, which choose their own array above.
            if (nUse != 0) {
                pEquip = Status.m_pEquip;
            } else {
                pEquip = Status.m_pItemEquip;
            }
        }

        // Endurance below is read from pEquip[nItem] and the bonus stat list from pEquip[tmp],
        // where tmp is nMenu3 unless it was remapped above.
        if (nPrt == 1) {

            if (nType == 0) {

                Item pWeapon = cGame.pItemArm[nIndex];

                if (pWeapon.help != null) {
                    cGame.m_pStr = Util.String_copy(cGame.m_pStr, pWeapon.help, 0, 0);
                } else {
                    cGame.m_pStr = "";
                    if (nIndex < 10) {
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[401], m_pStr[401].length() >> 1);
                        cGame.m_pStr += "\n";
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[405], m_pStr[405].length() >> 1);
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[nIndex].m_nUpdateState[1]);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], 1);
                        cGame.m_pStr += "\n";
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[406], m_pStr[406].length() >> 1);
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[nIndex].m_nUpdateState[2]);
                    } else {
                        if (nIndex < 20) {
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[409], m_pStr[409].length() >> 1);
                            cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[nIndex].m_nUpdateState[5]);
                            cGame.m_pStr += "\n";
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[410], m_pStr[410].length() >> 1);
                            cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[nIndex].m_nUpdateState[6]);
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], 1);
                        } else {
                            if (nIndex < 30) {
                                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[402], m_pStr[402].length() >> 1);
                                cGame.m_pStr += "\n";
                                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[411], m_pStr[411].length() >> 1);
                                cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[nIndex].m_nUpdateState[0]);
                                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], 1);
                            } else {
                                if (nIndex < 40) {
                                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[411], m_pStr[411].length() >> 1);
                                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[nIndex].m_nUpdateState[0]);
                                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], 1);
                                } else {
                                    if (nIndex < 50) {
                                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[403], m_pStr[403].length() >> 1);
                                    } else {
                                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[404], m_pStr[404].length() >> 1);
                                        cGame.m_pStr += "\n";
                                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[407], m_pStr[407].length() >> 1);
                                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[nIndex].m_nUpdateState[3]);
                                        cGame.m_pStr += "\n";
                                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[408], m_pStr[408].length() >> 1);
                                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[nIndex].m_nUpdateState[4]);

                                    }
                                }
                            }
                        }
                    }
                }
                // The separator is added only when something was written, so an empty description
                // does not start with a gap.
                if (cGame.m_pStr.length() != 0) {
                    if (pWeapon.help != null) {
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                    } else {
                        cGame.m_pStr += "   ";
                    }
                }
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[60], 4);
                cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pWeapon.m_nMinAtt);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[24], 1);
                cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pWeapon.m_nMaxAtt);

                if (cGame.nScriptCode != 51) {
                    cGame.m_pStr += "\n";
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[86], 4);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pEquip[nItem].m_nEndure);
                }

                cGame.m_pStr += "\n";
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[87], 5);
                cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pWeapon.m_nLevel);
                int n = 0;

                // When nScriptCode is 51, the stat list is hidden only for submenu 5. The
                // endurance line above is hidden in every submenu.
                if (cGame.nScriptCode != 51 || nMenu2 != 5) {
                    for (int i = 0; i < 15; i++) {
                        // A stat value of 0 means the stat is absent. Otherwise it is a 1-based
                        // level, which is why m_nStatLevel is indexed with value - 1.
                        if (pEquip[tmp].m_nStat[i] == 0) {
                            continue;
                        }
                        if (n == 0) {
                            cGame.m_pStr += "\n";
                        } else {
                            cGame.m_pStr += "\n";
                        }
                        n++;
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[i + 297], 3);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[i + 91], pStr[i + 91].length() >> 1);
                        int j = cGame.pPuzzle[i].m_nStatLevel[pEquip[tmp].m_nStat[i] - 1];
                        // Stats 0..3 hold whole numbers and the rest hold tenths. Both are scaled
                        // to tenths and printed as whole, then pStr[12], then tenth. For example,
                        // 25 for stat 5 shows "2", pStr[12], "5". The value 3 for stat 1 becomes
                        // 30 and shows just "3".
                        if (i < 4) {
                            j *= 10;
                        }
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, j / 10);
                        j = j % 10;
                        if (j != 0) {
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[12], 1);
                            cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, j);
                        }
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], 1);
                    }
                }
            } else if (nType == 1) {
                Item pShield = cGame.pItemShield[nIndex];

                cGame.m_pStr = Util.String_copy(cGame.m_pStr, pShield.help, 0, 0);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[105], 4);
                cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pShield.m_nDef);

                if (cGame.nScriptCode != 51) {
                    cGame.m_pStr += "\n";
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[86], 4);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pEquip[nItem].m_nEndure);
                }
                cGame.m_pStr += "\n";
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[87], 5);
                cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pShield.m_nLevel);

                int n = 0;

                if (cGame.nScriptCode != 51 || nMenu2 != 5) {
                    for (int i = 0; i < 15; i++) {
                        if (pEquip[tmp].m_nStat[i] == 0) {
                            continue;
                        }
                        if (n == 0) {
                            cGame.m_pStr += "\n";
                        } else {
                            cGame.m_pStr += "\n";
                        }
                        n++;
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[i + 297], 3);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[i + 91], pStr[i + 91].length() >> 1);
                        int j = cGame.pPuzzle[i].m_nStatLevel[pEquip[tmp].m_nStat[i] - 1];
                        if (i < 4) {
                            j *= 10;
                        }
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, j / 10);
                        j = j % 10;
                        if (j != 0) {
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[12], 1);
                            cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, j % 10);
                        }
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], 1);
                    }
                }
            } else if (nType == 3) {

                Item pStone = cGame.pItemStone[nIndex];

                cGame.m_pStr = Util.String_copy(cGame.m_pStr, pStone.help, 0, 0);

                // string index of the name of each stone stat
                int STONEstat[] = {95, 96, 91, 94, 93, 92};
                if (cGame.nScriptCode != 51) {
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[86], 4);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pEquip[nItem].m_nEndure);
                    cGame.m_pStr += "\n";
                } else {
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                }
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[87], 5);
                cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pStone.m_nLevel);

                for (int i = 0; i < 6; i++) {
                    if (pStone.m_nStat[i] == 0) {
                        continue;
                    }
                    if (i == 0) {
                        cGame.m_pStr += "\n";
                    } else {
                        cGame.m_pStr += "\n";
                    }

                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[STONEstat[i]], pStr[STONEstat[i]].length() >> 1);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pStone.m_nStat[i]);
                    if (i > 1) {
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[63], 4);
                    }
                }
            } else if (nType == 4) {
                Item pPotion = cGame.pItemPortion[nIndex];

                cGame.m_pStr = Util.String_copy(cGame.m_pStr, pPotion.help, 0, 0);
                // The separator is added only if at least one restore line follows.
                if (pPotion.m_nHP != 0 || pPotion.m_nSP != 0) {
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                }

                if (pPotion.m_nHP != 0) {
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[301], 3);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[95], 3);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pPotion.m_nHP);
                    cGame.m_pStr += "\n";
                }

                if (pPotion.m_nSP != 0) {
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[302], 3);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[96], 3);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pPotion.m_nSP);
                    cGame.m_pStr += "\n";
                }
            } else if (nType == 5) {
                Item pFood = cGame.pItemFood[nIndex];

                cGame.m_pStr = Util.String_copy(cGame.m_pStr, pFood.help, 0, 0);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);

                // The label string is chosen by m_nEffect, counted from 238. Effects above 1 add
                // the pStr[244] suffix after the value.
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[238 + pFood.m_nEffect], pStr[238 + pFood.m_nEffect].length() >> 1);
                cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pFood.m_nTickValue);
                if (pFood.m_nEffect > 1) {
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[244], pStr[244].length() >> 1);
                }
            } else if (nType == 10) {
                cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pItemMob[nIndex].help, 0, 0);
            } else if (nType == 11) {
                Item pEtc = cGame.pItemEtc[nIndex];
                cGame.m_pStr = Util.String_copy(cGame.m_pStr, pEtc.help, 0, 0);
            }
        } else if (nPrt == 2) {

            int i;

            if (nType == 0) {
                cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pSkillP[nIndex].help, 0, 0);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);

                int addstat = cGame.pSkillP[nIndex].m_nTypeStat;
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[298 + addstat], 3);
                String s = pStr[204 + addstat];

                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, s, s.length() >> 1);

                // A skill count of 1 shows 0 for the stat. A higher count N reads m_nStat[N - 2],
                // so count 2 reads entry 0.
                if (Status.m_pSkill[0][nIndex].m_nNum == 1) {
                    addstat = 0;
                } else {
                    addstat = cGame.pSkillP[nIndex].m_nStat[Status.m_pSkill[0][nIndex].m_nNum - 2];
                }

                cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, addstat);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], pStr[90].length() >> 1);

                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[287], 3);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[87], 5);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[64], 1);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[0], 1);

                i = getSkillLevelBoundary(nType, nIndex);
                cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, i);
                {
                    // Within each group of three passive skills, every skill except the first
                    // names the one before it, followed by the constant 10. For example, nIndex 4
                    // names pSkillP[3]. Indices 0..2 never show this line.
                    if (nIndex > 2 && nIndex % 3 != 0) {
                        cGame.m_pStr += "\n";
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[236], pStr[236].length() >> 1);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[166], 1);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.pSkillP[nIndex - 1 + nSkill[nType]].name, cGame.pSkillP[nIndex - 1 + nSkill[nType]].name.length() >> 1);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[167], 1);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[0], 1);

                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, 10);

                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[237], pStr[237].length() >> 1);
                    }
                }
            } else {
                // Counts 1 and 2 both read row 0. At count 1, only the second value is forced to 0
                // below. The first, third and fourth values still come from row 0.
                if (Status.m_pSkill[nType][nIndex].m_nNum == 1) {
                    i = 0;
                } else {
                    i = Status.m_pSkill[nType][nIndex].m_nNum - 2;
                }

                cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pSkillA[nSkill[nType] + nIndex].help, 0, 0);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);

                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[298], 3);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[211], pStr[211].length() >> 1);

                tmp = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[i][0];
                cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, tmp);
                cGame.m_pStr += "\n";

                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[299], 3);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[212], pStr[212].length() >> 1);

                if (Status.m_pSkill[nType][nIndex].m_nNum == 1) {
                    tmp = 0;
                } else {
                    tmp = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[i][1];
                }

                cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, tmp);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], pStr[90].length() >> 1);

                tmp = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[i][2];
                // The extra value is shown only when non-zero.
                if (tmp != 0) {
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[0], pStr[0].length() >> 1);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[58], pStr[58].length() >> 1);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, tmp);
                }
                cGame.m_pStr += "\n";
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[300], 3);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[213], pStr[213].length() >> 1);

                tmp = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[i][3];

                cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, tmp);

                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[287], 3);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[87], 5);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[64], 1);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[0], 1);
                i = getSkillLevelBoundary(nType, nIndex);
                cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, i);
                {
                    // Active skills come in groups of four. Every skill except the first in a
                    // group names the one before it, followed by the constant 5.
                    if (nIndex % 4 != 0) {
                        cGame.m_pStr += "\n";

                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[236], pStr[236].length() >> 1);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[166], 1);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.pSkillA[nIndex - 1 + nSkill[nType]].name, cGame.pSkillA[nIndex - 1 + nSkill[nType]].name.length() >> 1);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[167], 1);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[0], 1);

                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, 5);

                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[237], pStr[237].length() >> 1);
                    }
                }
            }
        } else if (nPrt == 3) {
            CQuest pQuest = Status.m_pQuest[nType][nIndex];

            Item pQuestItem = cGame.pQuest[pQuest.m_nQuestNum];
            Item pRewardItem = pQuestItem.m_nRewardItem;
            int i;
            cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pQuest[pQuest.m_nQuestNum].help, 0, 0);
            if (pQuest.m_nQuestType == 1) {
                // Item quests keep a 1-based item index in m_nIndex, so the lookup uses m_nIndex -
                // 1.
                cGame.m_pStrTemp = cGame.getString(-1, null, pQuest.m_nIndex - 1, pQuest.m_nType);

                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);

                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, cGame.m_pStrTemp.length() >> 1);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[64], 1);

                int j;
                // Item types below 10 are looked for in inventory row 1, and the others in row 2.
                if (pQuest.m_nType < 10) {
                    j = 1;
                } else {
                    j = 2;
                }

                // Reset so that an item missing from the inventory shows a count of 0.
                nUse = 0;

                // count of the wanted item in the inventory
                for (i = 0; i < 48; i++) {
                    if (Status.m_pItem[j][i].m_nType == pQuest.m_nType && Status.m_pItem[j][i].m_nIndex == pQuest.m_nIndex - 1) {
                        j = Status.m_pItem[j][i].m_nNum;
                        nUse = j;
                        break;
                    }
                }
                // No match in all 48 slots means the item is not held.
                if (i == 48) {
                    j = 0;
                }

                cGame.m_pStrTemp = "" + nUse;
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, nUse);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[69], 1);

                nUse = cGame.pQuest[pQuest.m_nQuestNum].m_nConditionItem.m_nNum;
                // pStr[288] is added when the held count meets the required count.
                if (j >= nUse) {
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[288], 3);
                }

                cGame.m_pStrTemp = "" + nUse;
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, nUse);
            } else if (pQuest.m_nQuestType == 2) {

            } else if (pQuest.m_nQuestType == 3) {
                // Kill quests keep a 1-based monster index and count m_nNum down to 0. The shown
                // progress is required - m_nNum: with 10 required and m_nNum 3, it shows 7.
                Item pMobItem = cGame.pMonster[pQuest.m_nIndex - 1];

                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);

                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pMobItem.name, pMobItem.name.length() >> 1);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[64], 1);

                i = cGame.pQuest[pQuest.m_nQuestNum].m_nConditionItem.m_nNum - pQuest.m_nNum;

                cGame.m_pStrTemp = "" + i;
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, i);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[69], 1);
                if (pQuest.m_nNum == 0) {
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[288], 3);
                }
                i = cGame.pQuest[pQuest.m_nQuestNum].m_nConditionItem.m_nNum;

                cGame.m_pStrTemp = "" + i;
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, i);
            } else if (pQuest.m_nQuestType == 4) {
            }

            // The reward block appears only if at least one of experience, money or reward item is
            // non-zero. Each line inside is likewise skipped when its value is 0.
            if (pQuestItem.m_nExp != 0 || pQuestItem.m_nEly != 0 || pRewardItem.m_nNum != 0) {

                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[312], 3);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[88], 4);

                if (pQuestItem.m_nExp != 0) {
                    cGame.m_pStr += "\n";
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[37], 4);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pQuestItem.m_nExp);
                }

                if (pQuestItem.m_nEly != 0) {
                    cGame.m_pStr += "\n";
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[38], 4);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pQuestItem.m_nEly);
                }

                if (pRewardItem.m_nNum != 0) {
                    cGame.m_pStr += "\n";
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[39], 6);

                    // The reward item index is 1-based, like the quest indices above.
                    cGame.m_pStrTemp = cGame.getString(pRewardItem.m_nType, null, pRewardItem.m_nIndex - 1, 0);

                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, cGame.m_pStrTemp.length() >> 1);
                }
            }
        }

        // Fills nOffset with the line breaks for the box size and returns non-zero when the text
        // needs scrolling.
        nScroll = String_getLine(cGame.m_pStr, nOffset, 0, width, height, 26);

        cGame.s_g.setClip(x, y - 5, width, height);
        // When scrolling, the text is lifted by one box height per nMenu7 step, and the clip hides
        // what lies outside. For example, y 50, height 100 and nMenu7 2 draw from -150.
        if (nScroll != 0) {
            nUse = y - nMenu7 * height;
        } else {
            nUse = y;
        }

        cGame.Graphics_drawCharLines(cGame.m_pStr, x, nUse, 26, NONE, cGame.PIC_FONT_BIG, 0);

        // Restores the full-screen clip so later drawing is not cut to this box.
        cGame.s_g.setClip(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT);
    }
}
