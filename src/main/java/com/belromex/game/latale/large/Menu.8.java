package com.belromex.game.latale.large;

import android.content.Intent;

import com.belromex.game.latale.R;
import com.quararex.sdw.woa.recommend.PublicSoftWareListActivity;

public class Menu implements 
        IDef, ILayer, IGameState, IHero, ISound, IScript, INet, 
        IRms, StringID, IASprite, IAnimationID, IKey, IMenu 
{

   /* ===== Instance Methods ===== */

   int getItemPrice(int nType, int nIndex)
   {
       // unknown types return the type value itself
       int price = nType;
       // nIndex must lie inside the table for its type. For the listed types it is used with no
       // bounds check.
       if (nType == 0)
       {
           price = cGame.pItemArm[nIndex].m_nPrice;
       }
       else if (nType == 1)
       {
           price = cGame.pItemShield[nIndex].m_nPrice;
       }
       else if (nType == 3)
       {
           price = cGame.pItemStone[nIndex].m_nPrice;
       }
       else if (nType == 4)
       {
           price = cGame.pItemPortion[nIndex].m_nPrice;
       }
       else if (nType == 5)
       {
           price = cGame.pItemFood[nIndex].m_nPrice;
       }
       else if (nType == 10)
       {
           price = cGame.pItemMob[nIndex].m_nPrice;
       }
       else if (nType == 11)
       {
           price = cGame.pItemEtc[nIndex].m_nPrice;
       }

       return price;
   }

   void drawNumber2(int x, int y, int num, int nType, int sy)
   {
   }

   void drawNumber(int x, int y, int num, int nType)
   {
       // Draws with no vertical offset.
       drawNumber2(x, y, num, nType, 0);
   }

   void drawString(String str, int dx, int dy, int anchor)
   {
       cGame.drawString(str, dx, dy, anchor, cGame.PIC_FONT_BIG, 0);
   }

   void drawNumberMini(int dx, int dy, int length, int nSMType)
   {
       drawNewNumberMini(dx, dy, length, nSMType);
   }

   void drawNewNumberMini(int dx, int dy, int length, int nSMType)
   {
       // At most three digits are drawn, right-aligned at dx with 8-pixel steps. Each glyph is 10
       // wide, so neighbours overlap by 2 pixels. For 257, '2' is taken from x 20 at dx-16, '5'
       // from x 50 at dx-8, and '7' from x 70 at dx.
       int nMod = length / 100;
       Image SMpImage = m_pImgCount[nSMType];
       // Leading zeros are not drawn: 7 draws one glyph and 40 draws two.
       if (length > 99)
       {
           cGame.drawRegion(SMpImage, dx - 16, dy, 10, 14, nMod * 10, 0, 0);
       }
       if (length > 9)
       {
           int nModMini = (length - (nMod * 100)) / 10;
           cGame.drawRegion(SMpImage, dx - 8, dy, 10, 14, nModMini * 10, 0, 0);
       }
       cGame.drawRegion(SMpImage, dx, dy, 10, 14, ((length % 10) * 10), 0, 0);
   }

   /**
    * The menu state lives in nMenu1 to nMenu7. nMenu1 is the top-level tab and nMenu2 the
    * sub-state. nMenu3 is the selected entry and nMenu7 keeps a selection while a deeper view is
    * open.
    */
   int[] nCursor;
   int nMenu1;
   int nMenu2;
   int nMenu3;
   int nMenu4;
   int nMenu5;
   int nMenu6;
   int nMenu7;
   int[] nCursor2;
   /**
    * key13 is the first index into the per-row tables in Status (items, quests, skills) and into
    * the pet skills.
    */
   int key13;
   int nScroll;
   /**
    * scrollCurrent is a page index. List views clamp it to 0..1, and detail views clamp it to
    * 0..nScroll.
    */
   public int scrollCurrent;
   ASprite m_pSprMain;
   MenuPopup m_pPopup;
   Image[] m_pImgCount;
   boolean bRefresh;
   private boolean s_SelectEffect;
   public boolean isDrawEasyButton;
   private boolean isTicket = false;
   boolean isFromGameShop = false;
   String chargeInfo = null;
   /**
    * The pet flags start on the attack tab, which matches key13 0.
    */
   private boolean isPetAttack = true;
   private boolean isPetDefend = false;
   private boolean isPetXP = false;
   private boolean isPetHP = false;

   void Popup_NewProc()
   {
       int k, l, m;
       int btIdx;
       boolean bOnTouch;
       int nType;
       MenuPopup pPopup = m_pPopup;
       ASprite pSpr = m_pSprMain;

       if (cGame.nScriptCode == 8)
       {
           // While script code 8 shows its text, a key release closes it only after more than 10
           // frames. Without input it closes by itself after 50. The counter does not advance on
           // the frame a qualifying release is seen.
           if ((TSystem.IsAnyKeyRelease() && (cGame.nScriptCount > 10)) || (++cGame.nScriptCount > 50))
           {
               cGame.nScriptCode = 0;
               cGame.pScriptStr = null;
           }
       }
       else
       {
           if ((nMenu2 >= 211) && (TSystem.IsKeyRelease(10)))
           {
               TSystem.clearAllKey();
           }
           cGame.nMainTimer2++;
           // Masking keeps the timer non-negative when the increment wraps: 0x7FFFFFFF + 1 becomes
           // 0 rather than a negative value.
           cGame.nMainTimer2 &= 0x7FFFFFFF;
           // With nMenu1 2 or 4 and nMenu2 4, no input is handled, but the cursor animation and
           // sound still run at the end.
           if (((nMenu1 == 2) || (nMenu1 == 4)) && (nMenu2 == 4))
           {
               /* void */
           }
           else if ((nMenu1 == 12) || ((nMenu1 == 3) && (nMenu4 == 13)))
           {
               // The minimap owns all input while it is open. This path returns before the cursor
               // animation but still flushes queued sounds.
               cGame.Map_keyProcMiniMap();
               SoundPlayer.Sound_NextSoundPlay();
               return;
           }
           else if (nMenu2 == 0)
           {
               // Touch key 7 at the top level closes the popup. Inventory with a strengthen
               // selection pending (nMenu4 above 0) goes to sub-state 2 on screen 47 instead of
               // leaving.
               if (TSystem.IsTouchKeyRelease(7))
               {
                   cGame.bPopup = false;
                   if ((nMenu1 == 2) && (nMenu4 > 0))
                   {
                       nMenu2 = 2;
                       nMenu5 = 0;
                       nMenu6 = 0;
                       TSystem.setCurScreen(47);
                       return;
                   }

                   // The game state is switched only when no script is running, so an active
                   // script keeps control.
                   if (cGame.pScriptData == null)
                   {
                       nMenu4 = 0;
                       nMenu6 = 0;
                       cGame.switchState(6);
                   }

                   // The skill-name sprite is reloaded for the hero's class each time the popup
                   // closes. Class 2, for example, loads "skill_name1", and class 0 loads nothing.
                   // The old sprite is destroyed before being replaced.
                   if (cGame.s_hero.nClass > 0)
                   {
                       if (cGame.pSkillName != null)
                       {
                           cGame.pSkillName.destroy();
                           cGame.pSkillName = null;
                       }

                       String szRes = "skill_name" + (cGame.s_hero.nClass - 1);
                       cGame.pSkillName = cGame.Sprite_load(szRes);
                   }
               }
               else if (updateIGMTitle())
               {
                   Menu_setCursor(0);
                   key13 = 0;
                   nMenu3 = 0;
                   bRefresh = true;

                   // Only the first seven top-level tabs play the selection effect.
                   if ((nMenu1 >= 0) && (nMenu1 <= 6))
                   {
                       s_SelectEffect = true;
                       cGame.s_Sprite[176].isBegin();
                   }

                   if (nMenu1 == 3)                   
                   {
                       k = 3;
                       // Quest slots are searched from 3 down to 0, so the highest slot with
                       // m_nRepeat 11 is chosen. If none is found, option 27 decides, with any
                       // unlisted value falling back to 0.
                       while (k >= 0)
                       {
                           if (cGame.pQuest[Status.m_pQuest[k][0].m_nQuestNum].m_nRepeat == 11)
                           {
                               key13 = k;
                               break;
                           }
                           k--;
                       }

                       if (k < 0)
                       {
                           if (cGame.m_nOption[27] == 2)
                           {
                               key13 = 0;
                           }
                           else if (cGame.m_nOption[27] == 23)
                           {
                               key13 = 1;
                           }
                           else if (cGame.m_nOption[27] == 61)
                           {
                               key13 = 2;
                           }
                           else if (cGame.m_nOption[27] == 68)
                           {
                               key13 = 3;
                           }
                           else
                           {
                               key13 = 0;
                           }
                       }
                   }
                   else if (nMenu1 == 4)                    
                   {
                       // The skill tab opens on the row matching the hero's class.
                       key13 = cGame.s_hero.nClass;
                   }
                   Popup_IconChange(key13, nMenu3);

               }
               else
               {
                   switch (nMenu1)
                   {
                       case 1:
                           {
                               if (updateIGMTitle())
                               {
                                   break;
                               }

                               boolean isTouch = false;
                               if (TSystem.IsTouchKeyRelease(8))
                               {
                                   nMenu3 = 0;
                                   isTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(9))
                               {
                                   nMenu3 = 2;
                                   isTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(10))
                               {
                                   nMenu3 = 5;
                                   isTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(11))
                               {
                                   nMenu3 = 7;
                                   isTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(12))
                               {
                                   nMenu3 = 1;
                                   isTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(13))
                               {
                                   nMenu3 = 3;
                                   isTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(14))
                               {
                                   nMenu3 = 6;
                                   isTouch = true;
                               }

                               if (isTouch)
                               {
                                   // Entering the equip list keeps the chosen slot in nMenu7 and
                                   // switches to nMenu1 14 with nMenu2 1, which the nMenu2 1 block
                                   // handles.
                                   nMenu1 = 14;
                                   nMenu7 = nMenu3;
                                   nMenu3 = 0;
                                   Menu_setCursor(m_pPopup.pMainMenu[7][6]);
                                   bRefresh = true;
                                   this.Popup_IconChange(key13, nMenu7);
                                   nScroll = 0;
                                   nMenu2 = 1;
                                   nMenu6 = 0;
                                   resetScroll();
                                   TSystem.setCurScreen(17);
                               }
                               break;
                           }
                       case 2:
                           {
                               if (nMenu2 != 5)
                               {
                                   // Inventory rows 0 to 2 can only be switched while no
                                   // strengthen (nMenu4) or enchant (nMenu6) selection is open.
                                   if (nMenu4 == 0)
                                   {
                                       if (nMenu6 == 0)
                                       {
                                           if (TSystem.IsTouchKeyRelease(17))
                                           {
                                               nMenu3 = 0;
                                               key13 = 0;
                                               this.Popup_IconChange(key13, nMenu3);
                                               this.resetScroll();
                                           }
                                           else if (TSystem.IsTouchKeyRelease(18))
                                           {
                                               nMenu3 = 0;
                                               key13 = 1;
                                               this.Popup_IconChange(key13, nMenu3);
                                               this.resetScroll();
                                           }
                                           else if (TSystem.IsTouchKeyRelease(19))
                                           {
                                               nMenu3 = 0;
                                               key13 = 2;
                                               this.Popup_IconChange(key13, nMenu3);
                                               this.resetScroll();
                                           }
                                       }
                                   }
                               }

                               bOnTouch = false;
                               int objIndex = 0;

                               // Buttons 20 to 43 are the 24 cells of one inventory page.
                               if (TSystem.IsTouchKeyRelease(20))
                               {
                                   objIndex = 0;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(21))
                               {
                                   objIndex = 1;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(22))
                               {
                                   objIndex = 2;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(23))
                               {
                                   objIndex = 3;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(24))
                               {
                                   objIndex = 4;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(25))
                               {
                                   objIndex = 5;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(26))
                               {
                                   objIndex = 6;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(27))
                               {
                                   objIndex = 7;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(28))
                               {
                                   objIndex = 8;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(29))
                               {
                                   objIndex = 9;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(30))
                               {
                                   objIndex = 10;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(31))
                               {
                                   objIndex = 11;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(32))
                               {
                                   objIndex = 12;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(33))
                               {
                                   objIndex = 13;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(34))
                               {
                                   objIndex = 14;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(35))
                               {
                                   objIndex = 15;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(36))
                               {
                                   objIndex = 16;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(37))
                               {
                                   objIndex = 17;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(38))
                               {
                                   objIndex = 18;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(39))
                               {
                                   objIndex = 19;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(40))
                               {
                                   objIndex = 20;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(41))
                               {
                                   objIndex = 21;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(42))
                               {
                                   objIndex = 22;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(43))
                               {
                                   objIndex = 23;
                                   bOnTouch = true;
                               }

                               // Button 141 scrolls down and 140 scrolls up. The page is clamped
                               // to 0..1, and the icons are reloaded from the first entry of that
                               // page, 0 or 24.
                               if (TSystem.IsTouchKeyRelease(141))
                               {
                                   this.scrollCurrent += 1;
                                   if (this.scrollCurrent > 1)
                                       this.scrollCurrent = 1;
                                   this.Popup_IconChange(key13, this.scrollCurrent * 24);
                               }
                               else if (TSystem.IsTouchKeyRelease(140))
                               {
                                   this.scrollCurrent -= 1;
                                   if (this.scrollCurrent < 0)
                                       this.scrollCurrent = 0;
                                   this.Popup_IconChange(key13, this.scrollCurrent * 24);
                               }

                               if (bOnTouch)
                               {
                                   nMenu7 = this.scrollCurrent;
                                   // The entry index is page*24 + cell, so page 1, cell 5 gives
                                   // entry 29.
                                   nMenu3 = scrollCurrent * 24 + objIndex;

                                   nType = Status.m_pItem[key13][nMenu3].m_nType;
                                   k = Status.m_pItem[key13][nMenu3].m_nNum;
                                   l = Status.m_pItem[key13][nMenu3].m_nIndex;

                                   if (this.Popup_ProcWearUseInItem(nType, l, k))
                                   {
                                       return;
                                   }
                               }
                               break;
                           }
                       case 3:
                           {
                               if (TSystem.IsTouchKeyRelease(59))
                               {
                                   nMenu3 = 0;
                                   key13 = 0;
                                   this.Popup_IconChange(key13, nMenu3);
                                   this.resetScroll();
                               }
                               else if (TSystem.IsTouchKeyRelease(60))
                               {
                                   nMenu3 = 0;
                                   key13 = 1;
                                   this.Popup_IconChange(key13, nMenu3);
                                   this.resetScroll();
                               }
                               else if (TSystem.IsTouchKeyRelease(61))
                               {
                                   nMenu3 = 0;
                                   key13 = 2;
                                   this.Popup_IconChange(key13, nMenu3);
                                   this.resetScroll();
                               }
                               else if (TSystem.IsTouchKeyRelease(62))
                               {
                                   nMenu3 = 0;
                                   key13 = 3;
                                   this.Popup_IconChange(key13, nMenu3);
                                   this.resetScroll();
                               }

                               if (TSystem.IsTouchKeyRelease(141))
                               {
                                   this.scrollCurrent += 1;
                                   if (this.scrollCurrent > 1)
                                       this.scrollCurrent = 1;
                               }
                               else if (TSystem.IsTouchKeyRelease(140))
                               {
                                   this.scrollCurrent -= 1;
                                   if (this.scrollCurrent < 0)
                                       this.scrollCurrent = 0;
                               }

                               bOnTouch = false;
                               int objIndex = 0;

                               if (TSystem.IsTouchKeyRelease(63))
                               {
                                   objIndex = 0;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(64))
                               {
                                   objIndex = 1;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(65))
                               {
                                   objIndex = 2;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(66))
                               {
                                   objIndex = 3;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(67))
                               {
                                   objIndex = 4;
                                   bOnTouch = true;
                               }

                               // Quest lists show five rows a page, so page 1, row 2 is quest 7.
                               // nMenu3 is recomputed every frame, even without a touch.
                               nMenu3 = scrollCurrent * 5 + objIndex;
                               if (bOnTouch)
                               {
                                   // Only entries whose m_bQuest is set open the detail view.
                                   if (Status.m_pQuest[key13][nMenu3].m_bQuest)
                                   {
                                       nMenu2 = 5;
                                       nMenu7 = 0;
                                       Menu_backupCursor();
                                       this.resetScroll();
                                       TSystem.setCurScreen(14);
                                   }
                               }
                               break;
                           }
                       case 4:
                           {
                               if (TSystem.IsTouchKeyRelease(85))
                               {
                                   nMenu3 = 0;
                                   key13 = 0;
                                   Popup_IconChange(key13, nMenu3);
                                   resetScroll();
                               }
                               else if (TSystem.IsTouchKeyRelease(86))
                               {
                                   nMenu3 = 0;
                                   key13 = 1;
                                   Popup_IconChange(key13, nMenu3);
                                   resetScroll();
                               }
                               else if (TSystem.IsTouchKeyRelease(87))
                               {
                                   nMenu3 = 0;
                                   key13 = 2;
                                   Popup_IconChange(key13, nMenu3);
                                   resetScroll();
                               }
                               else if (TSystem.IsTouchKeyRelease(88))
                               {
                                   nMenu3 = 0;
                                   key13 = 3;
                                   this.Popup_IconChange(key13, nMenu3);
                                   this.resetScroll();
                               }

                               if (key13 == 0)
                               {
                                   bOnTouch = false;
                                   btIdx = 0;
                                   // In skill row 0, buttons 47 to 55 map to skills 0, 3, 4, 5, 1,
                                   // 6, 7, 8 and 2, out of order. Buttons 56 to 58 are read but
                                   // ignored.
                                   if (TSystem.IsTouchKeyRelease(47))
                                   {
                                       btIdx = 0;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(48))
                                   {
                                       btIdx = 3;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(49))
                                   {
                                       btIdx = 4;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(50))
                                   {
                                       btIdx = 5;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(51))
                                   {
                                       btIdx = 1;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(52))
                                   {
                                       btIdx = 6;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(53))
                                   {
                                       btIdx = 7;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(54))
                                   {
                                       btIdx = 8;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(55))
                                   {
                                       btIdx = 2;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(56))
                                   {
                                   }
                                   else if (TSystem.IsTouchKeyRelease(57))
                                   {
                                   }
                                   else if (TSystem.IsTouchKeyRelease(58))
                                   {
                                   }

                                   if (bOnTouch)
                                   {
                                       nMenu3 = btIdx;
                                       if (Status.m_pSkill[key13][nMenu3].m_nNum > 0)
                                       {
                                           nMenu2 = 5;
                                           nMenu7 = 0;
                                           Menu_backupCursor();
                                       }

                                       // Screen 12 is set for any touched skill in row 0, but only
                                       // a skill with a level above 0 enters the detail state.
                                       TSystem.setCurScreen(12);

                                   }
                                   break;
                               }
                               else if (key13 == 1)
                               {
                                   bOnTouch = false;
                                   btIdx = 0;
                                   if (TSystem.IsTouchKeyRelease(47))
                                   {
                                       btIdx = 0;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(48))
                                   {
                                       btIdx = 1;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(49))
                                   {
                                       btIdx = 2;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(50))
                                   {
                                       btIdx = 3;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(51))
                                   {
                                       btIdx = 4;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(52))
                                   {
                                       btIdx = 5;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(53))
                                   {
                                       btIdx = 6;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(54))
                                   {
                                       btIdx = 7;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(55))
                                   {
                                       btIdx = 8;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(56))
                                   {
                                       btIdx = 9;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(57))
                                   {
                                       btIdx = 10;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(58))
                                   {
                                       btIdx = 11;
                                       bOnTouch = true;
                                   }

                                   if (bOnTouch)
                                   {
                                       nMenu3 = btIdx;
                                       if (Status.m_pSkill[key13][nMenu3].m_nNum > 0)
                                       {
                                           nMenu2 = 5;
                                           nMenu7 = 0;
                                           Menu_backupCursor();

                                           TSystem.setCurScreen(12);
                                       }
                                       if (key13 != 0)
                                       {
                                           // A skill whose tracked level is above 1 is staged in
                                           // hotkey 15 for the bank of its row, with its icon
                                           // copied into slot 40, and screen 55 opens.
                                           if (Item.m_nItemNum[nMenu3] > 1)
                                           {
                                               nMenu4 = 0;
                                               nMenu5 = key13 == 0 ? 0 : (key13 - 1);
                                               nMenu6 = 0;
                                               Menu_backupCursor();
                                               Menu_setCursor(59 + nMenu5);
                                               Status.m_pHotKey[15].m_nType = 6;
                                               Status.m_pHotKey[15].m_nIndex = key13;
                                               Status.m_pHotKey[15].m_nNum = nMenu3;
                                               Item.m_pImgIcon[40] = Item.m_pImgIcon[nMenu3];
                                               isDrawEasyButton = true;
                                               TSystem.setCurScreen(55);
                                           }
                                       }
                                   }
                                   break;
                               }
                               else if (key13 == 2)
                               {
                                   bOnTouch = false;
                                   btIdx = 0;
                                   if (TSystem.IsTouchKeyRelease(47))
                                   {
                                       btIdx = 0;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(48))
                                   {
                                       btIdx = 1;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(49))
                                   {
                                       btIdx = 2;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(50))
                                   {
                                       btIdx = 3;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(51))
                                   {
                                       btIdx = 4;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(52))
                                   {
                                       btIdx = 5;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(53))
                                   {
                                       btIdx = 6;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(54))
                                   {
                                       btIdx = 7;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(55))
                                   {
                                       btIdx = 8;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(56))
                                   {
                                       btIdx = 9;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(57))
                                   {
                                       btIdx = 10;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(58))
                                   {
                                       btIdx = 11;
                                       bOnTouch = true;
                                   }

                                   // Row 2 accepts only skills 0 to 7. Touches on the last four
                                   // buttons are dropped.
                                   if (((btIdx >= 8) && bOnTouch == true))
                                   {
                                       btIdx = 0;
                                       bOnTouch = false;
                                   }

                                   if (bOnTouch)
                                   {
                                       nMenu3 = btIdx;
                                       // A touch past the end of the row returns at once, skipping
                                       // the cursor animation and sound for that frame.
                                       if (nMenu3 < (Status.m_pSkill[key13].length))
                                       {
                                           if (Status.m_pSkill[key13][nMenu3].m_nNum > 0)
                                           {
                                               nMenu2 = 5;
                                               nMenu7 = 0;
                                               Menu_backupCursor();


                                               TSystem.setCurScreen(12);
                                           }
                                           if (key13 != 0)
                                           {
                                               if (Item.m_nItemNum[nMenu3] > 1)
                                               {
                                                   nMenu4 = 0;
                                                   nMenu5 = key13 == 0 ? 0 : (key13 - 1);
                                                   nMenu6 = 0;
                                                   Menu_backupCursor();
                                                   Menu_setCursor(59 + nMenu5);
                                                   Status.m_pHotKey[15].m_nType = 6;
                                                   Status.m_pHotKey[15].m_nIndex = key13;
                                                   Status.m_pHotKey[15].m_nNum = nMenu3;
                                                   Item.m_pImgIcon[40] = Item.m_pImgIcon[nMenu3];
                                                   isDrawEasyButton = true;
                                                   TSystem.setCurScreen(55);
                                               }
                                           }
                                       }
                                       else
                                       {
                                           return;
                                       }
                                   }
                                   break;
                               }
                               else
                               {
                                   bOnTouch = false;
                                   btIdx = 0;
                                   if (TSystem.IsTouchKeyRelease(47))
                                   {
                                       btIdx = 0;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(48))
                                   {
                                       btIdx = 1;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(49))
                                   {
                                       btIdx = 2;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(50))
                                   {
                                       btIdx = 3;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(51))
                                   {
                                       btIdx = 4;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(52))
                                   {
                                       btIdx = 5;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(53))
                                   {
                                       btIdx = 6;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(54))
                                   {
                                       btIdx = 7;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(55))
                                   {
                                       btIdx = 8;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(56))
                                   {
                                       btIdx = 9;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(57))
                                   {
                                       btIdx = 10;
                                       bOnTouch = true;
                                   }
                                   else if (TSystem.IsTouchKeyRelease(58))
                                   {
                                       btIdx = 11;
                                       bOnTouch = true;
                                   }

                                   // Only row 3 is capped at eight skills. Any other row reaching
                                   // this branch uses all twelve buttons.
                                   if ((key13 == 3) && (btIdx >= 8) && bOnTouch == true)
                                   {
                                       btIdx = 0;
                                       bOnTouch = false;
                                   }

                                   if (bOnTouch)
                                   {
                                       nMenu3 = btIdx;
                                       if (nMenu3 < (Status.m_pSkill[key13].length))
                                       {
                                           if (Status.m_pSkill[key13][nMenu3].m_nNum > 0)
                                           {
                                               nMenu2 = 5;
                                               nMenu7 = 0;
                                               Menu_backupCursor();

                                               TSystem.setCurScreen(12);
                                           }
                                           if (key13 != 0)
                                           {
                                               if (Item.m_nItemNum[nMenu3] > 1)
                                               {
                                                   nMenu4 = 0;
                                                   nMenu5 = key13 == 0 ? 0 : (key13 - 1);
                                                   nMenu6 = 0;
                                                   Menu_backupCursor();
                                                   Menu_setCursor(59 + nMenu5);
                                                   Status.m_pHotKey[15].m_nType = 6;
                                                   Status.m_pHotKey[15].m_nIndex = key13;
                                                   Status.m_pHotKey[15].m_nNum = nMenu3;
                                                   Item.m_pImgIcon[40] = Item.m_pImgIcon[nMenu3];
                                                   isDrawEasyButton = true;
                                                   TSystem.setCurScreen(55);
                                               }
                                           }
                                       }
                                       else
                                       {
                                           return;
                                       }
                                   }
                                   break;
                               }
                           }
                       case 5:
                           {
                               if (TSystem.IsTouchKeyRelease(69))
                               {
                                   nMenu3 = 0;
                                   key13 = 0;
                                   Popup_IconChange(key13, nMenu3);

                                   // Exactly one of the four pet flags is set, matching key13 for
                                   // this tab.
                                   isPetAttack = true;
                                   isPetDefend = false;
                                   isPetXP = false;
                                   isPetHP = false;
                               }
                               else if (TSystem.IsTouchKeyRelease(70))
                               {
                                   nMenu3 = 0;
                                   key13 = 1;
                                   Popup_IconChange(key13, nMenu3);

                                   isPetAttack = false;
                                   isPetDefend = true;
                                   isPetXP = false;
                                   isPetHP = false;
                               }
                               else if (TSystem.IsTouchKeyRelease(71))
                               {
                                   nMenu3 = 0;
                                   key13 = 2;
                                   Popup_IconChange(key13, nMenu3);

                                   isPetAttack = false;
                                   isPetDefend = false;
                                   isPetXP = true;
                                   isPetHP = false;
                               }
                               else if (TSystem.IsTouchKeyRelease(72))
                               {
                                   nMenu3 = 0;
                                   key13 = 3;
                                   Popup_IconChange(key13, nMenu3);

                                   isPetAttack = false;
                                   isPetDefend = false;
                                   isPetXP = false;
                                   isPetHP = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(147))
                               {
                                   if ((isPetAttack || isPetDefend || isPetXP || isPetHP)
                                           &&
                                           nMenu1 == 5)
                                   {
                                       // Button 147 spends one pet skill point on the skill of the
                                       // current tab, up to a level of 99.
                                       if ((cGame.m_pPet.nSkillPoint > 0) && (cGame.m_pPet.nSkill[key13] < 99))
                                       {
                                           cGame.m_pPet.nSkillPoint--;
                                           cGame.m_pPet.nSkill[key13]++;
                                       }
                                   }
                               }

                               break;
                           }
                       case 6:
                           {
                               boolean isSelectOption = false;
                               if (TSystem.IsTouchKeyRelease(73))
                               {
                                   Intent intent = new Intent(MainActivity.instance, PublicSoftWareListActivity.class);
                                   intent.addFlags(800000256);
                                   MainActivity.instance.startActivity(intent);
                               }
                               else if (TSystem.IsTouchKeyRelease(74))
                               {
                                   nMenu3 = 1;
                                   isSelectOption = true;
                                   TSystem.setCurScreen(21);
                               }
                               else if (TSystem.IsTouchKeyRelease(75))
                               {
                                   nMenu3 = 2;
                                   isSelectOption = true;
                                   TSystem.setCurScreen(22);
                               }
                               else if (TSystem.IsTouchKeyRelease(76))
                               {
                                   nMenu3 = 3;
                                   isSelectOption = true;
                                   TSystem.setCurScreen(23);
                               }
                               else if (TSystem.IsTouchKeyRelease(77))
                               {
                                   // Option 4 changes no screen here.
                                   nMenu3 = 4;
                                   isSelectOption = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(78))
                               {
                                   nMenu3 = 5;
                                   isSelectOption = true;
                                   TSystem.setCurScreen(24);
                               }


                               if (isSelectOption)
                               {
                                   if (nMenu3 == 0)
                                   {
                                       cGame.bPopup = false;
                                       cGame.switchState(6);
                                       if (cGame.m_nOption[0] == 0)
                                           SoundPlayer.Sound_setNextSound(26);
                                   }
                                   else if (nMenu3 > 0)
                                   {
                                       // Options 1 to 5 map to sub-menus 2, 3, 5, 6 and 4. Option
                                       // 3, for example, opens sub-menu 5.
                                       int[] nTmpCursDat = new int[5];

                                       nTmpCursDat[0] = 2;
                                       nTmpCursDat[1] = 3;
                                       nTmpCursDat[2] = 5;
                                       nTmpCursDat[3] = 6;
                                       nTmpCursDat[4] = 4;

                                       // On map 1 and maps 102 to 111, the option leading to
                                       // sub-menu 6 is refused with a popup message instead.
                                       if ((cGame.nMapCurr == 1) || ((cGame.nMapCurr >= 102) && (cGame.nMapCurr <= 111)))
                                       {
                                           if (nTmpCursDat[nMenu3 - 1] == 6)
                                           {
                                               cGame.Layer_setPopupMessage((cGame.nMapCurr == 1) ? 187 : 230, false);
                                               return;
                                           }
                                       }
                                       else if (nTmpCursDat[nMenu3 - 1] == 6)
                                       {
                                           TSystem.setCurScreen(26);
                                       }

                                       nMenu2 = 6;
                                       nMenu4 = nTmpCursDat[nMenu3 - 1];
                                       Menu_backupCursor();

                                       // The cursor for sub-menu 2 is 49, for 3 it is 50, and for
                                       // any other it is 51. Only sub-menu 2 resets nMenu6, and
                                       // only 4 presets nMenu5 to 1.
                                       nCursor2[2] = 2;

                                       if (nMenu4 == 2)
                                       {
                                           Menu_setCursor(49);
                                           nMenu6 = 0;
                                       }
                                       else if (nMenu4 == 3)
                                       {
                                           Menu_setCursor(50);
                                       }
                                       else
                                       {
                                           Menu_setCursor(51);
                                       }

                                       if (nMenu4 == 4)
                                       {
                                           nMenu5 = 1;
                                       }

                                       if (cGame.m_nOption[0] == 0)
                                           SoundPlayer.Sound_setNextSound(26);

                                   }
                               }
                               break;
                           }
                       // The shop runs its own update while nMenu1 is 15. It is entered from case
                       // 16 below.
                       case 15:   // game shop
                           {
                               StoreManager.update();
                               break;
                           }
                       case 16:
                           {
                               if (TSystem.IsTouchKeyRelease(103))
                               {
                                   if (cGame.isBuyTicket)
                                   {
                                       // The pay result selects the message shown on result screen
                                       // 66. Only a return of 0 grants the ticket. nMenu1 19 then
                                       // accepts only the close button.
                                       int nRet = ServerManager.sendMessage_Pay(4, 33, 1);
                                       if (nRet == 0)
                                       {
                                           StoreManager.buyLataleTicket();
                                           cGame.m_pMenu.chargeInfo = MainActivity.s_Resources.getString(R.string.QQ_SMS_SUCCESS_MSG);
                                       }
                                       else if ((nRet == -106112) || (nRet == -106113) || (nRet == -106114))
                                       {
                                           cGame.m_pMenu.chargeInfo = cGame.s_Text[25];
                                       }
                                       else if (nRet == 100)
                                       {
                                           cGame.m_pMenu.chargeInfo = cGame.s_Text[27];
                                       }
                                       else if (nRet == -1)
                                       {
                                           cGame.m_pMenu.chargeInfo = cGame.s_Text[21];
                                       }
                                       else
                                       {
                                           cGame.m_pMenu.chargeInfo = cGame.s_Text[26];
                                       }

                                       cGame.m_pMenu.nMenu1 = 19;
                                       TSystem.setCurScreen(66);

                                       break;
                                   }

                                   // Without a ticket purchase, the popup is rebuilt and the shop
                                   // opens on its charge page, sub-state 4. If the current page is
                                   // 0 it advances one first.
                                   cGame.bPopup = true;
                                   cGame.m_pMenu.bRefresh = true;
                                   cGame.m_pMenu.Menu_InitParam();
                                   cGame.m_pMenu.Menu_setCursor(0);
                                   TSystem.clearAllKey();
                                   cGame.m_pMenu.Popup_Proc();

                                   // The shop state is entered only when no script is running.
                                   if (cGame.pScriptData == null)
                                   {
                                       cGame.switchState(8);
                                       cGame.m_pMenu.nMenu1 = 15;
                                       cGame.m_pMenu.isFromGameShop = true;
                                       StoreManager.init();
                                       StoreManager.changeSubState(4);
                                       if (StoreManager.curPage[4] == 0)
                                           StoreManager.nextPage();
                                       StoreManager.updateCurItem(4, 1, 1);

                                   }
                                   cGame.nMainTimer2 = 0;
                                   StoreManager.gotoCharge();
                               }
                               else if (TSystem.IsTouchKeyRelease(104))
                               {
                                   // Closing the charge offer also clears isShowCharge, so it is
                                   // not shown again.
                                   cGame.bPopup = false;
                                   nMenu4 = 0;
                                   nMenu6 = 0;
                                   cGame.switchState(9);
                                   cGame.isShowCharge = false;
                               }
                               break;
                           }
                       case 17:
                           {
                               if (TSystem.IsTouchKeyRelease(103))
                               {
                                   // After the SMS request nMenu1 becomes 18 and chargeInfo shows
                                   // the sent message.
                                   MainActivity.SMSCharge();
                                   cGame.m_pMenu.nMenu1 = 18;
                                   cGame.m_pMenu.chargeInfo = MainActivity.s_Resources.getString(R.string.QQ_SMS_SEND_MSG);
                               }
                               else if (TSystem.IsTouchKeyRelease(104))
                               {
                                   cGame.bPopup = false;
                                   nMenu4 = 0;
                                   nMenu6 = 0;
                                   cGame.switchState(9);
                                   cGame.isShowCharge = false;
                               }
                               break;
                           }
                       case 19:
                           {
                               if (TSystem.IsTouchKeyRelease(104))
                               {
                                   cGame.bPopup = false;
                                   nMenu4 = 0;
                                   nMenu6 = 0;
                                   cGame.switchState(9);
                                   cGame.isShowCharge = false;
                               }
                               break;
                           }
                   }
               }
           }
           else if (nMenu2 == 1)
           {
               if ((nMenu1 != 14) && TSystem.IsTouchKeyRelease(7))
               {
                   if (nMenu1 != 14)
                   {
                       // Leaving the skill tab with skill points changed since the backup goes
                       // through effect screen 209 and state 9 instead of stepping back.
                       if ((nMenu1 == 4) && (Status.m_nSkillPoint != Status.m_nSkillPointBackup))
                       {
                           cGame.Layer_setEffectScreen(209, 0);
                           cGame.switchState(9);
                       }
                       else
                       {
                           nMenu2--;
                           nMenu3 = 0;
                           Menu_setCursor(0);
                           this.Popup_IconChange(key13, nMenu3);
                           // Leaving the inventory also drops any open strengthen or enchant
                           // selection.
                           if (nMenu1 == 2)
                           {
                               if ((nMenu4 == 0) && (nMenu6 == 0))
                               {
                               }
                               else
                               {
                                   nMenu6 = 0;
                                   nMenu4 = 0;
                               }
                           }
                           else if (nMenu1 == 6)
                           {
                               nMenu6 = 0;
                               nMenu4 = 0;
                           }
                       }
                   }
               }
               else
               {
                   switch (nMenu1)
                   {
                       case 14:  // Equip screen
                           {
                               bOnTouch = false;
                               int objChangeIdx = 0;
                               if (TSystem.IsTouchKeyRelease(20))
                               {
                                   objChangeIdx = 0;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(21))
                               {
                                   objChangeIdx = 1;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(22))
                               {
                                   objChangeIdx = 2;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(23))
                               {
                                   objChangeIdx = 3;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(24))
                               {
                                   objChangeIdx = 4;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(25))
                               {
                                   objChangeIdx = 5;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(26))
                               {
                                   objChangeIdx = 6;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(27))
                               {
                                   objChangeIdx = 7;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(28))
                               {
                                   objChangeIdx = 8;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(29))
                               {
                                   objChangeIdx = 9;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(30))
                               {
                                   objChangeIdx = 10;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(31))
                               {
                                   objChangeIdx = 11;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(32))
                               {
                                   objChangeIdx = 12;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(33))
                               {
                                   objChangeIdx = 13;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(34))
                               {
                                   objChangeIdx = 14;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(35))
                               {
                                   objChangeIdx = 15;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(36))
                               {
                                   objChangeIdx = 16;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(37))
                               {
                                   objChangeIdx = 17;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(38))
                               {
                                   objChangeIdx = 18;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(39))
                               {
                                   objChangeIdx = 19;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(40))
                               {
                                   objChangeIdx = 20;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(41))
                               {
                                   objChangeIdx = 21;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(42))
                               {
                                   objChangeIdx = 22;
                                   bOnTouch = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(43))
                               {
                                   objChangeIdx = 23;
                                   bOnTouch = true;
                               }

                               if (TSystem.IsTouchKeyRelease(141))
                               {
                                   this.scrollCurrent += 1;
                                   if (this.scrollCurrent > 1)
                                       this.scrollCurrent = 1;
                               }
                               else if (TSystem.IsTouchKeyRelease(140))
                               {
                                   this.scrollCurrent -= 1;
                                   if (this.scrollCurrent < 0)
                                       this.scrollCurrent = 0;
                               }

                               int  tmpIdx = 0;
                               // nMenu3 is rebuilt every frame from the page and the touched cell,
                               // or cell 0 when nothing was touched. The item fields below are
                               // read for that entry.
                               tmpIdx = this.scrollCurrent * 24 + objChangeIdx;
                               nMenu3 = tmpIdx;
                               this.Popup_IconChange(key13, nMenu7);

                               nType = Status.m_pItem[key13][nMenu3].m_nType;
                               k = Status.m_pItem[key13][nMenu3].m_nNum;
                               l = Status.m_pItem[key13][nMenu3].m_nIndex;

                               if (bOnTouch)
                               {
                                   btIdx = nMenu3 % 24;
                                   if (btIdx < Item.m_nIcon)
                                   {
                                       nMenu2 = 5;
                                       nMenu6 = nMenu7;
                                       Menu_backupCursor();
                                       resetScroll();

                                       TSystem.setCurScreen(18);
                                   }
                               }

                               // Cancel returns to the equipment overview with the slot from
                               // nMenu7 reselected.
                               if (TSystem.IsTouchKeyRelease(7)) //cancel
                               {
                                   nMenu2 = 0;
                                   nMenu1 = 1;
                                   nMenu3 = nMenu7;
                                   nMenu7 = 0;
                                   Menu_setCursor(pPopup.pMainMenu[nMenu1][6]);
                                   bRefresh = true;
                                   Popup_IconChange(key13, nMenu3);
                                   TSystem.setCurScreen(7);
                               }

                               break;
                           }
                   }
               }

           }
           else if (TSystem.IsTouchKeyRelease(7) && (nMenu2 < 211))   // cancel
           {
               // This cancel handles sub-states 2 to 210, since 0 and 1 were handled above. It is
               // checked before the per-state branches below, so key 7 wins over them for that
               // frame.
               isDrawEasyButton = true;
               if (nMenu1 == 14) // Equip
               {
                   nMenu2 = 1;
                   nMenu7 = nMenu6;
                   nMenu6 = 0;
                   this.scrollCurrent = this.getPreviousScroll();
                   this.Popup_IconChange(key13, nMenu7);
                   TSystem.setCurScreen(17);
                   return;
               }
               else if (nMenu2 == 6)
               {
                   // Sub-menus 11 to 22 restore nMenu6 from nMenu7. Leaving sub-menu 3 saves the
                   // 64 option values.
                   if ((nMenu4 >= 11) && (nMenu4 <= 22))
                   {
                       nMenu6 = nMenu7;
                   }
                   else if (nMenu4 == 3)
                   {
                       nMenu4 = 0;
                       Util.Util_FileSave(0, cGame.m_nOption, 64);
                   }
               }
               if (nMenu2 == 5)
               {
                   nMenu2 = 0;
                   nMenu7 = 0;
                   nMenu5 = 0;

                   switch (nMenu1)
                   {
                       case 1:
                           {
                               TSystem.setCurScreen(7);
                               this.scrollCurrent = this.getPreviousScroll();
                               this.Popup_IconChange(key13, nMenu7);
                               break;
                           }
                       case 2:
                           {

                               // Leaving an item detail during strengthen or enchant returns to
                               // screen 53. Otherwise it returns to inventory screen 9.
                               if ((nMenu4 > 0) || (nMenu6 > 1))
                               {
                                   TSystem.setCurScreen(53);
                                   this.scrollCurrent = this.getPreviousScroll();
                                   this.Popup_IconChange(key13, scrollCurrent * 24);

                               }
                               else
                               {
                                   TSystem.setCurScreen(9);
                                   this.scrollCurrent = this.getPreviousScroll();
                                   this.Popup_IconChange(key13, scrollCurrent * 24);
                               }

                               break;
                           }
                       case 3:
                           {
                               TSystem.setCurScreen(13);
                               this.scrollCurrent = this.getPreviousScroll();
                               break;
                           }
                       case 4:
                           {
                               // The skill tab resets its scroll position instead of restoring the
                               // previous one.
                               TSystem.setCurScreen(11);
                               this.resetScroll();
                               break;
                           }
                   }
               }
               else if ((nMenu4 >= 11) && (nMenu4 != 26))
               {
                   if ((nMenu4 == 23) || (nMenu4 == 29))
                   {
                       nMenu6 = 1;
                   }

                   nMenu4 = 2;
                   nScroll = 0;
                   Menu_setCursor(49);
                   TSystem.setCurScreen(21);
               }
               else
               {
                   // A pending strengthen or enchant selection is cleared, including all four
                   // m_pEnchant slots, before returning to screen 16.
                   if ((nMenu2 != 5) && (nMenu2 != 6) && ((nMenu6 > 0) || (nMenu4 > 0)))
                   {
                       nMenu6 = 0;
                       nMenu4 = 0;
                       nMenu3 = 0;
                       for (k = 0; k < 4; k++)
                       {
                           Status.m_pEnchant[k].init();
                       }
                       this.Popup_IconChange(key13, nMenu3);

                   }
                   nMenu2 = 0;
                   nMenu6 = 0;
                   nMenu5 = 0;
                   nMenu4 = 0;
                   Menu_restoreCursor();
                   TSystem.setCurScreen(16);
               }
           }
           else if (nMenu2 == 2)
           {
               if (nMenu4 == 4)
               {
                   if (++nCursor[5] > 50)
                   {
                       // k is a separate roll, used only on failure. Above 30 it takes the harsher
                       // outcome: Item_sortItem on the target's bag-0 slot, icon 43 dropped, and
                       // message 126 instead of 125.
                       k = Util.getRandom(100);
                       nCursor[2] = 0;
                       nCursor[3] = -1;
                       if (Status.m_pItemEquip[nMenu3].m_nEndure < 400)
                       {
                           l = 20;
                       }
                       else
                       {
                           // The success chance is scaled from endurance on a 0..2000 scale. 1000
                           // gives 50 and 2000 gives 100, while anything below 400 is fixed at 20.
                           // So low endurance never drops the chance under 20.
                           l = (100 * Status.m_pItemEquip[nMenu3].m_nEndure) / 2000;
                       }
                       // On frames where the low two bits of nMainTimer are 3, the roll is taken
                       // from getRandom(50) instead of getRandom(100). A smaller roll passes m < l
                       // more easily, so those frames raise the odds.
                       if ((cGame.nMainTimer & 0x3) == 3)
                       {
                           m = Util.getRandom(50);
                       }
                       else
                       {
                           m = Util.getRandom(100);
                       }
                       if ((m < l) || (cGame.nMapCurr == 1))
                       {
                           if (Item.Item_strengthenUpgrade(Status.m_pEnchant[0], Status.m_pEnchant[1], null))
                           {
                               nMenu4 = 5;

                               l = Status.m_pItem[0][Status.m_pEnchant[1].m_nPrt].m_nIndex;

                               if (Status.m_pEnchant[1].m_nType == 0)
                               {
                                   // For type 0 equipment, icon indexes of 60 and up are packed
                                   // ten to one. For example 85 maps to (25/10)+60 = 62, while
                                   // indexes below 60 are used directly.
                                   if (l >= 60)
                                   {
                                       l = ((l - 60) / 10) + 60;
                                   }
                               }

                               Item.m_pImgIcon[43] = Item.Item_LoadIconImage(Status.m_pEnchant[1].m_nType, l);
                               // The new icon is also written into the visible page slot, m_nPrt %
                               // 24. This way the list shows the upgraded item without reloading
                               // the page.
                               Item.m_pImgIcon[Status.m_pEnchant[0].m_nPrt % 24] = Item.m_pImgIcon[43];
                           }
                           else
                           {
                               nMenu4 = 6;
                           }
                       }
                       else
                       {
                           nMenu4 = 6;

                           if (k > 30)
                           {
                               Item.Item_sortItem(0, Status.m_pEnchant[1].m_nPrt);
                           }

                       }
                       // Every strengthen attempt costs 10% of the equipment's endurance, rounded
                       // down by integer division: 1000 becomes 900, and 9 stays 9 because
                       // 9*10/100 is 0. The clamp below only guards the floor at zero.
                       Status.m_pItemEquip[nMenu3].m_nEndure -= ((Status.m_pItemEquip[nMenu3].m_nEndure * 10) / 100);
                       if (Status.m_pItemEquip[nMenu3].m_nEndure < 0)
                       {
                           Status.m_pItemEquip[nMenu3].m_nEndure = 0;
                       }
                       nMenu3 = Status.m_pEnchant[0].m_nPrt;
                       if (Status.m_pItem[2][nMenu3].m_nNum == 1)
                       {
                           if (nMenu3 < Status.m_pEnchant[2].m_nPrt)
                           {
                               Status.m_pEnchant[2].m_nPrt--;
                           }
                           Item.Item_sortItem(2, nMenu3);
                       }
                       else
                       {
                           Status.m_pItem[2][nMenu3].m_nNum--;
                       }

                       Status.m_pEnchant[0].init();

                       // This second material is consumed after the first. It relies on
                       // m_pEnchant[2].m_nPrt having been corrected above. The whole stack is
                       // removed when the count used equals the count held; otherwise only that
                       // many are subtracted.
                       nMenu3 = Status.m_pEnchant[2].m_nPrt;
                       if (Status.m_pItem[2][nMenu3].m_nNum == Status.m_pEnchant[2].m_nNum)
                       {
                           Item.Item_sortItem(2, nMenu3);
                       }
                       else
                       {
                           Status.m_pItem[2][nMenu3].m_nNum = Status.m_pItem[2][nMenu3].m_nNum - Status.m_pEnchant[2].m_nNum;
                       }

                       Status.m_pEnchant[2].init();

                       // Icon slots 40 to 42 hold the images staged for this screen. They are
                       // released after every attempt, whatever the result.
                       if (Item.m_pImgIcon[40] != null)
                       {
                           Item.m_pImgIcon[40] = null;
                       }

                       if (Item.m_pImgIcon[41] != null)
                       {
                           Item.m_pImgIcon[41] = null;
                       }

                       if (Item.m_pImgIcon[42] != null)
                       {
                           Item.m_pImgIcon[42] = null;
                       }

                       // nMenu4 5 is success and 6 is failure. Only failure picks one of the two
                       // popup messages.
                       if (nMenu4 != 5)
                       {
                           if (k > 30)
                           {
                               if (Item.m_pImgIcon[43] != null)
                               {
                                   Item.m_pImgIcon[43] = null;
                               }

                               cGame.Layer_setPopupMessage(126, false);
                           }
                           else
                           {
                               cGame.Layer_setPopupMessage(125, false);
                           }
                       }

                       // The game is saved after every resolved attempt outside map 1, so a result
                       // cannot be undone by leaving the menu.
                       if (cGame.nMapCurr != 1)
                       {
                           Util.Util_SaveData();
                       }
                   }

               }
               else if (nMenu4 != 4)
               {
                   if (TSystem.IsTouchKeyRelease(145))
                   {
                       if (nMenu4 == 3)
                       {
                           nMenu4 = 4;
                           nCursor[2] = 41;
                           nCursor[3] = -1;
                           nCursor[5] = 0;
                           if (cGame.m_nOption[1] != 0)
                           {
                               SoundPlayer.Sound_setNextSound(24);
                               SoundPlayer.Sound_setNextSoundLoop(true);
                           }
                           // Keys are cleared so the confirming touch is not read again by this
                           // frame's later checks or by the next state.
                           TSystem.clearAllKey();

                           TSystem.setCurScreen(48);
                       }
                   }
                   else if (TSystem.IsTouchKeyRelease(144))
                   {
                       key13 = 0;
                       nMenu2 = 0;
                       nMenu6 = nMenu3;
                       nMenu5 = 0;
                       nMenu3 = 0;
                       Menu_restoreCursor();
                       this.Popup_IconChange(key13, nMenu3);
                       // nMenu4 5 and above are result states. Leaving one clears the strengthen
                       // selection and drops the result icons 41 and 43. Leaving an unfinished
                       // selection keeps them, and keeps the chosen slot in nMenu6.
                       if (nMenu4 >= 5)
                       {
                           nMenu6 = 0;
                           nMenu4 = 0;

                           if (Item.m_pImgIcon[41] != null)
                           {
                               Item.m_pImgIcon[41] = null;
                           }

                           if (Item.m_pImgIcon[43] != null)
                           {
                               Item.m_pImgIcon[43] = null;
                           }
                       }

                       TSystem.setCurScreen(53);
                   }
                   else if (TSystem.IsTouchKeyRelease(146))
                   {
                       nMenu2 = 0;
                       nMenu4 = 0;
                       nMenu5 = 0;
                       nMenu6 = 0;
                       nMenu3 = 0;
                       Menu_restoreCursor();
                       TSystem.setCurScreen(9);
                       this.scrollCurrent = this.getPreviousScroll();
                       this.Popup_IconChange(key13, scrollCurrent * 24);

                   }
               }
           }
           else if (nMenu2 == 3)
           {
               // This is the enchant counterpart of the strengthen flow above. It uses the same
               // 50-frame wait, the same endurance-based chance, the same 10% endurance loss and
               // the same map 1 exception. The differences are that it consumes only one material
               // and does not check the result of Item_enchantUpgrade.
               if (nMenu6 == 3)
               {
                   if (++nCursor[5] > 50)
                   {
                       k = Util.getRandom(100);

                       nCursor[2] = 0;
                       nCursor[3] = -1;

                       if (Status.m_pItemEquip[nMenu3].m_nEndure < 400)
                       {
                           l = 20;
                       }
                       else
                       {
                           l = (100 * Status.m_pItemEquip[nMenu3].m_nEndure) / 2000;
                       }

                       if ((cGame.nMainTimer & 0x3) == 3)
                       {
                           m = Util.getRandom(50);
                       }
                       else
                       {
                           m = Util.getRandom(100);
                       }
                       if ((m < l) || (cGame.nMapCurr == 1))
                       {
                           nMenu6 = 4;
                           Item.Item_enchantUpgrade(Status.m_pEnchant[0], Status.m_pEnchant[1], null);

                       }
                       else
                       {
                           nMenu6 = 5;
                           if (k > 30)
                           {
                               Item.Item_sortItem(0, Status.m_pEnchant[1].m_nPrt);
                           }
                       }
                       Status.m_pItemEquip[nMenu3].m_nEndure -= ((Status.m_pItemEquip[nMenu3].m_nEndure * 10) / 100);
                       if (Status.m_pItemEquip[nMenu3].m_nEndure < 0)
                       {
                           Status.m_pItemEquip[nMenu3].m_nEndure = 0;
                       }
                       nMenu3 = Status.m_pEnchant[0].m_nPrt;
                       // A stack of one is removed from bag 2 outright. Larger stacks only lose
                       // one.
                       if (Status.m_pItem[2][nMenu3].m_nNum == 1)
                       {
                           Item.Item_sortItem(2, nMenu3);

                       }
                       else
                       {
                           Status.m_pItem[2][nMenu3].m_nNum--;
                       }
                       if (Item.m_pImgIcon[40] != null)
                       {
                           Item.m_pImgIcon[40] = null;
                       }
                       if (Item.m_pImgIcon[41] != null)
                       {
                           Item.m_pImgIcon[41] = null;
                       }

                       // nMenu6 4 is success and 5 is failure. On a failure with k above 30 the
                       // target icon 42 is dropped and message 124 replaces 123.
                       if (nMenu6 != 4)
                       {
                           if (k > 30)
                           {

                               if (Item.m_pImgIcon[42] != null)
                               {
                                   Item.m_pImgIcon[42] = null;
                               }
                               cGame.Layer_setPopupMessage(124, false);
                           }
                           else
                           {
                               cGame.Layer_setPopupMessage(123, false);
                           }
                       }

                       if (cGame.nMapCurr != 1)
                       {
                           Util.Util_SaveData();
                       }

                   }

               }
               else if (nMenu6 != 3)
               {
                   // In the enchant sub-state, button 142 confirms, 141 goes back and 143 leaves.
                   // Button 141 here is not the scroll-down it is in the list views.
                   if (TSystem.IsTouchKeyRelease(142))
                   {
                       if (nMenu6 == 2)
                       {
                           nMenu6 = 3;
                           nCursor[2] = 41;
                           nCursor[3] = -1;
                           nCursor[5] = 0;
                           if (cGame.m_nOption[1] != 0)
                           {
                               SoundPlayer.Sound_setNextSound(24);
                               SoundPlayer.Sound_setNextSoundLoop(true);
                           }
                           TSystem.clearAllKey();

                           TSystem.setCurScreen(45);
                       }
                   }
                   else if (TSystem.IsTouchKeyRelease(141))
                   {
                       // k keeps the previous nMenu6 because nMenu6 is overwritten with 2 just
                       // below. Only result states (4 and 5) clear the selection and drop icons 41
                       // and 42.
                       k = nMenu6;
                       key13 = 0;
                       nMenu2 = 0;
                       nMenu5 = 0;
                       nMenu3 = 0;
                       nMenu6 = 2;

                       Menu_restoreCursor();
                       this.Popup_IconChange(key13, nMenu3);

                       if (k >= 4)
                       {
                           nMenu6 = 0;
                           nMenu4 = 0;

                           if (Item.m_pImgIcon[41] != null)
                           {
                               Item.m_pImgIcon[41] = null;
                           }

                           if (Item.m_pImgIcon[42] != null)
                           {
                               Item.m_pImgIcon[42] = null;
                           }
                       }

                       TSystem.setCurScreen(53);
                   }
                   else if (TSystem.IsTouchKeyRelease(143))
                   {

                       nMenu2 = 0;
                       nMenu4 = 0;
                       nMenu5 = 0;
                       nMenu6 = 0;
                       nMenu3 = 0;
                       Menu_restoreCursor();
                       TSystem.setCurScreen(9);
                       this.scrollCurrent = this.getPreviousScroll();
                       this.Popup_IconChange(key13, scrollCurrent * 24);

                   }
               }
           }
           else
           {
               // nMenu2 4 handles nothing here.
               if (nMenu2 == 4);

               else if (nMenu2 == 5)
               {
                   switch (nMenu1)
                   {
                       case 1:
                           {
                               if (TSystem.IsTouchKeyRelease(15))
                               {
                                   nMenu1 = 14;
                                   nMenu7 = nMenu3;
                                   nMenu3 = 0;

                                   nScroll = 0;
                                   nMenu2 = 1;
                                   nMenu6 = 0;

                                   Menu_setCursor(m_pPopup.pMainMenu[7][6]);
                                   bRefresh = true;
                                   this.Popup_IconChange(key13, nMenu7);

                                   this.resetScroll();
                                   TSystem.setCurScreen(17);
                               }
                               break;
                           }
                       case 2:
                           {

                               // In detail views the page is clamped to 0..nScroll rather than
                               // 0..1.
                               if (TSystem.IsTouchKeyRelease(141))
                               {
                                   this.scrollCurrent += 1;
                                   if (this.scrollCurrent > nScroll)
                                       this.scrollCurrent = nScroll;
                               }
                               else if (TSystem.IsTouchKeyRelease(140))
                               {
                                   this.scrollCurrent -= 1;
                                   if (this.scrollCurrent < 0)
                                       this.scrollCurrent = 0;
                               }

                               nMenu7 = this.scrollCurrent;
                               nType = Status.m_pItem[key13][nMenu3].m_nType;
                               k = Status.m_pItem[key13][nMenu3].m_nNum;
                               l = Status.m_pItem[key13][nMenu3].m_nIndex;

                               if (TSystem.IsTouchKeyRelease(45))
                               {
                                   // While isTicket is set, button 45 does nothing in this view.
                                   if (!isTicket)
                                   {
                                       if (nMenu4 == 200)
                                       {
                                           // The repair is refused with sound 21 when the selected
                                           // bag-0 entry has no count. The early return also skips
                                           // the cursor animation and the sound flush at the end
                                           // of this method.
                                           if (Status.m_pItem[0][nMenu3].m_nNum <= 0)
                                           {
                                               SoundPlayer.Sound_setNextSound(21);
                                               return;
                                           }

                                           if (Status.m_pItemEquip[nMenu3].m_nEndure < 2000)
                                           {
                                               // A repair adds half the current endurance, capped
                                               // at 2000. For example 1500 grows to 2250 and is cut
                                               // to 2000, and 0 stays 0. Items already at 2000 or
                                               // more are left unchanged.
                                               Status.m_pItemEquip[nMenu3].m_nEndure += (Status.m_pItemEquip[nMenu3].m_nEndure >> 1);
                                               if (Status.m_pItemEquip[nMenu3].m_nEndure > 2000)
                                               {
                                                   Status.m_pItemEquip[nMenu3].m_nEndure = 2000;
                                               }
                                           }

                                           // The repair consumes one of the bag-1 item named by
                                           // hotkey 15's num. When the count reaches zero the slot
                                           // is shifted out.
                                           k = --Status.m_pItem[1][Status.m_pHotKey[15].m_nNum].m_nNum;
                                           if (k == 0)
                                           {
                                               Item.Item_shiftItem(1, Status.m_pHotKey[15].m_nNum);
                                           }

                                           nMenu4 = 0;
                                           cGame.Layer_setPopupMessage(122, false);

                                       }
                                       else if (nMenu4 > 0)
                                       {
                                           if (this.Popup_ProcStrengthen())
                                           {
                                               return;
                                           }
                                       }
                                       else if (nMenu6 > 0)
                                       {
                                           if (Popup_ProcEnchant())
                                           {
                                               return;
                                           }
                                       }
                                       else   //use
                                       {
                                           if (Popup_NewProcWearUse(nType, l, k))
                                           {
                                               return;
                                           }
                                       }
                                   }
                               }
                               else if (TSystem.IsTouchKeyRelease(46))
                               {
                                   // Discard is offered only outside strengthen and enchant, with
                                   // a positive count, and not for the type 4 item with index 46.
                                   // All other cases leave through effect screen 210 and state 9.
                                   if (nMenu4 > 0
                                           || nMenu6 > 1
                                           || (Status.m_pItem[key13][nMenu3].m_nType == 4 && Status.m_pItem[key13][nMenu3].m_nIndex == 46)
                                           || k <= 0)
                                   {
                                   }
                                   else
                                   {
                                       cGame.Layer_setEffectScreen(210, 0);
                                       cGame.switchState(9);
                                       isDrawEasyButton = true;
                                   }
                               }

                               // BTN extra
                               boolean isClickEasyKey = false;
                               // Buttons 80 to 84 pick hotkey slots 4 down to 0, in reverse of
                               // button order.
                               if (TSystem.IsTouchKeyRelease(80))
                               {
                                   nMenu6 = 4;
                                   isClickEasyKey = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(81))
                               {
                                   nMenu6 = 3;
                                   isClickEasyKey = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(82))
                               {
                                   nMenu6 = 2;
                                   isClickEasyKey = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(83))
                               {
                                   nMenu6 = 1;
                                   isClickEasyKey = true;
                               }
                               else if (TSystem.IsTouchKeyRelease(84))
                               {
                                   nMenu6 = 0;
                                   isClickEasyKey = true;
                               }

                               if (isClickEasyKey)
                               {
                                   boolean isHotKey = true;
                                   Item TmpHotKey = new Item();
                                   Image tmpImg = null;
                                   boolean isSameOne = false;
                                   int tmpIndex = -1;

                                   if (nMenu1 == 2)
                                   {
                                       isHotKey = true;
                                   }
                                   else if (nMenu1 == 4)
                                   {
                                       // In the skill tab, assignment is refused only when the
                                       // staged entry is of type 6 and belongs to a different bank
                                       // than nMenu5 + 1. Any other staged type is still assigned.
                                       if (Status.m_pHotKey[15].m_nType == 6)
                                       {
                                           if (Status.m_pHotKey[15].m_nIndex == (nMenu5 + 1))
                                           {
                                               isHotKey = true;
                                           }
                                           else
                                           {
                                               isHotKey = false;
                                           }
                                       }
                                   }

                                   if (isHotKey)
                                   {
                                       k = nMenu5 * 5;

                                       for (l = 0; l < 5; l++)
                                       {
                                           // A bank holds five consecutive hotkey entries starting
                                           // at nMenu5*5. An entry counts as the same one only
                                           // when type, index and num all match the staged entry
                                           // in slot 15.
                                           if ((Status.m_pHotKey[k + l].m_nType == Status.m_pHotKey[15].m_nType) &&
                                                   (Status.m_pHotKey[k + l].m_nIndex == Status.m_pHotKey[15].m_nIndex) &&
                                                   (Status.m_pHotKey[k + l].m_nNum == Status.m_pHotKey[15].m_nNum))
                                           {
                                               isSameOne = true;
                                               tmpIndex = k + l;

                                               Util.memcpyCItemToCItem(TmpHotKey, Status.m_pHotKey[k + l]);
                                               tmpImg = Item.m_pImgIcon[(k + 25) + l];
                                               Status.m_pHotKey[k + l].init();

                                               if (Item.m_pImgIcon[(k + 25) + l] != null)
                                               {
                                                   Item.m_pImgIcon[(k + 25) + l] = null;
                                               }
                                               break;
                                           }
                                       }

                                       // k now names the hotkey target: the bank start plus the
                                       // slot picked by buttons 80 to 84. For example, nMenu5 1
                                       // with button 81 gives slot 5+3 = 8, with its icon at 8+25
                                       // = 33.
                                       k += nMenu6;

                                       if (isSameOne)
                                       {
                                           // If the staged entry already sat elsewhere in this
                                           // bank, that slot and the target swap contents and
                                           // icons instead of holding a duplicate. The swap only
                                           // happens when the found entry had an icon.
                                           if ((tmpIndex > -1) && (TmpHotKey != null) && (tmpImg != null))
                                           {
                                               Util.memcpyCItemToCItem(Status.m_pHotKey[tmpIndex], Status.m_pHotKey[k]);
                                               Item.m_pImgIcon[tmpIndex + 25] = Item.m_pImgIcon[k + 25];
                                               Util.memcpyCItemToCItem(Status.m_pHotKey[k], TmpHotKey);
                                               Item.m_pImgIcon[k + 25] = tmpImg;
                                           }
                                       }
                                       else
                                       {
                                           // Otherwise the staged entry in hotkey 15 is copied
                                           // into the target, together with the staged icon in
                                           // slot 40.
                                           Util.memcpyCItemToCItem(Status.m_pHotKey[k], Status.m_pHotKey[15]);
                                           Item.m_pImgIcon[k + 25] = Item.m_pImgIcon[40];
                                       }

                                       nMenu6 = 0;
                                       bRefresh = true;
                                   }
                               }

                               break;
                           }
                       case 3:
                           {
                               if (TSystem.IsTouchKeyRelease(141))
                               {
                                   this.scrollCurrent += 1;
                                   if (this.scrollCurrent > nScroll)
                                       this.scrollCurrent = nScroll;
                               }
                               else if (TSystem.IsTouchKeyRelease(140))
                               {
                                   this.scrollCurrent -= 1;
                                   if (this.scrollCurrent < 0)
                                       this.scrollCurrent = 0;
                               }
                               nMenu7 = this.scrollCurrent;

                               if (TSystem.IsTouchKeyRelease(68))
                               {
                                   if (Status.m_pQuest[key13][nMenu3].m_bQuest)
                                   {
                                       nMenu4 = 13;
                                       nMenu1 = 12;
                                       cGame.Map_initMiniMap();
                                       TSystem.setCurScreen(5);
                                   }
                               }
                               break;
                           }
                       case 4:
                           {
                               if (TSystem.IsTouchKeyRelease(141))
                               {
                                   this.scrollCurrent += 1;
                                   if (this.scrollCurrent > nScroll)
                                       this.scrollCurrent = nScroll;
                               }
                               else if (TSystem.IsTouchKeyRelease(140))
                               {
                                   this.scrollCurrent -= 1;
                                   if (this.scrollCurrent < 0)
                                       this.scrollCurrent = 0;
                               }

                               nMenu7 = this.scrollCurrent;
                               switch (key13)
                               {
                                   case 0:
                                       {
                                           // Skills in row 0 read the plain key release of 79
                                           // rather than the touch release. They level up to 11,
                                           // while the other rows stop at 6.
                                           if (TSystem.IsKeyRelease(79))
                                           {
                                               if (Status.m_nSkillPoint > 0)
                                               {
                                                   if (isSkillActive(key13, nMenu3))
                                                   {
                                                       if (Status.m_pSkill[key13][nMenu3].m_nNum < 11)
                                                       {

                                                           Status.m_pSkill[key13][nMenu3].m_nNum++;
                                                           // Item.m_nItemNum for the skill is raised together
                                                           // with the skill level, so the two stay in step.
                                                           Item.m_nItemNum[nMenu3]++;
                                                           Status.m_nSkillPoint--;
                                                       }
                                                   }
                                               }
                                           }
                                           break;
                                       }
                                   case 1:
                                   case 2:
                                   case 3:
                                       {
                                           if (TSystem.IsTouchKeyRelease(79) && Status.m_nSkillPoint > 0)
                                           {
                                               if (isSkillActive(key13, nMenu3))
                                               {
                                                   if (Status.m_pSkill[key13][nMenu3].m_nNum < 6)
                                                   {
                                                       Status.m_pSkill[key13][nMenu3].m_nNum += 1;
                                                       Item.m_nItemNum[nMenu3]++;
                                                       Status.m_nSkillPoint--;

                                                       // The first time a skill reaches level 2, it is
                                                       // placed in the first hotkey of its bank whose index
                                                       // is 0. If all five are taken, nothing is placed.
                                                       if (Status.m_pSkill[key13][nMenu3].m_nNum == 2)
                                                       {
                                                           // In cases 1 to 3 key13 is never 0, so l is always
                                                           // key13-1. Row 1 uses bank 0, that is hotkeys 0 to
                                                           // 4.
                                                           l = key13 == 0 ? 0 : (key13 - 1);
                                                           l *= 5;
                                                           //Hot-Key Check
                                                           for (int i = 0; i < 5; i++)
                                                           {
                                                               k = l + i;
                                                               if (Status.m_pHotKey[k].m_nIndex == 0)
                                                               {
                                                                   Status.m_pHotKey[k].m_nType = 6;
                                                                   Status.m_pHotKey[k].m_nIndex = key13;
                                                                   Status.m_pHotKey[k].m_nNum = nMenu3;
                                                                   Item.m_pImgIcon[k + 25] = Item.m_pImgIcon[nMenu3];
                                                                   bRefresh = true;
                                                                   break;
                                                               }
                                                           }
                                                       }
                                                   }
                                               }

                                               // Any touch of 79 with points left stages the skill
                                               // in hotkey 15 and opens screen 55, whether or not
                                               // the level was raised.
                                               nMenu4 = 0;
                                               nMenu5 = key13 == 0 ? 0 : (key13 - 1);
                                               nMenu6 = 0;

                                               Menu_backupCursor();
                                               Menu_setCursor(59 + nMenu5);
                                               Status.m_pHotKey[15].m_nType = 6;
                                               Status.m_pHotKey[15].m_nIndex = key13;
                                               Status.m_pHotKey[15].m_nNum = nMenu3;

                                               Item.m_pImgIcon[40] = Item.m_pImgIcon[nMenu3];
                                               isDrawEasyButton = true;
                                               TSystem.setCurScreen(55);
                                           }
                                           break;
                                       }
                               }
                           }


                           //BTN extra
                           boolean isSelectedKey = false;
                           // No break closes the case 4 block above, so this hotkey assignment
                           // runs for nMenu1 4 as well. Case 3 has already left by then. Unlike
                           // case 2's copy, nMenu6 is left at the chosen slot afterwards.
                           if (TSystem.IsTouchKeyRelease(80))
                           {
                               nMenu6 = 4;
                               isSelectedKey = true;
                           }
                           else if (TSystem.IsTouchKeyRelease(81))
                           {
                               nMenu6 = 3;
                               isSelectedKey = true;
                           }
                           else if (TSystem.IsTouchKeyRelease(82))
                           {
                               nMenu6 = 2;
                               isSelectedKey = true;
                           }
                           else if (TSystem.IsTouchKeyRelease(83))
                           {
                               nMenu6 = 1;
                               isSelectedKey = true;
                           }
                           else if (TSystem.IsTouchKeyRelease(84))
                           {
                               nMenu6 = 0;
                               isSelectedKey = true;
                           }

                           if (isSelectedKey)
                           {
                               boolean isHotKey = true;
                               Item TmpHotKey = new Item();
                               Image tmpImg = null;
                               boolean isSameOne = false;
                               int tmpIndex = -1;

                               if (nMenu1 == 2)
                               {
                                   isHotKey = true;
                               }
                               else if (nMenu1 == 4)
                               {
                                   if (Status.m_pHotKey[15].m_nType == 6)
                                   {
                                       if (Status.m_pHotKey[15].m_nIndex == (nMenu5 + 1))
                                       {
                                           isHotKey = true;
                                       }
                                       else
                                       {
                                           isHotKey = false;
                                       }
                                   }
                               }

                               if (isHotKey)
                               {
                                   k = nMenu5 * 5;

                                   for (l = 0; l < 5; l++)
                                   {
                                       if ((Status.m_pHotKey[k + l].m_nType == Status.m_pHotKey[15].m_nType) &&
                                               (Status.m_pHotKey[k + l].m_nIndex == Status.m_pHotKey[15].m_nIndex) &&
                                               (Status.m_pHotKey[k + l].m_nNum == Status.m_pHotKey[15].m_nNum))
                                       {
                                           isSameOne = true;
                                           tmpIndex = k + l;

                                           Util.memcpyCItemToCItem(TmpHotKey, Status.m_pHotKey[k + l]);
                                           tmpImg = Item.m_pImgIcon[(k + 25) + l];
                                           Status.m_pHotKey[k + l].init();

                                           if (Item.m_pImgIcon[(k + 25) + l] != null)
                                           {
                                               Item.m_pImgIcon[(k + 25) + l] = null;
                                           }
                                           break;
                                       }
                                   }

                                   k += nMenu6;

                                   if (isSameOne)
                                   {
                                       if ((tmpIndex > -1) && (TmpHotKey != null) && (tmpImg != null))
                                       {
                                           Util.memcpyCItemToCItem(Status.m_pHotKey[tmpIndex], Status.m_pHotKey[k]);
                                           Item.m_pImgIcon[tmpIndex + 25] = Item.m_pImgIcon[k + 25];
                                           Util.memcpyCItemToCItem(Status.m_pHotKey[k], TmpHotKey);
                                           Item.m_pImgIcon[k + 25] = tmpImg;
                                       }
                                   }
                                   else
                                   {
                                       Util.memcpyCItemToCItem(Status.m_pHotKey[k], Status.m_pHotKey[15]);
                                       Item.m_pImgIcon[k + 25] = Item.m_pImgIcon[40];
                                   }

                                   bRefresh = true;
                               }
                           }
                           break;
                       case 14:  // Equip screen
                           {
                               if (TSystem.IsTouchKeyRelease(141))
                               {
                                   this.scrollCurrent += 1;
                                   if (this.scrollCurrent > nScroll)
                                       this.scrollCurrent = nScroll;
                               }
                               else if (TSystem.IsTouchKeyRelease(140))
                               {
                                   this.scrollCurrent -= 1;
                                   if (this.scrollCurrent < 0)
                                       this.scrollCurrent = 0;
                               }

                               nType = Status.m_pItem[key13][nMenu3].m_nType;
                               k = Status.m_pItem[key13][nMenu3].m_nNum;
                               l = Status.m_pItem[key13][nMenu3].m_nIndex;

                               if (TSystem.IsTouchKeyRelease(45))
                               {
                                   btIdx = nMenu3 % 24;
                                   if (btIdx < Item.m_nIcon)
                                   {
                                       btIdx += 24;
                                       // Entries 24 to 47 of Item.m_nItemNum map the visible
                                       // equip-list slots to bag-0 indexes. For example, page slot
                                       // 3 reads entry 27.
                                       int indexChange = Item.m_nItemNum[btIdx];
                                       if (Status.m_pItem[0][indexChange].m_nNum > 0)
                                       {
                                           int typeChange;
                                           // The equip slot in nMenu7 decides which item type it
                                           // accepts: slots 1 and 4 take type 0, slot 3 takes type
                                           // 3, and every other slot takes type 1. Wearing is
                                           // attempted only when the item matches.
                                           if ((nMenu7 == 1) || (nMenu7 == 4))
                                           {
                                               typeChange = 0;
                                           }
                                           else if (nMenu7 == 3)
                                           {
                                               typeChange = 3;
                                           }
                                           else
                                           {
                                               typeChange = 1;
                                           }

                                           if ((Status.m_pItem[0][indexChange].m_nType == typeChange)
                                                   && Item.Item_Wear(0, typeChange, 0, indexChange))
                                           {
                                               nMenu1 = 1;
                                               nMenu3 = nMenu7;
                                               nMenu7 = 0;
                                               Menu_setCursor(pPopup.pMainMenu[nMenu1][6]);
                                               bRefresh = true;
                                               Popup_IconChange(key13, nMenu3);
                                               nMenu2 = 0;
                                               nMenu6 = 0;
                                               TSystem.setCurScreen(7);
                                           }
                                       }
                                   }
                               }
                               break;
                           }
                   }

               }
               else if (nMenu2 == 6)
               {
                   // Sub-state 6 is handled entirely by Menu_NewProcSub.
                   Menu_NewProcSub();
               }
               else if (nMenu2 >= 211)
               {
                   // Sub-states 211 and above belong to the box-open menu.
                   Popup_procBoxOpenMenu();
               }

           }

           // The cursor animation only advances while nMenu2 is 4 or less. Early returns above
           // skip it for that frame.
           if (nMenu2 <= 4)
           {
               // The frame wraps at the sprite's frame count for animation nCursor[2]. Animation 2
               // plays once and then moves on to 3, which loops.
               if (++nCursor[3] >= pSpr._CSprAni_m_nCnt[nCursor[2]])
               {
                   nCursor[3] = 0;
                   if (nCursor[2] == 2)
                   {
                       nCursor[2]++;
                   }
               }
           }
           SoundPlayer.Sound_NextSoundPlay();
       }
   }

   /**
    * Column 6 of a pMainMenu row is read as the cursor to restore for that menu.
    */
   class MenuPopup
   {
       int nMainCfg;
       int nMainMenu;
       int[] pPopup;
       int nPopup;
       int nCursor;
       int pMainMenu[][];
       int pCursor[][];
   }

}
