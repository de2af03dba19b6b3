package com.belromex.game.latale.small;

public class Menu implements IDef, ILayer, IGameState, IHero, ISound, IScript, INet, IRms, StringID, IASprite, IAnimationID, IKey, IMenu  {
    private static int NONE = 0, HCENTER = 1;

    /**
     * Draws the buy (script 51) or deposit (script 53) popup. nMenu2 picks the sub-screen: 1 is
     * the grid, 2 and 6 the quantity dialog, 4 the message box, and 5 the info box.
     */
    void Popup_drawBuying() {

        MenuPopup pPopup = this.m_pPopup;
        ASprite pSpr = this.m_pSprMain;
        int pPal = this.m_pPal;
        Item pItem=null;
        int x = this.menuX, y = this.menuY, a, b;
        if (cGame.nScriptCode == 51) {
            //购买物品界面

            cGame.Sprite_drawSpriteFullFrame(pSpr, pPal, 43, x, y);
            cGame.s_g.setColor(0, 0, 0);
            drawString(m_pStr[57], x - 70, y + 84, NONE);
        } else if (cGame.nScriptCode == 53) {
            //	存入物品界面
            cGame.Sprite_drawSpriteFullFrame(pSpr, pPal, 68, x, y);
            if (cGame.nScriptCode == 53 && nMenu3 == 128) {
                cGame.Sprite_drawSprite(pSpr, pPal, 69, 0, x, y);
            }
            cGame.Sprite_drawSprite(pSpr, pPal, 64, 0, x - 5, y);
        }
        drawString(m_pStr[47], x + 55, y + 84, NONE);
        // The selection frame drops 57 pixels once the cursor is on the second page (index 24 and
        // up).
        cGame.Sprite_drawSprite(pSpr, pPal, 13, 0, x, y + (nMenu3 < 24 ? 0 : 57));
        if (nMenu2 == 1) {
            drawNumber(x + 52, y - 68, Status.m_nEly, 1);
            int tx = pPopup.pCursor[2][0] + x + 2, ty = pPopup.pCursor[2][1] + y + 2;
            int j,i;
            // j is 0 on the first page of 24 slots and 24 on the second. It is only used to index
            // the saved items in storage mode.
            if (nMenu3 < 24) {
                j = 0;
            } else {
                j = 24;
            }
            for (i = 0; i < Item.m_nIcon; i++) {
                if (Item.m_nItemNum[i] > 0) {
                    // The grid has six columns, with cells 24 wide and 23 high. For example, i = 7
                    // lands at column 1, row 1, an offset of (24, 23).
                    a = tx + (i % 6) * 24;
                    b = ty + (i / 6) * 23;
                    //画道具图标Canvas
                    cGame.drawImage(Item.m_pImgIcon[i], a, b, NONE);
                    if (cGame.nScriptCode == 53 && Status.m_pSaveItem[0][i + j].m_nType >= 4) {
                        drawNumberMini(a + 12, b + 10, Status.m_pSaveItem[0][i + j].m_nNum, 0);
                    }
                }
            }


            // In storage mode a cursor value of 128 takes no grid slot. The cursor and item text
            // are skipped and frame 69 is drawn instead.
            if (cGame.nScriptCode != 53 || nMenu3 != 128) {
                // Slots 24 to 47 fold back by 92, which is four rows of 23, so the second page
                // reuses the first page's rows. For example, nMenu3 = 31 gives column 1, row 5, so
                // ty1 = 115 - 92 = 23.
                int tx1 = (nMenu3 % 6) * 24, ty1 = (nMenu3 / 6) * 23;
                if (nMenu3 > 23) {
                    ty1 -= 92;
                }
                // Each call advances the cursor animation by one frame and wraps at the frame
                // count of animation nCursor[2]. Drawing this popup twice in one tick makes the
                // cursor run twice as fast.
                if (++nCursor[3] >= pSpr._CSprAni_m_nCnt[nCursor[2]]) {
                    nCursor[3] = 0;
                }
                //购买物品Canvas
                cGame.Sprite_drawSprite(pSpr, pPal, nCursor[2], nCursor[3], nCursor[0] + x + tx1, nCursor[1] + y + ty1);
                // The description and price appear only when the slot's position on its page has
                // an icon.
                if (Item.m_nIcon > nMenu3 % 24) {
                    cGame.s_g.setColor(0, 0, 0);
                    if (cGame.nScriptCode == 53) {
                        // Storage reads bag key13 at the raw nMenu3, not nMenu3 % 24. The shop
                        // reads the NPC list only when nMenu3 is below its item count.
                        pItem = Status.m_pSaveItem[key13][nMenu3];
                    } else {
                        if (nMenu3 < cGame.pNPC[cGame.nScript].m_nItem) {
                            pItem = cGame.pNPC[cGame.nScript].m_pItem[nMenu3];
                        }
                    }

                    int ItemType = pItem.m_nType, ItemIndex = pItem.m_nIndex;

                    if (pItem.m_nNum > 0) {
                        //道具说明
                        Popup_drawString(ItemType, ItemIndex, x - 76, y + 63, 0, 1, true);
                    }
                    if (cGame.nScriptCode == 51) {
                        //道具所需Ely
                        drawNumber(x + 34, y + 47, getItemPrice(ItemType, ItemIndex), 1);
                    }
                }
            }
            return;

        } else if (nMenu2 == 2 || nMenu2 == 6) {
            drawNumber(x + 52, y - 68, Status.m_nEly, 1);
            //背景
            cGame.Sprite_drawSprite(pSpr, pPal, 57, 0, x, y);
            // Everything below this point in the quantity dialog is placed relative to the shifted
            // y.
            y += 10;
            cGame.Sprite_drawSprite(pSpr, pPal, 44, 0, x, y);
            drawNumber(x + 20, y - 27, nMenu6, 2);
            //道具所需Ely
            int ItemType = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nType, ItemIndex = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nIndex;
            // The total is quantity times unit price, so 3 items at 150 show 450.
            drawNumber(x + 40, y + 8, nMenu6 * getItemPrice(ItemType, ItemIndex), 1);
            //道具Canvas
            cGame.drawScale(Item.m_pImgIcon[(nMenu3 % 24)], x - 68, y - 25, NONE, 2.0f);
            //道具说明
            Popup_drawString(ItemType, ItemIndex, x - 70, y + 29, 0, 1, true);
            cGame.s_g.setColor(0, 0, 0);
            drawString(m_pStr[57], x - 65, y + 53, NONE);
            // Both overlays can draw in the same frame, with message 184 on top of 175.
            if (nMenu5 == 0) {
                cGame.Layer_PaintMessagePopup(m_pStr[175], x, y + 18);
            }
            if (nMenu2 == 6) {
                cGame.Layer_PaintMessagePopup(m_pStr[184], x, y + 18);
            }
        } else if (nMenu2 == 4) {
            drawNumber(x + 52, y - 68, Status.m_nEly,1);
            a = pPopup.pCursor[2][0] + x + 2;
            b = pPopup.pCursor[2][1] + y + 2;
            for (int i = 0; i < Item.m_nIcon; i++) {
                if (Item.m_nItemNum[i] > 0) {
                    int tx = a + (i % 6) * 24, ty = b + (i / 6) * 23;
                    cGame.drawImage(Item.m_pImgIcon[i], tx, ty, NONE);
                    // Stack counts appear only when key13 is nonzero.
                    if (key13 != 0) {
                        drawNumberMini(tx + 12, ty + 10, Item.m_nItemNum[i], 0);
                    }
                }
            }
            cGame.Sprite_drawSprite(pSpr, pPal, 57, 0, x, y);
            cGame.Sprite_drawSprite(pSpr, pPal, 58, 0, x, y);
            cGame.Sprite_drawSprite(pSpr, pPal, 63, 0, x, y);
            cGame.s_g.setColor(0, 0, 0);
            a = 175;
            if (this.nMenu6 == 0) {
                // This fills nOffset with break positions in string 175. The two lines below are
                // cut from [0..1] and [1..2] into the shared cGame.m_pStr buffer.
                cGame.String_getLine(this.m_pStr[a], nOffset, 0, 162, 14, 13);
                cGame.m_pStr = Util.String_copyLength(cGame.m_pStr, this.m_pStr[a], 0, this.nOffset[0], (this.nOffset[1] - this.nOffset[0]));
                drawString(cGame.m_pStr, x, y - 28, HCENTER);
                cGame.m_pStr = Util.String_copyLength(cGame.m_pStr, this.m_pStr[a], 0, this.nOffset[1], (this.nOffset[2] - this.nOffset[1]));
                drawString(cGame.m_pStr, x, y - 15, HCENTER);
            } else if (this.nMenu6 == 1) {
                drawString(this.m_pStr[177], x, y - 28, HCENTER);
                cGame.Sprite_drawSprite(pSpr, pPal, 67, 0, x, y - 2);
                drawNumber(x + 44, y - 13, this.nMenu5, 1);
                // The addition binds before &, so nMenu4 alternates 0, 1, 0 on every draw, which
                // makes frame 66 blink.
                this.nMenu4 = this.nMenu4 + 1 & 1;
                cGame.Sprite_drawSprite(pSpr, pPal, 66, this.nMenu4, x + 50, y - 3);
            } else if (this.nMenu6 == 2) {
                drawString(this.m_pStr[182], x, y - 22, HCENTER);
            } else if (this.nMenu6 == 3) {
                drawString(this.m_pStr[183], x, y - 22, HCENTER);
            }

        } else if (nMenu2 == 5) {
            cGame.Sprite_drawSprite(pSpr, pPal, 57, 0, x, y);
            cGame.Sprite_drawSprite(pSpr, pPal, 4, 0, x, y);
            cGame.Sprite_drawSprite(pSpr, pPal, 5, 0, x, y);
            Popup_drawInfoBoxTxt(x, y);
        }

    }

    /**
     * This is the same sub-screen set as Popup_drawBuying, laid out around the screen centre with
     * larger 76 by 57 cells.
     */
    void Popup_NewDrawBuying() {
        MenuPopup pPopup = m_pPopup;
        ASprite pSpr = m_pSprMain;
        int pPal = m_pPal;
        int x = cGame.SCREEN_WIDTH_HALF, y = cGame.SCREEN_HEIGHT_HALF, tx, ty, a, b;
        if (cGame.nScriptCode == 51) {
            cGame.s_Sprite[104].draw(cGame.s_g, x, y, (byte) 0);
            cGame.s_Sprite[136].draw(cGame.s_g, x + 184, y - 42, (byte) 0);
            cGame.s_Sprite[137].draw(cGame.s_g, x + 184, y + 39, (byte) 0);
            // The page indicator reads 1/2 or 2/2 from scrollCurrent.
            drawNewNumber(x + 230, y - 98, scrollCurrent == 0 ? 1 : 2, 1);
            cGame.s_Sprite[50].draw(cGame.s_g, x + 230 + 20, y - 98, (byte) 0);
            drawNewNumber(x + 230 + 20 + 20, y - 98, 2, 0);
            cGame.s_Sprite[164].draw(cGame.s_g, x + 27, y + 146, (byte) 0);
            drawNewNumber(x + 234, y + 152, Status.m_nEly, 1);
        } else if (cGame.nScriptCode == 53) {
            cGame.s_Sprite[139].draw(cGame.s_g, x, y, (byte) 0);
            cGame.s_Sprite[136].draw(cGame.s_g, x + 184, y - 42, (byte) 0);
            cGame.s_Sprite[137].draw(cGame.s_g, x + 184, y + 39, (byte) 0);
            drawNewNumber(x + 230, y - 98, scrollCurrent == 0 ? 1 : 2, 1);
            cGame.s_Sprite[50].draw(cGame.s_g, x + 230 + (20), y - 98, (byte) 0);
            drawNewNumber(x + 230 + (20) + (20), y - 98, 2, 0);
            cGame.s_Sprite[164].draw(cGame.s_g, x - 176, y + 139, (byte) 0);
            drawNewNumber(x + 139, y + 144, Status.m_nEly, 1);
        }
        if (nMenu2 == 1) {
            tx = x - 266;
            ty = y - 100;
            int j;
            int i;
            if (nMenu3 < 24) {
                j = 0;
            } else {
                j = 24;
            }
            // All 24 slot frames are drawn first, so empty slots on the page still show a frame.
            for (i = 0; i < 24; i++) {
                a = tx + (i % 6) * 76;
                b = ty + (i / 6) * 57;
                cGame.s_Sprite[127].draw(cGame.s_g, a - 5, b - 5, (byte) 0);
            }
            for (i = 0; i < Item.m_nIcon; i++) {
                a = tx + (i % 6) * 76;
                b = ty + (i / 6) * 57;
                cGame.s_Sprite[127].draw(cGame.s_g, a - 5, b - 5, (byte) 0);
                if (Item.m_nItemNum[i] > 0) {
                    //购买物品 物品背包Canvas
                    cGame.drawRegion(Item.m_pImgIcon[24], a - 3, b - 3, 53, 53, 0, 0, NONE);
                    cGame.drawImage(Item.m_pImgIcon[i], a - 3, b - 5, NONE);
                    if (key13 != 0) {
                        drawNumberMini(a + 12, b - 3 + 12, Item.m_nItemNum[i], 0);
                    }
                }
            }
            if (cGame.nScriptCode != 53 || nMenu3 != 128) {
                int tx1 = (nMenu3 % 6) * 24, ty1 = (nMenu3 / 6) * 23;
                if (nMenu3 > 23) {
                    ty1 -= 92;
                }
                // The cursor animation still advances here, matching the older layout's timing.
                if (++nCursor[3] >= pSpr._CSprAni_m_nCnt[nCursor[2]]) {
                    nCursor[3] = 0;
                }
            }
        } else if (nMenu2 == 2 || nMenu2 == 6) {
            // dim the screen behind the popup
            cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, -1324873720);
            cGame.s_Sprite[108].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF, (byte) 0);
            // The highlight strip appears only while nMenu5 is 1.
            if (nMenu5 == 1) {
                cGame.fillRect(x + 13, y - 108, 190, 38, -1065340);
            }
            cGame.s_Sprite[164].draw(cGame.s_g, x - 86, y + 105, (byte) 0);
            drawNewNumber(x - 11, y + 107, Status.m_nEly, 0);
            if (nScroll != 0) {
                cGame.s_Sprite[136].draw(cGame.s_g, x + 243, y - 44, (byte) 0);
                cGame.s_Sprite[137].draw(cGame.s_g, x + 243, y + 40, (byte) 0);
                drawNewNumber(x + 189, y + 28, scrollCurrent == 0 ? 1 : 2, 1);
                cGame.s_Sprite[50].draw(cGame.s_g, x + 189 + (16), y + 28, (byte) 0);
                drawNewNumber(x + 189 + (16) + (16), y + 28, 2, 0);
            }
            drawNewNumber(x + 107, y - 100, nMenu6, 2);
            int ItemType = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nType, ItemIndex = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nIndex;
            drawNewNumber(x + 188, y - 29, nMenu6 * getItemPrice(ItemType, ItemIndex), 1);
            drawNewNumber(x - 89, y - 43, getItemPrice(ItemType, ItemIndex), 1);
            cGame.drawScale(Item.m_pImgIcon[(nMenu3 % 24)], x - 170, y - 184, NONE, 2f);
            Popup_drawString(ItemType, ItemIndex, x - 33, y - 166, 0, 1, true);
            drawItemInfo(x - 184, y + 8, 360, 82);
            cGame.s_Sprite[54].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF - 220, cGame.SCREEN_HEIGHT_HALF + 142, (byte) 0);
            cGame.s_Sprite[59].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF + 121, cGame.SCREEN_HEIGHT_HALF + 142, (byte) 0);
            if (nMenu5 == 0) {
                // A second dim layer goes over the quantity dialog, so the confirmation message
                // stands above it. Each extra fill darkens the screen further.
                cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, -1324873720);
                cGame.Layer_NewPaintMessagePopup(m_pStr[175], x, y);
                cGame.s_Sprite[138].draw(cGame.s_g, x + 187, y + 100, (byte) 0);
            }
            if (nMenu2 == 6) {
                cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, -1324873720);
                cGame.Layer_NewPaintMessagePopup(m_pStr[184], x, y);
                cGame.s_Sprite[81].draw(cGame.s_g, x + 70, y + 20, (byte) 0);
                // Each draw advances sprite 81 by one step.
                cGame.s_Sprite[81].update();
            }
        } else if (nMenu2 == 4) {
            drawNumber(x + 52, y - 68, Status.m_nEly,1);
            tx = x - 264;
            ty = y - 70;
            for (int i = 0; i < Item.m_nIcon; i++) {
                if (Item.m_nItemNum[i] > 0) {
                    a = tx + (i % 6) * 76;
                    b = ty + (i / 6) * 57;
                    cGame.drawImage(Item.m_pImgIcon[i], a, b, NONE);
                    if (key13 != 0) {
                        drawNumberMini(a + 12, b + 10, Item.m_nItemNum[i], 0);
                    }
                }
            }
            // The dim layer goes over the grid just drawn, so the message box stands out.
            cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, -1324873720);
            cGame.s_Sprite[60].draw(cGame.s_g, x, y, (byte) 0);
            cGame.s_Sprite[81].draw(cGame.s_g, x + 70, y + 20, (byte) 0);
            cGame.s_Sprite[81].update();
            cGame.s_g.setColor(0, 0, 0);
            a = 175;
            if (this.nMenu6 == 0) {
                cGame.String_getLine(this.m_pStr[a], nOffset, 0, 162, 14, 13);
                cGame.m_pStr = Util.String_copyLength(cGame.m_pStr, this.m_pStr[a], 0, this.nOffset[0], (this.nOffset[1] - this.nOffset[0]));
                drawString(cGame.m_pStr, x, y - 28, HCENTER);
                cGame.m_pStr = Util.String_copyLength(cGame.m_pStr, this.m_pStr[a], 0, this.nOffset[1], (this.nOffset[2] - this.nOffset[1]));
                drawString(cGame.m_pStr, x, y - 15, HCENTER);
            } else if (this.nMenu6 == 1) {
                drawString(this.m_pStr[177], x, y - 28, HCENTER);
                cGame.Sprite_drawSprite(pSpr, pPal, 67, 0, x, y - 2);
                drawNumber(x + 44, y - 13, this.nMenu5, 1);
                this.nMenu4 = this.nMenu4 + 1 & 1;
                cGame.Sprite_drawSprite(pSpr, pPal, 66, this.nMenu4, x + 50, y - 3);
            } else if (this.nMenu6 == 2) {
                drawString(this.m_pStr[182], x, y - 22, HCENTER);
            } else if (this.nMenu6 == 3) {
                drawString(this.m_pStr[183], x, y - 22, HCENTER);
            }
        } else if (nMenu2 == 5) {
            cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, -1324873720);
            cGame.s_Sprite[58].draw(cGame.s_g, x, y, (byte) 0);
            cGame.s_Sprite[52].draw(cGame.s_g, x - 241, y + 146, (byte) 0);
            cGame.s_Sprite[59].draw(cGame.s_g, x + 136, y + 146, (byte) 0);
            Popup_drawNewInfoBoxTxt(x - 230, y - 106);
            if (nScroll != 0) {
                drawNewNumber(x + 243, y - 105, scrollCurrent == 0 ? 1 : 2, 1);
                cGame.s_Sprite[50].draw(cGame.s_g, x + 243 + (20), y - 105, (byte) 0);
                drawNewNumber(x + 243 + (20) + (20), y - 105, 2, 0);
                cGame.s_Sprite[136].draw(cGame.s_g, x + 320, y - 44, (byte) 0);
                cGame.s_Sprite[137].draw(cGame.s_g, x + 320, y + 40, (byte) 0);
            }
        }
    }

    /**
     * pCursor[2] supplies the grid origin offset from the menu position.
     */
    class MenuPopup {
        int nPopup, nMainMenu, nCursor, nMainCfg;
        int[] pPopup;
        int[][] pMainMenu, pCursor;
    }

    /**
     * Index 0 and 1 hold the cursor's x/y offset, 2 its animation id, and 3 its current frame.
     */
    int[] nCursor;
    int nMenu2;
    int nMenu3;
    int nMenu4;
    int nMenu5;
    int nMenu6;
    public int scrollCurrent;
    String[] m_pStr;
    ASprite m_pSprMain;
    int m_pPal;
    MenuPopup m_pPopup;
    int key13;
    int menuX;
    int menuY;
    int nScroll;
    int[] nOffset;
}
