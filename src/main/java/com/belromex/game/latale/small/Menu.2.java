package com.belromex.game.latale.small;

public class Menu
  implements IDef, ILayer, IGameState, IHero, ISound, IScript, INet, IRms, StringID, IASprite, IAnimationID, IKey, IMenu
{
  boolean bQuit;
  
  int nMenu2;
  int nMenu4;
  int nMenu5;
  int nMenu6;
  int nMenu7;
  int[][] m_pMenuOpt;
  String[] m_pStr;
  
  int nScroll;
  int[] nOffset;

  void Menu_ProcSub()
  {
    if (this.nMenu4 < 11)
    {
      // Submenus below 11 leave to nMenu2 = 1 on this key when row 1 is highlighted or key 4 is
      // also released. Screens 2 and 3 are excluded because they use this key themselves. In 4, 5
      // and 6 nMenu5 only toggles 0/1, so row 1 here acts as the "no" answer.
      if ((this.nMenu4 != 2) && (this.nMenu4 != 3) && TSystem.IsKeyRelease(1048608) && ((this.nMenu5 == 1) || (TSystem.IsKeyRelease(4))))
      {
        this.nMenu2 = 1;
        this.nMenu5 = 0;
        Menu_restoreCursor();
        
        return;
      }
    }
    
    switch (this.nMenu4)
    {
    case 2:
      if (TSystem.IsKeyRelease(65540))
      {
        // Both pages wrap the row through 0..6, so up from row 0 lands on row 6.
        if (this.nMenu6 == 0)
        {
          if (this.nMenu5 - 1 < 0) {
            this.nMenu5 = 6;
          } else {
            this.nMenu5 -= 1;
          }
        }
        else {
          if (this.nMenu5 - 1 < 0) {
            this.nMenu5 = 6;
          } else {
            this.nMenu5 -= 1;
          }
        }
        Menu_setCursor(49);
      }
      else if (TSystem.IsKeyRelease(131328))
      {
        if (this.nMenu6 == 0)
        {
          if (this.nMenu5 + 1 > 6) {
            this.nMenu5 = 0;
          } else {
            this.nMenu5 += 1;
          }
        }
        else if (this.nMenu5 + 1 > 6) {
          this.nMenu5 = 0;
        } else {
          this.nMenu5 += 1;
        }
        Menu_setCursor(49);
      }
      else if (TSystem.IsKeyRelease(786512))
      {
        // The (x + 1) & 1 pattern flips between pages 0 and 1. The row resets so the cursor never
        // points past the new page.
        this.nMenu6 += 1;
        this.nMenu6 &= 0x1;
        this.nMenu5 = 0;
        Menu_setCursor(49);
      }
      else if (TSystem.IsKeyRelease(1048608))
      {
        // Page 1, row 6 does not use the table. It shows fixed string 446 at width 155 and always
        // sets nMenu4 to 29.
        if ((this.nMenu6 == 1) && (this.nMenu5 == 6))
        {
          this.nMenu4 = 29;
          this.nScroll = cGame.String_getPage(this.m_pStr[446], this.nOffset, 0, 155, 126, this.m_pMenuOpt[this.nMenu4][2]);
        }
        else
        {
          // nScroll briefly holds the entry index, row + page * 7. For example, page 1, row 2
          // gives 9, so nMenu4 becomes 20. nMenu4 must be set before m_pMenuOpt is indexed, and
          // then nScroll is overwritten with String_getPage's result.
          this.nScroll = (this.nMenu5 + this.nMenu6 * 7);
          this.nMenu4 = (this.nScroll + 11);
          this.nScroll = cGame.String_getPage(this.m_pStr[this.m_pMenuOpt[this.nMenu4][3]], this.nOffset, 0, 152, 126, this.m_pMenuOpt[this.nMenu4][2]);
        }
        // The page is kept in nMenu7 before nMenu6 is cleared, because the help screens reuse
        // nMenu6 as their own two-state page.
        this.nMenu7 = this.nMenu6;
        this.nMenu6 = 0;
        
        if (cGame.m_nOption[0] == 0) {
          SoundPlayer.Sound_setNextSound(26);
        }
      }
      
      break;
    case 3:
      if (TSystem.IsKeyRelease(65540))
      {
        this.nMenu5 -= 1;
        if (this.nMenu5 < 0) {
          this.nMenu5 = 3;
        }
        Menu_setCursor(50);
      }
      else if (TSystem.IsKeyRelease(131328))
      {
        this.nMenu5 += 1;
        if (this.nMenu5 > 3) {
          this.nMenu5 = 0;
        }
        Menu_setCursor(50);
      }
      else if (TSystem.IsKeyRelease(262160))
      {
        if (this.nMenu5 == 0)
        {
          // + binds tighter than &, so this flips the option between 0 and 1.
          cGame.m_nOption[0] = (byte)(cGame.m_nOption[0] + 1 & 0x1);
          if (cGame.m_nOption[0] == 1) {
            SoundPlayer.Sound_BGM(SoundPlayer.m_nPlayBGM);
          } else {
            SoundPlayer.Sound_Stop();
          }
        }
        else if (this.nMenu5 == 1)
        {
          cGame.m_nOption[1] = (byte)(cGame.m_nOption[1] + 1 & 0x1);
          if (cGame.m_nOption[0] == 0) {
            SoundPlayer.Sound_FX(5);
          }
        }
        else if (this.nMenu5 == 2)
        {
          // Volume steps down 4, 3, 2, 1 and then back to 4, never reaching 0. The value passed is
          // level * 25, so 25..100.
          cGame.m_nOption[2] -= 1;
          if (cGame.m_nOption[2] == 0) {
            cGame.m_nOption[2] = 4;
          }
          SoundPlayer.Sound_setVolume(cGame.m_nOption[2] * 25);
        }
        else if (this.nMenu5 == 3)
        {
          cGame.m_nOption[3] = (byte)(cGame.m_nOption[3] + 1 & 0x1);
          if (cGame.m_nOption[3] == 1) {
            SoundPlayer.Sound_Vibrate(50, 200);
          }
        }
        else if (this.nMenu5 == 4)
        {
          cGame.m_nOption[4] -= 1;
          if (cGame.m_nOption[4] == 255) {
            cGame.m_nOption[4] = 3;
          }
        }
      }
      else if (TSystem.IsKeyRelease(1572960))
      {
        if (this.nMenu5 == 0)
        {
          cGame.m_nOption[0] = (byte)(cGame.m_nOption[0] + 1 & 0x1);
          if (cGame.m_nOption[0] == 1) {
            SoundPlayer.Sound_BGM(SoundPlayer.m_nPlayBGM);
          } else {
            SoundPlayer.Sound_Stop();
          }
        }
        else if (this.nMenu5 == 1)
        {
          cGame.m_nOption[1] = (byte)(cGame.m_nOption[1] + 1 & 0x1);
          if (cGame.m_nOption[0] == 0) {
            SoundPlayer.Sound_FX(5);
          }
        }
        else if (this.nMenu5 == 2)
        {
          // Volume steps up through 1..4 and wraps from 4 to 1.
          cGame.m_nOption[2] += 1;
          if (cGame.m_nOption[2] > 4) {
            cGame.m_nOption[2] = 1;
          }
          SoundPlayer.Sound_setVolume(cGame.m_nOption[2] * 25);
        }
        else if (this.nMenu5 == 3)
        {
          cGame.m_nOption[3] = (byte)(cGame.m_nOption[3] + 1 & 0x1);
          if (cGame.m_nOption[3] == 1) {
            SoundPlayer.Sound_Vibrate(50, 200);
          }
        }
      }
      
      break;
    
    case 4:
      if (TSystem.IsKeyRelease(786512))
      {
        this.nMenu5 += 1;
        this.nMenu5 &= 0x1;
        Menu_setCursor(51);
      }
      else if (TSystem.IsKeyRelease(1048608))
      {
        // The level is torn down before the run flag is cleared and the activity exits.
        cGame.level_destroy();
        MainActivity.setRunning(false);
        MainActivity.instance.exit();
      }
      
      break;
    case 5:
      if (TSystem.IsKeyRelease(786512))
      {
        this.nMenu5 += 1;
        this.nMenu5 &= 0x1;
        Menu_setCursor(51);
      }
      else if (TSystem.IsKeyRelease(1048608))
      {
        // Keys are cleared so this confirm release is not seen again by the menu switched to.
        Menu_ChangeToMenu();
        TSystem.clearKey();
      }
      
      break;
    case 6:
      if (TSystem.IsKeyRelease(786512))
      {
        this.nMenu5 += 1;
        this.nMenu5 &= 0x1;
        
        Menu_setCursor(51);
      }
      else if (TSystem.IsKeyRelease(1048608))
      {
        Util.Util_SaveData();
        // After saving, screen 26 waits for one more confirm before returning with nMenu2 = 1.
        this.nMenu4 = 26;
        this.nMenu6 = 0;
        this.nMenu5 = 0;
      }
      
      break;
    case 11:
    case 12:
    case 13:
    case 14:
    case 15:
    case 17:
    case 18:
    case 29:
      // On these help pages, left and right only flip nMenu6 between 0 and 1.
      if (TSystem.IsKeyRelease(786512))
      {
        this.nMenu6 += 1;
        this.nMenu6 &= 0x1;
      }
      break;
    case 26:
      if (TSystem.IsKeyRelease(1048608))
      {
        this.nMenu2 = 1;
        this.nMenu6 = 0;
        this.nMenu5 = 0;
        Menu_restoreCursor();
      }
      break;
    default:
      break;
    }
  }
  
  /**
   * This is the touch-driven counterpart of Menu_ProcSub. In screens 4, 5 and 6, touch 103 answers
   * yes and 104 returns to screen 16 with all menu state zeroed.
   */
  void Menu_NewProcSub()
  {
    switch (this.nMenu4)
    {
    case 4:
      if (TSystem.IsTouchKeyRelease(103))
      {
        // bQuit makes the confirmation in case 7 exit the app instead of returning to the start.
        this.bQuit = true;
        this.nMenu4 = 7;
        this.nMenu6 = 0;
        this.nMenu5 = 0;
      }
      else if (TSystem.IsTouchKeyRelease(104))
      {
        this.nMenu2 = 0;
        this.nMenu5 = 0;
        this.nMenu4 = 0;
        this.nMenu6 = 0;
        TSystem.setCurScreen(16);
      }
      
      break;
    case 5:
      if (TSystem.IsTouchKeyRelease(103))
      {
        this.nMenu4 = 7;
        this.nMenu6 = 0;
        this.nMenu5 = 0;
      }
      else if (TSystem.IsTouchKeyRelease(104))
      {
        this.nMenu2 = 0;
        this.nMenu5 = 0;
        this.nMenu4 = 0;
        this.nMenu6 = 0;
        TSystem.setCurScreen(16);
      }
      
      break;
    case 6:

      if (TSystem.IsTouchKeyRelease(103))
      {
        Util.Util_SaveData();
        this.nMenu4 = 26;
        this.nMenu6 = 0;
        this.nMenu5 = 0;
        TSystem.setCurScreen(27);
      }
      else if (TSystem.IsTouchKeyRelease(104))
      {
        this.nMenu2 = 0;
        this.nMenu5 = 0;
        this.nMenu4 = 0;
        this.nMenu6 = 0;
        TSystem.setCurScreen(16);
      }
      
      break;
    case 7:
      // Confirmation: 103 saves before leaving, 104 leaves without saving
      if (!TSystem.IsTouchKeyRelease(103) && !TSystem.IsTouchKeyRelease(104))
      {
        break;
      }
      // Message 9 goes out before any save, and only on the quit path.
      if (this.bQuit) {
        MainActivity.instance.cHandler.sendEmptyMessage(9);
      }
      if (TSystem.IsTouchKeyRelease(103)) {
        Util.Util_SaveData();
      }
      // Sound is stopped on both paths. Only the quit path destroys the level; the other path
      // resets the menu and posts message 1.
      SoundPlayer.m_nEffCount = -1;
      SoundPlayer.Sound_Stop();
      this.nMenu5 = 0;
      if (this.bQuit)
      {
        cGame.level_destroy();
        MainActivity.setRunning(false);
        MainActivity.instance.exit();
        break;
      }
      this.nMenu4 = 0;
      this.nMenu6 = 0;
      MainActivity.setRunning(false);
      MainActivity.instance.cHandler.sendEmptyMessage(1);
      break;
    case 2:
    	// Touches 105 and 106 both flip the page, since there are only two pages.
    	if (TSystem
    		    .IsTouchKeyRelease(105))
    		  {
    		    Menu.this.nMenu6 += 1;
    		    Menu.this.nMenu6 &= 0x1;
    		    Menu.this.nMenu5 = 0;
    		    Menu.this.Menu_setCursor(49);
    		  }
    		  else if (TSystem
    		    .IsTouchKeyRelease(106))
    		  {
    		    Menu.this.nMenu6 += 1;
    		    Menu.this.nMenu6 &= 0x1;
    		    Menu.this.nMenu5 = 0;
    		    Menu.this.Menu_setCursor(49);
    		  }
    		

  		boolean isSelectHelp = false;
		// Touches 89..95 pick rows 0..6 directly. The lookup below matches the key path, including
		// the fixed string 446 for page 1, row 6.
		if (TSystem.IsTouchKeyRelease(89)) {
			Menu.this.nMenu5 = 0;
			isSelectHelp = true;
			TSystem.setCurScreen(25);
		} else if (TSystem.IsTouchKeyRelease(90)) {
			Menu.this.nMenu5 = 1;
			isSelectHelp = true;
			TSystem.setCurScreen(25);
		} else if (TSystem.IsTouchKeyRelease(91)) {
			Menu.this.nMenu5 = 2;
			isSelectHelp = true;
			TSystem.setCurScreen(25);
		} else if (TSystem.IsTouchKeyRelease(92)) {
			Menu.this.nMenu5 = 3;
			isSelectHelp = true;
			TSystem.setCurScreen(25);
		} else if (TSystem.IsTouchKeyRelease(93)) {
			Menu.this.nMenu5 = 4;
			isSelectHelp = true;
			TSystem.setCurScreen(25);
		} else if (TSystem.IsTouchKeyRelease(94)) {
			Menu.this.nMenu5 = 5;
			isSelectHelp = true;
			TSystem.setCurScreen(25);
		} else if (TSystem.IsTouchKeyRelease(95)) {
			Menu.this.nMenu5 = 6;
			isSelectHelp = true;
			TSystem.setCurScreen(25);
		}
		if (isSelectHelp) {
			if ((Menu.this.nMenu6 == 1) && (Menu.this.nMenu5 == 6)) {
				Menu.this.nMenu4 = 29;
				Menu.this.nScroll = cGame.String_getPage(
						Menu.this.m_pStr[446], Menu.this.nOffset, 0,
						155, 126,
						Menu.this.m_pMenuOpt[Menu.this.nMenu4][2]);
			} else {
				Menu.this.nScroll = (Menu.this.nMenu5 + Menu.this.nMenu6 * 7);
				Menu.this.nMenu4 = (Menu.this.nScroll + 11);
				Menu.this.nScroll = cGame.String_getPage(
						Menu.this.m_pStr[Menu.this.m_pMenuOpt[Menu.this.nMenu4][3]],
						Menu.this.nOffset, 0, 152,
						126, Menu.this.m_pMenuOpt[Menu.this.nMenu4][2]);
			}

			Menu.this.nMenu7 = Menu.this.nMenu6;
			Menu.this.nMenu6 = 0;

			if (cGame.m_nOption[0] == 0) {
				SoundPlayer.Sound_setNextSound(26);
			}
		}
		break;
	
    case 3:
      // Touch uses explicit on/off targets instead of toggles. nMenu5 is set only to move the
      // highlight to the touched row.
      if (TSystem.IsTouchKeyRelease(96))
      {
        Menu.this.nMenu5 = 0;
        cGame.m_nOption[0] = 0;
        SoundPlayer.Sound_StopBGM();
      }
      else if (TSystem.IsTouchKeyRelease(97))
      {
        Menu.this.nMenu5 = 0;
        // BGM is started only when it was off, so tapping "on" again does not restart the track.
        if (cGame.m_nOption[0] == 0)
        {
          cGame.m_nOption[0] = 1;
          SoundPlayer.Sound_BGM(SoundPlayer.m_nPlayBGM);
        }
      }
      else if (TSystem.IsTouchKeyRelease(98))
      {
        Menu.this.nMenu5 = 1;
        cGame.m_nOption[1] = 0;
        SoundPlayer.Sound_StopFX();
      }
      else if (TSystem.IsTouchKeyRelease(99))
      {
        Menu.this.nMenu5 = 1;
        if (cGame.m_nOption[1] == 0)
        {
          cGame.m_nOption[1] = 1;
          SoundPlayer.Sound_FX(5);
        }
      }
      else if (TSystem.IsTouchKeyRelease(100))
      {
        Menu.this.nMenu5 = 3;
        cGame.m_nOption[3] = 0;
      }
      else if (TSystem.IsTouchKeyRelease(101))
      {
        Menu.this.nMenu5 = 3;
        cGame.m_nOption[3] = 1;
        SoundPlayer.Sound_Vibrate(50, 200);
      }
      else if (TSystem.IsTouchKeyRelease(102))
      {
        Menu.this.nMenu5 = 2;
        // A drag moves the level one step toward where the touch ended, clamped to 1..4 with no
        // wrap. An end position equal to the current knob x keeps the level, but the volume is
        // still re-applied.
        if (cGame.optionVolume.touchEndX > cGame.currentVolumeX)
        {
          cGame.m_nOption[2] += 1;
          if (cGame.m_nOption[2] > 4) {
            cGame.m_nOption[2] = 4;
          }
        }
        else if (cGame.optionVolume.touchEndX < cGame.currentVolumeX)
        {
          cGame.m_nOption[2] -= 1;
          if (cGame.m_nOption[2] < 1) {
            cGame.m_nOption[2] = 1;
          }
        }
        SoundPlayer.Sound_setVolume(cGame.m_nOption[2] * 25);
      }
      break;
    case 11:
    case 13:
    case 14:
    case 15:
    case 17:
    case 18:
    case 29:
      if (TSystem.IsKeyRelease(786512))
      {
        Menu.this.nMenu6 += 1;
        Menu.this.nMenu6 &= 0x1;
      }
      break;
    case 26:
      if (TSystem.IsTouchKeyRelease(103))
      {
        // The touch path returns with nMenu2 = 0, while the key path uses 1.
        Menu.this.nMenu2 = 0;
        Menu.this.nMenu4 = 0;
        Menu.this.nMenu6 = 0;
        Menu.this.nMenu5 = 0;
        Menu.this.Menu_restoreCursor();
        TSystem.setCurScreen(16);
      }
      break;
    default:
      break;
    }
  }
}
