/*
 * Checks for a marker resource and a supported screen height before the game starts. If the check
 * fails, it builds a one-button screen with a warning or help text; paint draws that screen, and
 * update exits the game once the button is released.
 */
package com.belromex.game.latale.small;

import com.belromex.game.latale.R;

import java.io.InputStream;

/**
 * 资源文件版本验证类
 *
 */
public class ValidateVersion {
	/**
	 * 用来做版本控制的文件目录
	 */
	public static final String DATA_VERSION = "testdatapackage.txt";
	/**
	 * 暂存检查资源文件的结果
	 */
	private static boolean s_VersionIsWrong = false;
	/**
	 * 暂存检查资源文件的结果
	 */
	private static boolean s_VersionIsError = false;
	/**
	 * 暂存检查游戏内的资源文件的结果
	 */
	public static boolean s_hasResource = false;

	/**
	 *检查是否有游戏资源文件
	 */
	public static void check() {
		System.out.println("*** ValidateVersion.check, W:" + MainActivity.screenWidth + ", H:" + MainActivity.screenHeight);
		// 检查游戏里面的资源版本
		try {
			// Opens the marker file only to test that it exists, then closes it.
			InputStream is = Util.GetResourceAsStream(DATA_VERSION);
			if (is != null) {
				s_hasResource = true;
				is.close();

				// 当前容许的客户端的屏幕尺寸大小
				if (MainActivity.screenHeight != 480 && MainActivity.screenHeight != 320) {
					// Any height other than 480 or 320 counts as an error.
					s_hasResource = false;
					s_VersionIsError = true;
				} else {
					if (MainActivity.screenHeight == 480) {	
					}
					// 检查允许的目录和客户端屏幕的一致性
					if (MainActivity.screenHeight != 320) {
						// A height of 480 lands here and is reported as a mismatch; only 320 keeps
						// s_hasResource true.
						s_hasResource = false;
						s_VersionIsWrong = true;
					}
				}
			} else {
				s_hasResource = false;
			}

			// Runs for a missing file as well as for a wrong height, so init's last branch shows
			// the help text.
			if (!s_hasResource) {
				init();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("### ValidateVersion.check, s_hasResource:" + s_hasResource + ", s_VersionIsError:" + s_VersionIsError);
	}

	/** 初始化提示界面 */
	private static void init() {
		// 创建新的屏幕
		new TScreen(0);
		//创建退出按钮
		TButton[] btns = new TButton[1];
		// This Id is the mask update tests; the insets place the button at the bottom right.
		btns[0] = new TButton(524352, 
				MainActivity.screenWidth - 130, 
				MainActivity.screenHeight - 75, 115, 65);
		TSystem.setCurScreen(0);
		// 加载退出图片
		quit = Image.createImage(R.drawable.quit);
		if (s_VersionIsWrong) {
			// 提示版本错误信息
			warning = MainActivity.resources.getString(R.string.NewMenu08);
			// Inserts the actual resolution, such as "800x480", into the message.
			warning = warning.replace("XxX", MainActivity.screenWidth + "x" + MainActivity.screenHeight);
		} else if (s_VersionIsError) {
			// 提示版本错误信息
			warning = MainActivity.resources.getString(R.string.NewMenu07);
		} else {
			// 提示游戏帮助信息
			warning = MainActivity.resources.getString(R.string.app_help);
		}
	}

	public static void update() {

		// Relies on TSystem.updateKey having run this frame so the release bit is current.
		if (TSystem.IsKeyRelease(524352)) {
			MainActivity.setActive(false);
			destroy();
			MainActivity.instance.exitGame();
		}
	}

	/**
	 *  版本控制框显示
	 * @param g
	 */
	public static void paint(Graphics g) {
		g.setColor(0xFF0000);

		// For an 800-pixel-wide screen this centers the text at x 400 and passes 400 + 200 = 600
		// as the fourth argument.
		g.drawPage(warning, MainActivity.screenWidth/2 , MainActivity.screenHeight/2, MainActivity.screenWidth/2 + MainActivity.screenWidth/4, 3);

		g.drawImage(quit, MainActivity.screenWidth - 20, MainActivity.screenHeight - 20, 40);

	}

	/**
	 * 回收资源
	 */
	private static void destroy() {
		quit.destroy();
		quit = null;
		warning = null;
	}

	private static Image quit;
	private static String warning;

}
