/*
 * Draws a red hurt flash along the screen edges while the s_bloodRect counter is above zero,
 * lowering it by one on each call. The gradient image is built lazily on the first draw from the
 * screen size stored by Effect_init, reused afterwards and freed by Effect_destroy. Drawing goes
 * to cGame.s_g, fetched anew on each call.
 */
package com.belromex.game.latale.small;

public class Effect {
	// 受伤效果
	private final static int INTERFACE_BLOOD_WIDTH = 40;	
	/**
	 * Frames left for the effect; it also sets how far, in pixels, the strips reach in from each
	 * edge.
	 */
	private static byte s_bloodRect = 0;
	private static Image s_img_blood;

	private static Graphics s_g;
	private static int VIEW_WIDTH;
	private static int VIEW_HEIGHT;

	public static void Effect_init() {
		VIEW_HEIGHT = cGame.SCREEN_HEIGHT;
		VIEW_WIDTH = cGame.SCREEN_WIDTH;
	}

	public static void Effect_destroy() {
		if (s_img_blood != null) {
			s_img_blood.destroy();
			s_img_blood = null;
		}
	}

	public static void Effect_startBloodLost() {
	}

	public static void Effect_drawBloodLost() {
		if (s_bloodRect > 0) {
			s_bloodRect--;
			if (s_img_blood == null) {
				// 创建 image：每行由 colorTop 渐变到 colorBottom
				final int colorTop = 0xFFC50000;
				final int colorBottom = 0x00C50000;

				final int AA1 = (colorTop >>> 24) & 0xff;
				final int RR1 = (colorTop >>> 16) & 0xff;
				final int GG1 = (colorTop >>> 8) & 0xff;
				final int BB1 = colorTop & 0xff;
				final int AA0 = (colorBottom >>> 24) & 0xff;
				final int RR0 = (colorBottom >>> 16) & 0xff;
				final int GG0 = (colorBottom >>> 8) & 0xff;
				final int BB0 = colorBottom & 0xff;
				// Effect_init must run first, or VIEW_HEIGHT is 0 and the image has no rows.
				final int image_data[] = new int[VIEW_HEIGHT * INTERFACE_BLOOD_WIDTH];
				for(int i=0;i<VIEW_HEIGHT;i++)
				{
					// Row 0 is computed once and every later row copies it, so each row holds the
					// same horizontal gradient.
					if(i==0)
					{
						for(int j=0;j<INTERFACE_BLOOD_WIDTH;j++)
						{
							int iColorCurrentLineAA = AA1-j*(AA1-AA0)/INTERFACE_BLOOD_WIDTH;
							int iColorCurrentLineRR = RR1-j*(RR1-RR0)/INTERFACE_BLOOD_WIDTH;
							int iColorCurrentLineGG = GG1-j*(GG1-GG0)/INTERFACE_BLOOD_WIDTH;
							int iColorCurrentLineBB = BB1-j*(BB1-BB0)/INTERFACE_BLOOD_WIDTH;
							image_data[i * INTERFACE_BLOOD_WIDTH + j] = (iColorCurrentLineAA & 0xff) << 24
									| (iColorCurrentLineRR & 0xff) << 16 | (iColorCurrentLineGG & 0xff) << 8
									| iColorCurrentLineBB & 0xff;
						}
					}
					else
					{
						// 其余各行复制首行
						System.arraycopy(image_data, 0,
								image_data , INTERFACE_BLOOD_WIDTH * i,
								INTERFACE_BLOOD_WIDTH);
					}
				}
				
				s_img_blood = Image.createRGBImage(image_data, INTERFACE_BLOOD_WIDTH, VIEW_HEIGHT, true);
			}

			s_g = cGame.s_g;

			// The left strip starts at x = s_bloodRect - 40, so with s_bloodRect at 10 only 10
			// columns are on screen; the next strip starts at VIEW_WIDTH - s_bloodRect, reaching
			// the same 10 pixels in from the right edge.
			s_g.drawRegion(s_img_blood, 0, 0, INTERFACE_BLOOD_WIDTH, VIEW_HEIGHT, 0, s_bloodRect - INTERFACE_BLOOD_WIDTH, 0, 0);
			s_g.drawRegion(s_img_blood, 0, 0, INTERFACE_BLOOD_WIDTH, VIEW_HEIGHT, 2, VIEW_WIDTH - s_bloodRect, 0, 0);
			// Two passes at x offsets 0 and VIEW_HEIGHT cover the top and bottom edges, with y
			// positions driven by s_bloodRect as on the sides.
			for (int i = 0; i < 2; i++) {
				s_g.drawRegion(s_img_blood, 0, 0, INTERFACE_BLOOD_WIDTH, VIEW_HEIGHT, 5, i*VIEW_HEIGHT, s_bloodRect-INTERFACE_BLOOD_WIDTH, 0);
				s_g.drawRegion(s_img_blood, 0, 0, INTERFACE_BLOOD_WIDTH, VIEW_HEIGHT, 7, i*VIEW_HEIGHT, VIEW_HEIGHT-s_bloodRect, 0);
			}
		}
	}
}
