package com.belromex.game.latale.large;
import com.nornetia.gamelive.GameLive;

public class cGame implements IDef, IASprite, IScript, ILayer, IHero, IRms,
		IGameState, IKey, ISound, IMenu, StringID, INet, IAnimationID{
	public static int LOADING_BAR_OFFSET_X;
	public static int LOADING_BAR_OFFSET_Y;
	public static int SCREEN_HEIGHT;         
	public static int SCREEN_HEIGHT_HALF;
	public static int SCREEN_WIDTH;
	public static int SCREEN_WIDTH_HALF;
	public static boolean gameLogoLoadHasDone = false;
	public static boolean s_isContinueGame = false;
	private static int tipIndex;

	public static int[][] m_pPal = new int[2][];
	/**
	 * Reads pal00.act and pal01.act. Each holds 256 entries of 3 bytes, 768 bytes in all, and is
	 * turned into one int per entry.
	 */
	private static void LoadPalette() {
		byte[][] paldata = new byte[2][];

		int i;
		for(i = 0; i < 2; i++) {
			Util.Pack_Open("pal0" + i + ".act");

			int maxEntry = 256 * 3;
			paldata[i] = new byte[maxEntry];
			Util.Pack_ReadFully(paldata[i], 0, maxEntry);

			int size = maxEntry / 3;
			m_pPal[i] = new int[size];
			cGame.LoadPaletteData(m_pPal[i], paldata[i], size);
		}
	}

	static Menu     m_pMenu;

	public static String[] s_Text;
	public static Image[] s_image;
	static byte[] m_nOption = new byte[64];

	public static int                     PIC_FONT_BIG = cGame.PIC_FONT_SMALL + 1;
	public static AnimationPlayer[]       s_Sprite;
	public static Graphics s_g;

	public static int s_loadingCurrentStep = 0;
	public static int s_skillPosX;

	public static void loadLoginRes() {
		if(s_Sprite == null) {
			// 183 slots covers the highest index filled during loading, 182 in step 14. The same
			// null check appears in step 0 and step 10, so any of them can create the array first.
			s_Sprite = new AnimationPlayer[183];
		}

		Animation ani = new Animation("login.anm");
		s_Sprite[156] = new AnimationPlayer(ani, 0);
		s_Sprite[157] = new AnimationPlayer(ani, 1);
		s_Sprite[158] = new AnimationPlayer(ani, 2);
		s_Sprite[159] = new AnimationPlayer(ani, 3);
		s_Sprite[160] = new AnimationPlayer(ani, 4, true, false);
		s_Sprite[161] = new AnimationPlayer(ani, 5);
	}

	public static void releaseLoginRes() {
		// Only slot 156 is tested. Slots 156 to 161 are always set and cleared together, so one
		// slot stands for all six.
		if(s_Sprite[156] != null) {
			s_Sprite[156].destroy();
			s_Sprite[157].destroy();
			s_Sprite[158].destroy();
			s_Sprite[159].destroy();
			s_Sprite[160].destroy();
			s_Sprite[161].destroy();

			s_Sprite[156] = null;
			s_Sprite[157] = null;
			s_Sprite[158] = null;
			s_Sprite[159] = null;
			s_Sprite[160] = null;
			s_Sprite[161] = null;
		}
	}

	private TButton s_buttonGameLive;

	private Image s_imgGameLive;

	public void loadGameButton() {
		new TScreen(1);
		final TButton[] tButton = new TButton[17];
		tButton[0] = new TButton(2, 0, 240, 90, 132);
		tButton[1] = new TButton(8, 150, 240, 93, 132);
		tButton[2] = new TButton(262160, 0, 372, 90, 108);
		tButton[3] = new TButton(524352, 150, 372, 93, 108);
		tButton[4] = new TButton(65540, 90, 240, 60, 146);
		tButton[5] = new TButton(131328, 90, 410, 60, 70);

		tButton[6] = new TButton(1048608, cGame.SCREEN_WIDTH - 92 - 50, cGame.SCREEN_HEIGHT - 56 - 50, 100, 100);
		tButton[7] = new TButton(32768, (cGame.SCREEN_WIDTH - 90)>>1, cGame.SCREEN_HEIGHT - 40- 45, 90, 90);

		//技能列表
		tButton[8] = new TButton(2048, cGame.SCREEN_WIDTH - 47 - 32, 10, 65, 65);
		tButton[9] = new TButton(1, cGame.SCREEN_WIDTH - 47 - 32, 85, 65, 65);
		tButton[10] = new TButton(1024, cGame.SCREEN_WIDTH - 47 - 32, 160, 65, 65);
		tButton[11] = new TButton(512, cGame.SCREEN_WIDTH - 47 - 32, 235, 65, 65);
		tButton[12] = new TButton(128, cGame.SCREEN_WIDTH - 47 - 32, 310, 65, 65);
		// Records an x position 32 pixels right of the skill buttons' left edge.
		s_skillPosX = cGame.SCREEN_WIDTH - 47;

		tButton[13] = new TButton(2097152, 5, 25, 65, 65);
		tButton[16] = new TButton(129, 80, 25, 65, 65);
		//GAMELIVE
		s_buttonGameLive =new TButton(257);
		s_imgGameLive = Image.createImage("gamelive.png");
		s_buttonGameLive.bindingImage(s_imgGameLive,10,87);

	}

	/**
	 * Draws sprites 0 to 2, so it depends on step 0 having created them.
	 */
	private void Loading_Draw() {

		setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0);

		// Bar fill in pixels out of 734 over 50 steps. For example, step 0 gives 14, step 24 gives
		// 367 and step 49 gives 734. Step 50 would give 748, so the clamp keeps it at the full
		// width.
		int progress = (s_loadingCurrentStep + 1) * 734 / 50;

		if(progress > 734) {
			progress = 734;
		}
		//提示
		if(s_loadingCurrentStep>2) {
			tipDrawInLoading(s_g);
		}

		s_Sprite[0].draw(s_g, LOADING_BAR_OFFSET_X + progress, LOADING_BAR_OFFSET_Y - 20, (byte) 0);
		s_Sprite[0].update();

		s_Sprite[1].draw(s_g, SCREEN_WIDTH_HALF, LOADING_BAR_OFFSET_Y, (byte) 0);
		s_Sprite[1].update();
		// Clipping to the filled width shows only the left part of the full bar sprite, so it
		// reveals the bar instead of scaling it.
		setClip(0, 0, LOADING_BAR_OFFSET_X + progress, SCREEN_HEIGHT);
		s_Sprite[2].draw(s_g, SCREEN_WIDTH_HALF, LOADING_BAR_OFFSET_Y, (byte) 0);
		setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
	}

	/**
	 * Picks the tip shown for this loading pass. It is called in step 2, before any tip is drawn.
	 */
	public static void tip_init() {
		tipIndex = Util.getRandom(34);
	}
	public static void tipDrawInLoading(Graphics g) {
		String str = null;
		// A non-empty server title replaces the random tip, with the server content drawn 50
		// pixels below the title.
		if(ServerManager.s_message_AD_Title!=null && !ServerManager.s_message_AD_Title.equals("")){
			str = ServerManager.s_message_AD_Title;
			Wraptext(str, cGame.SCREEN_WIDTH - 200, PIC_FONT_BIG);
			Graphics_drawCharLines(g, str, cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF - 150, 40, 1, PIC_FONT_BIG, 0X02);
			str = ServerManager.s_message_AD_Content;
			Wraptext(str, cGame.SCREEN_WIDTH - 200, PIC_FONT_BIG);
			Graphics_drawCharLines(g, str, cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF - 100, 40, 1, PIC_FONT_BIG, 0X04);
		}else{
			// Tips are a block of s_Text entries starting at 2458, offset by the random tipIndex.
			str = s_Text[tipIndex + 2458];
			Wraptext(str, cGame.SCREEN_WIDTH - 200, PIC_FONT_BIG);
			Graphics_drawCharLines(g, str, cGame.SCREEN_WIDTH_HALF, cGame.SCREEN_HEIGHT_HALF - 100, 40, 1, PIC_FONT_BIG, 0X01);
		}
	}
	static short[] nDX =new short[3];

	/**
	 * Runs one loading step per call and then advances s_loadingCurrentStep. Cases must stay
	 * idempotent where they may be reached again, which is why the array and image allocations
	 * check for null first.
	 */
	private void Loading_Update() {
		Debug.plog(" ***loading***  "+s_loadingCurrentStep);
		switch(s_loadingCurrentStep) {
		case 0:

			if(s_Sprite == null) {
				s_Sprite = new AnimationPlayer[183];
			}

			Animation ani = new Animation("totoro.anm");


			s_Sprite[0] 		= new AnimationPlayer(ani, 0    	, true, false);
			s_Sprite[1] = new AnimationPlayer(ani, 1, true, false);
			s_Sprite[2] = new AnimationPlayer(ani, 2	);

			break;
		case 1:
			break;
		case 2:
			tip_init();
			if(s_isContinueGame){
				Hero.Hero_ChangePalHead(m_nOption[7]);
				Hero.Hero_ChangePalBody(m_nOption[8]);
				Hero.Hero_ChangeBody(m_nOption[5]);
				// Head sprites are numbered five per body. For example, body 2 with head option 3
				// gives head 13.
				Hero.Hero_ChangeHead(m_nOption[5] * 5 + m_nOption[6]);
			}else{
				Menu.GameStateInit();
			}
			break;
		case 3:
			break;
		case 4:
		break;
		case 5:
			if(Item.itemIcon == null) {
				Item.itemIcon = new Image[12][];
			}
			break;
		case 7:
			break;
		case 8:
			loadGameButton();
			new TScreen(2);
			final TButton[] tContinue = {new TButton(262160, cGame.SCREEN_WIDTH_HALF -50 - 100, 220,100,80),
						new TButton(524352, cGame.SCREEN_WIDTH_HALF + 50, 220,100,80)
					};
			new TScreen(46);
			final TButton[] tBuySkill = {new TButton(262160, cGame.SCREEN_WIDTH_HALF -50 - 100, 310,100,80),
						new TButton(524352, cGame.SCREEN_WIDTH_HALF + 50, 310,100,80)
					};
			new TScreen(3);
			final TButton[] tInfoattr = {new TButton(2048, cGame.SCREEN_WIDTH - 100, 0,100,80),
					new TButton(1048608, 0, cGame.SCREEN_HEIGHT - 85,cGame.SCREEN_WIDTH,85)
				};
			loadButtonIGM();
			new TScreen(5);
			final TButton[] tIGM = {
					new TButton(262160,			  	0,  224,	100 ,80),
		    		new TButton(524352,		100, 	224,	100 ,80),
					new TButton(65540, 		45, 140,	100 ,80),
					new TButton(131328,		45, 310,	100 ,80),
					new TButton(32768,  		cGame.SCREEN_WIDTH - 155 -45,  	 cGame.SCREEN_HEIGHT - 270 -45,	100 ,100),
					new TButton(1048608,		cGame.SCREEN_WIDTH - 155 -45, cGame.SCREEN_HEIGHT - 170   -45,		100 ,100)
				};
			break;
		case 9:
			break;
		case 10:
			// The same null check as step 0, so this step does not depend on s_Sprite already
			// existing.
			if(s_Sprite == null) {
				s_Sprite = new AnimationPlayer[183];
			}
			Animation ani1 = new Animation("ui2.anm");
			s_Sprite[3]			= new AnimationPlayer(ani1, 0);

			// Slots 4 to 8 each get their own player on the same animation 9.
			for(int i = 0; i < 5; i ++) {
				s_Sprite[i + 4]	= new AnimationPlayer(ani1, 9);
			}

			s_Sprite[9]			= new AnimationPlayer(ani1, 7);
			s_Sprite[10]		= new AnimationPlayer(ani1, 12);
			s_Sprite[11]	= new AnimationPlayer(ani1, 11);
			s_Sprite[12]			= new AnimationPlayer(ani1, 14);
			s_Sprite[13]		= new AnimationPlayer(ani1, 15, true, false);
			s_Sprite[14]				= new AnimationPlayer(ani1, 17);
			s_Sprite[16] = new AnimationPlayer(ani1, 26);
			s_Sprite[17] = new AnimationPlayer(ani1, 29);
			s_Sprite[18] = new AnimationPlayer(ani1, 27);
			s_Sprite[19] = new AnimationPlayer(ani1, 32, true, false);
			s_Sprite[20] = new AnimationPlayer(ani1, 33, true, false);
			s_Sprite[28] = new AnimationPlayer(ani1, 51);
			s_Sprite[28] = new AnimationPlayer(ani1, 52);
			s_Sprite[21] = new AnimationPlayer(ani1, 35);
			s_Sprite[22] = new AnimationPlayer(ani1, 37);
			s_Sprite[23] = new AnimationPlayer(ani1, 34);
			s_Sprite[24] = new AnimationPlayer(ani1, 39);
			s_Sprite[25] = new AnimationPlayer(ani1, 39);
			s_Sprite[26] = new AnimationPlayer(ani1, 39);
			s_Sprite[15] = new AnimationPlayer(ani1, 49);

			Animation efAni = new Animation("effect2.anm");
			s_Sprite[27] 	= new AnimationPlayer(efAni, 0);

			Animation fxjAni = new Animation("fangxiangjian.anm");

			s_Sprite[29] = new AnimationPlayer(fxjAni, 0);
			break;

		case 11:
			if(s_image == null) {
				// Only one slot is allocated, for the HP icon loaded next.
				s_image = new Image[1];
			}
			s_image[0] = Image.createImage("iconHP.png");

		break;
		case 12:
			Animation oAni = new Animation("menux.anm");

			s_Sprite[30] = new AnimationPlayer(oAni, 0);
			s_Sprite[31] = new AnimationPlayer(oAni, 1);
			s_Sprite[32] = new AnimationPlayer(oAni, 2);
			s_Sprite[33] = new AnimationPlayer(oAni, 3);
			s_Sprite[34] = new AnimationPlayer(oAni, 4);
			s_Sprite[35] = new AnimationPlayer(oAni, 5);
			s_Sprite[36] = new AnimationPlayer(oAni, 6);
			s_Sprite[37] = new AnimationPlayer(oAni, 7);
			s_Sprite[38] = new AnimationPlayer(oAni, 8);
			s_Sprite[39] = new AnimationPlayer(oAni, 9);
			s_Sprite[40] = new AnimationPlayer(oAni, 10);
			s_Sprite[41] = new AnimationPlayer(oAni, 11);
			s_Sprite[42] = new AnimationPlayer(oAni, 12);
			s_Sprite[43] = new AnimationPlayer(oAni, 13);
			s_Sprite[44] = new AnimationPlayer(oAni, 14);
			s_Sprite[45] = new AnimationPlayer(oAni, 15);
			s_Sprite[46] = new AnimationPlayer(oAni, 16);
			s_Sprite[46] = new AnimationPlayer(oAni, 16);
			s_Sprite[47] = new AnimationPlayer(oAni, 17);
			s_Sprite[48] = new AnimationPlayer(oAni, 18);
			s_Sprite[49] = new AnimationPlayer(oAni, 19);
			s_Sprite[50] = new AnimationPlayer(oAni, 20);
			s_Sprite[51] = new AnimationPlayer(oAni, 21);
			s_Sprite[52] = new AnimationPlayer(oAni, 22);
			s_Sprite[53] = new AnimationPlayer(oAni, 23);
			s_Sprite[54] = new AnimationPlayer(oAni, 24);
			s_Sprite[55] = new AnimationPlayer(oAni, 25);
			s_Sprite[56] = new AnimationPlayer(oAni, 26);
			s_Sprite[57] = new AnimationPlayer(oAni, 27);
			s_Sprite[58] = new AnimationPlayer(oAni, 28);
			s_Sprite[59] = new AnimationPlayer(oAni, 29);
			s_Sprite[60] = new AnimationPlayer(oAni, 30);
			s_Sprite[61] = new AnimationPlayer(oAni, 31);
			s_Sprite[62] = new AnimationPlayer(oAni, 32);
			s_Sprite[63] = new AnimationPlayer(oAni, 33);
			s_Sprite[64] = new AnimationPlayer(oAni, 34);
			s_Sprite[65] = new AnimationPlayer(oAni, 35);
			s_Sprite[66] = new AnimationPlayer(oAni, 36);
			s_Sprite[67] = new AnimationPlayer(oAni, 37);
			s_Sprite[68] = new AnimationPlayer(oAni, 38);
			s_Sprite[69] = new AnimationPlayer(oAni, 39);
			s_Sprite[70] = new AnimationPlayer(oAni, 40);
			s_Sprite[71] = new AnimationPlayer(oAni, 41);
			s_Sprite[72] = new AnimationPlayer(oAni, 42);
			s_Sprite[73] = new AnimationPlayer(oAni, 43);
			s_Sprite[74] = new AnimationPlayer(oAni, 44);
			s_Sprite[75] = new AnimationPlayer(oAni, 45);
			s_Sprite[76] = new AnimationPlayer(oAni, 46);
			s_Sprite[77] = new AnimationPlayer(oAni, 47);
			s_Sprite[78] = new AnimationPlayer(oAni, 48);
			s_Sprite[79] = new AnimationPlayer(oAni, 49);
			s_Sprite[80] = new AnimationPlayer(oAni, 50);
			s_Sprite[81] = new AnimationPlayer(oAni, 51, true, false);
			s_Sprite[82] = new AnimationPlayer(oAni, 52);
			s_Sprite[83] = new AnimationPlayer(oAni, 53);
			s_Sprite[84] = new AnimationPlayer(oAni, 54);
			s_Sprite[85] = new AnimationPlayer(oAni, 55);
			s_Sprite[86] = new AnimationPlayer(oAni, 56);
			s_Sprite[87] = new AnimationPlayer(oAni, 57);
			s_Sprite[88] = new AnimationPlayer(oAni, 58);
			s_Sprite[89] = new AnimationPlayer(oAni, 59);
			s_Sprite[96] = new AnimationPlayer(oAni, 66);
			s_Sprite[97] = new AnimationPlayer(oAni, 67);
			s_Sprite[98] = new AnimationPlayer(oAni, 68);
			s_Sprite[99] = new AnimationPlayer(oAni, 69);
			s_Sprite[100] = new AnimationPlayer(oAni, 70);
			s_Sprite[101] = new AnimationPlayer(oAni, 71);
			s_Sprite[102] = new AnimationPlayer(oAni, 72);
			s_Sprite[103] = new AnimationPlayer(oAni, 73);
			s_Sprite[104] = new AnimationPlayer(oAni, 74);
			s_Sprite[105] = new AnimationPlayer(oAni, 75);
			s_Sprite[106] = new AnimationPlayer(oAni, 76);
			s_Sprite[107] = new AnimationPlayer(oAni, 77);
			s_Sprite[108] = new AnimationPlayer(oAni, 78);
			s_Sprite[109] = new AnimationPlayer(oAni, 79);
			s_Sprite[110] = new AnimationPlayer(oAni, 80);
			s_Sprite[111] = new AnimationPlayer(oAni, 81);
			s_Sprite[112] = new AnimationPlayer(oAni, 82);
			s_Sprite[113] = new AnimationPlayer(oAni, 83);
			s_Sprite[114] = new AnimationPlayer(oAni, 84);
			s_Sprite[115] = new AnimationPlayer(oAni, 85);
			s_Sprite[116] = new AnimationPlayer(oAni, 86);
			s_Sprite[117] = new AnimationPlayer(oAni, 87);
			s_Sprite[118] = new AnimationPlayer(oAni, 88, true, false);
			s_Sprite[119] = new AnimationPlayer(oAni, 89);
			s_Sprite[120] = new AnimationPlayer(oAni, 90);
			s_Sprite[121] = new AnimationPlayer(oAni, 91);
			s_Sprite[122] = new AnimationPlayer(oAni, 92);
			s_Sprite[123] = new AnimationPlayer(oAni, 93);
			s_Sprite[124] = new AnimationPlayer(oAni, 94);
			s_Sprite[125] = new AnimationPlayer(oAni, 95);
			s_Sprite[126] = new AnimationPlayer(oAni, 96);
			s_Sprite[127] = new AnimationPlayer(oAni, 97);
			s_Sprite[136] = new AnimationPlayer(oAni, 106);
			s_Sprite[137] = new AnimationPlayer(oAni, 107);
			s_Sprite[138] = new AnimationPlayer(oAni, 108);
			s_Sprite[163] = new AnimationPlayer(oAni, 111, true, false);
			s_Sprite[139] = new AnimationPlayer(oAni, 112);
			s_Sprite[140] = new AnimationPlayer(oAni, 114);
			s_Sprite[141] = new AnimationPlayer(oAni, 115);
			s_Sprite[142] = new AnimationPlayer(oAni, 116);
			s_Sprite[143] = new AnimationPlayer(oAni, 117);
			s_Sprite[144] = new AnimationPlayer(oAni, 118);
			s_Sprite[145] = new AnimationPlayer(oAni, 119);
			s_Sprite[146] = new AnimationPlayer(oAni, 120);
			s_Sprite[147] = new AnimationPlayer(oAni, 121);
			s_Sprite[148] = new AnimationPlayer(oAni, 122);
			s_Sprite[149] = new AnimationPlayer(oAni, 123);
			s_Sprite[150] = new AnimationPlayer(oAni, 124);
			s_Sprite[151] = new AnimationPlayer(oAni, 125);
			s_Sprite[152] = new AnimationPlayer(oAni, 126);
			s_Sprite[153] = new AnimationPlayer(oAni, 127);
			s_Sprite[154] = new AnimationPlayer(oAni, 128);
			s_Sprite[155] = new AnimationPlayer(oAni, 129);
			// The shop takes the same menux animation instead of loading it again.
			StoreManager.loadShop(oAni);
			break;

		case 13:
			Animation ani2 = new Animation("teaching.anm");
			s_Sprite[162]    = new AnimationPlayer(ani2, 0);
			break;

		case 14:

			Animation oAni2 = new Animation("menux2.anm");
			s_Sprite[164] = new AnimationPlayer(oAni2, 0);
			s_Sprite[165] = new AnimationPlayer(oAni2, 1);
			s_Sprite[166]= new AnimationPlayer(oAni2, 2,true,false);
			s_Sprite[167]= new AnimationPlayer(oAni2, 8);
			s_Sprite[169]= new AnimationPlayer(oAni2, 9);
			s_Sprite[170]= new AnimationPlayer(oAni2, 10);
			s_Sprite[171]= new AnimationPlayer(oAni2, 11);
			s_Sprite[172]= new AnimationPlayer(oAni2, 12);
			s_Sprite[173]= new AnimationPlayer(oAni2, 13);
			s_Sprite[174]= new AnimationPlayer(oAni2, 14);
			s_Sprite[175]= new AnimationPlayer(oAni2, 15);
			s_Sprite[176]= new AnimationPlayer(oAni2, 16);
			s_Sprite[177]= new AnimationPlayer(oAni2, 17);
			s_Sprite[178]= new AnimationPlayer(oAni2, 18, true, false);
			s_Sprite[179]= new AnimationPlayer(oAni2, 19);
			s_Sprite[180]= new AnimationPlayer(oAni2, 20);
			s_Sprite[181]= new AnimationPlayer(oAni2, 21);
			s_Sprite[182]= new AnimationPlayer(oAni2, 22);
			StoreManager.loadShop2(oAni2);
			break;

		case 15:

			Animation ani3 = new Animation("jiaoxue02.anm");
			s_Sprite[168]    = new AnimationPlayer(ani3, 0);

		break;
		// The last real step switches the menu to the game before the counter reaches 50 and the
		// loading sprites are released.
		case 49:
			m_pMenu.Menu_ChangeToGame();
			break;
		// Steps with no case of their own (6 and 16 to 48) only run Util.Gc, which spreads the
		// loading over 50 frames.
		default:
			Util.Gc();
			break;
		}
		s_loadingCurrentStep++;

		//停留在步骤2直到logo加载完成
		if(!gameLogoLoadHasDone && s_loadingCurrentStep == 2) {
			s_loadingCurrentStep--;
		}

		// After step 49 the loop ends. The loading bar sprites in slots 0 to 2 are released
		// because only Loading_Draw uses them. Nothing here resets the counter for a later loading
		// pass.
		if(s_loadingCurrentStep >= 50) {
			///释放Loading的资源
			for(int i = 0; i < 3; i ++) {
				s_Sprite[i].destroy();
				s_Sprite[i]= null;
			}
			AccountManager.isCallFromMenu=false;
			if(s_isContinueGame){
				
				// A continued game with an active GameLive login skips the account step: it drops
				// the login sprites and goes straight to state 9. The early return also skips the
				// nDX[0] assignment below.
				if(GameLive.isLogin())
				{
					releaseLoginRes();
					switchState(9);
					
					return;
				}
				
				AccountManager.init();
				nDX[0] = 2;
				switchState(12);

			}
			else
			{			
				// A new game goes to hero selection in state 11 and screen 28. A continued game
				// without a GameLive login goes to account handling in state 12.
				nDX[0]=2;
				m_pMenu.loadSelectHero();
				switchState(11);
				TSystem.setCurScreen(28);
			}
		}
	}
}
