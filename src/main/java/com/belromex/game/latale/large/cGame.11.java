package com.belromex.game.latale.large;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class cGame implements IDef, IASprite, IScript, ILayer, IHero
		, IRms, IGameState, IKey, ISound, IMenu, StringID, INet, IAnimationID {
	public static int nLCDX;
	public static int nLCDY;
	public static int nLCDW;
	public static int nLCDH;
	public static int LCDW;
	public static int LCDH;
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	public static int SCREEN_WIDTH_HALF;
	public static int SCREEN_HEIGHT_HALF;
	
	public static AnimationPlayer[] s_Sprite;
	public static String[] s_Text;
	public static Graphics s_g;
	public static int PIC_FONT_SMALL = 0;
	public static int PIC_FONT_BIG = PIC_FONT_SMALL + 1;
	
	static int nStrCount;
	static int nStrOffset;
	static boolean bPopup;
	static ASprite[] pSpr;
	public static int nMainTimer2;
	static Image pImgFace;
	static int nFaceNum;
	static Item[] pNPC;
	static String pScriptStr;
	static Item[] pQuest;
	static int nScript;
	static int nScriptCode;
	static int nScriptBack;
	static int nScriptState;
	static int nScriptCount;
	static int nScriptStrName;
	static int nScriptStrLine;
	static int nScriptStrPage;
	static short nScriptDx;
	static int nScriptMenu;
	static short[] _warpTextInfo;
	static int m_nStrMsg;
	static int m_nCountMsg;
	static int m_nCountMsg2;
	static String m_pStr;
	static int CEffectScreen_nType;
	static Image CLayerUI_pImg;
	static Image CLayerUI_pImgFace;
	static Image CScript_pImg;
	static int[] nQuestTimerIndex = new int[2];
	static Menu m_pMenu;
	static String[] pScriptString;
	boolean script_dialog_drawIcon = false;
	static boolean isShowAchievement;

	void Layer_PaintScript() {
		int tx = 0;
		int x = m_pMenu.menuX;
		int y = m_pMenu.menuY;
		int i;
		boolean bFace = false;
		// A count of 65535 means nothing is drawn this frame: no layer, popup or effect.
		if (nStrCount == 65535) {
			return;
		}
		if (bPopup) {
			Layer_Popup();
		} else {
			if (nScriptCode < 50 && nScriptBack == 0) {
				Layer_Paint();
				if (nScriptCode == 8) {
					Layer_PaintMessagePopup(pScriptString[nStrOffset], x, y);
				}
			} else {
				if (m_pMenu.bRefresh) {
					Layer_Paint();
					if (nScriptCode < 50) {
						// Dim everything above the 45-pixel dialog box.
						fillRectAlpha(0, 0, LCDW, LCDH - 45, 0, 3);
					}
				}
				if (nScriptBack != 0
						&& (nScriptCode < 50 || m_pMenu.bRefresh)) {
					y = LCDH - 45;
					fillRect(0, y, LCDW, 45, 0);
					i = 10;
					do {
						Sprite_drawSprite(m_pMenu.m_pSprMain, 103, 0, i, LCDH);
						i += 8;
					} while (i < LCDW - 10);
					Sprite_drawSprite(m_pMenu.m_pSprMain, 101, 0, 0, LCDH);
					Sprite_drawSprite(m_pMenu.m_pSprMain, 102, 0, LCDW, LCDH);
					if (nScriptStrName == -2) {
						drawImage(CLayerUI_pImgFace, 0,
								y - CLayerUI_pImgFace.getHeight(), 0);
					} else {
						if (pImgFace != null) {
							if (nFaceNum > 66) {
								final int w = pImgFace.getWidth();
								int h = pImgFace.getHeight();
								bFace = true;
								x = LCDW - w;
								y -= h;
								// wavy face: each 3-pixel strip is shifted sideways
								for (i = 0; i < h; i += 3) {
									// Each 3-pixel strip is one step further along an 18-step
									// cycle. For example, with nMainTimer2 = 0 the strip at i = 6
									// has phase 2, so its offset is 1.
									final int nWave = (nMainTimer2 + i / 3)
											% 18;
									switch (nWave) {
									case 0:
									case 8:
									case 9:
									case 17:
										tx = 0;
										break;
									case 1:
									case 2:
									case 6:
									case 7:
									case 10:
									case 11:
									case 15:
									case 16:
										tx = 1;
										break;
									case 3:
									case 4:
									case 5:
									case 12:
									case 13:
									case 14:
										tx = 2;
										break;
									}
									// Phases 0 to 8 pass the offset through Util.INV and phases 9
									// to 17 use it as is, so each half of the cycle sways to the
									// opposite side.
									if (nWave < 9) {
										tx = Util.INV(tx);
									}
									drawRegion(pImgFace, x + tx, y + i, w,
											(i == (h - 1) ? 1 : 3), 0, i, 0);
								}
								// Reset x and y so the name tag and text below use the dialog box
								// origin, not the face position.
								x = m_pMenu.menuX;
								y = LCDH - 45;
								// Advance the wave once per paint and wrap at 18, matching the
								// modulo above.
								if (++nMainTimer2 >= 18) {
									nMainTimer2 = 0;
								}
							} else {
								drawImage(pImgFace, LCDW - pImgFace.getWidth(),
										y - pImgFace.getHeight(), 0);
							}
						}
						if (nScriptStrName >= 0) {
							final int w = String_getWidth(pNPC[nScriptStrName].name) - 4;
							setColor(0, 0, 0);
							fillRect(0, y - 18, w + 14, 18);
							i = 7;
							do {
								Sprite_drawSprite(m_pMenu.m_pSprMain, 106, 0,
										i, y + 1);
								i += 5;
							} while (i < w + 7);
							Sprite_drawSprite(m_pMenu.m_pSprMain, 104, 0, 0,
									y + 1);
							Sprite_drawSprite(m_pMenu.m_pSprMain, 105, 0,
									w + 14, y + 1);
							drawString(pNPC[nScriptStrName].name, (w >> 1) + 8,
									y - 13, 1);
						}
					}
					if (pScriptStr != null) {
						x = 12;
						y = LCDH - 36;
						setClip(x, y - 4, LCDW - 24, 32);
						// Each page is two 16-pixel lines, so the text moves up 32 pixels per page
						// and the clip shows only the current page.
						Graphics_drawCharLines(pScriptStr, x, y - 32
								* nScriptStrLine, 16, nStrCount);
						setClipNormal();
						if (script_dialog_drawIcon) {
							final int nAni = nScriptStrPage == nScriptStrLine ? 84
									: 83;
							if (++m_pMenu.nMenu7 >= m_pMenu.m_pSprMain
									.Sprite_getFrameCount(nAni)) {
								m_pMenu.nMenu7 = 0;
							}
							Sprite_drawSprite(m_pMenu.m_pSprMain, nAni,
									m_pMenu.nMenu7, LCDW - 14, LCDH - 4);
						}
					}
					// While nScriptCount > 0 for codes 20 and 9, this return also skips the choice
					// menu, the bRefresh reset, the code 11 effects and setClipNormal.
					if ((nScriptCode == 20 || nScriptCode == 9)
							&& nScriptCount > 0) {
						return;
					}
					if (nScriptMenu != 0 && nScriptCode < 50) {
						x = nLCDW >> 1;
						y = nLCDH >> 1;
						// Sprite 97 frames four choices and 99 any other count; the next sprite is
						// the cursor, moved 14 pixels per nMenu6.
						i = (nScriptMenu == 4) ? 97 : 99;
						Sprite_drawSprite(m_pMenu.m_pSprMain, i, 0, x, y);
						Sprite_drawSprite(m_pMenu.m_pSprMain, i + 1, 0, x,
								m_pMenu.nMenu6 * 14 + y);
						if (nScriptMenu == 2) {
							y += 13;
						}
						x -= 13;
						y -= 25;
						for (i = 0; i < nScriptMenu; i++) {
							if (nScriptCode == 9) {
								drawString(pScriptString[nStrOffset + i], x, y
										+ i * 14, 0);
							} else if (nScriptCode == 20) {
								drawString(m_pMenu.m_pStr[nStrOffset + i], x, y
										+ i * 14, 0);
							}
						}
					}
				}
				// While the wavy face is drawn, bRefresh stays set so the layer under the moving
				// face is repainted every frame.
				if (m_pMenu.bRefresh && !bFace) {
					m_pMenu.bRefresh = false;
				}
			}
			if (nScriptCode == 11) {
				if (nScriptState <= 11) {
					y = 0;
					if (nScriptState == 10) {
						x = nScriptCount;
					} else if (nScriptState == 11) {
						x = LCDW - nScriptCount;
					}
					// Bands 78 pixels tall, each made of two 39-pixel halves coming from opposite
					// sides. The width grows with nScriptCount in state 10 and shrinks in state
					// 11.
					do {
						fillRectAlpha(LCDW - x, y, x, 39, 0, 2);
						fillRectAlpha(0, y + 39, x, 39, 0, 2);
						y += 78;
					} while (y < LCDH);
				} else if (nScriptState <= 13) {
					int alpha;
					if (nScriptState == 12) {
						alpha = 8 - nScriptCount;
					} else {
						alpha = nScriptCount;
					}
					fillRectAlpha(0, 0, LCDW, LCDH, 0, alpha);
				} else if (nScriptState == 14) {
					int alpha = 0;
					// Timeline: counts 6 to 11 raise alpha 0 to 5, 12 to 17 hold 6, and 18 to 23
					// lower it 5 to 0 (count 20 gives 3). At 24 or more nothing is drawn.
					if (nScriptCount >= 6) {
						if (nScriptCount < 12) {
							alpha = nScriptCount - 6;
						} else if (nScriptCount < 18) {
							alpha = 6;
						} else if (nScriptCount < 24) {
							alpha = 23 - nScriptCount;
						}
					}
					if (alpha != 0) {
						// At full alpha the overlay switches to white on even counts, which makes
						// it flash.
						if (alpha == 6 && (nScriptCount & 1) == 0) {
							fillRectAlpha(0, 0, LCDW, LCDH, 0xffffff, alpha);
						} else {
							fillRectAlpha(0, 0, LCDW, LCDH, 0, alpha);
						}
					}
					x = m_pMenu.nMenu1 - nLCDX;
					y = m_pMenu.nMenu2 - nLCDY;
					if (nScriptCount < 6) {
						pSpr[0].setCurrentSpritePal(7);
						// Repeat the sprite every 30 pixels upward until it passes the top edge.
						do {
							Sprite_drawSprite(pSpr[0], 15, nScriptCount, x, y);
							y -= 30;
						} while (y >= 0);
					} else if (nScriptCount >= 12 && nScriptCount < 18
							&& CScript_pImg != null) {
						x -= CScript_pImg.getWidth() >> 1;
						y -= CScript_pImg.getHeight();
						drawImage(CScript_pImg, x, y, 0);
					}
				}
			}
			setClipNormal();
			if ((((nScript >= 66 && nScript <= 77) || (nScript >= 120 && nScript <= 125)) && !((nScript >= 66
					&& nScript <= 77 && nScriptDx < 0)))
					&& (nScriptCode != 11 || nScriptState != 13)
					&& nScriptCode != 19 && nScriptCode != 8) {
				setClip(LCDW - 59, 0, 59, 19);
				drawImage(CLayerUI_pImg, LCDW - 99 - 59, -48, 0);
				setClipNormal();
			}
		}
		
	}
	
	
	
	void Layer_Popup() {
		if (m_pMenu.bRefresh) {
			Layer_Paint();
			// The dim overlay is drawn once per refresh. Clearing bRefresh stops it from stacking
			// on later frames.
			Util.fillRectAlpha(s_g, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xb1080808);
			m_pMenu.bRefresh = false;
		}
		Layer_ProcBuf();
		m_pMenu.Popup_drawMenuPopup();
		if (nScriptCode == 8) {
			Layer_PaintMessagePopup(pScriptStr, m_pMenu.menuX,
					m_pMenu.menuY + 18);
		}
	}
	
	static void Layer_PaintMessagePopup(final String pStr, int x, int y) {
		y -= 16;
		int n, i;
		// This is a reference comparison, so only the exact string object in m_pStr[128] gets the
		// outlined translucent box. An equal but separate string gets the sprite frame.
		if (pStr != m_pMenu.m_pStr[128]) {
			Sprite_drawSpriteFullFrame(m_pMenu.m_pSprMain, m_pMenu.m_pPal,
					58, x, y);
			setColor(0, 0, 0);
		} else {
			fillRectAlpha(x - 80, y - 34, 160, 35, 0, 0, 0, 2);
			setColor(0xff, 0xff, 0xff);
			fillRect(x - 78, y - 32, 156, 1);
			fillRect(x - 78, y - 2, 156, 1);
			fillRect(x - 78, y - 32, 1, 31);
			fillRect(x + 77, y - 32, 1, 31);
		}
		// Also a reference test: only m_pStr[233] shows the quest name, looked up through
		// nQuestTimerIndex, above the text.
		if (pStr == m_pMenu.m_pStr[233]) {
			n = nQuestTimerIndex[0];
			i = nQuestTimerIndex[1];
			n = Status.m_pQuest[n][i].m_nQuestNum;
			y -= 28;
			drawString(pQuest[n].name, x, y, 1, PIC_FONT_SMALL, 2);
			drawString(pStr, x, y + 13, 1, PIC_FONT_SMALL, 2);
		} else {
			y -= 28;
			m_pStr = pStr;
			Wraptext(m_pStr, 162);
			// Text that wraps to a single line is moved down 8 pixels.
			if (_warpTextInfo[0] == 1)
			y += 8;
			if(isShowAchievement){
				   String tStr = s_Text[2503];
				   Wraptext(tStr, 162);
				   Graphics_drawCharLines(tStr, x, _warpTextInfo[0] == 1? y + 8:y, 16, 1, PIC_FONT_SMALL, 0);
			}else{
			Graphics_drawCharLines(m_pStr, x, y, 16, 1, PIC_FONT_SMALL, 0);
			}
		}
	}
	
static void Layer_NewPaintMessagePopup(final String pStr, int x, int y) {
		
		y -= 16;
		int n, i;
		if (pStr != m_pMenu.m_pStr[128]) {
			s_Sprite[60].draw(s_g,SCREEN_WIDTH_HALF,SCREEN_HEIGHT_HALF, (byte) 0);
		} else {
			fillRectAlpha(x - 80, y - 34, 160, 35, 0, 0, 0, 2);
			setColor(0xff, 0xff, 0xff);
			fillRect(x - 78, y - 32, 156, 1);
			fillRect(x - 78, y - 2, 156, 1);
			fillRect(x - 78, y - 32, 1, 31);
			fillRect(x + 77, y - 32, 1, 31);
		}
		if (pStr == m_pMenu.m_pStr[233]) {
			n = nQuestTimerIndex[0];
			i = nQuestTimerIndex[1];
			n = Status.m_pQuest[n][i].m_nQuestNum;
			y -= 28;
			drawString(pQuest[n].name, x, y, 1, PIC_FONT_BIG, 2);
			drawString(pStr, x, y + 13, 1, PIC_FONT_BIG, 2);
			
		} else {
			m_pStr = pStr;
			Wraptext(m_pStr, 270, PIC_FONT_BIG);
			Graphics_drawCharLines(m_pStr, x, y, 26, 1, PIC_FONT_BIG, 0);
		}
	}
	
	static void Layer_setPopupMessage(final int nStr, final boolean bChange)
	{
		pScriptStr = m_pMenu.m_pStr[nStr];
		nScriptCode = 8;
		nScriptCount = 0;
		m_nStrMsg = 0;
		m_nCountMsg2 = 0;
		if (bChange) {
			Layer_setEffectScreen(201, 0);
			switchState(9);
		}
	}
	/**
	 * This only stores the message and count. Unlike Layer_setPopupMessage, it leaves nScriptCode
	 * unchanged.
	 */
	static void Layer_setPopupMessage2(final int nStr, final int nCount)
	{
		m_nCountMsg = 0;
		m_nCountMsg2 = nCount;
		m_nStrMsg = nStr;
	}
	
	void Layer_RunScreen() {
		// Types below 200 block key and touch input while the layer runs. The flag is always
		// cleared afterwards.
		if (CEffectScreen_nType < 200) {
			TSystem.s_forbid_key_touch = true;
		}
		if (CEffectScreen_nType != 205 && CEffectScreen_nType != 207
				&& CEffectScreen_nType != 200) {
			Layer_Run();
		}
		Layer_RunScreenEffect();
		TSystem.s_forbid_key_touch = false;
	}
	
	void Layer_NewRunScreen() {
		if (CEffectScreen_nType < 200) {
			TSystem.s_forbid_key_touch = true;
		}
		if (CEffectScreen_nType != 205 && CEffectScreen_nType != 207
				&& CEffectScreen_nType != 200) {
			Layer_Run();
		}
		Layer_NewRunScreenEffect();
		TSystem.s_forbid_key_touch = false;
	}
	
	void Layer_PaintScreen() {
		// Types 200 and above, except 201, repaint the layer only when bRefresh is set.
		if (CEffectScreen_nType < 200
				|| CEffectScreen_nType == 201
				|| (CEffectScreen_nType >= 200 && m_pMenu.bRefresh)) {
			Layer_Paint();
			if (CEffectScreen_nType == 209 || CEffectScreen_nType == 210) {
				m_pMenu.Popup_drawMenuPopup();
			}
		}
		Layer_PaintScreenEffect();
		if (nScriptCode == 8) {
			Layer_PaintMessagePopup(pScriptStr, m_pMenu.menuX,
					m_pMenu.menuY + 18);
		}
	}
}
