package com.belromex.game.latale.large;

import com.belromex.game.latale.R;

public class Menu implements IDef, ILayer, IGameState, IHero, ISound, IScript, INet, IRms, StringID, IASprite,
		IAnimationID, IKey, IMenu {
	public boolean isDrawEasyButton;
	public int scrollCurrent;
	int key13;// 当前触摸到的小按钮
	/**
	 * Equipment slot offsets from screen centre, one x and one y per slot. Both arrays must stay
	 * the same length.
	 */
	private int[] curEquipImgX = {-215, -285, -215, -144, -285, -215, -144, -215};
	private int[] curEquipImgY = {-91, 12, -27, -28, 12, 41, 39, 106};
	private boolean isTicket = false;
	private boolean isPetAttack = true;
	private boolean isPetDefend = false;
	private boolean isPetXP = false;
	private boolean isPetHP = false;
	class MenuPopup {
		int[] pPopup;
		int[][] pCursor;
		int[][] pMainMenu;
		int nPopup;
		int nMainMenu;
		int nMainCfg;
		int nCursor;
	}
	int[] nCursor;
	private static int NONE = 0;
	int nMenu1;
	int nMenu2;
	int nMenu3;
	int nMenu4;
	int nMenu5;
	int nMenu6;
	//是否选中高亮效果
	private boolean s_SelectEffect;
	String[] m_pStr;
	ASprite m_pSprMain;
	int m_pPal;
	int menuX;
	int menuY;
	MenuPopup m_pPopup;
	int nScroll;
	void Popup_NewDrawMenuPopup() {
		MenuPopup pPopup = m_pPopup;
		ASprite pSpr = m_pSprMain;
		int pPal = m_pPal;
		int x = menuX;
		int y = menuY;
		// Offset into the cursor table for each key13 sub-tab, added to the tab's base in
		// pMainMenu[..][6].
		int[] index = { 0, 9, 21, 21 };
		int[] nStat = new int[5];
		int nMenu = nMenu1;

		int i, j, k;
		// Values above 6 collapse to row 7 of pMainMenu, so that table needs at least 8 rows.
		if (nMenu > 6)
			nMenu = 7;

		// Cleared when an inventory sub-popup covers the screen, so the selected tab is not
		// highlighted over it.
		boolean isDrawSelectAnm = true;// 判断是否绘制选中动画

		switch (nMenu1) {
			case 0: {
				x = cGame.SCREEN_WIDTH_HALF;
				y = cGame.SCREEN_HEIGHT_HALF;
				int offset = 0;
				cGame.s_Sprite[30].draw(cGame.s_g, x, y, (byte) 0);

				// 四边形人物头像、等级
				drawNewNumber(x - 221, y - 13, cGame.m_pStatus.m_nLevel, 2);
				cGame.drawScale(cGame.CLayerUI_pImgFace, x - 220, y - 75, 3, 2.0F);

				if (cGame.m_pPet.pSpr != null) {
					cGame.Sprite_drawSprite(pSpr, pPal, 91, 0, 2, 3);
					offset = 1;
				}

				// 绘制基本属性
				int TOP_Y = y - 104;
				int line_height = 32;
				// HP
				drawNewNumber(x + 127, TOP_Y, cGame.m_pStatus.m_pStat[0].cStat, 1);
				cGame.s_Sprite[50].draw(cGame.s_g, x + 144, TOP_Y, (byte) 0);
				drawNewNumber2(x + 164, TOP_Y, cGame.m_pStatus.getTotalHP(), 0, offset);
				// SP
				TOP_Y += line_height;
				drawNewNumber(x + 127, TOP_Y, cGame.m_pStatus.m_pStat[1].cStat, 1);
				cGame.s_Sprite[50].draw(cGame.s_g, x + 144, TOP_Y, (byte) 0);
				drawNewNumber(x + 164, TOP_Y, cGame.m_pStatus.getTotalSP(), 0);
				// 经验百分比
				TOP_Y += line_height;
				// Experience as permille of the level's requirement, e.g. 250 of 800 gives 312,
				// which is shown as 31 whole and 2 tenths.
				int nEXP = cGame.m_pStatus.m_nExp[1] * 1000 / cGame.m_pStatus.m_nExp[2];// 百分比
				drawNewNumber(x + 127, TOP_Y, nEXP % 10, 1);
				cGame.s_Sprite[49].draw(cGame.s_g, x + 144, TOP_Y, (byte) 0);
				drawNewNumber(x + 153, TOP_Y, nEXP / 10, 0);
				// A whole part above 9 has two digits, so the percent sign moves 23 px further
				// right.
				if (nEXP / 10 > 9) {
					cGame.s_Sprite[48].draw(cGame.s_g, x + 201, TOP_Y, (byte) 0);
				} else {
					cGame.s_Sprite[48].draw(cGame.s_g, x + 178, TOP_Y, (byte) 0);
				}
				// 经验值
				TOP_Y += line_height;
				drawNewNumber(x + 127 - 60, TOP_Y, cGame.m_pStatus.m_nExp[1], 1);
				cGame.s_Sprite[50].draw(cGame.s_g, x + 144 - 60, TOP_Y, (byte) 0);
				drawNewNumber(x + 164 - 60, TOP_Y, cGame.m_pStatus.m_nExp[2], 0);

				drawNewNumber(x - 191, y + 36, cGame.m_pStatus.getStat2(2) / 10, 0);
				drawNewNumber(x + 53, y + 36, cGame.m_pStatus.getStat2(4) / 10, 0);

				drawNewNumber(x - 191, y + 68, cGame.m_pStatus.getStat2(3) / 10, 0);
				drawNewNumber(x + 53, y + 68, cGame.m_pStatus.getStat2(5) / 10, 0);

				// 最小/最大伤害
				int nMin = cGame.m_pStatus.getMinDamage();
				int nMax = cGame.m_pStatus.getMaxDamage();
				if (nMin >= nMax) {
					nMin = nMax + 1;
				}
				// Digits are drawn 20 px wide, e.g. a minimum of 125 is 60 px, the dash goes at
				// +60 and the maximum at +80.
				int nWidth = Integer.toString(nMin).length() * 20;
				drawNewNumber2(x - 191, y + 132, nMin, 0, offset);
				cGame.s_Sprite[47].draw(cGame.s_g, x - 191 + nWidth, y + 132 - 4, (byte) 0);
				nWidth += 20;
				drawNewNumber2(x - 191 + nWidth, y + 132, nMax, 0, offset);

				// 防御
				drawNewNumber2(x - 191, y + 166, cGame.m_pStatus.getTotalDefense(), 0, offset);
				int nDec = cGame.m_pStatus.getDamageDec();
				// A negative damage reduction is shown as 0.
				if (nDec < 0) {
					nDec = 0;
				}
				drawNewNumber(x + 53, y + 166, nDec, 0);

				break;
			}
			case 1: {
				x = cGame.SCREEN_WIDTH_HALF;
				y = cGame.SCREEN_HEIGHT_HALF;
				cGame.s_Sprite[31].draw(cGame.s_g, x, y, (byte) 0);
				// 绘制装备数据
				// 绘制装备栏
				Util.memset(nStat, 0, 20);
				int boxX = x + 2;
				int boxY = y + 2;
				// 遍历装备 8个
				for (i = 0; i < Item.m_nIcon; i++) {
					int[] equipIndex = Item.m_nItemNum;
					if (equipIndex[i] > 0) {
						// 绘制外框
						cGame.s_Sprite[127].draw(cGame.s_g, curEquipImgX[i] + x, curEquipImgY[i] + y, (byte) 0);
						// 绘制物品icon
						cGame.drawImage(Item.m_pImgIcon[i], curEquipImgX[i] + x + 2, curEquipImgY[i] + y + 3, NONE);
					}
				}

				// 绘制角色属性
				nStat[0] = (cGame.m_pStatus.m_nStat[13] / 10) + Item.getFoodBufTick(4);
				nStat[1] = cGame.m_pStatus.m_nStat[12] / 10;
				nStat[2] = (cGame.m_pStatus.m_nStat[11] / 10) + Item.getFoodBufTick(3);
				nStat[3] = cGame.m_pStatus.m_nStat[8];
				nStat[4] = cGame.m_pStatus.m_nStat[9] / 10;

				// Critical and evasion are capped at 95 before class bonuses. nStat[1] is clamped
				// only in the class 3 branch.
				if (nStat[0] > 95) nStat[0] = 95;
				if (nStat[2] > 95) nStat[2] = 95;
				if (cGame.s_hero.nClass == 1) {
					if (Status.m_pSkill[0][0].m_nNum > 1) {
						// Skill level above 1 adds level minus 2, then the value is held within 5
						// to 95. At level 2 the bonus is 0.
						nStat[2] += Status.m_pSkill[0][0].m_nNum - 2;
						if (nStat[2] < 5) nStat[2] = 5;
						else if (nStat[2] > 95) nStat[2] = 95;
					}
				} else if (cGame.s_hero.nClass == 3) {
					if (Status.m_pSkill[0][2].m_nNum > 1) {
						nStat[1] += Status.m_pSkill[0][2].m_nNum - 2;
						if (nStat[1] < 5) nStat[1] = 5;
						else if (nStat[1] > 95) nStat[1] = 95;
					}
				}
				// An item index from 60 to 69 in equipment slot 1 adds 2 to nStat[2], still capped
				// at 95.
				if (Status.m_pEquipItem[1].m_nIndex >= 60 && Status.m_pEquipItem[1].m_nIndex < 70) {
					nStat[2] += 2;
					if (nStat[2] > 95) nStat[2] = 95;
				}

				drawNewNumber(x + 170, y - 55, nStat[0], 1);
				cGame.s_Sprite[48].draw(cGame.s_g, x + 190, y - 55, (byte) 0);

				drawNewNumber(x + 170, y - 18, nStat[1], 1);
				cGame.s_Sprite[48].draw(cGame.s_g, x + 190, y - 18, (byte) 0);

				drawNewNumber(x + 170, y + 20, nStat[2], 1);
				cGame.s_Sprite[48].draw(cGame.s_g, x + 190, y + 20, (byte) 0);

				drawNewNumber(x + 170, y + 57, nStat[3], 1);
				cGame.s_Sprite[48].draw(cGame.s_g, x + 190, y + 57, (byte) 0);

				// The stored value is an offset from 100, so 0 is shown as 100.
				drawNewNumber(x + 170, y + 93, nStat[4] + 100, 1);
				cGame.s_Sprite[48].draw(cGame.s_g, x + 190, y + 93, (byte) 0);

				break;
			}
			case 2: {
				x = cGame.SCREEN_WIDTH_HALF;
				y = cGame.SCREEN_HEIGHT_HALF;
				// An open sub-popup switches to the alternate background. The sub-tab marker below
				// uses the inverse of this condition.
				if (nMenu4 > 0 || nMenu6 > 1 || nMenu2 > 1) {
					cGame.s_Sprite[104].draw(cGame.s_g, x, y, (byte) 0);
					cGame.s_Sprite[144].draw(cGame.s_g, x - 239, y - 166, (byte) 0);
					isDrawSelectAnm = false;
				} else {
					cGame.s_Sprite[32].draw(cGame.s_g, x, y, (byte) 0);
				}
				cGame.s_Sprite[136].draw(cGame.s_g, x + 184, y - 42, (byte) 0);
				cGame.s_Sprite[137].draw(cGame.s_g, x + 184, y + 39, (byte) 0);
				// Page indicator, "1/2" or "2/2" depending on scrollCurrent.
				drawNewNumber(x + 230 - 20, y - 98, scrollCurrent == 0 ? 1 : 2, 1);
				cGame.s_Sprite[50].draw(cGame.s_g, x + 230, y - 98, (byte) 0);
				drawNewNumber(x + 230 + 20, y - 98, 2, 0);

				if (nMenu4 <= 0 && nMenu6 <= 1 && nMenu2 <= 1) {
					if (key13 == 0) {
						cGame.s_Sprite[61].draw(cGame.s_g, x - 271, y - 116, (byte) 0);
					} else if (key13 == 1) {
						cGame.s_Sprite[61].draw(cGame.s_g, x - 132, y - 116, (byte) 0);
					} else if (key13 == 2) {
						cGame.s_Sprite[61].draw(cGame.s_g, x + 6, y - 116, (byte) 0);
					}
				}

				// 绘制背包栏
				int tx = x - 267;
				int TOP_Y = y - 73;
				int tempIndex;
				// The second page starts at slot 24, since each page holds 24 slots.
				if (scrollCurrent == 0) tempIndex = 0;
				else tempIndex = 24;

				for (k = 0; k < 24; k++) {
					// Grid of 6 columns by 4 rows with 76 by 57 px cells, e.g. k = 13 is column 1,
					// row 2, at (76, 114).
					int PosX = (k % 6) * 76;
					int PosY = (k / 6) * 57;
					cGame.s_Sprite[127].draw(cGame.s_g, tx + PosX - 5, TOP_Y + PosY - 5, (byte) 0);
				}

				// 遍历当前物品
				for (j = 0; j < Item.m_nIcon; j++) {
					// 遍历当前道具个数
					int[] equipIndex = Item.m_nItemNum;
					if (equipIndex[j] > 0) {
						int PosX = (j % 6) * 76;
						int PosY = (j / 6) * 57;
						// 绘制对应icon
						cGame.drawRegion(Item.m_pImgIcon[24], tx + PosX - 4, TOP_Y + PosY - 4, 53, 53, 0,
								0, NONE);
						cGame.drawImage(Item.m_pImgIcon[j], tx + PosX - 4, TOP_Y + PosY - 4, NONE);
						// 绘制道具个数
						if (key13 != 0) {
							drawNumberMini(tx + PosX + 35, TOP_Y + PosY + 30, Status.m_pItem[key13][(scrollCurrent == 0 ? 0 : 24)
									+ j].m_nNum, 0);
						}
						if (key13 == 1) {
							// 绘制物品cd
							int nTimer = 0;
							int nMax = 0;
							if (Status.m_pItem[1][tempIndex + j].m_nType == 5) {
								// k is reused here as scratch for the food index and then the buff
								// slot. This is safe only because the grid loop above has finished
								// and this loop runs on j.
								k = Status.m_pItem[1][tempIndex + j].m_nIndex;
								k = cGame.pItemFood[k].m_nEffect;
								if (cGame.CLayerUI_nBuf[k][1] > 0) {
									nTimer = cGame.CLayerUI_nBuf[k][1];
									// Buff time scaled to the 52 px cell, so 1000 fills the cell,
									// e.g. 500 gives 26.
									nMax = (nTimer * 52) / 1000;
								}
							} else if (Status.m_pItem[1][tempIndex + j].m_nType == 4 && (Status.m_pItem[1][tempIndex + j].m_nIndex < 30 || Status.m_pItem[1][tempIndex + j].m_nIndex == 42)
									&& Status.m_nPortionCoolTime > 0) {
								nTimer = Status.m_nPortionCoolTime; // 药水公共CD
								// Shared potion cooldown scaled so 60 fills the 52 px cell, e.g.
								// 30 gives 26.
								nMax = (nTimer * 52) / 60;
							} else if (Status.m_pItem[1][tempIndex + j].m_nType == 4 && Status.m_pItem[1][tempIndex + j].m_nIndex <= 32 && Status.m_pItem[1][tempIndex + j].m_nIndex >= 30 && cGame.nMapCurr >= 102
									&& cGame.nMapCurr <= 111) {
								// On maps 102 to 111, items 30 to 32 always show a full overlay.
								nTimer = 52;
								nMax = 52;
							}
							if (nTimer > 0) {
								// The overlay height is nMax minus 6, so a value of 6 or less
								// draws no visible height.
								cGame.fillRectAlpha(tx + PosX - 1, TOP_Y + PosY - 1, 52,
										nMax - 6, 0, 0, 0, 5);
							}
						}

					}
				}

				// The description box is drawn only when the selected slot holds something and a
				// selection is active.
				if (Status.m_pItem[key13][nMenu3].m_nNum > 0 && nMenu2 > 0) {
					int nType = Status.m_pItem[key13][nMenu3].m_nType;
					int itemIndex = Status.m_pItem[key13][nMenu3].m_nIndex;

					i = 0;
					if (nType <= 3)
						i = 48;
					else if (nType <= 5)
						i = 50;
					else if (nType == 11) {
						if (itemIndex >= 21)
							i = 54;
						else if (itemIndex >= 12)
							i = 52;
					}

					if (nType == 4) {
						if (itemIndex >= 34 && itemIndex <= 41)
							i = 49;
						else if (itemIndex == 45)
							i = 14;
					}

					// 绘制描述框
					Popup_drawString(nType, itemIndex, x - 76, y + 63, 0, 1, true);

				}
				cGame.s_Sprite[164].draw(cGame.s_g, x + 10, y + 150, (byte) 0);
				drawNewNumber(x + 200, y + 153, Status.m_nEly, 1);

				break;
			}
			case 3:
				x = cGame.SCREEN_WIDTH_HALF;
				y = cGame.SCREEN_HEIGHT_HALF;

				cGame.s_Sprite[33].draw(cGame.s_g, x, y, (byte) 0);
				cGame.s_Sprite[136].draw(cGame.s_g, x + 184, y - 42, (byte) 0);
				cGame.s_Sprite[137].draw(cGame.s_g, x + 184, y + 39, (byte) 0);

				if (key13 == 0)
					cGame.s_Sprite[62].draw(cGame.s_g, x - 311, y - 120, (byte) 0);
				else if (key13 == 1)
					cGame.s_Sprite[63].draw(cGame.s_g, x - 186, y - 123, (byte) 0);
				else if (key13 == 2)
					cGame.s_Sprite[64].draw(cGame.s_g, x - 32, y - 123, (byte) 0);
				else if (key13 == 3)
					cGame.s_Sprite[65].draw(cGame.s_g, x + 67, y - 127, (byte) 0);

				break;
			case 4: {// 技能界面
				x = cGame.SCREEN_WIDTH_HALF;
				y = cGame.SCREEN_HEIGHT_HALF;

				// 绘制底板
				cGame.s_Sprite[34].draw(cGame.s_g, x, y, (byte) 0);

				//绘制职业
				if (key13 == 0) {
					cGame.s_Sprite[96].draw(cGame.s_g, x, y, (byte) 0);
					cGame.s_Sprite[76].draw(cGame.s_g, x - 323, y - 120, (byte) 0);
				} else if (key13 == 1) {
					cGame.s_Sprite[97].draw(cGame.s_g, x, y, (byte) 0);
					cGame.s_Sprite[77].draw(cGame.s_g, x - 186, y - 120, (byte) 0);
				} else if (key13 == 2) {
					cGame.s_Sprite[98].draw(cGame.s_g, x, y, (byte) 0);
					cGame.s_Sprite[78].draw(cGame.s_g, x - 47, y - 120, (byte) 0);
				} else if (key13 == 3) {
					cGame.s_Sprite[99].draw(cGame.s_g, x, y, (byte) 0);
					cGame.s_Sprite[79].draw(cGame.s_g, x + 122, y - 120, (byte) 0);
				}

				if (key13 == 0) {
					int[] index1 = { 16, 25, 37, 37 };
					int tempIndex = index1[key13];

					int startPosX = x - 238;// 技能1的初始x坐标
					int startPosY = y - 68;// 技能1的初始y坐标
					// 绘制技能点
					drawNewNumber(x + 24, y + 124, Status.m_nSkillPoint, 1);
					for (k = 0; k < 3; k++) {
						// k % 1 is always 0, so the first three icons form a single column 56 px
						// apart.
						i = startPosX + ((k % 1) * 123);
						j = startPosY + ((k / 1) * 56);
						boolean active = isSkillActive(key13, k);
						//绘制icon
						cGame.drawImage(Item.m_pImgIcon[k], i, j, NONE);
						// The stored count is one above the shown number. A value of 1 draws no
						// number, and only that value gets the inactive mask.
						if (Item.m_nItemNum[k] > 1) {
							drawNumberMini(i + 35, j + 30, Item.m_nItemNum[k] - 1, 1);
						}
						//未激活，绘制遮罩
						if (!active && Item.m_nItemNum[k] == 1) {
							cGame.fillRectAlpha(i - 2, j - 2, 20, 20, 0, 0, 0, 3);
						}
					}

					// The remaining icons start one 123 px column to the right, beside that single
					// column.
					startPosX = x - 238 + 52 + 71;
					startPosY = y - 68;
					for (k = 3; k < Item.m_nIcon; k++) {
						// For k from 3, k % 3 picks one of three columns and k / 6 the row, so k =
						// 3..5 fill row 0 and k = 6..8 fill row 1.
						i = startPosX + ((k % 3) * 123);
						j = startPosY + ((k / 6) * 56);
						boolean active = isSkillActive(key13, k);
						//绘制icon
						cGame.drawImage(Item.m_pImgIcon[k], i, j, NONE);
						if (Item.m_nItemNum[k] > 1) {
							drawNumberMini(i + 35, j + 30, Item.m_nItemNum[k] - 1, 1);
						}
						//如果未激活，绘制遮罩
						if (!active && Item.m_nItemNum[k] == 1) {
							cGame.fillRectAlpha(i - 2, j - 2, 53, 53, 0, 0, 0, 3);
						}
					}
				} else {
					int[] index1 = { 16, 25, 37, 37 };
					int tempIndex = index1[key13];

					// 技能1的初始x坐标
					int startPosX = x - 238;
					// 技能1的初始y坐标
					int startPosY = y - 68;

					// 绘制技能点
					drawNewNumber(x + 24, y + 124, Status.m_nSkillPoint, 1);
					for (k = 0; k < Item.m_nIcon; k++) {
						// Every class but the first lays out all skills in a 4-column grid, 123 by
						// 56 px per cell.
						i = startPosX + ((k % 4) * 123);
						j = startPosY + ((k / 4) * 56);
						boolean active = isSkillActive(key13, k);
						cGame.drawImage(Item.m_pImgIcon[k], i, j, NONE);
						if (Item.m_nItemNum[k] > 1) {
							drawNumberMini(i + 35, j + 30, Item.m_nItemNum[k] - 1, 1);
						}

						if (!active && Item.m_nItemNum[k] == 1) {
							cGame.fillRectAlpha(i - 2, j - 2, 53, 53, 0, 0, 0, 3);
						}
					}
				}

				// 绘制技能描述
				if (nMenu2 == 1) {
					Popup_drawString(key13, nMenu3, x - 76, y + 48, 0, 2, true);
				}
				break;
			}
			case 5: {
				x = cGame.SCREEN_WIDTH_HALF;
				y = cGame.SCREEN_HEIGHT_HALF;

				cGame.s_Sprite[35].draw(cGame.s_g, x, y, (byte) 0);
				//绘制宠物选项卡
				cGame.s_Sprite[72].draw(cGame.s_g, x - 257, (isPetAttack ? y + 49 : y + 43), (byte) 0);
				cGame.s_Sprite[73].draw(cGame.s_g, x - 257 + 114, (isPetDefend ? y + 49 : y + 43), (byte) 0);
				cGame.s_Sprite[74].draw(cGame.s_g, x - 257 + 228, (isPetXP ? y + 49 : y + 43), (byte) 0);
				cGame.s_Sprite[75].draw(cGame.s_g, x - 257 + 342, (isPetHP ? y + 49 : y + 43), (byte) 0);

				// 绘制宠物属性
				i = Math.abs((cGame.m_pPet.nStat[0].cStat / 10) + cGame.m_pPet.Pet_getStat(0));
				drawNewNumber(x - 106, y - 88, i, 0);

				i = Math.abs((cGame.m_pPet.nStat[1].cStat / 10) + cGame.m_pPet.Pet_getStat(1));
				drawNewNumber(x - 106, y - 56, i, 0);

				i = Math.abs((cGame.m_pPet.nStat[2].cStat / 10) + cGame.m_pPet.Pet_getStat(2));
				drawNewNumber(x - 106, y - 23, i, 0);
				// A zero requirement shows 0 instead of dividing by zero. Otherwise permille, e.g.
				// 37 of 200 gives 185, shown as 18 and 5.
				if (cGame.m_pPet.m_nExp[0] == 0) {
					i = 0;
				} else {
					i = cGame.m_pPet.m_nExp[1] * 1000;
					i = i / cGame.m_pPet.m_nExp[0];
				}

				// 绘制宠物属性 XP百分比
				drawNewNumber(x - 46, y + 9, i / 10, 1);
				cGame.s_Sprite[49].draw(cGame.s_g, x - 26, y + 9, (byte) 0);
				drawNewNumber(x - 17, y + 9, i % 10, 0);
				cGame.s_Sprite[48].draw(cGame.s_g, x + 21, y + 9, (byte) 0);

				// 绘制可加SP点数
				cGame.s_Sprite[88].draw(cGame.s_g, x - 176, y + 204, (byte) 0);
				drawNewNumber(x + 74, y + 211, cGame.m_pPet.nSkillPoint, 1);

				// 绘制宠物技能说明
				drawString(m_pStr[158 + (key13 << 1)], x - 276, y + 127, NONE);
				drawString(m_pStr[159 + (key13 << 1)], x - 276, y + 158, NONE);

				i = cGame.m_pPet.nSkill[key13];
				// cGame.m_pStr is shared scratch text and is overwritten here and again below.
				cGame.m_pStr = "" + i;
				i = Util.ARRNUM(i);
				// Label width is taken as 26 px per character plus 10, and the suffix follows
				// after 26 px per unit of Util.ARRNUM's result.
				drawString(cGame.m_pStr, x - 276 + (26 * (m_pStr[158 + (key13 << 1)]).length() + 10), y + 127, NONE);
				drawString(m_pStr[63], x - 276 + (26 * (m_pStr[158 + (key13 << 1)]).length() + 10) + (26 * i), y + 128, NONE);
				i = cGame.m_pPet.nSkill[key13] + 1;
				cGame.m_pStr = "" + i;
				i = Util.ARRNUM(i);
				drawString(cGame.m_pStr, x - 276 + (26 * (m_pStr[159 + (key13 << 1)]).length() + 10), y + 158, NONE);
				drawString(m_pStr[63], x - 276 + (26 * (m_pStr[159 + (key13 << 1)]).length() + 10) + (26 * i), y + 158, NONE);

				if (cGame.m_pPet.pSpr != null) {
					// 绘制宠物等级
					drawNewNumber(x + 161, y + 7, cGame.m_pPet.nLevel, 2);

					int[] nDx = { -204, -90, 27, 139 };
					for (i = 0; i < 4; i++) {
						// The selected tab's level number drops 3 px to follow its lowered tab.
						drawNumberMini(x + nDx[i], y + 96 + (key13 == i ? 3 : 0), cGame.m_pPet.nSkill[i], 1);
					}
					// 绘制宠物动画
					i = cGame.m_pPet.pSpr.m_Act[cGame.m_pPet.nIndex][0];
					// The frame is the main timer modulo the action's frame count, so the pet
					// animation loops without any state of its own.
					j = cGame.nMainTimer2 % cGame.m_pPet.pSpr._CSprAni_m_nCnt[i];

					// 显示放大
					ASprite.s_scaleSprite = true;
					// 绘制宠物精灵
					cGame.Sprite_drawSprite(cGame.m_pPet.pSpr, cGame.m_pPet.pPal, i, j, x + 168, y - 16);
					ASprite.s_scaleSprite = false;
				}
				if (cGame.m_pPet.nSkillPoint > 0) {
					cGame.s_Sprite[89].draw(cGame.s_g, x + 180, y + 65, (byte) 0);
				}
				break;
			}
			case 6:
				// Returning here also skips the tab highlight and cursor drawing below.
				if (!MainActivity.s_isRunning) {
					return;
				}

				x = cGame.SCREEN_WIDTH_HALF;
				y = cGame.SCREEN_HEIGHT_HALF;

				cGame.s_Sprite[36].draw(cGame.s_g, x, y, (byte) 0);
				//绘制操作
				cGame.s_Sprite[169].draw(cGame.s_g, x - 257, y - 90, (byte) 0);
				cGame.s_Sprite[170].draw(cGame.s_g, x - 257, y, (byte) 0);
				cGame.s_Sprite[171].draw(cGame.s_g, x - 257, y + 90, (byte) 0);
				cGame.s_Sprite[172].draw(cGame.s_g, x + 70, y - 90, (byte) 0);
				cGame.s_Sprite[173].draw(cGame.s_g, x + 70, y, (byte) 0);
				cGame.s_Sprite[174].draw(cGame.s_g, x + 70, y + 90, (byte) 0);
				break;
			case 12:
				// The script UI draws everything itself, so the rest of the menu is skipped.
				cGame.drawScriptUI();
				return;
			case 14: {
				x = cGame.SCREEN_WIDTH_HALF;
				y = cGame.SCREEN_HEIGHT_HALF;
				cGame.s_Sprite[104].draw(cGame.s_g, x, y, (byte) 0);
				cGame.s_Sprite[144].draw(cGame.s_g, x - 239, y - 166, (byte) 0);

				cGame.s_Sprite[136].draw(cGame.s_g, x + 184, y - 42, (byte) 0);
				cGame.s_Sprite[137].draw(cGame.s_g, x + 184, y + 39, (byte) 0);
				drawNewNumber(x + 230, y - 98, scrollCurrent == 0 ? 1 : 2, 1);
				cGame.s_Sprite[50].draw(cGame.s_g, x + 230 + 20, y - 98, (byte) 0);
				drawNewNumber(x + 230 + 20 + 20, y - 98, 2, 0);

				// 绘制背包栏
				int tx = x - 267;
				int TOP_Y = y - 83;

				for (k = 0; k < 24; k++) {
					int PosX = (k % 6) * 76;
					int PosY = (k / 6) * 57;
					cGame.s_Sprite[127].draw(cGame.s_g, tx + PosX - 5, TOP_Y + PosY - 5, (byte) 0);
					if (Item.m_nItemNum[k] > 0) {
						cGame.drawImage(Item.m_pImgIcon[k], tx + PosX, TOP_Y + PosY, NONE);
					}
				}

				cGame.s_Sprite[164].draw(cGame.s_g, x + 10, y + 150, (byte) 0);
				drawNewNumber(x + 200, y + 153, Status.m_nEly, 1);//艾莉

				break;
			}
			case 15:
				StoreManager.paint(cGame.s_g);
				break;
			case 16:
				x = cGame.SCREEN_WIDTH_HALF;
				y = cGame.SCREEN_HEIGHT_HALF;
				if (cGame.isBuyTicket) {
					cGame.s_Sprite[115].draw(cGame.s_g, x, y, (byte) 0);
					cGame.s_Sprite[54].draw(cGame.s_g, x - 195, y + 149, (byte) 0);
					cGame.s_Sprite[180].draw(cGame.s_g, x + 92, y + 149, (byte) 0);

					y = cGame.SCREEN_HEIGHT_HALF - 80;
					cGame.Wraptext(MainActivity.s_Resources.getString(R.string.QQ_CHARGE), 230);
					cGame.Graphics_drawCharLines(MainActivity.s_Resources.getString(R.string.QQ_CHARGE), x - 195, y,
							28, NONE, cGame.PIC_FONT_BIG, 0);

					y = cGame.SCREEN_HEIGHT_HALF + 10;
					//绘制商品描述
					int tempIndex1 = 0;
					// Stops at the first empty image or after 5, with images spaced 40 px apart.
					for (int imgIndex = 0; imgIndex < 5 && StoreManager.cashItemImage[imgIndex] != null; imgIndex++) {
						tempIndex1++;
						cGame.drawImage(cGame.s_g, StoreManager.cashItemImage[imgIndex], cGame.SCREEN_WIDTH_HALF - 160,
								imgIndex * 40 + y - 13, 0);
					}
					StoreManager.drawStringLines(StoreManager.popupMSG, cGame.SCREEN_WIDTH_HALF - 100,
							y, 283, 40, 0);
				} else {
					cGame.s_Sprite[115].draw(cGame.s_g, x, y, (byte) 0);
					cGame.s_Sprite[182].draw(cGame.s_g, x - 195, y + 149, (byte) 0);
					cGame.s_Sprite[180].draw(cGame.s_g, x + 92, y + 149, (byte) 0);

					y = cGame.SCREEN_HEIGHT_HALF - 80;

					cGame.Wraptext(MainActivity.s_Resources.getString(R.string.NORMAL_CHARGE), 230);
					cGame.Graphics_drawCharLines(MainActivity.s_Resources.getString(R.string.NORMAL_CHARGE),
							x - 195, y, 28, NONE, cGame.PIC_FONT_BIG, 0);

				}
				break;
			case 17:// 描述框
				x = cGame.SCREEN_WIDTH_HALF;
				y = cGame.SCREEN_HEIGHT_HALF;
				cGame.s_Sprite[126].draw(cGame.s_g, x, y, (byte) 0);
				cGame.s_Sprite[181].draw(cGame.s_g, x - 195, y + 149, (byte) 0);
				cGame.s_Sprite[59].draw(cGame.s_g, x + 92, y + 149, (byte) 0);
				cGame.Wraptext(cGame.m_pMenu.chargeInfo, 230);
				cGame.Graphics_drawCharLines(cGame.m_pMenu.chargeInfo, x - 195, y - 83, 28, NONE, cGame.PIC_FONT_BIG, 0);

				break;
			case 18:// 描述框 无按钮
				x = cGame.SCREEN_WIDTH_HALF;
				y = cGame.SCREEN_HEIGHT_HALF;
				cGame.s_Sprite[126].draw(cGame.s_g, x, y, (byte) 0);
				cGame.Wraptext(cGame.m_pMenu.chargeInfo, 230);
				cGame.Graphics_drawCharLines(cGame.m_pMenu.chargeInfo, x - 195, y - 83, 28, NONE, cGame.PIC_FONT_BIG, 0);
				break;
			case 19:
				x = cGame.SCREEN_WIDTH_HALF;
				y = cGame.SCREEN_HEIGHT_HALF;
				cGame.s_Sprite[126].draw(cGame.s_g, x, y, (byte) 0);
				cGame.s_Sprite[138].draw(cGame.s_g, x + 213 + 37, y + 115, (byte) 0);

				cGame.Wraptext(cGame.m_pMenu.chargeInfo, 230);
				cGame.Graphics_drawCharLines(cGame.m_pMenu.chargeInfo, x - 195, y - 83, 28, NONE, cGame.PIC_FONT_BIG, 0);
				break;
			default:
				break;
		}

		// 选项卡
		int[] select_dx = new int[7];
		select_dx[0] = -74;
		select_dx[1] = 1;
		select_dx[2] = 75;
		select_dx[3] = 149;
		select_dx[4] = 221;
		select_dx[5] = 296;
		select_dx[6] = 332;

		int[] select_dy = new int[7];
		select_dy[0] = -155;
		select_dy[1] = -185;
		select_dy[2] = -155;
		select_dy[3] = -185;
		select_dy[4] = -155;
		select_dy[5] = -185;
		select_dy[6] = -98;
		// 绘制选中的选项卡
		if (nMenu1 >= 0 && nMenu1 <= 6 && isDrawSelectAnm) {
			cGame.s_Sprite[175].draw(cGame.s_g, x + select_dx[nMenu1], y + select_dy[nMenu1], (byte) 0);
			// The highlight plays once. The flag clears when the animation reaches its end.
			if (s_SelectEffect) {
				cGame.s_Sprite[176].draw(cGame.s_g, x + select_dx[nMenu1], y + select_dy[nMenu1], (byte) 0);
				cGame.s_Sprite[176].update();
				if (cGame.s_Sprite[176].isEnd()) {
					s_SelectEffect = false;
				}
			}
		}
		// The frame overlay is skipped on the store, script and charge screens.
		if (nMenu1 != 15 && nMenu1 != 12 && nMenu1 != 16 && nMenu1 != 17 && nMenu1 != 19) {
			cGame.s_Sprite[166].draw(cGame.s_g, x, y, (byte) 0);
			cGame.s_Sprite[166].update();
		}

		// 计算光标位置
		i = 0;
		j = 0;
		k = 0;
		if (nMenu2 > 0) {
			switch (nMenu1) {
				case 1:
					k = nCursor[4] + nMenu3;
					nCursor[0] = pPopup.pCursor[k][0];
					nCursor[1] = pPopup.pCursor[k][1];
					break;
				case 2:
				case 14:
					if (nMenu2 < 2) {
						// Inventory cursor grid of 24 by 23 units. Slots past 23 are on page two,
						// so 4 rows (92) are subtracted, e.g. slot 30 gives column 0, row 1.
						i = ((nMenu3) % 6) * 24;
						j = (nMenu3 / 6) * 23;
						if (nMenu3 > 23) j -= 92;
					} else if (nMenu2 == 4) {
						// Hotkey cursor rows start at entry 59 of the cursor table.
						k = nMenu5 + 59;
						nCursor[0] = pPopup.pCursor[k][0];
						nCursor[1] = pPopup.pCursor[k][1];
					}
					break;
				case 3:
					j += 19 * (nMenu3 % 5);
					break;
				case 4:
					if (nMenu2 < 2) {
						// The cursor table base is the tab's pMainMenu entry plus the key13 offset
						// from index.
						nCursor[4] = pPopup.pMainMenu[nMenu1][6] + index[key13];
						k = nCursor[4] + nMenu3;
						nCursor[0] = pPopup.pCursor[k][0];
						nCursor[1] = pPopup.pCursor[k][1];
					} else if (nMenu2 == 4) {
						k = nMenu5 + 59;
						nCursor[0] = pPopup.pCursor[k][0];
						nCursor[1] = pPopup.pCursor[k][1];
					}
					break;
				case 6:
					j += 21 * nMenu3;
					break;
				default:
					break;
			}
		}

		if (pPopup.pMainMenu[nMenu][5] != 0) {
		}

		if (nMenu2 < 2) {
			if (nCursor[3] < 0) nCursor[3] = 0;
		}

		// popup
		switch (nMenu1) {
			case 3: {
				x = cGame.SCREEN_WIDTH_HALF;
				y = cGame.SCREEN_HEIGHT_HALF;
				drawNewNumber(x + 210, y - 98, scrollCurrent == 0 ? 1 : 2, 1);
				cGame.s_Sprite[50].draw(cGame.s_g, x + 210 + 20, y - 98, (byte) 0);
				drawNewNumber(x + 210 + 20 + 20, y - 98, 2, 0);

				// 绘制任务列表
				int nEnd;
				// Quests are shown in pages of 5, chosen from the selected row.
				if (nMenu3 < 5) {
					i = 0;
					nEnd = 5;
				} else {
					i = 5;
					nEnd = 10;
				}
				// k counts drawn rows for spacing. The loop stops at the first inactive quest, so
				// active quests must be contiguous from the page start.
				for (k = 0; i < nEnd; i++) {
					Item pQuest = cGame.pQuest[Status.m_pQuest[key13][i].m_nQuestNum];
					// Palette 5 marks the selected row, and only while a selection is active.
					int nFPal = (i != nMenu3 ? 0
							: (nMenu2 == 0 ? 0 : 5));
					if (!Status.m_pQuest[key13][i].m_bQuest) break;

					// 绘制底板
					j = y - 26 + k * 43;
					cGame.setColor(0xF1B478);
					cGame.fillRect(x - 287, j - 6, 450, 39);
					int temp = 27;
					int tempIndex = Status.m_pQuest[key13][i].m_nQuestNum;
					// 绘制任务icon
					if (cGame.pQuest[tempIndex].m_nRepeat != 11) {
						if (cGame.CScript_pQuestState[tempIndex] < 4) {
							tempIndex = 27;
						} else {
							tempIndex = 28;
						}
						cGame.Sprite_drawSprite(pSpr, pPal, tempIndex, 0, x - 207, j + temp);
					} else {
						if (cGame.CScript_pQuestState[tempIndex] < 4) {
							tempIndex = 18;
						} else {
							tempIndex = 19;
						}
						cGame.Sprite_drawSprite(cGame.m_pHero.pSprBuf, 0, tempIndex, 0, x - 270, j + temp);
					}

					cGame.drawString(pQuest.name, x - 240, j, NONE, cGame.PIC_FONT_BIG, nFPal);
					k++;
				}

				// The world map view draws over everything and returns, skipping the mask and
				// popups.
				if (nMenu4 == 13) {
					cGame.Sprite_drawSprite(pSpr, pPal, 55, 0, x + nMenu1 * 11
							+ (nMenu2 == 6 ? 1 : 0), y);
					cGame.Sprite_drawSprite(pSpr, pPal, 56, 0, x, y);
					cGame.Map_drawWorldMap();
					return;
				}
				break;
			}
			default:
				break;
		}

		// 绘制遮罩
		if (nMenu2 != 0 && nMenu2 > 1) {
			cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, 0, 0, 0, 5);

			if (nMenu2 == 2) // 道具状态界面装备选中绘制
			{
				x = cGame.SCREEN_WIDTH_HALF;
				y = cGame.SCREEN_HEIGHT_HALF;
				cGame.s_Sprite[106].draw(cGame.s_g, x, y, (byte) 0);

				cGame.drawString(cGame.s_Text[63], x, y >> 1, 1, cGame.PIC_FONT_BIG, 1);

				for (i = 0; i < 4; i++) {
					if (Status.m_pEnchant[i].m_nNum != 0) {
						switch (i) {
							case 0:
								cGame.drawImage(Item.m_pImgIcon[i + 40], x - 237, y - 47, NONE);
								break;

							case 1:
								cGame.drawImage(Item.m_pImgIcon[i + 40], x - 116, y - 47, NONE);
								break;
							case 2:
								cGame.drawImage(Item.m_pImgIcon[i + 40], x + 16, y - 47, NONE);
								break;
							case 3:
								cGame.drawImage(Item.m_pImgIcon[i + 40], x + 137, y - 47, NONE);
								break;
							default:
								break;
						}
						if (i == 2 && nMenu4 <= 4) {
							drawNumberMini(x + 56, y - 8, Status.m_pEnchant[2].m_nNum, 0);
						}
					}
				}

				if (nMenu4 == 3 || nMenu4 == 4) {

					// 绘制耐久度
					int temp2 = (Status.m_pItemEquip[nMenu3].m_nEndure * 100) / 2000;
					cGame.m_pStr = "" + temp2;

					i = cGame.String_getWidth(cGame.m_pStr);

					cGame.s_g.setColor(140, 97, 99);

					drawNewNumber(x + 45, y + 16, Integer.parseInt(cGame.m_pStr.trim()), 1);

					cGame.s_Sprite[48].draw(cGame.s_g, x + 64, y + 16, (byte) 0);

					if (nMenu4 == 3) {
						cGame.s_Sprite[81].draw(cGame.s_g, x + 187, y + 24, (byte) 0);// 绘制按钮
						cGame.s_Sprite[81].update();
					}
				}

				cGame.s_g.setColor(0, 0, 0);
				if (nMenu4 < 4) {
					if (nMenu4 == 1) {
						drawString(
								cGame.pItemEtc[Status.m_pEnchant[0].m_nIndex].help, x - 190,
								y + 68, NONE);
					} else if (nMenu4 == 3) {
						drawString(MainActivity.s_Resources.getString(R.string.INGMemu04), x - 190, y + 68, NONE);
					}
				}

				// 绘制按钮
				cGame.s_Sprite[138].draw(cGame.s_g, x + 187, y + 100, (byte) 0);
				if (nMenu4 >= 3) {
					if (nMenu4 > 3) {
						// Messages start at 141 for nMenu4 = 4, e.g. 5 uses 142.
						drawString(m_pStr[nMenu4 - 4 + 141], x - 192, y + 55, NONE);
					}
					if (nMenu4 >= 5) {
						cGame.drawImage(Item.m_pImgIcon[43], x + 137, y - 47, NONE);
					}
				}

			} else if (nMenu2 == 3) // 有关装备的界面
			{
				x = cGame.SCREEN_WIDTH_HALF;
				y = cGame.SCREEN_HEIGHT_HALF;
				cGame.s_Sprite[107].draw(cGame.s_g, x, y, (byte) 0);

				if (nMenu6 != 4) {
					for (i = 0; i < 3; i++) {
						if (Status.m_pEnchant[i].m_nNum != 0) {
							switch (i) {
								case 0:
									cGame.drawImage(Item.m_pImgIcon[i + 40], x - 159, y - 53, NONE);
									break;

								case 1:
									cGame.drawImage(Item.m_pImgIcon[i + 40], x - 41, y - 53, NONE);
									break;
								case 2:
									cGame.drawImage(Item.m_pImgIcon[i + 40], x + 75, y - 53, NONE);
									break;
								default:
									break;
							}
						}
					}
				}

				cGame.s_g.setColor(0, 0, 0);
				if (nMenu6 < 3) {
					if (nMenu6 == 1) {
						String text = cGame.pItemEtc[Status.m_pEnchant[0].m_nIndex].help;
						cGame.Wraptext(text, 325, cGame.PIC_FONT_BIG);
						cGame.Graphics_drawCharLines(text, x - 190, y + 53, 30, NONE, cGame.PIC_FONT_BIG, 0);
					} else if (nMenu6 == 2) {
						drawString(MainActivity.s_Resources.getString(R.string.INGMemu02), x - 190, y + 68, NONE);
						cGame.s_Sprite[81].draw(cGame.s_g, x + 187, y + 24, (byte) 0);
						cGame.s_Sprite[81].update();
					}

				}
				cGame.s_Sprite[138].draw(cGame.s_g, x + 187, y + 100, (byte) 0);

				if (nMenu6 == 2 || nMenu6 == 3) {
					int temp2 = (Status.m_pItemEquip[nMenu3].m_nEndure * 100)
							/ 2000;
					cGame.m_pStr = "" + temp2;
					i = cGame.String_getWidth(cGame.m_pStr);
					drawNewNumber(x + 41, y + 14, Integer.parseInt(cGame.m_pStr.trim()), 1);
					cGame.s_Sprite[48].draw(cGame.s_g, x + 60, y + 14, (byte) 0);
				}

				if (nMenu6 >= 2) {
					if (nMenu6 == 3) {
						// Here i is still the durability text width from above, used to centre the
						// message.
						drawString(m_pStr[nMenu6 - 3 + 137], x - (i >> 1) - 59, y + 68, NONE);
					}
					if (nMenu6 > 3) {
						i = cGame.String_getWidth(m_pStr[nMenu6 - 3 + 137]);
						drawString(m_pStr[nMenu6 - 3 + 137], x - (i >> 1) - 59, y + 68, NONE);
						cGame.drawImage(Item.m_pImgIcon[42], x + 75, y - 53, NONE);
					}
				}

			} else if (nMenu2 == 4) // 快捷键设置
			{
				cGame.Sprite_drawSprite(pSpr, pPal, 42, 0, x, y);
				// The hotkey bar shows 5 slots per page of nMenu5.
				i = nMenu5 * 5;

				for (j = 0; j < 5; j++) {
					if (Status.m_pHotKey[i + j].m_nIndex != 0) {
						// All hotkey slots share the y of cursor entry 62. Only x varies per slot.
						cGame.drawRegion(Item.m_pImgIcon[24], x + 2 + pPopup.pCursor[j + 62][0], y
								+ 2 + pPopup.pCursor[62][1], 20, 20, 20, 0, NONE);
						cGame.drawImage(Item.m_pImgIcon[i + 25 + j], x + 4 + pPopup.pCursor[j + 62][0],
								y + 4 + pPopup.pCursor[62][1], NONE);
					}
				}
				cGame.drawRegion(Item.m_pImgIcon[24], x + 2 + pPopup.pCursor[nMenu6 + 62][0], y
						+ 2 + pPopup.pCursor[62][1], 20, 20, 20, 0, NONE);

				// The marker is drawn at alpha 3, then alpha goes back to 8 for later draws.
				cGame.setAlpha(3);
				cGame.drawRegion(Item.m_pImgIcon[40], x + 4 + pPopup.pCursor[nMenu6 + 62][0],
						y + 4 + pPopup.pCursor[62][1], 16, 16, 0, 0, NONE | 0);
				cGame.setAlpha(8);

				cGame.Sprite_drawSprite(pSpr, pPal, 1, nCursor[3], x
						+ pPopup.pCursor[nMenu6 + 62][0], y + pPopup.pCursor[62][1]);

				cGame.drawString(m_pStr[55], x - 66, y + 62, NONE, cGame.PIC_FONT_SMALL, 1);

				drawString(m_pStr[66 + nMenu5], x - 70, y + 40, NONE);

			} else if (nMenu2 == 5) {
				x = cGame.SCREEN_WIDTH_HALF;
				y = cGame.SCREEN_HEIGHT_HALF;
				cGame.s_Sprite[58].draw(cGame.s_g, x, y, (byte) 0);
				switch (nMenu1) {
					case 1:// 装备弹窗
						// Unlike the other buttons, these use absolute screen coordinates, not
						// offsets from centre.
						cGame.s_Sprite[57].draw(cGame.s_g, 188, 430, (byte) 0);
						cGame.s_Sprite[59].draw(cGame.s_g, 549, 429, (byte) 0);
						break;
					case 2: {// 道具弹窗
						int ItemType = Status.m_pItem[key13][nMenu3].m_nType;
						int ItemIndex = Status.m_pItem[key13][nMenu3].m_nIndex;
						// The first button is hidden for type 11 items with index 0 to 11, type 4
						// item 43, and while isTicket is set.
						if ((ItemType != 11 || (ItemIndex < 0 || ItemIndex >= 12))
								&& (ItemType != 4 || ItemIndex != 43) && !isTicket) {
							cGame.s_Sprite[52].draw(cGame.s_g, x - 245, y + 152, (byte) 0);
						}
						if (nMenu4 <= 0 && nMenu6 <= 1) {
							cGame.s_Sprite[53].draw(cGame.s_g, x - 54, y + 152, (byte) 0);
						}
						cGame.s_Sprite[59].draw(cGame.s_g, x + 119, y + 152, (byte) 0);

						//绘制自定义按钮
						if (isDrawEasyButton) {
							drawSkillButton();
						}
						break;
					}
					case 3:
						cGame.s_Sprite[165].draw(cGame.s_g, x - 245, y + 152, (byte) 0);
						cGame.s_Sprite[59].draw(cGame.s_g, x + 119, y + 152, (byte) 0);
						break;
					case 4:// 技能弹窗
						if (Status.m_nSkillPoint > 0) {
							if (isSkillActive(key13, nMenu3)) {
								cGame.s_Sprite[89].draw(cGame.s_g, x - 268, y + 152, (byte) 0); //加点
							}
						}

						cGame.s_Sprite[59].draw(cGame.s_g, x + 160, y + 152, (byte) 0);

						drawSkillButton();

						cGame.s_Sprite[88].draw(cGame.s_g, x - 160, y + 153, (byte) 0); // 后图标_技能点
						drawNewNumber(x + 46, y + 158, Status.m_nSkillPoint, 1); //数字_技能点

						cGame.drawImage(Item.m_pImgIcon[nMenu3], x - 257, y - 122, NONE);
						drawNumberMini(x - 221, y - 91, Item.m_nItemNum[nMenu3] - 1, 1);
						break;
					case 14:
						cGame.s_Sprite[57].draw(cGame.s_g, x - 245, y + 152, (byte) 0);
						cGame.s_Sprite[59].draw(cGame.s_g, x + 119, y + 152, (byte) 0);
						break;
					default:
						break;
				}

				Popup_drawNewInfoBoxTxt(x - 230, y - 106);

				if (nScroll != 0) {
					if (nMenu1 == 3 || nMenu1 == 14 || nMenu1 == 1) {
						drawNewNumber(x + 243, y - 105, scrollCurrent == 0 ? 1 : 2, 1);
						cGame.s_Sprite[50].draw(cGame.s_g, x + 243 + 20, y - 105, (byte) 0);
						drawNewNumber(x + 243 + 20 + 20, y - 105, 2, 0);
						cGame.s_Sprite[136].draw(cGame.s_g, x + 320, y - 44, (byte) 0);
						cGame.s_Sprite[137].draw(cGame.s_g, x + 320, y + 40, (byte) 0);
					} else if (nMenu1 == 4) {
						drawNewNumber(x + 243, y - 105, scrollCurrent == 0 ? 1 : 2, 1);
						cGame.s_Sprite[50].draw(cGame.s_g, x + 243 + 20, y - 105, (byte) 0);
						drawNewNumber(x + 243 + 20 + 20, y - 105, 2, 0);
						cGame.s_Sprite[136].draw(cGame.s_g, x - 360, y - 44, (byte) 0);
						cGame.s_Sprite[137].draw(cGame.s_g, x - 360, y + 40, (byte) 0);
					} else if (nMenu1 == 2) {
						drawNewNumber(x + 243, y - 105, scrollCurrent == 0 ? 1 : 2, 1);
						cGame.s_Sprite[50].draw(cGame.s_g, x + 243 + 20, y - 105, (byte) 0);
						drawNewNumber(x + 243 + 20 + 20, y - 105, 2, 0);
						cGame.s_Sprite[136].draw(cGame.s_g, x - 360, y - 44, (byte) 0);
						cGame.s_Sprite[137].draw(cGame.s_g, x - 360, y + 40, (byte) 0);
					}
				}

			} else if (nMenu2 == 6) {
				Menu_NewDrawMainSub(nMenu4);

			} else if (nMenu2 >= 211) {
				Popup_drawBoxOpenMenu();
			}
			// Drop-down arrows appear only on sub-popups below 5.
			if (nMenu2 < 5) {
				// 遮罩下拉箭头
				if (nMenu6 == 1 || nMenu6 == 2) {
					cGame.s_Sprite[163].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF - 41, cGame.SCREEN_HEIGHT_HALF
							- 55, (byte) 0);
					cGame.s_Sprite[163].update();
				}
				if (nMenu4 == 1 || nMenu4 == 3) {
					cGame.s_Sprite[163].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF - 118, cGame.SCREEN_HEIGHT_HALF
							- 49, (byte) 0);
					cGame.s_Sprite[163].update();
				}
			}
		}

	}

}
