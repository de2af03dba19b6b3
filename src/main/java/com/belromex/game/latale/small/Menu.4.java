package com.belromex.game.latale.small;

import android.content.Intent;
import com.nornetia.gamelive.GameLive;
import com.nornetia.gamelive.ui.home.HomeActivity;
import com.quararex.sdw.woa.recommend.PublicSoftWareListActivity;

/**
 * Title-menu state machine. nMenu1 selects the screen: 1000 is login, below 10 the main list, 10
 * to 19 sub-screens and confirmations, 21 to 39 text pages, 40 character creation, and 50 to 69 a
 * second group of screens.
 */
public class Menu implements IDef, ILayer, IGameState, IHero, ISound,
		IScript, INet, IRms, StringID, IASprite, IAnimationID, IKey, IMenu {

	int nMenu1, nMenu2, nMenu3, nMenu4, nMenu6, nMenu7;
	int menuX, menuY;

	int[] nCursor2;
	int nScroll;
	int[] nOffset;

	String[] m_pStr;
	int[][] m_pMenuOpt;

	/**
	 * Handles at most one key action per call. Several branches set bGirl so the pointer is
	 * redrawn once at the end.
	 */
	void Menu_Proc() {

		// non-zero when a saved game exists
		int nSaved = 0;
		int x = menuX;
		int y = menuY;
		boolean bGirl = false;
		boolean bBack = false;
		boolean bChange = false;

		// The mask keeps the timer non-negative when it passes Integer.MAX_VALUE.
		cGame.nMainTimer = ((cGame.nMainTimer + 1) & 0x7fffffff);

		if (nMenu1 == 1000) {

			// While logging in, only the account manager runs and every menu key is ignored.
			AccountManager.update();

		} else if (nMenu1 < 10) {

			if (TSystem.IsKeyRelease(16384)) {
				Intent swintent = new Intent(MainActivity.instance,
						PublicSoftWareListActivity.class);
				swintent.addFlags(800000256);
				MainActivity.instance.startActivity(swintent);
			}
			if(TSystem.IsTouchKeyRelease(155)){
				if(GameLive.isLogin()){
					MainActivity.instance.startActivity(new Intent(MainActivity.instance, HomeActivity.class));	
				}else{
					cGame.loadLoginRes();
					
					AccountManager.init();
					
					// Set before switching to state 1000 so the account manager knows it was
					// opened from here.
					AccountManager.isCallFromMenu = true;
					nMenu1 = 1000;
				}
				
				// Returning here also skips the final cursor redraw and the queued sound.
				return;
			}
			
			if (ChannelManager.isChannel(12) && TSystem.IsTouchKeyRelease(154)) {
				MainActivity.instance.cHandler
  					.sendEmptyMessage(11);		
				return;
			}
			if (TSystem.IsKeyRelease(32768)) {
				// back is ignored on the main menu
			}
			else if (TSystem
					.IsKeyRelease(65540)) {

				if (ChannelManager
						.isChannel(12)) {
					// Channel 12 has six main entries (0 to 5); other channels have five (0 to 4).
					if (--nMenu3 < 0) {
						nMenu3 = 5;
					}
				} else {
					if (--nMenu3 < 0) {
						nMenu3 = 4;
					}
				}
				// Main-list rows are 23 pixels apart starting 35 above menuY, so entry 2 sits at
				// menuY + 11.
				Menu_setCursor2(x, y - 35 + nMenu3 * 23, 0, -1, 0,
						false);
				bGirl = true;

			} else if (TSystem.IsKeyRelease(131328)) {
				if (ChannelManager
						.isChannel(12)) {
					if (++nMenu3 > 5) {
						nMenu3 = 0;
					}
				} else {
					if (++nMenu3 > 4) {
						nMenu3 = 0;
					}
				}
				Menu_setCursor2(x, y - 35 + nMenu3 * 23, 0, -1, 0,
						false);
				bGirl = true;

			}
			else if (TSystem.IsKeyRelease(1048608)) {

				// without the extra channel entry, the fifth item opens the about screen
				if (!ChannelManager
						.isChannel(12)
						&& nMenu3 == 4) {
					// The fifth entry is remapped to entry 5, which leads to state 14.
					nMenu3 = 5;
				}

				int i = m_pMenuOpt[nMenu3][3];

				if (i < 0) {
					// Negative table values are treated as unsigned bytes, so -56 becomes index
					// 200.
					i += 256;
				}

				nScroll = cGame.String_getPage(m_pStr[i], nOffset, 0,
						152, 126, 14);

				if ((nMenu3 == 0) || (nMenu3 == 1)) {

					// A value of -1 here routes New Game straight to character creation (30 + 10 =
					// 40) and Continue to string 23.
					if (cGame.m_nOption[10] == -1) {
						if (nMenu3 == 0) {
							i = 30;
							nMenu3 = 10;
							Menu_setCursor2(x, y + 6, 14, 0, 0, false);
							nCursor2 = new int[24];
							FaceChange(0, 0);
						} else {
							nScroll = cGame.String_getPage(m_pStr[23], nOffset,
									0, 152, 126, 14);
							i = nMenu3;
							Menu_setCursor2(-20, 76, 0, -1, 0,
									false);
						}
					} else {
						// When saved data exists, the path leads to a two-choice confirmation.
						nSaved = 255;
						i = nMenu3;
						Menu_setCursor2(-20, 76, 0, -1, 0, false);
					}
				} else if (nMenu3 == 2) {
					i = 2;
					Menu_setCursor2(-5, -2, 0, -1, 0,
							false);
				} else if (nMenu3 == 3) {
					i = 3;
					Menu_setCursor2(0, 2, 1, -1, 0, false);
				} else if (nMenu3 == 4) {
					i = 7;
					Menu_setCursor2(-20, 62, 0, -1, 0,
							false);
				} else if (nMenu3 == 5) {
					i = 4;
					Menu_setCursor2(-20, 62, 0, -1, 0,
							false);

				}

				// The target state is the choice plus 10; for example, 2 gives 12, 3 gives 13 and
				// 30 gives 40.
				nMenu1 = i + 10;

				// Back later restores nMenu1 = nMenu2 - 3, which puts the cursor on this entry
				// again. Entry 3 stores 6.
				nMenu2 = nMenu3 + 3;

				nMenu6 = nMenu3 = nMenu4 = 0;

				if (nMenu1 < 40) {
					bGirl = true;
				}

				if (i == 0) {
					if (nSaved != 0) {
						// The two-choice confirmation opens on the second choice, which backs out.
						nMenu3 = 1;
						Menu_setCursor2(nMenu3 * 72 - 20, 76, 0, -1, 0,
								false);
					}
				} else if (i == 4) {
					nMenu3 = 1;
					Menu_setCursor2(nMenu3 * 72 - 20, 62, 0, -1, 0,
							false);
				} else if (i == 7) {
					if (!ChannelManager
							.isChannel(12)) {
						nMenu1 = 60;
					} else {
						nMenu1 = 67;
						// initAbout runs before state 67 is entered.
						initAbout();
					}
					Menu_setCursor2(x, y - 35, 0, -1, 0, false);
					bGirl = true;

				}

				if (cGame.m_nOption[0] == 0) {
					SoundPlayer.Sound_setNextSound(26);
				}
			}
		} else if (nMenu1 < 20) {

			if (nMenu1 == 10) {
				if (TSystem.IsKeyRelease(786512)) {

					// The low bit flips the cursor between the two choices.
					nMenu3 = (nMenu3 + 1) & 0x1;

					Menu_setCursor2(nMenu3 * 72 - 20, 76, 0, -1, 0,
							false);
					bGirl = true;
				}
				else if (TSystem.IsKeyRelease(1048608)) {

					if (nMenu3 == 0) {
						// Starting fresh clears the continue flag and resets the hero to
						// appearance 0. nCursor2 is a new zeroed array, so FaceChange gets (0, 0).
						cGame.s_isContinueGame = false;
						Menu_setCursor2(x, y + 6, 14, 0, 0, false);
						nCursor2 = new int[24];
						Hero.Hero_ChangePalHead(0);
						Hero.Hero_ChangePalBody(0);
						Hero.Hero_ChangeBody(0);
						Hero.Hero_ChangeHead(0);
						FaceChange(nCursor2[0], nCursor2[1]);
						nMenu1 = 40;
						nMenu2 = 13;
						nMenu4 = 0;
						nMenu3 = 0;

					} else {

						bBack = true;
					}
				}
			}

			else if (nMenu1 == 11) {
				if (TSystem.IsKeyRelease(786512)) {

					nMenu3 = (nMenu3 + 1) & 0x1;
					Menu_setCursor2(nMenu3 * 72 - 20, 76, 0, -1, 0,
							false);
					bGirl = true;
				}
				else if (TSystem.IsKeyRelease(1048608)) {

					bGirl = false;

					if (nMenu3 == 0) {
						// With the continue flag set, confirming starts the game directly and
						// skips character creation.
						if (cGame.s_isContinueGame) {
							MainActivity.game.startGame_oldMenu();
						} else {
							Menu_setCursor2(x, y + 6, 14, 0, 0, false);
							nCursor2 = new int[24];
							Hero.Hero_ChangePalHead(0);
							Hero.Hero_ChangePalBody(0);
							Hero.Hero_ChangeBody(0);
							Hero.Hero_ChangeHead(0);
							FaceChange(nCursor2[0], nCursor2[1]);
							nMenu1 = 40;
							nMenu2 = 13;
							nMenu4 = 0;
							nMenu3 = 0;
						}
					} else {

						bBack = true;
					}
				}
			}

			else if (nMenu1 == 12) {
				if (TSystem.IsKeyRelease(65540)) {

					if (nMenu6 == 0) {
						if (--nMenu3 < 0) {
							nMenu3 = 6;
						}
					} else {
						if (--nMenu3 < 0) {
							nMenu3 = 6;
						}
					}

					Menu_setCursor2(-5, nMenu3 * 18 - 2, 0, -1,
							0, false);
					bGirl = true;

				} else if (TSystem.IsKeyRelease(131328)) {

					if (nMenu6 == 0) {
						if (++nMenu3 > 6) {
							nMenu3 = 0;
						}
					} else {
						if (++nMenu3 > 6) {
							nMenu3 = 0;
						}
					}

					Menu_setCursor2(-5, nMenu3 * 18 - 2, 0, -1,
							0, false);
					bGirl = true;

				} else if (TSystem.IsKeyRelease(786512)) {

					nMenu6 = (nMenu6 + 1) & 0x1;
					nMenu3 = 0;

					Menu_setCursor2(-5, nMenu3 * 18 - 2, 0, -1,
							0, false);
				}
				else if (TSystem.IsKeyRelease(1048608)) {

					// Help topics come as two pages of seven. Entry 6 on page 1 has its own text
					// page (state 39).
					if (nMenu6 == 1 && nMenu3 == 6) {
						nMenu1 = 39;
						nScroll = cGame.String_getPage(m_pStr[446], nOffset, 0,
								155, 126,
								m_pMenuOpt[29][2]);
					} else {

						// The topic is row + page * 7. Page 1, row 2 gives topic 9, state 30 and
						// table row 20.
						nScroll = nMenu3 + nMenu6 * 7;
						nMenu1 = nScroll + 21;

						nScroll += 11;
						nScroll = cGame.String_getPage(m_pStr[m_pMenuOpt[nScroll][3]], nOffset,
								0, 152, 126,
								m_pMenuOpt[nScroll][2]);

					}

					// Remembers the page so Back from a topic returns to it.
					nMenu7 = nMenu6;
					nMenu6 = 0;

					if (cGame.m_nOption[0] == 0) {
						SoundPlayer.Sound_setNextSound(26);
					}
				}
			}
			// sound, vibration and speed options
			else if (nMenu1 == 13) {
				if (TSystem.IsKeyRelease(65540)) {

					if (--nMenu3 < 0) {
						nMenu3 = 4;
					}

					Menu_setCursor2(0, 2 + nMenu3 * 20, 1, -1, 0, false);
					bGirl = true;

				} else if (TSystem.IsKeyRelease(131328)) {

					if (++nMenu3 > 4) {
						nMenu3 = 0;
					}
					Menu_setCursor2(0, 2 + nMenu3 * 20, 1, -1, 0, false);
					bGirl = true;
				}
				else if (TSystem.IsKeyRelease(262160)) {

					if (nMenu3 == 0) {
						cGame.m_nOption[0] = (byte) ((cGame.m_nOption[0] + 1) & 0x1);

						if (cGame.m_nOption[0] == 1) {
							SoundPlayer
									.Sound_BGM(SoundPlayer.m_nPlayBGM);
						} else {
							SoundPlayer.Sound_Stop();
						}

					} else if (nMenu3 == 1) {
						cGame.m_nOption[1] = (byte) ((cGame.m_nOption[1] + 1) & 0x1);

						if (cGame.m_nOption[0] == 0) {
							SoundPlayer.Sound_FX(5);
						}

					} else if (nMenu3 == 2) {
						// Volume cycles 4, 3, 2, 1 and never reaches 0. Level 3 gives 75.
						if (--cGame.m_nOption[2] == 0) {
							cGame.m_nOption[2] = 4;
						}

						SoundPlayer.Sound_setVolume(cGame.m_nOption[2] * 25);

						if (cGame.m_nOption[0] != 1 && cGame.m_nOption[1] == 1) {
							SoundPlayer.Sound_FX(5);
						}

					} else if (nMenu3 == 3) {
						cGame.m_nOption[3] = (byte) ((cGame.m_nOption[3] + 1) & 0x1);

						if (cGame.m_nOption[3] == 1) {
							SoundPlayer.Sound_Vibrate(50, 200);
						}
					} else if (nMenu3 == 4) {
						if (--cGame.m_nOption[4] == 255) {
							cGame.m_nOption[4] = 3;
						}

						Util.Util_setSpeed(cGame.m_nOption[4]);
					}
				}
				else if (TSystem.IsKeyRelease(1572960)) {

					if (nMenu3 == 0) {
						cGame.m_nOption[0] = (byte) ((cGame.m_nOption[0] + 1) & 0x1);

						if (cGame.m_nOption[0] == 1) {
							SoundPlayer
									.Sound_BGM(SoundPlayer.m_nPlayBGM);
						} else {
							SoundPlayer.Sound_Stop();
						}

					} else if (nMenu3 == 1) {
						cGame.m_nOption[1] = (byte) ((cGame.m_nOption[1] + 1) & 0x1);

						if (cGame.m_nOption[0] == 0) {
							SoundPlayer.Sound_FX(5);
						}

					} else if (nMenu3 == 2) {
						if (++cGame.m_nOption[2] > 4) {
							cGame.m_nOption[2] = 1;
						}

						SoundPlayer.Sound_setVolume(cGame.m_nOption[2] * 25);

						if (cGame.m_nOption[0] != 1 && cGame.m_nOption[1] == 1) {
							SoundPlayer.Sound_FX(5);
						}
					} else if (nMenu3 == 3) {
						cGame.m_nOption[3] = (byte) ((cGame.m_nOption[3] + 1) & 0x1);

						if (cGame.m_nOption[3] == 1) {
							SoundPlayer.Sound_Vibrate(50, 200);
						}
					} else if (nMenu3 == 4) {
						// Speed cycles 0 to 3.
						if (++cGame.m_nOption[4] > 3) {
							cGame.m_nOption[4] = 0;
						}

						Util.Util_setSpeed(cGame.m_nOption[4]);
					}
				}
			}
			else if (nMenu1 == 17) {
				if (TSystem.IsKeyRelease(786512)) {

					nMenu3 = (nMenu3 + 1) & 0x1;
					Menu_setCursor2(nMenu3 * 72 - 20, 62, 0, -1, 0,
							false);
					bGirl = true;

				}
				else if (TSystem.IsKeyRelease(1048608) && nMenu3 != 0) {
					bBack = true;
				}
			}
			// exit confirmation
			else if (nMenu1 == 14) {
				if (TSystem.IsKeyRelease(786512)) {

					nMenu3 = (nMenu3 + 1) & 0x1;
					Menu_setCursor2(nMenu3 * 72 - 20, 62, 0, -1, 0,
							false);
					bGirl = true;

				}
				else if (TSystem.IsKeyRelease(1048608)) {

					if (nMenu3 == 0) {
						cGame.level_destroy();
						MainActivity.setRunning(false);
						MainActivity.instance.exit();

					} else {
						bBack = true;
					}
				}
			}

			// Options are written to file only when leaving state 13.
			if (TSystem.IsKeyRelease(32768) || bBack) {
				if (nMenu1 == 13) {
					Util.Util_FileSave(0, cGame.m_nOption, 64);
				}

				if (ChannelManager.isChannel(12)) {
					nMenu1 = nMenu2 - 3;
				} else if (nMenu2 == 8) {
					nMenu1 = nMenu2 - 4;
				} else {
					nMenu1 = nMenu2 - 3;
				}

				nMenu2 = 0;
				nMenu3 = nMenu1;

				Menu_setCursor2(menuX, menuY - 35 + nMenu3 * 23, 0, -1, 0,
						false);
				bGirl = true;
			}

		} else if (nMenu1 < 40) {

			// States 21 to 39 map to 11 to 29. Only the listed pages react to left and right.
			int index = nMenu1 - 10;

			switch (index) {

			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 17:
			case 18:
			case 29:
				if (TSystem.IsKeyRelease(786512)) {
					nMenu6 = (nMenu6 + 1) & 0x1;
				}
				break;

			default:
				break;

			}

			if (TSystem.IsKeyRelease(32768)
					|| bBack) {
				nMenu1 = 12;
				// Restores the help page that was open before the topic. nMenu3 is left unchanged,
				// so the cursor lands on the same topic.
				nMenu6 = nMenu7;

				// Header row is 2 for page 0 and 28 for page 1.
				nScroll = nMenu6 * 26 + 2;
				nScroll = cGame.String_getPage(
						m_pStr[m_pMenuOpt[nScroll][3]], nOffset, 0,
						152, 126, 14);
				Menu_setCursor2(-5, nMenu3 * 18 - 2, 0, -1, 0,
						false);
				bGirl = true;
			}

		} else if (nMenu1 < 50) {

			// character creation: body, face, head and body palettes
			if (nMenu1 == 40) {

				if (TSystem.IsKeyRelease(32768)) {

					nMenu3 = nMenu2 = nMenu1 = 0;

					Menu_setCursor2(x, y - 35 + nMenu3 * 23, 0, -1, 0,
							false);
					bGirl = true;

				}
				else if (TSystem.IsKeyRelease(65540)) {

					if (--nMenu3 < 0) {
						nMenu3 = 3;
					}

					Menu_setCursor2(x, y + 6 + nMenu3 * 18, 14, 0, 0,
							false);

				}
				else if (TSystem.IsKeyRelease(131328)) {

					if (++nMenu3 > 3) {
						nMenu3 = 0;
					}
					Menu_setCursor2(x, y + 6 + nMenu3 * 18, 14, 0, 0,
							false);

				}
				else if (TSystem.IsKeyRelease(262160)) {

					if (nMenu3 == 0) {
						// Body has two choices. The head index is body * 5 + face, so body 1 with
						// face 3 uses head 8.
						nCursor2[0] = (nCursor2[0] + 1) & 0x1;
						Hero.Hero_ChangeBody(nCursor2[0]);
						Hero.Hero_ChangeHead(nCursor2[0] * 5 + nCursor2[1]);
						bChange = true;
					} else if (nMenu3 == 1) {
						// Face wraps over 0 to 4, head palette over 0 to 6 and body palette over 0
						// to 2.
						if (--nCursor2[1] < 0) {
							nCursor2[1] = 4;
						}
						Hero.Hero_ChangeHead(nCursor2[0] * 5 + nCursor2[1]);
						bChange = true;
					} else if (nMenu3 == 2) {
						if (--nCursor2[2] < 0) {
							nCursor2[2] = 6;
						}
						Hero.Hero_ChangePalHead(nCursor2[2]);
						bChange = true;
					} else {
						if (--nCursor2[3] < 0) {
							nCursor2[3] = 2;
						}
						Hero.Hero_ChangePalBody(nCursor2[3]);
						bChange = true;
					}

				}
				else if (TSystem.IsKeyRelease(524352)) {

					if (nMenu3 == 0) {
						nCursor2[0] = (nCursor2[0] + 1) & 0x1;
						Hero.Hero_ChangeBody(nCursor2[0]);
						Hero.Hero_ChangeHead(nCursor2[0] * 5 + nCursor2[1]);
						bChange = true;
					} else if (nMenu3 == 1) {
						if (++nCursor2[1] > 4) {
							nCursor2[1] = 0;
						}
						Hero.Hero_ChangeHead(nCursor2[0] * 5 + nCursor2[1]);
						bChange = true;
					} else if (nMenu3 == 2) {
						if (++nCursor2[2] > 6) {
							nCursor2[2] = 0;
						}
						Hero.Hero_ChangePalHead(nCursor2[2]);
						bChange = true;
					} else {
						if (++nCursor2[3] > 2) {
							nCursor2[3] = 0;
						}
						Hero.Hero_ChangePalBody(nCursor2[3]);
						bChange = true;
					}
				}
				else if (TSystem.IsKeyRelease(1048608)) {

					// The chosen appearance is stored in option slots 5 to 8 and saved before the
					// game starts.
					cGame.m_nOption[5] = (byte) nCursor2[0];
					cGame.m_nOption[6] = (byte) nCursor2[1];
					cGame.m_nOption[7] = (byte) nCursor2[2];
					cGame.m_nOption[8] = (byte) nCursor2[3];
					Util.Util_FileSave(0, cGame.m_nOption, 64);
					MainActivity.game.startGame_oldMenu();
				}

				// The preview is rebuilt only when a value changed this call.
				if (bChange) {
					FaceChange(nCursor2[0], nCursor2[1]);
				}
			}
		} else if (nMenu1 == 53) {
			if (TSystem.IsKeyRelease(1048608)) {

			}

			if (TSystem.IsKeyRelease(32768))

			{

				nMenu1 = 60;
				nMenu2 = 7;
				nMenu3 = 1;

				Menu_setCursor2(x, y - 35 + nMenu3 * 23, 0, -1, 0,
						false);
				bGirl = true;

			}

		} else if (nMenu1 < 60) {
			if (TSystem.IsKeyRelease(1048608)) {

			}

			if (TSystem.IsKeyRelease(32768)) {
				// Back returns to state 65 with the cursor on nMenu1 - 50, so state 51 puts it on
				// row 1.
				nMenu3 = nMenu1 - 50;
				nMenu1 = 65;
				Menu_setCursor2(menuX, y - 35 + nMenu3 * 23, 0, -1, 0,
						false);
				nMenu2 = 9;
				nMenu4 = 0;
				bGirl = true;
			}

		} else if (nMenu1 < 70) {

			switch (nMenu1) {

			case 60:
				if (TSystem.IsKeyRelease(65540)) {

					int i = 1;

					if (--nMenu3 < 0) {
						nMenu3 = i;
					}

					Menu_setCursor2(x, y - 35 + nMenu3 * 23, 0, -1,
							0, false);
					bGirl = true;
				}
				else if (TSystem.IsKeyRelease(131328)) {

					int i = 1;

					if (++nMenu3 > i) {
						nMenu3 = 0;
					}
					Menu_setCursor2(x, y - 35 + nMenu3 * 23, 0, -1,
							0, false);
					bGirl = true;
				}
				else if (TSystem.IsKeyRelease(32768)

				) {
					nMenu1 = nMenu2 - 3;

					nMenu2 = 0;
					nMenu3 = nMenu1;

					Menu_setCursor2(menuX, menuY - 35 + nMenu3 * 23, 0, -1,
							0, false);
					bGirl = true;
				} else if (TSystem
						.IsKeyRelease(1048608)) {

					if (nMenu3 == 0) {
						nMenu1 = 65;
						Menu_setCursor2(menuX, menuY - 35, 0, -1, 0, false);
					} else if (nMenu3 == 1) {
						nMenu1 = 53;
						nMenu3 = 3;
						nMenu4 = 0;

						Menu_setCursor2(menuX - 20, menuY + 46, 0, -1, 0,
								false);
					}

					// Computed before nMenu3 is cleared. Choice 0 gives 9; choice 1 was already
					// set to 3, so it gives 12.
					nMenu2 = nMenu3 + 9;
					nMenu3 = 0;
					bGirl = true;
				}
				break;

			case 65:
				if (TSystem.IsKeyRelease(65540)) {
					if (--nMenu3 < 0) {
						nMenu3 = 1;
					}
					Menu_setCursor2(x, y - 35 + nMenu3 * 23, 0, -1,
							0, false);
					bGirl = true;
				}
				else if (TSystem.IsKeyRelease(131328)) {
					if (++nMenu3 > 1) {
						nMenu3 = 0;
					}
					Menu_setCursor2(x, y - 35 + nMenu3 * 23, 0, -1,
							0, false);
					bGirl = true;
				}
				else if (TSystem.IsKeyRelease(32768)

				) {
					nMenu1 = 60;
					nMenu2 = 7;

					nMenu3 = 0;
					Menu_setCursor2(x, y - 35 + nMenu3 * 23, 0, -1,
							0, false);
					bGirl = true;
				} else if (TSystem
						.IsKeyRelease(1048608)) {

					if (nMenu3 != 1) {

						nMenu1 = nMenu3 + 50;
						Menu_setCursor2(menuX - 20, menuY + 46, 0, -1, 0,
								false);
					} else if (nMenu3 == 1) {
						nMenu1 = 66;
						Menu_setCursor2(x, y - 11, 0, -1, 0,
								false);
					}

					nMenu2 = 12;
					nMenu4 = 0;
					nMenu3 = 0;
					bGirl = true;
				}
				break;
			case 66:

				if (TSystem.IsKeyRelease(786512)) {
					nMenu3 = 0;
					nMenu4 = (nMenu4 + 1) & 0x1;

					Menu_setCursor2(x, y - 11 + nMenu3 * 20, 0, -1,
							0, false);
					bGirl = true;

				} else if (TSystem.IsKeyRelease(65540)) {
					if (--nMenu3 < 0) {
						// Page 0 of this list has five rows and page 1 has four.
						nMenu3 = 4 - nMenu4;
					}
					Menu_setCursor2(x, y - 11 + nMenu3 * 20, 0, -1,
							0, false);
					bGirl = true;
				}
				else if (TSystem.IsKeyRelease(131328)) {
					if (++nMenu3 > 4 - nMenu4) {
						nMenu3 = 0;
					}
					Menu_setCursor2(x, y - 11 + nMenu3 * 20, 0, -1,
							0, false);
					bGirl = true;
				}
				else if (TSystem.IsKeyRelease(32768)) {

					nMenu1 = 65;
					nMenu3 = 1;
					Menu_setCursor2(menuX, y - 35 + nMenu3 * 23, 0, -1,
							0, false);
					nMenu2 = 9;
					nMenu4 = 0;
					bGirl = true;
				} else if (TSystem
						.IsKeyRelease(1048608)) {

					nMenu1 = 51;
					nMenu4 = 0;
					nMenu3 = 0;
					Menu_setCursor2(menuX - 20, menuY + 46, 0, -1, 0, false);
				}

				break;
			case 67:
				if (TSystem.IsKeyRelease(32768)) {
					nMenu1 = nMenu2 - 3;
					nMenu2 = 0;
					nMenu3 = nMenu1;
					Menu_setCursor2(menuX, menuY - 35 + nMenu3 * 23, 0, -1,
							0, false);
					bGirl = true;
					// Switches the screen after returning from the about page.
					TSystem.setCurScreen(59);
				}
				break;
			default:
				break;
			}

		}

		if (bGirl) {
			// Single redraw of the menu pointer for every branch that moved it.
			Menu_setCursor2(x, y, 2, -1, 0, true);
		}

		// Plays any sound queued during this call, after all state changes.
		SoundPlayer.Sound_NextSoundPlay();

	}

}
