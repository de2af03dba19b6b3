/*
 * Runs a startup load in steps. Each call to advanceLoad does the work of the stage given by
 * loadStep and then moves loadStep on by one. The stages fill the shared static sprites table from
 * animation files and load textures. They also build click-area layouts for several screens and
 * prepare appearance or battle data. canAdvance holds progress at stage 1. When loadStep reaches
 * 50, the first three sprites are released and the code switches to the next state.
 */
package com.belromex.game.latale.large;

import com.nornetia.gamelive.a_2;

public final class GameScreen {
	/**
	 * Counts stages 0 to 49. When it reaches 50 after a call, the finishing branch at the end of
	 * advanceLoad runs.
	 */
	public static int loadStep;                     // 加载阶段索引
	/**
	 * While false, loadStep is kept from reaching 2, so stage 1 (which does nothing) repeats until
	 * this becomes true.
	 */
	public static boolean canAdvance = false;
	/**
	 * Holds 183 slots, indices 0 to 182. Stages 0 and 10 create the table if it is missing. Stages
	 * 12 to 15 write to it without that check, so they rely on an earlier stage having created it.
	 */
	public static Sprite2[] sprites;

	public static int screenWidth;
	public static int screenHeight;
	public static int centerX;
	public static int expBarWidth;
	public static int viewTop;
	public static int clipX;
	public static int selectedIndex2;
	static int boundTop;
	public static int buttonX;
	/**
	 * Only indices 5 to 8 are read here, in the debug branch of stage 2, to choose palettes and
	 * sprite sheets.
	 */
	static byte[] configBytes = new byte[64];  // 外观配置字节数组
	/**
	 * Picks the stage 2 appearance path and the branch taken when loading finishes.
	 */
	public static boolean debugMode = false;
	private static int effectId;
	/**
	 * Slot 0 is set to 2 on every finishing path except the one that switches to state 9.
	 */
	static short[] baSlots = new short[3];
	public static BitmapPainter graphics;
	static int pendingState;
	/**
	 * Must be set before stage 49, which calls loadBattleData on it, and before the non-debug
	 * finish, which calls loadAppearance; a null here throws NullPointerException.
	 */
	static BattleMenu textTable;
	private ClickArea buttonGroup;
	private Texture liveImage;     // GameLive按钮图片
	/**
	 * Holds one element, filled in stage 11.
	 */
	public static Texture[] hudSprites;

	/**
	 * 推进资源加载阶段（共50阶段）
	 * 特殊逻辑：canAdvance为false时停留在阶段2
	 */
		private void advanceLoad() {
		String label = " ***loading***  " + loadStep;
		DebugLog.pause();
		// Stages 1, 3, 4, 7 and 9 do nothing. Stage 6 and stages 16 to 48 fall to the default, so
		// each call costs at most one stage of work.
		switch (loadStep) {
		case 0: // 阶段0 加载totoro
			if (sprites == null) {
				// 183 slots cover index 182, the highest one written, in stage 14.
				sprites = new Sprite2[183];
			}
			AnimFile anim = new AnimFile("totoro.anm");
			// Slots 0 to 2 are disposed and set to null when loading finishes.
			sprites[0] = new Sprite2(anim, 0, true, false);
			sprites[1] = new Sprite2(anim, 1, true, false);
			sprites[2] = new Sprite2(anim, 2);
			break;
		case 1:
		case 3:
		case 4:
		case 7:
		case 9:
			break;
		case 2: // 阶段2 效果参数 + 外观资源
			effectId = DataFileManager.randomInt(34);
			if (debugMode) {
				HeroController.loadPaletteBlock(configBytes[7]);
				HeroController.loadAltPalette(configBytes[8]);
				// The body sheet name uses configBytes[5] directly; a value of 2 gives
				// 255_body2.bm.
				HeroController.loadSpriteSheet(
						"255_body" + configBytes[5] + ".bm", 0);
				// The head sheet number is configBytes[5] * 5 + configBytes[6]; with 2 and 3 that
				// is 13, giving 255_head13.bm.
				HeroController.loadSpriteSheet("255_head"
						+ (configBytes[5] * 5 + configBytes[6]) + ".bm", 0);
			} else {
				// Outside debug mode no sheets are loaded here.
				BattleMenu.resetGameState();
			}
			break;
		case 5: // 阶段5 纹理数组（不存在时创建）
			if (Item2.textureSets == null) {
				// Twelve rows are allocated and each inner array is left null; an existing table
				// is kept.
				Item2.textureSets = new Texture[12][];
			}
			break;
		case 8: // 阶段8 按钮布局序列
			// Screen construction and click-area creation are interleaved, with one group of areas
			// after each of screens 1, 2, 46, 3 and 5. Reordering changes which Screen was created
			// most recently when each area is built.
			new Screen(1);
			ClickArea[] ars = new ClickArea[17];
			// The last four arguments act as x, y, width and height. ars[0] (x 0, width 90),
			// ars[4] (x 90, width 60) and ars[1] (x 150, width 93) tile a 243-pixel row from y
			// 240.
			ars[0] = new ClickArea(2, 0, 240, 90, 132);
			ars[1] = new ClickArea(8, 150, 240, 93, 132);
			
			ars[2] = new ClickArea(0x40010, 0, 372, 90, 108);
			ars[3] = new ClickArea(0x80040, 150, 372, 93, 108);
			ars[4] = new ClickArea(0x10004, 90, 240, 60, 146);
			ars[5] = new ClickArea(0x20100, 90, 410, 60, 70);
			// Anchored to the bottom-right corner; on a 480 by 800 screen its corner lands at 338,
			// 694.
			ars[6] = new ClickArea(0x100020, screenWidth - 92 - 50, screenHeight - 56 - 50, 100, 100);

			// The subtraction binds tighter than the shift, so x = (screenWidth - 90) / 2, which
			// centres the 90-wide area; a screenWidth of 480 gives 195.
			ars[7] = new ClickArea(0x8000, screenWidth - 90 >> 1,
					screenHeight - 40 - 45, 90, 90);
			// Five 65-pixel squares stack down the right edge at x = screenWidth - 79. Their y
			// steps by 75, from 10 to 310, leaving 10-pixel gaps.
			ars[8] = new ClickArea(2048, screenWidth - 47 - 32, 10, 65, 65);
			ars[9] = new ClickArea(1, screenWidth - 47 - 32, 85, 65, 65);
			ars[10] = new ClickArea(1024, screenWidth - 47 - 32, 160, 65, 65);
			ars[11] = new ClickArea(512, screenWidth - 47 - 32, 235, 65, 65);
			ars[12] = new ClickArea(128, screenWidth - 47 - 32, 310, 65, 65);

			buttonX = screenWidth - 47;
			ars[13] = new ClickArea(2097152, 5, 25, 65, 65);
			ars[16] = new ClickArea(129, 80, 25, 65, 65);
			// Kept in a field rather than the array; its icon is loaded from gamelive.png just
			// before being attached at 10, 87.
			buttonGroup = new ClickArea(257);
			liveImage = Texture.loadFromPath("gamelive.png");
			buttonGroup.setIcon(liveImage, 10, 87);
			new Screen(2);
			// Two 100-wide areas sit 50 pixels either side of centerX; a centerX of 240 puts them
			// at x 90 and x 290.
			ClickArea[] ars1 = { new ClickArea(0x40010, centerX - 50 - 100, 220, 100, 80),
					new ClickArea(0x80040, centerX + 50, 220, 100, 80) };
			new Screen(46);
			// The same pair as for screen 2, moved down to y 310.
			ClickArea[] ars2 = { new ClickArea(0x40010, centerX - 50 - 100, 310, 100, 80),
					new ClickArea(0x80040, centerX + 50, 310, 100, 80) };
			new Screen(3);
			// A 100 by 80 area in the top-right corner, and an 85-high strip across the full width
			// of the bottom edge.
			ClickArea[] ars3 = { new ClickArea(2048, screenWidth - 100, 0, 100, 80),
					new ClickArea(1048608, 0, screenHeight - 85, screenWidth, 85) };
			initButtonLayouts();
			new Screen(5);
			// The last two areas are 100-pixel squares tied to the bottom-right corner, stacked
			// 100 pixels apart vertically.
			ClickArea[] ars4 = { new ClickArea(0x40010, 0, 224, 100, 80),
					new ClickArea(0x80040, 100, 224, 100, 80),
					new ClickArea(0x10004, 45, 140, 100, 80),
					new ClickArea(0x20100, 45, 310, 100, 80),
					new ClickArea(0x8000, screenWidth - 155 - 45, screenHeight - 270 - 45,
							100, 100),
					new ClickArea(1048608, screenWidth - 155 - 45,
							screenHeight - 170 - 45, 100, 100) };
			break;
		case 10: // 阶段10 ui2.anm 多组动画/效果资源
			// Repeats stage 0's check, so this stage still works if the table was never created.
			if (sprites == null) {
				sprites = new Sprite2[183];
			}
			AnimFile anim2 = new AnimFile("ui2.anm");
			sprites[3] = new Sprite2(anim2, 0);
			for (int i = 0; i < 5; i++) {
				// Slots 4 to 8 each get their own Sprite2 from the same animation index 9; slots
				// 24 to 26 do the same with index 39.
				sprites[4 + i] = new Sprite2(anim2, 9);
			}
			sprites[9] = new Sprite2(anim2, 7);
			sprites[10] = new Sprite2(anim2, 12);
			sprites[11] = new Sprite2(anim2, 11);
			sprites[12] = new Sprite2(anim2, 14);
			sprites[13] = new Sprite2(anim2, 15, true, false);
			sprites[14] = new Sprite2(anim2, 17);
			sprites[16] = new Sprite2(anim2, 26);
			sprites[17] = new Sprite2(anim2, 29);
			sprites[18] = new Sprite2(anim2, 27);
			sprites[19] = new Sprite2(anim2, 32, true, false);
			sprites[20] = new Sprite2(anim2, 33, true, false);
			sprites[28] = new Sprite2(anim2, 51);
			sprites[28] = new Sprite2(anim2, 52);
			sprites[21] = new Sprite2(anim2, 35);
			sprites[22] = new Sprite2(anim2, 37);
			sprites[23] = new Sprite2(anim2, 34);
			sprites[24] = new Sprite2(anim2, 39);
			sprites[25] = new Sprite2(anim2, 39);
			sprites[26] = new Sprite2(anim2, 39);
			sprites[15] = new Sprite2(anim2, 49);
			AnimFile eff = new AnimFile("effect2.anm");
			sprites[27] = new Sprite2(eff, 0);
			AnimFile fang = new AnimFile("fangxiangjian.anm");
			sprites[29] = new Sprite2(fang, 0);
			break;
		case 11: // 阶段11 iconHP.png
			if (hudSprites == null) {
				hudSprites = new Texture[1];
			}
			// The texture is reloaded on every pass through this stage, while the array is created
			// only once.
			hudSprites[0] = Texture.loadFromPath("iconHP.png");
			break;
		case 12: // 阶段12 menux.anm 大量动画资源
			AnimFile mx = new AnimFile("menux.anm");
			// Slots 30 to 127 take animation index slot - 30 (slot 60 gets 30). Slots 136 to 138
			// keep that offset, 163 takes 111, 139 takes 112, and 140 to 155 take slot - 26 (140
			// gets 114).
			sprites[30] = new Sprite2(mx, 0);
			sprites[31] = new Sprite2(mx, 1);
			sprites[32] = new Sprite2(mx, 2);
			sprites[33] = new Sprite2(mx, 3);
			sprites[34] = new Sprite2(mx, 4);
			sprites[35] = new Sprite2(mx, 5);
			sprites[36] = new Sprite2(mx, 6);
			sprites[37] = new Sprite2(mx, 7);
			sprites[38] = new Sprite2(mx, 8);
			sprites[39] = new Sprite2(mx, 9);
			sprites[40] = new Sprite2(mx, 10);
			sprites[41] = new Sprite2(mx, 11);
			sprites[42] = new Sprite2(mx, 12);
			sprites[43] = new Sprite2(mx, 13);
			sprites[44] = new Sprite2(mx, 14);
			sprites[45] = new Sprite2(mx, 15);
			sprites[46] = new Sprite2(mx, 16);
			sprites[46] = new Sprite2(mx, 16);
			sprites[47] = new Sprite2(mx, 17);
			sprites[48] = new Sprite2(mx, 18);
			sprites[49] = new Sprite2(mx, 19);
			sprites[50] = new Sprite2(mx, 20);
			sprites[51] = new Sprite2(mx, 21);
			sprites[52] = new Sprite2(mx, 22);
			sprites[53] = new Sprite2(mx, 23);
			sprites[54] = new Sprite2(mx, 24);
			sprites[55] = new Sprite2(mx, 25);
			sprites[56] = new Sprite2(mx, 26);
			sprites[57] = new Sprite2(mx, 27);
			sprites[58] = new Sprite2(mx, 28);
			sprites[59] = new Sprite2(mx, 29);
			sprites[60] = new Sprite2(mx, 30);
			sprites[61] = new Sprite2(mx, 31);
			sprites[62] = new Sprite2(mx, 32);
			sprites[63] = new Sprite2(mx, 33);
			sprites[64] = new Sprite2(mx, 34);
			sprites[65] = new Sprite2(mx, 35);
			sprites[66] = new Sprite2(mx, 36);
			sprites[67] = new Sprite2(mx, 37);
			sprites[68] = new Sprite2(mx, 38);
			sprites[69] = new Sprite2(mx, 39);
			sprites[70] = new Sprite2(mx, 40);
			sprites[71] = new Sprite2(mx, 41);
			sprites[72] = new Sprite2(mx, 42);
			sprites[73] = new Sprite2(mx, 43);
			sprites[74] = new Sprite2(mx, 44);
			sprites[75] = new Sprite2(mx, 45);
			sprites[76] = new Sprite2(mx, 46);
			sprites[77] = new Sprite2(mx, 47);
			sprites[78] = new Sprite2(mx, 48);
			sprites[79] = new Sprite2(mx, 49);
			sprites[80] = new Sprite2(mx, 50);
			sprites[81] = new Sprite2(mx, 51, true, false);
			sprites[82] = new Sprite2(mx, 52);
			sprites[83] = new Sprite2(mx, 53);
			sprites[84] = new Sprite2(mx, 54);
			sprites[85] = new Sprite2(mx, 55);
			sprites[86] = new Sprite2(mx, 56);
			sprites[87] = new Sprite2(mx, 57);
			sprites[88] = new Sprite2(mx, 58);
			sprites[89] = new Sprite2(mx, 59);
			sprites[96] = new Sprite2(mx, 66);
			sprites[97] = new Sprite2(mx, 67);
			sprites[98] = new Sprite2(mx, 68);
			sprites[99] = new Sprite2(mx, 69);
			sprites[100] = new Sprite2(mx, 70);
			sprites[101] = new Sprite2(mx, 71);
			sprites[102] = new Sprite2(mx, 72);
			sprites[103] = new Sprite2(mx, 73);
			sprites[104] = new Sprite2(mx, 74);
			sprites[105] = new Sprite2(mx, 75);
			sprites[106] = new Sprite2(mx, 76);
			sprites[107] = new Sprite2(mx, 77);
			sprites[108] = new Sprite2(mx, 78);
			sprites[109] = new Sprite2(mx, 79);
			sprites[110] = new Sprite2(mx, 80);
			sprites[111] = new Sprite2(mx, 81);
			sprites[112] = new Sprite2(mx, 82);
			sprites[113] = new Sprite2(mx, 83);
			sprites[114] = new Sprite2(mx, 84);
			sprites[115] = new Sprite2(mx, 85);
			sprites[116] = new Sprite2(mx, 86);
			sprites[117] = new Sprite2(mx, 87);
			sprites[118] = new Sprite2(mx, 88, true, false);
			sprites[119] = new Sprite2(mx, 89);
			sprites[120] = new Sprite2(mx, 90);
			sprites[121] = new Sprite2(mx, 91);
			sprites[122] = new Sprite2(mx, 92);
			sprites[123] = new Sprite2(mx, 93);
			sprites[124] = new Sprite2(mx, 94);
			sprites[125] = new Sprite2(mx, 95);
			sprites[126] = new Sprite2(mx, 96);
			sprites[127] = new Sprite2(mx, 97);
			sprites[136] = new Sprite2(mx, 106);
			sprites[137] = new Sprite2(mx, 107);
			sprites[138] = new Sprite2(mx, 108);
			sprites[163] = new Sprite2(mx, 111, true, false);
			sprites[139] = new Sprite2(mx, 112);
			sprites[140] = new Sprite2(mx, 114);
			sprites[141] = new Sprite2(mx, 115);
			sprites[142] = new Sprite2(mx, 116);
			sprites[143] = new Sprite2(mx, 117);
			sprites[144] = new Sprite2(mx, 118);
			sprites[145] = new Sprite2(mx, 119);
			sprites[146] = new Sprite2(mx, 120);
			sprites[147] = new Sprite2(mx, 121);
			sprites[148] = new Sprite2(mx, 122);
			sprites[149] = new Sprite2(mx, 123);
			sprites[150] = new Sprite2(mx, 124);
			sprites[151] = new Sprite2(mx, 125);
			sprites[152] = new Sprite2(mx, 126);
			sprites[153] = new Sprite2(mx, 127);
			sprites[154] = new Sprite2(mx, 128);
			sprites[155] = new Sprite2(mx, 129);
			// ItemShop receives the same menux.anm file after the slots are filled.
			ItemShop.init(mx);
			break;
		case 13: // 阶段13 teaching.anm
			AnimFile tch = new AnimFile("teaching.anm");
			sprites[162] = new Sprite2(tch, 0);
			break;
		case 14: // 阶段14 menux2.anm
			AnimFile mx2 = new AnimFile("menux2.anm");
			// Slots 164 to 166 take indices 0 to 2 and 167 takes 8. Slots 169 to 182 take slot -
			// 160. Slot 168 is filled from jiaoxue02.anm in stage 15.
			sprites[164] = new Sprite2(mx2, 0);
			sprites[165] = new Sprite2(mx2, 1);
			sprites[166] = new Sprite2(mx2, 2, true, false);
			sprites[167] = new Sprite2(mx2, 8);
			sprites[169] = new Sprite2(mx2, 9);
			sprites[170] = new Sprite2(mx2, 10);
			sprites[171] = new Sprite2(mx2, 11);
			sprites[172] = new Sprite2(mx2, 12);
			sprites[173] = new Sprite2(mx2, 13);
			sprites[174] = new Sprite2(mx2, 14);
			sprites[175] = new Sprite2(mx2, 15);
			sprites[176] = new Sprite2(mx2, 16);
			sprites[177] = new Sprite2(mx2, 17);
			sprites[178] = new Sprite2(mx2, 18, true, false);
			sprites[179] = new Sprite2(mx2, 19);
			sprites[180] = new Sprite2(mx2, 20);
			sprites[181] = new Sprite2(mx2, 21);
			sprites[182] = new Sprite2(mx2, 22);
			ItemShop.initExtraSprites(mx2);
			break;
		case 15: // 阶段15 jiaoxue02.anm
			AnimFile jx = new AnimFile("jiaoxue02.anm");
			sprites[168] = new Sprite2(jx, 0);
			break;
		case 49: // 阶段49
			textTable.loadBattleData();
			break;
		default: // 其余阶段
			// Used by every stage without a case of its own.
			DataFileManager.gcAndSleep();
			break;
		}
		// The step is advanced before the gate and the finish check, so both see the number of the
		// next stage.
		loadStep++;
		// With canAdvance false, stage 1 runs, loadStep becomes 2 and is put back to 1, so the
		// next call repeats stage 1. Once canAdvance is true, loadStep stays at 2 and the next
		// call runs stage 2.
		if (!canAdvance && loadStep == 2) {
			loadStep--;
		}
		// This is reached straight after stage 49, so battle data is loaded before the startup
		// sprites are released and the state changes.
		if (loadStep >= 50) {
			for (int i = 0; i < 3; i++) {
				sprites[i].dispose();
				sprites[i] = null;
			}
			LoginScreen.autoEnter = false;
			if (debugMode) {
				// a_2.f picks between the two debug branches; only the false branch loads the
				// account and sets baSlots[0].
				if (a_2.f()) {
					releaseSprites2();
					switchState(9);
				} else {
					LoginScreen.loadAccount();
					baSlots[0] = 2;
					switchState(12);
				}
			} else {
				// Outside debug mode, appearance is loaded through textTable, then the state
				// switches to 11 and the engine screen to 28, in that order.
				baSlots[0] = 2;
				textTable.loadAppearance();
				switchState(11);
				GameEngine.switchScreen(28);
			}
		}
	}
}
