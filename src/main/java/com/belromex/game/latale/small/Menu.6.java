package com.belromex.game.latale.small;

/** 
* 定义menu <br>   
* 定义menu，处理各种菜单
*/

public class Menu implements IDef, ILayer, IGameState, IHero, ISound, IScript, INet, IRms, StringID, IASprite, IAnimationID, IKey, IMenu {

	/** 菜单画面刷新 */
	boolean bRefresh;
	
	/** N 当前菜单*/
	int nMenu1;
	/** N 画面状态*/
	int nMenu2;
	/** N 当前选中的物品位置*/
	int nMenu3;
	int nMenu4;
	int nMenu5;
	int nMenu6;
	int nMenu7;
	
	// menu脚本结构
	MenuPopup m_pPopup;
	
	int menuX, menuY;

	/** N 物品栏页索引*/
	int key13;	
	
	// 新建popup
	void Popup_new () {
		// 打开包文件
		int nIndex = 0;
		// The reads below must follow the file layout exactly: four unsigned count bytes, then
		// nMainMenu rows of nMainCfg signed bytes, then nPopup unsigned bytes, then nCursor rows
		// of three signed bytes.
		Util.Pack_Open( "menupopup.scd" );
		int nLen = Util.Pack_GetLength();
		byte[] buf = new byte[ nLen ];
		Util.Pack_ReadFully( buf, 0, nLen );
		
		// popup主菜单
		m_pPopup.nMainMenu = Util.File_readunsignedbyte( buf, nIndex ); nIndex++;
		// menupopup主菜单配置数
		m_pPopup.nMainCfg = Util.File_readunsignedbyte( buf, nIndex ); nIndex++;
		m_pPopup.nPopup = Util.File_readunsignedbyte( buf, nIndex ); nIndex++;
		m_pPopup.nCursor = Util.File_readunsignedbyte( buf, nIndex ); nIndex++;

		// menu初始索引表
		m_pPopup.pMainMenu = new int[m_pPopup.nMainMenu][];
		
		
		for (int i = 0; i < m_pPopup.nMainMenu; i++) {
			m_pPopup.pMainMenu[i] = new int[m_pPopup.nMainCfg];
			for (int j = 0; j < m_pPopup.nMainCfg; j++) {
				m_pPopup.pMainMenu[i][j] = Util.File_readbyte( buf, nIndex ); nIndex++;
			}
		}

		// menupopup确认状态
		m_pPopup.pPopup = new int[m_pPopup.nPopup]; 
		for (int i = 0; i < m_pPopup.nPopup; i++) {
			m_pPopup.pPopup[i] = Util.File_readunsignedbyte( buf, nIndex ); nIndex++;
		}
		// menupopup光标位置
		m_pPopup.pCursor = new int[m_pPopup.nCursor][]; 
		for (int i = 0; i < m_pPopup.nCursor; i++) {
			m_pPopup.pCursor[i] = new int[3];
			for (int j = 0; j < 3; j++) {
				m_pPopup.pCursor[i][j] = Util.File_readbyte( buf, nIndex ); nIndex++;
			}
		}
	}
	
	
	
	
	
	// 删除popup图标
	void Popup_IconRelease (int menu1) {
		Item.Item_IconImageInit(menu1);

	}
	
	// 状态图标改变
	void Popup_IconChange (int menu1, int menu2) {
		Item[] item = null;
		
		// 预加载装备图标
		if (this.nMenu1 == 14) {
			int nTableCnt;
			if((nMenu7 == 1) || (nMenu7 == 4))
			{
				nTableCnt = 0;
			}
			else if(nMenu7 == 3)
			{
				nTableCnt = 3;
			}
			else
			{
				nTableCnt = 1;
			}
			Item.m_nIcon = Item.Item_LoadIconClass(Status.m_pItem[0], nTableCnt, menu2);	
		}
		else {
			// 图标个数
			Item.m_nIcon = 0;
			int menuStart = 0;
			// 加载图标
			switch (this.nMenu1) {
			case 1:
				Item.m_nIcon = 8;
				item = Status.m_pEquipItem;
				break;
			case 2: case 20: case 22:
				Item.m_nIcon = 24;
				item = Status.m_pItem[menu1];
				// Icons load one 24-slot page at a time. For example, menu2 = 30 gives menuStart =
				// 24.
				menuStart = (menu2/24)*24;
				break;
			case 3:
				Item.m_nIcon = Status.getSkillNum(menu1)&0xFF;
				item = Status.m_pSkill[menu1];
				break;
			case 21:
				if (menu2 < 24) {
					Item.m_nIcon = cGame.pNPC[cGame.nScript].m_nItem;
					item = cGame.pNPC[cGame.nScript].m_pItem;
				}else{
					Item.m_nIcon = 0;
				}
				break;
			case 23:				
				Item.m_nIcon = 24;
				item = Status.m_pSaveItem[menu1];
				menuStart = (menu2/24)*24;					
				break;
			}
			// A zero count skips loading, for example case 21 when menu2 is 24 or more.
			if (Item.m_nIcon != 0) {
				Item.Item_LoadIconImagesNew(item, menuStart, Item.m_nIcon);
			}
		}
	}
	
	// 获得skill的等级限制
	int getSkillLevelBoundary (int nType, int nIndex) {
		// skill的习得等级配置
		byte[] skInc1 = { 1, 1, 1, 10, 20, 30, 15, 25, 35 };
		byte[] skInc2 = { 5, 15, 25, 35, 5, 15, 25, 35, 5, 15, 25, 35 };
		
		
		int lv;
		// The level needed is the table increment plus (m_nNum - 1). For the first three basic
		// skills the extra is capped at 9. For example, type 0, index 0, m_nNum 15 gives 9 + 1 =
		// 10, and type 1, index 5, m_nNum 3 gives 2 + 15 = 17. nIndex must be below 9 for type 0
		// and below 12 otherwise.
		lv = Status.m_pSkill[nType][nIndex].m_nNum-1;
		
		// 技能的习得等级计算:  增加值+(技能数-1)
		if (nType == 0) {
			if (nIndex < 3 && lv > 9) { // 基本
				lv = 9;
			}
			lv += skInc1[nIndex];
		}
		else {
			lv += skInc2[nIndex];
		}
		
		return lv;
	}
	
	// 判断技能是否可用
	boolean isSkillActive (int nType, int nIndex) {
		
		// 当前等级达到习得等级时可用，部分技能还需要足够的指引点数
		boolean bActive = (true); //  检查是否可以执行

		
		// On map 1 every skill is reported as usable.
		if (cGame.nMapCurr != 1) {
			bActive = (false);
			int lv = getSkillLevelBoundary(nType, nIndex);
			int level = cGame.m_pStatus.m_nLevel;
			if (nType == 0) { // 基本技能
				if (nIndex < 3) { // 3基本技能
					bActive = (lv <= level);
				}
				else { // 次级
					if (lv <= level) {
						if (nIndex == 3 || nIndex == 6) {
							bActive = (true);
						}
						else {
							//  指引点数足够时才可用
							if (Item.m_nItemNum[nIndex-1] >= 11) {
								bActive = (true);
							}
						}
					}
				}
			}
			else { //  其他技能
				
				if (lv <= level) {
					// Indexes 0, 4 and 8 only need the level. The others need at least 6 points at
					// the preceding index.
					if (nIndex % 4 == 0) {  // 不需要查指引点数
						bActive = (true);
					}
					else {
						if (Item.m_nItemNum[nIndex-1] >= 6) {
							bActive = (true);
						}
					}
				}
			}
		}
		
		return bActive;
	}
	
	// 确认box的打开方式
	void Popup_procBoxOpenMenu() {
		//box
		if (this.nMenu2 == 211) { // 选择界面
			if (TSystem.IsKeyRelease(65540)) { //向上
				this.nMenu5--;
				if (this.nMenu5 < 0) {
					this.nMenu5 = 2;
				}
				
			}
			else if (TSystem.IsKeyRelease(131328)) { //向下
				this.nMenu5++;
				if (this.nMenu5 > 2) {
					this.nMenu5 = 0;
				}
				
			}
			else if (TSystem.IsKeyRelease(32768)) { //返回
				this.nMenu2 = 1;
				this.nMenu7 = 0; 
				this.nMenu5 = 0;
				Menu_restoreCursor();
			}
			else if (TSystem.IsKeyRelease(1048608)) { //确定
				nMenu2 = nMenu5+212;
				this.nMenu7 = 0;
				if (nMenu5 < 2) { //三个物品栏该位置都有物品时为255
					// Choice 0 checks slot 47 and choice 1 checks slot 45. When that slot is
					// filled in all three bags, nMenu7 becomes 255, which blocks the toggle below
					// and makes confirm go back to 211.
					int num = 47-nMenu5*2;
					if (Status.m_pItem[0][num].m_nNum != 0 && 
							Status.m_pItem[1][num].m_nNum != 0 &&
							Status.m_pItem[2][num].m_nNum != 0) {
						this.nMenu7 = 255;
					}
				}
			}
		}else if(nMenu2 <= 214){
			// This handles the confirm screens 212 to 214. Any value up to 214 other than 211 also
			// lands here.
			if(TSystem.IsKeyRelease(786512)){
				// Values of 240 and above (the 255 "bags full" mark) freeze the selection.
				// Otherwise nMenu7 flips between 0 and 1.
				if(this.nMenu7<240)
					this.nMenu7 = (this.nMenu7+1)&0x01;
			}else if (TSystem.IsKeyRelease(32768)) { //返回
				this.nMenu2 = 211;
				this.nMenu7 = 0;				
			}else if(TSystem.IsKeyRelease(1048608)){
				if(this.nMenu7 == 0){
					Menu_setCursor2(this.menuX-20, this.menuY+46, 0,-1, 0, false);
					cGame.m_pNetwork.Net_Init(100, false); 
					// Screens 212..214 map to commands 0..2. Back on screen 215 rebuilds the
					// screen as 212 + m_nCmd, so the two must stay in step.
					cGame.m_pNetwork.m_nCmd = this.nMenu2-212;
					cGame.m_pNetwork.Net_Connect();
					
					this.nMenu2 = 215;
				}else{
					this.nMenu2 = 211;
				}
			}
		}else if(nMenu2 == 215){
			if (TSystem.IsKeyRelease(32768)) { //返回
				if(cGame.m_pNetwork.m_nNetState<5)
					cGame.m_pNetwork.Net_Close();				
				cGame.m_pNetwork.Net_InitPacketData();
				this.nMenu2 = (212 + cGame.m_pNetwork.m_nCmd);
				this.nMenu7 = 0;
			}else{
				if(cGame.m_pNetwork.m_nNetState != 5)
					cGame.m_pNetwork.Net_Proc();
				
				// Net state 5 marks a finished exchange. A first data byte of 0 is success: only
				// commands 0 and 1 grant a cash item, but every success uses up one item.
				if(cGame.m_pNetwork.m_nNetState == 5){
					nMenu2= 216;					
					if(cGame.m_pNetwork.pPacket.data[0] == 0){
						if(cGame.m_pNetwork.m_nCmd<2)
							Item.Item_getCashItem(cGame.m_pNetwork.m_nCmd);
						// nMenu3 must still point at the used bag-1 item. If its count reaches
						// zero, the bag is re-sorted before saving.
						Status.m_pItem[1][this.nMenu3].m_nNum--; 
						if(Status.m_pItem[1][this.nMenu3].m_nNum == 0)						
							Item.Item_sortItem(1, this.nMenu3);
						
			    		Util.Util_SaveData();
					}
				}
			}			
		}else if(nMenu2 == 216 || nMenu2 == 217){
			if (TSystem.IsKeyRelease(32768)) { //返回
				this.nMenu2 = 1;
				this.nMenu7 = 0; 
				this.nMenu5 = 0;
				Menu_restoreCursor();
			}
		}
	}
	
	boolean Popup_ProcStrengthen () {
		Item[] item = cGame.pItemEtc;
		
		Util.memcpyCItemToCItem(Status.m_pEnchant[1], Status.m_pItem[key13][nMenu3]);
		// 装备在装备栏中的位置
		Status.m_pEnchant[1].m_nPrt = (short)nMenu3;
		
		int lv = 0;
		
		if (Status.m_pEnchant[1].m_nType == 0) { // 武器
			/* 只能武器强化 */			
			int type = Status.m_pEnchant[0].m_nIndex;
			
			// This maps the weapon index to its group. For example, 45 gives group 2 and 75 gives
			// group 0. The material index minus 12 must equal the group.
			int idx = Status.m_pEnchant[1].m_nIndex;
			if (idx < 60) {
				idx /= 20;
			}
			else {
				idx = (idx-60)/20;
			}
			
			if (type-12 == idx) {
				lv = cGame.pItemArm[Status.m_pEnchant[1].m_nIndex].m_nLevel;
			}
			else {
				cGame.nScriptCode = 8;
			}
		}
		else if (Status.m_pEnchant[1].m_nType == 1) { // 防具
			/* 只能防具强化 */		
			
			int type = Status.m_pEnchant[0].m_nIndex-15;
			// The armor slot is index % 7. Materials 15..19 each accept only the slots listed
			// below.
			int idx = Status.m_pEnchant[1].m_nIndex % 7;
			// 检查强化的类型是否一致
			if ((type == 0 && idx == 6)
					|| (type == 1 && (idx == 1 || idx == 2))
					|| (type == 2 && idx == 5) 
					|| (type == 3 && idx == 0)
					|| (type == 4 && (idx == 3 || idx == 4))) {
				// 当强化材料与防具类型一致时
				lv = cGame.pItemShield[Status.m_pEnchant[1].m_nIndex].m_nLevel;
			}
			else {
				cGame.nScriptCode = 8;
			}
		}
		else if (Status.m_pEnchant[1].m_nType == 3) { // 饰品
			/*只能饰品强化*/
			if (Status.m_pEnchant[0].m_nIndex == 20) {
				lv = cGame.pItemStone[Status.m_pEnchant[1].m_nIndex].m_nLevel;
			}
			else {
				cGame.nScriptCode = 8;
			}
		}
		else { // 不能强化其他物品
			SoundPlayer.Sound_setNextSound(21);
			return (true);
		}
		
		// 检查相应的物品是否可以强化
		if (cGame.nScriptCode == 8) { // 失败
			Status.m_pEnchant[1].init();
			cGame.Layer_setPopupMessage(145, false);
			SoundPlayer.Sound_setNextSound(21);
			return (true);
		}
		else { // 成功
			if(!Status.m_pEnchant[1].Item_CheckStrengthen()) // 没有满强化等级
			{ 
				// 强化装备图标
				Item.m_pImgIcon[41] = Item.m_pImgIcon[nMenu3%24];
				
				nMenu2 = 2;
				nMenu5 = 0;
				nMenu6 = 0;
				nMenu4 = 2;
				Menu_setCursor(nMenu4+52);
				
				
				// 强化所需的材料个数
				int typeOrLv = 0;
				if (Status.m_pEnchant[1].m_nType == 0) {
					typeOrLv = 5;
				}
				else if (Status.m_pEnchant[1].m_nType == 1) {
					if (Status.m_pEnchant[1].m_nIndex == 0 || Status.m_pEnchant[1].m_nIndex == 5) {
						typeOrLv = 1;
					}
					else {
						typeOrLv = 3;
					}
				}
				else if (Status.m_pEnchant[1].m_nType == 3) {
					typeOrLv = 1;
				}
				
				// 255表示尚未找到材料
				int minpeng = 255;
				// 查找等级最低的合适材料
				for (int i = 0; i < 48; i++) {
					int j = Status.m_pItem[2][i].m_nIndex;
					// 当材料数量足够
					if (Status.m_pItem[2][i].m_nNum >= typeOrLv) {
						if (Status.m_pItem[2][i].m_nType == 11) {
							if (j < 12) {
								// 当所需等级小于等于材料等级
								if (lv <= item[Status.m_pItem[2][i].m_nIndex].m_nLevel || item[Status.m_pItem[2][i].m_nIndex].m_nLevel == 200) {
									if (minpeng == 255) {
										minpeng = i;
									}
									else {
										if (item[Status.m_pItem[2][i].m_nIndex].m_nLevel < item[Status.m_pItem[2][minpeng].m_nIndex].m_nLevel) {
											minpeng = i;
										}
									}
								}
							}
						}
					}
					// 当数量为0 则跳出
					else if (Status.m_pItem[2][i].m_nNum == 0) {
						break;
					}
				}
				// 若没有合适的材料
				if (minpeng == 255) {
					// 提示信息: 强化材料不足
					nMenu4 = 7;
					TSystem.setCurScreen(48);
					// Returning false keeps the popup open on the shortage screen.
					return (false);
				}
				else {
					Status.m_pEnchant[2].m_nType = Status.m_pItem[2][minpeng].m_nType;
					Status.m_pEnchant[2].m_nIndex = Status.m_pItem[2][minpeng].m_nIndex;
					Status.m_pEnchant[2].m_nNum = (short)(typeOrLv&0xFF);
					// 物品在物品栏中的位置
					Status.m_pEnchant[2].m_nPrt = (short)(minpeng&0xFF);
					
					Item.m_pImgIcon[42] = Item.Item_LoadIconImage(11, Status.m_pEnchant[2].m_nIndex);
					Item.m_pImgIcon[43] = Item.m_pImgIcon[41];
					
					nMenu4 = 3;
					Menu_setCursor(nMenu4+52);
					
					TSystem.setCurScreen(47);
				}
			}
			else {
				Status.m_pEnchant[1].init();
				cGame.Layer_setPopupMessage(140, false);
				SoundPlayer.Sound_setNextSound(21);
				return (true);
			}
		}
		return (false);
	}
	
	boolean Popup_ProcEnchant () {
		
		if (Status.m_pItem[key13][nMenu3].m_nType < 3) {
				
				// Inset gems start at index 21, so their stat type is read at index - 21.
				int level = cGame.pPuzzle[Status.m_pEnchant[0].m_nIndex-21].m_nStatType;
				int num = 0;
				//  先确认是否可以镶嵌：
				for (int i = 0; i < 15; i++) {
					if (Status.m_pItemEquip[nMenu3].m_nStat[i] != 0) {// 检查现有的装备是否镶嵌了此类型的宝石
						// 现有类型与镶嵌类型不一致
						if (level != i) {
							num++;
							if (num >= 4) { // 最多可以镶嵌四个不同类型
								cGame.nScriptCode = 8; // 无法镶嵌
							}
						}
						// 类型一致
						else if (Status.m_pItemEquip[nMenu3].m_nStat[level] == 10) 
						{ // 当等级达到最大值
							cGame.nScriptCode = 8; // 已等于最大等级
						}
					}
					
					// 当不能继续镶嵌
					if (cGame.nScriptCode == 8) {
						cGame.Layer_setPopupMessage(136, false);
						SoundPlayer.Sound_setNextSound(21);
						return (true);
					}
				}			
			
			
			
			
			Util.memcpyCItemToCItem(Status.m_pEnchant[1], Status.m_pItem[key13][nMenu3]);
			
			// 装备在装备栏中的位置
			Status.m_pEnchant[1].m_nPrt = nMenu3;
			
			Item.m_pImgIcon[41] = Item.m_pImgIcon[nMenu3%24];
			Item.m_pImgIcon[42] = Item.m_pImgIcon[41];

			nMenu2 = 3;
			nMenu5 = 0;
			nMenu4 = 0;
			nMenu6 = 2;
			Menu_setCursor(nMenu6+56);

			TSystem.setCurScreen(44);

		}
		// 非装备时
		else {
			SoundPlayer.Sound_setNextSound(21);
			return (true);
		}
		return (false);
	}
	
	
	
	boolean isUseGood () {
		// 获得使用的物品信息
		int type = Status.m_pItem[key13][nMenu3].m_nType;
		int uniqid;
		
		int itemEffect = 0;

		// 获得原物品
		if (type == 4) {
			uniqid = Status.m_pItem[key13][nMenu3].m_nIndex;
			Item origin = cGame.pItemPortion[uniqid];
			
			// Potion 46 is never usable here. Potions that restore HP or SP, and potion 42, are
			// blocked while the cooldown runs.
			if (Status.m_pItem[key13][nMenu3].m_nIndex == 46) {
				SoundPlayer.Sound_setNextSound(21);
				return (false);
			}
			
			// 检查CD
			if (Status.m_nPortionCoolTime != 0 
					&& (origin.m_nHP != 0 || origin.m_nSP != 0 || Status.m_pItem[key13][nMenu3].m_nIndex == 42)) {
				SoundPlayer.Sound_setNextSound(21);
				return (false);
			}
		}
		// 食物
		else if (type == 5) {
			uniqid = Status.m_pItem[key13][nMenu3].m_nIndex;
			Item origin = cGame.pItemFood[uniqid];
			
			// 检查同种效果是否仍在持续
			itemEffect = origin.m_nEffect;
			
			// Food is refused while a buff with the same effect still has time left.
			if (cGame.CLayerUI_nBuf[itemEffect][1] > 0) {
				SoundPlayer.Sound_setNextSound(21);
				return (false);
			}
			
		}

		return (true);
	}
	
	
	boolean Popup_ProcWearUse (int nType, int nIndex, int num) {
		boolean bResult = false;
	
		// A count of zero or less, or potions and food before a class change, returns false with
		// no action.
		if (num > 0) {
			// 转职前，不能使用消耗品、食物
			if (cGame.s_hero.nClass == 0 
					&& (nType == 5 || nType == 4)) {
				return (bResult);
			}
		}
		else {
			return (bResult);
		}
		
		// 装备类
		if (nType <= 3) {
			// 安装装备
			Item.Item_Wear(0, nType, key13, nMenu3);
		}
		// 道具与食物
		else if (nType <= 5) { //食物与消耗品
			if (nType == 4 && nIndex >= 34 && nIndex <= 40) { 
				// 执行物品使用
				Item.Item_usePortion(key13, nMenu3);
				
				// 菜单画面刷新
				bRefresh = true;
			}
			else if (nType == 4 && nIndex == 41){ 				
				nMenu5 = 0;
				nMenu6 = 0;
				// Potion 41 stores its source in hotkey slot 15, then reopens the list at bag 0,
				// slot 0, in mode 200.
				nMenu4 = 200;
				Status.m_pHotKey[15].m_nType = nType&0xff; // 物品类型
				Status.m_pHotKey[15].m_nIndex = key13;
				Status.m_pHotKey[15].m_nNum = nMenu3;		
				key13 = 0;
				nMenu3 = 0;
				Menu_backupCursor();
				Menu_setCursor(m_pPopup.pMainMenu[2][6]);
				Popup_IconChange(key13, nMenu3);				
			}else if(nType == 4 && nIndex == 45){
				nMenu2 = 211;
				nMenu7 = 0;
				nMenu5 = 0;
				Menu_backupCursor();
			}
			else if (TSystem.IsKeyRelease(1048608)) {
				// 执行物品使用
				if(nType == 4){
					if(nType != 4 || nIndex != 43){
						if(cGame.pQuestTimer != null && nType == 4 &&
								(nIndex == 31 || nIndex == 32)){// 任务计时中不可使用
							SoundPlayer.Sound_setNextSound(21);
							cGame.Layer_setPopupMessage(121, false);
							return (true);
						}
						Item.Item_usePortion(key13, nMenu3);
		    		
						if(nType == 4 && (nIndex == 31 || nIndex == 32)){
							// Potions 31 and 32 used outside maps 102..111 close the popup and
							// change game state.
							if(cGame.nMapCurr<102 || cGame.nMapCurr>111){
								cGame.bPopup = false;
								cGame.switchState(6);
								return true;
							}	    				
						}
					}
				}
				else if(nType == 5) {
					// 执行食物使用
					Item.Item_useFood(key13, nMenu3);
				}

				// 菜单画面刷新
				bRefresh = true;
			}
			else { // 登记快捷键
				// Without the confirm key, the item is registered as a hotkey instead. Items 43
				// and 46 cannot be registered.
				int uniqid = Status.m_pItem[key13][nMenu3].m_nIndex;
				if (nType == 4 && (uniqid == 43 || uniqid == 46)) {
					SoundPlayer.Sound_setNextSound(21);
				}
				// 转职后，可以使用热键
				else {
					if (cGame.s_hero.nClass != 0) {
						
						nMenu2 = 4;
						nMenu4 = 0;
						// nClass is nonzero here, so this is always nClass - 1.
						nMenu5 = (cGame.s_hero.nClass == 0 ? 0 : cGame.s_hero.nClass-1);
						nMenu6 = 0;
						Menu_backupCursor();
						Menu_setCursor(nMenu5+59);
		
						Status.m_pHotKey[15].m_nType = nType&0xff; // 物品类型
						Status.m_pHotKey[15].m_nIndex = key13;
						Status.m_pHotKey[15].m_nNum = nMenu3;
						
						// 物品图标
						int idx = nMenu3%24;
						Item.m_pImgIcon[40] = Item.m_pImgIcon[idx];
					}
				}
			}
		}
		else if (nType == 11) { //宝石 
			
			// 在该区域地图内不可使用
			if (cGame.nMapCurr >= 102 && cGame.nMapCurr <= 111) {
				// 弹出对话框提示无法使用
				cGame.Layer_setPopupMessage(127, false);
				return (true);
			}
			
			
		int p = key13;
		//  宝石镶嵌
		if (nIndex >= 21) {
			Util.memcpyCItemToCItem(Status.m_pEnchant[0], Status.m_pItem[p][nMenu3]);
			Status.m_pEnchant[0].m_nPrt = nMenu3;
			
			nMenu2 = 3;
			nMenu5 = 0;
			nMenu4 = 0;
			nMenu6 = 1;
			Menu_backupCursor();
			Menu_setCursor(nMenu6+56);
			
			nIndex = -1;
		}
		// 强化
		else if (nIndex >= 12) {
			Util.memcpyCItemToCItem(Status.m_pEnchant[0], Status.m_pItem[p][nMenu3]);
			Status.m_pEnchant[0].m_nPrt = nMenu3;

			nMenu2 = 2;
			nMenu5 = 0;
			nMenu6 = 0;
			nMenu4 = 1;
			Menu_backupCursor();
			Menu_setCursor(nMenu4+52);

			nIndex = -1;
		}
		
		// 清空强化栏
		if (nIndex < 0) {

			// 清空强化栏物品
			Status.m_pEnchant[1].init();
			Status.m_pEnchant[2].init();
			Status.m_pEnchant[3].init();

			// 物品图标
			int idx = nMenu3%24;
			Item.m_pImgIcon[40] = Item.m_pImgIcon[idx];

			if (Item.m_pImgIcon[41] != null) {
				Item.m_pImgIcon[41] = null;
			}
			if (Item.m_pImgIcon[42] != null) {
				Item.m_pImgIcon[42] = null;
			}
			if (Item.m_pImgIcon[43] != null) {
				Item.m_pImgIcon[43] = null;
			}
		}		
	}

		// bResult is never set, so this path always returns false.
		return (bResult);
	}
	
}
