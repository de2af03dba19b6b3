package com.belromex.game.latale.small;

/**
 * Shop and storage popup for the Menu screen. Input and drawing both branch on nMenu2: 1 is the
 * list, 2 is buying, 4 is a result message, 5 is storage detail and 6 is not enough money.
 */
public class Menu implements IDef, ILayer, IGameState, IHero, ISound,
		IScript, INet, IRms, StringID, IASprite, IAnimationID, IKey, IMenu {

	/**
	 * Anchor flags passed to the draw calls below.
	 */
	private static int
		NONE	= 0,
		HCENTER	= 1;

	boolean		bRefresh;
	int			key13;
	int			nMenu1;
	int			nMenu2;
	int			nMenu3;
	int			nMenu4;
	int			nMenu5;
	int			nMenu6;
	int			nMenu7;
	public int	scrollCurrent;
	String[]	m_pStr;
	ASprite		m_pSprMain;
	int			m_pPal;
	MenuPopup	m_pPopup;
	int			nScroll;

	class MenuPopup {
		int		nMainMenu;
		int		nCursor;
		int		nPopup;
		int		nMainCfg;
		int[]	pPopup;
		int[][]	pCursor;
		int[][]	pMainMenu;
	}
	
	/**
	 * Handles touch input for the current nMenu2 state. It returns true only when key 7 is
	 * released in the list state, which closes the popup.
	 */
	boolean Popup_NewProcBuying(int nKey) {
		boolean		bExit	= false;
		boolean		bHitSelectKey = false;
		int key = 0;
		if(nMenu2 == 1) {
			if(TSystem.IsTouchKeyRelease(7)) {
				// nMenu6 records which script was open (1 for 51, 2 for 53) before nScriptCode is
				// overwritten with 20 below.
				if (cGame.nScriptCode == 51){
					nMenu6 = 1;
				}
				else if (cGame.nScriptCode == 53){
					nMenu6 = 2;
				}
				cGame.nScriptCode = 20;
				bExit 				= true;
				nScroll				= 0;
				bRefresh		= true;
				nMenu1				= 0;
				TSystem.setCurScreen(5);
			}
			// touch keys 20..43 are the 24 visible item slots
			else 
			if(TSystem.IsTouchKeyRelease(20))
			{
				key = (0);
				bHitSelectKey = true;
			}
			else 
				if(TSystem.IsTouchKeyRelease(21))
				{
					key = (1);
					bHitSelectKey = true;
				}
			else if(TSystem.IsTouchKeyRelease(22))
			{
				key = (2);
				bHitSelectKey =true;
			}
			else if(TSystem.IsTouchKeyRelease(23))
			{
				key = (3);
				bHitSelectKey =true;
			}
			else if(TSystem.IsTouchKeyRelease(24))
			{
				key = (4);
				bHitSelectKey = true;
			}
			else if(TSystem.IsTouchKeyRelease(25))
			{
				key = (5);
				bHitSelectKey = true;
			}
			else if(TSystem.IsTouchKeyRelease(26))
			{
				key = (6);
				bHitSelectKey = true;
			}
			else if(TSystem.IsTouchKeyRelease(27))
			{
				key = (7);
				bHitSelectKey = true;
			}
			else if(TSystem.IsTouchKeyRelease(28))
			{
				key = (8);
				bHitSelectKey = true;
			}
			else if(TSystem.IsTouchKeyRelease(29))
			{
				key = (9);
				bHitSelectKey = true;
			}
			else if(TSystem.IsTouchKeyRelease(30))
			{
				key = (10);
				bHitSelectKey = true;
			}
			else if(TSystem.IsTouchKeyRelease(31))
			{
				key = (11);
				bHitSelectKey = true;
			}
			else if(TSystem.IsTouchKeyRelease(32))
			{
				key = (12);
				bHitSelectKey = true;
			}
			else if(TSystem.IsTouchKeyRelease(33))
			{
				key = (13);
				bHitSelectKey = true;
			}
			else if(TSystem.IsTouchKeyRelease(34))
			{
				key = (14);
				bHitSelectKey = true;
			}
			else if(TSystem.IsTouchKeyRelease(35))
			{
				key = (15);
				bHitSelectKey = true;
			}
			else if(TSystem.IsTouchKeyRelease(36))
			{
				key = (16);
				bHitSelectKey = true;
			}
			else if(TSystem.IsTouchKeyRelease(37))
			{
				key = (17);
				bHitSelectKey = true;
			}
			else if(TSystem.IsTouchKeyRelease(38))
			{
				key = (18);
				bHitSelectKey = true;
			}
			else if(TSystem.IsTouchKeyRelease(39))
			{
				key = (19);
				bHitSelectKey = true;
			}
			else if(TSystem.IsTouchKeyRelease(40))
			{
				key = (20);
				bHitSelectKey = true;
			}
			else if(TSystem.IsTouchKeyRelease(41))
			{
				key = (21);
				bHitSelectKey = true;
			}
			else if(TSystem.IsTouchKeyRelease(42))
			{
				key = (22);
				bHitSelectKey = true;
			}
			else if(TSystem.IsTouchKeyRelease(43))
			{
				key = (23);
				bHitSelectKey = true;
			}
			if(TSystem.IsTouchKeyRelease(141)) {
				scrollCurrent++;
				if (scrollCurrent > 1)
					scrollCurrent = 1;
				// scrollCurrent is clamped to 0..1, so there are two pages of 24 slots each. Page
				// 1 starts at item 24.
				Popup_IconChange(key13, scrollCurrent*(3*8));
				
			} else if(TSystem.IsTouchKeyRelease(140)) {
				scrollCurrent--;
				if (scrollCurrent < 0)
					scrollCurrent = 0;
				Popup_IconChange(key13, scrollCurrent*(3*8));
				
			} 
			if (bHitSelectKey) {
				// Turns the slot on screen into an absolute item index. For example, slot 5 on
				// page 1 gives 5 + 1*24 = 29.
				nMenu3 = key + scrollCurrent*(3*8);
			}
			if (bHitSelectKey)
				if (cGame.nScriptCode == 51) {
					// Slots past the NPC's item count are ignored.
					if (cGame.pNPC[cGame.nScript].m_nItem > nMenu3) {
					        nMenu7 = 0;					// last cursor position
							nMenu2				= 2;		// switch state
							nMenu6				= 1;		// number to buy
							
							// Item_isGetItem returns three values: key13, nMenu4 and nMenu5. An
							// nMenu5 of 0 means nothing can be bought, and screen 60 is shown.
							int[]  getTemp=cGame.pNPC[cGame.nScript].m_pItem[nMenu3].Item_isGetItem(key13, nMenu4, nMenu5);
							key13 =   getTemp[0];
							nMenu4 = getTemp[1];
							nMenu5 = getTemp[2];
							if ( nMenu5  == 0 ) {
								nMenu6			= 0;//buy failed
								TSystem.setCurScreen(60);
							}
							else
								TSystem.setCurScreen(40);
							resetScroll();
					}
				}
				else if (cGame.nScriptCode == 53) {
					
					// Storage entries are taken only from saved bag 0.
					if (Status.m_pSaveItem[0][nMenu3].m_nNum > 0) {
						nMenu2				= 5;		// switch state
						nMenu7 = 0;					// last cursor position
						resetScroll();
						TSystem.setCurScreen(37);
					}
				}
		}
		else if(nMenu2 == 2) {						// buying
			int	ItemType	= cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nType;
			int	ItemIndex	= cGame.pNPC[cGame.nScript].m_pItem[nMenu3].m_nIndex;
			
			// A nonzero nScroll means the info text has a second page. nMenu7 follows the page
			// shown.
			if ( nScroll != 0 ) {
				if(TSystem.IsTouchKeyRelease(141)) {
					
					scrollCurrent++;
					if (scrollCurrent > 1)
						scrollCurrent = 1;
				} else if(TSystem.IsTouchKeyRelease(140)) {
					
					scrollCurrent--;
					if (scrollCurrent < 0)
						scrollCurrent = 0;
				} 
				nMenu7 = scrollCurrent;
			}
			
			if(TSystem.IsTouchKeyRelease(7)) {
				key13 			 = 0;
				nMenu6			 = 0;
				nScroll			 = 0;
				nMenu2			 = 1;
				bRefresh		 = true;
				
				// Restores the list page that was open before this state, then reloads its icons.
				scrollCurrent = getPreviousScroll();
				Popup_IconChange(key13, scrollCurrent*(3*8));
				
				TSystem.setCurScreen(52);
			} else if(TSystem.IsTouchKeyRelease(132)) {	
				// The quantity wraps around. Going down from 1 gives nMenu5, and going up past
				// nMenu5 gives 1, or 0 when nMenu5 is 0.
				if (--nMenu6 < 1) {
					nMenu6 = nMenu5;
				}
			} else if(TSystem.IsTouchKeyRelease(131)) {
				if (++nMenu6 > nMenu5) {
                    if(nMenu5 == 0) nMenu6 = 0; 
                    else nMenu6 = 1;
				}
			} else if(TSystem.IsTouchKeyRelease(130)) {										//  trade
				
		      	// The total cost is nMenu6 times the unit price. For example, 3 at 150 costs 450.
		      	// Money is taken only when key13 < 3 and nMenu5 > 0.
		      	if (Status.m_nEly >= nMenu6 * getItemPrice(ItemType, ItemIndex)) {
                    if(key13 < 3 && nMenu5 > 0) {                  //  not full 
						Status.m_nEly	-= nMenu6 * getItemPrice(ItemType, ItemIndex);
						nMenu2			= 1;
						bRefresh		= true;
						
						// In bags other than 0, the bought amount is added to the stack already
						// there. For example, 4 held + 3 bought sets m_nNum to 7.
						if (key13 != 0 && Status.m_pItem[key13][nMenu4].m_nNum > 0) {
							nMenu6 += Status.m_pItem[key13][nMenu4].m_nNum;
						}
							
						{
							Item pItem	= Status.m_pItem[key13][nMenu4];
							pItem.m_nType				= ItemType;
							pItem.m_nIndex				= ItemIndex;
							pItem.m_nNum				= nMenu6;
							pItem.m_nPrt				= 0;
							
		                	Status.m_pItemEquip[nMenu4].m_nEndure		= 1000;
						}
						key13 			 = 0;
						scrollCurrent = getPreviousScroll();
						Popup_IconChange(key13, scrollCurrent*(3*8));
						TSystem.setCurScreen(52);
						SoundPlayer.Sound_setNextSound(8);
                    }
                }
				else {
					nMenu2			= 6;
					SoundPlayer.Sound_setNextSound(21);
					TSystem.setCurScreen(41);					// Don't have enough money
				}
			}
		}
		else if(nMenu2 == 4) {
			if (TSystem.IsTouchKeyRelease(103)) {
				// nMenu3 == 128 is the money entry. With nMenu6 == 1 and nMenu5 > 0, nMenu5 moves
				// from saved ely to carried ely, and nMenu6 = 3 selects the confirmation text.
				if ((nMenu3 == 128)) {
					if (nMenu6 == 1 && nMenu5 > 0) {
						nMenu6 = 3;
						Status.m_nEly	+= nMenu5;
						Status.m_nSaveEly -= nMenu5;
					}
					else {
						nMenu2		= 1;
						nMenu5		= nMenu6 = nMenu4 = 0;
					}
				}
				else {
					nMenu2		= 1;
					nMenu5		= nMenu6 = nMenu4 = 0;
					TSystem.setCurScreen(36);
				}
			}
		}
		else if(nMenu2 == 5) {
			if(TSystem.IsTouchKeyRelease(141)) {
				// nMenu7 wraps between 0 and nScroll in both directions.
				if (++nMenu7 > nScroll) {
					nMenu7 = 0;
				}
			} else if(TSystem.IsTouchKeyRelease(140)) {
				if (--nMenu7 < 0) {
					nMenu7 = nScroll;
				}
			}
			
			if(TSystem.IsTouchKeyRelease(7)) {
				nMenu6				= 0;
				nScroll				= 0;
				nMenu2				= 1;
				bRefresh		= true;
				TSystem.setCurScreen(36);
			} else if(TSystem.IsTouchKeyRelease(45)) {
				if (cGame.nScriptCode == 53) {
					if (nMenu3 == 128) {
						nMenu2		= 4;
						nMenu5		= 0;
						nMenu6		= 1;
					}
					else if (Status.m_pSaveItem[0][nMenu3].m_nNum > 0) {
						Item pItem	= Status.m_pSaveItem[0][nMenu3];
						// Types below 4 take one whole free slot in bag 0. i reaching 48 means no
						// empty slot was found.
						if (pItem.m_nType < 4) {
							int		i;
							for (i = 0; i < 48; ++i) {
								if (Status.m_pItem[0][i].m_nNum == 0) {
									Util.memcpyCItemToCItem(Status.m_pItem[0][i], Status.m_pSaveItem[0][nMenu3] );
									Util.memcpyItemEquipToItemEquip(Status.m_pItemEquip[i], Status.m_pSaveItemStat[nMenu3]);
									break;
								}
							}
							nMenu2		= 4;
							if (i == 48)
								nMenu6	= 0;				// full
							else {
								nMenu6	= 2;
								Item.Item_sortItemSave(key13, nMenu3);
								TSystem.setCurScreen(38);
							}
						}
						else {
							int		nToBagType, nNum = 0, i;
							// Types 4..7 go to bag 1, and types from 8 up go to bag 2.
							if (pItem.m_nType < 8)
								nToBagType	= 1;
							else
								nToBagType	= 2;
							for (i = 0; i < 48; ++i) {
								// The loop stops at the first stack with the same type and index,
								// or at the first empty slot, whichever comes first.
								if( ( Status.m_pItem[nToBagType][i].m_nType == pItem.m_nType ) && ( Status.m_pItem[nToBagType][i].m_nIndex == pItem.m_nIndex)){
									// a full stack counts as no room
									if(Status.m_pItem[nToBagType][i].m_nNum == 250){
										// Forcing i to 48 makes the code after the loop treat this
										// as "full".
										i = 48;
									}else{
										nNum	= Status.m_pItem[nToBagType][i].m_nNum + pItem.m_nNum;
										// Stacks are capped at 250. For example, 200 + 80 leaves
										// the stack at 250.
										if (nNum > 250) {
											Status.m_pItem[nToBagType][i].m_nNum = 250;
											pItem.m_nNum -= nNum - 250;
										}
										else
											Status.m_pItem[nToBagType][i].m_nNum += pItem.m_nNum;
									}
									break;
								}
								else if (Status.m_pItem[nToBagType][i].m_nNum == 0)
									break;
							}
							nMenu2		= 4;
							if (i == 48)
								nMenu6	= 0;
							else if (i < 48) {
								// nNum stays 0 only when an empty slot was found, so the whole
								// item is copied into that slot.
								if (nNum == 0) {
									Util.memcpyCItemToCItem(Status.m_pItem[nToBagType][i], Status.m_pSaveItem[0][nMenu3] );
									nMenu6	= 2;
									Item.Item_sortItemSave(key13, nMenu3);
									Status.Status_checkQuestItem(nToBagType, i, 0);
									TSystem.setCurScreen(38);
								}
								else if (nNum <= 250) {
									nMenu6	= 2;
									Item.Item_sortItemSave(key13, nMenu3);
									Status.Status_checkQuestItem(nToBagType, i, 0);
									TSystem.setCurScreen(38);
								}
							}
						}
					}
				}
			}
		}
		else if(nMenu2 == 6) {
			if (TSystem.IsTouchKeyRelease(103)) {
				nMenu2		= 2;
				TSystem.setCurScreen(40);
			}
		}
		return(bExit);
	}
	
	/**
	 * Draws the popup for the current nMenu2 state. key13 picks the bag tab, and nMenu3 is the
	 * selected item.
	 */
	void Popup_NewDrawSelling() {
		int		i;
		int	ItemType;
		int	ItemIndex;
		
			MenuPopup	pPopup = m_pPopup;
			ASprite		pSpr = m_pSprMain;
			int		pPal = m_pPal;
			
			int x = cGame.SCREEN_WIDTH_HALF;
			int y = cGame.SCREEN_HEIGHT_HALF;
			
			cGame.s_Sprite[105].draw(cGame.s_g, x, y, (byte) 0);
			// The tab highlight is placed by bag: key13 0, 1 and 2 map to x offsets -271, -132 and
			// +6.
			if ( key13 == 0 ) {
				cGame.s_Sprite[61].draw(cGame.s_g, x-271, y-116, (byte) 0);
			} else if ( key13 == 1 ) {
				cGame.s_Sprite[61].draw(cGame.s_g, x-132, y-116, (byte) 0);
			}else if ( key13 == 2 ) {
				cGame.s_Sprite[61].draw(cGame.s_g, x+6, y-116, (byte) 0);
			}
			
			if ( cGame.nScriptCode == 52 && nMenu3 == 128 ) {
				cGame.Sprite_drawSprite(pSpr, pPal, 60 + 10, 0, x, y);
			}
			
			if ( Status.m_pItem[key13][nMenu3].m_nType == 4 && Status.m_pItem[key13][nMenu3].m_nIndex == 46 || cGame.nScriptCode == 50 ) {
				
			}
			
			cGame.s_Sprite[136].draw(cGame.s_g, x+184, y-42, (byte) 0);
			cGame.s_Sprite[137].draw(cGame.s_g, x+184, y+39, (byte) 0);
			
			//TIMES BUY
			drawNewNumber(x+230,y-98, scrollCurrent == 0? 1:2,1);			
			cGame.s_Sprite[50].draw(cGame.s_g, x+230+20,y-98, (byte) 0);
			drawNewNumber(x+230+20+20,y-98, 2,0);
			
			if (nMenu2 == 1) {
				cGame.s_Sprite[164].draw(cGame.s_g, x+10, y+147, (byte) 0);
				drawNewNumber(x+215, y+154, Status.m_nEly, 1);	
				
				int tx = x - 266;
				int ty = y - 76;
				
				// Icons are laid out in 6 columns on a 76 x 57 pixel grid. For example, icon 7 is
				// at (tx+76, ty+57).
				for (i = 0; i < Item.m_nIcon; ++i) {
					int ix  = tx + i%6*76;
					int iy  = ty + i/6*57;
					
					cGame.s_Sprite[127].draw(cGame.s_g, ix-5, iy-5, (byte) 0);
					if (Item.m_nItemNum[i] > 0) {
						// m_pImgIcon[24] is drawn as the slot background under each icon.
						cGame.drawRegion(Item.m_pImgIcon[24], ix-4, iy-4, 53, 53, 0, 0, NONE );
						cGame.drawImage(Item.m_pImgIcon[i], ix-4, iy-4, NONE );
						
						// Counts are shown only for bags other than 0, where items stack.
						if (key13 != 0)
							drawNumberMini(ix+12, iy+10, Item.m_nItemNum[i], 0);
					}
				}
				
			}
			else if (nMenu2 == 2) {
				//----------------------Draw BG----------------------------
				

				cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, -1324873720);
				
				cGame.s_Sprite[108].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF, (byte) 0);
				
				if ( key13 == 0 ) {
					cGame.fillRect(x+13, y-108, 190, 38, -1065340);
				}
				
				//--------------------Draw Items---------------------------
				cGame.s_Sprite[164].draw(cGame.s_g, x-86, y+105, (byte) 0);
				drawNewNumber(x-11, y+107, Status.m_nEly, 0);
				
				if (nScroll != 0 ) {
					cGame.s_Sprite[136].draw(cGame.s_g, x+243, y-44, (byte) 0 );
					cGame.s_Sprite[137].draw(cGame.s_g, x+243, y+40, (byte) 0 );
					
					drawNewNumber(x+189,y+28, scrollCurrent == 0? 1:2,1);			
					cGame.s_Sprite[50].draw(cGame.s_g, x+189+16,y+28, (byte) 0);
					drawNewNumber(x+189+16+16,y+28, 2,0);
				} 
				
				drawNewNumber(x+107,y-100, nMenu6,2);
				
				ItemType	= Status.m_pItem[key13][nMenu3].m_nType;
				ItemIndex	= Status.m_pItem[key13][nMenu3].m_nIndex;
				
				// Type 11 with index above 11 uses a fixed 1000. Every other item shows price/5,
				// so an item priced 150 shows 30 each.
				if ( ItemType == 11 && ItemIndex > 11 ) {
					drawNewNumber(x+188,y-29, nMenu6*1000,1);
					drawNewNumber(x-79,y-43, 1000,1);
				}else {
					drawNewNumber(x+188,y-29, nMenu6*(getItemPrice(ItemType, ItemIndex)/5),1);
					drawNewNumber(x-79,y-43, getItemPrice(ItemType, ItemIndex)/5,1);
				}
				
				// nMenu3%24 turns the absolute index into the icon slot on the loaded page. For
				// example, 29 becomes 5.
				cGame.drawScale( Item.m_pImgIcon[nMenu3%24], x-170, y-184, NONE, 2.0F);
				drawNumberMini(x-87, y-93, Item.m_nItemNum[nMenu3%24], 0);
				cGame.s_g.setColor(0,0,0);
				cGame.m_pStrTemp = cGame.getString(-1, null, ItemIndex, ItemType);
				drawString(cGame.m_pStrTemp, x-33, y-166, NONE);
				
				drawItemInfo(x-184, y+8, 360, 82);
				
				cGame.s_Sprite[56].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF - 220, cGame.SCREEN_HEIGHT_HALF + 142, (byte) 0);
				cGame.s_Sprite[59].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF + 121, cGame.SCREEN_HEIGHT_HALF + 142, (byte) 0);
				
			}
			else if (nMenu2 == 4) {
				cGame.Sprite_drawSprite(pSpr, pPal, key13+10, 0, x, y);
				
				drawNumber(x+34, y+47, Status.m_nEly, 1);
				
				int tx = pPopup.pCursor[2][0] + x + 2;
				int ty = pPopup.pCursor[2][1] + y + 2;
				
				for (i = 0; i < Item.m_nIcon; ++i) {
					if (Item.m_nItemNum[i] > 0) {
						// This state uses a smaller grid of 24 x 23 pixels, starting at cursor box
						// 2.
						int ix  = tx + i%6*24;
						int iy  = ty + i/6*23;
						cGame.drawImage(Item.m_pImgIcon[i], ix, iy, NONE);
						if (key13 != 0)
							drawNumberMini(ix+12, iy+12, Item.m_nItemNum[i], 0);
					}
				}
				
				cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, -1324873720);
				
				cGame.s_Sprite[60].draw(cGame.s_g, x, y, (byte) 0);
				cGame.s_Sprite[81].draw(cGame.s_g, x + 70, y + 20, (byte) 0);
                int strIndex = 0;
                
                cGame.s_Sprite[81].update();
				if (nMenu6 == 0) {
                    strIndex = 174;
                    drawString(m_pStr[strIndex], x, y-22, HCENTER);
				}
				else if (nMenu6 == 1) {
                    strIndex = 176;
                    drawString(m_pStr[strIndex], x, y-28, HCENTER);
					cGame.Sprite_drawSprite(pSpr, pPal, 67, 0, x, y-2);
					drawNumber(x+44, y-13, nMenu5, 1);
					
				    // nMenu4 switches between 0 and 1 on each frame, alternating the sprite frame
				    // drawn next.
				    nMenu4 = ( nMenu4 + 1 ) & 1;
					cGame.Sprite_drawSprite(pSpr, pPal, 67-1, nMenu4, x+50, y-3);
				}
				else if (nMenu6 == 2) {
                    strIndex = 178;
                    drawString(m_pStr[strIndex], x, y-20, HCENTER);
                }
				else if (nMenu6 == 3) {
                    strIndex = 181;
                    drawString(m_pStr[strIndex], x, y-20, HCENTER);
                }
			}
			else if (nMenu2 == 5) {
				cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, -1324873720);
				
				cGame.s_Sprite[58].draw(cGame.s_g, x, y, (byte) 0);
				
					cGame.s_Sprite[52].draw(cGame.s_g, x-241, y+146, (byte) 0);
					cGame.s_Sprite[59].draw(cGame.s_g, x+136, y+146, (byte) 0);
				Popup_drawNewInfoBoxTxt(x-230, y-106);
				
				// The page indicator and arrows appear only when the info text has a second page.
				if (nScroll != 0 ) {
					drawNewNumber(x+243,y-105, scrollCurrent == 0? 1:2,1);			
					cGame.s_Sprite[50].draw(cGame.s_g, x+243+20,y-105, (byte) 0);
					drawNewNumber(x+243+20+20,y-105, 2,0);
					
					cGame.s_Sprite[136].draw(cGame.s_g, x+320, y-44, (byte) 0 );
					cGame.s_Sprite[137].draw(cGame.s_g, x+320, y+40, (byte) 0 );
					
				} 
				
			}
	}
}
