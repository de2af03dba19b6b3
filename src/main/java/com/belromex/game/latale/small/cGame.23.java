package com.belromex.game.latale.small;

import javax.microedition.lcdui.Graphics;

public class cGame implements IDef, IASprite, IScript, ILayer, IHero, IRms, IGameState, IKey, ISound, IMenu, StringID, INet, IAnimationID
{
	/**
	 * Draws the on-screen key hints for the current menu page; a page number not listed draws
	 * nothing. The direction pad sits left of centre, with Back and OK stacked on the right.
	 */
	private void drawOLDIGMButton() {	
		switch ( m_pMenu.nMenu1 ) {
			case 0:
							drawDirection( SCREEN_WIDTH_HALF - 185, SCREEN_HEIGHT_HALF + 52 );
							drawBackButton( SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF - 40 );
							drawOKButton( SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF + 25 );
							break;
			case 1:
							drawDirection( SCREEN_WIDTH_HALF - 185, SCREEN_HEIGHT_HALF + 52 );
							drawBackButton( SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF - 40 );
							drawOKButton( SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF + 25 );

							if ( m_pMenu.nMenu2 != 0 ) {
								drawRectangleButton( SCREEN_WIDTH_HALF + 150, SCREEN_HEIGHT_HALF + 50 + 4 + 6 );
								if ( Status.m_pEquipItem[ m_pMenu.nMenu3 ].m_nNum > 0 )
									drawStartButton( SCREEN_WIDTH_HALF + 150, SCREEN_HEIGHT_HALF + 100 + 10 + 10 );
							}
							break;
			case 2:
							{
								drawDirection( SCREEN_WIDTH_HALF - 185, SCREEN_HEIGHT_HALF + 52 );
								drawBackButton( SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF - 40 );
								drawOKButton( SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF + 25 );
								drawItemDirection( SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF - 93 );

								if ( ( Status.m_pItem[ m_pMenu.key13 ][ m_pMenu.nMenu3 ].m_nNum > 0 ) && ( m_pMenu.nMenu2 > 0 ) ) {
									drawRectangleButton( SCREEN_WIDTH_HALF + 150, SCREEN_HEIGHT_HALF + 50 + 4 + 6 );
									// The triangle button is hidden when nMenu4 > 0, when nMenu6 >
									// 1, or for the item with type 4 and index 46; the rectangle
									// and start buttons still show.
									if ( ( m_pMenu.nMenu4 > 0 ) || ( ( m_pMenu.nMenu6 > 1 ) || ( ( Status.m_pItem[ m_pMenu.key13 ][ m_pMenu.nMenu3 ].m_nType == 4 ) && ( Status.m_pItem[ m_pMenu.key13 ][ m_pMenu.nMenu3 ].m_nIndex == 46 ) ) ) )
									{
									}
									else
									{
										drawTriangleButton( SCREEN_WIDTH_HALF + 150, SCREEN_HEIGHT_HALF - 2 );
									}
									drawStartButton( SCREEN_WIDTH_HALF + 150, SCREEN_HEIGHT_HALF + 100 + 10 + 10 );
								}
							}
							break;
			case 3:
							drawDirection( SCREEN_WIDTH_HALF - 185, SCREEN_HEIGHT_HALF + 52 );
							drawBackButton( SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF - 40 );
							drawOKButton( SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF + 25 );
							drawItemDirection( SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF - 93 );
							if ( ( m_pMenu.key13 != 0 ) && ( Item.m_nItemNum[ m_pMenu.nMenu3 ] > 1 ) ) {
								drawRectangleButton( SCREEN_WIDTH_HALF + 150, SCREEN_HEIGHT_HALF + 50 + 4 + 6 );
							}
							drawStartButton( SCREEN_WIDTH_HALF + 150, SCREEN_HEIGHT_HALF + 100 + 10 + 10 );
							break;
			case 4:
							drawDirection( SCREEN_WIDTH_HALF - 185, SCREEN_HEIGHT_HALF + 52 );
							drawBackButton( SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF - 40 );
							drawOKButton( SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF + 25 );
							drawItemDirection( SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF - 93 );
							if ( ( Status.m_pQuest[ m_pMenu.key13 ][ m_pMenu.nMenu3 ].m_bQuest != false ) && ( m_pMenu.nMenu2 != 0 ) ) {
								drawRectangleButton( SCREEN_WIDTH_HALF + 150, SCREEN_HEIGHT_HALF + 50 + 4 + 6 );
								drawStartButton( SCREEN_WIDTH_HALF + 150, SCREEN_HEIGHT_HALF + 100 + 10 + 10 );
							}
							break;
			case 5:
							drawDirection( SCREEN_WIDTH_HALF - 185, SCREEN_HEIGHT_HALF + 52 );
							drawBackButton( SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF - 40 );
							drawOKButton( SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF + 25 );
							drawItemDirection( SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF - 93 );
							break;
			case 6:
			case 12:
							drawDirection( SCREEN_WIDTH_HALF - 185, SCREEN_HEIGHT_HALF + 52 );
							drawBackButton( SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF - 40 );
							drawOKButton( SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF + 25 );
							break;
			case 14:
							{
								drawDirection( SCREEN_WIDTH_HALF - 185, SCREEN_HEIGHT_HALF + 52 );
								drawBackButton( SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF - 40 );
								drawOKButton( SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF + 25 );
								// Keeps only the slot within a 24-entry page, then reads
								// m_nItemNum at slot + 24 only when that slot is below
								// Item.m_nIcon; e.g. nMenu3 = 30 gives slot 6 and reads
								// m_nItemNum[30]. iIndex then holds an item index into
								// Status.m_pItem[0].
								this.iIndex = m_pMenu.nMenu3 % 24;
								if ( Item.m_nIcon > this.iIndex ) {
									this.iIndex = Item.m_nItemNum[ this.iIndex + 24 ];
									if ( Status.m_pItem[ 0 ][ this.iIndex ].m_nNum > 0 ) {
										drawRectangleButton( SCREEN_WIDTH_HALF + 150, SCREEN_HEIGHT_HALF + 50 + 4 + 6 );
										drawStartButton( SCREEN_WIDTH_HALF + 150, SCREEN_HEIGHT_HALF + 100 + 10 + 10 );
									}
								}
								break;
							}
			case 20:
							drawTriangleButton( SCREEN_WIDTH_HALF + 150, SCREEN_HEIGHT_HALF - 2 );
							drawStartButton( SCREEN_WIDTH_HALF + 150, SCREEN_HEIGHT_HALF + 100 + 10 + 10 );
							drawRectangleButton( SCREEN_WIDTH_HALF + 150, SCREEN_HEIGHT_HALF + 50 + 4 + 6 );
							drawItemDirection( SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF - 93 );
							break;
			case 21:
			case 23:
							drawTriangleButton( SCREEN_WIDTH_HALF + 150, SCREEN_HEIGHT_HALF - 2 );
							drawStartButton( SCREEN_WIDTH_HALF + 150, SCREEN_HEIGHT_HALF + 100 + 10 + 10 );
							drawRectangleButton( SCREEN_WIDTH_HALF + 150, SCREEN_HEIGHT_HALF + 50 + 4 + 6 );
							break;
			case 22:
							drawDirection( SCREEN_WIDTH_HALF - 185, SCREEN_HEIGHT_HALF + 52 );
							drawBackButton( SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF - 40 );
							drawOKButton( SCREEN_WIDTH_HALF + 208, SCREEN_HEIGHT_HALF + 25 );
							drawItemDirection( SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF - 93 );
							break;
		}
	}

	static public void setButtonBgColor() {
		s_g.setColor( 0x7B9931 );
	}

	static public void setButtonSideColor() {
		s_g.setColor( 0xD5F662 );
	}

	static public void setButtonContentColor() {
		s_g.setColor( 0xFFFFFF );
	}

	static public void drawUpTriangleKey( int dx, int dy ) {
		setButtonSideColor();
		// The side colour fills the full 32 px shape, then the background colour is drawn inset
		// over it, leaving a rim; e.g. the outer apex is at dy and the base at dy + 32, the inner
		// ones at dy + 4 and dy + 30.
		s_g.fillTriangle( dx + 16, dy, dx, dy + 32, dx + 32, dy + 32 );

		setButtonBgColor();
		s_g.fillTriangle( dx + 16, dy + 4, dx + 4, dy + 32 - 2, dx + 32 - 4, dy + 32 - 2 );
	}

	static public void drawDownTriangleKey( int dx, int dy ) {
		setButtonSideColor();
		s_g.fillTriangle( dx, dy, dx + 16, dy + 32, dx + 32, dy );

		setButtonBgColor();
		s_g.fillTriangle( dx + 4, dy + 2, dx + 16, dy + 32 - 4, dx + 32 - 4, dy + 2 );
	}

	static public void drawLeftTriangleKey( int dx, int dy ) {
		setButtonSideColor();
		s_g.fillTriangle( dx, dy + 16, dx + 32, dy, dx + 32, dy + 32 );

		setButtonBgColor();
		s_g.fillTriangle( dx + 4, dy + 16, dx + 32 - 2, dy + 4, dx + 32 - 2, dy + 32 - 4 );
	}

	static public void drawRightTriangleKey( int dx, int dy ) {
		setButtonSideColor();
		s_g.fillTriangle( dx, dy, dx, dy + 32, dx + 32, dy + 16 );

		setButtonBgColor();
		s_g.fillTriangle( dx + 2, dy + 4, dx + 2, dy + 32 - 4, dx + 32 - 4, dy + 16 );
	}

	static public void drawDirection( int dx, int dy ) {
		int space = 20;
		// Each 32 px key sits 20 px clear of the centre; e.g. the up key's top-left is (dx - 16,
		// dy - 52).
		drawUpTriangleKey( dx - 16, dy - 32 - space );
		drawDownTriangleKey( dx - 16, dy + space );

		drawLeftTriangleKey( dx - 32 - space, dy - 16 );
		drawRightTriangleKey( dx + space, dy - 16 );
	}

	static public void drawItemDirection( int dx, int dy ) {
		drawLeftTriangleKey( dx - 32 - 124, dy - 16 );
		drawRightTriangleKey( dx + 124, dy - 16 );
	}

	static public void drawButtonBG( int dx, int dy )  {
		setButtonSideColor();
		// A 40 px disc centred on (dx, dy), overdrawn by a 36 px disc, leaves a 2 px rim.
		s_g.fillArc( dx - 20, dy - 20, 40, 40, 0, 360 );

		setButtonBgColor();
		s_g.fillArc( dx - 20 + 2, dy - 20 + 2, 40 - 4, 40 - 4, 0, 360 );
	}

	static public void drawBackButton( int dx, int dy ) {
		drawButtonBG( dx, dy );
		drawString( "返回", dx - 12, dy - 6, 0, PIC_FONT_SMALL, 1 );
	}

	static public void drawOKButton( int dx, int dy ) {
		drawButtonBG( dx, dy );
		drawString( "确定", dx - 12, dy - 6, 0, PIC_FONT_SMALL, 1 );
	}

	static void drawStartButton( int dx, int dy ) {
		drawButtonBG( dx, dy );

		setButtonContentColor();
		s_g.fillArc( dx - 8, dy - 8, 16, 16, 0, 360 );

		setButtonBgColor();
		s_g.fillArc( dx - 8 + 2, dy - 8 + 2, 16 - 4, 16 - 4, 0, 360 );
	}

	static void drawTriangleButton( int dx, int dy ) {
		drawButtonBG( dx, dy );

		setButtonContentColor();
		s_g.fillTriangle( dx, dy - 8, dx - 8, dy + 8, dx + 8, dy + 8 );
	}

	static void drawRectangleButton( int dx, int dy ) {
		drawButtonBG( dx, dy );

		setButtonContentColor();
		s_g.fillRect( dx - 8, dy - 8, 16, 16 );

		setButtonBgColor();
		s_g.fillRect( dx - 8 + 2, dy - 8 + 2, 16 - 4, 16 - 4 );
	}

	static int CEffectScreen_nType;

	static public int LCDH;

	static public int LCDW;

	static public int SCREEN_HEIGHT_HALF;

	static public int SCREEN_WIDTH_HALF;

	static Menu m_pMenu;

	static Status m_pStatus;
	
	private int nStageSelect;

	static String m_pStrTemp;

	static int nMapCurr;

	static short nPortalNext;

	static int nMapNext;
	
	/**
	 * Must be assigned before any draw call here, since every one draws through it.
	 */
	public static Graphics s_g;
	
	public static int PIC_FONT_SMALL = 0;

	private int iIndex;

	void Layer_RunStageSelect() {
		// Both values are reset on every run of this screen, so spending them here has no lasting
		// effect.
		Status.m_nSkillPoint = 999;
		Status.m_nEly = 999999;

		if (TSystem.IsKeyRelease(50364416)) {
			switchState(6);
		} else if (TSystem.IsKeyRelease(2)) {
			// The level is kept within 1 to 250 by every key that changes it.
			--m_pStatus.m_nLevel;
			if (m_pStatus.m_nLevel <= 1)
				m_pStatus.m_nLevel = 1;

		} else if (TSystem.IsKeyRelease(8)) {
			++m_pStatus.m_nLevel;
			if (m_pStatus.m_nLevel > 250)
				m_pStatus.m_nLevel = 250;
		} else if (TSystem.IsKeyRelease(128)) {
			m_pStatus.m_nLevel -= 10;

			if (m_pStatus.m_nLevel < 1) {
				m_pStatus.m_nLevel = 1;

			}
		} else if (TSystem.IsKeyRelease(512)) {
			m_pStatus.m_nLevel += 10;

			if (m_pStatus.m_nLevel > 250) {
				m_pStatus.m_nLevel = 250;
			}
		} else if (TSystem.IsKeyRelease(262160)) {
			// A single step wraps round between 1 and 199, while the steps of 10 below clamp at
			// the ends instead.
			--nStageSelect;

			if (nStageSelect < 1)
				nStageSelect = 199;

		} else if (TSystem.IsKeyRelease(524352)) {
			++nStageSelect;

			if (nStageSelect > 199)
				nStageSelect = 1;

		} else if (TSystem.IsKeyRelease(65540)) {
			nStageSelect += 10;

			if (nStageSelect > 199)
				nStageSelect = 199;

		} else if (TSystem.IsKeyRelease(131328)) {
			nStageSelect -= 10;

			if (nStageSelect < 1)
				nStageSelect = 1;

		} else if (TSystem.IsKeyRelease(1048608)) {
			// Confirming the map already loaded leaves via state 6 instead of reloading it.
			if (nStageSelect != nMapCurr) {
				String pMapName = Util.stringFormat(nStageSelect);

				pMapName += ".mgd";
					
				// Confirming a stage whose "<n>.mgd" resource is absent does nothing at all.
				if (Util.Util_isResExist(pMapName)) {
					nMapNext = nStageSelect;
					nPortalNext = 55;

					// If getRandom(4) yields 0 to 3, the shift keeps the type even: 102, 104, 106
					// or 108.
					CEffectScreen_nType = (102 + (Util.getRandom(4) << 1));

					// nMapNext, nPortalNext and CEffectScreen_nType are all assigned before the
					// layer change begins.
					Layer_ChangeLayerState();

				}

			} else {
				switchState(6);
			}
		}
		// Whatever branch ran, nStageSelect leaves this method no higher than 199.
		if (nStageSelect > 199) {
			nStageSelect = 199;
		}
	}

	void Layer_PaintStageSelect() {
		setColor(0, 0, 0);

		fillRect(0, 0, LCDW, LCDH);

		m_pStrTemp = "level: " + (int) m_pStatus.m_nLevel;
		
		drawString(m_pStrTemp, (LCDW >> 1) - 6, (LCDH >> 1) - 10, 0);

		int nCol;

		String pMapName = Util.stringFormat(nStageSelect);

		pMapName += ".mgd";

		// Uses the same existence check as confirming, so colour 1 marks a map that will load and
		// colour 7 one that will not.
		if (!(Util.Util_isResExist(pMapName))) {
			nCol = 0x7;
		} else { 
			nCol = 0x1;
		}
		
		m_pStrTemp = "map: " + nStageSelect;
		
		drawString(m_pStrTemp, (LCDW >> 1) - 6, (LCDH >> 1) + 10, 0, PIC_FONT_SMALL, nCol);
	}

}
