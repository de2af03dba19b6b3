package com.belromex.game.latale.large;

public class Menu implements IDef, ILayer, IGameState, IHero, ISound, IScript, INet, IRms, StringID, IASprite, IAnimationID, IKey, IMenu {
    private static int NONE = 0;
    int key13;
    int[] nCursor;
    int nMenu1;
    int nMenu2;
    int nMenu3;
    int nMenu4;
    int nMenu5;
    int nMenu6;
    String[] m_pStr;
    ASprite m_pSprMain;
    int m_pPal;
    MenuPopup m_pPopup;
    int menuX;
    int menuY;

    class MenuPopup {
        int nCursor;
        int nMainCfg;
        int nMainMenu;
        int nPopup;
        int[][] pCursor;
        int[][] pMainMenu;
        int[] pPopup;
    }

    /**
     * Draws the popup for the current menu state. Only nMenu1 == 12 gets past the first check, and
     * case 12 returns from inside the switch, so a call ends after drawing the mini map or the
     * world map.
     */
    void Popup_drawMenuPopup() {
        // Every value of nMenu1 other than 12 returns here, before any sprite, cursor or text is
        // drawn.
        if (this.nMenu1 != 12) {
            return;
        }
        MenuPopup pPopup = this.m_pPopup;
        ASprite pSpr = this.m_pSprMain;
        int pPal = this.m_pPal;
        int i;
        int x = this.menuX;
        int y = this.menuY;
        int tx;
        int ty;
        int w = 0;
        int pos = 0;
        int nMenu = this.nMenu1;
        int[] index = new int[]{0, 9, 21, 21};
        int[] nStat = new int[5];
        // Menu ids above 6 share row 7 of pPopup.pMainMenu. For the map popup, nMenu1 = 12 gives
        // nMenu = 7, so pMainMenu must have at least 8 rows.
        if (nMenu > 6) {
            nMenu = 7;
        }
        if (this.nMenu1 != 12) {
            cGame.Sprite_drawSpriteFullFrame(pSpr, pPal, pPopup.pMainMenu[nMenu][0], x, y);
        }
        if (this.nMenu1 >= 2 && this.nMenu1 <= 5) {
            cGame.Sprite_drawSprite(pSpr, pPal, (pPopup.pMainMenu[nMenu][0] + this.key13) + 1, 0, x, y);
        }
        switch (this.nMenu1) {
            case 1:
                int j;
                Util.memset(nStat, 0, 20);
                pos = 8;
                tx = x + 2;
                ty = y + 2;
                for (i = 0; i < Item.m_nIcon; i++) {
                    if (Item.m_nItemNum[i] > 0) {
                        cGame.drawImage(Item.m_pImgIcon[i], pPopup.pCursor[pos + i][0] + tx, pPopup.pCursor[pos + i][1] + ty, NONE);
                    }
                }
                if (this.nMenu2 > 0) {
                    Popup_drawString(this.nMenu3, 0, x - 75, y + 58, 0, 0, true);
                }
                nStat[0] = (cGame.m_pStatus.m_nStat[13] / 10) + Item.getFoodBufTick(4);
                nStat[1] = cGame.m_pStatus.m_nStat[12] / 10;
                nStat[2] = (cGame.m_pStatus.m_nStat[11] / 10) + Item.getFoodBufTick(3);
                nStat[3] = cGame.m_pStatus.m_nStat[8];
                nStat[4] = cGame.m_pStatus.m_nStat[9] / 10;
                if (nStat[0] > 95) {
                    nStat[0] = 95;
                }
                if (nStat[2] > 95) {
                    nStat[2] = 95;
                }
                if (cGame.s_hero.nClass == 1) {
                    if (Status.m_pSkill[0][0].m_nNum > 1) {
                        nStat[2] = nStat[2] + (Status.m_pSkill[0][0].m_nNum - 2);
                        if (nStat[2] < 5) {
                            nStat[2] = 5;
                        } else if (nStat[2] > 95) {
                            nStat[2] = 95;
                        }
                    }
                } else if (cGame.s_hero.nClass == 3 && Status.m_pSkill[0][2].m_nNum > 1) {
                    nStat[1] = nStat[1] + (Status.m_pSkill[0][2].m_nNum - 2);
                    if (nStat[1] < 5) {
                        nStat[1] = 5;
                    } else if (nStat[1] > 95) {
                        nStat[1] = 95;
                    }
                }
                if (Status.m_pEquipItem[1].m_nIndex >= 60 && Status.m_pEquipItem[1].m_nIndex < 70) {
                    nStat[2] = nStat[2] + 2;
                    if (nStat[2] > 95) {
                        nStat[2] = 95;
                    }
                }
                tx = x + 54;
                ty = y - 36;
                drawNumber(tx, ty + 0, nStat[0], 1);
                drawNumber(tx, ty + 17, nStat[1], 1);
                drawNumber(tx, ty + 34, nStat[2], 1);
                drawNumber(tx, ty + 51, nStat[3], 1);
                drawNumber(tx, ty + 68, nStat[4] + 100, 1);
                if (this.nMenu2 != 0) {
                    cGame.Sprite_drawSprite(pSpr, pPal, 14, 0, x, y);
                    drawString(this.m_pStr[46], x - 70, y + 84, NONE);
                    cGame.Sprite_drawSprite(pSpr, pPal, 72, 0, x + 44, y + 85);
                    drawString(this.m_pStr[47], x + 55, y + 84, NONE);
                    break;
                }
                break;
            case 2:
                tx = (pPopup.pCursor[2][0] + x) + 2;
                ty = (pPopup.pCursor[2][1] + y) + 2;
                if (this.nMenu3 < 24) {
                    j = 0;
                } else {
                    j = 24;
                }
                for (i = 0; i < Item.m_nIcon; i++) {
                    if (Item.m_nItemNum[i] > 0) {
                        int a = tx + ((i % 6) * 24);
                        int b = ty + ((i / 6) * 23);
                        cGame.drawImage(Item.m_pImgIcon[i], a, b, NONE);
                        if (this.key13 != 0) {
                            drawNumberMini(a + 35, b + 30, Status.m_pItem[this.key13][(this.nMenu3 < 24 ? 0 : 24) + i].m_nNum, 0);
                        }
                        if (this.key13 == 1) {
                            int tmenu = 0;
                            if (Status.m_pItem[1][j + i].m_nType == 5) {
                                int k = Status.m_pItem[1][j + i].m_nIndex;
                                k = cGame.pItemFood[k].m_nEffect;
                                if (cGame.CLayerUI_nBuf[k][1] > 0) {
                                    tmenu = cGame.CLayerUI_nBuf[k][1];
                                    w = (tmenu * 18) / 1000;
                                }
                            } else if (Status.m_pItem[1][j + i].m_nType == 4 && ((Status.m_pItem[1][j + i].m_nIndex < 30 || Status.m_pItem[1][j + i].m_nIndex == 42) && Status.m_nPortionCoolTime > 0)) {
                                tmenu = Status.m_nPortionCoolTime;
                                w = (tmenu * 18) / 60;
                            } else if (Status.m_pItem[1][j + i].m_nType == 4 && Status.m_pItem[1][j + i].m_nIndex >= 30 && Status.m_pItem[1][j + i].m_nIndex <= 32 && cGame.nMapCurr >= 102 && cGame.nMapCurr <= 111) {
                                tmenu = 18;
                                w = 18;
                            }
                            if (tmenu > 0) {
                                cGame.fillRectAlpha(a - 1, b - 1, 18, w, 0, 0, 0, 2);
                            }
                        }
                    }
                }
                if (Status.m_pItem[this.key13][this.nMenu3].m_nNum > 0 && this.nMenu2 > 0) {
                    cGame.s_g.setColor(0, 0, 0);
                    cGame.Sprite_drawSprite(pSpr, pPal, 72, 0, x + 44, y + 85);
                    drawString(this.m_pStr[47], x + 55, y + 84, NONE);
                    if (this.nMenu4 <= 0 && this.nMenu6 <= 1 && (Status.m_pItem[this.key13][this.nMenu3].m_nType != 4 || Status.m_pItem[this.key13][this.nMenu3].m_nIndex != 46)) {
                        cGame.Sprite_drawSprite(pSpr, pPal, 92, 0, x, y);
                        drawString(this.m_pStr[341], x - 5, y + 84, NONE);
                    }
                    int ItemType = Status.m_pItem[this.key13][this.nMenu3].m_nType;
                    int ItemIndex = Status.m_pItem[this.key13][this.nMenu3].m_nIndex;
                    i = 0;
                    if (ItemType <= 3) {
                        i = 48;
                    } else if (ItemType <= 5) {
                        i = 50;
                    } else if (ItemType == 11) {
                        if (ItemIndex >= 21) {
                            i = 54;
                        } else if (ItemIndex >= 12) {
                            i = 52;
                        }
                    }
                    if (ItemType == 4) {
                        if (ItemIndex >= 34 && ItemIndex <= 41) {
                            i = 49;
                        } else if (ItemIndex == 45) {
                            i = 14;
                        }
                    }
                    if (i != 0) {
                        if ((ItemType != 4 || !(ItemIndex == 43 || ItemIndex == 46)) && (cGame.s_hero.nClass != 0 || i != 50)) {
                            if (this.nMenu6 <= 1 || Status.m_pItem[this.key13][this.nMenu3].m_nType < 3) {
                                cGame.Sprite_drawSprite(pSpr, pPal, 14, 0, x, y);
                            }
                            if (this.nMenu4 > 0) {
                                if (this.nMenu4 != 200) {
                                    i = 52;
                                } else {
                                    i = 49;
                                }
                                drawString(this.m_pStr[i], x - 70, y + 84, NONE);
                            } else if (this.nMenu6 > 1) {
                                if (Status.m_pItem[this.key13][this.nMenu3].m_nType < 3) {
                                    drawString(this.m_pStr[54], x - 70, y + 84, NONE);
                                }
                            } else {
                                drawString(this.m_pStr[i], x - 70, y + 84, NONE);
                            }
                        }
                    }
                    Popup_drawString(ItemType, ItemIndex, x - 76, y + 63, 0, 1, true);
                }
                if (this.nMenu4 > 0 || this.nMenu6 > 1) {
                    cGame.Sprite_drawSprite(pSpr, pPal, 107, 0, x, y);
                }
                drawNumber(x + 34, y + 47, Status.m_nEly, 1);
                break;
            case 3:
                if (this.nMenu2 != 0) {
                    cGame.Sprite_drawSprite(pSpr, pPal, 14, 0, x, y);
                    cGame.drawString(this.m_pStr[51], x - 70, y + 84, NONE, cGame.PIC_FONT_SMALL, 0);
                    cGame.Sprite_drawSprite(pSpr, pPal, 72, 0, x + 44, y + 85);
                    cGame.drawString(this.m_pStr[47], x + 55, y + 84, NONE, cGame.PIC_FONT_SMALL, 0);
                    break;
                }
                break;
            case 4:
                pos = new int[]{16, 25, 37, 37}[this.key13];
                tx = x + 4;
                ty = y + 4;
                drawNumber(x + 60, y + 31, Status.m_nSkillPoint, 1);
                for (i = 0; i < Item.m_nIcon; i++) {
                    int dy = this.key13 == 0 ? 20 : 0;
                    int a = tx + pPopup.pCursor[pos + i][0];
                    int b = ty + pPopup.pCursor[pos + i][1];
                    boolean isActive = isSkillActive(this.key13, i);
                    cGame.drawRegion(Item.m_pImgIcon[24], a - 2, b - 2, 20, 20, dy, 0, NONE);
                    cGame.drawImage(Item.m_pImgIcon[i], a, b, NONE);
                    if (Item.m_nItemNum[i] > 1) {
                        int i1 = a + 13;
                        int i2 = b + 11;
                        int i3 = Item.m_nItemNum[i] - 1;
                        drawNumberMini(i1, i2, i3, 1);
                    }
                    if (!isActive && Item.m_nItemNum[i] == 1) {
                        cGame.fillRectAlpha(a - 2, b - 2, 20, 20, 0, 0, 0, 3);
                    }
                }
                if (this.nMenu2 == 1) {
                    Popup_drawString(this.key13, this.nMenu3, x - 76, y + 48, 0, 2, true);
                }
                if (this.nMenu2 != 0) {
                    cGame.Sprite_drawSprite(pSpr, pPal, 72, 0, x + 44, y + 85);
                    drawString(this.m_pStr[47], x + 55, y + 84, NONE);
                    if (this.key13 != 0 && Item.m_nItemNum[this.nMenu3] > 1) {
                        cGame.Sprite_drawSprite(pSpr, pPal, 14, 0, x, y);
                        drawString(this.m_pStr[50], x - 70, y + 84, NONE);
                        break;
                    }
                }
                break;
            case 5:
                if (cGame.m_pPet.pSpr != null) {
                    cGame.Sprite_drawSprite(pSpr, pPal, 90, 0, x, y);
                    cGame.Sprite_drawSprite(pSpr, pPal, 90, 0, x, y + 16);
                    cGame.Sprite_drawSprite(pSpr, pPal, 90, 0, x, y + 33);
                }
                i = (cGame.m_pPet.nStat[0].cStat / 10) + cGame.m_pPet.Pet_getStat(0);
                drawNumber(x - 13, y - 42, i, 1);
                i = (cGame.m_pPet.nStat[1].cStat / 10) + cGame.m_pPet.Pet_getStat(1);
                drawNumber(x - 13, y - 26, i, 1);
                i = (cGame.m_pPet.nStat[2].cStat / 10) + cGame.m_pPet.Pet_getStat(2);
                drawNumber(x - 13, y - 9, i, 1);
                if (cGame.m_pPet.m_nExp[0] == 0) {
                    j = 0;
                    i = 0;
                } else {
                    i = (cGame.m_pPet.m_nExp[1] * 1000) / cGame.m_pPet.m_nExp[0];
                    j = i / 10;
                }
                drawNumber(x - 24, y + 8, j, 1);
                drawNumber(x - 13, y + 8, i % 10, 0);
                drawNumber(x + 60, y + 8, cGame.m_pPet.nSkillPoint, 0);
                drawString(this.m_pStr[(this.key13 << 1) + 158], x - 73, y + 55, NONE);
                drawString(this.m_pStr[(this.key13 << 1) + 159], x - 73, (y + 55) + 16, NONE);
                tx = (x + 34) - (this.key13 == 2 ? 12 : 0);
                ty = y + 55;
                i = cGame.m_pPet.nSkill[this.key13];
                cGame.m_pStr = i + "";
                i = Util.ARRNUM(i);
                drawString(cGame.m_pStr, tx - (i * 6), ty, NONE);
                i = cGame.m_pPet.nSkill[this.key13] + 1;
                cGame.m_pStr = i + "";
                i = Util.ARRNUM(i);
                drawString(cGame.m_pStr, tx - (i * 6), ty + 16, NONE);
                drawString(this.m_pStr[63], tx + 2, ty, NONE);
                drawString(this.m_pStr[63], tx + 2, ty + 16, NONE);
                if (cGame.m_pPet.pSpr != null) {
                    int[] nDx = new int[]{-31, -7, 17, 41};
                    cGame.m_pStrTemp = cGame.getString(8, cGame.pMonster[cGame.m_pPet.nType - 1], 0, 0);
                    drawString(cGame.m_pStrTemp, x - 80, y - 71, NONE);
                    for (i = 0; i < 4; i++) {
                        drawNumberMini(x + nDx[i], ((this.key13 == i ? 3 : 0) + y) + 38, cGame.m_pPet.nSkill[i], 1);
                    }
                    i = cGame.m_pPet.pSpr.m_Act[cGame.m_pPet.nIndex][0];
                    j = cGame.nMainTimer2 % cGame.m_pPet.pSpr._CSprAni_m_nCnt[i];
                    cGame.Sprite_drawSprite(cGame.m_pPet.pSpr, cGame.m_pPet.pPal, i, j, x + 47, y);
                    break;
                }
                break;
            case 12:
                // nMenu2 chooses the map. 0 draws the mini map, and any other value, negative ones
                // too, draws the world map.
                if (this.nMenu2 == 0) {
                    cGame.Map_drawMiniMap();
                    // Returning here skips the cursor, frame and sub-popup drawing that follows
                    // the switch, so no cursor is drawn over the map.
                    return;
                }
                cGame.Map_drawWorldMap();
                return;
            case 14:
                tx = (pPopup.pCursor[2][0] + x) + 2;
                ty = (pPopup.pCursor[2][1] + y) + 2;
                for (i = 0; i < Item.m_nIcon; i++) {
                    int a = tx + ((i % 6) * 24);
                    int b = ty + ((i / 6) * 23);
                    cGame.drawImage(Item.m_pImgIcon[i], a, b, NONE);
                }
                drawNumber(x + 34, y + 47, Status.m_nEly, 1);
                i = this.nMenu3 % 24;
                if (Item.m_nIcon > i) {
                    i = Item.m_nItemNum[i + 24];
                    if (Status.m_pItem[0][i].m_nNum > 0) {
                        cGame.s_g.setColor(0, 0, 0);
                        cGame.Sprite_drawSprite(pSpr, pPal, 72, 0, x + 44, y + 85);
                        drawString(this.m_pStr[47], x + 55, y + 84, NONE);
                        cGame.Sprite_drawSprite(pSpr, pPal, 14, 0, x, y);
                        drawString(this.m_pStr[48], x - 70, y + 84, NONE);
                        int ItemType = Status.m_pItem[0][i].m_nType;
                        int ItemIndex = Status.m_pItem[0][i].m_nIndex;
                        Popup_drawString(ItemType, ItemIndex, x - 76, y + 63, 0, 1, true);
                        break;
                    }
                }
                break;
            default:
                break;
        }
        w = 0;
        tx = 0;
        ty = 0;
        if (this.nMenu2 > 0) {
            switch (this.nMenu1) {
                case 1:
                    this.nCursor[0] = pPopup.pCursor[this.nCursor[4] + this.nMenu3][0];
                    this.nCursor[1] = pPopup.pCursor[this.nCursor[4] + this.nMenu3][1];
                    break;
                case 2:
                case 14:
                    if (this.nMenu2 < 2) {
                        tx = (this.nMenu3 % 6) * 24;
                        ty = (this.nMenu3 / 6) * 23;
                        if (this.nMenu3 > 23) {
                            w = 57;
                            ty -= 92;
                            break;
                        }
                    } else if (this.nMenu2 == 4) {
                        this.nCursor[0] = pPopup.pCursor[59 + this.nMenu5][0];
                        this.nCursor[1] = pPopup.pCursor[59 + this.nMenu5][1];
                        break;
                    }
                    break;
                case 3:
                    ty += (this.nMenu3 % 5) * 19;
                    break;
                case 4:
                    if (this.nMenu2 < 2) {
                        this.nCursor[4] = pPopup.pMainMenu[this.nMenu1][6] + index[this.key13];
                        this.nCursor[0] = pPopup.pCursor[this.nCursor[4] + this.nMenu3][0];
                        this.nCursor[1] = pPopup.pCursor[this.nCursor[4] + this.nMenu3][1];
                        break;
                    }
                    if (this.nMenu2 == 4) {
                        this.nCursor[0] = pPopup.pCursor[59 + this.nMenu5][0];
                        this.nCursor[1] = pPopup.pCursor[59 + this.nMenu5][1];
                        break;
                    }
                    break;
                case 6:
                    ty += this.nMenu3 * 21;
                    break;
                default:
                    break;
            }
        }
        if (pPopup.pMainMenu[nMenu][5] != 0) {
            switch (this.nMenu1) {
                case 2:
                    if (this.nMenu2 < 2 && this.nMenu3 > 23) {
                        w = 57;
                    }
                    break;
                case 3:
                    if (this.nMenu3 >= 5) {
                        w = 63;
                        break;
                    }
                    break;
                default:
                    break;
            }
            cGame.Sprite_drawSprite(pSpr, pPal, pPopup.pMainMenu[nMenu][5], 0, x, y + w);
        }
        if (this.nMenu2 < 2) {
            if (this.nCursor[3] < 0) {
                this.nCursor[3] = 0;
            }
            cGame.Sprite_drawSprite(pSpr, pPal, this.nCursor[2], this.nCursor[3], (this.nCursor[0] + x) + tx, (this.nCursor[1] + y) + ty);
        }
        if (this.nMenu1 == 6) {
            cGame.Sprite_drawSprite(pSpr, pPal, 37, 0, x, y);
        }
        switch (this.nMenu1) {
            case 3: {
                int end;
                if (this.nMenu3 < 5) {
                    i = 0;
                    end = 5;
                } else {
                    i = 5;
                    end = 10;
                }
                int row = 0;
                while (i < end) {
                    int pal;
                    Item pQuest = cGame.pQuest[Status.m_pQuest[this.key13][i].m_nQuestNum];
                    if (i != this.nMenu3) {
                        pal = 0;
                    } else if (this.nMenu2 == 0) {
                        pal = 0;
                    } else {
                        pal = 5;
                    }
                    if (!Status.m_pQuest[this.key13][i].m_bQuest) {
                        break;
                    }
                    ty = y + row * 19;
                    int frame = Status.m_pQuest[this.key13][i].m_nQuestNum;
                    if (cGame.pQuest[frame].m_nRepeat != 11) {
                        if (cGame.CScript_pQuestState[frame] < 4) {
                            frame = 27;
                        } else {
                            frame = 28;
                        }
                        cGame.Sprite_drawSprite(pSpr, pPal, frame, 0, x, ty + 1);
                    } else {
                        if (cGame.CScript_pQuestState[frame] < 4) {
                            frame = 18;
                        } else {
                            frame = 19;
                        }
                        cGame.Sprite_drawSprite(cGame.m_pHero.pSprBuf, 0, frame, 0, x, ty);
                    }
                    cGame.drawString(pQuest.name, x - 54, ty - 26, NONE, cGame.PIC_FONT_SMALL, pal);
                    i++;
                    row++;
                }
                if (this.nMenu4 == 13) {
                    cGame.Sprite_drawSprite(pSpr, pPal, 55, 0, (x + (this.nMenu1 * 11)) + (this.nMenu2 == 6 ? 1 : 0), y);
                    cGame.Sprite_drawSprite(pSpr, pPal, 56, 0, x, y);
                    cGame.Map_drawWorldMap();
                    return;
                }
                break;
            }
            default:
                break;
        }
        if (this.nMenu2 == 0) {
            cGame.Sprite_drawSprite(pSpr, pPal, this.nCursor[2] + this.nMenu1 + 1, 0, x, y);
        } else if (this.nMenu2 > 1) {
            if (nMenu == 7) {
                nMenu = 2;
            }
            cGame.Sprite_drawSprite(pSpr, pPal, 55, 0, (x + (nMenu * 11)) + (this.nMenu2 == 6 ? 1 : 0), y);
            cGame.Sprite_drawSprite(pSpr, pPal, 56, 0, x, y);
            if (this.nMenu2 == 2) {
                cGame.Sprite_drawSprite(pSpr, pPal, 39, 0, x, y);
                for (i = 0; i < 4; i++) {
                    if (Status.m_pEnchant[i].m_nNum != 0) {
                        int a = ((x + 2) + pPopup.pCursor[52 + i][0]);
                        int b = ((y + 2) + pPopup.pCursor[52][1]);
                        cGame.drawImage(Item.m_pImgIcon[40 + i], a, b, NONE);
                        if (i == 2 && this.nMenu4 <= 4) {
                            drawNumberMini(a + 35, b + 30, Status.m_pEnchant[2].m_nNum, 0);
                        }
                    }
                }
                if (this.nMenu4 == 3 || this.nMenu4 == 4) {
                    i = (Status.m_pItemEquip[this.nMenu3].m_nEndure * 100) / 2000;
                    cGame.m_pStr = i + "";
                    i = cGame.String_getWidth(cGame.m_pStr);
                    cGame.s_g.setColor(140, 97, 99);
                    drawString(cGame.m_pStr, (x + 10) - i, y + 9, NONE);
                }
                cGame.s_g.setColor(0, 0, 0);
                if (this.nMenu4 < 4) {
                    if (this.nMenu4 != 1) {
                        cGame.Sprite_drawSprite(pSpr, pPal, 71, 0, x - 77, y + 52);
                        drawString(this.m_pStr[52], x - 64, y + 52, NONE);
                    }
                    cGame.Sprite_drawSprite(pSpr, pPal, 72, 0, x + 39, y + 52);
                    drawString(this.m_pStr[53], x + 50, y + 52, NONE);
                } else if (this.nMenu4 > 4) {
                    cGame.Sprite_drawSprite(pSpr, pPal, 72, 0, x + 39, y + 52);
                    drawString(this.m_pStr[185], x + 50, y + 52, NONE);
                }
                if (this.nMenu4 >= 3) {
                    if (this.nMenu4 > 3) {
                        if (this.nMenu4 == 7) {
                            cGame.s_g.setColor(255, 0, 0);
                        } else {
                            cGame.s_g.setColor(0, 0, 0);
                        }
                        i = cGame.String_getWidth(this.m_pStr[(this.nMenu4 - 4) + 141]);
                        drawString(this.m_pStr[(this.nMenu4 - 4) + 141], x - (i >> 1), y + 28, NONE);
                    }
                    cGame.drawImage(Item.m_pImgIcon[43], ((x + 2) + pPopup.pCursor[55][0]), ((y + 2) + pPopup.pCursor[52][1]), NONE);
                    if (!(this.nMenu4 == 5 || this.nMenu4 == 7)) {
                        cGame.fillRectAlpha((x + 2) + pPopup.pCursor[55][0], (y + 2) + pPopup.pCursor[56][1], 16, 16, 0, 0, 0, 3);
                    }
                }
            } else if (this.nMenu2 == 3) {
                cGame.Sprite_drawSprite(pSpr, pPal, 40, 0, x, y);
                if (this.nMenu6 != 4) {
                    for (i = 0; i < 3; i++) {
                        if (Status.m_pEnchant[i].m_nNum != 0) {
                            cGame.drawImage(Item.m_pImgIcon[40 + i], ((x + 2) + pPopup.pCursor[56 + i][0]), ((y + 2) + pPopup.pCursor[56][1]), NONE);
                        }
                    }
                }
                cGame.s_g.setColor(0, 0, 0);
                if (this.nMenu6 < 3) {
                    if (this.nMenu6 != 1) {
                        cGame.Sprite_drawSprite(pSpr, pPal, 71, 0, x - 77, y + 52);
                        drawString(this.m_pStr[54], x - 64, y + 52, NONE);
                    }
                    cGame.Sprite_drawSprite(pSpr, pPal, 72, 0, x + 39, y + 52);
                    drawString(this.m_pStr[53], x + 50, y + 52, NONE);
                } else if (this.nMenu6 > 3) {
                    cGame.Sprite_drawSprite(pSpr, pPal, 72, 0, x + 39, y + 52);
                    drawString(this.m_pStr[185], x + 50, y + 52, NONE);
                }
                if (this.nMenu6 == 2 || this.nMenu6 == 3) {
                    i = (Status.m_pItemEquip[this.nMenu3].m_nEndure * 100) / 2000;
                    cGame.m_pStr = i + "";
                    i = cGame.String_getWidth(cGame.m_pStr);
                    cGame.s_g.setColor(140, 97, 99);
                    drawString(cGame.m_pStr, (x + 10) - i, y + 9, NONE);
                }
                if (this.nMenu6 >= 2) {
                    if (this.nMenu6 >= 3) {
                        cGame.s_g.setColor(255, 255, 255);
                        i = cGame.String_getWidth(this.m_pStr[(this.nMenu6 - 3) + 137]);
                        drawString(this.m_pStr[(this.nMenu6 - 3) + 137], x - (i >> 1), y + 28, NONE);
                    }
                    cGame.drawImage(Item.m_pImgIcon[42], ((x + 2) + pPopup.pCursor[58][0]), ((y + 2) + pPopup.pCursor[56][1]), NONE);
                    if (this.nMenu6 != 4) {
                        cGame.fillRectAlpha((x + 2) + pPopup.pCursor[58][0], (y + 2) + pPopup.pCursor[56][1], 16, 16, 0, 0, 0, 3);
                    }
                }
            } else if (this.nMenu2 == 4) {
                cGame.Sprite_drawSprite(pSpr, pPal, 42, 0, x, y);
                int tmenu = this.nMenu5 * 5;
                for (i = 0; i < 5; i++) {
                    if (Status.m_pHotKey[tmenu + i].m_nIndex != 0) {
                        cGame.drawRegion(Item.m_pImgIcon[24], ((x + 2) + pPopup.pCursor[62 + i][0]), ((y + 2) + pPopup.pCursor[62][1]), 20, 20, 20, 0, NONE);
                        cGame.drawImage(Item.m_pImgIcon[25 + (tmenu + i)], ((x + 4) + pPopup.pCursor[62 + i][0]), ((y + 4) + pPopup.pCursor[62][1]), NONE);
                    }
                }
                cGame.drawRegion(Item.m_pImgIcon[24], ((x + 2) + pPopup.pCursor[62 + this.nMenu6][0]), ((y + 2) + pPopup.pCursor[62][1]), 20, 20, 20, 0, NONE);
                cGame.setAlpha(3);
                cGame.drawRegion(Item.m_pImgIcon[40], ((x + 4) + pPopup.pCursor[62 + this.nMenu6][0]), ((y + 4) + pPopup.pCursor[62][1]), 16, 16, 0, 0, NONE | 0);
                cGame.setAlpha(8);
                cGame.Sprite_drawSprite(pSpr, pPal, 1, this.nCursor[3], x + pPopup.pCursor[62 + this.nMenu6][0], y + pPopup.pCursor[62][1]);
                cGame.drawString(this.m_pStr[55], x - 66, y + 62, NONE, cGame.PIC_FONT_SMALL, 1);
                drawString(this.m_pStr[(this.nMenu5 + 78) - 12], x - 70, y + 40, NONE);
            } else if (this.nMenu2 == 5) {
                cGame.Sprite_drawSprite(pSpr, pPal, 4, 0, x, y);
                cGame.Sprite_drawSprite(pSpr, pPal, 5, 0, x, y);
                Popup_drawInfoBoxTxt(x, y);
            } else if (this.nMenu2 == 6) {
                cGame.Sprite_drawSprite(pSpr, pPal, 38, 0, x, y);
                Menu_DrawMainSub(this.nMenu4);
            } else if (this.nMenu2 >= 211) {
                Popup_drawBoxOpenMenu();
            }
            if (this.nMenu2 < 5) {
                cGame.Sprite_drawSprite(pSpr, pPal, this.nCursor[2], this.nCursor[3], (this.nCursor[0] + x) + tx, (this.nCursor[1] + y) + ty);
            }
        }
    }

    /**
     * Same as drawNewNumber2 with sy = 0. nType 1 right-aligns at x, 2 centres on x, and any other
     * value draws from x.
     */
    public static void drawNewNumber(int x, int y, int num, int nType) {
        drawNewNumber2(x, y, num, nType, 0);
    }

    /**
     * Draws num one digit at a time with the digit sprites cGame.s_Sprite[37..46], 20 pixels
     * apart. num must be between 0 and 999999999. A negative value makes the sprite index fall
     * below 37. Ten digits make the first quotient 10 or more, which indexes past the glyph for 9.
     */
    public static void drawNewNumber2(int x, int y, int num, int nType, int sy) {
        int n;
        int dec;
        int dx = 20;
        // sy only sets this local.
        int i = sy * 244;
        // n is the digit count and dec is the place value of the leading digit. For example, 4071
        // gives n = 4 and dec = 1000, and 100000000 gives n = 9.
        if (num > 99999999) {
            n = 9;
            dec = 100000000;
        } else if (num > 9999999) {
            n = 8;
            dec = 10000000;
        } else if (num > 999999) {
            n = 7;
            dec = 1000000;
        } else if (num > 99999) {
            n = 6;
            dec = 100000;
        } else if (num > 9999) {
            n = 5;
            dec = 10000;
        } else if (num > 999) {
            n = 4;
            dec = 1000;
        } else if (num > 99) {
            n = 3;
            dec = 100;
        } else if (num > 9) {
            n = 2;
            dec = 10;
        } else {
            n = 1;
            dec = 1;
        }
        // nType 1 right-aligns the number so its last digit sits at x. With 4 digits, x moves left
        // by (4 - 1) * 20 = 60.
        if (nType == 1) {
            x -= (n - 1) * dx;
        } else if (nType == 2) {
            x -= ((n - 1) * dx) >> 1;
        }
        // do-while, so 0 still draws one "0" glyph.
        do {
            // Because dec is the highest place value, the quotient is one digit from 0 to 9 at
            // every step. For 4071 the steps give 4, 0, 7 and 1.
            int digit = num / dec;
            cGame.s_Sprite[digit + 37].draw(cGame.s_g, x, y, (byte) 0);
            // Removes the digit just drawn, so 4071 leaves 71 after the thousands step and 71 /
            // 100 yields the 0 glyph for the hundreds.
            num -= digit * dec;
            // After the units digit, dec becomes 1 / 10 = 0, which ends the loop after exactly n
            // glyphs.
            dec /= 10;
            // The fixed 20 pixel advance must equal dx used in the alignment shift above, or right
            // and centred numbers drift.
            x += dx;
        } while (dec > 0);
    }
}
