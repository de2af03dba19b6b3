package com.belromex.game.latale.small;

public class cGame implements IDef, IASprite, IScript, ILayer, IHero, IRms, IGameState, IKey, ISound, IMenu, StringID, INet, IAnimationID {
	public static int nTileW,nTileH,nMapH;
	public static boolean isPublicPal0=false;
	public static Hero s_hero;
	static Menu m_pMenu;
	static int nBossLayer;
	static int nBossChild;
	
	static short CLayerTile_nTile;
	static short CLayerTile_nTileSet[]=new short[4];
	static Image CLayerTile_pImg[][][];
	static short CLayerTile_nImg[][];
	static short CLayerTile_nAttr[][];
	static short CLayerSprite_nSpr[];
	static short CLayerSprite_index[];
	static Item pMap[];
	// LAYER_BACKGROUND
	static short CLayerBack_nPalInfo;
	static short CLayerBack_nR,CLayerBack_nG,CLayerBack_nB;
	static int CLayerBack_nQuest;
	static int CLayerBack_nTimer;
	static Image CLayerBack_pImg;
	static Image CLayerBack_pImgBG;
	static String CLayerBack_pStr;
	static int CLayerBack_nH1;
	static int CLayerBack_nH2;
	static int CLayerBack_nY;
	static int CLayerBack_nY1;
	static int CLayerBack_nY2;
	
	static short[] nLayerMapObj;
	static int nMapObjIndex;
	static short[] nLayerMapType=new short[4];
	static cActor pLayerMapObj[][];
	static short nLayerHero;
	static short[] nLayerMobObj;
	static int nMobObjIndex;
	static short[] nLayerMobType=new short[12];
	static cActor pLayerMobObj[][];
	static short nLayerPortal;
	static short[] CPortal_nAttr;
	static ASprite pSpr[];
	static short nSpr;
	static int[] CLayer_nLayerType;

	static int nMapCurr;
	static int nMapLayer;
	static byte m_nOption[]=new byte[64];
	static int map_LayerType_Index;
	static int mob_LayerType_Index;
	static Item pMonster[];
	static int[] map_LayerType = new int[3];
 
	/**
	 * Reads one layer record from nBuffer at nPos and returns the position just past it. Records
	 * must be read in file order, because each one starts where the previous one ended.
	 */
	static int Layer_InstallLayer(byte nBuffer[],int nPos, int nLayer) {
		byte nMobCount[]={0,10,5};
		int nType;
		int nCount;
		int nIndex;
		CLayer_nLayerType[nLayer]=nType=Util.File_readunsignedbyte(nBuffer,nPos++);		
		// On the main menu, loading stops at the first layer above type 4. That layer becomes the
		// hero layer, and 0 is returned instead of a buffer position.
		if((m_pMenu.m_bMainMenu)&&(nType>4)){
			nLayerHero=(short) nLayer;
			return 0;
		}
		// Only the first layer of type 15 or above is recorded, so nLayerHero must be 0 before a
		// map loads. For a hero layer (15), the index after it is stored.
		if((nType>=15)&&(nLayerHero==0)){
			nLayerHero=(short) nLayer;
			if(nType==15) nLayerHero++;
		}
		switch(nType){
			case 1: // background
				CLayerBack_pStr=pMap[nMapCurr-1].name;
				CLayerBack_nQuest=0;
				if(nMapCurr<121) CLayerBack_nTimer=50; else CLayerBack_nTimer=0;
				nIndex=1;
				nCount=Util.File_readunsignedbyte(nBuffer,nPos++);
				// 0xff and 8 mean no background image. Otherwise files are tried downward from
				// nCount, with the palette index rising by one on each try.
				if((nCount!=0xff)&&(nCount!=8)){
					// fall back to lower-numbered backgrounds until one loads
					do{
						String nString = Util.stringFormat(nCount--)+"_bg.bm";
						isPublicPal0=true;
						CLayerBack_pImg=Image_createImagePal(nString,nIndex++);
						isPublicPal0=false;
					}while((CLayerBack_pImg==null)&&(nCount>=0));
				}else{
					CLayerBack_pImg=null;
				}
				CLayerBack_pImgBG=null;
				// nIndex becomes the number of the file that loaded. For example, if 3_bg fails
				// and 2_bg loads, nCount is 1, nIndex is 2, palette 11 is picked, and 100_bg uses
				// palette 12. If nothing loads, nIndex is 0.
				nIndex=nCount+1;
				if(nIndex<6){
					if(nIndex==5) CLayerBack_nPalInfo=10;
					else if((nIndex==2)||(nIndex==3)) CLayerBack_nPalInfo=11;
					else CLayerBack_nPalInfo=9;
					
					String nString =  "100" + "_bg.bm";
					CLayerBack_pImgBG=Image_createImagePal(nString,CLayerBack_nPalInfo+1);
				}
				CLayerBack_nY=Util.File_readShort(nBuffer,nPos);
				nPos+=2;
				CLayerBack_nR=(short)Util.File_readunsignedbyte(nBuffer,nPos++);
				CLayerBack_nG=(short)Util.File_readunsignedbyte(nBuffer,nPos++);
				CLayerBack_nB=(short)Util.File_readunsignedbyte(nBuffer,nPos++);
				CLayerBack_nY1=0;
				CLayerBack_nH1=0;
				if(CLayerBack_nY>0) CLayerBack_nH1=CLayerBack_nY;
				else{
					// With no positive offset, code 8 makes the top band cover the whole map
					// height.
					if(nCount==8) CLayerBack_nH1=nMapH;
				}
				// The lower band fills the space under the image. For example, nY 100, image
				// height 80 and nMapH 240 give nY2 180 and nH2 60.
				if ((CLayerBack_pImg == null)|| (CLayerBack_nY + CLayerBack_pImg.getHeight() >= nMapH)) {
					CLayerBack_nH2 = 0;
					CLayerBack_nY2 = 0;
				} else {
					CLayerBack_nY2 =CLayerBack_nY + CLayerBack_pImg.getHeight();
					CLayerBack_nH2 = nMapH - CLayerBack_nY2;
				}
				break;
			case 2:
			case 4:
			case 16: // map objects
				// Remembers which map-object slot holds the type 4 layer.
				if(nType==4) nMapLayer=nMapObjIndex;
				nIndex=nMapObjIndex++;
				nLayerMapType[nIndex]=(short) nType;
				int map_count = Util.File_readunsignedbyte(nBuffer, nPos);
				nLayerMapObj[nIndex] = (short) map_count;
				nPos += 1;
				cActor[] map_actors = new cActor[map_count];
				pLayerMapObj[nIndex] = map_actors;
				int mapObjIndex = map_LayerType_Index;
				setLayer_MapObj_Index(nType, mapObjIndex);
				map_LayerType_Index += 1;
				for (int i = 0; i < map_count; i++) {
					map_actors[i] = new cActor();
					map_actors[i].nSpr = Util.File_readunsignedbyte(nBuffer, nPos++);
					map_actors[i].Object_setAni(Util.File_readunsignedbyte(nBuffer, nPos++));
					map_actors[i].nX = Util.File_readShort(nBuffer, nPos);
					nPos += 2;
					map_actors[i].nY = Util.File_readShort(nBuffer, nPos);
					nPos += 2;
					map_actors[i].nFrame=0;
				}
				if(nMapCurr==102){
					// objects from index 24 on switch animation by the bits of option 50
					for (int i = 24; i < map_count; i++) {
						// Object 24 tests bit 0 of option 50, object 25 bit 1, and so on. A clear
						// bit selects the next animation.
						if((m_nOption[50]&(1<<(i-24)))==0){
							map_actors[i].Object_setAni(map_actors[i].nAni+1);
						}
					}
				}
				break;
			case 3: // tiles
				nIndex=0;
				CLayerTile_nTile=0;
				// Four tile-set bytes, where 0xff marks an unused set. Only the first
				// CLayerTile_nTile entries are loaded, so used sets must come before any 0xff.
				while(nIndex<4){
					CLayerTile_nTileSet[nIndex++]=(short) Util.File_readunsignedbyte(nBuffer,nPos++);
					if (CLayerTile_nTileSet[nIndex-1]!=0xff) CLayerTile_nTile++;
				}
				CLayerTile_pImg=new Image[CLayerTile_nTile][][];
				nIndex=0;
				while(nIndex<CLayerTile_nTile){
					nCount=0;
					int nCount2 = CLayerTile_nTileSet[nIndex];
					while(true){
						String nString = Util.stringFormat(nCount2--)+"_tile.bm";
						isPublicPal0=true;
						Image img=Image_createImagePal(nString, ++nCount );
						isPublicPal0=false;
						if(img!=null){
							// The image is a strip of 16-pixel tiles, so a width of 160 gives 10
							// tiles. Row 0 holds the plain tiles and row 1 the mirrored copies.
							int n=img.getWidth()/16;
							CLayerTile_pImg[nIndex]=new Image[2][n];
							for(int j=0;j<n;j++){
								CLayerTile_pImg[nIndex][0][j]=Image.createImage(img,j*16,0,16,16,0);
								CLayerTile_pImg[nIndex][1][j]=Image.createImage(img,j*16,0,16,16,2);
							}
							img.destroy();
							if (CLayerTile_pImg[nIndex] == null) Debug.plog("WARRING ***LAYER_TILE*** CLayerTile_pImg[" + nIndex + "] == null, Need load next!");
							nIndex++;
							break;
						}
					}
				}
				// The grid is stored row by row, with two bytes per cell: image index, then
				// attribute.
				CLayerTile_nImg=new short[nTileH][nTileW];
				CLayerTile_nAttr=new short[nTileH][nTileW];
				nIndex=0;
				while(nIndex<nTileH){
					nCount=0;
					while(nCount<nTileW){
						CLayerTile_nImg[nIndex][nCount]=(short) Util.File_readunsignedbyte(nBuffer,nPos++);
						CLayerTile_nAttr[nIndex][nCount]=(short) Util.File_readunsignedbyte(nBuffer,nPos++);
						nCount++;
					}
					nIndex++;
				}
				if(CLayerBack_nH2!=0){
					// The scan starts at the tile row of nY2 (divided by 16) and stops at the
					// first row holding a tile.
					nCount=CLayerBack_nY2>>4;
					nIndex=nCount;
					while(nIndex<nTileH){
						for(nCount=0;(nCount<nTileW)&&(CLayerTile_nImg[nIndex][nCount]!=0xff);nCount++);
						if(nCount!=nTileW) break;
						if((nCount==nTileW)&&(nIndex==nTileH)){
							CLayerBack_nH2=0;
							CLayerBack_nY2=0;
						}
						nIndex++;
					}
				}
				break;
			case 15: // hero
				if(s_hero==null) s_hero=new Hero();
				int ani = Util.File_readunsignedbyte(nBuffer, nPos++);
				s_hero.Hero_setAni(ani);
				s_hero.bFlip=false;
				s_hero.nOldY=0;
				s_hero.nOldX=0;
				s_hero.Hero_setPos(0,0);
				// Animation 255 means no position follows, and the hero stays at 0,0.
				if(s_hero.nAni!=255){
					s_hero.nOldX=Util.File_readShort(nBuffer,nPos);
					nPos+=2;
					s_hero.nOldY=Util.File_readShort(nBuffer,nPos);
					nPos+=2;
					s_hero.Hero_setPos(s_hero.nOldX,s_hero.nOldY);
				}
				break;
			default: // mobs, portals and other actors
				nLayerMobType[nMobObjIndex++] = (short) nType;
				int mobObjIndex = mob_LayerType_Index;
				setLayer_mobObj_index(nType, mobObjIndex);
				mob_LayerType_Index += 1;
				int nRand = Util.getRandom(100);
				int temp_count = Util.File_readunsignedbyte(nBuffer, nPos);
				nLayerMobObj[nMobObjIndex - 1] = (short) temp_count;
				nPos += 1;
				pLayerMobObj[nMobObjIndex - 1] = new cActor[temp_count];
				cActor[] actors_temp = pLayerMobObj[nMobObjIndex - 1]; 
				for (int i = 0; i < temp_count; i++) {
					actors_temp[i] = new cActor();
					actors_temp[i].nSpr = (short)Util.File_readunsignedbyte(nBuffer, nPos++);
					actors_temp[i].Object_setAni(Util.File_readunsignedbyte(nBuffer, nPos++));
					actors_temp[i].nX = Util.File_readShort(nBuffer, nPos);
					nPos += 2;
					actors_temp[i].nY = Util.File_readShort(nBuffer, nPos);
					nPos += 2;
					actors_temp[i].nOldX = actors_temp[i].nX;
					actors_temp[i].nOldY = actors_temp[i].nY;
					actors_temp[i].nAttr=(short) Util.File_readunsignedbyte(nBuffer,nPos++);
					actors_temp[i].nType=(short) Util.File_readunsignedbyte(nBuffer,nPos++);
					actors_temp[i].nState=0;
					actors_temp[i].nFrame=0;
					actors_temp[i].nHP=0;
					actors_temp[i].nIndex=0;
					actors_temp[i].nCount=0;
					actors_temp[i].bFlip=false;
					actors_temp[i].nShadow=128;
					
					// Actors placed below the map height start in state 100.
					if(actors_temp[i].nY>nMapH) actors_temp[i].nState=100;
					
					if((nType>=10)&&(nType<=13)){
						// The monster type is stored 1-based and becomes a pMonster index here.
						if(actors_temp[i].nType>0) actors_temp[i].nType--;
						actors_temp[i].nFrame=-1;
						actors_temp[i].nCount=0xfd;
						actors_temp[i].nHP=pMonster[actors_temp[i].nType].nHP;
						
						// Attribute 128 parks the monster off screen at x -100 in state 8.
						if((actors_temp[i].nAttr==128)&&((nType==11)||(nType==12))){
							actors_temp[i].nState=8;
							actors_temp[i].nX=-100;
							actors_temp[i].nAttr=0;
						}
						if(nType==12) actors_temp[i].nCount=0xfe;
						else{
							actors_temp[i].Object_setLandPos();
							actors_temp[i].nOldY = actors_temp[i].nY;
							
							if(nType==13){
								nBossLayer=(short) ((nMobObjIndex-1));
								if(actors_temp[i].nType==50) nBossChild=4;
								else if(actors_temp[i].nType==58) nBossChild=12;
							}else{
								if((nRand==1)&&nMapCurr>1){
									nRand=0;
								}
							}
						}
						int index = actors_temp[i].nSpr;
						int spr1 = CLayerSprite_nSpr[index];
						ASprite spr2 = pSpr[spr1];
						int n1 = CLayerSprite_index[index];
						short m = spr2.m_Act[n1][0];
						// The odd animation of a pair (m+1) means the actor faces the other way.
						actors_temp[i].bFlip = (actors_temp[i].nAni - m) != 0;
						if ((actors_temp[i].nAni - m) > 1) {
							// look up the sprite set that holds this animation
							for (int n = 0; n < spr2.m_nSprSetCnt; n++) {
								m = spr2.m_Act[n][0];
								if ((actors_temp[i].nAni == m)
										|| (actors_temp[i].nAni == m + 1)) {
									// This changes the sprite set for the whole sprite slot, so
									// later actors with the same nSpr start from it.
									CLayerSprite_index[index] = (short) (n & 255);
									actors_temp[i].nIndex = CLayerSprite_index[index];
									m = spr2.m_Act[CLayerSprite_index[index]][0];
									actors_temp[i].bFlip = (actors_temp[i].nAni - m) != 0;
									break;
								}
							}
						} else {
							actors_temp[i].nIndex = CLayerSprite_index[index];
						}
					} else if(nType==9){
						nLayerPortal=(short) (nMobObjIndex-1);
						// If the portal's own tile has no attribute, the tile below is used, but
						// only when it is 51.
						CPortal_nAttr[i]=(short) Map_getTileAttr(actors_temp[i].nX,actors_temp[i].nY);
						nCount=0;
						if((CPortal_nAttr[i]==0)&&(actors_temp[i].nY+16<nMapH)){
							nCount=Map_getTileAttr(actors_temp[i].nX,actors_temp[i].nY+16);
							if(nCount==51) CPortal_nAttr[i]=(short) (nCount&255);
						}
						if(CPortal_nAttr[i]==51){
							// The first actor of a type 5 layer picks the warp. That layer must
							// already be loaded, and its type minus 67 must be a valid index into
							// m_nWarpActive.
							nIndex=getLayerIndex(5);
							int mob = pLayerMobObj[nIndex][0].nType-67;
							if(Status.m_nWarpActive[mob]==0){
								Status.m_nWarpIndex=mob;
								// The portal tile takes the attribute of its left neighbour.
								if(nCount==0) Map_setTileAttr(actors_temp[i].nX,actors_temp[i].nY,Map_getTileAttr(actors_temp[i].nX-16,actors_temp[i].nY));
								else Map_setTileAttr(actors_temp[i].nX,actors_temp[i].nY+16,Map_getTileAttr(actors_temp[i].nX-16,actors_temp[i].nY+16));
								actors_temp[i].Object_setAni(7);
								pLayerMobObj[nIndex][0].nType=78;
							}else pLayerMobObj[nIndex][0].nX=-100;
						}
					}
					
					int n1;
					// Shadow size follows half width: up to 30 gives 0, up to 40 gives 1, anything
					// larger gives 2. The 1-based ids listed below get no shadow (128).
					if(nType>=11&&nType<=13){
						n1 = pMonster[actors_temp[i].nType].nHalf;
						// shadow size follows the monster's half width
						if (n1 <= 30)
							actors_temp[i].nShadow = 0;
						else if (n1 <= 40)
							actors_temp[i].nShadow = 1;
						else
							actors_temp[i].nShadow = 2;
						n1 = actors_temp[i].nType+1;
						if (((n1) >= 77)&&((n1) <= 79))
							actors_temp[i].nShadow = 128;
						
						else if (((n1) == 18)
								||((n1) == 25)
								||((n1) == 31)
								||(((n1) >= 54)&&((n1) <= 56))
								||((n1) == 83)
								||((n1) == 84))
							actors_temp[i].nShadow = 128;
					}
					else 
						if(nType==5){
						n1 = actors_temp[i].nType+1;
						if (n1 < 67)
							actors_temp[i].nShadow = 0;
					}
					n1 = actors_temp[i].nType;
					if(nType==7){
						if ((((n1) >= 20) && ((n1) < 30))
								|| (((n1) >= 40) && ((n1) < 60))) {
							actors_temp[i].bFlip = true;
							// Types 50 and above also switch to the last animation of their group
							// of four.
							if ((n1) >= 50)
								actors_temp[i].Object_setAni(actors_temp[i].nAni | 3);
						}
					} else 
						 if(nType==17){
							if(((n1) >= 120) && ((n1) < 130)) {
								actors_temp[i].bFlip = actors_temp[i].nAttr==0;
								actors_temp[i].nAttr=0;
							}
							// nMobCount has three entries, so attribute must be 0 to 2 here.
							if(actors_temp[i].nAni==1)actors_temp[i].nCount=nMobCount[actors_temp[i].nAttr];
						}
				}
				break;
		}
		return nPos;
	}
 
	/**
	 * Stores the map-object ordinal of layer types 2, 4 and 16 in slots 0, 1 and 2. Any other type
	 * is ignored.
	 */
	static void setLayer_MapObj_Index(int tip, int index) {

		switch (tip) {
		case 2:
			map_LayerType[0] = index;
			break;

		case 4:
			map_LayerType[1] = index;
			break;

		case 16:
			map_LayerType[2] = index;
			break;

		default:
			break;
		}
	}
}
