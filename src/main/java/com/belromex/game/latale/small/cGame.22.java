package com.belromex.game.latale.small;

import javax.microedition.lcdui.Graphics;

/**
 * Drawing here reads only static shared state (m_pMenu, s_Sprite, s_g, Status), so all of it must
 * be set before any draw method runs.
 */
public class cGame implements IDef,IASprite,IScript,ILayer,IHero,IRms,IGameState,IKey,ISound,IMenu,StringID,INet,IAnimationID
{	
        public static int SCREEN_HEIGHT;
	public static int SCREEN_HEIGHT_HALF;	
	public static int SCREEN_WIDTH;	
	public static int SCREEN_WIDTH_HALF;
	static Menu m_pMenu;
	static int nScript;
	static Item[] pNPC;	
	public static AnimationPlayer s_Sprite[];	
	public static Graphics s_g;
        /**
         * Scratch value for drawIGMButton case 14, always written there before it is read.
         */
        private int iIndex;
        
        
        
	/**
	 * Picks a layout from m_pMenu.nMenu1: 20 and 22 share one, 21 and 23 another, and every other
	 * value gets the basic window.
	 */
	public static void drawScriptUI(){
		switch(m_pMenu.nMenu1){
		case 20:				// 鑑定窗口雙頁面第一頁
		case 22:				// 合成窗口雙頁面第一頁
                    s_Sprite[16].draw(s_g,93,220,(byte)0);	// 底
                    s_Sprite[17].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-270,(byte)0);	// 背包
                    s_Sprite[18].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-170,(byte)0);	// 目前选择道具
                    s_Sprite[19].draw(s_g, SCREEN_WIDTH-648,111,(byte)0);   //鑑定
                    // update() follows each draw, so these sprites advance one frame per call, and
                    // the frame shown is the one before the advance.
                    s_Sprite[19].update();
                    s_Sprite[20].draw(s_g, SCREEN_WIDTH-207,111,(byte)0);  //合成
                    s_Sprite[20].update();
                    // Close and confirm appear only when the item under the cursor has a count
                    // above zero. For 20 and 22 it comes from Status.m_pItem, for 21 from the NPC
                    // list, and for 23 from Status.m_pSaveItem.
                    if(Status.m_pItem[m_pMenu.key13][m_pMenu.nMenu3].m_nNum>0){
                        // Button column at SCREEN_WIDTH-209: sprite 28 at y 188, confirm at 257,
                        // close at 326.
                        s_Sprite[21].draw(s_g,SCREEN_WIDTH-209,326,(byte)0);	// 关闭
                        s_Sprite[22].draw(s_g,SCREEN_WIDTH-209,257,(byte)0);	// 确认

                    }
                    break;
		case 21:
		case 23:
                    s_Sprite[16].draw(s_g,93,220,(byte)0);	// 底
                    s_Sprite[17].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-270,(byte)0);	// 背包
                    s_Sprite[18].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-170,(byte)0);	// 目前选择道具

                    if(m_pMenu.nMenu1==21){
                        // Bounds the cursor by the NPC's item count before m_pItem is indexed, so
                        // a cursor past the last entry shows no buttons.
                        if(m_pMenu.nMenu3<pNPC[nScript].m_nItem){
                            Item pItem=pNPC[nScript].m_pItem[m_pMenu.nMenu3];
                            if(pItem.m_nNum>0){
                                s_Sprite[21].draw(s_g,SCREEN_WIDTH-209,326,(byte)0);	// 关闭
                                s_Sprite[22].draw(s_g,SCREEN_WIDTH-209,257,(byte)0);	// 确认

                           }						
                        }
                    }
                    if(m_pMenu.nMenu1==23){
                        Item pItem=Status.m_pSaveItem[m_pMenu.key13][m_pMenu.nMenu3];
                        if(pItem.m_nNum>0){
                            s_Sprite[21].draw(s_g,SCREEN_WIDTH-209,326,(byte)0);	// 关闭
                            s_Sprite[22].draw(s_g,SCREEN_WIDTH-209,257,(byte)0);	// 确认

				}					
                    }
                    break;
		default:						// 基本窗口
                    s_Sprite[16].draw(s_g,93,220,(byte)0);	// 底
                    // The basic window puts the bag and selected-item panels 75 pixels further
                    // left than the other layouts, at 155 instead of 80 from the right edge.
                    s_Sprite[17].draw(s_g,SCREEN_WIDTH-155,SCREEN_HEIGHT-270,(byte)0);	// 背包
                    s_Sprite[18].draw(s_g,SCREEN_WIDTH-155,SCREEN_HEIGHT-170,(byte)0);	// 目前选择道具	
			break;
		}
    }
        /**
         * Same case split and count checks as drawScriptUI, with positions measured from the
         * screen centre and drawn through helper calls.
         */
        public static void drawOldScriptUI(){
            switch(m_pMenu.nMenu1){
                    case 20:
                    case 22:
                        drawDirection(SCREEN_WIDTH_HALF-185, SCREEN_HEIGHT_HALF+52);
                        drawBackButton(SCREEN_WIDTH_HALF+208, SCREEN_HEIGHT_HALF-40);
                        drawOKButton(SCREEN_WIDTH_HALF+208, SCREEN_HEIGHT_HALF+25);
                        drawItemDirection(SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF-93);
                        if(Status.m_pItem[m_pMenu.key13][m_pMenu.nMenu3].m_nNum>0){
                            // Start button sits 126 pixels below centre and the rectangle button
                            // 64 below, the extra 20 and 10 added to the base offsets.
                            drawStartButton(SCREEN_WIDTH_HALF+150, SCREEN_HEIGHT_HALF+106	+20);
                            drawRectangleButton(SCREEN_WIDTH_HALF+150, SCREEN_HEIGHT_HALF+54+10);
                        }
                        break;
                    case 21:
                    case 23:
                        drawDirection(SCREEN_WIDTH_HALF-185, SCREEN_HEIGHT_HALF+52);
                        drawBackButton(SCREEN_WIDTH_HALF+208, SCREEN_HEIGHT_HALF-40);
                        drawOKButton(SCREEN_WIDTH_HALF+208, SCREEN_HEIGHT_HALF+25);
                        if(m_pMenu.nMenu1==21){
                            if(m_pMenu.nMenu3<pNPC[nScript].m_nItem){
                                Item pItem=pNPC[nScript].m_pItem[m_pMenu.nMenu3];
                                if(pItem.m_nNum>0){
                                    drawStartButton(SCREEN_WIDTH_HALF+150, SCREEN_HEIGHT_HALF+106	+20);
                                    drawRectangleButton(SCREEN_WIDTH_HALF+150, SCREEN_HEIGHT_HALF+54+10);
                                }	
                           }
                        }
                        if(m_pMenu.nMenu1==23){
                            Item pItem=Status.m_pSaveItem[m_pMenu.key13][m_pMenu.nMenu3];
                            if(pItem.m_nNum>0){
                                drawStartButton(SCREEN_WIDTH_HALF+150, SCREEN_HEIGHT_HALF+106	+20);
                                drawRectangleButton(SCREEN_WIDTH_HALF+150, SCREEN_HEIGHT_HALF+54+10);
                            }
                        }
                        break;
                    default:
                        drawDirection(SCREEN_WIDTH_HALF-185, SCREEN_HEIGHT_HALF+52);
                        drawBackButton(SCREEN_WIDTH_HALF+208, SCREEN_HEIGHT_HALF-40);
                        drawOKButton(SCREEN_WIDTH_HALF+208, SCREEN_HEIGHT_HALF+25);
                        break;
	
                }
        }
	/**
	 * Buttons for the in-game menu page in nMenu1. Values without a case draw nothing.
	 */
	private void drawIGMButton(){		
		switch(m_pMenu.nMenu1){
		case 0:		// 道具界面
			s_Sprite[16].draw(s_g,93,220,(byte)0);						// 底
			s_Sprite[17].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-270,(byte)0);	// 背包
			break;
		case 1:				// 装备
			s_Sprite[16].draw(s_g,93,220,(byte)0);						// 底
			s_Sprite[17].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-270,(byte)0);	// 背包
			s_Sprite[18].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-170,(byte)0);	// 目前选择道具	

			// Confirm shows on any nonzero nMenu2, but close also needs the equipped item at the
			// cursor to have a count above zero.
			if(m_pMenu.nMenu2!=0){
                            s_Sprite[22].draw(s_g,SCREEN_WIDTH-209,257,(byte)0);	// 确认
                            if(Status.m_pEquipItem[m_pMenu.nMenu3].m_nNum>0){
                                s_Sprite[21].draw(s_g,SCREEN_WIDTH-209,326,(byte)0);	// 关闭按钮
                            }											
                        }
                        break;
                case 2:
			s_Sprite[16].draw(s_g,93,220,(byte)0);						// 底
			s_Sprite[17].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-270,(byte)0);	// 背包
			s_Sprite[18].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-170,(byte)0);	// 目前选择道具		
			s_Sprite[19].draw(s_g, SCREEN_WIDTH-648,111,(byte)0);   //鑑定
                        s_Sprite[19].update();
                        s_Sprite[20].draw(s_g, SCREEN_WIDTH-207,111,(byte)0);  //合成
                        s_Sprite[20].update();

                        if(Status.m_pItem[m_pMenu.key13][m_pMenu.nMenu3].m_nNum>0 && m_pMenu.nMenu2>0){

                            s_Sprite[22].draw(s_g,SCREEN_WIDTH-209,257,(byte)0);	// 确认
                            // Sprite 28 needs nMenu4 at most 0 and nMenu6 at most 1, and the item
                            // must not be type 4 with index 0x002E. Confirm and close still show
                            // for that item.
                            if((m_pMenu.nMenu4<=0) && m_pMenu.nMenu6<=1 && (Status.m_pItem[m_pMenu.key13][m_pMenu.nMenu3].m_nType != 4 || Status.m_pItem[m_pMenu.key13][m_pMenu.nMenu3].m_nIndex != 0x002E)){
                                s_Sprite[28].draw(s_g,SCREEN_WIDTH-209,188,(byte)0);
                            }

                            s_Sprite[21].draw(s_g,SCREEN_WIDTH-209,326,(byte)0);	// 关闭按钮

                        }
                        break;
                case 3:
                        s_Sprite[16].draw(s_g,93,220,(byte)0);						// 底
                        s_Sprite[17].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-270,(byte)0);	// 背包
                        s_Sprite[18].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-170,(byte)0);	// 目前选择道具			
                        s_Sprite[19].draw(s_g, SCREEN_WIDTH-648,111,(byte)0);   //鑑定
                        s_Sprite[19].update();
                        s_Sprite[20].draw(s_g, SCREEN_WIDTH-207,111,(byte)0);  //合成
                        s_Sprite[20].update();

                        // Confirm needs a nonzero key13 and an m_nItemNum entry above 1 at the
                        // cursor. Close is drawn either way.
                        if(m_pMenu.key13!=0 && Item.m_nItemNum[m_pMenu.nMenu3]>1){
                            s_Sprite[22].draw(s_g,SCREEN_WIDTH-209,257,(byte)0);	// 确认
                        }

                        s_Sprite[21].draw(s_g,SCREEN_WIDTH-209,326,(byte)0);					// 关闭按钮
                        break;
		case 4:
			s_Sprite[16].draw(s_g,93,220,(byte)0);						// 底
			s_Sprite[17].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-270,(byte)0);	// 背包
			s_Sprite[18].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-170,(byte)0);	// 目前选择道具			
                        s_Sprite[19].draw(s_g, SCREEN_WIDTH-648,111,(byte)0);   //鑑定
                        s_Sprite[19].update();
                        s_Sprite[20].draw(s_g, SCREEN_WIDTH-207,111,(byte)0);  //合成
                        s_Sprite[20].update();

			// Buttons appear only for a quest with m_bQuest set, and only when nMenu2 is nonzero.
			if(Status.m_pQuest[m_pMenu.key13][m_pMenu.nMenu3].m_bQuest){
				if(m_pMenu.nMenu2!=0){
					s_Sprite[22].draw(s_g,SCREEN_WIDTH-209,257,(byte)0);// 确认
					s_Sprite[21].draw(s_g,SCREEN_WIDTH-209,326,(byte)0);// 关闭按钮
                                    }
				}
			break;
		case 5:
                        s_Sprite[16].draw(s_g,93,220,(byte)0);						// 底
			s_Sprite[17].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-270,(byte)0);	// 背包
			s_Sprite[18].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-170,(byte)0);	// 目前选择道具			
                        s_Sprite[19].draw(s_g, SCREEN_WIDTH-648,111,(byte)0);   //鑑定
                        s_Sprite[19].update();
                        s_Sprite[20].draw(s_g, SCREEN_WIDTH-207,111,(byte)0);  //合成
                        s_Sprite[20].update();
                        break;
		case 6:				// System Window [Save / Load / Options / Go To Town / Exit Game / Return To Title]
			s_Sprite[16].draw(s_g,93,220,(byte)0);						// 底
			s_Sprite[17].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-270,(byte)0);	// 背包
			s_Sprite[18].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-170,(byte)0);	// 目前选择道具
			break;
                case 14:			// 管理共享仓库
			s_Sprite[16].draw(s_g,93,220,(byte)0);						// 底
			s_Sprite[17].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-270,(byte)0);	// 背包
			s_Sprite[18].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-170,(byte)0);	// 目前选择道具
			// Folds the cursor into a slot from 0 to 23, so cursor 30 gives slot 6. Buttons appear
			// only if that slot is below Item.m_nIcon.
			iIndex=(m_pMenu.nMenu3%24);
			if(Item.m_nIcon>iIndex){
				// iIndex changes meaning here, from slot to the value stored at
				// m_nItemNum[slot+24], and that value indexes row 0 of Status.m_pItem. Slot 6
				// reads m_nItemNum[30].
				iIndex=Item.m_nItemNum[iIndex+(24)];
				if(Status.m_pItem[0][iIndex].m_nNum>0){
                                        s_Sprite[22].draw(s_g,SCREEN_WIDTH-209,257,(byte)0);	// 确认
					s_Sprite[21].draw(s_g,SCREEN_WIDTH-209,326,(byte)0);	// 关闭
            			}
                        }
			break;
		// Cases 20, 21 and 23 draw no background or panels, only the buttons. Case 20 also
		// animates sprites 19 and 20.
		case 20:	// 鑑定窗口(關閉)
                                    s_Sprite[28].draw(s_g,SCREEN_WIDTH-209,188,(byte)0);
				s_Sprite[21].draw(s_g,SCREEN_WIDTH-209,326,(byte)0);// 关闭选单
                            s_Sprite[22].draw(s_g,SCREEN_WIDTH-209,257,(byte)0);

                        s_Sprite[19].draw(s_g, SCREEN_WIDTH-648,111,(byte)0);   //鑑定
                        s_Sprite[19].update();
                        s_Sprite[20].draw(s_g, SCREEN_WIDTH-207,111,(byte)0);  //合成
                        s_Sprite[20].update();
			break;
                case 21:            // 鑑定窗口(確認)
                case 23:
                                s_Sprite[28].draw(s_g,SCREEN_WIDTH-209,188,(byte)0);
				s_Sprite[21].draw(s_g,SCREEN_WIDTH-209,326,(byte)0);// 关闭选单
                            s_Sprite[22].draw(s_g,SCREEN_WIDTH-209,257,(byte)0);
				break;
                case 22:
                                s_Sprite[16].draw(s_g,93,220,(byte)0);						// 底
                                s_Sprite[17].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-270,(byte)0);	// 背包
                                s_Sprite[18].draw(s_g,SCREEN_WIDTH-80,SCREEN_HEIGHT-170,(byte)0);	// 目前选择道具
                                s_Sprite[19].draw(s_g, SCREEN_WIDTH-648,111,(byte)0);   //鑑定
                                s_Sprite[19].update();
                                s_Sprite[20].draw(s_g, SCREEN_WIDTH-207,111,(byte)0);  //合成
                                s_Sprite[20].update();
				break;	
		}
	}
}
