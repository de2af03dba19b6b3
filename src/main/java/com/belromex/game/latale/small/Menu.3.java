package com.belromex.game.latale.small;

/**
 * Each m_pMenuOpt row describes one page: [0] line count, [1]/[2] x and y step per line, [3] first
 * string index, [4]/[5] text offset, [6] title string, [7] whether [8] is drawn as an outer title
 * at offset [9]/[10], [11] zero for a single page.
 */
public class Menu implements IDef, ILayer, IGameState, IHero, ISound, IScript, INet, IRms, StringID, IASprite,IAnimationID,IKey,IMenu
{
    private static int NONE = 0;
    private static int HCENTER = 1;

    boolean m_bBuildVersion;
    int m_nBuildCounter;
    int m_nBuildKey;
    int m_nKey;
    int[] nCursor;
    int nMenu1;
    int nMenu5;
    int nMenu6;

    public String TEST_VER = "SKT_1.0.012(0520_000)";
    
    int[][] m_pMenuOpt;
    boolean m_bMainMenu;

    ASprite m_pSprSub;
    String[] m_pStr;
    int m_pPal;
    int menuX;
    int menuY;
    int nScroll;
    int[] nOffset;

    /**
     * Draws the sub-menu panel for page nCursor_index. nMenu6 is the current page, nMenu5 the
     * cursor line, and the cursor animation advances once per call.
     */
    void Menu_DrawMainSub(int nCursor_index)
    {
    	
        ASprite pSpr = m_pSprSub;
        int pPal = m_pPal;
        int[] pOpt = m_pMenuOpt[nCursor_index];
        
	    int i = 0;
        int x = menuX;
        int y = menuY-34;
        
        int ty = 0;
        int n;
        
        // The overrides run in this order, so a page swap for index 2 or 12 below replaces row 25
        // chosen here.
        if(nMenu1 == 11&&cGame.m_nOption[10]==-1)
        {
        	pOpt = m_pMenuOpt[25];
        }
        
        if( nCursor_index	==	2 )
        {
    		if( nMenu6 != 0 )
    		{
    			pOpt	=	m_pMenuOpt[28];
    		}
        }
        else
        if( nCursor_index	==	12	)
        {
    		if( nMenu6 != 0 )
    		{
    			pOpt	=	m_pMenuOpt[12];
    		}
        }

		// Text is clipped to a 152x154 box around the panel; index 29 widens it to 155.
		// setClipNormal restores it before the sprites.
		cGame.s_g.setClip(x-76, y-40, 152, 154);
	    cGame.s_g.setColor(125, 85, 77);
	
		if (pOpt[7] == 1) 
		{
			// 绘制外部标题
            cGame.Wraptext(m_pStr[pOpt[8]], 142, cGame.PIC_FONT_SMALL);
			cGame.Graphics_drawCharLines( m_pStr[pOpt[8]], pOpt[9] + x, pOpt[10] + y, 18, 0, cGame.PIC_FONT_SMALL, 0);
		}
			
		if (cGame.s_stateCurrent == 8&&!m_bMainMenu )
        {
			// m_bMainMenu is false inside this block, so the threshold is always 2.
			if( nCursor_index>=(m_bMainMenu?4:2)) 
			{
				// 绘制外部标题
				cGame.Sprite_drawSprite(pSpr, pPal, 4, 0, x, y);
				if( nCursor_index == 29 )
				drawString( m_pStr[447], x-55, y-32, NONE);
				else
				drawString( m_pStr[pOpt[6]], x-55, y-32, NONE);
			}

		}	
		        
		// 绘制显示标题
		if( nCursor_index == 29 )
		{
			n	= 446;
			cGame.s_g.setClip(x-76, y-40, 155, 154);
		}
		else
		{
			n = pOpt[3];
			// Negative indices are read as unsigned bytes, e.g. -10 becomes 246. Index 29 uses
			// 446, which a byte cannot hold.
			if(n<0) n+=256;
		}
	
        // Scrolling draws one string, limited by nOffset[nMenu6]. i is still 0, so the line step
        // adds nothing.
        if (nScroll!=0)
        {
			if(nCursor_index == 29 )
			{
				cGame.m_pStr = Util.String_copy( cGame.m_pStr, m_pStr[n], 0, nOffset[nMenu6] );
			}
			else
			{
				cGame.m_pStr = Util.String_copy( cGame.m_pStr, m_pStr[n], 0, nOffset[nMenu6] );
			}
			
			Graphics_drawStringLines( cGame.m_pStr, x + pOpt[4], y + pOpt[5] + pOpt[2] * i, pOpt[2], NONE);
	
		}
		else
		{
			
			// Pages starting at string 117 or 118 draw in white; 117 switches back to brown for
			// the extra lines below.
			if(n == 117||n == 118)
			{
				cGame.s_g.setColor(255,255,255);
			}
	
			for (; i < pOpt[0]; i++)
			{
		    	if(nCursor_index == 2&&nMenu6 == 1&& i == 6)
		    	{
	    			Graphics_drawStringLines(m_pStr[447], x + pOpt[4] + pOpt[1] * i, y+ty + pOpt[5] + pOpt[2] * i, pOpt[2], NONE);
		    	}
		    	else
				{
		    		String text=m_pStr[n+i];
		    		// The user name and password lines are appended only while
		    		// AccountManager.s_autoRL is true.
		    		if( nCursor_index == 22 )
	        		{
	        			if(  AccountManager.s_autoRL==true )
	        			{
	        				text	+=	"\n"+cGame.s_Text[11]+AccountManager.s_userName+
	        								"\n"+cGame.s_Text[12]+AccountManager.s_passWord;
	        			}
	        		}
                    
		    		Graphics_drawStringLines( text, x + pOpt[4] + pOpt[1] * i, y+ty + pOpt[5] + pOpt[2] * i, pOpt[2], NONE);
				}
			}
			if(n == 117)
			{
				cGame.s_g.setColor(125,85,77);
				for(i=0;i<5;i++)
				{
					drawString(m_pStr[314+i],x , y+7+i*18, HCENTER);
			
				}
				// a hidden key sequence toggles the build version display
				if(m_nKey!=0)
				{
					// m_nKey gates this block, so each key event advances the sequence at most
					// once; it is cleared at the end. After counter 0 sees 16384, every step must
					// release the key set by the step before: 16384, 16384, 2, 2, 2, 65540, 65540,
					// 131328, 131328, 16384, 16384, eleven releases in all. Any other key, or any
					// key once the counter passes 10, resets the counter and hides the version.
					if(m_nBuildCounter>10)
					{
						m_nBuildCounter		= 0;
						m_nBuildKey			= 0;
						m_bBuildVersion		= false;
					}
					else if(m_nBuildCounter>0)
					{
						if(TSystem.IsKeyRelease(m_nBuildKey))
						{
							if(m_nBuildCounter==1 )	m_nBuildKey = 2;
							else if(m_nBuildCounter==2) m_nBuildKey = 2;
							else if(m_nBuildCounter==3) m_nBuildKey = 2;
							else if(m_nBuildCounter==4)	m_nBuildKey = 65540;
							else if(m_nBuildCounter==5) m_nBuildKey = 65540;
							else if(m_nBuildCounter==6) m_nBuildKey = 131328;
							else if(m_nBuildCounter==7) m_nBuildKey = 131328;
							else if(m_nBuildCounter==8) m_nBuildKey = 16384;
							else if(m_nBuildCounter==9) m_nBuildKey = 16384;
							else if(m_nBuildCounter==10)
							{
								// Reached on the eleventh correct release. The counter then moves
								// to 11, so the next key event resets it and the version hides
								// again.
								m_bBuildVersion = !m_bBuildVersion;
							}
							m_nBuildCounter++;
						}
						else
						{
							m_nBuildCounter		= 0;
							m_nBuildKey			= 0;
							m_bBuildVersion		= false;
							
						}
					}
					else if(m_nBuildCounter==0)
					{
						if(TSystem.IsKeyRelease(16384))
						{
							m_nBuildCounter++;
							m_nBuildKey			= 16384;
						}
					}
					
					m_nKey = 0;
				}
				
				if(m_bBuildVersion)
				{
					cGame.s_g.setColor(0,0,0);
					cGame.m_pStrTemp=TEST_VER;
					// i is 5 after the loop, so the version sits one row below strings 314..318,
					// at y+97.
					drawString(cGame.m_pStrTemp,x , y+7+i*18, HCENTER);
					
				}
				
				
			}
			    	
			
		}
	
	
			    	
	    	cGame.setClipNormal();
			
	        if( nCursor_index == 12 && nMenu6 != 0 )
	        {
	        }
	    	
	        // The frame wraps at the animation's frame count; animations 0 and 1 then switch to 2
	        // and 3, which keep looping.
	        if( ++nCursor[3]	>= pSpr._CSprAni_m_nCnt[ nCursor[2] ] )
	        {
	            nCursor[3]	=	0;
	            if( nCursor[2]	< 2 )
	            	nCursor[2]	+=	2;
	        }
	        if(nCursor_index <11)
	        {
		    	if( nCursor_index == 3 )
		    	{
		    		n = 0;
		    		// 滑动条
		            
		    		cGame.Sprite_drawSprite(pSpr, pPal, 12+cGame.m_nOption[2], 0, x, y+ty +2+ 40);
		    		
		    		// An option value of 1 draws sprite 11, 0 draws 12. n is 0, so the last toggle
		    		// sits 60 below the first.
		    		cGame.Sprite_drawSprite(pSpr, pPal, 11+1-cGame.m_nOption[0], 0, x, y+ty +2+ 0);
		    		cGame.Sprite_drawSprite(pSpr, pPal, 11+1-cGame.m_nOption[1], 0, x, y+ty +2 + 20);
		    		cGame.Sprite_drawSprite(pSpr, pPal, 11+1-cGame.m_nOption[3], 0, x, y+ty +2+ 60- n);
		    	}
		    	// The cursor moves nMenu5 line steps from its base; only indices below 11 draw it.
		    	cGame.Sprite_drawSprite( pSpr, pPal, nCursor[2], nCursor[3], nCursor[0] + x + nMenu5 * pOpt[1], y+ty + nCursor[1] + nMenu5 * pOpt[2]);

	        }
			
			// Sprite 6 comes with the page number nMenu6+1; sprite 5 is used for single-page rows.
			if(pOpt[11]==0)
			{
				cGame.Sprite_drawSprite(pSpr, pPal, 5, 0, x, y);
			}
			else
			{
				cGame.Sprite_drawSprite(pSpr, pPal, 6, 0, x, y);
				cGame.m_pStr = ""+(nMenu6+1);
				cGame.s_g.setColor(0,0,0);
				drawString(cGame.m_pStr, x+51, y-32, NONE);
			}
    }

    /**
     * Per-index artwork for known indices. Other indices fall to the old layout, which resets the
     * clip to the full screen.
     */
    void Menu_NewDrawMainSub(int nCursor_index)
    {
    	
        ASprite pSpr = m_pSprSub;
        int pPal = m_pPal;
        int[] pOpt = m_pMenuOpt[nCursor_index];
        
	    int i = 0;
        int x = menuX;
        int y = menuY-34;
        
        int ty = 0;
        int n;
        
        switch(nCursor_index) {
        case 2:
        	x = cGame.SCREEN_WIDTH_HALF;
            y = cGame.SCREEN_HEIGHT_HALF;
            cGame.s_Sprite[115].draw(cGame.s_g, x, y, (byte) 0);
            cGame.s_Sprite[136].draw(cGame.s_g, x + 154, y - 42, (byte) 0);
            cGame.s_Sprite[137].draw(cGame.s_g, x + 154, y + 39, (byte) 0);
            cGame.s_Sprite[138].draw(cGame.s_g, x + 213, y + 115, (byte) 0);
            
            // Shows the current page and row 2's pOpt[11]. This runs before pOpt is swapped to row
            // 28 below, so the total always comes from row 2.
            drawNewNumber( x + 153, y - 114, nMenu6 + 1, 1);
            cGame.s_Sprite[50].draw(cGame.s_g, x + 173, y - 114, (byte) 0);
            drawNewNumber( x + 193, y - 114, pOpt[11], 0);
        	
            if( nCursor_index	==	2 )
            {
        		if( nMenu6 != 0 )
        		{
        			pOpt	=	m_pMenuOpt[28];
        		}
            }
            
        	n = pOpt[3];
        	for (i = 0; i < pOpt[0]; i++)
			{

		    	if(nCursor_index == 2&&nMenu6 == 1&& i == 6)
		    	{
	    			Graphics_drawStringLines(m_pStr[447], x -86, y+ty - 87 + 33 * i, 33, NONE);
		    	}
		    	else
				{
	    			Graphics_drawStringLines(m_pStr[n+i], x -86, y+ty - 87 + 33 * i, 33, NONE);
				}
			}
        	
		break;
		
		case 3:
			x = cGame.SCREEN_WIDTH_HALF;
            y = cGame.SCREEN_HEIGHT_HALF;
            cGame.s_Sprite[83].draw(cGame.s_g, x, y, (byte) 0);
            
            cGame.s_Sprite[138].draw(cGame.s_g, x + 206, y + 112, (byte) 0);
            if(cGame.m_nOption[0]==1) cGame.s_Sprite[85].draw(cGame.s_g, x -21, y - 67, (byte) 0);
            else cGame.s_Sprite[84].draw(cGame.s_g, x -21, y - 67, (byte) 0);
            
            if(cGame.m_nOption[1]==1) cGame.s_Sprite[85].draw(cGame.s_g, x -21, y - 15, (byte) 0);
            else cGame.s_Sprite[84].draw(cGame.s_g, x -21, y - 15, (byte) 0);
            
            if(cGame.m_nOption[3]==1) cGame.s_Sprite[85].draw(cGame.s_g, x -21, y + 90, (byte) 0);
            else cGame.s_Sprite[84].draw(cGame.s_g, x -21, y + 90, (byte) 0);
            
            // Values 1..4 pick sprites 109..112; any other value draws no marker.
            switch(cGame.m_nOption[2])	{
            case 1:
            	cGame.s_Sprite[109].draw(cGame.s_g, x-21, y +30, (byte) 0);
            	break;
            case 2:
            	cGame.s_Sprite[110].draw(cGame.s_g, x-21, y +30, (byte) 0);
            	break;
            case 3:
            	cGame.s_Sprite[111].draw(cGame.s_g, x-21, y +30, (byte) 0);
            	break;
            case 4:
            	cGame.s_Sprite[112].draw(cGame.s_g, x-21, y +30, (byte) 0);
            	break;
            }
    		
		break;
		
		case 4:
			x = cGame.SCREEN_WIDTH_HALF;
            y = cGame.SCREEN_HEIGHT_HALF;
            cGame.s_Sprite[117].draw(cGame.s_g, x, y, (byte) 0);
            drawString(m_pStr[pOpt[8]], x, y, 3);
        	
		break;

		case 5:
			// Only this case checks s_Sprite for null; the others index it directly.
			if(cGame.s_Sprite != null)
			{
				x = cGame.SCREEN_WIDTH_HALF;
		        y = cGame.SCREEN_HEIGHT_HALF;
		        cGame.s_Sprite[113].draw(cGame.s_g, x, y, (byte) 0);
		        drawString(m_pStr[pOpt[8]], x, y, 3);
			}
        	
		break;
		case 6:
		case 7: 
			x = cGame.SCREEN_WIDTH_HALF;
		    y = cGame.SCREEN_HEIGHT_HALF;
			cGame.s_Sprite[116].draw(cGame.s_g, x, y, (byte) 0);
            drawString(m_pStr[pOpt[8]], x, y, 3);
		break;
		

		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 29:
			x = cGame.SCREEN_WIDTH_HALF;
			y = cGame.SCREEN_HEIGHT_HALF;
			cGame.s_Sprite[126].draw(cGame.s_g, x, y, (byte) 0);
			
			cGame.s_Sprite[138].draw(cGame.s_g, x + 213, y + 115, (byte) 0);
			if( nCursor_index == 29 )
			{
				drawString(m_pStr[447], x -257, y - 121, NONE);
				n = 446;
			}
			else
			{
				drawString(m_pStr[pOpt[6]], x -257, y - 121, NONE);
				n = pOpt[3];
			}
            
            Graphics_drawStringLines(m_pStr[n], x -257, y -86, 26, NONE);
			
            if( nCursor_index	==	22 )
    		{
    			if(  AccountManager.s_autoRL==true )
    			{
    				String text	=	cGame.s_Text[11]+AccountManager.s_userName+
    									"\n"+cGame.s_Text[12]+AccountManager.s_passWord;
    				Graphics_drawStringLines(text, x -257, y, 26, NONE);
    			}
    		}
            
            
		break;

		case 26:
		cGame.s_Sprite[60].draw(cGame.s_g, cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF, (byte) 0);
		drawString(m_pStr[pOpt[6]], 350, 180, NONE);
		if(pOpt[7]==1)
			drawString(m_pStr[pOpt[8]], 370, 222, NONE);
		cGame.s_Sprite[59].draw(cGame.s_g, 370, 271, (byte) 0);
		break;		

		default:
	        if(nMenu1 == 11&&cGame.m_nOption[10]==-1)
	        {
	        	pOpt = m_pMenuOpt[25];
	        }
	        
	        if( nCursor_index	==	2 )
	        {
	    		if( nMenu6 != 0 )
	    		{
	    			pOpt	=	m_pMenuOpt[28];
	    		}
	        }
	        else
	        if( nCursor_index	==	12	)
	        {
	    		if( nMenu6 != 0 )
	    		{
	    			// Unlike Menu_DrawMainSub, later pages of index 12 use row 24.
	    			pOpt	=	m_pMenuOpt[24];
	    		}
	        }
			
			if (pOpt[7] == 1) 
			{
				// 绘制外部标题
				drawString(m_pStr[pOpt[8]], x+pOpt[9], y+pOpt[10], NONE);
			}
	        if( !m_bMainMenu )
	        {
				if( nCursor_index>=(m_bMainMenu?4:2)) 
				{
					// 绘制外部标题
					cGame.Sprite_drawSprite(pSpr, pPal, 4, 0, x, y);
					if( nCursor_index == 29 )
					drawString(m_pStr[447], x-55, y-32, NONE);
					else
					drawString(m_pStr[pOpt[6]], x-55, y-32, NONE);
				}
			
			
			}	
	        
	        
			// 绘制显示标题
			if( nCursor_index == 29 )
			{
				n	= 446;
				cGame.s_g.setClip(x-76, y-40, 155, 154);
			}
			else
			{
				n = pOpt[3];
				if(n<0) n+=256;
			}
		
	        if (nScroll!=0)
	        {
	        	
				if(nCursor_index == 29 )
				{
					cGame.m_pStr = Util.String_copy( cGame.m_pStr, m_pStr[n], 0, nOffset[nMenu6] );
				}
				else
				{
					// Later pages end the copy 8 earlier per page, e.g. page 2 with nOffset[2]=100
					// gives 84. Index 29 takes the offset as is.
					cGame.m_pStr = Util.String_copy( cGame.m_pStr, m_pStr[n], 0, nOffset[nMenu6]-nMenu6*8 );
				}
				
				Graphics_drawStringLines( cGame.m_pStr, x + pOpt[4], y + pOpt[5] + pOpt[2] * i, pOpt[2], NONE);
		
			}
			else
			{
				
				if(n == 117||n == 118)
				{
					cGame.s_g.setColor(255,255,255);
				}
		
				for (; i < pOpt[0]; i++)
				{
			    	if(nCursor_index == 2&&nMenu6 == 1&& i == 6)
			    	{
		    			Graphics_drawStringLines(m_pStr[447], x + pOpt[4] + pOpt[1] * i, y+ty + pOpt[5] + pOpt[2] * i, pOpt[2], NONE);
			    	}
			    	else
					{
			    		Graphics_drawStringLines( m_pStr[n+i], x + pOpt[4] + pOpt[1] * i, y+ty + pOpt[5] + pOpt[2] * i, pOpt[2], NONE);
					}
				}
				if(n == 117)
				{
					cGame.s_g.setColor(125,85,77);
					for(i=0;i<5;i++)
					{
						drawString(m_pStr[314+i],x , y+7+i*18, HCENTER);
				
					}
					// a hidden key sequence toggles the build version display
					if(m_nKey!=0)
					{
						if(m_nBuildCounter>10)
						{
							m_nBuildCounter		= 0;
							m_nBuildKey			= 0;
							m_bBuildVersion		= false;
						}
						else if(m_nBuildCounter>0)
						{
							if(TSystem.IsKeyRelease(m_nBuildKey))
							{
								if(m_nBuildCounter==1 )	m_nBuildKey = 2;
								else if(m_nBuildCounter==2) m_nBuildKey = 2;
								else if(m_nBuildCounter==3) m_nBuildKey = 2;
								else if(m_nBuildCounter==4)	m_nBuildKey = 65540;
								else if(m_nBuildCounter==5) m_nBuildKey = 65540;
								else if(m_nBuildCounter==6) m_nBuildKey = 131328;
								else if(m_nBuildCounter==7) m_nBuildKey = 131328;
								else if(m_nBuildCounter==8) m_nBuildKey = 16384;
								else if(m_nBuildCounter==9) m_nBuildKey = 16384;
								else if(m_nBuildCounter==10)
								{
									m_bBuildVersion = !m_bBuildVersion;
								}
								m_nBuildCounter++;
							}
							else
							{
								m_nBuildCounter		= 0;
								m_nBuildKey			= 0;
								m_bBuildVersion		= false;
								
							}
						}
						else if(m_nBuildCounter==0)
						{
							if(TSystem.IsKeyRelease(16384))
							{
								m_nBuildCounter++;
								m_nBuildKey			= 16384;
							}
						}
						
						m_nKey = 0;
					}
					
					if(m_bBuildVersion)
					{
						cGame.s_g.setColor(0,0,0);
						cGame.m_pStrTemp=TEST_VER;
						drawString(cGame.m_pStrTemp,x , y+7+i*18, HCENTER);
						
					}
					
					
				}
				    	
				
			}
		
		
				    	
	    	cGame.s_g.setClip(0, 0, cGame.SCREEN_WIDTH, cGame.SCREEN_HEIGHT);
			
	        if( nCursor_index == 12 && nMenu6 != 0 )
	        {
	        }
	    	
	        if( ++nCursor[3]	>= pSpr._CSprAni_m_nCnt[ nCursor[2] ] )
	        {
	            nCursor[3]	=	0;
	            if( nCursor[2]	< 2 )
	            	nCursor[2]	+=	2;
	        }
	        
	        if(nCursor_index <11)
	        {
		    	if( nCursor_index == 3 )
		    	{
		    		n = 0;
		    		// 滑动条
		            
		    		cGame.Sprite_drawSprite(pSpr, pPal, 12+cGame.m_nOption[2], 0, x, y+ty +2+ 40);
		    		
		    		cGame.Sprite_drawSprite(pSpr, pPal, 11+1-cGame.m_nOption[0], 0, x, y+ty +2+ 0);
		    		cGame.Sprite_drawSprite(pSpr, pPal, 11+1-cGame.m_nOption[1], 0, x, y+ty +2 + 20);
		    		cGame.Sprite_drawSprite(pSpr, pPal, 11+1-cGame.m_nOption[3], 0, x, y+ty +2+ 60- n);
		    	}
		    	cGame.Sprite_drawSprite( pSpr, pPal, nCursor[2], nCursor[3], nCursor[0] + x + nMenu5 * pOpt[1], y+ty + nCursor[1] + nMenu5 * pOpt[2]);

	        }
	
			if(pOpt[11]==0)
			{
				cGame.Sprite_drawSprite(pSpr, pPal, 5, 0, x, y);
			}
			else
			{
				cGame.Sprite_drawSprite(pSpr, pPal, 6, 0, x, y);
				cGame.m_pStr = ""+(nMenu6+1);
				cGame.s_g.setColor(0,0,0);
				drawString(cGame.m_pStr, x+51, y-32, NONE);
			}
			break;
		}
    }

    /**
     * Wraps at width 152, then draws in the small font with line height h.
     */
    static void Graphics_drawStringLines( String strDes, int x, int y, int h, int anchor) {
        cGame.Wraptext(strDes, 152);
        cGame.Graphics_drawCharLines( strDes, x, y, h, anchor, cGame.PIC_FONT_SMALL,0);
    }

    void Menu_ProcLogo( int nKey, int nKeyPush )
    {
    }

    void Menu_PaintLogo()
    {
    }


	void FaceChange(int nID,int nFaceID)
	{
		// Five faces per nID, e.g. nID 2 and nFaceID 3 give 13 and "ui_face013.bm". nFaceID
		// outside 0..4 reaches another nID's faces.
		int index=nID*5+nFaceID;
		String filename="ui_face0"+index+".bm";
		// The old image is destroyed and cleared before loading, so only one face image is held.
		if(cGame.CLayerUI_pImgFace != null)
		{
			cGame.CLayerUI_pImgFace.destroy();
			cGame.CLayerUI_pImgFace = null;
		}

		cGame.CLayerUI_pImgFace= cGame.Image_createImagePal(filename,8);
	}
    
}
