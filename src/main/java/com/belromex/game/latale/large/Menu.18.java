package com.belromex.game.latale.large;

/**
 * Touch-driven shop and storage screens. nMenu2 is the sub-state: 1 item grid, 2 quantity picker,
 * 4 result dialog, 5 stored-item details, 6 not-enough-money notice.
 */
public class Menu implements IDef, ILayer, IGameState, IHero, ISound, IScript, INet, IRms, StringID, IASprite,
        IAnimationID, IKey, IMenu {
    private static int            NONE      = 0;
    private static int            HCENTER   = 1;

    boolean                       bRefresh;
    int                           key13, nMenu1, nMenu2, nMenu3, nMenu4, nMenu5, nMenu6, nMenu7;

    public int scrollCurrent;

    String[] m_pStr;
    ASprite m_pSprMain;
    int m_pPal;
    MenuPopup m_pPopup;
    int nScroll;

    class MenuPopup {
        int[][] pMainMenu; // 主菜单
        int[] pPopup; // 弹出菜单条数
        int[][] pCursor; // 选中条位置
        int nMainMenu;
        int nMainCfg;
        int nPopup;
        int nCursor;
    }

    /** 购买 */
    boolean Popup_NewProcBuying(int nKey) {
        // Handles one frame of touch input for the shop and storage screens. Only the back key in
        // state 1 returns true.
        int objIndex, ItemType, ItemIndex;
        boolean bLoop = false;
        boolean isSelected = false;
        objIndex = 0;
        if (nMenu2 == 1) {
            if (TSystem.IsTouchKeyRelease(7)) {
                // nMenu6 records which script was active (1 for 51, 2 for 53) before nScriptCode
                // is overwritten with 20.
                if (cGame.nScriptCode == 51) {
                    this.nMenu6 = 1;
                } else if (cGame.nScriptCode == 53) {
                    this.nMenu6 = 2;
                }
                cGame.nScriptCode = 20;
                bLoop = true;
                this.nScroll = 0;
                this.bRefresh = true;
                this.nMenu1 = 0;
                TSystem.setCurScreen(5);
            } else if (TSystem.IsTouchKeyRelease(20)) {
                objIndex = 0;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(21)) {
                objIndex = 1;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(22)) {
                objIndex = 2;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(23)) {
                objIndex = 3;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(24)) {
                objIndex = 4;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(25)) {
                objIndex = 5;
                isSelected = true;
            }
            else if (TSystem.IsTouchKeyRelease(26)) {
                objIndex = 6;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(27)) {
                objIndex = 7;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(28)) {
                objIndex = 8;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(29)) {
                objIndex = 9;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(30)) {
                objIndex = 10;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(31)) {
                objIndex = 11;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(32)) {
                objIndex = 12;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(33)) {
                objIndex = 13;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(34)) {
                objIndex = 14;
                isSelected = true;
            }

            else if (TSystem.IsTouchKeyRelease(35)) {
                objIndex = 15;
                isSelected = true;
            }

            else if (TSystem.IsTouchKeyRelease(36)) {
                objIndex = 16;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(37)) {
                objIndex = 17;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(38)) {
                objIndex = 18;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(39)) {
                objIndex = 19;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(40)) {
                objIndex = 20;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(41)) {
                objIndex = 21;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(42)) {
                objIndex = 22;
                isSelected = true;
            } else if (TSystem.IsTouchKeyRelease(43)) {
                objIndex = 23;
                isSelected = true;
            }
            // There are two pages of 24 slots. scrollCurrent is clamped to 0..1, and the icons are
            // reloaded from offset 0 or 24.
            if (TSystem.IsTouchKeyRelease(141)) {
                scrollCurrent++;
                if (scrollCurrent > 1)
                    scrollCurrent = 1;
                Popup_IconChange(key13, scrollCurrent * 24);
            } else if (TSystem.IsTouchKeyRelease(140)) {
                scrollCurrent--;
                if (scrollCurrent < 0)
                    scrollCurrent = 0;
                Popup_IconChange(key13, scrollCurrent * 24);
            }
            if (isSelected) {
                // Index across both pages, e.g. page 1, slot 5 gives 29. Paging is handled above,
                // so a page change and a tap in the same frame select from the new page.
                nMenu3 = scrollCurrent * 24 + objIndex;
            }
            if (isSelected) {
                if (cGame.nScriptCode == 51) {
                    // m_nItem bounds the selection, so a tap past the NPC's stock does nothing.
                    if (cGame.pNPC[cGame.nScript].m_nItem > nMenu3) {
                        nMenu7 = 0;
                        nMenu2 = 2;
                        nMenu6 = 1;
                        // Item_isGetItem returns the row, the slot and the quantity limit, stored
                        // in key13, nMenu4 and nMenu5 in that order. A limit of 0 sets the
                        // quantity to 0 and opens screen 60.
                        int[] temp = cGame.pNPC[cGame.nScript].m_pItem[nMenu3]
                                .Item_isGetItem(key13, nMenu4, nMenu5);
                        key13 = temp[0];
                        nMenu4 = temp[1];
                        nMenu5 = temp[2];
                        if (nMenu5 == 0) {
                            nMenu6 = 0;
                            TSystem.setCurScreen(60);
                        } else {
                            TSystem.setCurScreen(40);
                        }
                        resetScroll();
                    }
                } else if (cGame.nScriptCode == 53) {
                    if (Status.m_pSaveItem[0][nMenu3].m_nNum > 0) {
                        nMenu2 = 5;
                        nMenu7 = 0;
                        resetScroll();
                        TSystem.setCurScreen(0x25);
                    }
                }
            }
        } else if (nMenu2 == 2) {
            ItemType = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nType;
            ItemIndex = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nIndex;
            // Paging in the quantity view is active only when nScroll is non-zero, and nMenu7
            // follows the page.
            if (nScroll != 0) {
                if (TSystem.IsTouchKeyRelease(141)) {
                    scrollCurrent++;
                    if (scrollCurrent > 1)
                        scrollCurrent = 1;
                } else if (TSystem.IsTouchKeyRelease(140)) {
                    scrollCurrent--;
                    if (scrollCurrent < 0)
                        scrollCurrent = 0;
                }
                nMenu7 = scrollCurrent;
            }
            if (TSystem.IsTouchKeyRelease(7)) {
                key13 = 0;
                nMenu6 = 0;
                nScroll = 0;
                nMenu2 = 1;
                bRefresh = true;
                scrollCurrent = getPreviousScroll();
                Popup_IconChange(key13, scrollCurrent * 24);
                TSystem.setCurScreen(0x34);
            } else if (TSystem.IsTouchKeyRelease(132)) {
                // The quantity wraps within 1..nMenu5. When nMenu5 is 0, both keys leave it at 0,
                // and the purchase below is refused.
                if (--nMenu6 < 1) {
                    nMenu6 = nMenu5;
                }
            } else if (TSystem.IsTouchKeyRelease(131)) {
                if (++nMenu6 > nMenu5) {
                    if (nMenu5 == 0) {
                        nMenu6 = 0;
                    } else {
                        nMenu6 = 1;
                    }
                }
            } else if (TSystem.IsTouchKeyRelease(130)) {
                // The cost is quantity times unit price, e.g. 3 at 120 needs 360. Being short
                // moves to state 6, which returns to state 2 only on key 103.
                if (Status.m_nEly >= nMenu6
                        * getItemPrice(ItemType, ItemIndex)) {
                    // Only rows 0 to 2 are written, and only when the limit allows at least one.
                    if (key13 < 3 && nMenu5 > 0) {
                        Status.m_nEly -= nMenu6 * getItemPrice(ItemType, ItemIndex);

                        nMenu2 = 1;
                        bRefresh = true;
                        // Rows other than 0 stack, so the bought amount is added to what the slot
                        // already holds. In row 0 the slot is overwritten.
                        if (key13 != 0 && Status.m_pItem[key13][nMenu4].m_nNum > 0)
                            nMenu6 += Status.m_pItem[key13][nMenu4].m_nNum;
                        Item pItem = Status.m_pItem[key13][nMenu4];
                        pItem.m_nType = ItemType;
                        pItem.m_nIndex = ItemIndex;
                        pItem.m_nNum = nMenu6;
                        pItem.m_nPrt = 0;
                        Status.m_pItemEquip[nMenu4].m_nEndure = 1000;

                        // key13 is reset before Popup_IconChange so the grid reloads row 0 after a
                        // purchase.
                        key13 = 0;
                        scrollCurrent = getPreviousScroll();
                        Popup_IconChange(key13, scrollCurrent * 24);
                        TSystem.setCurScreen(0x34);
                        SoundPlayer.Sound_setNextSound(8);
                    }
                } else {
                    nMenu2 = 6;
                    SoundPlayer.Sound_setNextSound(21);
                    TSystem.setCurScreen(0x29);
                }
            }
        }
        else if (nMenu2 == 4) {
            if (TSystem.IsTouchKeyRelease(103)) {
                // When nMenu3 is 128, the first confirm moves nMenu5 from m_nSaveEly to m_nEly and
                // sets nMenu6 to 3. A second press then takes the reset branch, so the amount
                // moves only once.
                if (nMenu3 == 128) {
                    if (nMenu6 == 1 && nMenu5 > 0) {
                        nMenu6 = 3;
                        // 加钱
                        Status.m_nEly += nMenu5;

                        Status.m_nSaveEly -= nMenu5;
                    } else {
                        nMenu2 = 1;
                        nMenu6 = 0;
                        nMenu5 = 0;
                        nMenu4 = 0;
                    }
                } else {
                    nMenu2 = 1;
                    nMenu6 = 0;
                    nMenu5 = 0;
                    nMenu4 = 0;
                    TSystem.setCurScreen(0x24);
                }
            }
        }
        else if (nMenu2 == 5) {
            // nMenu7 wraps over 0..nScroll inclusive.
            if (TSystem.IsTouchKeyRelease(141)) {
                if (++nMenu7 > nScroll)
                    nMenu7 = 0;
            } else if (TSystem.IsTouchKeyRelease(140)) {
                if (--nMenu7 < 0)
                    nMenu7 = nScroll;
            }
            if (TSystem.IsTouchKeyRelease(7)) {
                nMenu6 = 0;
                nScroll = 0;
                nMenu2 = 1;
                bRefresh = true;
                TSystem.setCurScreen(0x24);
            } else if (TSystem.IsTouchKeyRelease(45))
            {
                if (cGame.nScriptCode == 53) {
                    if (nMenu3 == 128) {
                        nMenu2 = 4;
                        nMenu5 = 0;
                        nMenu6 = 1;
                    } else if (Status.m_pSaveItem[0][nMenu3].m_nNum > 0) {
                        Item pSaveItem = Status.m_pSaveItem[0][nMenu3];
                        if (pSaveItem.m_nType < 4) { // 各自单独存储
                            int i;
                            // Types below 4 never stack. Each one needs its own empty slot in row
                            // 0, and its equipment stats are copied to the same index in
                            // m_pItemEquip.
                            for (i = 0; i < 48; i++) { // 查找空道具栏
                                if (Status.m_pItem[0][i].m_nNum == 0) {
                                    // 将道具添加到背包
                                    Util.memcpyCItemToCItem(Status.m_pItem[0][i],
                                            Status.m_pSaveItem[0][nMenu3]);
                                    Util.memcpyItemEquipToItemEquip(
                                            Status.m_pItemEquip[i], Status.m_pSaveItemStat[nMenu3]);
                                    break;
                                }
                            }
                            nMenu2 = 4;
                            // With no empty slot among the 48, nMenu2 is already 4, so the dialog
                            // still opens, and nMenu6 of 0 makes it show m_pStr[174].
                            if (i == 48) {
                                nMenu6 = 0;
                                return bLoop;
                            }
                            nMenu6 = 2;
                            Item.Item_sortItemSave(key13, nMenu3);
                        } else { // 合并存储
                            int n;
                            // Types 4 to 7 merge into row 1, and types 8 and above merge into row
                            // 2.
                            if (pSaveItem.m_nType < 8)
                            {
                                n = 1;
                            } else {
                                n = 2;
                            }
                            int i = 0;
                            int sum = 0;
                            // The scan stops at the first empty slot, so it assumes filled stacks
                            // in the row sit before any empty slot. A matching stack after a gap
                            // would be missed, and the item would take the gap instead.
                            for (; i < 48; i++) {
                                if (Status.m_pItem[n][i].m_nType == pSaveItem.m_nType
                                        && Status.m_pItem[n][i].m_nIndex == pSaveItem.m_nIndex) {
                                    // A stack already at 250 is handled like a full bag: i becomes
                                    // 48, which takes the early return with nMenu6 at 0.
                                    if (Status.m_pItem[n][i].m_nNum == 250) {
                                        i = 48;
                                        break;
                                    }
                                    // sum stays 0 only when no matching stack was found, and the
                                    // code after the loop uses that to tell a fresh slot from a
                                    // merge. Example: a stack of 200 plus 80 stored gives 280, so
                                    // the stack is capped at 250.
                                    sum = Status.m_pItem[n][i].m_nNum + pSaveItem.m_nNum;
                                    if (sum > 250) {
                                        Status.m_pItem[n][i].m_nNum = 250;
                                        pSaveItem.m_nNum -= sum - 250;
                                    } else {
                                        Status.m_pItem[n][i].m_nNum += pSaveItem.m_nNum;
                                    }
                                    break;
                                } else if (Status.m_pItem[n][i].m_nNum == 0) {
                                    break;
                                }
                            }
                            nMenu2 = 4;
                            if (i == 48) {
                                nMenu6 = 0;
                                return bLoop;
                            }
                            if (i < 48) {
                                // A fresh slot receives a full copy of the stored item, while a
                                // merge under the cap only removes the stored entry. A merge over
                                // 250 returns before the sort, so the stored entry stays and the
                                // screen is not changed.
                                if (sum == 0) {
                                    Util.memcpyCItemToCItem(Status.m_pItem[n][i],
                                            Status.m_pSaveItem[0][nMenu3]);
                                    nMenu6 = 2;
                                    Item.Item_sortItemSave(key13, nMenu3);
                                    Status.Status_checkQuestItem(n, i, 0);
                                } else if (sum <= 250) {
                                    nMenu6 = 2;
                                    Item.Item_sortItemSave(key13, nMenu3);
                                    Status.Status_checkQuestItem(n, i, 0);
                                } else {
                                    return bLoop;
                                }
                            } else {
                                return bLoop;
                            }
                        }
                        TSystem.setCurScreen(0x26);
                    }
                }
            }
        } else if (nMenu2 == 6) {
            if (TSystem.IsTouchKeyRelease(103)) {
                nMenu2 = 2;
                TSystem.setCurScreen(0x28);
            }
        }

        return bLoop;
    }

    
    /**
     * Draws the screen for the current nMenu2 state. States 2, 4 and 5 return early after drawing
     * their overlay.
     */
    void Popup_NewDrawSelling() {
        MenuPopup pPopup = m_pPopup;
        ASprite pSpr = m_pSprMain;
        int pPal = m_pPal;

        int x, y;
        x = cGame.SCREEN_WIDTH_HALF;
        y = cGame.SCREEN_HEIGHT_HALF;
        cGame.s_Sprite[105].draw(cGame.s_g, x, y, (byte) 0);
        // key13 values 0 to 2 move the tab highlight; other values draw no highlight.
        if (key13 == 0) {
            cGame.s_Sprite[61].draw(cGame.s_g, x - 271, y - 116, (byte) 0);
        } else if (key13 == 1) {
            cGame.s_Sprite[61].draw(cGame.s_g, x - 132, y - 116, (byte) 0);
        } else if (key13 == 2) {
            cGame.s_Sprite[61].draw(cGame.s_g, x + 6, y - 116, (byte) 0);
        }
        if (cGame.nScriptCode == 52) {
            int nEquipSpr = 70;
            if (nMenu3 == 128) {
                cGame.Sprite_drawSprite(pSpr, pPal, nEquipSpr, 0, x, y);
            }
        }
        if (Status.m_pItem[key13][nMenu3].m_nType == 4
                && Status.m_pItem[key13][nMenu3].m_nIndex == 46 || cGame.nScriptCode == 50) {
        }

        cGame.s_Sprite[136].draw(cGame.s_g, x + 184, y - 42, (byte) 0);
        cGame.s_Sprite[137].draw(cGame.s_g, x + 184, y + 39, (byte) 0);

        // Page indicator: the current page, 1 or 2, over a fixed total of 2, matching the two-page
        // clamp.
        drawNewNumber(x + 230, y - 98, (scrollCurrent == 0 ? 1 : 2), 1);
        cGame.s_Sprite[50].draw(cGame.s_g, x + 230 + 20, y - 98, (byte) 0);
        drawNewNumber(x + 230 + 20 + 20, y - 98, (2), 0);

        if (nMenu2 == 1) {
            cGame.s_Sprite[164].draw(cGame.s_g, x + 10, y + 147, (byte) 0);
            drawNewNumber(x + 215, y + 154, Status.m_nEly, 1);

            int tx = x - 266;
            int ty = y - 76;
            for (int i = 0; i < Item.m_nIcon; i++) {
                // Six columns 76 px apart and rows 57 px apart: icon 7 lands in column 1, row 1,
                // at tx + 76, ty + 57.
                int iconX = tx + i % 6 * 76;
                int iconY = ty + i / 6 * 57;
                cGame.s_Sprite[127].draw(cGame.s_g, iconX - 5, iconY - 5, (byte) 0);
                if (Item.m_nItemNum[i] > 0) {
                    // Image 24, one past the 24 page slots, is drawn first as a 53 by 53 backdrop
                    // under every filled slot.
                    cGame.drawRegion(Item.m_pImgIcon[24], iconX - 4, iconY - 4, 53, 53, 0, 0, NONE);
                    cGame.drawImage(Item.m_pImgIcon[i], iconX - 4, iconY - 4, NONE);
                    // Counts are drawn only for rows other than 0, since row 0 items never stack.
                    if (key13 != 0) {
                        drawNumberMini(iconX + 35, iconY + 30, Item.m_nItemNum[i], 0);
                    }
                }
            }
        }

        else if (nMenu2 == 2) {
            cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, (int) (0xb1080808));
            cGame.s_Sprite[108].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF, (byte) 0);
            if (key13 == 0) { // 手持选中侦
                cGame.fillRect(x + 13, y - 108, 190, 38, 0xffefbe84);
            }
            cGame.s_Sprite[164].draw(cGame.s_g, x - 86, y + 105, (byte) 0);
            drawNewNumber(x - 11, y + 107, Status.m_nEly, 0);

            if (nScroll != 0) {
                cGame.s_Sprite[136].draw(cGame.s_g, x + 243, y - 44, (byte) 0);
                cGame.s_Sprite[137].draw(cGame.s_g, x + 243, y + 40, (byte) 0);

                drawNewNumber(x + 189, y + 28, (scrollCurrent == 0 ? 1 : 2), 1);
                cGame.s_Sprite[50].draw(cGame.s_g, x + 189 + 16, y + 28, (byte) 0);
                drawNewNumber(x + 189 + 16 + 16, y + 28, (2), 0);
            }
            drawNewNumber(x + 107, y - 100, nMenu6, 2); // 数量
            int ItemType0 = Status.m_pItem[key13][nMenu3].m_nType;
            int ItemIndex0 = Status.m_pItem[key13][nMenu3].m_nIndex;
            // The sell price is one fifth of getItemPrice, e.g. 500 gives 100 each and 300 for
            // three. Type 11 with an index above 11 is fixed at 1000 each.
            if (ItemType0 == 11 && ItemIndex0 > 11) {
                drawNewNumber(x + 188, y - 29, nMenu6 * (1000), 1); // 总价
                drawNewNumber(x - 79, y - 43, 1000, 1); // 单价
            } else {
                drawNewNumber(x + 188, y - 29, nMenu6 * (getItemPrice(ItemType0, ItemIndex0) / 5), 1); // 总价
                drawNewNumber(x - 79, y - 43, getItemPrice(ItemType0, ItemIndex0) / 5, 1); // 单价
            }
            // nMenu3 % 24 maps the selected index back to its slot in the current page of icons.
            cGame.drawScale(Item.m_pImgIcon[nMenu3 % 24], x - 170, y - 184, NONE, 2.0f);
            drawNumberMini(x - 87, y - 93,
                    Item.m_nItemNum[(int) (nMenu3 % 24)], 0);
            cGame.s_g.setColor(0, 0, 0);
            cGame.m_pStrTemp = cGame.getString(-1,null,  ItemIndex0, ItemType0);

            drawString(cGame.m_pStrTemp, x - 33, y - 166, NONE);
            drawItemInfo(x - 184, y + 8, 360, 82);
            cGame.s_Sprite[56].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF - 220, cGame.SCREEN_HEIGHT_HALF + 142, (byte) 0);
            cGame.s_Sprite[59].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF + 121, cGame.SCREEN_HEIGHT_HALF + 142, (byte) 0);
            return;

        } else if (nMenu2 == 4) {
            cGame.Sprite_drawSprite(pSpr, pPal, key13 + 10, 0, x, y);
            drawNumber(x + 34, y + 47, Status.m_nEly, 1);

            int tx = pPopup.pCursor[2][0] + x + 2;
            int ty = pPopup.pCursor[2][1] + y + 2;
            for (int i = 0; i < Item.m_nIcon; i++) {
                if (Item.m_nItemNum[i] > 0) {
                    int iconX = tx + i % 6 * 24;
                    int iconY = ty + i / 6 * 23;
                    cGame.drawImage(Item.m_pImgIcon[i], iconX, iconY, NONE);
                    if (key13 != 0) {
                        drawNumberMini(iconX + 35, iconY + 35, Item.m_nItemNum[i], 0);
                    }
                }
            }

            cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, (int) (0xb1080808));
            cGame.s_Sprite[60].draw(cGame.s_g, x, y, (byte) 0);
            cGame.s_Sprite[81].draw(cGame.s_g, x + 70, y + 20, (byte) 0);
            cGame.s_Sprite[81].update();
            // nMenu6 selects the dialog message. The handler's state 4 and 5 paths set it to 0 to
            // 3.
            if (nMenu6 == 0)
            {
                drawString(m_pStr[174], x, y - 22,
                        HCENTER);
            } else if (nMenu6 == 1)
            {
                drawString(m_pStr[176], x, y - 28,
                        HCENTER);
                cGame.Sprite_drawSprite(pSpr, pPal, 67, 0, x, y - 2);

                drawNumber(x + 44, y - 13, nMenu5, 1); // 钱

                // This parses as (nMenu4 + 1) & 1, so nMenu4 flips between 0 and 1 on every drawn
                // frame and picks the frame of sprite 66. The state 4 handler resets nMenu4 to 0
                // when it leaves.
                nMenu4 = nMenu4 + 1 & 1;
                cGame.Sprite_drawSprite(pSpr, pPal, 66, nMenu4, x + 50, y - 3);

            } else if (nMenu6 == 2)
            {
                int strIndex = 178;
                drawString(m_pStr[strIndex], x, y - 20, HCENTER);
            } else if (nMenu6 == 3) {
                int strIndex = 181;
                drawString(m_pStr[strIndex], x, y - 20, HCENTER);
            }

            return;

        } else if (nMenu2 == 5) {
            cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, (int) (0xb1080808));
            cGame.s_Sprite[58].draw(cGame.s_g, x, y, (byte) 0);

            cGame.s_Sprite[52].draw(cGame.s_g, x - 241, y + 146, (byte) 0);
            cGame.s_Sprite[59].draw(cGame.s_g, x + 136, y + 146, (byte) 0);

            Popup_drawNewInfoBoxTxt(x - 230, y - 106);

            if (nScroll != 0) {
                drawNewNumber(x + 243, y - 105, (scrollCurrent == 0 ? 1 : 2), 1);
                cGame.s_Sprite[50].draw(cGame.s_g, x + 243 + 20, y - 105, (byte) 0);
                drawNewNumber(x + 243 + 20 + 20, y - 105, (2), 0);
                cGame.s_Sprite[136].draw(cGame.s_g, x + 320, y - 44, (byte) 0);
                cGame.s_Sprite[137].draw(cGame.s_g, x + 320, y + 40, (byte) 0);
            }
            return;
        }
    }
}
