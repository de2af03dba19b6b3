package com.belromex.game.latale.large;

public class Menu implements IDef, ILayer, IGameState, IHero, ISound, IScript, INet, IRms, StringID, IASprite, IAnimationID, IKey, IMenu
{ 
	private static int NONE = 0;
	
	int nMenu1; // main menu cursor
	int nMenu2; // sub menu1 cursor ( With Num )
	int nMenu3; // sub menu2 cursor ( With Stat )
	/**
	 * Current page of a scrolled description, used for the text offset and the scrollbar position.
	 */
	int nMenu7;
	
	String[] m_pStr;
	ASprite  m_pSprMain;
	int m_pPal;	
	int menuX, menuY;
	
	/**
	 * Last value returned by String_getPage. When it is 0 no scrollbar is drawn and the text is
	 * not offset.
	 */
	int   nScroll;
	int []nOffset;
	
	
	/**
	 * Builds the text for one entry into cGame.m_pStr and draws it. nPrt selects the kind: 0
	 * equipped slot, 1 item, 2 skill, 3 quest. With bName true it draws the name line in the big
	 * font. With bName false it draws the description in the small font, clipped and scrollable.
	 * It overwrites cGame.m_pStr and cGame.m_pStrTemp and sets nScroll.
	 */
	void Popup_drawString( int nType, int nIndex, int x, int y, int nItem, int nPrt, boolean bName )
	{
		
		String[] pStr = m_pStr;
		int        nGold = 0;
		int        nStat=0;
		
		// Offsets of each skill type inside pSkillA. Type 1 starts at 0, type 2 at 12 and type 3
		// at 20, so type 2 index 5 is pSkillA[17]. Type 0 uses pSkillP instead.
		int nSkill[] = { 0,0,12,20 };
		int        token[] = new int[6];
		
		int        val;
		
		int        bEquip = 0;
		
		int        i, j;
			
		// Extra stats are read at nItem2 (the stat cursor), while durability is read at nItem.
		// These are the same entry only in menu 14.
		int        nItem2 = nMenu3;
		
		
		// In menu 14 the stat cursor is remapped through Item.m_nItemNum. nItem2 % 24 + 24 always
		// lands in 24..47, e.g. cursor 5 reads slot 29 and cursor 30 reads slot 30. nItem is
		// overwritten too, so durability and extra stats read the same entry.
		if( nMenu1 == 14 )
		{
			nItem2 = Item.m_nItemNum[ nItem2 %24 +24 ];
			nItem = nItem2;
		}		

		
		// nPrt 0 means an equipped slot. An empty slot (m_nNum == 0) draws nothing at all, not
		// even a cleared string. Otherwise the slot is shown as an ordinary item whose index comes
		// from the slot.
		if( nPrt == 0 )
		{
			if( Status.m_pEquipItem[nType].m_nNum == 0 )
				return;
		
			bEquip = 1;
			
			nPrt = 1;
			nIndex = Status.m_pEquipItem[nType].m_nIndex;
			
			// Equipment slot numbers are turned into item categories: slots 1 and 4 use the arm
			// table (0), slot 3 uses the stone table (3), and slots 0, 2, 5, 6 and 7 use the
			// shield table (1). Any other slot keeps its number and matches no branch below.
			if( nType == 0 )  nType = 1;
			else if (nType == 1||nType == 4) nType = 0;
			else if( nType == 2 )	nType = 1;
			else if (nType == 3) nType = 3;
			else if( nType == 5 )	nType = 1;
			else if( nType == 6 )	nType = 1;
			else if( nType == 7 )    nType = 1;
		}

		Item []pItemStat;
		
		// Order matters: menus 1 and 23 pick their table before bEquip is checked. So in menu 1
		// equipped and unequipped items both read m_pEquip.
		if( nMenu1 == 1             ) pItemStat = Status.m_pEquip;        // current equipment , name
		else if( nMenu1 == 23       ) pItemStat = Status.m_pSaveItemStat;
		else if( bEquip == 1        ) pItemStat = Status.m_pEquip;   // Current equipment Stat
		else                          pItemStat = Status.m_pItemEquip;     // other items , Equipment Stat
		
		if( nPrt == 1 ) // Item
		{
			if( nType == 0 ) // Arm
			{
				Item pArm = cGame.pItemArm[nIndex];			
				if( bName == true )
				{
					// Script 51 hides the stat count prefix and the durability line.
					if( cGame.nScriptCode != 51)
					{				
						// Counts non-zero extra stats, capped at 4, to pick a name prefix from
						// pStr[249..252]. With script 51 the count stays 0, so only the plain name
						// is shown.
						for(i=0;i<15;i++){
							if(pItemStat[nItem2].m_nStat[i] != 0 && ++nStat >4)nStat = 4;
						}
						
					}
					if(nStat>0)
					{
						 cGame.m_pStr = Util.String_copy(cGame.m_pStr,  pStr[248+nStat] , 0, 0);
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pArm.name , pArm.name.length()>>1);
					}else
						 cGame.m_pStr = Util.String_copy(cGame.m_pStr,  pArm.name, 0, 0 );						
					
					if( pArm.help!=null)
					{							
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[166], 1 ); 
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[59], 3 ); 		
						 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  pArm.m_nLevel );
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[167], 1 );
					}
				}else
				{
					if( pArm.help!=null)
						 cGame.m_pStr = Util.String_copy(cGame.m_pStr,  pArm.help, 0, 0 );										
					else
					{
						// With no help text, the description is built from index ranges, each
						// showing different m_nUpdateState slots: below 70 uses slots 1 and 2,
						// 70-79 uses 5 and 6, 80-99 uses 0, 100-109 uses none, and 110 and up uses
						// 3 and 4.
						j = nIndex;
						
						if( j < 70 ) {
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  m_pStr[401], m_pStr[401].length()>>1 );
							 cGame.m_pStr = cGame.m_pStr + "\n";
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  m_pStr[405], m_pStr[405].length()>>1 ); 
							 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  cGame.pItemArm[j].m_nUpdateState[1]  );	
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[90], 1 );
							 cGame.m_pStr = cGame.m_pStr + "\n";
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  m_pStr[406], m_pStr[406].length()>>1 );
							 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  cGame.pItemArm[j].m_nUpdateState[2] );
						}
						else if( j < 80 ) {	// 70 ~ 79
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  m_pStr[409], m_pStr[409].length()>>1 ); 
							 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  cGame.pItemArm[j].m_nUpdateState[5] );
							 cGame.m_pStr = cGame.m_pStr + "\n";
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  m_pStr[410], m_pStr[410].length()>>1 ); 
							 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  cGame.pItemArm[j].m_nUpdateState[6] );
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[90], 1 );
						}
						else if( j < 90 ) {	// 80 ~ 89
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  m_pStr[402], m_pStr[402].length()>>1 );
							 cGame.m_pStr = cGame.m_pStr + "\n";
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  m_pStr[411], m_pStr[411].length()>>1 );
							 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  cGame.pItemArm[j].m_nUpdateState[0]);
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[90], 1 );
						}
						else if( j < 100 ) { // 90 ~ 99
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  m_pStr[411], m_pStr[411].length()>>1 );
							 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  cGame.pItemArm[j].m_nUpdateState[0]);
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[90], 1 ); 														
						}
						else if( j < 110 ) // 100 ~ 109
						{
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  m_pStr[403], m_pStr[403].length()>>1);
						}
						else
						{	
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  m_pStr[404], m_pStr[404].length()>>1);
							 cGame.m_pStr = cGame.m_pStr + "\n";
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  m_pStr[407], m_pStr[407].length()>>1 );
							 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  cGame.pItemArm[j].m_nUpdateState[3] );
							 cGame.m_pStr = cGame.m_pStr + "\n";
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  m_pStr[408], m_pStr[408].length()>>1 );
							 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  cGame.pItemArm[j].m_nUpdateState[4] );
						}						
					}
				}
				if( bName == false ) 
				{			
					// The separator is only added when some text came before it.
					if(cGame.m_pStr.length()!=0) cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[85], 6 );
					 // Atk
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[60], 4 );
					 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  pArm.m_nMinAtt );
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[24], 1 );
					 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  pArm.m_nMaxAtt );
					
					if( cGame.nScriptCode != 51)
					{
						 cGame.m_pStr = cGame.m_pStr + "\n";
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[86], 4 );	// Durability
						 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  pItemStat[nItem].m_nEndure );
					}
					 cGame.m_pStr = cGame.m_pStr + "\n";					
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[87], 5 );
					 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  pArm.m_nLevel );			
				
					
					// Extra stats are hidden only when script 51 and sub menu 5 are both active.
					if(cGame.nScriptCode != 51 || nMenu2 !=5)
					for(i=0,j=0;i<15;i++){
					 	val = pItemStat[nItem2].m_nStat[i];
						if( val != 0 ) {
							if( j++ == 0 ) {
								 cGame.m_pStr = cGame.m_pStr + "\n";
							}else{
								 cGame.m_pStr = cGame.m_pStr + "\n";
							}
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[297+i], 3 );
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[91+i], pStr[91+i].length()>>1  );
							// Extra stat values are 1-based levels into pPuzzle[i].m_nStatLevel.
							// For i >= 4 the table value is in tenths, so 25 prints "2.5" and 20
							// prints "2". For i < 4 it is scaled by 10 first, so 7 prints "7" and
							// never shows a decimal.
							val  = cGame.pPuzzle[i].m_nStatLevel[val - 1];
							if( i < 4 ) val *= 10;
							 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  val/10 );
							val %= 10;
							if( val != 0 ) {
								 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[12], 1 ); // "."
								 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  val );
							}
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[90], 1 );
						}
					}				
				}
			}
			else if(  nType == 1)
			{
			 	Item pItemShield = cGame.pItemShield[nIndex];
				if( bName == true )
				{			
					if( cGame.nScriptCode != 51)
					{				
						for(i=0;i<15;i++){
							if(pItemStat[nItem2].m_nStat[i] != 0 && ++nStat >4)nStat = 4;
						}
						
					}
					if(nStat>0)
					{
						 cGame.m_pStr = Util.String_copy(cGame.m_pStr,  pStr[248+nStat] , 0, 0);
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pItemShield.name , pItemShield.name.length()>>1);
					}else
						 cGame.m_pStr = Util.String_copy(cGame.m_pStr,  pItemShield.name, 0, 0 );									
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[166], 1 ); 
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[59], 3 ); 		
					 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  pItemShield.m_nLevel );				
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[167], 1 ); 
				}else
				{
					cGame.m_pStr = Util.String_copy(cGame.m_pStr,  pItemShield.help, 0, 0  );
				}
				
				if( bName == false )
				{
					
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[85], 6 );
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[105], 4 );
					 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  pItemShield.m_nDef );
					
					if( cGame.nScriptCode != 51)
					{
						 cGame.m_pStr = cGame.m_pStr + "\n";
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[86], 4 );	// Durability
						 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  pItemStat[nItem].m_nEndure );
					}
					 cGame.m_pStr = cGame.m_pStr + "\n";					
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[87], 5 );
					 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  pItemShield.m_nLevel );												

					if(cGame.nScriptCode != 51 || nMenu2 !=5)
						for(i=0,j=0;i<15;i++){
							val = pItemStat[nItem2].m_nStat[i];
							if( val != 0 ) {
								if( j++ == 0 ) {
									 cGame.m_pStr = cGame.m_pStr + "\n";
								}else{
									 cGame.m_pStr = cGame.m_pStr + "\n";
								}
								 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[297+i],3 );
								 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[91+i], pStr[91+i].length()>>1  );
								val  = cGame.pPuzzle[i].m_nStatLevel[val - 1];
								if( i < 4 ) val *= 10;
								 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  val/10 );
								val %= 10;
								if( val != 0 ) {
									 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[12], 1 ); // "."
									 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  val %10 );
								}
								 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[90], 1 );
							}
						}

				}					
			}else 
			if( nType == 3 ) // Stone
			{
				Item pItemStone = cGame.pItemStone[nIndex];
				if( bName == true )
				{			
					 cGame.m_pStr = Util.String_copy(cGame.m_pStr,  pItemStone.name , 0, 0);
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[166], 1 ); 
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[59], 3 ); 		
					 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  pItemStone.m_nLevel );		
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[167], 1 ); 
				}else
				{
					 cGame.m_pStr = Util.String_copy(cGame.m_pStr,  pItemStone.help, 0, 0  );
				}
								
					// Maps stone stat slot i to its label string. Only slots 2..5 get the pStr[63]
					// suffix.
					token[0] = 95;
					token[1] = 96;
					token[2] = 91;
					token[3] = 94;
					token[4] = 93;
					token[5] = 92;
				if( bName == false )
				{		
					if( cGame.nScriptCode != 51)
					{						
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[85],6);
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[86], 4 );	// Durability
						 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  pItemStat[nItem].m_nEndure );
						 cGame.m_pStr = cGame.m_pStr + "\n";
					}else
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[85],6 );
					
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[85], 6 );
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[87], 5 );
					 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  pItemStone.m_nLevel );			
										
					for(i=0;i<6;i++)
					{
						val = pItemStone.m_nStat[i];
						if( val != 0 ) {							
							if( i == 0 )
							{									
								 cGame.m_pStr = cGame.m_pStr + "\n";
							}else
							{
								 cGame.m_pStr = cGame.m_pStr + "\n";
							}
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[token[i]], pStr[token[i]].length()>>1 );
							 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  val );
							if( i > 1 )
								 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[63], 4 );
						}				
					}
				}												
			}else 
			if( nType == 4 ) // Portion
			{
				Item pItemPortion = cGame.pItemPortion[nIndex];
				
				if( bName == true )
				{
					 cGame.m_pStr = Util.String_copy(cGame.m_pStr,  pItemPortion.name, 0, 0 );								
				}else
				{
					 cGame.m_pStr = Util.String_copy(cGame.m_pStr,  pItemPortion.help, 0, 0 );
				}
				
				if( bName == false )
				{
					// The separator is added only if at least one of HP or SP will follow.
					if( pItemPortion.m_nHP != 0 ||pItemPortion.m_nSP !=0)
					{
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[85], 6 );
					}
					
					if( pItemPortion.m_nHP != 0 )
					{
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[301], 3 );
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[95], 3 );
						 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  pItemPortion.m_nHP );		
						 cGame.m_pStr = cGame.m_pStr + "\n";
					}
					
					if( pItemPortion.m_nSP != 0 )
					{
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[302], 3 );
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[96], 3 );
						 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  pItemPortion.m_nSP );		
						 cGame.m_pStr = cGame.m_pStr + "\n";
					}
						
				}				
					
				
			}	else 
			if( nType == 5 ) // Food
			{	
				Item pItemFood = cGame.pItemFood[nIndex];		
				if( bName == true )
				{
					 cGame.m_pStr = Util.String_copy(cGame.m_pStr,   pItemFood.name , 0, 0);					
				}else
				{
					 cGame.m_pStr = Util.String_copy(cGame.m_pStr,  pItemFood.help, 0, 0 );									
				}
				
				if( bName == false )
				{
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[85],6 );
					 // The food effect picks its label at pStr[238 + effect]. Effects above 1 also
					 // get the pStr[244] suffix.
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[238+pItemFood.m_nEffect], pStr[238+pItemFood.m_nEffect].length()>>1);
					 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  pItemFood.m_nTickValue );	
					
					if( pItemFood.m_nEffect > 1 )
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[244], pStr[244].length()>>1 );															
				}								
								
			}	else 
			if( nType == 10 ) // Mob item
			{	
				if( bName == true ) cGame.m_pStr = Util.String_copy(cGame.m_pStr,  cGame.pItemMob[nIndex].name , 0, 0);
				else                cGame.m_pStr = Util.String_copy(cGame.m_pStr,  cGame.pItemMob[nIndex].help, 0, 0 );				
			}			
			else if( nType == 11 ) // Etc item
			{	
				Item pItemEtc = cGame.pItemEtc[nIndex];		
				if( bName == true ) cGame.m_pStr = Util.String_copy(cGame.m_pStr,  pItemEtc.name , 0, 0 );
				else                cGame.m_pStr = Util.String_copy(cGame.m_pStr,  pItemEtc.help, 0, 0 );
			}			
		}
		else if( nPrt == 2 )
		{
						
			if( bName == true ) // SKill
			{	
				if( nType == 0 )
				{
					 cGame.m_pStr = Util.String_copy(cGame.m_pStr,  cGame.pSkillP[nIndex].name , 0, 0);		
							
					if( nMenu2 != 5)
					{
						i = Status.m_pSkill[nType][nMenu3].m_nNum-1;
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[166], 1 ); 
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[87], 4 );
						 int boundary = getSkillLevelBoundary(nType, nIndex);
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, boundary);
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[167], 1 ); 
		
						 cGame.m_pStr = cGame.m_pStr + "\n";
						// The prerequisite line (previous passive, nIndex - 1) is shown for index
						// 4, 5 and from 7 upward.
						if( nIndex > 2 && nIndex != 3 && nIndex != 6 )
						{
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[148], 7);
							String pStrTemp = cGame.pSkillP[nIndex-1].name;
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,   pStrTemp  , pStrTemp.length() >>1);
						}
					}
				}
				else
				{
					
					 cGame.m_pStr = Util.String_copy(cGame.m_pStr,  cGame.pSkillA[nSkill[nType]+nIndex].name , 0, 0);			
							
					if( nMenu2 != 5)
					{
						i = Status.m_pSkill[nType][nMenu3].m_nNum-1;
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[166], 1 ); 
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[87], 4 );
						 int boundary = getSkillLevelBoundary(nType, nIndex);
                        cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, boundary);
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[167], 1 ); 
		
						 cGame.m_pStr = cGame.m_pStr + "\n";
						// The prerequisite line is shown when nIndex is not a multiple of 4. The
						// first skill of each group of four has none.
						if( ( nIndex & 3 )!= 0 )
						{
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[148], 7);
							String pStrTemp = cGame.pSkillA[nIndex-1+nSkill[nType]].name;
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,   pStrTemp  , pStrTemp.length() >>1);
						}
					}								
				}
			}
			else
			{	  					
				if( nType == 0 ) // Passive
				{
					 cGame.m_pStr = Util.String_copy(cGame.m_pStr,  cGame.pSkillP[nIndex].help, 0, 0 );									
					
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[85], 6);
					
					val =  cGame.pSkillP[nIndex].m_nTypeStat;

					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[298+val],3 );
					String pStrTemp = pStr[204+val];
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStrTemp  , pStrTemp.length() >>1);
					// m_nNum is the skill level. Level 1 shows 0, and level n shows m_nStat[n -
					// 2], e.g. level 3 reads m_nStat[1].
					if( Status.m_pSkill[0][nIndex].m_nNum==1 )val = 0;
					else   val = cGame.pSkillP[nIndex].m_nStat[Status.m_pSkill[0][nIndex].m_nNum-2];
					
					 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  val );
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[90], pStr[90].length() >>1);
					
					// Next-level line while level <= 10. It reads m_nStat[level - 1], so level 1
					// previews m_nStat[0].
					if( Status.m_pSkill[0][nIndex].m_nNum-2 < 9 )
					{
						 cGame.m_pStr = cGame.m_pStr + "\n";
						val =  cGame.pSkillP[nIndex].m_nStat[Status.m_pSkill[0][nIndex].m_nNum-2+1];
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.s_Text[68], cGame.s_Text[68].length() >>1 );
						 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  val );
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[90], pStr[90].length() >>1);
					}

					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[287], 3);
					 cGame.m_pStr = cGame.m_pStr + "\n";
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[87], 5 );
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[64], 1 );
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[0], 1 );			 
					i=getSkillLevelBoundary( nType, nIndex);						
					 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  i );
					 cGame.m_pStr = cGame.m_pStr + "\n";
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  cGame.s_Text[65],  cGame.s_Text[65].length() >>1 );
					 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  10 );
		

					// Base Skill Info
					
					if( nIndex > 2 )
					{
						// Base skill line for indexes above 2 that are not multiples of 3.
						if( nIndex % 3 != 0 )
						{
							 cGame.m_pStr = cGame.m_pStr + "\n";
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[236], pStr[236].length() >>1 );
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[166], 1 ); 		
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,    cGame.pSkillP[nIndex-1+nSkill[nType]].name ,  cGame.pSkillP[nIndex-1+nSkill[nType]].name.length()>>1 );
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[167], 1 ); 				
							
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[0], 1 );			 
							 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  10 );
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[237], pStr[237].length() >>1 );
						}
					}
				}//passive
				else
				{
					int i2;
					// Row into m_nStat1 for the current skill level: levels 1 and 2 both use row
					// 0, and level 5 uses row 3. At level 1 the second value is shown as 0 and the
					// third is not shown.
					if( Status.m_pSkill[nType][nIndex].m_nNum==1 )i2 = 0;
					else   i2 = Status.m_pSkill[nType][nIndex].m_nNum-2;

					

					
					 cGame.m_pStr = Util.String_copy(cGame.m_pStr,  cGame.pSkillA[nSkill[nType]+nIndex].help, 0, 0 );									
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[85], 6);
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[298], 3);
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[211],pStr[211].length() >>1 );
					val =   cGame.pSkillA[nSkill[nType]+nIndex].m_nStat1[i2][0];					 
					 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  val );
					 cGame.m_pStr = cGame.m_pStr + "\n";
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[299],3 ); 
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[212],pStr[212].length() >>1 );
					if( Status.m_pSkill[nType][nIndex].m_nNum==1 )val = 0;
					else   val = cGame.pSkillA[nSkill[nType]+nIndex].m_nStat1[i2][1];

					
					
					 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  val );
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[90], pStr[90].length() >>1 );
					val = cGame.pSkillA[nSkill[nType]+nIndex].m_nStat1[i2][2];
					if( Status.m_pSkill[nType][nIndex].m_nNum !=1)
					{
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[0], pStr[0].length() >>1);
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[58], pStr[58].length() >>1 );
						 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  val );
					}
					
					// Next-level preview, only while the row is below 4. index -1 at level 1 makes
					// it read row 0. Otherwise it reads row i2 + 1, e.g. level 3 reads row 2.
					if(i2<4 ) {			
						 cGame.m_pStr = cGame.m_pStr + "\n";
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr, cGame.s_Text[64], cGame.s_Text[64].length() >>1 );
						int index;
						if( Status.m_pSkill[nType][nIndex].m_nNum==1 )index = -1;
						else   index = i2;
						val =   cGame.pSkillA[nSkill[nType]+nIndex].m_nStat1[index+1][1];
						
						
						 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  val );
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[90], pStr[90].length() >>1 );
						val =   cGame.pSkillA[nSkill[nType]+nIndex].m_nStat1[index+1][2];					 
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[0], pStr[0].length() >>1);
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[58], pStr[58].length() >>1 );
						 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  val );
					}	

					 cGame.m_pStr = cGame.m_pStr + "\n";						
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[300],3 ); 
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[213], pStr[213].length() >>1 );	
					val = cGame.pSkillA[nSkill[nType]+nIndex].m_nStat1[i2][3];

					

					
					 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  val );
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[287],3 );
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[85],6 );
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[87], 5 );
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[64], 1 );
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[0], 1 );			 
					i=getSkillLevelBoundary(nType, nIndex);
					 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  i );
					 cGame.m_pStr = cGame.m_pStr + "\n";
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  cGame.s_Text[65],  cGame.s_Text[65].length() >>1 );
					 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr, 5);
					
					// Same rule as the name view: every index except multiples of 4 names the
					// previous skill as its base.
					if( nIndex % 4 != 0 )
					{
						 cGame.m_pStr = cGame.m_pStr + "\n";
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[236], pStr[236].length() >>1 );
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[166], 1 );
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,    cGame.pSkillA[nIndex-1+nSkill[nType]].name, cGame.pSkillA[nIndex-1+nSkill[nType]].name.length()>>1 );
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[167], 1 ); 					
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[0], 1 );			 
						 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  5 );
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[237], pStr[237].length() >>1);
					}

				}
			}
		}else
		if( nPrt == 3 ) // Quest
		{

			CQuest pQuest = Status.m_pQuest[nType][nIndex];
			

			Item pQuestInfo = cGame.pQuest[pQuest.m_nQuestNum];
			Item pItem = pQuestInfo.m_nRewardItem;
			
		
			if( bName == true )
			{
				 cGame.m_pStr = Util.String_copy(cGame.m_pStr,  cGame.pQuest[pQuest.m_nQuestNum].name , 0, 0);	
			}
			else
			{
				 cGame.m_pStr = Util.String_copy(cGame.m_pStr,  cGame.pQuest[pQuest.m_nQuestNum].help, 0, 0 );	
				
				if( pQuest.m_nQuestType ==1 )
				{
					// Quest target and reward indexes are stored 1-based, hence the - 1 here and
					// in the lookups below.
					cGame.m_pStrTemp = cGame.getString(-1, null, pQuest.m_nIndex-1, pQuest.m_nType); // Item Name
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[85], 6);
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  cGame.m_pStrTemp, cGame.m_pStrTemp.length()>>1 );
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pStr[64], 1 );
					 
					 // Item types below 10 are counted in bag 1 and the others in bag 2, over 48
					 // slots. If the item is not found the count stays 0.
					 int j2 = pQuest.m_nType < 10 ? 1:2;
					 for(i=0;i<48;i++)
					 {
						 if( Status.m_pItem[j2][i].m_nType == pQuest.m_nType && Status.m_pItem[j2][i].m_nIndex == pQuest.m_nIndex-1 )
						 {
							 nGold = Status.m_pItem[j2][i].m_nNum;
							 break;
						 }
					 }
					 if( i == 48 ) nGold = 0;					 
					 
					 // counting
					cGame.m_pStrTemp = nGold + "";
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  cGame.m_pStrTemp, nGold );
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[69], 1 );
					
					int nNeedItem = cGame.pQuest[pQuest.m_nQuestNum].m_nConditionItem.m_nNum;
					
					// The pStr[288] marker is shown once the owned count reaches the required
					// count.
					if( nGold >= nNeedItem 	)
			 			 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[288], 3);
			 		 		
					cGame.m_pStrTemp = nNeedItem+"";
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  cGame.m_pStrTemp, nNeedItem );
				}
				else if( pQuest.m_nQuestType == 2 ){
					
				}else
				if( pQuest.m_nQuestType ==3 )// kill monster
				{
					Item pMonster = cGame.pMonster[pQuest.m_nIndex-1];
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[85], 6 );
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr, pMonster.name , pMonster.name.length()>>1 ); 
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[64], 1 );					 
					// The first number shown is the condition count minus pQuest.m_nNum. The
					// marker is added when m_nNum is 0.
					int nNeedItem = cGame.pQuest[pQuest.m_nQuestNum].m_nConditionItem.m_nNum - pQuest.m_nNum;
					cGame.m_pStrTemp = nNeedItem+"";
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  cGame.m_pStrTemp, nNeedItem );
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[69], 1 );
					
					if( pQuest.m_nNum == 0 )
							 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[288], 3);
					nNeedItem = cGame.pQuest[pQuest.m_nQuestNum].m_nConditionItem.m_nNum;					
					cGame.m_pStrTemp = nNeedItem+"";
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  cGame.m_pStrTemp, nNeedItem );
				}else
				if( pQuest.m_nQuestType == 4 )
				{
				}				
				
				
				// The reward block appears only if there is exp, ely or a reward item. Each of
				// these lines is added only when its value is non-zero.
				if( pQuestInfo.m_nExp != 0 || pQuestInfo.m_nEly !=0  || pItem.m_nNum !=0 )
				{
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,   pStr[312],3 ); 
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[85], 6 );
					 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[88], 4 );
				
					if( pQuestInfo.m_nExp != 0	)
					{
						cGame.m_pStr = cGame.m_pStr + "\n";		
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[37], 4 );
						 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  pQuestInfo.m_nExp );	
					}
					if( pQuestInfo.m_nEly != 0	)
					{
						cGame.m_pStr = cGame.m_pStr + "\n";					
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[38], 4 );
						 cGame.m_pStr = Util.String_strcat3(cGame.m_pStr,  pQuestInfo.m_nEly );			 
					}
					if( pItem.m_nNum != 0 ){						
						 cGame.m_pStr = cGame.m_pStr + "\n";					
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  pStr[39], 6 );
						cGame.m_pStrTemp = cGame.getString( pItem.m_nType, null, pItem.m_nIndex -1, 0);
						 cGame.m_pStr = Util.String_strcat(cGame.m_pStr,  cGame.m_pStrTemp  , cGame.m_pStrTemp.length() >> 1 );
					}				
				}
			}
		}

				
		
		if( bName == true )		
		{
			// The icon at frame 110 is drawn for category 0 with index 60 or more, after any slot
			// remap. The text is moved down 3 and the sprite is placed relative to that new y.
			if( nType == 0 && nIndex >= 60 )
			{
				y += 3;
				cGame.Sprite_drawSprite( m_pSprMain, m_pPal, 110, 0, x-4, y-8);
			}
			
			// Recomputed on every draw. Zero means the text fits in the 140x108 box.
			nScroll = cGame.String_getPage(cGame.m_pStr, nOffset, 0, 140, 108, 16);
			
			cGame.Graphics_drawCharLines( cGame.m_pStr, x, y, 14, NONE, cGame.PIC_FONT_BIG, 0);									
		}
		else
		{

			nScroll = cGame.String_getPage(cGame.m_pStr, nOffset, 0, 140, 108, 16);	
			
			// The clip matches the 140x108 page given to String_getPage. It is restored right
			// after drawing, so later drawing is not cut.
			cGame.s_g.setClip(x, y-5, 140, 108);
			// scrollBar
			if( nScroll != 0 )y -= nMenu7 * ( 108 );
			cGame.Graphics_drawCharLines( cGame.m_pStr, x, y, 16, NONE, cGame.PIC_FONT_SMALL, 0);									
			cGame.setClipNormal();
		
			if( nScroll != 0 )
			{
			x = menuX;
			// Scrollbar thumb position. It is computed as (nMenu7 * 63) / nScroll in integer math,
			// e.g. page 1 of 3 gives menuY + 21. The nScroll != 0 guard avoids dividing by zero.
			y = menuY+nMenu7 * 63/ nScroll;
			cGame.Sprite_drawSprite( m_pSprMain, m_pPal, 6, 0, x, y);
			}			
		}
	}

}
