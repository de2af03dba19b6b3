package com.belromex.game.latale.small;

public class cGame implements IDef, IASprite, IScript, ILayer, IHero,
        IRms, IGameState, IKey, ISound, IMenu, StringID, INet, IAnimationID {
    static short[] nLayerMobObj;
    static cActor[][] pLayerMobObj;
    static String m_pStr, m_pStrTemp;
    static Item[] pMap;
    public static int LCDW, LCDH;

    ////////////////////////////////////////////////////////////////////////////
    //hero object
    ////////////////////////////////////////////////////////////////////////////
    public static Hero m_pHero;

    public static Hero s_hero;

    static int CLayerUI_nMonHP1, CLayerUI_nStr, CLayerUI_nStrIndex, CLayerUI_nStrCount;

    static int CLayerBack_nTimer;
    static String CLayerBack_pStr = null;

    static Menu m_pMenu;

    static int CEffectScreen_nType, CEffectScreen_nCount, CEffectScreen_nParam, CEffectScreen_nPause, CEffectScreen_nW,CEffectScreen_nH;
    static byte[][] CEffectScreen_pRect;
    
    static String[] CLayerUI_pString;

//////////////////////////////////////////
    static cActor[] pLastEffect = new cActor[2];

    /**
     * Arms a screen transition. nCount starts at -1. Fade types up to 101 run against a length of
     * 16. Types 102..105 clear the strip row and seed the first strip with 3. Types 106..109 clear
     * every tile row.
     */
    static void Layer_setEffectScreen(int nType, int nPause) {
        CEffectScreen_nType = nType;
        CEffectScreen_nCount = -1;
        CEffectScreen_nParam = 0;
        CEffectScreen_nPause = nPause;

        if (nType <= 101) {
            CEffectScreen_nParam = 16;
        } else if (nType <= 105) {
            Util.memset(CEffectScreen_pRect[0], 0, 1 * CEffectScreen_nW);
            CEffectScreen_pRect[0][0] = 3;
        } else if (nType <= 109) {
            for (int i = 0; i < CEffectScreen_nH; i++) {
                Util.memset(CEffectScreen_pRect[i], 0, 1 * CEffectScreen_nW);
            }
        }

        // Menu overlays from 200 up, except 201, ask for a one-time background dim.
        if ((nType >= 200) && (nType != 201)) {
            m_pMenu.bRefresh = true;
        }

        // Only 200, 203 and 205..210 switch the current screen. 201, 202 and 204 leave it as it
        // is.
        if (nType == 203) {
            TSystem.setCurScreen(5);
        } else if (nType == 208) {
            TSystem.setCurScreen(46);
        } else if ((nType == 200) || ((nType >= 205) && (nType <= 210))) {
            TSystem.setCurScreen(2);
        }
    }

    void Layer_PaintScreenEffect() {
        int n;
        int x, y, d;
        ASprite pSpr = m_pMenu.m_pSprMain;
        int pPal = m_pMenu.m_pPal;

        int i = 0, k = 0;

        // Type 201 draws nothing in this method.
        if (CEffectScreen_nType != 201) {

            // Resets the clip so the overlays can cover the whole LCD.
            setClip(0, 0, LCDW, LCDH);

            if (CEffectScreen_nType <= 101) {
                // Type 100 darkens as nCount grows. Type 101 lightens as nCount nears nParam. With
                // nParam 16, count 0 gives alpha 8 and count 16 gives alpha 0. Both are clamped to
                // 0..8.
                n = CEffectScreen_nType == 100 ? (CEffectScreen_nCount >> 1)
                        : ((CEffectScreen_nParam - CEffectScreen_nCount) >> 1);

                if (n > 8) {
                    n = 8;
                } else if (n < 0) {
                    n = 0;
                }
                fillRectAlpha(0, 0, LCDW, LCDH, 0, 0, 0, n);
            } else if (CEffectScreen_nType <= 103) {
                // Vertical strips are 39 px wide. Type 103 mirrors them from the right edge, so
                // with LCDW 240 strip 0 starts at x 201.
                d = 39;
                for (i = 0; i < CEffectScreen_nW; i++) {
                    x = i * d;
                    if (CEffectScreen_nType == 103) {
                        x = LCDW - (x + d);
                    }

                    k = CEffectScreen_pRect[0][i];

                    if (k != 0) {
                        // Each strip value grows by 3 per frame, and value >> 2 is its alpha,
                        // capped at 8. When a strip reaches 9, three frames after being seeded
                        // with 3, the next strip is seeded, so the effect runs as a wave. The
                        // value is capped at the strip width of 39.
                        n = CEffectScreen_pRect[0][i] >> 2;
                        if (n > 8) {
                            n = 8;
                        }

                        // Odd types invert both alpha and covered width, so strips open up instead
                        // of closing.
                        if ((CEffectScreen_nType & 1) != 0) {
                            n = 8 - n;
                            k = d - k;
                        }
                        fillRectAlpha(x, 0, k, LCDH, 0, 0, 0, n);

                        CEffectScreen_pRect[0][i] += 3;
                        if (CEffectScreen_pRect[0][i] == 9 && i < CEffectScreen_nW - 1) {
                            CEffectScreen_pRect[0][i + 1] = 3;
                        } else if (CEffectScreen_pRect[0][i] > d) {
                            CEffectScreen_pRect[0][i] = (byte) d;
                        }

                    } else {
                        // For odd types, strips the wave has not reached stay solid black. For
                        // even types they stay clear.
                        if ((CEffectScreen_nType & 1) != 0) {
                            setColor(0, 0, 0);
                            fillRect(x, 0, d, LCDH);
                        }
                    }
                }
            } else if (CEffectScreen_nType <= 105) {
                d = 39;

                for (i = 0; i < CEffectScreen_nH; i++) {
                    // Horizontal version of the strips, 39 px tall. Type 105 starts from the
                    // bottom edge.
                    y = i * d;
                    if (CEffectScreen_nType == 105) {
                        y = LCDH - (y + d);
                    }

                    k = CEffectScreen_pRect[0][i];

                    if (k != 0) {
                        n = CEffectScreen_pRect[0][i] >> 2;
                        if (n > 8) {
                            n = 8;
                        }

                        if ((CEffectScreen_nType & 1) != 0) {
                            n = 8 - n;
                            k = d - k;
                        }
                        fillRectAlpha(0, y, LCDW, k, 0, 0, 0, n);

                        CEffectScreen_pRect[0][i] += 3;
                        if (CEffectScreen_pRect[0][i] == 9 && i < CEffectScreen_nW) {
                            CEffectScreen_pRect[0][i + 1] = 3;
                        } else if (CEffectScreen_pRect[0][i] > d) {
                            CEffectScreen_pRect[0][i] = (byte) d;
                        }

                    } else {
                        if ((CEffectScreen_nType & 1) != 0) {
                            setColor(0, 0, 0);
                            fillRect(0, y, LCDW, d);
                        }
                    }
                }
            } else if (CEffectScreen_nType <= 107) {
                // 30x30 tiles. Odd types walk from the bottom-right corner with a step of -30,
                // starting at LCDW-30 and LCDH-30.
                x = 0;
                y = 0;
                d = 30;

                if ((CEffectScreen_nType & 1) != 0) {
                    d = -30;
                    y = LCDH + d;
                }

                for (i = 0; i < CEffectScreen_nH; i++) {
                    x = 0;
                    if ((CEffectScreen_nType & 1) != 0) {
                        x = LCDW + d;
                    }
                    for (n = 0; n < CEffectScreen_nW; n++) {
                        if (CEffectScreen_pRect[i][n] != 0) {
                            if (CEffectScreen_nType == 107) {
                                // Tile values run 1..9. Type 107 maps them to alpha 8..0 and type
                                // 106 to alpha 0..8.
                                k = 9 - CEffectScreen_pRect[i][n];
                            } else {
                                k = CEffectScreen_pRect[i][n] - 1;
                            }

                            fillRectAlpha(x, y, 30, 30, 0, 0, 0, k);
                            if (++CEffectScreen_pRect[i][n] > 9) {
                                CEffectScreen_pRect[i][n] = 9;
                            }
                        } else {
                            if (CEffectScreen_nType == 107) {
                                setColor(0, 0, 0);
                                fillRect(x, y, 30, 30);
                            }

                        }
                        x += d;
                    }

                    y += d;
                }

            } else if (CEffectScreen_nType <= 109) {
                x = 0;
                y = 0;

                for (i = 0; i < CEffectScreen_nH; i++) {
                    x = 0;
                    for (n = 0; n < CEffectScreen_nW; n++) {

                        if (CEffectScreen_pRect[i][n] != 0) {
                            // Values step by 4 and are capped at 17, so (v-1) >> 1 gives alpha 0,
                            // 2, 4, 6, 8. For example, 17 gives 8. Type 109 inverts this.
                            k = (CEffectScreen_pRect[i][n] - 1) >> 1;
                            if ((CEffectScreen_nType & 1) != 0) {
                                k = 8 - k;
                            }

                            fillRectAlpha(x, y, 30, 30, 0, 0, 0, k);
                            if ((CEffectScreen_pRect[i][n] += 4) > 17) {
                                CEffectScreen_pRect[i][n] = 17;
                            }
                        } else {
                            if (CEffectScreen_nType == 109) {
                                setColor(0, 0, 0);
                                fillRect(x, y, 30, 30);
                            }
                        }
                        x += 30;
                    }

                    y += 30;
                }
            }

            x = m_pMenu.menuX;
            y = m_pMenu.menuY;

            // The dim is drawn once at alpha 3 and then cleared, so later frames do not stack it.
            if (CEffectScreen_nType >= 200 && m_pMenu.bRefresh) {
                fillRectAlpha(0, 0, LCDW, LCDH, 0, 0, 0, 3);
				m_pMenu.bRefresh = false;
			}

			if( CEffectScreen_nType >= 200 )
			{
				// Frame 76 is the default panel. Types 203 and 208 use frame 4.
				n = 76;
				if( CEffectScreen_nType == 203 )
					n = 4;
				else if( CEffectScreen_nType == 208 )
					n = 4;
				Sprite_drawSprite( pSpr, pPal, n, 0, x, y );
				
				// d stays 0 for the two-line prompts, where i and k hold the string indices.
				// Otherwise d holds the single message index. Type 203 also sets d, so it never
				// takes the two-line layout.
				d = 0;

                if (CEffectScreen_nType == 200) {
                    i = 192;
                    k = 193;
                    n = 78;
                } else if (CEffectScreen_nType == 201) {
                    i = 194;
                    k = 195;
                    n = 81;
                } else if (CEffectScreen_nType == 202) {
                    i = 202;
                    k = 201;
                    n = 82;
                } else if (CEffectScreen_nType == 203) {
                    // The 11 warp slots are split into two pages. nParam 0..5 shows slots 0..5,
                    // and 6 or more shows slots 6..10. The cursor row is nParam % 6, so nParam 8
                    // draws the cursor at y+36.
                    if (CEffectScreen_nParam < 6) {
                        n = 0;
                    } else {
                        n = 1;
                    }
                    Sprite_drawSprite(pSpr, pPal, 75, 0, x, y + CEffectScreen_nParam % 6 * 18);
                    Sprite_drawSprite(pSpr, pPal, 73, 0, x, y);

                    Sprite_drawSprite(pSpr, pPal, 5, 0, x, y);
                    Sprite_drawSprite(pSpr, pPal, 6, 0, x, y + n * 63);

                    if (CEffectScreen_nParam < 6) {
                        k = 0;
                    } else {
                        k = 6;
                    }

                    if (CEffectScreen_nParam < 6) {
                        d = 6;
                    } else {
                        d = 5;
                    }

                    for (i = 0; i < d; i++) {
                        int pal;
                        // Activated warps use palette 0, the rest palette 7.
                        if (Status.m_nWarpActive[k + i] == 1) {
                            pal = 0;
                        } else {
                            pal = 7;
                        }

                        m_pStr = m_pMenu.m_pStr[166] + getWarpMapName(k + i) + m_pMenu.m_pStr[167];
                        drawString(m_pStr, x - 63, (y - 42) + i * 18, 0, PIC_FONT_SMALL, pal);
                    }
                    n = 74;
                } else if (CEffectScreen_nType == 205) {
                    d = 188;
                    n = 85;
                } else if (CEffectScreen_nType == 206) {
                    d = 196;
                    n = 81;
                } else if (CEffectScreen_nType == 207) {
                    d = 203;
                    n = 82;
                } else if (CEffectScreen_nType == 208) {
                    d = 253;
                    n = 88;
                } else if (CEffectScreen_nType == 209) {
                    d = 129;
                    n = 89;
                } else if (CEffectScreen_nType == 210) {
                    d = 342;
                    n = 93;
                }

                if (d == 0) {
                    // The cursor moves 18 px per option.
                    Sprite_drawSprite(pSpr, pPal, 77, 0, x, y - 1 + CEffectScreen_nParam * 18);
                    drawString(m_pMenu.m_pStr[i], x - 65, y - 10, 0, PIC_FONT_SMALL, 0);
                    drawString(m_pMenu.m_pStr[k], x - 65, y + 8, 0, PIC_FONT_SMALL, 0);
                } else {
                    if (CEffectScreen_nType ==208){
						// nParam below 10 selects frame 79+nParam and shows strings 1 and 2. From
						// 10 up they are hidden.
						if( CEffectScreen_nParam < 10 )
						{
							Sprite_drawSprite( pSpr, pPal, CEffectScreen_nParam+79, 0, x, y+41 );
							drawString( m_pMenu.m_pStr[1], x-44, y+50, 1, PIC_FONT_SMALL, 0 );
							drawString( m_pMenu.m_pStr[2], x+44, y+50, 1, PIC_FONT_SMALL, 0 );
						}
						// Type 208 lifts the text by 32 px and wraps it to 150 px.
						y -= 32;
						Wraptext( m_pMenu.m_pStr[d], 150 );
						Graphics_drawCharLines( m_pMenu.m_pStr[d], x-70, y-12, 16, 0, PIC_FONT_SMALL, 0 );
					}else if( CEffectScreen_nType != 203 ) {
						if( CEffectScreen_nParam < 10 )
						{
							Sprite_drawSprite( pSpr, pPal, CEffectScreen_nParam+79, 0, x, y );
							drawString( m_pMenu.m_pStr[1], x-44, y+9, 1, PIC_FONT_SMALL, 0 );
							drawString( m_pMenu.m_pStr[2], x+44, y+9, 1, PIC_FONT_SMALL, 0 );
						}
						drawString( m_pMenu.m_pStr[d], x-65, y-10, 0, PIC_FONT_SMALL, 0 );
					}
				}
				
				// The final frame n is drawn over everything else.
				Sprite_drawSprite( m_pMenu.m_pSprMain, m_pMenu.m_pPal, n, 0, x, y );
			}
			
		}
    }

    // Maps a warp slot index to its map code; other values pass through unchanged.
    int getWarpMapCode( int nIndex ) {
        switch (nIndex) {
            case 0:
                nIndex = 2;
                break;
            case 1:
                nIndex = 5;
                break;
            case 2:
                nIndex = 23;
                break;
            case 3:
                nIndex = 18;
                break;
            case 4:
                nIndex = 61;
                break;
            case 5:
                nIndex = 41;
                break;
            case 6:
                nIndex = 52;
                break;
            case 7:
                nIndex = 70;
                break;
            case 8:
                nIndex = 68;
                break;
            case 9:
                nIndex = 79;
                break;
            case 10:
                nIndex = 93;
                break;
        }
        return nIndex;
    }

    String getWarpMapName( int nIndex ) {
        // Map codes are 1-based, so code 2 reads pMap[1].
        return pMap[getWarpMapCode(nIndex) - 1].name;
    }

    void checkWarpState( int nMap ) {
        // 11 matches the slots 0..10 mapped by getWarpMapCode. Only the first slot whose code
        // matches is marked.
        int n = 11;
        for (int i = 0; i < n; i++) {
            if (nMap == getWarpMapCode(i)) {
                Status.m_nWarpActive[i] = 1;
                break;
            }
        }

    }
/////////////////////////////////////////////////////////////////////////////
    
    
    void Object_ProcMobNull(int nLayerType) {
        int nType = getLayer_MobObj_Index(nLayerType);

        int nObj = nLayerMobObj[nType];
        cActor[] p = pLayerMobObj[nType];

        for (int i = 0; i < nObj; i++) {
            p[i].Object_ProcMobNull();
        }
    }

    void Object_ProcMap(int nLayerType) {
	}

    void Object_ProcMob(int nLayerType) {
        int nType = getLayer_MobObj_Index(nLayerType);

        int nObj = nLayerMobObj[nType];
        cActor[] p = pLayerMobObj[nType];

        int nDmgMon = 0;
        int[] nDmg = new int[10];

        // The update clause runs after i++, so each actor is checked for a hero hit first and then
        // processed. nDmg holds 10 entries, and a pass with more than 10 hits would overflow it.
        for (int i = 0; i < nObj; i++, p[i - 1].Object_ProcMob(i - 1)) {
            if (p[i].Object_CheckHeroAttack(nDmgMon)) {
                nDmg[nDmgMon++] = i;
            }
        }
        // Damage is applied once, after every actor has been processed.
        cActor.Object_createObjectDamage(p, nDmg, nDmgMon);
    }

    void Object_ProcMobDot(int nLayerType) {
        int nType = getLayer_MobObj_Index(nLayerType);

        int nObj = nLayerMobObj[nType];
        cActor[] p = pLayerMobObj[nType];

        for (int i = 0; i < nObj; i++) {
            p[i].Object_ProcMobDot();
        }
    }
    static boolean bNearMob = false, isGoScript = false, isCurrentNpc = false, isSwitchActivate = false;

    void Object_ProcNPC(int nLayerType) {
        // 255 means no NPC flagged itself this pass. If several flag themselves, the last one
        // wins.
        int n = 255;
        int nType = getLayer_MobObj_Index(nLayerType);

        int nObj = nLayerMobObj[nType];
        cActor[] p = pLayerMobObj[nType];

        for (int i = 0; i < nObj; ++i) {
            p[i].Object_ProcNPC();
            if (isCurrentNpc) {
                isCurrentNpc = false;
                n = i;
            }
            // A script start ends the pass. Later NPCs are skipped, and so is the dialog setup
            // below.
            if (isGoScript) {
                isGoScript = false;
                return;
            }
        }

        if (n != 255) {
            // The text is replaced only when no text is shown or nStrCount is above 31. The index
            // and count are reset either way.
            if (CLayerUI_nStr == 0 || CLayerUI_nStrCount > 31) {
                // String tables 6 and 7 are indexed by nType - 1, so NPC types are 1-based.
                CLayerUI_pString[0] = getString(6, null, (p[n].nType - 1), 0);

                m_pStrTemp = getString(7, null, (p[n].nType - 1), 0);
                // A null or empty second string turns the back-layer label off.
                if (m_pStrTemp != null && m_pStrTemp.length() != 0) {
                    CLayerBack_nTimer = 8;
                    CLayerBack_pStr = (m_pMenu.m_pStr[166] + m_pStrTemp) + m_pMenu.m_pStr[167];
                } else {
                    CLayerBack_nTimer = 0;
                }
                CLayerUI_nStr = 1;
                CLayerUI_nMonHP1 = -100;
            }
            CLayerUI_nStrIndex = 0;
            CLayerUI_nStrCount = 31;
        }
    }

    void Object_CheckMining() {
        Hero pHero = s_hero;

        // Only next states 7..9 start mining. A nearby mob cancels the request.
        if (pHero.nNextState < 7 || pHero.nNextState > 9) {
            return;
        }

        if (bNearMob) {
            pHero.nNextState = 0;
            return;
        }

        // nType 0..2 selects effect 27..29.
        int nType = pHero.nNextState - 7;

        pHero.Hero_setState(pHero.nNextState);

        cActor.Object_createEffect(m_pHero.pSprBuf, 0, 27 + nType, -1, 5, pHero.nX, pHero.nY, 0);

        // Tags pLastEffect[0] with the mining kind.
        pLastEffect[0].nPrt = nType;
        // nState is read after Hero_setState, so the sound follows the new state. State 8 plays
        // sound 4 and the others play 24.
        if (pHero.nState == 8) {
            SoundPlayer.Sound_setNextSound(4);
        } else {
            SoundPlayer.Sound_setNextSound(24);
        }
    }

    void Object_ProcSwitch(int nLayerType) {
        int nType = getLayer_MobObj_Index(nLayerType);

        int nObj = nLayerMobObj[nType];
        cActor[] p = pLayerMobObj[nType];

        Hero pHero = s_hero;
        // Switches are only handled while the hero is in state 10. The first activation ends the
        // pass.
        if (pHero.nState == 10) {
            for (int i = 0; i < nObj; i++) {
                p[i].Object_ProcSwitch();
                if (isSwitchActivate) {
                    isSwitchActivate = false;
                    return;
                }
            }
        }
    }

    void Object_ProcBoard(int nLayerType) {
        int nType = getLayer_MobObj_Index(nLayerType);

        int nObj = nLayerMobObj[nType];
        cActor[] p = pLayerMobObj[nType];

        // The body is empty because the update clause does the work on p[i-1]. Every actor from 0
        // to nObj-1 is processed once, in order.
        for (int i = 0; i < nObj; i++, p[i - 1].Object_ProcBoard()) {
        }
    }

    void Object_ProcDrill(int nLayerType) {
        int nType = getLayer_MobObj_Index(nLayerType);

        int nObj = nLayerMobObj[nType];
        cActor[] p = pLayerMobObj[nType];

        for (int i = 0; i < nObj; i++, p[i - 1].Object_ProcDrill()) {
        }
    }

    void Object_ProcJump(int nLayerType) {
        int nType = getLayer_MobObj_Index(nLayerType);

        int nObj = nLayerMobObj[nType];
        cActor[] p = pLayerMobObj[nType];

        // Jump objects are skipped while the hero is in state 13.
        if (s_hero.nState != 13) {
            for (int i = 0; i < nObj; i++, p[i - 1].Object_ProcJump()) {
            }
        }
    }

    void Object_ProcFire(int nLayerType) {
        int nType = getLayer_MobObj_Index(nLayerType);

        int nObj = nLayerMobObj[nType];
        cActor[] p = pLayerMobObj[nType];

        for (int i = 0; i < nObj; i++, p[i - 1].Object_ProcFire()) {
        }
    }

    void Object_ProcUbuntu(int nLayerType) {
        int nType = getLayer_MobObj_Index(nLayerType);

        int nObj = nLayerMobObj[nType];
        cActor[] p = pLayerMobObj[nType];

        int nDmgMon = 0;
        int[] nDmg = new int[10];

        // Same check-then-process order and 10-hit limit as Object_ProcMob.
        for (int i = 0; i < nObj; i++, p[i - 1].Object_ProcUbuntu()) {
            if (p[i].Object_CheckHeroAttack(nDmgMon)) {
                nDmg[nDmgMon++] = i;
            }
        }
        cActor.Object_createObjectDamage(p, nDmg, nDmgMon);
    }

    void Object_ProcFly(int nLayerType) {
        int nType = getLayer_MobObj_Index(nLayerType);

        int nObj = nLayerMobObj[nType];
        cActor[] p = pLayerMobObj[nType];

        int nDmgMon = 0;
        int[] nDmg = new int[10];

        for (int i = 0; i < nObj; i++, p[i - 1].Object_ProcFly(i - 1)) {
            if (p[i].Object_CheckHeroAttack(nDmgMon)) {
                nDmg[nDmgMon++] = i;
            }
        }

        cActor.Object_createObjectDamage(p, nDmg, nDmgMon);
    }

    public static int PIC_FONT_SMALL = 0;
}
