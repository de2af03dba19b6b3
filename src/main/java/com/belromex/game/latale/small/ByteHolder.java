package com.belromex.game.latale.small;

/**
 * 字节持有器类
 * 用于存储字节数组数据
 */
public final class ByteHolder {
	
	/** 字节数组数据 */
	byte[] data;
}
