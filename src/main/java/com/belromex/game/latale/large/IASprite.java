/*
 * Constants shared by sprite drawing code: image cache switches, flip and enlarge flags, alpha
 * levels, palette slots, the RGB565 pixel layout, draw command codes and a few motion values.
 * Implementing classes use them by simple name.
 */
package com.belromex.game.latale.large;

interface IASprite {
	public static final int MODE_565 = 16;
	
	public static final boolean sprite_useSingleImage = false;
	
	public static final boolean sprite_useModuleImage = true;

	public static final boolean BuildCacheImages = true;

	public static final boolean BuildCacheRGBArrays = false;
	
	public static final int COLOR_BYTE = 2;

	public static final int NONE = 1;

	public static final int HMIRROR = 2;

	public static final int VMIRROR = 4;

	public static final int HVMIRROR = 8;
	
	/**
	 * ENALRGE4X is 48, the sum of the 2x and 3x bits, so a test against ENALRGE2X alone also
	 * matches it.
	 */
	public static final int ENALRGE2X = 16;
	
	public static final int ENALRGE3X = 32;
	
	public static final int ENALRGE4X = 48;


	public static final int NONALPHA = 8;

	public static final int ALPHASHIFT = 3;

	public static final int ALPHALEVEL = 8;

	public static final int MASKALPHA = 1 << 6;


	public static final int TRANSPARENT_COLOR = 0xFFFF00FF;

	public static final int PAL_DATA_SIZE = 3;

	/**
	 * Private palettes use slots 0 to 5, counted by SPRITE_MAX_PAL. The two public palettes are
	 * numbered 7 and 8 and have their own flag bits, 0x80 and 0x100.
	 */
	public static final int SPRITE_PAL0 = 0;

	public static final int SPRITE_PAL1 = 1;

	public static final int SPRITE_PAL2 = 2;

	public static final int SPRITE_PAL3 = 3;

	public static final int SPRITE_PAL4 = 4;

	public static final int SPRITE_PAL5 = 5;

	public static final int SPRITE_MAX_PAL = 6;

	public static final int SPRITE_PUBLIC_PAL0 = SPRITE_MAX_PAL + 1;

	public static final int SPRITE_PUBLIC_PAL1 = SPRITE_MAX_PAL + 2;

	public static final int SPRITE_PUBLIC_MAX_PAL = 2;

	public static final int SPRITE_PUBLIC_PAL0_FLAG = 0x80;

	public static final int SPRITE_PUBLIC_PAL1_FLAG = 0x100;


	/**
	 * Each channel is read from its byte at G_*_BIT, shifted right by G_SH_* and placed at G_M_*.
	 * Red 0xFF becomes 31, stored as 0xF800, and green keeps 6 bits at offset 5, giving mask
	 * 0x07E0.
	 */
	public static final short G_B_BIT = 0;

	public static final short G_SH_B = 3;

	public static final short G_M_B = 0;

	public static final int mb = 0;

	public static final int bbit = 5;

	public static final int m_bmask = (1 << bbit) - 1;


	public static final short G_G_BIT = 8;

	public static final short G_SH_G = 2;

	public static final short G_M_G = 5;

	public static final int mg = 5;

	public static final int gbit = 6;

	public static final int m_gmask = ((1 << gbit) - 1) << mg;


	public static final short G_R_BIT = 16;

	public static final short G_SH_R = 3;

	public static final short G_M_R = 11;

	public static final int mr = 11;

	public static final int rbit = 5;

	public static final int m_rmask = ((1 << rbit) - 1) << mr;


	public static final int shb = 3;

	public static final int shg = 2;

	public static final int shr = 3;

	/**
	 * MASK1 and MASK2 are bitwise complements, each taking green from one 16-bit half and red plus
	 * blue from the other. An int holding two 565 pixels therefore splits into two parts that OR
	 * back together.
	 */
	public static final int MASK1 = 0xf81f07e0;

	public static final int MASK2 = 0x07e0f81f;

	/**
	 * In each code, bit 0 marks alpha and bit 1 marks a mask, so 3 means both.
	 */
	public static final int SET_PIXEL_SHORT = 0;

	public static final int SET_PIXEL_ALPHA_SHORT = 1;

	public static final int SET_PIXEL_MASK_SHORT = 2;

	public static final int SET_PIXEL_ALPHA_MASK_SHORT = 3;

	public static final int[] CommandsPixel = { SET_PIXEL_SHORT, SET_PIXEL_ALPHA_SHORT, SET_PIXEL_MASK_SHORT, SET_PIXEL_ALPHA_MASK_SHORT };

	public static final int SET_SCALE_NORMAL = 0;

	public static final int SET_SCALE_NORMAL_ALPHA = 1;

	public static final int SET_SCALE_MASK = 2;

	public static final int SET_SCALE_MASK_ALPHA = 3;

	public static final int[] CommandsScale = { SET_SCALE_NORMAL, SET_SCALE_NORMAL_ALPHA, SET_SCALE_MASK, SET_SCALE_MASK_ALPHA};

	public static final int[]  DEFINERED = {125,255,  0,  0};

	public static final int[]  DEFINEGREEN = { 85,  0,  0,  0};

	public static final int[]  DEFINEBLUE =  { 77,  0,255,  0};

	public static final short GRAVITY = 19;

	public static final short MAX_GRAVITY = 29;

	public static final short FLY_DX2 = 3;

	public static final short FLY_DX = 5;

	public static final short FLY_DY = 4;

}
