package com.belromex.game.latale.large;

public class Menu implements IDef, ILayer, IGameState, IHero, ISound, IScript, INet, IRms, StringID, IASprite, IAnimationID, IKey, IMenu
{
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
     * This builds cGame.m_pStr and draws it at x, y. bName picks the title line, and otherwise the
     * description body is drawn inside a scrolling clip. nPrt picks the source: 0 is an equipped
     * slot, 1 an item, 2 a skill and 3 a quest. nItem selects the row used for endurance,
     * nItemIndex the row used for stats.
     */
    void Popup_drawNewString(int nType, int nIndex, int x, int y, int nItem, int nPrt, boolean bName) {

        String[] pStr = m_pStr;
        int n = 0;
        int nStat = 0;
        int[] nSkill = {0, 0, 12, 20};
        int nItemIndex;

        // 置换
        nItemIndex = nMenu3;
        // Menu 14 reads its item through Item.m_nItemNum, using only slots 24..47. For example,
        // nMenu3 = 5 and nMenu3 = 29 both read slot 29. This replaces both the stat row and the
        // endurance row.
        if (nMenu1 == 14) {
            nItemIndex = Item.m_nItemNum[nMenu3 % 24 + 24];
            nItem = nItemIndex;
        }

        // A zero nPrt means nType is an equipment slot, not an item category. An empty slot draws
        // nothing. Otherwise the slot is remapped to the category whose strings it uses: slots 1
        // and 4 use the weapon branch, slot 3 the treasure branch, and slots 0, 2, 5, 6 and 7 the
        // shield branch. Any other slot number passes through unchanged.
        if (nPrt == 0) {
            //已装备道具
            if (Status.m_pEquipItem[nType].m_nNum == 0) {
                return;
            }
            // n = 1 marks the equipped-slot path, so the stat rows come from Status.m_pEquip
            // below.
            n = 1;
            nPrt = 1;
            nIndex = Status.m_pEquipItem[nType].m_nIndex;
            if (nType == 0) {
                nType = 1;
            } else if (nType == 1 || nType == 4) {
                nType = 0;
            } else if (nType == 2) {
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

        }

        /* 装备数组 */
        Item[] pEquip;
        // The stat source depends on the menu. Menu 1 uses the equipped rows, menu 23 the saved
        // rows, and any other menu the equipped rows only when entered through a slot, else the
        // bag rows.
        if (nMenu1 == 1) {
            pEquip = Status.m_pEquip;
        } else if (nMenu1 == 23) {
            pEquip = Status.m_pSaveItemStat;
        } else {
            if (n != 0) {
                pEquip = Status.m_pEquip;
            } else {
                pEquip = Status.m_pItemEquip;
            }
        }

        //根据类型获得道具名称，帮助信息，等级，属性
        if (nPrt == 1) {
            if (nType == 0) //武器
            {
                Item pArm = cGame.pItemArm[nIndex];
                if (bName) {
                    if (cGame.nScriptCode != 51) {
                        // Script 51 skips the stat count, so the name is drawn without a
                        // stat-count prefix.
                        for (int i = 0; i < 15; i++) {

                            if (pEquip[nItemIndex].m_nStat[i] != 0) {
                                nStat++;
                                // The count of nonzero stats is capped at 4, so pStr[nStat + 248]
                                // only ever ranges over 249..252.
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
                    if (pArm.help != null) {
                        cGame.m_pStr = Util.String_copy(cGame.m_pStr, pArm.help, 0, 0);
                    } else {
                        // A weapon without help text gets a description built from its index
                        // range. Below 70, 70-79, 80-89, 90-99, 100-109 and 110 and above each
                        // read different m_nUpdateState entries.
                        int j = nIndex;
                        cGame.m_pStr = "";
                        if (j < 70) {
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[401], m_pStr[401].length() >> 1);
                            cGame.m_pStr += "\n";
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[405], m_pStr[405].length() >> 1);
                            cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[j].m_nUpdateState[1]);
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], 1);
                            cGame.m_pStr += "\n";
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[406], m_pStr[406].length() >> 1);
                            cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[j].m_nUpdateState[2]);
                        } else if (j < 80) {
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[409], m_pStr[409].length() >> 1);
                            cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[j].m_nUpdateState[5]);
                            cGame.m_pStr += "\n";
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[410], m_pStr[410].length() >> 1);
                            cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[j].m_nUpdateState[6]);
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], 1);
                        } else if (j < 90) {
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[402], m_pStr[402].length() >> 1);
                            cGame.m_pStr += "\n";
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[411], m_pStr[411].length() >> 1);
                            cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[j].m_nUpdateState[0]);
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], 1);
                        } else if (j < 100) {
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[411], m_pStr[411].length() >> 1);
                            cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[j].m_nUpdateState[0]);
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], 1);
                        } else if (j < 110) {
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[403], m_pStr[403].length() >> 1);
                        } else {
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[404], m_pStr[404].length() >> 1);
                            cGame.m_pStr += "\n";
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[407], m_pStr[407].length() >> 1);
                            cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[j].m_nUpdateState[3]);
                            cGame.m_pStr += "\n";
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, m_pStr[408], m_pStr[408].length() >> 1);
                            cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, cGame.pItemArm[j].m_nUpdateState[4]);
                        }
                    }
                }
                if (!bName) {
                    // The separator is added only when help text came before. This avoids a
                    // leading separator when nothing did.
                    if (cGame.m_pStr.length() != 0) {
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                    }
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[60], 4);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pArm.m_nMinAtt);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[24], 1);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pArm.m_nMaxAtt);
                    // Script 51 hides the endurance line.
                    if (cGame.nScriptCode != 51)
                    {
                        cGame.m_pStr += "\n";
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[86], 4);
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pEquip[nItem].m_nEndure);
                    }
                    cGame.m_pStr += "\n";
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[87], 5);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pArm.m_nLevel);
                    // The stat list is hidden only when script 51 and submenu 5 hold together.
                    if (cGame.nScriptCode != 51 || nMenu2 != 5)
                    {
                        int j = 0;
                        for (int i = 0; i < 15; i++) {
                            n = pEquip[nItemIndex].m_nStat[i];
                            if (n != 0) {
                                j++;
                                if (j == 0) cGame.m_pStr += "\n";
                                else cGame.m_pStr += "\n";
                                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[297 + i], 3);
                                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[91 + i], pStr[91 + i].length() >> 1);
                                // The stat value is a 1-based level that indexes
                                // pPuzzle[i].m_nStatLevel, which holds tenths. The first four
                                // stats store whole numbers, so they are scaled by 10 first. For a
                                // stored 25 this prints "2", then pStr[12], then "5". For a
                                // first-four stat of 7 it becomes 70 and prints "7" with no
                                // fractional part.
                                n = cGame.pPuzzle[i].m_nStatLevel[n - 1];
                                if (i < 4) {
                                    n *= 10;
                                }
                                cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n / 10);
                                n = n % 10;

                                if (n != 0)
                                {
                                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[12], 1);
                                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
                                }
                                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], 1);
                            }
                        }
                    }
                }
            } else if (nType == 1) //盾牌
            {
                Item pItemShield = cGame.pItemShield[nIndex];
                if (bName) //如果是名称,加上装备的属性颜色
                {
                    if (cGame.nScriptCode != 51) {
                        for (int i = 0; i < 15; i++) {

                            if (pEquip[nItemIndex].m_nStat[i] != 0) {
                                nStat++;
                                if (nStat > 4) {
                                    nStat = 4;
                                }
                            }
                        }
                    }

                    if (nStat > 0) {
                        cGame.m_pStr = Util.String_copy(cGame.m_pStr, pStr[nStat + 248], 0, 0);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pItemShield.name, pItemShield.name.length() >> 1);
                    } else {
                        cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItemShield.name, 0, 0);
                    }

                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[166], 1);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[59], 3);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pItemShield.m_nLevel);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[167], 1);
                } else {
                    cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItemShield.help, 0, 0);
                }

                if (!bName) {
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[105], 4);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pItemShield.m_nDef);
                    if (cGame.nScriptCode != 51) {
                        cGame.m_pStr += "\n";
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[86], 4);
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pEquip[nItem].m_nEndure);
                    }
                    cGame.m_pStr += "\n";
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[87], 5);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pItemShield.m_nLevel);
                    if (cGame.nScriptCode != 51 || nMenu2 != 5) {
                        int j = 0;
                        for (int i = 0; i < 15; i++) {
                            n = pEquip[nItemIndex].m_nStat[i];
                            if (n != 0) {
                                j++;
                                if (j == 0) {
                                    cGame.m_pStr += "\n";
                                } else {
                                    cGame.m_pStr += "\n";
                                }
                                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[297 + i], 3);
                                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[91 + i], pStr[91 + i].length() >> 1);
                                n = cGame.pPuzzle[i].m_nStatLevel[n - 1];
                                if (i < 4) {
                                    n *= 10;
                                }
                                cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n / 10);
                                n = n % 10;
                                if (n != 0) {
                                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[12], 1);
                                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n % 10);
                                }
                                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], 1);
                            }
                        }
                    }
                }
            } else if (nType == 3) //宝物
            {
                Item pItemStone = cGame.pItemStone[nIndex];
                // label maps each treasure stat slot to its caption string. Slots 2 to 5 also
                // append the pStr[63] suffix after the value.
                int[] label = new int[6];
                label[0] = 95;
                label[1] = 96;
                label[2] = 91;
                label[3] = 94;
                label[4] = 93;
                label[5] = 92;
                if (bName) {
                    cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItemStone.name, 0, 0);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[166], 1);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[59], 3);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pItemStone.m_nLevel);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[167], 1);
                } else {
                    cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItemStone.help, 0, 0);
                }

                if (!bName) {
                    if (cGame.nScriptCode != 51) {
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[86], 4);
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pEquip[nItem].m_nEndure);
                    } else {
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                    }

                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[87], 5);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pItemStone.m_nLevel);
                    for (int i = 0; i < 6; i++) {
                        n = pItemStone.m_nStat[i];
                        if (n != 0) {
                            // The first treasure stat starts after a separator, and later ones
                            // start on a new line.
                            if (i == 0) {
                                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                            } else {
                                cGame.m_pStr += "\n";
                            }
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[label[i]], pStr[label[i]].length() >> 1);
                            cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
                            if (i > 1) {
                                cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[63], 4);
                            }
                        }
                    }
                }
            } else if (nType == 4) //药品
            {
                Item pItemPortion = cGame.pItemPortion[nIndex];
                if (bName) {
                    cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItemPortion.name, 0, 0);
                } else {
                    cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItemPortion.help, 0, 0);
                }

                if (!bName) {
                    // The separator is added only if at least one of HP or SP follows.
                    if (pItemPortion.m_nHP != 0 || pItemPortion.m_nSP != 0) {
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                    }
                    if (pItemPortion.m_nHP != 0) {
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[301], 3);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[95], 3);
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pItemPortion.m_nHP);
                        cGame.m_pStr += "\n";
                    }
                    if (pItemPortion.m_nSP != 0) {
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[302], 3);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[96], 3);
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pItemPortion.m_nSP);
                        cGame.m_pStr += "\n";
                    }
                }
            } else if (nType == 5) {
                Item pItemFood = cGame.pItemFood[nIndex];
                if (bName) {
                    cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItemFood.name, 0, 0);
                } else {
                    cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItemFood.help, 0, 0);
                }

                if (!bName) {
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                    // The food effect selects caption pStr[238 + m_nEffect]. Effects above 1 also
                    // get the pStr[244] suffix after the value.
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[pItemFood.m_nEffect + 238], pStr[pItemFood.m_nEffect + 238].length() >> 1);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pItemFood.m_nTickValue);
                    if (pItemFood.m_nEffect > 1) {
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
                Item pItemEtc = cGame.pItemEtc[nIndex];
                if (bName) {
                    cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItemEtc.name, 0, 0);
                } else {
                    cGame.m_pStr = Util.String_copy(cGame.m_pStr, pItemEtc.help, 0, 0);
                }
            }

        } else if (nPrt == 2) {
            if (bName) {
                if (nType == 0) {
                    cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pSkillP[nIndex].name, 0, 0);
                    if (nMenu2 != 5) {
                        n = Status.m_pSkill[nType][nMenu3].m_nNum - 1;
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[166], 1);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[87], 4);
                        n = getSkillLevelBoundary(nType, nIndex);
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[167], 1);
                        cGame.m_pStr += "\n";
                        // For passive skills a prerequisite line appears only when nIndex is above
                        // 2 and not 3 or 6. It then names pSkillP[nIndex - 1].
                        if (nIndex > 2 && nIndex != 3 && nIndex != 6) {
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[148], 7);
                            n = nIndex - 1;
                            String pStrTemp = cGame.pSkillP[n].name;

                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStrTemp, pStrTemp.length() >> 1);
                        }
                    }
                } else {
                    // Active skills share one flat table, offset by type through nSkill: type 1
                    // starts at 0, type 2 at 12 and type 3 at 20. For example, nType 2 with nIndex
                    // 3 reads pSkillA[15].
                    cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pSkillA[nSkill[nType] + nIndex].name, 0, 0);
                    if (nMenu2 != 5) {
                        n = Status.m_pSkill[nType][nMenu3].m_nNum - 1;
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[166], 1);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[87], 4);
                        n = getSkillLevelBoundary(nType, nIndex);
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[167], 1);
                        cGame.m_pStr += "\n";
                        // Active skills come in groups of four. The first of each group (nIndex 0,
                        // 4, 8 …) has no prerequisite. The others name the skill just before them.
                        if ((nIndex & 3) != 0) {
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[148], 7);
                            n = nIndex - 1;
                            String pStrTemp = cGame.pSkillA[n + nSkill[nType]].name;
                            cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStrTemp, pStrTemp.length() >> 1);
                        }
                    }
                }
            } else {
                //显示基本技能提升条件
                if (nType == 0) {
                    cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pSkillP[nIndex].help, 0, 0);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                    n = cGame.pSkillP[nIndex].m_nTypeStat;
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[298 + n], 3);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[204 + n], (pStr[204 + n].length()) >> 1);
                    // Level 1 shows a current value of 0. Otherwise level L shows m_nStat[L - 2],
                    // so level 4 shows m_nStat[2].
                    if (Status.m_pSkill[0][nIndex].m_nNum == 1) {
                        n = 0;
                    } else {
                        n = cGame.pSkillP[nIndex].m_nStat[Status.m_pSkill[0][nIndex].m_nNum - 2];
                    }
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], pStr[90].length() >> 1);
                    // The next-level value m_nStat[L - 1] is shown while L is at most 10. At level
                    // 1 it reads m_nStat[0], so m_nStat needs at least ten entries.
                    if (Status.m_pSkill[0][nIndex].m_nNum - 2 < 9) {
                        cGame.m_pStr += "\n";
                        n = cGame.pSkillP[nIndex].m_nStat[Status.m_pSkill[0][nIndex].m_nNum - 2 + 1];
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.s_Text[68], cGame.s_Text[68].length() >> 1);
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], pStr[90].length() >> 1);
                    }

                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[287], 3);

                    cGame.m_pStr += "\n";

                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[87], 5);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[64], 1);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[0], 1);

                    n = getSkillLevelBoundary(nType, nIndex);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
                    cGame.m_pStr += "\n";

                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.s_Text[65], cGame.s_Text[65].length() >> 1);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, 10);
                    // This rule differs from the name line above, which tests nIndex against 3 and
                    // 6. Here only multiples of 3 are skipped, so nIndex 9 shows a prerequisite
                    // there but not here. The required level of the preceding skill is fixed at 10
                    // for passive skills.
                    if (nIndex > 2 && (nIndex % 3) != 0) {
                        cGame.m_pStr += "\n";
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[236], (pStr[236].length()) >> 1);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[166], 1);

                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.pSkillP[nIndex - 1 + nSkill[nType]].name, (cGame.pSkillP[nIndex - 1 + nSkill[nType]].name.length()) >> 1);

                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[167], 1);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[0], 1);
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, 10);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[237], (pStr[237].length()) >> 1);
                    }
                } else {
                    //显示主动技能提升条件
                    int i;
                    // Row i of m_nStat1 is 0 for levels 1 and 2, and L - 2 above that. Both of
                    // those levels therefore show the same first and fourth values. Level 1 alone
                    // blanks column 1 and hides column 2.
                    if (Status.m_pSkill[nType][nIndex].m_nNum == 1) {
                        i = 0;
                    } else {
                        i = Status.m_pSkill[nType][nIndex].m_nNum - 2;
                    }
                    cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pSkillA[nSkill[nType] + nIndex].help, 0, 0);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[298], 3);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[211], (pStr[211].length()) >> 1);
                    n = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[i][0];
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);

                    cGame.m_pStr += "\n";
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[299], 3);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[212], (pStr[212].length()) >> 1);
                    if (Status.m_pSkill[nType][nIndex].m_nNum == 1) {
                        n = 0;
                    } else {
                        n = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[i][1];
                    }
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], (pStr[90].length()) >> 1);
                    n = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[i][2];

                    if (Status.m_pSkill[nType][nIndex].m_nNum != 1) {
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[0], (pStr[0].length()) >> 1);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[58], (pStr[58].length()) >> 1);
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
                    }
                    // A next-level row is shown only while i is below 4, so m_nStat1 has at least
                    // five rows. At level 1 index is -1, which makes the "next" row row 0.
                    if (i < 4) {
                        cGame.m_pStr += "\n";
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.s_Text[64], (cGame.s_Text[64].length()) >> 1);
                        int index;
                        if (Status.m_pSkill[nType][nIndex].m_nNum == 1) {
                            index = -1;
                        } else {
                            index = i;
                        }
                        n = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[index + 1][1];
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[90], (pStr[90].length()) >> 1);
                        n = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[index + 1][2];
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[0], (pStr[0].length()) >> 1);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[58], (pStr[58].length()) >> 1);
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);
                    }

                    cGame.m_pStr += "\n";

                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[300], 3);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[213], (pStr[213].length()) >> 1);
                    n = cGame.pSkillA[nSkill[nType] + nIndex].m_nStat1[i][3];
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);

                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[287], 3);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[87], 5);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[64], 1);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[0], 1);
                    n = getSkillLevelBoundary(nType, nIndex);
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, n);

                    cGame.m_pStr += "\n";
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.s_Text[65], (cGame.s_Text[65].length()) >> 1);
                    // Active skills need their predecessor at level 5, against 10 for passive
                    // skills.
                    cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, 5);
                    if ((nIndex % 4) != 0) {
                        cGame.m_pStr += "\n";

                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[236], (pStr[236].length()) >> 1);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[166], 1);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.pSkillA[nIndex - 1 + nSkill[nType]].name, (cGame.pSkillA[nIndex - 1 + nSkill[nType]].name.length()) >> 1);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[167], 1);

                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[0], 1);
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, 5);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[237], (pStr[237].length()) >> 1);
                    }
                }
            }
        } else if (nPrt == 3) {
            // For quests nType and nIndex address Status.m_pQuest directly. The quest's
            // m_nQuestNum then selects the shared quest data and its reward.
            CQuest pQuest = Status.m_pQuest[nType][nIndex];
            Item pQuestInfo = cGame.pQuest[pQuest.m_nQuestNum];
            Item pItem = pQuestInfo.m_nRewardItem;
            if (bName) {
                cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pQuest[pQuest.m_nQuestNum].name, 0, 0);
            } else {
                cGame.m_pStr = Util.String_copy(cGame.m_pStr, cGame.pQuest[pQuest.m_nQuestNum].help, 0, 0);
                if (pQuest.m_nQuestType == 1) {
                    cGame.m_pStrTemp = cGame.getString(-1, null, pQuest.m_nIndex - 1, pQuest.m_nType);

                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, cGame.m_pStrTemp.length() >> 1);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[64], 1);
                    // j is the inventory page first, then the owned count
                    int j;
                    if (pQuest.m_nType < 10) {
                        j = 1;
                    } else {
                        j = 2;
                    }
                    int i = 0;
                    n = 0;
                    for (; i < 48; i++) {
                        // Quest item indices are stored 1-based, while inventory indices are
                        // 0-based.
                        if (Status.m_pItem[j][i].m_nType == pQuest.m_nType && Status.m_pItem[j][i].m_nIndex == (pQuest.m_nIndex - 1)) {
                            j = Status.m_pItem[j][i].m_nNum;
                            n = j;
                            break;
                        }
                    }
                    if (i == 48) {
                        j = 0;
                    }
                    cGame.m_pStrTemp = "" + n;
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, n);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[69], 1);
                    n = cGame.pQuest[pQuest.m_nQuestNum].m_nConditionItem.m_nNum;
                    // pStr[288] is inserted before the required count only once the owned count
                    // reaches it.
                    if (j >= n) {
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[288], 3);
                    }
                    cGame.m_pStrTemp = "" + n;
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, n);
                } else if (pQuest.m_nQuestType == 2) {

                } else if (pQuest.m_nQuestType == 3) {
                    // The monster index in the quest is 1-based.
                    Item pMonster = cGame.pMonster[pQuest.m_nIndex - 1];

                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pMonster.name, pMonster.name.length() >> 1);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[64], 1);
                    // pQuest.m_nNum counts kills still missing, so progress is required minus
                    // remaining. With 10 required and m_nNum 3 this shows 7 of 10. The completion
                    // mark appears when m_nNum reaches 0.
                    n = cGame.pQuest[pQuest.m_nQuestNum].m_nConditionItem.m_nNum - pQuest.m_nNum;
                    cGame.m_pStrTemp = "" + n;
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, n);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[69], 1);

                    if (pQuest.m_nNum == 0) {
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[288], 3);
                    }

                    n = cGame.pQuest[pQuest.m_nQuestNum].m_nConditionItem.m_nNum;
                    cGame.m_pStrTemp = "" + n;
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, n);
                } else if (pQuest.m_nQuestType == 4) {

                }

                // The reward block, with its heading and separator, appears only if at least one
                // of experience, ely or reward item is nonzero. Each reward line is added only
                // when its own value is nonzero.
                if (pQuestInfo.m_nExp != 0 || pQuestInfo.m_nEly != 0 || pItem.m_nNum != 0) {
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[312], 3);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[85], 6);
                    cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[88], 4);
                    if (pQuestInfo.m_nExp != 0) {
                        cGame.m_pStr += "\n";
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[37], 4);
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pQuestInfo.m_nExp);
                    }
                    if (pQuestInfo.m_nEly != 0) {
                        cGame.m_pStr += "\n";
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[38], 4);
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, pQuestInfo.m_nEly);
                    }
                    if (pItem.m_nNum != 0) {
                        cGame.m_pStr += "\n";
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[39], 6);
                        cGame.m_pStrTemp = cGame.getString(pItem.m_nType, null, pItem.m_nIndex - 1, 0);
                        cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.m_pStrTemp, cGame.m_pStrTemp.length() >> 1);
                    }
                }
            }
        }
        if (bName) {
            // Weapons with index 60 and above get sprite frame 110 beside the name, and the text
            // moves down 3 pixels.
            if (nType == 0 && nIndex >= 60) {
                y += 3;
                cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 110, 0, x - 4, y - 8);
            }
            nScroll = String_getLine(cGame.m_pStr, nOffset, 0, 498, 184, 26);
            cGame.Graphics_drawCharLines(cGame.m_pStr, x, y, 26, NONE, cGame.PIC_FONT_BIG, 0);
        } else
        {
            // The body is cut into lines for a 498 by 184 box at 26 pixels per line. nScroll takes
            // the result.
            nScroll = String_getLine(cGame.m_pStr, nOffset, 0, 498, 184, 26);
            // The clip starts 5 pixels above y, so only the current page shows. It must be reset
            // to the full screen afterwards, or later drawing is cut to this box.
            cGame.s_g.setClip(x, y - 5, 498, 184);
            // When the result is nonzero the text moves up by whole 184-pixel pages. The page
            // comes from scrollCurrent in menu 14 and from nMenu7 elsewhere, so page 2 moves it up
            // 368 pixels.
            if (nScroll != 0)
            {
                if (nMenu1 == 14)
                {
                    y -= scrollCurrent * 184;
                } else
                {
                    y -= nMenu7 * 184;
                }
            }
            cGame.Graphics_drawCharLines(cGame.m_pStr, x, y, 26, NONE, cGame.PIC_FONT_BIG, 0);
            cGame.s_g.setClip(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT);
        }
    }

    /**
     * nMenu1 is turned into the nPrt, nType and nIndex triple before drawing. Any menu not listed
     * passes zeros for all three.
     */
    void drawItemInfo(int x, int y, int width, int height)
    {

        int nType = 0;
        int nIndex = 0;
        int nPrt = 0;
        switch (nMenu1)
        {
            case 1:
                nPrt = 1;
                nType = Status.m_pEquipItem[nMenu3].m_nType;
                nIndex = Status.m_pEquipItem[nMenu3].m_nIndex;
                break;
            case 2:
            case 20:
            case 22:
                nPrt = 1;
                nType = Status.m_pItem[key13][nMenu3].m_nType;
                nIndex = Status.m_pItem[key13][nMenu3].m_nIndex;
                break;
            // The quest and skill menus pass key13 and nMenu3 straight through as table
            // coordinates rather than looking up an item.
            case 3:
                nPrt = 3;
                nType = key13;
                nIndex = nMenu3;
                break;
            case 4:
                nPrt = 2;
                nType = key13;
                nIndex = nMenu3;
                break;
            // Menu 14 takes two steps. The slot comes from Item.m_nItemNum (24..47), then type and
            // index come from inventory page 0 at that slot.
            case 14:
                nPrt = 1;
                nIndex = Item.m_nItemNum[(nMenu3 % 24 + 24)];
                nType = Status.m_pItem[0][nIndex].m_nType;
                nIndex = Status.m_pItem[0][nIndex].m_nIndex;
                break;
            case 21:
                nPrt = 1;
                nType = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nType;
                nIndex = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nIndex;
                break;
            case 23:
                nPrt = 1;
                nType = Status.m_pSaveItem[0][nMenu3].m_nType;
                nIndex = Status.m_pSaveItem[0][nMenu3].m_nIndex;
                break;
            default:
                break;
        }

        popup_drawItemInformation(nType, nIndex, x, y, nMenu3, nPrt, width, height);
    }
}
