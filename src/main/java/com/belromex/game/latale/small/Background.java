/*
 * Builds and draws a translucent 40-pixel gradient strip along the screen edges while the static
 * scroll counter is above zero, counting it down by one per draw() call. init() must run first so
 * height and width match the screen; the strip image is created once and kept until release().
 */
package com.belromex.game.latale.small;

/**
 * 背景绘制类
 * 处理游戏背景的绘制和滚动效果
 */
public final class Background {

	/** 背景图片 */
	private static BitmapImage2 background;
	/** 背景高度 */
	private static int height;
	/** 背景宽度 */
	private static int width;
	/** 画布引用 */
	private static CanvasPainter canvas;
	/** 滚动参数 */
	private static byte scroll;

	/**
	 * 初始化背景
	 * 设置背景的基本参数
	 */
	public static void init() {
		height = GameScreen.screenHeight2;
		width = GameScreen.screenWidth;
	}

	/**
	 * 释放背景资源
	 * 清理背景图片资源
	 */
	public static void release() {
		if (background != null) {
			background.recycle();
			background = null;
		}
	}

	/**
	 * 绘制背景
	 * 执行背景图片的绘制和滚动动画
	 */
	public static void draw() {
		if (scroll > 0) {
			scroll--;	
			
			// 创建背景渐变图片
			if (background == null) {
				int[] pixels = new int[height*0x28];
				for(int y = 0; y < height; y++) {
					if(y !=0) {
						System.arraycopy(pixels, 0, pixels, y*0x28, 0x28);
					}
					else {
						// Alpha falls from 255 at x=0 to 128 at x=20 and 7 at x=39, with red fixed
						// at 0xc5 and green and blue at 0; only row 0 is computed and every later
						// row is copied from it.
						for(int x = 0; x < 0x28 ; x++) {
							pixels[y*0x28+x] =(0xff & (0xff-x*0xff/0x28))<<0x18 |
							        (0xff & (0xc5-x*0x0/0x28))<<0x10        |
							        (0xff & (0x0-x*0x0/0x28))<<0x8     |
							        (0xff & (0x0-x*0x0/0x28));
						}
					}
				}
				background = BitmapImage2.createFromPixels(pixels, 0x28, height);
			}
			CanvasPainter g = canvas = GameScreen.canvas;
			g.drawImageRegion(background, 0, 0, 0x28, height, 0, scroll-0x28, 0);
			g.drawImageRegion(background, 0, 0, 0x28, height, 2, width-scroll, 0);

			for (int i=0; i<2; i++) {
				g.drawImageRegion(background, 0, 0, 0x28, height, 5, i*height, scroll-0x28);
				g.drawImageRegion(background, 0, 0, 0x28, height, 7, i*height, height-scroll);
			}
		}
	}
}
