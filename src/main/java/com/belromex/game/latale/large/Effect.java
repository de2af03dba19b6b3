/*
 * Draws a red gradient fringe along the screen edges. Effect_init must run first to copy the
 * screen size, because the gradient image is built lazily from VIEW_HEIGHT on the first draw and
 * kept until Effect_destroy. Effect_drawBloodLost acts only while s_bloodRect is positive,
 * counting it down by one per call and using it to place the strips.
 */
package com.belromex.game.latale.large;

public class Effect {

	private static final int INTERFACE_BLOOD_WIDTH = 40;
	private static int VIEW_HEIGHT,VIEW_WIDTH;
	/**
	 * Counts down by one per draw while positive, and also sets how far the strips reach in from
	 * the edges.
	 */
	private static byte s_bloodRect;
	private static Image s_img_blood;
	private static Graphics s_g;

 	public static void Effect_init()
	{
		VIEW_HEIGHT = cGame.SCREEN_HEIGHT;
		VIEW_WIDTH = cGame.SCREEN_WIDTH;
	}

	public static void Effect_destroy()
	{
		if(s_img_blood != null)
		{
			s_img_blood.destroy();
			s_img_blood = null;
		}
	}

	public static void Effect_startBloodLost()
	{
	}

	public static void Effect_drawBloodLost()
	{
		if(s_bloodRect > 0)
		{
			s_bloodRect --;
			if(s_img_blood == null)
			{
				// horizontal gradient from opaque top color to transparent bottom color, repeated on every row
				int iColorTop = 0xffc50000, iColorBottom = 0x00c50000;
				int iColorCurrentLineAA = 0xff;
				int iColorCurrentLineRR = (iColorTop & 0x00FF0000 ) >> 16;
				int iColorCurrentLineGG = (iColorTop & 0x0000FF00 ) >>  8;
				int iColorCurrentLineBB = (iColorTop & 0x000000FF );
				int aaa = (iColorBottom & 0xff000000) >>  24;
				int rrr = (iColorBottom & 0x00FF0000 ) >> 16;
				int ggg = (iColorBottom & 0x0000FF00 ) >>  8;
				int bbb = (iColorBottom & 0x000000FF );

				int[] image_data = new int[INTERFACE_BLOOD_WIDTH * VIEW_HEIGHT];
				for(int i = 0; i < VIEW_HEIGHT; ++ i)
				{
					if(i == 0)
					{
						for(int j = 0; j < INTERFACE_BLOOD_WIDTH; ++ j)
						{
							// Top and bottom share the same red, so only alpha varies: j = 20
							// gives 255 - 255 * 20 / 40 = 128.
							iColorCurrentLineAA = 0xff - (0xff - aaa)* j / INTERFACE_BLOOD_WIDTH;
							iColorCurrentLineRR = 0xc5 - (0xc5 - rrr)* j / INTERFACE_BLOOD_WIDTH;
							iColorCurrentLineGG = 0x00 - (0x00 - ggg)* j / INTERFACE_BLOOD_WIDTH;
							iColorCurrentLineBB = 0x00 - (0x00 - bbb)* j / INTERFACE_BLOOD_WIDTH;
							image_data[i * INTERFACE_BLOOD_WIDTH + j] = (iColorCurrentLineAA & 0x00FF) << 24 | (iColorCurrentLineRR & 0x00FF) << 16 | (iColorCurrentLineGG & 0x00FF) << 8  | (iColorCurrentLineBB & 0x00FF);
						}
					}
					else
					{
						// Every later row repeats row 0, so the image varies only across its
						// width.
						System.arraycopy(image_data, 0, image_data, INTERFACE_BLOOD_WIDTH * i, INTERFACE_BLOOD_WIDTH);
					}
				}

				// True keeps the per-pixel alpha, so the fringe fades into the scene.
				s_img_blood = Image.createRGBImage(image_data, INTERFACE_BLOOD_WIDTH, VIEW_HEIGHT, true);
			}
			s_g = cGame.s_g;
			// With s_bloodRect at 40 the left strip sits at x 0 and the right strip at VIEW_WIDTH
			// - 40; at 10 they sit at -30 and VIEW_WIDTH - 10, mostly off screen.
			s_g.drawRegion(s_img_blood, 0, 0, INTERFACE_BLOOD_WIDTH, VIEW_HEIGHT, 0, s_bloodRect - INTERFACE_BLOOD_WIDTH, 0, 0);
			s_g.drawRegion(s_img_blood, 0, 0, INTERFACE_BLOOD_WIDTH, VIEW_HEIGHT, 2, VIEW_WIDTH - s_bloodRect, 0, 0);
			// Draws two copies per edge, at x 0 and x VIEW_HEIGHT, with y taken from s_bloodRect
			// the same way the side strips take x.
			for(int i = 0; i < 2; ++i)
			{
				s_g.drawRegion(s_img_blood, 0, 0, INTERFACE_BLOOD_WIDTH, VIEW_HEIGHT, 5, VIEW_HEIGHT * i, s_bloodRect - INTERFACE_BLOOD_WIDTH, 0);
				s_g.drawRegion(s_img_blood, 0, 0, INTERFACE_BLOOD_WIDTH, VIEW_HEIGHT, 7, VIEW_HEIGHT * i,  VIEW_HEIGHT - s_bloodRect, 0);
			}
		}
	}

}
