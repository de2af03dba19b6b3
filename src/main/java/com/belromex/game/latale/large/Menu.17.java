package com.belromex.game.latale.large;

/**
 * <p>
 * <b>Title:</b>
 * Menu
 * </p>
 * <p>
 * <b>Description:</b>
 * 系统菜单类
 * </p>
 */
public class Menu implements IDef, ILayer, IGameState, IHero, ISound, IScript,
        INet, IRms, StringID, IASprite, IAnimationID, IKey, IMenu {
    /**
     * 默认对齐
     */
    private static int NONE = 0;
    /**
     * 水平居中对齐
     */
    private static int HCENTER = 1;
    /**
     * 刷新的标志
     */
    boolean bRefresh;

    // 主菜单相关参数	
    /**
     * 当前背包页
     */
    int key13;

    /**
     * 光标位置
     */
    int[] nCursor;
    /**
     * 菜单选项
     */
    int nMenu1;
    /**
     * 菜单选项的分支
     */
    int nMenu2;
    /**
     * 当前选中的物品位置
     */
    int nMenu3;
    /**
     * 背包物品位置
     */
    int nMenu4;
    /**
     * 商品数量
     */
    int nMenu5;
    /**
     * 购买数量或提示状态
     */
    int nMenu6;
    /**
     * 滚动位置
     */
    int nMenu7;
    /**
     * 备份滚动
     */
    private int previousScroll;

    /**
     * 滚动距离
     */
    public int scrollCurrent;

    /**
     * 菜单字符串
     */
    String[] m_pStr;
    /**
     * 菜单精灵
     */
    ASprite m_pSprMain;
    /**
     * Palette passed to every sprite draw together with m_pSprMain.
     */
    int m_pPal;
    /**
     * 弹出菜单数据
     */
    MenuPopup m_pPopup;

    /**
     * 弹出消息框的数据结构
     */
    class MenuPopup {
        //弹出菜单的块索引
        int nPopup;
        //主菜单配置参数数组
        int[][] pMainMenu;
        //主配置参数
        int nMainMenu, nMainCfg;
        //弹出配置参数数组
        int[] pPopup;
        //弹出游标配置参数(x,y,...)
        int[][] pCursor;
        //游标移动
        int nCursor;
    }

    /**
     * 菜单X坐标
     */
    int menuX;
    /**
     * 菜单Y坐标
     */
    int menuY;
    /**
     * 菜单可以滚动的距离
     */
    int nScroll;

    /**
     * 弹出购买界面
     */
    boolean Popup_procBuying(int nKey) {
        // True only when the back key leaves the screen, so the caller knows the popup has closed.
        boolean bLoop = false;
        if (nMenu2 == 1) {// 显示购买按钮菜单
            // Leaving stores in nMenu6 which of the two screens was open before switching to
            // screen 5.
            if (TSystem.IsKeyRelease(32768)) {// 退出界面
                if (cGame.nScriptCode == 51) {// 购买界面
                    nMenu6 = 1;
                    nMenu1 = 0;
                    TSystem.setCurScreen(5);
                } else if (cGame.nScriptCode == 53) {
                    nMenu6 = 2;
                    nMenu1 = 0;
                    TSystem.setCurScreen(5);
                }
                cGame.nScriptCode = 20;
                bLoop = true;
                nScroll = 0;
                bRefresh = true;
            } else if (TSystem.IsKeyRelease(262160)) {
                // Slot 128 is the money entry, not a grid cell, so left and right do nothing
                // there. The grid is 6 columns by 8 rows (0..47), and left/right wrap within the
                // row.
                if (nMenu3 != 128) {
                    if (nMenu3 % 6 == 0) {
                        nMenu3 += 5;
                    } else if (--nMenu3 < 0) {
                        nMenu3 = 47;
                    }
                }
            } else if (TSystem.IsKeyRelease(524352)) {
                if (nMenu3 != 128) {
                    if (nMenu3 % 6 == 5) {
                        nMenu3 -= 5;
                    } else if (++nMenu3 > 47) {
                        nMenu3 = 0;
                    }
                }
            } else if (TSystem.IsKeyRelease(65540)) {
                if (nMenu3 == 128) {
                    nMenu3 = 42;
                    Popup_IconChange(key13, nMenu3);
                } else {
                    nMenu3 -= 6;
                }

                // Moving above row 0 wraps to the bottom row on the buy screen (3 becomes -3, then
                // 45). The other screen goes to the money entry at 128.
                if (nMenu3 < 0) {
                    if (cGame.nScriptCode == 51) {
                        nMenu3 += 48;
                    } else if (cGame.nScriptCode == 53) {
                        nMenu3 = 128;
                    }
                    // 购买或 出售第一列 第二列数据改变
                    Popup_IconChange(key13, 47);
                } else if (nMenu3 < 24) {
                    // 购买或 出售第一列 第二列数据改变
                    Popup_IconChange(key13, nMenu3);
                }
            } else if (TSystem.IsKeyRelease(131328)) {
                if (nMenu3 == 128) {
                    nMenu3 = 0;
                    // 购买或 出售第一列 第二列数据改变
                    Popup_IconChange(key13, nMenu3);
                } else {
                    nMenu3 += 6;
                }

                if (nMenu3 == 128) {
                    nMenu3 -= 49;
                    Popup_IconChange(key13, nMenu3);
                } else if (nMenu3 > 47) {// 购买或 出售第一列 第二列数据改变
                    if (cGame.nScriptCode == 51) {
                        nMenu3 -= 48;
                        Popup_IconChange(key13, nMenu3);
                    } else if (cGame.nScriptCode == 53) {
                        nMenu3 = 128;
                    }
                } else if (nMenu3 >= 24) {// 购买或 出售第一列 第二列数据改变
                    Popup_IconChange(key13, nMenu3);
                }
            } else if (TSystem.IsKeyRelease(2048)) {
                if (cGame.nScriptCode == 51) {
                    if (cGame.pNPC[cGame.nScript].m_nItem > nMenu3) {
                        nMenu2 = 5;
                        nMenu7 = 0;
                    }
                } else if (cGame.nScriptCode == 53) {
                    if ((Status.m_pSaveItem[0][nMenu3].m_nNum) > 0) {
                        nMenu2 = 5;
                        nMenu7 = 0;
                    }
                }
            } else if (TSystem.IsKeyRelease(1049632)) {
                if (cGame.nScriptCode == 51) {// 购买界面
                    if (nMenu3 < cGame.pNPC[cGame.nScript].m_nItem) {
                        nMenu2 = 2;
                        nMenu6 = 1;
                        // Item_isGetItem returns {page, slot, maximum buyable count}. A count of 0
                        // means there is no room, so nMenu6 = 0 and the next key in state 2 goes
                        // back to the grid.
                        int[] temp = cGame.pNPC[cGame.nScript].m_pItem[nMenu3]
                                .Item_isGetItem(key13, nMenu4, nMenu5);
                        key13 = temp[0];
                        nMenu4 = temp[1];
                        nMenu5 = temp[2];
                        if (nMenu5 == 0) {
                            nMenu6 = 0;
                        }
                    }
                } else if (cGame.nScriptCode == 53) {
                    if (nMenu3 == 128) {
                        nMenu2 = 4;
                        nMenu5 = 0;
                        nMenu6 = 1;
                    } else {
                        if ((Status.m_pSaveItem[0][nMenu3].m_nNum) > 0) {
                            Item pSaveItem = Status.m_pSaveItem[0][nMenu3];
                            if (pSaveItem.m_nType < 4) {
                                // 动态背包是否有空间
                                int i;
                                // Types below 4 do not stack. Each one takes the first empty slot
                                // of page 0, and its endurance data is copied into the same index.
                                for (i = 0; i < 48; i++) {
                                    // 空间可以存放
                                    if (Status.m_pItem[0][i].m_nNum == 0) {
                                        Util.memcpyCItemToCItem(
                                                Status.m_pItem[0][i],
                                                Status.m_pSaveItem[0][nMenu3]);
                                        Util.memcpyItemEquipToItemEquip(
                                                Status.m_pItemEquip[i],
                                                Status.m_pSaveItemStat[nMenu3]);
                                        break;
                                    }
                                }

                                nMenu2 = 4;
                                if (i == 48) {// 动态背包无空间
                                    nMenu6 = 0;
                                } else {// 动态背包有空间
                                    nMenu6 = 2;
                                    Item.Item_sortItemSave(key13, nMenu3);
                                }
                            } else {
                                int n;
                                // 检测物品类型
                                if (pSaveItem.m_nType < 8) {
                                    n = 1;
                                } else {
                                    n = 2;
                                }
                                int i = 0, k = 0;
                                // 动态背包是否有空间或者物品还有最大数可以添加
                                for (; i < 48; i++) {
                                    // 有相同的物品
                                    if ((Status.m_pItem[n][i].m_nType == pSaveItem.m_nType)
                                            && ((Status.m_pItem[n][i].m_nIndex) == (pSaveItem.m_nIndex))) {
                                        // 物品已到最大数不可叠加
                                        if (Status.m_pItem[n][i].m_nNum == 250) {
                                            // A full stack of 250 is treated like a full bag, so a
                                            // second stack of the same item is not opened.
                                            i = 48;
                                        } else {// 物品 还有最大数可以添加
                                            // Merges into the existing stack up to the cap of 250
                                            // and leaves the rest in storage. Example: 200 in the
                                            // bag and 80 stored gives k = 280, so the bag holds
                                            // 250 and storage keeps 80 - 30 = 50.
                                            k = Status.m_pItem[n][i].m_nNum
                                                    + pSaveItem.m_nNum;
                                            if (k > 250) {
                                                Status.m_pItem[n][i].m_nNum = 250;
                                                pSaveItem.m_nNum -= k
                                                        - 250;
                                            } else {
                                                Status.m_pItem[n][i].m_nNum += pSaveItem.m_nNum;
                                            }
                                        }
                                        break;
                                    }

                                    // 找到空位
                                    if (Status.m_pItem[n][i].m_nNum == 0) {
                                        break;
                                    }
                                }

                                nMenu2 = 4;
                                if (i == 48) { // 动态背包无空间
                                    nMenu6 = 0;
                                } else if (i < 48) { // 有该物品或者无该道具 且有背包空间
                                    if (k == 0) { // 该物品还未参入到背包
                                        Util
                                                .memcpyCItemToCItem(
                                                        Status.m_pItem[n][i],
                                                        Status.m_pSaveItem[0][nMenu3]);
                                        nMenu6 = 2;
                                        Item.Item_sortItemSave(key13, nMenu3);
                                        Status.Status_checkQuestItem(n, i, 0);
                                    } else if (k <= 250) {
                                        nMenu6 = 2;
                                        Item.Item_sortItemSave(key13, nMenu3);
                                        Status.Status_checkQuestItem(n, i, 0);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else if (TSystem.IsKeyRelease(2048)) {
                if ((Status.m_pSaveItem[0][nMenu3].m_nNum) > 0) {
                    nMenu2 = 5;
                    nMenu7 = 0;// 滚动字符
                }
            }
        } else if (nMenu2 == 2) // 显示购买数量菜单
        {
            int ItemType = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nType;
            int ItemIndex = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nIndex;
            if ((nMenu5 == 0) && (nKey != 0)) {
                nMenu6 = 0;
                nScroll = 0;
                nMenu2 = 1;
                bRefresh = true;
            } else if (TSystem.IsKeyRelease(32768)) {
                nMenu6 = 0;
                nScroll = 0;
                nMenu2 = 1;
                bRefresh = true;
            } else {
                // 添加数量菜单
                if (TSystem.IsKeyRelease(65540)) {
                    // Up/down step the count by 10 and left/right by 1. Up and down clamp to
                    // 1..nMenu5; left and right wrap. Example: with a maximum of 25, up from 20
                    // gives 25 and right from 25 gives 1.
                    nMenu6 += 10;
                    if (nMenu6 > nMenu5) {
                        nMenu6 = nMenu5;
                    }
                } else if (TSystem.IsKeyRelease(131328)) {
                    nMenu6 -= 10;
                    if (nMenu6 < 1) {
                        if (nMenu5 == 0) {
                            nMenu6 = 0;
                        } else {
                            nMenu6 = 1;
                        }
                    }
                } else if (TSystem.IsKeyRelease(262160)) {
                    if (--nMenu6 < 1) {
                        nMenu6 = nMenu5;
                    }
                } else if (TSystem.IsKeyRelease(524352)) {
                    if (++nMenu6 > nMenu5) {
                        if (nMenu5 == 0) {
                            nMenu6 = 0;
                        } else {
                            nMenu6 = 1;
                        }
                    }
                } else if (TSystem.IsKeyRelease(1049632)) {
                    // The full price must be affordable. Otherwise the state becomes 6 with sound
                    // 21, and any key returns to the count menu.
                    if (Status.m_nEly >= (nMenu6 * getItemPrice(ItemType,
                            ItemIndex))) {
                        // Buying also requires key13 < 3 and a nonzero maximum count.
                        if ((key13 < 3) && (nMenu5 > 0)) {
                            // 购买物品
                            Status.m_nEly -= (nMenu6 * getItemPrice(ItemType,
                                    ItemIndex));
                            nMenu2 = 1;
                            bRefresh = true;
                            // 叠加物品
                            if ((key13 != 0)
                                    && (Status.m_pItem[key13][nMenu4].m_nNum > 0)) {
                                // Bag pages other than 0 stack, so the bought amount is added to
                                // what the slot already holds, e.g. 30 held + 5 bought = 35. On
                                // page 0 the slot is overwritten.
                                nMenu6 = Status.m_pItem[key13][nMenu4].m_nNum
                                        + nMenu6;
                            }
                            Item pItem = Status.m_pItem[key13][nMenu4];
                            pItem.m_nType = ItemType;
                            pItem.m_nIndex = ItemIndex;
                            pItem.m_nNum = nMenu6;
                            pItem.m_nPrt = 0;
                            // Endurance is indexed by slot only, with no page. It is written for
                            // every purchase.
                            Status.m_pItemEquip[nMenu4].m_nEndure = 1000;
                            SoundPlayer.Sound_setNextSound(8);
                        }
                    } else {
                        nMenu2 = 6;
                        SoundPlayer.Sound_setNextSound(21);
                    }
                }
            }
        } else if (nMenu2 == 4) // 仓库金钱菜单
        {
            if ((nKey >= 1) && (nKey <= 512)) {
                if ((nMenu3 == 128)) {
                    int n = getKeyNum(nKey);
                    if (nMenu5 != 0) {
                        // Typed digits are appended, e.g. 12 then 3 gives 123. A value above the
                        // stored money is refused with sound 21.
                        n = n + (nMenu5 * 10);
                    }
                    if (n <= Status.m_nSaveEly) {
                        nMenu5 = n;
                    } else {
                        SoundPlayer.Sound_setNextSound(21);
                    }
                }
            } else if (TSystem.IsKeyRelease(1048608)) {
                if ((nMenu3 == 128)) {
                    // Money moves only while the entry is active (nMenu6 == 1) and nonzero. nMenu6
                    // = 3 then shows the done message. Any other confirm leaves the money screen.
                    if ((nMenu6 == 1) && (nMenu5 > 0)) {
                        nMenu6 = 3;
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
                }
            } else if (TSystem.IsKeyRelease(32768)) {// 删除一位数字
                if ((nMenu3 == 128) && (nMenu5 > 0)) {
                    // Back deletes the last digit (123 becomes 12). Once the amount is 0, or
                    // outside money entry, it leaves instead.
                    nMenu5 /= 10;
                } else {
                    nMenu2 = 1;
                    nMenu6 = 0;
                    nMenu5 = 0;
                    nMenu4 = 0;
                }
            }
        } else if (nMenu2 == 5) // 信息框
        {
            if (TSystem.IsKeyRelease(1081376)) {
                nMenu6 = 0;
                nScroll = 0;
                nMenu2 = 1;
                bRefresh = true;
            } else if (TSystem.IsKeyRelease(65540)) {
                // The info text scroll wraps between 0 and nScroll.
                if (--nMenu7 < 0) {
                    nMenu7 = nScroll;
                }
            } else if (TSystem.IsKeyRelease(131328)) {
                if (++nMenu7 > nScroll) {
                    nMenu7 = 0;
                }
            }
        } else if (nMenu2 == 6) {// 钱不足提示
            if (nKey != 0) {
                nMenu2 = 2;
            }
        }

        return bLoop;
    }

    /***
     * 绘制购买界面上的数据
     */
    void Popup_drawSelling() {
        //私有化成员
        MenuPopup pPopup = m_pPopup;
        ASprite pSpr = m_pSprMain;
        int pPal = m_pPal;

        // 绘制 基本画框
        int x = menuX;
        int y = menuY;

        cGame.Sprite_drawSpriteFullFrame(pSpr, pPal, 45, x, y);

        if ((cGame.nScriptCode == 52) && (nMenu3 == 128)) {
            cGame.Sprite_drawSprite(pSpr, pPal, 70, 0, x, y);
        }

        drawString(m_pStr[47], x + 55, y + 84, NONE);
        if (!(((Status.m_pItem[key13][nMenu3].m_nType) == 4) && ((Status.m_pItem[key13][nMenu3].m_nIndex) == 46))) {
            // 显示框
            cGame.Sprite_drawSprite(pSpr, pPal, 71, 0, x - 82, y + 84);
            if (cGame.nScriptCode == 50) {
                drawString(m_pStr[56], x - 70, y + 84, NONE);
            } else {
                cGame.Sprite_drawSprite(pSpr, pPal, 65, 0, x - 5, y);
            }
        }

        // 图标背景
        cGame.Sprite_drawSprite(pSpr, pPal, 13, 0, x, y + (nMenu3 < 24 ? 0 : 57));

        if (nMenu2 == 1) // 显示购买按钮
        {
            cGame.Sprite_drawSprite(pSpr, pPal, key13 + 10, 0, x, y);

            drawNumber(x + 34, y + 47, Status.m_nEly, 1);

            // 子项ICON
            int tx = pPopup.pCursor[2][0] + x + 2;
            int ty = pPopup.pCursor[2][1] + y + 2;
            for (int i = 0; i < Item.m_nIcon; i++) {
                if (Item.m_nItemNum[i] > 0) {
                    // Icons are laid out 6 per row in 24 x 23 cells. Counts are shown only on
                    // pages other than 0.
                    int a = tx + i % 6 * 24;
                    int b = ty + i / 6 * 23;
                    cGame.drawImage(Item.m_pImgIcon[i], a, b, NONE);
                    if (key13 != 0) {
                        drawNumberMini(a + 35, b + 30, Item.m_nItemNum[i], 0);
                    }
                }
            }
            if ((cGame.nScriptCode != 52) || (nMenu3 != 128)) {
                // Bottom-half slots are drawn in the same 4 rows as the top half, shifted up by 4
                // * 23 = 92. Example: slot 30 is row 5, giving 115 - 92 = 23.
                int tx1 = (nMenu3 % 6) * 24;
                int ty1 = (nMenu3 / 6) * 23;
                if (nMenu3 > 23) {
                    ty1 = ty1 - 92;
                }
                // Steps the cursor animation one frame per draw and wraps at the frame count of
                // animation nCursor[2].
                if (++nCursor[3] >= pSpr._CSprAni_m_nCnt[nCursor[2]]) {
                    nCursor[3] = 0;
                }
                cGame.Sprite_drawSprite(pSpr, pPal, nCursor[2], nCursor[3],
                        nCursor[0] + x + tx1, nCursor[1] + y + ty1);

                cGame.s_g.setColor(0, 0, 0);
                if (Status.m_pItem[key13][nMenu3].m_nNum > 0) {
                    int ItemType = Status.m_pItem[key13][nMenu3].m_nType;
                    int ItemIndex = Status.m_pItem[key13][nMenu3].m_nIndex;

                    Popup_drawString(ItemType, ItemIndex, x - 76, y + 63, 0, 1,
                            true);
                }
            }
        } else if (nMenu2 == 2) // 显示购买数量菜单
        {
            cGame.Sprite_drawSprite(pSpr, pPal, 57, 0, x, y);
            cGame.Sprite_drawSprite(pSpr, pPal, 46, 0, x, y);
            // 购买数量
            drawNumber(x + 20, y - 27, nMenu6, 2);
            int ItemType = Status.m_pItem[key13][nMenu3].m_nType;
            int ItemIndex = Status.m_pItem[key13][nMenu3].m_nIndex;

            // 购买价格
            if ((ItemType == 11) && (ItemIndex > 11)) {
                // Type 11 items with index above 11 are shown at a flat 1000 each. Other items
                // show a fifth of getItemPrice per unit, e.g. price 500 x 3 gives 300.
                drawNumber(x + 40, y + 8, nMenu6 * 1000, 1);
            } else {
                drawNumber(x + 40, y + 8, nMenu6 * (getItemPrice(ItemType, ItemIndex) / 5), 1);
            }

            // 绘制 物品图标
            cGame.drawScale(Item.m_pImgIcon[nMenu3 % 24], x - 68, y - 25, NONE, 2.0F);

            // 名字
            cGame.s_g.setColor(0, 0, 0);

            cGame.m_pStrTemp = cGame.getString(-1, null, ItemIndex, ItemType);
            drawString(cGame.m_pStrTemp, x - 70, y + 29, NONE);
            cGame.s_g.setColor(0, 0, 0);
            drawString(m_pStr[56], x - 65, y + 53, NONE);
        } else if (nMenu2 == 4) // 仓库金钱菜单
        {
            cGame.Sprite_drawSprite(pSpr, pPal, key13 + 10, 0, x, y);
            drawNumber(x + 34, y + 47, Status.m_nEly, 1);
            // 子项ICON
            int tx = pPopup.pCursor[2][0] + x + 2;
            int ty = pPopup.pCursor[2][1] + y + 2;

            for (int i = 0; i < Item.m_nIcon; i++) {
                if (Item.m_nItemNum[i] > 0) {
                    int a = tx + i % 6 * 24;
                    int b = ty + i / 6 * 23;
                    cGame.drawImage(Item.m_pImgIcon[i], a, b, NONE);
                    if (key13 != 0) {
                        drawNumberMini(a + 35, b + 30, Item.m_nItemNum[i], 0);
                    }
                }
            }

            cGame.Sprite_drawSprite(pSpr, pPal, 57, 0, x, y);
            cGame.Sprite_drawSprite(pSpr, pPal, 58, 0, x, y);
            cGame.Sprite_drawSprite(pSpr, pPal, 63, 0, x, y);
            if (nMenu6 == 0) {
                drawString(m_pStr[174], x, y - 22, HCENTER);
            } else if (nMenu6 == 1) {
                drawString(m_pStr[176], x, y - 28, HCENTER);
                cGame.Sprite_drawSprite(pSpr, pPal, 67, 0, x, y - 2);

                drawNumber(x + 44, y - 13, nMenu5, 1);

                // 绘制 闪动的光标
                nMenu4 = (nMenu4 + 1) & 0x1;

                cGame.Sprite_drawSprite(pSpr, pPal, 66, nMenu4, x + 50, y - 3);
            } else if (nMenu6 == 2) {
                int a = 178;
                drawString(m_pStr[a], x, y - 20, HCENTER);
            } else if (nMenu6 == 3) {
                int a = 181;
                drawString(m_pStr[a], x, y - 20, HCENTER);
            }
        } else if (nMenu2 == 5) // 信息框
        {
            cGame.Sprite_drawSprite(pSpr, pPal, 57, 0, x, y);
            cGame.Sprite_drawSprite(pSpr, pPal, 4, 0, x, y);
            cGame.Sprite_drawSprite(pSpr, pPal, 5, 0, x, y);
            Popup_drawInfoBoxTxt(x, y);
        }
    }

    /**
     * 重置滚轴
     */
    public void resetScroll() {
        // Keeps the value from before the reset so getPreviousScroll can return it.
        previousScroll = scrollCurrent;
        scrollCurrent = 0;
    }

    /**
     * 获取前一个滚轴
     *
     * @return
     */
    public int getPreviousScroll() {
        return previousScroll;
    }

}
