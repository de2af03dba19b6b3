package com.belromex.game.latale.small;

public class Menu implements IDef, ILayer, IGameState, IHero, ISound, IScript, INet, IRms, StringID, IASprite, IAnimationID, IKey, IMenu {
	/**
	 * Popup layout data. pCursor[2] holds the grid origin offsets used when drawing icons.
	 */
	class MenuPopup {
        int      nCursor;
        int      nMainCfg;
        int      nMainMenu;
        int      nPopup;
        int[][]   pCursor;
        int[][]   pMainMenu;
        int[] pPopup;
    }

	private static int NONE = 0;
	/**
	 * NONE and HCENTER are passed to drawString as the anchor.
	 */
	private static int HCENTER = 1;         // 水平居中
	private int previousScroll;
	public int scrollCurrent;
	int key13;
    int[] nCursor;
    int nMenu1;
    int nMenu2;
    /**
     * nMenu3 is the grid cursor, 0 to 47 in rows of six, and 128 selects the money slot.
     */
    int nMenu3;
    int nMenu4;
    int nMenu5;
    int nMenu6;
    int nMenu7;
    boolean bRefresh;
    String[] m_pStr;
    ASprite    m_pSprMain;
    int        m_pPal;
    MenuPopup  m_pPopup;
    int        menuX;
    int        menuY;
    int        nScroll;
	
	/**
	 * Handles key input for the buy and storage popup. nMenu2 selects the sub-state: 1 item grid,
	 * 2 buy quantity, 4 storage result or money amount, 5 item info, 6 not enough money.
	 */
	boolean Popup_procBuying(int nKey)
    {
        boolean bRet = false;

        if ( nMenu2 == 1 )
        {
            if ( TSystem.IsKeyRelease( 32768 ) )
            {
                if ( cGame.nScriptCode == 51 )
                {
                    nMenu6 = 1;        // 售卖初始菜单选项Option(selling)
                    nMenu1 = 0;
                    TSystem.setCurScreen(5);
                }
                else if ( cGame.nScriptCode == 53 )
                {
                    nMenu6 = 2;        // 扔弃初始菜单选项Option(throwing away)
                    nMenu1 = 0;
                    TSystem.setCurScreen(5);
                }

                // 0x14 is stored on leaving the grid, and this is the only path that returns true.
                cGame.nScriptCode = 0x14;
                bRet = true;
                nScroll = 0;
                bRefresh = true;
            }
            else if ( TSystem.IsKeyRelease( 262160 ) )
            {
                // Left and right wrap inside the current row of six: slot 12 going left becomes
                // 17, and slot 17 going right becomes 12. The money slot, 128, ignores both keys.
                if ( nMenu3 != 128 )
                {
                    if ( nMenu3 % 6 == 0 )
                    {
                        nMenu3 += 5;
                    }
                    else
                    {
                        nMenu3--;
                        if ( nMenu3 < 0 )
                        {
                            nMenu3 = 47;
                        }
                    }
                }
            }
            else if ( TSystem.IsKeyRelease( 524352 ) )
            {
                if ( nMenu3 != 128 )
                {
                    if ( nMenu3 % 6 == 5 )
                    {
                        nMenu3 -= 5;
                    }
                    else
                    {
                        nMenu3++;
                        if ( nMenu3 > 47 )
                        {
                            nMenu3 = 0;
                        }
                    }
                }
            }
            else if ( TSystem.IsKeyRelease( 65540 ) )
            {
                // Up from the money slot lands on 42, the first slot of the last row.
                if ( nMenu3 == 128 )
                {
                    nMenu3 = 42;
                    Popup_IconChange( key13, nMenu3 );
                }
                else
                {
                    nMenu3 -= 6;
                }

                // Moving above the top row wraps to the last row in scripts 51 and 53, e.g. 3 - 6
                // + 48 = 45. Popup_IconChange is given 47 whatever column the cursor is in.
                if ( nMenu3 < 0 )
                {
                    if ( cGame.nScriptCode == 51 || cGame.nScriptCode == 53 )
                    {
                        nMenu3 += 48;            // 如果在选择携带货币，
                    }                // 则光标移动到最下方
                    Popup_IconChange( key13, 47 );
                }
                else if ( nMenu3 < 24 )
                {
                    Popup_IconChange( key13, nMenu3 );
                }
            }
            else if ( TSystem.IsKeyRelease( 131328 ) )
            {
                // Down from the money slot lands on slot 0.
                if ( nMenu3 == 128 )
                {
                    nMenu3 = 0;
                    Popup_IconChange( key13, nMenu3 );
                }
                else
                {
                    nMenu3 += 6;
                }

                if ( nMenu3 == 128 )
                {
                    nMenu3 -= 49;
                    Popup_IconChange( key13, nMenu3 );
                }
                else if ( nMenu3 > 47 )
                {
                    if ( cGame.nScriptCode == 51 || cGame.nScriptCode == 53 )
                    {
                        nMenu3 -= 48;            // 如果在选择销毁携带货币，
                        Popup_IconChange( key13, nMenu3 );      // 则光标移动到最上方
                    }
                }
                else if ( nMenu3 >= 24 )
                {
                    Popup_IconChange( key13, nMenu3 );
                }
            }
            else if ( TSystem.IsKeyRelease( 2048 ) )
            {
                // The info popup opens only on an occupied slot: an NPC list entry in script 51,
                // or a stored item with a positive count in script 53.
                if ( cGame.nScriptCode == 51 )
                {
                    if ( cGame.pNPC[cGame.nScript].m_nItem > nMenu3 )
                    {
                        nMenu2 = 5;            // 选中物品的信息展示菜单选项Option(item's information(Buying))
                        nMenu7 = 0;
                    }
                }
                else if ( cGame.nScriptCode == 53 )
                {
                    if ( Status.m_pSaveItem[0][nMenu3].m_nNum > 0 )
                    {
                        nMenu2 = 5;            // 选中物品的信息展示菜单选项Option(item's information(Saving))
                        nMenu7 = 0;
                    }
                }
            }
            else if ( TSystem.IsKeyRelease( 1049632 ) )
            {
                if ( cGame.nScriptCode == 51 )
                {
                    if ( nMenu3 < cGame.pNPC[cGame.nScript].m_nItem )
                    {
                        nMenu2 = 2;            // 购买数量菜单(buying)
                        nMenu6 = 1;

                        // Item_isGetItem returns three values in order: key13, nMenu4 and nMenu5.
                        // nMenu5 is the upper bound the quantity menu clamps to.
                        int[] temp
                            = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].Item_isGetItem( key13, nMenu4, nMenu5 );

                        key13 = temp[0];
                        nMenu4 = temp[1];
                        nMenu5 = temp[2];

                        // Nothing can be bought, so the starting quantity is 0 instead of 1.
                        if ( nMenu5 == 0 )
                        {
                            nMenu6 = 0;
                        }
                    }
                }
                else if ( cGame.nScriptCode == 53 )
                {
                    if ( nMenu3 == 128 )
                    {
                        nMenu2 = 4;
                        nMenu5 = 0;
                        nMenu6 = 1;
                    }
                    else if ( Status.m_pSaveItem[0][nMenu3].m_nNum > 0 )
                    {
                        Item pSaveItem = Status.m_pSaveItem[0][nMenu3];
                        int  m;

                        int i;
                        int n;
                        if ( pSaveItem.m_nType < 4 )
                        {
                            // Types below 4 do not stack. Each one needs its own empty slot in bag
                            // 0, and its equip stats are copied under the same slot index.
                            for ( i = 0; i < 48; i++ )
                            {
                                if ( Status.m_pItem[0][i].m_nNum == 0 )
                                {
                                	Util.memcpyCItemToCItem(Status.m_pItem[0][i],
                                            Status.m_pSaveItem[0][nMenu3]);
                                	Util.memcpyItemEquipToItemEquip(Status.m_pItemEquip[i],
                                            Status.m_pSaveItemStat[nMenu3]);
                                    break;
                                }
                            }

                            nMenu2 = 4;            // 拿取菜单选项(Selecting)

                            // i reaches 48 only when the loop ran through without a break, meaning
                            // no empty slot was found.
                            if ( i == 48 )
                            {
                                nMenu6 = 0;
                            }
                            else
                            {
                                nMenu6 = 2;
                                Item.Item_sortItemSave( key13, nMenu3 );
                            }
                        }
                        else
                        {
                            // Stackable stored items go to bag 1 for types 4 to 7, and to bag 2
                            // for type 8 and up.
                            if ( pSaveItem.m_nType < 8 )
                            {
                                n = 1;
                            }
                            else
                            {
                                n = 2;
                            }

                            m = 0;
                            for ( i = 0; i < 48; i++ )
                            {
                                if ( Status.m_pItem[n][i].m_nType == pSaveItem.m_nType
                                        && Status.m_pItem[n][i].m_nIndex == pSaveItem.m_nIndex )
                                {
                                    // A matching stack already at the 250 cap sets i to 48, so the
                                    // result below is the same as finding no room in the bag.
                                    if ( Status.m_pItem[n][i].m_nNum == 250 )
                                    {
                                        i = 48;
                                    }
                                    else
                                    {
                                        m = Status.m_pItem[n][i].m_nNum + pSaveItem.m_nNum;

                                        if ( m > 250 )
                                        {
                                            Status.m_pItem[n][i].m_nNum = 250;
                                            pSaveItem.m_nNum -= m - 250;
                                        }
                                        else
                                        {
                                            Status.m_pItem[n][i].m_nNum += pSaveItem.m_nNum;
                                        }
                                    }
                                    break;
                                }

                                // The scan stops at the first empty slot, so a matching stack is
                                // looked for only in the slots before it.
                                if ( Status.m_pItem[n][i].m_nNum == 0 )
                                {
                                    break;
                                }
                            }

                            nMenu2 = 4;            // 拿取菜单选项(Selecting)

                            if ( i == 48 )
                            {
                                nMenu6 = 0;
                            }
                            else if ( i < 48 )
                            {
                                // m is still 0 only when the scan stopped at an empty slot,
                                // because a matched stack gives m above 0 while the stored count
                                // is positive. In that case the whole stored item is copied into
                                // the empty slot.
                                if ( m == 0 )
                                {
                                	Util.memcpyCItemToCItem(Status.m_pItem[n][i],
                                            Status.m_pSaveItem[0][nMenu3]);
                                    nMenu6 = 2;
                                    Item.Item_sortItemSave( key13, nMenu3 );

                                    Status.Status_checkQuestItem( n, i, 0 );
                                }
                                else
                                {
                                    if ( m <= 250 )
                                    {
                                        nMenu6 = 2;
                                        Item.Item_sortItemSave( key13, nMenu3 );

                                        Status.Status_checkQuestItem( n, i, 0 );
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else if ( TSystem.IsKeyRelease( 2048 ) )
            {
                if ( Status.m_pSaveItem[0][nMenu3].m_nNum > 0 )
                {
                    nMenu2 = 5;            // 选中物品的信息展示菜单选项Option(item's information(Saving))
                    nMenu7 = 0;
                }
            }
        }
        else if ( nMenu2 == 2 )
        {
            // nMenu3 indexes the NPC item list here. State 1 enters this state only after checking
            // that nMenu3 is below m_nItem.
            int ItemType = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nType;
            int ItemIndex = cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nIndex;

            // With a maximum quantity of 0 nothing can be bought, so any key leaves the quantity
            // menu before the keys below are read.
            if ( nMenu5 == 0 && nKey != 0 )
            {
                nMenu6 = 0;
                nScroll = 0;
                nMenu2 = 1;
                bRefresh = true;
                return bRet;
            }

            if ( TSystem.IsKeyRelease( 32768 ) )
            {
                nMenu6 = 0;
                nScroll = 0;
                nMenu2 = 1;
                bRefresh = true;
            }
            else if ( TSystem.IsKeyRelease( 65540 ) )
            {
                // These two keys step by 10 and clamp to the range 1 to nMenu5. The next two step
                // by 1 and wrap around the same range. With nMenu5 at 0 the quantity stays 0.
                nMenu6 = nMenu6 + 10;
                if ( nMenu6 > nMenu5 )
                {
                    nMenu6 = nMenu5;
                }
            }
            else if ( TSystem.IsKeyRelease( 131328 ) )
            {
                nMenu6 = nMenu6 - 10;
                if ( nMenu6 < 1 )
                {
                    if ( nMenu5 == 0 )
                    {
                        nMenu6 = 0;
                    }
                    else
                    {
                        nMenu6 = 1;
                    }
                }
            }
            else if ( TSystem.IsKeyRelease( 262160 ) )
            {
                nMenu6--;
                if ( nMenu6 < 1 )
                {
                    nMenu6 = nMenu5;
                }
            }
            else if ( TSystem.IsKeyRelease( 524352 ) )
            {
                nMenu6++;
                if ( nMenu6 > nMenu5 )
                {
                    if ( nMenu5 == 0 )
                    {
                        nMenu6 = 0;
                    }
                    else
                    {
                        nMenu6 = 1;
                    }
                }
            }
            else if ( TSystem.IsKeyRelease( 1049632 ) )
            {
                // 购买道具
                if ( Status.m_nEly >= nMenu6 * getItemPrice( ItemType, ItemIndex ) )
                {
                    // Money is taken only when key13 is below 3 and the maximum is positive. If
                    // the money suffices but this check fails, the key does nothing.
                    if ( key13 < 3 && nMenu5 > 0 )
                    {
                        Status.m_nEly -= nMenu6 * getItemPrice( ItemType, ItemIndex );

                        nMenu2 = 1;
                        bRefresh = true;

                        // For bags other than 0 the bought count is added to what the target slot
                        // already holds. In bag 0 the count replaces it.
                        if ( key13 != 0 && Status.m_pItem[key13][nMenu4].m_nNum > 0 )
                        {
                            nMenu6 = Status.m_pItem[key13][nMenu4].m_nNum + nMenu6;
                        }

                        Item pItem = Status.m_pItem[key13][nMenu4];
                        pItem.m_nType = ItemType;
                        pItem.m_nIndex = ItemIndex;
                        pItem.m_nNum = nMenu6;
                        pItem.m_nPrt = 0;

                        // Endurance is reset by slot index nMenu4 alone, whichever bag key13
                        // names.
                        Status.m_pItemEquip[nMenu4].m_nEndure = 1000;

                        SoundPlayer.Sound_setNextSound( 8 );
                    }
                }
                else
                {
                    // Not enough money: state 6 plays sound 21 and returns to the quantity menu on
                    // the next key.
                    nMenu2 = 6;
                    SoundPlayer.Sound_setNextSound( 21 );
                }

            }
        }
        else if ( nMenu2 == 4 )
        {
            // nKey values 1 to 512 are read as number keys, and only while the money slot is
            // selected.
            if ( nKey >= 1 && nKey <= 512 )
            {
                if ( nMenu3 == 128 )
                {
                    int n = getKeyNum( nKey );

                    if ( nMenu5 != 0 )
                    {
                        // Each number from getKeyNum is appended as the last decimal digit: an
                        // amount of 12 followed by 3 gives 123. The new amount is kept only if
                        // storage holds at least that much money.
                        n += nMenu5 * 10;
                    }

                    if ( n <= Status.m_nSaveEly )
                    {
                        nMenu5 = n;
                    }
                    else
                    {
                        SoundPlayer.Sound_setNextSound( 21 );
                    }
                }
            }
            else if ( TSystem.IsKeyRelease( 1048608 ) )
            {
                if ( nMenu3 == 128 )
                {
                    // Money moves only from the entry screen and only for a positive amount.
                    // nMenu6 then becomes 3 so the moved result is drawn, and the next confirm
                    // takes the else branch and closes.
                    if ( nMenu6 == 1 && nMenu5 > 0 )
                    {
                        nMenu6 = 3;        // 道具移动是否成功菜单选项(result of moving)
                        Status.m_nEly += nMenu5;
                        Status.m_nSaveEly -= nMenu5;
                    }
                    else
                    {
                        nMenu2 = 1;            // 提取菜单选项(saving)
                        nMenu6 = 0;
                        nMenu5 = 0;
                        nMenu4 = 0;
                    }
                }
                else
                {
                    nMenu2 = 1;            // 提取菜单选项(saving)
                    nMenu6 = 0;
                    nMenu5 = 0;
                    nMenu4 = 0;
                }
            }
            else if ( TSystem.IsKeyRelease( 32768 ) )
            {
                if ( nMenu3 == 128 && nMenu5 > 0 )
                {
                    // While a money amount is being entered, back drops the last digit, so 123
                    // becomes 12. Otherwise back closes the popup.
                    nMenu5 /= 10;
                }
                else
                {
                    nMenu2 = 1;        // 提取菜单选项(saving)
                    nMenu6 = 0;
                    nMenu5 = 0;
                    nMenu4 = 0;
                }
            }
        }
        else if ( nMenu2 == 5 )
        {
            // info Popup
            if ( TSystem.IsKeyRelease( 1081376 ) )
            {
                nMenu6 = 0;
                nScroll = 0;
                nMenu2 = 1;
                bRefresh = true;
            }
            else if ( TSystem.IsKeyRelease( 65540 ) )
            {
                // Info pages wrap between 0 and nScroll.
                nMenu7--;
                if ( nMenu7 < 0 )
                {
                    nMenu7 = nScroll;
                }
            }
            else if ( TSystem.IsKeyRelease( 131328 ) )
            {
                nMenu7++;
                if ( nMenu7 > nScroll )
                {
                    nMenu7 = 0;
                }
            }
        }
        else if ( nMenu2 == 6 )
        {
            if ( nKey != 0 )
            {
                nMenu2 = 2;            // 购买数量菜单(Buying)
            }
        }

        return bRet;
    }
	
	/**
	 * Draws the popup for the current nMenu2 state, anchored at menuX and menuY. It also advances
	 * the cursor animation and the blink toggle, so each call counts as one frame.
	 */
	void Popup_drawSelling()
    {
        MenuPopup pPopup = m_pPopup;
        ASprite   pSpr = m_pSprMain;
        int       pPal = m_pPal;
        int       x = menuX;
        int       y = menuY;

        cGame.Sprite_drawSpriteFullFrame( pSpr, pPal, 45, x, y );

        if ( cGame.nScriptCode == 52 && nMenu3 == 128 )
        {
            cGame.Sprite_drawSprite( pSpr, pPal, 70, 0, x, y );
        }

        drawString( m_pStr[47], ( x + 55 ), ( y + 84 ), NONE );

        if ( Status.m_pItem[key13][nMenu3].m_nType != 4 || Status.m_pItem[key13][nMenu3].m_nIndex != 46 )
        {
            cGame.Sprite_drawSprite( pSpr, pPal, 71, 0, ( x - 82 ), ( y + 84 ) );

            if ( cGame.nScriptCode == 50 )
            {
                drawString( m_pStr[56], ( x - 70 ), ( y + 84 ), NONE );
            }
            else
            {
                cGame.Sprite_drawSprite( pSpr, pPal, 65, 0, x - 5, y );
            }
        }
        // Frame 13 is drawn 57 pixels lower while the cursor is on slots 24 and up.
        cGame.Sprite_drawSprite( pSpr, pPal, 13, 0, x, ( y + ( nMenu3 < 24 ? 0 : 57 ) ) );

        if ( nMenu2 == 1 )
        {
            cGame.Sprite_drawSprite( pSpr, pPal, ( 10 + key13 ), 0, x, y );
            drawNumber( ( x + 34 ), ( y + 47 ), Status.m_nEly, 1 );

            int tx = x + pPopup.pCursor[2][0] + 2;
            int ty = y + pPopup.pCursor[2][1] + 2;

            for ( int i = 0; i < Item.m_nIcon; i++ )
            {
                if ( Item.m_nItemNum[i] > 0 )
                {
                    // Icons sit on a 24 by 23 pixel grid, six per row: icon 13 is drawn 24 right
                    // and 46 down from the grid origin.
                    int a = tx + i % 6 * 24;
                    int b = ty + i / 6 * 23;

                    cGame.drawImage( Item.m_pImgIcon[i], a, b, NONE );
                    // Counts are drawn only for bags other than 0.
                    if ( key13 != 0 )
                    {
                        drawNumberMini( ( a + 12 ), ( b + 10 ), Item.m_nItemNum[i], 0 );
                    }
                }
            }

            // No cursor is drawn while the money slot is selected in script 52.
            if ( !( cGame.nScriptCode == 52 && nMenu3 == 128 ) )
            {
                int tx1 = nMenu3 % 6 * 24;
                int ty1 = nMenu3 / 6 * 23;

                // Slots 24 to 47 reuse the four shown rows: slot 30 is row 5, drawn at 5 * 23 - 92
                // = 23.
                if ( nMenu3 > 23 )
                {
                    ty1 -= 23 * 4;
                }

                // The cursor animation advances one frame per draw and wraps at the frame count of
                // animation nCursor[2].
                if ( ++( nCursor[3] ) >= pSpr._CSprAni_m_nCnt[nCursor[2]] )
                {
                    nCursor[3] = 0;
                }

                cGame.Sprite_drawSprite( pSpr, pPal, nCursor[2], nCursor[3], ( x + tx1 + nCursor[0] ),
                        ( y + ty1 + nCursor[1] ) );

                cGame.s_g.setColor( 0, 0, 0 );

                // item info tips
                if ( Status.m_pItem[key13][nMenu3].m_nNum > 0 )
                {
                    int ItemType = Status.m_pItem[key13][nMenu3].m_nType;
                    int ItemIndex = Status.m_pItem[key13][nMenu3].m_nIndex;

                    Popup_drawString( ItemType, ItemIndex, ( x - 76 ), y + 63, 0, 1, true );
                }
            }
        }
        else if ( nMenu2 == 2 )
        {
            cGame.Sprite_drawSprite( pSpr, pPal, 57, 0, x, y );

            cGame.Sprite_drawSprite( pSpr, pPal, 46, 0, x, y );

            drawNumber( ( x + 20 ), ( y - 27 ), nMenu6, 2 );

            int ItemType = Status.m_pItem[key13][nMenu3].m_nType;
            int ItemIndex = Status.m_pItem[key13][nMenu3].m_nIndex;

            // Type 11 with an index above 11 sells for a flat 1000 each. Otherwise the fifth is
            // taken per unit before multiplying, so a price of 99 gives 19 each and 3 units show
            // 57.
            if ( ItemType == 11 && ItemIndex > 11 )
            {
                drawNumber( ( x + 40 ), ( y + 8 ), nMenu6 * 1000, 1 );
            }
            else
            {
                // total price: a fifth of the item price per unit
                drawNumber( ( x + 40 ), ( y + 8 ), nMenu6 * ( getItemPrice( ItemType, ItemIndex ) / 5 ), 1 );
            }

            // Icons exist only for the 24 slots shown, hence the index modulo 24.
            cGame.drawScale( Item.m_pImgIcon[nMenu3 % 24], x - 68, y - 25, NONE, 2.0f );

            cGame.s_g.setColor( 0, 0, 0 );
            cGame.m_pStrTemp = cGame.getString( -1, null, ItemIndex, ItemType );
            drawString( cGame.m_pStrTemp, x - 70, y + 29, NONE );                        // *****(name)

            cGame.s_g.setColor( 0, 0, 0 );
            drawString( m_pStr[56], x - 65, y + 53, NONE );
        }
        else if ( nMenu2 == 4 )
        {
            cGame.Sprite_drawSprite( pSpr, pPal, ( 10 + key13 ), 0, x, y );
            drawNumber( ( x + 34 ), ( y + 47 ), Status.m_nEly, 1 );

            int tx = pPopup.pCursor[2][0] + x + 2;
            int ty = pPopup.pCursor[2][1] + y + 2;

            for ( int i = 0; i < Item.m_nIcon; i++ )
            {
                if ( Item.m_nItemNum[i] > 0 )
                {
                    int a = tx + i % 6 * 24;
                    int b = ty + i / 6 * 23;

                    cGame.drawImage( Item.m_pImgIcon[i], a, b, NONE );
                    if ( key13 != 0 )
                    {
                        drawNumberMini( a + 12, b + 10, Item.m_nItemNum[i], 0 );
                    }
                }
            }

            cGame.Sprite_drawSprite( pSpr, pPal, 57, 0, x, y );
            cGame.Sprite_drawSprite( pSpr, pPal, 58, 0, x, y );
            cGame.Sprite_drawSprite( pSpr, pPal, 63, 0, x, y );

            // nMenu6 picks the message: 0 when no slot took the stored item, 1 money amount entry,
            // 2 item moved, 3 money moved.
            if ( nMenu6 == 0 )
            {
                drawString( m_pStr[174], x, y - 22, HCENTER );
            }
            else if ( nMenu6 == 1 )
            {
                drawString( m_pStr[176], x, y - 28, HCENTER );
                cGame.Sprite_drawSprite( pSpr, pPal, 67, 0, x, y - 2 );
                drawNumber( ( x + 44 ), ( y - 13 ), nMenu5, 1 );

                // nMenu4 doubles as a 0/1 blink toggle here and flips on every draw. The handler
                // sets it back to 0 when the popup closes.
                nMenu4 = ( ( ++nMenu4 ) & 1 );

                cGame.Sprite_drawSprite( pSpr, pPal, 66, nMenu4, x + 50, y - 3 );
            }
            else if ( nMenu6 == 2 )
            {
                int a = 178;
                drawString( m_pStr[a], x, y - 20, HCENTER );
            }
            else if ( nMenu6 == 3 )
            {
                int a = 181;
                drawString( m_pStr[a], x, y - 20, HCENTER );
            }
        }
        else if ( nMenu2 == 5 )
        {
            cGame.Sprite_drawSprite( pSpr, pPal, ( 57 ), 0, x, y );

            cGame.Sprite_drawSprite( pSpr, pPal, 4, 0, x, y );
            cGame.Sprite_drawSprite( pSpr, pPal, 5, 0, x, y );
            Popup_drawInfoBoxTxt( x, y );
        }
    }
	
	/**
	 * Saves the current scroll for getPreviousScroll, then starts again at 0.
	 */
	public void resetScroll() {
		previousScroll = scrollCurrent;
		scrollCurrent = 0;
	}
	
	public int getPreviousScroll() {
		return this.previousScroll;
	}
}
