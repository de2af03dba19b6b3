package com.belromex.game.latale.large;

public class Menu implements IDef, ILayer,  IGameState, IHero, ISound, IScript, INet, IRms, StringID, IASprite, IAnimationID, IKey, IMenu
{
		int nMenu7;
		boolean bRefresh;
		int nMenu1;
		int nMenu2;
		int nMenu3;
		int nMenu6;
		int nMenu4;
		int nMenu5;
		int key13;
		public int scrollCurrent;
		int nScroll;
	    /**
	     * Touch handler for the sell and deposit popup, switched on nMenu2: 1 is the item list, 2
	     * picks a sell quantity, 4 confirms, 5 offers storage. It returns true only when key 7 is
	     * released on the list, which sets bLoop.
	     */
	    public boolean Popup_NewProcSelling(int nKey)
	    {
	    	int nCurSel = 0;
	    	boolean bLoop = false;
	    	boolean isSelected = false;
	        int i;
	        int ItemType = 0;
	        int ItemIndex = 0;
	        if (nMenu2 == 1)
	        {
	            if (TSystem.IsTouchKeyRelease(7))
	            {
	                // On leaving, script code 50 sets nMenu6 to 2 and script code 52 sets it to 1,
	                // and the script code then becomes 20.
	                if (cGame.nScriptCode == 50)
	                    nMenu6 = 2;
	                else if (cGame.nScriptCode == 52)
	                    nMenu6 = 1;
	                cGame.nScriptCode = 20;
	                nScroll = 0;
	                bRefresh = true;
	                bLoop = true;
	                nMenu1 = 0;
	                TSystem.setCurScreen(5);
	            }
	            if (TSystem.IsTouchKeyRelease(17))
	            {
	                // Changing tab resets the selection to slot 0 and clears the scroll.
	                nMenu3 = 0;
	                key13 = 0;
	                Popup_IconChange(key13, nMenu3);
	                resetScroll();
	            }else if (TSystem.IsTouchKeyRelease(18))
	            {
	                nMenu3 = 0;
	                key13 = 1;
	                Popup_IconChange(key13, nMenu3);
	                resetScroll();
	            }else if (TSystem.IsTouchKeyRelease(19))
	            {
	                nMenu3 = 0;
	                key13 = 2;
	                Popup_IconChange(key13, nMenu3);
	                resetScroll();
	            }else if (TSystem.IsTouchKeyRelease(20))
	            {
	                nCurSel = 0;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(21))
	            {
	                nCurSel = 1;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(22))
	            {
	                nCurSel = 2;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(23))
	            {
	                nCurSel = 3;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(24))
	            {
	                nCurSel = 4;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(25))
	            {
	                nCurSel = 5;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(26))
	            {
	                nCurSel = 6;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(27))
	            {
	                nCurSel = 7;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(28))
	            {
	                nCurSel = 8;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(29))
	            {
	                nCurSel = 9;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(30))
	            {
	                nCurSel = 10;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(31))
	            {
	                nCurSel = 11;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(32))
	            {
	                nCurSel = 12;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(33))
	            {
	                nCurSel = 13;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(34))
	            {
	                nCurSel = 14;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(35))
	            {
	                nCurSel = 15;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(36))
	            {
	                nCurSel = 16;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(37))
	            {
	                nCurSel = 17;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(38))
	            {
	                nCurSel = 18;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(39))
	            {
	                nCurSel = 19;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(40))
	            {
	                nCurSel = 20;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(41))
	            {
	                nCurSel = 21;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(42))
	            {
	                nCurSel = 22;
	                isSelected = true;
	            }else if (TSystem.IsTouchKeyRelease(43))
	            {
	                nCurSel = 23;
	                isSelected = true;
	            }
	            // Scroll keys are read after the slot keys, so a slot and a scroll released in the
	            // same frame are resolved against the new page.
	            if (TSystem.IsTouchKeyRelease(141))
	            {
	                scrollCurrent++;
	                // scrollCurrent stays within 0..1, which allows two pages of 24 slots.
	                if (scrollCurrent > 1)
	                    scrollCurrent = 1;
	                Popup_IconChange(key13, scrollCurrent * 24);
	            }else if (TSystem.IsTouchKeyRelease(140))
	            {
	                scrollCurrent--;
	                if (scrollCurrent < 0)
	                    scrollCurrent = 0;
	                Popup_IconChange(key13, scrollCurrent * 24);
	            }
	            if (isSelected)
	            {
	                // The slot index is absolute across the two 24-slot pages. For example, page
	                // 1, slot 5 gives 1*24+5 = 29.
	                nMenu3 = scrollCurrent * 24 + nCurSel;
	            }
	            if (isSelected)
	            {
	                Popup_IconChange(key13, nMenu3);
	                if (cGame.nScriptCode == 52)
	                {
	                    // Slots with a count of 0 do not advance to the next state.
	                    if (Status.m_pItem[key13][nMenu3].m_nNum > 0)
	                    {
	                        nMenu2 = 5;
	                        nMenu7 = 0;
	                        bRefresh = true;
	                        resetScroll();
	                        TSystem.setCurScreen(34);
	                    }
	                }else if (cGame.nScriptCode == 50)
	                {
	                    if (Status.m_pItem[key13][nMenu3].m_nNum > 0)
	                    {
	                        nMenu2 = 2;
	                        nMenu6 = 1;
	                        bRefresh = true;
	                        resetScroll();
	                        TSystem.setCurScreen(42);
	                    }
	                }
	            }
	        }else if (nMenu2 == 2)
	        {
	        	ItemType = Status.m_pItem[key13][nMenu3].m_nType;
	        	ItemIndex = Status.m_pItem[key13][nMenu3].m_nIndex;
	            // When nScroll is non-zero, nMenu7 follows the current page.
	            if (nScroll != 0)
	            {
	                if (TSystem.IsTouchKeyRelease(141))
	                {
	                    scrollCurrent++;
	                    if (scrollCurrent > 1)
	                        scrollCurrent = 1;
	                }else if (TSystem.IsTouchKeyRelease(140))
	                {
	                    scrollCurrent--;
	                    if (scrollCurrent < 0)
	                        scrollCurrent = 0;
	                }
	                nMenu7 = scrollCurrent;
	            }
	            // Item.m_nItemNum is indexed by the slot within the page, not by nMenu3. For
	            // example, nMenu3 = 29 gives i = 5.
	            i = nMenu3 % 24;
	            if (TSystem.IsTouchKeyRelease(132))
	            {
	                // The quantity wraps within 1..Item.m_nItemNum[i]. Stepping below 1 jumps to
	                // the full count, and stepping above it returns to 1.
	                if (--nMenu6 < 1)
	                    nMenu6 = Item.m_nItemNum[i];
	            }else if (TSystem.IsTouchKeyRelease(131))
	            {
	                if (++nMenu6 > Item.m_nItemNum[i])
	                    nMenu6 = 1;
	            }else if (TSystem.IsTouchKeyRelease(7))
	            {
	            	nScroll = 0;
	                nMenu2 = 1;
	                bRefresh = true;
	                // The list is reset on entry, so the page is restored from getPreviousScroll
	                // when returning.
	                scrollCurrent = getPreviousScroll();
	                Popup_IconChange(key13, scrollCurrent * 24);
	                TSystem.setCurScreen(33);
	            }else if (TSystem.IsTouchKeyRelease(130))
	            {
	                // Type 11 items with index above 11 sell for a flat 1000 each. Other items
	                // sell for a fifth of their price, using integer division: a price of 123
	                // gives 24 each, so 3 items give 72.
	                if (ItemType == 11 && ItemIndex > 11)
	                {
	                    Status.m_nEly += nMenu6 * 1000;
	                }
	                else
	                {
	                    Status.m_nEly += nMenu6 * (getItemPrice(ItemType, ItemIndex) / 5);
	                }

	                // Selling the whole stack runs the quest check with 0 and then sorts the slot
	                // away. A partial sale passes the sold amount and writes the reduced count
	                // back to the slot.
	                if (nMenu6 == Status.m_pItem[key13][nMenu3].m_nNum)
	                {
	                    Status.Status_checkQuestItem(key13, nMenu3, 0);
	                    Item.Item_sortItem(key13, nMenu3);
	                    Popup_IconChange(key13, nMenu3);
	                }
	                else
	                {
	                    Status.Status_checkQuestItem(key13, nMenu3, nMenu6);
	                    Item.m_nItemNum[i] -= nMenu6;
	                    Status.m_pItem[key13][nMenu3].m_nNum = Item.m_nItemNum[i];
	                }
	                nMenu2 = 1;
	                bRefresh = true;
	                SoundPlayer.Sound_setNextSound(8);
	                scrollCurrent = getPreviousScroll();
	                Popup_IconChange(key13, scrollCurrent * 24);
	                TSystem.setCurScreen(33);
	            }
	        }else if (nMenu2 == 4)
	        {
	            if (TSystem.IsTouchKeyRelease(103))
	            {
	                if (nMenu3 == 128)
	                {
	                    // Entry 128 handles a money amount rather than an item. With nMenu6 == 1
	                    // and a positive nMenu5, confirming moves nMenu5 from m_nEly into
	                    // m_nSaveEly and sets nMenu6 to 3.
	                    if ((nMenu6 == 1) && (nMenu5 > 0))
	                    { 
	                        nMenu6 = 3;
	                        Status.m_nSaveEly += nMenu5;
	                        Status.m_nEly -= nMenu5;
	                    }
	                    else
	                    {
	                        nMenu2 = 1;
	                        nMenu6 = 0;
	                        nMenu5 = 0;
	                        nMenu4 = 0;
	                    }
	                }
	                else
	                {
	                    nMenu2 = 1;
	                    nMenu6 = 0;
	                    nMenu5 = 0;
	                    nMenu4 = 0;
	                    TSystem.setCurScreen(33);
	                }
	            }
	            else
	            {
	                if (TSystem.IsKeyRelease(32768))
	                {
	                    if ((nMenu3 == 128) && (nMenu5 > 0))
	                    {
	                        // Each release drops the last digit, for example 1234 becomes 123.
	                        // Once the amount reaches 0, the next release leaves the state.
	                        nMenu5 /= 10;
	                    }
	                    else
	                    {
	                        nMenu2 = 1;
	                        nMenu6 = 0;
	                        nMenu5 = 0;
	                        nMenu4 = 0;
	                    }
	                }
	            }
	        }else if (nMenu2 == 5)
	        {
				if (TSystem.IsTouchKeyRelease(141))
				{
					// The highlighted row wraps through 0..nScroll in both directions.
					if (++nMenu7 > nScroll)
						nMenu7 = 0;
				}
				else if (TSystem.IsTouchKeyRelease(140))
				{
					if (--nMenu7 < 0)
						nMenu7 = nScroll;
				}
	            if (TSystem.IsTouchKeyRelease(7))
	            {
	                nMenu6 = 0;
	                nScroll = 0;
	                nMenu2 = 1;
	                bRefresh = true;
	                TSystem.setCurScreen(33);
	            }else if (TSystem.IsTouchKeyRelease(45))
	            {
	            	//该物品不可存入
	                if ((Status.m_pItem[key13][nMenu3].m_nType == 4) && (Status.m_pItem[key13][nMenu3].m_nIndex == 46))
	                {
	                    SoundPlayer.Sound_setNextSound(21);
	                }else if (cGame.nScriptCode == 52)
	                {
	                    if (nMenu3 == 128)
	                    {
	                        nMenu2 = 4;
	                        nMenu5 = 0;
	                        nMenu6 = 1;
	                    }else if (Status.m_pItem[key13][nMenu3].m_nNum > 0)
	                    {
	                        nMenu2 = 4;
	                        i = 0;
	                        if (Status.m_pItem[key13][nMenu3].m_nType >= 4)
	                        {
	                            i = 255; //默认找不到
	                            // The search includes index m_nSaveItem[0] itself. On exit, i is
	                            // 255 for no match and the slot index for a match.
	                            for (nCurSel = 0; nCurSel <= Status.m_nSaveItem[0]; nCurSel++)
	                            {
	                                if ((Status.m_pItem[key13][nMenu3].m_nType == Status.m_pSaveItem[0][nCurSel].m_nType) 
											&& (Status.m_pItem[key13][nMenu3].m_nIndex == Status.m_pSaveItem[0][nCurSel].m_nIndex))
	                                {
	                                    i = nCurSel;
	                                    break;
	                                }
	                            }
								//满了
	                            if (nCurSel == 49)
	                                i = 255;
	                            else if (i == 255)
	                                i = 240; //未找到 使用新位置
	                        }
	                        //满了 或找不到
	                        if ((Status.m_nSaveItem[0] >= 48) || (i == 255))
	                        {
	                            // Storage is capped at 48 entries. Here nMenu6 = 0 marks the
	                            // deposit as refused.
	                            Status.m_nSaveItem[0] = 48;
								nMenu6 = 0;
	                        }else
	                        {
	                            nMenu6 = 2;
	                            if (Status.m_pItem[key13][nMenu3].m_nType < 4)
	                            {
	                                // Equipment (type below 4) always takes a new slot and also
	                                // copies its stat record from m_pItemEquip. The count is
	                                // raised first, so count-1 is the slot just claimed.
	                                Status.m_nSaveItem[0]++;
									Util.memcpyItemEquipToItemEquip(Status.m_pSaveItemStat[Status.m_nSaveItem[0] - 1], Status.m_pItemEquip[nMenu3]);
	                                Util.memcpyCItemToCItem(Status.m_pSaveItem[0][Status.m_nSaveItem[0] - 1], Status.m_pItem[key13][nMenu3]);
	                            }else if (i != 240)
	                            {
	                                // Stored stacks are capped at 250. With 240 stored and 30
	                                // carried, 10 move and 20 stay carried. The early return skips
	                                // the sort, the refresh and the screen change.
	                                if (Status.m_pSaveItem[0][i].m_nNum + Status.m_pItem[key13][nMenu3].m_nNum > 250)
	                                {
	                                    Status.Status_checkQuestItem(key13, nMenu3, 250 - Status.m_pSaveItem[0][i].m_nNum);
	                                    Status.m_pItem[key13][nMenu3].m_nNum -= 250 - Status.m_pSaveItem[0][i].m_nNum;
	                                    Status.m_pSaveItem[0][i].m_nNum = 250;
	                                    return bLoop;
	                                }
	                                // The whole carried stack fits, so the quest check is called
	                                // with 0, the same as a full removal when selling.
	                                Status.Status_checkQuestItem(key13, nMenu3, 0);
	                                Status.m_pSaveItem[0][i].m_nNum += Status.m_pItem[key13][nMenu3].m_nNum; //不超过250 则直接加
	                            }
	                            else
	                            {
	                                Status.Status_checkQuestItem(key13, nMenu3, 0);
	                                Status.m_nSaveItem[0]++;
	                                Util.memcpyCItemToCItem(Status.m_pSaveItem[0][Status.m_nSaveItem[0] - 1], Status.m_pItem[key13][nMenu3]);
	                            }
	                            // This is the same sort call that follows selling a full stack.
	                            Item.Item_sortItem(key13, nMenu3);
	                            bRefresh = true;
	                            TSystem.setCurScreen(35);
	                        }

	                    }
	                }
	            }
	        }
	        return bLoop;
	    }

	    boolean Popup_procBuying()
	    {
	        int nKey;

	        // A non-zero MainActivity.s_keyPressed takes precedence over the released key from
	        // TSystem.
	        nKey = TSystem.m_nKeyRelease;
	        if (MainActivity.s_keyPressed != 0)
	            nKey = MainActivity.s_keyPressed;

	        return Popup_NewProcBuying(nKey);
	    }
}
