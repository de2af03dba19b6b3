package com.belromex.game.latale.small;

public class Menu implements IDef, ILayer, IGameState, IHero, ISound, IScript, INet, IRms, StringID, IASprite,
		IAnimationID, IKey, IMenu {

	public static String aboutText;
	public static Image moreGame;
	public static Image s_imgGameLive;
	public static Image updateGame;

	private static int NONE = 0;

	private static int HMIRROR = 17;

	ASprite m_pSprSub; // 子菜单精灵

	ASprite m_pSprMain; // 主菜单精灵

	String[] m_pStr; // 指定菜单显示文本

	int menuX, menuY; 

	int nMenu1; // 区分游戏中不同的菜单选项
	int nMenu2; // 当前菜单界面的动画编号
	int nMenu3; // 当前选中的行
	int nMenu4; // 列表页码

	int m_pPal; // 选择的UISub的图片颜色索引

	boolean bChangeHero; // 是否改变英雄的外形

	int heroGenderIndex; // [玩家形象]性别
	int heroHairStyleIndex; // 头发形状
	int heroHairColorIndex; // 头发颜色

	int heroSkinColorIndex; // 皮肤颜色

	int[] nCursor; // 副菜单光标的坐标和动画
	
	int[] nCursor2;

	void drawNumChar(int x, int y, int index) {
		cGame.drawString(index + "", x, y + 1, NONE);
	}

	// 绘制背景地图并左右来回滚动
	void Menu_drawMap() {
		cGame.nMapObjIndex = 0;
		cGame.nMobObjIndex = 0;
		for (int i = 0; i < cGame.nLayerHero; i++) {
			cGame.s_cGame_instance.layerPaint(cGame.CLayer_nLayerType[i]);
		}
		// The map scrolls by nDX[0] each frame. At either bound the position is clamped and the
		// direction flipped: with bound 0, position 1 and step -2 it stops at 0 and the step
		// becomes 2.
		cGame.nLCDX += cGame.nDX[0];
		if (cGame.nLCDX < cGame.nLCDBX1) {
			cGame.nLCDX = cGame.nLCDBX1;
			cGame.nDX[0] = (short) -cGame.nDX[0];
		} else if (cGame.nLCDX > cGame.nLCDBX2) {
			cGame.nLCDX = cGame.nLCDBX2;
			cGame.nDX[0] = (short) -cGame.nDX[0];
		}
	}

	/**
	 * Returns a copy of res from offsetIndex to the end. An offset equal to the length gives an
	 * empty array, and a larger one throws NegativeArraySizeException.
	 */
	private byte[] atArray(byte[] res, int offsetIndex) {
		byte[] data = new byte[res.length - offsetIndex];
		System.arraycopy(res, offsetIndex, data, 0, data.length);
		return data;
	}
	
	private Item[] at2DArray(Item[][] res,int rew, int col) {
		Item[] data = new Item[res[rew].length - col];
		System.arraycopy(res[rew], col, data, 0, data.length);
		return data;
	}

	public void loadSelectHero() {

		heroGenderIndex = cGame.m_nOption[5];
		heroHairStyleIndex = cGame.m_nOption[6];
		heroHairColorIndex = cGame.m_nOption[7];
		heroSkinColorIndex = cGame.m_nOption[8];
	}

	void updateSelectHero() {
		// Only one key is handled per frame. Each index wraps within its range: gender 0-1, hair
		// style 0-4, hair colour 0-6, skin 0-2.
		if (TSystem.IsTouchKeyRelease(107)) {
			heroGenderIndex--;
			if (heroGenderIndex < 0) {
				heroGenderIndex = 1;
			}
			bChangeHero = true;
		} else if (TSystem.IsTouchKeyRelease(111)) {
			heroGenderIndex++;
			if (heroGenderIndex > 1) {
				heroGenderIndex = 0;
			}
			bChangeHero = true;
		} else if (TSystem.IsTouchKeyRelease(108)) {
			heroHairStyleIndex--;
			if (heroHairStyleIndex < 0) {
				heroHairStyleIndex = 4;
			}
			bChangeHero = true;
		} else if (TSystem.IsTouchKeyRelease(112)) {
			heroHairStyleIndex++;
			if (heroHairStyleIndex > 4) {
				heroHairStyleIndex = 0;
			}
			bChangeHero = true;
		} else if (TSystem.IsTouchKeyRelease(109)) {
			heroHairColorIndex--;
			if (heroHairColorIndex < 0) {
				heroHairColorIndex = 6;
			}
			bChangeHero = true;
		} else if (TSystem.IsTouchKeyRelease(113)) {
			heroHairColorIndex++;
			if (heroHairColorIndex > 6) {
				heroHairColorIndex = 0;
			}
			bChangeHero = true;
		} else if (TSystem.IsTouchKeyRelease(110)) {
			heroSkinColorIndex--;
			if (heroSkinColorIndex < 0) {
				heroSkinColorIndex = 2;
			}
			bChangeHero = true;
		} else if (TSystem.IsTouchKeyRelease(114)) {
			heroSkinColorIndex++;
			if (heroSkinColorIndex > 2) {
				heroSkinColorIndex = 0;
			}
			bChangeHero = true;
		} else if (TSystem.IsTouchKeyRelease(103)) {
			// The choices are stored as bytes in options 5 to 8 and read back by loadSelectHero.
			cGame.m_nOption[5] = (byte) heroGenderIndex;
			cGame.m_nOption[6] = (byte) heroHairStyleIndex;
			cGame.m_nOption[7] = (byte) heroHairColorIndex;
			cGame.m_nOption[8] = (byte) heroSkinColorIndex;
			// The preview sprite cache is cleared before the options are saved and the state
			// switches to 9.
			cGame.s_Sprite[123].clearCache();
			cGame.nDX[0] = 0;
			cGame.nLCDY = 0;

			Util.Util_FileSave(0, cGame.m_nOption, 64);
			Util.Util_SaveData();
			cGame.switchState(9);
		}
		if (bChangeHero) {
			Hero.Hero_ChangeBody(heroGenderIndex);
			// Heads are grouped 5 per gender, so gender 1 with style 3 uses head 8.
			Hero.Hero_ChangeHead(heroGenderIndex * 5 + heroHairStyleIndex);
			Hero.Hero_ChangePalHead(heroHairColorIndex);
			Hero.Hero_ChangePalBody(heroSkinColorIndex);
			FaceChange(heroGenderIndex, heroHairStyleIndex);
		}
	}

	void drawSelectHero() {
		cGame.s_Sprite[123].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF, (byte) 0);
		cGame.drawScale(cGame.CLayerUI_pImgFace, cGame.SCREEN_WIDTH_HALF + 172, cGame.SCREEN_HEIGHT_HALF - 19, 3, 2.0F);
		cGame.s_Sprite[81].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF + 242, cGame.SCREEN_HEIGHT_HALF + 81, (byte) 0);
		cGame.s_Sprite[81].update();
		if (heroGenderIndex == 0) {
			cGame.s_Sprite[125].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF - 37, cGame.SCREEN_HEIGHT_HALF
					- 105, (byte) 0);
		} else {
			cGame.s_Sprite[124].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF - 37, cGame.SCREEN_HEIGHT_HALF
					- 105, (byte) 0);
		}
		// Indices are shown 1-based against the size of each range, so style 4 reads "5/5".
		drawString(heroHairStyleIndex + 1 + "/5", cGame.SCREEN_WIDTH_HALF - 26, cGame.SCREEN_HEIGHT_HALF - 37, HMIRROR);
		drawString(heroHairColorIndex + 1 + "/7", cGame.SCREEN_WIDTH_HALF - 26, cGame.SCREEN_HEIGHT_HALF + 21, HMIRROR);
		drawString(heroSkinColorIndex + 1 + "/3", cGame.SCREEN_WIDTH_HALF - 26, cGame.SCREEN_HEIGHT_HALF + 82, HMIRROR);
	}

	public static void initMoreGame() {
		moreGame = Image.createImage("more.png");
	}

	public static void initUpdateGame() {
		updateGame = Image.createImage("updateGame.png");
	}

	public static void initGameLive() {
		s_imgGameLive = Image.createImage("gamelive.png");
	}
	
	public static void initAbout()
	{
		// "X.X.X" in the about text is replaced by the installed version name.
		aboutText = cGame.s_Text[69].replace("X.X.X", DeviceManager.getVersionName());
		// The wrap width is three quarters of the screen: an 800-pixel screen wraps at 600.
		cGame.Wraptext(aboutText, cGame.SCREEN_WIDTH_HALF  + (cGame.SCREEN_WIDTH_HALF >> 1), cGame.PIC_FONT_SMALL);
		TSystem.setCurScreen(67);
	}
	
	public static void drawAbout()
	{
		cGame.fillRectAlpha(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT, 0,
				3);
		// Text starts one eighth of the screen width from the left: 100 on an 800-pixel screen.
		int x = cGame.SCREEN_WIDTH >> 3;
		int y = 20;
		cGame.Graphics_drawCharLines(cGame.s_g, aboutText, x, y, 14, 4, cGame.PIC_FONT_SMALL, 1);
	}

	// 主菜单绘制
	void Menu_Paint() {
		int dy = 0;

		ASprite pSpr = m_pSprMain;
		int pPal = m_pPal;
		int i = 0;
		int n;
		int x = menuX;
		int y = menuY;


		// The clip is reset to the full screen so a clip left by an earlier frame cannot cut off
		// the map.
		cGame.s_g.setClip(0, 0, cGame.LCDW, cGame.LCDH);

		Menu_drawMap(); // 绘制游戏画面
		n = nMenu2;
		// On channel 12 the about page (67) draws without the menu frame.
		if (ChannelManager.isChannel(12)) {
			if (nMenu1 != 67)
				cGame.Sprite_drawSprite(pSpr, pPal, n, 0, x, y + 6);
		} else {
			cGame.Sprite_drawSprite(pSpr, pPal, n, 0, x, y + 6);
		}
		// 1000 is the account screen; it covers the whole screen and skips every other menu.
		if (nMenu1 == 1000) {
			Util.fillRectAlpha(cGame.s_g, 0 , 0 ,
					cGame.SCREEN_WIDTH , cGame.SCREEN_HEIGHT , 0xb1080808);
			AccountManager.paint(cGame.s_g);
		} else {
			// 绘制动态背景
			if (nMenu1 < 10) {
				if (s_imgGameLive != null)
					cGame.s_g.drawImage(s_imgGameLive, cGame.SCREEN_WIDTH_HALF - 149,
							10, 0);

				// nCursor[2] is the animation and nCursor[3] its frame. After the last frame,
				// animation 0 or 1 moves on to 2 or 3 and later loops there.
				if (++nCursor[3] >= m_pSprSub._CSprAni_m_nCnt[nCursor[2]]) {
					nCursor[3] = 0;
					if (nCursor[2] < 2)
						nCursor[2] += 2;
				}
				cGame.Sprite_drawSprite(m_pSprSub, m_pPal, nCursor[2],
						nCursor[3], nCursor[0], nCursor[1]);
			} else if (nMenu1 < 40) {
				// Sub menus are indexed from 0, so nMenu1 12 draws sub menu 2.
				Menu_DrawMainSub(nMenu1 - 10);
			} else if (nMenu1 == 40) {
				// 绘制角色外形信息
				x += 11;
				// nMenu4 is reused here as a frame counter cycling 0 to 3.
				if (++nMenu4 > 3) {
					nMenu4 = 0;
				}
				cGame.s_g.drawImage(cGame.CLayerUI_pImgFace, x - 4, y - 56,
						HMIRROR);
				cGame.s_g.setColor(158, 60, 147);
				drawString(m_pStr[83], x - 69, y - 67, NONE);
				cGame.Sprite_drawSprite(m_pSprMain, m_pPal, nCursor[2],
						nCursor[3], nCursor[0], nCursor[1]);
				int tx = x + 23;
				int ty = y + 11;
				for (i = 0; i < 4; i++) {
					if (i == nMenu3) {
						cGame.s_g.setColor(255, 255, 255);
					} else {
						cGame.s_g.setColor(97, 107, 27);
					}
					drawString(m_pStr[i + 26], x - 58, ty,
							NONE);
					if (i == 0) {
						n = nCursor2[0] + 30;
						cGame.m_pStr = m_pStr[n];
					} else if (i == 1) {
						cGame.m_pStr = nCursor2[1] + 1 + "/5"; // 5种发型
					} else if (i == 2) {
						cGame.m_pStr = nCursor2[2] + 1 + "/7"; // 7色
					} else {
						cGame.m_pStr = nCursor2[3] + 1 + "/3"; // 3肤
					}
					// The value is centred on tx: a 40-pixel-wide string starts at tx - 20.
					n = cGame.String_getWidth(cGame.m_pStr);
					drawString(cGame.m_pStr, tx - (n >> 1), ty, NONE);
					ty += 18;
				}
			} else {
				if (nMenu1 == 53) // 网络数据页面
				{
					cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 29, 0, x,
							y + 6);
					cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 27, 0, x,
							y + 4);
					if (cGame.m_pNetwork.m_nNetState != 5) {
						cGame.m_pNetwork.Net_DrawNetState(x, y);
					} else {
						cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 31, 0, x,
								y + 4);
						cGame.s_g.setColor(0, 0, 0);

						n = nMenu4 + 1;
						cGame.m_pStrTemp = n + "";
						n = cGame.String_getWidth(cGame.m_pStrTemp);
						drawString(cGame.m_pStrTemp, x + 63 - n, y - 66, NONE);
						// The page total is count / 6 + 1, so 13 records show 3 pages and 12
						// records also show 3.
						n = cGame.m_nOption[52] / 6;
						cGame.m_pStrTemp = (n + 1) + "";
						drawString(cGame.m_pStrTemp, x + 53, y - 66, NONE);
						cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 32, 0, x,
								y + 4 + nMenu3 * 18);

						// Each page holds 6 records of 16 bytes, so page nMenu4 starts at byte
						// nMenu4 * 96; page 2 starts at 192.
						byte data[] = new byte[cGame.m_pEvent.data.length
								- nMenu4 * 96];
						for (i = 0; i < data.length; i++) {
							data[i] = cGame.m_pEvent.data[nMenu4 * 96 + i];
						}
						n = 0;
						
						for (i = 0; i < 6; i++) {
							cGame.Sprite_drawSprite(m_pSprMain, m_pPal,
									nMenu3 == i ? 33 : 34, 0, x, y + 4
											+ i * 18);
							if (cGame.m_nOption[52] > 0
									&& nMenu4 * 6 + i < cGame.m_nOption[52]) {
								if (nMenu3 == i)
									cGame.s_g.setColor(255, 255, 255);
								else
									cGame.s_g.setColor(129, 129, 129);
								// Each record is 16 ASCII digits drawn as four groups of four;
								// subtracting 48 turns '7' into 7.
								for (int j = 0; j < 4; j++) {
									drawNumChar(x - 56 + j * 6, y - 33 + i
											* 18, data[n + j] - 48);
									drawNumChar(x - 26 + j * 6, y - 33 + i
											* 18, data[n + j + 4] - 48);
									drawNumChar(x + 4 + j * 6, y - 33 + i * 18,
											data[n + j + 8] - 48);
									drawNumChar(x + 34 + j * 6, y - 33 + i * 18,
											data[n + j + 12] - 48);
								}
								// The offset only advances for rows that are drawn, so records are
								// read back to back.
								n += 16;
							}
						}
					}
					
					cGame.Sprite_drawSprite(m_pSprSub, m_pPal,
							cGame.m_pNetwork.m_nNetState == 5 ? 6 : 5,
							0, x, y - 34);
				} else if (nMenu1 < 60) {
					// 网络数据列表
					i = nMenu1 - 50;
					cGame.Sprite_drawSprite(m_pSprMain, m_pPal, i + 24, 0, x,
							y + 6);
					cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 27, 0, x,
							y + 4);
					if (cGame.m_pNetwork.m_nNetState != 5)
						cGame.m_pNetwork.Net_DrawNetState(x, y);
					else {
						cGame.Sprite_drawSprite(m_pSprMain, m_pPal, i + 20, 0,
								x, y + 4);
						cGame.m_pStrTemp = (nMenu4 + 1) + "";
						cGame.s_g.setColor(0, 0, 0);
						drawString(cGame.m_pStrTemp, x + 51, y - 66, NONE);
						if (nMenu1 != 52) {
							byte data[] = new byte[cGame.m_pNetwork.pPacket.data.length - 1];
							for (i = 0; i < data.length; i++) {
								data[i] = cGame.m_pEvent.data[i + 1];
							}
							cGame.s_g.setColor(51, 21, 97);
							n = Util.Byte_Int(data, 0);
							cGame.m_pStrTemp = n + "";
							drawString(cGame.m_pStrTemp, x - 41, y + 63, NONE);
							n = Util.Byte_Int(data, 4);
							if (nMenu1 == 50) {
								String str = n + "";
								// Digits are drawn until the first '0' character or 10 digits,
								// whichever comes first.
								for (int j = 0; j < 10 && str.charAt(j) != '0'; j++) {
									drawNumChar(x + 18 + j * 6, y + 63, str
											.charAt(j) - 48);
								}
							} else {
								// Only the last four digits are kept and shown as two halves with
								// no zero padding: 1205 shows "12" and "5".
								n %= 10000;
								cGame.m_pStrTemp = n / 100 + "";
								drawString(cGame.m_pStrTemp, x + 31, y + 63,
										NONE);
								cGame.m_pStrTemp = n % 100 + "";
								drawString(cGame.m_pStrTemp, x + 46, y + 63,
										NONE);
							}
							// List entries are 12 bytes each, 4 per page, after a 9-byte header:
							// page 1 starts at 1 * 48 + 9 = 57.
							data = atArray(cGame.m_pNetwork.pPacket.data, nMenu4 * 4 * 12 + 9);
							int dataOffsetIndex = 0;
							for (i = 0; i < 4; i++) {
								cGame.s_g.setColor(22, 74, 144);
								cGame.m_pStrTemp = (i + 1 + nMenu4 * 4) + "";
								drawString(cGame.m_pStrTemp, x - 36, y - 50 + i
										* 25, NONE);
								n = Util.Byte_Int(data, 8);
								if (nMenu1 == 50) {
									String str = n + "";
									for (int j = 0; j < 10 && str.charAt(j) != '0'; j++) {
										drawNumChar(x + 18 + j * 6, y + 63, str
												.charAt(j) - 48);
									}
								} else {
									n %= 10000;
									cGame.m_pStrTemp = n / 100 + "";
									drawString(cGame.m_pStrTemp, x + 35, y
											- 50 + i * 25, NONE);
									cGame.m_pStrTemp = n % 100 + "";
									drawString(cGame.m_pStrTemp, x + 50, y - 50
											+ i * 25, NONE);
								}
								cGame.s_g.setColor(56, 138, 27);
								for (int j = 0; j < 4; j++) {
									n = Util.Byte_Int(data, 0);
									if (j != 3 || data[7] != 0 || n == 0) {
										cGame.m_pStrTemp = "x";
										drawString(cGame.m_pStrTemp, x - 29 + j
												* 6, y - 38 + i * 25, NONE);
									}
									// data[7] selects whether the four digits start at offset 3 or
									// 4; a zero byte is shown as 0.
									if (data[7] == 0) {
										if (data[j + 3] == 0)
											n = 0;
										else
											n = data[j + 3] - 48;
									} else {
										if (data[j + 4] == 0)
											n = 0;
										else
											n = data[j + 4] - 48;
									}
									cGame.m_pStrTemp = n + "";
									drawString(cGame.m_pStrTemp, x + 5 + j * 6,
											y - 38 + i * 25, NONE);
								}
								dataOffsetIndex += 12;
								data = atArray(data, dataOffsetIndex);
							}
						}
					}
					
					cGame.Sprite_drawSprite(m_pSprSub, m_pPal,
							cGame.m_pNetwork.m_nNetState == 5 ? 6 : 5,
							0, x, y - 34);
				} else if (nMenu1 < 70) {
					cGame.s_g.setColor(125, 85, 77);
					if (!ChannelManager.isChannel(12)) {
						if (nMenu1 != 60)
							cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 27, 0,
									x, y + 4);
					} else {
						if (nMenu1 != 67)
							cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 27, 0,
									x, y + 4);
					}
					switch (nMenu1) {
					case 60:
						break;

					case 65:
						// The sprite is clipped to a 112x46 window and the normal clip is restored
						// before the next draw.
						cGame.s_g.setClip(x - 56, y - 46, 112, 46);
						cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 17, 0, x,
								y + 4);
						cGame.setClipNormal();
						break;

					case 66: // 传送列表
						cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 25, 0, x,
								y + 6);
						cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 27, 0, x,
								y + 4);
						cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 23, 0, x,
								y + 10);
						// 5 maps per page starting at pMap[102 + nMenu4 * 5]; page 0 lists 5 rows
						// and page 1 lists 4.
						for (i = 0; i < 5 - nMenu4; i++) {
							cGame.Sprite_drawSprite(m_pSprMain, m_pPal, 27, 0,
									x + 10, i * 20 + (y + 53));
							drawString(cGame.pMap[i + 102 + nMenu4 * 5].name,
									x - 38, y - 17 + i * 20, NONE);
						}
						cGame.m_pStrTemp = (nMenu4 + 1) + "";
						cGame.s_g.setColor(0, 0, 0);
						drawString(cGame.m_pStrTemp, x + 51, y - 66, NONE);
						// 255 marks the teleport list so the header below uses sub-sprite 6
						// instead of 5.
						i = 255;
						break;

					case 67: // 关于
						drawAbout();
						break;
					}

					if (++nCursor[3] >= m_pSprSub._CSprAni_m_nCnt[nCursor[2]]) {
						nCursor[3] = 0;
						if (nCursor[2] < 2)
							nCursor[2] += 2;
					}
					
					if (ChannelManager.isChannel(12)) {
						if (nMenu1 != 67) {
							cGame.Sprite_drawSprite(m_pSprSub, m_pPal,
									nCursor[2], nCursor[3], nCursor[0], nCursor[1] + dy);
							cGame.Sprite_drawSprite(m_pSprSub, m_pPal, i == 255 ? 6 : 5, 0, x,
									y - 34);
						}
					} else {
						cGame.Sprite_drawSprite(m_pSprSub, m_pPal, nCursor[2],
								nCursor[3], nCursor[0], nCursor[1] + dy);
						cGame.Sprite_drawSprite(m_pSprSub, m_pPal, i == 255 ? 6
								: 5, 0, x, y - 34);
					}
				}
			}
			// The main cursor is only drawn on the main menu, the first ten sub menus and pages 60
			// and up.
			if (nMenu1 < 20 || nMenu1 >= 60) {
				// The main cursor plays animation 2 once, then falls back to animation 1 and loops
				// it.
				if (++nCursor2[3] >= m_pSprMain._CSprAni_m_nCnt[nCursor2[2]]) {
					nCursor2[3] = 0;
					if (nCursor2[2] == 2)
						nCursor2[2]--;
				}
				if (ChannelManager.isChannel(12)) {
					if (nMenu1 != 67)
						cGame.Sprite_drawSprite(pSpr, pPal, nCursor2[2],
								nCursor2[3], nCursor2[0], nCursor2[1]);
				} else {
					cGame.Sprite_drawSprite(pSpr, pPal, nCursor2[2],
							nCursor2[3], nCursor2[0], nCursor2[1]);
				}
			}
		}

	}

}
