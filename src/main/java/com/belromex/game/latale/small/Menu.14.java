package com.belromex.game.latale.small;

// This file is an excerpt of the class Menu. It holds the number-drawing helpers, the skill bar drawing,
// and the key handling for the item popup, including selling.
// Members used here but declared elsewhere in the class:
//   void Popup_IconChange(int key13, int nMenu3);
//   int getItemPrice(int nType, int nIndex);
//   static void Popup_drawCoolTime(int x, int y, int nKey13, int nIndex, boolean isSkill);
public class Menu implements IDef, ILayer, IGameState, IHero, ISound
        , IScript, INet, IRms, StringID, IASprite, IAnimationID, IKey, IMenu {
	
	boolean bRefresh;

	int key13;
	int nMenu1,nMenu2,nMenu3;
	int nMenu4,nMenu5,nMenu6,nMenu7;

	int nScroll;

	public static void drawNewNumber(int x, int y, int num, int nType) {
		drawNewNumber2( x, y, num, nType, 0 );
	}

	// nType: 1 = right aligned, 2 = centered, otherwise left aligned
	public static void drawNewNumber2(int x, int y, int num, int nType,int sy) {
		int dx = 20;
		int i = sy * 244;
		int n;
		int dec;
		// Digit count n and leading place value dec, e.g. 4560 gives n=4, dec=1000.
		if ( num > 99999999 ) {
			n = 9;
			dec = 100000000;
		} else if ( num > 9999999 ) {
			n = 8;
			dec = 10000000;
		} else if ( num > 999999 ) {
			n = 7;
			dec = 1000000;
		} else if ( num > 99999 ) {
			n = 6;
			dec = 100000;
		} else if ( num > 9999 ) {
			n = 5;
			dec = 10000;
		} else if ( num > 999 ) {
			n = 4;
			dec = 1000;
		} else if ( num > 99 ) {
			n = 3;
			dec = 100;
		} else if ( num > 9 ) {
			n = 2;
			dec = 10;
		} else {
			n = 1;
			dec = 1;
		}
		// Right alignment puts the last digit at x, e.g. 4 digits start 60 pixels left. Centering
		// shifts by half of that.
		if ( nType == 1 ) x -= (n-1) * dx;
		else if ( nType == 2 ) x -= ((n-1) * dx) >> 1;
		do {
			int num2 = num / dec;
			// Digit sprites sit at 37 to 46, one per digit value. Zeros inside the number are
			// still drawn because dec steps down to 1.
			cGame.s_Sprite[37 + num2].draw(cGame.s_g,x,y,(byte) 0 );
			num -= num2 * dec;
			dec /= 10;
			x += dx;
		} while ( dec > 0 );
	}

	private void drawSkillButton() {
		int i,dx,n,x,y,k,j;
		if(key13==0||Item.m_nItemNum[nMenu3]<=0){
			return;
		}
		if(cGame.s_skillKeyIsEffect){
			for(i=0;i<5;i++){
				cGame.s_Sprite[4+i].draw(cGame.s_g,cGame.s_skillPosX, 42+48*i, (byte) 0 );
			}
		}
		k = nMenu5;
		// Each hotkey page holds five entries starting at nMenu5*5. Their icons are stored 25
		// entries further on in Item.m_pImgIcon.
		j=k*5;
		n=j+25;
		x=cGame.SCREEN_WIDTH-47;
		y=42;
		for(i=0;i<5;i++){
			// Entry 0 is drawn lowest, 192 pixels below y, and entry 4 is drawn at y.
			dx=(4-i)*48;
			if(Status.m_pHotKey[j+i].m_nIndex!=0){
				cGame.drawImage(Item.m_pImgIcon[n+i],x,y+dx,3);
				// Only types 4 and 5 show a count, taken from the m_pItem[1] slot the hotkey
				// points to.
				if(Status.m_pHotKey[j+i].m_nType==5||Status.m_pHotKey[j+i].m_nType==4){
					Item p=Status.m_pItem[1][Status.m_pHotKey[j+i].m_nNum];
					cGame.m_pMenu.drawNumberMini(x+6,y+dx+6,p.m_nNum,0);
				}
			// Every filled entry gets a cooldown overlay. It is drawn as a skill only for type 6.
			if(Status.m_pHotKey[j+i].m_nType==6)
				Popup_drawCoolTime(x,y+dx,k+1,i,true);
			else
				Popup_drawCoolTime(x,y+dx,k+1,i,false);
			}

			if(cGame.s_hero.nState==1)
				cGame.fillRectAlpha( x+dx, 60, 18 , 18, 0x00, 0x00, 0x00, 3);
		}

	}

	// index of the highest set bit of nKey
	int getKeyNum(int nKey) {
		// For example 8 gives 3 and 1 gives 0. Zero also gives 0 because the loop runs once.
		int i=-1;
		do{
			nKey= nKey>>1;
			i++;
		}while(nKey>0);
		return i;
	}

	public boolean Popup_procSelling() {
		int nKey = TSystem.m_nKeyRelease;
		
		// A pressed key, if any, takes precedence over the released key.
		if(MainActivity.s_keyPressed!=0) {
			nKey = MainActivity.s_keyPressed;
		}
		
		
		return Popup_procSelling(nKey);
	}
	
	public boolean Popup_procSelling(int nKey) {
		boolean bLoop = false;
		// nMenu2 values: 1 = item grid, 2 = sell count, 4 = storage or Ely entry, 5 = scrolling
		// view.
		if (nMenu2 == 1) {
			if ( TSystem.IsKeyRelease(32768) ) {
				if ( cGame.nScriptCode == 50 ) {
					nMenu6 = 2;
					nMenu1 = 0;
			
					TSystem.setCurScreen(5);
				} else if ( cGame.nScriptCode == 52 ) {
					nMenu6 = 1;
					nMenu1 = 0;
			
					TSystem.setCurScreen(5);
				}
				cGame.nScriptCode = 20;
				nScroll = 0;
				bLoop = true;
				bRefresh = true;
			} else if ( TSystem.IsKeyRelease(2) ) {
				if ( --key13 < 0 ) key13 = 2;
				nMenu3 = 0;
				Popup_IconChange( key13, nMenu3 );
			} else if ( TSystem.IsKeyRelease(8) ) {
				if ( ++key13 > 2 ) key13 = 0;
				nMenu3 = 0;
				Popup_IconChange( key13, nMenu3 );
			} else if ( TSystem.IsKeyRelease(262160) ) {
				if(nMenu3!=128)
				{
					// The grid has 48 slots in rows of six. Left from column 0 wraps to column 5
					// of the same row.
					if(nMenu3%6==0)
						nMenu3+=5;
					else if ( --nMenu3 < 0 ) nMenu3 = 47;
				}
			} else if ( TSystem.IsKeyRelease(524352) ) {
				if(nMenu3!=128)
				{
					if(nMenu3%6==5)
						nMenu3-=5;
					else if ( ++nMenu3 > 47 )
				    nMenu3 = 0;
				}
			} else if ( TSystem.IsKeyRelease(65540) ) {

				if(nMenu3==128)
				{
					nMenu3=42;
					Popup_IconChange( key13, nMenu3 );
				}
				else
				nMenu3 -= 6;
				// Leaving the top row wraps to the bottom row with script 50. With script 52 it
				// goes to the Ely entry at 128.
				if ( nMenu3 < 0 ){
					if ( cGame.nScriptCode == 50 ) 
						nMenu3 += 48;
					else if ( cGame.nScriptCode == 52 ) 
						nMenu3=128;
					Popup_IconChange( key13, 47 );
				}
				else if ( nMenu3 <24)
				Popup_IconChange( key13, nMenu3 );
			} else if ( TSystem.IsKeyRelease(131328) ) {
																
				if(nMenu3==128)
				{
					nMenu3=0;
					Popup_IconChange( key13, nMenu3 );
				}
				else
				nMenu3 += 6;

				if(nMenu3==128){
					nMenu3-=49;
					Popup_IconChange( key13, nMenu3 );
				}
				else if ( nMenu3 > 47 ){
					if ( cGame.nScriptCode == 50 ) {
						nMenu3 -= 48;
						Popup_IconChange( key13, nMenu3 );
					} else if ( cGame.nScriptCode == 52 ) 
						nMenu3=128;

				}
				else if (nMenu3>=24)
				Popup_IconChange( key13, nMenu3 );
			} else if ( TSystem.IsKeyRelease(1049632) ) {
				// This item is refused with sound 21 and is neither sold nor stored.
				if(Status.m_pItem[key13][nMenu3].m_nType==4&&Status.m_pItem[key13][nMenu3].m_nIndex==46)
				{
					SoundPlayer.Sound_setNextSound(21);
				}
				else
				{
				if ( cGame.nScriptCode == 50 ) {
					if(Status.m_pItem[key13][nMenu3].m_nNum>0){
					nMenu2 = 2;
					nMenu6 = 1;
					}
				} else if ( cGame.nScriptCode == 52 ) {
					// slot 128 is the Ely deposit entry
					if(nMenu3==128){
				nMenu2 = 4;
				nMenu5 = 0;
				nMenu6 = 1;
					}					
					else {
						if(Status.m_pItem[key13][nMenu3].m_nNum>0) {

							int i, c = 0;

							nMenu2 = 4;

							// c: slot of the same stored item, 240 = not stored yet, 255 = storage full
							if(Status.m_pItem[key13][nMenu3].m_nType>=4){
								// The search includes index m_nSaveItem[0]. When nothing matches,
								// i ends at m_nSaveItem[0]+1, so i==49 means all 48 slots are
								// used.
								c = 255;
								for(i=0;i<=Status.m_nSaveItem[0];i++){
									if(Status.m_pItem[key13][nMenu3].m_nType==Status.m_pSaveItem[0][i].m_nType&&
									   Status.m_pItem[key13][nMenu3].m_nIndex==Status.m_pSaveItem[0][i].m_nIndex){
										c=i;
										break;
									}
								}

								if(i==49)
									c = 255;
								else if ( c == 255 )
									c = 240;
							}

							// Types below 4 always take a new slot together with their stats.
							// Other types either take a new slot (c==240) or add to the matching
							// stack.
							if(Status.m_nSaveItem[0]<48&&c!=255){
								nMenu6 = 2;
								if(Status.m_pItem[key13][nMenu3].m_nType<4){
									Util.memcpyItemEquipToItemEquip( Status.m_pSaveItemStat[Status.m_nSaveItem[0]], Status.m_pItemEquip[nMenu3]);
									Util.memcpyCItemToCItem( Status.m_pSaveItem[0][Status.m_nSaveItem[0]], Status.m_pItem[key13][nMenu3] );
									Status.m_nSaveItem[0]++;
								} else if ( c == 240 ) {

									Status.Status_checkQuestItem(key13,nMenu3,0);
									Util.memcpyCItemToCItem( Status.m_pSaveItem[0][Status.m_nSaveItem[0]], Status.m_pItem[key13][nMenu3] );
									Status.m_nSaveItem[0]++;
								} else {
									// stacks are capped at 250
									if((Status.m_pSaveItem[0][c].m_nNum + Status.m_pItem[key13][nMenu3].m_nNum) > 250 )
									{
										// Example: stored 200 plus carried 80 leaves 250 stored
										// and 30 carried. The early return skips sorting because
										// the slot is not empty.
										Status.Status_checkQuestItem(key13,nMenu3,250-Status.m_pSaveItem[0][c].m_nNum);
										Status.m_pItem[key13][nMenu3].m_nNum -= (250-Status.m_pSaveItem[0][c].m_nNum);
										Status.m_pSaveItem[0][c].m_nNum = 250;
										return bLoop;
									}
									Status.Status_checkQuestItem(key13,nMenu3,0);
									Status.m_pSaveItem[0][c].m_nNum += Status.m_pItem[key13][nMenu3].m_nNum;
								}
								Item.Item_sortItem(key13,nMenu3);
								bRefresh=true;
							} else {
								// nMenu6 = 0 marks storage as full.
								Status.m_nSaveItem[0]=48;
								nMenu6 = 0;
							}
						}
					}
				}
				}
			} else if ( TSystem.IsKeyRelease(2048) ) {
				if (!( cGame.nScriptCode == 52 && nMenu3 == 128 )
					&&  	Status.m_pItem[key13][nMenu3].m_nNum > 0 ) {
					nMenu2 = 5;
					nMenu7 = 0;	
				}
			}
		} else if ( nMenu2 == 2 ) {
			int ItemType  = Status.m_pItem[key13][nMenu3].m_nType;
			int ItemIndex = Status.m_pItem[key13][nMenu3].m_nIndex;
			int n = nMenu3 % 24;
			if ( TSystem.IsKeyRelease(32768) ) {
				nMenu2 = 1;
				nScroll = 0;
				bRefresh = true;
			} else if ( TSystem.IsKeyRelease(65540) ) {
				nMenu6 += 10;
				// Item.m_nItemNum is indexed by nMenu3 % 24.
				if ( nMenu6 > Item.m_nItemNum[n] )
					nMenu6 = Item.m_nItemNum[n];
			} else if ( TSystem.IsKeyRelease(131328) ) {
				nMenu6 -= 10;
				if ( nMenu6 < 1 ) nMenu6 = 1;
			} else if ( TSystem.IsKeyRelease(262160) ) {
				if ( --nMenu6 < 1 ) nMenu6 = Item.m_nItemNum[n];
			} else if ( TSystem.IsKeyRelease(524352) ) {
				if ( ++nMenu6 > Item.m_nItemNum[n] ) nMenu6 = 1;
			} else if ( TSystem.IsKeyRelease(1049632) ) {
				if( ItemType == 11 && ItemIndex > 11 ) {
					Status.m_nEly += nMenu6*1000;
				} else {
					// The division happens before the multiplication, so a price of 123 pays 24
					// per unit.
					Status.m_nEly += nMenu6 * (getItemPrice(ItemType,ItemIndex)/5);
				}
				// Selling the whole stack sorts the slot away. Otherwise only the count is
				// reduced.
				if ( nMenu6 == Status.m_pItem[key13][nMenu3].m_nNum ) {
					Status.Status_checkQuestItem(key13,nMenu3,0);
					Item.Item_sortItem(key13,nMenu3);
					Popup_IconChange( key13, nMenu3 );
				}else {
					Status.Status_checkQuestItem(key13,nMenu3,nMenu6);
					Item.m_nItemNum[n] -= nMenu6;
					Status.m_pItem[key13][nMenu3].m_nNum = Item.m_nItemNum[n];
				}
				nMenu2 = 1;
				bRefresh = true;
				SoundPlayer.Sound_setNextSound( 8 );
			}
		} else if ( nMenu2 == 4 ) {
			if ( nKey >= 1 && nKey <= 512 ) {// digit keys, one bit per digit
				if(nMenu3==128)
				{
					int n = getKeyNum(nKey);
					// Each digit is appended to nMenu5, so 12 followed by the key for bit 5 gives
					// 125. Amounts above the carried Ely are refused.
					if ( nMenu5 != 0 )	n += nMenu5 * 10;
					if(n<=Status.m_nEly)
					{
						nMenu5 = n;
					} else SoundPlayer.Sound_setNextSound( 21 );
				}
			} else if ( TSystem.IsKeyRelease(1048608) ) {
				if(nMenu3==128)	{

					// nMenu6 = 3 marks a completed deposit.
					if ( nMenu6 == 1 && nMenu5 > 0 ) {
						nMenu6 = 3;
						Status.m_nSaveEly += nMenu5;
						Status.m_nEly -= nMenu5;
					} else  {
						nMenu2 = 1;
						nMenu6 = 0;
						nMenu4 = nMenu5 = 0;
					}
				}
				else {
					nMenu2 = 1;
					nMenu6 = 0;
					nMenu4 = nMenu5 = 0;
				}
			} else if ( TSystem.IsKeyRelease(32768) ) {
				if(nMenu3==128)	{
					// Going back deletes the last digit, and exits only when the amount is 0.
					if ( nMenu5 > 0 )	nMenu5 /= 10;
					else {
						nMenu2 = 1;
						nMenu6 = 0;
						nMenu4 = nMenu5 = 0;
					}
				} else {
					nMenu2 = 1;
					nMenu6 = 0;
					nMenu4 = nMenu5 = 0;
				}
			}
		} else if ( nMenu2 == 5 ) {
			if ( TSystem.IsKeyRelease(1081376) ) {
				nMenu2 = 1;
				nMenu6 = 0;
				nScroll = 0;
				bRefresh = true;
			} else if ( TSystem.IsKeyRelease(65540) ) {
				// nMenu7 wraps within 0 to nScroll.
				if ( --nMenu7 < 0 ) nMenu7 = nScroll;
			} else if ( TSystem.IsKeyRelease(131328) ) {
				if ( ++nMenu7 > nScroll ) nMenu7 = 0;
			}
		} 
		return bLoop;
	}

}
