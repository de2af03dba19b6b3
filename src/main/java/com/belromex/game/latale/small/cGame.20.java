package com.belromex.game.latale.small;

import android.content.Intent;
import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.ui.home.HomeActivity;

public class cGame implements 
IDef ,IASprite ,IScript ,ILayer ,IHero ,IRms ,IGameState ,IKey ,ISound ,IMenu ,StringID,INet ,IAnimationID{
	public static int GAME_WIDTH;
	public static int GAME_WIDTH_HALF;
	public static int nLCDW;
	public static int nMainTimer;

	static Image CLayerUI_pImg, CLayerUI_pImgFace;
	static int CLayerUI_nY, CLayerUI_nBufNum, CLayerUI_nMonHP1, CLayerUI_nMonHP2;
	static int[][] CLayerUI_nBuf;

	static short[] CLayerUI_nItemColor;

	static int CEffectScreen_nType ;

	static String CLayerUI_pStr;
	static String CLayerBack_pStr;
	static int CLayerUI_nStr, CLayerUI_nStrIndex, CLayerUI_nStrItem,
			CLayerUI_nStrCount;
	static String[] CLayerUI_pString;
	static int[] CLayerUI_nCount;
	static boolean bPopup;

	static int CLayerBack_nTimer;
	static int CLayerBack_nQuest;

	public static AnimationPlayer[] s_Sprite;

	public static boolean s_skillKeyIsEffect = true;

	public static int s_UI_HP_len;
	public static int s_UI_SP_len;
	public static int s_UI_Exp_len;

	public static boolean s_isLevelUp = false;

	static byte[] pScriptData;
	static Item[] pQuest;
	public static Hero s_hero;
	static Menu m_pMenu;
	static Status m_pStatus;
	public static int PIC_FONT_SMALL = 0;

	static void drawNumberUI(Image pImg, int x, int y, int num, int nArray) {
		int dx = 6;
		int sx = 183;
		int sy = 8 + 4 * 8;

		int n, dec;
		if (num > 99999999) {
			n = 9;
			dec = 100000000;
		} else if (num > 9999999) {
			n = 8;
			dec = 10000000;
		} else if (num > 999999) {
			n = 7;
			dec = 1000000;
		} else if (num > 99999) {
			n = 6;
			dec = 100000;
		} else if (num > 9999) {
			n = 5;
			dec = 10000;
		} else if (num > 999) {
			n = 4;
			dec = 1000;
		} else if (num > 99) {
			n = 3;
			dec = 100;
		} else if (num > 9) {
			n = 2;
			dec = 10;
		} else {
			n = 1;
			dec = 1;
		}
		// nArray 1 right-aligns the number at x and 2 centres it. For 345 with nArray 1: n = 3,
		// dec = 100, and x moves left by 12.
		if (nArray == 1) {
			x -= (n - 1) * dx;
		} else if (nArray == 2) {
			x -= ((n - 1) * dx) >> 1;
		}
		// digits are 5 pixels wide in the UI image, drawn 6 pixels apart
		do {
			// n is reused here as the current digit, which selects its 5-pixel cell.
			n = num / dec;
			drawRegion(pImg, x, y, 5, 7, sx + n * 5, sy, 0);
			num -= n * dec;
			dec /= 10;
			x += dx;
		} while (dec > 0);
	}

	static void Layer_drawUIFace(int x, int y, boolean bLevel) {
		Image pImg;
		int n;
		pImg = CLayerUI_pImg;
		if (bLevel) {
			drawRegion(pImg, x + 1 + 1, y + 26, 44, 12, 196, 49, 0);
		}
		n = s_hero.nClass;
		// Class 0 draws no icon; class n uses the cell at (n - 1) * 15.
		if (n != 0) {
			drawRegion(pImg, x, y + 26 - 3, 15, 15, (n - 1) * 15, 46, 0);
		}
		n = m_pStatus.m_nLevel;
		drawNumberUI(pImg, x + 28, y + 29, n, 0);
		
		pImg = CLayerUI_pImgFace;
		drawImage(pImg, x, y + 26 - CLayerUI_pImgFace.getHeight(), 0);
	}
	static boolean s_ui2_switch = false;
	static boolean s_ui2_talk = false;
	

	void Layer_drawUI1(boolean bView) {
		int tx, ty, m, h;
		Image pImg;

		int x = 0;
		int y = CLayerUI_nY;
		pImg = CLayerUI_pImg;
		// extra width of the screen beyond the UI image
		int dw = nLCDW - pImg.getWidth();

		final int dx1 = 37;
		final int dx2 = 123;
		final int dy = 42;
		tx = x + 49;
		// Tiles the middle strip in 37-pixel steps until it reaches the right cap at nLCDW - 123.
		// It always draws at least once.
		for (;;) {
			drawRegion(pImg, tx, y, dx1, 0, 49, 0, 0);

			tx += dx1;
			if (tx >= (nLCDW - dx2)) {
				break;
			}
		}

		// 血条
		drawRegion(pImg, x, y, 49, 0, 0, 0, 0);

		drawRegion(pImg, nLCDW - dx2, y, dx2, 0, 117, 0, 0);

		if (bView) {
			final int dx = 3;
			final int dy0 = 3;
			int dx0 = 114;
			int h0 = 5;

			m = CLayerUI_nMonHP1;
			// Needs CLayerUI_nMonHP2 non-zero. For 50 of 100 the bar is 57 of 114 pixels, drawn
			// leftward from dw + 237.
			m = (m * dx0) / CLayerUI_nMonHP2;
			if (m != 0) {
				tx = x + dw + 237;
				ty = y + dy0;

				drawRegion(pImg, tx, ty, 1, dx, 72, dy + 4, 0);

				for (int i = 1; i < (m - dx / 2 - 1); i++) {
					drawRegion(pImg, tx - i, ty, 1, dx, 71, dy + 4, 0);
				}
				h = h0;
				if (h > m) {
					h = m;
				}

				if (h != 0) {
					drawRegion(pImg, tx - m, ty, h, dx, 45, dy + 4, 0);
				}
			}
		}

		int dy5 = 6;
		final int dx0 = 70;

		tx = x + 48;
		ty = y + 5 + 3;

		// In a stage the bars stay full. Otherwise they scale by current/total, e.g. dw 0, 30 of
		// 60 HP gives 35 pixels, so the totals must be non-zero.
		m = dw + dx0;
		if (!m_pMenu.bStage) {
			m = m * m_pStatus.m_pStat[0].cStat/ m_pStatus.getTotalHP();
		}
		// A bar is a 1-pixel left cap, 1-pixel middle columns and an end cap up to 6 pixels wide,
		// trimmed for short bars.
		if (m != 0) {
			int i = 0;
			i *= 23;

			drawRegion(pImg, tx, ty, 1, dy5, i, 0, 0);
			for (i = 1; i < (m - 2); i++) {
				drawRegion(pImg, tx + i, ty, 1, dy5, 1, 0, 0);
			}
			h = 6;
			if (h > m) {
				h = m;
			}

			if (h != 0) {
				drawRegion(pImg, tx + 1 + m - h, ty, h, dy5, 23 - h, 0, 0);
			}
		}

		m = dw + dx0;
		if (!m_pMenu.bStage) {
			m = m * m_pStatus.m_pStat[1].cStat / m_pStatus.getTotalSP();
		}
		ty += 5 + 6;

		if (m != 0) {
			drawRegion(pImg, tx, ty, 1, dy5, 92, 0, 0);
			for (int i = 1; i < (m - 2); i++) {
				drawRegion(pImg, tx + i, ty, 1, dy5, 93, 0, 0);
			}

			h = 6;
			if (h > m) {
				h = m;
			}
			if (h != 0) {
				drawRegion(pImg, tx + 1 + m - h, ty, h, dy5, 115 - h, 0, 0);
			}
		}

		m = dw + dx0;
		if (!m_pMenu.bStage) {
			m = (m * m_pStatus.m_nExp[1]) / m_pStatus.m_nExp[2];
		}
		ty += 5 + 6;

		if (m != 0) {
			drawRegion(pImg, tx, ty, 1, dy5, 115, 0, 0);
			for (int i = 1; i < (m - 2); i++) {
				drawRegion(pImg, tx + i, ty, 1, dy5, 116, 0, 0);
			}
			h = 6;
			if (h > m) {
				h = m;
			}
			if (h != 0) {
				drawRegion(pImg, (tx + 1 + m) - h, ty, h, dy5, 138 - h, 0, 0);
			}
		}

		tx = x + 1 + 49;

		// 图标
		drawRegion(pImg, tx, y + 5, 15, 7, 138, 0, 0);
		drawRegion(pImg, tx, y + 5 + 5 + 6, 15, 7, 153, 0, 0);
		drawRegion(pImg, tx, y + 5 + 11 * 2, 15, 7, 168, 0, 0);

		// blinking notice while unspent skill points remain
		if (Status.m_nSkillPoint != 0 && ((nMainTimer & 0xF) < 8)) {
			// Shown 8 frames out of every 16.
			drawRegion(pImg, tx + 1, y - 8, 42, 9, 49, 52, 0);
		}
	}

	void Layer_drawUI() {
		int dy, m;
		int x = 0;

		dy = CLayerUI_nY;
		
		int nTimerQuest = 45 ;
		 int k;

		int index[] = { 12, 8, 8 };

		if (CLayerUI_nStr != 0) {

			if (CLayerUI_nMonHP1 >= 0 && (CLayerUI_nMonHP2 > 0)&&false) {

			} else {

				if (bPopup == false) {
					CLayerUI_nStrCount++;
				}

				// Each message shows for 45 frames, and the count is frozen while bPopup is set.
				// From frame 31 the last message's band shrinks from 18 to 4 pixels. An earlier
				// message instead slides down, with the next one drawn 14 pixels below it.
				if (CLayerUI_nStrCount <= nTimerQuest) {
					k = 0;
					m = 18;
					if ((CLayerUI_nStrCount >= 31)
							&& (CLayerUI_nStrIndex == CLayerUI_nStr - 1)) {
						k = CLayerUI_nStrCount  - 31;
						m = 18  - k ;
					}
					CLayerUI_pStr = CLayerUI_pString[CLayerUI_nStrIndex];
					int tx = String_getWidth(CLayerUI_pStr, PIC_FONT_SMALL);
					int ty = dy - k;

					fillRectAlpha(x, 0, GAME_WIDTH, m, 0, 0, 0, 5);

					if (CLayerUI_nStrIndex != CLayerUI_nStr - 1
							&& CLayerUI_nStrCount >= 31) {
						ty += (CLayerUI_nStrCount  - 31);
					}
					drawString(CLayerUI_pStr, GAME_WIDTH - 6 * 7 - tx, ty + 6,
							0, PIC_FONT_SMALL, 1);

					// CLayerUI_nMonHP1 == -100 shows the extra line in slot 9, so CLayerUI_pString
					// needs at least 10 entries.
					if (CLayerUI_nMonHP1 == -100) {
						dy = ty + 1;
						x = 50;
						
						drawString(CLayerUI_pString[9],x, dy, 0,PIC_FONT_SMALL, 1);
						dy = CLayerUI_nY;
					}

					if (CLayerUI_nStrIndex != CLayerUI_nStr - 1
							&& CLayerUI_nStrCount >= 31) {
						CLayerUI_pStr = CLayerUI_pString[CLayerUI_nStrIndex + 1];
						tx = String_getWidth(CLayerUI_pStr) - 5;
						ty += 7 * 2;
						drawString(CLayerUI_pStr, GAME_WIDTH - 6 * 7 - tx,
								ty + 1, 0, PIC_FONT_SMALL, 1);
					}

				}
				// After the last message, CLayerUI_nStr is zeroed, which stops the queue. Slot 9
				// and the -100 marker in CLayerUI_nMonHP1 are cleared after every message.
				if (CLayerUI_nStrCount == nTimerQuest) {
					CLayerUI_nStrCount = 0;
					if (++CLayerUI_nStrIndex >= CLayerUI_nStr) {
						CLayerUI_nStrIndex = 0;
						CLayerUI_nStr = 0;
					}
					CLayerUI_nMonHP1 = 0;
					CLayerUI_pString[9] = null;
				}
			}
		}

		if (m_pMenu.m_pTip != null && pScriptData == null) {
			if (CEffectScreen_nType < 100
					|| CEffectScreen_nType > 109)
			{
				// scrolling tip text; the band shrinks once the text has left the screen
				int tx = GAME_WIDTH - 30;
				int s = 2;
				tx -= nMainTimer * s;
				// m is the right end of the text. Once it is past the left edge, the band height
				// is 17 - |m|/2; for m = -10 that gives 12. The tip is dropped when this goes
				// negative, from m = -36 on.
				m = tx + String_getWidth(m_pMenu.m_pTip) - 5;
				if (m >= 0) {
					fillRectAlpha(0, 22, GAME_WIDTH, 17,
							0, 0, 0, 3);
					drawString(m_pMenu.m_pTip, tx, 26, 0,
							PIC_FONT_SMALL, 1);
				} else {
						k = 17 - (Util.ABS(m) >> 1);
						if (k < 0) {
							k = 0;
							m_pMenu.m_pTip = null;
						}
						fillRectAlpha(0, 22, GAME_WIDTH, k,
								0, 0, 0, 3);
				}
			}

			dy = CLayerUI_nY;
		}

		int i = 1;

		m = 0;
		// Slot k is drawn at row i, which counts down, so slot 1 sits lowest (y = 40 + (n-1)*14)
		// and the last slot at y = 40. CLayerUI_nStrItem shrinks inside the loop but i does not,
		// so every entry is still drawn this frame.
		for (i = CLayerUI_nStrItem, k = 1; i > 0; i--, k++) {
			if (--CLayerUI_nCount[k] == 0) {
				CLayerUI_nStrItem--;
				if (CLayerUI_nStrItem > 0) {
					m = k + 1;
				}
			}
			x = 5;
			int index2 = PIC_FONT_SMALL;
			int index3 = 0;

			// outlined item text
			dy = 40 + (i - 1) * 14;
			drawString(CLayerUI_pString[k], x - 1, dy, 0, index2, index3);
			drawString(CLayerUI_pString[k], x + 1, dy, 0, index2, index3);

			drawString(CLayerUI_pString[k], x, dy - 1, 0, index2, index3);
			drawString(CLayerUI_pString[k], x, dy + 1, 0, index2, index3);

			drawString(CLayerUI_pString[k], x, dy, 0, index2, 6);
		}
		// m is one past the last slot that expired. Slots from m onward move down to slot 1, so
		// this assumes slots expire in slot order.
		if (m != 0) {
			for (i = 0; i < CLayerUI_nStrItem; i++) {
				CLayerUI_pString[i + 1] = CLayerUI_pString[m + i];
				CLayerUI_nCount[i + 1] = CLayerUI_nCount[m + i];
				CLayerUI_nItemColor[i + 1] = CLayerUI_nItemColor[m + i];
			}
		}

		// Cooldowns and buff timers only run while no popup or screen effect is active. The skill
		// rows hold 12, 8 and 8 entries.
		if (!bPopup) {
			if (CEffectScreen_nType == 0) {
				for (i = 0; i < 3; i++) {
					for (int j = 0; j < index[i]; j++) {
						if (Status.m_pSkillCoolTime[i][j] != 0) {
							Status.m_pSkillCoolTime[i][j]--;
						}
					}
				}

				if (Status.m_nPortionCoolTime > 0) {
					Status.m_nPortionCoolTime--;
				}
				

				for (i = 0; i < 6; i++) {
					if (CLayerUI_nBuf[i][1] > 0) {
						if (--CLayerUI_nBuf[i][1] == 0) {

							CLayerUI_nBuf[i][0] = 0;
							// With the buff cleared, current HP and SP are cut back so they never
							// exceed the totals.
							if(m_pStatus.m_pStat[0].cStat > m_pStatus.getTotalHP())
								 m_pStatus.m_pStat[0].cStat  = m_pStatus.getTotalHP();
							if(m_pStatus.m_pStat[1].cStat > m_pStatus.getTotalSP())
								 m_pStatus.m_pStat[1].cStat  = m_pStatus.getTotalSP();
							CLayerUI_nBufNum--;

						}
					}
				}

			}
		}

		if (CLayerBack_nTimer > 0) {
			i = CLayerBack_nTimer - 1;
			// CLayerBack_nQuest holds the quest index plus one, so 0 means none. A quest without a
			// time limit and outside 90..100 queues a 50-frame banner when the current one ends.
			if (--CLayerBack_nTimer == 0 && CLayerBack_nQuest > 0) {
				int Quest = CLayerBack_nQuest - 1;
				if (pQuest[Quest].m_nTimeLimit == 0
						&& !(Quest >= 90 && Quest <= 100)) {
						CLayerBack_pStr = m_pMenu.m_pStr[301]+ pQuest[Quest].name + m_pMenu.m_pStr[131];
					CLayerBack_nTimer = 50;
					CLayerBack_nQuest = 0;

				}

			}
			Sprite_drawSprite(m_pMenu.m_pSprMain, m_pMenu.m_pPal, 86, 0, GAME_WIDTH_HALF, 35);
			drawString(CLayerBack_pStr, GAME_WIDTH_HALF,
					44, 1,PIC_FONT_SMALL, 1);

			// Undoes this frame's decrement, so the banner pauses while a screen effect runs.
			if (CEffectScreen_nType != 0) {
				CLayerBack_nTimer++;
			}

		}
	}

	void updateNewUI() {
		int t = 0;
		// While the touch key is released, the rest of the UI update is skipped for this frame.
		if (TSystem.IsTouchKeyRelease(257)) {
			if (GameLive.isLogin()) {
				MainActivity.instance.startActivity(new Intent(MainActivity.instance, HomeActivity.class));
			} else {
				AccountManager.init();
				AccountManager.isCallFromMenu = false;
				switchState(12);
			}
		} else {
		updateGameDircetion();

		s_Sprite[9].update();
		
		// A new action is only chosen once the current animation has ended.
		if (s_Sprite[9].isEnd()) {
			
			if (s_ui2_switch && (TSystem.IsKeyRelease(1048608) || (s_Sprite[9].getActionIdx() != 18 && s_Sprite[9]
					.getActionIdx() != 19))) {
				t = 19;
			} else if (s_ui2_switch) {
				t = 18;
			}else if (s_ui2_talk && (TSystem.IsKeyRelease(1048608) || (s_Sprite[9].getActionIdx() != 20 && s_Sprite[9]
					.getActionIdx() != 21))) {
				t = 21;
				s_ui2_talk = false;
			} else if (s_ui2_talk) {
				t = 20;
				s_ui2_talk = false;
			} else {		
				if (TSystem.IsKeyRelease(1048608)) {
					t = 8;
				} else {
					t = 7;
				}
			}
			s_Sprite[9].setAction(t);
		}

		if (s_skillKeyIsEffect) {
			for (int i = 0; i < 5; i++) {
				s_Sprite[i + 4].update();

				if (s_Sprite[i + 4].isEnd()) {
					boolean iskeypressed = false;
					switch (i) {
					case 0:
						iskeypressed = TSystem.IsKeyRelease(2048);
						break;
					case 1:
						iskeypressed = TSystem.IsKeyRelease(1);
						break;
					case 2:
						iskeypressed = TSystem.IsKeyRelease(1024);
						break;
					case 3:
						iskeypressed = TSystem.IsKeyRelease(512);
						break;
					case 4:
						iskeypressed = TSystem.IsKeyRelease(128);
						break;

					default: {

						break;
					}
					}

					if (iskeypressed) {
						t = 10;
					} else {
						t = 9;
					}

					s_Sprite[i + 4].setAction(t);

				}
			}
		}
		
		s_Sprite[11].update();
		if (s_Sprite[11].getActionIdx() == 13) {
			if (s_Sprite[11].isEnd()) {
				s_Sprite[11].setAction(11);
			}
		}

		s_Sprite[13].update();
		
		// HP and SP bars are 65 pixels and experience 51; 40 of 80 HP gives 32. The divisors must
		// be non-zero.
		s_UI_HP_len = ((m_pStatus.m_pStat[0].cStat)
				* 65 / (m_pStatus.getTotalHP()));
		s_UI_SP_len = ((m_pStatus.m_pStat[1].cStat)
				* 65 / (m_pStatus.getTotalSP()));
		s_UI_Exp_len = ((m_pStatus.m_nExp[1])
				* 51 / (m_pStatus.m_nExp[2]));
		
		

		// Below a third of total HP the warning animation plays.
		if (m_pStatus.m_pStat[0].cStat < (m_pStatus.getTotalHP() / 3)) {
			s_Sprite[13].setAction(16, false);

		} else {
			s_Sprite[13].setAction(15, false);
		}
		
		if (s_isLevelUp) {
			s_Sprite[27].update();

			// The score is submitted once, when the level-up animation finishes.
			if (s_Sprite[27].isEnd()) {
				MainActivity.submitScore();
				s_isLevelUp = false;
			}
		}

		}
	}

	void updateUI() {
		int t = 0;

		updateGameDircetion();

		// Unlike updateNewUI, this sets the action every call without waiting for the animation to
		// end.
		if (s_ui2_switch && (TSystem.IsKeyRelease(1048608) || (s_Sprite[9].getActionIdx() != 18 && s_Sprite[9]
				.getActionIdx() != 19))) {
			t = 7;
		} else if (s_ui2_switch) {
			t = 7;
		}else if (s_ui2_talk && (TSystem.IsKeyRelease(1048608) || (s_Sprite[9].getActionIdx() != 20 && s_Sprite[9]
				.getActionIdx() != 21))) {
			t = 6;
			s_ui2_talk = false;
		} else if (s_ui2_talk) {
			t = 6;
			s_ui2_talk = false;
		} else {		
			if (TSystem.IsKeyRelease(1048608)) {
				t = 5;
			} else {
				t = 5;
			}
		}

		s_Sprite[9].setAction(t);
		
		s_UI_HP_len = ((m_pStatus.m_pStat[0].cStat)
				* 65 / (m_pStatus.getTotalHP()));
		s_UI_SP_len = ((m_pStatus.m_pStat[1].cStat)
				* 65 / (m_pStatus.getTotalSP()));
		s_UI_Exp_len = ((m_pStatus.m_nExp[1])
				* 51 / (m_pStatus.m_nExp[2]));

		if (s_isLevelUp) {
			s_Sprite[27].update();

			if (s_Sprite[27].isEnd()) {
				MainActivity.submitScore();
				s_isLevelUp = false;
			}
		}
	
	}
	
	
	
}
