package com.belromex.game.latale.small;

import javax.microedition.lcdui.Image;

public class Menu implements IDef, ILayer, IGameState, IHero, ISound, IScript, INet, IRms, StringID, IASprite, IAnimationID, IKey, IMenu {

	int nMenu1;
	Image[] m_pImgCount;
	ASprite m_pSprMain;

	// update igm title
	boolean updateIGMTitle() {
		boolean bUpdate = false;

		// Only the first released key in this order is handled per call; the result reports
		// whether any was.
		if (TSystem.IsTouchKeyRelease(0)) {
			TSystem.setCurScreen(6);
			nMenu1 = 0;
			bUpdate = true;
		} else if (TSystem.IsTouchKeyRelease(1)) {
			TSystem.setCurScreen(7);
			nMenu1 = 1;
			bUpdate = true;
		} else if (TSystem.IsTouchKeyRelease(2)) {
			TSystem.setCurScreen(9);
			nMenu1 = 2;
			bUpdate = true;
			resetScroll();
		} else if (TSystem.IsTouchKeyRelease(3)) {
			TSystem.setCurScreen(11);
			nMenu1 = 3;
			bUpdate = true;
			resetScroll();
		} else if (TSystem.IsTouchKeyRelease(4)) {
			TSystem.setCurScreen(13);
			nMenu1 = 4;
			bUpdate = true;
			resetScroll();
		} else if (TSystem.IsTouchKeyRelease(5)) {
			TSystem.setCurScreen(15);
			nMenu1 = 5;
			bUpdate = true;
		} else if (TSystem.IsTouchKeyRelease(6)) {
			TSystem.setCurScreen(16);
			nMenu1 = 6;
			bUpdate = true;
		} else if (TSystem.IsTouchKeyRelease(117)) {
			nMenu1 = 15;
			StoreManager.init();
			bUpdate = true;
		}
		return bUpdate;
	}
	
	
	// get item price; an unknown type is returned unchanged
	int getItemPrice(int nType, int nItem) {
		int nPrice = nType;
		// Item
		if (nType == 0) {
			nPrice = cGame.pItemArm[nItem].m_nPrice;
		} else if (nType == 1) {
			nPrice = cGame.pItemShield[nItem].m_nPrice;
		} else if (nType == 3) {
			nPrice = cGame.pItemStone[nItem].m_nPrice;
		} else if (nType == 4) {
			nPrice = cGame.pItemPortion[nItem].m_nPrice;
		} else if (nType == 5) {
			nPrice = cGame.pItemFood[nItem].m_nPrice;
		} else if (nType == 10) {
			nPrice = cGame.pItemMob[nItem].m_nPrice;
		} else if (nType == 11) {
			nPrice = cGame.pItemEtc[nItem].m_nPrice;
		}
		return nPrice;
	}
	
	
	// number draw mini
	void drawNumberMini(int x, int y, int num, int nPal) {
		Image pImg = m_pImgCount[nPal];
		// Right-aligned at x, at most three digits; n holds hundreds, then tens, e.g. 47 draws 4
		// at x - 4 and 7 at x.
		int n = num / 100;
		if (num > 99) cGame.drawRegion(pImg, x - 8, y, 5, 7, 5 * n, 0, 0);
		if (num > 9) {
			n = (num - n * 100) / 10;
			cGame.drawRegion(pImg, x - 4, y, 5, 7, 5 * n, 0, 0);
		}
		cGame.drawRegion(pImg, x, y, 5, 7, 5 * (num % 10), 0, 0);
	}
	
	
	// number draw mini
	void drawNewNumberMini(int x, int y, int num, int nPal) {
		Image pImg = m_pImgCount[nPal];
		int n = num / 100;
		// Same layout as drawNumberMini at double size: 10 x 14 glyphs stepped 8 px apart.
		if (num > 99) cGame.drawRegion(pImg, x - 16, y, 10, 14, 10 * n, 0, 0);
		if (num > 9) {
			n = (num - n * 100) / 10;
			cGame.drawRegion(pImg, x - 8, y, 10, 14, 10 * n, 0, 0);
		}
		cGame.drawRegion(pImg, x, y, 10, 14, 10 * (num % 10), 0, 0);
	}
	
	
	// draw string
	void drawString(String str, int x, int y, int anchor) {
		cGame.drawString(str, x, y, anchor, cGame.PIC_FONT_SMALL, 0);
	}
	
	
	// num draw 2
	void drawNumber2(int x, int y, int num, int nAnchor, int nPal) {
		// The initial f is overwritten by every branch below; only n and f from the matching
		// branch are used.
		int n, f, dx;

		dx = 7;
		f = 244 * nPal;
		// Picks digit count n and leading place value f, e.g. 345 gives n = 3, f = 100.
		if (num > 99999999) {
			n = 9;
			f = 100000000;
		} else if (num > 9999999) {
			n = 8;
			f = 10000000;
		} else if (num > 999999) {
			n = 7;
			f = 1000000;
		} else if (num > 99999) {
			n = 6;
			f = 100000;
		} else if (num > 9999) {
			n = 5;
			f = 10000;
		} else if (num > 999) {
			n = 4;
			f = 1000;
		} else if (num > 99) {
			n = 3;
			f = 100;
		} else if (num > 9) {
			n = 2;
			f = 10;
		} else {
			n = 1;
			f = 1;
		}
		
		// Anchor 1 ends the number at x; anchor 2 centres it, e.g. 3 digits with dx 7 start 7 px
		// left.
		if (nAnchor == 1) {
			x -= (n - 1) * dx;
		} else if (nAnchor == 2) {
			x -= ((n - 1) * dx) >> 1;
		}

		// Paints one digit per pass, from the highest place down; each digit is module 439 plus
		// its value.
		do {
			n = num / f;
			m_pSprMain.paintModule(cGame.s_g, n + 439, 0, 0, x, y, 0);
			num += -f * n;
			f /= 10;
			x += dx;
		} while (f > 0);
	}

	
	// num draw
	void drawNumber(int x, int y, int num, int nAnchor) {
		drawNumber2(x, y, num, nAnchor, 0);
	}
	
	
}
