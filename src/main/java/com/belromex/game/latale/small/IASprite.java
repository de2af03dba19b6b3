/*
 * Shared constants for sprite drawing code. They cover shift and mask values for packing 8-bit RGB
 * channels into 16-bit RGB565 pixels, flip and alpha mode flags, palette slot numbers, and
 * selectors for pixel and scale commands. Being interface fields, all of them are implicitly
 * public, static and final.
 */
package com.belromex.game.latale.small;

interface IASprite
{
	int bbit = 5, rbit = 5;
	int gbit = 6;
	short G_R_BIT = 16;
	short G_G_BIT = 8;
	short G_B_BIT = 0;
	
	short G_M_R = 11;
	short G_M_G = 5;
	short G_M_B = 0;
	
	/**
	 * RGB565 layout: red in bits 11–15, green in bits 5–10, blue in bits 0–4, matching the shifts
	 * mr, mg and mb.
	 */
	int m_gmask = 0x07E0;
	int m_bmask = 0x001F;
	int m_rmask = 0xF800;
	
	int mr = 11, mg = 5, mb = 0;
	int shr = 3, shg = 2, shb = 3;
	
	/**
	 * Eight minus each channel width (3, 2, 3) drops the low bits of an 8-bit channel; for
	 * example, red 0xFF >> 3 = 31, and 31 << 11 = 0xF800.
	 */
	short G_SH_B = (short) (8 - bbit);
	short G_SH_G = (short) (8 - gbit);
	short G_SH_R = (short) (8 - rbit);
	
	// screen mode, copy directly
	int MODE_565 = 16;
	
	boolean BuildCacheRGBArrays = false;
	
	boolean BuildCacheImages = true;
	
	boolean sprite_useModuleImage = true;
	boolean sprite_useSingleImage = false;

	// transparency
	int TRANSPARENT_COLOR	= 0xFFFF00FF;
	
	int COLOR_BYTE = 2;
	
	// flip modes
	int NONE 	= 0x00000001;
	/**
	 * Each flip mode is a single separate bit.
	 */
	int HMIRROR 	= 0x00000002;
	int VMIRROR 	= 0x00000004;
	int HVMIRROR 	= 0x00000008;

	int MASKALPHA = 0x00000040;

	int NONALPHA = 8;

	short MAX_GRAVITY = 0x001d;
	short GRAVITY = 0x0013;
	short FLY_DX2 = 0x0003;
	short FLY_DX = 0x0005;
	short FLY_DY = 0x0004;
	
	/**
	 * The low half of MASK2 (0xF81F) keeps the red and blue fields of a 565 pixel and its high
	 * half (0x07E0) keeps green; MASK1 swaps the two halves.
	 */
	int MASK2 = 0x07E0F81F;
	int MASK1 = 0xF81F07E0;
	
	int ALPHASHIFT = 3;
	int ALPHALEVEL = 8;

	int PAL_DATA_SIZE = 3;
	int SPRITE_MAX_PAL = 6;

	int SPRITE_PAL0 = 0;
	int SPRITE_PAL1 = 1;
	int SPRITE_PAL2 = 2;
	int SPRITE_PAL3 = 3;
	int SPRITE_PAL4 = 4;
	int SPRITE_PAL5 = 5;
	
	int SPRITE_PUBLIC_MAX_PAL	= 2;
	/**
	 * The public palette flags are separate bits, and their slots 7 and 8 lie past the private
	 * slots 0 to 5.
	 */
	int SPRITE_PUBLIC_PAL0_FLAG	= 0x00000080;
	int SPRITE_PUBLIC_PAL0		= 7;
	int SPRITE_PUBLIC_PAL1_FLAG	= 0x00000100;
	int SPRITE_PUBLIC_PAL1		= 8;

	int SET_PIXEL_SHORT 		= 0x00000000;
	int SET_PIXEL_ALPHA_SHORT 	= 0x00000001;
	int SET_PIXEL_MASK_SHORT 	= 0x00000002;
	int SET_PIXEL_ALPHA_MASK_SHORT 	= 0x00000003;
	
	/**
	 * Entry i holds the value i, and 3 equals alpha (1) OR mask (2), so a combined alpha and mask
	 * value indexes this array directly.
	 */
	int[] CommandsPixel = new int[]{SET_PIXEL_SHORT,SET_PIXEL_ALPHA_SHORT,SET_PIXEL_MASK_SHORT,SET_PIXEL_ALPHA_MASK_SHORT};

	int SET_SCALE_NORMAL = 0x00000000;
	int SET_SCALE_NORMAL_ALPHA = 0x00000001;
	int SET_SCALE_MASK = 0x00000002;
	int SET_SCALE_MASK_ALPHA = 0x00000003;

	int[] CommandsScale = new int[]{SET_SCALE_NORMAL,SET_SCALE_NORMAL_ALPHA,SET_SCALE_MASK,SET_SCALE_MASK_ALPHA};

	int ENALRGE2X = 0x00000010;
	int ENALRGE3X = 0x00000020;
	int ENALRGE4X = 0x00000030;
	
	int[] DEFINERED = new int[]{125,255,0,0};
	int[] DEFINEGREEN = new int[]{85,00,0,0};
	int[] DEFINEBLUE = new int[]{77,0,255,0};
}
