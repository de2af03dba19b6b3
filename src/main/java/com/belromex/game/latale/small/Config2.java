package com.belromex.game.latale.small;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * 游戏配置类
 * 处理游戏配置文件和屏幕分辨率配置
 */
public final class Config2 {

	/** 是否启用大屏模式 */
	public static boolean isLarge = false;
	/** 是否启用中等屏幕模式 */
	public static boolean isMedium = false;

	/** 配置标志位 */
	private static int flags;

	/**
	 * 构建查询字符串
	 * 从配置文件中构建查询参数字符串
	 * @return 查询字符串
	 */
	public static String buildQuery() {
		String result = "";
		Properties props = loadProperties();
		for (Enumeration i = props.propertyNames(); i.hasMoreElements(); ) {
			String key = "" + i.nextElement();
			// Each entry becomes "&key=value". The whole string is lowercased, values included,
			// and an empty or unreadable file gives "".
			result += "&" + key + "=" + props.getProperty(key);
		}
		Log2.clear();
		return result.toLowerCase();
	}

	/**
	 * 检查标志位
	 * @param flag 要检查的标志位
	 * @return 标志位是否开启
	 */
	static boolean hasFlag(int flag) {
		return (flags & flag) != 0;
	}

	/**
	 * 加载属性文件
	 * 从dc.property文件中读取游戏配置属性
	 * @return 属性对象
	 */
	private static Properties loadProperties() {
		Properties props = new Properties();
		try (InputStream in = GameDataFiles.openResource("dc.property")) {
			props.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return props;
	}

	/**
	 * 初始化游戏配置
	 * 根据屏幕宽度设置相应的屏幕类型
	 * @param screenWidth 屏幕宽度像素
	 */
	static void init(int screenWidth) {
		// 根据屏幕宽度确定屏幕类型
		if (screenWidth == 320) {
			isMedium = true;
		} else if (screenWidth == 480) {
			isLarge = true;
		}
		Properties config = loadProperties();
		// Channel n sets bit n (channel 1 is 2). A missing or non-numeric CHANNEL throws
		// NumberFormatException, so init stops before flags is set.
		flags = 1 << Integer.parseInt(config.getProperty("CHANNEL"));
	}
}
