package com.belromex.game.latale.small;

public class cGame implements IDef, IASprite, IScript, ILayer, IHero, IRms, IGameState, IKey, ISound,IMenu,StringID,INet,IAnimationID{
	   
	    // 小屏幕定义
	    public static int SCREEN_HEIGHT;
		public static int SCREEN_HEIGHT_HALF;
		public static int SCREEN_WIDTH;
		public static int SCREEN_WIDTH_HALF;

	    //logo
	    public static boolean gameLogoLoadHasDone=false;
	    
		/**
		 * When true, images without their own palette always use shared palette 0, whatever nPal
		 * asks for.
		 */
		public static boolean isPublicPal0 = false;
		
	    // 存档数据
	    static byte[] m_nOption = new byte[64];
	   
	    public static boolean s_isContinueGame = false;

	    /**
	     * Two shared 256-colour palettes filled by LoadPalette. Images without an embedded palette
	     * index into these.
	     */
	    public static int[][] m_pPal = new int[2][];
		
		public static int s_stateLast;
		public static int s_stateCurrent;
	    static int m_nCountMsg;
		static String m_pStr;
		static String m_pStrMsg;
		static String m_pStrTemp;
	
		public static AnimationPlayer[] s_Sprite;
		public static String[] s_Text;
		public static Image[] s_image;
		public static int s_loadingCurrentStep;
		
		static int nQuestTimer;
		static CQuest pQuestTimer;
		public static Hero m_pHero;
		public static Pet m_pPet;
		static Menu m_pMenu;
		static Status m_pStatus;
		
		public static Graphics s_g;
		public static int s_skillPosX;
		
		private static byte[] s_mapRecord;
		
		 /**
		  * Keeps the previous state in s_stateLast and restarts the frame counter, so the new
		  * state begins at frame 0.
		  */
		 static void switchState(int state) {
				Debug.plog("INFO: ***switchState***. new s_gameState: \"" + state + "\" old s_gameState: \"" + s_stateCurrent + "\"");
				s_stateLast = s_stateCurrent;
				s_stateCurrent = state;
				
				CanvasView.s_currentFrame = 0;
				
				if (state == 6) {
					TSystem.setCurScreen(1);
				}
				else if(state == 7)
				{
					TSystem.setCurScreen(3);
				}
				
		}
	
		
		static Image Image_createImage(String name)
		{
			return Image_createImagePal(name,0);
		}
		
		/**
		 * nPal 0 keeps every embedded palette; nPal n of 1 or more keeps only embedded palette
		 * n-1. Header, pixels and palette are read in that order, so the reads cannot be
		 * reordered.
		 */
		static Image Image_createImagePal(String name, int nPal)
		{
			Util.Pack_Open(name);
			if (!Util.is_file_exist)
			{
				return null;
			}

			int img_palInfo = Util.Pack_Read16();//读入颜色表信息(高4位非0表示有颜色表，低4位为颜色表数)
			int img_width = Util.Pack_Read16();//读入图片宽度
			int img_height = Util.Pack_Read16();//读入图片高度
			
			int img_size = img_width * img_height;
			byte img_data[] = new byte[img_size];
			Util.Pack_ReadFully(img_data, 0, img_size);
			// For this tile sheet under palette 1, index-0 pixels of the listed tiles in the top
			// 16 pixel rows are copied from the tile at x 144..159. Tile 5 covers x 80..95.
			if (name.indexOf("016_tile.bm") != -1 && nPal == 1)
			{
				// 用第9列图块的像素填补下列图块中索引为0的像素
				byte index[] = {5,6,15,16,25,26,35,36,29,50,55,56,57,58,59,60};
				int n;
				int m; 
				for(int k = 0; k < 16; k++)
				{
					n = index[k] << 4;

					for(int row = 0,skip = 0; row < 16; row++,skip += img_width)
					{
						m = skip + 144;
						for(int j = 0; j < 16; j++)
						{
							if(img_data[skip + n + j] == (byte)0)
								img_data[skip + n + j] = img_data[m + j];
						}
					}
				}
			}
			
	        int[] img_palData;
			// A nonzero high nibble means the palette follows the pixels. With 16 colours and 3
			// palettes, nPal 0 reads 144 bytes into 48 entries, and nPal 2 skips 48 bytes and
			// reads 16 entries.
			if ((img_palInfo & 0XF0) != 0)
			{
				int img_palColor = Util.Pack_Read16();//获取颜色表颜色数量
				int rVal;
				int skip;
				if (nPal == 0)
				{
					rVal = img_palInfo & 0X0F;
					skip = 0;
				}
				else
				{
					rVal = 1;
					skip = (nPal - 1) * img_palColor * 3;
				}
				int size = img_palColor * 2 * rVal;
				
				int paldatasize = img_palColor * rVal * 3;
				byte[] pal_data = new byte[paldatasize];
				Util.Pack_Skip(skip);
				Util.Pack_ReadFully(pal_data, 0, paldatasize);
				
				img_palData = new int[size >> 1];
				
				LoadPaletteData(img_palData,pal_data,img_palColor);
			}
			else
			{
				// Only two shared palettes exist, so nPal must be 0, 1, 7 or 8. Values 7 and 8 map
				// to 0 and 1.
				int palOffset = nPal >= 7 ? nPal - 7 : nPal;
				int palIndex = isPublicPal0 ? 0 : palOffset;
				img_palData = m_pPal[palIndex] ;
			}
			
			int[] img_rgb_data;
			img_rgb_data = new int[img_size];
			for(int pixel = 0; pixel < img_width * img_height; ++pixel)
			{
				// Every pixel index must be below the palette length, or the lookup throws.
				int index = (img_data[pixel]) & 0XFF; // 在使用byte的时候 要进行&0XFF操作，防止java数据范围不够溢出
				int color = img_palData[index];
				// Magenta marks a transparent pixel. It stays 0, which is fully transparent
				// because createRGBImage is told to use alpha.
				if(color != 0XFFFF00FF)
				{
					img_rgb_data[pixel] = color;
				}
			}
			
			Image img = Image.createRGBImage(img_rgb_data, img_width, img_height, true);
			
			return img;
		}
		
		/**
		 * Only the pixel bytes are returned. The 6-byte header and any palette are consumed and
		 * not returned.
		 */
		static byte[] DecodeImageData(String name)
		{
			Util.Pack_Open(name);
			if (!Util.is_file_exist)
			{
				return null;
			}

			int img_palInfo = Util.Pack_Read16();//读入颜色表信息(高4位非0表示有颜色表，低4位为颜色表选中值)
			int img_width = Util.Pack_Read16();//读入图片宽度
			int img_height = Util.Pack_Read16();//读入图片高度
			
			int img_size = img_width * img_height;
			byte img_data[] = new byte[img_size];
			Util.Pack_ReadFully(img_data, 0, img_size);
			
			return img_data;
		}
		
		/**
		 * Copies a w by h region out of a larger image. data starts with the 6-byte header, skip
		 * is the byte offset of the region's top-left pixel, and rows advance by the source width.
		 * Only shared palette 0 is used.
		 */
		static Image Image_copyImageData(byte[] data, int w, int h, int skip)
		{
			int offset = 0;
			
			int img_palInfo = Util.File_readShort(data, offset);//读入颜色表信息(高4位非0表示有颜色表，低4位为颜色表选中值)
			offset += 2;
			
			int img_width = Util.File_readShort(data, offset);//获取图片宽度
			offset += 2;
			
			int img_height = Util.File_readShort(data, offset);//获取图片高度
			offset += 2;
			
			int[] img_palData = null;
			
			int nPal = 0;
			if ((img_palInfo & 0XF0) != 0)
			{
				Debug.error("we don't have this function!~");
			}
			else
			{
				img_palData = m_pPal[nPal];
			}
			
			int[] img_rgb_data = new int[w * h];
			 
			offset = skip + 6;//跳过图片信息
			for(int row = 0; row < h; row++)
			{
				for(int j = 0; j < w; j++)//复制图片数据
				{
					int index = Util.File_readunsignedbyte(data, offset + j);
					int color = img_palData[index];
					if(color != 0XFFFF00FF)
					{
						img_rgb_data[row * w + j] = color;
					}
				}
				offset += img_width;
			}
			Image img = Image.createRGBImage(img_rgb_data, w, h, true);
			
			return img;
		}
		
	//透明色索引为0
		static Image Image_copyImageData2(byte[] data, int w, int h, int skip)
		{
			int offset = 0;
			
			int img_palInfo = Util.File_readShort(data, offset);//读入颜色表信息(高4位非0表示有颜色表，低4位为颜色表选中值)
			offset += 2;
			
			int img_width = Util.File_readShort(data, offset);//获取图片宽度
			offset += 2;
			
			int img_height = Util.File_readShort(data, offset);//获取图片高度
			offset += 2;
			
			int[] img_palData = null;
			
			int nPal = 0;
			if ((img_palInfo & 0XF0) != 0)
			{
				Debug.error("we don't have this function!~");
			}
			else
			{
				img_palData = m_pPal[nPal];
			}
			
			int[] img_rgb_data = new int[w * h];
			 
			offset = skip + 6;//跳过图片信息
			for(int row = 0; row < h; row++)
			{
				for(int j = 0; j < w; j++)//复制图片数据
				{
					int index = Util.File_readunsignedbyte(data, offset + j);
					if(index != (byte)0)
					{
						img_rgb_data[row * w + j] = img_palData[index];
					}
				}
				offset += img_width;
			}
			Image img = Image.createRGBImage(img_rgb_data, w, h, true);
			
			return img;
		}
		public static int PIC_FONT_SMALL=0;
		private void initOption()
		{
			byte[] data = Util.Util_FileLoad(0);
			Status.m_nSaveItem = new int[3];
			Status.m_pSaveItemStat = new Item[48];
			
			for(int i = 0; i < 48; i++)
				Status.m_pSaveItemStat[i] = new Item();
			
			Status.m_pSaveItem = new Item[3][];
			for(int i = 0; i < 3; i++)
			{
				Status.m_pSaveItem[i] = new Item[48];
				for(int j = 0; j < 48; j++)
				{
					Status.m_pSaveItem[i][j] = new Item();
				}
			}
			Status.m_nSaveEly = 0;
			// temp.dat causes files 0.dat to 8.dat and temp.dat to be deleted. Data from slot 240
			// replaces the option data if 00.dat exists.
			if(Util.Util_isFileExist("temp.dat"))
			{
				for(int i = 0; i < 9; i++)
				{
					String _filename = String.valueOf(i);
					_filename += ".dat";
					if(Util.Util_isFileExist(_filename))
					{
						Util.Util_delFile(_filename);
					}
				}
				Util.Util_delFile("temp.dat");
				if(Util.Util_isFileExist("00.dat"))
				{
					data = Util.Util_FileLoad(240);
				}
			}
			// Byte 10 equal to 0xFF, as in the defaults, deletes 7.dat.
			if(data != null && (data[10] & 0xff) == 0xff)
			{
				if(Util.Util_isFileExist("7.dat"))
				{
					Util.Util_delFile("7.dat");
				}
			}
			if(!Util.Util_isFileExist("4.dat"))
			{
				Util.Util_SaveDotData(0, 0);//存档点
			}
			if(!Util.Util_isFileExist("5.dat"))
			{
				Util.Util_FileSave(5, m_nOption, 0x1);
			}
			if(data != null && !Util.Util_isFileExist("temp.dat"))
			{
				Util.memcpy( m_nOption, data, 64);
				Util.Util_LoadGameData(true);
			}
			else
			{
				Util.memset( m_nOption, 0, 64);
				m_nOption[0] = 1;
				m_nOption[1] = 1;
				m_nOption[2] = 3;
				m_nOption[3] = 1;
				m_nOption[4] = 2;
		
				m_nOption[10] = -1;
				Util.Util_FileSave(0, m_nOption, 64);
			}
			// Volume is the option step times 25, so the default step 3 gives 75.
			SoundPlayer.Sound_setVolume(m_nOption[2]*25);
			Util.Util_setSpeed(m_nOption[4]);
			
		}
		
		private void initApp(){
			Util.Math_RandSetSeed(System.currentTimeMillis());
			
			initOption();
			
			// The shared palettes must be loaded before any image lacking its own palette is
			// created.
			LoadPalette();
		
			Status.Status_New();
			m_pStatus.Status_InitHeroStatus();
			
			Item.Item_new();
			
			m_pStr = null;
		
			m_pStrMsg = null;
		
			m_pStrTemp = null;
			
			m_nCountMsg = 0;
			
			m_pHero = new Hero();
			m_pHero.Hero_LoadHero();
			
			m_pPet = new Pet();
		
			Script_LoadScriptData();

			Layer_InitUI();		

			Layer_InitEffectScreen();
			
			pQuestTimer = null;
			nQuestTimer = 0;
			m_pMenu = new Menu();
			Status.m_nMemorium = 0;
			Status.m_nWarpIndex = 0XFF;
			Status.m_nWarpActive = new byte[11];
			m_pMenu.Menu_Change(true);
			s_mapRecord = Util.Util_LoadNewMap();
			if (s_mapRecord==null) {
				// With no stored map record, an empty 150-byte record is used.
				s_mapRecord=new byte[150];
			}

	    }
		private static int tipIndex; 
		
		/**
		 * Runs one step per call, and steps 0 to 49 make up the load. At 50 the login sprites are
		 * released and the state switches to 9.
		 */
		private void Loading_Update()
		{
			Debug.plog(" ***loading***  "+s_loadingCurrentStep);
			switch (s_loadingCurrentStep)
			{
				case 0://stop music
					Sound.stop();
				 if (s_Sprite == null) {
				            s_Sprite = new AnimationPlayer[190];
				      } 
					break;
				case 1:
					break;
				case 2:
					tip_init();
					if (s_isContinueGame)
					{
						Hero.Hero_ChangePalHead(m_nOption[7]);
						Hero.Hero_ChangePalBody(m_nOption[8]);
						Hero.Hero_ChangeBody(m_nOption[5]);
						// Five heads per body, so body 2 with head 3 gives head 13.
						Hero.Hero_ChangeHead(m_nOption[5] * 5 + m_nOption[6]) ;
					}
					else
					{
						Menu.GameStateInit();
					}
					
					break;
				case 3:
				
					break;
				case 4:
					
					break;
				case 5:		 
					if (Item.itemIcon == null) {
			   	        Item.itemIcon = new Image[12][];
					}
			    	
					break;
				case 7:
				
					break;
			
				case 8:

 		            loadGameButton();
		            
		            new TScreen(2);	             
		             TButton[] b_1 = 
		             {
		            	new TButton(262160, SCREEN_WIDTH_HALF - 109, SCREEN_HEIGHT_HALF, 99, 37),                                
		            	new TButton(524352, SCREEN_WIDTH_HALF + 10, SCREEN_HEIGHT_HALF, 99, 37)
		             };
		             new TScreen(46);
		             TButton[] b_2 = 
		             {
		            	new TButton(262160, SCREEN_WIDTH_HALF - 109, SCREEN_HEIGHT_HALF, 99, 37),                                
		            	new TButton(524352, SCREEN_WIDTH_HALF + 10, SCREEN_HEIGHT_HALF, 99, 37)
		             };
		             new TScreen(3);
		             TButton[] b_die_default = 
			            {
			                     new TButton(2048, SCREEN_WIDTH - 100, 0, 100, 80),
			          		   		new TButton( 0x100020, 0, SCREEN_HEIGHT -85, SCREEN_WIDTH, 85)
			            };
		             loadButtonIGM();
		             new TScreen(5);
		             TButton[] b_tran =
		             {            
		            	 new TButton(262160, SCREEN_WIDTH_HALF - 239, SCREEN_HEIGHT_HALF + 18, 37, 68),
						 new TButton(524352, SCREEN_WIDTH_HALF - 168, SCREEN_HEIGHT_HALF + 18, 41, 68),
						 new TButton(65540  , SCREEN_WIDTH_HALF - 206, SCREEN_HEIGHT_HALF - 34, 41, 68),
					     new TButton(131328  , SCREEN_WIDTH_HALF - 206, SCREEN_HEIGHT_HALF + 71, 41, 68),
					     new TButton( 0x100020, SCREEN_WIDTH_HALF + 180, SCREEN_HEIGHT_HALF, 56, 56),
					   	 new TButton(32768 ,SCREEN_WIDTH_HALF + 180, SCREEN_HEIGHT_HALF - 68, 56, 56),
		             };
		             break;
				case 9:
				
					break;
				case 10:{
					if (s_Sprite == null) {
						s_Sprite = new AnimationPlayer[190];
					} 
					Animation ani = new Animation("ui2_small.anm");
					for (int i = 0; i < 5; i++) {
						s_Sprite[4 + i] = new AnimationPlayer(ani, 21);
					}
					s_Sprite[9] = new AnimationPlayer(ani, 5);
					s_Sprite[10] = new AnimationPlayer(ani, 1);
					s_Sprite[11] = new AnimationPlayer(ani, 0);
					s_Sprite[12] = new AnimationPlayer(ani, 0);
					s_Sprite[13] = new AnimationPlayer(ani, 2);
					s_Sprite[14] = new AnimationPlayer(ani, 3);
					s_Sprite[23] = new AnimationPlayer(ani, 4);
					
					s_Sprite[24] = new AnimationPlayer(ani, 11);
					s_Sprite[25] = new AnimationPlayer(ani, 11);
					s_Sprite[26] = new AnimationPlayer(ani, 11);
					
					s_Sprite[15] = new AnimationPlayer(ani, 8);
					
					Animation ani1 = new Animation("effect2.anm");
					s_Sprite[27] = new AnimationPlayer(ani1, 0);	
					
					Animation ani2 = new Animation("fangxiangjian_small.anm");
					s_Sprite[29] = new AnimationPlayer(ani2, 0);
					break;
				}
				case 11:
					if (s_image == null) {
			    	       s_image = new Image[4];
					}        			       		
					s_image[0] = (Image) Image.createImage("iconHP.png");
				break;
				case 12:
					StoreManager.loadSmallShop();
					break;
				case 13:
					break;
				case 49:	
					m_pMenu.Menu_ChangeToGame(); 
					break;
				// Every step without its own case, such as 6 and 14 to 48, runs a garbage
				// collection, spreading that work across frames.
				default:
						Util.Gc();	
						
			}
			
			s_loadingCurrentStep++;
			
			// Until the logo has finished loading, the step is pulled back from 2 to 1. The empty
			// step 1 repeats, and step 2 waits.
			if(gameLogoLoadHasDone == false)
            {
				if(s_loadingCurrentStep == 2)
				{
					s_loadingCurrentStep--;
				}
				
            }
			
			if (s_loadingCurrentStep >= 50) 
			{		
				AccountManager.isCallFromMenu = false;
				releaseLoginRes();
				switchState(9);
			}
			
		}
		public static void  loadLoginRes(){
			if (s_Sprite == null) {
				s_Sprite = new AnimationPlayer[190];
			} 
			Animation ani = new Animation("login_small.anm");

			s_Sprite[156] = new AnimationPlayer(ani, 0);	
			s_Sprite[158] = new AnimationPlayer(ani, 1);	
			s_Sprite[159] = new AnimationPlayer(ani, 2);	
			s_Sprite[161] = new AnimationPlayer(ani, 3);	
			s_Sprite[160] = new AnimationPlayer(ani, 4 ,true,false);	
		}
		
		
		/**
		 * Only slot 156 is tested. Slots 158 to 161 are assumed to exist with it, as loadLoginRes
		 * creates them together.
		 */
		public static void  releaseLoginRes(){
			if(s_Sprite[156]!=null)
			{
				s_Sprite[156].destroy();
				s_Sprite[158] .destroy();
				s_Sprite[159] .destroy();
				s_Sprite[160] .destroy();
				s_Sprite[161] .destroy();
				s_Sprite[156]=null;
				s_Sprite[157]=null;
				s_Sprite[158]=null;
				s_Sprite[159] =null;
				s_Sprite[160] =null;
				s_Sprite[161] =null;
			}
		}

		
		public void loadGameButton(){
			 new TScreen(1);
             TButton[] b_second = 
             {
            	 new TButton(2, 0, SCREEN_HEIGHT_HALF , 54, 53),
            	 
                 new TButton(8, SCREEN_WIDTH_HALF - 165, SCREEN_HEIGHT_HALF + 9 , 55, 73),
                 new TButton(262160, 0, SCREEN_HEIGHT_HALF + 55, 36, 105),
                 new TButton(524352, SCREEN_WIDTH_HALF - 169, SCREEN_HEIGHT_HALF + 85, 58 , 75),
                 new TButton(65540, SCREEN_WIDTH_HALF - 204, SCREEN_HEIGHT_HALF + 56, 35 , 65),
                 new TButton(131328, SCREEN_WIDTH_HALF - 204, SCREEN_HEIGHT_HALF + 124, 35, 37),
					
                 new TButton( 0x100020, SCREEN_WIDTH_HALF + 147, SCREEN_HEIGHT_HALF + 100, 91, 59),
                 new TButton(32768, SCREEN_WIDTH_HALF - 39, SCREEN_HEIGHT_HALF + 108, 78, 54),
                 
                 new TButton(2048, SCREEN_WIDTH - 47 - 21,       21, 42, 42),
                 new TButton(1 , SCREEN_WIDTH - 47 - 21,    69, 42, 42),
                 new TButton(1024, SCREEN_WIDTH - 47 - 21,    117, 42, 42),
                 new TButton(512, SCREEN_WIDTH - 47 - 21, 165, 42, 42),
                 new TButton(128 , SCREEN_WIDTH - 47 - 21, 213, 42, 42),
             };
             s_skillPosX = SCREEN_WIDTH - 47;
             TButton item = new TButton(2097152, 5, 25, 42, 42);
		}
		private void Loading_Draw() {	
			setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0x00);	
			
			 // The bar is 400 pixels wide over 50 steps, so step 24 gives 200. The value is
			 // clamped to 400, and later to at least 1.
			 int progress = (s_loadingCurrentStep +1)* 400 / 50;
			 if (progress > 400) {
					progress = 400;
			 }
			 
			 // The tip is drawn only after step 2, because step 2 calls tip_init to choose
			 // tipIndex.
			 if( s_loadingCurrentStep > 2)
		     {
					tipDrawInLoading(s_g);
		     }
			 
			 int sideDx =   SCREEN_WIDTH_HALF - 201;
		     int sideDy =  SCREEN_HEIGHT_HALF + 117;
			 
			 
			 s_g.setColor(128, 184, 128);
			 s_g.fillRect(sideDx, sideDy, 404, 16);
			 
			 s_g.setColor(152, 152, 152);
			 s_g.fillRect(sideDx+2, sideDy+2, 400, 12);
			 
			 if (progress <= 0) {
				 progress = 1;
			 }
			 
			 s_g.setColor(213, 246, 98);
			 s_g.fillRect(sideDx+2, sideDy+2, progress, 12);
			 
			 drawString("加载中...", SCREEN_WIDTH_HALF-40, sideDy+2 + 12 +5, 0, PIC_FONT_SMALL, 1);

		}
	
		public static void tip_init(){
			tipIndex=Util.getRandom(34);
		}
		
		public static void tipDrawInLoading(Graphics g)
		{

			String str;
			
			int w=SCREEN_WIDTH-32;
			
			// A non-empty server title replaces the random tip with the server title and content.
			if (ServerManager.s_message_AD_Title != null && !ServerManager.s_message_AD_Title.equals(""))
			{
				str = ServerManager.s_message_AD_Title;
				Wraptext(str,w,PIC_FONT_SMALL);
			    Graphics_drawCharLines(g, str,  SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF-150, 40, 1,PIC_FONT_SMALL, 0x02);
				
				str = ServerManager.s_message_AD_Content;
				Wraptext(str,w,PIC_FONT_SMALL);
			    Graphics_drawCharLines(g, str,  SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF-100, 40, 1,PIC_FONT_SMALL, 0x04);
				
			}
			else
			{
				// Tip texts start at s_Text index 2458, and tipIndex selects one of them.
				str = s_Text[2458 + tipIndex];
				Wraptext(str,w,PIC_FONT_SMALL);
			    Graphics_drawCharLines(g, str,  SCREEN_WIDTH_HALF, SCREEN_HEIGHT_HALF-100, 40, 1,PIC_FONT_SMALL, 0x01);
			}
		}
		
		private static void LoadPalette()
		{
	
			  byte[][] paldata=new byte[2][];
			for (int i = 0; i < 2; ++i )
			{
			
				  // Reads pal00.act and pal01.act. Each holds 768 bytes, 256 RGB triples, giving
				  // 256 colours.
				  Util.Pack_Open("pal0" + i + ".act");

				  paldata[i]=new byte[768];
			      Util.Pack_ReadFully(paldata[i] ,0, 768);

				 int size=256;
				 m_pPal[i] = new int[size] ;
				 LoadPaletteData(m_pPal[i],paldata[i],size);
			}
		}
}
