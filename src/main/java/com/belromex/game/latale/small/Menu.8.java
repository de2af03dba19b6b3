package com.belromex.game.latale.small;

import android.content.Intent;

import com.belromex.game.latale.R;
import com.quararex.sdw.woa.recommend.PublicSoftWareListActivity;

/**
 * This is the in-game popup menu. nMenu1 selects the screen, and nMenu2 is the nesting level, with
 * values of 211 and above used by the box-open menu. The meaning of nMenu3 to nMenu7 and key13
 * depends on the screen.
 */
public class Menu implements IDef, ILayer, IGameState, IHero, ISound, IScript,
		INet, IRms, StringID, IASprite, IAnimationID, IKey, IMenu {
	int nMenu1;
	int nMenu2;
	int nMenu3;
	int nMenu4;
	int nMenu5;
	int nMenu6;
	int nMenu7;
	int nScroll;
	int[] nCursor;
	int[] nCursor2;
	int key13;
	boolean bRefresh;
	boolean isFromGameShop = false;
	String chargeInfo = null;
	int[][] m_pMenuOpt;
	String[] m_pStr;
	ASprite m_pSprMain;
	MenuPopup m_pPopup;
	int[] nOffset;

	class MenuPopup { //弹窗结构体
		int nMainMenu; //主菜单项个数
		int[] pPopup;
		int[][] pMainMenu;
		int[][] pCursor;
		int nCursor;
		int nPopup;
		int nMainCfg;
	}

	//----------------------------------------------------------
	void Popup_Proc() {
		MenuPopup pPopup = m_pPopup;
		ASprite pSpr = m_pSprMain;
		int nCount;
		//-----------------------------
		//更新按键
		if (cGame.nScriptCode == 8) { //脚本过程中暂停
			// A script pause ends on any key release after 10 frames, or by itself after 50.
			if ((TSystem.IsAnyKeyRelease() && cGame.nScriptCount > 10)
					|| ++cGame.nScriptCount > 50) {
				cGame.nScriptCode = 0;
				cGame.pScriptStr = null;
			}
		} else {
			if (nMenu2 >= 211) {
				// At box-open levels, this release clears all keys so no handler below reacts to
				// it this frame.
				if (TSystem.IsKeyRelease(10))
					TSystem.clearAllKey();
			}
			// The mask keeps the timer non-negative when it wraps.
			cGame.nMainTimer2 = (cGame.nMainTimer2 + 1) & 0x7FFFFFFF;
			//关于按键判定
			if ((nMenu1 == 2 || nMenu1 == 3) && nMenu2 == 4) {
				if (TSystem.IsKeyRelease(2)) {
					// nMenu5 cycles over 0..2.
					if (--nMenu5 < 0)
						nMenu5 = 2;
				} else if (TSystem.IsKeyRelease(8)) {
					if (++nMenu5 > 2)
						nMenu5 = 0;
				}
			} else if (nMenu1 == 12
					|| (nMenu1 == 4 && (nMenu4 == 13))) {
				cGame.Map_keyProcMiniMap();
				SoundPlayer.Sound_NextSoundPlay();
				return;
			} else if (nMenu1 >= 2 && nMenu1 <= 5 && nMenu2 != 5 && nMenu4 == 0
					&& nMenu6 == 0) {
				if (TSystem.IsKeyRelease(2)) {
					nMenu3 = 0;
					if (--key13 < 0)
						key13 = pPopup.pMainMenu[nMenu1][2] - 1;
					Popup_IconChange(key13, nMenu3);
				} else if (TSystem.IsKeyRelease(8)) {
					nMenu3 = 0;
					if (++key13 >= pPopup.pMainMenu[nMenu1][2])
						key13 = 0;
					Popup_IconChange(key13, nMenu3);
				} else if (TSystem.IsKeyRelease(1048608)
						&& nMenu1 == 5) {
					// Pet skills are capped at 99.
					if (cGame.m_pPet.nSkillPoint > 0
							&& cGame.m_pPet.nSkill[key13] < 99) {
						cGame.m_pPet.nSkillPoint--;
						cGame.m_pPet.nSkill[key13]++;
					}
				}
			}
			if (nMenu2 == 0) { //弹窗第0级菜单
				if (TSystem.IsTouchKeyRelease(117)) {
					nMenu1 = 15;
					nMenu2 = 1;
					StoreManager.init();
				} else if (TSystem.IsKeyRelease(32768)) { //返回游戏
					cGame.bPopup = false;
					if (cGame.pScriptData == null)
						cGame.switchState(6);
					// The skill-name sprite is reloaded for the hero's class, and the old one is
					// destroyed first.
					if (cGame.s_hero.nClass > 0) {
						if(cGame.pSkillName!=null)
						{
							cGame.pSkillName.destroy();
							cGame.pSkillName = null;
						}
						String str = "skill_name"+(cGame.s_hero.nClass-1);
						cGame.pSkillName = cGame.Sprite_load(str);
					}
				} else if (TSystem.IsKeyRelease(262160)) {
					--nMenu1;
					if (nMenu1 < 0)
						nMenu1 = pPopup.nMainMenu - 1 - 1;
					Menu_setCursor(0);
					key13 = 0;
					nMenu3 = 0;
					bRefresh = true;
					if (nMenu1 == 4 || nMenu1 == 3) { //任务或者技能菜单
						if (nMenu1 == 4) {
							// Quest pages are scanned from 3 down to 0, and the highest page whose
							// first quest has repeat value 11 wins. If none matches, nCount ends
							// at -1 and the page is chosen by the current map.
							for (nCount = 3; nCount >= 0; nCount--) {
								if (cGame.pQuest[Status.m_pQuest[nCount][0].m_nQuestNum].m_nRepeat == 11) {
									key13 = nCount;
									break;
								}
							}
							if (nCount < 0) { //按当前地图选择分页
								if (cGame.m_nOption[27] == 2)
									key13 = 0;
								else if (cGame.m_nOption[27] == 23)
									key13 = 1;
								else if (cGame.m_nOption[27] == 61)
									key13 = 2;
								else if (cGame.m_nOption[27] == 68)
									key13 = 3;
								else
									key13 = 0;
							}
						} else if (nMenu1 == 3) {
							key13 = cGame.s_hero.nClass;
						}
					}
					Popup_IconChange(key13, nMenu3);
				} else if (TSystem.IsKeyRelease(524352)) {
					++nMenu1;
					// The bound matches the backward wrap, which also leaves the last entry out.
					if (nMenu1 >= pPopup.nMainMenu - 1)
						nMenu1 = 0;
					Menu_setCursor(0);
					key13 = 0;
					nMenu3 = 0;
					bRefresh = true;
					if (nMenu1 == 4 || nMenu1 == 3) { //任务或者技能菜单
						if (nMenu1 == 4) {
							for (nCount = 3; nCount >= 0; nCount--) {
								if (cGame.pQuest[Status.m_pQuest[nCount][0].m_nQuestNum].m_nRepeat == 11) {
									key13 = nCount;
									break;
								}
							}
							if (nCount < 0) { //按当前地图选择分页
								if (cGame.m_nOption[27] == 2)
									key13 = 0;
								else if (cGame.m_nOption[27] == 23)
									key13 = 1;
								else if (cGame.m_nOption[27] == 61)
									key13 = 2;
								else if (cGame.m_nOption[27] == 68)
									key13 = 3;
								else
									key13 = 0;
							}
						} else if (nMenu1 == 3) {
							key13 = cGame.s_hero.nClass;
						}
					}
					Popup_IconChange(key13, nMenu3);
				} else if (TSystem.IsKeyRelease(1179936)
						&& pPopup.pMainMenu[nMenu1][6] != 0
						&& (nMenu1 != 4 || (nMenu1 == 4 && Status.m_pQuest[key13][0].m_bQuest))) {
					nScroll = 0;
					nMenu2++;
					nMenu6 = 0;
					nMenu3 = 0;
					Menu_setCursor(pPopup.pMainMenu[nMenu1][6]);
					//-----------------------------------------
					//技能需要复制一份
					if (nMenu1 == 3) {
						// Skill levels and points are backed up before editing so the changes can
						// be reverted.
						Status.m_nSkillPointBackup = Status.m_nSkillPoint;
						for (int i = 0; i < 4; i++) {
							for (int j = 0; j < Status.getSkillNum(i); j++) {
								Status.m_pSkill[i][j].m_nPrt = Status.m_pSkill[i][j].m_nNum;
							}
						}
					}
				}
			} else if (nMenu2 == 1) { //弹窗第1级菜单
				if (TSystem.IsTouchKeyRelease(117)) {
					nMenu1 = 15;
					nMenu2 = 1;
					StoreManager.init();
				}
				if (nMenu1 != 14 && TSystem.IsKeyRelease(32768)) {
					if (nMenu1 != 14) {
						nMenu2--;
						nMenu3 = 0;
						Menu_setCursor(0);
						Popup_IconChange(key13, nMenu3);
						if (nMenu1 == 2) { //升级道具处理
							if (nMenu4 != 0 || nMenu6 != 0) {
								nMenu6 = 0;
								nMenu4 = 0;
							}
						} else if (nMenu1 == 6) {
							nMenu6 = 0;
							nMenu4 = 0;
						}
					}
				} else {
					int type;
					switch (nMenu1) {
					case 1: //人物界面
						// There are 8 equipment slots: 1..3 and 4..6 form two rows that wrap on
						// left and right, and 0 and 7 sit above and below them. For example, up
						// from 5 goes to 2.
						if (TSystem.IsKeyRelease(262160)) {
							if (nMenu3 == 1 || nMenu3 == 4)
								nMenu3 += 2;
							else {
								if (nMenu3 != 0 && nMenu3 != 7)
									nMenu3--;
							}
						} else if (TSystem.IsKeyRelease(524352)) {
							if (nMenu3 == 3 || nMenu3 == 6)
								nMenu3 -= 2;
							else {
								if (nMenu3 != 0 && nMenu3 != 7)
									nMenu3++;
							}
						} else if (TSystem.IsKeyRelease(65540)) {
							if (nMenu3 > 6)
								nMenu3 -= 2;
							else if (nMenu3 > 3)
								nMenu3 -= 3;
							else if (nMenu3 > 0)
								nMenu3 = 0;
							else
								nMenu3 = 7;
						} else if (TSystem.IsKeyRelease(131328) || TSystem.IsKeyRelease(131328)) {
							if (nMenu3 < 1)
								nMenu3 += 2;
							else if (nMenu3 < 4)
								nMenu3 += 3;
							else if (nMenu3 < 7)
								nMenu3 = 7;
							else
								nMenu3 = 0;
						} else if (TSystem.IsKeyRelease(1049632)) {
							nMenu1 = 14;
							nMenu7 = nMenu3;
							nMenu3 = 0;
							Menu_setCursor(pPopup.pMainMenu[7][6]); // 装备对比
							bRefresh = true;
							Popup_IconChange(key13, nMenu7);
						} else if (TSystem.IsKeyRelease(2048)) { // 精力
							if (Status.m_pEquipItem[nMenu3].m_nNum > 0) {
								nMenu2 = 5;
								nMenu7 = 0;
								Menu_backupCursor();
								nScroll = cGame.String_getPage(
										m_pStr[m_pMenuOpt[nMenu4][3]], nOffset,
										0, 152, 126, 14);
							}
						}
						break;
					case 2: { //道具界面
						type = Status.m_pItem[key13][nMenu3].m_nType;
						int num = Status.m_pItem[key13][nMenu3].m_nNum;
						int index = Status.m_pItem[key13][nMenu3].m_nIndex;
						if (TSystem.IsKeyRelease(262160)) {
							// The bag holds 48 cells, 6 per row, in two pages of 24. Left and
							// right wrap within a row.
							if ((nMenu3 % 6) == 0)
								nMenu3 += 5;
							else {
								if (--nMenu3 < 0)
									nMenu3 = 47;
							}
						} else if (TSystem.IsKeyRelease(524352)) {
							if ((nMenu3 % 6) == 5)
								nMenu3 -= 5;
							else {
								if (++nMenu3 > 47)
									nMenu3 = 0;
							}
						} else if (TSystem.IsKeyRelease(65540)) {
							nMenu3 -= 6;
							// Icons are refreshed when the cursor lands on the first page or wraps
							// around. The down branch does the same for the second page.
							if (nMenu3 < 0) { //翻页
								nMenu3 += 48;
								Popup_IconChange(key13, nMenu3);
							} else {
								if (nMenu3 < 24)
									Popup_IconChange(key13, nMenu3);
							}
						} else if (TSystem.IsKeyRelease(131328) || TSystem.IsKeyRelease(131328)) {
							nMenu3 += 6;
							if (nMenu3 > 47) { //翻页
								nMenu3 -= 48;
								Popup_IconChange(key13, nMenu3);
							} else {
								if (nMenu3 >= 24)
									Popup_IconChange(key13, nMenu3);
							}
						} else if (TSystem.IsKeyRelease(1)) {
							// This only acts outside strengthen mode and enchant steps above 1, on
							// a non-empty cell that is not type 4 index 46. Type 4 index 33 shows
							// a message instead.
							if (nMenu4 <= 0 && nMenu6 <= 1
									&& !(Status.m_pItem[key13][nMenu3].m_nType == 4 && Status.m_pItem[key13][nMenu3].m_nIndex == 46)
									&& num > 0) {
								if ((Status.m_pItem[key13][nMenu3].m_nType == 4 && Status.m_pItem[key13][nMenu3].m_nIndex == 33)) {
									cGame.setPopupMessage(cGame.s_Text[2510]);
								} else {
									cGame.Layer_setEffectScreen(210, 0);
									cGame.switchState(9);
								}
							}
						} else if (TSystem.IsKeyRelease(1049632)) { //物品使用/装备穿戴
							// This mode sets the equipment to 2000, the value the roll percentages
							// are measured against. It uses up one of the bag 1 items referenced
							// by staging hotkey 15, and shifts that entry out when none are left.
							if (nMenu4 == 200) {
								if (Status.m_pItem[0][nMenu3].m_nNum > 0) {
									Status.m_pItemEquip[nMenu3].m_nEndure = 2000;
									if (--Status.m_pItem[1][Status.m_pHotKey[15].m_nNum].m_nNum == 0)
										Item.Item_shiftItem(1, Status.m_pHotKey[15].m_nNum);
									nMenu4 = 0;
									cGame.Layer_setPopupMessage(122, false);
								} else {
									SoundPlayer.Sound_setNextSound(21);
									return;
								}
							} else {
								// A handler that returns true ends this frame's processing.
								if (nMenu4 > 0) { //强化
									if (Popup_ProcStrengthen())
										return;
								} else if (nMenu6 > 0) {
									if (Popup_ProcEnchant())
										return;
								} else {
									if (Popup_ProcWearUse(type, index, num))
										return;
								}
							}
						} else if (TSystem.IsKeyRelease(2048)) { //精力
							if (num > 0) {
								nMenu2 = 5; //查看物品精力
								nMenu7 = 0;
								Menu_backupCursor();
							}
						}
						break;
					}
					case 3: //技能界面
						if (TSystem.IsKeyRelease(1024)) {
							// Hotkey editing needs a class page, meaning key13 is not 0, and a
							// skill level above 1. Slot 15 and icon 40 hold the staged skill, and
							// the cursor id is 59 plus the row.
							if (key13 != 0 && Item.m_nItemNum[nMenu3] > 1) {
								nMenu2 = 4;
								nMenu4 = 0;
								nMenu5 = key13 == 0 ? 0 : (key13 - 1);
								nMenu6 = 0;
								Menu_backupCursor();
								Menu_setCursor(nMenu5 + 59);
								Status.m_pHotKey[15].m_nType = 6;
								Status.m_pHotKey[15].m_nIndex = key13;
								Status.m_pHotKey[15].m_nNum = nMenu3;
								Item.m_pImgIcon[40] = Item.m_pImgIcon[nMenu3];
							}
						} else if (TSystem.IsKeyRelease(2048)) {
							if (Status.m_pSkill[key13][nMenu3].m_nNum > 0) {
								nMenu2 = 5;
								nMenu7 = 0;
								Menu_backupCursor();
							}
						}
						//-----------------------------------------------------
						if (key13 == 0) {
							if (TSystem.IsKeyRelease(262160)) {
								// The first page has 9 slots. Slots 0..2 cycle vertically, for
								// example up takes 0 to 2. Slots 3..5 and 6..8 toggle into each
								// other, and left and right link them to 0/1 and 2. These skills
								// cap at 11.
								if (nMenu3 < 2)
									nMenu3 = 5;
								else if (nMenu3 == 2)
									nMenu3 = 8;
								else if (nMenu3 == 3)
									nMenu3 = 0;
								else if (nMenu3 == 6)
									nMenu3 = 2;
								else
									--nMenu3;
							} else if (TSystem.IsKeyRelease(524352)) {
								if (nMenu3 < 2)
									nMenu3 = 3;
								else if (nMenu3 == 2)
									nMenu3 = 6;
								else if (nMenu3 == 5)
									nMenu3 = 0;
								else if (nMenu3 == 8)
									nMenu3 = 2;
								else
									++nMenu3;
							} else if (TSystem.IsKeyRelease(65540)) {
								if (nMenu3 > 5) {
									nMenu3 -= 3;
								} else if (nMenu3 > 2) {
									nMenu3 += 3;
								} else
									nMenu3 = (nMenu3 + 5) % 3;
							} else if (TSystem.IsKeyRelease(131328) || TSystem.IsKeyRelease(131328)) {
								if (nMenu3 > 5) {
									nMenu3 -= 3;
								} else if (nMenu3 > 2) {
									nMenu3 += 3;
								} else
									nMenu3 = (nMenu3 + 4) % 3;
							} else if (TSystem.IsKeyRelease(1048608)) { //技能加点
								if (Status.m_nSkillPoint > 0 && isSkillActive(key13, nMenu3)) {
									if (Status.m_pSkill[key13][nMenu3].m_nNum < 11) {
										Status.m_pSkill[key13][nMenu3].m_nNum++;
										Item.m_nItemNum[nMenu3]++;
										Status.m_nSkillPoint--;
									}
								}
							}
						} else if (key13 == 1) {
							if (TSystem.IsKeyRelease(262160)) {
								if ((nMenu3 & 3) == 0)
									nMenu3 += 3;
								else
									--nMenu3;
							} else if (TSystem.IsKeyRelease(524352)) {
								if ((nMenu3 & 3) == 3)
									nMenu3 -= 3;
								else
									++nMenu3;
							} else if (TSystem.IsKeyRelease(65540)) {
								// This page has 12 slots in rows of 4. (n+20)%12 moves up one row
								// with wrap, for example 2 to 10, and (n+16)%12 moves down.
								nMenu3 = (nMenu3 + 4 * 5) % 12;
							} else if (TSystem.IsKeyRelease(131328) || TSystem.IsKeyRelease(131328)) {
								nMenu3 = (nMenu3 + 16) % 12;
							} else if (TSystem.IsKeyRelease(1048608)) { //技能加点
								if (Status.m_nSkillPoint > 0 && isSkillActive(key13, nMenu3)) {
									if (Status.m_pSkill[key13][nMenu3].m_nNum < 6) {
										Status.m_pSkill[key13][nMenu3].m_nNum++;
										Item.m_nItemNum[nMenu3]++;
										Status.m_nSkillPoint--;
										// When a skill first reaches level 2, it goes into the
										// first empty hotkey in its class row. The icon is copied
										// only when that row is the hero's current class.
										if (Status.m_pSkill[key13][nMenu3].m_nNum == 2) {
											//放入第一个空的快捷键
											int nStart = (key13 - 1) * 5;
											for (int i = 0; i < 5; i++) {
												int nHotKey = nStart + i;
												if (Status.m_pHotKey[nHotKey].m_nIndex == 0) {
													Status.m_pHotKey[nHotKey].m_nType = 6;
													Status.m_pHotKey[nHotKey].m_nIndex = key13;
													Status.m_pHotKey[nHotKey].m_nNum = nMenu3;
													if (cGame.s_hero.nClass == key13) {
														Item.m_pImgIcon[nHotKey + 25] = Item.m_pImgIcon[nMenu3];
														bRefresh = true;
													}
													break;
												}
											}
										}
									}
								}
							}
						} else {
							if (TSystem.IsKeyRelease(262160)) {
								if ((nMenu3 & 3) == 0)
									nMenu3 += 3;
								else
									--nMenu3;
							} else if (TSystem.IsKeyRelease(524352)) {
								if ((nMenu3 & 3) == 3)
									nMenu3 -= 3;
								else
									++nMenu3;
							} else if (TSystem.IsKeyRelease(65540)) {
								// With 8 slots in two rows of 4, both up and down flip the row,
								// for example 1 becomes 5 and 5 becomes 1.
								nMenu3 = (nMenu3 + 4) % 8;
							} else if (TSystem.IsKeyRelease(131328) || TSystem.IsKeyRelease(131328)) {
								nMenu3 = (nMenu3 + 8 * 3 / 2) % 8;
							} else if (TSystem.IsKeyRelease(1048608)) { //技能加点
								if (Status.m_nSkillPoint > 0 && isSkillActive(key13, nMenu3)) {
									if (Status.m_pSkill[key13][nMenu3].m_nNum < 6) {
										Status.m_pSkill[key13][nMenu3].m_nNum++;
										Item.m_nItemNum[nMenu3]++;
										Status.m_nSkillPoint--;
										if (Status.m_pSkill[key13][nMenu3].m_nNum == 2) {
											//放入第一个空的快捷键
											int nStart = (key13 - 1) * 5;
											for (int i = 0; i < 5; i++) {
												int nHotKey = nStart + i;
												if (Status.m_pHotKey[nHotKey].m_nIndex == 0) {
													Status.m_pHotKey[nHotKey].m_nType = 6;
													Status.m_pHotKey[nHotKey].m_nIndex = key13;
													Status.m_pHotKey[nHotKey].m_nNum = nMenu3;
													if (cGame.s_hero.nClass == key13) {
														Item.m_pImgIcon[nHotKey + 25] = Item.m_pImgIcon[nMenu3];
														bRefresh = true;
													}
													break;
												}
											}
										}
									}
								}
							}
						}
						break;
					case 4: //任务界面
						if (TSystem.IsKeyRelease(65540)) {
							// The cursor moves over 10 quests but stays put when the target quest
							// is inactive.
							nCount = nMenu3;
							if (--nMenu3 < 0)
								nMenu3 = 9;
							if (!Status.m_pQuest[key13][nMenu3].m_bQuest)
								nMenu3 = nCount;
						} else if (TSystem.IsKeyRelease(131328) || TSystem.IsKeyRelease(131328)) {
							nCount = nMenu3;
							if (++nMenu3 > 9)
								nMenu3 = 0;
							if (!Status.m_pQuest[key13][nMenu3].m_bQuest)
								nMenu3 = nCount;
						} else if (TSystem.IsKeyRelease(1024)) {
							if (Status.m_pQuest[key13][nMenu3].m_bQuest) {
								nMenu4 = 13;
								cGame.Map_initMiniMap();
							}
						} else if (TSystem.IsKeyRelease(1050656)) {
							if (Status.m_pQuest[key13][nMenu3].m_bQuest) {
								nMenu2 = 5;
								nMenu7 = 0;
								Menu_backupCursor();
							}
						}
						break;
					case 6: //游戏设置与附加信息
						if (TSystem.IsKeyRelease(65540)) {
							if (--nMenu3 < 0)
								nMenu3 = 6 - 1;
							Menu_setCursor(pPopup.pMainMenu[nMenu1][6]);
						} else if (TSystem.IsKeyRelease(131328)) {
							if (++nMenu3 > 6 - 1)
								nMenu3 = 0;
							Menu_setCursor(pPopup.pMainMenu[nMenu1][6]);
						} else if (TSystem.IsKeyRelease(1048608)) {
							if (nMenu3 == 0) {
								Intent intent = new Intent(MainActivity.instance,
										PublicSoftWareListActivity.class);
								intent.addFlags(800000256);
								MainActivity.instance.startActivity(intent);
							} else if (nMenu3 > 0) {
								int[] cmds = { 2, 3, 5, 6, 4 };
								//部分场景不能使用该功能
								if ((cGame.nMapCurr == 1 || (cGame.nMapCurr >= 102 && cGame.nMapCurr <= 111))
										&& cmds[nMenu3 - 1] == 6) {
									cGame.Layer_setPopupMessage(
											(cGame.nMapCurr == 1 ? 187 : 230), false);
									return;
								}
								nMenu2 = 6;
								nMenu4 = cmds[nMenu3 - 1];
								Menu_backupCursor();
								nCursor2[2] = 2;
								if (nMenu4 == 2) {
									Menu_setCursor(49);
									nMenu6 = 0;
								} else if (nMenu4 == 3) {
									Menu_setCursor(50);
								} else {
									Menu_setCursor(51);
								}
								if (nMenu4 == 4) {
									nMenu5 = 1;
								}
								if (cGame.m_nOption[0] == 0) {
									SoundPlayer.Sound_setNextSound(26);
								}
							}
						}
						break;
					case 14: { //装备对比界面
						int m_nType = Status.m_pItem[key13][nMenu3].m_nType;
						int m_nNum = Status.m_pItem[key13][nMenu3].m_nNum;
						int m_nIndex = Status.m_pItem[key13][nMenu3].m_nIndex;
						if (TSystem.IsKeyRelease(262160)) {
							if (nMenu3 % 6 == 0) {
								nMenu3 += 5;
							} else {
								if (--nMenu3 < 0)
									nMenu3 = 47;
							}
						} else if (TSystem.IsKeyRelease(524352)) {
							if (nMenu3 % 6 == 5) {
								nMenu3 -= 5;
							} else {
								if (++nMenu3 > 47)
									nMenu3 = 0;
							}
						} else if (TSystem.IsKeyRelease(65540)) {
							nMenu3 -= 6;
							if (nMenu3 < 0) { // 翻页
								nMenu3 += 48;
								Popup_IconChange(key13, nMenu7);
							} else {
								if (nMenu3 < 24)
									Popup_IconChange(key13, nMenu7);
							}
						} else if (TSystem.IsKeyRelease(131328)) {
							nMenu3 += 6;
							if (nMenu3 > 47) { // 翻页
								nMenu3 -= 48;
								Popup_IconChange(key13, nMenu7);
							} else {
								if (nMenu3 >= 24)
									Popup_IconChange(key13, nMenu7);
							}
						} else if (TSystem.IsKeyRelease(1049632)) { // 装备穿戴
							// j is the cell within the current page. It must be below the shown
							// icon count, and m_nItemNum[j + 24] gives its bag 0 index.
							int j = nMenu3 % 24;
							if (j < Item.m_nIcon) {
								j += 24;
								int index = Item.m_nItemNum[j];
								if (Status.m_pItem[0][index].m_nNum > 0) {
									// Slots 1 and 4 take type 0, slot 3 takes type 3, and every
									// other slot takes type 1.
									if (nMenu7 == 1 || nMenu7 == 4)
										type = 0;
									else if (nMenu7 == 3)
										type = 3;
									else
										type = 1;
									if (Status.m_pItem[0][index].m_nType == type
											&& Item.Item_Wear(0, type, 0, index)) {
										nMenu1 = 1;
										nMenu3 = nMenu7;
										nMenu7 = 0;
										Menu_setCursor(pPopup.pMainMenu[nMenu1][6]);
										bRefresh = true;
										Popup_IconChange(key13, nMenu3);
									}
								}
							}
						} else if (TSystem.IsKeyRelease(2048)) {
							int j = nMenu3 % 24;
							if (j < Item.m_nIcon) {
								nMenu2 = 5;
								// nMenu6 keeps the compared slot while the detail page is open,
								// and it is restored on return.
								nMenu6 = nMenu7;
								nMenu7 = 0;
								Menu_backupCursor();
							}
						} else if (TSystem.IsKeyRelease(32768)) { // 取消
							nMenu1 = 1;
							nMenu3 = nMenu7;
							nMenu7 = 0;
							Menu_setCursor(pPopup.pMainMenu[nMenu1][6]);
							bRefresh = true;
							Popup_IconChange(key13, nMenu3);
						}
						break;
					}
					case 15: //触屏商店
						StoreManager.update();
						break;
					case 16: //提示是否消费
						if (TSystem.IsTouchKeyRelease(103)) {
							if (cGame.isBuyTicket) {
								//发送支付请求
								int result = ServerManager.sendMessage_Pay(4,
										33, 1);
								// 提示充值消息
								if (result == 0) { //支付成功
									StoreManager.buyLataleTicket();
									cGame.m_pMenu.chargeInfo = MainActivity.s_Resources
											.getString(R.string.QQ_SMS_SUCCESS_MSG);
								} else if (result == -106112
										|| result == -106113
										|| result == -106114) {
									cGame.m_pMenu.chargeInfo = cGame.s_Text[25];
								} else if (result == 100) {
									cGame.m_pMenu.chargeInfo = cGame.s_Text[27];
								} else if (result == -1) {
									cGame.m_pMenu.chargeInfo = cGame.s_Text[21];
								} else {
									cGame.m_pMenu.chargeInfo = cGame.s_Text[26];
								}
								cGame.m_pMenu.nMenu1 = 19;
								TSystem.setCurScreen(66);
							} else {
								cGame.bPopup = true;
								cGame.m_pMenu.bRefresh = true;
								cGame.m_pMenu.Menu_InitParam();
								cGame.m_pMenu.Menu_setCursor(0);
								// Keys are cleared so the nested call sees no release and only
								// reinitializes the popup state.
								TSystem.clearAllKey();
								cGame.m_pMenu.Popup_Proc();
								if (cGame.pScriptData == null) {
									cGame.switchState(8);
									TSystem.setCurScreen(4);
									nMenu1 = 15;
									cGame.m_pMenu.isFromGameShop = true;
									nMenu2 = 1;
									StoreManager.init();
									StoreManager.changeSubState(4);
									if (StoreManager.curPage[4] == 0) {
										StoreManager.nextPage();
									}
									StoreManager.updateCurItem(
											4, 1, 0);
								}
								cGame.nMainTimer2 = 0;
								StoreManager.gotoCharge();
							}
						} else if (TSystem.IsTouchKeyRelease(104)) {
							cGame.bPopup = false;
							nMenu4 = 0;
							nMenu6 = 0;
							cGame.switchState(9);
							cGame.isShowCharge = false;
						}
						break;
					case 17: //充值提示
						if (TSystem.IsTouchKeyRelease(103)) {
							MainActivity.SMSCharge();
							cGame.m_pMenu.nMenu1 = 18;
							cGame.m_pMenu.chargeInfo = MainActivity.s_Resources
									.getString(R.string.QQ_SMS_SEND_MSG);
						} else if (TSystem.IsTouchKeyRelease(104)) {
							cGame.bPopup = false;
							nMenu4 = 0;
							nMenu6 = 0;
							cGame.switchState(9);
							cGame.isShowCharge = false;
						}
						break;
					case 19: //充值反馈界面
						if (TSystem.IsTouchKeyRelease(104)) {
							cGame.bPopup = false;
							nMenu4 = 0;
							nMenu6 = 0;
							cGame.switchState(9);
							cGame.isShowCharge = false;
						}
						break;
					}
				}
			} else if (TSystem.IsKeyRelease(32768) && nMenu2 < 211) { //返回上一级
				if (nMenu1 == 14) { //装备对比
					nMenu2 = 1;
					nMenu7 = nMenu6;
					nMenu6 = 0;
					return;
				}
				if (nMenu2 == 6) {
					if (nMenu4 >= 11 && nMenu4 <= 22) {
						nMenu6 = nMenu7;
					} else if (nMenu4 == 3) {
						// Leaving command 3 writes the 64 option values to file 0.
						Util.Util_FileSave(0, cGame.m_nOption, 64);
					}
				}
				if (nMenu2 == 5) {
					nMenu2 = 1;
					nMenu7 = 0;
					nMenu5 = 0;
					Menu_restoreCursor();
				} else if (nMenu4 >= 11 && nMenu4 != 26) {
					if (nMenu4 == 23 || nMenu4 == 29)
						nMenu6 = 1;
					nMenu4 = 2;
					nScroll = 0;
					Menu_setCursor(49);
				} else {
					if (nMenu2 != 5 && nMenu2 != 6 && (nMenu6 > 0 || nMenu4 > 0)) {
						nMenu6 = 0;
						nMenu4 = 0;
						nMenu3 = 0;
						for (int i = 0; i < 4; i++) {
							Status.m_pEnchant[i].init();
						}
						Popup_IconChange(key13, nMenu3);
					}
					nMenu2 = 1;
					nMenu6 = 0;
					nMenu5 = 0;
					Menu_restoreCursor();
				}
			} else if (nMenu2 == 2) { //弹窗第2级菜单
				// The strengthen roll runs once the animation counter passes 50 frames. The
				// success threshold is the equipment's endurance as a percent of 2000, with a
				// floor of 20 below 400 (for example, 1500 gives 75). The roll succeeds when
				// nTemp2 is below that threshold, and the roll cannot fail on map 1.
				if (nMenu4 == 4) {
					if (++nCursor[5] > 50) {
						int nTemp = Util.getRandom(100);
						nCursor[2] = 0;
						nCursor[3] = -1;
						int nTemp1;
						int nTemp2;
						if (Status.m_pItemEquip[nMenu3].m_nEndure < 400)
							nTemp1 = 20;
						else
							nTemp1 = Status.m_pItemEquip[nMenu3].m_nEndure
									* 100 / 2000;
						// When the low two bits of nMainTimer are both set, the roll range is
						// halved, which makes a success more likely on those frames.
						if ((cGame.nMainTimer & 3) == 3)
							nTemp2 = Util.getRandom(100 / 2);
						else
							nTemp2 = Util.getRandom(100);
						if (nTemp2 >= nTemp1 && cGame.nMapCurr != 1) {
							nMenu4 = 6;
							// On a failed roll, nTemp above 30 also passes the target's bag index
							// to Item_sortItem. That same nTemp later picks popup message 126
							// instead of 125.
							if (nTemp > 30) {
								Item.Item_sortItem(0, Status.m_pEnchant[1].m_nPrt);
							}
						} else if (Item.Item_strengthenUpgrade(
								Status.m_pEnchant[0], Status.m_pEnchant[1],
								null)) {
							nMenu4 = 5;
							int nIndex = Status.m_pItem[0][Status.m_pEnchant[1].m_nPrt].m_nIndex;
							// Equipment icons of type 0 with index 60 and above share one icon per
							// block of ten (for example, 75 maps to 61).
							if (Status.m_pEnchant[1].m_nType == 0
									&& nIndex >= 60)
								nIndex = (nIndex - 60)
										/ 10 + 60;
							Item.m_pImgIcon[43] = Item.Item_LoadIconImage(
									Status.m_pEnchant[1].m_nType, nIndex);
							Item.m_pImgIcon[(Status.m_pEnchant[0].m_nPrt % 24)] = Item.m_pImgIcon[43];
						} else {
							nMenu4 = 6;
						}
						//修改耐久
						Status.m_pItemEquip[nMenu3].m_nEndure -= Status.m_pItemEquip[nMenu3].m_nEndure * 10 / 100;
						if (Status.m_pItemEquip[nMenu3].m_nEndure < 0)
							Status.m_pItemEquip[nMenu3].m_nEndure = 0;
						//更改强化卷轴数值
						nMenu3 = Status.m_pEnchant[0].m_nPrt;
						// When the last scroll is removed, later bag entries shift down by one.
						// The saved index of the second consumed stack must shift with them, or it
						// would point at the wrong item.
						if (Status.m_pItem[2][nMenu3].m_nNum == 1) {
							if (nMenu3 < Status.m_pEnchant[2].m_nPrt)
								Status.m_pEnchant[2].m_nPrt--;
							Item.Item_sortItem(2, nMenu3);
						} else
							Status.m_pItem[2][nMenu3].m_nNum--;
						Status.m_pEnchant[0].init();
						nMenu3 = Status.m_pEnchant[2].m_nPrt;
						// The second stack is consumed by the whole count recorded in
						// m_pEnchant[2], not by one.
						if (Status.m_pItem[2][nMenu3].m_nNum == Status.m_pEnchant[2].m_nNum) {
							Item.Item_sortItem(2, nMenu3);
						} else
							Status.m_pItem[2][nMenu3].m_nNum -= Status.m_pEnchant[2].m_nNum;
						Status.m_pEnchant[2].init();
						if (Item.m_pImgIcon[40] != null)
							Item.m_pImgIcon[40] = null;
						if (Item.m_pImgIcon[41] != null)
							Item.m_pImgIcon[41] = null;
						if (Item.m_pImgIcon[42] != null)
							Item.m_pImgIcon[42] = null;
						if (nMenu4 != 5) {
							if (nTemp > 30) {
								if (Item.m_pImgIcon[43] != null)
									Item.m_pImgIcon[43] = null;
								cGame.Layer_setPopupMessage(126, false);
							} else
								cGame.Layer_setPopupMessage(125, false);
						}
						// Progress is never saved while on map 1.
						if (cGame.nMapCurr != 1) {
							Util.Util_SaveData();
						}
					}
				} else if (nMenu4 != 4) {
					// Cursor animation 41 starts at frame -1 so the first update shows frame 0.
					// The looping sound plays only when option 1 is on.
					if (TSystem.IsKeyRelease(1049632) && nMenu4 == 3) { //开始强化，强化动画
						nMenu4 = 4;
						nCursor[2] = 41;
						nCursor[3] = -1;
						nCursor[5] = 0;
						if (cGame.m_nOption[1] != 0) {
							SoundPlayer.Sound_setNextSound(24);
							SoundPlayer.Sound_setNextSoundLoop(true);
						}
						// The start and leave key masks share bits. Clearing the keys stops this
						// same release from also firing the leave branch just below in this frame.
						TSystem.clearAllKey();
					}
					if (TSystem.IsKeyRelease(1050656)) {
						key13 = 0;
						nMenu2 = 1;
						nMenu6 = nMenu3;
						nMenu5 = 0;
						nMenu3 = 0;
						Menu_restoreCursor();
						Popup_IconChange(key13, nMenu3);
						// A value of 5 or more means a result is on screen, so the strengthen
						// state and its result icons are dropped.
						if (nMenu4 >= 5) {
							nMenu6 = 0;
							nMenu4 = 0;
							if (Item.m_pImgIcon[41] != null)
								Item.m_pImgIcon[41] = null;
							if (Item.m_pImgIcon[43] != null)
								Item.m_pImgIcon[43] = null;
						}
					}
				}
			} else if (nMenu2 == 3) { //弹窗第3级菜单 附魔概率计算，附魔按钮判定
				// The enchant roll uses the same odds as strengthening. Success sets nMenu6 to 4,
				// and failure sets it to 5.
				if (nMenu6 == 3) { //开始附魔
					if (++nCursor[5] > 50) {
						int nTemp = Util.getRandom(100);
						nCursor[2] = 0;
						nCursor[3] = -1;
						int nTemp1;
						int nTemp2;
						if (Status.m_pItemEquip[nMenu3].m_nEndure < 400)
							nTemp1 = 20;
						else
							nTemp1 = Status.m_pItemEquip[nMenu3].m_nEndure
									* 100 / 2000;
						if ((cGame.nMainTimer & 3) == 3)
							nTemp2 = Util.getRandom(100 / 2);
						else
							nTemp2 = Util.getRandom(100);
						if (nTemp2 >= nTemp1 && cGame.nMapCurr != 1) {
							nMenu6 = 5;
							if (nTemp > 30) {
								Item.Item_sortItem(0, Status.m_pEnchant[1].m_nPrt);
							}
						} else {
							nMenu6 = 4;
							Item.Item_enchantUpgrade(Status.m_pEnchant[0],
									Status.m_pEnchant[1], null);
						}
						//修改耐久
						Status.m_pItemEquip[nMenu3].m_nEndure -= Status.m_pItemEquip[nMenu3].m_nEndure * 10 / 100;
						if (Status.m_pItemEquip[nMenu3].m_nEndure < 0)
							Status.m_pItemEquip[nMenu3].m_nEndure = 0;
						//更改附魔卷轴数值
						nMenu3 = Status.m_pEnchant[0].m_nPrt;
						if (Status.m_pItem[2][nMenu3].m_nNum == 1) {
							Item.Item_sortItem(2, nMenu3);
						} else
							Status.m_pItem[2][nMenu3].m_nNum--;
						if (Item.m_pImgIcon[40] != null)
							Item.m_pImgIcon[40] = null;
						if (Item.m_pImgIcon[41] != null)
							Item.m_pImgIcon[41] = null;
						if (nMenu6 != 4) {
							if (nTemp > 30) {
								if (Item.m_pImgIcon[42] != null)
									Item.m_pImgIcon[42] = null;
								cGame.Layer_setPopupMessage(124, false);
							} else
								cGame.Layer_setPopupMessage(123, false);
						}
						if (cGame.nMapCurr != 1) {
							Util.Util_SaveData();
						}
					}
				} else if (nMenu6 != 3) {
					if (TSystem.IsKeyRelease(1049632) && nMenu6 == 2) {
						nMenu6 = 3;
						nCursor[2] = 41;
						nCursor[3] = -1;
						nCursor[5] = 0;
						if (cGame.m_nOption[1] != 0) {
							SoundPlayer.Sound_setNextSound(24);
							SoundPlayer.Sound_setNextSoundLoop(true);
						}
						TSystem.clearAllKey();
					}
					if (TSystem.IsKeyRelease(1050656)) {
						// nCount keeps the old nMenu6 because it is overwritten before the result
						// check.
						nCount = nMenu6;
						key13 = 0;
						nMenu2 = 1;
						nMenu5 = 0;
						nMenu3 = 0;
						nMenu6 = 2;
						Menu_restoreCursor();
						Popup_IconChange(key13, nMenu3);
						if (nCount >= 4) {
							nMenu6 = 0;
							nMenu4 = 0;
							if (Item.m_pImgIcon[41] != null)
								Item.m_pImgIcon[41] = null;
							if (Item.m_pImgIcon[42] != null)
								Item.m_pImgIcon[42] = null;
						}
					}
				}
			} else if (nMenu2 == 4) { //快捷键编辑 第四级菜单
				if (TSystem.IsKeyRelease(262160)) {
					if (--nMenu6 < 0)
						nMenu6 = 5 - 1;
				} else if (TSystem.IsKeyRelease(524352)) {
					if (++nMenu6 > 5 - 1)
						nMenu6 = 0;
				} else if (TSystem.IsKeyRelease(1049632)) {
					Item pHotKey = new Item();
					boolean bActive = true;
					// This reduces to nMenu1 == 3. A skill may only go into the hotkey row of its
					// own class, where the row is the class index minus 1.
					if (nMenu1 != 2 && nMenu1 == 3) {
						if (Status.m_pHotKey[15].m_nType == 6 && Status.m_pHotKey[15].m_nIndex != nMenu5 + 1)
							bActive = false;
					}
					if (bActive) {
						// Each hotkey row has 5 slots starting at row * 5. Any existing copy of
						// the staged entry in this row is cleared first, so a row never holds it
						// twice.
						nCount = nMenu5 * 5;
						for (int i = 0; i < 5; i++) {
							if (Status.m_pHotKey[nCount + i].m_nType == Status.m_pHotKey[15].m_nType
									&& Status.m_pHotKey[nCount + i].m_nIndex == Status.m_pHotKey[15].m_nIndex
									&& Status.m_pHotKey[nCount + i].m_nNum == Status.m_pHotKey[15].m_nNum) {
								Status.m_pHotKey[nCount + i].init();
								if (Item.m_pImgIcon[nCount + 25 + i] != null)
									Item.m_pImgIcon[nCount + 25 + i] = null;
								break;
							}
						}

						// This swaps the chosen slot with staging slot 15 through pHotKey, and
						// swaps their icons with icon 40 to match.
						nCount += nMenu6;
						Util.memcpyCItemToCItem(pHotKey, Status.m_pHotKey[nCount]);
						Util.memcpyCItemToCItem(Status.m_pHotKey[nCount], Status.m_pHotKey[15]);
						Util.memcpyCItemToCItem(Status.m_pHotKey[15], pHotKey);
						Image pImg1 = Item.m_pImgIcon[25 + nCount];
						Item.m_pImgIcon[25 + nCount] = Item.m_pImgIcon[40];
						Item.m_pImgIcon[40] = pImg1;
						bRefresh = true;
					}

				}
			} else if (nMenu2 == 5) { //查看物品精力 第五级菜单
				if (TSystem.IsTouchKeyRelease(117)) {
					nMenu1 = 15;
					nMenu2 = 1;
					StoreManager.init();
				} else {
					if (TSystem.IsKeyRelease(1048608)) { //返回
						if (nMenu1 == 14) { //装备对比
							nMenu2 = 1;
							nMenu7 = nMenu6;
							nMenu6 = 0;
							return;
						}
						if (nMenu4 < 11) {
							nMenu2 = 1;
							nMenu5 = 0;
							Menu_restoreCursor();
						} else { //返回强化动画的判断
							nMenu4 = 2;
							nScroll = 0;
							Menu_setCursor(49);
						}
					} else {
						if (nScroll != 0) { // 可以滚动
							if (TSystem.IsKeyRelease(65540)) {
								// nScroll is the last page index of the text, and nMenu7 wraps
								// over 0..nScroll.
								if (--nMenu7 < 0)
									nMenu7 = nScroll;
							} else if (TSystem.IsKeyRelease(131328)) {
								if (++nMenu7 > nScroll)
									nMenu7 = 0;
							}

						}
					}
				}
			} else if (nMenu2 == 6) {
				Menu_ProcSub();
			} else if (nMenu2 >= 211) {
				Popup_procBoxOpenMenu(); //宝箱开启菜单
			}

			//-----------------------------
			//动画更新
			if (nMenu2 <= 4) {
				// This advances the cursor animation. When animation 2 finishes, it chains into
				// animation 3.
				if (++nCursor[3] >= pSpr._CSprAni_m_nCnt[nCursor[2]]) {
					nCursor[3] = 0;
					if (nCursor[2] == 2) {
						nCursor[2]++;
					}
				}
			}
			SoundPlayer.Sound_NextSoundPlay();
		}
	}
}
