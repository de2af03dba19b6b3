package com.belromex.game.latale.small;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * 字体类，封装Android Paint对象的字体操作
 * 管理字体渲染相关的参数和度量信息
 */
public final class Font {

	/**
	 * 绘图对象
	 */
	private Paint paint;
	/**
	 * 字体度量信息
	 */
	Paint.FontMetricsInt metrics;
	/**
	 * 字体行高
	 */
	private int height;
	/**
	 * 字体上升距离
	 */
	private int ascent;
	/**
	 * 字符间距
	 */
	private int spacing;

	/**
	 * 私有构造函数，通过Paint对象创建字体
	 * @param paint 绘图对象
	 */
	private Font(Paint paint) {
		this.paint = paint;
		this.paint.setAntiAlias(true);
		this.paint.setTextSize(16f);
		this.metrics = paint.getFontMetricsInt();
		// With size 16, leading becomes 8 and the line height 24. This leading is written into the
		// metrics object kept in the field.
		this.height = (int) this.paint.getTextSize();
		this.metrics.leading = this.height / 2;
		this.height += metrics.leading;
		// Baseline offset from the top of the line: the font ascent plus half the leading, which
		// is 4 here.
		this.ascent = -metrics.ascent + metrics.leading / 2;
		this.spacing = 0;
	}

	/**
	 * 私有构造函数，通过字体类型创建字体
	 * @param typeface 字体类型
	 */
	private Font(Typeface typeface) {
		// The Paint gets its typeface first. Size and anti-aliasing are then set in the Paint
		// constructor.
		this(withTypeface(typeface));
	}

	/**
	 * 创建Paint对象的静态辅助方法
	 * @param typeface 字体类型
	 * @return 配置好的Paint对象
	 */
	private static Paint withTypeface(Typeface typeface) {
		Paint paint = new Paint();
		paint.setTypeface(typeface);
		return paint;
	}

	/**
	 * 创建默认字体
	 * @return 字体对象实例
	 */
	public static Font create() {
		return new Font(Typeface.DEFAULT);
	}

	/**
	 * 获取Paint对象
	 * @return Android Paint对象
	 */
	public final Paint getPaint() {
		return this.paint;
	}

	/**
	 * 获取字体上升距离
	 * @return 上升距离像素值
	 */
	public final int getAscent() {
		return this.ascent;
	}

	/**
	 * 获取字体行高
	 * @return 行高像素值
	 */
	public final int getHeight() {
		return this.height;
	}
}
