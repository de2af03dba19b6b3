package com.belromex.game.latale.small;

public class Menu implements IDef, ILayer, IGameState, IHero, ISound, IScript, INet, IRms, StringID, IASprite, IAnimationID, IKey, IMenu
{
    boolean bRefresh;
    public boolean isDrawEasyButton;
    int key13;
    int nMenu2;
    int nMenu3;
    int nMenu4;
    int nMenu5;
    int nMenu6;
    int nMenu7;
    public int scrollCurrent;
    private boolean isTicket = false;
    MenuPopup m_pPopup;
    

	/**
	 * 속성설명
	 * @param type 클러스터값
	 * @param index 아이템의 인덱스값, 속성클러스터인 경우 인챈트번호
	 * @param num 선택한 아이템이 놓여진 칸번호
	 */
    boolean Popup_ProcWearUseInItem(int type, int index, int num)
    {
        // The return value is true only when the map 102..111 message below handles a type 11
        // item. Every other path returns false.
        boolean bOk = false;
        // A slot number of zero or less is rejected. A hero whose nClass is 0 cannot open types 4
        // and 5 here.
        if(num <= 0 || cGame.s_hero.nClass == 0 && (type == 5 || type == 4))
            return bOk;
        
        if(type <= 3)
        {
            nMenu2 = 5;
            nMenu7 = 0;
            // The cursor is saved before the screen changes so the inventory can restore it later.
            Menu_backupCursor();
            resetScroll();
            isDrawEasyButton = false;
            TSystem.setCurScreen(10);
        } else
        if(type <= 5)
        {	//일반아이템(해당칸을 클릭하여 나타난 팝업으로 선택한 경우)
            if(type == 4 && index >= 0 && index <= 29)
            {	//키클러스터가 4이고 아이템인덱스가 0~29번 사이면 사용하기 설명을 띄우지 않고 바로 쓸수 있어야 한다.
                nMenu2 = 5;
                nMenu7 = 0;
                Menu_backupCursor();
                resetScroll();
                isDrawEasyButton = true;
                TSystem.setCurScreen(54);
                nMenu4 = 0;
                // This makes the class zero-based, so nClass 3 gives nMenu5 = 2. Class 0 stays at
                // 0.
                nMenu5 = cGame.s_hero.nClass != 0 ? cGame.s_hero.nClass - 1 : 0;
                nMenu6 = 0;
                // Hotkey entry 15 records the pending item (type, key13, slot). Only the low 8
                // bits of type are kept.
                Status.m_pHotKey[15].m_nType = type & 0xff;
                Status.m_pHotKey[15].m_nIndex = key13;
                Status.m_pHotKey[15].m_nNum = nMenu3;
                // Icon slot 40 takes the selected item's icon. Icons are kept per page of 24, so
                // slot 30 uses icon 6.
                Item.m_pImgIcon[40] = Item.m_pImgIcon[nMenu3 % 24];
            } else
            if(type == 4 && index >= 30 && index <= 33)
            {
            	if(index == 33)//영웅의 표 상자
            		isTicket = true;
            	else
            		isTicket = false;
                nMenu2 = 5;
                nMenu7 = 0;
                Menu_backupCursor();
                resetScroll();
                isDrawEasyButton = false;
                TSystem.setCurScreen(10);
            } else
            if(type == 4 && index >= 34 && index <= 41){
                nMenu2 = 5;
                nMenu7 = 0;
                Menu_backupCursor();
                resetScroll();
                isDrawEasyButton = false;
                TSystem.setCurScreen(10);
            } else if(type == 4 && index == 41) {
                nMenu2 = 5;
                nMenu7 = 0;
                Menu_backupCursor();
                resetScroll();
                isDrawEasyButton = false;
                TSystem.setCurScreen(10);
                nMenu5 = 0;
                nMenu6 = 0;
                Status.m_pHotKey[15].m_nType = type & 0xff;
                Status.m_pHotKey[15].m_nIndex = key13;
                Status.m_pHotKey[15].m_nNum = nMenu3;
                // The item is already saved in hotkey 15 at this point. The inventory position is
                // then reset to the first page before the icons are redrawn.
                key13 = 0;
                nMenu3 = 0;
                Menu_backupCursor();
                Menu_setCursor(m_pPopup.pMainMenu[2][6]);
                Popup_IconChange(key13, nMenu3);
            }  else
            if(type == 4)
            {
                if(index == 45)
                {
                    nMenu2 = 211;
                    nMenu7 = 0;
                    nMenu5 = 0;
                    Menu_backupCursor();
                } else
                if(index == 43)
                {
                    nMenu2 = 5;
                    nMenu7 = 0;
                    Menu_backupCursor();
                    resetScroll();
                    isDrawEasyButton = false;
                    TSystem.setCurScreen(10);
                } else
                if(index == 42)
                {
                    nMenu2 = 5;
                    nMenu7 = 0;
                    Menu_backupCursor();
                    resetScroll();
                    isDrawEasyButton = false;
                    TSystem.setCurScreen(10);
                }
            } else
            {
                // The index parameter is replaced by the index of the item stored at
                // [key13][nMenu3].
                index = Status.m_pItem[key13][nMenu3].m_nIndex;
                if(type == 4 && (index == 43 || index == 46))
                {
                    SoundPlayer.Sound_setNextSound(21);
                } else
                if(cGame.s_hero.nClass != 0)
                {
                    nMenu2 = 5;
                    nMenu7 = 0;
                    Menu_backupCursor();
                    resetScroll();
                    isDrawEasyButton = true;
                    TSystem.setCurScreen(54);
                    nMenu4 = 0;
                    nMenu5 = cGame.s_hero.nClass != 0 ? cGame.s_hero.nClass - 1 : 0;
                    nMenu6 = 0;
                    Status.m_pHotKey[15].m_nType = type & 0xff;
                    Status.m_pHotKey[15].m_nIndex = key13;
                    Status.m_pHotKey[15].m_nNum = nMenu3;
                    Item.m_pImgIcon[40] = Item.m_pImgIcon[nMenu3 % 24];
                }
            }
        } else
        if(type == 11)
        {
            // On maps 102..111 a type 11 item only shows message 127 and reports success.
            if(cGame.nMapCurr >= 102 && cGame.nMapCurr <= 111)
            {
                cGame.Layer_setPopupMessage(127, false);
                bOk = true;
            } else
            {
                if(index >= 21)
                {
                    // The chosen item is copied into enchant slot 0. m_nPrt keeps its inventory
                    // slot number.
                    Util.memcpyCItemToCItem(Status.m_pEnchant[0], Status.m_pItem[key13][nMenu3]);
                    Status.m_pEnchant[0].m_nPrt = nMenu3;
                    nMenu2 = 3;
                    nMenu5 = 0;
                    nMenu4 = 0;
                    nMenu6 = 1;
                    Menu_backupCursor();
                    // Cursor 56 + nMenu6, which is 57 here.
                    Menu_setCursor(nMenu6 + 56);
                    // Setting index to -1 makes the 0..11 check below fail. The index < 0 block
                    // then clears enchant slots 1 to 3.
                    index = -1;
                    TSystem.setCurScreen(44);
                } else
                if(index >= 12)
                {
                    Util.memcpyCItemToCItem(Status.m_pEnchant[0], Status.m_pItem[key13][nMenu3]);
                    Status.m_pEnchant[0].m_nPrt = nMenu3;
                    nMenu2 = 2;
                    nMenu5 = 0;
                    nMenu6 = 0;
                    nMenu4 = 1;
                    Menu_backupCursor();
                    // Cursor 52 + nMenu4, which is 53 here.
                    Menu_setCursor(nMenu4 + 52);
                    // Same as above: -1 skips the 0..11 branch and runs the enchant slot reset.
                    index = -1;
                    TSystem.setCurScreen(47);
                }
                // Only a type 11 item with an index from 0 to 11 still matches here, so it gets
                // the plain description screen.
                if(index >= 0 && index < 12)
                {
                    nMenu2 = 5;
                    nMenu7 = 0;
                    Menu_backupCursor();
                    resetScroll();
                    isDrawEasyButton = false;
                    TSystem.setCurScreen(10);
                }
                if(index < 0)
                {
                    Status.m_pEnchant[1].init();
                    Status.m_pEnchant[2].init();
                    Status.m_pEnchant[3].init();
                    Item.m_pImgIcon[40] = Item.m_pImgIcon[nMenu3 % 24];
                    if(Item.m_pImgIcon[41] != null)
                        Item.m_pImgIcon[41] = null;
                    if(Item.m_pImgIcon[42] != null)
                        Item.m_pImgIcon[42] = null;
                    if(Item.m_pImgIcon[43] != null)
                        Item.m_pImgIcon[43] = null;
                }
            }
        }
        return bOk;
    }

    /**
     * This method carries out the chosen action. It equips gear, uses potions or food, or enters
     * the hotkey and enchant screens. It returns true when a message or a state switch has taken
     * over.
     */
    boolean Popup_NewProcWearUse(int type, int index, int num)
    {
        boolean bOk = false;
        if(num <= 0 || cGame.s_hero.nClass == 0 && (type == 5 || type == 4))
            return bOk;
        
        if(type <= 3)  //장비
        {
            Item.Item_Wear(0, type, key13, nMenu3);
            nMenu2 = 0;
            nMenu7 = 0;
            nMenu5 = 0;
            Menu_restoreCursor();
            TSystem.setCurScreen(9);
            // Both the scroll position and the icon page come back from before the popup. For
            // example, scroll 2 redraws from slot 48.
            scrollCurrent = getPreviousScroll();
            Popup_IconChange(key13, scrollCurrent * 24);
        }
        else if(type <= 5)   //일반
        {
            if(type == 4 && index >= 34 && index <= 40)
            {
            	Item.Item_usePortion(key13, nMenu3);
			    bRefresh = true;
	            isDrawEasyButton = false;
            }
            else if(type == 4 && index == 41){
                nMenu5 = 0;
                nMenu6 = 0;
                nMenu4 = 200;
                Status.m_pHotKey[15].m_nType = type & 0xff;
                Status.m_pHotKey[15].m_nIndex = key13;
                Status.m_pHotKey[15].m_nNum = nMenu3;
                key13 = 0;
                nMenu3 = 0;
                Menu_backupCursor();
                Menu_setCursor(m_pPopup.pMainMenu[2][6]);
                Popup_IconChange(key13, nMenu3);
            }
            else if(type == 4 && index == 45)
            {
                nMenu2 = 211;
                nMenu7 = 0;
                nMenu5 = 0;
                Menu_backupCursor();
            }
            else if(TSystem.IsKeyRelease(1048608)){
            	if(type == 4)
            	{
	            	if(type != 4 || index != 43)
	            	{
	                    // While a quest timer is running, items 31 and 32 are refused with message
	                    // 121. The return happens before the item is consumed.
	                    if(cGame.pQuestTimer != null && type == 4 && (index == 31 || index == 32))
	                    {
	                        SoundPlayer.Sound_setNextSound(21);
	                        cGame.Layer_setPopupMessage(121, false);
	                        return true;
	                    }
	                    
	            		Item.Item_usePortion(key13, nMenu3);
	            		
	                    // Outside maps 102..111, using item 31 or 32 closes the popup and switches
	                    // to state 6. The early return skips the menu reset below.
	                    if(type == 4 && (index == 31 || index == 32))
	                    {
	                        if(cGame.nMapCurr < 102 || cGame.nMapCurr > 111)
	                        {
	                            cGame.bPopup = false;
	                            cGame.switchState(6);
	                            return true;
	                        }
	                    }
	            	}
            	}
            	else if(type == 5)
            	{
            		Item.Item_useFood(key13, nMenu3);
            	}
                // A type 4 item with index 30 or more keeps the current screen. All other cases go
                // back to the inventory screen 9.
                if(type != 4 || index < 30){
                    nMenu2 = 0;
                    nMenu7 = 0;
                    nMenu5 = 0;
                    Menu_restoreCursor();
                    scrollCurrent = getPreviousScroll();
                    TSystem.setCurScreen(9);
                }
                bRefresh = true;
            } else
            {
                index = Status.m_pItem[key13][nMenu3].m_nIndex;
                if(type == 4 && (index == 43 || index == 46))
                    SoundPlayer.Sound_setNextSound(21);
                else
                if(cGame.s_hero.nClass != 0)
                {
                    nMenu2 = 4;
                    nMenu4 = 0;
                    nMenu5 = cGame.s_hero.nClass != 0 ? cGame.s_hero.nClass - 1 : 0;
                    nMenu6 = 0;
                    Menu_backupCursor();
                    // The cursor is placed at 59 plus the zero-based class.
                    Menu_setCursor(nMenu5 + 59);
                    Status.m_pHotKey[15].m_nType = type & 0xff;
                    Status.m_pHotKey[15].m_nIndex = key13;
                    Status.m_pHotKey[15].m_nNum = nMenu3;
                    Item.m_pImgIcon[40] = Item.m_pImgIcon[nMenu3 % 24];
                }
            }
        } else
        if(type == 11)
        {
            if(cGame.nMapCurr >= 102 && cGame.nMapCurr <= 111)
            {
                cGame.Layer_setPopupMessage(127, false);
                bOk = true;
            } else
            {
                if(index >= 21)
                {
                    Util.memcpyCItemToCItem(Status.m_pEnchant[0], Status.m_pItem[key13][nMenu3]);
                    Status.m_pEnchant[0].m_nPrt = nMenu3;
                    nMenu2 = 3;
                    nMenu5 = 0;
                    nMenu4 = 0;
                    nMenu6 = 1;
                    Menu_backupCursor();
                    Menu_setCursor(nMenu6 + 56);
                    index = -1;
                    TSystem.setCurScreen(44);
                } else
                if(index >= 12)
                {
                    Util.memcpyCItemToCItem(Status.m_pEnchant[0], Status.m_pItem[key13][nMenu3]);
                    Status.m_pEnchant[0].m_nPrt = nMenu3;
                    nMenu2 = 2;
                    nMenu5 = 0;
                    nMenu6 = 0;
                    nMenu4 = 1;
                    Menu_backupCursor();
                    Menu_setCursor(nMenu4 + 52);
                    index = -1;
                    TSystem.setCurScreen(47);
                }
                if(index < 0)
                {
                    Status.m_pEnchant[1].init();
                    Status.m_pEnchant[2].init();
                    Status.m_pEnchant[3].init();
                    Item.m_pImgIcon[40] = Item.m_pImgIcon[nMenu3 % 24];
                    if(Item.m_pImgIcon[41] != null)
                        Item.m_pImgIcon[41] = null;
                    if(Item.m_pImgIcon[42] != null)
                        Item.m_pImgIcon[42] = null;
                    if(Item.m_pImgIcon[43] != null)
                        Item.m_pImgIcon[43] = null;
                }
            }
        }
        return bOk;
    }
}
