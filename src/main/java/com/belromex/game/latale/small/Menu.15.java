package com.belromex.game.latale.small;

public class Menu implements IDef, ILayer, IGameState, IHero, ISound, IScript, INet, IRms, StringID, IASprite, IAnimationID, IKey, IMenu {

    boolean bRefresh;
    int key13;
    int nMenu1;
    int nMenu2;
    int nMenu3;
    int nMenu4;
    int nMenu5;
    int nMenu6;
    int nMenu7;
    public int scrollCurrent;
    int nScroll;

    /**
     * Handles one frame of the shop item popup. nMenu2 picks the state: 1 is the item grid, 2 is
     * choosing a sell quantity, 4 and 5 are the storage screens. It returns true only when key 7
     * closes the grid.
     */
    public boolean Popup_NewProcSelling(int nKey) {
        boolean bLoop = false;
        boolean bFlag = false;
        int objIndex = 0;
        if (this.nMenu2 == 1) {
            if (TSystem.IsTouchKeyRelease(7)) {
                // Before leaving, nMenu6 records which script opened the popup: 1 for code 52, 2
                // for code 50.
                switch (cGame.nScriptCode) {
                    case 52: {
                        this.nMenu6 = 1;
                        break;
                    }
                    case 50: {
                        this.nMenu6 = 2;
                        break;
                    }
                }
                cGame.nScriptCode = 20;
                this.nScroll = 0;
                this.bRefresh = true;
                bLoop = true;
                this.nMenu1 = 0;
                TSystem.setCurScreen(5);
            }
            // Keys 17 to 19 pick tab key13 0 to 2 and reset the selection to the first cell. The
            // else-if chain handles at most one tab or cell key per frame.
            if (TSystem.IsTouchKeyRelease(17)) {
                this.nMenu3 = 0;
                this.key13 = 0;
                this.Popup_IconChange(this.key13, this.nMenu3);
                this.resetScroll();
            } else if (TSystem.IsTouchKeyRelease(18)) {
                this.nMenu3 = 0;
                this.key13 = 1;
                this.Popup_IconChange(this.key13, this.nMenu3);
                this.resetScroll();
            } else if (TSystem.IsTouchKeyRelease(19)) {
                this.nMenu3 = 0;
                this.key13 = 2;
                this.Popup_IconChange(this.key13, this.nMenu3);
                this.resetScroll();
            } else if (TSystem.IsTouchKeyRelease(20)) {
                objIndex = 0;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(21)) {
                objIndex = 1;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(22)) {
                objIndex = 2;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(23)) {
                objIndex = 3;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(24)) {
                objIndex = 4;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(25)) {
                objIndex = 5;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(26)) {
                objIndex = 6;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(27)) {
                objIndex = 7;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(28)) {
                objIndex = 8;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(29)) {
                objIndex = 9;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(30)) {
                objIndex = 10;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(31)) {
                objIndex = 11;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(32)) {
                objIndex = 12;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(33)) {
                objIndex = 13;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(34)) {
                objIndex = 14;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(35)) {
                objIndex = 15;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(36)) {
                objIndex = 16;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(37)) {
                objIndex = 17;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(38)) {
                objIndex = 18;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(39)) {
                objIndex = 19;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(40)) {
                objIndex = 20;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(41)) {
                objIndex = 21;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(42)) {
                objIndex = 22;
                bFlag = true;
            } else if (TSystem.IsTouchKeyRelease(43)) {
                objIndex = 23;
                bFlag = true;
            }
            // scrollCurrent is clamped to 0 or 1, so the grid spans two pages and the first index
            // shown is 0 or 24.
            if (TSystem.IsTouchKeyRelease(141)) {
                this.scrollCurrent++;
                if (this.scrollCurrent > 1) {
                    this.scrollCurrent = 1;
                }
                this.Popup_IconChange(this.key13, this.scrollCurrent * 24);
            } else if (TSystem.IsTouchKeyRelease(140)) {
                this.scrollCurrent--;
                if (this.scrollCurrent < 0) {
                    this.scrollCurrent = 0;
                }
                this.Popup_IconChange(this.key13, this.scrollCurrent * 24);
            }
            if (bFlag) {
                // The cell index is combined with the page after any scroll key in this same
                // frame. For example, page 1 and key 22 give 24 + 2 = 26, and the index stays
                // within 0 to 47.
                this.nMenu3 = (this.scrollCurrent * 24) + objIndex;
            }
            if (bFlag) {
                this.Popup_IconChange(this.key13, this.nMenu3);
                if (cGame.nScriptCode == 52) {
                    // A cell with no items is ignored, so an empty slot never opens the next
                    // screen.
                    if (Status.m_pItem[this.key13][this.nMenu3].m_nNum > 0) {
                        this.nMenu2 = 5;
                        this.nMenu7 = 0;
                        this.bRefresh = true;
                        this.resetScroll();
                        TSystem.setCurScreen(34);
                    }
                } else if (cGame.nScriptCode == 50 && Status.m_pItem[this.key13][this.nMenu3].m_nNum > 0) {
                    this.nMenu2 = 2;
                    this.nMenu6 = 1;
                    this.bRefresh = true;
                    this.resetScroll();
                    TSystem.setCurScreen(42);
                }
            }
        } else if (this.nMenu2 == 2) {
            int nType3 = Status.m_pItem[this.key13][this.nMenu3].m_nType;
            int nIndex3 = Status.m_pItem[this.key13][this.nMenu3].m_nIndex;
            if (this.nScroll != 0) {
                if (TSystem.IsTouchKeyRelease(141)) {
                    this.scrollCurrent++;
                    if (this.scrollCurrent > 1) {
                        this.scrollCurrent = 1;
                    }
                } else if (TSystem.IsTouchKeyRelease(140)) {
                    this.scrollCurrent--;
                    if (this.scrollCurrent < 0) {
                        this.scrollCurrent = 0;
                    }
                }
                this.nMenu7 = this.scrollCurrent;
            }
            // The count table is indexed by the cell's position on its page. For example, nMenu3
            // 26 gives slot 2.
            int slot = this.nMenu3 % 24;
            // The quantity wraps within 1 to the stack count. Going down from 1 jumps to the
            // maximum, and going up past it returns to 1.
            if (TSystem.IsTouchKeyRelease(132)) {
                this.nMenu6--;
                if (this.nMenu6 < 1) {
                    this.nMenu6 = Item.m_nItemNum[slot];
                }
            } else if (TSystem.IsTouchKeyRelease(131)) {
                this.nMenu6++;
                if (this.nMenu6 > Item.m_nItemNum[slot]) {
                    this.nMenu6 = 1;
                }
            } else if (TSystem.IsTouchKeyRelease(7)) {
                this.nScroll = 0;
                this.nMenu2 = 1;
                this.bRefresh = true;
                this.scrollCurrent = this.getPreviousScroll();
                this.Popup_IconChange(this.key13, this.scrollCurrent * 24);
                TSystem.setCurScreen(33);
            } else if (TSystem.IsTouchKeyRelease(130)) {
                // Type 11 items with an index above 11 sell for a flat 1000 each. All others pay a
                // fifth of the price, with integer division, per unit. For example, 3 units at
                // price 120 give 3 * 24 = 72, and a price under 5 pays nothing.
                if (nType3 == 11 && nIndex3 > 11) {
                    Status.m_nEly += this.nMenu6 * 1000;
                } else {
                    int price = this.getItemPrice(nType3, nIndex3);
                    Status.m_nEly += this.nMenu6 * (price / 5);
                }
                // The quest check runs while the slot still holds the item being sold. Selling the
                // whole stack passes 0 and sorts the slot away. A partial sale passes the count
                // sold.
                if (this.nMenu6 == Status.m_pItem[this.key13][this.nMenu3].m_nNum) {
                    Status.Status_checkQuestItem(this.key13, this.nMenu3, 0);
                    Item.Item_sortItem(this.key13, this.nMenu3);
                    this.Popup_IconChange(this.key13, this.nMenu3);
                } else {
                    Status.Status_checkQuestItem(this.key13, this.nMenu3, this.nMenu6);
                    // Both counters are reduced together so the count table and the item record
                    // stay equal.
                    Item.m_nItemNum[slot] -= this.nMenu6;
                    Status.m_pItem[this.key13][this.nMenu3].m_nNum = Item.m_nItemNum[slot];
                }
                this.nMenu2 = 1;
                this.bRefresh = true;
                SoundPlayer.Sound_setNextSound(8);
                this.scrollCurrent = this.getPreviousScroll();
                this.Popup_IconChange(this.key13, this.scrollCurrent * 24);
                TSystem.setCurScreen(33);
            }
        } else if (this.nMenu2 == 4) {
            if (TSystem.IsTouchKeyRelease(103)) {
                // nMenu3 128 is never produced by the grid, which yields at most 47. It selects
                // the money entry instead of an item.
                if (this.nMenu3 == 128) {
                    if (this.nMenu6 == 1 && this.nMenu5 > 0) {
                        this.nMenu6 = 3;
                        // Moves the amount in nMenu5 from carried money to stored money, and
                        // nMenu6 3 marks the deposit as done.
                        Status.m_nSaveEly += this.nMenu5;
                        Status.m_nEly -= this.nMenu5;
                    } else {
                        this.nMenu2 = 1;
                        this.nMenu6 = 0;
                        this.nMenu5 = 0;
                        this.nMenu4 = 0;
                    }
                } else {
                    this.nMenu2 = 1;
                    this.nMenu6 = 0;
                    this.nMenu5 = 0;
                    this.nMenu4 = 0;
                    TSystem.setCurScreen(33);
                }
            } else if (TSystem.IsKeyRelease(32768)) {
                if (this.nMenu3 == 128 && this.nMenu5 > 0) {
                    // Drops the last digit of the amount being entered. For example, 1234 becomes
                    // 123.
                    this.nMenu5 /= 10;
                } else {
                    this.nMenu2 = 1;
                    this.nMenu6 = 0;
                    this.nMenu5 = 0;
                    this.nMenu4 = 0;
                }
            }
        } else if (this.nMenu2 == 5) {
            if (TSystem.IsTouchKeyRelease(141)) {
                // The page index wraps within 0 to nScroll in both directions.
                this.nMenu7++;
                if (this.nMenu7 > this.nScroll) {
                    this.nMenu7 = 0;
                }
            } else if (TSystem.IsTouchKeyRelease(140)) {
                this.nMenu7--;
                if (this.nMenu7 < 0) {
                    this.nMenu7 = this.nScroll;
                }
            }
            if (TSystem.IsTouchKeyRelease(7)) {
                this.nMenu6 = 0;
                this.nScroll = 0;
                this.nMenu2 = 1;
                this.bRefresh = true;
                TSystem.setCurScreen(33);
            } else if (TSystem.IsTouchKeyRelease(45)) {
                // A type 4 item with index 46 is refused. Only sound 21 plays and nothing moves.
                if (Status.m_pItem[this.key13][this.nMenu3].m_nType == 4 && Status.m_pItem[this.key13][this.nMenu3].m_nIndex == 46) {
                    SoundPlayer.Sound_setNextSound(21);
                } else if (cGame.nScriptCode == 52) {
                    if (this.nMenu3 == 128) {
                        this.nMenu2 = 4;
                        this.nMenu5 = 0;
                        this.nMenu6 = 1;
                    } else if (Status.m_pItem[this.key13][this.nMenu3].m_nNum > 0) {
                        this.nMenu2 = 4;
                        // saveSlot: index of a matching stored stack, 240 for a new stack, 255 when storage is full
                        int saveSlot = 0;
                        int i = 0;
                        // Only types 4 and up are looked up for an existing stored stack. Lower
                        // types keep saveSlot 0 and always go to a new entry.
                        if (Status.m_pItem[this.key13][this.nMenu3].m_nType >= 4) {
                            saveSlot = 255;
                            for (i = 0; i <= Status.m_nSaveItem[0]; ++i) {
                                if (Status.m_pItem[this.key13][this.nMenu3].m_nType == Status.m_pSaveItem[0][i].m_nType && Status.m_pItem[this.key13][this.nMenu3].m_nIndex == Status.m_pSaveItem[0][i].m_nIndex) {
                                    saveSlot = i;
                                    break;
                                }
                            }
                            // An i of 49 sets 255 even if the loop matched at that index.
                            if (i == 49) {
                                saveSlot = 255;
                            } else if (saveSlot == 255) {
                                saveSlot = 240;
                            }
                        }
                        // Storage holds at most 48 entries, and the counter is the index of the
                        // next free one.
                        if (Status.m_nSaveItem[0] < 48 && saveSlot != 255) {
                            this.nMenu6 = 2;
                            if (Status.m_pItem[this.key13][this.nMenu3].m_nType < 4) {
                                // Lower types copy the equipment stats as well as the item record,
                                // into the same new index.
                                Util.memcpyItemEquipToItemEquip(Status.m_pSaveItemStat[i = Status.m_nSaveItem[0]++], Status.m_pItemEquip[this.nMenu3]);
                                Util.memcpyCItemToCItem(Status.m_pSaveItem[0][i], Status.m_pItem[this.key13][this.nMenu3]);
                            } else if (saveSlot != 240) {
                                // A stored stack is capped at 250. For example, with 200 stored
                                // and 80 carried, 50 move, 30 stay carried and the stored stack
                                // becomes 250. The early return skips the sort and refresh because
                                // the slot still holds items.
                                if (Status.m_pSaveItem[0][saveSlot].m_nNum + Status.m_pItem[this.key13][this.nMenu3].m_nNum > 250) {
                                    Status.Status_checkQuestItem(this.key13, this.nMenu3, 250 - Status.m_pSaveItem[0][saveSlot].m_nNum);
                                    Status.m_pItem[this.key13][this.nMenu3].m_nNum -= 250 - Status.m_pSaveItem[0][saveSlot].m_nNum;
                                    Status.m_pSaveItem[0][saveSlot].m_nNum = 250;
                                    return bLoop;
                                }
                                // The whole carried stack merges into the stored one, so the quest
                                // check gets 0 as for a full removal.
                                Status.Status_checkQuestItem(this.key13, this.nMenu3, 0);
                                Status.m_pSaveItem[0][saveSlot].m_nNum += Status.m_pItem[this.key13][this.nMenu3].m_nNum;
                            } else {
                                Status.Status_checkQuestItem(this.key13, this.nMenu3, 0);
                                Util.memcpyCItemToCItem(Status.m_pSaveItem[0][i = Status.m_nSaveItem[0]++], Status.m_pItem[this.key13][this.nMenu3]);
                            }
                            Item.Item_sortItem(this.key13, this.nMenu3);
                            this.bRefresh = true;
                            TSystem.setCurScreen(35);
                        } else {
                            // On refusal the counter is clamped back to 48, and nMenu6 0 marks
                            // that nothing was stored.
                            Status.m_nSaveItem[0] = 48;
                            this.nMenu6 = 0;
                        }
                    }
                }
            }
        }
        return bLoop;
    }

    boolean Popup_procBuying() {
        // A key recorded in MainActivity.s_keyPressed takes precedence over the key released this
        // frame.
        int nKey = TSystem.m_nKeyRelease;
        if (MainActivity.s_keyPressed != 0) {
            nKey = MainActivity.s_keyPressed;
        }
        return this.Popup_procBuying(nKey);
    }
}
