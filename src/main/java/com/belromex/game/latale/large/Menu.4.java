package com.belromex.game.latale.large;

public class Menu  implements IDef, ILayer, IGameState, IHero, ISound, IScript, INet, IRms, StringID, IASprite, IAnimationID, IKey, IMenu
{
	
	
	int[] nCursor2 = null;
	int nMenu1;
	int nMenu2;
	int nMenu3;	// cursor index inside the current menu
	int nMenu4;	
	
	int nMenu6; 	// page toggled with left/right
	int nMenu7;	// page saved while a help page is open
	
	int m_pMenuOpt[][];
	
	String[] m_pStr;
	
	int menuX;
	int menuY;
	int nScroll;
	int[] nOffset;
	
	/*=========================================================================================*/
	
void Menu_Proc()
{
		int nSel = 0;
		int x    = menuX;
		int y    = menuY;
		boolean bCursor = false;
		boolean bAction = false;
		boolean bJob    = false;
		
		// The mask keeps the timer non-negative. When it reaches 0x7FFFFFFF, the next increment
		// overflows to Integer.MIN_VALUE, and the mask turns that into 0.
		cGame.nMainTimer = (cGame.nMainTimer + 1) & 0x7FFFFFFF;
		
	
		if( nMenu1 < 10 )
		{
			int   cnt = 0;
			
			// On channel 12, this touch key hands control to message 11 and skips the rest of the
			// frame.
			if(ChannelManager.isChannel(12) && TSystem.IsTouchKeyRelease(154))
			{
				MainActivity.instance.cHandler.sendEmptyMessage(11); 
				return;
			}
			else if(!TSystem.IsKeyRelease(32768))
			{
			
			
			
			if( TSystem.IsKeyRelease(65540) )
			{
				if(ChannelManager.isChannel(12)) 
				{
					// On channel 12 the main list has six entries (0–5), and otherwise five (0–4).
					if( --nMenu3 < 0 ) nMenu3 = 5;
				}
				else
				{
					if( --nMenu3 < 0 )
					{
						nMenu3 = 4;
					}
				}
				// Rows are 23 pixels apart, and the first row is 35 above menuY.
				Menu_setCursor2(x , y - 35 + nMenu3 * 23, 0, -1, 0, false);
				bCursor = true;
			}
			else if( TSystem.IsKeyRelease(131328) )
			{
				if(ChannelManager.isChannel(12))
				{
					if( ++nMenu3 > 5 )
					{
						nMenu3 = 0;
					}
				}
				else
				{
					if( ++nMenu3 > 4 )
					{
						nMenu3 = 0;
					}
				}
				Menu_setCursor2(x , y - 35 + nMenu3 * 23, 0, -1, 0, false);
				bCursor = true;
			}			
			else if( TSystem.IsKeyRelease(1048608) )
			{
				// without channel 12 the last entry (index 4) is the exit entry
				if(  !ChannelManager.isChannel(12)  &&  nMenu3 == 4 )
				{
					nMenu3 = 5;
				}
				
				nSel = m_pMenuOpt[nMenu3][3];						
				// The table entry is read as an unsigned byte, so a stored -2 becomes string index
				// 254.
				if( nSel < 0 )	nSel += 256;
				nScroll = cGame.String_getPage(m_pStr[nSel], nOffset, 0, 152, 126, 14);
				if( nMenu3 == 0  || nMenu3 == 1 ) 
				{
					if(cGame.m_nOption[10] != -1) //상태값이 기존 데이터가 있을 경우에만 이어 한다.
					{
										cnt    = 255;
										nSel   = nMenu3;
										Menu_setCursor2(  -20 , 76, 0, -1, 0, false);
						
					}
					else
					{
						if( nMenu3 == 0 ) //새로 할경우만  game start
						{
							nSel = 30;
							nMenu3 = 10;
							Menu_setCursor2(  x , y+6, 14, 0, 0, false);
							// A fresh array is all zeros, which matches the FaceChange(0,0) call
							// that follows.
							nCursor2 = new int[24];
							FaceChange(0,0);
						}
						else
						{
							nScroll = cGame.String_getPage(m_pStr[23], nOffset, 0, 152, 126, 14);
							nSel   = nMenu3;
							Menu_setCursor2(  -20 , 76, 0, -1, 0, false);
						}
						
						
					}
				}
				else if( nMenu3 == 2 )
				{
					nSel   = 2;
					Menu_setCursor2( -5, -2, 0, -1, 0, false);
				}
				else if( nMenu3 == 3 )
				{
					nSel   = 3;													
					Menu_setCursor2(  0, 2, 1, -1, 0, false);
				}
				else if( nMenu3 == 4 )
				{
					nSel   = 7;
					Menu_setCursor2(  -20 , 62, 0, -1, 0, false);
				}
				else if( nMenu3 == 5 )
				{
					nSel   = 4;													
					Menu_setCursor2(  -20 , 62, 0, -1, 0, false);
				}
				nMenu1 = nSel + 10;
				// The main-list cursor is stored as nMenu3 + 3, and the back handler subtracts it
				// again. Entry 2 gives nMenu1 12 and nMenu2 5, and back restores cursor 2.
				nMenu2 = nMenu3 + 3;
				nMenu6    = 0;
				nMenu4    = 0;
				nMenu3    = 0;
				
				// The new-game path sets nMenu1 to 40, which skips the cursor refresh here.
				if( nMenu1 < 40 )
				{
					bCursor = true;
				}
				if( nSel == 0 )
				{
					// cnt is 255 only on the saved-data path. In that case the confirm starts on
					// entry 1, which screens 10 and 11 treat as cancel.
					if( cnt != 0 )
					{
						nMenu3    = 1;
						Menu_setCursor2( nMenu3 * 72 - 20, 76, 0, -1, 0, false);
					}
				}
				else if( nSel == 4 )
				{
					// The exit confirm starts on entry 1. Only entry 0 quits the game.
					nMenu3    = 1;
					Menu_setCursor2( nMenu3 * 72 - 20, 62, 0, -1, 0, false);
				}
				else if( nSel == 7 )
				{
				
					// Without channel 12 this entry opens screen 60. With channel 12 it sets up
					// and opens screen 67.
					if(!ChannelManager.isChannel(12)) nMenu1 = 60;
					else
					{
						nMenu1 = 67; 
						initAbout();
					} //about
												
					Menu_setCursor2( x, y - 35, 0, -1, 0, false);
					bCursor = true;
				}
				
				if( cGame.m_nOption[0] == 0 )
				{
					SoundPlayer.Sound_setNextSound( 26 );
				}
			}
			}

		}
		else if( nMenu1 < 20 )
		{
			if( nMenu1 == 10 ) // option - start
			{
				if( TSystem.IsKeyRelease( 786512 ) )
				{
					// The & 1 toggles between two choices, placing the cursor at x -20 or 52.
					nMenu3 = ( nMenu3 + 1 ) & 1;
					Menu_setCursor2(nMenu3 * 72 - 20, 76, 0, -1, 0, false);
					bCursor = true;
				}
				else if( TSystem.IsKeyRelease( 1048608 ) )
				{
					if( nMenu3 == 0 ) //초기화
					{
						Menu_setCursor2(  x , y+6, 14, 0, 0, false);
						nCursor2 = new int[24];
						FaceChange(nCursor2[0],nCursor2[1]);	
						nMenu1 = 40;							
						nMenu2 = 13;
						nMenu4 = 0;
						nMenu3 = 0;	
					}
					else //취소
					{
						
						bAction = true;
						

					}
				}
			}
			else if( nMenu1 == 11 ) //option - continue
			{
				if( TSystem.IsKeyRelease( 786512 ) )
				{
					nMenu3 = ( nMenu3 + 1 ) & 1;
					Menu_setCursor2(nMenu3 * 72 - 20, 76, 0, -1, 0, false);
					bCursor = true;
				}
				else if( TSystem.IsKeyRelease( 1048608 ) )
				{
					bCursor = false;
					if( nMenu3 == 0 ) //계속
					{
						if(cGame.m_nOption[10] != -1)
						{
							// Only a saved value of 1 reaches GameStateInit. Other values leave
							// this screen unchanged.
							if(cGame.m_nOption[10] == -1 || cGame.m_nOption[10] == 1)
							{
								GameStateInit();
							}
						}
						else
						{
							Menu_setCursor2(  x , y+6, 14, 0, 0, false);
							nCursor2 = new int[24];
							FaceChange(nCursor2[0],nCursor2[1]);	
							nMenu1 = 40;							
							nMenu2 = 13;
							nMenu4 = 0;
							nMenu3 = 0;	
						}
					}
					else //취소
					{
						
						bAction = true;
						

					}
				}
			}			
			else if( nMenu1 == 12 )
			{

				if( TSystem.IsKeyRelease( 65540 ) )
				{
					if( nMenu6 == 0 )
					{
						if( --nMenu3 < 0 ) nMenu3 = 6;
					}
					else
					{
						if( --nMenu3 < 0 ) nMenu3 = 6;
					}
					Menu_setCursor2( -5, nMenu3 * 18 - 2, 0, -1, 0, false);
					bCursor = true;
				}
				else if( TSystem.IsKeyRelease( 131328 ) )
				{
					if( nMenu6 == 0 )
					{
						if( ++nMenu3 > 6 ) nMenu3 = 0;
					}
					else
					{
						if( ++nMenu3 > 6 ) nMenu3 = 0;
					}
					Menu_setCursor2( -5, nMenu3 * 18 - 2, 0, -1, 0, false);
					bCursor = true;
				}
				else if( TSystem.IsKeyRelease( 786512 ) )
				{
					// Switching pages resets the cursor to the top row.
					nMenu6 = ( nMenu6 + 1 ) & 1;
					nMenu3    = 0;
					Menu_setCursor2( -5, nMenu3 * 18 - 2, 0, -1, 0, false);
				}
				else if( TSystem.IsKeyRelease( 1048608 ) )
				{
					// The last row of page 1 opens screen 39 instead of the screen the formula
					// gives. Its line height comes from option row 29.
					if( nMenu6 == 1 && nMenu3 == 6 )
					{
						nMenu1 = 39;
						
						nScroll = cGame.String_getPage(m_pStr[446], nOffset, 0, 155, 126, m_pMenuOpt[29][2]);
					}
					else
					{
						// The row and page make one index from 0 to 13. For example, page 1 row 2
						// gives index 9, screen nMenu1 30 and option row 20.
						nScroll = nMenu3 + nMenu6 * 7;
						nMenu1 = nScroll + 21;
						nScroll = nScroll + 11;
						nScroll = cGame.String_getPage(
							m_pStr[m_pMenuOpt[nScroll][3]],
							nOffset, 0, 152, 126, m_pMenuOpt[nScroll][2]
						);
					}
					// The page is saved here so that returning from the page restores it, since
					// nMenu6 is reset to 0.
					nMenu7    = nMenu6;
					nMenu6 = 0;
					if( cGame.m_nOption[0] == 0 )
					{
						SoundPlayer.Sound_setNextSound( 26 );
					}
				}
			}
			else if( nMenu1 == 13 )
			{
				if( TSystem.IsKeyRelease( 65540 ) )
				{
					if( --nMenu3 < 0 ) nMenu3 = 4;
					Menu_setCursor2( 0, nMenu3 * 20 + 2, 1, -1, 0, false);
					bCursor = true;
				}
				else if( TSystem.IsKeyRelease( 131328 ) )
				{
					if( ++nMenu3 > 4 ) nMenu3 = 0;
					Menu_setCursor2( 0, nMenu3 * 20 + 2, 1, -1, 0, false);
					bCursor = true;
				}
				else if( TSystem.IsKeyRelease(262160) )
				{
					if( nMenu3 == 0 )
					{
						// The & 1 keeps the flag at 0 or 1, and the cast stores it back as a byte.
						cGame.m_nOption[0] = (byte)((cGame.m_nOption[0] + 1) & 1);
						if( cGame.m_nOption[0] == 1 )
							SoundPlayer.Sound_BGM( SoundPlayer.m_nPlayBGM );	
						else
							SoundPlayer.Sound_Stop(  );
					
					}
					else if(nMenu3 == 1)
					{
						cGame.m_nOption[1] = (byte)((cGame.m_nOption[1] + 1) & 1);
						if( cGame.m_nOption[0] == 0 )
							SoundPlayer.Sound_FX(5);
					}
					else if(nMenu3 == 2)
					{
						// Volume cycles 4, 3, 2, 1 and back to 4. The level times 25 gives 25 to
						// 100.
						if( --cGame.m_nOption[2] == 0 ) cGame.m_nOption[2] = 4;
						SoundPlayer.Sound_setVolume(cGame.m_nOption[2] * 25);
						if( cGame.m_nOption[0] != 1 && cGame.m_nOption[1] == 1)
							SoundPlayer.Sound_FX(5);
					}
					else if(nMenu3 == 3)
					{
						cGame.m_nOption[3] =  (byte)((cGame.m_nOption[3] + 1) & 1);
						if( cGame.m_nOption[3] == 1 )
							SoundPlayer.Sound_Vibrate( 50, 200 );
					}
					else if( nMenu3 == 4 )
					{
						if( --cGame.m_nOption[4] == 255 ) cGame.m_nOption[4] = 3;
						Util.Util_setSpeed (cGame.m_nOption[4]);
					}
						
				}
				else if( TSystem.IsKeyRelease(1572960) )
				{
					if( nMenu3 == 0 )
					{
						cGame.m_nOption[0] = (byte)((cGame.m_nOption[0] + 1) & 1);
						if( cGame.m_nOption[0] == 1 )
							SoundPlayer.Sound_BGM( SoundPlayer.m_nPlayBGM );	
						else
							SoundPlayer.Sound_Stop(  );
					
					}
					else if(nMenu3 == 1)
					{
						cGame.m_nOption[1] =(byte)((cGame.m_nOption[1] + 1) & 1);
						if( cGame.m_nOption[0] == 0 )
							SoundPlayer.Sound_FX(5);
					}
					else if(nMenu3 == 2)
					{
						if( ++cGame.m_nOption[2] > 4 ) cGame.m_nOption[2] = 1;
						SoundPlayer.Sound_setVolume(cGame.m_nOption[2] * 25);
						if( cGame.m_nOption[0] != 1 && cGame.m_nOption[1] == 1)
							SoundPlayer.Sound_FX(5);
					}
					else if(nMenu3 == 3)
					{
						cGame.m_nOption[3] = (byte)((cGame.m_nOption[3] + 1) & 1);
						if( cGame.m_nOption[3] == 1 )
							SoundPlayer.Sound_Vibrate( 50, 200 );
					}
					else if( nMenu3 == 4 )
					{
						// Speed cycles 0 to 3.
						if( ++cGame.m_nOption[4] > 3 ) cGame.m_nOption[4] = 0;
						Util.Util_setSpeed (cGame.m_nOption[4]);
					}
				}
			}
			else if( nMenu1 == 17 )
			{
				if( TSystem.IsKeyRelease( 786512 ) )
				{
					nMenu3 = ( nMenu3 + 1 ) & 1;
					Menu_setCursor2(nMenu3 * 72 - 20, 62, 0, -1, 0, false);
					bCursor = true;
				}
				else if( TSystem.IsKeyRelease( 1048608 ) && nMenu3 != 0 )
				{
					bAction = true;
				}
			}
			else if( nMenu1 == 14 ) // exit confirm
			{
				if( TSystem.IsKeyRelease( 786512 ) )
				{
					nMenu3 = ( nMenu3 + 1 ) & 1;
					Menu_setCursor2(nMenu3 * 72 - 20, 62, 0, -1, 0, false);
					bCursor = true;
				}
				else if( TSystem.IsKeyRelease( 1048608 ) )
				{
					// The level is destroyed before the activity stops running and exits.
					if( nMenu3 == 0 )
					{
						cGame.level_destroy();
						MainActivity.setRunning(false);
						MainActivity.instance.exit();
					}
					else
					{
						bAction       = true;
					}
				}
			}
			
			if( TSystem.IsKeyRelease(32768) || bAction )
			{
				// Options are written to file only when leaving screen 13, and not on each change.
				if( nMenu1 == 13 )
					Util.Util_FileSave(0,cGame.m_nOption,64);
				// Outside channel 12, nMenu2 8 comes from cursor 5 (remapped from 4 above), so
				// subtracting 4 returns the cursor to the list's last row, 4.
				if(ChannelManager.isChannel(12))
					nMenu1 = nMenu2 - 3;
				else if(nMenu2 == 8 )
					nMenu1 = nMenu2 - 4;
				else
					nMenu1 = nMenu2 - 3;
				nMenu2    = 0;
				nMenu3 = nMenu1;
				Menu_setCursor2(menuX, menuY - 35 + nMenu3 * 23, 0, -1, 0, false);
				bCursor = true;
			}
		}
		else if( nMenu1 < 40 )
		{
			// On these pages (nMenu1 21–25, 27, 28 and 39), left/right only flips nMenu6. Back is
			// still handled below.
			int nCnt = nMenu1 - 10;
			switch( nCnt )
			{
				case 11 :
				case 12 :
				case 13 :
				case 14 :
				case 15 :
				case 17 :
				case 18 :
				case 29 :
					if( TSystem.IsKeyRelease( 786512 ) )
					{
						nMenu6 = ( nMenu6 + 1 ) & 1;
					}
					break;
			}
			if(  TSystem.IsKeyRelease(32768) || bAction )
			{
				nMenu1 = 12;
				nMenu6 = nMenu7;
				// The option row is 2 for page 0 and 28 for page 1.
				nScroll = nMenu6 * 26 + 2;
				nScroll = cGame.String_getPage(m_pStr[m_pMenuOpt[nScroll][3]], nOffset, 0, 152, 126, 14);
				// nMenu3 is not changed while a page is shown, so the cursor returns to the row
				// that opened it.
				Menu_setCursor2( -5, nMenu3 * 18 - 2, 0, -1, 0, false);
				bCursor = true;
			}
		}
		else if( nMenu1 < 50 )
		{
			if( nMenu1 == 40 )
			{
				if( TSystem.IsKeyRelease( 32768  ) )
				{
					nMenu3 = 0;
					nMenu2 = 0;
					nMenu1       = 0;
					Menu_setCursor2(
						x,
						y - 35 + nMenu3 * 23,
						0,
						-1,
						0,
						false
					);
					bCursor = true;
				}
				else if( TSystem.IsKeyRelease( 65540 ) )
				{
					if( --nMenu3 < 0 )	nMenu3 = 3;
					Menu_setCursor2(
						x,
						y + 6 + nMenu3 * 18,
						14,
						0,
						0,
						false
					);
				}
				else if( TSystem.IsKeyRelease( 131328 ) )
				{
					if( ++nMenu3 > 3 ) nMenu3 = 0;
					Menu_setCursor2(
						x,
						y + 6 + nMenu3 * 18,
						14,
						0,
						0,
						false
					);
				}
				else if( TSystem.IsKeyRelease( 262160  ) )
				{
					if( nMenu3 == 0 )
					{
						// The body is 0 or 1, and the head index is body * 5 + face, giving 0 to
						// 9. For example, body 1 with face 3 gives head 8.
						nCursor2[0] = ( nCursor2[0] + 1 ) & 1;
						Hero.Hero_ChangeBody( nCursor2[0] );
						Hero.Hero_ChangeHead( nCursor2[0] * 5 + nCursor2[1] );
						bJob = true;
					}
					else if( nMenu3 == 1 )
					{
						// Faces wrap within 0..4, head palettes within 0..6 and body palettes
						// within 0..2.
						if( --nCursor2[1] < 0 )	nCursor2[1] =4;
						Hero.Hero_ChangeHead( nCursor2[0] * 5 + nCursor2[1] );
						bJob = true;
					}
					else if( nMenu3 == 2 )
					{
						if( --nCursor2[2] < 0 ) nCursor2[2] = 6;
						Hero.Hero_ChangePalHead( nCursor2[2] );
					}
					else
					{
						if( --nCursor2[3] < 0 ) nCursor2[3] = 2;
						Hero.Hero_ChangePalBody( nCursor2[3] );
					}
				}
				else if( TSystem.IsKeyRelease(524352) )
				{
					if( nMenu3 == 0 )
					{
						nCursor2[0] = ( nCursor2[0] + 1 ) & 1;
						Hero.Hero_ChangeBody( nCursor2[0] );
						Hero.Hero_ChangeHead( nCursor2[0] * 5 + nCursor2[1] );
						bJob = true;
					}
					else if( nMenu3 == 1 )
					{
						if( ++nCursor2[1] > 4 ) nCursor2[1] = 0;
						Hero.Hero_ChangeHead( nCursor2[0] * 5 + nCursor2[1] );
						bJob = true;
					}
					else if( nMenu3 == 2 )
					{
						if( ++nCursor2[2] > 6 ) nCursor2[2] = 0;
						Hero.Hero_ChangePalHead( nCursor2[2] );
					}
					else
					{
						if( ++nCursor2[3] > 2 ) nCursor2[3] = 0;
						Hero.Hero_ChangePalBody( nCursor2[3] );
					}
				}
				else if( TSystem.IsKeyRelease( 1048608 ) )
				{
					// Confirm copies the choices into option slots 5–8 and saves them, but stays
					// on this screen.
					cGame.m_nOption[5]    = (byte)nCursor2[0];
					cGame.m_nOption[6]    = (byte)nCursor2[1];
					cGame.m_nOption[7]    = (byte)nCursor2[2];
					cGame.m_nOption[8]    = (byte)nCursor2[3];
					Util.Util_FileSave(0,cGame.m_nOption,64);
				}

				if( bJob )
				{
			
					
					FaceChange(nCursor2[0],nCursor2[1]);					
				}
			}
		}
		else if( nMenu1 == 53 )
		{
			if( TSystem.IsKeyRelease( 1048608 ) )
			{
				
			}
			if( TSystem.IsKeyRelease(32768) )
			{
				nMenu1       = 60;
				nMenu2    = 7;
				nMenu3 = 1;
				Menu_setCursor2(x , y - 35 + nMenu3 * 23, 0, -1, 0, false);
				bCursor = true;
			}
		}
		else if( nMenu1 < 60 )
		{
			if( TSystem.IsKeyRelease( 1048608 ) )
			{
			}
			if( TSystem.IsKeyRelease(32768))
			{
				// This records which screen-65 entry led here, so the cursor returns to that row.
				nMenu3          = nMenu1 - 50;
				nMenu1          = 65;
				
				Menu_setCursor2(menuX , y - 35 + nMenu3 * 23, 0, -1, 0, false);
				nMenu2    = 9;
				nMenu4 = 0;
				bCursor       = true;
			}
		}
		else if( nMenu1 < 70 )
		{
			switch( nMenu1 )
			{
				case 60 :
					int nCnt = 1;
					if( TSystem.IsKeyRelease( 65540 ) )
					{
						if( --nMenu3 < 0 ) nMenu3 = nCnt;
						Menu_setCursor2(x , y - 35 + nMenu3 * 23, 0, -1, 0, false);
						bCursor = true;
					}
					else if( TSystem.IsKeyRelease( 131328 ) )
					{
						if( ++nMenu3 > nCnt ) nMenu3 = 0;
						Menu_setCursor2(x , y - 35 + nMenu3 * 23, 0, -1, 0, false);
						bCursor = true;
					}
					else if( TSystem.IsKeyRelease( 32768  ) )
					{
						nMenu1       = nMenu2 - 3;
						nMenu2    = 0;
						nMenu3 = nMenu1;
						Menu_setCursor2(menuX , menuY - 35 + nMenu3 * 23, 0, -1, 0, false);
						bCursor = true;
					}
					else if( TSystem.IsKeyRelease( 1048608 ) )
					{
						if( nMenu3 == 0 )
						{
							nMenu1       = 65;
							
							Menu_setCursor2(menuX , menuY - 35, 0, -1, 0, false);
							
						}
						else if( nMenu3 == 1 )
						{
							nMenu1       = 53;
							nMenu3 = 3;
							nMenu4    = 0;
							Menu_setCursor2(menuX - 20, menuY +46, 0, -1, 0, false);
						}
						// nMenu3 is 0 or 3 at this point, so nMenu2 becomes 9 or 12.
						nMenu2    = nMenu3 + 9;
						nMenu3 = 0;
						bCursor = true;
					}
					break;
	
				case 65 :
					if( TSystem.IsKeyRelease( 65540 ) )
					{
						if( --nMenu3 < 0 ) nMenu3 = 1;
						Menu_setCursor2(x , y - 35 + nMenu3 * 23, 0, -1, 0, false);
						bCursor = true;
					}
					else if( TSystem.IsKeyRelease( 131328 ) )
					{
						if( ++nMenu3 > 1 ) nMenu3 = 0;
						Menu_setCursor2(x , y - 35 + nMenu3 * 23, 0, -1, 0, false);
						bCursor = true;
					}
					else if( TSystem.IsKeyRelease( 32768  ) )
					{
						nMenu1       = 60;
						nMenu2    = 7;
						nMenu3 = 0;
						Menu_setCursor2(x , y - 35 + nMenu3 * 23, 0, -1, 0, false);
						bCursor = true;
					}
					else if( TSystem.IsKeyRelease( 1048608 ) )
					{
						if(nMenu3 != 1)
						{
							nMenu1        = nMenu3 + 50;
							Menu_setCursor2(menuX - 20, menuY +46, 0, -1, 0, false);
						}							
						else if(nMenu3 == 1)
						{
							nMenu1       = 66;
							Menu_setCursor2(x , y - 11, 0, -1, 0, false);
						}
						nMenu2    = 12;
						nMenu4 = 0;
						nMenu3 = 0;
						bCursor = true;
					}
					break;
					
					
					
				case 66 :
					if( TSystem.IsKeyRelease( 786512 )  )
					{
						// Changing nMenu4 resets the cursor to row 0, so it cannot sit past the
						// shorter list.
						nMenu3        = 0;
						nMenu4    = ( nMenu4 + 1 ) & 1;
						Menu_setCursor2(
							x ,
							y - 11 + nMenu3 * 20,
							0,
							-1,
							0,
							false
						);
						bCursor = true;
					}
					else if( TSystem.IsKeyRelease( 65540 ) )
					{
						if( --nMenu3 < 0 )
						{
							// The list has rows 0..4 when nMenu4 is 0 and rows 0..3 when nMenu4 is
							// 1.
							nMenu3 = 4 - nMenu4;
						}
						Menu_setCursor2(
							x ,
							y - 11 + nMenu3 * 20,
							0,
							-1,
							0,
							false
						);
						bCursor = true;
					}
					else if( TSystem.IsKeyRelease( 131328 ) )
					{
						if( ++nMenu3 > 4 - nMenu4 ) nMenu3 = 0;
						Menu_setCursor2(
							x,
							y - 11 + nMenu3 * 20,
							0,
							-1,
							0,
							false
						); 
						bCursor = true;
					}
					else if( TSystem.IsKeyRelease( 32768   ) )
					{
						nMenu1       = 65;
						nMenu3 = 1;
						Menu_setCursor2(menuX , y - 35 + nMenu3 * 23, 0, -1, 0, false);
						nMenu2    = 9;
						nMenu4 = 0;
						bCursor = true;
					}
					else if( TSystem.IsKeyRelease( 1048608) )
					{
						nMenu1  = 51;
						nMenu4 = 0;
						nMenu3 = 0;
						Menu_setCursor2(menuX - 20, menuY + 46, 0, -1, 0, false);
					}
					break;
	
				case 67 :
					if( TSystem.IsKeyRelease( 32768) )
					{
						nMenu1       = nMenu2 - 3;
						nMenu2    = 0;
						nMenu3 = nMenu1;
						Menu_setCursor2(menuX , menuY - 35 + nMenu3 * 23, 0, -1, 0, false);
						bCursor = true;
						
						
						TSystem.setCurScreen( 59 );
						
					}
				break;
			}
		}
		
		if( bCursor )
		{
			Menu_setCursor2( x, y, 2, -1, 0, true );
		}
		// Branches above only queue a sound. It plays once here, at the end of the frame.
		SoundPlayer.Sound_NextSoundPlay();
		
}

}
